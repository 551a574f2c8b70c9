/*
 * Static helpers shared across the program: Swing dialogs for errors, information text and
 * clickable links, a trimmer that removes a repeated character from both ends of a string, a
 * Julian date converter, a line-by-line text file copy and a one-level directory delete. The
 * information dialogs use the static mainWindow as their parent, so it should be set once the main
 * frame exists, while error dialogs always have no parent. The output, temp and current
 * directories are plain static fields whose getters return null until the matching setter runs.
 * The integer constants are outcome and error codes, and an error code passed to showErrorMessage
 * ends up in the dialog title.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class AUtilities {

  /**
   * Platform line separator, used to put each Vector entry of an error message on its own line.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Parent frame for showInfoMessage(String) and the hyperlink dialog; while it is null those
   * dialogs have no visible owner and are centred on the screen.
   */
  public static JFrame mainWindow       = null;
  /**
   * Returned unchanged by installedVersion; nothing here modifies it.
   */
  private static String iInstalledVersion = new String("4.1a");
  /**
   * These three directory paths are only stored for other code to read back, and each stays null
   * until its setter is called.
   */
  private static String iOutputDirectory;
  private static String iTempDirectory;
  private static String iCurrentDirectory;

  /**
   * Generic outcome codes 0 to 2, kept apart from the error codes below, which start at 199.
   */
  public final static int OKAY                                     = 0;
  public final static int CANCEL                                   = 1;
  public final static int RETRY                                    = 2;

  /**
   * Error codes grouped by range: 199 to 234 in this block, 300 to 314 for TRANSFER codes, and 400
   * to 407 for the master descriptor, shelf update and NO_ROUTE_EXCEPTION codes.
   */
  public static final int FTP_ERROR                                = 199;

  public static final int SOCKET_CONNECT_TIMEOUT                   = 200;
  public static final int SOCKET_UNKNOWN_CONNECT_ERROR             = 201;
  public static final int SOCKET_UNKNOWN_HOST                      = 202;
  public static final int SOCKET_CONNECTION_REFUSED                = 203;
  public static final int SOCKET_NO_ROUTE_TO_HOST                  = 204;
  public static final int SERVER_RESPONSE_TIMEOUT                  = 205;
  public static final int SERVER_RESPONSE_ERROR                    = 206;
  public static final int NOPROXY_GET_STREAMS                      = 207;
  public static final int NOPROXY_SET_TIMEOUT                      = 208;
  public static final int SOCKSSERVER_GET_STREAMS                  = 209;
  public static final int SOCKSSERVER_SET_TIMEOUT                  = 210;
  public static final int SOCKSSERVER_RESPONSE_TIMEOUT             = 211;
  public static final int SOCKSSERVER_CONTACT_SERVER               = 212;
  public static final int SOCKSSERVER_RESPONSE_ERROR               = 213;
  public static final int SOCKSSERVER_REFUSED_CONNECT              = 214;
  public static final int PDNP_SET_TIMEOUT                         = 215;
  public static final int PDNP_GET_STREAMS                         = 216;
  public static final int PDSS_GET_STREAMS                         = 217;
  public static final int PDSS_SET_TIMEOUT                         = 218;
  public static final int PDSS_RESPONSE_TIMEOUT                    = 219;
  public static final int PDSS_CONTACT_SERVER                      = 220;
  public static final int PDSS_RESPONSE_ERROR                      = 221;
  public static final int PDSS_REFUSED_CONNECT                     = 222;
  public static final int SEND_DATA_TO_SERVER                      = 223;
  public static final int GET_DATA_FROM_SERVER                     = 224;
  public static final int PUT_FILE_NOT_FOUND                       = 225;
  public static final int PUT_READ_ERROR                           = 226;
  public static final int GET_WRITE_ERROR                          = 227;
  public static final int PORT_CREATE_ERROR                        = 228;
  public static final int PORT_UNKNOWN_HOST                        = 229;
  public static final int ADNP_ACCEPT                              = 230;
  public static final int ADNP_SET_TIMEOUT                         = 231;
  public static final int ADNP_GET_STREAMS                         = 232;
  public static final int HOST_NULL_RESPONSE                       = 233;
  public static final int SOCKSSERVER_NO_ADDRESS                   = 234;


  public static final int TRANSFER_BAD_LOCAL_URL                   = 300;
  public static final int TRANSFER_LOCAL_FILE_NOT_FOUND            = 301;
  public static final int TRANSFER_BAD_INTERNET_URL                = 302;
  public static final int TRANSFER_INTERNET_FILE_NOT_FOUND         = 303;
  public static final int TRANSFER_INPUT_FILE_IO_ERROR             = 304;
  public static final int TRANSFER_INPUT_FILE_EXCEPTION            = 305;
  public static final int TRANSFER_OUTPUT_FILE_NOT_FOUND           = 306;
  public static final int TRANSFER_OUTPUT_FILE_IO_ERROR            = 307;
  public static final int TRANSFER_OUTPUT_FILE_EXCEPTION           = 308;
  public static final int TRANSFER_OUTPUT_INTERRUPTED              = 309;
  public static final int TRANSFER_UNKNOWN_HOST                    = 310;
  public static final int TRANSFER_SOCKET_RECEIVE                  = 311;
  public static final int TRANSFER_SOCKET_SEND                     = 312;
  public static final int TRANSFER_RECEIVE_ERROR                   = 313;
  public static final int TRANSFER_SEND_ERROR                      = 314;

  public static final int MASTER_DESCRIPTOR_BAD_URL                = 400;
  public static final int MASTER_DESCRIPTOR_FILE_NOT_FOUND         = 401;
  public static final int MASTER_DESCRIPTOR_READ_ERROR             = 402;
  public static final int UPDATE_SHELF_OPEN_SOURCE                 = 403;
  public static final int UPDATE_SHELF_OPEN_TARGET                 = 404;
  public static final int UPDATE_SHELF_READ_SOURCE                 = 405;
  public static final int UPDATE_SHELF_WRITE_TARGET                = 406;

  public static final int NO_ROUTE_EXCEPTION                       = 407;

  /**
   * Shows a modal error dialog with no parent frame, titled with the code, so code 301 gives the
   * title SCL Error 301; the call returns only after the user dismisses it.
   */
  public static void showErrorMessage(int iErrorCode, String errorMessage) {

    String tempStr = "SCL Error " + Integer.toString(iErrorCode);
    JOptionPane.showMessageDialog(null,
                                  errorMessage,
                                  "SCL Error " + Integer.toString(iErrorCode),
                                  JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Joins the Vector entries into one message, putting the line separator before each entry, and
   * then hands it to the String overload. Entries A and B give separator A separator B, so the
   * text starts with a blank line. An empty Vector gives an empty message, and a non-String entry
   * makes the cast throw ClassCastException.
   */
  public static void showErrorMessage(int iErrorCode, Vector errorMessage) {

    String tempStr = "SCL Error " + Integer.toString(iErrorCode);
    String tempMessage = "";

    for (Enumeration e = errorMessage.elements() ; e.hasMoreElements() ;)
      tempMessage = tempMessage + LINE_SEPARATOR + (String)e.nextElement();

    showErrorMessage(iErrorCode, tempMessage);
  }

  /**
   * Because the text is wrapped in html, any markup in infoMessage is rendered, so a literal < in
   * it has to be escaped by the caller.
   */
  public static void showInfoMessage(String infoMessage) {
    // wraps the message in html tags before passing it to the dialog

    JOptionPane.showMessageDialog(mainWindow,
                                  "<html>" + infoMessage + "</html>",
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Same as the overload above, but the dialog is parented on the given frame instead of
   * mainWindow.
   */
  public static void showInfoMessage(JFrame frame, String infoMessage) {
    // wraps the message in html tags before passing it to the dialog

    JOptionPane.showMessageDialog(frame,
                                  "<html>" + infoMessage + "</html>",
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Shows HTML text in a read-only editor pane inside a modal dialog and blocks until the dialog
   * is closed. An activated link opens in the desktop browser. A link that cannot be followed has
   * its exception text printed to standard output and is then reported through showInfoMessage.
   */
  public static void showHyperLinkInfoMessage(String infoMessage) {

    Container contentPane = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints infoChoices = new GridBagConstraints();
    contentPane.setLayout(gridbag);
    infoChoices.fill = GridBagConstraints.HORIZONTAL;
    JEditorPane pane = new JEditorPane();
    pane.setEditable(false);
    pane.setContentType("text/html");
    pane.setText(infoMessage);
    // Nonzero weights let the single grid cell take up the dialog's spare space; the cell numbers
    // only matter relative to each other.
    infoChoices.weightx = 0.1;
    infoChoices.weighty = 0.1;
    infoChoices.gridx = 1;
    infoChoices.gridy = 1;
    infoChoices.insets = new Insets(10, 10, 10, 10);
    gridbag.setConstraints(pane, infoChoices);
    contentPane.add(pane);
    pane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED events act; hover enter and exit events fall through and are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          // The browser launch is queued to run later on the event dispatch thread, after the
          // current event has been handled.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              try {
                URL url = e.getURL();
                // A link whose text is not a valid URI fails in toURI and goes to the
                // URISyntaxException branch.
                Desktop.getDesktop().browse(url.toURI());
              }
              catch (IOException io) {
                System.out.println("IOException: " + io.getMessage());
                AUtilities.showInfoMessage("Can't follow link");
              }
              catch (URISyntaxException use) {
                System.out.println("URISyntaxException: " + use.getMessage());
                AUtilities.showInfoMessage("Can't follow link");
              }
            }
          });
        }
      }
    });
    // Modal and owned by mainWindow, with a starting size of 375 by 175 pixels.
    final JDialog dialog = new JDialog(mainWindow, "Information Window",true);
    dialog.setSize(new Dimension(375, 175));
    JButton button = new JButton("OK");
    button.setMnemonic('O');
    // OK hides and disposes the dialog, which releases the blocking setVisible call at the end of
    // this method.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        dialog.setVisible(false);
        dialog.dispose();
      }
    });
    Container panel = new JPanel();
    panel.add(button);
    dialog.getContentPane().add(contentPane, BorderLayout.CENTER);
    dialog.getContentPane().add(panel, BorderLayout.SOUTH);
    // Centred over mainWindow, or on the screen when it is null; setVisible blocks here until the
    // dialog is closed.
    dialog.setLocationRelativeTo(mainWindow);
    dialog.setVisible(true);
 }

  /**
   * Removes every leading and trailing occurrence of ch but keeps inner ones, e.g. strip("xxaxbx",
   * 'x') gives "axb". An empty input is returned as it is, a string made only of ch gives "", and
   * a null input throws NullPointerException at length().
   */
  public static String strip(String from, char ch) {
    String outstring = "";
    int start = 0;
    int end = from.length();

    if (from.length()==0) return outstring = from;

    // start counts the leading run of ch: the first match is counted before the loop, and the loop
    // goes on from the next index until a different character appears.
    if (from.charAt(0) == ch) {
      start++;
      for (int i=start;i<from.length();i++) {
        if (from.charAt(i) == ch) {
          start++;
        }
        else break;
      }
    }
    // The backward loop starts at the last index, which has already been counted, so it decrements
    // end once too often, and the end++ on the first different character undoes this. For "ab"
    // with 'b', end goes 2, 1, 0 and then back to 1, giving "a". When every character is ch, end
    // drops to -1 with no correction, and the start >= end check below returns "" in that case.
    if (from.charAt(end-1) == ch) {
      end--;
      for (int i=end;i>=0;i--) {
        if ( from.charAt(i) == ch) {
          end--;
        }
        else {
          end++;
          break;
        }

      }

    }
    // nothing is left when every character was stripped
    if (start >= end) return "";
    outstring = from.substring(start,end);
    return outstring;
  }

  public static String installedVersion() {
    return iInstalledVersion;
  }

  public static void setOutputDirectory(String outputDirectory) {
    iOutputDirectory = outputDirectory;
  }
  public static String outputDirectory() {
    return iOutputDirectory;
  }
  public static void setTempDirectory(String tempDirectory) {
    iTempDirectory = tempDirectory;
  }
  public static String tempDirectory() {
    return iTempDirectory;
  }
  public static void setCurrentDirectory(String currentDirectory) {
    iCurrentDirectory = currentDirectory;
  }
  public static String currentDirectory() {
    return iCurrentDirectory;
  }

  // converts a date object into a julian date
  public static double getJulianDate(Date dateIn) {
    double julianDate;
    double ms, secs, days;
    Date epoch = null;

    Date aClockTime = dateIn;

    // Locale.ENGLISH lets the month abbreviation parse under any default locale, and the zone
    // named in the text fixes the instant no matter what the default time zone is.
    DateFormat pdsDateFormat = new SimpleDateFormat ("MMM d h:mm z yyyy", Locale.ENGLISH);

    try { epoch = pdsDateFormat.parse("Jan 1 0:00 PST 1970"); }
    catch (ParseException pe) {}

    ms   = aClockTime.getTime() - epoch.getTime(); // gives how many ms since epoch
    // Dividing by 86,400,000 ms per day in double arithmetic keeps the fraction, so a time 36
    // hours after the epoch gives days = 1.5 and an earlier Date gives a negative value.
    days = ms / (1000 * 60 * 60 * 24);        // how many days is that

    // The constant is the Julian date of the parsed epoch instant, so a Date equal to that instant
    // returns the constant itself and the 36-hour example returns the constant plus 1.5; the
    // constant and the parsed text must change together.
    julianDate = 2440587.8333333335 + days;         // 2440587.833...(jul) = J1970

    return julianDate;
  }
  /**
   * Copies a text file line by line through a BufferedReader into a PrintStream. Characters are
   * decoded and re-encoded in the platform default charset, every line ends in the platform
   * separator whatever the source used, and a final line with no terminator gains one. Returns
   * false after printing a message when opening, reading or writing fails.
   */
  public static boolean CopyFile(String sourceFile, String targetFile) {

    boolean returnValue = true;

    Object source=null;
    InputStreamReader source2 = null;
    PrintStream target = null;
    try {
      source2 = new FileReader(sourceFile);
      // copied line by line, so line endings are rewritten in the platform's form
      BufferedReader buffSource = new BufferedReader(source2);

      File theTargetFile = new File(targetFile);
      // Opening the FileOutputStream creates the target or truncates an existing one.
      target = new PrintStream(new FileOutputStream(theTargetFile));
      String line="";
       while (( line = buffSource.readLine()) != null) {
         target.println(line);
      }
      source2.close();
      target.close();
      // PrintStream does not throw on write errors but records them; checkError is the only way
      // this method sees a failure from the println and close calls above.
      if (target.checkError()) {
        System.out.println("Error copying " + sourceFile + " to " + targetFile);
        returnValue = false;
      }
    }
    catch(IOException ex) {
      System.out.println("Error copying " + sourceFile + " to " + targetFile);
      returnValue = false;
    }
    finally {
      // On the exception path the closes inside try were skipped, so both streams are closed here;
      // on success this closes them a second time.
      if (target != null) target.close();
      if (source2 != null) {
        try { source2.close(); } catch (IOException ce) {}
      }
    }
    return returnValue;
  }
  /**
   * Deletes the entries directly inside dirName and then dirName itself. It does not recurse, so a
   * subdirectory that still has entries stays, and then dirName stays too. The delete results are
   * ignored, so nothing reports a delete that did not happen.
   */
  public static void removeDirectory(String dirName) {

    File theDirectory = new File(dirName);

    // A path that is missing or names a regular file is left untouched.
    if (!theDirectory.getAbsoluteFile().isDirectory()) return;

    String [] fileList = theDirectory.list();
    // list returns null on an I/O error; in that case only the directory delete is attempted.
    if (fileList != null) {
      for (int i=0; i< fileList.length; i++) {
        File theFile = new File(theDirectory, fileList[i]);
        theFile.delete();
      }
    }
    theDirectory.delete();

  }
}
