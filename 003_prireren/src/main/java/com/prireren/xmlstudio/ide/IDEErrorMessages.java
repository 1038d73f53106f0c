/*
 * Turns integer error codes into message text from a resource bundle named after this class.
 * getErrorMessage builds the key by appending the code to a fixed prefix, and getString looks that
 * key up, returning the key wrapped in exclamation marks when it is absent. loadErrorMessage adds
 * one more step: a trimmed message that starts with "@" names a classpath resource, and the whole
 * text of that resource becomes the message. The bundle is loaded once, when the class is
 * initialized, so a missing bundle makes class initialization fail rather than individual lookups.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.StreamUtils;

import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static-only holder with a private constructor; the only shared state is the bundle loaded at
 * class initialization.
 */
public class IDEErrorMessages 
{
	/**
	 * Each code is a plain int that is appended to the key prefix in decimal without zero padding,
	 * so ERROR_CODE_07 resolves to key xmlstudio.ide.msg.errors_7.
	 */
	public static final int ERROR_CODE_01 = 1;	
	public static final int ERROR_CODE_02 = 2;		
	public static final int ERROR_CODE_03 = 3;			
	public static final int ERROR_CODE_04 = 4;				
	public static final int ERROR_CODE_05 = 5;					
	public static final int ERROR_CODE_06 = 6;					
	public static final int ERROR_CODE_07 = 7;					
	public static final int ERROR_CODE_08 = 8;					
	public static final int ERROR_CODE_09 = 9;					
	public static final int ERROR_CODE_10 = 10;					
	public static final int ERROR_CODE_11 = 11;					
	public static final int ERROR_CODE_12 = 12;					
	public static final int ERROR_CODE_13 = 13;	
	public static final int ERROR_CODE_14 = 14;	
	public static final int ERROR_CODE_15 = 15;	
	public static final int ERROR_CODE_16 = 16;	
	public static final int ERROR_CODE_17 = 17;	
	public static final int ERROR_CODE_18 = 18;	
	public static final int ERROR_CODE_19 = 19;	
	public static final int ERROR_CODE_20 = 20;	
	public static final int ERROR_CODE_21 = 21;	
	public static final int ERROR_CODE_22 = 22;	
	public static final int ERROR_CODE_23 = 23;	
	public static final int ERROR_CODE_24 = 24;	
	public static final int ERROR_CODE_25 = 25;	
	public static final int ERROR_CODE_26 = 26;	
	public static final int ERROR_CODE_27 = 27;	
	public static final int ERROR_CODE_28 = 28;	
	public static final int ERROR_CODE_29 = 29;	
	public static final int ERROR_CODE_30 = 30;	
	public static final int ERROR_CODE_31 = 31;	
	public static final int ERROR_CODE_32 = 32;	
	public static final int ERROR_CODE_33 = 33;	
	public static final int ERROR_CODE_34 = 34;	
	public static final int ERROR_CODE_35 = 35;	
	public static final int ERROR_CODE_36 = 36;	
	public static final int ERROR_CODE_37 = 37;	
	public static final int ERROR_CODE_38 = 38;	
	public static final int ERROR_CODE_39 = 39;	
	public static final int ERROR_CODE_40 = 40;	
	public static final int ERROR_CODE_41 = 41;	
	public static final int ERROR_CODE_42 = 42;	
	public static final int ERROR_CODE_43 = 43;	
	public static final int ERROR_CODE_44 = 44;	
	public static final int ERROR_CODE_45 = 45;	
	public static final int ERROR_CODE_46 = 46;	
	public static final int ERROR_CODE_47 = 47;	
	public static final int ERROR_CODE_48 = 48;	
	public static final int ERROR_CODE_49 = 49;	
	public static final int ERROR_CODE_50 = 50;	
	public static final int ERROR_CODE_51 = 51;	
	public static final int ERROR_CODE_52 = 52;	
	public static final int ERROR_CODE_53 = 53;
	public static final int ERROR_CODE_54 = 54;
	public static final int ERROR_CODE_55 = 55;
	public static final int ERROR_CODE_56 = 56;
	public static final int ERROR_CODE_57 = 57;
	public static final int ERROR_CODE_58 = 58;
	public static final int ERROR_CODE_59 = 59;
	public static final int ERROR_CODE_60 = 60;
	public static final int ERROR_CODE_61 = 61;
	public static final int ERROR_CODE_62 = 62;
	public static final int ERROR_CODE_63 = 63;
	public static final int ERROR_CODE_64 = 64;
	public static final int ERROR_CODE_65 = 65;
	/**
	 * Despite its suffix this constant holds 66 like its neighbours in the sequence, so it
	 * resolves to key xmlstudio.ide.msg.errors_66.
	 */
	public static final int ERROR_CODE_66a = 66;
	public static final int ERROR_CODE_67 = 67;
	public static final int ERROR_CODE_68 = 68;
	public static final int ERROR_CODE_69 = 69;
	public static final int ERROR_CODE_70 = 70;
	public static final int ERROR_CODE_71 = 71;
	public static final int ERROR_CODE_72 = 72;
	public static final int ERROR_CODE_73 = 73;
	public static final int ERROR_CODE_74 = 74;
	public static final int ERROR_CODE_75 = 75;
	public static final int ERROR_CODE_76 = 76;
	public static final int ERROR_CODE_77 = 77;
	public static final int ERROR_CODE_78 = 78;
	public static final int ERROR_CODE_79 = 79;
	public static final int ERROR_CODE_80 = 80;
	public static final int ERROR_CODE_81 = 81;
	public static final int ERROR_CODE_82 = 82;	
	public static final int ERROR_CODE_83 = 83;	
	public static final int ERROR_CODE_84 = 84;	
	public static final int ERROR_CODE_85 = 85;	
	public static final int ERROR_CODE_86 = 86;	
	public static final int ERROR_CODE_87 = 87;	
	public static final int ERROR_CODE_88 = 88;	
	public static final int ERROR_CODE_89 = 89;	
	public static final int ERROR_CODE_90 = 90;	
	public static final int ERROR_CODE_91 = 91;	
	public static final int ERROR_CODE_92 = 92;	
	public static final int ERROR_CODE_93 = 93;	
	public static final int ERROR_CODE_94 = 94;	
	public static final int ERROR_CODE_95 = 95;	
	public static final int ERROR_CODE_96 = 96;	
	public static final int ERROR_CODE_97 = 97;	
	public static final int ERROR_CODE_98 = 98;	
	public static final int ERROR_CODE_99 = 99;	
	public static final int ERROR_CODE_100 = 100;	
	public static final int ERROR_CODE_101 = 101;	
	public static final int ERROR_CODE_102 = 102;	
	public static final int ERROR_CODE_103 = 103;	
	public static final int ERROR_CODE_104 = 104;	
	public static final int ERROR_CODE_105 = 105;	
	public static final int ERROR_CODE_106 = 106;	
	public static final int ERROR_CODE_107 = 107;	
	public static final int ERROR_CODE_108 = 108;	
	public static final int ERROR_CODE_109 = 109;	

	
	/** Error message prefix */
	private static final String PREFIX_ERROR_MESSAGE = "xmlstudio.ide.msg.errors_";
	
	/** Class name */
	private static final String CLASS_NAME="com.prireren.xmlstudio.ide.IDEErrorMessages";

	/**
	 * Bundle error messages.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(CLASS_NAME);
		
	/**
	 * Constructor
	 */
	private IDEErrorMessages()
	{
		
	}
	
	/**
	 * Get error message.
	 * 
	 * @param errCode Error code.
	 * @return Error message resource call.
	 */
	public static String getErrorMessage(int errCode)
	{	
		// For code 109 this builds xmlstudio.ide.msg.errors_109; a negative code keeps its minus
		// sign in the key, and any int is accepted without a range check.
		return getString(new StringBuffer(PREFIX_ERROR_MESSAGE).append(errCode).toString());
	}
	
	/**
	 * Get resource bundle string.
	 * 
	 * @param key Resource key.
	 * @return String.
	 */
    public static String getString(String key) {
        try {
            // Keys are taken verbatim, so they must match the bundle entries exactly, including
            // case.
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields a visible marker such as !xmlstudio.ide.msg.errors_5! instead
            // of an exception, so callers still get text. Because key is a String, adding the char
            // produces string concatenation rather than arithmetic.
            return '!' + key + '!';            
        }        
    }	
    
    /**
     * Load error message from Resource bundle and stream resource.
     * 
     * @param errCode Error code.
     * @return String error message.
     */
    public static String loadErrorMessage(int errCode)
    {
    	//--Get resource bundle string.
    	String msg = getErrorMessage(errCode);
    	// Guards the trim below against a null message before any further processing.
    	if(msg == null) 
    		return null;

    	//--Get string without white spaces.
    	String sTemp = msg.trim();
    	// The indirection applies only when the trimmed text is longer than one character and
    	// starts with "@". For example, "@msg.txt" loads resource msg.txt, while a lone "@" or
    	// plain text is returned trimmed.
    	if(sTemp != null && (sTemp.length() > 1 && sTemp.startsWith("@")))
    	{
    		try
    		{
    			// The name after "@" goes to Class.getResourceAsStream, so a name without a
    			// leading slash resolves relative to this class's package. A resource that cannot
    			// be found comes back as null, not as an exception.
    			return loadStringFromResource(sTemp.substring(1));    			
    		}
    		catch(Exception ex)
    		{
    			// Any failure while reading becomes a readable string that names the resource.
    			// Callers therefore see a message rather than having to handle an exception.
    			return new StringBuffer("Error in loading: ")
    				.append(sTemp.substring(1)).toString();
    		}
    	}
    	else
    		return sTemp;	    		
    }

    /**
     * Load text from resource stream.
     * 
     * @param resourceName Resource name located in the Resource Path.
     * @return String
     */
    public static String loadStringFromResource(String resourceName) throws Exception
    {
		//--Get resource stream.
		InputStream istr = IDEErrorMessages.class.getResourceAsStream(resourceName);
		// A missing resource returns null rather than throwing, and loadErrorMessage passes that
		// null straight to its caller.
		if(istr==null)
			return null;
		
		//--Stream to text.
		return StreamUtils.stream2text(istr);
    }
    
}
