/*
 * Shows a modal information dialog with up to two lines of text and an OK button that disposes it.
 * Both constructors hand off to constructRest, and the one-line form passes an empty second label.
 * constructRest lays the labels out in a GridBagLayout panel, puts the button panel below, places
 * the dialog over its owner and shows it. Because the dialog is modal, the caller's setVisible
 * call returns only after the dialog is disposed.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AInfoDisplay extends JDialog {

	private Frame owner; // Owner frame
	private JLabel label1;
	private JLabel label2;
	private ATraceFile tf; // Trace file

	public AInfoDisplay(Frame o, String l1) {
		super(o, true);
		this.constructRest(l1, "");
	}

	public AInfoDisplay(Frame o, String l1, String l2) {
		super(o, true);
		this.constructRest(l1, l2);
	}

	private void constructRest(String l1, String l2) {
		// getOwner returns the frame given to the JDialog constructor, cast back to Frame so
		// setLocationRelativeTo can use it.
		owner = (Frame) getOwner();

		setTitle("SCL - Information");
		setSize(new Dimension(400, 250));
		setResizable(true);

		tf = new ATraceFile(this);

		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screen = kit.getScreenSize();

		// MESSAGE PANEL

		Container panel1 = new JPanel();
		GridBagLayout pLayout = new GridBagLayout();
		GridBagConstraints pConstrs = new GridBagConstraints();
		panel1.setLayout(pLayout);
		pConstrs.fill = GridBagConstraints.HORIZONTAL;

		label1 = new JLabel();
		label1.setText(l1);
		pConstrs.gridx = 1;
		pConstrs.gridy = 1;
		pConstrs.weightx = 0.1;
		pConstrs.weighty = 0.1;
		pConstrs.insets = new Insets(10, 10, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, label1);

		label2 = new JLabel();
		label2.setText(l2);
		pConstrs.gridx = 1;
		// Row 2 is empty and takes no height, so the space between the two lines comes from the
		// insets.
		pConstrs.gridy = 3;
		pConstrs.weightx = 0.1;
		pConstrs.weighty = 0.1;
		pConstrs.insets = new Insets(10, 10, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, label2);

		// BUTTON PANEL
		Container panel2 = new JPanel();

		// Create the buttons
		AbstractButton button;
		button = new JButton("OK");
		panel2.add(button, BorderLayout.CENTER);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Add panels to dialog
		getContentPane().add(panel1, BorderLayout.CENTER);
		getContentPane().add(panel2, BorderLayout.SOUTH);

		// Placed relative to the owner just before showing, once the size and content are set.
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until OK disposes the dialog or it is closed.
		setVisible(true);
	}

	private void addToGrid(GridBagConstraints c, GridBagLayout gbl, Container container, Component component) {
		gbl.setConstraints(component, c);
		container.add(component);
	}
}
