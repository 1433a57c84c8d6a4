/*
 * Renders an invoice into a PDF file with PDFBox; the constructor does all the work, laying out
 * one or more 596×842 pages and saving them to the given file. The position, size, colour and
 * visibility of each field come from AppConfig.typeMap, in a top-down coordinate space that each
 * drawing step converts with page height minus y. The constructor paints the background, logo and
 * free-text blocks first. It then draws the invoice header, customer and issuer blocks, then the
 * item rows with page breaks, and finally the per-rate VAT amounts, the taxable base and the
 * total. The fonts, the cached background image and the backgroundDrawn flag are instance state
 * set during construction, and the helpers rely on the constructor having loaded the fonts first.
 */
package melririo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * The PDF is produced as a side effect of construction. Failures are printed rather than thrown,
 * so a caller cannot tell from the constructor alone whether the file was written.
 */
class InvoicePdfBuilder {
    /**
     * Inner (non-static) holder pairing a font with a point size, a variant and a colour string.
     */
    class FontStyle {
        PDFont font;
        int size;
        /**
         * 0 selects the regular font in createStyle and applyStyle; any other value selects the
         * bold font.
         */
        int fontVariant;
        /**
         * Colour string handed to Color.decode in applyStyle, e.g. "#336699".
         */
        String color;
        /**
         * Leaves the variant at 0 and the colour null. The two styles built this way are only
         * passed to setFont and the measuring helpers, never to applyStyle.
         */
        FontStyle(PDFont f, int s) {
            font = f;
            size = s;
        }
        FontStyle(PDFont f, int s, int type, String color) {
            font = f;
            size = s;
            fontVariant = type;
            this.color = color;
        }
    }
    /**
     * Double-brace initialisation builds an anonymous LinkedHashMap subclass, so the keys keep the
     * insertion order shown here.
     */
    protected static Map<String, Object> defaultSettings = new LinkedHashMap<String, Object>() {{
        put ("altologo", 60); put ("numeroMaxLineasObs", 5); put ("numMaxLetrasObs", 96); put ("numeromaxlineastext", 3);
        put ("nummaxletrastext", 105); put ("numHabitacionX", 340); put ("numHabitacionY", 236); put ("mostrarCargosConImpuestosIncluidos", false);
        put ("mostrarNombreCliente", true ); put("pintarinfohotel", 1); put ("usaImagenFondo", 1 ); put ("usaLogo", 1); put ("moneda", "€");
    }};

    final Color textColor = Color.BLACK;

    FontStyle bodyStyle, headingStyle;

    /**
     * Set by drawBackground once a background image has been created. While it stays false, a grey
     * separator line is drawn under each item row.
     */
    boolean backgroundDrawn = false;

    InvoicePdfBuilder(List<InvoiceLine> lines, Client client, Invoice invoice, File file) {
        // try-with-resources closes the document after save, and also when any step throws.
        try (PDDocument doc = new PDDocument()) {

            // Every page, including those added at page breaks, uses this 596×842 media box; all y
            // conversions subtract from its height of 842.
            PDPage page = new PDPage (new PDRectangle (596, 842));
            doc.addPage (page);
            // Both fonts are embedded as subsets and must be loaded before any style is created,
            // because createStyle and applyStyle read regularFont and boldFont.
            regularFont = PDType0Font.load (doc, InvoicePdfBuilder.class.getResourceAsStream ("/font/Inter.ttf"), true);
            bodyStyle = new FontStyle (regularFont, 10);
            boldFont = PDType0Font.load (doc, InvoicePdfBuilder.class.getResourceAsStream ("/font/Inter-Bold.ttf"), true);
            headingStyle = new FontStyle (boldFont, 12);

            // The first page's stream; it is replaced at each page break, so later drawing always
            // targets the current page.
            PDPageContentStream content = new PDPageContentStream (doc, page);

            content.setNonStrokingColor (textColor);
            drawBackground (content, doc);
            content.setLeading (0);
            // When showSymbol is false, the translated text is kept without checking the fonts.
            // When it is true, any exception during the check, such as a missing currency entry,
            // blanks the suffix so amounts print with no currency.
            String moneda = new UiHelper().getTranslation(AppConfig.currentUser.currency);
            // Fall back to the currency code when the fonts cannot render the symbol
            if (AppConfig.currentUser.showSymbol){try{
                if (!canEncode(bodyStyle, moneda) ||
                        !canEncode(headingStyle, moneda)) moneda=AppConfig.currencies.get(AppConfig.currentUser.currency).value;
            }catch(Exception e){moneda="";}}

            // First pass over the layout: the logo is drawn as an image, and each remaining
            // visible entry not in the exclusion list is printed as free text.
            for (Map.Entry<String, LayoutElement> layoutEntry : AppConfig.typeMap.entrySet()) {
                Point point = layoutEntry.getValue().position;

                if (layoutEntry.getValue().name.equals("logo")) {
                    if (AppConfig.currentUser.logoImage != null) {try{
                        int width = layoutEntry.getValue().size;
                        // The configured size is clamped to 50–150 points, e.g. 200 becomes 150,
                        // and the logo is fitted inside a square of that side.
                        if (width < 50) width = 50;
                        if (width > 150) width = 150;
                        Dimension logoSize = new UiHelper().fitDimension(new Dimension(AppConfig.currentUser.logoImage.getWidth(), AppConfig.currentUser.logoImage.getHeight()), new Dimension(width, width));
                        ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
                        // The user image is re-encoded to PNG bytes because createFromByteArray
                        // builds the XObject from encoded file bytes.
                        ImageIO.write(AppConfig.currentUser.logoImage, "png", pngStream);
                        PDImageXObject logoXObject = PDImageXObject.createFromByteArray(doc, pngStream.toByteArray(), "Logo");
                        // PDF y grows upward, so the bottom edge is page height minus (configured
                        // top + logo height). With top 40 and height 60 the image sits at 842 −
                        // 100 = 742.
                        content.drawImage(logoXObject, point.x, page.getMediaBox().getHeight() - (point.y + logoSize.height), logoSize.width, logoSize.height);
                    }catch (Exception e) { System.out.println (e.getLocalizedMessage() + "|" + e.getMessage()); e.printStackTrace();} }
                    // Skips the free-text drawing below, so a logo entry is never printed as text.
                    continue;
                } else content.setFont(bodyStyle.font, bodyStyle.size);

                // Names in this list are drawn later by the header, customer, issuer and totals
                // code at their own positions, so they are excluded here to avoid printing them
                // twice.
                if (layoutEntry.getValue().visible &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("base") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("iva") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("descuento") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("total") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("factura_tipo") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("codigo_postal") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("ciudad") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("pais") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("mi_codigo_postal") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("mi_ciudad") &&
                        !layoutEntry.getValue().name.equalsIgnoreCase("mi_pais") &&

                        !layoutEntry.getValue().name.equals("nombre") &&
                        !layoutEntry.getValue().name.equals("cif") &&
                        !layoutEntry.getValue().name.equals("direccion") &&
                        !layoutEntry.getValue().name.equals("mi_nombre") &&
                        !layoutEntry.getValue().name.equals("mi_cif") &&
                        !layoutEntry.getValue().name.equals("mi_direccion") &&
                        !layoutEntry.getValue().name.equals("pagos") &&
                        !layoutEntry.getValue().name.equals("mi_telefono") &&
                        !layoutEntry.getValue().name.equals("mi_correo") &&
                        !layoutEntry.getValue().name.equals("mi_web") &&

                        !layoutEntry.getValue().name.equals("factura_fecha") &&
                        !layoutEntry.getValue().name.equals("factura_num")
                ) {
                    // Free-text blocks always use the bold variant, with the entry's own size and
                    // colour.
                    FontStyle style = createStyle(layoutEntry.getValue().name, 1);
                    applyStyle(content, style);
                    // Wraps against the full page width and starts at page height minus the
                    // configured y, without the cap-height offset that fieldPosition adds to other
                    // fields.
                    drawWrappedText(content, style, layoutEntry.getValue().text, point.x, (int) page.getMediaBox().getWidth(), page.getMediaBox().getHeight() - point.y);
                }
            }

            // Each of these three catches its own exceptions, so one failing block does not stop
            // the items and totals.
            drawInvoiceHeader(content, page, invoice);
            drawCustomerInfo(content, page, client);
            drawIssuerInfo(content, page);

            // Restores the default colour and body font after the blocks above left their last
            // applied style active.
            content.setNonStrokingColor(textColor);
            content.setFont(bodyStyle.font, bodyStyle.size);
            // Each item row is 28 points high.
            int y = 262, rowHeight = 28;

            UiHelper helper = new UiHelper();
            // Keyed by VAT rate in first-seen order, holding the summed net amount (price ×
            // quantity) of the lines at that rate.
            Map<Double, Double> vats = new LinkedHashMap<>();

            int totalPages = 1;
            double total = 0;

            // Visible item columns among the five known keys, ordered left to right by their
            // configured x.
            List<LayoutElement> positions = AppConfig.typeMap.entrySet().stream().filter(n -> n.getValue().visible)
                    .filter(n -> n.getKey().equals("items_concepto") || n.getKey().equals("items_cantidad") || n.getKey().equals("items_precio_unitario") || n.getKey().equals("items_iva") || n.getKey().equals("items_saldo"))
                    .map(n -> new LayoutElement(n.getValue().name, n.getValue().position))
                    .sorted(Comparator.comparing(LayoutElement::getX)).collect(Collectors.toList());

            // Default item columns: x is the left edge, y the column width
            Map<String, LayoutElement> positions2 = new LinkedHashMap<>();

            positions2.put("items_concepto", new LayoutElement("items_concepto", new Point(43, 267)));
            positions2.put("items_cantidad", new LayoutElement("items_cantidad", new Point(310, 63)));
            positions2.put("items_precio_unitario", new LayoutElement("items_precio_unitario", new Point(373, 67)));
            positions2.put("items_iva", new LayoutElement("items_iva", new Point(440, 40)));
            positions2.put("items_saldo", new LayoutElement("items_saldo", new Point(480, 70)));

            // Replaces each visible column's configured geometry with its default. Removing the
            // name leaves positions2 holding only the defaults of hidden columns, which are used
            // below to widen the concept column.
            for (int i = 0; i < positions.size(); i++) {
                if (positions2.get(positions.get(i).name) != null) {
                    positions.get(i).position.y = (positions2.get(positions.get(i).name)).position.y;
                    positions.get(i).position.x = (positions2.get(positions.get(i).name)).position.x;
                }
                positions2.remove(positions.get(i).name);

            }
            // At least one item column must be visible; with none, get(0) throws and the outer
            // catch ends the build before saving. The first column always starts at x 43, and the
            // last is always 70 wide.
            positions.get(0).position.x = 43;
            positions.get(positions.size() - 1).position.y = 70;

            // Place the visible columns side by side; the concept column also takes the width of the hidden ones
            for (int i = 0; i < positions.size(); i++) {
                // Each column starts where the previous one ends. The concept column gets an extra
                // 10-point gap and a width of 267 plus the widths of every hidden column. With the
                // items_iva column hidden, it becomes 307 wide and the columns after it shift
                // right by 40.
                if (positions.get(i).name.equals("items_concepto")) {
                    if (i != 0) {
                        positions.get(i).position.x = (positions.get(i - 1).position.x + positions.get(i - 1).position.y);
                        positions.get(i).position.x += 10;
                    }
                    positions.get(i).position.y = 267;

                    for (Map.Entry<String, LayoutElement> layoutEntry : positions2.entrySet())
                        positions.get(i).position.y += layoutEntry.getValue().position.y;

                } else if(i!=0) positions.get(i).position.x = (positions.get(i - 1).position.x + positions.get(i - 1).position.y);

            }
            // Re-keyed by name so the row loop can look up each column directly and skip the
            // hidden ones.
            Map<String, LayoutElement> finalpositions = new LinkedHashMap<>();
            for (int i = 0; i < positions.size(); i++) finalpositions.put(positions.get(i).name, positions.get(i));

            int start = 43;
            // Right edge of the table, at least 550. With all five default columns it is 480 + 70
            // = 550. Separator lines run from x 43 to this edge.
            int itemsEnd = positions.get(positions.size() - 1).position.y + positions.get(positions.size() - 1).position.x;
            if (itemsEnd < 550) itemsEnd = 550;
            int end = itemsEnd;
            int lineY = 250;

            drawItemHeaders(content, page, lineY, finalpositions);
            FontStyle style = createStyle("items", 0);
            applyStyle(content, style);
            // The first row's top is the items field's y plus the items style's cap height.
            Point itemsPoint = fieldPosition(AppConfig.typeMap.get("items"), style);
            int y1 = itemsPoint.y;

            for (int i = 0; i < lines.size(); i++) {

                // Baseline for the row's text, vertically centred in the 28-point band and
                // converted to PDF coordinates.
                float y2 = page.getMediaBox().getHeight() - centerY(y1, y1 + rowHeight, bodyStyle);

                // Breaks before drawing a row whose bottom would come within 50 points of the page
                // bottom, i.e. once y1 reaches 764 on an 842-point page.
                if (page.getMediaBox().getHeight() - (y1 + rowHeight) <= 50) {
                    content.close();
                    // A continuation page starts its rows at 62 (50 plus the 12 added below),
                    // ignoring the items field position used on the first page.
                    y1 = 50;
                    page = new PDPage(new PDRectangle(596, 842));
                    doc.addPage(page);
                    content = new PDPageContentStream(doc, page);
                    // A fresh stream carries no graphics state, so the background, items font and
                    // colour must be set again before any text is shown.
                    drawBackground (content, doc);
                    content.setLeading(0);
                    drawItemHeaders(content, page, y1, finalpositions);

                    y1 += 12;

                    y2 = page.getMediaBox().getHeight() - centerY(y1, y1 + rowHeight, bodyStyle);

                    FontStyle itemsStyle = createStyle("items", 0);
                    applyStyle(content, itemsStyle);

                    totalPages++;

                }

                // Concept text is left-aligned at the column's x. The other columns are
                // right-aligned to x + width, using the first page's items style for measuring.
                if (finalpositions.get("items_concepto") != null) {
                    drawText(content, lines.get(i).name.trim(), finalpositions.get("items_concepto").position.x, y2);
                }
                if (finalpositions.get("items_cantidad") != null) {
                    String text = "" + (lines.get(i).quantity);
                    float alignedX = rightAlignX(finalpositions.get("items_cantidad").position.x + finalpositions.get("items_cantidad").position.y, style, text);
                    drawText(content, text, alignedX, y2);
                }
                if (finalpositions.get("items_precio_unitario") != null) {
                    String text = (helper.formatDecimal(lines.get(i).price, 2) + " " + moneda);
                    float alignedX = rightAlignX(finalpositions.get("items_precio_unitario").position.x + finalpositions.get("items_precio_unitario").position.y, style, text);
                    drawText(content, text, alignedX, y2);
                }
                if (finalpositions.get("items_iva") != null) {
                    String text = "" + lines.get(i).vat + "%";
                    float alignedX = rightAlignX(finalpositions.get("items_iva").position.x + finalpositions.get("items_iva").position.y, style, text);
                    drawText(content, lines.get(i).vat + "%", alignedX, y2);
                }

                // Example: two lines at 21% with net amounts 50 and 30 leave vats holding 21.0 →
                // 80.0.
                if (vats.get(lines.get(i).vat) == null) vats.put(lines.get(i).vat, 0.0);
                double totalVat = (vats.get(lines.get(i).vat) + lines.get(i).price * lines.get(i).quantity);
                vats.put(lines.get(i).vat, totalVat);

                // The grand total sums each line's own total field rather than recomputing it from
                // price, quantity and rate.
                total += lines.get(i).total;
                if (finalpositions.get("items_saldo") != null) {
                    String text = (helper.formatDecimal(lines.get(i).total, 2) + " " + moneda);
                    float alignedX = rightAlignX(finalpositions.get("items_saldo").position.x + finalpositions.get("items_saldo").position.y, style, text);
                    drawText(content, text, alignedX, y2);
                }

                y1 += rowHeight;

                // Separators are drawn only when no background image exists, on the assumption
                // that a background supplies its own table rules.
                if (!backgroundDrawn) {
                    content.setStrokingColor(new Color(221, 221, 223));
                    content.drawLine(start, page.getMediaBox ().getHeight() - y1, end, page.getMediaBox ().getHeight() - y1);
                }
            }

            content.setNonStrokingColor(textColor);

            float y3;

            if (totalPages == 1) {
                y1 += rowHeight;
                y3 = page.getMediaBox().getHeight() - y1;
            } else {
                y1 += rowHeight;
                y3 = page.getMediaBox().getHeight() - centerY(y1, y1 + rowHeight, bodyStyle);
            }

            // VAT rows use the regular variant with the "iva" entry's size and colour.
            FontStyle rowBase = createStyle("iva", 0);

            int rowStep = 19;
            applyStyle(content, rowBase);

            Point fieldPoint = fieldPosition(AppConfig.typeMap.get("iva"), rowBase);

            // The VAT block starts at the iva field's baseline, whatever page the rows ended on.
            y3 = page.getMediaBox().getHeight() - fieldPoint.y;
            double sum = 0;

            for (Map.Entry<Double, Double> entry : vats.entrySet()) {
                Double vat = entry.getKey();
                double toAdd = entry.getValue();

                // Label from the properties file, defaulting to "IVA", followed by the rate, e.g.
                // "IVA 21.0%".
                String cellText = AppConfig.properties.getProperty("factura.iva", "IVA") + " " + vat + "%";
                drawText(content, cellText, AppConfig.typeMap.get("iva").position.x - 141, y3);

                // Gross minus net, i.e. net × rate / 100, rounded to two decimals: a net of 80 at
                // 21% gives 96.80 − 80 = 16.80.
                double cuota = helper.roundDecimal(((toAdd * ((100.0 + vat) / 100)) - entry.getValue()), 2);

                sum += cuota;

                cellText = helper.formatDecimal(cuota, 2) + " " + moneda;
                float alignedX = rightAlignX(AppConfig.typeMap.get("iva").position.x + 39, rowBase, cellText);
                drawText(content, cellText, alignedX, y3);

                // Each further rate is printed 19 points lower on the page.
                y1 -= rowStep;
                y3 -= rowStep;
            }

            // The VAT sum lands one step below the last rate line. With no lines, vats is empty
            // and 0.00 is printed on the iva field's own line.
            String cellText = helper.formatDecimal(sum, 2) + " " + moneda;
            float alignedX = rightAlignX(AppConfig.typeMap.get("iva").position.x + 39, rowBase, cellText);
            drawText(content, cellText, alignedX, y3);

            fieldPoint = fieldPosition(AppConfig.typeMap.get("base"), rowBase);
            y3 = page.getMediaBox().getHeight() - fieldPoint.y;
            // The base is derived as total minus VAT: line totals of 96.80 with 16.80 VAT give
            // 80.00.
            cellText = helper.formatDecimal(total - sum, 2) + " " + moneda;

            alignedX = rightAlignX(AppConfig.typeMap.get("base").position.x + 45, rowBase, cellText);
            drawText(content, cellText, alignedX, y3);

            y1 -= rowStep;

            // The total uses the bold variant, right-aligned 58 points past the total field's x.
            fieldPoint = fieldPosition(AppConfig.typeMap.get("total"), createStyle("total", 1));

            FontStyle totalStyle = createStyle("total", 1);
            y3 = page.getMediaBox().getHeight() - (fieldPoint.y);
            applyStyle(content, totalStyle);

            cellText = helper.formatDecimal(total, 2) + " " + moneda;
            alignedX = rightAlignX(AppConfig.typeMap.get("total").position.x + 58, totalStyle, cellText);

            drawText(content, cellText, alignedX, y3);

            // The current page's stream must be closed before saving so its content is written
            // into the page.
            content.close();

            doc.save (file);
        } catch (IOException e) {
            // Printed only; the caller gets no signal and the file is not written.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the font can measure every character of text; any exception from
     * measuring counts as not encodable.
     */
    private boolean canEncode(FontStyle style, String text) {
        boolean ok = false;
        try {
            style.font.getStringWidth(text);
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Loaded by the constructor into the document being built and shared by all style helpers.
     */
    PDType0Font boldFont = null, regularFont = null;

    /**
     * Created once per builder and reused on every page, so the image data is stored once in the
     * PDF.
     */
    PDImageXObject backgroundImage = null;

    /**
     * Returns quietly when the user has no background image, leaving backgroundDrawn false.
     * Failures are printed, and the page is left without a background.
     */
    private void drawBackground(PDPageContentStream content, PDDocument doc) {
        try {
            if (AppConfig.currentUser.backgroundImage == null) return;
            else {
                if (backgroundImage == null) {
                    backgroundImage = PDImageXObject.createFromByteArray(doc, UiHelper.toPngBytes(AppConfig.currentUser.backgroundImage), "Java Logo");
                    backgroundDrawn = true;
                }
                // Stretched over the first page's media box from x −2. This also fits later pages,
                // because every page has the same size.
                content.drawImage(backgroundImage, -2, 0, doc.getPage(0).getMediaBox().getWidth(), doc.getPage(0).getMediaBox().getHeight());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a configured top-down point into a text baseline by moving it down by the style's cap
     * height, so the configured y marks the top of capital letters. A descriptor cap height of 650
     * at size 10 gives 650 / 812.5 × 10 = 8.
     */
    private Point fieldPosition(LayoutElement datos, FontStyle style) {
        return new Point(datos.position.x, datos.position.y + Math.round(capHeight(style)));
    }

    /**
     * A size of −1 in the layout means the default: 11 for regular, 14 for bold. The entry's url
     * field supplies the colour string. A key absent from typeMap throws, which the callers' catch
     * blocks absorb.
     */
    private FontStyle createStyle(String key, int fontVariant) {
        return new FontStyle(fontVariant == 0 ? regularFont : boldFont, AppConfig.typeMap.get(key).size == -1 ? (fontVariant == 0 ? 11 : 14) : AppConfig.typeMap.get(key).size, fontVariant, AppConfig.typeMap.get(key).url);
    }

    /**
     * The font is set before the color, so a color that Color.decode rejects, including null,
     * leaves the previous color active but still applies the font.
     */
    private void applyStyle(PDPageContentStream content, FontStyle style) {
        try {
            // The font is chosen from the variant, not from style.font, and the −1 size default is
            // resolved again here.
            content.setFont(style.fontVariant == 0 ? regularFont : boldFont, style.size == -1 ? (style.fontVariant == 0 ? 11 : 14) : style.size);
            content.setNonStrokingColor (Color.decode(style.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawInvoiceHeader(PDPageContentStream content, PDPage page, Invoice invoice) {

        try {
            FontStyle fieldStyle;

            // Label from the "Factura.Tipo.<type>" property, falling back to the raw invoice type.
            String typeText = AppConfig.properties.getProperty("Factura.Tipo." + invoice.invoiceType, invoice.invoiceType);
            fieldStyle = createStyle("factura_tipo", 1);
            Point fieldPoint = fieldPosition(AppConfig.typeMap.get("factura_tipo"), fieldStyle);

            float alignedX = fieldPoint.x;
            applyStyle(content, fieldStyle);
            drawText(content, typeText, alignedX, page.getMediaBox().getHeight() - fieldPoint.y);

            fieldStyle = createStyle("factura_num", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("factura_num"), fieldStyle);

            // Stores "" back into the invoice when formatName is null, so the prefix concatenation
            // below cannot print "null".
            invoice.formatName = invoice.formatName == null ? "" : invoice.formatName;
            applyStyle(content, fieldStyle);
            // An invoice number of 0 prints "no emitida"; otherwise the format prefix is followed
            // by the number.
            drawText(content, "" + (invoice.invoiceNumber != 0 ? invoice.formatName + invoice.invoiceNumber : "no emitida"), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            fieldStyle = createStyle("factura_fecha", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("factura_fecha"), fieldStyle);
            applyStyle(content, fieldStyle);
            // Formatted with the shared AppConfig.dateFormat. A null issue date throws here and is
            // caught below.
            drawText(content, "" + (AppConfig.dateFormat.format(new Date(invoice.issueDate.getTime()))), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fields are drawn in order, and the first exception (e.g. a null name, document number or
     * address) skips every field after it.
     */
    private void drawCustomerInfo(PDPageContentStream content, PDPage page, Client customer) {
        try {
            FontStyle fieldStyle;
            Point fieldPoint;

            fieldStyle = createStyle("nombre", 1);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("nombre"), fieldStyle);
            applyStyle(content, fieldStyle);
            // The customer name is the only bold field in this block.
            drawText(content, customer.fullName.trim(), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            content.setFont(bodyStyle.font, bodyStyle.size);

            fieldStyle = createStyle("cif", 0);
            applyStyle(content, fieldStyle);

            fieldPoint = fieldPosition(AppConfig.typeMap.get("cif"), fieldStyle);
            drawText(content, customer.documentNumber.trim(), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            fieldStyle = createStyle("direccion", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("direccion"), fieldStyle);

            applyStyle(content, fieldStyle);
            drawText(content, customer.address.trim(), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            fieldStyle = createStyle("codigo_postal", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("codigo_postal"), fieldStyle);
            applyStyle(content, fieldStyle);
            // Joins the non-empty parts with ", ". Postal code 28001, city Madrid and a country
            // code give "28001, Madrid, " plus that country's label from typeByName.
            String postalCityLine = (customer.postalCode == null ? "" : customer.postalCode.trim())
                    + ((customer.postalCode == null ? "" : customer.postalCode.trim()).isEmpty() ? "" : ", ")
                    + (customer.city == null ? "" : customer.city.trim());
            // Unlike the issuer line, this one wraps against the page width.
            drawWrappedText(content, fieldStyle, postalCityLine + (postalCityLine.isEmpty() ? "" : ", ") + (customer.countryCode == null ? "" : (customer.countryCode.trim().isEmpty() ? "" : AppConfig.typeByName.get(customer.countryCode).label)), fieldPoint.x, (int) page.getMediaBox().getWidth(), page.getMediaBox().getHeight() - fieldPoint.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawIssuerInfo(PDPageContentStream content, PDPage page) {

        try {
            // The issuer's details come from the session client, in the same field order as the
            // customer block and prefixed with mi_.
            Client emisor = AppConfig.session;

            FontStyle fieldStyle = null;
            Point fieldPoint = null;

            String issuerText = emisor.fullName.trim();
            fieldStyle = createStyle("mi_nombre", 1);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("mi_nombre"), fieldStyle);
            applyStyle(content, fieldStyle);
            drawText(content, issuerText, fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            issuerText = emisor.documentNumber.trim();
            fieldStyle = createStyle("mi_cif", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("mi_cif"), fieldStyle);
            applyStyle(content, fieldStyle);
            drawText(content, issuerText, fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);

            issuerText = emisor.address.trim();
            fieldStyle = createStyle("mi_direccion", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("mi_direccion"), fieldStyle);
            applyStyle(content, fieldStyle);
            drawText(content, issuerText, fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);
            fieldStyle = createStyle("mi_codigo_postal", 0);
            fieldPoint = fieldPosition(AppConfig.typeMap.get("mi_codigo_postal"), fieldStyle);
            applyStyle(content, fieldStyle);

            String postalCityLine = (emisor.postalCode == null ? "" : emisor.postalCode.trim())
                    + ((emisor.postalCode == null ? "" : emisor.postalCode.trim()).isEmpty() ? "" : ", ")
                    + (emisor.city == null ? "" : emisor.city.trim());
            // Same join as the customer line, trimmed and drawn on one line without wrapping.
            drawText(content, (postalCityLine + (postalCityLine.isEmpty() ? "" : ", ") + (emisor.countryCode == null || emisor.countryCode.trim().isEmpty() ? "" : AppConfig.typeByName.get(emisor.countryCode).label)).trim(), fieldPoint.x, page.getMediaBox().getHeight() - fieldPoint.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Item column headers are not drawn
    private void drawItemHeaders(PDPageContentStream content, PDPage page, int lineY, Map<String, LayoutElement> positions) {
    }

    /**
     * Baseline that vertically centres capitals between y1 and y2, in top-down coordinates. With
     * y1 300, y2 328 and a cap height of 8, the result is 314 + 4 = 318.
     */
    private float centerY(int y1, int y2, FontStyle style) {
        float baseline = (y2 - y1);
        try {
            baseline = y1 + (baseline / 2F);
            baseline += capHeight(style) / 2F;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseline;
    }

    /**
     * Font widths come in thousandths of the point size, so width = units / 1000 × size. If
     * measuring fails, the width stays 0 and the text starts at x.
     */
    private float rightAlignX(int x, FontStyle style, String text) {
        float alignedX = 0;
        try {
            alignedX = style.font.getStringWidth(text) / 1000 * style.size;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("texto: " + text);
        }
        return x - alignedX;
    }

    /**
     * Scales the descriptor's cap height by size / 812.5, returning 0 if the font data cannot be
     * read.
     */
    private float capHeight(FontStyle style) {
        float height = 0;
        try {
            height = (style.font.getFontDescriptor().getCapHeight() / 812.5F) * style.size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Greedy word wrap. Words are appended with a trailing space until the line reaches maxWidth,
     * and the line then drops whole trailing words before it is drawn. Each line drops by the font
     * size. Returns the y below the last line drawn, or 0 when the text measures zero width and
     * nothing is drawn.
     */
    private float drawWrappedText(PDPageContentStream content, FontStyle style, String text, float x, float x2, float y) {
        try {
            if (text == null) {
                text = "";
            }
            // Measuring the full text first also makes the method fail early, into the catch, when
            // the font cannot encode it.
            int anchoExistente = (int) ((style.font.getStringWidth(text) / 1000) * style.size);
            if (anchoExistente <= 0) {
                return 0;
            }
            // Callers pass the page width as x2, so lines may run up to the page's right edge.
            float maxWidth = x2 - x;

            StringBuilder line = new StringBuilder("");
            String[] words = text.split(" ");

            for (int i = 0; i < words.length; i++) {
                line.append(words[i]).append(" ");
                if (( (int) ((style.font.getStringWidth(line.toString()) / 1000) * style.size) <  maxWidth)) {
                    continue;
                }

                if (line.toString().isEmpty()) {
                    drawText(content, line.toString().trim(), x, y);
                    y -= style.size;
                    line = new StringBuilder();
                } else {
                    String temp = line.toString();
                    String extra = "";
                    // A single word wider than maxWidth is drawn whole, because there is no space
                    // to cut at.
                    if (temp.trim().contains(" ")) {
                        try {
                            // Drop trailing words until the line fits; they carry over to the next line
                            while ( ((int) (((style.font.getStringWidth(temp) / 1000) * style.size)) >= maxWidth)) {
                                temp = temp.substring(0, temp.lastIndexOf(" "));
                            }
                            // Example: if "aa bb cc " is too wide, the first cut only removes the
                            // trailing space, the second gives "aa bb", and extra " cc " starts
                            // the next line.
                            extra = line.toString().substring(temp.length());
                        } catch (Exception e) {
                            System.err.println("[ERROR] temp: " + temp + " " + e.getMessage ());
                        }

                    }

                    drawText(content, temp.trim(), x, y);
                    y -= style.size;
                    line = new StringBuilder().append(extra);
                }
            }

            // Flushes the last partial line, which may be empty.
            drawText(content, line.toString().trim(), x, y);
            y -= style.size;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return y;

    }

    /**
     * Draws one line of text with its baseline at (x, y) in PDF coordinates. Errors are printed,
     * and the text is then skipped.
     */
    private void drawText(PDPageContentStream content, String text, float x, float y) {
        try {
            content.beginText();

            content.newLineAtOffset(x, y);

            String newtext;

            // Characters of category So are removed only when a code point in the listed emoji
            // ranges is present. A currency sign such as € is category Sc and is kept.
            if (containsEmoji(text)) newtext = stripSymbols(text);
            else newtext = text;
            content.showText (newtext==null?"":newtext);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Always ends the text object, even after a failed showText, so later beginText
                // calls are not nested.
                content.endText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String stripSymbols(String txt){
        return txt.replaceAll ("[\\p{So}]", "");
    }

    /**
     * Scans by char index with codePointAt. At a high surrogate this yields the full supplementary
     * code point; at the following low surrogate it yields only that surrogate, which lies outside
     * every range.
     */
    private boolean containsEmoji (String string){
        for (int i = 0; i < string.length();i++) {
            if (isEmojiCodePoint(string.codePointAt(i))) return true;
        }
        return false;
    }

    /**
     * True for code points in U+1F000–U+1FFFF or in U+2600–U+27BF, which covers the Miscellaneous
     * Symbols and Dingbats blocks.
     */
    private boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FFFF) ||
                (codePoint >= 0x02600 && codePoint <= 0x027BF) ||
                (codePoint >= 0x1F300 && codePoint < 0x1F650) ||
                (codePoint >= 0x1F680 && codePoint < 0x1F700);
    }
}
