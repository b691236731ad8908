/*
 * Converts an end stimulus of the e3value model into its ontology export element. It sets a name,
 * the part ID and the owning diagram. It then finds the first child scenario port that has a link
 * and looks up that link's connection element in the shared connection map. It ties the two
 * together in both directions and records the port's fraction on the connection element. The map
 * must already contain the connection elements, keyed by namespace plus link part ID.
 */
package nl.vu.cs.gordijn.e3value.editor.export.ontology;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.util.ArrayList;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.model.E3tor_connection_element;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_end_stimulus;
import nl.vu.cs.gordijn.e3value.model.E3tor_model_concept;
import nl.vu.cs.gordijn.e3value.model.ScenarioPort;

public class end_stimulus extends dependency_element {

	/** Known subclasses of this class */
	public static final Class[] KNOWN_SUBCLASSES = new Class[0];

	/**
	 * Instantiates and initializes a new <code>end_stimulus</code> instance
	 */
	public end_stimulus() {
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
			E3tor_diagram e3Diagram, Map connectionMap, diagram ontDiagram) {
		E3tor_end_stimulus stimulus = (E3tor_end_stimulus) concept;
		// A blank or whitespace-only name gets a generated one, so part ID 12 gives "end_stimulus
		// 12".
		if (concept.getE3Name().trim().equals(""))
			putE3_has_name("end_stimulus " + stimulus.getPartID());
		else
			putE3_has_name(concept.getE3Name());
		putE3_has_uid((stimulus.getPartID()) + "");
		putMc_in_di(ontDiagram);
		new ArrayList();
		connection_element cElement = null;
		JGoObject object = null;
		JGoListPosition pos = null;
		boolean jumpOut = false;
		try {
			pos = stimulus.getFirstObjectPos();
			// Once jumpOut is set, the loop ends without reading further objects.
			while( !jumpOut && (object = stimulus.getObjectAtPos(pos)) != null){
				if (object instanceof ScenarioPort){
					ScenarioPort sp = (ScenarioPort)object;
					E3tor_connection_element con = (E3tor_connection_element)sp.getLinkAtPos(sp.getFirstLinkPos());
					if (con != null) {
						String v_key = this.fetchMyNamespace() + con.getPartID();
						cElement = (connection_element) connectionMap.get(v_key);
						// only the first connected port is linked to this end stimulus
						if ( !jumpOut){
							putDe_up_ce(cElement);
							// Stores the port's fraction as text on the connection element's
							// downstream side.
							cElement.putDown_fraction(sp.getFraction() + "");
							cElement.putCe_with_down_de(this);
							jumpOut = true;
						}
					}
				}
				pos = stimulus.getNextObjectPosAtTop(pos);
			}
			
		} catch (Exception ex ){
			ex.printStackTrace();			
		}
	}
}
