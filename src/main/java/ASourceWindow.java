import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>Title: ASourceWindow</p>
 *
 * <p>Description: Displays the shelves of a Source, a local folder or an Internet site.</p>
 * Each row is a shelf read fully (books, index, missing books), so the rows can be opened in
 * an ASourceViewContentsWindow, compared to a repository's catalog, sent to repositories or
 * dragged onto a repository window. While open, the frame is registered as the source's window.
 *
 * @see ASourceWindowModel
 * @see ASourceViewContentsWindow
 */
@SuppressWarnings("serial")//$NON-NLS-1$
public class ASourceWindow extends ABaseInternalFrame implements ActionListener
{
	public  AMainWindow mainWindow;
	public  ASource aSourceObject;
	public  ADNDTableSource table1;
	private ASourceWindowModel dataModel;
	//	window properties; comparedToRepository() is never null
	APropertyObject aPropObject;
	/**
	 * Contents windows opened from this source. They register and unregister themselves, and
	 * the close listener disposes those still open.
	 */
	Vector viewContentsVector = new Vector();

	private JMenuBar menuBar1;
	private JMenu fileMenu;
	private JMenu optionsMenu;
	private JMenu sendToMenu;
	private JMenu compareMenu;
	private JMenu subMenu;
	private JPopupMenu popup;
	private JMenuItem itemSource;
	private JScrollPane scrollpane;
	private JLabel infoLabel;
	ATraceFile tf;

	/**
	 * Constructor. Runs on the worker thread of the list window's Open.
	 */
	public ASourceWindow(AMainWindow mainWindow, ASource aSource)
	{
		super("", true, true, true, true);

		this.mainWindow = mainWindow;
		this.aSourceObject = aSource;
		tf = new ATraceFile(this);
		tf.write("Constructor",18,"Entry:"+aSource.sourceTitle()); //$NON-NLS-1$ //$NON-NLS-2$

		// Properties are stored under "Source" plus the source index, as AMainWindow saves them.
		if(AMainWindow.userIniFlag)
		{
			aPropObject = AMainWindow.userProperties.getObject("Source"+aSourceObject.index()); //$NON-NLS-1$
		}
		if(null == aPropObject)
		{	//	now set up default window properties
			aPropObject = new APropertyObject();
			aPropObject.setSize(new Dimension(600,350));
			aPropObject.setLocation(new Point(30,30));
			aPropObject.setColumnSequence("0,1,2,3,4,5",6); //$NON-NLS-1$
			aPropObject.setColumnSort("0,true"); //$NON-NLS-1$
		}
		if(null == aPropObject.comparedToRepository())
		{
			aPropObject.setComparedToRepository(""); //$NON-NLS-1$
		}
		aPropObject.setTitle("Source - "+aSourceObject.sourceTitle()); //$NON-NLS-1$
		setTitle(aPropObject.title());
		setSize(aPropObject.size());
		setLocation(aPropObject.location());

		//	the contents windows and the descriptor download reach this window through the source
		aSourceObject.setSourceWindow(this);
		//	registered first, so a failed load also resets the source's window
		addInternalFrameListener(new MyInternalFrameListener(this));

		constructRest();

		if(!loadRows())
		{
			tf.write("Constructor",18,"Load cancelled or failed"); //$NON-NLS-1$ //$NON-NLS-2$
			dispose();
			aSourceObject.setSourceWindow(null);
			return;
		}
		applyColumnSettings();
		infoLabel.setText("Total no. of objects : "+table1.getRowCount()); //$NON-NLS-1$

		//	the title may have changed with the chosen category; the Window menu matches on it
		itemSource = mainWindow.getWindowMenu().add(new JMenuItem(getTitle()));
		itemSource.addActionListener(mainWindow);
		try
		{
			mainWindow.getDeskTopPane().add(this);
			setVisible(true);
			moveToFront();
			setSelected(true);
		}
		catch(Exception e)
		{
			tf.write("Constructor",0,"Exception:"+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		AStatusWindow.write(aSourceObject.sourceTitle()+" Window added"); //$NON-NLS-1$

		//	refresh the status against the repository this source was last compared to
		for(ARepository rep : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
		{
			if(rep.repositoryTitle().equals(aPropObject.comparedToRepository()))
			{
				UpdateStatus(rep);
				break;
			}
		}
		tf.write("Constructor",18,"Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds the menus, the table, the popup and the listeners.
	 */
	private void constructRest()
	{
		menuBar1 = new JMenuBar();
		menuBar1.getAccessibleContext().setAccessibleName("Menu Bar"); //$NON-NLS-1$

		fileMenu = menuBar1.add(new JMenu(AMainWindow.messages.getString("File"))); //$NON-NLS-1$
		fileMenu.setMnemonic('F');
		JMenuItem item = fileMenu.add(new JMenuItem("Open")); //$NON-NLS-1$
		item.setMnemonic('O');
		item.addActionListener(this);
		//	both submenus are filled each time they open, so they follow the repository list
		NewMenuListener menuListener = new NewMenuListener();
		sendToMenu = new JMenu("Send To"); //$NON-NLS-1$
		sendToMenu.setMnemonic('S');
		sendToMenu.addMenuListener(menuListener);
		fileMenu.add(sendToMenu);
		compareMenu = new JMenu("Update Status: Compared To"); //$NON-NLS-1$
		compareMenu.setMnemonic('U');
		compareMenu.addMenuListener(menuListener);
		fileMenu.add(compareMenu);
		fileMenu.addSeparator();
		item = fileMenu.add(new JMenuItem("Close")); //$NON-NLS-1$
		item.setMnemonic('C');
		item.addActionListener(this);

		optionsMenu = menuBar1.add(new JMenu(AMainWindow.messages.getString("Options"))); //$NON-NLS-1$
		optionsMenu.setMnemonic('P');
		item = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("SelectAll"))); //$NON-NLS-1$
		item.setMnemonic('E');
		item.addActionListener(this);
		item = optionsMenu.add(new JMenuItem(AMainWindow.messages.getString("DeselectAll"))); //$NON-NLS-1$
		item.setMnemonic('D');
		item.addActionListener(this);
		getContentPane().add(menuBar1, "North"); //$NON-NLS-1$

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		infoLabel = new JLabel("Total no. of objects : "); //$NON-NLS-1$
		infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		statusPanel.add(infoLabel);
		getContentPane().add(statusPanel, "South"); //$NON-NLS-1$

		//	the model's shelf columns 0 through 5
		String[] columnNames = {"Title", "Status", "Filename", "Date", "Size", "Files"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		dataModel = new ASourceWindowModel(mainWindow, columnNames);
		table1 = new ADNDTableSource(dataModel, aSourceObject);
		table1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollpane = new JScrollPane();
		scrollpane.getViewport().add(table1);
		getContentPane().add(scrollpane, "Center"); //$NON-NLS-1$

		OurComponentListener tableListener = new OurComponentListener(table1, scrollpane);
		addComponentListener(tableListener);
		tableListener.resizeTableColumns(getSize().getWidth());
		table1.getTableHeader().addMouseListener(new ASourceWindowModel.ColumnListener(dataModel, table1));
		table1.getSelectionModel().addListSelectionListener(new ASharedListSelectionHandler(table1, dataModel, infoLabel));

		//	Enter opens the selected shelves
		table1.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					startViewContents();
					//	consumed so the table does not also move the selection
					e.consume();
				}
			}
		});
		//	a double click on a row opens the selected shelves
		table1.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2 && table1.rowAtPoint(e.getPoint()) != -1)
				{
					startViewContents();
				}
			}
		});

		popup = new JPopupMenu();
		popup.add(new JMenuItem("Open")).addActionListener(this); //$NON-NLS-1$
		subMenu = new JMenu("Send To"); //$NON-NLS-1$
		popup.add(subMenu);
		table1.addMouseListener(new PopupListener(this));
	}

	/**
	 * Reads the shelves of the source into the table.
	 * @return false when the user cancelled or the source could not be read
	 */
	private boolean loadRows()
	{
		tf.write("loadRows()",18,"Entry:"+aSourceObject.sourcePath()); //$NON-NLS-1$ //$NON-NLS-2$
		//	the collection set, keyed NAME.EXT in upper case as for a local repository
		AFileObjectsSet collectionSet = new AFileObjectsSet();
		//	shelf property, shelf file to read
		Vector shelves = new Vector();
		Vector shelfFiles = new Vector();
		String firstWord = aSourceObject.sourcePath().trim();
		if(firstWord.indexOf(' ') != -1)
		{
			firstWord = firstWord.substring(0, firstWord.indexOf(' '));
		}

		mainWindow.waitMouseCursor(this, true);
		if(aSourceObject.usingInternet())
		{
			//	fetch the master list, let the user pick a category, save its descriptor
			AFtpReturnCode rc = new ADescriptorDownload(this, firstWord).processDescriptor();
			if(rc.getProcessCode() != 0)
			{
				tf.write("loadRows()",0,"processDescriptor:"+rc.getProcessCode()); //$NON-NLS-1$ //$NON-NLS-2$
				mainWindow.waitMouseCursor(this, false);
				if(rc.getMessage().length() > 0)
				{
					AUtilities.showErrorMessage(rc.getProcessCode(), rc.getMessage());
				}
				return false;
			}
			String desFileName = AUtilities.tempDirectory()+File.separator+"ebrscrt.des"; //$NON-NLS-1$
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(desFileName));
				String line = reader.readLine();
				if(line == null || line.indexOf("filename") == -1) //$NON-NLS-1$
				{
					reader.close();
					mainWindow.waitMouseCursor(this, false);
					AUtilities.showInfoMessage("Error in descriptor file"); //$NON-NLS-1$
					return false;
				}
				//	one line per file: <server path> <size in bytes>
				while((line = reader.readLine()) != null)
				{
					StringTokenizer st = new StringTokenizer(line);
					if(!st.hasMoreTokens())
						continue;
					String serverPath = st.nextToken();
					float size = 0;
					if(st.hasMoreTokens())
					{
						try
						{
							size = Float.parseFloat(st.nextToken());
						}
						catch(NumberFormatException nfe)
						{
						}
					}
					ASoftcopyProperties sProperty = addToCollection(collectionSet,
						serverPath.substring(serverPath.lastIndexOf('/')+1), serverPath, size, new Date());
					if(sProperty != null && sProperty.fileType().toUpperCase().equals("BKS")) //$NON-NLS-1$
					{
						//	fetched as the transfers fetch: first word of the path plus the path lower-cased
						String tempName = AUtilities.tempDirectory()+File.separator+
							sProperty.fileName()+"."+sProperty.fileType(); //$NON-NLS-1$
						AStatusWindow.write("Downloading shelf "+serverPath); //$NON-NLS-1$
						if(download(firstWord+serverPath.toLowerCase(), tempName))
						{
							shelves.addElement(sProperty);
							shelfFiles.addElement(tempName);
						}
					}
				}
				reader.close();
			}
			catch(Exception e)
			{
				tf.write("loadRows()",0,"Exception:"+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
				mainWindow.waitMouseCursor(this, false);
				AUtilities.showInfoMessage("Error reading "+desFileName+"<br>"+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		else
		{
			File dirFile = new File(firstWord);
			String[] fileString = dirFile.list();
			if(fileString == null)
			{
				mainWindow.waitMouseCursor(this, false);
				AUtilities.showInfoMessage("Error querying the contents of "+firstWord); //$NON-NLS-1$
				return false;
			}
			for(int t = 0; t < fileString.length; t++)
			{
				File aFile = new File(dirFile, fileString[t]);
				if(!aFile.isFile())
					continue;
				ASoftcopyProperties sProperty = addToCollection(collectionSet, aFile.getName(),
					aFile.getAbsolutePath(), aFile.length(), new Date(aFile.lastModified()));
				if(sProperty != null && sProperty.fileType().toUpperCase().equals("BKS")) //$NON-NLS-1$
				{
					shelves.addElement(sProperty);
					shelfFiles.addElement(aFile.getAbsolutePath());
				}
			}
		}

		//	now read each shelf against the collection set, as a local repository's catalog does
		boolean cancelled = false;
		AGroupObject.setIsErrorMessageShown(true);
		for(int i = 0; i < shelves.size(); i++)
		{
			ASoftcopyProperties sProperty = (ASoftcopyProperties)shelves.elementAt(i);
			String shelfFile = (String)shelfFiles.elementAt(i);
			AStatusWindow.write("Processing shelf "+sProperty.fileName()); //$NON-NLS-1$
			AGroupObject gObject = new AGroupObject();
			gObject.setFileName(sProperty.fileName());
			gObject.setPCFileType("BKSHELF"); //$NON-NLS-1$
			gObject.setHostFileType("BKSHELF"); //$NON-NLS-1$
			gObject.setNameInRepository(sProperty.absoluteFileName());
			gObject.setInstallDate(sProperty.date());
			gObject.setKeyField(gObject.fileNameType());
			boolean shelfRead = gObject.read(shelfFile, collectionSet);
			if(aSourceObject.usingInternet())
			{	//	the fetched copy is not needed once read
				new File(shelfFile).delete();
			}
			if(gObject.isCancelled())
			{
				cancelled = true;
				break;
			}
			if(shelfRead)
			{
				dataModel.addRow(gObject, table1);
			}
		}
		AGroupObject.setIsErrorMessageShown(false);
		dataModel.tableRefresh(table1);
		mainWindow.waitMouseCursor(this, false);
		tf.write("loadRows()",18,"Exit, shelves:"+table1.getRowCount()+", cancelled:"+cancelled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return !cancelled;
	}

	/**
	 * Adds a shelf, index or book to the collection set under NAME.EXT in upper case.
	 * @return the file's properties, or null for any other type of file
	 */
	private ASoftcopyProperties addToCollection(AFileObjectsSet collectionSet, String name,
		String absoluteFileName, float size, Date date)
	{
		int index = name.lastIndexOf('.');
		if(index == -1)
			return null;
		String fileName = name.substring(0, index);
		String fileType = name.substring(index + 1);
		if(!(fileType.toUpperCase().equals("BKS") || fileType.toUpperCase().equals("BKI") //$NON-NLS-1$ //$NON-NLS-2$
			|| fileType.toUpperCase().equals("BOO"))) //$NON-NLS-1$
			return null;
		ASoftcopyProperties sProperty = new ASoftcopyProperties();
		sProperty.setFileName(fileName);
		sProperty.setFileType(fileType);
		sProperty.setAbsoluteFileName(absoluteFileName);
		sProperty.setSize(new Float(size));
		sProperty.setDate(date);
		String key = name.toUpperCase();
		if(collectionSet.containsKey(key))
			return null;
		collectionSet.add(key, sProperty);
		return sProperty;
	}

	/**
	 * Copies the document at the URL into a local file.
	 */
	private boolean download(String urlString, String fileName)
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = new URL(urlString).openStream();
			os = new FileOutputStream(fileName);
			byte[] buff = new byte[4096];
			int nRead;
			while((nRead = is.read(buff)) != -1)
			{
				os.write(buff, 0, nRead);
			}
			os.close();
			is.close();
			return true;
		}
		catch(Exception e)
		{
			tf.write("download()",0,urlString+", Exception:"+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			AStatusWindow.write("Error downloading "+urlString+" : "+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		finally
		{
			try { if(os != null) os.close(); } catch(Exception e) {}
			try { if(is != null) is.close(); } catch(Exception e) {}
		}
	}

	/**
	 * Applies the saved column order and sort, "<column>,<ascending>", as AMainWindow writes them.
	 */
	private void applyColumnSettings()
	{
		TableColumnModel tcMdl = table1.getColumnModel();
		int[] sequence = aPropObject.columnSequence();
		String sOrder = ""; //$NON-NLS-1$
		for(int i = 0; sequence != null && i < tcMdl.getColumnCount() && i < sequence.length; i++)
		{
			int iAt = sequence[i];
			if(iAt < 0 || iAt >= tcMdl.getColumnCount())
				continue;
			TableColumn tColumn = tcMdl.getColumn(iAt);
			int iModelIndex = tColumn.getModelIndex();
			//	move only columns not yet moved
			if( (sOrder.indexOf(String.valueOf(iModelIndex)) == -1) && (iModelIndex == iAt) )
			{
				table1.moveColumn(iAt,i);
			}
			sOrder = sOrder + iAt;
		}
		String sSort = aPropObject.columnSort();
		if(sSort != null && sSort.indexOf(',') != -1)
		{
			int iLoc = sSort.indexOf(',');
			try
			{
				int iColumn = Integer.parseInt(sSort.substring(0,iLoc).trim());
				boolean flag = Boolean.valueOf(sSort.substring(iLoc+1).trim()).booleanValue();
				dataModel.sort(table1, iColumn, flag);
			}
			catch(NumberFormatException e)
			{
				tf.write("applyColumnSettings()",0,"ColumnSort:"+sSort); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Menu and popup items: Open, Close, Select All, Deselect All; any other command is a Send To
	 * item, "All" or "Repository - " followed by the title.
	 */
	public void actionPerformed(ActionEvent e)
	{
		tf.write("actionPerformed()",19,e.getActionCommand()); //$NON-NLS-1$
		if(e.getActionCommand().equals("Open")) //$NON-NLS-1$
		{
			startViewContents();
		}
		else if(e.getActionCommand().equals("Close")) //$NON-NLS-1$
		{
			dispose();
		}
		else if(e.getActionCommand().equals(AMainWindow.messages.getString("SelectAll"))) //$NON-NLS-1$
		{
			table1.selectAll();
		}
		else if(e.getActionCommand().equals(AMainWindow.messages.getString("DeselectAll"))) //$NON-NLS-1$
		{
			table1.clearSelection();
		}
		else
		{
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

	private void startViewContents()
	{
		@SuppressWarnings("unused")
		ASwingWorker worker = new ASwingWorker("View contents") //$NON-NLS-1$
		{
			public Object construct()
			{
				viewContents();
				return null;
			}
		};
	}

	/**
	 * Opens a contents window for the selected shelves.
	 */
	final void viewContents()
	{
		if(table1.getSelectedRow() == -1 || table1.getRowCount() == 0)
		{
			AUtilities.showInfoMessage("Select at least one item for this operation"); //$NON-NLS-1$
			return;
		}
		mainWindow.waitMouseCursor(this, true);
		Vector aViewList = dataModel.getSelectedObjects(table1, table1.getSelectedRows());
		tf.write("viewContents()",18,"No. of objects selected:"+aViewList.size()); //$NON-NLS-1$ //$NON-NLS-2$
		JInternalFrame viewContentsWindow = new ASourceViewContentsWindow(mainWindow, aViewList, aSourceObject);
		try
		{
			mainWindow.getDeskTopPane().add(viewContentsWindow);
			AStatusWindow.write("View Contents Window added"); //$NON-NLS-1$
			viewContentsWindow.moveToFront();
			viewContentsWindow.setSelected(true);
		}
		catch(Exception e)
		{
			tf.write("viewContents()",0,"Exception: "+e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		mainWindow.waitMouseCursor(this, false);
	}

	/**
	 * Sends the selected shelves with their books to "Repository - ..." or to "All" repositories.
	 * @param key is the selected menu item
	 */
	final void sendTo(String key)
	{
		tf.write("sendTo()",18,"Entry:"+key); //$NON-NLS-1$ //$NON-NLS-2$
		if(table1.getSelectedRow() == -1 || table1.getRowCount() == 0)
		{
			AUtilities.showInfoMessage("Select at least one item for this operation"); //$NON-NLS-1$
			return;
		}
		String repositoryTitle = key;
		if(repositoryTitle.indexOf("Repository - ") != -1) //$NON-NLS-1$
		{
			repositoryTitle = repositoryTitle.substring("Repository - ".length()); //$NON-NLS-1$
		}
		if(repositoryTitle.equals("All")) //$NON-NLS-1$
		{
			//	every catalog must exist before anything is sent to all
			for(ARepository aRepositoryObject : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
			{
				if(!(new File(aRepositoryObject.catalogFileName()).exists()))
				{
					AUtilities.showInfoMessage("The catalog for this repository:<br>"+ //$NON-NLS-1$
						aRepositoryObject.repositoryTitle()+"<br>"+ //$NON-NLS-1$
						"must be created in order to continue."); //$NON-NLS-1$
					return;
				}
			}
		}
		//	the selected shelves; their books are added by ACatalog.getUniqueObjects
		final AGroupObjectsSet groupSet = new AGroupObjectsSet();
		for(Enumeration en = dataModel.getSelectedObjects(table1, table1.getSelectedRows()).elements(); en.hasMoreElements();)
		{
			ABaseObject aGroupObject = (AGroupObject)en.nextElement();
			groupSet.add(aGroupObject.keyField(), aGroupObject);
		}
		for(ARepository rep : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
		{
			if(!(repositoryTitle.equals(rep.repositoryTitle()) || repositoryTitle.equals("All"))) //$NON-NLS-1$
				continue;
			if(null == rep.repositoryWindow())
			{	//	the new repository window transfers the set and refreshes this window's status
				AMainWindow.setSourceObject(aSourceObject);
				@SuppressWarnings("unused")
				ARepositoryWindow rw = new ARepositoryWindow(mainWindow, rep, groupSet);
			}
			else if(!rep.repositoryWindow().isClosed())
			{
				final ARepository repositoryObject = rep;
				new Thread()
				{
					public void run()
					{
						ABaseSet transferSet = ACatalog.getUniqueObjects(groupSet, repositoryObject);
						tf.write("sendTo()",19,"Send no. of files:"+transferSet.size()); //$NON-NLS-1$ //$NON-NLS-2$
						if(transferSet.size() == 0)
						{
							AUtilities.showInfoMessage("No files to transfer to "+repositoryObject.repositoryTitle()); //$NON-NLS-1$
							return;
						}
						ATransferProcess aTransferProcess =
							new ATransferProcess(mainWindow, transferSet.asVector(), aSourceObject, repositoryObject);
						if(aTransferProcess.filesTransferred.size() > 0)
						{
							repositoryObject.repositoryWindow().addRows(aTransferProcess.filesTransferred);
							UpdateStatus(repositoryObject);
						}
					}
				}.start();
				try
				{
					rep.repositoryWindow().setIcon(false);
					rep.repositoryWindow().moveToFront();
					rep.repositoryWindow().setSelected(true);
				}
				catch(PropertyVetoException e)
				{
				}
			}
			if(!repositoryTitle.equals("All")) //$NON-NLS-1$
				break;
		}
		tf.write("sendTo()",18,"Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sets each shelf's status against the repository's catalog; the list window does the
	 * comparison and records the repository as this window's ComparedTo.
	 */
	public void UpdateStatus(ARepository repositoryObject)
	{
		mainWindow.listWindow.UpdateStatus(aSourceObject, repositoryObject);
	}

	/**
	 * Fills Send To ("All" first when there are two or more repositories) and Update Status:
	 * Compared To with the current repositories each time one of them opens.
	 */
	class NewMenuListener implements MenuListener
	{
		public void menuCanceled(MenuEvent e) {}
		public void menuDeselected(MenuEvent e) {}
		public void menuSelected(MenuEvent e)
		{
			sendToMenu.removeAll();
			compareMenu.removeAll();
			if(mainWindow.listWindow.aRepositoryList.size() > 1)
			{
				sendToMenu.add(new JMenuItem("All")).addActionListener(ASourceWindow.this); //$NON-NLS-1$
			}
			for(ARepository rep : (Iterable<ARepository>)mainWindow.listWindow.aRepositoryList)
			{
				final ARepository repository = rep;
				String title = "Repository - "+rep.repositoryTitle(); //$NON-NLS-1$
				sendToMenu.add(new JMenuItem(title)).addActionListener(ASourceWindow.this);
				compareMenu.add(new JMenuItem(title)).addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						@SuppressWarnings("unused")
						ASwingWorker worker = new ASwingWorker("Update Status") //$NON-NLS-1$
						{
							public Object construct()
							{
								UpdateStatus(repository);
								return null;
							}
						};
					}
				});
			}
		}
	}

	/**
	 * Shows Open and a Send To submenu rebuilt from the current repositories.
	 */
	static class PopupListener extends ABasePopupListener
	{
		private final ASourceWindow sourceWindow;

		public PopupListener(ASourceWindow sourceWindow)
		{
			super(sourceWindow.popup);
			this.sourceWindow = sourceWindow;
		}

		public void mouseReleased(MouseEvent e)
		{
			checkModifier(e);
			if(e.isPopupTrigger())
			{
				sourceWindow.subMenu.removeAll();
				if(sourceWindow.mainWindow.listWindow.aRepositoryList.size() > 1)
				{
					sourceWindow.subMenu.add(new JMenuItem("All")).addActionListener(sourceWindow); //$NON-NLS-1$
				}
				for(ARepository rep : (Iterable<ARepository>)sourceWindow.mainWindow.listWindow.aRepositoryList)
				{
					sourceWindow.subMenu.add(new JMenuItem("Repository - "+rep.repositoryTitle())).addActionListener(sourceWindow); //$NON-NLS-1$
				}
				sourceWindow.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	static class MyInternalFrameListener extends InternalFrameAdapter
	{
		private final ASourceWindow sourceWindow;

		MyInternalFrameListener(ASourceWindow sourceWindow)
		{
			this.sourceWindow = sourceWindow;
		}

		public void internalFrameClosed(InternalFrameEvent e)
		{
			if(sourceWindow.itemSource != null)
			{
				sourceWindow.mainWindow.getWindowMenu().remove(sourceWindow.itemSource);
			}
			//	each contents window removes itself from the vector as it closes
			Vector openWindows = (Vector)sourceWindow.viewContentsVector.clone();
			for(Enumeration en = openWindows.elements(); en.hasMoreElements();)
			{
				((ASourceViewContentsWindow)en.nextElement()).dispose();
			}
			sourceWindow.viewContentsVector.removeAllElements();
			//	cleared last: the list window enables Open, Delete and Properties by this null
			sourceWindow.aSourceObject.setSourceWindow(null);
		}
	}
}
