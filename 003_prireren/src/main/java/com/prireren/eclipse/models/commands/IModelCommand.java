package com.prireren.eclipse.models.commands;

/**
 * This is the command interface. A command can modify a model. It provides an interface
 * to modify a model and a context. The context
 * is used as model input.
 */
public interface IModelCommand
{
	/** this method execute the command. Note that before 
	 * the command is executed a check for modification precondition
	 * will be done
	 */
	public void execute();

	/**
	 * test whether the model exists(for example a file exists) for this command
	 * @return a boolean flag
	 */
	public boolean exists();
    
	/**
	 * test whether the command precondition is true, confirming its execution would not lead to error
	 * @return a boolean flag
	 */
	public boolean isValid();
    
	/**
	 * @return a command identifier
	 * @see AbstractModelCommand
	 */
	public String getId();
    
	/**
	 * @return a string title (for idm usage)
	 * @see AbstractModelCommand
	 */
	public String getTitle();
    
	/**
	 * set the command context
	 * @param context the command context
	 */
	public void setContext(Object context);
        
	/**
	 * access to a command parameter
	 * @return the parameter value or null
	 */
	public Object getParameter(Object id);

	/**
	 * setup a command parameter
	 * @param id
	 * @param parameter
	 */
	public void setParameter(Object id, Object parameter);
	
	/**
	 * the command should return to its initial state, normally after 
	 * execution
	 */
	public void reset();
	
}
