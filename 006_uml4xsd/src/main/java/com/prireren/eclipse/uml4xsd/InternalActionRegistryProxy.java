/*
 * Exposes a GEF ActionRegistry through the IActionRegistry interface by forwarding each call. A
 * null registry is tolerated: getAction returns null, getActions returns an empty iterator, and
 * registerAction and removeAction do nothing.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.xmlstudio.ide.editors.IActionRegistry;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;

public class InternalActionRegistryProxy implements IActionRegistry {
	private ActionRegistry registry;

	public InternalActionRegistryProxy(ActionRegistry registry) {
		this.registry = registry;
	}

	public IAction getAction(Object key) {
		if (registry == null) return null;		
		return registry.getAction(key);
	}

	public Iterator getActions() {
		if (registry == null)
			return Collections.EMPTY_LIST.iterator();		
		return registry.getActions();
	}

	public void registerAction(IAction action) {
		if (registry == null) return;		
		registry.registerAction(action);
	}

	public void removeAction(IAction action) {
		if (registry == null) return;		
		registry.removeAction(action);
	}

}
