// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

/**
 * A view showing the objects of its own document as items in rows (or one column) for the user
 * to drag onto other views; a drop there inserts a copy. The items themselves cannot be moved
 * or edited in the palette.
 */
public class JGoPalette extends JGoView {
  public JGoPalette() {
    super();
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        layoutItems();
      }
    });
  }

  /** Places the top-level objects in rows as wide as the palette, or one per row in a single column. */
  public void layoutItems() {
    JGoDocument doc = getDocument();
    if (doc == null) return;
    double avail = availableWidth();
    ArrayList row = new ArrayList();
    int rowWidth = GAP;
    int y = GAP;
    for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos)) {
      JGoObject obj = doc.getObjectAtPos(pos);
      if (!obj.isVisible()) continue;
      int w = obj.getWidth();
      if (!row.isEmpty() && (mySingleRowCol || rowWidth + w + GAP > avail)) {
        y = placeRow(row, rowWidth, y, avail);
        row.clear();
        rowWidth = GAP;
      }
      row.add(obj);
      rowWidth += w + GAP;
    }
    if (!row.isEmpty()) placeRow(row, rowWidth, y, avail);
    repaint();
  }

  // puts one row of items at y, centred in the available width; returns the y of the next row
  private int placeRow(ArrayList row, int rowWidth, int y, double avail) {
    int x = GAP + (int) Math.max(0, (avail - rowWidth) / 2);
    int height = 0;
    for (int i = 0; i < row.size(); i++) {
      JGoObject obj = (JGoObject) row.get(i);
      Rectangle r = obj.getBoundingRect();
      if (r.x != x || r.y != y) obj.setTopLeft(x, y);
      x += r.width + GAP;
      height = Math.max(height, r.height);
    }
    return y + height + GAP;
  }

  // the width of the palette in document units
  private double availableWidth() {
    int w = getWidth();
    if (w <= 0) w = getPreferredSize().width;
    Insets in = getInsets();
    w -= in.left + in.right + SCROLLBAR;
    return Math.max(w, 1) / getScale();
  }

  public void setSingleRowCol(boolean b) {
    if (mySingleRowCol == b) return;
    mySingleRowCol = b;
    layoutItems();
  }

  public void setScale(double scale) {
    super.setScale(scale);
    layoutItems();
  }

  boolean canUserEdit() { return false; }

  boolean isDragSourceView() { return true; }

  // space between items, in document units; width kept free for the scroll bar, in pixels
  private static final int GAP = 8;
  private static final int SCROLLBAR = 16;

  private boolean mySingleRowCol = true;
}
