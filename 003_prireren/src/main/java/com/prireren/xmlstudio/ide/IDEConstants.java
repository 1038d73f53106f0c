/*
 * Identifier strings for the perspective, views, actions, menu and toolbar groups, wizards and
 * editors, plus one status value. Most are built by appending a suffix to PLUGIN_PREFIX_ID, while
 * the wizard and editor IDs are written out in full.
 */
package com.prireren.xmlstudio.ide;

public final class IDEConstants {

  /**
   * This field is not final, so the IDs derived from it are not compile-time constants. They are
   * concatenated once when the class initialises, and a later change to this field leaves them
   * unchanged.
   */
  public static String PLUGIN_PREFIX_ID="com.prireren.xmlstudio";
  
  /**
   * Resolves to "com.prireren.xmlstudio.ide.mainPerspective"; like the view ID below, it is not
   * final and can be reassigned.
   */
  public static String MAIN_PERSPECTIVE_ID=PLUGIN_PREFIX_ID+".ide.mainPerspective";
  
  /**
   * Resolves to "com.prireren.xmlstudio.viewers.navigator.XMLResourceNavigator".
   */
  public static String VIEW_XML_CATALOG=PLUGIN_PREFIX_ID+".viewers.navigator.XMLResourceNavigator";
  
  
  /**
   * Action IDs append ".action." and a name to the prefix, so the validate ID below becomes
   * "com.prireren.xmlstudio.action.validate".
   */
  public static final String XML_DOCUMENT_EXPORT_CONTENT_ACTION_ID=PLUGIN_PREFIX_ID+".action.content.export";
  
  public static final String XML_VIEWER_GOHOME_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.gohome";
  
  public static final String XML_VIEWER_REFRESH_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.refresh";
  
  public static final String XML_DOCUMENT_LOAD_CONTENT_ACTION_ID=PLUGIN_PREFIX_ID+".action.content.load";
  
  /**
   * Resolves to "com.prireren.xmlstudio.viewers.XPathBuilder".
   */
  public static final String XPATH_VIEW_ID=PLUGIN_PREFIX_ID+"."+"viewers.XPathBuilder";
  
  public static final String XML_VIEWER_SET_FILTER_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.filter.dlg";  
  
  public static final String XML_VIEWER_EXPAND_ALL_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.expand.all";  
  
  public static final String XML_VIEWER_SET_LABEL_TYP_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.labeltyp.switch";  
  
  public static final String XML_VIEWER_COLLAPSE_ALL_ACTION_ID=PLUGIN_PREFIX_ID+".action.viewer.collapse.all";  
  
  public static final String XML_DOCUMENT_IMPORT_ACTION_ID=PLUGIN_PREFIX_ID+".action.import";  

  public static final String XML_DOCUMENT_EXPORT_ACTION_ID=PLUGIN_PREFIX_ID+".action.export";  
  
  public static final String XML_DOCUMENT_VALIDATE_ACTION_ID=PLUGIN_PREFIX_ID+".action.validate";  
  
  public static final String XML_DOCUMENT_CHECK_ACTION_ID=PLUGIN_PREFIX_ID+".action.check";  
  
  public static final String XML_DOCUMENT_ENCODING_ACTION_ID=PLUGIN_PREFIX_ID+".action.encoding";  
  
  public static final String XML_DOCUMENT_FORMAT_ACTION_ID=PLUGIN_PREFIX_ID+".action.format";  
  
  public static final String XML_DOCUMENT_TRANSFORM_ACTION_ID=PLUGIN_PREFIX_ID+".action.transform";  
  
  public static final String XML_DOCUMENT_CLEAR_ACTION_ID=PLUGIN_PREFIX_ID+".action.clear";  
  
  public static final String XML_DOCUMENT_CLEARALL_ACTION_ID=PLUGIN_PREFIX_ID+".action.clearAll";  
  
  public static final String XML_DOCUMENT_XPATHQUERY_ACTION_ID=PLUGIN_PREFIX_ID+".action.xpath";  
  

  /**
   * Model actions use the ".model.action." segment instead, for example
   * "com.prireren.xmlstudio.model.action.rename".
   */
  public static final String XML_MODEL_REMOVE_ALL_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.removeall";  
  public static final String XML_MODEL_SET_ATTR_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.setattr";  
  public static final String XML_MODEL_SET_REQATTR_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.setreqattr";  
  public static final String XML_MODEL_RENAME_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.rename";  
  public static final String XML_MODEL_MOVE_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.move";  
  public static final String XML_MODEL_ADD_CHILD_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.add.child";
  public static final String XML_MODEL_INSERT_SIBLING_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.add.sibling";
  public static final String XML_MODEL_INSERT_SIBLING_CONTENT_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.add.sibling.content";
  public static final String XML_MODEL_ADD_CHILD_CONTENT_ACTION_ID=PLUGIN_PREFIX_ID+".model.action.add.child.content";

  /**
   * The XML, XSD and DTD groups are bare suffixes starting with a dot. Only the WSDL group carries
   * the plugin prefix, giving "com.prireren.xmlstudio.wsdlmenu".
   */
  public static final String XML_MENU_GROUP=".xmlmenu";
  public static final String XSD_MENU_GROUP=".xsdmenu";
  public static final String DTD_MENU_GROUP=".dtdmenu";
  public static final String WSDL_MENU_GROUP=PLUGIN_PREFIX_ID+".wsdlmenu";
  public static final String XML_TOOLBAR_GROUP="#xmlgroup";

  /**
   * These sub-group names are bare words with no prefix and no leading dot, unlike the menu groups
   * above.
   */
  public static final String XML_MENU_GROUP_VALIDATION="validators";
  public static final String XML_MENU_GROUP_SETTINGS="settings";
  public static final String XML_MENU_GROUP_MODEL="model.action";
  public static final String XML_MENU_GROUP_CONVERTER="converter";
  
  /**
   * Resolves to "com.prireren.xmlstudio.action.group.schema" and, on the next line,
   * "com.prireren.xmlstudio.action.group.element".
   */
  public static final String XML_DOCUMENT_GROUP_ACTION_SCHEMA=PLUGIN_PREFIX_ID+".action.group.schema";  
  public static final String XML_DOCUMENT_GROUP_ACTION_ELEMENT=PLUGIN_PREFIX_ID+".action.group.element";

  /**
   * Wizard IDs are full literals, so they do not follow a change to PLUGIN_PREFIX_ID.
   */
  public static final String WIZARD_NEW_XML_XSD_ID="com.prireren.xmlstudio.ide.wizards.SchemaDocumentWizard";
  public static final String WIZARD_NEW_XML_ID="com.prireren.xmlstudio.ide.wizards.XmlDocumentWizard";
  public static final String WIZARD_NEW_XML_XSL_ID="com.prireren.xmlstudio.ide.wizards.XmlStylesheetWizard";

  public static final int DOCUMENT_STATUS_BIGXML=256;

  /**
   * Editor IDs are full literals as well; only the DTD editor's ID starts with the plugin prefix
   * text, while the others sit under different namespaces.
   */
  public static final String XML_EDITOR_ID="com.prireren.eclipse.xmleditor.multipage.xmleditor2";
  public static final String XSD_EDITOR_ID="com.prireren.eclipse.xsd.designer.editors.e1.XSDMultiPageEditor";
  public static final String WSDL_EDITOR_ID="com.prireren.wsdl.editor.editors.WsdlEditor";
  public static final String DTD_EDITOR_ID="com.prireren.xmlstudio.dtdeditor";

}
