/*
 * Builds SWT labels, buttons, text fields and combos with a shared look for the WSDL editor pages,
 * using one set of fonts and colours created from a base font name. The Composite and Shell
 * constructors take that name from the first FontData of the shell's font. They also tie disposal
 * of every font and colour to the owner's dispose event, so widgets styled here should not outlive
 * the owner. Image labels get their pictures from the plugin image registry or from the JFace
 * dialog images; on failure they print the stack trace and still return the label.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.PluginImages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WSDLFormToolkit {

	/**
	 * Fonts and colours are owned by this toolkit and freed together in hookDispose; callers of
	 * the getters share them and should not dispose them.
	 */
	private Font headerFont;
	private Font bannerFont;
	private Font cFont;

	private Color whiteColor;
	private Color redColor;
	private Color blueColor;
	private Color grayColor;

	/**
	 * Display on which every font and colour is allocated.
	 */
	private Display display;
  public WSDLFormToolkit(Composite parent) {
	  // The base font name comes from the first FontData of the parent's shell font; if the font
	  // has several FontData entries, only the first name is used.
	  this(parent.getDisplay(), parent.getShell().getFont().getFontData()[0].getName());
	  hookDispose(parent);
  }
	public WSDLFormToolkit(Shell parent) {
		this(parent.getDisplay(), parent.getFont().getFontData()[0].getName());
		hookDispose(parent);
	}

	/**
	 * This constructor registers no dispose listener, so this class does not free the fonts and
	 * colours of toolkits built this way.
	 */
	public WSDLFormToolkit(Display display, String baseFontName) {
		this.display = display;
		initResources(baseFontName);
	}

	private void initResources(String baseFontName) {
		// All three fonts share the base family and differ only in size (12 or 9 points) and
		// weight, so header text is the largest.
		headerFont = new Font(display, baseFontName, 12, SWT.BOLD);
		bannerFont = new Font(display, baseFontName, 9, SWT.BOLD);
		cFont = new Font(display, baseFontName, 9, SWT.NORMAL);

		whiteColor = new Color(display, 255, 255, 255);
		redColor = new Color(display, 255, 0, 0);
		blueColor = new Color(display, 0, 0, 255);
		grayColor = new Color(display, 130, 130, 130);
	}

	/**
	 * Every allocated font and colour is disposed once, when the owner widget is disposed; a
	 * getter called after that returns disposed resources.
	 */
	private void hookDispose(Composite owner) {
		owner.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				headerFont.dispose();
				bannerFont.dispose();
				cFont.dispose();
				whiteColor.dispose();
				redColor.dispose();
				blueColor.dispose();
				grayColor.dispose();
			}
		});
	}

	public Color getWhite() {
		return whiteColor;
	}
	public Color getRed() {
		return redColor;
	}
	public Color getBlue() {
		return blueColor;
	}
	public Color getGray() {
		return grayColor;
	}
	public Font getCFont() {
		return cFont;
	}
	
	public Label createHeaderLabel(Composite parent, int style, String value) {
		Label hLabel = new Label(parent, style);
		hLabel.setText(value);
		hLabel.setBackground(whiteColor);
		hLabel.setFont(headerFont);
		return hLabel;
	}

	public Label createBannerLabel(Composite parent, int style, String value) {
		Label bLabel = new Label(parent, style);
		bLabel.setText(value);
		bLabel.setBackground(whiteColor);
		bLabel.setFont(bannerFont);
		return bLabel;
	}

	public Label createLabel(Composite parent, int style, String value) {
		Label label = new Label(parent, style);
		label.setText(value);
		label.setBackground(whiteColor);
		return label;
	}
	
	/**
	 * Unlike createLabel, this leaves the default background, which suits dialogs rather than the
	 * white form pages.
	 */
	public Label createDialogLabel(Composite parent, int style, String value) {
		Label label = new Label(parent, style);
		label.setText(value);
		return label;
	}
	
	public Button createButton(Composite parent, int style, String value) {
		Button button = new Button(parent, style);
		button.setText(value);
		return button;
	}
	
	public Text createText(Composite parent, int style) {
		return new Text(parent, style);
	}

	public Combo createCombo(Composite parent, int style) {
		return new Combo(parent, style);
	}

	/**
	 * Uses the plugin image "error_obj.gif" on a white background; the overload that takes a style
	 * uses the JFace dialog error image instead.
	 */
	public Label createErrorLabel(Composite parent) {
		Label imageLabel = new Label(parent, SWT.NULL);
		try {
			// If the lookup or setImage throws, the stack trace is printed and the label is
			// returned without an image.
			imageLabel.setImage(getImage("error_obj.gif"));
			imageLabel.setBackground(whiteColor);
			imageLabel.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageLabel;
	}

	
	public Label createWarningLabel(Composite parent, int style) {
		Label imageLabel = new Label(parent, style);
		try {
			imageLabel.setImage(Dialog.getImage(Dialog.DLG_IMG_WARNING));
			imageLabel.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageLabel;
	}

	public Label createQuestionLabel(Composite parent, int style) {
		Label imageLabel = new Label(parent, style);
		try {
			imageLabel.setImage(Dialog.getImage(Dialog.DLG_IMG_QUESTION));
			imageLabel.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageLabel;
	}

	public Label createErrorLabel(Composite parent, int style) {
		Label imageLabel = new Label(parent, style);
		try {
			imageLabel.setImage(Dialog.getImage(Dialog.DLG_IMG_ERROR));
			imageLabel.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageLabel;
	}

	/**
	 * When an image is given it becomes the background instead of the white colour; header text
	 * always uses the 12-point bold font.
	 */
	public CLabel createHeaderCLabel(Composite parent, int style, Image image, String value) {
		CLabel hLabel = new CLabel(parent, style);
		if (image != null) {
			hLabel.setBackground(image);
			GridLayout layout = new GridLayout();
			hLabel.setLayout(layout);
			GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		} else {
			hLabel.setBackground(whiteColor);
		}
		hLabel.setText(value);
		hLabel.setFont(headerFont);
		return hLabel;
	}

	public CLabel createBannerCLabel(Composite parent, int style, Image image, String value) {
		CLabel bLabel = new CLabel(parent, style);
		if (image != null) {
			bLabel.setBackground(image);
		} else {
			bLabel.setBackground(whiteColor);
		}
		bLabel.setText(value);
		bLabel.setFont(bannerFont);
		return bLabel;
	}

	public CLabel createCLabel(Composite parent, int style, Image image, String value) {
		CLabel label = new CLabel(parent, style);
		if (image != null) {
			label.setBackground(image);
		} else {
			label.setBackground(whiteColor);
		}
		label.setText(value);
		return label;
	}

	/**
	 * If the lookup yields null, the label gets no image but is still packed, so callers always
	 * get a label back.
	 */
	public Label createImageLabel(Composite parent, int style, String lookup) {
		Label imageLabel = new Label(parent, style);
		try {
			Image image = getImage(lookup);
			if (image != null) {
				imageLabel.setImage(image);
			}
			imageLabel.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageLabel;
	}

	/**
	 * Returns null when the lookup throws, after printing the stack trace.
	 */
	public Image getErrorImage() {
		Image label = null;
		try {
			label = getImage("error_obj.gif");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * Delegates to the plugin's shared PluginImages instance, keyed by the file name passed in.
	 */
	public Image getImage(String lookup) {
		PluginImages pluginImages = (PluginImages) PluginImages.getDefault();
		return pluginImages.getImage(lookup);
	}

}
