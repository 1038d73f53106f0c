/*
 * Passes characters from a source reader through unchanged while feeding each chunk read into the
 * inherited line collector. The pipeline calls setSource, then reads from getTarget. The proxy
 * reads the shared source field and, while offset is not -1, hands the filled buffer range to
 * collectLines. collectLines then updates offset with the value addLines returns.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.core.utils.io.GenericPipelineProxyReader;
import com.prireren.core.utils.io.IPipelineReader;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.text.BufferLineCollector;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.io.Reader;

public class BufferLineCollectorReader extends BufferLineCollector implements IPipelineReader {

	public BufferLineCollectorReader() {

		proxy = new ReaderProxy(this);
	}

	static class ReaderProxy extends GenericPipelineProxyReader {

		private final BufferLineCollectorReader parent;

		ReaderProxy(BufferLineCollectorReader parent) {

			this.parent = parent;
		}

		public int read(char[] buffer, int start, int charCount) throws IOException {

			// setSource must run before the first read, because this call uses the parent's source
			// field directly.
			int readCount = parent.source.read(buffer, start, charCount);

			if (readCount != -1) {

				// An offset of -1 switches collection off for the rest of the stream, and end of
				// stream (-1) is returned without collecting.
				if (parent.getOffset() != -1) {

					parent.collectLines(buffer, start, readCount);
				}
			}

			return readCount;
		}
		
		
	}
	
	public Reader	getTarget() {

		return proxy;
	}
	
	
	public void	setSource(Reader source) {
		
		this.source = source;
		
		proxy.setSource(source);
	}
	// --- Collect lines and set corresponding line offsets ---
	
	protected void	collectLines(char[] buffer, int start, int charCount) {
		
		try {
			int newOffset = addLines(buffer, start, charCount, offset);
			
			// Both branches store newOffset, so a -1 from addLines disables later collection; if
			// addLines throws, the error is logged and offset keeps its previous value.
			offset = (newOffset == -1) ? -1 : newOffset;
		}
		catch(Exception x) {
			
			EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
		}
	}
	
	private GenericPipelineProxyReader	proxy;

	private Reader						source;
	
	private int							offset = 0;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}	
}
