package com.prireren.core.utils.io;

/**
 * Util class to hold current dir context.
 * Remembers the "user.dir" value at creation so it can be restored later.*/
public class DirectoryMemento {
	public String m_currentDir;
	public static final String DEFAULT_PROTOCOL = "file"; 
	
	/**
	 * Captures user.dir at construction so restoreDirectory can write this value back.
	 */
	public DirectoryMemento(){
		m_currentDir = System.getProperty("user.dir");
	}
	
	public void restoreDirectory(){
		System.setProperty("user.dir", m_currentDir);
	}
	
	/**
	 * Changes a JVM-wide system property, seen by every thread.
	 */
	public void setDirectory( String dir ){
		System.setProperty("user.dir", dir);
	}
	
}
