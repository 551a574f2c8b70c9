/*
 * Shows a modal dialog asking the user to pick one entry from a list, and reports the outcome in
 * public fields. The constructor fills a single-selection list from the blob argument, adds OK and
 * Cancel buttons, and shows the dialog, returning only after a listener disposes it. The caller
 * then reads retCode, and targetDirectory when retCode is 0.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ADirectorySelect {
   private JFrame owner;
   JDialog dialog;
   private JLabel label;
   private JList softcopyList;
   public Object targetDirectory; // Return the selected directory
   private ATraceFile tf;
   public int retCode = 0; // 1 : Cancelled or closed, 0 : Proceed

   public ADirectorySelect(JFrame owner, String str, Object blob) {
      this.owner = owner;
      dialog = new JDialog(owner, true);
      dialog.setTitle("SCL - Select Softcopy Destinations");
      dialog.setSize(new Dimension(400, 300));
      dialog.setResizable(true);
      tf = new ATraceFile(this);
      Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
      // Subtracts half the 400-pixel width to centre the dialog horizontally; a 1920x1080 screen
      // puts it at (760, 440).
      dialog.setLocation(size.width/2-200, size.height/2-100);

      JPanel panel = new JPanel();
      BoxLayout layout = new BoxLayout(panel,BoxLayout.Y_AXIS);
      panel.setLayout(layout);
      
      JPanel panel1 = new JPanel();
      GridBagLayout gbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      panel1.setLayout(gbag);
      c.fill = GridBagConstraints.HORIZONTAL;
      label = new JLabel();
      // The html tags make the JLabel render str as HTML, so markup in str is honoured and long
      // text can wrap.
      String labelText = "<html>" + str + "</html>";
      label.setText(labelText);
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.1;
      c.insets = new Insets(10, 10, 10, 10);
      addToGrid(c, gbag, panel1, label);

      JPanel panel2 = new JPanel();
      GridBagLayout gbag1 = new GridBagLayout();
      GridBagConstraints c1 = new GridBagConstraints();
      panel2.setLayout(gbag1);
      c1.fill = GridBagConstraints.HORIZONTAL;
      softcopyList = new JList();
      // This compares the exact runtime class. A String is split into lines, and a Vector is shown
      // as is. Any other type, including a Vector subclass, leaves the list empty.
      if (blob.getClass() == (stringClass == null ? (stringClass =
                    classForName("java.lang.String")) : stringClass)) {
         // CR and LF are both delimiters and runs of them collapse, so "a\r\n\r\nb" yields the two
         // entries a and b with no blank line.
         StringTokenizer t = new StringTokenizer((String) blob,"\r\n");
         String[] data = new String[t.countTokens()];
         int i=0;
         while (t.hasMoreTokens()) {
            data[i++] = t.nextToken();
         }
         softcopyList.setListData(data);
      } else if (blob.getClass() == (vectorClass == null ? (vectorClass =
                    classForName("java.util.Vector")) : vectorClass)) {
            softcopyList.setListData((Vector) blob);
      }
      softcopyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Preselects the first entry so OK returns it without a click; on an empty list nothing is
      // selected and OK yields null.
      softcopyList.setSelectedIndex(0);
      JScrollPane scrollPane = new JScrollPane() {
         public Dimension getPreferredSize() {
            return new Dimension(200,80);
         }
      };
      scrollPane.getViewport().add(softcopyList);
      scrollPane.setAlignmentX(Component.CENTER_ALIGNMENT);
      c1.gridx = 3;
      c1.gridy = 3;
      c1.weightx = 0.1;
      c1.insets = new Insets(10, 10, 20, 10);
      addToGrid(c1, gbag1, panel2, scrollPane);

      JPanel panel3 = new JPanel() {
            public Insets getInsets() {
               return new Insets(0,0,20,0);
            }
         };
      JButton button = new JButton("OK");
      JButton button1 = new JButton("Cancel");
      panel3.add(button,BorderLayout.WEST);
      panel3.add(button1,BorderLayout.EAST);

      button.addActionListener( new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            retCode = 0;
            targetDirectory = softcopyList.getSelectedValue();
            dialog.dispose();
         }
      });
      button1.addActionListener( new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            // targetDirectory is left untouched on cancel or close, so callers must check retCode
            // before using it.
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
      panel.add(panel1);
      panel.add(panel2);
      panel.add(panel3);
      
      dialog.getContentPane().add(panel);
      
      dialog.setVisible(true);
   }
   private void addToGrid(GridBagConstraints c, GridBagLayout gbag,
                          Container cont, Component comp) {
      gbag.setConstraints(comp,c);
      cont.add(comp);
   }
   /**
    * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so callers
    * need no try block.
    */
   static Class classForName(String n) {
         try {
         return Class.forName(n);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Filled on first use by the class checks in the constructor and then reused by all instances.
    */
   static Class stringClass;
   static Class vectorClass;
}
