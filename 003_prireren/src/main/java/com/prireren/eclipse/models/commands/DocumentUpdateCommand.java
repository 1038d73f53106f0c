package com.prireren.eclipse.models.commands;

import com.prireren.core.utils.log.Debug;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * DocumentUpdateCommand specifies some update methods
 * classes have to implement to provide special 
 * runtime notification.
 */
public abstract class DocumentUpdateCommand extends AbstractModelCommand
{
	// setNodeContent operation modes
	public final static int MODE_CLIPBOARD_DELETE_NODE = 0x0101;
	public final static int MODE_CLIPBOARD_COPY_NODE   = 0x0102;
	public final static int MODE_CLIPBOARD_CUT_NODE    = 0x0103;
	public final static int MODE_CLIPBOARD_PASTE_NODE  = 0x0104;

	/**
	 * default constructor
	 */
	public DocumentUpdateCommand() {}

	/** 
	 * runs an update process to synchronize the command's model with
	 * the application model (document). 
	 * <br/>The runtime context is provided to {@link #doUpdate doUpdate(...)} method.
	 * On failure the error is logged and reported via {@link #showError(String)}.
	 * @param runtimeContext the context for the next execution (not the command context)
	 */
	protected void runUpdate(Object runtimeContext)
	{
		// Any exception from doUpdate is logged and then rethrown by showError as a
		// CommandRuntimeException. The message has runtimeContext substituted for %s.
		try { doUpdate(runtimeContext); }
		catch (Exception x) {
			Debug.printLog(x);
			this.showError(DOMCommandException.createErrorMessage(DOMCommandException.MSG_MODEL_UPDATE_ERROR, runtimeContext, x));
		}
		finally {
			// Runs on success and on failure before any exception propagates. An exception thrown
			// here replaces the one from the update.
			this.afterUpdate();
		}
	}
	
	/**
	 * any action to do after update
	 */
	protected void afterUpdate() {}
	
	/**
	 * runs an update process with a specified document object
	 * @param runtimeContext the context for the next execution (not the command context)
	 */
	protected void doUpdate(Object runtimeContext) {}
    
	/**
	 *  report the passed message by throwing a CommandRuntimeException
	 *  and stop the progress immediately
	 */
	protected void showError(String errorMessage)
	{ throw new CommandRuntimeException(errorMessage);}

	/**
	 * report the exception message via showError
	 */
	protected void handleException(Exception e)
	{ this.showError(DOMCommandException.convertExceptionMessage(e));}
	    
	/**
	 * looks for allowed idm mode
	 */
	protected boolean isAllowed(){ return true;}
	
	/**
	 * provide access to the shell used to display the pop ups
	 * @return a shell or null in a UI-less mode
	 */
	protected Shell getShell()
	{ return PlatformUI.getWorkbench().getDisplay().getActiveShell();}

	/**
	 * reset does exactly the same like setContext(null)
	 */
	public void reset(){ setContext(null); }
		
	/**
	 * update with additional options; does nothing by default
	 * @param runtimeContext the context for the next execution (not the command context)
	 */
	protected void doUpdate(Object runtimeContext, Object options)
	{}
	
	/**
	 * A null display lets SWT use the current display. func runs to completion before this method
	 * returns.
	 */
	protected void runBusy(Runnable func)
	{ BusyIndicator.showWhile(null, func); }
	
}
