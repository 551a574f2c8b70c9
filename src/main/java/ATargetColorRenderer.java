import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ATargetColorRenderer
    extends DefaultTableCellRenderer
{
    Color foreColor;
    Color backColor;
    JTable table;
    ATargetWindowModel model;

    private static final Color DEFAULT_COLOR = Color.black;

    /**
   * Constructor for the table cell renderer.
   * @param foreColor the foreground color
   * @param backColor the background color
   */
    public ATargetColorRenderer(Color foreColor, Color backColor) {
        this.backColor = backColor;
        this.foreColor = foreColor;
    }
    /**
   * Constructor that also sets the horizontal alignment of the cell.
   */
    public ATargetColorRenderer(ATargetWindowModel model, JTable table, Color foreColor, int justification) {
        this.foreColor = foreColor;
        this.table = table;
        this.model = model;
        setHorizontalAlignment( justification);
    }
    /**
   * Returns the table cell rendering component.
   * Groups with missing files and files with a negative reference count are drawn
   * in the foreground color; other groups and files in the default color.
   * Note that it is a <code>Component</code> that is returned.
   *
   * @param table table containing this cell
   * @param value the value of this cell
   * @param selected true if cell selected
   * @param focus true if cell has focus
   * @param row the row number
   * @param column the column number
   * @return the <code>Component</code> rendering the cell
   */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        // note that the setForeground,etc., operates on the component, not on the whole table!!
        Component renderer = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if (model == null) {
            renderer.setForeground(foreColor);
            renderer.setBackground(backColor);
            return renderer;
        }
        
        ABaseObject bObj = (ABaseObject)model.getSelectedObject(row, table);
        if (bObj.getClass() == AGroupObject.class) {
            AGroupObject gObj = (AGroupObject)bObj;
            if (gObj.missingFileObjectsSet().size()>0) {
                renderer.setForeground(foreColor);}
            else {
                renderer.setForeground(DEFAULT_COLOR);
            }
        }
        else if (bObj.getClass() == AFileObject.class) {
            AFileObject fObj = (AFileObject)bObj;
            if (fObj.referenceCount().intValue() < 0) {
                renderer.setForeground(foreColor);}
             else {
                renderer.setForeground(DEFAULT_COLOR);
            }
        }
        return renderer;
    }
}
