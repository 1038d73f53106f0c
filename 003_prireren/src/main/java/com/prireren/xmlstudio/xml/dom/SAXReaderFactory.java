/*
 * Keeps one reader factory per MIME type and configures it from on-the-fly or command-validator
 * preferences. These decide whether to take a schema location from the MIME registry, whether to
 * resolve entities through the repository, and how many problems to report. parseDocument passes
 * the problem limit to the builder's error handler before parsing. afterParse parses the same
 * input again as a schema when the built document has the XSD MIME type. Preferences are read at
 * construction and again through refresh or refreshAllFactories.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.eclipse.models.dom.DOMBuilderErrorHandler;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.builder.AbstractDOMFragmentBuilder;
import com.prireren.xml.sax.AgregatedSAXHandler;
import com.prireren.xml.xerces.validator.AbstractDOMReaderFactory;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** 
 * Creates a DOM builder
 */
public  class SAXReaderFactory    extends AbstractDOMReaderFactory
{
    // Factories cache, one per MIME type
    private static Map factories=new HashMap();
	
    private String mimeType;
    
    private boolean useRepoResolver=false;
    private boolean useMimeGrammar=false;
    /**
     * Problem cap, 25 until a refresh replaces it, and 0 when on-the-fly validation is disabled.
     */
    private int maxErrors=25;
    
    
    public static SAXReaderFactory getDefault(String mimeType)
    {
        if(mimeType==null)
            mimeType="*/*";
        
        SAXReaderFactory rf=(SAXReaderFactory) factories.get(mimeType);
        if(rf!=null)
            return rf;

        rf=new SAXReaderFactory(mimeType);
        // Cached factories are never removed; refreshAllFactories is how their settings change
        // later.
        factories.put(mimeType, rf);
        return rf;
    }
    
    
    /**
     * Updates all factories. 
     */
    public static void refreshAllFactories()
    {
        Iterator factoriesIterator=factories.values().iterator();
        
        while(factoriesIterator.hasNext())
        {
            SAXReaderFactory factory=(SAXReaderFactory)factoriesIterator.next();
            // Each factory reloads its on-the-fly preferences, replacing any command-validator
            // values set since.
            factory.refresh();
        }
    }
    
	
	/**
	 * Builds a factory based on the current preferences.
	 */
	public SAXReaderFactory(String mimeType)
	{
        if(mimeType==null)
            mimeType="*/*";
	    
		this.mimeType=mimeType; 
		initialize();
	}

	/**
	 * Called when created
	 */
	protected void initialize()
	{
		refresh();
	}


	/**
	 * Refresh the preferences.
	 */
	public void refresh()
	{
	    refresh(XmlStudioPlugin.getDefault().getPreferenceStore(),"GrammarSupportPreferencePage.validator.onfly");
	}
	

	public void refresh(IPreferenceStore preferenceStore, String key)
	{
		if(preferenceStore==null)
		    return;
		
		// The command branch reads the given store and leaves maxErrors alone. The on-the-fly
		// branch reads the plugin's store whatever store is passed. Any other key changes nothing.
		if("GrammarSupportPreferencePage.validator.command".equals(key))
		{
		    useMimeGrammar=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.command.mime_grammar",mimeType, false);
		    useRepoResolver=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(preferenceStore, "GrammarSupportPreferencePage.validator.command.repo_resolver",mimeType, false);
		}
		else if("GrammarSupportPreferencePage.validator.onfly".equals(key))
		{
	        boolean enabled=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.validator.onfly.enabled",mimeType, false);
		    useMimeGrammar=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.validator.onfly.mime_grammar",mimeType, false);
		    useRepoResolver=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.validator.onfly.repo_resolver",mimeType, false);
		    maxErrors=MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsInteger(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.validator.onfly.maxerror",mimeType, false);
		    
		    // For example, enabled=false with maxerror 25 gives maxErrors=0, while the grammar and
		    // resolver flags read above still apply.
		    if(!enabled)
		        this.maxErrors=0;
		}
	}

	protected String getSchemaLocation()
	{
        if(this.useMimeGrammar)
        {
            // The location is the MIME registry's value for this MIME type under the
            // schema-location key; with useMimeGrammar off, no location is supplied.
            String resource=(String)MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:doc:schemaLocation", mimeType);
            return resource;
        }

        // by default NULL is used
	    return null;
    }

    protected String getExternalSchemaLocation()
    {
        // by default null is returned
        return null;
    }
    
    
    // OVERIDDEN


    public void parseDocument(InputSource input,XMLReader reader,ContentHandler theReader) throws SAXException, IOException
    {
        // The cap is set only when an aggregating handler holds a DOMBuilderErrorHandler; other
        // handlers parse without it.
        if(theReader instanceof AgregatedSAXHandler)
        {
            ErrorHandler eh=((AgregatedSAXHandler)theReader).getAggregatedErrorHandler();
            if(eh instanceof DOMBuilderErrorHandler)
                ((DOMBuilderErrorHandler)eh).setMaximumProblemsNumber(maxErrors);
        }
        
        super.parseDocument(input, reader, theReader);
    }

    protected void afterParse(InputSource input,ContentHandler theReader,ErrorHandler errorHandler)
    {
        // XSD parse & errors are packed with document evaluated
        Document xsdSchemaDocument=null;
        ErrorHandler eh=null;
        
        if(theReader instanceof AbstractDOMFragmentBuilder)
        {
            xsdSchemaDocument=((AbstractDOMFragmentBuilder)theReader).getDocument();
            eh=((AbstractDOMFragmentBuilder)theReader).getAggregatedErrorHandler();
            // Before any schema parse, the aggregated handler is pointed at the built document and
            // given the same cap.
            if(eh instanceof DOMBuilderErrorHandler)
            {
                ((DOMBuilderErrorHandler)eh).setCurrentNode(xsdSchemaDocument);
                ((DOMBuilderErrorHandler)eh).setMaximumProblemsNumber(this.maxErrors);
            }

            // The schema parse reports to the errorHandler argument. Its failures are swallowed
            // and printed only when document-parser tracing is on.
            if("text/xml+xsd".equals(NodeLocationUtils.getDocumentMimeType(xsdSchemaDocument)))
            {
                try
                {
                    XMLGrammarManager.getDefault().parseSchemaDocument(input,errorHandler);
                }
                catch(Exception e)
                {
                    if(!Debug.TRACE_DOCUMENT_PARSER_ERROR)
                        return;
                    e.printStackTrace();
                }
                
                return;
            }
        }
    }

    protected EntityResolver wrapEntityResolver(EntityResolver defaultResolver)
    {
        // Otherwise the default resolver becomes the fallback behind the repository lookup.
        if(!useRepoResolver)
            return defaultResolver;

        return new ProxyEntityResolver(mimeType,defaultResolver);
    }
}
