/*
 * Root diagram container that builds a GraphModel of schema components and references from
 * XSComponentModelProvider, wrapping each component in a UmlElement indexed by its model object.
 * getVisibleChildren uses the simple and visual filters, redirects references, connects edges,
 * refills visualGraph and sorts with ModelElementComparator. getOutlineChildren uses the outline
 * and visual filters. updateDiagram rebuilds everything, and the constructor calls it last so both
 * views are ready at once.
 */
package com.prireren.eclipse.uml4xsd.model;

import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.eviewer.ModelVisualFilter;
import com.prireren.eclipse.uml4xsd.providers.ModelElementComparator;
import com.prireren.eclipse.uml4xsd.providers.XSComponentModelProvider;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UmlDiagram extends ModelContainer {

   private String lastError;
   private ElementStyle defaultChildStyle;
   
   private GraphModel graph;
   private IGraphElementFilter simpleFilter;
   private IGraphElementFilter outlineFilter;
   private IGraphElementFilter visualFilter;

   private Map elementsByModel;
   private GraphModel visualGraph;
   
   private XSComponentModelProvider componentProvider;

   public UmlDiagram(Object model, Object parent) {
      super(model, parent);
      graph = new GraphModel();
      simpleFilter = new SimpleGraphFilter();
      outlineFilter = new OutlineGraphFilter();
      visualFilter = new ModelVisualFilter();
      visualGraph = new GraphModel();
      elementsByModel = new HashMap();
      defaultChildStyle = new ElementStyle();
      getStyle().setBackGroundColor(DiagramConstants.DIAGRAM_COLOR);
      // Called only after every field exists, since updateDiagram clears the map and both graphs.
      updateDiagram();
   }

   public void updateDiagram() {
      elementsByModel.clear();
      // A fresh provider is made from the current model on each update, so changes to the model
      // appear after this call.
      componentProvider = new XSComponentModelProvider(getModel(), null);
      graph.clear();
      visualGraph.clear();
      populate(graph);
      // Filters are reset after the graph is rebuilt so none of them starts from the previous
      // graph.
      visualFilter.reset();
      outlineFilter.reset();
      simpleFilter.reset();
   }
   
   protected void populate(GraphModel g) {
      Object children[] = componentProvider.getElements();
      for(int i = 0; i < children.length; i++) {
         // addChild registers each wrapper in elementsByModel, which containerFor later uses to
         // map graph objects back to containers.
         addChild(new UmlElement(children[i]));
      }
      IModelAssociation references[] = componentProvider.getReferences();
      for(int i = 0; i < references.length; i++) {
         addReference(references[i]);
      }
   }
   
   public void addChild(ModelElement child) {
      addChild(child, -1);
   }
   
   public void addChild(ModelElement child, int index) {
      // A second child with the same model replaces the earlier wrapper in the map.
      elementsByModel.put(child.getModel(), child);
      // Both branches end in the same call for non-negative and -1 indices; any other negative
      // index, e.g. -5, is passed on as -1.
      if(index >= 0)
         graph.addElement(child.getModel(), index);
      else
         graph.addElement(child.getModel(), -1);
   }
   
   public void addReference(IModelAssociation reference) {
      graph.addReference(reference, -1);
   }
   
   public String toString() {
      return "uml-diagram";
   }

   public List getVisibleChildren() {
      Object children[] = graph.getElements(simpleFilter);
      // List that holds the main diagram roots and elements
      List childList = Arrays.asList(children);
      List visibleElements = new ArrayList();
      
      ReferenceRedirector redirector = new ReferenceRedirector();
      componentProvider.getNamespacesList();
      XSProviderFactory.getFigureLabelProvider();
      ModelElementComparator comparator = new ModelElementComparator();
      comparator.setElementList(childList);
      redirector.setAvailableObjects(childList);
      List filtered = new ArrayList();

      // The edges and the visual graph are made anew on every call, so those of an earlier call
      // go first.
      for(Iterator it = elementsByModel.values().iterator(); it.hasNext();) {
         ModelContainer element = (ModelContainer) it.next();
         element.incoming.clear();
         element.outgoing.clear();
      }
      visualGraph.clear();

      // A child lands in filtered when the visual filter answers false for it; such children get
      // no container and no links.
      for(int i = 0; i < children.length; i++) {
         if(!visualFilter.filterElement(graph, children[i]))
            filtered.add(children[i]);
      }

      for(int i = 0; i < children.length; i++) {
         if(filtered.contains(children[i])) {
            continue;
         }

         // step 1 : get all the references of the current element
         IModelAssociation[] references = graph.getObjectReferences(children[i], null);

         ModelContainer container = containerFor(children[i]);
         
         if(container != null) {
            visualGraph.addElement(container.getModel(), -1);

            for(int j = 0; j < references.length; j++) {
               
               // The link may now end at the complex type that owns the original model group
               // target.
               IModelAssociation link = redirector.redirect(references[j]);
               
               // test if the target object is visible
               Object targetObject = link.getTarget();
               // children and childList share one order, so ix and i are positions in the same
               // list; the comparator relies on that.
               int ix = childList.indexOf(targetObject);
               if(ix == -1 || filtered.contains(targetObject)) {
                  continue; // ignore this link
               }
               
               // A link is also dropped when its original target is filtered, even if the
               // redirected target is visible.
               if(filtered.contains(references[j].getTarget()))
                  continue; // ignore this link
                  
               ModelContainer target = containerFor(targetObject);

               if(visualFilter.filterReference(graph, link)) {
                  Edge connection = new Edge(link);
                  // The comparator records each link as a pair of positions, which analyze later
                  // turns into an ordering.
                  comparator.addReference(i, ix, link);
                  container.connectOutput(connection);
                  target.connectInput(connection);
                  visualGraph.addReference(link, -1);
               }
            }
            
            // Every visible container gets the same defaultChildStyle object, so a later change to
            // its mask shows on all of them.
            container.setStyle(defaultChildStyle);
            visibleElements.add(container);
         }
      }
      // analyze must see every recorded reference before the sort uses the comparator.
      comparator.analyze();
      Collections.sort(visibleElements, comparator);
      return visibleElements;
   }
   
   public List getOutlineChildren() {
      Object children[] = graph.getElements(outlineFilter);
      List childList = Arrays.asList(children);
      List elements = new ArrayList();
      for(int i = 0; i < children.length; i++) {

         // step 1 : get all the references of the current element
         IModelAssociation[] references = graph.getObjectReferences(children[i], null);

         // Here a true answer from the visual filter keeps the child, the opposite of the filtered
         // list in getVisibleChildren.
         if(visualFilter.filterElement(graph, children[i])) {
            ModelContainer container = containerFor(children[i]);                  
            if(container != null)
               elements.add(container);
         }
      }
      return elements;
   }
   
   protected ModelContainer containerFor(Object element) {
      return (ModelContainer) elementsByModel.get(element);
   }
   
   public ModelVisualFilter getVisualFilter() {
      // The cast holds because the constructor assigns a ModelVisualFilter and the private field
      // has no setter.
      return (ModelVisualFilter) visualFilter;
   }
   
   public void setDefaultChildStyle(ElementStyle style) {
      // Only the mask is copied into the existing style object, so containers already sharing it
      // pick up the change; the diagram's own style gets the same mask.
      defaultChildStyle.setMask(style.getMask());
      super.getStyle().setMask(style.getMask());
   }
   
   public ElementStyle getDefaultChildStyle() {
      return defaultChildStyle;
   }

   public GraphModel getVisualGraph() {
      return visualGraph;
   }

   public String getLastError() {
      return lastError;
   }

   public void setLastError(String lastError) {
      this.lastError = lastError;
   }
}
