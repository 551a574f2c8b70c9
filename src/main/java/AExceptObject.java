import java.util.StringTokenizer;

/**
 * Parses a line of the form "newName oldNames...".
 */
class AExceptObject {

   String iNewFileName;
   String iOldFileNames;
   String iDateString;
   String iKeyField;

   public AExceptObject(String obji) {

      // Splits at the first space. "a b 123" gives new name "a", old names "b" and date "123". With
      // no space, everything is the new name and the old names are empty.
      int spacer = obji.indexOf(' ');
      String newFileName, oldFileName;
      if (spacer==-1) {
         newFileName = obji.substring(0);
         oldFileName ="";
      } else {
         newFileName = obji.substring(0, spacer);
         oldFileName = obji.substring(spacer+1);
         if (oldFileName.length()==0) {oldFileName=""; }
      }
      setNewFileName(newFileName);
      // The date is read from the end of the old-name string, and is not one of the old names.
      setDateString(oldFileName);
      setOldFileNames(iDateString.length()==0 ? oldFileName : oldFileName.substring(0, oldFileName.lastIndexOf(' ')));
   }
   public String newFileName() { return iNewFileName; }
   public String oldFileNames() { return iOldFileNames; }
   public String dateString() { return iDateString; }
   /**
    * Extends the string passed in and stores the result. Tokens count as present if they occur
    * anywhere as a substring, so "ab" is skipped when "cab" is already listed.
    */
   public void appendOldFileNames(String allOldFileNames,
      String newOldFileName) {
      //Check whether we've already got <newOldFileName> in our list of names
      String space = " ";
      String comparator = newOldFileName;
      if (!allOldFileNames.equals(newOldFileName)) {
         StringTokenizer t = new StringTokenizer(comparator, space);
         while (t.hasMoreTokens()) {
            String checkString = t.nextToken();
            if (allOldFileNames.indexOf(checkString)==-1) {
               allOldFileNames += " " + checkString;
            }
         }
         setOldFileNames(allOldFileNames);
      }
    }
   public String keyField() { return iKeyField; }
   public void setKeyField(String x) {
      iKeyField = x;
   }
   private void setNewFileName(String x) { iNewFileName = x; }
   private void setOldFileNames(String x) { iOldFileNames = x; }
   /**
    * Keeps the text after the last space only if it is all digits. "b 123" gives "123", "b x1"
    * gives "". A string without a space gives "".
    */
   private void setDateString(String fileString) {
   	  int spacer = fileString.lastIndexOf(' ');
   	  String dateString;
   	  if (spacer!=-1) {
	   	  dateString = fileString.substring(spacer+1);
	   	  boolean dateNumeric = true;
	   	  char[] letters = dateString.toCharArray();
	   	  for(int i=0; i<letters.length;i++) {
	   	  	if (!Character.isDigit(letters[i])) {
	   	  		dateNumeric = false;
	   	  		break;
	   	  	}
	   	  }
	   	  if (dateNumeric)
	 	    { dateString = dateString; }
	 	    else {
	 	 	   dateString = "";
	 	    }
   	  } else { dateString = ""; }
   	  this.iDateString = dateString;
   }
}
