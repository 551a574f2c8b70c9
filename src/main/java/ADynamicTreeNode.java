/*
 * Models a file-system tree for Swing: a root node holds one child per file-system root, and each
 * directory node lists its entries on demand. loadChildren keeps directories and, when the shared
 * show-files flag is set, plain files. It sorts them case-insensitively by display name and then
 * adds them to the tree. Every node keeps its own children Vector alongside the tree's child list,
 * and removeAllChildren clears both.
 */
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ADynamicTreeNode extends DefaultMutableTreeNode {
	/**
	 * Static, so setShowFiles on any node changes the setting for every node.
	 */
	private static boolean iShowFiles = false;
    protected File file;
    private ADynamicTreeNode parent;
    private Vector children = null;
    protected boolean hasLoaded = false;
    private boolean isFile = false;
    private String iFullName;
    private String name;
    private ATraceFile tf;

    public ADynamicTreeNode(Object root) {
        super(root);
        children = new Vector();
        tf = new ATraceFile(this);
        parent = null;
        file = null;
        // The root node's display name is the text of its user object.
        name = root.toString();
        setFullName(name);
        hasLoaded = true;
    }
	public ADynamicTreeNode(ADynamicTreeNode parent, File file) {
        tf = new ATraceFile(this);
        children = new Vector();
        this.parent = parent;
        this.file = file;
        if (file != null) {
            // Children of a node named My Computer are file-system roots, whose getName is empty,
            // so the whole path string is shown instead.
            if (parent.toString().equals("My Computer")) {
                name = file.toString();
                setFullName(name);
            } else {
				if (file.isFile()) isFile = true;
                name = file.getName();
                setFullName(file.toString());
            }
        }
        hasLoaded = true;
    }
    public void createDrives() {
        File[] roots = File.listRoots();

        for (int i=0; i<roots.length; i++) {
            File root = roots[i];
            ADynamicTreeNode node = new ADynamicTreeNode(this, root);
            add(node);
            children.addElement(node);
            tf.write("createDrives()",19,
                "Loading drive "+root);
        }
    }
	/**
	 * Only file nodes are leaves, so a directory with no loaded children still shows as
	 * expandable.
	 */
	public boolean isLeaf() {
		if (isFile) {return true;}
		return false;
	}
    public String toString() {
        return name;
    }
	private void setFullName(String xFullName) {
		iFullName = xFullName;
	}
	public String fullName() {
		return iFullName;
	}
	public void setShowFiles(boolean xShowFiles) {
		iShowFiles = xShowFiles;
	}
	public boolean showFiles() {
		return iShowFiles;
	}
    public int getChildCount() {
        return super.getChildCount();
    }
    public Vector getChildren() {
        return children;
    }
    public void removeAllChildren() {
        children.removeAllElements();
        super.removeAllChildren();
    }
    public int getCurrentDriveCount() {
        int i = 0;
        File[] roots = File.listRoots();
        return roots.length;
    }
    public int getCurrentFileCount() {
        int i = 0;
        // Returns 0 when list fails, for example when the path is not a directory. With files
        // shown every entry counts, otherwise only directories do.
        String[] files = file.list();
        if (files == null) {
            return 0;
        }

        for (int j = 0; j < files.length; j++) {
            File f = new File(file, files[j]);
			// If a file, count only if we're allowed to - the flag sets iShowFiles
			if (showFiles()) {
				i++;
			}
			else if (f.isDirectory()) {
				i++;
			}
		}
        return i; 
    }
    public void loadChildren(File file) {
        String[] files = file.list();
        
        // list returns null when the path is not a directory or cannot be read, and then no
        // children are added.
        if (files == null) {
            new ADynamicTreeNode(null, null);
            return;
        }
        for (int i=0; i<files.length; i++) {
            File f = new File(file, files[i]);
			// Directories always, files only when they are to be shown
			if (f.isDirectory()) {
				ADynamicTreeNode node = new ADynamicTreeNode(this, f);
				children.addElement(node);
			}
			else if (showFiles()){
				if (f.isFile()) {
					ADynamicTreeNode node = new ADynamicTreeNode(this, f);
					children.addElement(node);
				}
			}
        }
		// Sorting the Vector before adding fixes the tree order: entries b, A, c are added as A,
		// b, c.
		sort(getChildren());
		// Add the nodes to the tree
		Enumeration m = getChildren().elements();
		while (m.hasMoreElements()) {
			add((ADynamicTreeNode)m.nextElement());
		}
    }
	public void sort(Vector v) {
		Collections.sort(v, new ColumnComparator(true));
	}
	class ColumnComparator implements Comparator {
		protected boolean m_sortAsc;
		public ColumnComparator(boolean sortAsc) {
			m_sortAsc = sortAsc;
		}
		/**
		 * Orders nodes by toString ignoring case, so names differing only in case compare as 0.
		 */
		public int compare(Object o1, Object o2) {
			ADynamicTreeNode vector1 = (ADynamicTreeNode)o1;
			ADynamicTreeNode vector2 = (ADynamicTreeNode)o2;
			int result = 0;
			String str1 = vector1.toString();
			String str2 = vector2.toString();
			result = str1.compareToIgnoreCase(str2);
			return result;
		}
		public boolean equals(Object obj) {
			if (obj instanceof ColumnComparator) {
				ColumnComparator compObj = (ColumnComparator)obj;
				return (compObj.m_sortAsc == m_sortAsc);
			}
			return false;
		}
	}
}
