package com.prireren.xml.sax;

import org.xml.sax.Locator;

/**
 * Delegates the Locator calls and adds tag-position fields. Since update() only resets, those
 * fields read 0 before the first reset and null/-1 after it.
 */
public class SaxLocatorProxy implements ISAXLocator {
       private Locator locator ;
       private String xpathMoniker   = null;
       private int tagStart   = 0 ;
       private int tagLength  = 0 ;
       
       /**
        * With this constructor the locator stays null, and the Locator getters throw
        * NullPointerException until setLocator() is called.
        */
       public SaxLocatorProxy() {
       }
       
       public SaxLocatorProxy( Locator locator ){
            setLocator(locator);
       }
       
       public void setLocator( Locator locator ){
            // Null is replaced by the shared dummy locator, so the getters need no null checks.
            this.locator = locator == null ? DummyLocator.DUMMY_LOCATOR : locator ;
       }
       
       /**
        * @see org.xml.sax.Locator#getColumnNumber()
        */
       public int getColumnNumber() {
            return locator.getColumnNumber();
       }

       /**
        * @see org.xml.sax.Locator#getLineNumber()
        */
       public int getLineNumber() {
            return locator.getLineNumber();
       }

       /**
        * @see org.xml.sax.Locator#getPublicId()
        */
       public String getPublicId() {
           return locator.getPublicId();
       }

       /**
        * @see org.xml.sax.Locator#getSystemId()
        */
       public String getSystemId() {
            return  locator.getSystemId() ;
       }
       
       /**
        *  Returns the element's XPath moniker if possible. 
        * 
        * @return java.lang.String
        */
       public String getXPathMoniker(){
            return  xpathMoniker ;
       }
       
       /**
        *  Returns the element's tag's start position
        * 
        * @return int
        */
       public int getTagStart(){
            return  tagStart ;
       }
       
       /**
        *  Returns the element's tag length
        * 
        * @return int
        */
       public int getTagLength(){
            return  tagLength ;
       }

       /**
        * Sets the internal position information to dummy ones
        * 
        */
       public void reset (){
            xpathMoniker   = null;
            // -1 marks "no position" and differs from the initial value 0.
            tagStart   = -1 ;
            tagLength  = -1 ;
       }

       /**
        *  We are dummy locator after all.
        * 
        * @param position int - position in the source stream ( file or other )
        * @param isOpen boolean - indicates the open and close tag.
        */
       public void update(int position, boolean isOpen ){
            // Both arguments are ignored.
            reset();
       }
       
       /**
        *  Returns the absolute position in the source.
        * 
        * @return int
        */
       public int getAbsolutePosition(){
            return   -1 ;
       }       
}
