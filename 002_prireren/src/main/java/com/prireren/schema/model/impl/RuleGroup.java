/*
 * Pairs an appearance type with a list of component ids; getIDs returns the stored array itself.
 */
package com.prireren.schema.model.impl;

public class RuleGroup {
	protected int appearType;
	protected int[] ids = null;
	
	public RuleGroup(int appearType, int[] ids) {
		this.ids = ids;
		this.appearType = appearType;
	}
	
	public int[] getIDs() {
		return ids;
	}
	
	public int getAppearType() {
		return appearType;
	}
}
