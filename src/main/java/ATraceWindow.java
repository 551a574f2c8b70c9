import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

//----------------------------------------------------------------------------
// A trace window.  It contains selected file open and toggle controls.
//----------------------------------------------------------------------------
class ATraceWindow extends ABaseInternalFrame implements ActionListener
{
    // Action listener user strings
    private String traceOnCommand = "traceOn";
    private String traceOffCommand = "traceOff";
    private String okayCommand = "okay";
    private String openCommand = "open";
    private String eraseCommand = "erase";
    private String cancelCommand = "cancel";
    private String browseCommand = "browse";
    private String toggleCommand = "toggle";

    // Tracing
    private ATraceFile tf;

    // Instance data
    private AMainWindow owner;
    private Container contentPane;
    private GridBagLayout gridbag;
    private GridBagConstraints c;
    private JLabel labelFileName;
    private JLabel labelWindowTitle;
    private JLabel labelIntro;
    private JLabel labelLevelList;
    private JTextField entryFileName;
    private ButtonGroup aButtonGroup;
    private JRadioButton radioButtonOn;
    private JRadioButton radioButtonOff;
    private JButton buttonBrowse;
    private JButton buttonOkay;
    private JButton buttonOpen;
    private JButton buttonErase;
    private JButton buttonCancel;
    private JPanel checkPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JCheckBox checkBoxLevel[] = new JCheckBox[ATraceFile.maxTraceLevels];
    private JMenuItem itemTrace;

    //-------------------------------------------------------------------------
    // Turn on tracing.
    //-------------------------------------------------------------------------
    public void turnTracingOn()
    {
        // The labels describe the current state, so both buttons are relabeled on every change.
        radioButtonOn.setText( "On.  Tracing is active." );
        radioButtonOff.setText( "Off.  Stop tracing now." );
        ATraceFile.open( true );

    }

    //-------------------------------------------------------------------------
    // Turn off tracing.
    //-------------------------------------------------------------------------
    public void turnTracingOff()
    {
        radioButtonOn.setText( "On.  Start tracing now." );
        radioButtonOff.setText( "Off.  Tracing is not active." );
        ATraceFile.close();

    }

    //-------------------------------------------------------------------------
    // Action handler.
    //-------------------------------------------------------------------------
    public void actionPerformed( ActionEvent event )
    {
        // Every command is logged on entry, including ones that match no branch below.
        tf.write( "actionPerformed()", 0, "entry" );
        tf.write( "actionPerformed()", 0,
            "Command is: \"" + event.getActionCommand() + "\"" );

        String actionCommand = event.getActionCommand();

        // Okay and Cancel do the same thing.
        if ( actionCommand.equals( okayCommand ) )
            closeMe();
        else if ( actionCommand.equals( cancelCommand ) )
            closeMe();

        // Open the trace file
        else if ( actionCommand.equals( openCommand ) )
        {
            try {
                // The editor runs as a separate process and is not waited for; if it cannot start,
                // the error is only logged and the window stays open.
                Runtime.getRuntime().exec(
                    "notepad " + ATraceFile.getTraceFileName() );
            } catch ( IOException e ) {
                tf.write( "actionPerformed()", 0, e.toString() );
            }
        }

        // Erase does nothing.
        else if ( actionCommand.equals( eraseCommand ) )
        {
        }

        // Turn tracing on.
        else if ( actionCommand.equals( traceOnCommand ) )
            turnTracingOn();

        // Turn tracing off.
        else if ( actionCommand.equals( traceOffCommand ) )
            turnTracingOff();

        // Process events from the many checkboxes.  Find out which one
        // was toggled and set/clear the associated bit.  The index for
        // the ATraceFile.traceNames[] array is the same as for the
        // checkBoxLevel[] array.  So this is almost easy.
        else if ( actionCommand.equals( toggleCommand ) )
        {
            Object source = event.getSource();
            // Slot 0 never gets a check box, so the search covers only levels 1 to 31, the same
            // range the constructor fills.
            for ( int j = 1; j < ATraceFile.maxTraceLevels; j++ )
            {
                // Match by identity: every box shares toggleCommand, so the event source is the
                // only way to tell which level changed.
                if ( source == checkBoxLevel[ j ] )
                {
                    // Index j is both the check box slot and the ATraceFile level, so the box's
                    // new state goes straight to that level.
                    ATraceFile.setLevelActive( j, checkBoxLevel[ j ].isSelected() );
                    break;
                }
            }
        }

        tf.write( "actionPerformed()", 0, "exit" );
    }

    //-------------------------------------------------------------------------
    // Add an object to the grid bag layout grid.  Throw the object somewhere
    // on the grid with the constraints.  Then place the object on the grid.
    //-------------------------------------------------------------------------
    private void addToGrid( int column, int row, Component obj )
    {
        // GridBagLayout.setConstraints stores a copy of c, so the shared constraints can be
        // changed for the next component without moving the ones already placed. Set every field
        // before the call, not after.
        c.gridx = column;
        c.gridy = row;
        gridbag.setConstraints( obj, c );
        contentPane.add( obj );

    }

    //---------------------------------------------------------------------
    // Close the window.
    //---------------------------------------------------------------------
    private void closeMe()
    {
        tf.write( "closeMe()", 0, "entry" );
        // Disposing fires internalFrameClosed, which removes this window's menu item and tells the
        // trace file the panel is closed.
        setVisible( false );
        dispose();
        tf.write( "closeMe()", 0, "exit" );
    }

    //-------------------------------------------------------------------------
    // Constructor.  Build the trace options window.
    //-------------------------------------------------------------------------
    public ATraceWindow( AMainWindow parent, ATraceFile trace )
    {
        super( "Trace Options", true, true, true, true );
        tf = trace;
        tf.write( "ATraceWindow()", 0, "entry" );

        // Save the parent window.
        owner = parent;

        // Get the screen size for geometry decisions.
        Dimension screenSizeOri = Toolkit.getDefaultToolkit().getScreenSize();
        int windowW = 600;
        int windowH = 480;

        // Things I have to say...
        labelWindowTitle =
            new JLabel( "Trace Options" );
        labelIntro =
            new JLabel( "Use this window as instructed by Acme service personnel." );
        labelFileName =
            new JLabel( "Trace file name:" );
        labelLevelList =
            new JLabel( "Select functions to trace" );

        // Text entry fields.
        entryFileName =
            new JTextField( ATraceFile.getTraceFileName() );
        // The file name is shown for reference only; the user cannot edit it.
        entryFileName.setEditable( false );

        // Radio buttons.  The button group makes them exclusive.
        radioButtonOn = new JRadioButton();
            radioButtonOn.setActionCommand( traceOnCommand );
            radioButtonOn.addActionListener( this );
        radioButtonOff = new JRadioButton();
            radioButtonOff.setActionCommand( traceOffCommand );
            radioButtonOff.addActionListener( this );
        // The group lets at most one of the two radio buttons be selected at a time.
        aButtonGroup = new ButtonGroup();
        aButtonGroup.add( radioButtonOn );
        aButtonGroup.add( radioButtonOff );

        // A row of push buttons.
        buttonOkay = new JButton( "OK" );
            buttonOkay.setActionCommand( okayCommand );
            buttonOkay.addActionListener( this );
        buttonOpen = new JButton( "Open" );
            buttonOpen.setActionCommand( openCommand );
            buttonOpen.addActionListener( this );
        buttonErase = new JButton( "Erase" );
            buttonErase.setActionCommand( eraseCommand );
            buttonErase.addActionListener( this );
        buttonCancel = new JButton( "Cancel" );
            buttonCancel.setActionCommand( cancelCommand );
            buttonCancel.addActionListener( this );
        buttonBrowse = new JButton( "Browse" );
            buttonBrowse.setActionCommand( browseCommand );
            buttonBrowse.addActionListener( this );

        //-----------------------------------------------------------------
        // Build the button panel.
        //-----------------------------------------------------------------
        buttonPanel = new JPanel();
        buttonPanel.setLayout(
            new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder(
            10, 0, 0, 10 ) );
        buttonPanel.add( buttonOkay );
        // Fixed 10 pixel gap between the OK and Open buttons.
        buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
        buttonPanel.add( buttonOpen );

        //-----------------------------------------------------------------
        // Build a scrollable list of check boxes.  There is a corresponding
        // JCheckBox in each slot in checkBoxLevel[] where the 
        // ATraceFile.traceNames[] array is the string being displayed.
        //-----------------------------------------------------------------
        checkPanel = new JPanel();
        checkPanel.setLayout( new BoxLayout( checkPanel, BoxLayout.Y_AXIS ) );
        // Fill slots 1 to 31 and leave slot 0 null. Each box's index matches both
        // ATraceFile.traceNames[] and the trace level it controls.
        for ( int j = 1; j < ATraceFile.maxTraceLevels; j++ )
        {
            checkBoxLevel[ j ] = new JCheckBox( ATraceFile.traceNames[ j ] );
            checkBoxLevel[ j ].setActionCommand( toggleCommand );
            checkBoxLevel[ j ].addActionListener( this );
            // Boxes start in the state the trace file already holds, so opening this window
            // changes no levels.
            if ( ATraceFile.isLevelActive( j ) )
                checkBoxLevel[ j ].setSelected( true );
            checkPanel.add( checkBoxLevel[ j ] );
        }
        scrollPane = new JScrollPane( checkPanel );
        // The preferred size shows a few rows at a time. Each scroll arrow step moves 40 pixels.
        scrollPane.setPreferredSize( new Dimension( 300, 100 ) );
        scrollPane.getVerticalScrollBar().setUnitIncrement( 40 );

        // Set initial values for trace.
        if ( ATraceFile.isActive() )
        {
            radioButtonOn.setSelected( true );
            turnTracingOn();
        }
        else
        {
            radioButtonOff.setSelected( true );
            turnTracingOff();
        }

        //-----------------------------------------------------------------
        // This grid bag layout allows me to create a regular rectangular
        // grid and place components all over the place.
        //-----------------------------------------------------------------
        contentPane = getContentPane();
        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        contentPane.setLayout( gridbag );

        // Set row spacing.  First 2 and last 1 just adjust things.
        Dimension rowSpacer = new Dimension( 10, 10 );
        // Column 0 holds fixed 10x10 fillers that keep a margin at the top and left edges.
        c.fill = GridBagConstraints.HORIZONTAL;
        addToGrid( 0, 0, new Box.Filler( rowSpacer, rowSpacer, rowSpacer ) );
        addToGrid( 0, 1, new Box.Filler( rowSpacer, rowSpacer, rowSpacer ) );

        // Top edge decorations
        c.weightx = 1.0;
        // Span columns 1 to 3; the file name field below spans only one.
        c.gridwidth = 3;
        addToGrid( 1, 1, labelIntro );
        addToGrid( 1, 2, labelFileName );
        c.gridwidth = 1;
        addToGrid( 1, 3, entryFileName );
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;

        // Radio button row.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 3;
        addToGrid( 1, 4, radioButtonOn );
        addToGrid( 1, 5, radioButtonOff );
        addToGrid( 1, 6, labelLevelList );

        // List of flag bits to select.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        addToGrid( 1, 7, scrollPane );

        // Button row
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        addToGrid( 1, 9, buttonPanel );

        // Bottom edge spacer.
        addToGrid( 4, 10, new Box.Filler( rowSpacer, rowSpacer, rowSpacer ) );

        //-----------------------------------------------------------------
        // End of grid bag layout.
        //-----------------------------------------------------------------
        contentPane.setBackground( radioButtonOn.getBackground() );

        // Remove the menu item and notify the trace file when this
        // frame is closed.
        addInternalFrameListener( new MyInternalFrameListener( this ) );

        // Add the name of this window to the window menu in parent.
        itemTrace = parent.getWindowMenu().add(
            new JMenuItem( this.getTitle() ) );
        // Choosing this menu item is handled by the parent window.
        itemTrace.addActionListener( parent );

        // Now place this newly created window in the desktop pane.
        setDefaultCloseOperation( JInternalFrame.DISPOSE_ON_CLOSE );

        // Pack first so the frame has its preferred size before it is added to the desktop and
        // shown.
        pack();
        parent.getDeskTopPane().add( this );
        setVisible( true );

        tf.write( "ATraceWindow()", "exit" );
    }


    /**
     * Static nested listener that reaches the window's private fields through the reference it is
     * given.
     */
    static class MyInternalFrameListener extends InternalFrameAdapter {
        private final ATraceWindow traceWindow;
        MyInternalFrameListener (ATraceWindow window) {
            traceWindow = window;
        }
        public void internalFrameClosed( InternalFrameEvent event ){
          // Remove exactly the item added in the constructor, so repeated open and close cycles
          // leave no stale menu entries.
          traceWindow.owner.getWindowMenu().remove( traceWindow.itemTrace );
          traceWindow.tf.setTracePanelClosed();
        }
      }
  }
