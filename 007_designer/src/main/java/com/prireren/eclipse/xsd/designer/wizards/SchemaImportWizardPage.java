/*
 * Lets the user pick a schema location, load that schema, and choose how to link it into the
 * current schema (import, include or redefine) under a namespace prefix. Any change to the
 * location text runs resetFields, which drops the loaded schema, disables the mode buttons and
 * marks the page incomplete. The Load button runs loadSchema, which parses the file and rejects it
 * if it is the current schema or is already imported or included. On success, loadSchema fills in
 * the namespace and prefix fields, enables the allowed modes and marks the page complete. The
 * container selection group is given this page as a listener; handleEvent copies its selected URI
 * into the location field, which triggers the reset. The owning wizard reads the outcome through
 * getSchema, getPrefix and getImportMode.
 */
package com.prireren.eclipse.xsd.designer.wizards;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSNamespace;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.xmlstudio.ide.wizards.ResourceContainerSelectionGroup;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.InputSource;

/**
 * Wizard to import schema.
 */
public class SchemaImportWizardPage extends WizardPage implements Listener
{

	/** Fill by location of the importing schema */
	protected Text locationText = null;

	/** Target namespace to import */
	protected Text namespaceText = null;
  
	/** Prefix of the namespace */
	protected Text prefixText = null;
  
	/** Information of the schema loaded */	
	protected XSSchema loadedSchema = null;
  
	/** Load button */
	protected Button loadButton = null;
  
	/** Include schema */
	protected Button includeButton = null;

	/** Reredefine/override schema */
	protected Button redefineButton = null;
  
	/** Import schema */
	protected Button importButton = null;
  
	/** Resource container to select XSD */
	protected ResourceContainerSelectionGroup containerGroup = null;

	/** Initial resource container */
	protected IContainer container = null;

	/** Target/base schema */
	protected XSSchema currentSchema = null;
  
	/** TRUE if namespace do not have prefix */
	protected boolean noPrefix = false;



	/**
	 * Constructor
	 */
	public SchemaImportWizardPage(XSSchema currentSchema, IContainer container)
	{
		// The page name comes from the message bundle; the title is set later, in createControl.
		super(Messages.getString("page.import.label"));
		this.currentSchema = currentSchema;
		this.container = container;
		setDescription(Messages.getString("page.import.desc"));
	}

	/**
	 * Create controls for wizard page
	 */
	public void createControl(Composite parent)
	{
		Composite content = new Composite(parent, SWT.NULL);
		content.setLayout(new GridLayout());

		//-----------------------------------------------------------
		//  P1. Naming locationn
    
		Group schema_loc_group = new Group(content, SWT.NULL);
		schema_loc_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
   
		GridLayout location_layout = new GridLayout();
		location_layout.numColumns = 3;
		schema_loc_group.setLayout(location_layout);
		schema_loc_group.setText(Messages.getString("page.import.location.label"));
    
		locationText = new Text(schema_loc_group, SWT.BORDER);
		GridData locationTextData = new GridData(GridData.FILL_HORIZONTAL);
		locationText.setLayoutData(locationTextData);
    
		//-----------------------
		// Search button
             
		Button brows_button = new Button(schema_loc_group, SWT.PUSH);
		GridData brows_button_data = new GridData();
		// A fixed width hint of 61 is applied to both the Browse and Load buttons.
		brows_button_data.widthHint = 61;
		brows_button.setLayoutData(brows_button_data);
		brows_button.setText(Messages.getString("page.import.button.browse.label"));
		brows_button.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Browsing only sets the location text, and its modify listener then resets the
				// form.
				browse();  
			}
      
			public void widgetDefaultSelected(SelectionEvent e) 
			{}      
		});
    
		//-----------------------
		// Load button
    
		loadButton = new Button(schema_loc_group, SWT.PUSH);
		GridData loadButtonData = new GridData();
		loadButtonData.widthHint = 61;
		loadButton.setLayoutData(loadButtonData);
		loadButton.setText(Messages.getString("page.import.button.load.label"));
		loadButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				loadSchema();  
			}
      
			public void widgetDefaultSelected(SelectionEvent e) 
			{}      
		});
    
		//-----------------------
		// Container list
    
		containerGroup = new ResourceContainerSelectionGroup(
			schema_loc_group, 
			this, 
			false, 
			"",
			false, 
			true, 
			true, 
			null);
    
		// The group's tree is filtered to schema resources.
		containerGroup.setFilter(FileViewerFilter.getSchemaResourceFilter());
    
		// A given initial container is preselected in the group.
		if (container!=null)
			containerGroup.setSelectedContainer(container);
    
    
		GridData container_group_data = new GridData(GridData.FILL_BOTH
			| GridData.GRAB_HORIZONTAL);    
      
		// The group spans all three columns of the location grid, below the text field and the two
		// buttons.
		container_group_data.horizontalSpan = 3;
		containerGroup.setLayoutData(container_group_data);
    
    
		//-----------------------------------------------------------
		//  P2. Naming param
    
		Group schema_param_group = new Group(content, SWT.NULL);
		schema_param_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
   
		GridLayout param_layout = new GridLayout();
		// The grid has four equal-width columns: each label takes one column and each text field
		// three, and the radio buttons take 1, 1 and 2, forming a single row.
		param_layout.numColumns = 4;
		param_layout.makeColumnsEqualWidth = true;
		schema_param_group.setLayout(param_layout);
       
		//--------------------------------------
		//-- external schema specific attributes
         
		//-- TargetNamespace 
     
		Label namespaceLabel = new Label(schema_param_group, SWT.NULL);
		namespaceLabel.setText(Messages.getString("page.import.namespace.label"));    
		GridData namespaceLabelData = new GridData();
		namespaceLabel.setLayoutData(namespaceLabelData);
     
		// Read-only at first; loadSchema makes the prefix field editable only when it proposes a
		// new prefix.
		namespaceText = new Text(schema_param_group, SWT.BORDER | SWT.READ_ONLY);
		GridData namespaceData = new GridData(GridData.FILL_HORIZONTAL);
		namespaceData.horizontalSpan = 3;
		namespaceData.grabExcessHorizontalSpace = true;
		namespaceText.setLayoutData(namespaceData);
     
    
		//-- Prefix
     
		Label prefixLabel = new Label(schema_param_group, SWT.NULL);
		prefixLabel.setText(Messages.getString("page.import.prefix.label"));    
		GridData prefixLabelData = new GridData();
		prefixLabel.setLayoutData(prefixLabelData);
     
		prefixText = new Text(schema_param_group, SWT.BORDER | SWT.READ_ONLY);
		GridData prefixData = new GridData(GridData.FILL_HORIZONTAL);
		prefixData.horizontalSpan = 3;
		prefixData.grabExcessHorizontalSpace = true;
		prefixText.setLayoutData(prefixData);
       
            
		//---------------------------------------------------------
		// Import types
    
		importButton = new Button(schema_param_group, SWT.RADIO);
		GridData importButtonData = new GridData(GridData.FILL_HORIZONTAL);
		importButtonData.horizontalSpan = 1;
		importButton.setText(Messages.getString("page.import.import.label"));
		importButton.setLayoutData(importButtonData);
   
		includeButton = new Button(schema_param_group, SWT.RADIO);
		GridData includeButtonData = new GridData(GridData.FILL_HORIZONTAL);
		includeButtonData.horizontalSpan = 1;
		includeButton.setText(Messages.getString("page.import.include.label"));
		includeButton.setLayoutData(includeButtonData);
   
		redefineButton = new Button(schema_param_group, SWT.RADIO);
		GridData redefineButtonData = new GridData(GridData.FILL_HORIZONTAL);
		redefineButtonData.horizontalSpan = 2;
		redefineButton.setText(Messages.getString("page.import.redefine.label"));
		redefineButton.setLayoutData(redefineButtonData);
    
    
		// This listener is added after every widget exists because resetFields touches all of
		// them; any change to the location, including one from browse or handleEvent, discards a
		// loaded schema.
		locationText.addModifyListener
		(
			new ModifyListener()
			{
				public void modifyText(ModifyEvent me)
				{
					resetFields();
				}
			}
		);
   
    
		 // Called with null to copy the group's initially selected URI into the location field,
		 // which runs resetFields through the listener above.
		 handleEvent(null);
		
		setControl(content);
		setTitle(Messages.getString("page.import.title"));

    // The same help context is attached to both the page content and its parent.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(content, "com.prireren.axep.help.add_import_wizard_context");    
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.prireren.axep.help.add_import_wizard_context");    
	}
  
  
  
	/**
	 * Clear all fields of form
	 */
	protected void resetFields()
	{
		String schema_location = locationText.getText();
		// The loaded schema is dropped, and the page stays incomplete until the next successful
		// load.
		loadedSchema = null;
		setPageComplete(false);
    
		// Load is enabled only when the location is not blank.
		loadButton.setEnabled(schema_location.trim().length()>0);
    
		namespaceText.setText("");
		// The prefix field goes back to read-only.
		prefixText.setEditable(false);
		prefixText.setText("");
		prefixText.setEditable(false);
          
		// All three mode buttons are cleared and disabled; loadSchema re-enables the ones that
		// apply.
		importButton.setSelection(false);
		importButton.setEnabled(false);

		includeButton.setSelection(false);
		includeButton.setEnabled(false);
    
		redefineButton.setSelection(false);
		redefineButton.setEnabled(false);
	}


	/**
	 * Open the dialog to find the XML file
	 */
	protected void browse()
	{
		// The dialog is filtered by schema extensions; cancelling returns null and leaves the
		// location untouched.
		FileDialog file_dialog = new FileDialog( getShell() );
		file_dialog.setFilterExtensions(FileViewerFilter.getSchemaDocumentTypeExtensions());
		String file_name = file_dialog.open();
		if(file_name==null)
			return;
    	
		locationText.setText(file_name);
	}
  
  
	/**
	 * Get prefix, set by user
	 */
	public String getPrefix()
	{
		// noPrefix is set by loadSchema when the namespace is already declared in the current
		// schema or the loaded schema has no target namespace, and then no prefix is returned.
		if(this.noPrefix)
			return null;
    
		String prefix = prefixText.getText();
		// A blank prefix becomes null; otherwise the trimmed text is returned.
		if(prefix.trim().length()==0)
			return null;
    
		return prefix.trim();
	}

	/**
	 * Get import mode: 0 - import, 1 - include, 2 - redefine
	 */
	public int getImportMode()
	{
		// The first selected button wins, checked in the order import (0), include (1), redefine
		// (2); if none is selected, 0 is returned.
		if(importButton.getSelection())    
			return 0;
			
		if(includeButton.getSelection())   
			return 1;

		if(redefineButton.getSelection())   
			return 2;
    	    
		return 0;
	}


  
  /**
   * Return TRUE if prefix is exists
   */
	protected boolean hasPrefix(String p)
	{
    // Every namespace declaration of the current schema is scanned; null prefixes are skipped, and
    // the match is exact and case-sensitive.
    XSNamespace namespaces[] = currentSchema.getNamespaces();
    
		for(int i=0; i<namespaces.length;i++)
    {			
      String name = namespaces[i].getPrefix();
      
      if(name==null) continue;
        
      if(name.equals(p)) return true;
    }

    return false;
	}


	/**
	 * Get next free prefix for base schema  
	 */  
	protected String nextFreePrefix()
	{
		// Candidates are tried in the order "nms", "nms1", "nms2" and so on; for example, if "nms"
		// and "nms1" are taken, "nms2" is returned.
		int index = 0;
		String base = "nms";
		String result = null; 
    
		for(;;index++)
		{
      result = base;
        
			if(index!=0)
			{
        result += index;
      }
      
      if(hasPrefix(result)) continue;
      
      break;      
    }    
      
    return result;
	}


  
	/**
	 * Load and disect the schema
	 */
	protected void loadSchema()
	{
		// The typed location is resolved to a URI through LocationManager and parsed by Loader.
		InputSource is = new InputSource(LocationManager.getDefault().getURI(locationText.getText(), true));
		Loader loader = new Loader(is);
		try 
		{
			// On ModelException the message names the location and the error, is traced, and the
			// form is reset.
			loadedSchema = loader.load();
		} 
		catch (ModelException e) 
		{                    
      String msg = Messages.getString("page.import.error.can_not_load");
      msg = Messages.setInternalVariable(msg, "%name", locationText.getText());
      msg = Messages.setInternalVariable(msg, "%error", e.getMessage());
			DesignerPlugin.traceError(msg);
			resetFields();
			return;
		}



		//------------------------------------------------
		// Check schema
    
		String importSchemaLocation = loadedSchema.getSchemaLocation();   
		// currentSchema must be non-null from here on, as its location and namespaces are read.
		String currentSchemaLocation = currentSchema.getSchemaLocation();   

		// is import a current schema?
    
		if (LocationManager.getDefault().compare(importSchemaLocation,currentSchemaLocation))
		{
	    // A schema whose location matches the current schema's is rejected.
	    String msg = Messages.getString("page.import.error.import_itself");			
			DesignerPlugin.traceError(msg);
			resetFields();
			return;
		}

		String targetNamespace = loadedSchema.getTargetNamespace();
    
		// does current schema import this one?
                
		XSLink[] products = currentSchema.getImport();
		// Each existing import whose schema is resolved is checked twice: the same location is
		// rejected, and a matching target namespace is rejected too.
		for (int i = 0; i < products.length; i++) 
		{
			if (products[i].getSchema()!=null)
			{
				String loc = products[i].getSchema().getSchemaLocation();
				
				if (LocationManager.getDefault().compare(importSchemaLocation,loc))
				{
					String msg = Messages.getString("page.import.error.already_import");					
					msg = Messages.setInternalVariable(msg, "%name", loc);
					DesignerPlugin.traceError(msg);
					resetFields();
					return;
				}

				// and imports another schema with same
				// target namespace                 

				String nms = products[i].getSchema().getTargetNamespace(); 
				// Two namespaces count as matching when both are equal strings or both are null;
				// the null case uses its own message.
				if(targetNamespace!=null)
				{
					if(nms!=null && nms.equals(targetNamespace))
					{
						String msg = Messages.getString("page.import.error.already_import_tnms");
						msg = Messages.setInternalVariable(msg, "%name", loc);
						msg = Messages.setInternalVariable(msg, "%namespace", targetNamespace);
						DesignerPlugin.traceError(msg);
						resetFields();
						return;
					}           
				}
				else
				{
					if(nms==null)
					{
						String msg = Messages.getString("page.import.error.already_import_tnms_def");
						msg = Messages.setInternalVariable(msg, "%name", loc);
						DesignerPlugin.traceError(msg);
						resetFields();
						return;
					}           
				}
			}
		}

		//does base schema include this one? 
        
		XSLink[] includes = currentSchema.getInclude();
		// Includes whose schema is unresolved are skipped; one with the same location is rejected.
		for (int i = 0; i < includes.length; i++)
		{
			if (includes[i].getSchema()==null) continue;
			String loc = includes[i].getSchema().getSchemaLocation();
			if (LocationManager.getDefault().compare(importSchemaLocation,loc))
			{
				String msg = Messages.getString("page.import.error.already_include");				
				msg = Messages.setInternalVariable(msg, "%name", loc);
				DesignerPlugin.traceError(msg);
				resetFields();
				return;
			}
		}


		//----------------------------------------
		// preform import    
    
		XSNamespace[] namespaces; 
    
    // Reset NoPrefix Flag 
    
    this.noPrefix = false;

		if(targetNamespace!=null)
		{
			this.namespaceText.setText(targetNamespace);

			// Search for namespace

			namespaces = currentSchema.getNamespaces();
      
      // If the current schema already declares the target namespace, its first matching
      // declaration supplies the shown prefix (or the default label when it has none), and
      // noPrefix makes getPrefix return null.
      for(int i = 0; i<namespaces.length; i++)
        if(namespaces[i].getNamespace().equals(targetNamespace))
        {
          this.noPrefix = true;
          String prefix = namespaces[i].getPrefix();
          if(prefix==null || prefix.length()==0)
          {
            prefixText.setText(Messages.getString("page.import.default.label"));
          }
          else
            prefixText.setText(prefix);
            
          break;
        } 
		}    
		else
		{
			// A schema with no namespace shows a label instead of a namespace and takes no prefix.
			this.namespaceText.setText(Messages.getString("page.import.no_namespace.label"));      
			this.prefixText.setText("");      
      this.noPrefix = true;
		}
    
    // Otherwise the next free prefix is proposed and the field becomes editable.
    if(!this.noPrefix)
    {
      this.prefixText.setText(nextFreePrefix());
      this.prefixText.setEditable(true);
    }        

		// true selects the Import button and false selects the Include button.
		boolean import_type;

		// if the namespaces of both schemas are the same,
		// than only include is possible
        
		String curr_nms = currentSchema.getTargetNamespace ();         

		// The same target namespace, or no namespace on both sides, means include; for example,
		// current "urn:a" with loaded "urn:a" selects Include and enables only Include and
		// Redefine.
		if (targetNamespace!=null)
		{
			// When the loaded namespace is set but differs from the current one, Import is
			// selected, but nothing below enables any mode button.
			if((curr_nms!=null) && curr_nms.equals(targetNamespace))           
				import_type = false;
			else
				import_type = true;
		}
		else
		{
			if(curr_nms==null)
				import_type = false;
			else
			{
				import_type = true;           

				// A loaded schema with no namespace under a current schema that has one selects
				// Import and enables all three modes.
				importButton.setEnabled(true);              
				includeButton.setEnabled(true);
				redefineButton.setEnabled(true);
			}
		}
    
		importButton.setSelection(import_type);
		includeButton.setSelection(!import_type);
		redefineButton.setSelection(false);

		// In the include case, Include and Redefine are enabled while Import stays disabled.
		if(!import_type)
		{
			includeButton.setEnabled(true);
			redefineButton.setEnabled(true);
		}                         

    
		// Load stays disabled until the location changes again; the page can now finish.
		this.loadButton.setEnabled(false);
		setPageComplete(true);
	}

	/**
	 * Get Loaded schema
	 */
	public XSSchema getSchema()
	{
		// This is null until a load succeeds, and SchemaImportWizard.performFinish returns false
		// in that case.
		return loadedSchema;
	}
  
  
  
	/**
	 * Handler of events
	 */	
	public void handleEvent(Event event)
	{
		// The group's selected container URI replaces the location text; a null URI leaves the
		// text unchanged.
		String containerName = containerGroup.getSelectedContainerURI();
		if(containerName!=null)
			locationText.setText(containerName);
	}  
}
