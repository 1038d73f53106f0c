/*
 * Turns the temporary validation problems attached to a DOM node into temporary markers on the
 * edited file. updateProblemMarkers handles only InternalValidationProblems in the added state
 * whose resource path matches the editor's resource, filling in a missing offset from the editor
 * document's line text before creating each marker. Afterwards, even when marker creation fails,
 * it asks DOMCoreProvider to drop the node's invalidated problems and clears the editor's
 * temporary annotations for the list. A single instance is created on the first getDefault call.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Node;

public class DocumentProblemUpdateManager {

	private static DocumentProblemUpdateManager defaultInstance = null;
	
	public static DocumentProblemUpdateManager getDefault()
	{
		if (defaultInstance == null)
		{
			defaultInstance = new DocumentProblemUpdateManager();
		}
		return defaultInstance;
	}
	
	/**
	 * @param line the line (starting from 1 to the maximum of lines)
	 * @param document the document containing the line
	 * @return the trimmed position range of the line
	 */
	protected Position getLinePositionInDocument(int line, IDocument document) throws BadLocationException
	{

		// The line is 1-based while getLineInformation is 0-based; a line out of range throws
		// BadLocationException, which the caller answers by skipping the problem.
		IRegion r = document.getLineInformation(line - 1);
		
		// The region holds the whole line without its delimiter (an empty line has length 0).
		String lineText = document.get(r.getOffset(),r.getLength());
		if (lineText == null)
		{
			return null;
		}
		
		// pos is the line offset plus leftTrimOffset; an empty or blank line gives length 0.
		int startTrimOffset = ObjectHelper.leftTrimOffset(lineText);
		
		int pos = r.getOffset() + startTrimOffset;
		// The length counts the trimmed text: for the line "  <a/> " it is 4.
		int length = lineText.trim().length();
				
		if (length < 0)
		{
			length = 0;
		}

		return new Position(pos,length);
	}
	
	public void updateProblemMarkers(Node node, IEditorPart editor)
	{
		if (editor == null || node == null) return;
		
		List documentProblems = DOMCoreProvider.getDefault().getDocumentProblems(node);
		
		IResource editedResource = XmlEditorUtils.getEditorResource(editor);
		
		if (editedResource != null && editedResource.exists())
		{
			Iterator it = documentProblems.iterator();
			
			try
			{			
				while (it.hasNext())
				{
					IProblem problem = (IProblem) it.next();
					if (!(problem instanceof InternalValidationProblem)) continue;
					InternalValidationProblem internalXSProblem = (InternalValidationProblem)problem;
					
					// Only STATE_ADDED problems get markers; updated ones and any other state are
					// passed over.
					if (internalXSProblem.getProblemState()==InternalValidationProblem.STATE_UPDATED) continue;
					
					if (internalXSProblem.getProblemState()==InternalValidationProblem.STATE_ADDED)
					{
						IResource resource = EclipseResourceUtils.toResource(problem.getResourcePath());
						if (
								resource != null && 
									resource.exists() &&
									EclipseResourceUtils.isPathEquals(resource,editedResource)
							)
						{
							//update the position from the editor document if it is not known yet
							try
							{						
								if (problem.getSourceStart() != -1)
								{
								}else
								{
									// The offset is computed from the line only when the start is
									// -1; otherwise the existing position is kept.
									updatePosition((AbstractDocumentProblem)problem,XmlEditorUtils.getDocument(editor));								
								}

								XmlStudioMarkerUtils.createParserMarker(editedResource,XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM,problem);
							}catch (BadLocationException e)
							{
								// Only this problem is skipped; the loop carries on with the next
								// one.
								continue;
							}						
						}
					}
				}
			}catch (CoreException e)
			{
				EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
			}
			finally
			{
				// Runs even when a CoreException ends the loop early.
				DOMCoreProvider.getDefault().removeInvalidatedProblems(node);
				XmlEditorUtils.clearTemporaryAnnotations(editor,documentProblems);
			}			
				

		}
	}
	
	
	protected void updatePosition(AbstractDocumentProblem problem, IDocument document) throws BadLocationException
	{
		Position pos = getLinePositionInDocument(problem.getLineNumber(),document);
		if (pos!=null)
		{
			problem.updateAbsolutePosition(pos.getOffset(),pos.getOffset()+pos.getLength());
		}
	}
}
