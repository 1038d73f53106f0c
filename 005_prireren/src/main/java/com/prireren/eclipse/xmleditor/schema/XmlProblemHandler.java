/*
 * Runs a SAX parse and turns reported warnings, errors and fatal errors into ValidationProblem
 * entries for an IProblemCollector. Callers set the collector, the reader (setParser also applies
 * its configuration) and optionally a dispatch handler, then call parse. parse creates a
 * ParserErrorHandler and attaches it either to the dispatch handler or directly to the reader, and
 * in both cases routes entity resolution through it. The last error and warning positions are kept
 * so that a parser reporting the same spot over and over is stopped with an exception.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.JAXPUtils;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.xml.sax.SAXDispatchHandler;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlProblemHandler {
  private XMLReader reader;
  /**
   * Zero until the first problem, then ParserFactoryConstants.COMPLETE_WITH_ERROR. Nothing here
   * resets it, so a reused instance keeps the value from earlier parses.
   */
  private int result;
  /**
   * The error and warning positions start at -1 in the instance initialiser, and each repeat check
   * compares a new report against them.
   */
  private int lastErrorColumn;
  private int lastErrorLine;
  private int lastWarningColumn;
  private int lastWarningLine;
  private boolean reported;
  private IProblemCollector problemCollector;
  private SAXDispatchHandler multiplexorHandler;

  {
    this.lastErrorColumn = -1;
    this.lastErrorLine = -1;
    this.lastWarningColumn = -1;
    this.lastWarningLine = -1;
    this.reported = false;
  }

  public void setMultiplexorHandler(SAXDispatchHandler multiplexorHandler) {
    this.multiplexorHandler = multiplexorHandler;
  }

  public void setProblemRequestor(IProblemCollector collector) {
    this.problemCollector = collector;
  }

  /**
   * A configuration failure is only logged and the reader is kept, so parsing goes ahead with
   * whatever settings did apply.
   */
  public void setParser(XMLReader newReader, IXmlProcessorConfiguration configuration) {
    this.reader = newReader;
    try {
      JAXPUtils.applyConfiguration(this.reader, configuration);
    } catch (Exception e) {
      EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
    }
  }

  /**
   * The reader and the problem collector are used without null checks, so setParser and
   * setProblemRequestor must be called first.
   */
  public void parse(InputSource source, EntityResolver resolver) throws SAXException, IOException {
    var parserErrorHandler = new ParserErrorHandler(this, resolver);
    if(multiplexorHandler != null){
      // On this path the reader's content and error handlers are left as they are, and only the
      // entity resolver is set on the reader directly.
      multiplexorHandler.addContentListener(parserErrorHandler, false);
      multiplexorHandler.addErrorListener(parserErrorHandler, false);
      this.reader.setEntityResolver(parserErrorHandler);
    } else {
      this.reader.setContentHandler(parserErrorHandler);
      this.reader.setErrorHandler(parserErrorHandler);
      this.reader.setEntityResolver(parserErrorHandler);
    }

    this.reader.parse(source);
  }

  protected void configureReader(XMLReader reader) {
  }

  public int getResult() {
    return this.result;
  }

  /**
   * Errors and fatal errors are recorded as PROBLEM_ERROR, warnings as PROBLEM_WARNING.
   */
  public void error(SAXParseException error, boolean detectRepeat) {
    this.addProblem(error, AbstractDocumentProblem.PROBLEM_ERROR);
    if(detectRepeat){
      this.detectRepeat(error);
    }
  }

  /**
   * Throws an unchecked exception when an error lands on the same line and column as the previous
   * error, which ends the parse. Otherwise it stores the position and returns false. For example,
   * 12:5 followed by 12:5 throws, while 12:5 followed by 12:6 continues. Unlike the warning check,
   * -1 positions are not excluded.
   */
  protected boolean detectRepeat(SAXParseException error) {
    if (error == null) {
      return false;
    }

    int columnErr = error.getColumnNumber();
    int lineErr = error.getLineNumber();

    if (lineErr == lastErrorLine && columnErr == lastErrorColumn){
       // loop detected
      throw new RuntimeException();
    }

    lastErrorColumn = columnErr;
    lastErrorLine = lineErr;
    return false;
  }

  protected void addProblem(SAXParseException error, int type) {
    String uri = error.getSystemId();
    int lNum = error.getLineNumber();
    int clNum = error.getColumnNumber();
    String msg = JAXPUtils.getErrorMessage(error);

    // System ids are mapped through LocationManager before they are stored in the problem.
    if (uri != null){
      uri = LocationManager.getDefault().getURI(uri);
    }

    ValidationProblem problem = new ValidationProblem(msg, uri, lNum, clNum, type);
    // The result is set before the collector is called, so it stands even if acceptProblem throws.
    this.result = ParserFactoryConstants.COMPLETE_WITH_ERROR;
    this.problemCollector.acceptProblem(problem);
  }

  public void fatalError(SAXParseException fError, boolean detectRepeat) {
    this.addProblem(fError, AbstractDocumentProblem.PROBLEM_ERROR);
    if(detectRepeat){
      this.detectRepeat(fError);
    }
  }

  /**
   * Adapts SAX callbacks to the owner. Errors go through the owner's repeat check, and warnings
   * are checked here against the owner's warning position fields.
   */
  static class ParserErrorHandler extends DefaultHandler {
    private EntityResolver entityResolver;
    private final XmlProblemHandler owner;


    public ParserErrorHandler(XmlProblemHandler schemaEditor, EntityResolver entityResolver) {
      owner = schemaEditor;
      this.entityResolver = entityResolver;
    }

    public void warning(SAXParseException e) {
      owner.addProblem( e, AbstractDocumentProblem.PROBLEM_WARNING);
      this.detectRepeat(e);
    }

    public void error(SAXParseException e ) {
      owner.error(e , true);
    }

    public void fatalError(SAXParseException fError){
      owner.fatalError( fError, true);
    }

    /**
     * Warning counterpart of the owner's detectRepeat, except that -1 positions are ignored. Two
     * warnings at 3:7 throw, while two at -1:-1 pass.
     */
    protected void detectRepeat(SAXParseException warn) {

      if (warn == null) {
        return;
      }

      int column = warn.getColumnNumber();
      int line = warn.getLineNumber();

      if ( line == owner.lastWarningLine && column == owner.lastWarningColumn
              && column != -1 && line != -1) { // never ending...
        throw new RuntimeException();
      }

      owner.lastWarningColumn = column;
      owner.lastWarningLine = line;
    }

    /**
     * Asks the supplied resolver first. It falls back to DefaultHandler, which returns null, when
     * no resolver is given, when the resolver returns null or when it throws IOException.
     */
    public InputSource resolveEntity (String publicId, String systemId)
              throws SAXException
    {
      try {
            if (this.entityResolver == null) {
                    return super.resolveEntity(publicId, systemId);
            }
            try {
                    InputSource source = this.entityResolver.resolveEntity(publicId, systemId);
                    if (source != null) {
                            return source;
                    }
            } catch (IOException e) {
                    return super.resolveEntity(publicId, systemId);
            }
            return super.resolveEntity (publicId, systemId);
      } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
      }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is erased at run time, so the given throwable is thrown as
      // is. The RuntimeException return type only lets the caller write throw.
      throw (T) thrown;
    }
  }
}
