/*
 * Ontology node for a named property of a design element, storing name, value, value type, unit,
 * description and comparability as strings, plus multi-valued links to requirement expressions and
 * to the design elements it describes. Both initialize methods copy values in and add this
 * property to the parent's property list; the value type is derived from the stored value, so each
 * sets the value first. The String-based variant also writes the describes link, the
 * requirement-expression link and, for resource parents, the consumable link, which the variant
 * taking a diagram Property does not set. The constructor registers all eight property objects
 * with the inherited store.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import nl.vu.cs.gordijn.services.offering.model.Property;

public class property extends concept implements Serializable  {
    
		public void initialize(String name, String value, String unit,String description, design_element parent, boolean comparable, elementary_req_expression req, boolean isConsumable) {
			
			// Comparability is kept as the string "TRUE" or "FALSE", the same spelling valueTypeIs
			// tests for booleans.
			String comparableString;
			
			if(comparable) comparableString="TRUE";
			else comparableString="FALSE";
			
			putProperty_hasA_name(name);
			putProperty_hasA_value(value);
			
			// Must follow the value put just above, because valueTypeIs reads the stored value:
			// value "12" gives NUMERIC and "yes" gives STRING.
			putProperty_hasA_ValueType(valueTypeIs());
			putProperty_hasA_unit(unit);
			putProperty_hasA_description(description);
			putProperty_isComparable(comparableString);
			putProperty_isDescribedBy_re(req);
			// The link is written in both directions, with this property describing parent and
			// parent listing this property; parent must be non-null or the call on it below throws
			// NullPointerException.
			putProperty_describes_design_element(parent);
			parent.putDesign_element_hasA_property(this);
			// only a resource parent records consumable properties
				if(parent instanceof resource){
					// For a non-resource parent isConsumable is ignored, and a resource property
					// with isConsumable false gets no extra link.
					if(isConsumable) ((resource)parent).putResource_hasConsumableProperty(this);
				
					}
			
			
		}
		/**
		 * Fills the fields from a UI property and adds this property to the parent's property
		 * list. The described element and the consumable link are already set by the exporter.
		 */
		public void initialize(Property ui_prop, design_element parent) {
			// Same order rule as the other initialize: the value goes in before valueTypeIs reads
			// it.
			putProperty_hasA_name(ui_prop.getName());
			putProperty_hasA_value(ui_prop.getValue());
			putProperty_hasA_ValueType(valueTypeIs());
			putProperty_hasA_unit(ui_prop.getUnit());
			putProperty_hasA_description(ui_prop.getDescription());
			// Converts the boolean to the same "TRUE"/"FALSE" strings the other initialize stores.
			putProperty_isComparable(ui_prop.isComparable() ? "TRUE" : "FALSE");
			parent.putDesign_element_hasA_property(this);
		}
	/**
	 * Returns the only described element when there is exactly one, and null for none or several;
	 * the collection must be a Vector, or the cast throws ClassCastException.
	 */
	public design_element describesSingleDE(){
		if(getProperty_describes_design_element().size()==1)return (design_element)((Vector)getProperty_describes_design_element()).elementAt(0);
		else return null;
	}
	/**
	 * Classifies the stored value by trying parsers in turn: "42" parses as an int and gives
	 * NUMERIC; "3.5" fails parseInt, passes parseFloat and gives NUMERIC; "TRUE" fails all three
	 * and gives BOOLEAN, while "true" or "abc" gives STRING.
	 */
	public String valueTypeIs(){
		String vt=getProperty_hasA_value();
		try{
			// Only whether the parse succeeds matters; the parsed number is discarded.
			// Float.parseFloat also accepts forms such as "NaN", so those count as NUMERIC too.
			Integer.parseInt(vt);
			return "NUMERIC";
		} catch(Exception e){
			try{
				Float.parseFloat(vt);
				return "NUMERIC";
			} catch(Exception e1){
				try{
					Double.parseDouble(vt);
					return "NUMERIC";
				} catch(Exception e2){
					// Case-sensitive; the value must be non-null, since a null value fails every
					// parser and this equals call then throws NullPointerException.
					if(vt.equals("TRUE") ||vt.equals("FALSE")){
					return "BOOLEAN";
					}
					return "STRING";
				}
				
			}
		}
	}
	
/**
 * Single-valued string properties have only a put and a get; the final false, against true on the
 * two link properties, goes with that.
 */
protected PropertyInfo m_property_isComparable=PropertyInfo.createStringProperty("property_isComparable" , false);
    public void putProperty_isComparable(String p_property_isComparable){
       m_property_isComparable.putValue(p_property_isComparable);
    }
    
    public String getProperty_isComparable(){
       return (String)m_property_isComparable.getValue();
    }
    
    protected PropertyInfo m_property_hasA_description=PropertyInfo.createStringProperty("property_hasA_description" , false);
    public void putProperty_hasA_description(String p_property_hasA_description){
       m_property_hasA_description.putValue(p_property_hasA_description);
    }
    
    public String getProperty_hasA_description(){
       return (String)m_property_hasA_description.getValue();
    }
    
    protected PropertyInfo m_property_hasA_unit=PropertyInfo.createStringProperty("property_hasA_unit" , false);
    public void putProperty_hasA_unit(String p_property_hasA_unit){
       m_property_hasA_unit.putValue(p_property_hasA_unit);
    }
    
    public String getProperty_hasA_unit(){
       return (String)m_property_hasA_unit.getValue();
    }
    
    protected PropertyInfo m_property_hasA_value=PropertyInfo.createStringProperty("property_hasA_value" , false);
    public void putProperty_hasA_value(String p_property_hasA_value){
       m_property_hasA_value.putValue(p_property_hasA_value);
    }
    
    public String getProperty_hasA_value(){
       return (String)m_property_hasA_value.getValue();
    }
    
    /**
     * Multi-valued: the Collection overload goes through setValues, the single-value overloads
     * pass one value through putValue.
     */
    protected PropertyInfo m_property_isDescribedBy_re=PropertyInfo.createInstanceProperty("property_isDescribedBy_re", new Class[]{elementary_req_expression.class} , true);
    public void putProperty_isDescribedBy_re(elementary_req_expression p_property_isDescribedBy_re){
       m_property_isDescribedBy_re.putValue(p_property_isDescribedBy_re);
    }
    
    public void putProperty_isDescribedBy_re(RDFResource p_property_isDescribedBy_re){
       m_property_isDescribedBy_re.putValue(p_property_isDescribedBy_re);
    }
    
    public void putProperty_isDescribedBy_re(Collection p_property_isDescribedBy_re){
        m_property_isDescribedBy_re.setValues(p_property_isDescribedBy_re);
    }
    
    public void clearProperty_isDescribedBy_re(){
        m_property_isDescribedBy_re.clearValue();
    }
    
    public Collection getProperty_isDescribedBy_re(){
       return (Collection)m_property_isDescribedBy_re.getValue();
    }
    
    /**
     * Holds the design elements this property describes; describesSingleDE reads it and expects a
     * Vector back.
     */
    protected PropertyInfo m_property_describes_design_element=PropertyInfo.createInstanceProperty("property_describes_design_element", new Class[]{design_element.class} , true);
    public void putProperty_describes_design_element(design_element p_property_describes_design_element){
       m_property_describes_design_element.putValue(p_property_describes_design_element);
    }
    
    public void putProperty_describes_design_element(RDFResource p_property_describes_design_element){
       m_property_describes_design_element.putValue(p_property_describes_design_element);
    }
    
    public void putProperty_describes_design_element(Collection p_property_describes_design_element){
        m_property_describes_design_element.setValues(p_property_describes_design_element);
    }
    
    public void clearProperty_describes_design_element(){
        m_property_describes_design_element.clearValue();
    }
    
    public Collection getProperty_describes_design_element(){
       return (Collection)m_property_describes_design_element.getValue();
    }
    
    protected PropertyInfo m_property_hasA_ValueType=PropertyInfo.createStringProperty("property_hasA_ValueType" , false);
    public void putProperty_hasA_ValueType(String p_property_hasA_ValueType){
       m_property_hasA_ValueType.putValue(p_property_hasA_ValueType);
    }
    
    public String getProperty_hasA_ValueType(){
       return (String)m_property_hasA_ValueType.getValue();
    }
    
    protected PropertyInfo m_property_hasA_name=PropertyInfo.createStringProperty("property_hasA_name" , false);
    public void putProperty_hasA_name(String p_property_hasA_name){
       m_property_hasA_name.putValue(p_property_hasA_name);
    }
    
    public String getProperty_hasA_name(){
       return (String)m_property_hasA_name.getValue();
    }
    
    /**
     * Appends the inherited dump, then a "-> name: value" line for each set string property and,
     * for each non-empty link, a header plus one seven-space-indented short line per element;
     * unset properties print nothing.
     */
    @Override
    public void toString(StringBuffer sb,String sIndent){
        super.toString(sb, sIndent);
        if(m_property_isComparable.getValue()!=null){
            sb.append(sIndent+"-> property_isComparable: "+m_property_isComparable.getValue()+"\n");
        }
        if(m_property_hasA_description.getValue()!=null){
            sb.append(sIndent+"-> property_hasA_description: "+m_property_hasA_description.getValue()+"\n");
        }
        if(m_property_hasA_unit.getValue()!=null){
            sb.append(sIndent+"-> property_hasA_unit: "+m_property_hasA_unit.getValue()+"\n");
        }
        if(m_property_hasA_value.getValue()!=null){
            sb.append(sIndent+"-> property_hasA_value: "+m_property_hasA_value.getValue()+"\n");
        }
        if(!m_property_isDescribedBy_re.isEmpty()){
            sb.append(sIndent+"-> property_isDescribedBy_re:\n");
            Iterator it_property_isDescribedBy_re = ((Collection)m_property_isDescribedBy_re.getValue()).iterator();
            while(it_property_isDescribedBy_re.hasNext()){
                sb.append(sIndent+"       "+((RDFResource)it_property_isDescribedBy_re.next()).toStringShort()+"\n");
            }
        }
        if(!m_property_describes_design_element.isEmpty()){
            sb.append(sIndent+"-> property_describes_design_element:\n");
            Iterator it_property_describes_design_element = ((Collection)m_property_describes_design_element.getValue()).iterator();
            while(it_property_describes_design_element.hasNext()){
                sb.append(sIndent+"       "+((RDFResource)it_property_describes_design_element.next()).toStringShort()+"\n");
            }
        }
        if(m_property_hasA_ValueType.getValue()!=null){
            sb.append(sIndent+"-> property_hasA_ValueType: "+m_property_hasA_ValueType.getValue()+"\n");
        }
        if(m_property_hasA_name.getValue()!=null){
            sb.append(sIndent+"-> property_hasA_name: "+m_property_hasA_name.getValue()+"\n");
        }
    }
    public static final Class[] KNOWN_SUBCLASSES={};
    /**
     * Field initializers have already run, so every PropertyInfo is non-null when registered.
     */
    public property(){
        initPropertyStore();
    }
    /**
     * Registers the eight property objects in this order; a new property field needs its own
     * addProperty line here.
     */
    private void initPropertyStore(){
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_property_isComparable);
        ps.addProperty(m_property_hasA_description);
        ps.addProperty(m_property_hasA_unit);
        ps.addProperty(m_property_hasA_value);
        ps.addProperty(m_property_isDescribedBy_re);
        ps.addProperty(m_property_describes_design_element);
        ps.addProperty(m_property_hasA_ValueType);
        ps.addProperty(m_property_hasA_name);
    }
}
