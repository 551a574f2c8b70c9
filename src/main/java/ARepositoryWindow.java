import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Commands are wired by making this window the ActionListener of its menu items, so each command
 * string tested in actionPerformed must match a menu label exactly.
 */
public class ARepositoryWindow extends ABaseInternalFrame implements ActionListener
{
        /**
         * One popup is shared by both tables; PopupListener rearranges its items on each trigger
         * according to the table clicked, so its contents are not fixed after constructRest.
         */
        private JPopupMenu popup;
        private JMenuBar menuBar1;
        JMenu fileMenu;
        JMenu editMenu;
        JMenu optionsMenu;
        JMenu helpMenu;
        private JMenu subMenu;
        private JMenu synchronizeSubMenu;
        /**
         * Send To submenu of the File menu; it starts empty and NewMenuListener refills it from
         * the repository list every time it opens.
         */
        private JMenu sendToSubMenu;
        /**
         * Menu-bar Update bookshelves submenu, enabled only for hostTypeEnum.OS390 and OS390OE;
         * MyChangeListener re-enables it on the Shelves tab for those host types and disables it
         * on the Files tab.
         */
        private JMenu updateBookShelfSubMenu;
        /**
         * Popup counterpart of the update submenu; PopupListener adds it to the popup only for the
         * Shelves table on OS390 or OS390OE hosts.
         */
        private JMenu pUpdateBookShelfSubMenu;
        private JMenuItem itemDetails;
        private JMenuItem itemSelectAll;
        private JMenuItem itemDeselectAll;
        private JMenuItem itemSortByMissingShelves;
        /**
         * Entry for this window in the main window's Window menu; added in processMain and removed
         * again when the frame closes.
         */
        private JMenuItem itemRepository;

        private JMenuItem itemDelete;
        private JMenuItem itemEditTitle;
        private JMenuItem itemExclude;
        private JMenuItem itemViewContents;
        private JMenuItem itemClone;
        private JMenuItem itemCreateCatalog;
        private JMenuItem itemEraseCache;
        private JMenuItem itemPrint;
        private JMenuItem itemSaveAs;
        private JMenuItem itemClose;
        private JMenuItem itemUpdateSelected;
        private JMenuItem itemUpdateAll;
        private JMenuItem itemCut;
        private JMenuItem itemPaste;
        private JMenuItem itemCopy;
        private JMenuItem itemFind;
        private JMenuItem itemFindNext;
        private JMenuItem itemUserGuide;

        /**
         * Popup items carry the same labels, and so the same action commands, as the menu-bar
         * items, so actionPerformed handles both alike; they are created in constructRest and
         * placed in the popup only when it is shown.
         */
        private JMenuItem pItemEditTitle;
        private JMenuItem pItemDelete;
        private JMenuItem pItemExclude;
        private JMenuItem pItemViewContents;
        private JMenuItem pItemDetails;
        private JMenuItem pItemUpdateSelected;
        private JMenuItem pItemUpdateAll;
	    private JMenuItem itemDownloadFromInternet;
	    private JMenuItem pItemDownloadFromInternet;

        /**
         * Tab 0 holds the Shelves scroll pane and tab 1 the Files scroll pane; methods pick their
         * table by comparing getSelectedComponent() with the two scroll panes, and
         * MyChangeListener relies on these indices.
         */
        private JTabbedPane tabbedPane;

       /**
        * Public so that the static nested listeners and tasks can reach the tables through a
        * window reference.
        */
       public ADNDTableTarget groupViewTable;
        public ADNDTableTarget fileViewTable;

        private JScrollPane groupViewScrollPane;
        private JScrollPane fileViewScrollPane;

        /**
         * Models behind the two tables; besides rows they keep their own key, sort column and sort
         * direction, which the close handler reads to save the sort.
         */
        AGroupViewTargetModel groupViewDataModel;
        AFileViewTargetModel fileViewDataModel;

        /**
         * Status text at the bottom; set to the object count of the visible tab and also handed to
         * both selection handlers.
         */
        private JLabel infoLabel;
	    public AMainWindow mainWindow;
        private PopupListener popupListener;
        /**
         * Called directly with a new ChangeEvent after table changes (addRows, delete,
         * updateTable, the table fill) to reset menu enablement and the object count, not only on
         * tab switches.
         */
        public MyChangeListener aMyChangeListener;

        /**
         * Objects handed to a newly opened window to transfer into it; null when the window is
         * opened just for viewing.
         */
        private ABaseSet sentObjects;
        public  ARepository aRepositoryObject;
        /**
         * Repository the sent objects come from; when null, constructRest transfers them from the
         * main window's source object instead.
         */
        private ARepository srcRepository = null;

        /**
         * Last find dialog; FindNext works through it, and any MyChangeListener call resets it to
         * null, so F3 does nothing until Find First runs again.
         */
        private AFindWindow  findWindow;
        /**
         * Text of the last search, offered as the starting text the next time the find dialog
         * opens.
         */
        private String searchString = "";

        protected Vector viewContentsVector = new Vector();   // View Contents window list

        /**
         * Trace writer; calls pass a method label, a level and a message, with level 0 used for
         * exceptions and failures, 18 for entry, exit and milestones, and 19 for detail.
         */
        ATraceFile tf;

        /**
         * Set once constructRest has read the catalog, so the read, fill and transfer steps run
         * only on its first call.
         */
        private boolean catalogRead = false;
        /**
         * The close handler interrupts this worker if its thread is still alive;
         * updateReplacedByFileName resets it to null.
         */
        private ASwingWorker addItemsWorker = null;
	    /**
	     * Window properties (title, size, location, column sequence, column sort); loaded or
	     * defaulted in processMain and written back when the frame closes.
	     */
	    private APropertyObject aPropObject = null;

        // Repository window properties

        private int[] groupColumnOrder = new int[3];
        /**
         * View positions for the three Shelves columns and the five Files columns, filled by
         * readColumnSettings from the saved column sequence; the sizes match the column name
         * arrays built in constructRest.
         */
        private int[] fileColumnOrder = new int[5];
 	    private String  groupColumnSort = null;
	    /**
	     * Per-table sort overrides; readColumnSettings moves columns and applies saved sorts only
	     * while these are null.
	     */
	    private String  fileColumnSort = null;

        /**
         * Used when sending objects from another repository; srcRepository becomes the transfer
         * source in constructRest. All work, including the catalog read and any transfer, happens
         * inside the constructor through processMain, so a caller learns of failure by checking
         * aRepositoryObject.repositoryWindow() afterwards, which is reset to null when
         * construction fails.
         */
        public ARepositoryWindow(AMainWindow mainWindow, ARepository aRepositoryObject, ARepository srcRepository, ABaseSet sentObjects)
        {
                super("", true, true, true, true);

		        this.mainWindow        = mainWindow;
                this.aRepositoryObject = aRepositoryObject;
                this.sentObjects       = sentObjects;
                this.srcRepository     = srcRepository;

                processMain();
        }

        /**
         * Same as the four-argument constructor with no source repository, so any sentObjects are
         * transferred from the main window's source object.
         */
        public ARepositoryWindow(AMainWindow mainWindow, ARepository aRepositoryObject, ABaseSet sentObjects)
        {
                super("", true, true, true, true);

		        this.mainWindow        = mainWindow;
                this.aRepositoryObject = aRepositoryObject;
                this.sentObjects       = sentObjects;

                processMain();
        }

	    /**
	     * Sets up and shows the frame. The repository is linked to this window before
	     * constructRest runs and unlinked again if it fails, so callers such as sendTo can detect
	     * a cancelled catalog read by finding repositoryWindow() null.
	     */
	    public void processMain()
	    {
	        tf = new ATraceFile(this);

                if (AMainWindow.userIniFlag)
		{
                        // Properties are stored per repository under 'Repository' followed by the
                        // repository index, for example 'Repository3' for index 3; the close
                        // handler saves under a key built the same way.
                        String propertyName = "Repository" + new Integer(aRepositoryObject.index()).toString();

                        aPropObject = AMainWindow.userProperties.getObject(propertyName);

                        // No saved entry: fall back to the same defaults used when no user ini
                        // file is in use.
                        if (aPropObject == null)
                        {
                            aPropObject = new APropertyObject();

                            aPropObject.setTitle("Repository - " + aRepositoryObject.repositoryTitle());
                            aPropObject.setSize(new Dimension(600, 350));
                            aPropObject.setLocation(new Point(40, 40));
                            // Nine values: the three Shelves columns, the separator 111, then the
                            // five Files columns; readColumnSettings splits the list at the 111.
                            aPropObject.setColumnSequence("0,1,2,111,0,1,2,3,4", 9);
                            // This default holds no commas, so readColumnSettings finds no saved
                            // sort in it and applies no sort to either table.
                            aPropObject.setColumnSort("0 true 0 true 0 true");
                        }
		}
                else
		{
                        aPropObject = new APropertyObject();

                        aPropObject.setTitle("Repository - " + aRepositoryObject.repositoryTitle());
                        aPropObject.setSize(new Dimension(600, 350));
                        aPropObject.setLocation(new Point(40, 40));
                        aPropObject.setColumnSequence("0,1,2,111,0,1,2,3,4", 9);
                        aPropObject.setColumnSort("0 true 0 true 0 true");
		}

                setTitle(aPropObject.title());
                setSize(aPropObject.size());
                setLocation(aPropObject.location());

		        // The item is titled with the window title and its action goes to the main
		        // window's own listener, not to this window.
		        itemRepository = mainWindow.getWindowMenu().add(new JMenuItem(getTitle()));
                itemRepository.addActionListener(mainWindow);

                // Linked before constructRest and undone below on failure; sendTo checks this link
                // after constructing a window to learn whether it opened.
                aRepositoryObject.setRepositoryWindow(this);

		        // False means the catalog read or the table fill was cancelled; the frame is
		        // disposed without ever being added to the desktop.
		        if (! constructRest())
		        {
                    dispose();
                    aRepositoryObject.setRepositoryWindow(null);

			        return;
		        }

		        try
		        {
       			        // The frame is added to the desktop only after the catalog is loaded, then
       			        // shown after a one-second pause; any exception from these steps is traced
       			        // and the method goes on.
       			        mainWindow.getDeskTopPane().add(this);
				        Thread.currentThread();
				        Thread.sleep(1000);
                        show();
		        }
		        catch(Exception e)
		        {
                        tf.write("", 0, aRepositoryObject.repositoryTitle()+", Exception:"+e.toString());
		        }

                // Focus goes to the Shelves table, so its key listener receives Delete, Enter and
                // F3 first.
                groupViewTable.requestFocus();

		        AStatusWindow.write(aRepositoryObject.repositoryTitle()+" Window added");

                tf.write("processMain()", 18, "Exit");
	    }

        /**
         * actionPerformed(ActionEvent event)
         * @param event
         */
        public void actionPerformed(ActionEvent event)
        {
                // Dispatches on the action command, which is the menu item's label, so renaming a
                // label needs the matching string here. Long operations start as ASwingWorker
                // tasks whose constructors call start(), so creating the object is enough to run
                // them.
                tf.write("actionPerformed() : ", 19, event.paramString());

		        if (event.getActionCommand().equals("Create Catalog"))
		        {
		            new CreateCatalogTask(this, "CreateCatalog");
		        }
		        else if (event.getActionCommand().equals("Erase Cache"))
		        {
		            new EraseCacheTask(this, "Erase cache");
		        }
		        else if (event.getActionCommand().equals("Print"))
		        {
                    new PrintTask(this, "Printing");
		        }
		        else if (event.getActionCommand().equals("Save As"))
		        {
		            new SaveAsTask(this, "Save As");
		        }
                else if (event.getActionCommand().equals("Clone ..."))
		        {
		            new CloneTask(this, "Clone");
		        }
		        else if (event.getActionCommand().equals("Selected ..."))
		        {
                    // 'Selected ...' and 'All ...' arrive from both the menu-bar and popup update
                    // items.
                    UpdateBookShelves(false);
		        }
		        else if (event.getActionCommand().equals("All ..."))
		        {
                    UpdateBookShelves(true);
		        }
                else if (event.getActionCommand().equals("Open"))
		        {
                        // 'Open' runs viewContents directly, unlike Enter and double-click, which
                        // reach it through worker tasks.
                        viewContents();
		        }
		        else if (event.getActionCommand().equals("Delete"))
		        {
                        new DeleteTask(this, "Delete");
		        }
                else if (event.getActionCommand().equals("Details"))
		        {
                        new DetailsTask(this, "Details");
		        }
                else if (event.getActionCommand().equals("Edit Title"))
		        {
		            new EditTitleTask(this, "Edit Title");
		        }
		        else if (event.getActionCommand().equals("Exclude from shelf"))
		        {
                        new ExcludeFromShelfTask(this, "Exclude from shelf");
	            }
				else if (event.getActionCommand().equals("Download from Internet"))
			    {
                        downloadFromInternet();
	            }
                else if (event.getActionCommand().equals("Close"))
		        {
                        dispose();
		        }
                else if ((event.getActionCommand().equals("Cut")) ||
                         (event.getActionCommand().equals("Paste")) ||
                         (event.getActionCommand().equals("Copy")))
		        {
		        }
                else if (event.getActionCommand().equals("Find First"))
                {
		        new FindFirstTask(this, "FindFirst");
                }
                else if (event.getActionCommand().equals("Find Next  F3"))
                {
		        // The label holds two spaces before F3 and must match itemFindNext's text exactly.
		        FindNext();
                }
		        else if (event.getActionCommand().equals(AMainWindow.messages.getString("SelectAll")))
		        {
                    // The Select All and Deselect All labels come from the messages bundle, so the
                    // comparison uses the same bundle keys as constructRest.
                    SelectAll();
		        }
		        else if (event.getActionCommand().equals(AMainWindow.messages.getString("DeselectAll")))
		        {
                    DeselectAll();
		        }
		        else if (event.getActionCommand().equals("Sort by Shelves with missing books"))
		        {
                    sortByMissingShelves();
		        }
                else if (event.getActionCommand().equals("User's Guide"))
		        {
		            try
		            {
                            // Opens the guide through the Windows command shell; an exception from
                            // exec is only traced.
                            Runtime.getRuntime().exec("cmd /c start ebrscl10.boo -t \"14.0\" -s3");
		            }
		            catch (Exception e)
		            {
                            tf.write("User's Guide", 0, "IOException:"+e.toString());
		            }
		        }
                else
		        {
			        // Any other command is taken as a send target: the popup's 'All' and
			        // 'Repository - title' items use this window as their listener and arrive
			        // here, and sendTo strips the prefix.
			        String repositoryTitle = event.getActionCommand();

                    // Send the selected objects to some other repository

                    new SendToTask(this, repositoryTitle, "SendTo");
		        }
        }

        /**
         * constructRest()
         * This method constructs the rest of the panels
         * 1. menu bar
         * 2. Group view
         * 3. File view
         * 4. Scroll panes
         */
	    public boolean constructRest()
	    {
	        // Returns false only when the catalog read reports a cancel or
	        // addItemsToRepositoryWindow is cancelled. Order matters: infoLabel and
	        // aMyChangeListener must exist before the tables are filled, since
	        // addItemsToRepositoryWindow calls stateChanged, and popup must exist before
	        // PopupListener is built, since its constructor passes popup to the superclass.
	        boolean booleanStatus = true;

                menuBar1 = new JMenuBar();
                menuBar1.getAccessibleContext().setAccessibleName("Menu Bar 1");

                // The frame listener turns off dragging when the frame is deactivated and saves
                // state when it closes.
                addInternalFrameListener(new MyInternalFrameListener(this));

                // File menu

                fileMenu = menuBar1.add(new JMenu("File"));
                fileMenu.setMnemonic('F');

                itemCreateCatalog = fileMenu.add(new JMenuItem("Create Catalog"));
                itemCreateCatalog.setMnemonic('C');
                itemCreateCatalog.addActionListener(this);

                itemEraseCache = fileMenu.add(new JMenuItem("Erase Cache"));
                itemEraseCache.setMnemonic('R');
                itemEraseCache.addActionListener(this);

                itemPrint = fileMenu.add(new JMenuItem("Print"));
                itemPrint.setMnemonic('P');
                itemPrint.addActionListener(this);

                itemSaveAs = fileMenu.add(new JMenuItem("Save As"));
                itemSaveAs.setMnemonic('A');
                itemSaveAs.addActionListener(this);

                itemClone = fileMenu.add(new JMenuItem("Clone ..."));
                itemClone.setMnemonic('L');
                itemClone.addActionListener(this);

                updateBookShelfSubMenu = new JMenu("Update bookshelves");
                updateBookShelfSubMenu.setMnemonic('U');
                fileMenu.add(updateBookShelfSubMenu);

                itemUpdateAll = updateBookShelfSubMenu.add(new JMenuItem("All ..."));
                itemUpdateAll.setMnemonic('A');
                itemUpdateAll.addActionListener(this);

                itemUpdateSelected = updateBookShelfSubMenu.add(new JMenuItem("Selected ..."));
                itemUpdateSelected.setMnemonic('S');
                itemUpdateSelected.addActionListener(this);

                // Bookshelf updates apply only to OS390 and OS390OE hosts; for any other host type
                // the submenu stays disabled.
                if ((aRepositoryObject.hostType() != hostTypeEnum.OS390) &&
                    (aRepositoryObject.hostType() != hostTypeEnum.OS390OE))
		        {
                    updateBookShelfSubMenu.setEnabled(false);
		        }

                // Popup update items are separate objects from the menu-bar ones, since a Swing
                // component can sit in only one parent at a time.
                pItemUpdateSelected = new JMenuItem("Selected ...");
                pItemUpdateSelected.addActionListener(this);

                pItemUpdateAll = new JMenuItem("All ...");
                pItemUpdateAll.addActionListener(this);

                fileMenu.addSeparator();

                // Exclude and Download start disabled; the Files selection handler enables them
                // when a selected file has a negative reference count.
                itemExclude = fileMenu.add(new JMenuItem("Exclude from shelf"));
                itemExclude.setMnemonic('X');
                itemExclude.addActionListener(this);
                itemExclude.setEnabled(false);
	            itemDownloadFromInternet = fileMenu.add(new JMenuItem("Download from Internet"));
	            itemDownloadFromInternet.setMnemonic('I');
	            itemDownloadFromInternet.addActionListener(this);
                itemDownloadFromInternet.setEnabled(false);
                itemDelete = fileMenu.add(new JMenuItem("Delete"));
                itemDelete.setMnemonic('D');
                itemDelete.addActionListener(this);

                itemDetails = fileMenu.add(new JMenuItem("Details"));
                itemDetails.setMnemonic('E');
                itemDetails.addActionListener(this);

                itemEditTitle = fileMenu.add(new JMenuItem("Edit Title"));
                itemEditTitle.setMnemonic('T');
                itemEditTitle.addActionListener(this);

                itemViewContents = fileMenu.add(new JMenuItem("Open"));
                itemViewContents.setMnemonic('O');
                itemViewContents.addActionListener(this);

                sendToSubMenu = new JMenu("Send To");
	            fileMenu.add(sendToSubMenu);

                // Send To ->

		        // Create a listener to take care of dynamic menu
		        // changes of the sub menu

		        NewMenuListener sendToMenuListener = new NewMenuListener();

                // Create a Repository menu list for sending repositories
		        // to other repositories

		        sendToSubMenu.addMenuListener(sendToMenuListener);

                fileMenu.addSeparator();

                // Close disposes the frame, which fires internalFrameClosed and so writes the
                // catalog and properties.
                itemClose = fileMenu.add(new JMenuItem("Close"));
                itemClose.setMnemonic('C');
                itemClose.addActionListener(this);

                // Popup menus

                pItemEditTitle = new JMenuItem("Edit Title");
                pItemEditTitle.addActionListener(this);

                pItemViewContents = new JMenuItem("Open");
                pItemViewContents.addActionListener(this);

                pItemDelete = new JMenuItem("Delete");
                pItemDelete.addActionListener(this);

                pItemDetails = new JMenuItem("Details");
                pItemDetails.addActionListener(this);

                pItemExclude = new JMenuItem("Exclude from shelf");
                pItemExclude.addActionListener(this);
                pItemDownloadFromInternet = new JMenuItem("Download from Internet");
                pItemDownloadFromInternet.addActionListener(this);

                // Edit menu

                editMenu = menuBar1.add(new JMenu("Edit"));
                editMenu.setMnemonic('E');

                // Find First and Find Next work on whichever table's tab is showing; Find Next
                // stays disabled until a Find First succeeds.
                itemFind = editMenu.add(new JMenuItem("Find First"));
                itemFind.setMnemonic('F');
                itemFind.addActionListener(this);

                itemFindNext = editMenu.add(new JMenuItem("Find Next  F3"));
                itemFindNext.setMnemonic('N');
                itemFindNext.addActionListener(this);
                itemFindNext.setEnabled(false);

                // Options menu

                optionsMenu = menuBar1.add(new JMenu(AMainWindow.messages.getString("Options")));
                optionsMenu.setMnemonic('P');

		        itemSelectAll   = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("SelectAll")));
		        itemSelectAll.setMnemonic('E');
		        itemSelectAll.addActionListener(this);

		        itemDeselectAll = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("DeselectAll")));
		        itemDeselectAll.setMnemonic('D');
		        itemDeselectAll.addActionListener(this);

		        optionsMenu.addSeparator();

                // Sorts the Shelves model on its column 4 through sortByMissingShelves;
                // MyChangeListener disables it on the Files tab.
                itemSortByMissingShelves = optionsMenu.add(new JMenuItem("Sort by Shelves with missing books"));
                itemSortByMissingShelves.setMnemonic('S');
                itemSortByMissingShelves.addActionListener(this);

		        // help menu

                helpMenu = menuBar1.add(new JMenu("Help"));
                helpMenu.setMnemonic('H');

                itemUserGuide = helpMenu.add(new JMenuItem("User's Guide"));
                itemUserGuide.setMnemonic('U');
                itemUserGuide.addActionListener(this);

        	    getContentPane().add(menuBar1, "North");

	            // Create Tabbed pane

		        tabbedPane = new JTabbedPane();

                // Add Change listener to Tabbed pane

                aMyChangeListener = new MyChangeListener();
                // Registered before the tables are filled, since addItemsToRepositoryWindow and
                // addRows call stateChanged on it directly.
                tabbedPane.addChangeListener(aMyChangeListener);

		        getContentPane().add(tabbedPane, "Center");

		        // Information panel at the bottom of the toolbar

		        Container statusPanel = new JPanel();
                statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));

                infoLabel = new JLabel("Total no. of objects : ");
		        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
                statusPanel.add(infoLabel);

	 	        getContentPane().add(statusPanel, "South");

		        // Create Group view panel

		        String COLUMNNAMES[] = {"Title",
                                        "Filename",
                                        "Replaced By"};

                // Create group view target model

		        groupViewDataModel = new AGroupViewTargetModel(this, COLUMNNAMES);
		        // The column name arrays give the header labels; their lengths match
		        // groupColumnOrder and fileColumnOrder.
		        groupViewTable         = new ADNDTableTarget(this, groupViewDataModel);

		        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		        groupViewScrollPane = new JScrollPane();

	 	        groupViewScrollPane.getViewport().add(groupViewTable);

        	        // Auto resize is off so columns keep their own widths; OurComponentListener
        	        // sizes them to the frame width further down.
        	        groupViewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		        tabbedPane.addTab("Shelves", groupViewScrollPane);

                // Register listeners for the group view table

		        groupViewTable.getSelectionModel().addListSelectionListener(new ASharedListSelectionHandler(groupViewTable, groupViewDataModel, infoLabel));

                // Register a key listener

                RepositoryKeyListener aKeyListener = new RepositoryKeyListener();

                // One key listener object serves both tables.
                groupViewTable.addKeyListener(aKeyListener);

                ATargetWindowModel.ColumnListener aColumnListener = new ATargetWindowModel.ColumnListener(groupViewDataModel, groupViewTable);

                groupViewTable.getTableHeader().addMouseListener(aColumnListener);
                // Double-click handling is attached only to the Shelves table, and
                // TableMouseListener reads rows from groupViewTable.
                groupViewTable.addMouseListener(new TableMouseListener(this));

                // Create file view panel

		        String FILECOLUMNNAMES[] = {"Title",
                                            "Filename",
                                            "Replaced By",
                                            "Filetype",
                                            "Count"};

                fileViewDataModel = new AFileViewTargetModel(this, FILECOLUMNNAMES);

                fileViewTable = new ADNDTableTarget(this, fileViewDataModel);

		        fileViewScrollPane = new JScrollPane();

		        fileViewScrollPane.getViewport().add(fileViewTable);

        	        fileViewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		        tabbedPane.addTab("Files", fileViewScrollPane);

		        // Register listeners for the file view table

		        fileViewTable.getSelectionModel().addListSelectionListener(new CustomSharedListSelectionHandler(fileViewTable, fileViewDataModel, infoLabel));

                // Register a key listener

                fileViewTable.addKeyListener(aKeyListener);

		        fileViewTable.getTableHeader().addMouseListener(new ATargetWindowModel.ColumnListener(fileViewDataModel, fileViewTable));

		        // The worker starts in its constructor and is then joined, so construction blocks
		        // until the catalog has been validated, rebuilt if needed, and read.
		        CatalogReadWorker readWorker = null;

                if (! catalogRead)
                {
                    readWorker = new CatalogReadWorker(this, "Read/Create Catalog");

		            if (readWorker != null)
		            {
		                // Joins only if the thread is still alive; an interrupt while waiting is
		                // traced and the code goes on to read the result.
		                if (readWorker.getThread().isAlive())
		                {
				            try
		                    {
		                        readWorker.getThread().join();
		                    }
		                    catch(InterruptedException ie)
		                    {
		                        tf.write("constructRest()", 0, "join() interrrupted exception:"+ie.toString());
		                    }
		                }

		                // The result is the Integer from CatalogReadWorker.construct(); any value
		                // above zero is taken as a cancel, so a ValidateCatalog result of 1,
		                // passed straight through, ends construction here.
		                Integer retValue = (Integer)readWorker.get();

		                if (retValue.intValue() > 0)
		                {
                            tf.write("construct()", 18, "1. User cancelled:"+retValue.intValue());

			            return false;
		                }
		            }

		            tf.write("construct()", 18, "2. User not cancelled");

                    // Fills both tables from the catalog; false means the fill was cancelled
                    // through its progress dialog.
                    if (! addItemsToRepositoryWindow())
		            {
                        return false;
		            }

		            // If objects have been sent then add them to this repository

		            if (sentObjects != null)
			        {
			            // Only objects not already in this repository are transferred; an empty
			            // result shows a message and transfers nothing.
			            ABaseSet sentUniqueObjects = ACatalog.getUniqueObjects(sentObjects, aRepositoryObject);

				        tf.write("constructRest()", 18, "Send no. of files:"+sentUniqueObjects.size());

	 			        if (sentUniqueObjects.size() == 0)
				        {
					        AUtilities.showInfoMessage("No files to transfer to "+aRepositoryObject.repositoryTitle());
				        }
			            else
				        {
                            ATransferProcess transferProcess = null;

			                // Transfer from the source unless a source repository was given

					        if (srcRepository == null)
					        {
				                // With no source repository the transfer reads from the main
				                // window's source object; otherwise from srcRepository.
				                transferProcess = new ATransferProcess(mainWindow, sentUniqueObjects.asVector(), (ASource)AMainWindow.sourceObject(), aRepositoryObject);
					        }
					        else
					        {
				                transferProcess = new ATransferProcess(mainWindow, sentUniqueObjects.asVector(), srcRepository, aRepositoryObject);
					        }

                                            // Rows are added only for files the transfer actually
                                            // moved, which may be fewer than were requested; the
                                            // source window's status is updated only when the main
                                            // source was used.
                                            if (transferProcess.filesTransferred.size() > 0)
                                            {
                                                addRows(transferProcess.filesTransferred);

                                                tf.write("constructRest()", 18, "Catalog hasChanged():"+aRepositoryObject.catalog().hasChanged());

						        	            // Update source status

						        	            if (srcRepository == null)
						        	            {
                                                    ((ASource)AMainWindow.sourceObject()).sourceWindow().UpdateStatus(aRepositoryObject);
						        	            }
                                            }
				            }
                        }
		        }

                // Marked read even when nothing was sent, so a later call skips the read, fill and
                // transfer steps.
                catalogRead = true;

		        // Each component listener resizes one table's columns when the frame is resized;
		        // the direct call sizes them for the current width straight away.
		        OurComponentListener groupCompListener = new OurComponentListener(groupViewTable, groupViewScrollPane);

    	        addComponentListener(groupCompListener);
		        groupCompListener.resizeTableColumns(getSize().getWidth());

                OurComponentListener fileCompListener = new OurComponentListener(fileViewTable, fileViewScrollPane);

    	        addComponentListener(fileCompListener);
		        fileCompListener.resizeTableColumns(getSize().getWidth());

		        // Create a popup menu for all the actions

                popup = new JPopupMenu();

                // send to submenu

                subMenu = new JMenu("Send To");
	            // The popup's update submenu gets the two popup items; PopupListener re-adds
	            // pItemUpdateSelected each time the Shelves table raises the popup.
	            pUpdateBookShelfSubMenu = new JMenu("Update bookshelf");

                pUpdateBookShelfSubMenu.add(pItemUpdateAll);
                pUpdateBookShelfSubMenu.add(pItemUpdateSelected);

                if ((aRepositoryObject.hostType() != hostTypeEnum.OS390) &&
                    (aRepositoryObject.hostType() != hostTypeEnum.OS390OE))
		        {
                    pUpdateBookShelfSubMenu.setEnabled(false);
		        }

                // Create a mouse listener for the popup menu

		        popupListener = new PopupListener(this, this);

                // The same popup listener serves both tables and tells them apart by the event's
                // component.
                groupViewTable.addMouseListener(popupListener);
                fileViewTable.addMouseListener(popupListener);

                tf.write("constructRest()", 18, "Exit");

		        return booleanStatus;
        }

        /**
         * readColumnSettings()
         * Reads the user's preferences for this Repository's column sequence
         * and sorting criteria
         */
        private void readColumnSettings()
        {
                // Splits the saved column sequence at 111 markers into groupColumnOrder and
                // fileColumnOrder, moves table columns to match, and applies the saved sort. With
                // the default '0,1,2,111,0,1,2,3,4' the group list gets 0,1,2; the 111 at position
                // 3 ends that loop with index moved to 4, and the file list gets positions 4 to 8,
                // that is 0 to 4.
                int index = 0;
                TableColumnModel tableColumnModel;

                tf.write("readColumnsettings()", 19, "columnSequence:"+aPropObject.columnSequence().length);

		        // First read the group columns

		        for (index=0; index<aPropObject.columnSequence().length; index++)
		        {
		            // The 111 marker ends the group list; index is advanced past it before the
		            // break so the file loop starts on the first file column.
		            if (aPropObject.columnSequence()[index] == 111)
			        {
			            index++;
			            break;
			        }

			        // The sequence must hold at most three values before the marker, the size of
			        // groupColumnOrder.
			        groupColumnOrder[index] = aPropObject.columnSequence()[index];
		        }

		        // Read the file columns

		        int jIndex =0;

		        for (;index<aPropObject.columnSequence().length; index++)
		        {
		            if (aPropObject.columnSequence()[index] == 111)
			        {
			            index++;
			            break;
			        }

			        // At most five file values fit fileColumnOrder; jIndex counts them from zero
			        // because index carries on from the group part.
			        fileColumnOrder[jIndex] = aPropObject.columnSequence()[index];
			        jIndex++;
		        }

                // Move shelf table columns to the user's preferred order

		        String dupFilter = "";
		        String colSort = "";
                int sortCol;
                boolean sortAsc;

                // Read user's preferences on how to sort the display columns
		        // In the properties file, they are recorded in the following format:
                // ColumnSort - g,a,f,b
                //              g - Index to the column to be sorted for the shelf view
                //              a - true if sort ascending
                //              f - Index to the column to be sorted for the file view
                //              b - true if sort ascending

		        // Move columns as per user's preference

		        if (groupColumnSort == null)
		        {
                    // Moves each wanted column into view position index. dupFilter collects
                    // handled column indices as text, and a column moves only if its model index
                    // is not yet in that text and it still sits at its own model position. With
                    // order 2,0,1: column 2 moves to position 0, giving 2,0,1; the next two steps
                    // find model indices 2 and 0 already in '2' and '20' and move nothing.
                    tableColumnModel = groupViewTable.getColumnModel();

                    for(index=0; index<tableColumnModel.getColumnCount(); index++)
                    {
                            int columnIndex = groupColumnOrder[index]; // Column index to move position
                            // Get the actual model index of this column

			                TableColumn column = tableColumnModel.getColumn(columnIndex);
			                int modelIndex = column.getModelIndex();

			                // If column has not been moved before

                            if ( dupFilter.indexOf(new Integer(modelIndex).toString()) == -1)
                            {
				                // Check to see if there has been a change in the
				                // Column structure (As when a new table column has been added)

				                if (columnIndex == modelIndex)
						                groupViewTable.moveColumn(columnIndex, index);
                            }

                            dupFilter += columnIndex;
                    }

		            // Now update sorted column, if any

                    colSort = aPropObject.columnSort();

		            tf.write("readColumnsettings()", 19, "ColumnSort:"+colSort);

                    // Saved sorts use the form 'g,a,f,b': Shelves sort column, Shelves ascending
                    // flag, Files sort column, Files ascending flag. For '2,true,1,false' the
                    // Shelves model is sorted on column 2 ascending and colSort is left as
                    // '1,false' for the Files part.
                    if (colSort.indexOf(',') != -1)
                    {
			                int begin  = colSort.indexOf(',');

    	    	                sortCol = new Integer(colSort.substring(0, begin)).intValue();
                            begin++;

			                colSort = colSort.substring(begin);

			                begin  = colSort.indexOf(',');
                            // new Boolean(text) is true only for 'true' in any letter case; any
                            // other text gives false.
                            sortAsc = new Boolean(colSort.substring(0, begin)).booleanValue();

		                    // Slice remaining file (type) column information

                            colSort = colSort.substring(begin+1);

                            groupViewDataModel.sort(groupViewTable, sortCol, sortAsc);
		            }
		        }

		        // The Files part reads colSort as the Shelves step left it; if that step did not
		        // run, colSort is still empty and no file sort is applied.
		        if (fileColumnSort == null)
		        {
                    tableColumnModel = fileViewTable.getColumnModel();

                    dupFilter = "";

                    for(index=0; index<tableColumnModel.getColumnCount(); index++)
                    {
                            int columnIndex = fileColumnOrder[index]; // Column Index to move this column
                            // Get the actual model index of this column

			                TableColumn column = tableColumnModel.getColumn(columnIndex);
			                int modelIndex = column.getModelIndex();

			                // If column has not been moved before

                            if ( dupFilter.indexOf(new Integer(modelIndex).toString()) == -1)
                            {
				                // Check to see if there has been a change in the
				                // Column structure (As when a new table column has been added)

				                if (columnIndex == modelIndex)
						                fileViewTable.moveColumn(columnIndex, index);
                            }

                            dupFilter += columnIndex;
                    }

		            // Now update sorted column, if any

                    if (colSort.indexOf(',') != -1)
                    {
			                int begin  = colSort.indexOf(',');

			                int intValue     = new Integer(colSort.substring(0, begin)).intValue();
                            begin++;

                            // Everything after the comma is the ascending flag, so '1,false' sorts
                            // Files column 1 descending.
                            boolean booleanValue = new Boolean(colSort.substring(begin)).booleanValue();

                            fileViewDataModel.sort(fileViewTable,intValue,booleanValue);
                    }
		        }
        }

        /**
         * addRows(Vector filesTransferredVector)
	     * @param filesTransferred - Vector
	     * filesTransferred refers to files that have successfully been
	     * transferred from a source or repository.
         * The files, and the shelves (BKS files) among them, are added to
	     * the repository catalog and to the tables
         */
        public void addRows(Vector filesTransferred)
        {
                // Null or empty input leaves the catalog and tables untouched.
                if ((filesTransferred == null) ||
                    (filesTransferred.size() == 0))
		        {
                        return;
		        }

		        // Builds a file set from the transferred files and a group set of clones of each
		        // BKS file's group, adds both to the catalog, then adds rows: each file to the
		        // Files table and every open contents window, each group's catalog copy with its
		        // files, and each group's missing files. For example A.BOO and S.BKS give a file
		        // set of two and a group set of one.
		        AGroupObjectsSet aGroupSet = new AGroupObjectsSet();
                AFileObjectsSet  aFileSet  = new AFileObjectsSet();

                AFileObject      aFileObject;
                AGroupObject     aGroupObject, aMasterGroupObject;

                tf.write("addRows()", 18, "Entry:"+aRepositoryObject.catalog().isCatalogValid());
                tf.write("addRows()", 18, "Master group size:"+aRepositoryObject.catalog().groupObjectsSet().size()+", Master file size:"+aRepositoryObject.catalog().fileObjectsSet().size());
                tf.write("addRows()", 18, "Transferred objects vector size:"+filesTransferred.size());

		        // Build the file and group sets from the transferred objects

		        for (Enumeration efiles = filesTransferred.elements(); efiles.hasMoreElements(); )
		        {
                    aFileObject = (AFileObject)efiles.nextElement();

                    tf.write("addRows()", 19, "Reference count:"+aFileObject.referenceCount());
                    tf.write("addRows()", 19, "Clone:"+aFileObject);

                    aFileSet.add(aFileObject.keyField(), aFileObject);

                    // Only BKS files add a group: the clone of the file's group object takes the
                    // file's repository name. A CloneNotSupportedException drops that group
                    // silently, while the file itself stays in the file set.
                    if (aFileObject.pcFileType().toUpperCase().equals("BKS"))
		            {
                        try
		                {
		                    // Add Group objects for which the files transferred

                            aGroupObject = (AGroupObject)aFileObject.groupObjectPtr().clone();

                            tf.write("addRows()", 19, "Clone check1:"+aFileObject.groupObjectPtr()+", "+aGroupObject);
                            tf.write("addRows()", 19, "Clone check2:"+aFileObject.groupObjectPtr().missingFileObjectsSet().size()+", "+aGroupObject.missingFileObjectsSet().size());

		                    aGroupObject.setNameInRepository(aFileObject.nameInRepository());

		                    aGroupSet.add(aGroupObject.keyField(), aGroupObject);
		                }
		                catch (CloneNotSupportedException cnse)
		                {
		                }
		            }
		        }

                tf.write("addRows()", 18, "Check1:"+aRepositoryObject.catalog().isCatalogValid());
                // The catalog is put on the file name and type key before addObjects; if
                // addObjects fails, a message is shown and no rows are added.
                aRepositoryObject.catalog().changeKey(ACatalog.keyFileNameType);
                tf.write("addRows()", 18, "Check2:"+aRepositoryObject.catalog().isCatalogValid());
                tf.write("addRows()", 18, "B4 Group set size:"+aGroupSet.size()+", File set size:"+aFileSet.size());

	            // Update catalog with changes since no duplicate
		        // entries can be added

	            if (!aRepositoryObject.catalog().addObjects(aGroupSet, aFileSet))
		        {
                    AUtilities.showInfoMessage("Error occurred during adding objects");

		            return;
		        }

                tf.write("addRows()", 18, "After Group set size:"+aGroupSet.size()+", File set size:"+aFileSet.size());
                tf.write("addRows()", 18, "Check3:"+aRepositoryObject.catalog().isCatalogValid());

		        // Add files to table

		        for (Enumeration efObjects = aFileSet.elements(); efObjects.hasMoreElements();)
		        {
                    aFileObject = (AFileObject)efObjects.nextElement();

                    // Each file goes into this table and into every open contents window, each of
                    // which is refreshed after its row is added.
                    fileViewDataModel.addRow((ABaseObject)aFileObject, fileViewTable);

                    // Update view content windows

	                ATargetViewContentsWindow aWindow;
	                AFileViewTargetModel      aDataModel;

                    for (Enumeration evcwindows = viewContentsVector.elements(); evcwindows.hasMoreElements(); )
        	        {
        	            aWindow = (ATargetViewContentsWindow)evcwindows.nextElement();

                        aDataModel = (AFileViewTargetModel)aWindow.table.getModel();

                        aDataModel.addRow(aFileObject, aWindow.table);
                        aDataModel.tableRefresh(aWindow.table);
        	        }

                    tf.write("addRows()", 19, "1. File added:"+aFileObject.fileName()+" - "+aFileObject.pcFileType());
                }

		        // Add groups to table

                for (Enumeration egObjects = aGroupSet.elements(); egObjects.hasMoreElements();)
                {
                    aGroupObject = (AGroupObject)egObjects.nextElement();

		            // A group already in the catalog under the clone's key is shown through the
		            // catalog's own object, and that object's files are added to the Files table
		            // too.
		            if (aRepositoryObject.catalog().groupObjectsSet().containsKey(aGroupObject.keyField()))
		            {
                        aMasterGroupObject = (AGroupObject)aRepositoryObject.catalog().groupObjectsSet().getObjects(aGroupObject.keyField()).elementAt(0);

                        groupViewDataModel.addRow((ABaseObject)aMasterGroupObject, groupViewTable);

		                for (Enumeration erObjects = aMasterGroupObject.fileObjectsSet().elements(); erObjects.hasMoreElements();)
		                {
                            aFileObject = (AFileObject)erObjects.nextElement();

                            fileViewDataModel.addRow((ABaseObject)aFileObject, fileViewTable);

                            tf.write("addRows()", 19, "2. File added:"+aFileObject.fileName()+" - "+aFileObject.pcFileType());
                            tf.write("addRows()", 19, "file index:"+aFileObject.index());
		                }
		            }

                    // Check for missing objects

                    tf.write("addRows()", 19, "Is it same:"+aGroupObject);

                    // Add missing objects directly to the table

                    for (Enumeration mobjects = aGroupObject.missingFileObjectsSet().elements(); mobjects.hasMoreElements();)
                    {
                            // Missing files of the clone are added straight to the Files table,
                            // without going through the catalog.
                            aFileObject = (AFileObject)mobjects.nextElement();

                            fileViewDataModel.addRow(aFileObject, fileViewTable);

                            tf.write("addRows()", 19, "missing from group set size:"+aFileObject.missingFromGroupSet().size());
                            tf.write("addRows()", 19, "missing index:"+aFileObject.index());
                    }
                }

                // Refreshes menu enablement and the object count for the visible tab.
                aMyChangeListener.stateChanged(new ChangeEvent(this));

                tf.write("addRows()", 18, "Check4:"+aRepositoryObject.catalog().isCatalogValid());

                // Replaced By values are recomputed only when the catalog reports a change; that
                // call also leaves the catalog keyed by file name and type.
                if (aRepositoryObject.catalog().hasChanged())
                {
                        updateReplacedByFileName();
                }

                tf.write("addRows()", 18, "Catalog valid:"+aRepositoryObject.catalog().isCatalogValid());

                tf.write("addRows()", 18, "Exit");
        }

        /**
         * addItemsToRepositoryWindow()
	     * Using the catalog present, this method adds the objects to the catalog
	     * table
         */
        public boolean addItemsToRepositoryWindow()
        {
                // Clears both tables and refills them from the catalog's file set, then its group
                // set. Above 50 objects a progress dialog appears, updated at every 50th count in
                // the file pass and every 10th in the group pass, counting on from the files. For
                // 30 files and 25 groups the total 55 shows the dialog, with updates at counts 40
                // and 50. Cancelling removes the dialog and returns false, leaving the tables
                // partly filled.
                AFileObject aFileObject;
 	        AGroupObject aGroupObject;

            tf.write("addItemsToRepositoryWindow()", 18, "File set size:"+aRepositoryObject.catalog().fileObjectsSet().size());
            tf.write("addItemsToRepositoryWindow()", 18, "Group set size:"+aRepositoryObject.catalog().groupObjectsSet().size());

		    int iCount = 0;

            groupViewDataModel.clearTable(groupViewTable);
            fileViewDataModel.clearTable(fileViewTable);

		    int totalCount = aRepositoryObject.catalog().fileObjectsSet().size()+
				             aRepositoryObject.catalog().groupObjectsSet().size();

		    tf.write("addItemsToRepositoryWindow()", 19, "Total count - "+totalCount);

		    boolean updateProgress = false;
		    AProgressObject progressObject = null;

		    if (totalCount > 50)
		    {
		        progressObject = new AProgressObject(mainWindow, totalCount);
		        progressObject.setText("Adding file objects..");

		        updateProgress = true;
		    }

            tf.write("addItemsToRepositoryWindow()", 19, "Current Key:"+aRepositoryObject.catalog().currentKey());

		    // One pass over both sets brings iCount to totalCount and ends the loop; if update()
		    // returns false without a cancel, an inner loop stops short and another pass starts
		    // over both sets from the beginning.
		    while (iCount < totalCount)
		    {
		        for (Enumeration efObjects = aRepositoryObject.catalog().fileObjectsSet().elements(); efObjects.hasMoreElements();)
		        {
		            iCount++;

		            // The update and cancel checks come before nextElement, so a break leaves the
		            // current element unread.
		            if ( (updateProgress) && (iCount%50 == 0))
			        {
			            if (! progressObject.update(iCount))
			            {
				            break;
			            }
			        }

		            if ( (updateProgress) && (progressObject.isProcessCanceled()))
			        {
                        break;
			        }

	                aFileObject = (AFileObject)efObjects.nextElement();

		            tf.write("addItemsToRepositoryWindow()", 19, "B4 File added:"+aFileObject.keyField()+", Type-"+aFileObject.pcFileType());

                    fileViewDataModel.addRow((ABaseObject)aFileObject, fileViewTable);

		            tf.write("addItemsToRepositoryWindow()", 19, "File added:"+aFileObject.keyField()+", Type-"+aFileObject.pcFileType());
                }

		        // A cancel during the file pass skips the group pass entirely.
		        if ( (updateProgress) && (progressObject.isProcessCanceled()))
			    {
		            tf.write("addItemsToRepositoryWindow()", 19, "User canceled Adding objects to table process (File Objects)");
			        break;
			    }

		        if (updateProgress)
		        {
		            progressObject.setText("Adding group objects..");
		        }

                for (Enumeration egObjects = aRepositoryObject.catalog().groupObjectsSet().elements(); egObjects.hasMoreElements();)
                {
		                iCount++;

		                if ( (updateProgress) && (iCount%10 == 0))
			            {
			                if (! progressObject.update(iCount))
			                {
			                    break;
			                }
			            }

		                if ( (updateProgress) && (progressObject.isProcessCanceled()))
			            {
		                    tf.write("addItemsToRepositoryWindow()", 19, "User canceled Adding objects to table process (Group Objects)");
			                break;
			            }

			            aGroupObject = (AGroupObject)egObjects.nextElement();

                        groupViewDataModel.addRow((ABaseObject)aGroupObject, groupViewTable);

		                tf.write("addItemsToRepositoryWindow()", 19, "group added:"+aGroupObject.fileName()+" - "+aGroupObject.pcFileType());
	                }
                }

		    if (updateProgress)
		    {
		        progressObject.removeProgressObject();

			    if (progressObject.isProcessCanceled())
			    {
			        return false;
			    }
		    }

                // Update replaced by column

                updateReplacedByFileName();

		// Column order and sort are applied only after all rows are in and Replaced By is
		// computed.
		readColumnSettings();

                aMyChangeListener.stateChanged(new ChangeEvent(this));

                return true;
        }

        /**
         * setInfoLabelText(String  treeObject)
         * @param treeObject - String
         * Description -  displays information in the status bar
         */
        public void setInfoLabelText(String  text)
        {
                infoLabel.setText(text);
        }

        /**
         * updateReplacedByFileName()
	     * This method updates the FileReplacedBy column for all the files
         * in the catalog.  It checks for older files in the catalog and updates
	     * the list.
         * This is operation is carried out once the catalog has been created
	     * or objects are added to the catalog
         */
        public void updateReplacedByFileName()
        {
                // Compares each file with the other files stored under its key in the catalog and,
                // for pairs with equal stubs and the same PC file type, records on the older one
                // the file name of a newer one, judged by comparing suffixes; a second pass does
                // the same for groups. Both passes share one progress count, shown when files plus
                // groups exceed 50 and updated at every 50th object. A cancel in the file pass
                // removes the dialog and returns with the catalog still on the comparison-name
                // key.
                ABaseSet aFileObjectsSet;
                ABaseSet obFileObjectsSet;

                ABaseSet aGroupObjectsSet;
                ABaseSet obGroupObjectsSet;

                AFileObject aFileObject, bFileObject;
                AGroupObject aGroupObject, bGroupObject;
                AComparisonName aComparisonName, bComparisonName;

	            tf.write("upateReplacedByFileName()", 18, "Entry");
	            tf.write("upateReplacedByFileName()", 19, "File count B4 changeKeyToComparisonName:"+aRepositoryObject.catalog().fileObjectsSet().size());

            // The loops look up each object's keyField() in the catalog sets, so the key chosen
            // here decides which objects are compared with each other.
            if (aRepositoryObject.catalog().currentKey() != ACatalog.keyComparisonName)
    	    {
                AMainWindow.UpdateStatusInfo("Changing keys ...");

                aRepositoryObject.catalog().changeKey(ACatalog.keyComparisonName);

                AMainWindow.UpdateStatusInfo("");
	        }

            tf.write("upateReplacedByFileName()", 19, "File count After changeKeyToComparisonName:"+aRepositoryObject.catalog().fileObjectsSet().size());

                // Both names of each pair refer to the same catalog set; the inner loop walks the
                // objects stored under the outer object's key.
                aFileObjectsSet  = aRepositoryObject.catalog().fileObjectsSet();
                obFileObjectsSet = aRepositoryObject.catalog().fileObjectsSet();

                aGroupObjectsSet  = aRepositoryObject.catalog().groupObjectsSet();
                obGroupObjectsSet = aRepositoryObject.catalog().groupObjectsSet();

                int progressIndex = 0;
                int progressCount = 0;

                progressCount = aFileObjectsSet.size();

                progressCount += aGroupObjectsSet.size();

                boolean updateProgress = false;
                AProgressObject progressObject = null;

                if (progressCount > 50)
                {
                        progressObject = new AProgressObject(mainWindow, progressCount);
                        progressObject.setText("Updating replaced by column for file objects");

                        updateProgress = true;
                }

                for (Enumeration efObjects = aFileObjectsSet.elements(); efObjects.hasMoreElements();)
                {
                        aFileObject = (AFileObject)efObjects.nextElement();
			aComparisonName = new AComparisonName(aFileObject.fileName());

                    tf.write("updateReplacedByColumn", 19, "file keyfield:"+aFileObject.fileNameType());

                        progressIndex++;

                        if ( (updateProgress) && (progressIndex%50 == 0))
                        {
                                if (! progressObject.update(progressIndex))
                                {
                                        break;
                                }
			    }

                        if ( (updateProgress) && (progressObject.isProcessCanceled()))
                        {
                                break;
			    }

			    for (Enumeration eObjects = obFileObjectsSet.getObjects(aFileObject.keyField()).elements(); eObjects.hasMoreElements();)
			    {
                            bFileObject = (AFileObject)eObjects.nextElement();

			                bComparisonName = new AComparisonName(bFileObject.fileName());

			        tf.write("updateReplacedByColumn", 19, "check:"+bComparisonName.stub()+", "+bFileObject.fileNameType());

                            if (bComparisonName.stub().equals(aComparisonName.stub()))
                            {
                                tf.write("updateReplacedByColumn", 19, "fObject:"+bFileObject.fileNameType()+", aFileObject:"+aFileObject.fileNameType());
                                tf.write("updateReplacedByColumn", 19, "fObject:"+bFileObject.pcFileType()+", aFileObject:"+aFileObject.pcFileType());
                                tf.write("updateReplacedByColumn", 19, "fObject:"+bFileObject.missingFromGroupSet().size()+", aFileObject:"+aFileObject.missingFromGroupSet().size());

                            // A b file with a negative reference count, or with a different PC
                            // file type, is left unmarked.
                            if ((bFileObject.referenceCount().intValue() >= 0) && (bFileObject.pcFileType().equals(aFileObject.pcFileType())))
                            {
                                    if (bComparisonName.text() != aComparisonName.text())
                                    {
                                       tf.write("updateReplacedByColumn", 19, "Suffix check:"+aComparisonName.suffix()+", "+bComparisonName.suffix());

                                            // A positive checkSuffix means a's suffix compares
                                            // greater than b's, so b is the older file; a negative
                                            // one means a is older. For example, compareTo
                                            // returning 1 sets b's Replaced By to a's file name if
                                            // b had none.
                                            int checkSuffix = aComparisonName.suffix().compareTo(bComparisonName.suffix());

                            tf.write("updateReplacedByColumn", 19, "checkSuffix :"+checkSuffix);

                                            if (checkSuffix > 0)
                                            {
                                                // When b already has a replacement, a takes its
                                                // place only if a has no replacement itself and the
                                                // current replacement's suffix compares greater than
                                                // a's, so b ends up pointing at the nearer newer
                                                // file.
                                                if (bFileObject.replacedByFileName().equals(""))
                                                        bFileObject.setReplacedByFileName(aFileObject.fileName());
                                                else
                                                {
                                                        // Check if 'b' file is older than 'a'

                                                        if (aFileObject.replacedByFileName().equals("") &&
                                                            new AComparisonName(bFileObject.replacedByFileName()).suffix().compareTo(aComparisonName.suffix()) > 0)
                                                        {
                                                            bFileObject.setReplacedByFileName(aFileObject.fileName());
                                                        }
                                                }
                                            }
                                            else if (checkSuffix < 0)
                                            {
                                                // Mirror case: a is the older file; it keeps an
                                                // existing replacement unless that replacement's
                                                // suffix compares greater than b's, in which case b
                                                // replaces it.
                                                if (aFileObject.replacedByFileName().equals(""))
                                                {
                                                        aFileObject.setReplacedByFileName(bFileObject.fileName());
                                                }
                                                else
                                                {
                                                        // Check if 'a' file is older than 'b'

                                                        AComparisonName anotherComparisonName = new AComparisonName(aFileObject.replacedByFileName());

                                                        if (anotherComparisonName.suffix().compareTo(bComparisonName.suffix()) > 0)
                                                        {
                                                            aFileObject.setReplacedByFileName(bFileObject.fileName());
                                                        }
                                                }
                                            }
                                    }
                                    else // same filenames
                                    {
                                        tf.write("updateReplacedByColumn", 19, "1. same filename:"+bComparisonName.stub()+", "+bComparisonName.suffix());
                                        tf.write("updateReplacedByColumn", 19, "2. same filename:"+aComparisonName.stub()+", "+aComparisonName.suffix());
                                    }
                                }
                            }
                      }
                }

                // A cancelled file pass stops here, before the Files table is refreshed and before
                // the keys are switched back.
                if ( (updateProgress) && (progressObject.isProcessCanceled()))
                {
                                        progressObject.removeProgressObject();
                                        return;
			    }

			    // File Replaced By values are final now, so the Files table is repainted before
			    // the group pass starts.
			    fileViewDataModel.tableRefresh(fileViewTable);

			    if (updateProgress)
			    {
			        progressObject.setText("Updating replaced by column for group objects");
                }

                for (Enumeration eObjects = aGroupObjectsSet.elements(); eObjects.hasMoreElements();)
                {
                        aGroupObject = (AGroupObject)eObjects.nextElement();
                        aComparisonName = new AComparisonName(aGroupObject.fileName());

                            tf.write("updateReplacedByColumn", 19, "group keyfield:"+aGroupObject.fileNameType());

                        progressIndex++;

                        if ( (updateProgress) && (progressIndex%50 == 0))
                        {
                                if (! progressObject.update(progressIndex))
                                {
                                        break;
			            }
			        }

                        if ( (updateProgress) && (progressObject.isProcessCanceled()))
                        {
                                break;
		        }

		        for (Enumeration eObjects1 = obGroupObjectsSet.getObjects(aGroupObject.keyField()).elements(); eObjects1.hasMoreElements(); )
		        {
		            bGroupObject  = (AGroupObject)eObjects1.nextElement();
			        bComparisonName = new AComparisonName(bGroupObject.fileName());

		            tf.write("updateReplacedByColumn", 19, "check:"+bComparisonName.stub()+", "+bGroupObject.fileNameType());

			        if (bComparisonName.stub().equals(aComparisonName.stub()))
                    {
                        tf.write("updateReplacedByColumn", 19, "gObject:"+bGroupObject.fileNameType()+", aGroupObject:"+aGroupObject.fileNameType());
                        tf.write("updateReplacedByColumn", 19, "gObject:"+bGroupObject.pcFileType()+", aGroupObject:"+aGroupObject.pcFileType());

			            // Groups of a different PC file type are skipped with continue.
			            if (! bGroupObject.pcFileType().equals(aGroupObject.pcFileType()))
			            {
			                continue;
			            }

                        if (bComparisonName.text() != aComparisonName.text())
                        {
                            tf.write("updateReplacedByColumn", 19, "Suffix check:"+aComparisonName.suffix()+", "+bComparisonName.suffix());

                            // The group pass marks b only when compareTo exceeds 1, while any
                            // result below zero marks a as in the file pass; results of 0 or 1
                            // change nothing.
                            int checkSuffix = aComparisonName.suffix().compareTo(bComparisonName.suffix());

                            if (checkSuffix > 1)
                            {
                                                if (bGroupObject.replacedByFileName().equals(""))
                                                        bGroupObject.setReplacedByFileName(aGroupObject.fileName());
                                                else
                                                {
                                                        // Check if 'b' group is older than 'a'

                                                        AComparisonName anotherComparisonName = new AComparisonName(bGroupObject.replacedByFileName());

                                                        if (anotherComparisonName.suffix().compareTo(aComparisonName.suffix()) > 0)
                                                        {
                                                            bGroupObject.setReplacedByFileName(aGroupObject.fileName());
                                                        }
                                                }
                                            }
                                            else if (checkSuffix < 0)
                                            {
                                                if (aGroupObject.replacedByFileName().equals(""))
                                                {
                                                        aGroupObject.setReplacedByFileName(bGroupObject.fileName());
                                                }
                                                else
                                                {
                                                        // Check if 'a' group is older than 'b'

                                                        AComparisonName anotherComparisonName = new AComparisonName(aGroupObject.replacedByFileName());

                                                        if (anotherComparisonName.suffix().compareTo(bComparisonName.suffix()) > 0)
                                                        {
                                                            aGroupObject.setReplacedByFileName(bGroupObject.fileName());
                                                        }
                                                }
                                            }

				        }
				        else
				        {
				            tf.write("updateReplacedByColumn", 19, "1. same groupname:"+bComparisonName.stub()+", "+bComparisonName.suffix());
				            tf.write("updateReplacedByColumn", 19, "2. same groupname:"+aComparisonName.stub()+", "+aComparisonName.suffix());
                            tf.write("updateReplacedByColumn", 19, "gObject Date:"+bGroupObject.date());
                            tf.write("updateReplacedByColumn", 19, "aGroupObject Date:"+aGroupObject.date());
                        }
                    }
                }
                }

			    groupViewDataModel.tableRefresh(groupViewTable);

                // The dialog is removed whether or not the group pass was cancelled.
                if ( (updateProgress))
			        progressObject.removeProgressObject();

                        AMainWindow.UpdateStatusInfo("Changing keys ...");

    	    // After the passes the catalog is on the comparison-name key, so this switch back to
    	    // file name and type, with the matching model updates, runs here.
    	    if (aRepositoryObject.catalog().currentKey() != ACatalog.keyFileNameType)
	        {
                aRepositoryObject.catalog().changeKey(ACatalog.keyFileNameType);

				// Update display column

    	        groupViewDataModel.changeKey(ACatalog.keyFileNameType);
				fileViewDataModel.changeKey(ACatalog.keyFileNameType);
	        }

                AMainWindow.UpdateStatusInfo("");

		    addItemsWorker = null;

            tf.write("updateReplacedByFileName()", 18, "Exit");
        }

        /**
         * Prints the table of the visible tab through APrintClass after the print dialog; a
         * declined dialog is traced and reported to the status window, and a print exception is
         * only traced.
         */
        final void print()
        {
                Component component = tabbedPane.getSelectedComponent();

                ADNDTableTarget table = null;

                if (component == groupViewScrollPane)
                        table = groupViewTable;
                else if (component == fileViewScrollPane)
                        table = fileViewTable;

                PrinterJob printJob = PrinterJob.getPrinterJob();

                printJob.setPrintable(new APrintClass(table));

            if( printJob.printDialog() == true )
                {
                try
                    {
                        printJob.print();

                        tf.write("print()", 18, "Printing user name:"+printJob.getUserName());

                        AStatusWindow.write("Printing job for user : "+printJob.getUserName());
                    }

                    catch( Exception exp )
                    {
                            tf.write("print()", 0, "Printing Exception :"+exp.toString());
                    }
                }
                else
                {
                            tf.write("print()", 18, "Printing canceled");

                        AStatusWindow.write("Printing canceled"+printJob.getUserName());
                }
        }

        /**
         * Hands the visible table to the list window's saveAs.
         */
        final void saveAs()
        {
	       Component component = tabbedPane.getSelectedComponent();

               ADNDTableTarget table = null;

                if (component == groupViewScrollPane)
                        table = groupViewTable;
                else if (component == fileViewScrollPane)
                        table = fileViewTable;

                mainWindow.listWindow.saveAs(table);
        }

        /**
         * viewContents()
         * Description - Opens a contents window for the selected shelves
         */
        final void viewContents()
        {
                // Opens one contents window for all selected shelves using this repository's
                // catalog. Only the Shelves selection counts, whichever tab is showing, so Enter
                // pressed in the Files table also works on the Shelves selection.
                if ((groupViewTable.getSelectedRow() == -1) ||
                   (groupViewTable.getRowCount() == 0))
                {
                        AUtilities.showInfoMessage("Select at least one item for this operation");

                        return;
                }

                mainWindow.waitMouseCursor(this, true);

                // Get all objects selected

		        Vector aSendObjects = groupViewDataModel.getSelectedObjects(groupViewTable, groupViewTable.getSelectedRows());

                tf.write("viewContents()", 18, "No. of objects selected:"+aSendObjects.size());

   	        // A failure while adding or selecting the new frame, including a PropertyVetoException
   	        // from setSelected, is traced and the wait cursor is still reset.
   	        JInternalFrame viewContentsWindow = new ATargetViewContentsWindow(mainWindow, aSendObjects, aRepositoryObject.catalog());

                try
                {
       	        mainWindow.getDeskTopPane().add(viewContentsWindow);

                AStatusWindow.write("View Contents Window added");

                viewContentsWindow.moveToFront();
                viewContentsWindow.setSelected(true);
                }
                catch(Exception e)
                {
           	        tf.write("viewContents()", 0, "Caught IOException: "+e.toString());
	            }

                mainWindow.waitMouseCursor(this, false);
        }

        /**
         * delete()
         */
        final void delete()
        {
		        // Deletes the selected rows of the visible tab from the catalog after a Yes/No
		        // confirmation, removes from the tables the objects found in aRemoveFSet1 and
		        // aRemoveGSet1 after the deleteObjects calls, recomputes Replaced By, and asks the
		        // list window to update the source.
		        Component component = tabbedPane.getSelectedComponent();

	            AGroupObjectsSet aGroupObjectsSet = new AGroupObjectsSet();

                AFileObjectsSet aFileObjectsSet = new AFileObjectsSet();

                AGroupObject    aGroupObject;
                AFileObject     aFileObject;

		tf.write("delete()", 18, "Entry");

                if (component == groupViewScrollPane)
                {
                        if (( groupViewTable.getSelectedRow()  == -1) ||
                            ( groupViewTable.getRowCount() <= 0))
                        {
		                AUtilities.showInfoMessage("Select at least one item for this operation");

				            return;
			            }

			    // Anything but Yes, closing the dialog too, deletes nothing.
			    if (JOptionPane.showConfirmDialog(AUtilities.mainWindow, "<html>Do you want to delete the selected objects?</html>", "Acme - Softcopy Librarian", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                                return;

                        // For OS390 the catalog and both models switch to the repository-name key
                        // before objects are collected, so keyField() gives repository names;
                        // updateReplacedByFileName at the end switches them back to file name and
                        // type.
                        if ((aRepositoryObject.hostType() == hostTypeEnum.OS390) && (aRepositoryObject.catalog().currentKey() != ACatalog.keyNameInRepository))
                        {
                            aRepositoryObject.catalog().changeKey(ACatalog.keyNameInRepository);

				            // Update display column

    	                            groupViewDataModel.changeKey(ACatalog.keyNameInRepository);
				            fileViewDataModel.changeKey(ACatalog.keyNameInRepository);
			    }

		int[] selectedRows = groupViewTable.getSelectedRows();
		Vector selectedObjects = groupViewDataModel.getSelectedObjects(groupViewTable, selectedRows);

		for (Enumeration e = selectedObjects.elements(); e.hasMoreElements();)
		{
		    aGroupObject = (AGroupObject)e.nextElement();

                    aGroupObjectsSet.add(aGroupObject.keyField(), aGroupObject);
		}
            }
            else if (component == fileViewScrollPane)
            {
                if (( fileViewTable.getSelectedRow()  == -1) ||
                            ( fileViewTable.getRowCount() <= 0))
                        {
		                            AUtilities.showInfoMessage("Select at least one item for this operation");

				    return;
			    }

			    if (JOptionPane.showConfirmDialog(AUtilities.mainWindow, "<html>Do you want to delete the selected objects?<html>", "Acme - Softcopy Librarian", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)

				    return;

                if ((aRepositoryObject.hostType() == hostTypeEnum.OS390) && (aRepositoryObject.catalog().currentKey() != ACatalog.keyNameInRepository))
                {
                    aRepositoryObject.catalog().changeKey(ACatalog.keyNameInRepository);

				    // Update display column

    	                groupViewDataModel.changeKey(ACatalog.keyNameInRepository);
				    fileViewDataModel.changeKey(ACatalog.keyNameInRepository);
			    }

		int[] selectedRows = fileViewTable.getSelectedRows();
		Vector selectedObjects = fileViewDataModel.getSelectedObjects(fileViewTable, selectedRows);

                    for (Enumeration e = selectedObjects.elements(); e.hasMoreElements();)
                    {
                            aFileObject = (AFileObject)e.nextElement();

                            aFileObjectsSet.add(aFileObject.keyField(), aFileObject);
                    }
                }

                // deleteInUseData goes into every deleteObjects call; it stays false unless the
                // user picks Yes for in-use books.
                boolean deleteInUseData = false;

                AFileObjectsSet aRemoveFSet1 = new AFileObjectsSet();
                AGroupObjectsSet aRemoveGSet1 = new AGroupObjectsSet();
                AFileObjectsSet deletionFSet1 = new AFileObjectsSet();

                // File deletion runs in two passes: first the selected files that point to a
                // group, then, after asking about in-use books, the selected files with no group
                // pointer.
                if (component == fileViewScrollPane)
                {
                        // Delete objects for which references exist

                        for (Enumeration efSet = aFileObjectsSet.elements(); efSet.hasMoreElements();)
                        {
                            aFileObject = (AFileObject)efSet.nextElement();

		                if (aFileObject.groupObjectPtr() != null)
		                    deletionFSet1.add(aFileObject.keyField(), aFileObject);
                        }

                        mainWindow.waitMouseCursor(true);

		                tf.write("delete()", 18, "B4 call deleteObjects()");

		                // Delete these objects from the catalog

		                if (deletionFSet1.size() > 0)
		                {
			                // This first call passes deleteInUseData as false.
			                aRepositoryObject.catalog().deleteObjects(deletionFSet1, aGroupObjectsSet, aRemoveFSet1, aRemoveGSet1, deleteInUseData);
			            }

                        deletionFSet1.clear();

                        boolean inUseData = false;

                        // Scan for objects that are still in use

                        for (Enumeration eFSet1 = aFileObjectsSet.elements(); eFSet1.hasMoreElements();)
                        {
                    aFileObject = (AFileObject)eFSet1.nextElement();

		                    // The scan covers every selected file, including those handled in the
		                    // first pass, and stops at the first one canDelete() refuses.
		                    if (!aFileObject.canDelete())
		                        {
		            	                inUseData = true;

                                break;
		                        }
                        }

                        // removeOption stays No when no file is in use, so the second pass still
                        // runs with deleteInUseData false. The dialog gives Yes 0, No 1 and Cancel
                        // 2; Cancel or closing the dialog skips the pass.
                        int removeOption = JOptionPane.NO_OPTION;

	                if (inUseData)
	                {
                	    Object[] options = {"Yes",
                	                        "No",
                	                        "Cancel"};

                	    removeOption = JOptionPane.showOptionDialog(this,
            		                                            "<html>You have selected to delete some books which are in use in shelves.<br>Do you still want to delete these books?</html>",
            		                                            "Delete - Confirm Dialog",
                            		                            JOptionPane.YES_NO_CANCEL_OPTION,
                            		                            JOptionPane.QUESTION_MESSAGE,
                            		                            null,     //do not use a custom Icon
                            		                            options,  //the titles of buttons
                            		                            options[2]); //default button title
	                }

		            tf.write("delete()", 18, "userOption:"+removeOption);

	                if (removeOption == JOptionPane.YES_OPTION || removeOption == JOptionPane.NO_OPTION)
	                {
			            // Form an apt set to perform deletions

                        for (Enumeration eFSet1 = aFileObjectsSet.elements(); eFSet1.hasMoreElements();)
                    {
                                aFileObject = (AFileObject)eFSet1.nextElement();

		                        // Build set only when there are no references

                                if (aFileObject.groupObjectPtr() == null)
		                        {
                			    // Both branches add the file; Yes also sets deleteInUseData, which
                			    // then applies to the whole second deleteObjects call, while No
                			    // adds in-use files with the flag left false.
                			    if ( (!aFileObject.canDelete()) && (removeOption == JOptionPane.YES_OPTION))
                    			    {
               		    			deleteInUseData = true;

                                		// Build a set based on the user's selection

				            deletionFSet1.add(aFileObject.keyField(), aFileObject);
                    			    }
                			    else
                    			    {
                                		// Build a set for deletion

                                		deletionFSet1.add(aFileObject.keyField(), aFileObject);
                    			    }
		                        }
		                    }

			            // Delete these objects from the catalog

			            if (deletionFSet1.size() > 0)
			            {
			                aRepositoryObject.catalog().deleteObjects(deletionFSet1, aGroupObjectsSet, aRemoveFSet1, aRemoveGSet1, deleteInUseData);
			            }

		                deletionFSet1.clear();
	                    }
                }
                else if (aGroupObjectsSet.size() > 0)
                        {
				            // On the Shelves tab the file set is empty and all selected groups go
				            // in one call.
				            aRepositoryObject.catalog().deleteObjects(aFileObjectsSet, aGroupObjectsSet, aRemoveFSet1, aRemoveGSet1, deleteInUseData);
                        }

		    tf.write("delete()", 18, "After call deleteObjects()");
		    tf.write("delete()", 18, "aRemoveFSet:"+aRemoveFSet1.size()+", aRemoveGSet:"+aRemoveGSet1.size());

                // Remove these rows from the table

                if (aRemoveFSet1.size() > 0)
                {
		            // Only objects placed in the removal sets leave the Files and Shelves tables;
		            // anything else stays visible.
		            for (Enumeration efObjects = aRemoveFSet1.elements(); efObjects.hasMoreElements();)
		            {
			                aFileObject = (AFileObject)efObjects.nextElement();

			                if (!fileViewDataModel.deleteObjects(aFileObject, fileViewTable))
			                {
                                tf.write("delete()", 18, "Error removing file object from FileView Datamodel");
                    			}
		           	    }
                }

                if (aRemoveGSet1.size() > 0)
                {
                for (Enumeration efObjects = aRemoveGSet1.elements(); efObjects.hasMoreElements();)
                    {
                        aGroupObject = (AGroupObject)efObjects.nextElement();

                        groupViewDataModel.deleteObjects(aGroupObject, groupViewTable);
                    }
                }

                // Recomputes Replaced By after the removals, which also returns an OS390 catalog
                // to the file name and type key.
                updateReplacedByFileName();

		groupViewDataModel.tableRefresh(groupViewTable);
		fileViewDataModel.tableRefresh(fileViewTable);

                aMyChangeListener.stateChanged(new ChangeEvent(this));

                mainWindow.listWindow.UpdateSource(aRepositoryObject);

		// The wait cursor was turned on only in the Files branch, but every path reaching here
		// turns it off.
		mainWindow.waitMouseCursor(false);

                tf.write("delete()", 18, "Exit");
        }

        /**
         * Opens an ADetailsWindow for the first selected row of the visible tab: for a shelf it
         * passes the group's own file object with 'Group', for a file the file itself with 'File'.
         */
        final void Details()
        {
                Component component = tabbedPane.getSelectedComponent();

                if (component == groupViewScrollPane)
                {
                        if ( (groupViewTable.getRowCount() > 0) &&
                             (groupViewTable.getSelectedRow() != -1))
		                {
                            AGroupObject aGroupObject = (AGroupObject)groupViewDataModel.getSelectedObject(groupViewTable.getSelectedRow(), groupViewTable);

	                            AFileObject aFileObject = aGroupObject.fileObjectPtr();

			    mainWindow.waitMouseCursor(this, true);

	                            new ADetailsWindow(mainWindow, aFileObject, "Group", aRepositoryObject);
			    mainWindow.waitMouseCursor(this, false);
			        }
                        else
		                {
				    AUtilities.showInfoMessage("Select at least one item for this operation");
		                }
                }
                else if (component == fileViewScrollPane)
                {
                        if ( (fileViewTable.getRowCount() > 0) &&
                             (fileViewTable.getSelectedRow() != -1))
		                {
                            AFileObject aFileObject = (AFileObject)fileViewDataModel.getSelectedObject(fileViewTable.getSelectedRow(), fileViewTable);

			                        mainWindow.waitMouseCursor(this, true);

	                            new ADetailsWindow(mainWindow, aFileObject, "File", aRepositoryObject);

			        mainWindow.waitMouseCursor(this, false);
		                }
                        else
		                {
			                    AUtilities.showInfoMessage("Select at least one item for this operation");
		                }
            }
        }

        /**
         * SelectAll()
         * Description - Selects all the objects in the current view tab
         */
        private void SelectAll()
        {
                // Acts only on the visible tab, and only when that table has rows.
                Component component = tabbedPane.getSelectedComponent();

                if (component == groupViewScrollPane)
                {
                        if (groupViewTable.getRowCount() > 0)
			            {
			    	        groupViewTable.selectAll();
                        }
	            }
                else if (component == fileViewScrollPane)
                {
                        if (fileViewTable.getRowCount() > 0)
			                {
				                fileViewTable.selectAll();
			                }
                }
        }

        /**
         * DeselectAll()
         * Description - unselects all the objects in the current view tab
         */
        private void DeselectAll()
        {
                Component component = tabbedPane.getSelectedComponent();

                if (component == groupViewScrollPane)
                {
                        if (groupViewTable.getRowCount() > 0)
			            {
			    	        groupViewTable.clearSelection();
                        }
	            }
                else if (component == fileViewScrollPane)
                {
                        if (fileViewTable.getRowCount() > 0)
			                {
				                fileViewTable.clearSelection();
			                }
                }
        }

        /**
         * Edits the title of the selected shelf
         */
        final void editTitle()
        {
                // Works only on the Shelves tab; on the Files tab it returns without a message.
                // The new title is set on the group, its file object and the first BKI file in its
                // file set and in its missing set, then the shelf is rewritten: cached copy to
                // temp, group written to temp, put to the host, copied back to the cache, temp
                // deleted.
                Component component = tabbedPane.getSelectedComponent();

                if (component == groupViewScrollPane)
                {
                        if (( groupViewTable.getSelectedRow() == -1) ||
                            ( groupViewTable.getRowCount() <= 0))
                        {
			       AUtilities.showInfoMessage("Select at least one item for this operation");

			       return;
		        }
                }
                else
                {
                        return;
                }

                AGroupObject aGroupObject = (AGroupObject)groupViewDataModel.getSelectedObject(groupViewTable.getSelectedRow(), groupViewTable);

                String oldTitle = aGroupObject.title();
                String updateTitle = "";

		        // Construct In line editor for titles

                AEditWindow editWindow = new AEditWindow( mainWindow, oldTitle);

                // retCode 0 is the accepted edit; any other value leaves the title as it was and
                // skips the rest.
                if (editWindow.retCode == 0)
                {
			                mainWindow.waitMouseCursor(true);

                    updateTitle = editWindow.updatedTitle();

                    // An unchanged title skips the shelf rewrite, but the catalog is still marked
                    // changed and the table refreshed.
                    if (!updateTitle.equals(aGroupObject.title()))
			        {
                        ABaseObject aBaseObject = null;

			            aGroupObject.setTitle(updateTitle);
                aGroupObject.fileObjectPtr().setTitle(updateTitle);

			                    // Find BKI file to continue editing title

                                for (Enumeration eForObjects = aGroupObject.fileObjectsSet().elements(); eForObjects.hasMoreElements();)
                                {
                                    aBaseObject = (AFileObject)eForObjects.nextElement();

                        if (aBaseObject.pcFileType().toUpperCase().equals("BKI"))
			                    {
				            aBaseObject.setTitle(updateTitle);

			                            break;
			                    }
			        }

			                    // Find in missing file sets

				        	for (Enumeration eForMissingObjects = aGroupObject.missingFileObjectsSet().elements();eForMissingObjects.hasMoreElements();)
			                    {
                                aBaseObject = (AFileObject)eForMissingObjects.nextElement();

					                        if (aBaseObject.pcFileType().toUpperCase().equals("BKI"))
			                        {
			                aBaseObject.setTitle(updateTitle);

			                            break;
			                    }
					        }

					        // bookshelf set

		                	String sctFileName = AUtilities.tempDirectory()+File.separator + aGroupObject.fileNameType();
			        // Cache and temp paths use the group's file name and type, or for OS390 its
			        // repository name passed through AUtilities.strip with the quote character.
			        String cacheFileName = aRepositoryObject.cacheDirectory() + aGroupObject.fileNameType();

					        if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
					        {
					            cacheFileName = aRepositoryObject.cacheDirectory() + AUtilities.strip(aGroupObject.nameInRepository(), '\'');
					            sctFileName   = AUtilities.tempDirectory()+File.separator + AUtilities.strip(aGroupObject.nameInRepository(), '\'');
					        }

					        // copy repository file to temp directory

					        if (! AUtilities.CopyFile(cacheFileName, sctFileName))
					        {
                        AUtilities.showInfoMessage("Error copying :"+cacheFileName+" to "+sctFileName);

		            			        	mainWindow.waitMouseCursor(false);

			        			        return;
			        }

			        // The group writes its current state, including the new title, over the temp
			        // copy.
			        if (!aGroupObject.write(sctFileName))
		                    {
			        	AUtilities.showInfoMessage("Error updating shelf:"+sctFileName);

				            	mainWindow.waitMouseCursor(false);

                        return;
			        }

                    // Any command code other than AFtp.FTP_COMPLETE ends the method here; the code
                    // is only traced, with no message, and the cache copy is not replaced.
                    AFtpReturnCode returnCode = aRepositoryObject.putShelfToHost(aGroupObject, sctFileName, null);

                                                if (returnCode.getCommandCode() != AFtp.FTP_COMPLETE)
			    			    {
                                          	tf.write("editTitle()", 0, "Error in putting shelf on to the host:"+returnCode.getCommandCode());

						                    mainWindow.waitMouseCursor(false);

						                return;
			    			    }


				        // Copy the new shelf file to bookcase as well as repository

					        if (! AUtilities.CopyFile(sctFileName, cacheFileName))
					        {
                        AUtilities.showInfoMessage("Error copying :"+sctFileName+" to "+cacheFileName);

		            			        	mainWindow.waitMouseCursor(false);

			        			        return;
			        }

			        new File(sctFileName).delete();

				// For OS390 the catalog's bookCase() runs after the shelf changes, as in
				// excludeFromShelf and UpdateProcess.
				if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
				{
					aRepositoryObject.catalog().bookCase();
				}
			        }

                // setChanged(true) makes the close handler write the catalog.
                aRepositoryObject.catalog().setChanged(true);

			// Refresh table

		        groupViewDataModel.tableRefresh(groupViewTable);

			mainWindow.waitMouseCursor(false);
        }
		    tf.write("updatedTitle()", 18, "updateTitle:"+updateTitle);
        }

        /**
         * excludeFromShelf()
         * Description - Excludes the files selected in the file view from
	     * their shelves
         */
        protected void excludeFromShelf()
        {
                // Acts only when the Files tab is showing and a row is selected; the selected file
                // objects go to the Vector overload.
                Component component = tabbedPane.getSelectedComponent();

		tf.write("excludeFromShelf()", 18, "Entry");

                if ((component == fileViewScrollPane) &&
                    (fileViewTable.getSelectedRow() != -1) &&
                    (fileViewTable.getRowCount() > 0))
                {
	                    excludeFromShelf(fileViewDataModel.getSelectedObjects(fileViewTable, fileViewTable.getSelectedRows()));
                }

		    tf.write("excludeFromShelf()", 18, "Exit");
	    }

        /**
         * excludeFromShelf(Vector excludeVector)
         * @param excludeVector - Vector
         * Description - This function actually does all the processing to
	     * exclude the list of files from the shelf
         */
        protected boolean excludeFromShelf(Vector excludeVector)
        {
		        // For each file and each group in its missingFromGroupSet, updates the group
		        // (excludeIndex for BKI, excludeBook for BOO, nothing for other types), rewrites
		        // and uploads the shelf, removes the file's row here and in every open contents
		        // window, and takes the file out of the group's missing set and the catalog file
		        // set. The first copy or upload failure returns false; work done before it stays.
		        boolean booleanStatus = true;
                AFileObject aFileObject;
                AGroupObject aGroupObject;

	            String shelfName;

		    tf.write("excludeFromShelf(Vector)", 18, "Entry");

		    Object[] filesToExcludeArray = excludeVector.toArray();
		    int length = filesToExcludeArray.length;

                Vector aMissingFileObjects;
                ABaseObject mObject;

                for (int index = 0; index < length; index++)
                {
                    aFileObject = (AFileObject)filesToExcludeArray[index];

			        tf.write("excludeFromShelf(Vector)", 19, "File to be excluded:"+aFileObject.fileNameType());
                    // A file that is missing from no group is skipped entirely.
                    for (Enumeration eGroup = aFileObject.missingFromGroupSet().elements(); eGroup.hasMoreElements();)
                    {
		                aGroupObject = (AGroupObject)eGroup.nextElement();

		                shelfName  = aRepositoryObject.cacheDirectory() + aGroupObject.fileNameType();

                            if (aFileObject.pcFileType().toUpperCase().equals("BKI"))
		        {
				// Update group

				aGroupObject.excludeIndex();
		    }
                	    else if (aFileObject.pcFileType().toUpperCase().equals("BOO"))
		    {
				// Update group

				aGroupObject.excludeBook(aFileObject);
                    }

			mainWindow.waitMouseCursor(true);

		                tf.write("excludeFromShelf(Vector)", 19, "shelfName:"+shelfName+", pcFileType:"+aGroupObject.pcFileType());

		        tf.write("excludeFromShelf(Vector)", 19, "indexName:"+aGroupObject.indexFileName());
			String sctFileName = AUtilities.tempDirectory()+File.separator + aGroupObject.fileNameType();

			// For OS390 the shelf paths use the repository name instead of file name and type.
			if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
			{
		                shelfName  = aRepositoryObject.cacheDirectory() + AUtilities.strip(aGroupObject.nameInRepository(), '\'');
                                sctFileName   = AUtilities.tempDirectory()+File.separator + AUtilities.strip(aGroupObject.nameInRepository(), '\'');
		        }

		                // copy repository file to temp directory

		                if (! AUtilities.CopyFile(shelfName, sctFileName))
		        {
				AUtilities.showInfoMessage("Error copying :"+shelfName+" to "+sctFileName);

				mainWindow.waitMouseCursor(false);

				return false;
			}
			aGroupObject.write(sctFileName);

			tf.write("excludeFromShelf(Vector)", 19, "After write shelf:"+sctFileName);

                    AFtpReturnCode returnCode = aRepositoryObject.putShelfToHost(aGroupObject, sctFileName, null);

                                                if (returnCode.getCommandCode() != AFtp.FTP_COMPLETE)
			    {
                                            tf.write("excludeFromShelf()", 0, "Error in putting shelf on to the host:"+returnCode.getCommandCode());

						mainWindow.waitMouseCursor(false);

			        return false;
			    }

		                // Copy the new shelf file to bookcase as well as repository

		                if (! AUtilities.CopyFile(sctFileName, shelfName))
		        {
				AUtilities.showInfoMessage("Error copying :"+sctFileName+" to "+shelfName);

				mainWindow.waitMouseCursor(false);

				return false;
			}

			new File(sctFileName).delete();

			if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
			{
				aRepositoryObject.catalog().bookCase();
			}

			// Refresh the table to show updated model

			fileViewDataModel.deleteObjects(aFileObject, fileViewTable);
                        fileViewDataModel.tableRefresh(fileViewTable);

			// Update view contents windows

	                ATargetViewContentsWindow aWindow;
	                AFileViewTargetModel      aDataModel;

                        for (Enumeration evcwindows = viewContentsVector.elements(); evcwindows.hasMoreElements(); )
        	        {
        	            aWindow = (ATargetViewContentsWindow)evcwindows.nextElement();

                            aDataModel = (AFileViewTargetModel)aWindow.table.getModel();

			    // Contents windows of OS390 repositories switch to the repository-name key before
			    // the row is removed, and every window ends on the file name and type key.
			    if ((aWindow.aCatalog.repository().hostType() == hostTypeEnum.OS390) &&
                        (aWindow.aCatalog.currentKey() != ACatalog.keyNameInRepository))
                        {
                                    aDataModel.changeKey(ACatalog.keyNameInRepository);
                            }

                                    aDataModel.deleteObjects(aFileObject, aWindow.table);
                                    aDataModel.tableRefresh(aWindow.table);

				if (aWindow.aCatalog.currentKey() != ACatalog.keyFileNameType)
				{
				    aDataModel.changeKey(ACatalog.keyFileNameType);
				}
                            }

                    tf.write("excludeFromShelf(Vector)", 19, "Missing from group:"+aGroupObject.fileName()+", size:"+aGroupObject.missingFileObjectsSet().size());

                            // A null result skips the removal; otherwise the first object found
                            // under the file's key is taken out of the group's missing set.
                            aMissingFileObjects = aGroupObject.missingFileObjectsSet().getObjects(aFileObject.keyField());

                            if (aMissingFileObjects != null)
                            {
				mObject = (AFileObject)aMissingFileObjects.firstElement();

                                tf.write("excludeFromShelf(Vector)", 19, "1. Missing set:"+aGroupObject.missingFileObjectsSet().size());
                                aGroupObject.missingFileObjectsSet().remove(mObject.keyField());
                                tf.write("excludeFromShelf(Vector)", 19, "2. Missing set:"+aGroupObject.missingFileObjectsSet().size());
                            }

		                // The catalog file set is searched under the repository-name key, then
		                // switched back to file name and type.
		                aRepositoryObject.catalog().changeKey(ACatalog.keyNameInRepository);
		                Vector aSet = aRepositoryObject.catalog().fileObjectsSet().getObjects(aFileObject.keyField());

				if (aSet != null)
				{
				    ABaseObject catalogFileObject = (AFileObject)aSet.firstElement();

                                    tf.write("excludeFromShelf(Vector)", 19, "1. File set:"+aRepositoryObject.catalog().fileObjectsSet().size());
		                    aRepositoryObject.catalog().fileObjectsSet().remove(catalogFileObject.keyField());
                                    tf.write("excludeFromShelf(Vector)", 19, "2. File set:"+aRepositoryObject.catalog().fileObjectsSet().size());
			        }

				aRepositoryObject.catalog().changeKey(ACatalog.keyFileNameType);

				aRepositoryObject.catalog().setChanged(true);

				mainWindow.waitMouseCursor(false);
		            }
                }

                    tf.write("excludeFromShelf(Vector)", 18, "Exit");

                return booleanStatus;
        }

        /**
         * sendTo()
         * Description - This methods does the following:
         * 1. Get selected objects
         * 2. Open a repository
         * 3. Open target repository
         * 4. Transfer selected objects to target repository
	     * @param repositoryTitle String
         */
        final void sendTo(String repositoryTitle)
        {
	        // Collects the selected objects of the visible tab into a new set and sends them to
	        // the repository titled repositoryTitle, or to every other repository for 'All'. A
	        // target without a window gets a new ARepositoryWindow whose construction does the
	        // transfer; a target with an open window gets a RepositorySendThread and is brought to
	        // the front. The same set goes to every target.
	        Component component = tabbedPane.getSelectedComponent();

                ABaseSet aBaseSet = null;

                JTable table = null;
                ABaseTableModel aBaseTableModel = null;

		tf.write("sendTo()", 18, "Entry");

                if (component == groupViewScrollPane)
                {
			if ((groupViewTable.getRowCount() > 0) &&
                            (groupViewTable.getSelectedRow() != -1))
			{
	                       		table = groupViewTable;
	                       		aBaseTableModel = groupViewDataModel;

                                    aBaseSet = (ABaseSet)new AGroupObjectsSet();
                            }
                            else
			    {
				    AUtilities.showInfoMessage("Select at least one item for this operation");

				    return;
			    }
                }
                else if (component == fileViewScrollPane)
                {
			        if ((fileViewTable.getRowCount() > 0) &&
			        (fileViewTable.getSelectedRow() != -1))
			        {
				                table = fileViewTable;
				                aBaseTableModel = fileViewDataModel;

                                aBaseSet = (ABaseSet)new AFileObjectsSet();
                        }
			        else
			        {
				                AUtilities.showInfoMessage("Select at least one item for this operation");

				                return;
        			    }
                }
                else
                        return;

		ABaseObject aBaseObject;
                // Objects are keyed by keyField() under whatever key the catalog is on at this
                // point.
                for (Enumeration e = aBaseTableModel.getSelectedObjects(table, table.getSelectedRows()).elements(); e.hasMoreElements();)
                {
                    aBaseObject = (ABaseObject)e.nextElement();

                    aBaseSet.add(aBaseObject.keyField(), aBaseObject);
                }

		        // Loop through target repositories

                Iterator iIterator = mainWindow.listWindow.aRepositoryList.iterator(); // Iterator for repository list

		        ARepository aRepObject  = null;
		        String titleString = "";

		        titleString = repositoryTitle;

		        // strip 'Repository - ' from title

		        if (titleString.indexOf("Repository - ") != -1)
		        {
		            // A title such as 'Repository - Archive' becomes 'Archive'; the menu items
		            // carry the prefix, while a plain 'All' does not.
		            titleString = titleString.substring( (new String("Repository - ")).length() );
		        }

			    // Ensure every repository has a catalog before sending to all

			    if (titleString.equals("All"))
			    {
			        // For 'All', every repository in the list, this one included, must already
			        // have its catalog file on disk; otherwise a message is shown and nothing is
			        // sent.
			        ARepository aRep = null;

			        for(Enumeration eList = mainWindow.listWindow.aRepositoryList.elements(); eList.hasMoreElements(); )
			        {
			            aRep = (ARepository)eList.nextElement();

			    	    if ( ! (new File(aRep.catalogFileName())).exists())
			    	    {
					String messageString = "The catalog for this repository:"+"<br>"+
				                         	aRep.repositoryTitle()+"<br>"+
	                                         	"must be created in order to continue.";

					AUtilities.showInfoMessage ("<html>"+messageString+"</html>");

			    		return;
			    	    }
                }
			    }

                tf.write("sendTo()", 19, "key:"+titleString);

		        while (iIterator.hasNext())
		        {
	                aRepObject = (ARepository)iIterator.next();

                    tf.write("sendTo()", 19, "repObject.repTitle::"+aRepObject.repositoryTitle()+", Current:"+aRepositoryObject.repositoryTitle());

		            // The current repository is never a target, even for 'All'.
		            if (aRepositoryObject.repositoryTitle().equals(aRepObject.repositoryTitle()))
		            {
			        continue;
			    }
			    else if ((titleString.equals(aRepObject.repositoryTitle())) ||
         	                     (titleString.equals("All")))
		    	    {
				// No window yet: constructing one reads its catalog and transfers aBaseSet into
				// it, with this repository as source.
				if (null == aRepObject.repositoryWindow())
				{
	                        ARepositoryWindow aRWindow = new ARepositoryWindow(mainWindow, aRepObject, aRepositoryObject, aBaseSet);

					// A null link after construction means the target window failed or was
					// cancelled, and the whole send stops, including any remaining targets for
					// 'All'.
					if (aRepObject.repositoryWindow() == null)
					{
				            return;
				        }
				}

				// Reuse existing

				else if (!aRepObject.repositoryWindow().isClosed())
				{
     	                                // The open window receives the objects on a separate
     	                                // thread; restoring and selecting it may throw
     	                                // PropertyVetoException, which is ignored. A window that
     	                                // is linked but reports isClosed() gets nothing.
     	                                ABaseSet saBaseSet = aBaseSet;
                                        ARepository saRepObject = aRepObject;
				    try
				    {
				        new RepositorySendThread(this, saBaseSet, saRepObject).start();

			        	aRepObject.repositoryWindow().setIcon(false);

		                	aRepObject.repositoryWindow().moveToFront();
		                	aRepObject.repositoryWindow().setSelected(true);
				    }
				    catch (PropertyVetoException pve) {}
				}

			    // Check either option

		            if (!  (titleString.equals("All")))
			    {
		                // A single named target ends the loop after its first match.
		                break;
			    }
		    	}
                }

                tf.write("sendTo()", 18, "Exit");
        }

        /**
         * updateTable(AGroupObjectsSet  aGroupObjectsSet, AFileObjectsSet  aFileObjectsSet)
         * @param aGroupObjectsSet - AGroupObjectsSet
         * @param aFileObjectsSet - AFileObjectsSet
         */
        public void updateTable(AGroupObjectsSet  aGroupObjectsSet, AFileObjectsSet  aFileObjectsSet)
        {
                // Removes rows for the given file and group objects, then refreshes both tables
                // and the count; both sets must be non-null, even when empty.
                AFileObject aFileObject;
                AGroupObject aGroupObject;

                // check for no. of delete objects
		// Must be nonzero

		if (aFileObjectsSet.size() > 0)
		{
		    for (Enumeration eFSet = aFileObjectsSet.elements(); eFSet.hasMoreElements();)
                    {
                        aFileObject = (AFileObject)eFSet.nextElement();

                        if (! fileViewDataModel.deleteObjects(aFileObject, fileViewTable))
                        {
                                tf.write("updateTable()", 18, "Error deleting file object from FileView DataModel");
                        }
                    }
                }

		if (aGroupObjectsSet.size() > 0)
		{
		    for (Enumeration egSet = aGroupObjectsSet.elements(); egSet.hasMoreElements();)
                    {
                        aGroupObject = (AGroupObject)egSet.nextElement();
                        groupViewDataModel.deleteObjects(aGroupObject, groupViewTable);
                    }
                }

		updateTable();
        }

        /**
         * updateTable()
         */
        public void updateTable()
        {
		// Refresh table

		groupViewDataModel.tableRefresh(groupViewTable);
		fileViewDataModel.tableRefresh(fileViewTable);

                aMyChangeListener.stateChanged(new ChangeEvent(this));
        }

    /**
     * With selectAll false a Shelves selection is required; either way an OK/Cancel dialog, with
     * Cancel as default, confirms before UpdateProcessTask runs UpdateProcess on a worker.
     */
    private void UpdateBookShelves(boolean selectAll)
		{
            if (! selectAll)
		{
            	if (groupViewTable.getSelectedRow() == -1 ||
		    	    groupViewTable.getRowCount() == 0)
		     	{
			    		AUtilities.showInfoMessage("Select at least one item for this operation");

                return;
		    	}
		}

		Object[] options = {"OK",
	       	                "Cancel"};

    		int option = JOptionPane.showOptionDialog(this,
          	                                      "<html>"+
                                		          "<H3>This function updates your bookshelves to correctly point to your books.<br>"+
			                                      "Use this function when:</H3>"+
                                          		  "<LI>You move or rename books<LI>You install books without using the Softcopy Librarian"+
			                                      "</html>",
                                          	      "Confirm Dialog",
                                          	      JOptionPane.OK_CANCEL_OPTION,
                                          	      JOptionPane.QUESTION_MESSAGE,
                                          	      null,
                                          	      options,
                                          	      options[1]);

    		// showOptionDialog returns the chosen index, and 'OK' is index 0, the value of
    		// OK_OPTION; Cancel or closing the dialog returns.
    		if (option != JOptionPane.OK_OPTION)
    				    return;

		new UpdateProcessTask(this, selectAll, "UpdateProcess");
	    }

	    /**
	     * Refreshes shelves: deletes the cached shelf files of the selected groups (or erases the
	     * cache for all), recreates the catalog, copies each shelf from the cache to the temp
	     * directory, points each shelf's file object at its temp copy, transfers them into this
	     * repository from a temporary non-internet source, and recreates the catalog again.
	     */
	    final void UpdateProcess(boolean selectAll)
	    {
			AGroupObject groupObject;

            Vector selectedObjects = null;

            ASource aSource;
        	String desPath, srcPath;

	        if (! selectAll)
		{
                    // The selected group objects are taken before the catalog is recreated and are
                    // used again in the copy loop below.
                    selectedObjects = groupViewDataModel.getSelectedObjects(groupViewTable, groupViewTable.getSelectedRows());

                    // Delete selected shelves

                    for (Enumeration gEnum = selectedObjects.elements(); gEnum.hasMoreElements(); )
                    {
                        ABaseObject selectedObject = (AGroupObject)gEnum.nextElement();

                        // On host type 1 the cached shelf is named by its data set, as in the loop below.
                        File aFile = new File(aRepositoryObject.cacheDirectory() + ((aRepositoryObject.hostType() == hostTypeEnum.OS390) ? AUtilities.strip(selectedObject.nameInRepository(), '\'') : selectedObject.fileNameType()));

			            aFile.delete();
                    }
            }
		else
		{
		    // Update all shelves (on catalog)

    		    mainWindow.listWindow.EraseCache(aRepositoryObject, false);
		}

		// Call Create catalog process

		mainWindow.listWindow.CreateCatalog(aRepositoryObject, false);

	        mainWindow.waitMouseCursor(true);

		// Now go through the catalog and deal with files

        Vector myVector = new Vector();

        // Find files for the exiting shelves, if required

        for (Enumeration gEnum = ((selectAll) ? aRepositoryObject.catalog().groupObjectsSet().elements():selectedObjects.elements());
             gEnum.hasMoreElements();)
		{
		    groupObject = (AGroupObject)gEnum.nextElement();

                srcPath = aRepositoryObject.cacheDirectory() + groupObject.fileNameType();
                desPath = AUtilities.tempDirectory()+File.separator + groupObject.fileNameType();

                if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
			{
                            srcPath = aRepositoryObject.cacheDirectory() + AUtilities.strip(groupObject.nameInRepository(), '\'');
                            desPath  = AUtilities.tempDirectory()+File.separator + AUtilities.strip(groupObject.nameInRepository(), '\'');
			}

			    // The shelf must be in the cache again after CreateCatalog; if any copy fails the
			    // method stops there, before any transfer, with the cursor reset.
			    if (! AUtilities.CopyFile(srcPath, desPath))
                {
            			    AUtilities.showInfoMessage("Error copying :"+srcPath+" to "+desPath);

            		        	mainWindow.waitMouseCursor(false);

            			        return;
            			    }

            // setDirectName points the transfer at the temp copy, named the same way as the copy
            // just made.
            if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
                groupObject.fileObjectPtr().setDirectName(AUtilities.tempDirectory()+File.separator + AUtilities.strip(groupObject.fileObjectPtr().nameInRepository(), '\''));
            else
                groupObject.fileObjectPtr().setDirectName(AUtilities.tempDirectory()+File.separator + groupObject.fileObjectPtr().fileNameType());

            myVector.add(groupObject.fileObjectPtr());
		}

                // The temporary source reads from the temp directory, so the transfer picks up the
                // copies made above.
                aSource = new ASource("Temp Source");
		aSource.setSourcePath(AUtilities.tempDirectory());
		aSource.setInternet(false);

		new ATransferProcess(mainWindow, myVector, aSource, aRepositoryObject);

    		    mainWindow.waitMouseCursor(false);

		// Update all shelves (on catalog)

    		    mainWindow.listWindow.CreateCatalog(aRepositoryObject, false);

	        mainWindow.waitMouseCursor(true);

		if (aRepositoryObject.hostType() == hostTypeEnum.OS390)
		{
		        aRepositoryObject.catalog().bookCase();
		}

    		    mainWindow.waitMouseCursor(false);

		// Notify status

		AUtilities.showInfoMessage("Update bookshelf operation completed");
    	}

	    /**
	     * Needs a Files selection; for OS390 the catalog and both models switch to the
	     * repository-name key before the selection is read.
	     */
	    private void downloadFromInternet()
	    {
			tf.write("downloadFromInternet()", 18, "Entry");

			if (     (fileViewTable.getSelectedRow() == -1) ||
				 (fileViewTable.getRowCount() == 0))
		    {
			AUtilities.showInfoMessage("Select at least one item for this operation");

			return;
		    }

			if ((aRepositoryObject.hostType() == hostTypeEnum.OS390) && (aRepositoryObject.catalog().currentKey() != ACatalog.keyNameInRepository))
			{
			    aRepositoryObject.catalog().changeKey(ACatalog.keyNameInRepository);

				// Update display column

		    		groupViewDataModel.changeKey(ACatalog.keyNameInRepository);
				fileViewDataModel.changeKey(ACatalog.keyNameInRepository);
			}

			// Build Vector of source objects

		    	downloadFromInternet(fileViewDataModel.getSelectedObjects(fileViewTable, fileViewTable.getSelectedRows()));

			tf.write("downloadFromInternet()", 18, "Exit");
	    }

	    /**
	     *
	     * @param aCollection
	     */
	    protected void downloadFromInternet(Vector aCollection)
	    {
                // Keeps only files with a negative reference count, the same test the Files
                // selection handler uses to enable this command; each kept file gets size 0 and a
                // direct name under '/epubs/bkshelf/' for BKS files or '/epubs/book/' otherwise,
                // followed by its file name and type. The download task starts even when no file
                // qualifies.
                AFileObjectsSet internetSet = null;	// List of files to go through download process

		tf.write("downloadFromInternet(Vector)", 18, "Entry");

		// Build file list

			    internetSet = new AFileObjectsSet();

			    AFileObject aFileObject;
			    for (Enumeration efObjects = aCollection.elements(); efObjects.hasMoreElements();)
			    {
				aFileObject = (AFileObject)efObjects.nextElement();

				// Only files with a negative reference count

				if (aFileObject.referenceCount().intValue() < 0)
				{
					aFileObject.setSize(new Float(0f));

					String imageName = "";

					if (aFileObject.pcFileType().toUpperCase().equals("BKS"))
					{
						imageName = "/epubs/bkshelf/"+aFileObject.fileNameType();
					}
					else
					{
						imageName = "/epubs/book/"+aFileObject.fileNameType();
					}

					aFileObject.setDirectName(imageName);
					internetSet.add(aFileObject.keyField(), aFileObject);
				}
			    }

		Object mySource = null;

		new DownloadFromInternetTask(this, internetSet, "Download from Internet");

		tf.write("downloadFromInternet(Vector)", 18, "Exit");
	    }

        /**
         * Each call sorts the Shelves model on column 4 in the direction opposite to the model's
         * current m_sortAsc, so repeated use alternates between descending and ascending.
         */
        private void sortByMissingShelves()
        {
                mainWindow.waitMouseCursor(this, true);

		boolean booleanValue = ! groupViewDataModel.m_sortAsc;

        	groupViewDataModel.sort(groupViewTable, 4, booleanValue);

                mainWindow.waitMouseCursor(this, false);
        }

        /**
         * Runs on a FindFirstTask worker. A dialog retCode of 1 ends the search with Find Next
         * left disabled; otherwise the entered text is kept in searchString for next time, and
         * Find Next is enabled only when findFirst() finds a match.
         */
        final void FindFirst()
        {
                itemFindNext.setEnabled(false);

                Component component = tabbedPane.getSelectedComponent();

                ADNDTableTarget table = null;

                if (component == groupViewScrollPane)
                        table = groupViewTable;
                else if (component == fileViewScrollPane)
                        table = fileViewTable;

                findWindow = new AFindWindow(mainWindow, table, searchString);

                if (findWindow.retCode == 1)
                {
                        findWindow = null;

                        return;
                }

                searchString = findWindow.getFindText();

                if (findWindow.findFirst())
                {
                        itemFindNext.setEnabled(true);
                }
                else
                {
                        AUtilities.showInfoMessage(searchString + " not found");
                }
        }

        /**
         * Does nothing until a Find First has run since the last MyChangeListener call, which sets
         * findWindow to null.
         */
        private void FindNext()
        {
                if (findWindow != null)
                {
                        if (!findWindow.findNext())
                        {
                                AUtilities.showInfoMessage(findWindow.getFindText() + " not found");
                        }
                }
        }

        /**
         * Index 0 is the Shelves tab and 1 the Files tab; each branch sets which menu-bar items
         * apply and shows the row count. Exclude and Download are left to the Files selection
         * handler.
         */
        class MyChangeListener implements ChangeListener
        {
                public void stateChanged(ChangeEvent event)
                {
                        int index = tabbedPane.getSelectedIndex();

                        // Any tab change or direct call drops the find state, so F3 waits for a
                        // new Find First.
                        findWindow = null; //initialize the Find Window

                        if (index == 0) // Group view
                        {
                            itemUpdateSelected.setEnabled(true);
                            itemDelete.setEnabled(true);
                            itemExclude.setEnabled(false);
                            itemDownloadFromInternet.setEnabled(false);
                            itemEditTitle.setEnabled(true);
                            itemViewContents.setEnabled(true);
                            sendToSubMenu.setEnabled(true);

                            itemFindNext.setEnabled(false);

		            // Re-enables the submenu only for OS390 and OS390OE hosts; for others it stays
		            // disabled as set in constructRest.
		            if ((aRepositoryObject.hostType() == hostTypeEnum.OS390) ||
                                (aRepositoryObject.hostType() == hostTypeEnum.OS390OE))
			    {
				updateBookShelfSubMenu.setEnabled(true);
			    }

                            itemSortByMissingShelves.setEnabled(true);

                            setInfoLabelText("Total no. of objects : "+groupViewTable.getRowCount());
                        }
                        else if (index == 1) // File view
                        {
                            itemUpdateSelected.setEnabled(false);
                            itemDelete.setEnabled(true);
                            itemEditTitle.setEnabled(false);
                            itemViewContents.setEnabled(false);
                            sendToSubMenu.setEnabled(true);

                            itemFindNext.setEnabled(false);

		            updateBookShelfSubMenu.setEnabled(false);
                            itemSortByMissingShelves.setEnabled(false);

                            setInfoLabelText("Total no. of objects : "+fileViewTable.getRowCount());
                        }
                }
        }

        /**
         * Files-table selection handler that sets the Exclude and Download items, menu and popup,
         * then lets ASharedListSelectionHandler do its own work. The items are enabled when at
         * least one selected file has a negative reference count.
         */
        class CustomSharedListSelectionHandler extends ASharedListSelectionHandler
        {
	        public CustomSharedListSelectionHandler(JTable table, ABaseTableModel dataModel, JLabel infoLabel)
	    	    {
		            super(table, dataModel, infoLabel);
	                }

                public void valueChanged(ListSelectionEvent e)
                {
    		                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                        int firstIndex = e.getFirstIndex();
                        int lastIndex  = e.getLastIndex();
                        boolean isAdjusting = e.getValueIsAdjusting();

		            if (lsm.isSelectionEmpty())
		                {
                            itemExclude.setEnabled(false);
			                pItemExclude.setEnabled(false);
        			        itemDownloadFromInternet.setEnabled(false);
                		    pItemDownloadFromInternet.setEnabled(false);
		                }
		            else
			    {
				// Scan all the selected objects and enable exclude from the shelf

							boolean booleanValue = false;
				// The whole selection is rescanned on every event, including those still
				// adjusting.
				Vector selected = fileViewDataModel.getSelectedObjects(fileViewTable, fileViewTable.getSelectedRows());

							for (Enumeration sEnum = selected.elements(); sEnum.hasMoreElements(); )
							{
							    if ( ((AFileObject)sEnum.nextElement()).referenceCount().intValue() < 0)
								{
								    booleanValue = true;
								    break;
								}
                            }

							if (booleanValue)
							{
                                    itemExclude.setEnabled(true);
				    pItemExclude.setEnabled(true);
				    itemDownloadFromInternet.setEnabled(true);
				    pItemDownloadFromInternet.setEnabled(true);
							}
			        else
							{
                                itemExclude.setEnabled(false);
				itemDownloadFromInternet.setEnabled(false);
				    pItemExclude.setEnabled(false);
				    pItemDownloadFromInternet.setEnabled(false);
			    }
		            }

		            super.valueChanged(e);
                }
        }

        /**
         * Rebuilds the File menu's Send To submenu each time it opens. With repositories This, B
         * and C in the list, it holds 'All', 'Repository - B' and 'Repository - C'; 'All' appears
         * only when the list holds more than one repository, just before the first other one.
         */
        class NewMenuListener implements MenuListener
        {
                /**
                 * Kept so SendToItemListener can reach the window through this listener.
                 */
                final ARepositoryWindow repositoryWindow;

                public NewMenuListener()
                {
                        repositoryWindow = ARepositoryWindow.this;
                }

                public void menuCanceled(MenuEvent event)
                {
                }

                public void menuDeselected(MenuEvent event)
                {
                }

                public void menuSelected(MenuEvent event)
                {
                        String menuTitle = ((JMenu)event.getSource()).getText();
                        JMenuItem allMenuItem;
                        JMenuItem menuItem;
                        String itemTitle;

                        boolean allItemPending = true;

                        tf.write("menuSelected()", 19, "Selected Menu:"+menuTitle);
                        tf.write("menuSelected()", 19, "List size:"+mainWindow.listWindow.aRepositoryList.size()+", send to size:"+sendToSubMenu.getItemCount());

			                // Cleared first, so repositories removed from the list do not linger.
			                sendToSubMenu.removeAll();

                        // Update list

			        for (Enumeration eList1 = mainWindow.listWindow.aRepositoryList.elements(); eList1.hasMoreElements();)
			        {
                        ARepository aRepObjectI = (ARepository)eList1.nextElement();

			    	itemTitle = new String("Repository - "+aRepObjectI.repositoryTitle());

                                                // Don't add current repository name

                        if (aRepObjectI.repositoryTitle().equals(aRepositoryObject.repositoryTitle()))
                                                        continue;

			    	allMenuItem = null;

			        // Add an "All" entry once, when more than one repository exists

			    	if (mainWindow.listWindow.aRepositoryList.size() > 1 &&
				            allItemPending)
					    allMenuItem = sendToSubMenu.add(new JMenuItem("All"));

                                                menuItem = sendToSubMenu.add(new JMenuItem(itemTitle));

				// menuTitle is the submenu's own text, 'Send To'; SendToItemTask sends only when
				// it matches that text.
				SendToItemListener sendToItemListener = new SendToItemListener(NewMenuListener.this, menuTitle);

				// The 'All' item shares the listener of the first repository item; allItemPending
				// keeps it to a single 'All'.
				if ((mainWindow.listWindow.aRepositoryList.size() > 1) && allItemPending)
				{
					allMenuItem.addActionListener(sendToItemListener);
					allItemPending = false;
				}

			        menuItem.addActionListener(sendToItemListener);
			    }
                }
        }

        /**
         * Builds the popup on each popup trigger from a release event: items for the clicked
         * table, Details, a fresh Send To submenu and, for shelves on OS390 or OS390OE hosts, the
         * update submenu. Adding an item already in the popup moves it to the end instead of
         * duplicating it, because Container.add first removes a child from its current parent.
         */
        static class PopupListener extends ABasePopupListener
        {
                private final ARepositoryWindow repositoryWindow;

                /**
                 * Listener for the popup's Send To items; constructRest passes the window itself,
                 * so those commands reach its actionPerformed.
                 */
                private ARepositoryWindow repWindow;

                public PopupListener(ARepositoryWindow aRepositoryWindow, ARepositoryWindow tWindow)
                {
                        super(aRepositoryWindow.popup);

                        repositoryWindow = aRepositoryWindow;

                        repWindow = tWindow;
                }

                public void mouseReleased(MouseEvent e)
                {
		            checkModifier(e);
                        maybeShowPopup(e);
                }

                private void maybeShowPopup(MouseEvent e)
                {
                        if (e.isPopupTrigger())
                        {
                                // Switch between different tables

                                if (e.getComponent() == repositoryWindow.groupViewTable)
                                {
                                        repositoryWindow.popup.remove(repositoryWindow.pItemExclude);
                                        repositoryWindow.popup.remove(repositoryWindow.pItemDownloadFromInternet);

                                        repositoryWindow.popup.add(repositoryWindow.pItemEditTitle);
                                        repositoryWindow.popup.add(repositoryWindow.pItemViewContents);
                                        repositoryWindow.popup.add(repositoryWindow.pItemDelete);

                                        repositoryWindow.pUpdateBookShelfSubMenu.add(repositoryWindow.pItemUpdateSelected);
                                }
                                else if (e.getComponent() == repositoryWindow.fileViewTable)
                                {
                                        repositoryWindow.popup.remove(repositoryWindow.pItemEditTitle);
                                        repositoryWindow.popup.remove(repositoryWindow.pItemViewContents);

                                        repositoryWindow.popup.add(repositoryWindow.pItemExclude);
                                        repositoryWindow.popup.add(repositoryWindow.pItemDownloadFromInternet);
                                        repositoryWindow.popup.add(repositoryWindow.pItemDelete);

                                        // The update submenu comes off the popup for the Files
                                        // table and goes back only when the Shelves table raises
                                        // the popup.
                                        repositoryWindow.popup.remove(repositoryWindow.pUpdateBookShelfSubMenu);
                                }

                                repositoryWindow.popup.add(repositoryWindow.pItemDetails);

			        ARepository aRepObject = null;

				int iCount = repositoryWindow.mainWindow.listWindow.aRepositoryList.size();

				repositoryWindow.subMenu.removeAll();

				// Unlike the menu-bar submenu, the popup adds 'All' whenever the list holds at
				// least one repository.
				if (repositoryWindow.mainWindow.listWindow.aRepositoryList.size() >= 1)
				    repositoryWindow.subMenu.add(new JMenuItem("All")).addActionListener(repWindow);

                                for (Enumeration eList = repositoryWindow.mainWindow.listWindow.aRepositoryList.elements(); eList.hasMoreElements();)
                                {
                                        aRepObject = (ARepository)eList.nextElement();

                                        if (aRepObject.repositoryTitle().equals(repositoryWindow.aRepositoryObject.repositoryTitle()))
                                                continue;

                                        String repositoryTitle = "Repository - "+aRepObject.repositoryTitle();
                                        // These items carry the 'Repository - ' prefix, which
                                        // sendTo strips.
                                        repositoryWindow.subMenu.add(new JMenuItem(repositoryTitle)).addActionListener(repWindow);
                                }

                                if ((e.getComponent() == repositoryWindow.groupViewTable) ||
                                    (e.getComponent() == repositoryWindow.fileViewTable))
                                {
                                        repositoryWindow.popup.add(repositoryWindow.subMenu);
				}
                                else
                                {
                                        repositoryWindow.popup.remove(repositoryWindow.subMenu);
				}

		                if (e.getComponent() == repositoryWindow.groupViewTable)
		                {
			            if ((repositoryWindow.aRepositoryObject.hostType() == hostTypeEnum.OS390) ||
                                        (repositoryWindow.aRepositoryObject.hostType() == hostTypeEnum.OS390OE))
			            {
				            repositoryWindow.popup.add(repositoryWindow.pUpdateBookShelfSubMenu);
			            }
		                }

                                repositoryWindow.popup.show(e.getComponent(), e.getX(), e.getY());
                        }
                }
        }

        /**
         * Bound to one window: turns off dragging when the frame loses focus and, on close, saves
         * the catalog and properties and unlinks the window from its repository.
         */
        static class MyInternalFrameListener extends InternalFrameAdapter
        {
                private final ARepositoryWindow repositoryWindow;

                MyInternalFrameListener(ARepositoryWindow aRepositoryWindow)
                {
                        repositoryWindow = aRepositoryWindow;
                }

                /**
                 * internalFrameDeactivated
                 */
                public void internalFrameDeactivated(InternalFrameEvent ife)
                {
		            // Only the visible table's allowDrag is cleared; the other table keeps its
		            // value.
		            Component component = repositoryWindow.tabbedPane.getSelectedComponent();

                    if (component == repositoryWindow.groupViewScrollPane)
                    {
		                repositoryWindow.groupViewTable.allowDrag = false;
                    }
                    else if (component == repositoryWindow.fileViewScrollPane)
                    {
		                repositoryWindow.fileViewTable.allowDrag = false;
                    }
                }

                /**
                 * Order matters: the catalog is written while still loaded, then cleared and
                 * marked invalid, so a later window must read it again.
                 */
                public void internalFrameClosed(InternalFrameEvent ife)
		        {
			        // Check to see whether there is a repository load thread running

			        if ( (repositoryWindow.addItemsWorker != null) &&
			             (repositoryWindow.addItemsWorker.getThread().isAlive()) )
			        {
			            repositoryWindow.tf.write("internalFrameClosed()", 19, "Interrupting ..");
			            repositoryWindow.addItemsWorker.interrupt();
			        }

                        repositoryWindow.mainWindow.getWindowMenu().remove(repositoryWindow.itemRepository);

				repositoryWindow.tf.write("internalFrameClosed()", 19, "Catalog:"+repositoryWindow.aRepositoryObject.catalog().groupObjectsSet().size()+", hasChanged:"+repositoryWindow.aRepositoryObject.catalog().hasChanged());

				// Only a changed catalog is written back, through write(true).
				if (repositoryWindow.aRepositoryObject.catalog().hasChanged())
                            repositoryWindow.aRepositoryObject.catalog().write(true);

				repositoryWindow.aRepositoryObject.catalog().clearCatalog();

				// Mark this catalog as invalid

				repositoryWindow.aRepositoryObject.catalog().setCatalogValid(false);

				ARepository aRepObject = repositoryWindow.aRepositoryObject;

				// Update the properties table for this repository.
		                // If exists, update else add a new entry

				repositoryWindow.aPropObject.setIndex(aRepObject.index());

                // The last sort column of each model is saved next to its direction in the
                // 'g,a,f,b' form that readColumnSettings parses.
                int groupSortCol = ((ABaseTableModel)repositoryWindow.groupViewTable.getModel()).m_sortCol;
                int fileSortCol = ((ABaseTableModel)repositoryWindow.fileViewTable.getModel()).m_sortCol;

				repositoryWindow.tf.write("internalFrameClosed()", 19, "Last groups sorted column:"+groupSortCol);
				repositoryWindow.tf.write("internalFrameClosed()", 19, "Last files sorted column:"+fileSortCol);

	                        // Save this table column sequence

        	                TableColumnModel tableColumnModel = repositoryWindow.groupViewTable.getColumnModel();

	        	    	String columnSeqString = "";
		    	    	String tSequence = "";

                // Records each view position's model index. Shelves in view order 2,0,1 and Files
                // unmoved give '2,0,1,' then ',111,' then '0,1,2,3,4,', that is
                // '2,0,1,,111,0,1,2,3,4,'.
                for(int counter = 0; counter < tableColumnModel.getColumnCount(); counter++)
                {
			                TableColumn tableColumn = repositoryWindow.groupViewTable.getColumnModel().getColumn(counter);

		    			    tSequence = tableColumnModel.getColumn(counter).getModelIndex()+",";

				// Default the group table column order

				columnSeqString += tSequence;
			}

			// Separate avove string with a 111

				columnSeqString += ",111,";

			// Update file view table column order

	            tableColumnModel = repositoryWindow.fileViewTable.getColumnModel();

		    tSequence = "";

            for(int counter = 0; counter < tableColumnModel.getColumnCount(); counter++)
            {
			    TableColumn tableColumn = repositoryWindow.fileViewTable.getColumnModel().getColumn(counter);

				// Default the file table column order

			    tSequence = tableColumnModel.getColumn(counter).getModelIndex()+",";
					columnSeqString += tSequence;
			}

			// Stored with a count of 9: the three Shelves columns, the marker and the five Files
			// columns.
			repositoryWindow.aPropObject.setColumnSequence(columnSeqString, 9);

			// 'groupSortCol + true + fileSortCol + true'

				String columnSort =
            String.valueOf(groupSortCol)+","+((ABaseTableModel)repositoryWindow.groupViewTable.getModel()).m_sortAsc+","+
			String.valueOf(fileSortCol)+","+((ABaseTableModel)repositoryWindow.fileViewTable.getModel()).m_sortAsc;

	                // For example a Shelves sort on column 1 ascending and a Files sort on column
	                // 3 descending give '1,true,3,false'.
	                repositoryWindow.aPropObject.setColumnSort(columnSort);

				String propertyKey = "Repository"+repositoryWindow.aPropObject.index();

				repositoryWindow.aPropObject.setKeyField(propertyKey);

                // A property object is added only when none exists under the key.
                if (AMainWindow.userProperties.getObject(propertyKey) == null)
                    AMainWindow.userProperties.propertiesTable().addElement(repositoryWindow.aPropObject);

                // Close the open view contents windows

                int windowCount = repositoryWindow.viewContentsVector.size();

                // Each step disposes whatever window is first in viewContentsVector, windowCount
                // times; removeAllElements then empties the list.
                for (int index = 0; index < windowCount; index++)
                    ((ATargetViewContentsWindow)repositoryWindow.viewContentsVector.elementAt(0)).dispose();

                // Remove all windows

                repositoryWindow.viewContentsVector.removeAllElements();

                        // Unlinking lets sendTo open a fresh window for this repository the next
                        // time it is a target.
                        repositoryWindow.aRepositoryObject.setRepositoryWindow(null);
                }
        }

        /**
         * Switches Swing's timer logging on or off for the whole application each time it fires;
         * isEnabled returns true unconditionally.
         */
        static class ToggleLogging extends AbstractAction
        {
		        private final ARepositoryWindow repositoryWindow;

	            ToggleLogging(ARepositoryWindow aRepositoryWindow)
	            {
	                repositoryWindow = aRepositoryWindow;
	            }

                public void actionPerformed(ActionEvent ae)
                {
                        Timer.setLogTimers(!Timer.getLogTimers());
                }

                public boolean isEnabled()
                {
                        return true;
                }
        }

        /**
         * Shared by both tables: Delete starts delete() on a worker, Enter starts viewContents()
         * on a worker, and F3 calls FindNext directly.
         */
        class RepositoryKeyListener implements KeyListener
	    {
                final ARepositoryWindow repositoryWindow;

                RepositoryKeyListener()
                {
                        repositoryWindow = ARepositoryWindow.this;
                }

                public void keyTyped(KeyEvent e)
	    	    {
      	        }

	            public void keyReleased(KeyEvent e)
	    	    {
		        }

	            public void keyPressed(KeyEvent e)
	            {
			        if (e.getKeyCode() == KeyEvent.VK_DELETE)
		                {
			                new DeleteKeyTask(this, "Delete");
			        }
		            else if (e.getKeyCode() == KeyEvent.VK_ENTER)
		            {
		                new ViewContentsKeyTask(this, "View contents");
	                    // Consuming Enter stops the table's own Enter key binding, which would
	                    // move the selection to the next row.
	                    e.consume();
		            }
		            else if (e.getKeyCode() == KeyEvent.VK_F3)
		            {
				        FindNext();
		            }
    	        }
        }

//Create catalog
static class CreateCatalogTask extends ASwingWorker
{

  /**
   * Every task class below has this shape: the constructor stores its arguments and then calls
   * start(), so the fields are set before construct() can run, and construct() calls one window or
   * list-window method and returns null.
   */
  CreateCatalogTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Calls the one-argument CreateCatalog, while UpdateProcess uses the form with a second
		// argument of false.
		repositoryWindow.mainWindow.listWindow.CreateCatalog(repositoryWindow.aRepositoryObject);
		return null;
	}

}

//Erase cache
static class EraseCacheTask extends ASwingWorker
{

  EraseCacheTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.mainWindow.listWindow.EraseCache(repositoryWindow.aRepositoryObject);
		return null;
	}
}

//Print
static class PrintTask extends ASwingWorker
{

  PrintTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.print();
		return null;
	}
}

//Save as
static class SaveAsTask extends ASwingWorker
{

  SaveAsTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.saveAs();
		return null;
	}
}

//Clone
static class CloneTask extends ASwingWorker
{

  CloneTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.mainWindow.listWindow.Clone(repositoryWindow.aRepositoryObject);
		return null;
	}
}

//Delete
static class DeleteTask extends ASwingWorker
{

  DeleteTask(ARepositoryWindow arepositorywindow, String s)
  {
	super(s, false);
	this.repositoryWindow = arepositorywindow;
	start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// The same delete() is reached from the Delete key through DeleteKeyTask.
		repositoryWindow.delete();
		return null;
	}
}

//Details
static class DetailsTask extends ASwingWorker
{

  DetailsTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.Details();
		return null;
	}
}

//Edit title
static class EditTitleTask extends ASwingWorker
{

  EditTitleTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.editTitle();
		return null;
	}
}

//Exclude from shelf
static class ExcludeFromShelfTask extends ASwingWorker
{

  ExcludeFromShelfTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.excludeFromShelf();
		return null;
	}
}

//find first match
static class FindFirstTask extends ASwingWorker
{

  FindFirstTask(ARepositoryWindow arepositorywindow, String s)
  {
super(s, false);
this.repositoryWindow = arepositorywindow;
start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.FindFirst();
		return null;
	}
}

//transfer file from source to target
static class SendToTask extends ASwingWorker
{

  SendToTask(ARepositoryWindow aRepositoryWindow, String repositoryTitle, String name)
  {
super(name, false);
this.repositoryWindow = aRepositoryWindow;
this.key = repositoryTitle;
start();
  }

	private final String key;
	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// key holds the full action command, possibly with the 'Repository - ' prefix, which
		// sendTo strips.
		repositoryWindow.sendTo(key);
		return null;
	}
}

//double click on grid
static class TableMouseListener extends MouseAdapter
{
  final ARepositoryWindow repositoryWindow;

  TableMouseListener(ARepositoryWindow aRepositoryWindow)
  {
    repositoryWindow = aRepositoryWindow;
  }

  @Override
public void mouseClicked(MouseEvent mouseevent)
  {
	// A double click opens contents only when it lands on a row of the Shelves table; rowAtPoint
	// gives -1 below the last row, and such clicks are ignored.
	if(mouseevent.getClickCount() == 2)
	{
	  
	  int tableRow = repositoryWindow.groupViewTable.rowAtPoint(mouseevent.getPoint());
	  if(tableRow != -1)
	  {
		 new ViewContentsTask(this,"View contents");
	  }	 
	}
  }
}

//View Catalog contents
static class ViewContentsTask extends ASwingWorker
{

  ViewContentsTask(TableMouseListener d, String s)
  {
     super(s, false);
     this.mouseListener = d;
     start();
  }

	private final TableMouseListener mouseListener;

	@Override
	public Object construct() {
		// The row under the pointer is not passed on; viewContents works on the current Shelves
		// selection and checks it itself.
		mouseListener.repositoryWindow.viewContents();
		return null;
	}
}

//Refresh cache
static class CatalogReadWorker extends ASwingWorker
{

  CatalogReadWorker(ARepositoryWindow aRepositoryWindow, String s)
  {
   super(s, false);
   this.repositoryWindow = aRepositoryWindow;
   start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct()
	{
		// ValidateCatalog result 1 is returned at once and read by constructRest as a cancel; 0
		// rebuilds the catalog with CreateCatalog, then clears it and marks it invalid before
		// reading; any other value goes straight to ReadCatalog. The Integer returned is
		// ReadCatalog's result, and constructRest fails on anything above zero.
		int rc = repositoryWindow.mainWindow.listWindow.ValidateCatalog(repositoryWindow.aRepositoryObject);
		if(rc == 1)
			return new Integer(rc);
		else
		{
			if(rc == 0)
			{
				// empty catalog and rebuild
				repositoryWindow.mainWindow.listWindow.CreateCatalog(repositoryWindow.aRepositoryObject);
				repositoryWindow.aRepositoryObject.catalog().clearCatalog();
				repositoryWindow.aRepositoryObject.catalog().setCatalogValid(false);
			}

			rc = repositoryWindow.mainWindow.listWindow.ReadCatalog(repositoryWindow.aRepositoryObject);

			return new Integer(rc);
		}

	}


}

//Send To
static class RepositorySendThread extends Thread
{
  /**
   * Transfers objects from the sending window's repository into a target whose window is already
   * open, then adds the moved files to that window.
   */
  private final ABaseSet sendObjects;
  private final ARepository inRepObject;

  RepositorySendThread(ARepositoryWindow aRepositoryWindow, ABaseSet aBaseSet, ARepository aRepository)
  {
    repositoryWindow = aRepositoryWindow;
    sendObjects = aBaseSet;
    inRepObject = aRepository;
  }

	private final ARepositoryWindow repositoryWindow;
	
  @Override
  public void run()
  {
    // Only objects the target does not already hold are sent; an empty set shows a message and
    // ends the thread.
    ABaseSet TransferObj = ACatalog.getUniqueObjects(sendObjects, inRepObject);
    
    repositoryWindow.tf.write("sendTo()", 18, "Send no. of files:"+TransferObj.size());
    
    if(TransferObj.size() ==0)
    {
      AUtilities.showInfoMessage("No files to transfer to "+inRepObject.repositoryTitle());
      return;
    }

    // The target window must still be linked when this runs, since its mainWindow and addRows are
    // reached through inRepObject.repositoryWindow().
    ATransferProcess aTransferProcess = new ATransferProcess(inRepObject.repositoryWindow().mainWindow, TransferObj.asVector(), repositoryWindow.aRepositoryObject, inRepObject);
    
      inRepObject.repositoryWindow().addRows(aTransferProcess.filesTransferred);
    
  }
}

//Update
static class UpdateProcessTask extends ASwingWorker
{
  /**
   * True updates every shelf in the catalog, false only the selected ones.
   */
  private final boolean inUpdateAll;

  UpdateProcessTask(ARepositoryWindow aRepositoryWindow, boolean flag, String s)
  {
	  super(s, false);
	  this.repositoryWindow = aRepositoryWindow;
	  this.inUpdateAll = flag;
	  start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.UpdateProcess(inUpdateAll);
		return null;
	}
}

static class DownloadFromInternetTask extends ASwingWorker
{
  /**
   * Files chosen by downloadFromInternet(Vector), each already given size 0 and a download path.
   */
  private final AFileObjectsSet missingObjects;

  DownloadFromInternetTask(ARepositoryWindow aRepositoryWindow, AFileObjectsSet aFileObjectsSet, String s)
  {
	super(s, false);
	this.repositoryWindow = aRepositoryWindow;
	this.missingObjects = aFileObjectsSet;
	start();
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// The internet source uses the fixed host path set below, with the internet flag on.
		ASource internetSource = new ASource("Internet Source");
        internetSource.setSourcePath("http://publib.boulder.ibm.com");
        internetSource.setInternet(true);
        ATransferProcess aTransferProcess = new ATransferProcess(AUtilities.mainWindow, missingObjects.asVector(), internetSource, repositoryWindow.aRepositoryObject);
        
        
        // Nothing after the transfer runs when no file arrived.
        if(aTransferProcess.filesTransferred.size() > 0)
        {
          AFileObjectsSet tempSet = new AFileObjectsSet();
          for(Enumeration eTemp = aTransferProcess.filesTransferred.elements(); eTemp.hasMoreElements(); )
          {
            AFileObject aTempFile = (AFileObject)eTemp.nextElement();
            tempSet.add(aTempFile.keyField(), aTempFile);
          }
          
          // Files go into the catalog with a null group set; on failure a message is shown and no
          // rows are added.
          if (!repositoryWindow.aRepositoryObject.catalog().addObjects(null, tempSet))
          {
             AUtilities.showInfoMessage("Error occurred during adding objects");
             return null;
          }           
          
          // modify display to show records as existing
          if(repositoryWindow.aRepositoryObject.hostType() == hostTypeEnum.OS390)
          {
          	// For OS390 both models switch to the repository-name key before rows are added,
          	// matching the key downloadFromInternet put the catalog on.
          	if(repositoryWindow.groupViewDataModel.currentKey() != ACatalog.keyNameInRepository){
                repositoryWindow.groupViewDataModel.changeKey(ACatalog.keyNameInRepository);
                }
                if(repositoryWindow.fileViewDataModel.currentKey() != ACatalog.keyNameInRepository){
                repositoryWindow.fileViewDataModel.changeKey(ACatalog.keyNameInRepository);
                }
          }

          for(Enumeration eProc = tempSet.elements(); eProc.hasMoreElements(); )
          {
        	  AFileObject aFileObj = (AFileObject)eProc.nextElement();

          	// Each file is added and the table refreshed one at a time, then the same file is
          	// added to every open contents window.
          	repositoryWindow.fileViewDataModel.addRow(aFileObj, repositoryWindow.fileViewTable);
            repositoryWindow.fileViewDataModel.tableRefresh(repositoryWindow.fileViewTable);


            // check if any open viewcontents window

            for (Enumeration eviewContToExist = repositoryWindow.viewContentsVector.elements(); eviewContToExist.hasMoreElements(); )
            {
                ATargetViewContentsWindow aViewContentsWindow1 = (ATargetViewContentsWindow)eviewContToExist.nextElement();
                AFileViewTargetModel atargetModel = (AFileViewTargetModel)aViewContentsWindow1.table.getModel();
                repositoryWindow.tf.write("downloadFromInternet(Vector)", 18, "currentKey:"+aViewContentsWindow1.aCatalog.currentKey());
                if(aViewContentsWindow1.aCatalog.repository().hostType() == hostTypeEnum.OS390)
                {
                  if(atargetModel.currentKey() != ACatalog.keyNameInRepository) {
                    atargetModel.changeKey(ACatalog.keyNameInRepository);
                  }
                }

                atargetModel.addRow(aFileObj, aViewContentsWindow1.table);
                atargetModel.tableRefresh(aViewContentsWindow1.table);
                
              	// Each contents window ends on the file name and type key after its row is added.
              	if(atargetModel.currentKey() != ACatalog.keyFileNameType)
                	atargetModel.changeKey(ACatalog.keyFileNameType);                
            }

          }

          // The catalog and both models return to file name and type only when the catalog is not
          // already on that key.
          if (repositoryWindow.aRepositoryObject.catalog().currentKey() != ACatalog.keyFileNameType) {
          repositoryWindow.aRepositoryObject.catalog().changeKey(ACatalog.keyFileNameType); // force toggle

          repositoryWindow.groupViewDataModel.changeKey(ACatalog.keyFileNameType);
          repositoryWindow.fileViewDataModel.changeKey(ACatalog.keyFileNameType);
          }

          return null;
        }

        return null;
	}
}

//Delete
static class DeleteKeyTask extends ASwingWorker
{

  /**
   * Reached from the Delete key on either table; delete() itself works on the visible tab.
   */
  DeleteKeyTask(ARepositoryWindow.RepositoryKeyListener par, String s)
  {
	super(s, false);
	this.keyListener = par;
	start();
  }

	private final ARepositoryWindow.RepositoryKeyListener keyListener;

	@Override
	public Object construct() {
		keyListener.repositoryWindow.delete();
		return null;
	}
}

//View content
static class ViewContentsKeyTask extends ASwingWorker
{

  ViewContentsKeyTask(ARepositoryWindow.RepositoryKeyListener par, String s)
  {
super(s, false);
this.keyListener = par;
start();
  }

	private final ARepositoryWindow.RepositoryKeyListener keyListener;

	@Override
	public Object construct() {
		keyListener.repositoryWindow.viewContents();
		return null;
	}
}

/**
 * Handles a Send To item of the File menu: strips the 'Repository - ' prefix, checks that the rest
 * is 'All' or a title in the repository list, and only then starts a SendToItemTask with the
 * unchanged action command.
 */
static class SendToItemListener implements ActionListener
{
	final String selectedMenuText;
	final ARepositoryWindow.NewMenuListener menuListener;

  SendToItemListener(ARepositoryWindow.NewMenuListener d, String s)
  {
	  this.menuListener = d;
	  selectedMenuText = s;
  }

  @Override
public void actionPerformed(ActionEvent actionevent)
  {
	String actionCommand = actionevent.getActionCommand();
	String key = actionCommand;

	if(key.indexOf("Repository - ")!= -1)
	{
      key = key.substring("Repository - ".length());
	}
	
	menuListener.repositoryWindow.tf.write("NewMenuListener::actionPerformed():", 19, "Key:"+key);
	
	// find exact match of target/source & action performed on the repository
	ARepository repObject = null;
    boolean bMatch = false;
	// The loop stops at the first match; a repository removed since the menu was built matches
	// nothing, and nothing is sent.
	for (Iterator eArepository = menuListener.repositoryWindow.mainWindow.listWindow.aRepositoryList.iterator(); eArepository.hasNext();)
    {
      repObject = (ARepository)eArepository.next();
      menuListener.repositoryWindow.tf.write("menuSelected()", 19, "repObject.repTitle:"+repObject.repositoryTitle()+", Current:"+menuListener.repositoryWindow.aRepositoryObject.repositoryTitle());
      if(key.equals(repObject.repositoryTitle()) ||
         key.equals("All"))
      {
        bMatch = true;
        break;
      }
    }

    if (bMatch)
        new SendToItemTask(this, actionCommand, "Menu");

  }
}

static class SendToItemTask extends ASwingWorker {
	private final String actionCommand;
	private final SendToItemListener actionListener;

	SendToItemTask(SendToItemListener actionListener, String actionCommand, String key) {
		super(key, false);
		this.actionListener = actionListener;
		this.actionCommand = actionCommand;
		start();
	}

	@Override
	public Object construct() {
		// Only commands from a submenu titled 'Send To' are sent; NewMenuListener passes that
		// submenu's text, so every item it builds passes this test.
		if (actionListener.selectedMenuText.equals("Send To")) {
			actionListener.menuListener.repositoryWindow.sendTo(actionCommand);
		}
		return null;
	}
}

}
