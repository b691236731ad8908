/*
 * A single period of a time series, linked up to its timeseries through pe_in_ts and to at most
 * one diagram through pe_has_di, plus a period id string. timeseries.addPeriod sets the series
 * link. attachDiagram and detachDiagram keep the period's diagram link and the diagram's di_in_pe
 * collection consistent with each other.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;

public class period extends e3value_object implements Serializable  {

    protected PropertyInfo m_pe_in_ts = PropertyInfo.createInstanceProperty("http://e3value.example/e3value#", "pe_in_ts", new Class[]{timeseries.class},false);


    public void putPe_in_ts(timeseries p_pe_in_ts) {
        m_pe_in_ts.putValue(p_pe_in_ts);
    }

    public void putPe_in_ts(RDFResource p_pe_in_ts) {
        m_pe_in_ts.putValue(p_pe_in_ts);
    }

    public timeseries GetPe_in_ts(){
	  return (timeseries)m_pe_in_ts.getValue();
    }

    /**
     * Reads the same stored value as GetPe_in_ts but returns it as an RDFResource instead of a
     * timeseries.
     */
    public RDFResource getPe_in_ts(){
	  return (RDFResource)m_pe_in_ts.getValue();
    }

    protected PropertyInfo m_pe_has_di = PropertyInfo.createInstanceProperty("http://e3value.example/e3value#", "pe_has_di", new Class[]{diagram.class},false);


    public void putPe_has_di(diagram p_e3value_pe_has_di) {
        m_pe_has_di.putValue(p_e3value_pe_has_di);
    }

    public void putPe_has_di(RDFResource p_pe_has_di) {
        m_pe_has_di.putValue(p_pe_has_di);
    }

    /**
     * Capitalised Get returns the linked diagram object; getPe_has_di below returns the same value
     * as an RDFResource.
     */
    public diagram GetPe_has_di(){
	  return (diagram)m_pe_has_di.getValue();
    }

    public RDFResource getPe_has_di(){
	  return (RDFResource)m_pe_has_di.getValue();
    }

    protected PropertyInfo m_has_period_id = PropertyInfo.createStringProperty("http://e3value.example/e3value#", "has_period_id",false);


    public void putHas_period_id( String p_e3value_has_period_id ) {
        m_has_period_id.putValue( p_e3value_has_period_id );
    }



    public String getHas_period_id(){
	  return (String)m_has_period_id.getValue();
    }



	public String toString() {
		return this.toStringPacked();
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[]{
             
	};

        public period(){
        super();
             putRDFSClass( new RDFResource("http://e3value.example/e3value#", "period"  ) );
            initPropertyStore();
        }
	/**
	 * creates properties
	 */
	private void initPropertyStore() {
		PropertyStore ps = getPropertyStore();
        ps.addProperty( m_pe_in_ts );
        ps.addProperty( m_pe_has_di );
        ps.addProperty( m_has_period_id);

	}
     public void createPeriod(int p, String uid, String nameSpace){
      // For p = 3 the name and the period id both become "3", which is the string
      // timeseries.getPeriod later compares against the name.
      putE3_has_name(Integer.toString(p));
      putE3_has_uid(uid);
      putHas_period_id(Integer.toString(p));
      putURI(nameSpace,getE3_has_uid()); // the URI is built from the UID, not from the name
     }

      public void detachDiagram(){
        final diagram d = GetPe_has_di();
        if ( d != null){
          // Drops this period from the collection the diagram returns before the forward link is
          // cleared, so both sides change together. With no diagram attached, only the link is
          // cleared.
          final Collection c = GetPe_has_di().GetDi_in_pe();
          if ( c != null){
            c.remove(this);
          }
        }
        putPe_has_di(null);
      }

      public void attachDiagram(diagram d){
        // if the period already has a diagram, the period must be removed from that diagram
        detachDiagram();
        putPe_has_di(d);
        // d must be non-null here, since a method is called on it; unlinking a period is
        // detachDiagram's job.
        d.putDi_in_pe(this);
      }
}
