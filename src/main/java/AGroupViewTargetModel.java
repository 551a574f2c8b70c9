import javax.swing.JInternalFrame;

/**
 * Table model for the group view target window. Class doesn't permit editing.
 */
class AGroupViewTargetModel extends ATargetWindowModel {

	public AGroupViewTargetModel(JInternalFrame jif, String[] columnNames) {
		super(jif, columnNames);
	}

	/**
	 * Returns value of the cell.
	 *
	 * @param row
	 *            Row
	 * @param column
	 *            Column
	 * @return Value of the cell
	 */
	public synchronized Object getValueAt(int row, int column) {
		// Any failure, such as a row out of range or an entry that is not a group, falls back to
		// an empty cell.
		try {
			AGroupObject group = (AGroupObject) data.elementAt(row);
			switch (column) {
			case 0: // Title column
				return group.title();
			case 1: // File Name column
				return group.fileName();
			case 2: // Replaced By File Name column
				return group.replacedByFileName();
			// Columns beyond 2 also show an empty string.
			default:
				break;
			}
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Tests whether cell is editable.
	 *
	 * @param row
	 *            Row
	 * @param column
	 *            Column
	 *
	 * @return True if cell is editable; false otherwise
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Only the title is ever changed, whatever the column. newVal must be a String.
	 */
	public void setValueAt(Object newVal, int row, int column) {
		AGroupObject group;

		group = (AGroupObject) data.elementAt(row);
		// When the title is unchanged, this skips the redraw, the write and the status message.
		if (group.title().equals(newVal))
			return; // No change in the title value

		group.setTitle((String) newVal);

		fireTableCellUpdated(row, column); // Update the table
		group.write();
		AStatusWindow.write("Shelf " + group.fullShelfFileName() + " updated");
	}
}
