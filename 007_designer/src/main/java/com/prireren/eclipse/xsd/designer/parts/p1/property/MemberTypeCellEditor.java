package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.schema.model.XSType;
import com.prireren.schema.modifier.Operation;

import javax.xml.XMLConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;

/**
 * Cell editor showing a label with "-" and "+" buttons. Each button opens a menu of the variants
 * of its own operation: second for "-", first for "+".
 */
public class MemberTypeCellEditor extends CellEditor 
{
    protected Operation firstOperation;
    protected Operation secondOperation;
    
	public static final String CELL_EDITOR_IMG_DOTS_BUTTON = "cell_editor_plus_minus_button_image"; //$NON-NLS-1$

	// The editor's value
	private Object value = null;

	// The value control
	private Composite panel;

	// The visual component that displays the editor's value
	private Control valueControl;

	// The label to hold the updated label of the cell
	private Label label;

	// The buttons
	Button firstButton;
	Button secondButton;

	// The menu manager of the most recently opened type menu
	private MenuManager typeMenuManager;

	static {
		// DialogCellEditor's class anchors the image path, so the gif resolves from that class's
		// location. It is registered once, at class load.
		Class dialogCellEditorClass = DialogCellEditor.class;
		JFaceResources.getImageRegistry().put(
			CELL_EDITOR_IMG_DOTS_BUTTON,
			ImageDescriptor.createFromFile(
				dialogCellEditorClass,
				"images/dots_button.gif")); //$NON-NLS-1$
	}

	/**
	 * The style used for this cell editor.
	 */
	private static final int DEFAULT_STYLE = SWT.NONE;

	/**
	 * Internal class for laying out the label and the two buttons.
	 */
	private static class DialogCellLayout extends Layout 
	{
	    private final MemberTypeCellEditor editor;
	  
		private DialogCellLayout(MemberTypeCellEditor editor)
		{
		    this.editor = editor;
		}
		
		/**
		 * The label takes whatever width the buttons leave, with "-" left of "+". E.g. width 100
		 * with "-" 20 and "+" 25 wide: label spans 0 to 55, "-" sits at 55 and "+" at 75.
		 */
		public void layout(Composite editor, boolean force) 
		{
			Rectangle bounds = editor.getClientArea();
			Point size = this.editor.secondButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			Point butt2size = this.editor.firstButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			if (this.editor.valueControl != null)
				this.editor.valueControl.setBounds(0, 0, bounds.width - size.x - butt2size.x, bounds.height);
			this.editor.secondButton.setBounds(bounds.width - size.x - butt2size.x, 0, size.x, bounds.height);
			this.editor.firstButton.setBounds(bounds.width - butt2size.x, 0, butt2size.x, bounds.height);
		}
		
		/**
		 * When both hints are given they are returned as is. Otherwise the width covers only the
		 * buttons and the height is the taller of label and button.
		 */
		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) 
		{
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
				return new Point(wHint, hHint);
			Point contentsSize = this.editor.valueControl.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			Point buttonSize = this.editor.firstButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			Point butt2size = this.editor.secondButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			return new Point(buttonSize.x + butt2size.x, Math.max(contentsSize.y, buttonSize.y));
		}
	}

	/**
	 * Menu action that switches the operation to the given variant.
	 */
	protected static class TestAction extends Action 
	{
		protected Operation 	operation = null;
		protected int 			variant = 0;
		private final MemberTypeCellEditor editor;

		public TestAction(MemberTypeCellEditor editor, Operation anOperation, int aVariant) 
		{
		    this.editor = editor;
			operation = null;
			variant = 0;

			setText(anOperation.getVariant(aVariant));
			operation = anOperation;
			variant = aVariant;
		}
		
		/**
		 * Changes the shared operation's current variant, then hands the operation itself on as
		 * the editor value so the chosen variant travels with it.
		 */
		public void run()
		{
			operation.setVariant(variant);
			editor.doSetValue(operation);
			editor.fireApplyEditorValue();
		}
	};	
	

	/**
	 * Creates a new cell editor with no control and no set of choices. Initially, the cell editor has no
	 * cell validator. 
	 */
	private MemberTypeCellEditor() 
	{
		setStyle(DEFAULT_STYLE);
	}

	public MemberTypeCellEditor(Composite parent, Operation anOperation1, Operation anOperation2)
	{
		// The superclass constructor already builds the controls through createControl, so the
		// buttons exist here while both operation fields are still null. The listeners read the
		// fields only when clicked.
		this(parent, DEFAULT_STYLE);
	    firstOperation = anOperation1;
	    secondOperation = anOperation2;
		// A button stays disabled when its operation is absent or read-only.
		if (secondOperation == null || secondOperation.getReadonly()) secondButton.setEnabled(false);
		if (firstOperation == null || firstOperation.getReadonly()) firstButton.setEnabled(false);
	}

	/**
	 * Creates a new cell editor parented under the given control. The cell editor value is null
	 * initially, and has no validator.
	 *
	 * @param parent The parent control of this cell editor.
	 * @param style The style bits.
	 */
	private MemberTypeCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Creates a "+" or "-" button for this cell editor under the given parent control.
	 *
	 * @param parent the parent control
	 * @param first whether to create the "+" button
	 * @return the new button control
	 */
	protected Button createButton(Composite parent, boolean first) 
	{
		Button result = new Button(parent, SWT.DOWN);
		if (first)
		    result.setText("+"); //$NON-NLS-1$
		else
		    result.setText("-"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Creates a default label for this cell editor under the given parent control.
	 *
	 * Subclasses may extend or reimplement.
	 * <p>
	 * @param parent the parent control
	 * @return the new label control
	 */
	protected Control createLabel(Composite parent)
	{
		label = new Label(parent, SWT.LEFT);
		label.setFont(parent.getFont());
		label.setBackground(parent.getBackground());
		return label;
	}

	/**
	 * Returns a Control for this CellEditor to use as its valueControl.
	 * The valueControl will be set to be large enough to accomodate the
	 * size of the label and buttons.
	 *
	 * @param parent A control to create the components in
	 * @return a Control that can be used as the valueControl
	 */
	protected Control createControl(Composite parent)
	{
		Font font = parent.getFont();
		Color bg = parent.getBackground();
		
		panel = new Composite(parent, getStyle());
		panel.setFont(font);
		panel.setBackground(bg);
		panel.setLayout(new DialogCellLayout(this));
		
		// Created before the buttons. The value is still null here, so the label starts empty.
		valueControl = createLabel(panel);
		updateLabel(value);
		
		secondButton = createButton(panel, false);
		firstButton = createButton(panel, true);

		secondButton.setFont(font);
		firstButton.setFont(font);

		secondButton.addKeyListener(new KeyAdapter() 
		{
			public void keyReleased(KeyEvent e) {
				// Escape on either button cancels the edit.
				if (e.character == '\u001b') // Escape
					fireCancelEditor();
			}
		});

		firstButton.addKeyListener(new KeyAdapter() 
		{
			public void keyReleased(KeyEvent e) 
			{
				if (e.character == '\u001b') // Escape
					fireCancelEditor();
			}
		});

		firstButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent event) 
			{
				openTypeMenu(firstButton, firstOperation);
			}
		});
		secondButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent event) 
			{
				openTypeMenu(secondButton, secondOperation);
			}
		});

		setValueValid(true);

		return panel;
	}
	
	/**
	 * Returns the value of this cell editor.
	 *
	 * @return the value of this cell editor
	 */
	protected Object doGetValue() {
		return value;
	}
	
	/**
	 * Gives the focus to the "+" button.
	 */
	protected void doSetFocus()
	{
	    firstButton.setFocus();
	}
 
	protected void doSetValue(Object value) {
		this.value = value;
		updateLabel(this.value);
	}  

	/**
	 * Returns the label showing the editor's value.
	 *
	 * @return the label control
	 */
	protected Label getLabel() {
		return label;
	}

	/**
	 * Opens a popup menu with the variants of the given operation
	 * at the location of the given control.
	 * 
	 * @return always null
	 */
	protected Object openTypeMenu(Control parent, Operation anOperation)
	{
	    if (typeMenuManager != null) typeMenuManager.dispose();
	    MenuManager manager = new MenuManager();
	    typeMenuManager = manager;
	    fillTypeMenu(anOperation, manager);
		Menu context = manager.createContextMenu(parent);
		
		// The control's top-left corner is converted to display coordinates, so the menu opens at
		// the button.
		context.setLocation(parent.toDisplay(new Point(0,0)));
		context.setVisible(true);
		
		return null;
	}
	
	/**
	 * Shows the given value in the label if it is a string, otherwise clears it.
	 */
	protected void updateLabel(Object value) 
	{
		// Does nothing before createControl has made the label. Any non-string value, including
		// the Operation set by TestAction, leaves the label blank.
		if (label == null) return;
		String result = ""; //$NON-NLS-1$
		if (value != null && value instanceof String)
			result = (String) value;
		label.setText(result);
	}

	/**
	 * The current variant is left out, and variant objects must be XSType or null. Types in the
	 * XML Schema namespace go into the primitive submenu when their base type is missing, unnamed
	 * or anySimpleType, and into the standard submenu otherwise. All other variants, null
	 * included, go straight into the menu. Both submenus are added even when empty.
	 */
	public void fillTypeMenu(Operation anOperation, IMenuManager menu)
	{
	    MenuManager primitive = new MenuManager(Messages.getString("action.primitive.label"));
	    menu.add(primitive); 
	    MenuManager standard = new MenuManager(Messages.getString("action.standard.label"));
	    menu.add(standard); 
	    
	    int variants = anOperation.getVariantCnt();
	    
    	for (int i = 0; i < variants; i++)
		{
			if (i != anOperation.getVariant())
			{
				TestAction 	action = new TestAction(this, anOperation, i);
				XSType type = (XSType)anOperation.getVariantAsObject(i);
				if (type != null && type.getTargetNamespace() != null && type.getTargetNamespace().equals(XMLConstants.W3C_XML_SCHEMA_NS_URI))
				{
    				type = type.getBaseType();
				    boolean isPrimitive = 	type == null || type.getName() == null || type.getName().equals("anySimpleType");
				    if (isPrimitive)
				            primitive.add(action);
				        else
				            standard.add(action);	                
				}
				else
				    menu.add(action);
			}
		}
	}
}
