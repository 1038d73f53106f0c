/*
 * Describes a parser library archive at a URL: the constructor opens a class loader over it and
 * reads the SAX parser factory class named in the archive's service file. Any failure, or a file
 * with no usable line, leaves the descriptor invalid. A valid descriptor creates a new inner
 * bundle on each call, and that bundle builds readers from the named factory through the same
 * loader. The id and title are the resource name of the location.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.xmleditor.schema.CheckDocumentCommand;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.utils.XmlParserConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.xml.sax.XMLReader;

/**
 * Descriptor of a parser library found as a .jar or .zip in lib/jaxp. The library names its SAX
 * parser factory in META-INF/services/javax.xml.parsers.SAXParserFactory; its id and title are
 * the archive's file name.
 */
public class JAXPExternalLibraryDescriptor extends JAXPInternalLibraryDescriptor
{
  private String location;
  private String factoryClass;
  /**
   * Its parent is this class's loader.
   */
  private ClassLoader loader;

  public JAXPExternalLibraryDescriptor(String location)
  {
    // The inherited bundle stays null; isValid and createPlugableBundle are overridden here so
    // they depend on the factory class instead.
    super(null);
    this.location = location;
    // Set before the try, so even an invalid library has an id and title.
    setLibraryProperty("lib.title", LocationManager.getURIResourceName(location));
    try
    {
      // A malformed location throws here and is caught below.
      loader = new URLClassLoader(new URL[] { new URL(location) }, getClass().getClassLoader());
      // findResource searches only this loader's own archive, not its parents, so a factory named
      // by another library is not picked up.
      URL service = ((URLClassLoader)loader).findResource("META-INF/services/javax.xml.parsers.SAXParserFactory");
      if(service!=null)
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(service.openStream(), "UTF-8"));
        try
        {
          // Stops at the first accepted line.
          for(String line = reader.readLine(); line!=null && factoryClass==null; line = reader.readLine())
          {
            line = line.trim();
            // Blank lines and # comment lines are skipped; for example the lines "# note" and "
            // org.x.Factory " give "org.x.Factory".
            if(line.length()>0 && !line.startsWith("#")) factoryClass = line;
          }
        }
        finally
        {
          // Closed in finally, even when a read fails.
          reader.close();
        }
      }
    }
    catch(Exception exc)
    {
      // Any failure leaves no factory class, which makes the descriptor invalid.
      factoryClass = null;
    }
  }

  public String getFactoryClass()
  {
    return factoryClass;
  }

  public String getDescriptorID()
  {
    return getLibraryPropertyValue("lib.title");
  }

  public boolean isValid()
  {
    return factoryClass!=null;
  }

  public IPlugableParserBundle createPlugableBundle()
  {
    // A new bundle each call; null for an invalid library.
    return isValid() ? new ExternalParserBundle() : null;
  }

  public String toString()
  {
    return location;
  }

  /**
   * Checks and validates with the library's SAX parser factory.
   */
  class ExternalParserBundle extends JAXPAbstractBundle
  {
    protected void init()
    {
    }

    protected void registerConfigurations()
    {
      // Both validating commands share one configuration object; the well-formedness check
      // registers DEFAULT_CONFIGURATION.
      IXmlProcessorConfiguration validate = JAXPUtils.createJAXPConfiguration(XmlParserConstants.JAXP_VALIDATOR_FEATURES, ObjectHelper.EMPTY_OBJECT_ARRAY2);
      registerConfiguration("cmd.validate", validate);
      registerConfiguration("cmd.onfly.validate", validate);
      registerConfiguration("cmd.check.wellformed", JAXPUtils.DEFAULT_CONFIGURATION);
    }

    public IParserCommand createParserCommand(int commandType)
    {
      // PARSER_WELLFORMED maps to the check and PARSER_VALIDATE to validation; any other type maps
      // to on-the-fly validation.
      String id = commandType==ParserFactoryConstants.PARSER_WELLFORMED ? "cmd.check.wellformed" : commandType==ParserFactoryConstants.PARSER_VALIDATE ? "cmd.validate" : "cmd.onfly.validate";
      CheckDocumentCommand command = new CheckDocumentCommand(id);
      configureCommand(command, commandType);
      return command;
    }

    public XMLReader getSAXParser(int commandType)
    {
      try
      {
        // Reads the outer descriptor's loader and factory class; validation follows the
        // PARSER_VALIDATE bit of the command type.
        return createXMLReader(loader, factoryClass, isValidatingCommand(commandType));
      }
      catch(Exception exc)
      {
        // getSAXParser cannot throw a checked exception, so a failure is wrapped in an unchecked
        // one that names the factory and location.
        throw new IllegalStateException("Cannot create SAX parser from " + factoryClass + " in " + location, exc);
      }
    }
  }
}
