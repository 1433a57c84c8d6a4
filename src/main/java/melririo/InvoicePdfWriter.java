/*
 * Renders one invoice to an A4 PDF with PDFBox. write loads the fonts, then draws the issuer
 * header, customer block, item table and totals from the top down, moving a shared vertical cursor
 * held in PageContext. Coordinates follow the PDF convention, with y growing upward from the page
 * bottom, so each step lowers cursorY by the height it drew. The item loop also accumulates
 * netTotal, grandTotal and the per-rate taxBreakdown, which drawTotals reads afterwards, so the
 * table must be drawn before the totals. When rows pass the bottom limit they continue under a
 * repeated table header; when the totals do not fit they move to a page that repeats the issuer
 * header.
 */
package melririo;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

class InvoicePdfWriter {

    /**
     * Uses the default locale's symbols, so 1234.5 prints as 1,234.50 in an English locale.
     */
    final DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

    /**
     * Appends the symbol after a space; this relies on write having set currencySymbol before any
     * amount is formatted.
     */
    private String formatMoney(double amount) {
        return amountFormat.format(amount) + " " + currencySymbol;
    }

    /**
     * Prints the number unscaled: a rate stored as 21 gives 21.00%, while 0.21 would give 0.21%.
     */
    private String formatPercent(double ratio) {
        return amountFormat.format(ratio) + "%";
    }

    /**
     * Looks up the property factura.pdf.texto.<key>, for example factura.pdf.texto.nif, and
     * returns defaultText when that key is absent.
     */
    private String getText(String key, String defaultText) {
        return AppConfig.properties.getProperty("factura.pdf.texto." + key, defaultText);
    }
    final PDRectangle pageSize = PDRectangle.A4;
    final float marginSide = 42f;
    final float marginTop = 36f;
    final float sectionGap = 10f;

    /**
     * These Times defaults are replaced by the embedded DejaVu fonts at the start of write, before
     * anything is drawn.
     */
    private PDFont regularFont = PDType1Font.TIMES_ROMAN;
    private PDFont boldFont = PDType1Font.TIMES_BOLD;
    private PDFont headingFont = PDType1Font.TIMES_BOLD;
    final float smallGap = 10f;
    final float smallFontSize = 9f;
    final float rowHeight = 22f;
    final float thinLineWidth = 0.8f;
    final float thickLineWidth = 1.2f;
    final float cellPadding = 6f;
    final float cellInset = 4f;
    final float lineSpacing = 12f;
    final float headerHeight = 22f;
    final float totalsSpacing = 18f;
    private final Client issuer;
    private final Invoice invoice;
    private final Client customer;
    private final List<InvoiceLine> items;
    /**
     * Keyed by VAT rate in first-seen order, each value being the net amount summed at that rate;
     * only drawItemsTable fills it.
     */
    private Map<Double, Double> taxBreakdown;
    /**
     * Sum of each line's own stored total, while netTotal sums price × quantity over every line,
     * 0% lines included.
     */
    private double grandTotal;
    private double netTotal;
    private String currencySymbol;

    InvoicePdfWriter(Client issuer, Invoice invoice,
            Client customer, List<InvoiceLine> items) {
        this.issuer = issuer;
        this.invoice = invoice;
        this.customer = customer;
        this.items = items;
        this.taxBreakdown = new LinkedHashMap<>();
    }

    protected void write(File file) throws Exception {
        // ctx is declared second, so it closes first and finishes any open content stream before
        // the document itself is closed.
        try (PDDocument document = new PDDocument();
                PageContext ctx = new PageContext(document)) {

            // With subset embedding on, the glyphs used are stored in the file; every string drawn
            // later must have glyphs in these fonts, or showText fails.
            regularFont = PDType0Font.load(document, InvoicePdfWriter.class
                    .getResourceAsStream("/font/DejaVuSans.ttf"), true);
            boldFont = PDType0Font.load(document, InvoicePdfWriter.class
                    .getResourceAsStream("/font/DejaVuSans-Bold.ttf"), true);
            headingFont = boldFont;
            // Must be set before any amount is formatted, since formatMoney appends it.
            currencySymbol = new UiHelper().getTranslation(AppConfig.currentUser.currency);

            // The first page must exist before drawHeader runs, because drawHeader reads the page
            // size and draws through ctx.contentStream.
            ctx.addPage();

            // Each drawing step returns the y below what it drew; the fixed subtractions that
            // follow are the vertical gaps between sections.
            ctx.cursorY = drawHeader(ctx);
            ctx.cursorY -= 10;
            ctx.cursorY = drawCustomerBlock(ctx);
            ctx.cursorY -= 14;
            // The layout depends only on page width, so the one computed here is reused on every
            // table page.
            ColumnLayout layout = new ColumnLayout().computeLayout(ctx.getPageWidth());

            drawItemsTable(ctx, layout);

            // The totals need 20 × (2 + rates) + 2 points, and at least 90 are always kept.
            // Otherwise the totals move to a new page, and that page gets the header again.
            if (!ctx.hasSpaceFor(Math.max(90f, 20f * (2 + taxBreakdown.size()) + 2f))) {
                // The stream must be closed before addPage replaces it; the header's return value
                // then overrides the cursor that addPage set.
                ctx.endPage();
                ctx.addPage();
                ctx.cursorY = drawHeader(ctx);
                ctx.cursorY -= 10;
            }

            drawTotals(ctx);

            // Closing the last stream before save lets its content be written; the later close of
            // ctx finds the stream null and does nothing.
            ctx.endPage();
            document.save(file);
        }
    }

    /**
     * Holds the current page, its open content stream and the vertical cursor that all drawing
     * methods share; one stream is open at a time.
     */
    class PageContext implements AutoCloseable {

        final PDDocument document;
        PDPage page;
        PDPageContentStream contentStream;
        float cursorY;

        PageContext(PDDocument document) {
            this.document = document;
        }

        /**
         * Does not close the previous stream, so callers run endPage first. On A4, which is 841.89
         * points high, the cursor starts at 841.89 − 42 = 799.89.
         */
        void addPage() throws IOException {
            page = new PDPage(pageSize);
            document.addPage(page);
            contentStream = new PDPageContentStream(document, page);
            cursorY = page.getMediaBox().getHeight() - marginSide;
        }

        /**
         * Can be called again: the stream is nulled after closing, so a second call does nothing.
         */
        void endPage() throws IOException {
            if (contentStream != null) {
                contentStream.close();
            }
            contentStream = null;
        }

        float getPageWidth() {
            return page.getMediaBox().getWidth();
        }

        float getPageHeight() {
            return page.getMediaBox().getHeight();
        }

        /**
         * Content must stay at or above 42 + 36 = 78 points from the page bottom.
         */
        float getBottomLimit() {
            return marginSide + 36f;
        }

        /**
         * Example: with cursorY at 100, a 22-point row fits (100 − 22 = 78 ≥ 78), but a 23-point
         * row does not.
         */
        boolean hasSpaceFor(float height) {
            return cursorY - height >= getBottomLimit();
        }

        @Override
        public void close() throws IOException {
            endPage();
        }
    }

    /**
     * Holds the table's left edge x and the column widths. y holds the total table width, which
     * drawTableHeader uses for the fill and the border.
     */
    class ColumnLayout {

        final float x;
        final float y;
        final float qtyWidth;
        final float conceptWidth;
        final float priceWidth;
        final float ivaWidth;
        final float totalWidth;

        /**
         * write uses a zeroed instance only to call computeLayout, which ignores the receiver's
         * fields.
         */
        ColumnLayout() {
            this.x = 0f;
            this.y = 0f;
            this.qtyWidth = 0f;
            this.conceptWidth = 0f;
            this.priceWidth = 0f;
            this.ivaWidth = 0f;
            this.totalWidth = 0f;
        }

        ColumnLayout(float x, float y, float qtyWidth, float conceptWidth,
                float priceWidth, float ivaWidth, float totalWidth) {
            this.x = x;
            this.y = y;
            this.qtyWidth = qtyWidth;
            this.conceptWidth = conceptWidth;
            this.priceWidth = priceWidth;
            this.ivaWidth = ivaWidth;
            this.totalWidth = totalWidth;
        }

        /**
         * Four columns have fixed widths and the concept column takes what remains. On A4 the
         * table is 595.28 − 84 = 511.28 wide, and subtracting 315 leaves 196.28 for the concept
         * column.
         */
        ColumnLayout computeLayout(float pageWidth) {
            float x = marginSide * 1;
            float y = pageWidth - marginSide * 2;
            float qtyWidth = 60f;
            float priceWidth = 90f;
            float ivaWidth = 70f;
            float totalWidth = 95f;
            float conceptWidth = y - (qtyWidth + priceWidth + ivaWidth + totalWidth);
            return new ColumnLayout(x, y, qtyWidth, conceptWidth, priceWidth, ivaWidth, totalWidth);
        }
    }

    /**
     * Draws at fixed offsets from the page top, whatever ctx.cursorY holds, so it can start any
     * page.
     */
    float drawHeader(PageContext ctx) throws IOException {

        // Joins postal code, city and country name with commas, adding a separator only when text
        // precedes it, for example 08001, Town, Name. A country code missing from
        // AppConfig.countryCodes contributes nothing.
        String tmp = issuer.postalCode == null ? "" : issuer.postalCode.trim();
        String tmp2 = tmp + (tmp.isEmpty() ? "" : ", ") + (issuer.city == null ? "" : issuer.city.trim());
        String city = tmp2 + (tmp2.isEmpty() ? "" : ", ")
                + (issuer.countryCode == null ? ""
                : AppConfig.countryCodes.containsKey(issuer.countryCode)
                ? AppConfig.countryCodes.get(issuer.countryCode).name
                : "");

        float margin = marginSide;
        float contentWidth = ctx.getPageWidth() - 2 * margin;
        float topY = ctx.getPageHeight() - margin;

        float logoMaxWidth = 110f;
        float logoMaxHeight = 40f;
        float logoX = margin;
        float logoY = topY - logoMaxHeight;
        float textX = margin;
        // If the logo fails to encode, the error is printed and the logo skipped, so the text
        // stays at the left margin.
        if (AppConfig.currentUser.logoImage != null) {
            PDImageXObject image = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(AppConfig.currentUser.logoImage, "png", baos);
                image = PDImageXObject.createFromByteArray(ctx.document, baos.toByteArray(), "Logo");
            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage() + "|" + e.getMessage());
                e.printStackTrace();
            }

            if (image != null) {
                float imgW = image.getWidth();
                float imgH = image.getHeight();
                // Keeps the aspect ratio within a 110 × 40 box. A 220 × 40 image gets scale
                // min(0.5, 1.0) = 0.5 and is drawn 110 × 20, resting on the bottom of the logo
                // area. A smaller image is enlarged, so 55 × 10 becomes 110 × 20.
                float scale = Math.min(logoMaxWidth / imgW, logoMaxHeight / imgH);
                float drawW = imgW * scale;
                float drawH = imgH * scale;
                ctx.contentStream.drawImage(image, logoX, logoY, drawW, drawH);

                // Issuer text starts 12 points right of the drawn logo.
                textX = logoX + drawW + 12f;
            }
        }

        // Falls back to the raw type string when no Factura.Tipo.<type> property exists.
        String documentTitle = AppConfig.properties.getProperty(
                "Factura.Tipo." + invoice.invoiceType, invoice.invoiceType
        );
        drawText(ctx.contentStream, documentTitle.toUpperCase(), textX,
                topY - 4,
                headingFont, 22);

        // Issuer lines start below the 22-point title and step down 13 points, then 12 points.
        float infoY = topY - 8 - 22;

        drawText(ctx.contentStream, issuer.fullName, textX, infoY, boldFont, 10.5f);
        infoY -= 13;

        drawText(ctx.contentStream, getText("nif", "NIF") + ": "
                + issuer.documentNumber, textX, infoY, regularFont, 9);
        infoY -= 12;

        drawText(ctx.contentStream, issuer.address.trim(), textX, infoY, regularFont, 9);
        infoY -= 12;

        drawText(ctx.contentStream, city, textX, infoY, regularFont, 9);

        // The number and date block is 250 points wide and aligned to the right margin, with each
        // value 90 points right of its label.
        float metaRightX = margin + contentWidth;
        float metaBoxWidth = 250f;
        float metaBoxX = metaRightX - metaBoxWidth;
        float metaBoxY = topY - 30f;
        float dateY = metaBoxY - 13;
        float labelX = metaBoxX;
        float valueX = metaBoxX + 90f;
        float invoiceY = 0f;
        drawText(ctx.contentStream, getText("numero", "Nº"), labelX,
                dateY - invoiceY, regularFont, 10f);
        // A number of 0 marks an unissued invoice and prints the no_emitida text. Otherwise the
        // format name prefixes the number, so A- and 15 give A-15.
        drawText(ctx.contentStream, (invoice.invoiceNumber != 0
                ? invoice.formatName + invoice.invoiceNumber
                : getText("no_emitida", "no emitida")) + "", valueX,
                dateY - invoiceY, boldFont, 10f);
        invoiceY += 14;
        drawText(ctx.contentStream, getText("fecha", "Fecha"), labelX, dateY - invoiceY, regularFont, 10f);
        drawText(ctx.contentStream, AppConfig.dateFormat
                .format(invoice.issueDate), valueX, dateY - invoiceY, boldFont, 10f);
        // The returned y is fixed at 70 points below the top margin, however many issuer lines
        // were drawn; on A4 it is 729.89.
        float branchY = topY - 58;
        float rowTop = branchY - 12;

        return rowTop;
    }

    /**
     * Draws two equal boxes side by side from ctx.cursorY and returns their bottom edge. Each box
     * is (page width − 84 − 14) / 2 wide, 248.64 points on A4, and 86 points high.
     */
    float drawCustomerBlock(PageContext ctx) throws IOException {
        float pageWidth = ctx.getPageWidth();
        float x = marginSide;
        float y = ctx.cursorY;
        float gap = 14f;
        float columnWidth = (pageWidth - marginSide * 2 - gap) / 2f;
        float columnHeight = 86f;
        float boxPadding = 10f;
        // drawBox takes the lower-left corner, hence y − columnHeight.
        drawBox(ctx.contentStream, x, y - columnHeight, columnWidth, columnHeight, 1);
        float boxX = x + boxPadding;
        float boxY = y - 16;
        String tmp = customer.postalCode == null ? "" : customer.postalCode.trim();
        String tmp2 = tmp + (tmp.isEmpty() ? "" : ", ") + (customer.city == null ? "" : customer.city.trim());
        // Unlike the header, a blank country code is skipped before the lookup as well.
        String city = tmp2 + (tmp2.isEmpty() ? "" : ", ")
                + (customer.countryCode == null ? ""
                : customer.countryCode.trim().isEmpty() ? ""
                : AppConfig.countryCodes.containsKey(customer.countryCode)
                ? AppConfig.countryCodes.get(customer.countryCode).name
                : "");
        drawText(ctx.contentStream, getText("cliente", "CLIENTE"), boxX, boxY, boldFont, 11f);
        drawText(ctx.contentStream, customer.fullName, boxX, boxY - 16, boldFont, 11f);
        drawText(ctx.contentStream, getText("nif", "NIF") + ": " + customer.documentNumber,
                boxX, boxY - 30, regularFont, 10f);
        drawText(ctx.contentStream, customer.address.trim(),
                boxX, boxY - 44, regularFont, 10f);
        drawText(ctx.contentStream, city,
                boxX, boxY - 58, regularFont, 10f);

        float secondBoxX = x + columnWidth + gap;
        drawBox(ctx.contentStream, secondBoxX, y - columnHeight, columnWidth, columnHeight, 1);
        float secondTextX = secondBoxX + boxPadding;

        float topBoxY = y - 16;
        drawText(ctx.contentStream, getText("observaciones", "OBSERVACIONES"), secondTextX, topBoxY, boldFont, 11f);
        drawText(ctx.contentStream, "", secondTextX, topBoxY - 16, regularFont, 10f);
        drawText(ctx.contentStream, "", secondTextX, topBoxY - 30, regularFont, 10f);
        drawText(ctx.contentStream, "", secondTextX, topBoxY - 44, regularFont, 10f);

        return y - columnHeight;
    }

    /**
     * Draws rows from ctx.cursorY downward, each row as tall as its wrapped concept text. When a
     * row does not fit, the page is closed and the table header repeats at the top of a new page.
     */
    void drawItemsTable(PageContext ctx, ColumnLayout layout) throws IOException {
        startNewPageIfNeeded(ctx, layout);

        float tableTop = ctx.cursorY;
        drawTableHeader(ctx, layout, tableTop);

        ctx.cursorY = tableTop - headerHeight;
        for (InvoiceLine item : items) {

            // The concept text gets the column width minus padding on both sides: 196.28 − 12 =
            // 184.28 on A4.
            float conceptTextWidth = layout.conceptWidth - cellPadding * 2;
            List<String> conceptLines;
            conceptLines = wrapText(item.name,
                    regularFont, 10f, conceptTextWidth);
            // This local rowHeight shadows the 22-point field. One line gives max(18, 12 + 8) =
            // 20; three lines give 44.
            float rowHeight = Math.max(18f, Math.max(1, conceptLines.size()) * lineSpacing + cellInset * 2);
            // A row needs its height plus 4 points above the bottom limit. Otherwise the table
            // continues on a new page, which does not repeat the issuer header.
            if (!ctx.hasSpaceFor(rowHeight + 4f)) {
                ctx.endPage();
                ctx.addPage();
                startNewPageIfNeeded(ctx, layout);
                tableTop = ctx.cursorY;
                drawTableHeader(ctx, layout, tableTop);
                ctx.cursorY = tableTop - headerHeight;
            }

            float rowTop = ctx.cursorY;
            // The first line's baseline sits 14 points below the row top; each later concept line
            // steps down 12 points.
            float baseline = rowTop - cellInset - 10f;

            float x = layout.x;
            drawText(ctx.contentStream, String.valueOf(item.quantity),
                    x + cellPadding, baseline, regularFont, 10f);
            float conceptX = x + layout.qtyWidth;

            float textX = conceptX + cellPadding;
            float textY = baseline;
            for (String line : conceptLines) {
                drawText(ctx.contentStream, line, textX, textY, regularFont, 10f);
                textY -= lineSpacing;
            }

            // Column left edges are running sums of the widths, and each amount is right-aligned
            // to its column's right edge minus padding.
            float priceX = conceptX + layout.conceptWidth;
            drawTextRight(ctx.contentStream, formatMoney(item.price),
                    priceX + layout.priceWidth - cellPadding, baseline, regularFont, 10f);
            float ivaX = priceX + layout.priceWidth;
            drawTextRight(ctx.contentStream, formatPercent(item.vat),
                    ivaX + layout.ivaWidth - cellPadding, baseline, regularFont, 10f);
            float totalX = ivaX + layout.ivaWidth;
            drawTextRight(ctx.contentStream, formatMoney(item.total),
                    totalX + layout.totalWidth - cellPadding, baseline, regularFont, 10f);

            ctx.cursorY = rowTop - rowHeight;
            // Lines with a 0% rate are left out of the breakdown but still count in the subtotal.
            // Each distinct rate value becomes its own key, and the net price × quantity is summed
            // per rate in the order the rates first appear.
            netTotal = netTotal + (item.price * item.quantity);
            if (item.vat != 0.0) {
                double value = taxBreakdown.containsKey(item.vat)
                        ? taxBreakdown.get(item.vat) : 0.00;
                value = value + (item.price * item.quantity);
                taxBreakdown.put(item.vat, value);
            }
            // Taken from each line's stored total, not recomputed from netTotal and the rate
            // amounts.
            grandTotal = grandTotal + item.total;
        }
        // Leaves a 10-point gap before the totals.
        ctx.cursorY -= 10f;
    }

    /**
     * Starts a new page, without the issuer header, when fewer than 32 points remain above the
     * bottom limit.
     */
    void startNewPageIfNeeded(PageContext ctx, ColumnLayout layout) throws IOException {
        if (!ctx.hasSpaceFor(32f)) {
            ctx.endPage();
            ctx.addPage();
        }
    }

    /**
     * Draws the header band, with its top at y and its bottom at y − 22.
     */
    void drawTableHeader(PageContext ctx, ColumnLayout layout, float y) throws IOException {
        // The fill colour is set inside save and restore, so it does not carry over into later
        // text and shapes.
        ctx.contentStream.saveGraphicsState();
        ctx.contentStream.setNonStrokingColor(0.95294118f, 0.95686275f, 0.96470588f);
        ctx.contentStream.addRect(layout.x, y - headerHeight, layout.y, headerHeight);
        ctx.contentStream.fill();
        ctx.contentStream.restoreGraphicsState();

        drawBox(ctx.contentStream, layout.x, y - headerHeight, layout.y, headerHeight, thinLineWidth);

        // Column boundaries follow the same running sums that the row cells use.
        float colX = layout.x + layout.qtyWidth;
        drawLine(ctx.contentStream, colX, y, colX, y - headerHeight, thinLineWidth);
        float colX2 = colX + layout.conceptWidth;
        drawLine(ctx.contentStream, colX2, y, colX2, y - headerHeight, thinLineWidth);
        float colX3 = colX2 + layout.priceWidth;
        drawLine(ctx.contentStream, colX3, y, colX3, y - headerHeight, thinLineWidth);
        float colX4 = colX3 + layout.ivaWidth;
        drawLine(ctx.contentStream, colX4, y, colX4, y - headerHeight, thinLineWidth);

        // Labels sit 15 points below the top. Text columns are left-aligned and amount columns
        // right-aligned, matching the row cells.
        float textY = y - 15f;
        float x = layout.x;
        drawText(ctx.contentStream, getText("cantidad", "CANT."), x + cellPadding,
                textY, boldFont, 10f);
        drawText(ctx.contentStream, getText("concepto", "CONCEPTO"), colX + cellPadding,
                textY, boldFont, 10f);
        drawTextRight(ctx.contentStream, getText("precio", "PRECIO"), colX2 + layout.priceWidth - cellPadding,
                textY, boldFont, 10f);
        drawTextRight(ctx.contentStream, getText("iva", "IVA"), colX3 + layout.ivaWidth - cellPadding,
                textY, boldFont, 10f);
        drawTextRight(ctx.contentStream, getText("importe", "IMPORTE"), colX4 + layout.totalWidth - cellPadding,
                textY, boldFont, 10f);
    }

    /**
     * Draws a 240-point-wide block at the right margin, starting at ctx.cursorY. It holds a
     * subtotal row, one row per rate in first-seen order, then the total, each row 20 points below
     * the last.
     */
    void drawTotals(PageContext ctx) throws IOException {
        float totalsWidth = 240f;
        float totalsX = ctx.getPageWidth() - marginSide - totalsWidth;
        float totalsY = ctx.cursorY;

        float rowHeight = 20f;
        // Matches the height reserved in write: two rates give 20 × 4 + 2 = 82.
        float tableHeight = rowHeight * (2 + taxBreakdown.size()) + 2f;

        UiHelper main = new UiHelper();
        float startY = totalsY;

        // The subtotal is the sum of the net bases of every line.
        drawTotalRow(ctx.contentStream, totalsX, startY, totalsWidth, rowHeight,
                getText("subtotal", "Subtotal"), formatMoney(netTotal),
                regularFont, 10f, false);

        // Each rate row shows the tax of the base accumulated for that rate: 100 at 21% gives 21.00.
        for (Map.Entry<Double, Double> entry : taxBreakdown.entrySet()) {
            Double percentage = entry.getKey();
            Double value = main.roundDecimal(entry.getValue() * percentage / 100d, 2);
            startY -= rowHeight;
            drawTotalRow(ctx.contentStream, totalsX, startY, totalsWidth, rowHeight,
                    getText("iva", "IVA") + " (" + formatPercent(percentage) + ")",
                    formatMoney(value), regularFont, 10f, false);
        }
        startY -= rowHeight;
        drawTotalRow(ctx.contentStream, totalsX, startY, totalsWidth, rowHeight,
                getText("total", "Total"), formatMoney(grandTotal), boldFont, 11f, true);

        // Moves the cursor below the block, plus 18 points of spacing.
        ctx.cursorY = totalsY - tableHeight - totalsSpacing;
    }

    /**
     * Strokes the outline with its lower-left corner at (x, y); the colour and line width stay set
     * on the stream, since nothing restores them.
     */
    void drawBox(PDPageContentStream contentStream, float x, float y, float width,
            float height, float lineWidth) throws IOException {
        contentStream.setStrokingColor(new Color(216, 216, 216));
        contentStream.setLineWidth(lineWidth);
        contentStream.addRect(x, y, width, height);
        contentStream.stroke();
    }

    void drawLine(PDPageContentStream contentStream, float x1, float y1,
            float x2, float y2, float lineWidth) throws IOException {
        // No-op: lines are not drawn
    }

    /**
     * Each call opens its own text object, so x and y are absolute page coordinates of the
     * baseline start.
     */
    void drawText(PDPageContentStream contentStream, String line, float x, float y,
            PDFont font, float fontSize) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.newLineAtOffset(x, y);
        contentStream.showText(line);
        contentStream.endText();
    }

    /**
     * Ends the text at rightX: a string 40 points wide with rightX at 500 starts at 460.
     */
    void drawTextRight(PDPageContentStream contentStream, String line, float rightX,
            float y, PDFont font, float fontSize) throws IOException {
        float width = textWidth(line, font, fontSize);
        drawText(contentStream, line, rightX - width, y, font, fontSize);
    }

    /**
     * The label starts 8 points inside the left edge and the value ends 8 points inside the right
     * edge, both on a baseline 14 points below y. bold only selects the width of the top rule.
     */
    void drawTotalRow(PDPageContentStream contentStream, float x, float y,
            float width, float rowHeight, String label, String value, PDFont font,
            float fontSize, boolean bold) throws IOException {
        float bottom = y - rowHeight;
        if (bold) {
            drawLine(contentStream, x, y, x + width, y, thickLineWidth);
        } else {
            drawLine(contentStream, x, y, x + width, y, thinLineWidth);
        }

        // The divider sits 62% of the way across: 148.8 points into a 240-point row.
        float cellX = x + width * 0.62f;
        drawLine(contentStream, cellX, y, cellX, bottom, thinLineWidth);

        drawText(contentStream, label, x + cellPadding + 2, y - 14, font, fontSize);
        drawTextRight(contentStream, value, x + width - cellPadding - 2, y - 14, font, fontSize);
    }

    /**
     * Greedy wrap: words, split on runs of whitespace, join the current line while that line plus
     * a space and the word fits maxWidth. Null or blank text yields one empty line, so the row
     * still gets one line of height.
     */
    List<String> wrapText(String text, PDFont font, float fontSize, float maxWidth) throws IOException {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            lines.add("");
            return lines;
        }

        String[] words = text.trim().split("\\s+");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            if (current.length() == 0) {
                if (textWidth(word, font, fontSize) <= maxWidth) {
                    current.append(word);
                } else {
                    // An over-wide word becomes several lines of its own. current stays empty, so
                    // the next word starts a fresh line rather than joining the last chunk.
                    List<String> chunks = breakWord(word, font, fontSize, maxWidth);
                    lines.addAll(chunks);
                }
                continue;
            }

            String test = current + " " + word;
            if (textWidth(test, font, fontSize) <= maxWidth) {
                current.append(" ").append(word);
            } else {
                // The full line is flushed before the word that did not fit starts the next line.
                lines.add(current.toString());
                current.setLength(0);
                if (textWidth(word, font, fontSize) <= maxWidth) {
                    current.append(word);
                } else {
                    List<String> chunks = breakWord(word, font, fontSize, maxWidth);
                    lines.addAll(chunks);
                }
            }
        }

        if (current.length() > 0) {
            lines.add(current.toString());
        }
        return lines;
    }

    /**
     * Splits character by character: with room for three characters, abcdefg gives abc-, def-, g.
     * The hyphen is added after the width test, and a single character wider than maxWidth becomes
     * a chunk by itself.
     */
    List<String> breakWord(String word, PDFont font, float fontSize, float maxWidth) throws IOException {
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            if (textWidth(sb.toString() + ch, font, fontSize) <= maxWidth) {
                sb.append(ch);
            } else {
                if (sb.length() > 0) {
                    chunks.add(sb.toString() + "-");
                    sb.setLength(0);
                    sb.append(ch);
                } else {
                    chunks.add(String.valueOf(ch));
                }
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Font widths are in thousandths of the font size: 500 units at 10 points is 5 points.
     */
    float textWidth(String text, PDFont font, float fontSize) throws IOException {
        return font.getStringWidth(text) / 1000f * fontSize;
    }
}
