/*
 * Keeps a status label in step with a table's row selection. Each selection event queues runUpdate
 * on the Swing event thread. runUpdate asks the table model for the selected objects and writes
 * either a count with a summed size, or the table's total row count when nothing is selected. The
 * class of the first selected object decides how the sizes are summed. The two classes it is
 * compared against are looked up by name once and kept in static fields.
 */
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

	// Updates the info label with the selection count and size whenever the table selection changes
	class ASharedListSelectionHandler implements ListSelectionListener	{
		private JTable table;
		private ABaseTableModel dataModel;
		private JLabel infoLabel;

		public ASharedListSelectionHandler(JTable table, ABaseTableModel dataModel,
																		   JLabel infoLabel)	{
			this.table = table;
			this.dataModel = dataModel;
			this.infoLabel = infoLabel;
		}

		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			// Deferring with invokeLater runs the update after the current event has been handled;
			// the cast source lsm is not used.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					runUpdate();
				}
			});
		}

		private void runUpdate()  {
			// Refresh status
			float totaltsz=0;

			NumberFormat formatter = new DecimalFormat ("0.00");
			// getSelectedRow returns -1 when no row is selected, and in that case the label shows
			// the row total instead of a selection summary.
			if(table.getSelectedRow() != -1 && table.getRowCount() > 0) {
				Vector selectedObjects = dataModel.getSelectedObjects(table, table.getSelectedRows());
				// Only this first element picks the summing branch below, so every element of the
				// selection is cast as if it had the same type.
				ABaseObject iAObject = (ABaseObject)selectedObjects.firstElement();

				// The test is exact class equality, so a subclass of either looked-up class
				// matches neither branch and leaves the total at 0.
				if(iAObject.getClass() == (groupObjectClass ==null ? (groupObjectClass = loadClass("AGroupObject")) : groupObjectClass)) {
					// Group selections are totalled over ACatalog.getUniqueObjects(selectedObjects), not over
					// the rows themselves. Each element must be an AFileObject.
					Vector rv = ACatalog.getUniqueObjects(selectedObjects).asVector();
					Enumeration rve = rv.elements();
					while(rve.hasMoreElements()) {
						AFileObject nextrow = (AFileObject)rve.nextElement();
						totaltsz += nextrow.size();
					}
				}
				else if(iAObject.getClass() == (fileObjectClass==null ? (fileObjectClass =loadClass("AFileObject")) : fileObjectClass)) {
					Enumeration e = selectedObjects.elements();
					while(e.hasMoreElements()) {
						AFileObject nextrow = (AFileObject)e.nextElement();
						totaltsz += nextrow.size();
					}
				}
				// A total below 0.01, including 0 when neither branch matched, is raised to 0.01.
				// For example, 0.004 is shown as "0.01" rather than "0.00".
				if(totaltsz < 0.01)
					totaltsz = new Float (0.01);

				// The size is shown only for objects outside the catalog; catalog objects get just
				// the count.
				if(iAObject.inCatalog() == false)
					infoLabel.setText(selectedObjects.size() + " object(s) selected" + " Size:" + formatter.format(totaltsz));
				else
					infoLabel.setText(selectedObjects.size() + " object(s) selected");
			}
			else {
				infoLabel.setText("Total no. of objects : " + table.getRowCount());
			}
		}
		/**
		 * These are filled lazily on first use and are static, so all handlers share one lookup.
		 */
		static Class groupObjectClass;
		static Class fileObjectClass;

		static Class loadClass(String name) {
			try {
				return Class.forName(name);
			}
			catch(ClassNotFoundException e) {
				// A class that cannot be found is turned into an Error, which propagates out of
				// runUpdate on the event thread.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
