// Stand-in for the missing com.elvivan.jgo diagram library: written from this project's callers.
package com.elvivan.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A piece of text, single or multi-line, drawn in its font and colour and
 * aligned (1 left, 2 center, 3 right) in its bounds. The bounds follow the
 * text. An editable text is edited in place: a text field (a text area when
 * multi-line) is put on the view's canvas over the text.
 */
public class JGoText extends JGoObject {

  //----(update hints of this class)-----------------------------------------------------------
  // text changed: prevVal = the previous String
  static final int ChangedText = 501;
  // text colour changed: prevVal = the previous Color
  static final int ChangedTextColor = 502;
  // alignment changed: prevInt = the previous alignment
  static final int ChangedAlignment = 503;
  // editing flags changed: prevInt = previous bits (1 editable, 2 edit on single click, 4 multiline)
  static final int ChangedEditFlags = 504;
  // font changed: prevVal = the previous Font
  static final int ChangedFont = 505;

  public JGoText() {
    recalcBoundingRect();
  }

  //----(text and appearance)------------------------------------------------------------------

  public String getText() { return myText; }

  /** Sets the text and re-fits the bounds; an unchanged text does nothing. */
  public void setText(String s) {
    if (s == null) s = "";
    if (s.equals(myText)) return;
    String old = myText;
    myText = s;
    recalcBoundingRect();
    update(ChangedText, 0, old);
    textChanged();
  }

  /** Called after the text changed (a link label then has its link reposition it). */
  void textChanged() {  }

  public static String getDefaultFontFaceName() { return "SansSerif"; }

  public Font getFont() { return myFont; }

  /** Sets the font and re-fits the bounds; an unchanged font does nothing. */
  public void setFont(Font f) {
    Font old = myFont;
    if (f == null || f.equals(old)) return;
    myFont = f;
    recalcBoundingRect();
    update(ChangedFont, 0, old);
    textChanged();
  }

  public Color getTextColor() { return myTextColor; }

  public void setTextColor(Color c) {
    Color old = myTextColor;
    if (c == null ? old == null : c.equals(old)) return;
    myTextColor = c;
    update(ChangedTextColor, 0, old);
  }

  int getAlignment() { return myAlignment; }

  public void setAlignment(int a) {
    int old = myAlignment;
    if (old == a) return;
    myAlignment = a;
    update(ChangedAlignment, old, null);
  }

  boolean isEditable() { return myEditable; }
  boolean isEditOnSingleClick() { return myEditOnSingleClick; }
  boolean isMultiline() { return myMultiline; }

  public void setEditable(boolean b) { setEditFlags(b, myEditOnSingleClick, myMultiline); }
  public void setEditOnSingleClick(boolean b) { setEditFlags(myEditable, b, myMultiline); }

  public void setMultiline(boolean b) {
    boolean old = myMultiline;
    setEditFlags(myEditable, myEditOnSingleClick, b);
    if (old != b) recalcBoundingRect();
  }

  private int getEditBits() {
    return (myEditable ? 1 : 0) | (myEditOnSingleClick ? 2 : 0) | (myMultiline ? 4 : 0);
  }

  private void setEditFlags(boolean editable, boolean single, boolean multi) {
    int old = getEditBits();
    myEditable = editable;
    myEditOnSingleClick = single;
    myMultiline = multi;
    if (getEditBits() != old) update(ChangedEditFlags, old, null);
  }

  /** The nearest JGoNode ancestor; with none, the top-level object (maybe this text). */
  public JGoObject getParentNode() {
    for (JGoArea p = getParent(); p != null; p = p.getParent()) {
      if (p instanceof JGoNode) return p;
    }
    return getTopLevelObject();
  }

  //----(geometry and painting)----------------------------------------------------------------

  // the lines drawn: the text split at line breaks when multi-line, else one line
  private String[] getLines() {
    if (!myMultiline) return new String[] {myText.replace('\n', ' ')};
    return myText.split("\n", -1);
  }

  private static FontMetrics getFontMetrics(Font font) {
    return JGoGlobal.getFontMetrics(font);
  }

  /**
   * Re-fits the bounds to the text: the top stays, and the left, the centre or
   * the right stays as the alignment says.
   */
  protected void recalcBoundingRect() {
    FontMetrics fm = getFontMetrics(myFont);
    String[] lines = getLines();
    int w = 0;
    for (int i = 0; i < lines.length; i++) w = Math.max(w, fm.stringWidth(lines[i]));
    w += 2;
    int h = fm.getHeight() * lines.length;
    Rectangle r = getBoundingRect();
    int x = r.x;
    if (myAlignment == 2) x = r.x + (r.width - w) / 2;
    else if (myAlignment == 3) x = r.x + r.width - w;
    setBoundingRect(x, r.y, w, h);
  }

  public void paint(Graphics2D g, JGoView view) {
    if (myEditor != null && myEditView == view) return;
    Rectangle r = getBoundingRect();
    g.setFont(myFont);
    g.setColor(myTextColor != null ? myTextColor : Color.black);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    FontMetrics fm = g.getFontMetrics();
    String[] lines = getLines();
    int y = r.y + fm.getAscent();
    for (int i = 0; i < lines.length; i++) {
      int w = fm.stringWidth(lines[i]);
      int x = r.x + 1;
      if (myAlignment == 2) x = r.x + (r.width - w) / 2;
      else if (myAlignment == 3) x = r.x + r.width - w - 1;
      g.drawString(lines[i], x, y);
      y += fm.getHeight();
    }
  }

  //----(in-place editing)---------------------------------------------------------------------

  /** A double click on an editable text starts editing it. */
  public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
    if (!canEdit(view)) return false;
    doStartEdit(view, vc);
    return true;
  }

  /** A single click starts editing when the text is edited on single clicks. */
  public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
    if (!myEditOnSingleClick || !canEdit(view)) return false;
    doStartEdit(view, vc);
    return true;
  }

  private boolean canEdit(JGoView view) {
    if (!myEditable || view == null) return false;
    JGoDocument doc = getDocument();
    return doc == null || doc.isModifiable();
  }

  /**
   * Starts editing: opens a transaction, hides the selection handles and puts
   * a text field (a text area when multi-line) over the text on the view's canvas.
   */
  public void doStartEdit(JGoView view, Point vc) {
    if (view == null || myEditor != null) return;
    // only one text is edited at a time
    if (ourEditing != null && ourEditing != this) ourEditing.doEndEdit();
    JGoDocument doc = getDocument();
    if (doc != null) doc.startTransaction();
    if (view.getSelection() != null) view.getSelection().clearSelectionHandles(this);

    final JTextComponent editor;
    if (myMultiline) {
      editor = new JTextArea(myText);
    } else {
      JTextField field = new JTextField(myText);
      field.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { doEndEdit(); }
      });
      editor = field;
    }
    double scale = view.getScale();
    editor.setFont(myFont.deriveFont((float)(myFont.getSize2D() * (scale > 0 ? scale : 1.0))));
    editor.setForeground(myTextColor);
    editor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // Escape keeps the old text
          editor.setText(myText);
          doEndEdit();
        }
      }
    });
    editor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) { doEndEdit(); }
    });

    Rectangle r = getBoundingRect();
    r.width = Math.max(r.width + 20, 60);
    r.height = Math.max(r.height + 4, getFontMetrics(myFont).getHeight() + 4);
    view.convertDocToView(r);
    myEditor = editor;
    myEditView = view;
    ourEditing = this;
    JComponent canvas = view.getCanvas();
    if (canvas != null) {
      canvas.add(editor);
      editor.setBounds(r);
      canvas.revalidate();
      canvas.repaint();
    }
    editor.selectAll();
    editor.requestFocusInWindow();
  }

  /**
   * Finishes editing: sets the edited text, removes the editor, restores the
   * handles, fires view event 33 and ends the transaction.
   */
  public void doEndEdit() {
    JTextComponent editor = myEditor;
    JGoView view = myEditView;
    if (editor == null) return;
    // cleared first: removing the editor loses its focus, which calls here again
    myEditor = null;
    myEditView = null;
    if (ourEditing == this) ourEditing = null;
    String s = editor.getText();
    JComponent canvas = (view != null ? view.getCanvas() : null);
    if (canvas != null) {
      canvas.remove(editor);
      canvas.repaint();
    } else if (editor.getParent() != null) {
      editor.getParent().remove(editor);
    }
    setText(s);
    if (view != null) {
      JGoSelection sel = view.getSelection();
      if (sel != null) {
        JGoObject selobj = this;
        while (selobj != null && !sel.isSelected(selobj)) selobj = selobj.getParent();
        if (selobj != null) sel.restoreSelectionHandles(selobj);
      }
      if (canvas != null) canvas.requestFocusInWindow();
      view.fireUpdate(33, 0, this);
      JGoDocument doc = getDocument();
      if (doc != null) doc.endTransaction(view.getEditPresentationName(7));
    }
  }

  /** Ends the in-place edit shown in view (any view when null), if there is one. */
  static void endEditing(JGoView view) {
    JGoText t = ourEditing;
    if (t != null && (view == null || t.myEditView == view)) t.doEndEdit();
  }

  //----(copy and undo)------------------------------------------------------------------------

  public JGoObject copyObject(JGoCopyEnvironment env) {
    JGoText copy = (JGoText)super.copyObject(env);
    if (copy != null) {
      copy.myText = myText;
      copy.myFont = myFont;
      copy.myTextColor = myTextColor;
      copy.myAlignment = myAlignment;
      copy.myEditable = myEditable;
      copy.myEditOnSingleClick = myEditOnSingleClick;
      copy.myMultiline = myMultiline;
    }
    return copy;
  }

  public void copyNewValueForRedo(JGoDocumentChangedEdit e) {
    switch (e.getFlags()) {
      case ChangedText: e.setNewValue(myText); break;
      case ChangedTextColor: e.setNewValue(myTextColor); break;
      case ChangedFont: e.setNewValue(myFont); break;
      case ChangedAlignment: e.setNewValueInt(myAlignment); break;
      case ChangedEditFlags: e.setNewValueInt(getEditBits()); break;
      default: super.copyNewValueForRedo(e); break;
    }
  }

  public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
    switch (e.getFlags()) {
      case ChangedText: setText((String)e.getValue(undo)); break;
      case ChangedTextColor: setTextColor((Color)e.getValue(undo)); break;
      case ChangedFont: setFont((Font)e.getValue(undo)); break;
      case ChangedAlignment: setAlignment(e.getValueInt(undo)); break;
      case ChangedEditFlags: {
        int bits = e.getValueInt(undo);
        setEditable((bits & 1) != 0);
        setEditOnSingleClick((bits & 2) != 0);
        setMultiline((bits & 4) != 0);
        break;
      }
      default: super.changeValue(e, undo); break;
    }
  }

  //----(XML)-------------------------------------------------------------------------------------

  /** Writes the text, font, colour, alignment and editing flags. */
  public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
    if (svgDoc.JGoXMLOutputEnabled()) {
      DomElement element = svgDoc.createJGoClassElement("com.elvivan.jgo.JGoText", jGoElementGroup);
      element.setAttribute("text", myText);
      element.setAttribute("fontface", myFont.getName());
      element.setAttribute("fontstyle", Integer.toString(myFont.getStyle()));
      element.setAttribute("fontsize", Integer.toString(myFont.getSize()));
      element.setAttribute("textcolor", Integer.toString(myTextColor.getRGB()));
      element.setAttribute("alignment", Integer.toString(myAlignment));
      element.setAttribute("editable", myEditable ? "true" : "false");
      element.setAttribute("editonsingleclick", myEditOnSingleClick ? "true" : "false");
      element.setAttribute("multiline", myMultiline ? "true" : "false");
    }
    super.SVGWriteObject(svgDoc, jGoElementGroup);
  }

  public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
    if (jGoChildElement != null) {
      String s = jGoChildElement.getAttribute("fontsize");
      if (s.length() > 0) {
        myFont = new Font(jGoChildElement.getAttribute("fontface"),
            Integer.parseInt(jGoChildElement.getAttribute("fontstyle")), Integer.parseInt(s));
      }
      s = jGoChildElement.getAttribute("textcolor");
      if (s.length() > 0) setTextColor(new Color(Integer.parseInt(s), true));
      s = jGoChildElement.getAttribute("alignment");
      if (s.length() > 0) setAlignment(Integer.parseInt(s));
      setEditFlags(jGoChildElement.getAttribute("editable").equals("true"),
          jGoChildElement.getAttribute("editonsingleclick").equals("true"),
          jGoChildElement.getAttribute("multiline").equals("true"));
      setText(jGoChildElement.getAttribute("text"));
      recalcBoundingRect();
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
    }
    else {
      super.SVGReadObject(svgDoc, jGoDoc, svgElement, null);
    }
    return (svgElement == null) ? null : svgElement.getNextSibling();
  }

  private String myText = "";
  private Font myFont = new Font(getDefaultFontFaceName(), Font.PLAIN, 11);
  private Color myTextColor = Color.black;
  private int myAlignment = 1;
  private boolean myEditable = false;
  private boolean myEditOnSingleClick = false;
  private boolean myMultiline = false;
  private transient JTextComponent myEditor = null;
  private transient JGoView myEditView = null;

  // the text being edited in place, if any
  private static JGoText ourEditing = null;
}
