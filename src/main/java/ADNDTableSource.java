import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

/**
 * Table that lets the selected rows be dragged out as an ATransferObject. It is its own
 * DragSourceListener, and every callback of that interface is left empty.
 */
public class ADNDTableSource extends JTable implements DragSourceListener {
	static private boolean DEBUG = false;
	static private boolean ALLOW_COLUMN_SELECTION = false;
	static private boolean ALLOW_ROW_SELECTION = true;
	private ASourceWindowModel model;
	private Object aSource;
	private ATraceFile tf;

	// JTable wants to add MouseMotionListeners each time when calling updateUI()
	// and we don't like this
	private boolean m_updatingUI=false;
	
	public boolean allowDrag = true;

	DragSource dragSource = null;

	public ADNDTableSource(ASourceWindowModel aModel, Object aSource) {
		this.model = aModel;
		this.aSource = aSource;
		this.setModel(aModel);
		this.tf = new ATraceFile(this);

		// The drag source must exist before the recognizer below is built, because the
		// recognizer's constructor reads component.dragSource.
		dragSource = new DragSource();

		// Remember that we are a drag gesture recognizer
		new OurMouseDragGestureRecognizer(this, this);
	}

	/**
	 * Also installs a fresh colour renderer on every column each time the model is set, with
	 * "Size" and "Files" right-aligned. A failure on one column is logged and the loop moves on to
	 * the next column.
	 */
	public void setModel(ASourceWindowModel aModel) {
		super.setModel(aModel);
		this.model = aModel;

		// Step through the cell renderer for each column of the table

		TableColumnModel theColumnModel = getColumnModel();

		for (int i = 0; i < theColumnModel.getColumnCount(); i++) {
			try {
				int alignment = SwingConstants.LEFT;

				if (aModel.getColumnName(i).equals("Size")
						|| aModel.getColumnName(i).equals("Files")) {
					alignment = SwingConstants.RIGHT;
				}
				theColumnModel.getColumn(i).setCellRenderer(
						new ASourceColorRenderer(aModel, this, Color.red,
								alignment));
			} catch (Exception e) {
				tf.write("ADNDTableSource", 0,
						"Exception:" + e.toString());
			}
			;
		}
	}
	
	public ASourceWindowModel getDataModel() {
		return this.model;
	}

	/**
	 * Any mouse motion listener that JTable adds while the flag is set is dropped, not deferred.
	 */
	public void updateUI() {
		m_updatingUI = true;
		super.updateUI();
		m_updatingUI = false;
	}

	public void addMouseMotionListener(MouseMotionListener l) {
		if (!m_updatingUI)
			super.addMouseMotionListener(l);
	}

	/**
	 * Acts both as the mouse motion listener and as the gesture listener. In the only shown use,
	 * source and component are the same table.
	 */
	static class OurMouseDragGestureRecognizer extends
			MouseDragGestureRecognizer implements DragGestureListener {
		ADNDTableSource dragObject;

		private final ADNDTableSource source;

		public OurMouseDragGestureRecognizer(ADNDTableSource source,
				ADNDTableSource component) {

			super(component.dragSource);

			this.source = source;
			dragObject = component;

			// The default recognizer made here reports copy-or-move gestures to
			// dragGestureRecognized on this object.
			component.dragSource.createDefaultDragGestureRecognizer(component,
					DnDConstants.ACTION_COPY_OR_MOVE, this);

			source.addMouseMotionListener(this);
		}

		public void mouseDragged(MouseEvent me) {
			dragObject.allowDrag = true;
		}

		public void dragGestureRecognized(DragGestureEvent e) {
			// The drag goes ahead only while allowDrag is true.
			if (!dragObject.allowDrag)
				return;
			/*
			 * Selection of a row on the Source Window can now be used as a drag
			 * gesture
			 */
			int selectedRow = dragObject.getSelectedRow();
			// Needs a selection and a non-empty table. Every selected row is transferred, not just
			// the first.
			if (selectedRow != -1 && dragObject.getRowCount() > 0) {
				Vector fileObjectSet = source.model.getSelectedObjects(
						dragObject, dragObject.getSelectedRows());
				// The origin is recorded before the drag starts so the drop target can read it
				// back through AMainWindow.sourceObject().
				AMainWindow.setSourceObject(source.aSource);
				ATransferObject FOS = new ATransferObject(fileObjectSet);
				// If startDrag throws, for example because a drag is already in progress, the
				// exception is logged and no drag happens.
				try {
					dragObject.dragSource.startDrag(e,
							DragSource.DefaultCopyDrop, FOS, dragObject);
				} catch (Exception ex) {
					source.tf.write("dragGestureRecognized()",
							0, "Exception:" + ex.toString());
				}

			}
		}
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

	public void dropActionChanged(DragSourceDragEvent e) {

	}

	// As per the method stubs, we need to define the following but we don't
	// need to implement them
	public void addElement(Object aFileObjectSet) {

	}

	public void removeElement() {

	}
}
