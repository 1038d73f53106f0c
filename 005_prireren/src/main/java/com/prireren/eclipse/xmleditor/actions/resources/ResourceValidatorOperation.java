/*
 * Checks one resource at a time for a bulk operation: resources whose MIME type has no XML content
 * are skipped, and the rest are parsed by the command that the MIME type's parser bundle creates
 * for the chosen mode. Problems go to a collector that then builds markers. The mode must be set
 * before the run and defaults to well-formedness checking.
 */
package com.prireren.eclipse.xmleditor.actions.resources;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.model.DocumentProblemCollector;
import com.prireren.eclipse.xmleditor.model.DocumentProxyCollector;
import com.prireren.eclipse.xmleditor.model.IDocumentBuffer;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.smartnode.mimetypes.MimeTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ResourceValidatorOperation extends AbstractBulkResourceOperation {
	private int validatorMode;
	private IDocumentCollector documentCollector;
	private IDocumentBuffer documentBuffer;
	private String parameterName;	
	
	public ResourceValidatorOperation(){
		super();		
		// Registry parameter naming the parser bundle for a MIME type; read in getParserBundle.
		this.parameterName = "mime.res.parser";
		this.validatorMode = ParserFactoryConstants.PARSER_WELLFORMED;
	}

	/**
	 * @param validatorMode The validatorMode to set.
	 */
	public void setValidatorMode(int validatorMode) {
		this.validatorMode = validatorMode;
	}

	protected void processUri(IProgressMonitor monitor, String resource) {
		if (monitor!=null) {
		    // A cancelled run skips this resource before parsing; with no monitor the resource is
		    // still parsed, just without a subtask label.
		    if (monitor .isCanceled())
		        return;

			String message = buildOperationHeader(resource);
	        if (message != null) {
	   	      monitor.subTask(message);
	        }
		}
		
		MimeTypeDescriptor mimeDesc = getMimeTypeDescriptor(resource);					
		// No MIME descriptor counts as non-XML, so unknown resources are skipped silently.
		boolean xmlParser = (mimeDesc!=null)?mimeDesc.hasXMLContent():false;
		
		if (!xmlParser) return;
		
		final IDocumentBuffer documentBuffer = new ResourceDocumentBuffer(resource);	
		final DocumentProxyCollector collector = new DocumentProxyCollector(documentBuffer);
		
		try {	
				// A missing bundle, a registry value of the wrong type or a parse failure lands in
				// the catch, which records a configuration problem for this resource and logs it,
				// so the run goes on to the next resource.
				IParserCommand parserCommand = getParserBundle(mimeDesc.getMimeType()).createParserCommand(validatorMode);
				parserCommand.execute(documentBuffer.getInputSource(),collector,monitor);				
		}
		catch (Exception exception) { 
			collector.getProblemCollector().acceptProblem(ValidationProblem.PARSER_CONFIGURATION_ERROR);	
			EclipseResourceUtils.log(XmlPlugin.getDefault(),exception);
		}
		// Markers are built later on the UI thread via asyncExec; this call does not wait, and
		// only a DocumentProblemCollector gets markers.
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable(){
			public void run() {				
				if (collector!=null && collector.getProblemCollector() instanceof DocumentProblemCollector)
					((DocumentProblemCollector)collector.getProblemCollector()).buildProblemMarkers();
			}
		});
	}
	
	protected IPlugableParserBundle getParserBundle(String mimeType){
		return (IPlugableParserBundle)MimeTypeRegistry.getDefault().getMimeTypeParameterInherited("grp.resources",mimeType,parameterName);
	}	
	
}
