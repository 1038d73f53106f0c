/*
 * Checks how ImageScanner cuts a diagram into pages and how those pages are used. The diagram is
 * sized in display DPI, so at a 2 by 2 page size its 3-inch width spans two pages across and its
 * 1-inch height one page down. The preview test builds the ViewerDlg page models, paints each
 * PageFigure into an offscreen image and counts coloured pixels to see which part of the diagram
 * each page shows. The print test runs PrintImageOperation against the first system printer set to
 * print to a PDF file, then counts the pages in that file.
 */
package com.prireren.eclipse.xsd.utils.print;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;
import com.prireren.eclipse.xsd.utils.print.model.PrintImageOperation;
import com.prireren.eclipse.xsd.utils.print.preview.PageFigure;
import com.prireren.eclipse.xsd.utils.print.preview.PageModel;
import com.prireren.eclipse.xsd.utils.print.preview.ViewerDlg;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pages a diagram is cut into, as the print preview shows them and the print
 * operation sends them to the printer.
 */
class PrintTest {

    /**
     * Created when the test instance is built, so the DPI and system colours are available before
     * diagram() runs.
     */
    Display display = Display.getDefault();

    /** a red diagram, 3 inches by 1, with a blue box 2 inches from its left edge. */
    Figure diagram() {
        int dpi = display.getDPI().x;
        Figure figure = new Figure();
        figure.setOpaque(true);
        figure.setBackgroundColor(ColorConstants.red);
        // At 96 DPI, for example, this is a 288 by 96 rectangle at (10, 20).
        figure.setBounds(new Rectangle(10, 20, 3 * dpi, dpi));
        RectangleFigure box = new RectangleFigure();
        box.setBackgroundColor(ColorConstants.blue);
        // The box uses absolute coordinates like the diagram, so its left edge sits exactly 2
        // inches right of the diagram's left edge, at the start of the second 2-inch page.
        box.setBounds(new Rectangle(10 + 2 * dpi, 30, 20, 20));
        figure.add(box);
        return figure;
    }

    @Test
    void printSendsEveryPageToThePrinter(@TempDir Path dir) throws Exception {
        PrinterData[] printers = Printer.getPrinterList();
        assertTrue(printers.length > 0, "GTK's print-to-file printer");
        PrinterData data = printers[0];
        // With printToFile set, the printer writes into fileName inside the temporary directory
        // instead of sending output to a device.
        data.printToFile = true;
        data.fileName = dir.resolve("diagram.pdf").toString();
        Printer printer = new Printer(data);
        ImageScanner scanner = new ImageScanner(diagram(), null, "diagram.xsd");
        scanner.setPageSize(2.0, 2.0);

        // run in another thread, as Printing forks it, while this one dispatches the display
        PrintImageOperation operation = new PrintImageOperation(new NullProgressMonitor(), printer, scanner, false);
        // A one-element array lets the lambda hand back an exception, because captured locals must
        // be effectively final.
        Exception[] failure = new Exception[1];
        Thread job = new Thread(() -> {
            try {
                operation.run("diagram.xsd");
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        job.start();
        Path pdf = dir.resolve("diagram.pdf");
        long end = System.currentTimeMillis() + 20000;
        // Keeps dispatching display events until the job has ended and the PDF exists with
        // content, giving up after 20 seconds. The loop sleeps 20 ms whenever there is nothing to
        // dispatch.
        while ((job.isAlive() || !Files.exists(pdf) || Files.size(pdf) == 0) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch())
                Thread.sleep(20);
        }
        printer.dispose();
        assertNull(failure[0]);
        // ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text
        // without decoding errors.
        String text = new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1);
        // In a PDF, the page tree's /Count entry holds the number of pages.
        assertTrue(text.contains("/Count 2"), "two pages");
    }

    @Test
    void previewPagesShowTheirPartOfTheDiagram() {
        ImageScanner scanner = new ImageScanner(diagram(), null, "diagram.xsd");
        scanner.setPageSize(2.0, 2.0);
        assertEquals(2, scanner.getPagesCountX());
        assertEquals(1, scanner.getPagesCountY());

        ViewerDlg preview = new ViewerDlg(scanner);
        // Holds one PageModel per page. The second page's X index of 1 shows the pages run left to
        // right.
        List pages = preview.getPageModel();
        assertEquals(2, pages.size());
        PageModel second = (PageModel) pages.get(1);
        assertEquals(1, second.getPageX());

        // white paper; the box 2 inches into the diagram is on the second page only
        ImageData first = paint(new PageFigure((PageModel) pages.get(0)), scanner);
        ImageData next = paint(new PageFigure(second), scanner);
        // The corner at (2, 2) of the first page must be white paper, not the red diagram.
        assertEquals(new RGB(255, 255, 255), first.palette.getRGB(first.getPixel(2, 2)));
        assertEquals(0, count(first, new RGB(0, 0, 255)));
        assertTrue(count(next, new RGB(0, 0, 255)) > 100);
        // The second page also shows part of the red background beside the blue box.
        assertTrue(count(next, new RGB(255, 0, 0)) > 0);

        // With the fit-to-one scale factor, the whole diagram fits on a single page.
        scanner.setScaleFactor(scanner.getFitToOneScaleFactor());
        assertEquals(1, scanner.getPagesCountX());
        assertEquals(1, scanner.getPagesCountY());
    }

    /**
     * Paints a page figure into an offscreen image the scanner's page size in pixels and returns
     * the pixels. getImageData copies the pixels out, so the image can be disposed after the
     * graphics and GC.
     */
    ImageData paint(PageFigure page, ImageScanner scanner) {
        Image image = new Image(display, scanner.getPageWidthPx(), scanner.getPageHeightPx());
        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        page.setBounds(new Rectangle(0, 0, scanner.getPageWidthPx(), scanner.getPageHeightPx()));
        page.paint(graphics);
        graphics.dispose();
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    /**
     * Counts the pixels of the given colour by checking every pixel through the palette.
     */
    int count(ImageData data, RGB color) {
        int n = 0;
        for (int x = 0; x < data.width; x++)
            for (int y = 0; y < data.height; y++)
                if (data.palette.getRGB(data.getPixel(x, y)).equals(color))
                    n++;
        return n;
    }
}
