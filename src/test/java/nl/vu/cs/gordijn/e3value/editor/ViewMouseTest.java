/*
 * Exercises the view's mouse handling on a fresh diagram that holds two actors, a shop and a
 * customer, each carrying one port. The fixture is rebuilt on the event thread before every test,
 * using EditorTest's onEventThread and a temporary properties file. The click and drag helpers
 * call doMouseDown, doMouseMove and doMouseUp with both document and view coordinates, as the
 * canvas does, so each test can check the resulting selection, exchanges, positions and undo
 * history.
 */
package nl.vu.cs.gordijn.e3value.editor;

import static nl.vu.cs.gordijn.e3value.editor.EditorTest.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;


import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The diagram editor's mouse jobs, driven through View's doMouseDown/doMouseMove/doMouseUp on a
 * diagram of e3value actors, plus moving, copying and undoing linked actors. Needs a display (run
 * under xvfb-run).
 */
public class ViewMouseTest {

    /**
     * Left-button modifier bits; tests add SHIFT_MASK or CTRL_MASK to them.
     */
    private static final int BUTTON1 = InputEvent.BUTTON1_MASK;

    /**
     * Rebuilt by drawTwoActors before every test, so no state carries over between tests.
     */
    private Editor app;
    private View view;
    private E3tor_diagram doc;
    private E3tor_actor shop;
    private E3tor_actor customer;
    private E3tor_value_port shopPort;
    private E3tor_value_port customerPort;

    @BeforeClass
    public static void useTemporaryProperties() throws Exception {
        // createTempFile reserves a unique name, and deleting it then calling mkdirs makes it a
        // directory for this class's properties file.
        File dir = File.createTempFile("e3view", "");
        dir.delete();
        dir.mkdirs();
        Editor.SetPropertiesFileName(new File(dir, "props.txt").getAbsolutePath());
    }

    /** Two actors, each with a value interface of one port facing the other; not yet linked. */
    @Before
    public void drawTwoActors() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                app = new Editor(null);
                app.newProcess();
                view = app.getCurrentView();
                doc = view.getDoc();
                doc.startTransaction();
                // Actors are made with an empty array and get their single port from addPort
                // below; the shop sits at x 20 and the customer at x 300.
                shop = (E3tor_actor) E3tor_actor.getDefaultObject(20, 20, new int[0]);
                customer = (E3tor_actor) E3tor_actor.getDefaultObject(300, 20, new int[0]);
                doc.addObjectAtTail(shop);
                doc.addObjectAtTail(customer);
                // The shop's port is made with in set to false and the customer's with in set to
                // true, the from and to order that the drag test asserts.
                shopPort = addPort(shop, 4, false);
                customerPort = addPort(customer, 8, true);
                doc.endTransaction("drawing");
            }
        });
    }

    private static E3tor_value_port addPort(E3tor_actor actor, int spot, boolean in) {
        E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(spot, 0);
        // The port is added before the interface is placed on the actor and attached to it.
        E3tor_value_port port = vi.addPort(in);
        vi.setSpotLocation(0, actor, spot);
        actor.addObjectAtTail(vi);
        return port;
    }

    private static Point center(JGoObject obj) {
        // The point of spot 0 serves as the point that a click or drag uses.
        return obj.getSpotLocation(0);
    }

    /** Presses at from, drags through the middle to to and releases, as the canvas does. */
    private void drag(final int modifiers, final Point from, final Point to) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // Each mouse call gets the document point and the same point converted to view
                // coordinates.
                view.doMouseDown(modifiers, from, view.docToViewCoords(from));
                // A move through the midpoint before the final move makes the view see an actual
                // drag; from (20, 20) to (60, 120) the midpoint is (40, 70).
                Point mid = new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
                view.doMouseMove(modifiers, mid, view.docToViewCoords(mid));
                view.doMouseMove(modifiers, to, view.docToViewCoords(to));
                view.doMouseUp(modifiers, to, view.docToViewCoords(to));
            }
        });
    }

    private void click(final int modifiers, JGoObject obj) throws Exception {
        final Point p = center(obj);
        onEventThread(new Runnable() {
            public void run() {
                // A click is a press and a release at the same point with no move between them.
                view.doMouseDown(modifiers, p, view.docToViewCoords(p));
                view.doMouseUp(modifiers, p, view.docToViewCoords(p));
            }
        });
    }

    /** Links the shop's port to the customer's, as a drag from one to the other ends. */
    private void link() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                doc.startTransaction();
                view.newLink(shopPort, customerPort);
            }
        });
    }

    private List exchanges() {
        List result = new ArrayList();
        // Uses getNextObjectPos, whereas actors uses the AtTop variant to stay among top-level
        // objects.
        for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPos(pos))
            if (doc.getObjectAtPos(pos) instanceof E3tor_value_exchange)
                result.add(doc.getObjectAtPos(pos));
        return result;
    }

    private List actors() {
        List result = new ArrayList();
        for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos))
            if (doc.getObjectAtPos(pos) instanceof E3tor_actor)
                result.add(doc.getObjectAtPos(pos));
        return result;
    }

    /** An actor shows as selected through its shape, which the selection holds instead of it. */
    @Test
    public void clickSelectsAndCtrlOrShiftClickExtends() throws Exception {
        JGoSelection sel = view.getSelection();
        // Trace: a plain click selects only the shop's shape; Shift adds the customer; Ctrl on the
        // shop removes it again; a plain click resets the selection to the shop alone.
        click(BUTTON1, shop);
        assertTrue(sel.isSelected(shop.getShape()));
        assertEquals(1, sel.getNumObjects());

        click(BUTTON1 | InputEvent.SHIFT_MASK, customer);
        assertTrue(sel.isSelected(shop.getShape()));
        assertTrue(sel.isSelected(customer.getShape()));

        click(BUTTON1 | InputEvent.CTRL_MASK, shop);
        assertFalse(sel.isSelected(shop.getShape()));
        assertTrue(sel.isSelected(customer.getShape()));

        click(BUTTON1, shop);
        assertTrue(sel.isSelected(shop.getShape()));
        assertEquals(1, sel.getNumObjects());
    }

    @Test
    public void dragFromPortToPortDrawsAnExchangeBetweenThem() throws Exception {
        // The drag runs from the shop's port to the customer's, so the exchange's from and to ends
        // must be those ports in that order.
        drag(BUTTON1, center(shopPort), center(customerPort));

        List drawn = exchanges();
        assertEquals(1, drawn.size());
        E3tor_value_exchange ve = (E3tor_value_exchange) drawn.get(0);
        assertSame(shopPort, ve.getFromPort());
        assertSame(customerPort, ve.getToPort());
    }

    /** The selected actor's resize handle on its side lies over the port; the link still starts. */
    @Test
    public void dragFromPortUnderTheSelectedActorsHandleDrawsAnExchange() throws Exception {
        // Selecting the shop first is what puts its handle over the port.
        click(BUTTON1, shop);
        drag(BUTTON1, center(shopPort), center(customerPort));

        assertEquals(1, exchanges().size());
    }

    @Test
    public void draggedActorTakesItsExchangeAlongAndUndoRedoRestoreTheMove() throws Exception {
        link();
        E3tor_value_exchange ve = (E3tor_value_exchange) exchanges().get(0);
        Point shopBefore = shop.getLocation();
        Point endBefore = ve.getPoint(0);

        // Grabs the shop inside its body, 30 across and 60 down from its top-left corner, and
        // drags by (40, 100).
        Point grab = new Point(shop.getLeft() + 30, shop.getTop() + 60);
        drag(BUTTON1, grab, new Point(grab.x + 40, grab.y + 100));

        assertEquals(new Point(shopBefore.x + 40, shopBefore.y + 100), shop.getLocation());
        // The first top-level actor is still the same shop object, so the move did not replace or
        // reorder it.
        assertSame(shop, actors().get(0));
        // The exchange's first point moves by the same (40, 100) as the shop does.
        assertEquals(new Point(endBefore.x + 40, endBefore.y + 100), ve.getPoint(0));
        assertSame(shopPort, ve.getFromPort());

        onEventThread(new Runnable() {
            public void run() {
                // A single undo restores both the shop's location and the exchange's point, so the
                // drag was recorded as one edit.
                doc.undo();
            }
        });
        assertEquals(shopBefore, shop.getLocation());
        assertEquals(endBefore, ve.getPoint(0));
        onEventThread(new Runnable() {
            public void run() {
                doc.redo();
            }
        });
        assertEquals(new Point(shopBefore.x + 40, shopBefore.y + 100), shop.getLocation());
        assertEquals(new Point(endBefore.x + 40, endBefore.y + 100), ve.getPoint(0));
    }

    /** Edit > Copy and Paste call these; the pasted exchange joins the pasted actors' ports. */
    @Test
    public void copiedAndPastedActorsGetTheirOwnExchange() throws Exception {
        link();
        E3tor_value_exchange original = (E3tor_value_exchange) exchanges().get(0);

        onEventThread(new Runnable() {
            public void run() {
                // Copying everything and pasting it once should double the two actors to four and
                // the one exchange to two.
                view.selectAll();
                view.copy();
                view.paste();
            }
        });

        assertEquals(4, actors().size());
        List all = exchanges();
        assertEquals(2, all.size());
        // Takes whichever of the two exchanges is not the original.
        E3tor_value_exchange copy = (E3tor_value_exchange) all.get(all.get(0) == original ? 1 : 0);
        // The exchange's port belongs to an interface, and that interface belongs to the actor,
        // hence two getParent calls.
        JGoArea copiedShop = (JGoArea) copy.getFromPort().getParent().getParent();
        JGoArea copiedCustomer = (JGoArea) copy.getToPort().getParent().getParent();
        assertTrue(actors().contains(copiedShop));
        assertTrue(actors().contains(copiedCustomer));
        assertTrue(copiedShop != shop && copiedShop != customer);
        assertTrue(copiedCustomer != shop && copiedCustomer != customer && copiedCustomer != copiedShop);
        // The original exchange still joins the original ports after the paste.
        assertSame(shopPort, original.getFromPort());
        assertSame(customerPort, original.getToPort());
    }
}
