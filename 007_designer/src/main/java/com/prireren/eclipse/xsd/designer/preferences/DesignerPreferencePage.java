/*
 * Builds a three-tab preference page for the designer: a common tab for the text font and
 * per-element colors, a layout tab with sliders for component sizes and gaps, and an additional
 * tab with icon and type-display check boxes. Widgets are filled from ViewParametersResolver when
 * they are built and are edited in place. Nothing is written to the plugin store until performOk,
 * which then notifies every registered IPreferencesChangeListener. Parallel static arrays must
 * stay index-aligned: one set describes the color rows and one describes the icon boxes. Colors
 * created while editing are tracked in ownedColors, so only those are disposed.
 */
package com.prireren.eclipse.xsd.designer.preferences;

import com.prireren.eclipse.xmleditor.preferences.TabFolderLayout;
import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.view.ColorComponentConstants;
import com.prireren.eclipse.xsd.designer.view.Utils;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Holds the widgets of all three tabs as fields so that performOk, performDefaults and the adjust
 * methods can read and reset them. createContents must have run before any of those are called,
 * since they use the widgets without null checks.
 */
public class DesignerPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage {

	/**
	 * Bit flags saying which of the three color slots an element row exposes. They combine with
	 * bitwise OR, so FLAG_ALL is 4|1|2 = 7, and updateColorEditors and performOk test each bit
	 * with &.
	 */
	protected static final int FLAG_BACKGROUND	= 1;
	protected static final int FLAG_BACKGROUND_SELECTED	= 2;
	protected static final int FLAG_TEXT = 4;
	protected static final int FLAG_BACKGROUND_ONLY	= FLAG_BACKGROUND ;
	protected static final int FLAG_ALL = FLAG_TEXT | FLAG_BACKGROUND | FLAG_BACKGROUND_SELECTED;
	protected static final int FLAG_TEXT_ONLY = FLAG_TEXT ;
	protected static final int FLAG_BACKGROUND_AND_SELECTED = FLAG_BACKGROUND | FLAG_BACKGROUND_SELECTED;


	/**
	 * Slider pairs for component width and height. Each min slider's listener raises its max, and
	 * each max slider's listener lowers its min, so after a user move min never ends above max.
	 */
	private Label minWidthLabel;
	private Scale minWidthScale;
	private Label maxWidthLabel;
	private Scale maxWidthScale;
	private Label minHeightLabel;
	private Scale minHeightScale;
	private Label maxHeightLabel;
	private Scale maxHeightScale;
	private Label horizontalGapLabel;
	private Scale horizontalGapScale;
	private Label verticalGapLabel;
	private Scale verticalGapScale;

	/**
	 * Labels for the icon check boxes on the additional tab. Entry i pairs with typeImages[i],
	 * imageTypeIds[i] and iconButtons[i], so all four arrays must keep the same length and order.
	 */
	private static final String [] elementTypeNames = {
			Messages.getString("DesignerPreferencePage.Link"),  //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Complex_Type"), //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Simple_Type"), //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Element"),  //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Model_Group"), //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Attribute_group"),  //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Attribute"),  //$NON-NLS-1$
			Messages.getString("DesignerPreferencePage.Facet")  //$NON-NLS-1$
	};
	/**
	 * Icons shown beside each check box. They are loaded once, when the class is initialized, and
	 * shared by every instance of the page.
	 */
	private static final Image[] typeImages = {
			Images.getImage("XSDInclude.gif"),//$NON-NLS-1$
			Images.getImage("XSDComplexTypeDefinition.gif"), //$NON-NLS-1$
			Images.getImage("XSDSimpleTypeDefinition.gif"), //$NON-NLS-1$
			Images.getImage("XSDElementDeclaration.gif"), //$NON-NLS-1$
			Images.getImage("XSDModelGroupAll.gif"), //$NON-NLS-1$
			Images.getImage("XSDAttributeGroupDefinition.gif"), //$NON-NLS-1$
			Images.getImage("XSDAttributeDeclaration.gif"), //$NON-NLS-1$
			Images.getImage("XSDEnumerationFacet.gif") //$NON-NLS-1$
	};
	// image type ids passed to ViewParametersResolver.getShowImage, one per entry of elementTypeNames
	private static final int [] imageTypeIds = {
			ModelComponent.XT_LINK,
			ModelComponent.XT_COMPLEX_TYPE,
			ModelComponent.XT_SIMPLE_TYPE,
			ModelComponent.XT_ELEMENT,
			ModelComponent.XT_MODEL_GROUP,
			ModelComponent.XT_ATTR_GROUP,
			ModelComponent.XT_ATTRIBUTE,
			ModelComponent.XT_FACET
	};


	/**
	 * Rows of the element list on the common tab. Row i uses colorFlags[i], colorIds[i] and
	 * colors[i], and the list index equals the row because fillElementList inserts entry i at
	 * position i.
	 */
	private static final String [] elementNames = {
		Messages.getString("DesignerPreferencePage.Designer"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Shadow"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Link"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Complex_Type"), //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Simple_Type"), //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Element"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Model_Group"), //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Attribute_group"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Attribute"),  //$NON-NLS-1$
		Messages.getString("DesignerPreferencePage.Facet"),  //$NON-NLS-1$ 
		Messages.getString("DesignerPreferencePage.Annotation")  //$NON-NLS-1$
	};
	/**
	 * Which color slots each row exposes. For example, row 1 is FLAG_BACKGROUND_ONLY, so only the
	 * background designer is shown for it and only its background key is written; row 2 is
	 * FLAG_TEXT_ONLY and shows just the foreground designer.
	 */
	private static final int [] colorFlags = {
		FLAG_BACKGROUND_AND_SELECTED,
		FLAG_BACKGROUND_ONLY,
		FLAG_TEXT_ONLY,			
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL,
		FLAG_ALL
	};
	// indices into the ColorComponentConstants tables, one per entry of elementNames
	private static final int [] colorIds= {
		ModelComponent.XT_ROOT,
		ModelComponent.XT_SHADOW,
		ModelComponent.XT_LINK,
		ModelComponent.XT_COMPLEX_TYPE,
		ModelComponent.XT_SIMPLE_TYPE,
		ModelComponent.XT_ELEMENT,
		ModelComponent.XT_MODEL_GROUP,
		ModelComponent.XT_ATTR_GROUP,
		ModelComponent.XT_ATTRIBUTE,
		ModelComponent.XT_FACET,
		ModelComponent.XT_ANNOTATION
	};
	/**
	 * Working copy of the colors being edited: slot 0 is text, slot 1 background and slot 2
	 * selected background, matching the slots the three designer listeners write and performOk
	 * reads. Slots that a row's flags exclude are still filled by fillElementList but are never
	 * shown or stored.
	 */
	private Color [][] colors = new Color [colorIds.length][3];
	// Marks the slots of colors that hold a Color created on this page and owned by it.
	private boolean [][] ownedColors = new boolean [colorIds.length][3];

	/**
	 * Replaces one slot with a new Color built from the designer's current RGB and marks it owned.
	 * The old value is released first; reversing the order would overwrite the reference and leave
	 * an owned Color undisposed. A Color made with a null device uses the current display.
	 */
	private void setOwnedColor( int row, int slot, ColorDesigner designer ) {
		releaseColor( row, slot ) ;
		colors[row][slot] = new Color( null,	designer.getColorValue() ) ;
		ownedColors[row][slot] = true ;
	}

	/**
	 * Disposes the slot's Color only when this page created it; colors taken from
	 * ViewParametersResolver or ColorComponentConstants are left alone because the page does not
	 * own them. The flag is cleared in every case, so a later call cannot dispose the same Color
	 * twice.
	 */
	private void releaseColor( int row, int slot ) {
		if ( ownedColors[row][slot] && colors[row][slot] != null )
			colors[row][slot].dispose() ;
		ownedColors[row][slot] = false ;
	}
	
	/**
	 * Kept as a field so that the tab selection listener can read which tab is shown.
	 */
	private	TabFolder tabFolder ;
	
	
	//controls for common properties page.
	private List elementList;
	/**
	 * Three color editors, one per slot. Each one's change listener writes into colors for the
	 * selected row, and updateColorEditors hides any editor, with its label, whose slot the row's
	 * flags exclude.
	 */
	private ColorDesigner backgroundDesigner;
	private Label backgroundLabel;
	private ColorDesigner backgroundSelDesigner;
	private Label backgroundSelLabel;
	private ColorDesigner foregroundDesigner;
	private Label foregroundLabel;
	private TextFontFieldEditor fontEditor;
	
	private Color color;
	private Font textFont;


//	controls for additional properties page.
	private Button standardTypesButton = null ;
	private Button popupAnnotationButton = null ;
	private Button typeNameElementButton = null ;
	private Button hideOnExpandElementButton = null ;
	private Button typeNameAttributeButton = null ;
	private Button hideOnExpandAttributeButton = null ;
	
	/**
	 * One check box per entry of elementTypeNames, created in createAdditionalTab and read by
	 * storeTypeSettings in the same order as imageTypeIds.
	 */
	private Button [] iconButtons = new Button [elementTypeNames.length];



	/**
	 * Callback run after performOk has written every setting to the preference store.
	 */
	public static interface IPreferencesChangeListener {
		public void	onPreferencesChange() ;
	}

	/**
	 * Static, so the listeners are shared by all instances of the page; dispose does not touch
	 * them, and they stay registered until removed explicitly.
	 */
	protected static Vector listeners = new Vector();

	/**
	 * Removes the listener before adding it, so registering the same listener twice leaves one
	 * entry and it is notified once per save. Vector matches the entry to remove with equals.
	 */
	public static void addPreferencesChangeListener( IPreferencesChangeListener listener ) {
		removePreferencesChangeListener( listener ) ;
		listeners.add( listener ) ;
	}
	
	public static void removePreferencesChangeListener( IPreferencesChangeListener	listener ) {
		listeners.remove( listener ) ;
	}

	/**
	 * Create the preference page.
	 */
	public DesignerPreferencePage() {
		// Binds the page to the plugin's store, which is also the store every setting is written
		// to in performOk.
		setPreferenceStore(DesignerPlugin.getDefault().getPreferenceStore());
	}
	/**
	 * Init the preference page.
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Runs when the minimum width slider moves: if the new minimum exceeds the maximum, the
	 * maximum is raised to match. Example: with max at 120 and min dragged to 150, max becomes
	 * 150.
	 */
	protected void	adjustMaxWidth()	{
		int f_iMin = minWidthScale.getSelection() ;
		if ( f_iMin > maxWidthScale.getSelection() )
			maxWidthScale.setSelection( f_iMin ) ;
	}

	/**
	 * Runs when the maximum width slider moves: if it falls below the minimum, the minimum is
	 * lowered to it. Example: min 150 and max dragged to 100 gives min 100.
	 */
	protected void	adjustMinWidth()	{
		int f_iMin = minWidthScale.getSelection() ;
		int f_iMax = maxWidthScale.getSelection() ;
		if ( f_iMax < f_iMin )
			minWidthScale.setSelection( f_iMax ) ;

	}

	/**
	 * Height counterpart of adjustMaxWidth, keeping the minimum height at or below the maximum
	 * height.
	 */
	protected void	adjustMaxHeight()	{
		int f_iMin = minHeightScale.getSelection() ;
		if ( f_iMin > maxHeightScale.getSelection() )
			maxHeightScale.setSelection( f_iMin ) ;
	}

	/**
	 * Height counterpart of adjustMinWidth: a maximum moved below the minimum pulls the minimum
	 * down to it.
	 */
	protected void	adjustMinHeight()	{
		int f_iMin = minHeightScale.getSelection() ;
		int f_iMax = maxHeightScale.getSelection() ;
		if ( f_iMax < f_iMin )
			minHeightScale.setSelection( f_iMax ) ;

	}

	/**
	 * Each hide-on-expand box can only be edited while its show-type-name box is checked. When it
	 * is disabled, its checked state is kept, not cleared.
	 */
	private void updateEnabledState() {
		hideOnExpandElementButton.setEnabled( typeNameElementButton.getSelection() );
		hideOnExpandAttributeButton.setEnabled( typeNameAttributeButton.getSelection() );
	}

	/**
	 * Restores the additional tab's defaults: every icon box checked, standard types off, popup
	 * annotation on, element type names shown, attribute type names hidden, and both
	 * hide-on-expand boxes on. Only the widgets change; nothing reaches the store until performOk.
	 */
	private void resetToDefaults(){
		final int length = elementTypeNames.length;
		for (int i = 0; i < length; i++) {
			iconButtons[i].setSelection( true );
		}
			standardTypesButton.setSelection( false );
			popupAnnotationButton.setSelection( true );
			typeNameElementButton.setSelection( true );
			hideOnExpandElementButton.setSelection( true );
			typeNameAttributeButton.setSelection( false );
			hideOnExpandAttributeButton.setSelection( true );

		// Needed because SWT setSelection does not fire selection events, so the type-name
		// listeners would not refresh the enabled state.
		updateEnabledState();
	}

	/**
	 * Stores booleans as integers, 2 for true and 1 for false, rather than with the store's
	 * boolean setter. Example: a checked icon box stores 2, so readers of these keys must use the
	 * same encoding.
	 */
	private void setBooleanPreference( final String key, final boolean value ){
		if (value)
			DesignerPlugin.getDefault().getPreferenceStore().setValue(key,  2);
		else 
			DesignerPlugin.getDefault().getPreferenceStore().setValue(key,  1);
	}

	/**
	 * Writes one key per icon type, made of DESIGNER_SHOW_IMAGES@ followed by the numeric type id
	 * from imageTypeIds. It then writes one key for each of the six type-display boxes.
	 */
	private void storeTypeSettings(){
		final int length = iconButtons.length;

		for (int i = 0; i < length; i++) {

			// Index i must line up with iconButtons[i], which was built from elementTypeNames in
			// the same order.
			final int type = imageTypeIds[i];

			final boolean showIcon = iconButtons[i].getSelection();

			final String prefTypeName = "DESIGNER_SHOW_IMAGES@" + type; //$NON-NLS-1$

			setBooleanPreference( prefTypeName, showIcon ); 			
		
		}

		setBooleanPreference(
				"DESIGNER_SHOW_STANDARD", //$NON-NLS-1$
				standardTypesButton.getSelection()
		);

		setBooleanPreference(
				"DESIGNER_SHOW_POPUP_ANNOTATION", //$NON-NLS-1$
				popupAnnotationButton.getSelection()
		);

		setBooleanPreference(
				"DESIGNER_SHOW_TYPE_ELEMENT", //$NON-NLS-1$
				typeNameElementButton.getSelection()
		);

		setBooleanPreference(
				"DESIGNER_HIDE_TYPE_ON_EX_ELEMENT", //$NON-NLS-1$
				hideOnExpandElementButton.getSelection()
		);

		setBooleanPreference(
				"DESIGNER_SHOW_TYPE_ATTRIBUTE", //$NON-NLS-1$
				typeNameAttributeButton.getSelection()
		);

		setBooleanPreference(
				"DESIGNER_HIDE_TYPE_ON_EX_ATTRIBUTE", //$NON-NLS-1$
				hideOnExpandAttributeButton.getSelection()
		);

		// Re-applies the enabled state; it has no effect on the values just stored.
		updateEnabledState();

	}

	/**
	 * Fills the additional tab from the current values reported by ViewParametersResolver, then
	 * sets the enabled state, so it may only run after all its buttons are created.
	 */
	private void loadTypeSettings(){
		final int length = iconButtons.length;

		for (int i = 0; i < length; i++)
			iconButtons[i].setSelection( ViewParametersResolver.getShowImage(imageTypeIds[i]) );

		standardTypesButton.setSelection(ViewParametersResolver.getShowStandartType());
		popupAnnotationButton.setSelection(ViewParametersResolver.getShowPopupAnnotation());
		typeNameElementButton.setSelection(ViewParametersResolver.getShowTypeNameElement());
		hideOnExpandElementButton.setSelection(ViewParametersResolver.getHideOnExpandTypeNameElement());
		typeNameAttributeButton.setSelection(ViewParametersResolver.getShowTypeNameAttribute());
		hideOnExpandAttributeButton.setSelection(ViewParametersResolver.getHideOnExpandTypeNameAttribute());

		updateEnabledState();
	}

	/**
	 * Builds the additional tab: a group of icon check boxes and a group of type-display options,
	 * both spanning the two columns of the container.
	 */
	private Control	createAdditionalTab(Composite parent){

		Composite container = new Composite(parent,SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		final Group iconGroup = new Group(container, SWT.NONE);
		final GridLayout iconGroupLayout = new GridLayout();
		// Six columns hold three widgets per type (check box, icon and name), so two types share
		// each row and the eight types fill four rows.
		iconGroupLayout.numColumns = 6;
		iconGroup.setLayout(iconGroupLayout);
		final GridData iconGroupData = new GridData(GridData.FILL_HORIZONTAL);
		iconGroupData.horizontalSpan = 2;
		iconGroup.setLayoutData(iconGroupData);
		iconGroup.setText(Messages.getString("DesignerPreferencePage.Icons")); //$NON-NLS-1$
		
		final int length = elementTypeNames.length;
		for (int i = 0; i < length; i++) {
			
			iconButtons[i] = new Button(iconGroup, SWT.CHECK);
			
			final Label typeIconLabel = new Label(iconGroup,1);
			typeIconLabel.setImage( typeImages[i] ); 
			
			final Label typeNameLabel = new Label(iconGroup,SWT.NONE);
			typeNameLabel.setText(elementTypeNames[i]);
			typeNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		}

		final Group typesGroup = new Group(container, SWT.NONE);
		final GridLayout typesGroupLayout = new GridLayout();
		// Four columns: the first two pairs of boxes each span two cells, giving one row per pair.
		// Each hide-on-expand box is then preceded by a spacer label, so it sits indented beneath
		// its show-type-name box.
		typesGroupLayout.numColumns = 4;
		typesGroup.setLayout(typesGroupLayout);
		final GridData typesGroupData = new GridData(GridData.FILL_HORIZONTAL);
		typesGroupData.horizontalSpan = 2;
		typesGroup.setLayoutData(typesGroupData);
		typesGroup.setText(Messages.getString("DesignerPreferencePage.Types")); //$NON-NLS-1$

		standardTypesButton = new Button(typesGroup,SWT.CHECK);
		final GridData  standardTypesButtonData = new GridData(GridData.FILL_HORIZONTAL);
		standardTypesButtonData.horizontalSpan = 2;
		standardTypesButton.setLayoutData(standardTypesButtonData);
		standardTypesButton.setText(Messages.getString("DesignerPreferencePage.ShowStandardTypes")); //$NON-NLS-1$

		popupAnnotationButton = new Button(typesGroup, SWT.CHECK);
		final GridData popupAnnotationButtonData = new GridData(GridData.FILL_HORIZONTAL);
		popupAnnotationButtonData.horizontalSpan = 2;
		popupAnnotationButton.setLayoutData(popupAnnotationButtonData);
		popupAnnotationButton.setText(Messages.getString("DesignerPreferencePage.ShowPopupAnnotation")); //$NON-NLS-1$
		
		typeNameElementButton = new Button(typesGroup, SWT.CHECK);
		final GridData typeNameElementButtonData = new GridData(GridData.FILL_HORIZONTAL);
		typeNameElementButtonData.horizontalSpan = 2;
		typeNameElementButton.setLayoutData(typeNameElementButtonData);
		typeNameElementButton.setText(Messages.getString("DesignerPreferencePage.ShowTypeNameEl")); //$NON-NLS-1$
		// Checking or unchecking the element type-name box switches whether its hide-on-expand box
		// can be edited.
		typeNameElementButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				updateEnabledState();
			}
			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		
		typeNameAttributeButton = new Button(typesGroup, SWT.CHECK);
		final GridData typeNameAttributeButtonData = new GridData(GridData.FILL_HORIZONTAL);
		typeNameAttributeButtonData.horizontalSpan = 2;
		typeNameAttributeButton.setLayoutData(typeNameAttributeButtonData);
		typeNameAttributeButton.setText(Messages.getString("DesignerPreferencePage.ShowTypeNameAt")); //$NON-NLS-1$
		// Same linkage for attributes: this box controls whether the attribute hide-on-expand box
		// is enabled.
		typeNameAttributeButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				updateEnabledState();
			}
			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		
		new Label(typesGroup,SWT.NONE).setText("  "); //$NON-NLS-1$
		hideOnExpandElementButton = new Button(typesGroup, SWT.CHECK);
		final GridData hideOnExpandElementButtonData = new GridData(GridData.FILL_HORIZONTAL);
		hideOnExpandElementButton.setLayoutData(hideOnExpandElementButtonData);
		hideOnExpandElementButton.setText(Messages.getString("DesignerPreferencePage.HideOnExpandEl")); //$NON-NLS-1$

		new Label(typesGroup,SWT.NONE).setText("  "); //$NON-NLS-1$
		hideOnExpandAttributeButton = new Button(typesGroup, SWT.CHECK);
		final GridData hideOnExpandAttributeButtonData = new GridData(GridData.FILL_HORIZONTAL);
		hideOnExpandAttributeButton.setLayoutData(hideOnExpandAttributeButtonData);
		hideOnExpandAttributeButton.setText(Messages.getString("DesignerPreferencePage.HideOnExpandAt")); //$NON-NLS-1$

		// Must come after all buttons are created, because loadTypeSettings and updateEnabledState
		// use every one of them.
		loadTypeSettings();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,"com.prireren.axep.help.designer_pref_additional_context"); //$NON-NLS-1$

		return container;
	}

	/**
	 * Builds the layout tab: the width and height groups sit side by side in equal columns, with a
	 * distance group below. Each slider starts at the value ViewParametersResolver currently
	 * reports.
	 */
	private Control	createLayoutTab(Composite parent){
		
		final Composite mainContainer = new Composite(parent,SWT.NULL);
		final GridLayout mainLayout = new GridLayout();
		mainContainer.setLayout(mainLayout);
		
		final Composite containerWidhtsHeights = new Composite(mainContainer,SWT.NULL);
		final GridLayout layoutWidhtsHeights = new GridLayout();
		layoutWidhtsHeights.numColumns = 2;
		layoutWidhtsHeights.marginHeight = 0;
		layoutWidhtsHeights.marginWidth = 0;
		layoutWidhtsHeights.makeColumnsEqualWidth = true;
		containerWidhtsHeights.setLayout(layoutWidhtsHeights);
		containerWidhtsHeights.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		final Group widthGroup = new Group(containerWidhtsHeights,SWT.NULL);
		widthGroup.setText(Messages.getString("DesignerPreferencePage.Widhts_of_components")); //$NON-NLS-1$
		final GridLayout layoutWidht = new GridLayout();
		layoutWidht.numColumns = 2;
		widthGroup.setLayout(layoutWidht);
		
		final GridData widthGroupLayoutData = new GridData();
		widthGroupLayoutData.horizontalAlignment = GridData.FILL;
		widthGroupLayoutData.verticalAlignment = GridData.FILL;
		widthGroupLayoutData.grabExcessHorizontalSpace = true;
		widthGroupLayoutData.grabExcessVerticalSpace = true;
		
		widthGroup.setLayoutData(widthGroupLayoutData);

		minWidthLabel =	new Label( widthGroup,	SWT.NULL ) ;
		minWidthLabel.setText(Messages.getString("DesignerPreferencePage.Min")) ; //$NON-NLS-1$

		final GridData minWidthLabelLayoutData = new GridData();
		minWidthLabelLayoutData.horizontalAlignment = GridData.FILL;
		minWidthLabelLayoutData.grabExcessHorizontalSpace = true;

		minWidthLabel.setLayoutData( minWidthLabelLayoutData );

		minWidthScale =	new Scale( widthGroup,	SWT.NULL ) ;

		final GridData minWidthScaleLayoutData = new GridData();
		minWidthScaleLayoutData.horizontalAlignment = GridData.FILL;
		minWidthScaleLayoutData.grabExcessHorizontalSpace = true;

		minWidthScale.setLayoutData( minWidthScaleLayoutData ) ;
		// Width sliders run from 32 to 257 with a page step of 25. Both width sliders share this
		// range, so the min/max linking compares values on the same scale.
		minWidthScale.setMinimum( 32 ) ;
		minWidthScale.setMaximum( 257 ) ;
		minWidthScale.setPageIncrement( 25 ) ;
		minWidthScale.setSelection( ViewParametersResolver.getMinimalWidth() ) ;
		// Moving the minimum may push the maximum up; see adjustMaxWidth.
		minWidthScale.addSelectionListener( new	 SelectionListener() {
			public void widgetSelected(SelectionEvent	e ) {
				adjustMaxWidth() ;
			}
			public void widgetDefaultSelected( SelectionEvent	e ) { }
		} ) ;

		maxWidthLabel =	new Label( widthGroup,	SWT.NULL ) ;
		maxWidthLabel.setText(Messages.getString("DesignerPreferencePage.Max")) ; //$NON-NLS-1$

		final GridData maxWidthLabelLayoutData = new GridData();
		maxWidthLabelLayoutData.horizontalAlignment = GridData.FILL;
		maxWidthLabelLayoutData.grabExcessHorizontalSpace = true;

		maxWidthLabel.setLayoutData( maxWidthLabelLayoutData );

		maxWidthScale =	new Scale( widthGroup,	SWT.NULL ) ;

		final GridData maxWidthScaleLayoutData = new GridData();
		maxWidthScaleLayoutData.horizontalAlignment = GridData.FILL;
		maxWidthScaleLayoutData.grabExcessHorizontalSpace = true;

		maxWidthScale.setLayoutData( maxWidthScaleLayoutData ) ;
		maxWidthScale.setMinimum( 32 ) ;
		maxWidthScale.setMaximum( 257 ) ;
		maxWidthScale.setPageIncrement( 25 ) ;
		maxWidthScale.setSelection( ViewParametersResolver.getMaximalWidth() ) ;
		// Moving the maximum may pull the minimum down; see adjustMinWidth.
		maxWidthScale.addSelectionListener( new	 SelectionListener() {
			public void widgetSelected(SelectionEvent	e ) {
				adjustMinWidth() ;
			}
			public void widgetDefaultSelected( SelectionEvent	e ) { }
		} ) ;


		final Group heightGroup = new Group(containerWidhtsHeights,SWT.NULL);
		heightGroup.setText(Messages.getString("DesignerPreferencePage.Heights_of_components")); //$NON-NLS-1$
		final GridLayout layoutHeight = new GridLayout();
		layoutHeight.numColumns = 2;
		heightGroup.setLayout(layoutHeight);
		
		final GridData heightGroupLayoutData = new GridData();
		heightGroupLayoutData.horizontalAlignment = GridData.FILL;
		heightGroupLayoutData.verticalAlignment = GridData.FILL;
		heightGroupLayoutData.grabExcessHorizontalSpace = true;
		heightGroupLayoutData.grabExcessVerticalSpace = true;
		
		heightGroup.setLayoutData(heightGroupLayoutData);


		minHeightLabel =	new Label( heightGroup,	SWT.NULL ) ;
		minHeightLabel.setText(Messages.getString("DesignerPreferencePage.Min")) ; //$NON-NLS-1$

		final GridData minHeightLabelLayoutData = new GridData();
		minHeightLabelLayoutData.horizontalAlignment = GridData.FILL;
		minHeightLabelLayoutData.grabExcessHorizontalSpace = true;

		minHeightLabel.setLayoutData( minHeightLabelLayoutData );

		minHeightScale =	new Scale( heightGroup,	SWT.NULL ) ;

		final GridData minHeightScaleLayoutData = new GridData();
		minHeightScaleLayoutData.horizontalAlignment = GridData.FILL;
		minHeightScaleLayoutData.grabExcessHorizontalSpace = true;

		minHeightScale.setLayoutData( minHeightScaleLayoutData ) ;

		// Height sliders run from 10 to 73 with a page step of 7, the same range on both.
		minHeightScale.setMinimum( 10 ) ;
		minHeightScale.setMaximum( 73 ) ;
		minHeightScale.setPageIncrement( 7 ) ;
		minHeightScale.setSelection( ViewParametersResolver.getMinimalHeight() ) ;
		minHeightScale.addSelectionListener( new	 SelectionListener() {
			public void widgetSelected(SelectionEvent	e ) {
				adjustMaxHeight() ;
			}
			public void widgetDefaultSelected( SelectionEvent	e ) { }
		} ) ;

		maxHeightLabel =	new Label( heightGroup,	SWT.NULL ) ;
		maxHeightLabel.setText(Messages.getString("DesignerPreferencePage.Max")) ; //$NON-NLS-1$

		final	GridData maxHeightLabelLayoutData = new GridData();
		maxHeightLabelLayoutData.horizontalAlignment = GridData.FILL;
		maxHeightLabelLayoutData.grabExcessHorizontalSpace = true;

		maxHeightLabel.setLayoutData( maxHeightLabelLayoutData );

		maxHeightScale =	new Scale( heightGroup,	SWT.NULL ) ;

		final GridData maxHeightScaleLayoutData = new GridData();
		maxHeightScaleLayoutData.horizontalAlignment = GridData.FILL;
		maxHeightScaleLayoutData.grabExcessHorizontalSpace = true;

		maxHeightScale.setLayoutData( maxHeightScaleLayoutData ) ;
		maxHeightScale.setMinimum( 10 ) ;
		maxHeightScale.setMaximum( 73 ) ;
		maxHeightScale.setPageIncrement( 7 ) ;
		maxHeightScale.setSelection( ViewParametersResolver.getMaximalHeight() ) ;
		maxHeightScale.addSelectionListener( new	 SelectionListener() {
			public void widgetSelected(SelectionEvent	e ) {
				adjustMinHeight() ;
			}
			public void widgetDefaultSelected( SelectionEvent	e ) { }
		} ) ;
		
		final Composite containerGrid = new Composite(mainContainer,SWT.NULL);
		final GridLayout layoutGrid = new GridLayout();
		layoutGrid.marginHeight = 0;
		layoutGrid.marginWidth = 0;
		layoutGrid.makeColumnsEqualWidth = true;
		containerGrid.setLayout(layoutGrid);
		containerGrid.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		final Group gridGroup = new Group(containerGrid,SWT.NULL);
		gridGroup.setText(Messages.getString("DesignerPreferencePage.Distances_between_components")); //$NON-NLS-1$
		final GridLayout layoutDistances = new GridLayout();
		layoutDistances.numColumns = 2;
		gridGroup.setLayout(layoutDistances);
		
		final GridData gridGroupLayoutData = new GridData();
		gridGroup.setLayoutData(gridGroupLayoutData);
		
	
		horizontalGapLabel = new Label( gridGroup, SWT.NULL ) ;
		horizontalGapLabel.setText(Messages.getString("DesignerPreferencePage.Horizontal")) ; //$NON-NLS-1$
		
		horizontalGapScale =	new Scale( gridGroup,	SWT.NULL ) ;

		final GridData horizontalGapScaleLayoutData = new GridData();
		horizontalGapScaleLayoutData.horizontalAlignment = GridData.FILL;
		horizontalGapScaleLayoutData.grabExcessHorizontalSpace = true;

		horizontalGapScale.setLayoutData( horizontalGapScaleLayoutData ) ;
		
		
		// The gap sliders are independent: no listener links them, and their values are only read
		// in performOk.
		horizontalGapScale.setMinimum( 10 ) ;
		horizontalGapScale.setMaximum( 208 ) ;
		horizontalGapScale.setPageIncrement( 22 ) ;
		horizontalGapScale.setSelection( ViewParametersResolver.getGapModel() ) ;

		verticalGapLabel = new Label( gridGroup, SWT.NULL ) ;
		verticalGapLabel.setText(Messages.getString("DesignerPreferencePage.Vertical")) ; //$NON-NLS-1$

		verticalGapScale =	new Scale( gridGroup,	SWT.NULL ) ;

		final GridData verticalGapScaleLayoutData = new GridData();
		verticalGapScaleLayoutData.horizontalAlignment = GridData.FILL;
		verticalGapScaleLayoutData.grabExcessHorizontalSpace = true;

		verticalGapScale.setLayoutData( verticalGapScaleLayoutData ) ;
		
		// The vertical gap runs from 2 to 38 with a page step of 4.
		verticalGapScale.setMinimum( 2 ) ;
		verticalGapScale.setMaximum( 38 ) ;
		verticalGapScale.setPageIncrement( 4 ) ;
		verticalGapScale.setSelection( ViewParametersResolver.getGapVertical() ) ;
		
		// Help context for the tab body; createContents also switches the folder's own help
		// context when the tab changes.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(mainContainer,"com.prireren.axep.help.designer_pref_layout_context"); //$NON-NLS-1$
		
		return mainContainer ;
		
	}

	/**
	 * Builds the common tab: the font editor on top, a separator, then the element list beside the
	 * colors group. It must run before performDefaults or performOk, which use the fontEditor,
	 * designers and list created here.
	 */
	protected Control	createCommonTab(Composite parent){

		Composite container = new Composite(parent,SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		Composite composite0 = new Composite(container,SWT.NULL);
		GridLayout layout0 = new GridLayout();

		layout0.numColumns = 2;
		layout0.marginHeight = 0;
		layout0.marginWidth = 0;
		layout0.makeColumnsEqualWidth = true;
		
		composite0.setLayout(layout0);
		GridData layoutData0 = new GridData(GridData.FILL_HORIZONTAL);
		composite0.setLayoutData(layoutData0);
		

		Composite composite1 = new Composite(composite0 , SWT.NONE);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 3;
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		composite1.setLayout(layout1);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		composite1.setLayoutData(layoutData);

		fontEditor = new TextFontFieldEditor(
				//	Designer font.
				DesignerPlugin.getDefault().getClass().getName(),
				Messages.getString("DesignerPreferencePage.Text_font"), //$NON-NLS-1$
				composite1
		);

		textFont = ViewParametersResolver.getTextFont();
		// The font editor reads and writes the designer@font key of the plugin store. load fills
		// it with the stored value now, and performOk stores it.
		fontEditor.setPreferenceName("designer@font"); //$NON-NLS-1$
		fontEditor.setPreferencePage(this);
		fontEditor.setPreferenceStore(DesignerPlugin.getDefault().getPreferenceStore());
		fontEditor.load();
		

		new Label( container, SWT.NONE ) ;
		Label colorsLabel = new Label(
				container,
				SWT.SEPARATOR | SWT.HORIZONTAL
		) ;
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		colorsLabel.setLayoutData(data);

		//	Elements	list.
		final Label label = new Label(container, SWT.LEFT);
		label.setText(Messages.getString("DesignerPreferencePage.Elements")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(data);

		Composite composite2 = new Composite(container,SWT.NULL);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		composite2.setLayout(layout2);
		GridData layoutData2 = new GridData(GridData.FILL_BOTH);
		composite2.setLayoutData(layoutData2);

		// Single selection keeps one row active, so the designer listeners and updateColorEditors
		// all work on that one row index.
		elementList = new List(composite2, SWT.V_SCROLL | SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		data = new GridData(GridData.FILL_BOTH);
		// Asks for a height of about five text lines.
		data.heightHint = convertHeightInCharsToPixels(5);
		elementList.setLayoutData(data);

		Group composite = new Group(composite2, SWT.NULL);
		composite.setText(Messages.getString("DesignerPreferencePage.Colors")); //$NON-NLS-1$
		GridLayout colorsLayout = new GridLayout();
		colorsLayout.numColumns = 2;
		composite.setLayout(colorsLayout);
		
		GridData colorsLayoutData = new GridData();
		colorsLayoutData.horizontalAlignment = GridData.FILL;
		colorsLayoutData.verticalAlignment = GridData.FILL;
		colorsLayoutData.grabExcessHorizontalSpace = true;
		colorsLayoutData.grabExcessVerticalSpace = true;
		
		composite.setLayoutData(colorsLayoutData);

		backgroundLabel = new Label(composite, SWT.LEFT);
		backgroundLabel.setText(Messages.getString("DesignerPreferencePage.Background")); //$NON-NLS-1$
		
		
		backgroundDesigner = new ColorDesigner(composite);

		backgroundSelLabel = new Label(composite, SWT.LEFT);
		backgroundSelLabel.setText(Messages.getString("DesignerPreferencePage.Background_selected")); //$NON-NLS-1$

		backgroundSelDesigner = new ColorDesigner(composite);

		foregroundLabel = new Label(composite, SWT.LEFT);
		foregroundLabel.setText(Messages.getString("DesignerPreferencePage.Foreground")); //$NON-NLS-1$

		foregroundDesigner = new ColorDesigner(composite);
		// Each designer listener copies its new value into its slot of the selected row; if no row
		// is selected, the change is dropped.
		foregroundDesigner.setColorChnageListener( new ColorDesigner.IColorChangeListener() {
			public void onColorChanged() {
				int	selectedIndex = elementList.getSelectionIndex() ;
				if ( selectedIndex < 0 )
					return ;
				// Slot 0 is the text color, which performOk stores under the textcolor key.
				setOwnedColor( selectedIndex, 0, foregroundDesigner ) ;
			}
		} ) ;

		backgroundDesigner.setColorChnageListener( new ColorDesigner.IColorChangeListener() {
			public void onColorChanged() {
				int	selectedIndex = elementList.getSelectionIndex() ;
				if ( selectedIndex < 0 )
					return ;
				setOwnedColor( selectedIndex, 1, backgroundDesigner ) ;
			}
		} ) ;

		backgroundSelDesigner.setColorChnageListener( new ColorDesigner.IColorChangeListener() {
			public void onColorChanged() {
				int	selectedIndex = elementList.getSelectionIndex() ;
				if ( selectedIndex < 0 )
					return ;
				setOwnedColor( selectedIndex, 2, backgroundSelDesigner ) ;
			}
		} ) ;

		// Fills the list and colors only after the three designers exist, because fillElementList
		// selects row 0 and updateColorEditors shows its colors in them at once.
		fillElementList() ;

		// Registered here and unregistered in dispose.
		SynchFont.getDefault().registerFontEditor(fontEditor);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,"com.prireren.axep.help.designer_pref_common_context"); //$NON-NLS-1$

		return container;
	}
	
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {

		// Tabs are created in the order common, layout, additional; the help switch below relies
		// on this for indexes 0, 1 and 2.
		tabFolder = new TabFolder(parent, SWT.NULL );
		tabFolder.setLayout(new TabFolderLayout());
		
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// On each tab switch, points the folder's help context at the one that tab's body uses.
		tabFolder.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				switch (tabFolder.getSelectionIndex()) {
					case 0 :
						PlatformUI.getWorkbench().getHelpSystem().setHelp(tabFolder,"com.prireren.axep.help.designer_pref_common_context"); //$NON-NLS-1$
						break;
					case 1 :
						PlatformUI.getWorkbench().getHelpSystem().setHelp(tabFolder,"com.prireren.axep.help.designer_pref_layout_context"); //$NON-NLS-1$
						break;
					case 2 :
						PlatformUI.getWorkbench().getHelpSystem().setHelp(tabFolder,"com.prireren.axep.help.designer_pref_additional_context"); //$NON-NLS-1$
						break;
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) { }
		});

		TabItem commonTab = new TabItem(tabFolder, SWT.NULL);
		commonTab.setText(Messages.getString("DesignerPreferencePage.Common")); //$NON-NLS-1$
		commonTab.setControl(createCommonTab(tabFolder));
		
		TabItem layoutTab = new TabItem(tabFolder, SWT.NULL);
		layoutTab.setText(Messages.getString("DesignerPreferencePage.Layout")); //$NON-NLS-1$
		layoutTab.setControl(createLayoutTab(tabFolder));

		TabItem additionalTab = new TabItem(tabFolder, SWT.NULL);
		additionalTab.setText(Messages.getString("DesignerPreferencePage.Additional" ) ); //$NON-NLS-1$
		additionalTab.setControl(createAdditionalTab(tabFolder));
		
		return tabFolder;
	}
	
	
	/**
	 * Shows the selected row's colors in the designers and hides each designer and label whose
	 * slot the row's flags exclude. Example: row 1 (flags 1) shows only the background designer,
	 * while row 0 (1|2 = 3) shows background and selected background.
	 */
	protected void updateColorEditors() {
		int selectedIndex = elementList.getSelectionIndex();
		// With no selection there is nothing to show, and the designers keep their previous
		// values.
		if( selectedIndex < 0 ) return;

		if ( (colorFlags[selectedIndex]	& FLAG_TEXT) != 0 ) {
			
			// Reads the RGB from the working copy, so a color chosen earlier for this row
			// reappears when the row is selected again.
			foregroundDesigner.setColorValue(colors[selectedIndex][0].getRGB());
			foregroundDesigner.getButton().setVisible(true);
			foregroundLabel.setVisible(true);
		} else {
			foregroundDesigner.getButton().setVisible(false);
			foregroundLabel.setVisible(false);
		}			

		if ( (colorFlags[selectedIndex]	& FLAG_BACKGROUND) != 0 )	{
			
			backgroundDesigner.setColorValue(colors[selectedIndex][1].getRGB());
			backgroundDesigner.getButton().setVisible(true);
			backgroundLabel.setVisible(true);
		} else {
			backgroundDesigner.getButton().setVisible(false);
			backgroundLabel.setVisible(false);
		}			

		if ( (colorFlags[selectedIndex]	& FLAG_BACKGROUND_SELECTED) != 0 ) {
			
			backgroundSelDesigner.setColorValue(colors[selectedIndex][2].getRGB());
			backgroundSelDesigner.getButton().setVisible(true);
			backgroundSelLabel.setVisible(true);
		}
		else {
			backgroundSelDesigner.getButton().setVisible(false);
			backgroundSelLabel.setVisible(false);
		}
	}
	
	/**
	 * Adds each element name at its own index and loads its three colors from
	 * ViewParametersResolver. These colors start unowned, so the page never disposes them. It then
	 * selects row 0 and shows its colors.
	 */
	protected void fillElementList() {
		int length = elementNames.length;
		for ( int i=0 ; i < length ; i++ ) {
			elementList.add(elementNames[i],  i );
			
			int colorId = colorIds[i];
			colors[i][0] = ViewParametersResolver.getTextColor(colorId) ; 
			colors[i][1] = ViewParametersResolver.getBackgroundColor(colorId) ; 
			colors[i][2] = ViewParametersResolver.getBackgroundColorSel(colorId) ; 
		}
		elementList.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateColorEditors();
			}
			public void widgetDefaultSelected(SelectionEvent e) { }
		} ) ;
		
		// select does not fire a selection event, so updateColorEditors is called directly.
		elementList.select(0);
		updateColorEditors();
	}

	/**
	 * Calls every registered listener in registration order. A listener must not add or remove
	 * listeners from its callback, since the Vector iterator would then throw
	 * ConcurrentModificationException.
	 */
	public static void notifyListeners(){
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((IPreferencesChangeListener) it.next()).onPreferencesChange();
	}
	
	/**
	 * @see IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// Writes colors only for the slots a row's flags allow. The key is the component id from
		// ColorComponentConstants.m_ids, then @, then textcolor, backgroundcolor or
		// backgroundselcolor; the value is the integer from Utils.getIntFromColor.
		int	length = colorIds.length;
		for ( int	i=0 ; i < length ; i++ ){
			if ( (colorFlags[i] & FLAG_TEXT) != 0 ) {
				String	key = ColorComponentConstants.m_ids[colorIds[i]] + "@" + "textcolor";  //$NON-NLS-1$ //$NON-NLS-2$
				DesignerPlugin.getDefault().getPreferenceStore().setValue(key,  Utils.getIntFromColor(colors[i][0]) ) ; 
			}
			if ( (colorFlags[i] & FLAG_BACKGROUND) != 0 ) {
				String	key = ColorComponentConstants.m_ids[colorIds[i]] + "@" + "backgroundcolor";  //$NON-NLS-1$ //$NON-NLS-2$
				DesignerPlugin.getDefault().getPreferenceStore().setValue(key,  Utils.getIntFromColor(colors[i][1])) ; 
			}
			if ( (colorFlags[i] & FLAG_BACKGROUND_SELECTED) != 0 ) {
				String	key = ColorComponentConstants.m_ids[colorIds[i]] + "@" + "backgroundselcolor";  //$NON-NLS-1$ //$NON-NLS-2$
				DesignerPlugin.getDefault().getPreferenceStore().setValue(key,  Utils.getIntFromColor(colors[i][2])) ;
			}		
		}
    	
		// The font is written to the store before SynchFont is asked to apply the font from the
		// store.
		fontEditor.store();
		SynchFont.getDefault().setNewFontFromStore(); 
		
		// Stores the four size limits and the two gaps as the sliders' raw integer positions.
		DesignerPlugin.getDefault().getPreferenceStore().setValue(
				"DESIGNER_MINIMAL_WIDTH", minWidthScale.getSelection() //$NON-NLS-1$
		) ;
		DesignerPlugin.getDefault().getPreferenceStore().setValue( 
				"DESIGNER_MAXIMAL_WIDTH", maxWidthScale.getSelection() //$NON-NLS-1$
		) ;
		
		DesignerPlugin.getDefault().getPreferenceStore().setValue( 
								"DESIGNER_MINIMAL_HEIGHT", minHeightScale.getSelection() //$NON-NLS-1$
		) ;
		DesignerPlugin.getDefault().getPreferenceStore().setValue( 
				"DESIGNER_MAXIMAL_HEIGHT", maxHeightScale.getSelection() //$NON-NLS-1$
		) ;

		DesignerPlugin.getDefault().getPreferenceStore().setValue("DESIGNER_GAP_MODEL", horizontalGapScale.getSelection()); //$NON-NLS-1$
		DesignerPlugin.getDefault().getPreferenceStore().setValue( "DESIGNER_GAP_VERTICAL", verticalGapScale.getSelection() ); //$NON-NLS-1$

		// Icon and type-display settings are stored last, before the listeners run.
		storeTypeSettings() ;

		// Listeners are notified only after every key is written, so they see the complete new
		// state.
		notifyListeners();
		return super.performOk();
	}

	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Resets each row to the built-in colors in ColorComponentConstants.m_colors. Owned colors
		// are released first, and the replacements are not marked owned, so the page will not
		// dispose them.
		int	length = colorIds.length;
		for ( int	i=0 ; i < length ; i++ ){
			releaseColor( i, 0 ) ;
			releaseColor( i, 1 ) ;
			releaseColor( i, 2 ) ;
			colors[i][0] = ColorComponentConstants.m_colors[colorIds[i]][0] ;
			colors[i][1] =	ColorComponentConstants.m_colors[colorIds[i]][1] ;
			colors[i][2] =	ColorComponentConstants.m_colors[colorIds[i]][2] ; 
		}

		// Resets the font editor to its default; as with the other resets, this only changes
		// widgets until performOk stores them.
		fontEditor.loadDefault();
		// Refreshes the designers for the selected row from the reset colors.
		updateColorEditors();

		// Default sizes come from constants on ViewParametersResolver. setSelection does not fire
		// the min/max listeners, so no clamping runs here.
		minWidthScale.setSelection( ViewParametersResolver.MINIMAL_WIDTH ) ;
		maxWidthScale.setSelection( ViewParametersResolver.MAXIMAL_WIDTH ) ;
		minHeightScale.setSelection( ViewParametersResolver.MINIMAL_HEIGHT ) ;
		maxHeightScale.setSelection( ViewParametersResolver.MAXIMAL_HEIGHT ) ;

		horizontalGapScale.setSelection( ViewParametersResolver.GAP_MODEL ) ;
		verticalGapScale.setSelection( ViewParametersResolver.GAP_VERTICAL ) ;

		resetToDefaults();

		super.performDefaults();
	}

	/**
	 * Unregisters the font editor and releases every owned color slot; colors taken from shared
	 * tables are untouched.
	 */
	public void dispose() {
		SynchFont.getDefault().unregisterFontEditor(fontEditor);
		for ( int i = 0 ; i < colors.length ; i++ )
			for ( int j = 0 ; j < 3 ; j++ )
				releaseColor( i, j ) ;
		super.dispose();
	}
}
