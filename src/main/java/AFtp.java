import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * performs the mechanics of moving data to or from an FTP server.  It handles
 * the detailed interaction with a sever as specified by FTP protocol.
 * Basically, this class consists of a large number of very small methods that handle specific
 * FTP commands.  However, the "get", "put", "dir" and "logon" commands carry the
 * bulk of the processing.
 * 
 */
/* package */ class AFtp {

	//Class Constants in this class
	private static final String HTML_BREAK = "<br>";
	private static final String HTML_PARAGRAPH = "<P>";
	private static final String HTML_BEGIN = "<HTML>";
	private static final String HTML_END = "</HTML>";
	 
	/**
	 * used in Javadoc to describe the error return codes set by methods in this class
	 */
	public static final int FTP_PRELIM = 1;
	
	/**
	 * used in Javadoc to describe the error return codes set by methods in this class
	 */
	public static final int FTP_COMPLETE = 2;
	
	/**
	 * used in Javadoc to describe the error return codes set by methods in this class
	 */
	public static final int FTP_CONTINUE = 3;
	
	/**
	 * used in Javadoc to describe the error return codes set by methods in this class
	 */
	public static final int FTP_ERRORA = 4;
	
	/**
	 * used in Javadoc to describe the error return codes set by methods in this class
	 */
	public static final int FTP_ERROR = 5;

	//FTP data types
	private final String FTP_ASCII = "A";
	private final String FTP_BINARY = "I";

	//FTP data streams
	private final String FTP_STREAM = "S";

	//FTP transfer modes and file structures
	private final String FTP_BLOCK = "B";
	private final String FTP_FILE = "F";

	//Socket time out intervals.
	private final int CONTROL_SOCKET_TIMEOUT = 30000;
	private final int DATA_SOCKET_TIMEOUT = 30000;
	private final int SERVER_SOCKET_TIMEOUT = 30000;

	//Data markers used to signal when a record has been transmitted when in
	//the record block transmission mode.
	private static final byte MARKER_EOR = (byte) 128;
	private static final byte MARKER_EOF = (byte) 64;
	private static final byte MARKER_RESTART = (byte) 16;

	//Define the possible connection types for this class.
	private static final int CONNECT_LOW = 0;
	public static final int NO_PROXY = 1;
	public static final int SOCKS_SERVER = 2;
	public static final int CLASSIC_PROXY = 3;
	private static final int CONNECT_HIGH = 4;

	//Proxy host and port used for SOCKS connections.
	private String proxyHost;
	private String proxyPort;

	//Restart markers and the server socket used for active connections.
	private String localRestartMarker;
	private String remoteRestartMarker;
	private ServerSocket serverSocket;

	//Instance variables that reference communication sockets. 
	private Socket controlSocket;
	private Socket dataSocket;

	//Instance variables used for connect and disconnect processing.
	private BufferedReader controlStreamReader;
	private PrintWriter controlStreamWriter;
	public InputStream dataStreamReader;
	public OutputStream dataStreamWriter;

	//Variable used to determine whether or not to use active or passive connections
	//to the server.  true = active, false = passive.  Default is passive.
	private boolean useActive = false;
	
	//Variables that keep track of the current transfer attributes.
	private String currentTransferType;
	private String currentTransferMode;
	private String currentTransferWorkingDirectory;
	private int currentTransferBytesSent;
	
	//Define the parameters required to establish a logon.
	private AFtpLogonParameters aFtpLogonParameters;

	//Instance variable holds the last command sent to the host.
	private String lastCommandIssued = null;
	
	//This is the identifier of the thread that instantated the class.
	private Thread ftpThread;

	//Handles processing for the trace file
	private ATraceFile tf = new ATraceFile(this);
	
	//Instance variable that indicates if the FTP server is currently connected.  
	private boolean currentlyConnected;
	
	/*setConnected---------------------------------------------------------------

	Sets the indicator of weather the class is currently connected to the FTP server.

	-----------------------------------------------------------------------------*/
	private void setConnected(boolean connectState){
		currentlyConnected = connectState;
	}
	
	
	/*isConnected----------------------------------------------------------------

	Returns the indicator of weather the class is currently connected to an FTP server.

	-----------------------------------------------------------------------------*/
	public boolean isConnected(){
		return currentlyConnected;
	}

	/*verifyConnection-----------------------------------------------------------

	Issues a NOOP command to verify that the class is connected to the FTP server.
	If it is not, it will obtain logon parameters and then establish a connection.

	-----------------------------------------------------------------------------*/
	public AFtpReturnCode verifyConnection(){
		
		return verifyConnection(false);
	}

	/*verifyConnection-----------------------------------------------------------

	Issues a NOOP command to verify that the class is connected to the FTP server.
	If it is not, it will obtain logon parameters and then establish a connection.

	Parameters:
	
	forceReConnect is currently not used.
	
	Return Code Values:

	   The NOOP return code if the connection is active, otherwise the
	   return code of logon().

	-----------------------------------------------------------------------------*/
	public AFtpReturnCode verifyConnection(boolean forceReConnect){

		//Initialize the return code.
		AFtpReturnCode ftpRC;

		//Send a NOOP command
		ftpRC = noop();

		//If the command was successful, we are done.
		if (ftpRC.getProcessCode() == 0){
			setConnected(true);
			return ftpRC;
			
		} else {
			//Not connected, let's try to connect.
			return logon();
		}
	}

	/*Class AFtp-----------------------------------------------------------------

	Constructor for an AFtp object

	-----------------------------------------------------------------------------*/  
	public AFtp(){

		tf.write("AFtp()", 1, "entry");

		//Save the instantiating thread.
		ftpThread = Thread.currentThread();

		//Initialize the connected state.
		setConnected(false);

		tf.write("AFtp()", 1, "exit");

	}

	/*addBlank-------------------------------------------------------------------

	This method adds a blank to the string, but only if the string is not null
	or blank.

	---------------------------------------------------------------------------*/
	private String addBlank(String parm){

		//Local variables
		String newString;

		//Define the new string.
		newString = "";

		if(parm != null){
			parm = parm.trim();
			if(!parm.equals("")){
				newString = " " + parm;
			}
		}    

		//Return the string
		return newString;  
	}

	/*abor-----------------------------------------------------------------------

	Notify a data transfer server to abandon the current operation.

	Parameters:
	 
    None.  Issues command IAC IP IAC DM ABOR

	Return Code Values:

	   0   Successful processing.
	 205   Timeout waiting for a response to the command from the host.
	 206   Error receiving a response to the command from the host.  

	 ---------------------------------------------------------------------------*/  
	public AFtpReturnCode abor(){

		//Local variables
		AFtpReturnCode ftpRC;
		byte[] commandBA;

		//Echo the entry and parameter values in effect to the trace file.
		tf.write("abor()", 1, "entry");

		//Obtain the abort sequence: Telnet IP and DM, then ABOR
		commandBA = new byte[10];
		commandBA[0] = (byte) 0xFF;
		commandBA[1] = (byte) 0xF4;
		commandBA[2] = (byte) 0xFF;
		commandBA[3] = (byte) 0xF2;
		commandBA[4] = (byte) 0x41;
		commandBA[5] = (byte) 0x42;
		commandBA[6] = (byte) 0x4F;
		commandBA[7] = (byte) 0x52;
		commandBA[8] = (byte) 0x0D;
		commandBA[9] = (byte) 0x0A;

		//Send the bytes as they are to the server, as the writer's charset would change the Telnet ones.
		ftpRC = new AFtpReturnCode();
		try {
			controlStreamWriter.flush();
			controlSocket.getOutputStream().write(commandBA);
		} catch (IOException ei) {
			//Errors sending the command are ignored here, as in sendCommandToServer.
		}

		//Get the response from the server.
		if(ftpRC.getProcessCode() == 0){
			ftpRC = getResponseFromServer();
		}

		//Log the return code
		tf.write("abor()", 1, "exit");

		//Return the code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	ACCT

	 Parameters

	     A string that identifies a user account on a host.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode acct(String parm){

		return issueStandardCommand("ACCT" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	ALLO

	This method not implemented.
	
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode allo(String parm){

		//Local variables
		AFtpReturnCode ftpRC;

		//Initialize the return code
		ftpRC = new AFtpReturnCode();

		//Set the command code and message.
		ftpRC.setProcessCode(FTP_PRELIM);
		ftpRC.setMessage("Command not implemented");

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	APPE

	This method not implemented.
	
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode appe(String parm){

		//Local variables
		AFtpReturnCode ftpRC;

		//Initialize the return code
		ftpRC = new AFtpReturnCode();

		//Set the command code and message.
		ftpRC.setProcessCode(FTP_PRELIM);
		ftpRC.setMessage("Command not implemented");

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	CDUP

	Change to the parent of the current working directory


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode cdup(){

		//Local variables
		AFtpReturnCode ftpRC;

		//Send the command.
		ftpRC = issueStandardCommand("CDUP");

		//Update the current working directory if the cwd was successful.
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			currentTransferWorkingDirectory = getCurrentWorkingDirectory();
		}

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	CWD

	 Parameters

	     Specifies the desired working directory.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode cwd(String parm){

		//Local variables
		AFtpReturnCode ftpRC;

		if(parm.length() == 0){
			//Set a complete FTP return code 
			ftpRC = new AFtpReturnCode();
			ftpRC.setMessage("200 No directory specified");
			ftpRC.setCommandCode(FTP_COMPLETE);

		} else {

			//Send the command.
			ftpRC = issueStandardCommand("CWD" + addBlank(parm));

			//Update the current working directory if the cwd was successful.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				currentTransferWorkingDirectory = getCurrentWorkingDirectory();
			}
		}

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	DELE

	 Parameters

	     Specifies the file to delete.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode dele(String parm){

		return issueStandardCommand("DELE" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	HELP

	 Parameters


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode help(String parm){

		return issueStandardCommand("HELP" + addBlank(parm));
	}

	/*-----------------------------------------------------------------------------
	list

	Requests a long directory listing over the data connection.

	Parameters:

    The parameter sent with LIST command

	------------------------------------------------------------------------------*/  
	private AFtpReturnCode list(String lsParms){

		return issueStandardCommand("LIST" + addBlank(lsParms));
	}

	/*----------------------------------------------------------------------------
	MKD

	 Parameters

	     Specifies the directory to create.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode mkd(String parm){

		return issueStandardCommand("MKD" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	MODE

	 Parameters

	     mode to change to.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode mode(String parm){

		//Set the mode for any future transfers.
		currentTransferMode = parm;

		return issueStandardCommand("MODE" + addBlank(parm));
	}

	/*-----------------------------------------------------------------------------
	NLST

	Requests a name-only directory listing over the data connection.

	------------------------------------------------------------------------------*/  
	private AFtpReturnCode nlst(String lsParms){

		return issueStandardCommand("NLST" + addBlank(lsParms));
	}

	/*----------------------------------------------------------------------------
	NOOP

	 Parameters

	     None


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode noop(){

		return issueStandardCommand("NOOP");
	}


	/*----------------------------------------------------------------------------
	PASS

	 Parameters

	     The password of the user on the host.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode pass(String parm){

		//Local variables
		AFtpReturnCode ftpRC;
		String passwordString;
		char[] stars;
		int i;

		//Trace and display entry
		tf.write("pass()", 1, "entry");

		//Make a stringg of stars equal to the length of the password
		stars = new char[parm.length()];
		for(i=0; i<stars.length; i++){
			stars[i] = '*';
		}

		//Make the command string with the password masked
		passwordString ="PASS " + new String(stars).substring(0,parm.length());

		//Print the command in the trace file.
		tf.write("pass",1, passwordString);

		//Notify the world.
		AStatusWindow.write(passwordString);

		//Send the real command string to the server.
		ftpRC = sendCommandToServer("PASS" + addBlank(parm));
		if(ftpRC.getProcessCode() == 0){
			ftpRC = getResponseFromServer();	
		}

		//Record the masked version of the command in the response.
		if(ftpRC.getProcessCode() == 0){
			Vector response = ftpRC.getServerResponse();
			response.insertElementAt(passwordString, 0);
			ftpRC.setServerResponse(response);
		}

		//Return the return code.
		tf.write("pass()", 1, "exit");
		return ftpRC;
	}

	/*-----------------------------------------------------------------------------
	port

    The PORT command may be used to establish an active connection
    with a host from another computer.
    
         Code  Meaning
         
         0     No error
         228   Could not open a local socket for receiving the active connection.
         229   Could not identify this local computer to establish the server 
                  socket

	------------------------------------------------------------------------------*/  
	public AFtpReturnCode port(){

		//Local variables
		AFtpReturnCode ftpRC;
		java.net.InetAddress inetAddress;
		String ipAddress;
		String portArg1;
		String portArg2;
		String portArguments;

		//Trace and display entry
		tf.write("port()", 2, "entry");

		//Initialize the return code.
		ftpRC = new AFtpReturnCode();

		try {
			//Obtain a socket to receive an active connection.  The port number
			//will be determined by the TCP/IP implementation on the local host.
			serverSocket = new ServerSocket(0);

			//Set the timeout interval for the server socket.
			serverSocket.setSoTimeout(SERVER_SOCKET_TIMEOUT);

			//Format the first four arguments.
			inetAddress = serverSocket.getInetAddress();
			inetAddress = java.net.InetAddress.getLocalHost();
			ipAddress = inetAddress.getHostAddress();
			ipAddress = ipAddress.replace('.',',');

			//Determine port number arguments
			portArg1 = Integer.toString(serverSocket.getLocalPort()/256);
			portArg2 = Integer.toString(serverSocket.getLocalPort() % 256);

			//Concatenate all the arguments.
			portArguments = ipAddress + "," + portArg1 + "," + portArg2;

			//Issue the port command.
			ftpRC = issueStandardCommand("PORT " + portArguments);

		} catch (UnknownHostException eu) {
			//Log an error message.
			tf.write("get",0,eu.toString());

			//Set a process code for this error.
			ftpRC.setException(eu);
			ftpRC.setProcessCode(AUtilities.PORT_UNKNOWN_HOST);
			ftpRC.setMessage("Socket error.  Cannot identify local host.");
			
			serverSocket = null;

		} catch (IOException ei) {
			//Log an error message.
			tf.write("get",0,ei.toString());
			ftpRC.setException(ei);
			ftpRC.setProcessCode(AUtilities.PORT_CREATE_ERROR);
			ftpRC.setMessage("Could not obtain a local socket.  Try again later");
			
			serverSocket = null;
		}

		//Return the return code.
		tf.write("port()", 2, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	PWD

	 Parameters

	     None


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode pwd(){

		return issueStandardCommand("PWD");
	}
	/*----------------------------------------------------------------------------
	QUOTE

	 Parameters

	     Any FTP command.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode quote(String parm){

		return issueStandardCommand(parm);
	}

	/*----------------------------------------------------------------------------
	QUIT

	 Parameters

	     None


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode quit(){

		//Local variables
		AFtpReturnCode ftpRC;

		ftpRC = issueStandardCommand("QUIT");

		setConnected(false);
		
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	REIN

	This method not implemented.

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode rein(String parm){

		//Local variables
		AFtpReturnCode ftpRC;

		//Initialize the return code
		ftpRC = new AFtpReturnCode();

		//Set the command code and message.
		ftpRC.setProcessCode(FTP_PRELIM);
		ftpRC.setMessage("Command not implemented");

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	REST

	 Parameters

	     Marker value, specific to host.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode rest(String parm){

		return issueStandardCommand("REST" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	RETR

	 Parameters

	     Specifies the file to retrieve.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode retr(String parm){

		return issueStandardCommand("RETR" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	RMD

	 Parameters

	     Specifies the directory to delete.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode rmd(String parm){

		return issueStandardCommand("RMD" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	RNFR

	 Parameters

	     The host name of the file to rename.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode rnfr(String parm){

		return issueStandardCommand("RNFR" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	RNTO

	 Parameters

	     The host name to rename.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode rnto(String parm){

		return issueStandardCommand("RNTO" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	SMNT

	 Parameters

	     The host name of the file system to mount.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode smnt(String parm){

		return issueStandardCommand("SMNT" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	STAT

	 Parameters

	     None


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode stat(){

		return issueStandardCommand("STAT");
	}

	/*----------------------------------------------------------------------------
	STOR

	 Parameters

	     Specifies the file to store.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode stor(String parm){

		return issueStandardCommand("STOR" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	STOU

	Store unique.  A new name is automatically generated by the host
	for the new file.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode stou(String parm){

		return issueStandardCommand("STOU" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	STRU

	 Parameters

	     Structure char.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode stru(String parm){

		return issueStandardCommand("STRU" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	SYST

	 Parameters

	     Optional parameter appended to the command.


	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode syst(String parm){

		return issueStandardCommand("SYST" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	TYPE

	 Parameters

	     Data types


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode type(String parm){

		return issueStandardCommand("TYPE" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	USER

	 Parameters

	     A string that identifies a user on a host.


	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode user(String parm){

		return issueStandardCommand("USER" + addBlank(parm));
	}

	/*----------------------------------------------------------------------------
	ascii

	Sets the transfer type to ascii.

	Parameters:

    Issues command TYPE A
     
	Return Code Values:

    All return values for "TYPE" command can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode ascii(){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and display entry
		tf.write("ascii()", 1, "entry");

		//Change to ASCII transfer mode
		ftpRC = type(FTP_ASCII);

		//Check the return code
		if(ftpRC.getCommandCode() == FTP_COMPLETE){

			//Set the current transfer type.
			currentTransferType = FTP_ASCII;
		}

		//Trace and display exit
		tf.write("ascii()", 1, "exit");
		
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	binary

	Sets the transfer type to binary.

	Parameters:

    Issues command TYPE I
     
	Return Code Values:

    All return values for "TYPE" command can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode binary(){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and display entry
		tf.write("binary()", 1, "entry");

		//Change to binary transfer mode
		ftpRC = type(FTP_BINARY);

		//Check the return code
		if(ftpRC.getCommandCode() == FTP_COMPLETE){

			//Set the current transfer type.
			currentTransferType = FTP_BINARY;
		}

		//Trace and display exit
		tf.write("binary()", 1, "exit");

		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	closeSourceFile

	Causes the source file to be closed.

    Parameters:

		None
		
	Return Code Values:

    (see getResponseFromServer for possible values)
       

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode closeSourceFile(){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and enter and runtime parameters
		tf.write("closeSourceFile()", 1, "entry");

		//Close the socket.
		try {
			dataSocket.close();
		} catch (Exception eg) {

			//Log the error; it is not otherwise handled here.
			tf.write("closeSourceFile()",0, eg.toString());
		}

		//Get the response from the server.
		ftpRC = getResponseFromServer();

		//Trace and display exit
		tf.write("closeSourceFile()", 1, "exit");

		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	closeTargetFile

	Causes the target file to be closed.

	Parameters:

    path       The temporary name the file was stored under.
    finalName   The final name of the file; if not empty, the file is renamed to it.
    
	Return Code Values:

    All return codes for the commands embedded are possible.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode closeTargetFile(String path, String finalName){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and display entry
		tf.write("closeTargetFile()", 1, "entry");

		//Closethe socket.
		try {
			dataSocket.close();
		} catch (Exception eg) {

			//Log the error
			tf.write("closeTargetFile()", 0, eg.toString());

			//If it does not close, keep on trucking to see what happens.
		}

		//Get the response from the server.
		ftpRC = getResponseFromServer();

		//Now, delete the file currently on the host, and rename the temporary
		//file back to the original name;
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			if(!finalName.equals("")){
				ftpRC = dele(finalName);
				if(ftpRC.getCommandCode() == FTP_COMPLETE || ftpRC.getCommandCode() == FTP_ERROR){
					ftpRC = rnfr(path);
					if(ftpRC.getCommandCode() == FTP_CONTINUE){
						ftpRC = rnto(finalName);
					}
				}
			}
		}

		//Return the return code.
		tf.write("closeTargetFile()", 1, "exit");
		
		return ftpRC;   
	}

	/*----------------------------------------------------------------------------
	dir

	Reads the dir of a dataset and returns it to the caller.
	
	Parameters:

    path -- path of the directory being listed.
    baos -- stream that receives the listing from the host.
         	
	Return Code Values:

    All return values for other commands can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode dir(String path, ByteArrayOutputStream baos){

		return dir(path, baos, true);
	}

	/*----------------------------------------------------------------------------
	dir

	Reads the dir of a dataset and returns it to the caller.
	
	Parameters:

    path -- path of the directory being listed.
    baos -- stream that receives the listing from the host.
    longListing - boolean indicating if the long format listing is desired.
         	
	Return Code Values:

    All return values for other commands can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode dir(String path, ByteArrayOutputStream baos, boolean longListing){


		//local variables
		AFtpReturnCode ftpRC;

		//Trace and display entry
		tf.write("dir()", 1, "entry");

		//Define and trace runtime variables.
		tf.write("dir()", 0, "parameters = \"" + path + "\"");

		//Listings always use a passive connection.
		useActive = false;

		//Change to ASCII for the dir list
		ftpRC = ascii();

		//Open a data connection.  In the case of an active open, the port command
		//will prepare for a connection.  In the case of a passive open, the actual
		//data connection will have to be made.
		if(ftpRC.getCommandCode() == FTP_COMPLETE){

			if(useActive){
				ftpRC = port();
			} else {
				ftpRC = pasv();
			}
		}       

		//Request the directory listing.
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			if (longListing)
				ftpRC = list(path);
			else
				ftpRC = nlst(path);
		}       

		//Read the listing from the data connection.
		if(ftpRC.getCommandCode() == FTP_PRELIM){

			//Call the correct open method, depending on the mode.
			if(useActive){
				ftpRC = openActiveDataConnectionNoProxy();
			}

			//If the return code is good, lets read the listing.
			if(ftpRC.getProcessCode() == 0){
				getDataFromServer(baos, 1, "Listing directory " + path);
			}

			//Now, get the response and return the code back to the caller.
			ftpRC = getResponseFromServer();

			//Return the return code.
			tf.write("dir()", 1, "exit");
			return ftpRC;
		}
		else {
			//The listing was not started, so close the passive data connection.
			if(!useActive && dataSocket != null) {
				try {
					dataSocket.close();
				} catch (IOException ee) {
				}
			}
		}

		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	get

	Reads the contents of a dataset and writes it to a local file.

	Parameters:

    localFile  -- the fully qualified name of the file
    remoteFile -- fully qualified name of the file  

	The transfer is performed without a progress display.

	Return Code Values:

    All return values for other commands can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode get(String localFile, String remoteFile){
		//By default, the get method will be used without a progress bar displayed.
		return get(localFile, remoteFile, 0);
	}

	/*----------------------------------------------------------------------------
		get
	
	Reads the contents of a dataset and writes it to a local file.

	Parameters:

    localFile  -- the fully qualified name of the file
    remoteFile -- fully qualified name of the file
    progressMode -- indicates the type of progress indicator to show.  0 = none,
         1 = progress updated on every read, 2 = progress updated every 64K.

	Return Code Values:

    All return values for other commands can occur.
       
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode get(String localFile, String remoteFile, int progressMode){

		//local variables
		AFtpReturnCode ftpRC;
		int maxRetries;

		//Trace and display entry
		tf.write("get()",1, "entry");        
		tf.write("get()",1, "remoteFile = \"" + remoteFile + "\"");
		tf.write("get()",1, "localFile = \"" + localFile + "\"");

		//Transfers always use a passive connection.
		ftpRC = new AFtpReturnCode();
		useActive = false;

		//Log current mode of operation
		tf.write("get()", 1, "mode = " + (useActive? "active" : "passive"));

		//Notify the world of this activity.
		AStatusWindow.write("#Get \"" + localFile + "\" from \"" + remoteFile + "\"");

		//Initialize variables
		if (currentTransferType.equals(FTP_BINARY)) {
			maxRetries = 3;
		} else {
			maxRetries = 0;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int restartPoint = 0;

		//Change to stream mode to data
		if(!currentTransferMode.equals(FTP_STREAM)){
			ftpRC = mode(FTP_STREAM);
		}

		//Set the command code to complete.
		if(ftpRC.getProcessCode() == 0 && ftpRC.getCommandCode() == 0){
			ftpRC.setCommandCode(FTP_COMPLETE);
		}

		//Process the get while retries are available.  This loop will only process
		//multiple times with binary transfers.
		for(int i=0; i<=maxRetries; i++){

			//Check for the current thread being interrupted.
			if(Thread.currentThread().isInterrupted()){
				break;
			}

			//Open a data connection.  This is required for all gets, so it is done first.
			//In the case of an active open, the port command will prepare for a connection.
			//In the case of a passive open, the actual data connection will have to be
			//made.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){

				if(useActive){
					ftpRC = port();
				} else {
					ftpRC = pasv();
				}
			}       

			//If this is not a first time through loop, attempt to restart the transfer
			if(ftpRC.getCommandCode() == FTP_COMPLETE && i>0){
				if(rest(Integer.toString(baos.size())).getCommandCode() == FTP_CONTINUE){
					//Update the restart point.
					restartPoint = baos.size();
					tf.write("get", 0, "Re-starting transfer in middle of file...");
				} else {
					//The server does not support restarts.  Reset the baos and start over.
					baos.reset();
					tf.write("get", 0, "Re-starting transfer from beginning of file...");
				}
			}

			//Request the server to send the dataset.
			if(ftpRC.getCommandCode() == FTP_COMPLETE || ftpRC.getCommandCode() == FTP_CONTINUE){
				ftpRC = retr(remoteFile);
			}

			//Stop if the server did not start the transfer.
			if(ftpRC.getCommandCode() != FTP_PRELIM){
				break;
			}

			//Call the correct open method, depending on the mode.
			if(useActive){
				ftpRC = openActiveDataConnectionNoProxy();
				if(ftpRC.getProcessCode() != 0){
					break;
				}
			} 

			//Read the dataset.
			AFtpReturnCode dataRC = getDataFromServer(baos, progressMode,"Source: " + remoteFile + HTML_BREAK +
					"Target: " + localFile);

			//If the user has canceled, stop processing and return.
			if(Thread.currentThread().isInterrupted()){
				break;
			}

			//Get the response from the server.
			ftpRC = getResponseFromServer();

			if (dataRC.getProcessCode() == 0) {
				//Write the data just download to a file
				File targetFile = new File(localFile);
				try {
					FileOutputStream fos = new FileOutputStream(targetFile);
					fos.write(baos.toByteArray());
					fos.close();
				} catch (IOException ex) {
					tf.write("get", 0, ex.toString());
					ftpRC.setException(ex);
					ftpRC.setProcessCode(AUtilities.GET_WRITE_ERROR);
					ftpRC.setMessage("Error writing file: " + targetFile.getAbsolutePath());
				}
				break;
			}

			//The data could not be read, but the server answered.
			if(ftpRC.getProcessCode() == 0){
				tf.write("get", 0, "Server returned error.  Stop transfer");
				break;
			}

			//Check to see if this was a restart and the startover was past 
			//the resume point.
			if(restartPoint > 0){
				if(restartPoint == baos.size()){
					tf.write("get", 0, "No more data being received.  Stop transfer");
					break;
				}

				//Data was received since the restart, so re-enable the maximum retries.
				i = 0;
			} else if(i >= maxRetries){
				tf.write("get", 0, "Exceeded maximum number of retries.  Stop transfer");
				break;
			}

			//See if a simple command like NOOP will complete
			tf.write("get", 0, "Internet error during download...");
			ftpRC = noop();
			if(ftpRC.getProcessCode() != 0){

				//Try to return to the host, if that does not work, stop
				tf.write("get", 0, "Attempting re-connect to host...");
				ftpRC = logon();
				if(ftpRC.getCommandCode() != FTP_COMPLETE){
					if(ftpRC.getCommandCode() != FTP_PRELIM){
						tf.write("get", 0, "User canceled logon.  Stop transfer.");
					} else {
						tf.write("get", 0, "Unrecoverable error during logon.  Stop transfer.");
					}
					ftpRC = dataRC;
					break;
				}

				if(currentTransferWorkingDirectory != null && !currentTransferWorkingDirectory.equals("")){
					ftpRC = cwd(currentTransferWorkingDirectory);
				}

				//Set the file transfer modes.
				if(ftpRC.getCommandCode() == FTP_COMPLETE){
					ftpRC = type(currentTransferType);
				}

				if(ftpRC.getCommandCode() != FTP_COMPLETE){
					break;
				}
			}
		}

		//Wrap up the transfer
		try {
			baos.close();
		} catch (IOException ei){
			//Ignore any errors on a close.
		}

		//Trace and display exit
		tf.write("get()", 1, "exit");

		//Return the return code.
		return ftpRC;
	}

    /*----------------------------------------------------------------------------
	getCurrentWorkingDirectory

	Obtains the fully qualified name of the current working directory.  If an error
	occurs, an empty string is returned.


	-----------------------------------------------------------------------------*/  
	private String getCurrentWorkingDirectory(){

		//Local variables
		AFtpReturnCode ftpRC;
		String workingPath = "";
		int startOffset = -1;
		int endOffset = -1;
		String aResponse;

		//Obtain the current working directory
		ftpRC = pwd();
		if(ftpRC.getCommandCode() == FTP_COMPLETE){

			//Get the path name.
			Vector serverList = ftpRC.getServerResponse();
			aResponse = (String)serverList.elementAt(1);
			if((startOffset = aResponse.indexOf('\"')) >= 0){
				if((endOffset = aResponse.indexOf('\"', startOffset + 1)) >= 0){
					workingPath = aResponse.substring(startOffset + 1, endOffset);
				}
			}
		}

		//Return the string.
		return workingPath;
	}

	/*----------------------------------------------------------------------------
	getDataFromServer

	Reads the data from the data socket without a progress display.

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode getDataFromServer(ByteArrayOutputStream baos) {

		return getDataFromServer(baos, 0, null);
	}

	/*----------------------------------------------------------------------------
	getDataFromServer

	Creates a status window and then reads the data from a data socket streams. 

	Parameters:

    baos - stream that receives the data (may already contain data).
    progressMode - one of the user interface modes.
    statusText -- initial status text to set for the status window.

	Progress Mode values are:

		0	Do no display.  Only write to the stream.
        1   Progress updated on every read
        2   Progress updated every 64K

	Return Code Values:  (see AFtpReturnCode.class for values)

	    224 Failed to read the data from the host

 
	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode getDataFromServer(ByteArrayOutputStream baos, int progressMode, String statusText) {

		tf.write("getDataFromServer()", 2, "entry");

		//Local variables
		boolean readFlag = true;
		AProgressObject apo = null;
		AFtpReturnCode ftpRC = new AFtpReturnCode();
		int stageCount = 0;  //Counts of characters in stage
		int totalBytesReceived = baos.size();
		int bytesReceived = 0;
		long progressStartTime;
		byte[] byteArray = new byte[65536];
		long curTime;
		long lastTime;

		//Record the start time for the operation.
		curTime = System.currentTimeMillis();
		lastTime = curTime;
		progressStartTime = curTime;

		//Create an animated progress bar if requested.
		if(progressMode > 0){
			
			apo = new AProgressObject((AMainWindow)AUtilities.mainWindow, 1, false, true);

			//Set the text
			apo.setText(statusText + HTML_BREAK + HTML_BREAK + String.valueOf(0) + " bytes received");
		}
		
		try{

			if(readFlag){

				//Local variables
				int length=65536;
				int updateLength=65536;
				int bytesRead = 0;

				while((bytesRead = dataStreamReader.read(byteArray, stageCount, length-stageCount)) != -1){

					//Has the user canceled? If so stop;
					if(Thread.currentThread().isInterrupted()){
						break;
					}

					//Increase the count.
					stageCount += bytesRead;

					//Display progress if desired.
					if(progressMode == 1){

						//Update the total number of bytes received
						bytesReceived += bytesRead;

						//Determine how long this has taken
						int elapsedTime = (int)(System.currentTimeMillis() - progressStartTime);
						if(elapsedTime == 0){
							elapsedTime = 1;
						}
						int kbps = bytesReceived / elapsedTime;

						String progressText = statusText + HTML_BREAK + HTML_BREAK + String.valueOf(totalBytesReceived + stageCount) + 
								" bytes at " + String.valueOf(kbps) + "KBps";

						tf.write("getDataFromServer()", 2, progressText);
						apo.setText(progressText);
					}

					//If the stage buffer is full (64K), write it to the stream
					if(stageCount == length){

						//Update the total byte count.
						totalBytesReceived += length;

						tf.write("getDataFromServer()",2, "Bytes received: " +
							Integer.toString(totalBytesReceived));

						//Write to the stream.
						baos.write(byteArray,0,length);

						//Reset the count
						stageCount = 0;
				
						//Every "updateLength", dump an entry to the log.
						if(totalBytesReceived % updateLength == 0){
							
							//Get the current time.
							curTime = System.currentTimeMillis();
							int timeInterval = (curTime == lastTime) ? 1 : (int)(curTime - lastTime);
							int kilobytes = (updateLength/timeInterval);
							
							//Update the log
							tf.write("getDataFromServer()",2, Integer.toString(totalBytesReceived) +
								" bytes at " + Integer.toString(kilobytes) + "KBps");

							//If a status window is active as well, update it.
							if(progressMode == 2){
								apo.setText(statusText + HTML_BREAK + HTML_BREAK + String.valueOf(totalBytesReceived) + 
									" bytes at " + String.valueOf(kilobytes) + "KBps");
							}          
							lastTime = curTime;
						}
					}
				}

				//If we got to this point and have not been cancelld, then update the total bytes received.
				if(!Thread.currentThread().isInterrupted()){
					baos.write(byteArray,0,stageCount);
					tf.write("getDataFromServer", 1, "Total data bytes: " +
						Integer.toString(baos.size()));	
				}
			}	

		} catch (IOException ei) {

			//Cannot read the socket
			tf.write("getDataFromServer",0,ei.toString());
			ftpRC.setException(ei);
			ftpRC.setProcessCode(AUtilities.GET_DATA_FROM_SERVER);
			ftpRC.setMessage("Socket error reading data from host");
		}

		//Close the data socket
		try {
			dataSocket.close();
		} catch (IOException e) {
			//Not much we can do here.
		}

		//Close the status window if one was active.
		if(progressMode > 0){
			apo.removeProgressObject();
		}

		//Trace and return control to the caller
		tf.write("getDataFromServer()", 2, "exit");

		//Return the code
		return ftpRC;

	}

	/*----------------------------------------------------------------------------
	getResponseFromServer

	Waits for and receives a response from the FTP server.  If it times out, or
	the server is not connected, an error code is set.

	Parameters:

	None.

	Return Code Values:

		205	Timeout waiting for a response from the host.
		206 Failed to receive a response from the host.
		233 No response from the host (end of stream).

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode getResponseFromServer(){

		//Trace and enter and runtime parameters
		tf.write("getResponseFromServer()", 2, "entry");

		//Local variables
		String responseLine;
		AFtpReturnCode ftpRC = new AFtpReturnCode();

		//Define a vector to hold the responses from the server.
		Vector serverResponse = new Vector(1,1);
		while(true){

			//Check for no input from the host
			try {
				responseLine = controlStreamReader.readLine();
			} catch (Exception ei){
				tf.write("getResponseFromServer()", 0, ei.toString());
				ftpRC.setException(ei);
				if(ei instanceof InterruptedIOException){

					//Check for a dataset archived
					if(!serverResponse.isEmpty() && ((String)serverResponse.lastElement()).startsWith("125-")){
						tf.write("getResponseFromServer()", 0, "Timeout waiting for dataset recall");
						continue;
					} else {
						//Mark for retrys.
						ftpRC.setProcessCode(AUtilities.SERVER_RESPONSE_TIMEOUT);
						ftpRC.setMessage("Timeout waiting for a response from the host");
					}        			
				} else {
					//We have an IO error
					ftpRC.setProcessCode(AUtilities.SERVER_RESPONSE_ERROR);
					ftpRC.setMessage("Failed to receive a response from the host");
				}
				break;    
			}        

			//Check for the end of data reached.
			if (responseLine==null) {
				tf.write("getResponseFromServer()", 0, "Null response from host");
				ftpRC.setMessage("No response from host");
				ftpRC.setProcessCode(AUtilities.HOST_NULL_RESPONSE);
				break;
			}

			//Add the response line to the linked list of responses.
			serverResponse.addElement(responseLine);
			tf.write("getResponseFromServer()",0,responseLine);

			//Write the response from the server (if a status window is active) 
			AStatusWindow.write(responseLine); 
			
			//If the reponse is in xxx format, return immediately.
			if (responseLine.length() > 3 && 
				Character.isDigit(responseLine.charAt(0)) && 
				Character.isDigit(responseLine.charAt(1)) && 
				Character.isDigit(responseLine.charAt(2)) &&
				responseLine.charAt(3) == ' '){

				//Establish a return code.
				int commandCode = Integer.parseInt(responseLine.substring(0, 1));

				if (commandCode==FTP_ERRORA)
					commandCode = FTP_ERROR;

				ftpRC.setCommandCode(commandCode);
				ftpRC.setServerResponse(serverResponse);
				break;
			}
		}

		//Trace and return control to the caller
		tf.write("getResponseFromServer()", 2, "exit");

		//Return the code
		return ftpRC;
	}

	//Interrupts the thread that created this object to force interruption of the read.
	public void interrupt(){

		//Trace the entry.
		tf.write("interrupt()", 1, "entry");
		ftpThread.interrupt();

		//Trace the exit.
		tf.write("interrupt()", 1, "exit");
	}

	/*----------------------------------------------------------------------------
	issueStandardCommand

	Issues a standard command and returns the reply.  This method is called after
	the command has been parsed.  This is a utility method for the overall class.
	
    Parameters:
    
    command  -- the single string command to be issued.

	Return Code Values:
	
    Returns return codes from sendCommandToServer.  If sending the command was 
    sucessful, return codes from getResponseFromServer are returned.

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode issueStandardCommand(String command){

		//Trace and enter and runtime parameters
		tf.write("issueStandardCommand()", 1, "entry");
		tf.write("issueStandardCommand()", 0, command);

		//Notify the Status window
		AStatusWindow.write(command);

		//Send the command and see if it was good
		AFtpReturnCode ftpRC = sendCommandToServer(command);

		//If the command was sent successfully, read the response, if not, return code
		if(ftpRC.getProcessCode() == 0){                 
			ftpRC = getResponseFromServer();
		}

		//Replace the server response with both the command and the server response
		if(ftpRC.getProcessCode() == 0){
			Vector response = ftpRC.getServerResponse();
			response.insertElementAt(command, 0);
			ftpRC.setServerResponse(response);
		}

		//Trace and return control to the caller
		tf.write("issueStandardCommand()", 1, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	logon

	Establishes the user's security for the FTP and following that, issues the specified 
	command.

	Parameters:

		No parameters.  Uses the description stored in the object and may prompt the user
		from a window if the set of FTP parameters (userid, password, SITE 
		parameters) are invalid or missing.
		
	Return Code Values:

	(another AFtpReturnCode object is returned with extended information)
	
		1 User canceled entry of userid and/or password (process code).
		2 Successful logon (command code).
	
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode logon(){

		//Local variables
		AFtpReturnCode ftpRC = new AFtpReturnCode();
		boolean retry = false;
		boolean loggedIn = false;
		Vector logonCommands = new Vector(0,1);
		ARepository r;

		//Echo entry to trace file.
		tf.write("logon()", 1, "entry");

		r = aFtpLogonParameters.getRepository();
		if ((r != null) && 
				(aFtpLogonParameters.getHostType() == hostTypeEnum.OS390 || 
				 aFtpLogonParameters.getHostType() == hostTypeEnum.OS390) &&
				(aFtpLogonParameters.getUserid().equals("") || aFtpLogonParameters.getPassword().equals(""))) {
			//The userid or password is missing, so ask the user for them.
			AFtpLogonWindow logonWindow = new AFtpLogonWindow(AUtilities.mainWindow,
				aFtpLogonParameters,
				"Enter your userid and password");
			if (logonWindow.getUserCanceled()) {
				ftpRC = new AFtpReturnCode();
				ftpRC.setProcessCode(FTP_PRELIM);
				ftpRC.setMessage("User canceled");
				tf.write("logon()",0,"User canceled from AFtpLogon window");
				return ftpRC;
			} else {
				if (aFtpLogonParameters.isChanged() == true) {
					//Save the password that was enterred to the repository.
					r.setFtpUserid(logonWindow.getUserid());
					r.setFtpPassword(logonWindow.getPassword());
				}
			}
		}

		do {

			if(retry){

				//Display the dialog box to allow the user to modify the parameters
				//Send up information from the repository object and from the 
				//AFtpReturnCode object
				JFrame owner;
				if (r == null) {
					owner = null;
				} else {
					owner = AUtilities.mainWindow;
				}
				AFtpLogonWindow lw = new AFtpLogonWindow(owner, aFtpLogonParameters, ftpRC);
				
				if (lw.getUserCanceled()) {
					ftpRC = new AFtpReturnCode();
					ftpRC.setProcessCode(FTP_PRELIM);
					ftpRC.setMessage("User canceled");
					tf.write("logon()",0,"User canceled from AFtpLogon window");
					return ftpRC;
				} else {
					//Update the repository with the new userid and password.
					if ((aFtpLogonParameters.isChanged()) && (aFtpLogonParameters.getRepository() != null)) {
						//Save the information entered by the user into the repository
						r.setFtpUserid(lw.getUserid());
						r.setFtpPassword(lw.getPassword());
					}
				}
			}

			//Make sure the logon Vector  is empty.
			logonCommands.removeAllElements();

			//Connect to the host based on the proxy method.
			aFtpLogonParameters.setConnectionType(NO_PROXY);
			switch(aFtpLogonParameters.getConnectionType()){

			case NO_PROXY:
				ftpRC = openControlConnectionNoProxy(aFtpLogonParameters);
				break;

			case SOCKS_SERVER:
				ftpRC = openControlConnectionSocksServer(aFtpLogonParameters);
				break;

			default:
				break;
			}    
            
			//Get the host greeting, this is OK
			if(ftpRC.getProcessCode() == 0){
				ftpRC = getResponseFromServer();
			}

			//Add the host greeting consisting of 220 for good or 421 for bad.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
                
				//Add all server responses to the User ID response.
				logonCommands.addAll(ftpRC.getServerResponse());

				//Initialize the host now that we are connected.
				ftpRC = user(aFtpLogonParameters.getUserid());
			}

			//Send the password.  A 331 indicates a password is required.
			if(ftpRC.getCommandCode() == FTP_CONTINUE){
                
				//Add the USER response
				logonCommands.addAll(ftpRC.getServerResponse());
				ftpRC = pass(aFtpLogonParameters.getPassword());
			}

			//If the command got by, go on to the next stage
			if(ftpRC.getCommandCode() == FTP_COMPLETE){

				Enumeration commands = aFtpLogonParameters.getLogonCommands().elements();
				while (commands.hasMoreElements()) {
					//Append the previous response and issue the next logon command.
					logonCommands.addAll(ftpRC.getServerResponse());
					ftpRC = issueStandardCommand((String)commands.nextElement());
					if (ftpRC.getCommandCode() != FTP_COMPLETE) {
						break;
					}
				}
			}

			loggedIn = false;

			//Go to stream mode for new host.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				logonCommands.addAll(ftpRC.getServerResponse());
				ftpRC = mode(FTP_STREAM);
			}

			//Go to file mode for new host.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				logonCommands.addAll(ftpRC.getServerResponse());
				ftpRC = stru(FTP_FILE);
			}

			//Configure the host for good transfer.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){

				//Issue the SITE command for host types that need it.
				logonCommands.addAll(ftpRC.getServerResponse());
				if(aFtpLogonParameters.getHostType() == hostTypeEnum.OS390){
						ftpRC = quote("SITE DATASETMODE NOAUTORECALL RETPD " +
							"QUOTESOVERRIDE CONDDISP=DELETE NOWRAPRECORD " +
							"UCSTRUNC UCSSUB");
				} else if(aFtpLogonParameters.getHostType() == hostTypeEnum.OS390OE){
					ftpRC = quote("SITE DATASETMODE NOAUTORECALL RETPD " +
						"CONDDISP=DELETE NOWRAPRECORD " +
						"UCSTRUNC UCSSUB");
				} else if(aFtpLogonParameters.getHostType() == hostTypeEnum.UNIX){
					//No start-up command is sent for this host type
				}
			}
            
			//Now, if the logon was accomplished, stop.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				loggedIn = true;
				logonCommands.addAll(ftpRC.getServerResponse());
				ftpRC.setServerResponse(logonCommands);
				setConnected(true);
				
				//If not connected, close the socket before prompting and trying again.
			} else {
				try {
					controlSocket.close();
				} catch (IOException ei) {
					//Ignore any errors on this close
				} catch (NullPointerException ei) {
				   //There are conditions under which the socket is never constructed, so this 
					//exception must be trapped.
				}
				retry = true;
			}

		} while (!loggedIn);

		//Notify caller of logon
		tf.write("logon()", 1, "exit");
		
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	makeTempName

	Generates a temporary name in the same directory for the file specified in path variable

	Parameters:

    path -- path for which a temporary path is to be generated.
         	
	Return Code Values

    None.

	-----------------------------------------------------------------------------*/  
	public String makeTempName(String path){

		//Local variables
		String tempPath = "";
		int inputPeriodLocation = -1;
		int outputPeriodLocation = -1;
 
		//Trace and display entry.
		tf.write("makeTempName()", 2, "entry.  inName = " + path);

		//Treat forward and back slashes as separators like periods, and find the last period.
		tempPath = path.replace('\\', '.');
		tempPath = tempPath.replace('/','.');
		inputPeriodLocation = path.lastIndexOf('.');
		
		//If the name has no period, replace the last path element with the temporary name.
		if(inputPeriodLocation < 0){
			outputPeriodLocation = tempPath.lastIndexOf('.');
			if(outputPeriodLocation < 0){
				tempPath = "EBRXTEMP";
			} else {
				tempPath = path.substring(0,outputPeriodLocation + 1) + "EBRXTEMP";
			}
			
		} else if(inputPeriodLocation == 0) {
			tempPath = "EBRXTEMP" + path;
		
		//Check to see if the second to last name contains a period.  This is necessary
		//so that the proper surrounding quotes will be preserved.
		} else {
			outputPeriodLocation = tempPath.lastIndexOf('.', inputPeriodLocation-1);
			if(outputPeriodLocation < 0){
				tempPath = "EBRXTEMP" + path.substring(inputPeriodLocation);
				if(path.startsWith("'")){
					tempPath = "'" + tempPath;
				} else if(path.startsWith("/")){
					tempPath = "/" + tempPath;
				} else if(path.startsWith("\\")){
					tempPath = "\\" + tempPath;
				}
			} else {
				tempPath = path.substring(0,outputPeriodLocation + 1) + 
					"EBRXTEMP" + path.substring(inputPeriodLocation);
			}
		}

		tf.write("makeTempName()", 2, "exit.  outName = " + tempPath);

		//Return the path.
		return tempPath;
	}

	/*----------------------------------------------------------------------------
	openActiveDataConnectionNoProxy

	Waits on the server socket for the host to initiate the connection (active open).

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode openActiveDataConnectionNoProxy(){
    
		//Trace and display entry.
		tf.write("openActiveDataConnectionNoProxy()", 2, "entry");

		//Initialize the return code.
		AFtpReturnCode ftpRC = new AFtpReturnCode();
		
		try {
			//Accept the connection.
			dataSocket = serverSocket.accept();                             
		} catch(IOException eh) {
			tf.write("openActiveDataConnectionNoProxy()", 0, eh.toString());
			ftpRC.setProcessCode(AUtilities.ADNP_ACCEPT);
			ftpRC.setException(eh);
			ftpRC.setMessage("Unknown TCP/IP error setting options after connecting to host.");
			return ftpRC;
		} finally {
			try {
				serverSocket.close();
			} catch(IOException e){}
			serverSocket = null;
		}

		//Set the timeout interval for the data socket
		try {
			dataSocket.setSoTimeout(DATA_SOCKET_TIMEOUT);
		} catch (SocketException et) {
			tf.write("openActiveDataConnectionNoProxy",0,et.toString());
			ftpRC.setProcessCode(AUtilities.ADNP_SET_TIMEOUT);
			ftpRC.setException(et);
			ftpRC.setMessage("Unknown TCP/IP error setting options after connecting to host.");
			try {
				dataSocket.close();
			} catch (IOException ei) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Initialize the Input/Output streams for the data socket connections.
		try {
			dataStreamReader = dataSocket.getInputStream();
			dataStreamWriter = dataSocket.getOutputStream();
		} catch (IOException ei) {
			tf.write("openActiveDataConnectionNoProxy",0,ei.toString());
			ftpRC.setProcessCode(AUtilities.ADNP_GET_STREAMS);
			ftpRC.setException(ei);
			ftpRC.setMessage("Error while initializing I/O after connecting to host.");
			try {
				dataSocket.close();
			} catch (IOException ej) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Trace and display exit.
		tf.write("openActiveDataConnectionNoProxy()", 2, "exit");

		//Return the return code.
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	openControlConnectionNoProxy

	Open a control connection to the host.

	Parameters:

	connectParms -- an AFtpLogonParameters object that specifies the host and 
	server port

	Return Code Values:

		208 Error setting timeout options after connecting to a host
		207 Error setting socket options after connecting to a host

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openControlConnectionNoProxy(AFtpLogonParameters connectParms){

		//Record entry in the trace file.
		tf.write("openControlConnectionNoProxy()", 1, "entry");
		tf.write("openControlConnectionNoProxy()", 2, "host: \"" + connectParms.getHost() + "\"");
		tf.write("openControlConnectionNoProxy()", 2, "port: \"" + connectParms.getPort() + "\"");
		
		//Connect to the server
		AFtpTimedSocket aFtpSocket = new AFtpTimedSocket(connectParms.getHost(), connectParms.getPort());
		AFtpReturnCode ftpRC = aFtpSocket.connect();
		
		//If everything was good, set the socket
		if(ftpRC.getProcessCode() == 0){
			controlSocket = aFtpSocket.getSocket();
		}

		//Set the timeout interval for the control socket
		if (ftpRC.getProcessCode() == 0) {
			try {
				controlSocket.setSoTimeout(CONTROL_SOCKET_TIMEOUT);
			} catch (SocketException et) {
				tf.write("openControlConnectionNoProxy",0,et.toString());
				ftpRC.setProcessCode(AUtilities.NOPROXY_SET_TIMEOUT);
				ftpRC.setException(et);
				ftpRC.setMessage("Unknown TCP/IP error setting options after connecting to host.");
				try {
					controlSocket.close();
				} catch (IOException ei) {
					//Ignore errors on the close.
				}
			}
		}

		//Initialize the Input/Output streams for the control socket connections.
		if (ftpRC.getProcessCode() == 0) {
		try {
			controlStreamReader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
			controlStreamWriter = new PrintWriter(controlSocket.getOutputStream(),true);
		} catch (IOException ei) {
			tf.write("openControlConnectionNoProxy",0,ei.toString());
			ftpRC.setProcessCode(AUtilities.NOPROXY_GET_STREAMS);
			ftpRC.setException(ei);
			ftpRC.setMessage("Error while initializing I/O after connecting to host.");
			try {
				controlSocket.close();
			} catch (IOException ej) {
				//Ignore errors on the close.
			}
		}
		}

		//Return to caller.
		tf.write("openControlConnectionNoProxy()", 1, "exit");
    	return ftpRC;
	}

	/*----------------------------------------------------------------------------

	openControlConnectionSocksServer

	Opens the control connection to a host through a SOCKS server.

	Parameters:

		connectParms -- an AFtpLogonParameters object that specifies the host and 
		server port

	Return Code Values:

    210 Error setting timeout options after connecting to a host
    209 Error setting socket options after connecting to a host
    214 Socks server connection failed.  RC = XXX
    211 Timeout waiting for respose from socks server xxx
    212 Could not make initial contact with socks server
    213 I/O error receiving initial response from socks server
    234 No proxy address specified

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openControlConnectionSocksServer(AFtpLogonParameters connectParms){

		//Record entry in the trace file.
		tf.write("openControlConnectionSocksServer()", 1, "entry");

		//Local variables
		byte [] command;
		int i;
		int AP;
		int UP;
		int HP;
		OutputStream os;
		InputStream is;

		//Initialize the return code.
		AFtpReturnCode ftpRC = new AFtpReturnCode();

		//Obtain the host address
		String hostIPAddress = connectParms.getHost();
		int hostPort = Integer.parseInt(connectParms.getPort());

		//Make room for this request.
		command = new byte[hostIPAddress.length() + 20];

		//Obtain the proxy host and port from the system properties.
		Properties p = System.getProperties();
		proxyHost = p.getProperty("socksProxyHost", "");
		proxyPort = p.getProperty("socksProxyPort", "");
		
		//Trac the proxy host and port.  For debugging only.
		tf.write("openControlConnectionSocksServer()", 2, "proxy host: \"" + proxyHost + "\"" );
		tf.write("openControlConnectionSocksServer()", 2, "proxy port: \"" + proxyPort + "\"" );

		//If the the proxy port was not defined, use the default for socks.
		if(proxyPort.equals("")){
			proxyPort = "1080";
		}

		//If the proxy address is not specified, then we cannot continue.
		if(proxyHost.equals("")){
    	
			//Notify the world that a bad address was specified.
			tf.write("openControlConnectionSocksServer",0,"Proxy host address is blank.");
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_NO_ADDRESS);
			ftpRC.setMessage("No proxy address specified");
			return ftpRC;
		}

		//Connect to a local socks server.
		AFtpTimedSocket aFtpSocket = new AFtpTimedSocket(proxyHost, proxyPort);
		ftpRC = aFtpSocket.connect();
		
		//If this method failed, return immediately
		if(ftpRC.getProcessCode() != 0){
			return ftpRC;
		}
		
		//Obtain the socket
		controlSocket = aFtpSocket.getSocket();

		//Set the timeout interval for the control socket
		try {
			controlSocket.setSoTimeout(CONTROL_SOCKET_TIMEOUT);
		} catch (SocketException et) {
			tf.write("openControlConnectionSocksServer()", 0, et.toString());
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_SET_TIMEOUT);
			ftpRC.setException(et);
			ftpRC.setMessage("Unknown TCP/IP error setting options after connecting to host.");
			try {
				controlSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Assemble the general SOCK4 packet.
		command[0] = (byte)0x04;
		command[1] = (byte)0x01;

		//Set the host port number bytes in network order.  Note, this is the application
		//port, not the proxy port.
		AP = hostPort;
		HP = (byte)(AP / 256);
		UP = AP % 256;
		command[2] = (byte) HP;
		command[3] = (byte) UP;

		String tempString;

		i = 9;
		try {
			//Get the number out of the hostIPAddress in dot notation
			InetAddress ia = InetAddress.getByName(connectParms.getHost());
			byte[] tempBytes = ia.getAddress();

			//Make the resposne considered a valid IP address.
			command[4] = tempBytes[0];
			command[5] = tempBytes[1];
			command[6] = tempBytes[2];
			command[7] = tempBytes[3];
			command[8] = 0;
		} catch (UnknownHostException ee) {
			//Set thie address to 0.0.0.1
			command[4] = 0;
			command[5] = 0;
			command[6] = 0;
			command[7] = 1;

			//Empty userid terminator.
			command[8] = 0;

			//Append the hostIPAddress in so we can get an error from the SOCKS server
			byte[] temp = hostIPAddress.getBytes();

			for (i = 0; i < hostIPAddress.length(); i++) {
				command[i + 9] = temp[i];
			}

			//String must end with a null
			command[i + 9] = 0;
		}

		//Now we need to obtain the IO streams for reading and writing to the socket
		try {

			is = controlSocket.getInputStream();
			os = controlSocket.getOutputStream();
			controlStreamReader = new BufferedReader(new InputStreamReader(is));
			controlStreamWriter = new PrintWriter(os,true);		
			
		} catch (IOException er){

			tf.write("openControlConnectionSocksServer()", 0, er.toString());
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_GET_STREAMS);
			ftpRC.setException(er);
			ftpRC.setMessage("Error while initializing I/O after connecting to host.");
			try {
				controlSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Send the command to the socks server.
		try {

			//Only the first 9 bytes of the request are sent.
			os.write(command,0,9);
			os.flush();

		} catch (IOException ee) {

			tf.write("openControlConnectionSocksServer()", 0, ee.toString());
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_CONTACT_SERVER);
			ftpRC.setException(ee);
			ftpRC.setMessage("Could not make initial contact with socks server " + connectParms.getProxyServer());
			try {
				controlSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		try {

			//Read the 8 byte response from the socks server.
			is.read(command,0,8);

		} catch (InterruptedIOException ein) {
			tf.write("openControlConnectionSocksServer()", 0, ein.toString());
			ftpRC.setException(ein);
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_RESPONSE_TIMEOUT);
			ftpRC.setMessage("Timeout waiting for respose from socks server " + connectParms.getProxyServer());
			try {
				controlSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		} catch (IOException ei) {
			tf.write("openControlConnectionSocksServer()", 0, ei.toString());
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_RESPONSE_ERROR);
			ftpRC.setException(ei);
			ftpRC.setMessage("I/O error receiving initial response from socks server " + connectParms.getProxyServer());
			try {
				controlSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}


		if (command[1] != 90) {
			tempString = "Socks server connection failed.  RC = " + Byte.toString(command[1]);
			tf.write("openControlConnectionSocksServer()",0,tempString);
			ftpRC.setProcessCode(AUtilities.SOCKSSERVER_REFUSED_CONNECT);
			ftpRC.setMessage(tempString);
			return ftpRC; 
		} 

		//Write a log entry for this success. 
		tf.write("openControlConnectionSocksServer()",1,"Connected to host " + connectParms.getHost());

		//Trace and display exit
		tf.write("openControlConnectionSocksServer()", 1, "exit");
		
		//Return to caller.
    	return ftpRC;
	}

	/*----------------------------------------------------------------------------
	openPassiveDataConnectionNoProxy

	Opens a data connection to the control connection host and the port given
	by the server in reply to a PASV command.

	Parameters:

	connectParms -- an AFtpLogonParameters object that specifies the host and 
	server port

	Return Code Values:

		208 Error setting timeout options after connecting to a host
		207 Error initializing I/O after connecting to a host

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openPassiveDataConnectionNoProxy(AFtpLogonParameters connectParms){

		//Record entry in the trace file.
		tf.write("openPassiveDataConnectionNoProxy()", 1, "entry");
		tf.write("openPassiveDataConnectionNoProxy()", 2, "host: \"" + connectParms.getHost() + "\"");
		tf.write("openPassiveDataConnectionNoProxy()", 2, "port: \"" + connectParms.getPort() + "\"");
		
		//Connect to the server
		AFtpTimedSocket aFtpSocket = new AFtpTimedSocket(connectParms.getHost(), connectParms.getPort());
		AFtpReturnCode ftpRC = aFtpSocket.connect();
		
		//If everything was good, set the socket
		if(ftpRC.getProcessCode() == 0){
			dataSocket = aFtpSocket.getSocket();
		}

		//Set the timeout interval for the data socket
		if (ftpRC.getProcessCode() == 0) {
			try {
				dataSocket.setSoTimeout(DATA_SOCKET_TIMEOUT);
			} catch (SocketException et) {
				tf.write("openpassiveDataConnectionNoProxy",0,et.toString());
				ftpRC.setProcessCode(208);
				ftpRC.setException(et);
				ftpRC.setMessage("Unknown TCP/IP error setting options after connecting to host.");
				try {
					dataSocket.close();
				} catch (IOException ei) {
					//Ignore errors on the close.
				}
			}
		}

		//Initialize the Input/Output streams for the data socket connections.
		if (ftpRC.getProcessCode() == 0) {
		try {
			dataStreamReader = dataSocket.getInputStream();
			dataStreamWriter = dataSocket.getOutputStream();
		} catch (IOException ei) {
			tf.write("openPassiveDataConnectionNoProxyServer",0,ei.toString());
			ftpRC.setProcessCode(207);
			ftpRC.setException(ei);
			ftpRC.setMessage("Error while initializing I/O after connecting to host.");
			try {
				dataSocket.close();
			} catch (IOException ej) {
				//Ignore errors on the close.
			}
		}
		}

		//Return to caller.
		tf.write("openPassiveDataConnectionNoProxy()", 1, "exit");
    
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	openPassiveDataConnectionSocksServer

	Opens a passive data connection to a host through the SOCKS server that
	was used for the control connection.

	Parameters:

    connectParms -- an AFtpLogonParameters object that specifies the host and 
    server port

	Return Code Values:

	   217 Error initializing I/O after making the data connection
	   218 Error setting socket options after making the data connection
	   219 Timeout waiting for the socks server response
	   220 Could not contact the socks server
	   221 I/O error receiving the socks server response
	   222 Socks server data connection failed

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openPassiveDataConnectionSocksServer(AFtpLogonParameters connectParms){

		//Record entry in the trace file.
		tf.write("openPassiveDataConnectionSocksServer()", 1, "entry");

		//Local variables
		byte[] command = new byte[connectParms.getHost().length()+20];
		int i;
		int AP;
		int UP;
		int HP;
		int hostPort;

		//Obtain the return code
		AFtpReturnCode ftpRC;

		//Obtain the host address
		hostPort = Integer.parseInt(connectParms.getPort());
		
		//Connect to a local socks server.
		AFtpTimedSocket aFtpSocket = new AFtpTimedSocket(proxyHost, proxyPort);
		ftpRC = aFtpSocket.connect();
		
		//If this method failed, return immediately
		if(ftpRC.getProcessCode() != 0){
			return ftpRC;
		}
		
		//Obtain the socket
		dataSocket = aFtpSocket.getSocket();

		//Set the timeout interval for the data socket
		try {
			dataSocket.setSoTimeout(DATA_SOCKET_TIMEOUT);
		} catch (SocketException et) {
			tf.write("openPassiveDataConnectionSocksServer()", 0, et.toString());
			ftpRC.setProcessCode(AUtilities.PDSS_SET_TIMEOUT);
			ftpRC.setException(et);
			ftpRC.setMessage("Unknown TCP/IP error setting options after making data connection to host.");
			try {
				dataSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Assemble the general SOCK4 packet.
		command[0] = (byte)0x04;
		command[1] = (byte)0x01;

		//Set the host port number bytes in network order.  Note, this is the application
		//port, not the proxy port.
		AP = hostPort;
		HP = (byte)(AP / 256);
		UP = AP % 256;
		command[2] = (byte) HP;
		command[3] = (byte) UP;

		String tempString;

		i = 9;
		try {
			//Get the number out of the hostIPAddress in dot notation
			InetAddress ia = InetAddress.getByName(connectParms.getHost());
			byte[] temp = ia.getAddress();

			//Make the resposne considered a valid IP address.
			command[4] = temp[0];
			command[5] = temp[1];
			command[6] = temp[2];
			command[7] = temp[3];
			command[8] = 0;
		} catch (UnknownHostException ee) {
			//Set thie address to 0.0.0.1
			command[4] = 0;
			command[5] = 0;
			command[6] = 0;
			command[7] = 1;

			//Empty userid terminator.
			command[8] = 0;

			//Append the hostIPAddress in so we can get an error from the SOCKS server
			byte[] temp = connectParms.getHost().getBytes();

			for (i = 0; i < connectParms.getHost().length(); i++) {
				command[i + 9] = temp[i];
			}

			//String must end with a null
			command[i + 9] = 0;
		}

		//Now we need to obtain the IO streams for reading and writing to the socket
		try {
			dataStreamReader = dataSocket.getInputStream();
			dataStreamWriter = dataSocket.getOutputStream();
		} catch (IOException er){
			tf.write("openPassiveDataConnectionSocksServer()", 0, er.toString());
			ftpRC.setProcessCode(AUtilities.PDSS_GET_STREAMS);
			ftpRC.setException(er);
			ftpRC.setMessage("Error while initializing I/O after making data connection to host.");
			try {
				dataSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		//Send the command to the socks server.
		try {

			//Only the first 9 bytes of the request are sent.
			dataStreamWriter.write(command,0,9);
			dataStreamWriter.flush();
		} catch (IOException ee) {
			tf.write("openPassiveDataConnectionSocksServer()", 0, ee.toString());
			ftpRC.setProcessCode(AUtilities.PDSS_CONTACT_SERVER);
			ftpRC.setException(ee);
			ftpRC.setMessage("Could not make contact for data connection with socks server " + connectParms.getProxyServer());
			try {
				dataSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		try {

			//Read the 8 byte response from the socks server.
			dataStreamReader.read(command,0,8);
		} catch (InterruptedIOException ein) {
			tf.write("openPassiveDataConnectionSocksServer()", 0, ein.toString());
			ftpRC.setException(ein);
			ftpRC.setProcessCode(AUtilities.PDSS_RESPONSE_TIMEOUT);
			ftpRC.setMessage("Timeout waiting for data connection respose from socks server " + connectParms.getProxyServer());
			try {
				dataSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		} catch (IOException ei) {
			tf.write("openPassiveDataConnectionSocksServer()", 0, ei.toString());
			ftpRC.setProcessCode(AUtilities.PDSS_RESPONSE_ERROR);
			ftpRC.setException(ei);
			ftpRC.setMessage("I/O error receiving initial response on data connection from socks server " + connectParms.getProxyServer());
			try {
				dataSocket.close();
			} catch (IOException ejj) {
				//Ignore errors on the close.
			}
			return ftpRC;
		}

		if (command[1] != 90) {
			tempString = "Socks server data connection failed.  RC = " + Byte.toString(command[1]);
			tf.write("openPassiveDataConnectionSocksServer()",0,tempString);
			ftpRC.setProcessCode(AUtilities.PDSS_REFUSED_CONNECT);
			ftpRC.setMessage(tempString);
			return ftpRC; 
		} 

		//Write a log entry for this success. 
		tf.write("openPassiveDataConnectionSocksServer",1,"Connected to host " + connectParms.getHost());

		//Trace and display exit
		tf.write("openPassiveDataConnectionSocksServer()", 1, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	openSourceFile

	Causes the source file to be opened for reading.

    Parameters:

    path  -- the name of the source file being read 		
	
	Return Code Values:

    All return values from the underlying methods can be returned.
       
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openSourceFile(String path){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and enter and runtime parameters
		tf.write("openSourceFile()", 1, "entry");

		//Open the data connection for a PASV method
		ftpRC = pasv();
  
		//Now, get the commnd in progress

		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			ftpRC = retr(path);
			if(ftpRC.getCommandCode() == FTP_PRELIM){

				//Set the return code to complete
				ftpRC.setCommandCode(FTP_COMPLETE);
			}
		}

		//Trace and display exit
		tf.write("openSourceFile()", 1, "exit");

		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	openTargetFile

	Causes the target file to be opened for writing.

    Parameters:

    path  -- the name of the target file being written  		
	
	Return Code Values:

    All return values from the underlying methods can be returned.
       
	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode openTargetFile(String path){

		//Local variables
		AFtpReturnCode ftpRC;

		//Trace and enter and runtime parameters
		tf.write("openTargetFile()", 1, "entry");

		//Open the data connection for a PASV method
		ftpRC = pasv();
  
		//Now, delete the target file
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			ftpRC = dele(path);
			if(ftpRC.getCommandCode() == FTP_ERROR){

				//If we could not delete the file, this is OK, set the return code to complete
				ftpRC.setCommandCode(FTP_COMPLETE);
			}
		}

		//Now, open the file for transfer.
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			ftpRC = stor(path);
			if(ftpRC.getCommandCode() == FTP_PRELIM){

				//Set the return code to complete
				ftpRC.setCommandCode(FTP_COMPLETE);
			}
		}

		//Trace and display exit
		tf.write("openTargetFile()", 1, "exit");

		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	pasv

	Issues the PASV command and opens the data connection it describes.

	Parameters:

		None.
		
	Return Code Values:

    All return values from the underlying methods can be returned.
       
	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode pasv(){

		//Trace and enter and runtime parameters
		tf.write("pasv()", 1, "entry");

		//Obtain the return code.
		AFtpReturnCode ftpRC = new AFtpReturnCode();

		//Ask the server for the passive data connection parameters.
		AFtpReturnCode tempRC = issueStandardCommand("PASV");
  
		//Convert the return into the client host and port parameters
		if(tempRC.getCommandCode() == FTP_COMPLETE){    
			Vector serverResponse = tempRC.getServerResponse(); 
			String dataParms = (String)serverResponse.elementAt(1);
			StringTokenizer sh = new StringTokenizer(dataParms,"()");

			//Skip the text before the parenthesis
			sh.nextToken();
			String portParms = sh.nextToken();

			//Get the host and port number information.
			sh = new StringTokenizer(portParms,",");
			String replyHost = sh.nextToken() + "." + sh.nextToken() + "." + sh.nextToken() + "." + sh.nextToken();
			String port = Integer.toString(Integer.parseInt(sh.nextToken())*256 + Integer.parseInt(sh.nextToken()));

			//The data connection is made to the host of the control connection.
			portParms = aFtpLogonParameters.getHost();

			tf.write("pasv()", 2, "reply host = " + replyHost + "  host = " + portParms + "  port = " + port);

			//Set the data connection
			AFtpLogonParameters connectParms = new AFtpLogonParameters(portParms, port, "", "", new Vector(), 0);

			//Open a data connection
			switch (aFtpLogonParameters.getConnectionType()) {
				case NO_PROXY:
					ftpRC = openPassiveDataConnectionNoProxy(connectParms);
					break;

					case SOCKS_SERVER:
						ftpRC = openPassiveDataConnectionSocksServer(connectParms);
					break;

				default:
					break;
			}
		}
		else {
			// cannot open data connection
			tf.write("pasv()", 0, "PASV command failed.  ftpRC = " + tempRC.toString());
			return tempRC;
		}

		tf.write("pasv()", 1, "exit");
		
		if (ftpRC.getProcessCode() != 0) {
			//Couldn't complete the passive data socket open
			return ftpRC;
		} else {
			//Return the server response code back to the caller
			return tempRC;
		}
	}

	/*----------------------------------------------------------------------------
	put

	Sends a the contents of an input path to a host.

    Parameters:

    localFile  -- the fully qualified name of the file on the local computer
    remoteFile -- fully qualified name of the file on the host computer

	Return Code Values:

    All return values for other commands can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode put(String localFile, String remoteFile){

		return put(localFile, remoteFile, 0);
	}

	/*----------------------------------------------------------------------------
	put

	Sends a the contents of an input path to a host.  The file is stored under
	a temporary name and renamed to the target name once the transfer completes.

    Parameters:

    localFile  -- the fully qualified name of the file on the local computer
    remoteFile -- fully qualified name of the file on the host computer
	progressMode -- passed to sendDataToServer, which shows no progress indicator.

	Return Code Values:

    All return values for other commands can occur.

	-----------------------------------------------------------------------------*/  
	public AFtpReturnCode put(String localFile, String remoteFile, int progressMode){

		//local variables
		AFtpReturnCode ftpRC;
		String tempName;
		int maxRetries;

		//Return code is initially Complete
		ftpRC = new AFtpReturnCode();

		//Trace and display entry
		tf.write("put()", 1, "entry");        
		tf.write("put()", 1, "remoteFile = \"" + remoteFile + "\"");
		tf.write("put()", 1, "localFile = \"" + localFile + "\"");
		tf.write("put()", 1, "blockSize = " + Integer.toString(progressMode));

		//Transfers always use a passive connection.
		useActive = false;
        
		//Log current mode of operation
		tf.write("put()", 1, "mode = " + (useActive? "active" : "passive"));

		//Obtain the temporary transfer name on the file system.
		tempName = makeTempName(remoteFile);

		//Notify the world and log what we are doing.
		AStatusWindow.write("#PUT \"" + localFile + "\" to \"" + remoteFile + "\"");

		//Set the local variables
		maxRetries = 3;

		//Reset the count of total bytes transferred
		currentTransferBytesSent = 0;

		//Open the binary file for reading.l
		File sourceFile = new File(localFile);
		byte data[] = new byte[(int)sourceFile.length()];

		//Get the file
		try{
			FileInputStream fis = new FileInputStream(sourceFile);
			fis.read(data,0,data.length);
			fis.close();

			//If the last character is an end-of-file marker (0x1a), drop it.
			if(data.length > 0 && data[data.length-1] == 0x1a){
				data[data.length-1] = 0;
				byte[] tempData = new byte[data.length-1];
				System.arraycopy(data, 0, tempData, 0, tempData.length);
				data = tempData;
				tempData = null;
			}

		}catch (FileNotFoundException efn) {
			tf.write("put",0,efn.toString());
			ftpRC.setException(efn);
			ftpRC.setProcessCode(AUtilities.PUT_FILE_NOT_FOUND);
			ftpRC.setMessage("File to transfer not found: " + sourceFile.getAbsolutePath());

		} catch (IOException ei){

			//We have an IO error
			tf.write("put",0,ei.toString());
			ftpRC.setException(ei);
			ftpRC.setProcessCode(AUtilities.PUT_READ_ERROR);
			ftpRC.setMessage("Error reading file to transfer: " + sourceFile.getAbsolutePath());

		}

		//Change to stream mode to transfer the data
		if (ftpRC.getProcessCode() == 0) {
			if(!currentTransferMode.equals(FTP_STREAM)){
				ftpRC = mode(FTP_STREAM);
			}

			//Set the command code to complete.
			if(ftpRC.getProcessCode() == 0 && ftpRC.getCommandCode() == 0){
				ftpRC.setCommandCode(FTP_COMPLETE);
			}
		}

		//Process the put while retries are available.
		for(int i=0; i<=maxRetries; i++){

			int bytesAlreadySent = currentTransferBytesSent;

			//Check for the current thread being interrupted.
			if(Thread.currentThread().isInterrupted()){
				break;
			}

			//Open a data connection.  This is required for all puts, so it is done first.
			//In the case of an active open, the port command will prepare for a connection.
			//In the case of a passive open, the actual data connection will have to be
			//made.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){

				if(useActive){
					ftpRC = port();
				} else {
					ftpRC = pasv();
				}
			}       

			//This is an attempt to restart a transfer that has already begun
			//successfully once.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				if(i>0){
					AStatusWindow.write("#Attempting to restart FTP transfer...");
					if(rest(Integer.toString(bytesAlreadySent)).getCommandCode() == FTP_CONTINUE){
						AStatusWindow.write("#Restart successful"); 
						tf.write("get", 0, "Re-starting transfer in middle of file...");
					} else {
						AStatusWindow.write("#This host does not support this restart..."); 
						AStatusWindow.write("#Restarting transfer from beginning of the file...");
						currentTransferBytesSent = 0;
						//The server does not support restarts.
						//Delete the target file of the transfer attempt when restarting.
						dele(tempName);
						tf.write("get", 0, "Re-starting transfer from beginning of file...");
					}
				} else {
					//Remove any file left under the temporary name.
					dele(tempName);
				}
			}   
			

			//Now, store the file on the host under the temporary name.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				ftpRC = stor(tempName);
			}

			//Stop if the server did not start the transfer.
			if(ftpRC.getCommandCode() != FTP_PRELIM){
				break;
			}

			//Call the correct open method, depending on the mode.
			if(useActive){
				ftpRC = openActiveDataConnectionNoProxy();
				if(ftpRC.getProcessCode() != 0){
					break;
				}
			} 

			//Send the file to the server
			AFtpReturnCode sendRC = sendDataToServer(data, data.length, progressMode);

			//If the user has canceled, stop processing and return.
			if(Thread.currentThread().isInterrupted()){
				break;
			}

			//Get the response from the server.
			ftpRC = getResponseFromServer();
			
			if(ftpRC.getCommandCode() == FTP_COMPLETE){

				//The transfer is complete; the temporary name is renamed below.
				break;
			}

			//There was an error.  Examine the return code and the return in the 
			//ftpRC to see if this was a major error.
			AStatusWindow.write("#Error occurred... Analyzing...");
			if(ftpRC.getCommandCode() == FTP_ERROR){
				//The FTP server really detected an error... it is doubtful that the
				//re-xmit will supply a different result, so lets abort the operation.
				tf.write("put",0,"Server returned error.  Stop transfer");
				AStatusWindow.write("#Host FTP server returned an error message... Transfer attempt stopped");
				break;
			}

			//This is possibly a socket error.  Continue on and try a re-transmit.
			AStatusWindow.write("#Apparent socket or network error...");

			//Check to see if this was a restart and the startover was past 
			//the resume point.
			if(bytesAlreadySent > 0){
				if(currentTransferBytesSent == bytesAlreadySent){
					//This is a real error and no data has been re-transmitted.  Stop transfer.
					AStatusWindow.write("#No more data is being sent... Transfer stopped."); 
					tf.write("put", 0, "No more data being sent.  Stop transfer");
					break;
				} else {

					//A successful transmission of data has been processed.  Reset
					//the counter to re-enable maximum retries.
					i = 0;
				}
			} else {
				//If there are no retries left, stop
				if(i >= maxRetries){
					AStatusWindow.write("#Exceeded maximum number of restries.  Transfer stopped.");
					tf.write("put", 0, "Exceeded maximum number of retries.  Transfer stopped");
					break;
				}
			}

			//Log the socket error
			tf.write("put", 0, "Socket error during upload...");
			AStatusWindow.write("#Checking for host connection...");

			//See if we can still communicate with the host.  If not, completely
			//re-start the logon process.
			ftpRC = verifyConnection(true);
			if(ftpRC.getCommandCode() != FTP_COMPLETE){
				//Stop the operation here.
				if(ftpRC.getProcessCode() != FTP_PRELIM ){
					AStatusWindow.write("#Unrecoverable error.  Transfer stopped.");
					tf.write("put", 0, "Unrecoverable error during logon.  Stop transfer.");
				} else {
					AStatusWindow.write("#User canceled.");
					tf.write("put", 0, "User canceled logon. Transfer stopped.");
				}
				
				//Set the return code back
				ftpRC = sendRC;
				break;
			}

			AStatusWindow.write("#Host connection verified.");

			//Set the file transfer mode again in case something was changed.
			if(ftpRC.getCommandCode() == FTP_COMPLETE){
				ftpRC = type(currentTransferType);
			}

			if(ftpRC.getCommandCode() != FTP_COMPLETE){
				break;
			}

			AStatusWindow.write("#Retry the transfer...");
		}

		//If the file was moved to the host successfully, rename the temporary
		//file to the original file name.
		if(ftpRC.getCommandCode() == FTP_COMPLETE){
			ftpRC = dele(remoteFile);
			if(ftpRC.getCommandCode() == FTP_COMPLETE || ftpRC.getCommandCode() == FTP_ERROR){
				ftpRC = rnfr(tempName);
				if(ftpRC.getCommandCode() == FTP_CONTINUE){
					ftpRC = rnto(remoteFile);
				}
			}
			
			if(ftpRC.getCommandCode() != FTP_COMPLETE ){
			
				//Attempt to delete the temporary name
				dele(tempName);
			}
		}

		//If the re-name yielded an error, notify the user that the transfer failed.
		if(ftpRC.getCommandCode() != FTP_COMPLETE){

			//Determine the return code to return.
			int errorNumber = ftpRC.getProcessCode();
			if(errorNumber == 0){
				errorNumber = 199;
			}

			//Show the error in a modal dialog box.
			AUtilities.showErrorMessage(errorNumber, HTML_BEGIN + "Error during transfer of file:" + HTML_BREAK + 
				remoteFile + HTML_BREAK + "(tempname = " + tempName + ")" + HTML_PARAGRAPH + 
				ftpRC.toString() + HTML_END);
		}
    
		tf.write("put()", 1, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	sendCommandToServer

	Attempts to send an FTP command to an FTP host.
	
	Parameters:

    command -- the text of the command to send.
 
	Return Code Values:

    (none).

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode sendCommandToServer(String command){

		//Echo the entry and run time parameters to the trace file.
		tf.write("sendCommandToServer()", 2, "entry");

		//Save the last command sent.
		lastCommandIssued = command;

		//Obtain the return code.
		AFtpReturnCode ftpRC = new AFtpReturnCode();
		
		//Send the command string to the server
		try {
			controlStreamWriter.println(command);
		
		} catch (Exception ei) {
			//Errors sending the command are ignored here.
		}

		//Trace and return control to the caller
		tf.write("sendCommandToServer()", 2, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	sendDataToServer

	Writes the data to the data connection and closes it.
	
    Parameters:
    
    sourceData  -- the byte array of the data to transfer.
    bytesToTransfer -- number of bytes to transfer.
    progressMode -- the type of progress indicator, as for get; a send shows none.

	Return Code Values:

    223 Error sending data to host.

	-----------------------------------------------------------------------------*/  
	private AFtpReturnCode sendDataToServer(byte[] sourceData, int bytesToTransfer, int progressMode){

		//Trace and enter and runtime parameters
		tf.write("sendDataToServer()", 2, "entry");

		//Local variables
		long startTime = 0;
		long endTime = 0;
		int updateFrequency = 0;
		int totalBytesSent = currentTransferBytesSent;
		int bytesSentQuantum = 1024 * 256;

		AFtpReturnCode ftpRC = new AFtpReturnCode();

		tf.write("sendDataToServer()",2,"Total bytes to send: " +Integer.toString(bytesToTransfer));

		startTime = System.currentTimeMillis();
		endTime = startTime;

		//Send 64K chunks, logging the rate every 256K
		try {
			//Local variables
			int kilobytes;
			int elapsedTime;
			updateFrequency = 64 * 1024;
			for(int i=currentTransferBytesSent;i+updateFrequency<bytesToTransfer;i+=updateFrequency){

				//Has the user canceled?
				if(Thread.currentThread().isInterrupted()){
					break;
				}
				
				//Write 64K to the output and log entry
				dataStreamWriter.write(sourceData, i, updateFrequency);
				totalBytesSent = i+updateFrequency;
				currentTransferBytesSent = totalBytesSent;

				tf.write("sendDataToServer",2,"Bytes sent: " + Integer.toString(i+updateFrequency));

				if(totalBytesSent % bytesSentQuantum == 0){

					//Get the current time
					endTime = System.currentTimeMillis();
         				elapsedTime = (endTime == startTime) ? 1 : (int)(endTime - startTime);
					kilobytes = (bytesSentQuantum/elapsedTime);
					tf.write("sendDataToServer",2,Integer.toString(totalBytesSent) + " bytes at " + Integer.toString(kilobytes) + "KB");
					startTime = endTime;
				}
			}
			
			//If the user canceled, stop the operation.
			if(Thread.currentThread().isInterrupted()){
				tf.write("sendDataToServer",0,"Transfer interrupted");
			} else {
				dataStreamWriter.write(sourceData, totalBytesSent, bytesToTransfer-totalBytesSent);
				dataStreamWriter.flush();
				tf.write("sendDataToServer",2,"Bytes sent: " + Integer.toString(bytesToTransfer));
			}

		} catch (Exception ei) {

			//Cannot write to the socket
			tf.write("sendDataToServer",0,ei.toString());
			ftpRC.setException(ei);
			ftpRC.setProcessCode(AUtilities.SEND_DATA_TO_SERVER);
			ftpRC.setMessage("Error sending data to host");
		}

		//Now, close the socket.
		try {
			dataSocket.close();
		} catch (Exception eg) {
			//Not much we can do here.
		}

		//Trace and return control to the caller
		tf.write("sendDataToServer()", 2, "exit");
		return ftpRC;
	}

	/*----------------------------------------------------------------------------
	setLogonParameters

	Sets the logon parameters in this object.

	-----------------------------------------------------------------------------*/  
	public void setLogonParameters(AFtpLogonParameters parms){

		tf.write("setLogonParameters()", 1, "entry");
		tf.write("setLogonParameters()", 2, "host in = " + parms.getHost());
		tf.write("setLogonParameters()", 2, "port in = " + parms.getPort());
		this.aFtpLogonParameters = parms;
		tf.write("setLogonParameters()", 2, "host out = " + aFtpLogonParameters.getHost());
		tf.write("setLogonParameters()", 2, "port out = " + aFtpLogonParameters.getPort());
		tf.write("setLogonParameters()", 1, "exit");
	}

	/*----------------------------------------------------------------------------
	showLogonWindow

	Shows the logon window and returns false if the user canceled it.

	-----------------------------------------------------------------------------*/  
	public boolean showLogonWindow(String message){

		//Show the logon window and return the user cancel state
		tf.write("showLogonWindow()", 1, "entry");
		AFtpLogonWindow aLw = new AFtpLogonWindow(null, this.aFtpLogonParameters, message);
		tf.write("showLogonWindow()", 1, "exit");
		if(aLw.getUserCanceled()){
			return false;
		} else {
			return true;
		}
	}
}
