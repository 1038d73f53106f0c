/*
 * Action for the new-sibling schema operation. It hands the operation type, id, label, tooltip and
 * image pair to ModifierOperation, which runs the operation.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.resource.ImageDescriptor;

public class NewSibling extends ModifierOperation{
  public static final String ID = "Schema.new.sibling";
  public static final ImageDescriptor IMAGE = Images.getImageDescriptor("new_sibling.gif");
  public static final ImageDescriptor IMAGE_GRAY = Images.getImageDescriptor("dark/new_sibling.gif");

  protected static final String LABEL = Messages.getString("action.newsibling.label");
  protected static final String TOOLTIP = Messages.getString("action.newsibling.tooltip");

  /**
   * The only thing that differs from the other creation actions is the operation type,
   * OP_TYPE_NEW_SIBLING.
   */
  public NewSibling(Modifier modifier){
    super(modifier,Operation.OP_TYPE_NEW_SIBLING,ID,LABEL,TOOLTIP,IMAGE,IMAGE_GRAY);
  }

}
