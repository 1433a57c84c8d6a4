/*
 * Wraps a JTable to hide columns, set per-column alignment and remove all rows. Every method works
 * on the table given to the constructor, so the no-argument constructor leaves an instance with no
 * table to act on.
 */
package melririo;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

class TableFunction {

    private JTable table;

    static enum ALIGNMENT {
        RIGHT, LEFT, CENTER
    };

    TableFunction() {
        this.table = null;
    }

    TableFunction(JTable table) {
        this.table = table;
    }

    /**
     * Zero minimum, preferred and maximum widths hide each listed column while it stays in the
     * model.
     */
    protected void hideColumns(int[] columns) {
        for (int i = 0; i < columns.length; i++) {
            table.getColumnModel().getColumn(columns[i]).setMinWidth(0);
            table.getColumnModel().getColumn(columns[i]).setPreferredWidth(0);
            table.getColumnModel().getColumn(columns[i]).setMaxWidth(0);
        }
    }

    protected void setAlignments(Map<Integer, ALIGNMENT> map) {
        for (Map.Entry<Integer, ALIGNMENT> entry : map.entrySet()) {
            setColumnAlignment(entry.getKey().intValue(), entry.getValue());
        }

    }

    /**
     * Installs a new renderer on each call, replacing the column's previous renderer.
     */
    protected void setColumnAlignment(int index, ALIGNMENT align) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        int alignment;
        switch (align) {
            case CENTER ->
                alignment = SwingConstants.CENTER;
            case LEFT ->
                alignment = SwingConstants.LEFT;
            case RIGHT ->
                alignment = SwingConstants.RIGHT;
            default ->
                alignment = SwingConstants.LEADING;
        }
        renderer.setHorizontalAlignment(alignment);
        table.getColumnModel().getColumn(index).setCellRenderer(renderer);
    }

    /**
     * Requires a DefaultTableModel; setting the row count to zero removes every row.
     */
    protected void clearRows() {
        ((DefaultTableModel) table.getModel()).setRowCount(0);
    }
}
