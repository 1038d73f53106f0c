/*
 * Reads the code assist keys from a preference store and applies them to a JFace content
 * assistant: configure sets all of them, while changeConfiguration sets only the one named by a
 * change event. Colors go through the text tools' color manager and are skipped when there are no
 * tools. Trigger characters reach only AbstractXmlCompletionProcessor instances, those of the
 * default partition and of the __xml_tag partition.
 */
package com.prireren.eclipse.xmleditor.preferences;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.codeassist.AbstractXmlCompletionProcessor;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;

/**
 * Applies the code assist settings of the XML editor preference page to a content assistant.
 */
public class ContentAssistPreference {

	/**
	 * Store keys; changeConfiguration compares the changed property name against them.
	 */
	private static final String AUTOACTIVATION = "content_assist_autoactivation";
	private static final String AUTOACTIVATION_DELAY = "content_assist_autoactivation_delay";
	private static final String AUTOINSERT = "content_assist_autoinsert";
	private static final String PROPOSALS_BACKGROUND = "content_assist_proposals_background";
	private static final String PROPOSALS_FOREGROUND = "content_assist_proposals_foreground";
	/** triggers of the tag partition */
	private static final String AUTOACTIVATION_TRIGGERS_TAG = "content_assist_autoactivation_triggers_java";
	/** triggers of the default (text) partition */
	private static final String AUTOACTIVATION_TRIGGERS_TEXT = "content_assist_autoactivation_triggers_javadoc";

	/**
	 * Static methods only; not instantiated.
	 */
	private ContentAssistPreference() {
	}

	/**
	 * Configures the assistant with the plug-in's colors.
	 */
	public static void configure(ContentAssistant assistant, IPreferenceStore store) {
		// Uses the text tools of the plug-in instance.
		configure(assistant, store, XmlPlugin.getDefault().getXmlTextTools());
	}

	public static void configure(ContentAssistant assistant, IPreferenceStore store, XmlTextTools textTools) {
		assistant.enableAutoActivation(store.getBoolean(AUTOACTIVATION));
		assistant.setAutoActivationDelay(store.getInt(AUTOACTIVATION_DELAY));
		assistant.enableAutoInsert(store.getBoolean(AUTOINSERT));
		// Colors and triggers are set after the auto activation and insert flags.
		configureColors(assistant, store, textTools);
		configureTriggers(assistant, store);
	}

	/**
	 * Applies one changed code assist preference.
	 */
	public static void changeConfiguration(ContentAssistant assistant, IPreferenceStore store, PropertyChangeEvent event) {
		// A property that matches none of the keys is ignored.
		String p = event.getProperty();
		if (AUTOACTIVATION.equals(p)) {
			assistant.enableAutoActivation(store.getBoolean(AUTOACTIVATION));
		} else if (AUTOACTIVATION_DELAY.equals(p)) {
			assistant.setAutoActivationDelay(store.getInt(AUTOACTIVATION_DELAY));
		} else if (AUTOINSERT.equals(p)) {
			assistant.enableAutoInsert(store.getBoolean(AUTOINSERT));
		} else if (PROPOSALS_BACKGROUND.equals(p) || PROPOSALS_FOREGROUND.equals(p)) {
			// A change of either color reapplies both, always with the plug-in's text tools, even
			// if configure was given other tools.
			configureColors(assistant, store, XmlPlugin.getDefault().getXmlTextTools());
		} else if (AUTOACTIVATION_TRIGGERS_TAG.equals(p) || AUTOACTIVATION_TRIGGERS_TEXT.equals(p)) {
			configureTriggers(assistant, store);
		}
	}

	private static void configureColors(ContentAssistant assistant, IPreferenceStore store, XmlTextTools textTools) {
		// Without text tools there is no color manager, so the current colors are left as they
		// are.
		if (textTools == null)
			return;
		RGB background = PreferenceConverter.getColor(store, PROPOSALS_BACKGROUND);
		// The color manager turns the stored RGB into a Color for the proposal selector.
		assistant.setProposalSelectorBackground(textTools.getColorManager().getColor(background));
		RGB foreground = PreferenceConverter.getColor(store, PROPOSALS_FOREGROUND);
		assistant.setProposalSelectorForeground(textTools.getColorManager().getColor(foreground));
	}

	private static void configureTriggers(ContentAssistant assistant, IPreferenceStore store) {
		// Each partition's processor gets its own trigger string from the store.
		setTriggers(assistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE), store.getString(AUTOACTIVATION_TRIGGERS_TEXT));
		setTriggers(assistant.getContentAssistProcessor("__xml_tag"), store.getString(AUTOACTIVATION_TRIGGERS_TAG));
	}

	private static void setTriggers(IContentAssistProcessor processor, String triggers) {
		// A processor of another type, a missing processor or a null string is skipped; an empty
		// string gives an empty character array.
		if (processor instanceof AbstractXmlCompletionProcessor && triggers != null)
			((AbstractXmlCompletionProcessor) processor).setCompletionProposalAutoActivationCharacters(triggers.toCharArray());
	}
}
