/*
 * Keeps the designer font entry in the JFace font registry and the "designer@font" preference in
 * step. Once setSynch supplies the store, it listens to the registry. When the designer font
 * differs from the text font, it saves that font to the store, tells the preference listeners, and
 * reloads registered editors; otherwise it pushes the stored font into the registry. A propagating
 * flag stops the registry update made during a sync from starting another sync.
 */
package com.prireren.eclipse.xsd.designer.preferences;

import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.FontData;

public class SynchFont implements IPropertyChangeListener
{
	public final static String			FONT_DESIGNER_ID	= "com.prireren.eclipse.xsd.designer.textfont";
	private static 	SynchFont 		instance 			= null;
	private 	Vector 				editors 			= new Vector();
	private 	IPreferenceStore 	preferenceStore 	= null;
	private		boolean 			propagating 		= false;

	/**
	 * Created lazily, so every caller shares one editor list and one store.
	 */
	public static SynchFont getDefault()
	{
		if(instance == null)
			instance = new SynchFont();
		return instance;
	}

	public void setSynch(IPreferenceStore ps)
	{
		preferenceStore = ps;
		JFaceResources.getFontRegistry().addListener(this);
		synchronize();
	}

	protected void synchronize()
	{
		FontData[] fonts = JFaceResources.getFontRegistry().getFontData(FONT_DESIGNER_ID);
		FontData[] defFont = JFaceResources.getDefaultFont().getFontData();
		// Only the first FontData of each font takes part in the comparison.
		if(!JFaceResources.getTextFont().getFontData()[0].equals(fonts[0]))
		{
			FontData[] prevFont = PreferenceConverter.getFontDataArray(preferenceStore, "designer@font");
			PreferenceConverter.setValue(preferenceStore, "designer@font", fonts);
			DesignerPreferencePage.notifyListeners();
			for(Enumeration e = editors.elements(); e.hasMoreElements(); )
			{
				TextFontFieldEditor tfe = (TextFontFieldEditor)e.nextElement();
				// Editors that report themselves invalid are skipped rather than reloaded.
				if(!tfe.isValid())
					continue;
				tfe.load();
			}
		}
		else
		{
			setNewFontFromStore();
		}
	}

	public void registerFontEditor(TextFontFieldEditor tffe)
	{
		// Removing first keeps an editor from being listed twice when it registers again.
		unregisterFontEditor(tffe);
		editors.addElement(tffe);
	}

	public void unregisterFontEditor(TextFontFieldEditor tffe)
	{
		editors.removeElement(tffe);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if(event.getProperty().equals(FONT_DESIGNER_ID))
		{
			// setNewFontFromStore writes to the registry, which fires this listener again for the
			// same key; the flag makes that nested call return at once.
			if(propagating)
				return;
			propagating = true;
			synchronize();
			propagating = false;
		}
	}

	public void setNewFontFromStore()
	{
		FontData[] fonts = PreferenceConverter.getFontDataArray(preferenceStore, "designer@font");
		JFaceResources.getFontRegistry().put(FONT_DESIGNER_ID, fonts);
	}
}
