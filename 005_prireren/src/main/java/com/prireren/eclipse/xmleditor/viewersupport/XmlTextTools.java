package com.prireren.eclipse.xmleditor.viewersupport;

import com.prireren.eclipse.xmleditor.text.CommentElementScanner;
import com.prireren.eclipse.xmleditor.text.DTDTagScanner;
import com.prireren.eclipse.xmleditor.text.PIElementScanner;
import com.prireren.eclipse.xmleditor.text.XmlColorManager;
import com.prireren.eclipse.xmleditor.text.XmlPartitionScanner;
import com.prireren.eclipse.xmleditor.text.XmlScanner;
import com.prireren.eclipse.xmleditor.text.XmlTagScanner;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * 
 * Text tools collection for XML
 */
public class XmlTextTools 
{
	/** the XML color manager */
	private XmlColorManager colorManager;
	/** the partition scanner */
	private XmlPartitionScanner partitionScanner;
	/** the code scanner */
	private XmlScanner scanner;
	/** the tag scanner */
	private XmlTagScanner tagScanner;
	
	/** the declaration scanner  */
    private DTDTagScanner dtdScanner;
    
	/** the comment scanner */
	private CommentElementScanner commentScanner;

	/** the PI scanner */
	private PIElementScanner piScanner;

	/** the color preference store  */
	private IPreferenceStore preferenceStore;
	
	/** the color preference listener  */
	private PreferenceListener preferenceListener = new PreferenceListener();

	/** This list of colors indexes is common for all xml sources */
	private static final String[] COLOR_INDEXES =
	{
		"xml_tag_default",
		"xml_string_default",
		"xml_comment_default",
		"xml_entity",
		"xml_dtd_element",
		"xml_proc_instr",
		"xml_tag_namespace",
		"xml_text"
	};
	
	/**
	 * Creates the text tools for the given preference store. This
	 * constructor loads the different scanners and allocates the
	 * color manager 
	 */
	public XmlTextTools(IPreferenceStore store){
		// Registers itself on the store, so dispose must be called to remove the listener.
		super();
		
		preferenceStore = store;
		preferenceStore.addPropertyChangeListener(preferenceListener);
		
		colorManager = new XmlColorManager();
		
		// Colors are bound from the store before the scanners are built; the default tag token
		// below looks up "xml_tag_default" and needs it bound.
		for(int i=0; i<COLOR_INDEXES.length; i++)
			colorManager.bindColor(COLOR_INDEXES[i],
				preferenceStore.getString(COLOR_INDEXES[i]));
		
		partitionScanner = new XmlPartitionScanner();
		scanner = new XmlScanner(colorManager);
		
		tagScanner = new XmlTagScanner(colorManager);
		
		dtdScanner = new DTDTagScanner(colorManager);
		
		commentScanner = new CommentElementScanner(colorManager);

		piScanner = new PIElementScanner(colorManager);
		
		// The token keeps the Color object returned at this point.
		tagScanner.setDefaultReturnToken(
			new Token(new TextAttribute(
				colorManager.getColor("xml_tag_default"))));
	}
	
	/**
	 * Disposes the text tools and their color resources.
	 */
	public void dispose()
	{
		partitionScanner = null;
		scanner = null;
		tagScanner = null;
		commentScanner = null;
		dtdScanner = null;		

		if(colorManager != null){
			colorManager.dispose();
			colorManager = null;
		}
		
		// The store is non-null from construction until here, so a second dispose finds both
		// fields null and does nothing.
		if (preferenceStore != null){
			preferenceStore.removePropertyChangeListener(preferenceListener);
			preferenceStore = null;
			preferenceListener = null;
		}
	}

	/**
	 * Returns the color manager for the XML text tools.
	 * The color manager is a <code>IColorManager<code>
	 * which is an extension to <code>ISharedTextColors<code>
	 * @return color manager the color manager
	 */
	public IColorManager getColorManager()
	{
		return colorManager;
	}
	
	/**
	 * Returns the partitions scanner for this document
	 * @return the partition scanner
	 */
	protected XmlPartitionScanner getPartitionScanner()
	{
		return partitionScanner;
	}
	
	/**
	 * Creates the <code>IDocumentPartitioner<code> for the XML
	 * document sources.
	 */		
	public IDocumentPartitioner createDocumentPartitioner()
	{
		// Each call returns a new partitioner, but all of them share the one partition scanner.
		return new DefaultPartitioner(getPartitionScanner(),
			XmlPartitionScanner.XML_PARTITIONS);
	}
	
	/**
	 * @return the position categories managed by the partitioner
	 */
	public String[] getPartitionManagingPositionCategories()
	{
		// The category under which Eclipse's DefaultPartitioner keeps its partition positions.
		return new String[] {"__content_types_category"};
	}
	
	/**
	 * Re-starts the scanner to take into account the change over the preference
	 * store given in arguments.
	 * @param event the property change event, which contains the property name
	 * and the old and new values and which helps to determine if the property
	 * handled by this color manager is the requested one.
	 */
	protected void handlePreferenceChange(PropertyChangeEvent event)
	{
		// The color is rebound before the scanners are told, so they see the new value. Every
		// scanner gets every event and decides for itself whether it applies.
		XmlColorManager colorManager = (XmlColorManager)getColorManager();

		if(colorManager.isColorIndex(event.getProperty()))
			colorManager.bindColor(
				event.getProperty(), event.getNewValue());
		
		getTagScanner().adaptToPreferenceChange(colorManager, event.getProperty(), false);
		getDtdScanner().adaptToPreferenceChange(colorManager, event.getProperty(), false);
		getCommentScanner().adaptToPreferenceChange(colorManager, event.getProperty(), false);
		getScanner().adaptToPreferenceChange(colorManager, event.getProperty(), false);
		getPiScanner().adaptToPreferenceChange(colorManager, event.getProperty(), false);
	}
	
	/**
	 * Return the scanner instance bound to this viewerConfiguration/partitionning tool.
	 */
	protected XmlScanner getScanner() 
	{
		return scanner;
	}

	/** 
	 * @return the comment scanner for the current partitionnin scheme
	 */
	protected CommentElementScanner getCommentScanner()
	{
		return commentScanner;
	}

	/** 
	 * @return the XML PI scanner for the current partitionnin scheme
	 */
	protected PIElementScanner getPiScanner()
	{
		return piScanner;
	}

	/** 
	 * @return the declaration scanner for the current partitionnin scheme
	 */
	protected DTDTagScanner getDtdScanner() {
		return dtdScanner;
	}

	/** 
	 * @return the tag scanner for the current partitionnin scheme
	 */
	protected XmlTagScanner getTagScanner()
	{
		return tagScanner;
	}

	/**
	 * The color preference listener.
	 * Whenever the color preferences change, the scanners
	 * are notified by the <code>PreferenceListener</code>.
	 */
	private class PreferenceListener implements IPropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			// Delegates to the outer method so a subclass override of handlePreferenceChange also
			// receives the events.
			handlePreferenceChange(event);
		}
	}
}
