package melririo;

import java.awt.image.BufferedImage;

/**
 * Invoice settings: one row of config_factura plus the logo and background images loaded at start.
 */
class DocumentStyle {

    protected int id;
    protected int decimalPlaces;
    /**
     * ISO code of the currency, a key of AppConfig.currencies.
     */
    protected String currency;
    /**
     * Show the currency symbol instead of its ISO code.
     */
    protected boolean showSymbol;
    protected String logoName;
    protected BufferedImage logoImage;
    protected String backgroundName;
    protected BufferedImage backgroundImage;
}
