/*
 * Base class for the diagram, timeseries and period nodes, extending the library's THING with
 * three string properties: a name, a unique id and a formula. Each constructor in the hierarchy
 * registers its own PropertyInfo fields with the property store inherited from THING. Subclasses
 * therefore add only their own relation properties on top of these three.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;
import de.dfki.rdf.util.THING;

import java.io.Serializable;
import java.util.Collection;

public class e3value_object extends THING implements Serializable  {

    protected PropertyInfo m_e3_has_name = PropertyInfo.createStringProperty("http://e3value.example/e3value#", "e3_has_name", false );


    public void putE3_has_name( String p_e3_has_name ) {
        m_e3_has_name.putValue( p_e3_has_name );
    }



    public String getE3_has_name(){
	  return (String)m_e3_has_name.getValue();
    }

    protected PropertyInfo m_e3_has_uid = PropertyInfo.createStringProperty("http://e3value.example/e3value#", "e3_has_uid", false );


    public void putE3_has_uid( String p_e3_has_uid ) {
        m_e3_has_uid.putValue( p_e3_has_uid );
    }



    public String getE3_has_uid(){
	  return (String)m_e3_has_uid.getValue();
    }
    /**
     * Unlike name and uid, this property is created with true and read back as a Collection by
     * getE3_has_formula. Its Collection overload goes through setValues instead of putValue.
     */
    protected PropertyInfo m_e3_has_formula = PropertyInfo.createStringProperty("http://e3value.example/e3value#", "e3_has_formula",true);

    public void putE3_has_formula( String p_e3_has_formula ) {
        m_e3_has_formula.putValue( p_e3_has_formula );
    }

    public void putE3_has_formula( RDFResource p_e3_has_formula ) {
        m_e3_has_formula.putValue( p_e3_has_formula );
    }

    public void putE3_has_formula( Collection p_e3_has_formula ) {
        m_e3_has_formula.setValues(p_e3_has_formula);
    }

    public void clearE3_has_formula() {
        m_e3_has_formula.clearValue();
    }

    public Collection getE3_has_formula(){
	  return (Collection)m_e3_has_formula.getValue();
    }





	public String toString() {
		return this.toStringPacked();
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[]{
             diagram.class,
             timeseries.class,
             period.class
	};

	/**
	 * initPropertyStore is private, so this call reaches only this class's copy. The same-named
	 * methods in subclasses do not override it; they register their own fields from their own
	 * constructors.
	 */
	public e3value_object(){
            super();
            initPropertyStore();
        }
	/**
	 * creates properties
	 */
	private void initPropertyStore() {
		PropertyStore ps = getPropertyStore();
        ps.addProperty( m_e3_has_name );
        ps.addProperty( m_e3_has_uid );
        ps.addProperty( m_e3_has_formula);

	}
    

}
