/*
 * Declares warning, error and info reporting for both text messages and exceptions.
 */
package com.prireren.core.utils.log;

public interface ILogManager {
	public void printWarning(String message);
	public void printError(String message);
	public void printInfo(String message);
	public void printError(Exception e);
	public void printWarning(Exception e);
}
