package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDrawable;
import com.elvivan.jgo.JGoEllipse;
import com.elvivan.jgo.JGoLink;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoText;

import nl.vu.cs.gordijn.e3value.api.API_ConnectionElement;
import nl.vu.cs.gordijn.e3value.api.API_SimpleScenarioElement;

// --------------------------------------------------------------------------
/**
  *  Parent class of scenario elements that have a single scenario port.
  */
public abstract class SimpleScenarioElement extends E3tor_dependency_element
	implements API_SimpleScenarioElement {

  protected JGoDrawable shape;


	/**
	 * The primary connection is passed to env.delay rather than copied along with this node. The
	 * element must have a scenario port.
	 */
	public JGoObject copyObject(JGoCopyEnvironment env) {
		SimpleScenarioElement de = (SimpleScenarioElement) super.copyObject(env);
		JGoLink con = (JGoLink) this.getPrimaryConnection();
		env.delay(con);
		return de;
	}

  /**
   * Adds an editable label 20 units above the node's location, hidden from the start.
   */
  public void initialize() {
    // This is the label object
    JGoText text = new JGoText();
    text.setDraggable(true);
    text.setDragsNode(false);
    text.setSelectable(true);
    text.setResizable(false);
    text.setEditOnSingleClick(false);
    text.setEditable(true);
    this.addObjectAtTail(text);
    text.setLocation(getLocation().x, getLocation().y - 20);
    text.setVisible(false);
  }


  /**
   * Selecting the node swaps the node for its shape in the selection.
   */
  protected void gainedSelection(JGoSelection selection) {
    super.gainedSelection(selection);
    // select the shape instead of the node itself
    selection.toggleSelection(this);
    selection.extendSelection(getShape());
  }

  /**
   * Searches the children from the tail and caches the last JGoEllipse. If there is none, shape
   * stays null and the search runs again on every call.
   */
  public JGoDrawable getShape() {
    if (shape == null) {
      // find the last ellipse among the child objects
      for (JGoListPosition pos = getLastObjectPos(); pos != null; pos = getPrevObjectPos(pos)) {
        JGoObject obj;
        if ((obj = getObjectAtPos(pos)) instanceof JGoEllipse) {
          shape = (JGoEllipse)obj;
          break;
        }
      }
    }
    return shape;
  }

	/** sets the from and to spots and the end segment length of the port */
	static final void initScenarioPort(JGoPort port) {
		// Both spots are set to 0 and there is no end segment.
		port.setFromSpot(0);
		port.setToSpot(0);
		port.setEndSegmentLength(0);
	}


  
  public final void setShape(JGoDrawable shape) {
    this.shape = shape;
  }


	/**
	 * Returns the first ScenarioPort among the top-level children.
	 */
	public ScenarioPort getScenarioPort()
	{
		// E3value graphics consist of nodes that have ports
		Object obj=null;
		for (JGoListPosition pos = getFirstObjectPos();
			 (obj=this.getObjectAtPos(pos))!=null;
			 pos=getNextObjectPosAtTop(pos))
			if (obj instanceof ScenarioPort) return (ScenarioPort)obj;
		return (ScenarioPort)obj;
	}
	
	/** Returns the first connection linked to the scenario port of this element. */
	public API_ConnectionElement getPrimaryConnection() {
		// Requires a scenario port; the connection is the port's first link.
		ScenarioPort port = getScenarioPort();
		return (API_ConnectionElement)port.getLinkAtPos(port.getFirstLinkPos());
	}

	public void setPrimaryConnection(API_ConnectionElement ce, boolean up) {
		ScenarioPort port = getScenarioPort();
		E3tor_connection_element e3ce = (E3tor_connection_element)ce;
		// When up is true this port becomes the connection's from port; otherwise it becomes the
		// to port.
		if (up) e3ce.setFromPort(port); else e3ce.setToPort(port);
	}
	

}
