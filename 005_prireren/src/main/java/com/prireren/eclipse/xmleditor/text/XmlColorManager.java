/*
 * Maps colour names to RGB values and hands out SWT Colors for them, cached per Display and per
 * RGB. getColor(String) looks up the RGB, and getColor(RGB) finds or lazily creates the Color on
 * the current display; each display's cache is disposed through a disposeExec hook registered when
 * that cache is first built. bindColor(String, Object) unbinds first because bindColor(String,
 * RGB) refuses keys already bound.
 */
package com.prireren.eclipse.xmleditor.text;

import com.prireren.eclipse.xmleditor.viewersupport.IColorManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class XmlColorManager implements IColorManager {
  private Map colorsByName; // maps names to RGBs

  private Map displayColors; // maps Display to a map of Colors

  private static final RGB BLACK = new RGB(0, 0, 0);

  /**
   * 构造 XmlColorManager 对象
   */
  public XmlColorManager() {
    colorsByName = new HashMap(10);
    displayColors = new HashMap(2);

    bindColor("xml_tag_default", new RGB(0x80, 0, 0));
    RGB color = new RGB(245, 0, 67);
    colorsByName.put("xml_proc_instr", color);
    color = new RGB(0, 128, 0);
    colorsByName.put("xml_string_default", color);
    color = new RGB(0, 0, 0);
    colorsByName.put("xml_text", color);
    color = new RGB(128, 0, 0);
    colorsByName.put("xml_comment_default", color);
    color = new RGB(0, 0, 128);
    // This put replaces the RGB bound above, so "xml_tag_default" starts as 0,0,128.
    colorsByName.put("xml_tag_default", color);
    color = new RGB(140, 120, 0);
    colorsByName.put("xml_entity", color);
    color = new RGB(0, 180, 160);
    colorsByName.put("xml_dtd_attribute", color);
    colorsByName.put("xml_dtd_element", color);
    colorsByName.put("xml_dtd_notation", color);

    // Gives 163,10,5 for the namespace colour.
    color = new RGB(10+ 153, 10, 5);
    colorsByName.put("xml_tag_namespace", color);
  }

  private void disposeColors(Display display) {
    Map map = (Map) displayColors.get(display);
    if (map != null) {
      Iterator iterator = map.values().iterator();
      while (iterator.hasNext())
        ((Color) iterator.next()).dispose();
    }
  }

  /*
   * @see IColorManager#dispose()
   */
  public void dispose() {
  }

  /*
   * @see IColorManager#getColor(RGB)
   */
  public Color getColor(RGB colorValue) {
    if (colorValue == null)
      return null;
    // look up the display-Map
    Display display = Display.getCurrent();
    Map colorMap = (Map) displayColors.get(display);
    if (colorMap == null) {
      // need a new Map
      colorMap = new HashMap(10);
      displayColors.put(display, colorMap);
      final Display d = display;
      d.disposeExec(new Runnable() {
        public void run() {
          disposeColors(d);
        }
      });
    }

    // look up the color
    Color color = (Color) colorMap.get(colorValue);
    // Keyed by RGB equality, so the three DTD names, all 0,180,160, share one Color.
    if (color == null) {
      color = new Color(Display.getCurrent(), colorValue);
      colorMap.put(colorValue, color);
    }
    return color;
  }

  /*
   * @see IColorManager#getColor(String)
   */
  public Color getColor(String key) {
    if (key == null)
      return null;

    // look up the color
    return getColor((RGB) colorsByName.get(key));
  }

  /*
   * @see IColorManager#bindColor(String, RGB)
   */
  public void bindColor(String key, RGB rgbValue) {
    // Rejects a key already mapped to a non-null RGB; a key bound to null can be rebound directly.
    if (colorsByName.get(key) != null)
      throw new UnsupportedOperationException();

    colorsByName.put(key, rgbValue);
  }

  public void unbindColor(String key) {
    colorsByName.remove(key);
  }

  public Color bindColor(String key, Object value) {
    RGB rgb = null;
    if (value == null) {
      return null;
    } else if (value instanceof RGB) {
      rgb = (RGB) value;
    } else if (value instanceof String) {
      // A malformed string falls back to black; e.g. "255,0,0" becomes red. Other value types
      // leave rgb null, so the key is bound to null and null is returned.
      rgb = StringConverter.asRGB(value.toString(), new RGB(0, 0, 0));
    }
    unbindColor(key);
    bindColor(key, rgb);
    return getColor(key);
  }

  public boolean isColorIndex(String key) {
    // True even for a key bound to null.
    return colorsByName.containsKey(key);
  }

}
