/*
 * Runs a relay for HTTP/SOAP traffic inside a workbench view and shows each exchange in two
 * read-only panes. A ServerThread accepts connections on the listen port and hands each socket to
 * a new RequestRouter thread. The router reads the request, rewrites its Host header, forwards it
 * to the target host and port from the view's settings, reads the reply and writes it back to the
 * client. Both messages go through IRouterListener callbacks into the pendingUpdates queue. A
 * Runnable posted to the display thread drains that queue and inserts each message at the top of
 * its pane. Accepting new settings restarts the server.
 */
package com.prireren.xmlstudio.ws.ui;

import com.prireren.xmlstudio.swtutils.Splitter;
import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.ui.wizards.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class SoapMonitorView extends ViewPart
{
	
	/**
	 * The current accept thread. startServer replaces it and stopServer sets it to null.
	 */
	ServerThread serverThread;
	
	/**
	 * Holds the listen port and target address. Router threads read targetHost and targetPort from
	 * it while forwarding, and the whole object is replaced when the settings dialog returns OK.
	 */
	SoapMonitorSettingsDialog.Data settings = new SoapMonitorSettingsDialog.Data();
	Splitter splitter;
	StyledText requestText;
	StyledText responseText;
	Action rawXmlAction;
	Action settingsAction;
	Action clearAction;

	/**
	 * The listener is stopped first, so no new connection is accepted while the panes and the
	 * splitter are being disposed.
	 */
	public void dispose() {
		stopServer();
		requestText.dispose();
		responseText.dispose();
		splitter.dispose();
		super.dispose();
	}
	
	public void createPartControl(Composite parent)
	{
		splitter = new Splitter(parent, SWT.BORDER);
		splitter.setOrientation(SWT.HORIZONTAL);
		// The request pane is created first and the response pane second, with equal weights.
		requestText = createTextWidget(splitter);
		responseText = createTextWidget(splitter);
		splitter.setWeights(new int[]{2, 2});
		
		// The actions must exist before createMenu and createToolbar add them. The server starts
		// after the panes exist because startServer writes its status text into both of them.
		this.createActions();
		this.createMenu();
		this.createToolbar();
		
		startServer();		
		
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,  "com.prireren.xstudio.help.pdf.monitorview_common");
    
	}
	
	public void setFocus() {
	}
	
	private static final String msg(String key) {
		return Messages.getString(key);
	}
	
	protected StyledText createTextWidget(Composite parent) {
		
		// The pane's text is blue. renderTask later colours each heading red.
		StyledText requestText = new StyledText(parent, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);
		requestText.setForeground(this.getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		return requestText;
	}
	
	protected void startServer() {
		
		// Terminating the old thread closes its server socket, so a restart can bind the same port
		// again.
		stopServer();
		// A zero listen port means no settings have been chosen yet. It then becomes 8181, and the
		// target comes from the default "host" and "port" values of the plugin preference store.
		// If the store is null, the port stays 0.
		if (settings.listenPort==0){
			IPreferenceStore store = AxisPlugin.getDefault().getPreferenceStore();
			if (store!=null){
				settings.listenPort=8181;
				settings.targetHost = store.getDefaultString("host");
				settings.targetPort = store.getDefaultInt("port");
			}
		}
		requestText.setText(" Listening on port - "+settings.listenPort);
		responseText.setText(" Target SOAP server address - "+settings.targetHost+":"+settings.targetPort);
		serverThread = new ServerThread(this, settings.listenPort); 
		// Each accepted socket gets its own RequestRouter. Its callbacks run on that router thread
		// and pass the messages to appendMessage.
		serverThread.addListener(new ISocketListener() {
			
			public void accepted(Socket sock) {
				RequestRouter router = new RequestRouter(SoapMonitorView.this, sock);
				router.addListener(new IRouterListener(){

					public void onRequest(StringBuffer buffer) {
						appendMessage(requestText, buffer, "Request");
					}

					public void onResponse(StringBuffer buffer) {
						appendMessage(responseText, buffer, "Response");
						
					}});
				router.start();
				
			}
		});
	}

	protected void stopServer() {
		if (serverThread!=null)
			serverThread.terminate();
		serverThread = null;
	}

	/**
	 * A queue of UpdateUITask objects filled by router threads and drained on the display thread.
	 * Every access locks the list itself.
	 */
	ArrayList pendingUpdates = new ArrayList();
	
	/**
	 * Runs on a router thread. One posted Runnable drains every queued task, so a later Runnable
	 * may find the queue empty and return at once. Tasks whose pane is disposed are dropped.
	 */
	void appendMessage(StyledText text, StringBuffer content, String label) {
		synchronized (pendingUpdates) {
			pendingUpdates.add(new UpdateUITask(text, content, label));
		}
		final Display display = this.getViewSite().getShell().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				
				public void run() {
					// Each task is removed under the lock but rendered outside it, so router
					// threads are not blocked while a widget updates.
					while (true) {
						UpdateUITask task;
						synchronized (pendingUpdates) {
							if (pendingUpdates.isEmpty())
								break;
							task = (UpdateUITask) pendingUpdates.remove(0);
						}
						if (!task.text.isDisposed())
							renderTask(task);
						task = null;
					}
				}
			});
		}
	}

	
	class UpdateUITask {
		public UpdateUITask(StyledText text, StringBuffer content, Object label) {
			this.text = text;
			this.content = content;
			this.label = label;
		}
		private StyledText text;
		private StringBuffer content;
		Object label;
	}
	
	/**
	 * When true, renderTask drops everything before the first "<soapenv:". rawXmlAction toggles
	 * it, and the change affects only messages rendered afterwards.
	 */
	boolean showRawXml = true;
	
	/**
	 * StyledText.insert places text at the caret without moving it, so with the caret at the start
	 * the four pieces are inserted in reverse. The pane then reads the heading, a line break, the
	 * body and a blank line, above older messages.
	 */
	void renderTask(UpdateUITask task) {
		DateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
		String delimiter = "\n";
		StyledText text = task.text;
		
		String startMark = "<soapenv:";
		int index = -1;
		if (showRawXml) {
			// For content made of HTTP headers followed by "<soapenv:Envelope ...", index points
			// at the envelope and the headers are skipped. At -1 (marker absent, or showRawXml
			// false) the whole content is shown.
			index = task.content.toString().indexOf(startMark);
		}
		delimiter = "\n\n";
		text.insert(delimiter);
		String txt2 = (index==-1) ? task.content.toString() : task.content.substring(index);
		text.insert(txt2);
		text.insert("\n");
		
		String str = task.label + " at "+format.format(new Date());
		text.insert(str);
		int length = str.length();
		
		StyleRange styleRange = new StyleRange(text.getOffsetAtLine(0), length, text.getDisplay().getSystemColor(SWT.COLOR_RED), text.getBackground());
		text.setStyleRange(styleRange);
	}

	private void unusedHelper(String str) {
	}

	/**
	 * The dialog is seeded with the current settings. Only OK replaces them and restarts the
	 * server on the new port.
	 */
	final void showSettingsDialog() {
		
		SoapMonitorSettingsDialog diag = new SoapMonitorSettingsDialog(this.getSite().getShell());
		diag.setDialogData(settings);
		if (diag.open()==Dialog.OK) {
			settings = diag.getDialogData();
			startServer();
		}
	}
	protected void createActions() {
		rawXmlAction = new Action(msg("ShowRawXMLAction.label")) { //$NON-NLS-1$
			public void run() {
				showRawXml = !showRawXml;
				rawXmlAction.setChecked(showRawXml);
			}
		};
		rawXmlAction.setChecked(showRawXml);
		rawXmlAction.setToolTipText(msg("ShowRawXMLAction.tooltip")); //$NON-NLS-1$
		rawXmlAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		
		settingsAction = new Action(msg("MonitorSettingsAction.label")) { //$NON-NLS-1$
			public void run() {
				// Clears the checked state so the settings action never appears toggled.
				settingsAction.setChecked(false);
				showSettingsDialog();
			}
		};
		settingsAction.setChecked(false);
		settingsAction.setToolTipText(msg("MonitorSettingsAction.tooltip")); //$NON-NLS-1$
		settingsAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEF_VIEW));
		
		clearAction = new Action(msg("ClearAllAction.label")) { //$NON-NLS-1$
			public void run() {
				requestText.setText(""); //$NON-NLS-1$
				responseText.setText(""); //$NON-NLS-1$
			}
		};
		clearAction.setToolTipText(msg("ClearAllAction.tooltip")); //$NON-NLS-1$
		clearAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK));
	}
	
	protected void createMenu() {
		IMenuManager mm = this.getViewSite().getActionBars().getMenuManager();
		// The menu is emptied each time it opens and refilled by the listener. The direct fillMenu
		// call gives it its first contents.
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
				fillMenu(manager);
			}});
		fillMenu(mm);
	}
	
	private void fillMenu(IMenuManager mm) {
		mm.add(rawXmlAction);
		mm.add(settingsAction);
		mm.add(clearAction);
	}
	
	protected void createToolbar() {
		this.getViewSite().getActionBars().getToolBarManager().add(clearAction);
	}
	
	/**
	 * The constructor starts the thread itself, so callers get a running accept loop.
	 */
	static class ServerThread extends Thread
	{
		private final SoapMonitorView view;
		int port;
		boolean stopped;
		ServerSocket serverSocket;
		ArrayList listeners;
		
		/**
		 * Closing the socket makes a blocked accept throw, which ends run through its IOException
		 * handler.
		 */
		public void terminate() {
			stopped =true;
			try { Thread.sleep(300); } catch (InterruptedException ignore) { }
			if (serverSocket!=null) {
				try { serverSocket.close(); } catch (IOException ignore) { }
			}
			this.interrupt();
		}
		
		public ServerThread(SoapMonitorView view, int portNum) {
			this.view = view;
			stopped = false;
			serverSocket = null;
			listeners = new ArrayList();
			
			port = portNum;
			this.start();
		}
		
		public void addListener(ISocketListener listener) {
			listeners.add(listener);
		}
		
		private void notifyAccepted(Socket sock) {
			for (int i=0; i < listeners.size(); i++) {
				ISocketListener listener = (ISocketListener) listeners.get(i);
				listener.accepted(sock);
			}
		}
		
		/**
		 * Listeners run synchronously on this thread for each accepted socket. Any IOException
		 * ends the loop, including one caused by terminate's close. Only a failure to bind, when
		 * serverSocket is still null, is shown in the view.
		 */
		public void run() {
			
			try {
				serverSocket = new ServerSocket(port);
				while (!stopped) {
					final int aa=200;
					Socket socket=null;
					try {
						socket = serverSocket.accept(); 
						notifyAccepted(socket);
					} catch (InterruptedIOException timeout) {
						System.out.println("InterruptedIOException accept");
					}
					
				}
				System.out.println("close serverSocket");
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
				// The port could not be bound, so nothing listens: the view says so.
				if (serverSocket == null) {
					final String text = " Cannot listen on port - " + port + " (" + e.getMessage() + ")";
					// The message is posted to the display thread because this code runs on the
					// server thread.
					view.getViewSite().getShell().getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (!view.requestText.isDisposed())
								view.requestText.setText(text);
						}
					});
				}
			}
		}
		
		
	}
	
	static interface IHTTPHeaderHandler {
		String OnNewHeader(String header);
	}
	
	static interface ISocketListener {
		void accepted(Socket sock);
	}
	
	static interface IRouterListener {
		void onRequest(StringBuffer sb);
		void onResponse(StringBuffer sb);
	}
	
	/**
	 * Handles exactly one request/response exchange per accepted connection, then closes both
	 * sockets.
	 */
	static class RequestRouter extends Thread {
		
		private final SoapMonitorView view;
		Socket socket;
		/**
		 * Only one listener is kept. A second addListener call replaces the first.
		 */
		IRouterListener listener;
		
		public RequestRouter(SoapMonitorView view, Socket socket) {
			this.view = view;
			this.socket = socket;
		}
		
		/**
		 * "Content-Length: 123" yields 123. The prefix test is case-sensitive, so "content-length:
		 * 123" yields -1, and a non-numeric value throws NumberFormatException.
		 */
		int contentLength(String header) {
			String contentHeader = "Content-Length"; //$NON-NLS-1$
			final String str = header;
			if (!str.startsWith(contentHeader))
				return -1;
			int i = str.lastIndexOf(":"); //$NON-NLS-1$
			return Integer.parseInt(str.substring(i+1).trim());
		}
		
		public void addListener(IRouterListener listener) {
			this.listener = listener;
		}
		
		void fireRequest(StringBuffer sb) {
			if (listener!=null)
				listener.onRequest(sb);
		}

		void fireResponse(StringBuffer sb) {
			if (listener!=null)
				listener.onResponse(sb);
		}
		
		/**
		 * Header lines are appended with CRLF, after headerHandler may rewrite them, until a blank
		 * line or end of stream. The body is read afterwards.
		 */
		void readMessage(BufferedReader listenerReader, StringBuffer sb, IHTTPHeaderHandler headerHandler) throws IOException 
		{
			sb.setLength(0);
			char[] buf = null;
			String s = null;
			String firstLine = null;
			int bodyLength = -1;
			while ( (s = listenerReader.readLine()) != null) {
				if (headerHandler != null) {
					s = headerHandler.OnNewHeader(s);
				}
				sb.append(s+"\r\n"); //$NON-NLS-1$
				if (firstLine == null)
					firstLine = s;
				
				int length = contentLength(s);
				// -1 already means "no header", so "Content-Length: -1" is ignored, while "-5" is
				// rejected.
				if (length!=-1) { 
					if (length < 0)
						throw new IOException("Invalid Content-Length: " + length); //$NON-NLS-1$
					bodyLength = length;
				}
				// The blank line ends the headers.
				if (s.length() == 0)
					break;
			}
			if (bodyLength!=-1) {
				// The body is read in chunks of at most 512 chars until bodyLength bytes have arrived,
				// counted as the reader's UTF-8 encodes each char.
				long remaining = bodyLength;
				buf = new char[(int) Math.min(remaining, 512)];
				do {
					// Example: remaining is 3 and the next char is U+00E9. It counts 2, leaving 1.
					// Each surrogate counts 2, so a pair counts 4.
					int n = listenerReader.read(buf, 0, (int) Math.min(remaining, buf.length));
					if (n == -1)
						break;
					sb.append(buf, 0, n);
					for (int i = 0; i < n; i++)
						remaining -= (buf[i] < 0x80) ? 1 : (buf[i] < 0x800 || Character.isSurrogate(buf[i])) ? 2 : 3;
				} while (remaining > 0);
				return;
			}
			// Without a Content-Length header, a request has no body and a response is read
			// until the peer closes the stream.
			if (firstLine == null || !firstLine.startsWith("HTTP/")) //$NON-NLS-1$
				return;

			// Response with no length: reads until the peer closes the stream.
			buf = new char[512];
			
			int total = 0;
			total = listenerReader.read(buf, 0, buf.length);
			while (total !=-1) {
				sb.append(buf, 0, total);
				total = listenerReader.read(buf, 0, buf.length);
			}
			
		}
		
		/**
		 * The flush is needed because PrintWriter's autoflush applies only to println.
		 */
		void writeMessage(PrintWriter writer, StringBuffer sb) {
			writer.write(sb.toString());
			writer.flush();
		}
		
		StringBuffer newBuffer(int length) {
			// Capacity 512 is used when length is zero or negative.
			return new StringBuffer((length>0) ? length : (1024/2));
		}
		
		class TargetHostHeaderHandler implements IHTTPHeaderHandler {

			private String hostHeader(String host, int port) {
				StringBuffer hostHeader = new StringBuffer();
				hostHeader.append("Host").append(":").append(host).append(":").append(port); //$NON-NLS-1$ //$NON-NLS-2$
				return hostHeader.toString();
			}

			/**
			 * Any header line starting with "Host" becomes "Host:" + targetHost + ":" +
			 * targetPort, with no space after the colon.
			 */
			public String OnNewHeader(String header) {
				String host = "Host"; //$NON-NLS-1$
				if (header.startsWith(host))
					return hostHeader(view.settings.targetHost, view.settings.targetPort);
				else
					return header;
			}
			
		}
		
		/**
		 * Order: read the request, report it, connect to the target, forward, read the response,
		 * report it, write it back. On an IOException the finally block closes whichever sockets
		 * are still open. socket is nulled after its normal close so it is not closed again.
		 */
		public void run() 
		{
			Socket axisServerSocket = null;
			try {
				BufferedReader listenerReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				StringBuffer requestBuffer = this.newBuffer(0);
				this.readMessage(listenerReader, requestBuffer, new TargetHostHeaderHandler());
				fireRequest(requestBuffer);

		        //Send to axis server  and wait for response
				axisServerSocket = new Socket(view.settings.targetHost, view.settings.targetPort);
				axisServerSocket.setKeepAlive(true);
				PrintWriter axisServerWriter = new PrintWriter(axisServerSocket.getOutputStream(), true);
				BufferedReader axisServerReader = new BufferedReader(new InputStreamReader(axisServerSocket.getInputStream()));
				this.writeMessage(axisServerWriter, requestBuffer);
				StringBuffer responseBuffer = this.newBuffer(0);
				this.readMessage(axisServerReader, responseBuffer, null);
				fireResponse(responseBuffer);
				// Closing these streams also closes the target socket.
				axisServerWriter.close();
				axisServerReader.close();

				//response to the listener
				PrintWriter listenerWriter = new PrintWriter(socket.getOutputStream(), true);
				this.writeMessage(listenerWriter, responseBuffer);

				listenerWriter.close();
				listenerReader.close();
				socket.close();
				socket = null;
			}catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (axisServerSocket != null)
					try { axisServerSocket.close(); } catch (IOException ignore) { }
				if (socket != null)
					try { socket.close(); } catch (IOException ignore) { }
			}
		}
	}
	
}
