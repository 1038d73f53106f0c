/*
 * Formats either the selected text or the whole document and writes the result back into the
 * editor. run blocks reentry with the running flag and executes runAsync inside a busy-indicator
 * runnable context. runAsync formats into an in-memory writer and, on success, hands the text to
 * applyFormatted. applyFormatted compares control sums of the original and formatted text before
 * replacing anything. The IEditorActionDelegate methods are empty, so only run() and update()
 * drive the action.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.formatter.DocumentFormatterProcessor;
import com.prireren.eclipse.xmleditor.formatter.FormatterDebug;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.swtutils.BusyIndicatorRunnableContext;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IUpdate;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormatXmlFragmentAction extends GenericXMLSelectionAction implements IEditorActionDelegate , IUpdate {
	
    public static final String FORMATTER_ERROR = XmlUIMessages.getString("xml.formatter.checksum.error"); 
    public static final String FORMATTER_SELECTION_ERROR = XmlUIMessages.getString("formatter.selection.error.block");
    
	/**
	 * Static and true, so formatFragment accepts selections that start mid-line; canFormat applies
	 * its own line-start test independently.
	 */
	private static boolean allowMidLineSelection=true;

	/**
	 * Set in run and cleared in runAsync's finally block.
	 */
	private boolean running=false;

	/**
	 * Creates a new instance of the <code>FormatXmlFragmentAction</code>.
	 */
	public FormatXmlFragmentAction() {
		super();
		setImageDescriptor(XmlPluginImages.getImageDescriptor("op_format.gif"));
		setDisabledImageDescriptor(XmlPluginImages.getImageDescriptor("op_format_d.gif"));
		setHelpContext("com.prireren.xmlstudio.xmleditor.help.xml_editor_format");
		update();
	}

	/*
	 * enclosed in swt busy indicator.
	 */
	public void runAsync() {	
		try {
			CharArrayWriter tmp = new CharArrayWriter();
			// The result is applied only when formatting succeeds. Any exception, including a
			// checksum mismatch, shows FORMATTER_ERROR before the text is replaced.
			if (formatFragment (tmp)) {
			  applyFormatted(tmp.toString());
			}
		}
		catch(Exception x) {
			 reportError(FORMATTER_ERROR);
		}
		finally {
			running = false;
		}
	}

	private boolean formatFragment(Writer writer) {
		DocumentFormatterProcessor sp = new DocumentFormatterProcessor();
		sp.setOutputWriter(writer);
		ITextSelection ts = getTextSelection();
		if (ts != null && ts.getLength() != 0) {
			try {
				// Distance from the start of the selection's line to the selection start. For
				// example, a line at offset 100 with a selection at 104 gives 4.
				int dl = ts.getOffset()-getDocument().getLineOffset(ts.getStartLine());
				if (allowMidLineSelection||dl==0) 
					sp.setDocumentFragment(getDocument(),ts.getOffset(),ts.getLength());
				else {
					MessageManager.getDefault().showErrorMessage(FORMATTER_SELECTION_ERROR);
					return false; 
				}
			}
			catch (BadLocationException x) {
				EclipseResourceUtils.log(XmlPlugin.getDefault(),x);
			}
		}
		else {
			// With no selection or an empty one, the whole document is formatted.
			sp.setDocument (getDocument());
		}
		try {
			sp.parse (new InputSource ());
		}
		catch(SAXException x) {
			Debug.printError(x);
			// SAX errors are only printed and return false, without the user message shown for
			// other exceptions.
			return false;
		}
		catch(Exception x) {
		    Debug.printExceptionStack(x);
		    MessageManager.getDefault().showErrorMessage(FORMATTER_ERROR);
		    return false;
		}
		return true;
	}

	protected String getCommandId() {
		return "format";
	}
	
	private InputSource getInputSource() {
		InputSource source = getSourceInput();
		if (source != null) return source;
		source = getDocumentInputSource();
		source.setEncoding(XmlEditorUtils.extractXMLEncoding(getDocument(),null));
		return source;
	}
	
	/**
	* actually applies changes for the given fragment.
	*/
	
	private boolean applyFormatted (String fragment) {
		final ITextSelection ts = getTextSelection();
		// With no non-empty selection, the full text is checksummed and replaced and the
		// selection's start line is reselected. Otherwise only the selected text is checked and
		// replaced.
		if (ts==null||ts.getLength()<=0) {
			String original = getDocument().get();
			verifyChecksum(original,fragment,true);
			int select = ts.getStartLine();
			setTextAndSelectLine(fragment,select);
			return true;
		}
		else {
			String original= getSelectedText();
			verifyChecksum(original,fragment,false);
			return super.replaceSelection(fragment,true);
		}
    }
	
	protected void verifyChecksum(String original, String replace, boolean full) {
		// Unequal sums throw before any text changes; runAsync turns that into FORMATTER_ERROR.
		long originalSum = FormatterDebug.calcControlSum(original.toCharArray());
		long replaceSum = FormatterDebug.calcControlSum(replace.toCharArray());
		if (originalSum!=replaceSum) throw new RuntimeException("PROBLEM IN CHECKSUM IN THE FORMATED FRAGMENT");
	}
	protected void reportError(String msg) {
		MessageManager.getDefault().showErrorMessage(msg);
	}
	/* 
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		
	}


	/**
	 * Do nothing.
	 */
	public void run(IAction action) {
	}
	
	public void run() {
		// A second call while a format is running is ignored.
		if (running) return;
		try {
			running = true;
			runWithProgress ();
		}
		catch(Exception x) {
		    EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
		}
	}	
  
	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	protected void runWithProgress () throws Exception {
		// runAsync handles its own exceptions; this wrapper logs anything else that escapes.
		new BusyIndicatorRunnableContext().run(false, true, new IRunnableWithProgress() {
	    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
	        try {
	        	runAsync ();
	        }
	        catch (Exception x) {
	  		  EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
	        }
	    }
		});
	}
	
	public void update() {
		// Called from the constructor and as the IUpdate hook, so enablement follows the current
		// selection.
		setEnabled(canFormat());
	}
	
	protected boolean canFormat() {
		// Disabled whenever isEditingBlocked() is true.
		if (isEditingBlocked()) return false; 
		ISelection sel = getSelection ();
		if (sel == null
			||!(sel instanceof ITextSelection)
			||getDocument()==null)
			return false;
		ITextSelection ts = getTextSelection();
		// If format can be applied full document
		if (ts==null||ts.getLength()==0) return true;
		// All other cases enable the command only if the start of
		// selection is already located at the beginning of the line
		try {
			int dl = ts.getOffset()-getDocument().getLineOffset(ts.getStartLine());
			// A selection at offset 100 on a line starting at 100 gives 0 and enables the action;
			// offset 104 gives 4 and disables it.
			return dl<=0; 
		}
		catch (BadLocationException x) {
			return false;
		}
	}
}
