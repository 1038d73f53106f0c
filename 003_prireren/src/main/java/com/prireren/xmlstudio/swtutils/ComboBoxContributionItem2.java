package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Control contribution item showing a labelled read-only combo viewer
 */
public class ComboBoxContributionItem2 extends ControlContribution
{
  private ComboViewer viewer;
  private Label label;
  private String labelText;
  
  /**
   * @param id - the id of the contribution
   * @param text - the string in the combo label
   */
  public ComboBoxContributionItem2(String id,String text)
  {
    super(id);
    
    this.labelText = text;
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
    layout.numColumns = 2;
    
    composite.setLayout(layout);
    
    if (this.labelText != null)
    {
      this.label = new Label(composite,SWT.NONE);
      this.label.setText(this.labelText);
    }  
    
    Combo combo = new Combo(composite,SWT.READ_ONLY);    
    
    GridData data = new GridData();
    // Fixed preferred width of 160 pixels, so the combo does not size itself to its items.
    data.widthHint = 160;
    
    combo.setLayoutData(data);    
    
    this.viewer = new ComboViewer(combo);   
    
    return composite;
  }
  
  /**
   * Null before createControl and after dispose.
   */
  public ComboViewer getViewer()
  {
    return (this.viewer);
  }
  
  /**
   * Releases the references to the label and the viewer
   */
  public void dispose()
  {
    // After this, getViewer and the label fields are null.
    this.label = null;
    this.viewer = null;
    
    super.dispose();
  }
}
