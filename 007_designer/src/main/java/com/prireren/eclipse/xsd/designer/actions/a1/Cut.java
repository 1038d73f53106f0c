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
 * Класс действия вырезания узла дерева. В момент действия выбор копируется
 * в буфер обмена и затем удаляется.
 * 
 */
public class Cut extends Action implements Modifier.IModifierListener, Modifier.IUndoRedoListener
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
    public Cut(final XSDEditorAbstract editor, final Modifier modifier)
    {
        super();
        this.editor = editor;
        this.modifier = modifier;

        setId(ActionFactory.CUT.getId());
        MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.CUT.getId());

        // Starts disabled. It turns on only after needRefresh finds a delete operation for the
        // current selection.
        setEnabled(false);
        // Schema edits and undo/redo both change what can be deleted, so the action listens to
        // both.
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

        if(descriptor != null && part != null)
        {
            descriptor.m_operation = Operation.OP_PASTE_MODE_DELETE;
            operation = modifier.getExchangeOperation(part, descriptor);
            // Only an operation whose variant 0 is the delete mode counts. The check is by
            // identity, and any other result disables Cut.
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
        // operation is the one found by the last needRefresh; null means nothing deletable is
        // selected. The copy below must run before the delete, while the selection still holds the
        // nodes.
        if(operation == null) return;

        // копируем узлы в буфер обмена
        Copy.doCopy(modifier);
        
        // выполняем удаление
        modifier.executeOperation(operation);

        // Перерисововаем дерево
        modifier.refresh();
    }
};
