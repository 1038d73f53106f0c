/*
 * Checks that no licence level is granted when no licence manager answers, and how that read-only
 * state decides which copy and move commands are valid.
 */
package com.prireren.xmlstudio.ide;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CopyMoveNodeCommand;
import com.prireren.eclipse.models.dom.DOMCoreProvider;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Without a licence manager answering, no licence level is granted and the DOM model is read-only
 * for the editing commands.
 */
class LicenceGateTest {

	@Test
	void noLicenceLevelIsGranted() {
		// verify is handed the levels 0 to 10 as one comma list and must refuse them all.
		assertFalse(XmlStudioUserManager2.verify(true, "0,1,2,3,4,5,6,7,8,9,10"));
		// Every level from the standard constant to the enterprise constant, inclusive, must be
		// unregistered.
		for (int level = XmlStudioUserManager.XMLSTUDIO_LIC_STANDARD; level <= XmlStudioUserManager.XMLSTUDIO_LIC_ENTERPRISE; level++)
			assertFalse(XmlStudioUserManager.getDefault().isRegistered(this, level));
	}

	@Test
	void unlicensedModelRefusesMovesButNotCopies() {
		Document model = DOMCoreProvider.getDefault().createModelDocument();
		Element root = (Element) model.appendChild(model.createElement("root"));
		Element a = (Element) root.appendChild(model.createElement("a"));
		Element b = (Element) root.appendChild(model.createElement("b"));
		// Even the root counts as read-only when unlicensed.
		assertTrue(SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(root));

		CopyMoveNodeCommand command = new CopyMoveNodeCommand();
		// With the parent relation, b as source and a as context, the move is refused and the copy
		// is accepted on the read-only model.
		command.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);
		command.setSourceNode(b);
		command.setContext(a);
		command.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_MOVE);
		assertFalse(command.isValid());
		command.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_COPY);
		assertTrue(command.isValid());
		// a related mode outside parent, previous and next is refused
		command.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_CONCATENATED_NEXT);
		assertFalse(command.isValid());
	}
}
