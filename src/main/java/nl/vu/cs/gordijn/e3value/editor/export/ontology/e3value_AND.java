package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.util.ArrayList;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_e3value_AND;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;

/**
 * Ontology export counterpart of an AND element; it records name, uid and diagram membership.
 */
public class e3value_AND extends dependency_element {

	/** Known subclasses of this class */
	public static final Class[] KNOWN_SUBCLASSES = new Class[0];

	/**
	 * Instantiates and initializes a new <code>e3value_AND</code> instance
	 */
	public e3value_AND() {
		initPropertyStore();
	}

	/**
	 * Fetches the underlying property store; no properties are registered
	 */
	private void initPropertyStore() {
		getPropertyStore();
	}

	@Override
	public void initialize(E3tor_model_concept concept,
			E3tor_diagram e3Diagram,
			Map connectionMap,
			diagram ontDiagram) {
		E3tor_e3value_AND and = (E3tor_e3value_AND)concept;

		putE3_has_name(and.getE3Name());
		// The part ID becomes the uid string through concatenation with an empty string.
		putE3_has_uid((and.getPartID()) + "");
		putMc_in_di(ontDiagram);
		
		new ArrayList();
		connection_element cElement = null;
		JGoObject object = null;
		JGoListPosition pos = null;
		try {
			pos = and.getFirstObjectPos();
			// Walks the AND's top-level objects until getObjectAtPos returns null; only
			// ScenarioPort objects are examined.
			while((object = and.getObjectAtPos(pos)) != null){
				if (object instanceof ScenarioPort){
					ScenarioPort sp = (ScenarioPort)object;
					E3tor_connection_element con = (E3tor_connection_element)sp.getLinkAtPos(sp.getFirstLinkPos());
					if (con != null) {
						// The lookup key is this element's namespace followed by the connection's
						// part ID, e.g. prefix P and part ID 12 give "P12".
						String v_key = this.fetchMyNamespace() + con.getPartID();
						cElement = (connection_element) connectionMap.get(v_key);
					}
				}
				pos = and.getNextObjectPosAtTop(pos);
			}
		} catch (Exception ex ){
			ex.printStackTrace();			
		}
	}


}
