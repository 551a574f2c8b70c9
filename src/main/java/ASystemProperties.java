/*
 * Loads and saves a line-based settings file that holds panel layouts, repository host logins,
 * proxy settings and two flags. The file constructor opens the file and calls load. Load walks the
 * lines once. It makes a panel object at each panel header, a host object at each repository
 * header and a proxy object at the proxy header, then fills the newest object from prefixed value
 * lines. Panels and hosts go into two Vectors, which write saves back in the same section order,
 * with passwords passed through a local hex encoding and ACipher. Lookups scan those Vectors by
 * each entry's key field, which changeKey can rebuild.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ASystemProperties {

    /**
     * Path handed to the file constructor; write does not use it and takes its own target path
     * instead.
     */
    private  String propertiesFileName;
    /**
     * Reader opened by the file constructor and read to the end by load, through the buffered
     * reader wrapped around it.
     */
    private  FileReader inStream;
    private  PrintStream outStream;
    private  BufferedReader propertiesBuffer;
    /**
     * APropertyObject entries in file order; write puts the first under the main panel header and
     * each later one under a sub-panel header.
     */
    private Vector iPropertiesTable;
    /**
     * AHostObject entries, one per repository section, keyed by host name.
     */
    private Vector iHostPropertiesTable;
    /**
     * Made only when load meets the proxy header and stays null otherwise; write does not read it
     * but takes the proxy as an argument.
     */
    public AProxy aProxyObject=null;
    public boolean iMigrationDone=false;
    public boolean iGettingStartedWindowShown=false;
    private ATraceFile tf;
    /**
     * Modes for changeKey; a value other than these three leaves every key field as it is.
     */
    static final int keyDefault=0;
    static final int keyIndex = 1;
    static final int keyTitle = 2;

    /**
     * Added to each packed character pair by encrypt and taken away again by decrypt, so files
     * saved earlier read back only while it stays the same.
     */
    static final long ENCRYPTION_KEY = 0x26C2;

    /**
     * Section headers, matched whole by equals in load; the getting-started and migration markers
     * are the exception, since their value follows on the same line and they are matched by
     * prefix.
     */
    private static String MAIN_PANEL = new String("[Main-Panel]");
    private static String SUB_PANEL = new String("[Sub-Panel]");
    private static String REPOSITORY = new String("[Repository]");
    private static String PROXY_SETTINGS = new String("[Proxy]");
    private static String GETTING_STARTED = new String("[Getting Started]");
    private static String MIGRATION_DONE= new String("[Migration]");
    /**
     * Value prefixes: load cuts each one off by its length and parses the rest, so renaming one
     * stops existing files from loading that field.
     */
    private static String TITLE = new String("Title="); // The panel title identifies the panel
    private static String DIMENSION = new String("Dimension=");
    private static String LOCATION = new String("Location=");
    private static String INDEX = new String("Index="); // Internal Id
    private static String COLUMN_SEQUENCE = new String("Col_Seq=");
    private static String COLUMN_SORT = new String("Col_Sort=");
    private static String COMPAREDTO = new String("ComparedTo=");
    private static String HOST = new String("Host=");
    private static String USERID = new String("Userid=");
    private static String PASSWORD = new String("Password=");
    private static String CONNECTION_TYPE = new String("Connection=");
    private static String URL_PATH = new String("URL=");
    private static String FTP_NAME = new String("Ftp Name=");
    private static String FTP_PORT = new String("Ftp Port=");
    private static String HTTP_NAME = new String("Http Name=");
    private static String HTTP_PORT = new String("Http Port=");
    private static String SOCKS_NAME = new String("Socks Name=");
    private static String SOCKS_PORT = new String("Socks Port=");

    public  ASystemProperties( String prop_file_name ) throws IOException
    {
        // The trace file used by changeKey is set up only in this constructor.
        tf=new ATraceFile(this);
        propertiesFileName = prop_file_name;
        // Throws FileNotFoundException before any table exists if the path cannot be opened.
        inStream = new FileReader( prop_file_name );
        propertiesBuffer = new BufferedReader( inStream );
        iPropertiesTable = new Vector();
        iHostPropertiesTable = new Vector();
        // The finally closes both readers even when load throws, for example a
        // NumberFormatException on a bad Index line; load's status is dropped, so a file without
        // the main panel header just leaves both tables empty.
        try {
            this.load();
        } finally {
            propertiesBuffer.close();
            inStream.close();
        }
    }

    /**
     * Opens no file; the tables start empty and can be filled through the returned Vectors and
     * saved with write.
     */
    public  ASystemProperties(){
        iPropertiesTable=new Vector();
        iHostPropertiesTable=new Vector();
    }

    public void ClosePropertyFile() throws IOException {
        inStream.close();
    }

    public Vector propertiesTable()
    {
        // Returns the field itself, so callers' additions and removals show up in write, getObject
        // and changeKey.
        return iPropertiesTable;
    }

    public Vector hostPropertiesTable()
    {
        return iHostPropertiesTable;
    }

    /**
     * Overwrites the file with the main panel header, then every panel, every host, the optional
     * proxy section and the two flag lines, in the order load expects; it always returns 0.
     */
    public int write( String filename , AProxy pObject) throws IOException
    {
        File file = new File(filename);
        // Keeps the sub-panel header off the first panel, which the main panel header already
        // introduces.
        boolean mainPanelFirst = true;
        PrintStream out = new PrintStream(new FileOutputStream(file));
        out.println(MAIN_PANEL);
        APropertyObject pObj = null;
        Enumeration list = iPropertiesTable.elements();
        while (list.hasMoreElements()) {
            pObj = (APropertyObject) list.nextElement();
            if (!mainPanelFirst) {
                out.println(SUB_PANEL);
            }
            out.println(TITLE + pObj.title());
            // Sizes and locations are cut to whole numbers, so a width of 640.7 is saved as 640.
            out.println(DIMENSION +
                        new Integer(new Double(pObj.size().getWidth()).intValue()).toString() + "," +
                        new Integer(new Double(pObj.size().getHeight()).intValue()).toString());
            out.println(LOCATION +
                        new Integer(new Double(pObj.location().getX()).intValue()).toString() + "," +
                        new Integer(new Double(pObj.location().getY()).intValue()).toString());
            out.println(INDEX + pObj.index());
            // The sequence and sort are saved only when a sort exists; without one, both stay
            // unset after the next load.
            if (pObj.columnSort() != null) {
                String rawSeq = "";
                for (int i = 0; i < pObj.columnSequence().length; i++) {
                    // Each entry gets a trailing comma, so the sequence 2,0,1 is saved as
                    // "Col_Seq=2,0,1,".
                    rawSeq += pObj.columnSequence()[i] + ",";
                }
                out.println(COLUMN_SEQUENCE + rawSeq);
                out.println(COLUMN_SORT + pObj.columnSort());
            }
            if (pObj.comparedToRepository() != null) {
                out.println(COMPAREDTO + pObj.comparedToRepository());
            }
            mainPanelFirst = false;
        }
        list = iHostPropertiesTable.elements();
        while (list.hasMoreElements()) {
            // Every host gets its own header, because load makes a new host object only when it
            // sees this header.
            out.println(REPOSITORY);
            AHostObject hObj = (AHostObject) list.nextElement();
            out.println(HOST + hObj.host());
            out.println(USERID + hObj.userid());
            // Password goes last because load adds the host to the table on this line; it is
            // encoded locally first, then by ACipher, and load undoes them in reverse order.
            out.println(PASSWORD + ACipher.encrypt(this.encrypt(hObj.password())));
        }
        // With no proxy passed, the section is left out and the next load leaves aProxyObject
        // null.
        if( pObject != null )
        {
            out.println(PROXY_SETTINGS);
            out.println(CONNECTION_TYPE + pObject.connectionType());
            out.println(URL_PATH + pObject.urlPath());
            out.println(FTP_NAME + pObject.ftpProxyName());
            out.println(FTP_PORT + pObject.ftpProxyPort());
            out.println(HTTP_NAME + pObject.httpProxyName());
            out.println(HTTP_PORT + pObject.httpProxyPort());
            out.println(SOCKS_NAME + pObject.socksProxyName());
            out.println(SOCKS_PORT + pObject.socksProxyPort());
            
        }
        // The flag follows the marker with no separator, for example "[Migration]true".
        out.println(GETTING_STARTED + isGettingStartedWindowShown());
        out.println(MIGRATION_DONE +isMigrationDone());   
        out.close();
        return 0;
    }

    /**
     * Reads the open buffered reader to its end and returns 1 at once if the first line is not the
     * main panel header, else 0. Exceptions from readLine and number parsing propagate to the
     * caller.
     */
    public int load() throws IOException
    {
        APropertyObject pObj = null;
        AHostObject hObj = null;
        String propLine = propertiesBuffer.readLine();

        if (propLine == null || !propLine.equals(MAIN_PANEL))
        {
            return 1;
        }
        while (propLine != null) {
            // Blank lines are skipped without changing the current panel or host.
            if (propLine.length() == 0) {
                propLine = propertiesBuffer.readLine();
                continue;
            }
            // Only a panel header reaches the else branch, which starts a fresh panel; since the
            // first line must be the main panel header, pObj is set before any panel field line is
            // handled.
            if (!propLine.equals(MAIN_PANEL) &&
                !propLine.equals(SUB_PANEL)) {
                if (propLine.startsWith(TITLE)) {
                    pObj.setTitle(propLine.substring(TITLE.length()));
                }
                else if (propLine.startsWith(DIMENSION)) {
                    String sXY = propLine.substring(DIMENSION.length());
                    // Splits at the first comma, so "640,480" gives width 640 and height 480; a
                    // line with no comma throws.
                    int sx = Integer.parseInt(sXY.substring(0, sXY.indexOf(",")));
                    int sy = Integer.parseInt(sXY.substring(sXY.indexOf(",") + 1));
                    pObj.setSize(new Dimension(sx, sy));

                }
                else if (propLine.startsWith(LOCATION)) {
                    String lXY = propLine.substring(LOCATION.length());
                    int x = Integer.parseInt(lXY.substring(0, lXY.indexOf(",")));
                    int y = Integer.parseInt(lXY.substring(lXY.indexOf(",") + 1));
                    pObj.setLocation(new Point(x, y));

                }
                else if (propLine.startsWith(COLUMN_SEQUENCE)) {
                    String rawSeq = propLine.substring(COLUMN_SEQUENCE.length());
                    // StringTokenizer skips the empty piece after the trailing comma, so "2,0,1,"
                    // counts as 3 entries.
                    pObj.setColumnSequence(rawSeq, (new StringTokenizer(rawSeq, ",")).countTokens());
                }
                else if (propLine.startsWith(COLUMN_SORT)) {
                    pObj.setColumnSort(propLine.substring(COLUMN_SORT.length()));
                }
                else if (propLine.startsWith(COMPAREDTO)) {
                    pObj.setComparedToRepository(propLine.substring(COMPAREDTO.length()));
                }
                else if (propLine.startsWith(INDEX)) {
                    // The Index line must come after Title, because the key is built from the
                    // title here.
                    Integer tablePointer = new Integer(propLine.substring(INDEX.length()));
                    pObj.setIndex(tablePointer);
                    
                    // The table key is formed from the title (without any trailing number)
                    // followed by the index field
                    
                    String keyLine = "";
                    // A title of "Repository - Main" with index 3 gives the key "Repository3";
                    // "Sources and Repositories" with index 0 gives "Sources and Repositories0".
                    if (pObj.title().equals ("Sources and Repositories")) {
                        keyLine = pObj.title() + tablePointer.toString();
                    }
                    else if (pObj.title().startsWith("Repository - ")) {
                        keyLine = "Repository" + tablePointer.toString();
                    }
                    else if (pObj.title().startsWith("Source - ")) {
                        keyLine = "Source" + tablePointer.toString();
                    }
                    else {
                        keyLine = pObj.title() + tablePointer.toString();
                    }

                    pObj.setKeyField(keyLine);
                    // The panel is added here, yet the Col_Seq, Col_Sort and ComparedTo lines that
                    // write puts after Index still reach it, since pObj still points to the same
                    // object.
                    iPropertiesTable.addElement(pObj); // items normally end here
                }
                else if (propLine.equals(REPOSITORY)) {
                    hObj = new AHostObject();
                }
                else if (propLine.startsWith(HOST)) {
                    String hostName = propLine.substring(HOST.length());
                    hObj.setHost(hostName);
                    // Host names act as lookup keys for getHostObject, which returns the first
                    // match if a name repeats.
                    hObj.setKeyField(hostName); // using host name as the (unique) key
                }
                else if (propLine.startsWith(USERID)) {
                    hObj.setUserid(propLine.substring(USERID.length()));
                }                
                else if (propLine.startsWith(PASSWORD)) {
                	hObj.setPassword(this.decrypt(ACipher.decrypt(propLine.substring(PASSWORD.length()))));
                    // A repository section with no Password line is never added to the host table.
                    hostPropertiesTable().addElement(hObj); // items normally end here
                }
                else if (propLine.equals(PROXY_SETTINGS)) {
                    aProxyObject = new AProxy();
                }
                else if (propLine.startsWith(CONNECTION_TYPE)) {   
                    Integer cn = new Integer(propLine.substring(CONNECTION_TYPE.length()));
                    aProxyObject.setConnectionType(cn);
                }
                else if (propLine.startsWith(URL_PATH)) {   
                    String urlPath = propLine.substring(URL_PATH.length());
                    aProxyObject.setURLPath(urlPath);
                }
                else if (propLine.startsWith(FTP_NAME)) {
                    String ftpProxyName = propLine.substring(FTP_NAME.length());
                    aProxyObject.setFtpProxyName(ftpProxyName);
                }
                else if (propLine.startsWith(FTP_PORT)) {
                    Integer ftpProxyPort = new Integer(propLine.substring(FTP_PORT.length()));
                    aProxyObject.setFtpProxyPort(ftpProxyPort);
                }
                
                else if (propLine.startsWith(HTTP_NAME)) {
                    String  httpProxyName= propLine.substring(HTTP_NAME.length());
                    aProxyObject.setHttpProxyName(httpProxyName);
                }
                else if (propLine.startsWith(HTTP_PORT)) {
                    Integer  httpProxyPort= new Integer(propLine.substring(HTTP_PORT.length()));
                    aProxyObject.setHttpProxyPort(httpProxyPort);
                }
               
                else if (propLine.startsWith(SOCKS_NAME)) {
                    String  socksProxyName= propLine.substring(SOCKS_NAME.length());
                    aProxyObject.setSocksProxyName(socksProxyName);
                }
                else if (propLine.startsWith(SOCKS_PORT)) {
                    Integer  socksProxyPort= new Integer(propLine.substring(SOCKS_PORT.length()));
                    aProxyObject.setSocksProxyPort(socksProxyPort);
                }
                
                
                else if (propLine.startsWith(GETTING_STARTED)) {   
                     
                    // Boolean takes only "true", in any letter case, as true; any other text,
                    // including an empty one, gives false.
                    setGettingStartedWindowShown((new Boolean(propLine.substring(GETTING_STARTED.length()))).booleanValue());
                }
                else if (propLine.startsWith(MIGRATION_DONE)) {
                    
                    setMigrationDone((new Boolean(propLine.substring(MIGRATION_DONE.length()))).booleanValue());
                }
                
                
            }
            else {
                pObj = new APropertyObject();
            }

            // Reading stops when readLine returns null at end of file.
            propLine = propertiesBuffer.readLine();
        }
        return 0;
    }
    
    public void setMigrationDone(boolean aMigrationDone){
        iMigrationDone=aMigrationDone;
        
    }
    public boolean isMigrationDone(){
        return iMigrationDone;
    }

    public void setGettingStartedWindowShown(boolean aGS_Shown) {
        iGettingStartedWindowShown=aGS_Shown;
    }
    
    public boolean isGettingStartedWindowShown() {
        return iGettingStartedWindowShown;
    }

    // Searches the internal table by its key field

    public APropertyObject getObject(Object searchElement) {
        // Compares by equals in table order and returns the first match, or null when none
        // matches; the key has to match the form set by load or by the last changeKey.
        APropertyObject foundElement = null; 
        Enumeration list = propertiesTable().elements();
        while (list.hasMoreElements()) {
            APropertyObject pObj = (APropertyObject)list.nextElement();
            if (pObj.keyField().equals(searchElement)) {
                foundElement = pObj;
                break;
            }
        }
        return foundElement;
    }

    public AHostObject getHostObject(Object searchElement) {
        AHostObject foundHostElement = null;
        // The size check only skips the loop on an empty table; the result would be null either
        // way.
        if(hostPropertiesTable().size()>0){       
        Enumeration list = hostPropertiesTable().elements();
        while (list.hasMoreElements()) {
            AHostObject hObj = (AHostObject)list.nextElement();  
            if (hObj.keyField().equals(searchElement)) {
                foundHostElement = hObj;
                break;
                }
            }
        }
        return foundHostElement;
    }

    
    // Packs each pair of characters into a number, offsets it by the key and appends it as hex
    private String encrypt(String password){
        // Each pair of characters becomes first*256+second and a last odd character stands alone.
        // For "abc", 'a' and 'b' give 97*256+98 = 24930 and 'c' gives 99; the key is added to each
        // number, which is then appended as hex and the whole is upper-cased.
        int length = password.length();
        String str = "";
        long key = ENCRYPTION_KEY;

        for (int index = 0; index < length; index = index+2) {
            long pass = 0;
            int skip = 2;
            if (index+skip <= length) {
                String substr = password.substring(index, index+skip);
                char[] charArray = substr.toCharArray();
                pass = ((long)charArray[0] * 256) + (long)charArray[1];
            } else {
                String substr = password.substring(index);
                char[] charArray = substr.toCharArray();
                pass = (long)charArray[0];
            }
            str += Long.toHexString(key+pass);
         }
        
        return str.toUpperCase();
    }

    public void changeKey(int newKey) {
        // Rebuilds the key of every panel in place, so earlier getObject keys stop matching once
        // the mode changes.
        tf.write("changeKey()", 19,"Start changeKey():"+iPropertiesTable.size());
        Enumeration list = propertiesTable().elements();
        while (list.hasMoreElements()) {
            APropertyObject pObj = (APropertyObject)list.nextElement();
            String keyLine="";
            switch (newKey) {
            
                // Produces the same title-and-index keys that load builds.
                case keyDefault:
                       
                        if (pObj.title().startsWith("Repository - ")) {
                            keyLine = "Repository" + pObj.index();
                        }
                        else if (pObj.title().startsWith("Source - ")) {
                            keyLine = "Source" + pObj.index();
                        }
                        else {
                            keyLine = pObj.title()+ pObj.index();
                        }
                        pObj.setKeyField(keyLine);
                    break;
                 case keyIndex:
                    // Index 3 becomes the key "3", so getObject then has to be given the String
                    // "3", not an Integer.
                    pObj.setKeyField(new Integer(pObj.index()).toString());
                    break;
                 case keyTitle:
                    // Panels that share a title now share a key, and getObject returns only the
                    // first one.
                    pObj.setKeyField(pObj.title());
                    break;
               }
        }
        tf.write("changeKey()", 19,"Exit changeKey()");
    }
    
    private String decrypt(String password) {
        // Reverses encrypt four hex digits at a time: after the key is taken away, a value of 256
        // or more gives two characters, high byte then low byte, and a smaller one gives one.
        int length = password.length();
        String str = "";
        long key = ENCRYPTION_KEY;

        for (int index = 0; index < length; index = index+4) {
            long pass = 0;
            // Input that is not a multiple of four characters long throws
            // StringIndexOutOfBoundsException on its last group.
            String substr = password.substring(index, index+4);
            pass = Long.parseLong(substr, 16);
            pass = pass - key;
            byte[] bytes = new byte[2];
            // A remainder of 24930 gives 97 and 98, which decode to "ab"; 99 gives just "c".
            if (pass / 256 != 0) {
                long first = pass / 256;
                long second = pass % 256;
                bytes[0] = (byte)first;
                bytes[1] = (byte)second;
            } else {
                bytes[0] = (byte)(pass % 256);
            }
            // The bytes are turned into text with the platform default charset.
            String retval = new String(bytes, 0, pass / 256 != 0 ? 2 : 1);
            str += retval;
        }
        
        return str;
    }
}
