package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.ImportDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RenameDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Import;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides the editing functionality of the 'Import' page of the wsdl.
 */
public class ImportPageEditor
{
   private ImportPage importPage;
   private WsdlEditor wsdlEditor;
   private Definition definition;
   private Document document;
   
   private List importList;
   private Text locText;
   private Text docText;
   private Button docEdit;
   private Button docReset;
   private Button locEdit;
   private Button locReset;

   private String targetNamespace;
   private String selectedName;
   /**
    * Holds exactly three entries when filled: namespace, location and documentation, in that
    * order. Cut and copy clear it first, so a cut or copy with nothing selected leaves it empty
    * and paste disabled.
    */
   private Vector clipboard = new Vector();
   /**
    * Creates the ImportPageEditor class.
    * 
    * @param importPage The supported page
    */
   public ImportPageEditor(ImportPage importPage)
   {
      this.importPage = importPage;
   }
   
   /**
    * Initializes the editor.
    */
   public void init()
   {
      definition = importPage.getDefinition();
      wsdlEditor = importPage.getWSDLEditor();
      document = wsdlEditor.getDocument();
      importList = importPage.getImportList();
      locText = importPage.getLocText();
      docText = importPage.getDocText();
      docEdit = importPage.getDocEdit();
      docReset = importPage.getDocReset();
      locEdit = importPage.getLocEdit();
      locReset = importPage.getLocReset();
      targetNamespace = definition.getTargetNamespace();
   }

   
   /**
    * Opens a dialog for adding a new import.
    */
   public void newImport()
   {
      new ImportDialog(importPage);
   }
   
   /**
    * Adds a new import to the editor.
    * 
    * @param namespace The namespace of the import to be added
    * @param location The location of the import to be added
    * @param documentation The documentation of the import to be added
    * @see ImportDialog
    */
   public void addImport(String namespace, String location, String documentation)
   {
      // The documentation must not be null, because setDocumentation reads its length. An empty
      // string adds no documentation element.
      Import imp = definition.createImport();
      imp.setNamespaceURI(namespace);
      imp.setLocationURI(location);
      setDocumentation(imp, documentation);

      if (namespace != null)
      {
         // The new namespace is appended as the last row and selected before the definition
         // changes. Its location and documentation are stored in the text widgets' data under the
         // namespace, as the saved values that the reset methods return to.
         importList.add(namespace, importList.getItemCount());
         importList.select(importList.getItemCount() - 1);
         importList.setTopIndex(importList.getItemCount() - 1);
         if (location != null)
         {
            locText.setData(namespace, location);
            locText.setText(location);
         }
         if (documentation != null)
         {
            docText.setData(namespace, documentation);
            docText.setText(documentation);
         }
      }
      
      definition.addImport(imp);
      wsdlEditor.setNewDocument(definition);
      importPage.setPageData();

      // After setPageData the row is looked up again by name, so the selection lands on the new
      // import even if the list was refilled. The loop does not stop early, so the last matching
      // row wins.
      for (int idx = 0; idx < importList.getItemCount(); idx++)
      {
         if (importList.getItem(idx).equals(namespace))
         {
            importList.select(idx);
            importList.setTopIndex(idx);
         }
      }

      if (locText.getData(namespace) != null)
         locText.setText(locText.getData(namespace).toString());
      else
         locText.setText("");

      if (docText.getData(namespace) != null)
         docText.setText(docText.getData(namespace).toString());
      else
         docText.setText("");
      
      importPage.setButtonActivation();
   }
   
   /**
    * Starts a dialog for renaming the selected import.
    */
   public void renameImport()
   {
      new RenameDialog(importPage.getShell(), this);
   }
   
   /**
    * Renames the selected Import to newName.
    * 
    * @param newName The new name.
    */
   public void renameImport(String newName)
   {
      if (importList.getSelectionIndex() < 0)
         return;
      
      if (importList.getItem(importList.getSelectionIndex()) == null)
         return;
      
      String item = importList.getItem(importList.getSelectionIndex());
      // Missing values become "" rather than null, so the addImport call below gets non-null
      // strings. Empty documentation adds no element.
      String location = (locText.getData(item) != null) ? (location = locText.getData(item).toString())
                                                        : "";
      String documentation = (docText.getData(item) != null) ? (documentation = docText.getData(item).toString())
                                                             : "";  
      // Removal must come first: removeImport deletes the selected row. addImport then selects the
      // new one, so the opposite order would delete the renamed import.
      removeImport(true);
      addImport(newName, location, documentation);
   }
   
   /**
    * Removes the selected import from definition and stores the
    * namespace uri, location uri and documentation of the import
    * in a clipboard.
    */
   public void cutImport()
   {
      clipboard.clear();
      
      if (importList.getSelectionIndex() < 0)
         return;
      
      if (importList.getItem(importList.getSelectionIndex()) == null)
         return;
      
      String item = importList.getItem(importList.getSelectionIndex());
      String location = (locText.getData(item) != null) ? (location = locText.getData(item).toString())
                                                        : "";
      String documentation = (docText.getData(item) != null) ? (documentation = docText.getData(item).toString())
                                                             : ""; 
      clipboard.add(item);
      clipboard.add(location);
      clipboard.add(documentation);
      
      removeImport(true);
   }
   
   /**
    * Copies the selected import to a clipboard for pasting
    * it as another import by <code>pasteImport()</code>.
    */
   public void copyImport()
   {
      clipboard.clear();
      
      if (importList.getSelectionIndex() < 0)
         return;
      
      if (importList.getItem(importList.getSelectionIndex()) == null)
         return;
      
      String item = importList.getItem(importList.getSelectionIndex());
      String location = (locText.getData(item) != null) ? (location = locText.getData(item).toString())
                                                        : "";
      String documentation = (docText.getData(item) != null) ? (documentation = docText.getData(item).toString())
                                                             : ""; 
      clipboard.add(item);
      clipboard.add(location);
      clipboard.add(documentation);
   }
   
   /**
    * Pastes the first element of the clipboard as a new import.
    * 
    */
   public void pasteImport()
   {
      // Fewer than three entries means nothing has been cut or copied.
      if (clipboard.size() < 3)
         return;
      
      pasteUnique(clipboard.get(0).toString(), 0);
   }
   
   /**
    * Tries names until one is free. For example, if "urn:a" and "urn:a(1)" are both listed, the
    * first call tries "urn:a(1)". The next keeps everything up to the first "(" and pastes
    * "urn:a(2)". Each taken name adds one recursion level.
    */
   private void pasteUnique(String namespace, int counter)
   {
      if (hasItem(namespace))
      {
         counter++;
         if (counter == 1)
         {
            pasteUnique(namespace + "(" + counter + ")", counter);
            return;
         }
         
         String subStr = namespace.substring(0, namespace.indexOf("(") + 1);
         pasteUnique(subStr + counter + ")", counter);
      }
      else
      {
         addImport(namespace,
                   clipboard.get(1).toString(), 
                   clipboard.get(2).toString());
      }
   }
   
   /**
    * Exact, case-sensitive match against the list rows. The name must not be null.
    */
   private boolean hasItem(String name)
   {
      for (int idx = 0; idx < importList.getItemCount(); idx++)
         if (name.equals(importList.getItem(idx)))
            return true;

      return false;
   }
   
   /**
    * Checks if the clipboard has a element to paste and 
    * if the paste function has to be enabled.
    * 
    * @return true if the clipboard has a element to paste.
    */
   public boolean hasSavedItem()
   {
      if (clipboard.size() < 3)
         return false;
      
      return true;
   }
   
   /**
    * Returns the selected name or <code>null</code>
    * if no name is selected.
    * 
    * @return The selected name
    */
   protected String getSelectedName()
   {
      // Falls back to the first row when nothing is selected. It also caches the result in
      // selectedName, which the reset methods read.
      int index;
      if (importList == null)
         return null;
      
      if (importList.getSelectionIndex() < 0)
         index = 0;
      else
         index = importList.getSelectionIndex();
      
      if (index < importList.getItemCount())
      {
         selectedName = importList.getItem(index);
         return selectedName;
      }

      return null;
   }

   /**
    * Sets the documentation text element of the import.
    * 
    * @param imp The import
    * @param text The text to be set
    */
   private void setDocumentation(Import imp,
                                 String text)
   {
      // Empty text leaves the import without a documentation element.
      if (text.length() <= 0)
         return;

      Element ele = document.createElementNS("", "documentation");
      ele.appendChild(document.createTextNode(text));
      imp.setDocumentationElement(ele);
   }

   /**
    * Resets the documentation text element of the import 
    * to its initial value.
    */
   public void resetDocumentation()
   {
      if (getSelectedName() == null)
         return;

      // Uses the selectedName just cached by getSelectedName. The restored value is the last one
      // stored by addImport or an edit, not the text currently typed.
      if (docText.getData(selectedName) == null)
         docText.setText("");
      else
         docText.setText(docText.getData(selectedName).toString());

      docEdit.setEnabled(false);
      docReset.setEnabled(false);
   }

   /**
    * Edits the documentation text element of the import.
    */
   public void editDocumentation()
   {
      if (getSelectedName() == null)
         return;

      String name = getSelectedName();
      String text = docText.getText();
      // Stored before the definition changes, so a later reset returns to this edited text.
      docText.setData(name, text);
      java.util.List imports;

      // Only the first import under the namespace is edited. A row labelled NULL_NAME stands for
      // the import under the null key.
      if (definition.getImports(name) != null)
      {
         imports = definition.getImports(name);

         if (imports == null)
            return;

         Import imp = (Import) imports.get(0);

         if (imp.getDocumentationElement() == null)
            setDocumentation(imp, text);
         else
            updateDocumentation(imp, text);

         wsdlEditor.setNewDocument(definition);
      }
      else if (name.equals(PageConstants.NULL_NAME)
            && definition.getImports(null) != null)
      {
         imports = definition.getImports(null);

         if (imports == null)
            return;

         Import imp = (Import) imports.get(0);

         if (imp.getDocumentationElement() == null)
            setDocumentation(imp, text);
         else
            updateDocumentation(imp, text);

         wsdlEditor.setNewDocument(definition);
      }

      docEdit.setEnabled(false);
      docReset.setEnabled(false);
   }

   /**
    * Updates the documentation text element of the import.
    * 
    * @param imp The import to be updated.
    * @param text The new text.
    */
   private void updateDocumentation(Import imp, String text)
   {
      // Only the value of the first child node is replaced. An element with no child nodes keeps
      // its content unchanged.
      if (imp.getDocumentationElement() == null)
      {
         setDocumentation(imp, text);
      }
      else
      {
         Element ele = imp.getDocumentationElement();
         if (ele.getChildNodes() != null)
         {
            if (ele.getChildNodes().item(0) != null)
            {
               ele.getChildNodes().item(0).setNodeValue(text);
            }
         }
      }
   }

   /**
    * Edits the location of the selected import.
    */
   public void editLocation()
   {
      if (getSelectedName() == null)
         return;

      String name = getSelectedName();
      String text = locText.getText();
      // Stored first so resetLocation returns to this value. As with documentation, only the first
      // import of the namespace is changed.
      locText.setData(name, text);
      java.util.List imports;

      if (definition.getImports(name) != null)
      {
         imports = definition.getImports(name);
         
         if (imports == null)
            return;
         
         ((Import) imports.get(0)).setLocationURI(text);
         wsdlEditor.setNewDocument(definition);
      }
      else if (name.equals(PageConstants.NULL_NAME)
            && definition.getImports(null) != null)
      {
         imports = definition.getImports(null);

         if (imports == null)
            return;

         ((Import) imports.get(0)).setLocationURI(text);
         wsdlEditor.setNewDocument(definition);
      }

      locEdit.setEnabled(false);
      locReset.setEnabled(false);
   }

   /**
    * Resets the location of the selected import to it's initial value.
    */
   public void resetLocation()
   {
      if (getSelectedName() == null)
         return;

      if (locText.getData(selectedName) == null)
         locText.setText("");
      else
         locText.setText(locText.getData(selectedName).toString());

      locEdit.setEnabled(false);
      locReset.setEnabled(false);
   }

   /**
    * Removes the selected import.
    * 
    * @param doIt <code>false</code> leads to nothing-to-do.
    */
   public void removeImport(boolean doIt)
   {
      // false makes the call a no-op.
      if (!doIt)
         return;

      if (importList.getSelectionIndex() < 0)
         return;

      if (definition.getImports() == null)
         return;

      int index = importList.getSelectionIndex();
      String toDelName = importList.getItem(index);
      // Relies on getImports() returning the definition's own map, so removing a key drops every
      // import under that namespace from the definition.
      Map importsMap = definition.getImports();

      // The NULL_NAME row maps to the null key in the imports map.
      if (toDelName.equals(PageConstants.NULL_NAME))
      {
         if (importsMap.get(null) != null)
            importsMap.remove(null);
      }
      else
      {
         if (importsMap.get(toDelName) != null)
            importsMap.remove(toDelName);
      }

      wsdlEditor.setNewDocument(definition);
      importPage.setPageData();
   }
   
   /**
    * Gets the importList.
    * 
    * @return The importList.
    */
   public List getImportList()
   {
      return importList;
   }
}
