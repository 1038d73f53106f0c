/*
 * Keeps one shared record of which license tiers are active and answers tier queries from it.
 * refresh sets five flags, each from a separate XmlStudioUserManager2.verify call with its own
 * product-group list, and isRegistered combines those flags according to the requested tier. A
 * separate certificate path gathers candidate files, reads X.509 certificates from them or from
 * the directories they name, and keeps only those that pass the checks. verifySignature tests the
 * kept certificates against a public key, which parsePublicKey can build from raw bytes.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URI;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sun.security.x509.X509CertImpl;

public final class XmlStudioUserManager {

	/**
	 * Tier codes accepted by isRegistered, numbered 1 through 5; any other value is answered with
	 * false.
	 */
	public static final int XMLSTUDIO_LIC_STANDARD = 1;
	public static final int XMLSTUDIO_LIC_STANDARD_PLUS = 2;
	public static final int XMLSTUDIO_LIC_DEVELOPER = 3;	
	public static final int XMLSTUDIO_LIC_PROFESSIONAL = 4;
	public static final int XMLSTUDIO_LIC_ENTERPRISE = 5;
	
	/**
	 * Passed as the enable argument in every refresh call.
	 */
	private static final  boolean enabled = false;
	
	private boolean standardLicense = false;
    private boolean standardPlusLicense = false;
	private boolean developerLicense = false;
	private boolean professionalLicense = false;
	private boolean enterpriseLicense = false;
	
	
    private static final String[] EMPTY_ARGS = new String[] { };
    private static final String[] CERT_EXTENSIONS = new String[] { ".crt", "cer", ".der" };
    private static final String USER_DIR_NAME = ".ados";

	
    private static XmlStudioUserManager instance;
    /**
     * candidateFiles holds File objects with no equal duplicates; certificates holds only what
     * collectCertificates accepted.
     */
    private List candidateFiles;
    private List certificates;
    
	private long lastCheck = 0;
	private long lastUpdate = 0;

	
	/**
	 * Creation and the first refresh happen once under the class lock; later calls return the same
	 * instance without refreshing.
	 */
	public static synchronized XmlStudioUserManager getDefault(String[] args){
		if(instance == null){
			instance = new XmlStudioUserManager();
	        instance.refresh();
		}
		
		return instance;
	}

    public static synchronized XmlStudioUserManager getDefault()
    {
    	if(instance != null)
    		return instance;
    	
    	return getDefault(EMPTY_ARGS);
    }

    
	/**
	 * Tries Java deserialization first and then an RSA X.509 key encoding; anything that is not a
	 * byte array yields null.
	 */
	protected final PublicKey parsePublicKey(Object obj)
    {
        if(obj == null)
            return null;
        
        if(!(obj instanceof byte[]))
            return null;
        
        //try ObjectInputStream
        try {
            ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream((byte[]) obj));
            Object obj1 = oin.readObject();
            // If the bytes deserialize into something other than a PublicKey, null is returned at
            // once and the X.509 attempt is not made.
            PublicKey pk = (obj1 instanceof PublicKey ? (PublicKey) obj1 : null);
            if(pk != null)
                return pk;
            else
                return null;
        } catch (Exception e2) {
        }
        
        //try x509
        try {
            // Reached only when deserialization throws, so the bytes are treated as an X.509
            // SubjectPublicKeyInfo RSA key.
            KeyFactory keyfactory = KeyFactory.getInstance("RSA");
            PublicKey publickey = keyfactory.generatePublic(new X509EncodedKeySpec((byte[])(byte[])obj));
            return publickey;
        }        
        catch(InvalidKeySpecException e) {
            System.err.println("Invalid Key Specification Exception");
        }
        catch(Exception e)  {
            
        }
        
        //failed
        return null;
    }

	 public long verify(Object license, long type) throws Exception{
	    	
	    	throw new Exception("This method is not still supported");
	 }
	
	
    public void refresh()
    {
    	// Each flag is overwritten by its own validator call. For example, enterprise sends only
    	// "5", while professional sends "4,5".
    	standardLicense = XmlStudioUserManager2.verify(enabled, "0,1,2,3,4,5,6,7,8,9,10");
    	standardPlusLicense = XmlStudioUserManager2.verify(enabled, "2,3");
    	developerLicense = XmlStudioUserManager2.verify(enabled, "3,4,5");
    	professionalLicense = XmlStudioUserManager2.verify(enabled, "4,5");
    	enterpriseLicense = XmlStudioUserManager2.verify(enabled, "5");    	
    }

    /**
     * Checks whether any of the loaded certificates verifies with the given key.
     */
	private final boolean verifySignature(PublicKey key)
    {
       // Returns true at the first certificate whose verify call does not throw; wrong-key or
       // bad-signature exceptions move on to the next certificate.
       if(key == null || certificates == null || certificates.isEmpty())
            return false;
        for(int i = 0; i < certificates.size(); i++)
        {
            Certificate icer = (Certificate)certificates.get(i);
            try
            {
                icer.verify(key);
                return true;
            }
            catch(Exception e1) { }
        }

        return false;
    }

    
    public boolean isRegistered(Object installationCode, int licenseType){
        // Tiers overlap. For example, XMLSTUDIO_LIC_DEVELOPER (3) is true when the developer,
        // professional or enterprise flag is set, while XMLSTUDIO_LIC_STANDARD counts only the
        // developer, standard-plus and standard flags.
        switch(licenseType){
	        case XMLSTUDIO_LIC_STANDARD:
	             return developerLicense || standardPlusLicense || standardLicense;

	        case XMLSTUDIO_LIC_STANDARD_PLUS:
	        	return developerLicense || standardPlusLicense;
        		
            case XMLSTUDIO_LIC_DEVELOPER:
                return developerLicense || professionalLicense || enterpriseLicense;
            
            case XMLSTUDIO_LIC_PROFESSIONAL:
                return professionalLicense || enterpriseLicense;

            case XMLSTUDIO_LIC_ENTERPRISE:
                return enterpriseLicense;

                
            default:
                return false;
        }
    }

    protected void addCandidateFile(File file){
    	try{
	    	if(file == null)
	    		return;
	    	
	    	// The list is created on first add, and contains compares File paths through
	    	// File.equals.
	    	if(candidateFiles == null)
	    		candidateFiles = new ArrayList();
	    	
	    	if(candidateFiles.contains(file))
	    		return;
	    	
	    	candidateFiles.add(file);
    	}
    	catch(Exception ex){
    		
    	}
    }
    
    protected void loadCertificates()
    {
        // Nothing is read until addCandidateFile has been called; entries that are not File
        // objects are skipped.
        if(candidateFiles == null || candidateFiles.isEmpty())
            return;
        
        try { 
            if(certificates == null)
                certificates = new ArrayList();
            
            for(int i=0;i<candidateFiles.size();i++){
            	Object itemFile = candidateFiles.get(i);
            	
            	if(itemFile instanceof File)
            		collectCertificates((File)itemFile, certificates);
            }
        }
        catch (Exception e2) 
        {
			// An exception ends the loop, but certificates collected before it are kept.
			EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), e2);
        }
    }
    

    public void forceUpdate(long lastUpdate) {

    }
    
    
	private static File userDirectory() { 
		// Resolves the ".ados" folder under user.home, creating it when absent. It returns null
		// when the home directory is missing or when an existing ".ados" entry is not a directory.
		String uh = System.getProperties().getProperty("user.home");
		if(uh == null)
		    return null;
		File rslt = new File(uh);
		if(rslt == null || !rslt.exists() || !rslt.isDirectory()) {
		    rslt = null;
		    return null;
		}
		else
		   rslt = new File(rslt, USER_DIR_NAME);

		if(rslt.exists()) {
		    return rslt.isDirectory() ? rslt : null;
		}
		else {
		    try {
		        rslt.mkdir();
		    }
		    catch(Exception e1) {
		        rslt = null;
		    }
		    
		    return rslt;
		}
    }
    
    private static File directoryFromUrl(URL url)
    {
        if(url == null)
            return null;

		try {
			// The URL goes through a URI, so only file URLs that name an existing directory
			// produce a result; all others give null.
			File toOpen = new File(new URI(url.toString()));
	        if(toOpen != null && toOpen.exists() && toOpen.isDirectory())
	            return toOpen;
		}catch(Exception ex) {
        	
        }

		return null;
    }
	

    private static Certificate readCertificate(File file) throws Exception {
		FileInputStream in = new FileInputStream(file); 
		DataInputStream dis = new DataInputStream(in);
		// The buffer is sized by what available() reports for the opened file, and the bytes are
		// then parsed with the SUN provider's X.509 factory.
		byte bytecert[] = new byte[dis.available()];
		dis.readFully(bytecert);		
		ByteArrayInputStream byteArrayIStream = new ByteArrayInputStream(bytecert);
		Object obj = CertificateFactory.getInstance("X.509", "SUN").generateCertificate(byteArrayIStream);
		return (obj instanceof Certificate) ? (Certificate)obj : null;
	}
    
    private static void collectCertificates(File directory, List collection)
    {
        // A file is read and accepted only if it is an X509CertImpl with no unsupported critical
        // extension. A directory is scanned one level deep for files whose names end with the
        // first two CERT_EXTENSIONS entries, and subdirectories are not entered.
        if(directory == null || !directory.exists() || collection == null )
            return;
        
        if(directory.isFile()) {
            try	{
                Certificate cert =	readCertificate(directory);
                if(!(cert instanceof X509CertImpl))
                    return;
                X509CertImpl cer = (X509CertImpl)cert;
                if(cer.hasUnsupportedCriticalExtension())
                    return;
				// checkValidity throws for certificates that are expired or not yet valid, and the
				// catch turns that into skipping the file.
				cer.checkValidity(new Date());
				collection.add(cert);
            }
            catch (Exception e1) { 
            	return;
            }
            return;
        }
        else if(directory.isDirectory())
        {
            File afile[] = directory.listFiles();
            if(afile == null || afile.length == 0)
                return;
            else {
                for(int e = 0; e < afile.length; e++)
                    if(afile[e].isFile() && (afile[e].getName().endsWith(CERT_EXTENSIONS[0]) || afile[e].getName().endsWith(CERT_EXTENSIONS[1])))
                        collectCertificates(afile[e], collection);

            }
            return;
        } else
        {
            return;
        }
    }
    

    public List getCertificateList()
    {
        // Callers get an empty list before any load and a read-only view afterwards.
        if(certificates == null)
            return Collections.EMPTY_LIST;
        else
            return Collections.unmodifiableList(certificates);
    }
}
