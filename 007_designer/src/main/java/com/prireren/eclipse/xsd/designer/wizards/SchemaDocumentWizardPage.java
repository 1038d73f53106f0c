/*
 * Collects the file name and target namespace URI for a new schema document and checks them
 * against a workspace container picked from the initial selection. The constructor resolves that
 * container once. createControl builds two text fields, and every edit to either one reruns
 * validate. validate checks the name, then the URI, then the container, then whether the target
 * path is free, and it stops at the first failure, setting the page's error message and completion
 * state. The getters read widget values through Display.syncExec and return null for empty input.
 * The validation helpers report through one-element arrays that carry an error code and a message.
 */
package com.prireren.eclipse.xsd.designer.wizards;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.schema.model.impl.URI;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page to provide filename and URI
 */
public class SchemaDocumentWizardPage extends WizardPage implements Listener
{

	/** File name editor */
	protected Text fileNameText = null;
  
	/** Target namespace editor */
	protected Text uriText = null;

	/** Initial selection */
	protected ISelection selection = null;

	/** Initial container */
	protected IContainer container = null;
  
	/** Default file name */
	protected static String defaultFileName = Messages.getString("wizard.name.template");

	/** Default target namespace URI */
	protected static String defaultUri = Messages.getString("wizard.uri.template");


	/**
	 * Constructor
	 */
	public SchemaDocumentWizardPage(ISelection selection)
	{
		// The page name is empty; the title and description come from the message bundle.
		super("");
		setTitle(Messages.getString("wizard.page.title"));
		setDescription(Messages.getString("wizard.page.desc"));
		this.selection = selection;
		// The container is resolved once, here, before any controls exist, and nothing in this
		// class changes it afterwards.
		container = findContainer();
	}

	/**
	 * Find the best initial container
	 */
	protected IContainer findContainer()
	{
		Object selectedContainer = null;
		IContainer container = null;

		// Only a non-empty structured selection is examined; any other kind of selection falls
		// through to the workspace fallback below.
		if(selection!=null && !selection.isEmpty() && 
       (selection instanceof IStructuredSelection))
		{
			IStructuredSelection structSelection = (IStructuredSelection) selection;
			if (structSelection.size() >= 1)
			{
				Object obj = structSelection.getFirstElement();
				// Only the first element counts: a container is used as is, a file yields its
				// parent, and a non-resource element leaves the result null.
				if(obj instanceof IResource)
				{
					if(obj instanceof IContainer)
						selectedContainer = obj;
					else
						selectedContainer = ((IResource)obj).getParent();
				}        
			}
		}

		// The fallback is the workspace root, replaced by the first project when any exist; with
		// projects A and B returned in that order, A is chosen.
		if(selectedContainer==null)
		{
			selectedContainer = ResourcesPlugin.getWorkspace().getRoot();
			if(ResourcesPlugin.getWorkspace().getRoot().getProjects().length>0)
				selectedContainer = ResourcesPlugin.getWorkspace().getRoot().getProjects()[0];
		}
		// The cast holds because every path above yields a container, the root, or a project.
		container = (IContainer)selectedContainer;

		return container;
	}

	/**
	 * Just validate
	 */
	public void handleEvent(Event event)
	{
		// Any event delivered through the Listener interface reruns the full validation.
		validate();
	}

	/**
	 * Create control for wizard page
	 */
	public void createControl(Composite parent)
	{
		// This local container shadows the field of the same name; it is only the page's top-level
		// composite.
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 4;

		//-- File name
    
		Composite sep = new Composite(container, SWT.NULL);
		// An empty composite spanning both grid columns adds a blank row above the file name
		// field.
		GridLayout sep_layout = new GridLayout();
		sep_layout.marginWidth=0;
		sep.setLayout(sep_layout);
		GridData sep_gd = new GridData(GridData.FILL_HORIZONTAL);
		sep_gd.horizontalSpan = 2;			
		sep.setLayoutData(sep_gd);
    
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("wizard.schemaname.label"));
    
		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		// Each keystroke in the file name reruns validation, so the error message and the Finish
		// state track the text live.
		fileNameText.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) { validate(); }
		});

		//-- Target namespace
		Label label2 = new Label(container, SWT.NULL);
		label2.setText(Messages.getString("wizard.targetnamespace.label"));
   
		uriText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		uriText.setLayoutData(gd2);
		uriText.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) { validate(); }
		});

		//-------------------------------------------------------------------
    
		initControls();
		// initControls runs before setControl, so the page already carries a validation result
		// when it is first shown.
		setControl(container);
		fileNameText.setFocus();
	}
  
	/**
	 * Set the initial values
	 */
	private void initControls()
	{
		// setText fires the modify listeners registered in createControl, so validation also runs
		// on these assignments.
		fileNameText.setText(defaultFileName);
		uriText.setText(defaultUri);
		validate();
	}

	/**
	 * Validate all parameters
	 */
	private void validate()
	{
		// These one-element arrays act as out-parameters; the code is filled in by each check but
		// only the text is used here.
		int[]    err_code = new int[1];
		String[] err_text = new String[1];

		// Check schema name
		if(!validateFileName(err_code, err_text))
		{
			setError(err_text[0]);
			return;
		}
    	
		// Check namespace URI
		if(!validateUri(err_code, err_text))
		{
			setError(err_text[0]);
			return;
		}
    	    	    	
		//Check the container
		if(!validateContainerName(err_code, err_text))
		{
			setError(err_text[0]);
			return;
		}
    	
		//Check if resource exists
		if(!validateLocation(new Path(getContainerName()).append(getFileName()), err_code, err_text))
		{
			setError(err_text[0]);
			return;
		}    	
    	
		// Passing null clears the message and, through setError, marks the page complete.
		setError(null);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	

	/**
	 * Set the error message 
	 */
	private void setError(String errorMessage) 
	{
		setErrorMessage(errorMessage);
		// Page completion depends only on whether an error message is present.
		setPageComplete(errorMessage==null);
	}

	/**
	 * Return the container name
	 */
	public String getContainerName() 
	{
		final IPath[] path = new IPath[1];
		path[0] = null;
    	
		// syncExec blocks until the runnable has run on the UI thread, so path[0] is set before it
		// is read below.
		Display.getDefault().syncExec(new Runnable() 
		{
			public void run() 
			{
				if(container != null) path[0] = container.getFullPath();
			}
		});
    	
		if(path[0] == null)
			return null;
    	
		// An empty path string is treated the same as having no container.
		if(path[0].toString().length()==0)
			return null;
    	         
		return path[0].toString();
	}

	/**
	 * Return the target namespace URI
	 */
	public String getURI() 
	{
		final String[] res = new String[1];
		Display.getDefault().syncExec(new Runnable() 
		{
			public void run() 
			{
				res[0] = uriText.getText();
			}
		});
    	
		// Empty text becomes null, so callers never see an empty string.
		if(res[0].length() == 0) 
			return null;
		return res[0];
	}

	/**
	 * Return the schema document name
	 */
	public String getFileName() 
	{
		final String[] res = new String[1];
		Display.getDefault().syncExec(new Runnable() 
		{
			public void run() 
			{
				res[0] = fileNameText.getText();
			}
		});
    	
		if(res[0].length() == 0) 
			return null;
		return res[0];
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Internal method for validation

	protected boolean validateContainerName(int[] err_code, String[] err_text)
	{
		// A missing container gives code 1.
		String contaner_name = getContainerName();
		if(contaner_name==null)
		{
			String message = Messages.getString("wizard.contname.err.empty");
			err_code[0] = 1;
			err_text[0] = message;
			return false;
		}		
		
		IWorkspace w_root	= ResourcesPlugin.getWorkspace();
		// The container's full path is looked up from the workspace root; it must exist and be a
		// container, otherwise code 2 is returned with %name replaced by the path.
		IResource res = w_root.getRoot().findMember(new Path(contaner_name));
		if(res==null || !res.exists() || !(res instanceof IContainer))
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.contname.err.exist"), "%name", contaner_name);
			err_code[0] = 2;
			err_text[0] = message;
			return false;
		}
    	
		return true;    	
	}
  
	/**
	 * Check the schema file name
	 */
	protected boolean validateFileName(int[] err_code, String[] err_text)
	{
		String file_name = getFileName();
    	
		if (file_name==null || file_name.equals(""))
		{
			String message = Messages.getString("wizard.schemaname.err.empty");
			err_code[0] = 1;
			err_text[0] = message;
			return false;
		}		
		
		// A backslash or a forward slash gives code 3 with the same message, so the name must be a
		// single path segment.
		if(file_name.indexOf('\\')!=-1) 
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.schemaname.err.separator"), "%name", file_name);
			err_code[0] = 3;
			err_text[0] = message;
			return false;
		}
	
		if(file_name.indexOf('/')!=-1) 
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.schemaname.err.separator"), "%name", file_name);
			err_code[0] = 3;
			err_text[0] = message;
			return false;
		}		
		
		// make sure name has "xsd" extension
		
		boolean extension_ok=false;
		// Only the text after the last dot counts, compared ignoring case: "a.XSD" and ".xsd"
		// pass, while "a.xsd.bak" and "xsd" fail with code 7.
		int ix = file_name.lastIndexOf('.');
		if(ix>=0)
		{
			String ext = file_name.substring(ix+1);
			if(ext.equalsIgnoreCase("xsd"))
				extension_ok=true;
		}
				
		if(!extension_ok)
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.schemaname.err.extension"), "%name", file_name);
			err_code[0] = 7;
			err_text[0] = message;
			return false;
		}		
		
		return true;
	}

	/**
	 * Validate the URI value
	 */
	protected boolean validateUri(int[] err_code, String[] err_text)
	{
		String test_value = getURI();
		
		// An empty URI is accepted, which means the document has no target namespace.
		if(test_value==null)
			return true;
		
		// A non-empty value must pass URI.isURIString, otherwise code 8 is returned with %value
		// replaced by the text.
		if(!URI.isURIString(test_value))
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.urivalue.err"), "%value", test_value);
			err_code[0] = 8;
			err_text[0] = message;		
			return false;
		}
		
		return true;
	}


	/**
	 * Ensure that the location of the schema file 
	 * is valid.
	 */
	protected boolean validateLocation(IPath containerPath, int[] err_code, String[] err_text)
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		// The full file path is checked with the FOLDER resource type; an invalid path gives code
		// 4 and the workspace's own status message.
		IStatus result_status = workspace.validatePath(containerPath.toString(), IResource.FOLDER);
		if (!result_status.isOK())
		{
			err_code[0] = 4;
			err_text[0] = result_status.getMessage();			
			return false;
		}

		// An existing folder or file at the path gives code 2, naming only its last segment; for
		// example, "/proj/a.xsd" reports "a.xsd".
		if (workspace.getRoot().getFolder(containerPath).exists() || workspace.getRoot().getFile(containerPath).exists())
		{
			String message = Messages.setInternalVariable(Messages.getString("wizard.alreadyexist.err"), "%name", containerPath.toFile().getName());
			err_code[0] = 2;
			err_text[0] = message;			
			return false;
		}

		return true;
	}  
}
