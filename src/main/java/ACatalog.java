/*
 * Keeps the catalog of a repository in memory as two keyed sets, one of file objects and one of
 * group objects, and saves or loads it as a text file: a version line and two count lines, then
 * file records, then group records. createCatalog rebuilds the sets by listing the repository
 * (local directories, an FTP listing of an OS390 host, or FTP directories otherwise), passing the
 * files it accepts through addFileObject and each group file through addGroupObject, which links a
 * group to its present and missing members. A file object's reference count rises for each group
 * that holds it, and is set negative when it is only known as missing from groups. changeKey
 * rekeys every set so lookups can go by index, file name, repository name, name with type or
 * comparison stub, and iCurrentKey records which selector is in force. The shared aFtp connection
 * is opened by the create methods and by removeFile, and closed at the end of the create and
 * delete paths.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Instances are Serializable; the static counter and the cached Class fields belong to the class
 * and are not part of an instance's serialized state.
 */
class ACatalog implements Serializable {
  /**
   * Group objects stored under their keyField; changeKey clears this set and swaps in a new one,
   * so a reference taken before a rekey ends up empty.
   */
  private AGroupObjectsSet iGroupObjectsSet;
  /**
   * File objects stored under their keyField; replaced by changeKey in the same way as the group
   * set, after the old one is cleared.
   */
  private AFileObjectsSet iFileObjectsSet;

  /**
   * Trace writer; calls in this class pass 0 with errors, 10 with entry and exit, and 11 with
   * detail.
   */
  private ATraceFile tf;
  private ARepository aRepository;
  /**
   * Reader over the catalog file during a read; each AFileObject.readCatalog and
   * AGroupObject.readCatalog call is handed this catalog, and read closes the reader on the return
   * paths that follow its creation.
   */
  public LineNumberReader catalogBuffer;
  /**
   * Reset to zero by resetIndexCounter before each write; the new indexes handed out in this class
   * come from ABaseObject.indexCounter instead.
   */
  static int indexCounter;
  /**
   * Set true by additions, deletions and createCatalog; cleared by read, write, clearCatalog and
   * the constructor.
   */
  private boolean iChanged;
  /**
   * True only after a read that reached its end without error; the constructor and clearCatalog
   * set it false, and write leaves it alone.
   */
  private boolean iCatalogValid;
  /**
   * Set by a completed read; cleared by write, clearCatalog and the constructor.
   */
  private boolean iCatalogRead;
  /**
   * Connection shared between methods: createMVS and createOE open it for their whole run,
   * removeFile opens it on its first non-PC deletion and reuses it, and deleteObjects and the
   * create methods quit it and set it back to null when it is still connected.
   */
  private AFtp aFtp = null;
  /**
   * Selector the sets are currently keyed by; starts at 0, the value of keyIndex, and changeKey
   * returns at once when asked for the selector already in force.
   */
  private int iCurrentKey;

  /**
   * Key selectors for changeKey and createTempKeySet, which set each object's keyField to its
   * index as text, its file name, its name in repository, its name with type, or its
   * AComparisonName stub respectively.
   */
  static final int keyIndex = 0;
  static final int keyFilename = 1;
  static final int keyNameInRepository = 2;
  static final int keyFileNameType = 3;
  static final int keyComparisonName = 4;

  /**
   * Header labels: a catalog of 3 files and 2 groups begins with the lines [catalogVersion]4,
   * [numberFiles]3 and [numberGroups]2, each label followed directly by its number with no space.
   */
  static final String LABELCATALOGVERSION = new String("[catalogVersion]");
  /**
   * Highest version read(AMainWindow) accepts; a file with a larger number is refused with code 5,
   * and write stamps this value on every file it produces.
   */
  static final String CATALOGVERSION = new String("4");
  static final String LABELNUMBERFILES =  new String("[numberFiles]");
  static final String LABELNUMBERGROUPS = new String("[numberGroups]");
  static final String LABEL_FILE = new String("F ");
  static final String LABEL_GROUP = new String("G ");

  static final String LABEL_INDEX = new String("01");
  static final String LABEL_FILENAME = new String("02");
  static final String LABEL_PCFILETYPE = new String("03");
  static final String LABEL_TITLE = new String("04");
  static final String LABEL_HOSTFILETYPE = new String("05");
  static final String LABEL_NAMEINREPOSITORY = new String("06");
  static final String LABEL_DATE = new String("07");
  static final String LABEL_INSTALLDATE = new String("08");
  static final String LABEL_REFERENCECOUNT = new String("09");
  static final String LABEL_GROUPOBJECTPTR = new String("10");
  static final String LABEL_MISSINGFROMGROUP = new String("11");
  static final String LABEL_FILESIZE = new String("15");

  static final String LABEL_FILEOBJECTPTR = new String("12");
  static final String LABEL_FILEOBJECTS = new String("13");
  static final String LABEL_MISSINGFILEOBJECTS = new String("14");

  static final String LEFTSQUAREBRACE = new String("[");
  static final String RIGHTSQUAREBRACE = new String("]");
  static final String SPACE = new String(" ");
  static final String DOT = new String(".");

  /**
   * Cached Class for AFileObject, filled on first use by loadClass in getUniqueObjects; the tests
   * compare getClass() with ==, so an instance of a subclass does not match.
   */
  static Class fileObjectClass;
  static Class groupObjectClass;

  /**
   * Starts with empty sets, all three flags false and iCurrentKey at its default of 0 (keyIndex);
   * the trace writer is created before anything else.
   */
  ACatalog(ARepository aRepository) {
    tf = new ATraceFile(this);
    this.aRepository = aRepository;
    iGroupObjectsSet = new AGroupObjectsSet();
    iFileObjectsSet = new AFileObjectsSet();
    setChanged(false);
    setCatalogValid(false);
    setCatalogRead(false);
  }

  /**
   * Empties both sets and resets the three flags, but leaves iCurrentKey, the repository and the
   * index counters as they were.
   */
  public void clearCatalog() {
    fileObjectsSet().clear();
    groupObjectsSet().clear();
    setChanged(false);
    setCatalogValid(false);
    setCatalogRead(false);
  }

  public void setRepository(ARepository aRepository) {
    this.aRepository = aRepository;
  }

  public ARepository repository() {
    return aRepository;
  }

  public void setChanged(boolean iChanged) {
    this.iChanged = iChanged;
  }

  protected boolean hasChanged() {
    return iChanged;
  }

  public void setCatalogValid(boolean iCatalogValid) {
    this.iCatalogValid = iCatalogValid;
  }

  public boolean isCatalogValid() {
    return iCatalogValid;
  }

  public void setCatalogRead(boolean iCatalogRead) {
    this.iCatalogRead = iCatalogRead;
  }

  public boolean isCatalogRead() {
    return iCatalogRead;
  }

  /**
   * Writes the header, then every file object's record, then every group's, each through the
   * object's own writeCatalog; read expects this order because group records are read against the
   * file set filled first. The changed and read flags are cleared and the status messages issued
   * after the try block, so they also run when an IOException was caught.
   */
  public int write(boolean bShowProgress) {
    resetIndexCounter(0);
    int retCode = 1;
    tf.write("write()", 10, "Entry");
    String cFileName = aRepository.catalogFileName();
    AMainWindow.UpdateStatusInfo("Writing catalog " + cFileName + " ...");
    AStatusWindow.write("Writing catalog " + cFileName + " ...");

    PrintStream ps;
    try {
      File catalogFile = new File(cFileName);
      // FileOutputStream replaces any existing catalog file at this path rather than appending to
      // it.
      ps = new PrintStream(new FileOutputStream(catalogFile));
      // The version line comes first; read refuses a file whose first line does not start with the
      // version label.
      ps.println(LABELCATALOGVERSION + CATALOGVERSION);
      ps.println(LABELNUMBERFILES + fileObjectsSet().size());
      ps.println(LABELNUMBERGROUPS + groupObjectsSet().size());

      Enumeration e1, e2;

      // Files before groups: read fills the file set first and hands it to each group's
      // readCatalog.
      for(e1 = fileObjectsSet().elements(); e1.hasMoreElements();)
        ((AFileObject)e1.nextElement()).writeCatalog(ps);

      tf.write("write()", 11, "After write fileObjectsSet()");
      for(e2 = groupObjectsSet().elements(); e2.hasMoreElements();)
        ((AGroupObject)e2.nextElement()).writeCatalog(ps);

      ps.close();
    } catch (IOException exc) {
      AUtilities.showInfoMessage("Error saving catalog file : " + cFileName);
      tf.write("write()", 0, "IO Exception writing :" + exc.toString());
      retCode = 0;
    }

    AStatusWindow.write("Writing catalog " + cFileName + " completed");
    setChanged(false);
    setCatalogRead(false);
    AMainWindow.UpdateStatusInfo("");
    tf.write("write()", 10, "Exit");
    return 0;
  }

  /**
   * Writes one line per group object to a local temporary file and uploads it over a new FTP
   * connection to the host data set named after the BKLSHELF type's bklShelfName. Returns the FTP
   * result of the logon when that fails, otherwise that of the put; the connection is quit before
   * each of these returns.
   */
  public AFtpReturnCode bookCase() {
    PrintStream ps;
    AFtpReturnCode ftpRC;
    String bookCaseFileName = AUtilities.tempDirectory() + File.separator + "bookcase.fil";
    String bookCaseFileNameOnHost = null;
    String bklShelfName = repository().fileTypesList().getObject(fileTypeEnum.BKLSHELF).bklShelfName();
    // Quotes are stripped and put back around the whole name, so a bklShelfName of 'A.B' gives
    // 'A.B.BKLSHELF'.
    bookCaseFileNameOnHost = "'" + AUtilities.strip(bklShelfName, '\'') + ".BKLSHELF" + "'";
    File bookCaseFile = new File(bookCaseFileName);
    tf.write("bookCase()", 22, "bookCaseFileName:" + bookCaseFileName
             + ", bookCaseFileNameOnHost:" + bookCaseFileNameOnHost);
    AMainWindow.UpdateStatusInfo("Writing BKLSHELF ...");

    try {
      ps = new PrintStream(new FileOutputStream(bookCaseFile));
      tf.write("bookCase()", 22, "Print stream create");

      AGroupObject gObject;
      String nameInRepository = null;
      String fileName = null;
      String title = null;
      tf.write("bookCase()", 22, "No. of group elements:" + groupObjectsSet().size());
      for(Enumeration e = groupObjectsSet().elements(); e.hasMoreElements();) {
        gObject = (AGroupObject)e.nextElement();
        // Quotes are removed so each record carries the bare repository name between the file name
        // and the title.
        nameInRepository = AUtilities.strip(gObject.nameInRepository(), '\'');
        tf.write("bookCase()", 22, "groupElement:" + gObject.nameInRepository());

        // OS390 hosts get SHELF records; any other host type gets TEMP_HFS records with the same
        // three fields.
        if(repository().hostType() == hostTypeEnum.OS390) {
          fileName = gObject.fileName();
          title = gObject.title();
          ps.println("SHELF " + fileName + " " + nameInRepository + " " + title);
          tf.write("bookCase()", 22, "nameInRepository:" + nameInRepository);
          tf.write("bookCase()", 22, "Info. written:" + "SHELF " + fileName + " " + nameInRepository + " " + title);
        } else
          ps.println("TEMP_HFS " + gObject.fileName() + " " + nameInRepository + " " + gObject.title());
      }

      ps.close();
    } catch (IOException e) {
      tf.write("bookCase()", 0, "IOException:" + e.toString());
    }

    AStatusWindow.write("Uploading BKLSHELF ...");
    Vector commands = repository().ftpSiteCommands(fileTypeEnum.BKLSHELF);
    AFtp ftp = new AFtp();
    ftp.setLogonParameters(new AFtpLogonParameters(repository()));
    // A fresh connection is opened here rather than using aFtp, so a connection held in aFtp by
    // the caller is left as it is.
    ftpRC = ftp.logon();

    if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
      tf.write("bookCase()", 0, "Ftp logon error:" + ftpRC.getCommandCode());
      ftp.quit();
      AMainWindow.UpdateStatusInfo("");
      return ftpRC;
    }

    // The SITE options must precede the put so the new data set is allocated with variable-length
    // records up to 259 bytes and one-track extents. The commands from ftpSiteCommands(fileTypeEnum.BKLSHELF) follow
    // and can add to them.
    ftp.quote("SITE RECFM=VB LRECL=259");
    ftp.quote("SITE TRACK PRIMARY=1 SECONDARY=1");
    for(Enumeration e = commands.elements(); e.hasMoreElements(); ) {
      ftp.quote((String)e.nextElement());
    }
    // ASCII mode has the server treat the upload as text lines rather than raw bytes.
    ftp.ascii();

    ftpRC = ftp.put(bookCaseFileName, bookCaseFileNameOnHost);
    if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
      tf.write("bookCase()", 0, "Ftp put error:" + ftpRC.getCommandCode());
      ftp.quit();
      AMainWindow.UpdateStatusInfo("");
      return ftpRC;
    }

    AMainWindow.UpdateStatusInfo("");
    ftp.quit();
    return ftpRC;
  }

  /**
   * Loads the catalog file named by the repository into the sets, which are not cleared first,
   * shows a progress dialog for more than 100 objects, then links file objects to their groups.
   * Returns 1 when the file cannot be opened, 0 for an empty file or a full load, 4 for a
   * malformed header, 5 for a version newer than CATALOGVERSION, 3 when a record fails to read and
   * 2 when the user cancels; only a full load sets the read and valid flags and the key selector.
   */
  public int read(AMainWindow mainWin) throws IOException {
    boolean bWithProgress = false;
    int iObjectCount = 0;
    int iReadResult = 0;
    int iCatalogVersion;

    InputStreamReader inputFileStream = null;

    AFileObject fileObject;
    AGroupObject groupObject;
    AProgressObject pObject = null;

    String catFileName = aRepository.catalogFileName();
    tf.write("read(AMainWindow)", 10, "Entry - " + catFileName);

    try
    {
      inputFileStream = new FileReader(catFileName);
    }
    catch (IOException e)
    {
      return 1;
    }

    catalogBuffer = new LineNumberReader(inputFileStream);

    String strLine = "";
    String strCompare = "";
    strLine = catalogBuffer.readLine();
    Integer fileCount, groupCount;
    // An empty file is reported as 0 like a full load, but none of the flags change.
    if ( strLine == null ) {
      catalogBuffer.close();
      return iReadResult;
    }

    if (!strLine.startsWith(LABELCATALOGVERSION)) {
      catalogBuffer.close();
      return 4;
    }

    // The version is the text after the label: [catalogVersion]3 gives 3, which is accepted and
    // passed to each file record read; a non-numeric suffix throws NumberFormatException, which is
    // not caught here.
    String catalogVersionString = strLine.substring(LABELCATALOGVERSION.length());
    iCatalogVersion = new Integer(catalogVersionString);
    if (new Integer(catalogVersionString).intValue() > new Integer(CATALOGVERSION).intValue()) {
      catalogBuffer.close();
      return 5;
    }

    // The second and third lines must hold the file and group counts in that order; a missing or
    // mislabeled line returns 4.
    strLine = catalogBuffer.readLine();
    if (strLine == null || !strLine.startsWith(LABELNUMBERFILES)) {
      catalogBuffer.close();
      return 4;
    }
    // The count is the text after the label, so [numberFiles]120 means 120 file records follow the
    // header.
    String iFileString = strLine.substring(LABELNUMBERFILES.length());
    fileCount = new Integer(iFileString);
    tf.write("read(AMainWindow)", 11, "No. of files..:" + fileCount);


    strLine = catalogBuffer.readLine();
    if (strLine == null || !strLine.startsWith(LABELNUMBERGROUPS)) {
      catalogBuffer.close();
      return 4;
    }
    String iGroupString = strLine.substring(LABELNUMBERGROUPS.length());
    groupCount = new Integer(iGroupString);
    tf.write("read(AMainWindow)", 11, "No. of group..:" + groupCount);

    int fCount = 0;
    int iSize = 0;
    // With 120 files and 30 groups the total is 150, above 100, so a progress dialog is created
    // for the load.
    int iTotalCount = fileCount.intValue() + groupCount.intValue();
    tf.write("read(AMainWindow)", 11, "Total count:" + iTotalCount);

    if(iTotalCount > 100) {
      bWithProgress = true;
      pObject = new AProgressObject(mainWin, iTotalCount);
      pObject.setText("Reading file objects from catalog file");
    }

    // When both inner loops run to their end, iObjectCount equals iTotalCount, so the body
    // normally runs once.
    while(iObjectCount < iTotalCount)
    {
      //The loop handles reading both file and group catalog objects
      //Reads first set of lines from catalog corresponding to files first
      //Then reads lines corresponding to group.

      //Reads the file objects first
      for(int j = 0; j < fileCount.intValue(); j++)
      {
        iObjectCount++;

        // Progress is refreshed on every 50th object counted here and every 25th in the group
        // loop; an update that returns false ends the file loop early.
        if(bWithProgress && ((iObjectCount % 50) == 0))
        {
          if(!pObject.update(iObjectCount))
            break;
        }

        if(bWithProgress && (pObject.isProcessCanceled()))
          break;

        fileObject = new AFileObject();
        fileObject.setInCatalog(true);
        // A positive result from readCatalog ends the load with code 3 after logging the reader's
        // current line number and closing both readers; objects already added stay in the sets.
        iReadResult = fileObject.readCatalog(this, iCatalogVersion);
        if ( iReadResult > 0) {
          if(bWithProgress)
            pObject.removeProgressObject();
          tf.write("read(AMainWindow)", 0, "Error reading line no. : " + catalogBuffer.getLineNumber());
          catalogBuffer.close();
          inputFileStream.close();
          return 3;
        }
        // After a read the sets are keyed by index: an object with index 17 is stored under 17 as
        // text.
        fileObject.setKeyField((new Integer(fileObject.index())).toString());
        tf.write("read(AMainWindow)", 11, "File object added to set:" + fileObject.keyField());
        fileObjectsSet().add(fileObject.keyField(), fileObject);
      }

      if(bWithProgress && (pObject.isProcessCanceled()))
      {
        iReadResult = 2;
        break;
      }

      //Reads the group objects later
      if(bWithProgress)
        pObject.setText("Reading group objects from catalog file");

      groupObject = null;
      for(int j = 0; j < groupCount.intValue(); j++)
      {
        iObjectCount++;

        if(bWithProgress && ((iObjectCount % 25) == 0))
        {
          if(!pObject.update(iObjectCount))
            break;
        }

        if(bWithProgress && (pObject.isProcessCanceled()))
          break;

        groupObject = new AGroupObject();
        groupObject.setInCatalog(true);
        // Each group record is read with the file set filled by the loop above, which is why files
        // are read first.
        iReadResult = groupObject.readCatalog(this, fileObjectsSet());
        if (iReadResult > 0) {
          if(bWithProgress)
            pObject.removeProgressObject();
          tf.write("read(AMainWindow)", 0, "Error reading line no. : " + catalogBuffer.getLineNumber());
          catalogBuffer.close();
          inputFileStream.close();
          return 3;
        }
        groupObject.setKeyField((new Integer(groupObject.index())).toString());
        // Shelf date and shelf file name are copied from the group's own date and file name, the
        // date formatted with the pattern MM/dd/yy HH:mm:ss.
        SimpleDateFormat dformat1 = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        groupObject.setShelfDate(dformat1.format(groupObject.date()));
        groupObject.setShelfFileName(groupObject.fileName());
        // The first member whose PC file type is BKI in any case supplies the index file name and
        // date; a group with no such member keeps whatever those fields already held.
        for(Enumeration e = groupObject.fileObjectsSet().elements(); e.hasMoreElements(); ) {
          AFileObject fObject = (AFileObject)e.nextElement();
          if(fObject.pcFileType().toUpperCase().equals("BKI")) {
            groupObject.setIndexFileName(fObject.fileName());
            groupObject.setIndexDate(dformat1.format(fObject.date()));
            break;
          }
        }

        // Group keys are the index as text, like file keys, so the pointer values stored in file
        // records can be looked up directly below.
        groupObjectsSet().add(groupObject.keyField(), groupObject);
        tf.write("read(AMainWindow)", 11, "Group object added to set:" + groupObject.keyField());
      }

      if(bWithProgress && (pObject.isProcessCanceled()))
      {
        iReadResult = 2;
        break;
      }
    }

    // On cancel the dialog is removed here, because the return of 2 just below comes before the
    // removal at the end.
    if(bWithProgress && (pObject.isProcessCanceled()))
      pObject.removeProgressObject();

    catalogBuffer.close();
    inputFileStream.close();

    // A cancelled load returns before group links are resolved and leaves the flags unchanged,
    // with the objects read so far still in the sets.
    if(iReadResult == 2)
      return iReadResult;

    //Loop through file set, check if iGroupObjectPtr is not null; if so, set iGroupObjectPtr field
    for(Enumeration f = fileObjectsSet().elements(), g = groupObjectsSet().elements(); f.hasMoreElements(); ) {
      String gKey;
      fileObject = (AFileObject)f.nextElement();
      if(fileObject.groupObjectPtrValue() != 0) {
        gKey =  (new Integer(fileObject.groupObjectPtrValue())).toString();
        Vector groupObjects = groupObjectsSet().getObjects(gKey);
        if(groupObjects != null)
          fileObject.setGroupObjectPtr((AGroupObject)groupObjects.firstElement());
        else
          fileObject.setGroupObjectPtr(null);
      }

      // The missing-from-group field is a space-separated list of group index keys; for 3 7 with
      // only group 3 loaded, one group is added and 7 is skipped.
      if(!fileObject.missingFromGroupValues().equals("")) {
        tf.write("read(AMainWindow)", 10, "Missing from group values:" + fileObject.missingFromGroupValues());
        StringTokenizer st = new StringTokenizer(fileObject.missingFromGroupValues(), " ");
        while(st.hasMoreTokens()) {
          gKey = st.nextToken();
          if(groupObjectsSet().containsKey(gKey)) {
            tf.write("read(AMainWindow)", 10, "Group set contains the missing from group:" + gKey);
            fileObject.addToMissingFromGroupSet((AGroupObject)(groupObjectsSet().getObjects(gKey)).elementAt(0));
          }
        }
      }

      // A file missing from two groups gets a reference count of -2; files missing from none keep
      // the count from their record.
      if(fileObject.missingFromGroupSet().size() > 0)
        fileObject.setReferenceCount(-fileObject.missingFromGroupSet().size());
    }

    if(bWithProgress)
      pObject.removeProgressObject();

    setChanged(false);
    setCatalogRead(true);
    setCatalogValid(true);
    // The sets are keyed by index now, whatever key a cleared catalog last had.
    setCurrentKey(keyIndex);
    tf.write("read(AMainWindow)", 10, "Exit - " + catFileName);
    return 0;
  }

  /**
   * Loads a catalog from the given path with the same record order and return codes as
   * read(AMainWindow), but with no progress dialog, no check against newer versions and no reset
   * of the key selector. Its link pass is stricter: a missing-from-group key that names no loaded
   * group ends the load with 4.
   */
  public int read(String catFileName) throws IOException {
    int iReadResult = 0;
    int iCatalogVersion;

    InputStreamReader inputFileStream = null;
    AFileObject fileObject;
    AGroupObject groupObject;

    tf.write("Overload read()", 10, "Entry - " + catFileName);

    try
    {
      inputFileStream = new FileReader(catFileName);
    }
    catch (IOException e)
    {
      return 1;
    }

    catalogBuffer = new LineNumberReader(inputFileStream);

    String strLine = "";
    String strCompare = "";
    strLine = catalogBuffer.readLine();
    Integer fileCount, groupCount;
    if ( strLine == null ) {
      catalogBuffer.close();
      return iReadResult;
    }

    if (!strLine.startsWith(LABELCATALOGVERSION)) {
      catalogBuffer.close();
      return 4;
    }

    String catalogVersionString = strLine.substring(LABELCATALOGVERSION.length());
    // Unlike read(AMainWindow), the version is not compared against CATALOGVERSION here, so any
    // number is passed on to the file record reads.
    iCatalogVersion = new Integer(catalogVersionString);

    strLine = catalogBuffer.readLine();
    if (strLine == null || !strLine.startsWith(LABELNUMBERFILES)) {
      catalogBuffer.close();
      return 4;
    }
    String iFileString = strLine.substring(LABELNUMBERFILES.length());
    fileCount = new Integer(iFileString);
    tf.write("Overload read()", 10, "No. of files..:" + fileCount);


    strLine = catalogBuffer.readLine();
    if (strLine == null || !strLine.startsWith(LABELNUMBERGROUPS)) {
      catalogBuffer.close();
      return 4;
    }
    String iGroupString = strLine.substring(LABELNUMBERGROUPS.length());
    groupCount = new Integer(iGroupString);
    tf.write("Overload read()", 10, "No. of group..:" + groupCount);

    int iTotalCount = fileCount.intValue() + groupCount.intValue();
    tf.write("Overload read()", 10, "Total count:" + iTotalCount);


    //Reads the file objects first
    for(int j = 0; j < fileCount.intValue(); j++)
    {
        fileObject = new AFileObject();
        fileObject.setInCatalog(true);
        iReadResult = fileObject.readCatalog(this, iCatalogVersion);
        if (iReadResult > 0) {
          tf.write("Overload read()", 0, "Error reading line no. : " + catalogBuffer.getLineNumber());
          catalogBuffer.close();
          inputFileStream.close();
          return 3;
        }
        fileObject.setKeyField((new Integer(fileObject.index())).toString());
        fileObjectsSet().add(fileObject.keyField(), fileObject);
    }

    //Reads the group objects later
    groupObject = null;
    for(int j = 0; j < groupCount.intValue(); j++)
    {
        groupObject = new AGroupObject();
        groupObject.setInCatalog(true);
        iReadResult = groupObject.readCatalog(this, fileObjectsSet());
        if (iReadResult > 0) {
          tf.write("Overload read()", 0, "Error reading line no. : " + catalogBuffer.getLineNumber());
          catalogBuffer.close();
          inputFileStream.close();
          return 3;
        }
        groupObject.setKeyField((new Integer(groupObject.index())).toString());
        SimpleDateFormat dformat1 = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        groupObject.setShelfDate(dformat1.format(groupObject.date()));
        groupObject.setShelfFileName(groupObject.fileName());

        for(Enumeration e = groupObject.fileObjectsSet().elements(); e.hasMoreElements(); ) {
          AFileObject fObject = (AFileObject)e.nextElement();
          if(fObject.pcFileType().toUpperCase().equals("BKI")) {
            groupObject.setIndexFileName(fObject.fileName());
            groupObject.setIndexDate(dformat1.format(fObject.date()));
            break;
          }
        }


        groupObjectsSet().add(groupObject.keyField(), groupObject);
    }

    tf.write("Overload read()", 11, "check1:" + iReadResult);

    catalogBuffer.close();
    inputFileStream.close();

    if(iReadResult == 2)
      return iReadResult;

    //Loop through file set, check if iGroupObjectPtr is not null; if so, set iGroupObjectPtr field
    tf.write("Overload read()", 11, "check2:" + iReadResult);
    for(Enumeration f = fileObjectsSet().elements(), g = groupObjectsSet().elements(); f.hasMoreElements(); ) {
      String gKey;
      fileObject = (AFileObject)f.nextElement();
      if(fileObject.groupObjectPtrValue() != 0) {
        gKey =  (new Integer(fileObject.groupObjectPtrValue())).toString();
        Vector groupObjects = groupObjectsSet().getObjects(gKey);
        if(groupObjects != null)
          fileObject.setGroupObjectPtr((AGroupObject)groupObjects.firstElement());
        else
          fileObject.setGroupObjectPtr(null);
      }

      // Trimmed first, so a blank value and the single value 0 both mean the file is missing from
      // no group.
      String mfgValues = fileObject.missingFromGroupValues().trim();
      if(mfgValues.length() > 0 && !(mfgValues.equals("0"))) {
        tf.write("Overload read()", 11, "fileName:" + fileObject.fileNameType());
        StringTokenizer st = new StringTokenizer(mfgValues, " ");
        while(st.hasMoreTokens()) {
          gKey = st.nextToken();
          // Returns 4 with both sets already filled and the read and valid flags left as they
          // were.
          if(!groupObjectsSet().containsKey(gKey)) {
            tf.write("Overload read()", 11, "Not contains:" + gKey);
            return 4;
          }
          fileObject.addToMissingFromGroupSet((AGroupObject)(groupObjectsSet().getObjects(gKey)).elementAt(0));
        }
      }

      if(fileObject.missingFromGroupSet().size() > 0)
        fileObject.setReferenceCount(-fileObject.missingFromGroupSet().size());
    }

    setChanged(false);
    setCatalogRead(true);
    setCatalogValid(true);

    tf.write("Overload read(AMainWindow)", 10, "Exit - " + catFileName);
    return 0;
  }

  /**
   * Adds the incoming file objects first, then the group objects, so a group's members can be
   * matched against files added in the same call. The first file for which addFileObject returns
   * false stops the call with false before any group is added. On an OS390 host bookCase then
   * rewrites and uploads the shelf list.
   */
  public boolean addObjects(AGroupObjectsSet gSet, AFileObjectsSet fSet)
  {
    tf.write("addObjects()", 10, "Start - No. of file objects :" + (fSet == null ? 0 : fSet.size()));
    boolean bRetVal = true;
    AFileObject fileObject;
    AGroupObject groupObject;

    //Add files which are not set to groups.
    if(fSet != null) {
      for(Enumeration e = fSet.elements(); e.hasMoreElements();) {
        fileObject = (AFileObject)e.nextElement();
        bRetVal = addFileObject(fileObject);
        if(!bRetVal)
          return bRetVal;
      }
    }

    if(gSet != null) {
      for(Enumeration e = gSet.elements(); e.hasMoreElements();) {
        groupObject = (AGroupObject)e.nextElement();
        tf.write("addObjects()", 11, "*missing file objects* :" + groupObject.missingFileObjectsSet().size());
        AGroupObject iGroupObject = null;
        boolean addGroupObjectResult = addGroupObject(groupObject);
        if(addGroupObjectResult) {
          // A true result means the key was already present, so the group stored under that key is
          // fetched.
          Vector gVector = groupObjectsSet().getObjects(groupObject.keyField());
          iGroupObject = (AGroupObject)gVector.elementAt(0);
        }

      }

    }

    // The whole shelf list is regenerated from the group set after the additions, not just the new
    // groups.
    if(repository().hostType() == hostTypeEnum.OS390) {
      bookCase();
    }

    tf.write("addObjects()", 10, "Exit - No. of file objects :" + (fSet == null ? 0 : fSet.size()));
    return bRetVal;
  }

  /**
   * Inserts a group that is not yet under its key: gives it a new index, cross-links it with the
   * catalog's file entry under the same key, then sorts its included members into those found
   * present and those missing, creating new file objects for members not in the catalog. Members
   * come from bookSet for a new group and from fileObjectsSet for one read from the catalog.
   * Returns true only when the key was already present; the insert path returns false.
   */
  private boolean addGroupObject(AGroupObject gObject) {
    tf.write("addGroupObject()", 11, "Entry Group Name :" + gObject.keyField());
    if(groupObjectsSet().containsKey(gObject.keyField())) {
      tf.write("addGroupObject()", 11, "addGroupObject found key");
      return true;
    }

    // qTemp1 collects members found present and qTemp2 those missing; both are merged into the
    // group's own sets at the end.
    ABaseSet qTemp1 = new AFileObjectsSet();
    AFileObjectsSet qTemp2 = new AFileObjectsSet();
    AFileObject fObject, fObject1 = null;

    //Now processing a group object
    gObject.setDate(gObject.shelfDate());
    // Pre-increment: the shared counter is advanced first and the group takes the new value.
    gObject.setIndex(++ABaseObject.indexCounter);
    fObject = gObject.fileObjectPtr();
    tf.write("addGroupObject()", 11, "**missing file objects** :" + gObject.missingFileObjectsSet().size());
    tf.write("addGroupObject()", 11, "file object pointer:" + fObject);
    tf.write("addGroupObject()", 11, "check for file object in Files Set: " + fObject.fileNameType() + ", keyField:" + fObject.keyField());
    // The lookup uses the group's key, not the pointer's: when the file set holds an object under
    // it, that stored object replaces the group's pointer, the two refer to each other by object
    // and by index, and an *Unknown* title is replaced by the group's.
    if(fileObjectsSet().containsKey(gObject.keyField()))
    {
      tf.write("addGroupObject()", 11, "Already exists");
      fObject1 = (AFileObject)(fileObjectsSet().getObjects(gObject.keyField())).elementAt(0);
      tf.write("addGroupObject()", 11, "AFileObject.index()-" + fObject.index() + ", " + fObject.fileNameType() + ", " + fObject);
      tf.write("addGroupObject()", 11, "fObject.index()-" + fObject1.index() + ", " + fObject1.fileNameType() + ", " + fObject1);
      gObject.setFileObjectPtr(fObject1);
      gObject.setFileObjectPtrValue(fObject1.index());
      fObject1.setGroupObjectPtr(gObject);
      fObject1.setGroupObjectPtrValue(gObject.index());
      if((fObject1.title().equals("*Unknown*")))
        fObject1.setTitle(gObject.title());
      fObject = fObject1;
    }

    tf.write("addGroupObject()", 11, "Group.. : Filename:" + gObject.fileNameType() + ", Index" + gObject.index() + ", PtrVal:" + fObject.groupObjectPtrValue());
    tf.write("addGroupObject()", 11, "File.. : Filename:" + fObject.fileNameType() + ", Index" + fObject.index() + ", PtrVal:" + gObject.fileObjectPtrValue());
    // The shelf file object, stored or original, takes the group's date.
    fObject.setDate(gObject.date());
    //Go through the book set and for all books included in the shelf.
    Enumeration e = null;
    // A group not yet in the catalog lists its members in bookSet; one read from the catalog lists
    // them in fileObjectsSet, and bookSet then only supplies each member's included flag.
    if(!gObject.inCatalog()) {
      e = gObject.bookSet().elements();
      tf.write("addGroupObject()", 11, "Not In Catalog, No. of books:" + gObject.bookSet().size());
    } else {
      e = gObject.fileObjectsSet().elements();
      tf.write("addGroupObject()", 11, "In Catalog, No. of books:" + gObject.fileObjectsSet().size());
    }
    for(; e.hasMoreElements();) {
      fObject1 = (AFileObject)e.nextElement();
      // The included flag is copied from the first bookSet entry with the same key; a member with
      // no such entry keeps its own flag.
      if(gObject.inCatalog()) {
        for(Enumeration e1 = gObject.bookSet().elements(); e1.hasMoreElements();) {
          AFileObject tempFObject = (AFileObject)e1.nextElement();
          if(fObject1.keyField().equals(tempFObject.keyField())) {
            fObject1.setIncluded(tempFObject.included());
            break;
          }
        }
      }
      tf.write("addGroupObject()", 11, "bookFile:" + fObject1.fileName() + "." + fObject1.pcFileType() + ", Included:" + fObject1.included());
      String nameInRepositoryValue;
      String fileType;
      // Only included members are matched and counted, and members of PC type BKS in any case are
      // passed over.
      if(fObject1.included() && !(fObject1.pcFileType().toUpperCase().equals("BKS"))) {
        String keyToCheck = fObject1.keyField();
        tf.write("addGroupObject()", 11, "**Book File** : " + keyToCheck);
        fileType = "BOOK";
        nameInRepositoryValue = "";
        String nameInRepositoryValueQuoted = "";
        // A member whose key is not in the set is looked for under names built from each
        // configured directory; type BKI switches to the index directories and the type name
        // BKINDEX, anything else uses the book or softcopy directories and BOOK.
        if(!fileObjectsSet().containsKey(keyToCheck)) {
          if(repository().hostType() == hostTypeEnum.OS390)
            nameInRepositoryValue = repository().fileTypesList().getObject(fileTypeEnum.BOOK).hlqs();
          else
            nameInRepositoryValue = repository().softcopyDirectories();

          if(fObject1.pcFileType().toUpperCase().equals("BKI")) {
            fileType = "BKINDEX";
            if(repository().hostType() == hostTypeEnum.OS390)
              nameInRepositoryValue = AUtilities.strip(repository().fileTypesList().getObject(fileTypeEnum.BKINDEX).hlq(), '\'');
            else
              nameInRepositoryValue = repository().indexDirectories();
          }

          tf.write("addGroupObject()", 11, "nameInRepository:" + nameInRepositoryValue);

          // The directory setting is split on newlines; each entry is tried in turn until one
          // gives a key found in the set.
          StringTokenizer st = new StringTokenizer(nameInRepositoryValue, "\n");
          while(st.hasMoreTokens()) {
            String directory = AUtilities.strip(st.nextToken(), '\'');
            if(repository().hostType() == hostTypeEnum.OS390) {
              // OS390 names are upper-cased and quoted: directory a.b, file x and host type BOOK
              // give 'A.B.X.BOOK', which is also the key tried.
              nameInRepositoryValueQuoted = "'" + (directory + "." + fObject1.fileName() + "." + fObject1.hostFileType()).toUpperCase() + "'";
              nameInRepositoryValue = nameInRepositoryValueQuoted;
            } else {
              // Joined with a separator when the folder was typed without one, as the files found are named.
              String separator = (repository().hostType() == hostTypeEnum.PC) ? File.separator : "/";
              nameInRepositoryValue = directory + (directory.endsWith(separator) ? "" : separator) + fObject1.fileNameType();
              // Other hosts look up the upper-cased name with type as key, while the joined path
              // becomes the name in repository.
              nameInRepositoryValueQuoted = fObject1.fileNameType().toUpperCase();
            }
            keyToCheck = nameInRepositoryValueQuoted;
            tf.write("addGroupObject()", 11, "check bookFile:" + keyToCheck);
            // When no directory matches, keyToCheck and the name keep the last directory's
            // candidate, and the new file object below is created with them.
            if(fileObjectsSet().containsKey(keyToCheck)) {
              tf.write("addGroupObject()", 11, "found bookFile:" + keyToCheck);
              break;
            }
          }
        }

        // Every object stored under the key is handled, so duplicates are each counted.
        if(fileObjectsSet().containsKey(keyToCheck))
        {
          for(Enumeration e1 = fileObjectsSet().getObjects(keyToCheck).elements(); e1.hasMoreElements();) {
            AFileObject fObject2 = (AFileObject)e1.nextElement();
            tf.write("addGroupObject()", 11, "Contains object " + fObject2.fileName() + "." + fObject2.pcFileType());
            tf.write("addGroupObject()", 11, "Contains object index:" + fObject2.index());
            // A non-negative count marks a present file: it takes the member's date, gains one
            // count, gets the member's title if its own is *Unknown*, and joins the present set; a
            // count of 1 becomes 2.
            if(fObject2.referenceCount().intValue() >= 0) {
              tf.write("addGroupObject()", 11, "Not missing from group:" + fObject2.index() + ", groupObjectPtr():" + fObject2.groupObjectPtr());
              fObject2.setDate(fObject1.date());
              fObject2.incrementReferenceCount();
              if((fObject2.title().equals("*Unknown*")))
                fObject2.setTitle(fObject1.title());
              tf.write("addGroupObject()", 11, "Book: aBook.title():" + fObject1.title() + ", fObject.title():" + fObject2.title());
              qTemp1.add(fObject2.keyField(), fObject2);
              continue;
            }

            // A negative count marks a file already missing elsewhere: it drops further, from -1
            // to -2 for example, records this group as another it is missing from, and joins the
            // missing set.
            fObject2.decrementReferenceCount();
            fObject2.addToMissingFromGroupSet(gObject);
            qTemp2.add(fObject2.keyField(), fObject2);
          }
        }
        else {
          tf.write("addGroupObject()", 11, "Missing from group:" + keyToCheck);
          // New file object for a member with no catalog entry: it gets a new index, uses BOOK or
          // BKINDEX as both its PC and host type, is marked missing from this group with its count
          // decremented, and is added to the catalog as well as to the missing set.
          AFileObject cObject = new AFileObject();
          cObject.setIndex(++ABaseObject.indexCounter);
          cObject.addToMissingFromGroupSet(gObject);
          cObject.setTitle(fObject1.title());
          cObject.setDate(fObject1.date());
          cObject.setFileName(fObject1.fileName());
          cObject.setPCFileType(fileType);
          cObject.setHostFileType(fileType);
          cObject.setKeyField(nameInRepositoryValueQuoted);
          cObject.setNameInRepository(nameInRepositoryValue);
          cObject.setTitle(fObject1.title());
          cObject.decrementReferenceCount();
          tf.write("addGroupObject()", 11, "New file object:" + cObject.keyField() + ", index - " + cObject.index());
          qTemp2.add(cObject.keyField(), cObject);
          fileObjectsSet().add(cObject.keyField(), cObject);
        }
      }
    }

    // For a group already in the catalog, its member set is emptied and refilled from qTemp1, and
    // each previously missing member is cloned, given a new index, made missing from this group
    // only and decremented. The clone is added to the catalog when its key is new; otherwise the
    // stored entry gains a count and moves to the present set instead.
    if(gObject.inCatalog()) {
      gObject.fileObjectsSet().clear();
      for(Enumeration e1 = gObject.missingFileObjectsSet().elements(); e1.hasMoreElements();) {
        fObject1 = null;
        try {
          AFileObject cObject = (AFileObject)e1.nextElement();
          fObject1 = (AFileObject)cObject.clone();
          tf.write("addGroupObject()", 11, "Original:" + cObject + ", Clone:" + fObject1);
        }
        catch(CloneNotSupportedException x) { }
        fObject1.setIndex(++ABaseObject.indexCounter);
        tf.write("addGroupObject()", 11, "B4 check missingFromGroupSet size:" + fObject1.missingFromGroupSet().size()
                 + ", Group keyfield:" + gObject.keyField());
        fObject1.missingFromGroupSet().clear();
        tf.write("addGroupObject()", 11, "Missing from group set contains:" + gObject.keyField());
        fObject1.addToMissingFromGroupSet(gObject);
        fObject1.decrementReferenceCount();
        tf.write("addGroupObject()", 11, "After check missingFromGroupSet size:" + fObject1.missingFromGroupSet().size()
                 + ", Index:" + gObject.index());
        qTemp2.add(fObject1.keyField(), fObject1);
        if(!fileObjectsSet().containsKey(fObject1.keyField()))
          fileObjectsSet().add(fObject1.keyField(), fObject1);
        else {
          AFileObject cObject = (AFileObject)fileObjectsSet().getObjects(fObject1.keyField()).firstElement();
          cObject.incrementReferenceCount();
          qTemp2.remove(fObject1.keyField());
          qTemp1.add(cObject.keyField(), cObject);
        }

        tf.write("addGroupObject", 11, "new file object added with keyfield:" + fObject1.keyField() + ", size:"
                 + fileObjectsSet().size());
      }

      // The missing set is cleared before merging, so it ends up holding only what this pass found
      // missing; for a new group both sets receive the temporary sets on top of what they held.
      gObject.missingFileObjectsSet().clear();
      gObject.fileObjectsSet().putAll(qTemp1);
      gObject.missingFileObjectsSet().putAll(qTemp2);
    } else {
      gObject.fileObjectsSet().putAll(qTemp1);
      gObject.missingFileObjectsSet().putAll(qTemp2);
    }

    fObject = null;
    fObject1 = null;
    // Marking the group as in the catalog makes later walks over it use fileObjectsSet rather than
    // bookSet.
    gObject.setInCatalog(true);
    groupObjectsSet().add(gObject.keyField(), gObject);
    tf.write("addGroupObject", 11, "Group object added:" + gObject.nameInRepository());
    tf.write("addGroupObject", 11, "new group object added to Master group set:" + gObject + ", "
             + "Master GSet " +  groupObjectsSet().size());
    setChanged(true);
    tf.write("addGroupObject", 11, "Exit");
    return false;
  }

  /**
   * Adds one file object. If its key is absent it gets a new index and is stored; if only entries
   * with a non-negative count hold the key, nothing is added; if an entry with a negative count
   * holds it, the new object takes that entry's place. Taking the place means inheriting the
   * index, moving from each such group's missing set to its present set with one count per group,
   * and on an OS390 host rewriting and uploading those groups' shelves. Returns false only when
   * such a shelf update or upload fails.
   */
  private boolean addFileObject(AFileObject gfObject) {
    boolean bRetVal = true;
    boolean bObjectExists = false, bObjectWasMissing = false;
    Vector tobeTransferredForUpdateBookshelf = null;
    tf.write("addFileObject", 11, "Entry");
    if(fileObjectsSet().containsKey(gfObject.keyField()))
    {
      Enumeration e = fileObjectsSet().getObjects(gfObject.keyField()).elements();
      while(e.hasMoreElements()) {
        AFileObject fObject = (AFileObject)e.nextElement();
        tf.write("addFileObject()", 11, "The File is - " + fObject + ", " + fObject.nameInRepository());
        if(fObject.referenceCount().intValue() < 0) { //Can be missing from group or missing shelf
          tobeTransferredForUpdateBookshelf = null;
          tobeTransferredForUpdateBookshelf = new Vector();
          Vector groupVector = new Vector();
          // Each group the stored entry is missing from is handled: the new object takes the
          // entry's index, moves from that group's missing set to its present set, gains one
          // count, and the group's shelf file object is queued for a shelf update.
          for(Enumeration g = fObject.missingFromGroupSet().elements(); g.hasMoreElements();) {
            AGroupObject gObject = (AGroupObject)g.nextElement();
            tf.write("addFileObject()", 11, "The Group is - " + gObject.nameInRepository());
            gfObject.setIndex(fObject.index());
            tf.write("addFileObject()", 11, "existing file object check key - " + gfObject.keyField()
                     + ", missing size:" + gObject.missingFileObjectsSet().size());
            if(gObject.missingFileObjectsSet().containsKey(gfObject.keyField())) {
              Vector missingVector = gObject.missingFileObjectsSet().getObjects(gfObject.keyField());
              tf.write("addFileObject()", 11, "missingVector size:" + missingVector.size());
              // removeAll drops every object stored under the key in the group's missing set, not
              // just one.
              gObject.missingFileObjectsSet().removeAll(missingVector);
              tf.write("addFileObject()", 11, "existing file object key found - " + gObject.missingFileObjectsSet().size() + ", " + ((AFileObject)missingVector.firstElement()).keyField());
            }

            gObject.fileObjectsSet().add(gfObject.keyField(), gfObject);
            gfObject.incrementReferenceCount();
            bObjectWasMissing = true;
            tf.write("addFileObject()", 11, "File Group object - " + gObject.fileObjectPtr() + ", " + gObject.fileObjectPtr().nameInRepository());
            tobeTransferredForUpdateBookshelf.addElement(gObject.fileObjectPtr());
            tf.write("addFileObject()", 11, "Existing file object - " + gfObject.fileName() + " - " + gfObject.pcFileType());
            tf.write("addFileObject()", 11, "Existing file object indexes - " + gfObject.index() + " - " + fObject.index());
          }

          tf.write("addFileObject()", 11, "tobeTransferredForUpdateBookshelf size:" + tobeTransferredForUpdateBookshelf.size());
          // Cleared after the loop so the new object starts with no missing-from groups.
          gfObject.missingFromGroupSet().clear();
        } else
          bObjectExists = true;
      }
    }

    if(bObjectWasMissing) {
      tf.write("addFileObject()", 11, "fileWasMissing:" + gfObject.keyField());
      if(fileObjectsSet().containsKey(gfObject.keyField())) {
        tf.write("addFileObject()", 11, "Contains:" + gfObject.keyField());
        // All stored entries under the key are removed before the new object is added, so one
        // object remains under that key.
        Vector m = fileObjectsSet().getObjects(gfObject.keyField());
        tf.write("addFileObject()", 11, "b4 missingVector:" + m.size() + ", File set:" + fileObjectsSet().size());
        fileObjectsSet().removeAll(m);
        tf.write("addFileObject()", 11, "after missingVector:" + m.size() + ", File set:" + fileObjectsSet().size());
      }

      tf.write("addFileObject()", 11, "B4 add to fileset, missingFromGroupSet size:" + gfObject.missingFromGroupSet().size());
      fileObjectsSet().add(gfObject.keyField(), gfObject);
      AFileObjectsSet iSet = null;
      // Only OS390 hosts update and upload the queued shelves; the local copy lives in the cache
      // directory under the unquoted data set name.
      for(Enumeration e = tobeTransferredForUpdateBookshelf.elements(); e.hasMoreElements();) {
        AFileObject fObject = (AFileObject)e.nextElement();
        AFtpReturnCode ftpRC = new AFtpReturnCode();
        String localDir = repository().cacheDirectory() + fObject.fileNameType();
        if(repository().hostType() == hostTypeEnum.OS390) {
          localDir = repository().cacheDirectory() + AUtilities.strip(fObject.nameInRepository(), '\'');
          // The name-with-type view of the catalog is built on first need and reused for later
          // shelves in the same call.
          if(iSet == null)
            iSet = createTempKeySet(ACatalog.keyFileNameType);

          // A non-zero process code or a failed upload returns false at once, with the catalog
          // changes made above kept.
          int prc = ATransferProcess.updateBookshelf(fObject, iSet, repository(), localDir).getProcessCode();
          if(prc != 0) {
            tf.write("addFileObject()", 0, "Error updating bookshelf:" + localDir);
            return false;
          }

          if((repository().putShelfToHost(fObject.groupObjectPtr(), localDir, null)).getCommandCode() != AFtp.FTP_COMPLETE) {
            tf.write("addFileObject()", 0, "Error putting shelf:" + localDir + " to " + repository().repositoryTitle());
            return false;
          }
        }
      }
    } else {
      // A new key: a fresh index from the shared counter, marked as in the catalog, and stored
      // under its key.
      if(bObjectExists == false) {
        gfObject.setIndex(++ABaseObject.indexCounter);
        gfObject.setInCatalog(true);
        tf.write("addFileObject()", 11, "New file object - " + gfObject.fileName() + " - " + gfObject.pcFileType());
        tf.write("addFileObject()", 11, "KeyField is:" + gfObject.keyField() + ", index:" + gfObject.index());
        tf.write("addFileObject()", 11, "Reference count is:" + gfObject.referenceCount());
        fileObjectsSet().add(gfObject.keyField(), gfObject);
      }
    }

    setChanged(true);
    tf.write("addFileObject", 11, "Exit");
    return bRetVal;
  }

  private void setGroupObjectsSet(AGroupObjectsSet groupObjectsSet) {
    this.iGroupObjectsSet = groupObjectsSet;
  }

  public AGroupObjectsSet groupObjectsSet() {
    return iGroupObjectsSet;
  }

  private void setFileObjectsSet(AFileObjectsSet iFileObjectsSet) {
    this.iFileObjectsSet = iFileObjectsSet;
  }

  public AFileObjectsSet fileObjectsSet() {
    return iFileObjectsSet;
  }

  /**
   * Sets this class's static counter, which write resets to 0; it is separate from
   * ABaseObject.indexCounter.
   */
  public void resetIndexCounter(int value)
  {
    indexCounter = value;
  }

  /**
   * Scans the groups for one whose key parses to iSource; keys that are not numbers are skipped,
   * so this fits sets keyed by index. An empty group set gives null.
   */
  public AGroupObject getObjectByPtrValue(int iSource) {
    AGroupObject gObject = null;
    int iKeyValue = 0;
    for(Enumeration e = groupObjectsSet().elements(); e.hasMoreElements();)
    {
      gObject = (AGroupObject)e.nextElement();
      try {
        iKeyValue = new Integer(gObject.keyField()).intValue();
        if(iKeyValue == iSource)
          break;
      }
      catch(NumberFormatException x) {
        continue;
      }
    }

    return gObject;
  }

  /**
   * Builds a separate set of clones of the file objects, each clone rekeyed by keyType, while the
   * catalog's own sets and keys stay unchanged; an unknown keyType keeps each clone's current key.
   * addFileObject and createMVS call it with keyFileNameType.
   */
  public AFileObjectsSet createTempKeySet(int keyType) {
    AFileObjectsSet tempSet = new AFileObjectsSet();
    AFileObject fObject = null;
    ABaseObject fObject1 = null;
    tf.write("createTempKeySet()", 11, "Entry, Key is:" + keyType + ", " + ACatalog.keyFileNameType + ", " + ACatalog.keyFilename);

    for(Enumeration e = fileObjectsSet().elements(); e.hasMoreElements(); ) {
      fObject = (AFileObject)e.nextElement();
      try {
        fObject1 = (AFileObject)fObject.clone();
      }
      catch(CloneNotSupportedException x) { }
      switch(keyType) {
      case ACatalog.keyIndex:
        fObject1.setKeyField(new Integer(fObject1.index()).toString());
        break;
      case ACatalog.keyFilename:
        fObject1.setKeyField(fObject1.fileName());
        break;
      case ACatalog.keyNameInRepository:
        fObject1.setKeyField(fObject1.nameInRepository());
        break;
      case ACatalog.keyFileNameType:
        fObject1.setKeyField(fObject1.fileNameType());
        break;
      case ACatalog.keyComparisonName:
        AComparisonName cName = new AComparisonName(fObject1.fileName());
        fObject1.setKeyField(cName.stub());
        break;
      }
      tf.write("createTempKeySet()", 11, "New file Field-" + fObject1.keyField() + ", " + fObject1.fileNameType());
      tempSet.add(fObject1.keyField(), fObject1);
    }

    tf.write("createTempKeySet()", 11, "New file set-" + fileObjectsSet().size() + ", " + tempSet.size());
    return tempSet;
  }

  /**
   * Rekeys the catalog in place: each file object's keyField is overwritten and the file set
   * rebuilt, then each group is rekeyed and its member and missing sets rebuilt, and last each
   * file's missing-from-group set is rebuilt under the new group keys. The order matters because
   * the rebuilding helpers re-insert objects under whatever key they carry at that moment. The
   * objects themselves are reused, so any other set holding them now sees the new keyField values.
   */
  public void changeKey(int keyType) {
    tf.write("changeKey()", 11, "Entry, Key is:" + keyType +  ", currentKey():" + currentKey());
    if(keyType == currentKey()) {
      tf.write("changeKey()", 11, "Currentkey:" + currentKey() +  " and keyType " + keyType + " change requested is same.");
      return;
    }

    AFileObjectsSet tempFSet = new AFileObjectsSet();
    AGroupObjectsSet tempGSet = new AGroupObjectsSet();
    AFileObject fObject;
    AGroupObject gObject;

    AMainWindow.UpdateStatusInfo("Changing keys ...");
    for(Enumeration e = fileObjectsSet().elements(); e.hasMoreElements(); ) {
      fObject = (AFileObject)e.nextElement();
      switch(keyType) {
      case ACatalog.keyIndex:
        fObject.setKeyField(new Integer(fObject.index()).toString());
        break;
      case ACatalog.keyFilename:
        fObject.setKeyField(fObject.fileName());
        break;
      case ACatalog.keyNameInRepository:
        fObject.setKeyField(fObject.nameInRepository());
        break;
      case ACatalog.keyFileNameType:
        fObject.setKeyField(fObject.fileNameType());
        break;
      case ACatalog.keyComparisonName:
        AComparisonName cName = new AComparisonName(fObject.fileName());
        fObject.setKeyField(cName.stub());
        break;
      }

      tf.write("changeKey()", 11, "New file Field-" + fObject.keyField() + ", " + fObject.fileNameType());
      tempFSet.add(fObject.keyField(), fObject);
    }

    // The old set is cleared before being replaced, so references to it kept elsewhere become
    // empty.
    fileObjectsSet().clear();
    tf.write("changeKey()", 11, "Old file set-" + fileObjectsSet().size() + ", " + tempFSet.size());
    setFileObjectsSet(tempFSet);
    tf.write("changeKey()", 11, "New file set-" + fileObjectsSet().size() + ", " + tempFSet.size());
    for(Enumeration e = groupObjectsSet().elements(); e.hasMoreElements(); ) {
      gObject = (AGroupObject)e.nextElement();
      switch(keyType) {
      case ACatalog.keyIndex:
        gObject.setKeyField(new Integer(gObject.index()).toString());
        break;
      case ACatalog.keyFilename:
        gObject.setKeyField(gObject.fileName());
        break;
      case ACatalog.keyNameInRepository:
        gObject.setKeyField(gObject.nameInRepository());
        break;
      case ACatalog.keyFileNameType:
        gObject.setKeyField(gObject.fileNameType());
        break;
      case ACatalog.keyComparisonName:
        AComparisonName cName = new AComparisonName(gObject.fileName());
        gObject.setKeyField(cName.stub());
        break;
      }
      tf.write("changeKey()", 11, "New group Field-" + gObject.keyField());
      tempGSet.add(gObject.keyField(), gObject);
      // Member sets are rebuilt only after the file loop, so they pick up the files' new keys; a
      // member that is not in the catalog's file set keeps its old key.
      gObject.setFileObjectsSet(changeFileKey(gObject.fileObjectsSet()));
      gObject.setMissingFileObjectsSet(changeFileKey(gObject.missingFileObjectsSet()));
    }

    groupObjectsSet().clear();
    tf.write("changeKey()", 11, "Old group set-" + groupObjectsSet().size() + ", " + tempGSet.size());
    setGroupObjectsSet(tempGSet);
    // Done after all groups are rekeyed so each missing-from-group set is stored under the new
    // group keys.
    for(Enumeration e = fileObjectsSet().elements(); e.hasMoreElements(); ) {
      fObject = (AFileObject)e.nextElement();
      fObject.setMissingFromGroupSet(changeGroupKey(fObject.missingFromGroupSet()));
    }

    setCurrentKey(keyType);
    tf.write("changeKey()", 11, "Current key type-" + currentKey());
    AMainWindow.UpdateStatusInfo("");
    tf.write("changeKey()", 11, "Exit, New group set-" + groupObjectsSet().size() + ", " + tempGSet.size());
  }

  /**
   * Computes no keys: it re-adds each object under its current keyField, so it relies on the
   * objects having been rekeyed already.
   */
  private AFileObjectsSet changeFileKey(AFileObjectsSet fSet) {
    AFileObjectsSet localFSet = new AFileObjectsSet();
    for(Enumeration e = fSet.elements(); e.hasMoreElements();) {
      ABaseObject fObject = (AFileObject)e.nextElement();
      localFSet.add(fObject.keyField(), (AFileObject)fObject);
    }

    return localFSet;
  }

  /**
   * Same as changeFileKey for group sets: objects are re-added under the keys they carry now.
   */
  private AGroupObjectsSet changeGroupKey(AGroupObjectsSet gSet) {
    AGroupObjectsSet localGSet = new AGroupObjectsSet();
    for(Enumeration e = gSet.elements(); e.hasMoreElements();) {
      ABaseObject localGObject = (AGroupObject)e.nextElement();
      localGSet.add(localGObject.keyField(), (AGroupObject)localGObject);
    }

    return localGSet;
  }

  /**
   * Runs group deletion before file deletion because deleteGroupObjects adds to removeFileSet each
   * group's shelf file object and the members whose counts drop enough for canDelete.
   * removedFileSet and removedGroupSet are filled with what left the catalog. Afterwards a
   * connection opened by removeFile is closed and, on an OS390 host, the shelf list is rewritten
   * and uploaded.
   */
  public void deleteObjects(AFileObjectsSet removeFileSet, AGroupObjectsSet removeGroupSet, AFileObjectsSet removedFileSet,
                            AGroupObjectsSet removedGroupSet, boolean bDepleteFirst) {
    tf.write("deleteObjects()", 10, "Entry");
    tf.write("deleteObjects()", 11, "No. of file objects:" + removeFileSet.size());
    tf.write("deleteObjects()", 11, "No. of group objects:" + removeGroupSet.size());

    if(removeGroupSet.size() > 0)
      deleteGroupObjects(removeFileSet, removeGroupSet, removedGroupSet, removedFileSet);
    if(removeFileSet.size() > 0)
      deleteFileObjects(removeFileSet, removeGroupSet, removedFileSet, removedGroupSet, bDepleteFirst);

    // removeFile keeps its connection open across the deletions of this call, so it is quit once
    // here.
    if(aFtp != null) {
      if(aFtp.isConnected()) {
        aFtp.quit();
        aFtp = null;
      }
    }

    if(repository().hostType() == hostTypeEnum.OS390) {
      bookCase();
    }

    tf.write("deleteObjects()", 11, "No. of file objects in remove file set:" + removedFileSet.size());
    tf.write("deleteObjects()", 11, "No. of group objects in remove group set:" + removedGroupSet.size());
    tf.write("deleteObjects()", 10, "Exit");
  }

  /**
   * Deletes each file in removeFileSet that canDelete allows, from the repository and from the
   * catalog, and when the file is a group's shelf file also removes that group and its cache copy.
   * With bDepleteFirst a file that cannot be deleted is first detached from every group holding
   * it, which lowers its count.
   */
  public void deleteFileObjects(AFileObjectsSet removeFileSet, AGroupObjectsSet removeGroupSet,
                                AFileObjectsSet removedFileSet, AGroupObjectsSet removedGroupSet, boolean bDepleteFirst) {
    tf.write("deleteFileObjects()", 11, "Entry:" + removeFileSet.size());
    for(Enumeration e = removeFileSet.elements(); e.hasMoreElements(); ) {
      AFileObject fileObject = (AFileObject)e.nextElement();

      tf.write("deleteFileObjects()", 11, "start check:" + fileObject.keyField() + ", ForceDelete:" + bDepleteFirst);

      // Detaching moves the file from each group's present set to its missing set and takes one
      // count per group; canDelete is asked again just below.
      if(fileObject.canDelete() == false && bDepleteFirst == true) {
        //If !removable and deplete the shelf set true then detach the references
        for(Enumeration g = groupObjectsSet().elements(); g.hasMoreElements(); ) {
          AGroupObject gObject = (AGroupObject)g.nextElement();
          Vector tempVector1 = gObject.fileObjectsSet().getObjects(fileObject.keyField());
          if(tempVector1 != null) {
            gObject.fileObjectsSet().removeAll(tempVector1);
            fileObject.addToMissingFromGroupSet(gObject);
            gObject.missingFileObjectsSet().add(fileObject.keyField(), fileObject);
            fileObject.decrementReferenceCount();
          }
        }
      }

      if(fileObject.canDelete() == true)
      {
        String fullFileName = fileObject.nameInRepository();
        // A failed physical delete is only traced; removal from the catalog carries on.
        if(removeFile(fileObject) == true)
          tf.write("deleteFileObjects()", 11, fullFileName + " successfully deleted.");
        else
          tf.write("deleteFileObjects()", 11, fullFileName + " could not be deleted.");

        setChanged(true);
        if(fileObject.groupObjectPtr() != null)
        {
          // The cache copy is named by the name with type, or on an OS390 host by the unquoted
          // data set name.
          File aFile = new File(repository().cacheDirectory() + fileObject.fileNameType());
          if(repository().hostType() == hostTypeEnum.OS390)
            aFile = new File(repository().cacheDirectory() + AUtilities.strip(fileObject.nameInRepository(), '\''));
          tf.write("deleteFileObjects()", 11, "Cache file to be deleted:" + aFile.getAbsolutePath());
          if( aFile.delete() != true ) {
            tf.write("deleteFileObjects()", 11, aFile.getAbsolutePath() + " could not be deleted from cache.");
          }
          // The group's missing members still in the catalog are reported as removed and taken out
          // of the catalog.
          for(Enumeration g = fileObject.groupObjectPtr().missingFileObjectsSet().elements(); g.hasMoreElements();) {
            ABaseObject mFileObject  = (AFileObject)g.nextElement();
            if(fileObjectsSet().containsKey(mFileObject.keyField())) {
              removedFileSet.add(mFileObject.keyField(), (AFileObject)mFileObject);
              Vector fileVector = fileObjectsSet().getObjects(mFileObject.keyField());
              fileObjectsSet().removeAll(fileVector);
            }
          }

          // Deletable members are dropped from the group; the others lose one count unless the
          // group is itself in removeGroupSet, whose members deleteGroupObjects has already
          // decremented.
          for(Enumeration g = fileObject.groupObjectPtr().fileObjectsSet().elements(); g.hasMoreElements();) {
            AFileObject tempFileObject = (AFileObject)g.nextElement();
            if(tempFileObject.canDelete())
              fileObject.groupObjectPtr().fileObjectsSet().remove(tempFileObject.keyField());
            else {
              if(!removeGroupSet.containsKey(fileObject.groupObjectPtr().keyField()))
                tempFileObject.decrementReferenceCount();
            }
          }

          // The group is reported in removedGroupSet and removed from the catalog along with any
          // other group under its key.
          if(groupObjectsSet().containsKey(fileObject.groupObjectPtr().keyField())) {
            tf.write("deleteFileObjects()", 11, "contains group object");
            removedGroupSet.add(fileObject.groupObjectPtr().keyField(), fileObject.groupObjectPtr());
            groupObjectsSet().removeAll(groupObjectsSet().getObjects(fileObject.groupObjectPtr().keyField()));
          }
        }


        // Without bDepleteFirst the file leaves the catalog; with it the entry stays, with its
        // count set to minus the number of groups it is missing from, -3 for three groups.
        if(fileObjectsSet().containsKey(fileObject.keyField())) {
          if(bDepleteFirst == false) {
            removedFileSet.add(fileObject.keyField(), fileObject);
            fileObjectsSet().removeAll(fileObjectsSet().getObjects(fileObject.keyField()));
          } else {
            tf.write("deleteFileObjects()", 11, "Missing from groups size:" + fileObject.missingFromGroupSet().size());
            int referenceCount = 0 - fileObject.missingFromGroupSet().size();
            tf.write("deleteFileObjects()", 11, "count:" + referenceCount);
            fileObject.setReferenceCount(referenceCount);
          }
        }
      }
    }

    tf.write("deleteFileObjects()", 11, "Exit");
  }

  /**
   * For each group: every present member loses one count and is queued in removeFileSet once
   * canDelete allows; missing members in the catalog are reported in removedFileSet without being
   * removed here; the group's shelf file object is removed from the catalog and queued for
   * deletion; then the group is reported and removed.
   */
  public void deleteGroupObjects(AFileObjectsSet removeFileSet, AGroupObjectsSet removeGroupSet,
                          AGroupObjectsSet removedGroupSet, AFileObjectsSet removedFileSet) {
    tf.write("deleteGroupObjects()", 11, "Entry");
    Vector deleteVector;

    for(Enumeration e = removeGroupSet.elements(); e.hasMoreElements();) {
      AGroupObject gObject = (AGroupObject)e.nextElement();
      setChanged(true);
      tf.write("deleteGroupObjects()", 11, "No. of files " + gObject.fileObjectsSet().size()
               + " in this group:" + gObject.fileNameType() );
      for(Enumeration g = gObject.fileObjectsSet().elements(); g.hasMoreElements();) {
        AFileObject gFileObject = (AFileObject)g.nextElement();
        tf.write("deleteGroupObjects()", 11, "File:" + gFileObject.fileNameType() + ", Ref. Count:" + gFileObject.referenceCount());
        gFileObject.decrementReferenceCount();
        tf.write("deleteGroupObjects()", 11, "After decrement File:" + gFileObject.fileNameType() + ", Ref. Count:" + gFileObject.referenceCount());
        if(gFileObject.canDelete() == true) {
          tf.write("deleteGroupObjects()", 11, "canDelete File:" + gFileObject.fileNameType());
          if(removeFileSet.containsKey(gFileObject.keyField()) == false)
            removeFileSet.add(gFileObject.keyField(), gFileObject);
        }
      }

      tf.write("deleteGroupObjects()", 11, "No. of missing objects for this group:" + gObject.missingFileObjectsSet().size());
      for(Enumeration g = gObject.missingFileObjectsSet().elements(); g.hasMoreElements();) {
        ABaseObject gmFileObject  = (AFileObject)g.nextElement();
        if(fileObjectsSet().containsKey(gmFileObject.keyField()))
            removedFileSet.add(gmFileObject.keyField(), (AFileObject)gmFileObject);
      }

      if(fileObjectsSet().containsKey(gObject.fileObjectPtr().keyField())) {
        deleteVector = fileObjectsSet().getObjects(gObject.fileObjectPtr().keyField());
        if (removeFileSet.containsKey(gObject.fileObjectPtr().keyField()) == false)
          removeFileSet.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
        fileObjectsSet().removeAll(deleteVector);
      }

      if(groupObjectsSet().containsKey(gObject.keyField())) {
        // The shelf file object is reported as removed together with its group.
        removedFileSet.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
        removedGroupSet.add(gObject.keyField(), gObject);
        deleteVector = groupObjectsSet().getObjects(gObject.keyField());
        tf.write("deleteGroupObjecs()", 11, "Group objects found:" + deleteVector.size() + ", "
                 + "Master GSet " +  groupObjectsSet().size());
        groupObjectsSet().removeAll(deleteVector);
        tf.write("deleteGroupObjecs()", 11, "Group object deleted:" + deleteVector.firstElement() + ", "
                 + "Master GSet " + groupObjectsSet().size());
      }
    }

    tf.write("deleteGroupObjects()", 11, "Exit");
  }

  /**
   * Deletes the file at the object's repository name: a local delete on a PC host, otherwise an
   * FTP DELE. The first non-PC call logs on and keeps the connection in aFtp for later calls; a
   * kept connection that is no longer connected makes the call return false.
   */
  private boolean removeFile(AFileObject deleteObject) {
    boolean retVal = true;
    AFtpReturnCode deleteFTPRC;

    String dFileName = deleteObject.nameInRepository();
    tf.write("removeFile()", 11, "delete file is:" + dFileName);

    if(repository().hostType() == hostTypeEnum.PC) {
      File aFile = new File(dFileName);
      if(aFile.delete() != true)
        retVal = false;
    } else if(aFtp == null) {
      aFtp = new AFtp();
      aFtp.setLogonParameters(new AFtpLogonParameters(repository()));
      deleteFTPRC = aFtp.logon();
      if(deleteFTPRC.getCommandCode() == AFtp.FTP_COMPLETE) {
        deleteFTPRC = aFtp.dele(dFileName);
        if(deleteFTPRC.getCommandCode() != AFtp.FTP_COMPLETE) {
          tf.write("removeFile()", 0, "Error deleting file:" + dFileName);
          tf.write("removeFile()", 0, "ftpRC:" + deleteFTPRC.getCommandCode());
          retVal = false;
        }
      } else
        retVal = false;
    } else if(aFtp.isConnected()) {
      deleteFTPRC = aFtp.dele(dFileName);
      if(deleteFTPRC.getCommandCode() != AFtp.FTP_COMPLETE) {
        tf.write("removeFile()", 0, "Error deleting file:" + dFileName);
        tf.write("removeFile()", 0, "ftpRC:" + deleteFTPRC.getCommandCode());
        retVal = false;
      }
    } else
      retVal = false;

    return retVal;
  }

  /**
   * Fills this catalog from the repository by the old catalog's host type, then on success carries
   * data over from oldCatalog: an entry found under the same key supplies a title for *Unknown*, a
   * size for zero, and dates where null. Old entries no longer found that were a group's shelf
   * file have their cached copies deleted. The changed flag is set whatever the result.
   */
  public int createCatalog(ACatalog oldCatalog, AMainWindow mainWin) {
    tf.write("createCatalog()", 10, "Start");
    int result = 0;
    AMainWindow.UpdateStatusInfo("Creating catalog ...");

    // The host type comes from oldCatalog's repository, while the listing itself uses this
    // catalog's repository.
    int iHostType = oldCatalog.repository().hostType();
    if(iHostType == hostTypeEnum.OS390)
      result = createMVS(mainWin);
    else if(iHostType == hostTypeEnum.PC)
      result = createPC(mainWin);
    else
      result = createOE(mainWin);

    if(result == 0 && oldCatalog != null) {
      //Carry over values from the old catalog; for entries no longer present,
      //remove their cached shelf files.
      AFileObject oFObject;
      Vector fVector;
      ABaseObject fb;
      tf.write("createCatalog()", 11, "Current key:" + currentKey());
      // oldCatalog is rekeyed in place to the selector the create method chose, so its keys can be
      // looked up in this catalog; this changes oldCatalog itself.
      oldCatalog.changeKey(currentKey());
      tf.write("createCatalog()", 11, "Start setting old catalog values, Old catalog size:" + oldCatalog.fileObjectsSet().size()
               + ", New Catalog size:" + fileObjectsSet().size());
      for(Enumeration e = oldCatalog.fileObjectsSet().elements(); e.hasMoreElements(); ) {
        oFObject = (AFileObject)e.nextElement();
        fVector = fileObjectsSet().getObjects(oFObject.keyField());
        tf.write("createCatalog()", 11, "Check1:" + oFObject.keyField());
        if(fVector != null) {
          fb = (AFileObject)fVector.firstElement();
          tf.write("createCatalog()", 11, "Check2:" + fb.keyField());
          if((fb.title().equals("*Unknown*"))) {
            fb.setTitle(oFObject.title());
            tf.write("createCatalog()", 11, "Check4:" + oFObject.title());
            tf.write("createCatalog()", 11, "Check5:" + fb.title());
          }

          // A size of zero stands for unknown, as from a two-token OS390 listing line.
          if(fb.size().floatValue() == 0.0f)
            fb.setSize(oFObject.size());

          if(fb.date() == null)
            fb.setDate(oFObject.date());

          if(fb.installDate() == null)
            fb.setInstallDate(oFObject.installDate());
        } else {
          if(oFObject.groupObjectPtr() != null) {
            // Both the name-with-type cache file and, on OS390, the cache file named by the
            // unquoted data set name are removed.
            File fb1 = new File(repository().cacheDirectory() + File.separator + oFObject.fileNameType());
            fb1.delete();
            if(iHostType == hostTypeEnum.OS390) {
              fb1 = new File(repository().cacheDirectory() + File.separator + AUtilities.strip(oFObject.nameInRepository(), '\''));
              fb1.delete();
            }
          }
        }
      }
    }

    setChanged(true);
    AMainWindow.UpdateStatusInfo("");
    tf.write("createCatalog()", 10, "Exit");
    return result;
  }

  /**
   * Builds the catalog from an OS390 host over FTP, keyed by name in repository. It lists every
   * data set under the BKSHELF, BKINDEX and BOOK high-level qualifiers, adds each BOOK, BKINDEX,
   * BKSHELF or PDF data set as a file object, then fetches each shelf not yet a group, from the
   * cache when present, reads it into a group object and adds it. Returns 1 for a failed logon,
   * site command or transfer or a cancel, and 2 when updating or uploading a shelf fails.
   */
  private int createMVS(AMainWindow mainWin) {
    tf.write("createMVS()", 10, "Entry");
    int result = 0;
    setCurrentKey(ACatalog.keyNameInRepository);
    String listOfDirectories = new String();
    listOfDirectories = AUtilities.strip(repository().fileTypesList().getObject(fileTypeEnum.BKSHELF).hlq(), '\'') + "\n";
    String bkindexHlq = AUtilities.strip(repository().fileTypesList().getObject(fileTypeEnum.BKINDEX).hlq(), '\'') + "\n";
    // Each qualifier is kept once, checked by searching the list for the qualifier followed by a
    // newline.
    if(listOfDirectories.indexOf(bkindexHlq) == -1)
      listOfDirectories = listOfDirectories + bkindexHlq;

    for(Enumeration e = repository().fileTypesList().getObject(fileTypeEnum.BOOK).hlqsAsVector().elements(); e.hasMoreElements();) {
      String sNew = (String)e.nextElement();
      String sNew1 = AUtilities.strip(sNew, '\'') + "\n";
      if(listOfDirectories.indexOf(sNew1) == -1)
        listOfDirectories = listOfDirectories + sNew1;
    }

    tf.write("createMVS()", 11, "listOfDirectories:" + listOfDirectories);

    //Prepare for ftp access
    String directoryListing = "";
    // The connection is kept in aFtp so the shelf uploads further down reuse it; it is quit at the
    // end.
    aFtp = new AFtp();
    aFtp.setLogonParameters(new AFtpLogonParameters(repository()));
    AFtpReturnCode ftpRC = aFtp.logon();
    if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
      tf.write("createMVS()", 0, "Error logging on:" + ftpRC.getCommandCode());
      return 1;
    }

    // SITE AUTORECALL is sent before any listing; if it fails the run ends with 1 after quitting.
    ftpRC = aFtp.quote("SITE AUTORECALL");
    if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
      tf.write("createMVS()", 0, "Error issuing site commands:" + ftpRC.getCommandCode());
      aFtp.quit();
      aFtp = null;
      return 1;
    }

    AFileObjectsSet tempFileSet = new AFileObjectsSet();
    int numberOfGroupFiles = 0;
    ASoftcopyProperties sProperty;
    AFileObject fObject;
    boolean bCancelled = false;
    Object[] options = {
      "OK",
      "Cancel"
    };

    StringTokenizer st = new StringTokenizer(listOfDirectories, "\n");
    while(st.hasMoreTokens()) {
      String currentDirectory = st.nextToken().trim();
      tf.write("createMVS()", 11, "currentDirectory:" + currentDirectory);
      if(currentDirectory.trim().length() == 0)
        continue;
      // Lists with a quoted pattern, so A.B becomes 'A.B.*' and every data set under the qualifier
      // is returned.
      String currentDirectoryPattern = "'" + currentDirectory + ".*" + "'";

      AStatusWindow.write("Analyzing " + currentDirectory + " directory..." );
      AStatusWindow.write(AUtilities.LINE_SEPARATOR + "Querying contents of " + currentDirectoryPattern + AUtilities.LINE_SEPARATOR + "This may take a few seconds..." + AUtilities.LINE_SEPARATOR);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ftpRC = aFtp.dir(currentDirectoryPattern, baos);
      if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
        //Process the error.
        String message = "";
        String msg1 = "Error querying the contents of " + currentDirectory;
        for(Enumeration e = ftpRC.getServerResponse().elements(); e.hasMoreElements();) {
          String msg2 = "";
          msg2 = (String)e.nextElement();
          message += msg2 + "<br>";
        }
        msg1 = msg1 + "<br>" + message;
        // OK (0) skips this qualifier and Cancel (1) stops the listing and returns 1; closing the
        // dialog yields -1 and also skips.
        result = JOptionPane.showOptionDialog(AUtilities.mainWindow,
                       "<html>"+ msg1 + "</html>",
                       "Confirm Dialog",
                       JOptionPane.OK_CANCEL_OPTION,
                       JOptionPane.QUESTION_MESSAGE,
                       null,     //don't use a custom Icon
                       options,  //the titles of buttons
                       options[1]); //default button title
        if(result == 1) {
          bCancelled = true;
          break;
        }
        continue;
      }

      directoryListing =  baos.toString();
      tf.write("createMVS()", 11, "directoryListing:" + directoryListing);
      StringTokenizer st3 = new StringTokenizer(directoryListing, "\r\n");
      // The first listing line is the server's header and is skipped.
      String currentLine = st3.nextToken(); //Contains result message from server

      while(st3.hasMoreTokens()) {
        currentLine = st3.nextToken();
        tf.write("createMVS()", 11, "currentLine:" + currentLine);
        if(currentLine.trim().length() == 0)
          continue;
        String checkLine = new String(currentLine);
        if (checkLine.startsWith("Error determining attributes"))
          continue;

        // Upper-casing the whole line makes the type comparisons below case-insensitive.
        currentLine = currentLine.toUpperCase();
        String nameInRepositoryValue = "";
        String referredDate = "", recfm = "";
        String extents = "", usedTracks = "";
        String blockSize = "";
        StringTokenizer st2 = new StringTokenizer(currentLine, " ");
        int iToken = st2.countTokens();
        int kIndex = 1;
        // Columns counted from 1: 3 holds the date as yyyy/MM/dd, 4 and 5 the extents and the
        // used tracks, 8 the block size, and 10 the data set name. A two-token line
        // carries only the name, in token 2.
        while ( st2.hasMoreTokens() ) {
          String cToken = st2.nextToken();
          if(iToken == 2 && kIndex == 2) {
            //A two-token line holds only the data set name
            nameInRepositoryValue = AUtilities.strip(cToken, '\'');
          }

          if(kIndex == 3)
            referredDate = cToken;
          else if(kIndex == 4)
            extents = cToken;
          else if(kIndex == 5)
            usedTracks = cToken;
          else if(kIndex == 6)
            recfm = cToken;
          else if(kIndex == 8)
            blockSize = cToken;
          else if(kIndex == 10)
            nameInRepositoryValue = AUtilities.strip(cToken, '\'');

          kIndex++;
        }

        String originalName =  nameInRepositoryValue;
        nameInRepositoryValue = "";
        // Keeps the last two qualifiers: A.B.NAME.BOOK gives NAME.BOOK, so the file name is NAME
        // and the type BOOK.
        int index = originalName.lastIndexOf(".", originalName.lastIndexOf(".") - 1);
        if(index != -1)
          nameInRepositoryValue = originalName.substring(index + 1);
        else
          nameInRepositoryValue = originalName;
        index = nameInRepositoryValue.indexOf(".");
        String fileType = "";
        String fileName = "";
        fileType = nameInRepositoryValue.substring(index + 1);
        fileName = nameInRepositoryValue.substring(0, index);
        tf.write("createMVS()", 11, "fileName:" + fileName + ", type:" + fileType + ", hostName:" + originalName);
        // EBRXTEMP files are skipped.
        if(fileName.equals("EBRXTEMP")) continue;
        // Only these four types are kept; PDF keeps an empty PC type, so its temporary key is
        // NAME. with a trailing dot.
        if(fileType.equals("BOOK") || fileType.equals("BKINDEX") || fileType.equals("BKSHELF") || fileType.equals("PDF")) {
          sProperty = new ASoftcopyProperties();
          sProperty.setFileName(fileName);
          sProperty.setFileType(fileType);
          sProperty.setAbsoluteFileName(originalName);
          tf.write("createMVS()", 11, "col4:" + extents + ", col5:" + usedTracks + ", col8:" + blockSize);
          long lVal = 0;
          if (iToken > 2) {
            // Size estimate from columns 4, 5 and 8: (extents + used tracks) times block size, so
            // 1 and 2 tracks with block size 6144 give 18432; a two-token line has size 0.
            lVal = ( (new Long(extents)).longValue() + (new Long(usedTracks)).longValue() ) * (new Long(blockSize)).longValue() ;
          }
          tf.write("createMVS()", 11, "lVal:" + lVal);
          sProperty.setSize(new Float(lVal));
          Date iDate = null;
          // No date column, or one that does not parse as yyyy/MM/dd, gives the epoch time 0.
          if(referredDate.length() == 0) {
            iDate = new Date((long)0);
          } else {
            try {
              iDate = (new SimpleDateFormat("yyyy/MM/dd")).parse(referredDate);
            } catch (ParseException e1) {
              tf.write("createMVS()", 0, "Date Parse Exception:" + e1.toString());
              iDate = new Date((long)0);
            }
          }

          sProperty.setDate(iDate);
          String pcFileType = "";
          if(fileType.equals("BKSHELF"))
            pcFileType = "bks";
          else if(fileType.equals("BOOK"))
            pcFileType = "boo";
          else if(fileType.equals("BKINDEX"))
           pcFileType = "bki";

          // The temporary set is keyed by file name and PC type upper-cased, such as NAME.BKS, and
          // is passed to each shelf read below.
          tempFileSet.add(new String(fileName + "." + pcFileType).toUpperCase(), sProperty);
          fObject = new AFileObject();
          fObject.setFileName(fileName);
          fObject.setPCFileType(pcFileType);
          fObject.setHostFileType(fileType);
          // The repository name is the quoted upper-case data set name, also used as the key,
          // matching the keyNameInRepository selector set above.
          fObject.setNameInRepository("'" + sProperty.absoluteFileName().toUpperCase() + "'");
          fObject.setSize(sProperty.size());
          fObject.setInstallDate(sProperty.date());
          fObject.setKeyField(fObject.nameInRepository());
          // addFileObject may put this object in place of a missing entry, or add nothing when a
          // present entry already holds the key.
          addFileObject(fObject);

          if(pcFileType.toUpperCase().equals("BKS"))
            numberOfGroupFiles++;
        }


      }
    }

    if(bCancelled == true) {
      if(aFtp != null && aFtp.isConnected()) {
        aFtp.quit();
        aFtp = null;
      }

      return result;
    }

    //Now download each shelf file to the temp directory and add it to the catalog.
    AGroupObject gObject;
    AProgressObject pObject = null;
    boolean bprogress = false;
    int c = 0;
    AFileObjectsSet laSet = null;
    // A progress dialog appears only for more than 5 shelves.
    if(numberOfGroupFiles > 5) {
      bprogress = true;
      pObject = new AProgressObject(mainWin, numberOfGroupFiles, true, false);
      pObject.setText("Processing shelves ...");
    }

    long totalMemory = Runtime.getRuntime().totalMemory();
    long freeMemory = Runtime.getRuntime().freeMemory();

    for(Enumeration e = tempFileSet.elements(); e.hasMoreElements(); ) {
      ASoftcopyProperties tempSProperty = (ASoftcopyProperties)e.nextElement();
      tf.write("createMVS()", 11, "File on host:" + tempSProperty.absoluteFileName().toUpperCase());
      if(!tempSProperty.fileType().toUpperCase().equals("BKSHELF"))
        continue;
      // A shelf already present as a group under its quoted name is not fetched again.
      if(groupObjectsSet().containsKey("'" + tempSProperty.absoluteFileName().toUpperCase() + "'"))
        continue;

      AStatusWindow.write("Processing shelf " + tempSProperty.fileName());
      tf.write("createMVS()", 11, "Total memory : " + totalMemory + ", Free memory : " + freeMemory);
      String hostFileName = tempSProperty.absoluteFileName();
      String downloadFileName = AUtilities.tempDirectory() + File.separator + hostFileName;
      String cacheName = repository().cacheDirectory() + hostFileName;
      tf.write("createMVS()", 11, "downName:" + downloadFileName + ", cacheName:" + cacheName);
      File cFile = new File(cacheName);
      // A cached copy is copied to the download path and used instead of a transfer; the date work
      // here turns its modification time into a day with no time of day and only writes it to the
      // trace.
      if(cFile.exists()) {
        Date fileDate = new Date(cFile.lastModified());
        String dateToParse = (new SimpleDateFormat ("EEE, MMM d, yyyy")).format(fileDate);
        try {
          fileDate = (new SimpleDateFormat ("EEE, MMM d, yyyy")).parse(dateToParse);
        } catch(java.text.ParseException exc) {
          tf.write("createMVS()", 0, "ParseException:" + exc);
        }
        tf.write("createMVS()", 11, "1. Host shelfdate:"+ tempSProperty.date() + ", Cache Date:" + fileDate);
        long lValue = fileDate.getTime();
        tf.write("createMVS()", 11, "Host shelfdate:"+ tempSProperty.date().getTime());
        tf.write("createMVS()", 11, "Cache shelfdate:" + lValue);
        AUtilities.CopyFile(cacheName, downloadFileName);
      }

      File dFile = new File(downloadFileName);
      // The host data set is fetched in ASCII only when no file exists at the download path.
      if(!dFile.exists()) {
        hostFileName = tempSProperty.absoluteFileName();
        hostFileName = "'" + hostFileName + "'";
        tf.write("createMVS()", 11, "Temp. shelf name:" + hostFileName);
        aFtp.ascii();
        ftpRC = aFtp.get(downloadFileName, hostFileName);
        if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
          tf.write("createMVS()", 0, "Error transferring " + hostFileName + " to " + downloadFileName);
          result = 1;
          break;
        }
        tf.write("createMVS()", 11, "Shelf copied to tempDirectory:" + downloadFileName);
      }

      gObject = new AGroupObject();
      gObject.setFileName(tempSProperty.fileName());
      gObject.setPCFileType(tempSProperty.fileType());
      gObject.setHostFileType(tempSProperty.fileType());
      gObject.setNameInRepository("'" + tempSProperty.absoluteFileName().toUpperCase() + "'");
      gObject.setInstallDate(tempSProperty.date());
      gObject.setKeyField(gObject.nameInRepository());
      tf.write("createMVS()", 11, "New Group keyfield:" + gObject.keyField());
      gObject.setIsErrorMessageShown(true);
      // A shelf that fails to read without being cancelled is skipped and its download deleted; a
      // cancelled read stops the run with 1.
      if(!gObject.read(downloadFileName, tempFileSet, true) && !gObject.isCancelled()) {
        dFile = new File(downloadFileName);
        dFile.delete();
        continue;
      }

      if(gObject.isCancelled()) {
        File xFile = new File(downloadFileName);
        xFile.delete();
        result = 1;
        break;
      }

      // addGroupObject matches the shelf's members against the file objects added during the
      // listing.
      addGroupObject(gObject);
      gObject.delete();
      totalMemory = Runtime.getRuntime().totalMemory();
      freeMemory = Runtime.getRuntime().freeMemory();
      // An explicit collection is requested when free heap falls below the fixed threshold.
      if(freeMemory < 3300000)
        Runtime.getRuntime().gc();

      // A shelf for which fixShelf() returns true is rewritten against the name-with-type view,
      // uploaded over the open connection and copied back to the cache; a failure stops the run
      // with 2.
      if(gObject.fixShelf() == true) {
        tf.write("createMVS()", 11, "Fix shelf:" + downloadFileName);
        if (laSet == null)
          laSet = createTempKeySet(ACatalog.keyFileNameType);
        int prc = ATransferProcess.updateBookshelf(gObject.fileObjectPtr(), laSet, repository(), downloadFileName).getProcessCode();
        if(prc != 0) {
          tf.write("createMVS()", 0, "Error updating shelf:" + downloadFileName);
          result = 2;
          break;
        }
        if((repository().putShelfToHost(gObject, downloadFileName, aFtp)).getCommandCode() != AFtp.FTP_COMPLETE) {
          tf.write("createMVS()", 0, "Error putting shelf:" + downloadFileName + " to " + repository().repositoryTitle());
          result = 2;
          break;
        }

        AUtilities.CopyFile(downloadFileName, cacheName);

      }
      //Make sure the shelf is in the cache directory.
      if(!(new File(cacheName).exists())) {
        AUtilities.CopyFile(downloadFileName, cacheName);
        tf.write("createMVS()", 11, "Shelf copied to cacheDirectory:" + cacheName);
      }

      dFile = new File(downloadFileName);
      dFile.delete();
      Runtime.getRuntime().gc();
      c++;
      // A false result from the progress update ends the shelf loop early with the result
      // unchanged.
      if(bprogress == true && (pObject.update(c) == false))
        break;
    }

    if(bprogress == true)
      pObject.removeProgressObject();

    if(laSet != null) {
      laSet.clear();
      laSet = null;
    }

    // The static error-message flag, set true for each shelf read, is reset once the loop ends.
    AGroupObject.setIsErrorMessageShown(false);
    if(aFtp != null) {
      if(aFtp.isConnected()) {
        aFtp.quit();
        aFtp = null;
      }
    }

    tf.write("createMVS()", 10, "Exit");
    return result;
  }

  /**
   * Builds the catalog from a host that is neither OS390 nor PC over FTP, keyed by name with type.
   * It changes into each shelf, index and softcopy directory, adds each regular file with a dotted
   * name from the long listing as a file object, then fetches each BKS shelf, from the cache when
   * present, reads it into a group and adds it. Returns 1 for a failed logon, a cancel or a failed
   * transfer.
   */
  private int createOE(AMainWindow mainWin) {
    tf.write("createOE()", 10, "Entry");
    int result = 0;
    setCurrentKey(ACatalog.keyFileNameType);
    String listOfDirectories = new String();
    listOfDirectories = repository().shelvesDirectories() + "\n";
    // Index directories are added unless the whole setting already appears in the list as text;
    // each softcopy entry is checked the same way.
    if(listOfDirectories.indexOf(repository().indexDirectories()) == -1)
      listOfDirectories = listOfDirectories + repository().indexDirectories() + "\n";

    for(StringTokenizer st = new StringTokenizer(repository().softcopyDirectories(), "\n"); st.hasMoreTokens();)
    {
      String sNew = st.nextToken();
      if(listOfDirectories.indexOf(sNew) == -1)
        listOfDirectories = listOfDirectories + sNew + "\n";
    }

    tf.write("createOE()", 11, "listOfDirectories:" + listOfDirectories);
    String directoryListing = "";
    AGroupObjectsSet tempGSet = new AGroupObjectsSet();

    //Prepare for ftp access
    aFtp = new AFtp();
    aFtp.setLogonParameters(new AFtpLogonParameters(repository()));
    AFtpReturnCode ftpRC = aFtp.logon();
    if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
      tf.write("createOE()", 0, "Error logging on:" + ftpRC.getCommandCode());
      return 1;
    }

    AFileObjectsSet tempFileSet = new AFileObjectsSet();
    int numberOfGroupFiles = 0;
    ASoftcopyProperties sProperty;
    AFileObject fObject;
    boolean bCancelled = false;
    Object[] options = {
      "OK",
      "Cancel"
    };

    for(StringTokenizer st = new StringTokenizer(listOfDirectories, "\n"); st.hasMoreTokens();) {
      String currentDirectory = st.nextToken().trim();
      tf.write("createOE()", 11, "currentDirectory:" + currentDirectory);
      if(currentDirectory.trim().length() == 0)
        continue;

      AStatusWindow.write("Analyzing " + currentDirectory + " directory..." );
      AStatusWindow.write(AUtilities.LINE_SEPARATOR + "Querying contents of " + currentDirectory + AUtilities.LINE_SEPARATOR + "This may take a few seconds..." + AUtilities.LINE_SEPARATOR);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // A trailing slash is added so entry names can be appended directly: /u/shelves becomes
      // /u/shelves/.
      if(!(currentDirectory.substring(currentDirectory.length() - 1)).equals("/"))
        currentDirectory += "/";
      tf.write("createOE()", 11, "check current directory:" + currentDirectory);
      ftpRC = aFtp.cwd(currentDirectory);
      if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
        //Process the error.
        String message = "";
        String msg1 = "Error querying the contents of " + currentDirectory;
        for(Enumeration e = ftpRC.getServerResponse().elements(); e.hasMoreElements();) {
          String msg2 = "";
          msg2 = (String)e.nextElement();
          message += msg2 + "<br>";
        }
        msg1 = msg1 + "<br>" + message;
        result = JOptionPane.showOptionDialog(AUtilities.mainWindow,
                       "<html>"+ msg1 + "</html>",
                       "Confirm Dialog",
                       JOptionPane.OK_CANCEL_OPTION,
                       JOptionPane.QUESTION_MESSAGE,
                       null,     //don't use a custom Icon
                       options,  //the titles of buttons
                       options[1]); //default button title
        if(result == 1) {
          bCancelled = true;
          break;
        } else
          continue;
      }

      ftpRC = aFtp.dir("", baos);

      directoryListing =  baos.toString();
      tf.write("createOE()", 11, "directoryListing:" + directoryListing);
      StringTokenizer st3 = new StringTokenizer(directoryListing, "\r\n");
      String currentLine = "";
      while(st3.hasMoreTokens()) {
        currentLine = st3.nextToken();
        tf.write("createOE()", 11, "currentLine:" + currentLine);
        if(currentLine.trim().length() == 0)
          continue;
        // Only lines starting with - are read, which in a Unix long listing are regular files;
        // directories and links are passed over.
        if(currentLine.startsWith("-")) {
          String entryName = "";
          String month = "";
          String day = "";
          String nYear = "";
          String fileSize = "";
          StringTokenizer st2 = new StringTokenizer(currentLine, " ");
          // Exactly nine space-separated columns are required; a name containing spaces gives more
          // and the line is skipped.
          if(st2.countTokens() != 9) {
            tf.write("createOE()", 0, "Error parsing line:" + currentLine);
            continue;
          } else {
            int kIndex =  1;
            while(st2.hasMoreTokens()) {
              String cToken = st2.nextToken();
              if(kIndex == 5)
                fileSize = cToken;
              else if(kIndex == 6)
                  month = cToken;
              else if(kIndex == 7)
                day = cToken;
              else if(kIndex ==  8)
                nYear = cToken;
              else if(kIndex == 9)
                entryName = cToken;
              kIndex++;
            }

          }
          String originalName = entryName;
          entryName = "";
          // Only the part after the last slash is the entry name; the full token stays in
          // originalName for the path.
          int index = originalName.lastIndexOf("/");
          String cYear = "";
          if(index != -1)
            entryName = originalName.substring(index + 1);
          else
            entryName = originalName;
          String fileType = "";
          String fileName = "";
          index = -1;
          try {
            index = entryName.indexOf(".");
            // Names with no dot, or starting with one such as .profile, are skipped; the type is
            // everything after the first dot, so a.b.boo gives type b.boo.
            if(index <= 0)
              continue;
            fileType = entryName.substring(index + 1);
            fileName = entryName.substring(0, index);
          } catch(IndexOutOfBoundsException x) {
            continue;
          }

          sProperty = new ASoftcopyProperties();
          sProperty.setFileName(fileName);
          sProperty.setFileType(fileType);
          sProperty.setAbsoluteFileName(currentDirectory + originalName);
          sProperty.setSize(new Float(fileSize));
          Date iDate = null;

          try {
            // A listing that shows a time such as hh:mm in place of the year gets the current year
            // instead.
            if(nYear.indexOf(":") != -1) {
              GregorianCalendar gCalendar = new GregorianCalendar();
              int year = gCalendar.get(Calendar.YEAR);
              nYear = (new Integer(year)).toString();
            }

            String nDate = month + " " + day + " " + nYear;
            // English month names are used so the listing's month abbreviations parse whatever the
            // default locale is.
            iDate = (new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)).parse(nDate);
          } catch (ParseException e1) {
            tf.write("createOE()", 0, "Date Parse Exception:" + e1.toString());
            iDate = new Date((long)0);
          }

          sProperty.setDate(iDate);
          String pcFileType = "";
          String hostFileType = "";
          // Other types keep empty PC and host types but are still added as file objects below.
          if(fileType.toUpperCase().equals("BKS")) {
            pcFileType = "bks";
            hostFileType = "BKSHELF";
          } else if(fileType.toUpperCase().equals("BOO")) {
            pcFileType = "boo";
            hostFileType = "BOOK";
          } else if(fileType.toUpperCase().equals("BKI")) {
            pcFileType = "bki";
            hostFileType = "BKINDEX";
          }

          // The first directory holding a given name and type supplies its properties to the
          // temporary set.
          if(!tempFileSet.containsKey(new String(fileName + "." + pcFileType).toUpperCase()))
            tempFileSet.add(new String(fileName + "." + pcFileType).toUpperCase(), sProperty);

          fObject = new AFileObject();
          fObject.setFileName(fileName);
          fObject.setPCFileType(pcFileType);
          fObject.setHostFileType(hostFileType);
          fObject.setNameInRepository(sProperty.absoluteFileName());
          fObject.setSize(sProperty.size());
          fObject.setInstallDate(sProperty.date());
          // The key is the name with type, matching the keyFileNameType selector set above.
          fObject.setKeyField(fObject.fileNameType());
          addFileObject(fObject);

          if(pcFileType.toUpperCase().equals("BKS"))
            numberOfGroupFiles++;
        }
      }
    }

    if(bCancelled == true) {
      if(aFtp != null && aFtp.isConnected()) {
        aFtp.quit();
        aFtp = null;
      }

      return result;
    } else {
      //Now download each shelf file to the temp directory and add it to the catalog.
      AGroupObject gObject;
      AProgressObject pObject = null;
      boolean bprogress = false;
      int c = 0;
      if(numberOfGroupFiles > 5) {
        bprogress = true;
        pObject = new AProgressObject(mainWin, numberOfGroupFiles, true, false);
        pObject.setText("Processing shelves ...");
      }

      long totalMemory = Runtime.getRuntime().totalMemory();
      long freeMemory = Runtime.getRuntime().freeMemory();

      for(Enumeration e = tempFileSet.elements(); e.hasMoreElements(); ) {
        ASoftcopyProperties tempSProperty = (ASoftcopyProperties)e.nextElement();
        if(!tempSProperty.fileType().toUpperCase().equals("BKS"))
          continue;

        AStatusWindow.write("Processing shelf " + tempSProperty.fileName());
        AStatusWindow.write("Total memory : " + totalMemory + ", Free memory : " + freeMemory);
        tf.write("createOE()", 11, "Total memory : " + totalMemory + ", Free memory : " + freeMemory);
        String hostFileName = "";
        String downloadFileName = "";
        String cacheName = "";
        String fileType = "";
        // The type is taken after the first dot of the name, not of a directory above it.
        int index = tempSProperty.absoluteFileName().indexOf(".", tempSProperty.absoluteFileName().lastIndexOf("/"));
        if(index != -1)
          fileType = tempSProperty.absoluteFileName().substring(index + 1);
        // The local file name uses the type found after the last slash, so the cache and download
        // copies share the entry's name.
        downloadFileName = tempSProperty.fileName() + "." + fileType;
        cacheName = repository().cacheDirectory() + downloadFileName;
        downloadFileName = AUtilities.tempDirectory() + File.separator + downloadFileName;
        hostFileName = tempSProperty.absoluteFileName();
        tf.write("createOE()", 11, "downName:" + downloadFileName + ", cacheName:" + cacheName);
        File cFile = new File(cacheName);
        File dFile = null;
        // A cached copy avoids the transfer; otherwise the shelf is fetched in ASCII to the
        // download path.
        if(cFile.exists())
          AUtilities.CopyFile(cacheName, downloadFileName);
        else {
          tf.write("createOE()", 11, "Temp. shelf name:" + hostFileName);
          aFtp.ascii();
          ftpRC = aFtp.get(downloadFileName, hostFileName);
          // A failed transfer ends the whole run with 1 after removing the progress dialog,
          // resetting the error-message flag and quitting the connection.
          if(ftpRC.getCommandCode() != AFtp.FTP_COMPLETE) {
            tf.write("createOE()", 0, "Error transferring " + hostFileName + " to " + downloadFileName);
            if(bprogress == true)
              pObject.removeProgressObject();
            AGroupObject.setIsErrorMessageShown(false);
            aFtp.quit();
            aFtp = null;
            return 1;
          }
        }

        cFile = new File(cacheName);
        // The cache is filled from the download when it holds no copy yet.
        if(cFile.exists() == false)
          AUtilities.CopyFile(downloadFileName, cacheName);

        gObject = new AGroupObject();
        gObject.setFileName(tempSProperty.fileName());
        gObject.setPCFileType(tempSProperty.fileType());
        gObject.setHostFileType("BKSHELF");
        gObject.setNameInRepository(tempSProperty.absoluteFileName());
        gObject.setInstallDate(tempSProperty.date());
        gObject.setKeyField(gObject.fileNameType());
        gObject.setIsErrorMessageShown(true);
        if(!gObject.read(downloadFileName, tempFileSet) && !gObject.isCancelled()) {
          dFile = new File(downloadFileName);
          dFile.delete();
          continue;
        }

        if(gObject.isCancelled()) {
          File xFile = new File(downloadFileName);
          xFile.delete();
          result = 1;
          break;
        }

        addGroupObject(gObject);
        gObject.delete();
        totalMemory = Runtime.getRuntime().totalMemory();
        freeMemory = Runtime.getRuntime().freeMemory();
        if(freeMemory < 3300000)
           Runtime.getRuntime().gc();
        dFile = new File(downloadFileName);
        dFile.delete();
        c++;
        //Keep the ftp connection alive
        if(c % 150 == 0)
          aFtp.noop();

        if(bprogress == true && (pObject.update(c) == false)) {
          break;
        }
      }

      if(bprogress == true)
        pObject.removeProgressObject();

      AGroupObject.setIsErrorMessageShown(false);
      if(aFtp != null) {
        if(aFtp.isConnected()) {
          aFtp.quit();
          aFtp = null;
        }
      }
    }

    tf.write("createOE()", 10, "Exit");
    return result;
  }

  /**
   * Builds the catalog from local directories, keyed by name with type, with no FTP. Each file
   * with a BKS, BKI or BOO extension in any case in the shelf, index and softcopy directories
   * becomes a file object; each BKS shelf is then copied from the cache, or from its directory
   * when not cached, into the temporary directory, read into a group and added. Returns 1 when the
   * user cancels.
   */
  private int createPC(AMainWindow mainWin) {
    tf.write("createPC()", 10, "Entry");
    int result = 0;
    setCurrentKey(ACatalog.keyFileNameType);
    String listOfDirectories = new String();
    listOfDirectories = repository().shelvesDirectories() + "\n";
    if(listOfDirectories.indexOf(repository().indexDirectories()) == -1)
      listOfDirectories = listOfDirectories + repository().indexDirectories() + "\n";
    for(StringTokenizer st = new StringTokenizer(repository().softcopyDirectories(), "\n"); st.hasMoreTokens();)
    {
      String sNew = st.nextToken();
      if(listOfDirectories.indexOf(sNew) == -1)
        listOfDirectories = listOfDirectories + sNew + "\n";
    }

    tf.write("createPC()", 11, "listOfDirectories:" + listOfDirectories);
    AFileObjectsSet tempFileSet;
    String directoryListing = "";
    int numberOfGroupFiles = 0;
    tempFileSet = new AFileObjectsSet();
    File dirFile, aFile;
    String[] fileString;
    for(StringTokenizer st = new StringTokenizer(listOfDirectories, "\n"); st.hasMoreTokens();)
    {
      String currentDirectory = st.nextToken().trim();
      tf.write("createPC()", 11, "currentDirectory:" + currentDirectory);
      if(currentDirectory.trim().length() == 0)
        continue;
      AStatusWindow.write("Analyzing " + currentDirectory + " directory..." );
      dirFile = new File(currentDirectory);
      fileString = dirFile.list();
      String fileName = "";
      String absoluteFileName = "";
      String fileType = "";
      // File.list gives null when the path is not a readable directory; that case shows the OK or
      // Cancel dialog.
      if(fileString != null)
      {
        for(int t = 0; t < fileString.length; t++)
        {
          aFile = new File(dirFile, fileString[t]);
          tf.write("createPC()", 11, aFile.getAbsolutePath() +  " : " + aFile.isFile());
          if(aFile.isFile())
          {
            absoluteFileName = aFile.getAbsolutePath();
            fileType = "";
            fileName = aFile.getName();
            // The type is taken after the last dot here, so a.b.boo gives name a.b and type boo.
            int index = fileName.lastIndexOf('.');
            if(index != -1)
            {
              fileType = fileName.substring(index + 1);
              fileName = fileName.substring(0, index);
            }

            if(fileType.toUpperCase().equals("BKS") || fileType.toUpperCase().equals("BKI") || fileType.toUpperCase().equals("BOO"))
            {
              ASoftcopyProperties sProperty = new ASoftcopyProperties();
              sProperty.setFileName(fileName);
              sProperty.setFileType(fileType);
              sProperty.setAbsoluteFileName(absoluteFileName);
              // Size is the file length in bytes, and the date is its last-modified time.
              sProperty.setSize(new Float(aFile.length()));
              long lValue = 0;
              lValue = aFile.lastModified();
              Date iDate = null;
              iDate = new Date(lValue);
              tf.write("createPC()", 11, "lastModified:" + lValue);
              tf.write("createPC()", 11, "iDate:" + iDate);
              sProperty.setDate(iDate);
              String hostFileType = "";
              if(fileType.toUpperCase().equals("BKS"))
                hostFileType = "BKSHELF";
              else if(fileType.toUpperCase().equals("BOO"))
                hostFileType = "BOOK";
              else if(fileType.toUpperCase().equals("BKI"))
                hostFileType = "BKINDEX";

              if(!tempFileSet.containsKey(new String(fileName + "." + fileType).toUpperCase()))
                tempFileSet.add(new String(fileName + "." + fileType).toUpperCase(), sProperty);

              ABaseObject fObject = new AFileObject();
              fObject.setFileName(fileName);
              // The PC type keeps the extension's original case, while the temporary key is
              // upper-cased.
              fObject.setPCFileType(fileType);
              fObject.setHostFileType(hostFileType);
              fObject.setNameInRepository(sProperty.absoluteFileName());
              fObject.setSize(sProperty.size());
              fObject.setInstallDate(sProperty.date());
              fObject.setKeyField(fObject.fileNameType());
              // Each accepted file goes through addFileObject, so a missing entry under the same
              // name with type is taken over by it.
              addFileObject((AFileObject)fObject);

              if(fileType.toUpperCase().equals("BKS"))
                numberOfGroupFiles++;
            }
          }
        }
      } else {
        Object[] options = {
          "OK",
          "Cancel"
        };
        String msg1 = "Error querying the contents of " + currentDirectory;

        result = JOptionPane.showOptionDialog(AUtilities.mainWindow,
                       "<html>"+ msg1 + "</html>",
                       "Confirm Dialog",
                       JOptionPane.OK_CANCEL_OPTION,
                       JOptionPane.QUESTION_MESSAGE,
                       null,     //don't use a custom Icon
                       options,  //the titles of buttons
                       options[1]); //default button title
        if(result == 1)
          break;
      }
    }

    // Cancel in the dialog returns 1 before any shelf is processed.
    if(result == 1)
      return result;
    else
    {
      //Now copy each shelf file to the temp directory and add it to the catalog.
      AGroupObject gObject;
      AProgressObject pObject = null;
      boolean bprogress = false;
      int c = 0;
      tf.write("createPC()", 11, "Shelves count:" + numberOfGroupFiles);
      if(numberOfGroupFiles > 5) {
        bprogress = true;
        pObject = new AProgressObject(mainWin, numberOfGroupFiles, true, false);
        pObject.setText("Processing shelves ...");
      }

      long totalMemory = Runtime.getRuntime().totalMemory();
      long freeMemory = Runtime.getRuntime().freeMemory();

      for(Enumeration e = tempFileSet.elements(); e.hasMoreElements(); ) {
        ASoftcopyProperties tempSProperty = (ASoftcopyProperties)e.nextElement();
        if(!tempSProperty.fileType().toUpperCase().equals("BKS"))
          continue;

        AStatusWindow.write("Processing shelf " + tempSProperty.fileName());
        tf.write("createPC()", 11, "Total memory : " + totalMemory + ", Free memory : " + freeMemory);
        String hostFileName = "";
        String downloadFileName = "";
        String cacheName = "";
        downloadFileName = tempSProperty.fileName() + "." + tempSProperty.fileType();
        cacheName = repository().cacheDirectory() + downloadFileName;
        downloadFileName = AUtilities.tempDirectory() + File.separator + downloadFileName;
        hostFileName = tempSProperty.absoluteFileName();
        tf.write("createPC()", 11, "downName:" + downloadFileName + ", cacheName:" + cacheName);
        File cFile = new File(cacheName);
        File dFile;
        if(cFile.exists())
          AUtilities.CopyFile(cacheName, downloadFileName);
        else {
          tf.write("createPC()", 11, "Temp. shelf name:" + hostFileName);
          // A failed copy is only traced; the read below then works on whatever is at the download
          // path.
          if(!AUtilities.CopyFile(hostFileName, downloadFileName)) {
            tf.write("createPC()", 0, "Error copying " + hostFileName + " to " + downloadFileName);
          }
        }

        cFile = new File(cacheName);
        if(cFile.exists() == false)
          AUtilities.CopyFile(downloadFileName, cacheName);

        gObject = new AGroupObject();
        gObject.setFileName(tempSProperty.fileName());
        // Both the PC and host types of the group are set to BKSHELF.
        gObject.setPCFileType("BKSHELF");
        gObject.setHostFileType("BKSHELF");
        gObject.setNameInRepository(tempSProperty.absoluteFileName());
        gObject.setInstallDate(tempSProperty.date());
        gObject.setKeyField(gObject.fileNameType());
        gObject.setIsErrorMessageShown(true);
        if(!gObject.read(downloadFileName, tempFileSet) && !gObject.isCancelled()) {
          dFile = new File(downloadFileName);
          dFile.delete();
          continue;
        }

        if(gObject.isCancelled()) {
          File xFile = new File(downloadFileName);
          xFile.delete();
          result = 1;
          break;
        }

        addGroupObject(gObject);
        gObject.delete();
        totalMemory = Runtime.getRuntime().totalMemory();
        freeMemory = Runtime.getRuntime().freeMemory();
        if(freeMemory < 3300000)
          Runtime.getRuntime().gc();

        dFile = new File(downloadFileName);
        dFile.delete();
        c++;
        if(bprogress == true && (pObject.update(c) == false)) {
          break;
        }
      }

      if(bprogress == true)
        pObject.removeProgressObject();

      AGroupObject.setIsErrorMessageShown(false);
    }

    tf.write("createPC()", 10, "Exit");
    return result;
  }

  /**
   * Collects file objects from a vector: when the first element is exactly an AFileObject the
   * whole vector goes into the set's values at once; otherwise each element is taken as a group. A
   * group not in the catalog contributes its bookSet members and its shelf file object, one in the
   * catalog its fileObjectsSet members; members whose key is already in the result are not added
   * again. An empty vector gives an empty set.
   */
  public static AFileObjectsSet getUniqueObjects(Vector aVector)
  {
    AFileObjectsSet aSet = new AFileObjectsSet();
    AGroupObject gObject;
    AFileObject fObject;

    for(Enumeration e = aVector.elements(); e.hasMoreElements();)
    {
      // The test looks at the first element, so its class decides for the whole vector on the
      // first pass.
      if(aVector.firstElement().getClass() == (fileObjectClass == null ? (fileObjectClass = ACatalog.loadClass("AFileObject")) : fileObjectClass)) {
        aSet.values().addAll(aVector);
        break;
      }

      gObject = (AGroupObject)e.nextElement();
      if(!gObject.inCatalog())
      {
        for(Enumeration p = gObject.bookSet().elements(); p.hasMoreElements();)
        {
          fObject =  (AFileObject)p.nextElement();
          if(aSet.containsKey(fObject.keyField()) == false)
            aSet.add(fObject.keyField(), fObject);
        }

        aSet.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
      }
      else
      {
        for(Enumeration p = gObject.fileObjectsSet().elements(); p.hasMoreElements();)
        {
          fObject =  (AFileObject)p.nextElement();
          if(aSet.containsKey(fObject.keyField()) == false)
            aSet.add(fObject.keyField(), fObject);
        }
      }
    }

    return aSet;
  }


  /**
   * Returns the file objects from aSet that the repository's catalog lacks or holds only as
   * missing: an object qualifies when its key is absent from the catalog file set or the first
   * catalog entry under it has a negative count. Plain file objects must be neither marked missing
   * nor negatively counted; group members are filtered by isMissing when taken from bookSet and by
   * count when taken from fileObjectsSet; each group's shelf file object gets the key test alone.
   * Keys compare under the catalog's current selector.
   */
  public static AFileObjectsSet getUniqueObjects(ABaseSet aSet, ARepository aRepository)
  {
    Object nObject;
    AFileObjectsSet aVector = new AFileObjectsSet();
    AFileObject fObject = null;
    AGroupObject gObject = null;
    Vector bVector;
    aRepository.tf.write("getUniqueObjects() overload", 13, "Current Catalog key:" + aRepository.catalog().currentKey());
    ABaseSet catalogSet;
    catalogSet = aRepository.catalog().fileObjectsSet();

    for(Enumeration a1 = aSet.elements(); a1.hasMoreElements();)
    {
      //This set contains file objects and group objects.
      nObject = a1.nextElement();
      // Exact class match: objects of any other class, subclasses included, are ignored.
      if(nObject.getClass() == (fileObjectClass == null ? (fileObjectClass = ACatalog.loadClass("AFileObject")) : fileObjectClass))
      {
        fObject = (AFileObject)nObject;
        if(fObject.isMissing() == false) {
          if(fObject.referenceCount().intValue() >= 0) {
            if(catalogSet.containsKey(fObject.keyField()) == false) {
              if(aVector.containsKey(fObject.keyField()) == false)
                  aVector.add(fObject.keyField(), fObject);
            } else {
              bVector = catalogSet.getObjects(fObject.keyField());
              if(bVector != null) {
                AFileObject fObject1 = (AFileObject)bVector.firstElement();
                if(fObject1.referenceCount().intValue() < 0 && aVector.containsKey(fObject.keyField()) == false)
                  aVector.add(fObject.keyField(), fObject);
              }
            }
          }
        }
      }
      else if(nObject.getClass() == (groupObjectClass == null ? (groupObjectClass = ACatalog.loadClass("AGroupObject")) : groupObjectClass))
      {
        gObject =  (AGroupObject)nObject;
        if(gObject.inCatalog() == false) {
          for(Enumeration p = gObject.bookSet().elements(); p.hasMoreElements();) {
            fObject = (AFileObject)p.nextElement();
            if(fObject.isMissing() == false) {
              if(catalogSet.containsKey(fObject.keyField()) == false) {
                if(aVector.containsKey(fObject.keyField()) == false)
                    aVector.add(fObject.keyField(), fObject);
              } else {
                bVector = catalogSet.getObjects(fObject.keyField());
                if(bVector != null) {
                  AFileObject fObject1 = (AFileObject)bVector.firstElement();
                  if(fObject1.referenceCount().intValue() < 0 && aVector.containsKey(fObject.keyField()) == false)
                    aVector.add(fObject.keyField(), fObject);
                }
              }
            }
          }

          if(catalogSet.containsKey(gObject.fileObjectPtr().keyField()) == false) {
            if(aVector.containsKey(gObject.fileObjectPtr().keyField()) == false)
                aVector.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
          } else {
            bVector = catalogSet.getObjects(gObject.fileObjectPtr().keyField());
            if(bVector != null) {
              AFileObject fObject1 = (AFileObject)bVector.firstElement();
              if(fObject1.referenceCount().intValue() < 0 && aVector.containsKey(gObject.fileObjectPtr().keyField()) == false)
                aVector.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
            }
          }
        } else {
         for(Enumeration p = gObject.fileObjectsSet().elements(); p.hasMoreElements();) {
            fObject = (AFileObject)p.nextElement();
            if(fObject.referenceCount().intValue() < 0)
              continue;

            if(catalogSet.containsKey(fObject.keyField()) == false) {
              if(aVector.containsKey(fObject.keyField()) == false)
                  aVector.add(fObject.keyField(), fObject);
            } else {
              bVector = catalogSet.getObjects(fObject.keyField());
              if(bVector != null) {
                AFileObject fObject1 = (AFileObject)bVector.firstElement();
                if(fObject1.referenceCount().intValue() < 0 && aVector.containsKey(fObject.keyField()) == false)
                  aVector.add(fObject.keyField(), fObject);
              }
            }
          }

          if(catalogSet.containsKey(gObject.fileObjectPtr().keyField()) == false) {
            if(aVector.containsKey(gObject.fileObjectPtr().keyField()) == false)
                aVector.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
          } else {
            bVector = catalogSet.getObjects(gObject.fileObjectPtr().keyField());
            if(bVector != null) {
              AFileObject fObject1 = (AFileObject)bVector.firstElement();
              if(fObject1.referenceCount().intValue() < 0 && aVector.containsKey(gObject.fileObjectPtr().keyField()) == false)
                aVector.add(gObject.fileObjectPtr().keyField(), gObject.fileObjectPtr());
            }
          }

        }
      }
    }

    return aVector;
  }

  /**
   * Only records the selector; changeKey is what rekeys the sets, and the create methods call this
   * before filling the catalog.
   */
  protected void setCurrentKey(int keyValue) {
    iCurrentKey = keyValue;
  }

  protected int currentKey() {
    return iCurrentKey;
  }

  /**
   * Looks the class up by its plain name and turns ClassNotFoundException into
   * NoClassDefFoundError, an unchecked error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
