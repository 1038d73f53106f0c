/*
 * Answers XML Schema questions about DOM nodes, using the post-schema-validation object attached
 * to a node and the Xerces grammar bucket reached through the owning document's validator
 * configuration. Type queries start from a node's PSVI object and go through typeOfComponent. An
 * attribute without its own PSVI instead borrows its owner element's attribute uses. Child-element
 * suggestions come either from the declared particle tree or from a Xerces content model stepped
 * through existing children, and abstract declarations are then swapped for substitution members.
 * Subclasses supply logError and getMessage.
 */
package com.prireren.xml.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Debug;
import com.prireren.core.utils.xml.XmlConstants;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.namespaces.INamespaceElementFilter;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.types.ITypeValueDescriptor;
import com.prireren.xml.xerces.types.XSDTypesValueProvider;
import com.prireren.xml.xerces.validator.DynamicGrammarPool;
import com.prireren.xml.xerces.xsd.SubstitutionGroupHandlerExt;
import com.prireren.xml.xerces.xsd.WildcardComponentFilter;
import com.prireren.xml.xerces.xsd.XNIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.impl.xs.models.CMBuilder;
import org.apache.xerces.impl.xs.models.CMNodeFactory;
import org.apache.xerces.impl.xs.models.XSCMValidator;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class XSInformationProvider extends AbstractModelProvider {
	
	/**
	 * Passed to getMessage to build the exception text when the existing child sequence drives the
	 * content model into an error state in getContentModelComponents.
	 */
	private final static int FOR_CODE = 69;

	
	/**
	 * getElementComponents treats ELEMENT_ALL and ELEMENT_CONTENT_ALL the same: every element in
	 * the declared content. ELEMENT_CONTENT_STRICT lists only what the content model accepts at
	 * the current position.
	 */
	public static final int ELEMENT_CONTENT_STRICT = 1;
	public static final int ELEMENT_CONTENT_ALL = 2;	
	public static final int ELEMENT_ALL = 0;
	/**
	 * Passed with each resolved namespace to CollectionUtils.addUniqueValue in
	 * resolveXONamespaces, where a component's namespace may be null.
	 */
	public static final String NULL_NAMESPACE_ALIAS = "<<default>>";
	public static final String UNQUALIFIED_NAMESPACE_ALIAS = "<<unqualified>>";

	
	/**
	 * Gives null for a null node or one not implementing INodeInformationExtension; otherwise
	 * returns whatever PSVI object the node carries, unchecked.
	 */
	public Object getPSVIObject(Node node) {
		if (node == null)
			return null;
		if (!(node instanceof INodeInformationExtension))
			return null;
		return ((INodeInformationExtension)node).getPSVIInfo();
	}
	
	/**
	 * Stricter than getPSVIObject: only element nodes whose PSVI object is an element declaration
	 * give a result.
	 */
	public XSElementDeclaration getPSVIElementDeclaration(Node node) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return null;
		if (!(node instanceof INodeInformationExtension))
			return null;
		Object obj = ((INodeInformationExtension)node).getPSVIInfo();
		if (!(obj instanceof XSElementDeclaration))
			return null;
		return (XSElementDeclaration)obj;
	}
	
	/**
	 * The pool is found only when the node's document is an XDocumentImpl with a validator
	 * configuration. Every bucket-based query below depends on it and returns empty results when
	 * it is missing.
	 */
	public Object getGrammarPool (Node node) {
		Document document = DOMOperations.toDocument(node);
		if (!(document instanceof XDocumentImpl))
			return null;
		XDocumentImpl doc = (XDocumentImpl)document;
		if (doc.getValidatorConfiguration() == null)
			return null;
		return doc.getValidatorConfiguration().getGrammarPool();
	}
	
	/**
	 * Only a DynamicGrammarPool exposes a grammar bucket; any other pool type yields null.
	 */
	protected XSGrammarBucket getSchemaBucket (Node node) {
		Object obj = getGrammarPool(node);
		if (!(obj instanceof DynamicGrammarPool))
			return null;
		return ((DynamicGrammarPool)obj).getSchemaBucket();
	}

	/**
	 * Returns the type's local name, so an anonymous type, which has no name in Xerces, also gives
	 * null.
	 */
	public String getPSVITypeInformation (Node node){
		if (!hasPSVIInfo(node))
			return null;
		XSTypeDefinition type = getTypeDefinition(node);
		if (type == null)
			return null;
		return type.getName();
	}
	
	/**
	 * Attribute nodes pass even when their PSVI object is null, because getTypeDefinition can
	 * still recover their type from the owner element. Elements must carry a PSVI object.
	 */
	protected boolean hasPSVIInfo(Node node) {
		if (!isElementOrAttribute(node))
			return false;
		if (!(node instanceof INodeInformationExtension))
			return false;
		if (node.getNodeType() != Node.ATTRIBUTE_NODE && 
				((INodeInformationExtension)node).getPSVIInfo() == null)
			return false;
		return true;
	}
	
	/**
	 * Dispatches on the argument kind: a node goes through its PSVI object, and a schema component
	 * is mapped directly. Any other object gives null.
	 */
	public XSTypeDefinition getTypeDefiniton (Object obj) {
		if (obj instanceof Node)
			return getTypeDefinition((Node)obj);
		else if (obj instanceof XSObject)
			return typeOfComponent((XSObject)obj);
		return null;
	}

	/**
	 * The unbraced nested if only redirects attributes with no PSVI object. An element with a null
	 * PSVI object falls through to the instanceof check and returns null.
	 */
	public XSTypeDefinition getTypeDefinition (Node node) {
		if (!(node instanceof INodeInformationExtension))
			return null;
		Object psvi = null;
		psvi = ((INodeInformationExtension)node).getPSVIInfo();
		if (psvi == null)
			if (node.getNodeType() == Node.ATTRIBUTE_NODE)
				return getAttributeTypeDefinition(node);
		if (!(psvi instanceof XSObject))
			return null;
		return typeOfComponent((XSObject)psvi);
	}
	
	
	/**
	 * Built on getContentTypeDefinition, so a complex type with simple content yields its simple
	 * type. Mixed, element-only and empty types give null.
	 */
	public XSSimpleTypeDefinition getSimpleTypeDefinition (Object obj) {
		XSTypeDefinition tp = getContentTypeDefinition(obj);
		if (tp == null)
			return null;
		if (tp.getTypeCategory() != XSTypeDefinition.SIMPLE_TYPE)
			return null;
		return (XSSimpleTypeDefinition)tp;
	}
	
	
	/**
	 * An attribute use is resolved through its attribute declaration. Component kinds not listed,
	 * such as model groups or wildcards, give null.
	 */
	protected XSTypeDefinition typeOfComponent (XSObject component) {
		if (component == null)
			return null;
		switch (component.getType()) {
			case XSConstants.ATTRIBUTE_DECLARATION:
				return ((XSAttributeDeclaration)component).getTypeDefinition();
			case XSConstants.ELEMENT_DECLARATION:
				return ((XSElementDeclaration)component).getTypeDefinition();
			case XSConstants.TYPE_DEFINITION:
				return (XSTypeDefinition)component;
			case XSConstants.ATTRIBUTE_USE:
				return ((XSAttributeUse)component).getAttrDeclaration().getTypeDefinition();
		}
		return null;
	}
	
	/**
	 * Takes the owner element's type, then scans its attribute uses, returning the type of the
	 * first one that XNIUtils.compareNodeWithXS matches. The recursive getTypeDefinition call is
	 * on an element, so it cannot loop back here.
	 */
	protected XSTypeDefinition getAttributeTypeDefinition(Node attr) {
		if (attr.getNodeType() != Node.ATTRIBUTE_NODE)
			return null;
		Attr attribute = (Attr)attr;
		if (attribute.getOwnerElement() == null)
			return null;
		// A simple-typed or untyped owner has no attribute uses to search, so the result is null.
		XSTypeDefinition parentType = getTypeDefinition(attribute.getOwnerElement());
		if (parentType == null || parentType.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			return null;
		XSObjectList lst = ((XSComplexTypeDefinition)parentType).getAttributeUses();
		if (lst == null)
			return null;
		for (int i = 0; i < lst.getLength(); i++)
			if (XNIUtils.compareNodeWithXS(attribute, lst.item(i)))
				return ((XSAttributeUse)lst.item(i)).getAttrDeclaration().getTypeDefinition();
		return null;
	}
	
	/**
	 * Element declarations without a type, or with a simple type, give the shared empty list
	 * rather than null.
	 */
	public XSObjectList getAttributeList (org.apache.xerces.xs.XSElementDeclaration declaration){
		if (declaration == null || declaration.getTypeDefinition() == null)
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		if (!(declaration.getTypeDefinition() instanceof XSComplexTypeDefinition))
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		return ((XSComplexTypeDefinition)declaration.getTypeDefinition()).getAttributeUses();
	}
	
	/**
	 * Same empty-list rule as getAttributeList, applied to a type definition directly.
	 */
	public XSObjectList getAttributeInUse (XSTypeDefinition definition){
		if (definition == null)
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		if (!(definition instanceof XSComplexTypeDefinition))
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		return ((XSComplexTypeDefinition)definition).getAttributeUses();
	}	
	
	public XSObjectList getAttributeInUse (XSElementDeclaration declaration){
		if (declaration == null || declaration.getTypeDefinition() == null)
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		if (!(declaration.getTypeDefinition() instanceof XSComplexTypeDefinition))
			return XNIUtils.EMPTY_XSOBJECT_LIST;
		return ((XSComplexTypeDefinition)declaration.getTypeDefinition()).getAttributeUses();
	}

	/**
	 * Collects with a null bucket and expand=true. The list therefore holds the xsi attribute
	 * declarations, the attribute wildcard (skipped by the instanceof test) and the declarations
	 * behind each attribute use, but no wildcard-matched globals. A match needs an equal local
	 * name and an equal namespace, where two nulls also count as equal.
	 */
	public XSAttributeDeclaration findAttributeDeclaration (XSElementDeclaration elDeclaration,
			                               String namespace, String qname) {
		if (elDeclaration == null || qname == null || qname.length() == 0)
			return null;
		List list = new ArrayList();
		collectElementAttributes(elDeclaration, null, list, true);
		if (list == null || list.isEmpty())
			return null;
		for (int i=0; i < list.size(); i++) {
			Object obj = list.get(i);
			if (!(obj instanceof XSAttributeDeclaration))
				continue;
			XSAttributeDeclaration declaration = (XSAttributeDeclaration)obj;
			if (!qname.equals(resolveComponentName(declaration)))
				continue;
			String nsp = resolveComponentNamespace(declaration);
			// The reference comparison covers the case where both namespaces are null, which
			// equals() alone would not.
			if (namespace == nsp ||
					(namespace != null && namespace.equals(nsp)))
					return declaration;
		}
		return null;
	}
	
	
	/**
	 * The bucket may be null; then the attribute wildcard is still listed, but no global
	 * attributes are added for it.
	 */
	public List getElementAttributes(Node node, Object decl, boolean expand) {
		if (!(decl instanceof XSElementDeclaration))
			return Collections.EMPTY_LIST;
		XSGrammarBucket bucket = getSchemaBucket(node);
		XSElementDeclaration elDeclaration = (XSElementDeclaration)decl;
		ArrayList list = new ArrayList();
		collectElementAttributes(elDeclaration, bucket, list, expand);
		return list;
	}
	
	/**
	 * Always gathers expanded declarations. Here expand instead decides whether entries that
	 * XNIUtils.contains matches against the node are removed, leaving only candidates it does not
	 * match.
	 */
	public List getElementAttributes(Node node, boolean expand) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return Collections.EMPTY_LIST;
		List list = getElementAttributes(node, 
				((INodeInformationExtension)node).getPSVIInfo(), true);
		if (!expand || list.isEmpty())
			return list;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (!(obj instanceof XSObject))
				continue;
			if (XNIUtils.contains(node, (XSObject)obj))
				iterator.remove();
		}
		return list;
	}

	
	/**
	 * A document node yields every global element. An element yields the elements found in its
	 * PSVI declaration's particle tree. Anything else yields an empty list.
	 */
	private List getNodeComponents (Node node, XSGrammarBucket bucket) {
		if (node == null)
			return Collections.EMPTY_LIST;
		if (node.getNodeType() == Node.DOCUMENT_NODE) 
			return getRootElementComponents(bucket, null, false);
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return Collections.EMPTY_LIST;
		Object obj = ((INodeInformationExtension)node).getPSVIInfo();
		if (!(obj instanceof XSElementDeclaration))
			return Collections.EMPTY_LIST;
		XSElementDeclaration parentDecl = (XSElementDeclaration)obj;
		ArrayList list = new ArrayList();
		this.collectContentElements(bucket, parentDecl, list);
		return list;
	}
	
	/**
	 * The optional filter accepts or rejects whole grammars. The result follows grammar order,
	 * then each grammar's map order.
	 */
	public List getRootElementComponents (XSGrammarBucket bucket, INamespaceElementFilter filter, boolean sortByName) {
		 if (bucket == null)
			 return Collections.EMPTY_LIST;
		 SchemaGrammar [] lst = bucket.getGrammars();
		 if (CollectionUtils.isEmpty(lst))
			 return Collections.EMPTY_LIST;
		 List list = new ArrayList();
		 for (int i=0; i < lst.length; i++) {
			 if (filter != null && !filter.filter(bucket, lst[i]))
				 continue;
		     XSNamedMap map = lst[i].getComponents(XSConstants.ELEMENT_DECLARATION);
		     if (map == null || map.getLength() == 0)
		    	 continue;
		     for (int j=0; j < map.getLength(); j++)
		    	 list.add(map.item(j));
		 }
		 return list;
	}

	/**
	 * Only element declarations can be abstract under isAbstractDeclaration, so for any other
	 * component type a single entry is enough to return true.
	 */
	public boolean hasDefinedComponent (SchemaGrammar grammar, short type) {
		if (grammar == null)
			return false;
		XSNamedMap map = grammar.getComponents(type);
		if (map == null || map.getLength() == 0)
			return false;
		for (int i=0; i < map.getLength(); i++)
			if (!this.isAbstractDeclaration(map.item(i)))
				return true;
		return false;
	}
	
	/**
	 * Mirrors getRootElementComponents, but collects global attribute declarations.
	 */
	public List getGlobalAttributeComponents (XSGrammarBucket bucket, INamespaceElementFilter filter, boolean sortByName) {
		 if (bucket == null)
			 return Collections.EMPTY_LIST;
		 SchemaGrammar [] lst = bucket.getGrammars();
		 if (CollectionUtils.isEmpty(lst))
			 return Collections.EMPTY_LIST;
		 List list = new ArrayList();
		 for (int i=0; i < lst.length; i++) {
			 if (filter != null && !filter.filter(bucket, lst[i]))
				 continue;
		     XSNamedMap map = lst[i].getComponents(XSConstants.ATTRIBUTE_DECLARATION);
		     if (map == null || map.getLength() == 0)
		    	 continue;
		     for (int j=0; j < map.getLength(); j++)
		    	 list.add(map.item(j));
		 }
		 return list;
	}
	
	/**
	 * The strict path can throw, for example when the existing children do not fit the content
	 * model. The exception is logged and the non-strict list is used instead, so the caller still
	 * gets suggestions. Both paths end in resolveAbstractElements.
	 */
	public List getElementComponents(Node node, Node sibling, int type){
		XSGrammarBucket bucket = null;
		List list = new ArrayList();
		try {
			bucket = getSchemaBucket(node);
			if (bucket == null)
				return Collections.EMPTY_LIST;
			switch (type) {
				case ELEMENT_ALL	:		
				case ELEMENT_CONTENT_ALL : {
					list = this.getNodeComponents(node, bucket);
					break;
				}
				case ELEMENT_CONTENT_STRICT :{
					list = this.getContentModelComponents(bucket, node, sibling, true);				
					break;
				}
			}
		} catch (Exception x) {
			Debug.printError(x);
			list = this.getNodeComponents(node, bucket);
		}
		return resolveAbstractElements(list, bucket);
	}
	
	
	/**
	 * Entries other than abstract element declarations, wildcards included, are copied in order.
	 * Each abstract declaration is replaced in place by its concrete substitution members.
	 */
	protected List resolveAbstractElements (List list, XSGrammarBucket bucket) {
		 if (CollectionUtils.isEmpty(list))
			 return Collections.EMPTY_LIST;
		 List retList = new ArrayList(list.size() + 5);
		 for (int i=0; i< list.size(); i++) {
			 if (list.get(i) instanceof XSElementDeclaration)
				 if (this.isAbstractDeclaration((XSElementDeclaration)list.get(i))) {
					 addSubstitutionMembers((XSElementDeclaration)list.get(i), bucket, retList);
					 continue;
				 }
			 retList.add(list.get(i));
		 }
		 return retList;
	}
		
	/**
	 * Searches all global elements for those whose substitution group head is exactly
	 * abstractDecl. Abstract members are expanded recursively, so only concrete ones are added,
	 * each at most once. Example: abstract A, abstract B heading to A, concrete C heading to B
	 * gives [C]. The members of a concrete member are not followed.
	 */
	protected void addSubstitutionMembers (XSElementDeclaration abstractDecl, XSGrammarBucket bucket, List list) {
		 if (abstractDecl == null || list == null)
			 return;
		 List rootComponents = getRootElementComponents(bucket, null, false);
		 if (CollectionUtils.isEmpty(rootComponents))
			 return;
		 List memberList = new ArrayList(rootComponents.size());
		 for (int j=0; j < rootComponents.size(); j++) {
			 if (!(rootComponents.get(j) instanceof XSElementDeclaration))
				 continue;
			 XSElementDeclaration dec = (XSElementDeclaration)rootComponents.get(j);
			 if (dec.getSubstitutionGroupAffiliation() != abstractDecl)
				 continue;
			 // Keeps a declaration that names itself as head from recursing forever.
			 if (dec == abstractDecl)
				 continue;
			 if (this.isAbstractDeclaration(dec))
				 addSubstitutionMembers(dec, bucket, list);
			 else 
				 if (!list.contains(dec))
					 list.add(dec);
		 }
	}


	
	/**
	 * For every wildcard in the list, gathers the global elements it admits. Those already present
	 * are dropped before the rest are appended, so the wildcard entries themselves remain.
	 */
	private void addWildcardComponents (XSGrammarBucket bucket, List list) {
		 if (bucket == null || CollectionUtils.isEmpty(list))
			 return;
		 List wcList = new ArrayList();
		 for (int i=0; i < list.size(); i++)
			 if (list.get(i) instanceof XSWildcard)
				 collectWildcardElements(bucket, (XSWildcard)list.get(i), wcList);
		 wcList.removeAll(list);
		 list.addAll(wcList);
	}
	

	
	/**
	 * Order of the output: the built-in xsi attribute declarations, then the attribute wildcard
	 * followed by the global attributes it admits, then each attribute use. With expand the
	 * declaration is added instead of the use. A simple-typed element adds nothing, not even the
	 * xsi attributes.
	 */
	public void collectElementAttributes (XSElementDeclaration elementDeclaration, XSGrammarBucket bucket, 
			                                  List list, boolean expand) {
		 if (elementDeclaration == null || list == null)
			 return;
		 XSTypeDefinition definition = elementDeclaration.getTypeDefinition();
		 if (definition.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			 return;
		 XSNamedMap map = SchemaGrammar.SG_XSI.getComponents(XSConstants.ATTRIBUTE_DECLARATION);
		 for (int i=0; i < map.getLength(); i++)
			 list.add(map.item(i));
		 XSComplexTypeDefinition cDef = (XSComplexTypeDefinition)definition;
		 XSObjectList attList = cDef.getAttributeUses();
		 XSWildcard wc = cDef.getAttributeWildcard();
		 if (wc != null) {
			 list.add(wc);
			 collectWildcardAttributes(bucket, wc, list);
		 }
		 if (attList == null || attList.getLength() == 0)
			 return;
		 for (int i=0; i < attList.getLength(); i++)
			 if (!expand)
				 list.add(attList.item(i));
			 else 
				 list.add(((XSAttributeUse)attList.item(i)).getAttrDeclaration());
	}
	

	
	/**
	 * Simple types and complex types with no particle, such as empty or simple content, contribute
	 * no child elements.
	 */
	protected void collectContentElements (XSGrammarBucket bucket, XSElementDeclaration elementDeclaration, List list) {
		 XSTypeDefinition definition = elementDeclaration.getTypeDefinition();
		 if (definition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
			 return;
		 XSParticle particle = ((XSComplexTypeDefinition)definition).getParticle();
		 if (particle == null)
			 return;
		 collectTermElements(bucket, particle.getTerm(), elementDeclaration, list);
	}
	
	
	/**
	 * Flattens nested model groups depth-first, ignoring sequence, choice and occurrence limits,
	 * so every reachable element declaration is listed. A declaration referenced twice appears
	 * twice. A wildcard is replaced by the global elements it admits and is not listed itself.
	 */
	protected void collectTermElements (XSGrammarBucket bucket, XSTerm term, XSElementDeclaration parentDec, List list) {
		if (term instanceof XSModelGroup) {
			XSObjectList lst = ((XSModelGroup)term).getParticles();
			for (int i=0; i < lst.getLength(); i++)
				collectTermElements(bucket, ((XSParticle)lst.item(i)).getTerm(), parentDec, list);
			return;
		}
		if (term instanceof XSWildcard)
			collectWildcardElements(bucket, (XSWildcard)term, list);
		if (!(term instanceof XSElementDeclaration))
			return;
		list.add((XSElementDeclaration)term);
	}
	
	
	/**
	 * Each grammar is passed through a WildcardComponentFilter built from the wildcard, then its
	 * global elements are appended. A null bucket adds nothing.
	 */
	protected void collectWildcardElements (XSGrammarBucket bucket, 
			XSWildcard wildcard, List list) {
		 if (wildcard == null || list == null)
			 return;
		 list.addAll(getRootElementComponents
		  (bucket, new WildcardComponentFilter(wildcard), false));
	}
	
	
	/**
	 * Same as collectWildcardElements, but for global attribute declarations.
	 */
	protected void collectWildcardAttributes (XSGrammarBucket bucket, 
			XSWildcard wildcard, List list) {
		 if (wildcard == null || list == null)
			 return;
		 list.addAll(getGlobalAttributeComponents
		  (bucket, new WildcardComponentFilter(wildcard), false));
	}
	
	
	/**
	 * Unlike hasPSVIInfo, an attribute also needs a non-null PSVI object here.
	 */
	public boolean containsPSVIInfo (Object object) {
		if (!(object instanceof Node))
			return false;
		if (!hasPSVIInfo((Node)object))
			return false;
		return ((INodeInformationExtension)object).getPSVIInfo() != null;
	}
	
	/**
	 * Builds the Xerces content model for the node's complex type and feeds it the QNames from
	 * ElementQNameIterator. It then asks which particles may follow. When node equals sibling,
	 * nothing is fed, so the answer is what may start the content. A negative state[0] after a
	 * transition is the model's error state and raises the exception that getElementComponents
	 * catches.
	 */
	protected List getContentModelComponents (XSGrammarBucket bucket, 
			                                  Node node, Node sibling, boolean sorted) throws Exception {
		 
		if (node == null || bucket == null)
			 return Collections.EMPTY_LIST;
		if (node.getNodeType() == Node.DOCUMENT_NODE) 
			return getRootElementComponents(bucket, null, false);
		XSTypeDefinition type = this.getTypeDefinition(node);
		if (type == null || type.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			return Collections.EMPTY_LIST;
		// The cast requires the type to be the Xerces implementation class, which CMBuilder needs
		// to build the model.
		XSComplexTypeDecl complexDecl = (XSComplexTypeDecl)type;
		SubstitutionGroupHandlerExt shandler = new SubstitutionGroupHandlerExt(bucket);
		CMNodeFactory nodeFactory = new CMNodeFactory();
		CMBuilder builder = new CMBuilder(nodeFactory);
		XSCMValidator model = builder.getContentModel(complexDecl, false);
		int [] state = model.startContentModel();
		Iterator iterator = (node != sibling)? new ElementQNameIterator(node, sibling) : null;
		while (iterator != null && iterator.hasNext()){
			 QName name = (QName)iterator.next();
			 model.oneTransition(name, state, shandler);
			 if (state[0] < 0)
				 throw new Exception(getMessage(FOR_CODE));
		}
		Vector candidates = model.whatCanGoHere(state);
		// The sub-list is a view backed by the candidate Vector. It is copied before anything is
		// appended.
		List transitions = (candidates != null)? candidates.subList(0, candidates.size()) : Collections.EMPTY_LIST;
		if (!sorted)
			return transitions;
		List retList = new ArrayList(transitions);
		this.addWildcardComponents(bucket, retList);
		return retList;
	}
	
     
   public String getSchemaTargetNamespace (Object object) {
	   if (!(object instanceof SchemaGrammar))
		   return null;
	   return ((SchemaGrammar)object).getTargetNamespace();
   }

	/**
	 * Without a node or a DynamicGrammarPool, only the XML built-in entities are returned (or an
	 * empty array when builtIn is false). Otherwise the pool's declared entity names come first,
	 * followed by the built-ins when requested.
	 */
	public String [] getAvailableEntities(Object optionaSourceHolder, boolean builtIn) {
		if (!(optionaSourceHolder instanceof Node))
			return (builtIn)? XmlConstants.XML_BUILTIN_ENTITIES : StringUtils.EMPTY_ARRAY;
		Object obj = getGrammarPool((Node)optionaSourceHolder);
		if (!(obj instanceof DynamicGrammarPool))
			return (builtIn)? XmlConstants.XML_BUILTIN_ENTITIES : StringUtils.EMPTY_ARRAY;
		String [] array = ((DynamicGrammarPool)obj).getEntityDeclarations();
		return (builtIn)? StringUtils.concatenate(array, XmlConstants.XML_BUILTIN_ENTITIES) :
			               StringUtils.concatenate(array, null);
	}
	
	
	/**
	 * Permissive by default: unknown or simple types allow text. Only complex types with
	 * element-only or empty content, and no simple type, forbid it.
	 */
	public boolean isTextContentPermited (Object obj) {
		XSTypeDefinition tp = getTypeDefiniton(obj);
		if (tp == null)
			return true;
		if (tp.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			return true;
		XSComplexTypeDefinition complexDefinition = (XSComplexTypeDefinition)tp;
		if (complexDefinition.getSimpleType() != null)
			return true;
		switch (complexDefinition.getContentType()) {
			case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT: return false;
			case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE: return true;
            case XSComplexTypeDefinition.CONTENTTYPE_EMPTY: return false;
            case XSComplexTypeDefinition.CONTENTTYPE_MIXED: return true;
		}
		return true;
	}
	
	/**
	 * An unknown type counts as complex. Simple types and complex types with simple content do
	 * not. Element-only and mixed content do.
	 */
	public boolean hasComplexContent (Object obj) {
		XSTypeDefinition tp = getTypeDefiniton(obj);
		if (tp == null)
			return true;
		if (tp.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			return false;
		XSComplexTypeDefinition complexDefinition = (XSComplexTypeDefinition)tp;
		if (complexDefinition.getSimpleType() != null)
			return false;
		switch (complexDefinition.getContentType()) {
			case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT: return true;
			case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE: return false;
            case XSComplexTypeDefinition.CONTENTTYPE_EMPTY: return false;
            case XSComplexTypeDefinition.CONTENTTYPE_MIXED: return true;
		}
		return true;
	}
	
	/**
	 * Example: a simple type returns itself, a complex type with simple content returns that
	 * simple type, a mixed type returns the complex type, and element-only or empty content
	 * returns null.
	 */
	public XSTypeDefinition getContentTypeDefinition (Object obj) {
		XSTypeDefinition tp = getTypeDefiniton(obj);
		if (tp == null)
			return null;
		if (tp.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE)
			return tp;
		XSComplexTypeDefinition complexDefinition = (XSComplexTypeDefinition)tp;
		if (complexDefinition.getSimpleType() != null)
			return complexDefinition.getSimpleType();
		switch (complexDefinition.getContentType()) {
			case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT: return null;
			case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE: return complexDefinition.getSimpleType();
            case XSComplexTypeDefinition.CONTENTTYPE_EMPTY: return null;
            case XSComplexTypeDefinition.CONTENTTYPE_MIXED: return complexDefinition;
		}
		return null;
	}
	
	
	/**
	 * A null wildcard or namespace allows anything. Otherwise the namespace must pass the
	 * constraint, and the wildcard must not skip processing. Example: a list constraint of "urn:a"
	 * checked against "urn:b" returns false before processContents is consulted.
	 */
	public boolean allowAnyNameFor (XSWildcard wildcard, String namespace) {
		if (wildcard == null || namespace == null)
			return true;
		List list = Collections.EMPTY_LIST;
		switch (wildcard.getConstraintType()) {
		   case XSWildcard.NSCONSTRAINT_ANY: break;
		   case XSWildcard.NSCONSTRAINT_NOT: 
			   if (XNIUtils.toList(wildcard.getNsConstraintList()).contains(namespace)) 
				   return false;
			   break;
		   case XSWildcard.NSCONSTRAINT_LIST:
			    if (!XNIUtils.toList(wildcard.getNsConstraintList()).contains(namespace))
			    	return false;
		}
        return wildcard.getProcessContents() != XSWildcard.PC_SKIP;
	}
	
	
	/**
	 * Element and attribute declarations add their resolved namespace once. A wildcard adds the
	 * namespaces it admits through the resolver. Other kinds are only reported on standard output.
	 */
	public void resolveXONamespaces(List list, List namespaceList, INamespaceResolver resolver) {
		if (namespaceList == null || CollectionUtils.isEmpty(list))
			return;
		for (int i=0; i < list.size(); i++) {
			        if (!(list.get(i) instanceof XSObject))
			        	continue;
			        XSObject xso = (XSObject)list.get(i);
			        switch (xso.getType()){
			        	 case XSConstants.ATTRIBUTE_DECLARATION:
			        	 case XSConstants.ELEMENT_DECLARATION: 
			        		       CollectionUtils.addUniqueValue(namespaceList, 
			        			                              resolveComponentNamespace(xso), 
                                                              NULL_NAMESPACE_ALIAS);
			        		       break;
			        	 case XSConstants.WILDCARD : 
			        		       resolveWildcardNamespaces((XSWildcard)xso, resolver, namespaceList); break;
			        	 default : System.out.println("Could not resolve ns with given type" + xso.getType());
			        }     
		 }
	}
	
	/**
	 * With ANY, every namespace known to the resolver is copied. With NOT, those namespaces minus
	 * the excluded ones are copied. With LIST, the listed namespaces are copied whether the
	 * resolver knows them or not. A null resolver leaves nothing to copy for ANY and NOT.
	 */
	public void resolveWildcardNamespaces (XSWildcard wildcard, INamespaceResolver resolver, List namespaceList) {
	    if (wildcard == null || namespaceList == null)
	    	return;
	    List sourcePrefixes = (resolver == null)? Collections.EMPTY_LIST : StringUtils.toList(resolver.getNamespaces());
		switch (wildcard.getConstraintType()) {	 
		   case XSWildcard.NSCONSTRAINT_ANY: CollectionUtils.copyUnique(sourcePrefixes,namespaceList); break;
		   case XSWildcard.NSCONSTRAINT_NOT: CollectionUtils.copyUniqueNot(sourcePrefixes, XNIUtils.toList(wildcard.getNsConstraintList()),namespaceList); break;
		   case XSWildcard.NSCONSTRAINT_LIST: CollectionUtils.copyUnique(XNIUtils.toList(wildcard.getNsConstraintList()),namespaceList);
		}   
	}
	
	/**
	 * A component's own namespace wins. When it is null, a local element borrows the namespace of
	 * its enclosing complex type. Example: a local element with no namespace inside a type from
	 * "urn:x" resolves to "urn:x". An attribute use borrows its declaration's namespace.
	 */
	public String resolveComponentNamespace(XSObject xs) {
		if (xs == null)
			return null;
		if (xs.getNamespace() != null)
			return xs.getNamespace();
		switch (xs.getType()){	
		   case XSConstants.ATTRIBUTE_DECLARATION :	return xs.getNamespace();
		   case XSConstants.ELEMENT_DECLARATION : {
			   XSElementDeclaration dec = (XSElementDeclaration)xs;
			   if (dec.getScope() == XSConstants.SCOPE_LOCAL)
				   if (dec.getEnclosingCTDefinition() != null)
					   return dec.getEnclosingCTDefinition().getNamespace();			   
			   break;
		   }
		   case XSConstants.ATTRIBUTE_USE : return ((XSAttributeUse)xs).getAttrDeclaration().getNamespace();
		   default : return xs.getNamespace();
		}
		return xs.getNamespace();
	}
	
	/**
	 * An attribute use has no name of its own, so the name is taken from its declaration.
	 */
	public String resolveComponentName(XSObject xs) {
		if (xs == null)
			return null;
		if (xs.getName() != null)
			return xs.getName();
		switch (xs.getType()){
		   case XSConstants.ATTRIBUTE_USE : return ((XSAttributeUse)xs).getAttrDeclaration().getName();
		   default : return xs.getName();
		}
	}
	
	/**
	 * Only attribute uses carry a required flag; everything else reports false.
	 */
	public boolean hasRequiredValue(XSObject xs) {
		if (xs == null)
			return false;
		if (xs.getType() != XSConstants.ATTRIBUTE_USE)
			return false;
		return ((XSAttributeUse)xs).getRequired();
	}
	
	/**
	 * Only element declarations can be abstract; every other component kind, and null, gives
	 * false.
	 */
	public boolean isAbstractDeclaration (XSObject xs) {
		if (xs == null)
			return false;
		switch (xs.getType()) {
		   case XSConstants.ELEMENT_DECLARATION : 
			          return ((XSElementDeclaration)xs).getAbstract();
		   default : return false; 
		}
	}
	
	
	/**
	 * Looks up the default through the node's PSVI component, so nodes without a schema component
	 * give null.
	 */
	public String getDefaultValue (Node maybeSource) {
		Object entryObject = getPSVIObject(maybeSource);
		if (!(entryObject instanceof XSObject))
			return null;
		return XSDTypesValueProvider.getDefault().getComponentDefaultValue((XSObject)entryObject);
	}
	
	
	public String getElementDefaultContent (XSObject entry) {
		return XSDTypesValueProvider.getDefault().getComponentDefaultValue(entry);
	}
	
	public String getAttributeDefaultValue (XSObject entry) {
		return XSDTypesValueProvider.getDefault().getComponentDefaultValue(entry);
	}	
	
	/**
	 * When there is no descriptor or it does not use an enumeration, the caller's exclusive flag
	 * comes back unchanged and nothing is added. Otherwise the enumeration pairs are appended, and
	 * exclusivity is true unless the descriptor allows "allow.use.exlusive.enum".
	 */
	public boolean collectSimpleTypeValueEnum (Object obj, List enumList, boolean exclusive) {
		if (obj == null || enumList == null)
			return exclusive;
		ITypeValueDescriptor descriptor = getTypeValueDescriptor(obj);
		if (descriptor == null || !descriptor.useEnumeartion())
			return exclusive;
		enumList.addAll(descriptor.getEnumeration(ITypeValueDescriptor.ENUMERATION_PAIRS));
		if (descriptor == null)
			return false;
		return !descriptor.isAllowed("allow.use.exlusive.enum");
	}
	

	/**
	 * The type is resolved from the original argument first. A node is then replaced by its PSVI
	 * component. Non-complex types take the descriptor from that component. Complex types use
	 * their simple content type, which is null for element-only or mixed content.
	 */
	public ITypeValueDescriptor getTypeValueDescriptor(Object fromPsvi){
		 if (fromPsvi == null)
			 return null;
		 XSTypeDefinition tp = getTypeDefiniton(fromPsvi);
		 if (tp == null)
			 return null;
		 if (fromPsvi instanceof Node && getPSVIObject((Node)fromPsvi) != null)
			 fromPsvi = getPSVIObject((Node)fromPsvi);
		 if (tp.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE && fromPsvi instanceof XSObject)
			 return XSDTypesValueProvider.getDefault().getValueDescriptor((XSObject)fromPsvi);
		 XSSimpleTypeDefinition simple = getSimpleTypeDefinition(fromPsvi);
		 return XSDTypesValueProvider.getDefault().getValueDescriptor(simple);
	}
			
	
	
	/**
	 * Subclass hook that receives messages passed to process.
	 */
	abstract protected void logError (String message);

	/**
	 * Problems of processing are logged.
	 */
	protected void process (String message) {
		logError(message);
	}
	
	/**
	 * Subclass hook that maps a message code, such as FOR_CODE, to text.
	 */
	abstract protected String getMessage(int code);
	
	
	
	/**
	 * Returns <code>Entity</code> content
	 */
	public Node getEntityContent(Node node) {
		// Looks up the entity by the node's name in the grammar pool. A String value becomes a
		// text node in the owner document. An InputSource is loaded as a document fragment through
		// JAXPFactoryProvider. Any other value gives null.
		if (node == null)
			return null;
		Object obj = getGrammarPool(node);
		if (!(obj instanceof DynamicGrammarPool))
			return null;
		obj = ((DynamicGrammarPool)obj).getEntityContent(node.getNodeName());
		if (obj instanceof String)
			return node.getOwnerDocument().createTextNode((String)obj);
		if (!(obj instanceof InputSource))
			return null;
		return JAXPFactoryProvider.getDefault().loadDocumentFragment(node.getOwnerDocument(), (InputSource)obj);
	}

}
