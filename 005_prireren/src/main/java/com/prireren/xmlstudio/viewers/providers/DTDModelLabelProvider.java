/*
 * Chooses icons and labels for the DOM tree that DTD2DOMCollector builds from a DTD, and hands any
 * other object to the DOMModelLabelProvider default. Elements are sorted mainly by a "typ"
 * attribute in the collector's namespace and then by their local name. One shared instance is
 * created on the first getDefault call. getImage and getText test those keys in different orders,
 * so the same element can get an icon from one key and a label from the other.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.xml.xerces.dtd.DTD2DOMCollector;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;
import com.prireren.xmlstudio.ide.DTDModelImages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class DTDModelLabelProvider extends LabelProvider {

    /**
     * Default instance of the label provider
     */
    private static DTDModelLabelProvider instance = null;

    /**
     * Returns extended DTD model label provider
     *
     * @return  DTD model label provider
     */
    public static DTDModelLabelProvider getDefault() {
        if (instance == null) {
            instance = new DTDModelLabelProvider();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     */
    public Image getImage(Object element) {
        // Non-Element input, such as text nodes or null, gets its icon from the general DOM label
        // provider.
        if (!(element instanceof Element)) {
            return DOMModelLabelProvider.getDefault().getImage(element);
        }

        // The "typ" attribute is tested before the local name, so an element with typ "entity"
        // shows the entity icon whatever its local name; typ "attr" gets no icon at all.
        String exName = ((Element) element).getAttributeNS(DTD2DOMCollector.NS_ATTRIBUTE, "typ");
        if ("dtd".equals(exName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_DOCUMENT);
        }
        if ("attr".equals(exName)) {
            return null;
        }
        if ("content".equals(exName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_CONTENT);
        }
        if ("param-entity".equals(exName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_PARAM_ENTITY);
        }
        if ("entity".equals(exName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_ENTITY);
        }

        // This is reached only when "typ" matched none of the values above, for example when it is
        // absent.
        String elementName = ((Element) element).getLocalName();
        if ("content".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_CONTENT);
        }

        if ("element".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_ELEMENT);
        }
        if ("attribute".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_ATTRIBUTE);
        }
        if ("notation".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_NOTATION);
        }
        if ("entity".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_ENTITY);
        }
        if ("param-entity".equals(elementName)) {
            return DTDModelImages.getDefault().getImage(DTDModelImages.NODE_PARAM_ENTITY);
        }


        // Elements with an unknown local name get no icon.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getText(Object element) {
        // Non-Element input is labelled by the general DOM label provider.
        if (!(element instanceof Element)) {
            return DOMModelLabelProvider.getDefault().getText(element);
        }

        // Here the local name is tested first: a "content" element with typ "entity" is labelled
        // "entity", not "Entities". Under DOM an absent attribute reads as an empty string, so a
        // blank typ gives the label "content".
        if ("content".equals(((Element) element).getLocalName())) {
            String typ = ((Element) element).getAttributeNS(DTD2DOMCollector.NS_ATTRIBUTE, "typ");
            return typ != null && typ.trim().length() != 0 ? typ : "content";
        }

        // Group nodes marked by "typ" get fixed headings.
        String exName = ((Element) element).getAttributeNS(DTD2DOMCollector.NS_ATTRIBUTE, "typ");
        if ("dtd".equals(exName)) {
            return "DTD";
        }
        if ("attr".equals(exName)) {
            return "Attr";
        }
        if ("entity".equals(exName)) {
            return "Entities";
        }
        if ("param-entity".equals(exName)) {
            return "Param Entities";
        }
        if ("content".equals(exName)) {
            return "Content";
        }

        // A named declaration shows its "name" attribute, formatted by DTDInformationProvider.
        String name = ((Element) element).getAttributeNS(DTD2DOMCollector.NS_ATTRIBUTE, "name");
        if (name != null && name.length() != 0) {
            return DTDInformationProvider.getDefault().formatDTDValue(name);
        }

        // If there is no name, the qualified node name is used as the label.
        return ((Element) element).getNodeName();
    }
}
