/*
 * A modal dialog that can replace an image's picture with a file and change its size. jbInit()
 * fills the width and height from the image, leaves the file field empty and lays out the
 * controls. OK parses both sizes, loads the chosen file if one is given, then resizes the image
 * and closes. Any error shows a message and leaves the dialog open.
 */
package nl.vu.cs.gordijn.services.offering.editor;

import com.elvivan.jgo.JGoImage;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal property dialog for an image: a new image file to show, and the size. OK loads the
 * chosen file (if any) and resizes the image; Cancel leaves it unchanged.
 */
public final class ImagePropsDialog extends JDialog {

    private final JPanel panel1 = new JPanel();
    private final JTextField fileField = new JTextField(24);
    private final JButton browseButton = new JButton("Browse...");
    private final JTextField widthField = new JTextField(5);
    private final JTextField heightField = new JTextField(5);
    private final JButton OKButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * The image being edited; OK changes it only after both numbers have parsed.
     */
    private final JGoImage myObject;

    public ImagePropsDialog(Frame frame, String title, boolean modal, JGoImage obj) {
        super(frame, title, modal);
        myObject = obj;
        try {
            jbInit();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        // The file field starts empty, so OK without a file keeps the current picture and changes
        // only its size.
        widthField.setText("" + myObject.getWidth());
        heightField.setText("" + myObject.getHeight());
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                // Only an approved choice fills the field, and a path can also be typed in by
                // hand.
                if (chooser.showOpenDialog(ImagePropsDialog.this) == JFileChooser.APPROVE_OPTION)
                    fileField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        panel1.setLayout(new GridBagLayout());
        getContentPane().add(panel1);
        Insets insets = new Insets(6, 10, 6, 10);
        panel1.add(new JLabel("Image file:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(fileField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(new JLabel("Width:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(widthField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(new JLabel("Height:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(heightField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        panel1.add(OKButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
    }

    /** A size that is not a whole number, or a file that cannot be loaded, keeps the dialog open. */
    private void OKButton_actionPerformed(ActionEvent e) {
        int width, height;
        try {
            // Both numbers are parsed before anything changes, so a valid width with a bad height
            // still leaves the image as it was.
            width = Integer.parseInt(widthField.getText().trim());
            height = Integer.parseInt(heightField.getText().trim());
        } catch (NumberFormatException x) {
            JOptionPane.showMessageDialog(this, "Width and height must be whole numbers.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        String fileName = fileField.getText().trim();
        // A blank or all-space field skips loading.
        if (!fileName.equals("")) {
            try {
                // File.toURI() makes the path absolute, so a relative name resolves against the
                // working directory.
                URL url = new File(fileName).toURI().toURL();
                // When loading fails, the size is not applied either, and the dialog stays open.
                if (!myObject.loadImage(url, true)) {
                    JOptionPane.showMessageDialog(this, "Cannot load " + fileName, getTitle(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception x) {
                // Any other exception is shown through its toString().
                JOptionPane.showMessageDialog(this, x.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // The size is set after any load, so the image ends with the width and height entered
        // here.
        myObject.setSize(width, height);
        dispose();
    }
}
