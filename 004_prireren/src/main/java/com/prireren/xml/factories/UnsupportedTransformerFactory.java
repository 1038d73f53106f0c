/*
 * Supplies a transformer factory whose transformers ignore both the stylesheet and the source. For
 * a StreamResult that holds a writer, they write a fixed HTML page saying the transformer is
 * unsupported; any other result receives nothing.
 */
package com.prireren.xml.factories;

import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

public class UnsupportedTransformerFactory extends AbstractTransformerFactory {
	protected String getTransformerTypes(){
		return null;
	}

	protected Transformer createTransformer(Source stylesheet) throws TransformerConfigurationException {
		return new UnsupportedTransformer(this);
	}

	static class UnsupportedTransformer extends AbstractTransformer {
		private final UnsupportedTransformerFactory factory;
		
		UnsupportedTransformer(UnsupportedTransformerFactory factory){
			this.factory = factory;
		}
		
		public void transform(Source source, Result result) throws TransformerException {
			if(result instanceof StreamResult){
				StreamResult res = (StreamResult) result;
				// A StreamResult built on an OutputStream or a system id has no writer, so it gets
				// no output at all.
				if(res.getWriter() != null){
					Writer out = res.getWriter();
					try{
						out.write("<html><body><p>Unsupported Transformer</p></body></html>");
					}catch(Exception ex){}
				}
			}
		}
	}
}
