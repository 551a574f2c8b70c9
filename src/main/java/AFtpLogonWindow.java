/*
 * Shows a modal Swing dialog in which the user confirms or edits the userid and password for an
 * FTP logon. Host and port are displayed read-only, and an HTML message area sits above the
 * fields. Each constructor calls the JDialog constructor with modal set to true and then doIt.
 * doIt copies the current values from the shared AFtpLogonParameters, builds and lays out the
 * components, and makes the dialog visible. Because the dialog is modal, setVisible does not
 * return until the dialog is disposed, so by the time a constructor returns, the user has already
 * pressed OK or Cancel or closed the window. The caller then reads getUserCanceled and the updated
 * parameters object.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

class AFtpLogonWindow extends JDialog implements ActionListener {

    private ATraceFile tf = new ATraceFile(this);
    private JFrame iParentFrame;
    /**
     * These two strings are attached to the buttons in doIt and matched in actionPerformed;
     * changing one without the other leaves that button doing nothing.
     */
    private String okayCommand = "okay";
    private String cancelCommand = "cancel";
    /**
     * Starts true, so closing the window from its frame, which calls neither button handler,
     * counts as a cancel.
     */
    private boolean iUserCanceled = true;

    private JPanel mainPanel;
    /**
     * c1, g and c are shared with addToGrid and must be created in doIt before its first call.
     */
    private Container c1;
    private GridBagLayout g;
    private GridBagConstraints c;
    private JButton buttonOkay;
    private JButton buttonCancel;
    private JPanel buttonPanel;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JLabel useridLabel;
    private JLabel passwordLabel;
    private JTextField hostData;
    private JTextField portData;
    private JTextField useridData;
    private JPasswordField passwordData;
    private JScrollPane messagePane;
    private JEditorPane messageData;

    /**
     * Snapshot of the parameter values taken in doIt; okayButton compares the typed values against
     * these to decide what to write back.
     */
    private String userid;
    private String password;
    private AFtpLogonParameters aFtpLogonParameters;

    public String getPassword() {
        return password;
    }


    public void setPassword(String iPassword) {
        password = iPassword;
    }


    public boolean getUserCanceled() {
        return iUserCanceled;
    }


    public void setUserCanceled(boolean iUserCanceled2) {
        iUserCanceled = iUserCanceled2;
    }


    public String getUserid() {
        return userid;
    }


    public void setUserid(String iUserid) {
        userid = iUserid;
    }


    /**
     ***********************************************************************
     *
     * Performs the action whenever the OK or Cancel buttons
     * are pressed.
     *
     *
     *
     */
    public void actionPerformed(ActionEvent event) {
        tf.write("actionPerformed()", 2, "entry");
        tf.write("actionPerformed()", 2, "Command is: \""
                 + event.getActionCommand() + "\"");

        // Any other action command is ignored, apart from the trace lines.
        if (event.getActionCommand().equals(okayCommand)) {
            okayButton();
        } else if (event.getActionCommand().equals(cancelCommand)) {
            cancelButton();
        }

        tf.write("actionPerformed", 2, "exit");
    }


    /**
     ***********************************************************************
     *
     * Adds components to the content pane
     *
     *
     *
     */
    private void addToGrid(Component item
                           , int x
                           , int y
                           , double weightx
                           , double weighty
                           , int fill
                           , int gridwidth) {
        // Only position, weights, fill and width are set here; anchor and insets keep whatever
        // doIt last assigned to the shared constraints object.
        c.gridx = x;
        c.gridy = y;
        c.weightx = weightx;
        c.weighty = weighty;
        c.fill = fill;
        c.gridwidth = gridwidth;
        // GridBagLayout stores a copy of the constraints, so reusing c for the next component
        // leaves this one's settings intact.
        g.setConstraints(item,c);
        c1.add(item);
    }


    /**
     ***********************************************************************
     *
     *
     *
     *
     */
    public void cancelButton() {
        tf.write("cancelButton()", 1, "entry");
        // Explicitly marks the dialog as canceled so the caller ignores any typed values; the
        // parameters object is left untouched.
        setUserCanceled(true);
        closeMe();
        tf.write("cancelButton()", 1, "exit");
    }


    /**
     ***********************************************************************
     *
     *
     *
     *
     */
    public void closeMe() {
        tf.write("closeMe()", 2, "entry");
        // Disposing the modal dialog releases the setVisible call in doIt, and with it the
        // constructor that opened the dialog.
        dispose();
        tf.write("closeMe()", 2, "exit");
    }


    /**
     ***********************************************************************
     *
     * Stores a changed userid and password in the logon parameters
     *
     *
     */
    public void okayButton() {
        tf.write("okayButton()", 1, "entry");
        // Must be set before closeMe so the caller sees a non-canceled result once the modal wait
        // ends.
        setUserCanceled(false);
        String newUserid = useridData.getText().trim();
        // The password field returns a char array; it is turned into a String and trimmed to match
        // the trimming that setPassword applies.
        String newPassword = new String(passwordData.getPassword()).trim();
        // Clearing the flag here means that, afterwards, isChanged is true only if the userid or
        // password below was actually written back.
        aFtpLogonParameters.setChanged(false);

        // Both sides are trimmed, so typing " abc " over a stored "abc" is not a change and leaves
        // the changed flag false.
        if (!newUserid.equals(getUserid())) {
            aFtpLogonParameters.setUserid(newUserid);
            // The snapshot is updated so it keeps matching the value now held in the parameters
            // object.
            setUserid(newUserid);
        }
        if (!newPassword.equals(getPassword())) {
            aFtpLogonParameters.setPassword(newPassword);
            setPassword(newPassword);
        }

        closeMe();
        tf.write("okayButton()", 1, "exit");
    }


    /**
     ***********************************************************************
     *
     * Sets the message text
     *
     *
     */
    public void setMessage(String iMessage) {
        // The editor pane was created as text/html, so the text is parsed as HTML; unlike doIt, no
        // html wrapper is added here.
        messageData.setText(iMessage);
    }


    /**
     ***********************************************************************
     *
     * Sets the message text, one line per element
     *
     *
     */
    public void setMessage(Vector iMessages) {
        // Each element is followed by an HTML line break. An empty vector clears the text.
        String message = "";
        Enumeration enumx = iMessages.elements();
        while (enumx.hasMoreElements()) {
            message = message + (String) enumx.nextElement() + "<br>";
        }
        messageData.setText(message);
    }


    /*
     * Constructor
     */

    /**
     ***********************************************************************
     *
     *
     *
     */
    public AFtpLogonWindow(JFrame iParent, AFtpLogonParameters iAFtpLogonParameters
                           , AFtpReturnCode iAFtpReturnCode) {
        super(iParent, "FTP Logon", true);

        // Build the message
        String message = "";
        // A non-empty message is followed by a paragraph break; an empty one adds nothing, so the
        // server lines start at the top.
        if (!iAFtpReturnCode.getMessage().equals("")) {
            message = iAFtpReturnCode.getMessage() + "<P>";
        }

        // add the server response
        Vector serverResponse = iAFtpReturnCode.getServerResponse();
        // Each server line ends with an HTML line break. For message "M", lines R1 and R2 and no
        // exception, the result is "M<P>R1<br>R2<br>".
        Enumeration enumx1 = serverResponse.elements();
        while (enumx1.hasMoreElements()) {
            message = message + (String) enumx1.nextElement() + "<br>";
        }

        // add exception details
        Throwable ex = iAFtpReturnCode.getException();
        if (ex != null) {
            // The exception text comes last, with no trailing break.
            message = message + ex.toString();
        }

        // Crack on with the rest
        doIt(iParent, iAFtpLogonParameters, message);
    }


    /**
     ***********************************************************************
     *
     * For passing an HTML String which can be used to
     * display the message(s)
     *
     *
     *
     */
    public AFtpLogonWindow(JFrame iParent, AFtpLogonParameters iAFtpLogonParameters
                           , String iMessage) {
        super(iParent, "FTP Logon", true);

        // The text is used as HTML and wrapped in html tags by doIt.
        doIt(iParent, iAFtpLogonParameters, iMessage);
    }


    /**
     ***********************************************************************
     *
     * The vanilla entry obviously
     *
     *
     *
     */
    public AFtpLogonWindow(JFrame iParent, AFtpLogonParameters iAFtpLogonParameters) {
        super(iParent, "FTP Logon", true);

        doIt(iParent, iAFtpLogonParameters, "");
    }


    /**
     ***********************************************************************
     *
     * Processing to process the parameters passed into
     * this GUI.
     *
     *
     */
    private void doIt(JFrame iParent, AFtpLogonParameters iAFtpLogonParameters
                      , String iMessage) {
        tf.write("doIt()", 1, "entry");
        // These fields must be assigned before the components are built, because okayButton relies
        // on them and on the snapshot taken just below.
        iParentFrame = iParent;
        aFtpLogonParameters = iAFtpLogonParameters;
        setUserid(aFtpLogonParameters.getUserid());
        setPassword(aFtpLogonParameters.getPassword());

        /*
         * Create the labels and corresponding data items
         */
        hostLabel = new JLabel("Host");
        // Host and port are shown but not editable, so OK can only change the userid and password.
        hostData = new JTextField(iAFtpLogonParameters.getHost(), 15);
        hostData.setEditable(false);

        portLabel = new JLabel("Port");
        portData = new JTextField(iAFtpLogonParameters.getPort(), 4);
        portData.setEditable(false);
        portData.setMinimumSize(new Dimension(20, 0));

        useridLabel = new JLabel("Userid");
        useridData = new JTextField(iAFtpLogonParameters.getUserid(), 15);
        useridData.setRequestFocusEnabled(true);

        passwordLabel = new JLabel("Password");
        passwordData = new JPasswordField(iAFtpLogonParameters.getPassword(), 15);
        passwordData.setRequestFocusEnabled(true);

        // Build the message HTML
        messageData = new JEditorPane("text/html", "<html>" + iMessage + "</html>");
        // Keeps the message area at least 80 pixels tall even when the dialog is squeezed.
        messageData.setMinimumSize(new Dimension(0, 80));
        messageData.setEditable(false);
        // Giving the pane the label's background makes the read-only message look like part of the
        // dialog rather than an input field.
        messageData.setBackground(passwordLabel.getBackground());
        messagePane = new JScrollPane(messageData);
        messagePane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        messagePane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        messagePane.setBorder(BorderFactory.createLineBorder(Color.black));



        /*
         * Create & Place Buttons
         */
        buttonOkay = new JButton("OK");
        // Both buttons report to this dialog's actionPerformed, which tells them apart by these
        // command strings.
        buttonOkay.setActionCommand(okayCommand);
        buttonOkay.addActionListener(this);
        buttonCancel = new JButton("Cancel");
        buttonCancel.setActionCommand(cancelCommand);
        buttonCancel.addActionListener(this);


        /* ***************
         * LAY IT ALL OUT
         * *************** */

        // Tab from Cancel goes back to the userid
        buttonCancel.setNextFocusableComponent(useridData);

        // Arrange the buttons
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
        buttonPanel.add(buttonOkay);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(buttonCancel);

        // create the container
        c1 = this.getContentPane();

        // Use a GridBag Layout Style
        g = new GridBagLayout();
        // Everything below is placed through addToGrid, which uses g and the shared constraints c.
        c1.setLayout(g);
        // Created with zero insets, so the first filler and anything added before insets are set
        // get no extra spacing.
        c = new GridBagConstraints();

        // Some instances
        Dimension padSpace = new Dimension(10, 10);
        Insets labelDataSpacing = new Insets(0, 10, 0, 0);
        Insets regular = new Insets(0, 0, 0, 0);


        // First - populate across the top.  Spread evenly down.
        c.anchor = GridBagConstraints.WEST;
        // The raw fill numbers are the GridBagConstraints constants: 1 is BOTH, 2 is HORIZONTAL
        // and 3 is VERTICAL. Rows 0, 2 and 8 carry weighty 0.2 and the message row 0.8, so about
        // 0.8/1.4, or 57 percent, of spare height goes to the message.
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 0, 0, 0, 0.2, 3, 1);
        c.insets = regular;
        // Spanning columns 1 to 4 lets the message cover both the host and port label-field pairs,
        // and weightx 1 lets it widen with the dialog.
        addToGrid(messagePane, 1, 1, 1, 0.8, 1, 4);
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 1, 2, 0, 0.2, 3, 1);

        // Add host label & field
        addToGrid(hostLabel, 1, 3, 0, 0, 2, 1);
        // The 10-pixel left inset separates a field from its label; it stays in force for the port
        // label and field because c keeps its last insets.
        c.insets = labelDataSpacing;
        addToGrid(hostData, 2, 3, 1, 0, 2, 1);

        // Add port label & field
        c.insets = labelDataSpacing;
        addToGrid(portLabel, 3, 3, 0, 0, 2, 1);
        c.insets = labelDataSpacing;
        addToGrid(portData, 4, 3, 0, 0, 2, 1);

        // Add padding
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 1, 4, 0, 0, 2, 1);

        // Add userid label & field
        c.insets = regular;
        // Insets go back to zero so the label lines up with the host label above it.
        addToGrid(useridLabel, 1, 5, 0, 0, 2, 1);
        c.insets = labelDataSpacing;
        addToGrid(useridData, 2, 5, 1, 0, 2, 1);

        // Add padding
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 1, 6, 0, 0, 2, 1);

        // Add Password label & field
        c.insets = regular;
        addToGrid(passwordLabel, 1, 7, 0, 0, 2, 1);
        c.insets = labelDataSpacing;
        addToGrid(passwordData, 2, 7, 1, 0, 2, 1);

        // Add padding
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 1, 8, 0, 0.2, 3, 1);

        // finally - add the buttons
        addToGrid(buttonPanel, 1, 9, 1, 0, 2, 4);
        // Column 5 and row 10 are used only by this filler, which leaves a 10-pixel margin at the
        // right and bottom edges.
        addToGrid(
            new Box.Filler(padSpace, padSpace, padSpace), 5, 10, 0, 0, 2, 1);


        // Now display it

        // Trigger new Window to close rather than just hide
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // A fixed starting size; spare space is shared out by the weights set above.
        setSize(500, 350);
        setLocationRelativeTo(iParent);
        // Blocks here until the dialog is disposed by OK, Cancel or the window's close control.
        setVisible(true);

        // This exit trace is written only after the user has closed the dialog.
        tf.write("doIt", 1, "exit");
    }

} // end class
