/*
 * Holds the properties of one file: name, absolute name, type, size and date. Each value has a
 * setter and getter over a single private field, with no checks. toString returns the absolute
 * name, so a list or combo box that shows this object displays the full path.
 */
import java.util.Date;

  // ----------------------------------------------------------------------------------------
  // This class defines the softcopy properties objects
  // ----------------------------------------------------------------------------------------
 
  class ASoftcopyProperties {
    private String iFileName;
    private String iAbsoluteFileName;
    /**
     * This is a Float object rather than a primitive, so size() returns null until setSize is
     * called.
     */
    private Float iSize;
    private String iFileType;
    private Date iDate;

    // Constructor
    public ASoftcopyProperties() {
    }

    public void setFileName(String filename) {
	iFileName= filename;
    }
    public void setFileType(String filetype) {
	iFileType = filetype;
    }
    public void setAbsoluteFileName(String afilename) {
	iAbsoluteFileName = afilename;
    }
    public void setSize(Float size) {
	iSize=size;
    }
    public void setDate(Date date) {
	iDate=date;
    }

    public String fileName() {
	return iFileName;
    }
    public String fileType() {
	return iFileType;
    }
    public String absoluteFileName() {
	return iAbsoluteFileName;
    }
    public Float size() {
	return iSize;
    }
    public Date date() {
	return iDate;
    }
    /**
     * Returns null if setAbsoluteFileName was never called.
     */
    public String toString() {
	return iAbsoluteFileName;
    }
  }
