// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * A scrolling, zooming view of a JGoDocument. The view holds a canvas, which paints the document
 * and takes the mouse, and two scroll bars. Mouse and key events go through the virtual doMouse...
 * and onKeyEvent methods; the defaults select, move, resize, draw and reconnect links, and drag a
 * rubber band. Objects added to the view itself (temporary strokes, controls) are painted on top
 * of the document.
 */
public class JGoView extends javax.swing.JComponent {
  public JGoView() {
    initView(createDefaultModel());
  }

  public JGoView(JGoDocument doc) {
    initView(doc);
  }

  private void initView(JGoDocument doc) {
    myDocument = doc;
    if (doc != null) doc.addDocumentListener(myDocListener);
    mySelection = createDefaultSelection();
    if (mySelection == null) mySelection = new JGoSelection(this);

    setLayout(null);
    setFocusable(true);
    myCanvas = new ViewCanvas();
    myHBar = new JScrollBar(JScrollBar.HORIZONTAL);
    myVBar = new JScrollBar(JScrollBar.VERTICAL);
    myHBar.setVisible(false);
    myVBar.setVisible(false);
    add(myCanvas);
    add(myHBar);
    add(myVBar);
    AdjustmentListener scroller = new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        if (myUpdatingBars) return;
        setViewPosition(myHBar.getValue(), myVBar.getValue());
      }
    };
    myHBar.addAdjustmentListener(scroller);
    myVBar.addAdjustmentListener(scroller);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        onKeyEvent(e);
      }
    });
    try {
      ToolTipManager.sharedInstance().registerComponent(myCanvas);
    } catch (RuntimeException e) {
      // no tooltips without a toolkit
    }
  }

  //----(document and selection)---------------------------------------------------------------

  public JGoDocument getDocument() { return myDocument; }

  public void setDocument(JGoDocument doc) {
    if (doc == myDocument) return;
    abortGesture();
    if (mySelection != null) mySelection.clearSelection();
    if (myDocument != null) myDocument.removeDocumentListener(myDocListener);
    myDocument = doc;
    if (doc != null) doc.addDocumentListener(myDocListener);
    for (int i = 0; i < myOverviews.size(); i++)
      ((JGoOverview) myOverviews.get(i)).setDocument(doc);
    updateScrollBars();
    myCanvas.repaint();
    fireUpdate(1, 0, null);
  }

  public JGoDocument createDefaultModel() { return new JGoDocument(); }

  public JGoSelection getSelection() { return mySelection; }

  public JGoSelection createDefaultSelection() { return new JGoSelection(this); }

  /** The component that draws the document; its size is the visible display area. */
  public javax.swing.JComponent getCanvas() { return myCanvas; }

  /** Repaints for every change of the document, and drops removed objects from the selection. */
  public void documentChanged(JGoDocumentEvent evt) {
    if (evt.getHint() == 4 && evt.getJGoObject() != null) {
      JGoObject removed = evt.getJGoObject();
      ArrayList sel = selectedObjects();
      for (int i = 0; i < sel.size(); i++) {
        JGoObject obj = (JGoObject) sel.get(i);
        if (obj == removed || obj.isChildOf(removed)) mySelection.clearSelection(obj);
      }
    }
    scheduleScrollBarUpdate();
    myCanvas.repaint();
    repaintOverviews();
  }

  //----(objects owned by the view)-------------------------------------------------------------

  public JGoListPosition addObjectAtTail(JGoObject obj) {
    if (obj == null) return null;
    JGoListPosition pos = myViewObjects.findObject(obj);
    if (pos != null) return pos;
    pos = myViewObjects.addObjectAtTail(obj);
    obj.setView(this, obj);
    myCanvas.repaint();
    return pos;
  }

  public void removeObject(JGoObject obj) {
    if (obj == null) return;
    JGoListPosition pos = myViewObjects.findObject(obj);
    if (pos == null) return;
    myViewObjects.removeObjectAtPos(pos);
    mySelection.clearSelection(obj);
    obj.setView(null, obj);
    myCanvas.repaint();
  }

  /** The object behind a position of any collection. */
  public JGoObject getObjectAtPos(JGoListPosition pos) {
    return pos == null ? null : pos.getObject();
  }

  public JGoLayer getFirstLayer() {
    return myDocument == null ? null : myDocument.getFirstLayer();
  }

  public JGoLayer getNextLayer(JGoLayer layer) {
    if (myDocument == null || layer == null) return null;
    return myDocument.getNextLayer(layer);
  }

  /** The topmost visible object of the view itself at dc. */
  public JGoObject pickObject(java.awt.Point dc, boolean selectableOnly) {
    for (JGoListPosition pos = myViewObjects.getLastObjectPos(); pos != null; pos = myViewObjects.getPrevObjectPos(pos)) {
      JGoObject obj = myViewObjects.getObjectAtPos(pos);
      if (!obj.isVisible() || !obj.isPointInObj(dc)) continue;
      if (obj instanceof JGoObjectCollection) {
        JGoObject child = ((JGoObjectCollection) obj).pickObject(dc, selectableOnly);
        if (child != null) return child;
      }
      if (!selectableOnly || obj.isSelectable()) return obj;
    }
    return null;
  }

  /** The topmost visible object of the document at dc. */
  public JGoObject pickDocObject(java.awt.Point dc, boolean selectableOnly) {
    if (myDocument == null) return null;
    return myDocument.pickObject(dc, selectableOnly);
  }

  /** The port at dc, if the topmost object there is one. */
  protected JGoPort pickPort(java.awt.Point dc) {
    JGoObject obj = pickDocObject(dc, false);
    if (obj instanceof JGoPort) return (JGoPort) obj;
    return null;
  }

  //----(listeners)-----------------------------------------------------------------------------

  public void addViewListener(JGoViewListener l) {
    if (l != null && !myViewListeners.contains(l)) myViewListeners.add(l);
  }

  public void removeViewListener(JGoViewListener l) {
    myViewListeners.remove(l);
  }

  public void fireUpdate(int hint, int flags, Object obj) {
    fireUpdate(hint, flags, obj, null, null, 0);
  }

  public void fireUpdate(int hint, int flags, Object obj, java.awt.Point vc, java.awt.Point dc, int modifiers) {
    if (myViewListeners.isEmpty()) return;
    // Only the hint and the object reach the listeners here. The flags, both points and the
    // modifiers are dropped in this stub, unlike the library, whose view events carry them for
    // listeners to read.
    JGoViewEvent e = new JGoViewEvent(this, hint, obj);
    // listeners may add or remove listeners while being told
    Object[] ls = myViewListeners.toArray();
    for (int i = 0; i < ls.length; i++)
      ((JGoViewListener) ls[i]).viewChanged(e);
  }

  //----(coordinates, zoom and scrolling)-------------------------------------------------------

  public double getScale() { return myScale; }

  public void setScale(double scale) {
    if (scale <= 0 || scale == myScale) return;
    doEndEdit();
    myScale = scale;
    updateScrollBars();
    myCanvas.repaint();
    repaintOverviews();
    fireUpdate(108, 0, null);
  }

  /** The document point shown at the canvas's top-left corner. */
  public java.awt.Point getViewPosition() { return new Point(myViewOrigin); }

  public void setViewPosition(java.awt.Point p) {
    if (p != null) setViewPosition(p.x, p.y);
  }

  public void setViewPosition(int x, int y) {
    if (x == myViewOrigin.x && y == myViewOrigin.y) return;
    myViewOrigin.setLocation(x, y);
    updateScrollBars();
    myCanvas.repaint();
    repaintOverviews();
  }

  public java.awt.Point convertViewToDoc(java.awt.Point p) {
    p.x = (int) Math.floor(p.x / myScale) + myViewOrigin.x;
    p.y = (int) Math.floor(p.y / myScale) + myViewOrigin.y;
    return p;
  }

  public java.awt.Rectangle convertViewToDoc(java.awt.Rectangle r) {
    int x1 = (int) Math.floor(r.x / myScale) + myViewOrigin.x;
    int y1 = (int) Math.floor(r.y / myScale) + myViewOrigin.y;
    int x2 = (int) Math.ceil((r.x + r.width) / myScale) + myViewOrigin.x;
    int y2 = (int) Math.ceil((r.y + r.height) / myScale) + myViewOrigin.y;
    r.setBounds(x1, y1, x2 - x1, y2 - y1);
    return r;
  }

  public java.awt.Rectangle convertDocToView(java.awt.Rectangle r) {
    int x1 = (int) Math.floor((r.x - myViewOrigin.x) * myScale);
    int y1 = (int) Math.floor((r.y - myViewOrigin.y) * myScale);
    int x2 = (int) Math.ceil((r.x + r.width - myViewOrigin.x) * myScale);
    int y2 = (int) Math.ceil((r.y + r.height - myViewOrigin.y) * myScale);
    r.setBounds(x1, y1, x2 - x1, y2 - y1);
    return r;
  }

  public java.awt.Point docToViewCoords(java.awt.Point p) {
    return new Point((int) Math.round((p.x - myViewOrigin.x) * myScale),
        (int) Math.round((p.y - myViewOrigin.y) * myScale));
  }

  /** The top-left corner of the scrollable document area: (0,0), or further up-left for objects at negative coordinates when those are included. */
  public java.awt.Point getDocumentTopLeft() {
    Point p = new Point(0, 0);
    if (myIncludingNegativeCoords && myDocument != null) {
      Rectangle b = myDocument.computeBounds();
      if (b != null && (b.width > 0 || b.height > 0)) {
        p.x = Math.min(0, b.x);
        p.y = Math.min(0, b.y);
      }
    }
    return p;
  }

  /** The size of the document area from getDocumentTopLeft to the far corner of all objects. */
  public java.awt.Dimension getDocumentSize() {
    Point tl = getDocumentTopLeft();
    Dimension d = new Dimension(0, 0);
    if (myDocument != null) {
      Rectangle b = myDocument.computeBounds();
      if (b != null && (b.width > 0 || b.height > 0)) {
        d.width = Math.max(0, b.x + b.width - tl.x);
        d.height = Math.max(0, b.y + b.height - tl.y);
      }
    }
    return d;
  }

  public java.awt.Dimension getPrintDocumentSize() { return getDocumentSize(); }

  public void setIncludingNegativeCoords(boolean b) {
    myIncludingNegativeCoords = b;
    updateScrollBars();
  }

  /** Paints the paper and every visible object, in document coordinates; g must already be scaled and translated. */
  public void paintView(java.awt.Graphics2D g, java.awt.Rectangle docClip) {
    paintPaper(g, docClip);
    paintDocumentObjects(g);
  }

  private void paintPaper(Graphics2D g, Rectangle docClip) {
    Color paper = (myDocument != null ? myDocument.getPaperColor() : null);
    g.setColor(paper != null ? paper : Color.white);
    g.fillRect(docClip.x, docClip.y, docClip.width, docClip.height);
  }

  private void paintDocumentObjects(Graphics2D g) {
    if (myDocument == null) return;
    for (JGoLayer layer = myDocument.getFirstLayer(); layer != null; layer = myDocument.getNextLayer(layer)) {
      if (!layer.isVisible()) continue;
      for (JGoListPosition pos = layer.getFirstObjectPos(); pos != null; pos = layer.getNextObjectPosAtTop(pos)) {
        JGoObject obj = layer.getObjectAtPos(pos);
        if (obj.isVisible()) obj.paint(g, this);
      }
    }
  }

  //----(painting on screen)--------------------------------------------------------------------

  private void paintCanvas(Graphics2D g) {
    prepareCanvasPaint();
    Rectangle clip = g.getClipBounds();
    if (clip == null) clip = new Rectangle(0, 0, myCanvas.getWidth(), myCanvas.getHeight());
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      Rectangle docClip = convertViewToDoc(new Rectangle(clip));
      g2.scale(myScale, myScale);
      g2.translate(-myViewOrigin.x, -myViewOrigin.y);
      paintPaper(g2, docClip);
      paintGrid(g2, docClip);
      paintDocumentObjects(g2);
      for (JGoListPosition pos = myViewObjects.getFirstObjectPos(); pos != null; pos = myViewObjects.getNextObjectPos(pos)) {
        JGoObject obj = myViewObjects.getObjectAtPos(pos);
        if (obj.isVisible()) obj.paint(g2, this);
      }
    } finally {
      g2.dispose();
    }
    Graphics2D g3 = (Graphics2D) g.create();
    try {
      paintDecorations(g3);
    } finally {
      g3.dispose();
    }
  }

  // hook before painting the canvas (the overview fits its scale here)
  void prepareCanvasPaint() {
  }

  // selection handles and the feedback of the current gesture, in view coordinates
  void paintDecorations(Graphics2D g) {
    paintHandles(g);
    g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 3}, 0));
    g.setColor(Color.darkGray);
    if (myState == STATE_MOVING && myMoveOutlines != null) {
      for (int i = 0; i < myMoveOutlines.size(); i++) {
        Rectangle r = new Rectangle((Rectangle) myMoveOutlines.get(i));
        r.translate(myMoveOffset.x, myMoveOffset.y);
        convertDocToView(r);
        g.drawRect(r.x, r.y, r.width, r.height);
      }
    } else if (myState == STATE_RESIZING && myResizeRect != null) {
      Rectangle r = convertDocToView(new Rectangle(myResizeRect));
      g.drawRect(r.x, r.y, r.width, r.height);
    } else if (myState == STATE_RUBBER && myRubberRect != null) {
      Rectangle r = convertDocToView(new Rectangle(myRubberRect));
      g.drawRect(r.x, r.y, r.width, r.height);
    }
  }

  private void paintHandles(Graphics2D g) {
    boolean primary = true;
    for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection.getNextObjectPos(pos)) {
      JGoObject obj = mySelection.getObjectAtPos(pos);
      Color c = primary ? getPrimarySelectionColor() : getSecondarySelectionColor();
      primary = false;
      if (!mySelection.isShowingHandles(obj) || !isShown(obj)) continue;
      g.setColor(c);
      Point[] handles = getHandlePoints(obj);
      if (handles == null) {
        // not resizable: a frame around the object
        Rectangle r = convertDocToView(obj.getBoundingRect());
        g.drawRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3);
        continue;
      }
      for (int i = 0; i < handles.length; i++) {
        if (handles[i] == null) continue;
        Point p = docToViewCoords(handles[i]);
        g.fillRect(p.x - HANDLE / 2, p.y - HANDLE / 2, HANDLE, HANDLE);
      }
    }
  }

  // whether obj is painted in this view: in its document, or one of its own objects
  private boolean isShown(JGoObject obj) {
    if (obj.getDocument() != null) return obj.getDocument() == myDocument;
    JGoObject top = obj;
    while (top.getParent() != null) top = top.getParent();
    return myViewObjects.findObject(top) != null;
  }

  /**
   * The handle points of a selected object in document coordinates: the points of a stroke,
   * the 8 (or 4) resize handles by spot of a resizable object (index = spot), or null.
   */
  private Point[] getHandlePoints(JGoObject obj) {
    if (obj instanceof JGoStroke) {
      JGoStroke s = (JGoStroke) obj;
      Point[] pts = new Point[s.getNumPoints()];
      for (int i = 0; i < pts.length; i++) pts[i] = s.getPoint(i);
      return pts;
    }
    if (!obj.isResizable() || !canUserEdit()) return null;
    Point[] pts = new Point[9];
    for (int spot = 1; spot <= 8; spot++) {
      if (obj.is4ResizeHandles() && spot % 2 == 0) continue;
      pts[spot] = obj.getSpotLocation(spot);
    }
    return pts;
  }

  private void paintGrid(Graphics2D g, Rectangle docClip) {
    if (myGridStyle == 0 || myGridWidth <= 0 || myGridHeight <= 0) return;
    // a grid finer than 4 pixels is not drawn
    if (myGridWidth * myScale < 4 || myGridHeight * myScale < 4) return;
    g.setColor(myGridStyle == 3 ? new Color(225, 225, 225) : Color.gray);
    g.setStroke(new BasicStroke((float) (1 / myScale)));
    int x0 = (int) Math.floor((double) docClip.x / myGridWidth) * myGridWidth;
    int y0 = (int) Math.floor((double) docClip.y / myGridHeight) * myGridHeight;
    int x1 = docClip.x + docClip.width;
    int y1 = docClip.y + docClip.height;
    if (myGridStyle == 3) {
      for (int x = x0; x <= x1; x += myGridWidth) g.drawLine(x, docClip.y, x, y1);
      for (int y = y0; y <= y1; y += myGridHeight) g.drawLine(docClip.x, y, x1, y);
      return;
    }
    double d = 1 / myScale;
    for (int x = x0; x <= x1; x += myGridWidth) {
      for (int y = y0; y <= y1; y += myGridHeight) {
        if (myGridStyle == 1) {
          g.fill(new Rectangle2D.Double(x, y, d, d));
        } else {
          double arm = 2 * d;
          g.draw(new java.awt.geom.Line2D.Double(x - arm, y, x + arm, y));
          g.draw(new java.awt.geom.Line2D.Double(x, y - arm, x, y + arm));
        }
      }
    }
  }

  //----(layout and scroll bars)-----------------------------------------------------------------

  public void doLayout() {
    updateScrollBars();
  }

  // a view painted without being laid out (e.g. as a table cell renderer) lays itself out first
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Insets in = getInsets();
    int w = getWidth() - in.left - in.right - (myVBar.isVisible() ? myVBar.getWidth() : 0);
    int h = getHeight() - in.top - in.bottom - (myHBar.isVisible() ? myHBar.getHeight() : 0);
    Rectangle c = myCanvas.getBounds();
    if (c.x != in.left || c.y != in.top || c.width != Math.max(0, w) || c.height != Math.max(0, h))
      updateScrollBars();
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    return new Dimension(200, 150);
  }

  public Dimension getMinimumSize() {
    if (isMinimumSizeSet()) return super.getMinimumSize();
    return new Dimension(20, 20);
  }

  // whether this view scrolls (the overview always fits instead)
  boolean showsScrollBars() { return true; }

  private void scheduleScrollBarUpdate() {
    if (myScrollUpdatePending) return;
    myScrollUpdatePending = true;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        myScrollUpdatePending = false;
        updateScrollBars();
      }
    });
  }

  /** Lays out the canvas and the scroll bars and sets the bars to the document extent. */
  private void updateScrollBars() {
    if (myUpdatingBars) return;
    myUpdatingBars = true;
    try {
      Insets in = getInsets();
      int w = Math.max(0, getWidth() - in.left - in.right);
      int h = Math.max(0, getHeight() - in.top - in.bottom);
      int barW = myVBar.getPreferredSize().width;
      int barH = myHBar.getPreferredSize().height;
      Point tl = getDocumentTopLeft();
      Dimension size = getDocumentSize();
      boolean hb = false;
      boolean vb = false;
      int xmin = 0, xmax = 0, ymin = 0, ymax = 0, visW = 0, visH = 0;
      for (int pass = 0; pass < 3; pass++) {
        int cw = w - (vb ? barW : 0);
        int ch = h - (hb ? barH : 0);
        visW = (int) Math.ceil(Math.max(0, cw) / myScale);
        visH = (int) Math.ceil(Math.max(0, ch) / myScale);
        xmin = Math.min(tl.x, myViewOrigin.x);
        xmax = Math.max(tl.x + size.width, myViewOrigin.x + visW);
        ymin = Math.min(tl.y, myViewOrigin.y);
        ymax = Math.max(tl.y + size.height, myViewOrigin.y + visH);
        if (!showsScrollBars() || w <= barW || h <= barH) {
          hb = false;
          vb = false;
          break;
        }
        hb = xmax - xmin > visW;
        vb = ymax - ymin > visH;
      }
      int cw = Math.max(0, w - (vb ? barW : 0));
      int ch = Math.max(0, h - (hb ? barH : 0));
      myCanvas.setBounds(in.left, in.top, cw, ch);
      myHBar.setVisible(hb);
      myVBar.setVisible(vb);
      if (hb) {
        myHBar.setBounds(in.left, in.top + ch, cw, barH);
        myHBar.setValues(myViewOrigin.x, visW, xmin, xmax);
        myHBar.setUnitIncrement(Math.max(1, (int) (16 / myScale)));
        myHBar.setBlockIncrement(Math.max(1, visW - visW / 10));
      }
      if (vb) {
        myVBar.setBounds(in.left + cw, in.top, barW, ch);
        myVBar.setValues(myViewOrigin.y, visH, ymin, ymax);
        myVBar.setUnitIncrement(Math.max(1, (int) (16 / myScale)));
        myVBar.setBlockIncrement(Math.max(1, visH - visH / 10));
      }
    } finally {
      myUpdatingBars = false;
    }
  }

  // the document rectangle shown in the canvas
  Rectangle getVisibleDocRect() {
    return convertViewToDoc(new Rectangle(0, 0, myCanvas.getWidth(), myCanvas.getHeight()));
  }

  void addOverview(JGoOverview o) {
    if (!myOverviews.contains(o)) myOverviews.add(o);
  }

  void removeOverview(JGoOverview o) {
    myOverviews.remove(o);
  }

  private void repaintOverviews() {
    for (int i = 0; i < myOverviews.size(); i++)
      ((JGoOverview) myOverviews.get(i)).repaint();
  }

  //----(mouse state)--------------------------------------------------------------------------

  public int getState() { return myState; }
  public void setState(int state) { myState = state; }
  public JGoObject getCurrentObject() { return myCurrentObject; }
  public void setCurrentObject(JGoObject obj) { myCurrentObject = obj; }
  public java.awt.Cursor getDefaultCursor() { return Cursor.getDefaultCursor(); }
  public java.awt.Color getPrimarySelectionColor() { return new Color(0, 170, 0); }
  public java.awt.Color getSecondarySelectionColor() { return new Color(0, 150, 170); }
  public boolean isMouseEnabled() { return myMouseEnabled; }

  /** True when neither Shift nor Ctrl is held: a click replaces the selection. */
  public boolean keyClearSelection(int modifiers) {
    return (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0;
  }

  // whether the user may change the document in this view
  boolean canUserEdit() {
    return myDocument != null && myDocument.isModifiable();
  }

  //----(selection and editing)-----------------------------------------------------------------

  /**
   * Replaces the selection by obj (or the object it redirects to); an object that is already
   * selected becomes the primary selection and the others stay. Returns what got selected.
   */
  public JGoObject selectObject(JGoObject obj) {
    JGoObject target = (obj == null ? null : obj.redirectSelection());
    if (target != null && !target.isSelectable()) target = null;
    if (target != null && mySelection.makePrimary(target)) return target;
    mySelection.clearSelection();
    if (target == null) return null;
    mySelection.extendSelection(target);
    return target;
  }

  /** Selects every visible, selectable top-level object of the visible layers. */
  public void selectAll() {
    for (JGoLayer layer = getFirstLayer(); layer != null; layer = getNextLayer(layer)) {
      if (!layer.isVisible()) continue;
      for (JGoListPosition pos = layer.getFirstObjectPos(); pos != null; ) {
        JGoObject obj = layer.getObjectAtPos(pos);
        pos = layer.getNextObjectPosAtTop(pos);
        if (obj.isVisible() && (obj.isSelectable() || obj.redirectSelection() != obj))
          mySelection.extendSelection(obj);
      }
    }
  }

  public void deleteSelection() {
    JGoDocument doc = getDocument();
    if (doc == null || mySelection.isEmpty() || !doc.isModifiable()) return;
    boolean mine = doc.startTransaction();
    ArrayList objs = selectedObjects();
    for (int i = 0; i < objs.size(); i++) {
      // a selected part that drags its node (an actor's shape) takes the node with it
      JGoObject obj = ((JGoObject) objs.get(i)).getDraggingObject();
      if (obj.getDocument() != doc) continue;
      JGoArea parent = obj.getParent();
      if (parent != null)
        parent.removeObject(obj);
      else
        doc.removeObject(obj);
    }
    if (mine) doc.endTransaction(getEditPresentationName(5));
  }

  public void doMoveSelection(int modifiers, int dx, int dy, int event) {
    JGoDocument doc = getDocument();
    if (doc == null) return;
    boolean mine = doc.startTransaction();
    moveSelection(getSelection(), modifiers, dx, dy, event);
    if (mine) doc.endTransaction(getEditPresentationName(1));
  }

  /**
   * Moves the dragging object of every object in sel once. Objects whose ancestor moves too and
   * objects that are not draggable stay put; a link moves with its ports only when both move.
   */
  public void moveSelection(JGoSelection sel, int modifiers, int dx, int dy, int event) {
    if (sel == null) sel = getSelection();
    if (dx == 0 && dy == 0) return;
    ArrayList movers = new ArrayList();
    for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null; pos = sel.getNextObjectPos(pos)) {
      JGoObject obj = sel.getObjectAtPos(pos);
      if (obj == null) continue;
      obj = obj.getDraggingObject();
      if (obj == null || !obj.isDraggable() || movers.contains(obj)) continue;
      movers.add(obj);
    }
    ArrayList roots = new ArrayList();
    for (int i = 0; i < movers.size(); i++) {
      JGoObject obj = (JGoObject) movers.get(i);
      if (!hasMovingAncestor(obj, movers)) roots.add(obj);
    }
    // links first, so that their ports moving afterwards find them in place
    for (int i = 0; i < roots.size(); i++) {
      JGoObject obj = (JGoObject) roots.get(i);
      if (!(obj instanceof JGoLink)) continue;
      JGoLink link = (JGoLink) obj;
      JGoPort from = link.getFromPort();
      JGoPort to = link.getToPort();
      if ((from == null || isMoving(from, roots)) && (to == null || isMoving(to, roots)))
        link.setTopLeft(link.getLeft() + dx, link.getTop() + dy);
    }
    for (int i = 0; i < roots.size(); i++) {
      JGoObject obj = (JGoObject) roots.get(i);
      if (obj instanceof JGoLink) continue;
      obj.setTopLeft(obj.getLeft() + dx, obj.getTop() + dy);
    }
  }

  private static boolean hasMovingAncestor(JGoObject obj, ArrayList movers) {
    for (JGoObject p = obj.getParent(); p != null; p = p.getParent())
      if (movers.contains(p)) return true;
    return false;
  }

  private static boolean isMoving(JGoObject obj, ArrayList roots) {
    return roots.contains(obj) || hasMovingAncestor(obj, roots);
  }

  /** Ends the in-place text edit of this view, if there is one. */
  public void doEndEdit() {
    JGoText.endEditing(this);
  }

  /** The undo name of an edit made in the view. */
  public String getEditPresentationName(int kind) {
    switch (kind) {
      case 1: return "Move Selection";
      case 2: return "Resize";
      case 3: return "New Link";
      case 4: return "Relink";
      case 5: return "Delete Selection";
      case 6: return "Cut";
      case 7: return "Text Edit";
      case 8: return "Drop";
      case 9: return "Reshape Link";
      case 10: return "Paste";
      default: return "";
    }
  }

  //----(clipboard)----------------------------------------------------------------------------

  /** Puts copies of the selection on the system clipboard. */
  public void copy() {
    JGoDocument doc = getDocument();
    if (doc == null || mySelection.isEmpty()) return;
    JGoDocument clip = newPayloadDocument();
    clip.copyFromCollection(getSelection());
    if (clip.isEmpty()) return;
    ObjectsTransfer t = new ObjectsTransfer(clip);
    getClipboard().setContents(t, t);
  }

  // the copies travel in a document of the view's document class, whose owner callbacks they expect
  private JGoDocument newPayloadDocument() {
    try {
      return (JGoDocument) getDocument().getClass().getConstructor().newInstance();
    } catch (Exception e) {
      return new JGoDocument();
    }
  }

  public void cut() {
    JGoDocument doc = getDocument();
    if (doc == null || mySelection.isEmpty() || !doc.isModifiable()) return;
    boolean mine = doc.startTransaction();
    copy();
    deleteSelection();
    if (mine) doc.endTransaction(getEditPresentationName(6));
  }

  /** Pastes the clipboard's objects and selects the copies of its top-level objects. */
  public void paste() {
    JGoDocument doc = getDocument();
    if (doc == null) return;
    boolean mine = doc.startTransaction();
    JGoCopyEnvironment map = pasteFromClipboard(getClipboard());
    if (map == null) {
      if (mine) doc.endTransaction(false);
      return;
    }
    selectCopies(map);
    if (mine) doc.endTransaction(getEditPresentationName(10));
  }

  public JGoCopyEnvironment pasteFromClipboard(java.awt.datatransfer.Clipboard clipboard) {
    JGoDocument doc = getDocument();
    if (doc == null || clipboard == null) return null;
    Transferable contents = clipboard.getContents(this);
    DataFlavor flavor = JGoDocument.getStandardDataFlavor();
    if (contents == null || !contents.isDataFlavorSupported(flavor)) return null;
    if (!doc.getDefaultLayer().isModifiable()) return null;
    try {
      JGoObjectSimpleCollection coll = (JGoObjectSimpleCollection) contents.getTransferData(flavor);
      if (coll == null) return null;
      return doc.copyFromCollection(coll);
    } catch (UnsupportedFlavorException e) {
      return null;
    } catch (java.io.IOException e) {
      return null;
    }
  }

  // selects the copies of the copied top-level objects, wherever this document placed them
  private void selectCopies(JGoCopyEnvironment map) {
    boolean any = false;
    Object[] originals = map.keySet().toArray();
    for (int i = 0; i < originals.length; i++) {
      if (!(originals[i] instanceof JGoObject) || !((JGoObject) originals[i]).isTopLevel()) continue;
      if (!(map.get(originals[i]) instanceof JGoObject)) continue;
      JGoObject obj = (JGoObject) map.get(originals[i]);
      if (obj.getDocument() != myDocument) continue;
      if (!any) {
        any = true;
        mySelection.clearSelection();
      }
      mySelection.extendSelection(obj);
    }
  }

  private Clipboard getClipboard() {
    if (!GraphicsEnvironment.isHeadless()) {
      try {
        Toolkit tk = getToolkit();
        if (tk == null) tk = Toolkit.getDefaultToolkit();
        return tk.getSystemClipboard();
      } catch (RuntimeException e) {
        // fall back to the private clipboard
      }
    }
    if (ourLocalClipboard == null) ourLocalClipboard = new Clipboard("JGo");
    return ourLocalClipboard;
  }

  /** Diagram objects on the clipboard or in a drag: a JGoDocument of copies. */
  private static class ObjectsTransfer implements Transferable, ClipboardOwner {
    ObjectsTransfer(JGoObjectSimpleCollection data) { myData = data; }
    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { JGoDocument.getStandardDataFlavor() }; }
    public boolean isDataFlavorSupported(DataFlavor f) { return JGoDocument.getStandardDataFlavor().equals(f); }
    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
      if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
      return myData;
    }
    public void lostOwnership(Clipboard c, Transferable t) {}
    private final JGoObjectSimpleCollection myData;
  }

  //----(drag and drop)------------------------------------------------------------------------

  /**
   * Makes the view a drop target for diagram objects; a palette also becomes a drag source of
   * copies of its selection. A drop inserts copies at the drop point.
   */
  public void initializeDragDropHandling() {
    if (myDragDropInitialized || GraphicsEnvironment.isHeadless()) return;
    myDragDropInitialized = true;
    if (isDragSourceView()) {
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(myCanvas,
          DnDConstants.ACTION_COPY, new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent dge) {
              startDragging(dge);
            }
          });
    }
    new DropTarget(myCanvas, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
      public void dragEnter(DropTargetDragEvent e) { checkDrag(e); }
      public void dragOver(DropTargetDragEvent e) { checkDrag(e); }
      public void drop(DropTargetDropEvent e) { dropObjects(e); }
    }, true);
  }

  // whether a drag started in this view carries its selection away (palettes)
  boolean isDragSourceView() { return false; }

  private void startDragging(DragGestureEvent dge) {
    Point dc = convertViewToDoc(new Point(dge.getDragOrigin()));
    JGoObject obj = pickDocObject(dc, true);
    if (obj == null) return;
    if (!mySelection.isSelected(obj.redirectSelection())) selectObject(obj);
    JGoSelection dragged = getSelection();
    if (!dragged.isSelected(obj.redirectSelection())) {
      // an item that cannot be selected is still dragged
      dragged = new JGoSelection();
      dragged.extendSelection(obj);
    }
    JGoDocument payload = newPayloadDocument();
    payload.copyFromCollection(dragged);
    if (payload.isEmpty()) return;
    abortGesture();
    ourDragReference = dc;
    try {
      dge.startDrag(DragSource.DefaultCopyDrop, new ObjectsTransfer(payload));
    } catch (java.awt.dnd.InvalidDnDOperationException e) {
      ourDragReference = null;
    }
  }

  private void checkDrag(DropTargetDragEvent e) {
    if (e.isDataFlavorSupported(JGoDocument.getStandardDataFlavor()) && canUserEdit())
      e.acceptDrag(DnDConstants.ACTION_COPY);
    else
      e.rejectDrag();
  }

  private void dropObjects(DropTargetDropEvent e) {
    DataFlavor flavor = JGoDocument.getStandardDataFlavor();
    JGoDocument doc = getDocument();
    if (!e.isDataFlavorSupported(flavor) || !canUserEdit() || !doc.getDefaultLayer().isModifiable()) {
      e.rejectDrop();
      return;
    }
    e.acceptDrop(DnDConstants.ACTION_COPY);
    JGoObjectSimpleCollection coll;
    try {
      coll = (JGoObjectSimpleCollection) e.getTransferable().getTransferData(flavor);
    } catch (Exception ex) {
      e.dropComplete(false);
      return;
    }
    if (coll == null || coll.isEmpty()) {
      e.dropComplete(false);
      return;
    }
    Point dc = convertViewToDoc(new Point(e.getLocation()));
    Point ref = ourDragReference;
    if (ref == null) {
      Rectangle b = JGoDocument.computeBounds(coll);
      ref = new Point(b.x + b.width / 2, b.y + b.height / 2);
    }
    ourDragReference = null;
    boolean mine = doc.startTransaction();
    JGoCopyEnvironment env = doc.copyFromCollection(coll, new Point(dc.x - ref.x, dc.y - ref.y), null);
    if (mine) doc.endTransaction(getEditPresentationName(8));
    if (env != null) selectCopies(env);
    e.dropComplete(true);
    requestFocusInWindow();
  }

  //----(printing)-----------------------------------------------------------------------------

  /** Prints the document through the print dialog, tiled over as many pages as needed. */
  public void print() {
    final PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(new Printable() {
      public int print(Graphics g, PageFormat pf, int pageIndex) {
        return printPage((Graphics2D) g, pf, pageIndex);
      }
    });
    if (!job.printDialog()) return;
    try {
      job.print();
    } catch (PrinterException e) {
      e.printStackTrace();
    }
  }

  private int printPage(Graphics2D g2, PageFormat pf, int pageIndex) {
    Rectangle2D.Double pageRect = getPrintPageRect(g2, pf);
    double scale = getPrintScale(g2, pf);
    if (scale <= 0) scale = 1;
    Point tl = getDocumentTopLeft();
    Dimension docSize = getPrintDocumentSize();
    double pageDocW = pageRect.width / scale;
    double pageDocH = pageRect.height / scale;
    int cols = Math.max(1, (int) Math.ceil(docSize.width / pageDocW));
    int rows = Math.max(1, (int) Math.ceil(docSize.height / pageDocH));
    if (pageIndex >= cols * rows) return Printable.NO_SUCH_PAGE;
    int col = pageIndex % cols;
    int row = pageIndex / cols;
    AffineTransform oldTransform = g2.getTransform();
    Shape oldClip = g2.getClip();
    double dx = tl.x + col * pageDocW;
    double dy = tl.y + row * pageDocH;
    g2.translate(pageRect.x, pageRect.y);
    g2.clip(new Rectangle2D.Double(0, 0, pageRect.width, pageRect.height));
    g2.scale(scale, scale);
    g2.translate(-dx, -dy);
    Rectangle docClip = new Rectangle((int) Math.floor(dx), (int) Math.floor(dy),
        (int) Math.ceil(pageDocW) + 1, (int) Math.ceil(pageDocH) + 1);
    paintView(g2, docClip);
    g2.setTransform(oldTransform);
    g2.setClip(oldClip);
    printDecoration(g2, pf, col + 1, row + 1);
    return Printable.PAGE_EXISTS;
  }

  /** The part of the page the document is printed on: the imageable area. */
  public java.awt.geom.Rectangle2D.Double getPrintPageRect(java.awt.Graphics2D g2, java.awt.print.PageFormat pf) {
    return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
  }

  /** Draws the border of the page rectangle. */
  public void printDecoration(java.awt.Graphics2D g2, java.awt.print.PageFormat pf, int hpnum, int vpnum) {
    Rectangle2D.Double r = getPrintPageRect(g2, pf);
    java.awt.Paint oldPaint = g2.getPaint();
    java.awt.Stroke oldStroke = g2.getStroke();
    g2.setPaint(Color.black);
    g2.setStroke(new BasicStroke(0.5f));
    g2.draw(r);
    g2.setPaint(oldPaint);
    g2.setStroke(oldStroke);
  }

  protected double getPrintScale(java.awt.Graphics2D g2, java.awt.print.PageFormat pf) {
    return 1.0;
  }

  //----(grid)---------------------------------------------------------------------------------

  public void setDragsRealtime(boolean b) { myDragsRealtime = b; }

  public void setGridWidth(int w) {
    if (w == myGridWidth) return;
    myGridWidth = w;
    myCanvas.repaint();
  }

  public void setGridHeight(int h) {
    if (h == myGridHeight) return;
    myGridHeight = h;
    myCanvas.repaint();
  }

  public void setGridStyle(int style) {
    if (style == myGridStyle) return;
    myGridStyle = style;
    myCanvas.repaint();
  }

  public void setSnapMove(int snap) { mySnapMove = snap; }
  public void setSnapResize(int snap) { mySnapResize = snap; }

  // the grid point nearest p (p itself without a grid size)
  private Point snapToGrid(Point p) {
    Point q = new Point(p);
    if (myGridWidth > 0) q.x = (int) Math.round((double) p.x / myGridWidth) * myGridWidth;
    if (myGridHeight > 0) q.y = (int) Math.round((double) p.y / myGridHeight) * myGridHeight;
    return q;
  }

  //----(keyboard)-----------------------------------------------------------------------------

  /** Delete removes the selection, Escape cancels the mouse gesture, arrows move the selection, paging keys scroll. */
  public void onKeyEvent(java.awt.event.KeyEvent evt) {
    boolean editable = canUserEdit();
    Rectangle vis = getVisibleDocRect();
    switch (evt.getKeyCode()) {
      case KeyEvent.VK_DELETE:
        if (editable) deleteSelection();
        break;
      case KeyEvent.VK_ESCAPE:
        doCancelMouse();
        break;
      case KeyEvent.VK_LEFT:
        if (editable) doMoveSelection(0, -1, 0, 3);
        break;
      case KeyEvent.VK_RIGHT:
        if (editable) doMoveSelection(0, 1, 0, 3);
        break;
      case KeyEvent.VK_UP:
        if (editable) doMoveSelection(0, 0, -1, 3);
        break;
      case KeyEvent.VK_DOWN:
        if (editable) doMoveSelection(0, 0, 1, 3);
        break;
      case KeyEvent.VK_PAGE_UP:
        setViewPosition(myViewOrigin.x, myViewOrigin.y - vis.height);
        break;
      case KeyEvent.VK_PAGE_DOWN:
        setViewPosition(myViewOrigin.x, myViewOrigin.y + vis.height);
        break;
      case KeyEvent.VK_HOME:
        setViewPosition(getDocumentTopLeft());
        break;
      case KeyEvent.VK_END: {
        Point tl = getDocumentTopLeft();
        Dimension d = getDocumentSize();
        setViewPosition(Math.max(tl.x, tl.x + d.width - vis.width), Math.max(tl.y, tl.y + d.height - vis.height));
        break;
      }
      default:
        break;
    }
  }

  //----(mouse)--------------------------------------------------------------------------------

  /**
   * Starts a gesture: a handle of a selected object (resize, reshape or relink), a port (new
   * link), a selectable object (select, then drag), or the background (rubber band).
   */
  public boolean doMouseDown(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    if (myDocument == null) return false;
    myStartDocPoint = new Point(dc);
    myStartViewPoint = new Point(vc);
    boolean rightButton = (modifiers & InputEvent.META_MASK) != 0;
    boolean editable = canUserEdit();
    if (!rightButton && editable) {
      // a link's end handle (relink) comes first, then a port (new link), then resize handles
      JGoPort port = pickPort(dc);
      boolean onPort = port != null && port.isValidSource();
      if (startHandleGesture(vc, dc, onPort)) return true;
      if (onPort) {
        startNewLink(port, dc);
        return true;
      }
    }
    JGoObject obj = pickDocObject(dc, true);
    if (obj != null) {
      if (!keyClearSelection(modifiers)) {
        setCurrentObject(obj);
        setState(1);
        return true;
      }
      if (!mySelection.isSelected(obj.redirectSelection())) selectObject(obj);
      if (!rightButton && editable) setState(STATE_MOVE_PENDING);
      return true;
    }
    if (keyClearSelection(modifiers)) mySelection.clearSelection();
    if (!rightButton) {
      myRubberRect = null;
      setState(STATE_RUBBER);
    }
    return true;
  }

  public boolean doMouseMove(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    switch (myState) {
      case 1:
        if (farFromStart(vc) && canUserEdit() && myCurrentObject != null) {
          mySelection.extendSelection(myCurrentObject);
          setCurrentObject(null);
          startMoving();
          followMove(modifiers, dc);
        }
        return true;
      case STATE_MOVE_PENDING:
        if (farFromStart(vc)) {
          startMoving();
          followMove(modifiers, dc);
        }
        return true;
      case STATE_MOVING:
        followMove(modifiers, dc);
        return true;
      case STATE_RESIZING:
        myResizeRect = resizedRect(dc, mySnapResize == 1);
        myCanvas.repaint();
        return true;
      case STATE_NEWLINK:
      case STATE_RELINK:
        followLink(dc);
        return true;
      case STATE_MOVE_POINT:
        movePoint(dc);
        return true;
      case STATE_RUBBER:
        if (farFromStart(vc) || myRubberRect != null) {
          myRubberRect = new Rectangle(Math.min(dc.x, myStartDocPoint.x), Math.min(dc.y, myStartDocPoint.y),
              Math.abs(dc.x - myStartDocPoint.x), Math.abs(dc.y - myStartDocPoint.y));
          myCanvas.repaint();
        }
        return true;
      default:
        return false;
    }
  }

  public boolean doMouseUp(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    int state = myState;
    switch (state) {
      case 1: {
        JGoObject obj = getCurrentObject();
        setState(0);
        setCurrentObject(null);
        if (obj != null) {
          if ((modifiers & InputEvent.CTRL_MASK) != 0)
            mySelection.toggleSelection(obj);
          else
            mySelection.extendSelection(obj);
        }
        return true;
      }
      case STATE_MOVE_PENDING:
        setState(0);
        return true;
      case STATE_MOVING:
        finishMoving(modifiers, dc);
        return true;
      case STATE_RESIZING:
        finishResizing(dc);
        return true;
      case STATE_NEWLINK:
        finishNewLink(dc);
        return true;
      case STATE_RELINK:
        finishRelink(dc);
        return true;
      case STATE_MOVE_POINT:
        finishMovePoint();
        return true;
      case STATE_RUBBER:
        finishRubber();
        return true;
      default:
        return false;
    }
  }

  /** A click without a drag; the project's views handle clicks themselves. */
  public boolean doMouseClick(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    JGoObject obj = pickDocObject(dc, true);
    for (; obj != null; obj = obj.getParent()) {
      if (obj.doMouseClick(modifiers, dc, vc, this)) return true;
    }
    return false;
  }

  public boolean doMouseDblClick(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    JGoObject obj = pickDocObject(dc, false);
    for (; obj != null; obj = obj.getParent()) {
      if (obj.doMouseDblClick(modifiers, dc, vc, this)) return true;
    }
    return false;
  }

  /** Mouse moves with no button held go to the object under the pointer and its parents. */
  public void doUncapturedMouseMove(int modifiers, java.awt.Point dc, java.awt.Point vc) {
    JGoObject obj = pickDocObject(dc, false);
    for (; obj != null; obj = obj.getParent()) {
      if (obj.doUncapturedMouseMove(modifiers, dc, vc, this)) return;
    }
    myCanvas.setCursor(null);
  }

  /** Aborts the current mouse gesture. */
  public void doCancelMouse() {
    abortGesture();
    setState(0);
    setCurrentObject(null);
  }

  // undoes the temporary state of a library gesture
  private void abortGesture() {
    switch (myState) {
      case STATE_NEWLINK:
      case STATE_RELINK:
        removeTemporaryLink();
        myFromPort = null;
        myLinkBeingChanged = null;
        if (myDocument != null) myDocument.endTransaction(false);
        break;
      case STATE_MOVE_POINT:
        if (myPointsBefore != null && myCurrentObject instanceof JGoStroke) {
          JGoStroke s = (JGoStroke) myCurrentObject;
          for (int i = 0; i < myPointsBefore.length && i < s.getNumPoints(); i++) s.setPoint(i, myPointsBefore[i]);
        }
        myPointsBefore = null;
        if (myDocument != null && myPointTransaction) myDocument.endTransaction(false);
        myPointTransaction = false;
        break;
      case STATE_MOVING:
        if (myRealtimeTransaction && myDocument != null) {
          moveSelection(getSelection(), 0, -myAppliedOffset.x, -myAppliedOffset.y, 3);
          myDocument.endTransaction(false);
        }
        myRealtimeTransaction = false;
        break;
      default:
        break;
    }
    if (isLibraryState(myState)) {
      myState = 0;
      myCurrentObject = null;
    }
    myMoveOutlines = null;
    myResizeRect = null;
    myRubberRect = null;
    myCanvas.repaint();
  }

  private static boolean isLibraryState(int state) {
    return state == 1 || (state >= STATE_MOVE_PENDING && state <= STATE_MOVE_POINT);
  }

  private boolean farFromStart(Point vc) {
    return myStartViewPoint != null
        && (Math.abs(vc.x - myStartViewPoint.x) > DRAG_DISTANCE || Math.abs(vc.y - myStartViewPoint.y) > DRAG_DISTANCE);
  }

  //----(moving the selection)------------------------------------------------------------------

  private void startMoving() {
    myMoveOutlines = new ArrayList();
    ArrayList seen = new ArrayList();
    for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection.getNextObjectPos(pos)) {
      JGoObject obj = mySelection.getObjectAtPos(pos).getDraggingObject();
      if (obj == null || !obj.isDraggable() || seen.contains(obj)) continue;
      seen.add(obj);
      myMoveOutlines.add(obj.getBoundingRect());
    }
    JGoObject prim = mySelection.getPrimarySelection();
    JGoObject ref = (prim == null ? null : prim.getDraggingObject());
    myMoveReference = (ref != null ? ref.getTopLeft() : new Point(myStartDocPoint));
    myMoveOffset = new Point(0, 0);
    myAppliedOffset = new Point(0, 0);
    myRealtimeTransaction = false;
    setState(STATE_MOVING);
  }

  private Point moveOffset(Point dc, boolean snap) {
    Point off = new Point(dc.x - myStartDocPoint.x, dc.y - myStartDocPoint.y);
    if (snap) {
      Point target = snapToGrid(new Point(myMoveReference.x + off.x, myMoveReference.y + off.y));
      off.setLocation(target.x - myMoveReference.x, target.y - myMoveReference.y);
    }
    return off;
  }

  private void followMove(int modifiers, Point dc) {
    myMoveOffset = moveOffset(dc, mySnapMove == 1);
    if (myDragsRealtime && !myMoveOutlines.isEmpty()) {
      int dx = myMoveOffset.x - myAppliedOffset.x;
      int dy = myMoveOffset.y - myAppliedOffset.y;
      if (dx != 0 || dy != 0) {
        if (!myRealtimeTransaction) myRealtimeTransaction = myDocument.startTransaction();
        moveSelection(getSelection(), modifiers, dx, dy, 2);
        myAppliedOffset.setLocation(myMoveOffset);
      }
      return;
    }
    myCanvas.repaint();
  }

  private void finishMoving(int modifiers, Point dc) {
    Point off = moveOffset(dc, mySnapMove != 0);
    boolean empty = myMoveOutlines == null || myMoveOutlines.isEmpty();
    myMoveOutlines = null;
    setState(0);
    if (myDragsRealtime) {
      int dx = off.x - myAppliedOffset.x;
      int dy = off.y - myAppliedOffset.y;
      boolean mine = myRealtimeTransaction || myDocument.startTransaction();
      myRealtimeTransaction = false;
      if (!empty) moveSelection(getSelection(), modifiers, dx, dy, 3);
      if (mine) myDocument.endTransaction(getEditPresentationName(1));
    } else if (!empty && (off.x != 0 || off.y != 0)) {
      doMoveSelection(modifiers, off.x, off.y, 3);
    }
    myCanvas.repaint();
  }

  //----(handles: resizing, reshaping, relinking)----------------------------------------------

  private boolean startHandleGesture(Point vc, Point dc, boolean strokesOnly) {
    // the front-most selected object wins
    ArrayList objs = selectedObjects();
    for (int k = objs.size() - 1; k >= 0; k--) {
      JGoObject obj = (JGoObject) objs.get(k);
      if (strokesOnly && !(obj instanceof JGoStroke)) continue;
      if (!mySelection.isShowingHandles(obj) || !isShown(obj)) continue;
      Point[] handles = getHandlePoints(obj);
      if (handles == null) continue;
      for (int i = 0; i < handles.length; i++) {
        if (handles[i] == null) continue;
        Point p = docToViewCoords(handles[i]);
        if (Math.abs(p.x - vc.x) > HANDLE / 2 + 1 || Math.abs(p.y - vc.y) > HANDLE / 2 + 1) continue;
        if (obj instanceof JGoStroke) {
          JGoStroke s = (JGoStroke) obj;
          boolean end = (i == 0 || i == s.getNumPoints() - 1);
          if (obj instanceof JGoLink && end) {
            JGoLink link = (JGoLink) obj;
            if (link.getFromPort() == null || link.getToPort() == null) return false;
            startRelink(link, i == 0, dc);
            return true;
          }
          if (s instanceof JGoLink && ((JGoLink) s).isOrthogonal() && (i < 2 || i > s.getNumPoints() - 3))
            return false;
          setCurrentObject(s);
          myHandleIndex = i;
          myPointsBefore = new Point[s.getNumPoints()];
          for (int j = 0; j < myPointsBefore.length; j++) myPointsBefore[j] = s.getPoint(j);
          myPointTransaction = false;
          setState(STATE_MOVE_POINT);
          return true;
        }
        setCurrentObject(obj);
        myHandleIndex = i;
        myResizeRect = obj.getBoundingRect();
        setState(STATE_RESIZING);
        return true;
      }
    }
    return false;
  }

  // the bounds of the object being resized with its handle dragged to dc
  private Rectangle resizedRect(Point dc, boolean snap) {
    Rectangle r = myCurrentObject.getBoundingRect();
    Point p = snap ? snapToGrid(dc) : new Point(dc);
    int left = r.x, top = r.y, right = r.x + r.width, bottom = r.y + r.height;
    switch (myHandleIndex) {
      case 1: left = p.x; top = p.y; break;
      case 2: top = p.y; break;
      case 3: right = p.x; top = p.y; break;
      case 4: right = p.x; break;
      case 5: right = p.x; bottom = p.y; break;
      case 6: bottom = p.y; break;
      case 7: left = p.x; bottom = p.y; break;
      case 8: left = p.x; break;
      default: break;
    }
    // the dragged side cannot pass the opposite side
    if (right - left < 1) {
      if (left != r.x) left = right - 1; else right = left + 1;
    }
    if (bottom - top < 1) {
      if (top != r.y) top = bottom - 1; else bottom = top + 1;
    }
    return new Rectangle(left, top, right - left, bottom - top);
  }

  private void finishResizing(Point dc) {
    JGoObject obj = myCurrentObject;
    Rectangle r = resizedRect(dc, mySnapResize != 0);
    myResizeRect = null;
    setState(0);
    setCurrentObject(null);
    if (obj != null && !r.equals(obj.getBoundingRect())) {
      boolean mine = myDocument.startTransaction();
      obj.setBoundingRect(r);
      if (mine) myDocument.endTransaction(getEditPresentationName(2));
    }
    myCanvas.repaint();
  }

  private void movePoint(Point dc) {
    JGoStroke s = (JGoStroke) myCurrentObject;
    int i = myHandleIndex;
    if (s == null || i >= s.getNumPoints()) return;
    if (!myPointTransaction) myPointTransaction = myDocument.startTransaction();
    Point old = s.getPoint(i);
    if (s instanceof JGoLink && ((JGoLink) s).isOrthogonal()) {
      // the neighbours follow, so that the segments stay horizontal or vertical
      for (int j = i - 1; j <= i + 1; j += 2) {
        if (j < 1 || j > s.getNumPoints() - 2) continue;
        Point n = s.getPoint(j);
        if (n.x == old.x) n.x = dc.x;
        else if (n.y == old.y) n.y = dc.y;
        s.setPoint(j, n);
      }
    }
    s.setPoint(i, dc);
  }

  private void finishMovePoint() {
    setState(0);
    setCurrentObject(null);
    myPointsBefore = null;
    if (myPointTransaction) myDocument.endTransaction(getEditPresentationName(9));
    myPointTransaction = false;
    myCanvas.repaint();
  }

  //----(drawing and reconnecting links)---------------------------------------------------------

  private void startNewLink(JGoPort from, Point dc) {
    myDocument.startTransaction();
    myFromPort = from;
    myLinkBeingChanged = null;
    myTempPort = new JGoPort();
    myTempPort.setStyle(0);
    myTempPort.setBoundingRect(dc.x, dc.y, 1, 1);
    myTempLink = createTemporaryLinkForNewLink(from, myTempPort);
    if (myTempLink != null) addObjectAtTail(myTempLink);
    addObjectAtTail(myTempPort);
    setState(STATE_NEWLINK);
  }

  private void startRelink(JGoLink link, boolean fromEnd, Point dc) {
    myDocument.startTransaction();
    myLinkBeingChanged = link;
    myRelinkFromEnd = fromEnd;
    myFromPort = fromEnd ? link.getToPort() : link.getFromPort();
    myTempPort = new JGoPort();
    myTempPort.setStyle(0);
    myTempPort.setBoundingRect(dc.x, dc.y, 1, 1);
    // a plain line from the end that stays, so that the fixed port counts no extra link
    myTempLink = null;
    myTempStroke = new JGoStroke();
    myTempStroke.addPoint(myFromPort.getSpotLocation(0));
    myTempStroke.addPoint(dc);
    addObjectAtTail(myTempStroke);
    setState(STATE_RELINK);
  }

  // the port at dc that would take the new end, or null
  private JGoPort validTarget(Point dc) {
    JGoPort to = pickPort(dc);
    if (to == null || to == myTempPort || myFromPort == null) return null;
    if (myLinkBeingChanged != null && myRelinkFromEnd)
      return to.validLink(myFromPort) ? to : null;
    return myFromPort.validLink(to) ? to : null;
  }

  private void followLink(Point dc) {
    JGoPort target = validTarget(dc);
    Point p = (target != null ? target.getSpotLocation(0) : dc);
    if (myTempLink != null) {
      myTempPort.setToSpot(target != null ? target.getToSpot() : -1);
      myTempPort.setSpotLocation(0, p);
    }
    if (myTempStroke != null) myTempStroke.setPoint(myTempStroke.getNumPoints() - 1, p);
    myCanvas.repaint();
  }

  private void removeTemporaryLink() {
    if (myTempLink != null) {
      removeObject(myTempLink);
      myTempLink.setFromPort(null);
      myTempLink.setToPort(null);
      myTempLink = null;
    }
    if (myTempStroke != null) {
      removeObject(myTempStroke);
      myTempStroke = null;
    }
    if (myTempPort != null) {
      removeObject(myTempPort);
      myTempPort = null;
    }
  }

  private void finishNewLink(Point dc) {
    JGoPort from = myFromPort;
    JGoPort to = validTarget(dc);
    JGoPort under = (to == null ? pickPort(dc) : null);
    removeTemporaryLink();
    myFromPort = null;
    setState(0);
    setCurrentObject(null);
    if (to != null) {
      newLink(from, to);
      // the project's newLink may have ended the transaction already; ending it again is harmless
      myDocument.endTransaction(getEditPresentationName(3));
    } else {
      noNewLink(from, under == myTempPort ? null : under);
    }
    myCanvas.repaint();
  }

  private void finishRelink(Point dc) {
    JGoLink link = myLinkBeingChanged;
    JGoPort fixed = myFromPort;
    JGoPort to = validTarget(dc);
    boolean fromEnd = myRelinkFromEnd;
    removeTemporaryLink();
    myFromPort = null;
    myLinkBeingChanged = null;
    setState(0);
    setCurrentObject(null);
    if (to != null && link != null) {
      if (fromEnd)
        reLink(link, to, fixed);
      else
        reLink(link, fixed, to);
      myDocument.endTransaction(getEditPresentationName(4));
    } else {
      myDocument.endTransaction(false);
    }
    myCanvas.repaint();
  }

  protected JGoLink createTemporaryLinkForNewLink(JGoPort from, JGoPort to) {
    return new JGoLink(from, to);
  }

  /** Adds a new link between the two ports to the document. */
  public void newLink(JGoPort from, JGoPort to) {
    JGoLink link = new JGoLink(from, to);
    myDocument.addObjectAtTail(link);
  }

  /** No link was drawn: selects the port under the pointer, or the start port, and aborts. */
  protected void noNewLink(JGoPort from, JGoPort to) {
    JGoPort port = (to != null ? to : from);
    JGoObject result = selectObject(port);
    if (result != null) result.showSelectionHandles(getSelection());
    if (myDocument != null) myDocument.endTransaction(false);
  }

  public void reLink(JGoLink link, JGoPort from, JGoPort to) {
    link.setFromPort(from);
    link.setToPort(to);
  }

  //----(rubber band)--------------------------------------------------------------------------

  private void finishRubber() {
    Rectangle r = myRubberRect;
    myRubberRect = null;
    setState(0);
    if (r != null && myDocument != null) {
      for (JGoLayer layer = getFirstLayer(); layer != null; layer = getNextLayer(layer)) {
        if (!layer.isVisible()) continue;
        for (JGoListPosition pos = layer.getFirstObjectPos(); pos != null; ) {
          JGoObject obj = layer.getObjectAtPos(pos);
          pos = layer.getNextObjectPosAtTop(pos);
          if (obj.isVisible() && (obj.isSelectable() || obj.redirectSelection() != obj)
              && r.contains(obj.getBoundingRect()))
            mySelection.extendSelection(obj);
        }
      }
    }
    myCanvas.repaint();
  }

  //----(tooltips)-----------------------------------------------------------------------------

  /** The tooltip of the object under the pointer, or of its nearest ancestor with one. */
  public String getToolTipText(MouseEvent evt) {
    if (!isMouseEnabled()) return null;
    Point p = convertViewToDoc(new Point(evt.getPoint()));
    for (JGoObject obj = pickDocObject(p, true); obj != null; obj = obj.getParent()) {
      String tip = obj.getToolTipText();
      if (tip != null) return tip;
    }
    return null;
  }

  // the selected objects, as a snapshot
  private ArrayList selectedObjects() {
    ArrayList objs = new ArrayList();
    for (JGoListPosition pos = mySelection.getFirstObjectPos(); pos != null; pos = mySelection.getNextObjectPos(pos))
      objs.add(mySelection.getObjectAtPos(pos));
    return objs;
  }

  //----(the canvas)---------------------------------------------------------------------------

  /** Draws the document and turns mouse events into the view's doMouse... calls. */
  private class ViewCanvas extends JComponent {
    ViewCanvas() {
      setLayout(null);
      setOpaque(true);
      setFocusable(false);
      MouseAdapter m = new MouseAdapter() {
        public void mousePressed(MouseEvent e) { canvasPressed(e); }
        public void mouseReleased(MouseEvent e) { canvasReleased(e); }
        public void mouseDragged(MouseEvent e) { canvasDragged(e); }
        public void mouseMoved(MouseEvent e) { canvasMoved(e); }
      };
      addMouseListener(m);
      addMouseMotionListener(m);
      addMouseWheelListener(new MouseWheelListener() {
        public void mouseWheelMoved(MouseWheelEvent e) { canvasWheel(e); }
      });
    }

    protected void paintComponent(Graphics g) {
      paintCanvas((Graphics2D) g);
    }

    public String getToolTipText(MouseEvent e) {
      return JGoView.this.getToolTipText(e);
    }

    // the view keeps the keyboard focus
    public boolean requestFocusInWindow() { return JGoView.this.requestFocusInWindow(); }
    public void requestFocus() { JGoView.this.requestFocus(); }
  }

  private void canvasPressed(MouseEvent e) {
    requestFocusInWindow();
    if (!isMouseEnabled()) return;
    doEndEdit();
    // a gesture whose mouse-up never came (e.g. a drag and drop took it) is dropped
    if (isLibraryState(myState)) abortGesture();
    Point vc = e.getPoint();
    Point dc = convertViewToDoc(new Point(vc));
    int before = myState;
    myDragged = false;
    myPressViewPoint = new Point(vc);
    // also for presses that the project's views handle without calling super.doMouseDown
    myStartViewPoint = new Point(vc);
    myStartDocPoint = new Point(dc);
    doMouseDown(e.getModifiers(), dc, new Point(vc));
    // only a press that selected an object or hit the background becomes a click or double click
    myClickPending = before == 0 && (myState == STATE_MOVE_PENDING || myState == STATE_RUBBER);
  }

  private void canvasDragged(MouseEvent e) {
    if (!isMouseEnabled()) return;
    Point vc = e.getPoint();
    if (myPressViewPoint != null && (Math.abs(vc.x - myPressViewPoint.x) > DRAG_DISTANCE
        || Math.abs(vc.y - myPressViewPoint.y) > DRAG_DISTANCE))
      myDragged = true;
    autoScroll(vc);
    doMouseMove(e.getModifiers(), convertViewToDoc(new Point(vc)), new Point(vc));
  }

  private void canvasReleased(MouseEvent e) {
    if (!isMouseEnabled()) return;
    Point vc = e.getPoint();
    int mods = e.getModifiers();
    boolean click = myClickPending && !myDragged;
    myClickPending = false;
    doMouseUp(mods, convertViewToDoc(new Point(vc)), new Point(vc));
    if (click) {
      if (e.getClickCount() >= 2 && e.getClickCount() % 2 == 0)
        doMouseDblClick(mods, convertViewToDoc(new Point(vc)), new Point(vc));
      else
        doMouseClick(mods, convertViewToDoc(new Point(vc)), new Point(vc));
    }
  }

  private void canvasMoved(MouseEvent e) {
    if (!isMouseEnabled()) return;
    Point vc = e.getPoint();
    Point dc = convertViewToDoc(new Point(vc));
    // the project's own modes (e.g. routing a link by clicks) follow the pointer between clicks
    if (myState != 0)
      doMouseMove(e.getModifiers(), dc, new Point(vc));
    else
      doUncapturedMouseMove(e.getModifiers(), dc, new Point(vc));
  }

  // the wheel scrolls up and down, or left and right with Shift held
  private void canvasWheel(MouseWheelEvent e) {
    if (!showsScrollBars()) return;
    int step = (int) Math.round(e.getWheelRotation() * 3 * 16 / myScale);
    Point tl = getDocumentTopLeft();
    Dimension size = getDocumentSize();
    Rectangle vis = getVisibleDocRect();
    if (e.isShiftDown())
      setViewPosition(limitScroll(myViewOrigin.x, step, tl.x, tl.x + size.width - vis.width), myViewOrigin.y);
    else
      setViewPosition(myViewOrigin.x, limitScroll(myViewOrigin.y, step, tl.y, tl.y + size.height - vis.height));
  }

  // cur + step, kept within lo..hi unless cur already lies beyond them
  private static int limitScroll(int cur, int step, int lo, int hi) {
    int next = cur + step;
    if (step < 0) return Math.max(next, Math.min(cur, lo));
    return Math.min(next, Math.max(cur, hi));
  }

  // scrolls when a drag of the library leaves the canvas
  private void autoScroll(Point vc) {
    if (!isLibraryState(myState) || myState == 1 || myState == STATE_MOVE_PENDING || !showsScrollBars()) return;
    int dx = 0, dy = 0;
    if (vc.x < 0) dx = Math.max(vc.x, -20);
    else if (vc.x > myCanvas.getWidth()) dx = Math.min(vc.x - myCanvas.getWidth(), 20);
    if (vc.y < 0) dy = Math.max(vc.y, -20);
    else if (vc.y > myCanvas.getHeight()) dy = Math.min(vc.y - myCanvas.getHeight(), 20);
    if (dx != 0 || dy != 0)
      setViewPosition(myViewOrigin.x + (int) Math.round(dx / myScale), myViewOrigin.y + (int) Math.round(dy / myScale));
  }

  //----(fields)-------------------------------------------------------------------------------

  // library mouse states (0 = idle and 1 = selection pending are shared with the project; 101, 102 are the project's)
  private static final int STATE_MOVE_PENDING = 2;
  private static final int STATE_MOVING = 3;
  private static final int STATE_RESIZING = 4;
  private static final int STATE_NEWLINK = 5;
  private static final int STATE_RELINK = 6;
  private static final int STATE_RUBBER = 7;
  private static final int STATE_MOVE_POINT = 8;

  // handle size and drag threshold, in pixels
  private static final int HANDLE = 7;
  private static final int DRAG_DISTANCE = 3;

  private static Clipboard ourLocalClipboard = null;
  // the source document point under the pointer when the current drag and drop started
  private static Point ourDragReference = null;

  private JGoDocument myDocument = null;
  private JGoSelection mySelection = null;
  private final JGoObjList myViewObjects = new JGoObjList(true);
  private final ArrayList myViewListeners = new ArrayList();
  private final ArrayList myOverviews = new ArrayList();
  private final JGoDocumentListener myDocListener = new JGoDocumentListener() {
    public void documentChanged(JGoDocumentEvent e) {
      JGoView.this.documentChanged(e);
    }
  };

  private ViewCanvas myCanvas;
  private JScrollBar myHBar;
  private JScrollBar myVBar;
  private boolean myUpdatingBars = false;
  private boolean myScrollUpdatePending = false;

  double myScale = 1.0;
  final Point myViewOrigin = new Point(0, 0);
  private boolean myIncludingNegativeCoords = false;
  private boolean myDragsRealtime = true;
  private boolean myMouseEnabled = true;
  private boolean myDragDropInitialized = false;

  private int myGridStyle = 0;
  private int myGridWidth = 10;
  private int myGridHeight = 10;
  private int mySnapMove = 0;
  private int mySnapResize = 0;

  private int myState = 0;
  private JGoObject myCurrentObject = null;
  private Point myStartDocPoint = null;
  private Point myStartViewPoint = null;
  private Point myPressViewPoint = null;
  private boolean myDragged = false;
  private boolean myClickPending = false;

  private ArrayList myMoveOutlines = null;
  private Point myMoveReference = null;
  private Point myMoveOffset = new Point(0, 0);
  private Point myAppliedOffset = new Point(0, 0);
  private boolean myRealtimeTransaction = false;

  private int myHandleIndex = 0;
  private Rectangle myResizeRect = null;
  private Point[] myPointsBefore = null;
  private boolean myPointTransaction = false;
  private Rectangle myRubberRect = null;

  private JGoPort myFromPort = null;
  private JGoPort myTempPort = null;
  private JGoLink myTempLink = null;
  private JGoStroke myTempStroke = null;
  private JGoLink myLinkBeingChanged = null;
  private boolean myRelinkFromEnd = false;
}
