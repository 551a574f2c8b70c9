/*
 * Shows status messages in an internal frame and copies them to status.txt in the working
 * directory. Any thread can call the static write methods, which print into a PrintWriter over a
 * PipedWriter while holding lockObject. A background ASwingWorker runs readPipeLoop, which reads
 * the PipedReader one character at a time and copies each character to the file. At each newline
 * it flushes the file and hands the finished line to updateStatusWindow on the event thread. The
 * pipes, file writer, text area and worker are static, so each new window replaces those of the
 * window before it.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class AStatusWindow extends ABaseInternalFrame {

	static private String newline = "\n";
	/**
	 * Static so that updateStatusWindow reaches the text area of the most recently constructed
	 * window.
	 */
	static private JTextArea textArea;

	private AMainWindow mainWindow;
	/**
	 * This stays null until a window has built the pipes, and write silently drops messages until then.
	 */
	private static Object lockObject = null;
	private static PipedReader pipeReader = null;
	private static PrintWriter pipeWriter = null;
	private static BufferedWriter statusWriter;

	private static File statusFile = null;
	private static String statusFileName;

	// Variable used by the swingWorker class
	private static ASwingWorker worker;

	// Trace file
	private ATraceFile tf;

	public AStatusWindow(AMainWindow mf) {

		super("", true, false, true, true);
		mainWindow = mf;

		tf = new ATraceFile(this);

		APropertyObject po = null;
		// Saved geometry under Messages0 is used when user properties are loaded. Otherwise, or
		// when that entry is absent, the frame is 500 by 350 at 330,195.
		if (AMainWindow.userIniFlag) {
			po = AMainWindow.userProperties.getObject("Messages0");
			if (po == null) {
				po = new APropertyObject();
				po.setTitle("Messages");
				po.setSize(new Dimension(500, 350));
				po.setLocation(new Point(330, 195));
			}
		} else {
			po = new APropertyObject();
			po.setTitle("Messages");
			po.setSize(new Dimension(500, 350));
			po.setLocation(new Point(330, 195));
		}
		this.setTitle(po.title());
		this.setSize(po.size());
		this.setLocation(po.location());
		
		textArea = new JTextArea();
		textArea.setLineWrap(false);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		JScrollPane areaScrollPane = new JScrollPane(textArea);

		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		areaScrollPane.setPreferredSize(new Dimension(150, 150));
		Border compound = new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10));
		areaScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), 
				BorderFactory.createEmptyBorder(5, 5, 5, 5)), areaScrollPane.getBorder()));

		this.getContentPane().add(areaScrollPane);

		this.addInternalFrameListener(new MyInternalFrameListener(this));

		// The path is resolved once against the working directory, and later windows reuse it.
		if (statusFile == null) {
			statusFile = new File("status.txt");
			statusFileName = statusFile.getAbsolutePath();
		}
		try {
			// The file is opened with append off, so each new window truncates status.txt. If
			// opening fails, the constructor returns before the pipes and worker are set up and
			// before the frame is shown.
			statusWriter = new BufferedWriter(new FileWriter(statusFileName, false));
		} catch (IOException e) {
			tf.write("Constructor()", 0, "Could not open status file :" + statusFileName);
			tf.write("Constructor()", 0, "IO Exception :" + e.toString());
			return;
		}
		// The worker of an earlier window stops before the pipes are replaced, so one worker reads them.
		if (worker != null) {
			worker.interrupt();
			worker.get();
		}
		lockObject = new Object();
		buildPipes();

		worker = new ASwingWorker("WriteStatus") {

			public Object construct() {
				readPipeLoop();
				return null;
			}
		};

		this.setVisible(true);
	}

	/**
	 * Closes any earlier pipe ends, then connects a new PipedReader to a new PipedWriter wrapped
	 * in a PrintWriter. readPipeLoop calls this under lockObject so that no write uses the writer
	 * while it is being replaced.
	 */
	private static void buildPipes() {

		if (pipeReader != null) {
			try {
				pipeReader.close();
			} catch (IOException e) {
			}
		}
		if (pipeWriter != null) {
			pipeWriter.close();
		}
		pipeReader = new PipedReader();
		try {
			pipeWriter = new PrintWriter(new PipedWriter(pipeReader));
		} catch (IOException e1) {
			System.out.println("buildPipes() Pipe exception:" + e1.toString());
		}
	}

	private static class MyInternalFrameListener extends InternalFrameAdapter {
		private final AStatusWindow statusWindow;

		private MyInternalFrameListener(final AStatusWindow statusWindow) {
			this.statusWindow = statusWindow;
		}

		/**
		 * Tells the main window that the status window has closed.
		 */
		public void internalFrameClosed(InternalFrameEvent e) {
			statusWindow.mainWindow.StatusWindowClosed();
			return;
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			textArea.requestFocus();
			return;
		}
	}

	// Place status message into status window
	public static void updateStatusWindow(String newMessage) {
		// Past 6000 lines the whole area is cleared and a marker line is written, which bounds its
		// size. Moving the caret to the end keeps the newest message in view.
		if (textArea.getLineCount() > 6000) {
			textArea.setText("");
			textArea.append("*** Lines above these were deleted ***\n");
		}
		textArea.append(newMessage);
		textArea.setCaretPosition(textArea.getText().length());

		return;
	}

	/**
	 * Messages written before any window has built the pipes are dropped. println supplies the
	 * newline that readPipeLoop uses to end a line. A PipedWriter blocks once its buffer is full,
	 * until the reader drains it.
	 */
	public static void write(String value) {
		if (lockObject != null) {
			synchronized (lockObject) {
				pipeWriter.println(value);
			}
		}

	}

	/**
	 * Every element must be a String, or the cast throws. Elements become separate lines, in
	 * order.
	 */
	public static void write(Vector stringVector) {
		int size = stringVector.size();
		for (int ix = 0; ix < size; ix++) {
			write((String) stringVector.elementAt(ix));
		}
	}

	/**
	 * Runs on the worker thread until interrupted.
	 */
	final void readPipeLoop() {

		int b = 0;
		String td = "";
		while (!Thread.currentThread().isInterrupted()) {
			try {
				while ((b = pipeReader.read()) != -1) {

					// Each character reaches the file as it arrives, but the file is flushed only
					// at a newline.
					statusWriter.write(b);
					
					char[] chars = new char[] { '0'};
					chars[0] = (char)b;
					td = td + new String(chars);
					if ((char)b == '\n') {
						statusWriter.flush();
						// The line is copied into a final local because the Runnable runs later,
						// after td has been reset.
						final String line = td;
						// The text area is changed on the event thread only.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								updateStatusWindow(line);
							}
						});
						td =""; 
					}
				}
			} catch (InterruptedIOException exception) {
				// An interrupted read ends the worker for good.
				tf.write("readPipeLoop()", 0, "InterruptedIOException:" + exception.toString());
				return;
			} catch (IOException ioex) {
				// Any other pipe failure rebuilds the pipes under the lock, and the outer loop
				// reads again.
				synchronized (lockObject) {
					buildPipes();
				}
			}
			if (Thread.currentThread().isInterrupted()) {
				tf.write("readPipeLoop()", 19, "INTERRUPTED!!!");
			}
		}
		return;
	}
}
