/*
 * Resizes the columns of a table whenever the ABaseInternalFrame holding it changes size, and
 * ignores every other component event. A fixed margin is first taken off the frame width. The
 * margin depends on the model class, on whether this is the first call, and on whether the
 * vertical scrollbar is showing. Each column then gets a fixed fraction of what is left, chosen by
 * column count and by whether its header ends in "Title".
 */
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class OurComponentListener implements ComponentListener
{
    private JTable table;
    private JScrollPane scrollpane;
    private boolean firstTime = true;

    public OurComponentListener(JTable table, JScrollPane scrollpane)
    {
        this.table = table;
        this.scrollpane = scrollpane;
    }

    public void componentResized(ComponentEvent ce)
    {
        // The cast requires the listener to be registered on an ABaseInternalFrame; any other
        // component throws ClassCastException.
        ABaseInternalFrame component = (ABaseInternalFrame)ce.getComponent();
        Dimension dim = component.getSize();
        double frameWidth = dim.getWidth();
        resizeTableColumns(frameWidth);
        return;
    }

    public void componentHidden(ComponentEvent ce)
    {
    }

    public void componentMoved(ComponentEvent ce)
    {
    }

    public void componentShown(ComponentEvent ce)
    {
    }

    /**
     * Sets preferred widths only; the table's layout still decides the final sizes.
     */
    public void resizeTableColumns(double frameWidth)
    {
        double newWidth = 0.0d;

        TableColumnModel columnModel = table.getColumnModel();
        javax.swing.table.TableModel aTableModel = table.getModel();

        int columnCount = columnModel.getColumnCount();

        double vertScroll = (double)scrollpane.getVerticalScrollBar().getWidth();

        double freeSpace = frameWidth;

        // The first call always uses these margins, whether or not the scrollbar is showing,
        // because the scrollbar may not be laid out yet.
        if (firstTime)
        {
            if ((aTableModel.getClass() == AGroupViewTargetModel.class) ||
                    (aTableModel.getClass() == AMissingViewTargetModel.class))
            {
                freeSpace = frameWidth-20d;
            } else if (aTableModel.getClass() == AFileViewTargetModel.class)
            {
                freeSpace = frameWidth-33d;
            } else
            {
                freeSpace = frameWidth-28d;
            }
        }
        else if (! scrollpane.getVerticalScrollBar().isShowing())
        {
            if ((aTableModel.getClass() == AGroupViewTargetModel.class) ||
                    (aTableModel.getClass() == AMissingViewTargetModel.class))
            {
                freeSpace = frameWidth-20d;
            } else if (aTableModel.getClass() == AFileViewTargetModel.class)
            {
                freeSpace = frameWidth-18d;
            } else
            {
                freeSpace = frameWidth-13d;
            }
        }
        else if ((aTableModel.getClass() == AGroupViewTargetModel.class) ||
                (aTableModel.getClass() == AMissingViewTargetModel.class))
        {
            freeSpace = frameWidth-34d;
        } else if (aTableModel.getClass() == AFileViewTargetModel.class)
        {
            freeSpace = frameWidth-33d;
        } else
        {
            freeSpace = frameWidth-28d;
        }

        // From here on, every call picks its margin by scrollbar visibility.
        firstTime = false;

        for (int ii=0; ii < columnCount; ++ii)
        {
            TableColumn col = table.getColumnModel().getColumn(ii);
            // Headers must be String values for this cast to succeed.
            String  columnTitle = (String)col.getHeaderValue();
            if (columnTitle.endsWith("Title"))
            {
                // Because freeSpace never shrinks, each fraction is of the same amount. For 7
                // columns, one title at 0.4 plus six at 0.1 uses the whole width; for 6 columns,
                // 0.5 plus five at 0.1 does too.
                if (columnCount == 7)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.4d;
                }
                else if (columnCount == 6)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.5d;
                }
                else if (columnCount == 5)
                {
                    // the missing view gets a narrower title column
                    if (aTableModel.getClass() == AMissingViewTargetModel.class)
                    {
                        freeSpace -= 0d;
                        newWidth = freeSpace*0.35d;
                    }
                    else
                    {
                        freeSpace -= 0d;
                        newWidth = freeSpace*0.5d;
                    }
                }
                else if (columnCount == 3)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.5d;
                }
                else if (columnCount == 2)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.75d;
                }
            }
            else
            {
                // Column counts not listed here leave newWidth at its previous value: 0 for the
                // first column, otherwise the width set for the column before.
                if (columnCount == 7)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.1d;
                }
                else if (columnCount == 6)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.1d;
                }
                else if (columnCount == 5)
                {
                    if (aTableModel.getClass() == AMissingViewTargetModel.class)
                    {
                        freeSpace -= 0d;
                        newWidth = freeSpace*0.1d;
                    }
                    else
                    {
                        freeSpace -= 0d;
                        newWidth = freeSpace*0.125d;
                    }
                }
                else if (columnCount == 3)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.25d;
                }
                else if (columnCount == 2)
                {
                    freeSpace -= 0d;
                    newWidth = freeSpace*0.25d;
                }
            }
            // The fraction is truncated. For example, a later call with the scrollbar showing, a
            // file model and a 1000-wide frame leaves 967, so with 6 columns the title gets 483
            // and each other column 96.
            int finalNewWidth = new Double(newWidth).intValue();
            col.setPreferredWidth(finalNewWidth);
        }
    }
}
