/*
 * Models one resource as an RDF node. It holds six PropertyInfo values: four single strings and
 * two lists of linked property and port nodes. The constructor registers all six in the node's
 * PropertyStore. Either initialize fills the four strings, from an editor Resource or from plain
 * arguments, and the two lists are filled from outside through the put methods. toString appends
 * every value that is set to a caller's buffer, below what the superclass writes.
 */
package nl.vu.cs.gordijn.services.offering.ontology;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.services.offering.model.E3tor_model_concept;
import nl.vu.cs.gordijn.services.offering.model.Resource;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;

/**
 * Ontology node for a resource. Its links to ports and to consumable properties are not set here;
 * port.initialize and property.initialize add them.
 */
public class resource extends design_element implements Serializable  {
    
/**
 * Reads only the Resource passed as ui_concept; servDiagram, ontologyMap and sm are not used.
 */
@Override
public void initialize(E3tor_model_concept ui_concept, ServiceDiagram servDiagram, Map ontologyMap, service_model sm){
    	
    	// ui_concept must be a Resource or this cast throws ClassCastException.
    	Resource ui_resource=(Resource)ui_concept;
		
		// The editor's attribute becomes the ontology type, and the editor name becomes the
		// ontology name.
		putResource_hasA_type(ui_resource.getAttribute());
		putResource_hasA_name(ui_resource.getE3Name());
		
		// Booleans are stored as the strings "TRUE" and "FALSE", matching what
		// property.valueTypeIs treats as BOOLEAN.
		if(ui_resource.isComposable()) putResource_isComposable("TRUE");
		else putResource_isComposable("FALSE");
		
		if(ui_resource.isConsumable()) putResource_isConsumable("TRUE");
		else putResource_isConsumable("FALSE");
    	
    }
/**
 * Single-valued string property (third argument false); holds "TRUE" or "FALSE" once either
 * initialize has run.
 */
protected PropertyInfo m_resource_isComposable=PropertyInfo.createStringProperty("resource_isComposable" , false);
    /**
     * Any string is accepted here; only the two initialize methods are sure to pass "TRUE" or
     * "FALSE".
     */
    public void putResource_isComposable(String p_resource_isComposable){
       m_resource_isComposable.putValue(p_resource_isComposable);
    }
    
    /**
     * Returns null until a value is put, which is why toString checks for null before printing.
     */
    public String getResource_isComposable(){
       return (String)m_resource_isComposable.getValue();
    }
    
    /**
     * Single-valued string like isComposable, set to "TRUE" or "FALSE" by either initialize.
     */
    protected PropertyInfo m_resource_isConsumable=PropertyInfo.createStringProperty("resource_isConsumable" , false);
    public void putResource_isConsumable(String p_resource_isConsumable){
       m_resource_isConsumable.putValue(p_resource_isConsumable);
    }
    
    public String getResource_isConsumable(){
       return (String)m_resource_isConsumable.getValue();
    }
	/**
	 * Builds the same four values without a UI concept and with the same "TRUE"/"FALSE" encoding,
	 * so both paths give identical values for identical inputs.
	 */
	public void initialize(String name,String type,boolean composability,boolean consumed){
		// The arguments go to the same four setters as the UI path, with type before name in both.
		putResource_hasA_type(type);
		putResource_hasA_name(name);
		if(composability)putResource_isComposable("TRUE");
		else putResource_isComposable("FALSE");
		
		if(consumed) putResource_isConsumable("TRUE");
		else putResource_isConsumable("FALSE");
		
	}
    
    /**
     * Single-valued string that takes the editor attribute on the UI path or the type argument
     * otherwise.
     */
    protected PropertyInfo m_resource_hasA_type=PropertyInfo.createStringProperty("resource_hasA_type" , false);
    public void putResource_hasA_type(String p_resource_hasA_type){
       m_resource_hasA_type.putValue(p_resource_hasA_type);
    }
    
    public String getResource_hasA_type(){
       return (String)m_resource_hasA_type.getValue();
    }
    
    /**
     * Single-valued string that takes the editor name on the UI path or the name argument
     * otherwise.
     */
    protected PropertyInfo m_resource_hasA_name=PropertyInfo.createStringProperty("resource_hasA_name" , false);
    public void putResource_hasA_name(String p_resource_hasA_name){
       m_resource_hasA_name.putValue(p_resource_hasA_name);
    }
    
    public String getResource_hasA_name(){
       return (String)m_resource_hasA_name.getValue();
    }
    
    /**
     * Multi-valued; property.initialize adds an entry only when the property's parent is this
     * resource and isConsumable is true.
     */
    protected PropertyInfo m_resource_hasConsumableProperty=PropertyInfo.createInstanceProperty("resource_hasConsumableProperty", new Class[]{property.class} , true);
    /**
     * Adds one property node to the list; the RDFResource overload below accepts any RDF node.
     */
    public void putResource_hasConsumableProperty(property p_resource_hasConsumableProperty){
       m_resource_hasConsumableProperty.putValue(p_resource_hasConsumableProperty);
    }
    
    public void putResource_hasConsumableProperty(RDFResource p_resource_hasConsumableProperty){
       m_resource_hasConsumableProperty.putValue(p_resource_hasConsumableProperty);
    }
    
    /**
     * Uses setValues instead of putValue, so the given collection becomes the whole list rather
     * than being added to it.
     */
    public void putResource_hasConsumableProperty(Collection p_resource_hasConsumableProperty){
        m_resource_hasConsumableProperty.setValues(p_resource_hasConsumableProperty);
    }
    
    public void clearResource_hasConsumableProperty(){
        m_resource_hasConsumableProperty.clearValue();
    }
    
    /**
     * The property was created as multi-valued, so its value is read back as a Collection.
     */
    public Collection getResource_hasConsumableProperty(){
       return (Collection)m_resource_hasConsumableProperty.getValue();
    }
    
    /**
     * Multi-valued; each port that requires this resource adds itself here, so one resource can
     * list many ports.
     */
    protected PropertyInfo m_resource_isRelatedTo_port=PropertyInfo.createInstanceProperty("resource_isRelatedTo_port", new Class[]{port.class} , true);
    /**
     * Adds one port to the list; called once for each port linked to this resource.
     */
    public void putResource_isRelatedTo_port(port p_resource_isRelatedTo_port){
       m_resource_isRelatedTo_port.putValue(p_resource_isRelatedTo_port);
    }
    
    public void putResource_isRelatedTo_port(RDFResource p_resource_isRelatedTo_port){
       m_resource_isRelatedTo_port.putValue(p_resource_isRelatedTo_port);
    }
    
    /**
     * Replaces the whole port list with the given collection through setValues.
     */
    public void putResource_isRelatedTo_port(Collection p_resource_isRelatedTo_port){
        m_resource_isRelatedTo_port.setValues(p_resource_isRelatedTo_port);
    }
    
    public void clearResource_isRelatedTo_port(){
        m_resource_isRelatedTo_port.clearValue();
    }
    
    public Collection getResource_isRelatedTo_port(){
       return (Collection)m_resource_isRelatedTo_port.getValue();
    }
    
    /**
     * Writes single values inline and lists as a header followed by one indented short form per
     * entry. For example, with indent "  " and name Money the name line is "  ->
     * resource_hasA_name: Money".
     */
    @Override
    public void toString(StringBuffer sb,String sIndent){
        super.toString(sb, sIndent);
        if(m_resource_isComposable.getValue()!=null){
            sb.append(sIndent+"-> resource_isComposable: "+m_resource_isComposable.getValue()+"\n");
        }
        if(m_resource_isConsumable.getValue()!=null){
            sb.append(sIndent+"-> resource_isConsumable: "+m_resource_isConsumable.getValue()+"\n");
        }
        if(m_resource_hasA_type.getValue()!=null){
            sb.append(sIndent+"-> resource_hasA_type: "+m_resource_hasA_type.getValue()+"\n");
        }
        if(m_resource_hasA_name.getValue()!=null){
            sb.append(sIndent+"-> resource_hasA_name: "+m_resource_hasA_name.getValue()+"\n");
        }
        // An empty list prints nothing at all, not even its header.
        if(!m_resource_hasConsumableProperty.isEmpty()){
            sb.append(sIndent+"-> resource_hasConsumableProperty:\n");
            Iterator it_resource_hasConsumableProperty = ((Collection)m_resource_hasConsumableProperty.getValue()).iterator();
            while(it_resource_hasConsumableProperty.hasNext()){
                // Each entry is cast to RDFResource, so a stored value of any other type throws
                // ClassCastException.
                sb.append(sIndent+"       "+((RDFResource)it_resource_hasConsumableProperty.next()).toStringShort()+"\n");
            }
        }
        if(!m_resource_isRelatedTo_port.isEmpty()){
            sb.append(sIndent+"-> resource_isRelatedTo_port:\n");
            Iterator it_resource_isRelatedTo_port = ((Collection)m_resource_isRelatedTo_port.getValue()).iterator();
            while(it_resource_isRelatedTo_port.hasNext()){
                sb.append(sIndent+"       "+((RDFResource)it_resource_isRelatedTo_port.next()).toStringShort()+"\n");
            }
        }
    }
    /**
     * Empty, so no subclasses of resource are declared.
     */
    public static final Class[] KNOWN_SUBCLASSES={};
    public resource(){
        // Field initializers run before this body, so the PropertyInfo fields are already non-null
        // when registered.
        initPropertyStore();
    }
    /**
     * A property field left out of this list is not part of this node's PropertyStore. A new
     * property needs a line here as well as its field.
     */
    private void initPropertyStore(){
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_resource_isComposable);
        ps.addProperty(m_resource_isConsumable);
        ps.addProperty(m_resource_hasA_type);
        ps.addProperty(m_resource_hasA_name);
        ps.addProperty(m_resource_hasConsumableProperty);
        ps.addProperty(m_resource_isRelatedTo_port);
    }
}
