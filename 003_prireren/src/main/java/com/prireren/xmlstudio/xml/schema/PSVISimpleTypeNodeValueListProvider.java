/*
 * Supplies the value choices for a node or a simple type, taken from the schema through
 * PSVIInformationProvider. The values gathered by collectValues are stored once at construction;
 * getValues turns them into display strings and getText maps a stored value to its label. The
 * provider stays editable when no type is found or when the type yields no enumeration.
 */
package com.prireren.xmlstudio.xml.schema;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.xerces.types.TypeValueDescriptorFactory;
import com.prireren.xmlstudio.swtutils.ValueListLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.w3c.dom.Node;

public class PSVISimpleTypeNodeValueListProvider extends ValueListLabelProvider
{
	private List		valueList	= Collections.EMPTY_LIST;

	public PSVISimpleTypeNodeValueListProvider(Node source)
	{
		super(EMPTY_ARRAY);
		loadFromNode(source);
	}

	public PSVISimpleTypeNodeValueListProvider(XSSimpleTypeDefinition simpleTypeDefinition)
	{
		super(EMPTY_ARRAY);
		loadValues(simpleTypeDefinition, null);
	}
	
	private void loadFromNode(Node node)
	{
		loadValues(PSVIInformationProvider.getDefault().getSimpleTypeDefinition(node), node);
	}
	
	private void loadValues(XSSimpleTypeDefinition typeDefinition, Node node)
	{
		// Without a type there is nothing to offer, so the field keeps its empty list and free
		// input is allowed.
		if (typeDefinition == null)
		{
			// empty value list
			setEditable(true);
			return;
		}
		List valuesList = new ArrayList(20);
		collectValues(typeDefinition, node, new ArrayList(5), valuesList);
		this.valueList = valuesList;
	}

	protected void collectValues(XSSimpleTypeDefinition typeDefinition, Node source, List visited, List valuesList)
	{
		if (typeDefinition == null)
		{
			return;
		}
		boolean useEnumeration = false;
		ArrayList values = new ArrayList();
		// Whatever values the provider puts into the list are kept even when it reports no
		// enumeration; editability is OR-ed in, so once set true it stays true.
		if (PSVIInformationProvider.getDefault().collectSimpleTypeValueEnum(typeDefinition, values, false))
		{
			useEnumeration = true;
		}
		valuesList.addAll(values);
		setEditable(isEditable() || !useEnumeration);
	}

	public boolean isEmpty()
	{
		return (valueList == null) || valueList.isEmpty();
	}

	public String[] getValues()
	{
		return StringUtils.toStringArray(TypeValueDescriptorFactory.toValueArray(valueList));
	}

	public String getText(Object element)
	{
		if (valueList == null || element == null)
		{
			return super.getText(element);
		}
		// Each stored entry becomes a string array read as value then label: for ["en", "English"]
		// and element "en" the result is "English"; for ["en", null] or ["en"] it is "en"; empty
		// entries are skipped and unmatched elements fall back to the superclass.
		for (int i = 0; i < valueList.size(); i++)
		{
			String[] values = StringUtils.convertToStringArray(valueList.get(i));
			if (values.length == 0)
			{
				continue;
			}
			if (element.equals(values[0]))
			{
				return values.length > 1 ? (values[1] != null ? values[1] : values[0]) : values[0];
			}
		}
		return super.getText(element);
	}
}
