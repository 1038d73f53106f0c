package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Forwards SWT.Activate and SWT.Deactivate to the overridable hooks; any other event type is
 * ignored.
 */
public class ControlActivationListener implements Listener
{

  /* (non-Javadoc)
   * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
   */
  public void handleEvent(Event event)
  {
    if (event == null)
      return;
      
    switch (event.type)
    {      
      case SWT.Activate:
      {
        this.activated(event);
        
        break;
      }
      
      case SWT.Deactivate:
      {
        this.deactivated(event);        
        break;
      }      
    }    
  }
  
  /**
   * This method will be overloaded if it is necessary for it to perform an action
   * @param event - the SWT.Deactivate event that is fired when the control looses focus
   */
  
  protected void deactivated(Event event)
  {
    
  }
  
  /**
   * This method will be overloaded if it is necessary for it to perform an action
   * @param event - the SWT.Activate event that is fired when the control gains focus
   */
  
  protected void activated(Event event)
  {    
  }
  
  /**
   * The same listener serves both event types; uninstall with the same instance to remove both.
   */
  public static void installListener(Widget widget, Listener listener)
  {
    SWTViewerUtils.addControlListener(widget,SWT.Activate,listener);
    SWTViewerUtils.addControlListener(widget,SWT.Deactivate,listener);    
  }
  
  public static void uninstallListener(Widget widget, Listener listener)
  {
    SWTViewerUtils.removeControlListener(widget,SWT.Activate,listener);
    SWTViewerUtils.removeControlListener(widget,SWT.Deactivate,listener);    
  }

}
