/*
 * Supplies the text and icon for each node of the WSDL outline tree, choosing both by testing the
 * node's runtime type in a fixed if/else order where the first match wins. Group nodes arrive as
 * plain strings. Editor wrappers such as WsdlPart, PartMap and ViewerInput sit beside raw
 * javax.wsdl objects such as Message, Binding and Port, so many kinds are matched twice with the
 * same result. getImage turns fixed icon paths into images through createImage, and getText builds
 * labels from QName local parts, element names or OutlineConstants captions. The class keeps no
 * state, and its listener and dispose methods do nothing.
 */
package com.prireren.xmlstudio.wsdleditor.outline;

import com.prireren.xmlstudio.wsdleditor.PluginImages;
import com.prireren.xmlstudio.wsdleditor.model.BindingOperations;
import com.prireren.xmlstudio.wsdleditor.model.Namespace;
import com.prireren.xmlstudio.wsdleditor.model.PartMap;
import com.prireren.xmlstudio.wsdleditor.model.PortMap;
import com.prireren.xmlstudio.wsdleditor.model.PortTypeOperations;
import com.prireren.xmlstudio.wsdleditor.model.ViewerInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingFault;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPart;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPort;

import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * this class is responsible for the labels and icons of the outline viewer.
 * 
 */
public class WsdlLabelProvider implements ILabelProvider {

	/**
	 * Takes no arguments and stores nothing, so one instance can serve any number of viewers.
	 */
	public WsdlLabelProvider() {
		super();
	}

	/**
	 * Returns null when no branch matches, and the viewer then draws no icon. Definition objects
	 * are an example: getText labels them, but here only the string ID_DEFINITION gets the
	 * definition icon.
	 */
	public org.eclipse.swt.graphics.Image getImage(Object element) {
		if (element instanceof String){
			// Case of the node : "definition", "import", "types" "message", "porType", "binding", "service".
			if (element.equals(OutlineConstants.ID_DEFINITION)){
				// A String is compared by equals with the seven group IDs. A string that matches
				// none of them falls through to the type tests below, matches none of those
				// either, and ends at the final null.
				return (createImage("viewer/model/definition.gif"));
			}else if (element.equals(OutlineConstants.ID_TYPES)){
				return (createImage("viewer/model/type.gif"));
			}else if (element.equals(OutlineConstants.ID_MESSAGE)){
				return (createImage("viewer/model/message_group.gif"));
			}else if (element.equals(OutlineConstants.ID_IMPORT)){
				return (createImage("viewer/model/import_group.gif"));
			}else if (element.equals(OutlineConstants.ID_PORTTYPE)){
				return (createImage("viewer/model/porttype_group.gif"));
			}else if (element.equals(OutlineConstants.ID_SERVICE)){
				return (createImage("viewer/model/service_group.gif"));
			}else if (element.equals(OutlineConstants.ID_BINDING)){
				return (createImage("viewer/model/binding_group.gif"));
			}
		}
		
		// Any java.util.Map lands here, ahead of the PartMap and PortMap tests. A type that was
		// also a Map would therefore get the namespace list icon instead of its group icon.
		if (element instanceof Map){
			return (createImage("viewer/outlineViewer/ns_list.gif"));
			
		}else if (element instanceof Namespace){
			return (createImage("viewer/outlineViewer/ns_item.gif"));
			
		}else if (element instanceof Message){
			return (createImage("viewer/model/message.gif"));
			
		}else if (element instanceof WsdlPart){
			return (createImage("viewer/model/part.gif"));
			
		}else if (element instanceof PartMap){
			return (createImage("viewer/model/part_group.gif"));
			
		}else if (element instanceof PortType){
			return (createImage("viewer/model/porttype.gif"));
			
		}else if (element instanceof WsdlOperation){
			// The wrapper and the javax.wsdl type get the same icon, so swapping the two tests
			// changes nothing. The same holds for the input, output, port and binding operation
			// pairs.
			return (createImage("viewer/model/op.gif"));
			
		}else if (element instanceof Operation){
			return (createImage("viewer/model/op.gif"));
			
		}else if (element instanceof WsdlInput){
			return (createImage("viewer/model/input_pink.gif"));
			
		}else if (element instanceof Input){
			return (createImage("viewer/model/input_pink.gif"));
			
		}else if (element instanceof WsdlOutput){
			return (createImage("viewer/model/output_pink.gif"));
			
		}else if (element instanceof Output){
			return (createImage("viewer/model/output_pink.gif"));
			
		}else if (element instanceof Import){
			return (createImage("viewer/model/import.gif"));
			
		}else if (element instanceof PortTypeOperations){
			return (createImage("viewer/model/op_group.gif"));
			
		}else if (element instanceof Binding){
			return (createImage("viewer/model/binding.gif"));
			
		}else if (element instanceof BindingOperations){
			return (createImage("viewer/model/bindingOP_group.gif"));
			
		}else if (element instanceof WsdlBindingOperation){
			return (createImage("viewer/model/bindingOp.gif"));
			
		}else if (element instanceof BindingOperation){
			return (createImage("viewer/model/bindingOp.gif"));
			
		}else if (element instanceof BindingInput){
			// Binding inputs and outputs use the blue icons, while port type inputs and outputs
			// above use the pink ones. This is how the two kinds are told apart in the tree.
			return (createImage("viewer/model/input_blue.gif"));
			
		}else if (element instanceof BindingOutput){
			return (createImage("viewer/model/output_blue.gif"));
		
		}else if (element instanceof WsdlBindingInput){
			return (createImage("viewer/model/input_blue.gif"));
		
		}else if (element instanceof WsdlBindingOutput){
			return (createImage("viewer/model/output_blue.gif"));
			
		}else if (element instanceof Service){
			return (createImage("viewer/model/service.gif"));
			
		}else if (element instanceof WsdlPort){
			return (createImage("viewer/model/port.gif"));
			
		}else if (element instanceof Port){
			return (createImage("viewer/model/port.gif"));
			
		}else if (element instanceof PortMap){
			return (createImage("viewer/model/port_group.gif"));
			
		}else if (element instanceof QName){
			// A bare QName has no specific icon and gets the generic object image.
			return (createImage("viewer/model/obj.gif"));
			
		}else if (element instanceof Fault){
			return (createImage("viewer/model/fault.gif"));
			
		}else if (element instanceof BindingFault){
			// Binding faults, wrapped or raw, share one icon that differs from the port type Fault
			// icon.
			return (createImage("viewer/model/bindingfault.gif"));
			
		}else if (element instanceof WsdlBindingFault){
			return (createImage("viewer/model/bindingfault.gif"));
			
		}
		
		return null;
	}

	/**
	 * Picks the label with the same first-match type chain as getImage. Named model objects show
	 * their name or QName local part. Group wrappers show a fixed OutlineConstants caption, and
	 * inputs, outputs and faults show a caption with an optional name after it.
	 */
	public String getText(Object element) {

		// A null element yields a null label instead of failing on the instanceof chain.
		if (element == null){
			return null;
		}else if (element instanceof Definition){
			// Case of the node : definition
			return(OutlineConstants.ID_DEFINITION);		
		}else if (element instanceof String){
			// Case of the group nodes
			return(element.toString());
		}else if (element instanceof Namespace){
			// Namespace entries are labelled by their URI alone, with no prefix.
			return(((Namespace)element).getNamespaceURI());
			 
		}else if (element instanceof Import){
			// Imports are labelled by namespace URI, so two imports of the same namespace show the
			// same text.
			return(((Import)element).getNamespaceURI());
		
		}else if (element instanceof Message){
			// Case of the node : Messages
			QName msgName;
			Message msg = (Message)element;
			msgName = msg.getQName();
			// A message with no QName yields a null label. PortType, Binding and Service below
			// follow the same rule.
			if (msgName == null){
				return null;
			}else{
				return msgName.getLocalPart();
			}
		}else if (element instanceof PortType){
			// Case of the node : PortType
			QName msgName;
			PortType portType = (PortType)element;
			msgName = portType.getQName();
			if (msgName == null)
				return null;
			else
				return msgName.getLocalPart();
		}else if (element instanceof Binding){
			// Case of the node : Binding
			QName msgName;
			Binding binding = (Binding)element;
			msgName = binding.getQName();
			if (msgName == null)
				return null;
			else
				return msgName.getLocalPart();  	 
		}else if (element instanceof Service){
			// Case of the node : Service
			QName msgName;
			Service service = (Service)element;
			msgName = service.getQName();
			if (msgName == null)
				return null;
			else{
				return msgName.getLocalPart();  
			}
		}else if (element instanceof WsdlPart){
			// Case of the node : Part
			return((WsdlPart)element).getName();
		}else if (element instanceof Part){
			// Case of the node : Part
			return((Part)element).getName();
		}else if (element instanceof WsdlPort){
			// Case of the node : Port
			return((WsdlPort)element).getName();	
		}else if (element instanceof Port){
			// Case of the node : Port
			return((Port)element).getName();	
		}else if (element instanceof WsdlOperation){
			// Case of the node : Op
			return((WsdlOperation)element).getName();
		}else if (element instanceof Operation){
			// Case of the node : Op
			return((Operation)element).getName();
		}else if (element instanceof WsdlBindingOperation){
			// Case of the node : Op
			return((WsdlBindingOperation)element).getName();
		}else if (element instanceof BindingOperation){
			// Case of the node : Op
			return((BindingOperation)element).getName();
		}else if (element instanceof PartMap){
			// Case of the node : parts of the message
			return(OutlineConstants.ID_PART);
		}else if (element instanceof PortMap){
			// Case of the node : ports of the service
			return(OutlineConstants.ID_PORT);
		}else if(element instanceof PortTypeOperations){
			// Case of the node : operations
			return(OutlineConstants.ID_OPERATION);
			
		}else if (element instanceof BindingOperations){
			// Case of the node : operation
			return(OutlineConstants.ID_OPERATION);
			
		}else if (element instanceof WsdlInput){
			// Case of the node : input of the operation
			String str;
			// Starts from the bare caption and appends the name only when it is non-null and
			// non-empty. The null test comes first so length() is never called on null. For a name
			// "GetQuote" the label is ID_INPUT + " : GetQuote", and for "" it is just ID_INPUT.
			// Every output, binding input/output and fault branch below builds its label the same
			// way.
			str = OutlineConstants.ID_INPUT;
			 if(((WsdlInput)element).getName()!=null && ((WsdlInput)element).getName().length()>0) 
			 	str += " : "+((WsdlInput)element).getName();
			return(str);
		}else if (element instanceof Input){
			// Case of the node : input of the operation
			String str;
			str = OutlineConstants.ID_INPUT;
			 if((((Input)element).getName())!=null && ((Input)element).getName().length()>0) 
			 	str += " : "+((Input)element).getName();
			return(str);
			
		}else if (element instanceof WsdlOutput){
			// Case of the node : output of the operation
			String str;
			str = OutlineConstants.ID_OUTPUT;
			 if(((WsdlOutput)element).getName()!=null && ((WsdlOutput)element).getName().length()>0) 
			 	str += " : "+((WsdlOutput)element).getName();
			return(str);
		}else if (element instanceof Output){
			// Case of the node : output of the operation
			String str;
			str = OutlineConstants.ID_OUTPUT;
			 if(((Output)element).getName()!=null && ((Output)element).getName().length()>0) 
			 	str += " : "+((Output)element).getName();
			return(str);
			
		}else if (element instanceof WsdlBindingInput){
			// Case of the node : input
			String str;
			str = OutlineConstants.ID_INPUT;
			 if(((WsdlBindingInput)element).getName()!=null && ((WsdlBindingInput)element).getName().length()>0) 
			 	str += " : "+((WsdlBindingInput)element).getName();
			return(str);		
			
		}else if (element instanceof BindingInput){
			// Case of the node : input
			String str;
			str = OutlineConstants.ID_INPUT;
			 if(((BindingInput)element).getName()!=null && ((BindingInput)element).getName().length()>0) 
			 	str += " : "+((BindingInput)element).getName();
			return(str);		
			
		}else if (element instanceof WsdlBindingOutput){
			// Case of the node : output
			String str;
			str = OutlineConstants.ID_OUTPUT;
			 if(((WsdlBindingOutput)element).getName()!=null && ((WsdlBindingOutput)element).getName().length()>0) 
			 	str += " : "+((WsdlBindingOutput)element).getName();
			return(str);		

		}else if (element instanceof BindingOutput){
			// Case of the node : output
			String str;
			str = OutlineConstants.ID_OUTPUT;
			 if(((BindingOutput)element).getName()!=null && ((BindingOutput)element).getName().length()>0) 
			 	str += " : "+((BindingOutput)element).getName();
			return(str);		
			
		}else if (element instanceof Map){
			// Case of the node : namespaces
			return("Namespaces");
			
		}else if (element instanceof ViewerInput){
			// A ViewerInput takes the label of the element it wraps, reached by calling getText
			// again on that element. The recursion goes one level per nested ViewerInput and ends
			// at a null or non-wrapper element.
			return getText(((ViewerInput)element).getElement());
		}else if (element instanceof QName){	
			// Case of a QName
			return((QName)element).getLocalPart();
			
		}else if (element instanceof Fault){
			// Case of the node : fault
			String str;
			// Fault is tested before BindingFault and WsdlBindingFault, but all three produce the
			// same ID_FAULT-based label, so the order does not change the result.
			str = OutlineConstants.ID_FAULT;
			 if(((Fault)element).getName()!=null && ((Fault)element).getName().length()>0) 
			 	str += " : "+((Fault)element).getName();
			return(str);
			
		}else if (element instanceof BindingFault){
			// Case of the node : fault
			String str;
			str = OutlineConstants.ID_FAULT;
			 if(((BindingFault)element).getName()!=null && ((BindingFault)element).getName().length()>0) 
			 	str += " : "+((BindingFault)element).getName();
			return(str);
			
		}else if (element instanceof WsdlBindingFault){
			// Case of the node : fault
			String str;
			str = OutlineConstants.ID_FAULT;
			 if(((WsdlBindingFault)element).getName()!=null && ((WsdlBindingFault)element).getName().length()>0) 
			 	str += " : "+((WsdlBindingFault)element).getName();
			return(str);
			
		}
		// Any element type not listed above gets a null label.
		return null;
	}

	/**
	 * Listeners are neither stored nor notified, so this provider never signals a label change on
	 * its own.
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * No resources are held here; every image is fetched through createImage.
	 */
	public void dispose() {
	}

	/**
	 * Always false, so no property change on an element is treated as one that affects its label.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * Asks the shared PluginImages instance for the image at the given path on every call. No
	 * image is cached in this class, and the path is passed through unchanged.
	 */
	public Image createImage(String path){
		return PluginImages.getDefault().getImage(path);
	}
}
