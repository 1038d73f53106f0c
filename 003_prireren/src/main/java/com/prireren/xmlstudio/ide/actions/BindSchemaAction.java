/*
 * Defines an editor action that binds an XML Schema file to the edited document. The user picks a
 * schema from the workspace in a dialog. The schema is loaded as a grammar, and an xsi location
 * attribute is added to the document element, with a namespace declaration when needed. The action
 * is disabled for read-only editors or documents, and load failures appear as error dialogs.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;
import com.prireren.xmlstudio.viewers.providers.ResourceFilterFactory;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import org.apache.xerces.xni.grammars.Grammar;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class BindSchemaAction extends AbstractXmlEditorAction {

	/**
	 * Dialog strings are resolved once, when the class loads.
	 */
	public static final String
		DIALOG_TITLE = IDEUserResources.getDialogTitle("bind_schema_dialog"),
		DIALOG_HEADER = IDEUserResources.getDialogHeader("bind_schema_dialog");
	
	

	public BindSchemaAction(){
		super();
	}

	/**
	 * Works on the whole document, so the selection is always empty.
	 */
	protected ISelection getSelection(){
		return StructuredSelection.EMPTY;
	}
	
	
	protected void initAction(){
		setText(MultiPagePartFactory.ACTION_TITLE_MODEL_SCHEMA_BIND);
	}
	
	/**
	 * The document is looked up again on each check, so enablement reflects the editor's current
	 * model.
	 */
	protected boolean canRun(){
		if(EditorModelProvider.getDefault().isReadOnlyEditor(getEditor()))
			return false;

		Document document = (Document)EditorModelProvider.getDefault().getEditorModel(getEditor(),
				Document.class);
		if(SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(document))
			return false;

		return true;
	}
	
	protected Document getEditorModel(){
		return (Document)EditorModelProvider.getDefault().getEditorModel(getEditor(),
				Document.class);
	}
	
	protected void execute(){
		// The dialog browses the workspace root, shows only resources accepted by the schema
		// filter, and allows a single pick checked by the file validator.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				XmlIDEUtils.getActiveWorkbenchShell(),
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());

		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setTitle(DIALOG_TITLE);
		dialog.setAllowMultiple(false);
		dialog.setMessage(DIALOG_HEADER);
		dialog.setStatusLineAboveButtons(true);
		dialog.setAllowMultiple(false);
		dialog.addFilter(FileViewerFilter.getSchemaResourceFilter());
			
		dialog.setInitialSelection(getInitialSelection());
		dialog.setValidator(ResourceFilterFactory.getResourceFileValidator());
		
		// Cancel leaves the document untouched.
		if(dialog.open() == Window.CANCEL)
			return;
		Object[] selections = dialog.getResult();
		
		// Binding needs a root element; a document without one is left unchanged.
		if(DOMOperations.toElement(getEditorModel()) == null)
			return;
		Node node = getEditorModel().getDocumentElement();
		
		for (int i = 0; i < selections.length; i++) {
			// The first selection without a system id ends the loop, and selections bound before
			// it stay bound.
			String schemaPath = InputSourceUtils.toXMLSystemID(selections[i]);
			if(schemaPath == null)
				return;
			bindSchema(node, schemaPath);
		}
			
	}

	
	/**
	 * Shows a busy indicator while the grammar is loaded and the attribute is written.
	 */
	protected void bindSchema(final Node node, final String schemaPath){
		BusyIndicator.showWhile(null, new Runnable(){
			public void run(){
				bindSchemaToNode(node, schemaPath);
			}
		});
	}

	
	protected void bindSchemaToNode(Node node, String schemaPath){
		try{
			InputSource schemaSource = new InputSource(schemaPath);
			// A schema that does not load throws error 87; the catch below reports it under error
			// 88.
			Grammar schema = XMLGrammarManager.getDefault().loadSchemaGrammar(schemaSource, null);
			if(schema == null)
				throw new Exception(IDEErrorMessages.getErrorMessage(87));
			
			Attr attr = null;
			
			// The location is computed relative to the node.
			String schemaLocation = XMLGrammarManager.getDefault().getRelatedLocation(node, schemaPath);
			String namespace = PSVIInformationProvider.getDefault().getSchemaTargetNamespace(schema);
			String attrLocalName = null, attrValue = null;

			// A schema without a target namespace uses xsi:noNamespaceSchemaLocation and removes
			// the node's xmlns attribute.
			if(namespace == null || namespace.trim().length() == 0){
				attrLocalName = DOMOperations.createQName("xsi", "noNamespaceSchemaLocation");
				attrValue = schemaLocation;
				DOMNodeUpdateProvider.getDefault().removeAttribute(node, "xmlns", false);
			}else{
				attrLocalName = DOMOperations.createQName("xsi", "schemaLocation");
				// Namespace and location are joined by two spaces, e.g. "urn:a" with "s.xsd" gives
				// "urn:a  s.xsd".
				attrValue = new StringBuffer().append(namespace).append("  ").append(schemaLocation).toString();
				INamespaceResolver resolver = DOMNodeNamespaceResolverProvider.getDefault().createNamespaceResolver(node);
				String ns = resolver.getAnyNamespacePrefix(namespace);
				// The target namespace is declared on the element only when no prefix is already
				// defined for it.
				if(!resolver.isDefined(ns))
					DOMOperations.declareNamespaceAttribute((Element)node, namespace, null);
		
			}
		
			// The attribute is created in the XMLSchema-instance namespace and appended to the
			// node (index -1). Listeners are then notified so the change is seen.
			attr = DOMOperations.createAttribute(node.getOwnerDocument(),
					"http://www.w3.org/2001/XMLSchema-instance", attrLocalName, attrValue);
			DOMNodeUpdateProvider.getDefault().copyNode(node, attr, -1, false);
			DOMNodeUpdateProvider.getDefault().notifyNodeChanges(node);
		}catch(Exception e){
			MessageManager.getDefault().showErrorMessage(IDEErrorMessages.getErrorMessage(88), e);
		}
	}

	/**
	 * The dialog opens on the folder that holds the edited file when the input is a workspace
	 * file, otherwise on the workspace root.
	 */
	protected Object getInitialSelection() {
		if(getEditor() == null) 
			return ResourcesPlugin.getWorkspace().getRoot();

		IEditorInput input = getEditor().getEditorInput();
		if(input instanceof IFileEditorInput)
			return ((IFileEditorInput)input).getFile().getParent();

		return ResourcesPlugin.getWorkspace().getRoot();
	}

}
