import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal confirmation dialog with Continue and Cancel buttons and a
 * "do not display this message again" check box.
 *
 */
public class AMessageWindow {
    private Frame dialogOwner;
    private JDialog dialog;

    private JLabel label;
    private JCheckBox showMessageBox;

    private ATraceFile tf;
    /**
     * Closing the dialog from the title bar sets neither code, so retCode stays 0 and that counts
     * as Continue.
     */
    public int retCode = 0; // Return codes: Valid(0), Cancelled(1)

    /**
     * Shows the message in a modal dialog and returns once the user closes it.
     * @param owner the parent Frame that started the window
     * @param messageText the message text shown in the dialog
     */
    public AMessageWindow( Frame owner, String messageText ) {
        dialogOwner = owner;
        dialog = new JDialog( dialogOwner, true );
        dialog.setTitle( "SCL - Confirm Dialog" );
        dialog.setSize( new Dimension( 400, 175 ) );
        dialog.setResizable( true );

        tf = new ATraceFile( this ); //tf = Trace File Object

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        Container centerPanel = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        centerPanel.setLayout( gbl );

        ////////  Message text
        gbc.fill = gbc.HORIZONTAL;

        ImageIcon icon = new ImageIcon( "animasanta.gif" );
        label = new JLabel();
        // The text is placed inside HTML, so markup characters in it are rendered, not shown
        // literally.
        label.setText( "<html><h4>" + messageText + "</html>" );

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = .1;
        gbc.weighty = .1;
        gbc.insets = new Insets( 10, 10, 10, 10 );

        addToGrid( gbc, gbl, centerPanel, label );

        ////////  Show this message - Checkbox
        showMessageBox = new JCheckBox( " Do not display this message again" );

        gbc.gridx = 1;
        // Row 2 is left empty, and GridBagLayout gives an empty row no height.
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets( 10, 10, 10, 10 );

        addToGrid( gbc, gbl, centerPanel, showMessageBox );

        ////////  Buttons
        JPanel southPanel = new JPanel();

        JButton butContinue = new JButton( "Continue" );
        JButton butCancel = new JButton( "Cancel" );

        // JPanel's default FlowLayout ignores these BorderLayout constraints. The buttons appear
        // in the order they are added.
        southPanel.add( butContinue, BorderLayout.WEST );
        southPanel.add( butCancel, BorderLayout.EAST );

        butContinue.addActionListener(
                new ActionListener() {
                    public void actionPerformed( ActionEvent ae ) {
                        // retCode must be set before dispose, because dispose ends the modal wait
                        // and the constructor returns.
                        retCode = 0;
                        dialog.dispose();
                    }
                }
        );

        butCancel.addActionListener(
                new ActionListener() {
                    public void actionPerformed( ActionEvent ae ) {
                        retCode = 1;
                        dialog.dispose();
                    }
                }
        );

        dialog.getContentPane().add( centerPanel, BorderLayout.CENTER );
        dialog.getContentPane().add( southPanel, BorderLayout.SOUTH );

        dialog.setLocationRelativeTo( dialogOwner );
        // On a modal dialog this call blocks, so it must be the last step of the constructor.
        dialog.setVisible( true );

    }

    /**
     * This method is used to place within a GridBagConstraint layout.
     * 
     * @param gbc
     * @param gbl
     * @param container
     * @param component
     */
    private void addToGrid( GridBagConstraints gbc, GridBagLayout gbl, Container container, Component component ) {
        gbl.setConstraints( component, gbc );
        container.add( component );
    }

    /**
     * This method is used to get the value of the Check Box
     * 
     * @return true if the box is checked
     */
    public boolean isShowMessageBoxChecked() {
        return showMessageBox.isSelected();
    }
}
