package melririo;

import javax.swing.ImageIcon;

/**
 * One sidebar entry: its type, an optional label (otherwise MenuItemCustom takes the text from the
 * properties by type), the icon shown while not highlighted and the one shown while highlighted.
 */
class MenuEntry {
    MenuItemCustom.TypeMenu type;
    String label;
    ImageIcon hoverIcon;
    ImageIcon icon;

    MenuEntry(MenuItemCustom.TypeMenu type, String label, ImageIcon hoverIcon, ImageIcon icon) {
        this.type = type;
        this.label = label;
        this.hoverIcon = hoverIcon;
        this.icon = icon;
    }

    MenuEntry(MenuItemCustom.TypeMenu type, ImageIcon hoverIcon, ImageIcon icon) {
        this(type, null, hoverIcon, icon);
    }
}
