/*
 * Static helpers around JAXP transformations for display. transformXML2HTML transforms straight to
 * HTML when the transformer can write the given Result. Otherwise, when the stylesheet declares
 * stream output with an image or application MIME type, it transforms into a temp file and writes
 * a small HTML page into the Result that embeds or links that file. Page templates are looked up
 * per MIME type in MimeTypeRegistry, fall back to a classpath resource and then to an inline
 * default, and are kept in templateCache. The other helpers turn objects into InputSource or
 * DOMSource and read back in-memory results. The cache is a plain static HashMap shared across
 * threads without locking.
 */
package com.prireren.xml.factories;

import com.prireren.core.utils.StreamUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class JAXPXSLTProcessorProvider {

	/**
	 * MIME type to fully expanded template text; it also stores the default template after a
	 * failed load, and entries are never removed.
	 */
	private static final Map templateCache=new HashMap();
	/**
	 * ${SOURCE} is replaced with the URI of the generated file.
	 */
	private static final String LINK_TEMPLATE="<html><body><a  href=\"${SOURCE}\"/>Click this link to get access to the generated content</a></body></html>";
	private static final String IMAGE_TEMPLATE="<html><body><img src=\"${SOURCE}\"/></body></html>";	
	private static final String BASE_PLACEHOLDER="${BASE}";
	private static final String SOURCE_PLACEHOLDER="${SOURCE}";	

	/**
	 * A trailing slash is trimmed, so base "file:/t/" is passed as "file:/t". If template
	 * compilation fails, the raw template comes back unchanged.
	 */
	protected static String applyBaseTemplate(String template, String base){
		if(template==null || base==null){
			return null;
		}
		// do not add a ending slash
		if(base.endsWith("/")){
			base=base.substring(0, base.length()-1);
		}
		Map vars=Collections.singletonMap("BASE", base);
		try{
			return  StringUtils.compileTextTemplate(template, vars);
		}catch(Exception e){
			e.printStackTrace();
			return template;
		}
	}

	/**
	 * A cache hit returns at once. A missing registry entry or a read failure returns null without
	 * caching, so the lookup is retried on the next call.
	 */
	protected static String getBrowserTemplate(String mime){
		if(mime==null){
			return null;
		}
		String ret=(String)templateCache.get(mime);
		if(ret!=null){
			return ret;
		}
		MimeTypeRegistry registry=MimeTypeRegistry.getDefault();
		String templateURI=(String)registry.getSemanticRegistry()
				.getValue("xmlstudio:browser:template", mime); //$NON-NLS-1$


		if(templateURI==null){
			return null;
		}
		try{
			ret=StreamUtils.url2string(templateURI, null);
			if(ret==null){
				return null;
			}
			LocationManager man=LocationManager.getDefault();
			// The template's own parent location becomes the base for the relative references it
			// contains.
			String base=man.getParent(templateURI);
			ret=applyBaseTemplate(ret, base);
			
			templateCache.put(mime,ret);
			return ret;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * The local variable named uri holds template text. Order of preference: registry template,
	 * then the classpath resource localTemplateURI (resolved relative to this class's package),
	 * then defaultTemplate. A successful resource load is cached under the MIME type, so later
	 * getBrowserTemplate calls return it without asking the registry again.
	 */
	public static String getBrowserOutputTemplate(String mime, String localTemplateURI, String defaultTemplate){
		String uri=getBrowserTemplate(mime);
		if(uri!=null){
			return uri;
		}
		if(localTemplateURI==null){
			return defaultTemplate;
		}
		InputStream is=null;
		try{
			is=JAXPXSLTProcessorProvider.class.getResourceAsStream(localTemplateURI);
			String content=StreamUtils.stream2text(is);
			templateCache.put(mime,content);
			return content;
		}catch(Exception e){
			templateCache.put(mime,defaultTemplate);
			return defaultTemplate;
		}finally{
			StreamUtils.closeStream(is);			
		}		
	}	

	/**
	 * Wrapping the InputSource in a SAXSource lets the transformer parse it with its own reader.
	 */
	public static void transformXML(javax.xml.transform.Transformer transformer,
			InputSource inputSource,Writer pw)
	throws TransformerConfigurationException, TransformerException, IOException
{
	StreamResult result = new StreamResult(pw);
	transformer.transform(new SAXSource(inputSource), result);
}


/**
 * Null and DOMSource pass through unchanged, and a SAXSource is parsed into a DOM. Any other
 * source type, or a parse failure, gives null when force is set and the original source otherwise;
 * for example, a StreamSource with force=true gives null.
 */
public static Source toDOMSource(Source src, boolean force){
	if(src==null ||(src instanceof DOMSource)){
		return src;
	}
	if(!(src instanceof SAXSource)){
		return force?null:src;
	}
	DOMSource domSrc=null;
	try{
		domSrc=new DOMSource();
		domSrc.setSystemId(src.getSystemId());
		domSrc.setNode(JAXPFactoryProvider.getDefault().loadDocument(((SAXSource)src).getInputSource()));
	}catch(Exception e){
		return force?null:src;
	}
	return domSrc;
}

public static void transformXML2HTML(TransformerFactory fact, Source domSrc,Source xsltSource, Result rs, String manuallySpecifiedTransformerOutputClass,ErrorListener errorListener)
throws TransformerConfigurationException, TransformerException,Exception {
	if(fact==null){
		// A null factory means the platform default JAXP factory.
		fact=TransformerFactory.newInstance();
	}
	Transformer t=fact.newTransformer(xsltSource);

	// The output class override is only applied when the factory is a custom one that understands
	// it.
	if(manuallySpecifiedTransformerOutputClass!=null &&
			CustomTransformerUtils.isCustomTransformerFactory(fact)){
		CustomTransformerUtils.setTransformerOutputType(t, manuallySpecifiedTransformerOutputClass);
	}


	if(errorListener!=null){
		t.setErrorListener(errorListener);
	}
	if(isSupportedTransformerResult(t, rs)){
		// the stylesheet's xsl:output method may be any value, so force "html"
		t.setOutputProperty(OutputKeys.METHOD, "html");
		t.transform(domSrc,rs);
		return;
	}
	// These are non-standard output properties. If neither branch below matches, nothing is
	// written to rs. The two MIME prefixes exclude each other, so at most one branch runs.
	String transformerOutputClass=t.getOutputProperty("transformer.output.class");
	String outputMime=t.getOutputProperty("output.resource.mime");
	if(transformerOutputClass!=null && transformerOutputClass.indexOf("stream")>-1 && 
			outputMime!=null && outputMime.startsWith("image/")){
		// Example: output class "stream" with MIME type "image/png" renders into an svg-prefixed
		// .png temp file, and rs receives an image page.
		File temp=createTempFileFor("svg", ".png", domSrc);

		transformToTempFile(temp, t, domSrc, rs, "image/*");

	}
	if(transformerOutputClass!=null && transformerOutputClass.indexOf("stream")>-1 && 
			outputMime!=null && outputMime.startsWith("application/")){
		File temp=createTempFileFor("xfo", ".pdf", domSrc);

		transformToTempFile(temp, t, domSrc, rs, "application/pdf");

	}
}

/**
 * The temp file created first only serves to find the temp directory. When the source has a system
 * id, it is replaced by a name built from that id's hash, e.g. "svg_<hash>_.png", so the same
 * source reuses the same path. The file is deleted when the JVM exits.
 */
protected static File createTempFileFor(String prefix, String suffix, Source domSrc) throws IOException{
		File temp=File.createTempFile(prefix, suffix);
		if(temp.getParent()!=null && domSrc!=null && domSrc.getSystemId()!=null){
			temp.delete();
			temp=new File(temp.getParent(), prefix+"_"+domSrc.getSystemId().hashCode()+"_"+suffix);
		}
		temp.deleteOnExit();
		System.out.println("CREATE TEMPORARY DOC: " + temp.getAbsolutePath() + "  " + domSrc.getSystemId());
		return temp;
}

protected static void transformToTempFile(File temp, Transformer t,Source domSrc, Result rs, String mime)
  throws Exception{

	FileOutputStream os=null;
	String localTemplate=null;
	String defaultTemplate=null;	
	if("application/pdf".equals(mime)){
		// The file name is passed as the classpath resource path, and the inline template serves
		// as the fallback default.
		defaultTemplate="openPDF.html";
		localTemplate=LINK_TEMPLATE;
	}
	if("image/*".equals(mime)){
		defaultTemplate="openImage.html";
		localTemplate=IMAGE_TEMPLATE;
	}						
	try{
		os=new FileOutputStream(temp);
		// The real transformation output goes to the temp file; rs only receives the page that
		// points at it.
		t.transform(domSrc, new StreamResult(os));
		// the result receives an HTML page pointing to the generated file
		writeResult(rs, StringUtils.compileTextTemplate(getBrowserOutputTemplate(mime,defaultTemplate, localTemplate), 
				Collections.singletonMap("SOURCE", 
						LocationManager.getDefault().getURI(temp.getAbsolutePath()))).toString());
	}catch(Exception e){
		// un recoverable exception
		throw new Exception(e);
	}finally{
		// Closed on every path so the temp file is complete and unlocked before it is viewed.
		StreamUtils.closeStream(os);
	}
}

/**
 * A String is treated as XML content, not as a URI; URL and File become system ids, and unknown
 * types give null.
 */
public static InputSource toInputSource(Object obj) throws IOException{
	if(obj instanceof InputSource){
		return (InputSource)obj;
	}
	if(obj instanceof String){
		return new InputSource(new StringReader((String)obj));
	}
	if(obj instanceof InputStream){
		return new InputSource((InputStream)obj);
	}
	if(obj instanceof Reader){
		return new InputSource((Reader)obj);
	}
	if(obj instanceof URL){
		return new InputSource(((URL)obj).toString());
	}
	if(obj instanceof File){
		return new InputSource(((File)obj).toURL().toString());
	}
	return null;
}

/**
 * Pair with convertToString, which reads back only CharArrayWriter-backed results like this one.
 */
public static StreamResult createInMemoryStreamTransformerResult(int initialSize){
	CharArrayWriter out=new CharArrayWriter(initialSize);
	return new StreamResult(out);
}

/**
 * Returns the whole buffered text; any other Result kind, or a stream without a CharArrayWriter,
 * gives null.
 */
public static String convertToString(Result result){
	if(result==null){
		return null;
	}
	if(result instanceof StreamResult){
		StreamResult sr=(StreamResult)result;
		if(!(sr.getWriter() instanceof CharArrayWriter)){
			return null;
		}
		return sr.getWriter().toString();
	}
	return null;
}


/**
 * Standard transformers either reject this non-standard property or return null for it, and either
 * way they count as supporting every result. Otherwise the Result kind must appear in the
 * ';'-separated class list: DOMResult needs "dom", SAXResult "sax", a StreamResult with an output
 * stream "stream", and one with a writer "writer".
 */
public static boolean isSupportedTransformerResult(Transformer trans, Result result){
	if(trans==null){
		return false;
	}
	String xsltOutputClass=null;
	try{
		xsltOutputClass=trans.getOutputProperty("transformer.output.class");
	}catch(Exception e){
		return true;
	}
	if(xsltOutputClass==null ){
		return true;
	}
	if((result instanceof DOMResult) && StringUtils.contains(xsltOutputClass, "dom", ';')){
		return true;
	}
	if((result instanceof SAXResult) && StringUtils.contains(xsltOutputClass, "sax", ';')){
		return true;
	}
	if((result instanceof StreamResult)==false){
		return false;
	}
	StreamResult strSRs=(StreamResult)result;
	if(strSRs.getOutputStream()!=null && StringUtils.contains(xsltOutputClass, "stream", ';')){
		return true;
	}
	if(strSRs.getWriter()!=null && StringUtils.contains(xsltOutputClass, "writer", ';')){
		return true;
	}
	return false;	
}

/**
 * Only a StreamResult with non-empty content is written. If both a writer and a stream are set,
 * both receive the content, the stream as UTF-8 bytes. Write failures are dropped.
 */
protected static void writeResult(Result rs, String content){
	if((rs instanceof StreamResult)==false || content==null || content.length()==0){
		return;
	}
	StreamResult result=(StreamResult)rs;
	try{
		if(result.getWriter()!=null){
			result.getWriter().write(content);
		}
		if(result.getOutputStream()!=null){
			result.getOutputStream().write(content.getBytes("UTF-8"));
		}
	}catch(Exception e){
		return;
	}
}

}
