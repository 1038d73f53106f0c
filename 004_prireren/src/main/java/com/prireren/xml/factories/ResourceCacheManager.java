/*
 * Detects whether a resource has changed by comparing its URL connection's last-modified time with
 * a known timestamp. checkObsoleteResource returns 0 when nothing is known, the known timestamp
 * when it is unchanged, the new time when it has changed, or the caller's invalid marker when the
 * check fails. updateDOMSource uses that result to re-parse a DOMSource from its system id when it
 * is stale or has no node. The shared instance is created lazily without synchronization.
 */
package com.prireren.xml.factories;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;

public class ResourceCacheManager {
	
	private static ResourceCacheManager instance=null;
	
	public static ResourceCacheManager getDefault(){
		if(instance==null){
			instance=new ResourceCacheManager();
		}
		return instance;
	}
	
	/**
	 * Example: known 1000 and server 2000 returns 2000; equal times return 1000. A connection that
	 * reports no modification time gives 0.
	 */
	public long checkObsoleteResource(String uri, long timestampNewestKnown, long invalid){
		if(timestampNewestKnown==0 || uri==null){
			return 0;
		}
		URLConnection conn=null;
		try{
			URL uri2Check=new URL(uri);
			conn=uri2Check.openConnection();
			long lastModified=conn.getLastModified();
			if(lastModified==timestampNewestKnown){
				return timestampNewestKnown;
			}
			return lastModified;
		}catch(Exception e){
			return invalid; // must be distinct to timestamp valid
		}finally{
			// HTTP connections are released with disconnect; for others the input stream is closed
			// and any failure, including one from opening it, is ignored.
			if(conn instanceof HttpURLConnection){
				((HttpURLConnection)conn).disconnect();
			}else if(conn!=null){
				try{
					conn.getInputStream().close();
				}catch(Exception ignored){
				}
			}
		}	
	}
	
	/**
	 * A missing source or system id returns -1 regardless of the invalid value passed in.
	 */
	public long checkObsoleteResource(Source src, long timestampNewestKnown, long invalid){
		if(src==null || src.getSystemId()==null){
			return -1;
		}
		return checkObsoleteResource(src.getSystemId(), timestampNewestKnown, invalid);
	}	
	
	public long updateDOMSource(Source src, long timestampNewestKnown){
		if(!(src instanceof DOMSource)){
			return 0;
		}
		// Without a system id or a known timestamp there is nothing to compare, so the source is
		// left as is and 0 returned.
		if(src.getSystemId()==null || timestampNewestKnown==0){
			return 0;
		}
		long ret=checkObsoleteResource(src.getSystemId(), timestampNewestKnown, -1);
		// The source is re-parsed when it has no node, when the time changed, or when the check
		// failed (-1). Example: known 1000, remote 2000 triggers a re-parse and returns 2000.
		if(((DOMSource)src).getNode()!=null && (ret==0 || ret==timestampNewestKnown)){
			return ret;
		}
		DocumentBuilderFactory dbse = new DocumentBuilderFactoryImpl();
		dbse.setValidating(false);
		dbse.setNamespaceAware(true);
		Document result=null;
		try {
			DocumentBuilder responseStyBuilder = dbse.newDocumentBuilder();
			result=responseStyBuilder.parse(src.getSystemId());
			((DOMSource)src).setNode(result);
		}catch(Exception e){
			// A parse failure keeps the old node, but the new timestamp is still returned.
			e.printStackTrace();
		}
		return ret;
	}
}
