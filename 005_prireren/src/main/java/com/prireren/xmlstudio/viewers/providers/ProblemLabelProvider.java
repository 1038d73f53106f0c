/*
 * Shows problem objects in a viewer with a workbench icon for their severity and their message as
 * the label. Plain strings pass through as labels. Other objects get the unsupported-object text,
 * and null is handled by the base getText. One shared instance is created lazily.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.eclipse.models.IProblem;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ProblemLabelProvider  extends AbstractViewerCompositeProvider {

    /**
     * Instance of problem label provider
     */
    private static ProblemLabelProvider instance;

    /**
     *
     * @return instance of problem label provider
     */
    public static ProblemLabelProvider getDefault() {
        if (instance == null) {
            instance = new ProblemLabelProvider();
        }

        return instance;
    }

    public Image getImage(Object element) {
        if (!(element instanceof IProblem)) {
            return null;
        }

        IProblem problem = (IProblem) element;
        // Severities are tested in order, so a problem that reports both error and warning gets
        // the error icon.
        if (problem.isError()) {
           return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
        }
        if (problem.isWarning()) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
        }
        if (problem.isInfo()) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
        }

        // A problem that has none of the three severities also gets the info icon.
        return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
    }

    protected String getTextSafe(Object element) {
        // Strings are shown as they are, so a list can mix plain messages with problems.
        if (element instanceof String) {
            return element.toString();
        }

        if (!(element instanceof IProblem)) {
            return ERROR_LABEL_UNSUPPORTED;
        }

        String message = ((IProblem) element).getMessage();

        return message == null ? ERROR_LABEL_UNDEFINED : message;
    }

}
