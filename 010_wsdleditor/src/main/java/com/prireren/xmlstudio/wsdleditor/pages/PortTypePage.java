/*
 * An Eclipse SWT form page that shows the port types of a WSDL definition in one list, the
 * operations of the selected port type in a second list, and a documentation text area with apply
 * and reset buttons. The constructor builds every widget inside the scrolled composite and creates
 * a PortTypePageViewer and a PortTypePageEditor, which list, button and context-menu events are
 * routed to. After most actions setButtonActivation recomputes which buttons and menu items are
 * enabled from the list selections and the editor's selection and clipboard state. setPageData
 * must run after construction so that prefix, URI and imported-message lookups can go through the
 * definition and import pages. Removal is two-step: a delete action records which list it targets
 * and calls the editor with false, and remove() repeats the call with true for the recorded kind.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class PortTypePage extends WSDLFormPage
{
	private Definition definition;
	private ScrolledComposite scrollComposite;
	/**
	 * Stays null until setPageData runs; getPrefix, getURI and addMessage check for that, while
	 * getImportedDefinition and getImportedDefByTns do not.
	 */
	private ImportPage importPage;
	private DefinitionPage definitionPage;
	private PortTypePageViewer viewer;
	/**
	 * This page-level editor is distinct from the WsdlEditor passed to the constructor, which only
	 * goes to the superclass; inside buildLayout and the listeners, "editor" means this field.
	 */
	private PortTypePageEditor editor;
	private Composite contentComposite;
	private List pTypeList;
	private List opList;
	private Button pTypeAddButton;
	private Button pTypeDeleteButton;
	private Button opAddButton;
	private Button opDeleteButton;
	private Button docEditButton;
	private Button docResetButton;
	private Text docText;
	private String selectedName;
	
	private Menu pTypeMenu;
	private MenuItem pTypeNewItem;
	private MenuItem pTypeRenameItem;
	private MenuItem pTypeRemoveItem;
	private MenuItem pTypeCutItem;
	private MenuItem pTypeCopyItem;
	private MenuItem pTypePasteItem;
	
	private Menu opMenu;
	private MenuItem opNewItem;
	private MenuItem opRenameItem;
	private MenuItem opRemoveItem;
	private MenuItem opCutItem;
	private MenuItem opCopyItem;
	private MenuItem opPasteItem;
	
	/**
	 * Port type names recorded through setPortTypeUsed, each kept at most once, and emptied only
	 * by clearUsedVector; callers read it through getUsedVector.
	 */
	private Vector usedVector = new Vector();
	private Image bannerImage;
	
	// 0 = port type, 1 = operation; tells remove() which list the pending removal targets
	private int pendingRemoveKind = -1;

	/**
	 * Makes the scrolled composite stretch its content in both directions and gives it
	 * contentComposite as content; buildLayout then fills that composite and sets the minimum size
	 * at which scroll bars appear.
	 */
	public PortTypePage( ScrolledComposite sc, WsdlEditor editor )
	{
		super( sc, editor );
		sc.setLayout( new GridLayout() );
		sc.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		sc.setExpandHorizontal( true );
		sc.setExpandVertical( true );
		contentComposite = new Composite( sc, SWT.NONE );
		sc.setContent( contentComposite );
		buildLayout( sc, contentComposite );
	}

	/**
	 * Widgets are built first so that pTypeList, opList and the buttons exist before the menus and
	 * listeners are attached to them.
	 */
	private void buildLayout( ScrolledComposite sc, Composite pageComposite )
	{
		bannerImage = getToolkit().getImage( "page/box.gif" );
		GridLayout layout = new GridLayout();
		GridData data = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );

		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		pageComposite.setLayout( layout );
		pageComposite.setBackground( getToolkit().getWhite() );
		pageComposite.setLayoutData( data );
		createHeader( pageComposite, PageConstants.PTYPE_TITLE, ToolTipConstants.PTYPE_TIP );

		// This local shadows the contentComposite field; the field is the outer composite handed
		// to the scrolled composite, and this one is the two-column area beneath the header.
		Composite contentComposite = new Composite( pageComposite, SWT.NONE );
		GridLayout contentLayout = new GridLayout();
		GridData contentData = new GridData( GridData.FILL_BOTH );

		contentLayout.marginHeight = 6;
		contentLayout.marginWidth = 0;
		contentLayout.numColumns = 2;
		contentLayout.verticalSpacing = 4;
		contentLayout.horizontalSpacing = 0;
		contentLayout.makeColumnsEqualWidth = true;
		contentComposite.setLayout( contentLayout );
		contentComposite.setLayoutData( contentData );
		contentComposite.setBackground( getToolkit().getWhite() );
		buildSections( contentComposite );
		// Measured only after all sections are built, so the minimum size covers the complete
		// content; below that size the scrolled composite shows scroll bars.
		sc.setMinSize( pageComposite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );
		// The viewer and editor must exist before createPTypeMenu and createOpMenu, because those
		// call editor.hasSavedPTypeItem and editor.hasSavedOpItem; created later, the field would
		// still be null and those calls would throw.
		viewer = new PortTypePageViewer( this );
		editor = new PortTypePageEditor( this );
		createPTypeMenu( pTypeList );
		createOpMenu( opList );
		addListListeners();
		addButtonListeners();
		addDocListeners();
		PlatformUI.getWorkbench().getHelpSystem().setHelp( pageComposite, "com.prireren.xstudio.help.pdf.ports_view" );
	}

	/**
	 * Splits the area into two equal columns: the left container has two grid columns (port type
	 * list plus its buttons), and the right one has three (documentation and operations).
	 */
	private void buildSections( Composite contentComposite )
	{
		Composite container = new Composite( contentComposite, SWT.NONE );
		GridLayout containerLayout = new GridLayout();
		containerLayout.numColumns = 2;
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 12;
		containerLayout.horizontalSpacing = 0;
		GridData containerData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL );
		container.setLayout( containerLayout );
		container.setLayoutData( containerData );
		container.setBackground( getToolkit().getWhite() );
		Composite secondContainer = new Composite( contentComposite, SWT.NONE );
		GridLayout st = new GridLayout();
		st.numColumns = 3;
		st.marginHeight = 0;
		st.marginWidth = 12;
		st.horizontalSpacing = 0;
		GridData std = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL );
		// The negative indent shifts the right column 12 pixels left, the same amount as its
		// marginWidth, so its left margin is cancelled out.
		std.horizontalIndent = -12;
		secondContainer.setLayout( st );
		secondContainer.setLayoutData( std );
		secondContainer.setBackground( getToolkit().getWhite() );
		buildPTypeSection( container );
		buildDocSection( secondContainer );
	}

	/**
	 * The list spans three grid rows so that the add and delete buttons stack in the second column
	 * beside it.
	 */
	private void buildPTypeSection( Composite container )
	{
		CLabel optypeLabel = getToolkit().createBannerCLabel( container, SWT.NONE, null, PageConstants.PTYPE_LIST );
		GridData labeldata = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		labeldata.horizontalSpan = 2;
		optypeLabel.setLayoutData( labeldata );
		optypeLabel.setImage( bannerImage );
		pTypeList = new List( container, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER );
		GridData ld = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL );
		ld.verticalSpan = 3;
		int hint = pTypeList.getItemHeight() * 12;
		// The height hint is twelve item heights plus the list's border and scroll-bar trim, so
		// about twelve names are visible before scrolling.
		ld.heightHint = pTypeList.computeTrim( 0, 0, 0, hint ).height;
		ld.grabExcessHorizontalSpace = true;
		ld.grabExcessVerticalSpace = true;
		pTypeList.setLayoutData( ld );
		pTypeList.setToolTipText( ToolTipConstants.PTYPE_LIST_TIP );
		pTypeAddButton = getToolkit().createButton( container, SWT.PUSH, CommonConstants.ADD_BUTTON );
		GridData gdAddButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		gdAddButton.horizontalIndent = 4;
		gdAddButton.widthHint = 47;
		pTypeAddButton.setLayoutData( gdAddButton );
		pTypeAddButton.setToolTipText( ToolTipConstants.PTYPE_ADD_TIP );
		pTypeDeleteButton = getToolkit().createButton( container, SWT.PUSH, CommonConstants.DELETE_BUTTON );
		GridData gdDeleteButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		gdDeleteButton.horizontalIndent = 4;
		gdDeleteButton.widthHint = 47;
		pTypeDeleteButton.setLayoutData( gdDeleteButton );
		// A freshly created list has no selection (index -1), so this branch leaves the delete
		// button disabled at startup.
		if ( pTypeList.getSelectionIndex() < 0 )
		{
			pTypeDeleteButton.setEnabled( false );
		}
		else
		{
			pTypeDeleteButton.setEnabled( true );
		}
		pTypeDeleteButton.setToolTipText( ToolTipConstants.PTYPE_DEL_TIP );
	}

	/**
	 * In the three-column grid the banner, label and text span all columns; apply spans two
	 * columns aligned to the end and reset fills the third, so both sit at the right edge. The
	 * operation section is then appended to the same container.
	 */
	private void buildDocSection( Composite secondContainer )
	{
		CLabel docLabel = getToolkit().createBannerCLabel( secondContainer, SWT.NONE, null, PageConstants.PTYPE_INFO );
		GridData labeldata = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		labeldata.horizontalSpan = 3;
		docLabel.setLayoutData( labeldata );
		docLabel.setImage( bannerImage );
		Label docLabel2 = getToolkit().createLabel( secondContainer, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE );
		GridData labeldata2 = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER );
		labeldata2.horizontalSpan = 3;
		docLabel2.setLayoutData( labeldata2 );
		docText = getToolkit().createText( secondContainer, SWT.BORDER | SWT.MULTI );
		GridData ld = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL );
		ld.horizontalSpan = 3;
		docText.setLayoutData( ld );
		docText.setToolTipText( ToolTipConstants.DOC_TIP );
		docEditButton = getToolkit().createButton( secondContainer, SWT.PUSH, CommonConstants.APPLY_BUTTON );
		GridData gdApplyButton = new GridData( GridData.HORIZONTAL_ALIGN_END );
		gdApplyButton.horizontalSpan = 2;
		gdApplyButton.widthHint = 47;
		docEditButton.setLayoutData( gdApplyButton );
		docEditButton.setToolTipText( ToolTipConstants.DOC_EDIT_TIP );
		docResetButton = getToolkit().createButton( secondContainer, SWT.PUSH, CommonConstants.RESET_BUTTON );
		GridData gdResetButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		gdResetButton.horizontalIndent = 4;
		gdResetButton.widthHint = 47;
		docResetButton.setLayoutData( gdResetButton );
		docResetButton.setToolTipText( ToolTipConstants.RESET_TIP );
		buildOpSection( secondContainer );
	}

	/**
	 * The operation list spans two columns and three rows, leaving the third column for the add
	 * and delete buttons.
	 */
	private void buildOpSection( Composite secondContainer )
	{
		CLabel opLabel = getToolkit().createBannerCLabel( secondContainer, SWT.NONE, null, CommonConstants.OPERATION_LIST );
		GridData labeldata = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL );
		labeldata.horizontalSpan = 3;
		opLabel.setLayoutData( labeldata );
		opLabel.setImage( bannerImage );
		Label desLabel = getToolkit().createLabel( secondContainer, SWT.NONE, PageConstants.DES_LABEL );
		GridData labeldata2 = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END );
		labeldata2.horizontalSpan = 3;
		desLabel.setLayoutData( labeldata2 );
		opList = new List( secondContainer, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER );
		GridData ld = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL );
		ld.verticalSpan = 3;
		ld.horizontalSpan = 2;
		int hint = opList.getItemHeight() * 12;
		ld.heightHint = opList.computeTrim( 0, 0, 0, hint ).height;
		ld.grabExcessHorizontalSpace = true;
		ld.grabExcessVerticalSpace = true;
		opList.setLayoutData( ld );
		opList.setToolTipText( ToolTipConstants.OP_LIST_TIP );
		opAddButton = getToolkit().createButton( secondContainer, SWT.PUSH, CommonConstants.ADD_BUTTON );
		GridData gdAddButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		gdAddButton.horizontalIndent = 4;
		gdAddButton.widthHint = 47;
		opAddButton.setLayoutData( gdAddButton );
		// Adding an operation needs a port type to attach it to, so the add button starts disabled
		// when nothing is selected in the port type list.
		if ( pTypeList.getSelectionIndex() < 0 )
		{
			opAddButton.setEnabled( false );
		}
		opAddButton.setToolTipText( ToolTipConstants.OP_ADD_TIP );
		opDeleteButton = getToolkit().createButton( secondContainer, SWT.PUSH, CommonConstants.DELETE_BUTTON );
		GridData gdDeleteButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING );
		gdDeleteButton.horizontalIndent = 4;
		gdDeleteButton.widthHint = 47;
		opDeleteButton.setLayoutData( gdDeleteButton );
		if ( opList.getSelectionIndex() < 0 )
		{
			opDeleteButton.setEnabled( false );
		}
		else
		{
			opDeleteButton.setEnabled( true );
		}
		opDeleteButton.setToolTipText( ToolTipConstants.OP_DEL_TIP );
	}

	/**
	 * Builds the port type context menu with items at fixed positions 0 to 6 and a separator at 2;
	 * every item calls the page editor and then setButtonActivation so the enabled states follow
	 * the new selection and clipboard contents.
	 */
	private void createPTypeMenu( List list )
	{
		pTypeMenu = new Menu( list );
		pTypeNewItem = new MenuItem( pTypeMenu, SWT.PUSH, 0 );
		pTypeNewItem.setText( PageConstants.PTYPE_NEW );
		pTypeNewItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.newPTypeListItem();
				setButtonActivation();
			}
		} );
		pTypeNewItem.setImage( getToolkit().getImage( "edit/add.gif" ) );
		pTypeRemoveItem = new MenuItem( pTypeMenu, SWT.PUSH, 1 );
		pTypeRemoveItem.setText( PageConstants.PTYPE_REMOVE );
		pTypeRemoveItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				// Records that the pending removal targets a port type before asking the editor,
				// so that a later call to remove() repeats the removal on this list.
				pendingRemoveKind = 0;
				editor.removePTypeListItem( false );
				setButtonActivation();
			}
		} );
		pTypeRemoveItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_DELETE ) );
		new MenuItem( pTypeMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2 );
		pTypeCutItem = new MenuItem( pTypeMenu, SWT.PUSH, 3 );
		pTypeCutItem.setText( CommonConstants.CUT );
		pTypeCutItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.cutPTypeListItem();
				setButtonActivation();
			}
		} );
		pTypeCutItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_CUT ) );
		pTypeCopyItem = new MenuItem( pTypeMenu, SWT.PUSH, 4 );
		pTypeCopyItem.setText( CommonConstants.COPY );
		pTypeCopyItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.copyPTypeListItem();
				setButtonActivation();
			}
		} );
		pTypeCopyItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_COPY ) );
		pTypeRenameItem = new MenuItem( pTypeMenu, SWT.PUSH, 5 );
		pTypeRenameItem.setText( CommonConstants.RENAME );
		pTypeRenameItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.renamePTypeListItem();
				setButtonActivation();
			}
		} );
		pTypeRenameItem.setImage( getToolkit().getImage( "edit/rename.gif" ) );
		pTypePasteItem = new MenuItem( pTypeMenu, SWT.PUSH, 6 );
		pTypePasteItem.setText( CommonConstants.PASTE );
		pTypePasteItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.pastePTypeListItem();
				setButtonActivation();
			}
		} );
		pTypePasteItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_PASTE ) );
		// A new list has no selection, so the items that act on a selected entry start disabled;
		// paste depends only on whether the editor holds a saved port type.
		if ( list.getSelectionCount() <= 0 )
		{
			pTypeRemoveItem.setEnabled( false );
			pTypeRenameItem.setEnabled( false );
			pTypeCutItem.setEnabled( false );
			pTypeCopyItem.setEnabled( false );
		}
		if ( editor.hasSavedPTypeItem() )
		{
			pTypePasteItem.setEnabled( true );
		}
		else
		{
			pTypePasteItem.setEnabled( false );
		}
		list.setMenu( pTypeMenu );
	}

	/**
	 * Same structure as the port type menu but acting on operations; the remove item records kind
	 * 1 so that remove() targets the operation list.
	 */
	private void createOpMenu( List list )
	{
		opMenu = new Menu( list );
		opNewItem = new MenuItem( opMenu, SWT.PUSH, 0 );
		opNewItem.setText( CommonConstants.OP_NEW );
		opNewItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.addOperation();
				setButtonActivation();
			}
		} );
		opNewItem.setImage( getToolkit().getImage( "edit/add.gif" ) );
		opRemoveItem = new MenuItem( opMenu, SWT.PUSH, 1 );
		opRemoveItem.setText( CommonConstants.OP_REMOVE );
		opRemoveItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				pendingRemoveKind = 1;
				editor.removeOpListItem( false );
				setButtonActivation();
			}
		} );
		opRemoveItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_DELETE ) );
		new MenuItem( opMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2 );
		opCutItem = new MenuItem( opMenu, SWT.PUSH, 3 );
		opCutItem.setText( CommonConstants.CUT );
		opCutItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.cutOpListItem();
				setButtonActivation();
			}
		} );
		opCutItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_CUT ) );
		opCopyItem = new MenuItem( opMenu, SWT.PUSH, 4 );
		opCopyItem.setText( CommonConstants.COPY );
		opCopyItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.copyOpListItem();
				setButtonActivation();
			}
		} );
		opCopyItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_COPY ) );
		opRenameItem = new MenuItem( opMenu, SWT.PUSH, 5 );
		opRenameItem.setText( CommonConstants.RENAME );
		opRenameItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.renameOpListItem();
				setButtonActivation();
			}
		} );
		opRenameItem.setImage( getToolkit().getImage( "edit/rename.gif" ) );
		opPasteItem = new MenuItem( opMenu, SWT.PUSH, 6 );
		opPasteItem.setText( CommonConstants.PASTE );
		opPasteItem.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.pasteOpListItem();
				setButtonActivation();
			}
		} );
		opPasteItem.setImage( PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_TOOL_PASTE ) );
		if ( list.getSelectionCount() <= 0 )
		{
			opRemoveItem.setEnabled( false );
			opRenameItem.setEnabled( false );
			opCutItem.setEnabled( false );
			opCopyItem.setEnabled( false );
		}
		if ( editor.hasSavedOpItem() )
		{
			opPasteItem.setEnabled( true );
		}
		else
		{
			opPasteItem.setEnabled( false );
		}
		list.setMenu( opMenu );
	}

	/**
	 * Selecting a port type clears the operation selection, and any mouse press or release in
	 * either list disables documentation apply and reset; those two buttons are enabled again only
	 * by clicking in the documentation text.
	 */
	private void addListListeners()
	{
		pTypeList.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				opList.deselectAll();
				setButtonActivation();
			}
		} );
		pTypeList.addMouseListener( new MouseListener()
		{
			public void mouseDown( MouseEvent e )
			{
				docEditButton.setEnabled( false );
				docResetButton.setEnabled( false );
			}

			public void mouseDoubleClick( MouseEvent e )
			{
			}

			public void mouseUp( MouseEvent e )
			{
				docEditButton.setEnabled( false );
				docResetButton.setEnabled( false );
			}
		} );
		// A double-click on an operation opens the viewer's operation dialog; the mouse listener
		// below has an empty double-click handler and leaves this to the Listener.
		opList.addListener( SWT.MouseDoubleClick, new Listener()
		{
			public void handleEvent( Event e )
			{
				viewer.openOperationDialog();
			}
		} );
		opList.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				setButtonActivation();
			}
		} );
		opList.addMouseListener( new MouseListener()
		{
			public void mouseDown( MouseEvent e )
			{
				docEditButton.setEnabled( false );
				docResetButton.setEnabled( false );
			}

			public void mouseDoubleClick( MouseEvent e )
			{
			}

			public void mouseUp( MouseEvent e )
			{
				docEditButton.setEnabled( false );
				docResetButton.setEnabled( false );
			}
		} );
	}

	/**
	 * Button handlers call the editor directly; unlike the context-menu handlers, they do not call
	 * setButtonActivation themselves.
	 */
	private void addButtonListeners()
	{
		pTypeAddButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.newPTypeListItem();
			}
		} );
		pTypeDeleteButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				// Delete buttons set pendingRemoveKind just like the matching menu items, so
				// remove() behaves the same whichever control started the removal.
				pendingRemoveKind = 0;
				editor.removePTypeListItem( false );
			}
		} );
		opAddButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.addOperation();
			}
		} );
		opDeleteButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				pendingRemoveKind = 1;
				editor.removeOpListItem( false );
			}
		} );
		docEditButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.editDocumentation();
			}
		} );
		docResetButton.addListener( SWT.Selection, new Listener()
		{
			public void handleEvent( Event e )
			{
				editor.resetDocumentation();
			}
		} );
	}

	/**
	 * Clicking in the documentation text clears the operation selection, then decides whether
	 * apply and reset are enabled.
	 */
	private void addDocListeners()
	{
		docText.addMouseListener( new MouseListener()
		{
			public void mouseDown( MouseEvent e )
			{
				opList.deselectAll();
				// Must run before getEditable is read, because setButtonActivation is what sets
				// the text's editable state from the editor's selected item.
				setButtonActivation();
				if ( docText.getEditable() )
				{
					docEditButton.setEnabled( true );
					docResetButton.setEnabled( true );
				}
				else
				{
					docEditButton.setEnabled( false );
					docResetButton.setEnabled( false );
				}
			}

			public void mouseDoubleClick( MouseEvent e )
			{
			}

			public void mouseUp( MouseEvent e )
			{
				opList.deselectAll();
				setButtonActivation();
				if ( docText.getEditable() )
				{
					docEditButton.setEnabled( true );
					docResetButton.setEnabled( true );
				}
				else
				{
					docEditButton.setEnabled( false );
					docResetButton.setEnabled( false );
				}
			}
		} );
	}

	/**
	 * Makes three independent checks: port type selection drives the port type delete button and
	 * menu items, operation selection drives the operation ones, and the editor's selected item
	 * drives operation add and documentation editing; paste items follow the editor's saved items.
	 * Example: a port type selected, no operation selected and a saved operation gives port type
	 * delete, rename, remove, cut and copy enabled, the operation counterparts disabled, and
	 * operation paste enabled.
	 */
	public void setButtonActivation()
	{
		//set delete and op add/delete button activation
		if ( pTypeList.getSelectionIndex() >= 0 )
		{
			pTypeDeleteButton.setEnabled( true );
			pTypeRenameItem.setEnabled( true );
			pTypeRemoveItem.setEnabled( true );
			pTypeCutItem.setEnabled( true );
			pTypeCopyItem.setEnabled( true );
		}
		else
		{
			pTypeDeleteButton.setEnabled( false );
			pTypeRenameItem.setEnabled( false );
			pTypeRemoveItem.setEnabled( false );
			pTypeCutItem.setEnabled( false );
			pTypeCopyItem.setEnabled( false );
		}
		if ( opList.getSelectionIndex() >= 0 )
		{
			opDeleteButton.setEnabled( true );
			opRenameItem.setEnabled( true );
			opRemoveItem.setEnabled( true );
			opCutItem.setEnabled( true );
			opCopyItem.setEnabled( true );
		}
		else
		{
			opDeleteButton.setEnabled( false );
			opRenameItem.setEnabled( false );
			opRemoveItem.setEnabled( false );
			opCutItem.setEnabled( false );
			opCopyItem.setEnabled( false );
		}
		// Keyed on the editor's selected item rather than on the list index, so operation add and
		// documentation editing stay off whenever the editor reports no selection.
		if ( editor.getSelectedItem() == null )
		{
			opAddButton.setEnabled( false );
			docText.setEditable( false );
		}
		else
		{
			opAddButton.setEnabled( true );
			docText.setEditable( true );
		}
		//set paste activation for operation item and portType item
		if ( editor.hasSavedOpItem() )
		{
			opPasteItem.setEnabled( true );
		}
		else
		{
			opPasteItem.setEnabled( false );
		}
		if ( editor.hasSavedPTypeItem() )
		{
			pTypePasteItem.setEnabled( true );
		}
		else
		{
			pTypePasteItem.setEnabled( false );
		}
	}

	/**
	 * Looks up the sibling definition and import pages before initialising the viewer and editor.
	 * The documentation buttons are turned off afterwards because setButtonActivation never
	 * changes them.
	 */
	public void setPageData()
	{
		definitionPage = getWSDLEditor().getDefinitionPage();
		importPage = getWSDLEditor().getImportPage();
		viewer.init();
		editor.init();
		setButtonActivation();
		docEditButton.setEnabled( false );
		docResetButton.setEnabled( false );
	}

	public PortTypePageEditor getPortTypePageEditor()
	{
		return editor;
	}

	public PortTypePageViewer getViewer()
	{
		return viewer;
	}

	public List getPTypeList()
	{
		return pTypeList;
	}

	public Text getDocText()
	{
		return docText;
	}

	public List getOpList()
	{
		return opList;
	}

	public Button getDocEdit()
	{
		return docEditButton;
	}

	public Button getDocReset()
	{
		return docResetButton;
	}

	public Vector getUsedVector()
	{
		return usedVector;
	}

	/**
	 * Returns null until setPageData has set definitionPage; after that the definition page
	 * resolves the prefix.
	 */
	public String getPrefix( String namespaceUri )
	{
		if ( definitionPage == null )
		{
			return null;
		}
		return definitionPage.getNamespacePrefix( namespaceUri );
	}
	
	/**
	 * Like getPrefix, returns null before setPageData and otherwise delegates to the definition
	 * page.
	 */
	public String getURI(String prefix)
	{
		if (definitionPage == null)
			return null;
		return definitionPage.getURI(prefix);
	}

	/**
	 * Has no null guard, so it must only be called after setPageData has set importPage.
	 */
	public Definition getImportedDefinition( String importEntry )
	{
		return importPage.getImportedDefinition( importEntry );
	}

	/**
	 * The contains check keeps names unique: calling this twice with the same name leaves one
	 * entry.
	 */
	public void setPortTypeUsed( String portType )
	{
		if ( !usedVector.contains( portType ) )
		{
			usedVector.add( portType );
		}
	}

	public void clearUsedVector()
	{
		usedVector.clear();
	}

	/**
	 * Selects the port type whose name equals portTypeName, scrolls it to the top and has the
	 * viewer refill the operation list and documentation, then selects opName in that refreshed
	 * list. If several entries match, the last one found stays selected. If no port type matches,
	 * the operation search runs over whatever opList already holds.
	 */
	public void showItem( String portTypeName, String opName )
	{
		if ( pTypeList == null )
		{
			return;
		}
		for ( int i = 0; i < pTypeList.getItemCount(); i++ )
		{
			if ( pTypeList.getItem( i ).equals( portTypeName ) )
			{
				pTypeList.select( i );
				pTypeList.setTopIndex( i );
				viewer.showSelectedOperations();
				viewer.showSelectedDocumentation();
			}
		}
		// A null operation name means only the port type is shown.
		if ( opName == null )
		{
			return;
		}
		for ( int i = 0; i < opList.getItemCount(); i++ )
		{
			if ( opList.getItem( i ).equals( opName ) )
			{
				opList.select( i );
				opList.setTopIndex( i );
			}
		}
	}

	/**
	 * Fills the combo with the messages of every imported definition, one import entry at a time.
	 * It returns at once when the import page is not yet set, has no list or the list is empty.
	 * Entries whose definition or namespace cannot be resolved are skipped, not treated as errors.
	 */
	public void addMessage( Combo combo )
	{
		if ( importPage == null )
		{
			return;
		}
		List importList = importPage.getImportList();
		if ( importList == null )
		{
			return;
		}
		if ( importList.getItemCount() <= 0 )
		{
			return;
		}
		for ( int i = 0; i < importList.getItemCount(); i++ )
		{
			String importEntry = importList.getItem( i );
			Definition definition = importPage.getImportedDefinition( importEntry );
			if ( definition == null )
			{
				continue;
			}
			String tns = importPage.getImportedDefTns( definition );
			if ( tns == null )
			{
				continue;
			}
			addMessagesFrom(tns, definition, combo);
		}
	}
	
	/**
	 * Adds one "namespace:localName" entry per message, where the namespace is the string returned
	 * by getImportedDefTns. Example: namespace "ns" and a message whose QName local part is
	 * "OrderRequest" gives "ns:OrderRequest". Entries follow the map's iteration order and are not
	 * sorted.
	 */
	private void addMessagesFrom(String tns, Definition definition, Combo combo)
	{
		Map messages = definition.getMessages();
		if (messages == null)
		{
			return;
		}
		if ( messages.isEmpty() )
		{
			return;
		}
		Set msgQNames = messages.keySet();
		Iterator it = msgQNames.iterator();
		while ( it.hasNext() )
		{
			QName mqName = ( QName ) it.next();
			if ( mqName == null )
			{
				continue;
			}
			Message msg = definition.getMessage( mqName );
			if ( msg == null )
			{
				continue;
			}
			// Messages flagged as undefined (referenced in the definition but not declared there)
			// are left out, so the combo only offers messages that actually exist.
			if ( msg.isUndefined() )
			{
				continue;
			}
			String mName = mqName.getLocalPart();
			if ( mName == null )
			{
				continue;
			}
			combo.add( tns + ":" + mName );
		}
	}
	
	/**
	 * Delegates to the import page; like getImportedDefinition it assumes setPageData has already
	 * run.
	 */
	public Definition getImportedDefByTns(String tns)
	{
		return importPage.getImportedDefByTns(tns);
	}
	
	/**
	 * Repeats the last recorded removal with true. With pendingRemoveKind still -1 (no delete yet)
	 * it does nothing. The kind is not reset afterwards, so a second call acts on the same list
	 * again.
	 */
	public void remove()
	{
		if ( pendingRemoveKind == 0 )
		{
			editor.removePTypeListItem(true);
		}
		if ( pendingRemoveKind == 1 )
		{
			editor.removeOpListItem(true);
		}
	}
}
