/*
 * Action bound to a SourceViewer's text widget for standard edit commands. The action's ID,
 * matched against workbench ActionFactory IDs, selects an operation constant, and runOperation
 * performs copy, cut or paste on the widget. setEnabled turns the action on only while canOperate
 * finds a live viewer with a document and an enabled widget.
 */
package com.prireren.xmlstudio.viewers.content;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Viewer actions for {@link org.eclipse.jface.text.source.SourceViewer}
 * viewers
 */
public class StyledViewerTextAction extends Action {

    private SourceViewer viewer;
    private boolean enabledFlag;


    public StyledViewerTextAction() {
        setEnabled(false);
    }


    /**
     * The null and disposed checks come first so the later widget calls can't fail.
     */
    protected boolean canOperate() {
        if (
                viewer == null
                        || viewer.getTextWidget() == null
                        || viewer.getTextWidget().isDisposed()) {
            return false;
        }
        if (viewer.getDocument() == null) {
            return false;
        }
        if (!viewer.getTextWidget().isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * An ID equal to ActionFactory.COPY's gives OPERATION_COPY_ID, which is 1. An ID that matches
     * none of the five gives -1.
     */
    protected int getOperationId() {
        if (ActionFactory.COPY.getId().equals(getId())) {
            return OPERATION_COPY_ID;
        }
        if (ActionFactory.CUT.getId().equals(getId())) {
            return OPERATION_CUT_ID;
        }
        if (ActionFactory.PASTE.getId().equals(getId())) {
            return OPERATION_PASTE_ID;
        }
        if (ActionFactory.DELETE.getId().equals(getId())) {
            return OPERATION_DELETE_ID;
        }
        if (ActionFactory.SELECT_ALL.getId().equals(getId())) {
            return OPERATION_SELECT_ALL_ID;
        }
        return -1;

    }

    protected boolean isTextEnabled() {
        return enabledFlag;
    }

    public void run() {
    }

    /**
     * Only copy, cut and paste have cases; delete, select-all and -1 fall through without effect.
     */
    protected void runOperation() {
        switch (getOperationId()) {
            case OPERATION_COPY_ID:
                viewer.getTextWidget().copy();
                break;
            case OPERATION_CUT_ID:
                viewer.getTextWidget().cut();
                break;
            case OPERATION_PASTE_ID:
                viewer.getTextWidget().paste();
                break;
        }
    }


    /**
     * The requested state is combined with canOperate, so enabling an action with no usable viewer
     * leaves it disabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && canOperate());
    }

    protected static final int[][] OPERATION_STATES = new int[][]{
            new int[]{1, 0},
            new int[]{1, 1},
            new int[]{0, 0},
            new int[]{1, 0},
            new int[]{0, 1},
    };

    /**
     * Values returned by getOperationId and switched on in runOperation.
     */
    public static final int OPERATION_CUT_ID = 0;
    public static final int OPERATION_COPY_ID = 1;
    public static final int OPERATION_PASTE_ID = 2;
    public static final int OPERATION_DELETE_ID = 3;
    public static final int OPERATION_SELECT_ALL_ID = 4;

}
