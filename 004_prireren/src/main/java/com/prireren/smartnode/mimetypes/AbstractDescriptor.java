/*
 * Base for the mime-type descriptors: holds a description, a unique ID and a name, and offers a
 * static check of a mime type against a delimited list of supported types.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;

public abstract class AbstractDescriptor {
    public static final String ANY_CONTENT_TYPE_MASK = "*/";
    public static final String ANY_CONTENT_SUBTYPE_MASK = "/*";
    public static final String MIME_TYPE_ANY = "*/*";

    private String description;
    protected String uniqueID;
    protected String descriptorName;
	
	public String getDescription()
	{
		return (description);
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

    public final void setUniqueID(String id) {
        uniqueID = id;
    }
    public String getUniqueID() {
        return uniqueID;        
    }

    public final String getDescriptorName()
	{
		return (descriptorName);
	}
    public final void setDescriptorName(String name)
	{
		descriptorName = name;
	}
    
    public static boolean isSupportedMimeType(String supportedMimeTypes, String mimeType, char delimeter) {
        if (supportedMimeTypes == null) return false;
        if (StringUtils.contains(supportedMimeTypes, mimeType, delimeter)) return true;
        return StringUtils.contains(supportedMimeTypes, MIME_TYPE_ANY, delimeter);
    }

}
