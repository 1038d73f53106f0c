/*
 * Keeps the XML editor's text font in sync in both directions between the JFace font registry and
 * a proxy preference, and pushes validator preference changes into the JAXP module registry.
 * install seeds the proxy's default from the registered font, applies the stored validator
 * settings, then registers one listener on both the font registry and the plugin preference store.
 * uninstall removes that listener from both. Every validator update also re-runs the active
 * editor's action bar contributor so its toolbar reflects the new validator.
 */
package com.prireren.eclipse.xmleditor;

import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.JAXPModulesRegistry;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.IEditorPart;

/**
 * Keeps the XML editor font and the XML validator in sync with the preferences.
 */
class PropertyChangeDispatcher {

    /**
     * Stays null until install runs; uninstall treats null as "never installed" and returns
     * without touching either source.
     */
    private IPropertyChangeListener listener;

    void install() {

        // The proxy preference's default becomes the font currently registered under the editor
        // font key.
        FontData[] data = JFaceResources.getFontRegistry().get("com.prireren.xml.editor.textfont").getFontData();
        PreferenceConverter.setDefault(XmlPlugin.getDefault().getPreferenceStore(), "com.prireren.xml.editor.textfont.proxy", data);

        // update XML Parser Validator
        String name = XmlPlugin.getDefault().getPreferenceStore().getString("com.prireren.xmleditor.validaor.external.name");
        boolean override = XmlPlugin.getDefault().getPreferenceStore().getBoolean("com.prireren.xmleditor.validaor.override");
        // Applies the stored validator settings once at install, before any change event can
        // arrive.
        updateValidator(name, override);

        listener = new IPropertyChangeListener() {

            // Set only while this listener writes the proxy preference itself, so the proxy event
            // that write produces is ignored instead of being pushed back into the registry.
            private boolean updatingFont;

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
             */
            public void propertyChange(PropertyChangeEvent event) {

                // Other changes than font
                if ("com.prireren.xmleditor.validaor.external.name".equals(event.getProperty())) {
                    // update XML Parser Validator
                    boolean overrideProperty = XmlPlugin.getDefault().getPreferenceStore().getBoolean("com.prireren.xmleditor.validaor.override");
                    // Only the name changed, so the name comes from the event and the override
                    // flag is re-read from the store.
                    updateValidator((String) event.getNewValue(), overrideProperty);
                    return;
                }

                // Same pairing in reverse: the override comes from the event and the name from the
                // store.
                if ("com.prireren.xmleditor.validaor.override".equals(event.getProperty())) {
                    // update XML Parser Validator
                    String nameProperty = XmlPlugin.getDefault().getPreferenceStore().getString("com.prireren.xmleditor.validaor.external.name");
                    updateValidator(nameProperty, toBoolean(event));
                    return;
                }

                // font
                if (!updatingFont && "com.prireren.xml.editor.textfont.proxy".equals(event.getProperty())) {

                    // Trace: a proxy change puts the font into the registry, which fires a
                    // textfont event on this same listener. That event writes the proxy again, and
                    // the updatingFont flag stops the loop there.
                    FontData[] data = PreferenceConverter.getFontDataArray(XmlPlugin.getDefault().getPreferenceStore(), "com.prireren.xml.editor.textfont.proxy");
                    JFaceResources.getFontRegistry().put("com.prireren.xml.editor.textfont", data);

                    return;
                }

                // Reached for registry font changes, including the one caused by the proxy branch
                // above. The font is copied into the JFace text font preference and into the
                // proxy.
                if ("com.prireren.xml.editor.textfont".equals(event.getProperty())) {
                    try {
                        FontData[] data = JFaceResources.getFontRegistry().get("com.prireren.xml.editor.textfont").getFontData();

                        // guards against handling the proxy change caused below
                        updatingFont = true;

                        PreferenceConverter.setValue(XmlPlugin.getDefault().getPreferenceStore(), JFaceResources.TEXT_FONT, data);
                        PreferenceConverter.setValue(XmlPlugin.getDefault().getPreferenceStore(), "com.prireren.xml.editor.textfont.proxy", data);
                    } catch (Exception ex) {
                        // Failures are logged, not rethrown, so the registry or store that fired
                        // the event is not disturbed.
                        EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
                    } finally {

                        // The reset sits in finally; if it were skipped after an exception, every
                        // later proxy change would be ignored.
                        updatingFont = false;
                    }
                }
            }
        };

        // One instance is registered on both sources, which is why propertyChange dispatches on
        // the property name.
        JFaceResources.getFontRegistry().addListener(listener);

        XmlPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(listener);
    }

    protected void uninstall() {
        if (listener == null) {
            return;
        }
        JFaceResources.getFontRegistry().removeListener(listener);
        XmlPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(listener);
    }

    protected void updateValidator(String name, boolean override) {

        // Returns whether the named factory was installed. When it was not, the name preference is
        // reset to its default and the factory is updated again with override forced to true.
        boolean installed = JAXPModulesRegistry.getInstance().updateBundleFactory(name, "text/xml", override);
        if (!installed) {
            // return plugin preference configuration to default
            XmlPlugin.getDefault().getPluginPreferences().setToDefault("com.prireren.xmleditor.validaor.external.name");
            // update service
            JAXPModulesRegistry.getInstance().updateBundleFactory(name, "text/xml", true);
        }

        // update validator action
        IEditorPart editor = XmlIDEUtils.getActiveEditor();
        // No active editor or no contributor means there is no toolbar to refresh.
        if (editor != null && editor.getEditorSite().getActionBarContributor() != null) {
            // update toolbar
            editor.getEditorSite().getActionBarContributor().setActiveEditor(editor);
        }
    }

    private boolean toBoolean(PropertyChangeEvent event) {
        return ObjectHelper.convertToBoolean(event.getNewValue(), false);
    }

    @SuppressWarnings("unused")
	protected void configure(IPreferenceStore store, IXmlProcessorConfiguration config) {
    }

}
