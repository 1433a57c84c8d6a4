/*
 * Builds the application's main window: a sidebar of menu items on the left with a settings item
 * pinned at its bottom, a hidden header, and a tabbed pane that holds the open views. The
 * constructor first lays out empty panels in initComponents, then fills the sidebar with
 * rebuildMenuItems, which reads texts and icons from AppConfig and AppIcons. Pressing the language
 * item's flag builds a popup of six languages. Choosing one switches the language through
 * MelriRio.idioma, saves it in config.json, rebuilds the sidebar and asks every open tab to
 * refresh its texts. A combo-box handler performs a reduced version of the same switch.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Represents the main frame of the MelriRio application, serving as the primary interface
 * for user interaction. This class extends JFrame and contains various components
 * like menus, panels, and tabbed panes to organize the application's layout.
 */
class MainFrame extends JFrame {

    /** The combo box for language selection. */
    private JComboBox<String> languageCombo;
    
    /** A placeholder label for the header panel. */
    private JLabel placeholderLabel;
    
    /** The center panel of the header. */
    protected JPanel toolbarCenterPanel;
    
    /** The panel for configuration options. */
    protected javax.swing.JPanel configPanel;
    
    /** The main content panel. */
    protected JPanel contentPanel;
    
    /** The panel that holds the tabbed pane. */
    protected JPanel tabPanel;
    
    /** The east panel of the header. */
    private JPanel headerEastPanel;
    
    /** The west panel of the header. */
    private JPanel headerWestPanel;
    
    /** The panel for main menu items. */
    protected JPanel menuPanel;
    
    /** The sidebar panel. */
    protected JPanel sidebarPanel;
    
    /** The header panel. */
    private JPanel headerPanel;
    
    /** The popup menu for language selection. */
    private JPopupMenu langPopupMenu;
    
    /** The tabbed pane for displaying different views. */
    protected javax.swing.JTabbedPane tabbedPane;

    /**
     * Constructs a MainFrame instance and initializes its components.
     */
    MainFrame() {
        // initComponents must run first, because rebuildMenuItems fills panels that it creates.
        initComponents();
        setName("Interfaz");
        rebuildMenuItems();
        // The title is the application name, a space, the version, then the user name in square
        // brackets.
        setTitle(String.format("%s %s [%s]", AppConfig.appName, AppConfig.version, AppConfig.userName));
    }

    /**
     * Builds the popup menu for language selection.
     */
    private void buildLanguageMenu() {
        // Clears earlier items first, since this runs on every press of the language flag and
        // would otherwise stack duplicate entries.
        langPopupMenu.removeAll();
        String[] langCode = {"ES", "EN", "FR", "IT", "DE", "PT"};

        for (String code : langCode) {
            JMenuItem languageItem = new JMenuItem();
            // The language code is kept as the item's name, and the listener reads it back from
            // the event source.
            languageItem.setName(code);
            languageItem.setCursor(new Cursor(Cursor.HAND_CURSOR));

            languageItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    JMenuItem item = (JMenuItem) ae.getSource();
                    String codigoLang = item.getName();
                    
                    // Picking the current language (compared ignoring case) does nothing: no file
                    // write and no refresh.
                    if (codigoLang != null && !AppConfig.country.equalsIgnoreCase(codigoLang)) {
                        try {
                            // If idioma throws, the country list is not reloaded and config.json
                            // is not rewritten, but the menu rebuild and tab refresh below still
                            // run.
                            MelriRio.idioma(codigoLang);
                            AppConfig.typeArray = new UiHelper().loadCountries(codigoLang);
                            
                            // dataDir is concatenated directly with the file name, so it must end
                            // with a separator; the whole JSON is read, only the lang key is
                            // replaced, and the file is rewritten in full with TRUNCATE_EXISTING
                            // so no stale tail remains.
                            File fileSettings = new File(AppConfig.dataDir + "config.json");
                            String jsonSettings = Files.readString(fileSettings.toPath());
                            JSONObject configJson = new JSONObject(new JSONTokener(jsonSettings));
                            configJson.put("lang", codigoLang);
                            Files.writeString(fileSettings.toPath(), configJson.toString(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        rebuildMenuItems();

                        try {
                            // Each tab is handled inside its own try, so one failing view does not
                            // stop the others from refreshing.
                            for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
                                try {
                                    Class clazz = tabbedPane.getComponent(i).getClass();
                                    Component component = tabbedPane.getComponent(i);
                                    
                                    // Known view types get their own text-refresh method first;
                                    // the reflective call below then runs on every tab regardless
                                    // of type.
                                    if (component instanceof InvoiceListPanel) {
                                        InvoiceListPanel tabPanel = (InvoiceListPanel) component;
                                        tabPanel.refreshTexts();
                                    } else if (component instanceof RecordListPanel) {
                                        RecordListPanel tabPanel = (RecordListPanel) component;
                                        tabPanel.refreshTexts();
                                    } else if (component instanceof InterfazProducto) {
                                        InterfazProducto tabPanel = (InterfazProducto) component;
                                        tabPanel.updateTexts();
                                    } else if (component instanceof PanelDashboard) {
                                        PanelDashboard tabPanel = (PanelDashboard) component;
                                        tabPanel.refreshText();
                                    } else if (component instanceof PanelCalendarWebView) {
                                        PanelCalendarWebView tabPanel = (PanelCalendarWebView) component;
                                        tabPanel.localizeTexts();
                                    } else if (component instanceof BillSettingsPanel) {
                                        BillSettingsPanel tabPanel = (BillSettingsPanel) component;
                                        tabPanel.applyLabels();
                                    } else if (component instanceof InvoicePanel) {
                                        InvoicePanel tabPanel = (InvoicePanel) component;
                                        tabPanel.translateLabels();
                                    } else if (component instanceof CalendarPanel) {
                                        CalendarPanel tabPanel = (CalendarPanel) component;
                                        tabPanel.refreshTexts();
                                    }

                                    // getMethod only finds a public, parameterless refreshText, so
                                    // a PanelDashboard tab has refreshText called twice, once
                                    // above and once here; tabs without that method throw
                                    // NoSuchMethodException, which is ignored silently.
                                    clazz.getMethod("refreshText").invoke(component);
                                } catch (NoSuchMethodException nsme) {
                                } catch (Exception e) {
                                    // Other failures print the tab index and the component before
                                    // the trace.
                                    System.out.println("[" + i + "] " + tabbedPane.getComponent(i));
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Table headers show their new text only once repainted.
                        repaint();
                    }
                }
            });

            // Flag and label are keyed by the lowercase code; for example, "FR" loads
            // /icons/lang/fr.png and the property lang.fr.
            languageItem.setIcon(new ImageIcon(getClass().getResource("/icons/lang/" + code.toLowerCase() + ".png")));
            languageItem.setText(AppConfig.properties.getProperty("lang." + code.toLowerCase()));
            langPopupMenu.add(languageItem);
        }
    }
    
    /**
     * Rebuilds the menu items in the sidebar based on the current language settings.
     */
    private void rebuildMenuItems() {
        // headerWestPanel is only emptied here; this method adds nothing back to it.
        headerWestPanel.removeAll();
        menuPanel.removeAll();

        // The sidebar counts as collapsed only at exactly 75 pixels; at construction, pack in
        // initComponents has already given it its preferred 180, so the first build is expanded.
        boolean isCollapsed = (sidebarPanel.getWidth() == 75);
        Dimension itemSize = new Dimension(180, 56);

        ImageIcon appIcon = null;
        try {
            // If the logo can't be read, appIcon stays null and the MENU entry is built without an
            // image.
            appIcon = new ImageIcon(ImageIO.read(getClass().getResource("/icons/logo/logo_32x32.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flag of the current language; for example, country "DE" gives /icons/lang/de.png.
        ImageIcon langIcon = new ImageIcon(MainFrame.class.getResource("/icons/lang/" + AppConfig.country.toLowerCase() + ".png"));

        // Array order is the top-to-bottom order in the sidebar; each icon-only entry passes the
        // hover variant before the plain one.
        MenuEntry[] entries = new MenuEntry[] {
            new MenuEntry(MenuItemCustom.TypeMenu.MENU, AppConfig.appName, appIcon, appIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.LANG, AppConfig.properties.getProperty("lang." + AppConfig.country.toLowerCase()), langIcon, langIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.FACTURAS, AppIcons.invoiceHoverIcon, AppIcons.invoiceIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.CALENDAR, AppIcons.calendarHoverIcon, AppIcons.calendarIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.CONTACTOS, AppIcons.contactHoverIcon, AppIcons.contactIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.PRODUCTOS, AppIcons.productHoverIcon, AppIcons.productIcon),
            new MenuEntry(MenuItemCustom.TypeMenu.INICIO, AppIcons.homeHoverIcon, AppIcons.homeIcon)};

        for (int i = 0; i < entries.length; i++) {
            // The third argument is true only for CONFIGURACION, which this array does not
            // contain, so it is false for every item here.
            MenuItemCustom item = new MenuItemCustom(entries[i], this, (entries[i].type == MenuItemCustom.TypeMenu.CONFIGURACION));
            
            item.setPreferredSize(itemSize);
            item.setSize(itemSize);
            // Keeps the maximum width but caps the height at 56, so the vertical BoxLayout does
            // not stretch items to fill the panel.
            item.setMaximumSize(new Dimension(item.getMaximumSize().width, itemSize.height));
            
            menuPanel.add(item);
            menuPanel.repaint();
            menuPanel.revalidate();

            // Collapsed state is applied after the item is added, using the width measured before
            // this rebuild.
            item.setCollapsed(isCollapsed);

            // Only the LANG item gets the flag, the language name and a press listener; each
            // rebuild attaches the listener to a freshly built item, so listeners never pile up on
            // one label.
            if(entries[i].type == MenuItemCustom.TypeMenu.LANG) {
                item.langIconLabel.setIcon(new ImageIcon(MainFrame.class.getResource("/icons/lang/" + AppConfig.country.toLowerCase() + ".png")));
                item.langTextLabel.setText(AppConfig.properties.getProperty("lang." + AppConfig.country.toLowerCase()));
                item.langIconLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent evt) {
                        buildLanguageMenu();
                        // The popup opens just right of the item's parent, at the height of the
                        // press.
                        langPopupMenu.show(evt.getComponent(), evt.getComponent().getParent().getWidth(), evt.getY());
                    }
                });
            }
        }

        // The settings item is built outside the loop and placed in configPanel, at the bottom of
        // the sidebar and apart from the stacked entries.
        MenuEntry config = new MenuEntry(MenuItemCustom.TypeMenu.CONFIGURACION, AppIcons.settingsHoverIcon, AppIcons.settingsIcon);
        MenuItemCustom configItem = new MenuItemCustom(config, this);
        
        configItem.setPreferredSize(itemSize);
        configItem.setSize(itemSize);
        configItem.setMaximumSize(new Dimension(configItem.getMaximumSize().width, itemSize.height));

        // Emptied first, so repeated rebuilds leave exactly one settings item.
        configPanel.removeAll();
        configPanel.add(configItem, BorderLayout.CENTER);
        configPanel.revalidate();
        configPanel.repaint();
    }

    /**
     * Initializes the components of the main frame.
     */
    private void initComponents() {
        languageCombo = new JComboBox<String>();
        langPopupMenu = new JPopupMenu();
        contentPanel = new JPanel();
        sidebarPanel = new JPanel();
        menuPanel = new JPanel();
        configPanel = new javax.swing.JPanel();
        tabPanel = new JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        headerPanel = new JPanel();
        headerWestPanel = new JPanel();
        toolbarCenterPanel = new JPanel();
        headerEastPanel = new JPanel();
        placeholderLabel = new JLabel();

        languageCombo.setModel(new DefaultComboBoxModel<String>(new String[]{"Español", "Ingles"}));
        languageCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onLanguageChanged(evt);
            }
        });
        languageCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onComboAction(evt);
            }
        });

        // Closing this frame ends the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Only the 48x48 logo is set as this frame's icon here.
        setIconImage(new ImageIcon(getClass().getResource("/icons/logo/logo_48x48.png")).getImage());

        contentPanel.setLayout(new BorderLayout());

        // A 1-pixel line on the sidebar's right edge only.
        sidebarPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UiTheme.scrollThumbColor));
        // 180 matches the menu item width; rebuildMenuItems treats a width of 75 as collapsed.
        sidebarPanel.setPreferredSize(new Dimension(+180, 10));
        sidebarPanel.setLayout(new BorderLayout());

        // PAGE_AXIS stacks the menu items from top to bottom.
        menuPanel.setLayout(new javax.swing.BoxLayout(menuPanel, javax.swing.BoxLayout.PAGE_AXIS));
        sidebarPanel.add(menuPanel, BorderLayout.CENTER);
        configPanel.setPreferredSize(new java.awt.Dimension(223, 62));

        javax.swing.GroupLayout configPanelLayout = new javax.swing.GroupLayout(configPanel);
        configPanel.setLayout(configPanelLayout);
        // Empty groups with flexible gaps only give configPanel a default 178x62 size; its content
        // is added later by rebuildMenuItems.
        configPanelLayout.setHorizontalGroup(
            configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 178, Short.MAX_VALUE)
        );
        configPanelLayout.setVerticalGroup(
            configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 62, Short.MAX_VALUE)
        );

        sidebarPanel.add(configPanel, java.awt.BorderLayout.SOUTH);
        contentPanel.add(sidebarPanel, BorderLayout.WEST);

        tabPanel.setLayout(new BorderLayout());

        // Scroll layout keeps all tabs on one row with arrows instead of wrapping them into
        // several rows.
        tabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        tabPanel.add(tabbedPane, BorderLayout.CENTER);

        contentPanel.add(tabPanel, BorderLayout.CENTER);

        // A 1-pixel line along the header's bottom edge.
        headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiTheme.scrollThumbColor));
        headerPanel.setPreferredSize(new Dimension(507, 62));
        headerPanel.setLayout(new BorderLayout());

        headerWestPanel.setOpaque(false);
        headerWestPanel.setPreferredSize(new Dimension(75, 62));
        headerWestPanel.setLayout(new BorderLayout());
        headerPanel.add(headerWestPanel, BorderLayout.WEST);

        toolbarCenterPanel.setMaximumSize(new Dimension(32767, 62));
        toolbarCenterPanel.setOpaque(false);
        toolbarCenterPanel.setPreferredSize(new Dimension(430, 62));
        toolbarCenterPanel.setLayout(new BorderLayout());
        headerPanel.add(toolbarCenterPanel, BorderLayout.CENTER);

        headerEastPanel.setOpaque(false);
        headerEastPanel.setPreferredSize(new Dimension(75, 60));

        placeholderLabel.setText("jLabel1");

        javax.swing.GroupLayout headerEastPanelLayout = new javax.swing.GroupLayout(headerEastPanel);
        headerEastPanel.setLayout(headerEastPanelLayout);
        headerEastPanelLayout.setHorizontalGroup(
            headerEastPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerEastPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(placeholderLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Gaps of 15 above and below a 30-pixel label add up to the 60-pixel preferred height of
        // headerEastPanel.
        headerEastPanelLayout.setVerticalGroup(
            headerEastPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerEastPanelLayout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .addComponent(placeholderLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        headerPanel.add(headerEastPanel, BorderLayout.EAST);

        contentPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        // The header starts hidden, and nothing in this class shows it.
        headerPanel.setVisible(false);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // pack sizes the frame from the preferred sizes set above.
        pack();
    }

    /** Action events of the language combo box are ignored. */
    private void onComboAction(ActionEvent evt) {}

    /**
     * Handles changes in the language selection combo box.
     *
     * @param evt the ItemEvent triggered by changing the selected item.
     */
    private void onLanguageChanged(ItemEvent evt) {
        // ItemListener also fires DESELECTED for the previous item; acting only on SELECTED runs
        // the switch once per change.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            try {
                // Index 0 maps to ES and any other index to EN; unlike the popup path, nothing is
                // written to config.json.
                String codigoLang = ((languageCombo.getSelectedIndex() == 0) ? "ES" : "EN");
                MelriRio.idioma(codigoLang);
                AppConfig.typeArray = new UiHelper().loadCountries(codigoLang);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            rebuildMenuItems();

            try {
                // Only the first child of tabPanel is refreshed, and only reflectively; any
                // exception, including a missing refreshText method, prints a stack trace.
                Class clazz = tabPanel.getComponent(0).getClass();
                Component component = tabPanel.getComponent(0);
                clazz.getMethod("refreshText").invoke(component);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
