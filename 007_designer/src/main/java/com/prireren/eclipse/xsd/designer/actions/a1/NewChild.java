/*
 * Action that performs the new-child schema operation. It only supplies the operation type, id,
 * label, tooltip and image pair to ModifierOperation, which does the work.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.resource.ImageDescriptor;

public class NewChild extends ModifierOperation{
  public static final String ID = "Schema.new.child";
  public static final ImageDescriptor IMAGE = Images.getImageDescriptor("new_child.gif");
  public static final ImageDescriptor IMAGE_GRAY = Images.getImageDescriptor("dark/new_child.gif");

  /**
   * The label and tooltip are looked up in the message bundle once, at class initialisation, and
   * are shared by every instance.
   */
  protected static final String LABEL = Messages.getString("action.newchild.label");
  protected static final String TOOLTIP = Messages.getString("action.newchild.tooltip");

  /**
   * Constructor
   * @param modifier - modifier object 
   */
  public NewChild(Modifier modifier){
    super(modifier,Operation.OP_TYPE_NEW_CHILD,ID,LABEL,TOOLTIP,IMAGE,IMAGE_GRAY); 
  }

}
