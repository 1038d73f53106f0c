/*
 * Presents another IDocument under the IDocument interface by forwarding every call, with its
 * arguments unchanged, to the document returned by getOriginal and handing back its result or
 * exception. The class keeps no state of its own besides the wrapped reference, so listeners,
 * positions, categories, updaters and the partitioner all live in the wrapped document. Being
 * abstract, it is meant to be extended: a subclass changes behaviour by overriding single methods,
 * while the forwarded calls made here go straight to the wrapped document and never pass back
 * through those overrides.
 */
package com.prireren.xmlstudio.ide.editors;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IDocumentPartitioningListener;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;

/**
 * Redirects all IDocument methods to the IDocument returned by the {@link #getOriginal} method.
 * 
 */
public abstract  class StandardDocumentProxy implements IDocument {

	/**
	 * Wrapped document, set once by the constructor; nothing here changes it, so every call is
	 * forwarded to the same object unless getOriginal is overridden.
	 */
	private IDocument document;

	/**
	 * No null check is made: with a null document, each forwarding method fails with a
	 * NullPointerException on first use rather than at construction.
	 */
	public StandardDocumentProxy(IDocument document) {
		super();
		this.document = document;
	}

	/**
	 * Every forwarding method reaches the wrapped document through this method rather than the
	 * field, so a subclass that overrides it redirects all of them at once.
	 */
	public IDocument getOriginal() {
		return document;
	}

	/**
	 * Listeners are registered on the wrapped document, so they are also notified of edits made
	 * directly on it rather than through this proxy.
	 */
	public void addDocumentListener(IDocumentListener listener) {
		getOriginal().addDocumentListener(listener);
	}

	public void addDocumentPartitioningListener(IDocumentPartitioningListener listener) {
		getOriginal().addDocumentPartitioningListener(listener);
	}

	/**
	 * Positions added here are stored and kept up to date by the wrapped document, and a
	 * BadLocationException is decided against its own full length.
	 */
	public void addPosition(Position position) throws BadLocationException {
		getOriginal().addPosition(position);
	}

	public void addPosition(String category, Position position) throws BadLocationException,
		BadPositionCategoryException {
		getOriginal().addPosition(category,position);
	}

	public void addPositionCategory(String category) {
		getOriginal().addPositionCategory(category);
	}

	public void addPositionUpdater(IPositionUpdater updater) {
		getOriginal().addPositionUpdater(updater);
	}

	public void addPrenotifiedDocumentListener(IDocumentListener documentAdapter) {
		getOriginal().addPrenotifiedDocumentListener(documentAdapter);
	}

	public int computeIndexInCategory(String category, int offset) throws BadLocationException,
		BadPositionCategoryException {
		return getOriginal().computeIndexInCategory(category,offset);
	}

	public int computeNumberOfLines(String text) {
		return getOriginal().computeNumberOfLines(text);
	}

	public ITypedRegion[] computePartitioning(int offset, int length) throws BadLocationException {
		return getOriginal().computePartitioning(offset,length);
	}

	public boolean containsPosition(String category, int offset, int length) {
		return getOriginal().containsPosition(category,offset,length);
	}

	public boolean containsPositionCategory(String category) {
		return getOriginal().containsPositionCategory(category);
	}

	public String get() {
		return getOriginal().get();
	}

	public String get(int offset, int length) throws BadLocationException {
		return getOriginal().get(offset,length);
	}

	public char getChar(int offset) throws BadLocationException {
		return getOriginal().getChar(offset);
	}

	public String getContentType(int offset) throws BadLocationException {
		return getOriginal().getContentType(offset);
	}

	public IDocumentPartitioner getDocumentPartitioner() {
		return getOriginal().getDocumentPartitioner();
	}

	public String[] getLegalContentTypes() {
		return getOriginal().getLegalContentTypes();
	}

	public String[] getLegalLineDelimiters() {
		return getOriginal().getLegalLineDelimiters();
	}

	/**
	 * Returns the wrapped document's full length; a subclass that reports a shorter length must
	 * also override each method whose offsets should be checked against that value, since
	 * forwarded calls validate against the wrapped document.
	 */
	public int getLength() {
		return getOriginal().getLength();
	}

	public String getLineDelimiter(int line) throws BadLocationException {
		return getOriginal().getLineDelimiter(line);
	}

	public IRegion getLineInformation(int line) throws BadLocationException {
		return getOriginal().getLineInformation(line);
	}

	public IRegion getLineInformationOfOffset(int offset) throws BadLocationException {
		return getOriginal().getLineInformationOfOffset(offset);
	}

	public int getLineLength(int line) throws BadLocationException {
		return getOriginal().getLineLength(line);
	}

	public int getLineOffset(int line) throws BadLocationException {
		return getOriginal().getLineOffset(line);
	}

	/**
	 * Line numbers are counted over the wrapped document's whole text, whatever length a subclass
	 * reports.
	 */
	public int getLineOfOffset(int offset) throws BadLocationException {
		return getOriginal().getLineOfOffset(offset);
	}

	public int getNumberOfLines() {
		return getOriginal().getNumberOfLines();
	}

	public int getNumberOfLines(int offset, int length) throws BadLocationException {
		return getOriginal().getNumberOfLines(offset,length);
	}

	public ITypedRegion getPartition(int offset) throws BadLocationException {
		return getOriginal().getPartition(offset);
	}

	public String[] getPositionCategories() {
		return getOriginal().getPositionCategories();
	}

	public Position[] getPositions(String category) throws BadPositionCategoryException {
		return getOriginal().getPositions(category);
	}

	public IPositionUpdater[] getPositionUpdaters() {
		return getOriginal().getPositionUpdaters();
	}

	public void insertPositionUpdater(IPositionUpdater updater, int index) {
		getOriginal().insertPositionUpdater(updater,index);
	}

	public void removeDocumentListener(IDocumentListener listener) {
		getOriginal().removeDocumentListener(listener);
	}

	public void removeDocumentPartitioningListener(IDocumentPartitioningListener listener) {
		getOriginal().removeDocumentPartitioningListener(listener);
	}

	public void removePosition(Position position) {
		getOriginal().removePosition(position);
	}

	public void removePosition(String category, Position position) throws BadPositionCategoryException {
		getOriginal().removePosition(category,position);
	}

	public void removePositionCategory(String category) throws BadPositionCategoryException {
		getOriginal().removePositionCategory(category);
	}

	public void removePositionUpdater(IPositionUpdater updater) {
		getOriginal().removePositionUpdater(updater);
	}

	public void removePrenotifiedDocumentListener(IDocumentListener documentAdapter) {
		getOriginal().removePrenotifiedDocumentListener(documentAdapter);
	}

	/**
	 * Edits go to the wrapped document, which notifies its listeners and updates its positions;
	 * the proxy holds nothing that would need refreshing afterwards.
	 */
	public void replace(int offset, int length, String text) throws BadLocationException {
		getOriginal().replace(offset,length,text);
	}

	public int search(int startOffset, String findString, boolean forwardSearch, boolean caseSensitive,
		boolean wholeWord) throws BadLocationException {
		return getOriginal().search(startOffset,findString,forwardSearch,caseSensitive,wholeWord);
	}

	/**
	 * Replaces the wrapped document's whole content, just as replace does for a single range.
	 */
	public void set(String text) {
		getOriginal().set(text);
	}

	/**
	 * The partitioner is attached to the wrapped document, so getPartition and computePartitioning
	 * answer from it too.
	 */
	public void setDocumentPartitioner(IDocumentPartitioner partitioner) {
		getOriginal().setDocumentPartitioner(partitioner);
	} 
}
