/*
 * Base panel that gives setup pages a lowered bevel border, a vertical box layout, a link to the
 * owning setup window, and a helper for placing components on a grid.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;

class ASetupPanel extends JPanel
{
  protected ASetupWindow setupWindow = null;
  // Constructor
  ASetupPanel(ASetupWindow parentSetupWindow)
  {
    // This works because tf's field initializer runs before the constructor body.
    tf.write("Constructor", 17, "Entry");
    this.setBorder(
       new SoftBevelBorder(SoftBevelBorder.LOWERED));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    setupWindow = parentSetupWindow;
    tf.write("Constructor", 17, "Exit");
  }
  /**
   * Gives gcs to the component and then adds it, and layout should be the container's layout
   * manager.
   */
  protected void addToGrid( GridBagConstraints gcs,
                  GridBagLayout layout, Container container,
                  Component component)
  {
    layout.setConstraints(component, gcs);
    container.add(component);
  }
  private JScrollPane          scrollPane;
  protected ATraceFile tf = new ATraceFile(this);

}
