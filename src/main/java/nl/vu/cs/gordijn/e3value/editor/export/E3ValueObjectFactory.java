package nl.vu.cs.gordijn.e3value.editor.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Collection;

import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_DependencyElement;
import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueExchange;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.actor;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.connection_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.dependency_element;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_AND;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.e3value_OR;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.end_stimulus;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.market_segment;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.model_concept;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.start_stimulus;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_activity;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_interface;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_object;
import nl.vu.cs.gordijn.e3value.editor.export.ontology.value_transaction;
import nl.vu.cs.gordijn.e3value.model.ComplexScenarioElement;
import nl.vu.cs.gordijn.e3value.model.E3tor_actor;
import nl.vu.cs.gordijn.e3value.model.E3tor_dependency_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_OR;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_market_segment;
import nl.vu.cs.gordijn.e3value.model.E3tor_start_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_activity;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_object;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_transaction;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;
import nl.vu.cs.gordijn.e3value.model.SimpleScenarioElement;

/**
 * This class creates the edit once objects (GUI).
 */
public class E3ValueObjectFactory {

    //Default values for positions and sizes of model
    // elements
    static final Point
            point = new Point(50, 50);
    /**
     * aaDim is the default size for actors; viDim is the fixed size for value interfaces.
     */
    static final Dimension
    aaDim = new Dimension(90, 90),
    viDim = new Dimension(45, 15);


    public static API_Diagram createDiagram()
    {
        return new E3tor_diagram();
    }

    /**
     * Makes an API_ModelConcept using the passed in mc.
     *
     * The caller needs to take care of placing the mc on the
     * drawing.
     *
     * The default size and location (defined in static fields
     * in this class) is used.
     *
     * @param mc the ontology model concept
     * @return an API_ModelConcept, where null means the type is not supported
     */
    public static API_ModelConcept createModelConcept(model_concept mc)
    {
        // This stays null when mc is null or matches none of the branches below. The first
        // matching instanceof branch wins.
        API_ModelConcept amc = null;

        if ( mc instanceof actor) {
            E3tor_actor a = new E3tor_actor();
            a.initialize(point, aaDim);
            amc = a;
        } else if ( mc instanceof value_activity ) {
            E3tor_value_activity va =
                (E3tor_value_activity)E3tor_value_activity.getDefaultObject(point.x, point.y, 0);
            va.getLabel().setSelectable(false);
            amc = va;
        } else if ( mc instanceof market_segment) {
            // This builds a new Dimension with the same size, so the segment is not handed the
            // shared static aaDim object.
            Dimension aaDim =
                new Dimension(90, 90);
            E3tor_market_segment ms = new E3tor_market_segment();
            ms.initialize(point, aaDim);
            amc = ms;
        } else if (mc instanceof e3value_AND) {
            E3tor_e3value_AND and = new E3tor_e3value_AND();
            and.initialize(0, true);
            amc = and;
        } else if (mc instanceof e3value_OR) {
            E3tor_e3value_OR or = new E3tor_e3value_OR();
            or.initialize(0, true);
            amc = or;
        } else if (mc instanceof value_interface) {
            E3tor_value_interface vi = new E3tor_value_interface();
            vi.initialize(viDim);
            vi.setResizable(false);
            amc = vi;
        } else if (mc instanceof value_object) {
            amc = new E3tor_value_object();
        } else if (mc instanceof value_transaction) {
            amc =  new E3tor_value_transaction();
        } else if (mc instanceof end_stimulus) {
            E3tor_end_stimulus es = new E3tor_end_stimulus();
            es.initialize(4, Color.RED);
            amc = es;
        } else if (mc instanceof start_stimulus) {
            E3tor_start_stimulus ss = new E3tor_start_stimulus();
            ss.initialize(4,Color.RED);
            amc = ss;
        }
        return amc;
    }

    /**
     * Makes an API_ValueExchange using the port from and to
     *
     * The caller needs to take care of placing the ve on the
     * drawing.
     *
     *
     * @return an API_ValueExchange
     */
    public static API_ValueExchange createValueExchange(API_ValuePort from, API_ValuePort to)
    {
        // Both ports must be E3tor_value_port, or a ClassCastException is thrown. The diagram
        // comes from the from-port only, so both ports are expected to be in the same document.
        E3tor_value_port e3port = (E3tor_value_port)from;
        E3tor_diagram diagram = (E3tor_diagram)e3port.getDocument();
        return diagram.newLink(e3port, (E3tor_value_port) to);
    }


    /**
     * Makes an API_ConnectionElement using the passed in con.
     *
     * The caller needs to take care of placing the ce on the
     * drawing.
     *
     * @return an API_ConnectionElement
     */
    public static API_ConnectionElement createConnectionElement
            (
                    API_DependencyElement upElement,
                    dependency_element up,
                    API_DependencyElement downElement,
                    dependency_element down,
                    connection_element con
            )
    {
        // let us just use the document from one of the ports
        E3tor_dependency_element e3el = (E3tor_dependency_element)upElement;
        // upElement must be an E3tor_dependency_element. The link is created in its document.
        E3tor_diagram diagram = (E3tor_diagram)e3el.getDocument();

        ScenarioPort upPort = null;
        ScenarioPort downPort = null;

        // Either port may be null here, because getPort returns null for cases it does not handle.
        upPort = getPort(upElement, up, con);
        downPort = getPort(downElement, down, con);
        return diagram.newLink(upPort, downPort);
    }

    /**
     * Picks the port of apiDe that ce attaches to. For complex elements, the choice depends on how
     * many up and down connections the ontology element de has.
     */
    private static ScenarioPort getPort(API_DependencyElement apiDe, dependency_element de, connection_element ce)
    {
        boolean deIsUp = ce. GetCe_with_up_de() == de;

        // A simple element has a single scenario port, whichever side ce is on.
        if ( apiDe instanceof SimpleScenarioElement) {
            SimpleScenarioElement se = (SimpleScenarioElement)apiDe;
            return se.getScenarioPort();
        } else if (apiDe instanceof ComplexScenarioElement) {
            ComplexScenarioElement cse = (ComplexScenarioElement)apiDe;
            Collection
                upCons = de.getDe_up_ce(),
                downCons=de.getDe_down_ce();

            // Example: with up={ce} and down={a,b,c}, ce gets the primary port. With up={x} and
            // down={ce,b}, ce gets an unbound port.
            if (upCons.size() != downCons.size()) {
                // counts differ: a sole connection on one side gets the primary port
                if ( (upCons.contains(ce) && upCons.size() == 1) ) {
                    return cse.getPrimaryScenarioPort();
                } else if ((downCons.contains(ce) && downCons.size() == 1)) {
                    return cse.getPrimaryScenarioPort();
                } else {
                    return cse.getUnboundPort();
                }
            } else if ( upCons.size() == 1 && downCons.size() == 1) {
                // 1 connection element on each
                // make sure the connection is  not occupied
                if (cse.getPrimaryConnection() == null) {
                    return cse.getPrimaryScenarioPort();
                } else {
                    return cse.getUnboundPort();
                }
            }
        }
        // This is reached for element types that are neither simple nor complex. It is also
        // reached for equal counts other than one each, such as 0/0 or 2/2.
        return null;
    }
}
