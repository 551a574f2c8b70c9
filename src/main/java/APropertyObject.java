/*
 * A plain holder of view settings: each setter stores its value as given and the matching getter
 * returns it. The one exception is the column order, which is parsed from a comma-separated string
 * into an int array.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.util.StringTokenizer;

class APropertyObject {	
	private String iKeyField;
	private String iTitle;
	private Dimension iSize;
	private Point iLocation;
	private int iIndex;
	private int[] iColSequence;
	private String iColSort;
	private String iComparedToRepository;
	
	/**
	 * Starts with an empty title and index 0; every other field stays null until it is set.
	 */
	public APropertyObject() {	  	          		  
        setTitle("");	
        setIndex(0);
	}
	
	public void setKeyField(String value){
		iKeyField = value;
	}

	public void setTitle(String value){
		iTitle = value;
	}
	
	public void setSize(Dimension value) {
		iSize = value;
	}

	public void setLocation(Point value) {
		iLocation = value;
	}

	public void setIndex(int value) {
		iIndex = value;
	}

	/**
	 * Tokens are trimmed before parsing, so "2, 0, 1" with noOfCol 3 gives {2, 0, 1}. Fewer tokens
	 * than noOfCol leave the trailing entries at zero. More tokens throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric token throws NumberFormatException.
	 */
	public void setColumnSequence(String value, int noOfCol) {
	    StringTokenizer args = new StringTokenizer(value, ",");
	    String token = "";
	    int i = 0;
	    iColSequence = new int[noOfCol];
	    
	    while (args.hasMoreTokens()) {
	    	token = args.nextToken().trim(); 
	    	iColSequence[i] = new Integer(token).intValue(); 
	    	i++;
	    } 
	}

	
	public void setColumnSort(String value) {
		iColSort = value;
	}
	
	public void setComparedToRepository(String value) {
		iComparedToRepository = value;
	}
	
	public String keyField() {
		return iKeyField;
	}
	
	public String title() {
		return iTitle;
	}

	public Dimension size() {
		return iSize;
	}

	public Point location() {
		return iLocation;
	}

	public int index() {
		return iIndex;
	}

	public int[] columnSequence(){
		return iColSequence;
	}
	
	public String columnSort(){
		return iColSort;
	}

	public String comparedToRepository() {
		return iComparedToRepository;
	}
}
