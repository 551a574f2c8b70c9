/**
 * Upper-cases a file name and splits it into a stub and a one-character suffix, each readable
 * through its own accessor. Names of two characters or fewer become all stub with an empty suffix.
 * For example, "abc1" gives text "ABC1", stub "ABC" and suffix "1", while "ab" gives stub "AB" and
 * suffix "". The no-argument constructor leaves all three fields null.
 */
class AComparisonName
{
    private String iFileName;
    private String iStub;
    private String iSuffix;
    
    AComparisonName(String inFileName)
    {
        String aFileName = inFileName.toUpperCase();
        int lenOfStrArg = aFileName.length();
        
        String aSuffix="";
        String aStub="";
        
        // the last character is the suffix, the rest is the stub
        if (lenOfStrArg<=2)
        {
            aStub = aFileName;
            aSuffix = "";
        }
        else
        {
            aSuffix = new String(aFileName.substring(lenOfStrArg-1));
            aStub = aFileName.substring(0,lenOfStrArg-1);
        }
        
        
        setText(aFileName);
        setStub(aStub);
        setSuffix(aSuffix);
        
    }

    AComparisonName()
    {}
    
    private void setText(String inText)
    {
        iFileName = inText;
    }
    private void setSuffix(String inSuffix)
    {
        iSuffix = inSuffix;
    }
    private void setStub(String inStub)
    {
        iStub = inStub;
    }
    
    
    public String text(){return iFileName;}
    public String suffix(){return iSuffix;}
    public String stub(){return iStub;}
}
