/*
 * Looks up designer UI strings in the messages resource bundle, which is loaded once when the
 * class initializes, and provides a literal substring replacer.
 */
package com.prireren.eclipse.xsd.designer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	 private static final String BUNDLE_NAME = "com.prireren.eclipse.xsd.designer.messages";//$NON-NLS-1$

	  private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	  private Messages() {}

	  public static String getString(String key) {
	    try {
	      return bundle.getString(key);
	    } catch (MissingResourceException e) {
	      // A missing key returns the key itself between exclamation marks, e.g. common.error
	      // becomes !common.error!.
	      return '!' + key + '!';
	    }
	  }
	  
	 public static String setInternalVariable(String baseUrl, String sys, String string) {
	    StringBuffer result = new StringBuffer();
	    int i = 0;
	    while (true) {
	      // Replaces matches from left to right without overlap: "a$Xb$X" with sys "$X" and string
	      // "1" gives "a1b1".
	      int posix = baseUrl.indexOf(sys, i);
	      if (posix >= 0) {
	        result.append(baseUrl.substring(i, posix));
	        result.append(string);
	        i = posix + sys.length();
	      } else {
	        result.append(baseUrl.substring(i));
	        return result.toString();
	      }
	    }
	 }
}
