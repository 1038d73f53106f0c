package com.prireren.eclipse.uml4xsd.figures;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Bendpoint of a diagram connection, stored as relative dimensions and a weight
 */
public class EdgeBendpoint implements Bendpoint {
	/**
	 * Used as 0.5 unless setWeight is called.
	 */
	private float weight = 0.5f;

	private Dimension firstRelativeDimension;

	private Dimension secondRelativeDimension;
	
	/**
	 * Method getFirstRelativeDimension.
	 * @return Dimension
	 */
	public Dimension getFirstRelativeDimension() {
		return firstRelativeDimension;
	}

	/**
	 * No absolute location is kept
	 */
	public Point getLocation() {
		// Always null, so any position must come from the relative dimensions and weight.
		return null;
	}

	/**
	 * Method getSecondRelativeDimension.
	 * @return Dimension
	 */
	public Dimension getSecondRelativeDimension() {
		return secondRelativeDimension;
	}

	/**
	 * Method getWeight.
	 * @return float
	 */
	public float getWeight() {
		return weight;
	}

	/**
	 * Set both relative dimensions
	 */
	public void setRelativeDimensions(
		Dimension firstRelativeDimension,
		Dimension secondRelativeDimension) {
		// Both are kept as passed, not copied, and stay null until this is called.
		this.firstRelativeDimension = firstRelativeDimension;
		this.secondRelativeDimension = secondRelativeDimension;
	}

	/**
	 * Set the weight
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}

}
