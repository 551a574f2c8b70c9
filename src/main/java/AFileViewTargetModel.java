/*
 * Table model over AFileObject rows, with five columns: title, file name, replaced-by name, host
 * file type and reference count.
 */
import javax.swing.JInternalFrame;

class AFileViewTargetModel extends ATargetWindowModel
{
	public AFileViewTargetModel(JInternalFrame iFrame, String[] iHeaders)
	{
		super(iFrame, iHeaders);
	}

	public synchronized Object getValueAt(int row, int col)
	{
		try
		{
			AFileObject tempFileObj = (AFileObject) data.elementAt(row);
			switch (col)
			{
				case 0: return tempFileObj.title();					
				case 1: return tempFileObj.fileName();				
				case 2: return tempFileObj.replacedByFileName();				
				case 3: return tempFileObj.hostFileType();				
				case 4: 
					String strRefCount = tempFileObj.referenceCount().toString();
					// Rows whose PC file type is "BKS", in any case, show "-" instead of a
					// reference count.
					if (tempFileObj.pcFileType().toUpperCase().equals("BKS"))
					{
						strRefCount = "-";
					}
					return strRefCount;				
			}
		}
		catch (Exception exc) {}
		// Columns past 4, and any exception (for example a row out of range), give an empty cell
		// rather than an error.
		return "";
	}
}
