/*
 * Modal dialog that shows two caller-supplied messages and, when a Vector of dataset names is
 * given, lets the user pick one. The constructor builds and shows the dialog and returns only
 * after a button or the window's close box has disposed it, so the caller reads retCode and
 * targetDirectory right after construction. With a null chgDsnList the dialog offers Yes to All,
 * Yes, No and Cancel; with a list it offers OK, Don't change the shelf and Cancel.
 */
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
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AValidateDSNPanel {
  private JFrame owner;
  JDialog dialog;
  private JLabel label1;
  private JLabel label2;
  private JLabel label3;
  private JList softcopyList;
  /**
   * Set only by the Yes or OK button: the selected list entry in list mode, otherwise null.
   */
  public Object targetDirectory;
  private ATraceFile tf;
  /**
   * Outcome after the dialog closes: 0 for Yes to All, 1 for Yes, OK or the window's close box, 2
   * for No or Don't change the shelf, 3 for Cancel.
   */
  public int retCode = 0;

  public AValidateDSNPanel(JFrame owner, String message1, String message2, Vector chgDsnList) {
    this.owner = owner;
    // Modal, so the setVisible(true) call at the end of the constructor blocks until a listener
    // disposes the dialog.
    dialog = new JDialog(owner,true);
    dialog.setTitle("SCL - Select Datasetnames to fix");
    dialog.setSize(new Dimension(400, 300));
    dialog.setLocationRelativeTo(owner);
    dialog.setResizable(true);
    tf = new ATraceFile(this);
   //
   // center the dialog on the screen.
   //
   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   // This explicit centring replaces the setLocationRelativeTo position: on a 1920 by 1080 screen
   // the 400 by 300 dialog is placed at 760, 390.
   dialog.setLocation(screenSize.width/2 - (400)/2,
                      screenSize.height/2 - (300)/2);
    Container contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
    Container topPanel = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints infoChoices = new GridBagConstraints();
    topPanel.setLayout(gridbag);


    infoChoices.fill = GridBagConstraints.HORIZONTAL;

    label1 = new JLabel();
    label1.setText("<html>" + message1 + "</html>");
    infoChoices.gridx = 1;
    infoChoices.gridy = 1;
    infoChoices.weightx = 0.1;
    infoChoices.insets = new Insets(10, 10, 10, 10);
    addToGrid(infoChoices, gridbag, topPanel, label1);

    label2 = new JLabel();
    label2.setText("<html>" + message2 + "</html>");
    infoChoices.gridx = 1;
    // Row numbers only set the order of the cells; the unused rows between them take up no space.
    infoChoices.gridy = 3;
    infoChoices.weightx = 0.1;
    infoChoices.insets = new Insets(10, 10, 10, 10);
    addToGrid(infoChoices, gridbag, topPanel, label2);


    Container cl = new JPanel();
    GridBagLayout gridbask = new GridBagLayout();
    GridBagConstraints infoBasketChoices = new GridBagConstraints();
    cl.setLayout(gridbask);
    infoBasketChoices.fill = GridBagConstraints.BOTH;

    // the dataset list is only shown when one is given
    if (chgDsnList != null)  {
      // List mode makes the dialog taller and centres it again, e.g. y = 540 - 175 = 365 on a
      // 1080-pixel-high screen.
      dialog.setSize(new Dimension(400, 350));
      dialog.setLocation(screenSize.width/2 - (400)/2,
                         screenSize.height/2 - (350)/2);
      softcopyList = new JList();
      softcopyList.setListData(chgDsnList);
      softcopyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The first name is preselected, so pressing OK without clicking returns it.
      softcopyList.setSelectedIndex(0);

      // Overriding getPreferredSize fixes the scroller at 200 by 80 pixels whatever the list
      // holds, and a longer list scrolls.
      JScrollPane listScroller = new JScrollPane() {
        public Dimension getPreferredSize() {
           return new Dimension(200, 80);
        }
      };


      listScroller.setPreferredSize(new Dimension(200, 80));
      listScroller.getViewport().add(softcopyList);
      listScroller.setAlignmentX(JList.CENTER_ALIGNMENT);

      infoBasketChoices.gridx = 3;
      infoBasketChoices.gridy = 3;
      infoBasketChoices.weightx = 0.1;
      infoBasketChoices.weighty = 0.1;
      infoBasketChoices.insets = new Insets(10, 10, 20, 10);
      addToGrid(infoBasketChoices, gridbask, cl, listScroller);

      // directions below the list
      label3 = new JLabel();
      label3.setText("<html>Please select the correct dataset for this book. The shelf will then be updated to point to this dataset.</html>");
      infoBasketChoices.weightx = 0.1;
      infoBasketChoices.weighty = 0.0;
      infoBasketChoices.gridx = 3;
      infoBasketChoices.gridy = 7;
      infoBasketChoices.insets = new Insets(10, 10, 10, 10);
      addToGrid(infoBasketChoices, gridbask, cl, label3);
    }
    Container buttonPanel = new JPanel();
    Container bp = buttonPanel;
    GridBagLayout gridbagButtons = new GridBagLayout();
    GridBagConstraints buttonChoices = new GridBagConstraints();
    bp.setLayout(gridbagButtons);
    buttonChoices.fill = GridBagConstraints.HORIZONTAL;

    JButton buttonAllYes = new JButton("Yes to All");
    buttonAllYes.setMnemonic('A');
    buttonAllYes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        retCode = 0;
        dialog.dispose();
      }
    });
    buttonChoices.gridx = 2;
    buttonChoices.gridy = 0;
    buttonChoices.insets = new Insets(10, 0, 10, 10);
    gridbagButtons.setConstraints(buttonAllYes,buttonChoices);
    // Yes to All is added only when there is no list, so in list mode the button row starts at
    // column 3 and no button sets retCode to 0.
    if (chgDsnList==null) bp.add(buttonAllYes);

    final JButton buttonYes = new JButton();
    final JButton buttonNo = new JButton();
    if (chgDsnList != null) {
      buttonYes.setText("OK");
      buttonYes.setMnemonic('O');
      buttonNo.setText("Don't change the shelf");
      buttonNo.setMnemonic('D');
    } else {
      buttonYes.setText("Yes");
      buttonYes.setMnemonic('Y');
      buttonNo.setText("No");
      buttonNo.setMnemonic('N');

    }
    // In list mode the selected value is stored, and it is null if the user cleared the selection.
    buttonYes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        retCode = 1;
        if (chgDsnList != null)
          targetDirectory = softcopyList.getSelectedValue();
        else
          targetDirectory = null;
        dialog.dispose();
      }
    });
    buttonChoices.gridx = 3;
    buttonChoices.gridy = 0;
    buttonChoices.insets = new Insets(10, 0, 10, 10);
    gridbagButtons.setConstraints(buttonYes,buttonChoices);
    bp.add(buttonYes);

    buttonNo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        retCode = 2;
        dialog.dispose();
      }
    });
    buttonChoices.gridx = 4;
    buttonChoices.gridy = 0;
    buttonChoices.insets = new Insets(10, 0, 10, 10);
    gridbagButtons.setConstraints(buttonNo,buttonChoices);
    bp.add(buttonNo);

    JButton buttonCancel = new JButton("Cancel");
    buttonCancel.setMnemonic('C');
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        retCode = 3;
        dialog.dispose();
      }
    });
    buttonChoices.gridx = 5;
    buttonChoices.gridy = 0;
    buttonChoices.insets = new Insets(10, 0, 10, 10);
    gridbagButtons.setConstraints(buttonCancel,buttonChoices);
    bp.add(buttonCancel);

   // Closing the window gives retCode 1 like Yes or OK but never assigns targetDirectory, so it
   // stays null.
   dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        retCode = 1;
        dialog.dispose();
      }
    });
    // The BoxLayout stacks the messages, the list area and the buttons from top to bottom; the
    // list area stays empty when no list is given.
    contentPane.add(topPanel);
    contentPane.add(cl);
    contentPane.add(buttonPanel);
    dialog.getContentPane().add(contentPane);
    dialog.setVisible(true);
  }

  /**
   * GridBagLayout.setConstraints stores a copy of cl, so a caller can keep changing one
   * constraints object for each following component without moving the ones already added.
   */
  private void addToGrid(GridBagConstraints cl, GridBagLayout gb, Container cp, Component c) {
    gb.setConstraints(c,cl);
    cp.add(c);
  }


}
