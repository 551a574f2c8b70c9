/*
 * Modal font dialog that builds family, style and size lists, preselects them from the current
 * label font and colour, and keeps a preview label in step with them. Each selection change and
 * each colour pick calls updatePreview, which reads the three lists through selectedFont. The
 * constructor shows the dialog itself and returns only after OK, Cancel or the window close
 * disposes it, so callers read the getters after construction. OK stores the selected font; Cancel
 * leaves newFont null and restores the starting colour; closing the window changes neither field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for Settings > Font. The constructor blocks until the dialog is closed; then
 * getNewFont gives the chosen font, or null if the user cancelled or closed the window, and
 * getNewColor gives the chosen foreground colour.
 * Component names: fontFamilyList, fontStyleList, fontSizeList, fontColorButton, fontPreview,
 * fontOkButton, fontCancelButton.
 */
class AFontChooser extends JDialog implements ActionListener, ListSelectionListener
{
	private static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
	/**
	 * Parallel to STYLE_NAMES by index; selectedFont maps the style list's selected index through
	 * this array, so both arrays must keep the same order and length.
	 */
	private static final int[] STYLE_VALUES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };
	/**
	 * A start size that is not in this table is replaced by 12 when the size list is preselected.
	 */
	private static final int[] SIZES = { 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 28, 32, 36 };
	private static final String PREVIEW_TEXT = "AaBbYyZz 0123456789";

	private ATraceFile tf = new ATraceFile(this);
	private JList familyList;
	private JList styleList;
	private JList sizeList;
	private JButton colorButton;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel preview;
	/**
	 * Set only by OK, so it stays null when the dialog is cancelled or closed.
	 */
	private Font newFont = null;
	private Color newColor;
	/**
	 * Colour at the time the dialog opened, put back into newColor by Cancel.
	 */
	private Color startColor;

	public AFontChooser(JFrame owner)
	{
		super(owner, "Font", true);
		tf.write("Constructor", 19, "entry");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Start from the font and colour the labels use now
		Font startFont = UIManager.getFont("Label.font");
		// The Look and Feel may define no Label.font, so a plain 12-point Dialog font is used
		// instead.
		if(startFont == null)
		{
			startFont = new Font("Dialog", Font.PLAIN, 12);
		}
		newColor = UIManager.getColor("Label.foreground");
		if(newColor == null)
		{
			newColor = Color.black;
		}
		startColor = newColor;

		// Family list
		Vector families = new Vector();
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for(int i = 0; i < names.length; i++)
		{
			families.addElement(names[i]);
		}
		familyList = new JList(families);
		familyList.setName("fontFamilyList");
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A family that is not installed gives -1, and the first family in the list is selected
		// instead.
		int familyIndex = families.indexOf(startFont.getFamily());
		familyList.setSelectedIndex(familyIndex >= 0 ? familyIndex : 0);
		familyList.ensureIndexIsVisible(familyList.getSelectedIndex());

		// Style list
		styleList = new JList(STYLE_NAMES);
		styleList.setName("fontStyleList");
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int styleIndex = 0;
		// Font.getStyle gives one of these four combinations, so exactly one entry matches;
		// styleIndex starts at 0 so Plain is the default.
		for(int i = 0; i < STYLE_VALUES.length; i++)
		{
			if(STYLE_VALUES[i] == startFont.getStyle())
			{
				styleIndex = i;
			}
		}
		styleList.setSelectedIndex(styleIndex);

		// Size list
		Vector sizes = new Vector();
		int sizeIndex = -1;
		for(int i = 0; i < SIZES.length; i++)
		{
			sizes.addElement(new Integer(SIZES[i]));
			if(SIZES[i] == startFont.getSize())
			{
				sizeIndex = i;
			}
		}
		// Example: a start size of 15 is not in SIZES, so sizeIndex stays -1 and becomes the index
		// of 12, which is 4.
		if(sizeIndex < 0)
		{
			sizeIndex = sizes.indexOf(new Integer(12));
		}
		sizeList = new JList(sizes);
		sizeList.setName("fontSizeList");
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setSelectedIndex(sizeIndex);
		sizeList.ensureIndexIsVisible(sizeIndex);

		// Listeners are added only after the initial selections, so the setup does not fire
		// valueChanged; the first preview is drawn by the explicit updatePreview call below.
		familyList.addListSelectionListener(this);
		styleList.addListSelectionListener(this);
		sizeList.addListSelectionListener(this);

		JPanel listPanel = new JPanel(new BorderLayout(5, 5));
		listPanel.add(labelledList("Font", familyList, 200), BorderLayout.CENTER);
		JPanel rightPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		rightPanel.add(labelledList("Style", styleList, 90));
		rightPanel.add(labelledList("Size", sizeList, 60));
		listPanel.add(rightPanel, BorderLayout.EAST);

		// Colour button and preview
		colorButton = new JButton("Color...");
		colorButton.setName("fontColorButton");
		colorButton.setMnemonic('C');
		colorButton.setActionCommand("Color");
		colorButton.addActionListener(this);
		preview = new JLabel(PREVIEW_TEXT, SwingConstants.CENTER);
		preview.setName("fontPreview");
		preview.setBorder(BorderFactory.createTitledBorder("Preview"));
		preview.setPreferredSize(new Dimension(360, 70));
		JPanel previewPanel = new JPanel(new BorderLayout(5, 5));
		JPanel colorPanel = new JPanel();
		colorPanel.add(colorButton);
		previewPanel.add(colorPanel, BorderLayout.WEST);
		previewPanel.add(preview, BorderLayout.CENTER);

		// OK and Cancel
		okButton = new JButton("OK");
		okButton.setName("fontOkButton");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.setName("fontCancelButton");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(previewPanel, BorderLayout.CENTER);
		southPanel.add(buttonPanel, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		mainPanel.add(listPanel, BorderLayout.CENTER);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		getContentPane().add(mainPanel);
		// Pressing Enter anywhere in the dialog acts as OK.
		getRootPane().setDefaultButton(okButton);

		updatePreview();
		pack();
		setLocationRelativeTo(owner);
		tf.write("Constructor", 19, "showing dialog");
		// Modal: returns once the dialog is disposed
		setVisible(true);
		// Runs only after the modal dialog has been disposed, so newFont already holds the outcome
		// here.
		tf.write("Constructor", 19, "exit, font:" + newFont);
	}

	// The chosen font, or null if the dialog was cancelled
	public Font getNewFont()
	{
		return newFont;
	}

	public Color getNewColor()
	{
		return newColor;
	}

	private JPanel labelledList(String title, JList list, int width)
	{
		JPanel panel = new JPanel(new BorderLayout(2, 2));
		JLabel label = new JLabel(title);
		// Links the label to its list, so assistive tools read the title as the list's name.
		label.setLabelFor(list);
		panel.add(label, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(list);
		// Only the width varies between the three lists; the height is fixed at 160.
		scroll.setPreferredSize(new Dimension(width, 160));
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	// The font the three lists select now
	private Font selectedFont()
	{
		// Any list may have no selection, for example an empty family list, so each part falls
		// back to the Dialog family, Plain style or size 12.
		String family = (String) familyList.getSelectedValue();
		if(family == null)
		{
			family = "Dialog";
		}
		int style = Font.PLAIN;
		if(styleList.getSelectedIndex() >= 0)
		{
			style = STYLE_VALUES[styleList.getSelectedIndex()];
		}
		int size = 12;
		if(sizeList.getSelectedValue() != null)
		{
			size = ((Integer) sizeList.getSelectedValue()).intValue();
		}
		return new Font(family, style, size);
	}

	private void updatePreview()
	{
		preview.setFont(selectedFont());
		preview.setForeground(newColor);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Skips the intermediate events sent while a selection is still being dragged, so the
		// preview is rebuilt once per final choice.
		if(!e.getValueIsAdjusting())
		{
			updatePreview();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		tf.write("actionPerformed()", 19, "Command:" + e.getActionCommand());
		if(e.getActionCommand().equals("OK"))
		{
			newFont = selectedFont();
			dispose();
		}
		else if(e.getActionCommand().equals("Cancel"))
		{
			// Both fields are reset, so getNewColor gives the starting colour after a cancel.
			newFont = null;
			newColor = startColor;
			dispose();
		}
		else if(e.getActionCommand().equals("Color"))
		{
			// showDialog returns null when the colour dialog is cancelled; the current colour and
			// preview are then kept unchanged.
			Color c = JColorChooser.showDialog(this, "Font Color", newColor);
			if(c != null)
			{
				newColor = c;
				updatePreview();
			}
		}
	}
}
