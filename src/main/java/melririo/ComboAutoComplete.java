/*
 * Turns an editable combo box into a type-to-filter list. A key listener on the combo's text
 * editor rebuilds the model on each key release from the given list. It keeps only the items whose
 * toString contains the trimmed, lowercased typed text. Both package binders go through the one
 * private bind, so clients and other items filter the same way.
 */
package melririo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Filters an editable combo while the user types: the model becomes the items of the (live) list
 * whose text contains the typed text, ignoring case. The typed text stays in the editor.
 */
class ComboAutoComplete {

    void bindClientFilter(JComboBox<Object> combo, List<Client> clients) {
        bind(combo, clients);
    }

    void bindAuFilter(JComboBox<Object> combo, List<Object> items) {
        bind(combo, items);
    }

    private void bind(final JComboBox<Object> combo, final List<?> items) {
        combo.setEditable(true);
        final JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            // The text seen at the previous filtering, so a release that leaves the text
            // unchanged, such as Shift, does no work.
            private String last;

            @Override
            public void keyReleased(KeyEvent e) {
                int k = e.getKeyCode();
                // Arrow, commit and focus keys must not rebuild the model, or the popup list the
                // user is moving through would be replaced under them.
                if (e.isActionKey() || k == KeyEvent.VK_ENTER || k == KeyEvent.VK_ESCAPE || k == KeyEvent.VK_TAB) {
                    return;
                }
                String text = editor.getText();
                if (text.equals(last)) {
                    return;
                }
                last = text;
                String term = text.trim().toLowerCase();
                DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
                for (Object item : items) {
                    if (item != null && (term.isEmpty() || item.toString().toLowerCase().contains(term))) {
                        model.addElement(item);
                    }
                }
                // The editor shows the model's selected item, so the raw typed text is selected
                // and written back to keep the user's input in place of the first match.
                model.setSelectedItem(text);
                combo.setModel(model);
                editor.setText(text);
                // Typing "an" over "Ana", "Juan" and "Pedro" leaves two items and opens the popup;
                // no match or an off-screen combo hides it.
                if (model.getSize() > 0 && combo.isShowing()) {
                    combo.showPopup();
                } else {
                    combo.hidePopup();
                }
            }
        });
    }
}
