package com.prireren.schema.modifier.operation;

import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.Operation;

/**
 * Base of every modifier operation. It keeps the accessor the operation works on, the data the
 * caller attaches, the paste hint and the two notifications: notifyModified for a changed
 * component and notifyEvent for the operation event. While an Exchange runs the operation, or a
 * proxy operation stands for it, both notifications go there instead of to the synchronizer.
 */
public abstract class Abstract implements Operation {

    /**
     * The boxed component ids, index i holding i, used as the variants of the new child
     * operations.
     */
    protected static final Integer[] variantIds = new Integer[Constants.ID_TOTAL];

    static {
        for (int i = 0; i < variantIds.length; i++) {
            variantIds[i] = Integer.valueOf(i);
        }
    }

    protected Accessor accessor = null;

    protected Object data = null;

    /**
     * Set by setHint: the component an inserted or moved component is placed before, or null to
     * place it at the end.
     */
    protected Component referenceComponent = null;

    protected boolean insertMode = false;

    protected Exchange exchange = null;

    protected Abstract proxy = null;

    public Abstract(Accessor accessor) {
        this.accessor = accessor;
    }

    public abstract void execute() throws ValidationException, ParamNotSet;

    public abstract void undo();

    public abstract void redo();

    public void setData(Object x) {
        data = x;
    }

    public Object getData() {
        return data;
    }

    public String getCategory() {
        return null;
    }

    public void checkPossible() throws ValidationException {
    }

    public void setHint(Component hint) {
        referenceComponent = hint;
        insertMode = true;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }

    /**
     * The operation that is reported in place of this one, as DeleteInContext does for the SetType
     * it runs.
     */
    public void setProxy(Abstract proxy) {
        this.proxy = proxy;
    }

    protected void notifyModified(XSObject component) {
        if (proxy != null) {
            proxy.notifyModified(component);
            return;
        }
        if (exchange != null) {
            exchange.notifyModified(component);
            return;
        }
        accessor.getSynchronizer().handleElementChanged(component);
    }

    protected void notifyEvent(Operation operation, int eventID, XSObject component) {
        if (proxy != null) {
            proxy.notifyEvent(proxy, eventID, component);
            return;
        }
        if (exchange != null) {
            exchange.notifyEvent(operation, eventID, component);
            return;
        }
        accessor.getSynchronizer().notifyEvent(operation, eventID, component);
    }
}
