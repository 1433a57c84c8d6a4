/*
 * Holds layout constants for a PDF invoice: an A4 page, regular and bold Helvetica, AWT colours
 * for text, muted text, borders, accent and backgrounds, and an amount format.
 */
package melririo;

import java.awt.Color;

public class InvoicePdfModern {

    static final org.apache.pdfbox.pdmodel.common.PDRectangle pageSize = org.apache.pdfbox.pdmodel.common.PDRectangle.A4;

    private static final org.apache.pdfbox.pdmodel.font.PDType1Font regularFont = org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA;
    private static final org.apache.pdfbox.pdmodel.font.PDType1Font boldFont = org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA_BOLD;

    private static final Color textColor = new Color(17, 24, 39);
    private static final Color mutedColor = new Color(107, 114, 128);
    private static final Color borderColor = new Color(229, 231, 235);
    private static final Color accentColor = new Color(37, 99, 235);
    private static final Color lightBackground = new Color(249, 250, 251);
    private static final Color rowBackground = new Color(250, 250, 250);

    /**
     * Puts a euro sign after two fixed decimals with digit grouping. For example, 1234.5 becomes
     * 1,234.50 € with the default locale's separators.
     */
    private static final java.text.DecimalFormat amountFormat = new java.text.DecimalFormat("#,##0.00 \u20ac");

}
