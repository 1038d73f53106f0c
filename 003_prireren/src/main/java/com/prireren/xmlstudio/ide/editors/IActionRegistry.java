/*
 * Declares a registry of editor actions: add, look up by id, remove, and iterate over them.
 */
package com.prireren.xmlstudio.ide.editors;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;

public interface IActionRegistry {

    public  void registerAction(IAction action);

    public IAction getAction(Object id);

    public void removeAction(IAction action);

    public Iterator getActions();

}
