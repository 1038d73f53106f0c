/*
 * Describes a loadable implementation: a class name, an optional ';'-separated classpath, input
 * and output mime-type lists and a category. newInstance loads the class through
 * resolveClassLoader and calls its no-argument constructor; getSharedObject caches one such
 * instance, which later loader lookups and singleton mode reuse.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;

import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.transform.TransformerFactory;

/**
 * Describes a library bundle: an implementation class, its optional
 * classpath and the mime types of the documents it reads and writes.
 */


public class MimeLibraryBundleDescriptor 
	extends AbstractDescriptor
{
	/**
	 * Known category values; the loader sets a bundle's category from its type attribute.
	 */
	public static String LIBRARY_JAXP_SAX		= "jaxp:sax";
	public static String LIBRARY_JAXP_DOM		= "jaxp:dom";
	public static String LIBRARY_JAXP_TRANSFORMER	= "jaxp:transformer";
	public static String LIBRARY_JAXP_XSLT		= "jaxp:xslt";
	public static String LIBRARY_JAXP_XPATH		= "jaxp:xpath";
	public static String LIBRARY_JAVA_JDBC		= "java:jdbc";
    public static String LIBRARY_JAXP_SAX_XMLSTUDIO	= "jaxp:sax-bundle";
    public static String LIBRARY_JAXP_RES_CONVERTOR = "jaxp:res:convertor";
	
	private String classpath;
	private String className;
	private String inputMimeTypes;
	private String outputMimeTypes;
	private String category;
    boolean singletonMode;
    /**
     * Set only by getSharedObject; newInstance never stores into it, so in singleton mode
     * newInstance returns fresh objects until getSharedObject has run once.
     */
    private Object sharedObject;
	
    public Object getSharedObject()
	{
        if (sharedObject == null)
            sharedObject = newInstance();
		return (sharedObject);
	}    
    public Object newInstance() {
        return newInstance(null);
    }
	public Object newInstance(Class c) {
        if (singletonMode && (sharedObject != null))
            return sharedObject;
        Object object = null;
        // A missing class name yields null; any load or construction failure is printed and also
        // yields null, so callers must check the result.
        if (className == null) return null;
		try {
            ClassLoader loader = resolveClassLoader(c);
			Class classObject = loader.loadClass(className);
            if (classObject == null) return null;
			object = classObject.newInstance();
		} catch(Exception ex) {
            System.out.println("The object could not be created: " + className);
			ex.printStackTrace();
			return (null);
		}
		return (object);
	}
    
    protected ClassLoader resolveClassLoader(Class readerClass) throws Exception {
        // Once a shared instance exists its loader is reused, so later instances come from the
        // same loader and the classpath is not read again.
        if (sharedObject != null)
            return (sharedObject.getClass().getClassLoader());
        // Without a classpath the loader of the given class is used, or this class's own loader
        // when none is given.
        if (classpath == null)
            return readerClass == null ? MimeLibraryBundleDescriptor.class.getClassLoader() : readerClass.getClassLoader();
        String[] elements = StringUtils.parseArray(classpath, ';', true);
        URL[] urls = new URL[elements.length];
        int i=0; int len = urls.length;
        // Each entry must be a full URL; otherwise new URL throws and newInstance returns null.
        for (; i < len; i++)
            urls[i] = new URL(elements[i]);
        // A fresh loader, parented to this class's loader, is built on every call that reaches
        // here.
        return new URLClassLoader(urls, getClass().getClassLoader());
    }
	
	public void setClassName(String cls)
	{
		className =cls;
	}
	
	public String getOutputDocumentMimeTypes()
	{
		return (outputMimeTypes);
	}
	public String getInputDocumentMimeTypes()
	{
		return (inputMimeTypes);
	}
    
    public void setSingletonMode(boolean singleton) {
        singletonMode = singleton;
    }
	
	public void setClasspath(String path)
	{
		classpath = path;
	}
	
	public void setInputDocumentMimeTypes(String mimeTypes)
	{
		inputMimeTypes = mimeTypes;
	}
	
	public void setOutputDocumentMimeTypes(String mimeTypes)
	{
		outputMimeTypes = mimeTypes;
	}
	
	public void setDescriptorCategory(String category)
	{
		this.category = category;
	}

	public String getDescriptorCategory()
	{
		return (category);
	}
	
	public String toString()	{
		StringBuffer buff = new StringBuffer(1000);
		buff.append("Library Descriptor: ");
		buff.append(" category=" + getDescriptorCategory());
		buff.append(" name=" + getDescriptorName());
		buff.append(" input=" + getInputDocumentMimeTypes());
		buff.append(" output=" + getOutputDocumentMimeTypes());
		buff.append(" class=" + className);
		buff.append(" classpath=" + classpath);
		return (buff.toString());
	}
    
    public static TransformerFactory toTransformerFactory(MimeLibraryBundleDescriptor descriptor)   
	{
        // Calling this creates the shared instance as a side effect when none exists yet.
        if ((descriptor != null) && (descriptor.getSharedObject() instanceof TransformerFactory))
            return ((TransformerFactory)descriptor.getSharedObject());
		return (null);
	}
}
