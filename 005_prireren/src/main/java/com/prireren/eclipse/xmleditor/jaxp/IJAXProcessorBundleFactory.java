package com.prireren.eclipse.xmleditor.jaxp;

/**
 * Gives the parser bundle registered for a mime type and command, and the configuration of a
 * bundle's command.
 */
public interface IJAXProcessorBundleFactory
{
  public IPlugableParserBundle getCommandValidator(String mime, boolean search);

  public IPlugableParserBundle getCommandChecker(String mime, boolean search);

  public IPlugableParserBundle getOnFlyValidator(String mime, boolean search);

  public IXmlProcessorConfiguration getCommandConfiguration(IPlugableParserBundle bundle, IParserCommand command);
}
