package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAnnotationItem;

/**
 * Annotation whose item arrays are built on first access and then reused; resetCached drops all
 * three so they are rebuilt on the next call.
 */
public class Annotation extends ComponentWithID implements XSAnnotation
{
	//{Cachen
	protected XSAnnotationItem[] appInfos=null;
	protected XSAnnotationItem[] documentations=null;
	protected XSAnnotationItem[] items=null;
	//}

	//{Konstruktoren
	public Annotation(Component parent)
	{
		super(parent);
	}

	public Annotation(Component parent,XSAnnotation source)
	{
		super(parent);
		XSAnnotationItem[] sourceItems=source.getItems();
		for(int i=0;i<sourceItems.length;i++)
		{
			// An item that fails validation is dropped silently, so the copy may hold fewer items
			// than the source.
			try
			{
				getContentLow().add(new AnnotationItem(this,sourceItems[i]));
			}
			catch(ValidationException e)
			{
			}
		}
	}
	//}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_ANNOTATION;
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_ANNOTATION;
	}
	//}

	//{Items laden
	protected XSAnnotationItem[] loadItems(int type)
	{
		//{Abhängig von Typ ermitteln, was geladen werden soll (negativ: alle Items)
		Component[] components;
		// A negative type selects every annotation item kind, appinfo and documentation alike.
		if(type>=0)
		{
			components=getContent(type);
		}
		else
		{
			components=getContent(Constants.REF_IDS_ANNOTATION_ITEMS);
		}
		//}

		//{Nach XSAnnotationItems casten
		XSAnnotationItem[] result=new XSAnnotationItem[components.length];
		for(int i=0;i<components.length;i++)
		{
			result[i]=(XSAnnotationItem)components[i];
		}
		components=null;
		//}

		return result;
	}
	//}

	//{Items holen
	public XSAnnotationItem[] getAppInfos()
	{
		//{appinfo laden, falls es noch nicht geschehen ist
		if(appInfos==null)
		{
			//{Appinfo laden
			appInfos=loadItems(Constants.ID_APPINFO);
			//}
		}
		//}

		//{appinfo-Items zurueckgeben
		return appInfos;
		//}
	}

	public XSAnnotationItem[] getDocumentations()
	{
		//{documentation laden, falls es noch nicht geschehen ist
		if(documentations==null)
		{
			//{Documentation laden
			documentations=loadItems(Constants.ID_DOCUMENTATION);
			//}
		}
		//}

		//{documentation-Items zurueckgeben
		return documentations;
		//}
	}
	//}
	//{Alle Items holen
	protected void resetCached()
	{
		items=null;
		appInfos=null;
		documentations=null;
	}

	/**
	 * The returned array is the cached one and is shared by all callers, so it must not be
	 * modified.
	 */
	public XSAnnotationItem[] getItems()
	{
		//{Items laden falls noetig
		if(items==null)
		{
			//{Alle Items laden
			getContent();
			items=loadItems(-1);
			//}
		}
		//}

		//{Items zurueckgeben
		return items;
		//}
	}
	//}

	//{Alle Texte im Annotation holen unter Missachtung der Formatierung
	public String getText()
	{
		// Whitespace inside an item is not collapsed and items are joined without a separator,
		// e.g. "  a\tb\n" and "c" give "a bc".
		StringBuffer result=new StringBuffer();
		XSAnnotationItem[] items=getItems();
		for(int i=0;i<items.length;i++)
		{
			String text=items[i].getText();
			text=text.replace('\t',' '); //Tabulatoren durch Leerzeichen ersetzen
			text=text.replace('\r',' '); //Zeilenumbrüche durch Leerzeichen ersetzen
			text=text.replace('\n',' '); //Zeilenumbrüche durch Leerzeichen ersetzen
			text=text.trim(); //Leerzeichen am Anfang und am Ende entfernen
			result.append(text);
		}
		return result.toString(); //Texte zurückgeben
	}
	//}
}
