/*
 * Builds a setup page where the user names a repository and picks its host system type, then moves
 * those values between the form and the setup window's repository object. The constructor lays out
 * a title field and four grouped radio buttons, each reporting clicks to the setup window, and a
 * key listener strips a fixed set of punctuation characters from the title. preparePanel copies
 * the repository's title and host type into the controls. saveSettings validates the title,
 * rejecting blanks and, for a new repository, case-insensitive duplicates, before writing title
 * and type back.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JViewport;

class ASetupPanelDefinition extends ASetupPanel {

    private JTextField repositoryTitleField;
    private JLabel repositoryTitleLabel, accessTypeLabel, repositoryTypeLabel;

    private ButtonGroup groupAccessType, groupSystemType;
    private JRadioButton ftpAccessTypeRadioButton, copyAccessTypeRadioButton,
                         os390SeqTypeRadioButton, os390HfsTypeRadioButton, unixTypeRadioButton, pcTypeRadioButton;

    ASetupPanelDefinition(ASetupWindow setupWindow)  {

        super(setupWindow);

        Container panelPane;
        GridBagConstraints c;
        GridBagLayout gridBag;
        panelPane = new JPanel();

        // instantiate this for the main panel
        gridBag = new GridBagLayout();
        // One constraints object is reused for every component, so each block below sets every
        // field it relies on; fill stays HORIZONTAL for all of them.
        c = new GridBagConstraints();

        panelPane.setLayout(gridBag);
        c.fill = GridBagConstraints.HORIZONTAL;

        repositoryTitleLabel = new JLabel("Repository Title");
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(10,10,0,0);
        addToGrid(c, gridBag, panelPane, repositoryTitleLabel);

        repositoryTitleField = new JTextField(25);
        // A non-zero weightx lets this column take extra horizontal width when the panel is wider
        // than its contents.
        c.weightx = 0.1;
        c.gridx = 1;
        c.gridy = 2;
        // The 30-pixel bottom inset is what separates the title field from the access label below
        // it.
        c.insets = new Insets(1,10,30,30);
        addToGrid(c, gridBag, panelPane, repositoryTitleField);

        // listener
        KeyListener keyListener = new KeyListener() {

            // This runs before the typed character reaches the field, so it only removes a
            // forbidden character that is already in the text.
            public void keyPressed(KeyEvent evt) {
                char c = evt.getKeyChar();
                tf.write("keyPressed()", 17, "Key is:" + evt.getKeyCode() + ", character:" + c);

                // : \ / * ? " < > |
                if(c == ':' || c == '\\' || c == '/' || c == '*' || c == '?' || c == '"' || c == '<' || c == '>' ||
                   c == '|') {
                    Toolkit.getDefaultToolkit().beep();

                    // Only the first occurrence of the key's character is removed, and the text is
                    // trimmed first, so setText also drops surrounding spaces; for example "a:b:"
                    // with ':' becomes "ab:".
                    String temp = repositoryTitleField.getText().trim();
                    int pos = temp.length();
                    pos = temp.indexOf(c);
                    if (pos != -1) {
                        // remove forbidden character
                        temp = temp.substring(0, pos) + temp.substring(pos+1);
                        repositoryTitleField.setText(temp);
                    }

                }
            }

            // This runs after the character has been inserted, so a typed ':' turns "ab" into
            // "ab:" and then back into "ab". The beep sounds even when the character is not found.
            public void keyReleased(KeyEvent evt) {
                char c = evt.getKeyChar();
                tf.write("keyReleased()", 17, "Key is:" + evt.getKeyCode() + ", character:" + c);

                if(c == ':' || c == '\\' || c == '/' || c == '*' || c == '?' || c == '"' || c == '<' || c == '>' ||
                   c == '|') {
                    Toolkit.getDefaultToolkit().beep();

                    String temp = repositoryTitleField.getText().trim();
                    int pos = temp.length();
                    pos = temp.indexOf(c);
                    if (pos != -1) {
                        // remove forbidden character
                        temp = temp.substring(0, pos) + temp.substring(pos+1);
                        repositoryTitleField.setText(temp);
                    }
                }
            }

            public void keyTyped(KeyEvent evt) {
            }
        };

        repositoryTitleField.addKeyListener(keyListener);

        accessTypeLabel = new JLabel("Location and method of accessing:");
        c.weightx = 0.0;
        c.gridx = 1;
        c.gridy = 4;
        c.insets = new Insets(0,10,0,0);
        addToGrid(c, gridBag, panelPane, accessTypeLabel);

        // The button group makes the four host type buttons mutually exclusive.
        groupSystemType = new ButtonGroup();

        os390HfsTypeRadioButton = new JRadioButton(ASetupWindow.LABEL_OS390OE);
        c.weightx = 0.1;
        c.gridx = 1;
        // The jump from row 4 to row 11 leaves no visible gap, because GridBagLayout gives empty
        // rows no height; the spacing comes from the 10-pixel top inset.
        c.gridy = 11;
        c.insets = new Insets(10,20,0,10);
        addToGrid(c, gridBag, panelPane, os390HfsTypeRadioButton);
        // The setup window is the action listener for every host type button, so it learns of each
        // selection change.
        os390HfsTypeRadioButton.addActionListener(setupWindow);

        // OS/390 sequential is the preselected host type on a fresh panel.
        os390SeqTypeRadioButton = new JRadioButton(ASetupWindow.LABEL_OS390, true);
        c.weightx = 0.1;
        c.gridx = 1;
        c.gridy = 12;
        c.insets = new Insets(0,20,0,10);
        addToGrid(c, gridBag, panelPane, os390SeqTypeRadioButton);
        os390SeqTypeRadioButton.addActionListener(setupWindow);

        unixTypeRadioButton = new JRadioButton(ASetupWindow.LABEL_UNIX);
        c.weightx = 0.1;
        c.gridx = 1;
        c.gridy = 13;
        c.insets = new Insets(0,20,0,10);
        addToGrid(c, gridBag, panelPane, unixTypeRadioButton);
        unixTypeRadioButton.addActionListener(setupWindow);

        pcTypeRadioButton = new JRadioButton(ASetupWindow.LABEL_PC);
        c.weightx = 0.1;
        c.gridx = 1;
        c.gridy = 14;
        c.insets = new Insets(0,20,0,10);
        addToGrid(c, gridBag, panelPane, pcTypeRadioButton);
        pcTypeRadioButton.addActionListener(setupWindow);

        groupSystemType.add(os390HfsTypeRadioButton);
        groupSystemType.add(os390SeqTypeRadioButton);
        groupSystemType.add(pcTypeRadioButton);
        groupSystemType.add(unixTypeRadioButton);

        this.add(panelPane);

    }

    public void preparePanel() {

        // Fills the form from the repository currently being edited in the setup window.
        ARepository aRepository = setupWindow.aRepository;

        repositoryTitleField.setText(aRepository.repositoryTitle());
        // If the host type matches none of the four branches, the radio selection stays as it was.
        if (aRepository.hostType() == hostTypeEnum.OS390) {
            os390SeqTypeRadioButton.setSelected(true);
        }
        else if (aRepository.hostType() == hostTypeEnum.OS390OE) {
          os390HfsTypeRadioButton.setSelected(true);
        }
        else if (aRepository.hostType() == hostTypeEnum.PC) {
          pcTypeRadioButton.setSelected(true);
        }
        else if (aRepository.hostType() == hostTypeEnum.UNIX) {
          unixTypeRadioButton.setSelected(true);
        }
    }

    public boolean saveSettings() {
        // The title is trimmed before both checks and before it is stored, so "  Repo  " is saved
        // as "Repo".
        String newVal = repositoryTitleField.getText().trim();
        if (newVal.length() == 0)  {
            // On a blank title, the method switches to this page, scrolls the field into view and
            // focuses it before showing the message. Returning false tells the caller the settings
            // were not accepted.
            setupWindow.setPage(this);
            Rectangle rect = new  Rectangle(repositoryTitleField.getX(), repositoryTitleField.getY(),
                                            repositoryTitleField.getWidth(), repositoryTitleField.getHeight());
            JViewport port = setupWindow.scrollPane(this).getViewport();
            port.scrollRectToVisible(rect);

            repositoryTitleField.requestFocus();
         	AUtilities.showInfoMessage("Enter the title");

           return false;
        }

        // The duplicate check runs only for a new repository, against every repository in the main
        // window's list.
        if (setupWindow.isNewRepository == true) {
            // check if there is a repository with same title
            Iterator<ARepository> iterator = setupWindow.mainWindow.listWindow.aRepositoryList.iterator();

            boolean found = false;
            while(iterator.hasNext()) {
                ARepository aRepository = iterator.next();

                tf.write("saveSettings()", 17, "Title:" + aRepository.repositoryTitle() +
                     ", New:" + newVal);

                // Titles are compared in upper case, so "Test" and "TEST" count as the same title.
                if (aRepository.repositoryTitle().toUpperCase().equals(newVal.toUpperCase())) {
                    found = true;
                    break;
                }
            }

            if (found) {
                setupWindow.setPage(this);
                Rectangle rect = new  Rectangle(repositoryTitleField.getX(), repositoryTitleField.getY(), repositoryTitleField.getWidth(), repositoryTitleField.getHeight());
                JViewport port = setupWindow.scrollPane(this).getViewport();
                port.scrollRectToVisible(rect);

                repositoryTitleField.requestFocus();
                AUtilities.showInfoMessage("Repository with the same title already exists");
                return false;
            }
        }

        // The title is written before the host type, and neither happens unless the validation
        // above passed.
        setupWindow.aRepository.setRepositoryTitle(newVal);
        // If no button is selected, the repository keeps its previous host type.
        if (os390SeqTypeRadioButton.isSelected()) {
            setupWindow.aRepository.setHostType(new hostTypeEnum(hostTypeEnum.OS390));
        }
        else if (os390HfsTypeRadioButton.isSelected()) {
            setupWindow.aRepository.setHostType(new hostTypeEnum(hostTypeEnum.OS390OE));
        }
        else if (pcTypeRadioButton.isSelected()) {
            setupWindow.aRepository.setHostType(new hostTypeEnum(hostTypeEnum.PC));
        }
        else if (unixTypeRadioButton.isSelected()) {
            setupWindow.aRepository.setHostType(new hostTypeEnum(hostTypeEnum.UNIX));
        }

        // a changed host type of an existing repository invalidates its catalog
        if (setupWindow.isNewRepository == false &&
                setupWindow.aRepository.hostType() != setupWindow.orgRepository.hostType()) {
            // Marking the catalog invalid happens only for an existing repository, after the new
            // host type has been stored.
            setupWindow.aRepository.setCatalogValid(false);
        }

        return true;
    }

    public String getRepositoryTitle() {
        return repositoryTitleField.getText().trim();
    }
    /**
     * Returns true only when an FTP access button exists and is selected; otherwise it returns
     * false.
     */
    public boolean isAccessTypeFtp() {
        boolean rc = false;

        if (ftpAccessTypeRadioButton != null && ftpAccessTypeRadioButton.isSelected())
            rc = true;

        return rc;
    }
    /**
     * Unlike saveSettings, this reports OTHER when no button is selected and builds a new
     * hostTypeEnum on every call without changing the repository.
     */
    public hostTypeEnum getSystemType() {
        hostTypeEnum hostType;

        if (os390HfsTypeRadioButton.isSelected())
            hostType = new hostTypeEnum(hostTypeEnum.OS390OE);
        else if (os390SeqTypeRadioButton.isSelected())
            hostType = new hostTypeEnum(hostTypeEnum.OS390);
        else if (pcTypeRadioButton.isSelected())
            hostType = new hostTypeEnum(hostTypeEnum.PC);
        else if (unixTypeRadioButton.isSelected())
            hostType = new hostTypeEnum(hostTypeEnum.UNIX);
        else
            hostType = new hostTypeEnum(hostTypeEnum.OTHER);

        return hostType;
    }

}
