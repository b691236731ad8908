/*
 * Declares an empty class: it holds no state and defines no behavior.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

public class service_object {
}
