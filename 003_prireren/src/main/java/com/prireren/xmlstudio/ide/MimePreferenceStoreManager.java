package com.prireren.xmlstudio.ide;

import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class is responsible of the MIME aware storage and retrieval of preference values.
 * It works like a separate view on one raw IPreferenceStore by simply adding an index
 * on typical string keys allowing seperate storage of "per MIME type" parameter values.
 * The class itself does not make any globalisation/propagation action by itself.
 * Propalation actions needs to be triggered explicitely.
 */
public class MimePreferenceStoreManager {

	/**
	 * Composite keys are parameter + "#" + content type, e.g. "font.size" with "text/xml" gives
	 * "font.size#text/xml". updateMimeParamter and getGenericParameterID split on a literal '#',
	 * so changing this value alone breaks them.
	 */
	public static final String MIME_SUFFIX="#";
	public static final String MIME_PARAMETER_DEFINED = "xmlstudio.pref.mimetype.def";
	static private MimePreferenceStoreManager defaultInstance;

	/**
	 * Created on the first call; later calls return the stored instance.
	 */
	static public MimePreferenceStoreManager getDefault(){
		if ( defaultInstance==null){
			defaultInstance = new MimePreferenceStoreManager();
		}
		return defaultInstance;
	}	
	
	/**
	 * Returns an Integer value of a preference store value.
	 * @param store the IPreferenceStore
	 * @param key the key of the property
	 * @param contentType the contentType to consider
	 * @param ignoreDefaultContentValues if true no value is looked up unless the content type is explicitly defined
	 * @return the value or 0 if not defined or not a number
	 */
	public int getPreferenceStoreValueAsInteger(IPreferenceStore store, String key ,String contentType, boolean ignoreDefaultContentValues){
		String sVal = getPreferenceStoreValue(store,key,contentType, ignoreDefaultContentValues);
		if ( sVal==null) return 0;
		try {
			// Non-numeric or out-of-range text such as "abc" or "3000000000" throws
			// NumberFormatException and yields 0, while "12" yields 12.
			return Integer.valueOf(sVal).intValue();			
		} catch (Exception e) {
			return 0;
		}	
	}
	
	/**
	 * Returns a boolean value of a preference store value.
	 * @param store the IPreferenceStore
	 * @param key the key of the property
	 * @param contentType the contentType to consider
	 * @param ignoreDefaultContentValues if true no value is looked up unless the content type is explicitly defined
	 * @return the value or false if not defined
	 */
	public boolean getPreferenceStoreValueAsBoolean(IPreferenceStore store,String key,String contentType, boolean ignoreDefaultContentValues){
		String sVal = getPreferenceStoreValue(store,key,contentType, ignoreDefaultContentValues);
		if ( sVal==null) return false;
		try {
			// Boolean.valueOf is true only for "true" in any case; every other string, including
			// "", gives false without throwing.
			return Boolean.valueOf(sVal).booleanValue();			
		} catch (Exception e) {
			return false;
		}	
	}
		
	/**
	 * Returns a preference string value.
	 * @param store the IPreferenceStore
	 * @param key the key of the property
	 * @param contentType the content type to consider
	 * @param ignoreDefaultContentValues if true returns null if the content type is not explicitly defined
	 * @return the value or null
	 */
	public String getPreferenceStoreValue(IPreferenceStore store,String key,String contentType, boolean ignoreDefaultContentValues){
		if ( key==null || store==null) return null;

		// without any specified content type the raw store is used
		if ( contentType==null){
			return store.getString(key);
		}		
		
		// if content is specified the given specific value is used
		// if defined and not empty.
		// The hierarchy of content types is scanned upwards and starts with
		// the most specific content type.
		do {
			// The flag lives under "xmlstudio.pref.mimetype.def#<type>" and reads as false when it
			// was never stored, so an unknown type counts as undefined.
			boolean isDef = store.getBoolean(getMIMEParameter(MIME_PARAMETER_DEFINED, contentType));
			// With ignoreDefaultContentValues the scan stops at the first undefined type, even the
			// most specific one, so a defined parent is then never reached.
			if ( !isDef && ignoreDefaultContentValues ) return null;
			if ( isDef){
				String val = store.getString(getMIMEParameter(key,contentType));				
				// Empty or whitespace-only values do not override; the scan moves on to the parent
				// type.
				if ( val != null && val.trim().length()>0 ){
					return val;				
				}				
			}
		} while ((contentType = MimeTypeRegistry.getDefault().getParentContentType(contentType))!=null);
		
		// if no specific value was found the default or global one is used.
		return store.getString(key);
	}
	/**
	 * Returns store.getDefaultString(key) for the global key, or null when
	 * ignoreDefaultContentValues is set and an undefined type is met while scanning up the
	 * hierarchy.
	 */
	public String getPreferenceStoreDefaultValue(IPreferenceStore store,String key,String contentType, boolean ignoreDefaultContentValues){
		if ( key==null || store==null) return null;

		// without any specified content type the raw store is used
		if ( contentType==null){
			return store.getDefaultString(key);
		}		
		
		// The hierarchy of content types is scanned upwards and starts with
		// the most specific content type; the scan only stops early for an
		// undefined content type when ignoreDefaultContentValues is set.
		do {
			boolean isDef = store.getBoolean(getMIMEParameter(MIME_PARAMETER_DEFINED, contentType));
			if ( !isDef && ignoreDefaultContentValues ) return null;
			if ( isDef){
				store.getDefaultString(getMIMEParameter(key,contentType));
			}
		} while ((contentType = MimeTypeRegistry.getDefault().getParentContentType(contentType))!=null);
		
		// the global default value is returned.
		return store.getDefaultString(key);
	}
		
	/**
	 * Copies the effective values of the parent content type hierarchy to the specific 
	 * content type, unless the destination content type is already defined.
	 * @param store the IPreferenceStore
	 * @param contentType the destination content type
	 * @param keys the keys to consider
	 */
	public void propagateMIMEParamaters(IPreferenceStore store,String contentType, String[] keys){
		if ( store==null || contentType==null ){
			return;
		}
		boolean isDef = store.getBoolean(getMIMEParameter(MIME_PARAMETER_DEFINED, contentType));
		// An already defined type is never overwritten, so repeated calls keep values set for it
		// explicitly.
		if ( isDef  ) return;
		// Without keys the type stays undefined.
		if ( keys == null || keys.length==0){
			return;
		}
		for ( int i = 0; i < keys.length; i++) {
			// start at the parent type, the lookup scans upwards to the root
			String parentType = MimeTypeRegistry.getDefault().getParentContentType(contentType);
			// Passing false skips undefined ancestors, so the copied value is what a lookup on the
			// parent returns now, ending with the global value.
			String val = getPreferenceStoreValue(store, keys[i], parentType,false);
			getPreferenceStoreDefaultValue(store, keys[i], parentType,false);
			setPreferenceStoreValue(store,contentType,keys[i], val);
		}
		// Set only after all values are copied; from then on lookups for this type read its own
		// keys first.
		store.setValue(getMIMEParameter(MIME_PARAMETER_DEFINED, contentType), true);
	}
	
	public void setPreferenceStoreValue(IPreferenceStore store, String contentType, String key, String value){
		if ( store==null || key==null){
			return;
		}
		if (contentType==null ) {
			store.setValue(key,value);
			return;							 
		}					
		// Writes only the specific key; the type's defined flag is left unchanged, and lookups
		// ignore the value while the type is undefined.
		store.setValue(getMIMEParameter(key,contentType),value);	
	}

	protected void setPreferenceStoreDefaultValue(IPreferenceStore store, String contentType, String key, String value){
		if ( store==null || key==null){
			return;
		}
		if (contentType==null ) {
			store.setDefault(key,value);		
			return;							 
		}					
		store.setDefault(getMIMEParameter(key,contentType),value);	
	}


	
	public String getMIMEParameter(String parameter, String contentType){
		if ( parameter==null || contentType==null) return null;
		return parameter+MIME_SUFFIX+contentType;
	}
	/**
	 * Replaces any type suffix after the first '#', e.g. "font.size#text/xml" with "text/html"
	 * gives "font.size#text/html". A null content type gives null.
	 */
	public String updateMimeParamter(String parameter, String contentType){
		if ( parameter==null ) return null;
		int nIndex = parameter.indexOf('#');
		if ( nIndex==-1 ){
			return getMIMEParameter(parameter, contentType);
		} else {
			parameter = parameter.substring(0,nIndex);
			return getMIMEParameter(parameter, contentType);
		}
	}
	/**
	 * Strips the type suffix, e.g. "font.size#text/xml" gives "font.size".
	 */
	public String getGenericParameterID( String parameter){
		if ( parameter==null ) return null;
		int nIndex = parameter.indexOf('#');
		if ( nIndex==-1 ){
			return parameter;
		} else {
			return parameter.substring(0,nIndex);
		}
	}
	
	/**
	 * Returns if the parameters of the given MIME content type are explicitly defined.
	 * @param store the IPreferenceStore
	 * @param contentType the content type
	 * @return true if the content type is marked as defined
	 */
	public boolean isDefinedKeySet(IPreferenceStore store, String contentType){
		if ( store==null||contentType==null) return false;
		
		boolean isDefined = store.getBoolean(getMIMEParameter(MIME_PARAMETER_DEFINED, contentType) );
		return isDefined;
	}
}
