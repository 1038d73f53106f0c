/*
 * Shows the outcome of a transformation run by the wizard and lets the user choose whether to open
 * an editor afterwards. Showing the page asks the wizard to perform the transformation, and hiding
 * it clears the wizard's stored result. updatePage takes the problem list: when the wizard holds a
 * result, the list is shown, the open-editor checkbox is enabled and the page completes. Otherwise
 * the checkbox is disabled, an error message is set and the page stays incomplete.
 * isOpenEditorOnExit reads the checkbox state.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.viewers.providers.ListArrayContentProvider;
import com.prireren.xmlstudio.viewers.providers.ProblemLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * the wizard page that present the result of a transformation process
 * 
 */
public class TransformerResultPage extends AbstractXMLDocumentWizardPage {
	public static final String WIZARD_PAGE_ID = "transform-result";

	// the viewer with which the result of transformation presented
	private TableViewer resultViewer;

	private Button openEditorButton = null;

	public TransformerResultPage(String pageName) {
		super(pageName);
	}

	public TransformerResultPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Both the result table and the open-editor checkbox are placed in the composite returned
	 * here.
	 */
	protected Control createControlInternal(Composite parent) {
		Composite cmp = createPageComposite(parent);

		createResultList(cmp);

		return cmp;
	}

	protected void updateDocument() {
	}

	// get the wizard component
	protected ITransformerComponent getTransformerComponent() {
		// Returns null when the wizard does not implement ITransformerComponent, and every caller
		// checks for that before use.
		return (getWizard() instanceof ITransformerComponent)? (ITransformerComponent) getWizard(): null;
	}

	// create list of the problems
	private void createResultList(Composite parent) {

		// The group holds only the table; the checkbox is added to the parent below the group.
		Group group = new Group(parent, SWT.NONE);
		group.setText(IDEUserResources
				.getDialogComponentTitle(WIZARD_PAGE_ID, "resultList"));

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		group.setLayout(layout);

		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalAlignment = GridData.FILL;
		group.setLayoutData(layoutData);

		resultViewer = new TableViewer(group, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		resultViewer.setContentProvider(ListArrayContentProvider.getDefault());

		resultViewer.setLabelProvider(ProblemLabelProvider.getDefault());

		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		// The table fills both directions and starts 250 pixels high.
		data.heightHint = 250;

		resultViewer.getControl().setLayoutData(data);

		openEditorButton = new Button(parent, SWT.CHECK);
		openEditorButton.setText(IDEUserResources
				.getDialogComponentTitle(WIZARD_PAGE_ID, "chkOpenEditor"));
		// The checkbox starts checked, but it only counts once updatePage has enabled it after a
		// successful result.
		openEditorButton.setSelection(true);
	
		GridData openEditorButtonData = new GridData(GridData.FILL_HORIZONTAL);
		openEditorButton.setLayoutData(openEditorButtonData);
	}

	/**
	 * check if the editor should be opened directly
	 * 
	 * @return - true if the editor should be opened otherwise false
	 */
	public boolean isOpenEditorOnExit() {
		// All four conditions must hold, so this returns false before the controls exist, after
		// they are disposed, or after a failed transformation has disabled the checkbox.
		return (openEditorButton != null && !openEditorButton.isDisposed()
				&& openEditorButton.isEnabled() && openEditorButton.getSelection());
	}

	@Override
	public void setVisible(boolean visible) {
		// The transformation runs each time the page becomes visible, so going back and forward
		// again repeats it.
		super.setVisible(visible);

		if (visible && getTransformerComponent() != null) {
			// perform transformation
			List transformationProblems = new ArrayList();

			getTransformerComponent().performTransformation();
		} else if (!visible && getTransformerComponent() != null) {
			// after exiting page reset the result
			getTransformerComponent().setTransformerResult(null);
		}
	}

	/**
	 * update the page diagnostics
	 * 
	 * @param result
	 *            - the transformation result
	 */
	public void updatePage(List result) {
		// Success is judged by the wizard's stored result, not by the list, so a result with an
		// empty problem list still completes the page.
		if (getTransformerComponent() != null
				&& getTransformerComponent().getTransformerResult() != null) {
			setErrorMessage(null);

			resultViewer.setInput(result);

			openEditorButton.setEnabled(true);

			setPageComplete(true);
		} else {
			openEditorButton.setEnabled(false);

			// On failure the problems are still shown so the user can see why the run failed.
			resultViewer.setInput(result);

			setErrorMessage("The transformation has been failed.");

			setPageComplete(false);
		}
	}
}
