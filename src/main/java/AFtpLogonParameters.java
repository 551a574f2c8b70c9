/*
 * Holds the settings for one FTP logon: host, port, userid, password, optional proxy server and
 * port, the commands to run after logon, a connection type and a host type. The values come either
 * from an ARepository's ftp accessors or from explicit arguments. Both constructors pass every
 * value through the same setters, so the same trimming and defaulting applies to both. Most
 * setters raise the changed flag, so a caller can clear it, apply edits and then read isChanged to
 * learn whether any of those setters was called.
 */
import java.util.Enumeration;
import java.util.Vector;

class AFtpLogonParameters {

    /**
     * Never null once constructed: setHost turns null into an empty string.
     */
    private String host = null;
    /**
     * Kept as text, not a number; setPort supplies "21" when none is given.
     */
    private String port = null;
    private String userid = null;
    private String password = null;
    /** Proxy Server name (optional) */
    private String proxyServer = null;
    /** Proxy Server port number (optional) */
    private String proxyPort = null;
    /** List of FTP commands that are executed upon successful logon */
    private Vector logonCommands = null;
    /** Connection type */
    private int connectionType;
    /** Host type */
    private int hostType;
    /** The repository that this object came from, if any */
    private ARepository aRepository = null;
    /** Repository details are changed */
    private boolean changed = false;


    /**
     ***********************************************************************
     * Constructor
     *
     *
     *
     */
    public AFtpLogonParameters(ARepository aRepository) {
        super();
        // The repository is recorded first so getRepository can name the source of these values;
        // the other constructor leaves it null.
        setRepository(aRepository);
        setHost(aRepository.ftpHost());
        setPort(aRepository.ftpPort());
        setUserid(aRepository.ftpUserid());
        setPassword(aRepository.ftpPassword());
        // The Vector returned by the repository is kept as the same object, so later changes to it
        // show through getLogonCommands.
        setLogonCommands(aRepository.commonFtpSiteCommandsAsVector());
        setHostType(aRepository.hostType());
        // Each new object starts with no proxy, whatever the repository holds; callers must set
        // another connection type afterwards.
        setConnectionType(AFtp.NO_PROXY);
        // Must stay last: every setter above raises the flag, so clearing it earlier would make a
        // freshly built object report a change.
        setChanged(false);
    }


    /**
     ***********************************************************************
     * Constructor
     *
     *
     *
     */
    public AFtpLogonParameters(String iHost, String iPort, String iUserid
                               , String iPassword, Vector iLogonCommands
                               , int iHostType) {
        super();
        // No repository here, so getRepository returns null for objects made this way.
        setRepository(null);
        setHost(iHost);
        setPort(iPort);
        setUserid(iUserid);
        setPassword(iPassword);
        setLogonCommands(iLogonCommands);
        setHostType(iHostType);
        setConnectionType(AFtp.NO_PROXY);
        setChanged(false);
    }


    /**
     ***********************************************************************
     * Returns the details
     *
     *
     *
     */
    public String toString() {
        // The password is always shown as asterisks, whatever its length, so the text can be
        // logged.
        String str = "Host    : " + getHost();
        str = str + AUtilities.LINE_SEPARATOR;
        str = str + "Port    : " + getPort();
        str = str + AUtilities.LINE_SEPARATOR;
        str = str + "Userid  : " + getUserid();
        str = str + AUtilities.LINE_SEPARATOR;
        str = str + "Password: " + "********";
        str = str + AUtilities.LINE_SEPARATOR;
        str = str + "HostType: " + String.valueOf(getHostType());
        str = str + AUtilities.LINE_SEPARATOR;

        String commandTypes = "Commands: ";
        // Each command is followed by a line break and ten spaces, the width of "Commands: ", so
        // the next command lines up under the first; for ["A","B"] the tail reads "Commands: A",
        // break, "          B", break, then ten trailing spaces.
        if (logonCommands.size() != 0) {
            Enumeration enumx = logonCommands.elements();
            while (enumx.hasMoreElements()) {
                commandTypes = commandTypes + (String) enumx.nextElement() + AUtilities.LINE_SEPARATOR;
                commandTypes = commandTypes + "          ";
            }
        } else {
            commandTypes = commandTypes + "<none>";
        }
        str = str + commandTypes;
        return str;
    }


    /**
     ***********************************************************************
     * Returns the ARepository
     *
     *
     *
     */
    public ARepository getRepository() {
        return aRepository;
    }


    /**
     ***********************************************************************
     * Sets the ARepository
     *
     *
     *
     */
    private void setRepository(ARepository aRepository) {
        this.aRepository = aRepository;
    }


    /**
     ***********************************************************************
     * Returns the host
     *
     *
     *
     */
    public String getHost() {
        return host;
    }


    /**
     ***********************************************************************
     * Sets the host value
     *
     *
     *
     */
    public void setHost(String host) {
        // Null becomes an empty string and other values lose surrounding blanks, so " myhost " is
        // stored as "myhost".
        this.host = ((host == null)
                     ? ""
                     : host.trim());
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the port
     *
     *
     *
     */
    public String getPort() {
        return port;
    }


    /**
     ***********************************************************************
     * Sets the port value
     *
     *
     *
     */
    public void setPort(String port) {
        // The empty test runs before trimming: null or "" gives "21", " 2121 " gives "2121", and a
        // value of only spaces passes the test and ends up as an empty string.
        this.port = ((port == null || port.equals(""))
                     ? "21"
                     : port.trim());
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the userid
     *
     *
     *
     */
    public String getUserid() {
        return userid;
    }


    /**
     ***********************************************************************
     * Sets the userid value
     *
     *
     *
     */
    public void setUserid(String userid) {
        this.userid = ((userid == null)
                       ? ""
                       : userid.trim());
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the password
     *
     *
     *
     */
    public String getPassword() {
        return password;
    }


    /**
     ***********************************************************************
     * Sets the password value
     *
     *
     *
     */
    public void setPassword(String password) {
        // The password is trimmed like the other fields, so leading or trailing spaces typed as
        // part of it are dropped.
        this.password = ((password == null)
                         ? ""
                         : password.trim());
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the list of Logon commands
     *
     *
     *
     */
    public Vector getLogonCommands() {
        return logonCommands;
    }


    /**
     ***********************************************************************
     * Sets the logon commands value
     *
     *
     *
     */
    public void setLogonCommands(Vector logonCommands) {
        this.logonCommands = logonCommands;
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the Connection Type
     *
     *
     *
     */
    public int getConnectionType() {
        return connectionType;
    }


    /**
     ***********************************************************************
     * Sets the Connection Type value
     *
     *
     *
     */
    public void setConnectionType(int connectionType) {
        // Does not raise the changed flag, unlike the host and credential setters.
        this.connectionType = connectionType;
    }


    /**
     ***********************************************************************
     * Returns the Host Type
     *
     *
     *
     */
    public int getHostType() {
        return hostType;
    }


    /**
     ***********************************************************************
     * Sets the Host Type value
     *
     *
     *
     */
    public void setHostType(int hostType) {
        this.hostType = hostType;
    }


    /**
     ***********************************************************************
     * Returns the Proxy Server
     *
     *
     *
     */
    public String getProxyServer() {
        return proxyServer;
    }


    /**
     ***********************************************************************
     * Sets the Proxy Server value
     *
     *
     *
     */
    public void setProxyServer(String proxyServer) {
        // Stored exactly as given, with no null default or trimming, unlike host, userid and
        // password.
        this.proxyServer = proxyServer;
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the Proxy Port
     *
     *
     *
     */
    public String getProxyPort() {
        return proxyPort;
    }


    /**
     ***********************************************************************
     * Sets the Proxy Port value
     *
     *
     *
     */
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
        setChanged(true);
    }


    /**
     ***********************************************************************
     * Returns the changed indicator
     *
     *
     *
     */
    public boolean isChanged() {
        return changed;
    }


    /**
     ***********************************************************************
     * Sets the changed indicator
     *
     *
     *
     */
    public void setChanged(boolean newChanged) {
        // The logon window clears this before applying the user's edits, so afterwards it is true
        // only if an edit went through a setter.
        changed = newChanged;
    }

} // end class
