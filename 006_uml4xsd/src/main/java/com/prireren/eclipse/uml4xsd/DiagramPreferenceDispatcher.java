/*
 * Keeps the static diagram settings in DiagramConstants and LayoutManagerRegistry in step with the
 * plugin preference store. install reads each stored value once and registers an inner store
 * listener. From then on, each store change is first applied to those static fields by
 * applyPreference and then forwarded to the listeners registered on this dispatcher, so they see
 * the new values already in place. unistall detaches the inner listener, after which the static
 * fields keep their last values.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.layout.LayoutManagerRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class DiagramPreferenceDispatcher {

	/**
	 * Listeners added through addPropertyChangeListener, held as IPropertyChangeListener objects
	 * and notified in the order they were added.
	 */
	private List listeners = new ArrayList();

	/**
	 * Each getColor, getFontData, getString and getBoolean call returns the stored value or the
	 * store default, so the defaults must already be set when this runs; the plugin's start method
	 * seeds them first.
	 */
	public void install() {
		IPreferenceStore prefs = Uml4XsdPlugin.getDefault().getPreferenceStore();
				
		prefs.addPropertyChangeListener(propertyChangeListener);

		DiagramConstants.DIAGRAM_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.diag"));
		DiagramConstants.TEXT_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.text"));
		DiagramConstants.FIGURE_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.fig"));
		DiagramConstants.BORDER_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.border"));
		DiagramConstants.CONNECTION_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.con") );
		// The connection label colour has no key of its own and takes the same ".con" value as the
		// connection colour; the ".con" branch of applyPreference also updates both.
		DiagramConstants.CONNECTION_LABEL_COLOR=new Color(null,PreferenceConverter.getColor(prefs,"com.prireren.eclipse.uml4xsd.colors.lists.item.con") );

		DiagramConstants.DEFAULT_FONT=new Font(null,PreferenceConverter.getFontData(prefs,"com.prireren.eclipse.uml4xsd.font"));		
		// A missing or unknown style key maps to the full element form through getStyleID.
		DiagramConstants.DEFAULT_ELEMENT_STYLE= UIUtils.getStyleID(prefs.getString("com.prireren.eclipse.uml4xsd.style"));
		// This key has no plugin prefix, and applyPreference matches it exactly as written here.
		DiagramConstants.USE_SHOW_ELEMENT_ICONS= prefs.getBoolean("diagram.check.show.icons");
				
		LayoutManagerRegistry.DEFAULT_LAYOUT = prefs.getString("com.prireren.eclipse.uml4xsd.layout");
	}

	/**
	 * Only the store listener is removed; listeners registered on this dispatcher stay in the list
	 * but receive no more events.
	 */
	public void unistall() {
		Uml4XsdPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Matches the property name against the keys read by install, builds a new value for the
	 * matching field and returns; unknown names are ignored, and a null new value leaves every
	 * field unchanged.
	 */
	protected void applyPreference(PropertyChangeEvent event) {
		String name = event.getProperty();
		Object value = event.getNewValue();
		if (event.getNewValue() == null || value == null)
			return;

		// The font value may arrive as a String, a single FontData or a FontData[]; the checks
		// below convert each form to FontData[] in turn, so a String falls through to the array
		// check, and any other type returns without change.
		if ("com.prireren.eclipse.uml4xsd.font".equals(name)) {
		    FontData[] data=null;
		    if (value instanceof String ) {
				data= PreferenceConverter.readFontData((String) value );
				value=data;
		    }
		    if (value instanceof FontData ) {		        
				data= new FontData[] { (FontData)value };
				value=data;
		    }
		    if (!(value instanceof FontData[]))
		        return;
			// The previous font is disposed only after its replacement has been assigned to
			// DEFAULT_FONT.
			Font oldFont = DiagramConstants.DEFAULT_FONT;
			DiagramConstants.DEFAULT_FONT=new Font(null,(FontData[]) value);
			if (oldFont != null)
				oldFont.dispose();
			return;
		}
		if ("com.prireren.eclipse.uml4xsd.colors.lists.item.diag".equals(name)) {
			// The value is cast to String and parsed in the StringConverter "r,g,b" form, so
			// "255,0,0" gives RGB(255,0,0); a string that cannot be parsed yields the null default
			// passed here.
			RGB rgb = StringConverter.asRGB((String) value, null);
			DiagramConstants.DIAGRAM_COLOR=new Color(null,rgb);
			return;
		}		
		if ("com.prireren.eclipse.uml4xsd.colors.lists.item.text".equals(name)) {
			RGB rgb = StringConverter.asRGB((String) value, null);
			DiagramConstants.TEXT_COLOR=new Color(null,rgb);
			return;
		}
		if ("com.prireren.eclipse.uml4xsd.colors.lists.item.con".equals(name)) {
			RGB rgb = StringConverter.asRGB((String) value, null);
			DiagramConstants.CONNECTION_COLOR=new Color(null,rgb);
			// Both fields get separate Color objects built from the same RGB.
			DiagramConstants.CONNECTION_LABEL_COLOR=new Color(null,rgb);
			return;
		}

		if ("com.prireren.eclipse.uml4xsd.colors.lists.item.border".equals(name)) {
			RGB rgb = StringConverter.asRGB((String) value, null);
			DiagramConstants.BORDER_COLOR=new Color(null,rgb);
			return;
		}
		if ("com.prireren.eclipse.uml4xsd.colors.lists.item.fig".equals(name)) {
			RGB rgb = StringConverter.asRGB((String) value, null);
			DiagramConstants.FIGURE_COLOR=new Color(null,rgb);
			return;
		}
		if ("com.prireren.eclipse.uml4xsd.style".equals(name)) {
			DiagramConstants.DEFAULT_ELEMENT_STYLE= UIUtils.getStyleID((String) value);
			return;
		}
		if ("com.prireren.eclipse.uml4xsd.layout".equals(name)) {
			LayoutManagerRegistry.DEFAULT_LAYOUT = (String) value;
			return;
		}
		if ("diagram.check.show.icons".equals(name)) {
			// Parsed from the value's string form, so Boolean.TRUE or "true" in any case gives
			// true and anything else gives false.
			DiagramConstants.USE_SHOW_ELEMENT_ICONS = new Boolean(value.toString()).booleanValue();
			return;
		}
	}

	/**
	 * The order matters: the static fields are updated before the dispatcher's own listeners are
	 * called, so those listeners can read the new DiagramConstants values.
	 */
	private IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			applyPreference(event);
			notifyListeners(event);
		}
	};

	/**
	 * Registers the given listener with the list of listeners.
	 * 
	 * @param listener
	 *            the listener to register
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// Duplicates are detected with equals, so a listener added twice is notified once.
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	/**
	 * Deregisters a property change listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		// A null listener is ignored.
		if (listener == null)
			return;
		listeners.remove(listener);
	}

	/**
	 * Notifies listeners about a property change event.
	 * 
	 * @param event
	 *            event to send to listeners
	 */
	protected void notifyListeners(PropertyChangeEvent event) {
		// The size is read on each pass, so a listener added during notification is also reached
		// in the same round.
		for (int i = 0; i < listeners.size(); i++) {
			((IPropertyChangeListener) listeners.get(i)).propertyChange(event);
		}
	}
}
