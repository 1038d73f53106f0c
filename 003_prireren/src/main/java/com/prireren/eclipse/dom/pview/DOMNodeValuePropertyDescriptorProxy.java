/*
 * Wraps a property descriptor chosen for one DOM node, keeping that node so the sheet can recover
 * it, and supplies its own category. The constructor picks the delegate from the node's kind and
 * its schema-derived value list, then attaches a simple-type validator when the delegate accepts
 * one. All other calls except getCategory and getNode are forwarded to the delegate.
 */
package com.prireren.eclipse.dom.pview;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.dom.validators.XSDSimpleTypeValidator;
import com.prireren.xmlstudio.swtutils.ValueListLabelProvider;
import com.prireren.xmlstudio.viewers.propertypage.PropertySheetEntry;
import com.prireren.xmlstudio.xml.schema.PSVISimpleTypeNodeValueListProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Node;

public class DOMNodeValuePropertyDescriptorProxy implements IPropertyDescriptor, IDOMNodePropertyDescriptor
{
	private IPropertyDescriptor delegate;
	private String category;
	private Node node;
	
	public DOMNodeValuePropertyDescriptorProxy
	(
		Node node,
		Object id,
		String displayName,
		String category
	)
	{
		this.category = category;
		this.node = node;
		this.delegate = createDelegate(node,id,displayName);
		
		if (delegate instanceof PropertyDescriptor) {
			((PropertyDescriptor)delegate)
				.setValidator(new XSDSimpleTypeValidator(node));
		}
	}
	
	protected PropertyDescriptor createDelegate(Node node, Object id, String displayName)
	{
		this.node = node;
    	// Read-only nodes and anything other than an attribute get a plain descriptor, which
    	// offers no cell editor.
    	if (
			SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(node) ||
			node.getNodeType() != Node.ATTRIBUTE_NODE
		)
    		return new PropertyDescriptor(id, displayName);
    	
    	// A non-empty value list gives a combo box and an empty but editable one gives a text
    	// field; otherwise the value is display-only.
    	ValueListLabelProvider vlp = new PSVISimpleTypeNodeValueListProvider(node);
    	if (!vlp.isEmpty())
    	return new ExtendedComboBoxPropertyDescriptor
    	(
    		id,
    		displayName,
    		vlp
    	);
    	
    	else if (vlp.isEditable())
    		return new TextPropertyDescriptor
        	(
        		id,
        		displayName
        		
        	);
    	else 
    	return new PropertyDescriptor(id,displayName);
	}
	
	
	
	public CellEditor createPropertyEditor(Composite parent)
	{
		return delegate.createPropertyEditor(parent);
	}
	
	/**
	 * Answers the category given to the constructor, not the delegate's category.
	 */
	public String getCategory()
	{
		return category;
	}
	public String getDescription()
	{
		return delegate.getDescription();
	}
	public String getDisplayName()
	{
		return delegate.getDisplayName();
	}
	public String[] getFilterFlags()
	{
		return delegate.getFilterFlags();
	}
	public Object getHelpContextIds()
	{
		return delegate.getHelpContextIds();
	}
	public Object getId()
	{
		return delegate.getId();
	}
	public ILabelProvider getLabelProvider()
	{
		return delegate.getLabelProvider();
	}
	public boolean isCompatibleWith(IPropertyDescriptor anotherProperty)
	{
		return delegate.isCompatibleWith(anotherProperty);
	}   
	
	public Node getNode()
	{
		return node;
	}  
	
	/**
	 * Resolves a selection element to a node. A Node is returned as is, and a sheet entry yields
	 * its descriptor's node when that descriptor implements IDOMNodePropertyDescriptor; anything
	 * else gives null.
	 */
	public static Node toCompartibleObject(Object element)
	{
		if (element instanceof Node)
			return (Node)element;
		
		else if (element instanceof PropertySheetEntry)
		{
			PropertySheetEntry e = (PropertySheetEntry)element;
			IPropertyDescriptor d = e.getDescriptor();
			if (d instanceof IDOMNodePropertyDescriptor)
				return ((IDOMNodePropertyDescriptor)d).getNode();
			
			return null;
		}
		
	
		
		return null;
	}
		
}
