/*
 * Delete is the workbench DELETE action for the schema tree: it caches a delete-mode exchange
 * operation for the selected part and runs it on demand. needRefresh is driven by the modifier's
 * change and undo/redo notifications. It asks the modifier for the exchange operation that matches
 * the current selection. run only executes whatever needRefresh last cached. If no refresh has
 * happened since construction, the operation is null and run does nothing.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Класс действия удаления выбранного узла дерева.
 * 
 */
public class Delete extends Action implements Modifier.IModifierListener, Modifier.IUndoRedoListener
{
    /** Операция, которая выполняется при нажатии на действие */
    protected Operation       operation               = null;

    /** Модификатор схемы, для которой выполняется действие */
    protected Modifier        modifier                = null;

    /** Редактор, использующий действие */
    protected XSDEditorAbstract editor                  = null;

    /**
     * Конструктоор
     * 
     * @param editor
     *            Редактор, использующий действие
     * @param modifier
     *            Инструмент редактирования схемы
     */
    public Delete(final XSDEditorAbstract editor, final Modifier modifier)
    {
        super();
        this.editor = editor;
        this.modifier = modifier;

        setId(ActionFactory.DELETE.getId());
        MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.DELETE.getId());

        // Starts disabled. It becomes enabled only after a needRefresh call finds a matching
        // operation, and registering for both listener kinds makes undo and redo re-evaluate it
        // too.
        setEnabled(false);
        this.modifier.addModiferListener(this);
        this.modifier.addUndoRedoListener(this);
    }

    /**
     * Обновление активности команды
     */
    public void needRefresh()
    {
        // выполняем поиск операции удаления для текущего выбора
        operation = null;

        final ExchangeDescriptor descriptor = Utils.createDescriptor(editor);
        final ComponentEditPart part = editor.getCurrentSelection();

        // With no descriptor or no selected part, the operation stays null, so the action ends up
        // disabled.
        if(descriptor != null && part != null)
        {
            descriptor.m_operation = Operation.OP_PASTE_MODE_DELETE;
            operation = modifier.getExchangeOperation(part, descriptor);
            // The modifier may return an operation of another mode. It is kept only when its first
            // variant is the delete marker that was requested.
            if(operation == null || operation.getVariantAsObject(0) != Operation.OP_PASTE_MODE_DELETE) operation = null;
        }

        if(operation != null)
            setEnabled(true);
        else
            setEnabled(false);
    }

    /**
     * Выполнение действия
     */
    public void run()
    {
        // Guards against running while disabled, or before any refresh has found an operation.
        if(operation == null) return;

        // выполняем удаление
        modifier.executeOperation(operation);
    }
};
