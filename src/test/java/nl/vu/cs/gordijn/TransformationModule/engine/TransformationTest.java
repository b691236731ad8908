/*
 * Runs the services import and the services export end to end and answers their modal dialogs from
 * a background thread. answerDialogs starts that thread, which is kept in the chooser field. It
 * must be called before the import or export call, because those calls wait on modal dialogs that
 * no one else closes. The @After method interrupts the thread, and each test then checks the
 * produced diagram for names, actors, value objects and port resources.
 */
package nl.vu.cs.gordijn.TransformationModule.engine;

import static nl.vu.cs.gordijn.e3value.editor.export.RDFGeneratorTest.valueObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import nl.vu.cs.gordijn.e3value.editor.PreExportActivities;
import nl.vu.cs.gordijn.e3value.editor.export.RDFImporter;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Import > Import Services... (Service2Value.doImport, then RDFImporter.doImport of the
 * value map) and File > Export > Export to services... (PreExportActivities, then
 * ValueToServicePlusExport) with the choices of the modal dialogs made in code: every check box
 * ticked and, in every grouping matrix, row r put in column r+1 (columns added as needed). Needs a display.
 */
public class TransformationTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Holds one answering thread per test; it stays null in a test that never calls answerDialogs.
   */
  private Thread chooser;

  /** Answers each modal dialog that shows up until the test ends. */
  private void answerDialogs() {
    chooser = new Thread() {
      public void run() {
        try {
          // Polls every 100 ms. An interrupt during sleep throws InterruptedException, which ends
          // the loop quietly; any other exception is printed and also ends the thread.
          while (!isInterrupted()) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              // Only visible JDialogs are handled. A dialog that is still showing at the next poll
              // is answered again.
              if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                final JDialog dialog = (JDialog) windows[i];
                // Swing components may only be touched on the event dispatch thread, so choose
                // runs there, and this thread waits until it is done.
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    choose(dialog);
                  }
                });
              }
            }
          }
        } catch (InterruptedException e) {
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    chooser.start();
  }

  /**
   * Table dialogs get the diagonal grouping, and every other dialog gets its check boxes ticked.
   * Both kinds are then confirmed with OK.
   */
  private static void choose(JDialog dialog) {
    if (dialog instanceof AbstractTableDialog) {
      for (Iterator iter = ((AbstractTableDialog) dialog).tables.iterator(); iter.hasNext();) {
        AbstractSelectingTable table = (AbstractSelectingTable) iter.next();
        // Adds columns until there are more columns than rows, so column row+1 exists for the last
        // row. For example, 3 rows and 2 columns grow to 4 columns, and rows 0, 1 and 2 get ticks
        // in columns 1, 2 and 3.
        while (table.getColumnCount() <= table.getRowCount()) {
          table.addColumn();
        }
        for (int row = 0; row < table.getRowCount(); row++) {
          table.setValueAt(Boolean.TRUE, row, row + 1);
        }
      }
    } else {
      tickAll(dialog.getContentPane());
    }
    // If no OK button is found nothing is clicked, the dialog stays open, and the next poll tries
    // again.
    press(dialog.getContentPane(), "OK");
  }

  /**
   * A JCheckBox is itself a Container, but the first branch takes it, so the search does not go
   * inside check boxes.
   */
  private static void tickAll(Container c) {
    Component[] components = c.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JCheckBox) {
        ((JCheckBox) components[i]).setSelected(true);
      } else if (components[i] instanceof Container) {
        tickAll((Container) components[i]);
      }
    }
  }

  /**
   * Searches depth first and stops at the first button whose text equals label, so at most one
   * button is clicked.
   */
  private static boolean press(Container c, String label) {
    Component[] components = c.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JButton && label.equals(((JButton) components[i]).getText())) {
        ((JButton) components[i]).doClick();
        return true;
      }
      if (components[i] instanceof Container && press((Container) components[i], label)) {
        return true;
      }
    }
    return false;
  }

  @After
  public void stopAnswering() {
    if (chooser != null) {
      chooser.interrupt();
    }
  }

  /**
   * Looks at the diagram's own list of objects and collects the E3Name of each one that is an
   * instance of c and also an actor or a value activity. Objects of any other kind are ignored.
   */
  private static Set names(E3tor_diagram d, Class c) {
    Set found = new HashSet();
    for (JGoListPosition pos = d.getFirstObjectPos(); pos != null; pos = d.getNextObjectPos(pos)) {
      JGoObject obj = d.getObjectAtPos(pos);
      if (c.isInstance(obj) && obj instanceof E3tor_actor) {
        found.add(((E3tor_actor) obj).getE3Name());
      } else if (c.isInstance(obj) && obj instanceof E3tor_value_activity) {
        found.add(((E3tor_value_activity) obj).getE3Name());
      }
    }
    return found;
  }

  @Test
  public void savedServicesFileImportsAsValueDiagram() throws Exception {
    // a bundle of two services of two suppliers, every port carrying the resource Money
    ServiceDiagram doc = ServiceDiagram.createDefaultDocument();
    // The bundle is added to the document before its two child services are added to it.
    Service bundle = (Service) Service.getDefaultObject(20, 20);
    bundle.setSize(700, 300);
    doc.addObjectAtTail(bundle);
    bundle.setName("Bundle");
    Service alpha = (Service) Service.getDefaultObject(60, 60);
    Service beta = (Service) Service.getDefaultObject(400, 60);
    bundle.addService(alpha);
    bundle.addService(beta);
    alpha.setName("Alpha");
    alpha.setSupplier("Acme");
    beta.setName("Beta");
    beta.setSupplier("Bolt");
    Resource money = new Resource();
    money.initialize();
    money.setE3Name("Money");
    doc.getResourceArea().addObjectAtTail(money);
    doc.getResourceListModel().addElement(money);
    // Adds Money to the value bundle of every port in the document, so each port carries the same
    // resource.
    for (Iterator it = doc.getPorts().iterator(); it.hasNext();) {
      ((ServicePort) it.next()).addToValueBundle(money);
    }
    File file = new File(tmp.getRoot(), "offering.rdf");
    doc.setLocation(file.getAbsolutePath());
    // The import reads the saved file, so the save has to succeed first.
    assertTrue(doc.save());

    answerDialogs();
    Map map = new Service2Value().doImport(file, new ArrayList());
    E3tor_diagram diagram = (E3tor_diagram) new RDFImporter().doImport(map);

    Set activities = new HashSet();
    activities.add("Alpha");
    activities.add("Beta");
    assertEquals(activities, names(diagram, E3tor_value_activity.class));
    Set actors = names(diagram, E3tor_actor.class);
    // Three actors are expected; Acme and Bolt are checked by name, and the set is printed if the
    // check fails.
    assertEquals(3, actors.size());
    assertTrue(actors.toString(), actors.contains("Acme") && actors.contains("Bolt"));
    // Money is expected as the only value object, since it is the only resource attached to the
    // ports.
    assertEquals(1, diagram.getValueObjectListModel().size());
    assertEquals("Money", ((E3tor_value_object) diagram.getValueObjectListModel().get(0)).getE3Name());
  }

  @Test
  public void valueDiagramExportsToServicesFile() throws Exception {
    // a shop performing Sell, which offers goods for money
    E3tor_diagram d = new E3tor_diagram();
    E3tor_actor shop = new E3tor_actor();
    shop.initialize(new java.awt.Point(50, 50), new java.awt.Dimension(200, 200));
    d.addObjectAtTail(shop);
    shop.setE3Name("shop");
    E3tor_value_activity sell = new E3tor_value_activity();
    sell.initialize(new java.awt.Point(80, 80), new java.awt.Dimension(90, 90), 0);
    shop.addAbstractContainer(sell);
    sell.setE3Name("Sell");
    E3tor_value_interface vi = new E3tor_value_interface();
    vi.initialize(new java.awt.Dimension(45, 15));
    sell.addDependencyElement(vi);
    vi.addPort(false).setValueObject(valueObject(d, "goods"));
    vi.addPort(true).setValueObject(valueObject(d, "money"));
    File file = new File(tmp.getRoot(), "shop.rdf");

    answerDialogs();
    // Runs the export to the file; the dialogs it opens are answered by the thread started on the
    // line above.
    new PreExportActivities().UIselectActivities(d.getJGO_Objects(), d, "shop", file);

    Collection errors = new ArrayList();
    Collection diagrams = new nl.vu.cs.gordijn.services.offering.export.RDFImporter().doImport(file, errors);
    // The error list is the assertion message, so a failure shows what went wrong during import.
    assertTrue(errors.toString(), errors.isEmpty());
    ServiceDiagram back = (ServiceDiagram) diagrams.iterator().next();
    assertEquals(1, back.getServices().size());
    Service service = (Service) back.getServices().iterator().next();
    assertEquals("Sell", service.getName());
    // The supplier name is expected to match the actor name "shop".
    assertEquals("shop", service.getSupplier());
    Set resources = new HashSet();
    // Gathers the resource name of every port into a set, so ports that carry the same resource
    // count once.
    for (Iterator it = back.getPorts().iterator(); it.hasNext();) {
      resources.add(((ServicePort) it.next()).getValue_object().getName());
    }
    Set expected = new HashSet();
    expected.add("goods");
    expected.add("money");
    assertEquals(expected, resources);
  }
}
