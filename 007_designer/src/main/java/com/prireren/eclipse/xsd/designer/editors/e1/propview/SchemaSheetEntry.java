package com.prireren.eclipse.xsd.designer.editors.e1.propview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetEntry;

/**
 * Property sheet entry of the schema designer. Sources that implement IPropertySourceEx are asked
 * for the descriptors of this sheet, and read-only properties are shown greyed.
 */
public class SchemaSheetEntry extends PropertySheetEntry
{
	protected PropertySheetEntry createChildEntry()
	{
		return new SchemaSheetEntry();
	}

	protected IPropertySource getPropertySource(Object object)
	{
		IPropertySource source = super.getPropertySource(object);
		if (source instanceof IPropertySourceEx)
			return new Source((IPropertySourceEx) source);
		return source;
	}

	public Color getForeground()
	{
		IPropertyDescriptor descriptor = getDescriptor();
		if (descriptor instanceof IReadOnlyDescriptor && ((IReadOnlyDescriptor) descriptor).isReadOnly())
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		return super.getForeground();
	}

	/**
	 * Lets go of the shown objects; the entry stays usable and shows nothing.
	 */
	public void discard()
	{
		setValues(new Object[0]);
	}

	/**
	 * Hands the calls on to the source, asking it for this sheet's descriptors.
	 */
	protected static class Source implements IPropertySource
	{
		protected IPropertySourceEx source;

		protected Source(IPropertySourceEx source)
		{
			this.source = source;
		}

		public Object getEditableValue()
		{
			return source.getEditableValue();
		}

		public IPropertyDescriptor[] getPropertyDescriptors()
		{
			return source.getPropertyDescriptors(SchemaSheetEntry.class);
		}

		public Object getPropertyValue(Object id)
		{
			return source.getPropertyValue(id);
		}

		public boolean isPropertySet(Object id)
		{
			return source.isPropertySet(id);
		}

		public void resetPropertyValue(Object id)
		{
			source.resetPropertyValue(id);
		}

		public void setPropertyValue(Object id, Object value)
		{
			source.setPropertyValue(id, value);
		}
	}
}
