/*
 * Runs one shared command once for each element of a structured selection; an empty or
 * unstructured selection does nothing. For each element, processItem prepares the command,
 * isItemValid decides whether executeItem runs it, and resetCommand is always called before the
 * next element, whatever the validity result.
 */
package com.prireren.eclipse.models.commands;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class AbstractMultipleOperationCommand extends AbstractModelCommand {

	private boolean forward      = true;
	@SuppressWarnings("unused")
	private boolean skipInvalid  = false;
	@SuppressWarnings("unused")
	private boolean strict       = true;
	
	public AbstractMultipleOperationCommand() {
	}
	
	public void executeAll(ISelection selection, IModelCommand command) {
		if (selection.isEmpty()) {
			return;
		}
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		List<?> list = ((StructuredSelection) selection).toList();		
		// j starts one step outside the list and advances before use: forward over three items
		// gives 0, 1, 2 and stops at last = 2, while backward gives 2, 1, 0.
		int first  = (forward) ? -1 : list.size();
		int last   = (forward) ? list.size() - 1 : 0;
		int step   = (forward) ? 1  :-1;
		
		for (int j = first; ; ) {
			j += step;
			// get the next element from the selection
			Object element = list.get(j);
			processItem(element, command);
			if (isItemValid(element, command)) {
				executeItem(element, command);
			}
			resetCommand(command);

			if (j == last) {
				break;
			}
		}
	}
	
	public String getTitle() {
		return "multiple-command";
	}
	
	protected abstract void processItem(Object selection, IModelCommand command);

	protected boolean isItemValid(Object selection, IModelCommand command) {
		return command.isValid();
	}
	
	protected void executeItem(Object selection, IModelCommand command) {
		command.execute();
	}

	protected abstract void resetCommand(IModelCommand command);
	
}
