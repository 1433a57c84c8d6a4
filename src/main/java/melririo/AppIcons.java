/*
 * Holds the application's shared images as static fields that Swing components read directly:
 * paired plain and hover ImageIcons loaded from the /icons classpath folder, plus HTML strings
 * that embed an icon's resource URL in an img tag for components that render HTML text. Every
 * field gets a default when the class is first initialized. loadIcons then reassigns many of them
 * for theme 1 and builds the window-icon and spinner-frame lists. Components copy a field's
 * reference when they use it, so loadIcons has to run before they are built for the theme to show.
 * windowIcons and spinnerFrames stay null until loadIcons has run.
 */
package melririo;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * All members are static, so no instance is needed; the protected fields give every class in the
 * melririo package direct read and write access.
 */
class AppIcons {

    /**
     * The default is the plain three-dot image; under theme 1, loadIcons replaces it with the
     * hover image.
     */
    protected static ImageIcon optionMoreVertIcon = new ImageIcon(AppIcons.class.getResource("/icons/option_more_vert.png"));
    /**
     * Same image as optionMoreVertIcon wrapped as HTML, drawn at 25x28 pixels and centered on the
     * text line; the src value is the URL string from getResource, concatenated in without quotes.
     */
    protected static String optionMoreVertHtml = "<html><p><img width='25' height='28' "
            + "style='vertical-align:middle' src="+ AppIcons.class.getResource("/icons/option_more_vert.png") +" />"
            + "</p></html>";

    /**
     * Each Icon/HoverIcon pair from here on holds the plain file and its _hover file; for the
     * pairs that loadIcons touches, theme 1 exchanges the two files, so the highlighted image
     * shows at rest and the plain one on hover.
     */
    protected static ImageIcon contactIcon = new ImageIcon(AppIcons.class.getResource("/icons/contacto.png"));
    protected static ImageIcon contactHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/contacto_hover.png"));

    protected static ImageIcon menuIcon = new ImageIcon(AppIcons.class.getResource("/icons/menu.png"));
    protected static ImageIcon menuHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/menu_hover.png"));

    protected static ImageIcon homeIcon = new ImageIcon(AppIcons.class.getResource("/icons/home.png"));
    protected static ImageIcon homeHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/home_hover.png"));

    protected static ImageIcon invoiceIcon = new ImageIcon(AppIcons.class.getResource("/icons/factura.png"));
    protected static ImageIcon invoiceHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/factura_hover.png"));
    
    protected static ImageIcon reportIcon = new ImageIcon(AppIcons.class.getResource("/icons/informe.png"));
    protected static ImageIcon reportHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/informe_hover.png"));

    protected static ImageIcon productIcon = new ImageIcon(AppIcons.class.getResource("/icons/producto.png"));
    protected static ImageIcon productHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/producto_hover.png"));

    protected static ImageIcon settingsIcon = new ImageIcon(AppIcons.class.getResource("/icons/configuracion.png"));
    protected static ImageIcon settingsHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/configuracion_hover.png"));
    
    protected static ImageIcon calendarIcon = new ImageIcon(AppIcons.class.getResource("/icons/calendar.png"));
    protected static ImageIcon calendarHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/calendar_hover.png"));
    
    protected static ImageIcon closeIcon = new ImageIcon(AppIcons.class.getResource("/icons/close.png"));
    protected static ImageIcon closeHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/close_hover.png"));
    
    protected static ImageIcon arrowDropDownIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_drop_down.png"));
    protected static ImageIcon arrowDropDownHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_drop_down_hover.png"));
    
    protected static ImageIcon dragHandleHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/drag_handle_hover.png"));
    protected static ImageIcon dragHandleIcon = new ImageIcon(AppIcons.class.getResource("/icons/drag_handle.png"));
    
    /**
     * Only a white variant exists, and loadIcons never replaces it, so it looks the same under
     * both themes.
     */
    protected static ImageIcon addIcon = new ImageIcon(AppIcons.class.getResource("/icons/add_white.png"));
    
    /**
     * Theme 1 reloads deleteIcon from the same delete.png and leaves deleteWhiteIcon alone, so
     * neither changes with the theme.
     */
    protected static ImageIcon deleteIcon = new ImageIcon(AppIcons.class.getResource("/icons/delete.png"));
    protected static ImageIcon deleteWhiteIcon = new ImageIcon(AppIcons.class.getResource("/icons/delete_white.png"));
    
    protected static ImageIcon saveIcon = new ImageIcon(AppIcons.class.getResource("/icons/save.png"));
    
    /**
     * Theme 1 reloads this from the same close2.png, so it is unchanged across themes.
     */
    protected static ImageIcon close2Icon = new ImageIcon(AppIcons.class.getResource("/icons/close2.png"));
    
    protected static ImageIcon arrowDownIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_down.png"));
    
    protected static ImageIcon arrowUpIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_up.png"));
    
    /**
     * The login and mac-style close pairs are never reassigned by loadIcons and keep this
     * plain/hover order under every theme.
     */
    protected static ImageIcon loginMailIcon = new ImageIcon(AppIcons.class.getResource("/icons/login_mail.png"));
    protected static ImageIcon loginMailHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/login_mail_hover.png"));
    
    protected static ImageIcon loginPassIcon = new ImageIcon(AppIcons.class.getResource("/icons/login_pass.png"));
    protected static ImageIcon loginPassHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/login_pass_hover.png"));
    
    protected static ImageIcon closeMacIcon = new ImageIcon(AppIcons.class.getResource("/icons/close_mac.png"));
    protected static ImageIcon closeMacHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/close_mac_hover.png"));
    
    protected static ImageIcon transferIcon = new ImageIcon(AppIcons.class.getResource("/icons/transferencia.png"));
    protected static ImageIcon transferHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/transferencia_hover.png"));
    
    protected static ImageIcon cardIcon = new ImageIcon(AppIcons.class.getResource("/icons/tarjeta.png"));
    protected static ImageIcon cardHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/tarjeta_hover.png"));
    
    protected static ImageIcon cashIcon = new ImageIcon(AppIcons.class.getResource("/icons/efectivo.png"));
    protected static ImageIcon cashHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/efectivo_hover.png"));
    
    /**
     * Only the hover form of mail-send exists as an ImageIcon; theme 1 points it at the plain
     * mail_send.png, the reverse of what it does to mailSendHtml.
     */
    protected static ImageIcon mailSendHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/mail_send_hover.png"));
    
    /**
     * attachIcon and fileCommonIcon have no hover field; theme 1 loads the _hover file into the
     * field itself.
     */
    protected static ImageIcon attachIcon = new ImageIcon(AppIcons.class.getResource("/icons/attach.png"));
    
    protected static ImageIcon fileCommonIcon = new ImageIcon(AppIcons.class.getResource("/icons/file_common.png"));
    
    protected static ImageIcon calendarTodayIcon = new ImageIcon(AppIcons.class.getResource("/icons/calendar_today.png"));
    
    /**
     * The status icons from here through noChangesIcon are never reassigned by loadIcons.
     */
    protected static ImageIcon checkOkIcon = new ImageIcon(AppIcons.class.getResource("/icons/check_ok.png"));
    
    protected static ImageIcon errorIcon = new ImageIcon(AppIcons.class.getResource("/icons/error.png"));
    
    protected static ImageIcon noChangesIcon = new ImageIcon(AppIcons.class.getResource("/icons/sin_cambios.png"));
    
    /**
     * HTML forms drawn at 19x19 pixels; the same template repeats for each field below, differing
     * only in the resource path.
     */
    protected static String editHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/edit.png")
                                            + " /></p></html>";
    
    protected static String deleteWhiteHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/delete_white.png")
                                            + " /></p></html>";
    
    protected static String mailSendHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/mail_send.png")
                                            + " /></p></html>";
    
    protected static String downArrowHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/down_arrow.png")
                                            + " /></p></html>";
    
    protected static String arrowRightHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/arrow_right.png")
                                            + " /></p></html>";
    
    /**
     * The _select variants, arrowRightHtml and deleteHtml keep these values under every theme,
     * because loadIcons never reassigns them.
     */
    protected static String editSelectHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/edit_select.png")
                                            + " /></p></html>";
    
    protected static String deleteHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/delete.png")
                                            + " /></p></html>";
    
    protected static String mailSendSelectHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/mail_send_select.png")
                                            + " /></p></html>";
    
    protected static String downArrowSelectHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/down_arrow_select.png")
                                            + " /></p></html>";
    
    /**
     * Window-frame images, rebuilt as a fresh list on every loadIcons call.
     */
    protected static List<Image> windowIcons;
    
    /**
     * Thirty animation frames added by loadIcons in index order.
     */
    protected static List<ImageIcon> spinnerFrames;
    
    // Theme 1 swaps the normal and hover variants; the window icons and spinner frames are always loaded.
    protected static void loadIcons(int tema) {

        // Any value other than 1 leaves every theme-dependent field at the default set by the
        // static initializers.
        if(tema == 1) {
            // optionMoreVert has no hover field, so theme 1 puts the hover image into both its
            // Icon form and its HTML form.
            optionMoreVertIcon = new ImageIcon(AppIcons.class.getResource("/icons/option_more_vert_hover.png"));
            optionMoreVertHtml = "<html><p><img width='25' height='28' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/option_more_vert_hover.png")
                                            + " /></p></html>";

            contactIcon = new ImageIcon(AppIcons.class.getResource("/icons/contacto_hover.png"));
            contactHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/contacto.png"));

            menuIcon = new ImageIcon(AppIcons.class.getResource("/icons/menu_hover.png"));
            menuHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/menu.png"));

            homeIcon = new ImageIcon(AppIcons.class.getResource("/icons/home_hover.png"));
            homeHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/home.png"));

            invoiceIcon = new ImageIcon(AppIcons.class.getResource("/icons/factura_hover.png"));
            invoiceHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/factura.png"));
            
            reportIcon = new ImageIcon(AppIcons.class.getResource("/icons/informe_hover.png"));
            reportHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/informe.png"));

            productIcon = new ImageIcon(AppIcons.class.getResource("/icons/producto_hover.png"));
            productHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/producto.png"));

            settingsIcon = new ImageIcon(AppIcons.class.getResource("/icons/configuracion_hover.png"));
            settingsHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/configuracion.png"));
            
            calendarIcon = new ImageIcon(AppIcons.class.getResource("/icons/calendar_hover.png"));
            calendarHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/calendar.png"));
            
            arrowDropDownIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_drop_down_hover.png"));
            arrowDropDownHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/arrow_drop_down.png"));
            
            dragHandleIcon = new ImageIcon(AppIcons.class.getResource("/icons/drag_handle_hover.png"));
            dragHandleHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/drag_handle.png"));
            
            deleteIcon = new ImageIcon(AppIcons.class.getResource("/icons/delete.png"));
            
            close2Icon = new ImageIcon(AppIcons.class.getResource("/icons/close2.png"));
            
            transferIcon = new ImageIcon(AppIcons.class.getResource("/icons/transferencia_hover.png"));
            transferHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/transferencia.png"));
            
            cardIcon = new ImageIcon(AppIcons.class.getResource("/icons/tarjeta_hover.png"));
            cardHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/tarjeta.png"));
            
            cashIcon = new ImageIcon(AppIcons.class.getResource("/icons/efectivo_hover.png"));
            cashHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/efectivo.png"));
            
            mailSendHoverIcon = new ImageIcon(AppIcons.class.getResource("/icons/mail_send.png"));
            
            attachIcon = new ImageIcon(AppIcons.class.getResource("/icons/attach_hover.png"));
            
            fileCommonIcon = new ImageIcon(AppIcons.class.getResource("/icons/file_common_hover.png"));
            
            // editHtml switches to edit_hover.png, and deleteWhiteHtml below switches to
            // delete_hover.png rather than to another white image.
            editHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/edit_hover.png")
                                            + " /></p></html>";
            
            deleteWhiteHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/delete_hover.png")
                                            + " /></p></html>";
            
            mailSendHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/mail_send_hover.png")
                                            + " /></p></html>";
            
            downArrowHtml = "<html><p><img width='19' height='19' "
                                            + "style='vertical-align:middle' src="
                                            + AppIcons.class.getResource("/icons/down_arrow_hover.png")
                                            + " /></p></html>";
        }
        
        try {
            // A fresh list on each call, so calling loadIcons again does not append duplicates.
            windowIcons = new ArrayList<Image>();
            // An optional logo named after the application, looked up inside the AppConfig.dbName
            // directory; when it exists it goes first, ahead of the bundled sizes.
            File iconLogo = new File(AppConfig.dbName, AppConfig.appName + ".png");
            
            // A missing file is skipped; the three bundled sizes are added either way.
            if(iconLogo.exists()) {
                windowIcons.add(new ImageIcon(iconLogo.getAbsolutePath()).getImage());
            }
            
            // The leading slash resolves from the classpath root, so Modal.class finds the same
            // files AppIcons.class would; the sizes are added smallest to largest.
            windowIcons.add(new ImageIcon(Modal.class.getResource("/icons/logo/logo_32x32.png")).getImage());
            windowIcons.add(new ImageIcon(Modal.class.getResource("/icons/logo/logo_48x48.png")).getImage());
            windowIcons.add(new ImageIcon(Modal.class.getResource("/icons/logo/logo_256x256.png")).getImage());
        }
        catch(Exception e) {
            // A failure only prints the trace; windowIcons keeps whatever images were added before
            // it.
            e.printStackTrace();
        }
        
        // Any exception in this block is swallowed without output, leaving spinnerFrames with the
        // frames loaded before it.
        try {
            spinnerFrames = new ArrayList<ImageIcon>();

            // i runs from 1 to 30 inclusive, so frame-1.png through frame-30.png are loaded and
            // spinnerFrames.get(0) holds frame-1.
            for(int i = 1; i <= 30; i++) {
                spinnerFrames.add(new ImageIcon(Modal.class.getResource("/icons/spinners/frame-" + i + ".png")));
            }
        }
        catch(Exception e) {
            
        }
    }
}
