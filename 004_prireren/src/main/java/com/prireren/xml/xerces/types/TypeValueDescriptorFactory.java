package com.prireren.xml.xerces.types;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.DataLoader;
import com.prireren.xml.dom.ext.DOMOperations;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * Creates the value descriptors of simple types, and reads the data lists that come with them.
 */
public class TypeValueDescriptorFactory
{
	private static TypeValueDescriptorFactory instance;

	/**
	 * Built-in types whose values take no CDATA sections and no entity references.
	 */
	public final List SIMPLE_TYPES_LIST = Arrays.asList(new String[]{
		"boolean", "date", "dateTime", "time", "duration", "gYear", "gYearMonth", "gMonth",
		"gMonthDay", "gDay", "QName", "NOTATION", "anyURI", "base64Binary", "hexBinary", "ID",
		"IDREF", "IDREFS", "ENTITY", "ENTITIES", "NCName", "Name", "NMTOKEN", "NMTOKENS",
		"language"});

	/** default values of the built-in types that are neither numeric nor boolean */
	private Map defaultValues = new HashMap();

	public static TypeValueDescriptorFactory getDefault()
	{
		if (instance == null)
			instance = new TypeValueDescriptorFactory();
		return instance;
	}

	protected TypeValueDescriptorFactory()
	{
		String[] defaults = {
			"date", "2000-01-01", "dateTime", "2000-01-01T00:00:00", "time", "00:00:00",
			"duration", "P0D", "gYear", "2000", "gYearMonth", "2000-01", "gMonth", "--01",
			"gMonthDay", "--01-01", "gDay", "---01", "language", "en", "anyURI", "http://",
			"base64Binary", "AA==", "hexBinary", "00", "NMTOKEN", "token", "NMTOKENS", "token",
			"Name", "name", "NCName", "name", "token", "token"};
		for (int i = 0; i < defaults.length; i += 2)
			defaultValues.put(defaults[i], defaults[i + 1]);
	}

	/**
	 * A type of the XML Schema namespace.
	 */
	public static boolean isSchemaBuiltInType(XSTypeDefinition type)
	{
		return type != null && DOMOperations.XSD_URI.equals(type.getNamespace());
	}

	/**
	 * A dynamic descriptor reads enumerations and flags from the type itself and takes its
	 * default value from the built-in type it derives from; the others describe built-in types.
	 */
	public ITypeValueDescriptor createValueDescriptor(XSSimpleTypeDefinition type, boolean dynamic)
	{
		if (type == null)
			return null;
		// a numeric type without enumeration is described by its bounds
		if (dynamic && type.getNumeric() && !type.isDefinedFacet(XSSimpleTypeDefinition.FACET_ENUMERATION))
			return new TypeValueNumericDescriptor(type);
		if (dynamic)
		{
			TypeValueDynamicDescriptor descriptor = new TypeValueDynamicDescriptor(type);
			XSTypeDefinition builtin = type;
			while (builtin != null && !isSchemaBuiltInType(builtin) && builtin != builtin.getBaseType())
				builtin = builtin.getBaseType();
			if (builtin != null && builtin != type && builtin.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
				descriptor.setDefaultValue(createValueDescriptor((XSSimpleTypeDefinition)builtin, false).getDefaultValue());
			return descriptor;
		}
		if ("boolean".equals(type.getName()))
			return new TypeValueEnumDescriptor(type, new String[]{"true", "false"});
		if (type.getNumeric())
			return new TypeValueNumericDescriptor(type);
		TypeValueBuiltinDescriptor descriptor = new TypeValueBuiltinDescriptor(type);
		descriptor.setDefaultValue((String)defaultValues.get(type.getName()));
		if (SIMPLE_TYPES_LIST.contains(type.getName()))
		{
			descriptor.setAllowed("allow.use.builtin.entities", false);
			descriptor.setAllowed("allow.use.cdata", false);
		}
		return descriptor;
	}

	/**
	 * The values of a list of plain values or String[]{value, label} pairs.
	 */
	public static List toValueArray(List valueList)
	{
		List values = new ArrayList();
		for (int i = 0; valueList != null && i < valueList.size(); i++)
		{
			String[] value = StringUtils.convertToStringArray(valueList.get(i));
			if (value.length > 0 && value[0] != null)
				values.add(value[0]);
		}
		return values;
	}

	/**
	 * The lines of a data file beside this class, or defaultValue when it cannot be read or is
	 * empty. Empty lines and lines starting with '#' are left out.
	 */
	public static String[] loadStringArray(String resourceName, String[] defaultValue)
	{
		List lines = loadStringList(resourceName);
		return lines.isEmpty() ? defaultValue : StringUtils.toStringArray(lines);
	}

	/**
	 * The lines of a data file beside this class; empty when it cannot be read.
	 */
	public static List loadStringList(String resourceName)
	{
		List lines = new ArrayList();
		InputStream stream = TypeValueDescriptorFactory.class.getResourceAsStream(resourceName);
		try
		{
			DataLoader.loadStringList(lines, stream);
		}
		catch (Exception e)
		{
			lines.clear();
		}
		finally
		{
			try
			{
				if (stream != null)
					stream.close();
			}
			catch (Exception e)
			{
			}
		}
		return lines;
	}
}
