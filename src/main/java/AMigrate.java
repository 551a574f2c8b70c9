/*
 * Shows a dialog that copies an older work directory's repository definitions, catalog files and
 * cache directories into the current work directory, then rewrites the repository file in the
 * current format. The Migrate button runs startProcess inside an ASwingWorker. startProcess sets
 * sourcePath and targetPath and copies repository.fil. It then calls readRepositories, which
 * copies each repository's files and fills aRepositoryList, and writeRepositories, which writes
 * that list back over the copied file. The two must run in that order because they share the list
 * and both paths.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog holding the migration form and the copy and rewrite steps; it can run inside the main
 * window or alone through main.
 */
public class AMigrate extends JDialog{
    private JLabel sourceLabel;
    private JLabel targetLabel;
    private JLabel infoLabel;
    private JTextField sourceField;
    private JButton sourcePathButton;
    /**
     * Set to 0 when a migration starts and to 1 by Cancel or by closing the window; a failed
     * migration leaves it at 0.
     */
    public int retCode = 0;
    public String targetRepository;
    /**
     * True only when started through main. There is then no main window, so the warning checks,
     * the migration flag and the window reset are skipped, and Cancel, close and success end the
     * JVM instead of disposing the dialog.
     */
    static boolean standAlone = false;
    /**
     * Source and target directories, each ending in a separator; startProcess sets them and
     * readRepositories joins file names onto them.
     */
    private String sourcePath = "";
    private String targetPath = "";
    private AMainWindow owner;
    /**
     * Filled by readRepositories and written by writeRepositories; startProcess makes a new list
     * on each run, so a retried migration starts empty.
     */
    private Vector aRepositoryList;
    private ATraceFile tf;

    /**
     * Runs the migration dialog standalone.
     * @param args
     */
    public static void main(String[] args) {
        // Set before the dialog is built, so the constructor never reads the main window, which is
        // null here.
        standAlone = true;
        // The work directory the main window would make at its start.
        (new File(System.getProperty("user.dir") + File.separator + "output")).mkdir();
        // The status label the main window would make, which the catalog writes report to.
        AMainWindow.infoLabel = new JLabel();
        // The constructor shows the dialog itself, so main returns at once and the visible window
        // keeps the program running until System.exit is called.
        new AMigrate(null,false);
    }

    
    /**
     * Builds three stacked panels (instructions, source directory entry, buttons) and shows the
     * dialog as its last step; with modal true, the call returns only after the dialog closes.
     */
    public AMigrate(AMainWindow mainWindow,boolean modal) {
        super(mainWindow,modal);
        this.setTitle("SCL - Migrate");
        this.setSize(new Dimension(650,650));
        this.setResizable(true);
        String s;
        owner = mainWindow;
        // The trace file receives entry, exit and error records from the three processing methods
        // below.
        tf = new ATraceFile(this);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Subtracts half of the 650 by 650 size to center the window: on a 1920 by 1080 screen it
        // is placed at 635, 215.
        setLocation(screenSize.width/2-325,screenSize.height/2-325);
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
        
        GridBagLayout gridB = new GridBagLayout();
        GridBagConstraints gridC = new GridBagConstraints();
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(gridB);
        
        gridC.fill = GridBagConstraints.HORIZONTAL;
        infoLabel = new JLabel();
        String label = "<H3>Migrate V3.x Files</H3>";
        String end = "<P>This function will migrate repository definitions and catalog files used by the older versions of the Softcopy Librarian.</P>";
        s = "";
        // standAlone is tested first so the short-circuit stops before mainWindow.listWindow is
        // read when mainWindow is null. A warning is added only when repositories already exist;
        // its text depends on whether the migration flag is already set.
        if (standAlone == false && AMainWindow.userProperties.isMigrationDone() && mainWindow.listWindow.aRepositoryList.size()>0) {
            s = "<P><P><B>WARNING:</B> Repositories have already been migrated. These repository definitions will be <B>lost</B> if you continue with the migration.</P>";
        } else {
        	if (standAlone == false && AMainWindow.userProperties.isMigrationDone() == false && mainWindow.listWindow.aRepositoryList.size()>0) {
        		s = "<P><P><B>WARNING:</B> You may have already created new repositories. These repository definitions will be <B>lost</B> if you continue with the migration.</P>";
        	}
        }
        // The heading, the description and any warning come first, then step 1; the whole text is
        // wrapped in html so the JLabel renders the markup.
        label = label + end + s;
        end = "<P><P>1) Identify the old work directory. The default work directory was C:\\Program Files\\IBM\\IBM Softcopy Librarian\\output"
        	+ " You may have installed the Librarian elsewhere, or you may have changed the work directory to another drive."
        	+ " To find the old work directory:"
            + " <LI>Start the old Librarian</LI><LI>Click on <I>Setup->Share work files</I></LI>"
            + "<LI>The contents of the input field in that window is the old work directory</LI></P>";
        end = label + end;
        infoLabel.setText("<html>" + end + "</html>");
        gridC.gridx = 1;
        gridC.gridy = 1;
        gridC.weightx = 0.1;
        gridC.insets = new Insets(10,10,10,10);
        addToGrid(gridC,gridB,infoPanel,infoLabel);

        GridBagLayout gridB1 = new GridBagLayout();
        GridBagConstraints gridC1 = new GridBagConstraints();
        JPanel sourcePanel = new JPanel();
        sourcePanel.setLayout(gridB1);
        gridC1.fill = GridBagConstraints.HORIZONTAL;
        
        sourceLabel = new JLabel();
        sourceLabel.setText("<html><P>2) Enter the old work directory here:</P><html>");
        gridC1.weightx = 0.0;
        gridC1.gridx = 1;
        gridC1.gridy = 3;
        gridC1.insets = new Insets(10,10,0,0);
        addToGrid(gridC1,gridB1,sourcePanel,sourceLabel);
        
        sourceField = new JTextField();
        // Only the starting text; startProcess reads whatever the field holds when Migrate is
        // pressed.
        sourceField.setText("C:\\Program Files\\IBM\\IBM SoftCopy Librarian\\output\\");
        gridC1.gridx = 1;
        gridC1.gridy = 4;
        gridC1.weightx = 0.1;
        gridC1.insets = new Insets(0,40,20,10);
        addToGrid(gridC1,gridB1,sourcePanel,sourceField);

        sourcePathButton = new JButton("Browse");
        sourcePathButton.setVerticalAlignment(AbstractButton.TOP);
        //Browse for the old work directory.
        sourcePathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AFileChooser fc = new AFileChooser(mainWindow);
                // Only a chooser retCode of 0 counts as a selection; any other value leaves the
                // field as it was.
                if (fc.retCode == 0) {
                    sourceField.setText(fc.getSelectedPath());
                }
            }
        });
        gridC1.gridx = 3;
        gridC1.gridy = 4;
        gridC1.weightx = 0.0;
        gridC1.insets = new Insets(0,10,20,10);
        addToGrid(gridC1,gridB1,sourcePanel,sourcePathButton);

        s = "<P>3) Ensure the old Librarian is closed</P>"
            + "<P>4) Things you may want to do after migration is complete:"
            + " <LI>Re-create the catalogs, which will fill in new fields.</LI>"
            + "<LI>Use <I>File->Properties</I> to enter FTP userid and password for each repository.</LI>"
            + "<LI>You can continue to use the old Librarian, but any changes you make with one Librarian will not be known to the other.</LI></P>";
        targetLabel = new JLabel();
        targetLabel.setText("<html>" + s + "</html>");
        gridC1.weightx = 0.1;
        gridC1.gridx = 1;
        gridC1.gridy = 5;
        gridC1.insets = new Insets(10,10,20,0);
        addToGrid(gridC1,gridB1,sourcePanel,targetLabel);
        
        JPanel buttonPanel = new JPanel() {
            public Insets getInsets() {
                return (new Insets(0,0,20,0));
            }
        };
        JButton bOK = new JButton("Migrate");
        bOK.setMnemonic('M');
        JButton bCancel = new JButton("Cancel");
        bCancel.setMnemonic('C');
        buttonPanel.add(bOK,BorderLayout.WEST);
        buttonPanel.add(bCancel,BorderLayout.EAST);
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // startProcess runs inside the worker's construct, not directly in this listener.
                new ASwingWorker("Migration") {
                    public Object construct() {
                        AMigrate.this.retCode = 0;
                        AStatusWindow.write("Migrating ...");
                        
                        // The wait cursor covers the whole copy and rewrite, and it is restored
                        // after startProcess returns, whether the result is true or false.
                        AMigrate.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        boolean ret = startProcess();
                        AMigrate.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        // On false the dialog stays open, so the path can be corrected and Migrate
                        // pressed again; startProcess has already shown a message or written a
                        // trace.
                        if (ret) {
                            AStatusWindow.write("Migration done.");
                            if (standAlone) {
                                System.exit(0);
                            } else {
                                AMigrate.this.dispose();
                            }
                        }
                        return (null);
                    }
                };
            }
        });
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // retCode 1 marks the dialog as dismissed without migrating; closing the window
                // below does the same.
                retCode = 1;
                if (standAlone) {
                    System.exit(0); 
                } else {
                    dispose();
                }
            }
        });
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                retCode = 1;
                if (standAlone) {
                    System.exit(0); 
                } else {
                    dispose();
                }
            }
        });

        mainPanel.add(infoPanel);
        mainPanel.add(sourcePanel);
        mainPanel.add(buttonPanel);
        // Panels are stacked top to bottom by the BoxLayout, and setVisible comes after everything
        // is added, so the first display is complete.
        getContentPane().add(mainPanel);
        setVisible(true);

    }
    /**
     * GridBagLayout.setConstraints stores its own copy of the constraints, so one constraints
     * object can be changed and reused for the next component.
     */
    private void addToGrid(GridBagConstraints gcon,GridBagLayout gbag,Container container,Component c) {
        gbag.setConstraints(c,gcon);
        container.add(c);
    }

    /**
     * Returns false when repository.fil cannot be copied, readRepositories or writeRepositories
     * reports an error, or an IOException is traced; the migration is then not marked done.
     */
    @SuppressWarnings("unchecked")
	final boolean startProcess() {
        // ret becomes false only on a read failure; every other failure returns false directly.
        boolean ret = true;
        
        // Whatever strip returns gets exactly one separator appended, so file names can be joined
        // directly below. A leading separator (the root of an absolute path) is put back.
        sourcePath = (sourceField.getText().trim().startsWith(File.separator) ? File.separator : "") + AUtilities.strip(sourceField.getText().trim(),File.separatorChar);
        sourcePath += File.separator;

        // The target is always the output folder under the working directory, the folder main also
        // creates.
        targetPath = System.getProperty("user.dir") + File.separator + "output" + File.separator;
        String sourceFile = sourcePath;
        String targetFile = targetPath;
        tf.write("startProcess()",19,new StringBuffer().append("Source:").append(sourcePath).append(", Target:").append(targetPath).toString());
        sourceFile += "repository.fil";
        targetFile += "repository.fil";
        // repository.fil is copied into the target first, and all parsing and rewriting then works
        // on that copy.
        if (AUtilities.CopyFile(sourceFile,targetFile) == false) {
            AUtilities.showInfoMessage("<html><P>Repository definitions do not exist in " + sourcePath + "</P></html>");
            return false;
        }
        try {
            aRepositoryList = new Vector<ARepository>();
            // readRepositories must come first because it fills aRepositoryList, which
            // writeRepositories writes out; any positive code from either step stops the
            // migration.
            if (readRepositories(targetPath + "repository.fil") > 0) {
                tf.write("startProcess()",0,"Error occurred during process readRepositories");
                ret = false;
                return ret;
            } else {
                if (writeRepositories(targetPath + "repository.fil") > 0) {
                    tf.write("startProcess()",0,"Error occurred during process writeRepositories");
                    return false;
                }
            }
        } catch (IOException ioe) {
            tf.write("startProcess()",0,new StringBuffer().append("IOException:").append(ioe.toString()).toString());
            return false;
         }
        // The migration flag is set only after both steps succeed, and the open windows are then
        // reset.
        if (standAlone == false) {
            owner.userProperties.setMigrationDone(true);
            this.reInitialize();
        }
        // Shown on success in both modes; in standalone mode owner is null here.
        AUtilities.showInfoMessage(owner,"<html>Migration Done<br>For any repositories which you access via FTP,<br>you must enter the userids and optionally the<br>passwords in the Properties of the those repositories</html>");
        return ret;
    }
    /**
     * Parses the copied repository file, copying each entry's catalog file and cache directory
     * from sourcePath to targetPath and adding the entry to aRepositoryList. Returns 0 on success,
     * 1 if the file cannot be opened, 4 for a wrong first or second line or a file already at the
     * current version, and 2 when an entry cannot be read. A catalog read code from the last entry
     * is also returned, because each pass overwrites retCode.
     */
    private int readRepositories(String fileName) throws IOException {
        tf.write("readRepositories()",18,"Entry");
        int retCode = 0;
        String line = null;
        FileReader fr = null;
        try {
            fr = new FileReader(fileName);
        } catch (IOException fnf) {
            tf.write("readRepositories()",0,new StringBuffer().append("IO Exception, Repository file ").append(fileName).append(" not found.").toString());
            return 1;
        }
        LineNumberReader lb = new LineNumberReader(fr);
        try {
        String spaceChar = "";
        String volSeqNum = "";

        // Read File version label.
        String versionLabel = lb.readLine();
        // An empty file gives 0 and no repositories, so writeRepositories then writes a header
        // with a count of 0.
        if (versionLabel == null) {
            lb.close();
            return retCode;
        }
        if (versionLabel.startsWith(ARepository.LABELREPOSITORYVERSION) == false) {
            return 4;
        }
        // The text after the label must be a decimal integer; otherwise new Integer throws
        // NumberFormatException.
        String versionLabelStr = versionLabel.substring(ARepository.LABELREPOSITORYVERSION.length());
        Integer fileVersion = new Integer(versionLabelStr);
        // A version equal to or above the current one means the file is already in the new format,
        // so it is refused with code 4.
        if (fileVersion.intValue() >= new Integer(ARepository.REPOSITORYVERSION).intValue()) {
                AUtilities.showInfoMessage("<html>Latest repository file</html>");
                return 4;
        }
        // Read number of repositories
        String numRepositories = lb.readLine();
        if (numRepositories.startsWith(ARepository.LABELNUMBERREPOSITORIES) == false) {
            return 4;
        }
        numRepositories = numRepositories.substring(ARepository.LABELNUMBERREPOSITORIES.length());
        Integer totNumRepositories = new Integer(numRepositories);
        // The count from the second line sets how many entries are read; the loop stops early at
        // the first entry that fails.
        for (int i = 0; i < totNumRepositories.intValue(); i++) {
            ARepository aRep = new ARepository("");
            retCode = aRep.read(lb,fileVersion.intValue(),true); // Will always be reading file in old format.
            tf.write("readRepositories()",19,new StringBuffer().append("retCode:").append(retCode).append(", Rep. Index:").append(aRep.index()).toString());
            if (retCode > 0) {
                // Any failing read is reported as 2, whatever code read gave.
                retCode = 2;
                break;
            }
            // Copy catalog file.
            String catalogFileName = aRep.catalogFileName();
            // Only the part up to the first separator is dropped: with separator "\",
            // "output\cat1.cat" becomes "cat1.cat", which is then joined to both directories.
            int slashIndex = catalogFileName.indexOf(File.separator);
            if (slashIndex != -1) {
                catalogFileName = catalogFileName.substring(slashIndex+1);
            }
            String sourceFile = sourcePath + catalogFileName;
            String targetFile = targetPath + catalogFileName;
            // A failed catalog copy is shown and traced but does not stop the loop or change
            // retCode.
            if (AUtilities.CopyFile(sourceFile,targetFile) == false) {
                AUtilities.showInfoMessage("Error copying " + sourcePath + catalogFileName + " to " + targetPath + catalogFileName);
                tf.write("readRepositories()",0,new StringBuffer().append("Error copying ").append(sourcePath).append(catalogFileName).append(" to ")
                         .append(targetPath).append(catalogFileName).toString());
            }
            // Copy cache directory.
            String dirName = catalogFileName.substring(0,catalogFileName.indexOf("."));
            // The cache directory is named by the catalog name up to its first dot, so "cat1.cat"
            // gives "cat1".
            File cacheDir = new File(sourcePath + dirName);
            // list returns null when the path is not a readable directory. The repository is then
            // reported and never added, so it is left out of the rewritten repository file.
            String [] ts = cacheDir.list();
            if (ts != null) {
                File ts1 = new File(targetPath + dirName);
                // The target cache directory is made before its entries are copied in by name;
                // CopyFile's result is not checked for these entries.
                ts1.mkdir();
                for (int j=0;j<ts.length;j++) {
                    File ts2 = new File(cacheDir,ts[j]);
                    tf.write("readRepositories()",19,new StringBuffer().append("Source:")
                             .append(ts2.getAbsolutePath()).append(", Target:").append(targetPath).append(dirName).append(File.separator).append(ts2.getName())
                             .toString());
                    AUtilities.CopyFile(ts2.getAbsolutePath(),targetPath + dirName + File.separator + ts2.getName());
                }
                // Read the catalog file.

                retCode = aRep.catalog().read(aRep.catalogFileName());
                // The catalog is read with the stored name, not the shortened name used for
                // copying. Code 1 (not found) is shown and cleared to 0; codes 2 to 4 report the
                // failing line from catalogBuffer and are kept.
                if (retCode == 1) {
                    tf.write("readRepositories()",0,new StringBuffer().append("Catalog file ").append(aRep.catalogFileName()).append(" not found").toString());
                    AUtilities.showInfoMessage("Catalog file " + aRep.catalogFileName() + " not found");
                    retCode = 0;
                } else if ((retCode > 1) && (retCode < 5)) {
                    tf.write("readRepositories()",0,new StringBuffer().append("Error reading line no. : ").append(aRep.catalog().catalogBuffer.getLineNumber()).toString());
                    AUtilities.showInfoMessage("Error reading catalog file " + aRep.catalogFileName() + "<br>Error on line number " + aRep.catalog().catalogBuffer.getLineNumber());
                }

                // Added even when the catalog read failed; only a missing cache directory keeps a
                // repository out of the list.
                aRepositoryList.addElement(aRep);
                tf.write("readRepositories()",19,new StringBuffer().append("Host:").append(aRep.ftpHost()).append(", Userid:").append(aRep.ftpUserid()).toString());
            } else {
                AUtilities.showInfoMessage("Cache directory " + sourcePath + dirName + " does not exist");
                tf.write("readRepositories()",0,new StringBuffer().append("Cache directory ").append(sourcePath).append(dirName)
                         .append(" does not exist").toString());
            }
        }
        lb.close();
        fr.close();
        } finally {
            lb.close();
        }
        tf.write("readRepositories()",18,"Exit");
        return retCode;
    }
    /**
     * Writes to a ".tmp" file next to the target ("repository.fil" becomes "repository.tmp"),
     * copies it over the target and deletes it. The first nonzero code from aRep.write is returned
     * before the target is touched; an IOException is shown and returns 1.
     */
    @SuppressWarnings("unchecked")
	public int writeRepositories(String fileName) {
        tf.write("writeRepositories()",18,"Entry");
        String tempFileName = fileName;
        int ioff = fileName.lastIndexOf(".");
        if (ioff != -1) {
            tempFileName = tempFileName.substring(0,ioff) + ".tmp";
        }
        InputStreamReader isr = null;
        PrintStream targetStream = null;
        try {
            File wf = new File(tempFileName);
            PrintStream wfs = new PrintStream(new FileOutputStream(wf));
            // The header uses the current version and the list size, which is lower than the old
            // count when cache directories were missing.
            wfs.println(ARepository.LABELREPOSITORYVERSION + ARepository.REPOSITORYVERSION);
            wfs.println(ARepository.LABELNUMBERREPOSITORIES + aRepositoryList.size());

            // Write out repositories.
            for (Enumeration e = aRepositoryList.elements(); e.hasMoreElements();) {
                ARepository aRep = (ARepository)e.nextElement();
                int retCode = aRep.write(wfs);
                if (retCode > 0) {
                    wfs.close();
                    return (retCode);
                }
                // Each catalog is written right after its entry, so if a later entry fails,
                // catalogs already written stay written while the target file is left unchanged.
                aRep.catalog().write(true);
            }
            
             // Copy the temporary file to the repository file.
            wfs.close();
            // The temporary file is copied line by line, so every line in the target ends with
            // println's line separator.
            isr = new FileReader(tempFileName);
            BufferedReader bufferedReader = new BufferedReader(isr);
            File targetFile = new File(fileName);
            targetStream = new PrintStream(new FileOutputStream(targetFile));
            String lineBuffer = "";
            while ((lineBuffer = bufferedReader.readLine()) != null) {
                targetStream.println(lineBuffer);
            }
            isr.close();
            targetStream.close();
            File deleteFile = new File(tempFileName);
            deleteFile.delete();
        } catch (IOException ioe) {
            // On IOException any open streams are closed before the error is shown.
            if (targetStream != null) {
                targetStream.close();
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
            }
            AUtilities.showInfoMessage("Error saving repository file : " + fileName);
            return 1;
        }

        tf.write("writeRepositories()",18,"Exit");
        return 0;
    }
    /**
     * 
     * Reinitialize program after migration
     * 
     */
    private void reInitialize() {
        //Close all but the list and message windows
        JInternalFrame [] frames = owner.getDeskTopPane().getAllFrames();
        // Frames are kept by title prefix and every other internal frame is closed; a vetoed close
        // is ignored and the loop goes on.
        for (JInternalFrame internalFrame: frames) {
            if (!internalFrame.getTitle().startsWith("Sources and Repositories") && !internalFrame.getTitle().startsWith("Messages")) {
                try {
                    internalFrame.setClosed(true);
                } catch (PropertyVetoException e) {
                    
                }
            }    
        }
        // The list window is refreshed after the other frames are closed and the migration flag is
        // set.
        owner.listWindow.Refresh();
    }
}
