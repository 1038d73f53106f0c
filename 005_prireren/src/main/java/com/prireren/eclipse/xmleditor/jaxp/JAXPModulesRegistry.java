package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.xerces.SchemaParserBundle;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JAXPModulesRegistry 
{
  private static final String libDir = "lib/jaxp";
  private static String baseDirectory = null;
  private static final String defaultParserTitle = XmlUIMessages.getString("plugin.default.parser");
  
  private static JAXPModulesRegistry instance;

  /**
   * The value is joined directly to "lib/jaxp", so it needs a trailing separator: "/opt/app/"
   * gives "/opt/app/lib/jaxp". It only takes effect if called before the first getInstance().
   */
  public static void init(String baseDir)
  {
    baseDirectory = baseDir;
  }
  
  /**
	 * Gets the unique instance of this class
	 * 
	 * @return the unique plugin instance
	 */
  public static JAXPModulesRegistry getInstance()
  {
    // The directory is fixed on the first call. A later init() call does not change an instance
    // that already exists.
    if(instance==null) 
    {
      instance = new JAXPModulesRegistry(baseDirectory);
    }     
    return instance;
  }
  
  /**
   * The order matters. The internal descriptor must exist before updateBundleFactory, so its
   * fallback has a default to register. Scanning must run before that call too, so external
   * descriptors can be matched by ID.
   */
  protected JAXPModulesRegistry(String baseDir)
  {
    super();
    this.libraryPath = baseDir + libDir;

    processorConfigurations = new HashMap();
    addInternalDescriptors();

    // Scan directory to find JAXP factories    
    scanDirectory(libraryPath);
    
    updateBundleFactory("validator.internal", "text/xml", true);
  }
  
  /**
   * The Xerces bundle is the default descriptor. The schema bundle is attached as its
   * "text/xml+xsd" extension, and both carry the same title.
   */
  protected void addInternalDescriptors()
  {
    JAXPInternalLibraryDescriptor intern = new JAXPInternalLibraryDescriptor(new XercesParserBundle()); 
      
    intern.setLibraryProperty("lib.title", defaultParserTitle);
    JAXPInternalLibraryDescriptor ext = new JAXPInternalLibraryDescriptor(new SchemaParserBundle()); 
    ext.setLibraryProperty("lib.title", defaultParserTitle);
    intern.setExtension("text/xml+xsd", ext);
    
    descriptors.add(intern);
    defaultDescriptor = intern;
  }
  
  /**
   * Registers under the given mime, plus "text/xml+xsd" when the descriptor has that extension. A
   * later registration for the same mime replaces the earlier bundle.
   */
  private void registerDescriptorBundles(IJAXPLibraryDescriptor desc, String mime)
  {
    JAXProcessorBundleFactory factory = (JAXProcessorBundleFactory)getJAXPProcessorBundleFactory();
    factory.registerBundle(desc.createPlugableBundle(), mime);  
    IJAXPLibraryDescriptor extension = desc.getExtension("text/xml+xsd");
    if(extension!=null)
    {
      factory.registerBundle(extension.createPlugableBundle(), "text/xml+xsd");
    }
  }
  
  public static IJAXProcessorBundleFactory getJAXPProcessorBundleFactory()
  {
    return JAXProcessorBundleFactory.getInstance();
  }
    
  /**
   * Returns true only when the descriptor is found, valid and registered. After falling back to
   * the default it still returns false. An exception thrown by the fallback registration itself is
   * not caught.
   */
  public boolean updateBundleFactory(String descriptorId, String mime, boolean useDefaultOnFailure)
  {
    Assert.assertNotNull(descriptorId);
    Assert.assertNotNull(mime);
    
    try
    {
      IJAXPLibraryDescriptor desc = getJAXPLibraryDescriptor(descriptorId);
      
      if(desc==null || !desc.isValid())
      {
        throw new Exception("The descriptor " + desc + "  is invalid");
      }
     
      registerDescriptorBundles(desc, mime); 
      return true;
    }
    catch(Exception exc)
    {
      if(useDefaultOnFailure && defaultDescriptor!=null)
      { 
        registerDescriptorBundles(defaultDescriptor, mime); 
      }        
    }
    
    return false;      
  }
  
  /**
   * Gets the default library descriptor associated to the specified mime type. A default descriptor
   * will be returned if no association exist for the mime
   * @param mime
   * @return the descriptor
   */
  public IJAXPLibraryDescriptor getDefaultLibraryDescriptor(String mime)
  {
    // For "text/xml+xsd" the default's schema extension is returned, or the default itself if it
    // has none. Every other mime gets the default, which may be null.
    if("text/xml+xsd".equals(mime))
    {
      if(defaultDescriptor!=null)
      {
        IJAXPLibraryDescriptor desc = defaultDescriptor.getExtension(mime);
        if(desc==null)
        {
          desc = defaultDescriptor;
        }
        return desc;
      }
    }

    return defaultDescriptor;    
  }
  
  /**
   * Scan the specified directory to get the files that end with .zip or .jar
   * @param directory
   * @return false if the directory does not exist or is empty
   */
  protected boolean scanDirectory(String directory)
  {
    // Subdirectories and unreadable files are skipped. The suffix test is case-sensitive, so
    // "X.JAR" is ignored. Returns true whenever the directory has entries, even if none is an
    // archive.
    File dir = new File(directory);
    if(!dir.isDirectory()) return false;    
    
    File[] dirs = dir.listFiles();
    if(ObjectHelper.isEmptyArray(dirs)) return false;
    
    boolean found = true;
    
    for(int i=0; i<dirs.length; i++)
    {
      if(dirs[i].isDirectory()) continue;
      if(!dirs[i].canRead()) continue;
      
      if(dirs[i].getName().endsWith(".zip") || dirs[i].getName().endsWith(".jar"))
      {
        try
        {
          String loc = LocationManager.getDefault().getLocation(dirs[i]);
          registerLibraryDescriptor(loc);
        }
        finally
        {
        }
      }
    }    
    
    return found;
  }
  
  /**
   * Gets the ID of the default library, if it is valid
   * @return
   */
  public String[] getJAXPLibraryIDs()
  {
    // Only the default descriptor can pass this test, so the array holds at most one ID. It is
    // empty if the default is invalid or has no ID.
    List libs = new ArrayList();
    for(Iterator iter = descriptors.iterator(); iter.hasNext(); )
    { 
      IJAXPLibraryDescriptor desc = (IJAXPLibraryDescriptor)iter.next();
      if(desc==defaultDescriptor && desc.isValid()) 
      {
        if(desc.getDescriptorID()!=null)
        {
          libs.add(desc.getDescriptorID());
        }
      }
    }
    
    return StringUtils.toStringArray(libs);
  }
  
  /**
   * Gets a library descriptor given its name.
   * @param name of the library
   * @return descriptor. Null if the descriptor was not found
   */
  public IJAXPLibraryDescriptor getJAXPLibraryDescriptor(String descriptorID)
  {
    Assert.assertNotNull(descriptorID);
    
    // The first valid match in registration order wins, and the internal descriptor is always
    // registered first.
    for(Iterator iter = descriptors.iterator(); iter.hasNext(); )
    {
      IJAXPLibraryDescriptor descriptor = (IJAXPLibraryDescriptor)iter.next();
      if(descriptor.isValid() && descriptor.getDescriptorID()!=null && descriptorID.equals(descriptor.getDescriptorID()))
      {
        return descriptor;
      }
    }
    
    return null;
  }
  
  /**
   * Register a new descriptor
   * @param location
   */
  public void registerLibraryDescriptor(String location)
  {  
    // A descriptor whose factory class contains "oracle." is not listed itself; only its "DOM"
    // extension is listed, if present. Other descriptors are listed, but their "DOM" extension is
    // not.
    JAXPExternalLibraryDescriptor desc = new JAXPExternalLibraryDescriptor(location);
    if(!isOracleDescriptor(desc))
    {
      descriptors.add(desc);
    }
    
    IJAXPLibraryDescriptor extension = desc.getExtension("DOM");
    if(extension!=null && isOracleDescriptor(desc))
    {
      descriptors.add(extension);
    }
  }
  
  /**
   * Check if the given descriptor handles Oracle parser.
   */  
  private boolean isOracleDescriptor(JAXPExternalLibraryDescriptor desc)
  {
    // Substring match anywhere in the class name, not just as a prefix.
    if(desc.getFactoryClass()!=null && (desc.getFactoryClass().indexOf("oracle.")!=-1))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Gets the current configuration for the given command
   */
  public IXmlProcessorConfiguration getProcessorConfiguration(String commandId, String mime)
  {
    Assert.assertNotNull(commandId);
    Assert.assertNotNull(mime);
    
    // The mime is required but not part of the key, so one command shares a single entry across
    // all mimes. Returns null when nothing was set.
    return (IXmlProcessorConfiguration)processorConfigurations.get(commandId);
  }
  
  /**
   * Sets the configuration for the given command ID
   * @param commandId a valid command ID
   * @param mime mimeyType associated to commandId
   * @param config
   */
  public void setProcessorConfiguration(String commandId, String mime, IXmlProcessorConfiguration config)
  {
    Assert.assertNotNull(commandId);
    Assert.assertNotNull(mime);
    
    processorConfigurations.put(commandId, config);
  }
  
  private IJAXPLibraryDescriptor defaultDescriptor;
  
  private List descriptors = new ArrayList();
  private String libraryPath = null;
  private Map processorConfigurations;
}
