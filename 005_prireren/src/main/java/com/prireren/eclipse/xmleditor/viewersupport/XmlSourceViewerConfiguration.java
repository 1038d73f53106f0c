package com.prireren.eclipse.xmleditor.viewersupport;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.codeassist.XmlContentAssistant;
import com.prireren.eclipse.xmleditor.codeassist.XmlDocumentCompletionProcessor;
import com.prireren.eclipse.xmleditor.codeassist.XmlTagCompletionProcessor;
import com.prireren.eclipse.xmleditor.editor.XmlReconcilingStrategy;
import com.prireren.eclipse.xmleditor.preferences.ContentAssistPreference;
import com.prireren.eclipse.xmleditor.text.CommentElementScanner;
import com.prireren.eclipse.xmleditor.text.DTDTagScanner;
import com.prireren.eclipse.xmleditor.text.NonRuleBasedDamagerRepairer;
import com.prireren.eclipse.xmleditor.text.PIElementScanner;
import com.prireren.eclipse.xmleditor.text.XmlPartitionScanner;
import com.prireren.eclipse.xmleditor.text.XmlScanner;
import com.prireren.eclipse.xmleditor.text.XmlTagScanner;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.reconciler.XmlEditorMonoReconciler;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * 
 * Provides for the configuration of elements in the source viewer of an XML editor
 */
public class XmlSourceViewerConfiguration extends SourceViewerConfiguration
{
	public final static String PREFERENCE_TAB_WIDTH  =
		"com.prireren.xstudio.ui.editor.tab.width"; 
	/** preference key for the number of spaces to substitute for a tabulation */
	private static final String TABULATION_SIZE_KEY = 
		"com.prireren.xstudio.core.formatter.tabulation.size";
	/** preference key for the character to use to indent the file */
	private static final String TABULATION_CHAR_KEY = 
		"com.prireren.xstudio.core.formatter.tabulation.char";
	
	private XmlTextTools textTools;
	private ITextEditor editor;
	
	/** Reconciler period on edit time. */
	private int reconcilerDelay = 400;
	
	/** annotation hover provider */
	private XmlAnnotationHover annotationHover = new XmlAnnotationHover();
	
	/** The reconciling strategy for this editor */
	private IReconcilingStrategy reconcilingStrategy;
	
	public XmlSourceViewerConfiguration(XmlTextTools textTools, ITextEditor editor)
	{
		super();
		this.textTools = textTools;
		this.editor = editor;
		
		// Read per MIME type "text/xml" from the XmlStudioPlugin store, replacing the 400 default.
		// A value of 0 turns reconciling off in getReconciler.
		reconcilerDelay = MimePreferenceStoreManager.getDefault()
			.getPreferenceStoreValueAsInteger(XmlStudioPlugin.getDefault().getPreferenceStore(),
				"GrammarSupportPreferencePage.validator.onfly.reconciler_time", "text/xml", false);
	}

	/**
	 * @return the color manager of the text tools
	 */
	protected IColorManager getColorManager()
	{
		return textTools.getColorManager();
	}
	
	/**
	 * @return The current text editor for this viewer configuration
	 */
	protected ITextEditor getEditor() 
	{
		return editor;
	}
		
	/**
	 * @return The preference store for this viewer configuration
	 */
	protected IPreferenceStore getPreferenceStore()
	{
		// This is the XmlPlugin store, not the XmlStudioPlugin store the reconciler delay comes
		// from.
		return XmlPlugin.getDefault().getPreferenceStore();
	}
		
	/*
	 * @see SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		// Each content type string must match a partition type the document partitioner produces,
		// or regions of that type are not repaired.
		PresentationReconciler reconciler = new PresentationReconciler();
		
		// 1) damager/repair for the xml tags within the document
		
		DefaultDamagerRepairer dr =
						new DefaultDamagerRepairer(getTagScanner());
						
		reconciler.setDamager(dr, "__xml_tag");
		reconciler.setRepairer(dr, "__xml_tag");
		
		// 2) damager/repair for any DTD declaration in the document
		
		dr =new DefaultDamagerRepairer(getDtdTagScanner());
		reconciler.setDamager(dr, "__xml_dtd");
		reconciler.setRepairer(dr, "__xml_dtd");

		// 3) damager/repair for any XML comment in the document

		dr = new DefaultDamagerRepairer(getCommentScanner());
		reconciler.setDamager(dr, "__xml_comment");
		reconciler.setRepairer(dr, "__xml_comment");
		
		// 4) damager/repair for any XML processor in the document

		dr = new DefaultDamagerRepairer(getPiScanner());
		reconciler.setDamager(dr, "__xml_processor");
		reconciler.setRepairer(dr, "__xml_processor");
		
		// 5) damager/repair for standard xml content
		
		dr = new DefaultDamagerRepairer(getScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		// 6) damager/repair for the XML elements partition

		NonRuleBasedDamagerRepairer ndr =
				new NonRuleBasedDamagerRepairer(new TextAttribute(
					getColorManager().getColor("xml_comment_default")));
		
		// The elements partition is drawn in one color, the one bound to "xml_comment_default",
		// with no rule scanning.
		reconciler.setDamager(ndr, "__xml_elements");
		reconciler.setRepairer(ndr, "__xml_elements");

		return reconciler;
	}
	
	/*
	 * @see SourceViewerConfiguration#getContentAssistant(ISourceViewer)
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) 
	{
		// Both completion processors are built on the editor, so no assistant is offered without
		// one or after dispose.
		if(getEditor() == null) return null;
		
		XmlContentAssistant assist = new XmlContentAssistant();
		
		IContentAssistProcessor htmlProcessor =
			new XmlDocumentCompletionProcessor(getEditor());
		
		assist.setContentAssistProcessor(htmlProcessor,
			IDocument.DEFAULT_CONTENT_TYPE);
		
		IContentAssistProcessor tagProcessor =
			new XmlTagCompletionProcessor(getEditor());
		
		// Only default content and tag partitions get completion; other partitions get none.
		assist.setContentAssistProcessor(tagProcessor, "__xml_tag");
		
		ContentAssistPreference.configure(assist, getPreferenceStore(), textTools);
	
		assist.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
	
		assist.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		
		return assist;
	}
	
	/**
	 * Creates a new reconcile strategy for the given editor.
	 * @param part the editor part
	 * @return a new reconciler strategy
	 */
	protected IReconcilingStrategy createReconcilingStrategy(IEditorPart part)
	{
		return new XmlReconcilingStrategy(part);
	}
	
	/*
	 * @see SourceViewerConfiguration#getReconciler(ISourceViewer)
	 */
	public IReconciler getReconciler(ISourceViewer viewer)
	{
		// The strategy from an earlier call is disposed first, so repeated calls never keep two
		// strategies alive.
		if (reconcilingStrategy instanceof XmlReconcilingStrategy) {
			((XmlReconcilingStrategy) reconcilingStrategy).dispose();
			reconcilingStrategy = null;
		}
		// No reconciler for read-only editors, after dispose, or when the delay preference is 0.
		if (getEditor() == null || !getEditor().isEditable() 
				|| reconcilerDelay == 0) {
			return null;
		}

		reconcilingStrategy = createReconcilingStrategy(getEditor());

		XmlEditorMonoReconciler r = new XmlEditorMonoReconciler(reconcilingStrategy, false);
		r.setDelay(reconcilerDelay);
		// Non-incremental: the whole document is reconciled after each pause of reconcilerDelay
		// ms.
		r.setIsIncrementalReconciler(false);

		return r;
	}
		
	/*
	 * @see SourceViewerConfiguration#getDoubleClickStrategy(ISourceViewer, String)
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(
		ISourceViewer sourceViewer, String contentType)
	{
		return super.getDoubleClickStrategy(sourceViewer, contentType);
	}
	
	/*
	 * @see SourceViewerConfiguration#getIndentPrefixes(ISourceViewer, String)
	 */
	public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType)
	{
		// Tab width here is always 4. In space mode the prefixes are "    ", "   \t", "  \t", "
		// \t", "\t". In tab mode they are "\t", " \t", "  \t", "   \t", "    ". The empty prefix
		// comes last in both.
		Vector ret = new Vector();
		
		getPreferenceStore().getInt(PREFERENCE_TAB_WIDTH);
		int tabWidth = 4;
		// Spaces are used only when this key's string value is exactly "space".
		boolean useSpaces = getPreferenceStore().getString(TABULATION_CHAR_KEY)
			.equals("space");
		
		for (int i = 0; i <= tabWidth; i++){
			StringBuffer prefix = new StringBuffer();
			if(useSpaces){
				for (int j = 0; (j + i) < tabWidth; j++)
					prefix.append(' ');
				if (i != 0) prefix.append('\t');
			}else{
				for (int j = 0; j < i; j++)
					prefix.append(' ');
				if (i != tabWidth) prefix.append('\t');
			}
			ret.add(prefix.toString());
		}
		ret.add("");
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	/**
	 * @inheritDoc
	 */
	public int getTabWidth(ISourceViewer sourceViewer)
	{
		return getPreferenceStore().getInt(PREFERENCE_TAB_WIDTH);
	}
	
	/**
	 * Return the annotation hover which will provide
	 * the information to be shown in a hover popup window
	 * when requested for the given source viewer.
	 * @param sourceViewer the source viewer to be configured by this configuration
	 * @return an annotation hover or <code>null</code> if no hover support should be installed
	 */
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer)
	{
		// The same instance backs every XmlTextHover from getTextHover, so ruler and text hovers
		// show the same messages.
		return annotationHover;
	}

	/**
	 * @inheritDoc
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType)
	{
		return new XmlTextHover(annotationHover);
	}

	/*
	 * @see SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
	{
		return XmlPartitionScanner.XML_DOCUMENT_PARTITIONS;
	}

	/*
	 * @see SourceViewerConfiguration#getContentFormatter(ISourceViewer)
	 */
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer)
	{
		return null;
	}
	
	/*
	 * @see SourceViewerConfiguration#getInformationControlCreator(ISourceViewer)
	 */
	public IInformationControlCreator getInformationControlCreator(ISourceViewer sv)
	{
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell shell) {
				return new DefaultInformationControl(shell);
			}
		};
	}
	
	/*
	 * @see SourceViewerConfiguration#getInformationPresenter(ISourceViewer)
	 */
	public IInformationPresenter getInformationPresenter(ISourceViewer sourceViewer)
	{
			return null;
	}
	
	/**
	 * Get the scanner for the default content in our XML partition
	 */
	private XmlScanner getScanner() 
	{
		return textTools.getScanner();
	}

	/**
	 * Get the scanner for general tags in our XML partition
	 */
	private XmlTagScanner getTagScanner()
	{
		return textTools.getTagScanner();
	}
	
	/**
	 * Get the scanner for comments tags in our XML partition
	 */
	private CommentElementScanner getCommentScanner(){
		return textTools.getCommentScanner();
	}
	
	/**
	 * Get the scanner for processing instructions in our XML partition
	 */
	private PIElementScanner getPiScanner()
	{
		return textTools.getPiScanner();
	}

	/**
	 * Get the scanner for DTD declarations in our XML partition
	 */
	private DTDTagScanner getDtdTagScanner(){
			return textTools.getDtdScanner();
	}
	
	/**
	 * @inheritDoc
	 */
	public void dispose()
	{
		// After this, getContentAssistant and getReconciler return null, and text hovers created
		// later show nothing.
		this.editor = null;
		this.annotationHover = null;
		
		if (reconcilingStrategy instanceof XmlReconcilingStrategy) {
			((XmlReconcilingStrategy) reconcilingStrategy).dispose();
		}
	}
}
