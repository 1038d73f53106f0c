package com.prireren.eclipse.xmleditor.preferences.formatter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

/**
 * <code>PixelConverter</code> converts character and dialog units to pixels.
 * Uses the font of the given control for screen pixel calculation.
 */
public class PixelConverter {

    /**
     * FontMetrics to convert char height and width 
     */
    private FontMetrics fontMetrics;
    
    
    /**
     * Font metrics are captured once from the control's current font. Font changes made later are
     * not reflected. The GC holds a native resource, so it is disposed as soon as the metrics are
     * read.
     */
    public PixelConverter(Control control) {
        GC gc = new GC(control);
        gc.setFont(control.getFont());
        fontMetrics = gc.getFontMetrics();
        gc.dispose();
    }
    
    /**
     * Returns the number of pixels corresponding to the height of the given
     * number of characters.
     * 
     * @param chars the number of characters
     * @return the number of pixels
     */
    public int convertHeightInCharsToPixels(int chars) {
        return Dialog.convertHeightInCharsToPixels(fontMetrics, chars);
    }

    /**
     * Returns the number of pixels corresponding to the given number of
     * horizontal dialog units.
     * 
     * @param dlus the number of horizontal dialog units
     * @return the number of pixels
     */
    public int convertHorizontalDLUsToPixels(int dlus) {
        // Dialog units scale with the average character width of the captured font, so layouts
        // follow the font size.
        return Dialog.convertHorizontalDLUsToPixels(fontMetrics, dlus);
    }

    /**
     * Returns the number of pixels corresponding to the given number of
     * vertical dialog units.
     * 
     * @param dlus the number of vertical dialog units
     * @return the number of pixels
     */
    public int convertVerticalDLUsToPixels(int dlus) {
        return Dialog.convertVerticalDLUsToPixels(fontMetrics, dlus);
    }

    /**
     * Returns the number of pixels corresponding to the width of the given
     * number of characters.
     * 
     * @param chars the number of characters
     * @return the number of pixels
     */
    public int convertWidthInCharsToPixels(int chars) {
        return Dialog.convertWidthInCharsToPixels(fontMetrics, chars);
    }
}
