/*
 * Acts as both the context information and its own validator for XML nodes. The display strings
 * are fixed literals, no image is supplied, and install only prints the info to standard output.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

public class XmlNodeContextInformation implements IContextInformation, IContextInformationValidator {
	
	/* 
	 * @see org.eclipse.jface.text.contentassist.IContextInformation#getContextDisplayString()
	 */
	public String getContextDisplayString() {
		return "Node Context String";
	}

	/* 
	 * @see org.eclipse.jface.text.contentassist.IContextInformation#getImage()
	 */
	public Image getImage() {
		// Null means no icon accompanies the information.
		return null;
	}

	/* 
	 * @see org.eclipse.jface.text.contentassist.IContextInformation#getInformationDisplayString()
	 */
	public String getInformationDisplayString() {
		return "Node Information String";
	}

	/* 
	 * @see org.eclipse.jface.text.contentassist.IContextInformationValidator#install(org.eclipse.jface.text.contentassist.IContextInformation, org.eclipse.jface.text.ITextViewer, int)
	 */
	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		System.out.println("INSTALL " + info);
	}

	/* 
	 * @see org.eclipse.jface.text.contentassist.IContextInformationValidator#isContextInformationValid(int)
	 */
	public boolean isContextInformationValid(int position) {
		// Returning true for any position means this validator never reports the information as
		// invalid, however the cursor moves.
		return true;
	}
}
