/*
 * Records where one parsed node sits in the document text: its offset, its length, a type code and
 * an optional name, all fixed once it is built. The four-argument constructor turns any tag-type
 * code into TYPE_TAG_BROKEN when the name is empty, and likeTagNode then treats only the three
 * well-formed tag codes as tags.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

public class NodeInfo
{
    /**
     * Set by the four-argument constructor for a nameless tag; 0x101 lacks the 0x10 bit and is not
     * one of the codes likeTagNode accepts.
     */
    public static final int TYPE_TAG_BROKEN = 0x101;

    /**
     * Each tag kind (0x11, 0x12, 0x14) has bit 0x10 set, which is the bit the constructor tests.
     */
    public static final int TYPE_TAG = 0x11;
    public static final int TYPE_END_TAG = 0x12;

    public static final int TYPE_EMPTY_ELEMENT = 0x14;

    /**
     * None of these 0x40-range codes has bit 0x10 set, so an empty name never changes them.
     */
    public static final int TYPE_COMMENT = 0x40;
    public static final int TYPE_CDATA = 0x41;
    public static final int TYPE_DTD = 0x42;
    public static final int TYPE_PI = 0x43;
    public static final int TYPE_TEXT = 0x44;
    public static final int TYPE_UNBREAKABLE_TEXT = 0x45;
    public static final int TYPE_CONCLUDING_TEXT = 0x46;

    private int offset;
    private int length;
    private int type;
    private String name;


    /**
     * Name stays null and no broken-tag check runs, so a tag code is kept as given.
     */
    public NodeInfo(int offset, int length, int type) {
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

    public NodeInfo(int offset, int length, String name, int type) {
        this.type = type;
        this.offset = offset;
        this.length = length;
        this.name = name;

        // Example: empty name with TYPE_END_TAG gives 0x12 & 0x10 = 0x10, so the type becomes
        // TYPE_TAG_BROKEN; TYPE_TEXT gives 0x44 & 0x10 = 0, so it is kept.
        if((ObjectHelper.isEmptyString(name)) && (((type & 0x10) != 0))){
            this.type = TYPE_TAG_BROKEN;
        }
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Produces text like "name=item  |type=17 offset=5:3", with the type in decimal and a null
     * name shown as "null".
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("name=");
        sb.append( getName() );
        sb.append("  |");
        sb.append("type=");
        sb.append(getType());
        sb.append( " offset=" );
        sb.append(getOffset());
        sb.append(":");
        sb.append(getLength());

        return sb.toString();
    }

    /**
     * Compares the code exactly, so TYPE_TAG_BROKEN counts as not a tag; a null argument throws
     * NullPointerException.
     */
    public static boolean likeTagNode(NodeInfo nodeInfo){
        int type = nodeInfo.getType();
        return (
            (type == NodeInfo.TYPE_EMPTY_ELEMENT) ||
            (type == NodeInfo.TYPE_END_TAG) ||
            (type == NodeInfo.TYPE_TAG));
    }
}
