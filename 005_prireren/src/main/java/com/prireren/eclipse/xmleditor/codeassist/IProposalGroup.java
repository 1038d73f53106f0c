/*
 * Defines a proposal group's contract: decide whether it applies at a cursor position, compile
 * proposals from a context, reset, accept a context, and supply a comparator.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public interface IProposalGroup {

    public abstract boolean validatePosition(int cursorPosition);

    public abstract ICompletionProposal[] compile(int cursorPosition, CodeAssistantContext context);

    public abstract void reset();

    public abstract void setContext(CodeAssistantContext context);

    public abstract Comparator getGroupComparator();
}
