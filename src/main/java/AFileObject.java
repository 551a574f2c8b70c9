/*
 * Per-file record layered on ABaseObject, adding a reference count, a group pointer held both as
 * an object and as an int value, and a set of group objects the file is missing from. writeCatalog
 * writes these fields as labelled lines after the base fields, and readCatalog reads them back in
 * the same order, stopping at the first nonzero return code. On read, the group pointer and the
 * missing-from-group data come back only as an int and a raw string; groupObjectPtr and
 * missingFromGroupSet are left untouched. clone gives the copy its own missing-from-group set and
 * a reference count of zero.
 */
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;

class AFileObject extends ABaseObject implements Cloneable
{
	private AGroupObjectsSet iMissingFromGroupSet;
	private String iDsn;
	private String iDirectName;
	private boolean iIncluded;
	private String iOrderNumber;
	private String iTime;
	private int iGroupObjectPtrValue; 
	private int iReferenceCount;
	private boolean iUseLocalSource;
	private String iMissingFromGroupValues;
	private String iFileName;
	private Date iDate;
	private AGroupObject iGroupObjectPtr;
	/**
	 * Starts with an empty missing-from-group set, a null group pointer, pointer value 0 and
	 * reference count 0, so canDelete() is true for a new object.
	 */
	AFileObject()
	{
		setDsn("");
		setDirectName("");
		setIncluded(false);
		setOrderNumber("");
		setDate("");
		setReferenceCount(0);
		setMissingFromGroupValues("");
		iMissingFromGroupSet = new AGroupObjectsSet();
		setGroupObjectPtr(null);
		setGroupObjectPtrValue(0);
		setUseLocalSource(false);
	}

	void setDsn(String dsnName)
	{
		iDsn = dsnName;
	}
	
	void setIncluded(boolean flag)
	{
		iIncluded = flag;
	}
	void setOrderNumber(String name)
	{
		iOrderNumber = name;
	}
	void setTime(String aTime)
	{
		iTime = aTime;
	}
	void setUseLocalSource(boolean flag)
	{
		iUseLocalSource = flag;
	}
	void setDirectName(String name)
	{
		iDirectName = name;
	}
	String dsn()
	{
		return iDsn;
	}
	boolean included()
	{
		return iIncluded;
	}
	String orderNumber()
	{
		return iOrderNumber;
	}
	String time()
	{
		return iTime;
	}
	String directName()
	{
		return iDirectName;
	}
	boolean useLocalSource()
	{
		return iUseLocalSource;
	}
	public void setMissingFromGroupValues(String missingFrom)
	{
		this.iMissingFromGroupValues = missingFrom;
	}
	public String missingFromGroupValues()
	{
		return iMissingFromGroupValues;
	}

	/**
	 * Entries are keyed by the group object's keyField(), so adding a second object with the same
	 * key goes into the same slot.
	 */
	protected void addToMissingFromGroupSet(AGroupObject aObj){
		missingFromGroupSet().add(
		aObj.keyField(),
		aObj);
	}

	protected AGroupObjectsSet missingFromGroupSet(){
		return iMissingFromGroupSet;
	}

	protected void setMissingFromGroupSet(AGroupObjectsSet oSet){
		iMissingFromGroupSet = oSet;
	}

	public void setGroupObjectPtrValue(int ptrValue){
		iGroupObjectPtrValue = ptrValue;
	}

	public int groupObjectPtrValue(){
		return iGroupObjectPtrValue;
	}

	public void setGroupObjectPtr(AGroupObject ptr){
		iGroupObjectPtr = ptr;
	}

	public AGroupObject groupObjectPtr(){
		return iGroupObjectPtr;
	}

	/**
	 * Returns a new Integer each call; increment and decrement round-trip through it.
	 */
	public Integer referenceCount()
	{
		return new Integer(iReferenceCount);
	}
	public void setReferenceCount(int refCount)
	{
		iReferenceCount = refCount;
	}
	
	/**
	 * True only when the count is exactly zero.
	 */
	public boolean canDelete()
	{
		if (iReferenceCount == 0)
			return true;
		else
			return false;	
	}
	public void incrementReferenceCount()
	{
		setReferenceCount(referenceCount().intValue() + 1);	
	}
	
	/**
	 * There is no lower bound: decrementing from 0 gives -1, and canDelete() then returns false.
	 */
	public void decrementReferenceCount()
	{
		setReferenceCount(referenceCount().intValue() - 1);	
	}
	
	/*************** CATALOG ***********************************************************************/
	public int writeCatalog(PrintStream oFile)
	{
		// Base fields are written first, matching the order readCatalog expects.
		super.writeCatalog(oFile, ACatalog.LABEL_FILE);
		tf.write("writeCatalog()", 25, "Ref. Count:"+ referenceCount() );				
		// Each line has the form LEFTSQUAREBRACE, LABEL_FILE, index, LABEL_REFERENCECOUNT,
		// RIGHTSQUAREBRACE, value, so every field line carries this object's index.
		oFile.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_FILE + ACatalog.SPACE + index() +ACatalog.SPACE +  ACatalog.LABEL_REFERENCECOUNT + ACatalog.RIGHTSQUAREBRACE + referenceCount());
		tf.write("writeCatalog()", 25, "fileObjectPtr:"+ groupObjectPtrValue() +", Filename:" + fileName() );								
		oFile.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_FILE + ACatalog.SPACE + index() +ACatalog.SPACE +  ACatalog.LABEL_GROUPOBJECTPTR + ACatalog.RIGHTSQUAREBRACE + groupObjectPtrValue() );
		String missingFromList = "";
		Enumeration e = missingFromGroupSet().elements();
		while (e.hasMoreElements())
		{
			AGroupObject go = (AGroupObject) e.nextElement();
			// Builds a space-led list of group indices, for example indices 3 and 7 give " 3 7";
			// an empty set writes nothing after the closing brace.
			missingFromList = missingFromList + ACatalog.SPACE + go.index();
		}
		tf.write("writeCatalog()", 25, "missing from group list:" + missingFromList);								
		oFile.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_FILE + ACatalog.SPACE + index() +ACatalog.SPACE +  ACatalog.LABEL_MISSINGFROMGROUP + ACatalog.RIGHTSQUAREBRACE + missingFromList );	
		// The size line is always written, but readCatalog reads it back only for the current
		// catalog version.
		oFile.println(ACatalog.LEFTSQUAREBRACE + ACatalog.LABEL_FILE + ACatalog.SPACE + index() +ACatalog.SPACE +  ACatalog.LABEL_FILESIZE + ACatalog.RIGHTSQUAREBRACE + sizeAsInt() );		
		// Always returns 1; there is no error path.
		return 1;	
	}

	/**
	 * 	This is responsible for reading the catalog information for
	 * a file object. This includes the gathering of the reference
	 * count, groupObjectPtr value, the file object's missing-from-group
	 * values and, for the current catalog version, the file size.
	 */
	public int readCatalog(ACatalog c, int cVersion)
	{
 		int iRetCode = 0;
		String labelWanted = (ACatalog.LABEL_FILE).trim();
		// A base-class code above 0 ends the read before any file-specific field is parsed.
		iRetCode = super.readCatalog(c, labelWanted );
		
		if(iRetCode > 0)
		{
			return iRetCode;
		}
		//*********	reference count	*************
		iRetCode = parseValue(c.catalogBuffer, labelWanted, ACatalog.LABEL_REFERENCECOUNT);
		if(iRetCode > 0)
		{
			return iRetCode;
		}
		// Return code 4 marks an empty reference count; a non-numeric value instead throws
		// NumberFormatException from new Integer.
		if(iValue.toString().length() == 0) return 4;
		setReferenceCount(new Integer(iValue.toString()));
		tf.write("readCatalog()", 25, "Ref. Count:" + referenceCount());
		
		//********	groupObjectIndexValue	*********
		iRetCode = parseValue(c.catalogBuffer, labelWanted, ACatalog.LABEL_GROUPOBJECTPTR);
		if(iRetCode > 0)
		{
			return iRetCode;
		}
		// Only the int value is restored here; groupObjectPtr stays as it was, null for a newly
		// built object.
		Integer gObjectPtr = new Integer(iValue.toString());
		tf.write("readCatalog()", 25, "read() fileObjectPtr:" + gObjectPtr.intValue());
		setGroupObjectPtrValue(gObjectPtr);		
					
		//*********	missing from group list	****************
		iRetCode = parseValue(c.catalogBuffer, labelWanted,  ACatalog.LABEL_MISSINGFROMGROUP);
		if(iRetCode > 0)
		{
			return iRetCode;
		}
		tf.write("readCatalog()", 25, "read() missingFromGroupValues:" + iValue);
		// Stored as the raw text, for example " 3 7"; missingFromGroupSet is not rebuilt from it
		// here.
		setMissingFromGroupValues(iValue.toString());
		int catalogVersion = (new Integer(ACatalog.CATALOGVERSION)).intValue();
		// Catalogs whose version differs from ACatalog.CATALOGVERSION have no size line read, so
		// the size keeps whatever value it already had.
		if(cVersion == catalogVersion )
		{
			//*********	size as an int	****************
			iRetCode = parseValue(c.catalogBuffer, labelWanted,  ACatalog.LABEL_FILESIZE);
			if(iRetCode > 0)
			{
				return iRetCode;
			}
			// An empty size value returns 4, the same code as an empty reference count.
			if(iValue.toString().length() == 0) return 4;
			setSize(new Float(iValue.toString()));
		}
		// Reaching here means every parse step returned a code of 0 or below.
		return iRetCode;
	}
	
	protected Object clone() throws CloneNotSupportedException
	{
		// super.clone() copies fields by reference, so groupObjectPtr and the strings stay shared
		// with the source.
		AFileObject aObj = (AFileObject)super.clone(); 
		tf.write("Clone()", 25, "this:" +this +", clone:" + aObj);
		// The copy gets its own set from the set's clone(), so adding to one object's missing list
		// does not change the other's.
		aObj.iMissingFromGroupSet =  (AGroupObjectsSet)iMissingFromGroupSet.clone();
		// The copy starts unreferenced, so canDelete() is true for it whatever the source's count
		// was.
		aObj.setReferenceCount(0);
		aObj.setReplacedByFileName("");			
		tf.write("Clone()", 25, "this ref:" +referenceCount() +", clone ref:" + aObj.referenceCount());
		return aObj;	
	}
}
