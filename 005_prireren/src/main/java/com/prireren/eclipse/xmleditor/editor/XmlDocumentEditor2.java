package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class XmlDocumentEditor2
  extends XmlDocumentEditor {
  
	static Class pluggableParserBundleClass;

  public Object getAdapter(Class adapter)
  {   
  	// The Class is loaded by name on first use and cached in a static field. A missing class
  	// surfaces as NoClassDefFoundError.
  	Class IPlugableParserBundle=(pluggableParserBundleClass == null)
    	   ? (pluggableParserBundleClass =
    	     	loadClass("com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle"))
    	   : pluggableParserBundleClass;

    // The parser bundle adapter is the parser parameter of the mime type mapped from this editor's
    // nature.
    if (IPlugableParserBundle.equals(adapter)) {
      String mimetype =
					XmlContentTypeRegistry.getDefault().getMimeType(
						getEditorNature());
			return MimeTypeRegistry.getDefault().getParameterValue(
                                            "grp.resources", mimetype,
                                            "mime.res.parser");
    }else{
      return super.getAdapter(adapter);
    }
  }
  
  public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
    XmlUIHelper.registerEditorScope(this,
					"com.prireren.eclipse.xmleditor.editor.XmlEditor",
            true);
  }
  
  public String getEditorNature() {
  	return "xml/*";
  }
    
  /**
   *	Method loadClass.
   * @param qn
   * @return Class
   */
  static Class loadClass(String qn) {
    try {
      return Class.forName(qn);
    } catch (ClassNotFoundException cnfEx) {
      throw new NoClassDefFoundError(cnfEx.getMessage());
    }
  }      
}
