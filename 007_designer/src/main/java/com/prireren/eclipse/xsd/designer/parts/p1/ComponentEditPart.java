/*
 * Connects each schema model component to a GEF graphical edit part. The part builds the matching
 * figure, mirrors selection and model property events onto that figure, and hit-tests mouse
 * selections from the top-level part down. It is also the property-sheet source:
 * getPropertyDescriptors(Class) turns the editor's Modifier operations into property objects kept
 * in the properties map. getPropertyValue and setPropertyValue then look those objects up by
 * descriptor id, so a descriptor build must happen before any value access. The static
 * performFigureRefresh re-lays out a figure chain, and the "Children" and "Refresh" model events
 * call it.
 */
package com.prireren.eclipse.xsd.designer.parts.p1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.Navigator;
import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.eclipse.xsd.designer.editors.e1.ScrollingGraphicalViewerEx;
import com.prireren.eclipse.xsd.designer.editors.e1.propview.IPropertySourceEx;
import com.prireren.eclipse.xsd.designer.model.m1.Any;
import com.prireren.eclipse.xsd.designer.model.m1.AnyAttribute;
import com.prireren.eclipse.xsd.designer.model.m1.Attribute;
import com.prireren.eclipse.xsd.designer.model.m1.AttributeGroup;
import com.prireren.eclipse.xsd.designer.model.m1.ComplexType;
import com.prireren.eclipse.xsd.designer.model.m1.Element;
import com.prireren.eclipse.xsd.designer.model.m1.Facet;
import com.prireren.eclipse.xsd.designer.model.m1.Group;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.ModelGroup;
import com.prireren.eclipse.xsd.designer.model.m1.Notation;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.model.m1.SchemaLink;
import com.prireren.eclipse.xsd.designer.model.m1.SimpleType;
import com.prireren.eclipse.xsd.designer.parts.p1.property.Abstract;
import com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationProperty;
import com.prireren.eclipse.xsd.designer.parts.p1.property.EnumProperty;
import com.prireren.eclipse.xsd.designer.parts.p1.property.MemberProperty;
import com.prireren.eclipse.xsd.designer.parts.p1.property.ReferenceProperty;
import com.prireren.eclipse.xsd.designer.parts.p1.property.TextProperty;
import com.prireren.eclipse.xsd.designer.view.ComplexComponent;
import com.prireren.eclipse.xsd.designer.view.Component;
import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.eclipse.xsd.designer.view.SimpleComponent;
import com.prireren.schema.modifier.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ComponentEditPart
	extends AbstractGraphicalEditPart
	implements EditPartListener, PropertyChangeListener, IPropertySourceEx
{
	/**
	 * Model object this part shows; it is also passed to setModel and supplies children and the
	 * figure kind.
	 */
	protected ModelComponent	component		= null;
	/**
	 * Only the editor stored on the top-level part is consulted when property descriptors are
	 * built.
	 */
	protected SchemaGraphicalEditor	editor			= null;
	protected final static
		IPropertyDescriptor[]	EMPTY_DESCRIPTORS	= new IPropertyDescriptor[0];
	/**
	 * Static, so one vector is shared by every instance; each descriptor build clears it.
	 */
	protected static Vector	pending = new Vector();
	/**
	 * Modifier and navigator are taken from the top-level part's editor on each descriptor build.
	 */
	protected Modifier		modifier = null;
	protected Navigator		navigator = null;
	/**
	 * Descriptor id to property object, rebuilt from scratch by every
	 * getPropertyDescriptors(Class) call.
	 */
	protected HashMap		properties = new HashMap();

	/**
	 * Fixed choices offered by the text property built for the "maxOccurs" and "namespace"
	 * operations.
	 */
	protected final static String[]	UNBOUNDED_VALUES = { "unbounded" };
    protected final static String[]	NAMESPACE_VALUES = { "##any", "##local", "##other", "##targetNamespace" };
    
	public ComponentEditPart(ComponentEditPart parent, ModelComponent component)
	{
		super();
		this.component = component;

		// Parent and model are set at construction, so getParentComponent already works when
		// createFigure runs.
		setParent(parent);
		setModel(this.component);
	}
	
	public void setEditor(SchemaGraphicalEditor editor)
	{
		this.editor = editor;
	}

	public SchemaGraphicalEditor getEditor()
	{
		return this.editor;
	}

	public ModelComponent getComponent()
	{
		return this.component;
	}

	public void activate()
	{
		// Guarding both ways keeps the model listener registered at most once per activation.
		if (isActive())
			return;
		super.activate();
		getComponent().addPropertyChangeListener(this);

		// Listening to itself is what routes GEF selection changes into selectedStateChanged.
		addEditPartListener(this);
	}

	public void deactivate()
	{
		if (!isActive())
			return;
		super.deactivate();
		getComponent().removePropertyChangeListener(this);
	}

	protected IFigure createFigure()
	{
		IFigure parentFigure = null;
		// Figure constructors that take a parent receive the parent part's figure, or null for a
		// part with no ComponentEditPart parent.
		if ((getParentComponent() != null))
			parentFigure = getParentComponent().getFigure();
		return createFigure(parentFigure, this);
	}

	/**
	 * Picks the figure class from the component ID; where one ID covers two model classes,
	 * instanceof decides. An ID with no case yields null.
	 */
	public static IFigure createFigure(IFigure parent, ComponentEditPart editPart)
	{
		switch (editPart.component.getID())
		{
			case ModelComponent.XT_SIMPLE_TYPE:
				return new SimpleComponent(parent, (SimpleType) editPart.component);

			case ModelComponent.XT_COMPLEX_TYPE:
				return new SimpleComponent(parent, (ComplexType) editPart.component);

			case ModelComponent.XT_ELEMENT:
				if (editPart.component instanceof Element)
					return new ComplexComponent((Element) editPart.component);
				return new ComplexComponent((Any) editPart.component);

			case ModelComponent.XT_ATTRIBUTE:
				if (editPart.component instanceof Attribute)
					return new SimpleComponent((Attribute) editPart.component);
				return new SimpleComponent((AnyAttribute) editPart.component);

			case ModelComponent.XT_LINK:
				if (editPart.component instanceof SchemaLink)
					return new SimpleComponent((SchemaLink) editPart.component);
				return new SimpleComponent((Notation) editPart.component);
			
			case ModelComponent.XT_FACET:
				return new SimpleComponent((Facet) editPart.component);

			case ModelComponent.XT_MODEL_GROUP:
				if (editPart.component instanceof ModelGroup)
					return new ComplexComponent((ModelGroup) editPart.component);
				return new ComplexComponent((Group) editPart.component);
			
			case ModelComponent.XT_ATTR_GROUP:
				return new SimpleComponent((AttributeGroup) editPart.component);

			case ModelComponent.XT_ROOT:
				return new SchemaComponent(editPart, (Schema) editPart.component);
		}
		return null;
	}
	
	public static void performFigureRefresh(IFigure figure)
	{
		// Invalidates the figure, then lays out each figure on the way up until it reaches a
		// figure whose parent is missing or has no layout manager. That top figure must be a
		// SchemaComponent or a Component, otherwise the cast below fails. The top figure's root
		// schema figure has its cached parameters invalidated before the final layout, update and
		// repaint.
		figure.invalidate();

		IFigure parent;

		// Lay out each figure up the chain while its parent has a layout manager
		while (((parent = figure.getParent()) != null) && (parent.getLayoutManager() != null))
		{
			figure.getLayoutManager().layout(figure);
			
			figure = parent;
		}

		SchemaComponent schemaComponent = null;
		
		if (figure instanceof SchemaComponent)
			schemaComponent = (SchemaComponent) figure;
		else
			schemaComponent = ((Component) figure).getRoot();

		if (schemaComponent != null)
			schemaComponent.invalidateAllParams();
			

        // The top figure is laid out once more here because the loop stops before laying it out.
        figure.getLayoutManager().layout(figure);

		figure.getLayoutManager().invalidate();
		figure.getUpdateManager().performUpdate();
		figure.repaint();
	}
	

	public void propertyChange(PropertyChangeEvent event)
	{
		String prop = event.getPropertyName();
		// "Children" reloads the child parts and relayouts the figures, "ChildrenInternal" only
		// reloads the children, "Refresh" only relayouts, and "Reveal" scrolls this part into
		// view. Any other property name is ignored.
		if ("Children".equals(prop))
		{
			refreshChildren();
		    performFigureRefresh(getFigure());
		}
		else
		if ("ChildrenInternal".equals(prop))
		{
			refreshChildren();
		}
		else
		if ("Refresh".equals(prop))
		{
			performFigureRefresh(getFigure());
		}
		else
		if ("Reveal".equals(prop))
		{
			getViewer().reveal(this);
		}
	}

	protected void createEditPolicies() {
	}

	public void childAdded(EditPart editPart, int i)
	{
	}

	public void partActivated(EditPart editPart)
	{
	}

	public void partDeactivated(EditPart editPart)
	{
	}

	public void removingChild(EditPart editPart, int i)
	{
	}

	/**
	 * Any selection state other than none, primary or secondary, marks the figure as selected.
	 */
	public void selectedStateChanged(EditPart editPart)
	{
		IFigure figureme = getFigure();

		if (figureme != null)
		{
			if (figureme instanceof Component)
			{
				((Component) figureme).setSelected(getSelected() != SELECTED_NONE);
				figureme.repaint();
			}
			else
			if (figureme instanceof SchemaComponent)
			{
				((SchemaComponent) figureme).setSelected(getSelected() != SELECTED_NONE);
				figureme.repaint();
			}
		}
	}

	protected List getModelChildren()
	{
		return this.component.getChildren();
	}

	public ComponentEditPart getParentComponent()
	{
		EditPart parent = super.getParent(); 
		if (parent instanceof ComponentEditPart)
		{
			return (ComponentEditPart) parent;
		}
		return null;
	}

	/**
	 * Climbs while the parent is a ComponentEditPart, so the result is never null; a part without
	 * such a parent returns itself.
	 */
	public ComponentEditPart getTopLevelComponent()
	{
		ComponentEditPart p = this;

		while (p.getParent() instanceof ComponentEditPart)
			p = (ComponentEditPart) p.getParent();

		return p;
	}
	
	public EditPart getTargetEditPart(Request request)
	{
		// Non-selection requests and keyboard selections, which report button 0, target this part
		// directly.
		if (!(request instanceof SelectionRequest))
			return this;

		SelectionRequest sr = (SelectionRequest) request;

		// Keyboard request
		if (sr.getLastButtonPressed() == 0)
			return this;

		ScrollingGraphicalViewerEx viewer = (ScrollingGraphicalViewerEx) getViewer();
		ComponentEditPart p;
		// The location is copied so converting it to canvas coordinates does not change the
		// request.
		Point pt = sr.getLocation().getCopy();

		viewer.toCanvas(pt);

		// Hit-test from the top-level part down
		if ((p = getTopLevelComponent()) != null)
		{
			return p.findEditPartAt(pt.x, pt.y);
		}
		return this;
	}

	/**
	 * Searches depth first and asks the children before this part, so the innermost visible figure
	 * under the point wins. An invisible figure hides its whole subtree. For ComplexComponent only
	 * the clickable rectangle counts, not the full bounds.
	 */
	protected ComponentEditPart findEditPartAt(int x, int y)
	{
		IFigure figureme = getFigure();

		if ((figureme == null) || (!(figureme.isVisible())))
			return null;

		ComponentEditPart part;

		List list = getChildren();

		for (Iterator i = list.iterator(); i.hasNext();)
		{
			if ((part = ((ComponentEditPart) i.next()).findEditPartAt(x, y)) != null)
				return part;
		}

		Rectangle rect;

		if (figureme instanceof ComplexComponent)
			rect = ((ComplexComponent) figureme).getClickableRect();
		else
			rect = figureme.getBounds();
		if (rect.contains(x, y))
			return this;
		return null;
	}
	
	public RootEditPart getRoot()
	{
		// A part with no parent reports no root instead of delegating the lookup upward.
		if (getParent() == null)
			return null;
		return super.getRoot();
	}

	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return EMPTY_DESCRIPTORS;
	}

	/**
	 * Returns nothing unless the top-level part has an editor, its schema (if it is one) is
	 * active, and this part is the primary selection. Otherwise one property object is built per
	 * supported operation, keyed by descriptor id, so a later duplicate id replaces an earlier
	 * one. The result follows HashMap order, not operation order.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors(Class id)
	{
		properties.clear();
		pending.clear();

		ComponentEditPart parent = getTopLevelComponent();

		if ((parent == null) || (parent.getEditor() == null))
			return EMPTY_DESCRIPTORS;
		if ((parent.getComponent() instanceof Schema) && (!((Schema) parent.getComponent()).getActive()))
			return EMPTY_DESCRIPTORS;
		if (getSelected() != SELECTED_PRIMARY)
			return EMPTY_DESCRIPTORS;

		IPropertyDescriptor[] result;
		Iterator i;
		int n = 0;
		String context = null;

		// Help context id chosen by component kind; any unlisted kind gets the general designer
		// context.
		switch (getComponent().getID())
		{
			case ModelComponent.XT_COMPLEX_TYPE:
				context = "com.prireren.axep.help.designer_properties_complex_type_context";
				break;

			case ModelComponent.XT_SIMPLE_TYPE:
				context = "com.prireren.axep.help.designer_properties_simple_type_context";
				break;

			case ModelComponent.XT_ELEMENT:
				context = "com.prireren.axep.help.designer_properties_element_context";
				break;

			case ModelComponent.XT_ATTRIBUTE:
				context = "com.prireren.axep.help.designer_properties_attribute_context";
				break;

			case ModelComponent.XT_MODEL_GROUP:
				context = "com.prireren.axep.help.designer_properties_group_context";
				break;
			
			case ModelComponent.XT_ATTR_GROUP:
				context = "com.prireren.axep.help.designer_properties_attr_group_context";
				break;

			case ModelComponent.XT_LINK:
				context = "com.prireren.axep.help.designer_properties_import_context";
				break;
			
			case ModelComponent.XT_ROOT:
				context = "com.prireren.axep.help.designer_properties_schema_context";
				break;
			
			case ModelComponent.XT_FACET:
				context = "com.prireren.axep.help.designer_properties_facet_context";
				break;
			
			default:
				context = "com.prireren.axep.help.designer_properties_designer_context";
				break;
		}
		
		modifier  = parent.getEditor().getModifier();
		navigator = parent.getEditor().getNavigator();
		
		Operation[] operations = modifier.getOperations();

		int annotations = 0, refers = 0;
		
		Operation schemaLocation = null,
				  targetNamespace = null;
		
		// Build a UI property for each available operation
		for (int j = 0; j < operations.length; j++)
		{
			Abstract property = null;
			
			if (operations[j].getId() == Operation.OP_TYPE_PROPERTY_ENUM)
				property = new EnumProperty(context, modifier, operations[j]);
			if (operations[j].getId() == Operation.OP_TYPE_PROPERTY_TEXT)
				
			{
				if (operations[j].getName().equals("maxOccurs"))
				{
					property = new TextProperty(context, modifier, operations[j], UNBOUNDED_VALUES);
				}
				else
				if (operations[j].getName().equals("namespace"))
				{
					property = new TextProperty(context, modifier, operations[j], NAMESPACE_VALUES);
				}
				else
				{
					property = new TextProperty(context, modifier, operations[j]);
				}
			}
			
			// Annotation properties get a running index 0, 1, 2 and so on, in operation order.
			if (operations[j].getId() == Operation.OP_TYPE_SET_ANNOTATION)
				property = new AnnotationProperty(annotations++, context, modifier, operations[j]);
			
			// Reference properties get ids from a counter, e.g. two reference operations give
			// "reference0" and "reference1".
			if (operations[j].getId() == Operation.OP_TYPE_REFERENCE)
				property = new ReferenceProperty("reference" + refers++, context, parent.getEditor(), operations[j]);

			// The operations with ids 13 and 14 get no property of their own; they are held back
			// and combined below.
			if (operations[j].getId() == 13)
				schemaLocation = operations[j];
			
			if (operations[j].getId() == 14)
				targetNamespace = operations[j];
			
			if (property != null)
				properties.put(property.getDescriptor().getId(), property);
		}

		// One MemberProperty is created when either operation is present; the missing one is
		// passed as null.
		if ((schemaLocation != null) || (targetNamespace != null))
		{
			Abstract property = new MemberProperty(context, modifier, schemaLocation, targetNamespace);
			
			properties.put(property.getDescriptor().getId(), property);
		}
		
		
		result = new IPropertyDescriptor[properties.size()];
		i = properties.values().iterator();
		
		while (i.hasNext())
		{
			result[n] = ((Abstract) i.next()).getDescriptor();
			n++;
		}
		
		return result;
	}

	public Object getEditableValue()
	{
		return this;
	}

	public Object getPropertyValue(Object id)
	{
		// Depends on properties from the latest descriptor build.
		return ((Abstract) properties.get(id)).getValue();
	}

	public boolean isPropertySet(Object id)
	{
		// Every property reports not set, and reset does nothing.
		return false;
	}

	public void resetPropertyValue(Object id)
	{
	}

	public void setPropertyValue(Object id, Object value)
	{
		Abstract property = (Abstract) properties.get(id);
		
		// Ids missing from the current build are ignored.
		if (property == null)
			return;
		
		property.setValue(value);
	}

	public EditPartViewer getViewer()
	{
		return super.getViewer();
	}
}
