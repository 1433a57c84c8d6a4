/*
 * Swing document that caps its total length at maxLength, checked on each insert. An insert that
 * would go past the cap is dropped whole rather than cut short: with a cap of 10 and 8 characters
 * present, pasting 3 inserts nothing. A null string is ignored.
 */
package melririo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MaxLengthDocument extends PlainDocument {

    private int maxLength;

    MaxLengthDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

        if (str == null) {
            return;
        }

        if ((getLength() + str.length()) <= maxLength) {
            super.insertString(offset, str, attr);
        }
    }

}
