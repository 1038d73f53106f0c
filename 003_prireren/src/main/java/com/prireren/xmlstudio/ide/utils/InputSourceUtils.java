package com.prireren.xmlstudio.ide.utils;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.io.XmlStreamReader;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.xml.sax.InputSource;

/**
 * This class provides XML InputSourceUtils for XML processing tools. It makes usage of SAX
 * for XML processing
 */
public class InputSourceUtils {

	/**
	 * Maximum number of characters scanned when detecting the encoding.
	 */
	public static final int HEADER_BUFFER_LENGTH = 500;
	
	/**
	 * Retrieves the content type from the given editor input
	 * @param editorInput
	 * @return
	 */
	public static String getEditorContentType(IEditorInput editorInput) {
		// A null input gets the default content type ID. Otherwise the lookup uses the system ID,
		// which may itself be null.
		if (editorInput == null)
			return XmlContentTypeRegistry.getDefaultContentType().getID(); 
		
		String path = toXMLSystemID(editorInput);
		String contentType = XmlContentTypeRegistry.getDefault().findContentType(path);
		return contentType;
	}

	/**
	 * This method creates a URL compartible InputSource from a given system path
	 * @param sysFile
	 * @return
	 */
	public static InputSource createInputSourceFromPath(String sysFile) {
		// Only a system ID is set, with no stream attached, so the parser opens the location
		// itself.
		String encodedURI = LocationManager.getDefault().getURI(sysFile);
        return new InputSource(encodedURI);
	}
	
	/**
	 * This method reads file content from an open IDocument and returns the <CODE>InputSource</CODE>
	 * for processing the XML contents in its original order
	 * @param doc
	 * @return
	 */
	public static InputSource createInputSource(IDocument doc, IEditorInput input) {
		// The reader reads the live document, so unsaved editor contents are parsed. The system ID
		// lets relative references resolve against the file's location.
		InputSource inputSource = new InputSource(new EDocumentReader(doc));
		inputSource.setSystemId(toXMLSystemID(input));
		return inputSource;
	}
	
	/**
	 * Creates an input source from the content of a text editor
	 * @param editor
	 * @return
	 */
	public static InputSource createInputSource(IEditorPart editor, IDocumentProvider provider, boolean encodeURI) {
		if (editor == null || provider == null) 
			return null;
		IDocument document = provider.getDocument(editor.getEditorInput());
		return createInputSource(new EDocumentReader(document), toXMLSystemID(editor.getEditorInput()), encodeURI);
	}
	
	/**
	 * Creates an XML SAX Input source from a text document
	 * @param doc
	 * @return
	 */
	public static InputSource createInputSource(IDocument doc) {
		// No system ID is set, so relative references cannot be resolved against a file location.
		return new InputSource(new EDocumentReader(doc));
	}
	
	/**
	 * This method extracts the URI from the editorInput
	 * Returns null when cannot extract the URL from the editor input
	 * @param object
	 * @return
	 */
	public static String toXMLSystemID(Object object) {
		if (object instanceof URL)
			return object.toString();
		if (object instanceof URIEditorInput)
			return ((URIEditorInput) object).getURL();
		if (object instanceof ILocationProvider) {
			ILocationProvider provider = (ILocationProvider) object;
			// A provider that cannot give a path yields null.
			IPath path = provider.getPath(object);
			if (path == null)
				return null;
			return LocationManager.getDefault().getURI(path.toOSString());
		} else if (object instanceof IResource) {
			//The URL should be already encoded
            return EclipseResourceUtils.resolveResourceURI((IResource) object);
        } else if (object instanceof FileEditorInput) {
            IFile iFile = ((FileEditorInput)object).getFile();
            //The URL should be already encoded
            return EclipseResourceUtils.resolveResourceURI(iFile);
        } else if (object instanceof IURIEditorInput) {
            return ((IURIEditorInput) object).getURI().toString();
        }
        return null;
	}

	/**
	 * Extracts URI from an editor element
	 * @param part
	 * @return
	 */
	public static String toXMLSystemID(IEditorPart part) {
		return part == null ? null : toXMLSystemID(part.getEditorInput());
	}
	
	
	/**
	 * This method attempts to identify the current content of the document by reading its contents
	 * @param doc
	 * @param defaultEncoding
	 * @return
	 */
	public static String getDocumentEncoding(IDocument doc, String defaultEncoding) {
		if (doc == null) 
			return defaultEncoding;
		// Documents shorter than 20 characters get the default encoding without being scanned.
		if (doc.getLength() < 20) { // 20 characters required for processing.
			return defaultEncoding;
		}
		
		// only the header is read to find the encoding
		int contentLength = HEADER_BUFFER_LENGTH;
		// Example: a 3000-character document has its first 500 characters scanned; a 120-character
		// one has all 120 scanned.
		if (doc.getLength() < HEADER_BUFFER_LENGTH)
			contentLength = doc.getLength();
		try {
			String headerContents = doc.get(0, contentLength);
			XmlStreamReader xmlStreamReader = new XmlStreamReader(StringUtils.createInputStream(headerContents));
			return xmlStreamReader.getEncoding();
		} catch (BadLocationException e) {
			return defaultEncoding;
		} catch (IOException e) {
			return defaultEncoding;
		}
	}
	
	
	/**
	 * Return true if the editor input has a resource base like IFileEditorInput
	 * @param editor
	 * @return
	 */
	public static boolean hasResourceBasedEditorInput(IEditorPart editor) {
		// Only IFileEditorInput counts as resource-based.
		return editor != null && (editor.getEditorInput() instanceof IFileEditorInput);
	}
	
	
	/**
	 * Returns the default editor Input for the given URI
	 * @param uri
	 * @param machineCode
	 * @return
	 * @throws IOException
	 */
	public static IEditorInput getCompartibleEditorInput(String uri, String machineCode) throws IOException {
		if (uri == null)
			return null;
		// Order of preference: workspace file, then local file, then URI input. Null is returned
		// if none apply.
		IResource resource = EclipseResourceUtils.toResource(uri);
		if (resource != null) {
			// A workspace match that is not an existing file raises an IOException rather than
			// falling through to the later options.
			if (resource.exists() && resource.getType() == IResource.FILE)
				return new FileEditorInput((IFile)resource);
			else {
				throw new IOException(IDEErrorMessages.getErrorMessage(84));
			}
		}
		
		File file = LocationManager.getDefault().resolveFile(uri);
		if (file != null) {
			if (file.exists() && file.canRead())
				return new FileStoreEditorInput(EFS.getLocalFileSystem().fromLocalFile(file));
			else {
				throw new IOException(IDEErrorMessages.getErrorMessage(84));
			}
		}
		
		if (URIEditorInput.isSupported(uri))
			return URIEditorInput.create(uri);
		
		return null;
	}

	public static InputSource createInputSource(Reader reader, String systemId, boolean encodeURI) {
		InputSource inputSource = new InputSource(reader);
		// A null system ID, or no encoding requested, is set as given. If encoding throws, the
		// system ID is set as given.
		if (systemId == null || !encodeURI) {
			inputSource.setSystemId(systemId);
		} else {
			try {
				inputSource.setSystemId(LocationManager.encodeURI(systemId));
			} catch (Exception e) {
				inputSource.setSystemId(systemId);
			}
		}
		return inputSource;
	}

}
