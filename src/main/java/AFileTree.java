/*
 * Shows drives and folders in a JTree inside a scroll pane, fills its nodes only when they are
 * expanded, and reports the chosen folder to listeners. constructRest builds the model under a "My
 * Computer" root that holds the drives. Its expansion listener reloads a node's children when it
 * has none or their count no longer matches what is on disk, and offers Retry/Cancel if the folder
 * is missing. Selecting any node other than the root fires a "Directory" property change that
 * carries the node's full name. setDefaultPath opens a given path one level at a time: it matches
 * the drive, then load expands, scrolls to and selects each deeper folder, using the shared
 * counter as its position in the path.
 */
import java.awt.Cursor;
import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AFileTree extends JScrollPane
{
    private JTree tree;
    /**
     * Parent window for the Retry/Cancel dialog shown when an expanded folder cannot be found on
     * disk.
     */
    private JFrame owner;

    private File[] startupFiles = File.listRoots();
    private ADynamicTreeNode rootBase = null;
    private DefaultTreeModel treeModel = null;
    /**
     * Index into the path prefixes built by setDefaultPath; the drive match and each recursive
     * load step advance it by one, so it must be reset before a new path is opened.
     */
    private int counter = 0;
    private ATraceFile tf;

    public AFileTree(JFrame parent, boolean showFiles) 
	  {
	      tf = new ATraceFile(this);
        owner = parent;
        startupFiles = File.listRoots();

        constructRest(showFiles);
        setVisible(true);
		    setOpaque(true);
    }

    /**
     * Splits the path into cumulative prefixes, one per component, then walks the tree down them.
     * For example, "C:\Dir\Sub" gives three tokens, and the loop builds "C:\", "C:\Dir" and
     * "C:\Dir\Sub" by cutting the path at each successive separator.
     */
    public void setDefaultPath(String path)
    {
        path = AUtilities.strip(path, File.separatorChar);
        StringTokenizer tokenizer = new StringTokenizer(path, File.separator);
        String values[] = new String[tokenizer.countTokens()];
        int Start = 0, End = 0;
        for(int i = 0; i < values.length; i++)
        {
            End = path.indexOf(File.separator, Start);
            if(End != -1)
            {
                // Only the first prefix keeps its trailing separator, so that it reads as a drive
                // root ("C:\") and can be compared with the drive nodes' full names.
                if (Start == 0) {
                    values[i] = path.substring(0, End+1);
                }
                else {
                    values[i] = path.substring(0, End);
                }
            }
            else
            {
                // No separator is left, so this prefix is the whole path and is the last entry in
                // values.
                values[i] = path.substring(0);
            }
	          tf.write("setDefaultPath()", 19, "values[i]" + values[i]);
            Start = End+1;
        }
        counter = 0;
        ADynamicTreeNode node=null;
        // Looks for the drive among the root's children, ignoring case, and loads that drive's
        // children so load has entries to search at the next level.
        for(Enumeration nodeEnum=(rootBase.getChildren().elements()); nodeEnum.hasMoreElements();)
        {
            node=(ADynamicTreeNode)nodeEnum.nextElement();
            tf.write("setDefaultPath()", 19, "In:" + node.fullName());
            if(node.fullName().toUpperCase().equals(values[counter].toUpperCase()))
            {
                node.loadChildren(new File(values[counter]));
	              counter++;
                break;
            }
        }
        // No drive matched the first prefix, so nothing is expanded or selected.
        if(counter == 0)
            return;
        load(node, values);
    }

    /**
     * Recursive step: finds the child of parent whose full name equals values[counter], ignoring
     * case, then expands, scrolls to and selects it, and recurses into it while prefixes remain.
     * It returns quietly at the first level that has no match, leaving the deepest match selected.
     */
    private void load(ADynamicTreeNode parent, String[] values)
    {
        tf.write("load()", 19, "entry:" + parent.fullName());
        File f =new File(values[counter]);
        // This node is built only so that its fullName can be compared with the existing children.
        ADynamicTreeNode adtn=new ADynamicTreeNode(parent, f);
        ADynamicTreeNode relative=null;

        for(Enumeration eNum=(parent.getChildren().elements()); eNum.hasMoreElements(); ) 
        {
            relative=(ADynamicTreeNode)eNum.nextElement();
            if(relative.fullName().toUpperCase().equals(adtn.fullName().toUpperCase()))
            {
                TreePath path = new TreePath(relative.getPath());
                // Expanding a collapsed node fires treeExpanded, which can load this node's
                // children before the next recursive call searches them.
                tree.expandPath(path);
								tree.scrollPathToVisible(path);
                // Setting the selection also fires TreeSelectionHandler, so each level passed on
                // the way down reports a "Directory" change.
                tree.setSelectionPath(path);
                break;
            }
        }
        // relative still holds the last child examined, so this test is true both when there are
        // no children and when no child matched.
        if(relative == null || !relative.fullName().toUpperCase().equals(adtn.fullName().toUpperCase()))
            return;
        counter++;
        if(counter < values.length)
            load(relative, values);
    }

    /**
     * Builds the root, the model and the tree, and wires up the selection and expansion listeners.
     * rootBase and treeModel must exist before setDefaultPath or the listeners use them.
     */
    private void constructRest(boolean showFiles)
    {
        rootBase=new ADynamicTreeNode("My Computer");
        rootBase.setShowFiles(showFiles);
        rootBase.createDrives();
        treeModel=new DefaultTreeModel(rootBase);
        tree=new JTree(treeModel);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        getViewport().add(tree);
        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler());

        TreeExpansionListener      tel= new TreeExpansionListener()
        {
           public void treeCollapsed(TreeExpansionEvent tee)
            {
                // Doing nothing in this
            }

            public void treeExpanded(TreeExpansionEvent tee)
            {
                TreePath    selPath=tee.getPath();
								tf.write("treeExpanded()", 19, "selPath:" + selPath);
                if(selPath != null)
                {
                    TreePath				tp=new TreePath(selPath.getLastPathComponent());
                    ADynamicTreeNode adtn=(ADynamicTreeNode)selPath.getLastPathComponent();
								    tf.write("treeExpanded()", 19, "Node:" + adtn.toString() + ", Child count:" + adtn.getChildCount());
                    // The root node holds the drives rather than a folder's contents, so it is
                    // refreshed with createDrives instead of loadChildren.
                    if(adtn.fullName().equals("My Computer") == true)
                    {
                        // Rebuilds the drive list only when it is empty or its size differs from
                        // getCurrentDriveCount, so that expanding the root again does not reload
                        // drives that are unchanged.
                        if((adtn.getChildCount() == 0) || ((adtn.getChildCount() != adtn.getCurrentDriveCount())))
                        {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            adtn.removeAllChildren();
                            adtn.createDrives();
                            treeModel.reload(adtn);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                    else
                    {
                        // The same rule applies to folders: children are reloaded only when there
                        // are none, or when their count differs from getCurrentFileCount.
                        if((adtn.getChildCount() == 0) || (adtn.getChildCount() != adtn.getCurrentFileCount()))
                        {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                            adtn.removeAllChildren();
                            File f=new File(adtn.fullName());

                            // A folder node whose path is missing, for example on a removed or
                            // empty drive, asks the user whether to retry.
                            if(!f.exists())
                            {
                                Object[] responses={"Retry", "Cancel"};
                                int      result=0;

                                // With these two options the dialog returns 0 for Retry and 1
                                // (NO_OPTION) for Cancel; Cancel is the default button.
                                result=JOptionPane.showOptionDialog(owner, f.toString() + " is not accessible.\nThe device is not ready.\n", "SCL - Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, responses, responses[1]);
                                // Cancel restores the cursor and returns; the children removed
                                // above are not loaded again.
                                if(result == JOptionPane.NO_OPTION)
                                {
                                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                    return;
                                }
                                else
                                    tree.expandPath(tp);
                            }
                            // Reached when the folder exists or after Retry, which calls
                            // expandPath with a path that holds only this node before the children
                            // are loaded.
                            adtn.loadChildren(f);
                            treeModel.reload(adtn);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                }
            }
        };
        tree.addTreeExpansionListener(tel);
    }

    /**
     * Builds the array of nodes from the root down to aNode. Each call adds one to depth on the
     * way up, the call with a null parent allocates an array of that size, and each frame fills
     * its slot on the way back. For root R, child A and grandchild B, the array has length 3 and
     * ends as [R, A, B], since B goes to index 3-1, A to 3-2 and R to 3-3. A null node with depth
     * 0 returns null.
     */
    public ADynamicTreeNode[] getPathToRoot(ADynamicTreeNode aNode, int depth)
    {
        ADynamicTreeNode     adtn[]=null;

        if(aNode == null)
        {
            if(depth == 0)
                return null;
            else
                adtn=new ADynamicTreeNode[depth];
        }
        else
        {
            depth++;
		        tf.write("getPathToRoot()", 19, "Parent:" + ((ADynamicTreeNode)aNode.getParent()));
            adtn=getPathToRoot((ADynamicTreeNode)aNode.getParent(), depth);
            // depth here is this node's distance from the end, counting from 1, so length - depth
            // counts from the root side.
            adtn[adtn.length - depth] = aNode;
        }
        return adtn;
    }

    class TreeSelectionHandler implements TreeSelectionListener 
    {
        /**
         * Reacts to the new lead path only; a selection that is cleared gives a null path and
         * fires nothing.
         */
        public void valueChanged(TreeSelectionEvent tse) 
        {
            tse.getOldLeadSelectionPath();
            TreePath selected = tse.getNewLeadSelectionPath();
            if (selected != null) 
            {
                ADynamicTreeNode aNode = (ADynamicTreeNode)selected.getLastPathComponent();
                tf.write("valueChanged()", 19, "1. Selected Path:" + tree.getSelectionModel().getSelectionPath());
                if(aNode.fullName().equals("My Computer") == false)
                {
                    // The full name travels as the old value with null as the new value. Because
                    // the two differ, the change is always delivered.
                    firePropertyChange(new String("Directory"), aNode.fullName(), (String) null);
                }
            }
        }
    }
}
