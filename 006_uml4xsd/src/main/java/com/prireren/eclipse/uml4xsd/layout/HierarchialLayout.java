/*
 * Builds a cluster for each diagram figure, groups the clusters by walking the graph model from
 * its root elements, and then places them one by one around the center of the target rectangle.
 * During the walk, leaf neighbours go into a side bag of the current cluster, inherited elements
 * go into its south bag, and branch elements are recorded as related clusters. Inherited and
 * branch elements are then walked in turn, up to a fixed depth. The collector tracks visited
 * elements and maps each element to its index in the cluster array, which matches its index in the
 * figure list. Placement asks LayoutPointManager for a free spot near related clusters already
 * placed.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;
import com.prireren.eclipse.uml4xsd.model.ArrayIndexComparator;
import com.prireren.eclipse.uml4xsd.model.ElementHierarchialCollector;
import com.prireren.eclipse.uml4xsd.model.GraphModel;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

class HierarchialLayout extends DynamicDiagramLayout {

    /**
     * Deepest level that is still processed, so levels 0 through 5 are walked.
     */
    private static int maxDepth = 5;

    /**
     * Attaches the neighbours of element to its cluster. Returns early when too deep, when the
     * element was already collected, or when the collector has no index for it.
     */
    protected void visit(GraphModel graphModel, ElementHierarchialCollector collector,
            Object element, FigureCluster[] clusters, int level) {
        if (level > maxDepth) return;
        if (collector.contains(element)) return;
        // the same number as it is in the clusters[] array
        int gindex = collector.getGlobalIndex(element);
        if (gindex == -1) 
            return;
        // Marked as collected before recursing, so cycles in the graph end at the contains check.
        collector.add(element);        
        // find inherited items
        Object[] inherited = graphModel.getInherited(element);

        Object[] leafs = graphModel.getLeafs(element, Arrays
                .asList(inherited));
        for (int i = 0; i < leafs.length; i++) {
            collector.addUnique(leafs[i]);
            if(collector.addRejected(leafs[i])){
                int index = collector.getGlobalIndex(leafs[i]);
                // Self-links and elements without a cluster index are skipped; a leaf cluster goes
                // into whichever side bag is smaller.
                if(index != -1 && gindex != index)
                    clusters[gindex].addToBag(clusters[index],FigureClusterBag.HORIZONTAL_BAG);
            }
        }
        Object pending = null;
        Object[] branches = graphModel
                .getBranches(element, Arrays.asList(inherited));
        for (int i = 0; i < inherited.length; i++) {
            collector.addUnique(inherited[i]);
            if(collector.addRejected(inherited[i])){
                int index = collector.getGlobalIndex(inherited[i]);
                // Inherited clusters go to the south bag and are then walked one level deeper.
                if(index != -1 && gindex != index) {
                    clusters[gindex].addInheritedCluster(clusters[index]);
                    visit(graphModel, collector, clusters[index], clusters,
                                level+1);
                }
            }
        }
        pending = null;
        for (int i = 0; i < branches.length; i++) {
            int index = collector.getGlobalIndex(branches[i]);
            // Branch clusters are only recorded as related, which later draws their placement
            // toward each other, and are then walked one level deeper.
            if(index != -1 && gindex != index) {
                clusters[gindex].addRelatedClusters(clusters[index]);
                visit(graphModel, collector, branches[i], clusters, level+1);
            }
        }        
    }

    /**
     * Turns figures into a cluster array with index-matched IDs and visits the roots. The
     * collector then filters the clusters, which are sorted and placed.
     */
    protected void layoutChildren(Rectangle centered, List figures) {
        GraphModel graphModel;
        UmlDiagram diagram = (UmlDiagram) this.diagram.getModel();
        graphModel = diagram.getVisualGraph();
        // tworze figure clustery ze wszystkich figur 
        FigureCluster[] clusters = new FigureCluster[figures.size()];
        List allIDs = createClusters(figures, clusters);
        // stwórzy liste elementów globalnych-inherited (hints)
        ElementHierarchialCollector collector = new ElementHierarchialCollector(allIDs);
        // tworze role kolekcji klastrów zgodnie z typem
        Object[] rootElements = getRootElements(graphModel);
        for(int i = 0; i < rootElements.length;i++){
            visit(graphModel, collector, rootElements[i], clusters, 0);
        }
        List clusterList = Arrays.asList(clusters);
        // Keeps only what the collector's filter returns, so the array may end up shorter than
        // figures.
        clusterList = collector.getFilteredList(clusterList);
        
        clusters = (FigureCluster[]) clusterList.toArray(new FigureCluster[clusterList.size()]);
        // Sort order comes from ArrayIndexComparator, which is given the unsorted clusters, the ID
        // list and the collector.
        Arrays.sort(clusters, new ArrayIndexComparator(new ArrayList(Arrays
                .asList(clusters)), allIDs, collector));
        this.placeClusters(centered, clusters);
    }
    
    private void printClusters(String msg,List clusters){
        for(int i = 0; i < clusters.size(); i++){
            System.out.println("DRAW " + ((FigureCluster)clusters.get(i)).getId());
        }
    }
    
    private void printObjectName(String msg, Object object){
        String name = XSProviderFactory.getComponentLabelProvider().getObjectName(object);
        System.out.println(msg + "  " + name);
    }

    /**
     * Roots are the inherited elements for a null argument followed by the connection-ordered
     * elements. An element listed in both is visited once, since visit returns on collected
     * elements.
     */
    protected Object[] getRootElements(GraphModel graphModel) {
        return ObjectHelper.concatenateArrays(graphModel.getInherited(null),graphModel.getConnectionOrderedElements());
    }

    /**
     * Fills clusters in figure order and returns their diagram IDs in the same order. Every figure
     * must be a UmlElementFigure or the cast fails. The cluster id is the label provider's name
     * for the diagram ID.
     */
    private List createClusters(List figures, FigureCluster[] clusters) {
        List result = new ArrayList(clusters.length);
        for (int i = 0; i < clusters.length; i++) {
            clusters[i] = new FigureCluster((IFigure) figures.get(i));
            UmlElementFigure f = (UmlElementFigure) clusters[i].getFigure();
            Object id = f.getDiagramConstraint().getID();
            result.add(id);
            String name = XSProviderFactory.getComponentLabelProvider().getObjectName(id);
            clusters[i].setId(name);
        }        
        return result;
    }

    /**
     * figures and rectangles grow in step as clusters register, and after placement they are
     * passed to translateFigures along with the layout's top-left point.
     */
    protected void placeClusters(Rectangle centered, FigureCluster[] clusters) {
        LayoutPointManager pointManager = new LayoutPointManager(centered.getCenter(),
                clusters.length);

        // initial location of the layout area
        Point center = centered.getLocation().getCopy();
        // zmienne pomocnicze dla LayoutPointManager
        List figures;
        List rectangles;
        figures = new ArrayList(clusters.length);
        rectangles = new ArrayList(clusters.length);
        FigureCluster cluster = null;
        int i = 0;
        Set placed = new HashSet();
        while (i < clusters.length || cluster != null) {
            if(placed.contains(clusters[i]))
                continue;
            // The kernel is reset to the center before each cluster is placed.
            pointManager.setKernelPoint(centered.getCenter());
            // Related clusters placed earlier supply the rectangles that the next spot is measured
            // against; null when none are placed yet.
            List relatives = findRelativePoints(clusters[i], figures,
                    rectangles);
            pointManager.setRelativesList(relatives);
            cluster = placeCluster(clusters[i], pointManager, figures,
                    rectangles, centered, center,placed);           
            i++;
        }// end-while
        translateFigures(figures,rectangles,centered,center);
    }
    
    /**
     * Maps each related cluster's figure to the rectangle registered at the same index and skips
     * relatives not yet placed. Returns null instead of an empty list.
     */
    protected List findRelativePoints(FigureCluster cluster, List registeredFigures, List rectangles) {
        List relatives = cluster.getRelatedClusterList();
        List result = new ArrayList();
        for(int i = 0; i < relatives.size(); i++){
            IFigure f = ((FigureCluster)relatives.get(i)).getFigure();
            int index = registeredFigures.indexOf(f);
            if(index != -1){
                result.add(rectangles.get(index));
            }
        }
        if(result.size() == 0) 
            return null;
        else
            return result;
    }
    
    /**
     * Order matters: the location is chosen from the area size before bounds exist, and bounds are
     * read only after setLocation. Always returns null.
     */
    protected FigureCluster placeCluster(FigureCluster cluster, LayoutPointManager pointManager, List figures, List rectangles, Rectangle centered, Point center, Set placed){

        cluster.setLocation(pointManager.getPoint(cluster.getAreaSize()));               
                
        Rectangle bounds = cluster.getBounds();
        // add bounds figures to collision detector
        addToManager(pointManager,bounds);
        // register figure-to-slot mapping
        cluster.registerFigures(figures,rectangles);
        // expand center_rect to its minimal centered rect
        adjustPoint(center,bounds,centered);        
        placed.add(cluster);
        List children = cluster.getInheritedClusterList();
        return null;
    }
    
}
