package com.prireren.core.utils;

/**
 * This class expose features for manage file content by Writer allowing to get the Reader to read the
 * file content through a special proxy Reader that delete file when close() method invoked.
 * <br>User can also set the file or the writer implementation and obtain a reader from file.
 * <br>Default encoding is UTF-8.
 * 
 */
public class FileWriterReaderTransporter
{
	
private java.io.File file;
private java.io.Writer writer;
private String encoding = "UTF-8";

/**
 * Set the file target that this writer/reader can use.
 * @param file
 */
public void setFile(java.io.File file)
	{
    this.file = file;
	}

/**
 * Set directly the writer implementation if already exists.
 * @param writer
 */
public void setWriter(java.io.Writer writer)
	{
    this.writer = writer;
	}

/**
 * If writer has assigned then return it, otherwise return a new instance from file.
 * @return
 * @throws IOException
 */
public java.io.Writer getWriter() throws java.io.IOException
	{
    if(writer != null)
		return writer;
	
	if(file == null)
		return null;
	
	// The writer is cached, so later calls return this same stream. FileOutputStream overwrites
	// any existing file content.
	writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), encoding);
	return writer;
	}

/**
 * Return the reader from the file data contained.
 * @return
 * @throws IOException
 */
public java.io.Reader getReader() throws java.io.IOException
	{
	if(file == null)
		return null;
	
	// Each call opens a fresh reader. Text still buffered in the writer is not in the file until
	// the writer is flushed or closed.
	return new InternalReaderWriterProxy(this, new java.io.InputStreamReader(new java.io.FileInputStream(file), encoding));
	}

/**
 * Internal proxy reader implementation that when does close also remove the temporary file.
 */
static class InternalReaderWriterProxy extends ProxyReader
	{
    
    /**
     * Keeps the owner so close can delete its file and clear the field.
     */
    private final FileWriterReaderTransporter transporter;

	private java.io.Reader reader;
	
	public InternalReaderWriterProxy(FileWriterReaderTransporter transporter, java.io.Reader reader)
		{
        this.transporter = transporter;
		this.reader = reader;
		}
	
	/* (non-Javadoc)
	 * @see java.io.Reader#close()
	 */
	public void close() throws java.io.IOException
		{
		super.close();
        // Clearing the field makes a second close do nothing, and later getReader calls return
        // null.
        if(transporter.file != null)
            {
            transporter.file.delete();
            transporter.file = null;
            }
		}

	protected java.io.Reader delegate()
		{
		return reader;
		}
	}
}
