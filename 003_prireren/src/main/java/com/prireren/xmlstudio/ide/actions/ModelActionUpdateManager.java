/*
 * Keeps an editor's action groups refreshed from two sources: DOM operation events on an installed
 * node refresh the MODEL_GRP_REG group, and workspace changes that carry problem-marker deltas
 * refresh RESOURCE_ANNOTATION_GRP_REG. Both paths end in updateActionGroup, which reaches the
 * editor's SimpleActionRegistry through getAdapter, so nothing is refreshed until setEditor has
 * supplied an editor. installNotifier and installResourceNotifier attach the listeners, while
 * setEditor and dispose detach them from the current node, annotation model and workspace.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.events.DOMOperationEventListenerAdapter;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;
import com.prireren.xmlstudio.swtutils.DelayedThread;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelListener;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public class ModelActionUpdateManager {
	
	private IEditorPart editor;
	private IAnnotationModel annotationModel;
	private Node node;
	
	/**
	 * Created with this manager as its owner so the listener's updater can call back into
	 * updateActionGroup.
	 */
	private ActionUpdateModelListener actionUpdateListener = new ActionUpdateModelListener(this);
	private IAnnotationModelListener annotationModelListener = new AnnotationModelListener();
	private IResourceChangeListener resourceChangeListener = new ResourceChangedListener();
	
	public void setEditor(IEditorPart anEditor) {
		// Listeners tied to the previous state are detached before the switch; a null editor, as
		// dispose passes, leaves the manager unattached.
		uninstallEditor(this.editor);
		this.editor = anEditor;
	}
	
	public void installAnnotationModelListener(IAnnotationModel annotationModel) {
		// The listener is taken off the old model first so one call does not leave it registered
		// on two models; a null argument only detaches.
		if (this.annotationModel != null) {
			this.annotationModel.removeAnnotationModelListener(annotationModelListener);
		}
		if (annotationModel == null) {
			return;
		}
		this.annotationModel = annotationModel;
		this.annotationModel.addAnnotationModelListener(annotationModelListener);
	}
	
	protected void uninstallEditor(IEditorPart theEditor) {
		// Works from the manager's own node field and annotation listener; the argument is not
		// read.
		uninstallNotifier(node);
		installAnnotationModelListener(null);
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(resourceChangeListener);	
	}
	
	public void installResourceNotifier() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.addResourceChangeListener(resourceChangeListener);	
	}
	
	public void installNotifier(Node node) {
		// Removing the listener from the previous node first keeps repeated calls from leaving it
		// on several nodes.
		uninstallNotifier(this.node);
		
		this.node = node;
		if (node == null) {
			return;
		}
		
		// Registers for the dom.operation.event type, the same type that handleEvent filters on.
		DOMOperationEvent.install(node, actionUpdateListener, "dom.operation.event");
		this.node = node;
	}
	
	protected void uninstallNotifier(Node node) {
		if (node == null) {
			return;
		}
		
		DOMOperationEvent.uninstall(node, actionUpdateListener, "dom.operation.event");	
	}
	
	public void dispose() {
		setEditor(null);
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(resourceChangeListener);	
	}
	
	protected void updateActionGroup(final String group) {
		// Returns silently when no editor is set or when its registry adapter is not a
		// SimpleActionRegistry; otherwise the refresh goes through XmlIDEUtils.runEditorSafe with
		// the editor.
		if (editor == null) {
			return;
		}
		final Object actionRegistry = editor.getAdapter(IActionRegistry.class); 
		if (!(actionRegistry instanceof SimpleActionRegistry)) {
			return;
		}
	
		XmlIDEUtils.runEditorSafe(new Runnable() {
			public void run() {
				((SimpleActionRegistry)actionRegistry).updateActionGroup(group);
			}}
		,editor);
	}

	class ResourceChangedListener implements IResourceChangeListener {

		private DelayedThread updater = new DelayedThread() {
			public void runInternal() {
				runUpdate();
			}
		};
		
		public void resourceChanged(IResourceChangeEvent event) {
			// While the updater reports itself started, further resource events are dropped
			// instead of starting another thread.
			if (updater.isStarted()) {
				return;
			}
			// The true flag includes subtypes of the problem marker type; events with no such
			// marker deltas never trigger a refresh.
			IMarkerDelta[] markers = event.findMarkerDeltas(IMarker.PROBLEM, true);
			if (markers == null || markers.length == 0) {
				return;
			}
			new Thread(updater).start();
		}
		
		protected void runUpdate() {
			updateActionGroup("RESOURCE_ANNOTATION_GRP_REG");
		}
	}
	
	class AnnotationModelListener implements IAnnotationModelListener {
		public void modelChanged(IAnnotationModel model) {
		}
	}
	
	static class ActionUpdateModelListener extends DOMOperationEventListenerAdapter {
		private DelayedThread updater;
		
		final ModelActionUpdateManager manager;
		
		public ActionUpdateModelListener(ModelActionUpdateManager manager2) {
			this.manager = manager2;
			
			updater = new DelayedThread() {
				public void runInternal() {
					updateModelGroup();
				}
				
				protected void updateModelGroup() {
					manager.updateActionGroup("MODEL_GRP_REG");
				}
			};
		}
		
		/**
		 * Only "dom.operation.event" events that pass the accepts check cause a refresh.
		 */
		public void handleEvent(Event event) {
			if (!"dom.operation.event".equals(event.getType())) {
				return;
			}
			
			if (!accepts((DOMOperationEvent)event)) {
				return;
			}
			
			// runInternal is called directly, so the refresh runs on the thread that dispatched
			// the DOM event rather than on a new thread.
			updater.runInternal();
		}
	}
}
