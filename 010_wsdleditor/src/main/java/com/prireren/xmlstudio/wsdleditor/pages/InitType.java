/*
 * Fills a caller's widget or list with the names of the XML Schema built-in types. The Combo
 * constructor adds the 45 names straight away, each with an optional namespace prefix. The Vector
 * constructor appends the same 45 names, unprefixed, to the caller's Vector. Each name sits in its
 * own field, and both fill methods walk these fields in the same order, so a combo and a vector
 * list the types identically.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import java.util.Vector;

import org.eclipse.swt.widgets.Combo;

/** 
 * This class initializes data types with prefix or given in Vector.
 */
public class InitType
{   
   /**
    * Set only by the Combo constructor; it stays null for an instance made from a Vector, and
    * addPrefixedTypes is reached only from the Combo constructor.
    */
   private Combo combo;
   /**
    * Set only by the Vector constructor and null otherwise, so initVector needs an instance made
    * with the Vector constructor.
    */
   private Vector types;
      
   /**
    * Unprefixed names of the built-in schema types. Only the Combo path puts a prefix in front of
    * them; the Vector path uses them as they are.
    */
   private String anyTypeName = "anyType";
   private String anyUriName = "anyURI";
   private String base64BinaryName = "base64Binary";
   private String booleanName = "boolean";
   private String byteName = "byte";
   private String dateName = "date";
   private String dateTimeName = "dateTime";
   private String decimalName = "decimal";
   private String doubleName = "double";
   private String durationName = "duration";
   private String entitiesName = "ENTITIES";
   private String entityName = "ENTITY";
   private String floatName = "float";
   private String gDayName = "gDay";
   private String gMonthName = "gMonth";
   private String gMonthDayName = "gMonthDay";
   private String gYearName = "gYear";
   private String gYearMonthName = "gYearMonth";
   private String hexBinaryName = "hexBinary";
   private String idName = "ID";
   private String idfefsName = "IDREFS";
   private String idrefName = "IDREF";
   private String intName = "int";
   private String integerName = "integer";
   private String languageName = "language";
   private String longName = "long";
   private String nameName = "Name";
   private String ncNameName = "NCName";
   private String negativeIntegerName = "negativeInteger";
   private String nmtokenName = "NMTOKEN";
   private String nmtokensName = "NMTOKENS";
   private String nonNegativeIntegerName = "nonNegativeInteger";
   private String nonPositiveIntegerName = "nonPositiveInteger";
   private String normalizedStringName = "normalizedString";
   private String notationName = "NOTATION";
   private String positiveIntegerName = "positiveInteger";
   private String qnameName = "QName";
   private String shortName = "short";
   private String stringName = "string";
   private String timeName = "time";
   private String tokenName = "token";
   private String unsignedByteName = "unsignedByte";
   private String unsignedIntName = "unsignedInt";
   private String unsignedLongName = "unsignedLong";
   private String unsignedShortName = "unsignedShort";
   
   /**
    * Creates the InitType class with a combobox.
    * 
    * @param combo The combo to set variables into
    * @param targetNamespacePrefix The targetamespace prefix
    */
   public InitType(Combo combo, String targetNamespacePrefix)
   {
      this.combo = combo;
      // With a null prefix the entries stay bare, for example "string"; with "xsd" they become
      // "xsd:string".
      String prefix = "";
      
      if (targetNamespacePrefix != null)
         prefix = targetNamespacePrefix + ":";
      
      // The combo is filled during construction, so the caller needs no further call, and the new
      // items follow any the combo already held.
      addPrefixedTypes(prefix);
   }
   
   /**
    * Creates the InitType class with a vector filling its elements.
    * 
    * @param types The vector to fill its elements.
    */
   public InitType(Vector types)
   {
      // The caller's Vector is filled in place, and the constructor has already called initVector.
      // A second call to initVector appends all 45 names again, so each type then appears twice.
      this.types = types;
      initVector();
   }

   /**
    * Returns the vector rather than filling the Combobox
    * 
    * @return The vector to be returned.
    */
   public Vector initVector()
   {
      // Appends after any elements the vector already holds and checks nothing for duplicates. The
      // return value is the same Vector object, so callers can chain on it or ignore it.
      types.add(anyTypeName);
      types.add(anyUriName);
      types.add(base64BinaryName);
      types.add(booleanName);
      types.add(byteName);
      types.add(dateName);
      types.add(dateTimeName);
      types.add(decimalName);
      types.add(doubleName);
      types.add(durationName);
      types.add(entitiesName);
      types.add(entityName);
      types.add(floatName);
      types.add(gDayName);
      types.add(gMonthName);
      types.add(gMonthDayName);
      types.add(gYearName);
      types.add(gYearMonthName);
      types.add(hexBinaryName);
      types.add(idName);
      types.add(idfefsName);
      types.add(idrefName);
      types.add(intName);
      types.add(integerName);
      types.add(languageName);
      types.add(longName);
      types.add(nameName);
      types.add(ncNameName);
      types.add(negativeIntegerName);
      types.add(nmtokenName);
      types.add(nmtokensName);
      types.add(nonNegativeIntegerName);
      types.add(nonPositiveIntegerName);
      types.add(normalizedStringName);
      types.add(notationName);
      types.add(positiveIntegerName);
      types.add(qnameName);
      types.add(shortName);
      types.add(stringName);
      types.add(timeName);
      types.add(tokenName);
      types.add(unsignedByteName);
      types.add(unsignedIntName);
      types.add(unsignedLongName);
      types.add(unsignedShortName);

      return types;
   }
   
   /**
    * Fills the combo box.
    * 
    * @param prefix The prefix to set
    */
   private void addPrefixedTypes(String prefix)
   {
      // Combo.add appends each entry at the end of the list, keeping the field order, and does not
      // check for duplicates.
      combo.add(prefix + anyTypeName);
      combo.add(prefix + anyUriName);
      combo.add(prefix + base64BinaryName);
      combo.add(prefix + booleanName);
      combo.add(prefix + byteName);
      combo.add(prefix + dateName);
      combo.add(prefix + dateTimeName);
      combo.add(prefix + decimalName);
      combo.add(prefix + doubleName);
      combo.add(prefix + durationName);
      combo.add(prefix + entitiesName);
      combo.add(prefix + entityName);
      combo.add(prefix + floatName);
      combo.add(prefix + gDayName);
      combo.add(prefix + gMonthName);
      combo.add(prefix + gMonthDayName);
      combo.add(prefix + gYearName);
      combo.add(prefix + gYearMonthName);
      combo.add(prefix + hexBinaryName);
      combo.add(prefix + idName);
      combo.add(prefix + idfefsName);
      combo.add(prefix + idrefName);
      combo.add(prefix + intName);
      combo.add(prefix + integerName);
      combo.add(prefix + languageName);
      combo.add(prefix + longName);
      combo.add(prefix + nameName);
      combo.add(prefix + ncNameName);
      combo.add(prefix + negativeIntegerName);
      combo.add(prefix + nmtokenName);
      combo.add(prefix + nmtokensName);
      combo.add(prefix + nonNegativeIntegerName);
      combo.add(prefix + nonPositiveIntegerName);
      combo.add(prefix + normalizedStringName);
      combo.add(prefix + notationName);
      combo.add(prefix + positiveIntegerName);
      combo.add(prefix + qnameName);
      combo.add(prefix + shortName);
      combo.add(prefix + stringName);
      combo.add(prefix + timeName);
      combo.add(prefix + tokenName);
      combo.add(prefix + unsignedByteName);
      combo.add(prefix + unsignedIntName);
      combo.add(prefix + unsignedLongName);
      combo.add(prefix + unsignedShortName);
   }
}
