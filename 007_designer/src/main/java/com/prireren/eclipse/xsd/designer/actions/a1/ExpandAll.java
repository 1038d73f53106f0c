package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Navigator;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

/**
* Класс действия полного расширения/сворачивания узлов дерева.
*/
public class ExpandAll extends Action implements IRunnableWithProgress
{
	/** Панель дерева, для которой создано действие */
	protected Navigator navigator = null;
	/**
	 * true expands every node and false collapses every node. It also decides which action id is
	 * used.
	 */
	protected boolean expand = false;
	
	/**
	* Конструктоор
	* @param navigator	Панель дерева, для которой создано действие
	* @param expand		Признак расширение/сворачивание
	*/
	public ExpandAll(final Navigator navigator, final boolean expand)
	{
		super();
		this.navigator = navigator;
		this.expand = expand;
		
		if(this.expand)
            setId(IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID);
        else
            setId(IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID);
		// getId() returns the id chosen just above, so this call must stay after setId.
		MultiPagePartFactory.getDefault().initModelAction(ExpandAll.this,getId());
	}

	/**
	* Выполнение действия
	*/
	public void run()
	{
        try
        {
            // длительная операция, запускаем в отдельном потоке без возможности отмены
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(true, false, this);
        }
        catch (InvocationTargetException x)
        {
        }
        catch (InterruptedException x)
        {
        }
    }

    /**
    * функция выполняет расширение/сворачивание всех узлов дерева
    * @param monitor	Монитор выполнения операций
    */
    public void run(final IProgressMonitor monitor) throws InvocationTargetException
    {
		// Invoked by the workbench window's runnable context with its monitor, which expandAll
		// receives for progress reporting.
		navigator.expandAll(expand,monitor);
    }
};
