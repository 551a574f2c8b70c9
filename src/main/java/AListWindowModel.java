/*
 * Shows a mixed list of ASource and ARepository entries as a read-only table with three columns:
 * type label, title and descriptor. ColumnComparator orders rows by one column in either
 * direction. ColumnListener turns header clicks into a change of sort column or direction,
 * relabels the headers, sorts the inherited data list and makes the table reload. sort() does the
 * same on request and stores the column and direction in m_sortCol and m_sortAsc, which the next
 * header click reads to decide whether to flip. updateRow swaps one entry in place.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 * Table model listing ASource and ARepository entries.
 */
public class AListWindowModel extends ABaseTableModel {

    /**
     * Treats an object whose class is exactly ASource as a source; every other object is handled
     * as a repository and, for the title column, cast to ARepository.
     */
    class ColumnComparator implements Comparator {

        protected int m_sortCol;
        protected boolean m_sortAsc;

        /**
         * Method ColumnComparator
         *
         * @param sortCol (int)
         * @param sortAsc (boolean)
         */
        public ColumnComparator( int sortCol, boolean sortAsc ) {
            m_sortCol = sortCol;
            m_sortAsc = sortAsc;
        }

        /**
         * Method compare
         *
         * @param o1  (Object)
         * @param o2  (Object)
         *
         * @return  (int)
         */
        public int compare( Object o1, Object o2 ) {

            String temp1 = null;
            String temp2 = null;

            int result = 0;
            // For a column other than 0, 1 or 2 the result stays 0, so all pairs tie and
            // Collections.sort, being stable, keeps the current order.
            switch ( m_sortCol ) {
                case 0:

                    if ( o1.getClass().equals( ASource.class ) ) {
                        temp1 = "Source";
                    } else {
                        temp1 = "Repository";
                    }

                    if ( o2.getClass().equals( ASource.class ) ) {
                        temp2 = "Source";
                    } else {
                        temp2 = "Repository";
                    }

                    // The labels are compared as text, so ascending order puts every "Repository"
                    // row before every "Source" row.
                    result = temp1.compareTo( temp2 );

                    break;
                case 1:

                    if ( o1.getClass().equals( ASource.class ) ) {
                        temp1 = ( (ASource) o1 ).sourceTitle();
                    } else {
                        temp1 = ( (ARepository) o1 ).repositoryTitle();
                    }

                    if ( o2.getClass().equals( ASource.class ) ) {
                        temp2 = ( (ASource) o2 ).sourceTitle();
                    } else {
                        temp2 = ( (ARepository) o2 ).repositoryTitle();
                    }

                    result = temp1.compareTo( temp2 );

                    break;
                case 2:

                    if ( o1.getClass().equals( ASource.class ) ) {
                        temp1 = ( (ASource) o1 ).createDescriptor();
                    } else {
                        // Repositories get an empty descriptor, which sorts before any non-empty
                        // source descriptor when ascending.
                        temp1 = "";
                    }

                    if ( o2.getClass().equals( ASource.class ) ) {
                        temp2 = ( (ASource) o2 ).createDescriptor();
                    } else {
                        temp2 = "";
                    }

                    result = temp1.compareTo( temp2 );

                    break;
            }// End switch(m_sortCol)...

            // Descending order negates the result, so a compareTo value of 3 becomes -3 and the
            // pair swaps.
            if ( !m_sortAsc ) {
                result = -result;
            }

            return result;
        }

        /**
         * Method equals
         *
         * @param obj  (Object)
         *
         * @return  (boolean)
         */
        public boolean equals( Object obj ) {
            if ( obj instanceof ColumnComparator ) {
                ColumnComparator compObj = (ColumnComparator) obj;
                // Two comparators are equal when both the column and the direction match.
                return ( compObj.m_sortCol == m_sortCol ) && ( compObj.m_sortAsc == m_sortAsc );
            }

            return false;
        }

    }

    /**
     * Being static, the listener reaches the model's sort state only through the model reference
     * it is given.
     */
    static class ColumnListener extends MouseAdapter {

        protected JTable m_table;
        private final AListWindowModel model;

        public ColumnListener( AListWindowModel model, JTable t ) {
            this.model = model;
            m_table = t;
        }

        public void mouseClicked( MouseEvent e ) {
            TableColumnModel colModel = m_table.getColumnModel();
            // The x position maps to a view column, and -1 means the click fell past the last
            // column.
            int columnModelIndex = colModel.getColumnIndexAtX( e.getX() );
            if ( columnModelIndex < 0 ) {
                return;
            }
            // The view index is turned into a model index, so dragged or reordered columns still
            // sort by the data they display.
            int modelIndex = colModel.getColumn( columnModelIndex ).getModelIndex();

            if ( modelIndex < 0 ) {
                return;
            }

            // Clicking the sorted column flips the order, another column becomes the sort column
            if ( model.m_sortCol == modelIndex ) {
                model.m_sortAsc = !model.m_sortAsc;
            } else {
                model.m_sortCol = modelIndex;
            }

            // Walks view columns 0 to columnNames.length - 1 and gives each the name of the model
            // column it shows.
            for ( int i = 0; i < model.columnNames.length; i++ ) {
                TableColumn column = colModel.getColumn( i );
                column.setHeaderValue( model.getColumnName( column.getModelIndex() ) );
            }

            m_table.getTableHeader().repaint();

            // The comparator is built after the flip above, so the direction chosen by this click
            // is the one applied.
            Collections.sort( model.data, model.new ColumnComparator( modelIndex, model.m_sortAsc ) );
            // A TableModelEvent with no row range tells the JTable that all rows may have changed.
            m_table.tableChanged( new TableModelEvent( model ) );
            m_table.repaint();
        }
    }

    private JFrame owner;

    /**
     * Constructor AListWindowModel
     *
     * @param owner1  (JFrame)
     * @param columnNames1  (String[])
     */
    public AListWindowModel( JFrame owner1, String[] columnNames1 ) {
        columnNames = columnNames1;

        tf.write( "Constructor", 27, "Exit" );
    }

    /**
     * Method updateRow
     *
     * @param table  (JTable)
     * @param data_removed1   (Object)
     * @param data_added1     (Object)
     */
    public void updateRow( JTable table, Object data_removed1, Object data_added1 ) {
        // indexOf finds the first entry equal to the old object. If none matches it returns -1,
        // and set then throws.
        data.set( data.indexOf( data_removed1 ), data_added1 );
        table.tableChanged( new TableModelEvent( this ) );
        table.repaint();
        tf.write( "updateRow()", 27, " Exit" );
    }

    /**
     * Method isCellEditable
     *
     * @param row  (int)
     * @param col  (int)
     *
     * @return  (boolean)
     */
    public boolean isCellEditable( int row, int col ) {
        // No cell is editable, so changes go through updateRow or a re-sort.
        return false;
    }

    /**
     * Method getValueAt
     *
     * @param row  (int)
     * @param col  (int)
     *
     * @return  (Object)
     */
    public synchronized Object getValueAt( int row, int col ) {
        try {
            // The class check is exact, so a subclass of either type matches neither branch and
            // shows an empty cell.
            if ( data.elementAt( row ).getClass() == ASource.class ) {
                ASource s1 = (ASource) data.elementAt( row );
                switch ( col ) {
                    case 0: // Icon
                        return "Source";
                    case 1: // Source Name
                        return s1.sourceTitle();
                    case 2: // Source Descriptor
                        return s1.createDescriptor();
                }// end Switch
            } else if ( data.elementAt( row ).getClass() == ARepository.class ) {
                ARepository r1 = (ARepository) data.elementAt( row );
                switch ( col ) {
                    case 0: // Repository Icon
                        return "Repository";
                    case 1: // Repository Name
                        return r1.repositoryTitle();
                    case 2:
                        return "";
                }// end Switch
            }
        } catch ( Exception e ) {
            // Any exception, such as a row index past the end of data, yields an empty cell
            // instead of failing the paint.
            return "";
        }

        return "";
    }

    /**
     * Method sort
     *
     * @param table  (JTable)
     * @param col            (int)
     * @param ascending      (boolean)
     */
    public void sort( JTable table, int col, boolean ascending ) {
        Collections.sort( data, new ColumnComparator( col, ascending ) );
        table.tableChanged( new TableModelEvent( this ) );
        table.repaint();
        // The chosen column and direction are recorded so that a later click on the same header
        // reverses this order.
        m_sortCol = col;
        m_sortAsc = ascending;
    }

}
