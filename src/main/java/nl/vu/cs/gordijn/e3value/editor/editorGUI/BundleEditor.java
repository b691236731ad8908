/*
 * Base dialog that lists value bundles and mirrors the chosen bundle's members as the selection in
 * a diagram view. The constructor registers view, document and ancestor listeners and picks the
 * object whose bundles are marked. Subclasses must set listModel and area, then call init, which
 * builds the widgets, saves the view's current selection and picks a starting row. Picking a row
 * replaces the view selection with that bundle's members, and the new, edit and delete actions
 * change the list and area together. dispose removes every registration, restores the saved
 * selection and turns the blocker off.
 */
package nl.vu.cs.gordijn.e3value.editor.editorGUI;

import com.elvivan.jgo.JGoArea;
import com.elvivan.jgo.JGoDocumentEvent;
import com.elvivan.jgo.JGoDocumentListener;
import com.elvivan.jgo.JGoListPosition;
import com.elvivan.jgo.JGoObject;
import com.elvivan.jgo.JGoSelection;
import com.elvivan.jgo.JGoViewListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionListener;

import nl.vu.cs.gordijn.e3value.editor.Editor;
import nl.vu.cs.gordijn.e3value.editor.Globals;
import nl.vu.cs.gordijn.e3value.editor.View;
import nl.vu.cs.gordijn.e3value.model.Bundled;
import nl.vu.cs.gordijn.e3value.model.E3tor_diagram;
import nl.vu.cs.gordijn.e3value.model.E3tor_value_exchange;
import nl.vu.cs.gordijn.e3value.model.ValueBundle;

public abstract class BundleEditor extends JDialog
    implements JGoViewListener, ListSelectionListener,JGoDocumentListener {

  private final BorderLayout borderLayout1 = new BorderLayout();
  private final JPanel jPanel1 = new JPanel();
  private final JPanel jPanel2 = new JPanel();
  private final JPanel jPanel3 = new JPanel();
  private final JButton newButton1 = new JButton();
  private final JButton okButton3 = new JButton();
  private final E3tor_diagram doc;
  /**
   * Object whose bundles get a check icon and whose first containing bundle becomes the starting
   * row; it may stay null, and then no bundle is checked.
   */
  private JGoObject selected = null;
  private final JButton deleteButton = new JButton();
  private final BorderLayout borderLayout2 = new BorderLayout();
  private final JScrollPane jScrollPane1 = new JScrollPane();
  JList jList1 = new JList();
  private final Frame frame;
  DefaultListModel listModel;
  private final JButton editButton = new JButton();
  final View view;
  /**
   * View selection captured in init and restored in dispose, so dispose depends on init having run
   * first.
   */
  private JGoObject [] oldSelected;
  JGoArea area;
  ValueBundle vb = null;
  private final AncestorListener ancestorListener;
  protected Editor editor;
  protected Blocker blocker;
  protected TreeSelectionListener treeListener;

  BundleEditor(Editor editor, View v, String title, boolean modal,
               E3tor_diagram doc, JGoObject selected) {
    super(v.getFrame(), title, modal);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.frame = v.getFrame();
    this.view = v;
    this.editor = editor;
    view.addViewListener(this);
    doc.addDocumentListener(this);
    // Closes the dialog once the view leaves its component hierarchy, so its listeners do not stay
    // on a view that is no longer shown.
    view.addAncestorListener(ancestorListener = new AncestorListener(){
      public void ancestorAdded(AncestorEvent event) {}
      public void ancestorRemoved(AncestorEvent event) {
        dispose();
      }
      public void ancestorMoved(AncestorEvent event) {}
    });

    this.doc = doc;
    // An object passed in wins; otherwise the view's primary selection is used only when it is a
    // value exchange, and selected stays null in every other case.
    if (selected != null) {
      this.selected = selected;
    } else if (view.getSelection() != null &&
               !view.getSelection().isEmpty()
               && view.getSelection()
                      .getPrimarySelection() instanceof
               E3tor_value_exchange) {
      this.selected = view.getSelection()
          .getPrimarySelection();
    }
    // Subclasses must assign blocker here, because dispose calls it without a null check.
    configBlocker();
    Editor.statusBar.setText(getStatus());
  }
  abstract String getStatus();
  abstract void configBlocker();
  
  final void init() {
    // Replaces the field's initial list with one backed by listModel, so listModel must already be
    // set when init is called.
    jList1 = new JList(listModel);
    jList1.addListSelectionListener(this);
    final class MyCellRenderer extends JLabel implements ListCellRenderer {
      public MyCellRenderer() {
        setOpaque(true);
      }

      public final Component getListCellRendererComponent(
          JList list, Object value, // value to display
          int index, // cell index
          boolean isSelected, // is the cell selected
          boolean cellHasFocus) // the list and the cell have the focus
      {
        // Every list entry is cast to ValueBundle, so the model may hold only bundles; a bundle
        // gets the check icon when it contains the selected object.
        if (((ValueBundle)value).contains(selected)) {
          this.setIcon(Globals.check_logo);
        } else {
          this.setIcon(Globals.empty_logo);
        }
        setText(value.toString());
        setBackground(isSelected ?
                      Color.red :
                      Color.white);
        setForeground(isSelected ?
                      Color.white :
                      Color.black);
        return this;
      }
      
      final boolean selectionIsContainedIn(ValueBundle vt) {
        if (selected != null) {
          return vt.contains(selected);
        }
        return false;
      }
    }
    ;
    jList1.setCellRenderer(new MyCellRenderer());
    JGoSelection sel = view.getSelection();
    // The selection is copied before setListSelection and valueChanged overwrite it. The loop
    // stops at the array length or when positions run out, whichever comes first.
    oldSelected = new JGoObject[sel.getNumObjects()];
    JGoListPosition pos = sel.getFirstObjectPos();
    for (int i = 0; i < oldSelected.length && pos != null; i++) {
      oldSelected[i] = sel.getObjectAtPos(pos);
      pos = sel.getNextObjectPos(pos);
    }
    // Layout errors are printed and init carries on, so the listeners below are still attached.
    try {
      jbInit();
      pack();

      jList1.requestFocus();

      // Runs after pack so that the computed size replaces the packed one.
      adjustSize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    setListSelection();

    jList1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ENTER:
            editButton_actionPerformed(null);
            break;
          case KeyEvent.VK_DELETE:
            deleteButton_actionPerformed(null);
            break;
          case KeyEvent.VK_INSERT:
            newButton1_actionPerformed(null);
            break;
          case KeyEvent.VK_ESCAPE:
            dispose();
            break;
          default:
        }
      }
    }
                           );
    jList1.addMouseListener(new MouseAdapter() {
      // A single right-button press opens the edit dialog for the currently selected bundle;
      // nothing happens when no row is selected.
      public void mousePressed(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0
            && e.getClickCount() == 1
            && jList1.getSelectedValue() != null) {
          ((ValueBundle) jList1.getSelectedValue()).edit(frame,
              view, doc);

        }
      };
    }
                           );
  }

  private void adjustSize() {
    // Width is fixed at 350. For example, 3 bundles give 195, which is raised to 250; 20 bundles
    // give 450, which is then cut to the view's height if the view is shorter.
    int height = 150 + 15 * listModel.getSize();
    if (height < 250) {
      height = 250;
    }
    if (height > view.getHeight()) {
      height = view.getHeight();
    }

    setSize(350, height);
  }

  protected void setListSelection() {
    // Defaults to the first row, or to -1 when the list is empty. The first bundle that contains
    // selected replaces that default.
    int index = listModel.isEmpty() ? -1 : 0;
    if (selected != null) {
      for (int i = 0; i < listModel.getSize(); i++) {
        if (((ValueBundle)listModel.getElementAt(i)).contains(selected)) {
          index = i;
          break;
        }
      }
    }
    // A non-empty list always gets a selected row and the subclass's filling state. An empty list
    // suspends filling and clears the view selection instead.
    if (index >= 0) {
      jList1.setSelectedIndex(index);
      setFilling();
    } else {
      setUnFilling();
    }
  }

  protected abstract void setFilling();

  private void setUnFilling() {
    view.setFillingBundleState(View.FillingSuspended);
    view.getSelection().clearSelection();
  }

  private void jbInit() {
    getContentPane().setLayout(borderLayout1);
    newButton1.setText("new");
    newButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newButton1_actionPerformed(e);
      }
    });
    okButton3.setText("OK");
    okButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton3_actionPerformed(e);
      }
    });
    jPanel3.setLayout(borderLayout2);
    deleteButton.setText("delete");
    deleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    editButton.setText("edit");
    editButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editButton_actionPerformed(e);
      }
    });
    getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(newButton1, null);
    jPanel1.add(editButton, null);
    jPanel1.add(deleteButton, null);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okButton3, null);
    getContentPane().add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jList1, null);
  }

  abstract void newButton1_actionPerformed(ActionEvent e);

  /**
   * Adds the bundle to the area and names it before listing it. Selecting the new last row fires
   * valueChanged, which marks the bundle's members in the view.
   */
  final void add(ValueBundle v) {
    area.addObjectAtTail(v);
    v.setE3Name(Globals.defaultName(v));
    listModel.addElement(v);
    jList1.setSelectedIndex(listModel.getSize() - 1);
  }

  private void okButton3_actionPerformed(ActionEvent e) {
    dispose();
  }

  protected void deleteButton_actionPerformed(ActionEvent e) {
    // Each member loses its back reference to the bundle before the bundle is emptied and removed
    // from both the area and the list, so no member still points at a deleted bundle. With single
    // selection, os holds at most one bundle.
    Object[] os = jList1.getSelectedValues();
    for (int i = 0; i < os.length; i++) {
      ValueBundle vt = (ValueBundle) os[i];
      Iterator it = vt.iterator();
      while (it.hasNext()) {
        ((Bundled) it.next()).getContainingBundles().
            remove(vt);
      }
      vt.clear();
      area.removeObject(vt);
      listModel.removeElement(vt);
    }
    // Picks a new row, or suspends filling if the list is now empty.
    setListSelection();
  }

  public final void dispose() {
    // Filling is reset and all listeners are detached before the saved selection is restored, so
    // the restore is not handled by this dialog's own callbacks.
    view.setFillingBundleState(View.FillingNone);
    view.removeViewListener(this);
    view.removeAncestorListener(ancestorListener);
    doc.removeDocumentListener(this);
    JGoSelection sel = view.getSelection();
    sel.clearSelection();
    for (int i = 0; i < oldSelected.length; i++) {
      sel.extendSelection(oldSelected[i]);
    }
    // The blocker is turned off, and the tree listener is removed only when a subclass set one.
    blocker.setBlockingEnabled(false);
    if (treeListener != null) {
      editor.removeTreeSelectionListener(treeListener);
    }
    Editor.statusBar.setText(" ");
    super.dispose();
  }

  private void editButton_actionPerformed(ActionEvent e) {
    Object o = jList1.getSelectedValue();
    if (o instanceof ValueBundle) {
      ValueBundle vt = (ValueBundle) o;
      vt.edit(frame,view,doc);
    }
  }

  public final void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) {
      return;
    }
    // Filling is set to FillingNone while markBundleMembers rewrites the view selection, then put
    // back to its previous state.
    int state = view.getFillingBundleState(); // save state
    view.setFillingBundleState(View.FillingNone);
    markBundleMembers();
    view.setFillingBundleState(state); // restore state
    // Repainting refreshes the check icons, which depend on the bundle contents.
    jList1.repaint();
  }

  final void markBundleMembers() {
    Object obj = jList1.getSelectedValue();
    if (obj instanceof ValueBundle) {
      // vb keeps the last bundle shown; a null or non-bundle value leaves both vb and the view
      // selection unchanged.
      vb = (ValueBundle) obj;
      JGoSelection sel = view.getSelection();
      sel.clearSelection();
      Iterator it = vb.iterator();
      while (it.hasNext()) {
        sel.extendSelection((JGoObject) it.next());
      }
    }
  }

  public final void documentChanged(JGoDocumentEvent e) {
    // Only document events with hint 4 repaint the list, which refreshes the bundle names and
    // check icons.
    if (e.getHint() == 4) {
      jList1.repaint();
    }
  }
}
