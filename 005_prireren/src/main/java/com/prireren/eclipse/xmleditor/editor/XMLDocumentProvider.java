/*
 * Supplies documents and annotation models for XML editor inputs, and decides for each input
 * whether a file is an ordinary text document or, when large, a DOM stub document.
 * isTextBasedDocument measures a workspace file once and caches the result per element. getStatus
 * turns a big file into the BIGDOM status, which createDocument and getResourceModelsManager read
 * to choose the stub document and a big-DOM models manager. Each element gets one lazily created
 * ResourceModelsManager that listens to element state, follows moves, receives read-only changes
 * and is torn down with the element info. Saving streams either the text document or the stub's
 * content reader into the workspace file.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.core.utils.io.XmlEncodedPipelinedStream;
import com.prireren.eclipse.models.content.XmlNatureDocumentProvider;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.preferences.PreferenceConstants;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.IDEStatusConstants;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.editors.DOMStubDocument;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;
import com.prireren.xmlstudio.ide.utils.EDocumentReader;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.File;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 * Document provider for our XML files. The XML document provider internally
 * operate with file editor inputs and attaches to available documents
 * additionally a document partitioner of type XML partitioner.
 */
public class XMLDocumentProvider
	extends XmlNatureDocumentProvider
{
	/**
	 * Maps each connected element to its ResourceModelsManager. Entries are created in
	 * getResourceModelsManager, re-keyed in fireElementMoved and removed in disposeElementInfo.
	 */
	private Map resourceModelsManagers;

	private static boolean defaultEnabled = true;

	//large file
	private int bigFileStatus = -1; //-1:unset; 0:normal; 1:large file;
	/**
	 * Caches the measured status (0 normal, 1 large) per element as an Integer, so a file's length
	 * is read only once while it is connected. The entry is dropped on dispose.
	 */
	private Map bigFileStatuses = new HashMap();

	public ResourceModelsManager getResourceModelsManager(Object element)
	{
		// Creates the manager on first request. The big-DOM flag comes from getStatus, so the file
		// size check runs before construction. Registering the manager as a state listener lets
		// later element state events reach it.
		ResourceModelsManager resourceModelsManager =
			(ResourceModelsManager) resourceModelsManagers.get(element);
		if (resourceModelsManager == null)
		{

			boolean bigDom = isBigDomStatus(element);
			resourceModelsManager = new ResourceModelsManager(element, bigDom);
			resourceModelsManager.setReadOnly(element, isReadOnly(element));
			resourceModelsManagers.put(element, resourceModelsManager);
			addElementStateListener(resourceModelsManager);
		}
		return resourceModelsManager;
	}

	public boolean isModifiable(Object element)
	{
		// Before the element's state has been validated, workspace file, location-provider and URI
		// inputs all count as modifiable. Once validated, the superclass decides.
		if (!isStateValidated(element))
		{
			if (element instanceof IFileEditorInput)
				return true;
			if (element instanceof ILocationProvider)
				return true;
			//remotefile
			if (element instanceof URIEditorInput)
				return true;
		}
		return super.isModifiable(element);
	}

	public XMLDocumentProvider()
	{
		super();
		resourceModelsManagers = new HashMap();
	}

	/**
	 * Returns whether the big dom document status.
	 */
	protected boolean isBigDomStatus(Object element)
	{
		// Compares by reference against the same constant that getStatus returns for inputs that
		// isTextBasedDocument rejects.
		return getStatus(element) == IDEStatusConstants.BIGDOM_DOCUMENT_STATUS;
	}

	/* (non-Javadoc)
	 * Sets up an XML document partitioner.
	 */
	protected void setupDocument(Object element, IDocument document)
	{

		// Connects the new partitioner to the document before installing it on that document.
		IDocumentPartitioner partitioner =
			XmlPlugin.getDefault().getXmlTextTools().createDocumentPartitioner();
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
	}

	protected void disposeElementInfo(Object element, AbstractDocumentProvider.ElementInfo info)
	{
		// Markers are released only for workspace files that still exist; a deleted file is
		// skipped.
		if (ObjectHelper.isSafeInstanceOf(
			element,
			IFileEditorInput.class))
		{
			IFile file = ((IFileEditorInput) element).getFile();
			if (file != null && file.exists())
			{
				XmlStudioMarkerUtils.releaseAllMarkers(file);
			}
		}

		if (info.fDocument instanceof com.prireren.xmlstudio.ide.editors.DOMStubDocument)
		{
			((DOMStubDocument) info.fDocument).dispose();
		}
		// Removing the manager from the map first means getResourceModelsManager cannot hand out
		// the instance being torn down. The manager then drops its models, stops listening and is
		// disposed.
		ResourceModelsManager rm =
			(ResourceModelsManager) resourceModelsManagers.remove(element);
		if (rm != null)
		{
			long initialTimeMillis = System.currentTimeMillis();
			rm.removeAll();
			removeElementStateListener(rm);
			rm.dispose();
			long deltaTimeMillis = System.currentTimeMillis() - initialTimeMillis;
		}
		super.disposeElementInfo(element, info);
		// Dropping the cached big-file status makes a reopened element be measured again, for
		// example after the file has grown past the limit.
		bigFileStatuses.remove(element);
		System.gc();
	}

	/**
	 * Saves the document.
	 *
	 * @param monitor the progress monitor
	 * @param element the element
	 * @param document  the document
	 * @param overwrite  a flag as defined by <code>IResource</code>
	 * @exception CoreException in case the underlying resource could not be read/modified
	 */
	private void saveFileDocument(
		IProgressMonitor monitor,
		Object element,
		IDocument document,
		boolean overwrite)
		throws CoreException
	{

		// Only workspace file inputs are written here; any other input goes to the superclass
		// save.
		if (element instanceof IFileEditorInput)
		{
			IFile file = ((IFileEditorInput) element).getFile();

			boolean keepHistory = true;
			Reader reader = null;
			XmlEncodedPipelinedStream stream = null;

			try
			{
				// A stub document is written from its content reader without building a text
				// document, and without keeping local history. Other documents are read through
				// EDocumentReader.
				if (document instanceof DOMStubDocument)
				{
					//just save to file without building Document.
					reader = ((DOMStubDocument) document).getContentReader();
					keepHistory = false;
				}
				else
				{
					reader = new EDocumentReader(document);
				}
				// Wraps the reader in the stream that both setContents and create consume.
				stream =
					new XmlEncodedPipelinedStream(reader);

				if (file.exists())
				{

					FileDocumentProvider.FileInfo info =
						(FileDocumentProvider.FileInfo) getElementInfo(element);
					if (info != null)
					{
						// Without overwrite, checkSynchronizationState rejects the save if the
						// file changed on disk since the stored modification stamp.
						if (!overwrite)
							checkSynchronizationState(info.fModificationStamp, file);
					}

					// Listeners are told a change is starting; if writing fails they get the
					// matching failure event before the exception is rethrown.
					fireElementStateChanging(element);

					try
					{
						file.setContents(stream, overwrite, keepHistory, monitor);
						stream.close();
					} catch (CoreException x)
					{
						EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
						fireElementStateChangeFailed(element);
						throw x;
					} catch (RuntimeException x)
					{
						EclipseResourceUtils.log(XmlPlugin.getDefault(), x);
						fireElementStateChangeFailed(element);
						throw x;
					}

					// The cast holds because createAnnotationModel gives file inputs an
					// XmlDocumentAnnotationModel, which is a ResourceMarkerAnnotationModel.
					// Markers are moved to match the saved text, and the fresh stamp keeps the
					// next synchronization check from reporting a conflict.
					if (info != null)
					{
						((ResourceMarkerAnnotationModel) info.fModel)
							.updateMarkers(info.fDocument);
						info.fModificationStamp = computeModificationStamp(file);
					}
				}
				else
				{
					try
					{
						// Creating a new file reserves 2000 work units: half for creating missing
						// parent folders, half for writing the file. The monitor is completed even
						// if either step fails.
						monitor.beginTask(XmlUIMessages
							.getString("FileDocument.task.saving"), 2000); //$NON-NLS-1$
						ContainerGenerator generator =
							new ContainerGenerator(file.getParent().getFullPath());
						generator.generateContainer(new SubProgressMonitor(monitor, 1000));
						file.create(stream, false, new SubProgressMonitor(monitor, 1000));
						stream.close();
					} finally
					{
						monitor.done();
					}
				}
			} catch (Exception e)
			{
				// Closes the stream if one was built, otherwise the bare reader. Close errors are
				// ignored so that the first failure is the one reported.
				try
				{
					if (stream != null)
						stream.close();
					else if (reader != null)
						reader.close();
				} catch (Exception closeError)
				{
					// The original exception is reported below.
				}
				EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
				// Every failure is logged and wrapped in a new CoreException with ERROR severity.
				// This includes the CoreException and RuntimeException rethrown by the inner
				// handler.
				Status error =
					new Status(IStatus.ERROR, "org.eclipse.ui", 0, e.getMessage(), e);
				throw new CoreException(error);
			}
		}
		else
			super.doSaveDocument(monitor, element, document, overwrite);
	}

	/**
	 * Save file document.
	 */
	protected void doSaveDocument(
		IProgressMonitor monitor,
		Object element,
		IDocument document,
		boolean overwrite)
		throws CoreException
	{
		saveFileDocument(monitor, element, document, overwrite);
	}

	/**
	 * Uses an XML annotation model for file inputs.
	 */
	protected IAnnotationModel createAnnotationModel(Object element)
		throws CoreException
	{
		if (element instanceof IFileEditorInput)
		{
			IFileEditorInput input = (IFileEditorInput) element;
			// File inputs get an annotation model that creates no annotations for XML problem
			// markers; other inputs keep the default model.
			return new XmlDocumentAnnotationModel(input.getFile());
		}
		return super.createAnnotationModel(element);
	}

	/**
	 * Returns whether the element is handled as a text document rather than
	 * as a big file.
	 */
	public boolean isTextBasedDocument(Object element)
	{
		// When the big-file size parameter is -1, every input is reported as not text based, and
		// so every input gets the BIGDOM status.
		if (IDEParameters.BIGFILE_SIZE == -1)
			return false;
		if (element instanceof IFileEditorInput)
		{
			File f = null;
			// The bigFileStatus field is reloaded from the per-element cache, where -1 means not
			// measured yet.
			Integer cachedStatus = (Integer) bigFileStatuses.get(element);
			bigFileStatus = cachedStatus == null ? -1 : cachedStatus.intValue();
			if (bigFileStatus == -1)
			{
				IFileEditorInput fileEditorInput = (IFileEditorInput) element;
				IFile file = fileEditorInput.getFile();
				// A file without a local location cannot be measured. It is treated as normal text
				// and nothing is cached for it.
				if (file.getLocation() == null)
					return true;
				f = file.getLocation().toFile();
				if (f == null)
				{
					return true;
				}
				long bigFileSize = f.length();
				int setFileSize =
					XmlPlugin.getDefault().getPreferenceStore().getInt(
						PreferenceConstants.EDITOR_BIGFILE_SIZE);
				// A file is large when its length exceeds the preference multiplied by
				// EDITOR_BIGFILE_MULTIPLER, or when the preference is 0. With 0, every file, even
				// an empty one, gets status 1.
				bigFileStatus =
					((bigFileSize > (setFileSize * PreferenceConstants.EDITOR_BIGFILE_MULTIPLER))
						|| (setFileSize == 0))
						? 1
						: 0;
				bigFileStatuses.put(element, new Integer(bigFileStatus));
			}
			return bigFileStatus != 1;
		}
		// Inputs that are not workspace files are always text based.
		return true;
	}

	/**
	 * Use DOM Document
	 */
	protected IDocument createDocument(Object element) throws CoreException
	{
		if (element instanceof IEditorInput)
		{
			// Big inputs get an empty DOMStubDocument instead of a loaded text document; all
			// others are created by the superclass.
			IStatus status = getStatus(element);
			if (IDEStatusConstants.BIGDOM_DOCUMENT_STATUS != status)
			{
				return super.createDocument(element);
			}
			else
				return new DOMStubDocument(new Document());
		}
		return super.createDocument(element);
	}

	/**
	 * Returns the status of the given element.
	 *
	 * @param element
	 * @return big file status
	 */
	public IStatus getStatus(Object element)
	{
		// Any input that isTextBasedDocument rejects reports the BIGDOM status instead of the
		// superclass status. That status is what createDocument and isBigDomStatus test.
		if (!isTextBasedDocument(element))
			return IDEStatusConstants.BIGDOM_DOCUMENT_STATUS;
		return super.getStatus(element);
	}

	/**
	 * Fires the <code>elementMoved</code> notification event to all registered
	 * element state listeners.
	 *
	 * @param originalElement  the prior viewer input
	 * @param movedElement  the new viewer input
	 */
	protected void fireElementMoved(Object originalElement, Object movedElement)
	{
		// The manager is re-keyed under the moved element before it and the superclass listeners
		// are notified, so lookups with the new input find the existing manager.
		if (resourceModelsManagers != null)
		{
			Object resourcemanager = resourceModelsManagers.remove(originalElement);
			if (resourcemanager != null)
			{
				resourceModelsManagers.put(movedElement, resourcemanager);
			}
			if (resourcemanager instanceof ResourceModelsManager)
			{
				((ResourceModelsManager) resourcemanager).elementMoved(
					originalElement,
					movedElement);
			}
		}
		super.fireElementMoved(originalElement, movedElement);
	}

	/**
	* Method invalidatesState.
	* @param element
	* @param overwrite
	*/
	protected boolean invalidatesState(Object element, boolean overwrite)
	{
		// getResourceModelsManager creates a manager if none exists yet. The current read-only
		// state is pushed to it, and the superclass result is returned unchanged.
		boolean elementStateChangedNeeded =
			super.invalidatesState(element, overwrite);
		//Set file read-only state to notify ResourceModelsManager, it'll set to all models.
		ResourceModelsManager resourceModelsManager =
			getResourceModelsManager(element);
		if (resourceModelsManager == null)
			return elementStateChangedNeeded;
		boolean isReadOnly = isReadOnly(element);
		resourceModelsManager.setReadOnly(element, isReadOnly);
		return elementStateChangedNeeded;
	}
}
