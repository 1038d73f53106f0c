/*
 * Records where one attribute sits in source text: an offset, and a total length that spans the
 * name, the '=' and the quoted value, plus the name and value lengths. The value's offset is
 * derived from these numbers. Each constructor stores the numbers and then calls validate, which
 * throws XmlModelException through fail when they cannot fit. findAttribute scans raw source from
 * an offset, splitting name=quoted-value pairs with the help of findValueEnd, and builds an
 * instance for the first pair whose name matches.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.w3c.dom.Node;

/**
 * Attribute position information from original content source
 *
 */
public class AttrPositionInfo {
    /**
     * Offset of attribute
     */
    private int offset;
    /**
     * Is total attribute length including two qoutations
     */
    private int length;
    /**
     * Length of attribute name
     */
    private int nameLength;
    /**
     * Length of attribute value
     */
    private int valueLength;
    
    public AttrPositionInfo(int offset, int length, String name, int valueLength){
        this.offset = offset;
        this.length = length;
        this.nameLength = name.length();
        this.valueLength = valueLength;
        validate();
    }
    
    public AttrPositionInfo(int offset, int length, Node node){
        // Non-attribute nodes are rejected before any field is set, so the message ends with the
        // default offset and length of zero.
        if(node.getNodeType() != Node.ATTRIBUTE_NODE) fail(IDEErrorMessages.getErrorMessage(33)+node);
        this.offset = offset;
        this.length = length;
        nameLength = node.getNodeName().length();
        valueLength = node.getNodeValue().length();
        validate();
    }
    
    public AttrPositionInfo(int offset, int length, String name, String value){
        this.offset = offset;
        this.length = length;
        nameLength = name.length();
        valueLength = value.length();
        validate();
    }
    
    protected void validate(){
        if(nameLength <= 0){
            fail(IDEErrorMessages.getErrorMessage(34));
        }
        // verify if fit
        if(nameLength + valueLength +3 > length){
            // The 3 covers '=' and two quotes: name x with value ab needs at least 1+2+3 = 6
            // characters, so a length of 5 fails.
            fail(IDEErrorMessages.getErrorMessage(35));
        }
    }
    
    public int getValueOffset(){
        // The value starts valueLength+1 characters before the end, skipping the closing quote:
        // offset 3, length 6 and value length 2 give 3+6-2-1 = 6, which must lie past the name and
        // the '='.
        int value = getOffset()+getLength()-getValueLength()-1;
        if(value < getOffset() + getNameLength()+1){
            fail(IDEErrorMessages.getErrorMessage(36));
        }
        return value;
    }
    
    public int getValueLength(){
        return valueLength;
    }
    
    public int getNameLength(){
        return nameLength;
    }
    
    public int getLength(){
        return length;
    }
    
    public int getOffset(){
        return offset;
    }
    
    public boolean isEmpty(){
        // True when the value offset lands on the closing quote, which is the last character: for
        // x="" at offset 3 with length 4, both sides equal 6.
        return getOffset()+getLength()-1 == getValueOffset();
    }
    
    public boolean isValid(){
        return true;
    }
    
    protected void fail(String string){
        throw new XmlModelException(string+" "+this);
    }
    
    public String toString(){
        return "AtttrPositionInfo: "+getOffset()+":"+getLength();
    }
    
    // ********************************* UTILS ***************************************
    
    /**
     * @return true in case if string value qoutation
     */
    public static boolean isValueQuotes(char c){
        if((c != '\"') && (c != '\'')) return false;
        return true;
    }
    
    // find attribute content in source
    public static AttrPositionInfo findAttribute(String source, int offset, String name){
        // isFound marks that whitespace has been passed, so a name may start; characters before
        // the first whitespace, such as an element name, are skipped.
        boolean isFound = false;
        for(int i=offset; i< source.length(); i++){
            char x= source.charAt(i);
            if(Character.isWhitespace(x) && !isFound){
                isFound = true;
                continue;
            }
            if(Character.isWhitespace(x) && isFound){
                continue;
            }
            if(!isFound) continue;
            int nextIndex = source.indexOf('=', i);
            if(nextIndex == -1){
                break;
            }
            String attr_t = source.substring(i, nextIndex).trim();
            int end = findValueEnd(source, nextIndex+1);
            if(end == -1){
                return null;
            }
            // A non-matching pair resets isFound and jumps i to its closing quote, so the next
            // attribute must again follow whitespace.
            isFound = false;
            if(name.equals(attr_t)){
                // ok we found attribute
                int vstart =  end - source.indexOf(source.charAt(end), nextIndex+1)-1;
                return new AttrPositionInfo(i, end-i+1, name, vstart);
            }
            i = end;
        }
        return null;
    }
    
    /**
     * Finds end of string value
     */
    protected static int findValueEnd(String source, int startIndex){
        for(int i=startIndex; i<source.length(); i++){
            char x = source.charAt(i);
            if(isValueQuotes(x)){
                // The closing quote must match the opening one, and indexOf gives -1 if there is
                // none; any character before a quote other than whitespace also yields -1.
                return source.indexOf(x, i+1);
            }
            if(!Character.isWhitespace(x)){
                return -1;
            }
        }
        return -1;
    }
}
