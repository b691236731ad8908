// Stand-in for the DFKI rdf2java library (de.dfki.rdf.util), which no registry serves.
// Written from this project's callers only: the root of every generated ontology class.
package de.dfki.rdf.util;

public class THING extends RDFResource {
  public THING() {
  }

  /** Hook that subclasses extend with their own properties; the root adds the URI line. */
  public void toString(StringBuffer sb, String sIndent) {
    sb.append(sIndent + getClass().getName() + " " + getURI() + "\n");
  }
}
