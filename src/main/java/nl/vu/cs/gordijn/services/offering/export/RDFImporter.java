/*
 * Turns an RDF file of service-offering concepts into editor service diagrams. doImport clears
 * earlier state, loadRDFFile reads the file through the RDFImport library into a map of concepts,
 * and createDiagrams picks the top-level service elements from that map. Each top-level bundle is
 * built into its own diagram by a SubmodelImporter, and the remaining top-level elementary
 * services share one further diagram. A SubmodelImporter runs fixed phases that place services,
 * interfaces, ports, resources, links and function labels. Each phase finds the graphical objects
 * made by earlier phases through a map from UID to key. Exceptions raised while building a diagram
 * go into the caller's error collection, so the other diagrams still get built.
 */
package nl.vu.cs.gordijn.services.offering.export;

import de.dfki.rdf.util.RDFImport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;

import nl.vu.cs.gordijn.services.offering.api.API_Function;
import nl.vu.cs.gordijn.services.offering.api.API_Property;
import nl.vu.cs.gordijn.services.offering.api.API_Resource;
import nl.vu.cs.gordijn.services.offering.api.API_Service;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceInterface;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceLink;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceObject;
import nl.vu.cs.gordijn.services.offering.api.API_ServicePort;
import nl.vu.cs.gordijn.services.offering.editor.Globals;
import nl.vu.cs.gordijn.services.offering.editor.RDFSFilter;
import nl.vu.cs.gordijn.services.offering.ontology.concept;
import nl.vu.cs.gordijn.services.offering.ontology.elementary_service_element;
import nl.vu.cs.gordijn.services.offering.ontology.function;
import nl.vu.cs.gordijn.services.offering.ontology.link;
import nl.vu.cs.gordijn.services.offering.ontology.port;
import nl.vu.cs.gordijn.services.offering.ontology.property;
import nl.vu.cs.gordijn.services.offering.ontology.resource;
import nl.vu.cs.gordijn.services.offering.ontology.service_bundle;
import nl.vu.cs.gordijn.services.offering.ontology.service_element;
import nl.vu.cs.gordijn.services.offering.ontology.service_interface;
import nl.vu.cs.gordijn.services.offering.ontology.supplier;

public final class RDFImporter
{
	
	private final boolean DEBUG = false;
	/**
	 * Concepts from the last loaded file, keyed by a prefix built from the file name plus each
	 * concept's UID; a second concept with the same UID replaces the first.
	 */
	private final Map rdfMap = new HashMap();
	private final ServiceObjectFactory factory;
	/**
	 * Result returned by doImport; the same instance is cleared and refilled on every call, so a
	 * caller holding an earlier result sees it change.
	 */
	private final Collection myDiagrams = new ArrayList();
	/**
	 * Caller's error collection, set at the start of doImport; diagram build failures are added
	 * here rather than thrown.
	 */
	private Collection myErrors;
	/**
	 * Number of bundle diagrams built without error; doImport does not reset it, so it counts
	 * across every import this instance performs.
	 */
	private int bundleCounter = 0;
	
	public RDFImporter()
	{
		this.factory = new ServiceObjectFactory();
	}
	
	public int getVisualisedBundlesCount()
	{		
		return this.bundleCounter;
	}
	
	/**
	 * Stand-alone launcher: lets the user pick a file through the RDFS filter, imports it and
	 * prints the stack trace of each collected error; a cancelled dialog does nothing.
	 */
	public static void main(String[] arg)
	{
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory( new File("C:\\Documents and Settings\\user1\\Desktop\\offering"));
		
		RDFSFilter rdfFilter = new RDFSFilter();
		fc.setFileFilter( rdfFilter );
		int returnVal = fc.showOpenDialog(null);
		if( returnVal == JFileChooser.APPROVE_OPTION )
		{
			File myfile = fc.getSelectedFile();
			RDFImporter imp = new RDFImporter();
			try 
			{
				Collection errors = new ArrayList();
				imp.doImport( myfile, errors );
				Iterator iter = errors.iterator();
				while( iter.hasNext() )
				{
					Throwable t = (Throwable)iter.next();
					t.printStackTrace();
				}			
			}
			catch( Exception e ){ e.printStackTrace(); }
		}
	}

	/**
	 * Runs the load and build steps in order and returns the diagrams. Per-diagram failures land
	 * in myErrors, while errors from reading the file itself propagate as exceptions. A file with
	 * no service elements yields an empty collection.
	 */
	public Collection doImport( File file, Collection myErrors ) throws Exception
	{
		this.myErrors = myErrors;
		rdfMap.clear();
		myDiagrams.clear();
	
		loadRDFFile( file );
		createDiagrams();						
		return myDiagrams;
	}

	private final void loadRDFFile( File file ) throws Exception
	{
		Map mapPackage2Namespace = new HashMap();
		// Maps the ontology namespace to the Java package of the generated ontology classes, so
		// imported resources become instances of concept subclasses.
		mapPackage2Namespace.put("http://ontology.example/service/offering#", "nl.vu.cs.gordijn.services.offering.ontology");
		RDFImport rdfImport = new RDFImport( mapPackage2Namespace );
		Map importMap = rdfImport.importObjects( file.getAbsolutePath() );
		// Keys depend only on the file name and UID; for a file named shop.rdf and UID 42 the key
		// is this prefix ending in shop.rdf#42.
		String fileNamespace = "http://ontology.example/service/offering/domain/" + file.getName() + "#";
    	Iterator iter = importMap.values().iterator();
		while( iter.hasNext() )
		{
			Object obj = iter.next();
			// Anything the import returns that is not a concept is dropped.
			if( obj instanceof concept )
			{
				concept c = (concept)obj;				
				rdfMap.put( fileNamespace + c.getConcept_hasA_UID() , obj );				
			}
		}		
	}
	
	
	/**
	 * Finds top-level service elements by starting from every element and removing each one that
	 * any bundle includes, nested bundles included. Example: bundle B includes E1 and E2, and E3
	 * stands alone; {B,E1,E2,E3} shrinks to {B,E3}, B gets its own diagram and {E3} goes into the
	 * shared one.
	 */
	private void createDiagrams()
	{	
		Collection allServices = new ArrayList();
		Iterator iter = this.rdfMap.values().iterator();
		while( iter.hasNext() )
		{
			Object obj = iter.next();			
			if( obj instanceof service_element )
			{			
				allServices.add( obj );
			}
		}		
		
		Iterator bundleIter = this.rdfMap.values().iterator();
		while( bundleIter.hasNext() )
		{
			Object obj = bundleIter.next();
			if( obj instanceof service_bundle )
			{
				service_bundle sb = (service_bundle)obj;
				Collection se = sb.getSb_includes_se();
				Iterator includedIter = se.iterator();
				while( includedIter.hasNext() )
				{
					service_element sel = (service_element)includedIter.next();
					allServices.remove( sel );
				}
			}
		}
		
		Iterator serviceIter = allServices.iterator();
		while( serviceIter.hasNext() )
		{
			service_element se = (service_element)serviceIter.next();
			// Bundles leave the list whether or not their diagram could be built, so only
			// elementary services reach the shared diagram.
			if( se instanceof service_bundle )
			{						
				try 
				{
					SubmodelImporter subImport = new SubmodelImporter( (service_bundle)se );					
					this.myDiagrams.add( subImport.getDiagram() );
					this.bundleCounter++;
				}
				catch( Exception e )
				{
					this.myErrors.add( e );
				}
				serviceIter.remove();
			}
		}
		
		// No shared diagram is made when every top-level element is a bundle.
		if( !allServices.isEmpty() )
		{
			try 
			{
				SubmodelImporter subImport = new SubmodelImporter( allServices );
				this.myDiagrams.add( subImport.getDiagram() );			
			}
			catch( Exception e )
			{
				this.myErrors.add( e );
			}			
		}
	}
	
	/**
	 * Builds one diagram from a set of RDF concepts. rdfInstances starts with the top-level
	 * elements and grows as setProps registers each placed concept, while numberMap records each
	 * concept UID against its graphical object's key, so later phases can look up what earlier
	 * ones created.
	 */
	private final class SubmodelImporter
	{
		private API_ServiceDiagram diagram;
		private final HashSet rdfInstances = new HashSet();
		/**
		 * UID to graphical key, stored as a string; filled by setProps and read by getKey.
		 */
		private final Map numberMap = new HashMap();
		/**
		 * Prefix naming the diagram in error messages.
		 */
		private String ERROR_PREFIX;
		/**
		 * Null for the shared elementary diagram.
		 */
		private service_bundle topBundle;
		
		public SubmodelImporter( Collection elementaryServices ) throws Exception
		{
			this.rdfInstances.addAll( elementaryServices );
			this.ERROR_PREFIX = "Elementary services - ";
			build();
		}
		public SubmodelImporter( service_bundle bundle ) throws Exception
		{							
			this.rdfInstances.add( bundle );		
			this.topBundle = bundle;
			this.ERROR_PREFIX = "ServiceBundle " + bundle.getSe_hasA_name() + " - ";
			build();
		}
		
		/**
		 * The phases depend on one another: ports need the interfaces registered while services
		 * are placed, resources and links need the ports, and function labels need both services
		 * placed. Reordering them makes getKey fail.
		 */
		private final void build() throws Exception
		{
			this.diagram = factory.createDiagram();		
			placeTopServices();
			placePorts();		
			handleResources();
			connectLinks();
			//finalize
			handleFunctions();			
		}
		
		public API_ServiceDiagram getDiagram()
		{
			return this.diagram;
		}
		
		private final void placeTopServices() throws Exception
		{
			// Cloned because setProps adds to rdfInstances while this loop runs, which would
			// otherwise break iteration over the HashSet.
			Collection topServices = (Collection)this.rdfInstances.clone();
			Iterator iter = topServices.iterator();
			while( iter.hasNext() )
			{
				service_element se = (service_element)iter.next();				
				API_Service apiService = factory.createService();
				this.diagram.addObject( apiService );
				// The parent is registered before its children are placed, so an elementary child
				// can find this bundle in rdfInstances and numberMap when its supplier is merged
				// in.
				setProps( apiService, se );
				if( se instanceof service_bundle )
				{		
					service_bundle bundle = (service_bundle)se;
					Collection children = bundle.getSb_includes_se();
					placeServices( apiService, children );					
				}		
			}						
		}
		
		/**
		 * Adds each child as a nested API service, recursing into child bundles to any depth.
		 */
		private final void placeServices( API_Service parent, Collection children ) throws Exception
		{
			Iterator iter = children.iterator();
			while( iter.hasNext() )
			{
				service_element child = (service_element)iter.next();				
				API_Service apiService = factory.createService();
				parent.addService( apiService );
				setProps( apiService, child );
				if( child instanceof service_bundle )
				{
					service_bundle bundle = (service_bundle)child;
					Collection ch = bundle.getSb_includes_se();
					placeServices( apiService, ch );
				}				
			}
		}
		
		private final void placePorts() throws Exception
		{						
			// The interfaces iterated here were added to rdfInstances by setProps while services
			// were placed.
			Collection instances = (Collection)this.rdfInstances.clone();
			Iterator iter = instances.iterator();
			while( iter.hasNext() )
			{
				Object obj = iter.next();
				if( obj instanceof service_interface )
				{
					service_interface si = (service_interface)obj;
					// The API interface is the service's own input or output interface, registered
					// under the RDF interface's UID.
					API_ServiceInterface apiSi = (API_ServiceInterface)diagram.getObject( getKey( si ) );
					Iterator pIter = si.getInterface_consistsOf_port().iterator(); 
					while( pIter.hasNext() )
					{
						port sp = (port)pIter.next();
						API_ServicePort apiPort = apiSi.addPort();
						setProps( apiPort, sp );						
					}
				}
			}
		}
		
		/**
		 * Walks the ports registered by placePorts. The first port needing a resource creates its
		 * API resource and properties; later ports needing the same resource reuse it through
		 * getKey. A port without a resource aborts the whole diagram.
		 */
		private final void handleResources() throws Exception
		{
			Collection rdf = (Collection)this.rdfInstances.clone();
			
			Collection myResources = new ArrayList();
			Map propertyMap = new HashMap();
						
			Iterator iter = rdf.iterator();
			while( iter.hasNext() )
			{
				Object obj = iter.next();				
				if( obj instanceof port )
				{
					port p = (port)obj;
					API_ServicePort apiPort = (API_ServicePort)this.diagram.getObject( getKey( p ) );
					resource res = p.GetPort_requires_resource();
					if( res == null ) throw new Exception( this.ERROR_PREFIX + "port " + p.getConcept_hasA_UID() + " has NO resource" ); 
					if( !myResources.contains( res ) )
					{
						myResources.add( res );						
						API_Resource apiResource = factory.createResource();
						apiPort.setRequiredResource( apiResource );
						setProps( apiResource, res );
						// Consumable properties are matched against the resource's own properties;
						// one not among them is only reported on standard output and otherwise
						// ignored.
						Collection hasProps = res.getDesign_element_hasA_property();
						Collection consProps = res.getResource_hasConsumableProperty();
						Iterator pIter = hasProps.iterator();
						while( pIter.hasNext() )
						{
							property prop = (property)pIter.next();
							API_Property apiProp = factory.createProperty();
							apiResource.addProperty( apiProp );
							setProps( apiProp, prop );
							// setProps does not register properties, so this local map is the only
							// way to find them again.
							propertyMap.put( prop, apiProp );						
						}
						Iterator cIter = consProps.iterator();
						while( cIter.hasNext() )
						{
							property prop = (property)cIter.next();
							API_Property apiProp = (API_Property)propertyMap.get( prop );
							if( apiProp == null )
							{
								System.out.println( " consumable prop not found" );
							}
							else
							{
								apiProp.setIsConsumable(true);
							}
						}
					}
					else
					{					
						API_Resource apiResource = (API_Resource)this.diagram.getObject( getKey( res ) );					
						apiPort.setRequiredResource( apiResource );
					}				
				}								
			}					
		}		
		
		private final void connectLinks() throws Exception
		{
			// Scans every link in the file, not only this diagram's instances, and keeps those
			// whose bundle is this diagram's bundle by identity.
			Iterator iter = rdfMap.values().iterator();
			while( iter.hasNext() )
			{
				Object obj = iter.next();
				if( obj instanceof link )
				{
					link l = (link)obj;
					// Uses the diagram's top-level bundle. The shared elementary diagram
					// has none, so it gets no links.
					service_bundle bundle = this.topBundle;
					Iterator rdfIter = this.rdfInstances.iterator();
					while( bundle == null && rdfIter.hasNext() )
					{
						concept object = (concept)rdfIter.next();
						if( object instanceof service_bundle )
						{
							bundle = (service_bundle)object;
							break;
						}
					}
					
					// Without a bundle no link can match, so the whole scan ends.
					if( bundle == null ) return;					
					if( l.GetLink_belongsTo_sb() == bundle )
					{
						port startPort = null;
						port endPort = null;
						if( l.GetLink_startsAt_port() != null )
						{
							startPort = l.GetLink_startsAt_port();
						}
						if( l.GetLink_terminatesAt_port() != null )
						{
							endPort = l.GetLink_terminatesAt_port();
						}
						
						// Both ports must already be placed in this diagram; otherwise getKey
						// throws and the diagram build fails.
						API_ServicePort from = ( API_ServicePort )this.diagram.getObject( getKey( startPort ) );
						API_ServicePort to = ( API_ServicePort )this.diagram.getObject( getKey( endPort ) );
						API_ServiceLink apiSL = factory.createServiceLink( from, to );
						setProps( apiSL, l );
					}
				}
			}
		}
		
		/**
		 * For each service here that is a dependee of an RDF function, finds the API functions
		 * already joining it and the dependent service in either direction, and labels the
		 * dependee end with the function's short name.
		 */
		private final void handleFunctions()
		{
			Iterator iter = this.rdfInstances.iterator();
			while( iter.hasNext() )
			{
				Object obj = iter.next();
				if( !( obj instanceof service_element ) ) continue;
				service_element rdfDependee = (service_element)obj;
				Collection dOf = rdfDependee.getSe_isDependeeOf_function();
				Iterator ofIter = dOf.iterator();
				while( ofIter.hasNext() )
				{
					function rdfFunction = (function)ofIter.next();		
					String nameOfFunction = rdfFunction.getFunction_hasA_name();
					String shortNameFrom = Globals.shortFunction( nameOfFunction );
					service_element rdfDependent = rdfFunction.GetFunction_endsAt_se();
					API_Service apiServiceDependee;
					API_Service apiServiceDependent;
					// A dependent outside this diagram has no graphical object, so that function
					// is skipped rather than failing the build.
					try
					{
						apiServiceDependee = (API_Service)this.diagram.getObject( getKey( rdfDependee ) );
						apiServiceDependent = (API_Service)this.diagram.getObject( getKey( rdfDependent ) );
					}
					catch( Exception e ){ continue; }
					Collection apiFunctions = apiServiceDependee.getFunctions();					
					Iterator functionIter = apiFunctions.iterator();
					while( functionIter.hasNext() )
					{
						API_Function apiFunc = (API_Function)functionIter.next();
						API_Service start = apiFunc.function_startAt_se();
						API_Service end = apiFunc.function_endsAt_se();
						if( ( start == apiServiceDependee && end == apiServiceDependent ) ||
							( end == apiServiceDependee && start == apiServiceDependent ) )
						{
							apiFunc.setLabel( apiServiceDependee, shortNameFrom );
						}
					}
				}
			}
		}		
			
		/**
		 * Copies RDF attribute values onto the matching API object, then registers the concept in
		 * numberMap and rdfInstances. Properties return early and are never registered;
		 * interfaces, ports and links copy nothing here but are still registered.
		 */
		private final void setProps( API_ServiceObject guiObject, concept rdfObject ) throws Exception
		{					
			if( rdfObject instanceof service_element )
			{
				
				API_Service guiService = (API_Service)guiObject;
				service_element se = (service_element)rdfObject;
				guiService.setName( se.getSe_hasA_name() );
				try
				{
					// A missing or non-numeric max instances value is ignored, leaving the
					// service's default.
					guiService.setMaxInstances( Integer.parseInt( se.getSe_has_maxInstances() ) );
				}
				catch( Exception e )
				{				
				}
				
				service_interface siIn = se.GetSe_hasA_input_interface();
				service_interface siOut = se.GetSe_hasA_outcome_interface();
				// Registers both interfaces under their RDF UIDs so placePorts can find them.
				setProps( guiService.getInputInterface(), siIn );
				setProps( guiService.getOutputInterface(), siOut );
				
				if( rdfObject instanceof elementary_service_element )
				{
					elementary_service_element element = (elementary_service_element)rdfObject;
					supplier sup = element.GetElementary_se_is_supplied_by_supplier();
					String supplierName = sup.getSupplier_hasA_name();
					guiService.setSupplier( supplierName );
					Collection bundles = element.getSe_isPartOf_sb();
					// Keeps only bundles placed in this diagram, so a supplier is merged only into
					// bundles shown here.
					bundles.retainAll( rdfInstances );
					Iterator it = bundles.iterator();
					while( it.hasNext() )
					{
						service_bundle b = (service_bundle)it.next();
						API_Service apiB = (API_Service)diagram.getObject( getKey(b) );
						String oldName = apiB.getSupplier();
						// Names are joined by commas, for example "" then "A" then "B" gives
						// "A,B". A name is skipped if it is already one of the listed
						// names.
						if( !Arrays.asList( oldName.split( "," ) ).contains( supplierName ) )
						{
							String newName;
							if( oldName.trim().equalsIgnoreCase( "" ) )							
							{
								newName = supplierName;
							}
							else
							{
								newName = oldName + "," + supplierName;
							}
							apiB.setSupplier( newName );							
						}						
					}
				}
				else if( rdfObject instanceof service_bundle )
				{
				}
				
			}
			else if( rdfObject instanceof service_interface )
			{
				//Need to do this separately
			}
			else if( rdfObject instanceof resource )
			{
				API_Resource apiRes = (API_Resource)guiObject;
				resource res = (resource)rdfObject;
				apiRes.setName( res.getResource_hasA_name() );
				apiRes.setType( res.getResource_hasA_type() );
				String comp = res.getResource_isComposable();
				// Any value other than true, in any letter case, gives false.
				apiRes.setComposable( comp.equalsIgnoreCase( "true" ) );
				String cons = res.getResource_isConsumable();
				apiRes.setConsumable( cons.equalsIgnoreCase( "true" ) );				
			}
			else if( rdfObject instanceof property )
			{				
				API_Property apiProp = (API_Property)guiObject;
				property rdfProp = (property)rdfObject;
				apiProp.setDescription( rdfProp.getProperty_hasA_description() );
				apiProp.setName( rdfProp.getProperty_hasA_name() );
				apiProp.setUnit( rdfProp.getProperty_hasA_unit() );
				apiProp.setValue( rdfProp.getProperty_hasA_value() );
				apiProp.setIsComparable( rdfProp.getProperty_isComparable().equalsIgnoreCase( "true" ) );								
				return;
			}
			// Stored as a string and parsed back in getKey.
			numberMap.put( rdfObject.getConcept_hasA_UID(), guiObject.getE3UID() + "" ); 
			rdfInstances.add( rdfObject );			
		}
		
		/**
		 * Returns the graphical key stored for this concept's UID; any failure, such as an
		 * unregistered concept, becomes an exception naming the diagram, the UID and the concept
		 * class.
		 */
		private final int getKey( concept c ) throws Exception
		{
			try
			{
				return Integer.parseInt( numberMap.get( c.getConcept_hasA_UID() ).toString() );
			}
			catch( Exception e )
			{
				throw new Exception( ERROR_PREFIX + "No graphical object found for key " + 
						c.getConcept_hasA_UID() + " " + c.getClass().getName() );
			}
		}
	}
}
