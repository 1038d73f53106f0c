package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotationItem;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.property.URIProp;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * One appinfo or documentation entry, kept as a tree of text and element nodes below a root
 * element whose names and attributes are all null.
 */
public class AnnotationItem extends Component implements XSAnnotationItem
{
	//{Deklarationen
	//{Konstruieren von Item-Nodes
    public AnnotationItemNodeText createNodeText(String text)
    {
        return new AnnotationItemNodeText(text);
    }
    /**
     * Node classes are non-static inner classes and need an owning item; this method and
     * createNodeText let callers build them.
     */
    public AnnotationItemNodeElement createNodeElement(String qName,String localName,String namespace,Attributes attributes)
    {
        return new AnnotationItemNodeElement(qName,localName,namespace,attributes);
    }
    //}

    //{Datenhaltung
    protected AnnotationItemNode rootNode=new AnnotationItemNodeElement(null,null,null,null); //Wurzelknoten
    /**
     * Any value other than 0, including this -1 default, makes the item report the documentation
     * id.
     */
    protected int itemId=-1; //Id des Items
    protected URIProp sourceProp=null;
    //}
    //}

    //{Konstruktoren
	public AnnotationItem(Component parent,int itemId)
	{
		super(parent);

		this.itemId=itemId;

        addProperty(sourceProp=new URIProp(this,"source",true));
    }

	/**
	 * Copies only the plain text and the source URI; element markup in the source is flattened
	 * into one text node by setText.
	 */
	public AnnotationItem(Component parent,XSAnnotationItem source)
	{
		super(parent);

		this.itemId=source.getItemID();

        addProperty(sourceProp=new URIProp(this,"source",true));

		copy(source);
    }
	//}

	//{Kopier-Eigenschaft
	public void copy(XSAnnotationItem source)
	{
		//{Allgemeine Angaben kopieren
		setText(source.getText());
		//}

		//{Source-Uri kopieren
		String sourceUri=source.getSource();

		// A null or empty source leaves the property unset; a value that fails validation is
		// dropped silently.
		if(sourceUri!=null)
		{
			if(sourceUri.length()>0)
			{
				try
				{
					sourceProp.setValue(sourceUri);
				}
				catch(ValidationException e)
				{
				}
			}
		}
		//}
    }
    //}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_EMPTY;
	}
	//}

	//{Id (Item-Id 0: appinfo, sonst documentation)
	public int getComponentID()
	{
		if (itemId==XSConstants.APPINFO)
		{
			return Constants.ID_APPINFO;
		}
		else
		{
			return Constants.ID_DOCUMENTATION;
		}
	}
	//}

	//{Texte aller Text-Nodes rekursiv sammeln
	protected void appendNodeText(XSAnnotationItemNode node,StringBuffer text)
	{
		//{Wenn es sich um einen Text-Node handelt, den Text anfügen
		if (node instanceof XSAnnotationItemNodeText)
		{
			text.append(((XSAnnotationItemNodeText)node).getText());
		}
		//}

		//{Bei allen Kinder-Node diese Methode wiederholen (Bei Text gibt es keine Kinder)
		XSAnnotationItemNode[] child=node.getChilds();
		// Depth-first in child order, so text comes out in document order; element nodes add no
		// text of their own.
		for(int i=0;i<child.length;i++)
		{
			appendNodeText(child[i],text);
		}
		//}		
	}
	//}

	//{Text setzen
	public void setText(String text)
	{
        // Replaces the whole content with a single text node, so any earlier element structure is
        // lost.
        rootNode.clear(); //Alle Kinder entfernen
        rootNode.addChild(createNodeText(text)); //Text-Node anfügen
	}
    //}

	//{Item-Id zurueckgeben
	public int getItemID()
	{
		return itemId;
	}
	//}

	//{Source Uri holen
	public String getSource()
    {
        return sourceProp.getValue();
    }
	//}

	//{Alle Texte im Item holen unter Missachtung der Formatierung
	public String getText()
	{
		StringBuffer text=new StringBuffer();
		appendNodeText(getRootNode(),text);
		return text.toString();
	}
	//}

	//{Wurzel Node holen
	public XSAnnotationItemNode getRootNode()
	{
		return rootNode;
	}
	//}

	//{Cached Values Reset
	protected void resetCached()
	{
	}
	//}

	//{Klasse für Nodes

	//{Basisklasse
	public abstract class AnnotationItemNode implements XSAnnotationItemNode
	{
		//{Datenhaltung
		protected XSAnnotationItemNode[] childArray=null;
		/**
		 * childArray caches children as an array; every change to children must reset it, as
		 * addChild and clear do. Until then the same array is returned to every caller.
		 */
		protected java.util.Vector children=new java.util.Vector(); //Kinder
		//}

		//{Kinder holen
		public XSAnnotationItemNode[] getChilds()
		{
			//{Array erstellen, wenn noetig
			if(childArray==null)
			{
				//{Array erzeugen
				childArray=new XSAnnotationItemNode[children.size()];
				children.toArray(childArray);
				//}
			}
			//}

			//{Array zurück liefern
			return childArray;
			//}
		}
		//}

		//{Kind anfügen
		public void addChild(XSAnnotationItemNode child)
		{
			//{Cache ungueltig machen
			childArray=null;
			//}

			//{Kind am Ende anfügen
			children.addElement(child);
			//}
		}
		//}

		//{Löschen
		public void clear()
		{
			//{Cache ungueltig machen
			childArray=null;
			//}

			//{Alle Childs löschen
			children.clear();
			//}
		}
		//}
	}
	//}

	//{Text-Node
	public class AnnotationItemNodeText extends AnnotationItemNode implements XSAnnotationItemNodeText
	{
		//{Datenhaltung
		protected String text=null;
		//}

		//{Konstruktor
		public AnnotationItemNodeText(String text)
		{
			super();

			this.text=text;
		}
		//}

		//{Text holen
		public String getText()
		{
			return text;
		}
		//}

		//{Anfügen nicht zulässig
		public void addChild(XSAnnotationItemNode child)
		{
			//Text-Nodes koennen keinen Kinder haben
		}
		//}		
	}
	//}

	//{Element-Node
	public class AnnotationItemNodeElement extends AnnotationItemNode implements XSAnnotationItemNodeElement
	{
		//{Datenhaltung
		protected String qName=null;
		protected String localName=null;
		protected String namespace=null;
		protected Attributes attributes=null;
		//}

		//{Konstruktor
		public AnnotationItemNodeElement(String qName,String localName,String namespace,Attributes attributes)
		{
			super();

			this.qName=qName;
			this.localName=localName;
			this.namespace=namespace;

			if (attributes!=null)
			{
				// SAX may reuse the Attributes object after the callback, so a copy is kept; null
				// stays null, as for the root node.
				this.attributes=new AttributesImpl(attributes);
			}
		}
		//}

		//{Lokalem Namen holen
		public String getLocalName()
		{
			return localName;
		}
		//}

        //{Namespace holen
        public String getNamespace()
        {
            return namespace;
        }
        //}

        //{Attributes holen
		public Attributes getAttributes()
		{
			return attributes;
		}
        //}        
	}
	//}
	//}
}
