package com.prireren.xmlstudio.wsdleditor.model;

import java.util.Map;

import javax.wsdl.Service;

/**
 * Pairs a service's port map with its owning Service, so each WsdlPort can return that Service.
 */
public class PortMap {
	private Map map;
	private Service owner;
	public PortMap(Map map,Service owner)
	{
		this.map=map;
		this.owner=owner;
	}
	/**
	 * Returns the map.
	 * @return Map
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Returns the owner.
	 * @return Service
	 */
	public Service getOwner() {
		return owner;
	}

}
