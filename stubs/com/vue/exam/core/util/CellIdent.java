/* Stand-in for the vendor's com.vue.exam.core.util.CellIdent: the identifier of a spreadsheet cell
   (such as "B3"), usable as a map key. */
package com.vue.exam.core.util;

/**
 * The identifier of a spreadsheet cell.
 */
public final class CellIdent {

    private final String ident;

    /**
     * @param ident the cell identifier, such as "B3"
     */
    public CellIdent(String ident) {
        if (ident == null || ident.isEmpty()) {
            throw new IllegalArgumentException("The cell identifier is empty");
        }
        this.ident = ident;
    }

    public String getIdent() {
        return ident;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellIdent && ident.equals(((CellIdent) o).ident);
    }

    @Override
    public int hashCode() {
        return ident.hashCode();
    }

    @Override
    public String toString() {
        return ident;
    }
}
