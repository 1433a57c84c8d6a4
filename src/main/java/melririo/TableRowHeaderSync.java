/*
 * Binds a row-header table to the table inside a scroll pane: they share a selection model, the
 * header fills the row-header area and upper-left corner, and scrolling the row-header viewport
 * moves the vertical scroll bar. propertyChange acts only if the caller registers this object on
 * the main table.
 */
package melririo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TableRowHeaderSync implements PropertyChangeListener, ChangeListener {

	private final JTable mainTable, rowHeaderTable;
	private final JScrollPane scrollPane;

	TableRowHeaderSync(JScrollPane scPane, JTable rowHeader) {
		scrollPane = scPane;
		rowHeaderTable = rowHeader;
		// The viewport view must be a JTable, or this cast throws ClassCastException.
		mainTable = (JTable) scrollPane.getViewport().getView();
		mainTable.setAutoCreateColumnsFromModel(false);
		rowHeaderTable.setAutoCreateColumnsFromModel(false);
		// With one shared selection model, a row selected in either table is selected in both.
		rowHeaderTable.setSelectionModel(mainTable.getSelectionModel());
		rowHeaderTable.setFocusable(false);
		rowHeaderTable.setPreferredScrollableViewportSize(rowHeaderTable.getPreferredSize());
		scrollPane.setRowHeaderView(rowHeaderTable);
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
		scrollPane.getRowHeader().addChangeListener(this);
	}

	// Keeps the vertical scroll bar in step with the row header viewport
	@Override
	public void stateChanged(ChangeEvent cEvent) {
		int y = ((JViewport) cEvent.getSource()).getViewPosition().y;
		if (y != scrollPane.getVerticalScrollBar().getValue())
			scrollPane.getVerticalScrollBar().setValue(y);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvent) {
		if ("selectionModel".equals(pEvent.getPropertyName()))
			rowHeaderTable.setSelectionModel(mainTable.getSelectionModel());
		if ("model".equals(pEvent.getPropertyName())) {
			rowHeaderTable.setModel(mainTable.getModel());
			rowHeaderTable.revalidate();
			rowHeaderTable.repaint();
			rowHeaderTable.getTableHeader().revalidate();
			rowHeaderTable.getTableHeader().repaint();
		}
	}
}
