import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.util.BitSet;

/**
 * Trace messages to a file.
 */

class ATraceFile {

  /**
   * All trace state is static and shared; an instance holds only its caller prefix and its window.
   */
  private static File traceFile;

  private static boolean traceActive;
  private static boolean traceValid;

  private static BufferedWriter traceWriter;
  private static PipedReader pipeReader;
  private static PrintWriter pipeWriter;
  private Object callerObject;
  private String callerClassName;
  private static ASwingWorker traceWorker;
  private ATraceWindow frame = null;
  // lock used while restarting the pipe system
  private static Object lockObject;

  /**
   * One bit per level, 0 to 31; traceNames has one entry for each.
   */
  public final static int maxTraceLevels = 32;
  private static BitSet traceSettings = new BitSet(maxTraceLevels);

  static {
    traceFile = null;
    traceActive = false;
    traceValid = false;
    pipeReader = null;
    pipeWriter = null;
  } // static

  public static String getTraceFileName() {
    // traceFile is set only in open(), so calling this earlier throws.
    return traceFile.getAbsolutePath();
  } // getTraceFileName()

  /**
   * The old pipe pair is closed before a new one is connected; a PrintWriter does not throw on
   * later write errors.
   */
  private static void buildPipes() {
    if (ATraceFile.pipeReader != null) {
      try {
        ATraceFile.pipeReader.close();
      } catch (IOException e) {
        // No action required
      } // try
    } // if

    if (ATraceFile.pipeWriter != null) {
      ATraceFile.pipeWriter.close();
    } // if

    ATraceFile.pipeReader = new PipedReader();
    try {
      ATraceFile.pipeWriter = new PrintWriter(new PipedWriter(ATraceFile.pipeReader));
    } catch (IOException e) {
      System.out.println("IOX 1" + e);
    } // try
  } // buildPipes()

  public static void close() {
    if (!ATraceFile.isActive()) {
      // No action required if not initialized
      return;
    } // if

    // Flushing and closing the writer end first lets the reader drain the last lines before the
    // file is closed.
    ATraceFile.pipeWriter.flush();
    ATraceFile.pipeWriter.close();
    Thread t = ATraceFile.traceWorker.getThread();
    // Without the interrupt, the reader loop would keep reading end-of-stream forever instead of
    // exiting.
    ATraceFile.traceWorker.interrupt();
    boolean wasInterrupted = Thread.interrupted();
    try {
      // Waiting for the worker ensures it has stopped writing before traceWriter is closed.
      t.join();
      ATraceFile.pipeReader.close();
    } catch (InterruptedException e) {
      // No action required
    } catch (IOException e) {
      // No action required
    } // try

    try {
      ATraceFile.traceWriter.close();
    } catch (IOException e) {
      // No action required
    } // try

    if (wasInterrupted) {
      Thread.currentThread().interrupt();
    } // if

    ATraceFile.setActive(false);
    System.out.println("Tracing to \"" + ATraceFile.getTraceFileName() + "\" stopped.");
  } // close()

  public synchronized static boolean isLevelActive(int level) {
    return traceSettings.get(level);
  } // isLevelActive(int)

  public synchronized static boolean isValid() {
    return traceValid;
  } // isValid()

  public static void open() {
    open(false);
  } // open()

  public static void open(boolean append) {
    if (lockObject == null) {
      lockObject = new Object();
    } // if
    
    if (ATraceFile.isActive()) {
      // No action required if already initialized, use close() first
      return;
    } // if

    // The default trace.txt is relative to the working directory and is reused on each reopen.
    if (ATraceFile.traceFile == null) {
      ATraceFile.traceFile = new File("trace.txt");
    } // if

    try {
      // With append false an existing trace file is truncated.
      ATraceFile.traceWriter = new BufferedWriter(new FileWriter(ATraceFile.getTraceFileName(), append));
    } catch (IOException e) {
      System.out.println("Could not open trace file " + getTraceFileName());
      ATraceFile.setValid(false);
      return;
    } // try

    // Init - Always trace level 0 info.
    ATraceFile.setLevelActive(0, true);

    // The pipes must exist before the worker starts reading them.
    buildPipes();

    // Valid must be set first, because setActive(true) has no effect while invalid.
    ATraceFile.setValid(true);
    ATraceFile.setActive(true);

    ATraceFile.traceWorker = new ASwingWorker("WriteTrace") {
      @Override
      public Object construct() {
        readPipeLoop();
        return null;
      } // construct()
    }; // ASwingWorker

    System.out.println("Tracing to \"" + getTraceFileName() + "\" started");
  } // open(boolean)

  // Copies the pipe contents to the trace file; the pipe is rebuilt after an I/O error
  private static void readPipeLoop() {
    int i;
    while (true) {
      if (Thread.currentThread().isInterrupted()) {
        break;
      } // if

      try {
        // blocks until data available with no consumption of CPU
        while ((i = ATraceFile.pipeReader.read()) != -1) {
          ATraceFile.traceWriter.write(i);
          if ((char) i == '\n') {
            // Flushing at each newline keeps the file readable while tracing runs.
            ATraceFile.traceWriter.flush();
          } // if
        } // while
      } catch (InterruptedIOException e) {
        // The read was interrupted, stop the loop
        break;
      } catch (IOException e) {
        // Rebuilt under the lock so write() never prints to a half-replaced pipe; PipedReader also
        // fails when the thread that last wrote has ended.
        synchronized (ATraceFile.lockObject) {
          // build a new pipe and start over
          buildPipes();
        } // synchronized
      } // try
    } // while
  } // readPipeLoop()

  public synchronized static void setActive(boolean traceActive) {
    // Tracing can be active only while valid; a request for true on an invalid trace leaves it
    // off.
    ATraceFile.traceActive = false;
    if (traceActive && isValid()) {
      ATraceFile.traceActive = true;
    } // if
  } // setActive(boolean)

  public synchronized static boolean isActive() {
    return ATraceFile.traceActive;
  } // isActive()

  public static synchronized void setLevelActive(int traceLevel, boolean stateActive) {
    if (stateActive) {
      traceSettings.set(traceLevel);
    } else {
      traceSettings.clear(traceLevel);
    } // if
  } // setLevelActive(int, boolean)

  public synchronized static void setValid(boolean traceValid) {
    // Invalidating turns tracing off first.
    if (!traceValid) {
      setActive(false);
    } // if

    ATraceFile.traceValid = traceValid;
  } // setValid(boolean)

  public void showTraceWindow(AMainWindow mainWindow) {
    if (frame == null) {
      frame = new ATraceWindow(mainWindow, this);
      try {
        frame.moveToFront();
        frame.setSelected(true);
      } catch (PropertyVetoException e) {
        write("showTraceWindow()", 0, "Exception:" + e.toString());
      } // try

    } else {
      try {
        // Restores an iconified window before bringing it to the front.
        frame.setIcon(false);
        frame.moveToFront();
        frame.setSelected(true);
      } catch (PropertyVetoException e) {
        write("showTraceWindow()", 0, "Exception:" + e.toString());
      } // try
    } // if
  } // showTraceWindow(AMainWindow)

  public void setTracePanelClosed() {
    // Clearing the reference makes the next showTraceWindow() build a new window.
    frame = null;
  } // setTracePanelClosed()

  public static String traceNames[] = {" 0 Basics",
    " 1 FTP basics",
    " 2 FTP details",
    " 3 Not used",
    " 4 Not used",
    " 5 Not used",
    " 6 Not used",
    " 7 Not used",
    " 8 Not used",
    " 9 Not used",
    "10 Catalog basics",
    "11 Catalog details",
    "12 Repository basics",
    "13 Repository details",
    "14 Source basics",
    "15 Source details",
    "16 Setup basics",
    "17 Setup details",
    "18 Other Panels basics",
    "19 Other Panels details",
    "20 Proxy basics",
    "21 Proxy details",
    "22 Book Case details",
    "23 Object Parse details",
    "24 BaseObject details",
    "25 FileObject details",
    "26 GroupObject details",
    "27 Data Models basics",
    "28 Data Models details",
    "29 Not used",
    "30 Not used",
    "31 Not used",
  }; //end traceNames

  public synchronized void write(String method, String writeString) {
    write(method, 0, writeString);
  } // write(String, String)

  public synchronized void write(String method, int traceLevel, String writeString) {
    // BitSet.get returns false beyond its size, so a large level is dropped; a negative level
    // throws.
    if (!isActive() || !isLevelActive(traceLevel)) {
      // No action required if not active
      return;
    } // if

    // The timestamp keeps only the last 7 digits of milliseconds, e.g. 1234567890123 gives
    // 7890123, wrapping about every 2.8 hours.
    String t = "" + System.currentTimeMillis() % 10000000 + " " + Thread.currentThread().getName() + " " + callerClassName + method + " " + writeString;

    // Echo to the console
    System.out.println(t);

    // Shares the lock used while the pipes are rebuilt.
    synchronized (lockObject) {
      // Hand the line to the writer thread
      ATraceFile.pipeWriter.println(t);
    } // synchronized
  } // write(String, int, String)

  public ATraceFile(Object callerObject) {
    this.callerObject = callerObject;
    // The "::" suffix makes trace lines read as Class::method.
    callerClassName = callerObject.getClass().getName() + "::";
  } // ATraceFile(Object)
} // class ATraceFile
