/*
 * First page of the new-WSDL wizard. It collects a workspace container path and a file name, and
 * fills both in from the workbench selection. Every edit to either text field reruns validatePage,
 * which checks in order that the container is given, that it exists, that a file name is given,
 * that any extension is wsdl, and that no such file exists yet. The first failing check becomes
 * the page error and marks the page incomplete. The owning wizard reads the two fields through
 * getContainerName and getFileName when it finishes.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.PlatformUI;

/**
 * The "New" wizard page allows setting the container for the new file as well
 * as the file name. The file name may be given with or without the .wsdl
 * extension.
 */

public class ContainerPage extends WizardPage {
	private Text containerText;

	private Text fileNameText;

	/**
	 * Workbench selection handed in by the wizard; only initFields reads it, to fill in the
	 * container field.
	 */
	private ISelection selection;

	/**
	 * Constructor for ContainerPage.
	 * 
	 * @param selection
	 * @param image
	 */
	public ContainerPage(ISelection selection, ImageDescriptor image) {
		super("containerPage");
		setImageDescriptor(image);
		setTitle(WizardConstants.CONTAINER_TITLE);
		setDescription(WizardConstants.DESCRIPTION);
		this.selection = selection;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 12;
		layout.horizontalSpacing = 5;
		layout.marginHeight = 12;
		Label label = new Label(container, SWT.NULL);
		label.setText(WizardConstants.CONTAINER + " "
				+ ":");

		containerText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		containerText.setLayoutData(gd);
		// Each keystroke revalidates, so the page's completion state follows the text immediately.
		containerText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validatePage();
			}
		});

		Button button = new Button(container, SWT.PUSH);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 61;
		button.setText(WizardConstants.BROWSER);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseContainer();
			}
		});
		button.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(WizardConstants.FILE_NAME + " " + ":");

		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		fileNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validatePage();
			}
		});

		fileNameText.setFocus();

		// initFields must run after both text fields exist because it writes into them. Its
		// setText calls fire the modify listeners, and the explicit validatePage afterwards leaves
		// the status matching the final filled-in values.
		initFields();
		validatePage();
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
				"com.prireren.xstudio.help.pdf.wsdl_newfile");
	}

	/**
	 * Fills the container field from the current workbench selection, if it is
	 * a single resource, and sets the default file name.
	 */

	private void initFields() {
		// Only a structured selection is used; an empty or non-structured selection leaves the
		// container blank, so validatePage reports the missing container.
		if (selection != null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// With more than one element selected the method returns here, which also leaves the
			// file name field empty.
			if (ssel.size() > 1)
				return;
			Object obj = ssel.getFirstElement();
			if (obj instanceof IResource) {
				IContainer container;
				// A selected file contributes its parent, so selecting a file inside /proj/wsdl
				// fills in /proj/wsdl; a selected folder or project is used as is.
				if (obj instanceof IContainer)
					container = (IContainer) obj;
				else
					container = ((IResource) obj).getParent();
				containerText.setText(container.getFullPath().toString());
			}
		}
		fileNameText.setText("new_file.wsdl");
	}

	/**
	 * Uses the standard container selection dialog to choose the new value for
	 * the container field.
	 */

	final void browseContainer() {
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
				WizardConstants.SELECT_CONTAINER);
		// Only a single chosen path is copied; cancelling leaves the field unchanged. setText
		// fires the modify listener, so the page revalidates.
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length == 1) {
				containerText.setText(((Path) result[0]).toString());
			}
		}
	}

	/**
	 * Checks whether the file already exists in the container, with or without
	 * the .wsdl extension.
	 */
	public boolean isFileExist() {
		IResource container = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getContainerName()));
		IContainer containerFolder = null;
		if (container.exists() && (container instanceof IContainer)) {
		} else {
			updateStatus("Container " + getContainerName() + "doesn't exist");
		}
		// The workspace root holds only projects, so no file can exist directly in it.
		if (container.getType() == IResource.ROOT) {
			return false;
		}
		containerFolder = (IContainer) container;

		// Both the typed name and the name plus .wsdl are checked, because the wizard appends
		// .wsdl when it is missing; typing svc reports a duplicate if either svc or svc.wsdl
		// exists.
		IFile file = containerFolder.getFile(new Path(getFileName()));
		IFile file2 = containerFolder
				.getFile(new Path(getFileName() + ".wsdl"));

		if (!file.exists() && !file2.exists()) {
			return false;
		} else {
			return true;
		}

	}

	private void validatePage() {
		String containerName = getContainerName();
		String fileName = getFileName();

		if (containerName.length() == 0) {
			updateStatus(WizardConstants.ERR_NO_CONTAINER);
			return;
		}

		if (!isContainerExist(containerName)) {
			updateStatus(WizardConstants.ERR_INVALID_CONTAINER);
			return;
		}

		if (fileName.length() == 0) {
			updateStatus(WizardConstants.ERR_NO_FILE);
			return;
		}

		// Only the text after the first dot is compared, ignoring case: a.wsdl and a.WSDL pass,
		// while a.b.wsdl yields ext b.wsdl and is rejected. A name without a dot passes this
		// check.
		int dotLoc = fileName.indexOf('.');
		if (dotLoc != -1) {
			String ext = fileName.substring(dotLoc + 1);
			if (!ext.equalsIgnoreCase("wsdl")) {
				updateStatus(WizardConstants.ILLEGAL_EXTENSION);
				return;
			}
		}

		// The duplicate check comes last because it resolves the container, which the earlier
		// checks have confirmed exists.
		if (isFileExist())
			updateStatus(WizardConstants.ERR_DUPLICATED_FILE);
		else
			updateStatus(null);
	}

	/**
	 * A null message clears the error and marks the page complete; any text is shown as the error
	 * and blocks completion.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public String getContainerName() {
		return containerText.getText();
	}

	public String getFileName() {
		return fileNameText.getText();
	}

	/**
	 * Resolves the container field's path against the workspace root and returns true only for an
	 * existing project or folder.
	 */
	public boolean isContainerExist(String containerName) {
		IResource container = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getContainerName()));
		if (container == null) {
			return false;
		}
		if (container.exists() && (container instanceof IContainer)) {
		} else {
			return false;
		}

		return true;
	}
}
