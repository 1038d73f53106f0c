/*
 * A dialog that edits a FlexibleViewerFilter. A master check turns filtering on or off, and a
 * checkbox table lists DOM node types, each shown if its box is checked. createDialogArea builds
 * the widgets, then syncWidgets(true) copies the filter's state into them. okPressed calls
 * syncWidgets(false) to write the widgets back into the filter before the dialog closes.
 * updateEnabledState greys out the limit row, the type table and the select buttons whenever the
 * master check is off. The changed flag records that the user touched a control.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.eclipse.models.dom.DOMModelTypesProvider;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.viewers.providers.FlexibleViewerFilter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Editor's filter Dialog
 * Allows to filter nodes of specified type by
 * setting whether the specific node type will
 * be visible in the viewer
 */
public class DOMNodeFilterDialog extends Dialog
{
	/**
	 * Key used both for the dialog title and as the prefix of every component label looked up in
	 * IDEUserResources.
	 */
	public static final String DILAOG_ID = "filter"; //$NON-NLS-1$

	/**
	 * Custom ids start at 1024, well above the standard OK and Cancel ids, so buttonPressed can
	 * tell them apart before delegating.
	 */
	static final int DEFAULTS_BUTTON_ID = 1024;

	static final int UNUSED_BUTTON_ID = 1025;
	static final int SELECT_ALL_BUTTON_ID = 1026;
	static final int DESELECT_ALL_BUTTON_ID = 1027;

	/**
	 * May be null; syncWidgets and resetToDefaults then return at once, so the widgets keep their
	 * initial state.
	 */
	private FlexibleViewerFilter filter;
	
	private CheckboxTableViewer typeViewer;
	
	private Button filterOnButton;
    private Button limitsButton;
    private Button selectAllButton;
    private Button deselectAllButton;
    
    private Text limitText;
    
	/**
	 * Only ever set to true inside this private class, by markChanged; nothing here clears it.
	 */
	private boolean changed = false;
	
	/**
	 * Shared by every check button: any toggle re-evaluates which controls are enabled and marks
	 * the dialog as changed.
	 */
	protected SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			updateEnabledState();
			markChanged();
		}
	};

	protected ICheckStateListener checkStateListener = new ICheckStateListener() {
		public void checkStateChanged(CheckStateChangedEvent event) {
		}
	};
	
	public DOMNodeFilterDialog(Shell aParentShell,
							   FlexibleViewerFilter theFilter){
		
		super(aParentShell);
		filter = theFilter;
	}
	
	/**
	 * Defaults is counted as a change because it rewrites the filter data. The select-all and
	 * deselect-all ids only flip the table boxes; the filter is written later in okPressed.
	 */
	protected void buttonPressed(int aButtonId) {
		if (aButtonId == DEFAULTS_BUTTON_ID) {
			resetToDefaults();
			markChanged();
		} else if (aButtonId == SELECT_ALL_BUTTON_ID) {
			typeViewer.setAllChecked(true);
		} else if (aButtonId == DESELECT_ALL_BUTTON_ID) {
			typeViewer.setAllChecked(false);
		} else {
			// OK and Cancel go to Dialog, which routes OK to the okPressed override below.
			super.buttonPressed(aButtonId);
		}
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(IDEUserResources.getDialogTitle(DILAOG_ID)); 
	}

	/**
	 * Builds the Defaults button by hand, right-aligned in its own composite, instead of placing
	 * it in the standard button bar.
	 */
	protected void createDefaultsButton(Composite parent) {
		Composite control = new Composite(parent, SWT.NULL);
		control.setFont(parent.getFont());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		control.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		control.setLayoutData(data);

		Button button = new Button(control, SWT.PUSH);
		button.setText(IDEUserResources.getDialogComponentTitle(DILAOG_ID, "btn.defaults")); //$NON-NLS-1$
		// The id is stored in the widget's data so that the listener below can route the click
		// through buttonPressed, like the Dialog's own buttons.
		button.setData(new Integer(DEFAULTS_BUTTON_ID));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(((Integer)e.widget.getData()).intValue());
			}
		});

		button.setFont(control.getFont());
		setButtonLayoutData(button);
	}
	
	protected Button createCheckButton(Composite parent, String text, boolean fillHorizontal) {
		Button button = new Button(parent, SWT.CHECK);
		if (fillHorizontal) {
			button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		button.setText(text);
		button.addSelectionListener(selectionListener);
		button.setFont(parent.getFont());
		return button;
	}
	
	/**
	 * The order matters. All widgets must exist before syncWidgets reads typeViewer and
	 * filterOnButton, and before updateEnabledState touches the limit, table and select buttons.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		createFilterOnCheck(composite);
		
        createLimitsRow(composite);
	    
	    createTypeTable(composite);
	    
		createDefaultsButton(composite);
		SWTControlUtils.createSeparatorLine(composite);
		// Fills the controls from the filter. The first check state therefore reflects the filter,
		// not the widget defaults.
		syncWidgets(true);
		updateEnabledState();
		return composite;
	}

	protected void createTypeTable(Composite parent) {
		Font font = parent.getFont();
		
		Composite typePanel = new Composite(parent, SWT.NULL);
		typePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		typePanel.setLayout(new GridLayout());
		
		Label tableLabel = new Label(typePanel, SWT.NONE);
		tableLabel.setText(IDEUserResources.getDialogComponentTitle(DILAOG_ID, "table.header")); //$NON-NLS-1$
		tableLabel.setFont(font);
		
		// SWT.CHECK gives each row a checkbox, which the CheckboxTableViewer below binds to the
		// node-type elements.
		Table table = new Table(typePanel, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableLayout layout = new TableLayout();
		table.setLayout(layout);
		TableColumn column;
		layout.addColumnData(new ColumnPixelData(150, true));
		column = new TableColumn(table, SWT.NONE, 0);
		column.setText(IDEUserResources.getDialogComponentTitle(DILAOG_ID, "table.col_0")); //$NON-NLS-1$
		layout.addColumnData(new ColumnPixelData(224, true));

		typeViewer = new CheckboxTableViewer(table);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Sized hints keep about six rows visible at 350 pixels wide; the grid can still widen it
		// horizontally.
		data.heightHint = 105;
		data.widthHint = 350;
		typeViewer.getTable().setFont(font);
		typeViewer.getControl().setLayoutData(data);
		typeViewer.setContentProvider(DOMModelTypesProvider.getTypeListContentProvider());
		typeViewer.setLabelProvider(DOMModelTypesProvider.getDefaultDOMTypesLabelProvider());
		typeViewer.addCheckStateListener(checkStateListener);		
		// Setting the input fills the table. syncWidgets later walks these same root elements to
		// read or set each check.
		typeViewer.setInput(DOMModelTypesProvider.DOM_NODES_LIST);
	    
		Composite buttonPanel = new Composite(typePanel, SWT.NULL);			
		// Dialog.createButton increments the parent GridLayout's column count, so this layout is
		// required, and the two buttons end up side by side.
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginWidth = 0;
		buttonPanel.setLayout(buttonLayout);
		selectAllButton = createButton(buttonPanel, SELECT_ALL_BUTTON_ID, IDEUserResources.getDialogComponentTitle(DILAOG_ID, "btn.sel_all") ,false); //$NON-NLS-1$
		deselectAllButton = createButton(buttonPanel, DESELECT_ALL_BUTTON_ID, IDEUserResources.getDialogComponentTitle(DILAOG_ID, "btn.desel_all") , false); //$NON-NLS-1$
	}
	
	protected void createFilterOnCheck(Composite composite) {
		Font font = composite.getFont();
		Composite filterOnGroup = new Composite(composite, SWT.NULL);
		filterOnGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterOnGroup.setFont(font);
		GridLayout layout = new GridLayout();
		filterOnGroup.setLayout(layout);
		// createCheckButton already attaches selectionListener, so toggling this box refreshes the
		// enabled state of everything below it.
		filterOnButton = createCheckButton(filterOnGroup, IDEUserResources.getDialogComponentTitle(DILAOG_ID, "check.filterOn") , false); //$NON-NLS-1$
		filterOnButton.setFont(filterOnGroup.getFont());
		filterOnButton.setLayoutData(new GridData());
        filterOnButton.addSelectionListener(selectionListener);
	}
	
    protected void createLimitsRow(Composite composite)
    {
	    Font font = composite.getFont();
	    Composite limitsGroup = new Composite(composite, SWT.NULL);
	    limitsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    limitsGroup.setFont(font);
	    GridLayout layout = new GridLayout();
	    // Two columns put the limits check and its text field on one row.
	    layout.numColumns = 2;
	    limitsGroup.setLayout(layout);
		
	    limitsButton = this.createCheckButton(limitsGroup, IDEUserResources.getDialogComponentTitle(DILAOG_ID, "text.limits"), false); //$NON-NLS-1$
	    limitsButton.setFont(limitsGroup.getFont());
	    limitsButton.setLayoutData(new GridData());
	    limitsButton.addSelectionListener(selectionListener);

	    limitText = new Text(limitsGroup, SWT.BORDER | SWT.SINGLE);
	    // Caps input at six characters; the field is about ten characters wide.
	    limitText.setTextLimit(6);
	    GridData gd = new GridData();
	    gd.widthHint = convertWidthInCharsToPixels(10);
	    limitText.setLayoutData(gd);
	    limitText.setFont(font);
	    // Any edit of the limit text counts as a change, even with no valid number.
	    limitText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				markChanged();
			}
	    });
	    
	    limitsGroup.setVisible(true);	    
    }
    
	/**
	 * Writes the widgets into the filter first; if that throws NumberFormatException, the dialog
	 * stays open and shows an error instead of closing.
	 */
	protected void okPressed() {
		try {
			syncWidgets(false);
			super.okPressed();
		}
		catch (NumberFormatException e) {
			MessageBox aMessageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);			
			aMessageBox.setText(IDEUserResources.getDialogComponentTitle(DILAOG_ID, "msg.limit.invalid")); //$NON-NLS-1$
			aMessageBox.setMessage(IDEUserResources.getDialogComponentTitle(DILAOG_ID, "msg.limit.invalid")); //$NON-NLS-1$
			aMessageBox.open();
			//Get the focus on limitField
			if (limitText.forceFocus())
			{
				//Select all an scroll
				limitText.setSelection(0,limitText.getCharCount());
				// Selecting the whole text and scrolling to it lets the user type over the bad
				// limit at once.
				limitText.showSelection();
			}
		}
	}
	
	/**
	 * With no filter nothing is reset, though buttonPressed still marks the dialog changed.
	 */
	protected void resetToDefaults() {
	    if (filter == null) {
	      return;
	    }

	    // The filter restores its own default data first, then the widgets are refreshed from it.
	    filter.updateDefaultFilterData();
  	    syncWidgets(true);
	}

	/**
	 * The direction flag picks the copy: true loads filter to widgets, false stores widgets to
	 * filter. Types and the master check move in the same direction.
	 */
	void syncWidgets(boolean toWidget) {
		if (filter == null) {
			return;
		}

		// Only root elements of the viewer are visited; with an empty input the loop is skipped
		// and only the master check is synced.
		Object[] types = SWTViewerUtils.getRootElements(typeViewer);
		for (int i = 0; i < types.length; i++) {
	      if (toWidget) {
	        // The stored property goes through TypeDataUtils.toBoolean before it becomes a check
	        // state.
	        boolean enable = TypeDataUtils.toBoolean(filter.getFilterProperty(types[i]));
	        typeViewer.setChecked(types[i], enable);
	      }
	      else {
	        // Every listed type is written back, checked or not, so the filter ends up with an
	        // explicit value for each row.
	        filter.setFilterProperty(types[i], typeViewer.getChecked(types[i]));
	      }
		}
		
		if (toWidget) {
			filterOnButton.setSelection(filter.isFilterEnabled());
		}
		else {
			filter.setFilterEnabled(filterOnButton.getSelection());
		}
	}
	
	/**
	 * Example: master on, limits off, three rows. Then the limits check, table and both select
	 * buttons are enabled and the limit text is disabled. With zero rows the select buttons are
	 * also disabled.
	 */
	protected void updateEnabledState() {	  
	  limitsButton.setEnabled(isFilterOn());
	  limitText.setEnabled(isFilterOn() && limitsButton.getSelection());
	  typeViewer.getTable().setEnabled(isFilterOn());
	  selectAllButton.setEnabled(isFilterOn() && (typeViewer.getTable().getItemCount()>0));
	  deselectAllButton.setEnabled(isFilterOn() && (typeViewer.getTable().getItemCount()>0));
	}

	/**
	 * Same effect as selectionListener, for callers that route SelectionEvents here directly.
	 */
	protected void onSelectionChanged(SelectionEvent event) {
		updateEnabledState();
		markChanged();
	}

	boolean isChanged() {
		return changed;
	}

	void markChanged() {
		changed = true;
	}

	protected boolean isFilterOn() {
    // A missing button counts as on, so updateEnabledState enables the controls if it runs before
    // the check is created.
    return (filterOnButton == null) || filterOnButton.getSelection();
	}
}
