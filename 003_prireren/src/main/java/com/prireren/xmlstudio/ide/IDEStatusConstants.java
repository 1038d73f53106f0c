/*
 * Shared IStatus objects for the IDE, each built once when the class loads, with its message
 * looked up by number through IDEErrorMessages. OK_STATUS uses the runtime plugin id, and the
 * others use the XmlStudio plugin id, so loading this class needs XmlStudioPlugin.getDefault().
 * createErrorStatus builds further ERROR statuses from a message number and a status code.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Status constant data.
 * 
 */
public class IDEStatusConstants
{
  public static final IStatus OK_STATUS = new Status(IStatus.INFO, "org.eclipse.core.runtime", IStatus.OK, IDEErrorMessages.getErrorMessage(17), null);
  
  public static final IStatus CYCLING_ERROR_STATUS = new Status(IStatus.ERROR,
                                                    				EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()), 
                                                    				IStatus.OK,
                                                    				IDEErrorMessages.getErrorMessage(15),
                                                    				null);
  
  public static final IStatus SINGLE_SELECTION_ERROR_STATUS = new Status(IStatus.ERROR,
            														EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),
																	IStatus.OK,
																	IDEErrorMessages.getErrorMessage(16),
																	null);
  
  public static final IStatus DND_ERROR_STATUS = new Status(IStatus.ERROR,
															EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),
															IStatus.ERROR,
															IDEErrorMessages.getErrorMessage(83),
															null);
  
  public static final IStatus BIGDOM_DOCUMENT_STATUS = new Status(IStatus.WARNING,
																EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),
																256,
																IDEErrorMessages.getErrorMessage(82),
																null);
  
  public static final IStatus RESOURCE_NON_FILE_STATUS = createErrorStatus(85, IStatus.OK);
  
  public static final IStatus RESOURCE_UNDEFINED_SELECTION_STATUS = createErrorStatus(86, IStatus.OK);
  
  /**
   * code selects the message text and math becomes the status code. For example,
   * createErrorStatus(85, IStatus.OK) gives an ERROR status whose code is 0.
   */
  public static IStatus createErrorStatus(int code, int math)
  {
	  return new Status(IStatus.ERROR,
              			EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),
              			math,
              			IDEErrorMessages.getErrorMessage(code),
              			null);
  }
}
