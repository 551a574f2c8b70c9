/*
 * Fetches a master list of descriptor files over HTTP, shows it for a choice, and saves the chosen
 * descriptor as ebrscrt.des in the temporary directory. The constructor normalises the server name
 * and sets proxy properties. processDescriptor opens and reads the master file, then opens
 * ADescriptorListWindow with this object as its listener. The user's choice arrives through
 * propertyChange, which finds the matching file name in the stored master lines, downloads it and
 * stores the outcome in gFtpRC. Each step returns an AFtpReturnCode, and the next step runs only
 * when the previous process code is 0.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

class ADescriptorDownload implements PropertyChangeListener {
	private ATraceFile tf;

	private JFrame owner;
	private ASourceWindow sourceWindow;

	private String serverName;
	/**
	 * Path on the server; it is joined to serverName in an http URL.
	 */
	private final String MASTER_DESCRIPTOR_FILENAME = "/epubs/df/ebrscrt.des";

	private ADescriptorListWindow adlWindow = null;
	private InputStream masterDescriptorIS = null;
	private String masterDescriptorFilename = null;
	/**
	 * Master lines after the header; filled by readMasterDescriptor and searched by
	 * propertyChange.
	 */
	private Vector masterDescriptorContents = null;
	private InputStream descriptorIS = null;
	/**
	 * Outcome of the user's choice; processDescriptor returns it instead of its own code once it
	 * is set.
	 */
	private AFtpReturnCode gFtpRC = null;

	public void propertyChange(PropertyChangeEvent evt) {
		tf.write("propertyChanged()", 19, "entry");
		tf.write("PropertyName:", 19, evt
				.getPropertyName()
				+ ", Old:" + evt.getOldValue() + ", New:" + evt.getNewValue());

		// Reset on every event, so a stale result from an earlier choice is never returned.
		gFtpRC = new AFtpReturnCode();
		
		if (evt.getPropertyName().equals("okay")) {
			String title = (String) evt.getOldValue();
			String desFileName = "";
			Enumeration enumeration = masterDescriptorContents.elements();
			while (enumeration.hasMoreElements()) {
				String theLine = (String) enumeration.nextElement();
				if (theLine.trim().length() == 0) {
					continue;
				}
				// The title starts at the first double quote
				int indexOfQuote = theLine.indexOf(34);
				// A non-blank line without a quote aborts the whole lookup with code 1.
				if (indexOfQuote == -1) {
					AUtilities
							.showInfoMessage("Error in master descriptor file");
					gFtpRC.setProcessCode(1);
					return;
				}
				String theTitle = theLine.substring(indexOfQuote);
				if (theTitle.trim().equals(title)) {
					desFileName = theLine.substring(0, indexOfQuote-1).trim();
					break;
				}
			}
			tf.write("desFileName:", 18, desFileName);
			// No line matched the chosen title.
			if (desFileName.length() == 0) {
				AUtilities
						.showInfoMessage("Error in master descriptor file");
				gFtpRC.setProcessCode(1);
				return;
			}

			AFtpReturnCode rc = new AFtpReturnCode();

			AMainWindow.UpdateStatusInfo("Downloading descriptor file "
					+ desFileName);
			// The window title gets the chosen title with its quotes removed.
			sourceWindow.setTitle(sourceWindow.aSourceObject.sourceTitle()
					+ " - " + AUtilities.strip(title, '"'));

			// The file is read only if opening it succeeded; either code becomes the result.
			rc = openDescriptorFile(desFileName);
			if (rc.getProcessCode() == 0) {
				rc = readDescriptorFile();
			}

			AMainWindow.UpdateStatusInfo("");

			gFtpRC = rc;
		} else {
			// A cancel sets code 1; any other property name leaves the fresh return code
			// untouched.
			if (evt.getPropertyName().equals("cancel")) {
				gFtpRC.setProcessCode(1);
			}
		}
		tf.write("propertyChanged", 19, "exit");
	}

	// ***** DISPLAY LIST OF DESCRIPTORS *****
	/**
	 * Display list of 'master' descriptor files.
	 */
	private AFtpReturnCode displayListOfDescriptors() {
		tf.write("displayListOfDescriptors()", 18, "entry");

		AFtpReturnCode rc = new AFtpReturnCode();

		// The window gets this object as its listener, so the choice comes back through
		// propertyChange.
		adlWindow = new ADescriptorListWindow(owner, masterDescriptorContents,
				this);

		tf.write("displayListOfDescriptors()", 18, "exit");

		return rc;
	}

	/**
	 * Runs open, read and display in order, each gated on process code 0, and shows a status
	 * message while the master file is fetched.
	 */
	public AFtpReturnCode processDescriptor() {
		tf.write("processDescriptor()", 18, "entry");

		AFtpReturnCode rc;

		AMainWindow
				.UpdateStatusInfo("Retrieving list of product categories ...");

		// Open 'master descriptor' file to receive a list of descriptor files
		rc = openMasterDescriptor(serverName);

		// Go and read through 'master descriptor' file
		if (rc.getProcessCode() == 0) {
			rc = readMasterDescriptor();
		}

		AMainWindow.UpdateStatusInfo("");

		// Display the list of descriptors and allow administrator to
		// make a choice
		if (rc.getProcessCode() == 0) {
			rc = displayListOfDescriptors();
		}

		// gFtpRC is set only in propertyChange, so once a choice has been reported its result
		// replaces the step codes.
		if (gFtpRC != null) {
			rc = gFtpRC;
		}
		tf.write("processDescriptor()", 18, "exit");

		return rc;
	}

	// ***** OPEN MASTER DESCRIPTOR *****
	/**
	 * Open the 'master' descriptor file.
	 * <p>
	 * This contains the descriptor file names for all product categories and is
	 * referenced at <code>http://serverName + MASTER_DESCRIPTOR_FILENAME</code>.
	 * 
	 * @param serverName
	 *            IP/machine name of host, minus http://
	 * @return return code of the operation
	 */
	private AFtpReturnCode openMasterDescriptor(String serverName) {
		tf.write("openMasterDescriptor()", 18, "entry");

		AFtpReturnCode rc = new AFtpReturnCode();
		try {
			tf.write("openMasterDescriptor()", 18, "server:"
					+ serverName + ", master descriptor file:"
					+ MASTER_DESCRIPTOR_FILENAME);
			URL url = new URL("http", serverName, MASTER_DESCRIPTOR_FILENAME);
			masterDescriptorIS = url.openStream();
			masterDescriptorFilename = url.toString();
			tf.write("openMasterDescriptor()", 18, "url:"
					+ masterDescriptorFilename);

		} catch (Exception e) {
			tf.write("openMasterDescriptor()", 0, "Exception:"
					+ e.toString());
			rc.setException(e);
			rc.setMessage("Error attempting to open list of descriptor files:"
					+ AUtilities.LINE_SEPARATOR + AUtilities.LINE_SEPARATOR
					+ masterDescriptorFilename);
			// Exceptions are matched by exact class name, so any other type, subclasses included,
			// gets the bad-URL code.
			String exceptionName = e.getClass().getName();
			if (exceptionName.equals("java.io.FileNotFoundException")) {
				rc.setProcessCode(AUtilities.MASTER_DESCRIPTOR_FILE_NOT_FOUND);
			} else {
				if (exceptionName.equals("java.net.NoRouteToHostException")) {
					rc.setProcessCode(AUtilities.NO_ROUTE_EXCEPTION);
				} else {
					rc.setProcessCode(AUtilities.MASTER_DESCRIPTOR_BAD_URL);
				}
			}
		}
		tf.write("openMasterDescriptor()", 18, "exit");

		return rc;
	}

	// ***** READ MASTER DESCRIPTOR *****
	/**
	 * Read the 'master' descriptor file and keep all lines after the header
	 * line.
	 * 
	 * @return return code of the operation
	 */
	private AFtpReturnCode readMasterDescriptor() {
		tf.write("readMasterDescriptor()", 18, "entry");

		AFtpReturnCode rc = new AFtpReturnCode();

		BufferedReader file = null;
		try {
			file = new BufferedReader(new InputStreamReader(masterDescriptorIS));
			masterDescriptorContents = new Vector();
			String line = "";
			line = file.readLine();
			// The first line must contain "filename". If the stream is empty, readLine returns
			// null and the resulting exception gives the read-error code below.
			if (line.indexOf("filename") == -1) {
				tf.write("readMasterDescriptor()", 0,
						"Error in " + masterDescriptorFilename);
				// The whole response is joined without line breaks and shown to the user as the
				// error detail.
				StringBuffer buff = new StringBuffer();
				while (line != null) {
					tf.write("readMasterDescriptor()", 19,
							"lineOfText:" + line);
					buff.append(line);
					try {
						line = file.readLine();
					} catch (Exception e) {
						// A read failure while collecting the error text just ends the collection.
						line = null;
					}
				}
				tf.write("readMasterDescriptor()", 19,
						"buff:" + buff.toString());

				@SuppressWarnings("unused")
				AInfoDisplay infoDisplay = new AInfoDisplay(
						owner,
						"<html><h2>Error occurred during reading descriptor file.</h2></html>",
						buff.toString());
				rc.setProcessCode(1);
				return rc;
			}
			// The header is skipped; blank lines are kept and skipped later in propertyChange.
			line = file.readLine();
			while (line != null) {
				masterDescriptorContents.addElement(line);
				line = file.readLine();
			}
		} catch (Exception e) {
			tf.write("readMasterDescriptor()", 0, "Exception:"
					+ e.toString());
			rc.setException(e);
			rc
					.setMessage("Error reading list of descriptor files from:"
							+ AUtilities.LINE_SEPARATOR
							+ AUtilities.LINE_SEPARATOR
							+ masterDescriptorFilename);
			if (e.getClass().getName().equals("java.net.NoRouteToHostException")) {
				rc.setProcessCode(AUtilities.NO_ROUTE_EXCEPTION);
			} else {
				rc.setProcessCode(AUtilities.MASTER_DESCRIPTOR_READ_ERROR);
			}
		} finally {
			// The stream is closed on every path, including the early return after a bad header.
			try {
				if (masterDescriptorIS != null) {
					masterDescriptorIS.close();
				}
			} catch (Exception e) {
			}
		}
		tf.write("readMasterDescriptor()", 18, "exit");
		return rc;
	}

	// ***** OPEN DESCRIPTOR FILE *****
	/**
	 * Open the descriptor file on the server.
	 * 
	 * @return return code of the operation
	 */
	private AFtpReturnCode openDescriptorFile(String desFileName) {
		tf.write("openDescriptorFile()", 18, "entry:" + desFileName);

		AFtpReturnCode rc = new AFtpReturnCode();

		AStatusWindow.write("Downloading descriptor file "+desFileName);
		
		try {
			// desFileName from the master list is used as the URL path on the same server.
			URL url = new URL("http", serverName, desFileName);
			descriptorIS = url.openStream();

		} catch (Exception e) {
			tf.write("openDescriptorFile()", 0, "Exception:"
					+ e.toString());
			rc.setException(e);
			rc.setMessage("Error attempting to open list of descriptor files:"
					+ AUtilities.LINE_SEPARATOR + AUtilities.LINE_SEPARATOR
					+ masterDescriptorFilename);
			String exceptionName = e.getClass().getName();
			if (exceptionName.equals("java.io.FileNotFoundException")) {
				rc.setProcessCode(401);
			} else {
				if (exceptionName.equals("java.net.NoRouteToHostException")) {
					rc.setProcessCode(AUtilities.NO_ROUTE_EXCEPTION);
				} else {
					rc.setProcessCode(400);
				}
			}
		}
		tf.write("openDescriptorFile()", 18, "exit");

		return rc;
	}

	// ***** READ DESCRIPTOR FILE *****
	/**
	 * Read the descriptor file and copy its contents to ebrscrt.des in the
	 * temporary directory.
	 * 
	 * @return return code of the operation
	 */
	private AFtpReturnCode readDescriptorFile() {
		tf.write("readDescriptorFile()", 18, "entry");

		AFtpReturnCode rc = new AFtpReturnCode();

		BufferedReader file = null;
		PrintStream ps = null;
		try {
			file = new BufferedReader(new InputStreamReader(descriptorIS));
			// Each download overwrites any earlier ebrscrt.des in the temporary directory.
			File temp = new File(AUtilities.tempDirectory() + File.separator
					+ "ebrscrt.des");
			ps = new PrintStream(new FileOutputStream(temp));
			String line = "";
			while ((line = file.readLine()) != null) {
				ps.println(line);
			}
			ps.close();
		} catch (Exception e) {
			tf.write("readDescriptorFile()", 0, "Exception:"
					+ e.toString());
			rc.setException(e);
			rc
					.setMessage("Error reading list of descriptor files from:"
							+ AUtilities.LINE_SEPARATOR
							+ AUtilities.LINE_SEPARATOR
							+ masterDescriptorFilename);
			if (e.getClass().getName().equals("java.net.NoRouteToHostException")) {
				rc.setProcessCode(AUtilities.NO_ROUTE_EXCEPTION);
			} else {
				// A read or write failure gets code 402 unless the host cannot be reached.
				rc.setProcessCode(402);
			}
		} finally {
			if (ps != null) {
				ps.close();
			}
			try {
				if (descriptorIS != null) {
					descriptorIS.close();
				}
			} catch (Exception e) {
			}
		}
		tf.write("readDescriptorFile()", 18, "exit");

		return rc;
	}

	// ***** CONSTRUCTOR *****

	/**
	 * Constructor to prepare downloading of the descriptor files.
	 * 
	 * @param theSourceWindow
	 *            Reference to the source window
	 * @param theServerName
	 *            server name, optionally prefixed with a protocol
	 */
	public ADescriptorDownload(ASourceWindow theSourceWindow,
			String theServerName) {
		// Created first because every later step writes trace lines.
		tf = new ATraceFile(this);

		tf.write("ADescriptorDownload()", 18, "entry");

		this.sourceWindow = theSourceWindow;
		this.owner = AUtilities.mainWindow;

		String theName = theServerName;
		int httpPos = theName.indexOf("://");
		if (httpPos != -1) {
			theName = theName.substring(httpPos + 3);
		}
		serverName = AUtilities.strip(theName, '/');

		// Set up proxy properties for the server
		AProxy.setProxyProperties(serverName);

		tf.write("ADescriptorDownload()", 18, "exit");

		return;
	}
}
