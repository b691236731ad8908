/*
 * Builds small e3value diagrams in memory, exports them to RDF and imports them again, then checks
 * that actors, ports, exchanges, stimuli, connections, formulas and the value transaction come
 * back. It also checks that equally named actors merge only when merging is requested, and that
 * conflicting formulas or an unconnected start stimulus stop the export. The public static helpers
 * actor, valueInterface, valueObject and exchange put the diagram together, and other test classes
 * import them. Every test writes its files into a per-test temporary folder. Batch mode is
 * switched on once before any test runs.
 */
package nl.vu.cs.gordijn.e3value.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Export > RDF (E3tor_diagram.storeRDF, through RDFGenerator) and File > Import > RDF
 * (RDFImporter) of a small diagram: a customer buys goods from a shop for money, the scenario
 * path runs from a start stimulus at the customer to an end stimulus at the shop.
 */
public class RDFGeneratorTest {
  /**
   * JUnit makes a fresh folder before each test and deletes it afterwards, so tests that reuse
   * names such as purchase.rdf cannot see each other's files.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Runs once before the class's tests; the flag is a static global, so it stays set for any later
   * test class in the same JVM.
   */
  @BeforeClass
  public static void noDialogs() {
    Globals.BATCHMODE = true;
  }

  /**
   * Every actor made here gets the same position and size, so several actors overlap on the paper;
   * the tests only inspect structure.
   */
  public static E3tor_actor actor(E3tor_diagram d, String name) {
    E3tor_actor a = new E3tor_actor();
    a.initialize(new Point(50, 50), new Dimension(90, 90));
    d.addObjectAtTail(a);
    a.setE3Name(name);
    return a;
  }

  /**
   * The interface starts without value ports; callers add them with addPort(true) for an in port
   * and addPort(false) for an out port.
   */
  public static E3tor_value_interface valueInterface(E3tor_actor a) {
    E3tor_value_interface vi = new E3tor_value_interface();
    vi.initialize(new Dimension(45, 15));
    a.addDependencyElement(vi);
    return vi;
  }

  /**
   * The value object is registered both as an object of the list area and in the list model, as
   * the diagram keeps both.
   */
  public static E3tor_value_object valueObject(E3tor_diagram d, String name) {
    E3tor_value_object vo = new E3tor_value_object();
    d.getValueObjectListArea().addObjectAtTail(vo);
    d.getValueObjectListModel().addElement(vo);
    vo.setE3Name(name);
    return vo;
  }

  /**
   * Both ports are given the value object before newLink joins them, so the exchange connects
   * ports that already carry it; out is passed first as the from end.
   */
  public static E3tor_value_exchange exchange(E3tor_diagram d, E3tor_value_port out,
                                              E3tor_value_port in, E3tor_value_object vo) {
    out.setValueObject(vo);
    in.setValueObject(vo);
    return d.newLink(out, in);
  }

  /**
   * The shop/customer diagram, both exchanges in the value transaction "sale"; with connected
   * false the start stimulus has no connection.
   */
  private static E3tor_diagram purchase(boolean connected) {
    // A diagram-level formula, checked again after import.
    E3tor_diagram d = new E3tor_diagram();
    d.addFormula("INVESTMENT=100");
    E3tor_actor shop = actor(d, "shop");
    E3tor_actor customer = actor(d, "customer");
    E3tor_value_interface viShop = valueInterface(shop);
    E3tor_value_interface viCustomer = valueInterface(customer);
    E3tor_value_object goods = valueObject(d, "goods");
    E3tor_value_object money = valueObject(d, "MONEY");
    E3tor_value_transaction sale = new E3tor_value_transaction();
    d.getValueTransactionListArea().addObjectAtTail(sale);
    d.getValueTransactionListModel().addElement(sale);
    sale.setE3Name("sale");
    // Goods run from the shop's out port to the customer's in port and money the other way, so
    // each interface ends with exactly one in and one out port, as the test asserts.
    sale.addValueExchange(exchange(d, viShop.addPort(false), viCustomer.addPort(true), goods));
    sale.addValueExchange(exchange(d, viCustomer.addPort(false), viShop.addPort(true), money));

    E3tor_start_stimulus start = new E3tor_start_stimulus();
    start.initialize(4, Color.RED);
    customer.addDependencyElement(start);
    start.setE3Name("need");
    E3tor_end_stimulus end = new E3tor_end_stimulus();
    end.initialize(4, Color.RED);
    shop.addDependencyElement(end);
    // With connected false both stimuli stay unlinked, which init reports as a model error.
    if (connected) {
      // Scenario path: start stimulus to the customer's interface, and shop's interface to the end
      // stimulus; these two links are the two connection elements counted after import.
      d.newLink(start.getScenarioPort(), viCustomer.getScenarioPort());
      d.newLink(viShop.getScenarioPort(), end.getScenarioPort());
    }
    return d;
  }

  /**
   * Collects every object of class c or a subclass; the loop assigns obj in its condition and ends
   * when getObjectAtPos returns null. It steps with getNextObjectPos, not the AtTop variant, and
   * the nested-desk test counts four actors through it, so actors inside actors are found.
   */
  private static List objectsOf(E3tor_diagram d, Class c) {
    List found = new ArrayList();
    JGoObject obj = null;
    for (JGoListPosition pos = d.getFirstObjectPos(); (obj = d.getObjectAtPos(pos)) != null;
         pos = d.getNextObjectPos(pos)) {
      if (c.isInstance(obj)) {
        found.add(obj);
      }
    }
    return found;
  }

  @Test
  public void exportedDiagramImportsAsAnEquivalentDiagram() throws Exception {
    // Uses the diagram's own storeRDF, the path the File menu takes.
    File file = new File(tmp.getRoot(), "purchase.rdf");
    purchase(true).storeRDF(file.getPath());
    assertTrue(file.exists());

    E3tor_diagram read = (E3tor_diagram) new RDFImporter().doImport(file);

    assertTrue(read.getHasFormulas().contains("INVESTMENT=100"));
    List names = new ArrayList();
    // Actor order after import is not fixed, so names are collected and sorted before comparing.
    for (Object a : objectsOf(read, E3tor_actor.class)) {
      E3tor_actor actor = (E3tor_actor) a;
      names.add(actor.getE3Name());
      assertEquals(1, actor.getValueInterfaces().size());
      E3tor_value_interface vi = (E3tor_value_interface) actor.getValueInterfaces().iterator()
          .next();
      assertEquals(1, vi.getInPorts().size());
      assertEquals(1, vi.getOutPorts().size());
    }
    Collections.sort(names);
    assertEquals("[customer, shop]", names.toString());

    List exchanges = objectsOf(read, E3tor_value_exchange.class);
    assertEquals(2, exchanges.size());
    for (Object o : exchanges) {
      E3tor_value_exchange ve = (E3tor_value_exchange) o;
      E3tor_value_port from = (E3tor_value_port) ve.getFromPort();
      E3tor_value_port to = (E3tor_value_port) ve.getToPort();
      // Exactly one end of each exchange faces outward; the value objects are new objects after
      // import, so only their names are compared.
      assertTrue(from.isOutward() != to.isOutward());
      assertNotNull(from.getValue_object());
      assertEquals(from.getValue_object().getE3Name(), to.getValue_object().getE3Name());
    }

    assertEquals(1, objectsOf(read, E3tor_start_stimulus.class).size());
    E3tor_start_stimulus start = (E3tor_start_stimulus) objectsOf(read,
        E3tor_start_stimulus.class).get(0);
    assertEquals("need", start.getE3Name());
    // The start stimulus must come back as a child of the customer actor.
    assertEquals("customer", ( (E3tor_actor) start.getParent()).getE3Name());
    assertEquals(1, objectsOf(read, E3tor_end_stimulus.class).size());
    // Two connection elements, matching the two scenario links made by purchase(true).
    assertEquals(2, objectsOf(read, E3tor_connection_element.class).size());

    // the transaction is the diagram's, with both exchanges, and survives a second export
    for (int round = 0; round < 2; round++) {
      assertEquals(1, read.getValueTransactionListModel().size());
      E3tor_value_transaction sale = (E3tor_value_transaction) read.getValueTransactionListModel()
          .get(0);
      assertEquals("sale", sale.getE3Name());
      // The transaction must belong to the diagram's transaction list area, not float free.
      assertEquals(read.getValueTransactionListArea(), sale.getParent());
      assertTrue(sale.containsAll(exchanges));
      read.storeRDF(file.getPath());
      read = (E3tor_diagram) new RDFImporter().doImport(file);
      exchanges = objectsOf(read, E3tor_value_exchange.class);
    }
  }

  /** Two top-level actors whose names differ only in case and spaces, each with an interface. */
  private static E3tor_diagram twoShops(String formula1, String formula2) {
    // The first actor gets an in port and the second an out port.
    E3tor_diagram d = new E3tor_diagram();
    valueInterface(actor(d, "shop")).addPort(true);
    valueInterface(actor(d, " Shop")).addPort(false);
    // Formulas are assigned by list position, so which name gets formula1 depends on diagram
    // order; the tests either pass equal formulas or only check for a conflict.
    List actors = objectsOf(d, E3tor_actor.class);
    ( (E3tor_actor) actors.get(0)).addFormula(formula1);
    ( (E3tor_actor) actors.get(1)).addFormula(formula2);
    return d;
  }

  private static E3tor_diagram exportAndImport(E3tor_diagram d, boolean merge, File file) throws
      Exception {
    // The instance namespace is set before init; init(merge) builds the model and may throw
    // E3ParseException, and storeRDF then writes it.
    RDFGenerator r = new RDFGenerator(d);
    r.setInstances_namespace("http://www.lab.example/~modeler/shops#");
    r.init(merge);
    r.storeRDF(file.getPath());
    return (E3tor_diagram) new RDFImporter().doImport(file);
  }

  @Test
  public void equalNamedActorsAreMergedOnlyWhenAsked() throws Exception {
    File file = new File(tmp.getRoot(), "shops.rdf");
    // With merge, "shop" and " Shop" become one actor that holds both interfaces.
    E3tor_diagram merged = exportAndImport(twoShops("SIZE=1", "SIZE=1"), true, file);
    List actors = objectsOf(merged, E3tor_actor.class);
    assertEquals(1, actors.size());
    assertEquals(2, ( (E3tor_actor) actors.get(0)).getValueInterfaces().size());

    // The same file is overwritten here; without merge both actors survive.
    E3tor_diagram kept = exportAndImport(twoShops("SIZE=1", "SIZE=1"), false, file);
    assertEquals(2, objectsOf(kept, E3tor_actor.class).size());

    // equally named actors inside differently named actors stay apart
    E3tor_diagram d = new E3tor_diagram();
    // Each owner gets its own nested actor "desk"; the desk is named after it is placed in its
    // owner.
    for (String owner : new String[] {"shop", "bank"}) {
      E3tor_actor desk = new E3tor_actor();
      desk.initialize(new Point(60, 60), new Dimension(30, 30));
      actor(d, owner).addAbstractContainer(desk);
      desk.setE3Name("desk");
    }
    // Four actors come back: two owners and two desks, the desks kept apart despite equal names
    // and merge being on.
    assertEquals(4, objectsOf(exportAndImport(d, true, file), E3tor_actor.class).size());
  }

  @Test
  public void conflictingFormulasOfEqualNamedActorsAreAModelError() throws Exception {
    // SIZE=1 against SIZE=2 on actors that would be merged.
    RDFGenerator r = new RDFGenerator(twoShops("SIZE=1", "SIZE=2"));
    r.setInstances_namespace("http://www.lab.example/~modeler/shops#");
    try {
      r.init(true);
      fail("actors with conflicting formulas were merged");
    }
    catch (E3ParseException e) {
      // The message is also passed as the assertion text, so a failure shows what init reported.
      assertTrue(e.getE3Message(), e.getE3Message().startsWith("Conflict between formulas"));
    }
  }

  @Test
  public void unconnectedStartStimulusIsAModelError() throws Exception {
    // No scenario links, so the start stimulus "need" is unconnected.
    RDFGenerator r = new RDFGenerator(purchase(false));
    r.setInstances_namespace("http://www.lab.example/~modeler/purchase#");
    try {
      r.init(false);
      fail("a start stimulus without connection was exported");
    }
    catch (E3ParseException e) {
      assertEquals("Error: start stimulus 'need' is not connected", e.getE3Message());
    }
    // After a failed init, storeRDF must write nothing.
    File file = new File(tmp.getRoot(), "purchase.rdf");
    r.storeRDF(file.getPath());
    assertFalse(file.exists());
  }
}
