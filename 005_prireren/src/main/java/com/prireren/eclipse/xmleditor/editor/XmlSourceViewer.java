package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.editors.ViewerDocumentProxy;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.reconciler.AbstractReconciler;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledTextPrintOptions;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;

/**
 * A source viewer for xml files
 *      
 */
class XmlSourceViewer extends ProjectionViewer
{
    /** text editor that embeds this viewer */
    private XmlEditor editor;

    /** overview ruler */
    private IOverviewRuler overviewRuler; 

    
    /**
     * creates a new source viewer
     */
    public XmlSourceViewer(
        XmlEditor editor,
        Composite parent,
        IVerticalRuler verticalRuler,
        IOverviewRuler overviewRuler,
        boolean showAnnotationOverview,
        int styles)
    {
        super(parent, verticalRuler, overviewRuler, showAnnotationOverview, styles);
        
        this.editor = editor;
        this.overviewRuler = overviewRuler;
    }
    
    /**
     * @return content assist.
     */
    public IContentAssistant getContentAssistant()
    {
        return fContentAssistant;
    }    
    
	/**
     * Hooks content assist and redraws the overview ruler
     * after cut, delete and content assist operations.
     * 
     * @see TextViewer#doOperation(int)
     */
	public void doOperation(int operation)
	{
	    // With no text widget, every operation is ignored.
	    if(getTextWidget() == null)
	        return;
	    
        String errorMessage = null;
		switch (operation) 
		{
        // Cut, delete and content assist reach super and then queue a ruler redraw. All other
        // operations return right after super.
        case CUT : // cut
        case DELETE : // delete
            break;
            
        case CONTENTASSIST_PROPOSALS : // content assist proposals
            
			// showPossibleCompletions returns an error message when no proposals can be computed,
			// and that message goes to the status line.
			errorMessage = fContentAssistant.showPossibleCompletions();
			if (editor!=null)
                editor.setStatusLineErrorMessage(errorMessage);
            
			break;
            
		default:
			super.doOperation(operation);
			return;
		}
		
		super.doOperation(operation);
		redrawOverviewRuler();
	}
    
    /**
     * Prints the text content using the viewers stylings to
     * the printer chosen in the print dialog.
     * @see TextViewer#print
     */
    protected void print() 
    {
        // Open a printer dialog
        PrinterData data = (new PrintDialog(getTextWidget().getShell(), SWT.PRIMARY_MODAL)).open();
        
        StyledTextPrintOptions options = new StyledTextPrintOptions();                                     
        options.printLineBackground = false;       
        options.printTextBackground = true;
        options.printTextForeground = true;                                    
        options.printTextFontStyle = true;
        if (editor != null)
        {
            // The header and job name come from the editor's system ID. Without an editor, no
            // header is printed.
            options.header = InputSourceUtils.toXMLSystemID(editor);
            options.jobName = "XmlEditor Printing" + options.header;
        }
        
        // A cancelled dialog returns null, and then nothing is printed.
        if (data != null) 
        {
            final Printer printer = new Printer(data);
            // render print job in another thread in order not to block the ui
            final Runnable runnable = getTextWidget().print(printer, options);
            (new Thread("Printing") 
            {                
                public void run() 
                {
                    runnable.run();
                    printer.dispose();
                }
            }).start();
        }
    }
    
    
	/**
	 * Redraws the overview ruler.  
	 */
    protected void redrawOverviewRuler()
    {
		if(getAnnotationModel() != null && getAnnotationModel().getAnnotationIterator().hasNext())
            return;		

		// The runnable runs later, so it re-checks that the ruler exists, is not disposed and is
		// visible.
		Runnable runnable = new Runnable()
		{
			public void run() 
			{
				try
				{
					if (overviewRuler == null ||
						overviewRuler.getControl()  == null ||
						overviewRuler.getControl().isDisposed())
						return;

					if(!overviewRuler.getControl().isVisible())
						return;

					overviewRuler.getControl().redraw();
				}
				catch (Exception x)
				{
					// ignore exceptions
				}
			}		
	    };
	    
	    // asyncExec queues the redraw on the UI thread without waiting for it.
	    getTextWidget().getShell().getDisplay().asyncExec(runnable);
	}      
	
	/**
	 *  Updates the reconciler delay
	 */
	public void updateReconcilerTime(int reconcilerTime)
	{
		// Only an AbstractReconciler supports setDelay, in milliseconds; other reconcilers are
		// left unchanged.
		if(ObjectHelper.isSafeInstanceOf(fReconciler, AbstractReconciler.class))
		{
			try
			{
			    synchronized(fReconciler)
			    {
				    ((AbstractReconciler)fReconciler).setDelay(reconcilerTime);
				}
			}
			catch (Exception ex)
			{
				// don't log/rethrow exceptions here.
			}
		}    		
	}
	
    /**
     * Determines whether the given widget command affects the whole
     * document displayed by this viewer.
     *  
     */
    protected boolean isFullDocumentCommand(WidgetCommand cmd)
    {
        // Only commands without a key event, starting at 0 and spanning the whole visible
        // document, qualify.
        if (cmd.event != null)
            return false;
        
        if (cmd.start != 0)
            return false;
        
        if (cmd.length != getVisibleDocument().getLength())
            return false;
        
        return true;
    }      
    
    /**
     * Updates text listeners and checks if we are 
     * displaying chunked document and truncates 
     * command to visible chunk length
     *  
     */
    protected void updateTextListeners(WidgetCommand cmd)
    {
        if (getVisibleDocument() == null)
        {
            super.updateTextListeners(cmd);
            return;            
        }
        
        //
        // truncate a full document command on a chunked document
        //
        if ( isFullDocumentCommand(cmd)
            && getVisibleDocument() instanceof ViewerDocumentProxy) 
        {
            int length = cmd.length;
            // On a chunked proxy the command is cut to the chunk length before text listeners are
            // notified of it.
            cmd.length = ((ViewerDocumentProxy) getVisibleDocument()).getTruncatedChunkLength(cmd.length);
            super.updateTextListeners(cmd);
            return;
        }        
        super.updateTextListeners(cmd);        
    }       
    
    public void dispose()
    {
        // Unconfigure runs first, while the editor and ruler references are still set.
        unconfigure();
        
        editor = null;
        overviewRuler = null;
        
        if(fReconciler != null)
        {
            fReconciler.uninstall();
            // Nulling the reconciler keeps a second dispose from uninstalling it again.
            fReconciler = null;
        }
    }
}
