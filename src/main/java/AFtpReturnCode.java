/*
 * Carries the outcome of an FTP step: a message, a command code, a process code, the lines the
 * server sent back and any exception caught. A new object means success: an empty message, both
 * codes 0, an empty response list and no exception. AFtpTimedSocket treats any non-zero process
 * code as an error. toString joins every field into an HTML fragment separated by line breaks.
 */
import java.util.Enumeration;
import java.util.Vector;

class AFtpReturnCode {

    private String message = "";
    private int commandCode = 0;
    /**
     * Zero means no error; SocketThread.isError tests exactly this value.
     */
    private int processCode = 0;
    /**
     * Starts empty rather than null, so callers can loop over it without a check.
     */
    private Vector serverResponse = new Vector();
    private Exception exception = null;


    /**
     ***********************************************************************
     * Constructor
     *
     *
     *
     */
    public AFtpReturnCode() {
        super();
    }


    /**
     ***********************************************************************
     * Returns the message
     *
     *
     *
     */
    public String getMessage() {
        return message;
    }


    /**
     ***********************************************************************
     * Sets the message value
     *
     *
     *
     */
    public void setMessage(String message) {
        this.message = message;
    }


    /**
     ***********************************************************************
     * Returns the command code
     *
     *
     *
     */
    public int getCommandCode() {
        return commandCode;
    }


    /**
     ***********************************************************************
     * Sets the command code value
     *
     *
     *
     */
    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }


    /**
     ***********************************************************************
     * Returns the process code
     *
     *
     *
     */
    public int getProcessCode() {
        return processCode;
    }


    /**
     ***********************************************************************
     * Sets the process code value
     *
     *
     *
     */
    public void setProcessCode(int processCode) {
        this.processCode = processCode;
    }


    /**
     ***********************************************************************
     * Sets the response from the server
     *
     *
     *
     */
    public void setServerResponse(Vector newValue) {
        // Copies the elements into a new Vector, so later changes to the caller's list do not
        // affect this object.
        serverResponse = new Vector(newValue);
    }


    /**
     ***********************************************************************
     * Returns the response from the server
     *
     *
     *
     */
    public Vector getServerResponse() {
        // Returns the stored Vector itself, so a caller's changes to it are seen here.
        return serverResponse;
    }


    /**
     ***********************************************************************
     * Sets the exception
     *
     *
     *
     */
    public void setException(Exception newValue) {
        exception = newValue;
    }


    /**
     ***********************************************************************
     * Returns the exception
     *
     *
     *
     */
    public Exception getException() {
        return exception;
    }


    /**
     ***********************************************************************
     * Returns the details in the object in String format
     *
     *
     *
     */
    public String toString() {
        String rtnStr;
        rtnStr = "Process code: " + String.valueOf(processCode);
        rtnStr = rtnStr + "<br>";
        rtnStr = rtnStr + "Message     : " + message;
        rtnStr = rtnStr + "<br>";
        rtnStr = rtnStr + "Command code: " + String.valueOf(commandCode);
        rtnStr = rtnStr + "<br>";
        rtnStr = rtnStr + "Exception   : "
                 + ((exception == null)
                    ? "<none>"
                    : exception.toString());
        rtnStr = rtnStr + "<br>";


        // Display the full server response
        String lx = "Server response: ";
        if (serverResponse != null) {
            // Each line ends with a break and 17 spaces, the width of "Server response: "; an
            // empty list leaves just that label.
            Enumeration enumx = serverResponse.elements();
            while (enumx.hasMoreElements()) {
                lx = lx + (String) enumx.nextElement();
                lx = lx + "<br>";
                lx = lx + "                 ";
            }
        } else {
            lx = lx + "<none>";
        }
        rtnStr = rtnStr + lx;

        return rtnStr;
    }

} // end class
