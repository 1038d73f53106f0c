package com.prireren.core.utils.io;

import java.io.Reader;

/**
 * Interface for any data processor.
 * */
public interface IPipelineReader {
	
	/**
	  * Exposes data processor in a client's reader pipeline.*/
	public Reader getTarget();
	/**
	  * Sets 'upper' data reader in a pipeline.	 
	  * @param source  a reader that is upper (previous) in the pipe.
	  */
	public void setSource(Reader source);

}
