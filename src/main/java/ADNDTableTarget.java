/*
 * A table that acts both as a drop target and as a drag source for rows of file objects. A drop
 * carrying ATransferObject.VECTOR_FLAVOR goes to addElement. addElement keys the objects by
 * keyField and narrows them with ACatalog against this window's repository. It then runs an
 * ATransferProcess on a new thread from the origin recorded in AMainWindow and adds the
 * transferred files as rows. Dragging from this table records the repository as that origin before
 * the drag starts, so a receiving table knows where the files come from.
 */
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

public class ADNDTableTarget extends JTable implements DropTargetListener,
		DragSourceListener {
	/**
	 * Supplies the repository object, which is both the drag origin and the transfer destination,
	 * plus the main window and addRows used after a transfer.
	 */
	ARepositoryWindow aRepositoryWindow;
	private ATargetWindowModel model;
	ATraceFile tf;
	private DropTarget aDropTarget;

	private DragSource dragSource = null;

	public boolean allowDrag = true;

	public ADNDTableTarget(ARepositoryWindow theRepositoryWindow,
			ATargetWindowModel theModel) {
		this.aRepositoryWindow = theRepositoryWindow;
		this.model = theModel;

		this.setModel(this.model);
		// Must be created before the column loop, whose catch block writes to it.
		tf = new ATraceFile(this);
		TableColumnModel theColumnModel = getColumnModel();
		for (int i = 0; i < theColumnModel.getColumnCount(); i++) {
			try {
				int alignment = SwingConstants.LEFT;
				// Only the "Count" column is right-aligned; a failure on one column is logged and
				// the loop moves on to the next.
				if (theModel.getColumnName(i).equals("Count")) {
					alignment = SwingConstants.RIGHT;
				}
				theColumnModel.getColumn(i).setCellRenderer(
						new ATargetColorRenderer(theModel, this, Color.red,
								alignment));
			} catch (Exception e) {
				tf.write("ADNDTableTarget", 0, "Exception:"
						+ e.toString());
			}
			;
		}

		// Must be set before the recognizer is built, because its constructor passes
		// component.dragSource to its superclass and uses it to register the gesture.
		dragSource = new DragSource();

		// Remember that we are a drag gesture recognizer
		new OurMouseDragGestureRecognizer(this, this);

		// Remember that we are a drop target listener
		aDropTarget = new DropTarget(this, this);
		this.setDropTarget(aDropTarget);
	}
	
	public ATargetWindowModel getDataModel() {
		return this.model;
	}

	/**
	 * Drag feedback is ignored here; whether data is taken is decided only in drop().
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		return;
	}

	public void dragExit(DropTargetEvent dte) {

	}

	public void dragOver(DropTargetDragEvent dtde) {

	}

	public void drop(DropTargetDropEvent dtde) {

		tf.write("", 19, "Dropped at Target Window :"
				+ dtde.getSourceActions() + ", "
				+ DnDConstants.ACTION_MOVE);

		boolean dropSuccessful = false;

		try {
			Transferable transferable = dtde.getTransferable();
			// Only the vector flavor is taken. acceptDrop has to come before getTransferData for
			// the data to be delivered.
			if (transferable
					.isDataFlavorSupported(ATransferObject.VECTOR_FLAVOR)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				// addElement returns as soon as its worker thread starts, so success here means
				// the data was handed over, not that any file was copied.
				addElement((Vector) transferable
						.getTransferData(ATransferObject.VECTOR_FLAVOR));
				dropSuccessful = true;
				tf.write("drop()", 18,
						"After addElement");
			}
		} catch (IOException io) {
			io.printStackTrace();
			tf.write("drop()", 0, "IOException:"
					+ io.getMessage());
			dtde.rejectDrop();
			dtde.getDropTargetContext().dropComplete(dropSuccessful);
		}

		catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
			tf.write("drop()", 0, "UnsupportedException "
					+ ufe.getMessage());
			dtde.rejectDrop();
			dtde.getDropTargetContext().dropComplete(dropSuccessful);
		}
		// Reports false when the flavor was not supported, since dropSuccessful is then never set.
		dtde.getDropTargetContext().dropComplete(dropSuccessful);
	}

	static class OurMouseDragGestureRecognizer extends
			MouseDragGestureRecognizer implements DragGestureListener {
		ADNDTableTarget dragObject;

		private final ADNDTableTarget target;

		public OurMouseDragGestureRecognizer(ADNDTableTarget target,
				ADNDTableTarget component) {

			super(component.dragSource);

			this.target = target;
			dragObject = component;

			// Registers this object as the listener for the default recognizer, so
			// dragGestureRecognized fires on a copy or move gesture.
			component.dragSource.createDefaultDragGestureRecognizer(component,
					DnDConstants.ACTION_COPY_OR_MOVE, this);
			// Also receives mouse motion, so mouseDragged can re-enable allowDrag on each drag.
			target.addMouseMotionListener(this);
		}

		public void mouseDragged(MouseEvent me) {
			dragObject.allowDrag = true;
		}

		public void dragGestureRecognized(DragGestureEvent e) {
			if (!dragObject.allowDrag)
				return;
			/*
			 * Selection of a row on the Target Window can be used as a drag
			 * gesture
			 */
			int selectedRow = dragObject.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected; no drag starts then.
			if (selectedRow != -1 && dragObject.getRowCount() > 0) {
				Vector fileObjectSet = target.model.getSelectedObjects(
						dragObject, dragObject.getSelectedRows());
				// Records this repository as the origin, which the target's addElement reads back
				// through AMainWindow.sourceObject.
				AMainWindow.setSourceObject(target.aRepositoryWindow.aRepositoryObject);
				ATransferObject FOS = new ATransferObject(fileObjectSet);
				// The table itself is passed as the DragSourceListener for this drag.
				dragObject.dragSource.startDrag(e,
						DragSource.DefaultCopyDrop, FOS, dragObject);
			}
		}

	}

	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	public void addElement(Object anObject) {

		// Read on the calling thread before the worker starts, so the worker uses the origin that
		// was current at drop time.
		Object transferObject = AMainWindow.sourceObject();


		// anObject is a Vector of ABaseObject
		Vector copy = (Vector)anObject;
		
		// Objects are stored under keyField(), so the set is built per key rather than per entry.
		final ABaseSet uniqueObjects = new AFileObjectsSet();
		Enumeration enumeration = copy.elements();
		while (enumeration.hasMoreElements()) {
			ABaseObject abo = (ABaseObject)enumeration.nextElement();
			uniqueObjects.add(abo.keyField(),abo);
		}
		
		// The keyed set and this window's repository go to ACatalog; only the files it returns are
		// transferred.
		final AFileObjectsSet uniqueFiles = ACatalog.getUniqueObjects(uniqueObjects, aRepositoryWindow.aRepositoryObject);

		//  Start new thread to do the file transfer
		new Thread(){
			// Runs apart from drop(), so drop() can call dropComplete without waiting for the
			// transfer.
			public void run() {
				/*
				 * Can be invoked from either a Source or another Target
				 */
				
				ATransferProcess aTransferProcess = null;
				
				// An empty result tells the user and stops before any transfer process is built.
				if (uniqueFiles.size() == 0) {
					AUtilities.showInfoMessage("No files to transfer");
					return;
				}
				
				// The class is compared exactly, so an ASource subclass would not take this
				// branch.
				if (transferObject.getClass() == classForName("ASource")) {
					aTransferProcess = new ATransferProcess(
							aRepositoryWindow.mainWindow,
							uniqueFiles.asVector(), (ASource) transferObject,
							aRepositoryWindow.aRepositoryObject);
				} else {
					// Repository-to-repository transfer; both titles are logged before the process
					// runs.
					if (transferObject.getClass() == classForName("ARepository")) {
						tf.write("addElement()", 18,
								"Source Repository:"
										+ ((ARepository) transferObject)
												.repositoryTitle());
						tf.write("addElement()", 18,
								"Target Repository:"
										+ aRepositoryWindow.aRepositoryObject
												.repositoryTitle());
						aTransferProcess = new ATransferProcess(
								aRepositoryWindow.mainWindow,
								uniqueFiles.asVector(),
								(ARepository) transferObject,
								aRepositoryWindow.aRepositoryObject);
					}
				}

				Enumeration list = aTransferProcess.filesTransferred.elements();
				while (list.hasMoreElements()) {
					AFileObject theFileObject = (AFileObject) list
							.nextElement();
					tf.write("File transferred:", 18,
							theFileObject.fileName() + ", "
									+ theFileObject.size());
				}
				/* If the file has not been transferred then it is not added */

				if (aTransferProcess.filesTransferred.size() > 0) {
					// If anything has really been transferred then add to
					// the Target Window
					aRepositoryWindow.addRows(aTransferProcess.filesTransferred);

					// Source Window to be updated
					if (transferObject.getClass() == classForName("ASource")) {
						// Only a transfer from an ASource refreshes that source's window status
						// for this repository.
						ASource theSourceObject = (ASource) transferObject;
						theSourceObject.sourceWindow().UpdateStatus(
								aRepositoryWindow.aRepositoryObject);
					}
				}
			}
		}.start();
	}

	/**
	 * Turns the checked ClassNotFoundException into an error so the lookup can sit inline in
	 * comparisons. The names are unqualified, so the classes are looked up in the default package.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void removeElement() {

	}
	
	// Methods for DragSourceListener
	// We need to define these regardless of whether we ignore them
	public void dragDropEnd(DragSourceDropEvent e) {

	}

	public void dragEnter(DragSourceDragEvent e) {

	}

	public void dragExit(DragSourceEvent e) {

	}

	public void dragOver(DragSourceDragEvent e) {

	}

	/**
	 * Logs the gesture modifiers and target actions when the user changes the drop action during a
	 * drag.
	 */
	public void dropActionChanged(DragSourceDragEvent e) {
		tf.write("ADNDTableSource", 19,
				"dropActionChanged:" + e.getGestureModifiers());
		tf.write("ADNDTableSource", 19,
				"dropActionChanged:" + e.getTargetActions());
	}
}
