/*
 * A modal dialog that asks for search text and then searches a JTable for it. The constructor lays
 * out a text field with Find and Cancel buttons and shows the dialog. It blocks until Find with
 * non-blank text, Cancel or closing the window disposes the dialog, leaving retCode at 0 after
 * Find and 1 otherwise. The caller then uses findFirst and, for later hits, findNext. Both scan
 * cells row by row for a case-insensitive substring, record the hit in row and column, and have
 * moveMouse scroll the cell into view and place the pointer at the start of the match.
 */
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AFindWindow extends JDialog implements ActionListener
{
    private AMainWindow owner;

    private JTable      table;
    private JLabel      findLabel;
    private JTextField  findTextField;
    private String      iFindText;
    /**
     * Read by the caller after the constructor returns: 0 means the search text was accepted, 1
     * means the dialog was cancelled or closed.
     */
    public int          retCode=0;
    private ATraceFile  tf;
    
    /**
     * Column and row of the last hit; both stay -1 until a search finds a match.
     */
    private int         column=-1;
    private int         row=-1;
    

    //-----------------------------------------------------------------------------------------
    AFindWindow(AMainWindow owner_window, JTable table, String searchText)
    {
    // The dialog is modal, so the setVisible(true) at the end of this constructor blocks until it
    // is disposed; every listener must be attached before that line.
    super(owner_window, "Find", true);
    owner=owner_window;
    this.table=table;
    setFindText(searchText); 
    tf=new ATraceFile(this);

    //Create a JPanel with GridBagLayout.
    JPanel                          p;
    Container                       fieldsPanel = p = new JPanel();
    GridBagLayout                   gridbag     = new GridBagLayout();
    GridBagConstraints              c           = new GridBagConstraints();

    p.setLayout(gridbag);
    c.fill=GridBagConstraints.HORIZONTAL;
    
    findLabel=new JLabel("Search Text");
    findTextField=new JTextField(80);
    findTextField.setText(getFindText());
    findTextField.setEditable(true);
    findTextField.setVisible(true);
    
    c.gridx=1;
    c.gridy=1;
    c.insets=new Insets(10,10,0,10);
    addToGrid(c, gridbag, fieldsPanel, findLabel);
    
    c.gridx=1;
    c.gridy=2;
    c.weightx=0.1;
    c.insets=new Insets(0, 10, 0, 10);
    addToGrid(c, gridbag, fieldsPanel, findTextField);
    
    //Create a JPanel for the command buttons.
    Container   buttonPanel;

    buttonPanel=new JPanel()
    {
        public Insets getInsets()
        {
           // Leaves 20 pixels below the buttons.
           return new Insets(0, 0, 20, 0);
        }
    };
    JButton findButton=new JButton("Find");
    JButton cancelButton=new JButton("Cancel");

    findButton.setMnemonic('F');
    cancelButton.setMnemonic('C');

    // A JPanel uses FlowLayout by default, which places the buttons in the order they are added,
    // so Find appears before Cancel.
    buttonPanel.add(findButton, "East");
    buttonPanel.add(cancelButton, "West");

    findButton.addActionListener(this);
    cancelButton.addActionListener(this);

    addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent we)
        {
            retCode=1;
            dispose();
	      }
    });

    //Define the dialog layout
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(fieldsPanel);

    getContentPane().add(buttonPanel);
    setSize(300, 200);
    setLocationRelativeTo(owner_window);
    setVisible(true);
    }

    //=========================================================================================
    //  ActionListener to handle ACTION events
    //=========================================================================================
    public void actionPerformed(ActionEvent e)
    {
        // The action command defaults to the button's text, so these strings must match the button
        // labels.
        if(e.getActionCommand().equals("Find"))
        {
            // Blank or whitespace-only text keeps the dialog open; the stored search text changes
            // only on a valid Find.
            if(findTextField.getText().trim().length() == 0)
            {
                AUtilities.showInfoMessage("Enter the text to be searched");
                return;
            }
            
            retCode=0;
            setFindText(findTextField.getText().trim());
            dispose();
        }
        //-- If 'Cancel' Command button was clicked
        else if (e.getActionCommand().equals("Cancel"))
        {
            retCode=1;
            dispose();
        }
    }
    //=========================================================================================

    //=========================================================================================
    //  sets the find text
    //=========================================================================================
    private void setFindText(String findString)
    {
        iFindText=findString;
    }
    //=========================================================================================
    
    //=========================================================================================
    //  Returns the value of the text in the Find attribute
    //=========================================================================================
    protected String getFindText()
    {
        return(iFindText);
    }
    //=========================================================================================

    private void addToGrid(GridBagConstraints  constraints, GridBagLayout  gbl, Container c, Component component)
    {
        //Add component to grid.
        gbl.setConstraints(component, constraints);
        // GridBagLayout stores a copy of the constraints, so callers can change one constraints
        // object and pass it again for the next component.
        c.add(component);
    }
    

    /**
     * Scans from cell (0,0) across each row before moving down and stops at the first cell that
     * contains the search text, ignoring case. For example, a search for "plan" finds the cell
     * "Project Plan" at index 8, and "Project " is passed on so that the pointer lands on "Plan".
     * It returns false, leaving row and column unchanged, when no cell matches.
     */
    public boolean findFirst()
    {
      boolean   wasFound=false;
      String    searchString=getFindText();

        tf.write("findFirst()", 18, "Search Text:" + searchString);
        int       columnCount=table.getColumnCount();
        for(int r=0; r < table.getRowCount(); r++)
        {
            for(int c=0; c < columnCount; c++)
            {
                String cellValue=table.getValueAt(r, c).toString();
                int ind=cellValue.toUpperCase().indexOf(searchString.toUpperCase());
                if(ind != -1)
                {
                    row=r;
                    column=c;
                    wasFound=true;
                    moveMouse(cellValue.substring(0, ind));
                    break;
                }
            }
            if(wasFound)
                break;
        }
        return(wasFound);
    }

    /**
     * Resumes just after the last hit: it expects row and column to hold a match from findFirst or
     * findNext. Only the first match inside each cell is found, and there is no wrap-around, so it
     * returns false once the end of the table is reached.
     */
    public boolean findNext()
    {
      boolean   wasFound=false;
      String    searchString=getFindText();

        // Starting one column later skips the cell of the previous hit; if that passes the last
        // column, that row's loop does not run and the search goes on at the next row.
        column++;
        int       c=getColumn();
        int       columnCount=table.getColumnCount();
        for(int r=getRow(); r < table.getRowCount(); r++)
        {
            for(int i=c; i < columnCount; i++)
            {
                String cellValue=table.getValueAt(r, i).toString();
                int ind=cellValue.toUpperCase().indexOf(searchString.toUpperCase());
                if(ind != -1)
                {
                    row=r;
                    column=i;
                    wasFound=true;
                    moveMouse(cellValue.substring(0, ind));
                    break;
                }
            }
            // Only the starting row begins partway across; every later row is scanned from column
            // 0.
            c=0;
            if(wasFound)
                break;
        }
        return(wasFound);
    }

    private void moveMouse(String textBeforeMatch)
    {
        try
        {
            Robot   r=new Robot();
            // The cell's rectangle in table coordinates, including the spacing between cells; x
            // and y below are its top-left corner.
            Rectangle rect=table.getCellRect(getRow(), getColumn(), true);
            tf.write("moveMouse()", 19, "Rect:" + rect);
            int x=new Double(rect.getX()).intValue();
            int y=new Double(rect.getY()).intValue();
            Point point=new Point(new Double(rect.getX()).intValue(), new Double(rect.getX()).intValue());
            FontMetrics fm=table.getFontMetrics(table.getFont());
            // The pixel width of the text before the match moves the pointer across to where the
            // match begins, and half the font height moves it to mid-line.
            int xoffset=fm.stringWidth(textBeforeMatch);
            int yoffset=fm.getHeight()/2;
            Rectangle visibleRect = table.getVisibleRect();
            // For a cell not fully in view, the rectangle is stretched down by two thirds of the
            // visible height. When scrolling down, this leaves the cell near the upper third of
            // the view instead of at its bottom edge.
            if (!visibleRect.contains(rect))
            {
                tf.write("moveMouse()", 19, "visibleRect:" + visibleRect);
                int extraHeight = (new Double(visibleRect.getHeight()).intValue()*2)/3;
                tf.write("moveMouse()", 19, "approxHeight:" + extraHeight);
                tf.write("moveMouse()", 19, "b4 rect:" + rect);
                rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()+extraHeight);
                tf.write("moveMouse()", 19, "after rect:" + rect);
            }
            table.scrollRectToVisible(rect);
            // The table's screen location shifts as it scrolls, so reading it after
            // scrollRectToVisible keeps the pointer position in line with the cell.
            Point p=table.getLocationOnScreen();
            r.mouseMove(p.x+x+xoffset, p.y+y+yoffset);
        }
        catch(AWTException a)
        {
        }
    }
   

    public int getRow()
    {
        return(row);
    }
    public int getColumn()
    {
        return(column);
    }
}
