package com.prireren.eclipse.xmleditor.codeassist.internal;

import org.eclipse.jface.text.contentassist.ContentAssistant;

/**
 * The content assistant of the XML editor: the JFace content assistant, configured by the
 * source viewer configuration and ContentAssistPreference.
 */
public class ContentAssistantProxy extends ContentAssistant {

    public ContentAssistantProxy() {
        super();
    }
}
