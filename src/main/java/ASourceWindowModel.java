/*
 * Supplies a read-only Swing table whose rows are either AGroupObject or AFileObject, told apart
 * by exact runtime class, and keeps them sorted by one column. getValueAt maps each column index
 * to a formatted getter for the row's type, and ColumnComparator applies the same column mapping
 * to order rows. Sorting runs either through sort(), with a column and direction given, or through
 * ColumnListener on a header click. Both reorder the inherited data vector in place and then fire
 * a whole-table change so the JTable rereads every cell. The chosen column and direction live in
 * the inherited m_sortCol and m_sortAsc fields, which a header click toggles or switches.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ASourceWindowModel extends ABaseTableModel {	

	private JFrame owner;

	public ASourceWindowModel(JFrame owner, String[] columnNames) {
		this.columnNames = columnNames;		
		tf.write("Constructor", 27, "Exit");		// Exit
	} 

	/**
	 * No cell is editable, so the JTable never opens an editor on this model.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	/**
	 * Any exception thrown while reading or formatting a cell, such as a row index past the end of
	 * data, is swallowed. That case, and any row or column not matched below, shows the empty
	 * string.
	 */
	public synchronized Object getValueAt(int rowIndex, int columnIndex) {
		String fileSize;
		Format sizeFormat = new DecimalFormat("0.00");		
		DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    try {
			// Rows are matched by exact class rather than instanceof, so a subclass of either type
			// falls through to the empty string. The Class object is looked up on first use and
			// then cached in the static field.
			if (data.elementAt(rowIndex).getClass() == (GROUPOBJECTCLASS==null?GROUPOBJECTCLASS=classForName("AGroupObject"):GROUPOBJECTCLASS)) {
				AGroupObject go = (AGroupObject)data.elementAt(rowIndex);
				switch(columnIndex) {
					case 0: return go.title();
					case 1: return go.status();
					case 2: return go.shelfFileName();
					case 3: return dateFormat.format(go.shelfDate());
					case 4: 
								  // Sizes show two decimals. Zero shows N/A, and any other value
								  // below 0.01, negatives included, shows 0.01. For example, 0.004
								  // shows 0.01 instead of 0.00, and 1.236 shows 1.24.
								  fileSize = sizeFormat.format(go.shelfSize());
									if (go.shelfSize().floatValue() == 0.0f)
										 fileSize = "N/A";
									else if (go.shelfSize().floatValue() < 0.01)
									 	 fileSize = "0.01";
									return fileSize;
					case 5: return go.numberOfBooks();
				} // switch
			} else 
				if (data.elementAt(rowIndex).getClass() == (FILEOBJECTCLASS==null?FILEOBJECTCLASS=classForName("AFileObject"):FILEOBJECTCLASS)) {
					AFileObject fo = (AFileObject)data.elementAt(rowIndex);
					switch(columnIndex) {
						case 0: return fo.title();
					  case 1: return fo.status();
						case 2: return fo.fileNameType();
						case 3: return fo.orderNumber();
						case 4: 
										fileSize = sizeFormat.format(fo.size());
										if (fo.size().floatValue() == 0.0f)
										 	fileSize = "N/A";
										else if (fo.size().floatValue() < 0.01)
										 		 fileSize = "0.01";
									  return fileSize;
						case 5: return dateFormat.format(fo.date());
						// This column always displays empty for file rows, even though
						// ColumnComparator sorts it by pcFileType.
						case 6: return "";
					} // switch
				} // else if				
    } catch (Exception ef) { } 
		return "";          			
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (data.elementAt(rowIndex).getClass() == (GROUPOBJECTCLASS==null?GROUPOBJECTCLASS=classForName("AGroupObject"):GROUPOBJECTCLASS)) {
			AGroupObject go = (AGroupObject)data.elementAt(rowIndex);
			if (go.title().equals(aValue)) return;
		}			
	}

  // Resolves a class by name for the cached class fields
  static Class classForName(String name) {
    // A missing class becomes an Error instead of an Exception, so it passes through the catch in
    // getValueAt rather than turning into an empty cell.
    try { return Class.forName(name); }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void sort(JTable table, int m_sortCol, boolean m_sortAsc) {    
    // Collections.sort is a stable merge sort, so rows that compare equal keep their current
    // relative order.
    Collections.sort(data, new ColumnComparator(m_sortCol, m_sortAsc));
    table.tableChanged(new TableModelEvent(this)); 
    table.repaint();
    // Stored after sorting so that a later header click in ColumnListener toggles or switches
    // relative to this choice.
    this.m_sortCol = m_sortCol;
    this.m_sortAsc = m_sortAsc;
  } 
                
  class ColumnComparator implements Comparator {
    protected int m_sortCol;
    protected boolean m_sortAsc;
		
    public ColumnComparator(int sortCol, boolean sortAsc) {
      m_sortCol = sortCol;
      m_sortAsc = sortAsc;
    }
               
    /**
     * The type branch is chosen from o1's class alone, so o2 is cast to that same type.
     */
    public int compare(Object o1, Object o2) {	
    	// Anything that is not an ABaseObject compares equal, so the stable sort leaves it where
    	// it is.
    	if(!(o1 instanceof ABaseObject) || !(o2 instanceof ABaseObject)) return 0;
    		
    	int result = 0;
    	if (o1.getClass()==(GROUPOBJECTCLASS==null?GROUPOBJECTCLASS=classForName("AGroupObject"):GROUPOBJECTCLASS)) {
    		AGroupObject go1 = (AGroupObject)o1;
    		AGroupObject go2 = (AGroupObject)o2;
    		switch (m_sortCol) {
		      case 0: 
		        result = go1.title().compareTo(go2.title());
		        break;
		      case 1: 
		        result = go1.status().compareTo(go2.status());
		        break;
		      case 2: 
		        result = go1.shelfFileName().compareTo(go2.shelfFileName());
		        break;
		      case 3:
		        // Dates are compared as epoch milliseconds with an explicit three-way test rather
		        // than a subtraction, which could overflow once narrowed to int.
		        long l1 = go1.shelfDate().getTime();
		        long l2 = go2.shelfDate().getTime();
		        result = l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
		        break;
		      case 4:
		        double d1 = go1.shelfSize().doubleValue();
		        double d2 = go2.shelfSize().doubleValue();
		        result = d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
		        break;
		      case 5: 
		        double no1 = go1.numberOfBooks().doubleValue();
		        double no2 = go2.numberOfBooks().doubleValue();
		        result = no1 < no2 ? -1 : (no1 > no2 ? 1 : 0);
		        break;
    		}		
    		
    	} else if (o1.getClass() == (FILEOBJECTCLASS==null?FILEOBJECTCLASS=classForName("AFileObject"):FILEOBJECTCLASS)) {
    			AFileObject fo1 = (AFileObject)o1;
    			AFileObject fo2 = (AFileObject)o2;
    			switch (m_sortCol) {
    		      case 0: 
    		        result = fo1.title().compareTo(fo2.title());
    		        break;    		        
    		      case 1: 
    		        result = fo1.status().compareTo(fo2.status());   		        
    		        break;
    		      case 2: 
    		        result = fo1.fileNameType().compareTo(fo2.fileNameType());
    		        break;
    		      case 3: 
    		        result = fo1.orderNumber().compareTo(fo2.orderNumber());
    		        break;    		      
    		      case 4:
    		        double d1 = fo1.size().doubleValue();
    		        double d2 = fo2.size().doubleValue();
    		        result = d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
    		        break;
    		      case 5:
    		        long l1 = fo1.date().getTime();
    		        long l2 = fo2.date().getTime();
    		        result = l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
    		        break;
    		      case 6:
    		        result = fo1.pcFileType().compareTo(fo2.pcFileType());
    		        break;
     			}    			
    	}
    	
	    // A descending sort just negates the result. For example, titles A and B give -1 ascending
	    // and 1 descending. Rows whose class matches no branch stay at 0 in either direction.
	    if (!m_sortAsc)
	      result = -result;      
	    return result;
    }
		
    /**
     * Two comparators are equal when they sort the same column in the same direction.
     */
    public boolean equals(Object obj) {
      if (obj instanceof ColumnComparator) {
        ColumnComparator compObj = (ColumnComparator)obj;
        return (compObj.m_sortCol==m_sortCol) && (compObj.m_sortAsc==m_sortAsc);
      }
      return false;
    }
  }

  static class ColumnListener extends MouseAdapter
  {
  	private final ASourceWindowModel model;
  	
    protected JTable m_table;
		
    public ColumnListener(final ASourceWindowModel model, JTable table) {
    	this.model = model;
      m_table = table;
    }
               
    /**
     * Clicking the current sort column flips the direction. Clicking another column switches to it
     * and keeps the current direction.
     */
    public void mouseClicked(MouseEvent e) {
      TableColumnModel colModel = m_table.getColumnModel();
      // getColumnIndexAtX returns -1 for a click past the last column, so such a click is ignored.
      int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
      if (columnModelIndex < 0)
        return;
      // The view index is mapped to the model index because the user may have dragged columns into
      // another order.
      int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
      if (modelIndex < 0)
        return;
      if (model.m_sortCol==modelIndex)
        model.m_sortAsc = !model.m_sortAsc;
      else
        model.m_sortCol = modelIndex;
                        
      // Header labels are reset from getColumnName. This loop expects the column model to hold at
      // least columnNames.length columns.
      for (int i=0; i < model.columnNames.length; i++) {
        TableColumn column = colModel.getColumn(i);
        column.setHeaderValue(model.getColumnName(column.getModelIndex()));
      }
      m_table.getTableHeader().repaint();	
      // At this point modelIndex equals model.m_sortCol, so the comparator uses the column just
      // chosen.
      Collections.sort(model.data, model.new ColumnComparator(modelIndex, model.m_sortAsc));
      m_table.tableChanged(new TableModelEvent(model)); 
      m_table.repaint();
    }
  }

  /**
   * These are filled on first use by classForName.
   */
  static Class GROUPOBJECTCLASS,FILEOBJECTCLASS;
 
}
