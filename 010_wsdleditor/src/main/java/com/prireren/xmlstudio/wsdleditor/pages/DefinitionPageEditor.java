package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.DefinitionDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.NoticeDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DefinitionPageEditor is responsible for editing the DefinitionPage
 * This includes all SWT actions.
 */

public class DefinitionPageEditor {

    private DefinitionPage page;
    
	private Definition definition;
	private WsdlEditor wsdlEditor;
	private Document document;
	
	private Text nameText;
	private Text docText;
	private Text tnsText;
	private Table nsTable;
	private Vector usedVector;
	
	// Copy-Cut-Paste
	private Vector savedItems = new Vector();

	/**
	 * Holds the rows of nsTable in insertion order. It starts as the shared empty array and is
	 * replaced by a longer copy on each insert, never resized in place.
	 */
	private TableItem tableItems[] = EMPTY_ITEMS;
	static final TableItem[] EMPTY_ITEMS = {};
	
	/**
	 * Definition Page Editor constructor
	 * @param p
	 */
	
	public DefinitionPageEditor(DefinitionPage p) {
	    page = p;
		init();
	}

	/*
	 * get data from definition, wsdl Editor and swt widgets
	 */

	public void init(){
		definition=page.getDefinition();

		wsdlEditor=page.getWSDLEditor();
		document=wsdlEditor.getDocument();
		nameText=page.getNameText();
		docText=page.getDocText();
		nsTable=page.getNSTable();
		usedVector=page.getUsedVector();
		tnsText=page.getTnsText();
		
	}
	
	/*
	 * add a new SWT item into a table at an index.
	 */
	
	public void addTableItem(TableItem item, int index) {
	    // An index equal to the current length appends; any index outside 0..length raises
	    // SWTError 5.
	    if  (!(index >= 0 && index <= tableItems.length)) {
	        throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
	    }
	    // Example: with length 3 and index 1, old [0] stays, the item lands at 1, and old [1..2]
	    // move to [2..3].
	    TableItem [] newTableItems = new TableItem [tableItems.length + 1];
	    System.arraycopy(tableItems, 0, newTableItems, 0, index);
	    newTableItems [index] = item;
	    System.arraycopy(tableItems, index, newTableItems, index + 1, tableItems.length - index);
	    tableItems = newTableItems;
	}


	/**
	 * Create a new row for the table (prefix, url ) at index
	 * @param prefix, url
	 */
	
	public void createTableItem(String prefix,String url,int index) {
		TableItem item = new TableItem (nsTable, SWT.NONE);
		item.setText(0, prefix);
		item.setText(1, url);
		addTableItem (item, index);
		
		// The default namespace is listed under the placeholder prefix "Default_Namespace", and
		// that row is drawn blue and grayed.
		if (prefix.equals("Default_Namespace")){
			item.setForeground(page.getBlue());
            item.setGrayed(true);
		}
	}
	
	
	/**
	 * open the dialog, to create a new namespace
	 */
	
	public void addNS() {
		// "" and -1 mean no prefix and no selected row. addNS passes 2 where editNS passes 1.
		new DefinitionDialog(page,"",-1,DialogConstants.ADD_DIALOG,-1);
	}
	
	/**
	 * save a new namespace into definition and update Table in header to print new namespace
	 */
	
	public void addNS(String prefix, String Namespace) {
		// After the Definition changes, the document is rebuilt from it and the page reloaded so
		// the table shows the new row.
		definition.addNamespace(prefix, Namespace);
		wsdlEditor.setNewDocument(definition);
		page.setPageData();
	}
	
	/**
	 * open the dialog, to edit a namespace.
	 */
	
	public void editNS() {
		if (nsTable.getSelectionIndex() < 0) return;
		int selectionIndex=nsTable.getSelectionIndex();
		
		String prefix=nsTable.getItem(selectionIndex).getText(0);
		
		// A prefix listed in usedVector gets 0 as the last dialog argument instead of -1.
		if(!isUsedNamespace(prefix))
			new DefinitionDialog(page,prefix,selectionIndex,DialogConstants.EDIT_DIALOG,-1);
		else
			new DefinitionDialog(page,prefix,selectionIndex,DialogConstants.EDIT_DIALOG,0);
	}


	/**
	 * saves the edited namespace to the definition.
	 * previously it loads the old prefix of the namespace and uses it for replacing it with the new one
	 */
	
	public void editNS(String oldPrefix, String prefix, String URI, int selectionIndex) {
		
		// With no namespace map, neither the Definition nor the table row is changed.
		if(definition.getNamespaces()==null)return;
		Map namespaces=definition.getNamespaces();
		
		// If the new prefix already exists, only its URI is replaced, the old prefix stays in the
		// map and usedVector is left alone.
		if(definition.getNamespace(prefix)!=null){
			namespaces.remove(prefix);
			definition.addNamespace(prefix,URI);
			
		}
		else {
			// For a rename, the old key is dropped before the new one is added, and an in-use mark
			// in usedVector moves to the new prefix.
			namespaces.remove(oldPrefix);
			definition.addNamespace(prefix,URI);
		
		
			//update usedVector
			if(usedVector.contains(oldPrefix)){
				usedVector.remove(oldPrefix);
				usedVector.add(prefix);
			}
		}
		
		// The selected row is rewritten in place rather than reloading the page.
		TableItem item = nsTable.getItem (selectionIndex);
		item.setText(0,prefix);
		item.setText(1,URI);
		
		wsdlEditor.setNewDocument(definition);
	}
	
	/**
	 * save namespace in definition from cell modifying
	 */
	
	public void editNS(TableItem item,String prefix,int colNum,String newValue) {
		
		if(definition.getNamespaces()==null)return;
		Map namespaces=definition.getNamespaces();
		
		// edit prefix
		if(colNum == 0){
			// Here newValue is the prefix typed into the cell and prefix is the one it replaces.
			String oldPrefix = newValue;
			String uri = item.getText(1);
			
			if(definition.getNamespace(oldPrefix)!=null){
				namespaces.remove(oldPrefix);
				definition.addNamespace(oldPrefix,uri);
				
			}
			else {
				namespaces.remove(prefix);
				definition.addNamespace(oldPrefix,uri);
			
			
				//update usedVector
				if(usedVector.contains(prefix)){
					usedVector.remove(prefix);
					usedVector.add(oldPrefix);
				}
			}
		}
		
		// edit URI
		if(colNum == 1){
			String p = prefix;
			String u = newValue;
			
			// A URI edit applies only when the prefix is already declared; otherwise the map is
			// unchanged.
			if(definition.getNamespace(p)!=null){
				namespaces.remove(p);
				definition.addNamespace(p,u);
			}
		}
		
		wsdlEditor.setNewDocument(definition);
		
	}
	
	/**
	 * delete an namespace from table and definition
	 */
	
	public void removeNS(boolean suppressMessages) {
		if (nsTable.getSelectionIndex() < 0) return;

		int selectionIndex=nsTable.getSelectionIndex();
		
		String prefix=nsTable.getItem(selectionIndex).getText(0);
		
		// A used prefix is never removed; a notice dialog is shown instead.
		if(!isUsedNamespace(prefix)){
		
			// suppressMessages skips the checkDeletable confirmation, as cutNS needs.
			if (suppressMessages || page.checkDeletable()) {		
				if(definition.getNamespaces()!=null){
					Map namespaces=definition.getNamespaces();
					if(namespaces.get(prefix)!=null){
						namespaces.remove(prefix);
					}
				}
		
				wsdlEditor.setNewDocument(definition);
				page.setPageData();
			}
		}else new NoticeDialog(page.getShell(),ErrorConstants.USED_NS,DialogConstants.CLOSE);
	}
	
	/**
	 * copy a selected namespace into the saved vector
	 */
	
	public void copyNS() {
		// Clearing first means a copy with no selection leaves nothing to paste.
		savedItems.clear();												// empty vector
		if ( nsTable.getSelectionIndex() < 0 ) return;					// nothing selected
		if ( nsTable.getItem (nsTable.getSelectionIndex ()) == null ) return;
		
		TableItem item = nsTable.getItem (nsTable.getSelectionIndex ());// selected namespace
		
		String prefix = "";
		String url = "";
		// Null cell text is stored as "", so after a copy savedItems holds exactly two strings:
		// the prefix at 0 and the URL at 1.
		if ( item.getText(0) != null ) prefix = item.getText(0);
		if ( item.getText(1) != null ) url = item.getText(1);
		savedItems.add(prefix);											// add values of the ns
		savedItems.add(url);
	}
	
	/**
	 * cut a selected namespace into saved vector and delete old one
	 */
	
	public void cutNS() {
		savedItems.clear();												// empty vector
		if ( nsTable.getSelectionIndex() < 0 ) return;					// nothing selected
		if ( nsTable.getItem (nsTable.getSelectionIndex ()) == null ) return;
		
		TableItem item = nsTable.getItem (nsTable.getSelectionIndex ());// selected namespace
		
		String prefix = "";
		String url = "";
		if ( item.getText(0) != null ) prefix = item.getText(0);
		if ( item.getText(1) != null ) url = item.getText(1);
		savedItems.add(prefix);											// add values of the ns
		savedItems.add(url);
		
		// The values are saved before removal because removeNS reloads the table. For a used
		// prefix, removeNS only shows a notice and the values stay saved.
		removeNS( true );												// remove namespace from definition and table
	}
	
	/**
	 * paste the selected saved namespace into the table and definition
	 */
	
	public void pasteNS() {
		if (savedItems.size() < 2) return; 								// check if there is a namespace saved
		
		addNSWithUniquePrefix( savedItems.get(0).toString(), 0);		// adds the ns
	}
	
	/**
	 * checks if the there is a prefix attribute with the parameter value of the saved entry.
	 * if yes: the value of the saved entry will be unique and this function calls it self again (recursion)
	 * if no: the ns will be added with the unique prefix
	 */
	
	private void addNSWithUniquePrefix( String _prefix, int counter ) {
		// Example: pasting "tns" when it exists tries "tns_1", then "tns_2_", "tns_3_", and so on.
		// The cut is at the first "_", so "a_b" goes to "a_b_1" and then "a_2_".
		if ( hasPrefix(_prefix) ) {									// if prefix already exists
			counter++;
			if ( counter == 1 ) {
				addNSWithUniquePrefix ( _prefix + "_" + counter, counter );
											// if its the first copy: value_counter (value_1)
			} else {
				String prefix = _prefix.substring( 0, _prefix.indexOf("_")+1 );
				addNSWithUniquePrefix ( prefix + counter + "_", counter );
											// value_counter_ (value_2_)
			}
			
		} else addNS ( _prefix, savedItems.get(1).toString() );		// add the ns
	}
	
	/**
	 * checks if there is a prefix
	 * returns true or false
	 */
	
	private boolean hasPrefix( String _prefix ) {					// if prefix already exists?
		// Uniqueness is checked against the table rows, not the Definition map, so the default
		// namespace counts as "Default_Namespace".
		for ( int i = 0; i < nsTable.getItemCount(); i++ ) {
			TableItem item = nsTable.getItem(i);
			if ( item.getText(0) != null ) {
				String prefix = item.getText(0);
				if ( _prefix.equals( prefix) ) return true;
			}
		}
		return false;
	}

	
	/**
	 * reads name, documentation and target namespace from the text fields and saves them.
	 */
	
	public void editDefinition() {
		String name = "";
		String documentation = "";
		String targetNamespace = "";
		
		if(nameText.getText()==null){
			return;
		}else{
			name=nameText.getText();
		}
		
		if(docText.getText()==null){
			return;
		}else{
			documentation=docText.getText();
		}
		
		if(tnsText.getText()==null){
			return;
		}else{
			targetNamespace=tnsText.getText();
		}
		
		editDefinition(name, documentation, targetNamespace);
	}
	
	
	
	/**
	 * saves the edited definition name, documentation, targetnamespace and qname to the definition.
	 */
	
	public void editDefinition(String name, String documentation, String targetNamespace) {
		// The target namespace is stored both on its own and as the namespace of the QName.
		QName qn=new QName(targetNamespace,name);
		definition.setTargetNamespace(targetNamespace);
		definition.setQName(qn);
		
		
		if(documentation.length()>=0){
			// An existing documentation element is edited in place; otherwise a new one is
			// created.
			if(definition.getDocumentationElement()!=null) {
				updateDocumentation(documentation);
			}else{
				createDocumentation(documentation);
			}
		}
		
		
		wsdlEditor.setNewDocument(definition);

	}
	
	/**
	 * creates a new documentation element
	 */
	
	private void createDocumentation(String documentation_text) {	
		// Created with an empty namespace URI and a single text child.
		Element documentationElement=document.createElementNS("","documentation");
		documentationElement.appendChild(document.createTextNode(documentation_text));
		definition.setDocumentationElement(documentationElement);
		
	}
	
	/**
	 * updates the existing documentation element
	 */
	
	private void updateDocumentation(String documentation_text) {
		Element documentationElement=definition.getDocumentationElement();
		// Only the first child is overwritten. If it is absent, a text node is appended, and any
		// other children are kept.
		if(documentationElement.getChildNodes()!=null){
			if(documentationElement.getChildNodes().item(0)!=null)
				documentationElement.getChildNodes().item(0).setNodeValue(documentation_text);
			else
				documentationElement.appendChild(document.createTextNode(documentation_text));
		}else documentationElement.appendChild(document.createTextNode(documentation_text));
	}
		
	/**
	 * Replace the targetNamespace with a new value in the DOM Node
	 */
	protected void replaceDefinitionValues(String attrValue) {
		String attrForReplacing = "";
  
		// The widget data holds the target namespace as last loaded, which is the value searched
		// for.
		Object obj = tnsText.getData();
		if ( obj != null ) {
			attrForReplacing  = obj.toString();
		}
		    
		   
		// Every attribute of each wsdl:definitions element equal to the old value is rewritten.
		// For example, old "urn:a" and new "urn:b" change both targetNamespace="urn:a" and
		// xmlns:tns="urn:a".
		NodeList nl = document.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/","definitions");
		if ( nl == null ) return;
   
		for ( int i = 0; i < nl.getLength(); i++ ) {
			Node n = nl.item(i);
			if ( n != null ) {
				NamedNodeMap nnm = n.getAttributes();
				if ( nnm != null ) replaceAttributeValue( nnm, attrForReplacing, attrValue );
			}
		}
 
		// The document is pushed and refreshed before the page reloads, so the page reads the new
		// values.
		wsdlEditor.setNewDocument(document);
		wsdlEditor.refreshDocument(true);
		page.setPageData();
	}

	//replace attribute
	private void replaceAttributeValue( NamedNodeMap nnm, String value, String newValue ) {
    
		for ( int i  = 0; i < nnm.getLength(); i++ ) {
			Node aktNode = nnm.item(i);
			// Only exact whole-value matches are replaced.
			if ( aktNode.getNodeValue().equals(value) ) {
				aktNode.setNodeValue(newValue);
			}
		}
	}

	/**
	 * returns true when there are at least 2 items ( prefix, url )
	 * false when there aren't
	 */

	public boolean hasSavedNSItem() {
		if ( savedItems == null ) return false;
		if ( savedItems.size() < 2 ) return false;
		return true;
	}

	
	/**
	 * tests if the namespace is mapped in the used Vector
	 */
	
	private boolean isUsedNamespace(String prefix) {
		// A null usedVector means no prefix counts as used.
		if(usedVector == null)	return false;
		
		for(int i=0;i<usedVector.size();i++){
			if(prefix.equals(usedVector.get(i)))
				return true;
		}
		
		return false;
	}


}
