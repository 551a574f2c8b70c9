/*
 * Holds one package's descriptive fields as text. The three counts are stored as strings and
 * parsed to int only when read, and the object can be serialized.
 */
import java.io.Serializable;

public class APackageObject implements Serializable {
    private String iPackageNumber,iPackageName,iPackageDate;
    private String iProductCount, iGroupCount, iFileCount;
    private String iNumOfVols, iVolNum;

    /**
     * Every field starts as an empty string, so productCount, groupCount and fileCount throw
     * NumberFormatException until their setters get decimal text such as "12".
     */
    APackageObject() {
        setPackageName("");
        setPackageNumber("");
        setPackageDate("");
        setProductCount("");
        setGroupCount("");
        setFileCount("");
        setNumOfVols("");
        setVolNum("");
    }
    
    public String packageNumber() {
        return(iPackageNumber);
    }
    public String packageName() {
        return(iPackageName);
    }
    public String packageDate() {
        return(iPackageDate);
    }
    public int productCount() {
        // new Integer("12") is unboxed to 12 for the int return; text that is not a decimal
        // integer throws NumberFormatException.
        return(new Integer(iProductCount));
    }
    public int groupCount() {
        return(new Integer(iGroupCount));
    }
    public int fileCount() {
        return(new Integer(iFileCount));
    }
    public String numOfVols() {
        return(iNumOfVols);
    }
    public String volNum() {
        return(iVolNum);
    }
    public void setPackageNumber(String pn) {
        iPackageNumber = pn;
    }
    public void setPackageName(String pn) {
        iPackageName = pn;
    }
    public void setPackageDate(String pd) {
        iPackageDate = pd;
    }
    public void setProductCount(String productCount) {
        iProductCount = productCount;
    }
    public void setGroupCount(String pd) {
        iGroupCount = pd;
    }
    public void setFileCount(String pd) {
        iFileCount = pd;
    }
    public void setNumOfVols(String pd) {
        iNumOfVols = pd;
    }
    public void setVolNum(String pd) {
        iVolNum = pd;
    }
}
