/*
 * Unchecked exception that aborts a command; the int constructor looks up its message through
 * IDEErrorMessages, and AbstractDataLoadCommand.showError throws it after displaying the message.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.xmlstudio.ide.IDEErrorMessages;

public class CommandRuntimeException extends RuntimeException {

	public CommandRuntimeException(int errorType) {
		this(IDEErrorMessages.getErrorMessage(errorType));
	}
	
	public CommandRuntimeException() {
		super();
	}
	
	public CommandRuntimeException(String s) {
		super(s);
	}
	
	public CommandRuntimeException(String s, Throwable cause) {
		super(s, cause);
	}
	
	public CommandRuntimeException(Throwable cause) {
		super(cause);
	}

}
