import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps the master exception list (output/mastexcp.fil) and the per-CD .exc lists, each in a
 * Hashtable keyed by new file name, and merges them back into the master file.
 */
public class AExceptionFile {
	private Hashtable iFileListSet, iCDFileListSet, iExceptionFileListSet;
	private String iCDFiles, iMasterFileName;
	private boolean iMasterFileFound;

	//Create a tracefile for printing debug statements
	private ATraceFile tf = new ATraceFile(this);

	/**
	 * A missing master file is only logged. iMasterFileFound goes false and fileListSet stays
	 * empty; cdFileListSet stays null until read() runs.
	 */
	public AExceptionFile() throws IOException {
		iMasterFileFound = true;
		String masterFileName = "output" + File.separator + "mastexcp.fil";
		iMasterFileName = masterFileName;
		iFileListSet = new Hashtable();
		iExceptionFileListSet = new Hashtable();
		BufferedReader inFile = null;
		FileReader fr = null;
		try {
			fr = new FileReader(iMasterFileName);
		} catch (IOException e) {
			tf.write(
				"Constructor",
				0,
				"Master exception " + iMasterFileName + " does not exist");
			iMasterFileFound = false;
			return;
		}
		inFile = new BufferedReader(fr);
		String stype = inFile.readLine();
		while (stype != null) {
			// The length test must come first so the substring calls never see an empty line;
			// lines starting with "#" or "//" are comments.
			if (stype.length() == 0)
				;

			else if (stype.substring(0, 1).equals("#"))
				;

			else if (stype.startsWith("//"))
				;

			else {
				AExceptObject e = new AExceptObject(stype);
				String fname = e.newFileName();

				e.setKeyField(fname);

				// A later line with the same new file name replaces the earlier entry, so the last
				// one in the file wins.
				fileListSet().put(e.keyField(), e);
			}
			stype = inFile.readLine();
		}
		inFile.close();
		fr.close();
	}

	/**
	*	********* Description ********
	*		This is responsible for reading in the list of CD
	*	exception files.  These files are then used to generate
	*	the list of files and their different instances.
	*/
	public boolean read() throws IOException {
		String seps = "\n";
		setCDFileNames();
		String fileNames = CDFileNames();
		iCDFileListSet = new Hashtable();
		// Names are newline separated; an empty string gives no tokens and an empty cdFileListSet.
		StringTokenizer st = new StringTokenizer(fileNames, seps);
		String fileName;
		while (st.hasMoreTokens()) {
			fileName = st.nextToken();

			BufferedReader inFile = null;
			FileReader fr = null;
			try {
				fr = new FileReader(fileName);
			} catch (IOException e) {
				tf.write(
					"read()",
					0,
					"Exception file "
						+ fileName
						+ " does not exist");

				// An unreadable .exc file is logged and skipped; the others are still read.
				continue;
			}

			inFile = new BufferedReader(fr);

			String stype = inFile.readLine();
			while (stype != null) {
				if (stype.length() == 0)
					;

				else if (stype.substring(0, 1).equals("#"))
					;

				else if (stype.startsWith("//"))
					;

				else {
					//****** Create New Exception object ******
					AExceptObject e = new AExceptObject(stype);
					//**** keep track of the file names in the CD EXC files ***
					AExceptObject obj =
						(AExceptObject) cdFileListSet().get(e.newFileName());
					// The first line seen for a new file name becomes the stored entry; later
					// lines, in any .exc file, only add their old names to it.
					if (obj == null) {
						e.setKeyField(e.newFileName());
						cdFileListSet().put(e.keyField(), e);
					} else
						// already known: append this line's old file names
						obj.appendOldFileNames(
							obj.oldFileNames(),
							e.oldFileNames());

				}
				stype = inFile.readLine();
			}

			inFile.close();
			fr.close();
		}

		// Always true; per-file problems go to the trace file.
		return true;

	}

	/**
	 *******Description*******
	 * This method is used to create the final except file which contains 
	 * 	the exception information from the previous run and the new
	 * 	information which has been gathered from the current run.
	 * 	The result is written back to the master exception file.
	 */
	public void combine() throws IOException {
		// Keeps its value from the last matched entry with a date, or 1.0, when an entry's date
		// string is empty.
		double masterJulianDate = 1.0;

		double currentJulianDate;
		double julianDateCheck;
		BufferedReader inFile = null;
		FileReader fr = null;
		try {
			// Opened only to check the file exists; if it is gone, nothing is merged or written.
			fr = new FileReader(iMasterFileName);
		} catch (IOException e) {
			tf.write(
				"combine()",
				0,
				"Master exception file "
					+ iMasterFileName
					+ " does not exist");
			return;
		}
		inFile = new BufferedReader(fr);

		// Reached only when the master file was absent at construction but exists now; every CD
		// entry is taken as new.
		if (!iMasterFileFound) {
			Enumeration eFilePtr = cdFileListSet().elements();
			while (eFilePtr.hasMoreElements()) {
				AExceptObject nextObj = (AExceptObject) eFilePtr.nextElement();
				AExceptObject obj =
					new AExceptObject(
						nextObj.newFileName()
							+ " "
							+ nextObj.oldFileNames()
							+ " "
							+ (int) AUtilities.getJulianDate(new Date()));
				obj.setKeyField(obj.newFileName());
				exceptionFileListSet().put(obj.keyField(), obj);
				fileListSet().put(obj.keyField(), obj);
			}
		} else {
			boolean flag;
			AExceptObject obj;
			currentJulianDate = AUtilities.getJulianDate(new Date());
			tf.write(
				"combine()",
				19,
				"Equivalent Julian Date:" + currentJulianDate);
			Enumeration eFilePtr = cdFileListSet().elements();
			while (eFilePtr.hasMoreElements()) {
				AExceptObject nextObj = (AExceptObject) eFilePtr.nextElement();
				String newName1 = nextObj.newFileName();
				flag = true;
				// Each CD entry is checked against every master entry, so master entries with
				// other names are copied on every pass; the containsKey tests keep one copy each.
				Enumeration eMasterPtr = fileListSet().elements();
				while (eMasterPtr.hasMoreElements()) {
					AExceptObject masterObj =
						(AExceptObject) eMasterPtr.nextElement();
					String newName2 = masterObj.newFileName();
					String oldName2 = masterObj.oldFileNames();

					if (newName1.equals(newName2)) {
						if (!(masterObj.dateString().equals("")))
							 {
							masterJulianDate =
								(new Integer(masterObj.dateString()))
									.intValue();
						} else {
							AUtilities.showInfoMessage(
								"Error in masterExceptionFile: No Date value for the entry");
						}
						// Age in years, approximated as days / 365. Example: current 2460000,
						// master 2459200 gives 800 / 365 = 2.19, which is two years or more.
						julianDateCheck =
							currentJulianDate / 365.0 - masterJulianDate / 365.0;
						tf.write(
							"combine()",
							19,
							"Master Julian Date:" + masterJulianDate);
						tf.write(
							"combine()",
							19,
							"Difference in Julian Dates:" + julianDateCheck);

						// Old names are compared case-insensitively. When they differ, the CD line
						// wins and takes the CD entry's date string.
						if (!nextObj
							.oldFileNames()
							.toUpperCase()
							.equals(
								masterObj
									.oldFileNames()
									.toUpperCase()))
									 {
							obj =
								new AExceptObject(
									nextObj.newFileName()
										+ " "
										+ nextObj.oldFileNames()
										+ " "
										+ nextObj.dateString());
							//write to the except file, keyed by the new file name
							AExceptObject testObj = (AExceptObject) exceptionFileListSet().get(obj.newFileName());
							// A second CD match for the same new name adds its old names to the
							// entry already stored.
							if(testObj == null)
							{
								obj.setKeyField(obj.newFileName());
								exceptionFileListSet().put(obj.keyField(), obj);
							}
							else
							{
								//if the file is already in the set we need to append the new
								//	set of old files to the existing set of old files
								String oldFileName = testObj.oldFileNames();
								String newFiles = obj.oldFileNames();
								testObj.appendOldFileNames(oldFileName,newFiles);
								
							}
						}
						else
						{
								// if the old file names match
								if (julianDateCheck >= 2) 
								{
									//we are more than 2 years old we don't out put
									//the value to a file 
								}
								else
								{
									
									// A recent matching entry is kept with the master's own date
									// string, so its age keeps counting from that date.
									obj = new AExceptObject(newName2 + " " + oldName2 + " " + masterObj.dateString());
									//write to the except file
									if(exceptionFileListSet().containsKey(obj.newFileName()) == false)
									{
											obj.setKeyField(obj.newFileName());
											exceptionFileListSet().put(obj.keyField(), obj);
									}
								}//end old file names match and less than 2 years
							}
							//end old file names match
						flag = false;
						//end if this is the right new file in the files list
					} else {
				// new file names didnt match we must write 
						obj =
							new AExceptObject(masterObj.newFileName() + " " + masterObj.oldFileNames() + " " + masterObj.dateString());
						
						// Master entries whose new name is also on a CD are left to the matching
						// branch above.
						if(exceptionFileListSet().containsKey(obj.newFileName()) == false
							&& cdFileListSet().containsKey(obj.newFileName()) == false)
						{
							obj.setKeyField(obj.newFileName());
							exceptionFileListSet().put(obj.keyField(), obj);
						}
					} // end else
				} //end while
				// No master entry had this new name, so it is added with today's Julian date.
				if (flag) {
					//not found in the master list: add it as a new entry
						obj =
							new AExceptObject(nextObj.newFileName() + " " + nextObj.oldFileNames() + " " + (int) currentJulianDate);
						//write object to list
						if(exceptionFileListSet().containsKey(obj.newFileName()) == false)
						{
							obj.setKeyField(obj.newFileName());
							exceptionFileListSet().put(obj.keyField(), obj);
						}
					}
			}
		}
		//end if
		inFile.close();
		fr.close();

		tf.write(
			"combine()",
			19,
			"exceptionFileSet() size:" + exceptionFileListSet().size());

		// With an empty merge result the master file is left as it was. Otherwise it is truncated
		// and rewritten as "newName oldNames date" lines.
		if (exceptionFileListSet().size() > 0) {
			PrintStream masterFile = null;
			try {
				File aFile = new File(iMasterFileName);
				masterFile =
					new PrintStream(new FileOutputStream(aFile));

			} catch (IOException e) {

				tf.write(
					"combine()",
					0,
					"Error writing master exception file " + iMasterFileName);
				return;
			}

			Enumeration eFilePtr = exceptionFileListSet().elements();
			while (eFilePtr.hasMoreElements()) {
				AExceptObject obj = (AExceptObject) eFilePtr.nextElement();
				//write to the fileListSet and write to the file's list

				masterFile.println(
					obj.newFileName()
						+ " "
						+ obj.oldFileNames()
						+ " "
						+ obj.dateString());
				// fileListSet is updated with every written entry. Entries already in it are not
				// removed.
				fileListSet().put(obj.keyField(), obj);
			}
			masterFile.close();
		} //end if

	}

	public Hashtable fileListSet() {
		return iFileListSet;
	}

	public Hashtable cdFileListSet() {
		return iCDFileListSet;
	}
	public Hashtable exceptionFileListSet()
	{
		return iExceptionFileListSet;
	}
	public String CDFileNames() {
		return iCDFiles;
	}

	/**
	 * This method collects the paths of the .exc files in the EXCEPT
	 * directory and sets the iCDFiles variable to them, one per line.
	 */
	public void setCDFileNames() {
		// If the directory is missing or cannot be listed, iCDFiles keeps its previous value.
		String fileNames = "";
		String dirName = "EXCEPT" + File.separator;
		String fileName = dirName + "*.exc";
		File dir = new File(dirName);
		if (!dir.getAbsoluteFile().isDirectory()) {

			tf.write(
				"setCDFileNames()",
				0,
				dirName + " path not found");
			return;
		}

		String[] children = dir.list();
		if (children == null) {
			return;
		}

		for (int i = 0; i < children.length; i++) {
			// Get filename of file or directory
			File child = new File(dir, children[i]);

			if (child.isFile()) {
				// get the name of the file add it to the list
				String filename = child.getAbsolutePath();

				// The extension test ignores case, so "a.exc" and "b.EXC" both count. A name
				// without a dot is never taken.
				int dotPos = filename.lastIndexOf('.');
				String extension = "";

				if (dotPos != -1) {
					extension =
						(filename.substring(dotPos + 1)).toUpperCase();
				}

				if (extension.equals("EXC"))
					fileNames +=
						filename + "\n";
			}
		}
		iCDFiles = fileNames;
	}

}
