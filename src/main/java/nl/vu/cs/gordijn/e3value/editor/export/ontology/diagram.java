package nl.vu.cs.gordijn.e3value.editor.export.ontology;

/**
 * The drawing the model concepts were taken from; they point to it through mc_in_di.
 */
public class diagram
    extends e3value_object {

  public final static Class[] KNOWN_SUBCLASSES = new Class[] {};

  public diagram() {
    initPropertyStore();
  }

  /**
   * Fetches the underlying property store; no properties are registered
   */
  private void initPropertyStore() {
    getPropertyStore();
  }
}
