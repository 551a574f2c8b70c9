/*
 * A first-run dialog, whose flag argument sets modality, stacks two setup steps vertically:
 * migrating older files through AMigrate, and defining a CD drive as a source. The CD step takes a
 * drive letter, typed in or picked with Browse, turns it into a root such as "D:\", and adds a new
 * ASource titled after it to the main window's source list unless a source with that title already
 * exists. Close and the window's close box both set retCode to 1 and dispose the dialog. The
 * constructor shows the dialog itself, so with a modal flag it returns only after the dialog is
 * closed.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AFirstTime extends JDialog
{
	private JLabel					       label1;
  private JLabel					       label2;
  private JLabel					       label3;
  private JLabel					       label4;
	private JTextField				     cdromField;
	private JButton					       migrateButton;
	private JButton					       browseButton;
	private JButton					       defineCDButton;
  /**
   * Set to 1 when the dialog is left with Close or the window's close box.
   */
  public int                       retCode=0;

	public AFirstTime(AMainWindow m, boolean flag) 
	{
  super(m, flag);
  setTitle("SCL - First Time Usage");
  setSize(new Dimension(600, 600));
	setResizable(true);
    Dimension ds=Toolkit.getDefaultToolkit().getScreenSize();
    // Subtracting half of the 600x600 size centres the dialog on the screen.
    setLocation(ds.width/2-300, ds.height/2-300);
	// A final copy of the main window, so that the anonymous button listeners below can reach it.
	final AMainWindow mainWindow = m;

  Container                               p;
  p=new JPanel();
  p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
  
  Container                               top;
  top=new JPanel();
  GridBagLayout                   topgb;
  GridBagConstraints              topc;
  topgb=new GridBagLayout();
  topc=new GridBagConstraints();
  top.setLayout(topgb);
  topc.fill=GridBagConstraints.HORIZONTAL;
  label1=new JLabel();
  label1.setText(("<html>"+
"<H3>Migrating from Softcopy Librarian V3.x</H3>"+"<P>If you are a user of the Softcopy Librarian V3.x and you would like to migrate your repository definitions and other files, click on Migrate button.</P>"
+"</html>"));
  topc.gridx=1;
  topc.gridy=1;
  topc.weightx=0.1;
  topc.insets=new Insets(10,10,10,10);
  addToGrid(topc, topgb, top, label1);

  Container x;
  x=new JPanel();
  migrateButton=new JButton("Migrate");
  migrateButton.setVerticalAlignment(JButton.TOP);
  migrateButton.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      // Hands the migration to AMigrate with the main window and true; this dialog stays open
      // afterwards.
      AMigrate mig=new AMigrate(mainWindow, true);
    }
    });
  x.add(migrateButton, BorderLayout.CENTER);
    
  Container info;
  info=new JPanel();
  GridBagLayout                   infogb;
  GridBagConstraints              infoc;
  infogb=new GridBagLayout();
  infoc=new GridBagConstraints();
  info.setLayout(infogb);
  infoc.fill=GridBagConstraints.HORIZONTAL;
  label2=new JLabel();
  label2.setText(("<html>"+

"<P>You can invoke this function later by clicking <i>Help -> Migrate V3.x files</i>, but any new repositories that you define before then will be lost.</P>"
+"<BR>"
+"<P>-----------------------------------------------------------------------------------------------------------------</P>"
+"<html>"));
  infoc.weightx=0.1;
  infoc.gridx=1;
  infoc.gridy=1;
  infoc.insets=new Insets(10,10,20,0);
  addToGrid(infoc, infogb, info, label2);
  
  label3=new JLabel();
  label3.setText(("<html>"+
"<H3>Defining your CD Drive</H3>"
+"<P>Most people install softcopy files from CDROM. To define  your CD drive as a source for softcopy, enter your CD drive letter and click on the Define CD Source button.</P>"
+"<html>"));
  // The same constraints object is reused: label3 goes in row 3 below label2, and the empty row 2
  // takes no space.
  infoc.weightx=0.1;
  infoc.gridx=1;
  infoc.gridy=3;
  infoc.insets=new Insets(10,10,20,0);
  addToGrid(infoc, infogb, info, label3);
  
  Container cdrom;
  cdrom=new JPanel();
  cdromField=new JTextField(5);
  cdrom.add(cdromField, BorderLayout.WEST);
  browseButton=new JButton("Browse");
  browseButton.setVerticalAlignment(JButton.TOP);
  browseButton.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
  {
    AFileChooser tt=new AFileChooser(mainWindow);
    // APPROVE_OPTION means a path was chosen; any other value leaves the field unchanged.
    if(tt.retCode == JFileChooser.APPROVE_OPTION)
    {
      cdromField.setText(tt.getSelectedPath());
    }
    }
    });
  cdrom.add(browseButton, BorderLayout.EAST);
  
  Container dcd;
  dcd=new JPanel();
  defineCDButton=new JButton("Define CD Source");
  defineCDButton.setVerticalAlignment(JButton.TOP);
  defineCDButton.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
  {
    // An empty or all-space field shows a prompt and returns focus to the field instead of
    // creating a source.
    if(cdromField.getText().trim().length() > 0)
    {
      String cdLetter=cdromField.getText().trim();
      // Completes a bare drive letter into a root using the platform separator: "D" becomes "D:\"
      // and "D:" becomes "D:\" on Windows; longer text is used as typed.
      if(cdLetter.length() == 1)
        cdLetter=new StringBuffer().append(cdLetter).append(":").append(System.getProperty("file.separator")).toString();
      else if(cdLetter.length() == 2)
        cdLetter=new StringBuffer().append(cdLetter).append(System.getProperty("file.separator")).toString();

      // The completed root is written back to the field, so the user sees the exact path that was
      // used.
      cdromField.setText(cdLetter);
      Iterator iter=mainWindow.listWindow.aSourceList.iterator();
      // A source whose title matches "CDROM - <root> drive", ignoring case, already exists, so the
      // method returns without creating a duplicate or showing a message.
      while(iter.hasNext())
      {
        ASource srcTmp=(ASource)iter.next();
        boolean flag=srcTmp.sourceTitle().toUpperCase().equals(new String("CDROM - "+cdLetter+" drive").toUpperCase());
        if(flag)
          return;
      }
      // The title built here must match the form tested above for the duplicate check to catch a
      // repeat of the same drive.
      ASource source=new ASource(new StringBuffer().append("CDROM - ").append(cdLetter).append(" drive").toString());

      source.setSourcePath(cdLetter);
      // Marks the new source as local rather than an internet source, with the drive root as its
      // path.
      source.setInternet(false);
        // now add the source to the sources tree
      mainWindow.listWindow.addNewSource(source);
      AUtilities.showInfoMessage("Source "+"\"CDROM - "+cdLetter+" drive"+"\" created");
    }
    else
    {
      AUtilities.showInfoMessage("Enter the CD drive letter");
      cdromField.requestFocus();
    }
    }
    });
    dcd.add(defineCDButton, BorderLayout.CENTER);

  Container info1;
  info1=new JPanel();
  GridBagLayout                   info1gb;
  GridBagConstraints              info1c;
  info1gb=new GridBagLayout();
  info1c=new GridBagConstraints();
  info1.setLayout(info1gb);
  info1c.fill=GridBagConstraints.HORIZONTAL;
  label4=new JLabel();
  label4.setText(("<html>"+
"<P>You can define your CD as a source later by clicking on <i>File->New->Source</i>  in the \"Sources and Repositories\" window</P>"
+"<html>"));
  info1c.weightx=0.1;
  info1c.gridx=1;
  info1c.gridy=1;
  info1c.insets=new Insets(10,10,20,0);
  addToGrid(info1c, info1gb, info1, label4);
  
  Container closeP;
  closeP=new JPanel()
  {
    public Insets getInsets() { return new Insets(0,0,20,0); }
    };;
  JButton close=new JButton("Close");
  close.setMnemonic('C');
  closeP.add(close, BorderLayout.CENTER);
  close.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      // The window listener below does the same, so retCode is 1 whichever way the user leaves the
      // dialog.
      retCode=1;
      dispose();
    }
    });
	addWindowListener(new WindowAdapter()
	{
	  public void windowClosing(WindowEvent we)
	  {
	    retCode=1;
	    dispose();
	  }
	});;

// The panels are stacked top to bottom in this order: migration text, Migrate button, CD
// instructions, drive field with Browse, Define CD Source, note, then Close.
p.add(top);
p.add(x);
p.add(info);
p.add(cdrom);
p.add(dcd);
p.add(info1);
p.add(closeP);
getContentPane().add(p);
// Shown last, because a modal dialog blocks here until it is disposed.
setVisible(true);
}//-------------------------------------------------------------------------------------------

private void addToGrid(GridBagConstraints  constraints, GridBagLayout  gbl, Container c, Component component)
{
  //Add component to grid.
gbl.setConstraints(component, constraints);
// GridBagLayout keeps its own copy of the constraints, so the callers can keep changing one
// constraints object between calls.
c.add(component);
}
//-----------------------------------------------------------------------------------------


}//-- Class Define
