/*
 * Configures document validation so that grammars can be looked up in repository collections,
 * driven by per-MIME-type preferences. resetForMimeType reloads those preferences from the plugin
 * store under the path given to setConfigurationType. createGrammarPool turns the resulting flags
 * into either the default pool or a RepoGrammarPool bound to the repository database. Readers come
 * from the cached SAXReaderFactory for the MIME type.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.xerces.validator.AbstractValidatorConfiguration;
import com.prireren.xml.xerces.validator.DynamicGrammarPool;
import com.prireren.xml.xerces.validator.RepoGrammarPool;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DocumentValidatorConfiguration extends AbstractValidatorConfiguration
{

    private boolean	mixGrammars=false;
    private boolean	combineGrammars=false;
    private boolean	repoCollections=false;
    private String[]	collections=StringUtils.EMPTY_ARRAY;
    /**
     * Picks the preference branch in loadPreferences. The command-validator path selects the
     * command keys, and any other value, null included, selects the on-the-fly keys.
     */
    private String	configurationType=null;
    
    public DocumentValidatorConfiguration()
    {
        super();
    }

    
	/** 
	 * Create the SAX or DOM reader.
	 * 
	 * @return The XML reader.
	 */
	protected XMLReader createReader(String mimeType) throws SAXException
	{
		// Factories are cached per MIME type, so readers for one MIME type are built from the same
		// factory and its current settings.
		return SAXReaderFactory.getDefault(mimeType).createDOMBuilder();
	}
	
	
	public void setConfigurationType(String configurationType)
	{
	    this.configurationType=configurationType;
	}
	
	protected void resetForMimeType(String mimeType)
	{
		super.resetForMimeType(mimeType);
		// Preferences are reread on each reset, so changes in the store take effect at the next
		// reset.
		loadPreferences(XmlStudioPlugin.getDefault().getPreferenceStore(),configurationType);
	}
	
	
	protected void loadPreferences(IPreferenceStore preferenceStore,String preferencePath)
	{
	    // Clearing these first means that when repository collections are off, no flags or
	    // collections from an earlier load reach createGrammarPool.
	    mixGrammars=false;
	    combineGrammars=false;
	    collections=StringUtils.EMPTY_ARRAY;
	    
	    
	    if("GrammarSupportPreferencePage.validator.command".equals(preferencePath))
	    {
            repoCollections=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.command.repo_coll",getMimeType(), false);
            // With repository collections off, the remaining repository options are not read.
            if(!repoCollections)
                return;
            
      		combineGrammars=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.command.combine_grammars",getMimeType(), false);
    		mixGrammars=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.command.mix_grammars",getMimeType(), false);
    		collections=IDERepositoryManager.getDefaultGlobal().getRepositoryCollections(getMimeType());
	    }
	    else // on-fly
	    {
            repoCollections=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore,"GrammarSupportPreferencePage.validator.onfly.repo_coll",getMimeType(), false);
            if(!repoCollections)
                return;
            
    		combineGrammars=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.onfly.combine_grammars",getMimeType(), false);
    		mixGrammars=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.onfly.mix_grammars",getMimeType(), false);
    		collections=IDERepositoryManager.getDefaultGlobal().getRepositoryCollections(getMimeType());
	    }
    }
	
	
	protected DynamicGrammarPool createGrammarPool()
	{
	    // Uses the flags and collections from the latest loadPreferences call; without repository
	    // collections, the mix and combine flags have no effect.
	    if(!repoCollections)
	        return super.createGrammarPool();

	    
	    RepoGrammarPool grammarPool=new RepoGrammarPool();
        
	    // default usage flags
	    int usage = RepoGrammarPool.USE_REPOSITORY_FOR_DTD | RepoGrammarPool.USE_REPOSITORY_FOR_XSD; 
	    
	    // Flags are OR-ed onto the default. For example, mixGrammars alone gives 3 | 8 = 11.
	    if(combineGrammars)
	        usage |= RepoGrammarPool.USE_SCHEMA_LOCATION_HINTS;
	    if(mixGrammars)
	        usage |= RepoGrammarPool.USE_WITH_UNDEFINED_NAMESPACES;
	    
        // The pool is bound to the shared repository database and limited to the collections read
        // for this MIME type.
        grammarPool.setXmlRepoDatabase(IDERepositoryManager.getDefaultGlobal().getSmartNodeDatabase(),collections);
	   	grammarPool.setUsageFlags(usage);
	    
		
		return grammarPool;
	}
	
	
	/**
	 * Writes one line to standard output: "standard" without repository collections, otherwise the
	 * repository type, the comma-joined collections and the mix and hint flags.
	 */
	private final void printConfiguration()
	{
	    StringBuffer config=new StringBuffer(1000);
	    config.append("GrammarPool: ");
	    
	    
	    if(!repoCollections)
	    {
	        config.append(" standard");
	        System.out.println(config);
	        return;
	    }
	    
	    config.append("type=repo");
	    
	    config.append("  coll="+StringUtils.toStringArray(collections,','));
	    config.append("  mixed="+mixGrammars);
	    config.append("  hints="+combineGrammars);
	    
	    
	    System.out.println(config);
	    
	}
	
 
}
