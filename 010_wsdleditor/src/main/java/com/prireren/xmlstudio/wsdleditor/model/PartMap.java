package com.prireren.xmlstudio.wsdleditor.model;

import java.util.Map;

import javax.wsdl.Message;

/**
 * A wrapper class to the parts of a WSDL message .
 */
public class PartMap {
	private Map map;
	private Message owner;
	/**
	 * The map is held by reference, not copied, so later changes to it show through getMap.
	 */
	public PartMap(Map map,Message owner)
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
	 * @return Message
	 */
	public Message getOwner() {
		return owner;
	}

}
