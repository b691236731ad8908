/*
 * JGo view with a toggle zoom. The first zoomToFit call saves the current position and scale and
 * fits the document to the canvas, and the next call restores what was saved, alternating from
 * then on.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import com.elvivan.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class TimeLineCell extends JGoView {


	/**
	 * True while the next zoomToFit should fit the document rather than restore the saved position
	 * and scale.
	 */
	private boolean myOriginalScale = true;    // for the toggle zoom feature
	private Point myOriginalDocPosition = new Point(0,0);
	private double myOriginalDocScale = 1.0;

	
	public void printLog() {
		System.out.println("Document top: x: " + this.getDocumentTopLeft().getX()+ " y: " + this.getDocumentTopLeft().getY());
		System.out.println("Document width: " + this.getDocumentSize().getWidth() +
				"Document height: " + this.getDocumentSize().getHeight());
	}
	/**
	 * ZoomToFit but without selection.
	 */
	public final void zoomToFit() {
	    if (myOriginalScale) {
	      myOriginalDocPosition = this.getViewPosition();
	      myOriginalDocScale = this.getScale();
	      RescaleToFit();
	    } else {
	      this.setViewPosition(myOriginalDocPosition);
	      this.setScale(myOriginalDocScale);
	    }
	    myOriginalScale = !myOriginalScale;
	  }
	
	private void RescaleToFit() {
		Dimension dispSize = getCanvas().getSize();
	    Rectangle docbounds = new Rectangle(getDocument().computeBounds());
	    	
	    // Positive offsets are folded into the size so the fit keeps the space from the origin,
	    // e.g. x=50 and width=550 become x=0 and width=600.
	    if (docbounds.x > 0)
	    {
	    	docbounds.width += docbounds.x;
	    	docbounds.x = 0;
	    }
	    if (docbounds.y > 0)
	    {
	    
	    	docbounds.height += docbounds.y;
	    	docbounds.y = 0;
	    }
	    setViewPosition(0,0);
	    double newscale = 1.0;
	    // The scale is the smaller of the two canvas-to-document ratios, capped at 1.0 so small
	    // documents are never enlarged; e.g. a 300x150 canvas and 600x200 bounds give min(0.5,
	    // 0.75) = 0.5. An empty document keeps 1.0.
	    if (docbounds.width > 0 && docbounds.height > 0)
	    	newscale = Math.min((double)dispSize.width/ (double)docbounds.width,
                (double)dispSize.height/ (double)docbounds.height);
	    if (newscale > 1.0)
	    	newscale = 1.0;
	    setScale(newscale);
	}

}
