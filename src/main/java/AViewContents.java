/*
 * Internal frame that lays out a file-objects view: a menu bar with File and Options menus, a
 * scroll pane in the centre and a total-count label along the bottom. The constructor stores the
 * main window, builds the components through constructRest, and then shows and selects the frame.
 * Menu labels are looked up by key in AMainWindow.messages, and the Select All and Deselect All
 * items report to this object's actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class AViewContents extends ABaseInternalFrame implements Runnable, ActionListener {

  protected JPopupMenu popup;
  protected JMenuBar menuBar;
  JMenu fileMenu, optionsMenu;
  protected JMenuItem itemSelectAll, itemDeselectAll;
  public JMenuItem item_ViewContents;
  protected JScrollPane scrollpane;
  protected AMainWindow mainWindow;
  private String title;
  protected JLabel infoLabel;
  protected AFileObjectsSet viewObjects;
  protected String[] columnNames;
  protected ATraceFile tf;

  public AViewContents( AMainWindow mainWindow, Vector files) {

    super("File objects", true, true, true, true);

    this.mainWindow = mainWindow;

    tf = new ATraceFile(this);

    constructRest();
    setVisible(true);
    // A vetoed selection is ignored, which leaves the frame shown but not selected.
    try { setSelected(true);} catch (PropertyVetoException e) {}
  }

  public void actionPerformed(ActionEvent event) {

    if (event.getActionCommand().equals("Open")) {
    }

  }

  public void run() {
  }

  public void constructRest() {

    // The menu bar is added to the content pane's north edge as an ordinary component, not
    // installed through setJMenuBar.
    menuBar = new JMenuBar(); // filemenu properties on next lines
     menuBar.getAccessibleContext().setAccessibleName("Menu Bar");
     fileMenu = menuBar.add(new JMenu(AMainWindow.messages.getString("File")));
     fileMenu.setMnemonic('F');

    optionsMenu = menuBar.add(new JMenu(AMainWindow.messages.getString("Options")));
    optionsMenu.setMnemonic('P');

    itemSelectAll = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("SelectAll")));
    itemSelectAll.setMnemonic('E');
    itemSelectAll.addActionListener(this);

    itemDeselectAll = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("DeselectAll")));
    itemDeselectAll.setMnemonic('D');
    itemDeselectAll.addActionListener(this);

    getContentPane().add(menuBar, BorderLayout.NORTH);

    Container southPanel = new JPanel();
    southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
    infoLabel = new JLabel("Total no. of objects : ");
    infoLabel.setHorizontalAlignment(JLabel.LEFT);
    southPanel.add(infoLabel);

    // The scroll pane starts without a view component.
    scrollpane = new JScrollPane();
    getContentPane().add(scrollpane, BorderLayout.CENTER);
    getContentPane().add(southPanel, BorderLayout.SOUTH);

    // The popup menu is created empty and is not attached to any component here.
    popup = new JPopupMenu();
  }
}
