/*
 * Resolves external entities in order. When the repository database is active, it first asks the
 * database's grammar service for a DTD. It then falls back to a wrapped resolver, and last to an
 * InputSource carrying only the given IDs.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.smartnode.xmldb.GrammarService;
import com.prireren.smartnode.xmldb.XmlRepoDatabase;
import com.prireren.xmlstudio.ide.IDERepositoryManager;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Service;

class ProxyEntityResolver implements EntityResolver
{
    private EntityResolver delegate;
    
    private String mimeType;
    
    public ProxyEntityResolver(String mimeType,EntityResolver delegate)
    {
        this.delegate=delegate;
        this.mimeType=mimeType;
    }
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    {
        // A null answer from the repository falls through to the delegate or the bare IDs below.
        if(useRepositoryAccess())
        {
            InputSource source=resolveEntityFromRepo(publicId, systemId);
            if(source!=null)
                return source;
        }

        if(delegate!=null)
            return delegate.resolveEntity(publicId,systemId);
        
        // With no delegate, the parser gets only the public and system IDs and opens the system ID
        // itself, as SAX does for such a source.
        InputSource source=new InputSource();
        source.setSystemId(systemId);
        source.setPublicId(publicId);
        return source;
    }
    
    public InputSource resolveEntityFromRepo(String publicId, String systemId) throws SAXException, IOException
    {
         XmlRepoDatabase smartNodeDatabase=IDERepositoryManager.getDefaultGlobal().getSmartNodeDatabase();
         // Checked again here, so a direct call against a missing or inactive database returns
         // null instead of failing.
         if(smartNodeDatabase==null || !smartNodeDatabase.isActive())
             return null;
         
         try 
         {
            Collection dbollection=smartNodeDatabase.getCollection("/", null, null);
            if(dbollection==null)
                return null;
            
             Service dbservice=dbollection.getService("#smartnode.collection.grammar.service", null);
             if(!(dbservice instanceof GrammarService))
                 return null;
            
            // Return the input source of a DTD  
            return ((GrammarService)dbservice).resolveDTDSource(publicId, systemId);
        }
        catch (Exception e)
        {
            // Any failure in the collection or service lookup counts as no repository match, so
            // resolveEntity falls back.
            return null;
        }                       
    }
    
    
    public boolean useRepositoryAccess()
    {
        // check for an active repository database
        XmlRepoDatabase smartNodeDatabase=IDERepositoryManager.getDefaultGlobal().getSmartNodeDatabase();
        
        if(smartNodeDatabase==null || !smartNodeDatabase.isActive())
            return false;
        
        return true;
    }
    
}
