/*
 * Turns an editor Service into a bundle node of the ontology model, or builds an empty bundle from
 * a UID and two interfaces, and keeps two multi-valued relations: the links the bundle has and the
 * service elements it includes. initialize first runs the inherited init, which fills identity,
 * interfaces and any parent bundle, then derives a supplier count and a maximum-instances value,
 * both stored as strings. The constructor registers the two relation properties with the
 * PropertyStore so that the store and toString can see them. Child elements add themselves to
 * sb_includes_se during their own init, so a bundle must already be in the ontology map before its
 * children are initialized.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Service;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

public class service_bundle extends service_element implements Serializable
{
    @Override
    public void initialize(E3tor_model_concept ui_concept, ServiceDiagram servDiagram, Map ontologyMap, service_model sm ) {
        // ui_concept must be a Service or this cast throws ClassCastException.
        Service ui_service = (Service) ui_concept;
        // Passes this as the target, so the shared init writes UID, name, group ID, interfaces and
        // parent bundle onto this bundle.
        init(ui_concept, servDiagram, ontologyMap, sm, this);
        
        //count number of suppliers
        int numberOfSuppliers = 1;
        // The count starts at 1 and each ',' or ';' adds one, e.g. "A, B; C" gives 3, while an
        // empty supplier string still gives 1 and "A,,B" gives 3.
        StringBuffer suppliersBuffer = new StringBuffer(ui_service.getSupplier());
        for (int i=0;i<suppliersBuffer.length();i++) {
            if (suppliersBuffer.charAt(i) == ',' || suppliersBuffer.charAt(i) == ';')
                numberOfSuppliers++;
        }
        // The property is string-typed, so the count is stored as its decimal text, e.g. "3".
        putService_hasNumberOf_suppliers(numberOfSuppliers + "");
        
        // The service intensity becomes the maximum instances, again as text.
        putSe_has_maxInstances(ui_service.getIntensity() + "");
    }     
    
    /**
     * Builds a bundle without an editor concept; both interfaces must be non-null because init
     * sets their back-references, and sm is linked in both directions.
     */
    public void initializeEmpty(String uid, service_model sm, input_interface in, outcome_interface out) {
        // The name is always the fixed "bundle", so every empty bundle gets the same name and
        // group ID.
        init(uid, "bundle", in, out);
        putConcept_isPartOf_sm(sm);
        sm.putSm_hasA_concept(this);
    } 
    
    /**
     * Multi-valued (the true flag) set of link resources owned by the bundle.
     */
    protected PropertyInfo m_sb_hasA_link = PropertyInfo.createInstanceProperty("sb_hasA_link", new Class[] { link.class }, true);
    public void putSb_hasA_link(link p_sb_hasA_link) { m_sb_hasA_link.putValue(p_sb_hasA_link); }
    public void putSb_hasA_link(RDFResource p_sb_hasA_link) { m_sb_hasA_link.putValue(p_sb_hasA_link); }
    public void putSb_hasA_link(Collection p_sb_hasA_link) { m_sb_hasA_link.setValues(p_sb_hasA_link); }
    public void clearSb_hasA_link() { m_sb_hasA_link.clearValue(); }
    public Collection getSb_hasA_link() { return (Collection) m_sb_hasA_link.getValue(); }

    /**
     * Multi-valued set of member elements; service_element.init adds each child here when the
     * child's editor parent is this bundle's Service.
     */
    protected PropertyInfo m_sb_includes_se = PropertyInfo.createInstanceProperty("sb_includes_se", new Class[] { service_element.class }, true);
    public void putSb_includes_se(service_element p_sb_includes_se) { m_sb_includes_se.putValue(p_sb_includes_se); }
    public void putSb_includes_se(RDFResource p_sb_includes_se) { m_sb_includes_se.putValue(p_sb_includes_se); }
    public void putSb_includes_se(Collection p_sb_includes_se) { m_sb_includes_se.setValues(p_sb_includes_se); }
    public void clearSb_includes_se() { m_sb_includes_se.clearValue(); }
    public Collection getSb_includes_se() { return (Collection) m_sb_includes_se.getValue(); }

    @Override
    public void toString(StringBuffer sb, String sIndent)
    {
    // Base output comes first; each non-empty relation then adds a header line and one short form
    // per member, indented by sIndent plus seven spaces.
    super.toString(sb, sIndent);

        if (!m_sb_hasA_link.isEmpty()) {
            sb.append(sIndent + "-> sb_hasA_link:\n");
            for (Iterator it_sb_hasA_link = ((Collection)m_sb_hasA_link.getValue()).iterator();
                 it_sb_hasA_link.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_sb_hasA_link.next()).toStringShort() + "\n");
            }
        }
        if (!m_sb_includes_se.isEmpty()) {
            sb.append(sIndent + "-> sb_includes_se:\n");
            for (Iterator it_sb_includes_se = ((Collection)m_sb_includes_se.getValue()).iterator();
                 it_sb_includes_se.hasNext();)
            {
                sb.append(sIndent + "       " + ((RDFResource)it_sb_includes_se.next()).toStringShort() + "\n");
            }
        }
    }

	/**
	 * Empty: no subclasses of service_bundle are declared.
	 */
	public static final Class[] KNOWN_SUBCLASSES = new Class[] {
	};

    public service_bundle() {
        // Runs after the superclass constructors have registered the inherited properties.
        initPropertyStore();
    }

    private void initPropertyStore() {
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_sb_hasA_link);
        ps.addProperty(m_sb_includes_se);
    }
}
