/*
 * Exposes a DOM node, normally an element, as an Eclipse property source. It lists descriptors for
 * the node's names, namespace and type, then its namespace declarations, attributes and schema
 * locations. Ids with the prefixes "#attr::/", "#nss::/" and "#sch::/" carry an attribute name, a
 * namespace key or a schema-location name after the prefix, and getPropertyValue routes on that
 * prefix once the shared id lookup has returned null. Edits go through applyPropertyValue, and
 * setPropertyValue logs its failures instead of throwing. The source field is the only mutable
 * state, and a rename replaces it.
 */
package com.prireren.eclipse.dom.pview;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.eclipse.models.dom.GrammarLocationInfo;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class DOMModelElementPropertiesSource implements IPropertySource
{
                                
	/**
	 * Display-only descriptor used for the namespace and schema-location rows; it keeps a
	 * reference to its owning source and can place itself in a category.
	 */
	static class AttributePropertyDescriptor extends PropertyDescriptor
	{
		private final DOMModelElementPropertiesSource owner;
		
  	   public AttributePropertyDescriptor(DOMModelElementPropertiesSource owner, Object id, String displayName)
   	 	{
   	 	   super(id,displayName);
   	 	   this.owner = owner;
   	 	}
   		public AttributePropertyDescriptor(DOMModelElementPropertiesSource owner, Object id, String displayName, String category)
   		{
   	 	   this(owner, id, displayName);
   	 	   setCategory(category);
   		}
	}	
	public static final IPropertyDescriptor[] EMPTY_ARRAY = new IPropertyDescriptor[0];

	public static final String PROP_ENCODING_ID = "prop.encoding";
	public static final String PROP_VERSION_ID = "prop.version";
	public static final String PROP_LOCATION_ID = "prop.location";

	/**
	 * Fixed ids for the two schema-location rows; the part after the prefix is the name passed to
	 * getLocationValue.
	 */
	public static final String PROP_SCHEMAS_SHEMA_LOCATION = "#sch::/schemaLocation";
	public static final String PROP_SCHEMAS_NONAMESPACE_SHEMA_LOCATION = "#sch::/noNamespaceSchemaLocation";
      
	
    /**
     * The node being shown; it is held as an Object and cast by getNode, so it must be a DOM Node.
     */
    private Object source;

	/**
	 * Constructor for ElementPropertiesSource.
	 */
	public DOMModelElementPropertiesSource(Object source)
	{
		super();
		this.source = source;
	}


	public Object getEditableValue()
	{
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return createPropertyDescriptors();
	}

	public Object getPropertyValue(Object id)
	{
		// A null id yields no value; every other id is cast to String below, so ids must be
		// strings.
		if (id == null) return null;
		
		Node node = getNode();
		
    	String value = DOMModelPropertyValueProvider.getDefault().getValueByID(id,node);
    	if (value != null) return value;
    	
    	if (((String)id).startsWith("#attr::/")) {
    		return getAttributeValue((String)id);
    	}
    	else
    	if (((String)id).startsWith("#nss::/")) {
    		return getNamespaceFromId((String)id);
    	}
    	else
    	if (((String)id).startsWith("#sch::/")) {
    		return getSchemaLocationValue((String)id);
    	}
    	
    	else
    	if ("prop7.type".equals(id)) {
    		// For elements, only the type is asked of the schema data; a default id falls through
    		// to the fallback.
    		return getPsviValue(id);
    	}
    	else
    	return getFallbackPropertyValue(id);
	}

	public boolean isPropertySet(Object id)
	{
		return true;
	}
	public void resetPropertyValue(Object id)
	{

	}
	/**
	 * Logs and swallows any exception from the edit, so the property sheet never sees the failure.
	 */
	public void setPropertyValue(final Object id, final Object newValue)
	{
		try {
			applyPropertyValue(id, newValue);
		}
		catch (Exception ex) {
			Debug.printLog(ex);
		}
	}
                             
	protected void applyPropertyValue(Object id, Object value)
	throws Exception
	{
		if (id != null) {
			// The attribute name follows the prefix, e.g. "#attr::/lang" edits the attribute named
			// lang; the node must be an Element.
			if (((String)id).startsWith("#attr::/"))
			{
				final String attrName = ((String)id).substring("#attr::/".length());
				Attr attr = ((Element)getNode()).getAttributeNode(attrName);
				DOMNodeUpdateProvider.getDefault().setNodeContent
				(
					attr,
					value,
					false,
					true
				);
			}
			else
			if ("prop1.name".equals(id) && value instanceof String) {
				// A rename may return a different node, which replaceNodeReference then adopts as
				// the source.
				Node newNode = DOMNodeUpdateProvider.getDefault().renameNode
				(
					getNode(), (String) value, true
				);
				replaceNodeReference(getNode(), newNode);
			}
		}
	}                          			

	protected Object getSource()
	{
		return this.source;
	}                                           

    
    /**
     * Collects the two name descriptors, the namespace and the type, in that order, leaving out
     * any the factory returns as null.
     */
    protected IPropertyDescriptor[] createDescriptors(Node node) {
    	List<IPropertyDescriptor> descriptors = new java.util.ArrayList<IPropertyDescriptor>(6);
    	
    	IPropertyDescriptor descriptor = null;
		descriptor = PropertyDescriptorFactory.getDefault()
								.createNamePropertyDescriptor(node,false);
		if (descriptor != null)
			descriptors.add(descriptor);
		
		descriptor = PropertyDescriptorFactory.getDefault()
								.createNamePropertyDescriptor(node,true);
		if (descriptor != null)
			descriptors.add(descriptor);


		descriptor = PropertyDescriptorFactory.getDefault()
				.createNamespacePropertyDescriptor(node);
		
		if (descriptor != null)
			descriptors.add(descriptor);
		
			descriptor = PropertyDescriptorFactory.getDefault()
				.createTypePropertyDescriptor(node);
		
		if (descriptor != null)
			descriptors.add(descriptor);
		
        return descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
    }
    
	protected IPropertyDescriptor[] createPropertyDescriptors()
	{		
		// The namespace list and grammar info are fetched before the element check, so both
		// providers are called even for non-element nodes.
		List namespaces = getNamespaceList();
		GrammarLocationInfo info = DOMCoreProvider.getDefault().getGrammarLocation(getNode());
		String[] locations = info == null ? StringUtils.EMPTY_ARRAY : info.getGrammarDeclarations();
		

			Node el = getNode();
			
			if(getNode().getNodeType() != Node.ELEMENT_NODE) {
				
				return createDescriptors(el);
			}
			
			NamedNodeMap map = ((Element)getNode()).getAttributes();

			IPropertyDescriptor[] nameProps = createDescriptors(el);
			
			// Counts the extra rows: one per attribute, one per namespace declaration and one per
			// grammar declaration. For example, 3 name rows, 2 attributes, 1 namespace and 1
			// grammar declaration give an array of 7.
			int count = map.getLength() + namespaces.size();
			if (info != null)
				count += info.getGrammarDeclarationCount();

			// With nothing extra to list, the name rows are returned unchanged.
			if (count == 0) return nameProps;
			
			IPropertyDescriptor[] result = new IPropertyDescriptor[nameProps.length + count];
			
			System.arraycopy(nameProps, 0, result, 0, nameProps.length);
			
			// layout: name props, namespace declarations, attributes, schema locations
			int startIdx = nameProps.length;
			int endIdx = startIdx+namespaces.size();
			
			for (int i = startIdx; i < endIdx; i++) {
				org.w3c.dom.Node node = (org.w3c.dom.Node) namespaces.get(i - startIdx);
				// The id embeds the declaration's value, a space, its prefix title and its hash
				// code; getNamespaceFromId later cuts this back to the value.
				String id = new StringBuffer().append("#nss::/")
											  .append(getUniqueInfoID(node))
											  .toString();
				
				String displayName;
				displayName = getNamespacePrefixTitle(node);
				
				result[i] = new DOMModelElementPropertiesSource.AttributePropertyDescriptor
								(
									this,
									id, 
									displayName,
									PropertyDescriptorFactory.PROP_TITLE_NAMESPACES
								);
			}
			
			startIdx = endIdx;
			endIdx = startIdx+map.getLength();
			
			for (int i = startIdx; i < endIdx; i++)
				result[i] = PropertyDescriptorFactory.getDefault()
				.createAttributeValueDescriptorForElement(map.item(i - startIdx), PropertyDescriptorFactory.PROP_TITLE_ATTRIBUTES);
			
			startIdx = endIdx;
			
			// Writes at most two schema rows, the no-namespace location and the combined schema
			// locations, each only when the grammar info reports one.
			if (locations.length > 0)
			{
				String noNamepsaceLocation = info == null ? null : info.getNoNamespaceSchemaLocation();
				if (noNamepsaceLocation != null)
					result[startIdx++] = new AttributePropertyDescriptor(this, PROP_SCHEMAS_NONAMESPACE_SHEMA_LOCATION,noNamepsaceLocation,PropertyDescriptorFactory.PROP_TITLE_SCHEMAS);

				String schemaLocation = info == null ? null : info.getAllSchemaLocations();
				if (schemaLocation != null)
					result[startIdx++] = new AttributePropertyDescriptor(this, PROP_SCHEMAS_SHEMA_LOCATION,schemaLocation,PropertyDescriptorFactory.PROP_TITLE_SCHEMAS);

			}
		
			return result;		

		
		
	}

	/**
	 * Hook for subclasses; it returns null here, so unknown ids show no value.
	 */
	protected Object getFallbackPropertyValue(Object id)
	{
		return null;
	}

    protected Node getNode()
    {
    	return (Node)source;
    }
    
    protected List getNamespaceList()
    {
    	return DOMNodeNamespaceResolverProvider.getDefault().getNodeNamespaces(getNode());
    }
    
    /**
     * Shows the factory's undefined marker rather than null when the element has no attribute of
     * that name.
     */
    protected String getAttributeValue(String id)
    {
		final String attrName = id.substring("#attr::/".length());
		
		Attr attr = ((Element)getNode()).getAttributeNode(attrName);

		return 
			attr == null
			? PropertyDescriptorFactory.PROP_TITLE_VALUE_UNDEFINED
			: attr.getValue()
			; 
    }

	protected String getNamespaceFromId(String id)
	{
		return extractNamespaceFromID(
			id.substring("#nss::/".length()));					
	}

	protected String getSchemaLocationValue(String id)
	{
		String name = id.substring("#sch::/".length());
		return DOMCoreProvider.getDefault().getGrammarLocation(getNode()).getLocationValue(name);
    }

	protected void replaceNodeReference(Node oldNode, Node newNode)
	{
		// Only a non-null node that differs from the current one replaces it; the old-node
		// argument is not consulted.
		if (newNode != null && newNode != source)
		{
			source = newNode;
		}
	}

	/**
	 * Maps the type and default ids to schema lookups on the current node; any other id gives
	 * null.
	 */
	protected String getPsviValue(Object id)
	{
		if ("prop7.type".equals(id)) {
			return PSVIInformationProvider.getDefault().getPSVITypeInformation(getNode());
		}
		else
    	if ("prop6.default".equals(id)) {
			return PSVIInformationProvider.getDefault().getDefaultValue(getNode());
		}
   		
		return null; 
	}
	
	/**
	 * For a node with value urn:a, prefix p and hash code 42, the key is "urn:a p42".
	 */
	public static String getUniqueInfoID(org.w3c.dom.Node node)
	{
		return new StringBuffer().append(node.getNodeValue())
					   .append(" ")
					   .append(DOMModelElementPropertiesSource.getNamespacePrefixTitle(node))
					   .append(node.hashCode())
					   .toString();
	}
	
	/**
	 * A missing or empty declared prefix is shown as the factory's default title.
	 */
	public static String getNamespacePrefixTitle(org.w3c.dom.Node node)
	{
		String prefix = DOMNodeNamespaceResolverProvider.getDefault().extractDeclaredPrefix(node);
		return prefix == null || prefix.length() == 0 
			   ? PropertyDescriptorFactory.PROP_TITLE_VALUE_DEFAULT         
			   : prefix;	
    }
    
	/**
	 * Keeps everything before the first space, so "urn:a p42" yields urn:a.
	 */
	public static String extractNamespaceFromID(String id)
	{
		return id.substring(0,
				id.indexOf(' '));	
	}
	

}
