/*
 * Toolbar action labelled Group with a group-by-type tooltip and icon; its execute is empty, so
 * running it changes nothing.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.XmlStudioActionImages;

public class GroupingElementAction
  extends AbstractStructuredViewerAction {


  public GroupingElementAction() {
    super();
    setText("Group");
    setToolTipText("Group by type");
    setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_GROUPTYPE);
  }

  protected void execute() {
  }
}
