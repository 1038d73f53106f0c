package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
* Базовый класс действия
*/
public abstract class ModifierOperation extends Action implements IWorkbenchWindowPulldownDelegate2, IMenuCreator, Modifier.IModifierListener
{
	/** Меню, привязанное к действию */
	protected Menu menu = null;

	/** Обрабатываемый модификатор */
	protected Modifier modifier = null;

	/** Обрабатываемая операция */
	protected Operation operation = null;
	
	/** Номер обрабатываемой операции */
	protected int operationId=-1;
	
	/**
	* Конструктор
	* @param modifier   обрабатываемый модификатор
	* @param operationId   вид операции в модификаторе
	*/
	public ModifierOperation(final Modifier modifier,final int operationId,final String id,final String title,final String text,final ImageDescriptor img,final ImageDescriptor img_dis)
	{
		// AS_DROP_DOWN_MENU makes JFace take the item list from getMenuCreator, which returns this
		// action.
		super(title,Action.AS_DROP_DOWN_MENU);

		setId(id);
		setText(title);
		setToolTipText(text);
		setImageDescriptor(img);
		setDisabledImageDescriptor(img_dis);
		
		this.operationId=operationId;
		this.modifier = modifier;
		// Registered with the modifier so that needRefresh calls can find the operation again.
		this.modifier.addModiferListener(this);
	}

	/**
	* добовлене элемента к меню
	* @param menu  ссылка на меню
	* @param action  действие
	*/
	protected static void addItem(final Menu menu, final Action action)
	{
		// занести Action в menu
		new ActionContributionItem(action).fill(menu, -1);
	}

	/**
	* добовление в меню набора действий
	* @param modifier  модифкатор
	* @param operation  операция
	* @param menu  обрабатываемое меню
	*/
	protected static void addItems(final Modifier modifier, final Operation operation,final Menu menu)
	{
		if(operation != null)
		{
			// One item per variant, in variant order. A null operation leaves the menu empty.
			for(int l = 0, cnt = operation.getVariantCnt(); l < cnt; l++)
				addItem(menu, new ModifierAction(modifier, operation, l));
		}
	}

	/**
	* Функция строит выпадающее меню операций внутри родительского меню
	* @param	parent	Родительское меню
	* @return	Созданное меню
	*/
	public Menu getMenu(Menu parent)
	{
		// удаление памяти, выделяемой для пункта меню
		dispose();

		// построение меню
		menu = new Menu(parent);
		// The previous menu was disposed above, so at most one menu per action exists at a time.
		addItems(modifier, operation, menu);
		
		return menu;
	}

	/**
	* Функция освобождает ранее созданное меню
	*/
	public void dispose()
	{
		// menu is nulled after disposal, so calling dispose again does nothing.
		if(menu != null)
		{
			menu.dispose();
			menu = null;
		}
	}

	/**
	* Функция вызывающаяся для получения выпадающего перечня операций
	* @param	parent	Родительский элемент
	* @return	Созданное меню
	*/
	public Menu getMenu(Control parent)
	{
		// удаление памяти, выделяемой для пункта меню
		dispose();

		// построение меню
		menu = new Menu(parent);
		addItems(modifier, operation, menu);

		// возвращаем меню
		return menu;
	}

	/**
	* Инициализация, не используется
	*/
	public void init(IWorkbenchWindow window)
	{
	}
	
	/**
	* Хендлер, используется для выполнения любой команды
	*/
	public void run(IAction action)
	{
		// The IAction argument is ignored; the call goes to the argument-less run().
		run();
	}

	/**
	* Хендлер выбора в дереве редактора
	*/
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/**
	* Функция определяет возможность использования команды
	*/
	public void needRefresh()
	{
		// Looked up anew on each refresh. If no operation has operationId, the action is disabled
		// and its drop-down is empty.
		operation = null;
		final Operation[] operations = modifier.getOperations();
		for(int i = 0; i < operations.length; i++)
		{
			if(operations[i].getId() == operationId)
			{
				operation = operations[i];
				break;
			}
		}
		setEnabled(operation != null);
	}

	/**
	* Функция возвращает указатель на данное действие, используется для
	* в дочерних формах 
	* @return	IMenuCreator для дочерних меню
	*/
	public IMenuCreator getMenuCreator()
	{
		return this;
	}
	
	/**
	* Функция обработки события clic на кнопке тулбара - главного входа
	* для вызова выпадающего меню
	* @param event  заданное для обработки событие
	*/
	public void runWithEvent(final Event event)
	{
		final Widget w = event.widget;
		// Only toolbar clicks open the menu; an event from any other widget is ignored.
		if(!(w instanceof ToolItem))
			return;
	
	   	// выполнение 
	   	IMenuCreator creator = getMenuCreator();
		final ToolItem item = (ToolItem) w;
		if(creator != null)
		{
			// The menu is parented to the toolbar and opened at the current cursor position.
			final Menu menu = creator.getMenu(item.getParent());
			if(menu != null)
			{
	        	final Point point = Display.getDefault().getCursorLocation();
	            menu.setLocation(point.x, point.y);
	            menu.setVisible(true);
			}
		}
	}	
};
