/*
 * Turns each node of the WSDL tree into display text by testing its runtime type in a fixed order.
 * Named nodes show their own name or the local part of their qualified name. Inputs and outputs
 * show the name of their message, and parts show their name joined to their type. Any other value
 * falls back to its string form.
 */
package com.prireren.xmlstudio.ws.core;

import com.ibm.wsdl.BindingInputImpl;
import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.BindingOutputImpl;
import com.ibm.wsdl.PortImpl;
import com.ibm.wsdl.ServiceImpl;

import javax.wsdl.Input;
import javax.wsdl.Output;
import javax.wsdl.Part;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for WSDL tree viewer.
 */
//$codepro.audit.disable
public class WSDLLabelProvider extends LabelProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (element instanceof ServiceImpl) {
            return ((ServiceImpl) element).getQName().getLocalPart();
        } else if (element instanceof PortImpl) {
            return ((PortImpl) element).getName();
        } else if (element instanceof BindingOperationImpl) {
            return ((BindingOperationImpl) element).getName();
        } else if (element instanceof BindingInputImpl) {
            return ((BindingInputImpl) element).getName();
        } else if (element instanceof BindingOutputImpl) {
            return ((BindingOutputImpl) element).getName();
        } else if (element instanceof Input) {
            // An input or output is labelled by its message's local name, not by its own name,
            // which is often absent.
            return ((Input) element).getMessage().getQName().getLocalPart();
        } else if (element instanceof Output) {
            return ((Output) element).getMessage().getQName().getLocalPart();
        } else if (element instanceof Part) {
            Part part = (Part) element;
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(part.getName());
            strBuff.append(":"); //$NON-NLS-1$
            // A part declared with a type shows that type's local name, otherwise its element's
            // local name. For example, part "id" of type xsd:int gives "id:int".
            strBuff.append(((part.getTypeName() != null) ? part.getTypeName()
                    .getLocalPart() : part.getElementName().getLocalPart()));
            return new String(strBuff.toString());
        }

        // A null element gives the fixed text "error". Any other unmatched element shows its
        // toString().
        return (element == null) ? "error" : element.toString(); //$NON-NLS-1$
    }
}
