/*
 * Runs one XSLT transformation of a source into a result and collects the problems it raises. The
 * constructor binds a TransformerHandlerExt to this operation, and its report method appends to
 * the shared problems list. run sends unspecified or HTML output through JAXPXSLTProcessorProvider
 * and any other type through a plain Transformer, handing exceptions to the handler instead of
 * throwing. After run, callers can ask hasCriticalError, add entries with markCompleted or
 * addException, and call dumpOperationProblems to turn the list into markers on the workspace
 * resource named by the source's system id.
 */
package com.prireren.xmlstudio.ide.actions.resources;

import com.prireren.eclipse.models.DocumentTransformationProblem;
import com.prireren.eclipse.models.IProblem;
import com.prireren.xml.factories.CustomTransformerUtils;
import com.prireren.xml.factories.DefaultHandlerExt;
import com.prireren.xml.factories.JAXPXSLTProcessorProvider;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.xml.sax.SAXParseException;

/**
 * Operation in charge of running the XSL  Transformations on the
 * supplied resources
 */
public class DocumentTransformerOperation implements IRunnableWithProgress {

	private TransformerFactory transformerFactory;
	private Source source;
	private Source stylesheet;
	private Result result;
	private DefaultHandlerExt errorHandler;
	/**
	 * Filled by TransformerHandlerExt.report, addException and markCompleted; created in the
	 * constructor and never reassigned.
	 */
	private List problems;

	/**
	 * Null or text/html selects the HTML path in run; any other value selects the plain
	 * Transformer path.
	 */
	private String outputMimeType = null;

	/**
	 *  Constructor
	 */
	public DocumentTransformerOperation(TransformerFactory transformerFactory, Source source, 
			Source stylesheet, Result result,
			boolean showEmbeddedProblems) {

		//init the handler.
		errorHandler = new TransformerHandlerExt(this);
		//assign resources
		this.transformerFactory = transformerFactory;
		this.result = result;
		this.stylesheet = stylesheet;
		this.source = source;
		this.problems = new ArrayList();
	}

	public void setOutputMimeType(String outputMimeType) {
		this.outputMimeType = outputMimeType;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor pm)
	throws InvocationTargetException, InterruptedException {
		try {
			// Without a stylesheet, the one that the source's <?xml-stylesheet?> names is applied.
			Source xsl = stylesheet;
			// The associated-stylesheet lookup needs a factory, so it is skipped when
			// transformerFactory is null.
			if (xsl == null && transformerFactory != null)
				xsl = transformerFactory.getAssociatedStylesheet(source, null, null, null);
			if (outputMimeType == null || "text/html".equals(outputMimeType)) {
				JAXPXSLTProcessorProvider.transformXML2HTML(transformerFactory, source, xsl, result, outputMimeType,
						errorHandler);
				return;
			}
			// transformXML2HTML serialises as HTML, so any other chosen type is transformed here.
			Transformer t = transformerFactory.newTransformer(xsl);
			// A custom factory is told the chosen type; a standard one is forced to the xml
			// method, so for example text/plain is still serialised as XML.
			if (CustomTransformerUtils.isCustomTransformerFactory(transformerFactory))
				CustomTransformerUtils.setTransformerOutputType(t, outputMimeType);
			else
				t.setOutputProperty(OutputKeys.METHOD, "xml");
			// Registers the handler so errors raised during transform reach it instead of the
			// default listener.
			t.setErrorListener(errorHandler);
			t.transform(source, result);
		} catch (TransformerException ex) {
			// A TransformerException goes to the handler's error method; anything that call throws
			// is swallowed so run ends normally.
			try{
				if (errorHandler != null) errorHandler.error(ex);
			}catch(Exception ext){}
		} catch (Exception ex1){
			// Other exceptions carry no position, so they are wrapped with the source's system id
			// and -1 for line and column before reaching fatalError.
			try{
			if (errorHandler != null) 
				errorHandler.fatalError(new SAXParseException(ex1.getMessage(),
					     null, source.getSystemId(), -1, -1));
			}catch(Exception ext){}
		}
	}


	/**
	 * Returns true at the first problem whose isError holds; a null or empty list gives false.
	 */
	public boolean hasCriticalError() {
		if (problems == null || problems.isEmpty())
			return false;
		for (int j = 0; j < problems.size(); j++)
			if (((IProblem) problems.get(j)).isError())
				return true;
		return false;
	}

	public Result getResult() {
		return result;
	}
	
	public List getProblemList() {
		return problems;
	}
	
	/**
	 * Adds the shared success entry at most once, since contains finds it on a repeated call.
	 */
	public void markCompleted() {
		if (problems == null) return;
		if (problems.contains(DocumentTransformationProblem.
				PROBLEM_TRANSFORMATION_COMPLETE_SUCCESSFULLY)){
			return;
		}
		problems.add(DocumentTransformationProblem.
				PROBLEM_TRANSFORMATION_COMPLETE_SUCCESSFULLY);

	}

	/**
	 * Stores the exception message as a fatal problem with no system id and position -1, -1; null
	 * input is ignored.
	 */
	public void addException(Exception ex) {
		if (ex==null || problems==null) return;
		problems.add( new DocumentTransformationProblem(
				ex.getMessage(), null, -1,-1,DocumentTransformationProblem.PROBLEM_FATAL_ERROR));		
	}

	public void dumpOperationProblems() {

		// Markers need an existing workspace resource, so a source without a system id, or whose
		// id resolves to nothing, is skipped.
		if (source == null || source.getSystemId() == null) return;
		IResource res = EclipseResourceUtils.toResource(source.getSystemId());
		//check the input parameter source
		if (res == null || !res.exists()) return;

		//remove the problem markers
		XmlStudioMarkerUtils.releaseMarkers(res, XmlStudioMarkerUtils.MARK_TYPE_PROBLEM);		
		// Old problem markers were released before this empty check, so a clean run still clears
		// markers from an earlier one.
		List problems = getProblemList();
		if (problems.isEmpty()) return;

		//auto show problem view
		XmlStudioMarkerUtils.showTaskView();

		for (int i = 0; i < problems.size(); i++) {
			IProblem problem = 
				(IProblem) problems.get(i);
			// A marker that cannot be created is printed and skipped, so the remaining problems
			// still get theirs.
			try {
				XmlStudioMarkerUtils.createParserMarker(res,
						XmlStudioMarkerUtils.MARK_TYPE_PROBLEM, problem);
			} catch (CoreException ex) {
				ex.printStackTrace();
			}
		}


	}
	
	/**
	 * Static nested class that receives the operation explicitly in order to reach its problems
	 * list.
	 */
	static class TransformerHandlerExt extends DefaultHandlerExt {
		
		private final DocumentTransformerOperation outer;
		
		TransformerHandlerExt(DocumentTransformerOperation outer){
			this.outer = outer;
		}
		
		/**
		 * Every report, whatever its level, is stored as PROBLEM_ERROR, then passed on to emit
		 * with the same details.
		 */
		protected void report(int level,
				String exceptionMessage, String systemID, String publicID,
				int lineNumber, int columnNumber,
				Exception f) {
			//build an XML Studio Parsing problem with all the useful information
			//retrieved
			DocumentTransformationProblem problem  = 
				new DocumentTransformationProblem(
						exceptionMessage, systemID,
							lineNumber,
							columnNumber, DocumentTransformationProblem.PROBLEM_ERROR);
			//add to the operations collection
			outer.problems.add(problem);
			//add a raw message also
			emit(level,exceptionMessage,systemID,publicID,lineNumber,columnNumber,f);
		}
		
	}//internal class

}
