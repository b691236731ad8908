/*
 * Declares one accessor, design_element_hasA_property, that returns a single property object.
 */
package nl.vu.cs.gordijn.services.offering.api;

import nl.vu.cs.gordijn.services.offering.ontology.property;

public interface API_DesignElement {
    property design_element_hasA_property();
}
