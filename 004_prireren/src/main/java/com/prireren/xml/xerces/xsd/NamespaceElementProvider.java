/*
 * Walks the content models of an XML Schema grammar and reports element declarations to an
 * INamespaceElementCollector, as accepted or skipped according to the element filter.
 * associateElements starts from every global element declaration and then every complex type
 * definition of the grammar's target namespace. collectTerm recurses through model groups and
 * element declarations, and loadElementSubTypes descends into an element's complex type particle.
 * The collector steers the walk through enterLevel/exitLevel and containsAll, and a depth budget
 * bounds how many element levels are followed.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.core.utils.log.Debug;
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
 * NamespaceElementProvider associates schema elements (global and local) with
 * namespaces. To associate elements there are special collector
 * INamespaceElementCollector, that divides local elements between namespaces.
 *
 * @see INamespaceElementCollector
 *
 */
public class NamespaceElementProvider {
  private INamespaceElementFilter defaultFilter = STUB_FILTER;
  private String targetNamespace;
  private SchemaGrammar grammar;
  /**
   * Decides between collector.add and collector.addSkipedElement for each element reached.
   */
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

  /**
   * Depth budget given to each starting component; it counts element levels, not model-group
   * levels.
   */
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
  public NamespaceElementProvider(String targetNamespace, SchemaGrammar grammar) {
    this.targetNamespace = targetNamespace;
    // Null when neither the grammar nor any of its namespace items has this target namespace;
    // associateElements then collects nothing.
    this.grammar = this.findGrammar(grammar, this.targetNamespace);

    elementFilter = new NamespaceElementFilter(this.targetNamespace);
  }

  /**
   * Provides elements for the namespace without a grammar.
   *
   * @param targetNamespace target namespace
   */
  public NamespaceElementProvider(String targetNamespace) {
    this.targetNamespace = targetNamespace;
    // Leaves grammar null, so associateElements returns at once; only the recursive load methods
    // do work on such an instance.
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
    INamespaceElementCollector collector, int depth)
  {
    // Example: a global element starts at 50, its children are visited at 49, and the content of
    // an element reached at depth 1 is called with 0 and stops here, giving at most 50 element
    // levels.
    if(depth <= 0){
      return;
    }
    if(term instanceof XSModelGroup){
      XSModelGroup xsSequence = (XSModelGroup)term;
      XSObjectList sequenceContent = xsSequence.getParticles();
      // A refused group is skipped entirely; exitLevel is called only for groups and particles
      // whose enterLevel returned true, which keeps the calls paired.
      if(!collector.enterLevel(xsSequence)){
        return;
      }
      for(int i = 0; i < sequenceContent.getLength(); i ++){
        if(collector.enterLevel(sequenceContent.item(i))){

          // Depth is passed unchanged, so nested groups do not consume the budget.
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

      // A null current element means the term sits at the top of a global element or a named
      // type's content; it is registered as global before the containment check.
      if(currElement == null){
        collector.addGlobal(element);
      }

      // When collector.containsAll(currElement, term) is true, both filtering and descent are
      // skipped for this term.
      if(term == null || collector.containsAll(currElement, term)){
        return;
      }
      if(elementFilter.filter(element, currElement)){
        collector.add(element);
      }
      else{
        collector.addSkipedElement(element);
      }
      depth --;
      // Children are collected with this element as their current element.
      loadElementSubTypes(element, collector, depth);
    }
  }

  public void loadElementSubTypes(
    XSElementDeclaration elementDeclaration,
    INamespaceElementCollector collector,
    int depth)
  {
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
    int depth)
  {
    // Simple types have no content model, and a complex type with empty or simple content returns
    // a null particle.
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
   * Elements found directly inside a named complex type arrive with a null current element and so
   * are also passed to addGlobal. Any exception is logged and ends the walk, leaving the collector
   * with whatever was added so far.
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
        this.collectTerm(element, null, collector, NamespaceElementProvider.MAX_LEVEL);
      }
      // Second pass over the type definitions of the same namespace; simple types among them are
      // passed over by the instanceof check.
      elements = grammar.toXSModel().getComponentsByNamespace(
        XSConstants.TYPE_DEFINITION,
        grammar.getTargetNamespace());
      if(elements == null){
        return;
      }
      for(int i = 0; i < elements.getLength(); i ++){
        if(elements.item(i) instanceof XSComplexTypeDefinition) {
          this.loadElementSubTypes(
            ((XSComplexTypeDefinition)elements.item(i)),
            null, collector, NamespaceElementProvider.MAX_LEVEL);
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

    // Null-safe comparison: a null targetNamespace matches only a grammar with no target
    // namespace.
    if(targetNamespace == null ?
        targetNamespace == grammar.getTargetNamespace():
        targetNamespace.equals(grammar.getTargetNamespace()))
    {
      return grammar;
    }
    // Falls back to the namespace items of the grammar's model and returns the first match, or
    // null.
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
}
