package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;
import com.prireren.eclipse.xsd.designer.wizards.SchemaImportWizard;
import com.prireren.schema.modifier.ImportDescriptor;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;

/**
* Класс действия импорта схемы Xml в текущую
* 
*/
public class Import extends Action implements Modifier.IModifierListener
{
	/** Идентификатор команды */
	public final static String ID = "designer.import.schema.action";

	/** Редактор, для которого выполняется данное действие*/
	protected XSDEditorAbstract editor = null;

	/** Операция, которая выполняется при нажатии на действие */
	protected Operation operation = null;

	/** Описание действия импорта */
	protected final static String TEXT=Messages.getString("action.import.label");

	/** Текст всплывающей подсказки действия импорта */
	protected final static String TOOLTIP=Messages.getString("action.import.tooltip");

	/**
	* Конструктоор
	* @param editor	Редактор, для которого выполняется данное действие
	*/
	public Import(final XSDEditorAbstract editor)
	{
		super();

		this.editor = editor;
		setText(TEXT);
		setToolTipText(TOOLTIP);
		setId(ID);
		
		this.editor.getModifier().addModiferListener(this);
		// Stays disabled until needRefresh finds the import operation among the modifier's
		// operations.
		setEnabled(false);
	}

	/**
	* Выполнение действия
	*/
	public void run()
	{
		if(operation == null)
			return;

		// считываем файл редактора
		final IFileEditorInput fileEditorInput = (IFileEditorInput)editor.getEditorInput();
		// The wizard starts from the container holding the edited schema file.
		final SchemaImportWizard wizard = new SchemaImportWizard(editor.getSchema(),fileEditorInput.getFile().getParent());
		// Cancelling the wizard leaves the schema untouched.
		if(new WizardDialog(Display.getCurrent().getActiveShell(),wizard).open() != Window.OK) return;

		// проверяем результаты работы мастера
		final ImportDescriptor descriptor = wizard.getDescriptor();
		// A finished wizard that gives no descriptor also ends here with no change.
		if(descriptor == null) return;
		
		// выполняем операцию импорта - заданы все параметры
		operation.setVariantAsObject(0, descriptor);
		// The operation runs with the descriptor stored in its variant 0 just above.
		editor.getModifier().executeOperation(operation);
	}

	/**
	 * Обновление активности команды
	 */
	public void needRefresh()
	{
		operation = null;
		final Operation[] operations = editor.getModifier().getOperations();
		// The first operation with id 10 is taken. If none exists, operation stays null and the
		// action is disabled.
		for(int i = 0; i < operations.length; i++)
		{
			// операция импорта схемы
			if(operations[i].getId() == Operation.OP_TYPE_IMPORT)
			{
				operation = operations[i];
				break;
			}
		}
		setEnabled(operation != null);
	}
};
