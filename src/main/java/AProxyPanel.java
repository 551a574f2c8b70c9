/*
 * Shows an internal frame where the user picks how the program reaches the Internet: directly,
 * through manually entered HTTP and SOCKS proxies, or through an automatic configuration script.
 * The constructor stacks four settings panels in a scroll pane above an OK/Cancel row. It then
 * calls preparePanel, which copies the current values from the shared AProxy object into the
 * widgets. Radio-button clicks go through actionPerformed to direct, manual or auto, which switch
 * which labels and fields are enabled. OK runs saveSettings, which checks the input and writes it
 * back into the same AProxy object, and the frame closes only when that returns true.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Creates a new proxy panel dialog
 * @see AProxy
 */

class AProxyPanel extends ABaseInternalFrame implements ActionListener
{
  private JLabel mainLabel, infoLabel,typeLabel,proxyNameLabel,proxyPortLabel,autoConfigLabel;
  private ButtonGroup radioButtonGroup;
  private JRadioButton directRadioButton,manualRadioButton,autoRadioButton;
  private JButton okButton, cancelButton;
  private AMainWindow owner;
  /**
   * Settings object that preparePanel reads and saveSettings writes; it is the caller's instance,
   * not a copy, and saveSettings also stores it on AMainWindow.userProperties.
   */
  private AProxy aProxyObject = null;
  /**
   * Entry added to the owner's Window menu for this frame; MyInternalFrameListener removes this
   * same instance when the frame closes.
   */
  private JMenuItem itemProxyPanel;
  private JTextField socksField,socksPortField,autoConfigField,ftpField,ftpPortField,httpField,httpPortField;
  private JLabel ftpLabel,httpLabel,socksLabel;
  private ATraceFile tf;

  /**
   * Builds and shows the frame at once; aProxyObject must not be null, because preparePanel calls
   * connectionType() on it before setVisible.
   */
  AProxyPanel(AMainWindow owner,AProxy aProxyObject) {
    super("Proxy Settings", true, true, true, true);

    setSize(new Dimension(650, 450));
    setLocation(new Point(80,80));
    tf=new ATraceFile(this);

    this.owner=owner;
    this.aProxyObject=aProxyObject;
    // The menu item takes the frame's title and its clicks go to the owner, not to this class.
    itemProxyPanel = owner.getWindowMenu().add(new JMenuItem(getTitle()));
    itemProxyPanel.addActionListener(owner);

    JPanel mainPanel=new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
    mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),new EmptyBorder(10,20,10,0)));

    //info label panel
    JPanel radioInfoPanel=new JPanel();
    GridBagLayout radioInfoGridLayout=new GridBagLayout();
    GridBagConstraints radioInfoGridConstraints=new GridBagConstraints();
    radioInfoPanel.setLayout(radioInfoGridLayout);
    radioInfoGridConstraints.fill=GridBagConstraints.BOTH;

    // HTML text lets the label wrap and show headings and list items.
    infoLabel=new JLabel("<html><H3>The Softcopy Librarian can connect to the Internet to:</H3>"+
    "<LI>Download and install softcopy files (eg. BookManager books) from<br> Internet into your repository."+
    "<LI>Check for and install newer versions of the Softcopy Librarian.</LI>"+
    "<H3>Select your connection type :</H3></HTML>");
    radioInfoGridConstraints.weightx=0.1;
    radioInfoGridConstraints.gridx=0;radioInfoGridConstraints.gridy=1;
    radioInfoGridConstraints.insets=new Insets(10,10,0,10);
    addToGrid(radioInfoGridConstraints, radioInfoGridLayout, radioInfoPanel, infoLabel);

    //direct connection radio button panel
    JPanel radioPanel=new JPanel();
    GridBagLayout radioGridLayout=new GridBagLayout();
    GridBagConstraints radioGridConstraints=new GridBagConstraints();
    radioPanel.setLayout(radioGridLayout);
    radioGridConstraints.fill=GridBagConstraints.BOTH;
    radioButtonGroup=new ButtonGroup();

    // The label starts with a space; actionPerformed trims the action command, so it still matches
    // "Direct connection to the internet".
    directRadioButton=new JRadioButton(" Direct connection to the internet");
    radioGridConstraints.weightx=0.1;
    // GridBagLayout only uses gridy to order rows and gives empty row numbers no height, so rows 5
    // and 7 simply put this button above the manual one.
    radioGridConstraints.gridx=0;radioGridConstraints.gridy=5;
    radioGridConstraints.insets=new Insets(0,0,0,0);
    addToGrid(radioGridConstraints, radioGridLayout, radioPanel,directRadioButton);

    //manual proxy configuration
    manualRadioButton=new JRadioButton(" Manual proxy configuration");
    radioGridConstraints.weightx=0.1;
    radioGridConstraints.gridx=0;radioGridConstraints.gridy=7;
    radioGridConstraints.insets=new Insets(0,0,0,0);
    addToGrid(radioGridConstraints, radioGridLayout,radioPanel,manualRadioButton);

    //manual proxy fields panel
    JPanel manualPanel=new JPanel();
    GridBagLayout manualGridLayout=new GridBagLayout();
    GridBagConstraints manualGridConstraints=new GridBagConstraints();
    manualPanel.setLayout(manualGridLayout);
    manualGridConstraints.fill=GridBagConstraints.BOTH;

    typeLabel=new JLabel("Type");
    manualGridConstraints.weightx=0.0;
    // Columns 0, 2 and 4 are used with nothing in 1 or 3, so they lay out as three adjacent
    // columns, and the insets supply the gaps between them.
    manualGridConstraints.gridx=0;manualGridConstraints.gridy=0;
    manualGridConstraints.insets=new Insets(0,40,10,30);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,typeLabel);
    proxyNameLabel=new JLabel("Proxy address");
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=2;manualGridConstraints.gridy=0;
    manualGridConstraints.insets=new Insets(0,0,10,30);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,proxyNameLabel);
    proxyPortLabel=new JLabel("Port");
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=4;manualGridConstraints.gridy=0;
    manualGridConstraints.insets=new Insets(0,0,10,40);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,proxyPortLabel);

    httpLabel=new JLabel("HTTP");
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=0;manualGridConstraints.gridy=2;
    manualGridConstraints.insets=new Insets(0,40,0,40);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,httpLabel);
    httpField=new JTextField(25);
    // Only the name fields get weightx 0.1, so any extra width goes to the proxy address column
    // while labels and port fields keep their preferred widths.
    manualGridConstraints.weightx=0.1;
    manualGridConstraints.gridx=2;manualGridConstraints.gridy=2;
    manualGridConstraints.insets=new Insets(0,0,0,30);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,httpField);
    httpPortField=new JTextField(10);
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=4;manualGridConstraints.gridy=2;
    manualGridConstraints.insets=new Insets(0,0,0,40);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,httpPortField);

    socksLabel=new JLabel("Socks");
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=0;manualGridConstraints.gridy=3;
    manualGridConstraints.insets=new Insets(0,40,0,40);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,socksLabel);
    socksField=new JTextField(25);
    manualGridConstraints.weightx=0.1;
    manualGridConstraints.gridx=2;manualGridConstraints.gridy=3;
    manualGridConstraints.insets=new Insets(0,0,0,30);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,socksField);
    socksPortField=new JTextField(10);
    manualGridConstraints.weightx=0.0;
    manualGridConstraints.gridx=4;manualGridConstraints.gridy=3;
    manualGridConstraints.insets=new Insets(0,0,0,40);
    addToGrid(manualGridConstraints,manualGridLayout,manualPanel,socksPortField);

    //auto proxy radio button panel
    JPanel autoPanel=new JPanel();
    GridBagLayout autoGridLayout=new GridBagLayout();
    GridBagConstraints autoGridConstraints=new GridBagConstraints();
    autoPanel.setLayout(autoGridLayout);
    autoGridConstraints.fill=GridBagConstraints.BOTH;

    autoRadioButton=new JRadioButton(" Auto proxy configuration");
    autoGridConstraints.weightx=0.1;
    autoGridConstraints.gridx=0;autoGridConstraints.gridy=0;
    autoGridConstraints.insets=new Insets(0,0,0,0);
    addToGrid(autoGridConstraints,autoGridLayout,autoPanel,autoRadioButton);
    autoConfigLabel=new JLabel("Use automatic configuration script:");
    autoGridConstraints.weightx=0.0;
    autoGridConstraints.gridx=0;autoGridConstraints.gridy=2;
    autoGridConstraints.insets=new Insets(0,20,0,0);
    addToGrid(autoGridConstraints,autoGridLayout,autoPanel,autoConfigLabel);
    autoConfigField=new JTextField(25);
    autoGridConstraints.weightx=0.1;
    autoGridConstraints.gridx=1;autoGridConstraints.gridy=2;
    autoGridConstraints.insets=new Insets(0,0,0,10);
    addToGrid(autoGridConstraints,autoGridLayout, autoPanel, autoConfigField);

    // One group makes the three choices exclusive, so selecting one in preparePanel clears the
    // others.
    radioButtonGroup.add(directRadioButton);
    radioButtonGroup.add(manualRadioButton);
    radioButtonGroup.add(autoRadioButton);

    //button panel
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonGridLayout = new GridBagLayout();
    GridBagConstraints buttonGridConstraints = new GridBagConstraints();
    buttonPanel.setLayout(buttonGridLayout);
    buttonGridConstraints.fill = GridBagConstraints.HORIZONTAL;

    okButton = new JButton("OK");
    okButton.setMnemonic(KeyEvent.VK_O);
    buttonGridConstraints.gridx = 2; buttonGridConstraints.gridy = 0;
    buttonGridConstraints.insets=new Insets(10, 0, 10, 10);
    buttonGridLayout.setConstraints(okButton, buttonGridConstraints);
    buttonPanel.add(okButton);

    cancelButton = new JButton("Cancel");
    cancelButton.setMnemonic(KeyEvent.VK_C);
    buttonGridConstraints.gridx = 4; buttonGridConstraints.gridy = 0;
    buttonGridConstraints.insets=new Insets(10, 0, 10, 10);
    buttonGridLayout.setConstraints(cancelButton, buttonGridConstraints);
    buttonPanel.add(cancelButton);

    //add listeners to buttons and radio buttons
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    directRadioButton.addActionListener(this);
    manualRadioButton.addActionListener(this);
    autoRadioButton.addActionListener(this);

    // Only the settings panels scroll; the OK/Cancel row sits in the SOUTH region outside the
    // scroll pane, so it stays visible when the frame is small.
    JScrollPane pane=new JScrollPane();
    pane.getViewport().add(mainPanel);
    mainPanel.add(radioInfoPanel);
    mainPanel.add(radioPanel);
    mainPanel.add(manualPanel);
    mainPanel.add(autoPanel);
    getContentPane().add(pane,BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    addInternalFrameListener(new MyInternalFrameListener(this));

    // preparePanel must run after every field exists, because direct, manual and auto change the
    // enabled state of all of them.
    preparePanel();
    setVisible(true);
  }//constructor ends

  /**
    * Prepare the connection manager's panel before displaying it to the user
    */
  public void preparePanel(){
    // If connectionType matches none of the three constants, no radio button is selected and every
    // field keeps its default enabled state, but the fields below are still filled.
    if(aProxyObject.connectionType()==aProxyObject.DIRECT){
      directRadioButton.setSelected(true);
      direct();
    }else if(aProxyObject.connectionType()==aProxyObject.MANUAL_PROXY){
      manualRadioButton.setSelected(true);
      manual();
    }else if(aProxyObject.connectionType()==aProxyObject.AUTO_PROXY){
      autoRadioButton.setSelected(true);
      auto();
    }//if-else ends
    // Every field is filled whatever the mode, so switching radio buttons later shows the stored
    // values for the other modes too.
    autoConfigField.setText(aProxyObject.urlPath());
    httpField.setText(aProxyObject.httpProxyName());
    httpPortField.setText(String.valueOf(aProxyObject.httpProxyPort()));
    socksField.setText(aProxyObject.socksProxyName());
    socksPortField.setText(String.valueOf(aProxyObject.socksProxyPort()));
    // 1080 is filled in only when the stored port produces empty text; any non-empty text is shown
    // as it is.
    if(httpPortField.getText().length()==0){
      httpPortField.setText("1080");
    }
      if(socksPortField.getText().length()==0){
      socksPortField.setText("1080");
    }
  }//prepare panel ends

  /**
    * Saves values displayed in proxy dialog box in AProxy Object
    * @return true if success otherwise false
    */
  public boolean saveSettings(){
    // With no radio button selected, nothing on aProxyObject changes, but it is still stored on
    // userProperties and true is returned.
    if(directRadioButton.isSelected()){
      aProxyObject.setConnectionType(aProxyObject.DIRECT);
    }else if(manualRadioButton.isSelected()){
      // The type is stored before validation, so a false return from this branch still leaves the
      // new type on aProxyObject, and after a bad port also the new names.
      aProxyObject.setConnectionType(aProxyObject.MANUAL_PROXY);
      if((httpField.getText().trim().length()==0) && (socksField.getText().trim().length()==0)){
        AUtilities.showInfoMessage("Enter atleast one proxy name");
        return false;
      }else{
        // Both trimmed names are saved even if one is blank, so a SOCKS name with an empty HTTP
        // field stores "" as the HTTP name.
        aProxyObject.setHttpProxyName(httpField.getText().trim());
        aProxyObject.setSocksProxyName(socksField.getText().trim());
      }
      // A blank port leaves the previously stored port unchanged; text that is not a number is
      // refused with a message, like a missing name.
      try{
        if(httpPortField.getText().trim().length()>0){
          // new Integer parses decimal text, so "8080" gives 8080, while "80a" or "8080.0" throws
          // NumberFormatException.
          Integer integer=new Integer(httpPortField.getText().trim());
          aProxyObject.setHttpProxyPort(integer);
        }//if ends
        // If the HTTP port has been stored and the SOCKS port then fails to parse, the new HTTP
        // port stays on aProxyObject.
        if(socksPortField.getText().trim().length()>0){
          Integer integer=new Integer(socksPortField.getText().trim());
          aProxyObject.setSocksProxyPort(integer);
        }//if ends
      }catch(NumberFormatException nfe){
        AUtilities.showInfoMessage("Enter a number for the proxy port");
        return false;
      }//try ends
    }else if(autoRadioButton.isSelected()){
      aProxyObject.setConnectionType(aProxyObject.AUTO_PROXY);
      String autoPath=autoConfigField.getText().trim();
      if(autoPath.length()==0){
        AUtilities.showInfoMessage("Enter the path to the configuration script");
        // Focus goes back to the empty field so the user can type the path straight away.
        autoConfigField.requestFocus();
        return false;
      }//if ends
      aProxyObject.setURLPath(autoPath);
    }//if-else ends
    // The same object reference is placed on the static userProperties, so anything reading it
    // there sees these values.
    AMainWindow.userProperties.aProxyObject=aProxyObject;
    return true;
  }//save settings ends

  /**
   * Disables every proxy and script label and field but keeps their text; saveSettings reads none
   * of it in direct mode.
   */
  private void direct(){
    typeLabel.setEnabled(false);
    proxyNameLabel.setEnabled(false);
    proxyPortLabel.setEnabled(false);
    httpLabel.setEnabled(false);
    socksLabel.setEnabled(false);
    httpField.setEnabled(false);
    httpPortField.setEnabled(false);
    socksField.setEnabled(false);
    socksPortField.setEnabled(false);
    autoConfigLabel.setEnabled(false);
    autoConfigField.setEnabled(false);
  }

  /**
   * Enables the HTTP/SOCKS table and disables the script path, the mirror image of auto.
   */
  private void manual(){
    typeLabel.setEnabled(true);
    proxyNameLabel.setEnabled(true);
    proxyPortLabel.setEnabled(true);
    httpLabel.setEnabled(true);
    socksLabel.setEnabled(true);
    httpField.setEnabled(true);
    httpPortField.setEnabled(true);
    socksField.setEnabled(true);
    socksPortField.setEnabled(true);
    autoConfigLabel.setEnabled(false);
    autoConfigField.setEnabled(false);
  }//manual ends

  /**
   * Enables only the script path label and field; the manual proxy rows are disabled but keep
   * their text.
   */
  private void auto(){
    typeLabel.setEnabled(false);
    proxyNameLabel.setEnabled(false);
    proxyPortLabel.setEnabled(false);
    httpLabel.setEnabled(false);
    socksLabel.setEnabled(false);
    httpField.setEnabled(false);
    httpPortField.setEnabled(false);
    socksField.setEnabled(false);
    socksPortField.setEnabled(false);
    autoConfigLabel.setEnabled(true);
    autoConfigField.setEnabled(true);
  }//auto ends

  /**
   * Action performed method
   */
  public void actionPerformed(ActionEvent event) {
    // Buttons send their label text as the action command; trim removes the leading space in the
    // radio-button labels so the comparisons below match.
    String cmd = event.getActionCommand().trim();
    if (cmd.equals("OK")) {
      // On false the frame stays open and the message already shown lets the user correct the
      // input.
      if(saveSettings()){
        // setProxyProperties is called for manual mode and a direct connection, after the new names
        // and ports have been stored; auto mode asks its script when a host is reached.
        if(aProxyObject.connectionType()!=aProxyObject.AUTO_PROXY){
          AProxy.setProxyProperties("");
        }//if ends
        dispose();
      }//if ends
    } else if (cmd.equals("Cancel")) {
      // Cancel discards edits made in the widgets; aProxyObject is untouched because only
      // saveSettings writes to it.
      dispose();
    }else if (cmd.equals("Direct connection to the internet")) {
      direct();
    }else if (cmd.equals("Manual proxy configuration")) {
      manual();
    }else if (cmd.equals("Auto proxy configuration")) {
      auto();
    }//if-else ends
  }//method ends

  /**
   * GridBagLayout.setConstraints stores a copy of c, which is why callers can keep changing one
   * constraints object between components.
   */
  protected void addToGrid(GridBagConstraints c, GridBagLayout g, Container cont, Component comp) {
    g.setConstraints(comp, c);
    cont.add(comp);
  }

  /**
   * Static nested class holding an explicit reference to the panel and reading its private owner
   * and itemProxyPanel fields.
   */
  static class MyInternalFrameListener extends InternalFrameAdapter{
    private final AProxyPanel proxyPanel;

    MyInternalFrameListener(final AProxyPanel proxyPanel) {
            this.proxyPanel = proxyPanel;
    }

    /**
     * Runs when the frame closes, including after dispose() from OK or Cancel; it removes this
     * frame's Window-menu entry and then notifies the owner through setProxyPanelClosed.
     */
    public void internalFrameClosed(InternalFrameEvent event) {
      proxyPanel.owner.getWindowMenu().remove(proxyPanel.itemProxyPanel);
      proxyPanel.owner.setProxyPanelClosed();
    }

  }

}//AProxyPanel class ends
