/*
 * Builds a setup page where the user picks one of three file kinds (books, indexes, shelves) from
 * a short list and edits the directories for that kind; only the chosen kind's label, input,
 * Browse button and note are visible at a time. preparePanel copies the directories from the setup
 * window's repository into the inputs, losing focus rewrites each typed path with a trailing
 * separator, and saveSettings checks the three required entries before writing all four back. When
 * an existing repository's directories end up different from the original ones, the catalog is
 * marked invalid. setNext and setPrevious step through the list, and the list listener updates the
 * visible section and the setup window's Prev and Next buttons. The PDF controls are built but
 * kept hidden.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  The file types panel.
 */
class ASetupPanelLocalFileTypes extends ASetupPanel implements FocusListener {

    /**
     * Each file kind has a label, an input, a Browse button and an info label, and the visibility
     * methods below switch a whole set on or off together; GridBagLayout lays out only visible
     * components, so the hidden sets take up no space.
     */
    private JLabel          booksPathLabel, shelvesPathLabel, booksInfoLabel, shelvesInfoLabel,
                            pdfPathLabel, pdfInfoLabel, indexPathLabel, indexInfoLabel;
    /**
     * Books use a multi-line text area because several directories are kept, one per line; the
     * other kinds hold a single directory in a text field.
     */
    private JTextArea       booksPathTextArea;
    private JTextField      indexPathField, shelvesPathField, pdfPathField;
    private JButton         booksPathButton, indexPathButton, shelvesPathButton, pdfPathButton;
    private JScrollPane     booksPathScrollpane;
    /**
     * Protected so the setup window can read the selection; setNext and setPrevious move it by
     * index.
     */
    protected JList         fileTypeList;
    private DefaultListModel listModel;
    /**
     * These strings are both the values shown in the list and the keys compared with equals in the
     * selection listener and passed to setSelectedValue in saveSettings, so all three uses must
     * agree. PDF is not added to the list.
     */
    private static String   BOOK = "BOO", BKINDEX = "BKI", BKSHELF = "BKS", PDF = "PDF";


    ASetupPanelLocalFileTypes(ASetupWindow setupWindow) {

        super(setupWindow);
        // Declared final so the Browse button listeners below can capture it and use it as the
        // owner of each file chooser.
        final AMainWindow owner = setupWindow.mainWindow;

        JPanel      fileTypePanel;
        JScrollPane fileTypeScrollpane;
        {
            fileTypePanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            fileTypePanel.setLayout(gridbag);
            c.fill = GridBagConstraints.HORIZONTAL;

            // file type list:
            {
                // The insertion order gives BOOK index 0, BKINDEX index 1 and BKSHELF index 2,
                // which is the order setNext and setPrevious walk.
                listModel = new DefaultListModel();
                listModel.addElement(BOOK);
                listModel.addElement(BKINDEX);
                listModel.addElement(BKSHELF);

                fileTypeList = new JList(listModel);
                // The fixed 60 by 80 preferred size caps how much of the list is shown at once,
                // whatever the list itself asks for.
                fileTypeScrollpane = new JScrollPane() {
                    // preferred size determines max visible when set as scrollable viewport
                    public Dimension getPreferredSize() {
                        return new Dimension(60, 80);
                    }
                };
                fileTypeScrollpane.getViewport().add(fileTypeList);
                fileTypeScrollpane.setAlignmentX(Component.CENTER_ALIGNMENT);
                // The first entry is selected before the listener is registered, so this selection
                // does not run it; the preparePanel call at the end of the constructor shows the
                // books section instead.
                fileTypeList.setSelectedValue(BOOK, true);
                fileTypeList.getSelectionModel().addListSelectionListener(
                        new ListSelectionListener(){

                         // called only when selection is changed
                         public void valueChanged(final ListSelectionEvent e){
                           ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                           Object selectedValue    = fileTypeList.getSelectedValue();
                           tf.write("valueChanged()", 17, "Value selected is:" + selectedValue);
                           // If the selection is cleared, selectedValue is null, no branch
                           // matches, and the visible section and buttons stay as they were.
                           if (BOOK.equals(selectedValue)) {
                               bookTypeSelected();
                               setupWindow.setEnabledPrevButton(true);
                               setupWindow.setEnabledNextButton(true);
                           }
                           else if (BKINDEX.equals(selectedValue)) {
                               bkindexTypeSelected();
                               setupWindow.setEnabledPrevButton(true);
                               setupWindow.setEnabledNextButton(true);
                           }
                           else if (BKSHELF.equals(selectedValue)) {
                               // BKSHELF is the last entry, so Next is disabled here while Prev
                               // stays enabled; the first two entries enable both.
                               bkshelfTypeSelected();
                               setupWindow.setEnabledPrevButton(true);
                               setupWindow.setEnabledNextButton(false);
                           }
                         }
                     });
                c.weightx = 0.1;
                c.gridx = 1;
                c.gridy = 1;
                c.insets = new Insets(10, 60, 0, 60);
                // Spanning three columns lets the list sit over both the input column (gridx 1)
                // and the button column (gridx 3) of the paths panel.
                c.gridwidth = 3; // # columns spanned
                addToGrid(c, gridbag, fileTypePanel, fileTypeScrollpane);
            }
        }

        JPanel      pathsPanel;
        {
            // Fresh constraints are used here, so gridwidth is back to 1; each later block changes
            // only the fields it sets, and the rest carry over from the previous block.
            pathsPanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            pathsPanel.setLayout(gridbag);
            c.fill = GridBagConstraints.HORIZONTAL;

            // books label:
            {
                booksPathLabel = new JLabel("Directories containing books:");
                booksPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.gridx = 1;
                c.gridy = 2;
                c.insets = new Insets(30, 30, 0, 0);
                addToGrid(c, gridbag, pathsPanel, booksPathLabel);
            }

            // books path area:
            {
                booksPathTextArea = new JTextArea();
                booksPathTextArea.setText("");
                booksPathTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
                booksPathTextArea.addFocusListener(this);
                booksPathScrollpane = new JScrollPane();
                booksPathScrollpane.setPreferredSize(new Dimension(100, 40));
                booksPathScrollpane.getViewport().add(booksPathTextArea);
                // The extra 40 pixels of height apply only to the books text area; ipady is reset
                // to 0 for the button at the next block, or every later component would inherit
                // the extra height.
                c.ipady = 40;
                c.weightx = 0.1;
                c.gridx = 1;
                c.gridy = 3;
                c.insets = new Insets(0, 30, 0, 10);
                addToGrid(c, gridbag, pathsPanel, booksPathScrollpane);
            }

            // books path button:
            {
                booksPathButton = new JButton("Browse");
                booksPathButton.setVerticalAlignment(AbstractButton.TOP);
                booksPathButton.addActionListener(new ActionListener()  {
                    public void actionPerformed(ActionEvent event) {
                        // Anything other than APPROVE_OPTION from the chooser leaves the text area
                        // unchanged.
                        AFileChooser d = new AFileChooser(owner);
                        if (d.retCode == JFileChooser.APPROVE_OPTION) {
                            String fullPath = d.getSelectedPath();
                            // make the path end in exactly one '\'
                            String selectedBooksPath
                                    = AUtilities.strip(fullPath, '\\') + "\\\n";
                            // Appends rather than replaces, so each approved choice adds one line;
                            // duplicates are not checked, and because every addition ends in a
                            // newline the next one starts on its own line.
                            booksPathTextArea.append(selectedBooksPath);
                        }
                    }
                });
                c.ipady = 0;
                c.weightx = 0.0;
                c.gridx = 3;
                c.gridy = 3;
                c.insets = new Insets(0, 0, 0, 80);
                addToGrid(c, gridbag, pathsPanel, booksPathButton);
            }

            // books info label:
            {
                booksInfoLabel = new JLabel("<html>" +
                        "<left><p>These directories will contain the book files. <br>" +
                        "When you transfer softcopy to the repository, you will be <br>" +
                        "able to specify any one of these directories as the <br>" +
                        "destination for the books. " +
                        "Enter one per line.</left>" +
                        "</html>");
                booksInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.weightx = 0.0;
                c.gridx = 1;
                c.gridy = 4;
                c.insets = new Insets(0, 30, 30, 0);
                addToGrid(c, gridbag, pathsPanel, booksInfoLabel);
            }

            // index label:
            {
                indexPathLabel = new JLabel("Directory containing indexes:");
                indexPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.gridx = 1;
                c.gridy = 6;
                c.insets = new Insets(30, 30, 0, 0);
                addToGrid(c, gridbag, pathsPanel, indexPathLabel);
            }

            // index field:
            {
                // 25 is the field's width in columns; the layout's fill and weightx can still
                // stretch it horizontally.
                indexPathField = new JTextField(25);
                indexPathField.setText("");
                indexPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
                indexPathField.addFocusListener(this);
                c.weightx = 0.1;
                c.gridx = 1;
                c.gridy = 7;
                c.insets = new Insets(0, 30, 0, 10);
                addToGrid(c, gridbag, pathsPanel, indexPathField);
            }

            // index button:
            {
                indexPathButton = new JButton("Browse");
                indexPathButton.addActionListener(new ActionListener()  {
                    public void actionPerformed(ActionEvent event) {
                        AFileChooser d = new AFileChooser(owner);
                        if (d.retCode == JFileChooser.APPROVE_OPTION) {
                            // A backslash is used here regardless of platform, while focusLost
                            // later uses File.separatorChar; focusLost does not run from setText
                            // alone.
                            String selectedPath
                                    = AUtilities.strip(d.getSelectedPath(), '\\') + "\\";
                            // Replaces the field's contents, since this kind holds one directory.
                            indexPathField.setText(selectedPath);
                        }
                    }
                });
                c.weightx = 0.0;
                c.gridx = 3;
                c.gridy = 7;
                c.insets = new Insets(0, 0, 0, 80);
                addToGrid(c, gridbag, pathsPanel, indexPathButton);
            }

            // index info label:
            {
                indexInfoLabel = new JLabel("<html>" +
                        "<left><p>This directory will contain the indexes. When you transfer <br>" +
                        "softcopy to the repository, indexes will be placed into this <br>" +
                        "directory." +
                        "</left>" +
                        "</html>");
                indexInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.weightx = 0.0;
                c.gridx = 1;
                c.gridy = 8;
                c.insets = new Insets(0, 30, 30, 0);
                addToGrid(c, gridbag, pathsPanel, indexInfoLabel);
            }

           // shelves label:
            {
                shelvesPathLabel = new JLabel("Directory containing shelves:");
                shelvesPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.gridx = 1;
                c.gridy = 10;
                c.insets = new Insets(30, 30, 0, 0);
                addToGrid(c, gridbag, pathsPanel, shelvesPathLabel);
            }

            // shelves field:
            {
                shelvesPathField = new JTextField(25);
                shelvesPathField.setText("");
                shelvesPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
                shelvesPathField.addFocusListener(this);
                c.weightx = 0.1;
                c.gridx = 1;
                c.gridy = 11;
                c.insets = new Insets(0, 30, 0, 10);
                addToGrid(c, gridbag, pathsPanel, shelvesPathField);
            }

            // shelves button:
            {
                shelvesPathButton = new JButton("Browse");
                shelvesPathButton.addActionListener(new ActionListener()  {
                    public void actionPerformed(ActionEvent event) {
                        AFileChooser d = new AFileChooser(owner);
                        if (d.retCode == JFileChooser.APPROVE_OPTION) {
                            String selectedPath
                                    = AUtilities.strip(d.getSelectedPath(), '\\') + "\\";
                            shelvesPathField.setText(selectedPath);
                        }
                    }
                });
                c.weightx = 0.0;
                c.gridx = 3;
                c.gridy = 11;
                c.insets = new Insets(0, 0, 0, 80);
                addToGrid(c, gridbag, pathsPanel, shelvesPathButton);
            }

            // shelves info label:
            {
                shelvesInfoLabel = new JLabel("<html>" +
                        "<left><p>This directory will contain the shelves. When you transfer <br>" +
                        "softcopy to the repository, shelves will be placed into this <br>" +
                        "directory." +
                        "</left>" +
                        "</html>");
                shelvesInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.weightx = 0.0;
                c.gridx = 1;
                c.gridy = 12;
                c.insets = new Insets(0, 30, 30, 0);
                addToGrid(c, gridbag, pathsPanel, shelvesInfoLabel);
            }

           // pdf label:
            {
                pdfPathLabel = new JLabel("Directory containing PDF's:");
                pdfPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.gridx = 1;
                c.gridy = 14;
                c.insets = new Insets(30, 30, 0, 0);
                addToGrid(c, gridbag, pathsPanel, pdfPathLabel);
            }

            // pdf field:
            {
                pdfPathField = new JTextField(25);
                pdfPathField.setText("");
                pdfPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
                pdfPathField.addFocusListener(this);
                c.weightx = 0.1;
                c.gridx = 1;
                c.gridy = 15;
                c.insets = new Insets(0, 30, 0, 10);
                addToGrid(c, gridbag, pathsPanel, pdfPathField);
            }

            // pdf button:
            {
                pdfPathButton = new JButton("Browse");
                pdfPathButton.addActionListener(new ActionListener()  {
                    public void actionPerformed(ActionEvent event) {
                        AFileChooser d = new AFileChooser(owner);
                        if (d.retCode == JFileChooser.APPROVE_OPTION) {
                            // The chosen path is used as returned, with no separator added.
                            String selectedPath = d.getSelectedPath();
                            pdfPathField.setText(selectedPath);
                        }
                    }
                });
                c.weightx = 0.0;
                c.gridx = 3;
                c.gridy = 15;
                c.insets = new Insets(0, 0, 0, 80);
                addToGrid(c, gridbag, pathsPanel, pdfPathButton);
            }

            // pdf info label:
            {
                pdfInfoLabel = new JLabel("<html>" +
                        "<left><p>This directory will contain the pdf's. When you transfer <br>" +
                        "softcopy to the repository, pdf's will be placed into this <br>" +
                        "directory." +
                        "</left>" +
                        "</html>");
                pdfInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.weightx = 0.0;
                c.gridx = 1;
                c.gridy = 16;
                c.insets = new Insets(0, 30, 30, 0);
                addToGrid(c, gridbag, pathsPanel, pdfInfoLabel);
            }

            // the pdf entries are never shown
            pdfPathLabel.setVisible(false);
            pdfPathField.setVisible(false);
            pdfPathButton.setVisible(false);
            pdfInfoLabel.setVisible(false);
        }

        // Must run after every component above exists, because it sets their text and visibility;
        // the panels are added to this page only afterwards.
        preparePanel();
        add(fileTypePanel);
        add(pathsPanel);
    }

    /**
     * Loads the four directory strings from the setup window's repository into the inputs and
     * shows the books section. It changes neither the list selection nor the Prev and Next
     * buttons. setText does not fire focus events, so the stored values appear unchanged.
     */
    public void preparePanel() {
        ARepository aRepository = setupWindow.aRepository;
        booksPathTextArea.setText(aRepository.softcopyDirectories());
        indexPathField.setText(aRepository.indexDirectories());
        shelvesPathField.setText(aRepository.shelvesDirectories());
        pdfPathField.setText(aRepository.pdfDirectories());
        bookTypeSelected();
    }

    /**
     * Shows only the books set and hides the index, shelves and PDF controls; pdfInfoLabel is not
     * touched here and stays as the constructor left it.
     */
    private void bookTypeSelected() {
        booksPathLabel.setVisible(true);
        booksPathScrollpane.setVisible(true);
        booksPathButton.setVisible(true);
        booksInfoLabel.setVisible(true);
        indexPathLabel.setVisible(false);
        indexPathField.setVisible(false);
        indexPathButton.setVisible(false);
        indexInfoLabel.setVisible(false);
        shelvesPathLabel.setVisible(false);
        shelvesPathField.setVisible(false);
        shelvesPathButton.setVisible(false);
        shelvesInfoLabel.setVisible(false);
        pdfPathLabel.setVisible(false);
        pdfPathField.setVisible(false);
        pdfPathButton.setVisible(false);
    }

    /**
     * Shows only the index set, hiding books, shelves and PDF controls.
     */
    private void bkindexTypeSelected() {
        indexPathLabel.setVisible(true);
        indexPathField.setVisible(true);
        indexPathButton.setVisible(true);
        indexInfoLabel.setVisible(true);
        booksPathLabel.setVisible(false);
        booksPathScrollpane.setVisible(false);
        booksPathButton.setVisible(false);
        booksInfoLabel.setVisible(false);
        shelvesPathLabel.setVisible(false);
        shelvesPathField.setVisible(false);
        shelvesPathButton.setVisible(false);
        shelvesInfoLabel.setVisible(false);
        pdfPathLabel.setVisible(false);
        pdfPathField.setVisible(false);
        pdfPathButton.setVisible(false);
    }

    /**
     * Shows only the shelves set, hiding books, index and PDF controls.
     */
    private void bkshelfTypeSelected() {
        shelvesPathLabel.setVisible(true);
        shelvesPathField.setVisible(true);
        shelvesPathButton.setVisible(true);
        shelvesInfoLabel.setVisible(true);
        booksPathLabel.setVisible(false);
        booksPathScrollpane.setVisible(false);
        booksPathButton.setVisible(false);
        booksInfoLabel.setVisible(false);
        indexPathLabel.setVisible(false);
        indexPathField.setVisible(false);
        indexPathButton.setVisible(false);
        indexInfoLabel.setVisible(false);
        pdfPathLabel.setVisible(false);
        pdfPathField.setVisible(false);
        pdfPathButton.setVisible(false);
    }

    /**
     * Shows the PDF label, field and button and hides the other three kinds' sets.
     */
    private void pdfTypeSelected() {
        pdfPathLabel.setVisible(true);
        pdfPathField.setVisible(true);
        pdfPathButton.setVisible(true);
        booksPathLabel.setVisible(false);
        booksPathScrollpane.setVisible(false);
        booksPathButton.setVisible(false);
        booksInfoLabel.setVisible(false);
        indexPathLabel.setVisible(false);
        indexPathField.setVisible(false);
        indexPathButton.setVisible(false);
        indexInfoLabel.setVisible(false);
        shelvesPathLabel.setVisible(false);
        shelvesPathField.setVisible(false);
        shelvesPathButton.setVisible(false);
        shelvesInfoLabel.setVisible(false);
    }

    /**
     * Required by FocusListener; all the work happens when focus leaves an input.
     */
    public void focusGained(FocusEvent focusEvent) {
    }

    /**
     * Rewrites the input that lost focus so each path carries a trailing File.separator, keeping a
     * leading one when the text started with it. The source component is compared by identity
     * against the four inputs, and focus leaving any other component changes nothing.
     */
    public void focusLost(FocusEvent focusEvent) {
        Component c = focusEvent.getComponent();
        if (c == booksPathTextArea) {
            StringBuffer sb = new StringBuffer();
            // Without this return an empty area would be rewritten as a lone separator, which
            // would then pass the emptiness check in saveSettings.
            if (booksPathTextArea.getText().length() == 0) return;
            // StringTokenizer skips empty tokens, so blank lines between paths are dropped from
            // the rewritten text.
            StringTokenizer st = new StringTokenizer(booksPathTextArea.getText(), "\n");
            while (st.hasMoreTokens()) {
                String path = st.nextToken();
                // Each line is stripped of the separator and given exactly one back at the end, and
                // at the front when it had one. For example, "C:\books\\" becomes "C:\books\" on a
                // platform whose separator is '\', and "/books" becomes "/books/" where it is '/'.
                String safePath = (path.startsWith(File.separator) ? File.separator : "") + AUtilities.strip(path, File.separatorChar) +
                        File.separator;
                // Each kept path is followed by a newline, so the books text stays one directory
                // per line; with the rule above, lines "/a" and "/b" on a '/' platform are built
                // as "/a/\n/b/\n".
                if (safePath.length() > 0)
                    sb.append(safePath + "\n");
            }
            sb.toString();
            // The built text is run through AUtilities.strip with '\n', the same helper used on
            // separators above, to deal with the newline appended after the last path before the
            // text is put back.
            String realBooksPath = AUtilities.strip(sb.toString(), '\n');
            booksPathTextArea.setText(realBooksPath);
        }
        else if (c == indexPathField) {
            // Same empty-field guard as for books, so an empty field stays empty instead of
            // becoming a single separator.
            if (indexPathField.getText().length() == 0) return;
            // The single-line version of the books rule: leading separator kept if present, then
            // the stripped text, then exactly one separator appended.
            String realIndexPath = (indexPathField.getText().startsWith(File.separator) ? File.separator : "") + AUtilities.strip(indexPathField.getText(), File.separatorChar) +
                    File.separator;
            indexPathField.setText(realIndexPath);
        }
        else if (c == shelvesPathField) {
            if (shelvesPathField.getText().length() == 0) return;
            String realShelvesPath = (shelvesPathField.getText().startsWith(File.separator) ? File.separator : "") + AUtilities.strip(shelvesPathField.getText(), File.separatorChar) +
                    File.separator;
            shelvesPathField.setText(realShelvesPath);
        }
        else if (c == pdfPathField){
            if (pdfPathField.getText().length() == 0) return;
            String realPdfPath = (pdfPathField.getText().startsWith(File.separator) ? File.separator : "") + AUtilities.strip(pdfPathField.getText(), File.separatorChar) +
                    File.separator;
            pdfPathField.setText(realPdfPath);
        }
    }


    /**
     * Returns false and writes nothing when a required entry is blank after trimming, checking
     * books, then index, then shelves, and stopping at the first blank one. For that entry it
     * brings this page forward, selects the matching list entry, which runs the listener and shows
     * that section if it was not already selected, scrolls the input into view, focuses it and
     * shows a message. The PDF directory is never required. For example, with books filled and the
     * index field holding only spaces, BKINDEX is selected, "Enter index path" is shown and false
     * is returned.
     */
    public boolean saveSettings() {
        ARepository aRepository = setupWindow.aRepository;
        if (booksPathTextArea.getText().trim().length() == 0) {
            setupWindow.setPage(this);
            fileTypeList.setSelectedValue(BOOK, true);
            // getBounds is in the parent's coordinates, so it is converted into the coordinates of
            // the viewport that setupWindow.scrollPane(this) returns before scrolling; the other
            // two branches do the same.
            Rectangle r = SwingUtilities.convertRectangle(booksPathTextArea.getParent(), booksPathTextArea.getBounds(), setupWindow.scrollPane(this).getViewport());
            setupWindow.scrollPane(this).getViewport().scrollRectToVisible(r);
            booksPathTextArea.requestFocus();
            AUtilities.showInfoMessage("Enter softcopy path");
            return false;
        }
        else if (indexPathField.getText().trim().length() == 0) {
            setupWindow.setPage(this);
            fileTypeList.setSelectedValue(BKINDEX, true);
            Rectangle r = SwingUtilities.convertRectangle(indexPathField.getParent(), indexPathField.getBounds(), setupWindow.scrollPane(this).getViewport());
            setupWindow.scrollPane(this).getViewport().scrollRectToVisible(r);
            indexPathField.requestFocus();
            AUtilities.showInfoMessage("Enter index path");
            return false;
        }
        else if (shelvesPathField.getText().trim().length() == 0) {
            setupWindow.setPage(this);
            fileTypeList.setSelectedValue(BKSHELF, true);
            Rectangle r = SwingUtilities.convertRectangle(shelvesPathField.getParent(), shelvesPathField.getBounds(), setupWindow.scrollPane(this).getViewport());
            setupWindow.scrollPane(this).getViewport().scrollRectToVisible(r);
            shelvesPathField.requestFocus();
            AUtilities.showInfoMessage("Enter shelves path");
            return false;
        }

        // Reached only when all three required entries are filled; all four values are written,
        // the PDF one possibly empty.
        aRepository.setSoftcopyDirectories(booksPathTextArea.getText());
        aRepository.setIndexDirectories(indexPathField.getText());
        aRepository.setShelvesDirectories(shelvesPathField.getText());
        aRepository.setPDFDirectories(pdfPathField.getText());

        // the catalog is no longer valid once any of the directories changed
        if (!setupWindow.isNewRepository) {
            if (!aRepository.softcopyDirectories().equals(setupWindow.orgRepository.softcopyDirectories()) ||
                !aRepository.shelvesDirectories().equals(setupWindow.orgRepository.shelvesDirectories()) ||
                !aRepository.indexDirectories().equals(setupWindow.orgRepository.indexDirectories()) ||
                !aRepository.pdfDirectories().equals(setupWindow.orgRepository.pdfDirectories()))
                    aRepository.setCatalogValid(false);
        }

        return true;
    }

    /**
     *  Selects the next entry in the list, if there is one, and returns the
     *  index after the previously selected one.
     */
    protected int setNext() {
        // With entries 0 to 2, a selection at index 2 returns 3, which equals the list size, and
        // leaves the selection alone; with no selection (-1) it returns 0 and selects the first
        // entry. Any change of selection runs the listener.
        int index = fileTypeList.getSelectedIndex();
        index++;
        if (index < fileTypeList.getModel().getSize()) {
            fileTypeList.setSelectedIndex(index);
        }
        return index;
    }

    protected int setPrevious() {
        // At index 0 this returns -1 and leaves the selection unchanged; with no selection it
        // returns -2. A negative result means there is no earlier entry, and an actual move runs
        // the listener, which sets the visible section and buttons.
        int index = fileTypeList.getSelectedIndex();
        index--;
        if (index >= 0) {
            fileTypeList.setSelectedIndex(index);
        }
        return index;
    }
}
