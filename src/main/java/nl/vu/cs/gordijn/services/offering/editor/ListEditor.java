/*
 * Base dialog that lists value bundles and, when one is picked, selects that bundle's ports in the
 * view. The constructor registers the dialog as a view, document and ancestor listener and records
 * which object's bundle membership the list should mark. A subclass must set resourceListModel
 * before calling init, because init builds the list on it. init saves the view's current
 * selection, lays out the buttons and picks a starting entry. After that, list selection changes
 * drive markBundleMembers. dispose removes every listener and puts back the saved selection, and
 * subclasses supply the list model, the new, clone and delete actions, and setFilling.
 */
package nl.vu.cs.gordijn.services.offering.editor;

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

import nl.vu.cs.gordijn.services.offering.model.Requirement;
import nl.vu.cs.gordijn.services.offering.model.ServiceDiagram;
import nl.vu.cs.gordijn.services.offering.model.ServiceLink;
import nl.vu.cs.gordijn.services.offering.model.ServicePort;
import nl.vu.cs.gordijn.services.offering.model.ValueBundle;

/** abstract dialog listing value bundles of a diagram */
public abstract class ListEditor extends JDialog implements JGoViewListener,
        ListSelectionListener, JGoDocumentListener {
    // -------------- controls & members -----------
    private final BorderLayout borderLayout1 = new BorderLayout();
    private final JPanel jPanel1 = new JPanel();
    protected final JPanel jPanel2 = new JPanel();
    protected final JPanel jPanel3 = new JPanel();
    private final JButton newButton1 = new JButton();
    private final JButton okButton3 = new JButton();
    protected JButton cloneButton1 = new JButton();
    protected final ServiceDiagram doc;
    /**
     * Object whose membership is shown by the check icon and used to choose the first list entry;
     * it stays null when no object applies.
     */
    private JGoObject selected = null;
    private final JButton deleteButton = new JButton();
    private final BorderLayout borderLayout2 = new BorderLayout();
    protected final JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Replaced in init by a list bound to resourceListModel, so the list shown depends on the
     * model present at that moment.
     */
    JList jList1 = new JList();
    protected final Frame frame;
    DefaultListModel resourceListModel;
    private final JButton editButton = new JButton();
    final View view;
    /**
     * Copy of the view selection taken in init and restored by dispose; dispose reads its length,
     * so init must have run first.
     */
    protected JGoObject[] oldSelected;
    JGoArea resourceArea;
    /**
     * Bundle whose ports were last selected by markBundleMembers.
     */
    ValueBundle vb = null;
    /**
     * Kept so dispose can remove exactly the listener instance that the constructor added.
     */
    private final AncestorListener ancestorListener;

    //=============  methods  ======================================
    ListEditor(View view, String title, boolean modal,
            ServiceDiagram doc, JGoObject selected) {
        // The dialog's owner is the frame of the view it edits.
        super(view.getFrame(), title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.frame = view.getFrame();
        this.view = view;
        view.addViewListener(this);
        doc.addDocumentListener(this);
        // Removing the view from its component hierarchy closes the dialog, which also unregisters
        // the listeners.
        view.addAncestorListener(ancestorListener = new AncestorListener() {

            public void ancestorAdded(AncestorEvent event) {
            }

            public void ancestorRemoved(AncestorEvent event) {
                dispose();
            }

            public void ancestorMoved(AncestorEvent event) {
            }
        });
        this.doc = doc;

        // An explicitly passed object wins; otherwise the view's primary selection is used only if
        // it is a ServiceLink, so a selected port or actor leaves selected null.
        if (selected != null) {
            this.selected = selected;
        } else if (view.getSelection() != null &&
                !view.getSelection().isEmpty() &&
                view.getSelection().getPrimarySelection() instanceof ServiceLink)
        {
            this.selected = view.getSelection().getPrimarySelection();
        }
    }

    void init() {
        // Rebinds the list to the subclass's model and routes selection changes to valueChanged.
        jList1 = new JList(resourceListModel);
        jList1.addListSelectionListener(this);
        final class MyCellRenderer extends JLabel implements ListCellRenderer { // MyCellRenderer

            public MyCellRenderer() {
                setOpaque(true);
            }

            public final Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                // Casts every list element to ValueBundle; an element of another type would fail
                // here while painting.
                if (((ValueBundle) value).contains(selected)) {
                    setIcon(Globals.check_logo);
                } else {
                    setIcon(Globals.empty_logo);
                }
                setText(value.toString());
                // Selected rows are drawn white on red and the others black on white, regardless
                // of focus.
                setBackground(isSelected ? Color.red : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
                return this;
            }

            final boolean selectionIsContainedIn(ValueBundle vt) {
                if (selected != null) {
                    return vt.contains(selected);
                } else {
                    return false;
                }
            }
        }
        jList1.setCellRenderer(new MyCellRenderer());

        JGoSelection sel = view.getSelection();
        // The array is sized from the current object count, and the loop stops at that count even
        // if more positions follow.
        oldSelected = new JGoObject[sel.getNumObjects()];
        int n = 0;
        for (JGoListPosition pos = sel.getFirstObjectPos(); pos != null && n < oldSelected.length;
                pos = sel.getNextObjectPos(pos)) {
            oldSelected[n++] = sel.getObjectAtPos(pos);
        }
        // A layout failure is printed and not rethrown, so the starting list selection is still
        // applied.
        try {
            jbInit();
            pack();
            adjustSize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setListSelection();
    }

    void adjustSize() {
        // Allows 15 pixels per entry on top of 150: 5 entries give 225, which is raised to 250; 30
        // entries give 600, which is cut to the view height if the view is smaller. The width
        // stays at 350.
        int height = 150 + 15 * getListModel().getSize();
        if (height < 250) {
            height = 250;
        }
        if (height > view.getHeight()) {
            height = view.getHeight();
        }
        setSize(350, height); //TO DO needs improvement
    }

    abstract DefaultListModel getListModel();

    /** selects the first list entry containing the current selection,
     * otherwise the first entry; with an empty list the filling is stopped
     */
    protected void setListSelection() {
        // With an empty model the index stays at -1 and filling is suspended; otherwise it
        // defaults to the first entry unless a later bundle holds the selected object.
        int index = resourceListModel.isEmpty() ? -1 : 0;
        if (selected != null) {
            for (int i = 0; i < resourceListModel.getSize(); i++) {
                if (((ValueBundle) resourceListModel.getElementAt(i)).contains(selected)) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            jList1.setSelectedIndex(index);
            // Selecting an index fires valueChanged first, so the bundle's ports are already
            // marked when the subclass hook runs.
            setFilling();
        } else {
            setUnFilling();
        }
    }

    protected abstract void setFilling();

    /**
     * Suspends filling and empties the view selection, so no ports stay marked when there is
     * nothing to list.
     */
    private void setUnFilling() {
        view.setFillingBundleState(View.FillingSuspended);
        view.getSelection().clearSelection();
    }

    /**
     * Puts the new, clone, edit and delete buttons at the top, OK at the bottom and the scrolled
     * single-selection list in the centre; each button only forwards to its handler.
     */
    protected void jbInit() {
        this.getContentPane().setLayout(new BorderLayout());

        newButton1.setText("new");
        newButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newButton1_actionPerformed(e);
            }
        });
        cloneButton1.setText("clone");
        cloneButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cloneButton1_actionPerformed(e);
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

        this.getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel1.add(newButton1, null);
        jPanel1.add(cloneButton1, null);
        jPanel1.add(editButton, null);
        jPanel1.add(deleteButton, null);
        this.getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        jPanel2.add(okButton3, null);
        this.getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);
        jPanel3.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jList1, null);
    }

    abstract void cloneButton1_actionPerformed(ActionEvent e);

    abstract void newButton1_actionPerformed(ActionEvent e);

    /**
     * Puts the bundle in the diagram area, gives it a default name if its name is null or empty,
     * then appends and selects it; selecting it marks its ports through valueChanged.
     */
    final void add(ValueBundle v) {
        resourceArea.addObjectAtTail(v);
        if (v.getE3Name() == null || v.getE3Name().length() == 0) {
            v.setE3Name(Globals.defaultName(v));
        }
        resourceListModel.addElement(v);
        jList1.setSelectedIndex(resourceListModel.getSize() - 1);
    }

    private void okButton3_actionPerformed(ActionEvent e) {
        // OK only closes the dialog; dispose does all the cleanup.
        dispose(); // base class ListEditor implementation
    }

    protected abstract void deleteButton_actionPerformed(ActionEvent e);

    public void dispose() {
        // Cleanup order: filling stops, the view, ancestor and document listeners are removed, the
        // saved selection is rebuilt, and only then is the window released.
        view.setFillingBundleState(View.FillingNone);
        view.removeViewListener(this);
        view.removeAncestorListener(ancestorListener);
        doc.removeDocumentListener(this);
        JGoSelection sel = view.getSelection();
        sel.clearSelection();
        for (int i = 0; i < oldSelected.length; i++) {
            sel.extendSelection(oldSelected[i]);
        }
        super.dispose();
    }

    private void editButton_actionPerformed(ActionEvent e) {
        // With nothing selected, getSelectedValue returns null, the instanceof test fails and no
        // editor opens.
        Object vb = jList1.getSelectedValue();
        if (vb instanceof ValueBundle) {
            ((ValueBundle) vb).openEditor(frame);
        }
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped, so marking runs once per finished
        // selection change.
        if (e.getValueIsAdjusting()) {
            return;
        }

        // Marking runs with the filling state set to FillingNone, and the state seen before is
        // then put back unchanged.
        int state = view.getFillingBundleState();
        view.setFillingBundleState(View.FillingNone);
        markBundleMembers();
        view.setFillingBundleState(state);
        // Repaints so the check icons reflect the latest selection.
        jList1.repaint(); // for <Mark>
    }

    /** selects the ports of the bundle chosen in the list */
    final void markBundleMembers() {
        boolean req = false;
        boolean in = false;
        // Nothing is marked when no list entry is selected.
        if (jList1.getSelectedIndex() == -1) {
            return;
        }
        JGoObject obj = null;
        try {
            obj = (JGoObject) jList1.getSelectedValue();
        } // cached value may have been updated
        catch (ArrayIndexOutOfBoundsException exc) {
            return;
        }

        // A Requirement entry stands for its parent bundle, and only ports on the matching side
        // are kept. For a service input (in = true), only ports whose isOutward is false get
        // selected.
        if (obj instanceof Requirement) {
            req = true;
            in = ((Requirement) obj).isServiceInput();

            obj = obj.getParent();
        }
        if (obj instanceof ValueBundle) {
            vb = (ValueBundle) obj;

            JGoSelection sel = view.getSelection();
            // The view selection is cleared first, so only this bundle's ports stay selected.
            sel.clearSelection();

            for (Iterator it = vb.iterator(); it.hasNext();) {
                JGoObject curr = (JGoObject) it.next();
                // Children that are not ServicePorts are never selected; for a plain bundle every
                // ServicePort is selected.
                if (curr instanceof ServicePort && (!req ||
                        ((ServicePort) curr).isOutward() != in)) {
                    sel.extendSelection(curr);
                }
            }
        }
    }

    public final void documentChanged(JGoDocumentEvent e) {
        // Only document events whose hint equals 4 trigger a repaint; all others are ignored.
        if (e.getHint() == 4) {
            jList1.repaint();
        }

    }
}
