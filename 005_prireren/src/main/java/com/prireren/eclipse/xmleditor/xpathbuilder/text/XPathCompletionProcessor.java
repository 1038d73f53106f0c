/*
 * Supplies content assist for XPath text. Each request builds one proposal per vocabulary entry,
 * functions first and then axes. Each proposal is inserted at the caret without replacing any
 * existing text, with the caret moved to a spot chosen from the entry's kind. When alphabetical
 * ordering has been switched on, the list is sorted by display string, ignoring case.
 * Auto-activation fires on '/', '(', '[' and ':'. No context information is offered.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationExtension;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

public class XPathCompletionProcessor implements IContentAssistProcessor {
	/** The validator */
	private IContextInformationValidator validator;
	/** Characters which autoactivation will trigger when they are hit */
	private static final char[] activationChars= {'/','(','[',':'};
	/** Support for ordering proposals alphabetically */
	private Comparator comparator;

	public void orderProposalsAlphabetically(boolean order) {
		comparator= order ? new CompletionProposalComparator() : null;
	}

	public String getErrorMessage() {
		return "Error in Content Assistant";
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return activationChars;
	}

	public IContextInformation[] computeContextInformation (ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * Sorts the array in place and returns the same instance.
	 */
	private ICompletionProposal[] sortProposals(ICompletionProposal[] raw) {
		if (comparator != null)	Arrays.sort(raw, comparator);
		return raw;
	}

	public ICompletionProposal[] computeCompletionProposals (ITextViewer viewer, int offset){
		return sortProposals(createProposals(offset));
	}
	
	private CompletionProposal createProposal(XPathFunction function,int offset) {
		String name= function.getSignature();
		String replaced= function.getTemplate();
		String cursor= function.getInfo();
		// The cursor offset is relative to the start of the inserted text.
		int delta;
		// Only a kind with bit 0x10 or 0x20 set counts here; with GROUP_CORE (0x01) or
		// GROUP_PREDICATES (0x05) the else branch runs.
		if (function.isParametrizied()) { // cursor in between paranthesis
			delta= name.length() + 1; 
		} else {
			// For "count" this gives "count()".length() = 7, putting the caret after ")"; for
			// "ancestor" it gives "ancestor::*".length() = 11.
			delta= replaced.length(); // cursor behind closing paranthesis
		} 
		// The arguments are replacement text, offset, a replacement length of 0 (pure insertion),
		// caret position, no image, display name, no context information, and the info text as
		// additional details.
		return new CompletionProposal(replaced, offset, 0, delta,null,name,null,cursor);
	}
	

	/**
	 * Builds a fresh array on every call; the offset is the caret position handed in by the
	 * viewer.
	 */
	protected ICompletionProposal[] createProposals(int offset) {
		List proposals= new ArrayList();
		int count= IXPathVacabluary.XPATH_FUNCTIONS.length;
		for (int i= 0; i < count; i++) {
					proposals.add(createProposal(IXPathVacabluary.XPATH_FUNCTIONS[i],offset));
			}		
		count= IXPathVacabluary.NODE_PREDICATES.length;
		for (int i= 0; i < count; i++) {
					proposals.add(createProposal(IXPathVacabluary.NODE_PREDICATES[i],offset));
			}
    	return (ICompletionProposal[]) proposals.toArray(new ICompletionProposal[proposals.size()]);
	}
	
	/**
	 * Passes display strings and image through to the wrapped information, but keeps its own
	 * settable position.
	 */
	private static class ContextInformationWrapper implements IContextInformation, IContextInformationExtension {
		private final IContextInformation information;
		private int position;
		public ContextInformationWrapper(IContextInformation contextInformation) {
			this.information= contextInformation;	
		}

		public String getContextDisplayString() {
			return information.getContextDisplayString();
		}

		public Image getImage() {
			return information.getImage();
		}

		public String getInformationDisplayString() {
			return information.getInformationDisplayString();
		}

		public int getContextInformationPosition() {
			return position;
		}
		public void setContextInformationPosition(int position) {
		this.position= position;
		
		}
	}

	/**
	 * Compares display strings, which are the function or axis names, ignoring case, so "Count"
	 * and "count" rank equal.
	 */
	private static class CompletionProposalComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			ICompletionProposal p1= (ICompletionProposal) object1;
			ICompletionProposal p2= (ICompletionProposal) object2;
			return p1.getDisplayString().compareToIgnoreCase(p2.getDisplayString());
		}
	}
}
