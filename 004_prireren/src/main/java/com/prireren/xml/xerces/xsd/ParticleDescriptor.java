/*
 * Tree node that wraps one XSParticle together with an ordered list of child descriptors and a
 * type byte. Children keep the order of the addParticle calls and are read back by position;
 * getDescriptor throws IndexOutOfBoundsException for an index outside 0..getChildrenNumber()-1.
 */
package com.prireren.xml.xerces.xsd;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSParticle;

/**
 * Particle descriptor uses to define complete structure of particles.
 */
public class ParticleDescriptor {
  private XSParticle particle;
  /**
   * Stays 0 until setParticleType is called; PARTICLE_CHOCIE_GROUP is the only named value.
   */
  private byte particleType;
  public static final byte PARTICLE_CHOCIE_GROUP = 1;

  private List descriptors;
  public ParticleDescriptor(XSParticle particle){
    this.particle = particle;
    this.descriptors = new ArrayList();
  }

  public void addParticle(ParticleDescriptor descriptor) {
    this.descriptors.add(descriptor);
  }

  public int getChildrenNumber(){
    return this.descriptors.size();
  }

  public ParticleDescriptor getDescriptor(int index){
    return (ParticleDescriptor)this.descriptors.get(index);
  }

  public XSParticle getParticle(){
    return particle;
  }

  public void setParticleType(byte particleType){
    this.particleType = particleType;
  }

  public int getParticleType() {
    return this.particleType;
  }
}
