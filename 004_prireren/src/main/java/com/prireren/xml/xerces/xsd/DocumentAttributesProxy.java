/*
 * Wraps a SAX Attributes list so that, when a PSVI schema adapter is set, index-based access shows
 * only the attributes the adapter reports as defined. setAttributes builds indexMap, an ascending
 * table from proxy positions to positions in the wrapped list, and trims length to the defined
 * count. Index getters translate through that table, and getIndex maps back with a binary search.
 * The adapter has to be set before setAttributes, because the table is built only at that call.
 */
package com.prireren.xml.xerces.xsd;

import java.util.Arrays;

import org.xml.sax.Attributes;

/**
 * DocumentAttributesProxy splits Xerces attributes information to defined
 * attributes and undefined attributes.
 */
public class DocumentAttributesProxy implements Attributes {

  /**
   * Shared zero-length table used whenever there are no attributes, so no array is allocated.
   */
  public final static int[] EMPTY_ARRAY = new int[0];
  private int[] indexMap = EMPTY_ARRAY;
  private int length = 0;

  private IPSVISchemaAdapter schemaAdapter;
  private Attributes attributes;

  public DocumentAttributesProxy() {
  }

  /**
   * Takes effect only on the next setAttributes call; a table already built is not rebuilt.
   */
  public void setPSVISchemaAdapter(IPSVISchemaAdapter adapter) {
    this.schemaAdapter = adapter;
  }

  public void setAttributes(Attributes attributes) {
    this.attributes = attributes;
    this.length = this.attributes.getLength();

    if (this.length == 0) {
      indexMap = EMPTY_ARRAY;
      return;
    }

    // Every slot starts at -1, so any slot past the last defined attribute keeps the "no
    // mapping" marker.
    indexMap = new int[this.length];
    Arrays.fill(indexMap, -1);
    // Without an adapter every attribute is kept and the table is the identity mapping.
    if (schemaAdapter == null) {
      for (int i = 0; i < indexMap.length; i ++) {
        indexMap[i] = i;
      }
      return;
    }

    // Length now counts only defined attributes. For example, defined flags {true, false, true}
    // give the map {0, 2, -1} and length 2.
    this.length = 0;
    for (int i = 0; i < indexMap.length; i ++) {
      if (schemaAdapter.isAttributeDefined(i)) {
        this.indexMap[this.length] = i;
        this.length ++;
      }
    }
  }

  /**
   * Look up the index of an attribute by Namespace name.
   */
  public int getIndex(String uri,String localName) {
    int index = attributes.getIndex(uri, localName);
    // Binary search works because the first length slots hold strictly increasing wrapped indexes.
    // With table {0, 2} and wrapped index 2 the result is position 1. An undefined attribute, or a
    // wrapped -1 for an unknown name, is not found and yields -1.
    int pos = Arrays.binarySearch(indexMap, 0, length, index);
    return pos < 0 ? -1 : pos;
  }

  public int getIndex(String qName) {
    int index = attributes.getIndex(qName);
    int pos = Arrays.binarySearch(indexMap, 0, length, index);
    return pos < 0 ? -1 : pos;
  }

  public int getLength() {
    return length;
  }

  public String getLocalName(int index) {
    int realIndex = indexMap[index];
    // A slot at or beyond length but inside the table holds -1 and yields null; an index past the
    // table end throws ArrayIndexOutOfBoundsException.
    if (realIndex == -1) {
      return null;
    }
    return attributes.getLocalName(realIndex);
  }

  public String getQName(int index) {
    int realIndex = indexMap[index];
    if (realIndex == -1) {
      return null;
    }
    return attributes.getQName(realIndex);
  }

  public String getType(int index) {
    int realIndex = indexMap[index];
    if (realIndex == -1) {
      return null;
    }
    return attributes.getType(realIndex);
  }

  /**
   * Name lookups go straight to the wrapped list and are not limited to defined attributes.
   */
  public String getType(String uri, String localName) {
    return attributes.getType(uri, localName);
  }

  public String getType(String qName) {
    return attributes.getType(qName);
  }

  public String getURI(int index) {
    int realIndex = indexMap[index];
    if (realIndex == -1) {
      return null;
    }
    return attributes.getURI(realIndex);
  }

  public String getValue(int index) {
    int realIndex = indexMap[index];
    if (realIndex == -1) {
      return null;
    }
    return attributes.getValue(realIndex);
  }

  public String getValue(String uri, String localName) {
    return attributes.getValue(uri, localName);
  }

  public String getValue(String qName) {
    return attributes.getValue(qName);
  }

  /**
   * The adapter is kept, so the proxy can be filled again with the next setAttributes call.
   */
  public void reset() {
    attributes = null;
    indexMap = EMPTY_ARRAY;
    length = 0;
  }
}
