package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.io.XmlStreamReader;
import com.prireren.core.utils.log.Debug;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.xml.sax.InputSource;

public class URIEditorInput implements IStorageEditorInput, IStorage {

	private String url;
	private long timestamp;
	private InternalOutputStream outputStream;
	private String contentType = null;
	private String name = null;
	private InputStream contents;
	
	/**
	 * Create a URIEditorInput and fetch the timestamp of the given URL.
	 * 
	 * @param url the full URL to fetch.
	 * 
	 * @return the created URIEditorInput
	 */
	public static URIEditorInput create(String url, boolean openOnly) {
		// openOnly is not stored. This overload always fetches the timestamp, which opens a
		// connection.
		return new URIEditorInput(url, openOnly);
	}

	/**
	 * Create a URIEditorInput for the URI of the given workspace resource.
	 * 
	 * @param file the resource whose URI is used.
	 * 
	 * @return the created URIEditorInput
	 */
	public static URIEditorInput create(IResource file, boolean openOnly) {
		String url = EclipseResourceUtils.resolveResourceURI(file);
		return new URIEditorInput(url, openOnly);
	}
	
	/**
	 * The timestamp stays 0, so equals() treats any two such inputs for the same URL as equal.
	 */
	public static URIEditorInput create(String url) {
		return new URIEditorInput(url);
	}
	
	/**
	 * Create a simple URIEditorInput without fetching its timestamp.
	 * 
	 * @param url the full URL to fetch.
	 */
	public URIEditorInput(String url) {
		this.url = url;
		this.name=this.extractName(url);
		this.outputStream=new InternalOutputStream(this); 
	}

	/**
	 * Create a URIEditorInput and fetch the timestamp of the given URL.
	 * 
	 * @param url the full URL to fetch.
	 */
	public URIEditorInput(String url, boolean openOnly) {
		this(url);
		this.timestamp = fetchTimestamp(url);
				
	}
	/**
	 * Extract a name from the given URL String. The name is that part
	 * after the final '/'. A null will return an empty string.
	 * 
	 * @param urlString the URL String to search.
	 * @return the extracted name
	 */
	protected String extractName(String urlString) {
		String resultString = "";
		if (null == urlString || urlString.length() == 0){
			return resultString;
		}
		if (urlString.endsWith("/")){
			urlString=urlString.substring(0,urlString.length()-1);
		}
		int index = urlString.lastIndexOf('/');
		if (index <= 0){
			return urlString;
		}
		resultString = urlString.substring(index + 1);
		return resultString;
	}
	
	/**
	 * @return the URLString
	 */
	public String getURL() {
		return url;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		// Reported without contacting the URL.
		return true;
	}

	public Object getAdapter(Class adapter) {
		// Only OutputStream is offered as an adapter. Every other type yields null.
		if (adapter.equals(OutputStream.class)) {
            return outputStream;
        }
		return null;     
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * By default the toolTipText is defined as the Name. It can be overriden
	 * in subclasses.
	 * 
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return name;  
	}
	
	public InputStream getContents() throws CoreException {
		try {
			URL loadURL = new URL(url);
			final URLConnection urlConnection = loadURL.openConnection();
			// The content type is only known after getContents(). Before that, getContentType()
			// returns null.
			contentType = urlConnection.getContentType();
			// HTML is read fully into memory and returned as UTF-8. Its timestamp is not
			// refreshed.
			if (contentType != null
						&& contentType.trim().startsWith("text/html"))
					return getCacheableContent(urlConnection.getInputStream());
			// For other content the timestamp is refreshed and the stream is opened on new
			// connections, so the URL is contacted three times.
			this.timestamp=fetchTimestamp(url);
			return loadURL.openStream();
		} catch (final MalformedURLException e) {
			throw new CoreException(new Status(1,EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),1,e.getMessage(),e));
		} catch (final IOException e) {
			throw new CoreException(new Status(1,EclipseResourceUtils.getPluginID(XmlStudioPlugin.getDefault()),1,e.getMessage(),e));
		}
	}
	
	public String getContentType() {
		return contentType;
	}

	public IFile getFile() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IStorage#getFullPath()
	 */
	public IPath getFullPath() {
		return null;
	}

	/**
	 * @see org.eclipse.ui.IStorageEditorInput#getStorage() 
	 */
	public IStorage getStorage() throws CoreException {
		return this;
	}

	public boolean isReadOnly() {
		return true;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof URIEditorInput))
			return false;
		URIEditorInput op = (URIEditorInput) obj;
		// Equal inputs need the same URL and the same timestamp. Since getContents() refreshes the
		// timestamp, equality between two instances can change over time.
		if (op.getURL() != getURL()) {
			if (op.getURL() == null || !op.getURL().equals(getURL()))
				return false;
		}
		long tsop = getTimestamp();
		return ((op.getTimestamp() == tsop));
	}

	public long getTimestamp() {
		return timestamp;
	}

	public InputSource getInputSource() throws IOException, CoreException {

		final XmlStreamReader reader = new XmlStreamReader(getContents());
		final InputSource inputSource = new InputSource(reader);
		inputSource.setEncoding(reader.getEncoding());
		// The URL is the system ID, so relative references in the document resolve against it.
		inputSource.setSystemId(getURL());
		return inputSource;
	}

	public String toString() {
		return "URL Editor Input: " + getURL() + "  " + getTimestamp() + "   ro="+isReadOnly();
	}
	

	/**
	 * @param url the URL whose last modification time is fetched
	 * @return the last modification time, or 0 if unknown
	 */
	protected long fetchTimestamp(String url) {
		long result = 0;
		try {
			URL systemURL;
			systemURL = new URL(url);

			URLConnection connection = systemURL.openConnection();
			// Caching is turned off so the last-modified value comes from the source rather than a
			// cached response.
			connection.setUseCaches(false);
			result = connection.getLastModified();
			// A result of 0 means the connection reported no date, so the workspace resource's
			// modification stamp is tried instead. An IOException also yields 0.
			if (result == 0) {
				// fall back to the modification stamp of the workspace resource
				IResource res = EclipseResourceUtils.toResource(url);
				if (res != null) {
					result = res.getModificationStamp();
				}
			}
		} catch (IOException e) {
			Debug.printLog(e);
		}
		return result;
	}

	
	/**
	 * Returns true if the given URL is a supported syntax.
	 * @param url
	 * @return
	 */
	public static boolean isSupported(String url) {
		if (url == null)
			return false;
		try {
			// This is a syntax check only. No connection is made, and an unknown protocol counts
			// as unsupported.
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}
	
	/**
	 * Handle the contents for HTML: read the whole content into memory
	 * prior to parsing and return it as a UTF-8 encoded stream.
	 */
	public InputStream getCacheableContent(InputStream sourceStream)
			throws IOException {
		final int BUF_SIZE = 4096;
		final char[] buf = new char[BUF_SIZE];

		final BufferedReader bufReader = new BufferedReader(
				new InputStreamReader(sourceStream));

		int charsRead = -1;
		StringBuffer toFill = new StringBuffer(10000);

		while ((charsRead = bufReader.read(buf)) != -1) {
			toFill.append(buf, 0, charsRead);
		}

		bufReader.close();

		return new ByteArrayInputStream(toFill.toString().getBytes("UTF-8"));
	}

	private static class InternalOutputStream extends ByteArrayOutputStream {
		private final URIEditorInput owner;

		private InternalOutputStream(URIEditorInput owner) {
			super();
			this.owner=owner;
		}
		public void flush() throws IOException {
			// reset() discards the buffered bytes on every flush, whatever the URL scheme.
			if (owner.url.startsWith("file:/")) {
				super.flush();
		    }
			new String(owner.outputStream.toByteArray());		
		    owner.outputStream.reset();
		}
	}

}
