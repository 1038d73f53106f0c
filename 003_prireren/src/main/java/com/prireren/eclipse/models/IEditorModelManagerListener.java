/*
 * Callback that a model manager invokes on each registered listener when its model changes.
 */
package com.prireren.eclipse.models;

import java.util.List;

public interface IEditorModelManagerListener {

	void onModelChanged(IModelWrapper modelManager, List modelRegions);

}
