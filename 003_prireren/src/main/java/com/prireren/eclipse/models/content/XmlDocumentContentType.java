/*
 * Describes one content type as an immutable pair of an ID and a MIME type, the key
 * XmlContentTypeRegistry uses in MimeTypeRegistry. It also holds the parameter keys for the
 * new-file wizard labels, and every type shares the same image and DOM label provider.
 */
package com.prireren.eclipse.models.content;

import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

public class XmlDocumentContentType
{

    /**
     * Parameter keys under which XmlContentTypeRegistry stores the wizard header, title and
     * description per MIME type.
     */
    public static final String LABEL_NEW_WIZARD_HEADER      = "content.wizard.new.header";
    public static final String LABEL_NEW_WIZARD_TITLE       = "content.wizard.new.title";
    public static final String LABEL_NEW_WIZARD_DESCRIPTION = "content.wizard.new.header.description";

    public static final IAction[] EMPTY_ACTION_ARRAY = new IAction[0];

    //properties
    public static final String PROPERTY_PRESENTATION_ERROR_PAGE_LOCATION      = "prop.ctype.pppr.error.loc";
    public static final String PROPERTY_PRESENTATION_PRECOMPILED_TEMPLATE     = "prop.ctype.pppr.template";


    
    private String id = null;
    private String mimeType;

    public XmlDocumentContentType(String id, String mimeType)
    {this.id = id; this.mimeType = mimeType;}

    public String getID()
    {
        return id;
    }

	public String getMimeType() { return mimeType; }
	/**
	 * Every content type returns the same catalog image, whatever its ID.
	 */
	public Image  getImage() {return XmlStudioActionImages.getDefault().IMG_XML_CATALOG_DEFAULT;}
	
	public ILabelProvider getContentModelLabelProvider()
	{
		return DOMModelLabelProvider.getDefault();
	}

}
