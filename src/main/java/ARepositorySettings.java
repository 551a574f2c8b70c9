/*
 * Keeps a set of string settings and a file type for one repository. Each getter returns whatever
 * its matching setter last stored. The file-type constructor starts every string at the empty
 * string. The HLQS text can be read as one string or split on newlines into a Vector, and clone
 * gives a field-by-field copy.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/**
 The purpose of this class is to store specific information about a
 Source or Target repository. <br>
 */
class ARepositorySettings implements Cloneable
{
  private String iDataClass ;
  private String iMgmtClass ;
  private String iStorClass ;
  private String iUnit ;
  private String iVolume ;
  private String iSiteCommands ;
  private String iHLQS ;
  private String iHLQ ;
  private String iBKLShelfName ;
  private String iBLKSize ;
  private fileTypeEnum iFileType ;
  /**
   * Sets the file type first and then blanks every string field, so the string getters return
   * empty strings rather than null until a setter changes them.
   */
  ARepositorySettings(fileTypeEnum inFileType)
  {
    setFiletype(inFileType);
    setDataClass("");
    setMgmtClass("");
    setStorClass("");
    setUnit("");
    setVolume("");
    setSiteCommands("");
    setHLQS("");
    setHLQ("");
    setBKLShelfName("");
    setBLKSize("");
  }
  ARepositorySettings(ARepositorySettings rhs)
  {
  }
  public void setDataClass(String dclass)
  {
    iDataClass = dclass;
  }
  public String dataClass()
  {
    return iDataClass;
  }
  public void setMgmtClass(String mclass)
  {
    iMgmtClass = mclass;
  }
  public String mgmtClass()
  {
    return iMgmtClass;
  }
  public void setStorClass(String sclass)
  {
    iStorClass = sclass;
  }
  public String storClass()
  {
    return iStorClass;
  }
  public void setUnit(String unit)
  {
    iUnit = unit;
  }
  public String unit()
  {
    return iUnit;
  }
  public void setVolume(String volume)
  {
    iVolume = volume;
  }
  public String volume()
  {
    return iVolume;
  }
  public void setSiteCommands(String sitecmds)
  {
    iSiteCommands = sitecmds;
  }
  public String siteCommands()
  {
    return iSiteCommands;
  }
  public void setHLQS(String hlqs)
  {
    iHLQS = hlqs;
  }
  public String hlqs()
  {
    return iHLQS;
  }
  /**
   * Splits the stored text on newline characters and skips empty pieces, so "A\n\nB" gives two
   * elements, A and B. An empty string gives an empty Vector, and each call builds a new Vector.
   */
  public Vector hlqsAsVector()
  {
    String temp = hlqs();
    Vector hlqsVector = new Vector();
    StringTokenizer st = new StringTokenizer(temp,"\n");
    while(st.hasMoreTokens())
    {
       hlqsVector.addElement(st.nextToken());
    }
    return hlqsVector;
  }
  public void setHLQ(String hlq)
  {
    iHLQ = hlq;
  }
  public String hlq()
  {
    return iHLQ;
  }
  public void setBKLShelfName(String bklshl)
  {
    iBKLShelfName = bklshl;
  }
  public String bklShelfName()
  {
    return iBKLShelfName;
  }
  public void setBLKSize(String blksize)
  {
    iBLKSize = blksize;
  }
  public String blkSize()
  {
    return iBLKSize;
  }
  public void setFiletype(fileTypeEnum filetype)
  {
    iFileType = filetype;
  }
  /**
   * Returns the numeric value of the stored enum, so a file type must have been set before this is
   * called.
   */
  public int fileType()
  {
    return iFileType.getValue();
  }
  /**
   * Object.clone copies each field reference, so the copy shares the same String and enum objects,
   * which cannot be changed.
   */
  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
