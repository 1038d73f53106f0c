/*
 * Shows a dialog with a message, a path field and a folder button, and turns the user's entry into
 * a path string. The folder button fills the field from a directory chooser. Pressing OK or Cancel
 * copies the field into path, converting entries that exist on disk to a URI through
 * LocationManager, and doOpen then reports the result.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.preferences.PreferenceMessages;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Editeur de chemins.
 */
public class URLEditDialog extends Dialog implements SelectionListener {

    /** Shell du dialogue à la construction. */
    private Shell shell;
    
    /** Bouton. */
    private Button button;
    
    /** Fenêtre de sélection de ressource disque. */
    private FileDialog fileDialog;

    /** path of the fileSystemResource or IFile . */
    private String path = "";
    
    /** Bouton de sélection de répertoires. */
    private Button folderButton;
    
    /** Libellé du bouton de sélection de répertoires. */
    private String folderButtonLabel = "";
    
    /** Libellé du message. */
    private Label messageLabel;
    
    /** Chemin. */
    private Text pathText;
    
    private Shell parent;
    
    
	
	/**
	 * @param parentShell
	 */
	public URLEditDialog(Shell parentShell) {
        super(parentShell);
        this.setPath("");
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
	}
	
    /**
     * Unlike the one-argument constructor, this one does not add SWT.RESIZE to the shell style. It
     * seeds path with value, which createDialogArea later copies into the text field.
     */
    public URLEditDialog(Shell shell, String value) {
        super(shell);
        this.parent = shell;
        this.shell = getShell(); 
        setPathValue(value);
    }

	/**
	 * @param newParent shell à configurer
	 */
	protected void configureShell(Shell newParent) {
	    super.configureShell(newParent);
	    newParent.setText(PreferenceMessages.getString("GrammarSupportPreferencePage.repository.add.dialog.title.label"));
	}

    public String getText() {
        return path;
    }
    
    /**
     * Works on a trimmed copy of path. A null or blank path such as "  " gives null; otherwise
     * LocationManager converts the trimmed text.
     */
    public String getResourceURI() {
        String path = getText();
        if (path == null)
            return null;
        
        path = path.trim();        
        if (path.length() == 0)
            return null;
        
        return LocationManager.getDefault().getURI(path);
    }
    
    /**
     * Définit le chemin.
     */
    public void setPath(String objectIn) {
        path = objectIn;
    }
    
	/**
	 * OK yields path as rewritten by buttonPressed, CANCEL yields an empty string, and any other
	 * return code comes back as its decimal text.
	 */
	public String doOpen() {
		// run the dialog
		int rc = super.open();
		if (rc == OK) 
			return path;
		if (rc == CANCEL)
			return "";
		return "" + rc;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout();
		// The message label spans all ten columns, and the text field (8) and folder button (2)
		// share the next row.
		gridLayout.numColumns = 10;
		composite.setLayout(gridLayout);
		
		messageLabel = new Label(composite, SWT.NONE);
		messageLabel.setText(PreferenceMessages.getString("GrammarSupportPreferencePage.repository.add.dialog.message.label"));
		GridData data = new GridData();
		data.horizontalSpan = 10;
		messageLabel.setLayoutData(data);
		
		pathText = new Text(composite, SWT.BORDER);
        pathText.setText(path != null ? path : "");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 400;
		data.horizontalSpan = 8;
		pathText.setLayoutData(data);
		
		folderButton = new Button(composite,SWT.PUSH);
		folderButtonLabel = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.add.dialog.folderbutton.label");
		folderButton.setText(folderButtonLabel);
	    data = new GridData();
	    data.horizontalSpan = 2;
	    folderButton.setLayoutData(data);
	    folderButton.addSelectionListener(this);
        
		return composite;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite composite) {
		createButton(composite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(
			composite,
			IDialogConstants.CANCEL_ID,
			IDialogConstants.CANCEL_LABEL,
			false);
	}
	
	
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID || buttonId == IDialogConstants.CANCEL_ID) {
			setReturnCode(buttonId);
	        // Both OK and Cancel copy a non-empty field into path. If "/data/xsd" names an
	        // existing folder, path becomes the URI that LocationManager gives for it. If "abc"
	        // names nothing on disk, path stays "abc". An empty field keeps the previous path.
	        if ( pathText != null && pathText.getText().length() > 0 ) {
	            path = pathText.getText();
	            if (path.trim().length() > 0) {
	                File f = new File(path);
	                if (f.exists()) {
	                    path = getResourceURI();
	                }
	            }
	        }
			close();
		}
        super.buttonPressed(buttonId);
	}

	/**
	 * Configuration.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Sélection d'un répertoire existant.
	 */
	public void widgetSelected(SelectionEvent e) {
        Button b = (Button) e.getSource();
        // The folder button is recognized by its label rather than by reference.
        // DirectoryDialog.open returns null when cancelled, and that null replaces path while the
        // field keeps its old text.
        if ( b.getText().equals( folderButtonLabel ) ) {
            Shell shell = this.getShell();
            DirectoryDialog dlg = new DirectoryDialog(shell);
            dlg.setFilterPath(path);
            path = dlg.open();
            if (path != null && path.length() > 0) {
                pathText.setText(path);
                // getResourceURI reads path, not the field, so this second call replaces the raw
                // folder shown by the first with its URI form.
                pathText.setText(getResourceURI());
                
            }
        }
	}
	
    /** 
     * Sets the path value to the new value.
     */
    protected void setPathValue(String newValue) {
        path = newValue;
    }
}
