/*
 * Iterates over the non-null entries of the jagged array table.cells in row-major order, skipping
 * null rows. row and col point at the next entry to return, or row equals the row count when
 * iteration is over. lastRow and lastCol hold the entry last returned, so remove can clear it in
 * place.
 */
package unnamed;

import java.util.Iterator;

public final class MatrixIterator implements Iterator {
	public final SparseGrid table;
    public int row;

    public int col;

    public int lastRow;

    public int lastCol;

    public MatrixIterator(SparseGrid table) {
        this.table = table;
        row = 0;
        // col starts at -1 because advance increments it before reading, so the first cell checked
        // is [0][0].
        col = -1;
        lastRow = 0;
        lastCol = -1;
        advance();
    }

    public final void advance() {
        // For example, cells {{null, a}, null, {b}} stops at [0][1], then skips row 1 and stops at
        // [2][0]. Once past the last row, hasNext is false.
        if (row < table.cells.length) {
            do {
                col++;
                // a missing row is skipped like an exhausted one
                if (table.cells[row] == null || col >= table.cells[row].length) {
                    row++;
                    col = -1;
                    // continue in a do-while jumps to the loop condition, so the row bound is
                    // rechecked before the next increment.
                    continue;
                }
                if (table.cells[row][col] != null) {
                    return;
                }
            } while (row < table.cells.length);
        }
    }

    @Override
    public final boolean hasNext() {
        return (row < table.cells.length);
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new IndexOutOfBoundsException("iterator has no next");
        }
        lastRow = row;
        lastCol = col;
        Object data = table.cells[row][col];
        advance();
        return data;
    }

    @Override
    public final void remove() {
        // Writes null into the table itself, so later iterations skip that cell.
        table.cells[lastRow][lastCol] = null;
    }

}
