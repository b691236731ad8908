/*
 * An RDF-backed diagram node that keeps the collection of periods it is attached to and works out
 * its own file path. period.attachDiagram and detachDiagram keep this collection in step with each
 * period's single pe_has_di link. getDiagramFilename borrows the directory of the time series
 * reached through the first of those periods.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class diagram extends e3value_object implements Serializable  {

    protected PropertyInfo m_di_in_pe = PropertyInfo.createInstanceProperty("http://e3value.example/e3value#", "di_in_pe", new Class[]{period.class}, true);


    public void putDi_in_pe(period p_di_in_pe) {
        m_di_in_pe.putValue(p_di_in_pe);
    }

    public void putDi_in_pe(RDFResource p_di_in_pe) {
        m_di_in_pe.putValue(p_di_in_pe);
    }

    public void putDi_in_pe(Collection p_di_in_pe) {
        m_di_in_pe.setValues(p_di_in_pe);
    }


    public void clearDi_in_pe() {
        m_di_in_pe.clearValue();
    }
    public Collection GetDi_in_pe(){
	  return (Collection)m_di_in_pe.getValue();
    }



	public String toString() {
		return this.toStringPacked();
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[]{

	};

        public diagram(){
        super();
            // Runs after e3value_object's constructor has registered name, uid and formula; the
            // private initPropertyStore here adds only di_in_pe to that same store.
            putRDFSClass( new RDFResource("http://e3value.example/e3value#", "diagram"  ) );
            initPropertyStore();

        }

	/**
	 * creates properties
	 */
	private void initPropertyStore() {
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_di_in_pe);

	}

        public String getDiagramFilename(){
          String diagramFilename = getE3_has_name();
          File f = new File(diagramFilename);
          // A relative name such as a.e3 becomes the series directory, the platform separator and
          // a.e3; an absolute name, or a diagram with no periods, keeps the stored name unchanged.
          if (!f.isAbsolute()){
            Iterator it = GetDi_in_pe().iterator();
            if (it.hasNext()){
               final period pe = (period)it.next();
               diagramFilename = pe.GetPe_in_ts().getPathName()+System.getProperty("file.separator")+getE3_has_name();
            }
          }
          return diagramFilename;
        }
}
