/*
 * Opens the services editor in a real frame and, on the event thread, lets it create its diagram
 * and copy a new service. A right mouse press is then posted to the canvas through the system
 * event queue, and the popup's Paste item is clicked. The test checks that a second service
 * appears whose drawn top-left corner, pen included, is the clicked document point. It needs a
 * display, and the timeout ends a run whose event thread is blocked.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoListPosition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

import org.junit.Test;

/**
 * The services editor's popup Copy and Paste, in its window as main shows it. Needs a display
 * (xvfb-run).
 */
public class ViewPasteTest {

    /**
     * Depth-first search of the component tree for a menu item whose text equals text exactly;
     * null when none is found. A subtree that contains the item is searched a second time to
     * return it.
     */
    private static JMenuItem item(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JMenuItem && text.equals(((JMenuItem) cs[i]).getText()))
                return (JMenuItem) cs[i];
            if (cs[i] instanceof Container && item((Container) cs[i], text) != null)
                return item((Container) cs[i], text);
        }
        return null;
    }

    @Test(timeout = 30000)
    public void pastedServiceLandsOnItsOwnAtTheClickedPoint() throws Exception {
        // The editor is created on the test thread; the frame and the diagram are made on the
        // event thread.
        final Editor app = new Editor();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Service offering editor");
                frame.getContentPane().add(app);
                frame.setBounds(0, 0, 1000, 700);
                frame.setVisible(true);
                // what start's thread runs (the new diagram), here on the event thread
                app.run();
            }
        });
        // invokeAndWait has returned, so run has already made the current view and its diagram.
        final View view = app.getCurrentView();
        final ServiceDiagram doc = view.getDoc();
        final Service original = (Service) Service.getDefaultObject(60, 60);
        // Adding, selecting and copying change Swing state, so they run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doc.addObjectAtTail(original);
                view.selectObject(original);
                view.copy();
            }
        });

        // a right click on empty paper, as the window system delivers it, then popup Paste
        final Point at = new Point(500, 300);
        // The mouse event is given in canvas coordinates, so the document point is converted
        // first.
        Point vc = view.docToViewCoords(at);
        // Posting goes through the event queue like a real click; the later invokeAndWait is
        // queued after it, so the press has been handled before Paste is looked for.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(view.getCanvas(), MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, vc.x, vc.y, 1, false, MouseEvent.BUTTON3));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // assertNotNull fails if the press opened no Paste item in the window's component
                // tree.
                JMenuItem paste = item(SwingUtilities.getWindowAncestor(view), "Paste");
                assertNotNull(paste);
                paste.doClick();
            }
        });

        List services = new ArrayList();
        // Only top-level objects are counted, so services nested in others are not.
        for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos))
            if (doc.getObjectAtPos(pos) instanceof Service)
                services.add(doc.getObjectAtPos(pos));
        assertEquals(2, services.size());
        assertTrue(services.contains(original));
        // The copy is whichever of the two services is not the original.
        Service copy = (Service) services.get(services.get(0) == original ? 1 : 0);
        // the top-left of the drawn service, its pen included
        Rectangle drawn = copy.getBoundingRect();
        // The pen width is added to the bounds so the comparison uses the outline as drawn.
        copy.expandRectByPenWidth(drawn);
        assertEquals(at, drawn.getLocation());
    }
}
