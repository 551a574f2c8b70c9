/*
 * Builds an internal frame with two bold labels that act as links: one calls the owner's
 * listWindow.openNewSourceSetup and the other calls openNewRepositorySetup. The constructor lays
 * out two explanatory labels and the two links in a GridBagLayout panel inside a scroll pane. It
 * then adds a Window menu item whose actions go to the owner, puts the frame on the owner's
 * desktop pane and shows it. When the frame closes, the nested listener removes that menu item and
 * calls the owner's setGettingStartedPanelClosed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame with links for setting up a new source or repository.
 */
public class AGettingStartedWindow extends ABaseInternalFrame {

	/**
	 * Supplies the Window menu, the desktop pane and the closing callback, and its listWindow
	 * receives the link clicks.
	 */
	private AMainWindow owner; // Owner window
	private JLabel setupSourceInfoLabel;
	/**
	 * Package-private rather than private; the mouse listeners below reference it to switch its
	 * cursor.
	 */
	JLabel setupSourceLabel;
	private JLabel setupRepositoryInfoLabel;
	JLabel setupRepositoryLabel;
	private ATraceFile tf; // Trace file
	public int retCode = 0;
	/**
	 * Kept so the close handler can remove exactly this menu item from the Window menu.
	 */
	private JMenuItem itemGettingStarted; // Menu item

	/**
	 * Constructor, initializes and displays the dialog box.
	 * 
	 * @param o
	 *            Owner frame
	 */
	public AGettingStartedWindow(AMainWindow o) {
		// JInternalFrame arguments are title, resizable, closable, maximizable and iconifiable;
		// the empty title is replaced just below.
		super("", true, true, true, true);
		owner = o;

		setTitle("SCL - Getting Started");
		setSize(new Dimension(350, 250));
		setLocation(new Point(80, 80));
		tf = new ATraceFile(this);

		Container panel1 = new JPanel();
		GridBagLayout pLayout = new GridBagLayout();
		GridBagConstraints pConstrs = new GridBagConstraints();
		panel1.setLayout(pLayout);
		// The same constraints object is reused for every label, so this fill applies to all four;
		// only the fields reset before each add change.
		pConstrs.fill = GridBagConstraints.HORIZONTAL;

		setupSourceInfoLabel = new JLabel("<html>Click on the foll. link to setup a new source.</html>");
		setupSourceInfoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pConstrs.weightx = 0.1;
		// Info labels span two grid columns, while the link labels below span one column and use a
		// 20-pixel left inset instead of 10, so the links sit indented under their text.
		pConstrs.gridwidth = 2;
		pConstrs.gridx = 1;
		pConstrs.gridy = 1;
		pConstrs.insets = new Insets(10, 10, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, setupSourceInfoLabel);

		setupSourceLabel = new JLabel("Setup a Source");
		setupSourceLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		Font f = setupSourceLabel.getFont();
		setupSourceLabel.setFont(new Font(f.getFontName(), Font.BOLD, 14));
		setupSourceLabel.setForeground(Color.black);
		pConstrs.weightx = 0.0;
		pConstrs.gridwidth = 1;
		pConstrs.gridx = 1;
		pConstrs.gridy = 2;
		pConstrs.insets = new Insets(10, 20, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, setupSourceLabel);

		setupRepositoryInfoLabel = new JLabel("<html>Click on the foll. link to setup a new repository.</html>");
		setupRepositoryInfoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		pConstrs.weightx = 0.1;
		pConstrs.gridwidth = 2;
		pConstrs.gridx = 1;
		// Row 3 holds no component, so GridBagLayout gives it no height; the gap between the two
		// groups comes from the insets.
		pConstrs.gridy = 4;
		pConstrs.insets = new Insets(10, 10, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, setupRepositoryInfoLabel);

		setupRepositoryLabel = new JLabel("Setup a Repository");
		setupRepositoryLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		setupRepositoryLabel.setFont(new Font(f.getFontName(), Font.BOLD, 14));
		setupRepositoryLabel.setForeground(Color.black);
		pConstrs.weightx = 0.0;
		pConstrs.gridwidth = 1;
		pConstrs.gridx = 1;
		pConstrs.gridy = 5;
		pConstrs.insets = new Insets(10, 20, 10, 10);
		addToGrid(pConstrs, pLayout, panel1, setupRepositoryLabel);

		// The anonymous listeners below reach the owner through this final local.
		final AMainWindow window = owner;
		setupSourceLabel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// The hand cursor on hover marks the label as clickable, and mouseExited restores
				// the default cursor.
				setupSourceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent e) {
				window.listWindow.openNewSourceSetup();
			}

			public void mouseExited(MouseEvent e) {
				setupSourceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		setupRepositoryLabel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setupRepositoryLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseClicked(MouseEvent e) {
				window.listWindow.openNewRepositorySetup();
			}

			public void mouseExited(MouseEvent e) {
				setupRepositoryLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		JScrollPane spane = new JScrollPane();
		// Wrapping the panel in a scroll pane lets the content scroll when the frame is resized
		// smaller than the labels need.
		spane.getViewport().add(panel1);

		getContentPane().add(spane, BorderLayout.CENTER);

		// Add listeners
		this.addInternalFrameListener(new MyInternalFrameListener(this));

		// Add the dialog to the Window Menu
		itemGettingStarted = owner.getWindowMenu().add(new JMenuItem(this.getTitle()));
		// The owner handles this item's action events, so choosing it from the Window menu goes
		// through the owner's actionPerformed.
		itemGettingStarted.addActionListener(owner);

		// Add dialog internal frame to the desktop pane
		owner.getDeskTopPane().add(this);
		AStatusWindow.write("Getting Started Window added");

		// Display dialog
		setVisible(true);
	}

	/**
	 * Adds the specified component with the specified GridBagLayout constraints
	 * to the specified container.
	 * 
	 * @param c
	 *            Grid bag constraints
	 * @param gbl
	 *            Grid bag layout
	 * @param container
	 *            Container
	 * @param component
	 *            Component
	 */
	private void addToGrid(GridBagConstraints c, GridBagLayout gbl, Container container, Component component) {
		// GridBagLayout keeps its own copy of the constraints, which is why the constructor can
		// keep changing and reusing pConstrs after each add.
		gbl.setConstraints(component, c);
		container.add(component);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Define window adapters

	/**
	 * Adapts InternalFrameListener.
	 */
	static class MyInternalFrameListener extends InternalFrameAdapter {
		/**
		 * The class is static, so it holds this explicit reference to reach the frame's owner and
		 * menu item.
		 */
		private final AGettingStartedWindow window;

		/**
		 * Constructor.
		 * 
		 * @param w
		 *            Window
		 */
		MyInternalFrameListener(AGettingStartedWindow w) {
			window = w;
		}

		/**
		 * Handles internal frame closing event.
		 * 
		 * @param e
		 *            Event
		 */
		public void internalFrameClosed(InternalFrameEvent e) {
			// Remove dialog's menu item from the Window menu
			window.owner.getWindowMenu().remove(window.itemGettingStarted);
			// Runs after the menu item is removed, so the owner is told only once the Window menu
			// no longer lists this frame.
			window.owner.setGettingStartedPanelClosed();
		}
	}
}
