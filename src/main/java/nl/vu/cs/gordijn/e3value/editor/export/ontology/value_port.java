/*
 * Builds the RDF export form of an e3value value port and links it to the other exported model
 * objects. Eight PropertyInfo fields are registered in the inherited PropertyStore, and their
 * typed getters and putters, toString and the query helpers all read or write through them.
 * initialize copies one editor port into these properties. It looks up already exported diagram
 * objects in the map m, keyed by namespace plus editor part ID, so the value object, interface,
 * offerings and exchanges must be in that map before it runs. Links are set in both directions:
 * this port points at its value object and offering, and those record this port back.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_interface;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_port;

public class value_port  extends model_concept  {

    /**
     * Valuation text copied from the editor port in initialize. Properties holding single values
     * are created with false here; the collection-valued ones below use true.
     */
    protected PropertyInfo m_vp_valuation =
		PropertyInfo.createStringProperty("vp_valuation", false);
    public void putVp_valuation(String p_vp_valuation) {
	m_vp_valuation.putValue(p_vp_valuation);
    }
    public String getVp_valuation() {
	return (String)m_vp_valuation.getValue();
    }

    /**
     * Holds the text "true" or "false" produced from isOutward() in initialize; directionIsInward
     * parses it back.
     */
    protected PropertyInfo m_vp_has_dir =
		PropertyInfo.createStringProperty("vp_has_dir", false);
    public void putVp_has_dir(String p_vp_has_dir) {
	m_vp_has_dir.putValue(p_vp_has_dir);
    }
    public String getVp_has_dir() {
	return (String)m_vp_has_dir.getValue();
    }

    /**
     * Exchanges that connect this port with an opposite-direction port while it is inward;
     * initialize copies this collection, appends to it and writes it back.
     */
    protected PropertyInfo m_vp_in_connects_ve =
		PropertyInfo.createInstanceProperty("vp_in_connects_ve", 
											new Class[]{value_exchange.class}, 
											true);
    public void putVp_in_connects_ve(value_exchange p_vp_in_connects_ve) {
	m_vp_in_connects_ve.putValue(p_vp_in_connects_ve);
    }
    public void putVp_in_connects_ve(RDFResource p_vp_in_connects_ve) {
	m_vp_in_connects_ve.putValue(p_vp_in_connects_ve);
    }
    /**
     * Unlike the single-value overloads, this passes the whole collection to setValues.
     */
    public void putVp_in_connects_ve(Collection p_vp_in_connects_ve) {
	m_vp_in_connects_ve.setValues(p_vp_in_connects_ve);
    }
    public void clearVp_in_connects_ve() {
	m_vp_in_connects_ve.clearValue();
    }
    public Collection getVp_in_connects_ve() {
	return (Collection)m_vp_in_connects_ve.getValue();
    }

    /**
     * Outward counterpart of the inward exchange list, filled by the same loop in initialize.
     */
    protected PropertyInfo m_vp_out_connects_ve =
		PropertyInfo.createInstanceProperty("vp_out_connects_ve", 
											new Class[]{value_exchange.class}, 
											true);
    public void putVp_out_connects_ve(value_exchange p_vp_out_connects_ve) {
	m_vp_out_connects_ve.putValue(p_vp_out_connects_ve);
    }
    public void putVp_out_connects_ve(RDFResource p_vp_out_connects_ve) {
	m_vp_out_connects_ve.putValue(p_vp_out_connects_ve);
    }
    public void putVp_out_connects_ve(Collection p_vp_out_connects_ve) {
	m_vp_out_connects_ve.setValues(p_vp_out_connects_ve);
    }
    public void clearVp_out_connects_ve() {
	m_vp_out_connects_ve.clearValue();
    }
    public Collection getVp_out_connects_ve() {
	return (Collection)m_vp_out_connects_ve.getValue();
    }

    protected PropertyInfo m_vp_first_connects_ve =
		PropertyInfo.createInstanceProperty("vp_first_connects_ve", 
											new Class[]{value_exchange.class}, 
											true);
    public void putVp_first_connects_ve(value_exchange p_vp_first_connects_ve) {
	m_vp_first_connects_ve.putValue(p_vp_first_connects_ve);
    }
    public void putVp_first_connects_ve(RDFResource p_vp_first_connects_ve) {
	m_vp_first_connects_ve.putValue(p_vp_first_connects_ve);
    }
    public void putVp_first_connects_ve(Collection p_vp_first_connects_ve) {
	m_vp_first_connects_ve.setValues(p_vp_first_connects_ve);
    }
    public void clearVp_first_connects_ve() {
	m_vp_first_connects_ve.clearValue();
    }
    public Collection getVp_first_connects_ve() {
	return (Collection)m_vp_first_connects_ve.getValue();
    }

    /**
     * The single value offering that owns this port, chosen in initialize by the offering name's
     * "in" or "out" suffix.
     */
    protected PropertyInfo m_vp_in_vo =
		PropertyInfo.createInstanceProperty("vp_in_vo", 
											new Class[]{value_offering.class}, 
											false);
    public void putVp_in_vo(value_offering p_vp_in_vo) {
	m_vp_in_vo.putValue(p_vp_in_vo);
    }
    public void putVp_in_vo(RDFResource p_vp_in_vo) {
	m_vp_in_vo.putValue(p_vp_in_vo);
    }
    /**
     * Reads the same stored value as getVp_in_vo below; the two differ only in the cast applied.
     */
    public value_offering GetVp_in_vo() {
	return (value_offering)m_vp_in_vo.getValue();
    }
    public RDFResource getVp_in_vo() {
	return (RDFResource)m_vp_in_vo.getValue();
    }

    protected PropertyInfo m_vp_second_connects_ve =
		PropertyInfo.createInstanceProperty("vp_second_connects_ve", 
											new Class[]{value_exchange.class}, 
											true);
    public void putVp_second_connects_ve(value_exchange p_vp_second_connects_ve) {
	m_vp_second_connects_ve.putValue(p_vp_second_connects_ve);
    }
    public void putVp_second_connects_ve(RDFResource p_vp_second_connects_ve) {
	m_vp_second_connects_ve.putValue(p_vp_second_connects_ve);
    }
    public void putVp_second_connects_ve(Collection p_vp_second_connects_ve) {
	m_vp_second_connects_ve.setValues(p_vp_second_connects_ve);
    }
    public void clearVp_second_connects_ve() {
	m_vp_second_connects_ve.clearValue();
    }
    public Collection getVp_second_connects_ve() {
	return (Collection)m_vp_second_connects_ve.getValue();
    }

    /**
     * The value object this port requests or offers, set in initialize from the editor port; the
     * money checks read it.
     */
    protected PropertyInfo m_vp_requests_offers_vo =
		PropertyInfo.createInstanceProperty("vp_requests_offers_vo", 
											new Class[]{value_object.class}, 
											false);
    public void putVp_requests_offers_vo(value_object p_vp_requests_offers_vo) {
	m_vp_requests_offers_vo.putValue(p_vp_requests_offers_vo);
    }
    public void putVp_requests_offers_vo(RDFResource p_vp_requests_offers_vo) {
	m_vp_requests_offers_vo.putValue(p_vp_requests_offers_vo);
    }
    public value_object GetVp_requests_offers_vo() {
	return (value_object)m_vp_requests_offers_vo.getValue();
    }
    public RDFResource getVp_requests_offers_vo() {
	return (RDFResource)m_vp_requests_offers_vo.getValue();
    }


	@Override
	public void toString(StringBuffer sb, String sIndent) {
	super.toString(sb, sIndent);
	if (m_vp_valuation.getValue() != null) {
	    sb.append(sIndent + "-> vp_valuation: " + 
		      m_vp_valuation.getValue() + "\n");
	}
	if (m_vp_has_dir.getValue() != null) {
	    sb.append(sIndent + "-> vp_has_dir: " + 
		      m_vp_has_dir.getValue() + "\n");
	}
	if (!m_vp_in_connects_ve.isEmpty()) {
	    sb.append(sIndent  + "-> vp_in_connects_ve:\n");
	    for (Iterator it_vp_in_connects_ve = ((Collection)m_vp_in_connects_ve.getValue()).iterator();
		 it_vp_in_connects_ve.hasNext(); ) {
		sb.append(sIndent + "       " + 
			  ((RDFResource)it_vp_in_connects_ve.next()).
			  toStringShort() + "\n");
	    }
	}
	if (!m_vp_out_connects_ve.isEmpty()) {
	    sb.append(sIndent  + "-> vp_out_connects_ve:\n");
	    for (Iterator it_vp_out_connects_ve = ((Collection)m_vp_out_connects_ve.getValue()).iterator();
		 it_vp_out_connects_ve.hasNext(); ) {
		sb.append(sIndent + "       " + 
			  ((RDFResource)it_vp_out_connects_ve.next()).
			  toStringShort() + "\n");
	    }
	}
	if (!m_vp_first_connects_ve.isEmpty()) {
	    sb.append(sIndent  + "-> vp_first_connects_ve:\n");
	    for (Iterator it_vp_first_connects_ve = ((Collection)m_vp_first_connects_ve.getValue()).iterator();
		 it_vp_first_connects_ve.hasNext(); ) {
		sb.append(sIndent + "       " + 
			  ((RDFResource)it_vp_first_connects_ve.next()).
			  toStringShort() + "\n");
	    }
	}
	if (m_vp_in_vo.getValue() != null) {
	    sb.append(sIndent  + "-> vp_in_vo:\n" + sIndent + "       " +
		      ((RDFResource)m_vp_in_vo.getValue()).toStringShort() + "\n");
	}
	if (!m_vp_second_connects_ve.isEmpty()) {
	    sb.append(sIndent  + "-> vp_second_connects_ve:\n");
	    for (Iterator it_vp_second_connects_ve = ((Collection)m_vp_second_connects_ve.getValue()).iterator();
		 it_vp_second_connects_ve.hasNext(); ) {
		sb.append(sIndent + "       " + 
			  ((RDFResource)it_vp_second_connects_ve.next()).
			  toStringShort() + "\n");
	    }
	}
	if (m_vp_requests_offers_vo.getValue() != null) {
	    sb.append(sIndent  + "-> vp_requests_offers_vo:\n" + sIndent + "       " +
		      ((RDFResource)m_vp_requests_offers_vo.getValue()).toStringShort() + "\n");
	}
    }
		
    /**
     * Empty, so no subclasses of value_port are declared.
     */
    public static final Class[] KNOWN_SUBCLASSES = new Class[] {
	};

    public value_port() {
        super();
		// super() and the field initializers have already run here, so every PropertyInfo field
		// exists before it is registered.
		initPropertyStore();
    }

    /**
     * A new property needs both a field and a line here; otherwise the store does not hold it.
     */
    private void initPropertyStore() {
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_vp_valuation);
		ps.addProperty(m_vp_has_dir);
		ps.addProperty(m_vp_in_connects_ve);
		ps.addProperty(m_vp_out_connects_ve);
		ps.addProperty(m_vp_first_connects_ve);
		ps.addProperty(m_vp_in_vo);
		ps.addProperty(m_vp_second_connects_ve);
		ps.addProperty(m_vp_requests_offers_vo);
    }


	@Override
	public void initialize(E3tor_model_concept e3, E3tor_diagram e3d, Map m, diagram d) {
	// first take care of the properties specific to this class
		
		E3tor_value_port e3p = (E3tor_value_port) e3;
		// Collects every value-exchange link of the port, whatever its direction, for the
		// first/second pass further down.
		ArrayList exchanges_col = new ArrayList();

		// define the name property, as it is needed

		putE3_has_name(e3p.getE3Name());

	// set the valuation of the value_port
	
		putVp_valuation(e3p.getValuation());

	// fetch the value_object, if it is there use it to add
	// it to value_port & value_object
	
		E3tor_model_concept vo = null;
		vo = e3p.getValue_object();

		if (vo != null) {
			// Key format used for all lookups here: namespace followed by the editor part ID.
			String vobject_key = fetchMyNamespace() + vo.getPartID()  + "";
			value_object myobject = (value_object) m.get(vobject_key);

			putVp_requests_offers_vo(myobject);
			// Back link, so the value object also records this port.
			myobject.putVo_offered_requested_by_vp(this); 
		}

		putMc_in_di(d);
  
	// gets the outward attribute for this port

		try {
			boolean isOutward = e3p.isOutward();
			// String form of the flag, e.g. true becomes "true".
			putVp_has_dir(isOutward + "");

	// take the container (the interface) and add the port to the matching value offering

            E3tor_value_interface e3vi = (E3tor_value_interface) e3p.getParent();
            // The editor port's parent is its value interface, whose export object was stored
            // under the same key scheme.
            int e3vi_id = e3vi.getPartID();
            String e3vi_key = fetchMyNamespace() + e3vi_id;
            value_interface vi = (value_interface) m.get(e3vi_key);
			// Only the first two offerings of the interface are read. If fewer exist, vo_2 stays
			// null and choosing it throws, which the catch below absorbs.
			Collection c = vi.getVi_consists_of_of();
			Iterator it = c.iterator();
			value_offering vo_1=null, vo_2=null;
			if (it.hasNext())
				vo_1 = (value_offering) it.next();
			if (it.hasNext())
				vo_2 = (value_offering) it.next();
			// Inward ports join vo_1 if its name ends with "in", else vo_2; outward ports test
			// "out". Example: offerings "x in" then "x out" and an outward port, vo_1 fails the
			// "out" test, so vo_2 is used.
			if (!isOutward) {
				if (vo_1.getE3_has_name().endsWith("in")) {
					putVp_in_vo(vo_1);
					vo_1.appendValuePort(this);
				}
				else {
					putVp_in_vo(vo_2);
					vo_2.appendValuePort(this);
				}
			}
			else {
				if (vo_1.getE3_has_name().endsWith("out")) {
					putVp_in_vo(vo_1);
					vo_1.appendValuePort(this);
				}
				else {
					putVp_in_vo(vo_2);
					vo_2.appendValuePort(this);
				}
			}
		
	// get the collections in and out of the value port
		
			ArrayList in_col = new ArrayList(getVp_in_connects_ve());
			// Copies keep any exchanges already stored, and the new ones are appended before the
			// write-back below.
			ArrayList out_col = new ArrayList(getVp_out_connects_ve());
		
	JGoObject obj = null;
	// Walks the port's graph links until getLinkAtPos returns null. Only links that are value
	// exchanges are used.
	for (JGoListPosition pos = e3p.getFirstLinkPos();
		 ((obj = e3p.getLinkAtPos(pos)) != null);
		 
		 pos = e3p.getNextLinkPos(pos))
		{
			if (obj instanceof E3tor_value_exchange)
			{
				String ve_key = fetchMyNamespace() + ((E3tor_model_concept)obj).getPartID();
				value_exchange ve = (value_exchange) m.get(ve_key);
				// The editor exchange is found again through the exported uid, which must parse as
				// an int; otherwise the NumberFormatException ends the step through the catch.
				E3tor_value_exchange temp_e3v = (E3tor_value_exchange) e3d.findPart(Integer.parseInt(ve.getE3_has_uid()));
					
				E3tor_value_port temp_port_a = (E3tor_value_port) temp_e3v.getToPort();
				E3tor_value_port temp_port_b = (E3tor_value_port) temp_e3v.getFromPort();
					
				// Only exchanges joining ports of opposite direction count as in or out, and this
				// port's own direction picks the list. Example: an outward port whose exchange has
				// one outward and one inward end goes into out_col.
				if (temp_port_a.isOutward() != temp_port_b.isOutward()) {
					if (isOutward) {
						out_col.add(ve);
					}
					else {
						in_col.add(ve);
					}
				}
				
				// Every value exchange is added here, including those that failed the direction
				// test above.
				exchanges_col.add(ve);
			}
	
		}
		
		
		// Replaces the stored collections with the merged lists.
		putVp_in_connects_ve(in_col);
		putVp_out_connects_ve(out_col);
		
		
	// now let's take care of the excange things
		
	ArrayList hasfirst = new ArrayList();
	ArrayList hassecond = new ArrayList();

	for (int i = 0; i < exchanges_col.size(); i++) {
		
		value_exchange this_ve = (value_exchange) exchanges_col.get(i);
		E3tor_value_exchange e3v = (E3tor_value_exchange) e3d.findPart(Integer.parseInt(this_ve.getE3_has_uid()));
		E3tor_value_port port_a, port_b;
		
		int value_object_ID = -999;
				
			// gets the value_object_id from the value_port of the value_exchange
				
			if (value_object_ID > -999) {
				value_object_ID = e3p.getValue_object().getE3UID();
				String value_object_key = fetchMyNamespace() + value_object_ID;
				
				value_object MyValue_object = (value_object) m.get(value_object_key);
				
				MyValue_object.putVo_offered_requested_by_vp(this);
				this.putVp_requests_offers_vo(MyValue_object);
			}

			
			// The to-port is treated as a and the from-port as b. The continue below skips
			// exchanges whose ends differ in direction, so only same-direction pairs reach the
			// nesting test.
			port_a = (E3tor_value_port) e3v.getToPort();
			port_b = (E3tor_value_port) e3v.getFromPort();

			// A port's grandparent is the container of its interface.
			JGoArea a_container = port_a.getParent().getParent();
			JGoArea b_container = port_b.getParent().getParent();


			// now for setting the correct value for the first and second exchanges
			// get both the containers for the ports of e3v
			// and the e3p.

			if (port_a.isOutward() != port_b.isOutward()) continue;

			// Climbs from a's container through its ancestors looking for b's container. A match
			// makes a the second end and b the first.
			JGoArea current_container = a_container;
			while (current_container != null) {

				if (! current_container.equals(b_container)) {
					current_container = current_container.getParent();
					continue;
				}
				else {
					String exchange_key = "http://ontology.example/valuemodel#" + e3v.getPartID();
					value_exchange myexchange = (value_exchange) m.get(exchange_key);
		
					if (port_a.equals(e3p))
							hassecond.add(myexchange);
					if (port_b.equals(e3p))
							hasfirst.add(myexchange);
					break;
				}
			}

			// Mirror search from b's container upward. Here a match makes b the second end and a
			// the first. When both ports share one container, both loops match, so this port lands
			// in both lists.
			current_container = b_container;
			while (current_container != null) {

				if (! current_container.equals(a_container)) {
					current_container = current_container.getParent();
					continue;
				}
				else {
					String exchange_key = fetchMyNamespace() + e3v.getPartID();
					value_exchange myexchange = (value_exchange) m.get(exchange_key);
		
					if (port_b.equals(e3p)) 
						hassecond.add(myexchange);
					if (port_a.equals(e3p))
						hasfirst.add(myexchange);
					break;
				}
			}
		}
		}
		catch (Exception e) {
			// Swallows any failure after the value-object step; properties set before it stay in
			// place.
			e.printStackTrace();			
		}

    }

	/**
	 * return true if there is an associated MONEY object with this value port.
	 * @return boolean
	 */
	public boolean hasMoneyObject() {
		// A null object throws inside the try and yields false. Otherwise the result is true only
		// for the exact, case-sensitive name "MONEY".
		try {
			value_object o = GetVp_requests_offers_vo();
			if (!o.getE3_has_name().equals("MONEY")) return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * return true if there is an associated non MONEY object with this value port.
	 *
	 * @return boolean
	 */
	public boolean hasNonMoneyObject() {
		// False for no object, for "MONEY", for an empty name, and for any exception such as a
		// null name.
		try {
			value_object o = GetVp_requests_offers_vo();
			if (o == null) return false;
			if (o.getE3_has_name().equals("MONEY")) return false;
			if (o.getE3_has_name().equals("")) return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * return true if the stored direction flag of this port, which holds isOutward, is "false"
	 * @return boolean
	 */
	public boolean directionIsInward() {
		// This returns true only when the stored text is "false" in any case. initialize stores
		// isOutward() there.
		if (getVp_has_dir() == null) return false; // don't know
		if (getVp_has_dir().equalsIgnoreCase("false")) return true;
		return false;
	}

	/**
	 * find the value function (if existent), and return it as String.
	 * if not just return null
	 * @return String
	 * @throws E3ParseException
	 */
	public String findValuationFunction() throws E3ParseException {

		// fetchExpression is inherited. An empty expression is turned into null, so callers only
		// need to test for null.
		String f = fetchExpression("VALUATION");
		if (f != null) {
			if (f.equals(""))
				f = null;
			return f;
		}
		return null;
	}


	/** get an e-value function in stringform
	 */

	public String fetchEconomicValueFunction() {
		// Returns whatever placeEconomicValueFunction last set. The value is kept outside the
		// PropertyStore, so toString does not print it.
		return economicValueFunction;
	}

	public void placeEconomicValueFunction(String economicValueFunction) {
		this.economicValueFunction = economicValueFunction;
	}

	/**
	 * Stays null until placeEconomicValueFunction is called.
	 */
	private String economicValueFunction = null;

	public boolean hasInOutConnections() {
		// Counts only the in and out exchange lists; the first and second lists are not
		// considered.
		return (getVp_in_connects_ve ().size() > 0 || getVp_out_connects_ve().size() > 0);
	}

}
