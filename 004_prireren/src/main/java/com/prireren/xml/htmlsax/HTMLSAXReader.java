package com.prireren.xml.htmlsax;

import com.prireren.core.utils.io.XmlEncodedPipelinedStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ParserDelegator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class HTMLSAXReader is a type of SAXReader that allows to parse a HTML document,
 * using a standard SAX parsing technique.
 * 
 */
public class HTMLSAXReader implements XMLReader {
    public final static String DEFAULT_ENCODING = "UTF-8";

    private HTMLCallbackHandler callbackHandler;

    private ParserDelegator parserDelegator;

    /**
     * Used when neither the connection nor the InputSource names an encoding.
     */
    private String defaultEncoding = HTMLSAXReader.DEFAULT_ENCODING;

    /**
     * The constructor
     */
    public HTMLSAXReader() {
        super();
        this.callbackHandler = new HTMLCallbackHandler();
        this.parserDelegator = new ParserDelegator();
    }

    /**
     * Gets a content handler.
     * 
     * @return The org.xml.sax.ContentHandler object or null
     */
    public ContentHandler getContentHandler() {
        return callbackHandler.getContentHandler();
    }

    /**
     * Gets a DTDHandler. Not supported.
     * 
     * @return Always null
     */
    public org.xml.sax.DTDHandler getDTDHandler() {
        return null;
    }

    /**
     * Gets an EntityResolver. Not supported.
     * 
     * @return Always null
     */
    public EntityResolver getEntityResolver() {
        return null;
    }

    /**
     * Gets an ErrorHandler. Not supported.
     * 
     * @return Always null
     */
    public ErrorHandler getErrorHandler() {
        return null;
    }

    /**
     * Gets a specified feature.
     * 
     * @param feature
     * @return Always false
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     * 
     */
    public boolean getFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException {
        return false;
    }

    /**
     * Gets a specified property.
     * 
     * @param property
     * @return Always null
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     */
    public Object getProperty(String property) throws SAXNotRecognizedException, SAXNotSupportedException {
        return null;
    }

    /**
     * Parses a specified reference.
     * 
     * @param inputSource
     *            The input source
     * @throws IOException
     * @throws SAXException
     */
    public void parse(InputSource inputSource) throws IOException, SAXException {
        // Resolution order: a supplied character stream wins. Next comes a byte stream, decoded
        // with the source encoding or the default. Last, the system ID is opened as a URL.
        InputStreamReader resolvedReader = null;
        String resolvedEncoding = null;
        Reader urlReader = null;

        // resolving InputSource
        if (inputSource.getCharacterStream() == null && inputSource.getByteStream() == null) {
            // Reached only when the source has neither stream, so the system ID must then be a URL
            // string.
            URL url = new URL(inputSource.getSystemId());

            if (inputSource.getSystemId() == null) {
                new IOException("Undefined input source");
            }

            // opening stream
            URLConnection connection = url.openConnection();

            // try to define charset from Content-Type header
            String contentType = connection.getContentType();
            if (contentType == null || !contentType.startsWith("text/")) {
                new IOException("Undefined content type");
            }
            // resolving encoding
            String connectionEncoding = null;
            int charsetPosition = contentType == null ? -1 : contentType.toLowerCase().indexOf(HTMLEncodingHandler.CHARSET_HEADER);
            if (charsetPosition != -1) {
                connectionEncoding = contentType.substring(charsetPosition + HTMLEncodingHandler.CHARSET_HEADER.length()).split(";")[0].replace("\"", "").trim();
                if (connectionEncoding.length() == 0) {
                    connectionEncoding = null;
                }
            }
            // defining the encoding
            resolvedEncoding = connectionEncoding == null ? inputSource.getEncoding() : connectionEncoding;

            // Precedence is the connection value, then the InputSource encoding, then
            // defaultEncoding. With neither of the first two, this yields UTF-8.
            resolvedEncoding = resolvedEncoding == null ? defaultEncoding : resolvedEncoding;

            // creating input stream reader
            InputStream urlStream = connection.getInputStream();
            try {
                resolvedReader = new InputStreamReader(urlStream, resolvedEncoding);
            } catch (IOException e) {
                urlStream.close();
                throw e;
            }
            urlReader = resolvedReader;
        }

        // A byte stream is used only when no character stream was supplied and no URL reader was
        // opened.
        if (resolvedReader == null && inputSource.getCharacterStream() == null && inputSource.getByteStream() != null) {
            // defining the encoding
            String charsetEncoding = inputSource.getEncoding();
            charsetEncoding = charsetEncoding == null ? defaultEncoding : charsetEncoding;
            // creating input stream reader
            resolvedReader = new InputStreamReader(inputSource.getByteStream(), charsetEncoding);
        }

        // resolving character input stream
        Reader charInput = inputSource.getCharacterStream();

        // A supplied character stream overrides anything resolved above.
        if (charInput == null) {
            charInput = resolvedReader;
        }

        // create buffered reader for performance
        BufferedReader in = new BufferedReader(charInput);
        // Passing true makes the Swing parser ignore META charset declarations. With false, it may
        // throw ChangedCharSetException when it meets one.
        try {
            parserDelegator.parse(in, callbackHandler, true);
        } finally {
            if (urlReader != null) {
                urlReader.close();
            }
        }
    }

    /**
     * Parses specified URL.
     * 
     * @param systemId
     *            A URL to be parsed
     * @throws IOException
     * @throws SAXException
     */
    public void parse(String systemId) throws IOException, SAXException {
        // The string is treated as a system ID, so parse(InputSource) opens it as a URL.
        InputSource source = new InputSource(systemId);
        parse(source);
    }

    /**
     * Sets a specified content handler.
     * 
     * @param handler
     *            The content handler
     */
    public void setContentHandler(ContentHandler handler) {
        callbackHandler.setContentHandler(handler);
    }

    /**
     * Sets the specified DTDHandler.
     * Not supported. All changing has no effect.
     * 
     * @param handler The DTDHandler
     */
    public void setDTDHandler(DTDHandler handler) {
        // the reader does not support DTDHandler
    }

    /**
     * Sets a specified entity resolver.
     * Not supported. All changing has no effect.
     * 
     * @param resolver
     *            the specified entity resolver
     */
    public void setEntityResolver(EntityResolver resolver) {
        // the reader does not support EntityResolver
    }

    /**
     * Sets an error handler for the parser.
     * Not supported. All changing has no effect.
     * 
     * @param handler The error handler for the parser
     */
    public void setErrorHandler(ErrorHandler handler) {
        // the reader does not support ErrorHandler
    }

    /**
     * Sets a specified feature.
     * Not supported. All changing has no effect.
     * 
     * @param feature The feature
     * @param value The feature value
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     */
    public void setFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /**
     * Sets a specified property.
     * Not supported. All changing has no effect.
     * 
     * @param name   The specified property
     * @param value The property value
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     * 
     */
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {

    }

    /**
     * Gets an HTML attribute.
     * 
     * @param name
     *            The HTML attribute name
     * @param attributes
     *            The attributes
     * @param defaultVaule
     *            The default value
     */
    public static String getHTMLAttribute(String name, Attributes attributes, String defaultVaule) {
        // Matches on local name, ignoring case, and returns the first match. For example, "HREF"
        // finds an attribute named href.
        if (name == null || attributes == null || attributes.getLength() == 0) {
            return defaultVaule;
        }

        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            if (name.equalsIgnoreCase(attrName)) {
                return attributes.getValue(i);
            }
        }

        return defaultVaule;
    }

    /**
     * Detects the encoding of specified input stream.
     * 
     * @param inputReader
     *            Specified input reader
     * @param defaultVaule
     *            The default value
     * @return Returns the name of the encoding or null, if detection error occurs
     */
    static protected String detectEncoding(Reader inputReader, String defaultVaule) {
        if (inputReader == null) {
            return defaultVaule;
        }
        try {
            // Buffers 80 characters for rollback
            if (inputReader.markSupported()) {
                // The mark is set before the pipelined stream is built, and the reset afterwards
                // rewinds a mark-capable reader. A reader without mark support is not rewound.
                inputReader.mark(80);
            }
            XmlEncodedPipelinedStream xmlEncodedStream = new XmlEncodedPipelinedStream(inputReader);

            // Reset input stream
            if (inputReader.markSupported()) {
                inputReader.reset();
            }
            // defaultVaule is returned when the stream reports that it fell back to its default
            // encoding.
            return xmlEncodedStream.useDefaultEncoding() ? defaultVaule : xmlEncodedStream.getEncoding();
        } catch (Exception ex) {
        }

        // Any failure yields null, not the default value.
        return null;
    }

    /**
     * Detects and returns the encoding of the HTML document.
     * 
     * @param inputReader
     *            Specified input reader
     * @param defaulutEncoding
     *            Specified default encoding
     * @param detectFromHeader
     *            Specifies whether or not the algorithm should try to detect the encoding from the document header
     * @return Returns the detected encoding or the default encoding if detection failed
     */
    static public String getHTMLDocumentEncoding(Reader inputReader, String defaulutEncoding, boolean detectFromHeader) {
        // A null reader returns the default without any parsing.
        if (inputReader == null) {
            return defaulutEncoding;
        }

        // creating sax event handler
        HTMLEncodingHandler encodingHandler = new HTMLEncodingHandler();

        try {
            // try to detect from header
            if (detectFromHeader) {
                // buffer the header so that it can be read again
                int headerLength = 180;
                // Header sniffing reads through this BufferedReader, which supports mark. The same
                // reader is later handed to the HTML parse, so characters read during sniffing are
                // not lost.
                BufferedReader headerReader = new BufferedReader(inputReader, headerLength);

                // With a null default, a stream that falls back to its default encoding also
                // returns null here, so the META scan still runs.
                String detectedEncoding = detectEncoding(headerReader, null);
                if (detectedEncoding != null) {
                    return detectedEncoding;
                }
                // The HTML pass must read from the buffered reader rather than the original,
                // because the buffer may already hold characters taken from it.
                inputReader = headerReader;
            }

            XMLReader htmlReader = new HTMLSAXReader();
            htmlReader.setContentHandler(encodingHandler);
            InputSource iSource = new InputSource(inputReader);
            // The handler ends this parse by throwing as soon as it reaches BODY or finds a META
            // charset.
            htmlReader.parse(iSource);
        } catch (Exception ex) {
            // this will be occurred when encoding have been successfully obtained
            ex.printStackTrace();
        }
        // A missing or blank charset value falls back to the given default.
        return encodingHandler.encoding == null ? defaulutEncoding : encodingHandler.encoding;
    }

    /**
     * Scans META tags in the head only. It throws to abort parsing at BODY or after the first
     * Content-Type META tag that has a charset.
     */
    private static class HTMLEncodingHandler extends DefaultHandler {
        public String encoding = null;

        public static final String ATTR_CONTENT = "content";

        public static final String ATTR_EQUIV = "http-equiv";

        public static final String ATTR_EQUIV_VALUE = "Content-Type";

        public static final String CHARSET_HEADER = "charset=";

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (HTML.Tag.BODY.toString().equalsIgnoreCase(localName)) {
                // Reaching BODY ends the search, so a META tag inside the body is never
                // considered.
                throw new SAXException("The end of the header has been reached");
            }
            if (!HTML.Tag.META.toString().equalsIgnoreCase(localName)) {
                return;
            }

            String contentAttr = getHTMLAttribute(HTMLEncodingHandler.ATTR_CONTENT, attributes, null);

            if (contentAttr == null) {
                return;
            }

            String equivAttrValue = getHTMLAttribute(HTMLEncodingHandler.ATTR_EQUIV, attributes, null);
            // Only a META tag with http-equiv="Content-Type" and a content attribute counts,
            // compared case-insensitively.
            if (!HTMLEncodingHandler.ATTR_EQUIV_VALUE.equalsIgnoreCase(equivAttrValue)) {
                return;
            }

            contentAttr = contentAttr.toLowerCase();
            int charsetPosition = contentAttr.indexOf(HTMLEncodingHandler.CHARSET_HEADER);
            if (charsetPosition == -1) {
                return;
            }
            // For example, "text/html; charset=ISO-8859-1" gives charsetPosition 11 and
            // valuePosition 19. With no following ';', the value runs to the end and becomes
            // "iso-8859-1", since the content was lowercased.
            int valuePosition = charsetPosition + HTMLEncodingHandler.CHARSET_HEADER.length();
            int delimiterPosition = contentAttr.indexOf(';', valuePosition);

            int endOfString = delimiterPosition == -1 ? contentAttr.length() : delimiterPosition;

            // get the encoding
            this.encoding = contentAttr.substring(valuePosition, endOfString).trim();
            // A blank value, as in "charset=;", clears the result but still stops parsing.
            if (this.encoding.trim().length() == 0) {
                this.encoding = null;
            }

            // throwing an exception to stop further parsing process
            throw new SAXException("The encoding has been successfully obtained. " + encoding);
        }
    }

}
