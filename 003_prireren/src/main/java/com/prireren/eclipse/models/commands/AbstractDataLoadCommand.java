/*
 * Opens the URL held in location and streams its content into the subclass's load method,
 * reporting each failure through showError. Before execute, setContext or setLocation must supply
 * the location, and reset clears it so the command can be reused. showError both displays the
 * message and throws CommandRuntimeException, so error paths end the call with that exception
 * rather than by returning. Subclasses read the chosen load mode and can use isBinary to classify
 * a resource from its URL suffix and MIME type.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.MessageManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class AbstractDataLoadCommand extends AbstractModelCommand {


	public static final int MODE_ROW		= 0x0000; // 0
	public static final int MODE_MIME64		= 0x0001; // 1
	public static final int MODE_HEXBIN		= 0x0002; // 2
	public static final int MODE_MIME64_ZIP = 0x0003;  // 3
	public static final int MODE_HEXBIN_ZIP	= 0x0004; // 4
	public static final int MODE_TEXT  		= 0x0005; // 5
	
	public static final int MODE_XML_DOCUMENT = 0x0101; // 257
	public static final int MODE_XML_NODE     = 0x0102; // 258
	

	
	/**
	 * Read by subclasses through getLoadMode; reset leaves it as set.
	 */
	private int loadMode     = AbstractDataLoadCommand.MODE_TEXT;
	/**
	 * Only a positive value enables the size check in execute, so both -1 and 0 leave the size
	 * unbounded.
	 */
	private int maxFileSize = -1; // UNLIMITED FILE SIZE
	private String location;

	public AbstractDataLoadCommand() {
		super();
	}
	
	public void execute() {
		if (getLocation() == null) {
			showError(DOMCommandException.MSG_INVALID_URI);
			return;
		}

		URL url = null;
		URLConnection urlconnection = null;
		try {
			url      = new URL(this.getLocation());
			urlconnection = url.openConnection();
			// getContentLength returns -1 when the length is unknown, so such resources pass the
			// size check even when a limit is set.
			int size      = urlconnection.getContentLength();
			if (maxFileSize > 0 && size > maxFileSize) {
				showError(DOMCommandException.MSG_HUGE_FILESIZE);
				return;
			}
			InputStream stream =  urlconnection.getInputStream();
			String type        = urlconnection.getContentType();
			
			try {
				// If load fails, showError throws from this catch block, and the finally still
				// closes the stream before the outer handler rethrows that exception.
				load(this.location, type, stream);
			} catch (Exception e) {
				showError(DOMCommandException.createErrorMessage(DOMCommandException.MSG_INVALID_URI2, url, e));
			} finally {
				stream.close();
			}
		} catch (CommandRuntimeException e) {
			// thrown by showError, which has shown its message already
			throw e;
		} catch (Exception e) {
			// Covers failures before loading starts, such as a malformed URL or a failed
			// connection; url is still null here when the URL constructor failed.
			showError(DOMCommandException.createErrorMessage(DOMCommandException.MSG_INVALID_URI2, url, e));
		}
	}
	
	protected abstract void load(String location, String type, InputStream stream) throws Exception;
	
	public void setLoadableMode(int mode) {
		this.loadMode = mode;
	}
	
	protected int getLoadMode() {
		return this.loadMode;
	}
	
	protected void setLocation(String uri) {
		this.location = uri;
	}
	
	protected String getLocation() {
		return this.location;
	}
	
	protected boolean accepts(String url, String mime) {
		return true;
	}
	
	/**
	 * A null MIME type means binary before the URL is examined. The suffix check ignores case, so
	 * "Data.XML" served as application/octet-stream counts as text. Otherwise a MIME type
	 * containing text, xml, html or csv, or an empty one, also means text.
	 */
	protected boolean isBinary(String url, String mime) {
		if (mime == null) {
			return true;
		}
		String uri  = url.toLowerCase();
		
		if (uri.endsWith(".java")) {
			return false;
		}
		if (uri.endsWith(".cpp")) {
			return false;
		}
		if (uri.endsWith(".h")) {
			return false;
		}
		if (uri.endsWith(".bat")) {
			return false;
		}
		if (uri.endsWith(".cmd")) {
			return false;
		}
		if (uri.endsWith(".cmd")) {
			return false;
		}
		if (uri.endsWith(".xsd")) {
			return false;
		}
		if (uri.endsWith(".wsdl")) {
			return false;
		}
		if (uri.endsWith(".xml")) {
			return false;
		}
		if (uri.endsWith(".html")) {
			return false;
		}
		if (uri.endsWith(".shtml")) {
			return false;
		}
		if (uri.endsWith(".htm")) {
			return false;
		}
		if (uri.endsWith(".txt")) {
			return false;
		}

		if (mime.indexOf("text") != -1) {
			return false;
		}
		if (mime.indexOf("xml") != -1) {
			return false;
		}
		if (mime.indexOf("html") != -1) {
			return false;
		}
		if (mime.indexOf("csv") != -1) {
			return false;			
		}
		if (mime.length() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * A File is resolved through LocationManager, and the location is cleared if that fails; a
	 * context of any other type, including null, leaves the current location unchanged.
	 */
	public void setContext(Object context) {
				
		if (context instanceof File) {
			try {
				setLocation(LocationManager.getDefault().getLocation(context));
			} catch (Exception e) {
				// ignore this error
				setLocation(null);
			}
		} else if (context instanceof URL) {
			setLocation(((URL) context).toString());
		} else if (context instanceof String) {
			setLocation((String)context);
		}
	}
	
	protected void showError(String msg) {
		MessageManager.getDefault().showErrorMessage(msg);
		throw new CommandRuntimeException(msg);
	}

	
	public void reset() {
		this.location = null;
	}
}
