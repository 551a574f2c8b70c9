/*
 * A modal dialog that lets the user pick a file or directory from a tree, showing the choice in an
 * editable text field above OK and Cancel buttons. Each "Directory" property change fired by the
 * tree copies that event's old value into the text field. constructRest ends by calling
 * setVisible(true); because the dialog is modal, that call blocks until a button or the window's
 * close box disposes it. So each constructor returns only after the dialog has closed, and callers
 * then read retCode and getSelectedPath().
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The file chooser dialog contains a tree of files 
 */
public class AFileChooser extends JDialog
{
    AFileTree tree;
    public JTextField displayTextField;
    private JLabel displayLabel;
    /**
     * A dialog closed without a button still reads as cancelled.
     */
    public int retCode = JFileChooser.CANCEL_OPTION;
    public JFrame owner;
    private ATraceFile tf;

	// 	******* CONSTRUCTORS ******
	    
    public AFileChooser( JFrame owner)
    {
        // Modal, so setVisible at the end of constructRest blocks the caller until the dialog is
        // disposed.
        super( owner, "File Chooser", true );
        constructRest(owner, false, "");   
    }
	    
    public AFileChooser( JFrame owner, boolean isFileFlag)
    {
        super( owner, "File Chooser", true );
        constructRest(owner, isFileFlag, "");
    }
    
    public AFileChooser( JFrame owner, String startPath)
    {
        // This overload alone titles the dialog "Directory Chooser", and it always passes false
        // for isFileFlag.
        super( owner, "Directory Chooser", true );
        constructRest(owner, false, startPath);
    }
    
    public AFileChooser( JFrame owner, boolean isFileFlag, String startPath)
    {
        super( owner, "File Chooser", true );
        constructRest(owner, isFileFlag, startPath);
    }

	//	******** METHODS *********
    public void constructRest(JFrame owner, boolean isFileFlag, String startPath)
    {
	    this.owner = owner;
	    tf = new ATraceFile(this);

	    // Set up the dialog's GUI
	    Container contentPane = getContentPane();
	    contentPane.setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ));

	    // isFileFlag is handed on to the tree and also picks the label text further down.
	    tree = new AFileTree( owner, isFileFlag);

	    // Set up the tree panel
	    Container treePanel = new JPanel();
	    GridBagLayout gbl2 = new GridBagLayout();
	    GridBagConstraints gbc2 = new GridBagConstraints();
	    treePanel.setLayout( gbl2 );

	    gbc2.fill = GridBagConstraints.BOTH;
	    gbc2.gridx = 1;
	    gbc2.gridy = 1;
	    // Nonzero weights on the only cell in this panel let the tree take up any extra space
	    // inside its panel.
	    gbc2.weightx = 0.1;
	    gbc2.weighty = 0.1;
	    gbc2.insets = new Insets(10, 10, 10, 10);

	    addToGrid( gbc2, gbl2, treePanel, tree );
        // Set up the text field and label panel

		String labelStr = "File name:";
		// With isFileFlag false the label reads "Directory name:" instead of "File name:".
		if(!isFileFlag) labelStr = "Directory name:";
        displayLabel = new JLabel(labelStr);
        displayTextField = new JTextField( 80 );
        displayTextField.setText("");
        displayTextField.setEditable( true );
        displayTextField.setVisible(true);

        Container displayPanel = new JPanel();
        
        GridBagLayout gbl1 = new GridBagLayout();
        GridBagConstraints gbc1 = new GridBagConstraints();
        displayPanel.setLayout( gbl1 );

        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.gridx = 1;
        gbc1.gridy = 1;
        gbc1.insets = new Insets( 10, 10, 10, 10 );

        addToGrid( gbc1, gbl1, displayPanel, displayLabel );

        gbc1.gridx = 3;
        gbc1.gridy = 1;
        // The constraints object is reused, so only the text field gets horizontal weight; the
        // label keeps weight 0 and its natural width while the field stretches.
        gbc1.weightx = 0.1;
        gbc1.insets = new Insets( 10, 10, 10, 10 );

        addToGrid( gbc1, gbl1, displayPanel, displayTextField );

        // Set up the button panel
        Container buttonPanel = new JPanel()
        {
            // Anonymous override that adds 20 pixels of padding below the buttons.
            public Insets getInsets()
            { return new Insets( 0, 0, 20, 0 ); }
        };
        
        JButton okButton = new JButton( "OK" );
        JButton cancelButton = new JButton( "Cancel" );

        okButton.setMnemonic( 'O' );
        cancelButton.setMnemonic( 'C' );

        buttonPanel.add( okButton, BorderLayout.EAST );
        buttonPanel.add( cancelButton, BorderLayout.WEST );

	    okButton.addActionListener( new ActionListener()
	    {
	        public void actionPerformed( ActionEvent evt )
	        {
	            // OK does nothing while the trimmed text is empty, so APPROVE_OPTION is only ever
	            // set with a non-blank path.
	            if ( getSelectedPath().length() == 0 )
	                return;

	            retCode = JFileChooser.APPROVE_OPTION;
                dispose();
            }
	    } );

	    cancelButton.addActionListener( new ActionListener()
	    {
	        public void actionPerformed( ActionEvent evt )
	        {
	            retCode = JFileChooser.CANCEL_OPTION;
                dispose();
            }
	    } );

	    // Add all the component panels to the content pane
	    contentPane.add( treePanel );
	    contentPane.add( displayPanel );
	    contentPane.add( buttonPanel );

        // Register a listener for the tree's directory change messages
	    APropertyChangeListener pcl = new APropertyChangeListener();
        // Registered after the tree is built, so changes the tree fires while it is being
        // constructed are not seen.
        tree.addPropertyChangeListener( pcl );

        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent evt )
            {
                // Closing from the window frame counts as a cancel, the same as the Cancel button.
                retCode = JFileChooser.CANCEL_OPTION;
                dispose();
            }
        });

        // Set the size and location of the dialog and show it
        setSize( 400, 300 );
        setLocationRelativeTo( owner );
        
        // Queued through invokeLater before setVisible blocks; the modal dialog's event loop then
        // runs it once the dialog is showing.
        if(startPath.length() > 0) setDefaultPath( startPath);
        setVisible( true );
    }

    public void setDefaultPath( final String path)
    {
        // Deferred to the event queue so it runs after the dialog is built.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
	            // final path captured by the anonymous Runnable, applied to the tree when the
	            // event queue reaches it.
	            tree.setDefaultPath( path);
            }
	    } );
    }

    public String getSelectedPath()
    {
        // Leading and trailing blanks are removed, so a text field holding only spaces yields "".
        return displayTextField.getText().trim();
    }

    // Convenient method to add a component to a grid bag layout
    private void addToGrid( GridBagConstraints gbc,
                  GridBagLayout gb, Container c, Component comp )
    {
        // GridBagLayout keeps its own copy of the constraints, which is why the callers can change
        // and reuse one GridBagConstraints object for several components.
        gb.setConstraints( comp, gbc );
        c.add( comp );
    }

    // Wait for tree directory change events. When they happen, update
    // the file name text field.

    class APropertyChangeListener implements PropertyChangeListener
    {
        public void propertyChange( PropertyChangeEvent evt )
        {
            // Other property names from the tree are ignored.
            if ( evt.getPropertyName().equals( "Directory" ) )
            {
                	// The cast assumes the tree puts a String in the event's old value.
                	String name = (String)evt.getOldValue();
                displayTextField.setText( name);
            }
        }
    }
 }
