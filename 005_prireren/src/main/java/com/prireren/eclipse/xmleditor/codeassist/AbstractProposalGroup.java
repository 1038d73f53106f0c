/*
 * Serves as the base for groups of XML content-assist proposals: subclasses decide where a group
 * applies and compile its proposals, while this class builds proposal objects, reads the character
 * before the cursor and resolves namespaces and schema descriptors. Generator mode, tab size,
 * model and namespace resolver come from the completion processor when it is an
 * AbstractXmlCompletionProcessor, with fixed fallbacks otherwise. Until setContext is called, and
 * after reset, the document, the character before the cursor and the context node read as null or
 * -1. Element proposals try a schema template first and fall back to a tag template with required
 * attributes.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.models.dom.DOMSourceSelectionProvider;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.XmlAttributeDescriptor;
import com.prireren.eclipse.xmleditor.schema.XmlElementDescriptor;
import com.prireren.eclipse.xmleditor.xerces.SchemaForSchemaRequestor;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.providers.AbstractDOMNodeBuilder;
import com.prireren.xml.xerces.types.XSDTypesValueProvider;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;
import com.prireren.xml.xerces.validator.IXmlElementDescriptor;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.xerces.xs.XSElementDeclaration;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractProposalGroup implements IProposalGroup {
	
	public static final String COMMENT_PROPOSAL_LABEL = "Xml Comment";
    public static final String CDATA_PROPOSAL_LABEL   = "CDATA";
    public static final String CDATA_PROPOSAL_CODE  = "<![CDATA[]]>";
    public static final String COMMENT_PROPOSAL_CODE  = "<!---->";	
	/**
	 * Labels of the comment and CDATA proposals; the group comparator sorts these after ordinary
	 * names.
	 */
	private static final String[] reservedLabels = { COMMENT_PROPOSAL_LABEL, CDATA_PROPOSAL_LABEL };
	private static final List reservedLabelList  = Arrays.asList(reservedLabels);	
    public static final ICompletionProposal[] NO_PROPOSALS_ARRAY = new ICompletionProposal[0];	

	protected Image image;
	protected Image secondaryImage;
	protected Image tertiaryImage;
    /**
     * Set by setContext and cleared by reset; the completion processor is kept across resets.
     */
    private CodeAssistantContext context;
    private IContentAssistProcessor completionProcessor;
	
    public void reset(){
    	this.context = null;
    }
	
	public void setCompletionProcessor(IContentAssistProcessor completionProcessor){
		this.completionProcessor = completionProcessor;
	}

	/**
	 * False when the processor is not an AbstractXmlCompletionProcessor, so no generator mode
	 * counts as supported and createElementProposal goes straight to the simple template.
	 */
	public boolean checkSupportedContentGeneratorMode(int modeID){
		return (completionProcessor instanceof AbstractXmlCompletionProcessor)?
				((AbstractXmlCompletionProcessor)completionProcessor).checkSupportedContentGeneratorMode(modeID):
				false;
	}	
	
	/**
	 * Four columns when no XML completion processor is set.
	 */
	public int getTabSize(){
		return (completionProcessor instanceof AbstractXmlCompletionProcessor)?
				((AbstractXmlCompletionProcessor)completionProcessor).getTabSize():
				4;
	}
	
	public Object getCodeAssistantModel(){
		return (completionProcessor instanceof AbstractXmlCompletionProcessor)?
		   ((AbstractXmlCompletionProcessor)completionProcessor).getCodeAssistantModel():
		   null;
	}
	
	protected ICompletionProposal createProposal(String text, int offset) {
        // Replaces nothing and leaves the cursor after the inserted text, using the group's image
        // field.
        return createXmlProposal(text, offset, 0, text.length(), image, text);
	}	
	
    protected ICompletionProposal createCommentProposal(int offset) {
        // If '<' is already typed, the insert starts one character earlier and replaces it. Cursor
        // 4 falls just after "<!--".
        int prefixLength = getCharBeforeCursor() == '<' ? 1 : 0;
        return createXmlProposal(COMMENT_PROPOSAL_CODE, offset - prefixLength, prefixLength, 4, XmlPluginImages.IMG_XML_COMMENT, COMMENT_PROPOSAL_LABEL);
    }
	
    protected ICompletionProposal createCdataProposal(int offset) {
        // Same scheme as the comment proposal; cursor 9 lands just after "<![CDATA[". With the
        // cursor at offset 10 and '<' at 9, the text is inserted at 9, replacing that one
        // character.
        int prefixLength = getCharBeforeCursor() == '<' ? 1 : 0;
        return createXmlProposal(CDATA_PROPOSAL_CODE, offset - prefixLength, prefixLength, 9, XmlPluginImages.IMG_XML_CDATA, CDATA_PROPOSAL_LABEL);
    }	
    
    protected ICompletionProposal createValueProposal(int offset, String code, String label) {
        // The label falls back to the code; with neither, no proposal is made.
        if (label == null) label = code;
        if (label == null) return null;
        return createXmlProposal(code, offset, 0, code.length(), XmlPluginImages.IMG_XML_VALUE, label);
    }	
	
	public void setContext(CodeAssistantContext context){
		this.context = context;
	}

	public abstract boolean validatePosition(int position);
	
	protected IDocument getDocument()
	{
		return (context==null)?null:context.getDocument();
	}

	protected int getCharBeforeCursor()
	{
		// Reads the position minus one, so at the start of the document the lookup falls outside
		// it and -1 comes back.
		return (context==null)?-1:getCharAt(context.getCurrentPosition() - 1);
	}
	
	private int getCharAt(int pos){
		if (getDocument()==null) return -1;
		try {
			// A position outside the document gives BadLocationException and -1 without logging;
			// any other exception is logged and also gives -1.
			return getDocument().getChar(pos);
		} catch (BadLocationException e) {
		} catch (Exception e) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
		}
		return -1;
	}
	
	protected static String getLocalName(CodeAssistantContext context){
		// With no tag name the typed prefix is returned as is. "xs:element" gives "element", while
		// a name with no colon, such as "element", gives null.
		String tag = context.getTagName();
		if (tag==null) return context.getTagPrefix();
		int ndx = tag.indexOf(':');
		return (ndx==-1)?null:tag.substring(ndx+1);
	}
	
	public abstract ICompletionProposal[] compile(int position, CodeAssistantContext context);
	
	protected INamespaceResolver getNamespaceResolver(){
		return (completionProcessor instanceof AbstractXmlCompletionProcessor)?
				((AbstractXmlCompletionProcessor)completionProcessor).getNamespaceResolver():
				null;		
	}
	
	protected boolean hasNamespaceResolver(){
		return getNamespaceResolver()!=null;
	}
	
	protected static ICompletionProposal[] toProposalArray(List proposals) {
		// Typed array sized to the list, so callers get ICompletionProposal[] rather than
		// Object[].
		return (ICompletionProposal[])proposals.toArray(new ICompletionProposal[proposals.size()]);
	}
	
	/**
	 * Tests run in turn: names with a colon after their first character sort after names without;
	 * "???:" names after other prefixed names; names starting with '&' after others; the reserved
	 * labels after others; then locale collation. So "a", "&amp;", "Xml Comment", "x:b", "???:c"
	 * sort as "a", "Xml Comment", "&amp;", "x:b", "???:c", because the '&' test runs before the
	 * reserved-label test.
	 */
	public Comparator getGroupComparator() {
		return new Comparator() {
	
			public int compare(Object o1, Object o2) {
				String name1 = ((ICompletionProposal) o1).getDisplayString();
				String name2 = ((ICompletionProposal) o2).getDisplayString();
				// Compares references only; equal strings held in different objects go on to the
				// tests below.
				if (name1 == name2)
					return 0; //same instance?
				if (name1.indexOf(':')>0 && name2.indexOf(':')<=0) return 1;
				if (name2.indexOf(':')>0 && name1.indexOf(':')<=0) return -1;
				if (name1.startsWith("???:") && !name2.startsWith("???")) return 1;
				if (name2.startsWith("???:") && !name1.startsWith("???")) return -1;
				if (!name1.startsWith("&") && name2.startsWith("&")) return -1;
				if (name1.startsWith("&") && !name2.startsWith("&")) return 1;
				if (AbstractProposalGroup.reservedLabelList.contains(name1) && 
				   !AbstractProposalGroup.reservedLabelList.contains(name2))
				  return 1;
				if (AbstractProposalGroup.reservedLabelList.contains(name2) && 
				   !AbstractProposalGroup.reservedLabelList.contains(name1))
				  return -1;
				return Collator.getInstance().compare(name1, name2);
			}
			
			public boolean equals(Object obj) {
				return false;
			}		
		};
	}
	
	protected String buildAttributeTemplate(IXmlAttributeDescriptor attribute){
		// Builds name="default", for example use="required"; with no default value the quotes stay
		// empty, as in use="".
		StringBuffer buffer = new StringBuffer();
		buffer.append(attribute.getName());
		
        buffer.append('=');
        buffer.append('"');
        String code = attribute.getDefaultValue();
        if (code != null) {
          buffer.append(code);
        }
        buffer.append('"');    
        
		return buffer.toString();
	}
	
	/**
	 * xml and xmlns map to their fixed URIs and other prefixes go through the resolver, if any; a null or
	 * empty prefix leaves the namespace unchanged.
	 */
	protected void resolveElementNamespace(XmlElementDescriptor descriptor){
		if (descriptor==null) return;
		String prefix = descriptor.getPrefix();

		if (prefix==null || prefix.length()==0) return;
		if ("xml".equals(prefix))
			descriptor.setNamespace(DOMOperations.XML_URI);
		else
		if ("xmlns".equals(prefix))
			descriptor.setNamespace(DOMOperations.XMLNS_URI);
		else
		if (hasNamespaceResolver())
			descriptor.setNamespace(getNamespaceResolver().getNamespace(prefix));
	}
	
	protected void resolveAttributePrefix(XmlAttributeDescriptor descriptor){
		// Does nothing without an attribute namespace or a resolver; otherwise the prefix the
		// resolver gives for that namespace is set on the descriptor.
		if (descriptor==null || descriptor.getNamespace()==null || getNamespaceResolver()==null) return;
		
		String prefix = DOMNodeNamespaceResolverProvider.getDefault().resolveNamespacePrefix(descriptor.getNamespace(),null,getNamespaceResolver());
		descriptor.setPrefix(prefix);		
	}	
	
	
	protected void resolveElementNamespaceFromPrefix(XmlElementDescriptor descriptor){
		// Needs a namespace resolver; getAttributeDescriptors checks for one before calling. A
		// missing prefix becomes "", so an unprefixed element takes the namespace the resolver
		// gives for the empty prefix.
		if (descriptor==null) return;		
		String prefix = descriptor.getPrefix();
		if (prefix==null) prefix = "";		
		descriptor.setNamespace(getNamespaceResolver().getNamespace(prefix));		
	}	
	
	protected IXmlAttributeDescriptor[] getAttributeDescriptors(String tagName, boolean allowAll){
		// The tag name must not be null; it is wrapped in a fresh descriptor and resolved as in
		// the overload below.
		Assert.assertNotNull(tagName);		
		return getAttributeDescriptors(new XmlElementDescriptor(tagName,null),allowAll);
	}
	
	protected IXmlAttributeDescriptor[] getAttributeDescriptors(XmlElementDescriptor descriptor, boolean allowAll){
		// Without a descriptor or a resolver the empty array is returned and the schema is not
		// queried.
		if (descriptor==null || !hasNamespaceResolver()) return XmlAttributeDescriptor.EMPTY_DESCRIPTOR_ARRAY;			
		resolveElementNamespaceFromPrefix(descriptor);
		// The cursor's context node, which may be null, goes with the query.
		return SchemaForSchemaRequestor.getDefault().getAttributes(descriptor,getContextNode(),allowAll);
	}
	
	
	//=================================================================================
	// Template Support
	//=================================================================================
	
	protected ICompletionProposal createSimpleElementProposal(int offset, IXmlElementDescriptor descriptor){
		// Builds the tag template straight away with no schema template attempt; empty-element
		// mode is on exactly when the descriptor has no content.
		String tagName = descriptor.getQName();
		ElementTemplateGenerator generator = new ElementTemplateGenerator(tagName);
		generator.setEmptyElementMode(!descriptor.hasContent());
		
		addRequiredAttributes(descriptor,null,generator);
		String code =    generator.compileTagPart(true, descriptor.getContent(), descriptor.hasContent());
		// Unlike createElementProposal, this yields an XmlCompletionProposal with the cursor after
		// the whole code.
		return createXmlProposal(code,offset,0,code.length(),XmlPluginImages.IMG_XML_ELEMENT,tagName);
	}
	
	protected ICompletionProposal createElementProposal(int offset, IXmlElementDescriptor descriptor){
		String code = null;
		
		// The schema template is tried only with generator mode CONTENT_GEN_FULL, an XSElementDeclaration
		// descriptor and a DOM node model. A failure or a null result falls back to the simple tag
		// template.
		if (checkSupportedContentGeneratorMode(AbstractXmlCompletionProcessor.CONTENT_GEN_FULL) && descriptor!=null){
		  if (descriptor.getObject() instanceof XSElementDeclaration && getCodeAssistantModel() instanceof Node){
			  DOMOperations.toDocument((Node)getCodeAssistantModel());
			  try {
				  // The template is built from the declaration, the model, the cursor's context
				  // node and the line offset of the insert position, computed with the processor's
				  // tab size.
				  int lineOffset = EditorModelProvider.getDefault().getDocumentLineOffset(context.getDocument(),
						  offset,getTabSize(),0);
				  code = getNodeBuilder().createElementTemplate((XSElementDeclaration)descriptor.getObject(),(Node)getCodeAssistantModel(),
						  getContextNode(),lineOffset);
				  // Trimmed so leading and trailing whitespace of the generated template is not
				  // inserted.
				  code = (code==null)?null:code.trim();
			  }
			  catch (Exception e){
				  // falls back to the simple template below
			  }
		  }      	
		}
		
		String tagName = descriptor.getQName();		

		// Reached when the schema template was not tried, threw or returned null.
		if (code==null){
		  ElementTemplateGenerator generator = new ElementTemplateGenerator(tagName);
		  generator.setEmptyElementMode(!descriptor.hasContent());		
		  addRequiredAttributes(descriptor,null,generator);
		  code =    generator.compileTagPart(true, descriptor.getContent(), descriptor.hasContent());
		}
		// Either template goes into an XmlGeneralCompletionProposal with the cursor after the
		// code.
		return createGeneralProposal(code,offset,0,code.length(),XmlPluginImages.IMG_XML_ELEMENT,tagName);
	}	
	
	
	protected void addRequiredAttributes(IXmlElementDescriptor descriptor, CodeAssistantContext context, ElementTemplateGenerator generator){
		// Passes a null context on, so every required attribute is added whether or not the
		// element already has it.
		addRequiredAttributes(SchemaForSchemaRequestor.getDefault().getAttributes(descriptor,getContextNode(),false),null,generator);
	}
	
	
	protected void addRequiredAttributes(IXmlAttributeDescriptor[] attributes, CodeAssistantContext context, ElementTemplateGenerator generator){
		for (int i=0;i<attributes.length;i++){
			// An attribute is added only if required and, when a context is given, not already
			// resolved there; its default value, possibly null, goes with it.
			if (attributes[i].isRequired() && (context==null || !context.hasResolvedAttribute(attributes[i].getQName()))){
				generator.addAttribute(attributes[i].getQName(),attributes[i].getDefaultValue());
			}
		}
	}


	protected static ICompletionProposal createXmlProposal(String code, int offset, int prefixLength, int cursorPosition, Image image, String label){
		return new XmlCompletionProposal(code,offset,prefixLength,image,label,cursorPosition);
	}

	
	protected static ICompletionProposal createGeneralProposal(String code, int offset, int prefixLength, int cursorPosition, Image image, String label){
		return new XmlGeneralCompletionProposal(code,offset,prefixLength,image,label,cursorPosition);
	}
	
	protected static ICompletionProposal createAttributeProposal(String code, int offset, int prefixLength, int cursorPosition, Image image, String label){
		return new XmlAttributeCompletionProposal(code,offset,prefixLength,image,label,cursorPosition);
	}
	
    protected static ICompletionProposal createAttributeProposal2(String code, int offset, int prefixLength, int cursorPosition, Image image, String label){
		return new XmlAttributeCompletionProposal(code,offset,prefixLength,image,label,cursorPosition);
	}
    
    protected static ICompletionProposal createXmlElementProposal(String code, int offset, int prefixLength, int cursorPosition, Image image, String label){
    	return new XmlElementCompletionProposal(code,offset,prefixLength,image,label,cursorPosition);
    }
    

	protected Node getContextNode(){
		// Null unless there is a context with a document and the model is a DOM Document;
		// otherwise the node at the cursor position in that model.
		if (getCodeAssistantModel()==null || context==null || context.getDocument()==null) return null;
		if (!(getCodeAssistantModel() instanceof Document)) return null;
		
		Document model = (Document)getCodeAssistantModel();
		return DOMSourceSelectionProvider.getDefault().getNodeContentAt2(model,context.getDocument(),context.getCurrentPosition());
	}

	//=================================================================================
	// Schema for Schema Support
	//=================================================================================

    protected IXmlElementDescriptor[] getSchemaElements(String namespace, int offset) {
    	// Attribute-only namespaces give no element proposals.
    	if (XSDTypesValueProvider.getDefault().isAttributeOnlyNamespace(namespace)) return XmlElementDescriptor.EMPTY_DESCRIPTOR_ARRAY;
    	Node root = getContextNode();
    	Node caller = null;

    	// The element at the given offset is looked up only when isContentDependent is true;
    	// otherwise null goes as caller. The root passed is the node at the cursor, not the
    	// document root.
    	if ( SchemaForSchemaRequestor.getDefault().isContentDependent()){
    		caller =    DOMSourceSelectionProvider.getDefault().getElementOffset(root,getDocument(),offset);
    	}
    	
    	return SchemaForSchemaRequestor.getDefault().getSchemaElements(namespace, root,caller);
    }
    
    protected static XmlElementDescriptor createElementDescriptor(String tagName){
    	return new XmlElementDescriptor(tagName,null);
    }
    
    protected AbstractDOMNodeBuilder getNodeBuilder(){
		// Generator mode CONTENT_GEN_SEMANTIC selects the semantic builder; otherwise the default one is used.
		if (checkSupportedContentGeneratorMode(AbstractXmlCompletionProcessor.CONTENT_GEN_SEMANTIC))
			return DOMNodeGeneratorProvider.getDefaultSemantic();
		else
		    return DOMNodeGeneratorProvider.getDefault();			
    }    
    
}
