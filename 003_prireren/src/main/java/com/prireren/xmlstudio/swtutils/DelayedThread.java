package com.prireren.xmlstudio.swtutils;

import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

/**
 * Abstract Delayed Runnable Thread.
 */

public abstract class DelayedThread implements Runnable {

	/**
	 * Set while the runnable is running
	 */
	private boolean started;
	
	/**
	 * Time delayed
	 */
	private int delay;
	
	/**
	 * DelayedThread
	 */
	public DelayedThread() {
		// Milliseconds to wait before runInternal.
		delay = 800; //ms
	}

	/**
	 * Get started state
	 */
	public boolean isStarted(){
		return started;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// True during both the wait and runInternal, and reset in finally even when either throws.
		started = true;
		
		try {
			/**
			 * Thread delay
			 */
			Thread.sleep(delay);
			
			/*
			 * Run internal 
			 */
			runInternal();

			
		} catch (Exception e) {
			// Exceptions are logged, not rethrown. An interrupted sleep lands here too, and
			// runInternal is then skipped.
			EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), e);
		} finally {
			started = false;
		}
	}

	/**
	 * Delayed internal runnable
	 */
	public abstract void runInternal();
	
}
