package melririo;

import javax.swing.JLabel;

/**
 * Column header of the invoice style designer.
 */
class ColumnHeaderLabel extends JLabel {

    ColumnHeaderLabel(String title) {
        super(title);
    }
}
