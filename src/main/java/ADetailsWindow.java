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
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog showing details of a File or Group object. The constructor's key, "File" or
 * "Group", decides which labels are filled and which are hidden. Any other key leaves every label
 * empty.
 */
public class ADetailsWindow {

  // The owner of the dialog
  private Frame dialogOwner;

  private JDialog dialog;

  // The labels that are to be displayed.
  private JLabel titleLabel;
  private JLabel nameInRepLabel;
  private JLabel orderNumLabel;
  private JLabel shelfNameLabel;
  private JLabel shelfTitleLabel;
  private JLabel totalNumBooksLabel;
  private JLabel missingBooksLabel;
  private JLabel indexNameLabel;
  private JLabel belongsToGroupLabel;
  private JLabel sizeLabel;
  private JLabel dateLabel;

  private JList groupList;

  private JScrollPane groupScrollPane;

  private AFileObject aFileObject;

  private ARepository aRepository;

  // The value of the key parameter - used to tell if we're a File or a Group.
  private String key = "";

  // The trace file handler
  private ATraceFile tf;

  public ADetailsWindow (Frame owner,
                         AFileObject fileOrGroupObject,
                         String key,
                         ARepository repository) {

    // Record the creation parameters.
    dialogOwner = owner;
    aFileObject = fileOrGroupObject;
    aRepository = repository;
    this.key = key;


    // Create the dialog
    dialog = new JDialog (dialogOwner, true);
    dialog.setTitle ("SCL - Details Window");
    dialog.setSize (new Dimension (450, 320));
    dialog.setResizable (true);
    dialog.setLocationRelativeTo (dialogOwner);

    // Set up the tracing mechanism
    tf = new ATraceFile (this);

    Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();

    // This overrides the placement relative to the owner and centers on the screen instead, so the
    // 450 and 320 must match setSize. On a 1024 by 768 screen the corner lands at 287, 224.
    dialog.setLocation ((screenSize.width/2) - (450/2),
                         (screenSize.height/2) - (320/2));

    // Create all the components

    // First create the content pane.  This will hold the labels with the file
    // details.
    // Use a GridBag layout to place the labels in the panel.
    Container contentPane = new JPanel ();
    GridBagLayout gridbag = new GridBagLayout ();
    GridBagConstraints c = new GridBagConstraints ();
    contentPane.setLayout (gridbag);

    // One constraints object serves every row. gridx, gridy, weightx and insets are reset each
    // time, fill stays BOTH, and weighty stays 0 until the group list row.
    c.fill = GridBagConstraints.BOTH;

    titleLabel = new JLabel ("");
    c.gridx = 1; c.gridy=1; c.weightx = 0.1;
    titleLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    // The 30-pixel top inset here and the 30-pixel bottom inset on the index row frame the detail
    // block. The group list gets its own bottom inset.
    c.insets = new Insets (30, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, titleLabel);

    nameInRepLabel = new JLabel ("");
    c.gridx = 1; c.gridy=2; c.weightx = 0.1;
    nameInRepLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, nameInRepLabel);

    dateLabel = new JLabel ("");
    c.gridx = 1; c.gridy=3; c.weightx = 0.1;
    dateLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, dateLabel);
    
    orderNumLabel = new JLabel ("");
    c.gridx = 1; c.gridy=4; c.weightx = 0.1;
    orderNumLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, orderNumLabel);

    sizeLabel = new JLabel ("");
    c.gridx = 1; c.gridy=5; c.weightx = 0.1;
    sizeLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, sizeLabel);

    shelfNameLabel = new JLabel ("");
    c.gridx = 1; c.gridy=6; c.weightx = 0.1;
    shelfNameLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, shelfNameLabel);

    shelfTitleLabel = new JLabel ("");
    c.gridx = 1; c.gridy=7; c.weightx = 0.1;
    shelfTitleLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, shelfTitleLabel);

    totalNumBooksLabel = new JLabel ("");
    c.gridx = 1; c.gridy=8; c.weightx = 0.1;
    totalNumBooksLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, totalNumBooksLabel);

    missingBooksLabel = new JLabel ("");
    c.gridx = 1; c.gridy=9; c.weightx = 0.1;
    missingBooksLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, missingBooksLabel);

    indexNameLabel = new JLabel ("");
    c.gridx = 1; c.gridy=10; c.weightx = 0.1;
    indexNameLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 30, 30);
    addToGrid (c, gridbag, contentPane, indexNameLabel);

    belongsToGroupLabel = new JLabel ("");
    c.gridx = 1; c.gridy=11; c.weightx = 0.1;
    belongsToGroupLabel.setAlignmentX (JLabel.CENTER_ALIGNMENT);
    c.insets = new Insets (0, 30, 0, 30);
    addToGrid (c, gridbag, contentPane, belongsToGroupLabel);

    groupList = new JList ();
    // The fixed preferred size makes long shelf lists scroll instead of growing the dialog. With
    // no horizontal scroll bar, wide entries are clipped.
    groupScrollPane = new JScrollPane () {
      public Dimension getPreferredSize () {
        return new Dimension (180, 80);
      } // getPreferredSize ()
    }; // grouoScrollPane
    groupScrollPane.
      setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    groupScrollPane.getViewport ().add (groupList);
    groupScrollPane.setAlignmentX (0.5f);

    // This is the only row with a nonzero weighty, so extra height on resize goes to the group
    // list.
    c.gridx = 1; c.gridy=12; c.weightx = 0.1; c.weighty = 0.1;
    c.insets = new Insets (0, 30, 30, 30);
    addToGrid (c, gridbag, contentPane, groupScrollPane);


    /*
     * Now set up the button panel.  This will be at the bottom of the window.
     */
    Container buttonPane = new JPanel ();
    JButton okButton = new JButton ("OK");
    okButton.setMnemonic ('O');
    buttonPane.add (okButton, BorderLayout.CENTER);
    okButton.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        dialog.dispose ();
      } // actionPerformed ()
    }); // okButton



    // Now put it all in the dialog.
    dialog.getContentPane ().add (contentPane, BorderLayout.CENTER);
    dialog.getContentPane ().add (buttonPane, BorderLayout.SOUTH);


    // Call setValues to insert values into the dialog - depending on whether
    // we're being passed a File or a Group object.

    setValues (key);

    dialog.setVisible (true);

  } // ADetailsWindow ()


  private void addToGrid (GridBagConstraints c,
                          GridBagLayout gridbag,
                          Container pane,
                          Component component) {
    // The layout keeps its own copy of c, so the caller may change c for the next component.
    gridbag.setConstraints (component, c);
    pane.add (component);
  } // addToGrid ()


  private void setValues (String key) {
    String dateString = aFileObject.date ().toString ();

    // A date at time 0 marks an unknown creation date.
    if (aFileObject.date ().getTime () == (new Date (0).getTime ())) {
      dateString = "Unknown";
    }

    // For a group, the order number and size labels stay visible with empty text.
    if (key.equals ("Group")) {
      // Hide the labels that aren't necessary for a group.
      shelfNameLabel.setVisible (false);
      shelfTitleLabel.setVisible (false);
      belongsToGroupLabel.setVisible (false);
      groupScrollPane.setVisible (false);

      titleLabel.setText (("Title : " + aFileObject.groupObjectPtr ().title ()));
      nameInRepLabel.setText (("Name in repository : " + aFileObject.nameInRepository ()));
      dateLabel.setText (("Creation Date : " + dateString));

      totalNumBooksLabel.setText ("Total number of books : " + aFileObject.groupObjectPtr().fileObjectsSet ().size ());
      missingBooksLabel.setText (("Number of missing books : " +
        aFileObject.groupObjectPtr().missingFileObjectsSet().size ()));

      indexNameLabel.setText ("Index Name : " +
        indexName (aFileObject.groupObjectPtr ()));
    }
    else if (key.equals ("File")) {
      // Hide the labels that aren't necessary for a file.
      shelfNameLabel.setVisible (false);
      shelfTitleLabel.setVisible (false);
      totalNumBooksLabel.setVisible (false);
      missingBooksLabel.setVisible (false);
      indexNameLabel.setVisible (false);

      titleLabel.setText (("Title : " + aFileObject.title ()));
      // This is computed for every file, including BKS ones whose shelf section is hidden below.
      // getOrderNumber answers "Unknown" for BKS and BKI types.
      orderNumLabel.setText ("Order number : " + getOrderNumber (aFileObject));
      // A negative reference count marks a file known only from a shelf, so no size is shown and
      // the local file name replaces the repository name.
      if (aFileObject.referenceCount ().intValue () < 0) {
        sizeLabel.setText ("");  // Don't display a size, we don't know it.
        nameInRepLabel.setText (("Filename : " + aFileObject.fileNameType ()));
      } // if referenceCount < 0.
      else {
        sizeLabel.setText (("Size : " + aFileObject.sizeAsInt ().intValue () + " bytes"));
        nameInRepLabel.setText (("Name in repository : " + aFileObject.nameInRepository ()));
      } // if referenceCount >= 0.
      dateLabel.setText (("Creation Date : " + dateString));

      // This is a little complex.  If the file is a BKS file then we
      // do not display any shelf information.  If the reference count is
      // < 0, then we do not have a physical file on disk,  we know it by
      // virtue of it appearing in a shelf only.  So, it is listed as being
      // part of a group, but under a heading of "Missing from: ".
      // If the file is a book, then it might be part of multiple shelves,
      // obtain the shelf information by searching all of the shelf FO's that
      // the catalog knows about.
      // If the referenceCount is not negative, then we know the file on disk,
      // and so it can't be missing.
      if (aFileObject.pcFileType ().toUpperCase ().equals ("BKS")) {
        belongsToGroupLabel.setVisible (false);
        groupScrollPane.setVisible (false);
        return;
      } // if a BKS file
      else if (aFileObject.referenceCount ().intValue () < 0) {
        // List the groups that the file is missing from.
        String buf [] = new String[aFileObject.missingFromGroupSet ().size ()];
        int i = 0;
        String temp = "";
        Enumeration e = aFileObject.missingFromGroupSet ().elements ();

        while (e.hasMoreElements ()) {
          AGroupObject groupObj = (AGroupObject)(e.nextElement ());
          buf[i] = groupObj.nameInRepository () + " (" + groupObj.title () + ")";
          i++;
        }
        belongsToGroupLabel.setText ("Missing from shelves : ");
        groupList.setListData (buf);
        // With no entries, the heading and the empty list are hidden.
        if (buf.length == 0) {
          belongsToGroupLabel.setVisible (false);
          groupScrollPane.setVisible (false);
        }
        return;
      }
      else {

        String temp = belongsToGroup (aFileObject);
        // belongsToGroup joins entries with newlines. The tokenizer skips empty tokens, so an
        // empty result gives a zero-length array and the section is hidden.
        StringTokenizer st = new StringTokenizer (temp, "\n");
        String buf[] = new String[st.countTokens ()];
        int i = 0;
        
        while (st.hasMoreTokens ()) {
          buf[i] = st.nextToken ();
          i++;
        }

      
        belongsToGroupLabel.setText ("Contained in shelves : ");
        groupList.setListData (buf);
        if (buf.length == 0) {
          belongsToGroupLabel.setVisible (false);
          groupScrollPane.setVisible (false);
        }
      } // if not being called to display a BKS file.

    } // if being passed a File object

  } // setValues ()


  /**-------------------------------------------------------------------------.
  | Function : belongsToGroup ()                                              |
  | Description : Looks at all the Group objects that the catalog knows about |
  |               and determines if the passed in File object is part of the  |
  |               group or not.  If it IS part of the group, the name of the  |
  |               shelf/group is added to the list.                           |
  `--------------------------------------------------------------------------*/
  private String belongsToGroup (AFileObject fileObj) {
    // Returns "name (title)" for each catalog group holding a matching file, joined by newlines,
    // or "" when none match. Every file of every group is compared, so a group listing the file
    // twice appears twice.
    String retBuf = "";
    Enumeration ge = aRepository.catalog ().groupObjectsSet ().elements ();

    while (ge.hasMoreElements ()) {
      AGroupObject groupObj = (AGroupObject)(ge.nextElement ());
      Enumeration fe = groupObj.fileObjectsSet ().elements ();

      while (fe.hasMoreElements ()) {
        ABaseObject f = (AFileObject)(fe.nextElement ());

        // Set up the compare keys
        String toCompare = (fileObj).fileNameType (),
          toCompareWith = (f).fileNameType ();
        // For host type 1, compare the names in the repository instead of
        // the filenames.
        if (aRepository.hostType () == hostTypeEnum.OS390) {
          toCompareWith = f.nameInRepository ();
          toCompare = fileObj.nameInRepository ();
        }
        
        if (toCompareWith.equals (toCompare)) {
          // The first entry gets no leading newline, so getOrderNumber can take the first shelf
          // name from the start of the string.
          if (retBuf.length () == 0)
            retBuf = groupObj.nameInRepository () + " (" + groupObj.title () + ")";
          else
            retBuf = retBuf + "\n" + groupObj.nameInRepository () + " (" +
              groupObj.title () + ")";
        } // If the filenames are the same.

      } // while more File objects to enumerate.

    } // while more Group objects to enumerate.

    return retBuf;
  } // belongsToGroup ().


  /**-------------------------------------------------------------------------.
  | Function: getOrderNumber ()                                                |
  | Description: returns the book order number or an empty string "" if we     |
  |              can't find it.                                                |
  `---------------------------------------------------------------------------*/
  private String getOrderNumber (AFileObject fileObj) {
    String temp = new String ();       // The shelf in which the book is found
    String ordnum = new String ();     // The order number from SH line
    String line = new String ();       // The line of text as read from disk.

    tf.write ("getOrderNumber() start, filename:", 0x12, fileObj.fileNameType ());
    // We could purposely call ourselves with a BKS or BKI file object.
    // If that is the case, we don't have an order number stored, so
    // indicate "unknown".
    if (fileObj.pcFileType ().toUpperCase ().equals ("BKS") ||
        fileObj.pcFileType ().toUpperCase ().equals ("BKI")) {
      // BKS and BKI files carry no order number, so the shelf is not read.
      return "Unknown";
    }

    // Get the shelves that this file belongs to.
    temp = belongsToGroup (fileObj);
    tf.write ("getOrderNumber()", 0x13, "temp:" + temp);

    // The token will end at the first space found.
    int pos = temp.indexOf (" ");
    if (pos == -1) {
      // A file in no shelf gets an empty order number.
      return ordnum;
    }

    String shelfName = temp.substring (0, pos);
    // Strip off the single quotes, we don't want those.
    shelfName = AUtilities.strip (shelfName, '\'');

    // For host type 5 strip the path using the local file separator,
    // for host types 3 and 4 strip everything up to the last '/'.
    if (aRepository.hostType () == hostTypeEnum.PC) {
      pos = shelfName.lastIndexOf (File.separator);
      if (pos != -1)
        shelfName = shelfName.substring (pos + 1);
    }
    else if (aRepository.hostType () == hostTypeEnum.OS390OE || aRepository.hostType () == hostTypeEnum.UNIX) {
      pos = shelfName.lastIndexOf ('/');
      if (pos != -1)
        shelfName = shelfName.substring (pos + 1);
    }
    
    // The two parts are joined without a separator, so cacheDirectory() must end with one.
    temp = aRepository.cacheDirectory () + shelfName;
    tf.write ("shelfName:", 0x12, temp);
      
    // Read the shelf line by line, remembering the last SH line (the order
    // number), until the BKNAME= line for this book is found.
    try {
      RandomAccessFile shelfFile = new RandomAccessFile (temp, "r");

      // Read in each line of the shelf file
      while (line != null) {
        line = shelfFile.readLine ();
        if (line != null) {
          // The kept value is the last SH line seen before the BKNAME line equal to this file
          // name. For lines SHA1, BKNAME=X, SHB2, BKNAME=Y and book Y, the result is "B2". If no
          // BKNAME matches, the last SH line of the file is returned. The match ignores case.
          if (line.startsWith ("BKNAME=", 0)) {
            String cmp = line.substring (7);
            if (cmp.equalsIgnoreCase (fileObj.fileName ()))
              break;
          } // if the line starts with BKNAME.
          else if (line.startsWith ("SH", 0)) {
              // Get the SH line. This is the order number
              ordnum = line.substring (2);
          } // if the line starts with SH
        } // if got a line from the shelf file.
      } // while more lines left to read.

      shelfFile.close ();
    }
    catch (IOException e) {
      // Unable to open or read the shelf file, keep what we have so far.
    } // catch IOException...
    
    // If the shelf cannot be opened or read, the order number gathered so far is returned, which
    // may be empty.
    tf.write ("getOrderNumber() exit, orderNumber:", 0x12, ordnum);
    return ordnum;

  } // getOrderNumber ()

  
  /*-------------------------------------------------------------------------.
  | Function : indexName ()                                                  |
  | Description : Returns a String that is the name of the Index of the file  |
  |               object given by the groupObjectIn.  If an index does not    |
  |               exist, then it returns "N/A".                               |
  `-------------------------------------------------------------------------*/
  private String indexName (AGroupObject groupObjectIn) {
    // Present files are searched first, and the first BKI found wins. A BKI found only among
    // missing files gets a " (Missing)" suffix, and "N/A" means neither set has one. Type matching
    // ignores case.
    String index = "N/A";   // Index name.
    boolean isFound = false;  // Index name found or not.

    // Enumerate the file objects in this group object and if the file object
    // is a BKI type, then we have found the index for this group object.
    Enumeration elements = groupObjectIn.fileObjectsSet ().elements ();

    while (elements.hasMoreElements ()) {
      AFileObject fileObj = (AFileObject)(elements.nextElement ());

      if (fileObj.pcFileType ().toUpperCase ().equals ("BKI")) {
        index = fileObj.fileName ();
        isFound = true;
        break;
      }
    } // while more file objects to enumerate.

    // If the index IS found at this point, then we can return.
    // If the index is NOT found yet, then check the missing file objects
    // of the group for a BKI.
    if (!isFound) {
      // Might be a missing index, so check before giving up.
      // Check the missingFileObjects set for a BKI.
      elements = groupObjectIn.missingFileObjectsSet ().elements ();

      while (elements.hasMoreElements ()) {
        AFileObject fileObj = (AFileObject)(elements.nextElement ());

        if (fileObj.pcFileType ().toUpperCase ().equals ("BKI")) {
          index = fileObj.fileName () + " (Missing)";
          break;
        }
      }
    } // if the Index was not found yet.

    
    return index;
    
  } // indexName ().


} // ADetailsWindow ()
