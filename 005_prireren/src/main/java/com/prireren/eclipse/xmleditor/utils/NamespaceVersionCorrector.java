/*
 * Reader stage that rewrites the start of a document and passes the rest through. On the first
 * read, correctHeader pulls up to 2048 characters from the source and runs them through two
 * SchemaParserBundle declaration updates. readCorrected then serves that buffer; once it cannot
 * fill a request, it tops the request up with one source read and switches to plain pass-through.
 * setSource must be called before reading.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.core.utils.io.GenericPipelineProxyReader;
import com.prireren.core.utils.io.IPipelineReader;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.xerces.SchemaParserBundle;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;

public class NamespaceVersionCorrector implements IPipelineReader {

	

	public NamespaceVersionCorrector() {

		super();
	}


	static class ReaderProxy extends GenericPipelineProxyReader {

		private final NamespaceVersionCorrector parent;

		ReaderProxy(NamespaceVersionCorrector parent) {

			this.parent = parent;
		}

		public int read(char[] cbuf, int start, int charCount) throws IOException {
			
			if(!parent.headerCorrected) {

				// correctHeader does not use buf, start or charCount; it reads into its own
				// buffer.
				parent.correctHeader(cbuf, start, charCount);
			}
			
			return parent.readCorrected(cbuf, start, charCount);
		}
	}


	/* (non-Javadoc)
	 * @see com.prireren.core.utils.io.IPipelineReader#getTarget()
	 */
	public Reader getTarget() {

		return proxy;
	}

	/* (non-Javadoc)
	 * @see com.prireren.core.utils.io.IPipelineReader#setSource(java.io.Reader)
	 */
	public void setSource(Reader source) {

		this.source = source;

		proxy.setSource(this.source);
	}
	
	
	protected	void	correctHeader(char[] buf, int start, int charCount) throws IOException {

		if(this.correctedReader != null) return;
		
		char[]	header = new char[2048];
		
		int	count = source.read(header);
		
		// On an empty source nothing is set, so each later read tries again and readCorrected
		// reads the source directly.
		if(count == -1) return;
		
		char[] corrected = SchemaParserBundle.updateSchemaInstanceDeclarartion(SchemaParserBundle.updateSchemaDeclarartion(header, 0, count), 0, count);

		// Only the first count characters of the updated array are served.
		this.correctedReader = new CharArrayReader(corrected, 0, count);
	}


	protected	int	readCorrected(char[] buf, int start, int charCount) throws IOException {
		
		if(correctedReader == null) {
			
			return source.read(buf, start, charCount);
		}
		
		int count = this.correctedReader.read(buf, start, charCount);
		
		// A request filled entirely from the header returns here; the switch to the source waits
		// until a read comes up short.
		if(count == charCount) {
			
			return count;
		}
		
		// corrected header already fully consumed
		if(count == -1) count = 0;
		
		correctedReader = null;
		
		headerCorrected = true;
		
		try {
			
			// Example: with a 2048-char header and a request of 8192, the buffer gives 2048, then
			// up to 6144 more come from one source read and land after the header characters in
			// buf.
			char[] rest = new char[charCount - count];
			
			int correctedCount = source.read(rest);
			
			// At source end, the header characters already copied are returned, or -1 if there
			// were none.
			if(correctedCount == -1) return count == 0 ? -1 : count;

			System.arraycopy(rest, 0, buf, start + count, correctedCount);

			return count += correctedCount;
		}
		catch(IOException x) {
			
			EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
			
			throw x;
		}
		catch(Exception x) {
			
			// Other failures are logged, and the read reports -1 as if the stream had ended.
			EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
		}

		return -1;
	}
	
	


	private Reader						source;

	private GenericPipelineProxyReader	proxy = new ReaderProxy(this);
	
	private Reader						correctedReader;
	
	private boolean						headerCorrected = false;
	
	private int							bufferSize = 8192;
}
