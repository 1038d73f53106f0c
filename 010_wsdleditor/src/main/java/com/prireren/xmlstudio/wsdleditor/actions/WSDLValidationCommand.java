/*
 * Validates a WSDL document by reading it with a JWSDL reader that also loads imported documents.
 * A WSDLException or any other exception is turned into an error ValidationProblem. A read that
 * succeeds can still produce a problem with severity 3 when the user-manager check returns false.
 * At most one problem per call goes to the collector's problem collector.
 */
package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.InputSource;

public class WSDLValidationCommand implements IParserCommand 
{
	private String commandId;
	/**
	 * Static, so the factory is created once on first use and shared by every command instance.
	 */
	private static WSDLFactory wsdlFactory;
	
	public WSDLValidationCommand(String id)
	{
		commandId = id;
	}
	
	protected WSDLReader createWsdlReader() throws WSDLException
	{
		if(wsdlFactory == null) {
			wsdlFactory = WSDLFactory.newInstance();
		}

		WSDLReader wsdlReader = wsdlFactory.newWSDLReader();

		// Set the verbose feature.
		wsdlReader.setFeature("javax.wsdl.verbose", false);

		// Set the importDocuments feature.
		// If it is set to true then
		// documents referenced by import
		// elements are loaded
		wsdlReader.setFeature("javax.wsdl.importDocuments", true);

		return wsdlReader;
	}
	
	public void execute(InputSource source, IDocumentCollector collector,IProgressMonitor monitor) 
	{
		ValidationProblem problem = null;
		
		try 
		{
			WSDLReader reader = createWsdlReader();
			// The base URI is null and the returned definition is discarded; only whether reading
			// throws matters.
			reader.readWSDL(null, source);
	
			// This check is reached only after a read that throws nothing.
			if(XmlStudioUserManager.getDefault().isRegistered(this, 4) == false)
			{
				problem = new ValidationProblem(	
									ValidationProblem.VALIDATOR_MESSAGE4,
									null,
									-1, -1,
									3);
			}
		}
		catch(WSDLException e)
		{
			// Only the exception's location is kept; line and column are unknown, so -1 is passed.
			problem = new ValidationProblem(	e.getMessage(),
												e.getLocation(),
												-1,
												-1,
												ValidationProblem.PROBLEM_ERROR);
		}
		catch(Exception e)
		{
			// Other exceptions carry no location, and their message may be null.
			problem = new ValidationProblem(e.getMessage(),-1,-1,ValidationProblem.PROBLEM_ERROR);
		}
		
		if(problem != null)
		{
			// If no problem collector is available, the problem is dropped without any report.
			if(collector.getProblemCollector() != null)
			{
				collector.getProblemCollector().acceptProblem(problem);
			}
		}
	}

	public String getID() {
		return commandId;
	}
}
