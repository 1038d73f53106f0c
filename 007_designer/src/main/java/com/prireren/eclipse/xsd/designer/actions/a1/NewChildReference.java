/*
 * Action for the new-child-reference schema operation. It passes this operation type, together
 * with its own id, label, tooltip and enabled and gray images, to ModifierOperation.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.resource.ImageDescriptor;

public class NewChildReference extends ModifierOperation {
  public static final String ID = "Schema.new.child.reference";
  public static final ImageDescriptor IMAGE = Images.getImageDescriptor("new_child_ref.gif");
  public static final ImageDescriptor IMAGE_GRAY = Images.getImageDescriptor("dark/new_child_ref.gif");

  protected static final String LABEL = Messages.getString("action.newchildreference.label");
  protected static final String TOOLTIP = Messages.getString("action.newchildreference.tooltip");

  /**
   * All behaviour comes from the ModifierOperation base class; this subclass only chooses
   * OP_TYPE_NEW_CHILD_REFERENCE.
   */
  public NewChildReference(Modifier modifier){
    super(modifier,Operation.OP_TYPE_NEW_CHILD_REFERENCE,ID,LABEL,TOOLTIP,IMAGE,IMAGE_GRAY); 
  }
}
