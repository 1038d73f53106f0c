/*
 * Builds the printer page of the print dialog: a printer combo, a button for the system print
 * dialog, a print-to-file option, the print range, and the copy count with collate. Combo indices
 * match printerDataList, which is filled from the system printer list. Choosing an entry builds a
 * new PrinterInfo from its PrinterData, and refreshControls() copies that object's settings into
 * the widgets and pushes them to the shared PrintSheet and its image scanner. Handlers write user
 * changes into printerInfo and return early while it is null. Construction selects the system
 * default printer when its name appears in the list.
 */
package com.prireren.eclipse.xsd.utils.print.dialog;

import com.prireren.eclipse.xsd.utils.Images;
import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.print.model.PrinterInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Printer, print range and copies settings panel.
 */
public class SelectPrinter extends Composite {

	/**
	 * Shared with the paper page. Its image scanner receives the range mode here and, through
	 * applyPrinterToScanner(), the printer settings.
	 */
	protected PrintSheet sheet = null;
	protected Combo printerCombo = null;
	/**
	 * Kept in the same order as the printerCombo items, so a combo index picks the PrinterData
	 * directly; updatePrinterData() replaces entries in place.
	 */
	protected PrinterData[] printerDataList = null;

	protected Button advancedButton = null;
	protected Button printToFileButton = null;

	protected Button wholeDiagramButton = null;
	protected Button selectComponentButton = null;

	protected Text copiesText = null;
	protected Button collateButton = null;
	protected Label collateLabel = null;

	protected static final Image collateOnIcon = Images.getImage("collate_on.gif"); //$NON-NLS-1$
	protected static final Image collateOffIcon = Images.getImage("collate_off.gif"); //$NON-NLS-1$

	/**
	 * Stays null until onPrinterSelected() finds a selected combo item; until then the handlers
	 * do nothing.
	 */
	protected PrinterInfo printerInfo = null;

	/**
	 * Constructor
	 */
	public SelectPrinter(Composite aParent, PrintSheet sheet) {
		super(aParent, SWT.NONE);

		this.sheet = sheet;

		createControls();
	}

	public PrinterInfo getPrinterInfo() {
		return printerInfo;
	}

	protected void createControls() {
		// main composite layout
		GridLayout gridLayout;
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		setLayout(gridLayout);
		setLayoutData	(new GridData(GridData.FILL_BOTH));

		// top-level group
		Group printerGroup;
		printerGroup = new Group(this, SWT.NONE);
		GridData pgd = new GridData(GridData.FILL_HORIZONTAL);
		pgd.horizontalSpan = 2;
		printerGroup.setLayoutData(pgd);
		printerGroup.setText(Messages.getString("dialog.print.printer"));  //$NON-NLS-1$
		GridLayout pgl = new GridLayout();
		pgl.numColumns = 2;
		printerGroup.setLayout(pgl);
		
		// Printer list combo box
		printerCombo = new Combo(printerGroup, SWT.READ_ONLY | SWT.BORDER);
		GridData cbgd;
		cbgd = new GridData(GridData.FILL_HORIZONTAL);
		cbgd.widthHint = 212;
		printerCombo.setLayoutData( cbgd );
		printerCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onPrinterSelected();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Advanced printing settings button
		advancedButton = new Button(printerGroup, SWT.PUSH);
		advancedButton.setText(Messages.getString("dialog.print.advanced"));  //$NON-NLS-1$
		advancedButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				showPrintDialog();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// print to file check box
		printToFileButton = new Button(printerGroup, SWT.CHECK);
		GridData fgd;
		fgd = new GridData(GridData.FILL_HORIZONTAL);
		fgd.horizontalSpan = 2;
		printToFileButton.setLayoutData( fgd );
		printToFileButton.setText(Messages.getString("dialog.print.printtofile"));  //$NON-NLS-1$
		printToFileButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onPrintToFileChanged();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// top-level range group
		Group rangeGroup;
		rangeGroup = new Group(this, SWT.NONE);
		rangeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		rangeGroup.setText(Messages.getString("dialog.print.range"));  //$NON-NLS-1$
		GridLayout rgl = new GridLayout();
		rangeGroup.setLayout(rgl);

		// range whole diagram radio button
		wholeDiagramButton = new Button(rangeGroup, SWT.RADIO);
		wholeDiagramButton.setText(Messages.getString("dialog.print.wholediagram"));  //$NON-NLS-1$
		// Whole diagram is the initial range; refreshControls() later mirrors or forces this
		// choice.
		wholeDiagramButton.setSelection(true);
		wholeDiagramButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onRangeChanged();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// range selected component radio button
		selectComponentButton = new Button(rangeGroup, SWT.RADIO);
		selectComponentButton.setText(Messages.getString("dialog.print.selectcomponent"));  //$NON-NLS-1$
		selectComponentButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onRangeChanged();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// top-level copies group
		Group copiesGroup;
		copiesGroup = new Group(this, SWT.NONE);
		copiesGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		copiesGroup.setText(Messages.getString("dialog.print.copies"));  //$NON-NLS-1$
		GridLayout cgl = new GridLayout();
		cgl.numColumns = 2;
		copiesGroup.setLayout(cgl);
		
		// copies number label
		Label copiesLabel = new Label(copiesGroup, SWT.NONE);
		copiesLabel.setText(Messages.getString("dialog.print.copiesnumber"));  //$NON-NLS-1$

		// copies number text
		copiesText = new Text(copiesGroup, SWT.BORDER);
		// The handler keeps the field to digits, toggles collate while typing and commits a
		// clamped count when focus leaves.
		new ModyfierHandler( copiesText );
		GridData numgd = new GridData();
		numgd.widthHint = 32;
		copiesText.setLayoutData( numgd );
		// Two characters allow at most 99 typed copies.
		copiesText.setTextLimit(2);
		copiesText.addTraverseListener( new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
			}
		});
		
		// Collate check box
		collateButton = new Button(copiesGroup, SWT.CHECK);
		GridData gdd;
		gdd = new GridData(GridData.FILL_HORIZONTAL);
		gdd.horizontalSpan = 2;
		collateButton.setLayoutData( gdd );
		collateButton.setText(Messages.getString("dialog.print.collate")); //$NON-NLS-1$
		collateButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onCollateChanged();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// collate icon
		collateLabel = new Label(copiesGroup, 1);
		GridData lgd = new GridData(GridData.FILL_HORIZONTAL);
		lgd.horizontalSpan = 2;
		collateLabel.setLayoutData( lgd );
		collateLabel.setImage(collateOnIcon);

		// load printers list;
		loadPrinters();

		// sync printer info with real printer
		updatePrinterData( Printer.getDefaultPrinterData() );
		// Returns without effect when no combo item is selected.
		onPrinterSelected();

		// handle event for F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.prireren.axep.help.print_context");  //$NON-NLS-1$
	}

	/**
	 * Adds names to the combo in printerDataList order, and every index lookup in this class
	 * relies on that alignment.
	 */
	protected void loadPrinters() {
		printerDataList = Printer.getPrinterList(); 
		Printer.getDefaultPrinterData();
		for (int i=0; i<printerDataList.length; i++) {
			printerCombo.add( printerDataList[i].name );
		}
	}

	/**
	 * Opens the system print dialog. Cancelling returns null and changes nothing; otherwise the
	 * returned settings replace the matching printer entry.
	 */
	protected void showPrintDialog() {
		PrintDialog printDialog = new PrintDialog(this.getShell());
		PrinterData newData = printDialog.open();
		if (newData == null) return;
		updatePrinterData( newData );
	}

	@SuppressWarnings("nls")
	protected void updatePrinterData(PrinterData data) {
		if ( data == null ) return;

		int found = -1;
		for (int i=0; i<printerDataList.length; i++) {
			if ( printerDataList[i].name.equals( data.name ) ) {
				found = i;
				break;
			}
		}
		if ( found < 0 ) return;
		printerDataList[found] = data;
		printerCombo.select( found );
		onPrinterSelected();
	}

	/**
	 * Each selection replaces printerInfo with a fresh PrinterInfo built from the stored
	 * PrinterData and then refreshes the controls. When nothing is selected, printerInfo is left
	 * as it was.
	 */
	protected void onPrinterSelected() {
		int selected = printerCombo.getSelectionIndex();
		if ( selected < 0 ) return;
		PrinterData data = printerDataList[selected];
		printerInfo = new PrinterInfo(data);
		refreshControls();
	}

	protected void onPrintToFileChanged() {
		if ( printerInfo == null ) return;
		printerInfo.setPrintToFile(printToFileButton.getSelection());
		refreshControls();
	}

	/**
	 * The whole-diagram radio decides print-all, and the scanner switches to full mode when
	 * everything is printed.
	 */
	protected void onRangeChanged() {
		if ( printerInfo == null ) return;
		printerInfo.setPrintAll(wholeDiagramButton.getSelection());
		sheet.getImageScanner().setFullMode(printerInfo.getPrintAll() );
	}
	
	/**
	 * Stores the collate flag and swaps the icon to match.
	 */
	protected void onCollateChanged() {
		if ( printerInfo == null ) return;
		printerInfo.setCollate( collateButton.getSelection() );
		if ( collateButton.getSelection() ) {
			collateLabel.setImage(collateOnIcon);
		} else {
			collateLabel.setImage(collateOffIcon);
		}
	}
	
	/**
	 * Requires a non-null printerInfo, which each caller checks or has just assigned. Setting
	 * copiesText fires ModyfierHandler.modifyText, which re-evaluates the collate button before
	 * this method sets it.
	 */
	protected void refreshControls() {
		printToFileButton.setSelection(printerInfo.getPrintToFile());

		copiesText.setText( String.valueOf( printerInfo.getCopyCount() ) );
		copiesText.setEnabled(printerInfo.getCopySupport());

		// Collate shows as checked only when the printer supports it, and is enabled only for more
		// than one copy; for example, 1 copy leaves it disabled even with support.
		if ( printerInfo.getCollateSupport() ) {
			collateButton.setSelection(printerInfo.getCollate());
		} else {
			collateButton.setSelection(false);			
		}
		collateButton.setEnabled(printerInfo.getCopyCount()>1 && printerInfo.getCollateSupport());
		if ( collateButton.getSelection() ) {
			collateLabel.setImage(collateOnIcon);
		} else {
			collateLabel.setImage(collateOffIcon);
		}

		// When the scanner has no selection, only whole-diagram printing is possible, so that
		// choice is forced and written back into printerInfo.
		if ( sheet.getImageScanner().getSelectionAvailable() ) {
			if ( printerInfo.getPrintAll()) {
				wholeDiagramButton.setSelection(true);
				selectComponentButton.setSelection(false);
			} else {
				wholeDiagramButton.setSelection(false);
				selectComponentButton.setSelection(true);
			}
			wholeDiagramButton.setEnabled(true);
			selectComponentButton.setEnabled(true);
		} else {
			wholeDiagramButton.setSelection(true);
			selectComponentButton.setSelection(false);
			wholeDiagramButton.setEnabled(false);
			selectComponentButton.setEnabled(false);
			printerInfo.setPrintAll(true);
		}
		// Pushes the printer settings to the scanner first, then sets full mode from the print-all
		// flag.
		sheet.applyPrinterToScanner();
		sheet.getImageScanner().setFullMode( printerInfo.getPrintAll() );
	}

	/**
	 * Keeps the copies field numeric, enables collate for counts above one while typing, and
	 * commits a clamped count to printerInfo when focus leaves.
	 */
	protected class ModyfierHandler implements ModifyListener, FocusListener {
		protected Text copiesField = null;
		protected ModyfierHandler( Text copiesField ) {
			this.copiesField = copiesField;
			this.copiesField.addModifyListener( this );
			this.copiesField.addFocusListener( this );
		}
		/**
		 * Rewriting filtered text fires this method again with clean text. Empty or unparsable
		 * text counts as one copy or fewer, so collate is disabled.
		 */
		public void modifyText(ModifyEvent e) {
			String text = copiesField.getText();
			String filtered = filterDigits( text );
			if ( !text.equals( filtered )) {
				copiesField.setText( filtered );
			}
			boolean enabled = false;
			try { 
				int xx = Integer.parseInt(filtered);
				enabled = (xx>1);
			} catch ( Exception excp ) {}
			collateButton.setEnabled(enabled && printerInfo != null && printerInfo.getCollateSupport());
		}
		protected String filterDigits(String text) {
			String filtered = ""; //$NON-NLS-1$
			boolean comma = false;
			for (int i=0; i<text.length(); i++) {
				char ch = text.charAt(i);
				if ( ch >= '0' && ch <= '9' ) {
					filtered += ch;
				}
			}
			return filtered;
		}
		public void focusGained(FocusEvent arg0) {
		}
		/**
		 * Ignored before a printer is chosen. Empty text parses to 0, so both "" and "0" commit 1;
		 * refreshControls() then writes the committed count back into the field.
		 */
		public void focusLost(FocusEvent arg0) {
			if ( printerInfo == null ) return;
			int copies = 0;
			try {
				copies = Integer.parseInt( copiesField.getText() );
			} catch (Exception excp) {};
			// clamp the copy count to 1..255
			if (copies <= 0) copies = 1;
			if (copies > 255) copies = 255;
			if ( printerInfo.getCopyCount() != copies ) {
				printerInfo.setCopyCount(copies);
			}
			refreshControls();
		}
	};

}
