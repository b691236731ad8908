/*
 * JUnit tests that open the diagram editor in a frame, build small diagrams on the event thread,
 * then drive its menu items, popups, wizard and dialogs and check the model or the files written.
 * A modal dialog is answered by whenShown, which starts a polling thread before the test thread
 * opens the dialog; that thread finds the showing dialog by title and runs the Steps in it on the
 * event thread, which the dialog's own event loop keeps serving. The helpers find, button and
 * menuItem locate Swing components by type and text, while clickAt and popupChoose post mouse
 * events to the system queue and then wait for them to be dispatched. Every test shares one
 * temporary directory, which holds the editor's properties file and the files the tests write.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import static nl.vu.cs.gordijn.e3value.editor.EditorTest.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.GlobalProperties;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.SearchE3Object;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;
import nl.vu.cs.gordijn.e3value.model.ValueBundle;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the diagram editor's menus, popups and dialogs, each run as the editor opens it on
 * a drawn diagram. Modal dialogs are answered from a second thread. Needs a display (xvfb-run).
 */
public class EditorDialogsTest {

    /**
     * Set once before any test. Its files have fixed names, so each test writes its own name
     * (nvf.xls, diagram.jpg and so on).
     */
    private static File dir;

    @BeforeClass
    public static void useTemporaryProperties() throws Exception {
        // createTempFile only reserves a unique name as a plain file; deleting it and calling
        // mkdirs turns that name into a directory.
        dir = File.createTempFile("e3dialogs", "");
        dir.delete();
        dir.mkdirs();
        // Set before any Editor is made, so that every editor in these tests reads and writes its
        // properties in props.txt under the temporary directory;
        // preferencesAreSavedInThePropertiesFile reads that file back.
        Editor.SetPropertiesFileName(new File(dir, "props.txt").getAbsolutePath());
    }

    /** Steps run on the event thread in a dialog once it shows. */
    interface Steps {
        /**
         * Called inside invokeAndWait, so the steps may touch Swing components directly. A checked
         * exception is wrapped in a RuntimeException by the caller.
         */
        void run(Window w) throws Exception;
    }

    /**
     * Waits (on another thread) for a showing dialog with the title, then runs the steps in it;
     * the test thread meanwhile opens the dialog, which blocks it while the dialog is modal.
     */
    private static void whenShown(String title, Steps steps) {
        // A null kind means that any dialog with the title matches.
        whenShown(title, null, steps);
    }

    /** The same, for a dialog with the title that holds a component of the kind. */
    private static void whenShown(final String title, final Class kind, final Steps steps) {
        // Polls up to 200 times, 100 ms apart, which is about 20 seconds. If no dialog matches by
        // then, the thread ends without running the steps.
        new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    Window[] ws = Window.getWindows();
                    for (int j = 0; j < ws.length; j++) {
                        // The title must match exactly, and with a kind the dialog must also
                        // contain such a component. The kind is how the chooser and the message
                        // box of Net Value Flow, which share the outer dialog's title, are told
                        // apart from it.
                        if (ws[j] instanceof Dialog && ws[j].isShowing() && title.equals(((Dialog) ws[j]).getTitle())
                                && (kind == null || !find(ws[j], kind).isEmpty())) {
                            final Window w = ws[j];
                            try {
                                // Gives the dialog time to finish opening before the steps press
                                // its buttons.
                                Thread.sleep(200);
                                // The test thread may be blocked in the modal dialog at this
                                // point, but a modal dialog keeps dispatching events, so this
                                // runnable still runs on the event thread.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        try {
                                            steps.run(w);
                                        } catch (Exception e) {
                                            // invokeAndWait reports this as an
                                            // InvocationTargetException, which is only printed
                                            // below. A failing step therefore does not fail the
                                            // test by itself; the test's own asserts (or its
                                            // timeout) must catch it.
                                            throw new RuntimeException(e);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the first matching dialog is handled, and only once; a dialog
                            // that opens again needs a new whenShown.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt ends the polling without running the steps.
                        return;
                    }
                }
            }
        }.start();
    }

    /** The components of a type in a window, in layout order. */
    private static List find(Container c, Class type) {
        // Depth first, with each component before its children, and a matching container is
        // searched as well. Callers rely on this order when they pick get(0) or get(1).
        List result = new ArrayList();
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                result.add(cs[i]);
            if (cs[i] instanceof Container)
                result.addAll(find((Container) cs[i], type));
        }
        return result;
    }

    private static AbstractButton button(Container c, String text) {
        // Covers check boxes, radio buttons and menu items too, since they are all
        // AbstractButtons. The first one in find order whose text equals exactly wins, so "Ok" and
        // "ok" are different buttons.
        List bs = find(c, AbstractButton.class);
        for (int i = 0; i < bs.size(); i++)
            if (text.equals(((AbstractButton) bs.get(i)).getText()))
                return (AbstractButton) bs.get(i);
        throw new AssertionError("no button " + text);
    }

    /**
     * Throws an AssertionError rather than returning null, so a renamed menu item fails the test
     * at once with its path.
     */
    private static JMenuItem menuItem(Editor app, String menu, String item) {
        JMenuBar bar = app.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            // Only menus whose text equals the menu name are scanned. getItem gives null for
            // entries that are not menu items, such as separators, hence the null check.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && item.equals(m.getItem(j).getText()))
                    return m.getItem(j);
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Answers the save chooser in the window with the file. */
    private static void choose(Window w, File f) {
        // Takes the first chooser in the window. approveSelection acts like pressing the approve
        // button, which closes the chooser with that file.
        JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class).get(0);
        chooser.setSelectedFile(f);
        chooser.approveSelection();
    }

    /** Clicks the menu item on the event thread; a modal dialog it opens is closed when this returns. */
    private static void click(final Editor app, final String menu, final String item) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                menuItem(app, menu, item).doClick();
            }
        });
    }

    /** The editor in its window, as main shows it, with a new diagram. */
    private static Editor openEditor() throws Exception {
        // A one-element array carries the editor out of the runnable, since the anonymous class
        // can only use final locals.
        final Editor[] app = new Editor[1];
        onEventThread(new Runnable() {
            public void run() {
                app[0] = new Editor(null);
                JFrame frame = new JFrame("e3editor");
                frame.getContentPane().add(app[0]);
                // Gives the canvas a known size at the screen origin, so the document points
                // clicked later fall inside the window.
                frame.setBounds(0, 0, 1000, 700);
                frame.setVisible(true);
                // The diagram is made after the frame is visible, and validate then lays out the
                // view it added, so later coordinate conversions see real sizes.
                app[0].newProcess();
                frame.validate();
            }
        });
        return app[0];
    }

    /** An actor at x with a value interface on its right (spot 4) or left (spot 8) side. */
    private static E3tor_value_interface actorWithInterface(E3tor_diagram doc, int x, int spot) {
        // The actor's top edge is at y 40 and its left edge at the given x.
        E3tor_actor actor = (E3tor_actor) E3tor_actor.getDefaultObject(x, 40, new int[0]);
        doc.addObjectAtTail(actor);
        E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(spot, 0);
        // Attaches the interface at the given spot of the actor. Adding it to the actor makes the
        // actor its parent, which the tests reach through getParent.
        vi.setSpotLocation(0, actor, spot);
        actor.addObjectAtTail(vi);
        return vi;
    }

    private static List ports(E3tor_value_interface vi) {
        List result = new ArrayList();
        // Walks the interface's children in their stored order and skips those that are not ports,
        // so the list shows both the count and the order of the ports.
        for (JGoListPosition pos = vi.getFirstObjectPos(); pos != null; pos = vi.getNextObjectPos(pos))
            if (vi.getObjectAtPos(pos) instanceof E3tor_value_port)
                result.add(vi.getObjectAtPos(pos));
        return result;
    }

    /** A left click on the diagram at the document point, as the window system delivers it. */
    private static void clickAt(View view, Point dc) throws Exception {
        // The document point becomes view coordinates, then frame coordinates. The events below
        // are posted with the frame as their source, and AWT passes them on to the component under
        // the point, as with real input.
        Rectangle r = view.convertDocToView(new Rectangle(dc.x, dc.y, 1, 1));
        Window frame = SwingUtilities.getWindowAncestor(view);
        Point p = SwingUtilities.convertPoint(view.getCanvas(), r.x, r.y, frame);
        long now = System.currentTimeMillis();
        // A press with the left button down, then a release at the same point one millisecond
        // later, so the editor sees a click and not a drag.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED,
                now, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED,
                now + 1, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        // The first empty task returns only after the posted events have been dispatched; the
        // second waits for work those handlers queued in turn.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test(timeout = 30000)
    public void valueObjectEditorAddsThePortClickedInTheDiagram() throws Exception {
        Editor app = openEditor();
        View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        final E3tor_value_port[] port = new E3tor_value_port[1];
        onEventThread(new Runnable() {
            public void run() {
                // Spot 4 puts the interface on the actor's right side.
                port[0] = actorWithInterface(doc, 40, 4).addPort(false);
            }
        });
        // The value object editor is still open when this returns, so the diagram click below goes
        // to it.
        click(app, "Insert", "ValueObject...");
        // Index 0 is the value object the editor starts with; before the click it must not hold
        // the port.
        ValueBundle money = (ValueBundle) doc.getValueObjectListModel().get(0);
        assertFalse(money.contains(port[0]));

        // A click on spot 0 of the port, in document coordinates.
        clickAt(view, port[0].getSpotLocation(0));

        assertTrue(money.contains(port[0]));
    }

    @Test(timeout = 30000)
    public void valueTransactionEditorAddsTheExchangeClickedInTheDiagram() throws Exception {
        Editor app = openEditor();
        View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        final E3tor_value_exchange[] ve = new E3tor_value_exchange[1];
        onEventThread(new Runnable() {
            public void run() {
                ve[0] = doc.newLink(actorWithInterface(doc, 40, 4).addPort(false), actorWithInterface(doc, 400, 8).addPort(true));
            }
        });
        click(app, "Insert", "ValueTransaction...");
        // The diagram's frame is the fallback. If the collection editor is not showing, button
        // below fails with "no button new" instead of a null pointer.
        Window editor = SwingUtilities.getWindowAncestor(view);
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof Dialog && "ValueTransactions Collection Editor".equals(((Dialog) ws[i]).getTitle()) && ws[i].isShowing())
                editor = ws[i];
        // "new" adds a transaction, which then sits at index 0 of the diagram's transaction list.
        final AbstractButton add = button(editor, "new");
        onEventThread(new Runnable() {
            public void run() {
                add.doClick();
            }
        });
        E3tor_value_transaction vt = (E3tor_value_transaction) doc.getValueTransactionListModel().get(0);

        Point a = ve[0].getFromPort().getSpotLocation(0);
        Point b = ve[0].getToPort().getSpotLocation(0);
        // The midpoint of the two ports lies on the exchange line. For ports at (100, 60) and
        // (400, 60) the click lands at (250, 60).
        clickAt(view, new Point((a.x + b.x) / 2, (a.y + b.y) / 2));

        assertTrue(vt.contains(ve[0]));
    }

    @Test(timeout = 30000)
    public void formatTextMakesTheLabelBoldAndLarger() throws Exception {
        Editor app = openEditor();
        final View view = app.getCurrentView();
        final E3tor_actor actor = (E3tor_actor) E3tor_actor.getDefaultObject(40, 40, new int[0]);
        onEventThread(new Runnable() {
            public void run() {
                view.getDoc().addObjectAtTail(actor);
                view.selectObject(actor);
            }
        });
        // Registered before formatText, so the poller is already waiting when the modal dialog
        // opens. Combo index 1 in layout order is the one given the size "16".
        whenShown("Format Text", new Steps() {
            public void run(Window w) {
                button(w, "Bold").doClick();
                ((JComboBox) find(w, JComboBox.class).get(1)).setSelectedItem("16");
                button(w, "OK").doClick();
            }
        });

        // formatText blocks until OK closes the dialog, so the font checks below see the result.
        onEventThread(new Runnable() {
            public void run() {
                view.formatText();
            }
        });

        assertTrue(actor.getLabel().getFont().isBold());
        assertEquals(16, actor.getLabel().getFont().getSize());
    }

    @Test
    public void shapeRotateLeftTurnsTheRightInterfaceToTheTop() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                View view = app.getCurrentView();
                E3tor_value_interface vi = actorWithInterface(view.getDoc(), 100, 4);
                E3tor_actor actor = (E3tor_actor) vi.getParent();
                view.selectObject(actor);

                // The popup is searched as a container; with no modal dialog involved, the whole
                // test runs in one event-thread task.
                button(new ShapeMenu(app).getPopupMenu(), "Rotate Left").doClick();

                // Rotating the interface from spot 4 (right) to the left should leave it at spot
                // 2.
                assertEquals(2, actor.isLocatedAt(vi));
            }
        });
    }

    @Test
    public void portMoveDownSwapsThePortWithItsNeighbour() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                View view = app.getCurrentView();
                E3tor_value_interface vi = actorWithInterface(view.getDoc(), 100, 4);
                E3tor_value_port first = vi.addPort(false);
                E3tor_value_port second = vi.addPort(true);
                view.selectObject(second);
                PortMoveMenu pmm = PortMoveMenu.getLazyMenu(view);
                pmm.updateName();

                // Both ports sit in one interface, and second is selected before the click.
                button(pmm.getPopupMenu(), "Move Down").doClick();

                // ports() keeps the children's order, so this pins the order after the move as
                // second, then first.
                assertEquals(Arrays.asList(new Object[] { second, first }), ports(vi));
            }
        });
    }

    @Test(timeout = 30000)
    public void bargainingPowersWizardPutsThePowerOnTheActorsPort() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                View view = app.getCurrentView();
                E3tor_diagram doc = view.getDoc();
                E3tor_value_port out = actorWithInterface(doc, 40, 4).addPort(false);
                // The segment is given type ".buyer" and an interface on its left side (spot 8),
                // which is linked from the actor's outgoing port.
                E3tor_market_segment ms = (E3tor_market_segment) E3tor_market_segment.getDefaultObject(400, 40, 90, 90, 8);
                doc.addObjectAtTail(ms);
                ms.setMSType(".buyer");
                E3tor_value_interface msvi = E3tor_value_interface.getDefaultObject(8, 0);
                msvi.setSpotLocation(0, ms, 8);
                ms.addObjectAtTail(msvi);
                doc.newLink(out, msvi.addPort(true));
                view.selectObject(ms);

                // Returns while the wizard is still showing, so the wizard is then looked up among
                // the open windows.
                view.showWizard();

                Window wizard = null;
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++)
                    if (ws[i] instanceof Wizard && ws[i].isShowing())
                        wizard = ws[i];
                button(wizard, "Next").doClick();
                // every question answered with the highest number
                for (int i = 0; i < 3; i++) {
                    button(wizard, "5").doClick();
                    button(wizard, "Next").doClick();
                }
                List weights = find(wizard, JComboBox.class);
                for (int i = 0; i < weights.size(); i++)
                    ((JComboBox) weights.get(i)).setSelectedIndex(i);
                button(wizard, "Next").doClick();
                button(wizard, "Finish").doClick();

                // The message lists the port's formulas if the check fails. The formula must hold
                // the segment's name and the value 100.
                assertTrue(Arrays.asList(out.getE3Formulas()).toString(),
                        Arrays.asList(out.getE3Formulas()).contains("IMPACT EXTERNAL FORCE " + ms.getE3Name() + "=100"));
            }
        });
    }

    @Test(timeout = 60000)
    public void netValueFlowWritesTheWorkbookWithTheChosenOptions() throws Exception {
        final Editor app = openEditor();
        final File xls = new File(dir, "nvf.xls");
        onEventThread(new Runnable() {
            public void run() {
                actorWithInterface(app.getCurrentView().getDoc(), 40, 4).addPort(false);
            }
        });
        // An array carries the check box state out of the event-thread steps.
        final boolean[] perActor = new boolean[1];
        whenShown("Net Value Flow", new Steps() {
            public void run(Window w) {
                // on a new machine the sheet options start ticked
                perActor[0] = button(w, "Generate a sheet per actor").isSelected();
                button(w, "Value interfaces: show names").setSelected(false);
                // Both inner pollers start inside the steps, before Generate, so they are already
                // waiting when the chooser and then the message box open under the same title.
                whenShown("Net Value Flow", JFileChooser.class, new Steps() {
                    public void run(Window w) {
                        choose(w, xls);
                    }
                });
                whenShown("Net Value Flow", JOptionPane.class, new Steps() {
                    public void run(Window w) {
                        button(w, "OK").doClick();
                    }
                });
                // Generate runs inside the outer steps. The nested chooser and message box are
                // answered by the inner pollers, and the click returns after they close.
                button(w, "Generate").doClick();
            }
        });

        // on the event thread, as a menu click runs, so the dialog's Generate ends before this returns
        click(app, "Tools", "Net Value Flow...");

        assertTrue(perActor[0]);
        FileInputStream in = new FileInputStream(xls);
        try {
            // Formulasheet and the actor's sheet
            assertEquals(2, new HSSFWorkbook(in).getNumberOfSheets());
        } finally {
            in.close();
        }
        // The unticked option is stored as the string "false" under the viName key.
        assertEquals("false", GlobalProperties.getProperty(GlobalProperties.viName));
    }

    @Test(timeout = 30000)
    public void jpgFileWritesAJpegImage() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                actorWithInterface(app.getCurrentView().getDoc(), 40, 4);
            }
        });
        final File jpg = new File(dir, "diagram.jpg");
        whenShown("JPG File", new Steps() {
            public void run(Window w) {
                choose(w, jpg);
            }
        });

        // The chooser picks the file, and the menu action writes the image before click returns.
        click(app, "Tools", "JPG File...");

        FileInputStream in = new FileInputStream(jpg);
        try {
            // Every JPEG file starts with the start-of-image marker, bytes FF then D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        } finally {
            in.close();
        }
    }

    @Test(timeout = 30000)
    public void fileThatCannotBeReadIsNotOverwritten() throws Exception {
        File broken = new File(dir, "broken.xsvg");
        java.nio.file.Files.write(broken.toPath(), "not a diagram".getBytes("UTF-8"));
        final Editor[] app = new Editor[1];
        // The editor is created without a frame, as run() does before it opens a file.
        onEventThread(new Runnable() {
            public void run() {
                app[0] = new Editor(null);
            }
        });
        // The error dialog is closed with dispose rather than a button.
        whenShown("Loading E3tor_diagram Exception", new Steps() {
            public void run(Window w) {
                w.dispose();
            }
        });

        // as run() opens the file named on the command line, off the event thread
        app[0].newProcess(broken.getAbsolutePath());

        // Loading fails, and the editor still has one tab afterwards.
        assertEquals(1, app[0].getTabbedPane().getTabCount());
        // The unreadable file keeps its bytes; nothing was written back over it.
        assertEquals("not a diagram", new String(java.nio.file.Files.readAllBytes(broken.toPath()), "UTF-8"));
    }

    @Test(timeout = 30000)
    public void svgFileWritesAnSvgDocument() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                actorWithInterface(app.getCurrentView().getDoc(), 40, 4);
            }
        });
        final File svg = new File(dir, "diagram.svg");
        // The title is the look and feel's default save dialog title, which a JFileChooser shown
        // for saving uses when it has no title of its own.
        whenShown(UIManager.getString("FileChooser.saveDialogTitleText"), new Steps() {
            public void run(Window w) {
                choose(w, svg);
            }
        });

        click(app, "Tools", "SVG File...");

        byte[] b = java.nio.file.Files.readAllBytes(svg.toPath());
        assertTrue(new String(b, "UTF-8").contains("<svg"));
    }

    @Test
    public void searchHighlightsTheObjectFoundByName() throws Exception {
        final Editor app = openEditor();
        onEventThread(new Runnable() {
            public void run() {
                View view = app.getCurrentView();
                E3tor_actor actor = (E3tor_actor) actorWithInterface(view.getDoc(), 40, 4).getParent();
                actor.setE3Name("Shop");
                SearchE3Object search = new SearchE3Object(view.getDoc(), view);
                search.createGUI();

                ((JTextField) find(search, JTextField.class).get(0)).setText("sho");
                button(search, "Search").doClick();
                JList list = (JList) find(search, JList.class).get(0);
                assertEquals(1, list.getModel().getSize());
                // Selecting the hit must select the object in the view. getRelevantObject maps the
                // primary selection, which may be a part of the actor, back to the actor.
                list.setSelectedIndex(0);

                assertSame(actor, Globals.getRelevantObject(view.getSelection().getPrimarySelection()));
                // Disposed so the search window does not stay open for later tests.
                search.dispose();
            }
        });
    }

    @Test(timeout = 30000)
    public void preferencesAreSavedInThePropertiesFile() throws Exception {
        Editor app = openEditor();
        whenShown("Preferences", new Steps() {
            public void run(Window w) {
                button(w, "Print the date").setSelected(false);
                button(w, "Actors inside market segments").setSelected(true);
                // The button text really is "Ok", and button matches it exactly.
                button(w, "Ok").doClick();
            }
        });

        click(app, "File", "Preferences...");

        // The file is read directly rather than through GlobalProperties, so the check proves the
        // values were written to disk.
        java.util.Properties p = new java.util.Properties();
        FileInputStream in = new FileInputStream(Editor.GetPropertiesFileName());
        try {
            p.load(in);
        } finally {
            in.close();
        }
        assertEquals("false", p.getProperty(GlobalProperties.PRINT_DATE));
        assertEquals("true", p.getProperty(GlobalProperties.actorOnMs));
    }

    @Test(timeout = 30000)
    public void setFractionFromThePopupOfAnAndPort() throws Exception {
        Editor app = openEditor();
        final View view = app.getCurrentView();
        final ScenarioPort[] port = new ScenarioPort[1];
        onEventThread(new Runnable() {
            public void run() {
                // The AND is placed at (100, 100), and its last child is taken as the port for the
                // popup.
                E3tor_e3value_AND and = (E3tor_e3value_AND) E3tor_e3value_AND.getDefaultObject(2, true);
                and.setLocation(100, 100);
                view.getDoc().addObjectAtTail(and);
                port[0] = (ScenarioPort) and.getObjectAtPos(and.getLastObjectPos());
            }
        });
        whenShown("Fraction", new Steps() {
            public void run(Window w) {
                ((JTextField) find(w, JTextField.class).get(0)).setText("3");
                button(w, "OK").doClick();
            }
        });

        // The popup item opens the Fraction dialog that the poller fills with 3.
        popupChoose(view, port[0].getSpotLocation(0), "Set Fraction...");

        assertEquals(3, port[0].getFraction());
    }

    /** A right click at the document point, as the window system delivers it; then the popup item. */
    private static void popupChoose(View view, Point dc, String item) throws Exception {
        // Unlike clickAt, the canvas itself is the source, so view coordinates are used as they
        // are. Only a right-button press is posted, and the popup is expected to open on the
        // press.
        Rectangle r = view.convertDocToView(new Rectangle(dc, new Dimension(1, 1)));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(view.getCanvas(), MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x, r.y, 1, false, MouseEvent.BUTTON3));
        // Waits until the press, and the popup it builds, have been handled.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        // The popup's items are looked for among the components of the view's window. If several
        // items carry the text, the last one in find order is chosen.
        final List items = find(SwingUtilities.getWindowAncestor(view), JMenuItem.class);
        final JMenuItem[] chosen = new JMenuItem[1];
        for (int i = 0; i < items.size(); i++)
            if (item.equals(((JMenuItem) items.get(i)).getText()))
                chosen[0] = (JMenuItem) items.get(i);
        assertNotNull("no popup item " + item, chosen[0]);
        onEventThread(new Runnable() {
            public void run() {
                chosen[0].doClick();
            }
        });
    }

    /** A right click on one of two selected interfaces keeps both selected, so Join merges them. */
    @Test(timeout = 30000)
    public void joinFromThePopupOfOneOfTwoSelectedInterfaces() throws Exception {
        Editor app = openEditor();
        final View view = app.getCurrentView();
        final E3tor_value_interface[] vi = new E3tor_value_interface[2];
        onEventThread(new Runnable() {
            public void run() {
                vi[0] = actorWithInterface(view.getDoc(), 100, 4);
                vi[0].addPort(false);
                // A second interface on the actor's left side (spot 8).
                vi[1] = E3tor_value_interface.getDefaultObject(8, 1);
                vi[1].setSpotLocation(0, vi[0].getParent(), 8);
                vi[0].getParent().addObjectAtTail(vi[1]);
                view.selectObject(vi[0]);
                // Both interfaces are selected before the right click on the second one.
                view.getSelection().extendSelection(vi[1]);
            }
        });

        popupChoose(view, vi[1].getSpotLocation(1), "Join");

        // Exactly one of the two interfaces is removed from the actor by the join.
        assertTrue(vi[0].getParent() == null ^ vi[1].getParent() == null);
        E3tor_value_interface kept = vi[0].getParent() != null ? vi[0] : vi[1];
        // The remaining interface must hold two ports after the join.
        assertEquals(2, ports(kept).size());
    }

    /** Put in new interface with a port and its actor selected moves the port, exchange and all, and returns. */
    @Test(timeout = 30000)
    public void putInNewInterfaceWithAPortAndItsActorSelected() throws Exception {
        Editor app = openEditor();
        final View view = app.getCurrentView();
        final E3tor_value_interface[] vi = new E3tor_value_interface[1];
        final E3tor_value_port[] port = new E3tor_value_port[2];
        final E3tor_value_exchange[] ve = new E3tor_value_exchange[1];
        onEventThread(new Runnable() {
            public void run() {
                vi[0] = actorWithInterface(view.getDoc(), 40, 4);
                port[0] = vi[0].addPort(false);
                port[1] = actorWithInterface(view.getDoc(), 400, 8).addPort(true);
                ve[0] = view.getDoc().newLink(port[0], port[1]);
                view.selectObject(port[0]);
                // Both the port and its actor are selected when the popup is used.
                view.getSelection().extendSelection(vi[0].getParent());
            }
        });

        popupChoose(view, port[0].getSpotLocation(0), "Put in new interface");

        // The end of the exchange that is not port[1] is the port that was moved.
        JGoObject moved = ve[0].getFromPort() == port[1] ? ve[0].getToPort() : ve[0].getFromPort();
        // The moved end is a new port, held by an interface.
        assertTrue(moved != port[0] && moved.getParent() instanceof E3tor_value_interface);
        // That interface is a new one, on the same actor as the old one.
        assertTrue(moved.getParent() != vi[0] && moved.getParent().getParent() == vi[0].getParent());
    }

    /** Popup e3Properties... on an exchange's label opens the E3Properties editor on the exchange. */
    @Test(timeout = 30000)
    public void e3PropertiesOfAnExchangeLabelEditsTheExchange() throws Exception {
        Editor app = openEditor();
        final View view = app.getCurrentView();
        final E3tor_diagram doc = view.getDoc();
        final E3tor_value_exchange[] ve = new E3tor_value_exchange[1];
        onEventThread(new Runnable() {
            public void run() {
                ve[0] = doc.newLink(actorWithInterface(doc, 40, 4).addPort(false), actorWithInterface(doc, 400, 8).addPort(true));
                ve[0].setE3Name("payment");
                // The exchange's middle label is selected, not the exchange itself.
                view.selectObject(ve[0].getMidLabel());
                // Returns with the E3Properties editor still showing, so the test finds it among
                // the open windows.
                view.editE3Properties();
            }
        });

        Window[] ws = Window.getWindows();
        Window editor = null;
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof Dialog && "E3Properties editor".equals(((Dialog) ws[i]).getTitle()) && ws[i].isShowing())
                editor = ws[i];
        assertNotNull(editor);
        // The first text area shows the name of the exchange, not of its label.
        assertEquals("payment", ((JTextArea) find(editor, JTextArea.class).get(0)).getText());
    }

    @Test(timeout = 30000)
    public void aboutShowsAndClosesWithOk() throws Exception {
        Editor app = openEditor();
        // An array lets the event-thread steps record that the dialog appeared.
        final boolean[] shown = { false };
        whenShown("About", new Steps() {
            public void run(Window w) {
                shown[0] = true;
                // The button text is lowercase "ok".
                button(w, "ok").doClick();
            }
        });

        click(app, "Help", "About...");

        assertTrue(shown[0]);
        // The shared About dialog must be hidden once OK is pressed.
        assertFalse(AboutDlg.getLazyDialog().isShowing());
    }
}
