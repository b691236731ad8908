/*
 * Builds a dialog showing an optional logo, an HTML text block and an OK button stacked in a
 * single GridBagLayout column. The constructor calls jbInit to create and place the components,
 * then pack sizes the window from their preferred sizes, so the panel's 550 by 500 preferred size
 * sets the initial window size. An exception thrown while building is printed and the dialog keeps
 * whatever was built up to that point. The OK button's listener only disposes the dialog.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutDlg extends JDialog {
    private final JPanel panel1 = new JPanel();
    private JLabel LogoLabel = new JLabel();
    private final JLabel TextLabel = new JLabel();
    private final GridBagLayout gridBagLayout1 = new GridBagLayout();
    private final JButton OKButton = new JButton();

    public AboutDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        panel1.setLayout(gridBagLayout1);
        LogoLabel.setMaximumSize(new java.awt.Dimension(200, 200));
        // The logo comes from shared Globals state and may be null; the label is added to the
        // panel either way, only without an icon.
        if (Globals.logo != null) { LogoLabel.setIcon(Globals.logo);}
        // The text mixes fixed lines with the JGo version from Globals and Java system properties
        // read at construction time, so the values reflect the JVM running the editor.
        TextLabel.setText("<html>" +
        		          "This editor provides support in creating<br>"+
        		          "service models based on Feldt's service ontology.<br>"+
                          "<br>"+
        		          "<font color=\"#FF0000\"><i>Version Id:</i></font> "   + "0.1.3" + "." +     "<br>"+ 
        		          "<font color=\"#FF0000\"><i>Version Date :</i></font> "+ "02 -07 -2004" + "."+   "<br>"+
                          "<font color=\"#FF0000\"><i>JGo Version :</i></font> "+ Globals.JGoVersion + "." +   "<br>"+
                          "<font color=\"#FF0000\"><i>Developed by:</i></font> Tom Reiner, Noa Feldt, Lars Hoven and Samir Oudeh.<br>"+
                          "<font color=\"#FF0000\"><i>Java Version :</i></font> "+ System.getProperty("java.version")+ "." +"<br>"+ 
		          "<font color=\"#FF0000\"><i>Java Home :</i></font> "   + System.getProperty("java.home")+  "."   +"<br>"+          
                          "<font color=\"#FF0000\"><i>User Name :</i></font> "   + System.getProperty("user.name")+   "."+"<br>"+           
                          "<font color=\"#FF0000\"><i>User Home :</i></font> "   + System.getProperty("user.home")+   "."+"<br>"+          
                          "<font color=\"#FF0000\"><i>User Dir :</i></font> "   + System.getProperty("user.dir")+    "."+"<br>"+ 
         		          "</html>");
        panel1.setMaximumSize(new Dimension(5000, 5000));
        panel1.setMinimumSize(new Dimension(100, 100));
        panel1.setPreferredSize(new Dimension(550, 500));
        OKButton.setText("OK");
        OKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
        getContentPane().add(panel1);
        // Grid rows 1, 2 and 3 place logo, text and button in one column; the text's 62-pixel left
        // inset and 10-pixel top inset offset it from the logo, and NONE fill keeps each component
        // at its preferred size.
        panel1.add(LogoLabel,          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(TextLabel,          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 62, 0, 0), 0, 0));
        panel1.add(OKButton,         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Any Exception from dispose is caught and ignored, so a failure while closing does not reach
     * the event-dispatch thread.
     */
    private void OKButton_actionPerformed(ActionEvent e) {
        try {
              this.dispose();
        }
        catch(Exception e1) {
        }
    }

   
}
