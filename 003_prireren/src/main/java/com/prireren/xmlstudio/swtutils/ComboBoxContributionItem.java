package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Control contribution item for viewing the possiblechoices of a Combo
 * as well has handling the selection changed event.
 */
public class ComboBoxContributionItem extends ControlContribution
{
  /**
   * Combo item i always shows content provider element i; setSelection and getSelection rely on
   * that index match.
   */
  private Object input;
  private Combo combo;
  private Label label;
  private String labelText;  
  private IStructuredContentProvider contentProvider;
  private ILabelProvider labelProvider;
  private ControlSelectionAdapter selectionAdapter;
  

  /**
   * @param id - the id of the contribution
   * @param text - the string in the combo label
   */
  public ComboBoxContributionItem(String id,String text)
  {
    super(id);
    
    this.labelText = text;
    this.selectionAdapter = new ControlSelectionAdapter();         
  }
    
  /**
   * Set the control enable state
   * @param enable - set if the control is enabled
   * @see org.eclipse.jface.action.ControlContribution#setEnabled(boolean)
   */
  public void setEnabled(boolean enable)
  {
    // Before createControl there is no combo, so this does nothing.
    if (this.combo == null)
      return;
    else this.combo.setEnabled(enable);
  }
  
  /**
   * Creates the combo viewer and the control.
   * @param parent the parent control
   * @return the combo control
   */
  protected Control createControl(Composite parent) 
  {
    Composite composite = new Composite(parent,SWT.NONE);
    GridLayout layout = new GridLayout();
    
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    // Two columns: the label, then the combo. With no label text the combo takes the first cell.
    layout.numColumns = 2;
    
    composite.setLayout(layout);
    
    if (this.labelText != null)
    {
      this.label = new Label(composite,SWT.NONE);
      this.label.setText(this.labelText);
    }  
    
    this.combo = new Combo(composite,SWT.READ_ONLY);        
    this.selectionAdapter.installControlSelectionListener(this.combo);
    
    // Fills the items at creation, so providers set earlier take effect now.
    this.refresh();
     
    return composite;
  }
    
  /**
   * Only a StructuredSelection is handled; its first element is matched with equals. With no match
   * the current selection is kept.
   */
  public void setSelection(ISelection selection)
  {
    if ((selection instanceof StructuredSelection) == false)
      return;
    
    if ((this.combo == null) || (this.contentProvider == null))
      return;
    
    IStructuredSelection structured = (IStructuredSelection)selection;
    
    if (structured.isEmpty() == true)
      return;
    
    int pos = this.combo.getSelectionIndex();
    
    Object element = structured.getFirstElement();
    Object[] elements = this.contentProvider.getElements(this.getInput());
    
    for (int i = 0; i < elements.length; i++)
    {
      if (element.equals(elements[i]) == false)
        continue;
         
      this.combo.select(i);           
      
      break;
    }
  }
 
  public ISelection getSelection()
  {
    if (this.combo == null)
      return (StructuredSelection.EMPTY);
    
    if (this.contentProvider == null)
      return (StructuredSelection.EMPTY);
    
    // The elements are fetched again here; if they changed since the last refresh, the index may
    // point at a different element.
    int selection = this.combo.getSelectionIndex();    
    
    if (this.combo.getSelectionIndex() == -1)
      return(StructuredSelection.EMPTY);
    
    Object[] elements = this.contentProvider.getElements(this.getInput());    
    StructuredSelection newSelection = new StructuredSelection(elements[selection]);    
        
    return (newSelection);    
  }
    
  /**
   * Set the content provider and refresh the combo
   * @param contentProvider - the new content provider
   */
  public void setContentProvider(IStructuredContentProvider contentProvider)
  {
    this.contentProvider = contentProvider;
    this.refresh();
  }
  
  /**
   * Set the label provider and refresh the combo
   * @param labelProvider - the new label provider
   */
  public void setLabelProvider(ILabelProvider labelProvider)
  {
    this.labelProvider = labelProvider;
    this.refresh();
  }
    
  /** 
   * Refresh the combo
   */
  protected void refresh()
  {
    // Does nothing before creation or after disposal.
    if (this.combo == null || this.combo.isDisposed())
      return;
      
    // Remove all items from combo
        
    this.combo.removeAll();
    
    if (this.contentProvider == null)
    {
      // Without a content provider there is nothing to choose, so the combo is disabled.
      this.combo.setEnabled(false);
      
      return;
    }
    
    Object[] elements = this.contentProvider.getElements(this.getInput());
    
    // disable the combo if there is nothing to show
    
    if (elements == null || elements.length == 0)
    {
      this.combo.setEnabled(false);
      
      return;
    }
    
    for (int i = 0; i < elements.length; i++)
    {
      // Without a label provider, the element's toString is shown.
      String text = (this.labelProvider == null) ? elements[i].toString() : this.labelProvider.getText(elements[i]);
      
      this.combo.add(text);
      int last = this.combo.getItemCount() - 1;
    }
    
    // A single item leaves nothing to choose, so the combo is disabled; several enable it.
    this.combo.setEnabled(this.combo.getItemCount() > 1);
  }
  
  /**
   * Set the viewer input object
   * @param input - the input to the content provider
   */
  public void setInput(Object input)
  {
    // Does not refresh; the new input shows on the next provider change or refresh.
    this.input = input;
  }  
  
  /**
   * @return the combo viewer input
   */
  public Object getInput()
  {
    return (this.input);
  }
  
  /**
   * @return - the label associated with the combo box
   */
  public Label getLabel()
  {
    return (this.label);
  }
  
  /**
   * Add a tooltip to the label of the combo and to the combo
   * @param text - the tooltip associated with control
   */
  
  public void setTooltip(String text)
  {
    Label label = this.getLabel();
    
    if (label != null && label.isDisposed() == false)
      label.setToolTipText(text);
    
    if (this.combo != null && this.combo.isDisposed() == false)
      this.combo.setToolTipText(text);
  }
    
  /**
   * @return the combo box
   */
  public Combo getCombo()
  {
    return (this.combo);
  }
    
  /**
   * @return - true if the combo box is empty
   */
  public boolean isEmpty()
  {
    if (this.combo == null || this.combo.isDisposed())
      return (true);
    
    else return (this.combo.getItemCount() <= 0);
  }

}
