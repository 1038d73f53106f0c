package com.prireren.core.utils.io;

import java.io.File;

/**
 * Interface for location lookup and manipulations.
 * */
public interface ILocationManager {
		
	/**
	 * Two locations may differ as strings yet name the same resource; deciding that is left to the
	 * implementation.
	 */
	public boolean compare( String location1, String location2 );
	
	public String getURI( String defaultLocation );
	public File getFile( String location );
	/**
	 * Determines location part in specified URI.
	 * For example: if you set as location parameter value:
	 * http://host.example/temp/resource1.file	- getParent must return value:
	 * http://host.example/temp/					- getParent must return value:
	 * http://host.example/ 
	 */
	public String getParent(String location);

	/**
	 * relative_route is resolved against current rather than against a document location.
	 */
	public String getRelatedTo( String current, String relative_route );
	/**
	 * Resolves relative_route to become valid URI.
	 * All relative_route values are valid.	 */
	public String getRelatedToDocument( String document_location, String relative_route );
	public boolean isLocal( String url );
	public boolean isAbsolute(String location);

	/**
	 * @return extension of resources file.
	 * */
	public String getResourceTypeExtension( String resource_url );
}
