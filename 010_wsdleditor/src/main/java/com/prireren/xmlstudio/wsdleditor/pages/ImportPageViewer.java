package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.PageConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Import;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * This class provides the view functionality of the 'Import'
 * page of the WSDL.
 */
public class ImportPageViewer
{
   private ImportPage importPage;
   private List importList;
   private Text locText;
   private Text docText;

   private String selectedName;

   /**
    * Row 0 is the fallback selection when none is made. It is also where the null-namespace row is
    * inserted and which import under the null key is shown.
    */
   private int firstIndex = 0;
   private int secondIndex = 1;
   
   /**
    * Creates the ImportPageViewer class.
    * 
    * @param importPage The supported ImportPage.
    */
   public ImportPageViewer(ImportPage importPage)
   {
      this.importPage = importPage;
   }
   
   /**
    * Initializes the ImportPageViewer class
    */
   protected void initView()
   {
      importList = importPage.getImportList();
      // Each selection change reloads both text fields from the values stored under the selected
      // name.
      importList.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent(Event e)
         {
            updateLocationText();
            updateDocumentationText();  
         }
      });
      
      locText = importPage.getLocText();
      docText = importPage.getDocText();
      
      // Must run before the two updates, which read data stored under the list rows.
      fillImports();
      
      updateDocumentationText();
      updateLocationText();
   }
   
   /**
    * Fills the import list with the imports which
    * are defined in the imports map of the definition.
    */
   private void fillImports()
   {
      importList.removeAll();

      if (importPage.getDefinition().getImports() == null)
         return;

      Map map = importPage.getDefinition().getImports();
      Iterator iter = map.keySet().iterator();
      // Collects names across all keys. fillImportList clears and rewrites the list on every key,
      // so after the loop it holds all of them sorted, one row per Import, so a namespace with
      // several imports appears several times.
      Vector namespaces = new Vector();

      while (iter.hasNext())
      {
         Object nameObject = iter.next();

         // The null key is skipped here. fillNullImport adds it at the top afterwards.
         if (nameObject != null)
         {
            java.util.List imports = importPage.getDefinition().getImports(
                  nameObject.toString());
            Iterator listIter = imports.iterator();
            Import imp;

            while (listIter.hasNext())
            {
               Object obj = listIter.next();

               if (obj != null && obj instanceof Import)
               {
                  imp = (Import) obj;
                  namespaces.add(imp.getNamespaceURI());
                  // These calls also set the visible text. That text is replaced by the update
                  // calls in initView. The first import of a namespace is stored under the
                  // namespace, a further one under the namespace and its number, such as
                  // "urn:a #2", the name getSelectedName gives for its row.
                  int number = Collections.frequency(namespaces, imp.getNamespaceURI());
                  String name = (number == 1) ? imp.getNamespaceURI() : imp.getNamespaceURI() + " #" + number;
                  fillLocation(imp, name);
                  fillDocumentation(imp, name);
               }
            }

            importPage.getWSDLEditor().sort(namespaces);
            fillImportList(namespaces);
         }
      }

      // Runs after sorting, so the null-namespace row always stays first.
      fillNullImport(map);
   }

   /**
    * Fills the importList with the given namespaces.
    * 
    * @param namespaces The import namespaces to insert.
    */
   private void fillImportList(Vector namespaces)
   {
      importList.removeAll();

      if (namespaces == null)
         return;

      for (int i = 0; i < namespaces.size(); i++)
         importList.add(namespaces.get(i).toString());
   }
   
   /**
    * Adds the import with <code>null</code> key to the
    * importList, if such an import exists.
    * 
    * @param map The map to look in
    */
   private void fillNullImport(Map map)
   {
      if (map.isEmpty())
         return;
      
      if (!map.containsKey(null))
         return;
      
      if (importPage.getDefinition().getImports(null) != null)
      {
         java.util.List imports = importPage.getDefinition().getImports(null);
         
         if (imports == null)
            return;
         
         Import imp = (Import) imports.get(firstIndex);
         importList.add(PageConstants.NULL_NAME, firstIndex);
         String target = imp.getLocationURI();

         if (target != null)
         {
            locText.setData(PageConstants.NULL_NAME, target);
            locText.setText(target);
         }
         else
         {
            showWarning("Import element needs Location attribute");
            // Stored as "" so selecting this row shows an empty field rather than the previous
            // import's text.
            locText.setData(PageConstants.NULL_NAME, "");
         }

         if (imp.getDocumentationElement() != null)
         {
            Element ele = imp.getDocumentationElement();

            if (ele.getChildNodes() != null)
            {
               if (ele.getChildNodes().item(0) != null && ele.getChildNodes().item(0).getNodeValue() != null)
               {
                  // Only the first child node is read, so documentation made of several nodes
                  // shows only its first part.
                  String data = ele.getChildNodes().item(0).getNodeValue();
                  docText.setText(data);
                  docText.setData(PageConstants.NULL_NAME, data);
               }
            }
         }
         else
         {
            docText.setData(PageConstants.NULL_NAME, "");
         }
      }
   }
   
   /**
    * Fills the locText with it's initial value
    * 
    * @param imp The current import
    * @param namespace The namespace of the current import
    */
   private void fillLocation(Import imp,
                             String namespace)
   {
      String target = imp.getLocationURI();

      if (target != null)
      {
         locText.setData(namespace, target);
         locText.setText(target);

         // An empty location is stored but still reported.
         if (target.length() == 0)
            showWarning("Import <" + namespace
                  + "> needs Location attribute");
      }
      else
      {
         showWarning("Import <" + namespace
               + "> needs Location attribute");
         locText.setData(namespace, "");
      }
   }
   
   /**
    * Fills the docText with it's initial value
    * 
    * @param imp The current import
    * @param name The name of the current import
    */
   private void fillDocumentation(Import imp,
                                  String name)
   {
      Element ele = imp.getDocumentationElement();

      if (ele != null)
      {
         if (ele.getChildNodes() != null)
         {
            if (ele.getChildNodes().item(0) != null && ele.getChildNodes().item(0).getNodeValue() != null)
            {
               String data = ele.getChildNodes().item(0).getNodeValue();

               docText.setText(data);
               docText.setData(name, data);
            }
         }
      }
      else
      {
         docText.setData(name, "");
      }
   }
   
   /**
    * Updates the location text.
    *
    */
   protected void updateLocationText()
   {
      // Cleared first so an empty list leaves no text from an earlier row.
      locText.setText("");
      
      if (getSelectedName() == null)
         return;
      
      String name = getSelectedName();

      if (locText.getData(name) != null)
         locText.setText(locText.getData(name).toString());
      else
         locText.setText("");
   }
   
   /**
    * Updates the documentation text.
    *
    */
   protected void updateDocumentationText()
   {
      docText.setText("");
      
      if (getSelectedName() == null)
         return;

      String name = getSelectedName();

      if (docText.getData(name) != null)
         docText.setText(docText.getData(name).toString());
      else
         docText.setText("");
   }
   
   /**
    * Returns the selected name or <code>null</code>
    * if no name is selected. A further row of a namespace listed more than
    * once gives the namespace and the row's number among them.
    * 
    * @return The selected name
    */
   private String getSelectedName()
   {
      int index;
      
      if (importList.getSelectionIndex() < 0)
         index = firstIndex;
      else
         index = importList.getSelectionIndex();
      
      if (index < importList.getItemCount())
      {
         selectedName = importList.getItem(index);
         int number = Collections.frequency(Arrays.asList(importList.getItems()).subList(0, index + 1), selectedName);
         return (number == 1) ? selectedName : selectedName + " #" + number;
      }

      return null;
   }
   
   /**
    * Shows the warning on the import page.
    * 
    * @param text The message text to show.
    */
   private void showWarning(String text)
   {
      importPage.getWSDLEditor().appendWarning(text, "wsdl.page.import");
   }
}
