/*
 * Base for model commands, with do-nothing or negative defaults: exists and isValid return false,
 * and getId and getParameter return null, so subclasses override what they need. It also carries
 * the sub-command flag, whose negation CopyMoveNodeCommand passes to the node update provider.
 */
package com.prireren.eclipse.models.commands;

public abstract class AbstractModelCommand implements IModelCommand {

	public static final String COMMAND_DIALOG_TITLE = "model.command.dialog.title";
	public static final String COMMAND_TITLE        = "model.command.prop.title";
	public static final String COMMAND_TOOLTIP      = "model.command.prop.tooltip";
	public static final String COMMAND_DEBUG_MODE   = "model.command.debuglevel";
	
	private boolean subCommand;

	public AbstractModelCommand() {
		super();
	}
	
	public boolean exists() {
		return false;
	}
	
	public String getId() {
		return null;
	}
	
	public Object getParameter(Object key) {
		return null;
	}
	
	public boolean isValid() {
		return false;
	}
	
	public void reset() {
	}
	
	public void setContext(Object context) {
		
	}
	
	public void setParameter(Object key, Object value) {
		
	}

	protected int getKind() {
		return 0;
	}
	
	public boolean isSubCommand() {
		return this.subCommand;
	}
	
	public void setSubCommand(boolean sub) {
		this.subCommand = sub;
	}
}
