/*
 * Supplies element and attribute descriptors for a DOM node by turning Xerces schema components
 * from PSVIInformationProvider into editor descriptors. getSchemaElements asks for the element
 * declarations allowed at a node, removes duplicates and converts them. getAttributes reuses that
 * list, finds the declaration whose name matches the given element, and fills a copy of the
 * element's descriptor with that declaration's attributes. getAttributeInfo then picks one
 * attribute out of that result. Namespace declaration attributes are handled apart and typed as
 * anyURI from the built-in schema grammar; the single shared instance holds no per-query state.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.schema.XmlAttributeDescriptor;
import com.prireren.eclipse.xmleditor.schema.XmlElementDescriptor;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.xerces.validator.ISchemaRequestor;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;
import com.prireren.xml.xerces.validator.IXmlElementDescriptor;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;
import com.prireren.xmlstudio.xml.schema.SchemaNamespaceListProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Node;

public class SchemaForSchemaRequestor implements ISchemaRequestor {

   /**
    * Created on the first getDefault call and returned by every later call; the private
    * constructor leaves this as the only instance.
    */
   private static ISchemaRequestor instance;
   
   private SchemaForSchemaRequestor(){
      
   }

   public static ISchemaRequestor getDefault(){
      if(instance == null){
         instance = new SchemaForSchemaRequestor();
      }
      return instance;
   }

   /**
    * Always true, so getSchemaElements uses the target node whenever one is given.
    */
   public boolean isContentDependent(){
      return true;
   }
   
   public IXmlAttributeDescriptor getAttributeInfo(IXmlElementDescriptor elementDescr, 
         IXmlAttributeDescriptor attrDescr, Object context){
      
      // xmlns attributes are answered first and never looked up in the element's declaration.
      IXmlAttributeDescriptor namespaceAttr = getNamespaceDeclarationInfo(attrDescr);
      if(namespaceAttr !=  null){
         return namespaceAttr;
      }
      
      // The unfiltered list is requested, so the match below sees every attribute that
      // copyAttributes kept.
      IXmlAttributeDescriptor[] attributes = getAttributes(elementDescr, context,true);
      if(attributes == null || attributes.length == 0){
         return null;
      }
      for(int i=0;i<attributes.length;i++){
         // The first attribute with a matching name wins; null when none matches.
         if(XmlAttributeDescriptor.compareElementName(attrDescr,attributes[i])){
            return attributes[i];
         }
      }
      return null;
   }   

   public IXmlAttributeDescriptor getNamespaceDeclarationInfo(IXmlAttributeDescriptor attrDescr){
      if(!XmlAttributeDescriptor.isNamespaceDeclaration(attrDescr)){
         return null;
      }
      // anyURI is taken from Xerces' built-in schema grammar; without it no descriptor is made.
      XSTypeDefinition attrTypeDef = SchemaGrammar.SG_SchemaNS.getTypeDefinition("anyURI");
      if(attrTypeDef == null){
         return null;
      }
      XmlAttributeDescriptor res = (XmlAttributeDescriptor)XmlAttributeDescriptor.create(attrDescr);
      res.setObject(attrTypeDef);
      res.setTypeValueDescriptor(PSVIInformationProvider.getDefault().getTypeValueDescriptor(attrTypeDef));
      return res;
   }



   public IXmlAttributeDescriptor[] getAttributes(IXmlElementDescriptor elementDescr, Object context, boolean withReservedNamespaces){
      try{
         // Without a context or an element there is nothing to look up, so an empty array is
         // returned rather than null.
         if(context== null || elementDescr == null){
            return XmlAttributeDescriptor.EMPTY_DESCRIPTOR_ARRAY;
         }
         XmlElementDescriptor tmp = XmlElementDescriptor.create(elementDescr);
         // No target is passed, so getSchemaElements uses type 2 and is not narrowed to a target
         // node.
         IXmlElementDescriptor[] allElements = getSchemaElements(elementDescr.getNamespace(),context,null);
         // Fills tmp with the attributes of the matching declaration; if none matches, tmp keeps
         // what create gave it.
         copyAttributes(tmp,allElements,context);
         IXmlAttributeDescriptor[] result = tmp.getAttributes();
         // A null or empty list, or a request that keeps reserved namespaces, is returned
         // unchanged.
         if(result == null || result.length==0 || withReservedNamespaces){
            return result;
         }
         List validAttributes = new ArrayList(result.length);
         for(int i=0;i<result.length;i++){
            // Drops attributes in the XML Schema instance namespace and in the xml namespace.
            if( ! "http://www.w3.org/2001/XMLSchema-instance".equals(result[i].getNamespace()) && ! DOMOperations.XML_URI.equals(result[i].getNamespace()) ){
               validAttributes.add(result[i]);
            }
         }
         // Returns the original array when nothing was removed.
         if(validAttributes.size() == result.length){
            return result;
         }
         return (XmlAttributeDescriptor[])validAttributes.toArray(new XmlAttributeDescriptor[validAttributes.size()]);
      }catch(Exception ex){
         EclipseResourceUtils.log(XmlPlugin.getDefault(),ex);
         return XmlAttributeDescriptor.EMPTY_DESCRIPTOR_ARRAY;
      }
   }

   
   public IXmlElementDescriptor[] getSchemaElements(String namespace,Object context,Object target){
      int type = -1;
      Node nodeContext = null;
      Node nodeTarget = null;
      if(!(context instanceof Node)){
         return XmlElementDescriptor.EMPTY_DESCRIPTOR_ARRAY;
      }
      if(target instanceof Node){
         nodeTarget = (Node)target;
      }
      nodeContext = (Node)context;
      // Type 2 is used when no target node is given, and type 1 when one is, since
      // isContentDependent is true.
      type = 2;
      if(isContentDependent() && nodeTarget != null){
         if(nodeTarget != nodeContext){
            // A target other than the context itself is replaced by the element
            // DOMOperations.findNextElement returns for it.
            nodeTarget = DOMOperations.findNextElement(nodeTarget);
         }
         type = 1;                  
      }
      List list  = PSVIInformationProvider.getDefault().getElementComponents(nodeContext,nodeTarget,type);
      // Duplicates are removed before conversion so each declaration yields one descriptor.
      list = TypeDataUtils.toUniqueList(list);
      return toElementDescriptors(list,namespace);      
   }
   
   
   //----------------------------------------------------------------------------------------------------------------------//
   //------ processing schemas ---------------------------------------------------------------------------------------------//
   //----------------------------------------------------------------------------------------------------------------------//
   
   
   protected void copyAttributes(IXmlElementDescriptor to,IXmlElementDescriptor[] from,Object context){
      // Nothing happens unless the target is an XmlElementDescriptor and candidates exist.
      if(!(to instanceof XmlElementDescriptor) || from == null || from.length == 0){
         return;
      }
      for(int i=0;i<from.length;i++){
         // Only descriptors that wrap a Xerces element declaration can supply attributes.
         if( !(from[i] instanceof XmlElementDescriptor) ||  !(from[i].getObject() instanceof XSElementDeclaration)){
            continue;
         }
         if(XmlElementDescriptor.compareElementName(from[i],to)){
            XmlElementDescriptor original = (XmlElementDescriptor)from[i];
            // The declaration's attributes are added to the matched candidate, which
            // getSchemaElements built fresh, and then copied to the target.
            addDeclaredAttributes(original,context);
            XmlElementDescriptor copy = (XmlElementDescriptor)to;
            IXmlAttributeDescriptor[] oAttr = original.getAttributes();
            // The target's previous attributes are cleared, so it ends with only the declaration's
            // attributes, minus those in the XML Schema instance namespace.
            copy.removeAllAttributes();
            for(int j=0;j<oAttr.length;j++){
               if( ! "http://www.w3.org/2001/XMLSchema-instance".equals(oAttr[j].getNamespace()) ){
                  copy.addAttribute(oAttr[j]);
               }
            }
            // Only the first name match is used.
            return;
         }
      }
   }
   
      
   private void addDeclaredAttributes(XmlElementDescriptor elementDescr,Object context){
      if(elementDescr == null || !(elementDescr.getObject() instanceof XSElementDeclaration)){
         return;
      }
      addAttributes((XSElementDeclaration)elementDescr.getObject(),elementDescr,context);
   }
 
   private void addAttributes(XSElementDeclaration decl,XmlElementDescriptor elementDescr,Object context){
      Node ctx = null;
      if(context instanceof Node){
         ctx = (Node)context;
      }
      // Asks for the declaration's attributes in the given node context; a context that is not a
      // Node is passed as null.
      List attributes = PSVIInformationProvider.getDefault().getElementAttributes(ctx,decl,false);
      if(attributes == null || attributes.isEmpty()){
         return;
      }
      for(int i=0;i<attributes.size();i++){
         XSObject attrDecl = (XSObject)attributes.get(i);
         // Null entries and entries that are neither attribute uses nor attribute declarations are
         // skipped.
         if(attrDecl ==null || (attrDecl.getType() != XSConstants.ATTRIBUTE_USE && attrDecl.getType() != XSConstants.ATTRIBUTE_DECLARATION)){
            continue;
         }
         String value = PSVIInformationProvider.getDefault().getAttributeDefaultValue(attrDecl);
         XmlAttributeDescriptor attrDescr = new XmlAttributeDescriptor();
         String localName = PSVIInformationProvider.getDefault().resolveComponentName(attrDecl);
         attrDescr.setNamespace(PSVIInformationProvider.getDefault().resolveComponentNamespace(attrDecl));
         attrDescr.setName(localName);
         attrDescr.setRequired(PSVIInformationProvider.getDefault().hasRequiredValue(attrDecl));
         attrDescr.setDefaultValue(value);
         attrDescr.setTypeValueDescriptor(PSVIInformationProvider.getDefault().getTypeValueDescriptor(attrDecl));
         // The descriptor's object is the attribute's simple type definition, not the attribute
         // component itself.
         attrDescr.setObject(PSVIInformationProvider.getDefault().getSimpleTypeDefinition(attrDecl));
         elementDescr.addAttribute(attrDescr);
      }
   }
   
   
   /**
    * Keeps only element declarations that SchemaNamespaceListProvider accepts for the namespace,
    * each as a descriptor carrying the declaration as its object.
    */
   private static IXmlElementDescriptor[] toElementDescriptors(List decl,String namespace) {
      if(decl == null || decl.isEmpty()){
         return XmlElementDescriptor.EMPTY_DESCRIPTOR_ARRAY;
      }
      List result = new ArrayList(decl.size());
      for(int i=0;i<decl.size();i++){
         Object obj = decl.get(i);
         if(!(obj instanceof XSElementDeclaration)){
            continue;
         }
         XSElementDeclaration eDec = (XSElementDeclaration)obj;
         if(!SchemaNamespaceListProvider.getDefault().filterSchemaElement(eDec,namespace)){
            continue;
         }
         XmlElementDescriptor eDesc = new XmlElementDescriptor();
         eDesc.setName(eDec.getName());
         eDesc.setNamespace(eDec.getNamespace());
         eDesc.setObject(eDec);
         // Default text content is filled in only for elements whose content allows text.
         if(PSVIInformationProvider.getDefault().isTextContentPermited(eDec)){
            XSTypeDefinition tDef = PSVIInformationProvider.getDefault().getContentTypeDefinition(eDec);
            String termValue = PSVIInformationProvider.getDefault().getElementDefaultContent(tDef); 
            eDesc.setContent(termValue);
         }
         result.add(eDesc);
      }
      return XmlElementDescriptor.toArray(result);
   }
   
}
