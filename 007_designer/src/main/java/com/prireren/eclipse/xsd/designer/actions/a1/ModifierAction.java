package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.action.Action;

/**
* Действие, выполняющее заданный вариант операции модификатора
* 
*/
public class ModifierAction extends Action
{
	/** Обрабатываемый модификатор */
	protected Modifier modifier = null;

	/** Обрабатываемая операция */
	protected Operation operation = null;

	/** Используемый вариант работы операции (независимый) */
	protected int variant = 0;

	/**
	* Конструктор
	* @param modifier   обрабатываемый модификатор
	* @param operation  операция в модификаторе
	* @param variant 	номер варианта операции
	*/
	public ModifierAction(final Modifier modifier, final Operation operation, final int variant)
	{
		super();
		this.modifier = modifier;
		this.operation = operation;
		this.variant = variant;

		// получаем тексты для операции
		setText(this.operation.getVariant(variant));
		
		// получаем изображение, если оно задано
		final Object img=this.operation.getVariantAsObject(variant);
    	// The variant object picks the icon. An Integer is used as an image id and a Component
    	// supplies its component id; anything else leaves no image.
    	if(img!=null)
    	{ 
    		if(img instanceof Integer)
    			setImageDescriptor(Images.resolveImageDescByID(((Integer)img).intValue()));
    		else if(img instanceof Component)
    			setImageDescriptor(Images.resolveImageDescByID(((Component)img).getComponentID()));
    	}
	}
	
	/**
	* Запуск операции на выполнение
	*/
	public void run()
	{
		// Several menu items share one Operation with different variant numbers, so the variant is
		// set right before each execution.
		operation.setVariant(variant);
		modifier.executeOperation(operation);
	}
};
