/*
 * Base class for diagram ports that carry e3value data. Each port pairs its JGo port behaviour
 * with an E3tor_e3value_objectImpl bound to itself, and forwards name, formula and XML, RDFS and
 * SVG persistence calls to that object. The unique ID is taken from the JGo part ID and cannot be
 * set. The port has no text label. Copying a port gives the copy its own value object, which is
 * handed the source's formula collection.
 */
package nl.vu.cs.gordijn.e3value.model;

import com.elvivan.jgo.DomDoc;
import com.elvivan.jgo.DomElement;
import com.elvivan.jgo.DomNode;
import com.elvivan.jgo.JGoCopyEnvironment;
import com.elvivan.jgo.JGoDocument;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoPort;
import com.elvivan.jgo.JGoText;

import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.DefaultListModel;

import nl.vu.cs.gordijn.e3value.editor.Globals;

import org.w3c.dom.Element;

public abstract class E3Port
extends JGoPort
implements E3tor_model_concept {
  /**
   * The field initializer runs before either constructor body, so both constructors leave
   * e3ValueObject set; this one then replaces it with another instance bound to this port.
   */
  public E3Port()
     {
          e3ValueObject = new E3tor_e3value_objectImpl(this);
      }
  public E3Port(Rectangle r)
  {
      super(r);
  }

  /**
   * Holds this port's name and formulas and is bound to the owning port, so copyObject gives each
   * copy a new instance instead of sharing this one.
   */
  protected E3tor_e3value_objectImpl e3ValueObject = new E3tor_e3value_objectImpl(this);

  public JGoObject copyObject(JGoCopyEnvironment env)
  {
      Object obj = super.copyObject(env);
      if(obj == null)
          return null;
      E3Port newobj = (E3Port)obj;
      if(newobj != null)
      {
          // The copy gets a new value object bound to itself, which then receives this port's
          // formula collection through setHasFormulas.
          newobj.e3ValueObject = new E3tor_e3value_objectImpl(newobj);
          newobj.e3ValueObject.setHasFormulas(getHasFormulas());
      }
      return newobj;
  }

  // e3tor interfaces
  public final JGoText getLabel()
  {
    // This is always null, so getText always returns null and setText has no effect.
    return null; //hard coded labels
  }
  public final String getText()
  {
    JGoText text = getLabel();
    if(text != null)
      return text.getText();
    return null;
  }
  public final void setText(String s)
  {
    JGoText text = getLabel();
    if(text != null)
      text.setText(s);
  }


  // e3value_model interface
  public final int getE3UID()
  {
      // The JGo part ID serves as the e3value unique ID, which is why setE3UID only prints a
      // message.
      return getPartID();
  }
  public final void setE3UID(int e3UID)
  {
      System.out.println("setE3UID not allowed for " + this);
  }

  public final String getE3Name()
  {
      return e3ValueObject.getE3Name();
  }
  public final void setE3Name(String e3Name)
  {
      e3ValueObject.setE3Name(e3Name);
  }


  public final String[] getE3Formulas() {
       return e3ValueObject.getE3Formulas();
   }

  public final void setE3Formulas(String[] e3Formulas) {
       e3ValueObject.setE3Formulas(e3Formulas);
   }
  public final DefaultListModel getFormulaModel() {
      return e3ValueObject.getFormulaModel();
  }
  public final void setFormulas(DefaultListModel formulas) {
      e3ValueObject.setFormulaModel(formulas);
  }
  public final String toString()
  {
      return e3ValueObject.toString();
  }

  public final void writeAttributesXML(Element e)
  {
      e3ValueObject.writeAttributesXML(e);
  }
  public final void writeAttributesRDFS(Element e)
  {
      e3ValueObject.writeAttributesRDFS(e);
  }

  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup)
  {
      // The class element is created first so that the e3value data nest inside it; the JGo
      // superclass then writes its own data into the same group.
      DomElement element = svgDoc.createJGoClassElement(this.getClass().getName(),jGoElementGroup);
      if(e3ValueObject != null) e3ValueObject.SVGWriteObject(svgDoc, element);
      super.SVGWriteObject(svgDoc, jGoElementGroup);
  }


  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement,	DomElement jGoChildElement)
  {
      // The element after the class element goes to the superclass, which matches the layout
      // SVGWriteObject writes; e3value data are read only when the class element's first child is
      // tagged e3value_object.
      if(jGoChildElement != null)
          super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
      if(jGoChildElement != null)
      {
          DomElement firstelement = jGoChildElement.getFirstChildElement();
          if(firstelement != null)
          if("e3value_object".equals(jGoChildElement.getFirstChildElement().getTagName()))
              e3ValueObject.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
       }
      // Returns the element after svgElement so the caller can continue reading from there.
      return svgElement.getNextSibling();
  }

  public final String getFormula(String head) {
       return e3ValueObject.getFormula(head);
   }

  public final int addFormula(String formula) {
       return e3ValueObject.addFormula(formula);
   }

   public String getToolTipText()
   {
       int uid = getE3UID();
       String text = getE3Name();
       // A negative UID, or a null or empty name, falls back to the shortened class name;
       // otherwise UID 12 with the name Shop gives "12: Shop".
       if(uid < 0 || text == null || "".equals(text))
       {
           text = Globals.trunc1(getClass().getName());
       }
       else
           text = uid + ": " + text;
       return text;
   }

  public Collection getHasFormulas() {
          return e3ValueObject.getHasFormulas();
      }

  public void setHasFormulas(Collection formulas) {
          e3ValueObject.setHasFormulas(formulas);
      }
}
