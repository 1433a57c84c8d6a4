package melririo;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Shows the pages of a PDF file one below the other in a scrolling view. The document is closed
 * after rendering, so the file can be rewritten while it is shown.
 */
class PanelViewPDFv2 extends JPanel {

    private final JPanel pagesPanel = new JPanel();
    private File file;

    /**
     * A null file gives an empty view. The file is rendered by initView.
     */
    PanelViewPDFv2(File file) {
        super(new BorderLayout());
        this.file = file;
        pagesPanel.setLayout(new BoxLayout(pagesPanel, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane(pagesPanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void initView() {
        showPdf(file);
    }

    protected void loadPdf(File file) {
        this.file = file;
        pagesPanel.removeAll();
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                pagesPanel.add(new JLabel(new ImageIcon(renderer.renderImageWithDPI(i, 96))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pagesPanel.add(new JLabel(AppConfig.properties.getProperty("NoSeHaPodidoRealizarLaAccion")));
        }
        pagesPanel.revalidate();
        pagesPanel.repaint();
    }

    /**
     * A null file clears the view.
     */
    protected void showPdf(File file) {
        if (file != null) {
            loadPdf(file);
            return;
        }
        this.file = null;
        pagesPanel.removeAll();
        pagesPanel.revalidate();
        pagesPanel.repaint();
    }
}
