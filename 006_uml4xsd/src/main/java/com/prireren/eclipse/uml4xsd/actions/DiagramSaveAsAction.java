/*
 * Saves the diagram of an editor as an image. run takes the viewer's "Printable Layers" figure and
 * hands it to Export with a palette from createPalette, and shows any failure in an error dialog.
 * writeImage paints a figure into an SWT image and encodes it, switching to an 8-bit palette and
 * GIF when isLargeImage finds the buffer too big. exportToFile runs writeImage into a JPEG file
 * under a busy indicator, and chooseFile asks the user for a save path.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.UmlPluginImages;
import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.eclipse.xsd.utils.image.Export;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.swtutils.BusyIndicatorRunnableContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;

public class DiagramSaveAsAction extends Action {

	//
	// CONSTANTS
	//

	public static final String FILE_SAVING_ERROR = UmlMessages.getString("action.err.filecouldntsave");

	public static final String FILE_SAVING_NOTIFY = UmlMessages.getString("action.msg.saveas.truncate");

	//
	// Images needing more bytes than this are saved as 8bit gif
	//
	public static final double MAX_IMAGE_BUFFER = 1.5E07;

	//
	// extensions
	//
	public static final String[] LABEL_JPEG = { UmlMessages.getString("action.dlg.jpg") };

	public static final String[] LABEL_GIF = { UmlMessages.getString("action.dlg.gif") };

	public static final String[] PATTERN_JPEG = { "*.jpg" };

	public static final String[] PATTERN_GIF = { "*.gif" };

	public static final String EXTENSION_GIF = ".gif";

	public static final String EXTENSION_JPG = ".jpg";

	//
	// PROPS
	//
	private IEditorPart editorPart;

	/**
	 * @param editor
	 */
	public DiagramSaveAsAction(IEditorPart editor) {
		super();
		// run reads the editor's adapter without a null check, so a null editor is rejected here.
		Assert.assertNotNull(editor);
		setId(IDEConstants.XML_DOCUMENT_EXPORT_ACTION_ID);
		editorPart = editor;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		GraphicalViewer viewer = editorPart.getAdapter(GraphicalViewer.class);
		if (viewer == null) {
			return;
		}

		// A missing "Printable Layers" layer gives null, and the check below then ends the action
		// without output.
		IFigure figure = ((LayerManager)viewer.getEditPartRegistry().get(LayerManager.ID)).getLayer("Printable Layers");
		
		if (figure == null)
			return;

		Export export = new Export(figure);
		// Export gets the same 64-entry palette that writeImage uses for large images; errors from
		// performFile are shown to the user, not rethrown.
		export.setPalette(createPalette(Display.getCurrent()));
		try {
			export.performFile();
		}
		catch (Exception exc1) {
			showError(exc1);
		}
	}

	/**
	 * @param display
	 * @param figure
	 * @param path
	 */
	private void exportToFile(Display display, IFigure figure, String path) throws Exception {
		BusyIndicatorRunnableContext bl = new BusyIndicatorRunnableContext();
		// IOExceptions are shown to the user inside the runnable and never reach the caller;
		// System.gc runs after each attempt, whether it succeeded or not.
		bl.run(false, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				OutputStream out = null;
				try {
					out = new FileOutputStream(path);
					writeImage(display, figure, out, SWT.IMAGE_JPEG);
					out.close();
				}
				catch (IOException e) {
					showError(e);
				}
				finally {
					System.gc();
				}
			}
		});
	}

	protected void showError(Exception e) {
		// The dialog text is the fixed error message, a line break, then the exception's own
		// message.
		UIUtils.showErrorMessage(FILE_SAVING_ERROR + '\n' + e.getMessage());
	}

	/**
	 * @param labels
	 * @param extensions
	 */
	private String chooseFile(String[] labels, String[] extensions) {
		FileDialog dialog = new FileDialog(UIUtils.getActiveWorkbenchShell(), SWT.SAVE);
		dialog.setFilterNames(labels);
		dialog.setFilterExtensions(extensions);
		String path = dialog.open();
		// A cancelled dialog or an empty path both give null.
		if (ObjectHelper.isEmptyString(path)) {
			return null;
		}
		return path;
	}

	/**
	 * Paints the figure into an image and saves it to the stream.
	 * 
	 * @param device
	 * @param figure
	 * @param out
	 * @param format
	 */
	private void writeImage(Device device, IFigure figure, OutputStream out, int format) {
		// The image is exactly width by height pixels; the translate below moves the bounds'
		// top-left corner to pixel (0,0), so a figure at x=50, y=30 is drawn from the image's
		// origin.
		Rectangle rect = figure.getBounds();
		Image image = null;
		GC gc = null;
		Graphics g = null;
		int depth = 16;

		try {
			PaletteData palette = null;
			ImageData idata = null;

			// Large images get an 8bit indexed palette, the others a 16bit
			// direct palette
			if (isLargeImage(device, rect.width, rect.height)) {

				depth = 8;

				RGB rgbs[] = createPalette(device);
				palette = new PaletteData(rgbs);

			}
			else {
				palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
			}

			idata = new ImageData(rect.width, rect.height, depth, palette);
			image = new Image(device, idata);
			gc = null;
			g = null;
			gc = new GC(image);
			g = new SWTGraphics(gc);
			g.translate(-rect.x, -rect.y);
			figure.paint(g);
			// The Graphics and GC are disposed before getImageData, so drawing into the image has
			// finished when its pixels are read back.
			g.dispose();
			g = null;
			gc.dispose();
			gc = null;

			System.gc();

			// The pixel data is copied out, which lets the native image be disposed before
			// encoding.
			idata = image.getImageData();
			image.dispose();
			image = null;

			//
			// OVERRIDE: Gif instead of specified format
			//
			if (isLargeImage(device, rect.width, rect.height)) {
				format = SWT.IMAGE_GIF;
			}

			ImageLoader loader = new ImageLoader();
			ImageData data[] = { idata };
			loader.data = data;

			//
			// SAVE
			//
			loader.save(out, format);
			
		}
		finally {
			if (gc != null && !gc.isDisposed()) {
			}
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}

	}

	/**
	 * @param device
	 * @param elementWidth
	 * @param elementHeight
	 * @return true if the image buffer would exceed MAX_IMAGE_BUFFER bytes
	 */
	private boolean isLargeImage(Device device, int elementWidth, int elementHeight) {
		// Bytes are width times height times the device's bit depth over 8; for example 2000 by
		// 2000 at depth 32 gives 16,000,000, which is above 1.5E07, so the image counts as large.
		return (elementWidth * elementHeight * device.getDepth() / 8) > MAX_IMAGE_BUFFER;
	}

	/**
	 * Builds a 64 entry palette from the system colors and the diagram colors.
	 */
	protected RGB[] createPalette(Device device) {
		// Slots from index 0 hold the system colors listed in UIUtils.COLOR_IDS, with RGB_DUMMY
		// for any color the device lacks.
		RGB[] rgbs = new RGB[64];
		for (int i = 0; i < UIUtils.COLOR_IDS.length; i++) {
			Color color = device.getSystemColor(UIUtils.COLOR_IDS[i]);
			rgbs[i] = (color == null) ? UIUtils.RGB_DUMMY : color.getRGB();
		}

		// index starts one below the first free slot because every store pre-increments it; with
		// 20 system colors the eight diagram colors land in slots 20 to 27 and the transparent
		// color in slot 28. COLOR_IDS may hold at most 55 entries, or the nine stores run past the
		// 64-slot array.
		int index = UIUtils.COLOR_IDS.length - 1;

		rgbs[++index] = DiagramConstants.DIAGRAM_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.BORDER_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.BORDER_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.DIAGRAM_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.FIGURE_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.BORDER_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.CONNECTION_COLOR.getRGB();
		rgbs[++index] = DiagramConstants.TEXT_COLOR.getRGB();

		ImageData transparency = UmlPluginImages.IMG_ELEMENT.getImageData();
		// The color of the element icon's transparent pixel is kept in the palette; RGB_DUMMY is
		// used when the icon has none, shown by a negative index.
		rgbs[++index] = (transparency.transparentPixel < 0) ? UIUtils.RGB_DUMMY
				: transparency.palette.getRGB(transparency.transparentPixel); // transparent

		// The remaining slots up to 63 are filled with RGB_DUMMY so that every palette entry is
		// set.
		for (int i = index + 1; i < rgbs.length; i++) {
			rgbs[i] = UIUtils.RGB_DUMMY;
		}

		return rgbs;
	}

}
