/*
 * Modal dialog that asks for a diagram name and, on OK, writes it into the editor passed to the
 * constructor. The constructor builds the form and shows it, and because the dialog is
 * application-modal the constructor returns only after the dialog has been disposed. OK, or Enter,
 * copies the text through getData. Cancel, Escape and the window close button all dispose of the
 * dialog without touching the editor.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class NewDiagram extends JDialog {

	private JPanel contentPane;
	private JTextField diagramName;
	private e3TimeSeriesEditor e3pe;

	public static void main(String[] args) {
	}

	/**
	 * Create the dialog.
	 */
	public NewDiagram(e3TimeSeriesEditor pe) {
		e3pe=pe;
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Closing the window does nothing by itself; the window listener added below routes it to
		// onCancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int)screen.getWidth()/2-this.getWidth()/2, (int)screen.getHeight()/2-this.getHeight()/2);

    
		setTitle("New Diagram");
		JPanel contentPane = new JPanel();
		getContentPane().add(contentPane);
		contentPane.setLayout(new MigLayout("", "[99px][75px][3px][77px]", "[20px][23px]"));
		
		JLabel lblDiagramName = new JLabel("Diagram name:");
		contentPane.add(lblDiagramName, "cell 0 0,growx,aligny center");
		
		diagramName = new JTextField();
		contentPane.add(diagramName, "cell 1 0 3 1,growx,aligny top");
		diagramName.setColumns(10);
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		contentPane.add(btnCancel, "cell 1 1,growx,aligny top");
		
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		contentPane.add(btnOK, "cell 3 1,growx,aligny top");
		// Pressing Enter in the text field triggers OK through the default button.
		getRootPane().setDefaultButton(btnOK);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter () {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		// Escape pressed anywhere inside the form cancels the dialog.
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pack();
		setVisible(true);
	}
	
	private void onOK() {
	    // The name is written before dispose, so the editor already holds it when the blocking
	    // constructor returns.
	    getData(e3pe);
		dispose();
	}
	private void onCancel() {
		dispose();
	}
	public void setData(e3TimeSeriesEditor data) {
		diagramName.setText(data.getDiagramName());
	    
	}
	public void getData(e3TimeSeriesEditor data) {
	   
		data.setDiagramName(diagramName.getText());
	 
	}
	/**
	 * Returns true when the field text differs from the editor's diagram name, compared with
	 * equals; with a null text it returns true only if the editor's name is non-null.
	 */
	public boolean isModified(e3TimeSeriesEditor data) {
	    if (diagramName.getText() != null ? !diagramName.getText().equals(data.getDiagramName()): data.getDiagramName() != null) return true;
	   
	    return false;
	}
}
