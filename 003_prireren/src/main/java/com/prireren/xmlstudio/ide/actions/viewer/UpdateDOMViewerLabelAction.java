/*
 * Switches the label provider of the attached structured viewer among providers registered by id.
 * Registrations with a null provider or id are ignored, and a repeated id replaces the earlier
 * provider.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;


public class UpdateDOMViewerLabelAction
  extends AbstractStructuredViewerAction {

  private Map labelProviders;

  public UpdateDOMViewerLabelAction() {
    super();
    setId(IDEConstants.XML_VIEWER_SET_LABEL_TYP_ACTION_ID);
    MultiPagePartFactory.getDefault().initModelAction(this, IDEConstants.XML_VIEWER_SET_LABEL_TYP_ACTION_ID);
    labelProviders = new HashMap();
  }

  public void addLabelProvider(ILabelProvider provider, String id) {
    if (provider == null || id == null)
      return;
    labelProviders.put(id, provider);
  }

  protected void execute() {
    if (!SWTViewerUtils.isViewerValid(getViewer()))
      return;
    if (! (getViewer() instanceof StructuredViewer))
      return;
    // Only the provider in place before the loop is skipped. Every other entry is installed in
    // turn, so the viewer ends with whichever the HashMap iterates last, in no fixed order. With
    // two providers, one of them active, the other is installed.
    IBaseLabelProvider current = ( (StructuredViewer) getViewer()).getLabelProvider();
    Object keysarray[] = labelProviders.keySet().toArray();
    for (int i = 0; i < keysarray.length; i++) {
      Object laberProvider = labelProviders.get(keysarray[i]);
      if (laberProvider == null)
        continue;
      if (laberProvider == current)
        continue;
      // A failure on one provider is logged and the loop continues with the next entry.
      try {
        ( (StructuredViewer) getViewer()).setLabelProvider( (IBaseLabelProvider) laberProvider);
        afterLabelProviderSet(keysarray[i]);
      }
      catch (Exception e) {
        EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), e);
      }
    }
  }

  /**
   * Receives the id of each provider just installed; empty here.
   */
  protected void afterLabelProviderSet(Object source) {
  }

}
