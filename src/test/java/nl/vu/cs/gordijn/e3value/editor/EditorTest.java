/*
 * Tests the diagram editor from the outside, the way a user would drive it. The helpers make each
 * Editor on the event thread and click menu items by their text. They also walk a diagram's object
 * tree, including objects nested inside areas, so a test can count actors, segments, interfaces
 * and exchanges. The tests draw, save, open, close, delete and undo, and check the tabs, the files
 * and the objects that result. Every test writes to one temporary properties file, which is set
 * once before any editor exists; the saved models go in the same directory.
 */
package nl.vu.cs.gordijn.e3value.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The diagram editor's jobs, driven through Editor, its menus, View and E3tor_diagram. Needs a
 * display (run under xvfb-run).
 */
public class EditorTest {

    /**
     * A temporary directory shared by all tests in the class; it holds the properties file and the
     * saved models.
     */
    private static File dir;

    @BeforeClass
    public static void useTemporaryProperties() throws Exception {
        // createTempFile reserves a unique name; deleting that file and calling mkdirs turns the
        // name into a directory.
        dir = File.createTempFile("e3editor", "");
        dir.delete();
        dir.mkdirs();
        // Set before any Editor is built, so settings such as the grid toggle are written here and
        // not to the user's properties file.
        Editor.SetPropertiesFileName(new File(dir, "props.txt").getAbsolutePath());
    }

    /**
     * Runs the steps on the event thread, as the window system runs a user's action, then lets the
     * work they post there (the tree's and labels' invokeLater) run too; passes on what they throw.
     */
    public static void onEventThread(Runnable steps) throws Exception {
        try {
            SwingUtilities.invokeAndWait(steps);
            // The second, empty task runs only after any work that the first task posted to the
            // event queue, so that work has finished before the test checks anything.
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        } catch (InvocationTargetException e) {
            // Runnable.run declares no checked exceptions, so the cause is either an Error, such
            // as a failed assertion, or an unchecked exception; either way it is rethrown as
            // itself.
            if (e.getCause() instanceof Error)
                throw (Error) e.getCause();
            throw (RuntimeException) e.getCause();
        }
    }

    /** An editor made on the event thread; with a new diagram unless empty. */
    private static Editor newEditor(final boolean empty) throws Exception {
        // A one-element array lets the anonymous task hand the editor out, because the locals it
        // captures must be final.
        final Editor[] app = new Editor[1];
        onEventThread(new Runnable() {
            public void run() {
                app[0] = new Editor(null);
                if (!empty)
                    app[0].newProcess();
            }
        });
        return app[0];
    }

    /** Clicks the menu item on the event thread. */
    private static void click(final Editor app, final String menu, final String item) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                menuItem(app, menu, item).doClick();
            }
        });
    }

    /** The item of a menu; Undo and Redo carry the edit name after their text. */
    private static JMenuItem menuItem(Editor app, String menu, String item) {
        JMenuBar bar = app.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            // Menus are matched by their exact text.
            if (!m.getText().equals(menu))
                continue;
            for (int j = 0; j < m.getItemCount(); j++) {
                JMenuItem mi = m.getItem(j);
                // The null check skips separators, for which JMenu.getItem returns null; the
                // prefix match finds items such as "Undo drawing" when given "Undo".
                if (mi != null && (item.equals(mi.getText()) || mi.getText().startsWith(item + " ")))
                    return mi;
            }
        }
        // Failing with the menu path makes a missing or renamed item obvious.
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Every object of the diagram, nested ones included. */
    private static List objects(E3tor_diagram doc) {
        List result = new ArrayList();
        // The outer loop visits top-level objects only, and collect descends into each area
        // itself, so every object is listed once, each parent before its children.
        for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos))
            collect(doc.getObjectAtPos(pos), result);
        return result;
    }

    private static void collect(JGoObject obj, List result) {
        result.add(obj);
        if (obj instanceof JGoArea) {
            JGoArea area = (JGoArea) obj;
            for (JGoListPosition pos = area.getFirstObjectPos(); pos != null; pos = area.getNextObjectPos(pos))
                collect(area.getObjectAtPos(pos), result);
        }
    }

    private static List ofType(E3tor_diagram doc, Class c) {
        List result = new ArrayList();
        // isInstance also counts subclasses of c.
        for (Object o : objects(doc))
            if (c.isInstance(o))
                result.add(o);
        return result;
    }

    /** A value interface with one port, put on the side of an actor as the user drops it there. */
    private static E3tor_value_port addInterface(JGoArea actor, int spot) {
        E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(spot, 1);
        // Places the interface's spot 0 at the given spot of the actor before adding it as a child
        // of the actor.
        vi.setSpotLocation(0, actor, spot);
        actor.addObjectAtTail(vi);
        // Returns the first port found among the interface's children.
        for (JGoListPosition pos = vi.getFirstObjectPos(); pos != null; pos = vi.getNextObjectPos(pos))
            if (vi.getObjectAtPos(pos) instanceof E3tor_value_port)
                return (E3tor_value_port) vi.getObjectAtPos(pos);
        throw new AssertionError("value interface without a port");
    }

    @Test
    public void fileNewGivesAnUntitledDiagram() throws Exception {
        Editor app = newEditor(true);
        // File > New on an editor with no diagram opens one tab titled Untitled1 with an
        // unmodified document.
        click(app, "File", "New");
        assertEquals(1, app.getTabbedPane().getTabCount());
        assertEquals("Untitled1", app.getTabbedPane().getTitleAt(0));
        assertNotNull(app.getCurrentView());
        assertFalse(app.getCurrentView().getDoc().isModified());
    }

    @Test
    public void drawnDiagramSavedAsXsvgOpensAgain() throws Exception {
        final Editor app = newEditor(false);
        final View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        final File file = new File(dir, "shop.xsvg");
        onEventThread(new Runnable() {
            public void run() {
                // The actor, the segment and their labels are built in one transaction named
                // "drawing".
                doc.startTransaction();
                E3tor_actor actor = (E3tor_actor) E3tor_actor.getDefaultObject(20, 20, new int[] { 4 });
                doc.addObjectAtTail(actor);
                E3tor_market_segment segment = (E3tor_market_segment) E3tor_market_segment.getDefaultObject(300, 20, 90, 90, 8);
                doc.addObjectAtTail(segment);
                actor.getLabel().setText("Shop");
                segment.getLabel().setText("Customers");
                doc.endTransaction("drawing");
                E3tor_value_port from = addInterface(actor, 4);
                E3tor_value_port to = addInterface(segment, 8);
                doc.startTransaction();
                // A transaction is opened just before newLink, as in the other tests that draw an
                // exchange.
                view.newLink(from, to);
                // Setting a location gives File > Save a path to write to.
                doc.setLocation(file.getAbsolutePath());
            }
        });
        assertEquals(1, ofType(doc, E3tor_value_exchange.class).size());

        click(app, "File", "Save");
        // Save must both write a non-empty file and clear the modified flag.
        assertTrue(file.length() > 0);
        assertFalse(doc.isModified());

        onEventThread(new Runnable() {
            public void run() {
                app.openProcess(file.getAbsolutePath());
            }
        });
        // Opening the saved file adds a second tab next to the original one rather than reusing
        // it.
        assertEquals(2, app.getTabbedPane().getTabCount());
        E3tor_diagram loaded = app.getCurrentView().getDoc();
        assertNotSame(doc, loaded);
        List actors = ofType(loaded, E3tor_actor.class);
        List segments = ofType(loaded, E3tor_market_segment.class);
        assertEquals(1, actors.size());
        assertEquals(1, segments.size());
        assertEquals("Shop", ((E3tor_actor) actors.get(0)).getLabel().getText());
        assertEquals("Customers", ((E3tor_market_segment) segments.get(0)).getLabel().getText());
        List exchanges = ofType(loaded, E3tor_value_exchange.class);
        assertEquals(1, exchanges.size());
        E3tor_value_exchange ve = (E3tor_value_exchange) exchanges.get(0);
        // Each end of the exchange may lie on either side, so each check accepts the port of that
        // shape as either the from end or the to end; together the two checks prove that the link
        // still joins the actor and the segment.
        assertTrue(ve.getFromPort().isChildOf((JGoObject) actors.get(0)) || ve.getToPort().isChildOf((JGoObject) actors.get(0)));
        assertTrue(ve.getFromPort().isChildOf((JGoObject) segments.get(0)) || ve.getToPort().isChildOf((JGoObject) segments.get(0)));
    }

    @Test
    public void openedDiagramClosesWithoutAskingToSave() throws Exception {
        final Editor app = newEditor(false);
        final E3tor_diagram doc = app.getCurrentView().getDoc();
        final File file = new File(dir, "actor.xsvg");
        onEventThread(new Runnable() {
            public void run() {
                doc.startTransaction();
                doc.addObjectAtTail(E3tor_actor.getDefaultObject(20, 20, new int[] { 4 }));
                doc.endTransaction("drawing");
                doc.setLocation(file.getAbsolutePath());
            }
        });
        click(app, "File", "Save");

        onEventThread(new Runnable() {
            public void run() {
                app.openProcess(file.getAbsolutePath());
            }
        });
        E3tor_diagram loaded = app.getCurrentView().getDoc();
        assertNotSame(doc, loaded);
        // The freshly opened document is unmodified, so Close removes its tab and leaves the
        // original one.
        assertFalse(loaded.isModified());
        click(app, "File", "Close");
        assertEquals(1, app.getTabbedPane().getTabCount());
    }

    @Test
    public void commandLineFileThatDoesNotExistIsCreated() throws Exception {
        File file = new File(dir, "new-model.xsvg");
        // The -p option repeats the current properties file so that only the model argument is
        // new; that file does not exist yet.
        Editor.optionProcessing(new String[] { "-p=" + Editor.GetPropertiesFileName(), file.getAbsolutePath() });
        final Editor app = newEditor(true);
        try {
            onEventThread(new Runnable() {
                public void run() {
                    app.start();
                }
            });
            // start opens the file on a thread of its own, which stores it after adding the tab
            for (int i = 0; i < 100 && (app.getTabbedPane().getTabCount() == 0 || file.length() == 0); i++)
                Thread.sleep(100);
        } finally {
            // Reset in a finally block so that even a failed wait does not leave this file name
            // set on the editor.
            app.setFileName(null);
        }
        assertEquals(1, app.getTabbedPane().getTabCount());
        assertEquals("new-model.xsvg", app.getCurrentView().getDoc().getName());
        assertTrue(file.isFile());
        // The created file must read back as a diagram.
        assertNotNull(E3tor_diagram.open(file.getAbsolutePath()));
    }

    @Test
    public void toggleGridIsStoredInThePropertiesFile() throws Exception {
        Editor app = newEditor(false);
        // The expected value is computed from the current setting: "false" before the toggle
        // expects "true" in the file, and any other value expects "false".
        String before = GlobalProperties.getProperty("grid.active");
        click(app, "View", "Toggle Grid");
        Properties p = new Properties();
        // Reads the file itself, not GlobalProperties, to prove that the toggle was written to
        // disk.
        FileInputStream in = new FileInputStream(Editor.GetPropertiesFileName());
        try {
            p.load(in);
        } finally {
            in.close();
        }
        assertEquals(before.equals("false") ? "true" : "false", p.getProperty("grid.active"));
    }

    /** Clicking an actor selects its shape; Delete still removes the whole actor and its exchange. */
    @Test
    public void deleteRemovesTheSelectedActorWithItsExchange() throws Exception {
        Editor app = newEditor(false);
        final View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        onEventThread(new Runnable() {
            public void run() {
                doc.startTransaction();
                E3tor_actor a = (E3tor_actor) E3tor_actor.getDefaultObject(20, 20, new int[] { 4 });
                E3tor_actor b = (E3tor_actor) E3tor_actor.getDefaultObject(300, 20, new int[] { 8 });
                doc.addObjectAtTail(a);
                doc.addObjectAtTail(b);
                E3tor_value_port from = addInterface(a, 4);
                E3tor_value_port to = addInterface(b, 8);
                // The actors and their interfaces form one edit, which is kept separate from the
                // link drawn next.
                doc.endTransaction("drawing");
                doc.startTransaction();
                view.newLink(from, to);
                view.selectObject(a);
            }
        });
        click(app, "Edit", "Delete");
        // Deleting actor a also removes its interface and the exchange; b and b's single interface
        // remain.
        assertEquals(1, ofType(doc, E3tor_actor.class).size());
        assertEquals(1, ofType(doc, E3tor_value_interface.class).size());
        assertEquals(0, ofType(doc, E3tor_value_exchange.class).size());
    }

    @Test
    public void undoRemovesTheLastDrawnExchange() throws Exception {
        Editor app = newEditor(false);
        final View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        onEventThread(new Runnable() {
            public void run() {
                doc.startTransaction();
                E3tor_actor a = (E3tor_actor) E3tor_actor.getDefaultObject(20, 20, new int[] { 4 });
                E3tor_actor b = (E3tor_actor) E3tor_actor.getDefaultObject(300, 20, new int[] { 8 });
                doc.addObjectAtTail(a);
                doc.addObjectAtTail(b);
                E3tor_value_port from = addInterface(a, 4);
                E3tor_value_port to = addInterface(b, 8);
                doc.endTransaction("drawing");
                doc.startTransaction();
                view.newLink(from, to);
            }
        });
        assertEquals(1, ofType(doc, E3tor_value_exchange.class).size());
        // The link has just been drawn, so Undo must be enabled.
        assertTrue(menuItem(app, "Edit", "Undo").isEnabled());
        click(app, "Edit", "Undo");
        // One Undo removes only the exchange, because the actors were drawn in an earlier,
        // separate transaction.
        assertEquals(0, ofType(doc, E3tor_value_exchange.class).size());
        assertEquals(2, ofType(doc, E3tor_actor.class).size());
    }
}
