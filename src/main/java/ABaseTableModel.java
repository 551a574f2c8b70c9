import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over the data vector. Subclasses must fill columnNames and override getValueAt,
 * since the base returns "" for every cell.
 */
public class ABaseTableModel extends AbstractTableModel
{

    protected String[]      columnNames;    // column names for the table

    protected Vector        data;           // row objects of the table

    protected ATraceFile    tf;

    protected int           m_sortCol = 0;  // sort column index
    protected boolean       m_sortAsc = true;

    /*! \fn ABaseTableModel()
    \brief Constructor
    <b>Short Description</b>  \n\n
    Instantiates data and tf
    <b>Parameters</b>  \n\n
    [I]:\b None\n
    [O]:\b None\n
    <b>Return Values</b>  \n\n
    \b None\n
     */
    public ABaseTableModel()
    {
        super();
        data = new Vector();
        tf = new ATraceFile(this);
    }

    /*! \fn void clearTable(JTable aTable)
    \brief Clears the table contents
    <b>Short Description</b>  \n\n
    Removes all the rows present in the table and fires
    a tableChanged event with the same table
    <b>Parameters</b>  \n\n
    [I]:\b JTable - table\n
    [O]:\b None\n
    <b>Return Values</b>  \n\n
    \b None\n
     */
    public void clearTable(JTable aTable)
    {
        tf.write("clearTable", 27, "Start:" + data.size());
        // empty the vector
        data.removeAllElements();
        // decided to fire a tactical table change event
        TableModelEvent aTableModelEvent = new TableModelEvent(this);
        // Sends the event straight to the given table, not through fireTableChanged, so other
        // listeners on this model are not told. The event marks all rows as changed.
        aTable.tableChanged(aTableModelEvent);

        // have the ui repaint
        aTable.repaint();        // repaint is ok for when we dont know what rows have changed

        tf.write("clearTable", 27, "Exit:" + data.size());
    }

    /**
     * 
     * @return Vector
     */
    public Vector getAllObjects()
    {
        // Returns the live vector. Changes made through it show only after tableRefresh or another
        // event.
        return data;
    }

    /*! \fn void deleteRows(JTable aTable)
    \brief deletes the selected rows
    <b>Short Description</b>  \n\n
    Deletes the selected rows from the JTable
    <b>Parameters</b>  \n\n
    [I]:\b JTable - table\n
    [O]:\b None\n
    <b>Return Values</b>  \n\n
    \b None\n
     */
    public void deleteRows(JTable aTable)
    {
        tf.write("deleteRows", 27, "Entry : " + data.size());

        // get array of selected rowIndexes

        int[] rowIndexes = aTable.getSelectedRows();
        int i = 0;
        Object anObject;
        tf.write("Total Rows selected for delete", 19, "" + rowIndexes.length);

        // Selected view rows are used directly as positions in data, so this holds only while view
        // and model rows line up. Objects are gathered first because removing by index shifts the
        // rest: deleting row 1 of rows 1 and 3 moves row 3 to 2.
        Vector selectedRows = new Vector();

        // get all the selected rows as objects so they are
        // removed from the backing vector
        selectedRows = getSelectedObjects(aTable, rowIndexes);

        // remove the items by object rather than by index,
        // because the number of items is changing
        for (Enumeration e = selectedRows.elements(); e.hasMoreElements();)
        {
            anObject = e.nextElement();
            try
            {
                // Removes the first element equal to the object, so with equal duplicates the
                // earliest copy goes.
                data.removeElement(anObject);
            }
            catch (ArrayIndexOutOfBoundsException aioofe)
            {
                tf.write("deleteRows()", 0, "ArrayIndexOutOfBoundsException" + aioofe.toString());
            }
            i++;
        }

        // decided to fire a tactical table change event
        TableModelEvent aTableModelEvent = new TableModelEvent(this);
        aTable.tableChanged(aTableModelEvent);

        // have the ui repaint
        aTable.repaint();        // repaint is ok for when we dont know what rows have changed

        tf.write("deleteRows", 27, "Exit : " + data.size());
    }

    /**
     * 
     * @param rowInt int
     * @param aTable JTable
     * @return Object
     */
    public Object getSelectedObject(int rowInt, JTable aTable)
    {

        // aTable is not used. An index outside data throws ArrayIndexOutOfBoundsException.
        return data.elementAt(rowInt);
    }

    /**
     * 
     * @param aTable JTable
     * @param rowIndexes int[]
     * @return Vector
     */
    public Vector getSelectedObjects(JTable aTable, int[] rowIndexes)
    {
        Vector anObjectVector = new Vector();
        for (int index = 0; index < rowIndexes.length; index++)
        {
            anObjectVector.add(getSelectedObject(rowIndexes[index], aTable));
        }

        return anObjectVector;
    }

    /*! \fn void addRow(Object aObject, JTable aTable)
    \brief add a row to the JTable
    <b>Short Description</b>  \n\n
    Adds a row to the JTable
    <b>Parameters</b>  \n\n
    [I]:\b Object - Object to be added in the JTable\n
    [I]:\b JTable - Table in which to add\n
    [O]:\b None\n
    <b>Return Values</b>  \n\n
    \b None\n
     */
    public void addRow(Object aObject, JTable aTable)
    {

        data.addElement(aObject);

        // decided to fire a tactical table change event
        TableModelEvent aTableModelEvent = new TableModelEvent(this);
        aTable.tableChanged(aTableModelEvent);

        // have the ui repaint
        aTable.repaint();        // repaint is ok for when we dont know what rows have changed
    }

    /*! \fn void addSelectedRows(Vector aSelectedRows, JTable aTable)
    \brief add selected rows to the JTable
    <b>Short Description</b>  \n\n
    Adds the selected rows to the JTable
    <b>Parameters</b>  \n\n
    [I]:\b Vector - Selected Rows to be added in the JTable\n
    [I]:\b JTable - Table in which to add\n
    [O]:\b None\n
    <b>Return Values</b>  \n\n
    \b None\n
     */
    public void addSelectedRows(Vector aSelectedRows, JTable aTable)
    {
        // A null vector returns with no event fired.
        if (aSelectedRows == null)
            return;
        tf.write("addSelectedRows()", 27, "Entry");

        for (Enumeration e = aSelectedRows.elements(); e.hasMoreElements();)
        {
            Object anObject = e.nextElement();
            data.addElement(anObject);
        }

        // decided to fire a tactical table change event
        TableModelEvent aTableModelEvent = new TableModelEvent(this);
        aTable.tableChanged(aTableModelEvent);

        // have the ui repaint
        aTable.repaint();        // repaint is ok for when we dont know what rows have changed
        tf.write("addSelectedRows()", 27, "Exit");

    }

    /**
     * Fires a table changed event and repaints the table
     *
     * @param aTable
     */
    public void tableRefresh(JTable aTable)
    {
        // decided to fire a tactical table change event
        TableModelEvent aTableModelEvent = new TableModelEvent(this);
        aTable.tableChanged(aTableModelEvent);

        // have the ui repaint
        aTable.repaint();        // repaint is ok for when we dont know what rows have changed
    }

    ;

    /**
     * @see TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return data.size();
    }

    /**
     * @see TableModel#getColumnCount()
     * Columns array size will be used to count columns on subclasses.
     *
     * Name will be the name of the array that holds the columns names
     */
    public int getColumnCount()
    {
        // columnNames must be set before a table asks, or this throws NullPointerException.
        return columnNames.length;
    }

    /**
     * @see TableModel#getColumnName(int)
     */
    public String getColumnName(int c)
    {
        return columnNames[c];
    }

    // receives column no.
    /**
     * @see TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int c)
    {
        // Column type comes from row 0, so getValueAt must answer non-null for row 0 even when
        // data is empty.
        return getValueAt(0, c).getClass();
    }

    /**
     * @see TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int r, int c)
    {
        return "";
    }

}
