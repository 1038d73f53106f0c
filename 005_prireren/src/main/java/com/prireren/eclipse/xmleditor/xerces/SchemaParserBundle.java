/*
 * Parser bundle that supplies the schema-checking commands for the two validation ids and defers
 * to XercesParserBundle for every other id. It also offers a static helper that rewrites schema
 * namespace values inside a character buffer in place.
 */
package com.prireren.eclipse.xmleditor.xerces;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Arrays;

public class SchemaParserBundle extends XercesParserBundle {

   /**
    * Ids PARSER_VALIDATE and PARSER_VALIDATE_ON_FLY both get the id "cmd.onfly.validate" and are configured as
    * PARSER_VALIDATE. They differ
    * only in the command class. Other ids go to the superclass.
    */
   public IParserCommand createParserCommand(int id){
      switch(id){
      // A plain CheckSchemaCommand handles explicit validation.
      case ParserFactoryConstants.PARSER_VALIDATE:{
         CheckSchemaCommand cmd = new CheckSchemaCommand("cmd.onfly.validate");
         this.configureCommand(cmd,ParserFactoryConstants.PARSER_VALIDATE);
         return cmd;
      }
      case ParserFactoryConstants.PARSER_VALIDATE_ON_FLY:{
         CheckSchemaOnFlyCommand cmd = new CheckSchemaOnFlyCommand("cmd.onfly.validate");
         this.configureCommand(cmd,ParserFactoryConstants.PARSER_VALIDATE);
         return cmd;
      }
      default:
         return super.createParserCommand(id);
      }
   }

   
   /**
    * Searches data[start, start+length) for each entry of SUPPORTED_SCHEMA_URI_ATTRVAL and
    * overwrites the first occurrence of each with DEFAULT_SCHEMA_URI_ATTRVAL_ARRAY. The same array
    * is returned, changed in place.
    */
   public static char[] updateSchemaDeclarartion(char[] data,int start,int length){
      try{
         String value = String.valueOf(data,start,length);
         // The loop starts at 1, so the entry at index 0 is never searched.
         for(int i=1;i<SUPPORTED_SCHEMA_URI_ATTRVAL.length;i++){
            int index = value.indexOf(SUPPORTED_SCHEMA_URI_ATTRVAL[i]);
            if(index == -1){
               continue;
            }
            // indexOf works on the substring, so start is added to get the position in data.
            index += start;
            // When the found value is longer than the default, blanking it first leaves spaces
            // instead of its trailing characters after the copy.
            if(SUPPORTED_SCHEMA_URI_ATTRVAL[i].length() != DEFAULT_SCHEMA_URI_ATTRVAL_ARRAY.length){
               Arrays.fill(data,index,index+SUPPORTED_SCHEMA_URI_ATTRVAL[i].length(),' ');
            }
            System.arraycopy(DEFAULT_SCHEMA_URI_ATTRVAL_ARRAY,0,data,index,DEFAULT_SCHEMA_URI_ATTRVAL_ARRAY.length);
            // The string is rebuilt after each replacement so later searches see the rewritten
            // buffer.
            value = String.valueOf(data,start,length);
         }
      }catch(Exception ex){
         EclipseResourceUtils.log(XmlPlugin.getDefault(),ex);
      }
      return data;
   }
   
}
