/*
 * Declares a public class in this package that has no fields, constructors beyond the default, or
 * methods.
 */
package com.prireren.xml.dom.ext;

public class NodeContentLoader {

}
