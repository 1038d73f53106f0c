/*
 * Sends the workbench's global Cut, Copy, Paste, Select All and Delete commands either to one
 * StyledText widget or to fallback actions. setActionBars installs five internal Action handlers
 * as the global handlers. addText hooks a StyledText so that activating it makes it the current
 * target and deactivating it clears that target, while key and mouse releases refresh enablement.
 * Each handler's run and enablement check first use the current styledText when it is set and not
 * disposed, then the matching IAction given through its setter, and otherwise stay disabled. While
 * no text is current, property-change listeners copy the fallback actions' ENABLED changes onto
 * the handlers.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.PlatformUI;

public class StyledTextActionHandler {

	/**
	 * The handlers are built in field initializers with this instance as their owner, and their
	 * constructors register help contexts through PlatformUI, so creating this class needs the
	 * workbench.
	 */
	private DeleteActionHandler deleteHandler = new DeleteActionHandler(this);
    private CutActionHandler cutHandler = new CutActionHandler(this);
    private CopyActionHandler copyHandler = new CopyActionHandler(this);
    private PasteActionHandler pasteHandler = new PasteActionHandler(this);
    private SelectAllActionHandler selectAllHandler = new SelectAllActionHandler(this);

    /**
     * Fallback actions used when no live StyledText is current; a null fallback leaves the
     * matching handler disabled in that state.
     */
    private IAction deleteAction;
    private IAction cutAction;
    private IAction copyAction;
    private IAction pasteAction;
    private IAction selectAllAction;

    /**
     * Each listener is bound to the handler, not to the fallback action. The setters attach and
     * detach them, so the same instance must be kept for removal.
     */
    private IPropertyChangeListener deleteListener = new PropertyChangeListener(deleteHandler);
    private IPropertyChangeListener cutListener = new PropertyChangeListener(cutHandler);
    private IPropertyChangeListener copyListener = new PropertyChangeListener(copyHandler);
    private IPropertyChangeListener pasteListener = new PropertyChangeListener(pasteHandler);
    private IPropertyChangeListener selectAllListener = new PropertyChangeListener(selectAllHandler);
    /**
     * One shared listener for Activate and Deactivate on every text passed to addText.
     */
    private Listener textControlListener = new TextControlListener();

    /**
     * The text that commands currently act on. It is set by addText and on Activate, and cleared
     * by removeText and on Deactivate; while it is null, handlers fall back to the action fields.
     */
    private StyledText styledText;
    private MouseAdapter mouseUpUpdater = new MouseUpActionUpdater(this);
    private KeyAdapter keyReleaseUpdater = new KeyReleaseActionUpdater(this);

    /**
     * Registers the handlers under the standard ActionFactory ids, so the menu and key bindings
     * call runWithEvent here. The handlers show whatever enablement they last computed, which
     * starts as false.
     */
    public void setActionBars(IActionBars actionBars) {
        actionBars.setGlobalActionHandler(
            ActionFactory.CUT.getId(),
            cutHandler);
        actionBars.setGlobalActionHandler(
            ActionFactory.COPY.getId(),
            copyHandler);
        actionBars.setGlobalActionHandler(
            ActionFactory.PASTE.getId(),
            pasteHandler);
        actionBars.setGlobalActionHandler(
            ActionFactory.SELECT_ALL.getId(),
            selectAllHandler);
        actionBars.setGlobalActionHandler(
            ActionFactory.DELETE.getId(),
            deleteHandler);
    }

    /**
     * Null is ignored. The text becomes the current target at once, before any Activate event, but
     * enablement is not recomputed here; that waits for the next activation, key release or mouse
     * up.
     */
    public void addText(StyledText text) {
        if (text == null) {
        	return;
        }
        
        styledText = text;
        text.addListener(SWT.Activate, textControlListener);
        text.addListener(SWT.Deactivate, textControlListener);
        text.addKeyListener(keyReleaseUpdater);
        text.addMouseListener(mouseUpUpdater);
    }
    
    /**
     * Setting each fallback to null detaches its property listener, and each setter then
     * recomputes its handler. The handler ends disabled unless a text is still current. Text
     * listeners are only removed by removeText.
     */
    public void dispose() {
        setCutAction(null);
        setCopyAction(null);
        setPasteAction(null);
        setSelectAllAction(null);
        setDeleteAction(null);
    }

    /**
     * Null is ignored. This unhooks what addText added and clears the current target even if
     * another text was current, then recomputes every handler from the fallbacks.
     */
    public void removeText(StyledText text) {
        if (text == null) {
        	return;
        }
        text.removeListener(SWT.Activate, textControlListener);
        text.removeListener(SWT.Deactivate, textControlListener);
        text.removeMouseListener(mouseUpUpdater);
        text.removeKeyListener(keyReleaseUpdater);
        styledText = null;
        updateAllEnabledStates();
    }

    /**
     * The identity check stops the listener from being added twice to the same action. The old
     * action's listener comes off first so that it no longer drives the copy handler, and null
     * simply detaches.
     */
    public void setCopyAction(IAction action) {
        if (copyAction == action) {
        	return; 
        }
        
        if (copyAction != null) {
            copyAction.removePropertyChangeListener(copyListener);
        }
        copyAction = action;
        if (copyAction != null) {
            copyAction.addPropertyChangeListener(copyListener);
        }

        // The handler is recomputed at once because the new fallback's enabled state may differ
        // from the handler's current state.
        copyHandler.updateEnabledState();
    }

    /**
     * Same swap pattern as setCopyAction, for cut.
     */
    public void setCutAction(IAction action) {
        if (cutAction == action) {
        	return;
        }
        
        if (cutAction != null) {
            cutAction.removePropertyChangeListener(cutListener);
        }
        cutAction = action;
        if (cutAction != null) {
            cutAction.addPropertyChangeListener(cutListener);
        }

        cutHandler.updateEnabledState();
    }

    /**
     * Same swap pattern, for paste.
     */
    public void setPasteAction(IAction action) {
        if (pasteAction == action) {
        	return;
        }
        
        if (pasteAction != null) {
            pasteAction.removePropertyChangeListener(pasteListener);
        }
        pasteAction = action;
        if (pasteAction != null) {
            pasteAction.addPropertyChangeListener(pasteListener);
        }

        pasteHandler.updateEnabledState();
    }

    /**
     * Same swap pattern, for select all.
     */
    public void setSelectAllAction(IAction action) {
        if (selectAllAction == action) {
        	return; 
        }
        
        if (selectAllAction != null) {
            selectAllAction.removePropertyChangeListener(selectAllListener);
        }
        selectAllAction = action;
        if (selectAllAction != null) {
            selectAllAction.addPropertyChangeListener(selectAllListener);
        }

        selectAllHandler.updateEnabledState();
    }

    /**
     * Same swap pattern, for delete.
     */
    public void setDeleteAction(IAction action) {
        if (deleteAction == action) {
        	return; 
        }
        
        if (deleteAction != null) {
            deleteAction.removePropertyChangeListener(deleteListener);
        }
        deleteAction = action;
        if (deleteAction != null) {
            deleteAction.addPropertyChangeListener(deleteListener);
        }

        deleteHandler.updateEnabledState();
    }

    /**
     * Package-visible so the key and mouse updaters can call it. Each handler reads styledText and
     * its fallback on its own, so the order of these calls has no effect.
     */
    final void updateAllEnabledStates() {
        cutHandler.updateEnabledState();
        copyHandler.updateEnabledState();
        pasteHandler.updateEnabledState();
        selectAllHandler.updateEnabledState();
        deleteHandler.updateEnabledState();
    }

    //---------------- private classes ---------------
    
    private class TextControlListener implements Listener {
		@Override
		public void handleEvent(Event event) {
            // Activate takes the event's widget as the current target and casts it to StyledText;
            // only addText registers this listener. Deactivate clears the target, and both
            // branches then refresh every handler.
            switch (event.type) {
                case SWT.Activate:
                    styledText = (StyledText) event.widget;
                    updateAllEnabledStates();
                    break;
                case SWT.Deactivate:
                    styledText = null;
                    updateAllEnabledStates();
                    break;
            }
        }
    }
    
    /**
     * Delete handler. On a live current text it invokes ST.DELETE_NEXT; otherwise it forwards the
     * event to deleteAction, if one is set.
     */
    private static class DeleteActionHandler extends Action {
    	private final StyledTextActionHandler owner;
    	
        protected DeleteActionHandler(StyledTextActionHandler owner) {
            super(MultiPagePartFactory.ACTION_TITLE_EDITOR_DELETE);
            this.owner = owner;
            // Each handler has a fixed id and help context and starts disabled until its first
            // updateEnabledState.
            setId("TextDeleteActionHandler"); //$NON-NLS-1$
            setEnabled(false);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this, 
            		"org.eclipse.ui.ide.text_delete_action_context"); //$NON-NLS-1$
        }

        public void runWithEvent(Event event) {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                owner.styledText.invokeAction(ST.DELETE_NEXT);
            } else if (owner.deleteAction != null) {
                owner.deleteAction.runWithEvent(event);
            }
        }

        public void updateEnabledState() {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                // Enabled when there is a selection or the caret is not at the end of the text.
                // Example: for "abc" (charCount 3) with the caret at 3 and no selection, 3 < 3 is
                // false, so the handler is disabled; with the caret at 2 it is enabled.
                setEnabled(
                        owner.styledText.getSelectionCount() > 0 ||
                        owner.styledText.getCaretOffset() < owner.styledText.getCharCount()
                );
            } else if (owner.deleteAction != null) {
                // With no live text, the handler mirrors the fallback action's current state.
                setEnabled(owner.deleteAction.isEnabled());
            } else {
                setEnabled(false);
            }
        }
    }

    
    /**
     * Cut handler. On a live text it needs a non-empty selection; otherwise it follows cutAction.
     */
    private static class CutActionHandler extends Action {
    	private final StyledTextActionHandler owner;
    	
        protected CutActionHandler(StyledTextActionHandler owner) {
            super(MultiPagePartFactory.ACTION_TITLE_EDITOR_CUT);
            this.owner = owner;
            setId("TextCutActionHandler"); //$NON-NLS-1$
            setEnabled(false);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.ide.text_cut_action_context"); //$NON-NLS-1$
        }

        public void runWithEvent(Event event) {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                owner.styledText.cut();
            } else if (owner.cutAction != null) {
                owner.cutAction.runWithEvent(event);
            }
        }

        public void updateEnabledState() {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                setEnabled(owner.styledText.getSelectionCount() > 0);
            } else if (owner.cutAction != null) {
                setEnabled(owner.cutAction.isEnabled());
            } else {
                setEnabled(false);
            }
        }
    }

    
    /**
     * Copy handler, with the same rules as cut but calling StyledText.copy.
     */
    private static class CopyActionHandler extends Action {
    	private final StyledTextActionHandler owner;
    	
        protected CopyActionHandler(StyledTextActionHandler owner) {
            super(MultiPagePartFactory.ACTION_TITLE_EDITOR_COPY);
            this.owner = owner; 
            setId("TextCopyActionHandler"); //$NON-NLS-1$
            setEnabled(false);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.ide.text_copy_action_context"); //$NON-NLS-1$
        }

        public void runWithEvent(Event event) {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
            	owner.styledText.copy();
            } else if (owner.copyAction != null) {
            	owner.copyAction.runWithEvent(event);
            }
        }

        public void updateEnabledState() {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                setEnabled(owner.styledText.getSelectionCount() > 0);
            } else if (owner.copyAction != null) {
                setEnabled(owner.copyAction.isEnabled());
            } else {
                setEnabled(false);
            }
        }
    }

    
    /**
     * Paste handler. Any live current text enables it; the clipboard contents are never checked.
     */
    private static class PasteActionHandler extends Action {
    	private final StyledTextActionHandler owner;
    	
        protected PasteActionHandler(StyledTextActionHandler owner) {
            super(MultiPagePartFactory.ACTION_TITLE_EDITOR_PASTE);
            this.owner = owner; 
            setId("TextPasteActionHandler"); //$NON-NLS-1$
            setEnabled(false);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this, 
            		"org.eclipse.ui.ide.text_paste_action_context"); //$NON-NLS-1$
        }

        public void runWithEvent(Event event) {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                owner.styledText.paste();
            } else if (owner.pasteAction != null) {
                owner.pasteAction.runWithEvent(event);
            }
        }

        public void updateEnabledState() {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                setEnabled(true);
            } else if (owner.pasteAction != null) {
                setEnabled(owner.pasteAction.isEnabled());
            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Select All handler. Its label comes from WorkbenchMessagesProxy, and any live text enables
     * it, even an empty one.
     */
    private static class SelectAllActionHandler extends Action {
    	private final StyledTextActionHandler owner;

    	protected SelectAllActionHandler(StyledTextActionHandler owner) {
            super(WorkbenchMessagesProxy.Workbench_selectAll);
            this.owner = owner;
            setId("TextSelectAllActionHandler"); //$NON-NLS-1$
            setEnabled(false);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
                    "org.eclipse.ui.ide.text_select_all_action_context"); //$NON-NLS-1$
        }

        public void runWithEvent(Event event) {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                owner.styledText.selectAll();
            } else if (owner.selectAllAction != null) {
                owner.selectAllAction.runWithEvent(event);
            }
        }

        public void updateEnabledState() {
            if (owner.styledText != null && !owner.styledText.isDisposed()) {
                setEnabled(true);
            } else if (owner.selectAllAction != null) {
                setEnabled(owner.selectAllAction.isEnabled());
            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Non-static so it can read the outer styledText. The action field holds the bound handler,
     * and the event comes from the fallback action being listened to.
     */
    private class PropertyChangeListener implements IPropertyChangeListener {
		private IAction action;

		protected PropertyChangeListener(IAction action) {
			this.action = action;
		}

		public void propertyChange(PropertyChangeEvent event) {
			// While a text is current, fallback changes are ignored because the handler's state
			// then comes from the text.
			if (styledText != null) {
				return;
			}

			// Only ENABLED is forwarded, with its new value cast to Boolean; label or tooltip
			// changes are dropped.
			if (event.getProperty().equals(IAction.ENABLED)) {
				Boolean bool = (Boolean) event.getNewValue();
				action.setEnabled(bool.booleanValue());
			}
		}
	}
}
