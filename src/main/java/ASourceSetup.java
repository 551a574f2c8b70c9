import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

	// ----------------------------------------------------------------------------------------
	// This class defines the properties window used to set up a new or existing source
	// ----------------------------------------------------------------------------------------

	public class ASourceSetup extends ABaseInternalFrame implements Runnable, ActionListener {
		public  AMainWindow mainWindow;
		public  ASource aSource;
		private ASource orgSource;
		private ASourceSetupPanel aSourceSetupPanel;
		private MyInternalFrameListener frameListener;
		private JPanel buttonPanel;
		private JButton helpButton, okButton, cancelButton;
		private ATraceFile tf;
		private JMenuItem itemWindow_Setup;
		private String title;
		public boolean isNewSource = false;

		/**
		 * An empty title in passSource marks a new source, and sets both the window title and
		 * isNewSource. passSource and its title must not be null.
		 */
		public ASourceSetup(AMainWindow aMainWindow, ASource passSource, ASource origSource) {
			super("", true, true, true, true);

			// Title handling
			if(passSource.sourceTitle().length() == 0)	{
				title = "Source Properties - New Source";
				isNewSource = true;
			}
			else title = "Source Properties - " + passSource.sourceTitle();

			// Initialize
			mainWindow = aMainWindow;
			aSource = passSource;
			orgSource = origSource;

			// Create a menu item and add it to the Window menu
			itemWindow_Setup = mainWindow.windowMenu.add(new JMenuItem(title));
			itemWindow_Setup.addActionListener(mainWindow);

			// Set trace level
			tf = new ATraceFile(this);
			APropertyObject  aPrefCfgObject = null;

			// Adjust its location and size
			if (AMainWindow.userIniFlag == true) {
				// Saved size and location are looked up by window title plus index 0, the key the
				// exit saves them under, so all "New Source" windows share one entry. Without one,
				// 600x400 at (60, 60) is used.
				aPrefCfgObject = AMainWindow.userProperties.getObject(title+"0");
				if(aPrefCfgObject == null) {
					aPrefCfgObject = new APropertyObject();
					aPrefCfgObject.setTitle(title);
					aPrefCfgObject.setSize(new Dimension(600, 400));
					aPrefCfgObject.setLocation(new Point(60, 60));
				}
			 }
			 else {
				aPrefCfgObject = new APropertyObject();
				aPrefCfgObject.setTitle(title);
				aPrefCfgObject.setSize(new Dimension(600, 400));
				aPrefCfgObject.setLocation(new Point(60, 60));
			}

			this.setTitle(aPrefCfgObject.title());
			this.setSize(aPrefCfgObject.size());
			this.setLocation(aPrefCfgObject.location());
 			// run() builds the panel and buttons on the event thread. The frame can show before they
 			// exist, and aSourceSetupPanel is null until run() assigns it.
			SwingUtilities.invokeLater(this);
			this.setVisible(true);

			try {     // Select this window
			 // If the selection is vetoed, the frame simply stays unselected.
			 this.setSelected(true);
			}
			catch(PropertyVetoException e) {}
		}

		public void run() {
			frameListener = new MyInternalFrameListener(this);
			this.addInternalFrameListener(frameListener);

			aSourceSetupPanel = new ASourceSetupPanel(this);

			// Create the panel to hold the buttons
			buttonPanel = new JPanel();
			Container c = buttonPanel;
			GridBagLayout g = new GridBagLayout();
			GridBagConstraints gc = new GridBagConstraints();

			// set up the layout and REQUIRED constraints
			buttonPanel.setLayout(g);
			// Strut in column 1 and buttons in columns 2, 4 and 6. The empty columns have no
			// width, so the spacing comes from the insets of 10 above, below and right.
			gc.fill = GridBagConstraints.HORIZONTAL;

			// Declare a strut to be used for spacing the buttons
			final Dimension dim = new Dimension(20, 20);

			// Set constraints for the leading strut
			gc.gridx = 1;
			gc.gridy = 0;
			g.setConstraints(new Box.Filler(dim, dim, dim), gc);
			// Add the strut to the panel
			c.add(new Box.Filler(dim, dim, dim));

			// Declare the buttons to be used for this window
			okButton = new JButton("OK");
			okButton.setMnemonic('O');

			// Set constraints for the first button column
			gc.gridx = 2;
			gc.gridy = 0;

			// Include a 10 pixel spacing between this and surrounding components
			gc.insets = new Insets(10, 0, 10, 10);
			g.setConstraints(okButton, gc);
			c.add(okButton);

			cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('C');

			// Set constraints for the next "column"
			gc.gridx = 4;
			gc.gridy = 0;
			gc.insets = new Insets(10, 0, 10, 10);
			g.setConstraints(cancelButton, gc);
			c.add(cancelButton);

			helpButton = new JButton("Help");
			helpButton.setMnemonic('H');

			// Set another new gridx value
			gc.gridx = 6;
			gc.gridy = 0;
			gc.insets = new Insets(10, 0, 10, 10);
			g.setConstraints(helpButton, gc);
			c.add(helpButton);

			getContentPane().add(aSourceSetupPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			cancelButton.addActionListener(this);
			okButton.addActionListener(this);
			helpButton.addActionListener(this);

			updateUI();
		}

		// Implement the ActionListener interface
		public void actionPerformed(ActionEvent e) {
			tf.write("ASetupWindow actionPerformed() : " , 17, e.paramString());
			// Commands are the button labels, so renaming a button breaks this dispatch.
			if(e.getActionCommand().equals("OK")) {
				saveSourceSettings();
			}
			else if(e.getActionCommand().equals("Cancel")) {
				// Back off the settings changed
				if(!isNewSource) {
					// The list window is found by exact title. Cancel hands it orgSource to
					// restore; a new source has nothing to restore.
					JInternalFrame[] framesList = getDesktopPane().getAllFrames();
					for(JInternalFrame aFrame : framesList) {
						if(aFrame.getTitle().equals("Sources and Repositories"))
							((AListWindow)aFrame).cancelSetup(orgSource);
					}
				}
				dispose();
			}
			else if(e.getActionCommand().equals("Help") ) {
				String openCommand="";
				try	{
					// Launched through the shell's start command. A failure is only written to the
					// trace file.
					openCommand = "cmd /c start ebrscl10.boo -t \"" + "12.1" + "\" -s3";
					Runtime.getRuntime().exec(openCommand);
				}

				catch(Exception exception)	{
					tf.write("User's Guide",0, "IOException:" + exception.toString());
				}
			}
		}

		private void saveSourceSettings() {
			JInternalFrame[] framesList = getDesktopPane().getAllFrames();
			for(JInternalFrame aFrame : framesList) {
			tf.write("", 17, "Frame title:" + aFrame.getTitle());
				if(aFrame.getTitle().equals("Sources and Repositories")) {
					// When the panel rejects its settings, return without disposing so the user
					// can correct them. With no list window open, nothing is stored but the window
					// still closes.
					if(!aSourceSetupPanel.saveSettings()) return;
					if(isNewSource)
						  ((AListWindow)aFrame).addNewSource(aSource);
					else
						  ((AListWindow)aFrame).updateExistingSource(aSource, orgSource);
				}
			}
			dispose();
		}

		private class MyInternalFrameListener extends InternalFrameAdapter	{
			private final ASourceSetup outer;

			MyInternalFrameListener(ASourceSetup aSetup)  {
				 outer=aSetup;
			}

			/**
			 * Closed fires on OK, Cancel and the close box alike, so per-window cleanup lives here
			 * rather than in actionPerformed.
			 */
			@Override
			public void internalFrameClosed(InternalFrameEvent e)	{
				// Remove the item from the window menu
				outer.mainWindow.getWindowMenu().remove(outer.itemWindow_Setup);
				// Nullify the reference in ASource, the edited clone and the original
				outer.aSource.setSourceSetupWindow(null);
				if(outer.orgSource != null) outer.orgSource.setSourceSetupWindow(null);
				// Notify the main window when a new source's setup window closes
				if(outer.isNewSource)
				  outer.mainWindow.SourceSetupWindowClosed();
			}
		}
	}
