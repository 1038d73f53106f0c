/*
 * Adds no behavior of its own; everything is inherited from ContentAssistantProxy.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.eclipse.xmleditor.codeassist.internal.ContentAssistantProxy;

public class XmlContentAssistant extends ContentAssistantProxy {

    public XmlContentAssistant() {
    }
}
