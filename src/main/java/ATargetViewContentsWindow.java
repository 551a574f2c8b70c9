/*
 * Builds an internal window that lists the file objects of one or more group objects in a sortable
 * table, and acts on the selected rows: delete, details, exclude from shelf, download from the
 * Internet and send to other repositories. The constructor reads or defaults the window
 * preferences, fills the AFileViewTargetModel from each group's present files, missing files and
 * book pointer, restores column order and sort, and registers the window in its repository
 * window's viewContentsVector. actionPerformed dispatches on the action command text, so menu
 * labels act as commands, and any unmatched command is handed to sendTo as a repository title.
 * Delete, download and the Send To menus share the table and model, and delete and exclude switch
 * the catalog key and the model key together. Closing through MyInternalFrameListener removes the
 * Window-menu entry and the registration.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Display Target view contents
 */
class ATargetViewContentsWindow extends AViewContents {
	/**
	 * Holds the rows shown in table; every row operation passes the table along with it, so the
	 * two must stay paired.
	 */
	AFileViewTargetModel dataModel;
	public ADNDTableTarget table;
	/**
	 * Catalog whose repository owns this window; its repository window receives the registration,
	 * exclude, download and table updates.
	 */
	protected ACatalog aCatalog;
	/**
	 * Window preferences: title, size, location, column sequence and a sort spec of the form
	 * "column,flag".
	 */
	private APropertyObject aPropObject;
	/**
	 * Menu items come in pairs, one in fileMenu and one (p-prefixed) in the popup; the selection
	 * handler enables or disables both of a pair together.
	 */
	private JMenuItem itemExclude, pItemExclude;
	private JMenuItem itemDetails, pItemDetails;
	private JMenuItem itemDelete, pItemDelete;
	private JMenuItem itemDownloadFromInternet, pItemDownloadFromInternet;
	private JMenu sendToMenu, pSendToMenu;
	/**
	 * Kept as a field so Delete can close the window by calling its closed handler directly once
	 * the last row is gone.
	 */
	private MyInternalFrameListener aMyInternalFrameListener;

	public ATargetViewContentsWindow(AMainWindow mainObj, Vector theVectorInput,
			ACatalog theCatalog) {
		super(mainObj, theVectorInput);
		aCatalog = theCatalog;
		tf.write("Constructor", 18, "Entry");
		// retrieve necessary Preferences from UserIni.properties
		if (AMainWindow.userIniFlag) {
			aPropObject = AMainWindow.userProperties
					.getObject("File objects target" + "0");
			if (aPropObject == null) {
				aPropObject = new APropertyObject();
				aPropObject.setTitle("File objects");
				aPropObject.setSize(new Dimension(600, 350));
				aPropObject.setLocation(new Point(220, 160));
				// "0,1,2,3,4" keeps the five columns in model order, and "0,true" sorts on column
				// 0 (Title) with the flag true.
				aPropObject.setColumnSequence("0,1,2,3,4", 7);
				aPropObject.setColumnSort("0,true");
			}
		} else {
			// UserIni file not exist
			aPropObject = new APropertyObject();
			aPropObject.setTitle("File objects");
			aPropObject.setSize(new Dimension(600, 350));
			aPropObject.setLocation(new Point(220, 160));
			aPropObject.setColumnSequence("0,1,2,3,4", 5);
			aPropObject.setColumnSort("0,true");
		}
		// Title, size and location come from the preferences; the title is replaced later once the
		// collection name is known.
		setTitle(aPropObject.title());
		setSize(aPropObject.size());
		setLocation(aPropObject.location());

		// Exclude and Download start disabled and are only enabled by
		// CustomSharedListSelectionHandler when a selected object has a negative reference count.
		itemExclude = fileMenu.add(new JMenuItem("Exclude from shelf"));
		itemExclude.setMnemonic(KeyEvent.VK_X);
		itemExclude.addActionListener(this);
		itemExclude.setEnabled(false);
		
		itemDownloadFromInternet = fileMenu
		.add(new JMenuItem("Download from Internet"));		
		itemDownloadFromInternet.setMnemonic(KeyEvent.VK_I);
		itemDownloadFromInternet.addActionListener(this);
		itemDownloadFromInternet.setEnabled(false);
		
		itemDelete = fileMenu.add(new JMenuItem("Delete"));
		itemDelete.setMnemonic(KeyEvent.VK_D);
		itemDelete.addActionListener(this);

		itemDetails = fileMenu.add(new JMenuItem("Details"));
		itemDetails.setMnemonic(KeyEvent.VK_E);
		itemDetails.addActionListener(this);

		// The Send To submenu starts empty; NewMenuListener rebuilds its entries each time the
		// menu is selected, so it follows the current repository list.
		sendToMenu = new JMenu("Send To"); 
		sendToMenu.setMnemonic(KeyEvent.VK_S);
		NewMenuListener aListener = new NewMenuListener();
		sendToMenu.addMenuListener(aListener);
		fileMenu.add(sendToMenu);

		String theCollectionTitle = "";
		// multiple setting for variables in the scenario of this subclass
		columnNames = new String[5];
		columnNames[0] = "Title";
		columnNames[1] = "Filename";
		columnNames[2] = "Replaced By";
		columnNames[3] = "Filetype";
		columnNames[4] = "Count";
		dataModel = new AFileViewTargetModel(this, columnNames);
		
		table = new ADNDTableTarget(
				aCatalog.repository().repositoryWindow(),
				dataModel);
		
		scrollpane.getViewport().add(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// viewObjects is only created here, not filled; rows live in dataModel.
		viewObjects = new AFileObjectsSet();

		// For each group, its present file objects, then its missing file objects, then the
		// group's own book object are added as rows, so a group with 3 files and 1 missing one
		// gives 5 rows.
		Enumeration e = theVectorInput.elements();
		while (e.hasMoreElements()) {
			AGroupObject aGrpObj = (AGroupObject) e.nextElement();
			Enumeration anEnum = aGrpObj.fileObjectsSet().elements();
			while (anEnum.hasMoreElements()) {
				AFileObject theFileObj = (AFileObject) anEnum.nextElement();
				dataModel.addRow(theFileObj, table);
			}
			Enumeration anEnum1 = aGrpObj.missingFileObjectsSet().elements();
			while (anEnum1.hasMoreElements()) {
				AFileObject theFileObj = (AFileObject) anEnum1.nextElement();
				dataModel.addRow(theFileObj, table);
			}
			// add book object(ptr)
			AFileObject theBookObj = aGrpObj.fileObjectPtr();
			dataModel.addRow(theBookObj, table);
			// Only the last group's file name survives the loop; with an empty input vector the
			// title ends as "File objects of " with nothing after it.
			theCollectionTitle = aGrpObj.fileName();
		}
		String theOldViewTitle = "File objects of " + theCollectionTitle;
		setTitle(theOldViewTitle);
		// The same title labels the Window menu entry, whose action is handled by the main window;
		// MyInternalFrameListener removes this entry on close.
		item_ViewContents = mainObj.getWindowMenu().add(
				new JMenuItem(theOldViewTitle));
		item_ViewContents.addActionListener(mainObj);

		OurComponentListener ourCompListener = new OurComponentListener(table,
				scrollpane);
		addComponentListener(ourCompListener);
		// Sizes the columns once for the initial width; later resizes are handled by the listener
		// itself.
		ourCompListener.resizeTableColumns(this.getSize().getWidth());

		// sort and move columns accordingly
		table.getTableHeader().addMouseListener(
				new ATargetWindowModel.ColumnListener(dataModel, table));
		table.getSelectionModel().addListSelectionListener(
				new CustomSharedListSelectionHandler(table, dataModel,
						infoLabel));

		// For view position n, the column found at index columnSequence[n] is moved to n only if
		// its model index equals that number and the number is not yet in
		// theViewedColumnNumberList; with the identity sequence 0..4 each column already sits in
		// place and the list grows "0", "01", ... "01234".
		if (aPropObject.columnSort() != null) {
			TableColumnModel columnModel1 = table.getColumnModel();
			String theViewedColumnNumberList = "";

			for (int n = 0; n < columnModel1.getColumnCount(); n++) {
				// column number on the view,currentColumnNumber=n
				int currentColumnNumber = aPropObject.columnSequence()[n];
				TableColumn currentTableColumn = columnModel1
						.getColumn(currentColumnNumber);
				int modelIndex = currentTableColumn.getModelIndex();
				if (theViewedColumnNumberList
						.indexOf((new Integer(modelIndex)).toString()) == -1
						&& modelIndex == currentColumnNumber) {
					table.moveColumn(currentColumnNumber, n);
				}
				theViewedColumnNumberList += currentColumnNumber;
			}
			// The sort spec is split at the first comma: "0,true" gives column 0 and Boolean true;
			// a spec without a comma leaves the rows unsorted.
			String theSort = aPropObject.columnSort();
			int theIndex = theSort.indexOf(',');
			if (theIndex != -1) {
				dataModel.sort(table, new Integer(theSort.substring(0,
						theIndex)), new Boolean(theSort.substring(theIndex + 1)));
			}
		}
		// The count includes the book rows added for each group, not only file rows.
		infoLabel.setText("Total no. of objects : " + table.getRowCount());
		AStatusWindow.write("Total objects added : " + table.getRowCount());

		// add delete function for keyboard listening
		KeyListener myKeyListener = new KeyListener() {
			public void keyPressed(KeyEvent c_theKey) {
				int keyCode = c_theKey.getKeyCode();

				if (keyCode == KeyEvent.VK_DELETE) {
					Delete();
				}
			}

			public void keyReleased(KeyEvent c_theKey) { // unused
			}

			public void keyTyped(KeyEvent c_theKey) { // unused
			}
		};
		table.addKeyListener(myKeyListener);
		// The same window is passed as both owner and target, so the handler removes exactly this
		// window from the registration vector.
		aMyInternalFrameListener = new MyInternalFrameListener(
				ATargetViewContentsWindow.this,
				ATargetViewContentsWindow.this);
		addInternalFrameListener(aMyInternalFrameListener);
		// Popup Menu and its listeners
		pItemExclude = new JMenuItem("Exclude from shelf");
		pItemExclude.addActionListener(this);
		popup.add(pItemExclude);		
	
		pItemDownloadFromInternet =
			new JMenuItem("Download from Internet");			
		pItemDownloadFromInternet.addActionListener(this);
		popup.add(pItemDownloadFromInternet);

		pItemDelete = new JMenuItem("Delete");
		pItemDelete.addActionListener(this);
		popup.add(pItemDelete);

		pItemDetails = new JMenuItem("Details");
		pItemDetails.addActionListener(this);
		popup.add(pItemDetails);
		// Filled and attached to the popup by PopupListener each time the popup is shown.
		pSendToMenu = new JMenu("Send To");
		table.addMouseListener(new PopupListener(
				ATargetViewContentsWindow.this,
				ATargetViewContentsWindow.this));
		// add this viewContentsWindow to aRepositoryWindow
		aCatalog.repository().repositoryWindow().viewContentsVector
				.addElement(ATargetViewContentsWindow.this);
		tf.write("Constructor", 18, "Exit");
	}

	/** Invoked when an action occurs. */
	public void actionPerformed(ActionEvent e) {
		// Commands are matched by label text; Details, Exclude and Send To are each wrapped in an
		// ASwingWorker, while Delete, Select All, Deselect All and Download run directly in this
		// handler.
		tf.write("actionPerformed()", 19, "Param:" + e.paramString());
		if (e.getActionCommand().equals("Delete")) {
			// Removing rows from the table
			Delete();
		} else if (e.getActionCommand().equals("Details")) {
			// Details opens only the first selected row, since getSelectedRow returns the lowest
			// selected index.
			if (table.getRowCount() > 0 && table.getSelectedRow() != -1) {
				new ASwingWorker("Details") {
					public Object construct() {
						AFileObject theDetailFileObject = (AFileObject) dataModel
								.getSelectedObject(table.getSelectedRow(), table);
						ADetailsWindow theDetailsWindow = new ADetailsWindow(
								mainWindow, theDetailFileObject, "File",
								aCatalog.repository());
						return null;
					}
				};// end of worker thread
			} else {
				AUtilities
						.showInfoMessage("Select at least one item for this operation");
			}
		} else if (e.getActionCommand().equals(
				AMainWindow.messages.getString("SelectAll"))) {
			// Select All and Deselect All labels come from the messages resource bundle, so they
			// are compared against the bundle text.
			table.selectAll();
		} else if (e.getActionCommand().equals(
				AMainWindow.messages.getString("DeselectAll"))) {
			table.clearSelection();
		}
		else if (e.getActionCommand().equals("Download from Internet")) {
			downloadFromInternet();
		}
		else if (e.getActionCommand().equals("Exclude from shelf")) {
			new ASwingWorker("Exclude from shelf") {
				public Object construct() {
					excludeFromShelf();
					return null;
				}
			};// end of worker thread
		} else {
			// Any other command, such as "All" or "Repository - B" from the popup Send To entries,
			// is treated as a destination; it is made final so the worker can capture it.
			final String selectedText = e.getActionCommand();
			new ASwingWorker("SendTo") {
				public Object construct() {
					sendTo(selectedText);
					return null;
				}
			};// end of worker thread
		}
	}

	/**
	 * Copies the selected rows into a set keyed by keyField, strips the "Repository - " prefix
	 * ("Repository - B" becomes "B") and sends the set to the matching repository, or to every
	 * other repository for "All".
	 */
	final void sendTo(String theKey) {
		if (table.getRowCount() == 0 || table.getSelectedRow() == -1) {
			AUtilities.showInfoMessage("Select at least one item for this operation");
			return;
		}
		AFileObjectsSet aFileObjectsSet = new AFileObjectsSet();
		Enumeration enumeration = dataModel.getSelectedObjects(table,
				table.getSelectedRows()).elements();
		while (enumeration.hasMoreElements()) {
			AFileObject aFileObject = (AFileObject) enumeration.nextElement();
			aFileObjectsSet.add(aFileObject.keyField(), aFileObject);
		}
		Iterator it = mainWindow.listWindow.aRepositoryList
				.iterator();
		ARepository repObject = null;
		String selectedReposTitle = theKey;
		if (selectedReposTitle.indexOf("Repository - ") != -1) {
			selectedReposTitle = selectedReposTitle
					.substring("Repository - ".length());
		}

		// For "All", every repository in the list, including the current one, must have an
		// existing catalog file; the first missing one stops the whole send before anything is
		// transferred.
		if (selectedReposTitle.equals("All")) {
			Enumeration anEnum = mainWindow.listWindow.aRepositoryList
					.elements();
			while (anEnum.hasMoreElements()) {
				ARepository anObject = (ARepository) anEnum.nextElement();
				File aFile = new File(anObject.catalogFileName());
				if (!aFile.exists()) {
					String theAnswer = "The catalog for this repository:<br>"
							+ anObject.repositoryTitle()
							+ "<br>"
							+ "must be created in order to continue.";
					AUtilities.showInfoMessage("<html>" + theAnswer
							+ "</html>");
					return;
				}
			}
		}
		// The current repository is skipped by title, so it never receives its own objects.
		while (it.hasNext()) {
			repObject = (ARepository) it.next();
			if (!repObject.repositoryTitle().equals(
					aCatalog.repository().repositoryTitle())) {
				if ((selectedReposTitle.equals(repObject.repositoryTitle()) || selectedReposTitle
						.equals("All"))) {
					tf.write("", 0, "Check Title:"
							+ repObject.repositoryTitle());
					// A repository with no window gets a new ARepositoryWindow built with the
					// source repository and the object set; a window that exists but is closed is
					// left alone and nothing is sent to it.
					if (null == repObject.repositoryWindow()) {
						repObject.setRepositoryWindow(new ARepositoryWindow(
								mainWindow, repObject, aCatalog.repository(),
								aFileObjectsSet));
					}
					else if (!repObject.repositoryWindow().isClosed()) {
						try {
							// Final copies let the anonymous Thread capture the set and the target
							// repository.
							final AFileObjectsSet objectsToSend = aFileObjectsSet; 
							final ARepository targetRepository = repObject; 
							final Thread t = new Thread() {
								public void run() {									
									// Objects are filtered against the target first; when none
									// remain, only a message is shown and no transfer starts.
									ABaseSet uniqueObjects = ACatalog
											.getUniqueObjects(objectsToSend,
													targetRepository);
									tf
											.write("sendTo()", 18,
													"Send no. of files:"
															+ uniqueObjects
																	.size());
									if (uniqueObjects.size() == 0) {
										AUtilities
												.showInfoMessage("No files to transfer to "
														+ targetRepository
																.repositoryTitle());
										return;
									}
									ATransferProcess aTransferProcess = new ATransferProcess(
											targetRepository.repositoryWindow().mainWindow,
											uniqueObjects.asVector(),
											aCatalog.repository(),
											targetRepository);
									// Rows are added to the target window from filesTransferred
									// once the ATransferProcess constructor has returned.
									targetRepository.repositoryWindow().addRows(
											aTransferProcess.filesTransferred);
								}
							};
							t.start();

							// These calls run while the transfer thread works; a
							// PropertyVetoException from any of them skips the remaining calls and
							// is ignored.
							repObject.repositoryWindow().setIcon(false);
							repObject.repositoryWindow().moveToFront();
							repObject.repositoryWindow().setSelected(true);
						} catch (PropertyVetoException p) {
						}
					} // repository window not null and not closed
					// A named repository matches at most once; only "All" keeps the loop going
					// over the remaining repositories.
					if (!selectedReposTitle.equals("All")) {
						break;
					}
				} // matched the title
			} // title does not equal to current aCatalog
		} // while
	} // sendTo

	/**
	 * Deletes the selected objects in two passes through aCatalog.deleteObjects, first rows that
	 * belong to a group and then rows without a group pointer, and then removes from the table the
	 * file and group objects that deleteObjects placed in the removal sets.
	 */
	private void Delete() {
		AGroupObjectsSet collectionsToBeDeletedFromShelfSet = new AGroupObjectsSet();
		ABaseSet selectedFileObjects = new AFileObjectsSet();
		ARepositoryWindow aRepositoryWindow = null;
		tf.write("delete()", 18, "Entry");
		if ((table.getSelectedRow() != -1) && (table.getRowCount() > 0)) {
			Object[] options = { "Yes", "No", "Cancel" };
			int Ans = JOptionPane
					.showConfirmDialog(
							AUtilities.mainWindow,
							"<html>Do you want to delete the selected objects?<html>",
							"IBM - Softcopy Librarian",
							JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes, including closing the dialog, returns before anything is
			// changed or the wait cursor is set.
			if (Ans != JOptionPane.YES_OPTION)
				return;
			// For this host type the catalog and model are switched to the repository-name key
			// before the selection is read; the key is set back to the file-name-type key at the
			// end.
			if ((aCatalog.repository().hostType() == hostTypeEnum.OS390)
					&& (aCatalog.currentKey() != ACatalog.keyNameInRepository)) {
				aCatalog.changeKey(ACatalog.keyNameInRepository);
				dataModel.changeKey(ACatalog.keyNameInRepository);
			} 
			Enumeration anEnum = dataModel.getSelectedObjects(table,
					table.getSelectedRows()).elements();
			while (anEnum.hasMoreElements()) {
				AFileObject aFileObject = (AFileObject) anEnum.nextElement();
				selectedFileObjects.add(aFileObject.keyField(), aFileObject);
			}
			boolean internalobjectflag = false;
			AFileObjectsSet removeFileObjects = new AFileObjectsSet();
			AGroupObjectsSet removeGroupObjects = new AGroupObjectsSet();
			
			AFileObjectsSet aSelectedItemsSet = new AFileObjectsSet();
			// delete the collection objects in fileset
			
			Enumeration groupEnum = selectedFileObjects.elements();
			while (groupEnum.hasMoreElements()) {
				AFileObject aFileObject = (AFileObject) groupEnum
						.nextElement();
					// First pass: only objects that belong to a group are deleted, with
					// internalobjectflag still false.
					if (aFileObject.groupObjectPtr() != null) { // to remove file object(s)
					 aSelectedItemsSet.add(aFileObject.keyField(),
							 aFileObject);
					 }				
			}
			// remove collections and their contents from shelves
			// if collections are to be deleted
			
			mainWindow.waitMouseCursor(true);
			tf.write("delete()", 18, "B4 call deleteObjects()");
			if (aSelectedItemsSet.size() > 0) {
				aCatalog.deleteObjects(aSelectedItemsSet, collectionsToBeDeletedFromShelfSet, removeFileObjects, removeGroupObjects,
						internalobjectflag);
			}
			// The set is cleared so it can be reused for the second pass.
			aSelectedItemsSet.clear();
			boolean hasFilesInUseByShelves = false;

			Enumeration anEnum1 = selectedFileObjects.elements();
			while (anEnum1.hasMoreElements()) {
				AFileObject aFileObject = (AFileObject) anEnum1.nextElement();
				// canDelete is checked only after the first pass has run, and the loop stops at
				// the first object that cannot be deleted.
				if (!aFileObject.canDelete()) {
					hasFilesInUseByShelves = true;					
					break;
				}
			}
			// Without in-use books the second pass still runs, unforced.
			int userOption = JOptionPane.NO_OPTION;// No by default 
			// The options dialog returns the index of the chosen button (0 Yes, 1 No, 2 Cancel) or
			// CLOSED_OPTION when closed, with Cancel preselected.
			if (hasFilesInUseByShelves) {
				Object[] options1 = { "Yes", "No", "Cancel" };
				userOption = JOptionPane
						.showOptionDialog(
								this,
								"<html>You have selected to delete some books which are in use in shelves.<br>Do you still want to delete these books?</html>",
								"Delete - Confirm Dialog",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options1,
								options1[2]);					
			} //if a fileobject not deleted as referenc > 0
			tf.write("delete()", 18, "userOption:" + userOption);
			// Cancel or closing the dialog skips only the book pass; file objects already deleted in
			// the first pass stay deleted.
			if (userOption == JOptionPane.YES_OPTION || userOption == JOptionPane.NO_OPTION) {
				Enumeration groupEnum1 = selectedFileObjects.elements();
				while (groupEnum1.hasMoreElements()) {
					AFileObject aFileObject = (AFileObject) groupEnum1
							.nextElement();
					// remove books, and their contents from shelves only
					// remove contents only if book deletion is forced
					if (aFileObject.groupObjectPtr() == null) { 
						// to remove file object(s)						
						if (!aFileObject.canDelete() && userOption == JOptionPane.YES_OPTION) {
							// the file could NOT be deleted, but still
							// involved in deletion, dereference it
							aSelectedItemsSet.add(aFileObject.keyField(),
									aFileObject);
							internalobjectflag = true;
						} else {
							aSelectedItemsSet.add(aFileObject.keyField(),
									aFileObject);
						}						
					}
				}				
				if (aSelectedItemsSet.size() > 0) {
					aCatalog.deleteObjects(aSelectedItemsSet,
							collectionsToBeDeletedFromShelfSet,
							removeFileObjects, removeGroupObjects,
							internalobjectflag);					
				}
				aSelectedItemsSet.clear();
			}
			
			// Only objects reported in the removal sets lose their rows, so objects deleteObjects
			// did not remove stay visible.
			if (removeFileObjects.size() > 0) {
				Enumeration anEnum2 = removeFileObjects.elements();
				while (anEnum2.hasMoreElements()) {
					AFileObject aFileObject = (AFileObject) anEnum2
							.nextElement();
					dataModel.deleteObjects(aFileObject, table);
				}
			} // if fileObject(s) has been removed
			if (removeGroupObjects.size() > 0) {
				Enumeration anEnum3 = removeGroupObjects
						.elements();
				while (anEnum3.hasMoreElements()) {
					AGroupObject aGroupObject = (AGroupObject) anEnum3
							.nextElement();
					dataModel.deleteObjects(aGroupObject, table);
				}
			} // if groupObject(s) has been removed
			
			// Once the table is empty the close handler is called directly, which removes the menu
			// entry and registration and closes the frame; otherwise the model is refreshed and
			// the count updated.
			if (table.getRowCount() == 0) {
				aMyInternalFrameListener
						.internalFrameClosed(new InternalFrameEvent(this,
								InternalFrameEvent.INTERNAL_FRAME_CLOSING));
			} else {
				dataModel.tableRefresh(table);
				infoLabel.setText("Total no. of objects : "
						+ table.getRowCount());
			}
			// The repository window gets the same removal sets so its own table matches this one.
			if ((aCatalog.repository().repositoryWindow()) != null) {
				aCatalog.repository().repositoryWindow().updateTable(
						removeGroupObjects, removeFileObjects);
			}
			if (aCatalog.currentKey() != ACatalog.keyFileNameType) {
				aCatalog.changeKey(ACatalog.keyFileNameType);
				dataModel.changeKey(ACatalog.keyFileNameType);
			}
			// The list window is updated for this repository and the wait cursor set earlier is
			// cleared.
			mainWindow.listWindow.UpdateSource(aCatalog.repository());			
			mainWindow.waitMouseCursor(false);
			tf.write("delete()", 18, "Exit");
		}
		// end of delete
		else
			AUtilities
					.showInfoMessage("Select at least one item for this operation");
	}

	/**
	 * Hands the selected objects to the repository window for download, after the same host-type
	 * key switch Delete uses; the key is not switched back here.
	 */
	private void downloadFromInternet() {
		tf.write("downloadFromInternet()", 18, "Entry");
		if ((table.getSelectedRow() == -1) || (table.getRowCount() == 0)) {
			AUtilities
					.showInfoMessage("Select at least one item for this operation");
			return;
		}
		if ((aCatalog.repository().hostType() == hostTypeEnum.OS390)
				&& (aCatalog.currentKey() != ACatalog.keyNameInRepository)) {
			aCatalog.changeKey(ACatalog.keyNameInRepository);
			dataModel.changeKey(ACatalog.keyNameInRepository);
		}
		Vector aVector = dataModel.getSelectedObjects(table,
				table.getSelectedRows());
		aCatalog.repository().repositoryWindow().downloadFromInternet(
				aVector);
		tf.write("downloadFromInternet()", 18, "Exit");
	}
	
	/**
	 * Passes the selected objects to the repository window for exclusion; with no selection
	 * nothing happens and no message is shown, then the key is reset to the file-name-type key.
	 */
	final void excludeFromShelf() {
		tf.write("excludeFromShelf()", 18, "Entry");
		if ((table.getSelectedRow() != -1) && (table.getRowCount() > 0)) {
			Vector aVector = dataModel.getSelectedObjects(table,
					table.getSelectedRows());
			aCatalog.repository().repositoryWindow().excludeFromShelf(aVector);
			
			if ( aCatalog.currentKey() != ACatalog.keyFileNameType) {
				aCatalog.changeKey(ACatalog.keyFileNameType);
				dataModel.changeKey(ACatalog.keyFileNameType);
			}		
		}
		tf.write("excludeFromShelf()", 18, "Exit");
	}

	/**
	 * Shows the popup on a popup trigger after rebuilding its Send To submenu; both constructor
	 * arguments are the same window in this file's use.
	 */
	static class PopupListener extends ABasePopupListener {
		ATargetViewContentsWindow targetViewContentsWindow;
		private final ATargetViewContentsWindow parent;

		public PopupListener(
				ATargetViewContentsWindow groupParent,
				ATargetViewContentsWindow targetViewContentsWindow) {
			super(groupParent.popup);
			parent = groupParent;
			this.targetViewContentsWindow = targetViewContentsWindow;
		}

		// Forces a "right-click" mouse popup
		public void mouseReleased(MouseEvent e) {
			checkModifier(e);
			if (e.isPopupTrigger()) {
				int size = parent.mainWindow.listWindow.aRepositoryList
						.size();
				// The submenu is emptied and refilled on every trigger: with repositories A, B and
				// C and this window on A, it holds "All", "Repository - B" and "Repository - C".
				parent.pSendToMenu.removeAll();
				// "All" appears only when the list holds more than one repository.
				if (parent.mainWindow.listWindow.aRepositoryList
						.size() > 1) {
					AbstractButton myItem = parent.pSendToMenu
							.add(new JMenuItem("All"));
					myItem.addActionListener(targetViewContentsWindow);
				}

				for (ARepository repObject : (Iterable<ARepository>) parent.mainWindow.listWindow.aRepositoryList) {
					parent.tf.write("mouseReleased()", 19, "repObject:"
							+ repObject.repositoryTitle() +
							", aCatalog:"+ 
							parent.aCatalog.repository().repositoryTitle());
					if (!repObject.repositoryTitle().equals(
							parent.aCatalog.repository().repositoryTitle())) {
						String title = "Repository - "
								+ repObject.repositoryTitle();
						AbstractButton myItem = parent.pSendToMenu
								.add(new JMenuItem(title));
						// Each entry's command goes to the window's actionPerformed, which falls
						// through to sendTo.
						myItem.addActionListener(targetViewContentsWindow);
					}
				}
				// The submenu is added again on every trigger; Swing moves an already added
				// component rather than duplicating it.
				parent.popup.add(parent.pSendToMenu);
				parent.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Rebuilds the file menu's Send To entries each time the menu opens, mirroring the popup's
	 * entries.
	 */
	class NewMenuListener implements MenuListener {
		public NewMenuListener() {
		}

		public void menuCanceled(MenuEvent e) { // unused
		}

		public void menuDeselected(MenuEvent e) { // unused
		}

		public void menuSelected(MenuEvent e) {
			JMenu source = (JMenu) e.getSource();
			// The menu's text is captured now; the item listener only sends when it equals "Send
			// To".
			final String selectedText = source.getText();
			sendToMenu.removeAll();
			boolean new_flag = true;
			for (ARepository repObject : (Iterable<ARepository>) mainWindow.listWindow.aRepositoryList) {
				tf.write("menuSelected()", 19, "repObject:"
						+ repObject.repositoryTitle() +
						", aCatalog:"+ 
						aCatalog.repository().repositoryTitle());
				if (!repObject.repositoryTitle().equals(
						aCatalog.repository().repositoryTitle())) {
					AbstractButton myItem = null;
					if (mainWindow.listWindow.aRepositoryList
							.size() > 1 && new_flag) {
						myItem = sendToMenu.add(new JMenuItem("All"));
					}
					String title = "Repository - "
							+ repObject.repositoryTitle();
					AbstractButton repItem = sendToMenu.add(new JMenuItem(title));
					ActionListener aListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							final String actionCommand = e.getActionCommand();
							String theKey = actionCommand;
							// "Repository - B" is reduced to "B" for the lookup; "All" matches the
							// first repository in the list.
							if (theKey.indexOf("Repository - ") != -1) {
								theKey = theKey
										.substring(new String("Repository - ")
												.length());
							}
							tf
									.write("menuSelected():", 19, "Key:"
											+ theKey);
							Iterator it = mainWindow.listWindow.aRepositoryList
									.iterator();
							boolean RepMatch = false;
							ARepository repObject = null;
							while (it.hasNext()) {
								repObject = (ARepository) it.next();
								if (theKey.equals(repObject.repositoryTitle())
										|| theKey.equals("All")) {
									RepMatch = true;
									break;
								}
							}
							if (RepMatch) {
								final ARepository theRepository = repObject;
								new ASwingWorker("Menu") {
									public Object construct() {
										if (selectedText.equals("Send To")) {
											// sendTo gets the full command, prefix included, and
											// strips the prefix itself.
											sendTo(actionCommand);
										}
										return null;
									}
								};// end of worker thread
							}
						}
					};
					// The same listener serves "All" and the first repository item; new_flag stops
					// a second "All" being added or wired.
					if (mainWindow.listWindow.aRepositoryList
							.size() > 1 && new_flag) {
						myItem.addActionListener(aListener);
						new_flag = false;
					}
					repItem.addActionListener(aListener);
				}
			} // for loop
		}
	}

	/**
	 * Enables the exclude and download pairs when any selected object has a negative reference
	 * count, disables them otherwise, and then lets the shared handler do its own update.
	 */
	class CustomSharedListSelectionHandler extends ASharedListSelectionHandler {
		public CustomSharedListSelectionHandler(JTable aJTable,
				ABaseTableModel tm, JLabel infoLabel) {
			super(aJTable, tm, infoLabel);
		}

		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			int firstIndex = e.getFirstIndex();
			int lastIndex = e.getLastIndex();
			boolean isAdjusting = e.getValueIsAdjusting();
			boolean hasMissingFiles = false;
			if (!lsm.isSelectionEmpty()) {

				Vector aVector = dataModel.getSelectedObjects(table, table
						.getSelectedRows());
				Enumeration enumeration = aVector.elements();
				while (enumeration.hasMoreElements()) {
					AFileObject theFileObject = (AFileObject) enumeration
							.nextElement();
					// The scan stops at the first object with a count below zero; an empty
					// selection disables all four items.
					if (theFileObject.referenceCount().intValue() < 0) {
						hasMissingFiles = true;
						break;
					}
				}				
				// at least one file for exclude operation
				if (hasMissingFiles) {
					itemExclude.setEnabled(true);
					pItemExclude.setEnabled(true);
					itemDownloadFromInternet.setEnabled(true);
					pItemDownloadFromInternet.setEnabled(true);
					
				} else {//for exclude operation
					itemExclude.setEnabled(false);
					pItemExclude.setEnabled(false);
					itemDownloadFromInternet.setEnabled(false);
					pItemDownloadFromInternet.setEnabled(false);	
						
				}
			} //selection is not empty
			else {
				itemExclude.setEnabled(false);
				pItemExclude.setEnabled(false);
				itemDownloadFromInternet.setEnabled(false);
				pItemDownloadFromInternet.setEnabled(false);					
			}
			super.valueChanged(e);
		}
	} // CustomSharedListSelectionHandler

	/**
	 * Cleans up when the frame closes; Delete also calls internalFrameClosed directly when the
	 * table becomes empty.
	 */
	static class MyInternalFrameListener extends InternalFrameAdapter {
		 
		private ATargetViewContentsWindow owningWindow;
		private ATargetViewContentsWindow targetViewWindow;
		
		public MyInternalFrameListener(ATargetViewContentsWindow owner,
				ATargetViewContentsWindow targetViewWindow) {
			owningWindow = owner;
			this.targetViewWindow = targetViewWindow;
		}
		
		public void internalFrameClosed(InternalFrameEvent e) {
			// Removes the Window menu entry added by the constructor, before the registration is
			// removed.
			owningWindow.mainWindow.getWindowMenu().remove(owningWindow.item_ViewContents);
			try {
				owningWindow.aCatalog.repository().repositoryWindow().viewContentsVector
						.removeElement(targetViewWindow);
				// A veto of the close is ignored, after the window has already been removed from
				// the menu and from the registration vector.
				owningWindow.setClosed(true);
			} catch (PropertyVetoException p) {
			}
			
		}
	}

}
