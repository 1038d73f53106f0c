package com.prireren.eclipse.xmleditor.jaxp;

import com.prireren.eclipse.xmleditor.schema.CheckDocumentCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the parser bundles built on a JAXP SAX parser factory: each supported command id has a
 * default configuration, registered by the subclass when the bundle is created.
 */
public abstract class JAXPAbstractBundle implements IPlugableParserBundle
{
  /**
   * Ignores warnings and errors and throws fatal errors.
   */
  protected static final DefaultHandler DEFAULT_ERROR_HANDLER = new DefaultHandler();

  private Map configurations = new HashMap();

  public JAXPAbstractBundle()
  {
    super();
    init();
    registerConfigurations();
  }

  /**
   * Bundle initialization hook.
   */
  protected abstract void init();

  /**
   * Registers the default configuration of each supported command id.
   */
  protected abstract void registerConfigurations();

  protected void registerConfiguration(String commandId, IXmlProcessorConfiguration config)
  {
    configurations.put(commandId, config);
  }

  public IXmlProcessorConfiguration getDefaultConfiguration(String commandId)
  {
    return (IXmlProcessorConfiguration)configurations.get(commandId);
  }

  /**
   * A command is supported when a configuration was registered for it.
   */
  public boolean isSupportedCommand(String commandId)
  {
    return commandId!=null && configurations.containsKey(commandId);
  }

  public ResourceBundle getParserResourceBundle()
  {
    return null;
  }

  /**
   * PARSER_VALIDATE and PARSER_VALIDATE_ON_FLY validate; the other command types only check.
   */
  protected boolean isValidatingCommand(int commandType)
  {
    return (commandType & ParserFactoryConstants.PARSER_VALIDATE)!=0;
  }

  /**
   * Creates a namespace aware reader from the named SAX parser factory, loaded through the given
   * class loader or, if null, through the bundle's own.
   */
  protected XMLReader createXMLReader(ClassLoader loader, String factoryClass, boolean validating) throws Exception
  {
    SAXParserFactory factory = SAXParserFactory.newInstance(factoryClass, loader==null ? getClass().getClassLoader() : loader);
    factory.setNamespaceAware(true);
    factory.setValidating(validating);
    return factory.newSAXParser().getXMLReader();
  }

  /**
   * Gives the command this bundle, a reader for the command type and the configuration the
   * factory holds for the command, else the bundle's default one.
   */
  protected void configureCommand(CheckDocumentCommand command, int commandType)
  {
    command.setPlugableParserModule(this);
    IXmlProcessorConfiguration config = JAXPModulesRegistry.getJAXPProcessorBundleFactory().getCommandConfiguration(this, command);
    if(config==JAXPUtils.DEFAULT_CONFIGURATION && getDefaultConfiguration(command.getID())!=null)
    {
      config = getDefaultConfiguration(command.getID());
    }
    command.setSAXParser(getSAXParser(commandType), config);
  }
}
