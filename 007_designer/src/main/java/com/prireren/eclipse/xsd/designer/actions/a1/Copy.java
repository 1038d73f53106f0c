package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.writer.Serializer;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.io.IOException;
import java.io.StringWriter;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.ActionFactory;

/**
* Класс действия копирования узлов дерева.
* В момент действия узлы дерева преобразуются в
* текст, который помещается в буфер обмена.
* 
*/
public class Copy extends Action 
{
	/** Буфер обмена приложения */
	public final static Clipboard CLIPBOARD = new Clipboard(Display.getCurrent());
	
	/** Объект с помощью которого переносятся объекты в рамках приложения */
	public final static Transfer TRANSFER_OBJECTS=XSObjectsTransfer.getInstance();
	
	/** Форматы, в которых данные помещаются в буфер обмена: текст и объекты */
	public final static Transfer[] TRANSFER_TYPES = new Transfer[] { TextTransfer.getInstance(), TRANSFER_OBJECTS};

	/** Инструмент редактирования схемы, для которого создано действие */
	protected Modifier modifier=null;
	
	/**
	* Конструктоор
	* @param modifier	Инструмент редактирования схемы
	*/
	public Copy(final Modifier modifier)
	{
		super();
		this.modifier=modifier;
		
		// The workbench copy id lets this action act as the editor's global Copy handler.
		// initModelAction receives the same id.
		setId(ActionFactory.COPY.getId());
		MultiPagePartFactory.getDefault().initModelAction(Copy.this,ActionFactory.COPY.getId());
	}

	/**
	* Выполнение действия
	*/
	public void run()
	{
	    // выполняем операцию копирования
	    doCopy(modifier);
	    
	    // Перерисововаем дерево
	    modifier.refresh();
	}

    /**
    * выполнение операции копирования
    * @param modifier   инструмент редактирования
    */
    public static void doCopy(final Modifier modifier)
    {
        // составляем список обрабатываемых узлов
        final XSObject[] items = modifier.getCurrentSelection();

        // сериализуем все выбранные узлы в общий текст
        StringWriter stringWriter = new StringWriter();
        // All selected nodes go into one writer in selection order, so the clipboard text is their
        // concatenation. An empty selection gives an empty string.
        Serializer exporter = new Serializer();
        for (int i = 0; i < items.length; i++)
        {
            try
            {
                exporter.serialize(items[i], stringWriter);
            }
            catch (IOException x)
            {
            }
        }
        if (stringWriter.getBuffer().length() == 0)
        {
            return;
        }
        // The order must match TRANSFER_TYPES: the text pairs with TextTransfer and the node array
        // with the object transfer. Both arrays must have the same length.
        final Object[] data = new Object[] { stringWriter.toString(), items };

        // помещаем текст и объекты в Clipboard
        CLIPBOARD.setContents(data, TRANSFER_TYPES);
    }
};
