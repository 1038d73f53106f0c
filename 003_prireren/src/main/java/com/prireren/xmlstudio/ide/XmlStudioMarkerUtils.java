/*
 * Creates and deletes workspace problem markers for the XML tools and tells listeners when markers
 * change. Each marker type ID is the plugin ID plus a fixed suffix, computed when the class loads.
 * putMarker maps an IProblem onto marker attributes. createParserMarker and both per-resource
 * release methods then run one shared Action whose property-change event is the notification, and
 * getNotifierAction hands that Action out so listeners can register on it.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.models.IProblem;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Operations on resource markers
 */
public class XmlStudioMarkerUtils {

    public static final Integer SEVERITY_ERROR = new Integer(IMarker.SEVERITY_ERROR);

    public static final Integer SEVERITY_WARNING = new Integer(IMarker.SEVERITY_WARNING);

    public static final Integer SEVERITY_INFO = new Integer(IMarker.SEVERITY_INFO);

    public static final String COLUMN_NUMBER = "xml.parser.column"; //$NON-NLS-1$

    /**
     * Evaluated at class initialisation, so the plugin's default instance must exist before this
     * class is first used.
     */
    public static final String MARK_TYPE_TEMPORARY_PROBLEM = new StringBuffer().append(EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault())).append(".xmlproblem.temp").toString(); //$NON-NLS-1$

    public static final String MARK_TYPE_DESIGNER_PROBLEM = new StringBuffer().append(EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault())).append(".xsddesigner.problem").toString(); //$NON-NLS-1$

    public static final String MARK_TYPE_TRANSFORMER_PROBLEM = new StringBuffer().append(EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault())).append(".transformer.problem").toString(); //$NON-NLS-1$

    public static final String PROPERTY_VALIDATOR_PROBLEM = new StringBuffer().append(EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault())).append(".validator.problem").toString(); //$NON-NLS-1$

    public static final String MARK_TYPE_PROBLEM = new StringBuffer().append(EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault())).append(".xmlproblem").toString(); //$NON-NLS-1$

    public static final String PROPERTY_MARKERS_CHANGED = "xml.editor.afterparsing"; //$NON-NLS-1$

    public static final Action FAKE_ACTION = new Action() {

    };

    /**
     * Serves as the event source: listeners added to the action from getNotifierAction receive
     * PROPERTY_MARKERS_CHANGED each time run is called here.
     */
    private static Action markersChangedAction = new Action() {
        public void run() {
            firePropertyChange(PROPERTY_MARKERS_CHANGED, MARK_TYPE_PROBLEM, MARK_TYPE_PROBLEM);
        }
    };

    /**
     * Creates a marker on the resource.
     * 
     * @param resource
     * @param markerType
     * @param problem
     * @throws CoreException
     */
    public static void createParserMarker(IResource resource, String markerType, IProblem problem) throws CoreException {
        // If putMarker throws, the change notification is skipped. A null or non-existent resource
        // returns quietly but still notifies.
        putMarker(resource, markerType, problem);
        markersChangedAction.run();
    }

    /**
     * Erases all markers previously created for this resource
     * 
     * @param resource
     */
    public static void releaseAllMarkers(IResource resource) {
        try {
            // Subtypes are included and depth is infinite, so markers on every child of a folder
            // or project are removed as well; transformer markers are left in place.
            resource.deleteMarkers(MARK_TYPE_PROBLEM, true, IResource.DEPTH_INFINITE);
            resource.deleteMarkers(MARK_TYPE_DESIGNER_PROBLEM, true, IResource.DEPTH_INFINITE);
        } catch (CoreException ex) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
        } finally {
            // In finally so listeners hear about the change even when the deletion failed and was
            // only logged.
            markersChangedAction.run();
        }
    }

    /**
     * A null type or resource returns before any deletion and without notifying listeners.
     */
    public static void releaseMarkers(IResource resource, String markerType) {
        if (markerType == null) {
            return;
        }
        if (resource == null) {
            return;
        }
        try {
            resource.deleteMarkers(markerType, true, IResource.DEPTH_INFINITE);
        } catch (CoreException ex) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
        } finally {
            markersChangedAction.run();
        }
    }

    /**
     * Activates a task view
     */
    public static void showTaskView() {
        IWorkbenchPage page = XmlIDEUtils.getActiveWorkbenchWindow().getActivePage();
        if (page != null) {
            try {
                page.showView("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$ //IPageLayout.ID_PROBLEM_VIEW
            } catch (PartInitException e) {
                // nothing can be done here
            }
        }
    }

    /**
     * Clears all three plugin marker types from the whole workspace root; unlike the per-resource
     * methods, it fires no change notification.
     */
    public static void releaseWorkspaceMarkers() {
        try {
            IResource root = ResourcesPlugin.getWorkspace().getRoot();
            root.deleteMarkers(MARK_TYPE_PROBLEM, true, IResource.DEPTH_INFINITE);
            root.deleteMarkers(MARK_TYPE_DESIGNER_PROBLEM, true, IResource.DEPTH_INFINITE);
            root.deleteMarkers(MARK_TYPE_TRANSFORMER_PROBLEM, true, IResource.DEPTH_INFINITE);
        } catch (CoreException ex) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
        }

    }

    private static void putMarker(IResource resource, String markerType, IProblem problem) throws CoreException {
        // Returning here skips marker creation silently, so callers cannot tell a skipped marker
        // from a created one.
        if (resource == null || resource.exists() == false) {
            return;
        }
        Assert.assertNotNull(resource);
        // Error outranks warning, so a problem reporting both becomes an error; a problem
        // reporting neither is stored as info.
        Integer severity = SEVERITY_INFO;
        if (problem.isError()) {
            severity = SEVERITY_ERROR;
        } else if (problem.isWarning()) {
            severity = SEVERITY_WARNING;
        }
        Map attributes = new HashMap();
        attributes.put(IMarker.MESSAGE, problem.getMessage());
        attributes.put(IMarker.SEVERITY, severity);
        int line = problem.getLineNumber();
        int col = problem.getColumnNumber();
        // A line of 0 means no position, so neither line nor column is stored; the column is kept
        // only together with a nonzero line.
        if (line != 0) {
            attributes.put(IMarker.LINE_NUMBER, new Integer(line));
            attributes.put(COLUMN_NUMBER, new Integer(col));
        }
        int source_start = problem.getSourceStart();
        int source_stop = problem.getSourceEnd();
        // The character range is kept only when well formed: start 10 with end 10 passes, while
        // start -1, or start 10 with end 9, drops both bounds.
        if (source_start >= 0 && source_stop >= source_start) {
            attributes.put(IMarker.CHAR_START, new Integer(source_start));
            attributes.put(IMarker.CHAR_END, new Integer(source_stop));
        }
        // The problem object itself is not attached (PROPERTY_VALIDATOR_PROBLEM): the platform
        // refuses marker attributes other than String, Integer and Boolean, and no marker is made.
        MarkerUtilities.createMarker(resource, attributes, markerType);
    }

    /**
     * The argument is ignored; every caller gets the same shared notifier action.
     */
    public static IAction getNotifierAction(String string) {
        return markersChangedAction;
    }
}
