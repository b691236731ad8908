package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.JGoDocument;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import nl.vu.cs.gordijn.services.offering.editor.Globals;
import nl.vu.cs.gordijn.services.offering.export.RequirementsExporter;

/**
 * This is the class that contains not only the Elements in the DefaultListModel,
 * But also information regarding the service model in the diagram as whole.
 * For ease of use the BundlingRequirement keeps the property 'parent' that restores an instance
 * to the object that contains this instance. Through this, it is easier to reach relevant
 * service information.
 *
 * TODO: Try to refactor the Property classes: e.g. remove this design-bloat...  
 */
public class BundlingRequirement extends DefaultListModel{
   /**
    * RequirementsExporter casts this to ServiceDiagram, so export needs a ServiceDiagram here.
    */
   private JGoDocument UIparent;

    /**
     * Makes a new Object always keeping a reference to the ServiceDiagram object
     */
    public BundlingRequirement(JGoDocument servDiagram){
        super();
        UIparent  = servDiagram;
    }

    public JGoDocument getParent(){
        return this.UIparent;
    }

    public final void storeRDF(String filename) {
        System.out.println("BundlingRequirement.storeRDF  "+filename);
        RequirementsExporter x = null;
        try {
            x = new RequirementsExporter(this);
            File tempfile = new File(filename);
            // This drops the last four characters, meant for an extension such as ".rdf":
            // "offer.rdf" gives "offer". A name shorter than four characters throws, and the catch
            // below handles it.
            String endOfFileName = tempfile.getName().substring(0,tempfile.getName().length()-4);
            x.init(endOfFileName);
            x.storeRDF(filename);
        }
        catch (Exception e) {
            // In batch mode no dialog is shown, and the error only goes to the stack trace.
            if (!Globals.BATCHMODE) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Configuration Requirements RDF export error", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
        }
    }

}
