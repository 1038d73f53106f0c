/*
 * Asks a license validator contributed through the Eclipse extension registry whether a product
 * group is licensed. verify fills a Properties request, passes it to an Observer built from the
 * extension, and accepts only a reply that arrives in time and carries the expected target, status
 * and version. The same extension also supplies an action that openLicenseManagerDialog runs. Both
 * paths return false when the registry or the contributed object is unavailable.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Enumeration;
import java.util.Observer;
import java.util.Properties;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;

public class XmlStudioUserManager2
{
	/**
	 * The first verify call changes this from 0 to 1, so the engine jar check runs only once.
	 */
	private static int initState = 0;
	
    private static final String PLUGIN_ID = "com.prireren.xmlstudio.licmanager";
    private static final String EXTENSION_ID = PLUGIN_ID+".licmng_xmlstudio";
	private static final String EXTENSION_POINT_ID = PLUGIN_ID+".licmanager";
	private static final String VALIDATOR_ELEMENT = "pluginValidator";
	private static final String REGISTER_ACTION_ELEMENT = "registerAction";
    
	/**
	 * Cached Observer class, loaded through classLiteral on first use and reused afterwards.
	 */
	static Class observerClass = null;
	
	public static final boolean verify(boolean enable, String productList){
		if(initState==0)
		{
			isEngineAvailable();
			initState = 1;
		}
		
	    if(Platform.getExtensionRegistry() == null)
	        return false;
	    
	    Properties infoPack = new Properties();

	    // The request carries this plugin instance, the product group list, a product id and a
	    // version.
	    infoPack.put("plugin.source", XmlStudioPlugin.getDefault() );
	    infoPack.setProperty("product.group", productList);
	    infoPack.setProperty("product.id", "1MM63CVEL53TOA232KS55QPA94");
	    infoPack.setProperty("product.ver", "2.0.0");

	    try
	    {
	        IExtension ext = Platform.getExtensionRegistry().getExtension(EXTENSION_POINT_ID, EXTENSION_ID);
	        
	        // The validator object comes from the extension's VALIDATOR_ELEMENT; a null result is
	        // answered with false.
	        Observer o = (Observer)EclipseResourceUtils.createPluginObject(ext, VALIDATOR_ELEMENT, observerClass==null?(observerClass = classLiteral("java.util.Observer")):observerClass);
	        
	        if(o == null)
	            return false;
	        
	        long pluginHash = EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()).hashCode();
	        long currTime = System.currentTimeMillis();
	        
	        // The validator answers by writing into the same Properties object. The call is timed,
	        // so a reply taking 6000 ms is rejected even if its contents would pass.
	        o.update(null, infoPack);
	        long lapsedTime = System.currentTimeMillis() - currTime;
	        
	        // the validator must answer within five seconds
	        if(lapsedTime > 5000l)
	            return false;

	        // This is a reference comparison: the validator must put back the identical plugin
	        // instance under plugin.target.
	        if(infoPack.get("plugin.target") != XmlStudioPlugin.getDefault() )
	            return false;

	        
	        String status = infoPack.getProperty("lmng.status");
	        if(status == null || !status.startsWith("XLM 0001 OK"))
	            return false;
	        
	        
	        String ver = infoPack.getProperty("lmng.version");
	        if(ver==null || !ver.startsWith("xmlstudio.lmng.2")) 
	        	return false; // invalid

	        return true;
	    } 
	    catch (Exception e1) 
	    {
	        // Any exception, including a ClassCastException when the contributed object is not an
	        // Observer, is answered with false.
	        return false;
	    } 
	}

	protected static final boolean isEngineAvailable(){
		// Resolves engine.jar inside the license-manager plugin and opens it with verification
		// enabled; success means the jar opened and returned an entry enumeration.
		String szJarName = EclipseResourceUtils.toFilePath(PLUGIN_ID, "engine.jar");
		if (szJarName == null)
			return false;
		try	{
			JarFile jf = new JarFile(szJarName, true);
			Enumeration e = jf.entries();
			if (e != null)
				return true;
		}
		catch (Exception se) {
			se.printStackTrace();
		}
		return false;
	
	}
	
	
	 static Class iActionClass = null;
	    public static final boolean openLicenseManagerDialog()
	    {
	        if(Platform.getExtensionRegistry() == null)
	            return false;
	        
	        IExtension ext = Platform.getExtensionRegistry().getExtension(EXTENSION_POINT_ID, EXTENSION_ID);
	        
	        try
	        {
	            // The action comes from REGISTER_ACTION_ELEMENT, and the method returns true only
	            // when run() completes without an exception.
	            Object action = EclipseResourceUtils.createPluginObject(ext, REGISTER_ACTION_ELEMENT, iActionClass==null? (iActionClass = classLiteral("org.eclipse.jface.action.IAction")):iActionClass );
	            if(action == null)
	                return false;
	            
	            ((IAction)action).run();
	        } 
	        catch (Exception e1) {
	            return false;
	        } 
	        
	        return true;
	    }
    
    /**
     * A missing class becomes NoClassDefFoundError, an Error, so the catch (Exception) blocks in
     * the callers do not intercept it.
     */
    static Class classLiteral(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
