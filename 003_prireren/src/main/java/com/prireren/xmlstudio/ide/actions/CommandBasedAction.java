/*
 * An action whose enablement and execution come from a wrapped IModelCommand. setCommand, update
 * and setSelection each push a context into the command and recompute enabled from canRun. The
 * context is the raw selection when supportSelection is true, and otherwise the base class's
 * getSelectedObject().
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.IModelCommand;

import org.eclipse.jface.viewers.ISelection;

/**
 * A simple implementation of {@link com.prireren.xmlstudio.ide.actions.AbstractXmlStudioAction} which supports
 * {@link com.prireren.eclipse.models.commands.IModelCommand} to resolve the action.
 * 
 */
public class CommandBasedAction extends AbstractXmlStudioAction {	
	private boolean supportSelection = false ;
	private IModelCommand command ;
	private String commandId;
	private ISelection selection;
	
	/**
	 * Affects only later calls to setCommand or setSelection.
	 */
	public void setSupportSelection(boolean supportSelection) {
		this.supportSelection = supportSelection;
	}

	/**
	 * Requires a command to be set.
	 */
	protected void execute() {
		this.command.execute();
	}

	protected ISelection getSelection() {
		return selection ;
	}

	protected void initAction() {
	}

	protected boolean canRun() {
		// With no command the action is disabled.
		return ((command != null) && command.isValid());
	}

	public IModelCommand getCommand() {
		return command;
	}

	public void setCommand(IModelCommand command) {
		this.command = command;
		if (command == null)
			return;

		if(supportSelection) {
			this.command.setContext(selection);
		} else {
			this.command.setContext(getSelectedObject());
		}

		setEnabled(canRun());
	}

	/**
	 * The id is stored only while no command is set. Once a command exists, getCommandID returns
	 * the command's own id instead.
	 */
	public void setCommandID(String id) {
		if (command == null) {
			commandId = id;
		}
	}

	protected void validateCommandId() {
		final String tempCmdId = getCommandID();
		if (tempCmdId == null)
			return;

		if (getExtendedLabelProvider() == null)
			return;
	}

	public String getCommandID() {
		if (getCommand() == null) {
			return commandId;
		}

		return getCommand().getId();

	}

	protected void fail(final String msg) {
		throw new RuntimeException(msg);
	}

	public void update() {
		setCommand(getCommand());	
	}

	/**
	 * The field is stored before update because setCommand reads it when choosing the context.
	 */
	public void setSelection(ISelection selection) {
		this.selection = selection;
		update();
	}

	public void reset() {
	}
}
