/*
 * Shows a modal dialog that lists the titles of the repositories held by the owner's list window,
 * so the user can pick one (single mode) or several. The constructor builds the list, preselects
 * an entry and calls setVisible(true), which blocks until OK, Cancel or the close box disposes the
 * dialog. The caller then reads retCode and the selection in the public repList. The owner must be
 * an AMainWindow, because it is cast to one to reach the repository list and table.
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
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class ARepositoryListWindow extends JDialog {
  private JLabel infoLabel;
  /**
   * Public so the caller can read the selected titles after the constructor returns.
   */
  public JList repList;
  public String targetRepository;
  /**
   * Stays 0 after OK and is set to 1 by Cancel or the close box.
   */
  public int retCode=0;
  private String sourcePath="";
  private String targetPath="";
  private JFrame owner;
  /**
   * message is wrapped in html tags, so it may contain HTML markup such as line breaks.
   */
  public ARepositoryListWindow(JFrame owner,String message,boolean single){
    super(owner,"SCL - Repository List",true);
    setSize(new Dimension(400,300));
    setResizable(true);
    this.owner=owner;
    Toolkit.getDefaultToolkit().getScreenSize();
    setLocationRelativeTo(owner);
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));

    JPanel infoPanel=new JPanel();
    GridBagLayout gr1=new GridBagLayout();
    GridBagConstraints gc1=new GridBagConstraints();
    infoPanel.setLayout(gr1);
    gc1.fill=GridBagConstraints.BOTH;
    infoLabel=new JLabel();
    infoLabel.setText("<html>"+message+"</html>");
    gc1.gridx=1;gc1.gridy=1;
    gc1.weightx=0.1;
    gc1.insets=new Insets(10,10,10,10);
    addToGrid(gc1,gr1,infoPanel,infoLabel);

    repList=new JList();
    Enumeration enumeration=((AMainWindow)owner).listWindow.aRepositoryList.elements();
    // Titles are copied in Vector order, so index i in repList matches element i of
    // aRepositoryList; every element must be an ARepository or the cast fails.
    String[] rname=new String[((AMainWindow)owner).listWindow.aRepositoryList.size()];
    int count=0;
    while(enumeration.hasMoreElements()){
      ARepository temp=(ARepository)enumeration.nextElement();
      rname[count]=temp.repositoryTitle();
      count++;
    }//loop ends
    repList.setListData(rname);
    repList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Single mode allows one row and preselects the first one.
    if(single){
      repList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      repList.setSelectedIndex(0);
    }else{
      JTable listTable=((AMainWindow)owner).listWindow.listTable;
      // In multiple mode the repository selected in the main table, if any, is preselected when
      // its class is exactly ARepository. setSelectedValue matches by title and scrolls to it, so
      // with duplicate titles the first match is chosen.
      if(listTable.getSelectedRow() !=-1){
      ABaseTableModel listModel=(ABaseTableModel)listTable.getModel();
      Object item=listModel.getSelectedObject(listTable.getSelectedRow(),listTable);
        String selectedRepository="";
        if(item.getClass()==ARepository.class){
          ARepository temp=(ARepository)item;
          selectedRepository=temp.repositoryTitle();
          repList.setSelectedValue(selectedRepository,true);
        }//if ends
      }//if ends
    }//if-else ends
    // A fixed preferred size keeps the list box small whatever the count; weighty and fill BOTH
    // below let it grow when the dialog is resized.
    JScrollPane scrollPane=new JScrollPane(){
      public Dimension getPreferredSize() {
        return new Dimension(200,80);
      }
    };
    scrollPane.getViewport().add(repList);
    scrollPane.setAlignmentX(Component.CENTER_ALIGNMENT);
    gc1.gridx=1;gc1.gridy=2;
    gc1.weightx=0.1;gc1.weighty=0.1;
    gc1.insets=new Insets(10,10,0,10);
    addToGrid(gc1,gr1,infoPanel,scrollPane);

    JButton selectButton=new JButton("Select All");
    selectButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    selectButton.setMnemonic('S');
    final AMainWindow mainWindow=(AMainWindow)owner;
    selectButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // Selects indices 0 to size-1, so three repositories give {0,1,2}; this relies on repList
        // having one row per element of aRepositoryList.
        int[] arr=new int[mainWindow.listWindow.aRepositoryList.size()];
        for(int i=0;i<mainWindow.listWindow.aRepositoryList.size();i++){
          arr[i]=i;
        }//loop ends
        repList.setSelectedIndices(arr);
      }
    });
    // The button is hidden in single mode because single selection would keep only one index.
    if(single){
      selectButton.setVisible(false);
    }//if ends
    JPanel selectPanel=new JPanel();
    GridBagLayout gr2=new GridBagLayout();
    GridBagConstraints gc2=new GridBagConstraints();
    selectPanel.setLayout(gr2);
    gc2.fill=GridBagConstraints.HORIZONTAL;
    gc2.gridx=0;gc2.gridy=0;
    gc2.insets=new Insets(0,0,0,0);
    addToGrid(gc2,gr2,selectPanel,selectButton);

    JPanel buttonPanel=new JPanel(){
      // Adds 10 pixels above and 20 below the OK/Cancel row.
      public Insets getInsets(){ return new Insets(10,0,20,0);};
    };
    JButton okButton=new JButton("OK");
    okButton.setMnemonic('O');
    JButton cancelButton=new JButton("Cancel");
    cancelButton.setMnemonic('C');
    buttonPanel.add(okButton,BorderLayout.WEST);
    buttonPanel.add(cancelButton,BorderLayout.EAST);
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // retCode is set before dispose so it is in place when the blocked setVisible call returns
        // to the caller.
        retCode=0;
        dispose();
      }
    });
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        retCode=1;
        dispose();
      }
    });
    // Closing the window counts as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
          retCode=1;
          dispose();
      }
    });
    mainPanel.add(infoPanel);
    mainPanel.add(selectPanel);
    mainPanel.add(buttonPanel);
    getContentPane().add(mainPanel);
    setVisible(true);
  }//constructor ends

  private void addToGrid(GridBagConstraints c, GridBagLayout g, Container cont, Component comp){
   g.setConstraints(comp, c);
    cont.add(comp);
  }//method ends

}//class ends
