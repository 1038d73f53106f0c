package com.prireren.eclipse.xmleditor.jaxp;

import java.util.ResourceBundle;

import org.xml.sax.XMLReader;

/**
 * A parser library plugged in for a mime type: it creates the parser commands (see
 * ParserFactoryConstants for the command types) and the SAX readers they run on.
 */
public interface IPlugableParserBundle
{
  public IParserCommand createParserCommand(int commandType);

  public IXmlProcessorConfiguration getDefaultConfiguration(String commandId);

  public ResourceBundle getParserResourceBundle();

  public XMLReader getSAXParser(int commandType);

  public boolean isSupportedCommand(String commandId);
}
