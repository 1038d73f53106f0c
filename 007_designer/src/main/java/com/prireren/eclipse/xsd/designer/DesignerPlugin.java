package com.prireren.eclipse.xsd.designer;

import com.prireren.eclipse.xsd.designer.preferences.SynchFont;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin object for the designer.
 */
public class DesignerPlugin extends AbstractUIPlugin {

  /**
   * Set by the constructor when the platform activates the plugin; null before that.
   */
  private static DesignerPlugin instance;

  /** Constructor, stores the instance for {@link #getDefault()} */
  public DesignerPlugin() {
    super();

    instance = this;
  }

  /** Returns the instance created at plugin activation time */
  public static DesignerPlugin getDefault() {
    return instance;
  }


  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Runs after super.start so the preference store is ready when font syncing is set up.
    SynchFont.getDefault().setSynch(getDefault().getPreferenceStore());
    // Replaces the stored "designer@font" with the current JFace text font on every start, so an
    // earlier value does not survive a restart.
    PreferenceConverter.setValue(getPreferenceStore(), "designer@font", JFaceResources.getTextFont().getFontData());
  }


  /** Display an Error dialog with the given message */
  public static void traceError(String msg) {
  	// Display.getCurrent() is null off the UI thread, so these dialog helpers must be called from
  	// it.
  	MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("common.error"), msg);
  }




  /**  Creates a Warning dialog with the given message */
  public static void traceWarning(String msg) {
    MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("common.warning"), msg);
  }


 

  /**  Displays an Info dialog with the given message */
  public static void traceInfo(String msg) {
  	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.getString("common.information"), msg);
  }


  /**  Displays a question dialog with the yes/no answers */
  public static boolean traceQuest(String msg) {
  	// True only when the user answers Yes.
  	return MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Messages.getString("common.question"), msg);
}


  /**  Checks whether the user is registered to run this plugin */
  public boolean checkRunEnabled() {
    return XmlStudioUserManager.getDefault().isRegistered(this, 3);
  }


 

}
