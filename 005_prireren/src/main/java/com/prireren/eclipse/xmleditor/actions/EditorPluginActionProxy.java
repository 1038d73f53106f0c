package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Action standing for an action contributed to the editor (an "editorActions" extension). The
 * contributed delegate is created from the given class attribute on the first run and is then
 * given the editor and run with this action.
 */
public class EditorPluginActionProxy extends Action {

	private IConfigurationElement element;
	private String classAttribute;
	private IEditorPart editor;
	private IActionDelegate delegate;

	public EditorPluginActionProxy(IConfigurationElement element, String classAttribute, IEditorPart editor, String definitionId, int style) {
		super(element.getAttribute("label"), style);
		this.element = element;
		this.classAttribute = classAttribute;
		this.editor = editor;
		setId(element.getAttribute("id"));
		setToolTipText(element.getAttribute("tooltip"));
		setActionDefinitionId(definitionId);
	}

	/**
	 * @return the contributed delegate, or null if it cannot be created
	 */
	protected IActionDelegate getDelegate() {
		if (delegate == null) {
			try {
				delegate = (IActionDelegate) element.createExecutableExtension(classAttribute);
				if (delegate instanceof IActionDelegate2) {
					((IActionDelegate2) delegate).init(this);
				}
				if (delegate instanceof IEditorActionDelegate) {
					((IEditorActionDelegate) delegate).setActiveEditor(this, editor);
				}
			}
			catch (Exception ex) {
				EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
				delegate = null;
			}
		}
		return delegate;
	}

	public void runWithEvent(Event event) {
		IActionDelegate actionDelegate = getDelegate();
		if (actionDelegate instanceof IActionDelegate2) {
			((IActionDelegate2) actionDelegate).runWithEvent(this, event);
		}
		else if (actionDelegate != null) {
			actionDelegate.run(this);
		}
	}

	public void run() {
		runWithEvent(null);
	}
}
