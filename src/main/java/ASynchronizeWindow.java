/*
 * Asks the user for a target repository to clone a given source into, using a modal dialog. The
 * constructor shows the dialog and does not return until it is closed. The source title appears in
 * an HTML label, and every other repository title from the main window's list fills a combo box.
 * OK stores the chosen title in targetRepository and sets retCode to 0. Cancel and the close
 * button set retCode to 1. Each of them disposes the dialog, so a caller reads both fields once
 * construction finishes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ASynchronizeWindow {

  private AMainWindow owner;
  JDialog dialog;

  private JLabel sourceLabel;
  private JLabel targetLabel;
  private JComboBox targetList;
	
	/**
	 * Set only by the OK button.
	 */
	public String targetRepository;
	
	private ATraceFile tf;
	
  /**
   * Starts at 0, so it reads as success unless Cancel or the close button sets it to 1.
   */
  public int retCode = 0;		// for success

  public ASynchronizeWindow(AMainWindow owner, String sourceRepository) {
    this.owner = owner;

    // Modal over the main window, so input to the owner is blocked while the dialog is open.
    dialog = new JDialog(owner, true);
    dialog.setTitle("SCL - Clone Repositories");
    dialog.setSize(new Dimension(600, 300));
    dialog.setResizable(true);

    tf = new ATraceFile(this);
    
    // Place dialog in center of screen
    Dimension dialogScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Subtracting half the 600 by 300 dialog size centres it on screen. For example, a 1920 by
    // 1080 screen places it at 660,390.
    dialog.setLocation(dialogScreenSize.width / 2 - 300, dialogScreenSize.height
        / 2 - 150);

    Container cp = new JPanel();
    cp.setLayout(new BoxLayout(cp,BoxLayout.Y_AXIS));

    // ********************************************************* 
    // Panel 1
    Container p1 = new JPanel();

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    p1.setLayout(gbl);
    gbc.fill = GridBagConstraints.HORIZONTAL;

    sourceLabel = new JLabel();
    // The label renders this text as HTML: a heading, two list items and the source title.
    String html = "<H3>This function will make the target repository into an exact copy of the source.</H3>" +
    							"<LI>All files which are in the source but not in the target will be copied into the target.</LI>" +
    							"<LI>All files which are in the target but not in the source will be deleted from the target</LI>" +
    							"<H3>Source : " + sourceRepository + "</H3>";
    sourceLabel.setText("<html>" + html + "</html>");
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 0.1;
    gbc.insets = new Insets(10,10,10,10);
    addToGrid (gbc, gbl, p1, sourceLabel);

    // ********************************************************* 
    // Panel 2
    Container p2 = new JPanel();

    GridBagLayout gbl2 = new GridBagLayout();
    GridBagConstraints gbc2 = new GridBagConstraints();
    p2.setLayout(gbl2);
    gbc2.fill = GridBagConstraints.HORIZONTAL;
		            
    targetLabel = new JLabel();
    targetLabel.setText("<html><H3>Target : </H3><html>");
    gbc2.weightx = 0;
    gbc2.gridx = 1;
    gbc2.gridy = 3;
    gbc2.insets = new Insets(10,10,20,0);
    addToGrid (gbc2, gbl2, p2, targetLabel);
		           
    // Add a combo box containing the targets from the repository list
    String[] targets = new String[owner.listWindow.aRepositoryList.size()-1];  // skip source
    // The array holds one fewer title than the list, so the source title must appear exactly once
    // in the list. With no match, the last title runs past the end of the array. With a duplicate,
    // a slot stays null.
    int ix = 0;
    Enumeration e = owner.listWindow.aRepositoryList.elements();		    
    while (e.hasMoreElements()) {
      ARepository aRepo = (ARepository) e.nextElement();
      // Titles are matched by exact equals, so the source is recognised only by an identical
      // string.
      if (aRepo.repositoryTitle().equals(sourceRepository)) continue;
      targets[ix++] = aRepo.repositoryTitle();
    }
    
    targetList = new JComboBox(targets);
    gbc2.gridx = 3;
    gbc2.gridy = 3;
    gbc2.weightx = 0.1;
    gbc2.insets = new Insets(10,10,20,10);
    addToGrid (gbc2, gbl2, p2, targetList);

    // ********************************************************* 
    // Panel 3    
    Container p3 = new JPanel() {
      // The override gives the button panel 20 pixels of space at the bottom.
      public Insets getInsets() { // Bottom inset for the button panel
        return new Insets (0,0,20,0);
      }
    };
            
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    p3.add(okButton,BorderLayout.WEST);
    p3.add(cancelButton,BorderLayout.EAST);
            
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    retCode = 0;    // Success
        // Takes the item at the selected index as the target title.
        targetRepository = (String)targetList.getItemAt(targetList.getSelectedIndex());
        dialog.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    retCode = 1;    // Fail
        dialog.dispose();
      }
    });
    
		// Add listener for when the user presses the Close X
		WindowAdapter adapter = new WindowAdapter() {
				// Closing with the window's X counts the same as Cancel.
				public void windowClosing(WindowEvent e) {
     			retCode = 1; 
 					dialog.dispose();
				}
		};
		dialog.addWindowListener(adapter);

		cp.add(p1);
    cp.add(p2);
    cp.add(p3);

    dialog.getContentPane().add(cp);				         
    // Because the dialog is modal, this call blocks until one of the handlers disposes it.
    dialog.setVisible(true);

  }

  /**
   * GridBagLayout stores a copy of the constraints, so callers can change the same constraints
   * object and reuse it for the next component.
   */
  private void addToGrid(GridBagConstraints gbc, GridBagLayout gbl, 
      Container p, Component c) {
    gbl.setConstraints(c, gbc);
    p.add(c);
  }
}
