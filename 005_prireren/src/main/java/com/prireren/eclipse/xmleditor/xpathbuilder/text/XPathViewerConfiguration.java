/*
 * Configures a source viewer for editing XPath expressions. A single XPathExprScanner, built in
 * the constructor, colours the default content type through a rule-based damager/repairer. The
 * XPATH_DEFAULT_PARTITION type is painted whole in the string colour. Content assist runs
 * XPathCompletionProcessor on the default content type, using the plugin's preference settings,
 * then a fixed delay and a white selector background.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import com.prireren.eclipse.xmleditor.preferences.ContentAssistPreference;
import com.prireren.eclipse.xmleditor.text.NonRuleBasedDamagerRepairer;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class XPathViewerConfiguration extends SourceViewerConfiguration {
	private ITokenScanner scanner;
	private static final int autoActivationDelay= 1600;
	public XPathViewerConfiguration() {
		super();
		// Created once and reused, so every reconciler this configuration returns shares the same
		// scanner.
		scanner= new XPathExprScanner();

	}
	/*
	 * @see SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler= new PresentationReconciler();

		DefaultDamagerRepairer dr= new DefaultDamagerRepairer(getScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		// Colours whole regions in this partition with one attribute, without tokenising them.
		NonRuleBasedDamagerRepairer ndr= new NonRuleBasedDamagerRepairer (new TextAttribute(XPathExprScanner.stringColor));
		reconciler.setDamager(ndr, IXPathVacabluary.XPATH_DEFAULT_PARTITION);
		reconciler.setRepairer(ndr, IXPathVacabluary.XPATH_DEFAULT_PARTITION);
		return reconciler;
	}
	/*
	 * @see SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return IXPathVacabluary.XPATH_DOCUMENT_PARTITIONS;
	}
	

	
	
	public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
		return super.getUndoManager(sourceViewer);
	}

	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
	    ContentAssistant assistant= new ContentAssistant();

	    assistant.setContentAssistProcessor(new XPathCompletionProcessor(),IDocument.DEFAULT_CONTENT_TYPE );

    		// Runs before the calls below, so the fixed delay and background set afterwards
    		// replace whatever these preferences set for them.
    		ContentAssistPreference.configure(assistant, XmlStudioPlugin.getDefault().getPreferenceStore());

        	assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
	        assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
	    	assistant.setAutoActivationDelay(autoActivationDelay);
		
			// Display.getCurrent() is only non-null on the UI thread, so this method must be
			// called from it.
			assistant.setProposalSelectorBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        	return assistant;
	}	
	private ITokenScanner getScanner() {
		return scanner;
	}
    /**
     * A tab, a single space, or nothing counts as one indent step when shifting lines.
     */
    public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
		return new String[] {"\t", " ", ""}; //$NON-NLS-1$
    }
}
