// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A small view that shows a whole document scaled to fit: the document of the observed view,
 * with a rectangle for the part the observed view shows (dragging it scrolls that view), or
 * without an observed view the document given to setDocument.
 */
public class JGoOverview extends JGoView {
  public JGoOverview() {
    super();
  }

  public void setObserved(JGoView view) {
    if (myObserved == view) return;
    if (myObserved != null) myObserved.removeOverview(this);
    myObserved = view;
    if (view != null) {
      view.addOverview(this);
      setDocument(view.getDocument());
    }
    repaint();
  }

  // fits the document (and the observed view's visible part) into the canvas
  void prepareCanvasPaint() {
    JGoDocument doc = getDocument();
    Rectangle b = (doc != null ? doc.computeBounds() : null);
    if (b == null || (b.width <= 0 && b.height <= 0)) b = new Rectangle(0, 0, 100, 100);
    else b = new Rectangle(b);
    if (myObserved != null) b.add(myObserved.getVisibleDocRect());
    b.grow(MARGIN, MARGIN);
    int cw = getCanvas().getWidth();
    int ch = getCanvas().getHeight();
    double scale = 1;
    if (cw > 0 && ch > 0) scale = Math.min((double) cw / b.width, (double) ch / b.height);
    if (scale > 1) scale = 1;
    myScale = scale;
    // centred in the canvas
    int x = b.x - (int) Math.round((cw / scale - b.width) / 2);
    int y = b.y - (int) Math.round((ch / scale - b.height) / 2);
    myViewOrigin.setLocation(x, y);
  }

  // the observed view's visible rectangle instead of selection handles
  void paintDecorations(Graphics2D g) {
    if (myObserved == null) return;
    Rectangle r = convertDocToView(myObserved.getVisibleDocRect());
    g.setColor(Color.magenta);
    g.setStroke(new BasicStroke(2));
    g.drawRect(r.x, r.y, Math.max(r.width - 1, 1), Math.max(r.height - 1, 1));
  }

  boolean showsScrollBars() { return false; }

  boolean canUserEdit() { return false; }

  /** A press inside the visible rectangle grabs it; elsewhere it centres the observed view there. */
  public boolean doMouseDown(int modifiers, Point dc, Point vc) {
    if (myObserved == null) return false;
    Rectangle r = myObserved.getVisibleDocRect();
    if (r.contains(dc)) {
      myGrab = new Point(dc.x - r.x, dc.y - r.y);
    } else {
      myGrab = new Point(r.width / 2, r.height / 2);
      myObserved.setViewPosition(dc.x - myGrab.x, dc.y - myGrab.y);
    }
    return true;
  }

  public boolean doMouseMove(int modifiers, Point dc, Point vc) {
    if (myObserved == null || myGrab == null) return false;
    myObserved.setViewPosition(dc.x - myGrab.x, dc.y - myGrab.y);
    return true;
  }

  public boolean doMouseUp(int modifiers, Point dc, Point vc) {
    myGrab = null;
    return myObserved != null;
  }

  public boolean doMouseClick(int modifiers, Point dc, Point vc) { return false; }

  public boolean doMouseDblClick(int modifiers, Point dc, Point vc) { return false; }

  public void doUncapturedMouseMove(int modifiers, Point dc, Point vc) {}

  public void onKeyEvent(java.awt.event.KeyEvent evt) {}

  // empty space around the document, in document units
  private static final int MARGIN = 10;

  private JGoView myObserved = null;
  private Point myGrab = null;
}
