/*
 * Extends the JGo view to edit one e3value diagram. Keys, mouse events and the popup menu act on
 * the current selection. Key handling is passed to helpers that reorder, delete or realign ports
 * inside their parents; a helper returning false lets the base view handle the key. Mouse handling
 * first checks a bundle-filling state and two custom states, routing a link by hand and dragging a
 * port, before falling back to the base view; each custom state opens a document transaction that
 * is ended when it stops. moveSelection moves actors into the actor under their new centre and
 * re-creates their links through a copy environment. Zoom, grid, title and print output are driven
 * by the same view.
 */
package nl.vu.cs.gordijn.e3value.editor;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentEvent;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoGlobal;
import com.elvivan.jgo.JGoLabeledLink;
import com.elvivan.jgo.JGoLabeledPart;
import com.elvivan.jgo.JGoLayer;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoLinkLabel;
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
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.e3value.api.API_ValueTransaction;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.E3PropEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.FormatDialog;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.InterfaceMenu;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.PortMoveMenu;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.TextFontDialog;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.ValueObjectListEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.ValueTransactionListEditor;
import nl.vu.cs.gordijn.e3value.editor.editorGUI.Wizard;
import nl.vu.cs.gordijn.e3value.model.AbstractActor;
import nl.vu.cs.gordijn.e3value.model.ComplexScenarioElement;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;
import nl.vu.cs.gordijn.e3value.model.Orientable;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;
import nl.vu.cs.gordijn.e3value.model.Shaped;
import nl.vu.cs.gordijn.e3value.model.SimpleScenarioElement;

/**
 * The view part in the mvc paradigm. Takes care of key and mouse handling,
 * routing of connections, printing, zooming and snapping to the grid.
 */

public final class View extends JPEGView implements JGoViewListener{
    
    /**
     * Point handed out by getDefaultLocation, which adds 10 to each coordinate first, so the first
     * comment goes at (20,20) and the next at (30,30); after setDefaultLocation(null),
     * insertComment falls back to (100,70).
     */
    private Point myDefaultLocation = new Point(10,10);
    /**
     * Null until initialize runs; updateTitle returns early while it is null, and the popup menu
     * and editor dialogs read their actions and owner from it through getApp.
     */
    private Editor myApp = null;
    /**
     * Document point of the last right-click, set by doPopUp; pasteHere and pasteFromClipboard
     * place pasted objects there, and pasteFromClipboard uses no offset when it is null.
     */
    private Point myPopupPoint = new Point(0,0);
    /**
     * True means the next zoomToFit saves the current position and scale and fits the document;
     * false means it restores them. Every other zoom command sets it back to true.
     */
    private boolean myOriginalScale = true;
    private Point myOriginalDocPosition = new Point(0,0);
    private double myOriginalDocScale = 1.0;
    /**
     * Actions already placed in the popup being built, so addAction adds each one once; doPopUp
     * empties it before it builds the menu.
     */
    private Set actions = new HashSet();
    
    
    /**
     * Creates a new instance of e3View
     * @param doc 
     */
    public View(JGoDocument doc) {
        super(doc);
        
        // For view hint 33 the event object is taken as a JGoText, and its parent node is checked
        // against the exchange label, value object and value port types.
        this.addViewListener( new JGoViewListener() {
            public void viewChanged(JGoViewEvent e ){
                if( e.getHint() == 33){
                    JGoText text = (JGoText) e.getObject();
                    JGoObject node = text.getParentNode();
                     if( node instanceof ExchangeLabel){
                        ExchangeLabel label = (ExchangeLabel) node;
                    }
                    if( node instanceof E3tor_value_object){
                        E3tor_value_object e3tor_value_object = (E3tor_value_object) node;
                    
                    }
                     if( node instanceof E3tor_value_port){
                        E3tor_value_port e3tor_value_port = (E3tor_value_port) node;
                    
                    }
                }
                
            }
        });

    }
    
    /**
     * Creates the default e3value diagram document.
     */
    public final JGoDocument createDefaultModel() {
        return E3tor_diagram.createDefaultDocument();
    }
    
    /**
     * Assumes the document is an E3tor_diagram, which createDefaultModel supplies; any other
     * document makes the cast fail.
     */
    public final E3tor_diagram getDoc() {
        return (E3tor_diagram)getDocument();
    }
    
    /**
     * @see Editor
     */
    
    public Editor getApp(){
        return myApp;
    }
    
    
    /**
     * used by application to initialize a new document view
     * @param app 
     */
    
    public final void initialize(Editor app){
        // myApp must be set before updateTitle, which does nothing while it is null; registering
        // this view as its own listener routes hints to viewChanged so actions are enabled or
        // disabled as the selection changes.
        myApp = app;
        // Initialize some common settings
        addViewListener(this);
        setIncludingNegativeCoords(true);
        setDragsRealtime(false);
        updateTitle();
    }
    
    /**
     * A key is handled by a helper that returns true when it consumed the key; otherwise it goes
     * to the base view. Arrow keys move the selection by 10 document units, and only in a
     * modifiable document.
     */
    public final void onKeyEvent(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
                if( !handleBS()){
                    super.onKeyEvent(evt);
                }
                break;
            case KeyEvent.VK_ESCAPE:
                doCancelMouse();
                break;
            case KeyEvent.VK_ENTER:
                // Enter during a port move calls stopMovingPort, which puts the port back at its
                // starting point and ends the transaction without committing it.
                if (getState() == MouseStateMovingPort)
                    stopMovingPort();
                break;
            case KeyEvent.VK_HOME:
                // In a read-only document, or when the selection is not only ports inside value
                // interfaces, Home scrolls the view back to the origin.
                if ( !getDoc().isModifiable() || !handleHome())
                    setViewPosition(0, 0);
                break;
            case KeyEvent.VK_DELETE:
                if ( !handleDel())
                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_PAGE_UP:
                if( !handlePU())
                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                if( !handlePD())
                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_END:
                if ( !getDoc().isModifiable() || !handleEnd())
                    super.onKeyEvent(evt);
                break;
            case KeyEvent.VK_LEFT:
                if ( getDoc().isModifiable())
                    doMoveSelection(0, -10, 0, 3);
                break;
            case KeyEvent.VK_RIGHT:
                if ( getDoc().isModifiable())
                    doMoveSelection(0, 10, 0, 3);
                break;
            case KeyEvent.VK_UP:
                // handlePU returns true whenever one port with a port before it is selected, even
                // if nothing was swapped, so in that case Up never moves the selection.
                if ( !handlePU() && getDoc().isModifiable())
                    doMoveSelection(0, 0, -10, 3);
                break;
            case KeyEvent.VK_DOWN:
                // handlePD returns true for any single selected port that has a parent, so Down
                // moves the selection only when that is not the case.
                if ( !handlePD() && getDoc().isModifiable())
                    doMoveSelection(0, 0, 10, 3);
                break;
            case KeyEvent.VK_F6:
                // F6 toggles zoomToFit only when no modifier key is held.
                if (!evt.isControlDown() && !evt.isShiftDown() && !evt.isAltDown() && !evt.isMetaDown())
                    zoomToFit();
                break;
            default:
                super.onKeyEvent(evt);
                break;
        }
    }
    
    // Delete key: text is never deleted; after deleting a single port,
    // its neighbouring port is selected
    private boolean handleDel() {
        // Returning false on a read-only document lets onKeyEvent pass Delete on to the base view.
        if ( !getDoc().isModifiable())
            return false;
        JGoObject obj1;
        JGoObject obj2 = null;
        
        // Remember the neighbouring port beforehand
        
        if ( ((obj1 = getSelection().getPrimarySelection()) instanceof JGoPort) &&
                getSelection() .getNumObjects() == 1) {
            JGoArea parent = obj1.getParent();
            // A port without a parent area is deleted at once and no neighbour is selected
            // afterwards.
            if ( parent == null) {
                deleteSelection();
                return true;
            }
            
            // scenario ports are only deleted from a complex scenario element
            // that has more than its minimum number of ports
            
            if ( !( obj1 instanceof E3tor_value_port)) {
                // && binds tighter than ||, so the port count is checked only for a complex
                // scenario element. A non-value port inside a value interface or simple element is
                // kept, and one in a complex element is kept when it has no ports above its
                // minimum. Example: 3 ports with a minimum of 3 are kept, and the fourth of 4 is
                // deleted.
                if ( parent instanceof E3tor_value_interface ||
                        parent instanceof SimpleScenarioElement ||
                        parent instanceof ComplexScenarioElement &&
                        ( (ComplexScenarioElement)parent).getNumPorts()
                        <= ((ComplexScenarioElement)parent).getMinPorts() )
                    return true;
            }
            
            JGoListPosition pos;
            pos = parent.findObject( obj1);
            // The last child selects its predecessor and every other child selects its successor.
            // Example: with ports A, B, C, deleting C selects B and deleting B selects C.
            if ( pos == parent.getLastObjectPos()) {
                pos = parent.getPrevObjectPos( pos);
            } else {
                pos = parent.getNextObjectPos( pos);
            }
            obj2 = parent.getObjectAtPos( pos);
        }
        
        // A selected text is never deleted: the key is consumed and the selection stays.
        if ( ( obj1 = getSelection().getPrimarySelection()) instanceof JGoText) {
            return true;
        }
        deleteSelection();
        if ( obj2 instanceof JGoPort)
            selectObject( obj2);
        return true;
    }
    
    // Each selection has to be a port thats parent is a value interface
    // (true indicates that something has been done)
    
    private boolean handleHome() {
        // A read-only document returns false, so onKeyEvent scrolls to the origin instead.
        if ( !getDoc().isModifiable())
            return false;
        JGoSelection selection = getSelection();
        if ( selection == null)
            return false;
        JGoObject obj;
        JGoListPosition pos;
        
        // are there only ports selected in vi's ?
        
        pos = selection.getFirstObjectPos();
        // First pass: a single selected object without a value interface ancestor aborts with
        // false before any interface has moved, so either all are handled or none.
        while ( pos != null) {
            obj = selection.getObjectAtPos( pos);
            pos = selection.getNextObjectPos( pos);
            if ( E3tor_value_interface.
                    getTypedAncestor( obj) == null)
                return false;
        }
        
        E3tor_value_interface vi;
        pos = selection.getFirstObjectPos();
        // Second pass: goHome runs once per selected object, so an interface with two selected
        // ports gets it twice.
        while ( pos != null) {
            vi = E3tor_value_interface.
                    getTypedAncestor( selection.getObjectAtPos( pos));
            vi.goHome();
            pos = selection.getNextObjectPos( pos);
        }
        
        return true;
    }
    
    // Each selection has to be a port thats parent is a value interface
    // (true indicates that something has been done)
    
    private boolean handleEnd() {
        // Same two passes as handleHome, calling goEnd; false sends End on to the base view.
        if ( !getDoc().isModifiable())
            return false;
        JGoSelection selection = getSelection();
        if ( selection == null)
            return false;
        JGoObject obj;
        JGoListPosition pos;
        
        // are there only ports selected in vi's ?
        
        pos = selection.getFirstObjectPos();
        while ( pos != null) {
            obj = selection.getObjectAtPos( pos);
            pos = selection.getNextObjectPos( pos);
            if ( E3tor_value_interface.
                    getTypedAncestor( obj) == null)
                return false;
        }
        
        E3tor_value_interface vi;
        pos = selection.getFirstObjectPos();
        while ( pos != null) {
            vi = E3tor_value_interface.
                    getTypedAncestor( selection.getObjectAtPos( pos));
            vi.goEnd();
            pos = selection.getNextObjectPos( pos);
        }
        
        return true;
    }
    
    // Delete the port above a selected port if that object is a port
    // of the same kind (value port or scenario port)
    
    private boolean handleBS() {
        // Backspace deletes the port just before the single selected port in its parent's list and
        // keeps the selected port selected.
        if ( !getDoc().isModifiable())
            return false;
        JGoObject obj1;
        if ( getSelection().getNumObjects() == 1 &&
                ((obj1 = getSelection().getPrimarySelection())
                instanceof JGoPort ) ) {
            JGoArea parent = obj1.getParent();
            JGoListPosition pos;
            pos = parent.findObject( obj1);
            pos = parent.getPrevObjectPos( pos);
            JGoObject obj2;
            // instanceof binds tighter than ==, so the last test compares two booleans: both ports
            // are value ports, or neither is.
            if ( pos != null &&
                    (obj2 = parent.getObjectAtPos( pos)) instanceof JGoPort &&
                    obj1 instanceof E3tor_value_port ==
                    obj2 instanceof E3tor_value_port) {
                // The same keep rule as in handleDel applies to non-value ports, and the key is
                // then consumed with nothing deleted.
                if ( !( obj2 instanceof E3tor_value_port)) {
                    if ( parent instanceof E3tor_value_interface ||
                            parent instanceof SimpleScenarioElement ||
                            parent instanceof ComplexScenarioElement &&
                            ( (ComplexScenarioElement)parent).getNumPorts()
                            <= ((ComplexScenarioElement)parent).getMinPorts() )
                        return true;
                }
                // deleteSelection works on the selection, so the port before must be selected
                // alone, then the first port is reselected. Example: ports A, B, C with C
                // selected: Backspace removes B, again removes A, and a third press finds no port
                // before C and returns false.
                selectObject( obj2);
                deleteSelection();
                selectObject( obj1);
                return true;
            }
        }
        return false;
    }
    
    // Port will be swapped above one observing the turn constraints
    // (true indicates that something has been done)

    public boolean handlePU() {
        // Moves the single selected port one step up. Its parent is taken as a value interface and
        // the grandparent as an AbstractActor. Returns true whenever the outer test held, even
        // when no swap happened.
        if ( !getDoc().isModifiable())
            return false;
        JGoSelection selection = getSelection();
        E3tor_value_interface vi;
        AbstractActor aa;
        JGoListPosition abovePos;
        JGoObject peek;
        JGoArea vValueInterface;
        
        // selection must be one object which is a port
        
        if ( selection != null && selection.getNumObjects() == 1 &&
                ((peek = selection.getPrimarySelection())
                instanceof JGoPort) &&
                (vValueInterface = peek.getParent()) != null &&
                (abovePos = vValueInterface.
                getPrevObjectPos( vValueInterface.
                findObject( peek))) !=
                null &&
                vValueInterface.getObjectAtPos( abovePos) instanceof JGoPort) {
            
            // The casts require the port's parent to be an E3tor_value_interface inside an
            // AbstractActor.
            vi = (E3tor_value_interface)vValueInterface;
            aa = (AbstractActor)vi.getParent();
            // On sides 8 and 6 the list order runs opposite to the screen. Example: with the list
            // [A, B, C] and B selected, side 8 or 6 gives [B, A, C]; any other side gives [A, C,
            // B].
            if ( aa.isLocatedAt(vi) == 8 ||aa.isLocatedAt(vi) == 6 ){
                
                if( vValueInterface.getObjectAtPos(abovePos) instanceof
                        E3tor_value_port ){
                    // The port is placed before the one above it only when that neighbour is a
                    // value port, and layoutChildren recomputes the port positions.
                    vValueInterface.insertObjectBefore( abovePos, peek);
                    vValueInterface.layoutChildren(null);
                }
                
            } else if ( selection != null
                    && selection.getNumObjects() == 1
                    && ((peek = selection.getPrimarySelection())
                    instanceof JGoPort)
                    && (vValueInterface = peek.getParent()) != null
                    && (abovePos = vValueInterface.getNextObjectPos(
                    vValueInterface.findObject( peek))) != null) {
                
                if ( vValueInterface.getObjectAtPos( abovePos) instanceof JGoPort
                        && vValueInterface.getObjectAtPos( abovePos) instanceof
                        E3tor_value_port) {
                    vValueInterface.insertObjectAfter( abovePos, peek);
                    vValueInterface.layoutChildren(null);
                }
            }
            return true;
        }
        return false;
    }
    
    // Port will be swapped below one observing the turn constraints
    // (true indicates that something has been done)
    
    public boolean handlePD() {
        // Mirror of handlePU that moves the selected port one step down. It returns true for any
        // single selected port with a parent, even when it has no neighbour to swap with.
        if ( !getDoc().isModifiable())
            return false;
        JGoSelection selection = getSelection();
        JGoObject obj;
        JGoListPosition pos1, pos2;
        JGoArea valueInterface;
        E3tor_value_interface vi;
        AbstractActor aa;
        
        // selection must be one object which is a port
        
        if ( selection != null && selection.getNumObjects() == 1 &&
                ((obj =
                selection.getObjectAtPos( selection.getFirstObjectPos()))
                instanceof JGoPort) &&
                (valueInterface = obj.getParent()) != null ) {
            
            pos1 = valueInterface.findObject( obj);
            vi = (E3tor_value_interface)valueInterface;
            aa = (AbstractActor)vi.getParent();
            // Example with the list [A, B, C] and B selected: on side 8 or 6, B goes after C,
            // giving [A, C, B]; on any other side B goes before A, giving [B, A, C]. A swap
            // happens only when the neighbour is a value port.
            if ( aa.isLocatedAt(vi) == 8 ||aa.isLocatedAt(vi) == 6 ){
                // on these sides the port order is reversed
                if( (pos2 = valueInterface.getNextObjectPos( pos1)) != null &&
                        valueInterface.getObjectAtPos( pos2) instanceof JGoPort &&
                        valueInterface.getObjectAtPos( pos2) instanceof E3tor_value_port){
                    valueInterface.insertObjectAfter( pos2, obj);
                    valueInterface.layoutChildren(null);
                    
                }
                return true;
            }
            if ( (pos2 = valueInterface.getPrevObjectPos( pos1)) != null &&
                    valueInterface.getObjectAtPos( pos2) instanceof JGoPort &&
                    valueInterface.getObjectAtPos( pos2) instanceof
                    E3tor_value_port) {
                valueInterface.insertObjectBefore( pos2, obj);
                valueInterface.layoutChildren(null);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Escape ends a custom mouse state without committing; in any other state it also clears the
     * selection.
     */
    public final void doCancelMouse(){
        // invalidate the last mouse up point
        myMouseUpDocPoint.x = -9999; myMouseUpDocPoint.y = -9999;
        
        // The mouse-up point is set to (-9999,-9999) first, so later link point insertions no
        // longer find a segment near the last real release point.
        if ( getState() == MouseStateRoutingLink)
            cancelRoutedLink();
        else if (getState() == MouseStateMovingPort)
            stopMovingPort();
        else {
            super.doCancelMouse();
            getSelection().clearSelection();
        }
        
    }
    
    // Prefer the object under a stroke, unless that is an actor or its shape
    
    private JGoObject pickUnderStroke( Point dc) {
        // Recursive: when the topmost selectable object is a stroke, it is made unselectable for a
        // moment and the pick is repeated, so stacked strokes are skipped one by one. Its
        // selectable flag is restored before returning.
        JGoObject obj;
        if ( !((obj = super.pickDocObject( dc, true))
        instanceof JGoStroke))
            return obj;
        boolean selectable = obj.isSelectable();
        obj.setSelectable( false);
        JGoObject obj2 = pickUnderStroke( dc);
        obj.setSelectable( selectable);
        // The stroke itself is returned when nothing, an actor, or an actor's shape lies beneath
        // it. Example: a link drawn over a port picks the port; a link drawn over an actor's body
        // picks the link.
        if ( obj2 == null || obj2 instanceof AbstractActor ||
                ( obj2.getParent() instanceof AbstractActor &&
                obj2 ==
                ( (AbstractActor)obj2.getParent()).getShape() ) )
            return obj;
        else
            return obj2;
    }
    
    /**
     * Every selectable-only pick in this view goes through pickUnderStroke; picks of any object
     * use the base behaviour.
     */
    public final JGoObject pickDocObject(Point pt, boolean selectableonly) {
        return (selectableonly
        ? pickUnderStroke( pt)
        : super.pickDocObject(pt, false));
    }
    
    /**
     * A port covered by a stroke is found by the second pick, which looks beneath strokes.
     */
    protected final JGoPort pickPort(Point dc) {
        JGoObject obj = pickDocObject(dc, false);
        if (obj instanceof JGoPort)
            return (JGoPort) obj;
        // Be aware of strokes above ports
        obj = pickUnderStroke( dc);
        if (obj instanceof JGoPort)
            return (JGoPort) obj;
        return null;
    }
    
    /**
     * The checks run in a fixed order: bundle-filling states, then routing a link, then moving a
     * port, then Ctrl+Shift copy-connect, then the right button, and only then the base view.
     * Every earlier branch returns true, so the base view never sees those clicks.
     */
    public final boolean doMouseDown(int modifiers, Point dc, Point vc) {
        
        // Kept for noNewLink, which decides from these modifiers whether to replace or extend the
        // port selection.
        this.modifiers = modifiers;
        // While value objects are being bundled, a click only toggles a value port in the
        // selection; every other click is swallowed.
        if ( getFillingBundleState() == FillingValueObjects ) {
            JGoObject object = pickDocObject( dc, true);
            if (object instanceof E3tor_value_port) {
                getSelection().toggleSelection( object);
            }
            return true;
        }
        if ( getFillingBundleState() == FillingTransactions ) {
            // The base pick is used here, so a stroke on top is returned as is: value exchanges
            // are links, and pickUnderStroke would look beneath them.
            JGoObject object = super.pickDocObject( dc, false);
            if (object instanceof E3tor_value_exchange) {
                getSelection().toggleSelection( object);
            }
            return true;
        }
        // A suspended filling state swallows every click.
        if ( getFillingBundleState() == FillingSuspended ) {
            return true;
        }
        
        if ( getState() == MouseStateRoutingLink) {
            // Without a temporary stroke the click tries to start one; a click off a valid source
            // port creates nothing, and the next click tries again.
            if ( getCurrentObject() == null)
                startRoutedLink(modifiers, dc, vc);
            else {
                JGoObject obj = pickDocObject(dc, false);
                // The starting port's validLink decides whether the clicked port can end the link;
                // any other click adds a bend point.
                if (obj instanceof JGoPort && myFromValuePort.validLink((JGoPort) obj))
                    finishRoutedLink(modifiers, dc, vc, obj);
                else {
                    addPointToRoutedLink(modifiers, dc, vc);
                }
            }
            return true;
        }
        if ( getState() == MouseStateMovingPort) {
            pickMovablePort(modifiers, dc, vc);
            return true;
        }
        JGoSelection sel = getSelection();
        JGoObject obj = pickDocObject( dc, true);
        JGoObject primsel = sel.getPrimarySelection();
        // primsel is mapped through Globals.getRelevantObject before its type is checked.
        primsel = Globals.getRelevantObject( primsel);
        // Ctrl+Shift click with a single value interface selected: copyConnect it to the clicked actor
        if ( (modifiers & InputEvent.CTRL_MASK) != 0
                && (modifiers & InputEvent.SHIFT_MASK) != 0
                && obj != null
                && sel.getNumObjects() == 1
                && primsel instanceof E3tor_value_interface) {
            AbstractActor objAncestor;
            // This test passes only when the clicked object is not itself a value interface, lies
            // inside an actor in the same view, and that actor differs from the actor holding the
            // selected interface.
            if (!(obj instanceof E3tor_value_interface
                    && (objAncestor = AbstractActor.getTypedAncestor(obj)) != null
                    && objAncestor.getView() == primsel.getView()
                    && objAncestor != AbstractActor.getTypedAncestor( primsel))
                    && (objAncestor = AbstractActor.getTypedAncestor(obj)) != null
                    && objAncestor.getView() == primsel.getView()
                    && objAncestor != AbstractActor.getTypedAncestor(primsel)) {
                // copyConnect gets false when one of the two actors is the other's containing
                // parent, and true otherwise.
                if ( AbstractActor.getTypedAncestor(primsel) ==
                        objAncestor.getContainingParent() ||
                        objAncestor ==
                        AbstractActor.getTypedAncestor(primsel).
                        getContainingParent()
                        )
                    objAncestor.copyConnect( false, ((E3tor_value_interface) primsel), dc, this);
                else
                    objAncestor.copyConnect( true, ((E3tor_value_interface) primsel), dc, this);
            }
            // The branch consumes the click even when copyConnect did not run; the selection is
            // cleared only when keyClearSelection allows it.
            if (keyClearSelection(modifiers))
                sel.clearSelection();
            return true;
        }
        if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
            doPopUp(dc, vc);
            return true;
        }
        return super.doMouseDown(modifiers, dc, vc);
    }
    
    final void joinInterfaces() {
        // The first value interface in the selection becomes the target, and each later one is
        // joined into it; with fewer than two interfaces nothing changes.
        JGoSelection sel = getSelection();
        JGoObject obj;
        JGoListPosition pos;
        E3tor_value_interface vi0 = null;
        for (pos = sel.getFirstObjectPos(); pos != null; pos = sel.getNextObjectPos(pos)) {
            obj = sel.getObjectAtPos(pos);
            obj = Globals.getRelevantObject( obj);
            if (obj instanceof E3tor_value_interface) {
                if( vi0 == null)
                    vi0 = (E3tor_value_interface)obj;
                else{
                    vi0.join((E3tor_value_interface)obj);
                }
            }
        }
        
    }
    
    public final void joinPorts() {
        // Creates a new value interface on side 2 of the actor holding the first selected value
        // port, then moves every selected value port into it by copy.
        JGoSelection sel = getSelection();
        AbstractActor actor = null;
        E3tor_value_interface vi = null;
        int side = 2;
        JGoListPosition pos;
        JGoObject obj, newobj;
        E3tor_value_port vp, newvp;
        // A single copy environment serves the whole join, so every port copy is recorded in the
        // same map.
        JGoCopyEnvironment map = getDocument().createDefaultCopyEnvironment();
        // The position is reread from the head each round: a moved port leaves the selection with
        // its removal, any other object is taken out of it, so the loop ends once the selection is empty.
        for (pos = sel.getFirstObjectPos();
        pos != null; pos = sel.getFirstObjectPos() ) {
            obj = sel.getObjectAtPos(pos);
            if (obj instanceof E3tor_value_port) {
                if (actor == null) {
                    actor = AbstractActor.getTypedAncestor(obj);
                    vi = new E3tor_value_interface();
                    // The new interface is given a size of 45 by 8 before it is placed at spot 0
                    // of the actor's shape and added to the actor.
                    vi.initialize(new Dimension(45, 8));
                    vi.setSpotLocation(0, actor.getShape(), side);
                    vi.setAttachedTo( side );
                    actor.addObjectAtTail(vi);
                }
                vp = (E3tor_value_port)obj;
                // The actor is taken from the first port only, so ports of other actors are also
                // copied into this one interface.
                newobj = vp.copyObject(map);
                // If a copy fails the loop stops, and the remaining ports stay where they are.
                if (newobj == null)
                    break ;
                newvp = (E3tor_value_port)newobj;
                newvp.updateSpot(side, false);
                vi.addObjectAtTail(newvp);
                // The links of the original port are copied onto the new one before the original
                // is removed from its parent.
                newvp.copyLinksFrom(vp);
                vp.getParent().removeObject(vp);
                
            } else sel.clearSelection(obj);
        }
        // layoutChildren places the copied ports inside the new interface once all of them are
        // added.
        vi.layoutChildren(null);
    }
    
    public final boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
        
        // A link under the pointer gives way to a selectable object beneath it, which
        // pickUnderStroke finds.
        JGoObject obj = pickDocObject(dc, false);
        if ( obj instanceof JGoLink ) { //prefer selectable objects over links
            JGoObject objSel = pickDocObject( dc, true);
            if ( objSel != null ) {
                obj = objSel;
            }
        }
        if (obj != null) {
            // Hint 23 is fired, then the double-click bubbles up through the parents until one
            // handles it; on empty space hint 25 is fired and false is returned.
            fireUpdate(23, 0, obj, vc, dc, modifiers);
            for (; obj != null; obj = obj.getParent()) {
                if (obj.doMouseDblClick(modifiers, dc, vc, this))
                    return true;
            }
        } else
            fireUpdate(25, 0, null, vc, dc, modifiers);
        return false;
    }
    
    public final boolean doMouseClick(int modifiers, Point dc, Point vc) {
        JGoObject obj;
        
        // selectObject may return a different object than the one picked, and that returned object
        // is the one reported with hint 22 and offered the click, then its parents.
        obj = pickDocObject(dc, true);
        obj = selectObject( obj);
        if ( obj != null )
            fireUpdate(22, 0, obj, vc, dc, modifiers);
        
        for (; obj != null; obj = obj.getParent()) {
            if (obj.doMouseClick(modifiers, dc, vc, this))
                return true;
        }
        return false;
    }
    
    public final boolean doMouseMove(int modifiers, Point dc, Point vc) {
        // In the custom states every move is consumed and true is returned; otherwise the base
        // view handles it.
        if (getState() == MouseStateRoutingLink)
            followPointerForRoutedLink(modifiers, dc, vc);
        else if (getState() == MouseStateMovingPort)
            followPointerForMovablePort(modifiers, dc, vc);
        else
            return super.doMouseMove(modifiers, dc, vc);
        
        return true;
    }
    
    public final boolean doMouseUp(int modifiers, Point dc, Point vc) {
        // remember the last mouse up point in document coordinates, e.g. for inserting link points.
        this.myMouseUpDocPoint.setLocation(dc);
        
        // Releases are ignored while routing, so bend points are added only on mouse down; a port
        // being moved is dropped on release. Both custom states return false.
        if (getState() == MouseStateRoutingLink) {
            // ignore
        } else if (getState() == MouseStateMovingPort)
            dropMovablePort(modifiers, dc, vc);
        else
            return super.doMouseUp(modifiers, dc, vc);
        
        return false;
    }
    
    /**
     * doPopUp empties and refills this single menu each time; the override repaints the view
     * whenever the menu is shown or hidden.
     */
    private final JPopupMenu myPopupMenu = new JPopupMenu() {
        public void setVisible(boolean v) {
            super.setVisible(v);
            // repaint the view when the popup menu is shown or hidden
            View.this.repaint();
        }
    };
    /**
     * Document point of the last mouse release, read by insertPointIntoLink and the
     * segment-removal methods to find the segment near the pointer.
     */
    private final Point myMouseUpDocPoint = new Point();
    
    /**
     * Source port of the link being routed by hand; set in startRoutedLink and cleared when the
     * link is finished or cancelled.
     */
    private E3tor_value_port myFromValuePort = null;
    private final boolean myOrthogonal = true;
    /**
     * Whether the segment ending at the next-to-last stroke point runs horizontally; set from the
     * source port's spot and flipped at each bend.
     */
    private boolean myHoriz = true;
    
    
    private static final int MouseStateRoutingLink = 101;
    
    // Let the user start routing a link from a port.
    private void startRoutingLink() {
        // Opens the transaction that cancelRoutedLink rolls back and finishRoutedLink commits.
        setState(MouseStateRoutingLink);
        getDocument().startTransaction();
        setCurrentObject(null); // make sure there's no link being routed
        myFromValuePort = null;
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
    }
    
    private void cancelRoutedLink() {
        // Without keyboard focus nothing changes and the view stays in the routing state.
        if ( !hasFocus())
            return;
        if (getCurrentObject() != null) {
            removeObject(getCurrentObject());
            setCurrentObject(null);
        }
        myFromValuePort = null;
        setCursor(getDefaultCursor());
        getDocument().endTransaction(false);
        setState(0);
    }
    
    // Start a temporary stroke from the picked port, with a first segment
    // leaving the port in the direction of its from spot
    private void startRoutedLink(int modifiers, Point dc, Point vc) {
        // The temporary stroke gets three points: the port's link point, an end point one
        // end-segment length away in the direction of the from spot, and the pointer. Example:
        // spot 4, link point (100,50), length 10 gives (100,50), (110,50), then the pointer.
        JGoObject obj = pickDocObject(dc, false);
        // The picked port must be a valid source; it is then used as a value port.
        if (obj instanceof JGoPort && ((JGoPort) obj).isValidSource()) {
            myFromValuePort = (E3tor_value_port) obj;
            JGoStroke stroke = new JGoStroke();
            Point lp = myFromValuePort.getFromLinkPoint(dc);
            stroke.addPoint(lp);
            // Spot 8 extends the first segment left, 4 right, 2 up and 6 down; the first two make
            // the following segment horizontal and the last two vertical.
            if (myFromValuePort.getFromSpot() == 8) {
                myHoriz = true;
                stroke.addPoint(lp.x - myFromValuePort.getEndSegmentLength(), lp.y);
            } else if (myFromValuePort.getFromSpot() == 4) {
                myHoriz = true;
                stroke.addPoint(lp.x + myFromValuePort.getEndSegmentLength(), lp.y);
            } else if (myFromValuePort.getFromSpot() == 2) {
                myHoriz = false;
                stroke.addPoint(lp.x, lp.y - myFromValuePort.getEndSegmentLength());
            } else if (myFromValuePort.getFromSpot() == 6) {
                myHoriz = false;
                stroke.addPoint(lp.x, lp.y + myFromValuePort.getEndSegmentLength());
            } else {
                // Any other spot is treated like spot 4.
                myHoriz = true;
                stroke.addPoint(lp.x + myFromValuePort.getEndSegmentLength(), lp.y);
            }
            stroke.addPoint(dc);
            addObjectAtTail(stroke);
            setCurrentObject(stroke);
        }
    }
    
    // Keep the last segment of the temporary stroke orthogonal
    private void followPointerForRoutedLink(int modifiers, Point dc, Point vc) {
        // The last point follows the pointer, and the next-to-last point is shifted so the final
        // two segments stay axis-aligned. Example: points (100,50), (110,50), (200,80) with
        // myHoriz true become (100,50), (200,50), (200,80).
        JGoStroke myStroke = (JGoStroke) getCurrentObject();
        if (myStroke != null) {
            int numpts = myStroke.getNumPoints();
            myStroke.setPoint(numpts - 1, dc);
            if (numpts > 2) {
                Point penult = new Point(myStroke.getPoint(numpts - 2));
                if (myHoriz)
                    penult.x = dc.x;
                else
                    penult.y = dc.y;
                myStroke.setPoint(numpts - 2, penult);
            }
        }
    }
    
    private void addPointToRoutedLink(int modifiers, Point dc, Point vc) {
        // The old last point becomes a fixed bend and the new last point follows the pointer;
        // flipping myHoriz turns the next segment by 90 degrees. It needs a stroke to exist, which
        // doMouseDown ensures.
        JGoStroke myStroke = (JGoStroke) getCurrentObject();
        myHoriz = !myHoriz;
        myStroke.addPoint(dc);
    }
    
    // Replace the temporary stroke by a real link following the routed points
    private void finishRoutedLink(int modifiers, Point dc, Point vc, JGoObject obj) {
        // The document's newLink computes its own end points; the route is then rebuilt as the
        // link's first point, its second point if the source has a spot, the stroke's inner
        // points, its next-to-last point if the target has a spot, and its last point. Example: a
        // 4-point stroke s0 to s3 gives first, second, s1, s2, next-to-last, last.
        E3tor_value_port toPort = (E3tor_value_port) obj;
        JGoStroke myStroke = (JGoStroke) getCurrentObject();
        removeObject(myStroke);
        JGoLabeledLink link = getDoc().newLink(myFromValuePort, toPort);
        GlobalProperties.setProperties(link);
        // These end points are read before removeAllPoints discards them.
        Point firstpt = link.getPoint(0);
        Point secondpt = link.getPoint(1);
        boolean startseg = false;
        Point nexttolastpt = link.getPoint(link.getNumPoints() - 2);
        Point lastpt = link.getPoint(link.getNumPoints() - 1);
        boolean endseg = false;
        // A from spot of -1 means no end segment; otherwise the stroke's second point is aligned
        // with the link's second point.
        if (myFromValuePort.getFromSpot() != -1) {
            startseg = true;
            Point lssecond = link.getPoint(1);
            Point mysecond = new Point(myStroke.getPoint(1));
            Point mythird = myStroke.getPoint(2);
            // If the stroke's second and third points share x, so that segment is vertical, the
            // second point takes the link's second y, keeping it vertical while its other side
            // meets the link's second point; when they share y, x is copied instead.
            if (mysecond.x == mythird.x)
                mysecond.y = lssecond.y;
            else if (mysecond.y == mythird.y)
                mysecond.x = lssecond.x;
            myStroke.setPoint(1, mysecond);
        }
        // The same alignment is done at the target end with the stroke's next-to-last point and
        // the link's next-to-last point.
        if (toPort.getToSpot() != -1) {
            endseg = true;
            int numpts = myStroke.getNumPoints();
            Point lspenult = link.getPoint(link.getNumPoints() - 2);
            Point mypenult = new Point(myStroke.getPoint(numpts - 2));
            Point myante = myStroke.getPoint(numpts - 3);
            if (mypenult.x == myante.x)
                mypenult.y = lspenult.y;
            else if (mypenult.y == myante.y)
                mypenult.x = lspenult.x;
            myStroke.setPoint(numpts - 2, mypenult);
        }
        link.removeAllPoints();
        link.addPoint(firstpt);
        if (startseg)
            link.addPoint(secondpt);
        for (int i = 1; i < myStroke.getNumPoints() - 1; i++) {
            link.addPoint(myStroke.getPoint(i));
        }
        if (endseg)
            link.addPoint(nexttolastpt);
        link.addPoint(lastpt);
        selectObject(link);
        setCurrentObject(null);
        myFromValuePort = null;
        setCursor(getDefaultCursor());
        // Commits the transaction opened by startRoutingLink and leaves the routing state.
        getDocument().endTransaction("created routing link");
        setState(0);
    }
    
    void insertPointIntoLink() {
        // Splits the segment of the selected link nearest the last mouse release at its midpoint.
        JGoSelection sel = this.getSelection();
        if ( sel.getPrimarySelection() instanceof JGoLink) {
            JGoLink s = (JGoLink) sel.getPrimarySelection();
            // The index is clamped to the range 1 to points minus 3, so the two end segments are
            // never split. Example: a 6-point link near segment 4 is clamped to 3, and the
            // midpoint of points 3 and 4 is inserted at index 4.
            int i = s.getSegmentNearPoint(this.myMouseUpDocPoint);
            // The end segments cannot be split!
            if( i < 1 ) i = 1;
            else if( i >= s.getNumPoints() - 2 ) i = s.getNumPoints() - 3;
            // insert at the middle of the segment
            Point a = s.getPoint(i);
            Point b = s.getPoint(i+1);
            Point closest = new Point( (a.x + b.x)/2, (a.y + b.y)/2 );
            getDocument().startTransaction();
            s.insertPoint(i+1, closest);
            // An orthogonal link gets the midpoint twice, so it gains two coincident bend points
            // at once.
            if( s instanceof JGoLink && s.isOrthogonal() ){
                s.insertPoint(i+1, closest);
            }
            // The link is deselected and selected again so its handles match the new point list.
            sel.clearSelection( s );
            this.selectObject( s);
            getDocument().endTransaction("inserted point into link stroke");
        }
    }
    
    public void removeSegmentFromConnection(){
        // An orthogonal route loses two points and the point after them is realigned; any other
        // route loses one point.
        JGoSelection sel = this.getSelection();
        if ( sel.getPrimarySelection() instanceof JGoLink) {
            JGoLink s = (JGoLink) sel.getPrimarySelection();
            int i = s.getSegmentNearPoint(this.myMouseUpDocPoint);
            getDocument().startTransaction();
            
            if( s.isOrthogonal() ){
                
                // The index is clamped to the range 2 to points minus 5. Example: with 8 points
                // and index 3, points 3 and 4 go, and the old point 5 becomes point 3 and takes
                // a's y if the removed segment was vertical, otherwise a's x.
                i = Math.max( i, 2);
                i = Math.min( i, s.getNumPoints() - 5);
                Point a = s.getPoint(i);
                Point b = s.getPoint(i + 1);
                // remove the points i and i + 1 and align the following point
                // with the removed segment
                s.removePoint(i);
                s.removePoint(i);
                Point c = new Point( s.getPoint(i));
                if( a.x == b.x )
                    c.y = a.y;
                else
                    c.x = a.x;
                s.setPoint(i, c);
            } else {
                // A non-orthogonal link with fewer than 5 points is left unchanged and the
                // transaction is rolled back; otherwise one point in the range 1 to points minus 2
                // is removed.
                if( s.getNumPoints() < 5 ) {
                    getDocument().endTransaction(false);
                    return;
                }
                i = Math.max( i, 1);
                i = Math.min( i, s.getNumPoints() - 2);
                s.removePoint( i );
            }
            sel.clearSelection( s );
            this.selectObject( s);
            getDocument().endTransaction("removed segment from link stroke");
        }
    }
    
    void removeSegmentFromLink(){
        // Performs the same steps as removeSegmentFromConnection: two points with realignment for
        // an orthogonal route, one point otherwise, and a rollback below 5 points.
        JGoSelection sel = this.getSelection();
        if ( sel.getPrimarySelection() instanceof JGoLink) {
            JGoLink s = (JGoLink) sel.getPrimarySelection();
            int i = s.getSegmentNearPoint(this.myMouseUpDocPoint);
            getDocument().startTransaction();
            
            if( s.isOrthogonal() ){
                
                i = Math.max( i, 2);
                i = Math.min( i, s.getNumPoints() - 5);
                Point a = s.getPoint(i);
                Point b = s.getPoint(i + 1);
                // remove the points i and i + 1 and align the following point
                // with the removed segment
                s.removePoint(i);
                s.removePoint(i);
                Point c = new Point( s.getPoint(i));
                if( a.x == b.x )
                    c.y = a.y;
                else
                    c.x = a.x;
                s.setPoint(i, c);
            } else {
                if( s.getNumPoints() < 5 ) {
                    getDocument().endTransaction(false);
                    return;
                }
                i = Math.max( i, 1);
                i = Math.min( i, s.getNumPoints() - 2);
                s.removePoint( i );
            }
            sel.clearSelection( s );
            this.selectObject( s);
            getDocument().endTransaction("removed segment from link stroke");
        }
    }
      
    
    public final void selectAll() {
        // Only visible layers are selected.
        JGoLayer layer = getFirstLayer();
        while (layer != null) {
            if (layer.isVisible())
                selectLayer(layer);
            layer = getNextLayer(layer);
        }
    }
    
    private void selectLayer(JGoLayer layer) {
        // Walks only top-level objects, since getNextObjectPosAtTop skips children. Exchange
        // labels are never added; other visible objects are added when selectable, when they grab
        // child selection, or when they redirect selection to another object.
        JGoListPosition pos = layer.getFirstObjectPos();
        while (pos != null) {
            JGoObject obj = layer.getObjectAtPos(pos);
            pos = layer.getNextObjectPosAtTop(pos);
            if (obj.isVisible() && !( obj instanceof ExchangeLabel)) {
                if (obj.isSelectable() || obj.isGrabChildSelection() || obj.redirectSelection() != obj) {
                    getSelection().extendSelection(obj);
                }
            }
        }
    }
    
    public final JGoSelection createDefaultSelection() {
        return new JGoSelection(this);
    }
    
    /**
     * Dragged actors are not moved in place: each is handed to moveTo with the actor found under
     * its new centre, and the links set aside during those copies are re-created afterwards. The
     * base move then runs on the new selection.
     */
    public final void moveSelection(JGoSelection sel, int modifiers, int offsetx, int offsety, int event) {
        if (sel == null)
            sel = getSelection();
        if (sel.isEmpty())
            return;
        Map movedActors= new HashMap();
        // A zero offset returns before anything is recorded or copied.
        if (offsetx == 0 && offsety == 0)
            return;
        ExchangeLabel flabel = null;
        // A lone selected exchange label is handled specially after the move: it is attached to
        // its link's nearest segment.
        JGoObject prim = sel.getPrimarySelection();
        if (prim instanceof ExchangeLabel
        && sel.getNumObjects() == 1)
            flabel = (ExchangeLabel)prim;
        
        JGoArea vtArea;
        E3tor_diagram doc = getDoc();
        // Snapshot of each transaction's exchanges taken before any actor is moved, so copied
        // exchanges can be given back their transactions.
        Map exchangeTrans = new HashMap(); // a map transaction x list of exchanges
        vtArea = doc.getValueTransactionListArea();
        JGoObject obj = null;
        // The loop ends when getObjectAtPos yields null at the end of the list.
        for(JGoListPosition pos = vtArea.getFirstObjectPos(); (obj = vtArea.getObjectAtPos(pos)) != null; pos = vtArea.getNextObjectPos(pos)) {
            if (obj instanceof API_ValueTransaction) {
                E3tor_value_transaction vt = (E3tor_value_transaction)obj;
                Collection exchanges = vt.getValueExchanges();
                Collection newExchanges = new ArrayList();
                // The exchanges are copied into a new list, so later changes to the transaction's
                // own collection leave the snapshot unchanged.
                newExchanges.addAll( exchanges);
                exchangeTrans.put( vt, newExchanges);
            }
        }
        // Maps each value port to its value object, so copied exchanges can give their new ports
        // the same value object.
        Map portHasValueObject = new HashMap(); // a map port x value object
        // built by investigating all value objects in the current document
        vtArea = doc.getValueObjectListArea();
        obj = null;
        for(JGoListPosition pos = vtArea.getFirstObjectPos(); (obj = vtArea.getObjectAtPos(pos)) != null; pos = vtArea.getNextObjectPos(pos)) {
            if (obj instanceof E3tor_value_object) {
                E3tor_value_object vo = (E3tor_value_object)obj;
                Collection ports = vo.getValuePorts();
                Iterator iter = ports.iterator();
                while (iter.hasNext()) {
                    E3tor_value_port vp = (E3tor_value_port)(iter.next());
                    portHasValueObject.put( vp, vo);
                }
            }
        }
        
        JGoCopyEnvironment env = doc.createDefaultCopyEnvironment();  // must copy any linked objects as well as selections
        JGoSelection selnw = new JGoSelection();  // new selection is all actors and anything else not a link

        // first add new nodes, but postpone adding any new links
        JGoObject obj2, copy;
        JGoListPosition pos = sel.getFirstObjectPos();
        while (pos != null) {
            obj2 = sel.getObjectAtPos(pos);
            pos = sel.getNextObjectPos(pos);
            // The dragging object stands for the selected item, so a selected child moves the
            // object it belongs to.
            obj2 = obj2.getDraggingObject();
            if (!(obj2 instanceof AbstractActor)) {
                selnw.extendSelection(obj2);  // can't copy links just yet, since they link nonexistent ports
            } else {
                AbstractActor actor = (AbstractActor)obj2;
                // figure out if this node is over an acceptable container object
                // use the location of the node center, not the cursor position
                // since the cursor offset within the node varies depending on where you grab it
                Point center = new Point();
                actor.getSpotLocation( 0, center);
                // The centre is shifted by the offset, so the target is looked up at the
                // destination and not at the start.
                center.translate(offsetx, offsety);
                AbstractActor actorAt = null;
                AbstractActor parentAct = (AbstractActor)actor.getParent();

                // skip links, comments and the moving actor itself with its children
                JGoObject objAt;
                // Steps down through the selectable objects under the new centre until it finds
                // one that is not a link, a comment, the moved actor or one of its children; it
                // may end at null.
                for (objAt = doc.pickNextSelectable(null, center);
                objAt instanceof JGoLink || objAt instanceof Comment
                || objAt == actor
                || (objAt != null && objAt.isChildOf(actor))
                ;
                objAt = doc.pickNextSelectable(objAt, center)) {
                }
                
                actorAt = AbstractActor.getTypedAncestor(objAt);
                
                // allow actorAt to be NULL, so that nodes can also be moved to the topmost layer
                if (actorAt != null) {
                    // don't allow the move if the target does not accept one of the moved objects
                    JGoObject obj11;
                    JGoListPosition pos1 = sel.getFirstObjectPos();
                    while (pos1 != null) {
                        obj11 = sel.getObjectAtPos(pos1);
                        pos1 = sel.getNextObjectPos(pos1);
                        obj11 = obj11.getDraggingObject();
                        // One selected object the target does not accept ends the whole method
                        // here, before the links step and before the base move.
                        if (obj11 != null && !actorAt.acceptableParent((AbstractActor) obj11)) {
                            return;
                        }
                    }
                }
                // Example: an actor inside X dropped on empty canvas has no target actor, so mode
                // is 1; dropped back inside X, mode stays 0.
                int mode = 0;
                if (actorAt != parentAct) {
                    if (actorAt == null) {
                        mode = 1;  // moving to top level from inside
                    } else if (parentAct == null) {
                        mode = 2;  // moving inside from top level
                    } else {
                        mode = 3;  // moving across visible parent objects
                    }
                }
                // Records each moved actor before moveTo; later only its presence as a key is
                // checked.
                movedActors.put(actor, actor.getParent());
                // moveTo returns the object that takes the actor's place, and that object, not the
                // original, joins the new selection.
                copy = actor.moveTo(parentAct, actorAt, mode, env);
                selnw.extendSelection(copy);
            }
        }
        // now copy the links
        Vector delayds = env.getDelayeds();
        // A set removes repeated entries, so each delayed link is handled once.
        Set s = new HashSet();
        s.addAll( delayds);
        Iterator iter = s.iterator();
        while (iter.hasNext()) {
            Object element = (iter.next());
            if (element instanceof JGoLink) {
                JGoLink old = (JGoLink)element;
                // An end whose port was not copied maps to itself, so the new link stays attached
                // to the original port at that end.
                if (env.get(old.getFromPort()) == null)
                    env.put(old.getFromPort(), old.getFromPort());
                if (env.get(old.getToPort()) == null)
                    env.put(old.getToPort(), old.getToPort());
                if ( old instanceof E3tor_value_exchange) {
                    E3tor_value_exchange ve = (E3tor_value_exchange)old;
                    AbstractActor from = (AbstractActor)ve.getFromNode().getParent(); //SEMI-DANGEROUS Cast
                    AbstractActor to = (AbstractActor)ve.getToNode().getParent();
                    // An exchange is skipped when neither actor contains the other and at least
                    // one was not moved. Example: top-level A and B with only A moved are skipped;
                    // with both moved, or with A inside B, the exchange is copied.
                    if (from.findObject(to) == null && to.findObject(from) == null &&
                            (!movedActors.containsKey(from) || !movedActors.containsKey(to)) )
                        // skip exchanges between unnested actors unless both actors were moved
                        continue;
                }
                JGoLink newObj = (JGoLink) old.copyObject(env);
                // copyObjectDelayed completes the copy from the environment before the link is
                // added to the default layer.
                old.copyObjectDelayed(env, newObj);
                getDoc().getDefaultLayer().addObjectAtTail(newObj);
                if ( newObj instanceof E3tor_value_exchange) {
                    //We need to check if the value exchange is involved in a moved transaction.
                    Iterator exiter = exchangeTrans.entrySet().iterator();
                    while ( exiter.hasNext() ) {
                        Map.Entry me = (Map.Entry) exiter.next();
                        E3tor_value_transaction vt = (E3tor_value_transaction) me.getKey();
                        Collection exchanges = (Collection) me.getValue();
                        Iterator exiter2 = exchanges.iterator();
                        while ( exiter2.hasNext() ){
                            E3tor_value_exchange ve = (E3tor_value_exchange) exiter2.next();
                            if ( ve == old) {
                                E3tor_value_exchange newVe = (E3tor_value_exchange) newObj;
                                newVe.addInvolvedTransAction( vt);
                            }
                        }
                    }
                    
                }
                if ( newObj instanceof E3tor_value_exchange) {
                    E3tor_value_exchange veOld = (E3tor_value_exchange)old;
                    E3tor_value_port fromOld = (E3tor_value_port)veOld.getFromPort();
                    E3tor_value_port toOld = (E3tor_value_port)veOld.getToPort();
                    // The value object is looked up by the old source port only, and both new
                    // ports are given it.
                    E3tor_value_object vo = (E3tor_value_object)portHasValueObject.get( fromOld);
                    // Is there a value port in the portHasValueObject map?
                    if ( vo != null) {
                        E3tor_value_port fromNew = (E3tor_value_port)env.get( fromOld);
                        E3tor_value_port toNew = (E3tor_value_port)env.get( toOld);
                        // give the new value ports the value object of the old ones
                        fromNew.setValueObject( vo);
                        toNew.setValueObject( vo);
                    }
                }
            }
        }
            // The base move displaces the new selection: copies of the actors plus every non-actor
            // item.
            sel = selnw; //make sure that we use the new selection
            super.moveSelection(sel, modifiers, offsetx, offsety, event);
            
            // If only an ExchangeLabel is moved, attach it to the nearest
            // segment of its link and recompute its distance and offset
            if ( flabel != null) {
                E3tor_value_exchange l = flabel.getLink();
                if ( l != null) {
                    Rectangle rect = flabel.getBoundingRect();
                    Point center = new Point( rect.x + rect.width/2,
                            rect.y + rect.height/2 );
                    
                    // Only inner segments are searched: with n points, i runs from 1 to n minus 3,
                    // so for 6 points the segments starting at 1, 2 and 3 are tried.
                    int nFirstPoint = 1;
                    int nLastPoint = l.getNumPoints() - 1;
                    Point R = new Point();
                    double mindist = 1E21; // big enough, but not infinite for floating point!
                    int minseg = 0;
                    Point minpnt = new Point();
                    for (int i = nFirstPoint; i < nLastPoint - 1; i++) {
                        Point A = l.getPoint( i);
                        Point B = l.getPoint( i + 1);
                        JGoStroke.getNearestPointOnLine( A, B, center, R);
                        // Squared distances are compared; the square root is taken only for the
                        // chosen segment.
                        double newdist =
                                (R.x - center.x) * (R.x - center.x) +
                                (R.y - center.y) * (R.y - center.y);
                        if (newdist < mindist) {
                            mindist = newdist;
                            minseg = i;
                            minpnt.setLocation(R);
                        }
                    }
                    Point A = l.getPoint(minseg);
                    Point B = l.getPoint(minseg + 1);
                    flabel.setSegment(minseg);
                    R.setLocation(minpnt);
                    double rdist = Math.sqrt( (A.x - R.x) * (A.x - R.x) + (A.y - R.y) * (A.y - R.y) );
                    double sdist = Math.sqrt( (A.x - B.x) * (A.x - B.x) + (A.y - B.y) * (A.y - B.y) );
                    if( sdist <= 0 ) {
                        flabel.setSegmentDistance( 0 );
                    } else {
                        // The distance is stored as a percentage of the segment length. Example: A
                        // (0,0), B (200,0) and nearest point (50,0) give 25; a zero-length segment
                        // gives 0.
                        flabel.setSegmentDistance( (int)Math.rint(rdist * 100 / sdist));
                    }
                    // The offset is the label centre minus the nearest point on the segment.
                    flabel.setOffset( center.x - R.x, center.y - R.y );
                }
            } else {
                obj2 = null; //move the exchange labels back by the offset
                // Stops when getObjectAtPos yields null at the end of the selection.
                for(JGoListPosition pos1 = sel.getFirstObjectPos(); (obj2 = sel.getObjectAtPos(pos1)) != null;
                pos1 = sel.getNextObjectPos(pos1)) {
                    if ( obj2 instanceof ExchangeLabel ){
                        obj2.setLocation( obj2.getLocation().x - offsetx,obj2.getLocation().y - offsety);
                    }
                }
                
            }
    }
    
    
    /**
     * A custom state above the base view's states; the view stays in it until stopMovingPort calls
     * setState(0).
     */
    private static final int MouseStateMovingPort = 102;
    /**
     * Top-left of the port when it was picked; stopMovingPort puts the port back there.
     */
    private final Point myOriginalPosition = new Point();
    /**
     * Pointer offset within the picked port, so the port does not jump to the pointer. Example: a
     * click at (105,62) on a port at (100,60) gives (5,2); with the pointer at (200,100) the port
     * goes to (195,98).
     */
    private final Point myOffset = new Point();
    
    private void startMovingPort() {
        setState(MouseStateMovingPort);
        // Opens the transaction that dropMovablePort commits or rolls back, or that stopMovingPort
        // rolls back.
        getDocument().startTransaction();
        setCurrentObject(null); // make sure there's no port being moved
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    private void stopMovingPort() {
        // Without keyboard focus nothing changes and the view stays in the port-moving state.
        if ( !hasFocus())
            return;
        if (getCurrentObject() != null)
            getCurrentObject().setTopLeft(myOriginalPosition);
        setCursor(getDefaultCursor());
        if (getDocument() != null)
            getDocument().endTransaction(false);
        setState(0);
    }
    
    private void pickMovablePort(int modifiers, Point dc, Point vc) {
        // A click off a port leaves no current object, so the following moves do nothing.
        JGoObject obj = pickDocObject(dc, false);
        if (obj instanceof JGoPort) {
            JGoPort p = (JGoPort) obj;
            setCurrentObject(p);
            myOriginalPosition.setLocation(p.getTopLeft());
            myOffset.x = dc.x - p.getLeft();
            myOffset.y = dc.y - p.getTop();
        }
    }
    
    private void followPointerForMovablePort(int modifiers, Point dc, Point vc) {
        if (getCurrentObject() != null) {
            getCurrentObject().setTopLeft(dc.x-myOffset.x, dc.y-myOffset.y);
        }
    }
    
    private void dropMovablePort(int modifiers, Point dc, Point vc) {
        // Commits the move when a port was carried, otherwise ends the transaction uncommitted;
        // the state is not reset here.
        JGoObject co = getCurrentObject();
        if (co != null) {
            setCurrentObject(null);
            if( co instanceof E3tor_value_port ){
                E3tor_value_port vp = (E3tor_value_port) co;
            }
            if (getDocument() != null) { // could happen if "exit" happens during a port move
                getDocument().endTransaction("moved port");
            }
        } else {
            if (getDocument() != null) { // could happen if "exit" happens during a port move
                getDocument().endTransaction(false);
            }
        }
    }
    
    // Value Port manipulating -- debugging
    
    private static final boolean DEBUG = false;
    private static final boolean DEBUG1 = false;
    private static final boolean DEBUG2 = false;
    private static final boolean DEBUG3 = false;
    
    /**
     * Modifiers of the last mouse down, read by noNewLink.
     */
    private int modifiers;
    
    // updates action states based on current selection
    public final void viewChanged(JGoViewEvent e) {
        // Hints 1, 20, 21 and 108 refresh every application action; any other hint is ignored.
        switch (e. getHint()) {
            case 1 :
            case 20 :
            case 21 :
            case 108 :
                AppAction.updateAllActions();
                break;
        }
    }
    
    public final void doUncapturedMouseMove( int modifiers, Point dc, Point vc) {
        // Check if the mouse is over an object and set the cursor accordingly if
        // that object wants to handle the event; first check the object at the mouse,
        // but then check ancestors up the part hierarchy.
        JGoObject obj;
        // some items should get the move even if not visible or selectable
        obj = pickObject( dc, false);
        // An object that handles the hover while hidden or unselectable takes precedence over the
        // port and part checks below.
        if ( obj != null) {
            if ( obj.doUncapturedMouseMove(modifiers, dc, vc, this))
                return;
        }
        // but other items should get the move while obscured by some part
        obj = pickPort( dc);
        if ( obj == null)
            obj = pickDocObject( dc, false);
        // notify only the first object that wants to handle the hover
        while ( obj != null) {
            if ( obj.doUncapturedMouseMove( modifiers, dc, vc, this))
                return;
            obj = obj.getParent();
        }
        // With no object handling the hover, the cursor returns to the default.
        setCursor(getDefaultCursor());
    }
    
    
    public final void documentChanged(JGoDocumentEvent evt) {
        // The tab title is refreshed when the diagram's name changes or on hint 8.
        if (evt.getHint() == E3tor_diagram.NAME_CHANGED || evt.getHint() == 8)
            updateTitle();
        int hint = evt.getHint();
        // When the text of an e3value object changes (hint 3), its current name is passed back
        // through setE3Name.
        if( hint == 3 && evt.getJGoObject() instanceof JGoText &&
                ((evt.getJGoObject()).getParent() instanceof E3tor_e3value_object )){
            E3tor_e3value_object e3o = (E3tor_e3value_object) ((evt.getJGoObject()).getParent());
            e3o.setE3Name( e3o.getE3Name() );
        }
        else if( evt.getHint() == 3 &&
                evt.getJGoObject() instanceof JGoLinkLabel &&
                ((JGoLinkLabel)evt.getJGoObject()).getPartner() instanceof E3tor_e3value_object ){
            // An edited link label whose partner is an e3value object gives that object its text
            // as the new name.
            JGoLinkLabel l = (JGoLinkLabel) evt.getJGoObject();
            E3tor_e3value_object vo = (E3tor_e3value_object)l.getPartner();
            vo.setE3Name( l.getText() );
        }
        
        // The base view handles every event after these steps.
        super.documentChanged(evt);
    }
    
    /**
     * Needs myApp, so this does nothing before initialize (a document opened on start()'s own
     * thread may report a change first); initialize sets the title then.
     */
    private void updateTitle() {
        if (myApp == null)
            return;
        String title = getDoc().getName();
        // indicate that the document is read-only in the title
        if (!getDocument().isModifiable()) {
            // The suffix marks a document that cannot be edited.
            title += " (read-only)";
        }
        JTabbedPane tab = myApp.getTabbedPane();
        int index = tab.indexOfComponent( this);
        tab.setTitleAt(index, title);
        tab.repaint();
    }
    
    // temporary links drawn while linking are orthogonal
    protected final JGoLink createTemporaryLinkForNewLink(JGoPort from, JGoPort to) {
        // The temporary link shown while dragging a new link is always orthogonal.
        JGoLink temp = new JGoLink(from, to);
        temp.setOrthogonal(true);
        return temp;
    }
    
    public final void newLink(JGoPort from, JGoPort to) {
        // The kind of link is chosen by the type of the source port: value ports and scenario
        // ports get the document's own link with global properties, and the transaction is
        // committed after hint 31. Other ports go to the base view, which ends the transaction
        // itself.
        JGoLink link;
        if ( from instanceof E3tor_value_port &&
                from instanceof E3tor_value_port) {
            link = this.getDoc().newLink((E3tor_value_port)from, (E3tor_value_port)to);
            GlobalProperties.setProperties( link);
        } else if ( from instanceof ScenarioPort &&
                from instanceof ScenarioPort) {
            link = this.getDoc().newLink((ScenarioPort)from, (ScenarioPort)to);
            GlobalProperties.setProperties( link);
        } else {
            // other kinds of ports get the default link
            super.newLink(from, to);
            return;
        }
        fireUpdate( 31, 0, link);
        this.getDoc().endTransaction( "new E3tor_value_exchange");
    }

    public final JGoLink newViewLink(JGoPort from, JGoPort to) {
        // Like newLink, but it fires no update and returns the new link, which stays null for
        // other kinds of ports.
        JGoLink newLink = null;
        if ( from instanceof E3tor_value_port &&
                from instanceof E3tor_value_port) {
            newLink = this.getDoc().newLink((E3tor_value_port)from, (E3tor_value_port)to);
        } else if ( from instanceof ScenarioPort &&
                from instanceof ScenarioPort) {
            newLink = this.getDoc().newLink((ScenarioPort)from, (ScenarioPort)to);
        }
        GlobalProperties.setProperties( newLink);
        this.getDoc().endTransaction( "new E3tor_value_exchange");
        return newLink;
    }
    
    protected final void noNewLink(JGoPort from, JGoPort to) {
        // When a drag from a port ends without a link, the port is selected instead: the selection
        // is replaced when the clear key is held or the first selected object is not a port, and
        // extended otherwise. The transaction is then rolled back.
        JGoPort thePort = to != null ? to : from;
        JGoObject result;
        // form the union with the existing port selection if the selection is not to be cleared
        JGoSelection sel = getSelection();
        if (keyClearSelection(modifiers) ||
                !(sel.getObjectAtPos(sel.getFirstObjectPos())
                instanceof JGoPort) )
            result = selectObject( thePort);
        else  {
            result = sel.extendSelection(thePort);
        }
        if ( result != null)
            result.showSelectionHandles(getSelection());
        if (getDocument() != null) {
            getDocument().endTransaction(false);
        }
    }
    
    // relink, reversing the direction if the diagram requires it
    public final void reLink(JGoLink linkToDelete, JGoPort linkedPort, JGoPort oldPort) {
        
        // The link is brought to the front in its parent and in its document before it is
        // relinked.
        if ( linkToDelete.getParent() != null)
            linkToDelete.getParent().bringObjectToFront( linkToDelete);
        if ( linkToDelete.getDocument() != null)
            linkToDelete.getDocument().bringObjectToFront( linkToDelete);
        if ( oldPort instanceof E3tor_value_port ) {
            // For value ports the diagram's toBeReversed decides the argument order, so the link
            // may end up pointing the other way.
            if ( getDoc().toBeReversed((E3tor_value_port) linkedPort,(E3tor_value_port) oldPort)) {
                super.reLink( linkToDelete, oldPort, linkedPort);
            } else {
                super.reLink( linkToDelete, linkedPort, oldPort);
            }
        } else {
            super.reLink( linkToDelete, linkedPort, oldPort);
        }
        if ( linkToDelete instanceof E3tor_value_exchange ) {
            E3tor_value_exchange ve = (E3tor_value_exchange)linkToDelete;
            // After relinking, an exchange's value objects are aligned for the two ports involved.
            ve.harmonizeValueObjects( linkedPort, oldPort );
        }
    }
    
    
    // Create a new Comment at the next default location
    
    public final void insertComment() {
        // Each new comment is placed 10 units right of and below the previous default location, at
        // the head of the first layer, inside one transaction.
        getDoc().startTransaction();
        
        Point loc = getDefaultLocation();
        if ( loc == null)
            loc = new Point(100, 70);
        
        Comment cmnt = new Comment("a comment");
        cmnt.setEditable(true);
        cmnt.setTopLeft(loc);
        getDoc().getFirstLayer().addObjectAtHead(cmnt);
        getDoc().endTransaction( "new Comment");
    }
    
    private void pasteHere() {
        // The paste and the shift of the pasted selection form one transaction.
        getDoc().startTransaction();
        
        Point docpt = myPopupPoint;
        getSelection().clearSelection();
        paste();
        Rectangle copybounds = new Rectangle(JGoDocument.computeBounds(getSelection()));
        // The pasted selection is moved so its bounding box's top-left corner lands on the popup
        // point. Example: bounds at (40,30) and popup point (200,150) give an offset of (160,120).
        moveSelection(getSelection(), 0, docpt.x - copybounds.x, docpt.y - copybounds.y, 3);
        
        getDoc().endTransaction( "Paste Here");
        
    }
    
    private Point getDefaultLocation() {
        // The stored point is advanced before it is returned, so each call returns the next step
        // of the sequence.
        if (myDefaultLocation != null) {
            myDefaultLocation.x += 10;
            myDefaultLocation.y += 10;
        }
        return myDefaultLocation;
    }
    
    public final void setDefaultLocation(Point loc) {
        myDefaultLocation = loc;
    }
    
    public final void zoomIn() {
        myOriginalScale = true;
        // The scale is divided by 0.9 and rounded to two decimals. Example: 1.0 becomes 1.11, then
        // 1.23.
        double newscale = getScale() / .9f;
        newscale = Math.rint(newscale * 100) / 100; //round to whole percent
        setScale(newscale);
    }
    
    public final void zoomOut() {
        myOriginalScale = true;
        // Example: 1.0 becomes 0.9, then 0.81.
        double newscale = .9f * getScale();
        newscale = Math.rint(newscale * 100) / 100; //round to whole percent
        setScale(newscale);
    }
    
    public final void zoomNormal() {
        myOriginalScale = true;
        setScale(1.0f);
    }

    // toggles between fitting the document into the view and the previous position and scale
    public final void zoomToFit() {
        // Alternates between fitting the whole document and going back to the saved position and
        // scale.
        if ( myOriginalScale ) {
            myOriginalDocPosition = getViewPosition();
            myOriginalDocScale = getScale();
            RescaleToFit();
        } else {
            setViewPosition( myOriginalDocPosition);
            setScale( myOriginalDocScale);
        }
        myOriginalScale = !myOriginalScale;
    }
    
    private void RescaleToFit() {
        Dimension dispSize = getCanvas().getSize();
        Rectangle docbounds = new Rectangle(getDocument().computeBounds());
        // Bounds with a positive x or y are stretched back to the origin, so the fit always
        // includes (0,0).
        if ( docbounds.x > 0) {
            docbounds.width += docbounds.x;
            docbounds.x = 0;
        }
        if ( docbounds.y > 0) {
            docbounds.height += docbounds.y;
            docbounds.y = 0;
        }
        setViewPosition(0,0);
        double newscale = 1.0f;
        // Example: a canvas of 800 by 600 and bounds of 1600 by 900 give min(0.5, 0.667) = 0.5;
        // the scale is capped at 1.0, and an empty document keeps 1.0.
        if ( docbounds.width > 0 && docbounds.height > 0)
            newscale = Math.min((double) dispSize.width / docbounds.width,
                        (double) dispSize.height / docbounds.height );
        if ( newscale > 1.0)
            newscale = 1.0;
        setScale(newscale);
    }
    
    public final Frame getFrame() {
        // Climbs the component tree to the nearest Applet or Frame; returns null when neither is
        // found.
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof Applet)
                break;
            if (parent instanceof Frame)
                break;
            parent = parent.getParent();
        }
        
        if (parent != null) {
            // The found component is registered with JGoGlobal before it is returned.
            JGoGlobal.setComponent(parent);
            
            if (parent instanceof Frame) {
                return (Frame)parent;
            }
            return JOptionPane.getFrameForComponent(parent); // e.g. used by JOptionPane.showMessageDialog()
        } else {
            return null;
        }
    }
    
    final void editValueObjectsCollection() {
        // Refused while a bundle is being filled.
        if (getFillingBundleState() != FillingNone) {
            return;
        }
        getDoc().startTransaction();
        E3tor_diagram doc = getDoc();
        JGoObject selected = getSelection().getPrimarySelection();
        // A value port is passed to the editor only when it is the single selected object.
        if (!(getSelection().getNumObjects()==1&&selected instanceof E3tor_value_port)){
            selected = null;
        }
        ValueObjectListEditor d = new ValueObjectListEditor(getApp(),
                this ,
                "ValueObjects Collection Editor",
                false,
                getDoc(),
                selected);
        d.setVisible( true);
        doc.endTransaction( "edit Value Objects Collection");
    }
    
    final void editValueTransactionsCollection() {
        if (getFillingBundleState() != FillingNone) {
            return;
        }
        getDoc().startTransaction();
        E3tor_diagram doc = getDoc();
        JGoObject selected = getSelection().getPrimarySelection();
        // An exchange is passed to the editor only when it is the single selected object.
        if( !(getSelection().getNumObjects() ==1 && selected instanceof E3tor_value_exchange )){
            selected = null;
        }
        ValueTransactionListEditor d = new ValueTransactionListEditor(getApp(),
                this,//View v,
                "ValueTransactions Collection Editor",
                false,//boolean modal,
                doc,
                selected);
        d.setVisible( true);
        doc.endTransaction( "edit ValueTransactions Collection");
    }

    public final void editE3Properties() {
        E3tor_diagram doc = getDoc();
        View view = this;
        doc.startTransaction();
        // Walks up from the object the popup relates the primary selection to (a link's label
        // leads to its link) to the nearest e3value object.
        JGoObject selected = Globals.getRelevantObject( getSelection().getPrimarySelection());
        while ( selected != null && !(selected instanceof E3tor_e3value_object )){
            selected = selected.getParent();
        }
        if( selected != null ) {
            // An e3value object found from the selection is edited and the transaction committed;
            // with an empty selection the diagram itself is edited, the transaction being ended
            // before editing; any other selection rolls it back.
            E3PropEditor editor = E3PropEditor.getLazyEditor(getFrame(), view, getDocument());
            editor.editObject((E3tor_e3value_object) selected);
            doc.endTransaction( "E3Properties");
        } else if (getSelection().isEmpty()) {
            E3PropEditor editor = E3PropEditor.getLazyEditor(getFrame(), view, getDocument());
            doc.endTransaction( "E3Properties");
            editor.editObject(doc);
        } else {
            doc.endTransaction( false);
        }
    }
    
    // Show the wizard based on the selection
    
    public final void showWizard() {
        E3tor_diagram doc = getDoc();
        View view = this;
        doc.startTransaction();
        JGoObject selected = getSelection().getPrimarySelection();
        // Climbs from the primary selection to the nearest market segment, but the primary
        // selection mapped by getRelevantObject must itself be a market segment, or an Error is
        // thrown.
        while ( selected != null && !(selected instanceof E3tor_market_segment)){
            selected = selected.getParent();
        }
        if( selected != null ) {
            Wizard wizard = new Wizard(getFrame());
            JGoSelection sel = getSelection();
            // Find the market segment
            JGoObject obj = sel.getPrimarySelection();
            obj = Globals.getRelevantObject( obj );
            if( !(obj instanceof E3tor_market_segment ))
                throw new Error("Trying to apply the wizard to something else then E3tor_market_segment");
            wizard.applyWizardTo(  (E3tor_market_segment) selected );
            doc.endTransaction( "Wizard Calculation");
            
        } else if (getSelection().isEmpty()) {
            // An empty selection commits an empty transaction; a selection without a market
            // segment rolls it back.
            doc.endTransaction( "Wizard Calculation");
        } else {
            doc.endTransaction( false);
        }
        
    }
    
    
    // add an action for the pop-up menu
    // (to filter out duplicate actions on top of the shared actions)
    private void addAction(JPopupMenu menu, Action action) {
        // Adds the action only once per menu, using the actions set.
        if ( !actions.contains( action)) {
            actions.add( action);
            menu.add( action);
        }
    }
    
    // Show pop up menu depending on the selection at the point of click
    private void doPopUp(Point dc, Point vc) {
        // Popup point will be used for pasting elements
        myPopupPoint = null;
        JGoObject e3O = null;
        JPopupMenu popup = myPopupMenu;
        popup.removeAll();
        actions.clear();
        // Paste is offered only when nothing was selected before the right-click; everything after
        // this line runs in every case.
        if (getSelection().isEmpty())
            addAction(popup, getApp().PasteAction );
            
            myPopupPoint = dc;
            // Right-clicking selects the object under the pointer, replacing the current
            // selection; an object that is already selected becomes the primary selection and
            // the others stay selected.
            selectObject(pickDocObject(dc, true));
            JGoSelection sel = getSelection();
            if (sel.isEmpty()) {
                addAction(popup, getApp().ToggleLabelsAction);
                addAction(popup, getApp().E3PropertiesEditorAction);
                addAction(popup, getApp().ValueObjectsCollectionAction);
                addAction(popup, getApp().ValueTransactionsCollectionAction );
                popup.addSeparator();
            } else {
                addAction(popup, getApp().CopyAction );
                addAction(popup, getApp().CutAction );
                popup.addSeparator();
            }
            // A single selected object adds entries by its type; a selection of several objects
            // adds only the two format actions here.
            if (sel.getNumObjects()==1) {
                JGoObject obj = sel.getPrimarySelection();
                JGoObject myObject = obj;
                obj = Globals.getRelevantObject( obj);
                if ( myObject instanceof JGoLabeledLink) {
                    myObject = ((JGoLabeledLink)myObject).getMidLabel();
                } else if (myObject instanceof JGoLabeledPart) {
                    myObject = ((JGoLabeledPart)myObject).getLabel();
                } else if (Globals.getRelevantObject( myObject) instanceof JGoLabeledPart) {
                    myObject = ((JGoLabeledPart)Globals.getRelevantObject( myObject)).getLabel();
                }
                // A text label, reached through a link's middle label or a part's label, or a
                // comment gets the text format entry.
                if (myObject instanceof JGoText || obj instanceof Comment) {
                    addAction(popup, getApp().FormatTextAction );
                }
                
                if (obj instanceof E3tor_value_port) {
                    addAction(popup, getApp().ValuObjectAction );
                    PortMoveMenu pmm = PortMoveMenu.getLazyMenu(this);
                    pmm.updateName();
                    popup.add(pmm);
                }
                if (obj instanceof E3tor_value_interface) {
                    InterfaceMenu iMenu = InterfaceMenu.getLazyInterfaceMenu((E3tor_value_interface)obj);
                    popup.add( iMenu );
                }
                if ( obj instanceof ComplexScenarioElement)
                    addAction(popup, getApp().ComplexScenarioAction );
                if (obj instanceof ScenarioPort
                        && obj.getParent() instanceof ComplexScenarioElement) {
                    // Empties the duplicate filter, so entries added earlier can be added a second
                    // time by later checks.
                    actions.clear();
                    addAction(popup, getApp().FractionAction );
                }
                if (obj instanceof E3tor_value_exchange) {
                    E3tor_value_exchange link = (E3tor_value_exchange)obj;
                    addAction(popup, getApp().insertPointAction );
                    // Segment removal is offered for an orthogonal link with more than 6 points,
                    // or any other link with more than 2.
                    if ( link.getNumPoints() > (link.isOrthogonal()? 6: 2 ) )
                        addAction(popup, getApp().removeSegmentAction );
                    popup.addSeparator();
                } else if ( obj instanceof E3tor_connection_element) {
                    E3tor_connection_element link = (E3tor_connection_element)obj;
                    addAction(popup, getApp().insertPointAction );
                    if ( link.getNumPoints() > (link.isOrthogonal()? 6: 2 ) )
                        addAction(popup, getApp().removeSegmentFromConnectionAction );
                    popup.addSeparator();
                    
                }
                obj = Globals.getRelevantObject( obj);
                if (obj instanceof E3tor_model_concept) {
                    addAction(popup, getApp().E3PropertiesEditorAction );
                    addAction(popup, getApp().FormatAction );
                }
                if( obj instanceof E3tor_market_segment ){
                    E3tor_market_segment ms = (E3tor_market_segment)obj;
                    if( ms.wizardOptionPossible() )
                        addAction(popup, getApp().E3WizardAction );
                }
            }else {
                addAction(popup, getApp().FormatAction );
                addAction(popup, getApp().FormatTextAction );
            }
            // noOfVI counts selected interfaces while all share the first one's parent, and noOfVP
            // counts value ports while all share the first one's grandparent; a mismatch sets the
            // count to 0 and it stays 0. Example: three interfaces on one actor give 3, and adding
            // one from another actor gives 0.
            int noOfVI = 0;
            int noOfVP = 0;
            JGoObject firstVIParent = null;
            JGoObject firstVPGrandParent = null;
            for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null; pos = sel.getNextObjectPos(pos)) {
                JGoObject obj = sel.getObjectAtPos(pos);
                JGoObject relObj = Globals.getRelevantObject( obj );
                if (obj instanceof JGoDrawable || obj instanceof Shaped)
                    addAction(popup, getApp().FormatAction );
                if (relObj instanceof Orientable)
                    popup.add(getApp().shapeMenu );
                if (relObj instanceof JGoLabeledPart) {
                    if ((!(relObj instanceof E3tor_value_port)) &&
                            (!(relObj instanceof E3tor_connection_element)) &&
                            (!(relObj instanceof E3tor_value_interface))){
                        addAction(popup, getApp().ToggleLabelsAction );
                        if ( relObj instanceof E3tor_value_exchange)
                            addAction(popup, getApp().toggleVOExchangeLabel );
                    }
                }
                if (relObj instanceof E3tor_value_interface) {
                    if ( firstVIParent == null) {
                        firstVIParent = relObj.getParent();
                        noOfVI = 1;
                    }
                    else if ( noOfVI != 0 && relObj.getParent() == firstVIParent)
                        noOfVI++;
                    else
                        noOfVI = 0;
                }
                if (relObj instanceof E3tor_value_port) {
                    if ( firstVPGrandParent == null) {
                        firstVPGrandParent = relObj.getParent().getParent();
                        noOfVP = 1;
                    }
                    else if ( noOfVP != 0 &&
                                        relObj.getParent().getParent() == firstVPGrandParent)
                    noOfVP++;
                    else
                        noOfVP = 0;
                }
                
            }
            
            // Join options if possible
            
            if ( firstVPGrandParent != null)
                noOfVI = 0;
            if ( firstVIParent != null)
                noOfVP = 0;
            
            if ( noOfVP > 0)
                addAction(popup, getApp().PortsJoinAction );
            
            if ( noOfVI > 1)
                addAction(popup, getApp().InterfacesJoinAction );
            
            
            // The menu opens at the view coordinates of the click.
            popup.show(this,vc.x,vc.y);
            
        }

    public void toggleExchangeVOLabel(){
        // The value-object part of an exchange label is toggled, for a selected label or through
        // the middle label of a selected exchange.
        if ( this.getSelection().getPrimarySelection() instanceof ExchangeLabel){
            ExchangeLabel el = (ExchangeLabel)this.getSelection().getPrimarySelection();
            el.setDrawValueObject( !el.isDrawValueObject());
        }else if (this.getSelection().getPrimarySelection() instanceof E3tor_value_exchange){
            E3tor_value_exchange ve = (E3tor_value_exchange)this.getSelection().getPrimarySelection();
            ExchangeLabel el = (ExchangeLabel)ve.getMidLabel();
            el.setDrawValueObject( !el.isDrawValueObject());
        }
    }
    // returns the copy environment of the pasted objects, or null
    public JGoCopyEnvironment pasteFromClipboard(Clipboard clipboard) {
            // use content in Clipboard
            Transferable contents = clipboard.getContents(this);
            DataFlavor jgoflavor = JGoDocument.getStandardDataFlavor();
            if (contents == null || !contents.isDataFlavorSupported(jgoflavor))
                return null;
            
            try {
                JGoDocument doc = getDocument();
                if (doc == null)
                    return null;
                
                JGoObjectSimpleCollection sel = (JGoObjectSimpleCollection) contents.getTransferData(jgoflavor);
                
                if (!doc.getDefaultLayer().isModifiable()) {
                    // cannot paste into a layer that doesn't allow changes
                    return null;
                }
                if (sel == null || sel.isEmpty())
                    return null;
                // paste the objects at the location corresponding to the popup menu click
                Point offset = new Point(0,0);
                // The collection is offset by the popup point minus spot 0 of its first object.
                // Example: a first object at (50,40) and a popup point at (300,200) give an offset
                // of (250,160); with no popup point the offset is (0,0).
                if ( this.myPopupPoint != null) {
                    sel.getObjectAtPos(sel.getFirstObjectPos()).getSpotLocation( 0, offset);
                    offset.move( this.myPopupPoint.x - offset.x, this.myPopupPoint.y - offset.y);
                }
                return doc.copyFromCollection( sel, offset, null);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    
    public final void bundleIntoTransaction() {
        this.getDoc().bundleIntoTransaction( getSelection());
    }
    
    public final int getFillingBundleState() {
        // FillingNone means normal editing; the other three states make doMouseDown treat clicks
        // as toggles or swallow them, and the collection editors refuse to open.
        return FillingBundleState;
    }
    
    public final void setFillingBundleState( int fillingTransactionState) {
        this.FillingBundleState = fillingTransactionState;
    }
    
    private int FillingBundleState = FillingNone;
    public static final int FillingTransactions = 1;
    public static final int FillingNone = 0;
    public static final int FillingValueObjects = 2;
    public static final int FillingSuspended = 3;
    
    public String   getToolTipText( MouseEvent evt) {
        String tip;
        
        if (!isMouseEnabled())
            return null;
        
        Point p = evt.getPoint();
        // The point is converted in place to document coordinates before picking.
        convertViewToDoc(p);
        
        // first check the object at the mouse,
        // but then check ancestors up the part hierarchy.
        for (JGoObject obj = pickDocObject( p, true); obj != null; obj = obj.getParent()) {
            tip = obj.getToolTipText();
            if (tip != null)
                return tip;
        }
        
        return null;
    }
    
    
    public void toggleLabels(){
        JGoSelection sel = getSelection();
        JGoObject obj;
        for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null; pos = sel.getNextObjectPos(pos)) {
            // Each selected item is mapped through getRelevantObject; an exchange toggles a
            // drawing flag of its ExchangeLabel, and other labeled parts toggle their label's
            // visibility.
            obj = Globals.getRelevantObject( sel.getObjectAtPos(pos) );
            if( obj instanceof JGoLabeledPart ){
                JGoLabeledPart lPart = (JGoLabeledPart)obj;
                JGoText txt = lPart.getLabel();
                if( txt != null){
                    if( obj instanceof E3tor_value_exchange){
                        ExchangeLabel el = (ExchangeLabel) txt;
                        el.setDrawValueExchangeLabel( !el.isDrawValueExchangeLabel());
                    }else{
                        txt.setVisible( !txt.isVisible());
                    }
                    
                }
                
            }
        }
    }
    
    
    public void editLabels(){
        
    }
    
    
    
    public void formatText() {
        Frame frame = getFrame();
        
        TextFontDialog dialog = TextFontDialog.getLazyDialog(frame);
        // Both format commands load the current selection into a shared lazily created dialog.
        dialog.loadSelection( getSelection());
    }
    
    public void format() {
        String title = "Format";
        
        Frame frame = getFrame();
        FormatDialog dialog = FormatDialog.getLazyDialog(frame);
        dialog.loadSelection( getSelection());
    }
    
    public void setFraction() {
        JGoSelection sel = this.getSelection();
        if( sel == null )
            return;
        if ( sel.getNumObjects() != 1)
            return;
        if ( sel.getPrimarySelection() instanceof ScenarioPort) {
            ScenarioPort port = (ScenarioPort)sel.getPrimarySelection();
            String fraction = (String) JOptionPane.showInputDialog(this,
                    "Enter a fraction",
                    "Fraction",
                    JOptionPane.QUESTION_MESSAGE, null, null,
                    ""+port.getFraction());
            // Blank input means 1 and Cancel keeps the current value. Example: "3" sets 3, while
            // "0" or "2.5" shows the error and leaves the fraction unchanged.
            if( fraction != null && fraction.trim().equals("")){
                fraction = "1" ;
            }else if( fraction == null){
                fraction = "" + port.getFraction();
            }
            try{
                int intensity = Integer.parseInt( fraction);
                if ( intensity <= 0)
                    throw new IllegalArgumentException();
                port.setFraction( intensity);
            }catch( Exception ex){
                JOptionPane.showMessageDialog(null, "An illegal integer value was entered",
                        "Input Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    public void setValueObject() {
        editValueObjectsCollection();
    }
    
    public void addScenarioPorts() {
        JGoObject sel = this.getSelection().getPrimarySelection();
        // Only a complex scenario element as primary selection gets a new port.
        if( !(sel instanceof ComplexScenarioElement) )
            return;
        ComplexScenarioElement cse = (ComplexScenarioElement)sel;
        cse.addPort();
    }
    
    public final void applyGridSetting( boolean showNoGrid) {
        // Turning the grid off zeroes its style and both snapping settings, but leaves the grid
        // size unchanged.
        if( showNoGrid ){
            setGridStyle(0);
            setSnapMove(0);
            setSnapResize(0);
            return;
        }
        String[] vals = GlobalProperties.gridValues;
        // Each grid key is read and parsed on its own; a failure is printed and only that key is
        // skipped. The size key sets both width and height.
        for(int i=0 ; i < vals.length; i++) {
            try {
                String prop = GlobalProperties.getProperty(vals[i]);
                int val = Integer.parseInt(prop);
                if (vals[i] == "grid.style") {
                    setGridStyle(val);
                }
                else if (vals[i] == "grid.snap.move") {
                    setSnapMove(val);
                }
                else if (vals[i] == "grid.snap.resize") {
                    setSnapResize(val);
                }
                else if (vals[i] == "grid.size") {
                    setGridWidth(val);
                    setGridHeight(val);
                }
                
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public Rectangle2D.Double getPrintPageRect(java.awt.Graphics2D g2, PageFormat pf) {
        // The bottom 20 units of the imageable area are kept free for the footer drawn by
        // printDecoration.
        return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight()-20);
     }
    
    protected double getPrintScale(java.awt.Graphics2D g2, PageFormat pf) {
        // The no-scale property wins over the current-scale property; without either, the document
        // is fit to the page.
        if (GlobalProperties.getProperty(GlobalProperties.PRINT_NOSCALE).equals("true")) {
            return 1.0;
        }
        if (GlobalProperties.getProperty(GlobalProperties.PRINT_CURRENT_SCALE).equals("true")) {
            return getScale();
        }
        
        // best fit is the default
        java.awt.geom.Rectangle2D.Double pageRect = getPrintPageRect(g2, pf);
        java.awt.Dimension docSize = getPrintDocumentSize();

        // clip, so we don't create 0-width images below
        docSize.width = Math.max(docSize.width, 50);
        docSize.height = Math.max(docSize.height, 50);

        double hratio = pageRect.width / docSize.width;
        double vratio = pageRect.height / docSize.height;

        return Math.min(hratio, vratio);
    }

    public void printDecoration(java.awt.Graphics2D g2, PageFormat pf, int hpnum, int vpnum) {
        if ( GlobalProperties.getProperty(GlobalProperties.PRINT_BORDERS).equals("true")) {
             super.printDecoration(g2, pf, hpnum, vpnum);
        }
        // The footer joins the enabled parts with ", "; page numbers appear only when both are
        // non-zero. Example: numbers and name enabled, page 1, 2, name "Shop" gives "page 1, 2,
        // Shop".
        String msg="";
        if ( GlobalProperties.getProperty(GlobalProperties.PRINT_NUMBER).equals("true")) {
            long lhpnum = (long) hpnum;
            long lvpnum = (long) vpnum;
            if ( (lhpnum != 0) && (lvpnum !=0) ) {
                msg +="page ";
                msg +=Long.toString(lhpnum);
                msg +=", ";
                msg +=Long.toString(lvpnum);
            }
        }
        if (GlobalProperties.getProperty(GlobalProperties.PRINT_NAME).equals("true")) {
            if (!msg.equals("")) {
                msg +=", ";
            }
            msg += getDoc().getE3Name();
        }
        if ( GlobalProperties.getProperty(GlobalProperties.PRINT_DATE).equals("true")) {
            if (!msg.equals("")) {
                msg +=", ";
            }
            java.util.Calendar cal = java.util.Calendar.getInstance( java.util.TimeZone.getDefault());
            final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss" ;
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATE_FORMAT);
            sdf.setTimeZone(java.util.TimeZone.getDefault());
            msg += sdf.format( cal.getTime() );
        }
        if (GlobalProperties.getProperty(GlobalProperties.PRINT_E3VALUE).equals("true")) {
            if (!msg.equals("")) {
                msg +=", ";
            }
            msg += "http://www.diagrams.example/";
        }
        // Paint and font are saved and restored around drawing the footer.
        java.awt.Paint oldpaint = g2.getPaint();
        g2.setPaint(java.awt.Color.black);
        java.awt.Font oldfont = g2.getFont();
        g2.setFont(new java.awt.Font(JGoText.getDefaultFontFaceName(), java.awt.Font.PLAIN, 10));
        java.awt.FontMetrics fM = g2.getFontMetrics();
        int sw = SwingUtilities.computeStringWidth( fM, msg);
        // The footer is centred by subtracting half its width and drawn 10 units above the
        // imageable bottom, inside the 20 units kept free.
        g2.drawString(msg, (int)(pf.getImageableX() + pf.getImageableWidth()/2 - sw/2), (int)(pf.getImageableY() + pf.getImageableHeight() - 10));
        g2.setPaint(oldpaint);
        g2.setFont(oldfont);
    }

}
