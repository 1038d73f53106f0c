package com.prireren.xmlstudio.viewers.browser;

import com.prireren.core.utils.io.DataLoader;
import com.prireren.core.utils.log.Debug;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.factories.JAXPXSLTProcessorProvider;
import com.prireren.xml.factories.ResourceCacheManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;
import com.prireren.xmlstudio.ide.actions.resources.DocumentTransformerOperation;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This class implements a browser for displaying a content specified by the
 * transformation stylesheet if the viewer is available on the current platform.
 * This class can be replaced by your custom viewer implementation.
 * <p>
 *
 */

public class BrowserViewer extends Viewer {

	/**
	 * the default XSLT transformer stylesheet
	 */
	public static final String XSLT_TRANSFORMER_ID = "default.xslt.transformer";

	/**
	 * The raw input as set by setInput. Serialization without a stylesheet always reads this
	 * field, not the argument passed in.
	 */
	private Object input;
	private Object errorSource;

 	private Source stylesheet;
 	/**
 	 * Id returned by ResourceCacheManager for the stylesheet. -1 means nothing has been cached
 	 * yet.
 	 */
 	private long stylesheetCacheId;

	private Browser browser;
	private Composite fallbackComposite;
	private ISelection selection;

	/**
	 * the mime type of the XML resource being loaded
	 */
	private String inputDocumentMimeType;

	/**
	 * the supported MIME types
	 */
	private String supportedMimeTypes;

	/**
	 * Creates the instance of the Browser viewer
	 */
	public BrowserViewer() {
		super();
		stylesheetCacheId = -1L; // no value
		// Default list. createPartControl replaces it when the registry has a value for the
		// browser types.
		supportedMimeTypes = "text/xml+html;text/html;text/*";
	}

	/**
	 * Create the part
	 * @param topContainer the parent container
	 */
	public void createPartControl(Composite topContainer) {
		try {
			// The registry lookup is inside the try, so its failure also leads to the fallback
			// composite instead of a browser.
			Object mime = MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:browser:types", "text/*");
			supportedMimeTypes = (mime == null) ? supportedMimeTypes: (String)mime;
			// SWT throws SWTError when no native browser is available. The fallback composite
			// keeps getControl returning a widget.
			browser = new Browser(topContainer, SWT.NONE);
		} catch (SWTError e) {
			browser = null;
			fallbackComposite = new Composite(topContainer, SWT.NONE); // temporary widget
		} catch (Exception e) {
			browser = null;
			fallbackComposite = new Composite(topContainer, SWT.NONE); // temporary widget
		}
	}

	/**
	 * The control associated with this viewer.
	 * Returns top container control of this viewer
	 * @return The control associated with this viewer
	 */
	public Control getControl() {
		// Returns the fallback composite when the browser is absent or disposed. It is null if
		// createPartControl never ran.
		return isCreated() ? (Control)browser : (Control)fallbackComposite;
	}

	/**
	 * Returns the data that serves as the input
	 * @return the data as the input
	 */
	public Object getInput() {
		return input;
	}

	/**
	 * Returns the selected object
	 * @return the content is selected
	 */
	public ISelection getSelection() {
		return selection;
	}

	/**
	 * This method can be used to create the custom content from the input data
	 * if necessary.
	 * @param inputData the source data to be displayed in the browser.
	 * @return the data to be displayed
	 */
	public Object createBrowserContent(Object inputData) {
		return transformContent(inputData);
	}

	/**
	 * Updates the cached stylesheet and reloads the browser with the content
	 * created from the current input.
	 */
	public void refresh() {
		// Without a live browser widget nothing is rendered. Input set before the part is created
		// shows only on a later refresh.
		if (!isCreated()) return;

		// Stores the updated cache id before transforming, so the next refresh compares against
		// it.
		stylesheetCacheId = ResourceCacheManager.getDefault().updateDOMSource(stylesheet, stylesheetCacheId);
		Object o = createBrowserContent(getInput()); // convert to browser content
		// A String is rendered as markup and a URL is navigated to. Anything else, including a
		// null error source, shows the registry template URL or the fixed hint text.
		if (o instanceof String)
			browser.setText((String) o);
		else if (o instanceof URL)
			browser.setUrl(((URL) o).toString());
		else {
			try {
				Object mime = MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:browser:template:default", "*/*");
				if (mime != null)
					browser.setUrl((String)mime);
				else
					browser.setText("<html><body>Drag the stylesheet to the toolbar to perform XSL transformation.</body></html>");
			} catch(Exception e) {
				EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), e);
			}
		}
	}

	/**
	 * Creates the browser content: transforms the source with the stylesheet
	 * when both are available, otherwise serializes the viewer input.
	 * Returns the error source if this fails.
	 * @param o the content from observer
	 */
	protected Object transformContent(Object o) {
		Source xsltSource = getStylesheet();
		try {
			// Without a stylesheet or a Source argument, the stored input is serialized.
			// Exceptions from serializeInput are caught below as well.
			if (!(xsltSource instanceof Source) || !(o instanceof Source)) {
				return serializeInput(input, supportedMimeTypes);
			}

			// Create the in-memory result for rendering with HTML
			StreamResult result = JAXPXSLTProcessorProvider
					.createInMemoryStreamTransformerResult(20000);
			MimeLibraryBundleDescriptor transformerDescriptor = MimeTypeRegistry
					.getDefault()
					.getLibraryBundleDescriptor(
							MimeLibraryBundleDescriptor.LIBRARY_JAXP_XSLT,
							XSLT_TRANSFORMER_ID, null, null);
			this.transform(transformerDescriptor, xsltSource, (Source) o, result);
			return JAXPXSLTProcessorProvider.convertToString(result);
		} catch (Exception e) {
		}

		// Reached only after an exception. The result is whatever setErrorSource stored, possibly
		// null.
		return errorSource;
	}

	/**
	 * Implements the XSL transformation process using the given stylesheet with
	 * the XML source. The problems of the operation are dumped after it ran.
	 * The subclass can overwrite this method.
	 * @param desc the descriptor of the transformer factory, or null
	 * @param xslSource the stylesheet as the source data
	 * @param xmlSource the source data itself
	 * @param result where to make the result.
	 * @throws Exception if the shared object of the descriptor is not a transformer factory
	 */
	protected void transform(
			MimeLibraryBundleDescriptor desc,
			Source xslSource,
			Source xmlSource,
			Result result) throws Exception {
		// A null descriptor or a null shared object passes a null factory to the operation.
		Object transformerFactory = desc != null ? desc.getSharedObject(): null;
		if (transformerFactory != null && !(transformerFactory instanceof TransformerFactory))
			throw new Exception("Invlaid Transformer Factory Class: " + transformerFactory.getClass());

		DocumentTransformerOperation operation = new DocumentTransformerOperation(
				(TransformerFactory) transformerFactory,
				xmlSource, xslSource, result, false);
		// Runs with this viewer's control as the UI parent. Problems are dumped afterwards instead
		// of being thrown here.
		AbstractBulkResourceOperation.executeVisualOperationSafe(
				getControl(), operation, false);
		operation.dumpOperationProblems();
	}

	/**
	 * Sets the viewer input
	 */
	public void setInput(Object input) {
		this.input = input;
		if (input instanceof DOMSource)
            setInputDocumentMimeType(NodeLocationUtils.getDocumentMimeType(((DOMSource)input).getNode()));
        else
            setInputDocumentMimeType("text/*");
		// Every new input triggers a full re-render.
		refresh();
	}

	/**
	 * Selects the elements
	 * @param selection the selection to be done
	 * @param reveal to do the selection
	 */
	public void setSelection(ISelection selection, boolean reveal) {
		this.selection = selection;
	}

	/**
	 * Sets the XSL stylesheet
	 * @param xslSource the stylesheet that will implement the transformation
	 * of the source data.
	 */
	public void setXMLStylesheet(Source xslSource) {
		this.stylesheet = xslSource;
		// -1 is passed as "no previous cache id" for the new stylesheet.
		stylesheetCacheId = ResourceCacheManager.getDefault()
				.checkObsoleteResource(xslSource, -1L, 0L);
	}

	/**
	 * Sets the browser error source
	 * @param inputSource the source to display on error
	 */
	public void setErrorSource(Object inputSource) {
		this.errorSource = inputSource;
	}

	/**
	 * Returns the XSL stylesheet
	 * @return the xsl source for the current style
	 */
	public Source getStylesheet() {
		return stylesheet;
	}

	/**
	 * Converts the input to the string or URL for displaying in the browser widget.
	 * @param x the input to convert
	 * @param mimeType the MIME types the browser supports directly
	 * @return the string or URL to display
	 */
	protected Object serializeInput(Object x, String mimeType) {
		// Strings and URLs pass through unchanged. refresh decides between markup and navigation.
		if (x instanceof String)
			return x;
		else if (x instanceof URL) {
			return x;
		} else if (x instanceof InputSource) {
			InputSource inputSource = (InputSource) x;
			// Only character streams are read. Byte streams and sources with just a system id are
			// rejected.
			if (inputSource.getCharacterStream() == null)
				throw new IllegalArgumentException(IDEErrorMessages.getErrorMessage(64));
			try {
				return DataLoader.readToString(inputSource.getCharacterStream());
			} catch (IOException e) {
				Debug.printLog(e);
				throw new IllegalArgumentException(e.getMessage());
			}
		} else if (x instanceof DOMSource) {
			Node node = ((DOMSource) x).getNode();
			String docMime = NodeLocationUtils.getDocumentMimeType(node);
			try {
                // A node whose MIME type is in the supported list is serialized as is. Otherwise a
                // transformer registered for the stored input type and the node's type is looked
                // up.
                if (MimeTypeRegistry.getDefault().isSupportedMime(mimeType, docMime, false))
				    return DOMSerializerManager.getDefault().serializeNodeToString(node);
                // transfers to different format
                String inputDocMime = getInputDocumentMimeType();
                // A null stored type falls back to "text/xml".
                inputDocMime = (inputDocMime == null) ? "text/xml": inputDocMime;
                MimeLibraryBundleDescriptor desc = MimeTypeRegistry.getDefault().getLibraryBundleDescriptor(
                        MimeLibraryBundleDescriptor.LIBRARY_JAXP_TRANSFORMER,
                        null,
                        inputDocMime,
                        docMime
                        );
                if (desc != null) {
                    StreamResult result = JAXPXSLTProcessorProvider.createInMemoryStreamTransformerResult(20000);
				    // With a null stylesheet, only the descriptor's transformer factory shapes the
				    // output.
				    transform(desc, null, (DOMSource) x, result);
				    return JAXPXSLTProcessorProvider.convertToString(result);
                }
			} catch (Exception e) {
                // Any failure, including the transform, surfaces as this exception. The original
                // cause is not attached.
                throw new RuntimeException("Could not serialize this document.");
            }
            // Reached when no converting transformer is registered.
            throw new IllegalArgumentException("The output document format does not support with this browser");
		}
		// Null and any other input type end here.
		throw new IllegalArgumentException(IDEErrorMessages.getErrorMessage(63));
	}

	/**
	 * Verifies if the class was created successfully
	 * @return true if the platform supports the browser viewer
	 */
	public boolean isCreated() {
		// A disposed browser counts as not created, so refresh and getControl treat it like a
		// missing one.
		return browser != null && !browser.isDisposed();
	}

	/**
	 * Tests if this browser supports the MIME type
	 * @param mimeType the MIME type
	 * @return true if the browser was created
	 */
	public boolean isSupportedMimeType(String mimeType) {
		return isCreated();
	}

    /**
     * Returns the MIME type of the input document
     * @return the input MIME type
     */
    public String getInputDocumentMimeType() {
        return inputDocumentMimeType;
    }

    /**
     * Sets the MIME type of the input document. This MIME type is
     * used to transform the document before serializing it to the
     * browser component.
     * @param docMimeType the document MIME type, e.g. "text/xml"
     */
    public void setInputDocumentMimeType(String docMimeType) {
        inputDocumentMimeType = docMimeType;
    }

}
