package com.prireren.xml.factories;

import com.prireren.core.utils.StringUtils;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;

/**
 * Static helpers that recognise custom transformers by their version key and check the result
 * types they declare.
 */
public class CustomTransformerUtils
{
     /**
      *  Use this key to check the transformer is custom one or not. If the transformer does not support the key
      *  it means that it is not the custom transformer.
      */

     public final static String CUSTOM_TRANSFORMER_INTERFACE="xmlstudio.transformer.version";

     /**
      *  Key for the supported input mime types.
      */

     public final static String TRANSFORMER_INPUT_MIME_TYPES="xmlstudio.transformer.input.mimeType";

     /**
      *  Key for the output mime type of the transformer, read as a transformer parameter.
      */

     public final static String TRANSFORMER_OUTPUT_MIME_TYPES="xmlstudio.transformer.output.mimeType";

     /**
      *  The result of this key could be a list of string value separated with ; character. The format and acceptable values
      *  are zipstream, stream, writer, sax, and dom.
      */

     public final static String TRANSFORMER_OUTPUT_RESULT_TYPES="xmlstudio.transformer.result.type";

     /**
      *  Parameter key holding the selected output mime type of the transformer.
      */

     public final static String TRANSFORMER_OUTPUT_RESULT_MIME="xmlstudio.transformer.result.mimeType";

     /**
      *   Key for the debug mode flag of the transformer.
      */

     public final static String TRANSFORMER_DEBUG_MODE="xmlstudio.transformer.debug";

     public final static String TRANSFORMER_RESULT_ZIP_STREAM="zipstream";
     public final static String TRANSFORMER_RESULT_STREAM="stream";
     public final static String TRANSFORMER_RESULT_WRITER="writer";
     public final static String TRANSFORMER_RESULT_SAX="sax";
     public final static String TRANSFORMER_RESULT_DOM="dom";

     /**
      * @return true if the transformer factory is customized one.
      */

     public static boolean isCustomTransformerFactory(TransformerFactory factory)
     {
          if (factory == null) return false;
          try
          {
               // Only a factory that reports the feature as true counts as custom. Any exception
               // from getFeature means not custom.
               return factory.getFeature(CUSTOM_TRANSFORMER_INTERFACE);
          }
          catch (Exception e)
          {
          }
          return false;
     }

     /**
      * Sets the result mime type parameter of the given transformer.
      * @return false if the transformer is null or the parameter could not be set.
      */

     public static boolean setTransformerOutputType(Transformer transformer,String mimeType)
     {
          if (transformer == null)
               return false;
          try
          {
               // Any exception from setParameter is swallowed and reported as false.
               transformer.setParameter(TRANSFORMER_OUTPUT_RESULT_MIME,mimeType);
               return true;
          }
          catch (Exception e)
          {
          }
          return false;
     }


     /**
      * @return the value of the getParameter(TRANSFORMER_OUTPUT_MIME_TYPES) if the transformer is a custom one,
      * otherwise null.
      */

     public static String getTransformerOutputType(Transformer transformer)
     {
          if (transformer == null) return null;
          try
          {
               /* Check transformer is custom or not */
               Object value = transformer.getParameter(CUSTOM_TRANSFORMER_INTERFACE);
               if (value == null) return null;
               value = transformer.getParameter(TRANSFORMER_OUTPUT_MIME_TYPES);
               if (value == null) return null;
               // A value that is not a String throws ClassCastException, which is caught below, so
               // the method returns null.
               return (String) value;
          }
          catch (Exception e)
          {
          }
          return null;
     }

     /**
      * @return true if the result could be supported by the transformer or the transformer is not custom transformer.
      * If the transformer is not custom one it will return true always if the result and transformer parameters are not null.
      */

     public static boolean isSupportedResultType(Result result,Transformer transformer)
     {
          if ((result == null) || (transformer == null)) return false;
          try
          {
               /* Check transformer is custom or not */
               Object value = transformer.getParameter(CUSTOM_TRANSFORMER_INTERFACE);
               // A transformer that is not custom is assumed to accept every result type.
               if (value == null) return true;
               // A ;-separated list such as "stream;dom". A value that is not a String throws,
               // which is caught below and gives true.
               final String resultTypes = (String) transformer.getParameter(TRANSFORMER_OUTPUT_RESULT_TYPES);
               if (result instanceof DOMResult)
                    return StringUtils.contains(resultTypes,TRANSFORMER_RESULT_DOM,';');
               if (result instanceof SAXResult)
                    return StringUtils.contains(resultTypes,TRANSFORMER_RESULT_SAX,';');
               if (!(result instanceof StreamResult)) return false;
               final StreamResult streamResult = (StreamResult)result;
               // If the writer check fails, this falls through, so a StreamResult that has both a
               // writer and a stream can still pass through its stream.
               if (streamResult.getWriter() != null)
                    if (StringUtils.contains(resultTypes,TRANSFORMER_RESULT_WRITER,';'))
                         return true;
               // A StreamResult with neither a writer nor a stream, only a system id, is rejected
               // for custom transformers.
               if (streamResult.getOutputStream() == null) return false;
               if (StringUtils.contains(resultTypes,TRANSFORMER_RESULT_STREAM,';')) return true;
               // The kind of OutputStream is not checked, so any stream passes when "zipstream" is
               // declared.
               if (StringUtils.contains(resultTypes,TRANSFORMER_RESULT_ZIP_STREAM,';')) return true;
               return false;
          }
          catch (Exception e)
          {
          }
          // An exception counts as supported, while an undeclared type gives false.
          return true;
     }
}
