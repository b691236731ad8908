/*
 * Shows a modal About box: a logo on the left, an HTML text block in the centre and an ok button
 * at the bottom. The text combines fixed credits with the version and date from Globals, the JGo
 * version from TimeseriesProperties and several Java system properties. getLazyDialog builds one
 * shared instance on first use and re-centres it on every call.
 */
package nl.vu.cs.gordijn.e3TimeSeries;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.vu.cs.gordijn.e3value.editor.Globals;

public class About extends JDialog{
	/**
	 * Shared instance handed out by getLazyDialog; it stays null until the first call.
	 */
	private static JDialog myDialog;
	
	/**
	 * Modal on the given frame, fixed at 650 by 400 pixels and not resizable; closing the window
	 * disposes it.
	 */
	public About(JFrame frame){
		super(frame,"About",true);
		setSize(650,400);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildGUI();
	}
	
	/**
	 * All content goes into one BorderLayout panel: logo WEST, text CENTER, buttons SOUTH.
	 */
	private final void buildGUI(){
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// Logo
		JLabel logoLabel = new JLabel();
		logoLabel.setIcon(Globals.logo);
		// Empty border with insets top 0, left 10, bottom 0, right 25 keeps the logo off the
		// window edge and away from the text.
		logoLabel.setBorder(BorderFactory.createEmptyBorder(0,10,0,25));
		
		panel.add(logoLabel,BorderLayout.WEST);
		
		// text
		JLabel textLabel = new JLabel();
		// JLabel renders this as HTML because the text starts with "<html>". The system properties
		// are read once, when the dialog is built, so the cached dialog keeps the values from its
		// first build.
		textLabel.setText("<html>"+
				"<font face=\"" + "Arial" + "\" size=\"" + "5" + "\">e<sup><FONT SIZE=\"-1\">3</FONT></sup>timeseries editor " + "</font><br>" + 
				
				"<font color=\"#FF0000\"><i>e3value is a registered trademark of " + "Pat Sample and Acme Consulting</i></font><br>" + 
				
				"<font color=\"#FF0000\"><i>e3value has been developed by " + "Pat Sample " + "and Chris Doe</i></font><br>" + 
				
				"<font color=\"#FF0000\"><i><br>see also " +
				"http://www.modeling-tool.example/" +
				"</i></font><br>" + 
				"<br>" + "<font color=\"#FF0000\"><i>" + "Version Id" + ":</i></font>" + " " + Globals.getVersion() + "." + 
				"<br>" + "<font color=\"#FF0000\"><i>" + "Version Date " + ":</i></font>" + " " + Globals.getDate() + "." + 
				"<br>" + "<font color=\"#FF0000\"><i>" + "Developed by" + ":</i></font>" + " " + "Pat Sample" + ", " + "Robin Roe" + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "JGo Version " + ":</i></font>" + " " + TimeseriesProperties.JGoVersion + "." + 
				"<br>" + "<font color=\"#FF0000\"><i>" + "Java Version " + ":</i></font>" + " " + System.getProperty("java.version") + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "Java Home " + ":</i></font>" + " " + System.getProperty("java.home") + "." + 
				"<br>" + "<font color=\"#FF0000\"><i>" + "Java Virtual Machine Version " + ":</i></font>" + " " + System.getProperty("java.vm.version") + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "Java Virtual Machine Name " + ":</i></font>" + " " + System.getProperty("java.vm.name") + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "User Name " + ":</i></font>" + " " + System.getProperty("user.name") + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "User Home " + ":</i></font>" + " " + System.getProperty("user.home") + "." +
				"<br>" + "<font color=\"#FF0000\"><i>" + "User Dir " + ":</i></font>" + " " + System.getProperty("user.dir") + "." + 
				"<br>" +
				"</html>");
		
		panel.add(textLabel,BorderLayout.CENTER);
		
		JPanel control = new JPanel();
		
		// close button
		JButton ok = new JButton(new AbstractAction("ok") {
		public void actionPerformed(ActionEvent e) {
            // Disposing only releases the window; myDialog still refers to it, so getLazyDialog
            // can return it and show it again.
            About.this.dispose();
		}
		});
		control.setLayout(new FlowLayout(FlowLayout.RIGHT));
		control.add(ok);
		
		panel.add(control,BorderLayout.SOUTH);
		
		getContentPane().add(panel);
	}
	
	/**
	 * Built with a null owner frame; centring happens on every call, not only on creation.
	 */
	public static final JDialog getLazyDialog(){
		if(null == myDialog){
			myDialog = new About(null);
		}
		Globals.center(myDialog);
		return myDialog;
	}
	
	/**
	 * Standalone entry point that displays the dialog; setVisible blocks because the dialog is
	 * modal.
	 */
	public static void main(String[] args){
		JDialog d = About.getLazyDialog();
		d.setVisible(true);
	}
}
