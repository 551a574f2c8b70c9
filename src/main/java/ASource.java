/*
 * Models one source entry: a title, a path, an internet-or-local flag, and links to its open list
 * and setup windows. write emits four lines tagged with the "S" label, the source's index and a
 * field code from 01 to 04, each followed by its value. read consumes four lines in that same
 * order, calling parseValue once per line; parseValue leaves each value in iValue for read to pick
 * up. The static indexCounter hands each new source the next index, and read raises the counter so
 * that indexes loaded from a file are not handed out again.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

	// ----------------------------------------------------------------------------------------
	// This class manages a single source
	// ----------------------------------------------------------------------------------------
	// int write(PrintStream aStream) - writes source to catalog file

	class ASource implements Serializable, Cloneable	{
		private String iSourceTitle;
		private String iSourcePath;
		private boolean iInternetFlag;  // flag for using internet connection or a local folder
		private ASourceWindow iSourceWindow;
		private ASourceSetup  iSourceSetup;
		private String iCreateDescriptor;
		private ATraceFile tf = new ATraceFile (this);

		// Source properties file stuff
		static final String LABELSOURCESVERSION  = new String("[sourcesVersion]");
		static final String SOURCESVERSION       = new String("3");
		static final String LABELNUMBERSOURCES   = new String("[numberSources]");
		/**
		 * The trailing space is part of the written label; read trims it so it can match a single
		 * token.
		 */
		static final String LABEL_SOURCES        = new String("S ");
		static final String LABEL_INDEX          = new String("01");
		static final String LABEL_TITLE          = new String("02");
		static final String LABEL_PATH           = new String("03");
		static final String LABEL_ACCESS         = new String("04");

		private int iIndex;
		String iValue;

		static int indexCounter = 0; // Counter for keeping track of the largest sequence number used
		// and is used to generate a sequence number for the next metadate object to be added.

		ASource(String sourceTitle) {
			// Each constructor takes the next counter value, so after a reset to 0 the first new
			// source gets index 1.
			setIndex (++indexCounter);
			this.setSourceTitle (sourceTitle);
			this.setSourcePath ("");
			this.setInternet(false);
			this.setSourceWindow (null);
			this.setSourceSetupWindow (null);
			this.setCreateDescriptor("");
		}

		/**
		 * An argument of 0 resets the counter; any other value can only raise it. For example,
		 * with the counter at 3, resetIndexCounter(7) sets it to 7 and the next new source gets 8,
		 * while resetIndexCounter(2) leaves it at 7.
		 */
		public static void resetIndexCounter(int i) {
			if(i==0) ASource.indexCounter=0;
			else if(ASource.indexCounter < i)
				ASource.indexCounter=i;
		}
    public void setSourceTitle (String sourceTitle)	{
			this.iSourceTitle = sourceTitle;
    }
		public String sourceTitle ()	{
			return (this.iSourceTitle);
		}

		public void setSourcePath(String p) { this.iSourcePath = p;	}
		public String sourcePath() 					{ return iSourcePath;	}

		public void setInternet (boolean f) { iInternetFlag = f; }
		public boolean usingInternet()			{ return iInternetFlag; }

		public void setSourceWindow(ASourceWindow aw)	{	iSourceWindow = aw;	}
		public ASourceWindow sourceWindow()						{	return iSourceWindow; }
		public void setSourceSetupWindow(ASourceSetup as) {	iSourceSetup = as;	}
		public ASourceSetup sourceSetupWindow()						  { return iSourceSetup;	}
		public void setCreateDescriptor(String d) {	iCreateDescriptor = d;	}
		public String createDescriptor() { return iCreateDescriptor; }

		private void setIndex(int i)	{ iIndex = i;	}
		public  int index()						{ return iIndex; }

		// Method to read the source properties
		public int read (BufferedReader aFileReader, int pType) {
			// Returns 0 when all four fields were found, otherwise 4 from parseValue. Because each
			// parseValue call reads exactly one line, the fields must be on consecutive lines in
			// the order 01, 02, 03, 04.
			tf.write("read()", 14, "Entry");
			int rc;
			int aCount = 0;
			String aType   = LABEL_SOURCES.trim();
			String keyWord = LABEL_INDEX;
			rc=parseValue(aFileReader, aType, keyWord);
			if(rc > 0) return rc;
			// An empty index is a failure, while empty title, path or access values leave the
			// current settings unchanged.
			if(iValue.length()==0) {
				return 4;
			}

			// A non-numeric index throws NumberFormatException out of read.
			this.setIndex(new Integer(iValue).intValue());
			ASource.resetIndexCounter(this.index());
			keyWord = LABEL_TITLE;
			rc=parseValue(aFileReader, aType, keyWord);
			if(rc > 0)  return rc;
			if(iValue.length() > 0) this.setSourceTitle(iValue);

			keyWord = LABEL_PATH;
			rc=parseValue(aFileReader, aType, keyWord);
			if(rc > 0)  return rc;
			if(iValue.length() > 0) this.setSourcePath(iValue);

			keyWord = LABEL_ACCESS;
			rc=parseValue(aFileReader, aType, keyWord);
			if(rc > 0)  return rc;
			// new Boolean(String) is true only for "true" in any letter case; any other text gives
			// false.
			if(iValue.length() > 0) this.setInternet(new Boolean(iValue).booleanValue());

			tf.write("read()", 14, "Exit");
			return 0;
		}

		public int write (PrintStream aStream) {
			tf.write("write()", 14, "Entry");
			// This prefix starts all four lines, so the index appears both in the tag and as the
			// value of field 01.
			String aType   = ACatalog.LEFTSQUAREBRACE + LABEL_SOURCES + index() + ACatalog.SPACE;

			aStream.println(aType + LABEL_INDEX  + ACatalog.RIGHTSQUAREBRACE + index());
			aStream.println(aType + LABEL_TITLE  + ACatalog.RIGHTSQUAREBRACE + sourceTitle());
			aStream.println(aType + LABEL_PATH  + ACatalog.RIGHTSQUAREBRACE  + sourcePath());
			aStream.println(aType + LABEL_ACCESS  + ACatalog.RIGHTSQUAREBRACE + usingInternet());
			tf.write("write()", 14, "Exit");
			return 0;
		}

		// ---------------------------------------------------------------
		// Lets look for the designated types
		// ---------------------------------------------------------------
		private int parseValue(BufferedReader aReader, String inType, String inKeyWord) {
			String aLine = "";
			String aType = "";
			String aKeyWord = "";
			String strToken = "";
			boolean typeFlag = false;
			boolean keyWordFlag = false;

			// On IOException aLine stays "", which has no tokens, so both flags stay false and the
			// method returns 4.
			try {
				aLine = aReader.readLine();
			}
			catch(IOException e) {}

			tf.write("ASource", 23, "parseValue() aLine:" + aLine);
			tf.write("ASource", 23, "parseValue() inType:" + inType + ", inKeyWord:" + inKeyWord);

			// End of file: nothing to parse
			if(aLine == null) return 4;

			// Example: the line "[S 5 02]My Title" splits into S, 5, 02, My and Title. "S" sets
			// typeFlag at position 1, and "02" sets keyWordFlag at position 3. Since there are 5
			// tokens rather than 3, nextToken("]") returns the rest, "My Title", with its spaces
			// kept. A line "[S 5 02]" has 3 tokens and gives "".
			StringTokenizer ast = new StringTokenizer(aLine, "[] ");
			int tokenCount = ast.countTokens();  // We only care if its 3 or not. 3 is no value
			int tokenPosition      = 0;
			while(ast.hasMoreTokens()) {
				tokenPosition++;
				strToken = ast.nextToken();
				// Requiring position 3 or later keeps the index token at position 2 from counting
				// as the keyword.
				if(strToken.equals(inType))
					typeFlag = true;
				else if(strToken.equals(inKeyWord) && tokenPosition > 2)
					keyWordFlag = true;

				if(typeFlag && keyWordFlag) {
					if(tokenCount == 3)
						strToken="";  // Value to be obtained is nil
					else if(tokenPosition == 3)
						strToken = ast.nextToken("]");

					break;
				}
			}
			// The result goes into the shared field iValue rather than a return value, so read
			// must use it before the next call overwrites it.
			if(typeFlag && keyWordFlag == true) {
				iValue = strToken;
				tf.write("ASource", 23, "parseValue() Last strToken value:" + iValue);
				return 0;
			}
			else return 4;
		}

	// This method invokes the clone method for the ASource
		protected Object clone() throws CloneNotSupportedException {
				// Object.clone copies the fields shallowly, so the clone shares the window
				// references and the trace file with the original.
				return (ASource)super.clone();
		}
	}
