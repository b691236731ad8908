// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * An object shown as a Swing component. Each view gets its own component,
 * made once by createComponent and placed on the view's canvas over the
 * object's bounds; it is taken off the canvas when the control leaves the view.
 */
public abstract class JGoControl extends JGoObject {
  public JGoControl() {}

  public JGoControl(Rectangle bounds) {
    setBoundingRect(bounds);
  }

  /** The component of this control for view, made through createComponent the first time. */
  public JComponent getComponent(JGoView view) {
    if (view == null) return null;
    if (myComponents == null) myComponents = new HashMap();
    JComponent comp = (JComponent)myComponents.get(view);
    if (comp == null) {
      comp = createComponent(view);
      if (comp == null) return null;
      myComponents.put(view, comp);
      JComponent canvas = view.getCanvas();
      if (canvas != null) {
        canvas.add(comp);
        placeComponent(view, comp);
        canvas.revalidate();
      }
    }
    return comp;
  }

  public abstract JComponent createComponent(JGoView view);

  // puts comp over this control's bounds, in view coordinates
  private void placeComponent(JGoView view, JComponent comp) {
    Rectangle r = getBoundingRect();
    view.convertDocToView(r);
    comp.setBounds(r);
  }

  /** Keeps the component over the control. */
  public void paint(Graphics2D g, JGoView view) {
    JComponent comp = getComponent(view);
    if (comp != null) placeComponent(view, comp);
  }

  /** Joining a view puts the component on its canvas; leaving it takes the components away. */
  void setView(JGoView view, JGoObject mainObject) {
    JGoView old = getView();
    super.setView(view, mainObject);
    if (view != null) {
      getComponent(view);
    } else if (old != null) {
      removeComponent(old);
    }
  }

  /** Leaving a document takes the components off every canvas. */
  protected void ownerChange(JGoObjectCollection oldOwner, JGoObjectCollection newOwner, JGoObject mainObject) {
    super.ownerChange(oldOwner, newOwner, mainObject);
    if (newOwner == null && myComponents != null) {
      Object[] views = myComponents.keySet().toArray();
      for (int i = 0; i < views.length; i++) {
        if (views[i] != getView()) removeComponent((JGoView)views[i]);
      }
    }
  }

  private void removeComponent(JGoView view) {
    if (myComponents == null) return;
    JComponent comp = (JComponent)myComponents.remove(view);
    if (comp == null) return;
    if (comp.getParent() != null) {
      java.awt.Container parent = comp.getParent();
      parent.remove(comp);
      parent.repaint();
    }
  }

  /** The copy makes its own components. */
  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoControl copy = (JGoControl)super.copyObject(env);
    if (copy != null) copy.myComponents = null;
    return copy;
  }

  // view -> component
  private transient HashMap myComponents = null;
}
