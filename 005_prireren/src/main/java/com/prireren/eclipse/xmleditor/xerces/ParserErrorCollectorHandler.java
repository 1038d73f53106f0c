/*
 * Collects SAX and Xerces XNI parse problems as ValidationProblem entries in an IProblemCollector,
 * and marks result as COMPLETE_WITH_ERROR once anything, warnings included, is reported. Each
 * problem is reported first and then checked against the previous one. Errors and fatal errors
 * share lastLine, lastColumn and lastMessage, while warnings share prevLine and prevColumn. A
 * repeat at the same position throws a RuntimeException out of the parser callback, so a problem
 * repeated at one spot is collected twice and then ends the parse. The SAX and XNI paths mirror
 * each other, but the XNI duplicate check ignores the message.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.IProblemCollector;
import com.prireren.eclipse.xmleditor.jaxp.JAXPUtils;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.schema.ValidationProblem;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserErrorCollectorHandler extends DefaultHandler implements
      XMLErrorHandler {

   private IProblemCollector problemCollector;
   
   /**
    * Position and message of the last error or fatal error, read and updated by checkSaxDuplicate
    * and checkXniDuplicate; both kinds of error share these fields.
    */
   private int lastColumn = -1,lastLine = -1; 
   private String lastMessage = null;
   /**
    * Position of the last warning, used only by trackSax and trackXni.
    */
   private int prevColumn = -1, prevLine = -1;
   private boolean flag = false;
   /**
    * Stays 0 until a problem is reported; CheckSchemaCommand reads it after a failed parse.
    */
   private int result;
   
   public ParserErrorCollectorHandler(IProblemCollector collector){
      this.problemCollector = collector;
   }
   
   public void warning(SAXParseException exception){
      reportSax(exception, AbstractDocumentProblem.PROBLEM_WARNING);
      trackSax (exception);
   }   

   public void error(SAXParseException exception){
      error(exception, true);
   }

   public void fatalError(SAXParseException exception){
      fatalError(exception, true);
   }


   protected void trackSax (SAXParseException exception) {
      if (exception == null) {
         return;
      }
      int column = exception.getColumnNumber();
      int line = exception.getLineNumber();
      
      if(line == prevLine && column == prevColumn && column != -1 && line != -1){
         throw new RuntimeException();
      }
      prevColumn = column;
      prevLine = line;
   }
   
   protected void trackXni (XMLParseException exception) {
      if (exception == null) {
         return;
      }
      int column = exception.getColumnNumber();
      int line = exception.getLineNumber();
      
      if(line == prevLine && column == prevColumn && column != -1 && line != -1){
         throw new RuntimeException();
      }
      prevColumn = column;
      prevLine = line;
   }
   
   /**
    * Builds the problem from the exception's system id and position, and falls back to
    * PARSER_UNKNOWN_ERROR when the formatted message is empty.
    */
   protected void reportSax(SAXParseException ex, int level){
      String uri = ex.getSystemId();
      int lineNumber = ex.getLineNumber();
      int columnNumber = ex.getColumnNumber();
      String message = JAXPUtils.getErrorMessage(ex); 
      if(ObjectHelper.isEmptyString(message)){
         message = ValidationProblem.PARSER_UNKNOWN_ERROR;
      }
      ValidationProblem problem = new ValidationProblem(message,uri,
            lineNumber,columnNumber,level);
      this.result = ParserFactoryConstants.COMPLETE_WITH_ERROR;
      if(problemCollector != null){
         problemCollector.acceptProblem(problem);
      }
      
   }
   
   /**
    * Returns the exception message, or PARSER_UNKNOWN_ERROR when that message is empty.
    */
   protected String messageOf(XMLParseException exception){
      String message = exception.getMessage();
      if(!ObjectHelper.isEmptyString(message)){
         return message;
      }else{
         message =  exception.getMessage();
      }
      if(!ObjectHelper.isEmptyString(message)){
         return message;
      }else{
         return ValidationProblem.PARSER_UNKNOWN_ERROR;
      }
   }
   
   protected void reportXni(XMLParseException ex, int level){
      String uri = ex.getExpandedSystemId();
      int lineNumber = ex.getLineNumber();
      int columnNumber = ex.getColumnNumber();
      String message =messageOf(ex); 
      if(ObjectHelper.isEmptyString(message)){
         message = ValidationProblem.PARSER_UNKNOWN_ERROR;
      }
      ValidationProblem problem = new ValidationProblem(message,uri,
            lineNumber,columnNumber,level);
      this.result = ParserFactoryConstants.COMPLETE_WITH_ERROR;
      if(problemCollector != null){
         problemCollector.acceptProblem(problem);
      }
      
   }

   /**
    * Throws, wrapping ex, when line, column and message all equal those of the previous error; two
    * null messages count as equal. Example: errors 10:4 "a" then 10:4 "b" pass, and a third at
    * 10:4 "b" throws. Returns false whenever it does not throw.
    */
   protected boolean checkSaxDuplicate(SAXParseException ex){
      if(ex == null){
         return false;
      }
      int column = ex.getColumnNumber();
      int line = ex.getLineNumber();
      boolean eqMsg = false;
      if(lastMessage == ex.getMessage() || (lastMessage != null && lastMessage.equals(ex.getMessage()) )){
         eqMsg = true;
      }
      if(line == lastLine && column == lastColumn && eqMsg){
         throw new RuntimeException(ex);
      }
      lastColumn = column;
      lastLine = line;
      lastMessage = ex.getMessage();
      return false;
   }
   /**
    * Like checkSaxDuplicate but compares only line and column, so two different messages at one
    * position already throw.
    */
   protected boolean checkXniDuplicate(XMLParseException ex){
      if(ex == null){
         return false;
      }
      int column = ex.getColumnNumber();
      int line = ex.getLineNumber();
      if(line == lastLine && column == lastColumn){
         throw new RuntimeException();
      }
      lastColumn = column;
      lastLine = line;
      return false;
   }

   public int getResult(){
      return result;
   }

   /**
    * The problem is reported before the duplicate check, so a repeated error is collected once
    * more before the exception. A false checkDuplicate skips the check.
    */
   public void error(SAXParseException exception, boolean checkDuplicate) {
      reportSax(exception,AbstractDocumentProblem.PROBLEM_ERROR);
      if(checkDuplicate){
         checkSaxDuplicate(exception);
      }
   }
   public void error(XMLParseException exception, boolean checkDuplicate) {
      reportXni(exception,AbstractDocumentProblem.PROBLEM_ERROR);
      if(checkDuplicate){
         checkXniDuplicate(exception);
      }
   }

   public void fatalError(SAXParseException exception, boolean checkDuplicate) {
      reportSax(exception,AbstractDocumentProblem.PROBLEM_ERROR);
      if(checkDuplicate){
         checkSaxDuplicate(exception);
      }
   }

   public void fatalError(XMLParseException exception, boolean checkDuplicate) {
      reportXni(exception,AbstractDocumentProblem.PROBLEM_ERROR);
      if(checkDuplicate){
         checkXniDuplicate(exception);
      }
   }
   
   
   /**
    * XNI errors and fatal errors always run the duplicate check; only direct callers of the
    * two-argument overloads can skip it.
    */
   public void error(String domain, String key, XMLParseException exception) throws XNIException {
      this.error(exception,true); 
   }

   public void fatalError(String domain, String key, XMLParseException exception) throws XNIException {
      this.fatalError(exception,true); 
   }
      
   /**
    * XNI warnings go through trackXni, so they are compared with the previous warning, not with
    * errors.
    */
   public void warning(String domain, String key, XMLParseException exception) throws XNIException {
      reportXni(exception, AbstractDocumentProblem.PROBLEM_WARNING);
      trackXni(exception);
   }   
}
