/*
 * A mutable IStatus that holds one severity and one message and can be switched between OK, info,
 * warning and error. The setters for info, warning and error reject a null message through Assert,
 * and setOK clears the message. It never has children or an exception, and getCode returns the
 * severity.
 */
package com.prireren.eclipse.xmleditor.preferences.formatter;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Assert;

/**
 * Simple mutable status implementation.
 */
public class StatusInfo implements IStatus {

    private String fStatusMessage;

    private int fSeverity;

    public StatusInfo() {
        this(IStatus.OK, null);
    }

    public StatusInfo(int severity, String message) {
        fStatusMessage = message;
        fSeverity = severity;
    }

    /**
     * These tests compare the severity for equality, so exactly one of them is true for any
     * standard severity.
     */
    public boolean isOK() {
        return fSeverity == IStatus.OK;
    }

    public boolean isWarning() {
        return fSeverity == IStatus.WARNING;
    }

    public boolean isInfo() {
        return fSeverity == IStatus.INFO;
    }

    public boolean isError() {
        return fSeverity == IStatus.ERROR;
    }

    public String getMessage() {
        return fStatusMessage;
    }

    public void setError(String errorMessage) {
        Assert.isNotNull(errorMessage);
        fStatusMessage = errorMessage;
        fSeverity = IStatus.ERROR;
    }

    public void setWarning(String warningMessage) {
        Assert.isNotNull(warningMessage);
        fStatusMessage = warningMessage;
        fSeverity = IStatus.WARNING;
    }

    public void setInfo(String infoMessage) {
        Assert.isNotNull(infoMessage);
        fStatusMessage = infoMessage;
        fSeverity = IStatus.INFO;
    }

    public void setOK() {
        fStatusMessage = null;
        fSeverity = IStatus.OK;
    }

    /**
     * IStatus severities are bit flags (OK 0, INFO 1, WARNING 2, ERROR 4). A warning therefore
     * matches the mask WARNING|ERROR (6), while OK matches no mask, since 0 & mask is always 0.
     */
    public boolean matches(int severityMask) {
        return (fSeverity & severityMask) != 0;
    }

    public boolean isMultiStatus() {
        return false;
    }

    public int getSeverity() {
        return fSeverity;
    }

    public String getPlugin() {
        // The plugin id is looked up from the running XmlPlugin on each call, not stored.
        return EclipseResourceUtils.getPluginID(XmlPlugin.getDefault());
    }

    public Throwable getException() {
        return null;
    }

    public int getCode() {
        return fSeverity;
    }

    public IStatus[] getChildren() {
        return new IStatus[0];
    }
}
