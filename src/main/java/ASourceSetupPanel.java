/*
 * Builds and checks a Swing form for one source entry: a title plus either a local or CD file
 * path, or a list of Internet addresses. The constructor lays out the controls on one grid panel
 * and wires the two radio buttons so that each enables its own group of inputs and disables the
 * other. It then calls preparePanel to fill the fields from the owning window's aSource.
 * saveSettings does the reverse: it checks the input, normalizes the path or address list, and
 * writes the title, path and Internet flag back into that same aSource. Both methods read
 * sourceSetupWindow.aSource, so the window must hold it before the panel is built.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;

class ASourceSetupPanel extends JPanel{
   private JLabel sourceTitleLabel;
   private JLabel urlAddressLabel;
   private JLabel softcopyFilePathLabel;
   private JLabel softcopyFilePathInfoLabel;
   private JTextField sourceTitleField;
   private JTextField softcopyFilePathField;
   private JComboBox urlAddressField;
   private JButton softcopyFilepathButton;
   private JRadioButton internetRadioButton;
   private JRadioButton cdlocalRadioButton;
   private ButtonGroup buttonGroup;
   private JButton softcopyBrowseButton;
   
   /**
    * Receives diagnostic lines that saveSettings writes while it walks the address list.
    */
   private ATraceFile traceFile = new ATraceFile(this);

   /**
    * Supplies aSource, isNewSource and mainWindow; it is assigned before preparePanel first reads
    * it.
    */
   protected ASourceSetup sourceSetupWindow;

   static final String INTERNET_STR=
      new String("Install softcopy files from the Internet");
   static final String LOCALCD_STR=
      new String("Install softcopy from CD or hard drive");
  
   ASourceSetupPanel(ASourceSetup sourceSetupWindow){
      setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); 

      this.sourceSetupWindow = sourceSetupWindow;
      JPanel extP = new JPanel();

      JPanel gridPanel = extP;
      GridBagLayout gridbag = new GridBagLayout();
      // One constraints object is reused and changed for every component, so fill, weightx and
      // insets carry over to the next component unless they are set again; setConstraints copies
      // the values, so later changes do not move components already placed.
      GridBagConstraints c = new GridBagConstraints();

      gridPanel.setLayout(gridbag);

      c.fill = GridBagConstraints.HORIZONTAL;
      //add Source Title

      sourceTitleLabel=new JLabel("Source title");
      sourceTitleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.gridx = 1;
      c.gridy = 2;
      c.insets=new Insets(10,30,0,0);
      addToGrid(c, gridbag, gridPanel, sourceTitleLabel);

      sourceTitleField = new JTextField(25);
      sourceTitleField.setText("");
      sourceTitleField.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 3;
      c.insets=new Insets(0,30,0,10);
      addToGrid(c, gridbag, gridPanel, sourceTitleField);

      //add radio button local cd set path and filename
      buttonGroup=new ButtonGroup();

      // Starts selected, so local install is the default until preparePanel chooses the Internet
      // mode.
      cdlocalRadioButton = new JRadioButton(LOCALCD_STR, true);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 5;
      c.insets=new Insets(30,30,0,10);
      addToGrid(c, gridbag, gridPanel, cdlocalRadioButton);

      softcopyFilePathLabel=
         new JLabel("Softcopy File Path (usually your CD-ROM drive letter)");
      softcopyFilePathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.0;
      c.gridx = 1;
      c.gridy = 7;
      c.insets=new Insets(0,30,0,0);
      addToGrid(c, gridbag, gridPanel, softcopyFilePathLabel);

      softcopyFilePathField = new JTextField(25);
      softcopyFilePathField.setText("");
      softcopyFilePathField.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 8;
      c.insets=new Insets(0,30,0,10);
      addToGrid(c, gridbag, gridPanel, softcopyFilePathField);
      

      softcopyBrowseButton = new JButton("Browse");      
      // The owner is captured in a final local so the anonymous listener below can reach it.
      final AMainWindow owner = sourceSetupWindow.mainWindow;
      softcopyBrowseButton.addActionListener(
      new ActionListener() { 
         public void actionPerformed(ActionEvent e) { 
            // An empty start path is passed unless the field holds non-blank text; the field
            // changes only on approval, so cancelling keeps the old text.
            String startPath="";
            if (softcopyFilePathField.getText().trim().length()>0)
               startPath=softcopyFilePathField.getText().trim();
            AFileChooser afc=new AFileChooser(owner, startPath);
            if (afc.retCode==JFileChooser.APPROVE_OPTION)
               softcopyFilePathField.setText(afc.getSelectedPath());
         }//actionPerformed
      });//addActionListener
      c.weightx = 0.0;
      c.gridx = 3;
      c.gridy = 8;
      c.insets=new Insets(0,0,0,80);
      addToGrid(c, gridbag, gridPanel, softcopyBrowseButton);

      softcopyFilePathInfoLabel=
         new JLabel("Enter a drive letter, network name or path to the softcopy files to be installed");
      softcopyFilePathInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 9;
      c.insets=new Insets(0,30,30,0);
      addToGrid(c, gridbag, gridPanel, softcopyFilePathInfoLabel);

      //add radio button internet set URL address 
      internetRadioButton = new JRadioButton(INTERNET_STR);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 11;
      c.insets=new Insets(30,30,0,10);
      addToGrid(c, gridbag, gridPanel, internetRadioButton);

      // The group makes the two buttons mutually exclusive; the listeners at 164 and 170 then swap
      // which inputs are enabled.
      buttonGroup.add(cdlocalRadioButton);
      buttonGroup.add(internetRadioButton);

      //add Internet address
      urlAddressLabel=new JLabel("URL address of Internet site");
      urlAddressLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 13;
      c.insets=new Insets(0,30,0,0);
      addToGrid(c, gridbag, gridPanel, urlAddressLabel);
      
      // The combo is editable so an address not yet in the list can be typed; saveSettings reads
      // the typed text through getSelectedItem.
      urlAddressField=new JComboBox();
      urlAddressField.setEditable(true);
      urlAddressField.setAlignmentX(Component.LEFT_ALIGNMENT);
      c.weightx = 0.1;
      c.gridx = 1;
      c.gridy = 14;
      c.insets=new Insets(0,30,0,10);
      addToGrid(c, gridbag, gridPanel, urlAddressField);

      cdlocalRadioButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            enableLocalCD();
         }
      });

      internetRadioButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            enableInternet();
         }
      });
      // Runs last because enableInternet and enableLocalCD touch every control, so all of them
      // must already exist.
      preparePanel();
      add(extP);
   }//create panel

   public void preparePanel(){

      ASource aSource=sourceSetupWindow.aSource;
      sourceTitleField.setText(aSource.sourceTitle());
      if (aSource.usingInternet()){
         if (aSource.sourcePath().length()>0){
            StringTokenizer st=new StringTokenizer(aSource.sourcePath()," ");
            String tmp;
            while (st.hasMoreTokens()){
               tmp=st.nextToken().trim();
               if ( tmp.indexOf("://")==-1 ){ //does not find ://
                  tmp="http://"+tmp;
               }
               urlAddressField.addItem(tmp);
            }//while
         }
         else{ //no stored addresses, offer defaults
            urlAddressField.addItem("http://publib.boulder.ibm.com");
            urlAddressField.addItem("http://test1.example");
            urlAddressField.addItem("http://test2.example");
         }
         // The first address is selected; saveSettings stores the chosen address first, so this
         // restores the last choice.
         urlAddressField.setSelectedIndex(0);
         enableInternet();
      }
      else{//using CD/local
         cdlocalRadioButton.setSelected(true);
         // The local path is shown exactly as stored, including any separator that saveSettings
         // appended.
         softcopyFilePathField.setText(aSource.sourcePath());
         enableLocalCD();
      }      
   }//preparePanel

   /**
    * Checks run in this order: title present, title unique, then the mode-specific input. Every
    * false return happens before any setter, so aSource is changed only when the method returns
    * true.
    */
   public boolean saveSettings(){

      ASource aSource=sourceSetupWindow.aSource;
      
      if (sourceTitleField.getText().trim().length()==0){
         sourceTitleField.requestFocus();
         AUtilities.showInfoMessage("Enter source title");
         return false;
      }

      // Uniqueness is checked only for new sources, and the comparison ignores case: an existing
      // "Docs" blocks "docs " because the typed text is trimmed before it is upper-cased.
      if (sourceSetupWindow.isNewSource){   
         boolean titleFound=false;
         AbstractList aSourceList=sourceSetupWindow.mainWindow.listWindow.aSourceList;
         
         for (ASource source:(AbstractList<ASource>)aSourceList)if 
            (source.sourceTitle().toUpperCase().equals(
            sourceTitleField.getText().trim().toUpperCase())){
            titleFound=true;
            break;
         }

         if (titleFound){
            sourceTitleField.requestFocus();
            AUtilities.showInfoMessage("Source with the same title already exists");
            return false;
         }
      }//isNewSource
      
      if (!cdlocalRadioButton.isSelected()){
         if (urlAddressField.getSelectedItem().toString().trim().length()==0){
            urlAddressField.requestFocus();
            AUtilities.showInfoMessage("Enter URL address to internet site");
            return false;
         }
         String tmp=urlAddressField.getSelectedItem().toString().trim(), temp="";
         if ( tmp.indexOf("://")==-1 ) { //does not find ://
            tmp="http://"+tmp;
         }
         traceFile.write("saveSettings()", 16,"Selected item:"+tmp);
         traceFile.write("saveSettings()", 16,"item count:"+urlAddressField.getItemCount());
         int addedItemIndex=0;
         boolean itemFound=false;
         // temp collects every list item, each preceded by a space; if the address appears more
         // than once, the index of the last match is kept.
         for (int i=0; i<urlAddressField.getItemCount(); i++){
            if (urlAddressField.getItemAt(i).toString().trim().equals(tmp)){
               itemFound=true;
               addedItemIndex= i;
            }
            temp= temp+" "+urlAddressField.getItemAt(i).toString().trim();
            traceFile.write("saveSettings()", 16,"temp:"+temp+
               ", urlField:"+urlAddressField.getItemAt(i).toString().trim());
         }
         // A new address is stored first, followed by all existing items, and the combo itself is
         // left unchanged: with the items a, b and the new address c, the path is "c a b", with
         // the leading space of temp acting as the separator.
         if (!itemFound){
            aSource.setSourcePath(tmp+temp);
         }
         else{
            //move the selected address to the front of the list
            urlAddressField.removeItemAt(addedItemIndex);
            urlAddressField.insertItemAt(tmp,0);
            temp="";
            for (int i=0; i<urlAddressField.getItemCount(); i++){
               temp=temp+" "+urlAddressField.getItemAt(i).toString().trim();
            }
            aSource.setSourcePath(temp.trim());
         }
         

      }
      else //using CD/local
      {
         if (softcopyFilePathField.getText().trim().length()==0){
            softcopyFilePathField.requestFocus();
            AUtilities.showInfoMessage("Enter softcopy filepath");
            return false;
         }
         String tmp=softcopyFilePathField.getText().trim();
         // A single character is treated as a drive letter, so "D" becomes "D:" plus the platform
         // separator; two characters such as "D:" just get the separator, and longer paths stay as
         // typed.
         if (tmp.length()==1){
            tmp+=":"+
               System.getProperty("file.separator");
         }
         else if (tmp.length()==2){
            tmp+=System.getProperty("file.separator");
         }
         aSource.setSourcePath(tmp);
      }
      
      aSource.setSourceTitle(sourceTitleField.getText().trim());
      // The flag matches the branch taken above, because the grouped buttons leave exactly one of
      // them selected.
      aSource.setInternet(internetRadioButton.isSelected());

      return true;
   }//saveSettings

   /**
    * This method does not select the local button itself; the button's own click or preparePanel
    * has already selected it.
    */
   private void enableLocalCD(){
      urlAddressLabel.setEnabled(false);
      urlAddressField.setEnabled(false);
      softcopyFilePathField.setEnabled(true);
      softcopyFilePathLabel.setEnabled(true);
      softcopyFilePathInfoLabel.setEnabled(true);
      softcopyBrowseButton.setEnabled(true);
      repaint();
   }
   /**
    * Unlike enableLocalCD, this also selects its radio button and adds a default address when the
    * combo is empty, so the Internet mode always offers at least one choice.
    */
   private void enableInternet(){
      urlAddressLabel.setEnabled(true);
      urlAddressField.setEnabled(true);
      softcopyFilePathField.setEnabled(false);
      softcopyFilePathLabel.setEnabled(false);
      softcopyFilePathInfoLabel.setEnabled(false);
      softcopyBrowseButton.setEnabled(false);
      internetRadioButton.setSelected(true);
      if (urlAddressField.getItemCount()==0){
         urlAddressField.addItem("http://publib.boulder.ibm.com");
      }
      repaint();
   }
   
   /**
    * Registers the constraints' current values for the component, then adds it to the grid panel.
    */
   private void addToGrid(GridBagConstraints c, GridBagLayout gb,
      Container container, Component component){
         gb.setConstraints(component, c);
         container.add(component);
   }//addToGrid
}//class ASourceSetupPanel
