/*
 * Shows a print preview of the pages an ImageScanner has split its output into, in a modal,
 * resizable dialog built on a GEF viewer. The constructor builds one root model and one page model
 * per grid cell, and works out displayZoom, the zoom at which a page appears at its physical size.
 * The parts passed to registerRoot, registerProxy and registerPage are what the zoom, fit and
 * navigation methods act on. The shared mode field decides how a resize re-fits the view, what the
 * prev/next buttons say and whether they are enabled, and how navigation steps through pageParts.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ViewerDlg extends Dialog {

	/**
	 * Zoom steps handed to the ZoomManager; applyZoom also clamps every zoom to the first and last
	 * entries, 0.05 to 10.
	 */
	protected final static double[] zoomLevels = {0.05, 0.1, 0.25, 0.5, 1, 1.5, 2, 3, 4, 5, 7.5, 10};
	/**
	 * Combo presets, taken relative to displayZoom, so 1 means physical size rather than one
	 * screen pixel per page pixel.
	 */
	protected final static double[] presetZooms = {0.25, 0.5, 1, 1.5, 2, 3, 4, 5};
	
	/**
	 * Dialog button ids for the page buttons, handled in buttonPressed.
	 */
	protected final static int nextButtonId = 1281;
	protected final static int prevButtonId = 1282;

	protected final static String nextPageLabel = Messages.getString("dialog.print.nextpage"); //$NON-NLS-1$
	protected final static String prevPageLabel = Messages.getString("dialog.print.prevpage"); //$NON-NLS-1$
	protected final static String nextPairLabel = Messages.getString("dialog.print.nextpair"); //$NON-NLS-1$
	protected final static String prevPairLabel = Messages.getString("dialog.print.prevpair"); //$NON-NLS-1$
	protected final static String printLabel = Messages.getString("dialog.print.print"); //$NON-NLS-1$
	protected final static String closeLabel = Messages.getString("dialog.print.close"); //$NON-NLS-1$
	
	/**
	 * Only customZoomMode is left unchanged when the viewer is resized; the other three are
	 * re-fitted.
	 */
	protected final static int fitPageMode = 0;
	protected final static int twoPageMode = 1;
	protected final static int fitWidthMode = 2;
	protected final static int customZoomMode = 3;

	protected GefViewer viewer = null;
	protected ZoomManager zoomManager = null;
	protected ImageScanner scanner = null;
	protected Combo zoomCombo = null;
	protected int mode = fitPageMode;	
	/**
	 * Registered page parts in registration order; navigation and findVisiblePage use positions in
	 * this list.
	 */
	protected Vector pageParts = new Vector();
	protected PageEditPart rootPart = null;
	/**
	 * applyZoom relays out this part's figure, so it must be registered before any zoom is
	 * applied.
	 */
	protected PageEditPart proxyPart = null;
	protected ScalableFreeformRootEditPart rootEditPart = null;
	
	// These are the visual models
	protected ArrayList pageModels = null;
	protected ArrayList rootModels = null;

	// Zoom at which a single page is shown at its physical size
	// on the display
	protected double displayZoom = 1.0;
	
	/**
	 * The parent is whatever shell is active when the dialog is built.
	 */
	public ViewerDlg(ImageScanner scanner) {
		super(Display.getDefault().getActiveShell());

		setShellStyle (SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.TITLE);

		this.scanner = scanner;

		rootModels = new ArrayList();
		rootModels.add(new RootModel(this));
		
		pageModels = new ArrayList();
		// Row by row, so page (x, y) lands at index y * pagesCountX + x.
		for (int y = 0; y < scanner.getPagesCountY(); y++) {
			for (int x = 0; x < scanner.getPagesCountX(); x++) {
				PageModel pm = new PageModel(this, x, y);
				pageModels.add(pm);
			}
		}

		double inch = scanner.getPageWidthInch();
		double px = scanner.getPageWidthPx();
		double ppi = scanner.getDisplayDPI();
		
		if (inch != 0 && px != 0) {
			// Screen pixels per inch over page pixels per inch. For example, a page 850 px over
			// 8.5 inch gives 100 px per inch, and a 96 dpi display gives 0.96.
			displayZoom = ppi / (px / inch);
			
			// Kept between 0.1 and 10 so the preset zooms built on it stay within the zoomLevels
			// range.
			if (displayZoom < 0.1) {
				displayZoom = 0.1;
			} else if (displayZoom >= 10) {
				displayZoom = 10.0;
			}
		} else {
			displayZoom = 1.0;
		}

	}

	public List getRootModel() {
		return rootModels;
	}

	public List getPageModel() {
		return pageModels;
	}
	
	public ImageScanner getScanner() {
		return scanner;
	}
	
	public void registerRoot(PageEditPart part) {
		rootPart = part;
	}

	public void registerProxy(PageEditPart part) {
		proxyPart = part;
	}

	/**
	 * A part that is already registered is ignored, so indexes in pageParts stay unique.
	 */
	public void registerPage(PageEditPart part) {
		if (!pageParts.contains(part)) {
			pageParts.add(part); 
		}
	}
	
	protected Control createDialogArea(Composite composite) {
		Composite composite1 = new Composite(composite, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		composite1.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite1.setLayoutData(data);
		composite1.setFont(composite.getFont());

		viewer = new GefViewer();
		data = new GridData(GridData.FILL_BOTH);
		viewer.createControl(composite1);
		viewer.getControl().setLayoutData(data);
		configureViewer();
		// Runs when the viewer's size changes, including the first layout, so the fit modes track
		// the window size.
		viewer.getControl().addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				switch (mode) {
				case fitPageMode:
					fitPage();
					break;
				case twoPageMode:
					fitTwoPages();
					break;
				case fitWidthMode:
					fitWidth();
					break;
				}
				viewer.refreshScrollbars();
			}
		});
		String s = Messages.getString("dialog.preview.caption"); //$NON-NLS-1$
		s = Messages.setInternalVariable(s, "%name", scanner.getTaskName()); //$NON-NLS-1$
		getShell().setText(s);

		// An 800 by 600 shell, shrunk to the display's client area and centred in it.
		Rectangle rect = Display.getDefault().getClientArea();
		int width = 800;
		int height = 600;
		if (width > rect.width) width = rect.width;
		if (height > rect.height) height = rect.height;
		// x = x + (areaWidth - width) / 2. For example, on a 1920-wide area at x 0, an 800-wide
		// shell starts at 560.
		rect.x += (rect.width - width) / 2;
		rect.y += (rect.height - height) / 2;
		rect.width = width;
		rect.height = height;
		
		getShell().setBounds(rect);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite1, "com.prireren.axep.help.print_context"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "com.prireren.axep.help.print_context"); //$NON-NLS-1$

		// The viewer control becomes dialogArea in createContents.
		return viewer.getControl();
	}
	
	/**
	 * The root edit part and factory are set before setContents, because setContents builds edit
	 * parts through them.
	 */
	protected void configureViewer() {
		viewer.getControl().setBackground(ColorConstants.gray);

		rootEditPart = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(rootEditPart);
		viewer.setEditPartFactory(new PageEditPartFactory());

		zoomManager = rootEditPart.getZoomManager();
		zoomManager.setZoomLevels(zoomLevels);
		
		viewer.lockScrollbars();
		viewer.setContents(this);		
	}
	
	/**
	 * The button bar is built before the dialog area, so it sits above the viewer and the combo
	 * and page buttons already exist when the viewer's first resize reaches fitPage and
	 * updateButtons.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		initializeDialogUnits(composite);

		buttonBar = createButtonBar(composite);

		dialogArea = createDialogArea(composite);

		return composite;
	}
	
	/**
	 * Starts at zero columns; createButton adds one column for each button it creates.
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants
				.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants
				.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants
				.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants
				.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		createButtonsForButtonBar(composite);

		return composite;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, OK, printLabel, true);
		createButton(parent, prevButtonId, prevPageLabel, false);
		createButton(parent, nextButtonId, nextPageLabel, false);
		zoomCombo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
		
		String[] items = new String[presetZooms.length + 3];
		for (int i = 0; i < presetZooms.length; i++) {
			items[i] = (int)(presetZooms[i] * 100) + "%"; //$NON-NLS-1$
		}
		items[presetZooms.length] = Messages.getString("dialog.print.onepage"); //$NON-NLS-1$
		items[presetZooms.length + 1] = Messages.getString("dialog.print.twopage"); //$NON-NLS-1$
		items[presetZooms.length + 2] = Messages.getString("dialog.print.widthpage"); //$NON-NLS-1$
		// Eight percentages, for example 1.5 shown as 150%, followed by the three fit modes at
		// indexes 8, 9 and 10, which onZoomSelected decodes. The combo is made directly rather
		// than by createButton, so the next line adds its grid column by hand.
		zoomCombo.setItems(items);
		((GridLayout)parent.getLayout()).numColumns++;

		createButton(parent, CANCEL, closeLabel, false);
		
		zoomCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onZoomSelected();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}});

		PlatformUI.getWorkbench().getHelpSystem().setHelp(zoomCombo, "com.prireren.axep.help.print_context"); //$NON-NLS-1$
	}

	/**
	 * Every zoom change goes through here, so the clamp, relayout and button refresh always happen
	 * together.
	 */
	protected void applyZoom(double zoom) {
		if (zoom < zoomLevels[0]) {
			zoom = zoomLevels[0];
		}
		if (zoom > zoomLevels[zoomLevels.length - 1]) {
			zoom = zoomLevels[zoomLevels.length - 1];
		}
		
		zoomManager.setZoom(zoom);
		
		// The proxy figure is invalidated, laid out at once, then invalidated and repainted, so
		// page bounds match the new zoom before revealCurrentPage reads them through
		// findVisiblePage.
		proxyPart.getFigure().invalidateTree();
		proxyPart.getFigure().getLayoutManager().layout(proxyPart.getFigure());
		proxyPart.getFigure().getLayoutManager().invalidate();
		proxyPart.getFigure().repaint();
		
		updateButtons();
	}
	
	/**
	 * Enabling depends only on the page count, not on the current position: more than one page for
	 * single pages, more than two for pairs, and always off in fit-width and custom zoom.
	 */
	protected void updateButtons() {
		int idx = -1;
		PageEditPart vp = findVisiblePage();
		if (vp != null) {
			idx = pageParts.indexOf(vp);
		}
		switch (mode) {
		case fitPageMode:
			getButton(prevButtonId).setText(prevPageLabel);
			getButton(nextButtonId).setText(nextPageLabel);
			getButton(prevButtonId).setEnabled(pageParts.size() > 1);
			getButton(nextButtonId).setEnabled(pageParts.size() > 1);
			break;
		case twoPageMode:
			getButton(prevButtonId).setText(prevPairLabel);
			getButton(nextButtonId).setText(nextPairLabel);
			getButton(prevButtonId).setEnabled(pageParts.size() > 2);
			getButton(nextButtonId).setEnabled(pageParts.size() > 2);
			break;
		default:
			getButton(prevButtonId).setText(prevPageLabel);
			getButton(nextButtonId).setText(nextPageLabel);
			getButton(prevButtonId).setEnabled(false);
			getButton(nextButtonId).setEnabled(false);
			break;
		}
	}
	
	/**
	 * A preset switches to custom zoom at preset times displayZoom; the three last entries call
	 * the matching fit method, which sets its own mode and selection.
	 */
	protected void onZoomSelected() {
		int idx = zoomCombo.getSelectionIndex();
		if (idx < 0) {
			return;
		}
		if (idx < presetZooms.length) {
			mode = customZoomMode;
			((RootFigure)rootPart.getFigure()).setMode(mode);
			applyZoom(presetZooms[idx] * displayZoom);
		} else if (idx == presetZooms.length) {
			fitPage();
		} else if (idx == (presetZooms.length + 1)) {
			fitTwoPages();
		} else if (idx == (presetZooms.length + 2)) {
			fitWidth();
		}
	}
	
	/**
	 * Picks the smaller of the width and height ratios so a whole page fits. For example, an 800
	 * by 600 area and a 600 by 800 page give 800/664 ≈ 1.20 and 600/864 ≈ 0.69, so 0.69 is used.
	 */
	protected void fitPage() {
		Rectangle rc = ((Composite)viewer.getControl()).getClientArea();
		// Page size plus borders and spacing around it
		int pw = scanner.getPageWidthPx() + 64;
		int ph = scanner.getPageHeightPx() + 64;

		double zoomX = (double)rc.width / pw;
		double zoomY = (double)rc.height / ph;
		double zoom = zoomX;
		if (zoomX > zoomY) {
			zoom = zoomY;
		}
		mode = fitPageMode;
		((RootFigure)rootPart.getFigure()).setMode(mode);
		zoomCombo.select(presetZooms.length + 0);
		applyZoom(zoom);
		revealCurrentPage();
	}
	
	/**
	 * Same as fitPage but for two pages side by side, so the width budget is two pages plus wider
	 * spacing.
	 */
	protected void fitTwoPages() {
		Rectangle rc = ((Composite)viewer.getControl()).getClientArea();
		// Two pages side by side plus borders and spacing around them
		int pw = 2 * scanner.getPageWidthPx() + 96;
		int ph = scanner.getPageHeightPx() + 64;

		double zoomX = (double)rc.width / pw;
		double zoomY = (double)rc.height / ph;
		double zoom = zoomX;
		if (zoomX > zoomY) {
			zoom = zoomY;
		}
		mode = twoPageMode;
		((RootFigure)rootPart.getFigure()).setMode(mode);
		zoomCombo.select(presetZooms.length + 1);
		applyZoom(zoom);
		revealCurrentPage();
	}

	/**
	 * Only the width is matched, so a tall page scrolls vertically and page buttons are disabled.
	 */
	protected void fitWidth() {
		Rectangle rc = ((Composite)viewer.getControl()).getClientArea();
		int pw = scanner.getPageWidthPx() + 64;

		double zoom = (double)rc.width / pw;
		mode = fitWidthMode;
		((RootFigure)rootPart.getFigure()).setMode(mode);
		zoomCombo.select(presetZooms.length + 2);
		applyZoom(zoom);
		revealCurrentPage();
	}
	
	/**
	 * Keeps the page that was in view after a zoom change, falling back to the first page when no
	 * page corner is inside the view.
	 */
	protected void revealCurrentPage() {
		if (pageParts.size() == 0) {
			return;
		}
		PageEditPart vp = findVisiblePage();
		if (vp == null) {
			viewer.reveal((PageEditPart)pageParts.get(0));
		} else {
			int idx = pageParts.indexOf(vp);
			// Clearing the lowest bit rounds the index down to an even one, so page 5 becomes 4,
			// the first of its pair.
			if (mode == twoPageMode) {
				// Round it a bit to show required pair in twoPageMode
				idx = idx & 0xFFFE;
			}
			viewer.reveal((PageEditPart)pageParts.get(idx));
		}
	}
	
	/**
	 * The print button (id OK) and close button (id CANCEL) reach the inherited handling; the page
	 * buttons only navigate.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case prevButtonId:
			showPreviousPage();
			break;
		case nextButtonId:
			showNextPage();
			break;
		}
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Returns the first registered page whose top-left corner, passed through viewer.fromCanvas,
	 * lies inside the client area, or null when no corner is visible, as can happen when zoomed
	 * in.
	 */
	protected PageEditPart findVisiblePage() {
		Rectangle rc = ((Composite)viewer.getControl()).getClientArea();
		for (Iterator i = pageParts.iterator(); i.hasNext();) {
			PageEditPart page = (PageEditPart)i.next();
			Point corner = page.getFigure().getBounds().getTopLeft();
			viewer.fromCanvas(corner);
			if (rc.contains(corner.x, corner.y)) {
				return page;
			}
		}
		return null;
	}
	
	/**
	 * In pair mode, a visible index 2 steps to 4; with four pages, 4 is clamped to 3 and rounded
	 * back to 2, so the last pair stays shown.
	 */
	protected void showNextPage() {
		if (pageParts.size() == 0) {
			return;
		}
		PageEditPart vp = findVisiblePage();
		if (vp == null) {
			viewer.reveal((PageEditPart)pageParts.get(0));
		} else {
			int idx = pageParts.indexOf(vp);
			++idx;
			if (mode == twoPageMode) {
				// Show the second of the visible pair
				++idx;
			}
			if (idx >= pageParts.size()) {
				idx = pageParts.size() - 1;
			}
			if (mode == twoPageMode) {
				// Round it a bit to show required pair in twoPageMode
				idx = idx & 0xFFFE;
			}
			viewer.reveal((PageEditPart)pageParts.get(idx));
			updateButtons();
		}
	}

	/**
	 * Mirrors showNextPage: in pair mode, index 2 steps back to 0, and an index below zero is
	 * clamped to the first page.
	 */
	protected void showPreviousPage() {
		if (pageParts.size() == 0) {
			return;
		}
		PageEditPart vp = findVisiblePage();
		if (vp == null) {
			viewer.reveal((PageEditPart)pageParts.get(0));
		} else {
			int idx = pageParts.indexOf(vp);
			--idx;
			if (mode == twoPageMode) {
				--idx;
			}
			if (idx < 0) {
				idx = 0;
			}
			if (mode == twoPageMode) {
				// Round it a bit to show required pair in twoPageMode
				idx = idx & 0xFFFE;
			}
			viewer.reveal((PageEditPart)pageParts.get(idx));
			updateButtons();
		}
	}
}
