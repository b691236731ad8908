package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.vu.cs.gordijn.e3value.api.API_Diagram;
import nl.vu.cs.gordijn.e3value.api.API_ModelConcept;
import nl.vu.cs.gordijn.e3value.api.API_ValueObject;
import nl.vu.cs.gordijn.e3value.api.API_ValuePort;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.export.E3ParseException;
import nl.vu.cs.gordijn.e3value.editor.export.RDFGenerator;

/**
 *  A class representing a ValueObject
 *  in a model.
 *
 *  A valueobject bundles the value ports it traverses.
 */
public final class E3tor_value_object extends ValueBundle implements API_ValueObject {


      /**
       * Runs the inherited read first, then lists this object in the diagram's value object list
       * model. jGoDoc must be an E3tor_diagram or the cast fails.
       */
      public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement)
	{	
		DomNode result = super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
		((E3tor_diagram) jGoDoc).getValueObjectListModel().addElement(this);
		return result;
	}


   /**
    * Value exchange labels show the value object carried, so every port in this bundle passes the
    * notice on to its own exchanges.
    */
   public final void informExchangeLabel() {

	Collection vps = getValuePorts();
        Iterator iter = vps.iterator();
        while(iter.hasNext()) {
            E3tor_value_port pe = (E3tor_value_port)iter.next();
            pe.informExchangeLabel();
        }

   }

   /**
    * A value object named Money yields ValueObject("Money"). Value port references do not include
    * this form.
    */
   public String generateGOLDReference()
                               throws E3ParseException {
	return "ValueObject(\"" + getE3Name() + "\")";
   }


     /*
        This function checks whether or not this value_object can be merged with value_object specified by e3ID
    */
   public boolean tryMergabilityWith(int e3ID, E3tor_diagram e3diagram, Map mapObjects, StringBuffer mergelog)
        throws E3ParseException
   {
        //try to get model concept which is specified in e3diagram and linked to e3ID
        E3tor_model_concept E3Obj = (E3tor_model_concept) e3diagram.findPart(e3ID);

        //if there is no model concept then can't merge
        if (E3Obj == null)
        {return false;}

        //if it is not a value object then can't merge
        if (!(E3Obj instanceof E3tor_value_object))
        {return false;}

        E3tor_value_object mergecandidate;

        //get value object which is specified in e3diagram and linked to e3ID
        mergecandidate = (E3tor_value_object) e3diagram.findPart(e3ID);

        //now check is model concept names are equal
        boolean namesareequal = RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name());

        //if names are not equal, then return false (can't merge)
        if (!namesareequal)
        { return false;}

        //if names are equal and there is formulas conflict, we can't merge and need to throw exception
        //with explanation of occured problem
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
        {
            String errormsg;
            errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }

       return true;
   }


   /**
    * Returns a new list of the bundle's members, so callers may change it without touching the
    * bundle. Every member must be an API_ValuePort or the cast fails.
    */
   public Collection getValuePorts() {

        Collection ports = new ArrayList();
	Iterator iter = iterator();
	while(iter.hasNext()) {
		API_ValuePort vp = (API_ValuePort)iter.next();
		ports.add(vp);
	}
        return ports;
   }

   /**
    * Adds only the bundle side. The port's own bundle set is not updated here.
    */
   public void setPort(API_ValuePort vp) {
		add(vp);
   }

   /*
      This function compares this value object with object having ID e3ID and returns true if all condition met
   */
   public boolean isMergable(int e3ID, StringBuffer mergelog)
   throws E3ParseException
   {
        //get current active diagram
        API_Diagram e3diagram = (API_Diagram)this.getDocument();

        //try to get model concept which is specified in e3diagram and linked to e3ID
        API_ModelConcept E3Obj = (API_ModelConcept) e3diagram.getObject(e3ID);

        //if there is no model concept then can't merge
        if (E3Obj == null)
        {return false;}

        //if it is not a value object then can't merge
        if (!(E3Obj instanceof API_ValueObject))
        {return false;}

        E3tor_value_object mergecandidate;

        //get value object which is specified in e3diagram and linked to e3ID
        mergecandidate = (E3tor_value_object) e3diagram.getObject(e3ID);

        //now check is model concept names are equal
        boolean namesareequal = RDFGenerator.compareNames(this.getE3Name(), mergecandidate.getE3Name());

        //if names are not equal, then return false (can't merge)
        if (!namesareequal)
        { return false;}

        //if names are equal and there is formulas conflict, we can't merge and need to throw exception
        //with explanation of occured problem
        if (!RDFGenerator.areFormulasMergable(this, mergecandidate))
        {
            String errormsg;
            errormsg = "Conflict between formulas when attempting to merge " + Globals.shortName(this.getClass().getName()) + "(" + this.getE3Name() + ", " + this.getPartID() + ") with " + Globals.shortName(mergecandidate.getClass().getName()) + "(" + mergecandidate.getE3Name() + ", " + mergecandidate.getE3UID() + ")\n";
            mergelog.append(errormsg);
            throw new E3ParseException(errormsg);
        }

       return true;
   }
}
