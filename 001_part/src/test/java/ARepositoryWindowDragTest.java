import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Drag rows to another repository's table (job 12): the same transfer as Send To. A Robot drag on
 * Xvfb starts the drag but never drops, so the drop reaches the target table as the drag source
 * hands it over: the origin repository set and the selected rows offered as the vector flavor.
 */
public class ARepositoryWindowDragTest {

    static void drop(ARepositoryWindow from, JTable rows, JTable target) {
        Vector selected = ((ATargetWindowModel) rows.getModel()).getSelectedObjects(rows, rows.getSelectedRows());
        AMainWindow.setSourceObject(from.aRepositoryObject);
        Transferable data = new ATransferObject(selected);
        AGuiTestSupport.onEdt(() -> ((ADNDTableTarget) target).drop(new DropTargetDropEvent(
                target.getDropTarget().getDropTargetContext(), new Point(10, 10),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() {
                return data;
            }
        }));
    }

    @Test
    public void bookRowsDroppedFromOneLocalFolderOnAnother() throws Exception {
        AGuiTestSupport.freshStart();
        File from = ARepositoryWindowSendToTest.library("from");
        File to = ARepositoryWindowSendToTest.dir("to");
        ARepositoryWindowSendToTest.start(ARepositoryWindowSendToTest.local("From", from, true),
                ARepositoryWindowSendToTest.local("To", to, false));
        ARepositoryWindow src = ARepositoryWindowSendToTest.open("From", true);
        ARepositoryWindow dst = ARepositoryWindowSendToTest.open("To", true);
        JTable files = ARepositoryWindowSendToTest.tab(src, 1);
        JTable target = ARepositoryWindowSendToTest.tab(dst, 1);
        ARepositoryWindowSendToTest.select(files, "othbook", "secbook");
        drop(src, files, target);
        ARepositoryWindowSendToTest.assertFiles(to, "othbook.boo", "secbook.boo");
        AGuiTestSupport.waitFor("rows in To", () -> target.getRowCount() == 2);
        assertEquals(2, to.list().length);
    }
}
