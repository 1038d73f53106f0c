package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Node;

/**
 * This label provider is able to work on Node objects and String objects (MIME Type strings)
 * and is thus suitable to be applied on both typical selection objects in the Eclipse world: 
 * Node objects in a structure view or String objects (MIME Type strings).
 * The LabelProvider uses the SemanticRegistry and determines the semantic entries for GUI elements.
 * Currently these elements are:
 * <li> Icon
 * <li> Label
 * The label is resolved against the current node, the icon is loaded from the URL
 * found in the registry.
 * <p>
 * In case a Node is given instead of a MIME type string, NodeLocationUtils.resolveNodeRef(Node)
 * is used to map it to a MIME Type string.
 */

public class SemanticNodeLabelProvider extends LabelProvider {

	public final static String SLOT_GUI_ICON = "gui:icon";
	public final static String SLOT_GUI_LABEL = "gui:label";
	public final static String GROUP_GUI_SHARED_ICONS = "gui:shared:icons";
	static private SemanticNodeLabelProvider defaultProvider=null; 
	/**
	 * Cached for MIME types without a usable entry so a failed registry search or image load is
	 * not repeated; it also separates "looked up, nothing found" from the null that Map.get
	 * returns for an unseen key.
	 */
	static private final Object NO_VALUE = new Object(); 
	private Map iconCache = new HashMap(); 
	private Map labelCache = new HashMap();

	static public LabelProvider getDefault(){
		if ( defaultProvider ==null ){
			defaultProvider=new SemanticNodeLabelProvider();			
		}
		return defaultProvider;
	}

	public Image getImage( Object obj){
		if ( obj instanceof String ) return getImage( (String) obj );
		// A Node is first mapped to its MIME type string, so nodes of the same type share cache
		// entries.
		if ( obj instanceof Node   ) return getImage( NodeLocationUtils.resolveNodeRef( (Node) obj) ); 
		return null;
	}

	public String getText( Object obj){
		String mime = null;
		Node node = null;
		
		if ( obj instanceof Node ){
			node = (Node) obj;
			obj = NodeLocationUtils.resolveNodeRef( (Node) obj);
		}
		
		if ( !(obj instanceof String ) ) return null;
		mime = (String) obj;
		
		Object desc = labelCache.get( mime);
		if ( NO_VALUE==desc ) return null;
		// The cache keeps the raw label, which is resolved against the current node on every call
		// because the text can differ per node; the node is null for String input.
		if ( desc instanceof String ) return NodeLocationUtils.resolveNodeValue( node, (String) desc );

		String label = (String) MimeTypeRegistry.getDefault().getSemanticRegistry().search( SLOT_GUI_LABEL, mime);
		labelCache.put(mime, label == null ? NO_VALUE : label);		
		if ( label == null ) return null;		
		return NodeLocationUtils.resolveNodeValue( node, label );		
	}
		
	public Image getImage( String mime){
		if ( mime == null ) return null;
		
		Object img = iconCache.get( mime);
		if ( img == NO_VALUE ) return null; 
		if ( img != null ) return (Image) img;
		
		img = MimeTypeRegistry.getDefault().getSemanticRegistry().search( SLOT_GUI_ICON, mime);
		if ( img == null ) {
			iconCache.put(mime, NO_VALUE);
			return null;
		}
		
		// this part uses MimeTypeRegistry to have this cache registered with the default mime type manager 
		Image iconImg = (Image) MimeTypeRegistry.getDefault().getParameterValue( GROUP_GUI_SHARED_ICONS, null, (String) img);
		if ( iconImg != null ){
			iconCache.put(mime, iconImg );
			return iconImg;
		}

		try {
			ImageDescriptor desc = ImageDescriptor.createFromURL( new URL((String) img));
			Image imgObj = desc.createImage(false);
			// A missing or uncreatable image is cached as NO_VALUE, so this MIME type gets no icon
			// until the cache is rebuilt.
			if ( imgObj == null || desc ==  ImageDescriptor.getMissingImageDescriptor() ){
				iconCache.put(mime, NO_VALUE);
				return null;				
			}
			MimeTypeRegistry.getDefault().setMimeTypeParameter( GROUP_GUI_SHARED_ICONS, null, (String) img, imgObj);
			iconCache.put(mime, imgObj);
			return imgObj;
		} catch (Exception e) {
			// A malformed URL or a load failure is cached the same way and not retried.
			iconCache.put(mime, NO_VALUE);
			return null;
		}				
	}
}
