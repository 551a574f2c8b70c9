import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.RandomAccessFile;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 * <p>Title: ASourceViewContentsWindow</p>
 * 
 * <p>Description: Displays the objects on a Source.</p>
 * It also shows the status of each object in relation to the repositories.
 *   
 * @see ASourceWindowModel
 * @see AViewContents
 *   
 */
@SuppressWarnings("serial")//$NON-NLS-1$
class ASourceViewContentsWindow extends AViewContents implements ActionListener
{
	private ASourceWindowModel dataModel;	
	public  ADNDTableSource table;
	 
	private PopupListener popupListener;
	private JMenu subMenu;
	private JMenu compareMenu;
	private JMenu sendToMenu;
	//	window properties
	private APropertyObject aPropObject;
	ASource aSourceObject;
	private MyInternalFrameListener aMyInternalFrameListener;
	   
	/**
	 * Constructor
	 */
	public ASourceViewContentsWindow(AMainWindow mainWindow, Vector aViewList, ASource sourceObject)
	{
		super(mainWindow,aViewList);
		aSourceObject = sourceObject;
		tf.write("Constructor",18,"Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		//	user.ini exists
		if(AMainWindow.userIniFlag)
		{	//	see if the window properties are defined
			aPropObject = AMainWindow.userProperties.getObject("File objects source0"); //$NON-NLS-1$
			//	no items, start
			if(null == aPropObject)
			{	//	now set up default window properties
				aPropObject = new APropertyObject();
				aPropObject.setTitle("File objects");  //$NON-NLS-1$
				aPropObject.setSize(new Dimension(600,350));
				aPropObject.setLocation(new Point(220,160));
				aPropObject.setColumnSequence("0,1,2,3,4,5,6",7); //$NON-NLS-1$
				aPropObject.setColumnSort("0,true"); //$NON-NLS-1$
			}
		}
		else
		{	//	now set up default window properties
			// These are the same defaults used when user.ini has no entry for this window.
			aPropObject = new APropertyObject();
			aPropObject.setTitle("File objects");  //$NON-NLS-1$
			aPropObject.setSize(new Dimension(600,350));
			aPropObject.setLocation(new Point(220,160));
			aPropObject.setColumnSequence("0,1,2,3,4,5,6",7); //$NON-NLS-1$
			aPropObject.setColumnSort("0,true"); //$NON-NLS-1$
		}
		//
		setTitle(aPropObject.title());
		setSize(aPropObject.size());
		setLocation(aPropObject.location());

		sendToMenu = new JMenu("Send To"); //$NON-NLS-1$
		sendToMenu.setMnemonic('S');
		
		//	create and load the menu menuListener	
		final NewMenuListener menuListener = new NewMenuListener();
		sendToMenu.addMenuListener(menuListener);
		super.fileMenu.add(sendToMenu);
		
		compareMenu = new JMenu("Update Status: Compared To");  //$NON-NLS-1$
		compareMenu.setMnemonic('S');
		compareMenu.addMenuListener(menuListener);
		fileMenu.add(compareMenu);

		//	collect the members of each group in a file objects set
		viewObjects = new AFileObjectsSet();
		String sTitle = ""; //$NON-NLS-1$
		for(Enumeration en = aViewList.elements();en.hasMoreElements();)
		{	//	get the group object
			AGroupObject aGroupObject = (AGroupObject)en.nextElement();
			RandomAccessFile objectPtr = null;
			//	read it into memory for display
			aGroupObject.read(aGroupObject,null,objectPtr,false);
			//	now get the members
			for(Enumeration bookEnum = aGroupObject.bookSet().elements(); bookEnum.hasMoreElements(); )
			{
				ABaseObject bookSetObject = (AFileObject)bookEnum.nextElement();
				//	must not duplicate the primary object - the book vector contains all the members
				if(!viewObjects.containsKey(bookSetObject.keyField()))
				{
					viewObjects.add(bookSetObject.keyField(),bookSetObject);
				}
			} //	now add primary object 
			//	add group object to this hash map
			viewObjects.add(aGroupObject.fileObjectPtr().keyField(),aGroupObject.fileObjectPtr());
			//	the last group's name is used for the title
			sTitle = aGroupObject.fileName();
		}
		//	sanity check
		tf.write("Constructor",18,"No. of objects - "+viewObjects.size());  //$NON-NLS-1$ //$NON-NLS-2$
		String windowTitle = new String("File objects of "+sTitle); //$NON-NLS-1$
		//	attach the title to the window as well as the Window menu
		setTitle(windowTitle);
		//	now add this window to the Windows Menu
		item_ViewContents = mainWindow.getWindowMenu().add(new JMenuItem(windowTitle));
		//	set the adapter to receive action events
		item_ViewContents.addActionListener(mainWindow);	
		
		//	set up columns 0 through 6
		columnNames = new String[7];
		columnNames[0] = "Title";  //$NON-NLS-1$
		columnNames[1] = "Status";  //$NON-NLS-1$
		columnNames[2] = "Filename"; //$NON-NLS-1$
		columnNames[3] = "Order Number";  //$NON-NLS-1$
		columnNames[4] = "Size";  //$NON-NLS-1$
		columnNames[5] = "Date";  //$NON-NLS-1$
		columnNames[6] = "Language"; //$NON-NLS-1$

		dataModel = new ASourceWindowModel(mainWindow,columnNames);

		table = new ADNDTableSource(dataModel,aSourceObject);
		
		scrollpane.getViewport().add(table);	
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		final OurComponentListener tableListener = new OurComponentListener(table,scrollpane);
		this.addComponentListener(tableListener);
		// Column widths are fitted to the initial frame width, and the component listener refits
		// them on resize.
		tableListener.resizeTableColumns(this.getSize().getWidth());
		//	handle column sorting on the header
		final ASourceWindowModel.ColumnListener lsnr = new ASourceWindowModel.ColumnListener(dataModel,table);
		//	use mouseListener to detect a click on the header
		table.getTableHeader().addMouseListener(lsnr);
		//	listen for row selection changes
		ASharedListSelectionHandler lsh = new ASharedListSelectionHandler(table,dataModel,this.infoLabel);
		table.getSelectionModel().addListSelectionListener(lsh);
		//	load all objects into the table model
		dataModel.addSelectedRows(viewObjects.asVector(),this.table);
		//	set column sequence and sorting
		if(null != aPropObject.columnSort() )
		{
			TableColumnModel tcMdl = table.getColumnModel();
			String sOrder = ""; //$NON-NLS-1$
			//	rearrange the column sequence
			for(int i=0; i<tcMdl.getColumnCount(); i++)
			{
				// sOrder records which positions are already handled, one digit per column, so
				// this only works for columns 0 to 6. For the sequence "1,0,...": at i=0, column 1
				// moves to view position 0 and sOrder becomes "1". At i=1, view column 0 now holds
				// model 1, so nothing moves and the two columns stay swapped.
				int iAt = aPropObject.columnSequence()[i];
				TableColumn tColumn = tcMdl.getColumn(iAt);
				//	get the model index				
				int iModelIndex = tColumn.getModelIndex();
				//	see if nothing has been moved
				if( (sOrder.indexOf(new Integer(iModelIndex).toString() ) == -1) && (iModelIndex == iAt) )
				{
					table.moveColumn(iAt,i);
				}
				sOrder = sOrder + iAt;
			}
			//	get the column and ascending flag
			String sSort = aPropObject.columnSort();
			//	locate the separator
			int iLoc = sSort.indexOf(',');
			//
			if(iLoc != -1)
			{
				// Sorting applies when columnSort has the form "<column>,<flag>", e.g.
				// "2,false" or the default "0,true".
				// Any flag text other than "true" (any case) parses as false.
				int iColumn = new Integer(sSort.substring(0,iLoc)).intValue();
				boolean flag = new Boolean(sSort.substring(iLoc+1)).booleanValue();
				dataModel.sort(table,new Integer(iColumn),new Boolean(flag));
			}
		}
		infoLabel.setText("Total no. of objects : "+table.getRowCount()); //$NON-NLS-1$
		//	print to status window
		AStatusWindow.write("Total objects added : "+viewObjects.size()); //$NON-NLS-1$
		//	update the fields that this file compares to
		String strComparedTo = aSourceObject.sourceWindow().aPropObject.comparedToRepository();
		for(ARepository repositoryObject : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
		{
			if(strComparedTo.equals(repositoryObject.repositoryTitle()))
			{
				// A result of 1 leaves the status unrefreshed. Construction still continues with the
				// close listener, the popup menu and the registration with the source window below.
				if(UpdateStatus(repositoryObject) == 1)
				{
					break;
				}
				else
				{
					break;
				}
			}
		}
		
		//	add a listener to tell other objects that the contents window is closed
		aMyInternalFrameListener = new MyInternalFrameListener(this,this);
		addInternalFrameListener(aMyInternalFrameListener);
	
		//	create the popup menu
		subMenu = new JMenu("Send To"); //$NON-NLS-1$
		subMenu.setMnemonic('S');

		//	create a menu listener, think of a popup as a context sensitive popup menu
		popupListener = new PopupListener(this,this);
		//	popup code starts above
		table.addMouseListener(popupListener);
		
		//	register this window with the source window
		aSourceObject.sourceWindow().viewContentsVector.addElement(this);
		
		tf.write("Constructor",18,"Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** 
	 * Called when the user selects an item from the JPopupMenu, JMenu both of which are implemented as JMenuItems.
	 * menus include:
	 * <ul>
	 * <li>All repositories
	 * <li>An individual repository
	 * <li>Select All
	 * <li>Deselect All
	 * </ul>
	 */
	public void actionPerformed(ActionEvent e)
	{	//	select all items of POPUP menu
		if( e.getActionCommand().equals(AMainWindow.messages.getString("SelectAll"))) //$NON-NLS-1$
		{ //	select all rows of this window
			table.selectAll();
		}
		//	deselect all items of POPUP menu
		else if( e.getActionCommand().equals(AMainWindow.messages.getString("DeselectAll"))) //$NON-NLS-1$
		{ //	deselect all rows of this window
			table.clearSelection();
		}
		else
		{ //	deploy documents to the "...title of repository" or "All" for all repositories
			// The command is the menu item text, either "All" or "Repository - " followed by the
			// title.
			final String key = e.getActionCommand();
			@SuppressWarnings("unused")
			ASwingWorker worker = new ASwingWorker("SendTo") //$NON-NLS-1$
			{
				public Object construct()
				{
					sendTo(key);
					return null;
				}
			};
		}
	}
	
	
	/**
	 * Distributes objects in a source component out to "Repository - ", or to "All" repositories.
	 * @param key is the selected source menu, either "All" or "Repository - ..."
	 */
	final void sendTo(String key)
	{
		String repositoryTitle = key;
		// At least one row must be selected. Otherwise the user is told so and nothing is sent.
		if(table.getSelectedRow() != -1 && table.getRowCount()>0)
		{	//	Pull the name of the repositoryWindow object from the menu selection
			if(repositoryTitle.indexOf("Repository - ") != -1) //$NON-NLS-1$
			{
				// Only the repository title is kept. "All" passes through unchanged.
				repositoryTitle = repositoryTitle.substring("Repository - ".length()); //$NON-NLS-1$
			}
			//	sanity check prior to corrupting the catalog files
			if(repositoryTitle.equals("All")) //$NON-NLS-1$
			{
				// With "All", every repository's catalog file must already exist. One missing
				// catalog aborts the whole send before any transfer starts.
				for(ARepository aRepositoryObject : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
				{
					//	not created yet
					if(!(new File(aRepositoryObject.catalogFileName()).exists()))
					{
						final String msg = "The catalog for this repository:<br>"+//$NON-NLS-1$ 
						aRepositoryObject.repositoryTitle()+"<br>"+//$NON-NLS-1$ 
						"must be created in order to continue."; //$NON-NLS-1$ 
						AUtilities.showInfoMessage("<html>"+msg+"</html>"); //$NON-NLS-1$ //$NON-NLS-2$
						return;
					}
				}
			}
			//	collect the selected items in a file objects set
			AFileObjectsSet fileObjectsSet = new AFileObjectsSet();
			//	add the objects to object set
			for(Enumeration ex = dataModel.getSelectedObjects(table,table.getSelectedRows()).elements(); ex.hasMoreElements();)
			{
				ABaseObject nextObject = (AFileObject)ex.nextElement();
				fileObjectsSet.add(nextObject.keyField(), nextObject);
			}
			//	now open the repositoryWindow or find it and transfer the files 
			for(ARepository rep : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
			{	//	set handed to the transfer thread
				// Every repository's transfer thread gets the same selection set.
				final AFileObjectsSet aCatalogObjectSet = fileObjectsSet;
				//	found the selected repositoryWindow or pushing to all
				if(repositoryTitle.equals(rep.repositoryTitle()) || repositoryTitle.equals("All")) //$NON-NLS-1$
				{	//	create and launch the distribution window 
					// A repository whose window is open but closed receives nothing. Only a
					// missing window is created here, and it gets the whole selected set.
					if(null == rep.repositoryWindow())
					{	//	bring it thru the repositoryWindow constructor
						AMainWindow.setSourceObject(aSourceObject);
						@SuppressWarnings("unused")
						ARepositoryWindow dw = new ARepositoryWindow(mainWindow, rep, fileObjectsSet);
					}
					else if(!rep.repositoryWindow().isClosed())
					{	//	now add the selected files to transfer to repositoryWindow as in synchronize function
							try
							{		//	now invoke the transfer process
									final ARepository repositoryObject = rep;
									final String threadKey = repositoryTitle;
									// The transfer runs on its own thread, so the repository
									// window is raised below before the files arrive.
									new Thread()
									{
										public void run()
										{
									//	only get files that do not already exist in the group set
									ABaseSet transferSet = ACatalog.getUniqueObjects(aCatalogObjectSet, repositoryObject);
									tf.write("actionPerformed()",19,"Send no. of files:"+transferSet.size()); //$NON-NLS-1$ //$NON-NLS-2$
									if(transferSet.size()==0)
									{
										AUtilities.showInfoMessage("No files to transfer to "+repositoryObject.repositoryTitle()); //$NON-NLS-1$
									}
									else
									{
									ATransferProcess aTransferProcess = 
										new ATransferProcess(mainWindow,transferSet.asVector(),aSourceObject,repositoryObject);
									//
									if(aTransferProcess.filesTransferred.size() > 0)
									{	//	visually update the destination component after files have arrived in the repositoryWindow
										repositoryObject.repositoryWindow().addRows(aTransferProcess.filesTransferred);
									//	update the view contents window
										if(!threadKey.equals("All")) //$NON-NLS-1$
										{	//	refresh the status of this window from the catalog file
											// A result of 1 skips refreshing the source window's
											// status as well.
											if(UpdateStatus(repositoryObject) == 1)
											{
												return;
											}
											//	update the status for the affected source
											aSourceObject.sourceWindow().UpdateStatus(repositoryObject);
										}
									}
									}
								}
								}.start();
									
								//	no exception at this point
								rep.repositoryWindow().setIcon(false);
								rep.repositoryWindow().moveToFront();
								rep.repositoryWindow().setSelected(true);
							}
							catch(java.beans.PropertyVetoException e)
							{
							}
						}
					//	the instance was located and update completed, so exit
					if(!repositoryTitle.equals("All")) //$NON-NLS-1$
						break;
					}	
				}
			}
		else
		{
			AUtilities.showInfoMessage("Select at least one item for this operation");  //$NON-NLS-1$
		}
	}

	/**
	 * Updates the status of each object after comparing objects on a Source Component
	 * with objects as represented in each Repository's Catalog.<br>
	 * The properties file specifies the default repository at File menu, Compare To item
	 * @param repositoryObject is the repository whose catalog will be used for updating the table
	 */
	protected int UpdateStatus(ARepository repositoryObject)
	{
		int iSuccess = 0; 
		tf.write("UpdateStatus()",18,"Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// ValidateCatalog returning 1 aborts, and 0 means the catalog must be created first. Any
		// other value goes straight to reading it.
		iSuccess = mainWindow.listWindow.ValidateCatalog(repositoryObject);
		if(iSuccess == 1)
		{
			return iSuccess;
		}
		else if(iSuccess == 0)
		{	//	create catalog as it does not yet exist
			mainWindow.listWindow.CreateCatalog(repositoryObject);
		}
		//	the catalog actually exists or has just been created
		iSuccess = mainWindow.listWindow.ReadCatalog(repositoryObject);
		if( iSuccess > 0)
		{	//	log error already posted. 
			// Both early returns happen before the wait cursor is set, so neither path has to
			// restore it.
			return iSuccess;
		}
		//	user feedback
		mainWindow.waitMouseCursor(this, true);
		//	change key to full file name
		repositoryObject.catalog().changeKey(ACatalog.keyComparisonName);
		//	get all objects from the table
		Vector sourceViewContentsVector = dataModel.getAllObjects();
		//
		tf.write("UpdateStatus()",19,"table size:"+String.valueOf(sourceViewContentsVector.size())); //$NON-NLS-1$ //$NON-NLS-2$
		tf.write("UpdateStatus()",19,"catalog group size:"+String.valueOf(repositoryObject.catalog().groupObjectsSet().size())); //$NON-NLS-1$ //$NON-NLS-2$
		tf.write("UpdateStatus()",19,"catalog file size:"+String.valueOf(repositoryObject.catalog().fileObjectsSet().size())); //$NON-NLS-1$ //$NON-NLS-2$
		//
		for(Enumeration en = sourceViewContentsVector.elements(); en.hasMoreElements(); )
		{
			AFileObject aFileObject = (AFileObject)en.nextElement();
			//	status is calculated for this file
			String strStatus = ""; //$NON-NLS-1$
			//	parse the source as per comparison order
			AComparisonName comparisonFileNameObject = new AComparisonName(aFileObject.fileName());
			tf.write("UpdateStatus()",19,"1. Stub:"+comparisonFileNameObject.stub()); //$NON-NLS-1$ //$NON-NLS-2$
			//	get all the objects from the compareTo set, eg the catalog
			Vector compareToItems = repositoryObject.catalog().fileObjectsSet().getObjects(comparisonFileNameObject.stub());
			if(null != compareToItems)
			{
				tf.write("UpdateStatus()",19,"found size:"+String.valueOf(compareToItems.size())); //$NON-NLS-1$ //$NON-NLS-2$
				for(Enumeration enumCompareToItems = compareToItems.elements(); enumCompareToItems.hasMoreElements(); )
				{
					//	this is the current catalog object
					AFileObject compareToItem = (AFileObject)enumCompareToItems.nextElement();
					AComparisonName compareToComparisonName = new AComparisonName(compareToItem.fileName());
					tf.write("UpdateStatus()",19,"2. Stub:"+compareToComparisonName.stub()); //$NON-NLS-1$ //$NON-NLS-2$
					tf.write("UpdateStatus()",19,"Missing from group size:"+compareToItem.missingFromGroupSet().size()); //$NON-NLS-1$ //$NON-NLS-2$
					tf.write("UpdateStatus()",19,"Ref. count:"+compareToItem.referenceCount().intValue()); //$NON-NLS-1$ //$NON-NLS-2$
					//	only compare files of the same type
					if(compareToItem.pcFileType().equals(aFileObject.pcFileType()))
					{	
						// An exact name match overrides any Downlevel or Updated set by an earlier
						// candidate and ends the scan. A negative reference count gives Missing
						// rather than Installed.
						if(comparisonFileNameObject.text().equals(compareToComparisonName.text()))
						{
							//	file is installed
							if(compareToItem.referenceCount() < 0)
							{	//	a tie to group object is corrupted
								strStatus = "Missing"; //$NON-NLS-1$
							}
							else
							{
								strStatus = "Installed"; //$NON-NLS-1$
							}
							break;
						}
						else
						{	//	set downlevel; set updated only if no status has been set yet
							//	compare against the target catalog's version
							int iResult = comparisonFileNameObject.suffix().compareTo(compareToComparisonName.suffix());
							tf.write("UpdateStatus()",19,"checkSuffix:"+iResult); //$NON-NLS-1$ //$NON-NLS-2$
							// Downlevel overrides an earlier Updated, but Updated never replaces
							// Downlevel. So one lower suffix among the candidates marks the file
							// Downlevel unless an exact match follows.
							if(iResult < 0)
							{ 
								strStatus = "Downlevel"; //$NON-NLS-1$
							}
							else if(strStatus.equals(""))//$NON-NLS-1$
							{	//	update status
								strStatus = "Updated"; //$NON-NLS-1$
							}
						}
					}
				}
			}
			// No candidate shares the stub and the file type, so the file counts as New.
			if(strStatus.equals("")) //$NON-NLS-1$
			{	//	the file was not found in the catalog, must be new
				aFileObject.setStatus("New"); //$NON-NLS-1$
			}
			else
			{
				aFileObject.setStatus(strStatus);					
			}
		}
		//	make all changes at one time
		dataModel.tableRefresh(table);
		//	clean up - keep the key set to relative if the repository window is open
		if(repositoryObject.repositoryWindow() != null)
		{
			// The key is switched back only while the repository window exists. Otherwise it stays
			// as set for this comparison.
			repositoryObject.catalog().changeKey(ACatalog.keyFileNameType);
		}

		//	return the cursor to default
		mainWindow.waitMouseCursor(this, false);
		tf.write("UpdateStatus()",18,"Exit"); //$NON-NLS-1$ //$NON-NLS-2$
		// This returns ReadCatalog's result, which is not positive on this path.
		return iSuccess;
	}
	
	/**
	 * Presents a dynamic popup menu in which the options are the "Repository - " selections
	 * The listener will dynamically add or remove List Items although there is no reason
	 * to update this since the window can be deleted and created again.
	 */
	static class PopupListener extends ABasePopupListener
	{
		ASourceViewContentsWindow sourceViewContentsWindow;
		private final ASourceViewContentsWindow ownerWindow;
		public PopupListener(ASourceViewContentsWindow ownerWindow,ASourceViewContentsWindow sourceViewContentsWindow)
		{
			super(ownerWindow.popup);
			this.ownerWindow = ownerWindow;
			this.sourceViewContentsWindow = sourceViewContentsWindow;
		}
		public void mouseReleased(MouseEvent e)
		{
			checkModifier(e);
			//	the popup trigger is checked on mouse up
			if(e.isPopupTrigger())
			{	//	reset the pop up menu to current status of list
				int iRepositories = ownerWindow.mainWindow.listWindow.aRepositoryList.size() + 1;
				ownerWindow.subMenu.removeAll();
				// As in the File menu, "All" is offered only when there are at least two
				// repositories.
				if(ownerWindow.mainWindow.listWindow.aRepositoryList.size() > 1)
				{
					ownerWindow.subMenu.add(new JMenuItem("All")).addActionListener(sourceViewContentsWindow); //$NON-NLS-1$
				}
				//	add the list of repositories
				for(ARepository  rep : (Iterable<ARepository>)ownerWindow.mainWindow.listWindow.aRepositoryList)
				{	//	eg, "Repository - GoTo Project" is a string that represents a submenu item
					String key = new StringBuffer("Repository - ").append(rep.repositoryTitle()).toString(); //$NON-NLS-1$
					ownerWindow.subMenu.add(new JMenuItem(key)).addActionListener(sourceViewContentsWindow);
				}
				// The same submenu is re-added on every trigger after being emptied and refilled.
				ownerWindow.popup.add(ownerWindow.subMenu);
				//
				ownerWindow.popup.show(e.getComponent(),e.getX(), e.getY());
			}
		}
	}

	//	create and load the menu menuListener	
	class NewMenuListener implements MenuListener
	{
		public NewMenuListener() {}
		public void menuCanceled(MenuEvent e) {}	
		public void menuDeselected(MenuEvent e) {}	
		public void menuSelected(MenuEvent e)
		{	//	getText() pulls the text from the parent i.e. either Send To or  Update Status: Compared To
			final String sAction = ((JMenu)e.getSource()).getText();
			//	clean up the menu prior to loading
			sendToMenu.removeAll();
			compareMenu.removeAll();
			//	build the menu items dynamically, either "All" plus <individual repositories> or repositoryWindow list
			boolean flagAll = true;
			//	now load a new menu items
			for(ARepository rep : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
			{
				String title = new StringBuffer("Repository - ").append(rep.repositoryTitle()).toString(); //$NON-NLS-1$
				JMenuItem sendItem = null;
				// "All" is added once, at the top, and only when there is more than one
				// repository. sendItem stays null in every other case.
				if(mainWindow.listWindow.aRepositoryList.size() > 1 && flagAll)
				{
					sendItem = sendToMenu.add(new JMenuItem("All")); //$NON-NLS-1$
				}
				JMenuItem compareItem = compareMenu.add(new JMenuItem(title));
				JMenuItem item = sendToMenu.add(new JMenuItem(title));
				//	one listener shared by the menu items of this repository
				ActionListener menuItemListener = new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						String command = event.getActionCommand();
						String key = command;
						//	remove string token "Repository - "
						if(key.indexOf("Repository - ") != -1) //$NON-NLS-1$
						{
							key = key.substring("Repository - ".length()); //$NON-NLS-1$
						}
						tf.write("menuSelected():",19,"Key:"+key); //$NON-NLS-1$ //$NON-NLS-2$
						//	now find the selected repository
						boolean found = false;
						ARepository repository = null;
						for(Iterator it = mainWindow.listWindow.aRepositoryList.iterator() ;it.hasNext() ;)
						{
							repository =  (ARepository)it.next();
							// "All" matches the first repository. That repository is used only for
							// the check below, because sendTo receives the full command.
							if(key.equals(repository.repositoryTitle()) || key.equals("All")) //$NON-NLS-1$
							{
								found = true;
								break;
							}
						}
						// With no repositories, nothing is found and no work is started.
						if(found)
						{	
							final ARepository selectedRepository = repository;
							//	run the work in a worker
							@SuppressWarnings("unused")
							ASwingWorker worker = new ASwingWorker("Menu") //$NON-NLS-1$
							{ 
								public Object construct()
								{
									// sAction must equal the menu texts given when the menus were
									// created, or the selection does nothing.
									if(sAction.equals("Update Status: Compared To")) //$NON-NLS-1$
									{
										UpdateStatus(selectedRepository);
									}
									else if(sAction.equals("Send To")) //$NON-NLS-1$
									{ 
										// The full command is passed on, and sendTo strips the
										// "Repository - " prefix itself.
										sendTo(command);
									}
									return null;
								}
							};
						}
					}
				};
				
				//	add the listener to the menu items
				compareItem.addActionListener(menuItemListener);
				if(mainWindow.listWindow.aRepositoryList.size() > 1)
				{
					if(flagAll)
					{
						// sendItem is non-null here because this is the same condition under which
						// it was created.
						sendItem.addActionListener(menuItemListener);
					}
					flagAll = false;
				}
				item.addActionListener(menuItemListener);
			}
		}
	}
	
	static class MyInternalFrameListener extends InternalFrameAdapter
	{
		private ASourceViewContentsWindow sourceViewWindow;
		private final ASourceViewContentsWindow ownerWindow;
		
		public MyInternalFrameListener(ASourceViewContentsWindow ownerWindow, ASourceViewContentsWindow sourceViewWindow)
		{
			this.ownerWindow = ownerWindow;
			this.sourceViewWindow = sourceViewWindow;
		}
		public void internalFrameClosed(InternalFrameEvent e)
		{	//	remove this window from list of open windows
			// The Windows menu entry is removed before the close is attempted, so it goes even if
			// the close is vetoed.
			ownerWindow.mainWindow.getWindowMenu().remove(ownerWindow.item_ViewContents);
			try
			{
				// If the close is vetoed, the window stays registered in the source window's
				// viewContentsVector.
				ownerWindow.setClosed(true);
				ownerWindow.aSourceObject.sourceWindow().viewContentsVector.removeElement(sourceViewWindow);
			}
			catch (PropertyVetoException ex)
			{
			}
		}		
	}

}
