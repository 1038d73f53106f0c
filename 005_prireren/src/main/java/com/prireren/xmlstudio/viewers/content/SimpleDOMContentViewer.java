/*
 * Concrete content viewer that installs a fresh Document and the validation listener when it is
 * built. It always enables the node-type combo, lists only simple-content node types and keeps the
 * value list inactive. The value list and validator are set up only through
 * installContentValidatorNode.
 */
package com.prireren.xmlstudio.viewers.content;

import com.prireren.eclipse.models.dom.DOMModelTypesProvider;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

public class SimpleDOMContentViewer extends AbstractContentNodeViewer {


    public SimpleDOMContentViewer(Composite parent, int styles) {
        super(parent, styles);
        // Runs after the base constructor so the viewer already exists when the document is set.
        initViewer();
    }

    public SimpleDOMContentViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler ovRuler, boolean showAnnotationsOverview, int styles) {
        super(parent, ruler, ovRuler, showAnnotationsOverview, styles);
        initViewer();
    }


    protected void initViewer() {
        setDocument(new Document());
        attachValidationListener(true);
    }

    protected boolean isControlEnabled(String controlId) {
        return NODE_CLASS_ID.equals(controlId) ? true : super.isControlEnabled(controlId);
    }

    protected Object getNodeTypesInput() {
        return DOMModelTypesProvider.SIMPLE_CONTENT_NODES_LIST;
    }

    /**
     * Empty override, so setXMLInput and clearContent leave the value list and validator as they
     * are.
     */
    protected void updateValueList(Node currentNode) {
        // Hide value list for base viewer
    }

    /**
     * Calls the base implementation directly, bypassing the empty override, to load the value list
     * and aim the validator at the node. A null node clears both.
     */
    public void installContentValidatorNode(Node node) {
        super.updateValueList(node);
    }
}
