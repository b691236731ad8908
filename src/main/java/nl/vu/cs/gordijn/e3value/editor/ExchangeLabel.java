/*
 * Draws the editable text label of a value exchange link, optionally followed by the bracketed
 * name of the exchange's value object, plus a connector line from the label box to the link. Three
 * flags (label text, value object, annotation) decide what is visible and editable, and
 * calcBoundingRect sizes the label to fit whatever is drawn. The label sits on one segment of its
 * partner link, at a percentage along it, and every change to offset, segment, distance or the two
 * pens is reported through update with its own flag so copyNewValueForRedo and changeValue can
 * redo and undo it. The SVG methods save and restore those settings; reading defers the first size
 * calculation to the Swing event thread.
 */
package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoGlobal;
import com.elvivan.jgo.JGoLinkLabel;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoView;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.e3value.api.API_ValueObject;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;

public final class ExchangeLabel extends JGoLinkLabel {
    /**
     * Visibility flags; the label is visible whenever drawValueExchangeLabel or drawValueObject is
     * set, and drawAnnotation only adds the connector line.
     */
    private boolean drawValueObject = false;
    private boolean drawValueExchangeLabel = false;
    private boolean drawAnnotation = false;
    /**
     * Width of the label text box alone, taken just before the value object box is merged in, so
     * paint can start the value object text right after the label text.
     */
    private int el_width;
    /**
     * Re-entry guard for the bounds calculations: 0 while one is running, 1 otherwise, so a nested
     * call, such as one through geometryChange while bounds are being set, returns at once.
     */
    private int processing = 1;
    /**
     * Flags passed to update and matched in copyNewValueForRedo and changeValue; each must stay
     * distinct from the others and from the flags handled by the superclass.
     */
    private static final int ChangedOffset          = 65536 + 122;
    private static final int ChangedSegment         = 65536 + 123;
    private static final int ChangedSegmentDistance = 65536 + 124;
    private static final int ChangedConnectorPen    = 65536 + 125;
    private static final int ChangedBoxPen          = 65536 + 126;

    public ExchangeLabel()
    {
        setTextColor(new Color(0, 127, 0));
        setAlignment(1);
        setEditOnSingleClick(false);
        setEditable(true);
        setDraggable(true);
        // exchangeLabelVisible is a field initializer, so it already holds the static default when
        // this runs.
        setVisible(exchangeLabelVisible);
        setBoxPen(JGoPen.Null);
        setMultiline(true);
    }

    public final JGoObject copyObject(JGoCopyEnvironment env)
    {
        // The superclass copy has its own offset Point (the field is final), so its coordinates
        // are copied into it instead of sharing this one.
        ExchangeLabel l = (ExchangeLabel)super.copyObject(env);
        if (l != null) {
           l.myOffset.setLocation(myOffset);
           l.mySegment = mySegment;
           l.mySegmentDistance = mySegmentDistance;
           l.myConnectorPen = myConnectorPen;
           l.myBoxPen = myBoxPen;
        }
        return l;
    }

    public final E3tor_value_exchange getLink()
    {
        return (E3tor_value_exchange)getPartner();
    }

    /**
     * Returns the internal Point itself; changing it directly skips update and undo, which is why
     * copyNewValueForRedo wraps it in a new Point.
     */
    public final Point getOffset()
    {
        return myOffset;
    }

    private void setOffset(Point p)
    {
        setOffset(p.x, p.y);
    }

    public final void setOffset(int x, int y)
    {
        int oldx = myOffset.x;
        int oldy = myOffset.y;
        getBoundingRect();
        // The old coordinates travel with the ChangedOffset event so changeValue can restore them
        // on undo.
        if ((oldx != x) || (oldy != y)) {
            myOffset.x = x;
            myOffset.y = y;
            update(ChangedOffset, 0, new Point(oldx, oldy));
            // A changed offset moves the label, so the partner link places its labels again.
            if (getLink() != null)
                getLink().positionLabels();
        }
    }

    private int getSegment()
    {
	return mySegment;
    }

    public final void setSegment(int s)
    {
        int oldValue = mySegment;
        // Negative segments are ignored; no upper bound is checked here because readers clamp the
        // segment to the link's points.
        if ((oldValue != s) && (s >= 0)) {
            mySegment = s;
	    update(ChangedSegment, oldValue, null);
            if (getLink() != null)
                getLink().positionLabels();
        }
    }

    private int getSegmentDistance()
    {
	return mySegmentDistance;
    }

    public final void setSegmentDistance(int percent)
    {
        int olds = mySegmentDistance;
        // Values outside 0 to 100 are ignored silently, so the distance always stays a valid
        // percentage.
        if ((olds != percent) && (percent >= 0) && (percent <= 100)) {
           mySegmentDistance = percent;
	   update(ChangedSegmentDistance, olds, null);
           if (getLink() != null)
               getLink().positionLabels();
        }
    }

    // Returns the point lying at the segment distance percentage
    // along the label's segment of the link.
    public final Point getMidLabelConnectionPoint(Point p)
    {
        E3tor_value_exchange l = getLink();
        if (l != null) {
            int numpts = l.getNumPoints();
            // With no link or fewer than two points, p is returned unchanged, which may be null
            // when the caller passed null.
            if (numpts < 2)
                return p;
            if (p == null)
                p = new Point();
            int s = getSegment();
            // The segment is clamped into the link's points: with 4 points the default segment 3
            // becomes 1, using points 1 and 2; with 6 points it stays 3, using points 3 and 4.
            if (s < 1)
                s = 1;
            else if (s >= numpts - 2)
                s = numpts - 3;
            int ax = l.getPointX(s);
            int ay = l.getPointY(s);
            int bx = l.getPointX(s + 1);
            int by = l.getPointY(s + 1);

            int segdst = getSegmentDistance();
            // Linear interpolation with integer division: a=(0,0), b=(200,50) and 50 percent give
            // (100,25).
            p.x = ax + (((bx - ax) * segdst) / 100);
            p.y = ay + (((by - ay) * segdst) / 100);
        }
        return p;
    }

    private JGoPen getConnectorPen()
    {
        return myConnectorPen;
    }

    public final void setConnectorPen(JGoPen pen)
    {
        JGoPen old = myConnectorPen;
        // Pens are compared by identity; null is allowed and turns off the connector line in paint
        // and expandRectByPenWidth.
        if (old != pen) {
            myConnectorPen = pen;
            update(ChangedConnectorPen, 0, old);
        }
    }

    private JGoPen getBoxPen()
    {
        return myBoxPen;
    }

    private void setBoxPen(JGoPen pen)
    {
        JGoPen old = myBoxPen;
        if (old != pen) {
            myBoxPen = pen;
            update(ChangedBoxPen, 0, old);
        }
    }

    // value object of the exchange's from port, or else of its to port
    private API_ValueObject getValueObject()
    {
        // The partner is cast without a check, so callers test for E3tor_value_exchange first.
        E3tor_value_exchange ve = (E3tor_value_exchange)getPartner();
        API_ValuePort vp = ve.getFromValuePort();
        // Only a missing from port falls back to the to port; a from port without a value object
        // gives null even if the to port has one.
        if (vp == null) {
            vp = ve.getToValuePort();
        }
        if (vp != null && vp.getValueObject() != null) {
            return vp.getValueObject();
        }
        return null;
    }

     public String getVOString(API_ValueObject vo)
     {
        // A value object named money gives " [money]", the leading space separating it from the
        // label text.
        return " ["+ vo.getE3Name()+"]";
     }

    public boolean isDrawValueObject()
    {
        return drawValueObject;
    }

     /**
      * Like calcBoundingRect, but also shifts the box sideways to keep the text centred; it runs
      * once after reading, from the task queued in SVGReadObject.
      */
     private void initCalcBoundingRect()
     {
         if(processing == 0) {
             return;
         }
         processing = 0;

         if (getPartner() instanceof E3tor_value_exchange)
         {

             if (isDrawValueObject())
             {
                 Rectangle r = null;
                 // Text widths need real font metrics, so a Graphics is borrowed from the global
                 // component; if none is available nothing is recalculated.
                 Component somecomp = JGoGlobal.getComponent();
                 Graphics2D g = null;
                 g = (Graphics2D)somecomp.getGraphics();
                 if (g != null)
                 {
                    g.setFont(getFont());
                    g.setColor(getTextColor());
                    FontMetrics fM = g.getFontMetrics();
                    int el = SwingUtilities.computeStringWidth(fM,getText());
                    int sw = 0;
                    if (getValueObject() != null) {
                       sw = SwingUtilities.computeStringWidth(fM,getVOString(getValueObject()));
                    }
                    //Value Exchange Label is invisible but value object is visible
                    if(!isDrawValueExchangeLabel())
                    {
                        if (getValueObject() != null) {
                            Rectangle rVo = getBoundingRectValueObject(getValueObject());
                            // Centres the value object text where the label text was: label width
                            // 80 and value object width 40 shift it right by 20.
                            int offset = (el - sw)/2;
                            setBoundingRect(rVo.x + offset, rVo.y, rVo.width, rVo.height);
                        }
                    } else {   // Value Exchange Label is visible...
                        r = getBoundingRect();
                        recalcBoundingRect();
                        r = getBoundingRect();
                        el_width = r.width;
                        if (getValueObject() != null) {
                           r.add(getBoundingRectValueObject(getValueObject()));
                           // The merged box is moved left by half the value object width so the
                           // combined text stays centred on the former label position.
                           setBoundingRect(r.x - sw/2, r.y, r.width, r.height);
                        }
                    }
                    g.dispose();
                 }
             }
             else  // value object not visible
               if(isDrawValueExchangeLabel()) {
                   recalcBoundingRect();
               }

          }
          processing = 1;
    }


    /**
     * Sets the bounds to the label box, the value object box, or their union, depending on the two
     * draw flags; with neither flag set the bounds are left as they are.
     */
    private void calcBoundingRect() {
        if(processing == 0) {
            return;
        }
        processing = 0;
        if (getPartner() instanceof E3tor_value_exchange)
        {
            if (isDrawValueObject())
            {
                Rectangle r = null;
                if(!isDrawValueExchangeLabel())
                {
                    //Value Exchange Label is invisible but value object is visible
                    if (getValueObject() != null) {
                          setBoundingRect(getBoundingRectValueObject(getValueObject()));
                          r = getBoundingRect();
                    }
                } else {
                  // Value Exchange Label is visible...
                  r = getBoundingRect();
                  recalcBoundingRect();
                  r = getBoundingRect();
                  el_width = r.width;
                  if (getValueObject() != null) {
                    r.add(getBoundingRectValueObject(getValueObject()));
                    setBoundingRect(r);
                  }
                }
            } else { // value object not visible
                if(isDrawValueExchangeLabel()) {
                    recalcBoundingRect();
                }
            }
        }
        processing = 1;
    }



    /**
     * Any size or position change recomputes the bounds so they keep covering the value object
     * text.
     */
    protected void geometryChange(Rectangle prevRect)
    {
       if (getPartner() instanceof E3tor_value_exchange)
       {
           calcBoundingRect();

       }
    }



    public final void informExchangeLabel()
    {
       if (getPartner() instanceof E3tor_value_exchange)
           calcBoundingRect();

    }


      /**
       * Builds the box the value object text occupies: it starts at the label's left edge, or
       * right after the label box when label text is drawn, and is one text line high.
       */
      private Rectangle getBoundingRectValueObject(API_ValueObject vo)
       {
           Rectangle r = null;
           Component somecomp = JGoGlobal.getComponent();
           Graphics2D g = null;
           g = (Graphics2D)somecomp.getGraphics();

           // Component font metrics are the fallback when no Graphics is available, so the width
           // can still be measured.
           FontMetrics fM = somecomp.getFontMetrics(getFont());
           if (g != null) {
              g.setFont(getFont());
              g.setColor(getTextColor());
              fM = g.getFontMetrics();
           }

           int sw = SwingUtilities.computeStringWidth(fM,getVOString(vo));
           Rectangle bounds = getBoundingRect();
           int x = bounds.x;
           if(isDrawValueExchangeLabel()) x = x + bounds.width;
           int y = bounds.y;

           r = new Rectangle(x, y, sw, fM.getHeight());

           if (g != null)
              g.dispose();
           return r;
       }

    public boolean isDrawAnnotation()
    {
        return drawAnnotation;
    }


    public boolean isDrawValueExchangeLabel()
    {
        return drawValueExchangeLabel;
    }


    /**
     * A label whose owner changes and is left without a partner link removes itself from the
     * document.
     */
    public void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
        super.ownerChange(oldOwner, newOwner, mainObject);
        if(getPartner() == null)
        {
           getDocument().removeObject(this);
        }
     }


    public void setDrawValueObject(boolean drawValueObject)
    {
         this.drawValueObject = drawValueObject;

        // Hidden only when neither the label text nor the value object is drawn.
        if(!isDrawValueObject() && !isDrawValueExchangeLabel()) {
            setVisible(false);
        } else {
           setVisible(true);
        }

        calcBoundingRect();

       // The update that refreshes the display is queued on the Swing event thread, so it runs
       // after the current event finishes; 501 is passed as the flag with the current text.
       Runnable r = new Runnable() {
           public void run() {
                   update(501,0,getText());
           }
       };
       SwingUtilities.invokeLater(r);

    }

     public void setDrawAnnotation(boolean drawAnnotation)
     {
         this.drawAnnotation = drawAnnotation;
         Runnable r = new Runnable() {
           public void run() {
                  update(501,0,getText());
           }
         };
         SwingUtilities.invokeLater(r);

     }

     public void setDrawValueExchangeLabel(boolean drawValueExchangeLabel)
     {
         this.drawValueExchangeLabel = drawValueExchangeLabel;
        if(!isDrawValueObject() && !isDrawValueExchangeLabel()) {
           setVisible(false);
        } else {
           setVisible(true);
        }
        // In-place text editing is allowed only while the label text is shown.
        if(isDrawValueExchangeLabel()) {
           setEditable(true);
        } else {
           setEditable(false);
        }

       calcBoundingRect();

       Runnable r = new Runnable() {
           public void run() {
                  update(501,0,getText());
           }
       };
       SwingUtilities.invokeLater(r);

    }

     //--------------------------------------------------------------------------------
     // Method:        paint
     /** An overridden method.
         Draws the value exchange label and/or the value object name, and
         the connector line to the link when annotation is enabled.
     */
     //--------------------------------------------------------------------------------
    public final void paint(Graphics2D g, JGoView view)
    {
        setAlignment(1);
        // The standard text box is drawn only for label text or for labels not attached to a value
        // exchange; the value object text is drawn by hand below.
        if( this.drawValueExchangeLabel || !(this.getPartner() instanceof E3tor_value_exchange))
            super.paint(g, view);

        API_ValueObject vo = null;
        if(drawValueObject && this.getPartner() instanceof E3tor_value_exchange)
        {
            vo = getValueObject();
            if (vo != null)
            {
                Rectangle bounds = getBoundingRect();
                int x = bounds.x;
                int y = bounds.y;

               // el_width is set by the bounds calculations, so the value object text starts right
               // after the label text.
               if(drawValueExchangeLabel) x += el_width;

               g.setFont(getFont());
               g.setColor(getTextColor());
               FontMetrics fM = g.getFontMetrics();

               int sw = SwingUtilities.computeStringWidth(fM,getVOString(vo));
               // Baseline at y plus the maximum ascent, so the text's top lines up with the top of
               // the box.
               g.drawString( getVOString(vo), x, y + fM.getMaxAscent());

            }
        }
        E3tor_value_exchange l = getLink();
        if (l != null) {
            JGoPen connectorPen = getConnectorPen();
            if (connectorPen != null){
                Rectangle r = getBoundingRect();
                Rectangle r1 = null;
                r1 = new Rectangle(r);
                // The connector starts at the box centre and is pulled to the edge facing its end
                // point: box (100,50,60,20) with end (130,100) starts at (130,70), the middle of
                // the bottom edge.
                int sx = r1.x + r1.width/2;
                int sy = r1.y + r1.height/2;
                Point mp = calcMyPoint(sx,sy);
                int ex = mp.x;
                int ey = mp.y;

                if(sy + r1.height/2 < ey)
                {
                   sy += r1.height/2;
                } else if(sy - r1.height/2 > ey) {
                    sy -= r1.height/2;
                }

                if(sx + r1.width/2 < ex)
                {
                   sx += r1.width/2;
                } else if(sx - r1.width/2 > ex) {
                    sx -= r1.width/2;
                }

                // The line is drawn only when annotation is on and something is shown, either the
                // label text or a value object with a non-empty name.
                if(drawAnnotation && (drawValueExchangeLabel || (drawValueObject &&
                   (vo != null) && !vo.getE3Name().equals(""))))
                  JGoDrawable.drawLine(g, connectorPen,sx, sy, ex, ey);
            }
        }
    }

    //--------------------------------------------------------------------------------
    // Method:        calcMyPoint
    /** Calculates the point on the label's link segment nearest to the given position
    @param      x,y the position to project onto the segment
    @return     Point, or null if the link has fewer than two points

    */
    //--------------------------------------------------------------------------------
    private Point calcMyPoint(int x, int y)
    {
       E3tor_value_exchange l = getLink();
       Point mypoint = null;
        if (l != null) {
            int numpts = l.getNumPoints();
            if (numpts < 2){
               return null;
            }
            int s = getSegment();
            // The same clamping as in getMidLabelConnectionPoint, so both use the same segment of
            // the link.
            if (s < 1)
                s = 1;
            else if (s >= numpts - 2)
                s = numpts - 3;
            int ax = l.getPointX(s);
            int ay = l.getPointY(s);
            int bx = l.getPointX(s + 1);
            int by = l.getPointY(s + 1);
            mypoint = new Point();
            E3tor_value_exchange.getNearestPointOnLine(ax, ay, bx, by, x, y, mypoint);
         }
         return mypoint;
      }



    public final void expandRectByPenWidth(Rectangle rect)
    {
        super.expandRectByPenWidth(rect);  // consider label's own pen width
        // consider midConnectionPoint pen width connecting line to myself
        E3tor_value_exchange l = getLink();
        if (l != null) {
            JGoPen connectorPen = getConnectorPen();
            if (connectorPen != null){
               // Adding the point on the segment widens the area this label covers, so repaints
               // include the connector's far end.
               Point midpt =  getMidLabelConnectionPoint(null);
               if (midpt != null){
                  rect.add(midpt);
               }
            }
        }
    }

    public final void copyNewValueForRedo(JGoDocumentChangedEdit e)
    {
        // Stores each custom flag's current value as the redo value; all other flags go to the
        // superclass.
        switch ( e.getFlags() ) {
        case ChangedOffset:
            e.setNewValue(new Point(getOffset()));
            break;
        case ChangedSegment:
            e.setNewValueInt(getSegment());
            break;
        case ChangedSegmentDistance:
             e.setNewValueInt(getSegmentDistance());
            break;
        case ChangedConnectorPen:
            e.setNewValue(getConnectorPen());
            break;
        case ChangedBoxPen:
            e.setNewValue(getBoxPen());
            break;
        default:
            super.copyNewValueForRedo(e);
            break;
        }
    }

    public final void changeValue(JGoDocumentChangedEdit e, boolean undo)
    {
        // Undo applies the old value and redo the new one, both through the public setters, so
        // positionLabels runs again as for a normal edit.
        switch ( e.getFlags() ) {
        case ChangedOffset:
            if (Globals.DEBUG) System.out.println("ExchangeLabel.changeValue changed offset");
            setOffset((Point)e.getValue(undo));
            break;
        case ChangedSegment:
            if (Globals.DEBUG) System.out.println("ExchangeLabel.changeValue changed segment");
            setSegment(e.getValueInt(undo));
            break;
        case ChangedSegmentDistance:
            if (Globals.DEBUG) System.out.println("ExchangeLabel.changeValue changed segmentdistance");
            setSegmentDistance(e.getValueInt(undo));
            break;
        case ChangedConnectorPen:
            setConnectorPen((JGoPen)e.getValue(undo));
            break;
        case ChangedBoxPen:
            setBoxPen((JGoPen)e.getValue(undo));
            break;
        default:
            if (Globals.DEBUG) System.out.println("ExchangeLabel.changeValue changevalue"+e);
            super.changeValue(e, undo);
            break;
        }
    }

    private final Point myOffset = new Point(0, 0);
    private int mySegment = 3;
    private int mySegmentDistance = 50;
    private JGoPen myConnectorPen = JGoPen.lightGray;
    private JGoPen myBoxPen = JGoPen.lightGray;
    /**
     * Copied from the static default when the label is created, so changing
     * DefaultExchangeLabelVisible affects only labels made afterwards.
     */
    private final boolean exchangeLabelVisible = ExchangeLabel.DefaultExchangeLabelVisible;
    public static boolean DefaultExchangeLabelVisible = true;

    // XML stuff
	public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup)
	{
        // The three draw flags are written as true or false so SVGReadObject can restore them with
        // parseBoolean.
        DomElement label = svgDoc.createJGoClassElement(this.getClass().getName(), jGoElementGroup);

		label.setAttribute("labelsegment", Integer.toString(getSegment()));
		label.setAttribute("labelsegmentdistance", Integer.toString(getSegmentDistance()));
		label.setAttribute("labeloffsetx", Integer.toString(getOffset().x));
		label.setAttribute("labeloffsety", Integer.toString(getOffset().y));
                label.setAttribute("drawValueObject", Boolean.toString(drawValueObject));
                label.setAttribute("drawAnnotation", Boolean.toString(drawAnnotation));
                label.setAttribute("drawValueExchangeLabel", Boolean.toString(drawValueExchangeLabel));

		if (getBoxPen() != null){
			// A pen is embedded in a child group only the first time it is written; later labels
			// with the same pen just register a reference to it.
			if (!svgDoc.isRegisteredReference(getBoxPen())){
				label.setAttribute("embeddedBoxPen", "true");
				DomElement subGroup = svgDoc.createElement("g");
				label.appendChild(subGroup);
				getBoxPen().SVGWriteObject(svgDoc, subGroup);
			}
			svgDoc.registerReferencingNode(label, "drawableBoxPen", getBoxPen());
		}

		if (getConnectorPen() != null){
			if (!svgDoc.isRegisteredReference(getConnectorPen()))
			{
				label.setAttribute("embeddedConnectorPen", "true");
				DomElement subGroup = svgDoc.createElement("g");
				label.appendChild(subGroup);
				getConnectorPen().SVGWriteObject(svgDoc, subGroup);
			}
			svgDoc.registerReferencingNode(label, "drawableConnectorPen", getConnectorPen());
		}

		// superclass MUST be written last
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	}

	public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement)
	{
		if (jGoChildElement != null){

                        // The visibility before the three flags are restored is kept for the check
                        // below, since their setters change it.
                        boolean wasVisible = isVisible();
                        // Restores the flags through their setters, so visibility, editability and
                        // bounds follow the stored values.
                        setDrawValueObject(Boolean.parseBoolean(jGoChildElement.getAttribute("drawValueObject")));
                        setDrawAnnotation(Boolean.parseBoolean(jGoChildElement.getAttribute("drawAnnotation")));
                        setDrawValueExchangeLabel(Boolean.parseBoolean(jGoChildElement.getAttribute("drawValueExchangeLabel")));

                        // parseBoolean turns an empty attribute into false, which would hide the
                        // label text; if the label was visible before reading, an empty
                        // drawValueExchangeLabel switches label text back on.
                        if(wasVisible && jGoChildElement.getAttribute("drawValueExchangeLabel").equals("")) {
                             setDrawValueExchangeLabel(true);
                        }
			// These attributes must be present and numeric or parseInt throws; out-of-range values
			// are ignored by the setters.
			setSegment(Integer.parseInt(jGoChildElement.getAttribute("labelsegment")));
			setSegmentDistance(Integer.parseInt(jGoChildElement.getAttribute("labelsegmentdistance")));
			setOffset(Integer.parseInt(jGoChildElement.getAttribute("labeloffsetx")), Integer.parseInt(jGoChildElement.getAttribute("labeloffsety")));

                        // The partner link may not be set yet while reading, so the first bounds
                        // calculation and refresh are queued and do nothing if the partner is
                        // still not a value exchange.
                        Runnable r = new Runnable() {
                            public void run() {
                                 if (ExchangeLabel.this.getPartner() instanceof E3tor_value_exchange)
                                 {
                                     initCalcBoundingRect();

                                     update(501,0,getText());
                                 }
                            }
                        };
                        SwingUtilities.invokeLater(r);


                        // Embedded pens are read from the child elements first, so a registered
                        // pen reference can be resolved later.
                        if (jGoChildElement.getAttribute("embeddedBoxPen").equals("true")){
                          svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
                        }

                        String BoxPen = jGoChildElement.getAttribute("drawableBoxPen");
                        // The reference is resolved later through SVGUpdateReference; without one
                        // the pen is cleared, so no box or connector is drawn.
                        if (BoxPen.length() > 0){
                          svgDoc.registerReferencingObject(this, "drawableBoxPen", BoxPen);
                        }
                        else{
                          setBoxPen(null);
                        }

                        if (jGoChildElement.getAttribute("embeddedConnectorPen").equals("true"))
                            svgDoc.SVGTraverseChildren(jGoDoc, jGoChildElement, null, false);
                        String ConnectorPen = jGoChildElement.getAttribute("drawableConnectorPen");
			if (ConnectorPen.length() > 0)
			{
				svgDoc.registerReferencingObject(this, "drawableConnectorPen", ConnectorPen);
			}
			else
			{
				setConnectorPen(null);
			}
                        // The superclass reads the next JGo class element, matching the write
                        // order where the superclass comes last.
                        super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
		}
		else
                    if (Globals.DEBUG) System.out.println("ExchangeLabel.SVGReadObject  b");

		// Returns the next sibling so the document reader continues after this element.
		return svgElement.getNextSibling();
	}

	public final void SVGWriteAttributes(DomElement svgElement)
	{
		JGoPen ConnectorPen = getConnectorPen();
		// Both pens write into the same element's attributes, the box pen after the connector pen.
		if (ConnectorPen != null){
			ConnectorPen.SVGWriteAttributes(svgElement);
		}

		JGoPen BoxPen = getBoxPen();
		if (BoxPen != null){
			BoxPen.SVGWriteAttributes(svgElement);
		}
		else{
			// TODO: assign now also fill:none by pen or other method?
			String style = svgElement.getAttribute("style");
			// Without a box pen the element's style is given fill:none, so the box is not filled.
			style += "fill:none;";
			svgElement.setAttribute("style", style);
		}
	}

	public final void SVGReadAttributes(DomElement svgElement)
	{
		// New pen objects are created so values read from the element never change pens shared
		// with other objects.
		setConnectorPen(new JGoPen());
		getConnectorPen().SVGReadAttributes(svgElement);

		setBoxPen(new JGoPen());
		getBoxPen().SVGReadAttributes(svgElement);
	}

	public final void SVGUpdateReference(String attr, Object referencedObject)
	{
		// Completes the pen references registered in SVGReadObject by matching the attribute names
		// used there.
		super.SVGUpdateReference(attr, referencedObject);
		if (attr.equals("drawableConnectorPen"))
		{
			setConnectorPen((JGoPen) referencedObject);
		}
		else if (attr.equals("drawableBoxPen"))
		{
			setBoxPen((JGoPen) referencedObject);
		}
	}
	// end of XML

}
