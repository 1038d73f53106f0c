/*
 * Action that runs one text operation code on a SourceViewer and keeps its enablement in line with
 * the viewer. update, also called from the constructor, enables the action only when the operation
 * is not -1, SWTViewerUtils.isViewerValid accepts the viewer and the viewer can do the operation.
 * run repeats those checks, then also requires the text operation target to accept the operation,
 * and performs it under a busy cursor.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.IUpdate;

public final class TextViewerAction extends Action implements IUpdate {

    private int operation = -1;
    private SourceViewer viewer;
    private boolean flag = false;

    public TextViewerAction(SourceViewer viewer, int operation) {
        this.viewer = viewer;
        this.operation = operation;
        update();
    }

    public void run() {
        if (operation != -1 && SWTViewerUtils.isViewerValid(viewer)) {
            if (viewer.canDoOperation(operation)) {
                final ITextOperationTarget target = viewer.getTextOperationTarget();
                // A missing or refusing target returns here and leaves enablement unchanged; only
                // failing the checks above leads to the disabling path.
                if (target == null || !target.canDoOperation(operation)) {
                	return;
                }
                Shell shell = viewer.getControl().getShell();
                Display display = viewer.getControl().getDisplay();
                // The shell's display is preferred whenever the shell is still alive; otherwise
                // the control's own display is used.
                if (shell != null && !shell.isDisposed()) {
                    display = shell.getDisplay();
                }
                BusyIndicator.showWhile(display, new Runnable() {
                    public void run() {
                        target.doOperation(operation);
                    }
                });
                return;
            }
        }

        // The operation is not available, so the action is disabled.
        setEnabled(false);
    }

    public void update() {
        if (operation != -1 && SWTViewerUtils.isViewerValid(viewer)) {
            if (viewer.canDoOperation(operation)) {
                setEnabled(true);
                return;
            }
        }

        setEnabled(false);
    }
}
