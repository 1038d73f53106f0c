/*
 * Delays outline refreshes until the source text stops changing. A daemon thread waits up to
 * delayMillis at a time and posts one refresh to the UI thread only when edits are pending and
 * none arrived during the last wait. Each call to modified() ends the wait early, so a burst of
 * edits keeps putting the refresh off.
 */
package com.prireren.xmlstudio.wsdleditor.editor;

import org.eclipse.swt.widgets.Display;

public class ReconcilerThread extends Thread {
    private long delayMillis = 1500;
	private SourcePage source;
    private boolean dirty;
    private boolean modifiedSinceWait;

    public ReconcilerThread(SourcePage source) {
        this.source = source;
        setDaemon(true);
        dirty = false;
        modifiedSinceWait = false;
    }

    @Override
	public void run() {
        final Display display = source.getSite().getShell().getDisplay();
        // Without a display nothing can be posted, so the thread ends at once.
        if (display == null) return;
        
        while (source.isThreadNeeded()){
        	synchronized (this){
        		// This is cleared under the lock before each wait, so only edits during this wait
        		// count. A notify() from modified() ends the wait with it set, which restarts the
        		// delay.
        		modifiedSinceWait = false;
        		
        		try{
        			wait(this.delayMillis);
        		} catch (InterruptedException ignoreException){
        			ignoreException.printStackTrace();
        		}
        		
        		// Refresh only once the document has stayed unchanged for a full delay
        		if (dirty && !modifiedSinceWait){
        			display.asyncExec(new Runnable() {
        				@Override
						public void run() {
        					source.refreshOutlinePage();
        				}
        			});
        			dirty = false;
        		}
        	}
        }
    }

    /**
     * Mark the thread to indicate a refresh is required.
     */
    public synchronized void modified() {
        dirty = true;
        modifiedSinceWait = true;
        notify();
    }
}
