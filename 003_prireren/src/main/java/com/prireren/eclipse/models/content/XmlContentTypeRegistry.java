/*
 * Keeps the fixed set of XML content types, each an ID such as "xml/xsd" paired with a MIME type,
 * and publishes their settings into the shared MimeTypeRegistry under the "grp.resources" group.
 * The first getDefault call creates the singleton and registers wizard labels, an error-page
 * location, file-name patterns and editor IDs. Lookups then go from a file name to a MIME type
 * through that registry, and from there to a content-type ID or an editor ID. Unknown or null
 * input falls back to the generic XML type or the default XML editor, and repository URLs come
 * from the plugin's "repo/" folder.
 */
package com.prireren.eclipse.models.content;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.log.Debug;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.core.runtime.Assert;

public class XmlContentTypeRegistry
{
	
	public final static String CONTENT_ANY = "*/*";
	public final static String CONTENT_XML = "xml/*";
	public final static String CONTENT_XML_XSD = "xml/xsd";
	public final static String CONTENT_XML_XSL = "xml/xsl";
	private final static String CONTENT_XML_WSDL = "xml/wsdl";
	private final static String CONTENT_XML_HTML = "xml/html";
	private final static String CONTENT_DTD = "text/dtd";
	
	private static XmlContentTypeRegistry instance;
	
	private static XmlDocumentContentType CONTENT_TYPE_XML = 
    	new XmlDocumentContentType(CONTENT_XML,"text/xml");
	public static XmlDocumentContentType CONTENT_TYPE_XSD = 
    	new XmlDocumentContentType(CONTENT_XML_XSD,"text/xml+xsd");
	private static XmlDocumentContentType CONTENT_TYPE_XSL = 
    	new XmlDocumentContentType(CONTENT_XML_XSL,"text/xml+xsl");
	private static XmlDocumentContentType CONTENT_TYPE_DTD = 
    	new XmlDocumentContentType(CONTENT_DTD,CONTENT_DTD);
	private static XmlDocumentContentType CONTENT_TYPE_HTML = 
    	new XmlDocumentContentType(CONTENT_XML_HTML,"text/xml+html");
	/**
	 * Lookup table for getContentType, findContentType and registerContentAction; the WSDL IDs
	 * have no entry, so getContentType("xml/wsdl") returns the XML type.
	 */
	private static XmlDocumentContentType[] CONTENT_TYPES = {
			CONTENT_TYPE_XML, 
			CONTENT_TYPE_XSD, 
			CONTENT_TYPE_XSL,
    		CONTENT_TYPE_DTD,
    		CONTENT_TYPE_HTML};
	
	public static final String SLOT_XMLSTUDIO_TEMPLATES =  "xmlstudio:doc:templates";
	public static final String SLOT_XMLSTUDIO_STYLESHEET =  "xmlstudio:doc:stylesheet";
	public static final String SLOT_XMLSTUDIO_SCHEMA =     "xmlstudio:doc:schemaLocation";
	public static final String SLOT_XMLSTUDIO_DTD =        "xmlstudio:doc:dtdLocation";
	public static final String SLOT_XMLSTUDIO_NO_NAMESPACE_SCHEMA = "xmlstudio:doc:noNamespaceSchema";

	/**
	 * Parameter keys stored per MIME type in MimeTypeRegistry under the "grp.resources" group.
	 */
	public static final String MIME_RESOURCE_PARSER =            "mime.res.parser";
	public static final String MIME_RESOURCE_STYLESHEET_ERROR =  "mime.res.stylesheet:err";
	public static final String MIME_RESOURCE_SCHEMA =            "mime.res.grammar.schema";
	public static final String MIME_RESOURCE_DTD =               "mime.res.grammar.dtd";
	public static final String MIME_RESOURCE_EDITOR =            "mime.res.editor";
	public static final String MIME_RESOURCE_EDITOR_ACTIONS =    "mime.res.editor.actions";
	public static final String GUI_SHARED_IMAGES =               "editor.gui.icons";

	private static void registerMimeTypes()
	{
    	// ctypes and extensions are parallel arrays, so index 1 pairs text/xml+xsd with "xsd",
    	// whose header is read from key "xmlstudio.ide.content.wizard.xsd.header"; DTD is in
    	// neither array and gets no wizard labels.
    	XmlDocumentContentType[] ctypes = new XmlDocumentContentType[] {
    			CONTENT_TYPE_XML, 
    			CONTENT_TYPE_XSD, 
    			CONTENT_TYPE_XSL,
    			CONTENT_TYPE_HTML};
    	
    	//titles and new wizard help
    	String[] extensions = {"xml","xsd","xsl","html"};
    	for (int i=0;i<extensions.length;i++)
    	{
        	MimeTypeRegistry.getDefault().setMimeTypeParameter(
        			"grp.resources",ctypes[i].getMimeType(),
        			XmlDocumentContentType.LABEL_NEW_WIZARD_HEADER, 
        			ContentResources.getWizardHeader(extensions[i]));
        	MimeTypeRegistry.getDefault().setMimeTypeParameter(
        			"grp.resources",ctypes[i].getMimeType(),
        			XmlDocumentContentType.LABEL_NEW_WIZARD_TITLE, 
        			ContentResources.getWizardTitle(extensions[i]));
        	MimeTypeRegistry.getDefault().setMimeTypeParameter(
        			"grp.resources",ctypes[i].getMimeType(),
        			XmlDocumentContentType.LABEL_NEW_WIZARD_DESCRIPTION, 
        			ContentResources.getWizardDescription(extensions[i]));
        	
	   		 // The error-page location is the same on every pass and is stored only when
	   		 // LocationManager turns it into a non-null URI.
	   		 String url = EclipseResourceUtils.toFilePath(
	   				 XmlStudioPlugin.getDefault(),
		   				 "repo/webpages/error_xsd_report.htm");
	   		String errorFileLocaltion = LocationManager.getDefault()
	   										.getURI(url);
        	if (errorFileLocaltion!=null)
            	MimeTypeRegistry.getDefault().setMimeTypeParameter(
            			"grp.resources",ctypes[i].getMimeType(),
            			MIME_RESOURCE_STYLESHEET_ERROR, 
            			errorFileLocaltion);
    	}

    	// Maps file-name patterns to MIME types, so "a.xslt" resolves to text/xml+xsl in the
    	// lookups below.
    	MimeTypeRegistry.getDefault().registerResourceMimeType(
    	"text/xml+xsl","*.xslt");			
    	MimeTypeRegistry.getDefault().registerResourceMimeType(					
            	"text/xml+html","*.htm;*.html;*.xhtml;*.shtml");

    	//editor
    	MimeTypeRegistry.getDefault().setMimeTypeParameter(
    			"grp.resources","text/xml",
    			MIME_RESOURCE_EDITOR, 
    			"com.prireren.eclipse.xmleditor.multipage.xmleditor2");
    	    	
    	// Editor IDs read back by getEditorIDForContentType; text/xml+wsdl gets an editor here
    	// even though no content-type object exists for it.
    	MimeTypeRegistry.getDefault().setMimeTypeParameter(
    			"grp.resources","text/xml+xsd",
    			MIME_RESOURCE_EDITOR, 
    			"com.prireren.eclipse.xsd.designer.editors.e1.XSDMultiPageEditor");
    	    	
    	MimeTypeRegistry.getDefault().setMimeTypeParameter(
    			"grp.resources","text/xml+wsdl",
    			MIME_RESOURCE_EDITOR, 
    			"com.prireren.wsdl.editor.editors.WsdlEditor");
    	    	
    	MimeTypeRegistry.getDefault().setMimeTypeParameter(
    			"grp.resources","text/dtd",
    			MIME_RESOURCE_EDITOR, 
    			"com.prireren.xmlstudio.dtdeditor");
	}
	
	/**
	 * The instance is assigned before registration runs, so the registration runs only on the
	 * first call.
	 */
	public static XmlContentTypeRegistry getDefault()
	{
		if (instance == null)
		{
			instance = new XmlContentTypeRegistry();
			registerMimeTypes();
		}
		return instance;
	}
	
	public static XmlDocumentContentType getDefaultContentType()
	{
		// Called only to make sure registration has run before the XML type is handed out.
		getDefault();
		return CONTENT_TYPE_XML;
	}

	/**
	 * Linear match on ID; never returns null, because a null or unknown ID gives the XML type.
	 */
	public XmlDocumentContentType getContentType(String type)
	{
		if (type == null) return getDefaultContentType();
		for (int i=0;i<CONTENT_TYPES.length;i++)
				if (type.equals(CONTENT_TYPES[i].getID()))
							return CONTENT_TYPES[i];
		return getDefaultContentType();
	}

	public XmlDocumentContentType[] getResourcesContentTypes()
	{
		// Returns the registry's own array, so a caller writing into it changes later lookups.
		return CONTENT_TYPES;
	}

	public void registerContentAction(String type, IAction action)
	{
		// A null type attaches the action to the MIME type of every registered content type;
		// otherwise the type goes through getMimeType, so an unknown ID attaches it to text/xml.
		if (type == null)
		{
			for (int i=0;i<CONTENT_TYPES.length;i++)
		    	MimeTypeRegistry.getDefault().addMimeTypeParameterValue(
		    			"grp.resources",getMimeType(CONTENT_TYPES[i].getID()),
		    			MIME_RESOURCE_EDITOR_ACTIONS, 
		    			action);
			return;
		}
		Assert.isNotNull(action);		
		
    	MimeTypeRegistry.getDefault().addMimeTypeParameterValue(
    			"grp.resources",getMimeType(type),
    			MIME_RESOURCE_EDITOR_ACTIONS, 
    			action);
	}

	static URL getRepoBaseURL(String ctype) throws MalformedURLException
	{ 
		// A null ctype gives null; otherwise the base is "repo/<repo name>/" relative to the
		// plugin.
		if (ctype == null) return null;
		String rep = "repo/"+toRepoName(ctype)+"/" ;
		return EclipseResourceUtils.getRelatedURL(XmlStudioPlugin.getDefault(), rep, null);
	}

	static String toRepoName(String ctype)
	{
	     String relPath = CONTENT_XML.equals(ctype)?"xml":ctype.replace('/','.').replace('*','_');
		 return relPath;
	}
	
	public URL getContentTypeRelatedURL(String ctype, String relativePath)
	{
		
		// Any exception on the way is logged through Debug and turned into a null result.
		try {
			URL ctypeURL = getRepoBaseURL(ctype);
			URL relURL = new URL(ctypeURL,relativePath);
			return Platform.resolve(relURL);
		} catch (Exception e) {
			Debug.printLog(e);
			return null;
		}

	}

    public String findContentType(String name)
    {
    	String xmlType = MimeTypeRegistry.getDefault().getResourceMimeType(name);
	    if (xmlType == null) return CONTENT_XML;
    	for (int i=0;i<CONTENT_TYPES.length;i++)
    	{
    	 if (CONTENT_TYPES[i].getMimeType()!=null && CONTENT_TYPES[i].getMimeType().equals(xmlType))
    		   {
    		     return CONTENT_TYPES[i].getID(); 
    		   }//end if
    	}
    	return CONTENT_XML;
    }

    public String getEditorIDForContentType(String name)
    {
	    if (name == null)
		    return "com.prireren.eclipse.xmleditor.multipage.xmleditor2"; 
    	String xmlType = 
    		MimeTypeRegistry.getDefault().getResourceMimeType(name);
	    if (xmlType == null)
		    return "com.prireren.eclipse.xmleditor.multipage.xmleditor2"; 
	    // Uses the registry's inherited parameter lookup; if no editor ID is found, the default
	    // XML editor is returned, as it is for a null name or an unmatched one.
	    String id = 
	    	(String)MimeTypeRegistry.getDefault().getMimeTypeParameterInherited(
	    	"grp.resources",xmlType, MIME_RESOURCE_EDITOR);
	    return id==null?"com.prireren.eclipse.xmleditor.multipage.xmleditor2":id; 
    }

	
	/**
	 * Same resolution as getContentTypeRelatedURL but returns a string; only IOException, which
	 * includes MalformedURLException, is caught and returned as null.
	 */
	protected static String getRelatedURLString(String ctype,String rref)
	{
		
		String urlString=null;
		try {
			URL ctypeURL = getRepoBaseURL(ctype);
			URL relURL = new URL(ctypeURL,rref);
			relURL = Platform.resolve(relURL);
			urlString = relURL==null?null:relURL.toString();
		} catch (IOException e) {
			return null;
		}
		return urlString;
	}
	
	public String getMimeType(String type)
	{
		if (type == null) return null;
		// getContentType never returns null, so an unknown type still yields "text/xml" from the
		// XML entry.
		XmlDocumentContentType ct = getContentType(type);
		return type==null?"text/xml":ct.getMimeType();
	}

}
