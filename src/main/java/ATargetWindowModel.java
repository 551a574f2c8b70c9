import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Provide sort and key presentation support for the table containing
 * ABaseObjects. Both support areas cause the contents of the table to be
 * modified so after each action is complete the table has to be refreshed to
 * mirror the new data.
 * <UL>
 * <LI>Sort, method: sort(), strategy: Use the ColumnComparator class to sort
 * using the indicated column.
 * <LI>Key presentation, method: changeKey(), strategy: Build a new ABaseSet
 * from the current objects and then set the current BaseSet to the new one.
 * </UL>
 */
public class ATargetWindowModel extends ABaseTableModel {

  /**
   * Frame passed to the wait cursor calls when a header click starts and ends a sort.
   */
  private JInternalFrame owner;

  /**
   * Keys are entered into baseSet as new entries to the table are added. The
   * keys may not be sequential in nature but that is not an issue.
   */
  private ABaseSet baseSet = new ABaseSet();
  /**
   * Last selector passed to changeKey(); 0 to 4 select a key field, any other value is stored as
   * given.
   */
  private int iCurrentKey;

  /**
   * Entry point of the model
   *
   * @param owner The frame that shows the table
   * @param columnNames The names of the columns in the table
   */
  public ATargetWindowModel(final JInternalFrame owner, final String[] columnNames) {
    final String sub = "Constructor";
    this.owner = owner;
    // ColumnListener sizes its header refresh from this array, so it must have one name per table
    // column.
    this.columnNames = columnNames;
    tf.write(sub, 27, "Exit");
  }

  /**
   * Used only for clearing the table as part of a new selection
   *
   * @param table The target to clear
   */
  public void clearTable(final JTable table) {
    // Vector and set are emptied together; containsObject() consults only baseSet, so clearing
    // just one would misreport duplicates.
    data.removeAllElements();
    baseSet.clear();
    table.tableChanged(new TableModelEvent(this));
    table.repaint();
  } // clearTable(JTable)

  /**
   * Returns true if an object with the same key field is already in the set.
   *
   * @param o the object to verify
   *
   * @return boolean result
   */
  protected boolean containsObject(final Object o) {
    // Any argument that is not an ABaseObject fails here with a ClassCastException.
    String sKey = ((ABaseObject) o).keyField();
    return baseSet.containsKey(sKey);
  } // containsObject(Object)

  // required methods/////////////////////////////////////////////////////////////
  /**
   * Add a row of data to the table. The object contains all the columns for the
   * row. An object with the same key and repository name replaces the existing
   * row.
   *
   * @param o The ABaseObject that contains the appropriate data
   * @param table The table that the object should be added to
   */
  public void addRow(final Object o, final JTable table) {
    final String sub = "addRow()";
    tf.write(sub, 28, "Entry");

    // A matching key alone does not replace a row; rows that share a key but differ in repository
    // name are all kept.
    if (containsObject(o)) {
      Enumeration enumeration = baseSet.getObjects(((ABaseObject) o).keyField()).elements();

      boolean bX = false;

      ABaseObject baseObject = null;
      while (enumeration.hasMoreElements()) {
        baseObject = (ABaseObject) enumeration.nextElement();
        tf.write(sub, 28, "baseObject.nameInRepository():" + baseObject.nameInRepository() + ", Search object:" + ((ABaseObject) o).nameInRepository());
        if (baseObject.nameInRepository().equals(((ABaseObject) o).nameInRepository())) {
          bX = true;
          break;
        } // if
      } // while

      if (bX) {
        // Replacing in place keeps the row at its current position, so the present sort order
        // survives.
        int iX = data.indexOf(baseObject);
        data.set(iX, o);
        removeFromSet(((ABaseObject) o).keyField(), baseObject);
      } else {
        data.addElement(o);
      } // if
    } else {
      tf.write(sub, 28, "Search object:" + ((ABaseObject) o).keyField());
      data.addElement(o);
    } // if

    // Add the new object to the collection
    baseSet.add(((ABaseObject) o).keyField(), o);

    // A whole-model event makes the table re-read every row; the explicit repaint follows it.
    table.tableChanged(new TableModelEvent(this));
    table.repaint();
  } // addRow(Object, JTable)

  /**
   * Editing of cells NOT supported
   *
   * @param row int
   * @param col int
   *
   * @return boolean
   */
  @Override
  public boolean isCellEditable(final int row, final int col) {
    return false;
  } // isCellEditable(int, int)

  /**
   * Returns an empty string for every cell.
   *
   * @param row int
   * @param col int
   *
   * @return Object
   */
  @Override
  public synchronized Object getValueAt(final int row, final int col) {
    return "";
  } // getValueAt(int. int)

  /**
   * Delete from both the set and the data vector the object with the same key
   * and repository name as the given one.
   *
   * @param target The object to delete.
   * @param table The UI to delete it from.
   *
   * @return boolean - True if something deleted, otherwise false
   */
  public boolean deleteObjects(final ABaseObject target, final JTable table) {
    final String sub = "deleteObjects()";
    ABaseObject baseObject = null;

    // Stays false when nothing is stored under the key or no entry has the same repository name.
    boolean bX = false;
    tf.write(sub, 28, "Start: Vector size:" + data.size() + ", Set size:" + baseSet.size());

    // Get the objects stored under the key of this object (getObjects gives null for an unknown key)
    Vector objects = baseSet.getObjects(target.keyField());
    Enumeration enumeration = (objects == null) ? Collections.emptyEnumeration() : objects.elements();

    // Start searching for the clone
    while (enumeration.hasMoreElements()) {
      baseObject = (ABaseObject) enumeration.nextElement();
      tf.write(sub, 28, baseObject.fileNameType() + ", " + target.fileNameType());
      tf.write(sub, 28, "Clone:" + target);

      // Only the first entry under the key with an equal repository name is removed.
      if (baseObject.nameInRepository().equals(target.nameInRepository())) {
        data.remove(baseObject);
        removeFromSet(target.keyField(), baseObject);
        bX = true;
        tf.write(sub, 28, "Deleted:" + target.fileNameType());
        break;
      } // if
    } // while

    tf.write(sub, 28, "Exit:" + data.size());
    return bX;
  } // deleteObjects(ABaseObject, JTable)

  /**
   * Drops one object from baseSet, keeping the other objects stored under its key.
   *
   * @param sKey The key the object was found under
   * @param target The object to drop
   */
  private void removeFromSet(final String sKey, final ABaseObject target) {
    Vector objects = baseSet.getObjects(sKey);
    objects.remove(target);
    // An emptied vector is dropped, since get() takes its first element.
    if (objects.isEmpty()) {
      baseSet.remove(sKey);
    } // if
  } // removeFromSet(String, ABaseObject)

  /**
   * When a new key is chosen, the ABaseSet through which the data is accessed
   * is refilled.
   *
   * This is the key presentation.
   *
   * @param key The new key
   */
  public void changeKey(final int key) {
    final String sub = "changeKey()";

    // The replacement set is filled completely before it is swapped in, so baseSet never holds a
    // partial set.
    ABaseSet newSet = new ABaseSet();

    tf.write(sub, 28, "Entry key:" + key);
    String sKey;
    Enumeration e = baseSet.elements();
    ABaseObject baseObject;
    while (e.hasMoreElements()) {
      baseObject = (ABaseObject) e.nextElement();
      sKey = "";
      switch (key) {
        case ACatalog.keyIndex:
          sKey = (new Integer(baseObject.index())).toString();
          break;
        case ACatalog.keyFilename:
          sKey = baseObject.fileName();
          break;
        case ACatalog.keyNameInRepository:
          sKey = baseObject.nameInRepository();
          break;
        case ACatalog.keyFileNameType:
          sKey = baseObject.fileNameType();
          break;
        case ACatalog.keyComparisonName:
          AComparisonName acn = new AComparisonName(baseObject.fileName());
          sKey = acn.stub();
          break;
      } // switch

      newSet.add(baseObject.keyField(), baseObject);
      tf.write(sub, 28, "keyField:" + baseObject.keyField());
    } // while

    setCurrentKey(key);
    // Only the lookup set is rebuilt; the data vector and its row order are left untouched.
    baseSet.clear();

    baseSet = newSet;

    tf.write(sub, 28, "Exit key:" + key);
  } // changeKey(int)

  protected void setCurrentKey(final int i) {
    iCurrentKey = i;
  } // setCurrentKey(int)

  protected int currentKey() {
    return iCurrentKey;
  } // currentKey()

  // Sort dependent local classes/methods/////////////////////////////////////
  /**
   * Required to allow the sort to work with this database/display
   *
   * @param table The table to sort
   * @param m_sortCol The column to sort on
   * @param m_sortAsc The direction to sort, ascending or descending
   */
  public void sort(final JTable table, final int m_sortCol, final boolean m_sortAsc) {
    // The data vector is sorted in place and then the table is told to re-read it.
    Collections.sort(data, new ColumnComparator(m_sortCol, m_sortAsc));
    table.tableChanged(new TableModelEvent(this));
    table.repaint();
    // Storing column and direction lets a later header click on the same column flip the
    // direction.
    this.m_sortCol = m_sortCol;
    this.m_sortAsc = m_sortAsc;
  } // sort(JTable, int, boolean)

  /**
   * Allow for sorting based on a column click.
   */
  static class ColumnListener extends MouseAdapter {

    protected JTable m_table;
    private final ATargetWindowModel model;

    /**
     * Constructor
     *
     * @param m_model The model that provides the data/data access
     * @param table The table that controls the display
     */
    public ColumnListener(final ATargetWindowModel m_model, final JTable table) {
      model = m_model;
      m_table = table;
    } // ColumnListener(ATargetWindowModel, JTable)

    /**
     * When the mouse button is clicked, will cause the data to be resorted and
     * the table to be redisplayed.
     *
     * @param e MouseEvent
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
      TableColumnModel colModel = m_table.getColumnModel();
      int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
      if (columnModelIndex < 0) {
        return;
      } // if
      int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();

      // Provide a visual cue that something is happening
      ((AMainWindow) AUtilities.mainWindow).waitMouseCursor(model.owner, true);
      if (modelIndex < 0) {
        return;
      } // if

      // Clicking the sorted column again flips the direction
      if (model.m_sortCol == modelIndex) {
        model.m_sortAsc = !model.m_sortAsc;
      } else {
        model.m_sortCol = modelIndex;
      } // if

      // Refresh the header values
      for (int i = 0; i < model.columnNames.length; i++) {
        TableColumn column = colModel.getColumn(i);
        column.setHeaderValue(model.getColumnName(column.getModelIndex()));
      } // for

      // Ask for a screen update
      m_table.getTableHeader().repaint();

      // Sort it
      Collections.sort(model.data, model.new ColumnComparator(modelIndex, model.m_sortAsc));

      // Refill the table
      m_table.tableChanged(new TableModelEvent(model));

      // Manual table repaint
      m_table.repaint();

      // Remove the cue that something is happening
      ((AMainWindow) AUtilities.mainWindow).waitMouseCursor(model.owner, false);
    } // mouseClicked(MouseEvent)
  } // class ColumnListener

  /**
   * Sort order for the data vector; only AGroupObject and AFileObject rows are ordered, by the
   * clicked column.
   */
  class ColumnComparator implements Comparator {

    protected int m_sortCol;
    protected boolean m_sortAsc;
    /**
     * Class lookups are cached on first use and shared by every comparator.
     */
    static Class groupObjectClass;
    static Class fileObjectClass;

    /**
     * Constructor
     *
     * @param col The column to sort on
     * @param ascending The direction to sort
     */
    public ColumnComparator(final int col, final boolean ascending) {
      m_sortCol = col;
      m_sortAsc = ascending;
    } // ColumnComparator(int, boolean)

    /**
     * Required to support the Collections.sort method to sort the correct
     * columns of data based on user controlled clicks. This version supports two
     * data types the AGroupObject and the AFileObject type. Only objects of the
     * same type are compared; any other pair compares as equal.
     *
     * @param o1 the first object to compare
     * @param o2 the second object to compare
     *
     * @return int
     */
    @Override
    public int compare(final Object o1, final Object o2) {
      // Non-ABaseObject entries compare as equal, so they keep their place relative to one
      // another.
      if (!(o1 instanceof ABaseObject) || !(o2 instanceof ABaseObject)) {
        return 0;
      } // if

      int result = 0;
      // Exact class equality: a subclass of AGroupObject or AFileObject does not match.
      if (o1.getClass() == (groupObjectClass == null ? (groupObjectClass = classForName("AGroupObject")) : groupObjectClass) && o2.getClass() == (groupObjectClass == null ? (groupObjectClass = classForName("AGroupObject")) : groupObjectClass)) {
        AGroupObject groupObject1 = (AGroupObject) o1;
        AGroupObject groupObject2 = (AGroupObject) o2;

        // Columns outside 0 to 4 leave result at 0; Collections.sort is stable, so such a sort
        // keeps the current order.
        switch (m_sortCol) {
          case 0:
            result = groupObject1.title().compareTo(groupObject2.title());
            break;
          case 1:
            result = groupObject1.fileName().compareTo(groupObject2.fileName());
            break;
          case 2:
            result = groupObject1.replacedByFileName().compareTo(groupObject2.replacedByFileName());
            break;
          case 3:
            result = groupObject1.hostFileType().compareTo(groupObject2.hostFileType());
            break;
          case 4:
            int iX = groupObject1.missingFileObjectsSet().size();
            int iY = groupObject2.missingFileObjectsSet().size();
            // A three-way test instead of iX - iY avoids overflow, e.g. 1 - Integer.MIN_VALUE
            // would wrap to a negative value.
            result = iX < iY ? -1 : iX > iY ? 1 : 0;
            break;
        } // inner switch (GroupObject)
      } else if (o1.getClass() == (fileObjectClass == null ? (fileObjectClass = classForName("AFileObject")) : fileObjectClass) && o2.getClass() == (fileObjectClass == null ? (fileObjectClass = classForName("AFileObject")) : fileObjectClass)) {
        AFileObject fileObject1 = (AFileObject) o1;
        AFileObject fileObject2 = (AFileObject) o2;

        switch (m_sortCol) {
          case 0:
            result = fileObject1.title().compareTo(fileObject2.title());
            break;
          case 1:
            result = fileObject1.fileName().compareTo(fileObject2.fileName());
            break;
          case 2:
            result = fileObject1.replacedByFileName().compareTo(fileObject2.replacedByFileName());
            break;
          case 3:
            result = fileObject1.hostFileType().compareTo(fileObject2.hostFileType());
            break;
          case 4:
            int iX = fileObject1.referenceCount();
            int iY = fileObject2.referenceCount();
            result = iX < iY ? -1 : iX > iY ? 1 : 0;
            break;
        } // inner switch (FileObject)
      } else {
        // Mixed-type pairs return 0 directly, so the descending flag is never applied to them.
        return result;
      } // if//outer if

      // Descending order is the negated ascending result.
      if (!m_sortAsc) {
        result = -result;
      } // if

      return result;
    } // compare(Object, Object)

    /**
     * Required to support sorting of these types of objects
     *
     * @param obj Object
     *
     * @return boolean
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj instanceof ColumnComparator) {
        ColumnComparator compObj = (ColumnComparator) obj;
        // Two comparators are equal only when both column and direction match.
        return (compObj.m_sortCol == m_sortCol) && (compObj.m_sortAsc == m_sortAsc);
      } // if

      return false;
    } // equals(Object)

    // Loads a class by name for the type checks in compare()
    static Class classForName(String str) {
      try {
        // The names are unqualified, so the classes must be in the default package.
        return Class.forName(str);
      } catch (ClassNotFoundException e) {
        // Rethrown as an Error so compare() needs no checked exception.
        throw new NoClassDefFoundError(e.getMessage());
      } // try
    } // classForName(String)
  } // inner class ColumnComparator
  // End of sort related methods///////////////////////////////////////////////
} // class ATargetWindowModel
