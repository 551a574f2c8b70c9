import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

class ABasePopupListener extends MouseInputAdapter
{
    private JPopupMenu popupMenu;

    public ABasePopupListener(JPopupMenu pMenu)
    {
        popupMenu = pMenu;
    }

    public void mousePressed(MouseEvent e)
    {
        // X11 reports the popup trigger on the press, Windows on the release, so the press is
        // handled as a release (the same modifier check, then the popup when it is the trigger).
        mouseReleased(e);

    }

    public void mouseReleased(MouseEvent e)
    {

        checkModifier(e);

        // The popup shows on the event that is the platform's popup trigger.
        if (e.isPopupTrigger())
        {

            popupMenu.show(e.getComponent(),
                           e.getX(), e.getY());

        }
    }

    public void mouseDragged(MouseEvent e)
    {
        checkModifier(e);

    }

    // re-dispatches a right-button event as a left-button event
    protected void checkModifier(MouseEvent e)
    {

        // An exact match, so a right press with Shift, Ctrl or another button held is not copied.
        // Double clicks are left alone.
        if (e.getModifiers()==InputEvent.BUTTON3_MASK)
        {
            if (e.getClickCount() != 2)
                dispatchLeftClickEvent(e, e.getSource());
        }
    }

    private void dispatchLeftClickEvent(MouseEvent popupEvent, Object source)
    {
        // The copy carries BUTTON1_MASK, so when it comes back through this listener it is not
        // copied again. The source must be a Component.
        MouseEvent e2 = new MouseEvent((Component) source,
                                       popupEvent.getID(), popupEvent.getWhen(),
                                       InputEvent.BUTTON1_MASK,
                                       popupEvent.getX(), popupEvent.getY(),
                                       popupEvent.getClickCount(),
                                       popupEvent.isPopupTrigger());

        ((Component) source).dispatchEvent(e2);
        popupEvent.consume();
    }

}
