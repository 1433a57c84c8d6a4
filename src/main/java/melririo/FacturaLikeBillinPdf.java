/*
 * Holds shared PDF layout constants: an A4 page, regular and bold Helvetica, and an amount format
 * with digit grouping and two fixed decimals.
 */
package melririo;

public class FacturaLikeBillinPdf {

    /**
     * For example, 1234.5 formats as 1,234.50, using the default locale's separators.
     */
    static final java.text.DecimalFormat amountFormat = new java.text.DecimalFormat("#,##0.00");
    static final org.apache.pdfbox.pdmodel.common.PDRectangle pageSize = org.apache.pdfbox.pdmodel.common.PDRectangle.A4;
    static final org.apache.pdfbox.pdmodel.font.PDFont regularFont = org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA;
    static final org.apache.pdfbox.pdmodel.font.PDFont boldFont = org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA_BOLD;

}
