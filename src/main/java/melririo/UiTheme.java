/*
 * Holds the application's shared look in static fields: fixed colors, a label font, cursors, a
 * format for required labels, and colors that applyTheme reads from the active Swing look and
 * feel. Those fields stay null until applyTheme runs, so it must be called after the look and feel
 * is installed and before components read them.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

class UiTheme
{
    protected static Color errorColor = Color.RED;
    protected static Color primaryColor = new Color(0, 137, 199);
    /**
     * Computed once at class load, so later changes to primaryColor do not update it.
     */
    protected static Color primaryColorLight = primaryColor.brighter();
    protected static Color scrollThumbColor;
    protected static Color textColor;
    protected static Color panelColor;
    protected static Color backgroundColor;
    protected static Color foregroundColor;
    protected static int rowHeight = 46;
    protected static Color accentColor;
    protected static Color successColor = new Color(99, 164, 29);
    protected static Point iconOffset = new Point(16, 16);
    /**
     * String.format puts the label text in %s, shown after a red asterisk.
     */
    protected static String requiredLabelFormat = "<html><span style='color:red;'>*</span> %s </html>";
    protected static Font labelFont = new Font("Quicksand Medium", Font.BOLD, 14);
    protected static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    protected static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    protected static final Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

    protected static void applyTheme(int colorTheme)
    {
        scrollThumbColor = (Color) UIManager.get("ScrollBar.thumb");
        // Theme 1 gives black text; every other value gives white.
        textColor = colorTheme == 1 ? Color.BLACK : Color.WHITE;
        backgroundColor = (Color) UIManager.get("Panel.background");
        panelColor = backgroundColor;
        
        foregroundColor = textColor;
        accentColor = new Color(138, 207, 65);
        successColor = new Color(99, 164, 29);
    }
    protected static void setPlaceholder(JTextComponent component, String property, String defaultValue)
    {
        // The placeholder text comes from AppConfig.properties, and defaultValue is used when the
        // key is absent.
        component.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty(property, defaultValue));
    }
}
