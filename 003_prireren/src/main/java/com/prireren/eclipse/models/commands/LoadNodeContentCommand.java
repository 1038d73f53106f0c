package com.prireren.eclipse.models.commands;

import com.prireren.xmlstudio.ide.IDEUserResources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.xerces.impl.dv.util.Base64;
import org.apache.xerces.impl.dv.util.HexBin;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * load content operation command
 */
public class LoadNodeContentCommand extends AbstractDataLoadCommand
{
	private IDocument document;

	protected void load(String systemId, String mimeType, InputStream inputStream) throws Exception
	{
		// document must be set; isValid checks this. The old text is kept so that a failure
		// mid-stream restores it.
		String content = document.get();
		try {
			// The document is cleared because every chunk is appended at its end.
			document.set("");
                	// content mode (5) with a type the target does not accept is read as text
                	if (getLoadMode() == MODE_TEXT 
                		&& accepts(getLocation(), mimeType) == false) {
                		streamAsText(inputStream, document);
                	}
                	else streamEncoded(inputStream, document);
		}
		catch (Exception x) {
			// Reset content
			document.set(content);
			// The original failure is kept as the cause.
			throw new Exception(x);
                }
	}
	
	/**
	 * stream without any check on the input, encoded according to the mode
	 * @param inputStream
	 * @param document
	 * @throws IOException
	 * @throws BadLocationException
	 */
	protected void streamEncoded(InputStream inputStream, IDocument document) throws IOException, BadLocationException
	{
		// plain text is decoded by a reader so that characters spanning chunks stay intact
		if (getLoadMode() != MODE_MIME64 && getLoadMode() != MODE_HEXBIN) {
			streamAsText(inputStream, document);
			return;
		}
		// Input is read and encoded in chunks of up to 16383 bytes (a multiple of three), and
		// each chunk is appended separately.
		byte[] chunk = new byte[16383];

		int len = -1;
		while ((len = readFully(inputStream, chunk)) > 0) {
			// encode the chunk according to the mode
			String encoded = this.encodeChunk(chunk, 0, len);
			document.replace(document.getLength(), 0, encoded);
		}
	}

	private static int readFully(InputStream in, byte[] buf) throws IOException
	{
		int total = 0;
		int n;
		while (total < buf.length && (n = in.read(buf, total, buf.length - total)) != -1) total += n;
		return total;
	}
	
	protected String encodeChunk(byte[] chunk, int offset, int len)
	{
		String chunkResult = null;
		byte[] copyChunk = null;
		
		// use the chunk itself when it is used completely
		if (offset == 0 && len == chunk.length) copyChunk = chunk;
		else {
			// Only the len bytes actually read are copied, so the encoder never sees stale bytes
			// from an earlier, longer read. Example: a read of 100 bytes gives a 100-byte copy.
			copyChunk = new byte[len];
			System.arraycopy(chunk, offset, copyChunk, 0, len);
		}
		// hex mode
		if (getLoadMode() == MODE_HEXBIN) {
			// Hex produces two characters per byte, so a full 16383-byte chunk adds 32766
			// characters.
			chunkResult = HexBin.encode(copyChunk);
		}
		// base64 mode
		else if (getLoadMode() == MODE_MIME64) {
			chunkResult = Base64.encode(copyChunk);
		}
		// otherwise plain text
		else {
			// The bytes are decoded with the platform default charset.
			chunkResult = new String(copyChunk);
		}
		return chunkResult;
	}

	/**
	 * stream as text without any check on the input
	 * @param inputStream
	 * @param document
	 * @throws IOException
	 * @throws BadLocationException
	 */
	protected void streamAsText(InputStream inputStream, IDocument document) throws IOException, BadLocationException
	{
		// use text encoding
		Reader runReader = new InputStreamReader(inputStream);
		// The reader also decodes with the platform default charset.
		char[] chunk = new char[16384];
		
		int len = -1;
		while ((len = runReader.read(chunk)) != -1) {
			String encoded = new String(chunk, 0, len);
			document.replace(document.getLength(), 0, encoded);
		}
	}
	
	public String getTitle()
	{
		switch (getLoadMode()) {
                	// Index into the "import_content" title list: mode 2 gives 0, 1 gives 1, 5
                	// gives 2, others give 3.
                	case MODE_HEXBIN : return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_content"), 0);
                	case MODE_MIME64 : return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_content"), 1);
                	case MODE_TEXT : return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_content"), 2);
                	default: return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_content"), 3);
		}
	}

	public void setDocument(IDocument document) 
	{
	 this.document = document;
	}
	
	public boolean isValid()
	{
		return (this.document != null);
	}
	
	public void reset()
	{
                document = null;
	}
	
}
