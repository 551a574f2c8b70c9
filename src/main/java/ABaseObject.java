/*
 * Holds one catalogued file's metadata (name, types, title, sizes, dates, status) and moves it to
 * and from a text catalog. writeCatalog prints eight bracket-labelled lines per object.
 * readCatalog reads them back in the same order, calling parseValue once per line. parseValue
 * consumes a line and leaves its value in iValue for the caller. Each index read is passed to the
 * static indexCounter through resetIndexCounter. The static trace file is shared by all instances.
 * Install dates fall back to the epoch when text is empty or unparsable.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

class ABaseObject implements Serializable
{
    /**
     * Written into every catalog line for this object and set from the catalog on read.
     */
    int iIndex;
    /**
     * The constructor sets it to the epoch, Date(0), and the string setter uses the same value for
     * empty or unparsable text.
     */
    Date iInstallDate;
    /**
     * Left null by the constructor; writeCatalog formats it, so it must be set before writing.
     */
    Date iDate;
    String iFileName;
    String iTitle;
    String iFileNameType;
    String iPCFileType;
    String iHostFileType;
    String iNameInRepository;
    String iReplacedByFileName;
    /**
     * Size in millions of bytes, derived by setSize; iSizeInt keeps the whole-byte count.
     */
    Float iSize;
    Integer iSizeInt;	// file size in bytes
    Integer iFileNum;
    String iKeyField;
    /**
     * Shared by all instances; resetIndexCounter either zeroes it or raises it, and never lowers
     * it to a nonzero value.
     */
    static int indexCounter;
    boolean iInCatalog;
    boolean iMissing;
    String iStatus;
    Object iValue;	// holds value of last token in a name value pair;
    /**
     * Static, so each new instance replaces the trace file that every instance writes to.
     */
    protected static ATraceFile tf;

    /**
     * Sets defaults for the catalog fields; the date, index, key field and file number are left
     * unset.
     */
    ABaseObject()
    {
        tf = new ATraceFile(this);
        setInstallDate(new Date(0));
        setFileName("");
        setTitle("*Unknown*");
        setPCFileType("");
        setHostFileType("");
        setNameInRepository("");
        setReplacedByFileName("");
        setSize(new Float(0));
        setMissing(false);
        setStatus("");
    }

    protected void setInstallDate(Date aInstallDate)
    {
        iInstallDate = aInstallDate;
    }

    protected void setInstallDate(String aInstallDate)
    {

        SimpleDateFormat formatter;
        String pattern;

        // we should get this pattern handled nicely somewhere globally.
        pattern = "EEE MMM d HH:mm:ss z yyyy";
        // Empty text and unparsable text both leave the install date at the epoch.
        if (aInstallDate == "")
        {
            iInstallDate = new Date(0);

        }
        else
        {
            // its always in the same format - since we write it
            try
            {
                // Same pattern writeCatalog formats with, so text it wrote parses back here.
                formatter = new SimpleDateFormat(pattern);
                iInstallDate = formatter.parse(aInstallDate);
            }
            catch (ParseException pe)
            {
                tf.write("setInstallDate()",0, "Parse Exception:" + pe.toString());
                iInstallDate = new Date(0);
            }
        }


    }

    void setDate(Date aDate)
    {
        iDate = aDate;
    }

    void setDate(String aDate)
    {

        SimpleDateFormat formatter;
        // Two-digit-year pattern, unlike the one writeCatalog writes; readCatalog sets iDate
        // through setDate(Date) with its own formatter instead.
        String pattern = "MM/dd/yy HH:mm:ss";
        if (aDate == "")
        {
            iDate = new Date(0);

        }
        else
        {
            // its always in the same format - since we write it
            try
            {
                formatter = new SimpleDateFormat(pattern);
                iDate = formatter.parse(aDate);
            }
            catch (ParseException pe)
            {
                tf.write("setDate()",0, "Parse Exception:" + pe.toString());
                iDate = new Date(0);
            }
        }


    }

    protected void setFileName(String aFileName)
    {
        // Lower-cased, so names differing only in case are stored the same.
        iFileName = aFileName.toLowerCase();
    }

    public void setFileNum(Integer aFileNum)
    {
        iFileNum = aFileNum;
    }
    protected void setTitle(String aTitle)
    {
        iTitle = aTitle;
    }

    protected void setPCFileType(String aPCFileType)
    {
        String tmp_type = aPCFileType;
        // Maps the three type words to three-letter extensions, e.g. BKINDEX becomes bki; any
        // other value is kept as given. The argument must not be null.
        if (aPCFileType.equals("BKSHELF"))
            tmp_type = "bks";
        else if  (aPCFileType.equals("BKINDEX"))
            tmp_type = "bki";
        else if  (aPCFileType.equals("BOOK"))
            tmp_type = "boo";
        iPCFileType = tmp_type;
    }

    protected void setHostFileType(String aHostFileType)
    {
        iHostFileType = aHostFileType;
    }

    protected void setNameInRepository(String aNameInRepository)
    {
        iNameInRepository = aNameInRepository;
    }

    protected void setReplacedByFileName(String aReplacedByFileName)
    {
        iReplacedByFileName = aReplacedByFileName;
    }

    /*! \fn void setKeyField(String aKeyField)
	\brief Sets KeyField
	 
	<b>Short Description</b>  \n\n
	Sets the key field, stored in upper case<br>\n
	<b>Parameters</b>  \n\n
	[I]:String - Key Field<br>\n
	[O]:\b none\n
	<b>Return Values</b>  \n\n
	none<br>\n
	
	*/
    protected void setKeyField(String aKeyField)
    {
        iKeyField  = aKeyField.toUpperCase();
    }


    protected void setSize(Float aSize)
    {
        // Divides by one million: 2500000 bytes gives 2.5 here, while setSizeAsInt keeps the
        // truncated whole-byte count 2500000.
        iSize = new Float(aSize.floatValue()/(float)1000000);
	    // Store the actual size in bytes
	    setSizeAsInt(aSize.intValue());
    }	
    
    /*! \fn void setSizeAsInt(int aSize)
	\brief Sets the size of the file
	 
	<b>Short Description</b>  \n\n
	Sets the size of the file in bytes. \n
	<b>Parameters</b>  \n\n
	[I]:int - size of the file<br>\n
	[O]:\b none\n
	<b>Return Values</b>  \n\n
	none<br>\n
	
	*/
	protected void setSizeAsInt(int aSize)
    {
        iSizeInt = new Integer(aSize);
    }


    protected void setIndex(int aIndex)
    {
        iIndex = aIndex;
    }

    protected void setInCatalog(boolean aInCatalog)
    {
        iInCatalog = aInCatalog;
    }

    protected void setMissing(boolean aMissing)
    {
        iMissing = aMissing;
    }

    protected void setStatus(String aStatus)
    {
        iStatus = aStatus;
    }

    public Date installDate()
    {
        return iInstallDate;
    }

    Date date()
    {
        return iDate;
    }

    protected String fileName()
    {
        return iFileName;
    }

    public Integer fileNum()
    {
        return iFileNum;
    }

    public String title()
    {
        return iTitle;
    }

    public String pcFileType()
    {
        return iPCFileType;
    }

    public String hostFileType()
    {
        return iHostFileType;
    }

    public String nameInRepository()
    {
        return iNameInRepository;
    }

    public String replacedByFileName()
    {
        return iReplacedByFileName;
    }

    public String fileNameType()
    {
        // Joins name and PC type with a dot; an empty type still leaves the dot, e.g. "manual.".
        return iFileName + "." + iPCFileType;
    }

    /*! \fn Float size()
	\brief Returns the size of the file
	 
	<b>Short Description</b>  \n\n
	Returns the size of the file\n
	<b>Parameters</b>  \n\n
	[I]:\b none<br>\n
	[O]:\b none\n
	<b>Return Values</b>  \n\n
	\b Float - Size of the file<br>\n
	
	*/
    protected Float size()
    {
        return iSize;
    }

 	/*! \fn Integer sizeAsInt()
	\brief Returns the size of the file
	 
	<b>Short Description</b>  \n\n
	Returns the size of the file\n
	<b>Parameters</b>  \n\n
	[I]:\b none<br>\n
	[O]:\b none\n
	<b>Return Values</b>  \n\n
	\b Integer - Size of the file<br>\n
	
	*/
    protected Integer sizeAsInt()
    {
        return iSizeInt;
    }



    protected String keyField()
    {
        return iKeyField;
    }

    /*! \fn public int index()
	\brief Returns the Index 
	 
	<b>Short Description</b>  \n\n
	Returns the Index \n
	<b>Parameters</b>  \n\n
	[I]:\b none<br>\n
	[O]:\b none\n
	<b>Return Values</b>  \n\n
	\b int - Index<br>\n
	
	*/
    public int index()
    {
        return iIndex;
    }

    public boolean inCatalog()
    {
        return iInCatalog;
    }

    public static void resetIndexCounter(int anIndex)
    {
        // Zero resets the counter; any other value only raises it, so with the counter at 5 a call
        // with 3 keeps 5 and a call with 8 sets 8.
        if (anIndex == 0) {
            indexCounter = 0;
        } else if (indexCounter < anIndex) {
            indexCounter = anIndex;
        }
    }

    protected boolean isMissing()
    {
        return iMissing;
    }

    protected String status()
    {
        return iStatus;
    }

    // assumes the file is correctly ordered
    // - ie type, keyWord sequence
    protected int parseValue(BufferedReader inBuffer, String inType, String inKeyWord)
    {
        // Returns 0 when the line holds inType and, from the third token on, inKeyWord, with the
        // value left in iValue; otherwise returns 4.
        String aLine="";
        String strType="";
        String strKeyWord="";
        String strToken="";
        boolean typeFlag=false;
        boolean keyWordFlag=false;
        try
        {
            // Consumes exactly one line per call, matched or not; an IOException leaves aLine
            // empty, which yields no tokens and a result of 4.
            aLine = inBuffer.readLine();
        } catch (IOException ioe)
        {
        };

        tf.write("ABaseObject",23,"parseValue() aLine:"+aLine);
        tf.write("ABaseObject",23,"parseValue() inType:"+inType + ", inKeyWord:" + inKeyWord);

        // End of stream.
        if (aLine == null)
            return 4;
        // Brackets and spaces are all delimiters, so "[X 3 L]a b" yields X, 3, L, a, b: five
        // tokens.
        StringTokenizer lineTokenizer = new StringTokenizer(aLine, "[] ");
        int theTotalTokens = lineTokenizer.countTokens();
        int tokenCount=0;
        while (lineTokenizer.hasMoreTokens())
        {
            //break up the tokens
            strToken = lineTokenizer.nextToken();
            tokenCount++;
            tf.write("ABaseObject",23,"token:"+ strToken);
            // The keyword must be at least the third token, so the index in second place can never
            // match it.
            if (strToken.equals(inType))
                typeFlag = true;
            else
            if ((strToken.equals(inKeyWord)) && (tokenCount>2))
                keyWordFlag = true;

            // For "[X 3 L]" there are three tokens and the value is empty. When the keyword is the
            // third token, switching the delimiter to "]" returns the rest of the line with its
            // spaces, so "[X 3 L]a b" gives "a b".
            if ((typeFlag==true) && (keyWordFlag==true))
            {
                // grab the rest of the string between the
                // square brackets
                if (theTotalTokens ==3)
                    // this means, the string is empty and
                    // there is nothing between the braces
                    strToken = "";
                else
                if (tokenCount ==3)
                    // give me everything until this char
                    strToken = lineTokenizer.nextToken("]");

                // Stops at the first match, leaving any later tokens unread.
                break;

            }
        }

        tf.write("ABaseObject",23,"parseValue() tokenFlag:"+typeFlag + ", KeyWordFlag:" + keyWordFlag);
        // iValue keeps its previous content when nothing matches, so callers read it only after a
        // 0 result.
        if ((typeFlag==true) && (keyWordFlag==true))
        {
            //set to the last strToken
            iValue = strToken;
            tf.write("ABaseObject",23,"parseValue() Last strToken value:"+ iValue);
            //it got what it needed
            return 0;
        }
        else
            return 4;
    }


    /**
     * Writes eight lines in fixed order: index, file name, PC type, title, host type, repository
     * name, date, install date. Each line holds inObjectName, the index and a label between
     * ACatalog's brace constants, followed by the value. readCatalog expects exactly this order.
     */
    protected int writeCatalog(PrintStream aCatalogStream, String inObjectName)
    {
        tf.write("ABaseObject",24, "Start writeCatalog()");

        // The index appears both inside the brackets and as the value; readCatalog takes the
        // value.
        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_INDEX + ACatalog.RIGHTSQUAREBRACE + index() + "" );

        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_FILENAME  + ACatalog.RIGHTSQUAREBRACE + fileName());
        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_PCFILETYPE + ACatalog.RIGHTSQUAREBRACE + pcFileType());
        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_TITLE + ACatalog.RIGHTSQUAREBRACE + title());
        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_HOSTFILETYPE + ACatalog.RIGHTSQUAREBRACE + hostFileType() );
        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_NAMEINREPOSITORY + ACatalog.RIGHTSQUAREBRACE + nameInRepository() );
        tf.write("writeCatalog()",24,fileNameType() + ": Title:" + title());


        tf.write("writeCatalog()",24,fileNameType() + ": check date b4 write:" + date());
        // This pattern matches readCatalog's formatter, so both dates round-trip. date() must be
        // non-null here, since the constructor never sets it.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
        String writeDate ="";
        writeDate = dateFormatter.format(date());

        tf.write("writeCatalog()",24,fileNameType() + ": check date after write:" + writeDate);

        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_DATE + ACatalog.RIGHTSQUAREBRACE + writeDate);

        String writeInstallDate ="";
        writeInstallDate = dateFormatter.format(installDate());

        aCatalogStream.println(ACatalog.LEFTSQUAREBRACE + inObjectName + ACatalog.SPACE + index() + ACatalog.SPACE + ACatalog.LABEL_INSTALLDATE + ACatalog.RIGHTSQUAREBRACE + writeInstallDate );

        tf.write("ABaseObject",24, "Exit writeCatalog()");

        // Returns 1 whatever happened; PrintStream records write errors internally rather than
        // throwing.
        return 1;
    }

    /**
     * aLine is the object name, used as the type token on every line. The next eight catalog lines
     * must follow writeCatalog's order. Returns the first nonzero parse status, or 0 once all
     * eight are read.
     */
    protected int readCatalog(ACatalog aCatalog, String aLine)
    {

        int intStatus = 0;	    
        int parseStatus = 0; 

        // Trimmed so it can equal the type token, which the tokenizer yields without surrounding
        // spaces.
        aLine = aLine.trim();

        intStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_INDEX);

        if (intStatus > 0)
        {
            return intStatus;
        }
        else
        {
            // An empty index aborts with 4; non-numeric text throws NumberFormatException, which
            // is not caught here.
            if (iValue.toString().length() == 0)
                return 4;
            setIndex(new Integer(iValue.toString()).intValue());
            // An index of 0 resets the shared counter; any other index can only raise it.
            resetIndexCounter(index());
        }

        // An empty value leaves the constructor default in place, here and for the following text
        // fields.
        parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_FILENAME);
        if (parseStatus > 0)
            return parseStatus;
        else
            if (iValue.toString().length() > 0)
                setFileName(iValue.toString());

        parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_PCFILETYPE);
        if (parseStatus > 0)
            return parseStatus;
        else
            if (iValue.toString().length() > 0)
                setPCFileType(iValue.toString());

        parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_TITLE);
        if (parseStatus > 0)
            return parseStatus;
        else
            if (iValue.toString().length() > 0)
                setTitle(iValue.toString());

        parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_HOSTFILETYPE);

        if (parseStatus > 0)
            return parseStatus;
        else
            if (iValue.toString().length() > 0)
                setHostFileType(iValue.toString());


        parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_NAMEINREPOSITORY);

        if (parseStatus > 0)
            return parseStatus;
        else
            if (iValue.toString().length() > 0)
                setNameInRepository(iValue.toString());
        // Both dates are tried in writeCatalog's format first; a ParseException falls back to
        // reading the text as a whole day number.
        SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM d HH:mm:ss z yyyy");
        try
        {
            parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_DATE);
            if (parseStatus > 0)
                return parseStatus;
            else
                if (iValue.toString().length() > 0)
                    setDate(formatter.parse(iValue.toString()));
        }
        catch (ParseException pe)
        {
            // value is a julian day number rather than a formatted date
            java.util.Date aDate = new java.util.Date();
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(aDate);
            // Text that is neither a formatted date nor an integer throws NumberFormatException
            // out of readCatalog.
            int tmpint = new Integer (iValue.toString()).intValue();
            double todayAsJulian = new Double(AUtilities.getJulianDate(aDate)).doubleValue();
            // diff is the stored number minus today's truncated value. If today's value truncates
            // to N and the stored value is N-10, diff is -10. The date becomes ten days before
            // now, keeping the current time of day.
            int diff = -(((int)(todayAsJulian)) - tmpint);
            cal.add(Calendar.DATE, diff);
            setDate(cal.getTime());
        }

        try
        {

            parseStatus = parseValue(aCatalog.catalogBuffer, aLine, ACatalog.LABEL_INSTALLDATE);

            if (parseStatus > 0)
                return parseStatus;
            else if (iValue.toString().length() > 0)
                setInstallDate(formatter.parse(iValue.toString()));
        }
        catch (ParseException pe)
        {
            // Same day-number fallback as for the date above, applied to the install date.
            java.util.Date aDate = new java.util.Date();
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(aDate);
            int tmpint = new Integer (iValue.toString()).intValue();
            double todayAsJulian = new Double(AUtilities.getJulianDate(aDate)).doubleValue();
            int diff = -(((int)(todayAsJulian)) - tmpint);
            cal.add(Calendar.DATE, diff);
            setInstallDate(cal.getTime());

        }

        // Every nonzero status returns earlier, so this is 0.
        return parseStatus;
    }

    /**
     * Only writes a trace line; neither this method nor readObject reads or writes any stream
     * data.
     */
    protected void writeObject(ObjectOutputStream out) throws IOException
    {
        tf.write("ABaseObject::writeObject",24,"");

    }

    protected void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        tf.write("ABaseObject::readObject",24,"");

    }
}
