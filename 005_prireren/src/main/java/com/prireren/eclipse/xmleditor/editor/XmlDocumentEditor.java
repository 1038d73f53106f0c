/*
 * Concrete XML source editor that can run alone or inside a multi-page editor set through
 * setBasicEditor. While a host is set, input changes are forwarded to it, and closing and the
 * active-editor sanity check target the host instead of this editor. The outline page is built
 * lazily and rebuilt when its control is missing or disposed, while the property sheet page is
 * fetched once from a shared factory and cached. Disposal drops the host, releases both pages, the
 * XML viewer and its configuration, and only then runs the inherited teardown.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditor;
import com.prireren.eclipse.xmleditor.outline.XmlEditorContentOutlinePage;
import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class XmlDocumentEditor
	extends XmlEditor {
	private static final boolean GOTO_FLAG = true;
	private static final boolean INT_FLAG = true;

	private static final String TABULATION_SIZE =
		"com.prireren.xstudio.core.formatter.tabulation.size";
	private static final String TABULATION_CHAR =
		"com.prireren.xstudio.core.formatter.tabulation.char";

	/**
	 * Public preference keys for bracket matching, current-line highlight, print margin and tab
	 * handling.
	 */
	public static final String MATCHING_BRACKETS = "matchingBrackets";
	public static final String MATCHING_BRACKETS_COLOR =
		"matchingBracketsColor";
	public static final String COLOR_INVALID_BRACKET =
		"matchingInvalidBracketsColor";
	public static final String CURRENT_LINE = "currentLine";
	public static final String CURRENT_LINE_COLOR = "currentLineColor";
	public static final String PRINT_MARGIN = "printMargin";
	public static final String PRINT_MARGIN_COLOR = "printMarginColor";
	public static final String PRINT_MARGIN_COLUMN = "printMarginColumn";
	public static final String SPACES_FOR_TABS = "spacesForTabs";

	public static final String USE_UNICODE_CONVERSION =
    "use.unicode.conversion";

	/**
	 * Preference keys for the problem and warning indicators, visible to subclasses.
	 */
	protected final static String PROBLEM_INDICATOR =
		"com.prireren.xmleditor.problem.indicator";
	protected final static String PROBLEM_COLOR =
		"com.prireren.xmleditor.problem.color";
	protected final static String WARNING_INDICATOR =
		"com.prireren.xmleditor.warning.indicator";
	protected final static String WARNING_COLOR =
		"com.prireren.xmleditor.warning.color";

	/** The multi page basic editor */
	private XmlMultiPageEditor multiPageEditor;

	/** The outline page */
	private IContentOutlinePage outlinePage;

	/** The xml property page */
	private IPropertySheetPage propertySheetPage;

	/**
	 * Sets the multi page editor hosting this editor.
	 * @param multiPageEditor the hosting editor, or null
	 */
	public void setBasicEditor(XmlMultiPageEditor multiPageEditor) {
		this.multiPageEditor = multiPageEditor;
	}

	protected ISourceViewer createSourceViewer(
		Composite parent,
		IVerticalRuler ruler,
		int styles) {
		ISourceViewer viewer;

		// The annotation access and overview ruler must exist before the viewer is built, because
		// the viewer constructor receives getOverviewRuler().
		fAnnotationAccess = createAnnotationAccess();
		fOverviewRuler = createOverviewRuler(getSharedColors());

		viewer =
			new XmlSourceViewer(
				this,
				parent,
				ruler,
				getOverviewRuler(),
				isOverviewRulerVisible(),
				styles);

		// Called only so that decoration support is created and bound to the new viewer; the
		// returned object is not needed here.
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		// The inherited call runs first so that getEditorInput() already returns the new input
		// when it is forwarded to the host.
		super.doSetInput(input);
		if (multiPageEditor != null) {
			multiPageEditor.setEditorInput(getEditorInput());
		}
	}

	/**
	 * Returns the hosting multi page editor if any, otherwise this editor.
	 * @return IEditorPart
	 */
	protected IEditorPart getEditorPart() {
		// Workbench page calls must use the part the page actually manages, which is the host
		// whenever one is set.
		return multiPageEditor != null ? (IEditorPart) multiPageEditor : this;
	}

	/**
	 * Closes the editor.
	 * 
	 * @param save
	 *            If there are unsaved changes, should we save?
	 */
	public void close(final boolean save) {
		// Sanity checking is switched off at once, while the close itself is posted with asyncExec
		// so it runs after the current UI event; if the source viewer is gone by then, nothing is
		// closed.
		enableSanityChecking(false);
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (getSourceViewer() != null)
					getSite().getPage().closeEditor(getEditorPart(), save);
			}
		});
	}

	/**
	 * Skips silently when there is no site or page, and runs the inherited check only for the
	 * active editor. Inside a multi-page editor the page reports the host as active, which equals
	 * getEditorPart(), so the check still runs.
	 */
	public void safelySanityCheckState(IEditorInput input) {
		if (getEditorSite() == null)
			return;
		if (getEditorSite().getPage() == null)
			return;
		IEditorPart editor = getEditorSite().getPage().getActiveEditor();
		if (editor == getEditorPart())
			super.safelySanityCheckState(input);
	}

	protected IAnnotationAccess createAnnotationAccess() {
		return new AnnotationAccess();
	}

	/**
	 * Returns the outline page, creating it again if its control is gone.
	 */
	public IContentOutlinePage getOutlinePage() {
		// A page whose control has not been created yet also counts as gone, so every call before
		// its control exists builds a new page.
		if (outlinePage == null
			|| outlinePage.getControl() == null
			|| outlinePage.getControl().isDisposed())
			outlinePage = createOutlinePage();
		return outlinePage;
	}

	/**
	 * Create the outline page
	 * 
	 * @return IContentOutlinePage
	 */
	protected IContentOutlinePage createOutlinePage() {
		return new XmlEditorContentOutlinePage(this);
	}

	/**
	 * Get the xml property page
	 * 
	 * @return IPropertySheetPage
	 */
	protected IPropertySheetPage getPropertySheetPage() {
		// Looked up once from the shared factory and kept until dispose releases it.
		if (propertySheetPage == null) {
			MultiPagePartFactory part =
				com.prireren.xmlstudio.ide.editors.MultiPagePartFactory.getDefault();
			propertySheetPage = part.getDOMPropertySheetPage();
		}
		return propertySheetPage;
	}

	/**
	 * Disposes the source editor
	 */
	public void dispose() {
		// Clearing the host first makes getEditorPart() fall back to this editor for the rest of
		// the teardown.
		multiPageEditor = null;

		// Each page is disposed and its field nulled, so a later request builds a fresh page
		// instead of returning a disposed one.
		if (outlinePage != null) {
			outlinePage.dispose();
			outlinePage = null;
		}
		if (propertySheetPage != null) {
			propertySheetPage.dispose();
			propertySheetPage = null;
		}

		// The instanceof checks skip disposal when the viewer or configuration was never created
		// or is of another type.
		if (getSourceViewer() instanceof XmlSourceViewer) {
			((XmlSourceViewer) getSourceViewer()).dispose();
		}
		if (getSourceViewerConfiguration()
			instanceof XmlSourceViewerConfiguration) {
			((XmlSourceViewerConfiguration) getSourceViewerConfiguration())
				.dispose();
		}

		super.dispose();
	}

}
