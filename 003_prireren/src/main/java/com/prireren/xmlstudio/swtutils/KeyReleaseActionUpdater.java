/*
 * Refreshes the enabled state of all edit handlers in the owning StyledTextActionHandler each time
 * a key is released in an attached text.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseActionUpdater extends KeyAdapter {

	private final StyledTextActionHandler owner;
	
	KeyReleaseActionUpdater(StyledTextActionHandler owner) {
		this.owner = owner;
	}
	
    public void keyReleased(KeyEvent event) {
    	owner.updateAllEnabledStates();
    }
}
