/*
 * Provides a setup page where the user enters the directories for books, indexes, shelves and
 * PDFs, with one path group shown at a time according to the entry picked in a small type list.
 * The constructor builds a type-list panel and a path panel with GridBagLayout, loads the current
 * paths from the setup window's repository through preparePanel, and registers a selection
 * listener that switches groups and sets the window's Prev and Next buttons. focusLost rewrites
 * each path as its input loses focus, so it starts and ends with '/' in the way shown there.
 * saveSettings rejects an empty books, index or shelves path by bringing that input into view, and
 * otherwise copies all four values into the repository. For an existing repository it clears the
 * catalog flag when any path differs from the window's original repository. setNext and
 * setPrevious move the list selection, which drives the same listener.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//------------------------------------------------------------------------------
class ASetupPanelHFSFileTypes extends ASetupPanel implements FocusListener
{
/**
 * Each path group has a caption label, an input and an HTML info label, and the ...TypeSelected
 * methods toggle whole groups together.
 */
private JLabel                  booksPathLabel;
private JLabel                  shelvesPathLabel;

private JLabel                  booksInfoLabel;
private JLabel                  shelvesInfoLabel;

private JLabel                  pdfPathLabel;
private JLabel                  pdfInfoLabel;

private JLabel                  indexPathLabel;
private JLabel                  indexInfoLabel;

/**
 * Books take a multi-line area with one directory per line; index, shelves and PDF each take a
 * single-line field.
 */
private JTextArea               booksPathTextArea;
private JTextField              indexPathField;
private JTextField              shelvesPathField;
private JTextField              pdfPathField;

private JScrollPane             booksPathScrollpane;

/**
 * Its selected entry decides which path group is visible, and setNext, setPrevious and
 * saveSettings all act on the page by changing this selection.
 */
protected JList                 fileTypeList;

private DefaultListModel        listModel;

/**
 * These keys fill the list and are compared with equals in the listener and in saveSettings; PDF
 * is not added to the list model, so the list offers three entries.
 */
private static String           BOOK      = "BOO";
private static String           BKINDEX   = "BKI";
private static String           BKSHELF   = "BKS";
private static String           PDF       = "PDF";

//------------------------------------------------------------------------------
ASetupPanelHFSFileTypes(final ASetupWindow aSetupWindow){super(aSetupWindow);
JPanel      fileTypesPanel      = new JPanel();
JPanel      pathPanel           = new JPanel();
GridBagLayout fileTypesPanelLayout
                                = new GridBagLayout();
GridBagConstraints 
            fileTypesPanelConstraints
                                = new GridBagConstraints();

JScrollPane fileTypesScrollpane;

fileTypesPanel.setLayout(fileTypesPanelLayout);
fileTypesPanelConstraints.fill  =  GridBagConstraints.HORIZONTAL;

// The insertion order fixes the indices BOOK=0, BKINDEX=1, BKSHELF=2 that setNext and setPrevious
// step through.
listModel   = new DefaultListModel();

listModel.addElement(BOOK        );
listModel.addElement(BKINDEX     );
listModel.addElement(BKSHELF     );

fileTypeList= new JList(listModel) ;

// The overridden preferred size keeps the list box at 60 by 80 pixels whatever its content.
fileTypesScrollpane = new JScrollPane() { public Dimension getPreferredSize(){return new Dimension(60,80);}};

fileTypesScrollpane.getViewport().add(fileTypeList);

fileTypesScrollpane.setAlignmentX(Component.CENTER_ALIGNMENT);

// This selection is made before the listener is registered, so it raises no valueChanged;
// preparePanel shows the books group instead.
fileTypeList.setSelectedValue(BOOK, true);

//The selectionModel is obtained from the list itself so that a listener
//can be registered on it.
ListSelectionModel listSelectionModel = fileTypeList.getSelectionModel();

// Each selection change swaps the visible path group and sets the window's navigation buttons for
// the chosen type.
listSelectionModel.addListSelectionListener
                (new ListSelectionListener(){
                     public void valueChanged(ListSelectionEvent p)
                     {ListSelectionModel lsm=(ListSelectionModel)p.getSource();
                     Object          obj=fileTypeList.getSelectedValue();

                     tf.write("valueChanged()", 17, "Value selected is:"+obj);

                     // A cleared selection gives null; returning here leaves the visible group and
                     // the buttons as they were.
                     if (obj == null) return;

                     if (obj.equals(BOOK))
                         {bookTypeSelected();
                          aSetupWindow.setEnabledPrevButton(true);
                          aSetupWindow.setEnabledNextButton(true);}
                     else
                     if (obj.equals(BKINDEX))
                         {bkindexTypeSelected();
                          aSetupWindow.setEnabledPrevButton(true);
                          aSetupWindow.setEnabledNextButton(true);}
                     else
                     if (obj.equals(BKSHELF))
                         {bkshelfTypeSelected();
                          // Shelves is the last entry in the list, and it is the only type that
                          // disables Next.
                          aSetupWindow.setEnabledPrevButton(true);
                          aSetupWindow.setEnabledNextButton(false);}
                     };})
                 ;

// The list panel is placed one column wide with 60-pixel side insets, which centres the small
// list.
fileTypesPanelConstraints.weightx=0.1;
fileTypesPanelConstraints.gridx=1; 
fileTypesPanelConstraints.gridy=1; 
//Insets are top,left,bottom,right
fileTypesPanelConstraints.insets=new Insets(10,60, 0, 60);
fileTypesPanelConstraints.gridwidth=3;

// The same constraints object is changed between additions, so settings such as ipady and weightx
// carry over to later components until they are set again.
addToGrid(fileTypesPanelConstraints, fileTypesPanelLayout, fileTypesPanel, fileTypesScrollpane);

//Panel holding the path fields for each file type
GridBagLayout pathPanelLayout
                                = new GridBagLayout();
GridBagConstraints 
            pathPanelConstraints
                                = new GridBagConstraints();

pathPanel.setLayout(pathPanelLayout);
pathPanelConstraints.fill  =  GridBagConstraints.HORIZONTAL;

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       booksPathLabel
                                = new JLabel("Directories containing books:");

            booksPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

// Rows go 2–4, 6–8, 10–12 and 14–16; GridBagLayout gives the skipped rows zero height, so spacing
// comes from the insets alone.
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=2; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets(30,30, 0, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, booksPathLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      booksPathTextArea       = new JTextArea()
                                ;

      booksPathTextArea.setText("");
      booksPathTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
      booksPathTextArea.addFocusListener(this);

      // The area sits in its own scroll pane so that many directory lines can scroll inside a 100
      // by 40 box.
      booksPathScrollpane= new JScrollPane();
      booksPathScrollpane.setPreferredSize(new Dimension(100,40));
      booksPathScrollpane.getViewport().add(booksPathTextArea);
// The 40 extra pixels apply only to the books scroll pane.
pathPanelConstraints.ipady=40;//Extra height in pixels
pathPanelConstraints.weightx=0.1;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=3; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30, 0,80);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, booksPathScrollpane);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       booksInfoLabel
                                = new JLabel("<html>"
				       +"<left>"
	                               +"<p>"
	                               +"These directories will contain the book files.<br>"
	                               +"When you transfer softcopy to the repository, you will be<br>"
	                               +"able to specify any one of these directories as the<br>"
	                               +"destination for the books. Enter one per line."
	                               +"</left>"
				       +"</html>");

            booksInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

// Reset to zero so the info label and every later component do not inherit the extra height.
pathPanelConstraints.ipady=0;//Extra height in pixels
pathPanelConstraints.weightx=0.0;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=4; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30,30, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, booksInfoLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       indexPathLabel
                                = new JLabel("Directory containing indexes:");

            indexPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=6; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets(30,30, 0, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, indexPathLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      indexPathField       = new JTextField(25);

      indexPathField.setText("");
      indexPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
      indexPathField.addFocusListener(this);

pathPanelConstraints.weightx=0.1;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=7; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30, 0,10);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, indexPathField);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       indexInfoLabel
                                = new JLabel("<html>"
				       +"<left>"
	                               +"<p>"
	                               +"This directory will contain the indexes. When you transfer <br>"
	                               +"softcopy to the repository, indexes will be placed into this <br>"
	                               +"directory."
	                               +"</left>"
				       +"</html>");

            indexInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.weightx=0.0;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=8; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30,30, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, indexInfoLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       shelvesPathLabel
                                = new JLabel("Directory containing shelves:");

            shelvesPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=10; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets(30,30, 0, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, shelvesPathLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      shelvesPathField       = new JTextField(25);

      shelvesPathField.setText("");
      shelvesPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
      shelvesPathField.addFocusListener(this);

pathPanelConstraints.weightx=0.1;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=11; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30, 0,80);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, shelvesPathField);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      shelvesInfoLabel
                                = new JLabel("<html>"
				       +"<left>"
	                               +"<p>"
	                               +"This directory will contain the shelves. When you transfer<br>"
	                               +"softcopy to the repository, shelves will be placed into this<br>"
	                               +"directory."
	                               +"</left>"
				       +"</html>");

            shelvesInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=12; 
pathPanelConstraints.weightx=0.0;
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30,30, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, shelvesInfoLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
       pdfPathLabel
                                = new JLabel("Directory containing PDF's:");

            pdfPathLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=14; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets(30,30, 0, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, pdfPathLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      pdfPathField       = new JTextField(25);

      pdfPathField.setText("");
      pdfPathField.setAlignmentX(Component.LEFT_ALIGNMENT);
      pdfPathField.addFocusListener(this);

pathPanelConstraints.weightx=0.1;
pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=15; 
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets(0,30,  0,80);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, pdfPathField);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
      pdfInfoLabel
                                = new JLabel("<html>"
				       +"<left>"
	                               +"<p>"
	                               +"This directory will contain the pdf's. When you transfer<br>"
	                               +"softcopy to the repository, pdf's will be placed into this<br>"
	                               +"directory."
	                               +"</left>"
				       +"</html>");

            pdfInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

pathPanelConstraints.gridx=1; 
pathPanelConstraints.gridy=16; 
pathPanelConstraints.weightx=0.0;
//Insets are top,left,bottom,right
pathPanelConstraints.insets=new Insets( 0,30,30, 0);

addToGrid(pathPanelConstraints, pathPanelLayout, pathPanel, pdfInfoLabel);

//       ╬══════════╧══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧═══════════╧════════════╧═══════════════╣
pdfPathLabel    .setVisible(false);
pdfPathField    .setVisible(false);
pdfInfoLabel    .setVisible(false);

//Initialise the paths from the repository
preparePanel();

// The list panel is added before the path panel, so it comes first in the page's layout.
add(fileTypesPanel);
add(   pathPanel   );

}//end of constructor()---------------------------------------------------------
/**
 * Reloads all four inputs from the window's repository and then shows the books group, without
 * changing the list selection.
 */
public void preparePanel()
{ARepository        aRepository=setupWindow.aRepository;

booksPathTextArea.setText( aRepository.softcopyDirectories());
  indexPathField.setText( aRepository.   indexDirectories());
 shelvesPathField.setText( aRepository.  shelvesDirectories());
    pdfPathField.setText( aRepository.     pdfDirectories());

bookTypeSelected();   
}//end of preparePanel()-------------------------------------------------------
/**
 * Shows the books group and hides the index, shelves and PDF path inputs.
 */
private void bookTypeSelected()
{booksPathLabel     .setVisible(true );
booksPathScrollpane .setVisible(true );
booksInfoLabel      .setVisible(true );

indexPathLabel      .setVisible(false);
indexPathField      .setVisible(false);
indexInfoLabel      .setVisible(false);

shelvesPathLabel    .setVisible(false);
shelvesPathField    .setVisible(false);
shelvesInfoLabel    .setVisible(false);

pdfPathLabel        .setVisible(false);
pdfPathField        .setVisible(false);
}//end of bookTypeSelected()---------------------------------------------------
/**
 * Shows the index group and hides the books, shelves and PDF path inputs.
 */
private void bkindexTypeSelected()
{indexPathLabel     .setVisible(true );
indexPathField      .setVisible(true );
indexInfoLabel      .setVisible(true );

booksPathLabel      .setVisible(false);
booksPathScrollpane .setVisible(false);
booksInfoLabel      .setVisible(false);

shelvesPathLabel    .setVisible(false);
shelvesPathField    .setVisible(false);
shelvesInfoLabel    .setVisible(false);

pdfPathLabel        .setVisible(false);
pdfPathField        .setVisible(false);
}//end of bkindexTypeSelected()-------------------------------------------------
/**
 * Shows the shelves group and hides the books, index and PDF path inputs.
 */
private void bkshelfTypeSelected()
{shelvesPathLabel   .setVisible(true );
shelvesPathField    .setVisible(true );
shelvesInfoLabel    .setVisible(true );

booksPathLabel      .setVisible(false);
booksPathScrollpane .setVisible(false);
booksInfoLabel      .setVisible(false);

indexPathLabel      .setVisible(false);
indexPathField      .setVisible(false);
indexInfoLabel      .setVisible(false);

pdfPathLabel        .setVisible(false);
pdfPathField        .setVisible(false);
}//end of bkshelfTypeSelected()-------------------------------------------------
/**
 * Shows the PDF label and field and hides all three other groups.
 */
private void pdfTypeSelected()
{pdfPathLabel       .setVisible(true );
pdfPathField        .setVisible(true );

booksPathLabel      .setVisible(false);
booksPathScrollpane .setVisible(false);
booksInfoLabel      .setVisible(false);

indexPathLabel      .setVisible(false);
indexPathField      .setVisible(false);
indexInfoLabel      .setVisible(false);

shelvesPathLabel    .setVisible(false);
shelvesPathField    .setVisible(false);
shelvesInfoLabel    .setVisible(false);
}//end of pdfTypeSelected()-----------------------------------------------------
/**
 * Required by FocusListener; nothing needs doing when an input gains focus.
 */
public void focusGained(FocusEvent e)
{}
    /**
     * Rewrites the text of the input that just lost focus, using the component reference to pick
     * one of the four branches. Text is never checked here, only reshaped.
     */
    public void focusLost(FocusEvent e)
{Component           component
                                = e.getComponent();

if (component == booksPathTextArea)
   {StringBuffer    sb=new StringBuffer();

    StringTokenizer   st; 
    String            token;

    // Blank or whitespace-only text returns at once, so it stays exactly as typed and saveSettings
    // later rejects it.
    if (booksPathTextArea.getText().trim().length() == 0) return;//Nothing to do

    // StringTokenizer skips empty tokens, so blank lines drop out and each token has at least one
    // character, which keeps substring(0, 1) in range; single lines are not trimmed.
    st = new StringTokenizer(booksPathTextArea.getText().trim(), "\n");

    while (st.hasMoreTokens())
          {token  = st.nextToken();

           // A leading '/' is kept by prefixing one to the result of AUtilities.strip, and every
           // line gets a trailing '/'. For example "/data/books" becomes "/" + strip(...) + "/",
           // while "books" becomes strip(...) + "/".
           if (token.substring(0, 1).equals("/"))
                token = "/"+ AUtilities.strip(token, '/')+"/";
           else token = ""+AUtilities.strip(token, '/')+"/";

           if (token.length() != 0) 
               sb.append(token+"\n");
          }//end while

    sb.toString();

    // Every appended line ends with '\n', so the text is passed through AUtilities.strip with '\n'
    // before it goes back into the area.
    String  text=AUtilities.strip(sb.toString(), '\n');

    booksPathTextArea.setText(text);
   }//end if textarea

else
if (component == indexPathField)
   {String      text = indexPathField.getText().trim();

    if (text.length() == 0) return;//Nothing to do

    if (text.substring(0, 1).equals("/"))
        text = "/"+ AUtilities.strip(text, '/')+"/";
    else
        text = ""  + AUtilities.strip(text, '/')+"/";

    indexPathField.setText(text);
   }//end if textfield
else
if (component == shelvesPathField)
   {String      text = shelvesPathField.getText().trim();

    if (text.length() == 0) return;//Nothing to do

    // Same shaping as the index field: "/shelves" becomes "/" + strip(...) + "/", and "shelves"
    // becomes strip(...) + "/".
    if (text.substring(0, 1).equals("/"))
        text = "/"+ AUtilities.strip(text, '/')+"/";
    else
        text = ""  + AUtilities.strip(text, '/')+"/";

    shelvesPathField.setText(text);
   }//end if textfield
else
if (component == pdfPathField)
   {String      text = pdfPathField.getText().trim();

    if (text.length() == 0) return;//Nothing to do

    // Same shaping for the PDF field, even though it is hidden while the page is shown.
    if (text.substring(0, 1).equals("/"))
        text = "/"+ AUtilities.strip(text, '/')+"/";
    else
        text = ""  + AUtilities.strip(text, '/')+"/";

    pdfPathField.setText(text);
   }//end if textfield

}//end of focusLost()----------------------------------------------------------
/*POST: 1. Updates modified values in aRepository only if modifications can be
		   accepted. Return false if settings are not ok
		2. fileTypeList's selection set.
		3. aScrollPane set to show the relevant textfield
   ---------------------------------------------------------------------------
*/
public boolean saveSettings()
{ARepository        aRepository=setupWindow.aRepository;

// Checks run in the order books, index, shelves, and only the first empty one is reported. The PDF
// path is not checked, so it may be saved empty.
if   (booksPathTextArea.getText().trim().length() == 0)
    {setupWindow.setPage(this);
     fileTypeList.setSelectedValue(BOOK, true);

     // The field's bounds, in the viewport's coordinates, are passed to the page's scroll pane
     // viewport so the empty field is brought into view before focus is requested.
     Rectangle bounds  = SwingUtilities.convertRectangle(booksPathTextArea.getParent(),
                           booksPathTextArea.getBounds(),
                           setupWindow.scrollPane(this).getViewport());

     setupWindow.scrollPane(this).getViewport().scrollRectToVisible(bounds);
     booksPathTextArea.requestFocus();
     // The message goes out only after focus is requested, and false tells the caller nothing was
     // written to the repository.
     AUtilities.showInfoMessage("Enter softcopy path");
     return false;
    }

else
if   (indexPathField.getText().trim().length() == 0)
    {setupWindow.setPage(this);
     // Selecting the index type makes the index field visible so its bounds can be scrolled to.
     fileTypeList.setSelectedValue(BKINDEX, true);

     Rectangle bounds  = SwingUtilities.convertRectangle(indexPathField.getParent(),
                           indexPathField.getBounds(),
                           setupWindow.scrollPane(this).getViewport());

     setupWindow.scrollPane(this).getViewport().scrollRectToVisible(bounds);
     indexPathField.requestFocus();
     AUtilities.showInfoMessage("Enter index path");
     return false;
    }

else
if   (shelvesPathField.getText().trim().length() == 0)
    {setupWindow.setPage(this);
     // Selecting shelves also disables Next through the listener.
     fileTypeList.setSelectedValue(BKSHELF, true);

     Rectangle bounds  = SwingUtilities.convertRectangle(shelvesPathField.getParent(),
                           shelvesPathField.getBounds(),
                           setupWindow.scrollPane(this).getViewport());

     setupWindow.scrollPane(this).getViewport().scrollRectToVisible(bounds);
     shelvesPathField.requestFocus();
     AUtilities.showInfoMessage("Enter shelves path");
     return false;
    }

//The settings are valid, so assign them

aRepository.  setSoftcopyDirectories(booksPathTextArea  .getText());
// The raw text of each input is stored as it now stands, including any shaping done by focusLost.
aRepository.        setIndexDirectories( indexPathField  .getText());
aRepository.       setShelvesDirectories(shelvesPathField.getText());
aRepository.          setPDFDirectories(pdfPathField    .getText());

//Any change to the paths of an existing repository invalidates the catalog.
if  (!setupWindow.isNewRepository)
if  (!aRepository.softcopyDirectories().equals(setupWindow.orgRepository.softcopyDirectories()) ||
     !aRepository. shelvesDirectories().equals(setupWindow.orgRepository. shelvesDirectories()) ||
     !aRepository. indexDirectories ().equals(setupWindow.orgRepository. indexDirectories ()) ||
     !aRepository.   pdfDirectories ().equals(setupWindow.orgRepository.   pdfDirectories ())
    ) aRepository.setCatalogValid(false)
                 ;

// True means all four values have been written to aRepository, and the catalog flag has been
// cleared when an existing repository's paths changed.
return true;
}//end of saveSettings()-------------------------------------------------------
/**
 * Moves the selection one entry forward and returns the new index even when it goes past the end.
 * From index 1 it selects 2 and returns 2. From 2 it returns 3, equal to the list size, and keeps
 * the selection. With no selection, getSelectedIndex gives -1, so 0 is selected and 0 is returned.
 */
protected int setNext() 
{int index = fileTypeList.getSelectedIndex();

    index++;
    if (index < fileTypeList.getModel().getSize()) 
        fileTypeList.setSelectedIndex(index);

    //past the last entry the selection is left unchanged

    return index;
}//end of setnext()------------------------------------------------------------
/**
 * Moves the selection one entry back and returns the new index. From 1 it selects 0; from 0 it
 * returns -1 and keeps the selection. With nothing selected it returns -2.
 */
protected int setPrevious() 
{int index = fileTypeList.getSelectedIndex();

    index--;
    if (index >= 0) fileTypeList.setSelectedIndex(index);
    return index;
}//end of setPrevious()--------------------------------------------------------
}//end of class ASetupPanelHFSFileTypes
//------------------------------------------------------------------------------
