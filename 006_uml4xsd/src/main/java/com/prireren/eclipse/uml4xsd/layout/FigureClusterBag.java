/*
 * Keeps an ordered list of figures laid out in one straight row or column and works out how much
 * space that row or column needs. Figures are added with addFigure, setLocation then gives each a
 * rectangle slot starting at the given point, and registerFigures copies figures and slots into
 * shared lists. Each figure has a matching slot entry, which is null until setLocation runs.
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

public class FigureClusterBag{    
    
    /**
     * Returned for every empty bag, so callers may compare against it by reference.
     */
    public static final Dimension EMPTY = new Dimension(0,0);
    public static final int HORIZONTAL_MARGIN = 40;
    public static final int VERTICAL_MARGIN   = 40;
    public static final int ROOT_VERTICAL_MARGIN    = 70;
    public static final int ROOT_HORIZONTAL_MARGIN = 30;
    /**
     * Bag type codes passed to FigureCluster.addToBag; there HORIZONTAL_BAG picks the smaller of
     * the west and east bags.
     */
    public static final int WEST_BAG = 16;
    public static final int EAST_BAG = 32;
    public static final int SOUTH_BAG = 1;
    public static final int NORTH_BAG = 2;
    
    public static final int HORIZONTAL_BAG = 0x1000;
    public static final int VERTICAL_BAG   = 0x2000;
    
    
    
    private final int limit = 6;
    private boolean horizontal = false;
    
    private List figures;
    /**
     * Rectangles index-aligned with figures.
     */
    private List slots;
    
    private int lastIndex = -1;
    
    public FigureClusterBag(boolean horizontal){
        figures = new ArrayList();
        slots = new ArrayList();
        this.horizontal = horizontal;
    }
    
    /**
     * Places figures one after another from the given point, with the margin after each; in a row
     * of widths 100 and 80 starting at x 0, the second starts at x 140.
     */
    public void setLocation(Point location){
        if(isEmpty()) return;
        int y = location.y;
        int x = location.x;
        for(int i = 0; i< figures.size(); i++){
            IFigure f = (IFigure) figures.get(i);
            Rectangle r = new Rectangle();
            r.setSize(f.getPreferredSize());
            r.setLocation(x,y);
            slots.set(i,r);
            if(isHorizontal()){
                // increment x
                x += r.width + HORIZONTAL_MARGIN;
            }else{
                // increment y
                y += r.height + VERTICAL_MARGIN;
            }
        }
    }
    
    /**
     * Along the stacking axis each figure adds its size plus a margin, including after the last
     * one; the other axis takes the largest figure. A column of 100x50 and 80x40 gives width 100
     * and height 50+40+40+40 = 170.
     */
    public Dimension getDimension(){
        if(isEmpty()) return EMPTY;        
        int w = 0;
        int h = 0;
        for(int i = 0; i < figures.size(); i++){
            IFigure f = (IFigure) figures.get(i);
            Dimension d = f.getPreferredSize();            
            if(!isHorizontal()){ 
                w = d.width > w? d.width : w;
                h += d.height + VERTICAL_MARGIN;
            }else{
                h = d.height > h? d.height : h;
                w += d.width + HORIZONTAL_MARGIN;
            }
        }
        return new Dimension(w,h);
    }


    /**
     * Duplicates are ignored; a null slot is added so that slots stay aligned with figures.
     */
    public void addFigure(IFigure figure) {
        Assert.assertNotNull(figure);
        if(figures.contains(figure)) return;
        figures.add(figure);
        slots.add(null);
    }
    
    public boolean isEmpty(){
        return figures.isEmpty();
    }
    
    /**
     * On a figure already in figureList, prints an error and stops, leaving the later figures
     * unregistered.
     */
    public void registerFigures(List figureList, List rectangleList){
        for(int i = 0; i < this.figures.size(); i++){
            IFigure f = (IFigure) figures.get(i);
            if(figureList.contains(f)){
                Debug.printError("ERROR FIGURE BAG!!!");
                return;
            }
            figureList.add(f);
            rectangleList.add(slots.get(i));
        }
    }
    
    public int getBagSize(){
        return this.figures.size();
    }
    
    public boolean isHorizontal(){
        return this.horizontal;
    }

}
