/*
 * Builds the tree (outline) edit part for a model component. A collapsed component shows a single
 * "#DUMMY" placeholder child when it has children, which keeps the tree expandable without loading
 * them. resetDummy switches to the real, filtered children. Property events refresh the node
 * except while the part itself is updating the model, and property-sheet requests are forwarded to
 * the graphical part registered for the same model.
 */
package com.prireren.eclipse.xsd.designer.parts.p1;

import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertySource;

public class ComponentTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener
{
	protected ModelComponent component = null;
	protected SchemaGraphicalEditor		editor = null;
	/**
	 * Starts true for components that are not expanded; once cleared by resetDummy it is never set
	 * back.
	 */
	protected boolean showDummy			= true;
	protected DummyModelComponent		dummy = null;
	protected ArrayList dummyChildren	= null;
	/**
	 * True only while component.update runs, so property events fired by that update are ignored.
	 */
	protected boolean updating			= false;
	protected ArrayList childList		= new ArrayList();

	public ComponentTreeEditPart(ComponentTreeEditPart parent, ModelComponent component)
	{
		super();
		this.component = component;
		setModel(this.component);
		setParent(parent);
		showDummy = !this.component.getExpanded();
	}

	public void setEditor(SchemaGraphicalEditor editor)
	{
		this.editor	= editor;
	}

	
	public void resetDummy()
	{
		if (!showDummy)
			return;
		showDummy = false;
		refreshChildren();
	}

	protected List getModelChildren()
	{
		if (!showDummy)
		{
			// The finally block clears the flag even if the update throws, so later events are not
			// suppressed forever.
			updating = true;
			
			try
			{
				if (!component.getUpdated())
					component.update(true);
			}
			finally
			{
				updating = false;
			}
			
			childList.clear();
			childList.addAll(this.component.getChildren());

			int i = 0;
			ModelComponent child;
			
			// Drops each child for which getFiltredStandardType is true; the index advances only
			// when nothing was removed, because removal shifts later entries down.
			while (i < childList.size())
			{
				if (component.getFiltredStandardType(child = (ModelComponent) childList.get(i)))
					childList.remove(i);
				else
					i++;
			}
			return childList;
		}
		else
		{
			if (component.getChildPresent())
			{
				// The placeholder list is created once and reused, so the same dummy model object
				// is returned each time.
				if (dummyChildren == null)
				{
					dummyChildren = new ArrayList();
					dummyChildren.add(new DummyModelComponent(this));
				}
				return dummyChildren;
			}
			else
				return Collections.EMPTY_LIST;
		}
	}
	
	protected Image getImage()
	{
		return component.getImageInternal();
	}

	protected String getText()
	{			
		String text = component.getText();

		if (text == null)
		{
			text = "";
		}

		return text;
	}

	public String toString()
	{
		return "CTEP" + getModel().getClass();
	}

	public Object getModel()
	{
		return this.component;
	}

	public Object getAdapter(Class key)
	{
		if (editor != null)
		{
			if (IPropertySource.class == key)
			{
				Object result;
				
				// Reusing the graphical part as the property source makes the outline and the
				// diagram show the same descriptors.
				if (((result = editor.getActiveViewer().getEditPartRegistry().get(getModel())) != null) &&
					(result instanceof IPropertySource))
				{
					return result;
				}
			}
		}
		return super.getAdapter(key);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if (updating)
			return;
		
		String prop = event.getPropertyName();
		if ("Children".equals(prop))
		{
			refreshChildren();
			refreshVisuals();
		}
		else
		if ("ChildrenInternal".equals(prop))
		{
			refreshChildren();
			refreshVisuals();
		}
		else
		if ("Refresh".equals(prop))
		{
			refreshChildren();
			refreshVisuals();
		}
		else
		if ("Reveal".equals(prop))
		{
			getViewer().reveal(this);
		}
	}

	public void activate()
	{
		super.activate();
		this.component.addPropertyChangeListener(this);
	}

	public void deactivate()
	{
		// The listener is removed before the superclass deactivates, the reverse of the order in
		// activate.
		this.component.removePropertyChangeListener(this);
		super.deactivate();
	}

	/**
	 * Parent and schema both come from the owning component's object, so the placeholder sits in
	 * the same schema.
	 */
	protected class DummyObject implements XSObject
	{
		public XSObject getParent()
		{
			return component.getObject();
		}

		public XSSchema getShema()
		{
			return component.getObject().getShema();
		}

	}
	
	protected static class DummyModelComponent extends ModelComponent
	{
		private final ComponentTreeEditPart owner;

		protected DummyModelComponent(ComponentTreeEditPart owner)
		{
			super(owner.component, owner.new DummyObject());
			this.owner = owner;
		}
		
		public int getID()
		{
			// Placeholder components report ID -1 and the text "#DUMMY", with no image.
			return -1;
		}
	
		public Image getImageInternal()
		{
			return null;
		}
	
		public Image getImage()
		{
			return null;
		}
	
		public String getText()
		{
			return "#DUMMY";
		}
	}

}
