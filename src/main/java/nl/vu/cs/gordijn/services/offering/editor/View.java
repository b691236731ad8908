package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentEvent;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoGlobal;
import com.elvivan.jgo.JGoImage;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLayer;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectSimpleCollection;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoStroke;
import com.elvivan.jgo.JGoText;
import com.elvivan.jgo.JGoViewEvent;
import com.elvivan.jgo.JGoViewListener;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import nl.vu.cs.gordijn.services.offering.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.services.offering.model.Function;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServiceInterface;
import nl.vu.cs.gordijn.services.offering.model.ServiceLink;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

/**
 * This is the view for the graph editor.
 */
public final class View extends JPEGView implements JGoViewListener{
	public View(JGoDocument doc) {
		super(doc);
	}

	private Point 	myDefaultLocation = new Point(10,10);
    private Editor myApp = null;
    private Point myPopupPoint = new Point(0,0);

    private boolean myOriginalScale = true;
    private Point myOriginalDocPosition = new Point(0,0);
    private double myOriginalDocScale = 1.0;
    private int pickUnderStrokeCount = 0;

    private Service lastSelected; //Last selected service
    /**
     * Starts in ALL mode.
     */
    private int showMode = ALL; //Show mode selected by the user
    public static final int NONE = 0;
    public static final int LAST = 1;
    public static final int ASSIGNED = 2;
    public static final int ALL = 3;

    /**
     * Custom mouse states compared against getState(); they must stay distinct from 0 and 1, which
     * this class also passes to setState.
     */
    private static final int MouseStateRoutingLink = 101;
    private static final int MouseStateMovingPort = 102;

    
    /** Implemented to return a new ServiceDiagram: create an e3value document. */
    public final JGoDocument createDefaultModel() {
        return ServiceDiagram.createDefaultDocument();
    }

    /** Convenience method that casts the document to an e3tor model. */
    final ServiceDiagram getDoc() {
        // Assumes the document is a ServiceDiagram, as createDefaultModel creates.
        return (ServiceDiagram)getDocument();
    }

	/** Gets the application object for this view. */
	private Editor getApp() {
        return myApp;
    }

	/**
	 * Initializes this view with the specified application.
	 * Adds this view as a JGoView listener and sets other properties.
	 * @param app the application object
	 */
	public final void initialize(Editor app) {
        // myApp must be set before updateTitle, which reads the tabbed pane from it.
        myApp = app;
        addViewListener(this);
        setIncludingNegativeCoords(true);
        setDragsRealtime(false);
        updateTitle();
    }

	/** Treats Delete, BS, and navigational keys uniquely, otherwise just uses the super method. */
	public final void onKeyEvent(KeyEvent evt) {
	    switch (evt.getKeyCode()) {
	    case KeyEvent.VK_BACK_SPACE: {
		        if (!handleBS())
		            super.onKeyEvent(evt);
	            break;
	        }
        case KeyEvent.VK_DELETE: {
		        if (!handleDel())
		            super.onKeyEvent(evt);
	            break;
	        }
	    case KeyEvent.VK_ESCAPE:
	        doCancelMouse();
            break;
        case KeyEvent.VK_UP:
	            // When the selected port cannot move up, the up arrow moves the selection 10 units
	            // instead.
	            if (!handlePU()) {
		            if (getDoc().isModifiable())
			            doMoveSelection(0,0,-10,3);
		        }
                break;
            case KeyEvent.VK_PAGE_UP:
    	            if(!handlePU())
	                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_DOWN:
	            if (!handlePD()) {
		            if (getDoc().isModifiable())
			            doMoveSelection(0,0,10,3);
		        }
                break;
            case KeyEvent.VK_PAGE_DOWN:
	            if(!handlePD())
	                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_RIGHT:
                if (getDoc().isModifiable())
                    doMoveSelection(0,10,0,3);
                break;
            case KeyEvent.VK_LEFT:
                if (getDoc().isModifiable())
                    doMoveSelection(0,-10,0,3);
                break;
	    case java.awt.event.KeyEvent.VK_F6:
            if (!evt.isControlDown() && !evt.isShiftDown() && !evt.isAltDown() && !evt.isMetaDown())
				   	zoomToFit();
		    break;
        case KeyEvent.VK_ENTER:
            // Enter, like Escape, leaves port-moving mode. A port still being dragged is put back,
            // while an already dropped port keeps its position.
            if (getState() == MouseStateMovingPort) {
                stopMovingPort();
            }
            break;
        default:
            super.onKeyEvent(evt);
        }
	}
	/**
	 * When the document is modifiable this always returns true, so the default delete handling
	 * never runs. A selected ServiceInterface is never deleted.
	 */
	private boolean handleDel() {
	    if (!getDoc().isModifiable()) return false;
	    // comments will be deleted, never a service interface
	    if (getSelection()!=null && getSelection().getPrimarySelection() instanceof ServiceInterface) return true;  

        JGoObject nextObj = null;
	    JGoArea parent = null;

	    JGoObject obj;
	    if ( (obj = getSelection().getPrimarySelection()) instanceof JGoPort && getSelection().getNumObjects() == 1) {
    	    parent = obj.getParent();
    	    if (parent == null) {
    	        deleteSelection();
    	        return true;
    	    }

		    // Non-ServicePort ports inside a ServiceInterface cannot be deleted; the key is
		    // consumed without deleting.
		    if (!(obj instanceof ServicePort) && parent instanceof ServiceInterface)
	    		return true;

    	    // remember a neighbouring object to select after the deletion
    	    JGoListPosition pos = parent.findObject(obj);
    	    // Picks the next sibling, or the previous one when the port is last. It is reselected
    	    // after deletion only if it is a port.
    	    if (pos == parent.getLastObjectPos())
    	        pos = parent.getPrevObjectPos(pos);
    	    else
    	        pos = parent.getNextObjectPos(pos);
    	    nextObj = parent.getObjectAtPos(pos);
		}
	    deleteSelection();
	    // need to update the input/output fields in the Service. We do that by calling 'layoutChildren' on the interface
	    // that contained the just removed port.
	    ServiceInterface iface = parent instanceof ServiceInterface ? (ServiceInterface)parent : null;
	    if (iface != null) {
            iface.layoutChildren(null);
        }
        if (nextObj instanceof JGoPort)
        	selectObject(nextObj);

    	return true;
	}

	
	private boolean handleBS() {
	    if (!getDoc().isModifiable()) return false;

        JGoObject obj;
	    if (getSelection().getNumObjects() == 1 && (obj = getSelection().getPrimarySelection()) instanceof JGoPort) {
	        // delete the preceding port of the same kind
	        final JGoArea parent = obj.getParent();
	        if (parent == null) return false;
	        JGoListPosition pos = parent.findObject(obj);
	        JGoListPosition prevPos = parent.getPrevObjectPos(pos);
	        JGoObject prevObj;
	        if (prevPos != null && ((prevObj = parent.getObjectAtPos(prevPos)) instanceof JGoPort)) {
				// Only a preceding port of the same kind (ServicePort or not) is removed. The
				// selected port is reselected afterwards.
				if (obj instanceof ServicePort == prevObj instanceof ServicePort) {
					if (!(prevObj instanceof ServicePort) && parent instanceof ServiceInterface) {
						return true;
					}

					selectObject(prevObj);
					deleteSelection();
					selectObject(obj);
					return true;
				}
			}
        }
        return false;
	}

	private boolean handlePU() {
		if (!getDoc().isModifiable())
			return false;

		JGoSelection sel = getSelection();
		JGoObject obj;
		if (sel != null
				&& sel.getNumObjects() == 1
				&& (obj = sel.getPrimarySelection()) instanceof JGoPort) {
			JGoArea parent = obj.getParent();
			JGoListPosition abovePos;
			if (parent != null
					&& (abovePos = parent.getPrevObjectPos(parent.findObject(obj))) != null
					&& parent.getObjectAtPos(abovePos) instanceof JGoPort) {
				// Swaps the port with the port above it and relayouts the parent. Ports never move
				// past a non-port child.
				parent.insertObjectBefore(abovePos, obj);
				parent.layoutChildren(null);
				return true;
			}
		}
		return false;
	}

	private boolean handlePD() {
		if (!getDoc().isModifiable())
			return false;

		JGoSelection sel = getSelection();
		JGoObject obj;
		if (sel != null
				&& sel.getNumObjects() == 1
				&& (obj = sel.getObjectAtPos(sel.getFirstObjectPos())) instanceof JGoPort) {
			JGoArea parent = obj.getParent();
			if (parent != null) {
				JGoListPosition portPos = parent.findObject(obj);
				JGoListPosition belowPos;
				if ((belowPos = parent.getNextObjectPos(portPos)) != null
						&& parent.getObjectAtPos(belowPos) instanceof JGoPort) {
					parent.insertObjectAfter(belowPos, obj);
					parent.layoutChildren(null);
					return true;
				}
			}
		}
		return false;
	}

	
    /** Cancels the routed link or moving port mode; otherwise cancels the mouse action and clears the selection. */
    public final void doCancelMouse() {
	    // Resets the recorded mouse-up point that insertPointIntoLink and removeSegmentFromLink
	    // measure from.
	    myMouseUpDocPoint.x = -9999;
	    myMouseUpDocPoint.y = -9999;

        if (getState() == MouseStateRoutingLink) {
        	cancelRoutedLink();	//cancel this new routed link
        } 
        else if (getState() == MouseStateMovingPort) {
        	stopMovingPort();	//revert and stop the moving port
        } 
        else {
            super.doCancelMouse();
            getSelection().clearSelection();
        }
        
    }

    /** Picks a selectable object at a given point. If a stroke is found, the object under it is
     *  returned instead, unless that is a service or the shape of a service.
     */
    private JGoObject pickUnderStroke(Point dc) {
        // Each recursive call disables one more stroke. Recursion ends once a non-stroke or
        // nothing is hit, and every selectable flag is restored on the way back.
        pickUnderStrokeCount++;
        JGoObject obj = super.pickDocObject(dc, true);
        if (!(obj instanceof JGoStroke)) //might also be a JGoLink
            return obj;
        // pick again, but this time without this stroke
        boolean selectable = obj.isSelectable();
        obj.setSelectable(false);
        JGoObject obj2 = pickUnderStroke(dc);
        obj.setSelectable(selectable);
        // The object under a stroke wins, unless it is a Service or a Service's shape. That way a
        // link drawn across a service body is still picked as the link.
        if (obj2 == null)
            return obj;
        if (obj2 instanceof Service)
            return obj;
        if (obj2.getParent() instanceof Service && obj2 == ((Service)obj2.getParent()).getShape())
            return obj;
        return obj2;
    }
    /**
     * Picks an object at a given point.  By default it finds the
     * top-most object at the given point.
     * @param pointToCheck Point in document coordinates
     * @param selectableOnly true iff the found object must be selectable
     * @return JGoObject at the point, or null if no object at the point
     */
	public final JGoObject pickDocObject(Point pointToCheck, boolean selectableOnly) {
	    // Every selectable pick in this view (clicks, popups, tooltips, moves) goes through
	    // pickUnderStroke, so it can see through strokes.
	    return selectableOnly ? pickUnderStroke(pointToCheck) : super.pickDocObject(pointToCheck, false);
	}

	/** Picks a port at the given point, also looking under strokes. */
    protected final JGoPort pickPort(Point dc) {
        JGoObject obj;
        // pickDocObject returns an JGoLink before JgoStroke within a JGoLink
        // hence, there is a problem with ports when there are large amounts of space around ports
        obj = pickDocObject(dc, false);
        if (obj instanceof JGoPort)
            return (JGoPort)obj;
        // try again, but consider strokes
        obj = pickUnderStroke(dc);
        if (obj instanceof JGoPort)
            return (JGoPort)obj;
        return null;
    }

    private int modifiers;

	/**
	 * Handles bundle filling, routed link creation, port repositioning, popup menus and selection.
	 * @param modifiers		mouse buttons and shift keys
	 * @param dc			document coords
	 * @param vc			view coords
	 */
	public final boolean doMouseDown(int modifiers, Point dc, Point vc) {
	    // Remembered for noNewLink, which has no modifiers parameter of its own.
	    this.modifiers = modifiers;
	    JGoObject obj;
		// While a bundle is being filled, every click is consumed. Clicks only toggle ports or
		// links, and the suspended state ignores them entirely.
		if (getFillingBundleState() == FillingValueObjects) {
			obj = pickDocObject(dc, true);
			if (obj instanceof ServicePort) {
				getSelection().toggleSelection(obj);
			}
		    return true;
		}
	    if (getFillingBundleState() == FillingTransactions) {
			obj = super.pickDocObject(dc, false);
			if (obj instanceof ServiceLink) {
		        getSelection().toggleSelection(obj);
			}
		    return true;
		}
		else if (getFillingBundleState() == FillingSuspended) {
		    return true;
		}

		if (getState() == MouseStateRoutingLink) {
		    // A first click that misses a valid source leaves the current object null, so the next
		    // click tries again to start the link.
		    if (getCurrentObject() == null)	{//new reference to routed link starting port
				startRoutedLink(modifiers, dc, vc);
		    } 
		    else {						//get new intermediate point for link
				obj = pickDocObject(dc, false);
				if (obj instanceof JGoPort && myFromValuePort.validLink((JGoPort) obj)) {		//routed link ending port 
				    finishRoutedLink(modifiers, dc, vc, obj);
				}
				else {
				    addPointToRoutedLink(modifiers, dc, vc); //allow multiple points for routed link
                }    
		    } 
		    return true;	
		}
		else if (getState() == MouseStateMovingPort) {
			pickMovablePort(modifiers, dc, vc);
			return true;
		}
		if ((modifiers & KeyEvent.META_MASK) != 0) {//Meta == right button
		    doPopUp(dc, vc);
		    return true;
        }
		// Ctrl or Shift selects through pickUnderStroke; Shift replaces the selection, Ctrl adds
		// to it.
		if ((modifiers & KeyEvent.CTRL_MASK) != 0 || (modifiers & KeyEvent.SHIFT_MASK) != 0) {
            setCurrentObject(pickDocObject(dc, true));    //only picks selectable objects (see above)
        	if (getCurrentObject() != null) {
                if ((modifiers & KeyEvent.SHIFT_MASK) != 0 )//clear before selecting object
					getSelection().clearSelection();
				setState(1);
				return true;
            }
        }
		
		return super.doMouseDown(modifiers, dc, vc);
	}


	/**
	 * Overridden to handle when the user double-clicks on a label.
	 * Invokes the <CODE>doMouseDblClick</CODE> for the appropriate object.
	 * The object must be a child of the <CODE>JGoArea</CODE>.
	 * Invokes updates from the view's JGoViewListener about the selected object.
	 * @param modifiers		mouse buttons and shift keys
	 * @param dc			document coords
	 * @param vc			view coords
	 * @return true if successful
	 */
    public final boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickDocObject(dc, false); //first pick, ignore SELECTABILITY
		// Link lines are not selectable, so a second, selectable-only pick is made to reach a
		// label on the link.
		if (obj instanceof JGoLink) {
			JGoObject ob = pickDocObject(dc, true); //try to pick a label (selectable, unlike lines)
			if (ob != null)
				obj = ob;
		}
		if (obj != null) {
		    fireUpdate(23, 0, obj, vc, dc, modifiers);
            while (obj != null) {
		        if (obj.doMouseDblClick(modifiers, dc, vc, this))
		            return true;
		        obj = obj.getParent();
		    }
		} else {
		    fireUpdate(25, 0, null, vc, dc, modifiers);
		}
		return false;
    }

	public final boolean doMouseClick(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickDocObject(dc, true); //only selectable objects
		// selectObject may return a different object than the one picked. The click then bubbles
		// up through the parents until one handles it.
		obj = selectObject(obj);
		if (obj != null) {
		    fireUpdate(22, 0, obj, vc, dc, modifiers);
		}
        while (obj != null) {
	        if (obj.doMouseClick(modifiers, dc, vc, this))
	            return true;
	        obj = obj.getParent();
	    }
		return false;
    }

	public final boolean doMouseMove(int modifiers, Point dc, Point vc) {
	    if (getState() == MouseStateRoutingLink) {
			followPointerForRoutedLink(modifiers, dc, vc);
	    } 
	    else if (getState() == MouseStateMovingPort) {
	    	followPointerForMovablePort(modifiers, dc, vc);
	    }
	    else
	    	return super.doMouseMove(modifiers, dc, vc);
		return true;
	}

	/** Overridden to record the document point at which the mouse went up. */
	public final boolean doMouseUp(int modifiers, Point dc, Point vc) {
	    // Recorded before the mode checks, so the link edit actions always see the latest mouse-up
	    // point.
	    myMouseUpDocPoint.setLocation(dc);
	    if (getState() == MouseStateRoutingLink) {
	    }
	    else if (getState() == MouseStateMovingPort) {
	    	dropMovablePort(modifiers, dc, vc);
	    }
	    else {
		    return super.doMouseUp(modifiers, dc, vc);
	    }
	    return false;
	}

    private final JPopupMenu myPopupMenu = new JPopupMenu();
    private final Point myMouseUpDocPoint = new Point();	//last document mouse point

	private ServicePort myFromValuePort = null; //used in callback so that we know the from port
	private final boolean myOrthogonal = true;    //whether the current routed link is orthogonal
	private boolean myHoriz = true;		//true if next segment is horizontal
	/**
	 * Opens a transaction that is closed either by finishRoutedLink (commit) or cancelRoutedLink
	 * (rollback).
	 */
	private void startRoutingLink() {
        setState(MouseStateRoutingLink);
		getDocument().startTransaction();
        setCurrentObject(null);
        myFromValuePort = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	private void cancelRoutedLink() {
	    // Without focus this does nothing: the routing mode and its open transaction both remain.
	    if (!hasFocus()) return;
	    if (getCurrentObject() != null) {
	        removeObject(getCurrentObject());
	        setCurrentObject(null);
	    }
	    myFromValuePort = null;
		setCursor(getDefaultCursor());
	    getDocument().endTransaction(false);
		setState(0);
	}
	
	/** Reacts on the first mouse-down, for creating a routed link. 
	 * Starting port is myFromValuePort.*/
	private void startRoutedLink(int modifiers, Point dc, Point vc) {
		//get 'from' port
	    JGoObject obj = pickDocObject(dc, false);
	    if (obj instanceof JGoPort && ((JGoPort)obj).isValidSource()) {
			// Valid sources are assumed to be ServicePorts; any other port type that reports
			// isValidSource would fail this cast.
			myFromValuePort = (ServicePort) obj;
			
			JGoStroke stroke = new JGoStroke();
			Point lp = myFromValuePort.getFromLinkPoint(dc);
			stroke.addPoint(lp);
			// The stroke starts with three points: the port's link point, a stub one end-segment
			// length out in the spot's direction, and the mouse point. myHoriz records whether
			// that stub is horizontal, and followPointerForRoutedLink keeps it that way.
			if (myFromValuePort.getFromSpot() == 8) { // left
				myHoriz = true;
				stroke.addPoint(lp.x - myFromValuePort.getEndSegmentLength(), lp.y);
			}
			else if (myFromValuePort.getFromSpot() == 4) { // right
				myHoriz = true;
				stroke.addPoint(lp.x + myFromValuePort.getEndSegmentLength(), lp.y);
			}
			else if (myFromValuePort.getFromSpot() == 2) { // top
				myHoriz = false;
				stroke.addPoint(lp.x, lp.y - myFromValuePort.getEndSegmentLength());
			}
			else if (myFromValuePort.getFromSpot() == 6) { // bottom
				myHoriz = false;
				stroke.addPoint(lp.x, lp.y + myFromValuePort.getEndSegmentLength());
			}
			else {
				myHoriz = true;
				stroke.addPoint(lp.x + myFromValuePort.getEndSegmentLength(), lp.y);
			}
			stroke.addPoint(dc);
			addObjectAtTail(stroke);
			setCurrentObject(stroke);	//stroke is the temporary link
	    }
	}

	/** Extends last point of JGoStroke link. Make sure the line ends horizontally/vertically. */
	private void followPointerForRoutedLink(int modifiers, Point dc, Point vc) {
		JGoStroke myStroke = (JGoStroke) getCurrentObject();
	    if (myStroke != null) {
		    int numpts = myStroke.getNumPoints();
		    myStroke.setPoint(numpts-1, dc);
		    // Only the second-to-last point is bent to stay axis-aligned. For example, with a
		    // horizontal stub ending at (110,50) and the mouse at (200,120), that point becomes
		    // (200,50), giving a horizontal run and then a vertical run to the pointer.
		    if (numpts > 2) { //follow ensures that the line stays horizontal or vertical
			    Point penult = new Point(myStroke.getPoint(numpts-2));
		        if (myHoriz)
			        penult.x = dc.x;
			    else
			        penult.y = dc.y;
		        myStroke.setPoint(numpts-2, penult);
	        }
	    }
	}

	/** Start a new line segment. */
	private void addPointToRoutedLink(int modifiers, Point dc, Point vc) {
		JGoStroke myStroke = (JGoStroke) getCurrentObject();
		// Each click fixes the current bend and flips the direction, so the new last segment
		// follows the pointer at right angles to the previous one.
		myHoriz = !myHoriz;
	    myStroke.addPoint(dc);  //adds the new segment point
	}
	
	/** Finish the link from Source Port to new port. */
	private void finishRoutedLink(int modifiers, Point dc, Point vc, JGoObject obj) {
		// The drawn stroke only gives the interior path. The document's new link supplies the real
		// end points at both ports, and the link is rebuilt as: its first point, its second point
		// (if the from-port has a spot), stroke points 1 to n-2, its next-to-last point (if the
		// to-port has a spot), and its last point. The stroke's own first point and the final
		// mouse point are dropped.
		ServicePort toPort = (ServicePort) obj;
	    JGoLabeledLink link;
	    JGoStroke myStroke = (JGoStroke) getCurrentObject();
	    
	    removeObject(myStroke);

	    link = getDoc().newLink(myFromValuePort, toPort);
	    
	    boolean startseg = false;
	    boolean endseg = false;
	    Point firstpt = link.getPoint(0);
	    Point secondpt = link.getPoint(1);	    
	    Point nexttolastpt = link.getPoint(link.getNumPoints() - 2);
	    Point lastpt = link.getPoint(link.getNumPoints() - 1);	    
	    // The stroke always has at least three points (see startRoutedLink), so getPoint(2) here
	    // and numpts-3 below are in range.
	    if (myFromValuePort.getFromSpot() != -1) {
			startseg = true;
			// do this for consistency of end points
			Point lssecond = link.getPoint(1);
			Point mysecond = new Point(myStroke.getPoint(1));
			Point mythird = myStroke.getPoint(2);
			// Moves the stroke's second point onto the link's own second point along the axis of
			// the next stroke segment, so the spliced path still turns at right angles. For
			// example, if points 1 and 2 share x = 200, point 1 takes the link's y and keeps x =
			// 200.
			if (mysecond.x == mythird.x) {
			    mysecond.y = lssecond.y;
				}
			else if (mysecond.y == mythird.y) {
			    mysecond.x = lssecond.x;
				}
			myStroke.setPoint(1, mysecond);
		    }
	    if (toPort.getToSpot() != -1) {
			endseg = true;
			int numpts = myStroke.getNumPoints();
			Point lspenult = link.getPoint(link.getNumPoints()-2);
			Point mypenult = new Point(myStroke.getPoint(numpts-2));
			Point myante = myStroke.getPoint(numpts-3);
			// The same alignment at the to-port end, matching the stroke's next-to-last point to
			// the link's next-to-last point.
			if (mypenult.x == myante.x) {
			    mypenult.y = lspenult.y;
				}
			else if (mypenult.y == myante.y) {
			    mypenult.x = lspenult.x;
				}
			myStroke.setPoint(numpts-2, mypenult);
		    }
	    link.removeAllPoints();    //rebuild the link from the drawn stroke
	    link.addPoint(firstpt);
	    if (startseg)
	    	link.addPoint(secondpt);	    
	    for (int i=1; i<myStroke.getNumPoints()-1; i++)
	        link.addPoint(myStroke.getPoint(i));
	    
	    if (endseg)
	    	link.addPoint(nexttolastpt);
	    
	    link.addPoint(lastpt);
	    selectObject(link);
	    setCurrentObject(null);	//clear the temporary link
		myFromValuePort = null;
		setCursor(getDefaultCursor());
		getDocument().endTransaction("created routing link");
		setState(0);
	}


	/* *********Move Port Methods
	 * 
	 */
	private final Point myOriginalPosition = new Point();	//where object was originally
	private final Point myOffset = new Point();			//from current object corner to mouse point
    private static final boolean DEBUG = false;
    
	/**
	 * Opens a transaction that is ended by dropMovablePort or stopMovingPort. The mode itself
	 * stays on after a drop and ends only through stopMovingPort.
	 */
	private void startMovingPort() {
        setState(MouseStateMovingPort);
		getDocument().startTransaction();
        setCurrentObject(null);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	private void stopMovingPort() {
	    // Without focus this does nothing: the mode and its transaction remain open.
	    if (!hasFocus()) return;
	    if (getCurrentObject() != null) {	//revert the port position
			getCurrentObject().setTopLeft(myOriginalPosition);
		}
		setCursor(getDefaultCursor());
		if (getDocument() != null) {
			getDocument().endTransaction(false); //revert
		}
		setState(0);
	}
	
	private void pickMovablePort(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickDocObject(dc, false);
	    if (obj instanceof JGoPort) {
			JGoPort p = (JGoPort) obj;
		    setCurrentObject(p);
			myOriginalPosition.setLocation(p.getTopLeft());
			// Keeps the grab offset so the port does not jump to the pointer. For example,
			// grabbing at (105,207) a port whose top-left is (100,200) stores (5,7).
			myOffset.x = dc.x - p.getLeft();   // offset from left edge to touch point
			myOffset.y = dc.y - p.getTop();  // offset from top edge to touch point
	    }
	}	

	/** Moves the chosen port along with the pointer. */
	private void followPointerForMovablePort(int modifiers, Point dc, Point vc) {
	    if (getCurrentObject() != null ) {
	        getCurrentObject().setTopLeft(dc.x - myOffset.x,dc.y - myOffset.y);
	    }
	}
	
	private void dropMovablePort(int modifiers, Point dc, Point vc) {
	    JGoObject co = getCurrentObject();
	    if (co != null) {
	        setCurrentObject(null);
	        if (getDocument() != null) {
	        	getDocument().endTransaction("moved port");
	        }
		}
	    else {
			if (getDocument() != null) {
				getDocument().endTransaction(false);	//no port was picked
			}
		}
	}
	
	/********** Link Modifications ***********/
	/** Inserts a point into the selected link near the last mouse-up point in document coords.
	 For orthogonal links the point is inserted twice.
	*/
	private void insertPointIntoLink() {
	    if (getSelection().getPrimarySelection() instanceof JGoLink) {
			JGoLink s = (JGoLink) getSelection().getPrimarySelection();
		    // The index is clamped to 1..numPoints-3, which keeps the two segments at each end
		    // untouched. For example, a 6-point link allows segments 1 to 3, and the new point
		    // goes at the midpoint of the chosen segment.
		    int i = s.getSegmentNearPoint(myMouseUpDocPoint);
		    // Can't use segment 0, to prevent the link from doubling back the wrong way on itself
			// Don't allow segment 1 so we don't modify the first segment length
		    // Likewise, don't allow last or last-1 segment
		    if (i < 1) i = 1;
		    else if (i >= s.getNumPoints() - 2) 
		    	i = s.getNumPoints() - 3;
		    Point startPt = s.getPoint(i);	// old point
		    Point endPt = s.getPoint(i+1);	// old point
		    Point closest = new Point((startPt.x + endPt.x) / 2, (startPt.y + endPt.y) / 2);
			getDocument().startTransaction();
		    s.insertPoint(i+1, closest);
            if (s instanceof JGoLink) {
			    // An orthogonal link receives the midpoint twice, as two coincident points.
			    if (s.isOrthogonal())
				    s.insertPoint(i+1, closest);
		    }
		    // Clearing and reselecting makes the selection handles reflect the new points.
		    getSelection().clearSelection(s);	//work-around to be sure that a selection happens
			selectObject(s);
			getDocument().endTransaction("inserted point into link stroke");
	    }
	}
	
	/**
	* Removes a segment from the selected link near the last mouse-up document point
	*/
	private void removeSegmentFromLink() {
	    if (getSelection().getPrimarySelection() instanceof JGoLink) {
			JGoLink s = (JGoLink) getSelection().getPrimarySelection();
		    int i = s.getSegmentNearPoint(myMouseUpDocPoint);
			getDocument().startTransaction();
			// For orthogonal links the index is clamped to 2..numPoints-5, and points i and i+1
			// are removed (the second removePoint(i) removes the original i+1). For example, with
			// 8 points, i stays in 2..3.
			if (s.isOrthogonal()) {
			    // Can't use first or last segment in orthogonal link
				// remove 2 points and possibly change index segment-point
			    i = Math.max(i,2);
			    i = Math.min(i, s.getNumPoints() - 5);
			    Point startPt = s.getPoint(i);	// old point
			    Point endPt = s.getPoint(i+1);	// old point
			    s.removePoint(i);
			    s.removePoint(i);
			    Point replacement = new Point(s.getPoint(i));
			    // The point that now sits at i takes the removed segment's fixed coordinate, so
			    // the joint stays axis-aligned. A vertical removed segment gives it startPt.y;
			    // otherwise it gets startPt.x.
			    if (startPt.x == endPt.x) {
					replacement.y = startPt.y;
					}
				else {
					replacement.x = startPt.x;
					}
				s.setPoint(i, replacement);
			}
			else {
			    // Straight links with fewer than 5 points are left alone and the transaction is
			    // rolled back.
			    if (s.getNumPoints() < 5) {
			    	getDocument().endTransaction(false);
			    	return;
			    }
				// Can only remove an interior segment from link stroke
			    i = Math.max(i,1);
			    i = Math.min(i, s.getNumPoints() - 2);
				s.removePoint(i);
			}
		    getSelection().clearSelection(s);	//work-around to be sure that a selection happens
			selectObject(s);
			getDocument().endTransaction("removed segment from link stroke");
	    }
	}

    public final void selectAll() {
        for (JGoLayer layer = getFirstLayer(); layer != null; layer = getNextLayer(layer)) {
            if (layer.isVisible()) {
                selectLayer(layer);
            }
        }
    }

    /**
     * Selects all top-level visible objects in the specified layer.
     */
    private void selectLayer(JGoLayer layer) {
        for (JGoListPosition pos = layer.getFirstObjectPos(); pos != null;) {
            JGoObject obj = layer.getObjectAtPos(pos);
            // Advancing with getNextObjectPosAtTop before use visits only top-level objects.
            // Exchange labels are skipped, and objects that redirect selection are included.
            pos = layer.getNextObjectPosAtTop(pos);
            if (obj.isVisible() && !(obj instanceof ExchangeLabel) &&
                    (obj.isSelectable() || obj.isGrabChildSelection() || obj.redirectSelection() != obj)) {
                getSelection().extendSelection(obj);
            }
        }
    }

    /** Implemented to return a JGoSelection for this view. */
    public final JGoSelection createDefaultSelection() {
        return new JGoSelection(this);
    }

    /**
     * Moves all of the selected objects by the specified amounts.
     * Services are first moved to the service found at their new center, if any;
     * a single moved exchange or function label is then reattached to the nearest segment of its link.
     * @param sel selection to move, or null for the current selection
     * @param modifiers		mouse buttons and shift keys
     * @param offsetx		document x amount to move
     * @param offsety		document y amount to move
     * @param event		kind of move
     */
    public final void moveSelection(JGoSelection sel, int modifiers, int offsetx, int offsety, int event) {
    	if (sel == null)
            sel = getSelection();
	    if (sel.isEmpty())
	        return;
	    if (offsetx == 0 && offsety == 0) {
	        return;
	    }
	    
	    final JGoObject 	prim = sel.getPrimarySelection();
	    
	    ServiceDiagram doc = getDoc();
	    final JGoCopyEnvironment env = doc.createDefaultCopyEnvironment();
	    final JGoSelection selnw = new JGoSelection();

	    for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null; ) {
            JGoObject obj = sel.getObjectAtPos(pos);
            pos = sel.getNextObjectPos(pos);
            obj = obj.getDraggingObject();
            
            if (!(obj instanceof Service)) {
                selnw.extendSelection(obj);
                continue;
            }
            final Service actor = (Service) obj;
	        Point  center = new Point();
		    actor.getSpotLocation(0, center);
	        center.translate(offsetx, offsety);
	        final Service parentAct = (Service) actor.getParent();
	    	
    	    JGoObject objAt;
            // Walks the selectable objects under the service's moved center, skipping comments,
            // the service itself, its children and links. The loop ends with null when nothing
            // else is there.
            for (objAt = doc.pickNextSelectable(null, center);;
            		objAt = doc.pickNextSelectable(objAt, center)) {
            	if (objAt instanceof Comment)
            		// ignore any comment boxes
            		continue;
            	if (objAt == actor)
            		continue;
            	if (objAt != null && objAt.isChildOf(actor))
            		continue;
            	if (objAt instanceof JGoLink)
            		continue;
            	break;
            }
            Service actorAt = Service.getTypedAncestor(objAt);

            // Mode 0 keeps the current nesting. 1 unnests the service, 2 nests a top-level service
            // into another, and 3 moves it between two parents. It stays 0 when the container is
            // unchanged or Service refuses the parent/child relation.
            int mode = 0;
		    if (actorAt != parentAct) { //parent not for actor
		        if (actorAt == null) { //change from nested to not nested
					mode = 1;
		        } 
		        else { //nested in an actor
				    if (!Service.acceptableParent() || !Service.acceptableChild()) 
				        mode = 0;
				    else {
	                    if (parentAct == null) { //change from unnested to compound
	                    	mode = 2;
	                    }
	                    else { //change from compound -> compound
	                    	mode = 3;
	                    }
				    }
		        }
		    }
		    
	        // moveTo returns the object that should be moved from here on. The super call below
	        // moves the selnw collection, not the original selection.
	        JGoObject copy =
		        actor.moveTo(parentAct, actorAt, mode, env);
		    selnw.extendSelection(copy);
		}
		
	    sel = selnw;	// use all of the moved objects
	    super.moveSelection(sel, modifiers, offsetx, offsety, event);
	    
	    // A label moved alone is reattached to the closest segment of its link. Only segments 1 to
	    // numPoints-3 are tried, so the two end segments are never chosen. For example, a 6-point
	    // link tests segments 1, 2 and 3.
	    if(prim instanceof ExchangeLabel && sel.getNumObjects() == 1) {
	    	ExchangeLabel flabel = (ExchangeLabel)prim;
	    	JGoLabeledLink l = flabel.getLink();
		    if (l != null) {
		    	Rectangle	rect = flabel.getBoundingRect();
		    	Point	center = new Point(rect.x + rect.width/2,	//label/icon center
		    			                   rect.y + rect.height/2); // this is the point to stay closest to
                int nFirstPoint = 1;
                int nLastPoint = l.getNumPoints() - 1;

		        // closest point
		        Point R = new Point();
		        double mindist = 1e21;
		        int minseg = 0;
		        Point minpnt = new Point();

		        // loop over all segments
		        for (int i = nFirstPoint; i < nLastPoint-1; i++) {
		    	    // Calculate distance from label to segment i
		    		Point A = l.getPoint(i);
		    		Point B = l.getPoint(i+1);
		    		JGoStroke.getNearestPointOnLine(A, B, center, R);
    		        // Squared distances are enough for finding the minimum, so no square root is
    		        // taken per segment.
    		        double newdist = (R.x - center.x) * (R.x - center.x) +
			           		(R.y - center.y) * (R.y - center.y);
		            if (newdist < mindist) {
				    	mindist = newdist;
				    	minseg = i;
		    			minpnt.setLocation(R);
		    		}
		        }
		        // Reposition free end label to new closest relative location
		        // rdist is measured from the beginning of the segment in which the label is located
				Point A = l.getPoint(minseg);
	        	Point B = l.getPoint(minseg+1);
	        	flabel.setSegment(minseg);
	        	R.setLocation(minpnt);
			    double rdist = Math.sqrt((A.x-R.x) * (A.x-R.x) + (A.y-R.y) * (A.y-R.y));
				double sdist = Math.sqrt((A.x-B.x) * (A.x-B.x) + (A.y-B.y) * (A.y-B.y));
				if (sdist <= 0) 
					flabel.setSegmentDistance(0);	// meaningless, just force to 0
			    else 
					flabel.setSegmentDistance((int)Math.rint(rdist*100 / sdist)); //% value of the segment
			    flabel.setOffset(center.x - R.x, center.y - R.y);
		    }
	    }
	    if (prim instanceof FunctionLabel && sel.getNumObjects()==1) {
	    	FunctionLabel	flabel = (FunctionLabel)prim;
		    JGoLabeledLink	l = flabel.getLink();
		    if (l != null) {
		    	Rectangle	rect = flabel.getBoundingRect();
		    	Point	center = new Point(rect.x + rect.width/2,	//label/icon center
		    			                   rect.y + rect.height/2); // this is the point to stay closest to
                int nFirstPoint = 1;
                int nLastPoint = l.getNumPoints() - 1;

		        // closest point
		        Point R = new Point();
		        double mindist = 1e21;
		        int minseg = 0;
		        Point minpnt = new Point();

		        // loop over all segments
		        for (int i = nFirstPoint; i < nLastPoint-1; i++) {
		    	    // Calculate distance from label to segment i
		    	    Point A = l.getPoint(i);
		    	    Point B = l.getPoint(i+1);
		    	    JGoStroke.getNearestPointOnLine(A, B, center, R);
                    double newdist = (R.x - center.x) * (R.x - center.x) +
			           		(R.y - center.y) * (R.y - center.y);
		            if (newdist < mindist) {
				        mindist = newdist;
				        minseg = i;
		    	        minpnt.setLocation(R);
		    	    }
		        }
                // Reposition free end label to new closest relative location
                // rdist is measured from the beginning of the segment in which the label is located
    	        Point A = l.getPoint(minseg);
		        Point B = l.getPoint(minseg+1);
		        flabel.setSegment(minseg);
				R.setLocation(minpnt);
                double rdist = Math.sqrt((A.x-R.x) * (A.x-R.x) + (A.y-R.y) * (A.y-R.y));
	            double sdist = Math.sqrt((A.x-B.x) * (A.x-B.x) + (A.y-B.y) * (A.y-B.y));
				if (sdist <= 0)
					flabel.setSegmentDistance(0);	// meaningless, just force to 0
                else 
					flabel.setSegmentDistance((int)Math.rint(rdist*100 / sdist)); //% value of the segment
	    		flabel.setOffset(center.x - R.x, center.y - R.y);
	    	}
	    }
    }

    /**
     * Pastes the objects on the system clipboard into this view and selects the
     * pasted top-level objects, except exchange labels.
     */
    public final void paste() {
        JGoDocument doc = getDocument();
        if (doc != null)
            doc.startTransaction();
		Toolkit toolkit = getToolkit(); //may be null if not visible?
		if (toolkit == null) toolkit = JGoGlobal.getToolkit();
        JGoCopyEnvironment map =
            pasteFromClipboard(toolkit.getSystemClipboard());
		// The transaction is rolled back when nothing was pasted.
		if (map == null || map.values() == null) {
			if (doc != null)
		         doc.endTransaction(false);
			return; // would generate NPE.
		}
        Iterator i = map.keySet().iterator();
        boolean any = false;
        JGoSelection sel = getSelection();
        // The old selection is cleared only once the first qualifying object is found, so a paste
        // with nothing selectable keeps the previous selection. Exchange labels and the copies of
        // inner parts are not selected; a copied top-level object is, wherever the document put it.
        while (i.hasNext()) {
            Object orig = i.next();
            Object o = map.get(orig);
            if (o instanceof JGoObject) {
                JGoObject obj = (JGoObject)o;
                if (((JGoObject)orig).isTopLevel()) {
                    if (obj.getDocument() == doc) {
                    	if (!(obj instanceof ExchangeLabel)) {
                            if (!any) {
                                any = true;
                                sel.clearSelection();
                            }
                            sel.extendSelection(obj);
                    	}
                    }
                }
            }
        }
        if (doc != null)
             doc.endTransaction(getEditPresentationName(10));
    }

    /**
     * Copies the JGo objects on the given clipboard into this view's document.
     * @param clipboard to paste from
     * @return mapping between original objects and their pasted copies, or null if something goes wrong or nothing to paste
     */
    public final JGoCopyEnvironment pasteFromClipboard(Clipboard clipboard) {
        Transferable contents = clipboard.getContents(this);
        DataFlavor jgoflavor = JGoDocument.getStandardDataFlavor();
		// Returns null when the clipboard lacks JGo data, the view has no document, the default
		// layer is read-only, or copying throws.
		if (contents != null &&
			contents.isDataFlavorSupported(jgoflavor)) {
            try {
                JGoDocument doc = getDocument();
                if (doc == null) return null;

                JGoObjectSimpleCollection sel;
                sel = (JGoObjectSimpleCollection)
                    contents.getTransferData(jgoflavor);
                if (!doc.getDefaultLayer().isModifiable()) {
                	// we only check modifiability on the default layer
                    return null;
                }
                return doc.copyFromCollection(sel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Reacts to selection changes by updating function visibility, and updates all actions
     * on selection, scale and other view changes.
     */
    public final void viewChanged(JGoViewEvent e) {
        switch (e.getHint()) {
	        case 20:
	        case 21:
				gainedlost(e);
		        // note: no break here, we want to call updateAllActions()
	        case 1:
	        case 108:
	            AppAction.updateAllActions();
	            break;
        }

    }

    private void gainedlost(JGoViewEvent e) {
        JGoObject o = e.getJGoObject();
        if (!(o instanceof Service))
            return;
        // Only LAST mode reacts here. With one selected object, hint 21 hides the service's
        // functions and the other hint defers to resetFunctionsVisibility; with several, the
        // service becomes lastSelected and shows its functions.
        if (showMode == LAST) {

			Service s = (Service) o;
	        if( e.getHint() == 21) {
		        if (getSelection().getNumObjects() == 1)
			        s.setFunctionsVisible(false);
	        } else {
		        if (getSelection().getNumObjects() == 1)
			        resetFunctionsVisibility(s);
		        else {
			        lastSelected = s;
			        s.setFunctionsVisible(true);
	    		}
	        }        
			return;
        }
    }
	public final void doUncapturedMouseMove(int modifiers, Point dc, Point vc) {
		JGoObject obj = pickObject(dc, false);
	    if (obj != null && obj.doUncapturedMouseMove(modifiers, dc, vc, this))
	        return;
		// Ports get priority over the objects around them. The event bubbles up through the
		// parents, and the default cursor is restored if none handle it.
		obj = pickPort(dc);
        if (obj == null)
	        obj = pickDocObject(dc, false);
        while (obj != null) {
            if (obj.doUncapturedMouseMove(modifiers, dc, vc, this))
                return;
            obj = obj.getParent();
        }
		setCursor(getDefaultCursor());
	}

    public final void documentChanged(JGoDocumentEvent evt) {
        switch (evt.getHint()) {
        	// A Service reported with hint 2 becomes lastSelected and gets the visibility of the
        	// current mode. ALL leaves it unchanged.
        	case 2:
        	{
						JGoObject obj = evt.getJGoObject();
		        if (obj instanceof Service) {
		            Service service = (Service)obj;
		            lastSelected = service;
	            switch (showMode) {
		            case NONE:
		            	service.setFunctionsVisible(false);
		            	break;
		            case LAST:
		            	setLastVisible();
		            	break;
			        case ASSIGNED:
				        service.setAssignedFunctionsVisible();
				        break;
		            default:
		            	break;
	            }
			}
	        break;
		}
	 	case 8:
		case ServiceDiagram.NAME_CHANGED:
		{
		    updateTitle();
		    break;
		}
		}
			
        super.documentChanged(evt);
    }

    /** Changes the tab title shown for the e3value document,
     * followed by <CODE>(read-only)</CODE> if the document is read-only. 
     */
    private void updateTitle() {
        String title = getDoc().getName();
        if (!getDocument().isModifiable())
            title = title + " (read-only)";

		// Requires initialize to have run; myApp is null before that.
		JTabbedPane tab = myApp.getTabbedPane();
		int index = tab.indexOfComponent(this);
		tab.setTitleAt(index, title);
		tab.repaint();
    }
    
	/** 
	 * Creates a new temporary orthogonal <CODE>JGoLink</CODE> to connect the two specified ports.
	 * @param from from port
	 * @param to to port
	 * @return a new temporary link connecting the two specified ports
	 */
	protected final JGoLink createTemporaryLinkForNewLink(JGoPort from, JGoPort to) {
	    final JGoLink temp =
	    	new JGoLink(from, to);
	    temp.setOrthogonal(true);
	    return temp;
	}

    /**
     * Creates a new link between the two specified ports in the document.
     * @param from from port
     * @param to to port
     */
    public final void newLink(JGoPort from, JGoPort to) {
        getDoc().newLink((ServicePort)from, (ServicePort)to);
    }
    
	/**
	 * Reconnects the end of the link to the specified ports,
	 * swapping them if the document says the link is to be reversed.
	 * @param oldlink link
	 * @param from from port
     *  @param to to port	*/
    public final void reLink(JGoLink oldlink, JGoPort from, JGoPort to) {
    		// The ends are swapped when the document asks for it; from is then assumed to be a
    		// ServicePort too.
    		if(to instanceof ServicePort && getDoc().toBeReversed((ServicePort) from, (ServicePort) to)) {
    			super.reLink(oldlink, to, from);
    		} else {
    			super.reLink(oldlink, from, to);
    		}
    }

    /** Paste actor and objects at the point where the user clicked. */
    private void pasteHere() {
        getDoc().startTransaction();
       	Point docpt = myPopupPoint;
        getSelection().clearSelection();
        paste();
		// The pasted objects are shifted so their bounding box's top-left lands on the clicked
		// point. For example, bounds at (40,60) and a click at (300,200) move them by (260,140).
		Rectangle copybounds = new Rectangle(JGoDocument.computeBounds(getSelection()));

		moveSelection(getSelection(), 0 /*no modifiers*/,
				       docpt.x - copybounds.x, docpt.y - copybounds.y, 3);
	    getDoc().endTransaction("Paste Here");
    }
	/** Invoked when the user wants to add a new link using a sequence of clicks
	 to specify all the intermediate points. */
	public final void editDrawRoutedLink() {
        JOptionPane.showMessageDialog(this,
	          "Starting a mode to allow you to click on a port and\n" +
	          "  start drawing a link whose path you can specify by clicking.\n" +
	          "This mode stops when you click on another port, or when you\n" +
	          "  type ESCAPE to cancel the new link.",
	          "Drawing Routed Link Mode",
	          JOptionPane.INFORMATION_MESSAGE);
		startRoutingLink();
	}
	
	/** Invoked when the user wants to reposition ports on a node. */
	public final void editMovePort() {
        JOptionPane.showMessageDialog(this,
        	  "Starting a mode to allow you to reposition ports on a node.\n" +
	          "The relative position may not be maintained or permitted if\n" +
	          "  the node definition doesn't support it.\n" +
	          "Type ESCAPE or ENTER to stop this mode.",
	          "Moving Port Mode",
	          JOptionPane.INFORMATION_MESSAGE);
		startMovingPort();
	}

	public final void editExchange(ServiceLink link) {
		if (link == null){
			return;
		}

	    ExchangeDialog exchangeDialog = new ExchangeDialog(getFrame(), link);
	    // A null argument centers the dialog on the screen.
	    exchangeDialog.setLocationRelativeTo(null);
		exchangeDialog.setVisible(true);
	}

    public final Rectangle2D.Double getPrintPageRect(Graphics2D g2, PageFormat pf) {
        // Keeps 20 units free at the bottom of each page for the page number, which
        // printDecoration draws 10 units above the imageable bottom.
        return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
            pf.getImageableWidth(), pf.getImageableHeight() - 20);
    }

    public final void printDecoration(Graphics2D g2, PageFormat pf, int hpnum, int vpnum) {
        super.printDecoration(g2, pf, hpnum, vpnum);
        String msg = Integer.toString(hpnum);
        msg += ", ";
        msg += Integer.toString(vpnum);
        Paint oldpaint = g2.getPaint();
        g2.setPaint(Color.black);
        Font oldfont = g2.getFont();
        g2.setFont(new Font(JGoText.getDefaultFontFaceName(), Font.PLAIN, 10));
        g2.drawString(msg,
            (int) (pf.getImageableX() + pf.getImageableWidth() / 2),
            (int) (pf.getImageableY() + pf.getImageableHeight() - 10));
        // The caller's paint and font are restored so later printing is unaffected.
        g2.setPaint(oldpaint);
        g2.setFont(oldfont);
    }

    /**
     * Gets the scale factor to use when printing.
     * We override this method to make sure we print at the current scale factor.
     */
    public final double getPrintScale(Graphics2D g2, PageFormat pf) {
        return getScale();
    }

    /**
     * Increases the scale of the view to show the representation larger.
     * This calls <CODE>setScale</CODE> to change the scale factor.
     */
    public final void zoomIn() {
        myOriginalScale = true;
        // The scale is rounded to two decimals. For example, 1.0 becomes 1.11 when zooming in and
        // 0.9 when zooming out. Setting myOriginalScale means the next F6 fits the document again.
        double newscale = Math.rint(getScale() / 0.9f * 100) / 100;
        setScale(newscale);
    }

    /**
     * Decreases the scale of the view to show the representation smaller.
     * This calls <CODE>setScale</CODE> to change the scale factor.
     */
    public final void zoomOut() {
        myOriginalScale = true;
        double newscale = Math.rint(getScale() * 0.9f * 100) / 100;
        setScale(newscale);
    }

    /**
     * Restores the normal scale for the view.
     * This calls <CODE>setScale</CODE> to change the scale factor.
     */
    public final void zoomNormal() {
        myOriginalScale = true;
        setScale(1);
    }

    /**
     * Toggles between fitting the whole document in the view and the previous position and scale.
     */
    public final void zoomToFit() {
        if (myOriginalScale) {
            myOriginalDocPosition = getViewPosition();
            myOriginalDocScale = getScale();
            RescaleToFit();
        } else {
            setViewPosition(myOriginalDocPosition);
            setScale(myOriginalDocScale);
        }
        myOriginalScale = !myOriginalScale;
    }


    /**
     * This changes the view scale so that the whole document
     * fits in the view window, but without making the scale greater than 1.
     *
     * Note that for a very large document, the book keeping may be time-consuming
     * because this checks the bounds of every object in the document.
     */
    private void RescaleToFit() {
        Dimension dispSize = getCanvas().getSize();
        Rectangle docbounds = new Rectangle(getDocument().computeBounds());
        // A positive origin is stretched to 0 so the fit includes the space from the origin;
        // negative origins are left as they are. For example, bounds (100,50,400,300) become
        // (0,0,500,350), and in a 1000x700 canvas min(2,2)=2 is capped at 1.
        if (docbounds.x > 0) {
            docbounds.width += docbounds.x;
            docbounds.x = 0;
        }
        if (docbounds.y > 0) {
            docbounds.height += docbounds.y;
            docbounds.y = 0;
        }
        setViewPosition(0,0);  //force at upper left
        double newscale = 1;
        // An empty document keeps scale 1, which also avoids dividing by zero.
        if (docbounds.width > 0 && docbounds.height > 0) {
            newscale = Math.min((double)dispSize.width/docbounds.width,(double)dispSize.height/docbounds.height);
        }
        if (newscale > 1)      //don't zoom bigger than normal
            newscale  = 1;
        setScale(newscale);
    }


	protected final void noNewLink(JGoPort from, JGoPort to) {
	    final JGoPort thePort = to != null ? to : from;
	    JGoSelection sel = getSelection();
	    JGoObject result;
	    // The port is added to the selection only when the modifiers from the last mouse-down do
	    // not clear it and a port is already selected first. The pending link transaction is
	    // always rolled back.
	    if (!keyClearSelection(modifiers) &&
	        sel.getObjectAtPos(sel.getFirstObjectPos()) instanceof JGoPort
		    ) {
		    result = sel.extendSelection(thePort);
	    }
	    else {
		    result = selectObject(thePort);
	    }
	    if (result != null) {
		    result.showSelectionHandles(getSelection());
	    }
		if (getDocument() != null) {
			getDocument().endTransaction(false);
		}
	}

    /** Calls the Properties dialog appropriate for a given object. */
    final void callDialog(JGoObject obj) {
        getDoc().startTransaction();
        getSelection().clearSelectionHandles(obj);
        // Services and interfaces are edited through their shape. Strokes and ports are tested
        // before JGoDrawable and JGoObject, so the more specific dialog opens; "???" is reached
        // only for null.
        if (obj instanceof Service)
            obj = ((Service)obj).getShape();
        else if (obj instanceof ServiceInterface)
            obj = ((ServiceInterface)obj).getShape();

        String title;
        if (obj instanceof JGoStroke) {
            title = "Stroke Properties";
            StrokeDialog dlg = new StrokeDialog(getFrame(), title, true, (JGoStroke)obj);
            dlg.setVisible(true);
        } else if (obj instanceof JGoText) {
            title = "Text Properties";
            TextPropsDialog dlg = new TextPropsDialog(getFrame(), title, true, (JGoText)obj);
			dlg.setVisible(true);            
        } else if (obj instanceof JGoPort) {
            title = "Port Properties";
            PortPropsDialog dlg = new PortPropsDialog(getFrame(), title, true, (ServiceDiagram)obj.getDocument() ,(JGoPort)obj);
            dlg.setVisible(true);
        } else if (obj instanceof JGoDrawable) {
            title = "Drawable Properties";
            DrawablePropsDialog dlg = new DrawablePropsDialog(getFrame(), title, true, (JGoDrawable)obj);
            dlg.setVisible(true);
        } else if (obj instanceof JGoImage) {
            title = "Image Properties";
            ImagePropsDialog dlg = new ImagePropsDialog(getFrame(), title, true, (JGoImage)obj);
            dlg.setVisible(true);
        } else if (obj instanceof JGoObject) {
            title = "Object Properties";
            ObjectPropsDialog dlg = new ObjectPropsDialog(getFrame(), title, true, obj);
            dlg.setVisible(true);
        } else {
            title = "???";
        }
        getDoc().update();
		getSelection().restoreSelectionHandles(obj);
        // The transaction is ended with the dialog title, whether or not anything changed.
        getDoc().endTransaction(title);
    }

    /** Return a Frame that serves as an owner for dialogs. */
    public final Frame getFrame() {
        Component parent;
        // Climbs to the nearest Applet or Frame and registers it with JGoGlobal. Returns null when
        // the view is in neither.
        for (parent = getParent();
                parent != null &&
                    !(parent instanceof java.applet.Applet) &&
                    !(parent instanceof java.awt.Frame);
                parent = parent.getParent())
            {
            }
        if (parent != null) {
            JGoGlobal.setComponent(parent);
            if (parent instanceof java.awt.Frame)
                return (Frame)parent;
            return javax.swing.JOptionPane.getFrameForComponent(parent);
        }
        return null;
    }

    /** Brings up the resource collection editor, for the selected ServicePort if exactly that is selected.
     */
    final void editResourcesCollection() {
	    if (getFillingBundleState() != FillingNone) return;
		getDoc().startTransaction();
		ServiceDiagram doc = getDoc();
		JGoObject selected = getSelection().getPrimarySelection();
		// The editor gets the port only when exactly one ServicePort is selected, otherwise null.
		if ( (getSelection().getNumObjects() != 1) || !(selected instanceof ServicePort)) {
			selected = null;
		}
		ResourceListEditor d = new ResourceListEditor(this, "Resource Collection Editor", false, getDoc(), selected);
		d.init();
        d.setVisible(true);
        doc.endTransaction("edit Resource Collection");
    }

    /** Brings up the bundling requirements editor, for the selected ServicePort if exactly that is selected.
     */
    final void editRequirementsCollection() {
		if (getFillingBundleState() != FillingNone) return;
		getDoc().startTransaction();
		ServiceDiagram doc = getDoc();
		JGoObject selected = getSelection().getPrimarySelection();
		if ((getSelection().getNumObjects() != 1) || !(selected instanceof ServicePort)) {
			selected = null;
		}
		RequirementListEditor d = new RequirementListEditor(this, "Bundling Requirements", false, getDoc(), selected);
		d.init();
        d.setVisible(true);
        doc.endTransaction("edit Bundling Requirements");
	}

    /** Edits the properties of the e3value object containing the single selected object,
	 * or the resource properties of the document if nothing is selected. */
    public final void editServiceProperties() {
	    ServiceDiagram doc = getDoc();
	    doc.startTransaction();
		
		JGoObject selected = getSelection().getPrimarySelection();
		
		
		//see if we have an e3value object in the primary selection
		while ( selected != null && !(selected instanceof E3tor_e3value_object)) {
			selected = selected.getParent();
		}
		// Edits the selected object's e3value ancestor only when exactly one object is selected.
		// An empty selection edits the document; any other selection rolls back.
		if ((getSelection().getNumObjects() == 1) && (selected != null)    ) {
			PropertiesEditor d = new ServiceEditor(getFrame(), "Service Properties", true, (E3tor_e3value_object)selected);
            d.setSize(600, 500);
            d.setVisible(true);
			doc.endTransaction("Edit Service Properties");
		}
		else if (getSelection().isEmpty()) { //no primary selection: edit the Resource of document
			PropertiesEditor d = new ResourceEditor(getFrame(), "Resource Properties ", true, doc);
            d.setSize(600, 500);
            d.setVisible(true);
			doc.endTransaction("Edit Resource Properties");
		}
		else {
	        doc.endTransaction(false);
		}
	}

	/** Shows a popup menu for the object at the mouse point or for an empty document area.
	 * @param dc			document coords of mouse point
	 * @param vc			view coords of mouse point
	 * */
	private void doPopUp(Point dc, Point vc) {
		JPopupMenu popup = myPopupMenu;
		popup.removeAll();
	    JGoObject obj = pickDocObject(dc, true);	//only choose a selectable object
	    
		JGoObject ancestorObj = obj;
		while(ancestorObj != null && !(ancestorObj instanceof E3tor_e3value_object))
			ancestorObj = ancestorObj.getParent();

	    E3tor_e3value_object e3O = (E3tor_e3value_object)ancestorObj;
	    // Over empty space the document itself serves as the e3value object.
	    if (e3O == null)
	    	e3O = getDoc();

	    int count = getSelection().getNumObjects();
	    // With several objects selected and a link as the primary selection, only an Insert Point
	    // item is shown, provided the first selected object is not a ServiceInterface.
	    if (count > 1) {
		    JGoListPosition pos;
		    JGoObject selected = getObjectAtPos(pos = getSelection().getFirstObjectPos());
			Service selAncestor = Service.getTypedAncestor(selected);
		    while (selected instanceof ServiceInterface &&
					Service.getTypedAncestor(selected) == selAncestor) {
			    if(--count < 0) {
				    break;
			    }
		        pos = getSelection().getNextObjectPos(pos);
		        selected = getObjectAtPos(pos);
		    }
	    
		    if (count == getSelection().getNumObjects()) {
			    pos = getSelection().getFirstObjectPos();
			    selected = getObjectAtPos(pos);
			    while (selected instanceof ServicePort &&
						Service.getTypedAncestor(selected) == selAncestor) {
				    if(--count < 0) {
					    break;
				    }
			        pos = getSelection().getNextObjectPos(pos);
			        selected = getObjectAtPos(pos);
			    }
		    
				if (getSelection().getPrimarySelection() instanceof ServiceLink) {
					AppAction insertPointAction = new AppAction("Insert Point", getApp()) {
					        public void actionPerformed(ActionEvent e) {
					            insertPointIntoLink();
					        }
					        public boolean canAct() {return super.canAct() && getView().getDoc().isModifiable();}
					        };
					popup.add(insertPointAction);
			        popup.addSeparator();
			        popup.show(this, vc.x, vc.y);
			        return;
		        }
	        }
	    }
       
	    
	    //found the actual node => different JPopupMenu
	    if (obj != null) {
			selectObject(obj);
	        popup.add(getApp().PropertiesAction);
	        popup.addSeparator();
	        // if service add ResourceCollection and e3service properties item
	        if(e3O instanceof  Service) {
	            popup.add(getApp().ServicePropertiesEditorAction);
		        popup.add(getApp().ResourcesCollectionAction);
			}
			if (e3O instanceof ServiceInterface) {
				popup.add(getApp().AddPortAction);
			}
	        if (obj instanceof ServiceLink) {
			    ServiceLink link = (ServiceLink) obj;
			    AppAction insertPointAction = new AppAction("Insert Point", getApp()) {
			            public void actionPerformed(ActionEvent e) {
			                insertPointIntoLink();
			            }
			            public boolean canAct() {return super.canAct() && getView().getDoc().isModifiable();}
			            };
			    popup.add(insertPointAction);
		        // Remove segment is only offered when an orthogonal link has more than 6 points or
		        // any other link has more than 2.
		        if (link.getNumPoints() > (link.isOrthogonal() ? 6 : 2)) {	//ortho starts with 3 segments
			        AppAction removeSegmentAction = new AppAction("Remove segment", getApp()) {
			                public void actionPerformed(ActionEvent e) {
                                removeSegmentFromLink();
                            }
			                public boolean canAct() {return super.canAct() && getView().getDoc().isModifiable();}
			                };
			        popup.add(removeSegmentAction);
				}
                popup.addSeparator();
            }
		    else if (obj instanceof ServicePort) {
	            popup.add(getApp().ResourcesCollectionAction);
                popup.addSeparator();
			}
			if (!(obj instanceof ServiceInterface)) {
				popup.add(getApp().CopyAction);
				popup.add(getApp().CutAction);
			}

	    }
	    else {
	        popup.add(getApp().ResourcesCollectionAction);
	        popup.add(getApp().RequirementCollectionAction);
			popup.addSeparator();
			
			//Label/submenu
			popup.add("Select Visibility of Functions:");
			ButtonGroup group = new ButtonGroup();
			JRadioButton all = new JRadioButton("ALL", showMode==ALL);
			JRadioButton last = new JRadioButton("SELECTED", showMode==LAST);
			JRadioButton none = new JRadioButton("NONE", showMode==NONE);
			JRadioButton assigned = new JRadioButton("ASSIGNED", showMode==ASSIGNED);
			group.add(all);
			group.add(last);
			group.add(none);
			group.add(assigned);

			popup.add(all);
			popup.add(assigned);
			popup.add(last);
			popup.add(none);
			

			
			all.addActionListener(new ActionListener(){
			
				public void actionPerformed(ActionEvent e){
					JGoDocument doc = View.this.getDocument() ;
					for(JGoListPosition pos = doc.getFirstObjectPos() ;
						pos != null ;
						pos = doc.getNextObjectPos(pos)){

						if(doc.getObjectAtPos(pos) instanceof Service)	{
							((Service)doc.getObjectAtPos(pos)).setFunctionsVisible(true);

						}
					}
					showMode = ALL;
					popup.setVisible(false);
				}
			
			});
			
			none.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setMode(NONE);
					popup.setVisible(false);
				}
			});
			last .addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					setLastVisible();
					showMode = LAST;
					popup.setVisible(false);
				}
			});
			assigned.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JGoDocument doc = View.this.getDocument() ;
					for(JGoListPosition pos = doc.getFirstObjectPos() ;
						pos != null ;
						pos = doc.getNextObjectPos(pos)){

						if(doc.getObjectAtPos(pos) instanceof Service)	{
                            ((Service)doc.getObjectAtPos(pos)).setAssignedFunctionsVisible();

						}
					}
					showMode = ASSIGNED;
					popup.setVisible(false);
				}
			});
		
			popup.addSeparator();
			AppAction pasteAction = new AppAction("Paste", getApp()) {
			        public void actionPerformed(ActionEvent e) {
			            pasteHere();
			        }
			        public boolean canAct() {return super.canAct() && getView().getDoc().isModifiable();}
			        };
			popup.add(pasteAction);
			// Only the empty-area menu records the point, and pasteHere uses it.
			myPopupPoint = dc;	//record this for pasting the clipboard
		}
        popup.show(this, vc.x, vc.y);
	}

	public final int getFillingBundleState() {
		return FillingBundleState;
	}

	public final void setFillingBundleState(int fillingTransactionState) {
		FillingBundleState = fillingTransactionState;
	}

    /** Shows only the functions of the last selected service.*/
    private void setLastVisible() {
        ServiceDiagram doc =  (ServiceDiagram) getDocument();
        // Hides functions across the whole document before showing those of lastSelected.
        doc.setFunctionsVisible(false);
        if(lastSelected != null) {
	        lastSelected.setFunctionsVisible(true);
        }
    }
    
    public void setMode(int mode) {
    
        // Only NONE is handled; other modes are set directly by the popup listeners.
        if(mode == NONE) {
	        JGoDocument doc = getDocument() ;
	        for(JGoListPosition pos = doc.getFirstObjectPos() ;
	            pos != null ;
		        pos = doc.getNextObjectPos(pos)){

		        if(doc.getObjectAtPos(pos) instanceof Service) {
                    ((Service) doc.getObjectAtPos(pos)).setFunctionsVisible(false);
		        }
            }
	        showMode = NONE;
        }
    }
    

	/** Gets the tooltip text for the current mouse event: the tooltip text of the
	 * topmost selectable object at the mouse point, or of its nearest ancestor that has one.
	 */
	 public String getToolTipText(MouseEvent evt) {
		 if (!isMouseEnabled()) return null;
		 Point p = evt.getPoint();
		 // Converts the point in place to document coordinates before picking.
		 convertViewToDoc(p); // get the document coordinates
		 JGoObject obj = pickDocObject(p, true);
		 while (obj != null) {
		     String tip = obj.getToolTipText();
		     if (tip != null)
		         return tip;
		     obj = obj.getParent();
		 }
		 return null; // no tooltip text to show
	 }
	 /**
	  * FillingNone by default, so clicks behave normally until a bundle fill starts.
	  */
	 private int FillingBundleState = FillingNone;
	 public static final int FillingTransactions = 1;    // clicking toggles the selection of links
	 public static final int FillingNone = 0;
	 public static final int FillingValueObjects = 2;    // clicking toggles the selection of ports
	 public static final int FillingSuspended = 3;        // do not allow selection at all
	    /**
	     * Contains the valuefunction which could be edited in place.
	     */
	    private FunctionControl   myComboEdit;

	    public static void editFunction(Function link) {
	    	System.out.println("View.editFunction");
		}
	    /**
	     * Sets the valuefunction that could be editing in place.
	     */
	    public void setComboControl(FunctionControl edit) {
	        // null removes the current control from the view; any other control is added at the
	        // tail and becomes current.
	        if (myComboEdit != edit) {
	            if (edit == null)
	                removeObject(myComboEdit);
	            else
	                addObjectAtTail(edit);
	            myComboEdit = edit;
	        }
	    }

	    public FunctionControl getComboControl() {
	        return myComboEdit;
	    }

	    /**
	     * Returns whether the valuefunction is being edited in place.
	     */
	    public boolean isEditingComboControl() {
	        return getComboControl() != null;
	    }
	    
	    
	    public void doEndEdit() {
	        // Ends the in-place function edit before the view's own edit.
	        if (isEditingComboControl()) {
	            getComboControl().doEndEdit();          
	        }
	        super.doEndEdit();
	    }
	    
	    /** Function used to show or hide the functions of a Service.
	     */
	    public void resetFunctionsVisibility(Service service) {
	    	// lastSelected is updated whenever the service changes, but visibility is only
	    	// switched in LAST mode.
	    	if (lastSelected != service) {
		    	if (showMode == LAST) {
			    	if (lastSelected != null)
				    	lastSelected.setFunctionsVisible(false);
			    	if (service != null)
				    	service.setFunctionsVisible(true);
		    	}
		    	lastSelected = service;
	    	}
	    }
}
