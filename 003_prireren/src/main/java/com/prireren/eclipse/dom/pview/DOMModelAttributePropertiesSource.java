/*
 * Serves the properties of a single attribute node to a property sheet, reusing the element
 * source's editing, renaming and node tracking. Values are found in three steps: first the type,
 * default and required branches, then the shared id-to-DOM lookup, then the fallback. An edit
 * either rewrites the attribute content or renames the attribute, and a rename swaps the tracked
 * node so that later lookups see the renamed attribute.
 */
package com.prireren.eclipse.dom.pview;

import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.xerces.xsd.XNIUtils;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.List;

import org.apache.xerces.xs.XSObjectList;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

class DOMModelAttributePropertiesSource extends DOMModelElementPropertiesSource  {
	

	public DOMModelAttributePropertiesSource(Object source)
	{
		super(source);
	}


	/**
	 * Returns the source itself, as the element source does, so the sheet edits through this
	 * object.
	 */
	@Override
	public Object getEditableValue()
	{
		return this;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return createPropertyDescriptors();
	}

	public Object getPropertyValue(Object id)
	{
		// The required branch casts this node to Attr and reads its owner element, so the source
		// must be an attribute.
		Node node = getNode();
		
		
    	// The type, default and required ids never reach the generic lookup below, even when
    	// that returns null. Type and default are answered by getPsviValue.
    	if ("prop7.type".equals(id)) {
    		return super.getPsviValue(id);
    	}
    	else
    	if ("prop6.default".equals(id)) {
    		return super.getPsviValue(id);
    	}
    	else
    	if ("prop5.required".equals(id)) {
    		// Required belongs to the attribute use in the owner element's type; an attribute the
    		// type does not declare shows no value.
    		XSObjectList uses = PSVIInformationProvider.getDefault().getAttributeInUse(
    				PSVIInformationProvider.getDefault().getTypeDefinition(((Attr) node).getOwnerElement()));
    		// The first attribute use that matches this node decides the answer, returned as the
    		// string "true" or "false".
    		for (int i = 0; i < uses.getLength(); i++)
    			if (XNIUtils.compareNodeWithXS(node, uses.item(i)))
    				return String.valueOf(PSVIInformationProvider.getDefault().hasRequiredValue(uses.item(i)));
    		return null;
    	}
    	
    	
    	// Covers name, qualified name, namespace and value; a null here, including for an unknown
    	// id, falls through to the fallback, which returns null in the base class.
    	String value = DOMModelPropertyValueProvider.getDefault().getValueByID(id,node);
    	if (value != null) return value;
    	
		return getFallbackPropertyValue(id);
	}

	public boolean isPropertySet(Object id)
	{
		return true;
	}
	
	public void resetPropertyValue(Object id)
	{

	}

	protected boolean isNamespaceDeclaration(Node node)
	{
		return false;
	}


    /**
     * Overrides the element version and drops its attribute-prefix branch; runtime exceptions from
     * the update provider are still caught and logged by the inherited setPropertyValue.
     */
    protected void applyPropertyValue(Object id, Object value) {
		if ("prop4.value".equals(id)) {
			
			DOMNodeUpdateProvider.getDefault().setNodeContent
			(
				getNode(),
				value,
				false,
				true
			);
		}
		else
		if ("prop1.name".equals(id) && value instanceof String) {
			Node newNode = DOMNodeUpdateProvider.getDefault().renameNode
			(
				getNode(), (String) value, true
			);
			// Keeps the source pointing at the node the rename returned, so getNode answers with
			// the renamed attribute.
			replaceNodeReference(getNode(), newNode);
		}
	}        
    
    /**
     * Builds up to seven descriptors in a fixed order: the two name descriptors (flag false, then
     * true), then value, required, default, namespace and type; any the factory returns as null is
     * skipped.
     */
    protected IPropertyDescriptor[] createDescriptors(Node node) {
    	List<IPropertyDescriptor> descriptors = new java.util.ArrayList<IPropertyDescriptor>(4);
    	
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
				.createValuePropertyDescriptor(node);
		if (descriptor != null)
			descriptors.add(descriptor);

		descriptor = PropertyDescriptorFactory.getDefault()
        						.createRequiredValuePropertyDescriptor(node);
		if (descriptor != null)
			descriptors.add(descriptor);

		descriptor = PropertyDescriptorFactory.getDefault()
							.createDefaultValuePropertyDescriptor(node);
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

	protected IPropertyDescriptor[] createPropertyDescriptors() {
		return createDescriptors
			(getNode());		
	}

}
