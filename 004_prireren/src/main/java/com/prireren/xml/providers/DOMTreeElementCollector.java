/*
 * Builds a tree of ParticleDescriptor objects while a schema walk calls enterLevel and exitLevel
 * in nested pairs. Two stacks hold the shared state: groupStack keeps the XsGroupDescription of
 * each enclosing model group, and particleStack keeps the descriptors that are still open.
 * Entering a particle pushes a new descriptor, and exiting pops it and attaches it to the
 * descriptor beneath, so finished subtrees collect under rootParticle. Both stacks start with a
 * root entry, and clear restores that starting state.
 */
package com.prireren.xml.providers;

import com.prireren.xml.xerces.xsd.ParticleDescriptor;
import com.prireren.xml.xerces.xsd.XsGroupDescription;
import com.prireren.xml.xerces.xsd.XsInternalElementCollector;

import java.util.Stack;

import org.apache.xerces.impl.xs.XSModelGroupImpl;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSParticle;

/**
 * Collects the element tree of a schema model as particle descriptors.
 */
public class DOMTreeElementCollector extends XsInternalElementCollector
{    
    private Stack groupStack = new Stack();
    private Stack particleStack;
    private XsGroupDescription rootGroup = new XsGroupDescription(null);
    private ParticleDescriptor rootParticle;

    /**
     * Constructor.
     */
    public DOMTreeElementCollector()
    {
        // The root group and root particle seed the stacks so that peek has something to return at
        // the outermost level.
        groupStack.push(rootGroup);
        particleStack = new Stack();
        rootParticle = new ParticleDescriptor(null);
        particleStack.add(rootParticle);
    }
    
    /**
     * @see com.prireren.xml.xerces.xsd.XsInternalElementCollector#enterLevel(java.lang.Object)
     */
    public boolean enterLevel(Object xsObject)
    {
        if( xsObject instanceof XSParticle )
        { 
            XsGroupDescription group = (XsGroupDescription)this.groupStack.peek();
            // When the enclosing group reports it is executed, the particle is skipped: no
            // descriptor is pushed and the group is not entered.
            if( group.isGroupExecuted() ) { return false; } 

            ParticleDescriptor p = new ParticleDescriptor((XSParticle)xsObject);
            particleStack.push(p);
            
            group.enterParticle((XSParticle)xsObject);            
            // The root group wraps a null model group, so only particles directly inside a choice
            // compositor get the choice type, never top-level ones.
            if( group.getGroup() != null && group.getGroup().getCompositor() == XSModelGroup.COMPOSITOR_CHOICE  )
            {
                p.setParticleType(ParticleDescriptor.PARTICLE_CHOCIE_GROUP);
            }             
                        
            return super.enterLevel(xsObject);
        }
        else if( xsObject instanceof XSModelGroup )
        {            
            if( !this.groupStack.isEmpty() )
            {                
            }

            // Each model group gets its own description, which becomes the group that later
            // particles consult and update.
            XsGroupDescription group = new XsGroupDescription((XSModelGroup)xsObject);
            this.groupStack.push(group);
            
            return super.enterLevel(xsObject);
        }
        
        return super.enterLevel(xsObject);
    }

    /**
     * @see com.prireren.xml.xerces.xsd.XsInternalElementCollector#exitLevel(java.lang.Object)
     */   
    public void exitLevel(Object xsObject)
    {    
        if( xsObject instanceof XSModelGroupImpl  )
        {
            this.groupStack.pop();
            super.exitLevel(xsObject);            
        }
        
        if( xsObject instanceof XSParticle )
        {
            XsGroupDescription group = (XsGroupDescription)this.groupStack.peek();
            group.exitParticle((XSParticle)xsObject);
        
            // The popped descriptor is added to the one now on top, which is its enclosing
            // particle or, at the outermost level, rootParticle.
            ParticleDescriptor p = (ParticleDescriptor)this.particleStack.pop();
            ParticleDescriptor pParent = (ParticleDescriptor)this.particleStack.peek();
            pParent.addParticle(p);
            
            super.exitLevel(xsObject);
        }
        
        super.exitLevel(xsObject);
    }
    
    
    /**
     * Reset all model informations.
     */
    public void clear()
    {
        // The group and particle state are both reset to a fresh root entry.
        super.clear();
        // The root entries are recreated rather than reused, so a tree returned earlier by
        // getRootParticle keeps its content.
        this.groupStack.clear();
        rootGroup = new XsGroupDescription(null);
        groupStack.push(rootGroup);
        this.particleStack.clear();
        rootParticle = new ParticleDescriptor(null);
        particleStack.add(rootParticle);
    }
    
    /**
     * @return the element tree definition for the collected elements.
     */
    public ParticleDescriptor getRootParticle()
    {
        return rootParticle;
    }       
}
