/*
 * Tracks traversal of one XSModelGroup by counting entered and exited particles and remembering
 * whether any particle was entered. isGroupExecuted is true only for non-sequence groups once at
 * least one particle was entered and every entered particle has exited. Two descriptions are equal
 * only when they wrap the same group instance.
 */
package com.prireren.xml.xerces.xsd;

import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSParticle;

public class XsGroupDescription {
	private XSModelGroup group;
	private static final byte COMPOSITOR_SEQUENCE = XSModelGroup.COMPOSITOR_SEQUENCE;
	private static final byte COMPOSITOR_CHOICE = XSModelGroup.COMPOSITOR_CHOICE;
	private static final byte COMPOSITOR_ALL = XSModelGroup.COMPOSITOR_ALL;
	private static final byte COMPOSITOR_NONE = 0;	
	private static final byte COMPOSITOR_CHOICE_ALT = COMPOSITOR_CHOICE;	
	private boolean particleSeen;
	private short particleDepth;

	public XsGroupDescription(XSModelGroup group){
		this.group = group;
		this.particleDepth = 0;
	}
	
	
	public boolean equals(Object obj){
		if(obj instanceof XsGroupDescription){
			if(obj == null) return false;
			return this.group == ((XsGroupDescription)obj).group;		
		}else
		return false;
	}
	
	/**
	 * Each call must be paired with exitParticle so the depth returns to zero.
	 */
	public void enterParticle(XSParticle particle) {
		particleDepth++;
		particleSeen = true;
	}
	
	public void exitParticle(Object particle) {
		particleDepth--;
	}
	
	public boolean isGroupExecuted(){
		if(group==null) return false;
		// Sequence groups never count as executed. For a choice group, one enter (depth 1) then
		// one exit (depth 0) gives true, while an enter with no exit gives false.
		if(group.getCompositor()== COMPOSITOR_SEQUENCE)
			return false;
		
		if(particleDepth!=0) return false;
		
		return particleSeen;
	}


	public XSModelGroup getGroup() {
		return group;
	}
}
