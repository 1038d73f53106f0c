/*
 * Loads editor documents for Eclipse editors: workspace files go to FileDocumentProvider, while
 * external files that exist on disk are read straight from the file system. The stream overload
 * decodes through XmlStreamReader, optionally wrapped to cut long lines, and drops a leading
 * byte-order mark. It adds text to the document in large flushes rather than building one string.
 * Reading errors are turned into CoreException.
 */
package com.prireren.eclipse.models.content;

import com.prireren.core.utils.io.MaxLineXmlFormattedReader;
import com.prireren.core.utils.io.XmlStreamReader;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.ILocationProvider;

public class XmlNatureDocumentProvider extends FileDocumentProvider
{

	/** The maximum number of character to load at once */
	public final static int MAX_LOADED_CHUNK                                 = 500000;
	
	public static final int HUGE_FILE_STATE_UNKNOWN = -1;
	public static final int HUGE_FILE_STATE_STANDARD = 0;
	public final static int HUGE_FILE_STATE_HUGE =     1;

	/**
	 * ILocationProvider inputs give their own path; URI inputs give a path only when
	 * URIUtil.toFile can map the URI to a local file, and other inputs give null.
	 */
	protected IPath getInputPath(Object input) 
	{
		if (input instanceof ILocationProvider)
			return ((ILocationProvider) input).getPath(input);
		// external files are opened through the workbench's file store input
		if (input instanceof IURIEditorInput) {
			File file = URIUtil.toFile(((IURIEditorInput) input).getURI());
			return file == null ? null : new Path(file.getPath());
		}
		return null;
	}

	protected void appendChunk(char[] buffer, int size, StringBuffer bufferStr)
			throws IOException
	{
		bufferStr.append(buffer,0,size);
	}

	protected boolean setDocumentContent(IDocument document, IEditorInput input, String encoding) throws CoreException
	{
		// Workspace files, inputs without a path and paths that don't exist on disk all take the
		// superclass route; only existing external files are read here.
		if (input instanceof IFileEditorInput) 
			return super.setDocumentContent(document, input, encoding);

		IPath jfp = getInputPath(input);
		if (jfp==null) return super.setDocumentContent(document, input, encoding);
		File f = jfp.toFile();
		if (!f.exists()) return super.setDocumentContent(document, input, encoding);

		FileInputStream fs = null;
		try{
				// The stream is closed in finally, and a failure while closing is also raised as
				// CoreException.
				fs = new FileInputStream(f);
				setDocumentContent(document, fs, encoding);
			}
			catch (IOException x)
			{
				Status status= new Status(IStatus.ERROR, EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()), IStatus.ERROR, x.getMessage(), x);
				throw new CoreException(status);
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						Status status= new Status(IStatus.ERROR, EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()), IStatus.ERROR, e.getMessage(), e);
						throw new CoreException(status);
					}
				}
			}
		return true;
	}


	protected void setDocumentContent(IDocument document, InputStream contentStream, String encoding) throws CoreException
	{	
	
		Reader contentReader = null;
		char[] readBuffer = new char[2048];
		StringBuffer buffer = new StringBuffer(61440);// Initialized with 60 Kb.

		try {
			// A LINE_CUTTER_SIZE below 10 turns line cutting off; otherwise lines are limited to
			// that size by MaxLineXmlFormattedReader.
			if (IDEParameters.LINE_CUTTER_SIZE<10) contentReader = new XmlStreamReader (contentStream);
			else contentReader = new MaxLineXmlFormattedReader(new XmlStreamReader (contentStream),IDEParameters.LINE_CUTTER_SIZE);

			int readNum = contentReader.read(readBuffer);
			// Only the first chunk is checked, and only when it holds more than one character, so
			// a first read that returns just the BOM keeps it.
			boolean checkBOM = true;
			while (readNum > 0) 
			{
				int offset = 0;

				// check for a byte order marker (BOM) at the start of the read chunk
				if (checkBOM == true &&
						readNum > 1 &&
						'\uFEFF' == readBuffer[0]) // 0xFEFF == Unicode BOM
					// (byte order marker): dropping the BOM
					// won't change the text based on varying
					// Unicode encodings
				{
					// cut off the 1-char BOM
					checkBOM = false;
					offset = 1;
				}
				
				buffer.append(readBuffer, offset, readNum-offset);
				checkBOM = false;
												
				// If every read fills the 2048-char buffer, the first flush comes after 245 reads,
				// at 501760 characters, the first multiple above 500000.
				if (buffer.length() > MAX_LOADED_CHUNK) {
					// Inserting at getLength appends after what the document already holds, so
					// chunks keep their file order.
					document.replace(document.getLength(), 0, buffer.toString());
					buffer.setLength(0);
				}
				readNum = contentReader.read(readBuffer);
			}
			// Flushes the remainder, which is an empty string when nothing was read.
			document.replace(document.getLength(), 0, buffer.toString());
			buffer.setLength(0);
		} catch (BadLocationException x) {
			String s = x.getMessage() != null ? x.getMessage() : ""; //$NON-NLS-1$
			Status status = new Status(IStatus.ERROR, PlatformUI.PLUGIN_ID,IStatus.OK, s, x);
			throw new CoreException(status);
		} catch (IOException x) {
			EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), x);
			String s = x.getMessage() != null ? x.getMessage() : ""; //$NON-NLS-1$
			Status status = new Status(IStatus.ERROR, PlatformUI.PLUGIN_ID,IStatus.OK, s, x);
			throw new CoreException(status);
		} finally {
			// Errors while closing the reader are ignored, so they can't hide an earlier
			// exception.
			try {
				if (contentReader != null)
					contentReader.close();
			} catch (IOException ex) {
				//nothing
			}
		}
	}

}
