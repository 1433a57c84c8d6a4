/*
 * Builds an account sign-up window that hides and disables the frame that opened it. It collects
 * name, surname, password with confirmation, company, phone, email and country, and posts them as
 * JSON to a remote registration service. The constructor lays out the widgets in initComponents
 * and names the fields in applyFieldNames. It then gathers the form controls into the inputs
 * array, which addFocusListeners and validateForm both walk in the same order. Pressing the create
 * label runs validateForm, and submitForm then sends the request and reads the reply. On success,
 * or through the back button, closeAndShowParent re-enables and shows the parent and disposes this
 * frame.
 */
package melririo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import org.json.JSONObject;
import org.jsoup.Connection;

/**
 * Frame shown in place of its parent while an account is created. The parent comes back only
 * through closeAndShowParent. The window's own close action and the macOS-style close label end
 * the whole application instead.
 */
class RegistrationFrame extends JFrame {

    /**
     * Frame that opened this one. The constructor disables and hides it, and closeAndShowParent
     * re-enables and shows it again.
     */
    JFrame parentFrame;
    /**
     * Form controls in tab order. addFocusListeners expects each entry to be either a text
     * component or combo box whose parent is a PanelCustom, or a PanelCustom itself. validateForm
     * reports only the first text component in this order that fails.
     */
    Component[] inputs;
    private JButton backButton;
    /**
     * Starts with placeholder strings. The constructor swaps in AppConfig.typeArray, and from then
     * on every item is cast to LabelOption.
     */
    private JComboBox<Object> countryBox;
    private JLabel logoLabel;
    private JLabel closeLabel;
    private JLabel createLabel;
    private JPasswordField passwordField;
    private JPasswordField confirmField;
    private JTextField emailField;
    private JTextField companyField;
    private JTextField nameField;
    private JTextField phoneField;
    private JTextField surnameField;
    /**
     * Outer rounded panel holding everything. Off macOS the constructor sets its arc to zero so
     * the corners are square inside a decorated window.
     */
    private PanelCustom mainPanel;
    private PanelCustom namePanel;
    private PanelCustom companyPanel;
    private PanelCustom surnamePanel;
    private PanelCustom phonePanel;
    private PanelCustom passwordPanel;
    private PanelCustom emailPanel;
    private PanelCustom confirmPanel;
    private PanelCustom countryPanel;
    /**
     * Acts as the create button. It is a focusable entry in inputs whose border lights on focus,
     * while the press that submits is handled by createLabel inside it.
     */
    private PanelCustom createPanel;

    /**
     * Matches "mac" anywhere in the lower-cased os.name. The empty default keeps a missing
     * property from failing, and Locale.ROOT keeps the lower-casing independent of the user's
     * locale.
     */
    private static boolean isMacOs() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    }

    /**
     * The order of steps matters. Decoration is set before initComponents because its pack call
     * makes the frame displayable. Field names must exist before addFocusListeners reads them. The
     * password documents are installed last so they are the ones that stay.
     */
    RegistrationFrame(JFrame parentFrame) {

        boolean isMac = isMacOs();
        // On macOS the frame draws its own rounded panel. The system title bar is therefore
        // removed and the window background made fully transparent with alpha 0, so the panel's
        // corners show what lies behind the window.
        if (isMac) {
            // undecorated, transparent frame on macOS
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);
            setUndecorated(true);
            // Each transparency call is wrapped on its own. Where the platform refuses a
            // see-through background, the stack trace is printed and construction continues with
            // an opaque window.
            try { getRootPane().setBackground(new Color(0, 0, 0, 0)); } catch (Exception e) { e.printStackTrace(); }
            try { setBackground(new Color(0, 0, 0, 0)); } catch (Exception e) { e.printStackTrace(); }
        } else {
            setUndecorated(false);
        }

        // Creates every widget, lays them out and packs the frame, so every field access below
        // must come after this call.
        initComponents();

        // Runs after initComponents so its names overwrite the "nombre" name set there. The names
        // double as placeholder keys and as the property keys validateForm uses to word its
        // messages.
        applyFieldNames();

        // This order is the Tab order set in initComponents without the back button. It decides
        // which field validateForm complains about first and which panels addFocusListeners wires.
        inputs = new Component[]{nameField, surnameField, passwordField, confirmField, companyField, phoneField, emailField, countryBox, createPanel};

        addFocusListeners();

        // Off macOS the system title bar handles closing, so the custom close label is hidden and
        // the outer panel is squared off.
        if (!isMac) {
            closeLabel.setVisible(false);
            mainPanel.setArc(new java.awt.Point(0, 0));
        }

        // Replaces the String items set in initComponents. The casts to LabelOption below and in
        // submitForm rely on every item now being a LabelOption. The list loaded at start is used,
        // as reloading it would replace AppConfig.typeByName with objects the other combos lack.
        countryBox.setModel(new DefaultComboBoxModel<>(AppConfig.typeArray));

        // Preselects the item whose LabelOption status equals the JVM's user.country, ignoring
        // case; a status of "es" would match a user.country of "ES". The loop does not stop at a
        // match, so with duplicates the last match wins. With no match, or no user.country
        // property, equalsIgnoreCase is false throughout and the model's default selection stays.
        String userCountry = System.getProperty("user.country");
        for (int i = 0; i < countryBox.getItemCount(); i++) {
            if ((((LabelOption) countryBox.getItemAt(i))).status.equalsIgnoreCase(userCountry)) {
                countryBox.setSelectedIndex(i);
            }
        }

        // The parent stays hidden and disabled for as long as this frame is open.
        // closeAndShowParent is the path that restores it, while the window close button and the
        // close label exit the application instead.
        this.parentFrame = parentFrame;
        this.parentFrame.setEnabled(false);
        this.parentFrame.setVisible(false);

        nameField.grabFocus();
        // Runs after addFocusListeners has already given the text fields their documents. The two
        // password fields therefore end with these 14-character documents, matching the upper
        // bound that validateForm checks.
        passwordField.setDocument(new MaxLengthDocument(14));
        confirmField.setDocument(new MaxLengthDocument(14));

        Modal.setDialogIcon(this);

    }

    /**
     * Gives each text field a placeholder through UiTheme and a component name. validateForm looks
     * the name up in AppConfig.properties to word its messages, and addFocusListeners reads it.
     * For that reason every text field in inputs must be named here before either of those runs.
     */
    public void applyFieldNames() {
        UiTheme.setPlaceholder(nameField, "Nombre", "Nombre");
        nameField.setName("Nombre");

        UiTheme.setPlaceholder(surnameField, "Apellidos", "Apellidos");
        surnameField.setName("Apellidos");

        UiTheme.setPlaceholder(companyField, "Empresa", "Empresa");
        companyField.setName("Empresa");

        // The key and name stay unaccented, and only the fallback display text carries the accent,
        // so lookups by name never depend on accented characters.
        UiTheme.setPlaceholder(phoneField, "Telefono", "Teléfono");
        phoneField.setName("Telefono");

        UiTheme.setPlaceholder(emailField, "CorreoElectronico", "Correo electrónico");
        emailField.setName("CorreoElectronico");

        UiTheme.setPlaceholder(passwordField, "Login.pass", "Contraseña");
        passwordField.setName("Login.pass");

        UiTheme.setPlaceholder(confirmField, "Alta.passConfirm", "Confirmar contraseña");
        confirmField.setName("Alta.passConfirm");
    }

    /**
     * Wires focus feedback for every entry in inputs. Text fields and the combo box light the
     * PanelCustom that contains them, and createPanel, the only other kind of entry, lights
     * itself. A ClassCastException follows if an entry's parent is not a PanelCustom, or if a
     * non-text, non-combo entry is not one itself.
     */
    private void addFocusListeners() {
        for (int i = 0; i < inputs.length; i++) {
            if ((inputs[i] instanceof JTextComponent || inputs[i] instanceof JComboBox)) {
                // The parent is the rounded panel the control was placed in by its GroupLayout in
                // initComponents. The panel and component are captured in locals so each listener
                // acts on its own pair rather than on the changing loop index.
                PanelCustom panelCustom = (PanelCustom) inputs[i].getParent();
                Component componente = inputs[i];
                if (inputs[i] instanceof JTextComponent) {
                    // Clicking the padding around a text field moves focus into it, so the whole
                    // rounded panel behaves like the field. For the name panel this repeats the
                    // click handler added in initComponents, with the same result.
                    panelCustom.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            ((JTextComponent) componente).grabFocus();
                        }
                    });
                    // Reads the names set by applyFieldNames, which is why the constructor calls
                    // that method first. The 120 matches the maximum length validateForm enforces
                    // on trimmed text.
                    if (!inputs[i].getName().equalsIgnoreCase("Login.pass")|| !inputs[i].getName().equalsIgnoreCase("Alta.passConfirm")) {
                        ((JTextComponent) componente).setDocument(new MaxLengthDocument(120));
                    }
                }
                // Both focus directions go through setPanelFocus, so the border is lit exactly
                // while the control owns focus.
                inputs[i].addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        setPanelFocus(panelCustom, true);
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        setPanelFocus(panelCustom, false);
                    }
                });
            } else {
                // An entry that is neither text nor combo is treated as a PanelCustom that lights
                // its own border. This is how createPanel shows keyboard focus.
                PanelCustom panelCustom = (PanelCustom) inputs[i];
                inputs[i].addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        setPanelFocus(panelCustom, true);
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        setPanelFocus(panelCustom, false);
                    }
                });
            }

        }

    }

    /**
     * Focus feedback is only the border's opacity. Each panel is given its border colour in
     * initComponents with opacity off, and this call switches it on or off.
     */
    private void setPanelFocus(PanelCustom panel, boolean focused) {
        panel.setBorderColorOpaque(focused);
    }

    /**
     * Checks the form in two stages and returns false at the first failure, after showing one
     * message and, for most checks, moving focus to the offending field. Stage one walks inputs
     * and tests each text field's trimmed text for being empty, one character long, or over 120
     * characters; the combo box and createPanel are skipped. Stage two checks email format, phone
     * shape, password match and password length from 4 to 14, in that order.
     */
    private boolean validateForm() {
        String name;
        boolean isValid = true;
        for (int i = 0; i < inputs.length; i++) {
            if ((inputs[i] instanceof JTextComponent)) {
                // Because the text is trimmed, a field holding only spaces counts as empty, and "
                // a " counts as one character and is rejected below.
                String casillaTexto = ((JTextComponent) inputs[i]).getText().trim();
                if (casillaTexto.isEmpty()) {
                    name = ((JTextComponent) inputs[i]).getName();
                    // Company and password use the "IntroduzcaUnaX" pattern and every other field
                    // uses "IntroduzcaUnX", picking the Spanish article that fits each label. The
                    // label comes from the property named like the field, lower-cased. If that key
                    // is missing, an empty string is inserted.
                    if (name.equalsIgnoreCase("Empresa") || name.equalsIgnoreCase("Login.pass")) {
                        Modal.showInfo(this, String.format(AppConfig.properties.getProperty("IntroduzcaUnaX", "Introduzca una %s"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                    } else {
                        Modal.showInfo(this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX", "Introduzca un %s"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                    }
                    ((JTextComponent) inputs[i]).grabFocus();
                    // stop at the first invalid field
                    i = inputs.length;
                    isValid = false;
                } else if (!casillaTexto.isEmpty()) {
                    // A trimmed length of 1 fails here, so a surname of "X" is rejected while two
                    // characters pass this stage. The message follows the same article split, with
                    // the "2" keys for company and password.
                    if (casillaTexto.length() <= 1) {
                        name = ((JTextComponent) inputs[i]).getName();
                        if (name.equalsIgnoreCase("Empresa") || name.equalsIgnoreCase("Login.pass")) {
                            Modal.showInfo(this, String.format(AppConfig.properties.getProperty("Alta.fieldMinLen2", "La %s no puede contener menos de 2 caracteres"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                        } else {
                            Modal.showInfo(this, String.format(AppConfig.properties.getProperty("Alta.fieldMinLen", "El %s no puede contener menos de 2 caracteres"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                        }
                        ((JTextComponent) inputs[i]).grabFocus();
                        i = inputs.length;
                        isValid = false;
                    } else if (casillaTexto.length() > 120) {
                        // Reached for trimmed text over 120 characters. It uses the same article
                        // split with the maximum-length message keys.
                        name = ((JTextComponent) inputs[i]).getName();
                        if (name.equalsIgnoreCase("Empresa") || name.equalsIgnoreCase("Login.pass")) {
                            Modal.showInfo(this, String.format(AppConfig.properties.getProperty("Alta.fieldMaxLen2", "La %s no puede contener más de 120 caracteres"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                        } else {
                            Modal.showInfo(this, String.format(AppConfig.properties.getProperty("Alta.fieldMaxLen", "El %s no puede contener más de 120 caracteres"), AppConfig.properties.getProperty(name, "").toLowerCase()));
                        }
                        ((JTextComponent) inputs[i]).grabFocus();
                        i = inputs.length;
                        isValid = false;
                    }
                }
            }
        }

        // Stage two runs only when every text field has passed, so a single attempt never shows
        // more than one message.
        if (!isValid) {
            return isValid;
        }

        // Spaces are removed before checking, so "+34 600 11 22" becomes "+346001122", 10
        // characters. submitForm still sends the trimmed text with its inner spaces kept.
        String phone = phoneField.getText().trim().replaceAll(" ", "");
        // getPassword returns char arrays, which are turned into Strings here so equals can
        // compare them. Unlike stage one these are not trimmed, so "ab " counts as three
        // characters.
        String password = new String(passwordField.getPassword());
        String passwordConf = new String(confirmField.getPassword());

        // Only the first failing check in this chain reports. The phone passes when it has at
        // least 8 characters after space removal and, if it contains a "+", starts with one.
        // "600112233" passes, "6001122" fails with 7 characters, and "34600+1122" fails because of
        // the inner plus.
        if (!AccessApi.isValidEmail(emailField.getText().trim())) {
            Modal.showInfo(this, AppConfig.properties.getProperty("Alta.emailInvalido", "El correo electrónico introducido no es válido"));
            isValid = false;
            emailField.grabFocus();
        } else if ((phone.contains("+") && !phone.startsWith("+")) || !(phone.length() > 7)) {
            Modal.showInfo(this, AppConfig.properties.getProperty("Alta.phoneIvalid", "Debe introducir un teléfono válido"));
            isValid = false;
            phoneField.grabFocus();
        } else if (!password.equals(passwordConf)) {
            // The match test comes before the length tests, so two different 3-character passwords
            // get the mismatch message. None of the password messages move focus.
            Modal.showInfo(this, AppConfig.properties.getProperty("Alta.passIvalid", "Las contraseñas no coinciden"));
            isValid = false;
        } else if (!(password.length() >= 4)) {
            // Reached only when both entries match. "abc" typed twice passes stage one with length
            // 3 but fails here.
            Modal.showInfo(this, AppConfig.properties.getProperty("Alta.passMinLenPass", "La contraseña no puede contener menos de 4 caracteres"));
            isValid = false;
        } else if (!(password.length() <= 14)) {
            // The upper bound of 14 matches the documents the constructor installs on both
            // password fields.
            Modal.showInfo(this, AppConfig.properties.getProperty("Alta.passMaxLenPass", "La contraseña no puede contener más de 14 caracteres"));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Reverses what the constructor did to the parent, then disposes this frame. It is called
     * after a successful sign-up and by the back button.
     */
    private void closeAndShowParent() {
        this.parentFrame.setEnabled(true);
        this.parentFrame.setVisible(true);
        this.dispose();
    }

    /**
     * Builds every widget, sets colours, borders, fonts, icons and listeners, and arranges them
     * with GroupLayout. It ends with pack, which sizes the frame and makes it displayable. Each
     * input sits in a rounded PanelCustom with arc 14 whose border starts unlit until
     * setPanelFocus switches it.
     */
    private void initComponents() {

        mainPanel = new PanelCustom();
        logoLabel = new JLabel();
        closeLabel = new JLabel();
        namePanel = new PanelCustom();
        nameField = new JTextField();
        surnamePanel = new PanelCustom();
        surnameField = new JTextField();
        passwordPanel = new PanelCustom();
        passwordField = new JPasswordField();
        confirmPanel = new PanelCustom();
        confirmField = new JPasswordField();
        companyPanel = new PanelCustom();
        companyField = new JTextField();
        phonePanel = new PanelCustom();
        phoneField = new JTextField();
        emailPanel = new PanelCustom();
        emailField = new JTextField();
        countryPanel = new PanelCustom();
        countryBox = new JComboBox<>();
        createPanel = new PanelCustom();
        createLabel = new JLabel();
        backButton = new JButton();

        // Closing the window through its title bar ends the whole application rather than
        // returning to the parent frame. Only closeAndShowParent returns to the parent.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        mainPanel.setBackground(new Color(255, 255, 255));
        // Rounded corners with arc 10 apply on macOS; the constructor resets this to 0 on other
        // systems.
        mainPanel.setArc(new java.awt.Point(10, 10));
        mainPanel.setBorderColor(new Color(230, 230, 230));
        mainPanel.setBorderColorOpaque(false);
        // Every PanelCustom here is marked non-opaque. This tells Swing that pixels the panel does
        // not paint, such as those outside its rounded corners, may show what lies behind it.
        mainPanel.setOpaque(false);

        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null when the image is missing from the classpath, and ImageIcon
        // then throws. These icon paths must therefore exist in the packaged resources or the
        // frame cannot be built.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/icons/logo/logo_menu.png"))); 
        logoLabel.setText(" ");
        logoLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setIcon(new ImageIcon(getClass().getResource("/icons/close_mac.png"))); 
        closeLabel.setText(" ");
        closeLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        closeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        // Hover swaps between the two AppIcons close images. A press, without waiting for release,
        // exits the application at once.
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                showCloseHover(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                showCloseNormal(evt);
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                exitApplication(evt);
            }
        });

        // The grey fill matches the field's own background, so the text field blends into its
        // panel. The 312x50 preferred size keeps its height of 50, but the main layout fixes every
        // field panel's width at 253.
        namePanel.setBackground(new Color(230, 230, 230));
        namePanel.setArc(new java.awt.Point(14, 14));
        namePanel.setBorderColor(UiTheme.accentColor);
        namePanel.setBorderColorOpaque(false);
        namePanel.setOpaque(false);
        namePanel.setPreferredSize(new Dimension(312, 50));
        // Grabs focus for the name field on click. addFocusListeners later adds a second handler
        // that does the same thing.
        namePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusNameField(evt);
            }
        });

        nameField.setBackground(new Color(230, 230, 230));
        nameField.setFont(new Font("Lucida Grande", 0, 12)); 
        nameField.setForeground(new Color(51, 51, 51));
        nameField.setBorder(null);
        // Overwritten with "Nombre" by applyFieldNames, which the constructor calls after this
        // method.
        nameField.setName("nombre"); 
        // These calls chain the Tab order: name, surname, password, confirm, company, phone,
        // email, country box, create panel, back button, and then back to name. Tab therefore runs
        // down the left column and then the right.
        nameField.setNextFocusableComponent(surnameField);
        // Has the same border effect as the focus listener added by addFocusListeners. Both set
        // the same state, so their relative order does not matter.
        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                highlightNamePanel(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                unhighlightNamePanel(evt);
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onNameKeyReleased(evt);
            }
        });

        // Every field panel uses this inner layout, with 20-pixel gaps on each side. In a 253-wide
        // panel the field is 253 - 40 = 213 wide, its preferred width. Equal vertical container
        // gaps of at least 17 centre the field in the 50-high panel.
        GroupLayout namePanelLayout = new GroupLayout(namePanel);
        namePanel.setLayout(namePanelLayout);
        namePanelLayout.setHorizontalGroup(
                namePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(namePanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        namePanelLayout.setVerticalGroup(
                namePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(namePanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        surnamePanel.setBackground(new Color(230, 230, 230));
        surnamePanel.setArc(new java.awt.Point(14, 14));
        surnamePanel.setBorderColor(UiTheme.accentColor);
        surnamePanel.setBorderColorOpaque(false);
        surnamePanel.setOpaque(false);
        surnamePanel.setPreferredSize(new Dimension(312, 50));
        surnamePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusSurnameField(evt);
            }
        });

        surnameField.setBackground(new Color(230, 230, 230));
        surnameField.setFont(new Font("Lucida Grande", 0, 12)); 
        surnameField.setForeground(new Color(51, 51, 51));
        surnameField.setBorder(null);
        surnameField.setNextFocusableComponent(passwordField);
        surnameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onSurnameFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                onSurnameFocusLost(evt);
            }
        });
        surnameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onSurnameKeyReleased(evt);
            }
        });

        GroupLayout surnamePanelLayout = new GroupLayout(surnamePanel);
        surnamePanel.setLayout(surnamePanelLayout);
        surnamePanelLayout.setHorizontalGroup(
                surnamePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(surnamePanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(surnameField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        surnamePanelLayout.setVerticalGroup(
                surnamePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(surnamePanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(surnameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        passwordPanel.setBackground(new Color(230, 230, 230));
        passwordPanel.setArc(new java.awt.Point(14, 14));
        passwordPanel.setBorderColor(UiTheme.accentColor);
        passwordPanel.setBorderColorOpaque(false);
        passwordPanel.setOpaque(false);
        passwordPanel.setPreferredSize(new Dimension(312, 50));
        passwordPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusPasswordField(evt);
            }
        });

        // The password fields keep their default font and foreground, unlike the other text
        // fields, which are set to Lucida Grande 12 in dark grey.
        passwordField.setBackground(new Color(230, 230, 230));
        passwordField.setBorder(null);
        passwordField.setNextFocusableComponent(confirmField);

        GroupLayout passwordPanelLayout = new GroupLayout(passwordPanel);
        passwordPanel.setLayout(passwordPanelLayout);
        passwordPanelLayout.setHorizontalGroup(
                passwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(passwordPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        passwordPanelLayout.setVerticalGroup(
                passwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, passwordPanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        confirmPanel.setBackground(new Color(230, 230, 230));
        confirmPanel.setArc(new java.awt.Point(14, 14));
        confirmPanel.setBorderColor(UiTheme.accentColor);
        confirmPanel.setBorderColorOpaque(false);
        confirmPanel.setOpaque(false);
        confirmPanel.setPreferredSize(new Dimension(312, 50));
        confirmPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusConfirmField(evt);
            }
        });

        confirmField.setBackground(new Color(230, 230, 230));
        confirmField.setBorder(null);
        confirmField.setNextFocusableComponent(companyField);

        GroupLayout confirmPanelLayout = new GroupLayout(confirmPanel);
        confirmPanel.setLayout(confirmPanelLayout);
        confirmPanelLayout.setHorizontalGroup(
                confirmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(confirmPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(confirmField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        confirmPanelLayout.setVerticalGroup(
                confirmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, confirmPanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(confirmField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        companyPanel.setBackground(new Color(230, 230, 230));
        companyPanel.setArc(new java.awt.Point(14, 14));
        companyPanel.setBorderColor(UiTheme.accentColor);
        companyPanel.setBorderColorOpaque(false);
        companyPanel.setOpaque(false);
        companyPanel.setPreferredSize(new Dimension(312, 50));
        companyPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusCompanyField(evt);
            }
        });

        companyField.setBackground(new Color(230, 230, 230));
        companyField.setFont(new Font("Lucida Grande", 0, 12)); 
        companyField.setForeground(new Color(51, 51, 51));
        companyField.setBorder(null);
        companyField.setNextFocusableComponent(phoneField);
        companyField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onCompanyFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                onCompanyFocusLost(evt);
            }
        });
        companyField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onCompanyKeyReleased(evt);
            }
        });

        GroupLayout companyPanelLayout = new GroupLayout(companyPanel);
        companyPanel.setLayout(companyPanelLayout);
        companyPanelLayout.setHorizontalGroup(
                companyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(companyPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(companyField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        companyPanelLayout.setVerticalGroup(
                companyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(companyPanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(companyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        phonePanel.setBackground(new Color(230, 230, 230));
        phonePanel.setArc(new java.awt.Point(14, 14));
        phonePanel.setBorderColor(UiTheme.accentColor);
        phonePanel.setBorderColorOpaque(false);
        phonePanel.setOpaque(false);
        phonePanel.setPreferredSize(new Dimension(312, 50));
        phonePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusPhoneField(evt);
            }
        });

        phoneField.setBackground(new Color(230, 230, 230));
        phoneField.setFont(new Font("Lucida Grande", 0, 12)); 
        phoneField.setForeground(new Color(51, 51, 51));
        phoneField.setBorder(null);
        phoneField.setNextFocusableComponent(emailField);
        phoneField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onPhoneFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                onPhoneFocusLost(evt);
            }
        });
        phoneField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onPhoneKeyReleased(evt);
            }
        });

        GroupLayout phonePanelLayout = new GroupLayout(phonePanel);
        phonePanel.setLayout(phonePanelLayout);
        phonePanelLayout.setHorizontalGroup(
                phonePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(phonePanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(phoneField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        phonePanelLayout.setVerticalGroup(
                phonePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(phonePanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        emailPanel.setBackground(new Color(230, 230, 230));
        emailPanel.setArc(new java.awt.Point(14, 14));
        emailPanel.setBorderColor(UiTheme.accentColor);
        emailPanel.setBorderColorOpaque(false);
        emailPanel.setOpaque(false);
        emailPanel.setPreferredSize(new Dimension(312, 50));
        emailPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusEmailField(evt);
            }
        });

        emailField.setBackground(new Color(230, 230, 230));
        emailField.setFont(new Font("Lucida Grande", 0, 12)); 
        emailField.setForeground(new Color(51, 51, 51));
        emailField.setBorder(null);
        emailField.setNextFocusableComponent(countryBox);
        emailField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onEmailFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                onEmailFocusLost(evt);
            }
        });
        emailField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onEmailKeyReleased(evt);
            }
        });

        GroupLayout emailPanelLayout = new GroupLayout(emailPanel);
        emailPanel.setLayout(emailPanelLayout);
        emailPanelLayout.setHorizontalGroup(
                emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(emailPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(emailField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        emailPanelLayout.setVerticalGroup(
                emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(emailPanelLayout.createSequentialGroup()
                                .addContainerGap(17, Short.MAX_VALUE)
                                .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        countryPanel.setBackground(new Color(230, 230, 230));
        countryPanel.setArc(new java.awt.Point(14, 14));
        countryPanel.setBorderColor(UiTheme.accentColor);
        countryPanel.setBorderColorOpaque(false);
        countryPanel.setOpaque(false);
        countryPanel.setPreferredSize(new Dimension(312, 50));
        countryPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                focusCountryField(evt);
            }
        });

        countryBox.setBackground(new Color(230, 230, 230));
        // Placeholder model only. The constructor replaces it with the LabelOption list before the
        // frame is shown.
        countryBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // A one-pixel border in the panel's own grey hides the combo box edge against the panel.
        countryBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(230, 230, 230)));
        countryBox.setNextFocusableComponent(createPanel);

        GroupLayout countryPanelLayout = new GroupLayout(countryPanel);
        countryPanel.setLayout(countryPanelLayout);
        countryPanelLayout.setHorizontalGroup(
                countryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(countryPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(countryBox, 0, 213, Short.MAX_VALUE)
                                .addGap(20, 20, 20))
        );
        countryPanelLayout.setVerticalGroup(
                countryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(countryPanelLayout.createSequentialGroup()
                                .addContainerGap(14, Short.MAX_VALUE)
                                .addComponent(countryBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(14, Short.MAX_VALUE))
        );

        // The create button uses the primary theme colour, with a lighter border that lights on
        // focus like the field panels.
        createPanel.setBackground(UiTheme.primaryColor);
        createPanel.setArc(new java.awt.Point(14, 14));
        createPanel.setBorderColor(UiTheme.primaryColorLight);
        createPanel.setBorderColorOpaque(false);
        createPanel.setCursor(UiTheme.handCursor);
        createPanel.setNextFocusableComponent(backButton);
        createPanel.setOpaque(false);
        createPanel.setPreferredSize(new Dimension(312, 50));
        // Repeats the effect of the listener that addFocusListeners adds for createPanel, so the
        // two agree.
        createPanel.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                highlightCreatePanel(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                unhighlightCreatePanel(evt);
            }
        });

        createLabel.setForeground(new Color(255, 255, 255));
        createLabel.setHorizontalAlignment(SwingConstants.CENTER);
        createLabel.setText("Crear cuenta"); 
        createLabel.setCursor(UiTheme.handCursor);
        // Submission starts on a mouse press over the label. Presses on the panel padding around
        // the label do not submit, and neither does keyboard focus on createPanel.
        createLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                submitForm(evt);
            }
        });

        GroupLayout createPanelLayout = new GroupLayout(createPanel);
        createPanel.setLayout(createPanelLayout);
        // The label stretches across the panel between container gaps, so the pressable area
        // covers nearly all of the 524-wide button.
        createPanelLayout.setHorizontalGroup(
                createPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(createPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(createLabel, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                .addContainerGap())
        );
        createPanelLayout.setVerticalGroup(
                createPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(createPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(createLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // Back returns to the parent through onBackClicked without validating anything.
        backButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_back_2.png"))); 
        backButton.setText("Volver"); 
        backButton.setBorderPainted(false);
        backButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Closes the Tab cycle back to the first field.
        backButton.setNextFocusableComponent(nameField);
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });

        // Two columns of 253-wide panels sit 18 pixels apart inside 40-pixel margins: 40 + 253 +
        // 18 + 253 + 40 = 604 wide. createPanel is fixed at 524 = 253 + 18 + 253, so it spans both
        // columns. The logo shares a non-resizable parallel group with the name and company pair,
        // so it stretches to their combined width.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(closeLabel)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(backButton)
                                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(createPanel, GroupLayout.PREFERRED_SIZE, 524, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(mainPanelLayout.createSequentialGroup()
                                                                        .addComponent(confirmPanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(18, 18, 18)
                                                                        .addComponent(countryPanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(mainPanelLayout.createSequentialGroup()
                                                                        .addComponent(passwordPanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(18, 18, 18)
                                                                        .addComponent(emailPanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)))
                                                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(mainPanelLayout.createSequentialGroup()
                                                                        .addComponent(surnamePanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(18, 18, 18)
                                                                        .addComponent(phonePanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                        .addComponent(logoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                                                .addComponent(namePanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)
                                                                                .addGap(18, 18, 18)
                                                                                .addComponent(companyPanel, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)))))))
                                .addGap(40, 40, 40))
        );
        // From top to bottom come the close label, the back button, four rows of paired panels 18
        // apart, a 40 gap, the create button and a 40 bottom margin. In the first row the logo
        // sits 40 above the company panel. The name panel is aligned to that row's bottom, so it
        // lines up with company.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(closeLabel)
                                .addGap(18, 18, 18)
                                .addComponent(backButton)
                                .addGap(30, 30, 30)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(namePanel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                                .addComponent(logoLabel)
                                                .addGap(40, 40, 40)
                                                .addComponent(companyPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(surnamePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(phonePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(passwordPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(emailPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(confirmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(countryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(40, 40, 40)
                                .addComponent(createPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40))
        );

        // The main panel fills the content pane with zero gaps, so after pack the window takes the
        // main panel's preferred size.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );

        // pack makes the frame displayable. This is why the constructor sets the window decoration
        // before calling initComponents.
        pack();
    }

    /**
     * Uses the shared AppIcons images at call time, while the label's starting icon is loaded from
     * its resource path in initComponents.
     */
    private void showCloseHover(MouseEvent evt) {
        closeLabel.setIcon(AppIcons.closeMacHoverIcon);
    }

    private void showCloseNormal(MouseEvent evt) {
        closeLabel.setIcon(AppIcons.closeMacIcon);
    }

    /**
     * Ends the whole JVM rather than just this frame, so the parent frame is not restored on this
     * path.
     */
    private void exitApplication(MouseEvent evt) {
        System.exit(0);
    }

    private void highlightNamePanel(FocusEvent evt) {
        setPanelFocus(namePanel, true);
    }

    private void unhighlightNamePanel(FocusEvent evt) {
        setPanelFocus(namePanel, false);
    }

    private void onNameKeyReleased(KeyEvent evt) {
    }

    private void focusNameField(MouseEvent evt) {
        nameField.grabFocus();
    }

    private void onCompanyFocusGained(FocusEvent evt) {
    }

    private void onCompanyFocusLost(FocusEvent evt) {
    }

    private void onCompanyKeyReleased(KeyEvent evt) {
    }

    private void focusCompanyField(MouseEvent evt) {
    }

    private void onSurnameFocusGained(FocusEvent evt) {
    }

    private void onSurnameFocusLost(FocusEvent evt) {
    }

    private void onSurnameKeyReleased(KeyEvent evt) {
    }

    private void focusSurnameField(MouseEvent evt) {
    }

    private void onPhoneKeyReleased(KeyEvent evt) {
    }

    private void focusPhoneField(MouseEvent evt) {
    }

    private void onPhoneFocusGained(FocusEvent evt) {
    }

    private void onPhoneFocusLost(FocusEvent evt) {
    }

    private void focusPasswordField(MouseEvent evt) {
    }

    private void onEmailFocusLost(FocusEvent evt) {
    }

    private void focusEmailField(MouseEvent evt) {
    }

    private void onEmailFocusGained(FocusEvent evt) {
    }

    private void focusConfirmField(MouseEvent evt) {
    }

    private void highlightCreatePanel(FocusEvent evt) {
        setPanelFocus(createPanel, true);
    }

    private void focusCountryField(MouseEvent evt) {
    }

    private void unhighlightCreatePanel(FocusEvent evt) {
        setPanelFocus(createPanel, false);
    }

    /**
     * Called from the label's mouse listener on the Swing event thread. It validates, gathers
     * machine details and builds a JSON body. It then posts the body with a JSON content type and
     * interprets the reply's "message" field. Only a success reply closes the frame; every other
     * outcome leaves the form open with a message.
     */
    private void submitForm(MouseEvent evt) {
        if (!validateForm()) {
            return;
        }
        // The hostname falls back to an empty string when the local host cannot be resolved. The
        // failure is only printed, and the request still goes out.
        String hostname = "";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast relies on the constructor having replaced the model with LabelOption items. The
        // country is sent as the item's code, whereas preselection in the constructor compared its
        // status.
        String selectedCountry = ((LabelOption) countryBox.getSelectedItem()).code;
        JSONObject jsonData = new JSONObject();
        // Both "user" and "mail" carry the trimmed email. "responsable" joins the trimmed name and
        // surname with one space, so "N" and "S" give "N S".
        jsonData.put("nombre_negocio", companyField.getText().trim());
        jsonData.put("user", emailField.getText().trim());
        jsonData.put("mail", emailField.getText().trim());
        // The password is sent as typed, without trimming, which is the form validateForm checked
        // in its second stage.
        jsonData.put("pass", new String(passwordField.getPassword()));
        jsonData.put("responsable", nameField.getText().trim() + " " + surnameField.getText().trim());
        // The phone is sent trimmed but with any inner spaces kept, under both "telefono" and
        // "movil".
        jsonData.put("telefono", phoneField.getText().trim());
        jsonData.put("movil", phoneField.getText().trim());
        jsonData.put("pais", selectedCountry);
        // A separate RequestClient fetches the public IP before the main request is sent.
        jsonData.put("ip_equipo", new RequestClient().fetchPublicIp());
        jsonData.put("nombre_equipo", hostname);
        jsonData.put("so", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        // The token is sent as an empty string.
        jsonData.put("token", "");
        Map<String, String> headers = new HashMap<>();
        // The header marks the body as JSON, the text produced by jsonData.toString().
        headers.put("Content-Type", "application/json");
        Object result = new RequestClient().request(Connection.Method.POST, headers, "https://connectivity.billing.example/api/alta.php", jsonData.toString());
        // The reply is handled as text, so a null result and a blank one both count as failure
        // below.
        String resultStr = result == null ? "" : result.toString();
        if (resultStr.trim().isEmpty()) {
            Modal.showMessage(this, AppConfig.properties.getProperty("ErrorInesperado", "Ocurrió algo inesperado, inténtelo más tarde."), 0);
            return;
        }
        // The parsed result is used only when it is a Map. Anything else shows the generic error.
        Object parsed = new JsonConverter().parseToMap(result.toString());
        if (!(parsed instanceof Map)) {
            Modal.showMessage(this, AppConfig.properties.getProperty("ErrorInesperado", "Ocurrió algo inesperado, inténtelo más tarde."), 0);
            return;
        }
        Map<String, Object> response = (HashMap<String, Object>) parsed;
        // A missing "message" key and any message other than the two recognised ones both show the
        // generic error. Matching ignores case, so "SUCCESS" also counts as success.
        if (response.get("message") != null) {
            if (response.get("message").toString().equalsIgnoreCase("success")) {
                // On success the user is first told to check their email, and then the parent is
                // restored and this frame disposed. The email-in-use reply leaves the form open
                // for correction.
                Modal.showInfo(this, AppConfig.properties.getProperty("Alta.mensajeAltaOk", "Revise su correo (bandeja de entrada o spam) para verificar su cuenta."));
                closeAndShowParent();
            } else if (response.get("message").toString().equalsIgnoreCase("invalid or in use email")) {
                Modal.showMessage(this, AppConfig.properties.getProperty("Alta.mensajeEmailFail", "Correo electrónico inválido o en uso."), 0);
            } else {
                Modal.showMessage(this, AppConfig.properties.getProperty("ErrorInesperado", "Ocurrió algo inesperado, inténtelo más tarde."), 0);
            }
        } else {
            Modal.showMessage(this, AppConfig.properties.getProperty("ErrorInesperado", "Ocurrió algo inesperado, inténtelo más tarde."), 0);
        }
    }

    private void onEmailKeyReleased(KeyEvent evt) {
    }

    /**
     * Returns to the parent without validating or submitting, and whatever was typed is discarded
     * with this frame.
     */
    private void onBackClicked(ActionEvent evt) {
        closeAndShowParent();
    }

}
