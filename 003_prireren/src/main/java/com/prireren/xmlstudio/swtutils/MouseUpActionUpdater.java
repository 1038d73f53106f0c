/*
 * Refreshes the owning StyledTextActionHandler's handler enablement on each mouse release in an
 * attached text, since a click can move the caret or selection.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseUpActionUpdater extends MouseAdapter {

	private final StyledTextActionHandler owner;
	
	MouseUpActionUpdater(StyledTextActionHandler owner) {
		this.owner = owner;
	}
	
    public void mouseUp(MouseEvent event) {
    	owner.updateAllEnabledStates();
    }
}
