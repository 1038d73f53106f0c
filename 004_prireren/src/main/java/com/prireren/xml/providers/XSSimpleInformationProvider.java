package com.prireren.xml.providers;

/**
 * Simple provider to communicate with the XML Schema Implementation.
 */
public class XSSimpleInformationProvider extends XSInformationProvider
{
	/**
	 * Return a simple error message for the specified error code.
	 * @param errorCode validation engine error code.
	 * @return Message text representing the error.
	 */
	protected String getMessage(int errorCode)
	{
		// The message is only the numeric code after a fixed prefix. For example, code 12 ends in
		// "Error: 12".
		return "XSSimpleInformationProvider Provider Error: " + errorCode;
	}	

    protected void logError(String message)
    {    
        throw new RuntimeException("Unrecoverable Provider Exceptiion. " + message );
    }    
}
