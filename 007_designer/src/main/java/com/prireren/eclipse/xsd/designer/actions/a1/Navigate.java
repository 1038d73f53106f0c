/*
 * Wraps one of five navigation moves on a shared Navigator as a JFace action, chosen by the mode
 * given to the constructor. The constructor registers the action as a navigator listener, sets its
 * id, label, tooltip and image pair for that mode, and sets its enabled state. needRefresh asks
 * the navigator whether the move is currently available and enables or disables the action. run
 * checks the same availability flag again before calling the matching navigator method. The same
 * mode switch appears in four places, so a new mode must be added to each of them.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.editors.e1.Navigator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class Navigate extends Action implements Navigator.INavigatorListener {
  /**
   * Mode values 0 to 4 select the navigator query and call used in every switch below. They also
   * become the suffix of the action id.
   */
  public static final int NAVIGATE_CURRENT = 0;
  public static final int NAVIGATE_PARENT  = 1;
  public static final int NAVIGATE_SCHEMA  = 2;
  public static final int NAVIGATE_BACK    = 3;
  public static final int NAVIGATE_FORWARD = 4;

  /**
   * Each mode has an enabled image and a gray disabled image taken from the "dark/" folder. All
   * ten are loaded once, when the class is initialised.
   */
  public static final ImageDescriptor IMAGE_SCHEMA              = Images.getImageDescriptor("root_schema.gif");
  public static final ImageDescriptor IMAGE_SCHEMA_GRAY         = Images.getImageDescriptor("dark/root_schema.gif");
  public static final ImageDescriptor IMAGE_CURRENT             = Images.getImageDescriptor("root_set.gif");
  public static final ImageDescriptor IMAGE_CURRENT_GRAY        = Images.getImageDescriptor("dark/root_set.gif");
  public static final ImageDescriptor IMAGE_PARENT              = Images.getImageDescriptor("root_up.gif");
  public static final ImageDescriptor IMAGE_PARENT_GRAY         = Images.getImageDescriptor("dark/root_up.gif");
  public static final ImageDescriptor IMAGE_BACK                = Images.getImageDescriptor("back.gif");
  public static final ImageDescriptor IMAGE_BACK_GRAY           = Images.getImageDescriptor("dark/back.gif");
  public static final ImageDescriptor IMAGE_FORWARD             = Images.getImageDescriptor("forward.gif");
  public static final ImageDescriptor IMAGE_FORWARD_GRAY        = Images.getImageDescriptor("dark/forward.gif");

  /**
   * Builds a separate id for each mode by appending the number to a fixed prefix. For example,
   * NAVIGATE_SCHEMA (2) gives "Schema.navigate.2".
   */
  public static String getActionID(int mode) {
    StringBuffer buffer = new StringBuffer("Schema");
    buffer.append(".navigate.");
    buffer.append(mode);
    return buffer.toString();
  }

  /**
   * The constructor always overwrites this default with its mode argument.
   */
  protected int mode = NAVIGATE_CURRENT;
  protected Navigator navigator = null;
  
  /**
   * Constructor 
   * @param navigator - navigator
   * @param mode - action mode
   */
  public Navigate(Navigator navigator, int mode) {
    super();

    // The navigator and mode must be assigned before needRefresh below, which reads both. A null
    // navigator fails at the listener registration.
    this.navigator = navigator;
    this.mode = mode;   
    setId(getActionID(this.mode));
    this.navigator.addNavigatorListener(this);
    needRefresh();

    // A mode outside 0..4 gets no text, tooltip or image. needRefresh then leaves it disabled,
    // because its availability flag stays false.
    switch(this.mode) {
    case NAVIGATE_CURRENT:
      setText(Messages.getString("setroot.label"));
      setToolTipText(Messages.getString("setroot.tooltip"));
      break;
    case NAVIGATE_PARENT:
      setText(Messages.getString("levelup.label"));
      setToolTipText(Messages.getString("levelup.tooltip"));
      break;
    case NAVIGATE_SCHEMA:
      setText(Messages.getString("showschema.label"));
      setToolTipText(Messages.getString("showschema.tooltip"));
      break;
    case NAVIGATE_BACK:
      setText(Messages.getString("navigate.back.label"));
      setToolTipText(Messages.getString("navigate.back.tooltip"));
      break;
    case NAVIGATE_FORWARD:
      setText(Messages.getString("navigate.forward.label"));
      setToolTipText(Messages.getString("navigate.forward.tooltip"));
      break;
    }
    updateImage();    
  }

  /**
   * Set the enabled and disabled images for the current mode
   */
  protected void updateImage() {
    switch(mode) {
    case NAVIGATE_CURRENT:
      setImageDescriptor(IMAGE_CURRENT);
      setDisabledImageDescriptor(IMAGE_CURRENT_GRAY);
      break;
    case NAVIGATE_PARENT:
      setImageDescriptor(IMAGE_PARENT);
      setDisabledImageDescriptor(IMAGE_PARENT_GRAY);
      break;
    case NAVIGATE_SCHEMA:
      setImageDescriptor(IMAGE_SCHEMA);
      setDisabledImageDescriptor(IMAGE_SCHEMA_GRAY);
      break;
    case NAVIGATE_BACK:
      setImageDescriptor(IMAGE_BACK);
      setDisabledImageDescriptor(IMAGE_BACK_GRAY);
      break;
    case NAVIGATE_FORWARD:
      setImageDescriptor(IMAGE_FORWARD);
      setDisabledImageDescriptor(IMAGE_FORWARD_GRAY);
      break;
    }    
  }

  /**
   * Execute operations
   */
  public void run() {    
    // Each branch calls the navigator only when it reports the move as available, so running the
    // action when the move is unavailable does nothing. An unknown mode also does nothing.
    switch(mode) {
    case NAVIGATE_CURRENT:
      if (navigator.getRootAvailable()) {
        navigator.setRoot();
      }
      break;
    case NAVIGATE_PARENT:
      if (navigator.getParentAvailable()) {
        navigator.setParent();
      }
      break;
    case NAVIGATE_SCHEMA:
      if (navigator.getSchemaAvailable()) {
        navigator.setSchema();
      }
      break;
    case NAVIGATE_BACK:
      if (navigator.getBackAvailable()) {
        navigator.gotoBack();
      }
      break;
    case NAVIGATE_FORWARD:
      if (navigator.getForwardAvailable()) {
        navigator.gotoForward();
      }
      break;
    }
  }

  /**
   * Update status
   */
  public void needRefresh() {
    // Starting from false keeps the action disabled for any mode not matched below.
    boolean isAvailable = false;
    switch(mode) {
    case NAVIGATE_CURRENT:
      isAvailable = navigator.getRootAvailable();
      break;
    case NAVIGATE_PARENT:
      isAvailable = navigator.getParentAvailable();
      break;
    case NAVIGATE_SCHEMA:
      isAvailable = navigator.getSchemaAvailable();
      break;
    case NAVIGATE_BACK:
      isAvailable = navigator.getBackAvailable();
      break;
    case NAVIGATE_FORWARD:
      isAvailable = navigator.getForwardAvailable();
      break;
    }
    // Once the action is disabled, JFace shows the gray image set in updateImage.
    setEnabled(isAvailable);
  }

  
}
