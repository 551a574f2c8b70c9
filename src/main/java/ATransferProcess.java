import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
*This class transfers files to a target repository.  If the source of the files is
*a repository, that repository is connected to, using the method specified (ftp, etc.).
*If the source of the files is an internet source, that access is made via the 
*standard Internet protocols.  The source may also be a local DASD device.
*
*public boolean isShelf(AFileObject) determines if the file object is a bookshelf object.
*private AFtpReturnCode logonToHost(AFtp, ARepository) logs on to an FTP host.
*private AFtpReturnCode openTargetFileLocal(AFileObject) open a file on a local target repository.
*private AFtpReturnCode openTargetFileOS390(AFileObject) opens a file on an OS390 host for FTP.
*private AFtpReturnCode openTargetFileOS390OE(AFileObject) opens a file on an OS390, OpenEdition
*		host for FTP.
*private AFtpReturnCode openTargetFileUnix(AFileObject) opens a file on a UNIX host for FTP.
*private AFtpReturnCode readAndWriteFile(InputStream, OutputStream, boolean) read an input stream and sends
*		it to the target file.
*public int runTransfer(Vector) transfer a set of files.  Logs on to host if necessary and opens source and target
*		files.
*public AFtpReturnCode transferLoop(Vector) loops through a set of files.
*public AFtpReturnCode transferObject(AFileObject, int) transfers a file.
*public AFtpReturnCode updateBookshelf(AFileObject) updates a bookshelf entry with current target
*		information.
*private void updateProgressBars(int, boolean) updates progress bars on progress window.
*/

class ATransferProcess
{
	private static final String HTML_BREAK = "<br>";
	private static final String HTML_PARAGRAPH = "<P>";
public Vector filesTransferred;
private static final String SQUOTE = "'";	
private static final String DOT = ".";

private ATraceFile tf;

private InputStream is;
private OutputStream os;

private ARepository aRepositorySource;
private ARepository aRepositoryTarget;

private AFtp aFtpSource = null;
private AFtp aFtpTarget = null;

private String bksDestination;
private String booDestination;
private String bkiDestination;
private String pdfDestination;

private Vector bksSiteCommands;
private Vector booSiteCommands;
private Vector bkiSiteCommands;
private Vector pdfSiteCommands;

private String urlPath;
private URL url;
private String completeSourceFilename;
private String completeTargetFilename;
private String tempTargetFilename;

private int fileBytesTransferred = 0;
private int allFilesBytesTransferred = 0;
private int totalFilesToBeTransferred = 0;
private int numberOfFileBeingTransferred = 0;
private int lastTransferRateBytes = 0;
private long transferStartTime = 0;
private long lastTransferRateTime = 0;
private long lastTransferRateBps = 0;
private boolean aTransferStopped = false;

private AFileObject originalThisFile = null;

private ATransferProgressWindow aTransferProgressWindow = null;

private JFrame owner;

private ASource aSource;

/**
*Determines if using FTP based on repository type.
*/
public boolean isUsingFtp(ARepository aRepository)
{
	// Host type 5 is the only type reached without FTP.
	return (aRepository.hostType() == hostTypeEnum.PC) ? false : true;
}
	
/**
*Determines if this is a bookshelf file object.
*/
public boolean isShelf(AFileObject aFileObject)
{
	// Only the host file type decides; the PC file type is not consulted.
	return (aFileObject.hostFileType().equals("BKSHELF")) ? true : false;
}

/**
*Returns transfer stopped status 
*/
public boolean isTransferStopped()
{
	return aTransferStopped;
}

/**
*Sets transfer stopped status 
*/
private void setTransferStopped(boolean anStatus)
{
	aTransferStopped = anStatus;
}

/**
*closeSourceFile closes a source file.
*/
private AFtpReturnCode closeSourceFile(AFileObject pFileObject)
{
	// Exceptions while closing are swallowed, and only the FTP close can return a code other than
	// a newly built one.
	tf.write("closeSourceFile()", 1, "entry");
	AFtpReturnCode retCode = new AFtpReturnCode();
	
	try
	{
		if (pFileObject.useLocalSource())
		{
			is.close();
			//delete temporary file unless it is the src file 
			if (!isShelf(pFileObject))
			{
				// Within this class useLocalSource is set for temporary size-check downloads and
				// for the rewritten shelf in the cache. Only the former is deleted here.
				new File(completeSourceFilename).delete();				
			}
			
		}
		else
		if(aSource == null)
		{		
			if (isUsingFtp(aRepositorySource))
			{
				retCode = aFtpSource.closeSourceFile();
			}
			else
			{
				is.close();
			}
		}
		else
		if(aSource.usingInternet())
		{
			try
			{
				is.close();
				((HttpURLConnection)url.openConnection()).disconnect();
			}
			catch (Exception e)
			{
				tf.write("transferObject()", 0, e.toString());
			}
		}
		else
		{
			is.close();
		}
	}
	catch (Exception e) {}  //  Leave close error take care of itself.
	tf.write("closeSourceFile()", 1, "exit.  Process code = "+retCode.getProcessCode());
	return retCode;
}

/**
*queryUserContinue brings up a dialog window asking the user how to proceed after an error 
*occurrs.  The parameter contains HTML describing the error.
*/
private int queryUserContinue(String HTML_Message)
{
	tf.write("queryUserContinue()", 1, "entry");
	tf.write("queryUserContinue()", 1, "message = "+HTML_Message);
	
	//  User answer.
	int retCode;
	
	// Wrapping the text in <html> makes Swing render the <br> and <P> tags in the message.
	String qs = "<html>"+HTML_Message+"</html>";
	Object[] options = {"Try again", "Skip this file", "Stop transferring files"};
	int answer = JOptionPane.showOptionDialog(AUtilities.mainWindow, 
							qs,
							"Query", 
							JOptionPane.YES_NO_CANCEL_OPTION, 
							JOptionPane.QUESTION_MESSAGE, 
							null, 
							options, 
							options[2]);
	// The result follows the process code convention of transferLoop: 2 retry, 0 skip, 1 stop.
	// Closing the dialog returns -1, which also stops.
	switch (answer) 
	{
		case 0:  // Try again
			retCode = 2;
			tf.write("queryUserContinue()", 0, "User selected to Try Again.");
			break;
		
		case 1:  // Skip this file
			retCode = 0;
			tf.write("queryUserContinue()", 0, "User selected Skip This File.");
			break;
                
		default:  //  Stop transferring files
			retCode = 1;
			tf.write("queryUserContinue()", 0, "User selected Stop Transferring Files.");
			break;
	}
	tf.write("queryUserContinue()", 1, "exit");
	return retCode;
}

/**
*logon to an FTP host
*/
private AFtpReturnCode logonToHost(AFtp pFtp, ARepository pRepository)
{
	tf.write("logonToHost()", 1, "entry");
	AFtpLogonParameters lp = new AFtpLogonParameters(pRepository);
	pFtp.setLogonParameters(lp);
	AFtpReturnCode retCode = pFtp.logon();
	tf.write("logonToHost()", 1, "exit");
	return retCode;
}

/**
*Open a source file for reading using FTP.
*/
private AFtpReturnCode openSourceFileFTP(AFileObject pFileObject)
{
	tf.write("openSourceFileFTP()", 1, "entry");

	AFtpReturnCode retCode = new AFtpReturnCode();
		
	completeSourceFilename = pFileObject.nameInRepository();
	
	tf.write("openSourceFileFTP()", 0, "sourceFile = "+completeSourceFilename);
	
	// Shelves are text and move in ASCII mode; every other file moves in binary.
	if (isShelf(pFileObject))
	{
		retCode = aFtpSource.ascii();
	}
	else
	{
		retCode = aFtpSource.binary();
	}
	if (retCode.getCommandCode() == AFtp.FTP_COMPLETE)
	{
		retCode = aFtpSource.openSourceFile(completeSourceFilename);
	}
	
	if (retCode.getProcessCode() == 0)
	{
		is = aFtpSource.dataStreamReader;
	}
	
	tf.write("openSourceFileFTP()", 1, "exit");
	
	return retCode;
}

/**
*Open a source file for reading from the Internet.
*/
private AFtpReturnCode openSourceFileInternet(AFileObject pFileObject)
{
	tf.write("openSourceFileInternet()", 1, "entry");

	AFtpReturnCode retCode = new AFtpReturnCode();
		
	// The name is lower-cased and appended to the URL prefix set in performTransferInitialization.
	completeSourceFilename = pFileObject.directName().toLowerCase();
	
	tf.write("openSourceFileInternet()", 0, "completeSourceFilename = "+completeSourceFilename);
	

	try
	{
		url = new URL(urlPath+completeSourceFilename);
		is = url.openStream();
		// Once opened, the full URL replaces the name in progress and error messages.
		completeSourceFilename = url.toString();
	}	
	
	catch (Exception e)
	{
		tf.write("openSourceFileInternet()", 0,  e.toString());
		retCode.setException(e);
		retCode.setMessage("Error attempting to open source file:<br>"+completeSourceFilename+"<br>"+"<br>");
		String eClassName = e.getClass().getName();
		// The exception is matched by its exact class name: 303 is a missing file, 302 a bad URL
		// and 310 an unknown host.
		if (eClassName.equals("java.io.FileNotFoundException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_INTERNET_FILE_NOT_FOUND);
			retCode.setMessage(retCode.getMessage()+"This file is no longer available.");
		}
		else
		if (eClassName.equals("java.net.MalformedURLException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_BAD_INTERNET_URL);
		}
		
		else
		if (eClassName.equals("java.net.UnknownHostException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_UNKNOWN_HOST);
			retCode.setMessage(retCode.getMessage()+"No path found to host.  Use \"Settings->Proxy\" "+
																"to verify your Proxy definitions");
		}
	}
	
	tf.write("openSourceFileInternet()", 1, "exit");
	
	return retCode;
}

/*
*Open a local source file for reading.
*/
private AFtpReturnCode openSourceFileLocal(AFileObject pFileObject)
{
	tf.write("openSourceFileLocal()", 1, "entry");

	AFtpReturnCode retCode = new AFtpReturnCode();
		
	if (pFileObject.useLocalSource() || aSource != null)
	{
		completeSourceFilename = pFileObject.directName();
	}
		
	else
	{
		completeSourceFilename = pFileObject.nameInRepository();
	}
	
	tf.write("openSourceFileLocal()", 0, "completeSourceFilename = "+completeSourceFilename);
	

	try
	{
		// A "file" URL with an empty host lets a local path be opened through the same stream API
		// as internet sources.
		url = new URL("file", "", completeSourceFilename);
		is = url.openStream();
	}	
	
	catch (Exception e)
	{
		tf.write("openSourceFileLocal()", 0,  e.toString());
		retCode.setException(e);
		// An empty name falls back to the file name and type for the message.
		if (completeSourceFilename.equals(""))
		{
			completeSourceFilename = pFileObject.fileNameType();
		}
		retCode.setMessage("Error attempting to open source file:<br>"+completeSourceFilename);
		String eClassName = e.getClass().getName();
		if (eClassName.equals("java.io.FileNotFoundException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_LOCAL_FILE_NOT_FOUND);
		}
		else
		if (eClassName.equals("java.net.MalformedURLException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_BAD_LOCAL_URL);
		}
	}
	
	tf.write("openSourceFileLocal()", 1, "exit");
	
	return retCode;
}

/**
*openTargetFileLocal opens a file to receive files on a local repository.
*/
private AFtpReturnCode openTargetFileLocal(AFileObject pFileObject)
{
	tf.write("openTargetFileLocal()", 1, "entry");

	AFtpReturnCode retCode = new AFtpReturnCode();
		
	String pcName = pFileObject.fileName();
		
	if (pFileObject.pcFileType().toUpperCase().equals("BOO") )
	{
		completeTargetFilename = booDestination+pcName+".boo";
	}
	else
	if (pFileObject.pcFileType().toUpperCase().equals("BKS")  )
	{
		completeTargetFilename = bksDestination+pcName+".bks";
	}
	else
	if (pFileObject.pcFileType().toUpperCase().equals("BKI") )
	{
		completeTargetFilename = bkiDestination+pcName+".bki";
	}
	
	tf.write("openTargetFileLocal()", 0, "completeTargetFilename = "+completeTargetFilename); 
	
	try
	{
		File aFile = new File(completeTargetFilename);
		os = new FileOutputStream(aFile);
	}
	catch (Exception e)
	{
		tf.write("openTargetFileLocal()", 0,  e.toString());
		retCode.setException(e);
		retCode.setMessage("Error attempting to open output file:<br>"+completeTargetFilename);		
		// FileOutputStream reports a path that cannot be created or opened as
		// FileNotFoundException, which maps to 306. Any other failure maps to 308.
		if (e.getClass().getName().equals("java.io.FileNotFoundException"))
		{
			retCode.setProcessCode(AUtilities.TRANSFER_OUTPUT_FILE_NOT_FOUND);
		}
		else
		{
			retCode.setProcessCode(AUtilities.TRANSFER_OUTPUT_FILE_EXCEPTION);
		}
	}
	tf.write("openTargetFileLocal()", 1, "exit");
	return retCode;
}

/**
*openTargetFileOS390 opens a file to receive files on an OS390 host 
*using the FTP protocol.
*/
private AFtpReturnCode openTargetFileOS390(AFileObject pFileObject)
{
	tf.write("openTargetFileOS390()", 1, "entry");
	
	AFtpReturnCode retCode = new AFtpReturnCode();

	String pcName = pFileObject.fileName().toUpperCase();
		
	if (pFileObject.hostFileType().equals("BOOK") )
	{
		completeTargetFilename = booDestination+DOT+pcName+".BOOK";
		
		tf.write("openTargetFileOS390", 0, "completeTargetFilename = "+completeTargetFilename);
		
		tempTargetFilename = booDestination+DOT+"EBRXTEMP"+".BOOK";
		
		//  Set up data set characteristics for transferred file.
		String sqString = "SITE RECFM=FBS LRECL=4096 BLKSIZE=24576";
        
        aFtpTarget.quote(sqString);	
		
       	// Allocate space for the file.
		int primaryBlocks = (pFileObject.sizeAsInt().intValue() / Integer.parseInt(aRepositoryTarget.ftpBlkSize(fileTypeEnum.BOOK)));
       	sqString = "SITE BLOCK PRIMARY="+String.valueOf(primaryBlocks)+" SECONDARY=1";
		aFtpTarget.quote(sqString);
		
		//  Send any other SITE commands.
		Enumeration siteCommands = booSiteCommands.elements();
		while (siteCommands.hasMoreElements())
		{
			sqString = (String)siteCommands.nextElement();
        	aFtpTarget.quote(sqString);
		}	
		
		//  Transferring a binary file.
        retCode = aFtpTarget.binary();
		
	}
	else	
	if (pFileObject.hostFileType().equals("BKSHELF") )
	{
		completeTargetFilename = bksDestination+DOT+pcName+".BKSHELF";
		
		tf.write("openTargetFileOS390()", 0, "completeTargetFilename = "+completeTargetFilename);
		
		tempTargetFilename = bksDestination+DOT+"EBRXTEMP"+".BKSHELF";
		
		//  Set up data set characteristics for transferred file.
		String sqString = "SITE RECFM=VB LRECL=259";
		aFtpTarget.quote(sqString);
		
		//  Allocate space for the file.
        sqString = "SITE TRACK PRIMARY=1 SECONDARY=1";
        aFtpTarget.quote(sqString);
		
		//  Send any other SITE commands.
		Enumeration siteCommands = bksSiteCommands.elements();
		while (siteCommands.hasMoreElements())
		{
			sqString = (String)siteCommands.nextElement();
			aFtpTarget.quote(sqString);
		}	
		
		//  Transferring an ASCII file.
        retCode = aFtpTarget.ascii();					
	}
	else		
	if (pFileObject.hostFileType().equals("BKINDEX") )
	{
		completeTargetFilename = bkiDestination+DOT+pcName+".BKINDEX";

		tf.write("openTargetFileOS390()", 0, "completeTargetFilename = "+completeTargetFilename);

		tempTargetFilename = bkiDestination+DOT+"EBRXTEMP"+".BKINDEX";

		String sqString = "SITE RECFM=FBS LRECL=4096 BLKSIZE=24576";

        aFtpTarget.quote(sqString);	

		// Here the user's SITE commands are sent before the computed allocation, whereas for books
		// they follow it.
		Enumeration siteCommands = bkiSiteCommands.elements();
		while (siteCommands.hasMoreElements())
		{
        	sqString = (String)siteCommands.nextElement();
            aFtpTarget.quote(sqString);
		}		

      	//  Allocate space for the file.
		int primaryBlocks = (pFileObject.sizeAsInt().intValue() / Integer.parseInt(aRepositoryTarget.ftpBlkSize(fileTypeEnum.BOOK)));
       	sqString = "SITE BLOCK PRIMARY="+String.valueOf(primaryBlocks)+" SECONDARY=1";
		aFtpTarget.quote(sqString);
				
		//  Transferring a binary file.
		retCode = aFtpTarget.binary();	
	}
	
	// Single quotes make these fully qualified data set names for the MVS FTP server, so no user
	// prefix is added. completeTargetFilename keeps the quotes when it is later stored as the name
	// in the repository.
	completeTargetFilename = SQUOTE+completeTargetFilename+SQUOTE;
	tempTargetFilename = SQUOTE+tempTargetFilename+SQUOTE;
	
	if (retCode.getCommandCode() == AFtp.FTP_COMPLETE)
	{
		// Data is always written under the temporary name, and closeTargetFile later renames it to
		// completeTargetFilename. A failed or cancelled transfer therefore only leaves the
		// temporary file to delete.
		retCode = aFtpTarget.openTargetFile(tempTargetFilename);
	}
	if (retCode.getCommandCode() == AFtp.FTP_COMPLETE)		
	{
		os = aFtpTarget.dataStreamWriter;
	}	
	else
	{
		// Any failure to set the transfer mode or to open the file is reported as process code
		// 199.
		retCode.setProcessCode(AUtilities.FTP_ERROR);
	}
	tf.write("openTargetFileOS390()", 1, "exit");
	return retCode;
}

/**
*openTargetFileOS390OE opens a file to receive files on an OS390 OpenEdition host 
*using the FTP protocol.
*/
private AFtpReturnCode openTargetFileOS390OE(AFileObject pFileObject)
{
	tf.write("openTargetFileOS390OE()", 1, "entry");
	// OpenEdition targets follow the UNIX naming and transfer mode rules.
	AFtpReturnCode retCode = openTargetFileUnix(pFileObject);	
	tf.write("openTargetFileOS390OE()", 1, "exit");
	return retCode;
}

/**
*openTargetFileUnix opens a file to receive files on a UNIX host 
*using the FTP protocol.
*/
private AFtpReturnCode openTargetFileUnix(AFileObject pFileObject)
{
	tf.write("openTargetFileUnix()", 1, "entry");
	
	AFtpReturnCode retCode = new AFtpReturnCode();
			
	if (pFileObject.hostFileType().equals("BOOK") )
	{
		// performTransferInitialization ends the destination with a separator. For example,
		// "/books/" with MYBOOK gives "/books/MYBOOK.boo".
		completeTargetFilename = booDestination+pFileObject.fileName()+".boo";
		
		tf.write("openTargetFileUnix()", 0,  "completeTargetFilename = "+completeTargetFilename);
		
		tempTargetFilename = booDestination+"EBRXTEMP"+".boo";
		
		//  Transferring a binary file.
        retCode = aFtpTarget.binary();		
	}
	else
	if (pFileObject.hostFileType().equals("BKSHELF") )
	{
		completeTargetFilename = bksDestination+pFileObject.fileName()+".bks";
		
		tf.write("openTargetFileUnix()", 0,  "completeTargetFilename = "+completeTargetFilename);
		
		tempTargetFilename = bksDestination+"EBRXTEMP"+".bks";
		
		//  Transferring an ASCII file.
        retCode = aFtpTarget.ascii();					
	}
	else
	if (pFileObject.hostFileType().equals("BKINDEX") )        
	{
		completeTargetFilename = bkiDestination+pFileObject.fileName()+".bki";

		tf.write("openTargetFileUnix()", 0,  "completeTargetFilename = "+completeTargetFilename);

		tempTargetFilename = bkiDestination+"EBRXTEMP"+".bki";
				
		//  Transferring a binary file.
		retCode = aFtpTarget.binary();
	}
	
	if (retCode.getCommandCode() == AFtp.FTP_COMPLETE)
	{
		retCode = aFtpTarget.openTargetFile(tempTargetFilename);
	}
	if (retCode.getCommandCode() == AFtp.FTP_COMPLETE)		
	{
		os = aFtpTarget.dataStreamWriter;
	}	
	else
	{
		retCode.setProcessCode(AUtilities.FTP_ERROR);
	}
	tf.write("openTargetFileUnix()", 1, "exit");

	return retCode;
}

/**
*Logs on to the hosts, sets up the target destinations and the progress window.
*/
public AFtpReturnCode performTransferInitialization(Vector pVector)
{
	return performTransferInitialization(pVector, false);
}

/**
*Logs on to the hosts, sets up the target destinations and, unless this is a
*simple update, the progress window.
*/
public AFtpReturnCode performTransferInitialization(Vector pVector, boolean anUpdate)
{
	tf.write("performTransferInitialization()", 1, "entry");

	//  A return code object.
	AFtpReturnCode retCode = new AFtpReturnCode();

	//  Logon to the FTP host, if necessary.
	int transferSize = 0;
	// With no ASource the source is a repository, and every host type but 5 is reached through
	// FTP.
	if (aSource == null)
	{
		if (aRepositorySource.hostType() != hostTypeEnum.PC)
		{
			aFtpSource = new AFtp();
			retCode = logonToHost(aFtpSource, aRepositorySource);
			// A failed logon returns at once without a progress window. runTransfer still calls
			// performTransferTermination afterwards.
			if (retCode.getCommandCode() != AFtp.FTP_COMPLETE)
			{
			     	return retCode;
			}
		
			//  If source is OS/390 or OS/390 OpenEdition, set up to automatically recall migrated datasets.
			if (aRepositorySource.hostType() == hostTypeEnum.OS390)
			{
				retCode = aFtpSource.quote("SITE AUTORECALL");
			}
			else
			if (aRepositorySource.hostType() == hostTypeEnum.OS390OE)
			{
				retCode = aFtpSource.quote("SITE AUTORECALL");
			} 
			else
			if (aRepositorySource.hostType() == hostTypeEnum.UNIX)
			{			  		
			}
		}
	}
	else if(aSource.usingInternet())
	{
		urlPath = aSource.sourcePath();
		// Only the text before the first blank is kept as the URL prefix; a path with no blank is
		// used whole.
		int firstBlank = urlPath.indexOf(' ');
		if(firstBlank != -1)
		{
				urlPath = urlPath.substring(0, firstBlank);
		}	
	}
			
	//  Logon to target host, if necessary.
	if (aRepositoryTarget.hostType() != hostTypeEnum.PC)
	{
		aFtpTarget = new AFtp();	
		retCode = logonToHost(aFtpTarget, aRepositoryTarget);
		if (retCode.getCommandCode() != AFtp.FTP_COMPLETE)
		{
			return retCode;
		}
	}
	
	//  If this is a simple update, don't prompt user for qualifier.
	if (!anUpdate)
	{
		//  If there is more than one qualifier, ask the user for which to use as the target.
		String qualifiersString = "";
        if (aRepositoryTarget.hostType() == hostTypeEnum.OS390)
		{
			qualifiersString = aRepositoryTarget.fileTypesList().getObject(fileTypeEnum.BOOK).hlqs();
		}
		else
		{
			qualifiersString = aRepositoryTarget.softcopyDirectories();
		}
		StringTokenizer qc = new StringTokenizer(qualifiersString, "\n");
		int numberOfQualifiers = qc.countTokens();
		// A single qualifier needs no prompt. Cancelling the selection returns process code 1, and
		// no file is transferred.
		if (numberOfQualifiers > 1)
		{
			ADirectorySelect aDirectorySelect = new ADirectorySelect(owner, 
														"These are the qualifiers for softcopy files that you specified in Setup. Select the qualifier to use for the files about to be transferred.", 
														qualifiersString);
			if (aDirectorySelect.retCode == 1)
			{
				retCode.setProcessCode(1);
				return retCode;
			}
			// Only the book destination comes from the user's choice. Index and shelf destinations
			// always come from the repository settings.
			booDestination = (String)aDirectorySelect.targetDirectory;
			booDestination = AUtilities.strip(booDestination, '\'');
		}
	}
	
	//  Set up the target qualifiers.
	if (aRepositoryTarget.hostType() == hostTypeEnum.OS390)
	{
		// booDestination is still null after an update or when there was at most one qualifier,
		// and the first qualifier is used then.
		if (booDestination == null)
		{
			Vector qualifiers = aRepositoryTarget.fileTypesList().getObject(fileTypeEnum.BOOK).hlqsAsVector();
			booDestination = AUtilities.strip((String)qualifiers.firstElement(), '\'');
		}
		bkiDestination = aRepositoryTarget.fileTypesList().getObject(fileTypeEnum.BKINDEX).hlq();
		bkiDestination = AUtilities.strip(bkiDestination, '\'');

		bksDestination = aRepositoryTarget.fileTypesList().getObject(fileTypeEnum.BKSHELF).hlq();
		bksDestination = AUtilities.strip(bksDestination, '\'');

		// SITE commands are set only for host type 1, where openTargetFileOS390 sends them.
		booSiteCommands = aRepositoryTarget.ftpSiteCommands(fileTypeEnum.BOOK);
		bkiSiteCommands = aRepositoryTarget.ftpSiteCommands(fileTypeEnum.BKINDEX);
		bksSiteCommands = aRepositoryTarget.ftpSiteCommands(fileTypeEnum.BKSHELF);
	}
	else
	if (aRepositoryTarget.hostType() == hostTypeEnum.OS390OE)
	{
		if (booDestination == null)
		{
			booDestination = aRepositoryTarget.softcopyDirectories();
		}
		bkiDestination = aRepositoryTarget.indexDirectories();
		bksDestination = aRepositoryTarget.shelvesDirectories();
	}
	else								
	if (aRepositoryTarget.hostType() == hostTypeEnum.UNIX)
	{
		if (booDestination == null)
		{
			booDestination = aRepositoryTarget.softcopyDirectories();
		}
		bkiDestination = aRepositoryTarget.indexDirectories();
		bksDestination = aRepositoryTarget.shelvesDirectories();
	}
	else								
	if (aRepositoryTarget.hostType() == hostTypeEnum.PC)
	{
		if (booDestination == null)
		{
			booDestination = aRepositoryTarget.softcopyDirectories();
		}
		bkiDestination = aRepositoryTarget.indexDirectories();
		bksDestination = aRepositoryTarget.shelvesDirectories();
	}
	if (aRepositoryTarget.hostType() != hostTypeEnum.OS390)
	{
		// File names are appended to these folders, so a folder typed without a separator gets one.
		String separator = (aRepositoryTarget.hostType() == hostTypeEnum.PC) ? File.separator : "/";
		booDestination = booDestination.endsWith(separator) ? booDestination : booDestination + separator;
		bkiDestination = bkiDestination.endsWith(separator) ? bkiDestination : bkiDestination + separator;
		bksDestination = bksDestination.endsWith(separator) ? bksDestination : bksDestination + separator;
	}
	tf.write("performTransferInitialization()", 0, "booDestination = "+booDestination);
	tf.write("performTransferInitialization()", 0, "bkiDestination = "+bkiDestination);
	tf.write("performTransferInitialization()", 0, "bksDestination = "+bksDestination);


	//  If not a simple update operation, set up progress window.
	if (!anUpdate)
	{
		//  Figure size of aVector of files to be transferred.
		Enumeration e = pVector.elements();
		while (e.hasMoreElements())
		{
			ABaseObject o = (AFileObject)e.nextElement();
			// Files of unknown size (0) add nothing here. The total is raised later through
			// updateTotalBytes when a download reveals the size.
			transferSize += o.sizeAsInt().intValue(); 			
			tf.write("performTransferInitialization()", 1, "Transfer file "+o.fileNameType());						
		}		
		totalFilesToBeTransferred = pVector.size();
		//  Initialize the progress window.
		aTransferProgressWindow = new ATransferProgressWindow(owner, "Transfer Progress");
		aTransferProgressWindow.init(totalFilesToBeTransferred, transferSize);
		allFilesBytesTransferred = 0;
		lastTransferRateBps = 0;
	}
	else
	{
		// With no progress window, cancel checks and progress updates are skipped throughout the
		// transfer.
		aTransferProgressWindow = null;
	}
	tf.write("performTransferInitialization()", 1, "exit");
	return retCode;
}

/**
*Closes the progress window and disconnects from the FTP hosts.
*/
public AFtpReturnCode performTransferTermination()
{
	tf.write("performTransferTermination()", 1, "entry");
	AFtpReturnCode retCode = new AFtpReturnCode();

	//  Blow away progress window, if there is one.
	if (aTransferProgressWindow != null)
	{
		aTransferProgressWindow.closeMe();
		aTransferProgressWindow = null;
	}

	//  Disconnect from source repository.
	if (!(aSource == null))
	{
	
	}
	else
	if (isUsingFtp(aRepositorySource))
	{
		if (aFtpSource.isConnected())
		{
		    aFtpSource.quit();			
		}
	}
	
	//  Disconnect from target repository.
	if (isUsingFtp(aRepositoryTarget))
	{

		if (aFtpTarget != null && aFtpTarget.isConnected())
		{
		    aFtpTarget.quit();			
		}
	}
	tf.write("performTransferTermination()", 1, "exit");
	return retCode;

}

/**
*readAndWriteFile reads from an input stream and writes to an output stream.
*/
private AFtpReturnCode readAndWriteFile(InputStream pIs, OutputStream pOs, 
												boolean pTextFile)
{
	// Copies in 65536-byte chunks until end of input, a user cancel (process code 1), a read error
	// (313) or a write error (314). transferObject chooses its cleanup by these codes, and the
	// per-file progress counters restart at zero.
	tf.write("readAndWriteFile()", 1, "entry");
	//  The number of bytes read from the input stream.
	int bytesRead = 0;
	
	//  The number of bytes written to the output stream.
	int bytesWritten = 0;
	
	//  Buffer size for stream input and output.
	int bufferSize = 65536;
	
	//  Buffer to hold bytes being read and written.
	byte messageBuffer[] = new byte[bufferSize];
				
	//  Return code object.
	AFtpReturnCode retCode = new AFtpReturnCode();
	
	int inPos = 0;
	int outPos = 0;
	
	//  The number of bytes read and written to the current file.
	fileBytesTransferred = 0;
	lastTransferRateBytes = 0;  
	
	lastTransferRateTime = System.currentTimeMillis();
	transferStartTime = lastTransferRateTime; 
	 
	//  Read input and write to output until end of file, or cancel.
	while (true)
	{
		//  Quit transferring files if user cancel detected.
		if ((aTransferProgressWindow != null) && aTransferProgressWindow.isCanceled())
		{
			retCode.setProcessCode(1);
			retCode.setMessage("User cancel");
			break;
		} 

		//  Read from input stream.
		bytesRead = 0;
		try
		{
			bytesRead = pIs.read(messageBuffer, 0, bufferSize);
			tf.write("readAndWriteFile()", 2, "Bytes read: "+bytesRead);
		}
		catch (Exception e)
		{
			tf.write("readAndWriteFile() receive:  ", 0, e.toString());
			AStatusWindow.write("Error reading from source file: "+e.toString());
			retCode.setMessage("Error reading source file<br>"+completeSourceFilename);
			retCode.setException(e);
			retCode.setProcessCode(AUtilities.TRANSFER_RECEIVE_ERROR);
			break;
		}
		
		//  End of file?
		if (bytesRead == -1)
		{
			tf.write("readAndWriteFile()", 2, "End of input file received");
			// A zero-byte call with endOfFile forces a final progress update regardless of the
			// one-second throttle.
			updateProgressBars(0, true);
			break;
		}

		//  Write to output stream.
		try
		{
			//  At end of file, only send amount of buffer received.
			pOs.write(messageBuffer,0,bytesRead);
		}
		catch (Exception e)
		{
			tf.write("readAndWriteFile() send: ", 0, e.toString());
			AStatusWindow.write("Error writing to target file: "+e.toString());
			// For FTP targets the data goes to the temporary name, so that is the name reported.
			retCode.setMessage("Error writing to target file<br>"+ (isUsingFtp(aRepositoryTarget) ? tempTargetFilename : completeTargetFilename));
			retCode.setException(e);
			retCode.setProcessCode(AUtilities.TRANSFER_SEND_ERROR);
			break;
		}
		updateProgressBars(bytesRead, false);
	}

	tf.write("readAndWriteFile()", 1, "exit");
	return retCode;
}	

/**
*Transfer a set of files.
*/
public int runTransfer(Vector fileObjectsSet)
{
	return runTransfer(fileObjectsSet, false);
}

/**
*Transfer a set of files.
*/
public int runTransfer(Vector fileObjectsSet, boolean anUpdate)
{
	tf.write("runTransfer()", 1, "entry");
	
	//  If not a simple update operation, manipulate repositories.
	if (!anUpdate)
	{
		//  Check the validity of the target repository catalog.
		AMainWindow aMainWindow = (AMainWindow)AUtilities.mainWindow;
		// A result of 1 means the user cancelled, and nothing is transferred. A result of 0
		// recreates the catalog, then clears it and marks it invalid before transferring.
		int createOrFixRetCode = aMainWindow.listWindow.ValidateCatalog(aRepositoryTarget);
		
		//  User cancel detected, halt transfer.
		if (createOrFixRetCode == 1)
		{
	     	return createOrFixRetCode;
		}
	
		//  Catalog recreation requested.
		else
		if (createOrFixRetCode == 0)
		{
		    aMainWindow.listWindow.CreateCatalog(aRepositoryTarget);
			aRepositoryTarget.catalog().clearCatalog();
			aRepositoryTarget.catalog().setCatalogValid(false);
		}
	}
		
	AFtpReturnCode retCode = performTransferInitialization(fileObjectsSet, anUpdate);
	
	if (retCode.getProcessCode() == 0)
	{
		retCode = transferLoop(fileObjectsSet);
	}

	// Termination runs whether or not initialization and the loop succeeded, closing the window
	// and any FTP connections.
	retCode = performTransferTermination();
			
	tf.write("runTransfer()", 1, "exit");
	return 0;

}
    	
/**
*transferLoop is the main loop for transferring a set of files.
*/    	
public AFtpReturnCode transferLoop(Vector fileObjectsSet)
{
	tf.write("transferLoop()", 1, "entry");
	
	long loopBeginTime = System.currentTimeMillis();
	
	//  An object representing the current file to be transferred.
	AFileObject aFileObject = null;

	//  Return code from transfer method.
	AFtpReturnCode retCode = new AFtpReturnCode();
		
	//  Index of the file being transferred.
	int filesTransferredCount = 0;
	int attemptTran;
	int curAllFilesBytesTransferred;
		
	Enumeration e = fileObjectsSet.elements();
		
	//  Loop through the list of files to be transferred.
	while (e.hasMoreElements())
	{
		//  Stop transferring files if user cancel detected.
		if ((aTransferProgressWindow != null) && aTransferProgressWindow.isCanceled())
		{
			tf.write("transferLoop()", 0,  "User cancel detected");
			retCode.setProcessCode(1);
			retCode.setMessage("User cancel");
			break;
		}
		
		try 
		{
			originalThisFile = (AFileObject)e.nextElement();
			// Work on a clone, because the transfer redirects the object to temporary or cache
			// files. Sizes learned along the way are copied back to originalThisFile explicitly.
			aFileObject = (AFileObject)originalThisFile.clone();
		}
		catch (CloneNotSupportedException cloneX) {}
		
		curAllFilesBytesTransferred = allFilesBytesTransferred;
		filesTransferredCount++;
		attemptTran = 0;
		while (true)
		{
			attemptTran++;
			tf.write("transferLoop()", 1, "Call transferObject().  File "+
												String.valueOf(filesTransferredCount)+
												" Attempt "+String.valueOf(attemptTran));
				
			//  Transfer the current file.  If the process code asks for
			//  another attempt, repeat the file.  If it fails three times
			//  in a row, ask user how to continue.
			retCode = transferObject(aFileObject,filesTransferredCount);
			// Process code 0 means done or skipped, 1 means stop and 2 means try the same file
			// again. Anything but 2 leaves this inner loop.
			if (retCode.getProcessCode() != 2)
			{
				break;
			}
			// A retry rolls the running total back to its value before this file, so bytes from
			// the failed attempt are not counted twice.
			allFilesBytesTransferred = curAllFilesBytesTransferred;
			try
			{
				aFileObject = (AFileObject)originalThisFile.clone();
			}
			catch (CloneNotSupportedException cloneX) {}
			// Attempts 1 to 3 repeat without asking. After the third failure the user decides, and
			// "Try again" resets the counter, allowing three more automatic attempts.
			if (attemptTran <= 2)
			{
				continue;
			}
			String qs = "A transfer has failed three times";					
			switch (queryUserContinue(qs))
			{
				//  Skip this file.
				case 0:
					retCode.setProcessCode(0);	
					break;
				
				//  Try again.				
				case 2:  
					attemptTran = 0;
					break;
        	
				//  Stop transfer.
				default:
					retCode.setProcessCode(1);
					break;
			}				
			if (retCode.getProcessCode() != 2)
			{
				break;
			}
		}
		// Any nonzero code here, including a user cancel, stops the whole set, and the remaining
		// files are not attempted.
		if (retCode.getProcessCode() != 0)
		{        	
			tf.write("transferLoop()", 1, "transfer ended with process code "+String.valueOf(retCode.getProcessCode()));
			setTransferStopped(true); 
			break;
		}  	
	}
	
	long loopEndTime = System.currentTimeMillis();
	long elapsedTime = loopEndTime - loopBeginTime;
	tf.write("transferLoop()", 1, "Elapsed time: "+String.valueOf(elapsedTime));
	tf.write("transferLoop()", 1, "exit");
	return retCode;
}

/**
*transferObject transfers a single file.  If the file object passed is a 
*bookshelf, it builds a new bookshelf file that points to the bookbundle datasets.
*/
public AFtpReturnCode transferObject(AFileObject pFileObject, int anIndex)
{
	tf.write("transferObject()", 1, "entry");
		
	//  Return code from open methods.
	AFtpReturnCode retCode = new AFtpReturnCode();
	AFtpReturnCode retCodeFromRAW = new AFtpReturnCode();
	
	int calloutCount = 0;
			
	//  Index of the file being transferred.
	int filesTransferredCount = anIndex;
		

	//  Open local input and output files, if necessary.
	is = null;
	os = null;
	
	// Shelves are never copied as they are. updateBookshelf rewrites them into the cache
	// directory, and the rewritten file is then read as a local source.
	if (pFileObject.hostFileType().equals("BKSHELF") )
	{
		retCode = updateBookshelf(pFileObject);
		if (retCode.getProcessCode() == 0)
		{
			//  If bookshelf size isn't known, determine size now.
			if (pFileObject.sizeAsInt().intValue() == 0)
			{					
				File aFile = new File(pFileObject.directName());
				Float f = new Float((float)aFile.length());
				pFileObject.setSize(f);
				originalThisFile.setSize(f);
			}
			retCode = openSourceFileLocal(pFileObject);
		}
	}
			
	else
	{
		if(aSource == null)
		{
			if (isUsingFtp(aRepositorySource))
			{
				// For a host type 1 target the allocation is computed from the file size, so a
				// file of unknown size is first downloaded to the temp directory. It is measured
				// there and then read back as a local source, and closeSourceFile deletes that
				// temporary copy afterwards.
				if(aRepositoryTarget.hostType() == hostTypeEnum.OS390 && pFileObject.sizeAsInt().intValue() == 0)
				{
					String tempLocalFileName = AUtilities.tempDirectory() + File.separator + pFileObject.fileNameType();
					AStatusWindow.write("#Downloading " + pFileObject.nameInRepository() + " to get its size.");
					AMainWindow.UpdateStatusInfo("Downloading " + pFileObject.fileNameType() );
					aFtpSource.binary();
					retCode =  aFtpSource.get(tempLocalFileName, pFileObject.nameInRepository(), 2);
					AMainWindow.UpdateStatusInfo(" " );
					if(retCode.getProcessCode() == 0)
					{
						pFileObject.setUseLocalSource(true);
						pFileObject.setDirectName(tempLocalFileName);
						File aFile = new File(tempLocalFileName);
						Float f = new Float((float)aFile.length());
						pFileObject.setSize(f);
						originalThisFile.setSize(f);
						if (aTransferProgressWindow != null)	
						{		 
							aTransferProgressWindow.updateTotalBytes(f.intValue());
						}
						retCode = openSourceFileLocal(pFileObject);
					}
				}
				else
				{
					retCode = openSourceFileFTP(pFileObject);
				}
			}
			else
			{
			
				//  If file size is not known, determine size now.
				if (pFileObject.sizeAsInt().intValue() == 0)
				{					
					File aFile = new File(pFileObject.nameInRepository());
					Float f = new Float((float)aFile.length());
					pFileObject.setSize(f);
					originalThisFile.setSize(f);
				}
				retCode = openSourceFileLocal(pFileObject);
			}
		}
		else
		if(!aSource.usingInternet())
		{
			retCode = openSourceFileLocal(pFileObject);
		}
		else
		if(aRepositoryTarget.hostType() == hostTypeEnum.OS390 && pFileObject.sizeAsInt().intValue() == 0)
		{
			AStatusWindow.write("Downloading " + pFileObject.fileNameType() + " to get its size." );
			AMainWindow.UpdateStatusInfo("Downloading " + pFileObject.fileNameType() );
			completeSourceFilename = pFileObject.directName().toLowerCase();
		
			try
			{
				url = new URL(urlPath+completeSourceFilename);
				is = url.openStream();
				completeSourceFilename = url.toString();

			}
			
			catch (Exception e)
			{
				tf.write("transferObject()", 0,  e.toString());
				retCode.setException(e);
				retCode.setMessage("Error attempting to open source file:<br>"+completeSourceFilename+"<br>"+"<br>");
				String eClassName = e.getClass().getName();
				if (eClassName.equals("java.io.FileNotFoundException"))
				{
					retCode.setProcessCode(AUtilities.TRANSFER_INTERNET_FILE_NOT_FOUND);
					retCode.setMessage(retCode.getMessage()+"This file is no longer available.");
				}
				else
				if (eClassName.equals("java.net.MalformedURLException"))
				{
					retCode.setProcessCode(AUtilities.TRANSFER_BAD_INTERNET_URL);
					retCode.setMessage(retCode.getMessage()+"This file is no longer available.");
				}
				else 
				if (eClassName.equals("java.net.UnknownHostException"))
				{
					retCode.setProcessCode(AUtilities.TRANSFER_UNKNOWN_HOST);
					retCode.setMessage(retCode.getMessage()+"No path found to host.  Use \"Settings->Proxy\" "+
																		"to verify your Proxy definitions");
				}
			}
			if(retCode.getProcessCode() == 0)
			{
				String tempLocalFileName = AUtilities.tempDirectory() + File.separator + pFileObject.fileNameType();
				try
				{
					File aFile = new File(tempLocalFileName);
					os = new FileOutputStream(aFile);

				}
				catch (Exception e)
				{
					tf.write("transferObject()", 0,  e.toString());
					retCode.setException(e);
					retCode.setMessage("Error attempting to open output file:<br>"+tempLocalFileName);
					retCode.setProcessCode(AUtilities.TRANSFER_OUTPUT_FILE_EXCEPTION);
				}
				int bytesRead = 0;
				int bytesWritten = 0;
				int bufferSize = 65536;
				byte messageBuffer[] = new byte[bufferSize];				
				while (os != null)
				{
					//  Stop transferring files if user cancel detected.
					if ((aTransferProgressWindow != null) && aTransferProgressWindow.isCanceled())
					{
						retCode.setProcessCode(1);
						retCode.setMessage("User cancel");
						break;
					} 
					//  Read from input stream.
					bytesRead = 0;
					try
					{
						bytesRead = is.read(messageBuffer, 0, bufferSize);
						tf.write("transferObject()", 2, "Bytes read: "+bytesRead);
					}
					catch (Exception e)
					{
						tf.write("transferObject()", 0, e.toString());
						AStatusWindow.write("Error during transfer: "+e.toString());
						retCode.setMessage("Error transferring<br>"+completeSourceFilename);
						retCode.setException(e);
						retCode.setProcessCode(AUtilities.TRANSFER_RECEIVE_ERROR);
						break;
					}
					
					//  End of file?
					if (bytesRead == -1)
					{
						tf.write("readAndWriteFile()", 2, "End of input file received");
						break;
					}
		
					//  Write to output stream.
					try
					{
						//  At end of file, only send amount of buffer received.
						os.write(messageBuffer,0,bytesRead);

					}
					catch (Exception e)
					{
						tf.write("transferObject()", 0, e.toString());
						AStatusWindow.write("Error during transfer: "+e.toString());
						retCode.setMessage("Error transferring<br>"+completeSourceFilename);
						retCode.setException(e);
						retCode.setProcessCode(313);
						break;
					}
					bytesWritten += bytesRead;
					AMainWindow.UpdateStatusInfo("Downloading " + pFileObject.fileNameType() + " ... " + bytesWritten + " bytes");
				}
				closeSourceFile(pFileObject);
				try
				{
					os.close();
				}	
				
				catch (Exception e)
				{
				}
				if (retCode.getProcessCode() == 0)
				{
				pFileObject.setUseLocalSource(true);
				pFileObject.setDirectName(tempLocalFileName);
				
				File aFile = new File(tempLocalFileName);
				Float f = new Float((float)aFile.length());
				pFileObject.setSize(f);
				originalThisFile.setSize(f);
				if (aTransferProgressWindow != null)	
				{		 
					 aTransferProgressWindow.updateTotalBytes(f.intValue());
				}
				retCode = openSourceFileLocal(pFileObject);
				}
			}
			AMainWindow.UpdateStatusInfo(" ");
		}
		else
		{
			retCode = openSourceFileInternet(pFileObject);
		}
	}
		
	//  Abort if open for input failed.
	if (retCode.getProcessCode() != 0)
	{
		// The message is HTML: the error text, then each server response on its own line, then the
		// exception. The user's choice becomes the process code that transferLoop acts on.
		String qs = "";
		qs = retCode.getMessage()+HTML_PARAGRAPH;
		Enumeration e = retCode.getServerResponse().elements();
		while (e.hasMoreElements())
		{
			String responseString = (String)e.nextElement();
			qs += responseString+HTML_BREAK;
			
		}
		Throwable captureThrowable = retCode.getException();
		if (captureThrowable != null)
		{
			qs += captureThrowable.toString();
		}
		retCode.setProcessCode(queryUserContinue(qs));
			
		return retCode;
	}
			
	//  Open remote output file, if necessary.
	if (isUsingFtp(aRepositoryTarget) )
	{
		if (aRepositoryTarget.hostType() == hostTypeEnum.OS390)
		{
			retCode = openTargetFileOS390(pFileObject);
		}	
		else
		if (aRepositoryTarget.hostType() == hostTypeEnum.OS390OE)
		{
			retCode = openTargetFileOS390OE(pFileObject);
		}
		else		
		if (aRepositoryTarget.hostType() == hostTypeEnum.UNIX)
		{
			retCode = openTargetFileUnix(pFileObject);
		}
		
		if (retCode.getCommandCode() != AFtp.FTP_COMPLETE)
		{
			closeSourceFile(pFileObject);
		}
		//  Abort if open for output failed.
		if (retCode.getCommandCode() == 0 && 
										aFtpTarget.verifyConnection(true).getCommandCode() == AFtp.FTP_COMPLETE)
		{
         		retCode.setProcessCode(2);
				return retCode;
        }
		if (retCode.getCommandCode() != AFtp.FTP_COMPLETE)
		{
			String qs = "";
			qs = retCode.getMessage()+HTML_PARAGRAPH;
			Enumeration e = retCode.getServerResponse().elements();
			while (e.hasMoreElements())
			{
				String responseString = (String)e.nextElement();
				qs += responseString+HTML_BREAK;
			}
			Throwable captureThrowable = retCode.getException();
			if (captureThrowable != null)
			{
				qs += captureThrowable.toString();
			}
			retCode.setProcessCode(queryUserContinue(qs));
				
			return retCode;
		}
	}			
	else
	{
		retCodeFromRAW = openTargetFileLocal(pFileObject);
		if (retCodeFromRAW.getProcessCode() != 0)
		{
			closeSourceFile(pFileObject);
			String qs = "";
			qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
			Throwable captureThrowable = retCodeFromRAW.getException();
			if (captureThrowable != null)
			{
				qs += captureThrowable.toString();
			}
			retCodeFromRAW.setProcessCode(queryUserContinue(qs));
				
			return retCodeFromRAW;
		}
	}
	
	//  Update transfer progress window.
	if (aTransferProgressWindow != null)	
	{		 
		aTransferProgressWindow.setNewFile(filesTransferredCount, 
								completeSourceFilename, 
								completeTargetFilename, 
								pFileObject.sizeAsInt());
	}
	

	//  Perform the transfer of the current file.
	retCodeFromRAW = readAndWriteFile(is, os, (pFileObject.pcFileType() == "BKS") ? true : false);
	tf.write("transferObject()", 1, "readAndWriteFile() process code = "+retCodeFromRAW.getProcessCode());
	
	//  Close local output file, if necessary.
	try
	{
		// The target stream is closed in every outcome, before the cleanup for that outcome is
		// chosen.
		os.close();
	} 
	catch (Exception ex)
	{
		tf.write("transferObject()", 0, "Closing target datastream: "+ex.toString());
	}
	
	if (retCodeFromRAW.getProcessCode() == 0)
	{
		//  All bytes were successfully transferred.
		tf.write("transferObject()", 2, "All bytes were successfully transferred");
		closeSourceFile(pFileObject);
			
		if (isUsingFtp(aRepositoryTarget))
		{
			retCodeFromRAW = aFtpTarget.closeTargetFile(tempTargetFilename, completeTargetFilename);
			if (retCodeFromRAW.getCommandCode()  == AFtp.FTP_COMPLETE)
			{
				// Permissions are set only on host types 3 and 4. Shelves get 666 and every other
				// file gets 644.
				if (aRepositoryTarget.hostType() == hostTypeEnum.OS390OE ||
					aRepositoryTarget.hostType() == hostTypeEnum.UNIX)
				{
					//  Set permissions of file at destination.
					if (pFileObject.hostFileType().equals("BKSHELF") )
					{
						aFtpTarget.quote("SITE CHMOD 666 "+completeTargetFilename);
					}
					else
					{
						aFtpTarget.quote("SITE CHMOD 644 "+completeTargetFilename);
					}
				}
			}
			else
			if (retCodeFromRAW.getCommandCode()  != 0)
			{
				//  Problem closing and renaming the file.  Try to delete it.
				aFtpTarget.dele(tempTargetFilename);
				String qs = "";
				qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
				Enumeration e = retCodeFromRAW.getServerResponse().elements();
				while (e.hasMoreElements())
				{
					String responseString = (String)e.nextElement();
					qs += responseString+HTML_BREAK;
				}
				Throwable captureThrowable = retCodeFromRAW.getException();
				if (captureThrowable != null)
				{
					qs += captureThrowable.toString();
				}
				retCodeFromRAW.setProcessCode(queryUserContinue(qs));
				return retCodeFromRAW;
			}
			else
			{
				//  We apparently lost connection with the host.  Try to
				//  establish the connection again.
				AStatusWindow.write("**ERROR**  Apparent lost connection with host.");
				AStatusWindow.write("           Attempting to restore connection.");
				// If the connection comes back, the file is retried with process code 2, because
				// the rename to the final name cannot be assumed to have happened.
				if (aFtpTarget.verifyConnection(true).getCommandCode()  != AFtp.FTP_COMPLETE)
				{
					String qs = "";
					qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
					Throwable captureThrowable = retCodeFromRAW.getException();
					if (captureThrowable != null)
					{
						qs += captureThrowable.toString();
					}
					retCodeFromRAW.setProcessCode(queryUserContinue(qs));
					return retCodeFromRAW;
				}	
				retCodeFromRAW.setProcessCode(2);
			}
		}	
        
        // The stored name is the final target name, quoted for host type 1. Only successful files
        // are added to filesTransferred.
        pFileObject.setNameInRepository(completeTargetFilename);
        pFileObject.setInstallDate(new Date());

		// Update the installDate of the bookshelf
		
		if(pFileObject.hostFileType().equals("BKSHELF"))
			pFileObject.groupObjectPtr().setInstallDate( new Date() );

		filesTransferred.addElement(pFileObject);

	}
	else
	if (retCodeFromRAW.getProcessCode() == 1)
	{
		//  Delete target file if user canceled.
		tf.write("transferObject()", 0, "User canceled.");
			
		closeSourceFile(pFileObject);
			
		if (isUsingFtp(aRepositoryTarget))
		{
			tf.write("transferObject()", 0, "Attempt to close and delete target file "+tempTargetFilename);
			// On cancel, the FTP temporary file is closed without a final name and then deleted.
			if (aFtpTarget.closeTargetFile(tempTargetFilename, "").getCommandCode()  == AFtp.FTP_COMPLETE)
			{
				aFtpTarget.dele(tempTargetFilename);
			}
		}	
		else
		{
			tf.write("transferObject()", 0, "Attempt to delete target file "+completeTargetFilename);	
			File aFile = new File(completeTargetFilename);
			if (aFile.delete())
			{
				tf.write("transferObject()", 0, "Target file deleted.");
			}
			else
			{
				tf.write("transferObject()", 0, "Delete failed.");
			}
		}
	}									
	else
	if (retCodeFromRAW.getProcessCode() == AUtilities.TRANSFER_RECEIVE_ERROR)
	{
		//  Error during reading file.  Remove output file.
		tf.write("transferObject()", 0, "Transfer failed due to Receive error.");
		
		if (isUsingFtp(aRepositoryTarget))
		{
			if (aFtpTarget.closeTargetFile(tempTargetFilename, "").getCommandCode()  == AFtp.FTP_COMPLETE)
			{
				aFtpTarget.dele(tempTargetFilename);
			}
		}	
		else
		{
			try
			{
				os.close();
			}
			catch (Exception ex){}
			new File(completeTargetFilename).delete();
		}
	
		//  Error reading file is application problem, for a Bookshelf.
		int action;
		// Handling of a read error depends on the source. Shelves and local sources ask the user
		// (action 0). An FTP repository source closes the source and checks the target connection
		// (action 1). An internet source is retried without asking (action 2).
		if (pFileObject.hostFileType().equals("BKSHELF"))
		{
			action = 0;
		}
		//  It's just a possible connection problem for non-shelf.
		else
		if (aSource == null)
		{
			if (!isUsingFtp(aRepositorySource))
			{
				action = 0;
			}
			else
			{
				action = 1;
			}
		}
		else
		if(!aSource.usingInternet())
		{
			action = 0;
		}
		else
		{
			action = 2;
		}
		if (action == 0)
		{
			closeSourceFile(pFileObject);
			//  Prompt user to continue.
			String qs = "";
			qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
			Throwable captureThrowable = retCodeFromRAW.getException();
			if (captureThrowable != null)
			{
				qs += captureThrowable.toString();
			}
			retCodeFromRAW.setProcessCode(queryUserContinue(qs));
		}
		else
		if (action == 1)
		{
			AFtpReturnCode retCode2 = closeSourceFile(pFileObject);
			// A failed close of the FTP source is shown to the user with its server responses.
			// Otherwise the target connection is verified, and the file is retried or, if the
			// connection cannot be restored, the whole transfer stops.
			if (retCode2.getCommandCode()  != 0)
			{
				//  Ask the user how to continue.
				String qs = "";
				qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
				Enumeration e = retCode2.getServerResponse().elements();
				while (e.hasMoreElements())
				{
					String responseString = (String)e.nextElement();
					qs += responseString+HTML_BREAK;
				}
				Throwable captureThrowable = retCodeFromRAW.getException();
				if (captureThrowable != null)
				{
					qs += captureThrowable.toString();
				}
				retCodeFromRAW.setProcessCode(queryUserContinue(qs));
				retCodeFromRAW.setServerResponse(retCode2.getServerResponse());
				retCodeFromRAW.setCommandCode(retCode2.getCommandCode());
			}
			else
			if (aFtpTarget.verifyConnection(true).getCommandCode()  == AFtp.FTP_COMPLETE)
			{
				//  Connection verified, try the file again.
				retCodeFromRAW.setProcessCode(2);
			}
			else
			{
				//  Actually we apparently can't reconnect, bail.
				retCodeFromRAW.setProcessCode(1);
			}
		}
		else
		{
			//  Internet source.  Try the file again.
			closeSourceFile(pFileObject);
			retCodeFromRAW.setProcessCode(2);
		}
	}
	else
	if (retCodeFromRAW.getProcessCode() == AUtilities.TRANSFER_SEND_ERROR)
	{
		tf.write("transferObject()", 0, "transfer failed due to Send error");
		closeSourceFile(pFileObject);
		
		if (isUsingFtp(aRepositoryTarget))
		{
			tf.write("transferObject()", 0, "Attempt to close and delete target file "+tempTargetFilename);
			AFtpReturnCode closeRetCode = aFtpTarget.closeTargetFile(tempTargetFilename, "");
			// A command code of 0 from the close is taken as a possibly lost connection and
			// checked with verifyConnection. Any other code deletes the temporary file and asks
			// the user.
			if (closeRetCode.getCommandCode()  != 0)
			{
				aFtpTarget.dele(tempTargetFilename);
				String qs = "";
				qs = retCodeFromRAW.getMessage()+HTML_PARAGRAPH;
				Enumeration e = closeRetCode.getServerResponse().elements();
				while (e.hasMoreElements())
				{
					String responseString = (String)e.nextElement();
					qs += responseString+HTML_BREAK;
				}
				Throwable captureThrowable = retCodeFromRAW.getException();
				if (captureThrowable != null)
				{
					qs += captureThrowable.toString();
				}
				retCodeFromRAW.setProcessCode(queryUserContinue(qs));
				retCodeFromRAW.setServerResponse(closeRetCode.getServerResponse());
				retCodeFromRAW.setCommandCode(closeRetCode.getCommandCode());
			}
			else
			{
				//  See if the connection is really lost. Assume it's not if the verify is successful.
				AFtpReturnCode verifyRetCode = aFtpTarget.verifyConnection(true);
				if (verifyRetCode.getCommandCode()  == AFtp.FTP_COMPLETE)
				{
					retCodeFromRAW.setProcessCode(2);
				}
				else
				{
					//  Actually we apparently can't reconnect, bail.
					retCodeFromRAW.setProcessCode(1);
				}
			}
		}	
		else
		{
			tf.write("transferObject()", 0, "Attempt to delete target file "+completeTargetFilename);	
			File aFile = new File(completeTargetFilename);
			if (aFile.delete())
			{
				tf.write("transferObject()", 0, "Target file deleted.");
			}
			else
			{
				tf.write("transferObject()", 0, "Delete failed.");
			}
		}
	}
		
	tf.write("transferObject()", 1, "exit");
	return retCodeFromRAW;
}
/**
*Create a bookshelf type of file object with updated bookbundlebooks.
*/
public AFtpReturnCode updateBookshelf(AFileObject pFileObject)
{
	tf.write("updateBookshelf()", 1, "entry");
	
	AGroupObject gOb = pFileObject.groupObjectPtr();
        
	ABaseSet set = aRepositoryTarget.catalog().fileObjectsSet();		
	AFileObject theObject = null;
	
	//  Return code from input methods.
	AFtpReturnCode retCode;		
	String curBook = "";
	
	//  Open the source file.
	if(aSource == null)
	{
		if (aRepositorySource.hostType() == hostTypeEnum.PC)
		{
			retCode = openSourceFileLocal(pFileObject);
		}
		else
		{
			retCode = openSourceFileFTP(pFileObject);
		}
	}
	else
	if(aSource.usingInternet())
	{
		retCode = openSourceFileInternet(pFileObject);
	}
	else
	{
		retCode = openSourceFileLocal(pFileObject);
	}
	if (retCode.getProcessCode() != 0)
	{
		//  Abort if file open not successful.
		tf.write("updateBookshelf()", 0, "exit open source error");
		return retCode;
	}
	// is was set by the open call above, and the shelf is read as text lines.
	BufferedReader br = new BufferedReader(new InputStreamReader(is));

	//  Create an output file in the target cache directory.
	String shelfNameInCache;
   
	if ( aRepositoryTarget.hostType() == hostTypeEnum.OS390 )
    {  
        // On host type 1 the cached shelf is named like its data set, for example bksDestination +
        // ".MYSHELF.BKSHELF" under the cache directory. Other hosts use the plain file name and
        // type.
        shelfNameInCache = aRepositoryTarget.cacheDirectory() + bksDestination + "." + pFileObject.fileName().toUpperCase() + "." + "BKSHELF";
            }
	else
    {
		shelfNameInCache = aRepositoryTarget.cacheDirectory() + pFileObject.fileNameType();
    }
       
    tf.write("updateBookshelf()", 1, "shelfNameInCache = "+shelfNameInCache);

	PrintStream ps;
	try
	{
		ps = new PrintStream(new FileOutputStream(new File(shelfNameInCache)));
	}
	catch (Exception e)
	{
		tf.write("updateBookshelf()", 0,  e.toString());
		retCode.setException(e);
		retCode.setMessage("Error attempting to open output file:<br>"+shelfNameInCache);
		retCode.setProcessCode(AUtilities.UPDATE_SHELF_OPEN_TARGET);
		try 
		{
			br.close();
		}
		catch (Exception ex) {}
		tf.write("updateBookshelf()", 0, "exit open target error");
		return retCode;
	}
	boolean goodRead = true;
	
	while (goodRead)
	{
		String curLine = "";
		try
		{
			curLine = br.readLine();
		}
		catch (Exception e)
		{
			tf.write("updateBookshelf()", 0,  e.toString());
			retCode.setException(e);
			retCode.setMessage("Error reading source file:\n\n"+ pFileObject.fileNameType());
			retCode.setProcessCode(AUtilities.UPDATE_SHELF_READ_SOURCE);
			try 
			{
				br.close();
			} 
			catch (Exception ex) {}
			try 
			{
				ps.close();
			} catch (Exception ex) {}
			tf.write("updateBookshelf()", 0, "exit read source error");
			return retCode;
		}
		if (curLine == null)
		{
		    break;
		}
		else 
		{
			String lineSegment = curLine.trim();
			// Data set name lines in the source shelf are discarded. On host type 1, fresh
			// BKSMDSN, BKSIMDSN and BKMDSN lines are written right after the BKSHELF, BKSINDEX and
			// BKNAME lines they belong to; on other host types the shelf is copied without them.
			if (lineSegment.startsWith("BKSMDSN=") || lineSegment.startsWith("BKSIMDSN=")
							|| lineSegment.startsWith("BKMDSN="))
			{
                                //  Existing dsn lines are dropped.
			} 
            else if (lineSegment.startsWith("BKSTITLE="))
			{
				curLine = "BKSTITLE="+gOb.title().trim();
				ps.println(curLine);
			}
			else
			{
				ps.println(lineSegment);
			} 
					
			if ( aRepositoryTarget.hostType() == hostTypeEnum.OS390 )
			{
				if (lineSegment.startsWith("BKSHELF="))
				{
					String bkshelfDsn = bksDestination+"."+gOb.shelfFileName()+"."+"BKSHELF";
					bkshelfDsn = bkshelfDsn.toUpperCase();
					gOb.setShelfDsn(bkshelfDsn);
						
					curLine = "BKSMDSN="+bkshelfDsn; 
					ps.println(curLine);
				} 
				else
				if (lineSegment.startsWith("BKSINDEX="))
				{
					String bkIndexDsn;
					String theKey;
					Vector tempFileSet;

					if (gOb.indexFileName() != "")
					{		
						theKey = gOb.indexFileName()+DOT+"bki";
						theKey = theKey.toUpperCase();
						tempFileSet = set.getObjects(theKey);
						if (tempFileSet != null)
						{
							theObject = (AFileObject)tempFileSet.firstElement();
							// Strip delimiters from dsname.
							bkIndexDsn = theObject.nameInRepository().replace('\'',' ').trim();
						}
						else
						{
							// With no catalog entry the index name is built from the key. For an
							// index named MYIDX this gives bkiDestination + ".MYIDX.BKI" + "NDEX",
							// that is ".MYIDX.BKINDEX".
							bkIndexDsn =  bkiDestination+DOT+theKey+"NDEX";
						}
						bkIndexDsn = bkIndexDsn.toUpperCase();
					}
					else
					{
						bkIndexDsn = "";
					}
					gOb.setIndexDsn(bkIndexDsn);
						
					curLine = "BKSIMDSN="+bkIndexDsn;
					ps.println(curLine);
				}
				else
				if (lineSegment.startsWith("BKNAME="))
				{
					//  Book name following the BKNAME= tag.
					String fi = lineSegment.substring(7).trim();
					//  Pathname for book found in bookshelves.
					fi = fi+"."+"boo";
					// Book keys in the catalog are upper case with a ".BOO" type, for example
					// "MYBOOK.BOO".
					fi = fi.toUpperCase();
					Vector tempFileSet = set.getObjects(fi);
					if (tempFileSet != null)
					{
						theObject = (AFileObject)tempFileSet.firstElement();
						curBook = theObject.nameInRepository().replace('\'',' ').trim();
					}
					else
					{
						// Books use the same construction: BKNAME=MYBOOK gives the key
						// "MYBOOK.BOO" and a fallback name of booDestination + ".MYBOOK.BOOK".
						curBook = booDestination+"."+fi+"K";
					}
							
					curBook = curBook.toUpperCase();
					curLine = "BKMDSN="+curBook;
					ps.println(curLine);
					
				}
			}
		}
	}
	
	//  Close the files.
	try
	{
		//  Close source file.
		closeSourceFile(pFileObject);
		// Close the output file.
		ps.close();
	}
	catch (Exception e) {}

	//  File size for new object is the size of the updated shelf file.
	File f = new File(shelfNameInCache);
    // After rewriting, the object points at the cache copy with its new size, so transferObject
    // reads the rewritten shelf as a local source.
    pFileObject.setSize(new Float((float)f.length()));
	pFileObject.setUseLocalSource(true);
	pFileObject.setDirectName(shelfNameInCache);		
	tf.write("updateBookshelf()", 1, "exit");
	return retCode;
}

/**
*Create a bookshelf type of file object with updated bookbundlebooks.
*/
public static AFtpReturnCode updateBookshelf(AFileObject shelfFileObject, AFileObjectsSet aTempFileSet, ARepository aRepository, String fileNameInCache)
{
	ATraceFile tf = new ATraceFile(aRepository.catalog()); 
	tf.write("updateBookshelf()", 1, "entry:"+fileNameInCache);

	String fileName = fileNameInCache;
	
	AGroupObject gOb = shelfFileObject.groupObjectPtr();
        
	//  Return code from input methods.
	AFtpReturnCode retCode = new AFtpReturnCode();
	
	//  shelfBuffer contains current shelves file.		
	StringBuffer shelfBuffer;
	
	FileReader fis = null;

	//  Read the local input file.
	try 
	{
		// The whole shelf is read into memory first, because the same file is then reopened for
		// writing and replaced by the output.
		fis = new FileReader(fileName);
		BufferedReader br = new BufferedReader(fis);
					
		Long size = new Long(new File(fileName).length()); 
		tf.write("updateBookshelf() overload", 1, "shelf size:"+String.valueOf(size));
			
		// The buffer is sized by the file length in bytes, and fewer characters than that may be
		// read.
		char inputBuffer[] = new char[size.intValue()];
			
		int numCharsRead = br.read(inputBuffer, 0, size.intValue());	
		if (numCharsRead == -1)
		{
			tf.write("updateBookshelf overload", 0,  "Error reading shelf : "+fileName);	
			fis.close();
			retCode.setMessage("Error attempting to open input file:<br>"+fileName);
			retCode.setProcessCode(404);	
			return retCode;
		}
		fis.close();
		shelfBuffer  = new StringBuffer(new String(inputBuffer));
	}
	catch (IOException e) 
	{
		tf.write("updateBookshelf() overload", 0,  fileName+" does not exist. "+e);
		try 
		{
			if (fis != null)
			{
				fis.close();
			}
		}
		catch (Exception ex) {}
		retCode.setException(e);
		retCode.setMessage("Error attempting to open output file:<br>"+ fileName);
		retCode.setProcessCode(404);
	   	return retCode;
	}
			
    //  IO stream for local output file.
    PrintStream ps;		

	//  Create the output file in place of the input file.
	try
	{
		ps = new PrintStream(new FileOutputStream(new File(fileName)));
	}
	catch (Exception e)
	{
		tf.write("updateBookshelf()", 0,  e.toString());
		retCode.setException(e);
		retCode.setMessage("Error attempting to open output file:<br>"+ fileName);
		retCode.setProcessCode(AUtilities.UPDATE_SHELF_OPEN_TARGET);
		tf.write("updateBookshelf() overload", 0, "exit open target error");
		return retCode;
	}
	
	// StringTokenizer splits on any of the separator characters and skips empty tokens, so blank
	// lines are not copied to the new shelf.
	StringTokenizer bufferTokenizer = new StringTokenizer(shelfBuffer.toString(), 
															AUtilities.LINE_SEPARATOR);	

	//  Key of the file last referenced in the shelf.
	String theKey = "";
		
	//  Create new bookshelves file.
	while (bufferTokenizer.hasMoreTokens())
	{
		//  Read the next line in the shelf file.
		String curLine = bufferTokenizer.nextToken().trim();
		if (curLine == null) break;
		curLine = curLine.trim();	
		// BKSMDSN and BKSIMDSN lines are dropped here and regenerated after BKSHELF and BKSINDEX.
		// BKMDSN lines are rewritten below.
		if (!curLine.startsWith("BKSMDSN=") && !curLine.startsWith("BKSIMDSN=")
						&& !curLine.startsWith("BKMDSN="))
		{
			if (curLine.startsWith("BKSTITLE="))
			{
				curLine = "BKSTITLE="+gOb.title().trim();
			}
			ps.println(curLine);
			if (curLine.startsWith("BKSHELF="))
			{
				String rawDsn = gOb.shelfDsn();
				theKey = gOb.shelfFileName()+DOT+"bkshelf";
				String processedDsn = getProcessedDsn(gOb, tf, aTempFileSet, aRepository, rawDsn, "BKS", theKey);
				gOb.setShelfDsn(processedDsn);
				ps.println("BKSMDSN="+processedDsn);
				continue;
			}
			if (curLine.startsWith("BKSINDEX="))
			{
				String rawDsn = gOb.indexDsn();
				theKey = (gOb.indexFileName()+DOT+"bkindex").toUpperCase();
				String processedDsn = getProcessedDsn(gOb, tf, aTempFileSet, aRepository, rawDsn, "BKI", theKey);
				gOb.setIndexDsn(processedDsn);
				ps.println("BKSIMDSN="+processedDsn);
				continue;
			}
			if (curLine.startsWith("BKNAME="))
			{
				// theKey remembers the most recent BKNAME entry, so a following BKMDSN line is
				// resolved for that book. For example, BKNAME=MYBOOK gives "MYBOOK.book".
				theKey = curLine.substring(7).trim()+DOT+"book";
			}
			continue;
		}
		if (curLine.startsWith("BKMDSN"))
		{
			String processedDsn = getProcessedDsn(gOb, tf, aTempFileSet, aRepository,
					curLine.substring(curLine.indexOf("=")+1).trim(), "BOO", theKey);
			tf.write("updateBookshelf() overload", 1, "dsn:"+processedDsn);			
			ps.println("BKMDSN="+processedDsn);
		}
	}
		
	//  Close the output file.
	try
	{
		ps.close();
	}
	catch (Exception e) {}

	//  File size for new object is the size of the updated shelf file.
	File f = new File(fileName);
    shelfFileObject.setSize(new Float((float)f.length()));
	shelfFileObject.setUseLocalSource(true);
	shelfFileObject.setDirectName(fileName);		
	tf.write("updateBookshelf() overload", 1, "exit:"+fileName);
	return retCode;
}	

/**
 * Resolves the data set name for a shelf, index or book reference. Entries of the temporary set
 * that belong to the group take precedence; otherwise the catalog is searched under the configured
 * qualifiers. Returns the name upper-cased without quotes, or "" when nothing matches; rawDsn only
 * appears in the trace.
 */
static public String getProcessedDsn( AGroupObject aGroupObject, ATraceFile tf, AFileObjectsSet aTempFileSet, ARepository aRepository, String rawDsn, String type2LookFor, String theKey)
{
	Vector tempFileSet;
	String dsn = "";	
	String qualifier = "";
		
	ABaseSet set = aRepository.catalog().fileObjectsSet();	
	theKey = theKey.toUpperCase();	

	tf.write("getProcessedDsn()", 1, "Entry refDsn:"+rawDsn+", theKey:"+theKey);
	
	// theKey must contain a dot. The part before the first dot plus the type gives the
	// temporary-set key; for example, "MYBOOK.BOOK" with "BOO" becomes "MYBOOK.BOO".
	String tempKey = theKey.substring(0,theKey.indexOf("."))+"."+type2LookFor;	
	tempFileSet = aTempFileSet.getObjects(tempKey);
	tf.write("getProcessedDsn()", 1, "tempKey:"+tempKey);
	tf.write("getProcessedDsn()", 1, "aTempFileSet.size():"+aTempFileSet.size());
	// This trace line reads the first element, so aTempFileSet must not be empty.
	tf.write("getProcessedDsn()", 1, "aTempFileSet keyfield:"+((AFileObject)aTempFileSet.asVector().firstElement()).keyField());
	if (tempFileSet != null)
	{
	
		for (Enumeration efo = tempFileSet.elements() ; efo.hasMoreElements() ; ) 
		{ 
			AFileObject theObject = (AFileObject)efo.nextElement();	
			// Only objects that belong to the group count: those listed, missing, or the group's
			// own file. When several match, the last one wins.
			if (aGroupObject.fileObjectsSet().containsKey( theObject.nameInRepository()) ||
				aGroupObject.missingFileObjectsSet().containsKey( theObject.nameInRepository()) ||
				(aGroupObject.fileObjectPtr().nameInRepository().equals( theObject.nameInRepository())))
		    {		
				dsn = AUtilities.strip(theObject.nameInRepository(), '\'');
			}
		}
	}
	else
	if (type2LookFor.equals("BOO") )
	{
		//  Look for the book under each softcopy qualifier.
		Vector attributes = aRepository.fileTypesList().getObject(fileTypeEnum.BOOK).hlqsAsVector();
		
		// Qualifiers are tried in order, and the first catalog hit ends the search.
		for (Enumeration e1 = attributes.elements(); e1.hasMoreElements();)
		{
			String hlqString = (String)e1.nextElement();
			hlqString = AUtilities.strip(hlqString, '\'');							
			String qualifiedKey = hlqString+DOT+theKey;	
		
			tf.write("getProcessedDsn()", 1, "theKey:"+qualifiedKey);		

			// Catalog keys are the quoted, fully qualified names, for example 'HLQ.MYBOOK.BOOK'.
			tempFileSet = set.getObjects(SQUOTE+qualifiedKey+SQUOTE);
			
			if (tempFileSet != null)
			{			
				AFileObject theObject = (AFileObject)tempFileSet.firstElement();	
				dsn = theObject.nameInRepository().replace('\'',' ').trim();
				tf.write("getProcessedDsn()", 1, "Test1:"+dsn);
				break;
			}
		}
	
	}
	else
	{
		if (type2LookFor.equals("BKI") )
		{
			qualifier = aRepository.fileTypesList().getObject(fileTypeEnum.BKINDEX).hlq();
			qualifier = AUtilities.strip(qualifier, '\'');							
		}
		else
		if (type2LookFor.equals("BKS") )
		{
			qualifier = aRepository.fileTypesList().getObject(fileTypeEnum.BKSHELF).hlq();
			qualifier = AUtilities.strip(qualifier, '\'');														
		}
		String qualifiedKey = qualifier+DOT+theKey;
	
		tempFileSet = set.getObjects(SQUOTE+qualifiedKey+SQUOTE);
			
		if (tempFileSet != null)
		{			
			AFileObject theObject = (AFileObject)tempFileSet.firstElement();	
			dsn = theObject.nameInRepository().replace('\'',' ').trim();
		}
	
	}

	tf.write("getProcessedDsn()", 1, "Exit refDsn:"+rawDsn+", theKey:"+theKey+", dsn:"+dsn);
	return dsn.toUpperCase();
}

/**
*Update the progress bars from within the read/write loop.
*/
private void updateProgressBars(int bytesTransferred, boolean endOfFile)
{
	tf.write("updateProgressBars()", 2, "entry");
	
	//  Number of bytes transferred for the current file.
	fileBytesTransferred += bytesTransferred;

	//  Number of bytes transferred for all files to date.
	allFilesBytesTransferred += bytesTransferred;

	tf.write("updateProgressBars()", 2, fileBytesTransferred+" bytes sent");

	long currentTransferRateTime = System.currentTimeMillis();
	long elapsedTransferRateMillis = currentTransferRateTime - lastTransferRateTime;
	if (elapsedTransferRateMillis == 0) elapsedTransferRateMillis = 1;
	//  Once every second.
	if ((elapsedTransferRateMillis > 1000) || endOfFile)
	{

		//  Transfer rate since start of file.
		lastTransferRateBps = fileBytesTransferred / ((currentTransferRateTime == transferStartTime) ? 1L : (currentTransferRateTime - transferStartTime));
		lastTransferRateBytes = fileBytesTransferred;
		lastTransferRateTime = currentTransferRateTime;
			
		//  Update the progress window.
		if (aTransferProgressWindow != null)	
		{		 
			aTransferProgressWindow.updateProgress(fileBytesTransferred, 
								allFilesBytesTransferred,
								lastTransferRateBps);
		}
	}
	tf.write("updateProgressBars()", 2, "exit");
}

/**
*Transfer a set of files from a source repository to a target repository.
*/
public ATransferProcess(JFrame initOwner, Object list, ARepository source, ARepository target)
{
	// Constructing the object runs the entire transfer, dialogs included, before returning.
	// filesTransferred then lists the files that succeeded.
	tf = new ATraceFile(this);	
	tf.write("ATransferProcess()", 1, "ARepository to ARepository, entry");
	
	//  List of objects to be transferred.

	Vector fileObjectsSet = (Vector)list;
	
	owner = initOwner;

	aSource = null;
	aRepositorySource = source;
	aRepositoryTarget = target;

	//  Intialize list of files transferred.
	filesTransferred = new Vector();

	//  Transfer the files.
	runTransfer(fileObjectsSet);

	tf.write("ATransferProcess()", 1, "exit");
    	
}
    
/**
*Transfer a set of files.
*/
public ATransferProcess(JFrame initOwner, Object list, ASource source, ARepository targetRepository)
{
	tf = new ATraceFile(this);		
	tf.write("ATransferProcess()", 1, "ASource to ARepository, entry");
	
	//  List of objects to be transferred.
	Vector fileObjectsSet = (Vector)list;

	owner = initOwner;

	//  Transfer from an ASource to an ARepository.		
	aSource = source;
	aRepositorySource = null;
	aRepositoryTarget = targetRepository;

	//  Intialize list of files transferred.
	filesTransferred = new Vector();

	//  Transfer the files.
	runTransfer(fileObjectsSet);
	
	tf.write("ATransferProcess()", 1, "exit");
}    	

/**
* This constructor is used to get the filesTransferred vector so
* date fields can be updated.
*/
public ATransferProcess(ARepository repository)
{
	// This constructor transfers nothing. runTransfer with anUpdate true then skips the catalog
	// check, the qualifier prompt and the progress window.
	tf = new ATraceFile(this);		
	aSource = null;
	aRepositorySource = repository;
	aRepositoryTarget = repository;

	//  Intialize list of files transferred.
	filesTransferred = new Vector();
}    
}
