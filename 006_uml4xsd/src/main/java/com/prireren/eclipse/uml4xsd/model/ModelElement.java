/*
 * Base diagram element that wraps one schema object as its model and pairs it with a display style
 * and a diagram constraint. Title and property source are both looked up through XSProviderFactory
 * from that model, and the property source is built on the first IPropertySource adapter request
 * and then kept.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class ModelElement implements IAdaptable {

   private Object model;
   private ElementStyle style;
   private IDiagramConstraint constraint;
   private IPropertySource propertySource;

   public ModelElement(Object model) {
      this.model = model;
      style = new ElementStyle();
      constraint = new DiagramConstraint(model, 0);
   }

   // IAdaptable implementation

   protected IPropertySource createPropertySource() {
      // With no model there is nothing to describe, so no property source is built.
      if(model == null)
         return null;
      return XSProviderFactory.getComponentPropertyProvider(getModel());
   }

   public Object getModel() {
      return model;
   }

   public String getTitle() {
      return XSProviderFactory.getComponentLabelProvider().getObjectName(getModel());
   }

   public Object getAdapter(Class adapter) {
      // Only the property source adapter is served; any other adapter type gets null.
      if(adapter.equals (
            IPropertySource.class)) {
         // The source is built lazily and cached; a null result is not remembered, so a null model
         // leads to createPropertySource being tried again on every request.
         if(propertySource == null)
            propertySource = createPropertySource();
         return propertySource;
      }
      return null;
   }

   public void setStyle(ElementStyle style) {
      // Both setters assert a non-null argument, and the constructor fills both fields, so callers
      // of getStyle and getConstraint can rely on a value.
      Assert.assertNotNull(style);
      this.style = style;
   }

   public ElementStyle getStyle() {
      return style;
   }

   public IDiagramConstraint getConstraint() {
      return constraint;
   }

   public void setConstraint(IDiagramConstraint constraint) {
      Assert.assertNotNull(constraint);
      this.constraint = constraint;
   }

}
