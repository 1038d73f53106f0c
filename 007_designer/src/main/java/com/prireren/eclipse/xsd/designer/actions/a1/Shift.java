/*
 * Moves the selected schema component among its siblings in one of four modes: top, up, down or
 * bottom. needRefresh looks through the modifier's operations for a shift operation. The variants
 * of that operation are Integer offsets, and the direction of this action is enabled when the
 * offsets extend that way. run sets the operation's variant index for the mode and executes the
 * operation. Labels change between top/up/down/bottom wording and home/left/right/end wording,
 * depending on the horizontal layout setting, and are reset on every refresh.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.action.Action;

public class Shift extends Action implements Modifier.IModifierListener {
  protected Modifier modifier = null;
  protected Operation operation = null;
  /**
   * Holds one of the MODE_* values below; the default 0 is MODE_TOP.
   */
  protected int mode = 0;

  public static final int    MODE_TOP           = 0;
  public static final int    MODE_UP            = 1;
  public static final int    MODE_DOWN          = 2;
  public static final int    MODE_BOTTOM        = 3;

  /**
   * Each mode gets its own action id, so all four shift actions can exist side by side.
   */
  public static final String MODE_TOP_ID        = "designer.component.shift.top";
  public static final String MODE_UP_ID         = "designer.component.shift.up";
  public static final String MODE_DOWN_ID       = "designer.component.shift.down";
  public static final String MODE_BOTTOM_ID     = "designer.component.shift.bottom";

  /**
   * Constructor
   * @param modifier 
   * @param mode
   */
  public Shift(Modifier modifier, int mode) {
    super();
    this.modifier = modifier;
    this.mode = mode;
    switch (this.mode) {
    case MODE_TOP:
      setId(MODE_TOP_ID);
      break;
    case MODE_UP:
      setId(MODE_UP_ID);
      break;
    case MODE_DOWN:
      setId(MODE_DOWN_ID);
      break;
    case MODE_BOTTOM:
      setId(MODE_BOTTOM_ID);
      break;
    }
    // No refresh happens here, so operation stays null until the modifier first calls needRefresh.
    this.modifier.addModiferListener(this);
    updateLabels();
  }

  protected void updateLabels() {
    // When the horizontal layout setting is on, the top/up/down/bottom messages are used;
    // otherwise the home/left/right/end messages are used.
    if(ViewParametersResolver.getHorisontalLayout()){
      switch (mode) {
      case MODE_TOP:
        setText(Messages.getString("action.shift.top.label"));
        setToolTipText(Messages.getString("action.shift.top.tooltip"));
        break;
      case MODE_UP:
        setText(Messages.getString("action.shift.up.label"));
        setToolTipText(Messages.getString("action.shift.up.tooltip"));
        break;
      case MODE_DOWN:
        setText(Messages.getString("action.shift.down.label"));
        setToolTipText(Messages.getString("action.shift.down.tooltip"));
        break;
      case MODE_BOTTOM:
        setText(Messages.getString("action.shift.bottom.label"));
        setToolTipText(Messages.getString("action.shift.bottom.tooltip"));
        break;
      }

    } else {
      switch (mode) {
      case MODE_TOP:
        setText(Messages.getString("action.shift.home.label"));
        setToolTipText(Messages.getString("action.shift.home.tooltip"));
        break;
      case MODE_UP:
        setText(Messages.getString("action.shift.left.label"));
        setToolTipText(Messages.getString("action.shift.left.tooltip"));
        break;
      case MODE_DOWN:
        setText(Messages.getString("action.shift.right.label"));
        setToolTipText(Messages.getString("action.shift.right.tooltip"));
        break;
      case MODE_BOTTOM:
        setText(Messages.getString("action.shift.end.label"));
        setToolTipText(Messages.getString("action.shift.end.tooltip"));
        break;
      }
    }
  }

  /**
   * Changes the variant index and not the offset value. With variants [-2,-1,0,1] and current
   * index 2, UP selects index 1 (offset -1), TOP index 0, DOWN index 3 and BOTTOM index 3
   * (getVariantCnt 4 minus 1).
   */
  public void run() {
    switch (mode) {
    case MODE_TOP:
      operation.setVariant(0);
      break;
    case MODE_UP:
      operation.setVariant(operation.getVariant() - 1);
      break;
    case MODE_DOWN:
      operation.setVariant(operation.getVariant() + 1);
      break;
    case MODE_BOTTOM:
      operation.setVariant(operation.getVariantCnt() - 1);
      break;
    }
    // The variant chosen above decides where the modifier moves the component.
    modifier.executeOperation(operation);
  }

  /**
   * Pick the move operation that can shift in this action's direction
   */
  public void needRefresh() {
    operation = null;
    // Each shift operation found is tested. If several match this direction, the last one in the
    // array is kept.
    Operation[] ops = modifier.getOperations();
    for (int i = 0; i < ops.length; i++) {
      if (ops[i].getId() == Operation.OP_TYPE_SHIFT) {
        // The first and last variants are the extreme offsets. For example, [-2,-1,0,1] gives
        // start -2 and end 1, which enables all four modes.
        int start = ((Integer) ops[i].getVariantAsObject(0)).intValue();
        int end = ((Integer) ops[i].getVariantAsObject(ops[i].getVariantCnt() - 1)).intValue();
        switch (mode) {
        case MODE_TOP:
        case MODE_UP:
          // TOP and UP need at least one negative offset; DOWN and BOTTOM below need at least one
          // positive offset.
          if (start < 0) {
            operation = ops[i];
          }
          break;
        case MODE_DOWN:
        case MODE_BOTTOM:
          if (end > 0) {
            operation = ops[i];
          }
          break;
        }
      }
    }
    setEnabled(operation != null);
    // Labels are updated here as well, so a change to the layout setting shows up on the next
    // modifier notification.
    updateLabels();
  }

}
