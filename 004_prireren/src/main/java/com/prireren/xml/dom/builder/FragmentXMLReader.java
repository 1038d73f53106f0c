package com.prireren.xml.dom.builder;

import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.XercesSAXReaderWrapper;

import org.xml.sax.SAXException;

/**
 * Xerces based reader holding a children filter without a depth limit.
 * The reader may be reused after {@link #reset()}.
 */
public class FragmentXMLReader extends XercesSAXReaderWrapper {
    private SAXHandlerChildrenFilter childrenFilter=null;
        
    public FragmentXMLReader() throws SAXException {
        super();
     
        childrenFilter=new SAXHandlerChildrenFilter();
        // Integer.MAX_VALUE as the children level gives the filter no depth limit.
        childrenFilter.setChildrenLevel(Integer.MAX_VALUE);
    }

    /**
     * Only the children filter is reset here.
     */
    public void reset(){
        childrenFilter.reset();
    }
}
