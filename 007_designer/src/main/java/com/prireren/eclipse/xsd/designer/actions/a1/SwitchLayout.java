/*
 * Toolbar action that writes a layout preference and then refreshes its own icon. The constructor
 * sets the id, label and tooltip and picks the starting icon. Each run stores a value chosen from
 * the current layout, notifies the preference page listeners, and picks the icon again.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.preferences.DesignerPreferencePage;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

public class SwitchLayout extends Action {
	public static final ImageDescriptor IMAGE_SWITCH_A;
	public static final ImageDescriptor IMAGE_SWITCH_B;
	public static final ImageDescriptor IMAGE_SWITCH_A_GRAY;
	public static final ImageDescriptor IMAGE_SWITCH_B_GRAY;

    static {
        IMAGE_SWITCH_A = Images.getImageDescriptor("layout_a.gif"); 
        IMAGE_SWITCH_B = Images.getImageDescriptor("layout_b.gif");
        IMAGE_SWITCH_A_GRAY = Images.getImageDescriptor("dark/layout_a.gif");
        IMAGE_SWITCH_B_GRAY = Images.getImageDescriptor("dark/layout_b.gif");
    }

	public static final String ID = "SwitchLayout.action";

	public SwitchLayout() {
		super();
        setId (ID);
        setText (Messages.getString ("switch.layout.label"));
        setToolTipText (Messages.getString ("switch.layout.tooltip"));		
        updateImages();
    }

	/**
	 * Picks the A icon pair when the resolver reports a horizontal layout and the B pair
	 * otherwise, using the dark variant of that pair as the disabled image.
	 */
	protected void updateImages() {
		if (ViewParametersResolver.getHorisontalLayout()) {
			setImageDescriptor(IMAGE_SWITCH_A);
			setDisabledImageDescriptor(IMAGE_SWITCH_A_GRAY);
		} else {
			setImageDescriptor(IMAGE_SWITCH_B);
			setDisabledImageDescriptor(IMAGE_SWITCH_B_GRAY);
		}
	}
	
	public void run() {
		boolean horizontal = ViewParametersResolver.getHorisontalLayout();
		DesignerPlugin plugin = DesignerPlugin.getDefault();
		IPreferenceStore store = plugin.getPreferenceStore();
		store.setValue("DESIGNER_HOR_LAYOUT", horizontal ? 1 : 2);
		DesignerPreferencePage.notifyListeners();
		// Runs after the store write and the notification, so the icon follows the layout as the
		// resolver reports it after this run.
		updateImages();
	}
}
