/*
 * Renders a draw2d figure to a bitmap and either passes it to the native clipboard routine or
 * writes it to an image file. perform rejects figures of zero size and then dispatches on the
 * clipboard flag that the constructors set. On the file path, getFileName fixes both the name and
 * the format field, from the constructor, the native dialog or the SWT FileDialog. performFile
 * then confirms any overwrite and saves through native compression when win32hlp loads, or through
 * the SWT ImageLoader otherwise. renderImage uses the figure and palette fields and scales the
 * image down to fit a pixel budget.
 */
package com.prireren.eclipse.xsd.utils.image;

import com.prireren.dialogswin32;
import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;
import com.prireren.imagewin32;

import java.io.File;
import java.util.HashMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public class Export
{
	/**
	 * Direct palette with red in the lowest byte and blue in the third byte, the same layout that
	 * PalletteCreator decodes.
	 */
	protected static final PaletteData truecolorPalette = new PaletteData(
			0x000000FF, 0x0000FF00, 0x00FF0000);
	protected String fileName = null;
	protected IFigure figure = null;
	protected boolean clipboard = false;

	protected static final String jpgExtension=".jpg",jpeExtension=".jpe"
		,gifExtension=".gif",bmpExtension=".bmp",pngExtension=".png", tiffExtension=".tiff";
	/**
	 * -1 means no format has been chosen yet, which makes getFileName ask the user for a file.
	 */
	protected int format = -1;
	
	protected static final int 
		FORMAT_BMP = 0, FORMAT_GIF = 1, FORMAT_JPEG = 2, FORMAT_PNG = 3,
		FORMAT_TIFF = 4;
	/**
	 * Each entry joins a label and its pattern with '!'. getFileName maps the one-based
	 * selectedFilter onto this order: 1 is GIF, 2 is JPEG, 3 is TIFF, 4 is PNG and 5 is BMP.
	 */
	protected static final String[]
	    FILTERS = {
			"CompuServe GIF (*.GIF)!*.GIF",
			"JPEG (*.JPG;*.JPE)!*.JPG;*.JPE",
			"TIFF (*.TIFF)!*.TIFF",
			"PNG (*.PNG)!*.PNG",
			"BMP (*.BMP)!*.BMP"};
	
	protected RGB[] palette = null;
	protected String defaultName = null;

	/**
	 * Constructor
	 * @param figure IFigure
	 */
	public Export(IFigure figure) {
		this.figure = figure;
		// The one-argument form is the only constructor that targets the clipboard.
		clipboard = true;
	}
	/**
	 * Constructor
	 * @param figure IFigure
	 * @param defaultName String
	 */
	public Export(IFigure figure, String defaultName) {		
		this.figure = figure;
		clipboard = false;
		if(defaultName != null) {
			// Keeps only the base name. For example "C:\out\diagram.xsd" becomes
			// "C:/out/diagram.xsd", then "diagram.xsd", then "diagram". Because both checks
			// require i > 0, a separator or dot at index 0 is not stripped.
			String tmp = defaultName.replace('\\', '/');
			int i = tmp.lastIndexOf('/');
			if(i > 0) {
				tmp = tmp.substring(i + 1);
			}
			i = tmp.lastIndexOf('.');
			if(i > 0) {
				tmp = tmp.substring(0, i);
			}
			this.defaultName = tmp;
		}
	}
	/**
	 * Constructor
	 * @param fileName
	 * @param format
	 * @param figure
	 */
	public Export(String fileName,int format,IFigure figure) {
		this.fileName = fileName;
		this.format = format;
		this.figure = figure;
		clipboard = false;
	}
	public void setPalette(RGB[] palette) {
		this.palette = palette;
	}
	public String getFileName() {
		// A preset name is used only when it comes with one of the five known formats; otherwise
		// the user is asked.
		if(fileName != null) {
			switch(format) {
			case FORMAT_BMP:
			case FORMAT_GIF:
			case FORMAT_JPEG:
			case FORMAT_PNG:
			case FORMAT_TIFF:
				return fileName;
			default: break;
			}
		}
		if(dialogswin32.isLoaded()) {
			// One-element array that is read after the call as the filter the user picked.
			int selectedFilter[] = new int[1];
			String fileName = dialogswin32.getDefault().getSaveFileName(
				null, defaultName, FILTERS, selectedFilter);
			if(fileName == null) {
				return null;
			}
			String ext = null;
			// The extension is searched for only after the last separator, so a returned name with
			// no separator is given no extension here and falls through to the filter choice.
			int i = fileName.lastIndexOf(java.io.File.separator);
			if(i > 0) {
				String s = fileName.substring(i + 1);
				i = s.lastIndexOf('.');
				if(i > 0) {
					ext = s.substring(i);
				}
			}
			if(ext != null) {
				if(ext.equalsIgnoreCase(gifExtension)) {
					format = FORMAT_GIF;
				} else if (ext.equalsIgnoreCase(jpgExtension)) {
					format = FORMAT_JPEG;
				} else if (ext.equalsIgnoreCase(jpeExtension)) {
					format = FORMAT_JPEG;
				} else if(ext.equalsIgnoreCase(bmpExtension)) {
					format = FORMAT_BMP;
				} else if(ext.equalsIgnoreCase(pngExtension)) {
					format = FORMAT_PNG;
				} else if(ext.equalsIgnoreCase(tiffExtension)) {
					format = FORMAT_TIFF;
				} else {
					// An unrecognised extension is discarded so that the filter decides the
					// format, and the filter's extension is appended to the name.
					ext = null;
				}
			}
			
			if(ext == null) {
				switch(selectedFilter[0]) {
					case 1: ext = gifExtension; format = FORMAT_GIF; break;
					case 2: ext = jpgExtension; format = FORMAT_JPEG; break;
					case 3: ext = tiffExtension; format = FORMAT_TIFF; break;
					case 4: ext = pngExtension; format = FORMAT_PNG; break;
					case 5: ext = bmpExtension; format = FORMAT_BMP; break;
					// Filter 0 or any other value defaults to JPEG. For example "scheme.txt" saved
					// with filter 1 becomes "scheme.txt.gif" in GIF format.
					default: ext = jpgExtension; format = FORMAT_JPEG; break;
				}
				fileName += ext;
			}
			// Storing the name lets later calls return it directly, because format is now valid.
			this.fileName = fileName;
		} else {
			// This fallback offers only GIF, JPEG and BMP, and any other extension is written as
			// JPEG.
			FileDialog fd = new FileDialog(
					Display.getCurrent().getActiveShell(), SWT.SAVE);
			String filtersExtension[] = {
					"*.gif", "*.jpg", "*.bmp" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			};
			String filtersNames[] = {
					"GIF file (*.gif)", "JPEG file (*.jpg)", "BMP file (*.bmp)" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			};
			fd.setFilterExtensions(filtersExtension);
			fd.setFilterNames(filtersNames);
	
			if(fd.open() == null) {
				return null;
			}
			// The path is rebuilt from the dialog's folder and file name instead of using the
			// value returned by open().
			fileName = fd.getFilterPath() + File.separator + fd.getFileName();
	
			// The dot is searched for across the whole path, so "/a.b/c" yields ".b/c", which is
			// treated as JPEG without an extension being appended.
			int type = fileName.lastIndexOf('.');
			if(type > 0) {
				String s = fileName.substring(type);
				if(s.equalsIgnoreCase(gifExtension)) {
					format = FORMAT_GIF;
				} else if(s.equalsIgnoreCase(jpgExtension)) {
					format = FORMAT_JPEG;
				} else if(s.equalsIgnoreCase(jpeExtension)) {
					format = FORMAT_JPEG;
				} else if(s.equalsIgnoreCase(bmpExtension)) {
					format = FORMAT_BMP;
				} else {
					format = FORMAT_JPEG;
				}
			} else {
				format = FORMAT_JPEG;
				fileName += jpgExtension;
			}
		}
		return fileName;
	}
	
	/**
	 * Newton's iteration for the square root, always run for exactly 100 steps from value/2. For
	 * 0.25 it goes 0.125, 1.0625, about 0.649 and so on, towards 0.5.
	 */
	public double sqrt(double value)
	{
		double
		/* internal value of result */
		  x = value / 2.0,

		/* next value of result */
		  z;
		for(int i = 0;i < 100;i++) {
			z = 0.5 * (x + (value / x));
			x = z;
		}
		return x;
	}

	protected Image renderImage(int maxPixels,RGB[] palette)
	{
		ImageScanner scanner = new ImageScanner(figure,null,"default"); 
		scanner.setFullMode(true);
		scanner.setImageOnly(true);
		int
			w = scanner.getFigureWidthPx(),
			h = scanner.getFigureHeightPx();
		// Page size is given in inches, and both dimensions are divided by the horizontal DPI.
		scanner.setPageSize(
			((double)w) / Display.getDefault().getDPI().x,
			((double)h) / Display.getDefault().getDPI().x);
		PaletteData pl;
		ImageData id;
		double scaleFactor = 1.0;
		// Shrinks both sides by the square root of max/area so that the area fits the budget. For
		// 4000x2000 against 4194304 the factor is 0.72407, or 0.72307 after the margin, which
		// gives 2892x1446 = 4181832 pixels. The 0.001 margin keeps the truncated size from
		// exceeding the limit.
		if (w * h > maxPixels)
		{
			scaleFactor = sqrt((double)maxPixels / (w * h));
			scaleFactor -= 0.001;
			w = (int) (w * scaleFactor);
			h = (int) (h * scaleFactor);
		}
		/* Draw image on GC */
		Image image = null;
		// Without a palette the image is 24-bit direct colour; with one it is 8-bit indexed over
		// those colours.
		if( palette == null )
		{
			pl = truecolorPalette;
			id = new ImageData(w,h,24,pl);
			image = new Image(null,id);
		} else {
			pl = new PaletteData(palette);
			id = new ImageData(w,h,8,pl);
			image = new Image(null,id);
		}
		GC gc = new GC(image);
		SWTGraphics swtgraphics = new SWTGraphics(gc);
		ScaledGraphics sgraphics = new ScaledGraphics(swtgraphics);
		sgraphics.setBackgroundColor(ColorConstants.white);
		
		// The white fill uses the final pixel size before the scale is applied, so it covers the
		// whole image, and only the figure drawing is scaled.
		sgraphics.fillRectangle(0, 0, w, h);
		sgraphics.scale(scaleFactor);
		scanner.drawToGraphics(sgraphics,0,0,false);
		// The graphics wrappers are disposed before the GC they wrap. The returned Image belongs
		// to the caller, who must dispose it.
		sgraphics.dispose();
		sgraphics = null;
		swtgraphics.dispose();
		swtgraphics = null;
		gc.dispose();
		gc = null;
		
		return image;
	}
	public void performClipboard() throws Exception
	{
		Image image = renderImage(4 * 1024 * 1024,palette);
		GC gc = new GC(image);
		try {
			if( imagewin32.isLoaded() )
			{
				// Reads the GC's public handle field by reflection and hands that device context
				// to the native clipboard routine. Without the library, nothing is copied and the
				// image is simply freed.
				int handle = gc.getClass().getField("handle").getInt(gc);
				imagewin32.getDefault().clipboardHDC(handle);
			}
		} finally {
			gc.dispose();
			gc = null;
			image.dispose();
			image = null;
		}
	}
	public void perform() throws Exception
	{
		ImageScanner scanner = new ImageScanner(figure,null,"default"); //$NON-NLS-1$
		// This scanner exists only to check the size; an empty figure stops the export with a
		// localised message.
		if( scanner.getFigureWidthPx() <= 0 ||
			scanner.getFigureHeightPx() <= 0 )
			throw new Exception(Messages.getString("export.image.empty")); //$NON-NLS-1$
		if( clipboard )
		{
			performClipboard();
		} else {
			performFile();
		}
	}
	public void performFile() throws Exception
	{
		String fileName = getFileName();
		if(fileName == null) {
			return;
		}
		File toFile = new File(fileName);
		// The default button is index 1 (No), so any answer except Yes, including closing the
		// dialog, cancels the save.
		if(toFile.exists()) {
			String title = Messages.getString("saveas.label"); //$NON-NLS-1$
			String msg = Messages.getString("saveas.exists"); //$NON-NLS-1$
			msg = Messages.setInternalVariable(msg,"%name",toFile.getAbsolutePath()); //$NON-NLS-1$
			MessageDialog dialog = new MessageDialog(
					null, title, null, msg, MessageDialog.WARNING,
					new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL}, 1);
			
			if(dialog.open() != 0) {
				return;
			}
		}
		// GIF, and any format when win32hlp is missing, always goes through the SWT writer below.
		if( imagewin32.isLoaded() )
		{
			switch(format)
			{
				case FORMAT_BMP:
				case FORMAT_JPEG:
				case FORMAT_PNG:
				case FORMAT_TIFF:
					saveCompressed(fileName);
					return;
			}
		}

		int swtSaveFormat;
		switch(format) {
			case FORMAT_BMP: swtSaveFormat = SWT.IMAGE_BMP; break;
			// default sits before the JPEG case, so any other format, such as PNG or TIFF without
			// the native library, is written as JPEG data under the chosen name.
			default:
			case FORMAT_JPEG: swtSaveFormat = SWT.IMAGE_JPEG; break;
			case FORMAT_GIF: swtSaveFormat = SWT.IMAGE_GIF; break;
		}
		Image image;
		if(swtSaveFormat == SWT.IMAGE_GIF) {
			// GIF is rendered with a larger budget and the user palette, and the remaining formats
			// are rendered as 24-bit.
			image = renderImage(8 * 1024 * 1024,palette);
		} else {
			image = renderImage(4 * 1024 * 1024,null);
		}
		ImageLoader imageLoader = new ImageLoader();
		ImageData imageData[] = new ImageData[1];
		imageData[0] = image.getImageData();
		// GTK gives the drawn image back as direct colour, which the GIF writer refuses.
		if(swtSaveFormat == SWT.IMAGE_GIF && imageData[0].depth > 8) {
			imageData[0] = toIndexed(imageData[0]);
		}
		imageLoader.data = imageData;
		try {
			imageLoader.save(fileName, swtSaveFormat);
		} catch(Exception e)	{
			// The failure is rethrown unchanged; finally still frees the rendered image.
			throw e;
		} finally {
			image.dispose();
			image = null;
		}
	}
	/**
	 * Maps each pixel onto the nearest colour of the palette, or of PalletteCreator's standard
	 * colours when no palette is set.
	 */
	protected ImageData toIndexed(ImageData data)
	{
		// Pixel values are cached in a map, so each distinct source colour is matched only once. A
		// match is the palette entry with the smallest squared RGB distance; for example
		// (250,250,250) lies 75 away from white.
		RGB[] colors = palette != null ? palette : new PalletteCreator().getPallete();
		ImageData indexed = new ImageData(data.width, data.height, 8, new PaletteData(colors));
		HashMap indexes = new HashMap();
		for(int y = 0; y < data.height; y++) {
			for(int x = 0; x < data.width; x++) {
				Integer pixel = new Integer(data.getPixel(x, y));
				Integer index = (Integer)indexes.get(pixel);
				if(index == null) {
					// getRGB works for both direct and indexed source palettes.
					RGB rgb = data.palette.getRGB(pixel.intValue());
					int best = 0, bestDistance = Integer.MAX_VALUE;
					for(int i = 0; i < colors.length; i++) {
						int r = colors[i].red - rgb.red, g = colors[i].green - rgb.green, b = colors[i].blue - rgb.blue;
						// The strict comparison keeps the earliest entry when two palette colours
						// are equally close.
						if(r * r + g * g + b * b < bestDistance) {
							best = i;
							bestDistance = r * r + g * g + b * b;
						}
					}
					index = new Integer(best);
					indexes.put(pixel, index);
				}
				indexed.setPixel(x, y, index.intValue());
			}
		}
		return indexed;
	}
	protected void saveCompressed(String fileName) throws Exception
	{
		// Always renders at 24 bits with the 4M-pixel budget. The native routine receives the
		// format code, and any non-null return is treated as error text and thrown.
		Image image = renderImage(4 * 1024 * 1024,null);
		GC gc = new GC(image);
		String ret;
		try {
			int handle = gc.getClass().getField("handle").getInt(gc);
			ret = imagewin32.getDefault().compressHDC(handle,fileName,format);
		} finally {
			gc.dispose();
			gc = null;
			image.dispose();
			image = null;
		}
		if( ret != null )
			throw new Exception(ret);
	}
}
