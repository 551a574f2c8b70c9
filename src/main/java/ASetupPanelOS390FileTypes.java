/*
 * Builds and runs the settings panel for the OS/390 file types: a list of five types (default,
 * book, index, shelf, bookshelf list) above one shared set of labelled input fields. Selecting a
 * type calls one of the *TypeSelected methods. That method shows the rows the type uses, hides the
 * rest, refills the blocksize choices and loads that type's settings object from
 * setupWindow.aRepository into the fields. Nothing is buffered in the panel: focusLost writes each
 * edited field straight into the settings object of the type selected at that moment, normalizing
 * qualifier entries to upper-case quoted names. saveSettings then reads those objects back and
 * stops at the first required value that is blank. setNext and setPrevious move the list
 * selection, so paging through the types goes through the same listener.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The JPanel for the OS-390 FileTypes Panel.
 */
class ASetupPanelOS390FileTypes extends ASetupPanel implements FocusListener {

  /**
   * The selected string is the key for every read and write. It is compared with equals against
   * the string constants below to pick the settings object.
   */
  protected JList fileTypeList;
  /**
   * Model order sets the indices used by setNext and setPrevious: 0 DEFAULT, 1 BOOK, 2 BKINDEX, 3
   * BKSHELF, 4 BKLSHELF.
   */
  private DefaultListModel listModel;
  private JScrollPane scrollpane;
  private JScrollPane textScrollpane;
  /**
   * Wraps hlqsTextArea, the multi-line qualifier entry shown only for BOOK.
   */
  private JScrollPane textScrollpaneHlqs;
  private JLabel dataClassLabel, mgmtClassLabel, storClassLabel;
  private JLabel unitLabel, volumeLabel, addCommdsLabel, hlqsLabel;
  /**
   * hlqLabel/hlqField serve both BKINDEX and BKSHELF, and bklLabel/bklField serve BKLSHELF. A
   * field's value therefore depends on which type loaded it last.
   */
  private JLabel blockLabel, hlqLabel, bklLabel;
  private JTextField dataClassField, mgmtClassField, storClassField;
  private JTextField unitField, volumeField, hlqField,bklField;
  private JTextArea addCommdsTextArea, hlqsTextArea;
  /**
   * Items are whole display strings such as "24576 (3390)". The trimmed item text, label included,
   * is what gets stored as the block size.
   */
  private JComboBox blockComboList;
  /**
   * Replaced with a new instance each time the choices are rebuilt, so the field always refers to
   * the listener currently attached.
   */
  private BlockSizeListener blocksizeListener;
  private JPanel mainpanel, labelpanel,fieldpanel;

  private static String BOOK = "BOOK";
  private static String BKINDEX = "BKINDEX";
  private static String BKSHELF = "BKSHELF";
  private static String BKLSHELF = "BKLSHELF";
  /**
   * The display text doubles as the key, so any change to this string must stay in step with every
   * equals comparison in the class.
   */
  private static String DEFAULT = "DEFAULT - Applies to all filetypes";
  private static String PDF = "PDF";
  /**
   * Setup the OS-390 FileTypes Panel.
   *
   * @param setupWindow
   *          The Window the panel will be displayed.
   */
  ASetupPanelOS390FileTypes(final ASetupWindow setupWindow) {

    super(setupWindow);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // mainpanel holds only the type list; fieldpanel, built below, holds the inputs. Both are
    // added to this panel at the end of the constructor.
    mainpanel = new JPanel();
    Container contentpane = mainpanel;
    GridBagLayout contentpaneLayout = new GridBagLayout();
    GridBagConstraints contentpaneConstraints = new GridBagConstraints();
    contentpane.setLayout(contentpaneLayout);
    contentpaneConstraints.fill = GridBagConstraints.HORIZONTAL;
    listModel = new DefaultListModel();
    listModel.addElement(DEFAULT);
    listModel.addElement(BOOK);
    listModel.addElement(BKINDEX);
    listModel.addElement(BKSHELF);
    listModel.addElement(BKLSHELF);
    // Create the list and put it in a scroll pane.
    fileTypeList = new JList(listModel);
    // Overriding getPreferredSize fixes the list area at 60 by 80 pixels however many entries it
    // holds. Entries that do not fit are reached by scrolling.
    scrollpane = new JScrollPane() {
      public Dimension getPreferredSize() {
        return new Dimension(60, 80);
      }
    };
    scrollpane.getViewport().add(fileTypeList);
    scrollpane.setAlignmentX(Component.CENTER_ALIGNMENT);

    // Selected before the selection listener is attached, so no handler runs here. The default
    // fields are loaded later by preparePanel.
    fileTypeList.setSelectedValue(DEFAULT, true);

    // Each branch loads one type and enables Previous. Next is disabled only for BKLSHELF, the
    // last entry, where setNext has nowhere further to go.
    fileTypeList.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            Object selectItem = fileTypeList.getSelectedValue();
            tf.write("valueChanged()",17,"Value selected is:"+selectItem);
            // A cleared selection changes nothing, so the fields keep showing the type loaded
            // last.
            if(selectItem == null)
              return;
            if(selectItem.equals(BOOK)) {
              bookTypeSelected();
              setupWindow.setEnabledPrevButton(true);
              setupWindow.setEnabledNextButton(true);
            } else if(selectItem.equals(BKINDEX)) {
              bkindexTypeSelected();
              setupWindow.setEnabledPrevButton(true);
              setupWindow.setEnabledNextButton(true);
            } else if(selectItem.equals(BKSHELF)) {
              bkshelfTypeSelected();
              setupWindow.setEnabledPrevButton(true);
              setupWindow.setEnabledNextButton(true);
            } else if(selectItem.equals(BKLSHELF)) {
              bklshelfTypeSelected();
              setupWindow.setEnabledPrevButton(true);
              setupWindow.setEnabledNextButton(false);
            } else if(selectItem.equals(DEFAULT)) {
              defaultTypeSelected();
              setupWindow.setEnabledPrevButton(true);
              setupWindow.setEnabledNextButton(true);
            }
          }
        });

    // Add the scroll pane.
    contentpaneConstraints.weightx = .1;
    // The list sits at column 3, row 1, spanning three columns. The 60-pixel side insets narrow it
    // within that span.
    contentpaneConstraints.gridx = 3;
    contentpaneConstraints.gridy = 1;
    contentpaneConstraints.insets = new Insets(10, 60, 0, 60);
    contentpaneConstraints.gridwidth = 3;
    addToGrid(contentpaneConstraints, contentpaneLayout, contentpane,
        scrollpane);

    // Inside fieldpanel, labels go in column 4 and inputs in column 5 on odd rows 1 to 19. The
    // type-specific rows (1, 3, 5, 7) come first, then the rows every type shares.
    fieldpanel = new JPanel();
    Container fieldpanelcp = fieldpanel;
    GridBagLayout fieldpanelLayout = new GridBagLayout();
    GridBagConstraints fieldpanelConstraints = new GridBagConstraints();
    fieldpanelcp.setLayout(fieldpanelLayout);
    fieldpanelConstraints.fill = GridBagConstraints.HORIZONTAL;

    // Add a filler to centre feilds
    Dimension spacer = new Dimension(20, 20);
    // The 20 by 20 filler at column 1, row 0 takes up space to the left of the label column.
    fieldpanelConstraints.gridx = 1;
    fieldpanelConstraints.gridy = 0;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        new Box.Filler(spacer, spacer, spacer));

    // Add Document Hlqs Label.
    hlqsLabel = new JLabel("High-level qualifier");
    hlqsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 1;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, hlqsLabel);
    // Rows 1, 3, 5 and 7 start hidden. Each *TypeSelected method decides which of them to show.
    hlqsLabel.setVisible(false);

    // Add Document HLQ Scroll Text Area
    hlqsTextArea = new JTextArea();
    hlqsTextArea.setText("");
    hlqsTextArea.addFocusListener(this);
    textScrollpaneHlqs = new JScrollPane();

    textScrollpaneHlqs.setPreferredSize(new Dimension(100, 40));
    textScrollpaneHlqs.getViewport().add(hlqsTextArea);

    // One constraints object is reused for every component, so weightx, insets and ipady carry
    // over to the next addToGrid. That is why they are reset at the next label.
    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.insets = new Insets(0, 30, 0, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 1;
    // ipady 40 makes this cell 40 pixels taller than the scroll pane's preferred height. It is
    // cleared again for the next row.
    fieldpanelConstraints.ipady = 40;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        textScrollpaneHlqs);
    textScrollpaneHlqs.setVisible(false);

    // Add BKLShelf Label.
    bklLabel = new JLabel("High-level qualifier");
    bklLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Labels get no horizontal weight, so extra width goes to the input column.
    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(0, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 3;
    fieldpanelConstraints.ipady = 0;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, bklLabel);
    bklLabel.setVisible(false);

    // Add BKLShelf Field
    bklField = new JTextField();
    bklField.setAlignmentX(Component.CENTER_ALIGNMENT);
    bklField.addFocusListener(this);

    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 3;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, bklField);
    bklField.setVisible(false);

    // Add an HLQ Label.
    hlqLabel = new JLabel("High-level qualifier");
    hlqLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(0, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 5;
    fieldpanelConstraints.ipady = 0;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, hlqLabel);
    hlqLabel.setVisible(false);

    // Add a HLQ Field
    hlqField = new JTextField();
    hlqField.setAlignmentX(Component.CENTER_ALIGNMENT);
    hlqField.setText("");
    hlqField.addFocusListener(this);

    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 5;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, hlqField);
    hlqField.setVisible(false);

    // Add Blocksize Label.
    blockLabel = new JLabel("Blocksize");
    blockLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(0, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 7;
    fieldpanelConstraints.ipady = 0;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, blockLabel);
    blockLabel.setVisible(false);

    // Add Blocksize List.
    blockComboList = new JComboBox();
    // Kept in a field so the *TypeSelected methods can detach exactly this instance before
    // refilling the items.
    blocksizeListener = new BlockSizeListener();
    blockComboList.addItemListener(blocksizeListener);

    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 7;
    fieldpanelConstraints.ipady = 0;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        blockComboList);
    blockComboList.setVisible(false);

    // Add a Data Class Label.
    dataClassLabel = new JLabel("SMS data class");
    dataClassLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.ipady = 0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 9;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        dataClassLabel);

    // Add a Data Class Field
    dataClassField = new JTextField();
    dataClassField.setAlignmentX(Component.CENTER_ALIGNMENT);
    dataClassField.setText("");
    dataClassField.addFocusListener(this);

    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 9;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        dataClassField);

    // Add a Management Class Label and Field
    mgmtClassLabel = new JLabel("SMS management class");
    mgmtClassLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 11;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        mgmtClassLabel);

    mgmtClassField = new JTextField();
    mgmtClassField.setAlignmentX(Component.CENTER_ALIGNMENT);
    mgmtClassField.setText("");
    mgmtClassField.addFocusListener(this);

    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 11;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        mgmtClassField);

    // Add a Storage Class Label.
    storClassLabel = new JLabel("SMS storage class");
    storClassLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 13;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        storClassLabel);

    // Add a Storage Class Field.
    storClassField = new JTextField();
    storClassField.setAlignmentX(Component.CENTER_ALIGNMENT);
    storClassField.setText("");
    storClassField.addFocusListener(this);
    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 13;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        storClassField);

    // Add a Unit Label.
    unitLabel = new JLabel("Unit");
    unitLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 15;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, unitLabel);

    // Add a Unit Field.
    unitField = new JTextField();
    unitField.setAlignmentX(Component.CENTER_ALIGNMENT);
    unitField.setText("");
    unitField.addFocusListener(this);
    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 15;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp, unitField);

    // Add a Volume Label.
    volumeLabel = new JLabel("Volume");
    volumeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 17;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        volumeLabel);

    // Add a Volume Field.
    volumeField = new JTextField();
    volumeField.setAlignmentX(Component.CENTER_ALIGNMENT);
    volumeField.setText("");
    volumeField.addFocusListener(this);
    fieldpanelConstraints.weightx = .1;
    fieldpanelConstraints.insets = new Insets(10, 30, 0, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 17;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        volumeField);

    // Add a Other Command Label.
    addCommdsLabel = new JLabel("Additional FTP commands");
    addCommdsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    fieldpanelConstraints.weightx = 0.0;
    fieldpanelConstraints.insets = new Insets(10, 0, 0, 0);
    fieldpanelConstraints.gridx = 4;
    fieldpanelConstraints.gridy = 19;

    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        addCommdsLabel);

    // Add Other Commands Field
    addCommdsTextArea = new JTextArea();
    addCommdsTextArea.setText("");
    addCommdsTextArea.addFocusListener(this);
    textScrollpane = new JScrollPane();

    textScrollpane.setPreferredSize(new Dimension(100, 40));
    textScrollpane.getViewport().add(addCommdsTextArea);

    fieldpanelConstraints.weightx = .1;
    // Only this last row gets a 10-pixel bottom inset, which leaves space below the panel's final
    // field.
    fieldpanelConstraints.insets = new Insets(10, 30, 10, 30);
    fieldpanelConstraints.gridx = 5;
    fieldpanelConstraints.gridy = 19;
    fieldpanelConstraints.ipady = 40;
    addToGrid(fieldpanelConstraints, fieldpanelLayout, fieldpanelcp,
        textScrollpane);

    // Runs after every field exists, because defaultTypeSelected sets visibility and text on all
    // of them.
    preparePanel();
    add(mainpanel);
    add(fieldpanel);
  }

  //Implement FocusListener
  public void focusGained(FocusEvent e) {
  }

  /**
   * Picks the setter by comparing the component that lost focus against the fields by identity. A
   * field the selected type does not handle (for example bklField while DEFAULT is selected)
   * writes nothing.
   */
  public void focusLost(FocusEvent e) {
    Component c = e.getComponent();
    ARepositorySettings fileType;

    // Nothing is stored while no file type is selected.
    if(fileTypeList.getSelectedValue() == null)
      return;
    if(fileTypeList.getSelectedValue().equals(DEFAULT)) {
      // The object returned by getObject is modified in place. Its values become the repository's
      // values at once, with no separate commit step.
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.DEFAULT);
      if(c == dataClassField) {
        // The common fields are stored trimmed, so leading and trailing spaces typed by the user
        // never reach the repository.
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    } else if(fileTypeList.getSelectedValue().equals(BOOK)) {
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BOOK);
      // Multi-line qualifier entry. Each line is trimmed and passed through strip with the quote
      // and then the period. Lines left non-empty are wrapped in quotes and joined with newlines,
      // and the joined text goes through strip with '\n' and is upper-cased.
      if(c == hlqsTextArea) {
        StringBuffer buf = new StringBuffer();
        // StringTokenizer returns no empty tokens, so consecutive newlines produce nothing. A line
        // of only spaces becomes empty after trim and fails the length check below.
        StringTokenizer st = new StringTokenizer(hlqsTextArea.getText(),"\n");
        while(st.hasMoreTokens()) {
          String next = AUtilities.strip(st.nextToken().trim(),'\'').trim();
          next = AUtilities.strip(next,'.');
          if (next.length() > 0 ) {
            String quote = "'";
            buf.append(quote+next+quote+"\n");
          }
        }
        String results = buf.toString();
        results = AUtilities.strip(results.toString(),'\n');
        // The same upper-cased text is stored and written back, so the area shows exactly the
        // value saveSettings will check.
        fileType.setHLQS(results.toUpperCase());
        hlqsTextArea.setText(results.toUpperCase());
        return;

      } else if(c == dataClassField) {
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    }  else if(fileTypeList.getSelectedValue().equals(BKINDEX)) {
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX);
      if(c == hlqField) {
        // Single-qualifier form of the BOOK logic. Empty input stays "" with no quotes, so
        // saveSettings still sees a blank qualifier and asks for one.
        String results = AUtilities.strip(hlqField.getText().trim(),'\'').trim();
        results = AUtilities.strip(results,'.');
        if (results.length() > 0 ) {
          String quote = "'";
          results = quote+results+quote;
        }
        results = results.toUpperCase();
        fileType.setHLQ(results);
        hlqField.setText(results);
      } else if(c == dataClassField) {
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    }  else if(fileTypeList.getSelectedValue().equals(BKSHELF)) {
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF);
      if(c == hlqField) {
        // Same normalization as BKINDEX, written to the BKSHELF settings object that shares
        // hlqField.
        String results = AUtilities.strip(hlqField.getText().trim(),'\'').trim();
        results = AUtilities.strip(results,'.');
        if (results.length() > 0 ) {
          String quote = "'";
          results = quote+results+quote;
        }
        results = results.toUpperCase();
        fileType.setHLQ(results);
        hlqField.setText(results);
      } else if(c == dataClassField) {
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    }  else if(fileTypeList.getSelectedValue().equals(BKLSHELF)) {
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKLSHELF);
      if(c == bklField) {
        String results = AUtilities.strip(bklField.getText().trim(),'\'').trim();
        // Upper-casing happens before the suffix search, so a lower-case ".bklshelf" is matched as
        // well.
        results = AUtilities.strip(results,'.').toUpperCase() ;
        if (results.length() > 0 ) {
          String quote = "'";
          // Everything from the first ".BKLSHELF" onward is dropped. If the text here is
          // MY.LIST.BKLSHELF, extPos is 7 and the stored name becomes 'MY.LIST'.
          int extPos = results.indexOf(".BKLSHELF");
          if (extPos != -1)
            results = results.substring(0,extPos);
          results = quote+results+quote;
        }
        fileType.setBKLShelfName(results);
        bklField.setText(results);
      } else if(c == dataClassField) {
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    } else if(fileTypeList.getSelectedValue().equals(PDF)) {
      fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BOOK);
      if(c == hlqsTextArea) {
        fileType.setHLQS(hlqsTextArea.getText().trim());
      } else if (c == blockComboList) {
        fileType.setBLKSize(blockComboList.getSelectedItem().toString().trim());
      } else if (c == dataClassField) {
        fileType.setDataClass(dataClassField.getText().trim());
      } else if(c == mgmtClassField) {
        fileType.setMgmtClass(mgmtClassField.getText().trim());
      } else if(c == storClassField) {
        fileType.setStorClass(storClassField.getText().trim());
      } else if(c == unitField) {
        fileType.setUnit(unitField.getText().trim());
      } else if(c == volumeField) {
        fileType.setVolume(volumeField.getText().trim());
      } else if(c == addCommdsTextArea) {
        fileType.setSiteCommands(addCommdsTextArea.getText().trim());
      }
    }
  }

  /**
   * Inner class, so it reads the panel's combo and list fields directly. One instance at a time is
   * attached, managed by the *TypeSelected methods.
   */
  class BlockSizeListener implements ItemListener {
    // Stores the selected blocksize for the current file type; hides the list on deselection.
    public void itemStateChanged(ItemEvent evt) {
      if (evt.getStateChange() == ItemEvent.SELECTED) {
        // Shown again on every selection, because a deselection reaching the else branch below
        // hides the combo.
        blockComboList.setVisible(true);
        ARepositorySettings fileType = null;

        if(fileTypeList.getSelectedValue() == null)
          return;
        if(fileTypeList.getSelectedValue().equals(BOOK)) {
          fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BOOK);
        } else if(fileTypeList.getSelectedValue().equals(BKINDEX)) {
          fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX);
        } else if(fileTypeList.getSelectedValue().equals(BKSHELF)) {
          fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF);
        }
        // Writes the whole selected display string, for example "8200 (3390)", into the settings
        // object of the current type.
        fileType.setBLKSize(blockComboList.getSelectedItem().toString().trim());

        // revalidate and repaint make the layout and screen reflect the visibility change made
        // above.
        blockComboList.revalidate();
        blockComboList.repaint();
      } else {
        blockComboList.setVisible(false);
      }
    }
  }

  /**
   * Shows the multi-line qualifier area and the blocksize row and hides the single-qualifier and
   * bookshelf rows, then loads the BOOK settings object.
   */
  private void bookTypeSelected() {
    hlqsLabel.setVisible(true);
    textScrollpaneHlqs.setVisible(true);
    bklLabel.setVisible(false);
    bklField.setVisible(false);
    hlqLabel.setVisible(false);
    hlqField.setVisible(false);
    blockLabel.setVisible(true);
    // removeAllItems runs while the old listener is still attached. The deselection it fires hides
    // the combo through the else branch, so setVisible(true) follows the refill.
    blockComboList.removeAllItems();
    // Detached while refilling because adding the first item to an empty combo selects it. That
    // would otherwise store "24576 (3390)" over the saved block size before it is restored below.
    blockComboList.removeItemListener(blocksizeListener);
    blockComboList.addItem("24576 (3390)");
    blockComboList.addItem("20480 (3380,9340)");
    blockComboList.addItem("16384 (9332)");
    blockComboList.addItem("12288 (3370,3375)");
    blockComboList.addItem("8190 (3350)");
    blockComboList.addItem("4096 (Other)");
    blockComboList.setVisible(true);
    blocksizeListener = new BlockSizeListener();
    // Attached before setSelectedItem, so restoring a saved size that is in the list fires
    // SELECTED and stores that same value again.
    blockComboList.addItemListener(blocksizeListener);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BOOK);

    hlqsTextArea.setText(fileType.hlqs());
    // On a non-editable JComboBox, a value not in the list (for example an empty block size)
    // leaves the first entry shown. An empty block size gets that entry stored, as shown, since
    // book and index transfers compute their space allocation from it.
    blockComboList.setSelectedItem(fileType.blkSize());
    if (fileType.blkSize().length() == 0)
      fileType.setBLKSize(blockComboList.getSelectedItem().toString().trim());
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());

  }
  /**
   * Same six blocksize choices as BOOK, but uses the single hlqField and the BKINDEX settings
   * object. The tf.write calls mark entry and exit.
   */
  private void bkindexTypeSelected() {
    tf.write("bkindexTypeSelected()",17,"Entry");
    hlqsLabel.setVisible(false);
    textScrollpaneHlqs.setVisible(false);
    bklLabel.setVisible(false);
    bklField.setVisible(false);
    hlqLabel.setVisible(true);
    hlqField.setVisible(true);
    blockLabel.setVisible(true);
    blockComboList.removeAllItems();
    blockComboList.removeItemListener(blocksizeListener);
    blockComboList.addItem("24576 (3390)");
    blockComboList.addItem("20480 (3380,9340)");
    blockComboList.addItem("16384 (9332)");
    blockComboList.addItem("12288 (3370,3375)");
    blockComboList.addItem("8190 (3350)");
    blockComboList.addItem("4096 (Other)");
    blockComboList.setVisible(true);
    blocksizeListener = new BlockSizeListener();
    blockComboList.addItemListener(blocksizeListener);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX);

    hlqField.setText(fileType.hlq());
    // A saved size not among these six items leaves the auto-selected first entry shown. Unlike
    // BOOK, nothing is stored for it here.
    blockComboList.setSelectedItem(fileType.blkSize());
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());
    tf.write("bkindexTypeSelected()",17,"Exit");
  }
  /**
   * Shares hlqField with BKINDEX but offers only two blocksize choices, 8200 and 8000, and reads
   * and writes the BKSHELF settings object.
   */
  private void bkshelfTypeSelected() {
    hlqsLabel.setVisible(false);
    textScrollpaneHlqs.setVisible(false);
    bklLabel.setVisible(false);
    bklField.setVisible(false);
    hlqLabel.setVisible(true);
    hlqField.setVisible(true);
    blockLabel.setVisible(true);
    blockComboList.removeAllItems();
    blockComboList.removeItemListener(blocksizeListener);
    blockComboList.addItem("8200 (3390)");
    blockComboList.addItem("8000 (3380)");
    blockComboList.setVisible(true);
    blocksizeListener = new BlockSizeListener();
    blockComboList.addItemListener(blocksizeListener);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF);

    hlqField.setText(fileType.hlq());
    blockComboList.setSelectedItem(fileType.blkSize());
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());

  }
  /**
   * Hides every qualifier and blocksize row and shows only the bookshelf-list name.
   */
  private void bklshelfTypeSelected() {
    hlqsLabel.setVisible(false);
    textScrollpaneHlqs.setVisible(false);
    bklLabel.setVisible(true);
    bklField.setVisible(true);
    hlqLabel.setVisible(false);
    hlqField.setVisible(false);
    blockLabel.setVisible(false);
    blockComboList.setVisible(false);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.BKLSHELF);

    // A name that is blank after trim is replaced with "EBRMGMT" in both the field and the
    // settings object. saveSettings' bookshelf check therefore passes unless the user clears the
    // name later.
    if (fileType.bklShelfName().trim().length() == 0) {
      bklField.setText("EBRMGMT");
      fileType.setBKLShelfName("EBRMGMT");
    } else
      bklField.setText(fileType.bklShelfName());
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());

  }

  /**
   * Hides all four type-specific rows, leaving only the common fields, and loads the DEFAULT
   * settings object.
   */
  private void defaultTypeSelected() {
    hlqsLabel.setVisible(false);
    textScrollpaneHlqs.setVisible(false);
    bklLabel.setVisible(false);
    bklField.setVisible(false);
    hlqLabel.setVisible(false);
    hlqField.setVisible(false);
    blockLabel.setVisible(false);
    blockComboList.setVisible(false);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.DEFAULT);
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());
  }

  /**
   * Loads the PDF settings object into the multi-line qualifier area, the blocksize combo and the
   * common fields. It shows the qualifier, bookshelf and blocksize rows but leaves hlqField's
   * visibility unchanged.
   */
  private void pdfTypeSelected() {
    hlqsLabel.setVisible(true);
    textScrollpaneHlqs.setVisible(true);
    bklLabel.setVisible(true);
    bklField.setVisible(true);
    blockLabel.setVisible(true);
    blockComboList.setVisible(true);

    ARepositorySettings fileType = setupWindow.aRepository.fileTypesList().getObject(fileTypeEnum.PDF);
    hlqsTextArea.setText(fileType.hlqs());
    blockComboList.setSelectedItem(fileType.blkSize());
    dataClassField.setText(fileType.dataClass());
    mgmtClassField.setText(fileType.mgmtClass());
    storClassField.setText(fileType.storClass());
    unitField.setText(fileType.unit());
    volumeField.setText(fileType.volume());
    addCommdsTextArea.setText(fileType.siteCommands());
  }

  /**
   * Reloads the DEFAULT view without changing the list selection, which stays on whatever was
   * selected last.
   */
  public void preparePanel() {
    ARepository tmpRepository = setupWindow.aRepository;
    defaultTypeSelected();

  }



  /**
   * Checks BOOK, BKINDEX, BKSHELF and BKLSHELF in that order against the repository objects, not
   * the fields. On the first blank value it shows this page, selects that type, scrolls to the
   * field, focuses it, shows a message and returns false. It returns true only when all four are
   * present.
   */
  public boolean saveSettings() {
    ARepositorySettings original = null;
    ARepository tmpRepository = setupWindow.aRepository;


    ARepositorySettings fileType = tmpRepository.fileTypesList().getObject(fileTypeEnum.BOOK);
    if (fileType.hlqs().trim().length() == 0) {
      setupWindow.setPage(this);
      // Selecting the type runs the list listener, which loads that type and makes its qualifier
      // field visible before the rectangle is built from the field's bounds.
      fileTypeList.setSelectedValue(BOOK,true);
      Rectangle rect = new Rectangle(hlqsTextArea.getX(),
                                     hlqsTextArea.getY(),
                                     hlqsTextArea.getWidth(),
                                     hlqsTextArea.getHeight());
      setupWindow.scrollPane(this).getViewport().scrollRectToVisible(rect);
      hlqsTextArea.requestFocus();
      AUtilities.showInfoMessage("Enter high-level qualifier");
      return false;
    }

    // Only an existing repository is compared. An exact, case-sensitive difference from the
    // original value marks the catalog invalid, and an equal value leaves the flag as it was.
    if (!setupWindow.isNewRepository) {
      original = setupWindow.orgRepository.fileTypesList().getObject(fileTypeEnum.BOOK);
      if (!fileType.hlqs().equals(original.hlqs()))
        tmpRepository.setCatalogValid(false);
    }


    fileType = tmpRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX);
    if (fileType.hlq().trim().length() == 0) {
      setupWindow.setPage(this);
      fileTypeList.setSelectedValue(BKINDEX,true);
      Rectangle rect = new Rectangle(hlqField.getX(),
                                     hlqField.getY(),
                                     hlqField.getWidth(),
                                     hlqField.getHeight());
      setupWindow.scrollPane(this).getViewport().scrollRectToVisible(rect);
      hlqField.requestFocus();
      AUtilities.showInfoMessage("Enter high-level qualifier");
      return false;
    }

    // Same comparison for the index qualifier, against the original repository's BKINDEX object.
    if (!setupWindow.isNewRepository) {
      original = setupWindow.orgRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX);
      if (!fileType.hlq().equals(original.hlq()))
        tmpRepository.setCatalogValid(false);
    }

    fileType = tmpRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF);
    if (fileType.hlq().trim().length() == 0) {
      setupWindow.setPage(this);
      fileTypeList.setSelectedValue(BKSHELF,true);
      Rectangle rect = new Rectangle(hlqField.getX(),
                                     hlqField.getY(),
                                     hlqField.getWidth(),
                                     hlqField.getHeight());
      setupWindow.scrollPane(this).getViewport().scrollRectToVisible(rect);
      hlqField.requestFocus();
      AUtilities.showInfoMessage("Enter high-level qualifier");
      return false;
    }
    // Same comparison for the shelf qualifier, against the original repository's BKSHELF object.
    if (!setupWindow.isNewRepository) {
      original = setupWindow.orgRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF);
      if (!fileType.hlq().equals(original.hlq()))
        tmpRepository.setCatalogValid(false);
    }


    fileType = tmpRepository.fileTypesList().getObject(fileTypeEnum.BKLSHELF);
    if (fileType.bklShelfName().trim().length() == 0) {
      setupWindow.setPage(this);
      fileTypeList.setSelectedValue(BKLSHELF,true);
      Rectangle rect = new Rectangle(bklField.getX(),
                                     bklField.getY(),
                                     bklField.getWidth(),
                                     bklField.getHeight());
      setupWindow.scrollPane(this).getViewport().scrollRectToVisible(rect);
      bklField.requestFocus();
      AUtilities.showInfoMessage("Enter bklshelf name");
      return false;
    }
    // Same comparison for the bookshelf-list name, against the original repository's BKLSHELF
    // object.
    if (!setupWindow.isNewRepository) {
      original = setupWindow.orgRepository.fileTypesList().getObject(fileTypeEnum.BKLSHELF);
      if (!fileType.bklShelfName().equals(original.bklShelfName()))
        tmpRepository.setCatalogValid(false);
    }

    return true;
  }

  /**
   * Returns the incremented index even past the end. At BKLSHELF (4) it returns 5 and leaves the
   * selection unchanged, which tells the caller the list is exhausted. With no selection, -1
   * becomes 0 and DEFAULT is selected.
   */
  protected int setNext() {
    int index = fileTypeList.getSelectedIndex();
    index++;
    if (index < fileTypeList.getModel().getSize()) {
      fileTypeList.setSelectedIndex(index);
      fileTypeList.ensureIndexIsVisible(index);
    }
    return index;
  }

  /**
   * At DEFAULT (0) it returns -1 without changing the selection, the signal that the start has
   * been passed. With no selection it returns -2.
   */
  protected int setPrevious() {
    int index = fileTypeList.getSelectedIndex();
    index--;
    if (index >= 0) {
      fileTypeList.setSelectedIndex(index);
      fileTypeList.ensureIndexIsVisible(index);
    }
    return index;
  }
}
