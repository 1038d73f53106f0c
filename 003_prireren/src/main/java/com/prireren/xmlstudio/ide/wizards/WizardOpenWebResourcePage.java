package com.prireren.xmlstudio.ide.wizards;

import com.prireren.eclipse.models.dom.DOMNodeAttributeProvider;
import com.prireren.eclipse.models.dom.DOMNodeListProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.DOMElementFilter;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A wizard's page for opening an URI resource, possibly asking for a bookmarks
 */
public class WizardOpenWebResourcePage extends AbstractXMLDocumentWizardPage {

	/** Page id */
	protected static final String PAGE_ID = "open_web";

	/** Title for location box */
	protected static final String TITLE_LOCATION_OPEN = IDEUserResources.getDialogComponentTitle(
		PAGE_ID, "location");

	/** Title for bookmarks */
	protected static final String TITLE_BOOKMARKS = IDEUserResources.getDialogComponentTitle(
		PAGE_ID, "bookmark");

	/** Content type selected by the user. */
	private String selectedContentType = null;

	/** Resource's location. */
	private Text urlText;

	/** Contains favorites */
	private TreeViewer bookmarkViewer;

	/**
	 * @see WizardPage#WizardPage(String)
	 */
	public WizardOpenWebResourcePage(String pageName) {
		super(pageName);
	}

	/**
	 * @see WizardPage#WizardPage(String, String, ImageDescriptor)
	 */
	public WizardOpenWebResourcePage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Creates the location and bookmark controls
	 */
	@Override
	public Control createControlInternal(Composite parent) {
		// Children are created in order, so the location row comes before the bookmark list.
		Composite container = createPageComposite(parent);

		createLocationControls(container);
		createBookmarkControls(container);

		return container;
	}

	/**
	 * Creates the location controls
	 * @param parent
	 */
	private void createLocationControls(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.marginWidth = 0;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createLabel(composite, TITLE_LOCATION_OPEN);

		urlText = new Text(composite, SWT.BORDER);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Preferred width of 250 pixels; FILL_HORIZONTAL still lets the field grow with the
		// dialog.
		gd.widthHint = 250;
		urlText.setLayoutData(gd);
	}

	/**
	 * Creates the controls for bookmarks. Bookmarks are stored as XML.
	 * @param parent
	 */
	private void createBookmarkControls(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginWidth = 0; // avoid margin and give to more space to url box.
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createLabel(composite, TITLE_BOOKMARKS);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		bookmarkViewer = new TreeViewer(composite);
		bookmarkViewer.getControl().setLayoutData(gd);

		// bookmarks require a licensed feature
		if (!isRegistered(this, 2)) {
			// Without the license the viewer is left bare, with no input, providers or listeners,
			// and the page shows the error.
			setErrorMessage(ERR_MSG_NO_LICENSE);
			return;
		}
		// The bookmark XML is read from a resource named webresources.dat that sits beside this
		// class.
		initBookmarkViewer(this.getClass().getResourceAsStream("webresources.dat"), bookmarkViewer);
	}

	/**
	 * Initializes the favorite viewer by using the specified stream. First of all, creates a DOM
	 * document then binds children to the viewer's element.
	 * @param stream input stream containing XML data
	 * @param viewer viewer to initialize
	 */
	protected void initBookmarkViewer(InputStream stream, TreeViewer viewer) {
		if (!SWTViewerUtils.isViewerValid(viewer))
			return;
		Document doc = DOMOperations.loadDocument(stream);
		// Nothing is bound when the stream gives no document with a root element, so the viewer
		// stays empty.
		if (DOMOperations.toElement(doc) == null)
			return; // no information
		// Only the children of the root element become items; the root itself is never shown.
		NodeList nl = doc.getDocumentElement().getChildNodes();
		viewer.setContentProvider(DOMNodeListProvider.getDefault());
		// Each bookmark is labelled from its title attribute.
		viewer.setLabelProvider(new DOMNodeAttributeProvider(null, "title"));
		viewer.setInput(nl);
		viewer.addFilter(DOMElementFilter.getDefaultFilter());
		viewer.addSelectionChangedListener(getSelectionChangedListener());
		viewer.setAutoExpandLevel(3);
		viewer.addDoubleClickListener(getDoubleClickListener());
	}

	/**
	 * Returns the resource's url.
	 * @return string
	 */
	public String getResourceURL() {
		// Null before the controls are created and after dispose.
		if (urlText == null)
			return null;
		String url = urlText.getText();
		// Blank or whitespace-only input counts as no URL.
		if (url == null || url.trim().length() == 0)
			return null;
		if (url.indexOf("://") == -1)
			return "http://" + url;
		return url;
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected void updateDocument() {
	}

	/**
	 * Returns the selected content type.
	 * @return String selected content type, <code>null</code> if not supported
	 */
	public String getSelectedContentType() {
		return selectedContentType;
	}

	/**
	 * Takes the selected bookmark and finishes the wizard if possible.
	 */
	protected void handleAutoComplete(ISelection sel) {
		// The bookmark address is copied into the URL field first, so the finish step sees the
		// selected address in that field.
		handleSelectionBookmark(sel);
		// When the wizard cannot finish yet, a double click only fills the field.
		if (getWizard() == null || !getWizard().canFinish())
			return;
		getWizard().performFinish();
	}

	/**
	 * Updates the url field provided the selection contains a bookmark item.
	 * @param sel
	 */
	protected void handleSelectionBookmark(ISelection sel) {
		// selection may contain something other than a bookmark element
		Element selected = (Element) SelectionUtils.toSingletonSelection(sel, Element.class);
		if (selected == null)
			return;
		// Under DOM, a missing href gives an empty string, which clears the URL field.
		String uri = selected.getAttributeNS(null, "href");
		urlText.setText(uri);
	}

	/**
	 * Handles double click selection on the bookmark viewer.
	 * @see org.eclipse.jface.viewers.DoubleClickEvent
	 */
	@Override
	protected void handleDoubleClickSelection(DoubleClickEvent e) {
		handleAutoComplete(e.getSelection());
	}

	/**
	 * Handles bookmark selection
	 */
	@Override
	protected void handleSelectionChanged(SelectionChangedEvent e) {
		handleSelectionBookmark(e.getSelection());
	}

	/**
	 * Releases the widget references
	 * @see org.eclipse.jface.wizard.WizardPage#dispose()
	 */
	@Override
	public void dispose() {
		// Clearing the fields makes getResourceURL return null after disposal instead of reading a
		// disposed widget.
		bookmarkViewer = null;
		urlText = null;
		super.dispose();
	}

}
