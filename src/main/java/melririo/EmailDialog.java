/*
 * Builds a compose window prefilled with a recipient and attachments, and on Send passes the
 * fields to EmailSender. EmailSender gets the globally configured account, with the session user's
 * first name as sender. The JSON text it returns is parsed back to choose between closing with a
 * success notice and showing its message. Delete clicks edit the dialog's own files list, so only
 * the files still listed are sent.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Writes one e-mail (To, Subject, HTML body and attachments) and sends it through EmailSender.
 */
class EmailDialog extends JDialog {

    protected final JTextField toField = new JTextField();
    protected final JTextField subjectField = new JTextField();
    protected final JEditorPane bodyPane = new JEditorPane("text/html", "");
    protected final JButton sendButton = new JButton(AppConfig.properties.getProperty("Enviar", "Enviar"));
    /**
     * Working copy of the attachments; removing an entry here is what keeps a file out of the sent
     * message.
     */
    protected final List<File> files = new ArrayList<>();

    EmailDialog(Frame parent, boolean modal, String to, List<File> attachments, String total, String date) {
        super(parent, AppConfig.properties.getProperty("CorreoElectronico", "Email"), modal);
        Modal.setDialogIcon(this);
        toField.setText(to);
        JPanel fields = new JPanel(new GridLayout(2, 2));
        fields.add(new JLabel(AppConfig.properties.getProperty("CorreoElectronico", "Email")));
        fields.add(toField);
        fields.add(new JLabel(AppConfig.properties.getProperty("Mail.Asunto", "Asunto")));
        fields.add(subjectField);
        JPanel attachmentPanel = new JPanel();
        attachmentPanel.setLayout(new BoxLayout(attachmentPanel, BoxLayout.Y_AXIS));
        // A null attachment list leaves the panel empty and sends no files.
        if (attachments != null) for (File file : attachments) {
            files.add(file);
            FileItemPanel item = new FileItemPanel(file);
            item.deleteLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // file and item are captured for each loop pass, so each delete label removes
                    // only its own row and its own entry.
                    files.remove(file);
                    attachmentPanel.remove(item);
                    attachmentPanel.revalidate();
                    attachmentPanel.repaint();
                }
            });
            attachmentPanel.add(item);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(attachmentPanel, BorderLayout.CENTER);
        south.add(sendButton, BorderLayout.EAST);
        sendButton.addActionListener(e -> send());
        add(fields, BorderLayout.NORTH);
        add(new JScrollPane(bodyPane), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    private void send() {
        try {
            // The cursor is restored in finally, so it comes back even when sending throws.
            setCursor(UiTheme.crosshairCursor);
            String response = new EmailSender(AppConfig.emailConfig, AppConfig.session.firstName)
                    .sendEmail(subjectField.getText().trim(), bodyPane.getText(), toField.getText().trim(), files);
            // A null or empty response shows nothing and keeps the dialog open.
            if (response != null && !response.isEmpty()) {
                Map<String, Object> list = new RequestClient().parseJson(response);
                // EmailSender writes enviado as 1 or 0, which parses back as an Integer; any
                // nonzero value counts as sent.
                boolean sent = (Integer) list.get("enviado") != 0;
                // On failure the dialog stays open with the sender's message, so the address or
                // subject can be changed and sent again.
                Modal.showInfo(this, sent ? AppConfig.properties.getProperty("Mail.EnviadoCorrectamente", "Enviado correctamente") : list.get("message").toString());
                if (sent) dispose();
            }
        } catch (Exception e) {
            // Exceptions here, a parse error included, are only printed; the user sees no message.
            e.printStackTrace();
        } finally {
            setCursor(UiTheme.defaultCursor);
        }
    }
}
