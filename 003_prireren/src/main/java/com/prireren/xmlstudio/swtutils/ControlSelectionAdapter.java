/*
 * Turns SWT selection events from a Combo into JFace SelectionChangedEvents for registered
 * listeners. installControlSelectionListener hooks the inner listener onto a combo, and each
 * widgetSelected then reaches handleSelectionChanged. That method reads the combo's selected index
 * and sends a selection built from it to every listener in registration order. The adapter keeps
 * no selection of its own; the selection travels only through these events.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

public class ControlSelectionAdapter implements ISelectionProvider
{  
  private SelectionListener  selectionListener;
  /**
   * Created lazily on the first add, and stays null while nobody has registered;
   * handleSelectionChanged treats that as no work.
   */
  private List listeners;
  
  public ControlSelectionAdapter()
  {
    this.listeners = null;
    this.selectionListener = new ControlSelectionListener();
  }
  
  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
    // Null and duplicate listeners are ignored, so each listener is notified once per event.
    if (listener == null || (this.listeners != null && this.listeners.contains(listener)))
      return;
    
    if (this.listeners == null)
      this.listeners = new ArrayList(2);
    
    this.listeners.add(listener);           
  }
  
  public ISelection getSelection()
  {
    return (null);
  }

  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
    if (listener == null || this.listeners == null)
      return;
    
    this.listeners.remove(listener);    
  }
  
  public void setSelection(ISelection selection)
  {    
  }
  
  public void installControlSelectionListener(Control control)
  {
    // Only Combo controls are hooked; any other control is left alone.
    if (control instanceof Combo)
      ((Combo)control).addSelectionListener(this.selectionListener);
    
    else return;   
  }
  
  public void uninstallControlSelectionListener(Control control)
  {
    if (control == null || control.isDisposed())
      return;
    
    if (control instanceof Combo)
      ((Combo)control).removeSelectionListener(this.selectionListener);
    
    else return;
  }
    
  public void handleSelectionChanged(SelectionEvent event)
  {
    Integer index = null;
    
    if (this.listeners == null || this.listeners.isEmpty())
      return;
          
    if (event.getSource() instanceof Combo)
    {
      int result = ((Combo)event.getSource()).getSelectionIndex();
      // An index of -1 means no item is selected, and it becomes a null index.
      index = (result != -1) ? new Integer(result) : null;
    }
    
    SelectionChangedEvent event2 = new SelectionChangedEvent(this,SelectionUtils.createSelection(index));
    
    for (int i = 0; i < this.listeners.size(); i++)
      ((ISelectionChangedListener)this.listeners.get(i)).selectionChanged(event2);
  } 
  
  class ControlSelectionListener implements SelectionListener
  {
    /**
     * Default selection is ignored; only widgetSelected notifies listeners.
     */
    public void widgetDefaultSelected(SelectionEvent event)
    {      
    }

    public void widgetSelected(SelectionEvent event)
    {
      ControlSelectionAdapter.this.handleSelectionChanged(event);      
    }    
  }  
}
