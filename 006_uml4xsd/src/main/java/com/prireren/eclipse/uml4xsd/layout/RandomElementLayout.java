package com.prireren.eclipse.uml4xsd.layout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

class RandomElementLayout extends DynamicDiagramLayout {

	/**
	 * Shuffles the caller's list in place, then lays the elements out
	 * with the inherited algorithm.
	 */
	protected void layoutChildren(Rectangle bounds, List allElements) {

		Collections.shuffle(allElements);

		super.layoutChildren(bounds, allElements);

	}

	class RandomComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			if (Math.random() > 0.5)
				return 1;
			else
				return -1;

		}

	}

}
