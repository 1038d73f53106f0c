/*
 * Action that drives either undo or redo on a Modifier, chosen once by the constructor flag. It
 * takes the standard workbench undo or redo id, lets the part factory set it up and supply its
 * title, and then registers with the modifier. The modifier calls needRefresh, which keeps the
 * enabled state and the label in line with what can be undone or redone, and run hands the work to
 * the modifier.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class UndoRedo extends Action implements Modifier.IUndoRedoListener {
    protected Modifier modifier = null;
    protected boolean undo = false;
    String title = null;
    
    public UndoRedo(Modifier modifier, boolean undo){
        this.modifier = modifier;
        this.undo = undo;
        if (undo){
            setId(ActionFactory.UNDO.getId());      
        }else{
            setId(ActionFactory.REDO.getId());                
        }
        // The id must already be set here, because both factory calls look the action up by getId.
        MultiPagePartFactory.getDefault().initModelAction(this,getId());
        title = MultiPagePartFactory.getDefault().getActionTitle(getId());
        modifier.addUndoRedoListener(this);
    }

    public void needRefresh() {
        if (undo){
            if (modifier.getUndoAvailable()){
                setEnabled(true);
                setText(title + "    " + modifier.getUndoDesc());
            }else{
                setEnabled(false);
                setText(title);                   
            }
        }else{
            if (modifier.getRedoAvailable()){
                setEnabled(true);
                setText(title + "    " + modifier.getRedoDesc());
            }else{
                setEnabled(false);
                setText(title);                   
            }
        }
    }

    public void run() {
        if (undo){
            modifier.performUndo();
        }else{
            modifier.performRedo();
        }
    }
}
