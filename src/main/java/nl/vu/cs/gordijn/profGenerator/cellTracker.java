package nl.vu.cs.gordijn.profGenerator;

/**
 * This class keeps track of the current position of the 'current' cell that is
 * active by the iteration of rows and columns.
 *
 */
public class cellTracker {

	private int rij = -1;
	private int col = -1;
	/**
	 * There is no setter, so a tracker stays bound to one sheet.
	 */
	private String sheetName = null;

	public int getRij() {
		return rij;
	}

	/**
	 * Constructor that initializes the row and column
	 * @param col
	 * @param row
	 * @param sheetName
	 */
	public cellTracker(int col, int row, String sheetName) {
		this.rij = row;
		this.col = col;
		this.sheetName = sheetName;
	}

	public void setRij(int rij) {
		this.rij = rij;
	}

	public int getCol() {
		return col;
	}
	
	public String getXLSCol(){
		return ProfGenerator.convertToXLSCol(col);
	}
	
	
	public String getXLSRij(){
		return ProfGenerator.convertToXLSRow(rij);
	}

	public void setCol(int col) {
		this.col = col;
	}

	public String getSheetName() {
		return sheetName;
	}


}
