package com.prireren.xmlstudio.ide.wizards;

import com.prireren.core.utils.StreamUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.FileNameLabelProvider;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;
import com.prireren.xmlstudio.viewers.providers.URIFolderContentProvider;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * A selection page offering a template to select. Since a template can maps to a directory that may
 * contains a lot of files, you can apply an extension attribute.
 */
public class XmlFileCreationWizardPage extends WizardNewFileCreationPage {

	// ------------------------------------- Attributes
	// ---------------------------------------------------------

	/**
	 * Extension to be applied
	 */
	private String extension;

	// --------------------------------- Constants
	// --------------------------------------------------------

	/**
	 * Width for combos
	 */
	private static final int WIDTH_HINT = 250;

	/**
	 * Default content
	 */
	private static final String DEFAULT_CONTENT = "<?xml version=\"1.0\"?>\n\n\n<root>\n</root>";

	// ----------------------------- References
	// ----------------------------------------------------------

	/**
	 * Template viewer
	 */
	private ComboViewer templateViewer;

	/**
	 * Template root object
	 */
	private Object templateRoot;

	// --------------------------------- Constructors
	// --------------------------------------------------------

	/**
	 * @see WizardNewFileCreationPage#WizardNewFileCreationPage(String, IStructuredSelection)
	 */
	public XmlFileCreationWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName, selection);
	}

	/**
	 * Sets the extension to be applied to new file names
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * Sets the template root
	 */
	public void setDocumentTemplateRoot(Object rt) {
		this.templateRoot = rt;
		// Before createAdvancedControls runs, the root is only stored; createAdvancedControls
		// applies it once the viewer exists.
		if (!SWTViewerUtils.isViewerValid(templateViewer))
			return;
		templateViewer.setInput(templateRoot);
		SWTViewerUtils.setDefaultViewerSelection(templateViewer);

		// null document root means we've to disable the template viewer
		if (rt == null)
			templateViewer.getControl().setEnabled(false);
	}

	/**
	 * @see WizardNewFileCreationPage#createAdvancedControls(Composite)
	 */
	protected void createAdvancedControls(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setFont(parent.getFont());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;

		composite.setLayout(layout);

		// XML content
		Label l = new Label(composite, SWT.READ_ONLY);
		l.setFont(parent.getFont());
		l.setText(IDEUserResources.getDialogComponentTitle("new_file", "template"));
		Combo c = new Combo(composite, SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = WIDTH_HINT;
		c.setLayoutData(gd);
		templateViewer = new ComboViewer(c);

		templateViewer.setContentProvider(URIFolderContentProvider.getDefault());
		templateViewer.setLabelProvider(FileNameLabelProvider.getDefault());
		templateViewer.addFilter(FileViewerFilter.getXMLResourceFilter());
		// Applies a root stored by an earlier setDocumentTemplateRoot call, now that the viewer
		// exists.
		setDocumentTemplateRoot(templateRoot);

	}

	/**
	 * Creates no link target.
	 * @see WizardNewFileCreationPage#createLinkTarget()
	 */
	protected void createLinkTarget() {
	}

	/**
	 * Sets up the missing extension for the provided file name, iff all the following conditions are
	 * met: <ol> <li>the provided file name is not null or empty.</li> <li>an extension has been
	 * registered</li> <li>the provided file name doesn't end with the given extension </ol>
	 * @param filename
	 * @return <String> the extension file name
	 */
	protected String appendExtension(String filename) {
		if (filename == null || filename.length() == 0)
			return filename; // no created name, let the created default
		// still an opportunity to create new file but no extension applied
		if ("*".equals(extension) || extension == null)
			return filename;
		// A name that already ends with the extension is kept; with extension xml, "a.xml" stays
		// "a.xml".
		if (filename.endsWith("." + extension))
			return filename;
		// check if filename already hold an extension
		int i = filename.indexOf(".");
		// Any dot counts as an extension, even one other than the registered one. With extension
		// xml, "a.txt" and "a.b" stay unchanged while "a" becomes "a.xml".
		if (i != -1)
			return filename;
		return filename + "." + extension;
	}

	/**
	 * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#validatePage()
	 */
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		// early termination 
		String newFileName = appendExtension(getFileName());

		// The identity check also covers appendExtension returning its argument unchanged, null
		// included. The base result then stands as is.
		if (newFileName == getFileName() || (newFileName != null && newFileName.equals(getFileName()))) {
			return valid;
		}
		IPath fullPath = getContainerFullPath();
		if (fullPath == null) {
			// Without a target folder the extended name cannot be checked.
			return false;
		}
		// The base result stands, unless it only objected to an existing resource of the typed name.
		if (!valid && !ResourcesPlugin.getWorkspace().getRoot().exists(fullPath.append(getFileName())))
			return false;
		// Checks the name the file will really get, extension included, since the base validation
		// only saw the typed name.
		IFile f = createFileHandle(fullPath.append(newFileName));

		if (f.exists()) {
			// An existing file with the extended name blocks the page.
			setErrorMessage(IDEErrorMessages.getErrorMessage(61));
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}
	}

	/**
	 * @see WizardNewFileCreationPage#createFileHandle(IPath)
	 */
	protected IFile createFileHandle(IPath containerPath) {
		// Only paths whose last segment is the typed file name get the extension. Any other path
		// goes to the default handling.
		if (containerPath == null || getFileName() == null || getFileName().length() == 0)
			return super.createFileHandle(containerPath);

		if (!containerPath.lastSegment().equals(getFileName()))
			return super.createFileHandle(containerPath);

		String oldFileName = getFileName();
		String newFileName = appendExtension(oldFileName);

		if (oldFileName == newFileName || (oldFileName != null && oldFileName.equals(newFileName))) {
			// extension has not been applied, so create using the default
			// filename by appending to the path
			return super.createFileHandle(containerPath);
		} else {
			// Appends "." plus the extension to the last segment, so ".../a" becomes ".../a.xml"
			// for extension xml.
			return super.createFileHandle(containerPath.addFileExtension(extension));
		}
	}

	/**
	 * @see WizardNewFileCreationPage#validateLinkedResource()
	 */
	protected IStatus validateLinkedResource() {
		// continue as link file are not allowed (even advanced mode not allowed)
		return EclipseResourceUtils.createStatus(XmlStudioPlugin.getDefault(), IStatus.OK, "");
	}

	/**
	 * Tries to open the template to be used as a start point for building the document.
	 */
	protected InputStream getInitialContents() {
		try {
			// Content built by the wizard takes priority over any template. Only XmlDocumentWizard
			// and its subclasses supply it.
			if (getWizard() instanceof XmlDocumentWizard) {
				XmlDocumentWizard xdw = (XmlDocumentWizard) getWizard();
				InputStream in = null;
				// content built by the wizard comes first
				if ((in = xdw.getXMLInitialContent()) != null)
					return in;
			}
			// Before the controls exist there is no template choice, so simple.xml beside this
			// class is used.
			if (!SWTViewerUtils.isViewerValid(templateViewer)) {
				return openSimpleXml();
			}
			InputStream in = StreamUtils.toInputStream(SelectionUtils.toSingletonSelection(templateViewer
				.getSelection()));
			// if the in is null, this is really strange then XML content is invalid
			return (in == null) ? StringUtils.createInputStream(DEFAULT_CONTENT) : in;
		} catch (Exception e) {
			// Any failure falls back to the built-in default content rather than failing the file
			// creation. This includes an unreadable template or a missing simple.xml.
			return StringUtils.createInputStream(DEFAULT_CONTENT);
		}
	}
	
	/**
	 * Tries to return simple xml input stream
	 * @return input stream
	 * @throws IOException
	 */
	private InputStream openSimpleXml() throws IOException{
		// When simple.xml is absent, getResource returns null, and the exception from openStream
		// is caught in getInitialContents.
		return this.getClass().getResource("simple.xml").openStream();

	}
}
