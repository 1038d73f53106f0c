/*
 * Lazily created registry that maps MIME types to parser bundles and keeps a configuration per
 * bundle and command. JAXPModulesRegistry calls registerBundle for each descriptor, which also
 * stores the bundle's default configuration for every basic command it supports. The validator,
 * checker and on-the-fly lookups all go through findBundle, which falls back to the "text/xml"
 * bundle for MIME types the MimeTypeRegistry reports as XML.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.core.utils.log.Assert;
import com.prireren.smartnode.mimetypes.MimeTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

public class JAXProcessorBundleFactory implements IJAXProcessorBundleFactory 
{
  private static JAXProcessorBundleFactory instance;

  
  public static JAXProcessorBundleFactory getInstance()
  {
    if(instance==null)
    {
      instance = new JAXProcessorBundleFactory();
    }
    
    return instance;
  }
  
  private List bundles;
  private Map commandConfigurations;
  private Map bundlesByMimeType;
  public static final String[] BASIC_COMMAND_IDS = { "cmd.validate", "cmd.onfly.validate", "cmd.check.wellformed"}; 
  
  /**
   * A directly constructed instance shares no state with the one returned by getInstance.
   */
  public JAXProcessorBundleFactory()
  {
    super();
    bundles = new ArrayList();
    commandConfigurations = new HashMap();
    bundlesByMimeType = new HashMap();
  }
  
  public IPlugableParserBundle getCommandValidator(String mime, boolean search)
  {
    return findBundleForCommand("cmd.validate", mime, search);
  }
  public IPlugableParserBundle getCommandChecker(String mime, boolean search)
  {
    return findBundleForCommand("cmd.check.wellformed", mime, search);
  }
  public IPlugableParserBundle getOnFlyValidator(String mime, boolean search)
  {
    return findBundleForCommand("cmd.onfly.validate", mime, search);
  }
  
  public boolean checkConfiguration(XMLReader checkReader, JAXProcessorConfiguration config)
  {
    return true;
  }
  
  public IXmlProcessorConfiguration getCommandConfiguration(IPlugableParserBundle bundle, IParserCommand aCommand)
  {
    // A null command maps to a bundle-only key, which registerBundle never fills. Such a lookup
    // only succeeds after setCommandConfiguration was called with a null id.
    String key = commandKey(bundle, aCommand==null ? null : aCommand.getID());
    JAXProcessorConfiguration conf = (JAXProcessorConfiguration)commandConfigurations.get(key);
    if(conf==null)
    {
      return JAXPUtils.DEFAULT_CONFIGURATION;
    }
    return conf;
  }

  /**
   * With a bundle hash of 12345, "cmd.validate" gives "12345-cmd.validate" and a null command
   * gives "12345".
   */
  private String commandKey(IPlugableParserBundle bundle, String commandId)
  {
    if(commandId==null) 
    {
      return String.valueOf(bundle.hashCode()); 
    }
    else
    {
      return bundle.hashCode() + "-" + commandId;
    } 
  }
  
  protected void setCommandConfiguration(IPlugableParserBundle bundle, String aCommandId, IXmlProcessorConfiguration config)
  {
    Assert.assertNotNull(config);
    Assert.assertNotNull(bundle);

    String key = commandKey(bundle, aCommandId);
    commandConfigurations.put(key, config);
  }

  
  /**
   * A later bundle for the same MIME type replaces the earlier one in the map, but the earlier
   * bundle's command configurations stay under its own keys. A null default configuration fails
   * the assertion in setCommandConfiguration.
   */
  protected void registerBundle(IPlugableParserBundle xpb, String mime)
  {
    Assert.assertNotNull(xpb);

    bundlesByMimeType.put(mime, xpb);
    
    for(int i=0; i<BASIC_COMMAND_IDS.length; i++)
    {
      if(xpb.isSupportedCommand(BASIC_COMMAND_IDS[i]))
      {
        setCommandConfiguration(xpb, BASIC_COMMAND_IDS[i], xpb.getDefaultConfiguration(BASIC_COMMAND_IDS[i]));
      }
    }
  }
  
  protected IPlugableParserBundle findBundle(String name, String mime, boolean search)
  {
    // Search first for an exact mime type
    //
    if(mime==null) return null;
    // An exact MIME match always wins, even when search is true.
    IPlugableParserBundle b = (IPlugableParserBundle)bundlesByMimeType.get(mime);
    
    // Search for an alias
    //
    if(b==null && search)
    {
      MimeTypeRegistry registry = MimeTypeRegistry.getDefault();
      // The alias lookup only runs when search is true. It only yields a bundle if "text/xml"
      // itself was registered.
      MimeTypeDescriptor info = registry.getMimeTypeDescriptor(mime, true, false);
      if(info!=null && info.hasXMLContent())
      {
        b = (IPlugableParserBundle)bundlesByMimeType.get("text/xml");
      }      
    }
    
    return b;
  }
  
  /**
   * The bundle is chosen by MIME type alone, and both branches call findBundle the same way.
   */
  protected IPlugableParserBundle findBundleForCommand(String command, String mime, boolean search)
  {
    if(command==null)
    {
      return findBundle(null, mime, search);
    }
        
    return findBundle(command, mime, search);
  }

}
