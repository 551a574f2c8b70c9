/*
 * Holds the user's proxy choice (direct, manual, or automatic through a proxy auto-config script)
 * and turns it into JVM-wide proxy system properties. setProxyProperties reads the instance kept
 * in AMainWindow.userProperties. In manual mode it copies each protocol's configured host and port
 * into the properties. In automatic mode it calls getProxyInfoFromShell, which caches the script
 * in the temp directory, runs it in a separate Java process and parses the proxy line it prints.
 * The static trace file is shared by all instances and is assigned in the constructor, so an
 * instance must exist before the static methods can trace.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

class AProxy {
	private int iConnectionType;
	private String iFtpProxyName;
	private int iFtpProxyPort;
	private String iHttpProxyName;
	private int iHttpProxyPort;
	private String iSocksProxyName;
	private int iSocksProxyPort;
	private String iURLPath;
	/**
	 * Shared by every instance and by the static methods; each constructor call replaces it.
	 */
	private static ATraceFile tf = null;
	public static String PUBLIB_URL = new String("http://publib.boulder.ibm.com");
	/**
	 * Connection-type codes stored in iConnectionType. setProxyProperties acts only on these three
	 * values and returns false for any other.
	 */
	public static int DIRECT = 0;
	public static int MANUAL_PROXY = 1;
	public static int AUTO_PROXY = 2;
	
	
	/**
	 * Defaults to a direct connection with empty names and ports 21, 80 and 1080 for FTP, HTTP and
	 * SOCKS.
	 */
	public AProxy() {
		
		setConnectionType(DIRECT);
		setURLPath("");
		setFtpProxyName("");
		setFtpProxyPort(21);
		setHttpProxyName("");
		setHttpProxyPort(80);
		setSocksProxyName("");
		setSocksProxyPort(1080);
		tf = new ATraceFile(this);
	}
	
	
    //Just has to be set up once, as the system property is set.
	public static boolean setProxyProperties(String urlString) {
		// Building an AProxy here assigns the static trace file used on the next line. This method
		// does not store the new object, so if the user properties still hold no proxy object, the
		// method only traces and returns false.
		if (AMainWindow.userProperties.aProxyObject == null) {
			new AProxy();
		}
		boolean newProxyDefinitions = false;
		
		tf.write("setProxyProperties()", 20, "Entry");
		AProxy aProxyObject = AMainWindow.userProperties.aProxyObject;
		
		if (aProxyObject != null) {	
			// The result is true in manual mode, even when every name is empty. In automatic mode
			// it is true only when the script named a proxy.
			if ((aProxyObject.connectionType() == MANUAL_PROXY) || (aProxyObject.connectionType() == AUTO_PROXY) || (aProxyObject.connectionType() == DIRECT)) {
				String temp = "";
				
				Properties props= System.getProperties();
				
				// Manual mode first clears all six proxy properties, so a protocol whose name is
				// now empty does not keep an earlier host.
				if (aProxyObject.connectionType() == MANUAL_PROXY) {
					//set the proxies
					props.remove("ftpProxyHost");
					props.remove("ftpProxyPort");
					props.remove("proxyHost");
					props.remove("proxyPort");
					props.remove("socksProxyHost");
					props.remove("socksProxyPort");
					if (aProxyObject.ftpProxyName().length() > 0) {
						temp = aProxyObject.ftpProxyName();
						int offset = temp.indexOf("://");
						if (offset != -1) {
							temp = temp.substring(offset + 3);
						}
						props.put("ftpProxyHost", AUtilities.strip(temp, '/'));
						props.put("ftpProxyPort", String.valueOf(aProxyObject.ftpProxyPort()));
					}
					if (aProxyObject.httpProxyName().length() > 0) {
						temp = aProxyObject.httpProxyName();
						int offset = temp.indexOf("://");
						if (offset != -1) {
							temp = temp.substring(offset + 3);
						}
						props.put("proxyHost", AUtilities.strip(temp, '/'));
						props.put("proxyPort", String.valueOf(aProxyObject.httpProxyPort()));
					}
					if (aProxyObject.socksProxyName().length() > 0) {
						temp = aProxyObject.socksProxyName();
						int offset = temp.indexOf("://");
						if (offset != -1) {
							temp = temp.substring(offset + 3);
						}
						props.put("socksProxyHost", AUtilities.strip(temp, '/'));
						props.put("socksProxyPort", String.valueOf(aProxyObject.socksProxyPort()));
					}
				} else {   //Auto Dectect chosen, or a direct connection, which drops the proxies as a DIRECT answer does
					temp = aProxyObject.urlPath();
					// A DIRECT connection shares the automatic path but skips the script, so it
					// always ends in the clearing branch below.
					String aString = (aProxyObject.connectionType() == DIRECT) ? "DIRECT" : getProxyInfoFromShell(temp, urlString);
					tf.write("", 20, "temp:" + aString);
					// An empty answer, which results from any failure in fetching or running the
					// script, is treated like DIRECT: all proxies are removed and false is
					// returned.
					if ((aString.equals("DIRECT")||(aString.equals("")))) {
						//set the proxies to be null
						props.remove("ftpProxyHost");
						props.remove("ftpProxyPort");
						props.remove("proxyHost");
						props.remove("proxyPort");
						props.remove("socksProxyHost");
						props.remove("socksProxyPort");	
						System.setProperties(props);
						return false;
					}
					//set the proxy name and port
					String proxyName = "";
					String port = "";

					// The answer is expected to begin with a six-character keyword and a space, as
					// in "PROXY host:8080". The first colon is at index 10, so the port is "8080"
					// and the name is substring(6, 10), "host".
					int offset = aString.indexOf(":");
					if (offset == -1) {   //No port information in String
						tf.write("setProxyProperties()", 0, "Error in the socks string returned from the config file :" + aString);
						// Without a colon, the whole text after the keyword is the name, and the
						// port falls back to a default below.
						proxyName = aString.substring(6);					}
					else {
						port = aString.substring(offset + 1);
						proxyName = aString.substring(6, offset);
					}
					// Case is ignored, so "socks host" also sets the SOCKS properties, with port
					// 1080 when none was given. Any other keyword is taken as an HTTP proxy, with
					// port 80 by default.
					if (aString.toUpperCase().startsWith("SOCKS")) {
						props.put("socksProxyHost", proxyName);
						if (port.length() == 0) {
							port = "1080";
						}
						props.put("socksProxyPort", port);
			  		    tf.write("setProxyProperties()", 20, "Socks type, Proxy Name:" + proxyName + ", port:" + port);
					} else {
						props.put("proxyHost", proxyName);
						if (port.length() == 0) {
							port = "80";
						}
						props.put("proxyPort", port);						
		  		        tf.write("setProxyProperties()", 20, "HTTP type, Proxy Name:" + proxyName + ", port:" + port);
					}
		  		    tf.write("setProxyProperties()", 20, "Proxy Name:" + proxyName + ", port:" + port);  
				}
				// System properties are JVM-wide, so these values apply beyond this object.
				System.setProperties(props);
				newProxyDefinitions = true;
			}			
		}
		tf.write("setProxyProperties()", 20, "Exit");
		return newProxyDefinitions;
	}
	
	/**
	 * Returns the proxy text printed by the script, or an empty string on any failure in locating,
	 * copying or running it.
	 */
	private static String getProxyInfoFromShell(String pacFileLocation, String urlString) {
  		String aString = "";
	    String configFileName = "";  //name of the config file
	    String serverName = "";
	    boolean fromServer = true;
	    int offset = new File(pacFileLocation).isFile() ? -1 : pacFileLocation.lastIndexOf("/");  // a file that exists is a path, even with "/" in it
	    if (offset == -1) {	
	        offset = pacFileLocation.lastIndexOf(File.separator);
	    	if (offset == -1) {
	    		configFileName = pacFileLocation;
	    		fromServer = false;
	    	} else {
		        configFileName = pacFileLocation.substring(offset + 1);
		        fromServer = false;
	    	}
	    } else {
	        configFileName = pacFileLocation.substring(offset + 1);
	        if (pacFileLocation.indexOf("http://") != -1) {
	        	serverName = pacFileLocation.substring(7);
	        	offset = serverName.indexOf("/");
	        	if (offset != -1) {
	        		serverName = serverName.substring(0, offset);
	        	}	
	        } else {   //Must be the servername
	        	serverName = pacFileLocation;
	        	offset = serverName.indexOf("/");
	        	if (offset != -1) {
	        		serverName = serverName.substring(0, offset);
	        	}
	        }   			
	    } 	
		
		//Find out if the configuration file is in the temporary directory
	    //First, set up the target.
		String tempConfigFileName = AUtilities.tempDirectory() + File.separator + configFileName;   //Temporary
	    File aFile = new java.io.File(tempConfigFileName);
	    // A copy already in the temp directory is reused as is, so a changed script is only picked
	    // up once the cached copy is gone.
	    if (!aFile.exists()) {  //Copy the config file to the target
	    	if (!fromServer) {  //copy from the specified local directory
	    		tf.write("getProxyInfoFromShell()", 20, "Source:" + pacFileLocation + ", Target:" + tempConfigFileName);

		    	FileReader fileReader = null;
		    	BufferedReader buffReader = null;
		    	PrintStream printStream = null;
		    	try {
		    		fileReader = new FileReader(pacFileLocation);
		    		buffReader = new BufferedReader(fileReader);			    			
		    		aFile = new File(tempConfigFileName);
		    		printStream = new PrintStream(new FileOutputStream(aFile));	    		
		    		String aLine = "";
		    		
		    		while ((aLine = buffReader.readLine()) != null) {
		    			printStream.println(aLine);	    				
		    		}
		    		// The appended line calls FindProxyForURL with the script's first two
		    		// arguments. The command below passes PUBLIB_URL and urlString after the
		    		// script path.
		    		aLine = "FindProxyForURL(arguments[0], arguments[1]);";	    		
		    		printStream.println(aLine);	    		
		    		fileReader.close();
		    		printStream.close();
		    	} catch (IOException e) {
		    		tf.write("getProxyInfoFromShell()", 0, "Error copying " + pacFileLocation + " to " + tempConfigFileName);
		    		tf.write("getProxyInfoFromShell()", 0, "Exception:" + e.toString());
		    		if (printStream != null) {
		    			printStream.close();
		    		}
		    		try {
		    			if (fileReader != null) {
		    				fileReader.close();
		    			}
		    		} catch (IOException e2) {
		    		}
		    		return aString;
		    	}		    		
	    	} else { //Copy from the specified server
	    		AFtpReturnCode aFtpReturnCode = new AFtpReturnCode();
	    		BufferedReader aStreamReader = null;
	    		InputStream in;
	    		try {
	    			String pathString = pacFileLocation.substring(pacFileLocation.indexOf("http://") != -1 ? 7 : 0);
	    			URL aURL = new URL("http", serverName, pathString.substring(serverName.length()));
	    			in = aURL.openStream();
	    			aStreamReader = null;			    			
	    		}
	    		catch(Exception e) {
	    			tf.write("getProxyInfoFromShell()", 0, "URL Exception:" + e.toString());
	                aFtpReturnCode.setException(e);
	              	aFtpReturnCode.setMessage("Error attempting to open config file:" + AUtilities.LINE_SEPARATOR  + AUtilities.LINE_SEPARATOR + configFileName);													
	              	String exceptionName = "";
	              	exceptionName = e.getClass().getName();											
	              	// The exception's class name picks the process code: 401 for a missing file
	              	// and 400 for a malformed URL. The caller only sees the empty string returned.
	              	if (exceptionName.equals("java.io.FileNotFoundException")) {														
	              		aFtpReturnCode.setProcessCode(401);														
	              	} else {
	                	if (exceptionName.equals("java.net.MalformedURLException")) {
	                	    aFtpReturnCode.setProcessCode(400);										
	                	}				  
	              	}	
	              	return aString;
	    		}
	    		PrintStream printStream = null;
	    		try {
	    			aStreamReader = new BufferedReader(new InputStreamReader(in));
			    	aFile = new File(tempConfigFileName);
	    		    printStream = new PrintStream(new FileOutputStream(aFile));	    		
	    		    String aLine = ""; 
	    		    while ((aLine = aStreamReader.readLine()) != null) {
		    			printStream.println(aLine);	    				
	    		    }
		    		aLine = "FindProxyForURL(arguments[0], arguments[1]);";	    		
		    		printStream.println(aLine);
		    		printStream.close();
		    		aStreamReader.close();
	    			aStreamReader = null;			    			
	    		}
                catch(Exception e) {
	    		    tf.write("getProxyInfoFromShell()", 0, "Exception reading config file:" + e.toString());
                    aFtpReturnCode.setException(e);
	            	aFtpReturnCode.setMessage("Error reading :" + AUtilities.LINE_SEPARATOR + AUtilities.LINE_SEPARATOR + configFileName);
	            	aFtpReturnCode.setProcessCode(402);
	            	if (printStream != null) {
	            		printStream.close();
	            	}
	            	try {
	            		in.close();
	            	} catch (IOException e2) {
	            	}
	            	// The partly written copy is deleted so the cache check above does not reuse a
	            	// truncated script on the next call.
	            	aFile.delete();
	            	return aString;
	    		}    				    		
	    	}
	    }
	    tf.write("getProxyInfoFromShell()", 20, "tempConfigFileName:" + tempConfigFileName);	
		try {	
			String cmd = "java -classpath ebrsclwj.jar JSShell " + tempConfigFileName + " " + PUBLIB_URL + " " + urlString; // The command, for tracing
		    tf.write("getProxyInfoFromShell()", 20, "String to shell:" + cmd );
			// The array form keeps each argument whole even if a path contains spaces. The cmd
			// string above is used only for tracing.
			Process p = Runtime.getRuntime().exec(new String[] {"java", "-classpath", "ebrsclwj.jar", "JSShell",
					tempConfigFileName, String.valueOf(PUBLIB_URL), String.valueOf(urlString)}); // Execute the command
		    InputStream istream = p.getInputStream();   // Get an input stream
			BufferedReader in = new BufferedReader(new InputStreamReader(istream));
		    String line;     // For line of output and total output
		    String total="";

		    // Read the child's output
		    while ((line = in.readLine()) != null) {
		    	 tf.write("getProxyInfoFromShell()", 21, "Process read value:" + line );
				int i = line.indexOf("Returned proxy name:");  //find the start of the proxy name
				if (i != -1) { 
				   	String apath = "";
				    // 20 is the length of the marker "Returned proxy name:", so the trimmed rest
				    // of the line is the answer. Reading stops at the first such line, and if none
				    // appears the result stays empty.
				    aString = line.substring(i + 20).trim();
				    tf.write("getProxyInfoFromShell()", 20, "Proxy is:\"" + aString + "\"");
				    break;  //stop reading the output
				}	
		    }

		    // Close the InputStream
			istream.close();
		} catch (IOException e) {
			
		}
		return aString;
	}
	
	/**
	 * These accessors store and return values unchanged, with no range or null checks.
	 */
	public void setConnectionType(int value) {
		  iConnectionType = value;
	}

	public void setURLPath(String value) {
		  iURLPath = value;
	}	
	
	public void setFtpProxyName(String value) {
		  iFtpProxyName = value;
	}
	
	public void setFtpProxyPort(int value) {
		  iFtpProxyPort = value;
	}

	public void setHttpProxyName(String value) {
		  iHttpProxyName = value;
	}
	
	public void setHttpProxyPort(int value) {
		  iHttpProxyPort = value;
	}

	public void setSocksProxyName(String value) {
		  iSocksProxyName = value;
	}
	
	public void setSocksProxyPort(int value) {
		  iSocksProxyPort = value;
	}
	
	public int connectionType() {
		  return iConnectionType;
	}
	
	public String urlPath() {
		  return iURLPath;
	}

	public String ftpProxyName() {
		  return iFtpProxyName;
	}
	
	public int ftpProxyPort() {
		  return iFtpProxyPort;
	}

	public String httpProxyName() {
		  return iHttpProxyName;
	}
	
	public int httpProxyPort() {
		  return iHttpProxyPort;
	}

	public String socksProxyName() {
		  return iSocksProxyName;
	}
	
	public int socksProxyPort() {
		  return iSocksProxyPort;
	}
	
}
