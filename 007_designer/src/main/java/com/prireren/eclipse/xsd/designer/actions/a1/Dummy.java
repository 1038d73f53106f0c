package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
* Действие - пустышка, используется в виде заполнителя.
*/
public class Dummy extends Action
{
	/** Изображение действия */
	public final static ImageDescriptor IMAGE = Images.getImageDescriptor("dummy.gif");

	/**
	* Конструктор, настраивает изображение действия
	*/
	public Dummy()
	{
		// Only the image is set here. Text and id stay unset, so the placeholder shows just an
		// icon.
		setImageDescriptor(IMAGE);
	}

	/**
	* Функция возвращает изображение действия
	* @return	Изображение действия
	*/
	public ImageDescriptor getImageDescriptor()
	{
		return super.getImageDescriptor();
	}

	/**
	* Функция возвращает строку с описанием действия
	* @return	Описание действия
	*/
	public String getText()
	{
		// Both getters only forward to Action and add no behavior of their own.
		return super.getText();
	}
};
