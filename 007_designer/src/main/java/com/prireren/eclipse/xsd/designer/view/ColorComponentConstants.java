/*
 * A static color scheme for the schema view. m_ids names eleven figure kinds, and m_colors holds a
 * row of three colors for each kind at the same index. The Colors are built once at class load
 * with a null device and shared by every user.
 */
package com.prireren.eclipse.xsd.designer.view;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class ColorComponentConstants
{
	public final static String COLOR_TEXT_ID                = "textcolor";
	public final static String COLOR_BACKGROUND_ID          = "backgroundcolor";
	public final static String COLOR_BACKGROUND_SELECTED_ID = "backgroundselcolor";

	/**
	 * Order matters: a kind's position here is its row in m_colors, so "annotation" at index 7
	 * selects the eighth row.
	 */
	public final static String m_ids[] =
		{
		"complextype",
		"simpletype",
		"element",
		"modelgroup",
		"attributegroup",
		"attribute",
		"facet",
		"annotation",
		"schema",
		"shadow",
		"link"
		};
	/**
	 * Each row holds three colors. complextype and simpletype share their values, as do element
	 * and modelgroup, and attributegroup and attribute. The shadow row sets only its middle entry,
	 * gray, and leaves the other two null, so readers of that row must allow for null.
	 */
	public final static Color m_colors[][] =
		{
			{new Color(null, 128, 128, 128), new Color(null,234, 234, 234), new Color(null,224, 242, 243)},	//"complextype",
			{new Color(null, 128, 128, 128), new Color(null,234, 234, 234), new Color(null,224, 242, 243)},	//"simpletype",
			{ColorConstants.black,			 ColorConstants.white,			new Color(null, 183, 219, 255)},	//"element",
			{ColorConstants.black,			 ColorConstants.white,			new Color(null, 183, 219, 255)},	//"modelgroup",
			{ColorConstants.black,			 new Color(null,255, 245, 235), new Color(null,224, 242, 243)},	//"attributegroup",
			{ColorConstants.black,			 new Color(null,255, 245, 235), new Color(null,224, 242, 243)},	//"attribute",
			{ColorConstants.black,			 new Color(null,195, 225, 195), new Color(null,224, 242, 243)},	//"facet",
			{ColorConstants.black,			 new Color(null,255, 255, 225), new Color(null,255, 255, 225)},	//"annotation",
			{ColorConstants.black,			 ColorConstants.white,			new Color(null,255, 255, 230)},	//"schema",
			{null   ,						 ColorConstants.gray,			null               			},	//"shadow"
			{ColorConstants.black,			 ColorConstants.white,			new Color(null,255, 255, 230)},	//"link"
		};
}
