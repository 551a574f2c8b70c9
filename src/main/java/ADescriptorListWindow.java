import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This modal dialog reports its result only through property change events to the object passed as
 * initiatingObject. OKAY is sent when OK is pressed, and CANCEL on Cancel or when the window is
 * closed.
 */
class ADescriptorListWindow extends JDialog implements ActionListener {

    // The trace file object to write trace output to
    private ATraceFile tf;

    // The parent
    private JFrame owner;

    // Property change event commands.
    public static final String OKAY = "okay";
    public static final String CANCEL = "cancel";

    // The commands passed to the action listener.
    private String okayCommand = OKAY;
    /**
     * The buttons use these fields as their action commands, and actionPerformed compares against
     * the same fields, so a change to one covers both.
     */
    private String cancelCommand = CANCEL;

    // Components for the layout management.
    private Container contentPane;
    private GridBagLayout gridbag;
    private GridBagConstraints c;

    // The GUI components.
    private JLabel labelIntro;
    private JButton buttonOkay;
    private JButton buttonCancel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JList descriptorList;

  /*-------------------------------------------------------------------------.
  | Function : actionPerformed()                                             |
  | Description : Action listener for events from the GUI components.        |
  `-------------------------------------------------------------------------*/
  public void actionPerformed (ActionEvent e) {
    tf.write ("actionPerformed()", 0x12, "entry");
    tf.write ("actionPerformed()", 0x12,
      "Command is: \"" + e.getActionCommand () + "\"");

    if (e.getActionCommand ().equals (okayCommand)) {
      // The selected descriptor travels as the old value and the new value is null, so listeners
      // read getOldValue(). The event fires even when both values are null, because equality is
      // checked only between two non-null values.
      firePropertyChange (OKAY, (String)(descriptorList.getSelectedValue ()),
        (String)(null));
      // Disposing ends the modal wait in the constructor's setVisible call.
      dispose ();
    } // if selection made.
    else if (e.getActionCommand ().equals (cancelCommand)) {
      firePropertyChange (CANCEL, (String)(null), (String)(null));
      dispose ();
    } // if Cancel clicked.

    tf.write ("actionPerformed", 0x12, "exit");

  } // actionPerformed()


  /*--------------------------------------------------------------------------.
  | Function : addToGrid ()                                                   |
  | Description : Convenience method for setting up the GridBagConstraints.   |
  `--------------------------------------------------------------------------*/
  private void addToGrid (Component component, int gx, int gy, double wx,
    double wy, int fill, int gwidth) {
  /*--------------------------------------------------------------------------+
  |            Parameters                                                     |
  |            Component component    - the Component to be added.            |
  |            int gx                 - x position on the grid                |
  |            int gy                 - y position on the grid                |
  |            double wx              - How much to try and scale the width   |
  |            double wy              - How much to try and scale the height  |
  |            int fill               - Which direction to fill the component |
  |            int gwidth             - how many cells wide the component is  |
  `--------------------------------------------------------------------------*/

    c.gridx = gx;
    // Every field the grid uses is overwritten on each call, so nothing carries over from the
    // previous component except anchor, which stays WEST as set in the constructor.
    c.gridy = gy;
    c.weightx = wx;
    c.weighty = wy;
    c.fill = fill;
    c.gridwidth = gwidth;

    // GridBagLayout stores a copy of the constraints, so the single shared object can be reused
    // for every component.
    gridbag.setConstraints (component, c);
    contentPane.add (component);

  } // addToGrid()


  /**--------------------------------------------------------------------------.
  | Function : closeMe ()                                                     |
  | Description : Only writes entry and exit trace lines.                     |
  `--------------------------------------------------------------------------*/
  public void closeMe () {
    // No window state is changed here; only trace lines are written.
    tf.write ("closeMe()", 0x12, "entry");
    tf.write ("closeMe()", 0x12, "exit");
  } // closeMe () 



  /*--------------------------------------------------------------------------.
  | Constructor                                                               |
  `--------------------------------------------------------------------------*/
  public ADescriptorListWindow (JFrame owner, Vector descriptorVector,
                                ADescriptorDownload initiatingObject) {
    super (owner, "Product Categories", true);

    // Initialize the trace file object.
    tf = new ATraceFile (this);
    tf.write ("ADescriptorListWindow()", 0x12, "entry");

    this.owner = owner;

    // Create all the components.

    // Create a general instruction label.
    labelIntro = new JLabel ();
    labelIntro.setText ("Select a product category.  These match the IBM " +
      "Collection Kit CD's");

    // Create the JList object.
    descriptorList = new JList ();
    // Enumerate the vector and get all the descriptors, format them and put
    // them into an array.

    Enumeration elements = descriptorVector.elements ();
    // The array is sized for every element of the vector.
    String listItems [] = new String [descriptorVector.size ()];
    String descriptor = "";
    int indexPos = 0;
    int i = 0;

    while (elements.hasMoreElements ()) {
      descriptor = (String)elements.nextElement ();
      // The displayed text starts at the first double quote and keeps it. For example, 'id "Name"
      // ' becomes '"Name"' after trim.
      indexPos = descriptor.indexOf ((int)'\"');

      if (indexPos == -1)  // No descriptor found.
        continue;

      listItems[i] = descriptor.substring (indexPos).trim ();
      i++;
    } // while more elements to enumerate.
    // We now have the listItems array all filled in.  Now stick them
    // in the list.
    String shownItems [] = new String [i];
    System.arraycopy (listItems, 0, shownItems, 0, i);
    descriptorList.setListData (shownItems);
    descriptorList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    // The first entry is preselected so that OK without a click returns it. With an empty list
    // nothing is selected, and OK sends null.
    descriptorList.setSelectedIndex (0);

    // Create a JScrollPane for the list so we can scroll it.
    scrollPane = new JScrollPane () {
      // A fixed preferred size keeps the list contents from dictating the dialog layout, and its
      // weights of 1 let it take the spare space.
      public Dimension getPreferredSize () {
        return new Dimension (200, 80);
      } // getPreferredSize ()
    }; // scrollPane.
    scrollPane.getViewport ().add (descriptorList);
    scrollPane.setAlignmentX (0.5f);


    // Create the Okay button.
    buttonOkay = new JButton ("OK");
    buttonOkay.setActionCommand (okayCommand);
    buttonOkay.addActionListener (this);

    // Create the Cancel button.
    buttonCancel = new JButton ("Cancel");
    buttonCancel.setActionCommand (cancelCommand);
    buttonCancel.addActionListener (this);

    // Create the button panel.
    buttonPanel = new JPanel ();
    buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBorder (BorderFactory.createEmptyBorder (10, 0,  0, 10));

    buttonPanel.add (buttonOkay);
    buttonPanel.add (Box.createRigidArea (new Dimension (10, 0)));
    buttonPanel.add (buttonCancel);

    // Set the content pane and the layout manager.
    contentPane = getContentPane ();

    gridbag = new GridBagLayout ();
    c = new GridBagConstraints ();

    contentPane.setLayout (gridbag);

    // Insert some spacing into the grid layout.
    Dimension minSize = new Dimension (10,  10);
    Dimension prefSize = new Dimension (10, 10);
    Dimension maxSize = new Dimension (10, 10);

    // This is set once for all components, because addToGrid never resets anchor.
    c.anchor = GridBagConstraints.WEST;

    // Add in each of the components.
    addToGrid (new Box.Filler (minSize, prefSize, maxSize), 0, 0, 0, 0,
      c.HORIZONTAL, 1);

    addToGrid (labelIntro, 1, 1, 1, 0, c.HORIZONTAL, 1);

    addToGrid (new Box.Filler (minSize, prefSize, maxSize), 1, 2, 0, 0,
      c.HORIZONTAL, 1);

    addToGrid (scrollPane, 1, 3, 1, 1, c.BOTH, 1);

    addToGrid (new Box.Filler (minSize, prefSize, maxSize), 1, 4, 0, 0,
      c.HORIZONTAL, 1);

    addToGrid (buttonPanel, 1, 5, 1, 0, c.HORIZONTAL, 1);

    addToGrid (new Box.Filler (minSize, prefSize, maxSize), 2, 6, 0, 0,
      c.HORIZONTAL, 1);

    // Add a property change listener to this object.
    addPropertyChangeListener (initiatingObject);

    // Position the window and make it visible.
    setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
    setSize (400, 300);

    // Calculate the position of the "owner" window
    // Place this window in the center of the parent window
    Point parentLocation = owner.getLocation ();

    // This is called after setSize because centering uses the dialog's current size.
    setLocationRelativeTo (owner);

    // Add an anonymous window listener to handle the window close event.
    addWindowListener (new WindowAdapter () {
      // Closing from the window frame sends CANCEL too, so the listener hears a cancel this way as
      // well.
      public void windowClosing (WindowEvent e) {
        // Send a cancel event to our listener.
        firePropertyChange (CANCEL, (String)(null), (String)(null));
        // and close our window.
        dispose ();
      } // windowClosing ().
    }); // WindowListener

    // This blocks until the dialog is disposed, so the exit trace line is written only afterwards.
    setVisible (true);

    tf.write ("ADescriptorListWindow()", 0x12, "exit");

  } // ADescriptorListWindow()

} // ADescriptorListWindow class.
