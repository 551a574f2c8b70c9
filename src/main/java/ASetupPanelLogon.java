/*
 * Builds the FTP logon page of a setup window: labelled fields for host, port, userid and
 * password, a "Save password" checkbox and a scrollable site-commands area, all on one grid-bag
 * panel. preparePanel copies current values into the fields from the owner's repository and from
 * the per-host entry in AMainWindow.userProperties. saveSettings checks the host and userid, then
 * writes the fields back to both places, adding a host entry when none exists. The constructor
 * calls preparePanel only after every field exists, because preparePanel writes to all of them.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ASetupPanelLogon
    extends ASetupPanel

{

    // Create the visual field labels.
    private JLabel mainLabel;

    private JLabel hostLabel;
    private JLabel portLabel;
    private JLabel userIdLabel;
    private JLabel passwordLabel;
    private JLabel commonFtpSiteCommandsLabel;

    // Create the form fields.
    private JTextField hostField;
    private JTextField portField;
    private JTextField userIdField;
    private JPasswordField passwordField;
    private JCheckBox savePasswordBox;
    private JTextArea commonFtpSiteCommandsTextArea;
    /**
     * The text area sits inside this scroll pane rather than on the grid directly, so only the
     * pane takes a grid cell.
     */
    private JScrollPane commonFtpSiteCommandsScrollPane;

    //------------------------------------------------------------------
    // Constructor

    ASetupPanelLogon(ASetupWindow owner)

    {

        super(owner);

        // Set up the main panel containing the above fields.
        JPanel mainPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component, and each step changes only some of
        // its fields. Any field left alone keeps the previous component's value; for example, the
        // port label and port field keep the insets (30,10,0,30) set for the host field.
        GridBagConstraints constraints = new GridBagConstraints();

        mainPanel.setLayout(layout);
        constraints.fill = GridBagConstraints.HORIZONTAL;

        mainLabel = new JLabel("FTP logon information");
        mainLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        constraints.weightx = 0.0;
        constraints.gridx = 0;
        // Rows 1, 3, 7, 9, 10 and 13 leave empty rows between them, which a GridBagLayout gives no
        // height, so the vertical spacing comes from the top insets.
        constraints.gridy = 1;
        constraints.insets = new Insets(0,10,0,0);
        addToGrid(constraints, layout, mainPanel, mainLabel);

        hostLabel = new JLabel("Host");
        hostLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets = new Insets(30,30,0,0);
        addToGrid(constraints, layout, mainPanel, hostLabel);
        hostField = new JTextField(25);
        hostField.setText("");
        hostField.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Only column 1 gets a nonzero weightx, so with horizontal fill the spare width widens the
        // host, userid, password and site-command controls while the labels keep their preferred
        // width.
        constraints.weightx = 0.1;
        constraints.gridx =1;
        constraints.gridy = 3;
        constraints.insets = new Insets(30,10,0,30);
        addToGrid(constraints, layout, mainPanel, hostField);

        portLabel = new JLabel("Port");

        constraints.weightx = 0.0;
        constraints.gridx = 2;
        constraints.gridy = 3;
        addToGrid(constraints, layout, mainPanel, portLabel);
        portField = new JTextField(4);
        portField.setText("");

        constraints.weightx = 0.0;
        constraints.gridx = 3;
        constraints.gridy = 3;
        addToGrid(constraints, layout, mainPanel, portField);

        userIdLabel = new JLabel("Userid");
        userIdLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy = 7;
        constraints.insets = new Insets(30,30,0,0);
        addToGrid(constraints, layout, mainPanel, userIdLabel);
        userIdField = new JTextField(25);
        userIdField.setText("");
        userIdField.setAlignmentX(Component.CENTER_ALIGNMENT);

        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 7;
        constraints.insets = new Insets(30,10,0,30);
        addToGrid(constraints, layout, mainPanel, userIdField);

        passwordLabel = new JLabel("Password");
        passwordLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy = 9;
        constraints.insets = new Insets(30,30,0,0);
        addToGrid(constraints, layout, mainPanel, passwordLabel);
        passwordField = new JPasswordField(25);
        passwordField.setText("");
        passwordField.setAlignmentX(Component.CENTER_ALIGNMENT);

        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 9;
        constraints.insets = new Insets(30,10,0,30);
        addToGrid(constraints, layout, mainPanel, passwordField);

        // Enable the "Save password" checkbox only while a password is entered.
        KeyListener keyListener = new KeyListener()

        {

            // The check runs on release because by then the field holds the key's effect; for
            // example, a Backspace that removes the only character leaves length 0 and disables
            // the checkbox.
            public void keyPressed(KeyEvent aEvent)

            {

            }

            public void keyReleased(KeyEvent aEvent)

            {

                //  If key released occured in password field,
                //  enable "Save Password" if the returned String has length > 0.
                String temp = new String(passwordField.getPassword());

                if (temp.length() == 0)
                    savePasswordBox.setEnabled(false);
                else
                    savePasswordBox.setEnabled(true);
            }

            public void keyTyped(KeyEvent aEvent)

            {

            }

        };
        // savePasswordBox is assigned only below, but the listener reads it only when a key is
        // released, by which time that assignment has run.
        passwordField.addKeyListener(keyListener);

        savePasswordBox = new JCheckBox("Save password");

        constraints.weightx = 0.0;
        constraints.gridx = 1;
        // The checkbox takes row 10 in column 1 with no top inset, so it sits directly under the
        // password field.
        constraints.gridy = 10;
        constraints.insets = new Insets(0,10,0,30);
        addToGrid(constraints, layout, mainPanel, savePasswordBox);

        commonFtpSiteCommandsLabel = new JLabel("Ftp site commands");
        commonFtpSiteCommandsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        constraints.weightx = 0.0;
        constraints.gridx = 0;
        constraints.gridy = 13;
        constraints.insets = new Insets(30,30,0,0);
        addToGrid(constraints, layout, mainPanel, commonFtpSiteCommandsLabel);
        commonFtpSiteCommandsTextArea = new JTextArea();
        commonFtpSiteCommandsTextArea.setText("");
        commonFtpSiteCommandsTextArea.setAlignmentX(Component.CENTER_ALIGNMENT);
        commonFtpSiteCommandsScrollPane = new JScrollPane();
        commonFtpSiteCommandsScrollPane.setPreferredSize(new Dimension(100, 40));
        commonFtpSiteCommandsScrollPane.getViewport().add(commonFtpSiteCommandsTextArea);

        // ipady is set last, so only the scroll pane gets the extra 40 pixels of height; any
        // component added after this would inherit it too.
        constraints.ipady = 40;
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 13;
        constraints.insets = new Insets(30,10,0,30);
        addToGrid(constraints, layout, mainPanel, commonFtpSiteCommandsScrollPane);

        preparePanel();

        add(mainPanel);

    }

    //------------------------------------------------------------------
    // Prepare the panel by displaying all appropriate current settings
    // for editing by the user.

    public void preparePanel()

    {

        // The repository supplies host, port, save flag and site commands. Userid and password
        // come instead from the per-host entry found by the repository's host name.
        ARepository aRep = setupWindow.aRepository;

        tf.write("preparePanel() : ", 17,
                 "Ftp host:" + aRep.ftpHost() + ", Userid:" + aRep.ftpUserid());

        hostField.setText(aRep.ftpHost());
        portField.setText(aRep.ftpPort());

        // Get userIdField and passwordField from AMainWindow.userProperties
        AHostObject tempHostObject;

        tempHostObject = AMainWindow.userProperties.getHostObject(aRep.ftpHost());

        tf.write("preparePanel() : ", 17,
                 "Host Object:" + tempHostObject);

        // With no saved entry for this host, the userid and password keep whatever the fields
        // already hold; the save flag and site commands always come from the repository.
        if (tempHostObject != null)
        {

            tf.write("preparePanel()", 17,
                     "Host:" + tempHostObject.host() + ", " + tempHostObject.userid());

            userIdField.setText(tempHostObject.userid());
            passwordField.setText(tempHostObject.password());

        }

        // The selection comes from the repository even when no host entry was found, so a set flag
        // can show as checked beside an empty password field.
        savePasswordBox.setSelected(aRep.ftpSavePassword());

        commonFtpSiteCommandsTextArea.setText(aRep.commonFtpSiteCommands());

        // If the password is empty then disable ( gray out ) the Save Password checkbox.
        if (new String(passwordField.getPassword()).length() == 0)
            savePasswordBox.setEnabled(false);

        // An empty port is shown as 21, so a repository with no port yields "21" in the field,
        // which saveSettings would then store.
        if (portField.getText().length() == 0)
            portField.setText("21");

    }

    //--------------------------------------------------------------------
    // If the user has entered an ftp server and value for userName, return true.
    // Otherwise show an error message dialog and return false.

    public boolean saveSettings()

    {

        // Host is checked before userid and the first failure returns false, so with both empty
        // only the host message appears and nothing is written to the repository.
        ARepository aRep = setupWindow.aRepository;

        // If no host is entered, return false.

        if (hostField.getText().trim().length() == 0)

        {

            // The page is brought up first so the scroll and focus act on a field the user can
            // see.
            setupWindow.setPage(this);

            // getX and getY are relative to the field's parent panel, and this rectangle is the
            // area the viewport is asked to bring into view.
            Rectangle bounds = new Rectangle(hostField.getX(), hostField.getY(),
                                             hostField.getWidth(),  hostField.getHeight());

            setupWindow.scrollPane(this).getViewport().scrollRectToVisible(bounds);
            hostField.requestFocus();
            AUtilities.showInfoMessage("Enter host name");

            return false;

        }

        // If no Userid is entered, return false.

        if (userIdField.getText().trim().length() == 0)

        {

            setupWindow.setPage(this);

            Rectangle bounds = new Rectangle(userIdField.getX(), userIdField.getY(),
                                             userIdField.getWidth(),  userIdField.getHeight());

            setupWindow.scrollPane(this).getViewport().scrollRectToVisible(bounds);
            userIdField.requestFocus();
            AUtilities.showInfoMessage("Enter userid");

            return false;

        }

        // Store the entered values in the repository.

        tf.write("saveSettings() : ", 17,
                 "hostField:" + hostField.getText() + ", UseridField:" + userIdField.getText());

        // Host and port are trimmed before storage, so "  myhost " becomes "myhost". The port gets
        // no numeric check, so any trimmed text, including an empty string, is stored.
        aRep.setFtpHost(hostField.getText().trim());
        aRep.setFtpPort(portField.getText().trim());

        tf.write("saveSettings() : ", 17,
                 "ftpHost():" + aRep.ftpHost());

        aRep.setFtpSavePassword(savePasswordBox.isSelected());

        // The lookup uses the host just stored in the repository, so it matches on the trimmed
        // name.
        AHostObject aHostObject =
            AMainWindow.userProperties.getHostObject(aRep.ftpHost());

        if (aHostObject != null)

        {

            tf.write("saveSettings() : ", 17,
                     "Host object found for " + aRep.ftpHost());

            aHostObject.setUserid(userIdField.getText().trim());

            // The password is kept only when the save flag is set; otherwise the entry's password
            // is overwritten with an empty string.
            if (aRep.ftpSavePassword())
                aHostObject.setPassword(new String(passwordField.getPassword()));
            else
                aHostObject.setPassword(new String(""));

            tf.write("saveSettings() : ", 17,
                     "aHostObject.host():" + aHostObject.host() +
                     ", aHostObject.userid():" + aHostObject.userid());

        }

        else

        {

            tf.write("saveSettings() : ", 17,
                     "Host object not found for " + aRep.ftpHost());

            aHostObject = new AHostObject();
            aHostObject.setHost(hostField.getText().trim());

            // A new entry uses its host name as its key field, the same trimmed value that
            // getHostObject is later given for this host.
            aHostObject.setKeyField(aHostObject.host());
            aHostObject.setUserid(userIdField.getText().trim());

            if (aRep.ftpSavePassword())
                aHostObject.setPassword(new String(passwordField.getPassword()));

            else
                aHostObject.setPassword(new String(""));

            // Only a newly created entry is appended; an existing entry was changed in place
            // above, so the same host is not added twice by this method.
            AMainWindow.userProperties.hostPropertiesTable().addElement(aHostObject);

            tf.write("saveSettings() : ", 17,
                     "aHostObject.host():" + aHostObject.host() +
                     ", aHostObject.userid():" + aHostObject.userid());

        }

        // The repository takes userid and password from the host entry, not from the fields, so
        // with the save flag cleared the repository password becomes empty too.
        aRep.setFtpUserid(aHostObject.userid());
        aRep.setFtpPassword(aHostObject.password());
        // The site commands are trimmed as a whole, so leading and trailing blank lines are
        // dropped while inner line breaks stay.
        aRep.setCommonFtpSiteCommands(commonFtpSiteCommandsTextArea.getText().trim());

        tf.write("saveSettings() : ", 17,
                 "Exit: aRep.ftpHost():" + aRep.ftpHost() +
                 ", aRep.ftpUserid():" + aRep.ftpUserid());

        // True means both required fields were present and every value above has been written.
        return true;

    }

}
