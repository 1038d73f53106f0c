/*
 * Chooses a free top-left point for each new rectangle in a layout that grows outward from a
 * kernel point. Placed rectangles are kept in a list, and their corners become candidate points
 * held in a set ordered by distance from the kernel. getPoint tries to fit the requested size at
 * each candidate, in the directions the placed rectangles allow. It returns the fitting rectangle
 * nearest the related rectangles, or nearest the kernel when none are set.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.layout.primitives.RectangleDistanceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LayoutPointManager{

    private RectangleList rectangles;
        
    /**
     * Ordered by distanceComparator, whose root is the kernel point.
     */
    private TreeSet candidatePoints;
    
    private Point kernelPoint;
        
    private List relativesList;
    
    private RejectedPointDistanceComparator distanceComparator = new RejectedPointDistanceComparator();
    
    public LayoutPointManager(Point kernel, int capacity){
        setKernelPoint(kernel);
        this.candidatePoints = new TreeSet(distanceComparator);
        this.rectangles = new RectangleList(capacity);
    }

    protected void addRectangleCorners(Rectangle r){
        Rectangle copy = r.getCopy();
        addPoint(copy.getBottomRight());
        addPoint(copy.getBottomLeft());
        addPoint(copy.getTopLeft());
        addPoint(copy.getTopRight());
    }
    
    /**
     * Candidates inside the new rectangle are dropped before its corners are offered, and addPoint
     * rejects any corner lying inside a stored rectangle.
     */
    public void addRectangle(Rectangle r, boolean addCorners){
        rectangles.add(r);
        indexRectangle(rectangles.size() - 1, r);
        Iterator it = this.candidatePoints.iterator();
        while(it.hasNext()){
            Point p = (Point) it.next();
            if(CoordUtils.containInternal(r, p))
                it.remove();
        }
        if(addCorners)
            addRectangleCorners(r);
    }
    
    protected void indexRectangle(int index, Rectangle rect){
        int baseIndex = index * 4;
    }
    
    protected boolean intersectsAny(Rectangle r){
        for(int i = 0; i < rectangles.size(); i++){
            Rectangle rect = rectangles.getRectangle(i);
            if(rect.intersects(r))
                return true;
        }
        return false;
    }
    
    public boolean addPoint(Point p){
        if(rectangles.containsInternally(p))
            return false;
        this.candidatePoints.add(p);
        return true;
    }
        
    // point with-in rectangle by default is top-left corner of the rectangle
    public Point getPoint(Dimension dim){        
        // The first rectangle goes straight to the kernel point.
        if(isFirst())
            return getKernelPoint();
        List result = new ArrayList();        
        Iterator points = this.candidatePoints.iterator();
        while(points.hasNext()){
            Point p = (Point) points.next();
            
            String quaters = getQuarters(p);
            // Points for which no rectangle reports a direction are skipped.
            if(quaters == null || quaters.length() == 0)
                continue;
            
            Rectangle rect = null;
            Point tmp;
            for(int i = 0; i < quaters.length(); i++){
                // Each direction letter shifts the point so that a rectangle of the requested size
                // sits on that side; only rectangles clear of all placed ones are kept.
                tmp = CoordUtils.translatePointDF(p, dim, quaters.charAt(i));
                rect = new Rectangle(tmp,dim);
                if(!intersectsAny(rect))
                    result.add(rect);
            }            
        }
        
        Rectangle rect = null;
        RectangleDistanceComparator rectCmp = null;
        
        if(relativesList != null && relativesList.size() != 0){
            rectCmp = new RectangleDistanceComparator(this.relativesList);
        }else{
            rectCmp = new RectangleDistanceComparator(getKernelPoint());
        }
        
        // When nothing fits, falls back to the last candidate in the set's order.
        if(result.size() != 0){
            return ((Rectangle) Collections.min(result,rectCmp)).getTopLeft();
        }else{        
            return (Point) this.candidatePoints.last();
        }
    }
    
    /**
     * Combines the directions reported by each rectangle with CoordUtils.intersectQuaters; null
     * when no rectangle reports one.
     */
    protected String getQuarters(Point p){
        String quarters = null;
        String pointQ;
        for(int i = 0; i < rectangles.size(); i++){
            Rectangle r = rectangles.getRectangle(i);
            pointQ = CoordUtils.findPointDF(r,p);
            if(pointQ == null)
                continue;
            quarters = CoordUtils.intersectQuaters(quarters, pointQ);
        }
        return quarters;
    }
    
    /**
     * Returns to the empty state, so the next getPoint returns the kernel again.
     */
    public void clear(){
        this.candidatePoints.clear();
        this.rectangles.clear();
        this.distanceComparator.reset();
    }

    public Point getKernelPoint() {
        return kernelPoint;
    }

    /**
     * Also re-roots the candidate ordering at the new kernel.
     */
    public void setKernelPoint(Point kernelPoint) {
        this.kernelPoint = kernelPoint;
        this.distanceComparator.setRootPoint(this.kernelPoint);
    }
    
    public boolean isFirst(){
        return rectangles.isEmpty();
    }

    public void setRelativesList(List figList) {
        this.relativesList = figList;
    }    
    
}
