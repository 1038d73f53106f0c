/*
 * Collects up to 256 distinct SWT colours in insertion order, for use as an 8-bit palette. The
 * constructor seeds it with the 15 draw2d colours listed, skipping duplicates. Further colours can
 * be added from RGB arrays or from an image, and getPallete turns the collection into an RGB array
 * with the same order.
 */
package com.prireren.eclipse.xsd.utils.image;

import java.util.Vector;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

public class PalletteCreator {
	protected Vector colors = null;

	/**
	 * Constructor
	 */
	public PalletteCreator() { 
		colors = new Vector();
		pushColorToPallete(ColorConstants.white);
		pushColorToPallete(ColorConstants.lightGray);
		pushColorToPallete(ColorConstants.gray);
		pushColorToPallete(ColorConstants.darkGray);
		pushColorToPallete(ColorConstants.black);
		pushColorToPallete(ColorConstants.red);
		pushColorToPallete(ColorConstants.orange);
		pushColorToPallete(ColorConstants.yellow);
		pushColorToPallete(ColorConstants.green);
		pushColorToPallete(ColorConstants.lightGreen);
		pushColorToPallete(ColorConstants.darkGreen);
		pushColorToPallete(ColorConstants.cyan);
		pushColorToPallete(ColorConstants.lightBlue);
		pushColorToPallete(ColorConstants.blue);
		pushColorToPallete(ColorConstants.darkBlue);
	}

	public RGB[] getPallete() {
		RGB rgb[] = new RGB[colors.size()];
		for(int i = 0; i < colors.size(); i++) {
			Color color = (Color)colors.elementAt(i);
			rgb[i] = color.getRGB();
		}
		return rgb;
	}

	public void pushColorToPallete(Color color) {
		if(color == null) return;
		// The 256 limit matches an 8-bit indexed image; once it is full, further colours are
		// ignored.
		if(colors.size() >= 256  ) return;
		// Duplicates are detected through Color.equals, so an equal colour is not added twice.
		if(colors.contains(color)) return;
		colors.add(color);
	}
	
	public void pushRGBToPallete(RGB rgb[]) {
		if(rgb == null) {
			return;
		}
		for(int i = 0; i < rgb.length; i++) {
			pushNewColorToPallete(rgb[i].red,rgb[i].green,rgb[i].blue);
		}
	}

	/**
	 * A Color is allocated on the default device and disposed again when it was not stored, so
	 * only colours kept in the list stay allocated.
	 */
	private void pushNewColorToPallete(int red, int green, int blue) {
		Color color = new Color(null, red, green, blue);
		int size = colors.size();
		pushColorToPallete(color);
		if(colors.size() == size) {
			color.dispose();
		}
	}

	public void pushImageToPallete(Image image) {
		pushColorToPallete(image.getBackground());
		ImageData imageData = image.getImageData();
		// SWT returns null RGBs for direct palettes, and such images are then sampled pixel by
		// pixel.
		RGB rgb[] = imageData.getRGBs();
		if(rgb != null) {
			pushRGBToPallete(rgb);
		} else {
			int w = image.getBounds().width;
			int h = image.getBounds().height;
			for(int x = 0; x < w; x++) {
				for(int y = 0; y < h; y++) {
					int pal = imageData.getPixel(x, y);
					// Decodes the pixel as red in the low byte and blue in the third byte,
					// matching Export's true-colour layout.
					pushNewColorToPallete(
							(pal & 0xFF),((pal & 0xFF00) >> 8),((pal & 0xFF0000) >> 16));
				}
			}
		}
	}
}
