package com.prireren.eclipse.xsd.designer.wizards;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.modifier.ImportDescriptor;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard to import schema
 */
public class SchemaImportWizard extends Wizard
{

	/** Wizard page */
	protected SchemaImportWizardPage page = null;

	/** Initial container of the selection */
	protected IContainer container = null;

	/** Reference to current schema */
	protected XSSchema baseSchema = null;
  
	/** Import descriptor */
	protected ImportDescriptor descriptor = null;
  
	/**
	 * Constructor
	 */
	public SchemaImportWizard(XSSchema base, IContainer container)
	{
		baseSchema = base;
		this.container = container;
	}

	/**
	 * Build the import descriptor from the page
	 */
	public boolean performFinish()
	{   
		// A null schema means nothing was loaded. Returning false keeps the wizard open.
		XSSchema loaded_schema = page.getSchema();
		if(loaded_schema==null)
			return false;       
     
		// The descriptor is created only here, after a schema was loaded.
		descriptor = new ImportDescriptor();
		descriptor.m_schemaToImport = loaded_schema;
		// The prefix may be null. Mode is 0 for import, 1 for include and 2 for redefine.
		descriptor.m_prefix = page.getPrefix();
		descriptor.m_importMode = page.getImportMode();
     
		return true;
	}


	/**
	 * Return the descriptor of the schema to import
	 * If descriptor is not NULL - created successfully
	 */
	public ImportDescriptor getDescriptor()
	{        
		return descriptor;
	}


	/**
	 * Add all pages to wizard
	 */
	public void addPages()
	{
		page = new SchemaImportWizardPage(baseSchema, container);
		addPage(page);
		setDefaultPageImageDescriptor(Images.getImageDescriptor("import_wiz.gif"));
	}

	public boolean canFinish()
	{
		return super.canFinish();
	}
}
