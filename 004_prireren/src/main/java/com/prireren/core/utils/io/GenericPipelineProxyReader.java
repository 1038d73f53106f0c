/*
 * Forwards Reader calls to the reader given through setSource; subclasses supply read(char[], int,
 * int). Marking is reported as unsupported and mark does nothing, yet reset still goes to the
 * source. close does nothing while no source is set.
 */
package com.prireren.core.utils.io;

import java.io.IOException;
import java.io.Reader;

public abstract class GenericPipelineProxyReader extends Reader  {
	
	private Reader source;
	
	
	public GenericPipelineProxyReader() {
		super();
	}

	public void close() throws IOException {
		if( source == null )
			return;
		
		source.close();		
	}

	public void mark(int readAheadLimit) throws IOException {
	}

	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException {
		return source.read();
	}

	public int read(char[] cbuf) throws IOException {
		return source.read( cbuf );
	} 

	public boolean ready() throws IOException {
		return source.ready();
	}

	public void reset() throws IOException {
		source.reset();
	}

	public long skip(long n) throws IOException {
		return source.skip(n);
	}

	public Reader getSource() {
		return source;
	}

	public void setSource(Reader source) {
		this.source = source;
	}

}
