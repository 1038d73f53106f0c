/*
 * Supplies localized strings for the content-type wizards from a resource bundle that shares this
 * class's fully qualified name. Wizard getters build a key from a fixed prefix, the type name and
 * a suffix, and missing keys come back as a marked placeholder instead of an exception.
 */
package com.prireren.eclipse.models.content;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ContentResources
{

    private static final String CONTENT_PREFIX="xmlstudio.ide.content.";
    private static final String WIZARD_PREFIX = CONTENT_PREFIX+"wizard.";
    private static final String PROP_PREFIX   = CONTENT_PREFIX+"prop.";

    private static final String  HELPID_SUFFIX = ".helpid";
    private static final String  TOOLTIP_SUFFIX = ".tooltip";
    private static final String  LABEL_SUFFIX   = ".label";
    private static final String  TITLE_SUFFIX   = ".title";

    private static final String  HEADER_SUFFIX = ".header";
    private static final String  DESCRIPTION_SUFFIX = ".description";
    private static final String  EXTENSION_SUFFIX   = ".extension";

    private static final String BUNDLE_NAME = ContentResources.class.getName();
    /**
     * Loaded once, when the class is initialized; if no bundle with this base name exists,
     * getBundle throws MissingResourceException at that point rather than on a later lookup.
     */
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Any missing key yields defaultValue, which the caller may pass as null.
     */
    public static String getString(String key,String defaultValue)
    {
        try {return RESOURCE_BUNDLE.getString(key);}
        catch (MissingResourceException e) {}
        return defaultValue;
    }
    
    /**
     * A missing key comes back as its own name wrapped in markers, for example "a.b" gives "! a.b
     * ! ", so gaps show up in the UI instead of failing.
     */
    public static String getString(String key)
    {
        return getString(key,"! "+key+" ! ");
    }
    
    public static String getWizardTooltip(String csType)
    {
        // For csType "xsd" the key is "xmlstudio.ide.content.wizard.xsd.tooltip"; a null csType
        // returns null without any bundle lookup, and the other wizard getters follow the same
        // pattern.
        return csType==null?null:getString(WIZARD_PREFIX+csType+TOOLTIP_SUFFIX);
    }
    
    public static String getWizardTitle(String csType)
    {
        return csType==null?null:getString(WIZARD_PREFIX+csType+TITLE_SUFFIX);
    }


    public static String getWizardHeader(String csType)
    {
        return csType==null?null:getString(WIZARD_PREFIX+csType+HEADER_SUFFIX);
    }
    
    public static String getWizardDescription(String csType)
    {
        return csType==null?null:getString(WIZARD_PREFIX+csType+DESCRIPTION_SUFFIX);
    }
    

    public static String getWizardExtension(String csType)
    {
        return csType==null?null:getString(WIZARD_PREFIX+csType+EXTENSION_SUFFIX);
    }


}
