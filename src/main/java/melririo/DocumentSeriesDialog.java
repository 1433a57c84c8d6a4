/*
 * Collects a new document series in a modal form and stores it through
 * InvoiceRepository.insertSeries. The constructor builds the form, save validates and inserts, and
 * showDialog blocks until the dialog is disposed, then returns what save left in result. The
 * series reuses InvoiceType: fallbackLabel carries the format and order the last issued number.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal form for a new document series: type, prefix and last issued number. showDialog returns
 * the id from InvoiceRepository.insertSeries, or 0 when cancelled.
 */
class DocumentSeriesDialog extends JDialog {

    /**
     * Stays 0 unless an insert was tried; cancel, Escape or closing the window leave it 0.
     */
    private int result = 0;
    private final JComboBox<Object> typeCombo = new JComboBox<>(InvoiceRepository.getDocumentTypes().toArray());
    private final JTextField formatField = new JTextField(12);
    /**
     * Starts at 0 and cannot go negative, and its values are Integers, so the cast in save holds.
     */
    private final JSpinner numberSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

    DocumentSeriesDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(AppConfig.properties.getProperty("Factura.SeriesDeDocumento", "Series de documentos"));
        JPanel form = new JPanel(new GridLayout(3, 2, 8, 8));
        form.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        form.add(new JLabel("Tipo de documento"));
        form.add(typeCombo);
        form.add(new JLabel("Formato"));
        form.add(formatField);
        form.add(new JLabel("Numero"));
        form.add(numberSpinner);
        JButton saveButton = new JButton(AppConfig.properties.getProperty("Guardar", "Guardar"));
        JButton cancelButton = new JButton(AppConfig.properties.getProperty("Cancelar", "Cancelar"));
        saveButton.addActionListener(e -> save());
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(saveButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in any field runs save, the same as clicking the save button.
        getRootPane().setDefaultButton(saveButton);
        UiHelper.bindEscapeToClose(this);
        pack();
    }

    /**
     * setVisible on a modal dialog blocks here until dispose, so result is read only after the
     * user is done.
     */
    protected int showDialog() {
        setModal(true);
        setVisible(true);
        return result;
    }

    private void save() {
        String format = formatField.getText().trim();
        // A blank format keeps the dialog open, focuses the field and inserts nothing.
        if (format.isEmpty()) {
            Modal.showInfo(this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX", "Introduzca un %s"), "formato"));
            formatField.grabFocus();
            return;
        }
        InvoiceType series = new InvoiceType();
        // The combo is filled from getDocumentTypes, so its selection is cast to InvoiceType and
        // only its type is copied.
        series.type = ((InvoiceType) typeCombo.getSelectedItem()).type;
        series.fallbackLabel = format;
        series.order = (Integer) numberSpinner.getValue();
        // A result of 0 or below is still reported by the message, and the dialog stays open for
        // another try.
        result = new InvoiceRepository().insertSeries(series);
        Modal.showResultMessage(this, Modal.Type.CREATE, result);
        if (result > 0) {
            dispose();
        }
    }
}
