/*
 * Shows a client's name and phone with an editable message that starts with a greeting. It sends
 * the message through Mensajeria on a SwingWorker, so the window stays responsive. The send button
 * is disabled while the request runs and enabled again when it ends. The reply is read as JSON,
 * and only a SUCCESS status closes the dialog and shows a notice over its parent.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.json.JSONObject;

/**
 * Writes one SMS to a client and sends it through Mensajeria.
 */
class SmsDialog extends JDialog {

    protected final JTextArea messageArea = new JTextArea(6, 30);
    protected final JButton sendButton = new JButton(AppConfig.properties.getProperty("Enviar", "Enviar"));

    SmsDialog(Frame parent, boolean modal, String name, String phone) {
        super(parent, AppConfig.properties.getProperty("SMS", "SMS"), modal);
        Modal.setDialogIcon(this);
        JPanel top = new JPanel(new GridLayout(2, 1));
        top.add(new JLabel(name));
        top.add(new JLabel(phone));
        messageArea.setLineWrap(true);
        messageArea.setText("Hola " + name);
        sendButton.addActionListener(e -> send(name, phone));
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(messageArea), BorderLayout.CENTER);
        add(sendButton, BorderLayout.SOUTH);
        pack();
    }

    private void send(String name, String phone) {
        // The text is read on the event thread before the worker starts, since the background
        // thread does not touch Swing components.
        final String text = messageArea.getText();
        // Disabled so a second click cannot start another send while one is running.
        sendButton.setEnabled(false);
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                // Runs off the event thread, with the name and phone passed to the dialog's
                // constructor.
                return new Mensajeria(name, phone).send(Mensajeria.TYPE_MESSAGE.SMS, text);
            }

            @Override
            protected void done() {
                // done runs on the event thread, so the button and dialogs can be used here.
                sendButton.setEnabled(true);
                String res = null;
                // A failed request leaves res null and a reply that is not JSON leaves json null;
                // both end in the generic error.
                try { res = get(); } catch (Exception e) { e.printStackTrace(); }
                JSONObject json = null;
                try { json = res == null ? null : new JSONObject(res); } catch (Exception e) { e.printStackTrace(); }
                if (json == null) {
                    Modal.showError(SmsDialog.this, AppConfig.properties.getProperty("NoSeHaPodidoRealizarLaAccion"));
                } else if ("SUCCESS".equalsIgnoreCase(json.optString("status"))) {
                    // Disposed first, so the notice appears over the parent rather than over a
                    // closing dialog.
                    dispose();
                    Modal.showInfo(getParent(), AppConfig.properties.getProperty("Mail.EnviadoCorrectamente", "Enviado correctamente"));
                } else {
                    Modal.showError(SmsDialog.this, json.optString("error"));
                }
            }
        }.execute();
    }
}
