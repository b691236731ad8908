/*
 * Holds one spreadsheet cell position as a column index, a row index and a sheet name.
 * ProfGenerator turns the indices into spreadsheet column and row labels.
 */
package nl.vu.cs.gordijn.e3value.editor.export;

import nl.vu.cs.gordijn.profGenerator.ProfGenerator;

public class cellTracker {
        private int rij = -1;
        private int col = -1;
        private String sheetName = null;

        public int getRij() {
            return rij;
        }

        /**
         * The column comes before the row, the reverse of the field order.
         */
        public cellTracker(int col,int row,String sheetName) {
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
        /**
         * The label is computed from the current col at each call.
         */
        public String getXLSCol () {
            return ProfGenerator.convertToXLSCol(col) ;
        }

        public String getXLSRij() {
            return ProfGenerator.convertToXLSRow(rij) ;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public String getSheetName() {
            return sheetName;
        }
    }
