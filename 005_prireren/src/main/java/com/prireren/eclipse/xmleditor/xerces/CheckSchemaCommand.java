/*
 * Validates a schema document by passing it to the shared XMLGrammarManager together with a
 * ParserErrorCollectorHandler, which forwards each problem to the collector's problem collector.
 * The grammar built by the last parse is kept and returned by getGrammar. When the bundle given to
 * setPlugableParserModule is a SchemaParserBundle, it is also stored.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.eclipse.xmleditor.model.IDocumentCollector;
import com.prireren.eclipse.xmleditor.schema.CheckDocumentCommand;
import com.prireren.xml.xerces.validator.XMLGrammarManager;

import org.apache.xerces.xni.grammars.Grammar;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class CheckSchemaCommand extends CheckDocumentCommand {
   
   private SchemaParserBundle schemaBundle;
   private Grammar grammar;
   
   public CheckSchemaCommand(String id){
      super(id);
   }

   protected void parse(InputSource source, IDocumentCollector collector) {
      // Cleared first, so a failed parse leaves null instead of the grammar from an earlier run.
      this.grammar = null;
      ParserErrorCollectorHandler eh = new ParserErrorCollectorHandler(collector.getProblemCollector());
      try{
         this.grammar =  XMLGrammarManager.getDefault().parseSchemaDocument(source,(org.apache.xerces.xni.parser.XMLErrorHandler)eh);
      }catch(Exception ex){
         // The exception's message is added only when the handler has reported nothing yet, so an
         // abort after collected errors adds no extra entry; it skips the duplicate check.
         if(eh.getResult() != ParserFactoryConstants.COMPLETE_WITH_ERROR){
            eh.error(new SAXParseException(ex.getMessage(),null),false); 
         }
      }
   }

   public void setPlugableParserModule(IPlugableParserBundle pparser) {
      super.setPlugableParserModule(pparser);
      if(pparser instanceof SchemaParserBundle){
         this.schemaBundle = (SchemaParserBundle)pparser;      
      }
   }

   protected Grammar getGrammar() {
      return grammar;
   }
}
