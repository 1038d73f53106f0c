/*
 * Extends the SAX locator proxy with a line-collecting buffer reader, exposed through
 * getInternalReader for the input pipeline, so that getAbsolutePosition can map the current line
 * and column to an absolute offset.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.core.utils.io.IPipelineReader;
import com.prireren.eclipse.xmleditor.utils.BufferLineCollectorReader;
import com.prireren.xml.sax.SaxLocatorProxy;

import org.xml.sax.Locator;

class BufferedSaxLocatorProxy extends SaxLocatorProxy {
	
	private BufferLineCollectorReader bufferReader; 
	
	public BufferedSaxLocatorProxy() {
		this(null);		
	}
	
	public BufferedSaxLocatorProxy(Locator target) {
		super(target);
		bufferReader  = new BufferLineCollectorReader();
	}

	public IPipelineReader getInternalReader() {
		return bufferReader;
	}

	public int getAbsolutePosition() {
		return bufferReader.getAbsolutePosition(getLineNumber(), getColumnNumber());
	}

}
