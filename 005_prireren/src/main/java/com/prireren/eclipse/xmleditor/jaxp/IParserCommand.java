package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.eclipse.xmleditor.model.IDocumentCollector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.InputSource;

/**
 * A parser run (check, validate...) created by a pluggable parser bundle. It reports what it
 * finds to the collector's problem collector.
 */
public interface IParserCommand
{
  public void execute(InputSource source, IDocumentCollector collector, IProgressMonitor monitor);

  public String getID();
}
