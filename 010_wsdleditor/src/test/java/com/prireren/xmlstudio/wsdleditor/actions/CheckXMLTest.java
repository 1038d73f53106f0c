package com.prireren.xmlstudio.wsdleditor.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The prefix rules the definition page and the namespace dialog apply to a typed prefix. */
class CheckXMLTest {

    @Test
    void prefixMustBeAnNCName() {
        assertTrue(CheckXML.isPrefixStartValid("_tns"));
        assertTrue(CheckXML.isValidPrefix("ns-1.a"));
        assertFalse(CheckXML.isPrefixStartValid("1ns"));
        assertFalse(CheckXML.isPrefixStartValid("-ns"));
        assertFalse(CheckXML.isPrefixStartValid(""));
        assertTrue(CheckXML.isPrefixStartValid("a:b"));
        assertFalse(CheckXML.isValidPrefix("a:b"));
        assertFalse(CheckXML.isValidPrefix("a b"));
    }
}
