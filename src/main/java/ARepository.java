import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

//********************************************************************
/**
* This class contains a set of objects and/or methods for handling
* a respository-like structure.
*------------------------------------------------------------------
* @attribute  iRepositoryTitle      : String
* <p><b>repositoryTitle</b> A string containing the title of this
*    repository.</p>
*------------------------------------------------------------------
* @attribute  iCatalog              : ACatalog
* <p><b>catalog</b> The <b>Catalog</b> that belongs to this
*    <b>Repository</b>.</p>
*------------------------------------------------------------------
* @attribute  iRepositoryWindow     : ARepositoryWindow
* <p><b>repositoryWindow</b> The <b>RepositoryWindow</b> interface
*    object of this <b>Repository</b>, if any.</p>
*------------------------------------------------------------------
* @attribute  iSetupWindow          : ASetupWindow
* <p><b>setupWindow</b> The <b>SetupWindow</b> interface object of
*    this <b>Repository</b>, if any.</p>
*------------------------------------------------------------------
* @attribute  iValue                : String
* <p>Holds the value found by the last call to <tt>parseValue</tt>.</p>
*------------------------------------------------------------------
* @attribute  iHostType             : hostTypeEnum
* <p><b>hostType</b> This is the type of host that this bookshelf
*    entry will be stored on.</p>
*------------------------------------------------------------------
* @attribute  iFtpHost              : String
* <p><b>ftpHost</b> This is the host of the FTP server to which the
*    files will be sent, given as a host name or as a dotted
*    address.</p>
*------------------------------------------------------------------
* @attribute  iFtpUserid            : String
* <p><b>ftpUserid</b> The <b>User ID</b> that is supplied to an
*    FTP server when a FTP session is established.</p>
*------------------------------------------------------------------
* @attribute  iFtpPassword          : String
* <p><b>ftpPassword</b> The <b>Password</b> that is supplied to an
*    FTP server when a FTP session is established.</p>
*------------------------------------------------------------------
* @attribute ftpAccount             : String
* <p><b>ftpAccount</b> An specialized option for some platforms
*    that permits an account number to used to logon to an FTP
*    server.</p>
*------------------------------------------------------------------
* @attribute ftpPort                : String
* <p><b>ftpPort</b> The port on the FTP server to which the
*    files will be sent.</p>
*------------------------------------------------------------------
* @attribute ftpSavePassword        : boolean
* <p><b>ftpSavePassword</b> Tells whether the password is to be
*    saved.  It is written to the repositories file as 1 or 0.</p>
*------------------------------------------------------------------
* @attribute iCommonFtpSiteCommands : String
* <p><b>commonFtpSiteCommands</b> These are any FTP SITE commands
*    that are not specific to a file object but instead are
*    common commands that would be applied to any bookshelf
*    created and sent to a specific server.  An example might
*    be the command:
*       SITE TRACK=2,1</p>
*------------------------------------------------------------------
* @attribute iFtpPasswordVerified   : boolean
* <p><b>ftpPasswordVerified</b> Tells whether the userid and
*    password for the FTP server have been verified.</p>
*------------------------------------------------------------------
* @attribute iCatalogValid          : boolean
*   This boolean is used to tell whether the catalog was validated and
*   therefore its entries have legitimate values
*------------------------------------------------------------------
* @attribute iSoftcopyDirectories   : String
* <p>The directories where the softcopy files are stored, one
*    directory per line.
*------------------------------------------------------------------
* @attribute iShelvesDirectories   : String
* <p>The directories where the bookshelf files are stored, one
*    directory per line.
*------------------------------------------------------------------
* @attribute iPDFDirectories   : String
* <p>The directories where the PDF renditions are stored, one
*    directory per line.
*------------------------------------------------------------------
* @attribute iIndexDirectories   : String
* <p>The directories where the index files are stored, one
*    directory per line.
*------------------------------------------------------------------
* @method setCatalog(aCatalog);
* <p>This procedure sets the catalog property of the attribute catalog.</p>
* @param aCatalog  :  ACatalog : a reference to a Catalog</p>
* @method catalog();
* <p>This return the object reference to the catalog object
*    associated with this repository object.</p>
* @return ACatalog : reference to the Catalog associated
*    with the current Repository.</p>
* @method setRepositoryWindow(aRepositoryWindow);
* <p>This procedure sets the repositoryWindow property.</p>
* @param aRepositoryWindow : ARepositoryWindow : a reference to
*    Repository edit window.</p>
* @method repositoryWindow()
* <p>Returns the object reference to the repository window.</p>
* @return ARepositoryWindow : reference to the Repository window.</p>
* @method setRepositoryTitle(aTitle)
* <p>This procedure sets the repositoryTitle property to the string
*    informaton supplied by aTitle.</p>
* @param aTitle</b></tt> - The string information to be placed into the
*    repositoryTitle property of this object.</p>
* @method repositoryTitle()
* <p>Returns the repositoryTitle property as a string object.</p>
* @return repositoryTitle</b></tt> - A String.</p>
* @method catalogFileName()
* <p>Obtain the name of the catalog file that belongs to this
*    repository.  The name will be built from the repositoryTitle
*    and the index of this repository.</p>
* @return catalogName</b></tt> - The String containing the name
*    of the catalog file.</p>
* @method indexDirectories()
* <p>Returns the string obtained from all the index directories.  The
*    data is stored as a <b>String</b> with a \n embedded between all lines
*    of information entered.</p>
* @return aValue</b></tt> - A String.</p>
* @method softcopyDirectories()
* <p>Returns the string obtained from all the softcopy directories.  The
*    data is stored as a <b>String</b> with a \n embedded between all lines
*    of information entered.</p>
* @return aValue</b></tt> - A String.</p>
* @method shelvesDirectories()
* <p>Returns the string obtained from all the shelves directories.  The
*    data is stored as a <b>String</b> with a \n embedded between all lines
*    of information entered.</p>
* @return aValue</b></tt> - A String.</p>
* @method pdfDirectories()
* <p>Returns the string obtained from all the PDF directories.  The
*    data is stored as a <b>String</b> with a \n embedded between all lines
*    of information entered.</p>
* @return aValue</b></tt> - A String.</p>
* @method fileTypesList()
* <p>This returns the list of file types which pertain to this
*    repository.</p>
*
*/
class ARepository implements Serializable, Cloneable
{
private ARepositorySettings aRepositorySettingsObject = null;


private AFileTypeList aFileTypeList;
private String iRepositoryTitle;
private hostTypeEnum iHostType;
private int iIndex;
private String iFtpHost;
private String iFtpUserid;
private String iFtpPassword;
private String iCommonFtpSiteCommands;
private String iFtpAccount;
private String iFtpPort;
private boolean iFtpPasswordVerified;
private boolean iFtpSavePassword;
private String iSoftcopyDirectories;
private String iShelvesDirectories;
private String iPDFDirectories;
private String iIndexDirectories;
private ACatalog iCatalog;
private ARepositoryWindow iRepositoryWindow;
private ASetupWindow iSetupWindow;
static int	indexCounter = 0;
private boolean	iCatalogValid;

String iValue;

protected ATraceFile tf = new ATraceFile(this);

static final long ENCRYPTION_KEY = 9922;

static final String	LABELREPOSITORYVERSION 				= new String("[repositoryVersion]");
static final String	REPOSITORYVERSION 					= new String("5");
static final String LABELNUMBERREPOSITORIES				= new String("[numberRepositories]");
static final String LABEL_REPOSITORY						= new String("R ");
static final String LABEL_INDEX 								= new String("01");
static final String LABEL_TITLE								= new String("02");
static final String LABEL_ACCESSMETHOD					= new String("03");
static final String LABEL_HOSTTYPE							= new String("04");
static final String LABEL_FTPHOST							= new String("05");
static final String LABEL_FTPUSERID							= new String("06");
static final String LABEL_FTPPASSWORD						= new String("07");
static final String LABEL_FTPSAVEPASSWORD	 			= new String("08");
static final String LABEL_FTPACCOUNT						= new String("09");
static final String LABEL_FTPPORT							= new String("10");
static final String LABEL_SOFTCOPYDIRECTORIES			= new String("11");
static final String LABEL_SHELVESDIRECTORIES			= new String("12");
static final String LABEL_PDFDIRECTORIES				= new String("13");
static final String LABEL_FTPSITECOMMANDS				= new String("14");
static final String LABEL_INDEXDIRECTORIES	 		= new String("26");
static final String LABEL_FILETYPE						= new String("15");
static final String LABEL_DATACLASS						= new String("16");
static final String LABEL_MGMTCLASS 					= new String("17");
static final String LABEL_STORCLASS						= new String("18");
static final String LABEL_UNIT							= new String("19");
static final String LABEL_VOLUME							= new String("20");
static final String LABEL_FTP_CMDS					= new String("21");
static final String LABEL_HLQS						= new String("22");
static final String LABEL_HLQ						= new String("23");
static final String LABEL_BKLSHELFNAME				= new String("24");
static final String LABEL_BLKSIZE					= new String("25");
//********************************************************************
ARepository(String repositoryTitle)
//********************************************************************
// Constructor for the class : sets the default values and creates
// the settings for each file type.
{

	setIndex(++indexCounter);		// Unique index for this session
	
	setRepositoryTitle(repositoryTitle);
	setRepositoryWindow(null);				// No windows are open
	setSetupWindow(null);				//  for a new repository
	setCatalog(new ACatalog(this));
	setCatalogValid(false);
	setHostType(new hostTypeEnum(hostTypeEnum.OS390));
	setFtpHost("");
	setFtpUserid("");
	setFtpPassword("");
	setFtpAccount("");
	setFtpPort("");
	setFtpSavePassword(false);
	setCommonFtpSiteCommands("");
	setFtpPasswordVerified(false);
	setSoftcopyDirectories("");
	setIndexDirectories("");
	setShelvesDirectories("");
	setPDFDirectories("");
	
	
		aFileTypeList = new AFileTypeList();

		aRepositorySettingsObject = new ARepositorySettings(new fileTypeEnum
			(0));

	aFileTypeList.addElement(aRepositorySettingsObject);

		aRepositorySettingsObject = new ARepositorySettings(new fileTypeEnum
			(1));

	aFileTypeList.addElement(aRepositorySettingsObject);

		aRepositorySettingsObject = new ARepositorySettings(new fileTypeEnum
			(2));

	aFileTypeList.addElement(aRepositorySettingsObject);

		aRepositorySettingsObject = new ARepositorySettings(new fileTypeEnum
			(3));

	aFileTypeList.addElement(aRepositorySettingsObject);


		aRepositorySettingsObject = new ARepositorySettings(new fileTypeEnum
			(5));

	aFileTypeList.addElement(aRepositorySettingsObject);
	
}


//********************************************************************
public static void resetIndexCounter(int newValue)
//********************************************************************
// This method is called to reset the indexCounter which is
// used to uniquely identify each repository.  A value of 0
// resets the counter to 0.
{
	if (newValue == 0)
	{
		indexCounter = 0;
	}
	else
	{
		if (indexCounter < newValue)
		{
			indexCounter = newValue;					// Make sure that
																// that the index counter is
																// set to a value high
																// enough to keep it consistent
																// with numbers already used

		}
	}
}

	
//********************************************************************
public void setCatalog(ACatalog aCatalog)
//********************************************************************
{
	iCatalog = aCatalog;
}

	
//********************************************************************
public ACatalog catalog()
//********************************************************************
{
	return(iCatalog);
}

	
//********************************************************************
public void setCatalogValid(boolean aValidFlag)
//********************************************************************
{
	iCatalogValid = aValidFlag;
}

	
//********************************************************************
public boolean isCatalogValid()
//********************************************************************
{
	return(iCatalogValid);
}


//********************************************************************
public void setRepositoryWindow(ARepositoryWindow aRepositoryWindow)
//********************************************************************
{
	iRepositoryWindow = aRepositoryWindow;
}


//********************************************************************
public ARepositoryWindow repositoryWindow()
//********************************************************************
{
	return(iRepositoryWindow);
}


//********************************************************************
public void setSetupWindow(ASetupWindow aSetupWindow)
//********************************************************************
{
	iSetupWindow = aSetupWindow;
}


//********************************************************************
public ASetupWindow setupWindow()
//********************************************************************
{
	return(iSetupWindow);
}


//********************************************************************
public void setRepositoryTitle(String aTitle)
//********************************************************************
{
	iRepositoryTitle = aTitle;
}


//********************************************************************
public String repositoryTitle()
//********************************************************************
{
	return(iRepositoryTitle);
}


//********************************************************************
public String catalogFileName()
//********************************************************************
// We are taking both the repository title and the index for
// the repository to build this name.
//
// The name built will have the following content:
//
// output<separator><Repository Title><space><Repository index>.CAT
{
	return("output" + File.separator + repositoryTitle() + 
								" " + new Integer(index()).toString() + 
								".CAT");
}


//********************************************************************
public String cacheDirectory()
//********************************************************************
// Build the name of the cache directory of this repository:
// output<separator><Repository Title><space><Repository index><separator>
{
	return("output" + File.separator + repositoryTitle() +
								" " + new Integer(index()).toString() + File.separator);
}

//********************************************************************
public AFileTypeList fileTypesList()
//********************************************************************
{
	return (aFileTypeList);
}
		
			
//********************************************************************
protected AFtpReturnCode putShelfToHost(AGroupObject aShelf, String aShelfName, AFtp anFtpObject )
//********************************************************************
{	 
	
/********************************************************************
			
			
	aShelf needs to be passed to this method so that the 
	name of the shelf in the repository can be obtained.

********************************************************************/
	
	AFtpReturnCode returnStatus = new AFtpReturnCode();
		
	tf.write("putShelfToHost()",12,"Entry : "+aShelfName);


	if (hostType() == hostTypeEnum.PC)
	{
		// This type of host is reached by a file copy
		
		if (!AUtilities.CopyFile(aShelfName, aShelf.nameInRepository()))
		{
			tf.write("putShelfToHost()",0,"Error copying " + 
							aShelfName +" to "+aShelf.nameInRepository() );
			returnStatus.setCommandCode(1);		
		}
		else
		{
			// Return a success code.
			returnStatus.setCommandCode(AFtp.FTP_COMPLETE);		
		}
		return(returnStatus);
		
	}		
	
	// Else : the shelf is sent by FTP
	
	int closeFtpSession = 0;
	
	AStatusWindow.write("Uploading shelf "+aShelf.fileNameType()+" ...");
	
	// Check to see if an instance of anFtp object has already been 
	// provided to this routine.
	
	if (anFtpObject == null)
	{
		// A qualified instance has not been provided, so log on
		// using information in the <tt>Repository</tt> object
	
		anFtpObject = new AFtp();
	
		// Get the logon paramters for this Ftp
		// object
	
		anFtpObject.setLogonParameters(new 
											AFtpLogonParameters(this));
	
		// Logon
	
		AFtpReturnCode ftpLogonReturnCode = anFtpObject.logon();

		// If an error occured get out
	
		if (ftpLogonReturnCode.getCommandCode() != AFtp.FTP_COMPLETE)
		{
			tf.write("putShelfToHost()",0,"Ftp logon error:" + ftpLogonReturnCode.getCommandCode());
			anFtpObject.quit();
			return(ftpLogonReturnCode);				
		}
	
		closeFtpSession = 1;
	
	}
	
		
		
	if (hostType() == hostTypeEnum.OS390)
	{
	 	// The bookshelf is allocated as RECFM=VB, LRECL=259 by
	 	// SITE commands, followed by the SITE commands of the
	 	// file type settings.
	
		anFtpObject.quote("SITE RECFM=VB LRECL=259");
		anFtpObject.quote("SITE TRACK PRIMARY=1 SECONDARY=1");

		Enumeration loopCommands = ftpSiteCommands(fileTypeEnum.BKSHELF).elements();
		
		while (loopCommands.hasMoreElements())
		{
			anFtpObject.quote((String)loopCommands.nextElement());
		}
		
	}
	
	anFtpObject.ascii();
 
	//
	//<p>Now we can send the file that was just created on the local system.</p>
	//
 
	AFtpReturnCode ftpPutReturnCode = anFtpObject.put(aShelfName,aShelf.nameInRepository());

	if (ftpPutReturnCode.getCommandCode() != AFtp.FTP_COMPLETE)
	{
		tf.write("putShelfToHost()",0,"Ftp put error:" + ftpPutReturnCode.getCommandCode());
		
		AUtilities.showInfoMessage("The shelf was not updated due to an FTP error.");
		if (closeFtpSession != 0)
		{
			anFtpObject.quit();
		}
		return(ftpPutReturnCode);				
	}
	
	if (closeFtpSession != 0)
	{
		anFtpObject.quit();	
	}

	AStatusWindow.write("Uploaded shelf "+aShelf.fileNameType());

	tf.write("putShelfToHost()",12,"Exit : "+aShelfName);
 
	return(ftpPutReturnCode);	
			
}


//********************************************************************
private void setIndex(int value)
//******************************************************************** 
{
	iIndex = value;
}


//********************************************************************
public int index()
//******************************************************************** 
{
	return(iIndex);
}



//********************************************************************
public void setHostType(hostTypeEnum aHostType)
//********************************************************************
{
	iHostType = aHostType;
}


//********************************************************************
public int hostType()
//********************************************************************
{
	return(iHostType.getValue());
}



//********************************************************************
public void setFtpHost(String aFtpHost)
//********************************************************************
{
	iFtpHost = aFtpHost;
}


//********************************************************************
public String ftpHost()
//********************************************************************
{
	return(iFtpHost);
}



//********************************************************************
public void setFtpUserid(String aValue)
//********************************************************************
{
	iFtpUserid = aValue;
}


//********************************************************************
public String ftpUserid()
//********************************************************************
{
	return(iFtpUserid);
}



//********************************************************************
private void setFtpAccount(String aValue)
//********************************************************************
{
	iFtpAccount = aValue;
}


//********************************************************************
public String ftpAccount()
//********************************************************************
{
	return(iFtpAccount);
}



//********************************************************************
public void setFtpPassword(String aValue)
//********************************************************************
{
	iFtpPassword = aValue;

}


//********************************************************************
public String ftpPassword()
//********************************************************************
{
	return(iFtpPassword);
}



//********************************************************************
public void setFtpPort(String aValue)
//********************************************************************
{
	iFtpPort = aValue;
}


//********************************************************************
public String ftpPort()
//********************************************************************
{
	return(iFtpPort);
}


//********************************************************************
public void setFtpSavePassword(boolean aValue)
//********************************************************************
{
	iFtpSavePassword = aValue;
}


//********************************************************************
public boolean ftpSavePassword()
//********************************************************************
{
	return(iFtpSavePassword);
}


//********************************************************************
public void setCommonFtpSiteCommands(String aValue)
//********************************************************************
{
	iCommonFtpSiteCommands = aValue;
}


//********************************************************************
public String commonFtpSiteCommands()
//********************************************************************
{
	return(iCommonFtpSiteCommands);
}


//********************************************************************
Vector commonFtpSiteCommandsAsVector()
//********************************************************************
{
	String aCommonSiteCommandString = commonFtpSiteCommands();
	Vector vectorCommonFtpSiteCommands = new Vector();

	
		// create a <tt>StringTokenizer</tt> object and load it with 
		// the common site commands.
		
		StringTokenizer aSiteTokenizer = new StringTokenizer(
													aCommonSiteCommandString,"\r\n");

		// loop through all of the tokens and place them in the 
		// <tt>vectorCommonFtpSiteCommands</tt> object, one command
		// per element.
			
		while (aSiteTokenizer.hasMoreTokens())
		{
			vectorCommonFtpSiteCommands.addElement( aSiteTokenizer.nextToken() );
		}	



		return(vectorCommonFtpSiteCommands);
	
}




//********************************************************************
private void setFtpPasswordVerified(boolean aValue)
//********************************************************************
{
	iFtpPasswordVerified = aValue;
}


//********************************************************************
public boolean ftpPasswordVerified()
//********************************************************************
{
	return(iFtpPasswordVerified);
}


//********************************************************************
public void setSoftcopyDirectories(String aValue)
//********************************************************************
{
	iSoftcopyDirectories = aValue;
}


//********************************************************************
public String softcopyDirectories()
//********************************************************************
{
	return(iSoftcopyDirectories);
}

//********************************************************************
public void setIndexDirectories(String aValue)
//********************************************************************
{
	iIndexDirectories = aValue;
}

//********************************************************************
public String indexDirectories()
//********************************************************************
{
	return(iIndexDirectories);
}

//********************************************************************
public void setShelvesDirectories(String aValue)
//********************************************************************
{
	iShelvesDirectories = aValue;
}


//********************************************************************
public String shelvesDirectories()
//********************************************************************
{
	return(iShelvesDirectories);
}


//********************************************************************
public void setPDFDirectories(String aValue)
//********************************************************************
{
	iPDFDirectories = aValue;
}


//********************************************************************
public String pdfDirectories()
//********************************************************************
{
	return(iPDFDirectories);
}

//********************************************************************
public String ftpBlkSize(int aFileType)
//********************************************************************
{
	String aBlkSize = "";
	
	// Get the data from the selected file type first
	
	ARepositorySettings fileTypeSettings = fileTypesList().getObject(aFileType);
	
	
	if (aFileType == fileTypeEnum.BKLSHELF)
	{
		return("8000");
	}
	
	
	aBlkSize = fileTypeSettings.blkSize();
	

	// Now if there is some embedded data in the string it needs
	// to be stripped off.
	
	int aSpaceLocation = aBlkSize.indexOf(" ");
	
	if (aSpaceLocation != -1)
	{
		aBlkSize = aBlkSize.substring(0,aSpaceLocation);
	}					
	
	// Return the data
	
	return(aBlkSize);
}

//********************************************************************
Vector ftpSiteCommands(int aFileType)
//********************************************************************
{
	Vector vectorCommonFtpSiteCommands = new Vector();
	
	// Get the data from the selected file type first
	
	ARepositorySettings fileTypeSettings = fileTypesList().getObject(aFileType);

	// Now get the data from file type 0; these values are used when
	// the selected File Type object has none
	
	ARepositorySettings defaultSettings = fileTypesList().getObject(fileTypeEnum.DEFAULT);
	
	String aSiteCommandString = "SITE ";
	
	if (fileTypeSettings.dataClass().length() > 0)
	{
		aSiteCommandString += "DATACLASS=" + fileTypeSettings.dataClass() + " ";
	} else
	{
		if (defaultSettings.dataClass().length() > 0)
		{
			aSiteCommandString += "DATACLASS=" + defaultSettings.dataClass() + " ";
		}
	}
	
	if (fileTypeSettings.mgmtClass().length() > 0)
	{
		aSiteCommandString += "MGMTCLASS=" + fileTypeSettings.mgmtClass() + " ";
	} else
	{
		if (defaultSettings.mgmtClass().length() > 0)
		{
			aSiteCommandString += "MGMTCLASS=" + defaultSettings.mgmtClass() + " ";
		}
	}
	
	if (fileTypeSettings.storClass().length() > 0)
	{
		aSiteCommandString += "STORCLASS=" + fileTypeSettings.storClass() + " ";
	} else
	{
		if (defaultSettings.storClass().length() > 0)
		{
			aSiteCommandString += "STORCLASS=" + defaultSettings.storClass() + " ";
		}
	}

	if (fileTypeSettings.blkSize().length() > 0)
	{
		aSiteCommandString += "BLOCKSIZE=" + ftpBlkSize(aFileType) + " ";
	} 

	if (fileTypeSettings.volume().length() > 0)
	{
		aSiteCommandString += "VOLUME=" + fileTypeSettings.volume() + " ";
	} else
	{
		if (defaultSettings.volume().length() > 0)
		{
			aSiteCommandString += "VOLUME=" + defaultSettings.volume() + " ";
		}
	}

	if (fileTypeSettings.unit().length() > 0)
	{
		aSiteCommandString += "UNIT=" + fileTypeSettings.unit() + " ";
	} else
	{
		if (defaultSettings.unit().length() > 0)
		{
			aSiteCommandString += "UNIT=" + defaultSettings.unit() + " ";
		}
	}

	
	if (aSiteCommandString.equals("SITE ") == false)
	{
		vectorCommonFtpSiteCommands.addElement(aSiteCommandString);
	}
	
	if (fileTypeSettings.siteCommands().length() > 0)
	{
		String aLocalSiteCommandString = fileTypeSettings.siteCommands();
		
		StringTokenizer aNSiteTokenizer = new StringTokenizer(aLocalSiteCommandString,"\n");
		
		while (aNSiteTokenizer.hasMoreTokens())
		{
			vectorCommonFtpSiteCommands.addElement(aNSiteTokenizer.nextToken());		
		}			
						
		return(vectorCommonFtpSiteCommands);
	}
	else
	{
		if (defaultSettings.siteCommands().length() > 0)
		{
			String aLocalSiteCommandString = defaultSettings.siteCommands();
		
			StringTokenizer aNSiteTokenizer = new StringTokenizer(aLocalSiteCommandString,"\n");
		
			while (aNSiteTokenizer.hasMoreTokens())
			{
				vectorCommonFtpSiteCommands.addElement(aNSiteTokenizer.nextToken());		
			}			
						
			return(vectorCommonFtpSiteCommands);
		} else
		{
			// Return an empty structure
		
			return(vectorCommonFtpSiteCommands);
		}		
	}
	
}



//********************************************************************
public int read(LineNumberReader ariLineNumberReader, int aVersion)
//********************************************************************
{

	tf.write("read()",12,"Entry");


	int		aStatus = 0;	// Zero indicates no errors

	String	inType = LABEL_REPOSITORY.trim();


	String aKeyword;

	// Index
	
	aKeyword = LABEL_INDEX;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}
	
	if (iValue.length() == 0)
	{
		return(4);	// No [R x] type
	}
	
	setIndex(new Integer(iValue).intValue());
	
	// Make sure that the index counter is up with the index read
	
	resetIndexCounter(index());
		
	// Title
	
	aKeyword = LABEL_TITLE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}
	
	if (iValue.length() > 0)
	{				
		setRepositoryTitle(iValue);
	}
	
	tf.write("read()",12,"Rep. Title - "+repositoryTitle());

	// Access Method
	
	aKeyword = LABEL_ACCESSMETHOD;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{				
		// Do nothing
	}
									
											
	// HostType
	
			aKeyword = LABEL_HOSTTYPE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
							
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		setHostType(new hostTypeEnum(new Integer(iValue)));
	}

	// Ftp Host
	
	aKeyword = LABEL_FTPHOST;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}
	
	
	if (iValue.length() > 0)
	{
		setFtpHost(iValue);		
	}

	// Ftp User id
	
	aKeyword = LABEL_FTPUSERID;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

 
	if (iValue.length() > 0)
	{				
		setFtpUserid("");		
	}
	
	// Ftp Password
	
	aKeyword = LABEL_FTPPASSWORD;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

 
	if (iValue.length() > 0)
	{				
		setFtpPassword("");		
	}


	// The userid and the password are not stored in the
	// repositories file, so they are obtained from the host
	// object of the userProperties object.
	
	tf.write("read() : ",13,"ftpHost():"+ftpHost()+", ftpUserid():"+ftpUserid());

	AHostObject aHostInPrefsFile = AMainWindow.userProperties.getHostObject(ftpHost());
		
	tf.write("read() : ",13,"ftpHost():"+ftpHost()+", aHostObject:"+aHostInPrefsFile);
		
	if (aHostInPrefsFile != null)
	{
		// A host record was found for the host of this repository
		// record, so take the information and place it in this
		// structure.

		setFtpUserid(aHostInPrefsFile.userid());
		setFtpPassword(aHostInPrefsFile.password());					
	}
	
	// If password is to be saved
	
	aKeyword = LABEL_FTPSAVEPASSWORD;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);

	if (aStatus > 0)
	{
		return(aStatus);
	}
	
	if (iValue.length() > 0)
	{				
		boolean aSavePassword = false;
		
		if (iValue.equals("1"))
		{
			aSavePassword = true;
		}
		
		setFtpSavePassword(aSavePassword);		
	}

	// Ftp account
	
	aKeyword = LABEL_FTPACCOUNT;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		setFtpAccount(iValue);		
	}

	// Ftp Port

	aKeyword = LABEL_FTPPORT;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		setFtpPort(iValue);		
	}
	
	// Get the strings for all the soft copy directories
	
	aKeyword = LABEL_SOFTCOPYDIRECTORIES;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		setSoftcopyDirectories(translate(iValue));		
	}
	
	// Get the strings for all the shelves directories
	
	aKeyword = LABEL_SHELVESDIRECTORIES;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
	
		setShelvesDirectories(translate(iValue));		
	}

	// Get the strings for all the PDF directories
	
	aKeyword = LABEL_PDFDIRECTORIES;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		setPDFDirectories(translate(iValue));		
	}

	// Get the string for the common ftp site commands
	
	aKeyword = LABEL_FTPSITECOMMANDS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		setCommonFtpSiteCommands(translate(iValue));		
	}


	// This if statement makes sure that if we are at Version 5 or above
	// then we read the data, otherwise the index directories are taken
	// from the softcopy directories

	if(aVersion > 4)
	{		
		aKeyword = LABEL_INDEXDIRECTORIES;

		aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
		if (aStatus > 0)
		{
			return(aStatus);
		}


		if (iValue.length() > 0)
		{
			setIndexDirectories(translate(iValue));
		}

	} else

	{

		// When we are dealing with a pre-version 5 repository file then the
		// index directory is taken from the softcopy directories that come
		// before the first end of line character.
		    	
		if (hostType() != hostTypeEnum.OS390)
		{
			String aSoftcopyDirectoryEntry = softcopyDirectories();
			int tabLocation = aSoftcopyDirectoryEntry.indexOf("\n");
			if (tabLocation != -1)
			{
				aSoftcopyDirectoryEntry=aSoftcopyDirectoryEntry.substring(0,tabLocation);
			}
			setIndexDirectories(aSoftcopyDirectoryEntry);
		}								

	}

	if (hostType() == hostTypeEnum.OS390)
	{
	
		Enumeration loopFileTypes = aFileTypeList.elements();
	
	    while (loopFileTypes.hasMoreElements())
	    {
	    	
			// Obtain the data from the repositories
	    	
			aRepositorySettingsObject = (ARepositorySettings)(loopFileTypes.nextElement());
	
			aStatus = readSettingsForFileTypes(ariLineNumberReader,aRepositorySettingsObject,inType);

			// If we encountered an error then pass this error 
			// up the calling chain to be processed
		
			if (aStatus > 0)
			{	
				return(aStatus);
			}
		}			
	}


	tf.write("read()",12,"Exit:"+aStatus);

	return(0);


}

//********************************************************************
public int read(LineNumberReader ariLineNumberReader, int aVersion, boolean aConversionIndicator)
//********************************************************************
// Reads a repository entry in the older format, where the title, host,
// userid and password are encrypted.
{
			int		aStatus = 0;	// Zero indicates no errors

			String	inType = LABEL_REPOSITORY.trim();

			tf.write("read()",12,"Entry");


			String aKeyword;
			
			// Index
			
			aKeyword = LABEL_INDEX;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
			
			if (iValue.length() == 0)
			{
				return(4);	// No [R x] type
			}
			
			setIndex(new Integer(iValue).intValue());
			
			// Make sure that the index counter is up with the index read
			
			resetIndexCounter(index());
		
				
			// Title
			
			aKeyword = LABEL_TITLE;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
			
			if (iValue.length() > 0)
			{				
				setRepositoryTitle(decrypt(iValue).trim());
			}

			// Access Method
			
			aKeyword = LABEL_ACCESSMETHOD;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
		
			if (iValue.length() > 0)
			{				
				// Do nothing
			}
											
			// HostType
			
			aKeyword = LABEL_HOSTTYPE;

			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
							
			if (aStatus > 0)
			{
				return(aStatus);
			}
		
			if (iValue.length() > 0)
			{
				setHostType(new hostTypeEnum(new Integer(iValue)));
			}
		
			// Ftp Host
			
			aKeyword = LABEL_FTPHOST;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
			
			
			if (iValue.length() > 0)
			{
				setFtpHost(decrypt(iValue).trim());		
			}

			// Ftp User id
			
			aKeyword = LABEL_FTPUSERID;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
				
			if (aStatus > 0)
			{
				return(aStatus);
			}

		 
			if (iValue.length() > 0)
			{				
				setFtpUserid(decrypt(iValue));		
			}
			
			// Ftp Password
			
			aKeyword = LABEL_FTPPASSWORD;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
		
			if (iValue.length() > 0)
			{			
				setFtpPassword(decrypt(iValue));
			}

			// If password is to be saved
			
			aKeyword = LABEL_FTPSAVEPASSWORD;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
			if (aStatus > 0)
			{
				return(aStatus);
			}
			
			if (iValue.length() > 0)
			{				
				boolean aSavePassword = false;
				
				if (iValue.equals("1"))
				{
					aSavePassword = true;
				}
				
				setFtpSavePassword(aSavePassword);		
			}
		
			// Ftp account
			
			aKeyword = LABEL_FTPACCOUNT;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
				
			if (aStatus > 0)
			{
				return(aStatus);
			}
		
			if (iValue.length() > 0)
			{
				setFtpAccount(iValue);		
			}

			// Ftp Port

			aKeyword = LABEL_FTPPORT;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
				
			if (aStatus > 0)
			{
				return(aStatus);
			}

			if (iValue.length() > 0)
			{				
				setFtpPort(iValue);		
			}
			
			// Get the strings for all the soft copy directories
			
			aKeyword = LABEL_SOFTCOPYDIRECTORIES;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
			
			if (iValue.length() > 0)
			{				
				setSoftcopyDirectories(translate(iValue));		
			}
						
			// Get the strings for all the shelves directories
			
			aKeyword = LABEL_SHELVESDIRECTORIES;
		
			aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
			
			if (aStatus > 0)
			{
				return(aStatus);
			}
		
			if (iValue.length() > 0)
			{							
				setShelvesDirectories(translate(iValue));		
			}

			// The older format has no values for these members, so
			// place an empty string into each of them

			setPDFDirectories("");

			setCommonFtpSiteCommands("");

			setIndexDirectories("");

			// The index directory is taken from the softcopy directories
			// that come before the first end of line character.
			    	
			if (hostType() != hostTypeEnum.OS390)
			{
				String aSoftcopyDirectoryEntry = softcopyDirectories();
				int crLocation = aSoftcopyDirectoryEntry.indexOf("\n");
				if (crLocation != -1)
				{
					aSoftcopyDirectoryEntry=aSoftcopyDirectoryEntry.substring(0,crLocation);
				}
				setIndexDirectories(aSoftcopyDirectoryEntry);				
			}

			if (hostType() == hostTypeEnum.OS390)
			{
						
				ARepositorySettings tempRepositoryObject = null;
				ARepositorySettings conversionSettings = null;
										
				Enumeration loopFileTypes = aFileTypeList.elements();
			
			    while (loopFileTypes.hasMoreElements())
			    {
			    	
					// Obtain the data from the repositories
			    	
					aRepositorySettingsObject = (ARepositorySettings)(loopFileTypes.nextElement());				
					if(aRepositorySettingsObject.fileType() == fileTypeEnum.BKINDEX)
					{
						// File type 5 is not in the older format; its settings
						// are filled in from the file type 1 settings below
						tempRepositoryObject = aRepositorySettingsObject;   
					} 
					else
					{
						aStatus = readSettingsForFileTypes(ariLineNumberReader,aRepositorySettingsObject,inType,true);

						// If we encountered an error then pass this error 
						// up the calling chain to be processed
					
						if (aStatus > 0)
						{	
							return(aStatus);
						}
				
						if(aRepositorySettingsObject.fileType() == fileTypeEnum.BOOK)
						{
							conversionSettings = aRepositorySettingsObject; // Keep track of file type 1
						}
					}
				 }			
			
				tempRepositoryObject.setDataClass(conversionSettings.dataClass());
				tempRepositoryObject.setMgmtClass(conversionSettings.mgmtClass());
				tempRepositoryObject.setStorClass(conversionSettings.storClass());
				tempRepositoryObject.setUnit(conversionSettings.unit());
				tempRepositoryObject.setVolume(conversionSettings.volume());
				tempRepositoryObject.setSiteCommands(conversionSettings.siteCommands());
			
				// Strip off all the other HLQ's all we will keep is the first line
				
				String aTempHLQs = conversionSettings.hlqs();
				int aCRPosition = aTempHLQs.indexOf("\n");
				
				if (aCRPosition != -1)
				{
					// Found an end of line so strip all information from this
					// point on
					
					aTempHLQs = aTempHLQs.substring(0,aCRPosition);
				}
				
				tempRepositoryObject.setHLQ(aTempHLQs.trim());
				
				tempRepositoryObject.setBLKSize(conversionSettings.blkSize());
			}	
			
			tf.write("read()",12,"Exit");
			
		return(0);	
}

//********************************************************************
private int readSettingsForFileTypes(BufferedReader ariLineNumberReader,ARepositorySettings rReequestedSetting, String inType)
//********************************************************************
{
	int aStatus = 0;
	
	String aKeyword;
												
 										// FileType
	
	aKeyword = LABEL_FILETYPE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);

	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		int tempValue = new Integer(iValue.trim()).intValue();
		rReequestedSetting.setFiletype(new fileTypeEnum(tempValue));		
	}

										// Data Class
	
	aKeyword = LABEL_DATACLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setDataClass(iValue.trim());
	}
	
	// Management Class

	aKeyword = LABEL_MGMTCLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setMgmtClass(iValue.trim());
	}
	
	// Storage Class

	aKeyword = LABEL_STORCLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setStorClass(iValue.trim());
	}
	
	// Unit

	aKeyword = LABEL_UNIT;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setUnit(iValue.trim());
	}
	
	// Volume

	aKeyword = LABEL_VOLUME;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setVolume(iValue.trim());
	}
	
	// Site commands commands
	
	aKeyword = LABEL_FTP_CMDS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setSiteCommands(translate(iValue));
	}

	// Get the strings for all the HLQ directories
	
	aKeyword = LABEL_HLQS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		rReequestedSetting.setHLQS(translate(iValue));		
	}

		// HLQ
	
	aKeyword = LABEL_HLQ;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setHLQ(iValue.trim());
	}
	else
	{
		// No HLQ entry was found, so the first of the HLQS is
		// used so that an empty HLQ does not get written out
	
		String aTempHLQs = rReequestedSetting.hlqs();
		int aCRPosition = aTempHLQs.indexOf("\n");
		
		if (aCRPosition != -1)
		{
			// Found an end of line so strip all information from this
			// point on
			
			aTempHLQs = aTempHLQs.substring(0,aCRPosition);
		}

		rReequestedSetting.setHLQ(aTempHLQs);
	}
	
 	// BKLShelfName

	aKeyword = LABEL_BKLSHELFNAME;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		if (rReequestedSetting.fileType() == fileTypeEnum.BKLSHELF)
		{
			String aTemporaryBKLShelfName = new String("");
			if (rReequestedSetting.hlq().length() == 0)
			{
				aTemporaryBKLShelfName = iValue.trim();
			} 
			else
			{
				aTemporaryBKLShelfName = "'" + AUtilities.strip(rReequestedSetting.hlq(),'\'') + "." + iValue.trim() + "'";
			}
			
							// Make sure the extension is removed
							
					int locationDotBklshelf = aTemporaryBKLShelfName.indexOf(".BKLSHELF");
			
					if (locationDotBklshelf != -1)
					{
			  
						// Set it to keep everything upto the point
						// of the ".BKLSHELF" string
						
						aTemporaryBKLShelfName = aTemporaryBKLShelfName.substring(0,locationDotBklshelf) + (aTemporaryBKLShelfName.startsWith("'") ? "'" : "");  
					}
												
			rReequestedSetting.setBKLShelfName(aTemporaryBKLShelfName);
		}
	}

									
	// Block size
	
	aKeyword = LABEL_BLKSIZE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setBLKSize(iValue.trim());
	}


	if ((rReequestedSetting.fileType() == fileTypeEnum.BKSHELF) ||
	  	  	    	(rReequestedSetting.fileType() == fileTypeEnum.BKINDEX))
	{
		rReequestedSetting.setHLQS("");
	} else if (rReequestedSetting.fileType() == fileTypeEnum.BOOK)
	{
		rReequestedSetting.setHLQ("");
	} else if (rReequestedSetting.fileType() == fileTypeEnum.BKLSHELF)
	{
		rReequestedSetting.setHLQS("");
		rReequestedSetting.setHLQ("");
	} 

	return(0);	
}	

//********************************************************************
private int readSettingsForFileTypes(BufferedReader ariLineNumberReader,ARepositorySettings rReequestedSetting, String inType, boolean aConversionIndicator)
//********************************************************************
{
	int aStatus = 0;
	
	String aKeyword;
										// FileType
	
	aKeyword = LABEL_FILETYPE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);

	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		int tempValue = new Integer(iValue.trim()).intValue();
		rReequestedSetting.setFiletype(new fileTypeEnum(tempValue));		
	}

										// Data Class
	
	aKeyword = LABEL_DATACLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setDataClass(iValue.trim());
	}
	
	// Management Class

	aKeyword = LABEL_MGMTCLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setMgmtClass(iValue.trim());
	}
	
	// Storage Class

	aKeyword = LABEL_STORCLASS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setStorClass(iValue.trim());
	}
	
	// Unit

	aKeyword = LABEL_UNIT;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setUnit(iValue.trim());
	}
	
	
	// Volume

	aKeyword = LABEL_VOLUME;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setVolume(iValue.trim());
	}

	// Site commands commands
	
	aKeyword = LABEL_FTP_CMDS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setSiteCommands(iValue.trim());
	}

	// Get the strings for all the HLQ directories
	
	aKeyword = LABEL_HLQS;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}


	if (iValue.length() > 0)
	{				
		rReequestedSetting.setHLQS(translate(iValue));		
	}

        // HLQ
	
		aKeyword = LABEL_HLQ;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setHLQ(iValue.trim());
	}

	if (rReequestedSetting.fileType() == fileTypeEnum.BKSHELF)
	{
		
		rReequestedSetting.setHLQ(rReequestedSetting.hlqs());
	}

 	// Bookshelf Name

	aKeyword = LABEL_BKLSHELFNAME;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
		
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{   	
		if (rReequestedSetting.fileType() == fileTypeEnum.BKLSHELF)
		{
			String aTemporaryBKLShelfName = new String("");
			if (rReequestedSetting.hlq().length() == 0)
			{
				aTemporaryBKLShelfName = iValue.trim();
			} 
			else
			{
				aTemporaryBKLShelfName = "'" + AUtilities.strip(rReequestedSetting.hlq(),'\'') + "." + iValue.trim() + "'";
			}
			
							// Make sure the extension is removed
							
					int locationDotBklshelf = aTemporaryBKLShelfName.indexOf(".BKLSHELF");
			
					if (locationDotBklshelf != -1)
					{
			  
						// Set it to keep everything upto the point
						// of the ".BKLSHELF" string
						
						aTemporaryBKLShelfName = aTemporaryBKLShelfName.substring(0,locationDotBklshelf) + (aTemporaryBKLShelfName.startsWith("'") ? "'" : "");  
					}
												
			rReequestedSetting.setBKLShelfName(aTemporaryBKLShelfName);
		}
	}

	
	if (rReequestedSetting.fileType() == fileTypeEnum.BKSHELF)
	{
		rReequestedSetting.setHLQS("");
	} else if (rReequestedSetting.fileType() == fileTypeEnum.BOOK)
	{
		rReequestedSetting.setHLQ("");
	} else if (rReequestedSetting.fileType() == fileTypeEnum.BKLSHELF)
	{
		rReequestedSetting.setHLQS("");
		rReequestedSetting.setHLQ("");
	} 

									
	// Block size
	
	aKeyword = LABEL_BLKSIZE;

	aStatus = parseValue(ariLineNumberReader,inType,aKeyword);
	
	if (aStatus > 0)
	{
		return(aStatus);
	}

	if (iValue.length() > 0)
	{
		rReequestedSetting.setBLKSize(iValue.trim());
	}


	return(0);	
}	

//********************************************************************
private String decrypt( String aStringToDecrypt)
//********************************************************************
// Each group of 4 hex digits, less the key, holds one or two bytes.
{

	int len = aStringToDecrypt.length();
	int cnt;

	String res = "";

	for (cnt = 0; cnt < len; cnt+=4)
	{
		String tmp = aStringToDecrypt.substring(cnt, cnt+4);

		long n = Long.parseLong( tmp, 16 );
		long m = n - ENCRYPTION_KEY;

		byte[] ba;
		ba = new byte[2];

	    if ( (m / 256) != 0 )
	    {
			long uc = m / 256;
		    m = m % 256;
			ba[0] = (byte) uc;
			ba[1] = (byte) m;
	    }
	    else
	    {
			ba[0] = (byte) (m % 256);
    	};
		res = res + new String(ba);
	}
			
	return(res);

}


//********************************************************************
public int write(PrintStream outStream)
//******************************************************************** 
{
	String aKeyword;

	String outType = LABEL_REPOSITORY + index() + ACatalog.SPACE;

	// Index
	
	aKeyword = LABEL_INDEX;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									index());
										
	// Title
	
	aKeyword = LABEL_TITLE;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									repositoryTitle());
										
	// Access Method
	
	aKeyword = LABEL_ACCESSMETHOD;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									"");
															
	// HostType
	
	aKeyword = LABEL_HOSTTYPE;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									hostType());
										
	// FtpHost
	
	aKeyword = LABEL_FTPHOST;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									ftpHost());
																			
	// FTP User id
	
	aKeyword = LABEL_FTPUSERID;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									"");		
										
	// Ftp Password
	
	aKeyword = LABEL_FTPPASSWORD;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									"");		
										
	// If password is saved
	
	aKeyword = LABEL_FTPSAVEPASSWORD;
	
	int value = 0;
	
	if (ftpSavePassword())
	{
		value = 1;
	}
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									value);		
										
	// Ftp account
	
	aKeyword = LABEL_FTPACCOUNT;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									ftpAccount());

	// Ftp Port
	
	aKeyword = LABEL_FTPPORT;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									ftpPort());
	
	// Get the strings for all the soft copy directories
	
	aKeyword = LABEL_SOFTCOPYDIRECTORIES;
	
	String aSoftCopyDirectoryString= softcopyDirectories();
	
	aSoftCopyDirectoryString = aSoftCopyDirectoryString.replace('\n','\t');  // Tab is OK.
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									aSoftCopyDirectoryString);
											
	
	// Get the strings for all the shelves directories
	
	aKeyword = LABEL_SHELVESDIRECTORIES;
	
	String aShelvesDirectoryString= shelvesDirectories();
		
	aShelvesDirectoryString = aShelvesDirectoryString.replace('\n','\t');  // Tab is OK.
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									aShelvesDirectoryString);
											
												
	// Get the strings for all the PDF directories
	
	aKeyword = LABEL_PDFDIRECTORIES;
	
	String aPDFDirectoryString= pdfDirectories();
									
	aPDFDirectoryString = aPDFDirectoryString.replace('\n','\t');  // Tab is OK.
	 
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									aPDFDirectoryString);
								
		
	// Ftp site commands
	
	aKeyword = LABEL_FTPSITECOMMANDS;
	
	String aSiteCommands = commonFtpSiteCommands();
	
	// Replace the line ends of the site commands before storing
	// them in the repositories file.
	
	aSiteCommands	= aSiteCommands.replace('\n','\t');

	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									aSiteCommands);

	
	// Strings for indices
	
	aKeyword = LABEL_INDEXDIRECTORIES;
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
								aKeyword +
					 		ACatalog.RIGHTSQUAREBRACE +
					 		indexDirectories().replace('\n','\t'));

	// Data for each file types.
	
	if (hostType() == hostTypeEnum.OS390)
	{
	
		Enumeration loopFileTypes = aFileTypeList.elements();
	
	    while (loopFileTypes.hasMoreElements())
	    {
			
			int aStatus = writeSettingsForFileTypes(outStream,(ARepositorySettings)(loopFileTypes.nextElement()));

			// If we encountered an error then pass this error 
			// up the calling chain to be processed
		
			if (aStatus > 0)
			{	
				return(aStatus);
			}

		}			
	}

	return(0);	
}


//********************************************************************
private int writeSettingsForFileTypes(PrintStream outStream,ARepositorySettings rReequestedSetting)
//********************************************************************
{
	String aKeyword;
	
	String outType = LABEL_REPOSITORY + index() + ACatalog.SPACE;

	// Filetype
	
	aKeyword = LABEL_FILETYPE;
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.fileType());

										
	// Data Class
	
	aKeyword = LABEL_DATACLASS;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.dataClass());
	
	// Management Class
	
	aKeyword = LABEL_MGMTCLASS;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.mgmtClass());
	
	// Storage Class
	
	aKeyword = LABEL_STORCLASS;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.storClass());
	
	// Unit
	
	aKeyword = LABEL_UNIT;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.unit());
	
	// Volume
	
	aKeyword = LABEL_VOLUME;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.volume());
	
	// Ftp site commands
	
	aKeyword = LABEL_FTP_CMDS;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.siteCommands().replace('\n','\t'));
	
	// Strings for HLQS

	String aHLQSDirectoryString= rReequestedSetting.hlqs();
		
	aHLQSDirectoryString = aHLQSDirectoryString.replace('\n','\t');  // Tab is OK.
											
	aKeyword = LABEL_HLQS;
	
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
							aKeyword +
						ACatalog.RIGHTSQUAREBRACE +
						aHLQSDirectoryString);
	
	// HLQ
	
	aKeyword = LABEL_HLQ;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.hlq());

	// BKLShelfName

	aKeyword = LABEL_BKLSHELFNAME;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.bklShelfName());
	
	// BLKSIZE
	
	aKeyword = LABEL_BLKSIZE;
	outStream.println(ACatalog.LEFTSQUAREBRACE + outType + 
									aKeyword +
									ACatalog.RIGHTSQUAREBRACE +
									rReequestedSetting.blkSize());
	
	return(0);		
}
	
//********************************************************************
private String translate( String aString)
//********************************************************************
// Splits the string at each "~#" pair and returns the parts joined
// by end of line characters.
{
	int p1 = 0;
	int p2 = 0;
	String inString = aString;
	StringBuffer outString = new StringBuffer();

	while ( (p2 < inString.length()) && (p2 != -1) )
	{
		p2 = inString.indexOf("~#", p1);

		if( p2 != -1)
		{
			if ( p1 == 0 )
				outString.append( inString.substring(0,p2) + "\t" );
			else
				outString.append( inString.substring(p1,p2) + "\t" );
		}
		else
		{
			outString.append( inString.substring(p1) );
		}
		p1 = p2+2;
	}

	// Now take the data and replace all the tabs with 
	// end of line characters. 

	return( outString.toString().replace('\t','\n') );

}

										
	

//********************************************************************
private int parseValue(BufferedReader anLNReader,String aType, String aToken)
//********************************************************************
{
/******************************************************************

Reads the next line and checks that it is of the form
[aType x aToken]value.  The value is placed in iValue and 0 is
returned; 4 is returned when the line does not match.

*******************************************************************/
	
	String aLine = "";
	String strToken = "";
	String CBrace = "";
	String SBrace = "";

	int found1 = 0;
	int found2 = 0;

	try
	{
		aLine = anLNReader.readLine();
     }
     catch(IOException ioe)
     {
     }
     
	tf.write("ARepository",23,"parseValue() aLine:" +aLine);
	tf.write("ARepository",23,"parseValue() inType:" +aType+", inKeyWord:"+aToken);

	if (aLine == null)
	{
		return(4);
	}

	StringTokenizer anStringTokenizer = new StringTokenizer(aLine,"[] ");

	int counterTokens = anStringTokenizer.countTokens();
	int indexValue = 0;

	while (anStringTokenizer.hasMoreTokens())
	{
		strToken = anStringTokenizer.nextToken();
		
		indexValue++;

		if (strToken.equals(aType))
		{
			found1 = 1;
		}
		else if ((strToken.equals(aToken)) && (indexValue > 2))
		{
			found2 = 1;
		}

		if ((found1 != 0) && (found2 != 0))
		{

			if (counterTokens == 3)
			{
				strToken = "";
			}
			else
			{
						
				if (indexValue == 3)
				{
					strToken = anStringTokenizer.nextToken("]");
				}
		
			}
			break;
		}
	}
	
	if ((found1 == 0) || (found2 == 0))
	{
		return(4);
	}

	iValue = strToken.trim();
	
	tf.write("ARepository",23,"parseValue() Last strToken value:"+iValue);

	return(0);
}
protected Object clone()
	throws CloneNotSupportedException
{
	ARepository anRepo = (ARepository)super.clone();
	

	if (hostType() == hostTypeEnum.OS390)
	{
		anRepo.aFileTypeList = (AFileTypeList)this.aFileTypeList.clone();
		
		Enumeration loopFileTypes = aFileTypeList.elements();
	
	    while (loopFileTypes.hasMoreElements())
	    {
			
			ARepositorySettings Settings = (ARepositorySettings)(loopFileTypes.nextElement());

			ARepositorySettings clonedSettings = (ARepositorySettings)Settings.clone();
		
			anRepo.aFileTypeList.set(aFileTypeList.indexOf(Settings),clonedSettings);
		                
		    }
		    
	    return(anRepo);		    
	}			
	else
	{
		return(anRepo);
	}
	
}
}
