/*
 * Groups one content figure with three satellite bags (west, east and south) and computes the
 * footprint of the whole group, so a layout can place it as one unit. Other clusters are attached
 * with addToBag, addInheritedCluster or addRelatedClusters. Only the first two put a figure into a
 * bag; related clusters are just remembered for the placer. Sizes come from the figure's preferred
 * size plus the bag dimensions, so bags must be filled before getAreaSize or setLocation is
 * called. setLocation fixes the bounds, the content area and every bag slot, and only after it may
 * getBounds, getMarginRectangle or registerFigures be used.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.log.Assert;
import com.prireren.core.utils.log.Debug;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class FigureCluster{
    
    private IFigure figure;
    /**
     * Rectangle of the content figure itself, shifted right past the west bag; null until
     * setLocation runs.
     */
    private Rectangle area;
    /**
     * Whole cluster footprint in layout coordinates; null until setLocation runs.
     */
    private Rectangle bounds;
    private Point location;
    private FigureClusterBag eastBag;
    private FigureClusterBag westBag;
    private FigureClusterBag southBag;
    
    private String id;
    
    private List /* FigureCluster */ inheritedClusters;
    private List /* FigureCluster */ relatedClusters;
    /**
     * Every cluster whose figure went into one of this cluster's bags; it blocks adding a figure
     * twice and makes addRelatedClusters ignore that cluster.
     */
    private List /* FigureCluster */ addedClusters;  
    
    public FigureCluster(IFigure contentFigure){
        Assert.assertNotNull(contentFigure);
        this.figure = contentFigure;
        // West and east bags stack vertically, while the south bag runs horizontally beneath the
        // content.
        this.westBag = new FigureClusterBag(false);
        this.southBag = new FigureClusterBag(true);
        this.eastBag = new FigureClusterBag(false);
        this.inheritedClusters = new ArrayList();
        this.relatedClusters = new ArrayList();
        this.addedClusters = new ArrayList();
    }
    
    public Dimension getAreaSize(){
        int width = getWidth();
        int height = getHeight();
        return new Dimension(width,height);
    }
    
    /**
     * Does nothing if the cluster was already added under any bag type, so the first call decides
     * where its figure goes. Unknown bag types fall through to the west bag.
     */
    public void addToBag(FigureCluster cluster, int bagType){
        if(addedClusters.contains(cluster))
            return;
        addedClusters.add(cluster);
        switch(bagType){
            case FigureClusterBag.EAST_BAG:
                this.eastBag.addFigure(cluster.getFigure());
                break;
            case FigureClusterBag.WEST_BAG:
                this.westBag.addFigure(cluster.getFigure());
                break;
            case FigureClusterBag.SOUTH_BAG:
                this.southBag.addFigure(cluster.getFigure());
                break;
            case FigureClusterBag.HORIZONTAL_BAG:
                // find which bag (east,west) is smaller and add to it
                int value = Math.min(westBag.getBagSize(), eastBag.getBagSize());
                // Ties go west: with 2 and 2 figures the west bag grows, while with 3 west and 1
                // east the east bag does.
                if(value == westBag.getBagSize()){
                    this.westBag.addFigure(cluster.getFigure());
                }else{
                    this.eastBag.addFigure(cluster.getFigure());
                }
                break;
            default:
                this.westBag.addFigure(cluster.getFigure());
        }
    }
    
    /**
     * Content width plus each non-empty side bag and its margin, widened to the south bag if that
     * is wider. Example: content 100, west bag 80, east empty, south 300 gives 100+30+80 = 210,
     * then max(210, 300) = 300.
     */
    protected int getWidth(){
        Dimension size = this.figure.getPreferredSize();
        // size of west bag
        Dimension wsize = this.westBag.getDimension();        
        // size of east bag
        Dimension esize = this.eastBag.getDimension();
        // size of south bag
        Dimension ssize = this.southBag.getDimension();        
        int result = size.width;        
        // A reference comparison works here because an empty bag returns the shared EMPTY
        // instance.
        if(wsize != FigureClusterBag.EMPTY){
            result += FigureClusterBag.ROOT_HORIZONTAL_MARGIN + wsize.width;
        }        
        if(esize != FigureClusterBag.EMPTY){
            result += FigureClusterBag.ROOT_HORIZONTAL_MARGIN + esize.width;
        }
        return Math.max(result,ssize.width);
    }
    
    /**
     * Tallest of content and side bags, plus margin and south bag when present. Example: content
     * 50, west 120, east empty (height 0), south 60 gives 120 + 70 + 60 = 250.
     */
    protected int getHeight(){
        Dimension size = this.figure.getPreferredSize();
        // size of west bag
        Dimension wsize = this.westBag.getDimension();        
        // size of east bag
        Dimension esize = this.eastBag.getDimension();
        // size of south bag
        Dimension ssize = this.southBag.getDimension();        
        int result = Math.max(size.height, Math.max(wsize.height, esize.height));
        if(ssize == FigureClusterBag.EMPTY) 
            return result;
        return result + FigureClusterBag.ROOT_VERTICAL_MARGIN + ssize.height;
    }
    
    /**
     * The point is copied, so later changes by the caller do not move the cluster.
     */
    public void setLocation(Point point){
        location = point.getCopy();
        Dimension size = figure.getPreferredSize();
        // location must be assigned before this line, since getWestBagOrigin reads it.
        this.area = new Rectangle(getWestBagOrigin(), size);
        
        int height = getHeight();
        int width   = getWidth();
        this.bounds = new Rectangle(location.x,location.y,width,height);
        
        // update position of west bag - set top-left
        westBag.setLocation(location);
        // update position of east bag - set top-left
        Point p = new Point(bounds.right() - eastBag.getDimension().width, location.y);
        eastBag.setLocation(p);
        // update position of south bag - set bottom-left
        p = new Point(location.x, bounds.bottom() - southBag.getDimension().height);
        southBag.setLocation(p);
    }
    
    /**
     * Top-left of the content figure: location shifted right by the west bag width plus margin, or
     * not shifted when the west bag has no width.
     */
    protected Point getWestBagOrigin(){
        Dimension wsize = westBag.getDimension();
        Dimension ssize = southBag.getDimension();
        Dimension esize = eastBag.getDimension();
        int offset = 0;
        if(wsize.width != 0)
            offset = wsize.width + FigureClusterBag.ROOT_HORIZONTAL_MARGIN;
        return new Point(this.location.x + offset,this.location.y);
    }
    
    /**
     * Returns a one-element array holding just the content figure.
     */
    public IFigure[] getAllFigures(){
        List all = new ArrayList();
        all.add(this.figure);
        return (IFigure[]) all.toArray(new IFigure[all.size()]);
    }
    
    /**
     * Bounds grown by 80 on each horizontal side and 40 on each vertical side; a cluster at
     * (100,100) of size 200x50 yields (20,60) of size 360x130.
     */
    public Rectangle getMarginRectangle() {
        final int hmargin = 80, vmargin = 40;
        Rectangle result = this.getBounds().getCopy();
        result = this.getBounds().getCopy().resize(2 * hmargin, 2 * vmargin);
        result.x -= hmargin;
        result.y -= vmargin;
        return result;
    }    
    
    public Rectangle getBounds(){
        return this.bounds;
    }
    
    /**
     * Appends the content figure with its area, then each bag's figures with their slots, keeping
     * both lists index-aligned. If the content figure is already present, only an error is printed
     * and nothing is added. Call after setLocation so that area and slots are set.
     */
    public void registerFigures(List figures, List rectangles){        
        if(figures.contains(this.getFigure())){
            Debug.printError("ERROR FIGURE CLUSTER!!!");
            return;
        }
        figures.add(this.getFigure());
        rectangles.add(this.area);
        westBag.registerFigures(figures,rectangles);
        eastBag.registerFigures(figures,rectangles);
        southBag.registerFigures(figures,rectangles);
    }
    
    public IFigure getFigure(){
        return this.figure;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getId(){
        return this.id;
    }
    
    /**
     * A cluster already put into a bag stays in that bag, because addToBag ignores it, although it
     * is still recorded here as inherited.
     */
    public void addInheritedCluster(FigureCluster cluster){
        Assert.assertNotNull(cluster);
        if(this.inheritedClusters.contains(cluster)) return;
        // a cluster keeps only one role: inherited replaces related
        if(this.relatedClusters.contains(cluster)){
            this.relatedClusters.remove(cluster);
        }
        this.inheritedClusters.add(cluster);
        addToBag(cluster, FigureClusterBag.SOUTH_BAG);
    }
    
    /**
     * Only records the relation; no bag gets the figure. Ignored if the cluster is already
     * related, inherited, or sitting in a bag.
     */
    public void addRelatedClusters(FigureCluster cluster){
        Assert.assertNotNull(cluster);
        if(this.relatedClusters.contains(cluster)) return;
        if(this.inheritedClusters.contains(cluster)) return;
        if(this.addedClusters.contains(cluster)) return;
        this.relatedClusters.add(cluster);
    }    
    
    public List getInheritedClusterList(){
        return this.inheritedClusters;
    }
    
    public List getRelatedClusterList(){
        return this.relatedClusters;
    }
    
}
