/*
 * Collects element declarations from an XML Schema grammar into an INamespaceElementCollector,
 * marking each as accepted or skipped according to elementFilter. associateElements feeds the
 * global element declarations and then the complex type definitions of the chosen grammar through
 * collectTerm and loadElementSubTypes. These methods recurse through model groups and into element
 * types under a byte depth budget. isReservedNamespace separately tells whether a namespace is one
 * of the two held in RESERVED_NAMESPACES.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INamespaceElementCollector;
import com.prireren.xml.namespaces.INamespaceElementFilter;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNamespaceItemList;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * SchemaComponentProvider associates schema elements (global and local) with
 * namespaces. To associate elements there are special collector
 * INamespaceElementCollector, that divides local elements between namespaces.
 *
 * @see INamespaceElementCollector
 *
 */
public class SchemaComponentProvider {

  /**
   * Filled once in the static block from the DOMOperations XML and XMLNS namespace constants.
   */
  private final static String[] RESERVED_NAMESPACES;

  static{
    RESERVED_NAMESPACES = new String[2];
    RESERVED_NAMESPACES[0] = DOMOperations.XML_URI;
    RESERVED_NAMESPACES[1] = DOMOperations.XMLNS_URI;
  }

  private INamespaceElementFilter defaultFilter = STUB_FILTER;
  private String targetNamespace;
  private SchemaGrammar grammar;
  private INamespaceElementFilter elementFilter;

  private static class StubFilter implements INamespaceElementFilter{
    public boolean filter(Object eDecl, Object refElement){
      return true;
    }
  }

  /**
   * Filter that accepts every element.
   */
  public static final INamespaceElementFilter STUB_FILTER = new StubFilter();

  public static final byte MAX_LEVEL = 50;

  public static final byte FIRST_LEVEL = 1;

  public static boolean DEBUG;

  /**
   * Provides namespace elements using the schema grammar, which is searched
   * among the given grammar and its namespace items for the one whose
   * target namespace equals targetNamespace.
   *
   * @param targetNamespace target namespace
   * @param grammar target schema grammar
   */
  public SchemaComponentProvider(String targetNamespace, SchemaGrammar grammar) {
    this.targetNamespace = targetNamespace;
    // findGrammar returns null when no grammar in the set has targetNamespace, and
    // associateElements then does nothing.
    this.grammar = this.findGrammar(grammar, this.targetNamespace);

    // Inside this class the simple name NamespaceElementFilter resolves to the inner class, not to
    // the package-level class of the same name.
    elementFilter = new NamespaceElementFilter(this.targetNamespace);
  }

  /**
   * Provides elements for the namespace without a grammar.
   *
   * @param targetNamespace target namespace
   */
  public SchemaComponentProvider(String targetNamespace) {
    this.targetNamespace = targetNamespace;
    // No grammar is set, so associateElements returns immediately for instances built this way.
    this.setElementFilter(null);
  }

  /**
   * Sets filter on elements in collector; null selects the namespace filter.
   */
  public void setElementFilter(INamespaceElementFilter elementFilter) {
    if(elementFilter == null){
      this.elementFilter = new NamespaceElementFilter(targetNamespace);
    }
    else{
      this.elementFilter = elementFilter;
    }
  }

  protected void collectTerm(
    XSTerm term,
    XSElementDeclaration currElement,
    INamespaceElementCollector collector,
    byte depth)
  {
    // The budget counts element levels. Starting from MAX_LEVEL 50, a global element is visited at
    // 50 and its content at 49; the content of an element reached at 1 is visited with 0 and
    // dropped here.
    if(depth <= 0){
      return;
    }
    if(term instanceof XSModelGroup){
      XSModelGroup xsSequence = (XSModelGroup)term;
      XSObjectList sequenceContent = xsSequence.getParticles();
      // enterLevel can veto a group or a particle; exitLevel is called only after a successful
      // enterLevel.
      if(!collector.enterLevel(xsSequence)){
        return;
      }
      for(int i = 0; i < sequenceContent.getLength(); i ++){
        if(collector.enterLevel(sequenceContent.item(i))){

          // Model groups pass depth unchanged, so only element nesting uses up the budget.
          this.collectTerm(
            ((XSParticle)sequenceContent.item(i)).getTerm(),
            currElement,
            collector, depth);
          collector.exitLevel(sequenceContent.item(i));
        }
      }
      collector.exitLevel(xsSequence);
    }
    else if(term instanceof XSElementDeclaration){
      XSElementDeclaration element = (XSElementDeclaration)term;

      // Top-level terms, those with no current element, are registered as global even when the
      // containment check below then stops the walk.
      if(currElement == null){
        collector.addGlobal(element);
      }

      // When collector.containsAll(currElement, term) returns true, processing of this term ends
      // before filtering or descent.
      if(term == null || collector.containsAll(currElement, term)){
        return;
      }
      if(elementFilter.filter(element, currElement)){
        collector.add(element);
      }
      else{
        collector.addSkipedElement(element);
      }
      // The int result of depth - 1 is cast back to byte; depth is between 1 and MAX_LEVEL here,
      // so the value stays in 0..49.
      this.loadElementSubTypes(element, collector, (byte)(depth - 1));
    }
  }

  public void loadElementSubTypes(
    XSElementDeclaration elementDeclaration,
    INamespaceElementCollector collector,
    byte depth)
  {
    // The element becomes the current element for everything found in its type.
    this.loadElementSubTypes(
      elementDeclaration.getTypeDefinition(),
      elementDeclaration,
      collector,
      depth);
  }

  public void loadElementSubTypes(
    XSTypeDefinition type,
    XSElementDeclaration rootElementDeclaration,
    INamespaceElementCollector collector,
    byte depth)
  {
    // Only complex types carry a particle; a null particle means empty or simple content.
    if(!(type instanceof XSComplexTypeDefinition)){
      return;
    }
    XSParticle particle = ((XSComplexTypeDefinition)type).getParticle();
    if(particle == null){
      return;
    }
    this.collectTerm(
      particle.getTerm(),
      rootElementDeclaration,
      collector, depth);

  }

  /**
   * Exceptions from the model or the collector are logged and abort the remaining passes, keeping
   * what the collector has already received.
   */
  public void associateElements(INamespaceElementCollector collector){
    try{

      if(this.grammar == null){
        return;
      }
      XSNamedMap elements = grammar.toXSModel().getComponentsByNamespace(
        XSConstants.ELEMENT_DECLARATION,
        grammar.getTargetNamespace());
      if(elements == null){
        return;
      }
      for(int i = 0; i < elements.getLength(); i ++){
        XSElementDeclaration element = (XSElementDeclaration)elements.item(i);
        this.collectTerm(element, null, collector, MAX_LEVEL);
      }
      elements = grammar.toXSModel().getComponentsByNamespace(
        XSConstants.TYPE_DEFINITION,
        grammar.getTargetNamespace());
      if(elements == null){
        return;
      }
      for(int i = 0; i < elements.getLength(); i ++){
        if(elements.item(i) instanceof XSComplexTypeDefinition) {
          // Called with a null root, so elements found directly in a named type's content are also
          // passed to addGlobal.
          this.loadElementSubTypes(
            ((XSComplexTypeDefinition)elements.item(i)),
            null, collector, MAX_LEVEL);
        }
      }
    }
    catch(Exception e){
      Debug.printLog(e);
    }
  }

  /**
   * The grammar must contains TargetNamespace according to the given parameter
   * targetNamespace. If it contains only imported namespaces, the grammar will
   * be skipped.
   */
  private static SchemaGrammar findGrammar(
    SchemaGrammar grammar,
    String targetNamespace)
  {

    // A null targetNamespace matches only a null grammar namespace; otherwise equals is used.
    if(targetNamespace == null ?
        targetNamespace == grammar.getTargetNamespace():
        targetNamespace.equals(grammar.getTargetNamespace()))
    {
      return grammar;
    }
    // Searches the model's namespace items and returns the first one whose target namespace
    // matches, or null.
    XSNamespaceItemList nameplaceItems = grammar.toXSModel().getNamespaceItems();
    for(int i = 0; i < nameplaceItems.getLength(); i ++){
      SchemaGrammar sGrammar = (SchemaGrammar)nameplaceItems.item(i);
      if(targetNamespace == null ?
          targetNamespace == sGrammar.getTargetNamespace():
          targetNamespace.equals(sGrammar.getTargetNamespace()))
      {
        return sGrammar;
      }
    }
    return null;
  }

  public static boolean isReservedNamespace(String namespace){
    // Null is never reserved; any other value is compared with equals against each entry.
    if(namespace == null){
      return false;
    }
    for(int i = 0; i < RESERVED_NAMESPACES.length; i ++){
      if(RESERVED_NAMESPACES[i].equals(namespace)){
        return true;
      }
    }
    return false;
  }


  /**
   * Non-static inner class, so each instance needs an enclosing provider. It accepts a declaration
   * when its namespace is the same reference as, or equal to, the configured one, or when the
   * declaration is unqualified but its type definition has a namespace.
   */
  class NamespaceElementFilter implements INamespaceElementFilter {
    private String namespace;

    public NamespaceElementFilter(String namespace) {
      this.namespace = namespace;
    }

    public boolean filter(Object refComponent, Object skipedComponent) {
      XSElementDeclaration refElement = (XSElementDeclaration)refComponent;
      if(namespace == refElement.getNamespace()){
        return true;
      }
      if(refComponent == null){
        return true;
      }
      if(namespace != null && namespace.equals(refElement.getNamespace())){
        return true;
      }
      if(namespace != null && refElement.getNamespace() == null){
        if(refElement.getTypeDefinition().getNamespace() != null){
          return true;
        }
      }
      return false;
    }
  }
}
