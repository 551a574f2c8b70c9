/*
 * Supplies cell text for a target window table whose rows are AFileObject entries.
 */
import javax.swing.JInternalFrame;

class AMissingViewTargetModel extends ATargetWindowModel {
    public AMissingViewTargetModel(JInternalFrame parent,String[] columnNames) {
        super(parent,columnNames);
    }

    /**
     * Columns 0 to 2 show title, file name and host file type. Any other column, a row out of
     * range or a row of another type gives an empty string.
     */
    public synchronized Object getValueAt(int row, int col) {
        try {
            AFileObject fileObj = (AFileObject)data.elementAt(row);
            switch (col) {
                case 0:
                    return fileObj.title();
                case 1:
                    return fileObj.fileName();
                case 2:
                    return fileObj.hostFileType();
                case 3:
                    return "";
                case 4:
                    return "";
            }
        } catch (Exception ire) { }
        return "";

    }
}
