/*
 * Moves a component to another slot inside its group in the parent's content, or in insert mode
 * places it at a reference component. The constructor records the target's position, the group
 * size and its offset within the group. The variants are group offsets, shown to the user as
 * shifts relative to the current offset. execute moves the component in the model and validates,
 * undoing the move on failure. It then moves the text with a Deleter followed by an InsertAfter,
 * keeping both so undo and redo can replay them in mirrored order.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Content;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Deleter;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;

/**
 * Shift content by index
 */
public class Shift extends Abstract {
	protected Component target;
	protected Component parent;
	protected int position = 0;
	protected int newPosition = 0;
	protected int groupSize = 0;
	protected int groupOffset = 0;
	protected int shiftAmount = 0;

	protected Content content = null;
	
	protected Deleter deleter = null;
	protected InsertAfter insertAfter = null;
	
	protected Component previousComponent = null;
	
	public Shift(Accessor accessor, Component component) {
		super(accessor);
		target = component;
		initPosition();
	}

	protected void initPosition() {
		parent = (Component)target.getParent();
		// With no parent, or a target not found in it, the group size stays 0, so getVariantCnt
		// reports no choices.
		if (parent == null)
			return;
		content = parent.getContentLow();
		position = content.getPosition(target);
		if (position < 0)
			return;
		groupSize = content.getComponensInGroup(position);
		// shiftAmount starts at the current offset, so execute without setVariant throws
		// ParamNotSet unless insert mode is on.
		shiftAmount = groupOffset = content.getOffsetInGroupFromPosition(position);
	}
	
	public void execute() throws ValidationException, ParamNotSet {
		if (getReadonly())
			accessor.throwNotAllowedModify(parent);
		if (groupOffset == shiftAmount && !insertMode)
			ParamNotSet.throwDefault();		
		// Example: with groupOffset 1 and setVariant(3), the difference is 2 and the anchor is the
		// component two group slots ahead.
		int offsetDifference = shiftAmount - groupOffset;
		int shiftedPosition = content.shiftPosition(position, offsetDifference);
		// The anchor is read before the target is removed, because removal renumbers the positions
		// after it.
		Component component = content.getFromPosition(shiftedPosition);
		// This is the position the target is taken from, and revertMove and redo use it as the
		// origin.
		position = content.getPosition(target);
		content.removeFromPosition(position);
		
		if (insertMode) {
			newPosition = -1;
			// The target is placed at the reference component's position. When there is no
			// reference, or it is not found, the target is appended, and newPosition records where
			// it went for revert.
			if (referenceComponent != null) {
				newPosition = content.getPosition(referenceComponent);
			}
			if (newPosition >= 0) {
                content.insertToPosition(target, newPosition);
			} else {
				newPosition = content.add(target);
			}
		} else {
			newPosition = content.getPosition(component);
			// When moving forward, the anchor's new position is advanced by one so the target
			// lands after the anchor. When moving backward, the target takes the anchor's slot
			// ahead of it.
			if (offsetDifference > 0) 
				newPosition = content.shiftPositionDirect(newPosition, 1);	
			content.insertToPosition(target, newPosition);
		}
		try {
			accessor.validate();
		} catch (ValidationException ex) {
			revertMove();
			throw ex;
		}
		
		// Finds the sibling now directly before the target, or null if the target is first.
		// InsertAfter uses it as the text anchor.
		previousComponent = null;
		Component components[] = content.getContent();
		for (int i = 0; i < components.length; i++) {
			if (components[i] == target)
				break;
			previousComponent = components[i];
		}
		
		deleter = new Deleter(target, accessor.getSynchronizer());
		deleter.execute();
		insertAfter = new InsertAfter(target, previousComponent, accessor.getSynchronizer());
		insertAfter.execute();
		
		notifyModified(parent);
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, target);
	}
	
	/**
	 * Relies on position and newPosition recorded by execute.
	 */
	protected void revertMove() {
		content.removeFromPosition(newPosition);
		content.insertToPosition(target, position);
	}
	
	public void undo() {
		revertMove();		
		notifyModified(parent);
		insertAfter.undo();
		deleter.undo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, target);
	}

	/**
	 * Replays the recorded move without the ParamNotSet check or validation.
	 */
	public void redo() {
		content.removeFromPosition(position);
		content.insertToPosition(target, newPosition);
		notifyModified(parent);
		deleter.redo();
		insertAfter.redo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, target);
	}
	
	public String getName() {
		return "shift";
	}

	public String getDesc() {
		return Messages.getString("shift.desc");
	}

	public int getId() {
		return OP_TYPE_SHIFT;
	}

	public int getVariantCnt() {
		return groupSize;
	}

	/**
	 * Example: with groupOffset 2, index 0 is shown as "-2" and index 2 as "0".
	 */
	public String getVariant(int index) {
		return String.valueOf(index - groupOffset);
	}

	public Object getVariantAsObject(int index) {
		int shiftAmount = index - groupOffset;
		return new Integer(shiftAmount);
	}

	/**
	 * Despite its name, the parameter is a target offset within the group, not a difference.
	 */
	public void setVariant(int shiftAmount) {
		this.shiftAmount = shiftAmount;
	}

	public void setVariantAsObject(int index, Object value) {
		// NA
	}

	public int getVariant() {
		return shiftAmount;
	}

	public boolean getReadonly() {
		return !accessor.getAllowedModify(parent);
	}
}
