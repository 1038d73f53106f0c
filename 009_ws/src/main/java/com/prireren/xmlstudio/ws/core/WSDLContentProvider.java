/*
 * Builds the child lists of a WSDL tree, going from a definition's services to their ports, the
 * operations of each port's binding, each operation's input and output, and the parts of their
 * messages. Each element's level is picked by testing its runtime type in a fixed order. Anything
 * matching none of these types is passed to the workbench provider.
 */
package com.prireren.xmlstudio.ws.core;

import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.PortImpl;
import com.ibm.wsdl.ServiceImpl;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Content provider for Wsdl tree viewer.
 */
//$codepro.audit.disable
public class WSDLContentProvider extends WorkbenchContentProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object element) {
        if (element instanceof Definition) {
            // Services come out in the iteration order of the definition's service map.
            return ((Definition) element).getServices().values().toArray();
        } else if (element instanceof ServiceImpl) {
            return ((ServiceImpl) element).getPorts().values().toArray();
        } else if (element instanceof PortImpl) {
            // The binding is not a tree level of its own, so a port's children are its binding's
            // operations directly.
            return ((PortImpl) element)
                    .getBinding()
                    .getBindingOperations()
                    .toArray();
        } else if (element instanceof BindingOperationImpl) {
            // The abstract operation behind the binding operation supplies the children, so they
            // are the operation's own input and output, not the binding's.
            Operation operation = ((BindingOperationImpl) element)
                    .getOperation();
            // The children are input then output. Either one is left out when the operation does
            // not declare it.
            List<Object> children = new ArrayList<Object>(2);
            if (operation.getInput() != null) {
                children.add(operation.getInput());
            }
            if (operation.getOutput() != null) {
                children.add(operation.getOutput());
            }
            return children.toArray();
        } else if (element instanceof Input) {
            // Parts are read from the referenced message, so an input and an output that share one
            // message show the same parts.
            return ((Input) element).getMessage().getParts().values().toArray();
        } else if (element instanceof Output) {
            return ((Output) element).getMessage().getParts().values().toArray();
        } else {
            // Resources and other workbench elements keep the default workbench children.
            return super.getChildren(element);
        }
    }
}
