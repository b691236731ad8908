/*
 * Checks rules of the e3value diagram model without a display. newLink must turn an exchange drawn
 * from an in port so that it runs from the out port and hands over the bundled value object. A
 * formula with the same head must replace the earlier one, and OR and AND elements must start at
 * their minimum port count. Saving to .xsvg and opening again must keep an exchange whose value
 * object is shown, and a transaction made outside the editor. Saved files go to temp files that
 * are deleted when the JVM exits.
 */
package nl.vu.cs.gordijn.e3value.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoListPosition;

import java.io.File;

import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.editor.ExchangeLabel;

import org.junit.Test;

/**
 * Rules of the diagram model: exchanges between value ports, formulas, AND/OR elements.
 * Needs no display.
 */
public class DiagramModelTest {

    /** An actor in the diagram with one value interface holding a single port. */
    private static E3tor_value_port portOfNewActor(E3tor_diagram doc, int x, int side, boolean in) {
        // The actor goes at horizontal position x; the interface is added as a child object of the
        // actor, not through addDependencyElement as in the RDF tests.
        E3tor_actor actor = (E3tor_actor) E3tor_actor.getDefaultObject(x, 0, new int[0]);
        doc.addObjectAtTail(actor);
        E3tor_value_interface vi = E3tor_value_interface.getDefaultObject(side, 0);
        actor.addObjectAtTail(vi);
        // Only the port is returned; its interface and actor are reached through the diagram.
        return vi.addPort(in);
    }

    @Test
    public void exchangeDrawnFromInPortRunsFromOutPortAndCarriesItsValueObject() {
        E3tor_diagram doc = new E3tor_diagram();
        E3tor_value_port buyerIn = portOfNewActor(doc, 0, 4, true);
        E3tor_value_port sellerOut = portOfNewActor(doc, 300, 8, false);
        E3tor_value_object goods = new E3tor_value_object();
        doc.getValueObjectListArea().addObjectAtTail(goods);
        sellerOut.addToBundle(goods);

        // drawn by the user from the buyer's in port to the seller's out port
        E3tor_value_exchange ve = doc.newLink(buyerIn, sellerOut);

        // Although drawn from the in port, the exchange starts at the out port.
        assertSame(sellerOut, ve.getFromPort());
        assertSame(buyerIn, ve.getToPort());
        assertTrue(ve.isInOut());
        // The in port now holds the goods that were only bundled on the out port.
        assertSame(goods, buyerIn.getValue_object());
        assertSame(sellerOut, ve.getOtherPort((API_ValuePort) buyerIn));
    }

    @Test
    public void formulaAddedTwiceWithSameHeadKeepsOne() {
        E3tor_actor actor = new E3tor_actor();
        // A fresh actor may already hold formulas, so the count is taken first.
        int before = actor.getE3Formulas().length;

        actor.addFormula("INVESTMENT=100");
        actor.addFormula("INVESTMENT = 250");

        // The count is unchanged: the second formula, spaces and all, replaced the first because
        // both have the head INVESTMENT, and its text is kept as written.
        assertEquals(before, actor.getE3Formulas().length);
        assertEquals("INVESTMENT = 250", actor.getFormula("INVESTMENT"));
    }

    @Test
    public void orAndAndKeepTheirMinimumPorts() {
        // Both elements are made with getDefaultObject(2, true).
        ComplexScenarioElement[] elements = {
            (ComplexScenarioElement) E3tor_e3value_OR.getDefaultObject(2, true),
            (ComplexScenarioElement) E3tor_e3value_AND.getDefaultObject(2, true)
        };
        for (int i = 0; i < elements.length; i++) {
            ComplexScenarioElement cse = elements[i];
            // View refuses to delete a port while getNumPorts() <= getMinPorts()
            assertTrue(cse.getNumPorts() <= cse.getMinPorts());
            // One extra port lifts the count above the minimum, so one port may then be deleted.
            cse.addPort();
            assertTrue(cse.getNumPorts() > cse.getMinPorts());
        }
    }

    @Test
    public void savedDiagramShowingAnExchangesValueObjectOpensWhole() throws Exception {
        E3tor_diagram doc = new E3tor_diagram();
        E3tor_value_port sellerOut = portOfNewActor(doc, 300, 8, false);
        E3tor_value_object goods = new E3tor_value_object();
        doc.getValueObjectListArea().addObjectAtTail(goods);
        sellerOut.addToBundle(goods);
        E3tor_value_exchange ve = doc.newLink(portOfNewActor(doc, 0, 4, true), sellerOut);
        // popup Show/Hide Value Object, before any view has been shown
        ((ExchangeLabel) ve.getMidLabel()).setDrawValueObject(true);
        // store returns true when the file was written.
        File f = File.createTempFile("shown", ".xsvg");
        f.deleteOnExit();
        assertTrue(doc.store(f.getPath()));

        E3tor_diagram back = E3tor_diagram.open(f.getPath());

        int exchanges = 0;
        // Exactly one exchange must be found after opening, so the shown value object did not
        // break or duplicate it.
        for (JGoListPosition pos = back.getFirstObjectPos(); pos != null; pos = back.getNextObjectPos(pos))
            if (back.getObjectAtPos(pos) instanceof E3tor_value_exchange)
                exchanges++;
        assertEquals(1, exchanges);
    }

    @Test
    public void transactionMadeByTheAnalyzerKeepsItsExchangeWhenSaved() throws Exception {
        E3tor_diagram doc = new E3tor_diagram();
        // Exchange between a new in port and a new out port, drawn from the in port.
        E3tor_value_exchange ve = doc.newLink(portOfNewActor(doc, 0, 4, true), portOfNewActor(doc, 300, 8, false));
        // as TransactionAnalyzerGUI creates a correct transaction
        E3tor_value_transaction vt = new E3tor_value_transaction();
        // The transaction is placed in the list area, given the exchange, then registered in the
        // list model.
        doc.getValueTransactionListArea().addObjectAtTail(vt);
        vt.addValueExchange(ve);
        doc.getValueTransactionListModel().addElement(vt);
        File f = File.createTempFile("made", ".xsvg");
        f.deleteOnExit();
        assertTrue(doc.store(f.getPath()));

        E3tor_diagram back = E3tor_diagram.open(f.getPath());

        // The reopened transaction holds one element, the exchange.
        assertEquals(1, ((E3tor_value_transaction) back.getValueTransactionListModel().get(0)).size());
    }
}
