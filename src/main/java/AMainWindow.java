/*
 * Builds the application's main frame: a menu bar, a desktop pane that holds every internal
 * window, and a one-line status label at the bottom. On start the frame reads a per-user ini file
 * to restore its own bounds and reopen the source and repository windows listed there, and on exit
 * it writes the layout of all open internal frames back to that file. Menu commands reach
 * actionPerformed as the item text, and any text it does not recognise goes to otherOptions, which
 * looks for a frame with that title. Help actions open local help pages, migrate old files, or
 * fetch a version line from a web server and may download and start a new installer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame is the ActionListener for its own menu items, so each item needs no listener class of
 * its own; actionPerformed picks the handler from the item's text.
 */
public class AMainWindow extends JFrame implements ActionListener
{
	// Desktop pane
	private JDesktopPane desktop;
	/**
	 * Holds the messages window added in the constructor; StatusWindowClosed sets it to null and
	 * removes its Window menu entry.
	 */
	private AStatusWindow statusWindow;
	/**
	 * Public because other classes reach it, for example SetupWindowClosed clears its setup-window
	 * fields; the constructor also searches its objects to reopen saved windows.
	 */
	public AListWindow listWindow;
	/**
	 * Kept as a field rather than a local so the anonymous OK listener in aboutDialog can hide and
	 * dispose the dialog.
	 */
	private JDialog      dialog;
	// Top level menu bar
	private JMenuBar menuBar;
	/**
	 * Static so UpdateStatusInfo can set the text without an instance; it stays null until the
	 * constructor has created the label.
	 */
	static JLabel infoLabel;
	// Menus
	private JMenu fileMenu, subMenu;
	public JMenu windowMenu, settingsMenu, helpMenu;
	// Menu items
	private JMenuItem exitItem, item2;
	private JMenuItem minimizeAllItem, item5, maximizeAllItem,
	 					 itemTile, itemCascade, itemReporting,itemCheckUpdatesAuto, itemCheckUpdatesManual, itemPrint,
						 itemWindow_Setup, itemWindow_Status, itemWindow_List,
						 itemAbout, itemFont, itemTrace, itemUserGuide, itemGettingStarted, itemProxy;
	private JMenuItem itemMigrate;
	static final String mainTitle = "IBM - Softcopy Librarian";
	// Thread
	private Thread thread;
	// Locale
	Locale currentLocale;
	/**
	 * Shared static settings store; it is loaded from user.ini, or replaced by an empty store when
	 * that file cannot be opened, and it is written back in writeUserIniProperties.
	 */
	static ASystemProperties userProperties = null;
	/**
	 * Starts true and is cleared only when opening user.ini throws; it then selects the first-run
	 * path in the constructor and skips restoring saved windows.
	 */
	static boolean userIniFlag = true;
	public static ResourceBundle messages;
	/**
	 * A single shared slot read and written only through the synchronized setSourceObject and
	 * sourceObject.
	 */
	static Object transferObject = null;
	// Proxy support
	private AProxy aProxyObject = null;
	/**
	 * At most one proxy panel exists; null means the next Proxy command builds a new one, and
	 * setProxyPanelClosed resets it.
	 */
	private AProxyPanel proxyPanel = null;
	/**
	 * One reused help viewer; userGuide creates it on first use and setUserGuidePanelClosed clears
	 * it.
	 */
	private AUserGuideWindow userGuideWindow = null;
	private AGettingStartedWindow gettingStartedWindow = null;
	private Process mainProcess;
	ATraceFile traceFile;
	static PropertyChangeSupport changes;

	/**
	 * Steps run in a fixed order: version check, trace output, ini load, locale and resource
	 * bundle, menus, desktop and status line, the two fixed windows, showing the frame, first-run
	 * or help setup, then reopening saved windows.
	 */
	public AMainWindow()
	{
		String currentJavaVersion = System.getProperty("java.version");
		// Plain string comparison against "1.3", so "1.2.2" sorts before it and the program exits,
		// while "1.8.0_202" sorts after it and start-up continues.
		if(new String("1.3").compareTo(currentJavaVersion) >= 0)
		{
			AUtilities.showHyperLinkInfoMessage("<b>WARNING</b> - The Softcopy Librarian requires a Java "+
												"runtime environment of a least 1.3. Your runtime is at "+
												currentJavaVersion+".<br>"+
												"<a href=http://java.sun.com/j2se/1.3/jre/download-windows.html>"+
												"The Java runtime 1.3 is available here.</a>");
			System.exit(0);
		}
		// Created first because every later step, including the ini error path, writes through
		// traceFile.
		traceFile = new ATraceFile(this);
		traceFile.write("Contructor", 0, "Java runtime environment version - "+currentJavaVersion);
		traceFile.write("Contructor", 0, "IBM Softcopy Librarian Version - "+AUtilities.installedVersion());
		traceFile.write("Contructor", 18, "Start");
		// Retrieve user defined properties
		try
		{
			// The file lives in a fixed folder under the user's home directory;
			// writeUserIniProperties rebuilds the same path when saving.
			String userIniPath =
				System.getProperty("user.home")+File.separator+
				"ibm softcopy librarian"+File.separator+
				"user.ini";
			userProperties = new ASystemProperties(userIniPath);
		}
		catch(IOException iex)
		{
			traceFile.write("Error opening user.ini file", 18,"IOException:"+iex);
			// Clearing the flag sends start-up down the first-run branch instead of restoring
			// saved windows.
			userIniFlag = false;
		}
		if(userIniFlag)
		{
			// Applies the saved title, size, location and proxy setting for the main frame before
			// any windows are built.
			readUserIniProperties();
		}
		else
		{
			// An empty store is still needed because later code, such as setUserGuidePanelClosed
			// and CloseWindow, reads and writes userProperties without a null check.
			userProperties = new ASystemProperties();
			setTitle("Softcopy Librarian");
			setSize(850, 600);
			Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        	// Centres the default 850 by 600 frame; on a 1280 by 1024 screen the location is
        	// 1280/2-425 = 215 and 1024/2-300 = 212.
        	setLocation(frameSize.width/2-(850/2),frameSize.height/2-(600/2));
		}
		String lang = new String(Locale.getDefault().getLanguage());
		String country = new String(Locale.getDefault().getCountry());
		currentLocale = new Locale(lang, country);
		// Loads the message texts for the default locale; the shared static is replaced each time
		// a main window is constructed.
		messages = ResourceBundle.getBundle("MessagesBundle", currentLocale);
		//Date
		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
		Date currentDate = new Date();
		String dateString = dateFormatter.format(currentDate);
		traceFile.write("Constructor", 18,"Date out:"+dateString+" "+currentLocale.toString());
		//
		// create menu bar
		menuBar = new JMenuBar();
		menuBar.getAccessibleContext().setAccessibleName("Menu Bar");
		// create file menu
		fileMenu = menuBar.add(new JMenu("File"));
		fileMenu.setMnemonic('F');
		// Each item keeps its text as the action command, so actionPerformed matches on exactly
		// this label and changing the text here breaks that dispatch.
		exitItem = fileMenu.add(new JMenuItem("Exit"));
		exitItem.setMnemonic('X');
		exitItem.addActionListener(this);
		// create settings menu
		settingsMenu = menuBar.add(new JMenu("Settings"));
		settingsMenu.setMnemonic('T');
		itemFont = settingsMenu.add(new JMenuItem("Font"));
		itemFont.setMnemonic('F');
		itemFont.addActionListener(this);
		itemProxy = settingsMenu.add(new JMenuItem("Proxy"));
		itemProxy.setMnemonic('P');
		itemProxy.addActionListener(this);
		itemTrace = settingsMenu.add(new JMenuItem("Trace"));
		itemTrace.setMnemonic('T');
		itemTrace.addActionListener(this);
		// create windows menu
		windowMenu = menuBar.add(new JMenu("Window"));
		windowMenu.setMnemonic('W');
		itemTile = windowMenu.add(new JMenuItem("Tile"));
		itemTile.setMnemonic('I');
		itemTile.addActionListener(this);
		itemCascade = windowMenu.add(new JMenuItem("Cascade"));
		itemCascade.setMnemonic('C');
		itemCascade.addActionListener(this);
		minimizeAllItem = windowMenu.add(new JMenuItem("Minimize All"));
		minimizeAllItem.setMnemonic('N');
		minimizeAllItem.addActionListener(this);
		maximizeAllItem = windowMenu.add(new JMenuItem("Maximize All"));
		maximizeAllItem.setMnemonic('M');
		maximizeAllItem.addActionListener(this);
		windowMenu.addSeparator();
	// Create help menu
		helpMenu = menuBar.add(new JMenu("Help"));
		helpMenu.setMnemonic('H');
		itemGettingStarted = helpMenu.add(new JMenuItem("Getting Started"));
		itemGettingStarted.setMnemonic('G');
		itemGettingStarted.addActionListener(this);
		itemUserGuide = helpMenu.add(new JMenuItem("User's Guide"));
		itemUserGuide.setMnemonic('U');
		itemUserGuide.addActionListener(this);
		itemMigrate = helpMenu.add(new JMenuItem("Migrate V3.x files"));
		itemMigrate.setMnemonic('M');
		itemMigrate.addActionListener(this);
		helpMenu.addSeparator();
		itemAbout = helpMenu.add(new JMenuItem("About"));
		itemAbout.setMnemonic('A');
		itemAbout.addActionListener(this);
		itemReporting = helpMenu.add(new JMenuItem("Reporting a problem"));
		itemReporting.setMnemonic('R');
		itemReporting.addActionListener(this);
		itemCheckUpdatesAuto = helpMenu.add(new JMenuItem("Check for updates (automatic)"));
		itemCheckUpdatesAuto.setMnemonic('U');
		itemCheckUpdatesAuto.addActionListener(this);
		itemCheckUpdatesManual = helpMenu.add(new JMenuItem("Check for updates (manual)"));
		itemCheckUpdatesManual.setMnemonic('M');
		itemCheckUpdatesManual.addActionListener(this);
	// Create internal desktop
		desktop = new JDesktopPane();
		desktop.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// Add status line at bottom
        Border raisedBorder =
        	BorderFactory.createRaisedBevelBorder();
        CompoundBorder compound1 =
        BorderFactory.createCompoundBorder(raisedBorder,
                                           BorderFactory.createLoweredBevelBorder());
        JPanel statusQuestionPanel = new JPanel(false);
        infoLabel = new JLabel("  ", SwingConstants.LEFT);
        statusQuestionPanel.setLayout(new GridLayout(1, 1));
        statusQuestionPanel.add(infoLabel);
        statusQuestionPanel.setBorder(compound1);
	// Add components to main window
		getContentPane().add(menuBar, BorderLayout.NORTH);
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(statusQuestionPanel, BorderLayout.SOUTH);

		// The messages window and the list window are added before their Window menu entries, so
		// those entries land below the separator.
		statusWindow = new AStatusWindow(this);
		desktop.add(statusWindow);
		// Has no branch of its own in actionPerformed; the text falls to otherOptions, which
		// raises the frame whose title ends with it.
		itemWindow_Status = windowMenu.add(new JMenuItem("Messages"));
		itemWindow_Status.addActionListener(this);

		listWindow = new AListWindow(this);
		desktop.add(listWindow);
		itemWindow_List = windowMenu.add(new JMenuItem("Sources and Repositories"));
		itemWindow_List.addActionListener(this);

		// Closing the frame through its title bar takes the same path as File > Exit, which saves
		// settings, clears temp files and ends the process.
		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					CloseWindow();
				}
			}
		);
		// Shown before the first-run dialog, the help window and the reopened panels, so those
		// appear over a visible main frame.
		this.setVisible(true);
	// First time through, add default source for internet
		if(!userIniFlag)
		{
			traceFile.write("Constructor()", 18,"Start reading ini file, if it exists");
			// New user
			AFirstTime firstTime = new AFirstTime(this,true);
			// Add source for internet
			ASource aSourceObject = new ASource("Internet");
			aSourceObject.setSourcePath("http://docs.example");
			aSourceObject.setInternet(true);
			// Only on first run is a default Internet source added to the list window.
			listWindow.addNewSource(aSourceObject);
			userGuide(AUtilities.currentDirectory()+File.separator+"getstart.htm","SCL - Getting Started");
		}
		else
		{
			traceFile.write("Constructor()", 18,"Start reading ini file, if it exists");
			// The Getting Started page opens on every start until the flag stored in user.ini is
			// set through the check box handled in setUserGuidePanelClosed.
			if(!userProperties.isGettingStartedWindowShown())
				userGuide(AUtilities.currentDirectory()+File.separator+
					"getstart.htm",
					"SCL - Getting Started");
		}
		// The shared reference is assigned only at this point, after the first-run and help steps
		// have run.
		AUtilities.mainWindow = this;
		// Other windows (user.ini file exists)
		if(userIniFlag)
		{
			Vector prop = userProperties.propertiesTable();
			// Three fixed entries, the main frame, the list window and the messages window, are
			// skipped in the loop below and never advance the progress index, so the progress
			// range excludes them; with 7 stored entries the bar counts to 4.
			int size = prop.size()-3;
			int progressIndex = 0;
			boolean progressActive =false;
			AProgressObject progressObject = null;
			if(size > 0)
			{
				traceFile.write("size:", 19,""+size);
				progressObject = new AProgressObject(this,size,true,false);
				progressObject.setText("Adding panels from user properties file ...");
				progressActive = true;
			}
			Enumeration e = prop.elements();
			while(e.hasMoreElements())
			{
				APropertyObject aPropObject = (APropertyObject)e.nextElement();
				// These three windows already exist at this point, so their saved entries are not
				// reopened.
				if(aPropObject.title().equals("Softcopy Librarian"))
					continue;
				if(aPropObject.title().equals("Sources and Repositories"))
					continue;
				if(aPropObject.title().equals("Messages"))
					continue;
				// Finds the list object that the saved entry refers to; the inner loop ends at the
				// first match, so only one window opens per entry.
				Enumeration le = listWindow.getObjects().elements();
				Object aObject;
				while(le.hasMoreElements())
				{
					aObject = le.nextElement();
					String frameText = "", windowType = "", frameTitle = "";
					if(aObject.getClass() == ASource.class)
					{
						frameText = ((ASource)aObject).sourceTitle();
						// The saved title carries a prefix that is cut off before comparing, so
						// "Source - Manuals" becomes "Manuals" and is compared with the source's
						// own title.
						if(aPropObject.title().indexOf("Source - ") != -1)
							frameTitle = aPropObject.title().substring((new String("Source - ")).length());
						windowType = "Source";
					}
					else if(aObject.getClass() == ARepository.class)
					{
						frameText = ((ARepository)aObject).repositoryTitle();
						if(aPropObject.title().indexOf("Repository - ") != -1)
							frameTitle = aPropObject.title().substring((new String("Repository - ")).length());
						windowType = "Repository";
					}
					traceFile.write("Check title:", 18,frameText+", User ini title:"+frameTitle);
					// A saved source title is never equal to a repository's title after the prefix
					// is stripped, and the reverse also holds, so the mismatch skips to the next
					// list object.
					if (!frameTitle.equals(frameText))
						continue;
					if(windowType.equals("Source"))
					{
						traceFile.write("open source", 18,"b4:"+((ASource)aObject).sourceTitle());
						try
						{
							// A failure to open one source is traced and start-up carries on with
							// the remaining entries.
							listWindow.openSource((ASource)aObject);
						} catch(Exception ex)
						{
							traceFile.write("Constructor", 0,"Exception:"+ex.toString());
						}
						traceFile.write("open source", 19,"after:"+((ASource)aObject).sourceTitle());
					}
					else if(windowType.equals("Repository"))
					{
						ARepository repository = (ARepository)aObject;
						traceFile.write("open repository", 18,"b4:"+repository.repositoryTitle());
						try
						{
							listWindow.openRepository(repository);
						} catch(Exception ex)
						{
							traceFile.write("Constructor", 0,"Exception:"+ex.toString());
						}
						traceFile.write("open repository", 18,"after:"+repository.repositoryTitle());
						// Trace the host profile for the host
						if(repository.hostType() != hostTypeEnum.PC)
						{
							AHostObject aHostObject = userProperties.getHostObject(repository.ftpHost());
							if(aHostObject != null)
								traceFile.write("AHostObject:", 18,aHostObject.host()+", "+aHostObject.userid());
						}
					}
					break;
				}
				if(progressActive)
				{
					progressIndex++;
					// The progress object returning false ends the restore loop early, leaving the
					// remaining saved windows closed.
					if(!progressObject.update(progressIndex))
						break;
				}
			}
			if(progressActive)
			 	progressObject.removeProgressObject();
		}
	}
	/**
	 * Ctrl+Tab is swallowed at the frame level and never reaches the superclass handler; every
	 * other key event is passed on unchanged.
	 */
	public void processKeyEvent(KeyEvent event)
	{
		// Ignore Ctrl+Tab
		if(event.getKeyCode() == KeyEvent.VK_TAB && (event.getModifiers()&InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK)
			return;
		super.processKeyEvent(event);
	}
	// Utilities method
	public JDesktopPane getDeskTopPane()
	{
		return this.desktop;
	}
	public JMenu getWindowMenu()
	{
		return this.windowMenu;
	}
	// Help
	// About
	private void aboutDialog()
	{
		// Modal, so setVisible at the end blocks the caller until the OK listener disposes the
		// dialog.
		dialog = new JDialog(this, "About Window", true);
		dialog.setSize(new Dimension(500, 275));


		JButton b = new JButton("OK");
		b.setMnemonic('O');
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
		JPanel p1 = new JPanel();
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p1.setLayout(g);
		c.fill = GridBagConstraints.HORIZONTAL;
		// HTML-formatted text, which JLabel renders because it is wrapped in html tags below.
		String aboutText = "<B><CENTER>IBM Softcopy Librarian</CENTER></B>"+
						   "<B><CENTER>Version "+AUtilities.installedVersion()+"</CENTER></B><br>"+
						   "<CENTER>&#169Copyright IBM Corporation 2000, 2001. "+
						   "All rights reserved.</CENTER><br>"+
						   "<P>This program includes the Rhino "+
						   "JavaScript engine. The source code "+
						   "for Rhino is available under the "+
						   "Mozilla Public License, available at "+
						   "www.mozilla.org/MPL</P>";
		JLabel label = new JLabel("<html>"+aboutText+"</html>");
		c.weightx = 0.1;
        c.weighty = 0.1;
        c.gridx = 1;
        c.gridy = 1;
		c.insets = new Insets(10, 10, 10, 10);
		g.setConstraints(label,c);
		p1.add(label);
		JPanel p2= new JPanel();
		p2.add(b);
		dialog.getContentPane().add(p1, BorderLayout.CENTER);
		dialog.getContentPane().add(p2, BorderLayout.SOUTH);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}
	// Internal frame closed
	public void SetupWindowClosed()
	{
		// Called when the setup frame closes so the list window builds a fresh one next time
		// instead of reusing a closed frame.
		listWindow.newSetupWindow = null;
	}
	public void SourceSetupWindowClosed()
	{
		listWindow.newSourceSetup = null;
	}
	public void StatusWindowClosed()
	{
		statusWindow = null;
		// Removes the Window menu entry too, because the frame it would raise no longer exists.
		windowMenu.remove(itemWindow_Status);
	}
	//************************************************************************************************
	// actionPerformed()
	//************************************************************************************************
	public void actionPerformed(ActionEvent e)
	{
		traceFile.write("actionPerformed()", 19,"Param string:"+e.paramString());
		// The command string equals the clicked item's text, so each branch below must use exactly
		// the text given to the item in the constructor.
		if (e.getActionCommand().equals("Close"))
		{
			closeFrame();
		}
		else if(e.getActionCommand().equals("Exit"))
		{
			CloseWindow();
		}
		else if(e.getActionCommand().equals("Font"))
		{
			changeFont();
		}
		else if(e.getActionCommand().equals("Trace"))
		{
			traceFile.showTraceWindow(this);
		}
		else if (e.getActionCommand().equals("Proxy"))
		{
			// Wait cursor on
			waitMouseCursor(true);
			// One proxy settings object is kept and reused; it is either loaded from user.ini by
			// readUserIniProperties or created here empty.
			if(aProxyObject == null)
				aProxyObject = new AProxy();
			if(proxyPanel == null)
			{
				try
				{
					proxyPanel = new AProxyPanel(this,aProxyObject);
					desktop.add(proxyPanel);
					proxyPanel.moveToFront();
					proxyPanel.setSelected(true);
				}
				catch (java.beans.PropertyVetoException e1) {}
			}
			else
			{
				// A panel that still exists but reports closed is left as it is; only after
				// setProxyPanelClosed clears the field does the next request build a new panel.
				if(!proxyPanel.isClosed())
				{
					try
					{
						proxyPanel.setIcon(false);
						proxyPanel.moveToFront();
						proxyPanel.setSelected(true);
					}
					catch (java.beans.PropertyVetoException e1) {}
				}
			}
			// Wait cursor off
			waitMouseCursor(false);
		}
		else if (e.getActionCommand().equals("Tile"))
		{
			tileAction();
		}
		else if(e.getActionCommand().equals("Cascade"))
		{
			cascade();
		}
		else if(e.getActionCommand().equals("Minimize All"))
		{
			minimizeAll();
		}
		else if(e.getActionCommand().equals("Maximize All"))
		{
			maximizeAll();
		}
		else if(e.getActionCommand().equals("About"))
		{
			aboutDialog();
		}
		// Start getting started
		else if(e.getActionCommand().equals("Getting Started"))
		{
			// The page is loaded through userGuide inside the worker's construct method rather
			// than directly in the event handler.
			new ASwingWorker("Getting Started")
			{
				public Object construct()
				{
					userGuide(AUtilities.currentDirectory()+File.separator+
						"getstart.htm",
						"SCL - Getting Started");
					return null;
				}
			};
		}
		else if(e.getActionCommand().equals("User's Guide"))
		{
			try
			{
				// Hands the file to the operating system shell, which opens it with its registered
				// program; a failure is only traced.
				Runtime.getRuntime().exec("cmd /c start ebrscl10.boo \"\"");
			} catch(Exception exception)
			{
				traceFile.write("User's Guide", 0,"IOException:"+exception.toString());
			}
		}
		else if(e.getActionCommand().equals("Migrate V3.x files"))
		{
			new ASwingWorker("Migrate V3.x files")
			{
				public Object construct()
				{
					// The migration dialog is given this frame as its owner through
					// AMainWindow.this, because plain this here would be the worker.
					new AMigrate(AMainWindow.this,true);
					return null;
				}
			};
		}
		else if(e.getActionCommand().equals("Reporting a problem"))
		{
			try
			{
				Runtime.getRuntime().exec("cmd /c start problem.htm");
			} catch(Exception iex)
			{
				traceFile.write("Problem Html()", 0,"IOException:"+iex.toString());
			}
		}
		else if(e.getActionCommand().equals("Check for updates (automatic)"))
		{
			new ASwingWorker("Check Updates Automatic")
			{
				public Object construct()
				{
					// The cursor shows busy for the whole check, including any download and the
					// dialogs it raises.
					waitMouseCursor(true);
					checkUpdatesAuto();
					waitMouseCursor(false);
					return null;
				}
			};
		}
		else if(e.getActionCommand().equals("Check for updates (manual)"))
		{
			try
			{
				Runtime.getRuntime().exec("cmd /c start updatewj.htm");
			} catch(Exception iex)
			{
				traceFile.write("checkUpdatesManual()", 0,"IOException:"+iex.toString());
			}
		}
		else
		{
			otherOptions(e.getActionCommand());
		}
	}
	/**
	 * Switches the whole frame's cursor between the wait and default shapes.
	 */
	public void waitMouseCursor(boolean wait)
	{
		waitMouseCursor(this,wait);
	}
	/**
	 * Only the given component's cursor changes, so passing a child component leaves the rest of
	 * the frame with its current cursor.
	 */
	public void waitMouseCursor(Component c, boolean wait)
	{
		Component glass = this.getGlassPane();
		if(wait)
			c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	public void setProxyPanelClosed()
	{
		proxyPanel = null;
	}
	// User Guide
	public void setUserGuidePanelClosed()
	{
		// The stored flag moves only from false to the check box value; once it is true this
		// method never clears it.
		if(!userProperties.isGettingStartedWindowShown())
			userProperties.setGettingStartedWindowShown(userGuideWindow.isChecked());
		userGuideWindow = null;
	}
	// Getting started
	public void setGettingStartedPanelClosed()
	{
		gettingStartedWindow = null;
	}
	/**
	 * Reads the first line of a remote text file, expected in the form key=version, compares that
	 * version with the installed one, and on a newer version offers to download the installer and
	 * then to run it.
	 */
	public void checkUpdatesAuto()
	{
		final String fileName = "ebrsclw.txt";
		// This temp path appears only in trace messages; the version line is read straight from
		// the network.
		String filePath = AUtilities.tempDirectory()+File.separator+fileName;
		String lineOfText = null;
		BufferedReader br = null;
		String eMsg = "<html><h2>Error occurred during check updates.</h2></html>";
		URL url = null;
		// Proxy properties are applied before any URL is opened so that both the text download and
		// the installer download use them.
		AProxy.setProxyProperties("docs.example");
		try
		{
			url = new URL("http://docs.example/epubs/df/ebrsclwj.txt");
			InputStream is = url.openStream();
			br = new BufferedReader(new InputStreamReader(is));
			// Only the first line is read here; the remaining lines are read only when the line
			// has no equals sign.
			lineOfText = br.readLine();
		} catch(Exception ex)
		{
			String exception = ex.toString();
			// The JDK class name is compared as text so that this one network failure gets a
			// message pointing to the proxy settings, while every other exception is shown as its
			// own text.
			if(ex.getClass().getName().equals("java.net.NoRouteToHostException"))
			{
				exception = "No route to the Internet server was found.<br>"+
							"Use \"Settings->Proxy\" to check your proxy configuration.";
			}
			AUtilities.showInfoMessage(exception);
			traceFile.write("checkUpdatesAuto()", 0, "Checking version no., Exception:"+ex.toString());
		}
		// Both a network failure and an empty response leave lineOfText null, and the check stops
		// here after closing the reader.
		if(lineOfText == null)
		{
			traceFile.write("checkUpdatesAuto()", 0, "Error reading "+filePath);
			closeQuietly(br);
			return;
		}
		int index = lineOfText.indexOf("=");
		// A first line without an equals sign is treated as an unexpected reply, such as a proxy
		// error page; every line is collected and shown with a general error heading.
		if(index == -1)
		{
			traceFile.write("checkUpdatesAuto()", 0, "Error in "+filePath);
			StringBuffer buff = new StringBuffer();
			while(lineOfText != null)
			{
				traceFile.write("checkUpdatesAuto()", 19,"lineOfText:"+lineOfText);
				buff.append(lineOfText);
				try
				{
					lineOfText = br.readLine();
				} catch(Exception ioexc){
					lineOfText = null;
				}
			}
			traceFile.write("checkUpdatesAuto)", 19,"buff:"+buff.toString());
			closeQuietly(br);
			AInfoDisplay infoDisplay = new AInfoDisplay(this,eMsg,buff.toString());
			return;
		}
		else
		{
			Object options[] = null;
			String msg = "";
			String remoteVersion = "";
		 	String localVersion = AUtilities.installedVersion();
			// Everything after the first equals sign is the version, so "version=2.1.3 " gives
			// "2.1.3".
			remoteVersion	= lineOfText.substring(index+1).trim();
			closeQuietly(br);
			// Zero means the same version, a negative value means the installed one is newer, and
			// a positive value means the server has a newer one, which is the only case that
			// offers a download.
			int result = compareVersions(remoteVersion, localVersion);
			if(result == 0)
			{
				msg	= "The latest version is installed";
				options = new Object[1];
				options[0] = "OK";
			}
			else if (result < 1)
			{
				msg = "You already have a newer version installed";
				options = new Object[1];
				options[0] = "OK";
			}
			else
			{
				msg = "Available Version : "+remoteVersion+"<br>"+"Installed Version : "+localVersion+"<br>"+"Do you want to download the updated version now ?";
				options = new Object[2];
				options[0] = "OK";
				options[1] = "Cancel";
			}
			// showOptionDialog returns the index of the chosen button, and YES_OPTION is 0, so the
			// OK test below matches the first option; in the one-button dialogs that test is
			// reached too, but the check on result stops any download.
			int choice = JOptionPane.showOptionDialog(this,"<html>"+msg+"</html>",
			 					"SCL - Confirm Dialog",
			 					JOptionPane.OK_CANCEL_OPTION,
			 					JOptionPane.QUESTION_MESSAGE,
			 					null,
			 					options,
			 					options[0]);
			// OK - Further processing
			if(choice == JOptionPane.YES_OPTION)
			{
				// Do only for a version > previous one
				if(result > 0)
				{
					// The installer is always written to the same file name in the output
					// directory, replacing any earlier download.
					final String installPath = AUtilities.outputDirectory()+File.separator+"ebrsclwj.exe";
					File exefile = new File(installPath);
					InputStream urlIn = null;
					PrintStream ps = null;
					try
					{
						URL exeUrl = new URL("http://docs.example/epubs/df/ebrsclwj.exe");
						URLConnection urlC = exeUrl.openConnection();
						urlIn = urlC.getInputStream( );
						BufferedInputStream bis = new BufferedInputStream(urlIn);
						ps = new PrintStream(new FileOutputStream(exefile));
						// The server's reported length sets the progress range and the displayed
						// total; when the server gives no length this value is -1.
						int contentLength = urlC.getContentLength();
						AProgressObject progress = new AProgressObject(this,contentLength,false, false);
						progress.reSize();
						String updateText = "Downloading "+exeUrl.toString()+" to <br>"+installPath;
						progress.setText(updateText+""+String.valueOf(0)+" bytes received");
						byte[] buff = new byte[1024];
   						int nReaded;
   						boolean canceled = false;
   						int total = 0;
   						// Copies in 1024-byte blocks and updates the progress text after each
   						// block; for example after three full blocks it reports 3072 bytes
   						// received.
   						while ((nReaded = urlIn.read(buff,0,buff.length)) != -1)
   						{
   							total += nReaded;
   							ps.write(buff, 0,nReaded);
							progress.setText(updateText+"<br>"+String.valueOf(total)+" bytes of "+
								String.valueOf(contentLength)+" bytes transferred");
							// A false return from the progress object means the user cancelled,
							// which stops the copy loop and returns without offering to install.
							if(!progress.update(total))
							{
								canceled = true;
								break;
							}
  						}
  						progress.removeProgressObject();
						ps.close();
						// Returning here still runs the finally block below, which closes both
						// streams.
						if(canceled)
							return;
  					} catch(Exception ex)
  					{
  						traceFile.write("checkUpdatesAuto()", 0, "Downloading file, Exception:"+ex.toString());
  						AUtilities.showInfoMessage("Error occurred while downloading the updated Softcopy Librarian: "+ex.toString());
  						return;
  					} finally
  					{
  						closeQuietly(ps);
  						closeQuietly(urlIn);
  					}
  					String finishText = "The updated Softcopy Librarian has been downloaded as<br>"+installPath+"<br>"+
  										"To install the new SCL now, Click on OK";
					Object options1[] = new Object[2];
					options1[0] = "OK";
					options1[1] = "Cancel";
					int choice1 = JOptionPane.showOptionDialog(this,"<html>"+finishText+"</html>",
					 					"SCL - Confirm Dialog",
					 					JOptionPane.OK_CANCEL_OPTION,
					 					JOptionPane.QUESTION_MESSAGE,
					 					null,
					 					options1,
					 					options1[0]);
					// OK pressed - start the installer
					if(choice1 == JOptionPane.YES_OPTION)
					{
						// On confirmation the downloaded installer is started and CloseWindow then
						// saves settings and ends this program, so the installer runs without this
						// program open.
						new ASwingWorker("Install Process")
						{
							public Object construct()
							{
								try
								{
									Runtime.getRuntime().exec(installPath);
									CloseWindow();
								} catch(Exception exception)
								{
									traceFile.write("checkUpdatesAuto()", 0,"Install Process: IOException:"+exception.toString());
								}
								return null;
							}
						};
					}
  				}
			}
		}
	}
	/**
	 * Closes any stream or reader, ignoring a null argument and any IOException from close.
	 */
	private void closeQuietly(Closeable c)
	{
		if(c == null)
			return;
		try
		{
			c.close();
		} catch(IOException ioexc) {}
	}
	/**
	 * Compares dot-separated version strings part by part and returns the first non-zero
	 * difference, so the sign gives the order and the size has no meaning; a missing part counts
	 * as "0", which makes "2.1" equal to "2.1.0".
	 */
	private int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for(int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			// A part such as "1a" is compared by its leading number first, then as text
			String na = sa.replaceAll("\\D.*", "");
			String nb = sb.replaceAll("\\D.*", "");
			int diff = 0;
			// Numeric comparison applies only when both parts start with a digit, so "10" against
			// "9" gives 1 instead of the text order, where "10" sorts first.
			if(na.length() > 0 && nb.length() > 0)
				diff = Integer.parseInt(na) - Integer.parseInt(nb);
			if(diff == 0)
				diff = sa.compareTo(sb);
			if(diff != 0)
				return diff;
		}
		return 0;
	}
	// Extract files
	private synchronized void extractFiles(String zipping)
	{
		// Synchronized, so two calls on this frame cannot interleave their writes to the same
		// output files.
		traceFile.write("extractFiles()", 18,"Entry:"+zipping);
		try
		{
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		try
		{
			// Extraction writes into the current working directory and keeps only each entry's
			// last name segment.
			ZipFile file = new ZipFile(zipping);
			traceFile.write("extractFiles()", 19,"Extracting files from "+zipping+"...");
			AStatusWindow.write("Extracting files from "+zipping+"...");
			Enumeration e = file.entries();
			while(e.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry)e.nextElement();
				traceFile.write("extractFiles()", 19,"Extracting: "+entry.getName());
				AStatusWindow.write("Extracting: "+entry.getName());
				InputStream zin = file.getInputStream(entry);
				String fname = new String(entry.getName());
				// lastIndexOf returns -1 when no slash is present, and substring(0) then keeps the
				// whole name; "docs/sub/a.htm" becomes "a.htm".
				int fseg = fname.lastIndexOf("/");
				if(fseg >= -1)
					fname = fname.substring(fseg+1);
				// Repeated with the platform separator so that names stored with backslashes are
				// also reduced to their last segment.
				fseg = fname.lastIndexOf(File.separator);
				if(fseg >= -1)
					fname = fname.substring(fseg+1);
				traceFile.write("extractFiles()", 19,"Extracting to "+fname);
				FileOutputStream o = new FileOutputStream(fname);
				// Reads in 100000-byte blocks; l holds the last 100000-byte boundary that was
				// traced and starts at -1, so the first read is always traced.
				int chunk = 2*50000, m = 0, size = 0, l = -1;
				byte bin[] = new byte[chunk];
				while(true)
				{
					m = zin.read(bin);
					if(m <= 0)
						break;
					size += m;
					o.write(bin, 0, m);
					// Rounds the running total down to a whole number of blocks; at 250000 bytes q
					// is 200000, so a trace line is written each time the total passes another
					// 100000 bytes.
					int q = size/chunk*chunk;
					if(q != l)
					{
						traceFile.write("extractFiles()", 19,"Extracting: "+entry.getName()+": "+q);
						l = q;
					}
				}
				o.close();
				zin.close();
				Date date = new Date(entry.getTime());
				File f = new File(fname);
				// The extracted file gets the entry's stored modification time instead of the time
				// it was written to disk.
				f.setLastModified(entry.getTime());
				traceFile.write("extractFiles()", 19,"Last modified time:"+entry.getTime()+ " of "+ entry.getName());
				DateFormat df = DateFormat.getDateInstance();
				DateFormat tf = DateFormat.getTimeInstance();
				AStatusWindow.write("Last modified Date/time:"+df.format(date)+"/"+tf.format(date)+ " of "+ entry.getName());
				AStatusWindow.write("New modified Date/time:"+df.format(new Date(new File(fname).lastModified()))+"/"+tf.format(new Date(new File(fname).lastModified()))+ " of "+ entry.getName());
				System.out.println("1. Last modified Date/time:"+df.format(date)+"/"+tf.format(date)+ " of "+ entry.getName());
				System.out.println("2. Last modified Date/time:"+df.format(new Date(new File(fname).lastModified()))+"/"+tf.format(new Date(new File(fname).lastModified()))+ " of "+ entry.getName());
				traceFile.write("extractFiles()", 19,"Extracting: "+entry.getName()+": complete, "+size+" bytes");
				AStatusWindow.write("Extracting: "+entry.getName()+": complete, "+size+" bytes");
				o = null;
				zin = null;
			}
			AStatusWindow.write("No. of files extracted: "+file.size());
			traceFile.write("extractFiles()", 19,"No. of files extracted : "+file.size());
			file.close();
		} catch(IOException ioexc)
		{
			traceFile.write("extractFiles()", 0,"IOException:"+ioexc.toString());
		}
		// Start the installation
		try
		{
			// The batch file runs after extraction even when extraction failed with an
			// IOException, because this call sits outside the first try block.
			Runtime.getRuntime().exec("ebrsclwj.bat");
		} catch(IOException ioError)
		{
			traceFile.write("extractFiles()", 0,"Version Check: IOException:"+ioError.toString());
		}
		traceFile.write("extractFiles()", 18,"Exit:"+zipping);
	}
	public void userGuide(String htmlFile, String frameTitle)
	{
		// One help window is reused; a later call only changes its title and page and brings it
		// forward.
		if(userGuideWindow == null)
		{
			userGuideWindow = new AUserGuideWindow(this);
			userGuideWindow.setFrameTitle(frameTitle);
			userGuideWindow.setNewURL(htmlFile);
			try
			{
				userGuideWindow.moveToFront();
				userGuideWindow.setSelected(true);
			} catch (java.beans.PropertyVetoException e)
			{
				traceFile.write("userGuide()", 0, "Exception:"+e.toString());
			}
		}
		else
		{
			try
			{
				userGuideWindow.setFrameTitle(frameTitle);
				userGuideWindow.setNewURL(htmlFile);
				// Restores the window if it was iconified, so a minimised viewer comes back to
				// show the new page.
				userGuideWindow.setIcon(false);
				userGuideWindow.moveToFront();
				userGuideWindow.setSelected(true);
			}
			catch (java.beans.PropertyVetoException e)
			{
				traceFile.write("userGuide()", 0, "Exception:"+e.toString());
			}
		}
	}
	public void gettingStarted()
	{
		// Same create-or-raise pattern as userGuide, with a separate single window.
		if(gettingStartedWindow == null)
		{
			gettingStartedWindow = new AGettingStartedWindow(this);
			try
			{
				gettingStartedWindow.moveToFront();
				gettingStartedWindow.setSelected(true);
			

			} catch (java.beans.PropertyVetoException e)
			{
				traceFile.write("gettingStarted()", 0, "Exception:"+e.toString());
			}
		}
		else
		{
			try
			{
				gettingStartedWindow.setIcon(false);
				gettingStartedWindow.moveToFront();
				gettingStartedWindow.setSelected(true);
			}
			catch (java.beans.PropertyVetoException e)
			{
				traceFile.write("gettingStarted()", 0, "Exception:"+e.toString());
			}
		}
	}
	private void cascade()
	{
		// Frames are taken in the order getAllFrames returns them; the rows and columns only set
		// how many frames share each row before the vertical offset grows.
		JInternalFrame[] frames  = desktop.getAllFrames();
		int height, width, noFrames = frames.length;
		if(noFrames == 0)
			return;
		// The grid is the smallest near-square that holds every frame; for 3 frames the square
		// root gives 1, then rows becomes 2, and 2 is still too small, so cols also becomes 2.
		int cols = (int)Math.sqrt(noFrames);
		int rows = cols;
		if(rows*cols < noFrames)
		{
			rows++;
			if(rows*cols < noFrames)
				cols++;
		}
		Dimension size = desktop.getSize();
		width  = size.width/ cols;
		height = size.height/rows;
		int r = 0;
		int c = 0;
		int x = 20;
		int y = 20;
		JInternalFrame activeFrame = null;
		for(r = 0; r < rows; r++)
		{
			for(c= 0; c < cols && (r*(cols) + c) < noFrames; c++)
			{
				int loc = r*(cols) + c;
				JInternalFrame fr = frames[loc];
				traceFile.write("AMainWindowWindow", 19, "Cascade:: Title - "+fr.getTitle());
				if(!fr.isClosed() && fr.isIcon())
				{
					try
					{
						fr.setIcon(false);
					}
					catch (java.beans.PropertyVetoException e) {}
				}
				// The selected frame is held back and moved last, so it ends on top of the stack
				// at the furthest offset.
				if(fr.isSelected())
					activeFrame = fr;
				else
				{
					fr.reshape(x, y, fr.getWidth(), fr.getHeight());
					fr.moveToFront();
				}
				// x grows by 20 for every frame and is never reset, while y grows by 20 after each
				// row; with 3 frames and one selected last they land at (20,20), (40,20) and, last
				// of all, (80,60).
				x = x + 20;
			}
			y = y + 20;
		}
		if(activeFrame != null)
		{
			activeFrame.reshape(x, y, activeFrame.getWidth(), activeFrame.getHeight());
			activeFrame.moveToFront();
		}
	}
	// Window maximize
	private void maximizeAll()
	{
		// Every frame, iconified or not, is sized to fill the whole desktop at the origin, and
		// each is then restored and selected in turn, so the last frame in the array ends
		// selected.
		JInternalFrame[] fr  = desktop.getAllFrames();
		Dimension size = desktop.getSize();
		int w = size.width;
		int h = size.height;
		int x = 0;
		int y = 0;
		for(JInternalFrame thisFrame : fr)
		{
			try
			{
				// Goes through the desktop manager so the pane's own resize handling applies, not
				// a direct reshape on the frame.
				desktop.getDesktopManager().resizeFrame(thisFrame, x,y,w,h);
				thisFrame.setIcon(false);
				thisFrame.setSelected(true);
			}
			catch (java.beans.PropertyVetoException e) {}
		}
	}
	// Window minimize
	private void minimizeAll()
	{
		// Vetoes of iconify are ignored, so a frame that refuses simply stays as it is.
		JInternalFrame[] frs  = desktop.getAllFrames();
		for(JInternalFrame fr : frs)
		{
			try
			{
				fr.setIcon(true);
			}
			catch (java.beans.PropertyVetoException e) {}
		}
	}
	// Window action
	private void tileAction()
	{
		JInternalFrame[] frames  = desktop.getAllFrames();
		int numFrames = frames.length;
		if (numFrames == 0)
			return;
		// Uses the same near-square grid as cascade; for 5 frames the square root gives 2, rows
		// becomes 3 and 3 by 2 cells are enough, so cols stays 2.
		int cols = (int)Math.sqrt(numFrames);
		int rows = cols;
		if(rows*cols < numFrames)
		{
			rows++;
			if(rows*cols < numFrames)
				cols++;
		}
		Dimension size = desktop.getSize();

		// Cells are the desktop size divided evenly; an 800 by 600 desktop with 2 columns and 3
		// rows gives 400 by 200 cells, and the last cell of the 5-frame example stays empty.
		int w = size.width/ cols;
		int h = size.height/rows;
		int r = 0;
		int c = 0;

		int x = 0;
		int y = 0;


		for(r = 0; r < rows; r++)
		{
			for(c= 0; c < cols; c++)
			{
				if((r*(cols) + c) < numFrames)
				{
					int loc = r*(cols) + c;
					JInternalFrame thisFrame = frames[loc];
					// An iconified frame is restored first so the resize below applies to the
					// visible frame and not its icon.
					if(!thisFrame.isClosed() && thisFrame.isIcon())
					{
						try
						{
							thisFrame.setIcon(false);
						}
						catch (java.beans.PropertyVetoException e) {}
					}
					desktop.getDesktopManager().resizeFrame(thisFrame, x,y,w,h);
				}
				// x moves one cell right even past the last frame, and is reset to 0 at the start
				// of each new row.
				x = x + w;
			}
			x = 0;
			y = y + h;
		}
	}
	// Change font in all components
	private void changeFont()
	{
		AFontChooser fontChooser = new AFontChooser(this);
		// Nothing changes when the chooser returns no font.
		if(fontChooser.getNewFont() != null)
		{
			// Define new fonts and colors
			FontUIResource f = new FontUIResource(fontChooser.getNewFont());
			ColorUIResource cl = new ColorUIResource(fontChooser.getNewColor());
			// Now apply the new font and colors to each component
			UIManager.put("Menu.font", f);
			UIManager.put("Menu.foreground", cl);
			UIManager.put("MenuItem.font", f);
			UIManager.put("MenuItem.foreground", cl);
			UIManager.put("PopupMenu.font", f);
			UIManager.put("PopupMenu.foreground", cl);
			UIManager.put("Table.font", f);
			UIManager.put("Table.foreground", cl);
			UIManager.put("TableHeader.font", f);
			UIManager.put("TableHeader.foreground", cl);
			UIManager.put("TableColumn.font", f);
			UIManager.put("TableColumn.foreground", cl);
			UIManager.put("TabbedPane.font", f );
			UIManager.put("TabbedPane.foreground", cl);
			UIManager.put("List.font" , f);
			UIManager.put("List.foreground" , cl);
			UIManager.put("TextField.font", f);
			UIManager.put("TextField.foreground", cl);
			UIManager.put("PasswordField.font", f);
			UIManager.put("PasswordField.foreground", cl);
			UIManager.put("TextArea.font", f);
			UIManager.put("TextArea.foreground", cl);
			UIManager.put("Label.font", f);
			UIManager.put("Label.foreground", cl);
			UIManager.put("Button.font", f);
			UIManager.put("Button.foreground", cl);
			UIManager.put("ComboBox.font", f);
			UIManager.put("ComboBox.foreground", cl);
			UIManager.put("CheckBox.font", f);
			UIManager.put("CheckBox.foreground", cl);
			UIManager.put("CheckButton.font", f);
			UIManager.put("CheckButton.foreground", cl);
			UIManager.put("RadioButton.font", f);
			UIManager.put("RadioButton.foreground", cl);
			UIManager.put("ProgressBar.font", f);
			UIManager.put("ProgressBar.foreground", cl);
			UIManager.put("TitledBorder.font", f);
			UIManager.put("TitledBorder.titleColor", cl);
			UIManager.put("InternalFrame.font", f);
			UIManager.put("InternalFrame.foreground", cl);
			UIManager.put("InternalFrame.titleColor", cl);
			// Internal frame backgrounds are fixed to gray instead of the chosen colour.
			UIManager.put("InternalFrame.background", new ColorUIResource(Color.gray));
			UIManager.put("DesktopIcon.font", f);
			UIManager.put("DesktopIcon.foreground", cl);
			try
			{
				// Setting the current look and feel again makes Swing reinstall its defaults
				// together with the keys set above.
				UIManager.setLookAndFeel(UIManager.getLookAndFeel());
			} catch (javax.swing.UnsupportedLookAndFeelException e)
			{
				System.err.println("Error setLookAndFeel");
			}
			// Only this frame's component tree is refreshed; other top-level windows keep their
			// old fonts until they are rebuilt.
			SwingUtilities.updateComponentTreeUI(this);
		}
	}
	// Change look and feel
	private void changeLookAndFeel(String strClassName)
	{
		try
		{
			// Takes a fully qualified look-and-feel class name; each failure type is printed to
			// the console and leaves the current look in place.
			UIManager.setLookAndFeel(strClassName);
			//Update the GUI
			SwingUtilities.updateComponentTreeUI(this);
			// Packing resizes the frame to its preferred size, discarding the size the user had
			// set.
			this.pack();
		}
		catch (UnsupportedLookAndFeelException ulfe)
		{
			System.out.println("Unsupported L&F Error:" + ulfe);
		}
		catch (IllegalAccessException iae)
		{
			System.out.println("IllegalAccessException Error:" + iae);
		}
		catch (ClassNotFoundException cnf)
		{
			System.out.println("ClassNotFoundException Error:" + cnf);
		}
		catch (InstantiationException ie)
		{
			System.out.println("InstantiateException Error:" + ie);
		}
	}
	// File menu action
	private void closeFrame()
	{
		// Closes the selected internal frame, and vetoed closes are ignored.
		JInternalFrame[] frames  = desktop.getAllFrames();
		for(JInternalFrame thisFrame : frames)
		{
			if(thisFrame.isSelected())
			{
				try
				{
					thisFrame.setClosed(true);
				}
				catch (java.beans.PropertyVetoException e) {}
			}
		}
	}
	// Window menu action
	private void otherOptions(String option)
	{
		// Raises every frame whose title ends with the command text, and also every frame whose
		// title contains "Internet -", whatever the command; "Messages" from the Window menu
		// matches a frame titled with that ending.
		JInternalFrame[] frames  = desktop.getAllFrames();
		for(JInternalFrame thisFrame : frames )
		{
			if((thisFrame.getTitle().endsWith(option) ||
				thisFrame.getTitle().indexOf("Internet -") != -1))
			{
				traceFile.write("", 19, "Command : "+thisFrame.getTitle()+", "+option);
				try
				{
					thisFrame.setIcon(false);
					thisFrame.setSelected(true);
				} catch (java.beans.PropertyVetoException e) {}
			}
		}
	}
	// Delete temparory files
	final void CloseWindow()
	{
		try
		{
			// Deletes each entry in the temp folder; File.delete cannot remove a non-empty
			// subdirectory, so such entries stay.
			File dir = new File(AUtilities.tempDirectory());
			String[] children = dir.list();
			if (children == null)
			{
				// dir.list returns null when the folder does not exist or cannot be read, and then
				// there is nothing to delete.
				children = new String[0];
			}
			else
			for (int i=0; i<children.length; i++)
			{
  				// Delete the file
  				boolean success = new File(dir, children[i]).delete();
			}
			// Write the user.ini file
			writeUserIniProperties();
		} catch(java.io.IOException ioe)
		{
			// Only an IOException from deleting or saving is caught; after it the trace is closed
			// and the process still exits.
			traceFile.write("CloseWindow()", 0,"Error writing user.ini file : "+ioe);
		}
		traceFile.write("CloseWindow()", 18,"Exit");
		ATraceFile.close();
		// Ends the whole process, so anything not saved above is lost.
		System.exit(0);
	}
	private void readUserIniProperties()
	{
		// Reads the entry under the same key that writeUserIniProperties uses for the main frame.
		APropertyObject aPropObject = userProperties.getObject("Softcopy Librarian0");
		if(aPropObject != null)
		{
			setTitle(aPropObject.title());
			setSize(aPropObject.size());
			setLocation(aPropObject.location());
		}
		aProxyObject = userProperties.aProxyObject;
		// Proxy properties are set at start-up only when a manual proxy is stored; other
		// connection types leave them alone.
		if(aProxyObject != null && aProxyObject.connectionType() == AProxy.MANUAL_PROXY)
			AProxy.setProxyProperties("");
	}
	private void writeUserIniProperties() throws IOException
	{
		// title collects a comma-separated list of the titles being saved; it is used at the end
		// to drop entries for windows that are no longer open.
		String findKey = "", title = getTitle();
		// Main internal frame
		APropertyObject propertyObject = new APropertyObject();
		propertyObject.setTitle(getTitle());
		propertyObject.setSize(getSize());
		propertyObject.setLocation(getLocation());
		// The main frame always uses this fixed key, so its entry is replaced on each save rather
		// than added again.
		String keyWord = "Softcopy Librarian0";
		propertyObject.setKeyField(keyWord);
		// Find & replace existing
		APropertyObject existObject = userProperties.getObject(keyWord);
		if(existObject == null)
			userProperties.propertiesTable().addElement(propertyObject);
		else
		{
			int existIndex = userProperties.propertiesTable().indexOf(existObject);
			traceFile.write("writeUserIniProperties()", 19,"existing object:"+existIndex);
			userProperties.propertiesTable().set(existIndex,propertyObject);// replace
		}

		// All other frames
		for(JInternalFrame thisFrame : desktop.getAllFrames())
		{
			title = title+","+thisFrame.getTitle();// Titles of open frames
			propertyObject = new APropertyObject();
			propertyObject.setTitle(thisFrame.getTitle());
			propertyObject.setSize(thisFrame.getSize());
			propertyObject.setLocation(thisFrame.getLocation());
			if(thisFrame.getClass() == ARepositoryWindow.class)
			{
				ARepository repobject = ((ARepositoryWindow)thisFrame).aRepositoryObject;
				// The repository catalog is written out if it has changed, so changes are saved on
				// exit together with the window layout.
				if(repobject.catalog().hasChanged())
					repobject.catalog().write(true);
				propertyObject.setIndex(repobject.index());
				int lastGroupSorted = ((ABaseTableModel)((ARepositoryWindow)thisFrame).groupViewTable.getModel()).m_sortCol;
				int lastFilesSorted = ((ABaseTableModel)((ARepositoryWindow)thisFrame).fileViewTable.getModel()).m_sortCol;
				traceFile.write("Last groups sorted column", 19, ":"+lastGroupSorted );
				traceFile.write("Last files sorted column", 19, ":"+lastFilesSorted);
				TableColumnModel tC = ((ARepositoryWindow)thisFrame).groupViewTable.getColumnModel();
				TableColumn tCObject;
				String strArray = "";
				for(int i = 0; i < tC.getColumnCount();i++)
				{
					tCObject = ((ARepositoryWindow)thisFrame).groupViewTable.getColumnModel().getColumn(i);
					// Records the view order of columns as their model indices, such as "0,2,1,"
					// when the second and third model columns were swapped.
					strArray = strArray+tC.getColumn(i).getModelIndex()+",";
				}
				// A marker separates the group table's columns from the file table's; group order
				// 0,2,1 and file order 3,0 give "0,2,1,,111,3,0,".
				strArray = strArray+","+"111"+","; // separator before the file view columns
				TableColumnModel tC1 = ((ARepositoryWindow)thisFrame).fileViewTable.getColumnModel();
				TableColumn tC1Object;
				for(int i = 0; i < tC1.getColumnCount();i++)
				{
					tC1Object = ((ARepositoryWindow)thisFrame).fileViewTable.getColumnModel().getColumn(i);
					strArray = strArray+tC1.getColumn(i).getModelIndex()+",";
				}
				// The two tables share one sequence string, passed with a fixed count of 9.
				propertyObject.setColumnSequence(strArray,9);
				// Stored as sorted column and ascending flag pairs, group table first, then file
				// table.
				propertyObject.setColumnSort(""+lastGroupSorted+","+
											 ((ABaseTableModel)((ARepositoryWindow)thisFrame).groupViewTable.getModel()).m_sortAsc+","+
											 lastFilesSorted+","+
											 ((ABaseTableModel)((ARepositoryWindow)thisFrame).fileViewTable.getModel()).m_sortAsc);
				// Repository entries are keyed by the repository index, so two repositories with
				// the same title still get separate entries.
				keyWord = "Repository"+propertyObject.index();
			}
			else if(thisFrame.getClass() == ASourceWindow.class)
			{
				ASource source = ((ASourceWindow)thisFrame).aSourceObject;
				// The prefixed title is added to the list of saved titles; the constructor later
				// strips this prefix to find the source again.
				title = title+","+"Source - "+source.sourceTitle();
				propertyObject.setTitle("Source - "+source.sourceTitle());
				propertyObject.setIndex(source.index());
				int lastSourceSorted = ((ABaseTableModel)((ASourceWindow)thisFrame).table1.getModel()).m_sortCol;
				TableColumnModel aColumnModel = ((ASourceWindow)thisFrame).table1.getColumnModel();
				TableColumn aColumn;
				String strArray = "";
				for(int i = 0; i < aColumnModel.getColumnCount();i++)
				{
					aColumn = ((ASourceWindow)thisFrame).table1.getColumnModel().getColumn(i);
					strArray = strArray+aColumnModel.getColumn(i).getModelIndex()+",";
				}
				keyWord = "Source"+propertyObject.index();
				propertyObject.setColumnSequence(strArray,aColumnModel.getColumnCount());
				propertyObject.setColumnSort(""+lastSourceSorted+","+
											 ((ABaseTableModel)((ASourceWindow)thisFrame).table1.getModel()).m_sortAsc);

				// The compare setting is copied from the source window's existing property entry
				// so it survives the next start.
				propertyObject.setComparedToRepository(
					((ASourceWindow)thisFrame).aPropObject.comparedToRepository());
			}
			else if(thisFrame.getClass() == AListWindow.class)
			{

				int lastListSorted = ((ABaseTableModel)((AListWindow)thisFrame).listTable.getModel()).m_sortCol;
				TableColumnModel aColumnModel = ((AListWindow)thisFrame).listTable.getColumnModel();
				TableColumn aColumn;
				String strArray = "";
				for(int i = 0; i < aColumnModel.getColumnCount();i++)
				{
					aColumn = ((AListWindow)thisFrame).listTable.getColumnModel().getColumn(i);
					strArray = strArray+aColumnModel.getColumn(i).getModelIndex()+",";
				}
				// The list window has no index of its own, so its key is its title plus whatever
				// index the new property object holds.
				keyWord = propertyObject.title()+propertyObject.index();
				propertyObject.setColumnSequence(strArray,aColumnModel.getColumnCount());
				propertyObject.setColumnSort(""+lastListSorted+","+
											 ((ABaseTableModel)((AListWindow)thisFrame).listTable.getModel()).m_sortAsc);
			}
			else
			if(thisFrame.getClass() == ASourceViewContentsWindow.class
				||
				thisFrame.getClass() == ATargetViewContentsWindow.class
				)
			{
				JTable table = null;
				TableColumn aColumn;
				TableColumnModel aColumnModel = null;
				if(thisFrame.getClass() == ASourceViewContentsWindow.class)
				{
					traceFile.write("Source view contents", 19, "");
					table = ((ASourceViewContentsWindow)thisFrame).table;
					aColumnModel = ((ASourceViewContentsWindow)thisFrame).table.getColumnModel();
					// Both contents views are saved under fixed titles instead of their frame
					// titles, and those fixed titles are what the title list records.
					propertyObject.setTitle("File objects source");
					keyWord = propertyObject.title()+propertyObject.index();
				}
				else if(thisFrame.getClass() == ATargetViewContentsWindow.class)
				{
					traceFile.write("Target view contents", 19, "");
					table = ((ATargetViewContentsWindow)thisFrame).table;
					aColumnModel = ((ATargetViewContentsWindow)thisFrame).table.getColumnModel();
					propertyObject.setTitle("File objects target");
					keyWord = propertyObject.title()+propertyObject.index();
				}
				title = title+","+propertyObject.title();
				int lastListSorted = ((ABaseTableModel)table.getModel()).m_sortCol;
				String strArray = "";
				for(int i = 0; i < aColumnModel.getColumnCount();i++)
				{
					aColumn = aColumnModel.getColumn(i);
					strArray = strArray+aColumnModel.getColumn(i).getModelIndex()+",";
				}
				propertyObject.setColumnSequence(strArray,aColumnModel.getColumnCount());
				propertyObject.setColumnSort(""+lastListSorted+","+
											 ((ABaseTableModel)table.getModel()).m_sortAsc);
			}
			else
				keyWord = propertyObject.title()+"0";
			// Frames of any other class fall back to the key of their title plus "0".
			propertyObject.setKeyField(keyWord);
			findKey = propertyObject.title()+propertyObject.index();
			traceFile.write("findKey:", 19,findKey+", "+"keyWord:"+keyWord);
			// Find & replace existing
			existObject = userProperties.getObject(keyWord);
			if(existObject == null)
			{
			traceFile.write("writeUserIniProperties()", 19,"does not exist:"+findKey);
				userProperties.propertiesTable().addElement(propertyObject);
			}
			else
			{
				int existIndex = userProperties.propertiesTable().indexOf(existObject);
				traceFile.write("writeUserIniProperties()", 19,"existing object:"+existIndex);
				userProperties.propertiesTable().set(existIndex,propertyObject);// replace
			}
		}
		boolean rfound = false;
		APropertyObject aObject;
		Enumeration e = userProperties.propertiesTable().elements();
		while(e.hasMoreElements())
		{
			aObject = (APropertyObject)e.nextElement();
			rfound = false;
			// Each entry is kept only if its title equals one of the collected titles exactly;
			// StringTokenizer skips empty tokens between adjacent commas.
			StringTokenizer tokenStr = new StringTokenizer(title,",");
			while(tokenStr.hasMoreTokens())
			{
				String token1 = tokenStr.nextToken();
				if(aObject.title().equals(token1))
				{
					rfound = true;
					break;
				}
			}
			if(!rfound)
			{
				userProperties.propertiesTable().removeElement(aObject);
				// Removing from the Vector changes its contents, so the enumeration restarts from
				// the first entry; entries already kept are checked again and kept again.
				e = userProperties.propertiesTable().elements();
			}
		}
		// Finally write the user.ini file
		String userIniPath =
			System.getProperty("user.home")+File.separator+
			"ibm softcopy librarian"+File.separator+
			"user.ini";
		// A proxy object is always passed to the file writer, so an empty one is written when none
		// was set.
		if(aProxyObject == null)
			aProxyObject = new AProxy();
		userProperties.write(userIniPath,aProxyObject);
	}
	public static void UpdateStatusInfo(String str)
	{
		// The text is trimmed and given two leading spaces, the same padding the label has when it
		// is created.
		final String statusText = "  "+str.trim();
		// Update the SCL status in a separate thread
		new ASwingWorker("Status Info update")
		{
			public Object construct()
			{
				// infoLabel must already exist, which means a main window has been constructed
				// before this is called.
				infoLabel.setText(statusText);
				return null;
			}
		};
	}
	/**
	 * Synchronized together with sourceObject, so a reader on another thread sees the most
	 * recently stored object.
	 */
	public static synchronized void setSourceObject(Object object)
	{
		transferObject = object;
	}
	public static synchronized Object sourceObject()
	{
		return transferObject;
	}
	public static void main(String[] args)
	{
		// The trace file is opened before the window is constructed because the constructor writes
		// trace lines from its first steps.
		ATraceFile.open(false);
		AMainWindow aMainWindowObject = new AMainWindow();
	}
}
