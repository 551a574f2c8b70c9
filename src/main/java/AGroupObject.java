import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/** 
 This class represents a shelf/group (an entity in the softcopy repository) 
 */
class AGroupObject extends ABaseObject implements Cloneable {
	// shelf properties
	private String iBkibooks;
	private Date iIndexDate; // book index date
	private String iIndexTime; // book index time
	private String iIndexDsn; // book index directory name
	private String iIndexFileName; // Unique identifier of index
	private String iLexis; // shelf lexis
	private Integer iNumberOfBooks; // number of books as Integer within shelf
	private String iShelfDsn; // shelf directory name
	private String iShelfFileName; // Unique name of the shelf
	private Date iShelfDate; // shelf date
	private String iShelfTime; // shelf time
	private Float iShelfSize; // shelf size
	private Integer iShelfSizeInt; // shelf size in bytes
	private String iFullShelfFileName; // full filename of shelf

	private AFileObject iFileObjectPtr;
	private int iFileObjectPtrValue;

	// attributes that refer to an entity not in the shelf
	private Vector bookManagerBookSet; // contains the index and books of the shelf
	private AFileObjectsSet iFileObjectsSet;
	private AFileObjectsSet iMissingFileObjectsSet; // contains missing files from the shelf

	private boolean iGroupProcessed;
	private float totalShelfSize = 0;
	/**
	 * These flags are static. A suppressed dialog, a "yes to all" or a cancel therefore applies to
	 * every AGroupObject until reset through the setters.
	 */
	private static boolean isErrorMessageShown = false;
	private static boolean isFixShelfMessageShown = false;
	private static boolean iCancelled = false;
	private boolean iFixShelf;

	final String SQUOTE = "'";

	AGroupObject() {
		super();

		setInCatalog(false); // not yet in catalog

		// initialize book / shelf properties
		setBkibooks("");
		setIndexDate("");
		setIndexTime("");
		setIndexDsn("");
		setIndexFileName("");
		setShelfSize(new Float(0));
		setLexis("");
		setNumberOfBooks(new Integer(0));
		setShelfDsn("");
		setShelfFileName("");
		setFileObjectPtr(null);
		setFileObjectPtrValue(0);
		setGroupProcessed(false);
		setFixShelf(false);

		bookManagerBookSet = new Vector();
		iFileObjectsSet = new AFileObjectsSet();
		iMissingFileObjectsSet = new AFileObjectsSet();
	}

	String bkibooks() {
		return iBkibooks;
	}

	Date indexDate() {
		return iIndexDate;
	}

	String indexTime() {
		return iIndexTime;
	}

	String indexDsn() {
		return iIndexDsn;
	}

	String indexFileName() {
		return iIndexFileName;
	}

	String lexis() {
		return iLexis;
	}

	Integer numberOfBooks() {
		return iNumberOfBooks;
	}

	String shelfDsn() {
		return iShelfDsn;
	}

	String shelfFileName() {
		return iShelfFileName;
	}

	Date shelfDate() {
		return iShelfDate;
	}

	String shelfTime() {
		return iShelfTime;
	}

	Float shelfSize() {
		return iShelfSize;
	}

	Integer shelfSizeAsInt() {
		return iShelfSizeInt;
	}

	String fullShelfFileName() {
		return iFullShelfFileName;
	}

	boolean isGroupProcessed() {
		return iGroupProcessed;
	}

	public Vector bookSet() {
		return bookManagerBookSet;
	}

	public boolean isCancelled() {
		return iCancelled;
	}

	private void setFixShelf(boolean theValue) {
		iFixShelf = theValue;
	}

	/**
	 * True once any key was repointed during dataset-name validation.
	 */
	protected boolean fixShelf() {
		return iFixShelf;
	}

	/** 
	 If the error message is shown once it is set to true.
	 all subsequent errors are not shown as a message box if this value is true. 
	 */
	public static void setIsErrorMessageShown(boolean value) {
		AGroupObject.isErrorMessageShown = value;
		// Also clears the static cancel flag, so calling this starts a fresh run.
		iCancelled = false;
	}

	public static void setIsFixShelfMessageShown(boolean value) {
		AGroupObject.isFixShelfMessageShown = value;
	}

	boolean read(String shelfName, AFileObjectsSet aFileObjectsSet) {
		return read(shelfName, aFileObjectsSet, false);
	}

	/**
	 It is used to delete the vector bookManagerBookSet.
	 */
	protected void delete() {
		// After this, bookSet() returns null, which write() checks for.
		bookManagerBookSet.removeAllElements();
		bookManagerBookSet = null;
	}

	/**
	 The API reads the contents of the bks in the context 
	 of shelf initialization. It extracts book references from bks
	 and reads each book and populates bookManagerBookSet using
	 the other read(this, RandomeAccessFile) method. It extracts 
	 global properties of the medadata of book shelf. It validates 
	 bookmanager book locations with that of the collection list
	 and rectifies if differences are found.
	 @param fileName  Source shelf file.
	 @param aFileObjectsSet Collection set.
	 @param isValidationRequired true to validate the dataset names.
	 @return boolean true if success.
	 */
	boolean read(String fileName, AFileObjectsSet aFileObjectsSet, boolean isValidationRequired) {
		RandomAccessFile inputFile = null;
		String inRecord = new String();
		int rc = 0;
		boolean retcode = false;

		tf.write("read()", 26, "Entry read(this):" + fileName);
		setFullShelfFileName(fileName);
		try {
			inputFile = new RandomAccessFile(fileName, "r");
			while (inRecord != null) {
				inRecord = inputFile.readLine();
				if (inRecord != null)
					inRecord = inRecord.trim();
				if (inRecord != null && inRecord.startsWith("BKSHELF=", 0)) { // shelf name
					retcode = true;
					int index = fileName.lastIndexOf(File.separator);
					String filenameStr = "";
					if (index != -1)
						filenameStr = fileName.substring(index + 1);
					else
						filenameStr = fileName;

					// Drops the last extension, then keeps only the text after the remaining last
					// dot. For "/shelves/ABC.DEF.bks" this gives "ABC.DEF", then "DEF", which
					// setShelfFileName stores as "def". A name with no dot leaves the shelf file
					// name as it was.
					index = filenameStr.lastIndexOf(".");
					if (index != -1) {

						String intermdtFileName = filenameStr.substring(0, index);
						index = intermdtFileName.lastIndexOf(".");
						if (index != -1)
							intermdtFileName = intermdtFileName.substring(index + 1);
						setShelfFileName(intermdtFileName);
					}

				} else {
					if (inRecord != null && inRecord.startsWith("BKSTITLE=", 0)) // shelf title
						setTitle(inRecord.substring(9));
					else if (inRecord != null && inRecord.startsWith("BKSDATETIME=", 0)) // shelf date/time
						setShelfDate(new String(inRecord.substring(12)));
					else if (inRecord != null && inRecord.startsWith("BKIDATETIME=", 0)) // index date/time
						setIndexDate(new String(inRecord.substring(12)));
					else if (inRecord != null && inRecord.startsWith("BKSINDEX=", 0)) // index file name
						setIndexFileName(inRecord.substring(9));

					else if (inRecord != null && inRecord.startsWith("BKSLEXIS=", 0)) // lexis
						setLexis(inRecord.substring(9));

					else if (inRecord != null && inRecord.startsWith("BKIBOOKS=", 0)) // num books
					{
						setBkibooks(inRecord.substring(9));
						// Create the set of book objects to the shelf object
						tf.write("read()", 26, "check bkibooks:" + fileName);
						// This inner read consumes the rest of the file through the same stream
						// until end of file, so the outer loop then gets null and stops. BKSMDSN,
						// BKSIMDSN and BKSINDEX are only picked up if they come before BKIBOOKS.
						// The inner read relies on them for shelf and index validation and for the
						// index lookup.
						read(this, aFileObjectsSet, inputFile, isValidationRequired);
						if (isCancelled())
							break;
						if (!isGroupProcessed())
							retcode = false;

						// The raw byte total is stored divided by 1e6, with the bytes kept as an
						// int; 2,500,000 gives 2.5 and 2500000. This step is skipped when the user
						// cancelled.
						setShelfSize(new Float(totalShelfSize));
					} else if (inRecord != null && inRecord.startsWith("BKSMDSN=", 0)) // shelf directory name
						setShelfDsn(new String(inRecord.substring(8)));
					else if (inRecord != null && inRecord.startsWith("BKSIMDSN=", 0)) { // Index Directory name
						setIndexDsn(new String(inRecord.substring(9)));
					}
				}
			}
			inputFile.close();
		} catch (IOException e) {
			tf.write("read()", 0, "Error reading shelf:" + fileName + ", " + e);
			retcode = false;
		} finally {
			if (inputFile != null) {
				try {
					inputFile.close();
				} catch (IOException e) {
				}
			}
		}

		// Reached when no BKSHELF= line was read or reading failed. That includes a file that could
		// not be opened. "Cancel" is option index 1 and sets the static
		// iCancelled, which stops later shelves too until setIsErrorMessageShown clears it.
		if (!retcode) {
			Object[] choices = { "Continue", "Cancel" };
			String repName = nameInRepository();
			if (repName.length() == 0)
				repName = fileName;
			String msg = "<html>" + repName + " is an empty file or of invalid format<br>"
					+ "Do you want to continue with this process ?" + "</html>";
			if (JOptionPane.showOptionDialog(AUtilities.mainWindow, msg, "Confirm Dialog", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, choices, choices[1]) == 1) {
				iCancelled = true;
			}
			tf.write("read()", 0, "Empty shelf/Invalid shelf format:" + repName + ", retCode:" + retcode
					+ ", isCancelled():" + isCancelled());
		}

		tf.write("read()", 26, "Exit read(this):" + fileName + ", retCode:" + retcode);
		return (retcode);

	}

	/**
	 The method is used to populate bookManagerBookSet. 
	 It extracts for each book, its corresponding global properties 
	 such as book title, index file, date and location. Ceating the new book 
	 object if necessary. Each book object is also checked with
	 the collection list for existence. It also checks the
	 existence of its corresponding book index file. 
	 Filemissing flags are set appropriately for the object, shelf
	 and the index filename.
	 @param anAGroupObject  shelf objects.
	 @param aFileObjectsSet Collection set.
	 @param inputFile RandomAccessFile 
	 @param isValidationRequired boolean to make choices before re/writing shelf.
	 */
	public void read(AGroupObject anAGroupObject, AFileObjectsSet aFileObjectsSet, RandomAccessFile inputFile,
			boolean isValidationRequired) {
		tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26,
				"Start read(this):" + anAGroupObject.fileNameType());

		// It is possible that there may be related shelves which can contain
		// books. Following condition is used to verify that each shelf is read to
		// its last pertinent book so that it is not read again from next sub shelf.
		if (isGroupProcessed())
			return;

		String inRecord = null;
		String orderNumber;
		AFileObject aFileObject = null;
		AFileObject aFO;
		ASoftcopyProperties aSoftcopyObject = null;

		aFO = new AFileObject(); // create it to use it in the validation process
		aFO.setFileName(anAGroupObject.shelfFileName());
		aFO.setTitle(anAGroupObject.title());
		Vector vec;
		aSoftcopyObject = null;

		// find the input book in the collection list
		// if in collection list it is extracted from
		// the collection list otherwise a fake one
		tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26, "Search group (key):"
				+ (new String(anAGroupObject.shelfFileName() + ".bks").toUpperCase()));
		// Lookup keys are the upper-case name plus extension. For example, shelf "def" is searched
		// as "DEF.BKS"; the index uses ".BKI" and books use ".BOO".
		vec = aFileObjectsSet.getObjects(new String(anAGroupObject.shelfFileName() + ".bks").toUpperCase());
		if (vec != null) {
			aFO.setIncluded(true);
			aFO.setPCFileType("BKSHELF");
			aFO.setHostFileType("BKSHELF");
			if (isValidationRequired) {
				tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26,
						"shelfDsn():" + shelfDsn() + ", aGObject.shelfDsn():" + anAGroupObject.shelfDsn());
				aSoftcopyObject = ValidateDataSetNames(aFO, vec, "BKSHELF");
				if (aSoftcopyObject == null && isCancelled())
					return;

				tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26,
						"keyField:" + aFO.keyField());
			}

			if (aSoftcopyObject == null) {
				aSoftcopyObject = (ASoftcopyProperties) vec.firstElement();
				aFO.setKeyField(aFO.fileNameType());
			}

			aFO.setSize(aSoftcopyObject.size());
			aFO.setDirectName(aSoftcopyObject.absoluteFileName());
			totalShelfSize += aSoftcopyObject.size();
		}
		aFO.setDate(anAGroupObject.shelfDate());
		// A shelf not found in the repository keeps the path it was read from as its direct name.
		if (aFO.directName().equals(""))
			aFO.setDirectName(anAGroupObject.fullShelfFileName());

		anAGroupObject.setFileObjectPtr(aFO);
		aFO.setGroupObjectPtr(anAGroupObject);
		// The count includes the shelf file itself and the index, not only books. Starting from
		// the constructor's 0, a shelf with an index and three matched books ends at 5.
		anAGroupObject.setNumberOfBooks(new Integer((anAGroupObject.numberOfBooks()).intValue() + 1));

		// find the input book index in the collection list
		// if in collection list it is extracted from
		// the collection list otherwise a fake one is created.
		// again extract features of object from colection list.
		if (anAGroupObject.indexFileName().length() > 0) {
			AFileObject aIO = null;
			aIO = new AFileObject();
			aIO.setFileName(anAGroupObject.indexFileName());
			aIO.setPCFileType("BKINDEX");
			aIO.setHostFileType("BKINDEX");
			aIO.setTitle(anAGroupObject.title());
			aIO.setIncluded(true);
			aSoftcopyObject = null;
			tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26, "Search index (key):"
					+ (new String(anAGroupObject.indexFileName() + ".bki").toUpperCase()));
			vec = aFileObjectsSet.getObjects(new String(anAGroupObject.indexFileName() + ".bki").toUpperCase());
			// A missing index marks both the index and this shelf as missing. isErrorMessageShown
			// is set from the dialog's checkbox. Because it is static, once true it suppresses the
			// dialog for every later shelf. A non-zero dialog result cancels the whole run through
			// the static iCancelled.
			if (vec == null) {
				if (!isErrorMessageShown) {
					String msg = new String(anAGroupObject.indexFileName() + ".bki").toUpperCase()
							+ " was not found.\n" + "The shelf file " + shelfFileName()
							+ " will have missing books.";
					AMessageWindow wnd = new AMessageWindow(AUtilities.mainWindow, msg);
					if (wnd.retCode != 0) {
						iCancelled = true;
						return;
					} else {
						isErrorMessageShown = wnd.isShowMessageBoxChecked();
						setMissing(true);
						aIO.setMissing(true);
					}
				} else {
					setMissing(true);
					aIO.setMissing(true);
				}
			} else {
				if (isValidationRequired) {
					aSoftcopyObject = ValidateDataSetNames(aIO, vec, "BKINDEX");
					if (aSoftcopyObject == null && isCancelled())
						return;
				}
				if (aSoftcopyObject == null) {
					aSoftcopyObject = (ASoftcopyProperties) vec.firstElement();
					aIO.setKeyField(aIO.fileNameType());
				}
				aIO.setSize(aSoftcopyObject.size());
				aIO.setDirectName(aSoftcopyObject.absoluteFileName());
				totalShelfSize += aSoftcopyObject.size();
			}
			aIO.setDate(anAGroupObject.indexDate());
			if (aIO.directName().equals(""))
				aIO.setDirectName(anAGroupObject.indexFileName());

			anAGroupObject.setNumberOfBooks(new Integer((anAGroupObject.numberOfBooks()).intValue() + 1));
			bookManagerBookSet.addElement(aIO);
		}

		try {
			inRecord = new String();
			// process all the books in the shelf list
			while (inRecord != null) {
				inRecord = inputFile.readLine();
				if (inRecord != null)
					inRecord = inRecord.trim();
				if (inRecord != null && inRecord.startsWith("BKNAME=", 0)) { // book name
					String theBookName = inRecord.substring(7);
					aFileObject.setFileName(theBookName);
					aSoftcopyObject = null;
					tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26, "Search book (key):"
							+ (new String(theBookName + ".boo").toUpperCase()));
					// vec is kept across lines and used later by the BKFLAG branch, so BKNAME must
					// come before BKFLAG within a book. aSoftcopyObject is reset above so that the
					// previous book's match is not carried over.
					vec = aFileObjectsSet.getObjects(new String(theBookName + ".boo").toUpperCase());
					if (vec == null) {
						if (!isErrorMessageShown) {
							String msg = theBookName + ".boo" + " was not found.\n" + "The shelf file "
									+ shelfFileName() + " will have missing books.";
							AMessageWindow wnd = new AMessageWindow(AUtilities.mainWindow, msg);
							if (wnd.retCode != 0) {
								iCancelled = true;
								return;
							} else {
								isErrorMessageShown = wnd.isShowMessageBoxChecked();
								setMissing(true);
								aFileObject.setMissing(true);
							}
						} else {
							setMissing(true);
							aFileObject.setMissing(true);
						}
					}
				} else if (inRecord != null && inRecord.startsWith("ST ", 0)) { // book title
					aFileObject.setTitle(inRecord.substring(3).trim());
				} else if (inRecord != null && inRecord.startsWith("BKDATETIME=", 0)) { // book date/time
					aFileObject.setDate(new String(inRecord.substring(11)));
				} else if (inRecord != null && inRecord.startsWith("SH", 0)) { // book order number tag
					// Each book record must open with a line starting "SH". This is the only place
					// a new AFileObject is created, and aFileObject stays null until the first
					// one. Any line beginning with "SH" counts, and the rest of the line becomes
					// the order number.
					aFileObject = new AFileObject();
					aFileObject.setPCFileType("BOOK");
					aFileObject.setHostFileType("BOOK");
					orderNumber = inRecord.substring(2);
					aFileObject.setOrderNumber(orderNumber);
				} else if (inRecord != null && inRecord.startsWith("PDFFILE=", 0)) { // book order number
					// Drops the "PDFFILE=" prefix and the last four characters, so
					// "PDFFILE=ABC123.pdf" becomes "ABC123". The line must be at least twelve
					// characters long for the substrings to be valid.
					aFileObject.setOrderNumber(inRecord.substring(0, inRecord.length() - 4).substring(8));
				} else if (inRecord != null && inRecord.startsWith("OS2DOSNAME=", 0)) { // book dos name
					// Only fills an empty directName; a repository match at BKFLAG later replaces
					// it with the absolute path.
					if (aFileObject.directName().equals(""))
						aFileObject.setDirectName(inRecord.substring(11));
				} else if (inRecord != null && inRecord.startsWith("BKFLAG=", 0)) { // book flag
					if (inRecord.substring(7).equals("I"))
						aFileObject.setIncluded(true);
					// BKFLAG closes a book record. The object is appended to bookManagerBookSet
					// whether or not it was found, but the count and the total size grow only when
					// a repository entry matched. A book without a BKFLAG line is never added. A
					// BKMDSN line must come before BKFLAG to take part in validation, which reads
					// inpFO.dsn().
					if (isValidationRequired) {
						aSoftcopyObject = ValidateDataSetNames(aFileObject, vec, "BOOK");
						if (aSoftcopyObject == null && isCancelled())
							return;
					} else {
						if (vec != null)
							aSoftcopyObject = (ASoftcopyProperties) vec.firstElement();
						aFileObject.setKeyField(aFileObject.fileNameType());
					}
					if (aSoftcopyObject != null) {
						aFileObject.setSize(aSoftcopyObject.size());
						aFileObject.setDirectName(aSoftcopyObject.absoluteFileName());
						totalShelfSize += aSoftcopyObject.size();
						anAGroupObject.setNumberOfBooks(new Integer((anAGroupObject.numberOfBooks()).intValue() + 1));
					} else {
						tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26,
								"file(missing/excluded):" + aFileObject.fileNameType());
					}
					bookManagerBookSet.addElement(aFileObject);
				} else if (inRecord != null && inRecord.startsWith("BKMDSN=", 0)) // Directory name
					aFileObject.setDsn(new String(inRecord.substring(7)));
			}
		} catch (IOException e) {
			tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 0, "Error reading books:" + e);
			return;
		}
		// Only set on normal completion; the cancel and error returns above leave the shelf unmarked, so a
		// later call reads it again.
		setGroupProcessed(true);
		tf.write("read(AGroupObject, Hashtable, RandomeAccessFile)", 26, "Exit read(this)");

	}

	/**
	 * Picks the repository entry whose absolute name equals the DSN recorded in the shelf,
	 * ignoring case, and keys inpFO by that DSN. Excluded entries return null. Without an exact
	 * match, the user may repoint the key to a candidate, and any repointing sets the fix-shelf
	 * flag.
	 */
	private ASoftcopyProperties ValidateDataSetNames(AFileObject inpFO, Vector vec, String theFile) {
		if (!inpFO.included())
			return null; // book is excluded in file. hence skip it

		int choice = 0;
		ASoftcopyProperties aSoftcopyObject = null;
		String hostDsn, msgControlId = "";
		if (theFile.equals("BKSHELF")) {
			hostDsn = shelfDsn();
			msgControlId = "BKSMDSN";
		} else if (theFile.equals("BKINDEX")) {
			hostDsn = indexDsn();
			msgControlId = "BKSIMDSN";
		} else if (theFile.equals("BOOK")) {
			hostDsn = inpFO.dsn();
			msgControlId = "BKMDSN";
		} else
			hostDsn = "";

		// Keys are stored wrapped in single quotes; write(String) strips them again with
		// AUtilities.strip.
		inpFO.setKeyField("'" + hostDsn + "'");

		if ((vec != null))
		{
			tf.write("ValidateDataSetNames()", 26, "Found in directory Listing:" + hostDsn);
			if (vec.size() > 0) // let us find a match corresponding to the source ds
			{
				Enumeration vecEnum = vec.elements();
				while (vecEnum.hasMoreElements()) {
					aSoftcopyObject = (ASoftcopyProperties) vecEnum.nextElement();
					// If nothing matches, the loop ends with aSoftcopyObject on the last
					// candidate, which is what gets compared and returned.
					if (aSoftcopyObject.absoluteFileName().toUpperCase().equals(hostDsn.toUpperCase()))
						break;
				}
			} else {
				aSoftcopyObject = (ASoftcopyProperties) vec.firstElement();
			}
			if (!aSoftcopyObject.absoluteFileName().toUpperCase().equals(hostDsn.toUpperCase())) {
				tf.write("ValidateDataSetNames()", 26, "DSN in shelf:" + hostDsn + ", isFixShelfMessageShown:"
						+ isFixShelfMessageShown + ", vec.size():" + vec.size());
				// After an earlier "yes to all" (choice 0), a mismatch with a single candidate is
				// fixed without asking. Several candidates always prompt, because one has to be
				// chosen.
				if (isFixShelfMessageShown && vec.size() <= 1) {
					inpFO.setKeyField("'" + aSoftcopyObject.absoluteFileName().toUpperCase() + "'");
					setFixShelf(true);
				} else {
					String msg1 = "Shelf " + nameInRepository() + " points to the book "
							+ (inpFO.fileName() + "." + inpFO.hostFileType()).toUpperCase() + " at " + hostDsn;
					String msg2 = "";
					AValidateDSNPanel panel = null;
					if (vec.size() > 1) {
						panel = new AValidateDSNPanel(AUtilities.mainWindow, msg1, "However, the book exists with these datasetnames :", vec);
					} else {
						msg2 = "However, the correct datasetname for this book is "
								+ aSoftcopyObject.absoluteFileName() + "<br>"
								+ "Do you want this shelf to be fixed?";
						panel = new AValidateDSNPanel(AUtilities.mainWindow, msg1, msg2, null);
					}

					choice = panel.retCode;

					tf.write("ValidateDataSetNames()", 26, "rc:" + choice);
					// Panel codes are 0 for yes to all, 1 for yes (using the entry picked in the
					// panel when there is one) and 3 for cancel. Any other code keeps the shelf's
					// DSN as the key but still returns the mismatched candidate. The caller then
					// takes that candidate's size and path.
					if (choice == 0 || choice == 1) { // yes to all or yes

						if (choice == 0) {
							setIsFixShelfMessageShown(true);
						} else {
							if (panel.targetDirectory != null) {
								aSoftcopyObject = (ASoftcopyProperties) panel.targetDirectory;
							}
						}
						tf.write("ValidateDataSetNames()", 26,
								"aSoftcopyObject.absoluteFileName():"
										+ aSoftcopyObject.absoluteFileName().toUpperCase());
						inpFO.setKeyField("'" + aSoftcopyObject.absoluteFileName().toUpperCase() + "'");
						setFixShelf(true);
					} else if (choice == 3) { // cancel
						iCancelled = true;
					}
				}
			}
		} else {
			inpFO.setKeyField("'" + hostDsn + "'");
			tf.write("ValidateDataSetNames()", 26, "Not found in directory listing:" + hostDsn);
		}

		return aSoftcopyObject;
	}

	/**
	 This is used to write AGroupObject as .bks of the shelf to 
	 its full shelf file name. It writes the metaData of the book, book index
	 and the actual books in the shelf.
	 @return boolean true if success
	 */
	public boolean write() {
		tf.write("write()", 26, "Start write()");

		boolean iRetCode = true;
		int rc = -1;
		String fileLocation = fullShelfFileName();
		// The suffix test ignores case, so "X.BKS" is kept as is while "X" becomes "X.bks".
		if (!fileLocation.toUpperCase().endsWith(".BKS"))
			fileLocation += ".bks";
		if (bookSet() == null)
			iRetCode = false;

		if (iRetCode) {
			try {
				AFileObject aFileObject = null;
				int nbooks;
				java.io.File file = new java.io.File(fileLocation);
				PrintStream fos = null;
				fos = new PrintStream(new FileOutputStream(file));

				fos.println("BKSHELF=" + shelfFileName());
				fos.println("BKSTITLE=" + title());
				// This is the pattern setShelfDate parses, so the shelf date reads back, for
				// example "03/15/99 14:05:00".
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				
				String tempDateStr = shelfDate() == null ? "" : sdf.format(shelfDate());
				fos.println("BKSDATETIME=" + tempDateStr);
				fos.println("BKIDATETIME=" + sdf.format(indexDate()));
				fos.println("BKSINDEX=" + indexFileName());
				fos.println("BKSLEXIS=" + lexis());
				fos.println("BKIBOOKS=" + numberOfBooks());
				nbooks = bookManagerBookSet.size();
				tf.write("write()", 26, "No of books:" + nbooks);
				// Every entry of bookManagerBookSet, including the index object added during read,
				// is written as a book record flagged included. No DSN lines are written here.
				Enumeration bookEnum = bookManagerBookSet.elements();
				while ((bookEnum.hasMoreElements()))
				{
					aFileObject = (AFileObject) bookEnum.nextElement();
					String osDosName = aFileObject.directName();
					fos.println("SH" + aFileObject.orderNumber());
					// Two spaces follow "ST". The reader trims after the first three characters,
					// so the title comes back unchanged.
					fos.println("ST  " + aFileObject.title());
					fos.println("BKNAME=" + aFileObject.fileName());
					fos.println("BKDATETIME=" + aFileObject.date());
					fos.println("OS2DOSNAME=" + osDosName);
					fos.println("BKFLAG=I"); 
					// Book should be included.
				} // end of loop on books
				fos.close();
			} catch (IOException e) {
				AUtilities.showInfoMessage("Error saving bookshelf.");
				iRetCode = false;
			}
		}
		tf.write("write()", 26, "Exit write()");
		return iRetCode;
	}

	/**
	 Rewrites the given bks file in place. The dataset names, the
	 index name, the title and the book flags are updated from the
	 file objects of this shelf; all other lines are copied unchanged.
	 @param fileLocation  File name of the shelf to be rewritten
	 @return boolean true if success.
	 */
	boolean write(String fileLocation) {
		boolean iRetCode = true;
		AFileObjectsSet aFileObjectsSet = null;
		aFileObjectsSet = fileObjectsSet();
		String theKey = null;
		StringBuffer sBuf;
		tf.write("write(String)", 26, "Entry:" + fileLocation);
		InputStreamReader fr = null;
		try {
			// The whole file is read into memory before the same path is reopened for output,
			// which truncates it. On a read or open failure the method returns false and the
			// rewrite loop is never reached.
			fr = new FileReader(fileLocation);
			BufferedReader br = new BufferedReader(fr);
			Long fileLength = new Long(new File(fileLocation).length());
			tf.write("write(String)", 26, "shelf size:" + String.valueOf(fileLength));
			// The buffer is sized from the file length in bytes and filled by a single read call.
			char[] cbuf = new char[fileLength.intValue()];
			if (br.read(cbuf, 0, fileLength.intValue()) == -1) {
				tf.write("write(String)", 0, "Error reading shelf : " + fileLocation);
				return false;
			}
			fr.close();
			sBuf = new StringBuffer(new String(cbuf));
		} catch (IOException e) {
			tf.write("write(String)", 0, fileLocation + " does not exist. " + e);
			return false;
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		PrintStream fos = null;
		File file = new File(fileLocation);
		try {
			fos = new PrintStream(new FileOutputStream(file));
		} catch (IOException e) {
			tf.write("write(String)", 0, "Error opening " + fileLocation + " for update. " + e);
			return false;
		}
		tf.write("write(String)", 26, "Output stream created:" + file);

		// StringTokenizer treats each character of LINE_SEPARATOR as a delimiter. Empty lines are
		// therefore dropped, and every line is written back trimmed.
		StringTokenizer st = new StringTokenizer(sBuf.toString(), AUtilities.LINE_SEPARATOR);
		String temp1;
		while (st.hasMoreTokens()) {
			temp1 = st.nextToken().trim();
			tf.write("write(String)", 26,
					"Check2:" + temp1 + ", indexFileName():" + indexFileName());
			if (temp1.startsWith("BKSMDSN=")) {
				// The line is omitted entirely when there is no shelf file object or its
				// repository name is empty.
				if (fileObjectPtr() != null) {
					AFileObject obj = fileObjectPtr();
					if (obj.nameInRepository().length() > 0)
						fos.println("BKSMDSN=" + AUtilities.strip(obj.nameInRepository(), '\''));
				}
			} else if (temp1.startsWith("BKSIMDSN=")) {
				String indexKey = indexFileName().toUpperCase() + ".BKI";
				Vector vect = aFileObjectsSet.getObjects(indexKey);
				if (vect != null) {
					AFileObject obj = (AFileObject) vect.firstElement();
					if (obj.nameInRepository().length() > 0)
						fos.println("BKSIMDSN=" +  AUtilities.strip(obj.nameInRepository(), '\''));
				} else {
					// The missing set is searched second; an empty BKSIMDSN= is written only when
					// the index is in neither set.
					Vector vect1 = missingFileObjectsSet().getObjects(indexKey);
					if (vect1 != null) {
						AFileObject obj = (AFileObject) vect1.firstElement();
						if (obj.nameInRepository().length() > 0)
							fos.println("BKSIMDSN=" + AUtilities.strip(obj.nameInRepository(), '\''));

						tf.write("write(String)", 26,
								"Found in missing set:" + obj.nameInRepository());
					} else {
						fos.println("BKSIMDSN=");
					}
				}
			} else if (temp1.startsWith("BKMDSN=")) {
				Vector anObject = null;
				tf.write("write(String)", 26, "theKey:" + theKey);
				// theKey comes from the latest BKNAME= line, so BKMDSN and BKFLAG lines must
				// follow the BKNAME of their own book. For example, "BKNAME=abc" gives the key
				// "abc.BOO".
				anObject = aFileObjectsSet.getObjects(theKey);
				if (anObject != null) {
					AFileObject obj = (AFileObject) anObject.firstElement();
					if (obj.nameInRepository().length() > 0)
						fos.println("BKMDSN=" +  AUtilities.strip(obj.nameInRepository(), '\''));
					tf.write("write(String)", 26,
							"Found in file set:" + obj.nameInRepository());
				} else {
					anObject = missingFileObjectsSet().getObjects(theKey);
					if (anObject != null) {
						AFileObject obj = (AFileObject) anObject.firstElement();
						if (obj.nameInRepository().length() > 0)
							fos.println("BKMDSN=" + AUtilities.strip(obj.nameInRepository(), '\''));
						tf.write("write(String)", 26,
								"Found in missing set:" + obj.nameInRepository());
					} else {
						fos.println("BKMDSN=");
					}
				}
			} else if (temp1.startsWith("BKSINDEX=")) {
				fos.println("BKSINDEX=" + indexFileName().toUpperCase());
			} else if (temp1.startsWith("BKIDATETIME=")) {
				// An index cleared by excludeIndex also gets its date blanked.
				if (indexFileName().length() == 0)
					fos.println("BKIDATETIME=");
				else
					fos.println(temp1);
			} else if (temp1.startsWith("BKSTITLE=")) {
				// The title is rewritten only when it differs other than in letter case.
				if (!temp1.substring(9).toUpperCase().equals(title().toUpperCase()))
					fos.println("BKSTITLE=" + title());
				else
					fos.println(temp1);
			} else if (temp1.startsWith("BKFLAG=")) {
				Vector anObject = null;
				anObject = aFileObjectsSet.getObjects(theKey);
				if (anObject != null) {
					AFileObject obj = (AFileObject) anObject.firstElement();
					// "X" marks an excluded book and "I" an included one. A book found in neither
					// set keeps its original flag line.
					String retFlg = "I";
					if (!obj.included())
						retFlg = "X";
					fos.println("BKFLAG=" + retFlg);
				} else {
					anObject = missingFileObjectsSet().getObjects(theKey);
					if (anObject != null) {
						AFileObject obj = (AFileObject) anObject.firstElement();
						String retFlg = "I";
						if (!obj.included())
							retFlg = "X";
						fos.println("BKFLAG=" + retFlg);
					} else {
						fos.println(temp1);
					}
				}
			} else {
				fos.println(temp1);
				// The line is copied unchanged; a BKNAME line additionally becomes the key for the
				// DSN and flag lines that follow.
				if (temp1.startsWith("BKNAME=")) {
					theKey = temp1.substring(7) + ".BOO";
				}
			}
		}
		fos.close();
		tf.write("write(String)", 26, "Exit:" + fileLocation);
		return iRetCode;
	}

	/**
	 It is used to write to file in catalog format
	 for every Object of this type.
	 @param catalogStream PrintStream
	 */
	public int writeCatalog(PrintStream catalogStream) {
		// The base entry is written first, then three lines for this group: the file object
		// pointer, the indexes of present file objects, and those of missing ones. readCatalog
		// parses the same three labels. Each list starts with a space, and an empty set leaves
		// only the label.
		writeCatalog(catalogStream, ACatalog.LABEL_GROUP);

		tf.write("writeCatalog()", 26,
				"Testing 2.. : " + fileObjectPtr().index() + ", " + fileObjectPtr()
						+ ", fileObjectPtrValue-" + fileObjectPtrValue());
		catalogStream.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_GROUP + ACatalog.SPACE + index()
				+ ACatalog.SPACE + ACatalog.LABEL_FILEOBJECTPTR + ACatalog.RIGHTSQUAREBRACE
				+ fileObjectPtrValue());

		String fileList;
		Enumeration objectEnum;

		fileList = "";
		objectEnum = fileObjectsSet().elements();
		while (objectEnum.hasMoreElements()) {
			Object obj = objectEnum.nextElement();
			AFileObject fo = (AFileObject) obj;
			fileList = fileList + ACatalog.SPACE + fo.index();
			tf.write("writeCatalog()", 26,
					"file list :" + fileList + ", " + fo.index());
		}
		catalogStream.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_GROUP + ACatalog.SPACE + index()
				+ ACatalog.SPACE + ACatalog.LABEL_FILEOBJECTS + ACatalog.RIGHTSQUAREBRACE + fileList);

		fileList = "";
		objectEnum = missingFileObjectsSet().elements();
		while (objectEnum.hasMoreElements()) {
			AFileObject fo = (AFileObject) objectEnum.nextElement();
			fileList = fileList + ACatalog.SPACE + fo.index();
			tf.write("writeCatalog()", 26,
					"missing file list :" + fileList + ", " + fo.index());
		}
		catalogStream.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_GROUP + ACatalog.SPACE + index()
				+ ACatalog.SPACE + ACatalog.LABEL_MISSINGFILEOBJECTS + ACatalog.RIGHTSQUAREBRACE
				+ fileList);

		return 1;
	}

	/**
	 It is used to read the catalog entries for this object type
	 @param aCatalog Catalog.
	 @param aFileObjectsSet The set of file objects read from the catalog.
	 */
	public int readCatalog(ACatalog aCatalog, AFileObjectsSet aFileObjectsSet) {

		int index = 0;
		int iRetCode;
		tf.write("readCatalog()", 26, "Entry");
		String label = "";
		label = ACatalog.LABEL_GROUP.trim();
		iRetCode = readCatalog(aCatalog, label);

		// Any positive code from the base read or parseValue is passed back unchanged. 4 means an
		// index in the catalog has no object in aFileObjectsSet.
		if (iRetCode > 0)
			return iRetCode;

		iRetCode = parseValue(aCatalog.catalogBuffer, label, ACatalog.LABEL_FILEOBJECTPTR);
		if (iRetCode > 0)
			return iRetCode;

		tf.write("readCatalog()", 26, "groupObjectPtr  iValue:" + iValue);
		// iValue holds the value from the most recent parseValue call.
		if (!aFileObjectsSet.containsKey(iValue.toString())) {

			return 4;
		}
		AFileObject aFO = (AFileObject) aFileObjectsSet.getObjects(iValue.toString()).elementAt(0);
		tf.write("readCatalog()", 26,
				"groupObjectPtr  aFO:" + aFO.keyField() + ", index:" + aFO.index());
		aFO.setIncluded(true);
		setFileObjectPtr(aFO);
		setFileObjectPtrValue(aFO.index());

		iRetCode = parseValue(aCatalog.catalogBuffer, label, ACatalog.LABEL_FILEOBJECTS);
		if (iRetCode > 0)
			return iRetCode;

		StringTokenizer st = new StringTokenizer(iValue.toString(), " ");
		String fileLabel = "";

		while (st.hasMoreTokens()) {
			fileLabel = st.nextToken();
			if (!aFileObjectsSet.containsKey(fileLabel)) {

				return 4;
			}

			AFileObject aFileObject = (AFileObject) aFileObjectsSet.getObjects(fileLabel).elementAt(0);
			aFileObject.setIncluded(true);

			tf.write("readCatalog()", 26, "Return value is:" + aFileObject.keyField());
			// Present objects are added to this group's set under their keyField and marked
			// included. Missing ones below are added without touching included, but must also
			// exist in aFileObjectsSet.
			fileObjectsSet().add(aFileObject.keyField(), aFileObject);
		}

		iRetCode = parseValue(aCatalog.catalogBuffer, label, ACatalog.LABEL_MISSINGFILEOBJECTS);
		if (iRetCode > 0)
			return iRetCode;

		if (iValue.toString().length() > 0) {
			st = new StringTokenizer(iValue.toString(), " ");
			while (st.hasMoreTokens()) {
				fileLabel = st.nextToken();
				if (!aFileObjectsSet.containsKey(fileLabel)) {

					return 4;
				}

				AFileObject aFileObject = (AFileObject) aFileObjectsSet.getObjects(fileLabel).elementAt(0);
				missingFileObjectsSet().add(aFileObject.keyField(), aFileObject);

			}
		}

		tf.write("readCatalog()", 26, "Exit rc - " + iRetCode);
		return iRetCode;
	}

	private void setBkibooks(String iBkibooks) {
		this.iBkibooks = iBkibooks;
	}

	public void setIndexDate(Date iIndexDate) {
		this.iIndexDate = iIndexDate;
	}

	public void setIndexDate(String tempDateStr) {
		// Text is parsed as "MM/dd/yy HH:mm:ss". Unparsable input yields new Date(0), the epoch,
		// and is logged.
		if (tempDateStr == "")
			iIndexDate = new Date(0);
		else {
			DateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			try {
				iIndexDate = df.parse(tempDateStr);
			} catch (ParseException e) {
				iIndexDate = new Date(0);
				tf.write("setIndexDate()", 0, fileName() + ":" + e.toString());
			}
		}
	}

	private void setIndexTime(String iIndexTime) {
		this.iIndexTime = iIndexTime;
	}

	public void setIndexDsn(String iIndexDsn) {
		this.iIndexDsn = iIndexDsn;
	}

	public void setIndexFileName(String iIndexFileName) {
		this.iIndexFileName = iIndexFileName;
	}

	private void setLexis(String iLexis) {
		this.iLexis = iLexis;
	}

	public void setNumberOfBooks(Integer iNumberOfBooks) {
		this.iNumberOfBooks = iNumberOfBooks;
	}

	public void setShelfDsn(String iShelfDsn) {
		this.iShelfDsn = iShelfDsn;
	}

	public void setShelfFileName(String iShelfFileName) {
		// The lower-case copy is kept here, while the base file name receives the original case.
		this.iShelfFileName = iShelfFileName.toLowerCase();
		super.setFileName(iShelfFileName);
	}

	public void setGroupProcessed(boolean isGroupProcessed) {
		iGroupProcessed = isGroupProcessed;
	}

	public void setShelfDate(Date iShelfDate) {
		this.iShelfDate = iShelfDate;
	}

	public void setShelfDate(String tempDateStr) {
		if (tempDateStr == "")
			iShelfDate = new Date(0);
		else {
			DateFormat df = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			try {
				iShelfDate = df.parse(tempDateStr);
			} catch (ParseException e) {
				tf.write("setShelfDate()", 0, "setShelfDate:" + e.toString());
				iShelfDate = new Date(0);
			}
		}
	}

	private void setShelfTime(String iShelfTime) {
		this.iShelfTime = iShelfTime;
	}

	public void setShelfSize(Float iShelfSize) {
		// The argument is in bytes. The float is stored divided by 1e6, and the int keeps the
		// bytes with the fraction dropped.
		this.iShelfSize = new Float(iShelfSize.floatValue() / 1e6f);
		setShelfSizeAsInt(iShelfSize.intValue());
	}

	public void setShelfSizeAsInt(int iShelfSizeAsInt) {
		this.iShelfSizeInt = new Integer(iShelfSizeAsInt);
	}

	public void setFullShelfFileName(String iFullShelfFileName) {
		this.iFullShelfFileName = iFullShelfFileName;
	}

	/**
	 * Makes the file object associated to the .bks include property set to false
	 * and dataset as "".
	 * 
	 * @param aFileObject
	 */
	public void excludeBook(AFileObject aFileObject) {
		// write(String) then emits BKFLAG=X for this book when it is found in either set.
		aFileObject.setIncluded(false);
		aFileObject.setDsn("");
	}

	/**
	 * Excludes the indexFile by setting it to ""
	 */
	public void excludeIndex() {
		// write(String) then writes an empty BKSINDEX= and a blank BKIDATETIME=.
		setIndexDsn("");
		setIndexFileName("");
	}

	/**
	 * Used to populate present file objects of the .bks
	 * 
	 * @param aFileObjectSet
	 * @see ACatalog
	 */
	public void setFileObjectsSet(AFileObjectsSet aFileObjectSet) {
		iFileObjectsSet = aFileObjectSet;
	}

	/**
	 * 
	 * @return AFileObjectsSet a hashtable of file objects associated with this
	 *         object.
	 */
	public AFileObjectsSet fileObjectsSet() {
		return iFileObjectsSet;
	}

	/**
	 * Used to set the file object of the shelf itself.
	 * 
	 * @param aFileObject The file object.
	 */
	public void setFileObjectPtr(AFileObject aFileObject) {
		iFileObjectPtr = aFileObject;
	}

	/**
	 * Used to get the file object of the shelf itself.
	 * 
	 * @return AFileObject
	 */
	public AFileObject fileObjectPtr() {
		return iFileObjectPtr;
	}

	/**
	 * This is used to set the index value of the shelf's file object
	 * 
	 * @param theValue The index value of the shelf's file object.
	 */
	public void setFileObjectPtrValue(int theValue) {
		iFileObjectPtrValue = theValue;
	}

	/**
	 * Used to get the index value of the shelf's file object
	 * 
	 * @return The file object index value.
	 */
	public int fileObjectPtrValue() {
		return iFileObjectPtrValue;
	}

	/**
	 * Used to set the set of missing file objects
	 * @param aFileObjectsSet The set of missing file objects.
	 * @see #missingFileObjectsSet
	 */
	public void setMissingFileObjectsSet(AFileObjectsSet aFileObjectsSet) {
		iMissingFileObjectsSet = aFileObjectsSet;
	}

	
	/**
	 * Used to get a set of missed files.
	 * @return AFileObjectsSet
	 * @see #setMissingFileObjectsSet
	 */
	public AFileObjectsSet missingFileObjectsSet() {
		return iMissingFileObjectsSet;
	}

	protected Object clone() throws CloneNotSupportedException {
		AGroupObject aGroupObject = (AGroupObject) super.clone();
		// The copy starts with no replaced-by name.
		aGroupObject.setReplacedByFileName("");
		// Only the two file-object sets are cloned here. bookManagerBookSet and the other
		// references are whatever super.clone() yields.
		aGroupObject.iMissingFileObjectsSet = (AFileObjectsSet) iMissingFileObjectsSet.clone();
		aGroupObject.iFileObjectsSet = (AFileObjectsSet) iFileObjectsSet.clone();
		return aGroupObject;
	}

}
