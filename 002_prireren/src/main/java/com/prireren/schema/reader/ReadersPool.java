package com.prireren.schema.reader;

import com.prireren.schema.net.URILocation;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 *
 * Class to register and return file readers during
 * the parsing.
 *
 */
public class ReadersPool implements EntityResolver {

	/**
	 * System id given to a proxied input whose location yields no absolute URI, so that every
	 * proxy reader still has a non-null key in the pool.
	 */
	public static final String EMPTY_SYSTEM_ID = "http://empty.schema.example/";
	protected String lastSystemId = null;
	protected int lastLineNumber = -1;
	protected int lastColumnNumber = -1;
	/** key - SystemID, value - proxy reader */
    protected HashMap readersByUrl = new HashMap();
    protected ISchemaResolver schemaResolver = null;

    public void setScemaResolver(ISchemaResolver resolver)
    {
        schemaResolver = resolver;
    }
	/**
	 *
	 * Return a proxy reader, wrapping the reader from the <code>systemId</code> location.
	 * The reader is registered inside the pool.
	 *
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// Called by the parser for each external entity. The entity is read through a registered
		// proxy reader, so the position lookups in markTag also work inside it.
		InputSource in = new InputSource();
		in.setPublicId(publicId);
		in.setSystemId(systemId);

		try {
			return getProxyInputSource(in,systemId);
		}
		catch(com.prireren.schema.exception.IOException e) {
			// The library exception is converted because EntityResolver may only throw
			// SAXException or java.io.IOException. Only the message is carried over.
			IOException e2 = new IOException(e.getMessage());
			throw e2;
		}
	}

    /**
	 *
	 * Register a proxy reader inside the pool.<br>
	 * For example, it can be that schema components read
	 * from system identified by the <code>systemId</code> near
	 * to the proxy reader by position.
	 *
	 */
	public void registerReader(ProxyReader mainReader, String systemId) {
		try {
            // Normalised through URL so that registration and resolveReader build the same key for
            // the same address. A string that is not a valid URL is used as given. Registering
            // under an existing key replaces the earlier reader.
            systemId = new URL(systemId).toExternalForm();
        }
        catch(MalformedURLException ex)
        {            
        }
        readersByUrl.put(systemId, mainReader);
	}

	/**
	 *
	 * @param systemId system identifier of the schema file.
	 */
	public ProxyReader resolveReader(String systemId) {
        
        if (systemId == null)
        {
          return null;
        }
        else
        {        
	      try {
              systemId = new URL(systemId).toExternalForm();
          }
          catch(MalformedURLException ex)
          {
          }
		  return((ProxyReader)readersByUrl.get(systemId));
        }
	}

	/**
	 * Return a proxy reader, wrapping the <code>in</code> one.
	 * Register the new proxy reader inside the pool.
	 */
	public InputSource getProxyInputSource(InputSource in, String baseSystemId) throws com.prireren.schema.exception.IOException {
        
		URILocation location = null;
		// A stream the caller already opened is preferred, a character stream over a byte stream.
		// Only when neither is set is the system id opened.
		if (in.getCharacterStream() != null) {
			location = new URILocation(in.getCharacterStream(),in.getSystemId());
		}
		else if (in.getByteStream() != null) {
			location = new URILocation(in.getByteStream(),in.getSystemId());
		}
		else {
			location = new URILocation(in.getSystemId());
		}
		Reader reader = null;
		try {
            // The configured resolver gets the first chance. A null result falls back to the
            // location's own reader.
            if (schemaResolver != null)
            {
              reader = schemaResolver.resolve(in, baseSystemId);
            }
			if (reader == null)
            {
              reader = location.getReader();
            }            
		}
		catch(IOException e) {
			throw new com.prireren.schema.exception.IOException(e.getMessage());
		}
		// All reading goes through the proxy, which keeps the text so that line and column
		// positions can later be turned into offsets.
		ProxyReader mainReader = new ProxyReader(reader);
		InputSource resultInput = new InputSource();
		resultInput.setSystemId(location.getAbsoluteURI());
		resultInput.setPublicId(in.getPublicId());
		resultInput.setCharacterStream(mainReader);
		if (resultInput.getSystemId() == null)
        {
          resultInput.setSystemId(EMPTY_SYSTEM_ID);
        }
        registerReader(mainReader,resultInput.getSystemId());
        return resultInput;
	}

	/**
	 *
	 * Normally it's to be called from where the {@link org.xml.sax.ContentHandler} exists,
	 * for example at processingInstruction(...), comment(...).
	 *
	 */
	public void registerLastPosition(Locator l) { 
		// Copies the locator's values at call time. Later parser progress does not change them.
		lastLineNumber = l.getLineNumber();
		lastColumnNumber = l.getColumnNumber();
		lastSystemId = l.getSystemId();
	}

	public String getLastSystemID() {
		return(lastSystemId);
	}

	public int getLastLineNumber() {
		return(lastLineNumber);
	}

	public int getLastColumnNumber() {
		return(lastColumnNumber);
	}
}
