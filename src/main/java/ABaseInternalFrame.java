/*
 * Swing internal frame that passes its title and window-control flags unchanged to JInternalFrame.
 */
import javax.swing.JInternalFrame;

public class ABaseInternalFrame extends JInternalFrame
{
	public ABaseInternalFrame(String aTitle, boolean res, boolean closable, boolean maxi, boolean min)
	{
		super(aTitle, res, closable, maxi, min);
	}

}
