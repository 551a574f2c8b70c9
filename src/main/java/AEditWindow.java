/*
 * Shows a modal dialog with a text field prefilled with a title, plus OK and Cancel buttons. The
 * constructor blocks until the dialog is disposed. The caller then checks retCode and, when it is
 * 0, reads the edited text with updatedTitle.
 */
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AEditWindow {
   private Frame dialogOwner;
   JDialog dialog;
   private JLabel label;
   private JTextField titleField;
   private ATraceFile tf;

   public int retCode = 0; // 1 : Cancelled or closed, 0 : Proceed

   public AEditWindow(Frame owner, String title) {
      dialogOwner = owner;
      dialog = new JDialog(dialogOwner,true);
      dialog.setTitle("SCL - Edit Title");
      dialog.setResizable(true);
      tf = new ATraceFile(this);
      Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

      JPanel panel = new JPanel();
      GridBagLayout gbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      panel.setLayout(gbag);
      c.fill = GridBagConstraints.HORIZONTAL;
      label = new JLabel();
      label.setText("Title field :");
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.gridx = 1;
      c.gridy = 1;
      c.insets = new Insets(10, 10, 10, 10);
      addToGrid(c, gbag, panel, label);

      titleField = new JTextField();
      titleField.setText(title);
      titleField.setAlignmentX(Component.LEFT_ALIGNMENT);
      // setConstraints stores a copy, so reusing c here does not alter the label's constraints,
      // and weightx 0.1 applies to the field only.
      c.gridx = 1;
      c.gridy = 2;
      c.weightx = 0.1;
      c.insets = new Insets(10, 10, 10, 10);
      addToGrid(c, gbag, panel, titleField);

      // Width tracks the title's pixel width plus 200, so a title 150 pixels wide gives a
      // 350-pixel-wide dialog.
      int total_width =
         titleField.getFontMetrics(titleField.getFont()).stringWidth(title)+200;
      // The components have not been laid out yet, so their heights are normally 0 and the height
      // comes out near 150.
      int total_height = titleField.getHeight()+label.getHeight()+150;
      dialog.setSize(new Dimension(total_width,total_height));
      JPanel panel1 = new JPanel();
      JButton button = new JButton("OK");
      JButton button1 = new JButton("Cancel");
      // The panel keeps JPanel's default FlowLayout, which ignores these constraint strings, so
      // the buttons sit side by side in the order they were added.
      panel1.add(button,BorderLayout.WEST);
      panel1.add(button1,BorderLayout.EAST);

      button.addActionListener( new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            retCode = 0;
            dialog.dispose();
         }
      });
      button1.addActionListener( new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            retCode = 1;
            dialog.dispose();
         }
      });
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            retCode = 1;
            dialog.dispose();
         }
      });
      dialog.getContentPane().add(panel, BorderLayout.CENTER);
      dialog.getContentPane().add(panel1, BorderLayout.SOUTH);
      dialog.setLocationRelativeTo(owner);
      dialog.setVisible(true);
   }
   private void addToGrid(GridBagConstraints c, GridBagLayout gbag,
                          Container cont, Component comp) {
      gbag.setConstraints(comp,c);
      cont.add(comp);
   }
   /**
    * Returns the field's current text whichever button closed the dialog, so retCode decides
    * whether to use it.
    */
   public String updatedTitle() {
      return titleField.getText();
   }
}
