/*
 * Represents a service port as an RDF resource and fills it from a diagram ServicePort. initialize
 * looks up the port's parent interface and optional value object in ontologyMap, which is keyed by
 * the string form of each diagram element's E3UID, and links the port to them. For a value object
 * it also writes the back-link into that resource's resource_isRelatedTo_port list. The four
 * relations are PropertyInfo fields that the constructor registers with the inherited property
 * store, and toString walks them to print the ones that are set.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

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
import nl.vu.cs.gordijn.services.offering.model.ServiceInterface;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;

public class port extends concept implements Serializable  {
    
	/**
	 * False from construction until initialize reaches its last line, so an exception thrown
	 * during the lookups or casts leaves it false.
	 */
	private boolean isInitialized;
	
	/**
	 * Precondition: ui_concept must be a ServicePort whose parent is a ServiceInterface, or the
	 * casts throw ClassCastException. The ontology objects for that interface and for any value
	 * object must already be in ontologyMap; a missing key makes get return null, and that null is
	 * stored as the relation value.
	 */
	@Override
	public void initialize(E3tor_model_concept ui_concept, ServiceDiagram servDiagram, Map ontologyMap, service_model sm){
		
		ServicePort ui_port=(ServicePort)ui_concept;
		
		ServiceInterface ui_interface=(ServiceInterface)ui_port.getParent();
		// The lookup key is the E3UID's string form, so a UID of 17 becomes "17", and the map
		// entry must be stored under that String rather than under a number.
		service_interface onto_interface=(service_interface)ontologyMap.get(""+ui_interface.getE3UID());
		putPort_isPartOf_Interface(onto_interface);
		
		if(ui_port.getValue_object()!=null){//the value object might be null
		Resource  ui_resource=ui_port.getValue_object();
		// The mapped object is cast to design_element here and to resource two lines below, so it
		// must be a resource; otherwise the second cast throws after the forward link is already
		// stored.
		design_element onto_resource=(design_element)ontologyMap.get(""+ui_resource.getE3UID());
		// Because onto_resource is statically a design_element, this call binds to the RDFResource
		// overload, not the resource overload.
		putPort_requires_resource(onto_resource);
		// ALSO FROM RESOURCE TO PORT 
		((resource)onto_resource).putResource_isRelatedTo_port(this);
		}
		
		
		// Set last, so initialized() reports true only after both links are in place.
		isInitialized=true;
	}
	
	   /**
	    * Reports whether initialize ran to completion on this instance.
	    */
	   public boolean initialized(){
		   return isInitialized;
	   }
    
	
	
	
	/**
	 * Single-valued relation to the owning interface, created with false; the link relations are
	 * created with true and read back as a Collection.
	 */
	protected PropertyInfo m_port_isPartOf_Interface=PropertyInfo.createInstanceProperty("port_isPartOf_Interface", new Class[]{service_interface.class} , false);
    public void putPort_isPartOf_Interface(service_interface p_port_isPartOf_Interface){
       m_port_isPartOf_Interface.putValue(p_port_isPartOf_Interface);
    }
    
    /**
     * Accepts any RDFResource, so a value that is not a service_interface can be stored;
     * GetPort_isPartOf_Interface would then throw ClassCastException, while
     * getPort_isPartOf_Interface still returns it.
     */
    public void putPort_isPartOf_Interface(RDFResource p_port_isPartOf_Interface){
       m_port_isPartOf_Interface.putValue(p_port_isPartOf_Interface);
    }
    
    /**
     * Typed reader that differs from the lowercase getter only in the cast applied to the same
     * stored value.
     */
    public service_interface GetPort_isPartOf_Interface(){
       return (service_interface)m_port_isPartOf_Interface.getValue();
    }
    
    public RDFResource getPort_isPartOf_Interface(){
       return (RDFResource)m_port_isPartOf_Interface.getValue();
    }
    
    /**
     * Created with true, so its getter reads the value as a Collection; initialize does not set
     * it.
     */
    protected PropertyInfo m_port_isSecondConnectedTo_link=PropertyInfo.createInstanceProperty("port_isSecondConnectedTo_link", new Class[]{link.class} , true);
    public void putPort_isSecondConnectedTo_link(link p_port_isSecondConnectedTo_link){
       m_port_isSecondConnectedTo_link.putValue(p_port_isSecondConnectedTo_link);
    }
    
    public void putPort_isSecondConnectedTo_link(RDFResource p_port_isSecondConnectedTo_link){
       m_port_isSecondConnectedTo_link.putValue(p_port_isSecondConnectedTo_link);
    }
    
    public void putPort_isSecondConnectedTo_link(Collection p_port_isSecondConnectedTo_link){
        m_port_isSecondConnectedTo_link.setValues(p_port_isSecondConnectedTo_link);
    }
    
    public void clearPort_isSecondConnectedTo_link(){
        m_port_isSecondConnectedTo_link.clearValue();
    }
    
    public Collection getPort_isSecondConnectedTo_link(){
       return (Collection)m_port_isSecondConnectedTo_link.getValue();
    }
    
    /**
     * Single-valued; initialize sets it only when the diagram port has a value object, so it may
     * stay null, which toString checks before printing.
     */
    protected PropertyInfo m_port_requires_resource=PropertyInfo.createInstanceProperty("port_requires_resource", new Class[]{resource.class} , false);
    public void putPort_requires_resource(resource p_port_requires_resource){
       m_port_requires_resource.putValue(p_port_requires_resource);
    }
    
    public void putPort_requires_resource(RDFResource p_port_requires_resource){
       m_port_requires_resource.putValue(p_port_requires_resource);
    }
    
    public resource GetPort_requires_resource(){
       return (resource)m_port_requires_resource.getValue();
    }
    
    public RDFResource getPort_requires_resource(){
       return (RDFResource)m_port_requires_resource.getValue();
    }
    
    /**
     * Same shape as the second-connected relation, but kept and printed as a separate list.
     */
    protected PropertyInfo m_port_isFirstConnectedTo_link=PropertyInfo.createInstanceProperty("port_isFirstConnectedTo_link", new Class[]{link.class} , true);
    public void putPort_isFirstConnectedTo_link(link p_port_isFirstConnectedTo_link){
       m_port_isFirstConnectedTo_link.putValue(p_port_isFirstConnectedTo_link);
    }
    
    public void putPort_isFirstConnectedTo_link(RDFResource p_port_isFirstConnectedTo_link){
       m_port_isFirstConnectedTo_link.putValue(p_port_isFirstConnectedTo_link);
    }
    
    public void putPort_isFirstConnectedTo_link(Collection p_port_isFirstConnectedTo_link){
        m_port_isFirstConnectedTo_link.setValues(p_port_isFirstConnectedTo_link);
    }
    
    public void clearPort_isFirstConnectedTo_link(){
        m_port_isFirstConnectedTo_link.clearValue();
    }
    
    public Collection getPort_isFirstConnectedTo_link(){
       return (Collection)m_port_isFirstConnectedTo_link.getValue();
    }
    
    /**
     * Appends the inherited text, then a block for each relation that has a value, in the order
     * isPartOf, second links, requires, first links. Each value goes on its own line indented by
     * sIndent plus seven spaces; with sIndent "  ", for example, a link prints after nine spaces.
     */
    @Override
    public void toString(StringBuffer sb,String sIndent){
        super.toString(sb, sIndent);
        if(m_port_isPartOf_Interface.getValue()!=null){
            sb.append(sIndent+"-> port_isPartOf_Interface:\n"
            +sIndent+"       "+((RDFResource)m_port_isPartOf_Interface.getValue()).toStringShort()+"\n");
        }
        // Multi-valued relations are tested with isEmpty rather than a null check, and each
        // element is cast to RDFResource to get its short form.
        if(!m_port_isSecondConnectedTo_link.isEmpty()){
            sb.append(sIndent+"-> port_isSecondConnectedTo_link:\n");
            Iterator it_port_isSecondConnectedTo_link = ((Collection)m_port_isSecondConnectedTo_link.getValue()).iterator();
            while(it_port_isSecondConnectedTo_link.hasNext()){
                sb.append(sIndent+"       "+((RDFResource)it_port_isSecondConnectedTo_link.next()).toStringShort()+"\n");
            }
        }
        if(m_port_requires_resource.getValue()!=null){
            sb.append(sIndent+"-> port_requires_resource:\n"
            +sIndent+"       "+((RDFResource)m_port_requires_resource.getValue()).toStringShort()+"\n");
        }
        if(!m_port_isFirstConnectedTo_link.isEmpty()){
            sb.append(sIndent+"-> port_isFirstConnectedTo_link:\n");
            Iterator it_port_isFirstConnectedTo_link = ((Collection)m_port_isFirstConnectedTo_link.getValue()).iterator();
            while(it_port_isFirstConnectedTo_link.hasNext()){
                sb.append(sIndent+"       "+((RDFResource)it_port_isFirstConnectedTo_link.next()).toStringShort()+"\n");
            }
        }
    }
    public static final Class[] KNOWN_SUBCLASSES={};
    /**
     * Instance field initializers run before this body, so the PropertyInfo fields already exist
     * when initPropertyStore registers them.
     */
    public port(){
        initPropertyStore();
        isInitialized=false;
    }
    /**
     * A PropertyInfo field that is not added here is not part of the inherited property store.
     */
    private void initPropertyStore(){
        PropertyStore ps = getPropertyStore();
        ps.addProperty(m_port_isPartOf_Interface);
        ps.addProperty(m_port_isSecondConnectedTo_link);
        ps.addProperty(m_port_requires_resource);
        ps.addProperty(m_port_isFirstConnectedTo_link);
    }
}
