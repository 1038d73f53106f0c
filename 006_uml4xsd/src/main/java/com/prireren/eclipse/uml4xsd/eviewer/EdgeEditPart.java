/*
 * Controls one diagram edge: it builds a bendable connection figure from the Edge model and, on
 * each visual refresh, gives that figure the edge's stored bendpoints as relative bendpoints. Its
 * policies give endpoint selection feedback and let the connection be deleted through a command.
 * Property requests are forwarded to the model when it is adaptable, and EdgeBendpointEditPolicy
 * checks isReadOnly before building any bendpoint command.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.figures.EdgeBendpoint;
import com.prireren.eclipse.uml4xsd.figures.FigureFactory;
import com.prireren.eclipse.uml4xsd.model.Edge;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.ui.views.properties.IPropertySource;

public class EdgeEditPart extends AbstractConnectionEditPart {

	private AccessibleEditPart accessibleEditPart;

    /**
     * DiagramConstants.READ_ONLY_DIAGRAM is true and nothing else assigns this field, so
     * isReadOnly returns true.
     */
    private boolean readOnly = false || DiagramConstants.READ_ONLY_DIAGRAM;
    
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new EdgeEndpointEditPolicy());
	
		initReadOnly();

		// Allows the removal of the connection model element
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new EdgeEditPolicy());
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		
		// Without an Edge model, no figure is created.
		if (this.getEdge() == null) return null;
		
		return FigureFactory.createNewBendableConnection(getEdge());
	}
	
	public AccessibleEditPart getAccessibleEditPart() {
		if (accessibleEditPart == null) accessibleEditPart = new AccessibleGraphicalEditPart() {
			public void getName(AccessibleEvent e) {
				// Every edge reports the same accessible name.
				e.result = "EDGE_TEXT"; //$NON-NLS-1$
			}
		};
		return accessibleEditPart;
	}

	protected Edge getEdge() {
		return (Edge) getModel();
	}

	/**
	 * Sets the connection's routing constraint from the edge's bendpoints.
	 */
	protected void updateBendpoints() {

		List constraint = new ArrayList();
		List bendpoints = getEdge().getBendpoints();
		for (int i = 0; i < bendpoints.size(); i++) {
			EdgeBendpoint t = (EdgeBendpoint) bendpoints.get(i);
			// Null entries are skipped, but they still count toward the index and the size used
			// for the weights.
			if (t == null)
				continue;

			RelativeBendpoint rb = new RelativeBendpoint(getConnectionFigure());
			rb.setRelativeDimensions(
				t.getFirstRelativeDimension(),
				t.getSecondRelativeDimension());
			// Weights spread the points evenly between the anchors; three bendpoints get 0.25, 0.5
			// and 0.75.
			rb.setWeight((float) (i + 1) / ((float) bendpoints.size() + 1));
			constraint.add(rb);
		}

		getConnectionFigure().setRoutingConstraint(constraint);
	}
	
	private void initReadOnly() {
	}
	
	protected void refreshVisuals() {
            
		// Refreshing the visuals only rebuilds the routing constraint from the model's bendpoints.
		updateBendpoints();
	}

	/**
	 * Removes all the bendpoint information for the edge part.
	 */
	public void removeAllBendpoints() {
		((Edge) (getModel())).removeAllBendpoints();
	}

	/**
	 * The properties of a selected edge are those of its association.
	 */
	public Object getAdapter(Class key) {
		if (key == IPropertySource.class && getModel() instanceof IAdaptable)
			return ((IAdaptable) getModel()).getAdapter(key);
		return super.getAdapter(key);
	}

    public boolean isReadOnly() {
        return readOnly;
    }

}
