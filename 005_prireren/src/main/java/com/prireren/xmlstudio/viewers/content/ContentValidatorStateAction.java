/*
 * Checks a node's text against the node's simple schema type and shows the result on a toolbar
 * action's icon and tooltip. setValidationNode or setContentNode builds an XSDSimpleTypeValidator
 * and a type label for a node, using the parent in place of a text node. validateContent then
 * stores the validator's message and redraws. The constructor disables the action, so it works as
 * a status indicator.
 */
package com.prireren.xmlstudio.viewers.content;

import com.prireren.eclipse.dom.validators.XSDSimpleTypeValidator;
import com.prireren.xmlstudio.xml.schema.SchemaComponentLabelProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;

/**
 * Action to handle content validation for some supported node types.
 * This do not trigger validation in workbench, it is just content check tool.
 */
public class ContentValidatorStateAction extends Action {
    private XSDSimpleTypeValidator validator;
    private Node validationNode;
    /**
     * Null means no error or no validator. A non-null value is shown in the tooltip with the error
     * icon.
     */
    private String errorMessage;
    /**
     * Type label, prefixed with "class: " when a class label exists.
     */
    private String labelText;

    public ContentValidatorStateAction() {
        setEnabled(false);
        setValidationNode(null);
    }

    public void setValidationNode(Node validationNode) {
        updateValidator(validationNode);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The tooltip is the label, then a newline, then any error. The same icon is used for the
     * disabled state, since the action is disabled.
     */
    protected void refreshAction() {
        ImageDescriptor img = null;

        StringBuffer tip = new StringBuffer();
        if (labelText != null) {
            tip.append(labelText);
        }
        if (errorMessage != null) {
            if (tip.length() > 0) {
                tip.append("\n");
            }
            tip.append(errorMessage);
            img = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
        } else {
            img = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        }
        setDisabledImageDescriptor(img);
        setImageDescriptor(img);

        setToolTipText(tip.toString());
    }


    /**
     * With no validator the error is cleared. Otherwise the result of isValid is kept as the
     * message, and a null result shows the info icon.
     */
    public void validateContent(String content) {
        if (validator == null) {
            errorMessage = null;
            refreshAction();
            return;
        }
        errorMessage = validator.isValid(content);
        refreshAction();
    }

    /**
     * Text nodes are mapped to their parent; any other node, or null, is used as it is.
     */
    public void setContentNode(Node node) {
        if (node == null) {
            setValidationNode(node);
            return;
        }
        switch (node.getNodeType()) {
            case Node.TEXT_NODE:
                setValidationNode(node.getParentNode());
                break;
            default:
                setValidationNode(node);
        }
    }


    /**
     * A class label C and a label L give the tooltip label "C: L". If building the validator or a
     * label throws, both are dropped, so later checks report nothing. In every case the finally
     * block clears the error and redraws.
     */
    protected void updateValidator(Node validationNode) {
        if (validationNode != null && validationNode.getNodeType() == Node.TEXT_NODE) {
            validationNode = validationNode.getParentNode();
        }
        try {
            validator = new XSDSimpleTypeValidator(validationNode);
            String classLabel = SchemaComponentLabelProvider.getDefault().getNodeTypeDefinitionClassLabel(validationNode);
            labelText = SchemaComponentLabelProvider.getDefault().getNodeTypeDefinitionLabel(validationNode);
            labelText = classLabel == null ? labelText : classLabel + ": " + labelText;
        } catch (Exception e) {
            labelText = null;
            validator = null;
        } finally {
            errorMessage = null;
            refreshAction();
        }
    }

}
