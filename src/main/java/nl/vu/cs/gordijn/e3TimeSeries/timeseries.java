/*
 * A time series node that owns its periods through ts_has_pe and stores an interest rate as a
 * string. It also keeps a directory and file name outside the RDF properties. Diagrams are never
 * held directly: every diagram lookup, check, detach or delete walks the periods and follows each
 * one's pe_has_di link. Relative diagram names are resolved against the directory from
 * getPathName.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class timeseries extends e3value_object implements Serializable  {

    protected PropertyInfo m_ts_has_pe = PropertyInfo.createInstanceProperty("http://e3value.example/e3value#", "ts_has_pe", new Class[]{period.class}, true);


    public void putTs_has_pe(period p_ts_has_pe) {
        m_ts_has_pe.putValue(p_ts_has_pe);
    }

    public void putE3value_ts_has_pe(RDFResource p_ts_has_pe) {
        m_ts_has_pe.putValue(p_ts_has_pe);
    }

    public void putTs_has_pe(Collection p_ts_has_pe) {
        m_ts_has_pe.setValues(p_ts_has_pe);
    }


    public void clearTs_has_pe() {
        m_ts_has_pe.clearValue();
    }
    public Collection getTs_has_pe(){
	  return (Collection)m_ts_has_pe.getValue();
    }


    protected PropertyInfo m_has_interest_rate = PropertyInfo.createStringProperty("http://e3value.example/e3value#", "has_interest_rate", false);


    public void putHas_interest_rate( String p_has_interest_rate ) {
        m_has_interest_rate.putValue( p_has_interest_rate );
    }



    public String getHas_interest_rate(){
	  return (String)m_has_interest_rate.getValue();
    }




	public String toString() {
		return this.toStringPacked();
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[]{

	};

  /**
   * Plain fields, not added to the property store, so they are set only through their setters.
   */
  private String pathName;
  private String fileName;

        public timeseries(){
        super();
             putRDFSClass( new RDFResource("http://e3value.example/e3value#", "timeseries"  ) );
            initPropertyStore();
        }
	/**
	 * creates properties
	 */
	private void initPropertyStore() {
		PropertyStore ps = getPropertyStore();
        ps.addProperty( m_ts_has_pe );
        ps.addProperty( m_has_interest_rate);


	}
    /**
     * Linear search that returns the first period whose name equals the argument, or null when
     * none does; periods made by createPeriod carry their number as name, such as "3".
     */
    public period getPeriod(String period){
      for (final Iterator it = getTs_has_pe().iterator(); it.hasNext();){
          final period p = ( period ) it.next();
          if ( p.getE3_has_name().equals( period ) )
          {
            return p;
          }
      }
      return null;
    }

    public void delPeriod(period p){
        // Detaching first removes the period from its diagram's di_in_pe, so the diagram keeps no
        // reference to a period that has left the series.
        p.detachDiagram();
        getTs_has_pe().remove(p);
    }
    public void addPeriod(period p){
      putTs_has_pe(p);
      p.putPe_in_ts(this);
    }

  public diagram getDiagram(String diagramName){
        diagram d = null;
        for ( final Iterator it = getTs_has_pe().iterator(); it.hasNext(); )
        {
            final period pe = ( period ) it.next();
            d = pe.GetPe_has_di();
            if ( d != null )
            {
             
                if ( d.getE3_has_name().equals( diagramName ) )
                {
                   return d;
                }
                // Resetting d makes the method return null when no diagram matches; without it,
                // the last mismatched diagram seen would be returned.
                d = null;
            }
        }
     return d;
  }




    public void updateDiagrams(){
      diagram d = null;
        for ( final Iterator it = getTs_has_pe().iterator(); it.hasNext(); )
        {
            final period pe = ( period ) it.next();
            d = pe.GetPe_has_di();
            if ( d != null )
            {
                // check if d exists
                File f = new File(d.getE3_has_name());
                // Relative names are resolved against this series' directory, so a.e3 under /ts
                // becomes /ts/a.e3.
                if (!f.isAbsolute()){
                    f = new File(this.getPathName() + System.getProperty("file.separator") + d.getE3_has_name());
                }
                // A diagram shared by several periods is checked once per period, so a missing
                // file can raise the warning more than once, each time detaching only that period.
                if(!f.exists()){
				  JOptionPane.showConfirmDialog(null,
				                                  "Diagram " + f.getName() + " does not exist. Detaching it from the Time Series",
				                                  "Diagram does not exist",
				                                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE );
				    pe.detachDiagram();
			   }
			}
        }
    }




    public void delDiagram(diagram d){
        // The file name is taken before detaching because getDiagramFilename finds the directory
        // through the diagram's first period. Once the periods are detached, a relative name would
        // no longer be resolved.
        String dname = d.getDiagramFilename();
        detachDiagram(d);
        final File f = new File( dname );
        f.delete();
    }
    public void detachDiagram(diagram d){
         diagram dia = null;
          for ( final Iterator it = getTs_has_pe().iterator(); it.hasNext(); )
          {
              final period pe = ( period ) it.next();
              dia = pe.GetPe_has_di();
              if ( dia != null)
              {
                // Compares by identity, so only periods holding this exact object are detached,
                // not other diagrams with the same name.
                if (d == dia){
                  pe.detachDiagram();
                }
              }
          }
    }



    public String getPathName(){
    	return this.pathName;
    }

  public void setPathName(String n){
    this.pathName = n;
  }


    public String getFileName(){
      return this.fileName;
    }

    public void setFileName(String n){
      this.fileName = n;    
    }
    /**
     * Package-private; builds a namespace string that ends with the series name followed by '#',
     * so a name of sales ends in sales#.
     */
    String getNameSpace(){
      return "http://e3value.example/"+getE3_has_name()+"#";
    }

}
