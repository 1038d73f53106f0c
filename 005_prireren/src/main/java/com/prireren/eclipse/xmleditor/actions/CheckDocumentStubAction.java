/*
 * Runs a parser command over the editor's document buffer and turns the outcome into problem
 * markers and a result code. run pipes the buffer's input source through the bundle's command into
 * a collector. Unless silent mode is set, it then builds markers and, on a clean run, adds a
 * success marker. It records the result, fires an after-parsing property event and refocuses the
 * editor. The editor is bound once in the constructor, since setEditor is a no-op. Subclasses
 * supply the parser bundle, the command key and the parser mode.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.model.DocumentProblemCollector;
import com.prireren.eclipse.xmleditor.model.DocumentProxyCollector;
import com.prireren.eclipse.xmleditor.model.IDocumentBuffer;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorPart;

class CheckDocumentStubAction extends GenericEditorAction {
	
	public static final int RESULT_ERRORS = 1;
	public static final int RESULT_WARNINGS = 2;
	public static final int RESULT_OK = 0;
	public static final int RESULT_UNKNOWN=-1;
	public static final int MODE_SILENT = 1;
	


	private int lastResult = RESULT_UNKNOWN;
	/**
	 * Zero means normal mode; any value other than MODE_SILENT shows the task view and creates
	 * markers.
	 */
	private int actionMode = 0;
	
	/**
	 * Creates a new instance of the <code>CheckDocumentStubAction</code>.
	 */
	public CheckDocumentStubAction(IEditorPart editor) {
		super();
		// updateEditor is overridable, so a subclass override runs here before that subclass's
		// constructor body.
		updateEditor(editor);
	}

	public void setActionMode(int mode) {
		this.actionMode=mode;
	}
	
	
	public void run() {
		// A disabled action returns at once and leaves the previous lastResult untouched.
		if (!isEnabled())return;
		if (actionMode!=MODE_SILENT) XmlStudioMarkerUtils.showTaskView(); 
		// If anything throws out of run before the result is assigned, getLastResult reports
		// RESULT_UNKNOWN rather than the previous run's value.
		lastResult = RESULT_UNKNOWN;
		IDocumentBuffer sel = getDocumentBuffer(); 
		DocumentProxyCollector collector = new DocumentProxyCollector(sel);
		try {
			getParserBundle().createParserCommand(getParserCommandMode()).execute(sel.getInputSource(), collector, new NullProgressMonitor());
		} catch (Exception e) {
			// A failure to build or execute the command is logged and recorded as a problem, so
			// the run ends with RESULT_ERRORS.
			collector.getProblemCollector().acceptProblem(ValidationProblem.PARSER_CONFIGURATION_ERROR);
			EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
		}
		// The cast below requires the proxy's problem collector to be a DocumentProblemCollector.
		if (actionMode!=MODE_SILENT) { 
			((DocumentProblemCollector)collector.getProblemCollector()).buildProblemMarkers();
		}
		// OK requires both no problems and a workspace resource, so a clean parse of a buffer
		// without an underlying resource still counts as errors.
		if (!collector.getProblemCollector().hasProblems()&&sel.getUnderlyingResource()!=null) {
			lastResult = RESULT_OK;
		}
		else {
			lastResult = RESULT_ERRORS;
		}	
		if (getLastResult()==RESULT_OK&&actionMode!=MODE_SILENT) {
			IResource resource = sel.getUnderlyingResource(); 
			createSuccessMarker (resource);
		}
		// Listeners receive the "xml.editor.afterparsing" property with null old and new values,
		// in silent mode too.
		firePostParsing();
		getEditorPart().setFocus();
	}
	
	public int getLastResult() {
		return lastResult;
	}
	protected void firePostParsing() {
		firePropertyChange(new PropertyChangeEvent(this,"xml.editor.afterparsing",null,null));
	}

	/**
	 * Ignores editor changes; the editor is bound in the constructor.
	 * @see GenericEditorAction#setEditor(IEditorPart)
	 */
	public void setEditor(IEditorPart editor) {
	}	

	protected void updateEditor(IEditorPart editor) {
		super.setEditor(editor);
		// All conditions must hold: a bundle exists, it supports this class's command key (for
		// example "cmd.check.wellformed" in CheckDocumentAction), and the editor input is resource
		// based.
		setEnabled(isEnabled()&&(getParserBundle()!=null)&&getParserBundle().isSupportedCommand(getCommandKey())&&InputSourceUtils.hasResourceBasedEditorInput(editor));
	}

	protected int getParserCommandMode() {
		return ParserFactoryConstants.PARSER_WELLFORMED;
	}

	protected void createSuccessMarker(IResource resource) {
		try {
			XmlStudioMarkerUtils.createParserMarker(resource,XmlStudioMarkerUtils.MARK_TYPE_PROBLEM,ValidationProblem.PARSER_SUCCESS_INFO);
		}
		catch (CoreException x) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(),x);
		}
	}
	protected String getCommandKey() {
		return "generic";
	}
}
