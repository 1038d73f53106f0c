/*
 * Presents a modal dialog that edits copies of a schema annotation's appinfo and documentation
 * items and returns a new annotation on OK. createDialogArea builds the buttons, tree and fields,
 * then fillTree copies each source item into an editor-local AnnotationItem stored as the data of
 * a tree entry. Tree selection goes through updateFields, which points selectedItem at the chosen
 * copy, and the two modify listeners write typed text into that copy. On OK, createResult gathers
 * the copies in tree order into an Annotation; the annotation passed in is only read.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSAnnotationItem;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
* Annotation modal editor.
* @see com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationProperty
* @see com.prireren.eclipse.xsd.designer.parts.p1.property.AnnotationDescriptor
*
*/
public class AnnotationEditor extends Dialog
{
	/** Button for removing selected annotation item. */
	protected Button deleteButton;
	/** Button for add AppInfo into annotation. */
	protected Button appInfoButton;
	/** Button for add Documentation into annotation. */
	protected Button documentationButton;
	
	/** Annotation items tree. */
	protected Tree itemTree;
	/** Text field for selected annotation item. */
	protected Text textField;
	/** Source field for selected annotation item. */
	protected Text sourceField;
	

	/** Selected annotation item. */
	protected AnnotationItem selectedItem = null;
	/** Edite annotation node. */
	protected XSAnnotation annotation = null;

	/** Result after editing. */
	protected Annotation result = null;
	
	
	/** Delete icon for image. */
	protected final static Image deleteImage = Images.getImage("delete_edit.gif");
	/** Disabled delete icon for image. */
	protected final static Image deleteDarkImage = Images.getImage("dark/delete_edit.gif");
	/** Documentation icon for image. */
	protected final static Image documentationImage = Images.getImage("XSDDocumentation.gif");
	/** AppInfo icon for image. */
	protected final static Image appInfoImage = Images.getImage("XSDAnnotation.gif");




	public AnnotationEditor(Shell parent, XSAnnotation annotation)
	{
		super(parent);
		// The annotation may be null, in which case fillTree leaves the tree empty.
		this.annotation = annotation;
	}

	/** Create items for selection. */
	protected void fillTree()
	{
		// With no annotation there is nothing to copy, but updateFields still has to run so the
		// delete button and both fields start disabled.
		if(annotation == null)
		{
			updateFields();
			return;
		}
		XSAnnotationItem items[] = annotation.getItems();
		for(int i = 0; i<items.length; i++)
		{
			XSAnnotationItem item = items[i];
			// Each tree entry gets its own copy, so edits in the dialog never reach the items of
			// the passed-in annotation; setSource turns a null source into an empty string.
			AnnotationItem ti = new AnnotationItem(item.getItemID());
			ti.setSource(item.getSource());
			ti.setText(item.getText());
			TreeItem it = new TreeItem(itemTree, SWT.NONE);
			it.setData(ti);
			// Only the two known item kinds get a label and icon; an entry with any other ID has
			// no text or image but is still kept and returned by createResult.
			switch(item.getItemID())
			{
				case XSConstants.APPINFO:
					it.setText(Messages.getString("annotation.editor.appinfo"));
					it.setImage(appInfoImage);
					break;
				case XSConstants.DOCUMENTATION:
					it.setText(Messages.getString("annotation.editor.documentation"));
					it.setImage(documentationImage);
					break;
			}
			// Selecting the first entry makes the dialog open with its source and text already
			// shown once updateFields runs below.
			if(i==0)
			{
				itemTree.setSelection(new TreeItem[]{it});
			}
		}
		updateFields();
	}
	
	/** Automatically update the text and delete  fields. */
	protected void updateFields()
	{
		TreeItem items[] = itemTree.getSelection();
		// Empty selection happens after a delete or when the tree has no entries. selectedItem
		// must be cleared before the fields are blanked, because setText fires the modify
		// listeners and would otherwise write empty strings into the item shown last.
		if((items == null) || (items.length == 0))
		{
			selectedItem = null;
			deleteButton.setEnabled(false);
			deleteButton.setImage(deleteDarkImage);
			sourceField.setEnabled(false);
			textField.setEnabled(false);
			sourceField.setText("");
			textField.setText("");
			return;
		}
		// The tree is single-select, so only the first selected entry matters. selectedItem is
		// assigned before the fields are filled, so the modify events raised by setText write the
		// same values back into this item rather than into the previous one.
		selectedItem = (AnnotationItem)items[0].getData();{
			deleteButton.setEnabled(true);
			deleteButton.setImage(deleteImage);
			sourceField.setEnabled(true);
			textField.setEnabled(true);
			// SWT Text rejects null text, so a missing source or text is shown as an empty field.
			if(selectedItem.getSource() == null)
			{
				sourceField.setText("");
			}
			else
			{
				sourceField.setText(selectedItem.getSource());
			}
			if(selectedItem.getText() == null)
			{
				textField.setText("");
			}
			else
			{
				textField.setText(selectedItem.getText());
			}
		}
	}
	
	/** Remove selected annotation item. */
	protected void removeSelectedItem()
	{
		TreeItem items[] = itemTree.getSelection();
		if((items == null) || (items.length == 0))
		{
			return;
		}
		// Disposing the tree entry is the whole removal: createResult only collects entries still
		// in the tree, so this item's copy is dropped from the result. updateFields then refreshes
		// the fields from whatever selection remains.
		items[0].dispose();
		updateFields();
	}
	
	/** Add annotation item with AppInfo type. */
	protected void addAppInfo()
	{
		// A new AppInfo starts with a null source and empty text; it is appended after the
		// existing entries and selected so it can be typed into at once.
		AnnotationItem ti = new AnnotationItem(XSConstants.APPINFO);
		TreeItem it = new TreeItem(itemTree, SWT.NONE);
		it.setData(ti);
		it.setText(Messages.getString("annotation.editor.appinfo"));
		it.setImage(appInfoImage);
		itemTree.setSelection(new TreeItem[]{it});
		updateFields();
	}
	
	/** Add annotation item with Documentation type. */
	protected void addDocumentation()
	{
		// Same as addAppInfo but for a Documentation entry; the order of entries in the tree is
		// the order of items in the result.
		AnnotationItem ti = new AnnotationItem(XSConstants.DOCUMENTATION);
		TreeItem it = new TreeItem(itemTree, SWT.NONE);
		it.setData(ti);
		it.setText(Messages.getString("annotation.editor.documentation"));
		it.setImage(documentationImage);
		itemTree.setSelection(new TreeItem[]{it});
		updateFields();
	}
	
	/** {@inheritDoc} */ 
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);

		//    [ Items ] [ [X] ]
		//    [   TREE   ]
		Group group = new Group(composite, SWT.NONE);
		group.setText(Messages.getString("annotation.editor.items"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		// Three columns hold the delete, AppInfo and Documentation buttons on one row; the tree
		// below spans all three.
		layout.numColumns = 3;
		group.setLayout(layout);

//		Delete button
		deleteButton = new Button(group, SWT.PUSH);
		deleteButton.setImage(deleteImage);
		GridData gridData = new GridData();
		deleteButton.setLayoutData(gridData);
		deleteButton.addSelectionListener
		(
			new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					removeSelectedItem();
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			}
		);
		
//		AppInfo button
		appInfoButton = new Button(group, SWT.PUSH);
		appInfoButton.setImage(appInfoImage);
		gridData = new GridData();
		appInfoButton.setLayoutData(gridData);
		appInfoButton.addSelectionListener
		(
			new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addAppInfo();
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			}
		);

//		Documentation button
		documentationButton = new Button(group, SWT.PUSH);
		documentationButton.setImage(documentationImage);
		gridData = new GridData();
		documentationButton.setLayoutData(gridData);
		documentationButton.setLayoutData(gridData);
		documentationButton.addSelectionListener
		(
			new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					addDocumentation();
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			}
		);

//		Tree
		itemTree = new Tree(group, SWT.BORDER);
		// FILL_VERTICAL with a 42-pixel height hint gives the tree a starting height while letting
		// it grow with the dialog.
		gridData = new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL);
		gridData.heightHint = 42;
		gridData.horizontalSpan = 3;
		itemTree.setLayoutData(gridData);
		// The tree is created without SWT.MULTI, so each selection is a single entry and
		// updateFields shows it.
		itemTree.addSelectionListener
		(
			new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					updateFields();
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			}
		);

//		[Content]
//		[Source label]
//		[******* Source field *******]
//		[Text label  ]
//		[******* Text field   *******]
		group = new Group(composite, SWT.NONE);
		group.setText(Messages.getString("annotation.editor.content"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout());

//		Source
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("annotation.editor.source"));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		sourceField = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		sourceField.setLayoutData(gridData);
		sourceField.addModifyListener
		(
			new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// While nothing is selected the field is disabled, but setText still fires
					// this event; the null check keeps such changes from going anywhere.
					if(selectedItem != null)
					{
						selectedItem.setSource(sourceField.getText());
					}
				}
			}
		);
		
//		Text
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("annotation.editor.text"));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The text field is multi-line with both scroll bars; its width and height hints of 366
		// and 84 pixels set the starting size of the content area.
		textField = new Text(group, SWT.MULTI|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL);
		gridData.heightHint = 84;
		gridData.widthHint = 366;
		textField.setLayoutData(gridData);
		textField.addModifyListener
		(
			new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					if(selectedItem != null)
					{
						selectedItem.setText(textField.getText());
					}
				}
			}
		);
		
		// fillTree must run after every widget exists, because it calls updateFields, which
		// touches the delete button and both fields.
		fillTree();
		getShell().setText(Messages.getString("annotation.editor.caption"));
//		[Context Help]
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,"com.prireren.axep.help.edit_annotation_wizard_context");
		// The help context is registered on both the dialog area and its parent, so help lookups
		// from either control resolve to the same context.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.prireren.axep.help.edit_annotation_wizard_context");
		return composite;
	}

	/** Create result object. */
	public void createResult()
	{
		// A new Annotation is built on each call; its items are the same AnnotationItem objects
		// the dialog edited, in tree order.
		result = new Annotation();
		TreeItem items[] = itemTree.getItems();
		for(int i=0; i<items.length; i++)
		{
			AnnotationItem it = (AnnotationItem)items[i].getData();
			result.addItem(it);
		}
	}
	
	/** Get editing result. */
	public XSAnnotation getResult()
	{
		// Null until OK has been pressed, so a cancelled dialog yields null.
		return result;
	}

	/** {@inheritDoc} */ 
	protected void okPressed()
	{
		// The result has to be collected before super.okPressed closes the dialog, because closing
		// disposes the tree whose entries carry the items.
		createResult();
		super.okPressed();
	}
	
	
	
	
	/** Annotation item implementation for editor. */
	protected class AnnotationItem implements XSAnnotationItem, XSAnnotationItem.XSAnnotationItemNodeText
	{
		/**
		 * Kind of item, matched against XSConstants.APPINFO and XSConstants.DOCUMENTATION.
		 */
		protected int itemId = 0;
		/**
		 * Null until setSource is called; setSource itself never stores null.
		 */
		protected String source = null;
		/**
		 * Starts empty, but setText stores any value, including a null text copied from a source
		 * item.
		 */
		protected String text = "";




		/** Create annotation item version for editor. */
		protected AnnotationItem(int id)
		{
			itemId = id;
		}

		
		/** Set source. */
		public void setSource(String source)
		{
			// Null is turned into an empty string, so once set, the source is never null whether
			// copied from the schema or typed in.
			if(source == null)
			{
				this.source = "";
			}
			else
			{
				this.source = source;
			}
		}
		/** Set text. */
		public void setText(String text)
		{
			this.text = text;
		}
		
		
		
		// Interface
		/** {@inheritDoc} */ 
		public int getItemID(){return itemId;}
		/** {@inheritDoc} */ 
		public XSAnnotationItem.XSAnnotationItemNode getRootNode(){return new AnnotationItemNodeRoot(this);}
		/** {@inheritDoc} */ 
		public String getSource(){return source;}
		/** {@inheritDoc} */ 
		public String getText(){return text;}
		/** {@inheritDoc} */ 
		public XSObject getParent(){return null;}
		/** {@inheritDoc} */ 
		public XSSchema getShema(){return null;}

		
		
		// Item Node
		/** {@inheritDoc} */ 
		public XSAnnotationItem.XSAnnotationItemNode[] getChilds()
		{
			// The item is a leaf; the root node from getRootNode is what exposes it as a child.
			return new XSAnnotationItem.XSAnnotationItemNode[0];
		}
	}
	
	
	/** Visual node. */
	protected class AnnotationItemNodeRoot implements XSAnnotationItem.XSAnnotationItemNode
	{
		/**
		 * The wrapped node, returned as the root's only child.
		 */
		protected XSAnnotationItem.XSAnnotationItemNode node;
		
		
		
		/** Create visual node. */
		public AnnotationItemNodeRoot(XSAnnotationItem.XSAnnotationItemNode node)
		{
			this.node = node;
		}
		
		// Interface
		/** {@inheritDoc} */ 
		public XSAnnotationItem.XSAnnotationItemNode[] getChilds()
		{
			// A new one-element array on each call, so the root always has exactly one child: the
			// node passed in.
			return new XSAnnotationItem.XSAnnotationItemNode[]{node};
		}
	}
	

	
	/** Annotation implementation for editor. */
	protected class Annotation implements XSAnnotation
	{
		/**
		 * All items in insertion order, which getItems and getText follow.
		 */
		protected Vector items = new Vector();
		/**
		 * Subset of items with the AppInfo ID.
		 */
		protected Vector appInfos = new Vector();
		/**
		 * Subset with the Documentation ID; an item with any other ID is held only in items.
		 */
		protected Vector documentations = new Vector();

		
		
		/** Add annotation item. */
		public void addItem(XSAnnotationItem item)
		{
			// Every item goes into items first; the switch then files it in at most one of the
			// per-kind lists.
			items.addElement(item);
			switch(item.getItemID())
			{
				case XSConstants.APPINFO:
					appInfos.addElement(item);
					break;
				case XSConstants.DOCUMENTATION:
					documentations.addElement(item);
					break;
			}
		}
		
		
		
		/** {@inheritDoc} */ 
		public XSAnnotationItem[] getAppInfos()
		{
			// The array is sized exactly, so Vector.toArray fills and returns this same array;
			// callers get a fresh array they may change without touching the Vector.
			XSAnnotationItem result[] = new XSAnnotationItem[appInfos.size()];
			appInfos.toArray(result);
			return result;
		}
		/** {@inheritDoc} */ 
		public XSAnnotationItem[] getDocumentations()
		{
			XSAnnotationItem result[] = new XSAnnotationItem[documentations.size()];
			documentations.toArray(result);
			return result;
		}
		/** {@inheritDoc} */ 
		public XSAnnotationItem[] getItems()
		{
			XSAnnotationItem result[] = new XSAnnotationItem[items.size()];
			items.toArray(result);
			return result;
		}
		/** {@inheritDoc} */ 
		public String getId(){return null;}
		/** {@inheritDoc} */ 
		public XSObject getParent(){return null;}
		/** {@inheritDoc} */ 
		public XSSchema getShema(){return null;}
		/** {@inheritDoc} */ 
		public String getText()
		{
			// Builds a one-line summary: each item's text has tabs, carriage returns and line
			// feeds turned into spaces and is trimmed, then the pieces are joined with no
			// separator. Items "a\nb " and " c" give "a bc"; null texts are skipped.
			StringBuffer result = new StringBuffer();
			XSAnnotationItem items[] = getItems();
			for(int i = 0; i<items.length; i++)
			{
				String text = items[i].getText();
				if(text == null)
				{
					continue;
				}
				text = text.replace('\t', ' ');
				text = text.replace('\r', ' ');
				text = text.replace('\n', ' ');
				text = text.trim();
				result.append(text);
			}
			return result.toString();
		}
		/** {@inheritDoc} */ 
		public String toString()
		{
			// String conversion shows the same one-line summary as getText.
			return getText();
		}
	}
}
