import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class AProgressObject {
	
	private JFrame owner;
	private int maxCount;
	private AProgressBarWindow aProgWin;
	private boolean hideProgressBar = false;
	private boolean hideCancelButton = false;
	private int count = 0;
	private volatile boolean processCanceled;
	private String aLabelText;
	private ATraceFile tf;
	
	  //Runnable object used to perform the changes on the display
	  private Runnable updateTextThread = new Runnable() {
	    public void run() {
	      aProgWin.updateText(aLabelText);
	    }
	  };

	  //Runnable object used to perform the changes on the display
	  private Runnable updateProgress = new Runnable() {
	    public void run() {
	      aProgWin.updateProgressBar(count);
	    }
	  };

	  //Runnable object used to perform the closing of the window
	  private Runnable closeWindow = new Runnable() {
	    public void run() {
	      aProgWin.dispose();
	    }
	  };
	  
	/*
	 ** create and display the progress window.
	 ** 
	 ** owner - the parent of the window.
     ** maxCount - the maximum count value.
     ** hideCancelButton - true means that the cancel button is not
     ** displayed
     ** hideProgressBar - true means that the progress bar is not
     ** displayed
	 */
	public AProgressObject(JFrame owner, int maxCount, boolean hideCancelButton, boolean hideProgressBar) {
	      tf = new ATraceFile(this);
	      tf.write("Contructor", 18, "Entry");
	      this.maxCount = maxCount;
	      this.owner = owner;
	      setHideCancelButton(hideCancelButton);
	      setHideProgressBar(hideProgressBar);
	      createWindow();
	      tf.write("Contructor", 18, "Exit"); 
	}
	
	/*
	 ** create and display the progress window without label text.
	 ** 
	 ** owner - the parent of the window.
     ** maxCount - the maximum count value.
	 */
	public AProgressObject(JFrame owner, int maxCount) {
		  tf = new ATraceFile(this);
	      tf.write("Contructor", 18, "Entry");
	      this.maxCount = maxCount;
	      this.owner = owner;
	      createWindow();
	      tf.write("Contructor", 18, "Exit"); 
	}
	
	/*
	 ** create and display the progress window with the given label text.
	 ** 
	 ** owner - the parent of the window.
     ** maxCount - the maximum count value.
     ** labelText - text for the label.
	 */
	public AProgressObject(JFrame owner, int maxCount, String labelText) {
	      tf = new ATraceFile(this);
	      tf.write("Contructor", 18, "Entry");
	      this.maxCount = maxCount;
	      this.owner = owner;
	      createWindow();
	      setText(labelText);
	      tf.write("Contructor", 18, "Exit");	    		    		  
	}
	
	private void createWindow() {
		  aProgWin = new AProgressBarWindow(this, maxCount);
		  processCanceled = false;
	      aProgWin.cancelButton.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e){
	        	processCanceled = true;
	        	tf.write("createWindow()", 18, "Process Canceled:" + processCanceled);
	        }
	       });	
	}
	
	private void setHideProgressBar(boolean hideProgressBar) {
		this.hideProgressBar = hideProgressBar;
	}
	
	public boolean isProgressBarHidden() {
		return hideProgressBar;
	}
	
	private void setHideCancelButton(boolean hideCancelButton) {
		this.hideCancelButton = hideCancelButton;
	}
	
	public boolean hideCancelButton() {
		return hideCancelButton;
	}
	
	public void run() {
	}
	
	public boolean isProcessCanceled() {
		return processCanceled;
	}

	public void reSize() {
		Dimension size = aProgWin.getSize();
		int width = new Double(size.getWidth()).intValue() + 20;
		int height = new Double(size.getHeight()).intValue() + 35;
		aProgWin.setSize(width, height);
	}
	
	//Stop the dialog and release it from the screen.
	public synchronized void removeProgressObject() {
      tf.write("removeProgressObject()", 19, "Entry");
	  SwingUtilities.invokeLater(closeWindow);
      tf.write("removeProgressObject()", 19, "Exit"); 
	}

	//Change the text shown in the label.
	public synchronized void setText(String useThisText) {
      aLabelText = useThisText;
      SwingUtilities.invokeLater(updateTextThread);
	}

	/*
	 *Set to a new value of the progress meter.
	 */
	public synchronized boolean update(int value) {
		//Set and display it, unless the process was canceled.
		if (processCanceled) {
			return false;
		}
		count = value;	
		SwingUtilities.invokeLater(updateProgress);
		return true;
	}	
	
	static class AProgressBarWindow extends ABaseInternalFrame {
		private JProgressBar progressBar;
		private JLabel label;
		JPanel mainpanel;
		JPanel buttonpanel;
		public JButton cancelButton;
		private String newline;
		public int maxCount;
		private Thread runThread;
		public int INITIAL_WIDTH;
		public int INITIAL_HEIGHT;
		private final AProgressObject progressObject;

		public AProgressBarWindow(final AProgressObject progressObject, int maxCount) {
			super("SCL - Progress Status", true, true, true, true);
			this.progressObject = progressObject;
			newline = "\n";
			INITIAL_WIDTH = 450;
			INITIAL_HEIGHT = 175;
			this.maxCount = maxCount;
			progressObject.tf.write("Contructor", 19, "Entry");
			mainpanel = new JPanel();
			mainpanel.setLayout(new BoxLayout(mainpanel, BoxLayout.Y_AXIS));
			// Create a panel with a grid bag for the progress bar
			Container progressPanel = new JPanel();
			GridBagLayout progressLayout = new GridBagLayout();
			GridBagConstraints progressConstraints = new GridBagConstraints();
			progressPanel.setLayout(progressLayout);
			progressConstraints.fill = GridBagConstraints.HORIZONTAL;
			// Add the progress bar
			progressObject.tf.write("Contructor", 19, "maxCount:" + maxCount);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = new Dimension(screenSize.width, 20);
			progressBar = new JProgressBar(0, maxCount);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressConstraints.weightx = .1;
			progressConstraints.gridx = 1;
			progressConstraints.gridy = 1;
			progressConstraints.gridwidth = 4;
			progressConstraints.insets = new Insets(40, 40, 0, 40);
			addToGrid(progressConstraints, progressLayout, progressPanel, progressBar);
			progressBar.setVisible(!progressObject.isProgressBarHidden());
			
			// Create a panel with a grid bag for the label
			Container labelPanel = new JPanel();
			GridBagLayout labelLayout = new GridBagLayout();
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelPanel.setLayout(labelLayout);
			labelConstraints.fill = GridBagConstraints.BOTH;
			// Add the text label
			label = new JLabel("");
			label.setHorizontalAlignment(JLabel.CENTER);
			labelConstraints.weightx = .1;
			labelConstraints.gridx = 1;
			labelConstraints.gridy = 1;
			labelConstraints.insets = new Insets(10, 10, 10, 10);
			addToGrid(labelConstraints, labelLayout, labelPanel, label);

			buttonpanel = new JPanel() {
				public Insets getInsets() {
					return new Insets(0, 0, 40, 0);
				}
			};
			// Add the cancel button
			cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('C');
			cancelButton.setHorizontalAlignment(JButton.CENTER);
			buttonpanel.add(cancelButton, BorderLayout.CENTER);
			cancelButton.setVisible(!progressObject.hideCancelButton());
			mainpanel.add(progressPanel);
			mainpanel.add(labelPanel);
			mainpanel.add(buttonpanel);
			getContentPane().add(mainpanel);
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
			setLocation(10, 25);	
			setResizable(true);				

			try {
				((AMainWindow)progressObject.owner).getDeskTopPane().add(this);  // Add it to the desktop
				Thread.currentThread().sleep(1000);
				show();
			} catch (Exception e) {
				progressObject.tf.write("Constructor", 0, label.getText() + ", Exception occurred:" + e.toString());
			}			  			  			
			progressObject.tf.write("Contructor", 19, "Exit"); 	    			
		}

		//Update the display of the current action
		public void updateText(String useThisText) {
		      label.setText("<html>" + useThisText + "</html>");
		      AProgressBarWindow.this.show();
		}		
		
		
		public void updateProgressBar(int value) {
			try {
			  progressBar.setValue(value);
			} catch(java.lang.Exception e) {
			  progressObject.tf.write("updateProgressBar()", 0, "Exception:" + e.toString());	
			}			
		}

		
		  //A utility function that layouts out a component in a given
		  //container, using the constraints specified.
		  protected void addToGrid(GridBagConstraints gbc,
		                           GridBagLayout gbl,
		                           Container c,
		                           Component comp) {
		    gbl.setConstraints(comp, gbc);
		    c.add(comp);
		  }	

		static class MyInternalFrameListener extends InternalFrameAdapter {
			private final AProgressBarWindow window;
			
			MyInternalFrameListener(AProgressBarWindow window) {
				this.window = window;
			}

			public void internalFrameClosed(InternalFrameEvent e) {
				window.progressObject.tf.write("internalFrameClosed()", 19, "Internal frame closed");
			}		
		}
	}
}
