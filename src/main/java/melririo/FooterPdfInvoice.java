/*
 * Builds one footer line from the issuer's name, document number and address. It then rewrites the
 * PDF in place, with that line centred near the bottom of every page. The file is read fully into
 * memory before loading, so it can be saved over itself.
 */
package melririo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Stamps the issuer's footer (name, document number, address) on each page of a saved invoice PDF.
 */
class FooterPdfInvoice {

    private final Client issuer;

    FooterPdfInvoice(Client issuer, Invoice invoice, Client customer, List<InvoiceLine> lines) {
        this.issuer = issuer;
    }

    protected void embedFooterPdfInvoice(File file) throws Exception {
        // Empty parts are dropped before joining, so a missing number gives "Name - Address" with
        // no doubled separator.
        String text = Stream.of(nvl(issuer.firstName), nvl(issuer.documentNumber),
                String.join(" ", nvl(issuer.address), nvl(issuer.postalCode), nvl(issuer.city)).trim())
                .filter(s -> !s.isEmpty()).collect(Collectors.joining(" - "));
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(file.toPath()))) {
            for (PDPage page : doc.getPages()) {
                // APPEND draws over the existing page content, and the final true resets the
                // graphics state so earlier page transforms do not move the footer.
                try (PDPageContentStream content = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    // Widths come in thousandths of the font size: a 50000-unit string at 8 pt is
                    // 50000 / 1000 * 8 = 400 points wide, then centred as (page width - 400) / 2.
                    float width = PDType1Font.HELVETICA.getStringWidth(text) / 1000 * 8;
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 8);
                    // 20 points above the bottom edge of the media box.
                    content.newLineAtOffset((page.getMediaBox().getWidth() - width) / 2, 20);
                    content.showText(text);
                    content.endText();
                }
            }
            doc.save(file);
        }
    }

    private static String nvl(String s) {
        return s == null ? "" : s.trim();
    }
}
