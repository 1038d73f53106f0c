/*
 * Collects parse problems, up to MAX_ERRORS, and turns them into resource markers.
 * buildProblemMarkers releases the markers of the buffer's resource and of each other resource a
 * ValidationProblem points to, then creates a problem marker for each problem. updateMarkers
 * instead creates temporary markers, reusing matching existing annotations through reuseMarker and
 * removing the rest. Problems whose source start is -1 get an offset computed from their line
 * number through the document buffer. setDocumentBuffer must come first, since it also clears the
 * problem list and the buffer supplies both the resource and the line texts.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.AnnotationModelUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * the collector for any parsing error. however this is computed according to the positions
 * and a document. So the document must get the parsed resource.
 */
public class DocumentProblemCollector implements IProblemCollector {

	/**
	 * acceptProblem silently drops every problem beyond this count.
	 */
	public final static int MAX_ERRORS = 25;
	
	private List problems = new ArrayList();
	private List markers = new ArrayList();
	
	private IDocumentBuffer documentBuffer;
	
	public void acceptProblem(IProblem problem)
	{
		if (problems.size()>= MAX_ERRORS)
		{
			return;
		}
		problems.add(problem);
	}
	
	public boolean hasProblems()
	{
		return !problems.isEmpty();
	}
	
	/**
	 * targetsMarkedAnnotations holds the existing annotations; those not reused are removed in the
	 * finally block, so this happens even on cancellation or a CoreException.
	 */
	private void updateMarkers(IProgressMonitor monitor, List targetsMarkedAnnotations)
	{
		Iterator it = problems.iterator();		
		try
		{
			IResource resource = getResource();
			if (resource != null && resource.exists()) 
			{
				while (it.hasNext())
				{
					IProblem problem = (IProblem) it.next();
					
					if (monitor != null && monitor.isCanceled()) return;
					// A ValidationProblem is skipped when its resource is missing, does not exist
					// or is not the buffer's resource.
					if (ObjectHelper.isSafeInstanceOf(problem, ValidationProblem.class))
					{
						IResource targetResource = ((ValidationProblem)problem).getUnderlyingResource();
						if (targetResource == null || !targetResource.exists()
								|| !EclipseResourceUtils.isPathEquals(targetResource,resource))
						{
							continue;
						}						
					}
					
					if (problem instanceof AbstractDocumentProblem && documentBuffer != null && problem.getSourceStart() == -1)
					{
						updatePosition(((AbstractDocumentProblem)problem));
					}
					
					if (!reuseMarker(problem,targetsMarkedAnnotations))
					{
						XmlStudioMarkerUtils.createParserMarker(resource,XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM,problem);
					}				
				}
			}
		}catch (CoreException e)
		{
			EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
		}finally
		{
			//remove the previous markers that have not been reused
			AnnotationModelUtils.removeAnnotationModelMarkers(targetsMarkedAnnotations);	
		}		
	}
	
	/**
	 * A marker matches when its start, line, end and message agree; a match is removed from the
	 * list, so it survives the later cleanup and cannot be matched twice.
	 */
	public static boolean reuseMarker(IProblem problem,List targetsMarkedAnnotations)
	{
		Iterator it = targetsMarkedAnnotations.iterator();
		while (it.hasNext())
		{
			Object o = it.next();
			if (o instanceof MarkerAnnotation)
			{
				IMarker marker = ((MarkerAnnotation)o).getMarker();
				if (XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM.equals(MarkerUtilities.getMarkerType(marker)))
				{
					if (MarkerUtilities.getCharStart(marker) == problem.getSourceStart() && MarkerUtilities.getLineNumber(marker) == problem.getLineNumber())
					{
						//check also the end and the message
						if (MarkerUtilities.getCharEnd(marker) == problem.getSourceEnd() && problem.getMessage().equals(MarkerUtilities.getMessage(marker)))
						{
							it.remove();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	//creates a placeholder check marker of the given type on the resource
	private void createMarker(IResource resource, String markerTypeId) throws CoreException
	{
		ValidationProblem problem = new ValidationProblem("CHECK ",1,1,AbstractDocumentProblem.PROBLEM_ERROR);
		problem.updateAbsolutePosition(0,0);
		XmlStudioMarkerUtils.createParserMarker(resource,markerTypeId,problem);
	}
	
	public void buildProblemMarkers()
	{
		Iterator it = problems.iterator();
		try
		{
			IResource resource = getResource();
			List targetResources = new ArrayList();
			
			if (resource!=null)
			{
				// Each resource is released once; the targetResources list stops a later problem
				// on the same resource from releasing it again and deleting markers just created
				// for earlier problems.
				XmlStudioMarkerUtils.releaseAllMarkers(resource);
				targetResources.add(resource);
			}			
			
			while (it.hasNext())
			{
				IProblem problem = (IProblem) it.next();
				IResource targetResource = null;
				//check if this is a ValidationProblem, and if yes, we try to update its marker
				if (ObjectHelper.isSafeInstanceOf(problem, ValidationProblem.class))
				{
					targetResource = ((ValidationProblem)problem).getUnderlyingResource();
					// A ValidationProblem without a resource gets its line position set to -1, -1
					// and is then marked on the editor resource.
					if (targetResource ==null)
					{
						((ValidationProblem)problem).updateLinePosition(-1,-1);
					}else if (!targetResources.contains(targetResource))
					{
						XmlStudioMarkerUtils.releaseAllMarkers(targetResource);
						targetResources.add(targetResource);
					} 
				}
				
				//if no underlying resource, create a marker on the editor resource directly
				if (targetResource == null) targetResource = resource;
				
				//check also that we have a document buffer to also update the position properly
				if (!(problem instanceof AbstractDocumentProblem) || 
					documentBuffer == null 
					|| !EclipseResourceUtils.isPathEquals(targetResource,resource) 
					|| problem.getSourceStart() != -1)
				{
					
				}else
				{
					updatePosition((AbstractDocumentProblem)problem);
				}

				XmlStudioMarkerUtils.createParserMarker(targetResource,XmlStudioMarkerUtils.MARK_TYPE_PROBLEM,problem);	
			}						
		}catch (CoreException e)
		{
			EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
		}
	}
	
	public boolean isEmpty() {
		return problems.isEmpty();
	}

	public void setDocumentBuffer(IDocumentBuffer documentBuffer)
	{
		this.documentBuffer = documentBuffer;
		problems.clear();
	}
	
	protected IResource getResource()
	{
		return documentBuffer == null ? null : documentBuffer.getUnderlyingResource();
	}	
	
	public Position[] getProblemPositions(IResource targetResource,boolean filterTemporaryProblems)
	{
		List result = new ArrayList();
		// Problems on another resource are skipped only when both resources are known. The length
		// is end minus start when positive, otherwise 1: start 40 and end 40 give Position(40, 1).
		for (int i = 0; i < problems.size(); i++)
		{
			IProblem problem = getProblem(i,filterTemporaryProblems);
			if (problem != null && ObjectHelper.isSafeInstanceOf(problem, ValidationProblem.class))
			{
				IResource problemResource = ((ValidationProblem)problem).getUnderlyingResource();
				if (problemResource != null && targetResource != null
						&& !EclipseResourceUtils.isPathEquals(problemResource,targetResource))
				{
					continue;
				}
			}
			if (problem!=null)
			{
				int start = problem.getSourceStart();
				int length = 0;
				if (problem.getSourceEnd() - start > 0)
				{
					length = problem.getSourceEnd()-start;
				}else
				{
					length = 1;
				}
				result.add(new Position(start,length));
			}
		}
		return (Position[])result.toArray(new Position[result.size()]);
	}	
	
	protected IProblem getProblem(int i, boolean filterTemporaryProblems)
	{
		IProblem problem = (IProblem) problems.get(i);
		// Problems with a negative start return null and so yield no position.
		if (problem.getSourceStart() < 0)
		{
			return null;
		}
		return problem;
	}	
	
	protected Position getLinePositionRange(int lineNumber)
	{
		// Line -1 means no line is known, so no range is built.
		if (lineNumber == -1) return null;
		String lineText = documentBuffer.getLineData(lineNumber);
		if (lineText == null)
		{
			return null;
		}
		// With DirectDocumentBuffer, position 0 gives the line offset minus 1, so adding
		// startTrimOffset (leftTrimOffset + 1) makes pos the line offset plus leftTrimOffset. The
		// next-line call returns -1 when lineNumber + 1 is past the last line.
		int linePos = documentBuffer.getAbsoluteLinePosition(lineNumber,0);
		int nextLinePos = documentBuffer.getAbsoluteLinePosition(lineNumber+1,0);
		int startTrimOffset = ObjectHelper.leftTrimOffset(lineText) + 1;
		int pos = linePos + startTrimOffset;
		// Reduces to rightTrimOffset - leftTrimOffset + 1; the last line gets one more.
		int length = ((ObjectHelper.rightTrimOffset(lineText) + 1) - startTrimOffset) + 1;
		if (nextLinePos == -1) //special for the last line without crlf
		{
			//we add now the crlf
			length++;
		}
		if (length < 0)
		{
			length = 0;
		}
		return new Position(pos,length);
	}
	
	protected void updatePosition(AbstractDocumentProblem problem)
	{
		Position pos = getLinePositionRange(problem.getLineNumber());
		if (pos!=null)
		{
			// The range end is offset plus length.
			problem.updateAbsolutePosition(pos.getOffset(),pos.getOffset()+pos.getLength());
		}
	}	

	public List getProblemList() {
		return problems;
	}
	
}
