/*
 * Builds the login window and turns the entered email and password into an open database
 * connection. Pressing Enter in either field or clicking the login button goes through
 * submitLogin, which rejects blank input, and then attemptLogin. attemptLogin sends the
 * credentials through AccessApi and reads the returned map, which may hold an error message, a
 * blocked flag or database connection values. When a connection opens, the credentials and host
 * are stored in AppConfig, this frame is disposed and a SplashFrame takes over loading. On macOS
 * the window is undecorated and transparent with its own close icon; elsewhere the native frame is
 * kept and the panel corners are squared.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

class LoginFrame extends javax.swing.JFrame {
    /**
     * Lowercasing with Locale.ROOT keeps the "mac" substring test independent of the default
     * locale. If os.name is missing, the fallback "" makes the result false.
     */
    private static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    }

    // keys looked up in the login response
    private byte[] nameKey = UiHelper.intsToBytes(new int[]{100, 98, 95, 110, 97, 109, 101});
    private byte[] userKey = UiHelper.intsToBytes(new int[]{100, 98, 95, 117, 115, 101, 114});
    private byte[] passKey = UiHelper.intsToBytes(new int[]{100, 98, 95, 112, 97, 115, 115});
    private byte[] hostKey = UiHelper.intsToBytes(new int[]{104, 111, 115, 116});
    private byte[] passwordParamKey = UiHelper.intsToBytes(new int[]{112, 97, 115, 115});
    private byte[] userParamKey = UiHelper.intsToBytes(new int[]{117, 115, 101, 114});
    private javax.swing.JButton registerButton;
    private javax.swing.JButton loginButton;
    private javax.swing.JCheckBox rememberCheckBox;
    private javax.swing.JLabel emailIconLabel;
    private javax.swing.JLabel passwordIconLabel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel errorLabel;
    private javax.swing.JLabel closeLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JTextField emailField;
    private PanelCustom emailPanel;
    private PanelCustom passwordPanel;
    /**
     * Static, so one panel is shared by every LoginFrame and reachable from other classes in the
     * package; each construction replaces it in initComponents. Login, registration and the close
     * icon all do nothing while it is disabled.
     */
    protected static PanelCustom mainPanel;

    /**
     * setUndecorated must be called before the frame becomes displayable, which is why it comes
     * before initComponents and its pack(). A translucent background needs an undecorated frame
     * and can throw where translucency is unsupported. Each attempt is therefore caught on its
     * own, and the window stays opaque rather than failing.
     */
    LoginFrame() {
        boolean mac = isMac();
        if (mac) {
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);
            this.setUndecorated(true);
            try {
                getRootPane().setBackground(new Color(0, 0, 0, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setBackground(new Color(0, 0, 0, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.setUndecorated(false);
        }
        initComponents();
        // A single space rather than "" keeps the label's text height, so the rows below don't
        // move when an error message appears.
        this.errorLabel.setText(" ");
        if (!mac) {
            // With native decorations the custom close icon would duplicate the title bar button,
            // so it is hidden, and a zero arc lets the panel fill the frame with square corners.
            this.closeLabel.setVisible(false);
            mainPanel.setArc(new Point(0, 0));
        }
        // Replaces the hard-coded texts set in initComponents; for example the button's "Ingresar"
        // becomes the Login.login property, or "Login" when that key is absent.
        updateTexts();
        this.emailField.grabFocus();
    }

    /**
     * Every text falls back to an English default when its key is missing from
     * AppConfig.properties. The placeholders are stored as client properties, so they are drawn
     * only by a look and feel that reads that key. Public, so the texts can be reapplied after the
     * properties change.
     */
    public void updateTexts() {
        this.emailLabel.setText(AppConfig.properties.getProperty("Login.email", "Email"));
        this.emailField.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty("Login.login.placeholder", "name@company.com"));
        this.passwordLabel.setText(AppConfig.properties.getProperty("Login.pass", "Password"));
        this.passwordField.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty("Login.pass.placeholder", "Your password"));
        this.loginButton.setText(AppConfig.properties.getProperty("Login.login", "Login"));
    }

    /**
     * Shared by the four focus handlers: the accent border shows only while the field has focus,
     * and the icon is swapped to the matching variant.
     */
    private void setFieldFocus(PanelCustom panel, javax.swing.JLabel label, javax.swing.ImageIcon icon, boolean focused) {
        panel.setBorderColorOpaque(focused);
        label.setIcon(icon);
    }

    /**
     * After a failed login the frame may be hidden, and this brings it back centred on screen and
     * on top. If it is already showing, nothing changes, so repeated failures don't keep
     * recentring it.
     */
    private void showWindow() {
        if (!isVisible() || !isShowing()) {
            setVisible(true);
            setLocationRelativeTo(null);
            setAlwaysOnTop(true);
        }
    }
    
    /**
     * The checks run in order and the first match wins. A null or empty map shows "invalid
     * credential". A "message" entry is shown as is, so {"message":"x"} puts "x" in errorLabel. A
     * "bloqueado" value of 1 only re-shows the window; that value is cast to Integer, so it must
     * arrive as one. Only a map carrying userKey reaches the connection step.
     */
    protected void attemptLogin(String email, String password) {
        Map<String, Object> response = new AccessApi().login(email, password);
        if (response == null || response.isEmpty()) {
            this.errorLabel.setText("invalid credential");
            showWindow();
            return;
        }
        if (response.get("message") != null) {
            this.errorLabel.setText(response.get("message").toString());
            showWindow();
            return;
        }
        if (response != null && response.get("bloqueado") != null && ((Integer) response.get("bloqueado")).intValue() == 1) {
            showWindow();
            return;
        }
        if (response != null && response.get(new String(userKey)) != null) {
            this.errorLabel.setText(" ");
            // The four connection values are passed to DbConnector in the order userKey, passKey,
            // nameKey, hostKey. A null connection means the attempt failed, and the window is
            // re-shown with errorLabel already blank.
            AppConfig.connection = (new DbConnector((String) response.get(new String(userKey)), (String) response.get(new String(passKey)), (String) response.get(new String(nameKey)), (String) response.get(new String(hostKey)))).openConnection();
            if (AppConfig.connection != null) {
                // The typed credentials, not the values from the response, are what later code
                // finds in AppConfig.
                AppConfig.userName = email;
                AppConfig.password = password;
                AppConfig.dbHost = (String) response.get(new String(hostKey));
                // The auto-login shortcut is created only after a connection has succeeded, so
                // failed credentials are never saved.
                if (this.rememberCheckBox.isSelected()) {
                    (new DesktopHelper()).createAutoLoginShortcut(email, password);
                }
                // The splash is made visible before this frame is disposed, so a displayable
                // window always remains. loadApplication starts its own threads and returns at
                // once.
                SplashFrame loadingFrame = new SplashFrame();
                loadingFrame.setVisible(true);
                loadingFrame.setLocationRelativeTo(this);
                this.dispose();
                loadingFrame.loadApplication();
                return;
            }
            showWindow();
            return;
        }
        showWindow();
    }

    /**
     * The email is trimmed both for the blank check and for sending. The password is checked
     * trimmed but sent untrimmed: "  " is rejected, while " pw " is sent with its spaces. The
     * focus moves to whichever field is blank first.
     */
    private void submitLogin() {
        if (!mainPanel.isEnabled()) {
            return;
        }
        if (this.emailField.getText().trim().isEmpty()) {
            this.emailField.grabFocus();
            this.errorLabel.setText("invalid credential");
            return;
        }
        if (this.passwordField.getText().trim().isEmpty()) {
            this.passwordField.grabFocus();
            this.errorLabel.setText("invalid credential");
            return;
        }
        attemptLogin(this.emailField.getText().trim(), new String(this.passwordField.getPassword()));
    }

    /**
     * Opens the registration frame, centred on screen, with this frame passed to it; the login
     * frame stays open behind it.
     */
    private void openRegister() {
        if (!mainPanel.isEnabled()) {
            return;
        }
        RegistrationFrame registrationFrame = new RegistrationFrame(this);
        registrationFrame.setTitle("Crear cuenta");
        registrationFrame.setLocationRelativeTo(null);
        registrationFrame.setVisible(true);
    }

    /**
     * All components are created before any is configured. This matters because emailField's next
     * focus target refers to passwordField, which must already exist. EXIT_ON_CLOSE ends the
     * program when the user closes the window; dispose() in attemptLogin does not trigger it.
     */
    private void initComponents() {
        mainPanel = new PanelCustom();
        emailPanel = new PanelCustom();
        emailIconLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        passwordPanel = new PanelCustom();
        passwordIconLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        closeLabel = new javax.swing.JLabel();
        logoLabel = new javax.swing.JLabel();
        errorLabel = new javax.swing.JLabel();
        loginButton = new javax.swing.JButton();
        rememberCheckBox = new javax.swing.JCheckBox();
        registerButton = new javax.swing.JButton();
        emailLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Hola");
        setResizable(false);
        // pack() at the end replaces this size with the layout's preferred size.
        setSize(new Dimension(380, 480));
        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setArc(new Point(10, 10));
        mainPanel.setBorderColor(new Color(230, 230, 230));
        mainPanel.setOpaque(false);
        emailPanel.setBackground(new Color(230, 230, 230));
        emailPanel.setArc(new Point(14, 14));
        emailPanel.setBorderColor(UiTheme.accentColor);
        emailPanel.setBorderColorOpaque(false);
        emailPanel.setOpaque(false);
        emailPanel.setPreferredSize(new Dimension(312, 40));
        emailPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onEmailPanelClick(evt);
            }
        });
        emailIconLabel.setHorizontalAlignment(JLabel.CENTER);
        // Icon resources must be on the classpath; if one is missing, getResource returns null and
        // the ImageIcon constructor fails, so the frame is never built.
        emailIconLabel.setIcon(new ImageIcon(getClass().getResource("/icons/login_mail.png")));
        emailIconLabel.setText(" ");
        emailIconLabel.setHorizontalTextPosition(JLabel.CENTER);
        emailIconLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onEmailIconClick(evt);
            }
        });
        emailField.setBackground(new Color(230, 230, 230));
        emailField.setFont(new Font("Lucida Grande", 0, 12));
        emailField.setForeground(new Color(51, 51, 51));
        // With no border and the same gray as emailPanel, the rounded PanelCustom outline is the
        // only visible edge of the field.
        emailField.setBorder(null);
        emailField.setNextFocusableComponent(this.passwordField);
        emailField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onEmailFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                onEmailFocusLost(evt);
            }
        });
        emailField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onEmailKey(evt);
            }
        });
        GroupLayout emailPanelLayout = new GroupLayout(this.emailPanel);
        this.emailPanel.setLayout(emailPanelLayout);
        // Horizontally the row is a 10px gap, the icon, an unrelated gap, the field growing to
        // fill the rest, and a 20px right margin.
        emailPanelLayout.setHorizontalGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(this.emailIconLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.emailField)
                .addGap(20, 20, 20))
        );
        // The field is held at its preferred height, shown by the -2, -1, -2 sizes. Flexible
        // 8px-minimum gaps above and below centre it in the 40px panel.
        emailPanelLayout.setVerticalGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addContainerGap(8, Short.MAX_VALUE)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(this.emailIconLabel)
                .addComponent(this.emailField, -2, -1, -2))
                .addContainerGap(8, Short.MAX_VALUE))
        );
        passwordPanel.setBackground(new Color(230, 230, 230));
        passwordPanel.setArc(new Point(14, 14));
        passwordPanel.setBorderColor(UiTheme.accentColor);
        passwordPanel.setBorderColorOpaque(false);
        passwordPanel.setOpaque(false);
        passwordPanel.setPreferredSize(new Dimension(312, 40));
        passwordPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPasswordPanelClick(evt);
            }
        });
        passwordIconLabel.setHorizontalAlignment(JLabel.CENTER);
        passwordIconLabel.setIcon(new ImageIcon(getClass().getResource("/icons/login_pass.png")));
        passwordIconLabel.setText(" ");
        passwordIconLabel.setHorizontalTextPosition(JLabel.CENTER);
        passwordIconLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPasswordIconClick(evt);
            }
        });
        passwordField.setBackground(new Color(230, 230, 230));
        passwordField.setFont(new Font("Lucida Grande", 0, 12));
        passwordField.setForeground(new Color(51, 51, 51));
        passwordField.setBorder(null);
        passwordField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onPasswordFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                onPasswordFocusLost(evt);
            }
        });
        passwordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onPasswordKey(evt);
            }
        });
        GroupLayout passwordPanelLayout = new GroupLayout(this.passwordPanel);
        this.passwordPanel.setLayout(passwordPanelLayout);
        passwordPanelLayout.setHorizontalGroup(passwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(passwordPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(this.passwordIconLabel)
                .addGap(18, 18, 18)
                .addComponent(this.passwordField, -1, 208, Short.MAX_VALUE)
                .addGap(20, 20, 20))
        );
        passwordPanelLayout.setVerticalGroup(passwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(passwordPanelLayout.createSequentialGroup()
                .addContainerGap(8, Short.MAX_VALUE)
                .addGroup(passwordPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(this.passwordIconLabel)
                .addComponent(this.passwordField, -2, -1, -2))
                .addContainerGap(8, Short.MAX_VALUE))
        );
        closeLabel.setHorizontalAlignment(JLabel.CENTER);
        closeLabel.setIcon(new ImageIcon(getClass().getResource("/icons/close_mac.png")));
        closeLabel.setText(" ");
        closeLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        closeLabel.setHorizontalTextPosition(JLabel.CENTER);
        // The close action uses mousePressed, so it fires on press and not only after a full
        // click.
        closeLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onCloseHover(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                onCloseExit(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                onCloseClick(evt);
            }
        });
        logoLabel.setHorizontalAlignment(JLabel.CENTER);
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/icons/logo/logo_menu.png")));
        logoLabel.setText(" ");
        logoLabel.setHorizontalTextPosition(JLabel.CENTER);
        errorLabel.setForeground(new Color(255, 0, 51));
        // "Error" is only a placeholder; the constructor blanks it before the window is shown.
        errorLabel.setText("Error");
        loginButton.setBackground(UiTheme.successColor);
        loginButton.setForeground(new Color(255, 255, 255));
        loginButton.setText("Ingresar");
        loginButton.setCursor(UiTheme.handCursor);
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLoginClick(evt);
            }
        });
        rememberCheckBox.setText("Recordarme");
        rememberCheckBox.setCursor(UiTheme.handCursor);
        registerButton.setText("Crear cuenta");
        registerButton.setCursor(UiTheme.handCursor);
        registerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRegisterClick(evt);
            }
        });
        // These placeholder texts are replaced by updateTexts in the constructor.
        emailLabel.setText("jLabel3");
        passwordLabel.setText("jLabel4");
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The close icon sits alone on the top row. The rest share one column with 40px side
        // margins; the input panels prefer 280px and stretch with the buttons to the column width.
        mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.closeLabel)
                .addContainerGap(-1, Short.MAX_VALUE))
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(this.errorLabel)
                .addContainerGap(-1, Short.MAX_VALUE))
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.registerButton, -1, -1, Short.MAX_VALUE)
                .addComponent(this.logoLabel, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
                .addComponent(this.passwordPanel, GroupLayout.Alignment.TRAILING, -1, 280, Short.MAX_VALUE)
                .addComponent(this.emailPanel, GroupLayout.Alignment.TRAILING, -1, 280, Short.MAX_VALUE)
                .addComponent(this.loginButton, -1, -1, Short.MAX_VALUE)
                .addComponent(this.passwordLabel)
                .addComponent(this.emailLabel)
                .addComponent(this.rememberCheckBox))
                .addGap(40, 40, 40))))
        );
        // From the top: close icon, 45px, logo, 40px, then the email and password label-and-box
        // pairs, the checkbox, the error line, the 40px-high login and register buttons, and a
        // 45px bottom margin.
        mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.closeLabel)
                .addGap(45, 45, 45)
                .addComponent(this.logoLabel)
                .addGap(40, 40, 40)
                .addComponent(this.emailLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.emailPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.passwordLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.passwordPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.rememberCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.errorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.loginButton, -2, 40, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.registerButton, -2, 40, -2)
                .addGap(45, 45, 45))
        );
        // Zero gaps let mainPanel fill the content pane, so on macOS's transparent frame only the
        // panel's rounded shape is seen.
        GroupLayout mainFramePageLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(mainFramePageLayout);
        mainFramePageLayout.setHorizontalGroup(mainFramePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainFramePageLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        mainFramePageLayout.setVerticalGroup(mainFramePageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainFramePageLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(mainPanel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        pack();
    }

    private void onEmailFocusGained(FocusEvent evt) {
        setFieldFocus(emailPanel, emailIconLabel, AppIcons.loginMailHoverIcon, true);
    }

    private void onEmailFocusLost(FocusEvent evt) {
        setFieldFocus(emailPanel, emailIconLabel, AppIcons.loginMailIcon, false);
    }

    private void onPasswordFocusGained(FocusEvent evt) {
        setFieldFocus(passwordPanel, passwordIconLabel, AppIcons.loginPassHoverIcon, true);
    }

    private void onPasswordFocusLost(FocusEvent evt) {
        setFieldFocus(passwordPanel, passwordIconLabel, AppIcons.loginPassIcon, false);
    }

    private void onCloseHover(MouseEvent evt) {
        closeLabel.setIcon(AppIcons.closeHoverIcon);
    }

    private void onCloseExit(MouseEvent evt) {
        closeLabel.setIcon(AppIcons.closeIcon);
    }

    /**
     * Exits directly, because on macOS this label replaces the missing title bar close button.
     */
    private void onCloseClick(MouseEvent evt) {
        if (!mainPanel.isEnabled()) {
            return;
        }
        System.exit(0);
    }

    /**
     * Any key release clears the error first, so typing dismisses an old message. Key code 10 is
     * Enter, which then submits and may set a new message.
     */
    private void onPasswordKey(KeyEvent evt) {
        this.errorLabel.setText(" ");
        if (evt.getKeyCode() == 10) {
            submitLogin();
        }
    }

    private void onEmailKey(KeyEvent evt) {
        this.errorLabel.setText(" ");
        if (evt.getKeyCode() == 10) {
            submitLogin();
        }
    }

    /**
     * Clicks on the rounded box or its icon forward focus to the field, so the whole box acts as
     * the input.
     */
    private void onPasswordPanelClick(MouseEvent evt) {
        passwordField.grabFocus();
    }

    private void onPasswordIconClick(MouseEvent evt) {
        passwordField.grabFocus();
    }

    private void onEmailIconClick(MouseEvent evt) {
        emailField.grabFocus();
    }

    private void onEmailPanelClick(MouseEvent evt) {
        emailField.grabFocus();
    }

    /**
     * Shares submitLogin with the Enter key, so both paths apply the same blank checks.
     */
    private void onLoginClick(ActionEvent evt) {
        submitLogin();
    }

    private void onRegisterClick(ActionEvent evt) {
        openRegister();
    }
}
