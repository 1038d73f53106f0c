/*
 * Bundles RuleGroup entries with an annotation string; isContain scans every group's id array and
 * reports whether the given component id appears in any of them.
 */
package com.prireren.schema.model.impl;

public class Rule {
	protected RuleGroup[] groups = null;
	protected String annotation = null;
	
	public Rule(String annotation, RuleGroup[] groups) {
		this.annotation = annotation;
		this.groups = groups;
	}

	public RuleGroup[] getGroups() {
		return groups;
	}
	
	public String getAnnotation() {
		return annotation;
	}
	
	public boolean isContain(int cid) {
		for (int i = 0; i < groups.length; i++) {
			for (int j = 0; j < groups[i].ids.length; j++) {
				if (groups[i].ids[j] == cid)  return true;
			}
		}
		return false;
	}
}
