/*
 * Models a service element in the ontology: UID, name, group ID, one input and one outcome
 * interface, parent bundles, function dependencies, a supplier count and a maximum-instances
 * value, each held in a PropertyInfo that the constructor registers in the PropertyStore. The
 * editor-based init copies identity from a Service, then scans the ontology map for the interfaces
 * and the parent bundle whose UID strings match and links both sides of each relation. The plain
 * init does the same wiring from objects it is given. After init, directSiblingOfBundle, topLevel
 * and fetchLinks read these relations to answer containment questions and to gather links through
 * the outcome interface's ports.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.editor.Globals;
import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

public class service_element extends design_element implements Serializable
{
    /**
     * Fills onto_service, which subclasses pass as themselves; the interfaces and any parent
     * bundle must already be in ontologyMap, since anything absent is silently left unlinked.
     */
    protected void init(E3tor_model_concept ui_concept, ServiceDiagram servDiagram, Map ontologyMap, service_model sm, service_element onto_service) {
        Service ui_service = (Service) ui_concept;
        
        // UIDs are kept as strings via + "", e.g. 42 becomes "42", and the map lookups below
        // compare against that same form.
        onto_service.putConcept_hasA_UID(ui_service.getE3UID() + "");
        onto_service.putSe_hasA_name(Globals.removeSpacesEoln(ui_service.getE3Name()));
        // The group ID is the name with "UID" in front, passed through the same cleanup as the
        // name.
        onto_service.putSe_hasA_groupID(Globals.removeSpacesEoln("UID" + ui_service.getE3Name()));
        
        // interfaces
        Iterator it = ontologyMap.values().iterator();
        // Linear scan of every map value; the first input_interface whose UID matches is linked
        // both ways and the scan stops, and if none matches the element keeps no input interface.
        while (it.hasNext()) {
            concept onto_obj = (concept) it.next();
            if ( (onto_obj instanceof input_interface) &&
                    (onto_obj.getConcept_hasA_UID().equals(ui_service.getInputInterface().getE3UID() + ""))) {
                onto_service.putSe_hasA_input_interface(onto_obj);
                ((input_interface) onto_obj).putInterface_isPartOf_se(onto_service);
                break;
            }
        } // while
        
        // Same scan for the outcome interface, started with a fresh iterator because the first one
        // may already be exhausted or stopped partway.
        Iterator it1 = ontologyMap.values().iterator();
        while (it1.hasNext()) {
            concept onto_obj = (concept) it1.next();
            if ( (onto_obj instanceof outcome_interface) &&
                    (onto_obj.getConcept_hasA_UID().equals(ui_service.getOutputInterface().getE3UID() + ""))) {
                onto_service.putSe_hasA_outcome_interface(onto_obj);
                ((outcome_interface)onto_obj).putInterface_isPartOf_se(onto_service);
                break;
            }
        } // while
        
        //check if part of some service bundle
        if (!(ui_service.getParent() instanceof Service))
            return;
        
        //if yes, find the relevant JIPAC object
        Iterator it2 = ontologyMap.values().iterator();
        // Reached only when the editor parent is itself a Service; the first concept of any type
        // whose UID equals the parent's is taken, and it must be a service_bundle for the cast
        // below.
        while (it2.hasNext()) {
            concept onto_obj = (concept) it2.next();
            // Both sides are linked: the element records the bundle and the bundle adds the
            // element to its includes set.
            if (onto_obj.getConcept_hasA_UID().equals(((Service)ui_service.getParent()).getE3UID() + "")) {
                // Note: this asumes that the bundles have already been created!!!
                onto_service.putSe_isPartOf_sb(onto_obj);
                ((service_bundle) onto_obj).putSb_includes_se(onto_service);
                break;
            }
        }
    }
    
    
    /**
     * Wiring without an editor concept; both interfaces must be non-null because their
     * back-references are set directly, and no parent bundle is linked here.
     */
    protected void init(String uid, String name, input_interface inputInterface, outcome_interface outcomeInterface) {
        putConcept_hasA_UID(uid);
        putSe_hasA_name(Globals.removeSpacesEoln(name));
        putSe_hasA_groupID(Globals.removeSpacesEoln("UID" + name));
        
        // interfaces
        putSe_hasA_input_interface(inputInterface);
        inputInterface.putInterface_isPartOf_se(this);
        
        putSe_hasA_outcome_interface(outcomeInterface);
        outcomeInterface.putInterface_isPartOf_se(this);
    }
    
    
    /**
     * Returns true when any recorded parent bundle has the same UID string as the given one, e.g.
     * a parent with UID "7" matches any element whose UID is "7", so the test is by UID and not by
     * object identity.
     */
    public boolean directSiblingOfBundle(service_element bundle) {
        //check if this service is part of the given bundle
        Collection c;

        // Any exception while reading the parent set is treated as "not in any bundle" and yields
        // false.
        try {
            c = getSe_isPartOf_sb();
        } catch (Exception e) {
            return false;
        }

        // No recorded parent bundle means this element cannot be a child of the given one.
        if (c.size() == 0)
            return false;
        
        Iterator it = c.iterator();
        while (it.hasNext()) {
            service_element tempBundle = (service_element) it.next();
            // The given bundle's UID must be non-null, since equals is called on it.
            if (bundle.getConcept_hasA_UID().equals(tempBundle.getConcept_hasA_UID()))
                return true;
        }
        
        return false;
    }

    
    /**
     * True when no parent bundle has been recorded; unlike directSiblingOfBundle, nothing here
     * catches an exception from the getter.
     */
    public boolean topLevel() {
        return getSe_isPartOf_sb().isEmpty();
    }
    
    /**
     * Gathers links only through the outcome interface, so an outcome interface must be set; each
     * port adds the links where it is the first end and then those where it is the second end.
     */
    public Collection fetchLinks() {
        //get all the ports of the interface
        Collection links = new Vector();
        Collection ports = GetSe_hasA_outcome_interface().getInterface_consistsOf_port();
        Iterator it =  ports.iterator();
        while (it.hasNext()) {
            port p = (port) it.next();
            links.addAll(p.getPort_isFirstConnectedTo_link());
            links.addAll(p.getPort_isSecondConnectedTo_link());
        }
        return links;
    }
    
    
    /**
     * Multi-valued set of parent bundles, filled by init from the editor parent.
     */
    protected PropertyInfo m_se_isPartOf_sb = PropertyInfo.createInstanceProperty("se_isPartOf_sb", new Class[] { service_bundle.class }, true);
    public void putSe_isPartOf_sb(service_bundle p_se_isPartOf_sb) { m_se_isPartOf_sb.putValue(p_se_isPartOf_sb); }
    public void putSe_isPartOf_sb(RDFResource p_se_isPartOf_sb) { m_se_isPartOf_sb.putValue(p_se_isPartOf_sb); }
    public void putSe_isPartOf_sb(Collection p_se_isPartOf_sb) { m_se_isPartOf_sb.setValues(p_se_isPartOf_sb); }
    public void clearSe_isPartOf_sb() { m_se_isPartOf_sb.clearValue(); }
    public Collection getSe_isPartOf_sb() { return (Collection) m_se_isPartOf_sb.getValue(); }

    protected PropertyInfo m_se_isDependeeOf_function = PropertyInfo.createInstanceProperty("se_isDependeeOf_function", new Class[] { function.class }, true);
    public void putSe_isDependeeOf_function(function p_se_isDependeeOf_function) { m_se_isDependeeOf_function.putValue(p_se_isDependeeOf_function); }
    public void putSe_isDependeeOf_function(RDFResource p_se_isDependeeOf_function) { m_se_isDependeeOf_function.putValue(p_se_isDependeeOf_function); }
    public void putSe_isDependeeOf_function(Collection p_se_isDependeeOf_function) { m_se_isDependeeOf_function.setValues(p_se_isDependeeOf_function); }
    public void clearSe_isDependeeOf_function() { m_se_isDependeeOf_function.clearValue(); }
    public Collection getSe_isDependeeOf_function() { return (Collection) m_se_isDependeeOf_function.getValue(); }

    /**
     * Single-valued (false flag), so an element has at most one outcome interface.
     */
    protected PropertyInfo m_se_hasA_outcome_interface = PropertyInfo.createInstanceProperty("se_hasA_outcome_interface", new Class[] { outcome_interface.class }, false);
    public void putSe_hasA_outcome_interface(outcome_interface p_se_hasA_outcome_interface) { m_se_hasA_outcome_interface.putValue(p_se_hasA_outcome_interface); }
    public void putSe_hasA_outcome_interface(RDFResource p_se_hasA_outcome_interface) { m_se_hasA_outcome_interface.putValue(p_se_hasA_outcome_interface); }
    /**
     * The capitalised getter returns the typed interface, while the lower-case one below returns
     * the same value as an RDFResource.
     */
    public outcome_interface GetSe_hasA_outcome_interface() { return (outcome_interface) m_se_hasA_outcome_interface.getValue(); }
    public RDFResource getSe_hasA_outcome_interface() { return (RDFResource) m_se_hasA_outcome_interface.getValue(); }

    /**
     * Single-valued string; service_bundle.initialize stores the intensity here as text.
     */
    protected PropertyInfo m_se_has_maxInstances = PropertyInfo.createStringProperty("se_has_maxInstances", false);
    public void putSe_has_maxInstances(String p_se_has_maxInstances) { m_se_has_maxInstances.putValue(p_se_has_maxInstances); }
    public String getSe_has_maxInstances() { return (String) m_se_has_maxInstances.getValue(); }

    /**
     * Single-valued input interface, set in both init variants together with the interface's
     * back-reference.
     */
    protected PropertyInfo m_se_hasA_input_interface = PropertyInfo.createInstanceProperty("se_hasA_input_interface", new Class[] { input_interface.class }, false);
    public void putSe_hasA_input_interface(input_interface p_se_hasA_input_interface) { m_se_hasA_input_interface.putValue(p_se_hasA_input_interface); }
    public void putSe_hasA_input_interface(RDFResource p_se_hasA_input_interface) { m_se_hasA_input_interface.putValue(p_se_hasA_input_interface); }
    public input_interface GetSe_hasA_input_interface() { return (input_interface) m_se_hasA_input_interface.getValue(); }
    public RDFResource getSe_hasA_input_interface() { return (RDFResource) m_se_hasA_input_interface.getValue(); }

    /**
     * Holds "UID" plus the name after cleanup, set by both init variants.
     */
    protected PropertyInfo m_se_hasA_groupID = PropertyInfo.createStringProperty("se_hasA_groupID", false);
    public void putSe_hasA_groupID(String p_se_hasA_groupID) { m_se_hasA_groupID.putValue(p_se_hasA_groupID); }
    public String getSe_hasA_groupID() { return (String) m_se_hasA_groupID.getValue(); }

    protected PropertyInfo m_se_isDependentOn_function = PropertyInfo.createInstanceProperty("se_isDependentOn_function", new Class[] { function.class }, true);
    public void putSe_isDependentOn_function(function p_se_isDependentOn_function) { m_se_isDependentOn_function.putValue(p_se_isDependentOn_function); }
    public void putSe_isDependentOn_function(RDFResource p_se_isDependentOn_function) { m_se_isDependentOn_function.putValue(p_se_isDependentOn_function); }
    public void putSe_isDependentOn_function(Collection p_se_isDependentOn_function) { m_se_isDependentOn_function.setValues(p_se_isDependentOn_function); }
    public void clearSe_isDependentOn_function() { m_se_isDependentOn_function.clearValue(); }
    public Collection getSe_isDependentOn_function() { return (Collection) m_se_isDependentOn_function.getValue(); }

    /**
     * Supplier count as text, written by service_bundle.initialize from the separators in the
     * supplier string.
     */
    protected PropertyInfo m_service_hasNumberOf_suppliers = PropertyInfo.createStringProperty("service_hasNumberOf_suppliers", false);
    public void putService_hasNumberOf_suppliers(String p_service_hasNumberOf_suppliers) { m_service_hasNumberOf_suppliers.putValue(p_service_hasNumberOf_suppliers); }
    public String getService_hasNumberOf_suppliers() { return (String) m_service_hasNumberOf_suppliers.getValue(); }

    protected PropertyInfo m_se_hasA_name = PropertyInfo.createStringProperty("se_hasA_name", false);
    public void putSe_hasA_name(String p_se_hasA_name) { m_se_hasA_name.putValue(p_se_hasA_name); }
    public String getSe_hasA_name() { return (String) m_se_hasA_name.getValue(); }

    @Override
    public void toString(StringBuffer sb, String sIndent)
    {
    // After the base output, multi-valued relations print a header and one line per member only
    // when non-empty, and single-valued ones print only when their value is non-null.
    super.toString(sb, sIndent);

        if (!m_se_isPartOf_sb.isEmpty()) {
            sb.append(sIndent + "-> se_isPartOf_sb:\n");
            for (Iterator it_se_isPartOf_sb = ((Collection)m_se_isPartOf_sb.getValue()).iterator();
                 it_se_isPartOf_sb.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_se_isPartOf_sb.next()).toStringShort() + "\n");
            }
        }
        if (!m_se_isDependeeOf_function.isEmpty()) {
            sb.append(sIndent + "-> se_isDependeeOf_function:\n");
            for (Iterator it_se_isDependeeOf_function = ((Collection)m_se_isDependeeOf_function.getValue()).iterator();
                 it_se_isDependeeOf_function.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_se_isDependeeOf_function.next()).toStringShort() + "\n");
            }
        }
        if (m_se_hasA_outcome_interface.getValue() != null) {
            sb.append(sIndent + "-> se_hasA_outcome_interface:\n"
                     + sIndent + "       " + ((RDFResource)m_se_hasA_outcome_interface.getValue()).toStringShort() + "\n");
        }
        if (m_se_has_maxInstances. getValue() != null)
            sb.append(sIndent + "-> se_has_maxInstances: " + m_se_has_maxInstances. getValue() + "\n");
        if (m_se_hasA_input_interface.getValue() != null) {
            sb.append(sIndent + "-> se_hasA_input_interface:\n"
                     + sIndent + "       " + ((RDFResource)m_se_hasA_input_interface.getValue()).toStringShort() + "\n");
        }
        if (m_se_hasA_groupID. getValue() != null)
            sb.append(sIndent + "-> se_hasA_groupID: " + m_se_hasA_groupID. getValue() + "\n");
        if (!m_se_isDependentOn_function.isEmpty()) {
            sb.append(sIndent + "-> se_isDependentOn_function:\n");
            for (Iterator it_se_isDependentOn_function = ((Collection)m_se_isDependentOn_function.getValue()).iterator();
                 it_se_isDependentOn_function.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_se_isDependentOn_function.next()).toStringShort() + "\n");
            }
        }
        if (m_service_hasNumberOf_suppliers. getValue() != null)
            sb.append(sIndent + "-> service_hasNumberOf_suppliers: " + m_service_hasNumberOf_suppliers. getValue() + "\n");
        if (m_se_hasA_name. getValue() != null)
            sb.append(sIndent + "-> se_hasA_name: " + m_se_hasA_name. getValue() + "\n");
    }

	/**
	 * Lists the two direct subclasses of service_element.
	 */
	public static final Class[] KNOWN_SUBCLASSES = new Class[] {
		service_bundle.class,
		elementary_service_element.class,
	};

    public service_element() {
        // Runs after the superclass constructors, so the inherited properties are registered
        // before these nine.
        initPropertyStore();
    }

    private void initPropertyStore() {
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_se_isPartOf_sb);
        ps.addProperty(m_se_isDependeeOf_function);
        ps.addProperty(m_se_hasA_outcome_interface);
        ps.addProperty(m_se_has_maxInstances);
        ps.addProperty(m_se_hasA_input_interface);
        ps.addProperty(m_se_hasA_groupID);
        ps.addProperty(m_se_isDependentOn_function);
        ps.addProperty(m_service_hasNumberOf_suppliers);
        ps.addProperty(m_se_hasA_name);
    }
}
