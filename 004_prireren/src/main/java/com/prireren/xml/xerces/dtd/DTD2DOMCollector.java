/*
 * Collects DTD components in memory and turns them into a simple DOM description. addDTDComponent
 * rejects duplicates and swaps in earlier equal instances, both for direct children of element
 * components and for attribute value arrays. As a result, components added later share instances
 * with earlier ones. buildDOMModel then writes an element node for each element component, listing
 * its attribute names and content names, and setEntities adds entity lists taken from a Xerces DTD
 * grammar. The sharing lists persist across calls until clear() empties them.
 */
package com.prireren.xml.xerces.dtd;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.JAXPFactoryProvider;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DTD2DOMCollector extends AbstractDTDCollector {
	/**
	 * Both namespace constants are null, so every node and attribute here is added with a null
	 * namespace argument; ATTR_TYPE names the "typ" attribute that marks content and list kinds.
	 */
	public static final String NS_ELEMENT = null;
	public static final String NS_ATTRIBUTE = null;
	public static final String ATTR_TYPE = "typ";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_TYPE_ATTR = "attr";
	public static final String ATTR_TYPE_DTD = "dtd";
	public static final String ATTR_TYPE_ELEMENT = "element";
	public static final String ATTR_TYPE_ENTITY = "entity";
	public static final String ATTR_TYPE_PARAM_ENTITY = "param-entity";
	public static final String ATTR_TYPE_CONTENT = "content";
	
	/** Complete list of the DTDComponents */
	private List allComponents = new ArrayList();
	// Set of unique value arrays
	private List sharedValues = new ArrayList();
	// Set of the unique components for purposes of optimization
	private List uniqueComponents = new ArrayList();
	// Counts the number of repetitions
	private List usageCounts = new ArrayList();
	
	/**
	 * Empties the stored components and the sharing tables, so later additions share nothing with
	 * earlier ones.
	 */
	public void clear() {
		allComponents.clear();
		sharedValues.clear();
		uniqueComponents.clear();
		usageCounts.clear();
	}
	
	/**
	 * Only direct children are merged, and only for element components. uniqueComponents and
	 * usageCounts are parallel lists: index j holds one distinct child and an int[1] counter of
	 * how many later children were replaced by it.
	 */
	protected void mergeChildComponents( DTDComponent contextComponent) {
		// Kind 1 - element component
		if(( contextComponent == null) || ( DTDComponent.KIND_ELEMENT != contextComponent.kind))
			return;
		// Go through all children and add their unique references to the common list 
		nextChild:
		for( int i=0; i<contextComponent.getChildren().size(); i++) {
			DTDComponent newChildComponent = ( DTDComponent) contextComponent.getChildren().get( i);
			// compareFull decides equality, and the first match wins, pointing the parent's slot
			// at the stored instance; three equal children in turn give one stored instance whose
			// count goes 0, then 1, then 2.
			for( int j=0; j<uniqueComponents.size(); j++) {
				DTDComponent existingChildComponent = ( DTDComponent) uniqueComponents.get( j);
				if( newChildComponent.compareFull( existingChildComponent)) {
					// Perform DTDComponent sharing
					int componentPosition = contextComponent.childComponents.indexOf( newChildComponent);
					if( componentPosition != -1) { // This should always be the case
						// Persist the reusable instances
						contextComponent.childComponents.set( componentPosition, existingChildComponent);
						(( int[]) usageCounts.get( j))[ 0]++;
					}
					// The current component has been shared - move on to the next child
					continue nextChild;
				}
			}
			// Flush global reusable list
			usageCounts.add( new int[]{ 0});
			// An unmatched child becomes the reference for later ones, with its counter at zero.
			uniqueComponents.add( newChildComponent);
		}// End for 
	}
	
	// Shares the common value arrays
	protected void shareValueArrays( DTDComponent contextComponent) {
		// Recurses into the children first, so a subtree's value arrays are shared before this
		// component's own.
		if( contextComponent == null)
			return;
		// First attend the children - we will start bottom up
		List childComponents = contextComponent.getChildren();
		for( int i=0; i<childComponents.size(); i++)
			shareValueArrays(( DTDComponent) childComponents.get( i));
		// Now verify that the component has attribute values to share
		if(( contextComponent.values == null) || ( contextComponent.values.length == 0))
			return;
		int sharedValueCount;
		// Checks each stored array with StringUtils.compareArrays. On the first match the
		// component takes the stored array; otherwise its own array is stored for later
		// components. A null or empty array is never stored.
		for( sharedValueCount = 0; sharedValueCount < sharedValues.size(); sharedValueCount++) {
			String[] sharedValue = ( String[]) sharedValues.get( sharedValueCount);
			if( StringUtils.compareArrays( sharedValue, contextComponent.values)) {
				contextComponent.values = sharedValue;
				return;
			}
		}
		// Have simply not found a suitable replacement - use our current results
		sharedValues.add( contextComponent.values);
	}
	
	public void addDTDComponent( DTDComponent newComponent) {
		// Duplicates are found with List.contains, so the component's equals decides; a duplicate
		// is reported to standard error and is neither merged nor stored.
		if( allComponents.contains( newComponent)) {
			reportError( "The element " + newComponent.getLocalName() + " " + " already exists");
			return;
		}
		// Merge all children components
		mergeChildComponents( newComponent);
		// Share the common value arrays
		shareValueArrays( newComponent);
		// Sharing runs before storing, so the stored component already points at shared children
		// and arrays.
		allComponents.add( newComponent);
	}
	
	public DTDComponent[] dumpDTDComponents() {
		// Returns a new array in insertion order holding the stored instances themselves.
		return ( DTDComponent[]) allComponents.toArray( new DTDComponent[ allComponents.size()]);
	}
	
	public void serialize( Writer writer) throws IOException {
		if( writer == null)
			return;
		try {
			JAXPFactoryProvider.getDefault().createDOMDocument();
			getNamespaceResolver().getNamespace( null);
		}
		catch ( IOException ioExc) {
			throw ioExc;
		}
		catch (  Exception anyExc) {
			// Non-IO failures become an IOException carrying only the original message.
			throw new IOException( anyExc.getMessage());
		}
	}
	
	/**
	 * Only element components produce output. Each gets an element node with a name attribute,
	 * then its attribute entries, then its content node, for example <element name="x"><attribute
	 * name="a"/><content typ="children"><element name="b"/></content></element>.
	 */
	public void buildDOMModel( Node parentNode) {
		DTDComponent[] dtdComponents = dumpDTDComponents();
		if(( dtdComponents == null) || ( dtdComponents.length == 0))
			return;
		for( int i=0; i<dtdComponents.length; i++) {
			// Kind 1 - element component
			if( DTDComponent.KIND_ELEMENT == dtdComponents[ i].kind) {
				Element newElementNode = DOMOperations.addElement( parentNode, NS_ELEMENT, ATTR_TYPE_ELEMENT);
				DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_NAME, dtdComponents[ i].name);
				appendAttributeElements( dtdComponents[ i], newElementNode);
				buildDTDNodeContent( dtdComponents[ i], newElementNode);
			}
		}
	}
	
	public void buildDTDNodeContent( DTDComponent dtdComponent, Node targetDTDNode) {
		if(( dtdComponent == null) || ( targetDTDNode == null) || ( dtdComponent.kind != DTDComponent.KIND_ELEMENT))
			return;
		// ANY gives a content node with typ any, and CHILDREN and MIXED also list the names from
		// the content model. EMPTY and SIMPLE add nothing.
		switch ( dtdComponent.contentType) {
			case XMLElementDecl.TYPE_ANY:{
				Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, ATTR_TYPE_CONTENT);
				DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_TYPE, "any");
				break;
			}
			case XMLElementDecl.TYPE_CHILDREN:{
				Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, ATTR_TYPE_CONTENT);
				DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_TYPE,"children");
				appendContentNames( dtdComponent, newElementNode);
				break;
			}
			case XMLElementDecl.TYPE_EMPTY:{
				// No content - skip
				break;
			}
			case XMLElementDecl.TYPE_MIXED:{
				Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, ATTR_TYPE_CONTENT);
				DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_TYPE,"mixed");
				appendContentNames( dtdComponent, newElementNode);
				break;
			}
			case XMLElementDecl.TYPE_SIMPLE:{
				// Skip assuming that this is covered in the element attributes
				break;
			}
		}
	}
	
	protected void appendContentNames( DTDComponent dtdComponent, Node targetDTDNode) {
		if(( dtdComponent == null) || ( targetDTDNode == null) || ( dtdComponent.kind != DTDComponent.KIND_ELEMENT))
			return;
		String contentRulesStr = dtdComponent.contentModel;
		if(( contentRulesStr == null) || ( contentRulesStr.length() == 0))
			return;
		// Every separator character splits the model, so "(a,b|c)*" yields a, b and c, each
		// written as an element entry, and "(#PCDATA|b)*" also yields "#PCDATA"; spaces are not
		// separators, hence the trim.
		StringTokenizer contentTokens = new StringTokenizer( contentRulesStr, DTD_CONTENT_RULES_SEPARATORS);
		while( contentTokens.hasMoreTokens()) {
			String token = contentTokens.nextToken();
			if(( token == null))
				continue;
			else
				token = token.trim();
			Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, "element");
			DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_NAME, token);
		}
	}
	
	protected void appendAttributeElements( DTDComponent dtdComponent, Node targetDTDNode) {
		if(( dtdComponent == null) || ( targetDTDNode == null) || ( dtdComponent.kind != DTDComponent.KIND_ELEMENT))
			return;
		List childAttributes = dtdComponent.getChildren();
		if(( childAttributes == null) || ( childAttributes.isEmpty()))
			return;
		// Only attribute-kind children are written; null children and other kinds are skipped.
		for( int i=0; i<childAttributes.size(); i++) {
			DTDComponent componentAttribute = ( DTDComponent) childAttributes.get( i);
			// Kind 2 - attribute component
			if(( componentAttribute == null) || ( DTDComponent.KIND_ATTRIBUTE != componentAttribute.kind))
				continue;
			Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, "attribute");
			DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_NAME, componentAttribute.name);
		}
	}
	
	public void setEntities( DTDGrammar grammar, Node targetDTDNode) {
		// Entities are written only under an element node.
		if(( grammar == null) || ( targetDTDNode == null) || ( targetDTDNode.getNodeType() != Node.ELEMENT_NODE))
			return;
		String[] availableEntities;
		// Document entities go into an entitylist marked typ entity. A null or empty result adds
		// no list node, and null names are skipped.
		availableEntities = DTDInformationProvider.getDefault().getDocumentEntities( grammar);
		if(( availableEntities != null) && ( availableEntities.length > 0)) {
			Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, "entitylist");
			DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_TYPE, ATTR_TYPE_ENTITY);
			for( int i=0; i<availableEntities.length; i++) {
				if( availableEntities[ i] == null)
					continue;
				Element newSubElementNode = DOMOperations.addElement( newElementNode, NS_ELEMENT, "entity");
				DOMOperations.addAttribute( newSubElementNode, NS_ATTRIBUTE, ATTR_NAME, availableEntities[ i]);
			}
		}
		// Grammar entities go into a param-entitylist marked typ param-entity, under the same
		// rules.
		availableEntities = DTDInformationProvider.getDefault().getGrammarEntities( grammar);
		if(( availableEntities != null) && ( availableEntities.length > 0)) {
			Element newElementNode = DOMOperations.addElement( targetDTDNode, NS_ELEMENT, "param-entitylist");
			DOMOperations.addAttribute( newElementNode, NS_ATTRIBUTE, ATTR_TYPE, ATTR_TYPE_PARAM_ENTITY);
			for( int i=0; i<availableEntities.length; i++) {
				if( availableEntities[ i] == null)
					continue;
				Element newSubElementNode = DOMOperations.addElement( newElementNode, NS_ELEMENT, "param-entity");
				DOMOperations.addAttribute( newSubElementNode, NS_ELEMENT, ATTR_NAME, availableEntities[ i]);
			}
		}
	}
}
