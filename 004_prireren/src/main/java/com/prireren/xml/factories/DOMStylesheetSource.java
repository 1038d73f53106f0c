/*
 * A SAXSource subtype whose constructors pass straight to SAXSource, so validateSource accepts it
 * with type "sax".
 */
package com.prireren.xml.factories;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DOMStylesheetSource extends SAXSource
{
     public DOMStylesheetSource()
     {
     }

     public DOMStylesheetSource(final InputSource inputSource)
     {
          super(inputSource);
     }

     public DOMStylesheetSource(final XMLReader xmlReader,final InputSource inputSource)
     {
          super(xmlReader, inputSource);
     }
}
