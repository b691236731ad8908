package nl.vu.cs.gordijn.services.offering.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.vu.cs.gordijn.services.offering.export.RDFImporter;

import org.junit.Before;
import org.junit.Test;

/**
 * The services editor's file jobs as its Editor joins them: Save to .xsvg and Open again
 * (ServiceDiagram.save, loadSVG1), Save As .rdf (OntologyExporter) and Import RDF
 * (RDFImporter.doImport), each on a diagram of two services joined by a link.
 */
public class ServiceDiagramFileTest {

    private File dir;

    @Before
    public void makeDirectory() throws Exception {
        dir = File.createTempFile("services", "");
        dir.delete();
        dir.mkdirs();
    }

    /**
     * Two services named Alpha and Beta, nested in a service Bundle when inBundle is set; the
     * first output port of Alpha is linked to an input port of Beta.
     */
    private static ServiceDiagram twoLinkedServices(boolean inBundle) {
        ServiceDiagram doc = ServiceDiagram.createDefaultDocument();
        Service alpha = (Service) Service.getDefaultObject(60, 60);
        Service beta = (Service) Service.getDefaultObject(400, 60);
        if (inBundle) {
            Service bundle = (Service) Service.getDefaultObject(20, 20);
            bundle.setSize(700, 300);
            doc.addObjectAtTail(bundle);
            bundle.setName("Bundle");
            bundle.addService(alpha);
            bundle.addService(beta);
        } else {
            doc.addObjectAtTail(alpha);
            doc.addObjectAtTail(beta);
        }
        alpha.setName("Alpha");
        beta.setName("Beta");
        ServicePort from = (ServicePort) ((ServiceInterface) alpha.getOutputInterface()).getServicePorts().iterator().next();
        ServicePort to = (ServicePort) ((ServiceInterface) beta.getInputInterface()).getServicePorts().iterator().next();
        doc.newLink(from, to);
        return doc;
    }

    private static Collection links(ServiceDiagram doc) {
        Collection result = new ArrayList();
        for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos)) {
            JGoObject obj = doc.getObjectAtPos(pos);
            if (obj instanceof ServiceLink)
                result.add(obj);
        }
        return result;
    }

    private static Service service(ServiceDiagram doc, String name) {
        for (Iterator it = doc.getServices().iterator(); it.hasNext();) {
            Service s = (Service) it.next();
            if (name.equals(s.getName()))
                return s;
        }
        throw new AssertionError("no service " + name);
    }

    /** The link runs from a port of Alpha to a port of Beta. */
    private static void assertLinked(ServiceDiagram doc) {
        Collection links = links(doc);
        assertEquals(1, links.size());
        ServiceLink link = (ServiceLink) links.iterator().next();
        assertEquals(service(doc, "Alpha"), Service.getTypedAncestor(link.getFromPort()));
        assertEquals(service(doc, "Beta"), Service.getTypedAncestor(link.getToPort()));
    }

    @Test
    public void savedXsvgOpensWithTheServicesAndTheLink() throws Exception {
        ServiceDiagram doc = twoLinkedServices(false);
        File file = new File(dir, "two.xsvg");
        doc.setLocation(file.getAbsolutePath());
        assertTrue(doc.save());

        FileInputStream in = new FileInputStream(file);
        ServiceDiagram back;
        try {
            back = ServiceDiagram.loadSVG1(in);
        } finally {
            in.close();
        }
        assertEquals(2, back.getServices().size());
        assertLinked(back);
    }

    @Test
    public void savedRdfImportsAsOneDiagramWithTheServicesLinkAndResource() throws Exception {
        // the import draws links only inside a bundle
        ServiceDiagram doc = twoLinkedServices(true);
        // the import needs a resource on every port; one resource takes them all, as the resource
        // collection editor does when each port is clicked
        Resource money = new Resource();
        money.initialize();
        money.setE3Name("Money");
        doc.getResourceArea().addObjectAtTail(money);
        doc.getResourceListModel().addElement(money);
        for (Iterator it = doc.getPorts().iterator(); it.hasNext();)
            ((ServicePort) it.next()).addToValueBundle(money);
        // Quality; only resource properties with a value are exported
        money.getProperties().getPropertyAt(0).setValue("12");
        File file = new File(dir, "two.rdf");
        doc.setLocation(file.getAbsolutePath());
        assertTrue(doc.save());

        Collection errors = new ArrayList();
        Collection diagrams = new RDFImporter().doImport(file, errors);
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(1, diagrams.size());
        ServiceDiagram back = (ServiceDiagram) diagrams.iterator().next();
        assertEquals(service(back, "Bundle"), service(back, "Alpha").getParent());
        assertLinked(back);
        Resource resource = ((ServicePort) back.getPorts().iterator().next()).getValue_object();
        assertEquals("Money", resource.getName());
        Property quality = null;
        PropertyTable properties = resource.getProperties();
        for (int i = 0; i < properties.size(); i++)
            if ("Quality".equals(properties.getPropertyAt(i).getName()) && properties.getPropertyAt(i).hasValue())
                quality = properties.getPropertyAt(i);
        assertNotNull(quality);
        assertEquals("12", quality.getValue());
    }

    @Test
    public void linkRebuiltPointByPointAsARoutedLinkKeepsItsLabel() {
        // View.finishRoutedLink empties the new link and adds its points one at a time
        ServiceLink link = (ServiceLink) links(twoLinkedServices(false)).iterator().next();
        java.awt.Point[] points = new java.awt.Point[link.getNumPoints()];
        for (int i = 0; i < points.length; i++)
            points[i] = new java.awt.Point(link.getPoint(i).x, link.getPoint(i).y + 40);
        link.removeAllPoints();
        for (int i = 0; i < points.length; i++)
            link.addPoint(points[i]);
        assertTrue(link.getMidLabel().getBoundingRect().y > points[0].y - 40);
    }
}
