/*
 * Opens a TCP socket to a host and port without letting the caller wait forever. connect starts a
 * SocketThread that makes the blocking Socket call, then checks every 100 ms until the thread has
 * a socket, reports an error, or more than 60000 ms of waiting have been counted. On success the
 * socket is kept for getSocket and the returned code is a fresh AFtpReturnCode. On error the
 * thread's code is returned. On timeout a timeout code is set and the thread is interrupted.
 */
import java.net.Socket;

public class AFtpTimedSocket {
    private ATraceFile tf = new ATraceFile(this);
    private static final int POLL_DELAY = 100;
    /**
     * Limit on the counted sleep time; time spent outside the sleeps is not added.
     */
    private static final int DELAY = 60000;    // Delay in milliseconds
    private String host = null;
    private String port;
    /**
     * Stays null unless connect succeeds.
     */
    private Socket sock = null;


    /**
     ***********************************************************************
     * Main call routine to perform connection
     *
     *
     *
     */
    public AFtpReturnCode connect() {
        tf.write("connect", 1, "entry");
        AFtpReturnCode ftpRC = new AFtpReturnCode();

        // A new thread is made for each call, so connect can be called again after a failure.
        SocketThread pt = new SocketThread(host, port);

        pt.start();
        int processingTime = 0;

        while (true) {
            // Attempt to connect
            if (pt.isConnected()) {
                // The socket check comes first; run only sets the socket when no exception
                // occurred, so at most one of the two tests can be true.
                sock = pt.getSocket();
                break;
            } else if (pt.isError()) {
                ftpRC = pt.getReturnCode();
                break;
            }

            // Have a snooze
            try {
                // An interrupt of this waiting thread only ends the current sleep early; the loop
                // continues.
                Thread.sleep(POLL_DELAY);
            } catch (InterruptedException ex ) {
            }

            // Keep track of how long it is taking
            processingTime = processingTime + POLL_DELAY;

            // Exit if the processing taking too long
            if (processingTime > DELAY) {
                // Only the sleeps are counted: after 600 sleeps the total is 60000, which is not
                // greater than DELAY, so the loop ends after the 601st sleep, at 60100 counted ms.
                tf.write("run", 0, "Connect timeout");
                ftpRC.setProcessCode(AUtilities.SOCKET_CONNECT_TIMEOUT);
                ftpRC.setMessage("Timeout- could not connect to host: " + host);
                // Asks the connecting thread to stop; its result is no longer read, because the
                // loop ends here.
                pt.interrupt();
                break;
            }
        } // end while

        tf.write("connect", 1, "exit");
        return ftpRC;
    }


    /**
     ***********************************************************************
     * Returns the socket
     *
     *
     *
     */
    public Socket getSocket() {
        // Null until connect succeeds, and still null after a failure or timeout.
        return sock;
    }


    /**
     ***********************************************************************
     * Constructor
     * Host - host name
     * Port - port number
     *
     *
     *
     */
    public AFtpTimedSocket(String newHost, String newPort) {
        tf.write("AFtpTimedSocket", 2, "entry");
        host = newHost;
        port = newPort;
        tf.write("AFtpTimedSocket", 2, "exit");
    }


    /**
     **************************************************************************
     * Opens the socket on its own thread
     **************************************************************************
     *
     */
    static class SocketThread extends Thread {
        ATraceFile tf = new ATraceFile(this);
        AFtpReturnCode ftpRC;
        /**
         * volatile so that the polling thread in connect sees the socket assigned by run.
         */
        private volatile Socket sock = null;
        private String host = null;
        private String port = null;


        /**
         ***********************************************************************
         * Constructor
         *
         *
         *
         */
        public SocketThread(String newHost, String newPort) {
            super();
            ftpRC = new AFtpReturnCode();

            setName("SocketConnect");
            host = newHost;
            port = newPort;
        }


        /**
         ***********************************************************************
         * Call routine to perform connection
         *
         *
         *
         */
        public void run() {
            tf.write("run()", 1, "entry");

            Socket threadSock = null;
            try {
                // The port is parsed here, so a non-numeric port such as "" throws
                // NumberFormatException and falls to the generic error branch.
                threadSock = new Socket(host, Integer.parseInt(port));
            }
            catch (Exception ex) {
                tf.write("run", 0, ex.toString());

                ftpRC.setException(ex);
                String exName = ex.getClass().getName();

                // The class names are matched exactly, so a subclass of one of these exceptions
                // gets the generic code and message.
                if (exName.equals("java.net.UnknownHostException")) {
                    ftpRC.setProcessCode(AUtilities.SOCKET_UNKNOWN_HOST);
                    ftpRC.setMessage("Unknown host: " + host);
                } else if (exName.equals("java.net.ConnectException")) {
                    ftpRC.setProcessCode(AUtilities.SOCKET_CONNECTION_REFUSED);
                    ftpRC.setMessage("Connection to " + " host: " + host
                                     + " refused.  " + "FTP server may be down.");
                } else if (exName.equals("java.net.NoRouteToHostException")) {
                    ftpRC.setProcessCode(AUtilities.SOCKET_NO_ROUTE_TO_HOST);
                    ftpRC.setMessage("No route to host.  May not be connected"
                                     + " to network.  Possibly cannot get through"
                                     + " firewall.");
                } else {
                    ftpRC.setProcessCode(AUtilities.SOCKET_UNKNOWN_CONNECT_ERROR);
                    ftpRC.setMessage("Error connecting to host: " + host);
                }

                // Returns without setting the socket; the failure is reported only through the
                // process code that isError tests.
                return;
            }

            // The socket is published only after construction finishes, so isConnected never sees
            // a partly built socket.
            sock = threadSock;

            tf.write("run()", 1, "exit");
        } // end run


        /**
         ***********************************************************************
         *  Determine if thread is connected
         *
         *
         *
         */
        public boolean isConnected() {
            if (sock != null) {
                return true;
            }
            return false;
        }


        /**
         ***********************************************************************
         * Determine if thread processing is in error
         *
         *
         *
         */
        public boolean isError() {
            // Any non-zero process code set in run counts as an error.
            if (ftpRC.getProcessCode() != 0) {
                return true;
            }
            return false;
        }


        /**
         ***********************************************************************
         * Returns the socket
         *
         *
         *
         */
        public Socket getSocket() {
            return sock;
        }


        /**
         ***********************************************************************
         * Returns the code
         *
         *
         *
         */
        public AFtpReturnCode getReturnCode() {
            return ftpRC;
        }

    } // end SocketThread

} // end AFtpTimedSocket
