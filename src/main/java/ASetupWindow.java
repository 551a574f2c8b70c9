/*
 * An internal frame that edits one repository's properties on tabs, with OK, Previous, Next and
 * Cancel buttons below them. The constructor sets the title, adds an entry to the main window's
 * Window menu and applies the saved bounds. It then queues run() on the event thread, which builds
 * the tabs and buttons and calls loadRepositorySettings() to keep only the tabs for the
 * repository's host type. actionPerformed() routes button presses and host-type labels: Previous
 * and Next step through the tabs, and through the file type list on a file-type tab. OK saves the
 * panels for the host type and hands the edited repository to the main window's list window;
 * Cancel and the close box dispose the frame, and a close listener unlinks it.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;

/**
 * This frame is the frame used to change the setup for an repository
 */
public class ASetupWindow extends ABaseInternalFrame implements Runnable, ActionListener{
  /**
   * Supplies the Window menu and the list window used on save, cancel and close; the close
   * listener reads it too.
   */
  public AMainWindow mainWindow;
  /**
   * The repository the panels edit; an empty title marks it new, and its hostType() decides which
   * tabs are shown and which panels are saved.
   */
  protected ARepository aRepository;
  /**
   * The repository as it was before editing; Cancel passes it to cancelSetup and OK passes it with
   * the edited one to updateExistingRepository. The close listener allows it to be null.
   */
  protected ARepository orgRepository;

  /**
   * Kept so the listener built in run() stays reachable from this frame.
   */
  private MyInternalFrameListener aMyInternalFrameListener;
  /**
   * Each panel is built with this window and wrapped in its own scroll pane below; only the panels
   * for the current host type have a tab.
   */
  private ASetupPanelDefinition aSetupPanelDefinition;
  private ASetupPanelLogon aSetupPanelLogon;
  private ASetupPanelOS390FileTypes aSetupPanelOS390FileTypes;
  private ASetupPanelHFSFileTypes aSetupPanelHFSFileTypes;
  private ASetupPanelLocalFileTypes aSetupPanelLocalFileTypes;
  private JPanel buttonPanel;
  /**
   * Navigation buttons are switched on and off by processNext, processPrevious and the tab change
   * listener.
   */
  private JButton prevButton;
  private JButton nextButton;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Trace writer for this frame; every write passes a method name, a number and a message.
   */
  private ATraceFile tf;
  private JTabbedPane tabbedPane;
  /**
   * The scroll panes, not the panels, are the tab components, so tab lookups and selections
   * compare against these; getSelectedSetupPanel maps a pane back to its panel.
   */
  private JScrollPane setupPanelDefinitionScrollpane;
  private JScrollPane setupPanelLogonScrollpane;
  private JScrollPane setupPanelProxyScrollpane;
  private JScrollPane setupPanelOS390FileTypesScrollpane;
  private JScrollPane setupPanelHFSFileTypesScrollpane;
  private JScrollPane setupPanelLocalFileTypesScrollpane;
  /**
   * This frame's entry in the main window's Window menu, removed again when the frame closes.
   */
  private JMenuItem   itemWindow_Setup;
  private String title;
  
  /**
   * Set when the repository arrives with an empty title; OK then adds it as new, Cancel skips
   * cancelSetup, and closing calls SetupWindowClosed.
   */
  public boolean isNewRepository = false;
  /**
   * Host-type labels that double as action commands: actionPerformed compares the event's command
   * to them with equals, so a sender must use exactly this text. UNIX gets the same tabs as
   * OS390OE.
   */
  protected static String LABEL_OS390OE  = "z/OS or OS/390 - Unix System Services HFS via FTP";
  protected static String LABEL_OS390    = "z/OS or OS/390 - Sequential datasets via FTP";
  protected static String LABEL_UNIX     = "AIX, LINUX, or Other UNIX-like via FTP";
  protected static String LABEL_PC       = "Local or Network drive via Copy commands";
  
  /**
   * Constructor for the setup repository window
   * @param mainWindow The main window where this frame is displayed on
   * @param aRepository The repository to setup
   * @param orgRepository The org repository object before changes are made.
   */
  public ASetupWindow(AMainWindow mainWindow, ARepository aRepository, ARepository orgRepository){
    // Resizable, closable, maximizable and iconifiable; the title starts empty and is set from the
    // property object below.
    super("",true,true,true,true);

    // An empty repository title means a new repository; for example, title "Prod" gives
    // "Repository Properties - Prod".
    if ( aRepository.repositoryTitle().length() == 0 ) {
        this.title = "Repository Properties - New Repository";
        isNewRepository = true;
    }
    else
        this.title = "Repository Properties - "+aRepository.repositoryTitle();
    
    this.mainWindow = mainWindow;
    this.aRepository = aRepository;
    this.orgRepository = orgRepository;
    
    // The menu item's text is the window title, and its action events go to the main window.
    itemWindow_Setup = mainWindow.windowMenu.add(new JMenuItem(this.title));
    itemWindow_Setup.addActionListener(mainWindow);
       
    tf = new ATraceFile(this);
    APropertyObject aPropertyObject = null;
    // The saved size and location are looked up by window title plus index 0, the key the exit
    // saves them under, so every new repository shares "Repository Properties - New Repository0".
    if ( AMainWindow.userIniFlag ) aPropertyObject = AMainWindow.userProperties.getObject(this.title+"0");
    // Without a stored entry, or with the user ini flag off, the frame opens at 600 by 400 pixels
    // at (80,80).
    if ( aPropertyObject == null ) { 
      aPropertyObject = new APropertyObject();
      aPropertyObject.setTitle(this.title);
      aPropertyObject.setSize(new Dimension(600, 400));
      aPropertyObject.setLocation( new Point(80,80) );
    }
   
    // A stored entry may supply the title as well as the size and location.
    this.setTitle(aPropertyObject.title());
    this.setSize( aPropertyObject.size());
    this.setLocation(aPropertyObject.location());

    // The layout is built in run(), queued on the event thread while the constructor goes on to
    // show the frame. Tabs, buttons and listeners exist only once run() has reached them, so
    // nothing here may assume they are built when the constructor returns.
    javax.swing.SwingUtilities.invokeLater(this);
    
    setVisible(true);
    // A vetoed selection is ignored and leaves the frame unselected.
    try { setSelected(true); } catch (java.beans.PropertyVetoException e) {}
  }
  /**
   * Builds the layout of this class on the event thread
   */
  public void run(){  
    /*
     * Add internal frame listener for close detection
     */
    aMyInternalFrameListener = new MyInternalFrameListener(this);
    // Registered first, so the cleanup in MyInternalFrameListener runs whenever the frame is
    // disposed.
    this.addInternalFrameListener(aMyInternalFrameListener);
  
    /*
     * Setup window layout
     */
    JPanel northPanel = new JPanel();
    // Starts with three tabs, the OS/390 file-type pane third. loadRepositorySettings later swaps
    // tabs for the host type, and panes it keeps retain these titles; for a UNIX host the tabs
    // become Definition, FTP Logon Information and File types on the HFS pane.
    tabbedPane = new JTabbedPane();

    
    aSetupPanelDefinition = new ASetupPanelDefinition(this);
    aSetupPanelLogon = new ASetupPanelLogon(this);
    aSetupPanelOS390FileTypes = new ASetupPanelOS390FileTypes(this);
    aSetupPanelHFSFileTypes = new ASetupPanelHFSFileTypes(this);
    aSetupPanelLocalFileTypes = new ASetupPanelLocalFileTypes(this);

    setupPanelDefinitionScrollpane = new javax.swing.JScrollPane();
    setupPanelLogonScrollpane =  new javax.swing.JScrollPane();
    setupPanelOS390FileTypesScrollpane =  new javax.swing.JScrollPane();
    setupPanelHFSFileTypesScrollpane =  new javax.swing.JScrollPane();
    setupPanelLocalFileTypesScrollpane =  new javax.swing.JScrollPane();
    setupPanelDefinitionScrollpane.getViewport().add(aSetupPanelDefinition);
    setupPanelLogonScrollpane.getViewport().add(aSetupPanelLogon);
    setupPanelOS390FileTypesScrollpane.getViewport().add(aSetupPanelOS390FileTypes);
    setupPanelHFSFileTypesScrollpane.getViewport().add(aSetupPanelHFSFileTypes);
    setupPanelLocalFileTypesScrollpane.getViewport().add(aSetupPanelLocalFileTypes);
    // Arrow and wheel scrolling moves 40 pixels per unit on every pane except the definition pane.
    setupPanelLogonScrollpane.getVerticalScrollBar().setUnitIncrement(40);
    setupPanelOS390FileTypesScrollpane.getVerticalScrollBar().setUnitIncrement(40);
    setupPanelHFSFileTypesScrollpane.getVerticalScrollBar().setUnitIncrement(40);
    setupPanelLocalFileTypesScrollpane.getVerticalScrollBar().setUnitIncrement(40);

    
    tabbedPane.addTab("Definition", setupPanelDefinitionScrollpane);
    tabbedPane.addTab("FTP Logon Information", setupPanelLogonScrollpane);
    tabbedPane.addTab("Filetype options", setupPanelOS390FileTypesScrollpane);
    MyChangeListener aMyChangeListener = new MyChangeListener();
    // The listener sets the navigation buttons whenever the Definition or logon tab becomes
    // selected.
    tabbedPane.addChangeListener(aMyChangeListener);

    
    /** 
     * The buttonPanel
     */
    buttonPanel = new JPanel();
    // One GridBag row holds the buttons at columns 2, 4, 6 and 8. cs is reused for every button,
    // which works because setConstraints stores a copy, so each button sets its own gridx and
    // insets first.
    GridBagConstraints cs = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();
    buttonPanel.setLayout(gbl); 
    cs.fill = GridBagConstraints.HORIZONTAL;

    javax.swing.Box.Filler scrollPaneFiller = new javax.swing.Box.Filler(new Dimension(20,20),new Dimension(20,20),new Dimension(20,20));
    cs.gridx = 1;
    cs.gridy = 0;
    gbl.setConstraints(scrollPaneFiller, cs);
    buttonPanel.add(new javax.swing.Box.Filler(new Dimension(20,20),new Dimension(20,20),new Dimension(20,20)));
    
    okButton = new JButton("OK");
    okButton.setMnemonic('O');
    cs.gridx = 2;
    cs.gridy = 0;
    // 10 pixels above, below and to the right of each button, none on the left.
    cs.insets = new Insets(10,0,10,10);
    gbl.setConstraints(okButton, cs);
    buttonPanel.add(okButton);
    
    prevButton = new JButton("Previous");
    prevButton.setMnemonic('P');
    cs.gridx = 4;
    cs.gridy = 0;
    cs.insets = new Insets(10,0,10,10);
    gbl.setConstraints(prevButton, cs);
    buttonPanel.add(prevButton);
    // Previous starts off because the first tab, Definition, is selected.
    prevButton.setEnabled(false);  
    
    nextButton = new JButton("Next");
    nextButton.setMnemonic('N');
    cs.gridx = 6;
    cs.gridy = 0;
    cs.insets = new Insets(10,0,10,10);
    gbl.setConstraints(nextButton, cs);
    buttonPanel.add(nextButton);
    
    cancelButton = new JButton("Cancel");
    cancelButton.setMnemonic('C');
    cs.gridx = 8;
    cs.gridy = 0;
    cs.insets = new Insets(10,0,10,10);
    gbl.setConstraints(cancelButton, cs);
    buttonPanel.add(cancelButton);
   

    /*
     * Add the components to the contentpane
     */
    getContentPane().add(tabbedPane,  BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    /*
     * Add listeners to the buttons
     */
    cancelButton.addActionListener(this);
    okButton.addActionListener(this);
    prevButton.addActionListener(this);
    nextButton.addActionListener(this);
    
    /*
     * Load settings
     */
    loadRepositorySettings();
    this.updateUI();
  }
  /**
   * Handles button presses and host type selections
   */
  public void actionPerformed(ActionEvent e) {
    tf.write("actionPerformed() : ",16, e.paramString());
    // Branches are tried in order, and the first whose string equals the event's command runs; any
    // other command does nothing.
    if (e.getActionCommand().equals("OK")) {
       saveRepositorySettings();
    }else  if (e.getActionCommand().equals("Cancel")) {
      // A new repository has no original to restore, so Cancel only closes it.
      if(!isNewRepository){
        mainWindow.listWindow.cancelSetup(this.orgRepository);
      }
      // dispose() fires internalFrameClosed, which removes the menu entry and unlinks the
      // repositories.
      this.dispose();
    }else  if (e.getActionCommand().equals("Previous")) {
       processPrevious();
    }else if (e.getActionCommand().equals("Next")) {
       processNext();
    }else if(e.getActionCommand().equals(LABEL_OS390OE)){
      hostOS390OE();
    }else if(e.getActionCommand().equals(LABEL_OS390)){
      hostOS390();
    }else if(e.getActionCommand().equals(LABEL_UNIX)){
      // UNIX hosts share the logon and HFS file-type tabs with OS390OE.
      hostOS390OE();
    }else if(e.getActionCommand().equals(LABEL_PC)){
      hostLocal();
    }
    return;
  }
  
  /**
   * Selects the tab holding the given panel, matched by exact runtime class, so a subclass matches
   * nothing and the call does nothing. The inner guard skips the current tab, so no change event
   * fires then. If that pane is not on the tabbed pane, setSelectedComponent throws
   * IllegalArgumentException.
   */
  public void setPage(ASetupPanel newSetupPanel){
    
    // Each Class is looked up once through classForName and then cached in its static field.
    if (newSetupPanel.getClass() == (ASetupWindow.panelDefinitionClass == null ? (ASetupWindow.panelDefinitionClass = ASetupWindow.classForName("ASetupPanelDefinition")) : ASetupWindow.panelDefinitionClass)){
      if(tabbedPane.getSelectedComponent()!=setupPanelDefinitionScrollpane)
        tabbedPane.setSelectedComponent(setupPanelDefinitionScrollpane);
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelLogonClass == null ? (ASetupWindow.panelLogonClass = ASetupWindow.classForName("ASetupPanelLogon")) : ASetupWindow.panelLogonClass)){
      if(tabbedPane.getSelectedComponent()!=setupPanelLogonScrollpane)
        tabbedPane.setSelectedComponent(setupPanelLogonScrollpane);
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelOS390FileTypesClass == null ? (ASetupWindow.panelOS390FileTypesClass = ASetupWindow.classForName("ASetupPanelOS390FileTypes")) : ASetupWindow.panelOS390FileTypesClass)){
      if(tabbedPane.getSelectedComponent()!=setupPanelOS390FileTypesScrollpane)
        tabbedPane.setSelectedComponent(setupPanelOS390FileTypesScrollpane);
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelHFSFileTypesClass == null ? (ASetupWindow.panelHFSFileTypesClass = ASetupWindow.classForName("ASetupPanelHFSFileTypes")) : ASetupWindow.panelHFSFileTypesClass)){
      if(tabbedPane.getSelectedComponent()!=setupPanelHFSFileTypesScrollpane)
        tabbedPane.setSelectedComponent(setupPanelHFSFileTypesScrollpane);
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelLocalFileTypesClass == null ? (ASetupWindow.panelLocalFileTypesClass = ASetupWindow.classForName("ASetupPanelLocalFileTypes")) : ASetupWindow.panelLocalFileTypesClass)){
      if(tabbedPane.getSelectedComponent()!=setupPanelLocalFileTypesScrollpane)
        tabbedPane.setSelectedComponent(setupPanelLocalFileTypesScrollpane);
    }
  }
  
  /**
   * Returns the scroll pane wrapping the given panel, matched by exact class as in setPage, or
   * null for any other class. The pane is returned whether or not it currently has a tab.
   */
  public JScrollPane scrollPane(ASetupPanel newSetupPanel){
    JScrollPane returnPane = null;
    if (newSetupPanel.getClass() == (ASetupWindow.panelDefinitionClass == null ? (ASetupWindow.panelDefinitionClass = ASetupWindow.classForName("ASetupPanelDefinition")) : ASetupWindow.panelDefinitionClass)){
      returnPane = setupPanelDefinitionScrollpane;
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelLogonClass == null ? (ASetupWindow.panelLogonClass = ASetupWindow.classForName("ASetupPanelLogon")) : ASetupWindow.panelLogonClass)){
      returnPane = setupPanelLogonScrollpane;
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelOS390FileTypesClass == null ? (ASetupWindow.panelOS390FileTypesClass = ASetupWindow.classForName("ASetupPanelOS390FileTypes")) : ASetupWindow.panelOS390FileTypesClass)){
      returnPane = setupPanelOS390FileTypesScrollpane;
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelHFSFileTypesClass == null ? (ASetupWindow.panelHFSFileTypesClass = ASetupWindow.classForName("ASetupPanelHFSFileTypes")) : ASetupWindow.panelHFSFileTypesClass)){
      returnPane = setupPanelHFSFileTypesScrollpane;
    }else if (newSetupPanel.getClass() == (ASetupWindow.panelLocalFileTypesClass == null ? (ASetupWindow.panelLocalFileTypesClass = ASetupWindow.classForName("ASetupPanelLocalFileTypes")) : ASetupWindow.panelLocalFileTypesClass)){
      returnPane = setupPanelLocalFileTypesScrollpane;
    }
    return returnPane;
  }
  
  
  
  /**
   * Maps a tab component back to its panel, but only for the three file-type panes; any other
   * component gives null, so callers check the pane before calling.
   */
  public ASetupPanel getSelectedSetupPanel(Component c){
    ASetupPanel returnPanel = null;
    if(c == setupPanelOS390FileTypesScrollpane){
      returnPanel = aSetupPanelOS390FileTypes;
    }else if(c == setupPanelHFSFileTypesScrollpane){
      returnPanel = aSetupPanelHFSFileTypes;
    }else if(c == setupPanelLocalFileTypesScrollpane){
      returnPanel = aSetupPanelLocalFileTypes;
    }

    return returnPanel;
  }
  
  /**
   * Handles Next: on a file-type tab it advances that panel's list, and on any other tab it moves
   * one tab to the right.
   */
  public void processNext(){
    int newIndex =0;
    int listIndex =0;
    int listSize= 0;
    Component c;
    c =tabbedPane.getSelectedComponent();
    if(c== setupPanelOS390FileTypesScrollpane || c ==setupPanelHFSFileTypesScrollpane || c ==setupPanelLocalFileTypesScrollpane){
      ASetupPanel aSetupPanel =getSelectedSetupPanel(c);
      if (aSetupPanel.getClass() == (ASetupWindow.panelOS390FileTypesClass == null ? (ASetupWindow.panelOS390FileTypesClass = ASetupWindow.classForName("ASetupPanelOS390FileTypes")) : ASetupWindow.panelOS390FileTypesClass)){
        listIndex = this.aSetupPanelOS390FileTypes.setNext();
        listSize =this.aSetupPanelOS390FileTypes.fileTypeList.getModel().getSize();
      }else if (aSetupPanel.getClass() == (ASetupWindow.panelHFSFileTypesClass == null ? (ASetupWindow.panelHFSFileTypesClass = ASetupWindow.classForName("ASetupPanelHFSFileTypes")) : ASetupWindow.panelHFSFileTypesClass)){
        listIndex = this.aSetupPanelHFSFileTypes.setNext();
        listSize =this.aSetupPanelHFSFileTypes.fileTypeList.getModel().getSize();
      }else if (aSetupPanel.getClass() == (ASetupWindow.panelLocalFileTypesClass == null ? (ASetupWindow.panelLocalFileTypesClass = ASetupWindow.classForName("ASetupPanelLocalFileTypes")) : ASetupWindow.panelLocalFileTypesClass)){
        listIndex = this.aSetupPanelLocalFileTypes.setNext();
        listSize =this.aSetupPanelLocalFileTypes.fileTypeList.getModel().getSize();
      }
      // setNext returns the new list index, and Next turns off at the last entry; with 4 file
      // types a return of 3 gives 3+1 == 4.
      if((listIndex+1)==listSize){
        nextButton.setEnabled(false);
      }
    }else{
      // On the last tab the incremented index equals the tab count, so no tab changes, yet
      // Previous is still enabled.
      newIndex = tabbedPane.getSelectedIndex();
      newIndex += 1;
      if(newIndex < tabbedPane.getTabCount()){
        tabbedPane.setSelectedIndex(newIndex);
      }
      // newIndex is 0 here only when no tab was selected, because getSelectedIndex then returned
      // -1.
      if(newIndex==0){
        prevButton.setEnabled(false);
      }else{
        prevButton.setEnabled(true);
      }
      tf.write("actionPerformed()",17, "nextButton, selected index is:"+tabbedPane.getSelectedIndex());        
    }
  }
  
  
  /**
   * Handles Previous: on a file-type tab it steps that panel's list back, and on any other tab it
   * moves one tab to the left.
   */
  public void processPrevious(){
    int newIndex =0;
    int listIndex =0;
    int listSize = 0;
    Component c;
    c =tabbedPane.getSelectedComponent();
    if(c== setupPanelOS390FileTypesScrollpane || c ==setupPanelHFSFileTypesScrollpane || c ==setupPanelLocalFileTypesScrollpane){
      ASetupPanel aSetupPanel =getSelectedSetupPanel(c);
      if (aSetupPanel.getClass() == (ASetupWindow.panelOS390FileTypesClass == null ? (ASetupWindow.panelOS390FileTypesClass = ASetupWindow.classForName("ASetupPanelOS390FileTypes")) : ASetupWindow.panelOS390FileTypesClass)){
        listIndex = this.aSetupPanelOS390FileTypes.setPrevious();
        listSize =this.aSetupPanelOS390FileTypes.fileTypeList.getModel().getSize();
      }else if (aSetupPanel.getClass() == (ASetupWindow.panelHFSFileTypesClass == null ? (ASetupWindow.panelHFSFileTypesClass = ASetupWindow.classForName("ASetupPanelHFSFileTypes")) : ASetupWindow.panelHFSFileTypesClass)){
        listIndex = this.aSetupPanelHFSFileTypes.setPrevious();
        listSize =this.aSetupPanelHFSFileTypes.fileTypeList.getModel().getSize();
      }else if (aSetupPanel.getClass() == (ASetupWindow.panelLocalFileTypesClass == null ? (ASetupWindow.panelLocalFileTypesClass = ASetupWindow.classForName("ASetupPanelLocalFileTypes")) : ASetupWindow.panelLocalFileTypesClass)){
        listIndex = this.aSetupPanelLocalFileTypes.setPrevious();
        listSize =this.aSetupPanelLocalFileTypes.fileTypeList.getModel().getSize();
      }
      // A return of -1 from setPrevious makes Previous leave the file-type tab for the tab before
      // it.
      if(listIndex == -1){
        newIndex = tabbedPane.getSelectedIndex();
        newIndex -= 1;
        if(newIndex >=0){
          tabbedPane.setSelectedIndex(newIndex);
        }
        // Landing on tab 0, Definition, disables Previous; the change listener does the same for
        // that tab.
        if(newIndex==0){
          prevButton.setEnabled(false);
        }
      }else if(listIndex <= listSize){
        nextButton.setEnabled(true);
      }
      
      
    }else{
      newIndex = tabbedPane.getSelectedIndex();
      newIndex -= 1;
      // On tab 0 the index becomes -1, so the selection stays put.
      if(newIndex >=0){
        tabbedPane.setSelectedIndex(newIndex);
      }
      if(newIndex==0){
        prevButton.setEnabled(false);
      }
      
      tf.write("actionPerformed()",17, "prevButton, selected index is:"+tabbedPane.getSelectedIndex());

    }
  }
      
  
  
  /**
   * Used by the tab change listener; both are public.
   */
  public void setEnabledPrevButton(boolean ena){
    this.prevButton.setEnabled(ena);
  }
  public void setEnabledNextButton(boolean ena){
    this.nextButton.setEnabled(ena);
  }
  /**
   * Check all the values and save repository settings
   */
  private void saveRepositorySettings(){
    // Save the definition panel first
    if (!aSetupPanelDefinition.saveSettings()) return;
    
    // Save the panels that belong to the host type
    if(aRepository.hostType() == hostTypeEnum.OS390){
      // If any panel's saveSettings() returns false, the save stops and the window stays open. The
      // definition panel is saved first, then only the panels for the host type, so a host with no
      // branch here saves the definition alone.
      if (!aSetupPanelLogon.saveSettings()) return;
      if (!aSetupPanelOS390FileTypes.saveSettings()) return;
    }
    else if (aRepository.hostType() == hostTypeEnum.OS390OE ||
             aRepository.hostType() == hostTypeEnum.UNIX) {
      // OS390OE and UNIX both save the logon and HFS file-type panels.
      if (!aSetupPanelLogon.saveSettings()) return;
      if (!aSetupPanelHFSFileTypes.saveSettings()) return;
    }
    else if (aRepository.hostType() == hostTypeEnum.PC) {
      // A PC repository has no logon panel to save.
      if (!aSetupPanelLocalFileTypes.saveSettings()) return;
    }
      
    if (isNewRepository)
      mainWindow.listWindow.addNewRepository(aRepository);
    else {
        // The catalog file is checked only for an existing repository.
        File aFile = new File(aRepository.catalogFileName());
        // Catalog is not valid and file exists, so remove the catalog + cache
        if ( !aRepository.isCatalogValid() &&
             aFile.exists() ) {
            // With custom options, showOptionDialog returns the chosen index, so "OK" at index 0
            // equals OK_OPTION. "Cancel" (1) and closing the dialog (CLOSED_OPTION, -1) both
            // return and leave the window open; Cancel is the default button.
            Object options[] = { "OK", "Cancel" };
            String s = "<html>"+
                      "The repository definition has changed significantly.<br>"+
                      "If you continue, the catalog file will be deleted, and then you should re-create the catalog."+
                      "</html>";
            int response = JOptionPane.showOptionDialog(this, s, "Confirm Dialog",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                options,
                                options[1]);
            if ( response != JOptionPane.OK_OPTION ) return;
            
            // The cache directory is removed and recreated empty only when the catalog file was
            // deleted; if the delete fails, this step is skipped but the update below still runs.
            // mkdir() creates only the last path level.
            if ( aFile.delete() ) {
                AUtilities.removeDirectory( aRepository.cacheDirectory() );
                
                File aDir = new File( aRepository.cacheDirectory() );
                aDir.mkdir();
            }
            
        }
        
      // Both the edited and the original repository go to the list window before the frame is
      // disposed.
      mainWindow.listWindow.updateExistingRepository(aRepository, orgRepository);
    }
    this.dispose();
    
  }
  /**
   * Load the repository settings
   */
  private void loadRepositorySettings(){
    // The definition panel is prepared before the host methods adjust the tabs; a host type
    // matching no branch keeps the three tabs from run().
    aSetupPanelDefinition.preparePanel();
    
    /*
     * Select host option to show the FTP logon panel (if OS/390 or UNIX) 
     */
    if(aRepository.hostType() == hostTypeEnum.OS390){
      hostOS390();
    }else if(aRepository.hostType() == hostTypeEnum.OS390OE){
      hostOS390OE();
    }else if(aRepository.hostType() == hostTypeEnum.PC){
      hostLocal();
    }else if(aRepository.hostType() == hostTypeEnum.UNIX){
      hostOS390OE();
    }
  }
  /**
   * Show the PC/Local panel
   */
  private void hostLocal(){
    // Leaves only Definition and the local file-type tab. remove() does nothing for a pane that
    // has no tab, and the indexOfComponent check keeps a tab from being added twice.
    tf.write("hostLocal()",17, "Entry");

    tabbedPane.remove(setupPanelLogonScrollpane);
    tabbedPane.remove(setupPanelOS390FileTypesScrollpane);
    tabbedPane.remove(setupPanelHFSFileTypesScrollpane);
    if( tabbedPane.indexOfComponent(setupPanelLocalFileTypesScrollpane) == -1)
      tabbedPane.addTab("File types ", setupPanelLocalFileTypesScrollpane);
  }
  /**
   * Show the OS390 panels
   */
  private void hostOS390(){
    // Added tabs are appended at the end, so the logon tab comes before the file-type tab; a logon
    // pane that already has a tab keeps its earlier title.
    tf.write("hostOS390()",17, "Entry");
    
    tabbedPane.remove(setupPanelHFSFileTypesScrollpane);
    tabbedPane.remove(setupPanelLocalFileTypesScrollpane);
    if( tabbedPane.indexOfComponent(setupPanelLogonScrollpane) == -1) 
      tabbedPane.addTab("Logon Information", setupPanelLogonScrollpane);
    if( tabbedPane.indexOfComponent(setupPanelOS390FileTypesScrollpane) == -1)
      tabbedPane.addTab("File types ", setupPanelOS390FileTypesScrollpane);

  }
  /**
   * Show the Unix,OS390OE panels
   */
  private void hostOS390OE(){
    // Same pattern as hostOS390, swapping in the HFS file-type pane for the OS/390 one.
    tf.write("hostOS390OE()",17, "Entry");
    tabbedPane.remove(setupPanelOS390FileTypesScrollpane);
    tabbedPane.remove(setupPanelLocalFileTypesScrollpane);

    if( tabbedPane.indexOfComponent(setupPanelLogonScrollpane) == -1)
      tabbedPane.addTab("Logon Information", setupPanelLogonScrollpane);
    if( tabbedPane.indexOfComponent(setupPanelHFSFileTypesScrollpane) == -1)
      tabbedPane.addTab("File types ", setupPanelHFSFileTypesScrollpane);
 }
  //************************************************************************************************************************************************
  //
  //
  //  Inner classes
  //
  //
  //************************************************************************************************************************************************
  /**
   * Local class that enables the navigation buttons for the selected tab
   */
  class MyChangeListener implements javax.swing.event.ChangeListener {
    /**
     * Only the Definition and logon tabs set the buttons here; file-type tabs keep whatever state
     * processNext or processPrevious left.
     */
    public void stateChanged(ChangeEvent e) {
      Component c;
      c = tabbedPane.getSelectedComponent();
      if(c== setupPanelDefinitionScrollpane){
        setEnabledPrevButton(false);
        setEnabledNextButton(true);
      }else if(c ==setupPanelLogonScrollpane){
        setEnabledPrevButton(true);
        setEnabledNextButton(true);
      }
    }
  }
  /**
   * Local class for detecting close button pressed
   */
  static class MyInternalFrameListener extends javax.swing.event.InternalFrameAdapter {

    private final ASetupWindow setupWindow;
    
    MyInternalFrameListener(ASetupWindow setupWindow){ 
      this.setupWindow = setupWindow;
    }
  
    /**
     * Runs after dispose(), the close box included. It removes this window's menu entry and clears
     * the link to this window on the edited clone and on the original, so a later setup creates a
     * fresh one.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
      setupWindow.mainWindow.getWindowMenu().remove(setupWindow.itemWindow_Setup);
      setupWindow.aRepository.setSetupWindow(null);
      // orgRepository may be null here, while aRepository is used without a check.
      if (setupWindow.orgRepository != null) setupWindow.orgRepository.setSetupWindow(null);
      if (setupWindow.isNewRepository) setupWindow.mainWindow.SetupWindowClosed();
    }
  }

  /**
   * Filled lazily by classForName at the first comparison in setPage, scrollPane or the navigation
   * methods, and shared by all instances.
   */
  static Class panelDefinitionClass, panelLogonClass, panelOS390FileTypesClass, panelHFSFileTypesClass, panelLocalFileTypesClass;
  /**
   * Loads a class by its simple name, which resolves because these classes are in the default
   * package; a missing class surfaces as NoClassDefFoundError instead of a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
