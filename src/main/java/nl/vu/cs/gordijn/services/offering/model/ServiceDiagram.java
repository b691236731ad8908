/*
 * Models a service-offering diagram as a JGo document of services, ports, service links and
 * functions, and hands its e3value UID, properties and attribute to an E3tor_e3value_objectImpl.
 * Loading starts in open, which picks a file and passes it to loadSVG1, loadObjects or loadXML by
 * extension. Saving runs through save or saveAs into store, which picks storeSVG1, storeSVG2,
 * storeXML, storeRDF, storeJPEG or Java serialization from the location's extension. Each change
 * goes through fireUpdate, which sets the modified flag; the custom name, location and jump-over
 * hints are replayed for undo by copyNewValueForRedo and changeValue. Link pens and routing flags
 * are kept in fields, pushed to existing links when changed, and applied by newLink to new links.
 */
package nl.vu.cs.gordijn.services.offering.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoDocumentChangedEdit;
import com.elvivan.jgo.JGoIdentifiablePart;
import com.elvivan.jgo.JGoLayer;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoNode;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoObjectCollection;
import com.elvivan.jgo.JGoObjectSimpleCollection;
import com.elvivan.jgo.JGoPen;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoUndoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nl.vu.cs.gordijn.services.offering.api.API_ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.api.API_ServiceObject;
import nl.vu.cs.gordijn.services.offering.editor.AppAction;
import nl.vu.cs.gordijn.services.offering.editor.E3DefaultDocument;
import nl.vu.cs.gordijn.services.offering.editor.E3ParseException;
import nl.vu.cs.gordijn.services.offering.editor.Globals;
import nl.vu.cs.gordijn.services.offering.editor.JPEGFilter;
import nl.vu.cs.gordijn.services.offering.editor.JPEGView;
import nl.vu.cs.gordijn.services.offering.editor.RDFSFilter;
import nl.vu.cs.gordijn.services.offering.editor.SVGFilter1;
import nl.vu.cs.gordijn.services.offering.editor.SVGFilter2;
import nl.vu.cs.gordijn.services.offering.editor.SVGGoView;
import nl.vu.cs.gordijn.services.offering.editor.WFLFilter;
import nl.vu.cs.gordijn.services.offering.editor.XMLFilter;
import nl.vu.cs.gordijn.services.offering.export.OntologyExporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class that represents the Service Diagram at the highest level.  A
 * ServiceDiagram is an E3ValueObject and also a JGoDocument.
 */
public final class ServiceDiagram extends JGoDocument
    implements E3tor_e3value_object, JGoIdentifiablePart, API_ServiceDiagram {
  /**
   * Holds the e3value identity, property table and attribute; it is built in the constructor with
   * this diagram as its owner, so it must exist before any e3 accessor is called.
   */
  private final E3tor_e3value_objectImpl valueObject;
  /**
   * Flipped only by toggleCubicLinks, which pushes the new value to the links it walks.
   */
  private boolean cubicLinks = true;
  /**
   * Flipped only by toggleOrthoLinks; isOrthogonalFlows, setOrthogonalFlows and the ortholinks XML
   * attribute use myOrthoLinks instead.
   */
  private boolean orthoLinks = false;
  /**
   * Replaced by SVGReadObject with the editorversion attribute of a loaded file, and written as
   * the e3version attribute by storeXML.
   */
  private String e3Version = "0.1.3";
  public final int getE3UID() {
    return valueObject.getE3UID();
  }
  public final void setE3UID(int uid) {
    valueObject.setE3UID(uid);
  }
  /**
   * The name is read from the document's own myName, not from valueObject.
   */
  public final String getE3Name() {
    return getName();
  }
  /**
   * setName and setE3Name call each other. The equality check ends the cycle: setName("A") stores
   * "A" and then calls setE3Name("A"), which finds the names equal, skips setName and only updates
   * valueObject. A null name throws at equals.
   */
  public final void setE3Name(String name) {
    if (!name.equals(getName())) {
      setName(name);
    }
    valueObject.setE3Name(name);
  }
  public final PropertyTable getProperties() {
    return valueObject.getProperties();
  }
  /**
   * Stores the table as the value object's properties, the same place setProperties writes to.
   */
  public final void setFormulas(PropertyTable  formulas) {
    valueObject.setProperties(formulas);
  }
  /**
   * Delegates so the diagram prints as its e3value object does.
   */
  @Override
public final String toString() {
    return valueObject.toString();
  }

  /**
   * Stays -1 until the document assigns a part ID through setPartID.
   */
  private int partID = -1;

  public final int getPartID() {
    return partID;
  }
  public final void setPartID(int id) {
    partID = id;
  }
  private static final String modelTag = "Model";
  public final String getE3Version() {
    return e3Version;
  }
  public final void setE3Version(String version) {
    e3Version = version;
  }

  private DefaultListModel resourceListModel = null;
  /**
   * Package-private and created lazily by getBundlingRequirement; callers should use that getter,
   * since the field may still be null.
   */
  BundlingRequirement requirementListModel = null;
  /**
   * Creates an empty diagram with its own undo manager.
   */
  public ServiceDiagram() {
    // The undo manager is installed and part-ID maintenance turned on before valueObject exists;
    // generateUID and peekNextUID rely on part IDs being assigned to added objects.
    setUndoManager(new JGoUndoManager());
    setMaintainsPartID(true);
    valueObject = new E3tor_e3value_objectImpl(this);
  }
  @Override
public final String getName() {
    return myName;
  }
  public final String getLocation() {
    return myLocation;
  }
  public final boolean getLinksJumpOver() {
    return myLinksJumpOver;
  }
  /**
   * Links always go to the default layer; newLink adds every new link here.
   */
  public final JGoLayer getLinksLayer() {
    {
      return getDefaultLayer();
    }
  }
  public final boolean isLocationModifiable() {
    return myIsLocationModifiable;
  }
  /**
   * Editable only when the base document allows it and the backing file is writable, as last
   * computed by updateLocationModifiable.
   */
  @Override
public final boolean isModifiable() {
    if (!super.isModifiable()) {
      return false;
    }
    else {
      return isLocationModifiable();
    }
  }
  /**
   * Marks whether the diagram has unsaved changes.
   */
  public final void setModified(boolean b) {
    // Only the flag changes; no update event is fired, so undo records nothing for it.
    if (myIsModified != b) {
      myIsModified = b;
    }
  }
  public final boolean isModified() {
    return myIsModified;
  }
  private int myLastDocID = -1; // Counter used by getNextDocID

  /**
   * Pre-increments from -1, so the first call returns 0, then 1, 2 and so on.
   */
  public final int getNextDocID() {
    myLastDocID = myLastDocID + 1;
    return myLastDocID;
  }

  /**
   * Returns the bundling requirement, creating it on first use.
   **/
  public BundlingRequirement getBundlingRequirement() {
    if (requirementListModel == null) {
      requirementListModel = new BundlingRequirement(this);
    }
    return requirementListModel;
  }
  /**
   * Returns the resource list model, creating it on first use.
   **/
  public final DefaultListModel getResourceListModel() {
    if (resourceListModel == null) {
      resourceListModel = new DefaultListModel();
    }
    return resourceListModel;
  }

  protected int lastActorId = 0; // Counter used by getNextActorId

  /**
   * The first call returns 1; storeXML persists the counter as lastactorid.
   */
  public final int getNextActorId() {
    lastActorId++;
    return lastActorId;
  }
  /**
   * Created lazily as a width-1 black pen on first read, unless setFlowPen supplied one before.
   */
  public final JGoPen getFlowPen() {
    if (flowPen == null)
      flowPen = new JGoPen(1, 3, Color.BLACK);
    return flowPen;
  }

  private String extension = "";
  /**
   * Return the File extension type used
   */
  public final String getExtension() {
    return extension;
  }

  public final void setExtension(String myExtension) {
    extension = myExtension;
  }

  public final void setFlowPen(JGoPen p) {
    flowPen = p;
  }
  public final boolean isOrthogonalFlows() {
    return myOrthoLinks;
  }
  public final void storeSVG1(OutputStream outs)
      throws UnsupportedOperationException {
    // Written through E3DefaultDocument, the same helper loadSVG1 uses to read, so .xsvg files
    // round-trip.
    E3DefaultDocument svgDomDoc = new E3DefaultDocument();
    svgDomDoc.SVGWriteDoc(outs, this);
  }
  public final JGoPen getExchangePen() {
    return exchangePen;
  }

  @Override
public final void setName(String newname) {
    // The update fires only on a real change and passes the old name as prevVal, so changeValue
    // can restore it on undo. setE3Name then keeps valueObject in step.
    if (!myName.equals(newname)) {
      String oldName = myName;
      myName = newname;
      fireUpdate(NAME_CHANGED, 0, null, 0, oldName);
    }
    setE3Name(newname);
  }
  /**
   * An unchanged location is a no-op. On change, LOCATION_CHANGED records the old value and
   * writability is recomputed for the new path.
   */
  public final void setLocation(String newloc) {
    if (!myLocation.equals(newloc)) {
      String oldLocation = myLocation;
      myLocation = newloc;
      fireUpdate(LOCATION_CHANGED, 0, null, 0, oldLocation);
      updateLocationModifiable();
    }
  }

  public final void setLinksJumpOver(boolean b) {
    if (myLinksJumpOver != b) {
      boolean old = myLinksJumpOver;
      myLinksJumpOver = b;
      // The old flag travels as 1 or 0 in prevInt; changeValue reads it back with getValueBoolean.
      fireUpdate(LINKS_JUMP_OVER_CHANGED, 0, null,
                 old ? 1 : 0, null);
      JGoListPosition pos = getFirstObjectPos();
      while (pos != null) {
        JGoObject obj = getObjectAtPos(pos);
        // The position advances before the object is used, and the walk stays at top level, so
        // links nested in collections keep their setting.
        pos = getNextObjectPosAtTop(pos);
        if (obj instanceof JGoLink) {
          JGoLink link = (JGoLink) obj;
          link.setJumpsOver(b);
        }
      }
    }
  }
  /** Causes the ServiceDiagram to recompute whether the underlying
   *   file is writable and update the "isModifiable()" value.
   *   You should call this if you know that the file modifiability
   *   status may have changed.
   */
  public final void updateLocationModifiable() {
    // An empty location or a file that does not exist yet counts as writable; only an existing
    // read-only file gives false.
    boolean canwrite = true;
    if (!getLocation().equals("")) {
      File file = new File(getLocation());
      if (file.exists() && !file.canWrite()) {
        canwrite = false;
      }
    }
    // Hint 8 fires only when the overall isModifiable result flips. fireUpdate answers that hint
    // by recomputing the paper colour, so a read-only file turns the canvas grey.
    if (isLocationModifiable() != canwrite) {
      boolean oldIsModifiable = isModifiable();
      myIsLocationModifiable = canwrite;
      if (oldIsModifiable != isModifiable()) {
        fireUpdate(8, 0, null,
                   oldIsModifiable?1:0, null);
      }
    }
  }
  public final void updatePaperColor() {
    if (isModifiable()) {
      // White when editable, grey (221, 221, 221) when not.
      setPaperColor(Color.white);
    } else {
      setPaperColor(new Color(221, 221, 221));
    }
    // The highlight pen is rebuilt as a solid width-6 pen in the paper colour, and pushed to
    // top-level links, only when its colour no longer matches the paper.
    if (myHighlightPen != null &&
        !getPaperColor().equals(myHighlightPen.getColor())) {
      myHighlightPen = JGoPen.make(JGoPen.SOLID, 6, getPaperColor());
      JGoListPosition pos = getFirstObjectPos();
      while (pos != null) {
        JGoObject obj = getObjectAtPos(pos);
        pos = getNextObjectPosAtTop(pos);
        if (obj instanceof JGoLink) {
          JGoLink link = (JGoLink) obj;
          link.setHighlight(myHighlightPen);
        }
      }
    }
  }
  /**
   * Every hint except 8 and 6 marks the diagram modified, including NAME_CHANGED and
   * LOCATION_CHANGED. Hint 8 also refreshes the paper colour. All hints then reach the base class,
   * so listeners and undo still see them.
   */
  @Override
public final void fireUpdate(int hint, int flags, Object object,
                               int prevInt, Object prevVal) {
    // special handling
    switch (hint) {
      case 8: {
        updatePaperColor();
        break;
      }
      case 6: {
        break;
      }
      default: {
        setModified(true);
        break;
      }
    }

    super.fireUpdate(hint, flags, object, prevInt, prevVal);
  }
  // Decides whether a link between the two ports should run the other way
  public static final boolean toBeReversed(ServicePort first, ServicePort second) {
    boolean reverse = false;
    // keep outward dependencies outward
    if (first.isOutward() != second.isOutward()) {
      reverse = !first.isOutward();
    } else if (Service.getTypedAncestor(first).isChildOf(Service.getTypedAncestor(second))) {
      // keep child dependencies outward
      reverse = !first.isOutward();
    } else if (Service.getTypedAncestor(second).isChildOf(Service.getTypedAncestor(first))) {
      reverse = first.isOutward();
    }
    return reverse;
  }

  /**
   * Function links take the function pen rather than the exchange pen, plus the shared highlight
   * pen and jump-over setting.
   */
  public final JGoLink newLink(Function_port first, Function_port second) {
    Function ll = new Function(first, second);
    ll.setPen(getFunctionPen());
    ll.setHighlight(myHighlightPen);
    ll.setJumpsOver(getLinksJumpOver());
    getLinksLayer().addObjectAtTail(ll);
    return ll;
  }
  public final ServiceLink newLink(ServicePort first, ServicePort second) {
    // Example: first outward and second inward gives reverse false, so the link runs first to
    // second; swap their directions and it runs second to first.
    boolean reverse = toBeReversed(first,second);
    ServicePort from = reverse ? second : first;
    ServicePort to = reverse ? first : second;

    ServiceLink ll = new ServiceLink(from, to);
    // Clears the ports read by isAvoidable, which then treats every visible object inside a
    // Service as avoidable.
    this.from = null;
    this.to = null;
    ll.setPen(getExchangePen());
    ll.setHighlight(myHighlightPen);
    ll.setJumpsOver(getLinksJumpOver());
    getLinksLayer().addObjectAtTail(ll);
    // The label gets a default name and the diagram-wide visibility set by setLinkLabelsVisible.
    ll.setText(Globals.defaultName(ll));
    ll.getLabel().setVisible(linkLabelsVisible);
    return ll;

  }

  /**
   * Only a pen that differs is applied. It reaches top-level non-Function links; Function links
   * keep the function pen.
   */
  public final void setExchangePen(JGoPen p) {
    if (!exchangePen.equals(p)) {
      exchangePen = p;
      JGoListPosition pos = getFirstObjectPos();
      while (pos != null) {
        JGoObject obj = getObjectAtPos(pos);
        pos = getNextObjectPosAtTop(pos);
        if (obj instanceof JGoLink && !(obj instanceof Function)) {
          JGoLink link = (JGoLink) obj;
          link.setPen(p);
        }
      }
    }
  }
  /**
   * Unlike the exchange pen, this is applied to every top-level link, Function links included.
   */
  public final void setLinkHighlightPen(JGoPen p) {
    if (!myHighlightPen.equals(p)) {
      myHighlightPen = p;
      JGoListPosition pos = getFirstObjectPos();
      while (pos != null) {
        JGoObject obj = getObjectAtPos(pos);
        pos = getNextObjectPosAtTop(pos);
        if (obj instanceof JGoLink) {
          JGoLink link = (JGoLink) obj;
          link.setHighlight(p);
        }
      }
    }
  }

  public final JGoPen getLinkHighlightPen() {
    return myHighlightPen;
  }

  //state variable used by isAvoidable
  private JGoPort from = null;
  /**
   * Both ports are only ever set to null here, so isAvoidable takes its from == null branch.
   */
  private JGoPort to = null;

  /**
   * Invisible objects and objects outside any Service are never avoidable. Otherwise an object is
   * avoidable unless its Service contains the service of either link end as a child, so a link can
   * leave its own enclosing service.
   */
  public final boolean isAvoidable(JGoObject obj) {
    Service act;
    if (obj.isVisible() && (act = Service.getTypedAncestor(obj)) != null) {
      if (from == null) {
        return true;
      }
      return (!Service.getTypedAncestor(from).isChildOf(act) &&
              !Service.getTypedAncestor(to).isChildOf(act));
    } else {
      return false;
    }
  }
  /**
   * Lets the user pick a file and loads it into a new diagram; returns null on cancel, on an
   * unknown extension or on any error.
   */
  public static ServiceDiagram open(java.awt.Component parent,
                                                String defaultLocation) {
    JFileChooser chooser = new JFileChooser();
    if (defaultLocation == null || defaultLocation.equals(""))
      chooser.setCurrentDirectory(null);
    else {
      File currentFile = new File(defaultLocation);
      chooser.setCurrentDirectory(currentFile);
      chooser.setSelectedFile(currentFile);
    }

    WFLFilter wflFilter = new WFLFilter();
    XMLFilter xmlFilter = new XMLFilter();
    SVGFilter1 svgFilter1 = new SVGFilter1();

    chooser.addChoosableFileFilter(wflFilter);
    chooser.addChoosableFileFilter(xmlFilter);
    chooser.addChoosableFileFilter(svgFilter1);

    // The read/write SVG filter is preselected.
    chooser.setFileFilter(svgFilter1);

    int returnVal = chooser.showOpenDialog(parent);
    FileInputStream fstream = null;

    ServiceDiagram doc = null;
    String extension = null;


    // Globals.XSVG overrides both the dialog result and the chosen file, so a fixed path is read
    // instead.
    if (returnVal == JFileChooser.APPROVE_OPTION || Globals.XSVG) {
      String name = chooser.getSelectedFile().getName();
      String loc = chooser.getSelectedFile().getAbsolutePath();
      loc.toLowerCase();
      try {
        // The chosen file is opened for every branch, even the .xml one that does not read it; the
        // finally block closes whichever stream is left.
        fstream = new FileInputStream(loc);
        if (Globals.XSVG) {
          fstream.close();
          fstream = new FileInputStream("c:\\test.xsvg");
          doc = loadSVG1(fstream);
          extension = ".xsvg";
        } else if (loc.toLowerCase().endsWith(".xml")) {
          doc = loadXML();
          extension = ".xml";
        } else if (loc.toLowerCase().endsWith(".xsvg")) {
          doc = loadSVG1(fstream);
          extension = ".xsvg";
        } else if (loc.toLowerCase().endsWith(".wfl")) {
          doc = loadObjects(fstream);
          extension = ".wfl";
        }
        // Any other extension leaves doc null and returns null.
        if (doc == null) {
          return null;
        }
        if (extension != null) {
          // Strips the matched extension for the display name: "shop.xsvg" becomes "shop".
          name = name.substring(0, name.length() - extension.length());
        }
        doc.setName(name);
        doc.setExtension(extension);

        // After deserialization the transient writability flag reads false, so writability is
        // recomputed and the paper colour refreshed before the diagram is shown.
        doc.updateLocationModifiable();
        doc.updatePaperColor();

        doc.setLocation(loc);
        // setName and setLocation above fire updates that mark the diagram modified, so clearing
        // the flag must come after them.
        doc.setModified(false);

        // A fresh undo manager drops the edits recorded while the loaded diagram was being renamed
        // and relocated.
        doc.setUndoManager(new JGoUndoManager());

        return doc;
      } catch (IOException x) {
        JOptionPane.showMessageDialog(null, x, "Open ServiceDiagram Error",
                                      JOptionPane.ERROR_MESSAGE);
        return null;
      } catch (Exception x) {
        JOptionPane.showMessageDialog(null, x, "Loading ServiceDiagram Exception",
                                      JOptionPane.ERROR_MESSAGE);
        return null;
      } finally {
        try {
          if (fstream != null) {
            fstream.close();
          }
        } catch (Exception e) {}
      }
    }
    else {
      return null;
    }
  }

  /**
   * Builds a DOM whose root "Model" element carries the document settings, adds the e3 objects
   * below it through traverseXML, and writes it indented to outs. A parser configuration failure
   * is only printed and nothing is written; a serializer failure is rethrown unchecked. The stream
   * is left open.
   */
  public final void storeXML(OutputStream outs)
      throws UnsupportedOperationException {
    Document document = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.newDocument();
      Element model = document.createElement(modelTag);
      model.setAttribute("name", getName());
      model.setAttribute("location", getLocation());
      model.setAttribute("lastactorid", Integer.toString(lastActorId));
      model.setAttribute("ortholinks", isOrthogonalFlows() ? "1" : "0");
      model.setAttribute("maintainsPartId", isMaintainsPartID() ? "1" : "0");
      model.setAttribute("e3version", getE3Version());
      document.appendChild(model);
      traverseXML(this,model,document);
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }

    if (document != null) {
      try {
        // Use a Transformer for output
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer serializer = transformerFactory.newTransformer();
        serializer.setOutputProperty(OutputKeys.METHOD, "xml");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        serializer.transform(new DOMSource(document),
                                  new StreamResult(outs));
      } catch (Exception x) {
        x.printStackTrace();
        throw new RuntimeException(x);
      }
    }
  }
  /**
   * Writes one element per top-level object that implements E3tor_model_concept, named after its
   * class by getTag and recursing into collections, so nesting in the diagram becomes nesting in
   * XML. Example: partID 12 inside a parent with partID 5 gives ID="#12" hasParent="#5". Other
   * objects are skipped with all their children, and the loop ends when no object is found at the
   * position.
   */
  final void traverseXML(JGoObjectCollection collection, Element parent,
                         Document document) {
    JGoListPosition pos = collection.getFirstObjectPos();
    JGoObject obj;
    while ((obj = collection.getObjectAtPos(pos)) != null) {
      if (obj instanceof E3tor_model_concept) {
        E3tor_model_concept e3Obj = (E3tor_model_concept) obj;
        Element element = document.createElement(getTag(obj));
        element.setAttribute("ID", "#" + Integer.toString(e3Obj.getPartID()));
        if (obj.getParent() != null) {
          // The parent is cast to E3tor_model_concept, so any e3 object with a parent must have an
          // e3 parent.
          element.setAttribute("hasParent",
                               "#" +
                               Integer.toString( ((E3tor_model_concept)
                                                  ( (JGoObject) e3Obj).getParent()).
                                    getPartID()));
        }
        e3Obj.writeAttributesXML(element);
        if (obj instanceof JGoObjectCollection) {
          traverseXML( (JGoObjectCollection) obj, element, document);
        }
        parent.appendChild(element);
      }
      pos = collection.getNextObjectPosAtTop(pos);
    }
  }
  /**
   * Exports the ontology with OntologyExporter, first initialised with the file name minus its
   * last four characters ("model.rdf" gives "model") and then writing to the full path. Errors
   * appear in a dialog unless Globals.BATCHMODE is set, and are always rethrown as
   * RuntimeException.
   */
  public final void storeRDF(String filename) {
    OntologyExporter x = null;
    getFunctions();
    try {
      x = new OntologyExporter(this);
      File tempfile = new File(filename);
      String endOfFileName = tempfile.getName().substring(0,
          tempfile.getName().length() - 4);
      x.init(endOfFileName);
    } catch (E3ParseException e) {
      if (!Globals.BATCHMODE) {
        JOptionPane.showMessageDialog(null, e.getE3Message(),
                                      "RDF export error",
                                      JOptionPane.ERROR_MESSAGE);
      }
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    try {
      System.out.println("save rdf file");
      x.storeRDF(filename);
    } catch (Exception e) {
      if (!Globals.BATCHMODE) {
        JOptionPane.showMessageDialog(null, e.getMessage(),
                                      "RDF export error",
                                      JOptionPane.ERROR_MESSAGE);
      }
      e.printStackTrace();
      throw new RuntimeException(e);
    }

  }
  /**
   * The tag comes from the runtime class name, passed to Globals.trunc with '.' as separator.
   */
  private String getTag(JGoObject obj) {
    return Globals.trunc(obj.getClass().getName(),'.');
  }
  /**
   * Always throws; open catches the exception and shows it in a dialog.
   */
  public static ServiceDiagram loadXML()
        throws UnsupportedOperationException {
          throw new UnsupportedOperationException("XML support not enabled.  Edit ServiceDiagram.java to un-comment-out /*XML ... XML*/ code.");
        }
  /**
   * Reads into a new empty diagram; any failure comes back unchecked as a RuntimeException.
   */
  public static ServiceDiagram loadSVG1(InputStream ins) {
    ServiceDiagram doc = new ServiceDiagram();

    try {

      E3DefaultDocument svgDomDoc = new E3DefaultDocument();
      svgDomDoc.SVGReadDoc(ins, doc);

    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    return doc;
  }
  /**
   * Writes SVG through an SVGGoView bound to this diagram; open has no reader for this format.
   */
  public final void storeSVG2(OutputStream outs)
      throws UnsupportedOperationException {
    SVGGoView svgView = new SVGGoView();
    svgView.setDocument(this);
    svgView.generateSVG(outs);
  }
  /**
   * The view is sized to the whole document so the image covers all objects. Closing the buffer
   * also closes outs.
   */
  public final void storeJPEG(OutputStream outs)
    throws IOException, UnsupportedOperationException {
    BufferedOutputStream outb = new BufferedOutputStream(outs);
    JPEGView view = new JPEGView(this);
    view.setViewSize(getDocumentSize());
    view.render(outb);
    outb.close();
  }

  /**
   * Asks for a file and writes the bundling requirements to it as RDF. The suggestion comes from
   * the current location or name: "shop.rdf" becomes "shop_req.rdf", while "shop.xsvg" becomes
   * "shop.xsvg_req". ".rdf" is appended to the chosen path when missing. Returns true after
   * writing, false on cancel.
   */
  public boolean saveRequirements() {
    String ext = ".rdf";
    JFileChooser chooser = new JFileChooser();

    String loc = getLocation();
    if (loc.equals(""))
      loc = getName();
    if (loc.endsWith(ext)) {
      loc = loc.substring(0, loc.length() - 4);
      loc += "_req.rdf";
    }
    else 
      loc += "_req";
    // preselect the current file
    File currentFile = new File(loc);
    chooser.setSelectedFile(currentFile);
    chooser.setCurrentDirectory(currentFile);

    RDFSFilter rdfsFilter = new RDFSFilter();

    chooser.addChoosableFileFilter(rdfsFilter);

    chooser.setFileFilter(rdfsFilter);
      int returnVal = chooser.showSaveDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      javax.swing.filechooser.FileFilter fileFilter = chooser.getFileFilter();
      if (fileFilter.getDescription() == ".rdf") {
        ext = ".rdf";
      }
    String name = chooser.getSelectedFile().getName();
       if (name.endsWith(ext)) {
          name = name.substring(0, name.length() - ext.length());
        }
      loc = chooser.getSelectedFile().getAbsolutePath();
      if (!loc.endsWith(ext)) {
          loc += ext;
       }
        File f = new File(loc);
        if (!Globals.DEBUG && f.exists()) {
          switch (JOptionPane.showConfirmDialog(null,
                "You want to overwrite " + loc, "OVERWRITE ?",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
            // Answering No reopens the dialog recursively; Cancel or closing the prompt aborts,
            // and Yes falls through to write.
            case JOptionPane.NO_OPTION:
                return saveRequirements();
             case JOptionPane.CANCEL_OPTION:
             case JOptionPane.CLOSED_OPTION:
              return false;
          }
       }
       getBundlingRequirement().storeRDF(loc);
       return true;
    } else  return false;
  }

  /**
   * A diagram with no location goes through saveAs with .xsvg preselected. An existing file is
   * confirmed unless Globals.DEBUG is set: No reopens saveAs with the current extension, Cancel
   * aborts, and Yes writes in place.
   */
  public final boolean save() {
    String loc = getLocation();
    if (loc.equals("")) {
      return saveAs(".xsvg");
    } else {
      File f = new File(loc);
      if (!Globals.DEBUG && f.exists()) {
        switch (JOptionPane.showConfirmDialog(null,
              "You want to overwrite " + loc, "OVERWRITE ?",
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
          case JOptionPane.NO_OPTION:
            return saveAs(getExtension());
          case JOptionPane.CANCEL_OPTION:
          case JOptionPane.CLOSED_OPTION:
            return false;
        }
      }
      return store();
    }
  }
  /**
   * Writes to the current location in the format given by its extension: .xml, .rdf, .xsvg, .svg
   * or .jpeg, and Java serialization for anything else. The modified flag clears only if both
   * writing and closing succeed.
   */
  public final boolean store() {
    boolean succes = false;
    FileOutputStream fstream = null;
    if (!getLocation().equals("")) {
      try {
        // .rdf and .xls get no stream, because storeRDF opens its file by name.
        if (!getLocation().toLowerCase().endsWith(".rdf") && !getLocation().toLowerCase().endsWith(".xls"))
          fstream = new FileOutputStream(getLocation());
        // Globals.XSVG ignores the location and writes fixed debug files instead.
        if (Globals.XSVG) {
          if (fstream != null) {
            fstream.close();
          }
          fstream = new FileOutputStream("C:\\test.xsvg");
          storeSVG1(fstream);
          fstream.close();
          fstream = new FileOutputStream("C:\\test.xml");
          storeSVG1(fstream);
          storeRDF("D:\\test.rdf");
        }
        else if (getLocation().toLowerCase().endsWith(".xml")) {
          storeXML(fstream);
        } else if (getLocation().toLowerCase().endsWith(".rdf")) {
          storeRDF(getLocation());
        } else if (getLocation().toLowerCase().endsWith(".xsvg")) {
          storeSVG1(fstream);
        } else if (getLocation().toLowerCase().endsWith(".svg")) {
          storeSVG2(fstream);
        } else if (getLocation().toLowerCase().endsWith(".jpeg")) {
          storeJPEG(fstream);
        } else {
          storeObjects(fstream);
        }

        succes = true;
      } catch (Exception x) {
        x.printStackTrace();
        JOptionPane.showMessageDialog(null, x, "Save ServiceDiagram Error",
                                      JOptionPane.ERROR_MESSAGE);
      }
      finally {
        try {
          if (fstream != null) {
            fstream.close();
          }
        } catch (Exception x) {
          // A failed close counts as a failed save even if writing succeeded.
          succes = false;
        }
        if (succes) {
          setModified(false);
        }
      }
    }
    return succes;
  }
  /**
   * The preselected filter comes from the location's extension, else from fileType, else .wfl.
   * After approval, the extension is chosen by the selected filter's description (default .wfl)
   * and appended when missing: "/tmp/shop" with the .xsvg filter becomes "/tmp/shop.xsvg", named
   * "shop". Returns store's result, or false on cancel.
   */
  public final boolean saveAs(String fileType) {
    String ext = ".wfl";
    JFileChooser chooser = new JFileChooser();

    String loc = getLocation();
    if (loc.equals(""))
      loc = getName();
    // preselect the current file
    File currentFile = new File(loc);
    chooser.setSelectedFile(currentFile);
    chooser.setCurrentDirectory(currentFile);

    WFLFilter wflFilter = new WFLFilter();
    SVGFilter1 svgFilter1 = new SVGFilter1();
    SVGFilter2 svgFilter2 = new SVGFilter2();
    XMLFilter xmlFilter = new XMLFilter();
    RDFSFilter rdfsFilter = new RDFSFilter();
    JPEGFilter jpegFilter = new JPEGFilter();

    chooser.addChoosableFileFilter(svgFilter2);
    chooser.addChoosableFileFilter(svgFilter1);
    chooser.addChoosableFileFilter(wflFilter);
    chooser.addChoosableFileFilter(xmlFilter);
    chooser.addChoosableFileFilter(rdfsFilter);
    chooser.addChoosableFileFilter(jpegFilter);

    // try to derive the file type from the optional filename extension (location)
    javax.swing.filechooser.FileFilter ff = null;
    int index;
    // lastIndexOf takes the last dot, so "a.b.svg" yields ".svg".
    if (loc != null && (index = loc.lastIndexOf('.')) >= 0) {
      String sub = loc.substring(index);
      if (sub.equalsIgnoreCase(".xsvg"))
        ff = svgFilter1;
      else if (sub.equalsIgnoreCase(".svg"))
        ff = svgFilter2;
      else if (sub.equalsIgnoreCase(".xml"))
        ff = xmlFilter;
      else if (sub.equalsIgnoreCase(".jpeg"))
        ff = jpegFilter;
      else if (sub.equalsIgnoreCase(".rdf"))
        ff = rdfsFilter;
      else if (sub.equalsIgnoreCase(".wfl"))
        ff = wflFilter;
    }
    // if no filename extension, set the filechooser filter based on caller
    if (ff == null) {
      if (fileType.equalsIgnoreCase(".xsvg"))
        ff = svgFilter1;
      else if (fileType.equalsIgnoreCase(".svg"))
        ff = svgFilter2;
      else if (fileType.equalsIgnoreCase(".xml"))
        ff = xmlFilter;
      else if (fileType.equalsIgnoreCase(".jpeg"))
        ff = jpegFilter;
      else if (fileType.equalsIgnoreCase(".rdf"))
        ff = rdfsFilter;
      else
        ff = wflFilter;
    }

    chooser.setFileFilter(ff);
    int returnVal = chooser.showSaveDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      javax.swing.filechooser.FileFilter fileFilter = chooser.getFileFilter();
      if (fileFilter.getDescription() == "SVG XML read/write (*.xsvg)") {
        ext = ".xsvg";
      } else if (fileFilter.getDescription() == "SVG XML export only (*.svg)") {
        ext = ".svg";
      } else if (fileFilter.getDescription() == ".xml") {
        ext = ".xml";
      } else if (fileFilter.getDescription() == "Microsoft excel export only (*.xls)") {
        ext = ".xls";
      } else if (fileFilter.getDescription() == ".jpeg") {
        ext = ".jpeg";
      } else if (fileFilter.getDescription() == ".rdf") {
        ext = ".rdf";
      }
      String name = chooser.getSelectedFile().getName();
      if (name.endsWith(ext)) {
        name = name.substring(0, name.length() - ext.length());
      }
      loc = chooser.getSelectedFile().getAbsolutePath();
      if (!loc.endsWith(ext)) {
        loc += ext;
      }
      File f = new File(loc);
      if (!Globals.DEBUG && f.exists()) {
        switch (JOptionPane.showConfirmDialog(null,
              "You want to overwrite " + loc, "OVERWRITE ?",
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
          case JOptionPane.NO_OPTION:
            // Answering No reopens the dialog with the same requested type.
            return saveAs(fileType);
          case JOptionPane.CANCEL_OPTION:
          case JOptionPane.CLOSED_OPTION:
            return false;
        }
      }
      // Name and location must be set before store, which picks the writer from the new location;
      // both fire updates that store then clears on success.
      setName(name);
      setLocation(loc);
      return store();
    } else  return false;
  }
  /**
   * Java deserialization. Field initializers of this class do not run, so transient fields read
   * false afterwards. A stream holding another type returns null, which open treats as failure.
   */
  public static ServiceDiagram loadObjects(InputStream ins)
      throws IOException, ClassNotFoundException {
    ObjectInputStream istream = new ObjectInputStream(ins);
    Object newObj = istream.readObject();
    if (newObj instanceof ServiceDiagram) {
      return (ServiceDiagram) newObj;
    }
    return null;
  }
  public final void storeObjects(OutputStream outs) throws IOException {
    // The stream is flushed but not closed; store closes the underlying file.
    ObjectOutputStream ostream = new ObjectOutputStream(outs);
  //Note that we can pass "this" to the stream, because JGoDocument
  //implements java.io.Serializable.
    ostream.writeObject(this);
    ostream.flush();
  }

  /**
   * Custom hints, 65536, 65537 and 65538; copyNewValueForRedo and changeValue handle them and pass
   * all other hints to the base class.
   */
  public static final int NAME_CHANGED = 64 * 1024;
  public static final int LOCATION_CHANGED = NAME_CHANGED + 1;
  public static final int LINKS_JUMP_OVER_CHANGED = LOCATION_CHANGED + 1;

  @Override
public final void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getHint()) {
      case NAME_CHANGED: {
        e.setNewValue(getName());
        break;
      }
      case LOCATION_CHANGED: {
        e.setNewValue(getLocation());
        break;
      }
      case LINKS_JUMP_OVER_CHANGED: {
        e.setNewValueBoolean(getLinksJumpOver());
        break;
      }
      default: {
        super.copyNewValueForRedo(e);
      }
    }
  }
  @Override
public final void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getHint()) {
      case NAME_CHANGED: {
        setName((String) e.getValue(undo));
        break;
      }
      case LOCATION_CHANGED: {
        setLocation((String) e.getValue(undo));
        break;
      }
      case LINKS_JUMP_OVER_CHANGED: {
        setLinksJumpOver(e.getValueBoolean(undo));
        break;
      }
      default: {
        super.changeValue(e, undo);
      }
    }
  }
  @Override
public final void endTransaction(String pname) {
    // Action enablement is refreshed after every committed transaction, since undo and save states
    // may have changed.
    super.endTransaction(pname);
    AppAction.updateAllActions();
  }
  final void toggleOrthogonalFlows() {
    // Wraps the change in a transaction named "Orthogonal Flows".
    startTransaction();
    setOrthogonalFlows(!isOrthogonalFlows());
    endTransaction("Orthogonal Flows");
  }
  /**
   * Pushes the flag only to top-level links, and only when it changes.
   */
  final void setOrthogonalFlows(boolean b) {
    if (myOrthoLinks != b) {
      myOrthoLinks = b;
      JGoListPosition pos = getFirstObjectPos();
      while (pos != null) {
        JGoObject obj = getObjectAtPos(pos);
        pos = getNextObjectPosAtTop(pos);
        if (obj instanceof JGoLink) {
          JGoLink link = (JGoLink) obj;
          link.setOrthogonal(b);
        }
      }
    }
  }
  /**
   * Returns an empty diagram unless Globals.DEBUG is set, when two sample services are added.
   */
  public static ServiceDiagram createDefaultDocument() {
    ServiceDiagram doc = new ServiceDiagram();
     if (!Globals.DEBUG) {
       return doc;
     }
    Service actor0 = (Service) Service.getDefaultObject(100, 250);
    actor0.setSize(200, 200);
    doc.addObjectAtTail(actor0);

    Service actor2 = (Service) Service.getDefaultObject(30, 30);
    doc.addObjectAtTail(actor2);

    return doc;
  }

  /**
   * Writes this class's element with saving and editor metadata first, then the base document
   * content, then the value object's data as children of that element. SVGReadObject expects this
   * order.
   */
  @Override
public final void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    DomElement jGoDocElement = svgDoc.createJGoClassElement(getClass().getName(),
        jGoElementGroup);
    jGoDocElement.setAttribute("savingdate", new Date().toString());
    jGoDocElement.setAttribute("editorversion", "0.1.3");
    jGoDocElement.setAttribute("editordate", "02 -07 -2004");
    jGoDocElement.setAttribute("editorjgo", Globals.JGoVersion);
    super.SVGWriteObject(svgDoc, jGoElementGroup);
    if (valueObject != null)
      valueObject.SVGWriteObject(svgDoc, jGoDocElement);
  }

  /**
   * Reads back what SVGWriteObject wrote. The base content is read from the sibling after this
   * class's element, the editor version becomes e3Version, and the value object is read only when
   * the element's first child is "e3value_object". A null child element skips all of this.
   */
  @Override
  public final DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc,
                               DomElement svgElement,
                               DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingElement());
      String s = jGoChildElement.getAttribute("editorversion");
      if ("e3value_object".equals(jGoChildElement.getFirstChildElement().getTagName()))
        valueObject.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
      setE3Version(s);
    }
    return svgElement.getNextSibling();
  }

  public final JGoPen getFunctionPen() {
    return functionPen;
  }
  public final void setFunctionPen(JGoPen functionPen) {
    this.functionPen = functionPen;
  }
  /**
   * Default pen for service links; setExchangePen replaces it on existing links too.
   */
  private JGoPen exchangePen = JGoPen.make(JGoPen.SOLID, 2, Color.blue);
  private JGoPen functionPen = JGoPen.make(4, 1, Color.red);
  private JGoPen flowPen = null;
  /**
   * Starts white, like the editable paper colour; updatePaperColor keeps it matched to the paper.
   */
  private JGoPen myHighlightPen = JGoPen.make(JGoPen.SOLID, 6, Color.white);
  private boolean myOrthoLinks = false;

  private String myName = "";
  private String myLocation = "";
  private boolean myLinksJumpOver = true;
  private final JGoLayer myLinksLayer = null;
  /**
   * Read by newLink for the label of each new service link.
   */
  private boolean linkLabelsVisible = false;

  /**
   * Cycles through stacked objects at a point. With no previous pick it returns the topmost.
   * Otherwise the topmost is made unselectable and non-grabbing so pickObject sees what lies
   * below, recursing until it reaches the previous pick. Example: A over B over C, last=A gives B,
   * last=B gives C. The flags are restored as the recursion unwinds.
   */
  public final JGoObject pickNextSelectable(JGoObject last, Point dc) {
    JGoObject first = pickObject(dc, true);
    if ((last == null) || (first == null)) {
      return first;
    } else {
      // try selecting everything underneath
      first.setSelectable(false);

      // also disable grabbing of child selection
      boolean isGrabSelection = first.isGrabChildSelection();
      first.setGrabChildSelection(false);
      JGoObject result =
          (last == first) ? pickObject(dc, true) : pickNextSelectable(last, dc);
      first.setSelectable(true);
      first.setGrabChildSelection(isGrabSelection);
      return result;
    }
  }

  /**
   * Transient, so neither is serialized; open recomputes writability and clears the modified flag
   * after loading.
   */
  transient private boolean myIsLocationModifiable = true;
  transient private boolean myIsModified = false;
  protected boolean selectableLinks = true;
  /**
   * Unlike the top-level loops above, getNextObjectPos also visits links nested inside
   * collections.
   */
  public final void toggleSelectableLinks() {
    selectableLinks = !selectableLinks;
    JGoObject obj;
    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      if ( (obj = getObjectAtPos(pos)) instanceof JGoLink) {
        JGoLink link = (JGoLink) obj;
        link.setSelectable(selectableLinks);
      }
      pos = getNextObjectPos(pos);
    }
  }
  public static final boolean DEBUG = false;
  public static final boolean DEBUG1 = false;

  public final void toggleCubicLinks() {
    cubicLinks = !cubicLinks;
    JGoObject obj;
    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      if ( (obj = getObjectAtPos(pos)) instanceof JGoLink) {
        JGoLink link = (JGoLink) obj;
        link.setCubic(cubicLinks);
      }
      pos = getNextObjectPos(pos);
    }
  }

  /**
   * Sets adjusting style 2 when orthogonal and 1 otherwise, on links at any depth.
   */
  public final void toggleOrthoLinks() {
    orthoLinks = !orthoLinks;
    int style = orthoLinks ? 2 : 1;
    JGoObject obj;
    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      if ( (obj = getObjectAtPos(pos)) instanceof JGoLink) {
        JGoLink link = (JGoLink) obj;
        link.setAdjustingStyle(style);
        link.setOrthogonal(orthoLinks);
      }
      pos = getNextObjectPos(pos);
    }
  }
  /**
   * Gets a fresh part ID by adding a temporary node at the head, which needs part-ID maintenance
   * turned on, reading its ID and removing it again. Each call uses up one ID.
   */
  public final int generateUID() {
    JGoNode obj = new JGoNode();
    addObjectAtHead(obj);
    int uid = obj.getPartID();
    removeObjectAtPos(getFirstObjectPos());
    return uid;
  }
  /**
   * Uses up an ID the same way and returns one more than the ID given to the temporary node.
   */
  public final int peekNextUID() {
    JGoNode obj = new JGoNode();
    addObjectAtHead(obj);
    int uid = obj.getPartID()+1;
    removeObjectAtPos(getFirstObjectPos());
    return uid;
  }
  public void debug(int i) {
    if (Globals.DEBUG)
    System.out.println("ServiceDiagram.debug " + i + " " + requirementListArea +
                       " " + (requirementListArea != null ? requirementListArea.
                              getNumObjects() : 0)+resourceListArea+" "+(resourceListArea != null ? resourceListArea.
                              getNumObjects() : 0));
  }

  private JGoArea requirementListArea = null;
  /**
   * Finds the area holding requirements and caches it. The first Requirement with a parent gives
   * that parent at once, and the parent must be a JGoArea. Failing that, the last empty top-level
   * JGoArea that is not the resource area is used. Otherwise a hidden, unselectable area is
   * created at the head.
   */
  public final JGoArea getRequirementListArea() {
    if (requirementListArea == null) {
          for (JGoListPosition pos = getFirstObjectPos(); pos != null;
               pos = getNextObjectPos(pos)) {
            JGoObject obj = getObjectAtPos(pos);
            if (obj instanceof Requirement) {
              if (getObjectAtPos(pos).getParent() != null) {
                requirementListArea = (JGoArea) obj.getParent();
                debug(1);
                return requirementListArea;
              }
            }
            else if (obj instanceof JGoArea &&
                     ( (JGoArea) obj).isEmpty() && obj.getParent() == null &&
                     obj != resourceListArea) {
              requirementListArea = (JGoArea) obj;
            }
          }
          if (requirementListArea != null)  {
            debug(1);
            return requirementListArea;
          }
          requirementListArea = new JGoArea();
          addObjectAtHead(requirementListArea);
          requirementListArea.setVisible(false);
          requirementListArea.setSelectable(false);
    }
    debug(1);
    return requirementListArea;
  }

  private JGoArea resourceListArea = null;

  /**
   * Same search as getRequirementListArea, but for Resource objects that are not Requirements; the
   * requirement area is excluded so the two stay distinct.
   */
  public final JGoArea getResourceArea() {
    if (resourceListArea == null) {
      for (JGoListPosition pos = getFirstObjectPos(); pos != null;
           pos = getNextObjectPos(pos)) {
        JGoObject obj = getObjectAtPos(pos);
        if (obj instanceof Resource && !(obj instanceof Requirement)) {
          if (getObjectAtPos(pos).getParent() != null) {
            resourceListArea = (JGoArea) obj.getParent();
            debug(2);
            return resourceListArea;
          }
        }
        else if (obj instanceof JGoArea &&
                 ( (JGoArea) obj).isEmpty() && obj.getParent() == null &&
                 obj != requirementListArea) {
          resourceListArea = (JGoArea) obj;
        }
      }
      if (resourceListArea != null)  {
        debug(2);
        return resourceListArea;
      }
      resourceListArea = new JGoArea();
      addObjectAtHead(resourceListArea);
      resourceListArea.setVisible(false);
      resourceListArea.setSelectable(false);
    }
    debug(2);
    return resourceListArea;
  }

  public final void setProperties(PropertyTable p) {
    valueObject.setProperties(p);
  }

/**
 * Sets the attribute of the underlying e3value object.
 */
  public void setAttribute(String s) {
    valueObject.setAttribute(s);
  }
  public String getAttribute() {
    return valueObject.getAttribute();
  }

  /**
   * Reaches services at any depth because the walk uses getNextObjectPos.
   */
  public void setFunctionsVisible(boolean b) {
    JGoListPosition pos = getFirstObjectPos();
    while (pos != null) {
      if (getObjectAtPos(pos) instanceof Service) {
        ( (Service) getObjectAtPos(pos)).setFunctionsVisible(b);
      }
      pos = getNextObjectPos(pos);
    }
  }
  
  /**
   * Pastes copies of the collection's top-level objects, offset by offset. Each copy keeps its
   * source layer if that layer belongs to this document, else the layer with a matching
   * identifier, else the default layer. Copies are added as the loop runs, so a later interface or
   * service can land inside a Service copied earlier.
   */
  @Override
public final JGoCopyEnvironment copyFromCollection(JGoObjectSimpleCollection coll,
      Point offset,
      JGoCopyEnvironment map) {
    if (map == null)
      map = createDefaultCopyEnvironment();
    Point oldloc = new Point();
    JGoObject obj, newobj;
    JGoListPosition pos = coll.getFirstObjectPos();
    while (pos != null) {
      obj = coll.getObjectAtPos(pos);
      pos = coll.getNextObjectPosAtTop(pos);
      // The object that is dragged can differ from the listed one, and it is the one copied.
      obj = obj.getDraggingObject(); // could be different, like a port or column
      newobj = obj.copyObject(map);
      if (newobj != null) {
      // place with same relative location
        oldloc = newobj.getLocation(oldloc);
        newobj.setLocationOffset(oldloc, offset);
        // set layer
        JGoLayer oldlayer = obj.getLayer();
        JGoLayer newlayer = null;
        if (oldlayer != null) {
          if (oldlayer.getDocument() == this) {
            newlayer = oldlayer;
          } else {
            newlayer = findLayer(oldlayer.getIdentifier());
          }
        }
        if (newlayer == null) {
          newlayer = getDefaultLayer();
        }

        if ( newobj instanceof ServiceInterface) {
          ServiceInterface vin = (ServiceInterface)newobj;
          // The interface joins the Service under its first spot; if none is there, it is not
          // added.
          JGoObject obj1 = pickObject(vin.getSpotLocation(0),true);
          Service actor;
          if ((actor = Service.getTypedAncestor(obj1)) != null)
            actor.addObjectAtTail(vin);
        } else if (newobj instanceof Service) {
          Service newactor = (Service) newobj;
          JGoObject obj1 = pickObject(newactor.getSpotLocation(0),true);
          // A service pasted onto empty canvas goes to the layer. Over a Service it is nested only
          // if both acceptable checks pass; otherwise it is not added.
          if (obj1 == null)
            newlayer.addObjectAtTail(newactor);
          else {
            Service actor;
            if ((actor = Service.getTypedAncestor(obj1)) != null &&
                Service.acceptableParent() &&
                Service.acceptableChild())
              actor.addObjectAtTail(newactor);
          }
        } else if (newobj instanceof JGoPort) {
          // Ports are skipped because they come with the copies of their owners.
          continue; // ports are not added on their own
        } else
          newlayer.addObjectAtTail(newobj);
      }
    }
    // Links copied with delayed port wiring are connected to the copies of their ports; if either
    // end was not copied, the new link is removed so no dangling link remains.
    Vector delayeds = map.getDelayeds();
    for (int i = 0; i < delayeds.size(); i++) {
      Object delayed = delayeds.get(i);
      if (delayed instanceof JGoLink) {
        JGoLink oldlink = (JGoLink) delayed;
        JGoLink newlink = (JGoLink)map.get(oldlink);
        JGoPort oldFromP = oldlink.getFromPort();
        JGoPort oldToP = oldlink.getToPort();
        JGoPort newFromP = (JGoPort)map.get(oldFromP);
        JGoPort newToP = (JGoPort)map.get(oldToP);
        if (newFromP != null && newToP != null) {
          newlink.setFromPort(newFromP);
          newlink.setToPort(newToP);
        } else
          removeObject(newlink);
      }
    }
    return map;
  }
  /**
   * Returns a Collection of all the functions within the diagram.
   * @return Collection
   */

 public Collection getFunctions(){
    Vector functions = new Vector();
    for (JGoListPosition pos = getFirstObjectPos(); pos!= null;
         pos=getNextObjectPos(pos)) {
      if (getObjectAtPos(pos) instanceof Function) {
        functions.addElement(getObjectAtPos(pos));
      }
    }
   return functions;
 }

 public Collection getFunctionsOfService(Service serv){
    Vector functions = new Vector();
    for (JGoListPosition pos = getFirstObjectPos(); pos!= null;
         pos=getNextObjectPos(pos)) {
      JGoObject temp = getObjectAtPos(pos);
      // The else-if keeps a function whose two ends both match from being added twice.
      if (temp instanceof Function && ((Function)temp).getFromPort().equals(serv.getPort()) )
        functions.addElement(temp);
      else if (temp instanceof Function && ((Function)temp).getToPort().equals(serv.getPort()) )
        functions.addElement(temp);
    }
   return functions;
 }


  public Collection getPorts(){
    Vector ports = new Vector();
    for (JGoListPosition pos = getFirstObjectPos(); pos!= null;
         pos=getNextObjectPos(pos)) {
      if (getObjectAtPos(pos) instanceof ServicePort) {
        ports.addElement(getObjectAtPos(pos));
      }
    }
    return ports;
  }

  public Collection getServices(){
    Collection services = new Vector();
    for (JGoListPosition pos = getFirstObjectPos(); pos!= null;
         pos = getNextObjectPos(pos)) {
      if (getObjectAtPos(pos) instanceof Service) {
        services.add(getObjectAtPos(pos));
      }
    }
    return services;
  }

  /**
   * Updates existing labels, and stores the flag newLink uses for labels created later.
   */
  public void setLinkLabelsVisible(boolean flag){
    JGoListPosition pos = getFirstObjectPos();
    while(pos != null){
      JGoObject obj = getObjectAtPos( pos );
      pos = getNextObjectPos(pos);
      if(obj instanceof ServiceLink){
        ((ServiceLink) obj).getLabel().setVisible( flag );
      }
    }
    linkLabelsVisible = flag;
  }
    /**
     * Looks up a part by its numeric id given as a string.
    **/
  public Object getDependingObjectWithID(String id)  {
    // The id must be plain digits; a value with the "#" prefix used in the XML output throws
    // NumberFormatException.
    return findPart(Integer.parseInt(id));
  }

  /**
   * Returns the full function name (e.g. CS -> Core/Supporting).
   * @param name String
   * @return String
   */
  public String getFullNameFunction(String name){
    // Accepts a full name or its two-letter code, so "CE" and "Core/Enhancing" both give
    // "Core/Enhancing". Anything unknown, "-" included, gives "no function"; a null name throws.
    if(name.equals("no function") ||  name.equals("-"))
      return "no function";
    else if(name.equals("Core/Supporting") || name.equals("CS"))
      return "Core/Supporting";
    else if(name.equals("Core/Enhancing") || name.equals("CE"))
      return "Core/Enhancing";
    else if(name.equals("BUndled") || name.equals("BU"))
      return "BUndled";
    else if(name.equals("Optional Bundle") || name.equals("OB"))
      return "Optional Bundle";
    else if(name.equals("EXcluding") || name.equals("EX"))
      return "EXcluding";
    else if(name.equals("SUbstituting") || name.equals("SU"))
      return "SUbstituting";
    else return "no function";
  }
  /**
   * @api
   */
  public API_ServiceObject getObject( int id ) {
    // The found part is cast, so a part that is not an API_ServiceObject throws
    // ClassCastException.
    return (API_ServiceObject) findPart(id);
  }
  /**
   * @api
   */
  public void addObject( API_ServiceObject e3obj ) {
    // The object must also be a JGoObject, or the cast throws.
    addObjectAtTail((JGoObject) e3obj);
  }
/**
 * Places the top-level services below each other at a fixed x position.
 */
  public void layout() {
    int xPos = 25;
    int yPos = 25;
    int spacer = 100;
    // Only top-level services are placed; nested services are left to their parent's layout.
    for (JGoListPosition pos = getFirstObjectPos(); (pos != null) && (getObjectAtPos(pos) != null); pos = getNextObjectPosAtTop(pos)) {
      JGoObject obj = getObjectAtPos(pos);
      if (obj instanceof Service) {
        Service s = (Service) obj;
        s.layout(xPos, yPos);
        Dimension dim = s.getPreferredSize();
        // Each service goes below the previous one with a 100 gap: heights 200 and 150 give y =
        // 25, 325 and then 575 for the next.
        yPos += dim.getHeight();
        yPos += spacer;
      }
    }
  }
}
