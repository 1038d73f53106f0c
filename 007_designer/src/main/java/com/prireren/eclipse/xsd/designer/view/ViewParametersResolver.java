/*
 * Supplies the designer view with per-component colors, a text font, size limits, gaps and display
 * flags, read from the plugin preference store and falling back to built-in defaults. One lazily
 * created instance holds the loaded values, and every static getter goes through getDefault, which
 * builds the instance and runs loadColorsAndFont and then loadSizesAndFlags once. A listener
 * registered in the constructor reruns both loaders whenever preferences change, so getters return
 * current values. Two offscreen GCs measure text, one with the configured text font and one with
 * the shared additional font.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.preferences.DesignerPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

public class ViewParametersResolver {
	public static final String FONT_KEY = "designer@font";

	/**
	 * Shared by all callers and resolved lazily from the JFace text font; it is never created
	 * here, so it is never disposed here.
	 */
	private static Font additionalFont = null;
	/**
	 * Stays at -1 until getAdditionalFontHeight first reads the font height; any value of zero or
	 * below forces another read.
	 */
	private static int additionalFontHeight = -1;

	/**
	 * One row per entry of the color constants table, indexed by component id; column 0 is the
	 * text color, 1 the background and 2 the background when selected.
	 */
	private Color[][] colors = new Color[ColorComponentConstants.m_colors.length][3];
	private Font textFont = null;
	// true when textFont was created here rather than taken from JFaceResources
	private boolean textFontCreated = false;

	private static ViewParametersResolver instance = null;
	// offscreen GCs used only to measure text extents
	private Image measureImage = new Image(null, 256, 64);
	/**
	 * Starts with the GC's initial font and is switched to textFont by each loadColorsAndFont, so
	 * getStringWidth and getStringHeight measure with the configured font.
	 */
	private GC measureGc = new GC(measureImage);
	private Image additionalMeasureImage = new Image(null, 256, 64);
	private GC additionalMeasureGc = new GC(additionalMeasureImage);

	private ViewParametersResolver() {
		// Both loaders run on every preference change, in the same order as in getDefault.
		DesignerPreferencePage.addPreferencesChangeListener(new DesignerPreferencePage.IPreferencesChangeListener() {
			public void onPreferencesChange() {
				loadColorsAndFont();
				loadSizesAndFlags();
			}
		});
		// The additional measuring GC gets its font only here, so later preference changes leave
		// it unchanged.
		additionalMeasureGc.setFont(getAdditionalFont());
	}

	public static Font getAdditionalFont() {
		if (additionalFont == null) {
			additionalFont = JFaceResources.getTextFont();
		}
		return additionalFont;
	}
	
	public static int getAdditionalFontHeight() {
		if (additionalFontHeight <= 0) {
			// Height is taken from the first FontData entry and is in points, so a 10-point text
			// font yields 10.
			additionalFontHeight = getAdditionalFont().getFontData()[0].getHeight();
		}
		return additionalFontHeight;
	}

	private IPreferenceStore preferenceStore() {
		return DesignerPlugin.getDefault().getPreferenceStore();
	}

	public static int getAdditionalStringWidth(String value) {
		return getDefault().additionalMeasureGc.stringExtent(value).x;
	}

	public static int getStringWidth(String value) {
		// stringExtent does not expand tabs or line delimiters, so results describe a single line.
		return getDefault().measureGc.stringExtent(value).x;
	}

	public static int getStringHeight(String value) {
		return getDefault().measureGc.stringExtent(value).y;
	}

	
	public static synchronized ViewParametersResolver getDefault() {
		if (instance == null) {
			// The instance is stored before the loaders run because loadColorsAndFont itself calls
			// getDefault; assigning it afterwards would start another construction. The call from
			// the same thread passes the synchronized lock because the lock is reentrant.
			instance = new ViewParametersResolver();
			instance.loadColorsAndFont();
			instance.loadSizesAndFlags();
		}
		return instance;
	}

	protected void loadColorsAndFont() {
		// color
		int count = ColorComponentConstants.m_colors.length;
		for (int i = 0; i < count; i++) {
			String key = ColorComponentConstants.m_ids[i] + "@" + "textcolor";
			if (preferenceStore().contains(key)) {
				colors[i][0] = Utils.getColorFromInt(preferenceStore().getInt(key));
			} else {
				colors[i][0] = ColorComponentConstants.m_colors[i][0];
			}
			key = ColorComponentConstants.m_ids[i] + "@" + "backgroundcolor";
			if (preferenceStore().contains(key)) {
				colors[i][1] = Utils.getColorFromInt(preferenceStore().getInt(key));
			} else {
				colors[i][1] = ColorComponentConstants.m_colors[i][1];
			}
			key = ColorComponentConstants.m_ids[i] + "@" + "backgroundselcolor";
			if (preferenceStore().contains(key)) {
				colors[i][2] = Utils.getColorFromInt(preferenceStore().getInt(key));
			} else {
				colors[i][2] = ColorComponentConstants.m_colors[i][2];
			}
		}

		// font
		FontData fontData = PreferenceConverter.getFontData(preferenceStore(), FONT_KEY);
		// Only a font created by this class is remembered for disposal; the JFace text font is
		// shared and must stay alive.
		Font oldFont = textFontCreated ? textFont : null;
		// Font data equal to the PreferenceConverter default marker means no font was chosen, so
		// the shared JFace text font is used instead of allocating one.
		if (fontData.equals(PreferenceConverter.FONTDATA_DEFAULT_DEFAULT)) {
			textFont = JFaceResources.getTextFont();
			textFontCreated = false;
		} else {
			textFont = new Font(null, fontData);
			textFontCreated = true;
		}
		// The GC is switched to the new font before the old one is disposed, so it never refers to
		// a disposed font.
		getDefault().measureGc.setFont(getDefault().textFont);
		if (oldFont != null && !oldFont.isDisposed()) {
			oldFont.dispose();
		}
	}

	// common
	public static Color getShadowColor() {
		// Shadow color is the background column of the XT_SHADOW row, so it follows that
		// component's background preference.
		return getBackgroundColor(ModelComponent.XT_SHADOW);
	}

	// text
	public static Color getTextColor(ModelComponent node) {
		return getTextColor(node.getID());
	}

	public static Color getTextColor(int id) {
		// An id outside the color table raises ArrayIndexOutOfBoundsException; the node overloads
		// pass node.getID() here unchanged.
		return getDefault().colors[id][0];
	}

	// background
	public static Color getBackgroundColor(ModelComponent node) {
		return getBackgroundColor(node.getID());
	}

	public static Color getBackgroundColor(int id) {
		return getDefault().colors[id][1];
	}

	// background & selection
	public static Color getBackgroundColorSel(ModelComponent node) {
		return getBackgroundColorSel(node.getID());
	}

	public static Color getBackgroundColorSel(int id) {
		return getDefault().colors[id][2];
	}

	// font
	public static Font getTextFont() {
		// When the font was created here, the next reload disposes it, so a caller should not keep
		// it across preference changes.
		return getDefault().textFont;
	}

	// size and flags

	public static final String MINIMAL_WIDTH_ID = "DESIGNER_MINIMAL_WIDTH";
	public static final String MAXIMAL_WIDTH_ID = "DESIGNER_MAXIMAL_WIDTH";
	public static final String MINIMAL_HEIGHT_ID = "DESIGNER_MINIMAL_HEIGHT";
	public static final String MAXIMAL_HEIGHT_ID = "DESIGNER_MAXIMAL_HEIGHT";
	public static final String GAP_ID = "DESIGNER_GAP";
	public static final String GAP_VERTICAL_ID = "DESIGNER_GAP_VERTICAL";
	public static final String GAP_MODEL_ID = "DESIGNER_GAP_MODEL";
	public static final String HORISONTAL_LAYOUT_ID = "DESIGNER_HOR_LAYOUT";
	public static final String SHOW_IMAGES_ID = "DESIGNER_SHOW_IMAGES";
	public static final String SHOW_STANDARD_ID = "DESIGNER_SHOW_STANDARD";
	public static final String SHOW_POPUP_ANNOTATION_ID = "DESIGNER_SHOW_POPUP_ANNOTATION";
	public static final String SHOW_TYPE_ELEMENT_ID = "DESIGNER_SHOW_TYPE_ELEMENT";
	public static final String HIDE_TYPE_ON_EX_ELEMENT_ID = "DESIGNER_HIDE_TYPE_ON_EX_ELEMENT";
	public static final String SHOW_TYPE_ATTRIBUTE_ID = "DESIGNER_SHOW_TYPE_ATTRIBUTE";
	public static final String HIDE_TYPE_ON_EX_ATTRIBUTE_ID = "DESIGNER_HIDE_TYPE_ON_EX_ATTRIBUTE";

	/**
	 * These initializers hold the defaults until loadSizesAndFlags, run by getDefault, overwrites
	 * them from the store.
	 */
	protected int minimalWidth = MINIMAL_WIDTH; 
	protected int maximalWidth = MAXIMAL_WIDTH; 
	protected int minimalHeight = MINIMAL_HEIGHT; 
	protected int maximalHeight = MAXIMAL_HEIGHT; 
	protected int gap = GAP;
	protected int gapVertical = GAP_VERTICAL;
	protected int gapModel = GAP_MODEL;
	protected boolean horisontalLayout = true;
	/**
	 * One flag per component kind, all false until loadSizesAndFlags fills them.
	 */
	protected boolean[] showImages = new boolean[ModelComponent.XT_TOTAL];
	protected boolean showStandard = false;
	protected boolean showPopupAnnotation = true;
	protected boolean showTypeNameElement = true;
	protected boolean hideOnExpandTypeNameElement = true;
	protected boolean showTypeNameAttribute = false;
	protected boolean hideOnExpandTypeNameAttribute = true;

	//= defaults
	public static final int MINIMAL_WIDTH = 48;
	public static final int MAXIMAL_WIDTH = 160;
	public static final int MINIMAL_HEIGHT = 14;
	public static final int MAXIMAL_HEIGHT = 48;
	public static final int GAP = 4;
	public static final int GAP_VERTICAL = 4;
	/**
	 * GAP_INTERNAL, SHADOW_OFFSET and MULTI_OFFSET have no preference key, so their getters always
	 * return these constants.
	 */
	public static final int GAP_INTERNAL = 3;
	public static final int GAP_MODEL = 24;
	public static final int SHADOW_OFFSET = 4;
	public static final int MULTI_OFFSET = 3;
	public static final boolean HOR_LAYOUT = true;
	public static final boolean SHOW_IMAGES = true;
	public static final boolean SHOW_STANDARD = false;
	public static final boolean SHOW_POPUP_ANNOTATION = true;
	public static final boolean SHOW_TYPE_ELEMENT = true;
	public static final boolean HIDE_TYPE_ON_EX_ELEMENT = true;
	public static final boolean SHOW_TYPE_ATTRIBUTE = false;
	public static final boolean HIDE_TYPE_ON_EX_ATTRIBUTE = true;


	// a stored value of 1 means false, any other stored value means true
	protected boolean readBoolean(String key, boolean defaultValue) {
		if (preferenceStore().contains(key)) {
			if (preferenceStore().getInt(key) == 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Each size takes the stored int when the key exists and otherwise the matching constant, with
	 * no check that a minimum stays below its maximum.
	 */
	protected void loadSizesAndFlags() {
		// sizes
		if (preferenceStore().contains(MINIMAL_WIDTH_ID)) {
			minimalWidth = preferenceStore().getInt(MINIMAL_WIDTH_ID);
		} else {
			minimalWidth = MINIMAL_WIDTH;
		}
		if (preferenceStore().contains(MAXIMAL_WIDTH_ID)) {
			maximalWidth = preferenceStore().getInt(MAXIMAL_WIDTH_ID);
		} else {
			maximalWidth = MAXIMAL_WIDTH;
		}
		if (preferenceStore().contains(MINIMAL_HEIGHT_ID)) {
			minimalHeight = preferenceStore().getInt(MINIMAL_HEIGHT_ID);
		} else {
			minimalHeight = MINIMAL_HEIGHT;
		}
		if (preferenceStore().contains(MAXIMAL_HEIGHT_ID)) {
			maximalHeight = preferenceStore().getInt(MAXIMAL_HEIGHT_ID);
		} else {
			maximalHeight = MAXIMAL_HEIGHT;
		}
		if (preferenceStore().contains(GAP_ID)) {
			gap = preferenceStore().getInt(GAP_ID);
		} else {
			gap = GAP;
		}
		if (preferenceStore().contains(GAP_VERTICAL_ID)) {
			gapVertical = preferenceStore().getInt(GAP_VERTICAL_ID);
		} else {
			gapVertical = GAP_VERTICAL;
		}
		if (preferenceStore().contains(GAP_MODEL_ID)) {
			gapModel = preferenceStore().getInt(GAP_MODEL_ID);
		} else {
			gapModel = GAP_MODEL;
		}

		// flags
		horisontalLayout = readBoolean(HORISONTAL_LAYOUT_ID, HOR_LAYOUT);
		for (int i = 0; i < ModelComponent.XT_TOTAL; i++) {
			// Per-kind key, for example kind 2 reads "DESIGNER_SHOW_IMAGES@2"; a missing key means
			// images are shown.
			String imageKey = SHOW_IMAGES_ID + "@" + i;
			showImages[i] = readBoolean(imageKey, SHOW_IMAGES);
		}
		showStandard = readBoolean(SHOW_STANDARD_ID, SHOW_STANDARD);
		showPopupAnnotation = readBoolean(SHOW_POPUP_ANNOTATION_ID, SHOW_POPUP_ANNOTATION);
		showTypeNameElement = readBoolean(SHOW_TYPE_ELEMENT_ID, SHOW_TYPE_ELEMENT);
		hideOnExpandTypeNameElement = readBoolean(HIDE_TYPE_ON_EX_ELEMENT_ID, HIDE_TYPE_ON_EX_ELEMENT);
		showTypeNameAttribute = readBoolean(SHOW_TYPE_ATTRIBUTE_ID, SHOW_TYPE_ATTRIBUTE);
		hideOnExpandTypeNameAttribute = readBoolean(HIDE_TYPE_ON_EX_ATTRIBUTE_ID, HIDE_TYPE_ON_EX_ATTRIBUTE);
	}

	public static boolean getShowImage(int image) {
		// image must lie between 0 and XT_TOTAL - 1, or the array access throws.
		return getDefault().showImages[image];
	}
	public static boolean getShowStandartType() {
		return getDefault().showStandard;
	}
	public static boolean getShowPopupAnnotation() {
		return getDefault().showPopupAnnotation;
	}
	public static boolean getShowTypeNameElement() {
		return getDefault().showTypeNameElement;
	}
	public static boolean getHideOnExpandTypeNameElement() {
		return getDefault().hideOnExpandTypeNameElement;
	}
	public static boolean getShowTypeNameAttribute() {
		return getDefault().showTypeNameAttribute;
	}
	public static boolean getHideOnExpandTypeNameAttribute() {
		return getDefault().hideOnExpandTypeNameAttribute;
	}

	public static int getMinimalWidth() {
		return getDefault().minimalWidth;
	}
	public static int getMaximalWidth() {
		return getDefault().maximalWidth;
	}
	public static int getMinimalHeight() {
		return getDefault().minimalHeight;
	}
	public static int getMaximalHeight() {
		return getDefault().maximalHeight;
	}
	public static int getGap() {
		return getDefault().gap;
	}
	public static int getGapModel() {
		return getDefault().gapModel;
	}
	public static int getGapInternal() {
		return GAP_INTERNAL;
	}
	public static int getGapVertical() {
		return getDefault().gapVertical;
	}
	public static int getShadowOffset() {
		return SHADOW_OFFSET;
	}
	public static int getMultiOffset() {
		return MULTI_OFFSET;
	}
	public static boolean getHorisontalLayout() {
		return getDefault().horisontalLayout;
	}
}
