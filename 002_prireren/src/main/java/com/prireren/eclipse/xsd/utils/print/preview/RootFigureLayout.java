/*
 * Sizes and places page figures inside a RootFigure according to its mode. fitPageMode stacks
 * pages in one column, twoPageMode puts two per row, and any other mode places each page at its
 * own grid column and row. Every page is the scanner's page size, with PAGE_GAP pixels around and
 * between pages. calculatePreferredSize and layout use the same spacing arithmetic.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class RootFigureLayout extends AbstractLayout {

	public static final int PAGE_GAP = 32;
	
	/**
	 * One shared Dimension is overwritten and returned by every size calculation.
	 */
	protected Dimension size = new Dimension();
	
	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {

		RootFigure rootFigure = (RootFigure)container;
		Dimension preferred = null;
		
		// 0: one page per row, 1: two pages per row, otherwise raw grid
		switch(rootFigure.getMode()){
			case ViewerDlg.fitPageMode:
				preferred = calculateOnePageSize(rootFigure);
				break;
			case ViewerDlg.twoPageMode:
				preferred = calculateTwoPageSize(rootFigure);
				break;
			default:
				preferred = calculateRawSize(rootFigure);
				break;
		};
		return preferred;
	}	

	protected Dimension calculateRawSize(RootFigure rootFigure) {
		// Columns times (gap plus page width) plus a closing gap; 3 columns of 600 px give
		// 3*632+32 = 1928.
		int defWidth = rootFigure.getScanner().getPagesCountX() * (PAGE_GAP + rootFigure.getScanner().getPageWidthPx()) + PAGE_GAP;
		int defHeight = rootFigure.getScanner().getPagesCountY() * (PAGE_GAP + rootFigure.getScanner().getPageHeightPx()) + PAGE_GAP;
		size.width = defWidth;
		size.height = defHeight;
		return size;	
	}

	protected Dimension calculateOnePageSize(RootFigure rootFigure) {
		int pagesInRow = 1;
		// All pages go in one column, so its length is columns times rows.
		int pagesInColumn = rootFigure.getScanner().getPagesCountX() * rootFigure.getScanner().getPagesCountY();
		int defWidth = pagesInRow * (PAGE_GAP + rootFigure.getScanner().getPageWidthPx()) + PAGE_GAP;
		int defHeight = pagesInColumn * (PAGE_GAP + rootFigure.getScanner().getPageHeightPx()) + PAGE_GAP;
		size.width = defWidth;
		size.height = defHeight;
		return size;		
	}

	protected Dimension calculateTwoPageSize(RootFigure rootFigure) {
		int pagesInRow = 2;
		// Rows are rounded up; 5 pages give (5+1)/2 = 3 rows.
		int pagesInColumn = (rootFigure.getScanner().getPagesCountX() * rootFigure.getScanner().getPagesCountY() + 1) / 2;
		int defWidth = pagesInRow * (PAGE_GAP + rootFigure.getScanner().getPageWidthPx()) + PAGE_GAP;
		int defHeight = pagesInColumn * (PAGE_GAP + rootFigure.getScanner().getPageHeightPx()) + PAGE_GAP;
		size.width = defWidth;
		size.height = defHeight;
		return size;		
	}
	
	
	public void layout(IFigure parent) {
		RootFigure rootFigure = (RootFigure)parent;
		switch(rootFigure.getMode()){
		case ViewerDlg.fitPageMode:
			layoutOnePage(rootFigure);
			break;
		case ViewerDlg.twoPageMode:
			layoutTwoPage(rootFigure);
			break;
		default:
			layoutRaw(rootFigure);
			break;
		}
	}
	
	public void layoutRaw(RootFigure rootFigure) {
		ImageScanner scanner = rootFigure.getScanner();
		int pWidth = scanner.getPageWidthPx();
		int pHeight = scanner.getPageHeightPx();
		for (int i = 0; i < rootFigure.getChildren().size(); i++) {
			PageFigure child = (PageFigure) rootFigure.getChildren().get(i);
			// Position comes from the page's own grid indexes, not from child order; pageX 2 with
			// width 600 gives x = 32 + 2*632 = 1296.
			int x = PAGE_GAP + child.getPageX() * (PAGE_GAP + pWidth);
			int y = PAGE_GAP + child.getPageY() * (PAGE_GAP + pHeight);
			child.setBounds(new Rectangle(x, y, pWidth, pHeight));
		}		
	}	

	public void layoutOnePage(RootFigure rootFigure) {
		ImageScanner scanner = rootFigure.getScanner();
		int pWidth = scanner.getPageWidthPx();
		int pHeight = scanner.getPageHeightPx();
		for (int i = 0; i < rootFigure.getChildren().size(); i++) {
			PageFigure child = (PageFigure) rootFigure.getChildren().get(i);
			int x = PAGE_GAP;
			// Here child order, not the page indexes, decides the row.
			int y = PAGE_GAP + i * (PAGE_GAP + pHeight);
			child.setBounds(new Rectangle(x, y, pWidth, pHeight));
		}
	}

	public void layoutTwoPage(RootFigure rootFigure) {
		ImageScanner scanner = rootFigure.getScanner();
		int pWidth = scanner.getPageWidthPx();
		int pHeight = scanner.getPageHeightPx();
		for (int i = 0; i < rootFigure.getChildren().size(); i++) {
			PageFigure child = (PageFigure) rootFigure.getChildren().get(i);
			// i - (i/2)*2 is i modulo 2, so even children go left and odd ones right; i = 5 lands
			// in column 1, row 2.
			int x = PAGE_GAP + (i - ((i/2) * 2)) * (PAGE_GAP + pWidth);
			int y = PAGE_GAP + (i / 2) * (PAGE_GAP + pHeight);
			child.setBounds(new Rectangle(x, y, pWidth, pHeight));
		}
	}

}
