package com.prireren.xml.transformers;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.serializer.DOMNodeWriter;
import com.prireren.xml.factories.AbstractTransformer;
import com.prireren.xml.factories.JAXPXSLTProcessorProvider;
import com.prireren.xml.namespaces.DOMUniqueNamespaceResolver;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.types.ElementModelInfo;
import com.prireren.xml.xpath.XPathEvaluationEngine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/** 
 *  Transforms a valid input XML document to a lexical definiton of the XML.
 *  called XML Schema , DTD ... etc.
 * 
 */
public class Document2ModelTransformer extends  AbstractTransformer {
	
	public Document2ModelTransformer(){
		   super();
	}
    
    /**
     * Transforms the input <code>source</code> into the output <code>result</code>
     * @note The result must be of type StreamResult or DOMResult.
     * 
     * @param source Source
     * @param result Result
     * @throws TransformerException
     */
    public void transform(Source source, Result result) throws TransformerException {
            // A SAX source is loaded into a DOM first; any other kind than DOM is then refused.
            Source input = validateSource( JAXPXSLTProcessorProvider.toDOMSource( source, false ), "dom" ) ; 
            // Only "text/dtd" and "text/xml+xsd" are handled. Any other value, including null,
            // ends in a TransformerException.
            String outputMimeType = (String) getParameter("xmlstudio.transformer.result.mimeType");
            DOMUniqueNamespaceResolver namespaceResolver = new  DOMUniqueNamespaceResolver(((DOMSource)input).getNode());
            // The XSD namespace is registered under "xsd" before the components are collected and
            // before either writer runs.
            namespaceResolver.register(DOMOperations.XSD_URI,"xsd");
            ArrayList components = new ArrayList();
            // Collection runs once for both formats, and it runs before the mime type is checked.
            XPathEvaluationEngine.getDefault().collectElementInformation( ((DOMSource)input).getNode() , components,namespaceResolver );
            /* We know how to serialize to :: DTD , XSD   */
            if ( "text/dtd".equals( outputMimeType )){
                 writeDtd( ((DOMSource)input).getNode(), components, namespaceResolver, result );
                 return ;
            }
            if ( "text/xml+xsd".equals( outputMimeType )){
                 writeXsd( ((DOMSource)input).getNode(), components, namespaceResolver, result );
                 return;
            }
            // The message quotes the output.mimeType parameter, which the factories set to their
            // advertised types.
            throw new TransformerException("Unsupported output mime type. The output MimeType is "+outputMimeType+", but should be one of the next: "+getParameter("xmlstudio.transformer.output.mimeType") );
    }
    
    /**
     * Writes the components to the DTD representation model 
     * @param document Node
     * @param components List of collected element information
     * @param namespaceResolver INamespaceResolver 
     * @param result Result
     */
    protected void writeDtd( Node document, List components , INamespaceResolver namespaceResolver ,Result result ) throws TransformerException {
              /* DTD requires destination to be a stream */
              if (!(result instanceof StreamResult)){
                        // DTD output accepts only a StreamResult, so a DOMResult is rejected here.
                        throw new TransformerException("DTD transformer supports only stream output");
              }
              DTDModelSerializer serializer = new  DTDModelSerializer(((StreamResult)result));
              serializer.start();
              for ( int i =  0 ; i < components.size(); i++) {
                     // The list is expected to hold only ElementModelInfo entries.
                     serializer.serializeComponent((ElementModelInfo) components.get(i));
              }
              serializer.end();
    }
    
    /**
     * Writes the components to the XSD representation model 
     * @param document Node
     * @param components List of collected element information
     * @param namespaceResolver INamespaceResolver 
     * @param result Result
     */    
    protected void writeXsd( Node document, List components , INamespaceResolver namespaceResolver , Result result ) throws TransformerException{
                  Object targetNamespace = null ;
                  Node rootElement = DOMOperations.toElement( document );
                  // Without a root element, no namespace is passed to the serializer.
                  String  namespaceBound = rootElement == null ? null : rootElement.getNamespaceURI();
                  XSDModelSerializer serializer = null ;
                  if ( result instanceof DOMResult ){
                        // With a DOMResult the schema is built into its node, so nothing is
                        // written afterwards.
                        serializer = new XSDModelSerializer( namespaceResolver, namespaceBound, ((DOMResult)result).getNode() );
                  } else {
                        serializer = new XSDModelSerializer( namespaceResolver,  namespaceBound );
                  } /* endif */
                  String[] namespaces = namespaceResolver.getNamespaces();
                  // More than four registered namespaces only produce a warning, and only when an
                  // error listener is set. The transform continues.
                  if ((namespaces != null) && (namespaces.length> 4) && ( getErrorListener() != null)){
                       getErrorListener().warning( new TransformerException("We are sorry , this transformer does not support documents with multiple namespace declarations. Some of the element links could be unresolved."));
                  }
                  serializer.start();
                  for ( int i =  0 ; i < components.size(); i++) {
                        serializer.serializeComponent((ElementModelInfo) components.get(i));
                  }
                  serializer.end();

                  /* Result is DOM , so we	do nothing	*/
                  if ( result  instanceof DOMResult )	return  ;
                  // This check runs after serialization, so an unsupported Result has already cost
                  // a full serialization.
                  if (!(result instanceof StreamResult )){
                            throw new TransformerException("Unsupported output result, Must be either stream or dom"); 
                  }
                  StreamResult streamResult = (StreamResult)result;
                  DOMNodeWriter writer = null ;
                  OutputStream ownStream = null ;
                  try{
                        // Unlike DTD output, here the writer wins over the output stream. The
                        // stream is encoded as UTF-8.
                        if ( streamResult.getWriter() != null){
                                   writer = new  DOMNodeWriter( streamResult.getWriter());
                        }else 
                        if ( streamResult.getOutputStream() != null){
                                   writer = new  DOMNodeWriter( streamResult.getOutputStream(), "UTF-8");
                        }else 
                        if ( streamResult.getSystemId() != null){
                                   ownStream = new FileOutputStream( DTDModelSerializer.toFile( streamResult.getSystemId()));
                                   writer = new  DOMNodeWriter( ownStream, "UTF-8");
                        }
                        
                        // The StreamResult must carry a writer, an output stream or a system id,
                        // or writer stays null here.
                        writer.writeNodeAsDocument(serializer.getSchemaRoot(serializer.getTargetNamespace()),0,0);
                        writer.flush() ;
                        if ( ownStream != null ){
                                   ownStream.close();
                                   ownStream = null ;
                        }
                  } catch ( IOException  error ){
                        // IOException is wrapped so callers see only TransformerException.
                        throw new TransformerException( error ); 	
                  } finally {
                        if ( ownStream != null ){
                                   try { ownStream.close(); } catch ( IOException ignored ){ }
                        }
                  }
          
    }
}
