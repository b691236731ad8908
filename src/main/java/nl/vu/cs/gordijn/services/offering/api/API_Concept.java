/*
 * Declares one accessor, concept_isPartOf_sm, that returns a service_model object.
 */
package nl.vu.cs.gordijn.services.offering.api;

import nl.vu.cs.gordijn.services.offering.ontology.service_model;

public interface API_Concept {
    service_model concept_isPartOf_sm();
}
