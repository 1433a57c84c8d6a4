/*
 * Shows an undecorated splash window with a logo and a progress bar while the application's data
 * and main window are built on a background thread. loadApplication starts two threads.
 * animateProgress moves the bar from 0 to 100 with random pauses and then sets loadingDone. The
 * loader thread fills AppConfig and the repository statics, builds MainFrame and its tabs, then
 * checks loadingDone once a second before showing MainFrame and disposing the splash. If the
 * loader throws, an error dialog is shown on the event thread and the program exits with status 1.
 */
package melririo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

class SplashFrame extends javax.swing.JFrame {
    /**
     * Written by the animation thread and read by the loader's polling loop; volatile makes the
     * write visible across threads so the loop can end.
     */
    volatile boolean loadingDone = false;
    /**
     * logStep prints only while this is true.
     */
    boolean logEnabled = false;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JProgressBar progressBar;
    /**
     * Static, so MainFrame can be reached elsewhere through this class; it is typed as JFrame,
     * hence the casts in loadApplication.
     */
    protected static JFrame mainFrame;
    private PanelCustom borderPanel;
    private PanelCustom logoPanel;

    /**
     * initComponents calls setUndecorated(true) before pack(), which a translucent background
     * needs. The alpha backgrounds may throw where translucency is unsupported; the exception is
     * printed and the splash stays opaque.
     */
    SplashFrame() {
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        initComponents();
        try {
            getRootPane().setBackground(new Color(0, 0, 0, 0));
            this.setBackground(new Color(0, 0, 0, 0));
            this.getContentPane().setBackground(new Color(0, 0, 0, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setValue(0);
        Modal.setDialogIcon(this);
    }

    /**
     * Returns immediately; the caller shows this frame first. The animation starts before the
     * loader, so the bar moves while data loads.
     */
    protected void loadApplication() {
        animateProgress();
        Runnable loadRunnable = () -> {
            try {
                // The invoice configuration is loaded first because the logo and background image
                // names are read from it.
                InvoiceRepository invoiceRepository = new InvoiceRepository();
                AppConfig.currentUser = invoiceRepository.getInvoiceConfig();
                AppConfig.currentUser.logoImage = (new GoogleDrive()).getOrFetchImage(AppConfig.currentUser.logoName);
                AppConfig.currentUser.backgroundImage = (new GoogleDrive()).fetchDriveImage(AppConfig.currentUser.backgroundName);
                AppConfig.typeMap = invoiceRepository.getAxisConfigs();
                AppConfig.session = invoiceRepository.getAccountInfo();
                AppConfig.emailConfig = (new MailConfigDao()).getEmailConfig();
                TaxRepository.taxes = (new TaxRepository()).loadTaxes();
                (new ClientDao()).load();
                (new StateCache()).load();
                List<Product> productLists = (new ProductRepository()).searchProducts(null);
                // A null or empty search result becomes an empty array, so
                // ProductRepository.products is never left null by this step.
                ProductRepository.products = (productLists == null || productLists.isEmpty()) ? new Product[0] : productLists.toArray(new Product[0]);
                // Tabs are added in a fixed order, which sets their indexes in tabbedPane. The
                // whole MainFrame is built on this loader thread.
                mainFrame = new MainFrame();
                ((MainFrame) mainFrame).tabbedPane.add("Facturas", new InvoiceListPanel(MenuItemCustom.TypeMenu.FACTURAS));
                logStep("Facturas");
                ((MainFrame) mainFrame).tabbedPane.add("Contactos", new RecordListPanel(MenuItemCustom.TypeMenu.CONTACTOS));
                logStep("Contactos");
                ((MainFrame) mainFrame).tabbedPane.add("Productos", new InterfazProducto(MenuItemCustom.TypeMenu.PRODUCTOS));
                logStep("Productos");
                ((MainFrame) mainFrame).tabbedPane.add("Configuracion", new BillSettingsPanel(MenuItemCustom.TypeMenu.CONFIGURACION));
                logStep("Configuracion");
                ((MainFrame) mainFrame).tabbedPane.add("Crear factura", new InvoicePanel());
                logStep("Crear factura");
                ((MainFrame) mainFrame).tabbedPane.add("Calendar", new CalendarPanel());
                logStep("Calendar");
                ((MainFrame) mainFrame).tabbedPane.add("Dashboard", new PanelDashboard());
                logStep("Dashboard");
                UiHelper.flattenTabs(((MainFrame) mainFrame).tabbedPane);
                logStep("hiddenTaps");
                Modal.setDialogIcon(mainFrame);
                logStep("setIcons");
                (new UiHelper()).maximize(mainFrame);
                logStep("screenMaximun");
                AppConfig.controller = new HtmlEditorPanel();
                logStep("CKEditorFX");
                TemplateRenderer.initReplacements();
                logStep("Comodines");
                logStep("waitting...");
                // wait until the progress animation has finished
                while (!loadingDone) {
                    Thread.sleep(1000L);
                }
                logStep("fin waitting...");
                ((MenuItemCustom) ((MainFrame) mainFrame).menuPanel.getComponent(2)).activate();
                logStep("select opcion 1...");
                mainFrame.setLocationRelativeTo(null);
                logStep("LocationRelative...");
                mainFrame.setVisible(true);
                logStep("mostramos interfaz");
                this.dispose();
                // Resetting the flag means a later loadApplication call on this instance would
                // wait for a new animation.
                this.loadingDone = false;
            } catch (Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                });
            } finally {
                logStep("FIN");
            }
        };
        (new Thread(loadRunnable, "threadLoading")).start();
    }

    private void logStep(String s) {
        if (this.logEnabled) {
            System.out.println("[threadLoading] " + s);
        }
    }

    /**
     * Runs i from 0 to 100 but sleeps only on even i, 51 pauses of 10 to 150 ms each, for about
     * 0.5 to 7.7 s. The finally block sets loadingDone even if this thread fails, so the loader
     * never waits forever.
     */
    private void animateProgress() {
        Runnable r = () -> {
            try {
                this.progressBar.setValue(0);
                int min = 10;
                int max = 150;
                for (int i = 0; i <= 100; i++) {
                    if (i % 2 == 0) {
                        int r1 = (int) (Math.random() * (max - min + 1) + min);
                        Thread.sleep(r1);
                    }
                    this.progressBar.setValue(i);
                }
                logStep("100 %");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                logStep("load fin");
                this.loadingDone = true;
                this.progressBar.setValue(100);
            }
        };
        (new Thread(r, "threadLoading2")).start();
    }

    /**
     * setUndecorated must run here, before pack() makes the frame displayable. The window takes
     * its size from pack() and has no size of its own.
     */
    private void initComponents() {
        this.borderPanel = new PanelCustom();
        this.progressBar = new javax.swing.JProgressBar();
        this.logoPanel = new PanelCustom();
        this.logoLabel = new javax.swing.JLabel();
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle(AppConfig.appName + " " + AppConfig.version);
        setUndecorated(true);
        this.borderPanel.setBackground(new Color(255, 255, 255));
        this.borderPanel.setArc(new Point(10, 10));
        this.borderPanel.setBorderColor(new Color(230, 230, 230));
        this.borderPanel.setOpaque(false);
        this.progressBar.setForeground(new Color(99, 164, 29));
        this.progressBar.setBorderPainted(false);
        this.progressBar.setMaximumSize(new Dimension(32767, 30));
        this.progressBar.setPreferredSize(new Dimension(146, 5));
        this.logoPanel.setBackground(new Color(255, 255, 255));
        this.logoPanel.setArc(new Point(10, 10));
        this.logoPanel.setBorderColorOpaque(false);
        this.logoPanel.setOpaque(false);
        this.logoLabel.setHorizontalAlignment(JLabel.CENTER);
        this.logoLabel.setIcon(new ImageIcon(getClass().getResource("/icons/logo/logo_256x256.png")));
        this.logoLabel.setText(" ");
        this.logoLabel.setHorizontalTextPosition(JLabel.CENTER);
        GroupLayout logoPanelLayout = new GroupLayout(this.logoPanel);
        this.logoPanel.setLayout(logoPanelLayout);
        logoPanelLayout.setHorizontalGroup(logoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(logoPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(this.logoLabel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        logoPanelLayout.setVerticalGroup(logoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(logoPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(this.logoLabel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        GroupLayout borderPanelLayout = new GroupLayout(this.borderPanel);
        this.borderPanel.setLayout(borderPanelLayout);
        // Logo panel and bar share one column with 8px margins; the bar's preferred 372px width
        // sets the window width through pack().
        borderPanelLayout.setHorizontalGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, borderPanelLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(this.logoPanel, -1, -1, Short.MAX_VALUE)
                .addComponent(this.progressBar, -1, 372, Short.MAX_VALUE))
                .addGap(8, 8, 8))
        );
        // The logo panel takes the remaining height; the bar is held at 8px above an 8px bottom
        // margin.
        borderPanelLayout.setVerticalGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, borderPanelLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(this.logoPanel, -1, -1, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.progressBar, -2, 8, -2)
                .addGap(8, 8, 8))
        );
        // Zero gaps let the rounded borderPanel fill the transparent content pane.
        GroupLayout mainPanelLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(this.borderPanel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(this.borderPanel, -1, -1, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        pack();
    }
}
