import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * This class displays HyperText Markup Language (HTML) user guide pages
 * in an internal frame.
 *
 */

public class AUserGuideWindow extends ABaseInternalFrame
{
	private AMainWindow owner;
	private JEditorPane editorpane;
	private JScrollPane scrollpane;
	private ATraceFile tf;
	public int retCode = 0;
	private JMenuItem itemUserGuide;
	private JCheckBox showPanelCheckBox;

	// Removes the menu item and notifies the owner when the frame is closed.
	static class MyInternalFrameListener extends InternalFrameAdapter
	{
		private final AUserGuideWindow window;

		MyInternalFrameListener(AUserGuideWindow window)
		{
			this.window = window;
		}

		/**
		 * This undoes the constructor's registration by removing this window's entry from the
		 * Window menu. It also tells the owner the user guide panel has closed.
		 */
		public void internalFrameClosed(InternalFrameEvent e)
		{
			window.owner.getWindowMenu().remove(window.itemUserGuide);
			window.owner.setUserGuidePanelClosed();
		}
	}

public AUserGuideWindow(
				AMainWindow owner)
{
	super("",true,true,true,true);
	this.owner = owner;
	setTitle("");
	Dimension d = new Dimension(600,350);
	setSize(d);
	setLocation(new Point(80,80));
	tf = new ATraceFile(this);

	// Build up the window from components.
	JPanel p = new JPanel();
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	p.setLayout(gridbag);

	// Determine how to resize each component if the parent window resizes.
  	c.fill = GridBagConstraints.BOTH;

	// Create the editor pane to render the HTML.
	editorpane = new JEditorPane();
	editorpane.setEditable(false);
	editorpane.setAlignmentX(Component.CENTER_ALIGNMENT);
	c.gridx = 1;
	c.gridy = 1;
	// With fill BOTH, a non-zero weight lets the scroll pane, the only component in the panel,
	// take all extra space as the frame grows.
	c.weightx = .1;
	c.weighty = .1;
	c.insets  = new Insets(0,0,0,0);	// No spaces between panes
	scrollpane = new JScrollPane(editorpane);

	// Set the number of pixels to scroll if the down arrow is clicked.
	scrollpane.getVerticalScrollBar().setUnitIncrement(40);

	scrollpane.getHorizontalScrollBar();

	// Check box which is only shown for the getting started page.
	showPanelCheckBox = new JCheckBox(" Do not show this window again");
	// Hidden until setFrameTitle shows it for the getting started page.
	showPanelCheckBox.setVisible(false);

	addToGrid(c,gridbag,p,scrollpane);

	// Create the listener to respond to hypertext events.  This
	// is what causes the content "pointed to" by the href tag to be fetched and
	// displayed.
	NewHyperLinkListener linker = new NewHyperLinkListener();
	editorpane.addHyperlinkListener(linker);

	Container contentPane = getContentPane();
	contentPane.add(p,BorderLayout.CENTER);

	// Add check box to bottom of window.
	contentPane.add(showPanelCheckBox,BorderLayout.SOUTH);

	// Respond to if the internal panel is terminated so that we can clean up.
	addInternalFrameListener(new MyInternalFrameListener(this));
	// The title is still empty here, so the menu item starts blank until setFrameTitle renames it.
	// The owner handles a selection of the item.
	itemUserGuide = owner.getWindowMenu().add(new JMenuItem(getTitle()));
	itemUserGuide.addActionListener(owner);

	// Add this frame to the desktop.
	owner.getDeskTopPane().add(this);
	setVisible(true);
}
//__________________________________________________________________________________________
// Convenience function used to add a component to the container using the grid bag layout
// and the given constraints.

private void addToGrid(
				GridBagConstraints c,
				GridBagLayout gridbag,
				Container p,
				Component comp)
{
	gridbag.setConstraints(comp,c);
	p.add(comp);		// The container passed in
}
//__________________________________________________________________________________________
public void setNewURL(String file)
{

try
{
	URL url = new java.io.File(file).toURI().toURL();
	editorpane.setPage(url);			// Display the page decoded from the file.
}
catch (Exception e)
{
	// A bad path or unreadable file is only traced.
	tf.write("AHelpWindow",0,"Exception:"+e);
}
}
//__________________________________________________________________________________________
public void setFrameTitle(String title)
{
boolean showCheckBox = false;

	// Update the title of this internal window as well as the menu option.

	setTitle(title);
	// Keeps the Window menu entry in step with the frame title.
	itemUserGuide.setText(title);

	// Look at total title and determine if we should now make the "Do not show this"
	// checkbox visible.

	if (
			title.endsWith("Started")
			&&
			!AMainWindow.userProperties.isGettingStartedWindowShown()
			)
	{
		showCheckBox = true;
	}

	// This also hides the box again for any later page that does not qualify.
	showPanelCheckBox.setVisible(showCheckBox);
}
//__________________________________________________________________________________________
public boolean isChecked()
{
return showPanelCheckBox.isSelected();
}
//__________________________________________________________________________________________
// Listener to respond to hypertext events.  This is what causes
// the content "pointed to" by the href tag to be fetched and displayed.

class NewHyperLinkListener implements HyperlinkListener
{
	private MouseAdapter glassBlocker;
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// If the user clicked on the link then do something
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// Only activation reaches this point; entered and exited events are ignored.
			JEditorPane pane = (JEditorPane)e.getSource();

			// This is in case a "link" was selected from a local page.
			if (e instanceof HTMLFrameHyperlinkEvent)
			{
				// Frame-targeted links are passed to the document, which loads them into the named
				// frame without the wait cursor.
				HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
				HTMLDocument doc = (HTMLDocument)pane.getDocument();
				tf.write("hyperlinkUpdate()",19,"1 : Target Link:"+evt.getTarget());
				doc.processHTMLFrameHyperlinkEvent(evt);
			}
			else
			{
				// Change cursor to hour glass until done.

				Component c = getGlassPane();
				if (glassBlocker == null)
				{
					glassBlocker = new MouseAdapter ()
											{
												// "Do Nothing" to consume mouse clicks. This glass pane
												// doesn't eat keypress events, unfortunately.
											};
					c.addMouseListener(glassBlocker);
				}
				// While the page loads, the visible glass pane with a mouse listener swallows
				// clicks on the frame.
				c.setVisible(true);
				c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				//
				// Try to retrieve the host and page from the link that was selected
				// and tell the proxy settings class.
				//

				try
				{
					URL url = e.getURL();
					tf.write("hyperlinkUpdate()",18,"Reference/Anchor:"+url.toString());

					// If this is an FTP or HTTP link rather than to an anchor or local
					// page then we'll use a different technique to show the page.
					if (
						url.getProtocol().equals("http")
						||
						url.getProtocol().equals("ftp")
						)
					{
						Runtime.getRuntime().exec("cmd /c start "+url.toString());
						// The cursor is restored here because the return skips the restore at the
						// end.
						c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						c.setVisible(false);
						return;
					}

					if (url.getHost().length() > 0)			// Empty string if single-file link
					{
						AProxy.setProxyProperties(
										url.getHost());
					}

					// Display the contents of the new window
					tf.write("hyperlinkUpdate()",19,
							"2 : Target Link:"+url+", Protocol:"+url.getProtocol()+
							", Host:"+url.getHost()+", File:"+url.getFile());
					pane.setPage(url);
				}
				catch (Exception ex1)
				{
					// On failure the cursor is still restored by the lines below.
					tf.write("hyperlinkUpdate()",0,"Exception:"+ex1.toString());
				}

				// Change cursor back to normal.
				c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				c.setVisible(false);
			}
		}
	}
}	// End of inner class
}
