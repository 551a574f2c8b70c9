/*
 * Shows every defined source and repository in one sortable table inside an internal frame, and
 * runs the commands for the selected row from the File menu, the popup menu and the table
 * listeners. Definitions come from repository.fil in the output folder and sources.fil in a folder
 * under the user's home. loadRepositories fills aRepositoryList and aSourceList, constructRest
 * copies both into listModel, and each add, edit or delete changes list, table and file together.
 * Catalog work (validate, read, create, erase, clone, synchronize, update status) acts on
 * ARepository catalogs, and the frame saves its layout and sort when it closes.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumnModel;

/**
 * This class processes the display of the active repositories and sources.
 *
 */
public class AListWindow extends ABaseInternalFrame implements Runnable, ActionListener {

    /**
     * Right-click menu for the table. It is built near the end of constructRest and must exist
     * before PopupListener is constructed, because that constructor passes owner.popup to its base
     * class.
     */
    private JPopupMenu popup;
    private JMenuBar menuBar;

    /**
     * enableMenus walks this menu's items by their text, so each label must stay equal to its
     * constant below for its enabled state to be managed.
     */
    JMenu fileMenu;
    JMenu subMenu;
    JMenu helpMenu;
    /**
     * Starts disabled. Its items are rebuilt from aRepositoryList by NewMenuListener each time the
     * File menu or this submenu opens, one item per repository labelled "Repository - " plus the
     * title.
     */
    JMenu compareMenu;
    /**
     * Popup counterpart of compareMenu, refilled by PopupListener just before the popup shows. Its
     * items call actionPerformed directly, which recognises them by the "Repository - " prefix.
     */
    JMenu popupCompareMenu;
    private JMenuItem item;
    private JMenuItem itemOpen;
    /**
     * Single-selection table over listModel. Its selected row is the target of Open, Delete,
     * Properties, Create Catalog and the Update Status items.
     */
    public JTable listTable;
    AListWindowModel listModel;
    AMainWindow mainWindow;
    private ASourceWindow srcWindow = null;
    private ARepositoryWindow repositoryWindow = null;
    public ASetupWindow newSetupWindow = null;
    public ASourceSetup newSourceSetup = null;
    private JLabel infoLabel;
    ATraceFile tf;
    private MyInternalFrameListener aMyInternalFrameListener;
    final static String sourceTitle = "Source";
    /**
     * In-memory copy of repository.fil, which writeRepositories writes back in this order.
     * loadRepositories replaces this object rather than clearing it, so a reference held elsewhere
     * can point at an older list.
     */
    public ARepositoryList aRepositoryList;
    public ASourceList aSourceList;
    /**
     * Kept as a field so loadRepositories can report the line number at which readRepositories
     * stopped after a read error.
     */
    private LineNumberReader repositoryReader = null;
    ARepository newRepository = null;
    ASource newSource = null;
    /**
     * Saved title, size, location, column order and sort for this frame. It is filled in the
     * constructor and updated by MyInternalFrameListener when the frame closes.
     */
    private APropertyObject aPropObject = null;

    /**
     * Menu labels double as action commands. actionPerformed compares e.getActionCommand() with
     * these strings, and enableMenus and enablePopupMenus compare item texts with them.
     */
    final static String OPEN = new String("Open");
    final static String PROPERTIES = new String("Properties");
    final static String CREATECATALOG = new String("Create Catalog");
    final static String DELETE = new String("Delete");
    final static String PRINT = new String("Print");
    final static String UPDATESTATUS = new String("Update Status: Compared To");
    final static String SYNCHRONIZE = new String("Synchronize ...");
    final static String CLONE = new String("Clone ...");
    final static String UPDATEBOOKSHELVES = new String("Update bookshelves");
    final static String ERASECACHE = new String("Erase cache");
    /**
     * Filled lazily by loadClass and compared with getClass(). Only objects of exactly ASource,
     * ARepository, JMenuItem or JMenu match; subclasses do not.
     */
    static Class sourceClass;
    static Class repositoryClass;
    static Class menuItemClass;
    static Class menuClass;

    public AListWindow(AMainWindow MainWindow) {
        super("", true, false, true, true);
        mainWindow = MainWindow;
        tf = new ATraceFile(this);

        // With the user settings flag set, saved settings are looked up under the title plus "0".
        // That key matches what MyInternalFrameListener stores only when aPropObject.index() gives
        // 0. Every path below ends with a non-null property object.
        if (mainWindow.userIniFlag) {
            aPropObject = AMainWindow.userProperties.getObject(new String(
                    "Sources and Repositories" + "0"));
            if (aPropObject == null) {
                // The defaults are 600 by 350 at (10,10), the column sequence 0,1,2 for three
                // columns, and a sort on column 0 ascending, written as "column,ascending".
                aPropObject = new APropertyObject();
                aPropObject.setTitle("Sources and Repositories");
                aPropObject.setSize(new Dimension(600, 350));
                aPropObject.setLocation(new Point(10, 10));
                aPropObject.setColumnSequence("0,1,2", 3);
                aPropObject.setColumnSort("0,true");
            }
        } else {
            aPropObject = new APropertyObject();
            aPropObject.setTitle("Sources and Repositories");
            aPropObject.setSize(new Dimension(600, 350));
            aPropObject.setLocation(new Point(10, 10));
            aPropObject.setColumnSequence("0,1,2", 3);
            aPropObject.setColumnSort("0,true");
        }

        setTitle(aPropObject.title());
        setSize(aPropObject.size());
        setLocation(aPropObject.location());

        // constructRest sizes the table columns from getSize(), so the size has to be set before
        // this call.
        constructRest();
        setVisible(true);
        // A listener can veto selection. A veto only leaves the frame unselected, so it is
        // ignored.
        try {
            setSelected(true);
        } catch (PropertyVetoException e) {
        }
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the action command string. Several branches build a worker object with
        // this frame and a label instead of doing the work here.
        tf.write("actionPerformed() : ", 18, e.paramString());
        if (e.getActionCommand().equals("Source")) {
            openNewSourceSetup();
        } else if (e.getActionCommand().equals("Repository")) {
            openNewRepositorySetup();
        } else if (e.getActionCommand().equals(OPEN)) {
            // viewContents shows its own message when nothing is selected.
            viewContents();
            return;
        } else if (e.getActionCommand().equals(CREATECATALOG)) {
            // getRepositoryObject gives null without a message when the selected row is a source,
            // and null after a message when no row is selected. In both cases no catalog worker
            // starts.
            ARepository aRep = (ARepository) getRepositoryObject();
            if (aRep != null) {
                new ACreateCatalogWorker(this, aRep,
                        CREATECATALOG);
            }
        } else if (e.getActionCommand().equals(DELETE)) {
            // Delete asks for confirmation and refuses while any window of the object is open.
            Delete();
        } else if (e.getActionCommand().equals(PROPERTIES)) {
            openSetupWindow();
        } else if (e.getActionCommand().equals(PRINT)) {
            new APrintWorker(this, PRINT);
        } else if (e.getActionCommand().equals(CLONE)) {
            new ACloneWorker(this, "Clone");
        } else if (e.getActionCommand().equals(SYNCHRONIZE)) {
            new ASynchronizeWorker(this, "Synchronize");
        } else if (e.getActionCommand().equals(UPDATEBOOKSHELVES)) {
            // nothing to do for this command
        } else if (e.getActionCommand().equals(ERASECACHE)) {
            new AEraseCacheWorker(this, ERASECACHE);
        } else if (e.getActionCommand().equals("Getting started")) {
            // The command compared on the line above must match the menu item text exactly,
            // including case.
            new AUserGuideWorker(this, "Getting Started");
        } else if (e.getActionCommand().equals("User's Guide")) {
            try {
                // Runs an external command through Runtime.exec without waiting for it. Any
                // exception is caught and is not shown to the user.
                java.lang.Runtime.getRuntime().exec("cmd /c start ebrscl10.boo -t \"7.0\" -s3");
            } catch (Exception ex) {
                tf.write("User's Guide", 0, "IOException:" + ex.toString());
            }
        } else if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {

            // Reached for the dynamically built Update Status items, whose commands are
            // "Repository - " followed by a title, and only while a row is selected. Any other
            // unmatched command is ignored.
            String rName = e.getActionCommand();
            if (rName.indexOf("Repository - ") != -1) {
                String rr = rName.substring("Repository - ".length());
                // Check for Update Status menu
                Enumeration en = aRepositoryList.elements();
                ARepository aRepository = null;
                // Linear search by title. For an item "Repository - Books", the text compared with
                // each repositoryTitle is "Books".
                while (en.hasMoreElements()) {
                    aRepository = (ARepository) en.nextElement();
                    if (aRepository.repositoryTitle().equals(rr)) {
                        break;
                    }
                }
                // The worker gets the repository chosen from the submenu; comparing it with a
                // source is left to the worker.
                new AUpdateStatusWorker(this, aRepository,
                        "Update Status");
            }

        }
    }

    /**
     * Running this frame as a Runnable has no effect.
     */
    public void run() {
    }

    // Swing codes here

    public void constructRest() {
        // Menu of main
        menuBar = new JMenuBar();
        // Builds the menus, then loads the definition files, then creates the table. The order
        // matters: addSelectedRows reads aSourceList and aRepositoryList, which loadRepositories
        // creates, and the popup must exist before its listener is made.
        menuBar.getAccessibleContext().setAccessibleName( "List Window Menu Bar" );

        fileMenu = menuBar.add(new JMenu("File"));
        fileMenu.setMnemonic('F');
        // Sub menu of File menu
        subMenu = new JMenu("New");
        subMenu.setMnemonic('N');
        // Menu item
        item = subMenu.add(new JMenuItem("Source"));
        item.setMnemonic('S');
        item.addActionListener(this);
        item = subMenu.add(new JMenuItem("Repository"));
        item.setMnemonic('R');
        item.addActionListener(this);
        // add sub-menus
        fileMenu.add(subMenu);
        // Opening the File menu refreshes item states and rebuilds compareMenu before the items
        // show.
        fileMenu.addMenuListener(new NewMenuListener());

        // menu item
        item = fileMenu.add(new JMenuItem(PRINT));
        item.setMnemonic('P');
        item.addActionListener(this);

        item = fileMenu.add(new JMenuItem(SYNCHRONIZE));
        item.setMnemonic('U');
        item.addActionListener(this);

        fileMenu.addSeparator();

        item = fileMenu.add(new JMenuItem(OPEN));
        item.setMnemonic('O');
        item.addActionListener(this);

        item = fileMenu.add(new JMenuItem(CREATECATALOG));
        item.setMnemonic('C');
        item.addActionListener(this);

        item = fileMenu.add(new JMenuItem(DELETE));
        item.setMnemonic('D');
        item.addActionListener(this);

        item = fileMenu.add(new JMenuItem(PROPERTIES));
        item.setMnemonic('P');
        item.addActionListener(this);

        compareMenu = new JMenu(UPDATESTATUS);
        compareMenu.setMnemonic('S');
        // Disabled until enableMenus finds a selected source with an open source window.
        // enableMenus can reach it because a JMenu is a JMenuItem, so fileMenu.getItem returns it.
        compareMenu.setEnabled(false);
        fileMenu.add(compareMenu);

        NewMenuListener aMenuListener = new NewMenuListener();
        // A second listener on the submenu rebuilds its repository items when it opens, keeping
        // them in step with aRepositoryList.
        compareMenu.addMenuListener(aMenuListener);

        item = fileMenu.add(new JMenuItem(CLONE));
        item.setMnemonic('L');
        item.addActionListener(this);

        item = fileMenu.add(new JMenuItem(ERASECACHE));
        item.setMnemonic('R');
        item.addActionListener(this);

        // Help menu
        helpMenu = menuBar.add(new JMenu("Help"));
        helpMenu.setMnemonic('H');

        // Menu item
        item = helpMenu.add(new JMenuItem("Getting started"));
        item.setMnemonic('G');
        item.addActionListener(this);
        item = helpMenu.add(new JMenuItem("User's Guide"));
        item.setMnemonic('U');
        item.addActionListener(this);

        // The menu bar goes into the content pane's north area rather than being set with
        // setJMenuBar.
        getContentPane().add(menuBar, "North");    // Set the menu bar

        // Creates fresh source and repository lists from the files. This must run before the rows
        // are added to the table below.
        loadRepositories();

        // Creating JTable pane as center pane
        String columnNames[] = {"Type", "Title"};
        // Only two column names are passed. The saved default sequence names three positions,
        // while the restore loop below walks the column model's own count.
        listModel = new AListWindowModel(mainWindow, columnNames);

        listTable = new JTable(listModel);
        // Single selection makes getSelectedRow the only target of every command.
        listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel aListSelectionModel = listTable.getSelectionModel();
        // Each selection change recomputes the File menu states through enableMenus.
        aListSelectionModel.addListSelectionListener(new SharedListSelectionHandler());

        // Sources go in before repositories; the saved sort below may reorder them.
        listModel.addSelectedRows(aSourceList, listTable);
        listModel.addSelectedRows(aRepositoryList, listTable);

        AListKeyListener keyListener = new AListKeyListener(this);

        listTable.addKeyListener(keyListener);
        AListMouseListener mouseListener = new AListMouseListener(this);
        listTable.addMouseListener(mouseListener);

        listTable.getTableHeader().addMouseListener(
                new AListWindowModel.ColumnListener(listModel, listTable));

        JScrollPane js = new JScrollPane();
        js.getViewport().add(listTable);

        // Automatic resizing is off, and OurComponentListener spreads the column widths on each
        // frame resize. It is also called once here with the current width, so the first layout
        // matches.
        listTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        OurComponentListener aResize = new OurComponentListener(listTable, js);
        addComponentListener(aResize);

        aResize.resizeTableColumns(getSize().getWidth());

        // Restore the saved column order and sorting
        if (aPropObject.columnSort() != null) {
            // Restores the saved column order, then the sort. columnSequence() holds, for each
            // view position, the model index wanted there. A column moves only when the column now
            // at view index tempInt still has model index tempInt and that index was not handled
            // yet. Example with the saved order 1,0 on an unmoved model: pass 0 moves view column
            // 1 to position 0, giving 1,0. Pass 1 finds model index 1 at view 0 rather than 0, so
            // nothing moves.
            TableColumnModel aColumnModel = listTable.getColumnModel();
            int modelIndex;
            int tempIndex;
            String tempStr1 = "";
            int tempInt = 0;
            for (int colCount = 0; colCount < aColumnModel.getColumnCount(); colCount++) {
                tempInt = aPropObject.columnSequence()[colCount];
                modelIndex = aColumnModel.getColumn(tempInt).getModelIndex();
                // tempStr1 records the handled indices as concatenated digits, so the indexOf test
                // is a substring check. That holds as long as every index is a single digit.
                if (tempStr1.indexOf(new Integer(modelIndex).toString()) == -1
                        && modelIndex == tempInt) {
                    // move the column
                    listTable.moveColumn(tempInt, colCount);
                }
                tempStr1 = tempStr1 + tempInt;
            }
            // then sort
            String tempStr2 = aPropObject.columnSort();
            // split the string to get the column as well as sort order
            if ((tempIndex = tempStr2.indexOf(44)) != -1) {
                // indexOf(44) looks for the comma, character code 44, in the "column,ascending"
                // string. For the default "0,true", the model is sorted on column 0 with ascending
                // true. A string without a comma skips sorting.
                listModel.sort(listTable, new Integer(tempStr2.substring(0,
                        tempIndex)), new Boolean(tempStr2.substring(tempIndex + 1)));
            } // if
        }

        // Bottom pane
        JPanel panePanel;

        panePanel = new JPanel();
        panePanel.setLayout(new BoxLayout(panePanel, BoxLayout.X_AXIS));
        infoLabel = new JLabel("Total no. of objects : ");
        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panePanel.add(infoLabel);
        getContentPane().add(js, "Center");
        getContentPane().add(panePanel, "South");
        // This count is refreshed only by the add and delete paths. updateExistingRepository and
        // Refresh leave the label as it was.
        infoLabel.setText("Total no. of objects : "
                + listTable.getRowCount());

        // Registered so the column order and sort are saved when the frame is closed.
        aMyInternalFrameListener = new MyInternalFrameListener(this);
        addInternalFrameListener(aMyInternalFrameListener);

        // Popup menu
        popup = new JPopupMenu();

        // add new item
        item = new JMenuItem(OPEN);
        // Popup items reuse the File menu labels, so actionPerformed and enablePopupMenus treat
        // them the same way as the menu items.
        item.addActionListener(this);
        popup.add(item);
        item = new JMenuItem(CREATECATALOG);
        item.addActionListener(this);
        popup.add(item);
        item = new JMenuItem(DELETE);
        item.addActionListener(this);
        popup.add(item);

        item = new JMenuItem(PROPERTIES);
        item.addActionListener(this);
        popup.add(item);

        item = new JMenuItem(PRINT);
        item.addActionListener(this);
        popup.add(item);

        popupCompareMenu = new JMenu(UPDATESTATUS);
        // Disabled when built. enablePopupMenus enables it only for a selected source whose source
        // window is open.
        popupCompareMenu.setEnabled(false);

        popup.add(popupCompareMenu);

        item = new JMenuItem(SYNCHRONIZE);
        item.addActionListener(this);
        popup.add(item);

        item = new JMenuItem(CLONE);
        item.addActionListener(this);
        popup.add(item);

        item = new JMenuItem(ERASECACHE);
        item.addActionListener(this);
        popup.add(item);

        // Add a mouse listener to the table
        PopupListener aPopupListener = new PopupListener(this, this);
        // The same listener object receives both the click and the motion events of the table.
        listTable.addMouseListener(aPopupListener);
        listTable.addMouseMotionListener(aPopupListener);
        // Sets the first File menu state with nothing selected. Open, Properties, Delete, Clone,
        // Erase cache and Create Catalog are disabled.
        enableMenus(false);
    }

    // Set up the directories and read the repository and source files
    public void loadRepositories() {
        // Sets the shared working folders in AUtilities, then reads the repository file. Unless
        // that read fails in a way that needs a message, it also reads the sources file. Both
        // lists are new objects on every call.
        aSourceList = new ASourceList();

        // Cannot use the INI file location as the current directory. Have to
        // use the current directory of the application.
        String currentDirectory = System.getProperty("user.dir");
        // File drops a trailing separator and keeps the root of an absolute path
        currentDirectory = new File(currentDirectory).getPath();
        // The output and temp folders below are built from this path. readRepositories and
        // writeRepositories use the relative path "output", which File also resolves against
        // user.dir, so both name the same folder.
        AUtilities.setCurrentDirectory(currentDirectory);
        tf.write("loadRepositories()", 18,
                "currentDirectory:" + AUtilities.currentDirectory());

        // The output folder is created when missing, and the mkdir result is not checked. If
        // creation fails, readRepositories cannot create its file, and loadRepositories shows its
        // read error message.
        if ((new File(currentDirectory + File.separator + "output")).exists()) {
            tf.write("loadRepositories()", 19, "output directory exists");
        } else {
            tf.write("loadRepositories()", 19, "output directory does not exist");
            (new File(currentDirectory + File.separator + "output")).mkdir();
        }
        AUtilities.setOutputDirectory(currentDirectory + File.separator + "output");

        // The temp folder lives under output. Only when it has to be created is a temp entry in
        // the working directory removed, and File.delete removes a folder only when it is empty.
        if ((new File(AUtilities.outputDirectory() + File.separator + "temp")).exists()) {
            tf.write("loadRepositories()", 19, "temp directory exists");
        } else {
            tf.write("loadRepositories()", 19, "temp directory does not exist");
            (new File(AUtilities.outputDirectory() + File.separator + "temp")).mkdir();
            (new File(currentDirectory + File.separator + "temp")).delete();    // remove the one in the current directory
        }
        AUtilities.setTempDirectory(AUtilities.outputDirectory() + File.separator + "temp");

        // Gives the status window the user name and the folder settings in effect for this run.
        AStatusWindow.write("User Name: " + System.getProperty("user.name"));
        AStatusWindow.write("User's Home Directory: " + System.getProperty("user.home"));
        AStatusWindow.write("User's Current Directory: " + System.getProperty("user.dir"));
        AStatusWindow.write("User's Output Directory: " + AUtilities.outputDirectory());
        AStatusWindow.write("User's Temp Directory: " + AUtilities.tempDirectory());

        aRepositoryList = new ARepositoryList();
        int retCode;
        try {
            // reset the counter
            ARepository.resetIndexCounter(0);
            retCode = readRepositories();
            // readRepositories returns 0 for a read or empty file, 1 when the file cannot be
            // opened, 2 when a repository entry fails, 4 for a wrong header line and 5 for a file
            // newer than this program. Sources are still read for 0, 1 and 5. For 2 or 4, the line
            // number reached is reported and sources are skipped.
            if (retCode <= 1 || retCode == 5) {

                ASource.resetIndexCounter(0);
                retCode = readSources();
            } else {
                String myMessage = "Error reading repository file repository.fil<br>"
                        + "Error on line number " + repositoryReader.getLineNumber();
                AUtilities.showInfoMessage(myMessage);
                return;
            }
        } catch (IOException e) {
            // IOException from either reader ends up here. A non-numeric count or version makes
            // new Integer throw NumberFormatException, which this method does not catch.
            AUtilities.showInfoMessage("Error reading repository or sources file");
        }
    }

    /**
     * The file starts with a version line (LABELREPOSITORYVERSION followed by the number) and a
     * count line (LABELNUMBERREPOSITORIES followed by the count). That many entries follow, each
     * parsed by ARepository.read. For example, a count line ending in 3 runs read three times
     * unless one call returns a positive code.
     */
    public int readRepositories() throws IOException {
        tf.write("readRepositories()", 18, "Entry");
        ARepository aRepository;
        int repCount;
        int retCode = 0;
        Integer repCount1;
        Integer fileVersion;
        String fileDirectory = "";
        fileDirectory = "output";
        // The path is relative to the working directory. On the first run createNewFile makes an
        // empty file, so the reader opens, readLine returns null and the method returns 0 with an
        // empty list.
        String repFile = fileDirectory + File.separator + "repository.fil";
        (new File(repFile)).createNewFile();
        FileReader inFile = null;
        try {
            inFile = new FileReader(repFile);
        } catch (IOException e) {
            tf.write("readRepositories()", 0, "IO Exception, Repository file " + repFile + " not found.");
            return 1;   // Repository file not found !
        }
        repositoryReader = new LineNumberReader(inFile);
        String tempStr = "";
        tempStr = repositoryReader.readLine();
        // Check version
        if (tempStr == null) {
            repositoryReader.close();
            return retCode;
        }
        if (!tempStr.startsWith(ARepository.LABELREPOSITORYVERSION)) {
            repositoryReader.close();
            return 4;
        }
        tempStr = tempStr.substring(ARepository.LABELREPOSITORYVERSION.length());
        fileVersion = new Integer(tempStr);
        // A file written by a newer version is refused with 5. loadRepositories accepts that code
        // and goes on to the sources with the repository list still empty.
        if (fileVersion.intValue() > new Integer(ARepository.REPOSITORYVERSION).intValue()) {
            String myMessage = "Your version of the repository file is much "
                    + "<br>newer than the current version of the repository.";
            AUtilities.showInfoMessage(myMessage);
            repositoryReader.close();
            return 5;
        }

        tempStr = repositoryReader.readLine();
        if (!tempStr.startsWith(ARepository.LABELNUMBERREPOSITORIES)) {
            repositoryReader.close();
            return 4;
        }
        tempStr = tempStr.substring(ARepository.LABELNUMBERREPOSITORIES.length());
        repCount1 = new Integer(tempStr);
        // Entries are read in sequence from the same reader, so ARepository.read must consume
        // exactly one entry's lines.
        for (repCount = 0; repCount < repCount1.intValue(); repCount++) {
            aRepository = new ARepository("");
            retCode = aRepository.read(repositoryReader, fileVersion.intValue());
            tf.write("readRepositories()", 19, "retCode:" + retCode + ", Rep. Index:" + aRepository.index());

            // A failed entry stops the loop with code 2. Repositories already added stay in the
            // list, and repositoryReader keeps the line number for the message.
            if (retCode > 0) {
                retCode = 2;
                break;
            }
            tf.write("readRepositories()", 19, "Host:" + aRepository.ftpHost() + ", Userid:" + aRepository.ftpUserid());
            // A repository whose catalog file exists on disk is marked catalog-valid at load time.
            if ((new File(aRepository.catalogFileName())).exists()) {
                aRepository.setCatalogValid(true);
            }


            aRepositoryList.add(aRepository);
        }
        repositoryReader.close();
        inFile.close();
        tf.write("readRepositories()", 18, "Exit");
        return retCode;
    }

    /**
     * Writes the whole list to repository.tmp, then copies that file line by line over
     * repository.fil and deletes the temp file. The real file is opened for writing only after
     * every entry has been written out. If an entry's write returns a positive code, that code is
     * returned and repository.fil is left unchanged. An IOException shows a message and the method
     * still returns 0.
     */
    public int writeRepositories() {
        tf.write("writeRepositories()", 18, "Entry");
        File f = null;
        int retCode = 0;
        String repFile = "output" + File.separator + "repository.fil";
        String tmpFile = "output" + File.separator + "repository.tmp";
        try {
            f = new File(tmpFile);
            PrintStream outFile =
                    new PrintStream(new FileOutputStream(f));

            // These header lines mirror what readRepositories expects: the current version, then
            // the list size as the entry count.
            outFile.println(ARepository.LABELREPOSITORYVERSION
                    + ARepository.REPOSITORYVERSION);
            outFile.println(ARepository.LABELNUMBERREPOSITORIES
                    + aRepositoryList.size());
            ARepository aRepository;
            Enumeration en = aRepositoryList.elements();
            while (en.hasMoreElements()) {
                aRepository = (ARepository) en.nextElement();
                retCode = aRepository.write(outFile);
                if (retCode > 0) {
                    outFile.close();
                    return retCode;
                }
            }
            outFile.close();
            // Copying with println ends every line with the platform line separator, including the
            // last one.
            InputStreamReader fr = new FileReader(tmpFile);
            BufferedReader bufReader = new BufferedReader(fr);
            f = new File(repFile);
            outFile = new PrintStream(new FileOutputStream(f));
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                outFile.println(line);
            }
            fr.close();
            outFile.close();
            f = new File(tmpFile);
            f.delete();
        } catch (IOException e) {
            String myMessage = "Error saving repository file : " + repFile;
            AUtilities.showInfoMessage(myMessage);
        }
        tf.write("writeRepositories()", 18, "Exit");
        return 0;
    }

    // Read the sources file from the home directory
    public int readSources() throws IOException {
        // Uses the same layout as the repository file, with the ASource labels. The folder under
        // the home directory is created if missing. A missing file returns 1; a wrong header or a
        // version newer than SOURCESVERSION returns 4. Each entry is read with ASource.read and
        // added whatever that call returns.
        tf.write("readSources()", 18, "Entry");
        ASource aSource;
        int sourceIndex;
        int retCode = 0;
        Integer numSources;
        Integer sourceVersion;
        String fileDirectory;
        // Source file will be stored in home directory
        fileDirectory = "ibm softcopy librarian";
        (new File(System.getProperty("user.home") + File.separator + fileDirectory)).mkdir();
        String sourFile = System.getProperty("user.home")
                + File.separator + fileDirectory + File.separator + "sources.fil";
        FileReader inFile = null;
        try {
            inFile = new FileReader(sourFile);
        } catch (IOException e) {
            return 1;   // Source file not found !
        }
        BufferedReader bufReader = new BufferedReader(inFile);
        String tempStr = "";
        // Check version
        tempStr = bufReader.readLine();
        if (!tempStr.startsWith(ASource.LABELSOURCESVERSION)) {
            bufReader.close();
            return 4;
        }
        tempStr = tempStr.substring(ASource.LABELSOURCESVERSION.length());
        sourceVersion = new Integer(tempStr);
        // Unlike the repository file, a newer sources file yields 4 here. loadRepositories does
        // not look at the value readSources returns.
        if (sourceVersion.intValue() > new Integer(ASource.SOURCESVERSION).intValue()) {
            String myMessage = "Sources definitions have changed for this version.";
            AUtilities.showInfoMessage(myMessage);
            bufReader.close();
            return 4;
        }

        tempStr = bufReader.readLine();
        if (!tempStr.startsWith(ASource.LABELNUMBERSOURCES)) {
            bufReader.close();
            return 4;
        }
        tempStr = tempStr.substring(ASource.LABELNUMBERSOURCES.length());
        numSources = new Integer(tempStr);
        // Each pass creates a blank ASource and lets its read method fill it from the next lines
        // of bufReader.
        for (sourceIndex = 0; sourceIndex < numSources.intValue(); sourceIndex++) {
            aSource = new ASource("");
            aSource.read(bufReader, sourceVersion.intValue());
            aSourceList.add(aSource);
        }
        bufReader.close();
        tf.write("readSources()", 18, "Exit");
        return retCode;
    }

    /**
     * Uses the same temp-file-then-copy scheme as writeRepositories, in the folder under the home
     * directory that readSources creates. A positive code from ASource.write is returned before
     * sources.fil is touched.
     */
    public int writeSources() {
        tf.write("writeSources()", 18, "Entry");
        File f = null;
        int retCode = 0;
        String sourFile = System.getProperty("user.home")
                + File.separator + "ibm softcopy librarian" + File.separator + "sources.fil";
        String tmpFile = System.getProperty("user.home")
                + File.separator + "ibm softcopy librarian" + File.separator + "sources.tmp";
        try {
            f = new File(tmpFile);
            PrintStream outFile =
                    new PrintStream(new FileOutputStream(f));
            outFile.println(ASource.LABELSOURCESVERSION
                    + ASource.SOURCESVERSION);
            // The count written is the list size, which readSources later uses as the number of
            // entries to read.
            outFile.println(ASource.LABELNUMBERSOURCES + aSourceList.size());

            ASource aSource;

            Enumeration en = aSourceList.elements();
            while (en.hasMoreElements()) {
                aSource = (ASource) en.nextElement();

                if ((retCode = aSource.write(outFile)) > 0) {
                    outFile.close();
                    return retCode;
                }
            }

            outFile.close();
            InputStreamReader fr = new FileReader(tmpFile);
            BufferedReader bufReader = new BufferedReader(fr);
            f = new File(sourFile);
            outFile = new PrintStream(new FileOutputStream(f));
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                outFile.println(line);
            }
            outFile.close();
            fr.close();
            f = new File(tmpFile);
            f.delete();
        } catch (IOException e) {
            String myMessage = "Error saving sources file : " + tmpFile;
            AUtilities.showInfoMessage(myMessage);
        }
        tf.write("writeSources()", 18, "Exit");

        return 0;
    }

    /**
     * Creates a repository window when the repository has none; the new window is not stored here.
     * When one exists and is not closed, addRows(null) is called on it and the window is restored
     * from an icon, raised and selected. The wait cursor covers the whole call.
     */
    public void openRepository(ARepository aRepository) {
        mainWindow.waitMouseCursor(this, true);

        if (null == aRepository.repositoryWindow()) {
            new ARepositoryWindow(mainWindow, aRepository,null);
        } else {
            if (!aRepository.repositoryWindow().isClosed()) {

                try {
                    Vector v = new Vector();
                    aRepository.repositoryWindow().addRows(null);
                    aRepository.repositoryWindow().setIcon(false);
                    aRepository.repositoryWindow().moveToFront();
                    aRepository.repositoryWindow().setSelected(true);
                } catch (java.beans.PropertyVetoException e) {
                }
            }
        }
        mainWindow.waitMouseCursor(this, false);
    }

    /**
     * Deletes the selected source or repository after a Yes/No dialog whose default button is No.
     * Either kind is refused while its contents or properties window is open. A source is removed
     * from aSourceList and sources.fil is rewritten. A repository is removed, its catalog file and
     * cache folder are deleted, and repository.fil is rewritten. Then the table row is removed and
     * the count label updated.
     */
    final void Delete() {
        String fileName;
        String myMessage;
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            // Get the source object
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            Object[] options = {"Yes", "No"};
            int n = JOptionPane.showOptionDialog(this,
                    "<html>Are you sure you want to delete the Source/Repository object ?</html>",
                    "Confirm Dialog",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);
            // Closing the dialog returns CLOSED_OPTION (-1), which is treated like No.
            if (n != JOptionPane.YES_OPTION) {
                return;
            }
            // This is an exact class comparison. An object matching neither branch changes no list
            // or file, but its row is still removed below.
            if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                ASource aSource = (ASource) aObject;
                // Check whether the source window or the source properties window is open
                if (!(aSource.sourceWindow() == null &&
                        aSource.sourceSetupWindow() == null)) {
                    myMessage = "Either the source or the source properties window is open for this source.<br>"
                            + "Close all windows relating to this source before you perform this operation.";
                    AUtilities.showInfoMessage(myMessage);
                    return;
                }
                aSourceList.removeElement(aSource);
                // write the new sources file after removing the values.
                writeSources();
            } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                ARepository aRepository = (ARepository) aObject;
                // Check whether the repository window or the repository properties window is open
                if (!(aRepository.repositoryWindow() == null &&
                        aRepository.setupWindow() == null)) {
                    myMessage = "Either the repository or the repository properties window is open for this repository.<br>"
                            + "Close all windows relating to this repository before you perform this operation.";
                    AUtilities.showInfoMessage(myMessage);
                    return;
                }
                aRepositoryList.removeElement(aRepository);
                // delete the catalog file for this repository
                fileName = aRepository.catalogFileName();
                (new File(fileName)).delete();
                fileName = aRepository.cacheDirectory();
                // Delete the cached files and the folder
                File f = new File(fileName);
                // File.delete removes the folder at once only when it is empty. Otherwise each
                // entry in it is deleted and the folder is tried again. Entries that are non-empty
                // folders themselves stay, and so does the folder.
                if (f.delete()) {
                    // do nothing
                } else {
                    String files[] = null;
                    File ff = new File(fileName);
                    if (ff.getAbsoluteFile().isDirectory()) {
                        files = ff.list();
                    } else {
                        files = new String[0];
                    }
                    // list() gives null on an I/O error, which is treated here as a folder with no
                    // entries.
                    if (files == null) {
                        files = new String[0];
                    }
                    for (int i = 0; i < files.length; i++) {
                        File f1 = new File(ff, files[i]);
                        f1.delete();
                    }
                    ff.delete();
                }
                writeRepositories();
            }
            // The selected table row is removed only after the list and the file have been
            // updated.
            listModel.deleteRows(listTable);
            infoLabel.setText("Total no. of objects : "
                    + listTable.getRowCount());
        } else {
            myMessage = "Select at least one item for this operation";
            AUtilities.showInfoMessage(myMessage);
        }
    }

    /**
     * Returns the selected row's object only when it is exactly an ARepository. A selected source
     * gives null with no message; no selection gives null after a message.
     */
    final Object getRepositoryObject() {
        String myMessage;
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            // Get the selected object
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            if (aObject.getClass() != (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                aObject = null;
            }
            return aObject;
        } else {
            myMessage = "Select at least one item for this operation";
            AUtilities.showInfoMessage(myMessage);
            return null;
        }
    }

    /**
     * Mirror of getRepositoryObject for sources: exactly an ASource or null, with a message only
     * when nothing is selected.
     */
    final Object getSourceObject() {
        String myMessage;
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            // Get the source object
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            if (aObject.getClass() != (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                aObject = null;
            }
            return aObject;
        } else {
            myMessage = "Select at least one item for this operation";
            AUtilities.showInfoMessage(myMessage);
            return null;
        }

    }

    /**
     * Writes the given table as fixed-width text to a file chosen through AFileChooser, which is
     * offered scl-saveas.txt in the output folder. An empty table or a nonzero chooser code
     * returns without writing. Each header cell is padded to 14 characters, or 80 when the name
     * ends with Title, and followed by a space. A line of dashes as long as the summed widths
     * follows.
     */
    public void saveAs(JTable exportSourceTable) {
        File selectedFile = null;

        if (exportSourceTable.getRowCount() == 0) // No lines to export
        {
            return;
        }
        String presentDirectory = AUtilities.outputDirectory();
        presentDirectory = presentDirectory + File.separator + "scl-saveas.txt";
        AFileChooser fileChooser = new AFileChooser(mainWindow, true, presentDirectory);
        if (fileChooser.retCode != 0) {
            return;
        }
        selectedFile = new File(fileChooser.getSelectedPath());

        String selectedFileName = "";
        if (selectedFile != null) {
            selectedFileName = selectedFile.getAbsolutePath();
            tf.write("saveAs()", 19,
                    "Save file is:" + selectedFileName);
        }

        PrintStream outFile = null;
        try {
            File f = new File(selectedFileName);
            outFile =
                    new PrintStream(new FileOutputStream(f));
            // Write the table with header

            int width = 0;
            int sum = 0;
            for (int colCount = 0; colCount < exportSourceTable.getColumnCount(); colCount++) {
                // Example for the headers Type and Title: the widths are 14 and 80, so 94 dashes
                // sit under a 96-character header, because the separating spaces are not counted.
                if (colCount >= exportSourceTable.getColumnCount() - 3) {
                    width = 14;
                    if (exportSourceTable.getColumnName(colCount).endsWith("Title")) {
                        width = 80;
                    }
                    outFile.print(format(exportSourceTable.getColumnName(colCount), width) + " ");
                    sum = sum + width;
                } else {
                    width = 14;
                    if (exportSourceTable.getColumnName(colCount).endsWith("Title")) {
                        width = 80;
                    }
                    outFile.print(format(exportSourceTable.getColumnName(colCount), width) + " ");
                    sum = sum + width;
                }
            }
            outFile.println();
            String line = "";
            for (int count = 0; count < sum; count++) {
                line = line + "-";
            }
            outFile.println(line);

            // Write data
            int rowCount = exportSourceTable.getRowCount();
            int colCount = exportSourceTable.getColumnCount();
            for (int rowLoop = 0; rowLoop < rowCount; rowLoop++) {
                sum = 0;
                for (int loop = 0; loop < colCount; loop++) {
                    // A data cell is 14 wide unless its text is longer than 14 or equals
                    // *Unknown*, in which case it is 80. The width follows each value, not the
                    // header, so a 20-character value in the first column moves the following
                    // cells 66 places right.
                    if (loop >= (exportSourceTable.getColumnCount() - 3)) {
                        width = 14;
                        if (exportSourceTable.getValueAt(rowLoop, loop).toString().length() > 14
                                || exportSourceTable.getValueAt(rowLoop, loop).toString().equals("*Unknown*")) {
                            width = 80;
                        }
                        outFile.print(format(exportSourceTable.getValueAt(rowLoop, loop).toString(), width)
                                + " ");
                        sum = sum + width;
                    } else {
                        width = 14;
                        if (exportSourceTable.getValueAt(rowLoop, loop).toString().length() > 14
                                || exportSourceTable.getValueAt(rowLoop, loop).toString().equals("*Unknown*")) {
                            width = 80;
                        }
                        outFile.print(format(exportSourceTable.getValueAt(rowLoop, loop).toString(), width)
                                + " ");
                        sum = sum + width;
                    }

                }
                outFile.println();
            }

            // PrintStream does not throw IOException when writing, so only a failure to open the
            // FileOutputStream reaches the catch below.
            outFile.close();

        } catch (IOException e) {
            AUtilities.showInfoMessage("Error saving file : " + selectedFileName);
        }
    }

    /**
     * Pads with trailing spaces up to width and never truncates. format("Type", 14) gives "Type"
     * followed by 10 spaces, while a 90-character value comes back unchanged.
     */
    static String format(String value, int width) {
        while (value.length() < width) {
            value = value + " ";
        }
        return value;
    }

    /**
     * Returns 2 without asking when the catalog file already existed and the cache folder exists.
     * Otherwise (createNewFile has just made an empty catalog file, or the cache folder is
     * missing) it asks the user and returns the choice. The codes are 0 for Create Catalog and
     * continue, 1 for Cancel and -1 for a closed dialog. Cancel deletes the catalog file, even one
     * that existed before; -1 leaves it in place.
     */
    public int ValidateCatalog(ARepository aRepository) {
        tf.write("ValidateCatalog()", 18, "Entry");
        int retCode = 2;
        try {
            if ((new File(aRepository.catalogFileName())).createNewFile() ||
                    !(new File(aRepository.cacheDirectory())).exists()) {
                Object[] options = {"Create Catalog and continue", "Cancel"};
                String myMessage = "The catalog for this repository " + aRepository.repositoryTitle()
                        + " has to be re-created.";
                myMessage = "<html>" + myMessage + "</html>";
                retCode = JOptionPane.showOptionDialog(this,
                        myMessage,
                        "Confirm Dialog",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[1]);
                // if the user cancels, remove the catalog file again
                if (retCode > 0) {
                    (new File(aRepository.catalogFileName())).delete();
                }
            }

        } catch (IOException e) {
            // An IOException from createNewFile, for example when a parent folder is missing,
            // keeps the result at 2 and shows no dialog.
            tf.write("ValidateCatalog()", 0, "Error creating catalog file:" + e.toString());
        }
        tf.write("ValidateCatalog()", 18, "Exit:" + retCode);
        return retCode;
    }

    /**
     * Loads the catalog from disk only when it is not already valid in memory; otherwise it
     * returns 0 at once. Codes 1 (file missing), 3 (bad line, reported with the line number from
     * catalogBuffer) and 5 (newer catalog version) get a message. Any other nonzero code is
     * returned without one. An IOException is swallowed and leaves the result at 0, so callers
     * continue as after a successful read.
     */
    public int ReadCatalog(ARepository aRepository) {
        int retCode = 0;
        tf.write("ReadCatalog()", 18, "Entry:" + aRepository.catalog().isCatalogValid());
        if (!aRepository.catalog().isCatalogValid()) {
            try {
                retCode = aRepository.catalog().read(mainWindow);
            } catch (IOException e) {
            }
            if (retCode == 0) {
                return retCode;
            }
            if (retCode != 0) {
                // Give message of the errors and return to main level
                if (retCode == 1) {
                    tf.write("constructRest()", 0, "Catalog file "
                            + aRepository.catalogFileName() + " not found");
                    AUtilities.showInfoMessage("Catalog file "
                            + aRepository.catalogFileName() + " not found");
                } else if (retCode == 3) {
                    tf.write("constructRest()", 0, "Error reading line no. : "
                            + aRepository.catalog().catalogBuffer.getLineNumber());
                    AUtilities.showInfoMessage("Error reading catalog file "
                            + aRepository.catalogFileName() + "<br>"
                            + "Error on line number "
                            + aRepository.catalog().catalogBuffer.getLineNumber());
                } else if (retCode == 5) {
                    tf.write("constructRest()", 18, "Your version of the catalog file is much "
                            + "newer than the current version of the catalog");
                    AUtilities.showInfoMessage("<html>Your version of the catalog file is much "
                            + "<br>newer than the current version of the catalog.</html>");
                }
                return retCode;
            }
        }
        tf.write("ReadCatalog()", 18, "Exit:" + retCode);

        return retCode;
    }

    public int CreateCatalog(ARepository aRepository) {
        return CreateCatalog(aRepository, true);
    }

    /**
     * Builds a new ACatalog for the repository and runs createCatalog against the current one.
     * Only when that returns 0 does the new catalog replace the old one, get written if
     * hasChanged, and get marked valid. An open repository window is then refilled from it. The
     * returned value is 0 on both outcomes; success shows only in the status window line and in
     * the valid flags.
     */
    public int CreateCatalog(ARepository aRepository, boolean displayMessage) {
        int retCode = 0;
        tf.write("CreateCatalog()", 19, "Entry");
        mainWindow.waitMouseCursor(true);
        tf.write("createCatalog()", 19, "Old:" + aRepository.catalog().fileObjectsSet().size());
        ACatalog newCatalog = new ACatalog(aRepository);
        tf.write("createCatalog()", 19, "Old:" + aRepository.catalog().fileObjectsSet().size()
                + ", New:" + newCatalog.fileObjectsSet().size());

        // The cache folder is created here when missing, before createCatalog runs. mkdir creates
        // only the last level of the path.
        File path = new File(aRepository.cacheDirectory());
        if (!(path.exists())) {
            path.mkdir();
        }
        if (newCatalog.createCatalog(aRepository.catalog(), mainWindow) == 0) {
            // catalog will be saved only if it has changed
            aRepository.setCatalog(newCatalog);
            if (aRepository.catalog().hasChanged() == true) {
                aRepository.catalog().write(true);
            }
            tf.write("CreateCatalog()", 19, "Old catalog IsCatalogValid:" + aRepository.catalog().isCatalogValid());
            // The catalog is marked valid only after the replacement succeeded, in memory and for
            // the repository's definition, as reading repository.fil marks it when the file exists.
            aRepository.catalog().setCatalogValid(true);
            aRepository.setCatalogValid(true);
            AStatusWindow.write("Catalog created");
            if (displayMessage == true) {
                AUtilities.showInfoMessage(mainWindow, "Catalog created");
            }
            tf.write("CreateCatalog()", 19, "createCatalog function completed.");
            tf.write("CreateCatalog()", 19,
                    "createCatalog function completed. new File set:" + newCatalog.fileObjectsSet().size());
            tf.write("CreateCatalog()", 19,
                    "createCatalog function completed. new Group set:" + newCatalog.groupObjectsSet().size());
            tf.write("CreateCatalog()", 19,
                    "createCatalog function completed. old File set:" + aRepository.catalog().fileObjectsSet().size());
            tf.write("CreateCatalog()", 19,
                    "createCatalog function completed. old Group set:" + aRepository.catalog().groupObjectsSet().size());
            tf.write("CreateCatalog()", 19,
                    "IsCatalogValid:" + aRepository.catalog().isCatalogValid());
            tf.write("CreateCatalog()", 19,
                    "Current Key:" + aRepository.catalog().currentKey());

            // If repository window is already open, refresh the contents
            if (aRepository.repositoryWindow() != null) {
                aRepository.repositoryWindow().addItemsToRepositoryWindow();
            }
            tf.write("CreateCatalog()", 19,
                    "B4 create bookCase(), new catalog:" + aRepository.catalog() + ", " + newCatalog
                    + ", hasChanged:" + aRepository.catalog().hasChanged());
            tf.write("CreateCatalog()", 19,
                    "B4 create bookCase(), new Group set:" + aRepository.catalog().groupObjectsSet().size());
            // For repositories of that host type, a bookcase command code other than
            // AFtp.FTP_COMPLETE gets the message below. The catalog stays in place and marked
            // valid.
            if (aRepository.hostType() == hostTypeEnum.OS390 && aRepository.catalog().bookCase().getCommandCode() != AFtp.FTP_COMPLETE) {
                AUtilities.showInfoMessage("<html>The catalog was created but the BKLSHELF dataset was not updated due to FTP error.</html>");
            }
        } else {
            AStatusWindow.write("Error creating catalog");
        }
        // Free the catalog when no repository window uses it
        if (aRepository.repositoryWindow() == null) {
            // This also runs after a successful replacement, so a repository without an open
            // window keeps the rebuilt catalog only on disk.
            aRepository.catalog().clearCatalog();
        }
        mainWindow.waitMouseCursor(false);
        tf.write("CreateCatalog()", 19, "Exit");
        return retCode;
    }

    public void EraseCache(ARepository aRepository) {
        EraseCache(aRepository, true);
    }

    /**
     * Deletes the entries directly inside the repository's cache folder and leaves the folder
     * itself. With displayMessage set, the user chooses first. Cancel, the default button, stops
     * before anything is deleted. Yes also starts ARecreateCatalogWorker once the files are gone.
     * When the cache path is not a folder, nothing is deleted.
     */
    public void EraseCache(ARepository aRepository, boolean displayMessage) {

        mainWindow.waitMouseCursor(this, true);
        Object[] options = {"Yes", "No", "Cancel"};
        String myMessage = "<html>This function will erase the bookshelves for this repository which are stored in your local cache.<br>"
                + "After the shelves are erased, the catalog should be re-created in <br>"
                + "order to re-populate the cache. Do you also want to re-create the catalog at this time ?</html>";
        // The options are Yes (0), No (1) and Cancel (2). Without the dialog, response stays No,
        // meaning erase without rebuilding. Closing the dialog returns -1, which also erases
        // without rebuilding.
        int response = JOptionPane.NO_OPTION;
        if (displayMessage == true) {
            response = JOptionPane.showOptionDialog(mainWindow,
                    myMessage,
                    "SCL - Confirm Dialog",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[2]);
            if (response == JOptionPane.CANCEL_OPTION) {
                mainWindow.waitMouseCursor(this, false);
                return;
            }
        }
        String fileName = aRepository.cacheDirectory();

        // Delete the cached files
        File f = new File(fileName);
        String files[] = null;
        File ff = new File(fileName);
        File f1;
        if (ff.getAbsoluteFile().isDirectory()) {
            files = ff.list();
        } else {
            mainWindow.waitMouseCursor(this, false);
            return;
        }
        if (files == null) {
            return;
        }
        // File.delete fails quietly on a non-empty subfolder, so only files and empty folders at
        // this level are removed.
        for (int i = 0; i < files.length; i++) {
            f1 = new File(ff, files[i]);
            f1.delete();
        }
        AStatusWindow.write("Cache " + fileName + " erased.");
        mainWindow.waitMouseCursor(this, false);
        if (displayMessage == true && response == JOptionPane.YES_OPTION) {
            new ARecreateCatalogWorker(this, aRepository, "CreateCatalog");
        }
    }

    /**
     * Asks with OK and Cancel. OK is option 0, which equals YES_OPTION, so only OK continues. Then
     * EraseCache runs with its own dialog, and ACreateCatalogCountWorker starts whatever that
     * dialog returned, including Cancel.
     */
    public void UpdateBookshelves(ARepository aRepository) {

        Object[] options = {"OK", "Cancel"};
        String myMessage = "<html><H3>This function updates your bookshelves to correctly point to your books.<br>"
                + "Use this function when:</H3>"
                + "<LI>You move or rename books"
                + "<LI>You install books without using the Softcopy Librarian</html>";
        int n = JOptionPane.showOptionDialog(this,
                myMessage,
                "Confirm Dialog",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);
        if (n != JOptionPane.YES_OPTION) {
            return;
        }
        EraseCache(aRepository);
        new ACreateCatalogCountWorker(this, aRepository, "CreateCatalog");
        Enumeration eN = aRepository.catalog().groupObjectsSet().elements();
        while (eN.hasMoreElements()) {
            AGroupObject aGroupObject = (AGroupObject) eN.nextElement();
        }
    }

    // Refresh the status of the open sources that are compared to the given repository
    protected void UpdateSource(ARepository aRepository) {
        // Goes through the source list held by mainWindow.listWindow. For each source with an open
        // window, it reruns that window's UpdateStatus when "Repository - " plus the window's
        // comparedToRepository value equals the repository window's title. Nothing happens when
        // the repository has no open window. Example: a source compared to Books is refreshed when
        // the repository window is titled "Repository - Books".
        String comparedTo;
        Enumeration en = mainWindow.listWindow.aSourceList.elements();
        while (en.hasMoreElements()) {
            ASource aSource = (ASource) en.nextElement();
            if (aSource.sourceWindow() != null && aRepository.repositoryWindow() != null) {
                comparedTo = aSource.sourceWindow().aPropObject.comparedToRepository();
                if (("Repository - " + comparedTo).equals(aRepository.repositoryWindow().getTitle())) {
                    // Source is already open and compared with the repository which needs to be refreshed.
                    aSource.sourceWindow().UpdateStatus(aRepository);
                }
            }
        }
    }

    /**
     * Makes a chosen target repository mirror sRepository. The target is picked in
     * ASynchronizeWindow, and both catalog files must exist. Files the target lacks are
     * transferred to it, then the groups and files the source lacks are deleted from the target
     * catalog. Both catalogs are loaded if not valid and re-keyed by file name and type, so their
     * keys can be compared.
     */
    public void Clone(ARepository sRepository) {
        tf.write("Clone()", 18, "Entry:");

        mainWindow.waitMouseCursor(this, true);
        String myMessage = "";
        ASynchronizeWindow aSynchronizeWindow = new ASynchronizeWindow(mainWindow, sRepository.repositoryTitle());
        // A retCode of 0 means the dialog was confirmed; any other value leaves without changes.
        if (aSynchronizeWindow.retCode == 0) {
            // aSynchronizeWindow.targetRepository will have the repository to be cloned
            String tRepository = aSynchronizeWindow.targetRepository;
            // Both the source and the target need an existing catalog
            for (Enumeration en = mainWindow.listWindow.aRepositoryList.elements();
                    en.hasMoreElements();) {
                ARepository aRepository = (ARepository) en.nextElement();
                if (aRepository.repositoryTitle().equals(tRepository)
                        || aRepository.repositoryTitle().equals(sRepository.repositoryTitle())) {
                    // Only the existence of the catalog file is checked here. The first of the two
                    // repositories found without one ends the operation with a message.
                    if ((new File(aRepository.catalogFileName())).exists()) {
                        continue;
                    }
                    // create catalog
                    myMessage = "The catalog for this repository:<br>"
                            + aRepository.repositoryTitle() + "<br>"
                            + "must be created in order to continue.";
                    AUtilities.showInfoMessage("<html>" + myMessage + "</html>");
                    mainWindow.waitMouseCursor(this, false);
                    return;
                }
            }
            ARepository targetRepository = null;
            Enumeration en = mainWindow.listWindow.aRepositoryList.elements();
            while (en.hasMoreElements()) {
                targetRepository = (ARepository) en.nextElement();
                if (targetRepository.repositoryTitle().equals(tRepository)) {
                    break;
                }
            }
            tf.write("Clone()", 18, "Source Repository:" + sRepository.repositoryTitle()
                    + ", Target Repository:" + targetRepository.repositoryTitle());
            if (!sRepository.catalog().isCatalogValid()) {
                try {
                    sRepository.catalog().read(mainWindow);
                } catch (IOException ex) {
                    tf.write("Clone()", 0, "Catalog read:" + ex.toString());
                }
            }
            ACatalog sCatalog = sRepository.catalog();
            sCatalog.changeKey(ACatalog.keyFileNameType);
            if (!targetRepository.catalog().isCatalogValid()) {
                try {
                    targetRepository.catalog().read(mainWindow);
                } catch (IOException ex) {
                    tf.write("Synchronize()", 0, "Catalog read:" + ex.toString());
                }
            }
            ACatalog tCatalog = targetRepository.catalog();
            tCatalog.changeKey(ACatalog.keyFileNameType);
            ABaseSet sGroup = sCatalog.groupObjectsSet();
            ABaseSet tGroup = tCatalog.groupObjectsSet();
            tf.write("Clone()", 19, "Check1:" + tGroup.size() +
                    ", " + tCatalog.groupObjectsSet().size());
            ABaseSet sFile = sCatalog.fileObjectsSet();
            ABaseSet tFile = tCatalog.fileObjectsSet();

            ABaseSet dGroup = new AGroupObjectsSet();
            ABaseSet dFile = new AFileObjectsSet();
            // Step 1 collects the groups present in the source but absent from the target.
            // getUniqueObjects then turns them into the file objects the target still needs.
            for (Enumeration e1 = sGroup.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AGroupObject) e1.nextElement();
                // if target doesnot have the key, add it in the bucket to be transferred
                if (!tGroup.containsKey(gObj.keyField())) {
                    dGroup.add(gObj.keyField(), gObj);
                }
            }
            // Get the unique objects to be transferred by comparing the group objects set
            AFileObjectsSet tobeTransferred = ACatalog.getUniqueObjects(dGroup, targetRepository);
            tf.write("Clone()", 19, "1. tobeTransferred size:" + tobeTransferred.size());
            // Step 2 collects the single files the source has and the target lacks. It skips any
            // file already queued by step 1 and any with a negative reference count. Example: a
            // file outside every missing group but absent from the target is queued here, while
            // one inside a missing group was queued in step 1 and is skipped.
            for (Enumeration e1 = sFile.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AFileObject) e1.nextElement();
                // check whether the key exists in target.
                boolean found1 = tFile.containsKey(gObj.keyField());
                boolean found2 = tobeTransferred.containsKey(gObj.keyField());

                if (!found1 && !found2) {
                    if (((AFileObject) gObj).referenceCount().intValue() >= 0) {
                        dFile.add(gObj.keyField(), gObj);
                    }
                }
            }
            AFileObjectsSet uniqueExtraObjects = ACatalog.getUniqueObjects(dFile, targetRepository);
            // Add this to the set containing the already found items.
            tobeTransferred.putAll(uniqueExtraObjects);
            tf.write("Clone()", 19,
                    "2. tobeTransferred size:" + tobeTransferred.size());

            ATransferProcess aTransferProcess = null;
            // A transfer runs only when something is queued. The transferred list then goes either
            // to the open target window through addRows, or straight into the target catalog
            // through addObjectsToCatalog. A failure in the latter shows a message and ends the
            // clone.
            if (tobeTransferred.size() > 0) {
                aTransferProcess = new ATransferProcess(mainWindow, tobeTransferred.asVector(), sRepository, targetRepository);
                tf.write("Clone()", 19, "Check2:" + tGroup.size() + ", " +
                        tCatalog.groupObjectsSet().size());
                if (targetRepository.repositoryWindow() != null) {
                    targetRepository.repositoryWindow().addRows(aTransferProcess.filesTransferred);
                } else {
                    if (!addObjectsToCatalog(aTransferProcess.filesTransferred, tCatalog)) {
                        myMessage = "Error occurred during Clone operation";
                        AUtilities.showInfoMessage(myMessage);
                        return;
                    }
                }
                tf.write("Clone()", 19, "Check3:" + tGroup.size() + ", " +
                        tCatalog.groupObjectsSet().size());
            }
            // Delete phase: target groups whose key the source lacks are collected whole, then
            // every target file whose key the source lacks. deleteObjects decides what is actually
            // removed and reports it in aRemoveFSet and aRemoveGSet.
            AGroupObjectsSet dGroupSet = new AGroupObjectsSet();
            AFileObjectsSet dFileSet = new AFileObjectsSet();
            tf.write("Clone()", 19, "Delete processing..");
            ABaseSet tGroups = tCatalog.groupObjectsSet();
            Enumeration en1 = tGroups.elements();
            tf.write("Clone()", 19, "tgtGroupSet size:" + tGroups.size());
            while (en1.hasMoreElements()) {
                ABaseObject gObj = (AGroupObject) en1.nextElement();
                tf.write("Clone()", 19, "Group Name:" + ((AGroupObject) gObj).fileNameType());
                if (!sGroup.containsKey(gObj.keyField())) {
                    // delete the group and all the files
                    tf.write("Clone()", 19, "Contains Group Name:" + ((AGroupObject) gObj).fileNameType());
                    ABaseSet tFiles = ((AGroupObject) gObj).fileObjectsSet();
                    AFileObject aF;
                    Enumeration enF = tFiles.elements();
                    while (enF.hasMoreElements()) {
                        aF = (AFileObject) enF.nextElement();
                    }
                    dGroupSet.add(gObj.keyField(), gObj);
                }
            }
            // put all the objects of target but not in source into delete group
            for (Enumeration e1 = tFile.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AFileObject) e1.nextElement();
                if (!sFile.containsKey(gObj.keyField())) {
                    dFileSet.add(gObj.keyField(), gObj);
                }
            }
            AFileObjectsSet aRemoveFSet = new AFileObjectsSet();
            AGroupObjectsSet aRemoveGSet = new AGroupObjectsSet();
            tf.write("Clone() B4 call deleteObjects()", 19,
                    "dFileSet:" + dFileSet.size() + ", dGroupSet:" + dGroupSet.size());
            tCatalog.deleteObjects(dFileSet, dGroupSet, aRemoveFSet, aRemoveGSet, false);
            tf.write("Clone() After call deleteObjects()", 19,
                    "aRemoveFSet:" + aRemoveFSet.size() + ", aRemoveGSet:" + aRemoveGSet.size());
            // The target catalog file is rewritten only when the transfers or the deletions
            // changed it.
            if (tCatalog.hasChanged()) {
                tCatalog.write(true);
            }
            // We need to update the table of the respective repository windows if they are already open
            if (targetRepository.repositoryWindow() != null) {
                // Transferred items are added first, the deleted items are updated now
                targetRepository.repositoryWindow().updateTable(aRemoveGSet, aRemoveFSet);
            }
            // Open source windows compared against the target get their statuses recomputed.
            UpdateSource(targetRepository);
            mainWindow.waitMouseCursor(this, false);
            tf.write("Clone()", 18, "Exit:" + targetRepository.repositoryTitle());
            AUtilities.showInfoMessage("Clone operation completed");
        } else {
            mainWindow.waitMouseCursor(this, false);
            return;
        }
    }

    /**
     * Merges the repositories chosen in ARepositoryListWindow, with the first selected one as a
     * hub. In the first phase, each other selected repository's missing groups and files are
     * transferred into the hub. In the second, the hub's missing items are transferred to each of
     * the others. Every selected repository must already have a catalog file. A stopped transfer
     * ends the current phase but not the method.
     */
    public void Synchronize() {
        tf.write("Synchronize()", 18, "Entry:");

        mainWindow.waitMouseCursor(this, true);
        String myMessage = "<P>This function will perform a merging of the selected repositories. Any file that is in a selected repository will be transferred to the other selected repositories if it is not already there.</P>"
                + "<P>Choose the repositories to synchronize.</P>";

        ARepositoryListWindow aRLW = new ARepositoryListWindow(mainWindow, myMessage, false);
        Object[] selectedRepos = aRLW.repList.getSelectedValues();
        // A retCode of 1 is the dialog's cancel; an empty selection also leaves at once.
        if (aRLW.retCode == 1 || selectedRepos.length == 0) {
            mainWindow.waitMouseCursor(this, false);
            return;
        }
        // Every selected repository needs an existing catalog
        for (int i = 0; i < selectedRepos.length; i++) {
            ARepository aRepository = null;
            // The continue inside moves only to the next repository in the list; the outer loop
            // over the selected titles goes on either way.
            for (Enumeration en = mainWindow.listWindow.aRepositoryList.elements();
                    en.hasMoreElements();) {
                aRepository = (ARepository) en.nextElement();
                if (aRepository.repositoryTitle().equals((String) selectedRepos[i])) {
                    if ((new File(aRepository.catalogFileName())).exists()) {
                        continue;
                    } else // create catalog
                    {
                        myMessage = "The catalog for this repository:<br>"
                                + aRepository.repositoryTitle() + "<br>"
                                + "must be created in order to continue.";
                        AUtilities.showInfoMessage("<html>" + myMessage + "</html>");
                        mainWindow.waitMouseCursor(this, false);
                        return;
                    }
                }
            }

        }

        ARepository targetRepository = null;
        // The first selected repository is synchronized with all the others
        ARepository aRepository = null;
        Enumeration en;
        // The hub is the repository whose title equals the first selected value. Its catalog is
        // loaded if needed and keyed by file name and type.
        for (en = mainWindow.listWindow.aRepositoryList.elements();
                en.hasMoreElements();) {
            aRepository = (ARepository) en.nextElement();
            if (aRepository.repositoryTitle().equals((String) selectedRepos[0])) {
                break;
            }
        }
        if (!aRepository.catalog().isCatalogValid()) {
            try {
                aRepository.catalog().read(mainWindow);
            } catch (IOException ex) {
                tf.write("Synchronize()", 0, "Catalog read:" + ex.toString());
            }
        }
        ACatalog sCatalog = aRepository.catalog();
        sCatalog.changeKey(ACatalog.keyFileNameType);

        // Transfer the items of the other repositories that are missing in the first one
        en = mainWindow.listWindow.aRepositoryList.elements();
        // en is created once before this loop and is not restarted for each selected title, so
        // each search continues where the last one stopped. Every title is found only when the
        // selected values come in the same order as aRepositoryList.
        for (int i = 1; i < selectedRepos.length; i++) {
            while (en.hasMoreElements()) {
                targetRepository = (ARepository) en.nextElement();
                if (targetRepository.repositoryTitle().equals((String) selectedRepos[i])) {
                    break;
                }
            }
            tf.write("Synchronize()", 18, "Source Repository:" + aRepository.repositoryTitle()
                    + ", Target Repository:" + targetRepository.repositoryTitle());
            if (!targetRepository.catalog().isCatalogValid()) {
                try {
                    targetRepository.catalog().read(mainWindow);
                } catch (IOException ex) {
                    tf.write("Synchronize()", 0, "Catalog read:" + ex.toString());
                }
            }
            ACatalog tCatalog = targetRepository.catalog();
            tCatalog.changeKey(ACatalog.keyFileNameType);
            ABaseSet sGroup = sCatalog.groupObjectsSet();
            ABaseSet tGroup = tCatalog.groupObjectsSet();
            tf.write("Synchronize()", 19, "Check1:" + tGroup.size() +
                    ", " + tCatalog.groupObjectsSet().size());
            ABaseSet sFile = sCatalog.fileObjectsSet();
            ABaseSet tFile = tCatalog.fileObjectsSet();

            ABaseSet dGroup = new AGroupObjectsSet();
            ABaseSet dFile = new AFileObjectsSet();
            // The direction is the reverse of Clone: the current repository's groups and files
            // missing from the hub are collected, and getUniqueObjects is asked relative to the
            // hub.
            for (Enumeration e1 = tGroup.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AGroupObject) e1.nextElement();
                // if the first repository doesnot have the key, add it in the bucket to be transferred
                if (!sGroup.containsKey(gObj.keyField())) {
                    tf.write("Synchronize()", 18, "Group check:" + gObj.keyField());
                    dGroup.add(gObj.keyField(), gObj);
                }
            }

            AFileObjectsSet tobeTransferred = ACatalog.getUniqueObjects(dGroup, aRepository);
            tf.write("Synchronize()", 19, "1. tobeTransferred size:" + tobeTransferred.size());
            for (Enumeration e1 = tFile.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AFileObject) e1.nextElement();
                // check whether the key exists in the first repository.
                boolean found1 = sFile.containsKey(gObj.keyField());
                boolean found2 = tobeTransferred.containsKey(gObj.keyField());

                if (!found1 && !found2) {
                    tf.write("Synchronize()", 18, "File check:" + gObj.keyField());
                    if (((AFileObject) gObj).referenceCount().intValue() >= 0) {
                        dFile.add(gObj.keyField(), gObj);
                    }
                }
            }
            AFileObjectsSet uniqueExtraObjects = ACatalog.getUniqueObjects(dFile, aRepository);
            tobeTransferred.putAll(uniqueExtraObjects);
            tf.write("Synchronize()", 19,
                    "2. tobeTransferred size:" + tobeTransferred.size());
            ATransferProcess aTransferProcess = null;
            if (tobeTransferred.size() > 0) {
                // The current repository is the source of the transfer and the hub is the target,
                // in the same (source, target) order as in Clone.
                aTransferProcess = new ATransferProcess(mainWindow, tobeTransferred.asVector(), targetRepository, aRepository);
                tf.write("Synchronize()", 19, "Check2:" + tGroup.size() + ", " +
                        tCatalog.groupObjectsSet().size());
                // A transfer stopped by the user ends the whole first phase; the second phase
                // below still runs.
                if (aTransferProcess.isTransferStopped()) {
                    break;
                }
                if (aRepository.repositoryWindow() != null) {
                    aRepository.repositoryWindow().addRows(aTransferProcess.filesTransferred);
                } else {
                    // Without an open hub window, the transferred objects go into sCatalog in
                    // memory. That catalog is written once, after the second phase.
                    if (!(addObjectsToCatalog(aTransferProcess.filesTransferred, sCatalog))) {
                        myMessage = "Error occurred during Synchronize operation";
                        AUtilities.showInfoMessage(myMessage);
                        return;
                    }
                }
                tf.write("Synchronize()", 19, "Check3:" + tGroup.size() + ", " +
                        tCatalog.groupObjectsSet().size());
            }
            if (tobeTransferred.size() > 0) {
                // We need to update the table of the respective repository windows if they are already open
                if (aRepository.repositoryWindow() != null) {
                    aRepository.repositoryWindow().updateTable();
                }
                UpdateSource(aRepository);
            }
        }
        // The second phase uses the hub catalog as the first phase left it, so items brought in
        // from one repository are also sent to the others.
        ACatalog sCatalog1 = aRepository.catalog();
        // Transfer the items of the first repository that are missing in the others
        en = mainWindow.listWindow.aRepositoryList.elements();
        targetRepository = null;
        // As in the first phase, one enumeration is shared across the titles; it is restarted only
        // once, for this phase.
        for (int i = 1; i < selectedRepos.length; i++) {
            while (en.hasMoreElements()) {
                targetRepository = (ARepository) en.nextElement();
                if (targetRepository.repositoryTitle().equals((String) selectedRepos[i])) {
                    break;
                }
            }

            tf.write("Synchronize()", 18, "2. Source Repository:" + aRepository.repositoryTitle()
                    + ", Target Repository:" + targetRepository.repositoryTitle());
            ACatalog tCatalog = targetRepository.catalog();
            ABaseSet sGroup1 = sCatalog1.groupObjectsSet();
            ABaseSet tGroup1 = tCatalog.groupObjectsSet();
            tf.write("Synchronize()", 19, "2. Check1:" + tGroup1.size() +
                    ", " + tCatalog.groupObjectsSet().size());
            ABaseSet sFile1 = sCatalog1.fileObjectsSet();
            ABaseSet tFile1 = tCatalog.fileObjectsSet();

            ABaseSet dGroup1 = new AGroupObjectsSet();
            ABaseSet dFile1 = new AFileObjectsSet();
            for (Enumeration e1 = sGroup1.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AGroupObject) e1.nextElement();
                // if target doesnot have the key, add it in the bucket to be transferred
                if (!tGroup1.containsKey(gObj.keyField())) {
                    dGroup1.add(gObj.keyField(), gObj);
                }
            }
            AFileObjectsSet tobeTransferred1 = ACatalog.getUniqueObjects(dGroup1, targetRepository);
            tf.write("Synchronize()", 19, "1.1. tobeTransferred size:" + tobeTransferred1.size());
            for (Enumeration e1 = sFile1.elements(); e1.hasMoreElements();) {
                ABaseObject gObj = (AFileObject) e1.nextElement();
                // check whether the key exists in target.
                boolean found1 = tFile1.containsKey(gObj.keyField());
                boolean found2 = tobeTransferred1.containsKey(gObj.keyField());

                if (!found1 && !found2) {
                    if (((AFileObject) gObj).referenceCount().intValue() >= 0) {
                        dFile1.add(gObj.keyField(), gObj);
                    }
                }
            }
            AFileObjectsSet uniqueExtraObjects1 = ACatalog.getUniqueObjects(dFile1, targetRepository);
            tobeTransferred1.putAll(uniqueExtraObjects1);
            tf.write("Synchronize()", 19,
                    "1.2. tobeTransferred size:" + tobeTransferred1.size());
            ATransferProcess aTransferProcess1 = null;
            if (tobeTransferred1.size() > 0) {
                aTransferProcess1 = new ATransferProcess(mainWindow, tobeTransferred1.asVector(), aRepository, targetRepository);
                tf.write("Synchronize()", 19, "2. Check2:" + tGroup1.size() + ", " +
                        tCatalog.groupObjectsSet().size());
                if (aTransferProcess1.isTransferStopped()) {
                    break;
                }

                // We need to update the table of the respective repository windows if they are already open
                if (targetRepository.repositoryWindow() != null) {
                    targetRepository.repositoryWindow().addRows(aTransferProcess1.filesTransferred);
                } else {
                    // Here the target catalog is written at once when changed, since each target
                    // comes up only once in this pass.
                    if (!(addObjectsToCatalog(aTransferProcess1.filesTransferred, tCatalog))) {
                        myMessage = "Error occurred during Synchronize operation";
                        AUtilities.showInfoMessage(myMessage);
                        return;
                    }
                    if (tCatalog.hasChanged()) {
                        tCatalog.write(true);
                    }
                }
                tf.write("Synchronize()", 19, "2. Check3:" + tGroup1.size() + ", " +
                        tCatalog.groupObjectsSet().size());
            }
            if (tobeTransferred1.size() > 0) {
                // We need to update the table of the respective repository windows if they are already open
                if (targetRepository.repositoryWindow() != null) {
                    targetRepository.repositoryWindow().updateTable();
                }
                // We also need to update the status of the source if the repository has been processed.
                UpdateSource(targetRepository);
            }
        }
        // The hub catalog is written a single time, and that write includes the first phase's
        // additions.
        if (sCatalog1.hasChanged()) {
            sCatalog1.write(true);
        }
        tf.write("Synchronize()", 18, "Exit:" + aRepository.repositoryTitle());
        mainWindow.waitMouseCursor(this, false);
        myMessage = "Synchronize operation completed";
        AUtilities.showInfoMessage(myMessage);
    }

    /**
     * Turns a transfer result into catalog additions. Every transferred AFileObject is keyed into
     * aFileSet. For a file whose pcFileType is BKS in any case, a clone of its group object,
     * renamed to the file's nameInRepository, goes into dGroupSet. Returns false only when the
     * catalog's addObjects rejects the sets.
     */
    public boolean addObjectsToCatalog(Vector filesTransferred, ACatalog aTargetCatalog) {
        // Add the transferred files/groups to target catalog
        boolean catalogChanged = true;
        AGroupObjectsSet dGroupSet = new AGroupObjectsSet();
        AFileObjectsSet aFileSet = new AFileObjectsSet();

        for (Enumeration e = filesTransferred.elements(); e.hasMoreElements();) {
            ABaseObject bObj = (AFileObject) e.nextElement();
            tf.write("addObjectsToCatalog()", 19, "Reference count:" + ((AFileObject) bObj).referenceCount());
            tf.write("addObjectsToCatalog()", 19, "Clone:" + bObj);
            aFileSet.add(bObj.keyField(), (AFileObject) bObj);
            if (((AFileObject) bObj).pcFileType().toUpperCase().equals("BKS")) {
                try {
                    // The clone is renamed, not the group it came from. A
                    // CloneNotSupportedException simply leaves that group out.
                    AGroupObject aGObj = (AGroupObject) ((AFileObject) bObj).groupObjectPtr().clone();
                    tf.write("addObjectsToCatalog()", 19, "Clone check1:" + ((AFileObject) bObj).groupObjectPtr() + ", " + aGObj);
                    tf.write("addObjectsToCatalog()", 19, "Clone check2:" + ((AFileObject) bObj).groupObjectPtr().missingFileObjectsSet().size() + ", " + aGObj.missingFileObjectsSet().size());
                    aGObj.setNameInRepository(((AFileObject) bObj).nameInRepository());
                    dGroupSet.add(aGObj.keyField(), aGObj);
                } catch (CloneNotSupportedException ex) {
                }
            }
        }
        if (!(aTargetCatalog.addObjects(dGroupSet, aFileSet))) {
            catalogChanged = false;
        }
        return catalogChanged;
    }

    /**
     * Sets the status column of each row in the source's open window by comparing the row with the
     * repository's catalog. The catalog is first validated, built or read. On Cancel or a read
     * error, the method returns before the wait cursor is set. Lookups use the catalog keyed by
     * comparison name, so groups are found by the stub of their file name.
     */
    public void UpdateStatus(ASource aSource, ARepository aRepository) {
        tf.write("UpdateStatus()", 18, "Entry");
        if (aSource.sourceWindow() == null) {
            return;
        }

        int retCode1 = ValidateCatalog(aRepository);
        if (retCode1 == 1) {
            return;
        }
        // A 0 from ValidateCatalog means the user chose to create the catalog. A 2 or a closed
        // dialog goes straight to reading it.
        if (retCode1 == 0) {
            CreateCatalog(aRepository);
        }
        int retCode = ReadCatalog(aRepository);
        if (retCode > 0) {
            return;
        }

        mainWindow.waitMouseCursor(this, true);

        aRepository.catalog().changeKey(ACatalog.keyComparisonName);
        int compareValue = 0;

        ASourceWindowModel sourceModel1 = (ASourceWindowModel) aSource.sourceWindow().table1.getModel();
        Vector allObjects = sourceModel1.getAllObjects();
        tf.write("UpdateStatus()", 19, "Table size:" + String.valueOf(allObjects.size()));
        tf.write("UpdateStatus()", 19, "Catalog group size:" + String.valueOf(aRepository.catalog().groupObjectsSet().size()));
        tf.write("UpdateStatus()", 19, "Catalog file size:" + String.valueOf(aRepository.catalog().fileObjectsSet().size()));

        for (Enumeration en1 = allObjects.elements(); en1.hasMoreElements();) {
            // Each row of the source table is cast to AGroupObject, so the source model must hold
            // only group objects.
            ABaseObject temp = (AGroupObject) en1.nextElement();
            AComparisonName aSourceName = new AComparisonName(temp.fileName());
            tf.write("UpdateStatus()", 19, "1. Stub:" + aSourceName.stub());
            tf.write("UpdateStatus()", 19, "1. Text:" + aSourceName.text());
            // Several repository groups can share one stub; all of them are examined below.
            Vector fVector = aRepository.catalog().groupObjectsSet().getObjects(aSourceName.stub());
            // getObjects gives null when the repository has no shelf with this stub: the shelf is New.
            if (fVector == null) {
                fVector = new Vector();
            }
            tf.write("UpdateStatus()", 19, "Found size:" + String.valueOf(fVector.size()));

            Enumeration en = fVector.elements();
            String newStatus = "";
            // For each repository group sharing the stub: when the text differs, the suffixes are
            // compared. A negative result sets Downlevel, which a later Updated cannot replace; a
            // non-negative one sets Updated only if nothing is set yet. An identical text gives
            // Partial when the group lists missing files, otherwise Installed, and stops the
            // search, replacing anything set before. With no match at all the row becomes New.
            // Example: a higher-suffix candidate followed by an equal-text one ends as Installed.
            while (en.hasMoreElements()) {
                AGroupObject aGroup = (AGroupObject) en.nextElement();

                AComparisonName aGroupName = new AComparisonName(aGroup.fileName());
                tf.write("UpdateStatus()", 19, "2. Stub:" + aGroupName.stub());
                tf.write("UpdateStatus()", 19, "2. Text:" + aGroupName.text());

                // N - New, I - Updated, D - Downlevel, P - Partial, S - Synchronized
                if (!aSourceName.text().equals(aGroupName.text())) {
                    compareValue = aSourceName.suffix().compareTo(aGroupName.suffix());
                    tf.write("UpdateStatus()", 19, "checkSuffix:" + compareValue);
                    if (compareValue < 0) // repository has the item of higher level
                    {
                        newStatus = "Downlevel";
                        continue;
                    }
                    if (newStatus.equals("")) {
                        newStatus = "Updated";
                    }
                    continue;
                }
                // Same name: check whether all files of the group are there
                if (aGroup.missingFileObjectsSet().size() > 0) {
                    newStatus = "Partial";
                } else {
                    newStatus = "Installed";
                }
                break;
            }
            if (newStatus.equals("")) {
                temp.setStatus("New");
            } else {
                temp.setStatus(newStatus);
            }
        }
        // The table is redrawn once, after every row has its status.
        sourceModel1.tableRefresh(aSource.sourceWindow().table1);
        // Without an open repository window, the catalog is marked invalid and dropped from
        // memory, so the next use reads it again. With one, the file-name key used elsewhere in
        // this class is restored.
        if (aRepository.repositoryWindow() == null) // clear the catalog from memory
        {
            aRepository.catalog().setCatalogValid(false);
            aRepository.catalog().clearCatalog();
        } else {
            aRepository.catalog().changeKey(ACatalog.keyFileNameType);
        }
        // Recorded on the source window, where UpdateSource and the contents windows read it.
        aSource.sourceWindow().aPropObject.setComparedToRepository(aRepository.repositoryTitle());
        mainWindow.waitMouseCursor(this, false);

        tf.write("UpdateStatus()", 18, "Exit");
    }

    // Opens the new source setup to add a new source
    // and sets it visible

    public void openNewSourceSetup() {
        // Keeps one properties window for defining a new source. The first call creates a blank
        // ASource and its ASourceSetup and adds the window to the desktop. Later calls only
        // restore and raise that window when it is not closed. This method never clears
        // newSourceSetup.
        mainWindow.waitMouseCursor(this, true);

        if (null == newSourceSetup) {
            newSource = new ASource("");

            newSourceSetup = new ASourceSetup(mainWindow, newSource, null);

            newSource.setSourceSetupWindow(newSourceSetup);
            try {
                mainWindow.getDeskTopPane().add(newSource.sourceSetupWindow());
                AStatusWindow.write("Source Properties Window added");
                newSource.sourceSetupWindow().moveToFront();
                newSource.sourceSetupWindow().setSelected(true);
            } catch (Exception ex) {
                // Any exception while adding or selecting the window, a veto included, is caught;
                // the window stays created.
                tf.write("actionPerformed()", 0, "Caught IOException: " + ex.toString());
            }
        } else {
            if (!newSource.sourceSetupWindow().isClosed()) {
                try {
                    newSource.sourceSetupWindow().setIcon(false);
                    newSource.sourceSetupWindow().moveToFront();
                    newSource.sourceSetupWindow().setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
        }
        mainWindow.waitMouseCursor(this, false);

    }

    /**
     * Same single-window pattern for a new repository, with ASetupWindow and a blank ARepository
     * held in newRepository.
     */
    public void openNewRepositorySetup() {
        mainWindow.waitMouseCursor(this, true);

        if (null == newSetupWindow) {
            newRepository = new ARepository("");

            newSetupWindow = new ASetupWindow(mainWindow, newRepository,null);

            newRepository.setSetupWindow(newSetupWindow);
            try {
                mainWindow.getDeskTopPane().add(newRepository.setupWindow());
                AStatusWindow.write("Repository Properties Window added");
                newRepository.setupWindow().moveToFront();
                newRepository.setupWindow().setSelected(true);
            } catch (Exception ex) {
                tf.write("actionPerformed()", 0, "Caught IOException: " + ex.toString());
            }
        } else {
            if (!newRepository.setupWindow().isClosed()) {
                try {
                    newRepository.setupWindow().setIcon(false);
                    newRepository.setupWindow().moveToFront();
                    newRepository.setupWindow().setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
        }
        mainWindow.waitMouseCursor(this, false);

    }

    /**
     * Creates an ASourceWindow when the source has none and keeps the latest one in srcWindow. An
     * existing window that is not closed is restored, raised and selected instead.
     */
    public void openSource(ASource aSource) {
        mainWindow.waitMouseCursor(this, true);

        if (null == aSource.sourceWindow()) {
            srcWindow = new ASourceWindow(mainWindow, aSource);
        } else {
            if (!aSource.sourceWindow().isClosed()) {
                try {
                    aSource.sourceWindow().setIcon(false);
                    aSource.sourceWindow().moveToFront();
                    aSource.sourceWindow().setSelected(true);
                } catch (PropertyVetoException e1) {
                }
            }
        }
        mainWindow.waitMouseCursor(this, false);
    }

    /**
     * Opens the selected object's contents through a worker: AOpenSourceWorker for a source and
     * AOpenRepositoryWorker for a repository, each given a method name as its label. Objects of
     * other classes do nothing.
     */
    final void viewContents() {

        String myMessage;
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            // Get the selected object
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                ASource aSource = (ASource) aObject;
                new AOpenSourceWorker(this, aSource,
                        "openSource()");
            } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                ARepository aRepository = (ARepository) aObject;
                new AOpenRepositoryWorker(this, aRepository,
                        "openRepository()");
            }
        } else {
            myMessage = "Select at least one item for this operation";
            AUtilities.showInfoMessage(myMessage);
        }
    }

    // Opens the properties window of the selected object
    // and sets it visible
    private void openSetupWindow() {
        // The properties window edits a clone of the selected object and is given the original as
        // well. updateExistingRepository and updateExistingSource take that kind of new and old
        // pair. After the window is added, it is also set on the original, which is what Delete
        // and the menu checks look at.
        ASetupWindow tempSetupWindow;
        ASourceSetup tempSourceSetup;

        String myMessage;
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            mainWindow.waitMouseCursor(this, true);
            // Get the selected object
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                ARepository tempRepository = null;
                ARepository aRepository = (ARepository) aObject;
                // Create a clone of the object for displaying
                try {
                    tempRepository = (ARepository) aRepository.clone();
                } catch (CloneNotSupportedException ex) {
                }
                // The test reads the setup window from the clone, so it finds an existing window
                // only if clone() carries that reference over.
                if (null == tempRepository.setupWindow()) {
                    tempSetupWindow = new ASetupWindow(mainWindow, tempRepository,aRepository);
                    tempRepository.setSetupWindow(tempSetupWindow);
                    try {
                        mainWindow.getDeskTopPane().add(tempRepository.setupWindow());
                        AStatusWindow.write(tempRepository.repositoryTitle() + " Properties Window added");
                        tempRepository.setupWindow().moveToFront();
                        tempRepository.setupWindow().setSelected(true);
                        // Associate the properties window with the original object as well
                        ((ARepository) aObject).setSetupWindow(tempSetupWindow);
                    } catch (Exception ex) {
                        tf.write("openRepositoryWindow()", 0, "Caught IOException: " + ex.getMessage());
                    }
                } else {
                    if (!tempRepository.setupWindow().isClosed()) {
                        try {
                            tempRepository.setupWindow().setIcon(false);
                            tempRepository.setupWindow().moveToFront();
                            tempRepository.setupWindow().setSelected(true);
                        } catch (PropertyVetoException ex) {
                        }
                    }
                }
            } else if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                ASource tempSource = null;
                ASource aSource = (ASource) aObject;
                // Create a clone of the object for displaying
                try {
                    tempSource = (ASource) aSource.clone();
                } catch (CloneNotSupportedException ex) {
                }
                if (null == tempSource.sourceSetupWindow()) {
                    tempSourceSetup = new ASourceSetup(mainWindow, tempSource, aSource);
                    tempSource.setSourceSetupWindow(tempSourceSetup);
                    // Associate the properties window with the original object as well
                    try {
                        mainWindow.getDeskTopPane().add(tempSource.sourceSetupWindow());
                        AStatusWindow.write(tempSource.sourceTitle() + " Properties Window added");
                        tempSource.sourceSetupWindow().moveToFront();
                        tempSource.sourceSetupWindow().setSelected(true);
                        ((ASource) aObject).setSourceSetupWindow(tempSource.sourceSetupWindow());
                    } catch (Exception ex) {
                        tf.write("openRepositoryWindow()", 0, "Caught IOException: " + ex.getMessage());
                    }
                } else {
                    if (!tempSource.sourceSetupWindow().isClosed()) {
                        try {
                            tempSource.sourceSetupWindow().setIcon(false);
                            tempSource.sourceSetupWindow().moveToFront();
                            tempSource.sourceSetupWindow().setSelected(true);
                        } catch (PropertyVetoException ex) {
                        }
                    }
                }
            }
            mainWindow.waitMouseCursor(this, false);
        } else {
            myMessage = "Select at least one item for this operation";
            AUtilities.showInfoMessage(myMessage);
        }
    }

    // Add a new repository
    public void addNewRepository(ARepository newRepository) {
        // Adds a repository defined in a properties window. The table row and the count label come
        // first, then its cache folder, the in-memory list and repository.fil.
        listModel.addRow(newRepository, listTable);


        infoLabel.setText("Total no. of objects : "
                + listTable.getRowCount());

        // Add the repository catalog cache directory
        String fileName = newRepository.cacheDirectory();
        File f = new File(fileName);
        f.mkdir();
        aRepositoryList.add(newRepository);
        writeRepositories();

    }

    /**
     * Replaces oldRepository with newRepository at the same position in the table and in
     * aRepositoryList, then rewrites repository.fil. The change is refused while the repository's
     * contents window is open, and the setup link on the old object is then cleared as if
     * cancelled. A changed title also moves the catalog file and the cache files to the new
     * repository's names.
     */
    public void updateExistingRepository(ARepository newRepository, ARepository oldRepository) {
        int pos;
        String myMessage;
        if (oldRepository.repositoryWindow() != null) {
            myMessage = "Repository window is open for this repository.\n"
                    + "Close the repository window\n"
                    + "before you perform this operation.";
            AUtilities.showInfoMessage(myMessage);
            cancelSetup(oldRepository);
            return;
        }
        if (!newRepository.repositoryTitle().equals(oldRepository.repositoryTitle())) {
            File f1 = new File(oldRepository.catalogFileName());
            File f2 = new File(newRepository.catalogFileName());
            f1.renameTo(f2);
            f1 = null;
            f2 = null;
            // move the cached files to the new cache folder
            String oldCache = oldRepository.cacheDirectory();
            String newCache = newRepository.cacheDirectory();
            File f = new File(newCache);
            f.mkdir();
            f = new File(oldCache);
            String files[] = null;
            File ff = new File(oldCache);

            if (ff.getAbsoluteFile().isDirectory()) {
                files = ff.list();
            } else {
                files = new String[0];
            }
            if (files == null) {
                files = new String[0];
            }
            // Each cached file is copied into the new folder and then deleted. The old folder is
            // removed after the loop, which succeeds only once it is empty.
            for (int i = 0; i < files.length; i++) {
                f1 = new File(ff, files[i]);
                f2 = new File(newCache + File.separator + f1.getName());
                tf.write("updateExistingRepository()", 19, "Source:" + f1.getAbsolutePath() + ", Target:" + f2);
                AUtilities.CopyFile(f1.getAbsolutePath(), f2.getPath());
                f1.delete();
                f2 = null;
            }
            f.delete();            // delete the old cached folder
        }
        listModel.updateRow(listTable, oldRepository, newRepository);
        pos = aRepositoryList.indexOf(oldRepository);
        aRepositoryList.set(pos, newRepository);
        // The catalog held by newRepository is told that its repository is now newRepository.
        newRepository.catalog().setRepository(newRepository);
        writeRepositories();
    }

    // ************************
    // Add a new source
    // ************************

    public void addNewSource(ASource newSource) {


        // Same order as addNewRepository, without a cache folder.
        listModel.addRow(newSource, listTable);


        infoLabel.setText("Total no. of objects : "
                + listTable.getRowCount());

        aSourceList.add(newSource);
        writeSources();
    }

    // ************************
    // Update the existing source
    // ************************

    public void updateExistingSource(ASource newSource, ASource oldSource) {
        // Swaps the source at its old position in the table and the list, then rewrites
        // sources.fil. indexOf matches with equals, so oldSource has to be an object from this
        // list.
        listModel.updateRow(listTable, oldSource, newSource);
        int pos = aSourceList.indexOf(oldSource);
        aSourceList.set(pos, newSource);
        writeSources();
    }

    // ************************
    // Cancel the setup
    // ************************

    public void cancelSetup(Object oObj) {
        // Clears the properties-window link on a source or repository, which lets Open and Delete
        // be enabled again. Objects of other classes are ignored.
        if (oObj.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
            ((ASource) oObj).setSourceSetupWindow(null);
        } else if (oObj.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
            ((ARepository) oObj).setSetupWindow(null);
        }
    }

    public Vector getObjects() {
        // Returns all objects currently in the table model, as listModel gives them.
        return listModel.getAllObjects();
    }

    // Refresh the list from the start
    public void Refresh() {
        // Rebuilds from disk: clears the table and both lists, reloads the files into new list
        // objects and refills the table. The count label is not updated here.
        listModel.clearTable(listTable);
        aRepositoryList.removeAllElements();
        aSourceList.removeAllElements();
        loadRepositories();
        listModel.addSelectedRows(aSourceList, listTable);
        listModel.addSelectedRows(aRepositoryList, listTable);
    }

    /**
     * Sets each File menu item's enabled state from the selected object, matching items by text;
     * getItem returns null for separators, hence the null check. With a selection, Open is off
     * while a properties window is open, Properties is off while a contents window is open, and
     * Delete needs neither. Update Status needs a source with an open window; Clone, Create
     * Catalog and Erase cache need a repository. With no selection, six items are disabled, and
     * Print, Synchronize, New and Update Status keep their state.
     */
    private void enableMenus(boolean enable) {
        JMenuItem fileMenuItem;
        int count = fileMenu.getItemCount();
        for (int i = 0; i < count; i++) {
            fileMenuItem = fileMenu.getItem(i);
            if (fileMenuItem != null) {
                String cmdText = fileMenuItem.getText();
                tf.write("enableMenus()", 19, "Menu item name:" + cmdText);
                if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
                    Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
                    if (cmdText.equals(OPEN)) {
                        if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                            if (((ASource) aObject).sourceSetupWindow() != null) {
                                fileMenuItem.setEnabled(false);
                            } else {
                                fileMenuItem.setEnabled(true);
                            }
                        } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                            if (((ARepository) aObject).setupWindow() != null) {
                                fileMenuItem.setEnabled(false);
                            } else {
                                fileMenuItem.setEnabled(true);
                            }
                        }

                    } else if (cmdText.equals(PROPERTIES)) {
                        if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                            if (((ASource) aObject).sourceWindow() != null) {
                                fileMenuItem.setEnabled(false);
                            } else {
                                fileMenuItem.setEnabled(true);
                            }
                        } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                            if (((ARepository) aObject).repositoryWindow() != null) {
                                fileMenuItem.setEnabled(false);
                            } else {
                                fileMenuItem.setEnabled(true);
                            }
                        }
                    } else if (cmdText.equals(DELETE)) {
                        if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                            ASource aSource = (ASource) aObject;
                            if (aSource.sourceWindow() == null && aSource.sourceSetupWindow() == null) {
                                fileMenuItem.setEnabled(true);
                            } else {
                                fileMenuItem.setEnabled(false);
                            }
                        } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                            ARepository aRepository = (ARepository) aObject;
                            if (aRepository.repositoryWindow() == null && aRepository.setupWindow() == null) {
                                fileMenuItem.setEnabled(true);
                            } else {
                                fileMenuItem.setEnabled(false);
                            }
                        }
                    } else if (cmdText.equals(UPDATESTATUS)) {
                        if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                            ASource aSource = (ASource) aObject;
                            if (aSource.sourceWindow() == null) {
                                fileMenuItem.setEnabled(false);
                            } else {
                                fileMenuItem.setEnabled(true);
                            }
                        } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                            fileMenuItem.setEnabled(false);
                        }
                    } else if (cmdText.equals(CLONE) || cmdText.equals(CREATECATALOG) || cmdText.equals(ERASECACHE)) {
                        if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                            fileMenuItem.setEnabled(false);
                        } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                            fileMenuItem.setEnabled(true);
                        }
                    }
                } else {
                    if (cmdText.equals(OPEN) || cmdText.equals(PROPERTIES) || cmdText.equals(DELETE)
                            || cmdText.equals(CLONE) || cmdText.equals(ERASECACHE) || cmdText.equals(CREATECATALOG)) {
                        fileMenuItem.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Popup version of enableMenus, run only when a row is selected. Components are named by exact
     * class, JMenuItem or JMenu; any other component gets an empty text and is left alone. Print
     * is always enabled, and unlike the File menu, Synchronize is enabled only for a repository.
     */
    private void enablePopupMenus(boolean enable) {
        if (listTable.getSelectedRow() != -1 && listTable.getRowCount() > 0) {
            Object aObject = listModel.getSelectedObject(listTable.getSelectedRow(), listTable);
            int count = popup.getComponentCount();
            Component[] compLabels = popup.getComponents();
            tf.write("enablePopupMenus()", 19, "Component count in popup:" + popup.getComponentCount());
            for (int i = 0; i < count; i++) {
                String cmdText = "";
                Component comp = compLabels[i];
                if (comp.getClass() == (menuItemClass == null ? menuItemClass = loadClass("javax.swing.JMenuItem") : menuItemClass)) {
                    cmdText = ((JMenuItem) comp).getText();
                } else if (comp.getClass() == (menuClass == null ? menuClass = loadClass("javax.swing.JMenu") : menuClass)) {
                    cmdText = ((JMenu) comp).getText();
                }
                tf.write("enablePopupMenus()", 19, "Menu item name:" + cmdText);
                if (cmdText.equals(PRINT)) {
                    comp.setEnabled(true);
                } else if (cmdText.equals(OPEN)) {
                    if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                        if (((ASource) aObject).sourceSetupWindow() != null) {
                            comp.setEnabled(false);
                        } else {
                            comp.setEnabled(true);
                        }
                    } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                        if (((ARepository) aObject).setupWindow() != null) {
                            comp.setEnabled(false);
                        } else {
                            comp.setEnabled(true);
                        }
                    }

                } else if (cmdText.equals(PROPERTIES)) {
                    if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                        if (((ASource) aObject).sourceWindow() != null) {
                            comp.setEnabled(false);
                        } else {
                            comp.setEnabled(true);
                        }
                    } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                        if (((ARepository) aObject).repositoryWindow() != null) {
                            comp.setEnabled(false);
                        } else {
                            comp.setEnabled(true);
                        }
                    }
                } else if (cmdText.equals(DELETE)) {
                    if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                        ASource aSource = (ASource) aObject;
                        if (aSource.sourceWindow() == null && aSource.sourceSetupWindow() == null) {
                            comp.setEnabled(true);
                        } else {
                            comp.setEnabled(false);
                        }
                    } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                        ARepository aRepository = (ARepository) aObject;
                        if (aRepository.repositoryWindow() == null && aRepository.setupWindow() == null) {
                            comp.setEnabled(true);
                        } else {
                            comp.setEnabled(false);
                        }
                    }
                } else if (cmdText.equals(UPDATESTATUS)) {
                    if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                        ASource aSource = (ASource) aObject;
                        if (aSource.sourceWindow() == null) {
                            comp.setEnabled(false);
                        } else {
                            comp.setEnabled(true);
                        }
                    } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                        comp.setEnabled(false);
                    }
                } else if (cmdText.equals(CLONE) || cmdText.equals(CREATECATALOG) || cmdText.equals(ERASECACHE) || cmdText.equals(SYNCHRONIZE)) {
                    if (aObject.getClass() == (sourceClass == null ? sourceClass = loadClass("ASource") : sourceClass)) {
                        comp.setEnabled(false);
                    } else if (aObject.getClass() == (repositoryClass == null ? repositoryClass = loadClass("ARepository") : repositoryClass)) {
                        comp.setEnabled(true);
                    }
                }
            }
        }
    }

    // Begin - Print table
    final void print() {
        // Prints listTable through APrintClass after the print dialog. Cancelling the dialog
        // prints nothing, and a printing failure is only written to standard error.
        PrinterJob aPrinterJob = PrinterJob.getPrinterJob();
        aPrinterJob.setPrintable(new APrintClass(listTable));


        if (aPrinterJob.printDialog()) {
            try {
                tf.write("print()", 19, "Printing user name:" + aPrinterJob.getUserName());
                AStatusWindow.write("Printing job for user : " + aPrinterJob.getUserName());
                aPrinterJob.print();
            } catch (Exception PrintException) {
                PrintException.printStackTrace();
            }
        }

    }

    /**
     * Resolves a class by name for the lazily filled static Class fields. A missing class becomes
     * NoClassDefFoundError, an Error, so callers do not handle it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Shows the popup on the platform's popup trigger at mouse release, after refilling the Update
     * Status submenu. owner supplies the popup and the lists, and listWindow receives the item
     * actions; constructRest passes the same frame for both.
     */
    static class PopupListener extends ABasePopupListener {

        AListWindow listWindow = null;
        private final AListWindow owner;

        public PopupListener(AListWindow owner, AListWindow listWindow) {
            super(owner.popup);
            this.owner = owner;
            this.listWindow = listWindow;
        }

        /** Process a mouse released event and show the popup */
        public void mouseReleased(MouseEvent e) {
            // checkModifier, from the base class, runs before the trigger test on every release.
            checkModifier(e);
            if (e.isPopupTrigger()) {
                // Add the dynamic content of the popup menu just before showing it
                owner.popupCompareMenu.removeAll();
                // The submenu is emptied and refilled on each popup, one item per repository, so
                // repositories added or deleted since the last popup are reflected.
                for (Iterator it = owner.aRepositoryList.iterator(); it.hasNext();) {
                    ARepository aRepository = (ARepository) it.next();
                    String rNameItem = "Repository - " + aRepository.repositoryTitle();
                    owner.popupCompareMenu.add(new JMenuItem(rNameItem)).addActionListener(listWindow);
                }
                owner.popup.show(e.getComponent(), e.getX(), e.getY());
                // The states are set after show; both methods recompute from the current
                // selection.
                owner.enablePopupMenus(true);
                owner.enableMenus(true);
            }
        }

    }// end inner class PopupListener

    class SharedListSelectionHandler implements ListSelectionListener {

        /**
         * Runs on every selection event, including intermediate ones while the selection is still
         * adjusting. Both branches end in the same recomputation, because enableMenus reads the
         * selection itself.
         */
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            int firstIndex = e.getFirstIndex();
            int lastIndex = e.getLastIndex();
            boolean isAdjusting = e.getValueIsAdjusting();
            if (lsm.isSelectionEmpty()) {
                // Disable menus
                enableMenus(false);
            } else {
                // Enable the menus
                enableMenus(true);
            }
        }
    }

    /**
     * Attached to both the File menu and the Update Status submenu. When either opens, the item
     * states are recomputed and compareMenu is refilled with one item per repository. Each item
     * gets an ANewMenuActionListener built from this listener and the text of the menu that was
     * opened.
     */
    class NewMenuListener implements MenuListener {

        /**
         * Holds the enclosing frame as a field of the listener object passed to
         * ANewMenuActionListener.
         */
        final AListWindow listWindow = AListWindow.this;

        public NewMenuListener() {
        }

        public void menuCanceled(MenuEvent menuEvent) {
        }

        public void menuDeselected(MenuEvent menuEvent) {
        }

        public void menuSelected(MenuEvent menuEvent) {
            enableMenus(true);
            JMenu menu = (JMenu) menuEvent.getSource();
            String cmd = menu.getText();
            tf.write("menuSelected()", 19, "Selected Menu:" + cmd + ", this:" + this);
            tf.write("menuSelected()", 19, "List size:" + aRepositoryList.size() + ", Compare size:" + compareMenu.getItemCount());
            compareMenu.removeAll();
            for (Iterator it = aRepositoryList.iterator(); it.hasNext();) {
                ARepository aRepository = (ARepository) it.next();
                String rName = "Repository - " + aRepository.repositoryTitle();
                compareMenu.add(new JMenuItem(rName)).addActionListener(new ANewMenuActionListener(this, cmd));

            }
        }
    }

    // Saves the window settings when the list window is closed
    static class MyInternalFrameListener extends InternalFrameAdapter {

        /**
         * On close, stores the view order as model indices, each followed by a comma, and the sort
         * as the column and the ascending flag. Example: with the two columns swapped and a
         * descending sort on column 1, the sequence is "1,0," and the sort is "1,false". The
         * property object is added to the user settings under title plus index only when that key
         * is absent.
         */
        private final AListWindow owner;

        MyInternalFrameListener(AListWindow owner) {
            this.owner = owner;
        }

        @Override
        public void internalFrameClosed(InternalFrameEvent evt) {
            // Save the column order and sorting for next invocation

            int columnStatus = ((ABaseTableModel) owner.listTable.getModel()).m_sortCol;

            TableColumnModel tempColumns = owner.listTable.getColumnModel();
            String columns = "";
            for (int i = 0; i < tempColumns.getColumnCount(); i++) {
                owner.listTable.getColumnModel().getColumn(i);
                columns = columns + tempColumns.getColumn(i).getModelIndex() + ",";
            }
            owner.aPropObject.setColumnSequence(columns, tempColumns.getColumnCount());
            owner.aPropObject.setColumnSort(columnStatus + "," + ((ABaseTableModel) owner.listTable.getModel()).m_sortAsc);
            // add the object to the user settings if it is not there yet
            String indexStr = owner.aPropObject.title() + owner.aPropObject.index();
            owner.aPropObject.setKeyField(indexStr);
            // When userIniFlag was set and an object was found at construction, it is this same
            // object, so its fields were already changed in place.
            if (AMainWindow.userProperties.getObject(indexStr) == null) {
                AMainWindow.userProperties.propertiesTable().addElement(owner.aPropObject);
            }
        }
    }
}
