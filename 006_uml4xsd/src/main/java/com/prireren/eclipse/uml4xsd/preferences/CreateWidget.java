package com.prireren.eclipse.uml4xsd.preferences;

import com.prireren.eclipse.uml4xsd.UmlMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Utility class for the UML4XSD preference page
 */
public class CreateWidget {

   public CreateWidget() {
   }
   
   public Label createLabel(Composite parent, int style, String text) {
      Label label = new Label(parent, style);
      label.setText(text);
      return label;
   }
   
   /**
    * The text field is created empty.
    */
   public Text createText(Composite parent, int style) {
      Text text = new Text(parent, style);
      return text;
   }
   
   public Button createButton(Composite parent, int style, String text) {
      Button button = new Button(parent, style);
      button.setText(text);
      return button;
   }
   
   /**
    * Single-selection list whose items are treated as preference keys and translated before being
    * added.
    */
   public List createList(Composite parent, String items[]) {
      // default style for list
      List list = new List(parent, 
            SWT.V_SCROLL | 
            SWT.SINGLE | SWT.BORDER);
      
      // fill the list with the given items
      String s = "";
      for (int i = 0; i < items.length; i++) {
         list.add(UmlMessages.getPreferenceString(items[i]));
      }
      return list;
   }
   
   /**
    * Empty multi-selection list, unlike the filled single-selection overload.
    */
   public List createList(Composite parent) {
      // default style for list
      List list = new List(parent, 
            SWT.V_SCROLL | 
            SWT.MULTI | SWT.BORDER);
      return list;
   }
   
   /**
    * Read-only, so the user can only choose from the items. The items are added as given, without
    * translation.
    */
   public Combo createCombo(Composite parent, String items[]) {
      Combo combo = new Combo(parent, SWT.READ_ONLY);
      
      // fill the list with the given items
      for (int i = 0; i < items.length; i++) {
         combo.add(items[i]);
      }
      return combo;
   }
   
   /**
    * Creates a check box spanning two columns.
    * @return Button checkbox to add in the parent
    */
   protected Button createSpanningButton(Composite parent, String label) {
      Button checkbox = new Button(parent, SWT.CHECK);
      checkbox.setText(label);
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      // The span and the horizontal fill only take effect when the parent uses a GridLayout with
      // at least two columns.
      gd.horizontalSpan = 2;
      checkbox.setLayoutData(gd);   
      return checkbox;
   }

}
