package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class XmlDocumentEditor2
  extends XmlDocumentEditor {
  
  public Object getAdapter(Class adapter)
  {   
  	Class IPlugableParserBundle=com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle.class;

    // The bundle is the "mime.res.parser" parameter of the mime type mapped from the editor
    // nature; any other adapter request goes to the superclass.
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
		// The inherited init runs first so that the site and input are set before the scope is
		// registered.
		super.init(site, input);
    XmlUIHelper.registerEditorScope(this,
					"com.prireren.eclipse.xmleditor.editor.XmlEditor",
            true);
  }
  
  public String getEditorNature() {
  	return "xml/*";
  }
}
