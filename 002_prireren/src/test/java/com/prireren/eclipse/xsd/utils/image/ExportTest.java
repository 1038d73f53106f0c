/*
 * Checks that exporting a draw2d figure writes an image file the size of the figure's bounds,
 * drawn from the figure's own origin. Each test builds a figure and runs an Export into a JUnit
 * temporary directory. It then reads the file back with SWT's ImageLoader and checks the image
 * size and sample pixel colours. The GIF test hands over a palette before perform(). An oversized
 * figure must come out shrunk, and a figure with no size must fail without leaving a file.
 */
package com.prireren.eclipse.xsd.utils.image;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A diagram exported as an image file holds the whole diagram at its size.
 */
class ExportTest {

    @TempDir
    Path dir;

    /**
     * PaletteData.getRGB turns the pixel value into a colour for both indexed and direct palettes,
     * so the same helper serves the BMP and GIF images.
     */
    RGB pixel(ImageData data, int x, int y) {
        return data.palette.getRGB(data.getPixel(x, y));
    }

    /** A red diagram of 400 x 200 at (100, 50) holding a blue box near its lower right corner. */
    Figure diagram() {
        // Makes sure an SWT display exists before the system colours and figures below are used.
        Display.getDefault();
        Figure figure = new Figure();
        figure.setOpaque(true);
        figure.setBackgroundColor(ColorConstants.red);
        figure.setBounds(new Rectangle(100, 50, 400, 200));
        RectangleFigure box = new RectangleFigure();
        box.setBackgroundColor(ColorConstants.blue);
        // The box is placed in the same absolute coordinates as the diagram, so relative to the
        // diagram's origin (100, 50) it covers (350, 150) to (390, 190). Image pixel (370, 170)
        // therefore falls inside the box.
        box.setBounds(new Rectangle(450, 200, 40, 40));
        figure.add(box);
        return figure;
    }

    @Test
    void exportWritesTheWholeDiagram() throws Exception {
        String file = dir.resolve("diagram.bmp").toString();
        new Export(file, Export.FORMAT_BMP, diagram()).perform();

        // ImageLoader.load returns one ImageData per frame, and a single image is the first.
        ImageData data = new ImageLoader().load(file)[0];
        assertEquals(400, data.width);
        assertEquals(200, data.height);
        // Pixel (1, 1) is well away from the box, so it shows the red background.
        assertEquals(new RGB(255, 0, 0), pixel(data, 1, 1));
        assertEquals(new RGB(0, 0, 255), pixel(data, 370, 170), "the box, moved with the diagram's origin");
    }

    @Test
    void gifExportWritesTheDiagramInThePaletteColours() throws Exception {
        String file = dir.resolve("diagram.gif").toString();
        Export export = new Export(file, Export.FORMAT_GIF, diagram());
        // the callers hand over a palette of at most 256 colours
        export.setPalette(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0), new RGB(250, 0, 0), new RGB(0, 0, 250) });
        export.perform();

        ImageData data = new ImageLoader().load(file)[0];
        assertEquals(SWT.IMAGE_GIF, data.type);
        assertEquals(400, data.width);
        assertEquals(200, data.height);
        // Pure red and pure blue are expected to come out as the palette's (250, 0, 0) and (0, 0,
        // 250) entries.
        assertEquals(new RGB(250, 0, 0), pixel(data, 1, 1));
        assertEquals(new RGB(0, 0, 250), pixel(data, 370, 170));
    }

    @Test
    void aDiagramShrunkToThePixelCapIsWhiteToItsEdges() throws Exception {
        Display.getDefault();
        Figure figure = new Figure();
        // At 3000 by 2000 the figure has 6,000,000 pixels, more than the 4M cap named in the
        // assertion below. Only the width is checked for shrinking.
        figure.setBounds(new Rectangle(0, 0, 3000, 2000));
        String file = dir.resolve("big.bmp").toString();
        new Export(file, Export.FORMAT_BMP, figure).perform();

        ImageData data = new ImageLoader().load(file)[0];
        assertTrue(data.width < 3000, "shrunk to the 4M pixel cap");
        // The bottom-right corner of the scaled image must be white, so the drawing fills the
        // output to its last row and column.
        assertEquals(new RGB(255, 255, 255), pixel(data, data.width - 1, data.height - 1));
    }

    @Test
    void anEmptyDiagramIsNotExported() {
        Display.getDefault();
        Figure figure = new Figure();
        String file = dir.resolve("empty.gif").toString();
        // A new figure has zero-sized bounds, so perform() is expected to throw, and the next line
        // checks that no file was created.
        assertThrows(Exception.class, () -> new Export(file, Export.FORMAT_GIF, figure).perform());
        assertFalse(dir.resolve("empty.gif").toFile().exists());
    }
}
