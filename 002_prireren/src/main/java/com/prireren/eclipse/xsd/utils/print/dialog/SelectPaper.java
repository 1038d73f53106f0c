/*
 * Builds the paper page of the print dialog inside this composite: a paper-size combo, portrait
 * and landscape radio buttons with a matching icon, four margin fields and a reset button. Every
 * control writes either into the PrinterInfo obtained from the shared PrintSheet or into the
 * sheet's image scanner. Each paper or orientation change calls sheet.applyPrinterToScanner() and
 * then refresh(), which reads the printer and scanner state back into the controls. Margins are
 * held in the scanner in inches but shown in millimetres with a comma as decimal separator, and
 * the inner ModyfierHandler converts edits back. The combo items and margin texts are filled only
 * by refresh(), so the controls stay empty until it runs with a printer set.
 */
package com.prireren.eclipse.xsd.utils.print.dialog;

import com.prireren.eclipse.xsd.utils.Images;
import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.print.model.PaperInfo;
import com.prireren.eclipse.xsd.utils.print.model.PrinterInfo;
import com.prireren.imagewin32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SelectPaper extends Composite {

	/**
	 * Shared by all instances; refresh() shows one of these two icons in orientationLabel for the
	 * current or derived orientation.
	 */
	protected static final Image portraitIcon = Images.getImage("portrait.gif"); //$NON-NLS-1$
	protected static final Image landscapeIcon = Images.getImage("landscape.gif"); //$NON-NLS-1$
	
	/**
	 * Shared dialog state that supplies the PrinterInfo, and the image scanner that holds the
	 * margins read and written here.
	 */
	protected PrintSheet sheet = null;

	protected Button portraitButton = null;
	protected Button landscapeButton = null;

	protected Combo paperSizeCombo = null;

	protected Text leftMarginText = null;
	protected Text rightMarginText = null;
	protected Text topMarginText = null;
	protected Text bottomMarginText = null;
	protected Label orientationLabel = null;

	protected Button resetButton = null; 

	/**
	 * Set together by refresh() only when the native name and id arrays have equal length, so
	 * paperIds[i] is the id of the combo entry paperNames[i]; both stay null otherwise.
	 */
	protected String[] paperNames = null;
	protected short[] paperIds = null;
	/**
	 * Non-negative only when the printer's current paper id was missing from paperIds. In that
	 * case refresh() prepends an extra combo item for it and onPaperSelect() shifts indices by
	 * one; -1 means there is no extra item.
	 */
	protected short customPaperId = -1;

	/**
	 * Constructor
	 */
	public SelectPaper(Composite aParent, PrintSheet sheet) {
		super(aParent, SWT.NONE );

		this.sheet = sheet;
		// Only creates and lays out widgets; their contents appear once refresh() is called.
		createControls();
	}

	protected void createControls() {

		// main composite layout
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		// ===================
		// Paper size group
		// ===================
		
		// top-level group
		Group sizeGroup;
		sizeGroup = new Group(this, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		sizeGroup.setLayoutData(gd);
		sizeGroup.setText(Messages.getString("dialog.print.paper.label"));  //$NON-NLS-1$
		GridLayout layoutSize = new GridLayout();
		layoutSize.numColumns = 2;
		sizeGroup.setLayout(layoutSize);
		
		// paper size label
		Label paperSizeLabel = new Label(sizeGroup, SWT.NONE);
		paperSizeLabel.setText(Messages.getString("dialog.print.size"));  //$NON-NLS-1$

		// paper size combo box
		paperSizeCombo = new Combo(sizeGroup, SWT.READ_ONLY | SWT.BORDER);
		GridData sgd = new GridData(GridData.FILL_HORIZONTAL);
		sgd.widthHint = 256;
		paperSizeCombo.setLayoutData( sgd );
		// Each user selection goes through onPaperSelect(), which stores the chosen paper id and
		// re-reads every control.
		paperSizeCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onPaperSelect();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// ========================
		// Orientation and Margins
		// ========================
		
		// composite layout
		Composite orientGroup = new Composite(this, SWT.NONE);
		GridLayout layoutOrient = new GridLayout();
		layoutOrient.numColumns = 2;
		orientGroup.setLayout(layoutOrient);
		orientGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// orientation group
		Group paperOrientGroup;
		paperOrientGroup = new Group(orientGroup, SWT.NONE);
		paperOrientGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		paperOrientGroup.setText(Messages.getString("dialog.print.orientation")); //$NON-NLS-1$
		GridLayout layoutOrientGroup = new GridLayout();
		paperOrientGroup.setLayout(layoutOrientGroup);
		
		// sign for orientation
		orientationLabel = new Label(paperOrientGroup, 1);
		GridData lgd = new GridData(GridData.FILL_HORIZONTAL);
		lgd.heightHint = 34;
		orientationLabel.setLayoutData( lgd );
		
		// portrait button
		portraitButton = new Button( paperOrientGroup, SWT.RADIO );
		portraitButton.setText(Messages.getString("dialog.print.portrait")); //$NON-NLS-1$
		// Both radio buttons call applyOrientation(), which reads only portraitButton, so the
		// landscape state is taken as its inverse.
		portraitButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				applyOrientation();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// landscape button
		landscapeButton = new Button( paperOrientGroup, SWT.RADIO );
		landscapeButton.setText(Messages.getString("dialog.print.landscape")); //$NON-NLS-1$
		landscapeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				applyOrientation();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// ==================
		// Margins group
		// ==================
		Group paperMarginGroup;
		paperMarginGroup = new Group(orientGroup, SWT.NONE);
		paperMarginGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		paperMarginGroup.setText(Messages.getString("dialog.print.margins"));  //$NON-NLS-1$

		GridLayout layoutMargins = new GridLayout();
		layoutMargins.numColumns = 4;
		paperMarginGroup.setLayout(layoutMargins);

		// left margin
		Label labelLeft = new Label(paperMarginGroup, SWT.NONE);
		labelLeft.setText(Messages.getString("dialog.print.left"));  //$NON-NLS-1$
		leftMarginText = new Text(paperMarginGroup, SWT.BORDER);
		leftMarginText.setTextLimit(6);
		GridData mgd1 = new GridData(GridData.FILL_HORIZONTAL);
		mgd1.widthHint = 48; 
		leftMarginText.setLayoutData( mgd1 );

		// right margin
		Label labelRight = new Label(paperMarginGroup, SWT.NONE);
		labelRight.setText(Messages.getString("dialog.print.right"));  //$NON-NLS-1$
		rightMarginText = new Text(paperMarginGroup, SWT.BORDER);
		rightMarginText.setTextLimit(6);
		GridData mgd2 = new GridData(GridData.FILL_HORIZONTAL);
		mgd2.widthHint = 48; 
		rightMarginText.setLayoutData( mgd2 );

		// top margin
		Label labelTop = new Label(paperMarginGroup, SWT.NONE);
		labelTop.setText(Messages.getString("dialog.print.top"));  //$NON-NLS-1$
		topMarginText = new Text(paperMarginGroup, SWT.BORDER);
		topMarginText.setTextLimit(6);
		GridData mgd3 = new GridData(GridData.FILL_HORIZONTAL);
		mgd3.widthHint = 48; 
		topMarginText.setLayoutData( mgd3 );

		// bottom margin
		Label labelBottom = new Label(paperMarginGroup, SWT.NONE);
		labelBottom.setText(Messages.getString("dialog.print.bottom"));  //$NON-NLS-1$
		bottomMarginText = new Text(paperMarginGroup, SWT.BORDER);
		bottomMarginText.setTextLimit(6);
		GridData mgd4 = new GridData(GridData.FILL_HORIZONTAL);
		mgd4.widthHint = 48; 
		bottomMarginText.setLayoutData( mgd4 );

		// reset button
		resetButton = new Button( paperMarginGroup, SWT.PUSH);
		resetButton.setText(Messages.getString("dialog.print.reset")); //$NON-NLS-1$
		GridData rgd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		rgd.widthHint = 61;
		rgd.horizontalSpan = 4;
		resetButton.setLayoutData( rgd );
		// Writes "2,54" into each field. Each setText fires that field's ModyfierHandler, which
		// parses the text as 2.54 mm and stores 2.54/25.4 = 0.1 inch in the scanner.
		resetButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				leftMarginText.setText("2,54"); //$NON-NLS-1$
				rightMarginText.setText("2,54"); //$NON-NLS-1$
				topMarginText.setText("2,54"); //$NON-NLS-1$
				bottomMarginText.setText("2,54"); //$NON-NLS-1$
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// margin modifier handlers
		new ModyfierHandler(leftMarginText,0);
		new ModyfierHandler(rightMarginText,1);
		new ModyfierHandler(topMarginText,2);
		new ModyfierHandler(bottomMarginText,3);

		// handled event for F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.prireren.axep.help.print_context");  //$NON-NLS-1$
	}

	/**
	 * Does nothing until a printer is known. Otherwise it stores the portrait flag, lets the sheet
	 * push the printer settings into the scanner, and refreshes so that the icon and margins
	 * follow.
	 */
	protected void applyOrientation() {
		if ( sheet.getPrinterInfo() == null ) return;
		sheet.getPrinterInfo().setPortraitOrientation( portraitButton.getSelection() );
		sheet.applyPrinterToScanner();
		refresh();
	}

	/**
	 * Maps the combo index back to a paper id, stores it in the printer and re-syncs; it is
	 * ignored with no printer, no paper support or no selection. Example: with paperIds {9, 1} and
	 * customPaperId 5, index 2 yields paperIds[1] = 1 and index 0 keeps 5.
	 */
	public void onPaperSelect() {
		PrinterInfo pi = sheet.getPrinterInfo();
		if ( pi == null ) return;
		if ( !pi.getPaperSupport() ) return;
		int psel = paperSizeCombo.getSelectionIndex();
		if ( psel < 0 ) return;
		short newPaperId;
		if ( customPaperId >= 0 ) {
			// the first combo item is the printer's current, unlisted paper size
			if ( psel > 0 ) {
				newPaperId = paperIds[psel-1];
			} else {
				newPaperId = customPaperId;
			}
		} else {
			newPaperId = paperIds[psel];
		}
		pi.setPaperSize(newPaperId);
		sheet.applyPrinterToScanner();
		refresh();
	}

	/**
	 * Rebuilds every control from the printer and scanner state, and returns at once when no
	 * printer is set.
	 */
	public void refresh() {
		PrinterInfo pi = sheet.getPrinterInfo();
		if ( pi == null ) return;
		sheet.getImageScanner();
		
		paperNames = null;
		paperIds = null;
		// Paper names and ids come from the imagewin32 helper only when it is loaded and both
		// arrays line up. Otherwise the combo falls back to a single description of the current
		// paper.
		if ( imagewin32.isLoaded() ) {
			String[] names = imagewin32.getDefault().printerGetPaperNames(pi.getPrinterName());
			short[] ids = imagewin32.getDefault().printerGetPaperIDs(pi.getPrinterName());
			if (names != null && ids != null && ids.length == names.length) {
				paperNames = names;
				paperIds = ids;
			}
		}
		// With orientation support the radio buttons mirror PrinterInfo. Without it they are
		// disabled and the orientation is derived from the printer page bounds, where taller than
		// wide means portrait.
		if ( pi.getOrientationSupport() ) {
			portraitButton.setEnabled(true);
			landscapeButton.setEnabled(true);
			portraitButton.setSelection(pi.getPortraitOrientation());
			landscapeButton.setSelection(!pi.getPortraitOrientation());
			if ( pi.getPortraitOrientation() ) {
				orientationLabel.setImage(portraitIcon);
			} else {
				orientationLabel.setImage(landscapeIcon);
			}
		} else {
			portraitButton.setEnabled(false);
			landscapeButton.setEnabled(false);
			Rectangle bounds = pi.getPrinter().getBounds();
			if (bounds.width < bounds.height) {
				orientationLabel.setImage(portraitIcon);
				portraitButton.setSelection(true);
				landscapeButton.setSelection(false);
			} else {
				orientationLabel.setImage(landscapeIcon);
				landscapeButton.setSelection(true);
				portraitButton.setSelection(false);
			}
		}

		String customSize = PaperInfo.getPaperSizeDesc( pi.getPrinter() );
		if (pi.getPaperSupport() && (paperNames != null)) {
			paperSizeCombo.setEnabled(true);
			// Reset before the search so that a stale custom id cannot shift indices when the
			// current paper is listed.
			customPaperId = -1;
			int selpos = -1;
			short psize = pi.getPaperSize();
			// Linear search for the printer's current id; if ids repeat, the first match wins.
			for ( int i=0; i<paperNames.length; i++ ) {
				if (paperIds[i] == psize) {
					selpos = i;
					break;
				}
			}
			if ( selpos >= 0 ) {
				paperSizeCombo.setItems( paperNames );
				paperSizeCombo.select( selpos );
			} else {
				// The current paper is not in the list, so its description goes at index 0 and its
				// id is kept for onPaperSelect(). Example: 3 names become 4 items, with the names
				// at positions 1 to 3.
				customPaperId = psize;
				String[] ext = new String[paperNames.length+1];
				System.arraycopy(paperNames, 0, ext, 1, paperNames.length );
				ext[0] = customSize;
				paperSizeCombo.setItems( ext );
				paperSizeCombo.select( 0 );
			}
		} else {
			// Without paper support or native lists the combo only shows information: one item,
			// disabled.
			paperSizeCombo.setEnabled(false);
			paperSizeCombo.setItems( new String[] { customSize } );
			paperSizeCombo.select( 0 );
		}

		updateMarginText( leftMarginText, 0 );
		updateMarginText( rightMarginText, 1 );
		updateMarginText( topMarginText, 2 );
		updateMarginText( bottomMarginText, 3 );
	}

	/**
	 * Converts the stored inch value to millimetres with a comma decimal, so 1.0 becomes "25,4".
	 * setText is skipped when the text already matches, because it would fire the ModyfierHandler
	 * and write the parsed value back into the scanner.
	 */
	protected void updateMarginText(Text text, int marginIndex) {
		String formatted = String.valueOf( sheet.getImageScanner().getMargin( marginIndex )*25.4 ).replace('.',',');
		if ( !text.getText().equals( formatted )) {
			text.setText(formatted);
		}
	}

	/**
	 * Keeps one margin field limited to digits and one comma, and pushes each parsable value into
	 * the scanner at marginIndex.
	 */
	protected class ModyfierHandler implements ModifyListener {
		protected Text textField = null;
		protected int marginIndex = -1;
		protected ModyfierHandler(Text text, int marginIndex) {
			this.textField = text;
			this.marginIndex = marginIndex;
			this.textField.addModifyListener( this );
		}
		/**
		 * When filtering changes the text, setText fires this listener again with the cleaned
		 * text, and that second call stores the value. As a result only filtered text ever reaches
		 * applyText().
		 */
		public void modifyText(ModifyEvent e) {
			String text = textField.getText();
			String newX = filterText( text );
			if ( !text.equals( newX ) ) {
				textField.setText( newX );
			} else {
				applyText( text );
			}
		}
		/**
		 * Keeps digits and the first comma and drops everything else, including '.'. Example:
		 * "12.5a" gives "125", and "1,2,3" gives "1,23".
		 */
		protected String filterText( String text ) {
			String numX = ""; //$NON-NLS-1$
			boolean comma = false;
			for (int i=0; i<text.length(); i++) {
				char ch = text.charAt(i);
				if ( ch >= '0' && ch <= '9' ) {
					numX += ch;
				} else if ( ch == ',' && !comma ) {
					numX += ch;
					comma = true;
				}
			}
			return numX;
		}
		/**
		 * Text that cannot be parsed, such as "" or ",", leaves the stored margin unchanged; "1,"
		 * parses as 1.0.
		 */
		protected void applyText( String text ) {
			try {
				setMarginValue( Double.parseDouble( text.replace(',', '.') ) );
			} catch ( NumberFormatException e) {
			}
		}
		// value in millimetres, stored in inches
		protected void setMarginValue( double value ) {
			// Example: typing 25,4 stores 25.4/25.4 = 1.0 inch.
			sheet.getImageScanner().setMargin( value/25.4, marginIndex );
		}
	}
}
