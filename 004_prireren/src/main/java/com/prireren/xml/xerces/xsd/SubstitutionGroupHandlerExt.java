package com.prireren.xml.xerces.xsd;

import org.apache.xerces.impl.xs.SubstitutionGroupHandler;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.xni.QName;

/**
 * SubstitutionGroupHandlerExt overrides the matching element declaration
 * method of the super class: a name equal to the substitution group head
 * (local name and namespace) matches the head directly.
 *
 * @see org.apache.xerces.impl.xs.SubstitutionGroupHandler
 */
public class SubstitutionGroupHandlerExt extends SubstitutionGroupHandler {

  public SubstitutionGroupHandlerExt(XSGrammarBucket bucket) {
    super(name -> bucket.getGrammar(name.uri) == null ? null : bucket.getGrammar(name.uri).getGlobalElementDecl(name.localpart));
  }

  // Replaces equal name parts by the declaration's instances for reference comparison
  private void normalize(QName qName, XSElementDecl element){
    if(qName.localpart.equals(element.fName)){
      qName.localpart = element.fName;
    }
    if(qName.uri != null && qName.uri.equals(element.fTargetNamespace)){
      qName.uri = element.fTargetNamespace;
    }
  }

  public XSElementDecl getMatchingElemDecl(
    QName name,
    XSElementDecl subsGroupHead)
  {
    this.normalize(name, subsGroupHead);
    // The uri is compared by reference. This works after normalize, and it also matches when both
    // namespaces are null.
    if(name.localpart.equals(subsGroupHead.fName) &&
      (name.uri == subsGroupHead.fTargetNamespace))
    {
      return subsGroupHead;
    }
    // Names that are not the head itself are resolved by the standard substitution group lookup.
    return super.getMatchingElemDecl(name, subsGroupHead);
  }
}
