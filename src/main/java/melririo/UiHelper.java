package melririo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

/**
 * Funcionalidad auxiliar logica para los componentes graficos.
 *
 *
 */
class UiHelper {

    private static Logger log = Logger.getLogger(UiHelper.class.getName());

    private static final Object tooltipLock = new Object();
    private static int pendingTooltips = 0;
    private static int savedInitialDelay;

    /**
     * Elimina todas las filas de la tabla
     *
     * @param table Componente grafica tabla
     */
    protected void removeAllRows(JTable table) {
        // Needs a DefaultTableModel, otherwise ClassCastException. Rows go from last to first so
        // indices still to visit never shift.
        DefaultTableModel dtm = (DefaultTableModel) table.getModel();
        int nRow = dtm.getRowCount();
        for (int i = nRow - 1; i >= 0; i--) {
            dtm.removeRow(i);
        }
    }

    /**
     * Elimina todas las filas de la tabla
     *
     * @param table Componente grafica tabla
     */
    protected static void clearRows(JTable table) {
        DefaultTableModel dtm = (DefaultTableModel) table.getModel();
        dtm.setRowCount(0);
    }

    /**
     * Establece el tamaño maximo de la posicion del componente grafico.
     *
     * @param component Componente grafico
     */
    protected void maximize(Component component) {
        if (component == null) {
            return;
        }
        GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (component instanceof JFrame) {
            Dimension d = new Dimension(g.getMaximumWindowBounds().width, g.getMaximumWindowBounds().height);
            ((JFrame) component).setSize(d);
            ((JFrame) component).setPreferredSize(d);
            ((JFrame) component).setMaximizedBounds(g.getMaximumWindowBounds());
            ((JFrame) component).setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            component.setBounds(g.getMaximumWindowBounds());
        }
        component.revalidate();
        component.repaint();
    }

    /**
     * Devuelve la configuración idioma del sistema con el inicio de semana del
     * parametro
     *
     * @param locale Configuracion del idioma
     * @param day Dia de la semana
     * @return Configuracion idioma con dia inicio semana
     */
    private Locale localeWithWeekStart(Locale locale, java.time.DayOfWeek day) {
        // Uses the enum name's first three letters, e.g. MONDAY gives MON, as value of the fw
        // Unicode locale key.
        String day3 = day.toString().substring(0, 3);
        return new Locale.Builder().setLocale(locale).setExtension(Locale.UNICODE_LOCALE_EXTENSION, "fw-" + day3).build();
    }

    /**
     * Carga la lista de paises
     *
     * @param lang Codigo idioma seleccionado
     * @return Array de paises
     */
    protected LabelOption[] loadCountries(String lang) {
        lang = lang.toUpperCase();
        // Sets the JVM-wide default locale, so later display names and DecimalFormat separators
        // follow lang, with Monday as first weekday.
        Locale.setDefault(localeWithWeekStart(new Locale(lang), java.time.DayOfWeek.MONDAY));
        String[] countries = Locale.getISOCountries();
        List<LabelOption> countryInfos = new ArrayList<>();
        // Replaced on every call and filled in ISO code order, keyed by each entry's code.
        AppConfig.typeByName = new LinkedHashMap<>();
        for (int i = 0; i < countries.length; i++) {
            Locale locale = new Locale(lang, countries[i]);
            // Listed territories appear neither in the result nor in typeByName. getISO3Country
            // throws MissingResourceException for a country without a three-letter code.
            if (locale.getISO3Country().equalsIgnoreCase("ATA") // Antártida
                    || locale.getISO3Country().equalsIgnoreCase("ASM") //Samoa Americanas
                    || locale.getISO3Country().equalsIgnoreCase("ALA") //Aland Islas
                    || locale.getISO3Country().equalsIgnoreCase("BGD") //Bangladesh
                    || locale.getISO3Country().equalsIgnoreCase("BLM") // Saint Barthelemy
                    || locale.getISO3Country().equalsIgnoreCase("BES") // BONAIRE, SINT EUSTATIUS Y SABA
                    || locale.getISO3Country().equalsIgnoreCase("BVT") // Isla Bouvet
                    || locale.getISO3Country().equalsIgnoreCase("CCK") // Cocos Keeling Islands
                    || locale.getISO3Country().equalsIgnoreCase("CAF") // República Centroafricana
                    || locale.getISO3Country().equalsIgnoreCase("CUW") // Curazao
                    || locale.getISO3Country().equalsIgnoreCase("CXR") // Isla de Navidad
                    || locale.getISO3Country().equalsIgnoreCase("DMA") // Dominica
                    || locale.getISO3Country().equalsIgnoreCase("FSM") // Micronesia
                    || locale.getISO3Country().equalsIgnoreCase("GUF") // Guiana Francesa
                    || locale.getISO3Country().equalsIgnoreCase("SGS") // Georgia del Sur y los Islas Sandwich del Sur
                    || locale.getISO3Country().equalsIgnoreCase("GUM") // Guam
                    || locale.getISO3Country().equalsIgnoreCase("HMD") // Islas Heard y McDonald
                    || locale.getISO3Country().equalsIgnoreCase("IOT") // Territorio Británico del Océano Índico
                    || locale.getISO3Country().equalsIgnoreCase("CYM") // Islas Caimán
                    || locale.getISO3Country().equalsIgnoreCase("MNE") // Montenegro
                    || locale.getISO3Country().equalsIgnoreCase("MAF") // SAINT MARTIN
                    || locale.getISO3Country().equalsIgnoreCase("MHL") // Islas Marshall
                    || locale.getISO3Country().equalsIgnoreCase("MAC") // De MACAO
                    || locale.getISO3Country().equalsIgnoreCase("MNP") // Islas Marianas del Norte
                    || locale.getISO3Country().equalsIgnoreCase("MSR") // Montserrat
                    || locale.getISO3Country().equalsIgnoreCase("MDV") // Maldivas
                    || locale.getISO3Country().equalsIgnoreCase("NIU") // Niue
                    || locale.getISO3Country().equalsIgnoreCase("PSE") // Palestina
                    || locale.getISO3Country().equalsIgnoreCase("PLW") // Palau
                    || locale.getISO3Country().equalsIgnoreCase("SJM") // Svalbard y Jan Mayen
                    || locale.getISO3Country().equalsIgnoreCase("SSD") // Sudán del Sur
                    || locale.getISO3Country().equalsIgnoreCase("SXM") // Sint Maarten (mitad holandesa)
                    || locale.getISO3Country().equalsIgnoreCase("ATF") // Territorios Franceses del Sur
                    || locale.getISO3Country().equalsIgnoreCase("UMI") // Islas Periféricas Menores de los Estados Unidos
                    || locale.getISO3Country().equalsIgnoreCase("VAT") // Ciudad del Vaticano
                    || locale.getISO3Country().equalsIgnoreCase("VIR") // Islas Vírgenes de los Estados Unidos
                    || locale.getISO3Country().equalsIgnoreCase("MYT") // Mayotte
            ) {
                continue;
            }
            LabelOption countryInfo = new LabelOption(locale.getISO3Country(), locale.getDisplayCountry());
            countryInfo.status = countries[i];
            // Currency.getInstance gives null for a country without currency, leaving note and
            // group empty, and throws IllegalArgumentException for an unsupported one.
            countryInfo.note = Currency.getInstance(locale) != null ? Currency.getInstance(locale).getSymbol() : "";
            countryInfo.group = Currency.getInstance(locale) != null ? Currency.getInstance(locale).getCurrencyCode() : "";
            countryInfos.add(countryInfo);
            AppConfig.typeByName.put(countryInfo.code, countryInfo);
        }
        // Sorted after the map is filled, so the map keeps ISO order. A Collator for the default
        // locale orders labels, so accented capitals sort beside their base letter.
        final Collator collator = Collator.getInstance();
        Collections.sort(countryInfos, (LabelOption o1, LabelOption o2) -> collator.compare(o1.label, o2.label));
        // Needs typeByName filled first; a key missing there, such as an excluded territory, makes
        // get return null and throws NullPointerException. The stored object is renamed in place.
        for (final Map.Entry<String, SelectOption> entry : AppConfig.countryCodes.entrySet()) {
            SelectOption continent = entry.getValue();
            continent.name = AppConfig.typeByName.get(entry.getKey()).label;
            AppConfig.countryCodes.put(entry.getKey(), continent);
        }

        return countryInfos.toArray(size -> new LabelOption[size]);
    }

    /**
     * Redimensiona una imagen
     *
     * @param originalImage Imagen original
     * @param targetDimension Dimension objetivo
     * @return Imagen redimensionada
     */
    protected BufferedImage resizeImage(BufferedImage originalImage, Dimension targetDimension) {
        Dimension fitDimension = fitDimension(new Dimension(originalImage.getWidth(), originalImage.getHeight()), targetDimension);
        final Image resultingImage = originalImage.getScaledInstance(fitDimension.width, fitDimension.height, Image.SCALE_SMOOTH);
        final BufferedImage outputImage = new BufferedImage(fitDimension.width, fitDimension.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = outputImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.drawImage(resultingImage, 0, 0, null);
        g2d.dispose();
        return outputImage;
    }

    /**
     * Ajusta una dimension a otra, manteniendo las proporciones
     *
     * @param imageSize Dimension originial
     * @param boundary Dimension objetivo
     * @return Dimension ajustada
     */
    protected Dimension fitDimension(Dimension imageSize, Dimension boundary) {
        // A zero source side makes its ratio infinite; parseDouble then rejects the formatted text
        // and the catch keeps ratio 1, returning the original size.
        double heightRatio = boundary.height / (double) imageSize.height;
        double widthRatio = boundary.width / (double) imageSize.width;
        double rawRatio = Double.min(heightRatio, widthRatio);
        double ratio = 1;
        try {
            // Rounds ratios to two decimals; a comma from the default locale is swapped for a dot
            // so parseDouble accepts it. Example: 400x200 into 100x100 gives .50 and .25, result
            // 100x50.
            DecimalFormat df = new DecimalFormat("#.00");
            heightRatio = df.format(heightRatio).contains(",") ? Double.parseDouble(df.format(heightRatio).replace(",", ".")) : Double.parseDouble(df.format(heightRatio));
            widthRatio = df.format(widthRatio).contains(",") ? Double.parseDouble(df.format(widthRatio).replace(",", ".")) : Double.parseDouble(df.format(widthRatio));
            ratio = Double.min(heightRatio, widthRatio);
            // A ratio under 0.005 rounds to .00 and the unrounded ratio is used, so a 10000-wide
            // image bound to 40 becomes 40 wide. Ratios above 1 enlarge.
            ratio = ratio <= 0 ? (rawRatio > 0 ? rawRatio : 1) : ratio;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Dimension((int) (ratio * imageSize.width), (int) (ratio * imageSize.height));
    }

    /**
     * Obtiene el simbolo de la moneda
     *
     * @param currencyISO_Code Codigo ISO de la moneda
     * @return Simbolo de la moneda
     */
    protected String getTranslation(String currencyISO_Code) {
        // Any exception, such as a missing current user, yields an empty string, as does an
        // unknown code. showSymbol picks the entry's code over its value.
        String resultTranslate = "";
        try {
            if (AppConfig.currencies.get(currencyISO_Code) != null) {
                resultTranslate = AppConfig.currentUser.showSymbol ? AppConfig.currencies.get(currencyISO_Code).code : AppConfig.currencies.get(currencyISO_Code).value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultTranslate;
    }

    /**
     * Muestra una breve informacion sobre el componente grafico.
     *
     * @param component Componente grafico
     * @param text Texto de informacion
     * @param x Posicion x
     * @param y Posicion y
     * @param seconds Suspension en segundos
     */
    protected void showTooltip(Component component, String text, int x, int y, double seconds) {
        try {
            // A null text only clears the tooltip of the five listed types and leaves the manager
            // untouched.
            if (text == null) {
                if (component instanceof JTextField) {
                    ((JTextField) component).setToolTipText(text);
                } else if (component instanceof JPanel) {
                    ((JPanel) component).setToolTipText(text);
                } else if (component instanceof JLabel) {
                    ((JLabel) component).setToolTipText(text);
                } else if (component instanceof PanelCustom) {
                    ((PanelCustom) component).setToolTipText(text);
                } else if (component instanceof JTable) {
                    ((JTable) component).setToolTipText(text);
                }
                return;
            }
            // The manager is shared application-wide; the initial delay stays 0 until the timer
            // below restores it.
            final ToolTipManager manager = ToolTipManager.sharedInstance();
            synchronized (tooltipLock) {
                if (pendingTooltips == 0) {
                    savedInitialDelay = manager.getInitialDelay();
                }
                pendingTooltips++;
                manager.setInitialDelay(0);
            }
            try {
                // Seconds to milliseconds, e.g. 2.5 gives 2500; 1500 ms if the call throws.
                manager.setDismissDelay((int) (seconds * 1000));
            } catch (Exception e) {
                e.printStackTrace();
                manager.setDismissDelay(1500);
            }
            if (component instanceof JTextField) {
                ((JTextField) component).setToolTipText(text);
            } else if (component instanceof JPanel) {
                ((JPanel) component).setToolTipText(text);
            } else if (component instanceof JLabel) {
                ((JLabel) component).setToolTipText(text);
            } else if (component instanceof PanelCustom) {
                ((PanelCustom) component).setToolTipText(text);
            } else if (component instanceof JTable) {
                ((JTable) component).setToolTipText(text);
            }
            // A synthetic mouse move at x, y in component coordinates makes the manager show the
            // tooltip at once.
            MouseEvent m = new MouseEvent(component, 0, 0, 0, x, y, 0, false);
            manager.mouseMoved(m);
            // A new daemon Timer per call; its thread runs once after the dismiss delay, restoring
            // the initial delay once no tooltip is pending, clearing the text and ending.
            final Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    synchronized (tooltipLock) {
                        pendingTooltips--;
                        if (pendingTooltips == 0) {
                            manager.setInitialDelay(savedInitialDelay);
                        }
                    }
                    if (component instanceof JTextField) {
                        ((JTextField) component).setToolTipText(null);
                    } else if (component instanceof JPanel) {
                        ((JPanel) component).setToolTipText(null);
                    } else if (component instanceof JLabel) {
                        ((JLabel) component).setToolTipText(null);
                    } else if (component instanceof PanelCustom) {
                        ((PanelCustom) component).setToolTipText(null);
                    } else if (component instanceof JTable) {
                        ((JTable) component).setToolTipText(null);
                    }
                }
            }, manager.getDismissDelay());
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Normaliza un texto con format decimal tipo ##,#
     *
     * @param e Caracteristicas de teclado
     */
    protected void normalizeDecimalText(KeyEvent e) {
        JTextComponent nameField = null;
        if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
            return;
        }
        if (e.getComponent() instanceof JTextComponent) {
            nameField = (JTextComponent) e.getComponent();
        }
        if (nameField == null) {
            return;
        }
        // Comma runs collapse to one; next, dots become commas and ASCII letters are dropped.
        nameField.setText(nameField.getText().replaceAll("[,]{1,}", ","));
        String format = nameField.getText().trim()
                .replace(".", ",")
                .replaceAll("[A-Za-z]", "");
        // A minus survives only as leading sign: 1-2 and 12- become 12, -1-2 becomes -12. A lone -
        // yields no split parts and stays.
        if (format.contains("-")) {
            String[] divisionNum = format.split("-");
            if (divisionNum.length == 1 && format.charAt(0) != '-') {
                format = format.replace("-", "");
            } else if (divisionNum.length > 1) {
                if (format.charAt(0) == '-') {
                    format = "-" + format.replace("-", "");
                } else {
                    format = format.replace("-", "");
                }
            }
        }
        // Keeps the first comma, drops later ones and puts 0 before a leading comma: ,5 gives 0,5
        // and 1,2,3 gives 1,23. A trailing comma as in 1, stays.
        if (format.contains(".") || format.contains(",")) {
            format = format.replace(".", ",")
                    .replaceAll("[A-Za-z]", "");
            nameField.setText(format);
            String[] divisionNum = format.split(",");
            if (divisionNum.length > 1) {
                format = (divisionNum[0].isEmpty() ? "0" : divisionNum[0]) + ",";
                for (int i = 1; i < divisionNum.length; i++) {
                    format += divisionNum[i];
                }
            }
        }
        nameField.setText(format);
    }

    /**
     * Filtra el texto para que solo se produzcan valores numericos
     *
     * @param e Caracteristicas de teclado
     */
    protected void filterNumericKey(KeyEvent e) {
        // A typed dot is turned into a comma before the check.
        if (e.getKeyChar() == '.') {
            e.setKeyChar(',');
        }
        // Anything but digits, comma and minus is consumed and not inserted.
        if (!Character.isDigit(e.getKeyChar()) && e.getKeyChar() != '.' && e.getKeyChar() != ',' && e.getKeyChar() != '-') {
            e.consume();
        }
    }

    /**
     * Convierte un color awt en un color fx
     *
     * @param color Color de awt
     * @return Color de fx
     */
    protected javafx.scene.paint.Color toFxColor(java.awt.Color color) {
        // Alpha is dropped; the FX color is fully opaque.
        return javafx.scene.paint.Color.rgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Convierte un color awt en hexadecimal
     *
     * @param color Color de awt
     * @return Color en hexadecimal
     */
    protected static String toHex(java.awt.Color color) {
        // Two lowercase hex digits per channel, alpha dropped: (255, 128, 0) gives #ff8000.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Convierte un color awt en rgb
     *
     * @param color Colo de awt
     * @return Cadena RGB
     */
    protected String toRgbString(java.awt.Color color) {
        return String.format("rgb(%s,%s,%s)", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Da formato a un double con numeros decimales
     *
     * @param num Numero double
     * @param frac Numero de fracciones
     * @return Numero formateado
     */
    protected String formatDecimal(double num, int frac) {
        String result = "" + num;
        try {
            // frac of 0 or less acts as 1.
            int nFrac = frac <= 0 ? 1 : frac;
            String f = "";
            for (int i = 0; i < nFrac; i++) {
                f += "#";
            }
            // Half-even rounding with the default locale separator, then normalised to a comma.
            // One fraction digit is padded to two, none gets ,00, longer ones stay. With frac 2:
            // 3.456 gives 3,46, 3.0 gives 3,00; 2.25 with frac 1 gives 2,20.
            result = new DecimalFormat("0." + f).format(num);
            result = result.replaceAll("\\.", ",");
            if (result.contains(",")) {
                String[] resultp = result.split(",");
                if (resultp[1].length() == 1) {
                    result = resultp[0] + "," + resultp[1] + 0;
                }
            } else {
                result += ",00";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + result;
    }

    /**
     * Redondear un numero a la posicion decimal
     *
     * @param number Numero double
     * @param decimal Numero de fracciones
     * @return Numero double redondeado
     */
    protected double roundDecimal(double number, int decimal) {
        return Double.parseDouble(formatDecimal(number, decimal).replace(",", "."));
    }

    /**
     * Redimensiona el valor especificado de los componentes
     *
     * @param component Componente grafico
     * @param width Anchura componente
     * @param heigth Altura componente
     * @param idExcept Identificador excluido
     */
    protected void resizeComponents(JPanel component, int width, int heigth, String idExcept) {
        Component[] c = component.getComponents();
        if (c.length <= 0) {
            return;
        }
        Component previousComponent = null;
        try {
            for (int i = 0; i < c.length; i++) {
                // Only named children other than idExcept are resized. heigth -1 keeps each
                // child's height; maximum, current and preferred sizes get the same value.
                if ((c[i].getName() != null && !c[i].getName().equals(idExcept))) {
                    Dimension size = new Dimension(width, heigth == -1 ? c[i].getSize().height : heigth);
                    c[i].setMaximumSize(size);
                    c[i].setSize(size);
                    c[i].setPreferredSize(size);
                    c[i].repaint();
                    c[i].revalidate();
                    component.revalidate();
                    component.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        component.revalidate();
        component.repaint();
    }

    /**
     * Agrega una imagen al final del campo de texto
     *
     * @param icon Icono
     * @param field Campo de texto
     */
    protected void addClearablePrompt(ImageIcon icon, JTextField field) {
        new TextPrompt(icon, field);
        field.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                if (!field.getText().isEmpty()) {
                    // The clear zone spans 30 to 10 pixels left of the right edge, e.g. 170..190
                    // for width 200; y is that zone's right end. Hand cursor only while there is
                    // text.
                    int x = e.getComponent().getWidth() - 30;
                    int y = e.getComponent().getWidth() - 10;
                    if (e.getPoint().x >= x && e.getPoint().x <= y) {
                        e.getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
                    } else {
                        e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                } else {
                    e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

            }
        });
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int x = e.getComponent().getWidth() - 30;
                int y = e.getComponent().getWidth() - 10;
                if (!field.getText().isEmpty()) {
                    if (e.getPoint().x >= x && e.getPoint().x <= y) {
                        // Only the first key listener gets a synthetic Enter via keyReleased, with
                        // id KEY_PRESSED and a throwaway JPanel as source; its exceptions are
                        // ignored.
                        field.setText("");
                        try {
                            if (field.getKeyListeners().length > 0) {
                                field.getKeyListeners()[0].keyReleased(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER));
                            }
                        } catch (Exception ex) {
                        }
                        e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        });
    }

    /**
     * Convierte la imagen buffer en datos bytes con formato png
     *
     * @param bufferedImage Imagen en buffer
     * @return Array de bytes
     */
    protected static byte[] toPngBytes(BufferedImage bufferedImage) {
        // Returns null when writing throws, e.g. for a null image.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(bufferedImage, "png", bos);
            bytes = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Devuelve el tamaño del bite formateado en megabytes
     *
     * @param bytes Tamaño en bytes
     * @return Megabytes formateados
     */
    protected static String formatMegabytes(double bytes) {
        // Binary megabytes. Double concatenation gives a dot and no trailing zeros: 1572864 bytes
        // gives 1.5 MB, 1000 bytes 0.0 MB.
        double megabytes = bytes / (1024 * 1024);
        return new UiHelper().roundDecimal(megabytes, 2) + " MB";
    }

    /**
     * Establece el valor activado del componente grafico y sus hijos
     *
     * @param c Componente grafico
     * @param enabled Valor logico
     */
    protected static void setEnabledRecursive(Component c, boolean enabled) {
        // Parent before children; every Swing component is a Container, so all descendants are
        // reached.
        c.setEnabled(enabled);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                setEnabledRecursive(child, enabled);
            }
        }
    }

    /**
     * Establece la salida del componente grafico tipo Dialogo al cerrar con la
     * tecla esc
     *
     * @param dialog Componente grafico JDialog
     */
    protected static void bindEscapeToClose(final JDialog dialog) {
        // Escape closes only an enabled dialog, so one disabled by setEnabledRecursive ignores it.
        ActionListener escListener = (ActionEvent e) -> {
            if (dialog.isEnabled()) {
                dialog.dispose();
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(escListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Crea un directorio
     *
     * @param directory Ruta del directorio
     */
    protected static void ensureDirectory(File directory) {
        createDirectory(directory, false);
    }

    /**
     * Crea un directorio (oculto en windows)
     *
     * @param directorio Ruta del directorio
     * @param hide Operativa de ocultarlo en windows
     */
    protected static void createDirectory(File directorio, boolean hide) {
        try {
            if (!directorio.exists()) {
                directorio.mkdirs();
            }
            // false applies each permission to all users, not just the owner.
            directorio.setReadable(true, false);
            directorio.setExecutable(true, false);
            directorio.setWritable(true, false);
            // Hidden only on Windows, through attrib; the process is not waited for.
            if (hide && System.getProperty("os.name").toLowerCase().contains("win")) {
                Runtime.getRuntime().exec(new String[]{"attrib", "+H", directorio.getAbsolutePath()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Elimina la interfaz de la pestaña del panel de seleccion
     *
     * @param tabs Componente grafico JTabbedPane
     */
    protected static void flattenTabs(JTabbedPane tabs) {
        try {
            tabs.setUI(new javax.swing.plaf.basic.BasicTabbedPaneUI() {
                @Override
                protected int calculateTabAreaHeight(int placement, int runCount, int maxTabHeight) {
                    // Zero tab-area height, no tab or border painting, and -1 for every point hide
                    // the tabs and keep mouse clicks from selecting one.
                    return 0;
                }

                @Override
                protected void paintTab(java.awt.Graphics g, int placement, java.awt.Rectangle[] rects,
                        int tabIndex, java.awt.Rectangle iconRect, java.awt.Rectangle textRect) {
                }

                @Override
                protected void paintContentBorder(java.awt.Graphics g, int tabPlacement, int selectedIndex) {
                }

                @Override
                public int tabForCoordinate(javax.swing.JTabbedPane pane, int x, int y) {
                    return -1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convierte un array de enteros en bytes
     *
     * @param infos Array de enteros
     * @return Array de bytes
     */
    protected static byte[] intsToBytes(int[] infos) {
        byte[] info = new byte[infos.length];
        for (int i = 0; i < infos.length; i++) {
            // Keeps the low 8 bits: 255 gives -1, 256 gives 0, 300 gives 44.
            info[i] = (byte) (infos[i]);
        }
        return info;
    }
}
