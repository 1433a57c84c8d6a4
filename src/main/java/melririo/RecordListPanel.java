/*
 * Shows one page of clients in a table with search, a per-row action menu and an in-place client
 * detail view. The constructor builds the widgets, wires the three page labels, sets the localized
 * texts and loads page 1. Every reload goes through loadRecords, which gets the match count and
 * one page of clients, redraws the pagination through updatePagination and fills each row with
 * fillRow. currentPage and pageCount are shared by the page labels, the prev/next buttons, search
 * and the new/edit/delete handlers, which all reload through loadRecords. Cells hold HTML strings,
 * so handlers that read them back strip or parse that markup first.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class RecordListPanel extends JPanel {

    /**
     * Model column indices. The id column is kept at zero width, so each row carries its id
     * without showing it.
     */
    int idColumn;
    int nameColumn;
    int emailColumn;
    int phoneColumn;
    int actionColumn;

    /**
     * Picks the label refreshTexts gives newButton, and its string form becomes the panel's name.
     */
    MenuItemCustom.TypeMenu type;

    /**
     * One-based page being shown. pageCount is recomputed by updatePagination from the match count
     * at 100 rows per page.
     */
    int currentPage;
    int pageCount;
    /**
     * The three clickable page-number labels. updatePagination fills them with a sliding window of
     * page numbers.
     */
    JLabel[] pageLabels;

    /**
     * Created on the first row double-click and reused after that. refreshTexts refreshes it only
     * once it exists.
     */
    protected PanelClient cliPanel;

    private JButton prevButton;
    protected JButton searchButton;
    private JButton newButton;
    private JButton nextButton;
    private JLabel pageInfoLabel;
    private JLabel page1Label;
    private JLabel page2Label;
    private JLabel page3Label;
    private JMenuItem openItem;
    private JMenuItem editItem;
    private JMenuItem deleteItem;
    private JPanel paginationPanel;
    private JPanel tablePanel;
    private JPanel searchPanel;
    protected JPanel contentPanel;
    private JPanel bottomPanel;
    private JPopupMenu auxMenu;
    private JPopupMenu contextMenu;
    private JScrollPane tableScroll;
    private JTable table;
    private JTextField searchField;

    RecordListPanel(MenuItemCustom.TypeMenu type) {

        idColumn = 0;
        nameColumn = 1;
        emailColumn = 2;
        phoneColumn = 3;
        actionColumn = 4;

        currentPage = 1;
        pageCount = 1;

        initComponents();
        setName(type + "");

        // Built after initComponents, because the labels are still null before it runs.
        pageLabels = new JLabel[]{page1Label, page2Label, page3Label};

        for (int index = 0; index < pageLabels.length; index++) {

            pageLabels[index].setCursor(UiTheme.handCursor);

            pageLabels[index].addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent evt) {

                    // The page number is parsed back from the label text that setPageLabel wrote.
                    // Clicking the page already shown does nothing.
                    int pageSelected = Integer.parseInt(((JLabel) evt.getSource()).getText());

                    if (currentPage == pageSelected) {
                        return;
                    }

                    currentPage = pageSelected;
                    loadRecords(currentPage, searchField.getText().trim());
                }
            });
        }

        // Assigned before refreshTexts, which reads it to choose the new-button label.
        this.type = type;

        refreshTexts();

        new UiHelper().addClearablePrompt(AppIcons.close2Icon, searchField);

        table.setShowGrid(false);
        table.setShowHorizontalLines(true);

        currentPage = 1;
        // The first load passes a null search term. Later loads pass the trimmed text of the
        // search field.
        loadRecords(currentPage, null);
    }

    /**
     * Sets header, button, menu and placeholder texts from AppConfig.properties and pins the
     * column widths again. It is protected and can be called again to relabel the panel. Any
     * exception is printed, and the steps after it are skipped.
     */
    protected void refreshTexts() {

        try {
            table.getColumnModel().getColumn(nameColumn).setHeaderValue(AppConfig.properties.getProperty("Nombre"));
            table.getColumnModel().getColumn(emailColumn).setHeaderValue(AppConfig.properties.getProperty("CorreoElectronico"));
            table.getColumnModel().getColumn(phoneColumn).setHeaderValue(AppConfig.properties.getProperty("Telefono"));

            // Zero width hides the id column, while getValueAt can still read the id for edit,
            // delete and open.
            table.getColumnModel().getColumn(idColumn).setMinWidth(0);
            table.getColumnModel().getColumn(idColumn).setPreferredWidth(0);
            table.getColumnModel().getColumn(idColumn).setMaxWidth(0);

            table.getColumnModel().getColumn(actionColumn).setMinWidth(25);
            table.getColumnModel().getColumn(actionColumn).setPreferredWidth(25);
            table.getColumnModel().getColumn(actionColumn).setMaxWidth(25);

            // Repaints the header so the new header values show.
            table.updateUI();

            // Only these two types get a label. Any other type keeps the empty text set in
            // initComponents.
            if (type == MenuItemCustom.TypeMenu.CONTACTOS) {
                newButton.setText(AppConfig.properties.getProperty("Nuevo") + " " + AppConfig.properties.getProperty("Cliente").toLowerCase());
            }

            if (type == MenuItemCustom.TypeMenu.PRODUCTOS) {
                newButton.setText(AppConfig.properties.getProperty("Nuevo") + " " + AppConfig.properties.getProperty("Producto").toLowerCase());
            }

            // The hint names Enter because onSearchKeyReleased searches only on that key.
            searchField.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty("Buscar") + " [" + AppConfig.properties.getProperty("PresionarEnter") + "]");

            openItem.setText(AppConfig.properties.getProperty("Abrir"));
            deleteItem.setText(AppConfig.properties.getProperty("Eliminar"));
            editItem.setText(AppConfig.properties.getProperty("Editar"));
            searchButton.setText(AppConfig.properties.getProperty("Buscar"));

            if (cliPanel != null) {
                cliPanel.refreshList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the table with one page of clients that match searchTerm. The count comes first
     * because updatePagination needs it even when the page is empty.
     */
    private void loadRecords(int page, String searchTerm) {

        List list;
        ClientDao customerDao;
        int count;

        // The sorter is removed while rows are filled by index, as InvoiceListPanel does, and restored after.
        table.setRowSorter(null);
        UiHelper.clearRows(table);

        customerDao = new ClientDao();
        // A count of 0 makes pageCount 0 and hides the pagination bar. The page info then reads
        // page 1 of 0.
        count = customerDao.countBySearch(searchTerm);
        list = customerDao.searchClients(page, searchTerm);

        updatePagination(page, count);

        // With nothing to show, the method still puts the auto sorter back before returning.
        if (list == null || list.isEmpty()) {
            table.setAutoCreateRowSorter(true);
            return;
        }

        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        for (int index = 0; index < list.size(); index++) {

            // An empty row is appended first, so that fillRow can set its cells by index. Rows
            // keep the order of the list.
            tableModel.addRow(new Object[]{});

            Client client = (Client) list.get(index);

            fillRow(index, client);
        }
        // Setting this to true installs a fresh sorter, so a column sort chosen earlier is not
        // kept across reloads.
        table.setAutoCreateRowSorter(true);
    }

    /**
     * Writes one client into a row. The name cell carries hidden data for later lookups, and email
     * and phone are shown as underlined link text. client.phone is expected to be non-null,
     * because isEmpty is called on it.
     */
    protected void fillRow(int rowIndex, Client client) {

        table.setValueAt(client.clientId, rowIndex, idColumn);
        table.setValueAt(buildNameCell(client.fullName, client.documentNumber), rowIndex, nameColumn);
        table.setValueAt(wrapLink(client.email), rowIndex, emailColumn);

        // A null prefix is looked up as a trimmed empty string. A prefix missing from countryCodes
        // adds no dialing code.
        String iso = client.isoPrefix == null ? "" : client.isoPrefix.trim();
        String codPhone = "";

        if (AppConfig.countryCodes.containsKey(iso)) {
            codPhone = AppConfig.countryCodes.get(iso).code;
        }

        table.setValueAt(client.phone.isEmpty() ? "" : wrapLink(codPhone + client.phone), rowIndex, phoneColumn);

        // The action cell shows an icon. Releasing the mouse on this column opens contextMenu in
        // onTableMouseReleased.
        table.setValueAt(AppIcons.optionMoreVertHtml, rowIndex, actionColumn);
    }

    /**
     * Works out pageCount and shows at most three page labels around currentPage. Example: total
     * 250 gives ceil(2.5) = 3 pages.
     */
    private void updatePagination(int currentPage, int total) {

        pageCount = (int) Math.ceil((double) total / 100);

        // The window starts as the current page plus one page on each side, clamped to the range 1
        // to pageCount. Example: current 5 of 10 shows pages 4, 5 and 6.
        int start = Math.max(1, currentPage - 1);
        int end = Math.min(pageCount, currentPage + 1);

        // The bar is hidden when there is only one page or none.
        bottomPanel.setVisible(end > 1);

        // All labels are reset first, so labels outside the new window stay hidden and lose any
        // earlier highlight.
        for (int i = 0; i < pageLabels.length; i++) {
            pageLabels[i].setIcon(null);
            pageLabels[i].setVisible(false);
            pageLabels[i].setForeground(UIManager.getDefaults().getColor("Label.foreground"));
        }

        // A window at an edge is widened to three pages where possible. Example, 10 pages: current
        // 1 gives 1 and 2, widened to 1 to 3. Current 10 gives 9 and 10, widened to 8 to 10. With
        // 2 pages, end stays 2 and the third label stays hidden.
        if (end - start < 2) {
            if (start == 1) {
                end = Math.min(pageCount, 3);
            } else {
                start = Math.max(1, pageCount - 2);
            }
        }

        // end minus start never exceeds 2 in any branch above, so k stays within the three labels.
        for (int p = start, k = 0; p <= end; p++, k++) {

            setPageLabel(p, currentPage, pageLabels[k]);
        }

        // The format falls back to "Page %s of %s" when the property is missing.
        pageInfoLabel.setText(String.format(AppConfig.properties.getProperty("PaginaXdeX", "Page %s of %s"), currentPage, pageCount));
    }

    /**
     * The current page gets the icon and white text. Other pages keep the plain look set by the
     * reset in updatePagination.
     */
    private void setPageLabel(int num, int currentPage, JLabel lbl) {

        lbl.setText(num + "");
        lbl.setVisible(true);

        if (num == currentPage) {
            lbl.setIcon(AppIcons.calendarTodayIcon);
            lbl.setForeground(Color.WHITE);
        }
    }

    /**
     * The data element carries the name and document number as attributes, and
     * extractHtmlAttribute reads the name back for the WhatsApp greeting. Single quotes are
     * escaped so that the attribute stays intact: O'Neil becomes name='O&#39;Neil'. String.valueOf
     * turns a null name into the text "null".
     */
    private String buildNameCell(String fullName, String document) {
        String result = "";

        result += "<html>";
        result += "<data name='" + String.valueOf(fullName).replace("'", "&#39;") + "' numDoc='" + document + "'/>";
        result += "" + fullName + "<br>";
        result += "<span style='color: #5e6e82;'>" + document + "</span>";
        result += "</html>";

        return result;
    }

    /**
     * Parses the HTML with Jsoup and returns the attribute of the first element with the given
     * tag. Jsoup decodes entities such as &#39;, and it returns an empty string when the attribute
     * is absent. When no such tag exists, get(0) throws, and the exception is printed and an empty
     * string returned.
     */
    private String extractHtmlAttribute(String html, String tag, String attr) {

        Document doc;
        Element element;
        String result = "";

        try {
            doc = Jsoup.parse(html);
            element = doc.getElementsByTag(tag).get(0);
            result = element.attr(attr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String wrapLink(String text) {

        // A blank value gives an empty cell, which the double-click handlers skip.
        if (text == null || text.trim().isEmpty()) {
            return "";
        }

        return "<html><u style='color:blue;'>" + text + "</u></html>";
    }

    /**
     * Removes exactly the prefix and suffix that wrapLink adds, so the two methods must keep the
     * same markup.
     */
    private String unwrapLink(String text) {

        if (text == null || text.trim().isEmpty()) {
            return "";
        }

        return text
                .replace("<html><u style='color:blue;'>", "")
                .replace("</u></html>", "");
    }

    /**
     * Asks for confirmation, then deletes the client and shows the result. On success it reloads
     * page 1 with the current search term.
     */
    private void deleteRecord(int customerId, Component comp) {

        try {

            int ms;
            String[] options;

            options = new String[]{AppConfig.properties.getProperty("crm.modal.boton.cancelar"), AppConfig.properties.getProperty("crm.modal.boton.borrar")};

            ms = Modal.showOptionDialog(SplashFrame.mainFrame, AppConfig.properties.getProperty("crm.modal.borrar.mensaje"),
                    AppConfig.properties.getProperty("crm.modal.borrar.titulo"), options);

            // Index 1 is the delete option, which is second in options. Cancel, or any other
            // result such as closing the dialog, stops here.
            if (ms != 1) {
                return;
            }

            // A client with invoices is not deleted, and no result message is shown from here.
            if (new InvoiceRepository().hasInvoicesForClient(customerId)) {
                return;
            }

            ms = new ClientDao().deleteClient(customerId);

            Modal.showResultMessage(comp, Modal.Type.DELETE, ms);

            // The result shown above is passed on here. Only a positive count resets to page 1 and
            // reloads.
            if (ms <= 0) {
                return;
            }

            currentPage = 1;
            loadRecords(currentPage, searchField.getText().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ContactDialog on the stored client and shows the crosshair cursor while the dialog is
     * open.
     */
    private void editRecord(int customerId) {

        ContactDialog dialog;
        Client client;
        int result;

        setCursor(UiTheme.crosshairCursor);

        client = new ClientDao().findById(customerId);

        dialog = new ContactDialog(null, true, client);
        dialog.setLocationRelativeTo(this);
        result = dialog.showDialog();

        // Integer.MIN_VALUE is ignored. Zero or negative results are reported as an update result.
        if (result != Integer.MIN_VALUE) {

            if (result > 0) {
                // A successful edit reloads the current page with the current search term.
                loadRecords(currentPage, searchField.getText().trim());
            } else {
                Modal.showResultMessage(this, Modal.Type.UPDATE, result);
            }
        }

        setCursor(UiTheme.defaultCursor);

        dialog = null;
    }

    /**
     * Creates the widgets, the table model and the layouts. The placeholder texts set here are
     * replaced later by refreshTexts and updatePagination.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        contextMenu    = new JPopupMenu();
        openItem       = new JMenuItem();
        editItem       = new JMenuItem();
        deleteItem     = new JMenuItem();
        auxMenu        = new JPopupMenu();
        contentPanel   = new JPanel();
        tablePanel     = new JPanel();
        tableScroll    = new JScrollPane();
        table          = new JTable();
        searchPanel    = new JPanel();
        searchField    = new JTextField();
        newButton      = new JButton();
        searchButton   = new JButton();
        bottomPanel    = new JPanel();
        paginationPanel= new JPanel();
        page1Label     = new JLabel();
        page2Label     = new JLabel();
        page3Label     = new JLabel();
        prevButton     = new JButton();
        nextButton     = new JButton();
        pageInfoLabel  = new JLabel();

        openItem.setText("jMenuItem1");
        openItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        openItem.addActionListener(this::onOpenAction);
        contextMenu.add(openItem);

        // Hidden, so the context menu shows only edit and delete.
        openItem.setVisible(false);

        editItem.setText("jMenuItem1");
        editItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        editItem.addActionListener(this::onEditAction);
        contextMenu.add(editItem);

        deleteItem.setText("jMenuItem2");
        deleteItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        deleteItem.addActionListener(this::onDeleteAction);
        contextMenu.add(deleteItem);

        // Focuses the search field each time the panel is added to a showing hierarchy.
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                onAncestorAdded(evt);
            }
            public void ancestorMoved(AncestorEvent evt) {
            }
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });

        setLayout(new BorderLayout());

        contentPanel.setLayout(new BorderLayout());

        tableScroll.setBorder(null);
        tableScroll.setFocusable(false);

        table.setAutoCreateRowSorter(true);
        // The model has five columns, none of them editable. The id column is declared as Integer
        // for sorting, and the action column as Object.
        table.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {"id", "Nombre", "Email", "", ""}
        ) {
            Class[] colType = new Class [] {
                    Integer.class, String.class, String.class, String.class, Object.class
            };
            boolean[] canEdit = new boolean [] {
                    false, false, false, false, false
            };

            public Class getColumnClass(int cols) {
                return colType [cols];
            }
            public boolean isCellEditable(int row, int cols) {
                return canEdit [cols];
            }
        });
        table.setFocusable(false);
        table.setRowHeight(40);
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);
        // Columns cannot be reordered, so the view indices from columnAtPoint and
        // getSelectedColumn match the model index fields.
        table.getTableHeader().setReorderingAllowed(false);

        // Press handles double-clicks on cells, and release handles the action-column menu.
        table.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent evt) {
                onMouseExited(evt);
            }

            public void mousePressed(MouseEvent evt) {
                onTableMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                onTableMouseReleased(evt);
            }
        });

        tableScroll.setViewportView(table);

        table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Sets the same widths as refreshTexts, so the layout is right before the first relabel.
        if (table.getColumnModel().getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setMinWidth(0);
            table.getColumnModel().getColumn(0).setPreferredWidth(0);
            table.getColumnModel().getColumn(0).setMaxWidth(0);
            table.getColumnModel().getColumn(3).setHeaderValue("Teléfono");
            table.getColumnModel().getColumn(4).setMinWidth(25);
            table.getColumnModel().getColumn(4).setPreferredWidth(25);
            table.getColumnModel().getColumn(4).setMaxWidth(25);
        }

        GroupLayout tablePanelLayout = new GroupLayout(tablePanel);
        tablePanel.setLayout(tablePanelLayout);
        tablePanelLayout.setHorizontalGroup(tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(tablePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 837, Short.MAX_VALUE)
                        .addContainerGap()));
        tablePanelLayout.setVerticalGroup(tablePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(tablePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                        .addContainerGap()));

        contentPanel.add(tablePanel, BorderLayout.CENTER);

        searchField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSearchKeyReleased(evt);
            }
        });

        newButton.setText("");
        newButton.setCursor(UiTheme.handCursor);
        newButton.addActionListener(this::onNewAction);

        searchButton.setText("jButton2");
        searchButton.setCursor(UiTheme.handCursor);
        searchButton.addActionListener(this::onSearchAction);

        GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        searchPanelLayout.setHorizontalGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, searchPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(newButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchButton)
                        .addContainerGap(410, Short.MAX_VALUE)));
        searchPanelLayout.setVerticalGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(searchPanelLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(newButton)
                                .addComponent(searchButton))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        contentPanel.add(searchPanel, BorderLayout.NORTH);

        page1Label.setHorizontalAlignment(SwingConstants.CENTER);
        page1Label.setText("1");
        page1Label.setHorizontalTextPosition(SwingConstants.CENTER);
        page1Label.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onPageLabelPressed(evt);
            }
        });

        page2Label.setHorizontalAlignment(SwingConstants.CENTER);
        page2Label.setText("2");
        page2Label.setHorizontalTextPosition(SwingConstants.CENTER);

        page3Label.setHorizontalAlignment(SwingConstants.CENTER);
        page3Label.setText("3");
        page3Label.setHorizontalTextPosition(SwingConstants.CENTER);

        prevButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_left.png")));
        prevButton.setText(" ");
        prevButton.setCursor(UiTheme.handCursor);
        prevButton.setHorizontalTextPosition(SwingConstants.CENTER);
        prevButton.setIconTextGap(0);
        prevButton.addActionListener(this::onPrevPage);

        nextButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_right.png")));
        nextButton.setText(" ");
        nextButton.setCursor(UiTheme.handCursor);
        nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextButton.setIconTextGap(0);
        nextButton.addActionListener(this::onNextPage);

        // Replaced on the first updatePagination call in the constructor.
        pageInfoLabel.setText("Pagina 1 de 10");

        GroupLayout paginationPanelLayout = new GroupLayout(paginationPanel);
        paginationPanel.setLayout(paginationPanelLayout);
        paginationPanelLayout.setHorizontalGroup(
                paginationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(paginationPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pageInfoLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 579, Short.MAX_VALUE)
                                .addComponent(prevButton)
                                .addGap(18, 18, 18)
                                .addComponent(page1Label)
                                .addGap(18, 18, 18)
                                .addComponent(page2Label)
                                .addGap(18, 18, 18)
                                .addComponent(page3Label)
                                .addGap(18, 18, 18)
                                .addComponent(nextButton)
                                .addContainerGap()));
        paginationPanelLayout.setVerticalGroup(
                paginationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(paginationPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(paginationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(page1Label)
                                        .addComponent(page2Label)
                                        .addComponent(page3Label)
                                        .addComponent(prevButton)
                                        .addComponent(nextButton)
                                        .addComponent(pageInfoLabel))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, bottomPanelLayout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(paginationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(0, 0, 0)));
        bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(paginationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)));

        // The pagination bar sits under the table and is shown or hidden as a whole by
        // updatePagination.
        contentPanel.add(bottomPanel, BorderLayout.PAGE_END);

        add(contentPanel, BorderLayout.CENTER);
    }

    private void onAncestorAdded(AncestorEvent evt) {

        // ancestorAdded can fire while the panel is not yet showing. Focus is only taken once it
        // is visible.
        if (!isShowing()) {
            return;
        }

        searchField.grabFocus();
    }

    private void onMouseExited(MouseEvent evt) {

    }

    /**
     * Acts only on double-clicks, and chooses the action by the column clicked. rowAtPoint gives a
     * view row, and getValueAt takes view coordinates, so sorted rows still resolve to the clicked
     * client.
     */
    private void onTableMousePressed(MouseEvent evt) {

        int column = ((JTable) evt.getSource()).columnAtPoint(evt.getPoint());

        if (evt.getClickCount() >= 2) {

            //customer email.
            if (column == emailColumn) {

                int row;
                String txt;
                EmailDialog dlg;
                GraphicsEnvironment env;
                Dimension dim;

                row = ((JTable) evt.getSource()).rowAtPoint(evt.getPoint());

                txt = (String) table.getValueAt(row, emailColumn);
                txt = txt == null ? "" : txt.trim();

                if (txt.isEmpty()) {
                    return;
                }

                // The cell holds the wrapLink HTML, and the dialog needs the plain address.
                txt = unwrapLink(txt);

                dlg = new EmailDialog(SplashFrame.mainFrame, true, txt, null, "", "");

                env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                dim = new Dimension(env.getMaximumWindowBounds().width, env.getMaximumWindowBounds().height);

                // The dialog takes 80% of the usable screen width and 85% of its height. Example:
                // 1920x1040 gives 1536x884.
                dim.width = (dim.width * 80) / 100;
                dim.height = (dim.height * 85) / 100;

                dlg.setSize(dim);
                dlg.setPreferredSize(dim);
                dlg.setLocationRelativeTo(SplashFrame.mainFrame);
                dlg.setVisible(true);

                return;
            }

            //customer Phone.
            if (column == phoneColumn) {

                int row;
                String nam;
                String tel;
                String txt;
                StringBuilder aux;

                row = ((JTable) evt.getSource()).rowAtPoint(evt.getPoint());

                txt = (String) table.getValueAt(row, phoneColumn);
                txt = txt == null ? "" : txt.trim();

                if (txt.isEmpty()) {
                    return;
                }

                // Strips the link markup, plus signs and spaces, leaving the dialing code followed
                // by the number. The greeting uses the name stored in the data element of the name
                // cell, not the displayed HTML.
                tel = unwrapLink(txt).replace("+", "").replaceAll(" ", "");
                nam = "Hola " + extractHtmlAttribute((String) table.getValueAt(row, nameColumn), "data", "name");

                try {
                    // Makes the greeting safe for a query string, with spaces encoded as plus
                    // signs. If encoding fails, the unencoded greeting is used.
                    nam = URLEncoder.encode(nam.trim(), StandardCharsets.UTF_8.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                aux = new StringBuilder("");

                // Builds a WhatsApp web send link with the phone number and greeting. Any failure
                // to open it is ignored.
                aux.append("https://web.whatsapp.com/send/?");
                aux.append("phone=").append(tel);
                aux.append("&text=").append(nam);
                aux.append("&type=phone_number&app_absent=0");

                try {
                    new DesktopHelper().openUri(aux.toString());
                } catch (Exception e) {

                }

                return;
            }

            //Row Selected.
            if (column != actionColumn) {

                int row;
                int Id;

                setCursor(UiTheme.crosshairCursor);

                if (cliPanel == null) {
                    cliPanel = new PanelClient(this);
                }

                row = ((JTable) evt.getSource()).rowAtPoint(evt.getPoint());
                // The id is read from the hidden id column of the clicked row.
                Id = Integer.parseInt(table.getValueAt(row, idColumn).toString());

                cliPanel.setClientRow(Id, row);

                // contentPanel is hidden and cliPanel takes the CENTER slot of this panel.
                // revalidate then lays out the swap.
                contentPanel.setVisible(false);
                cliPanel.setVisible(true);

                add(cliPanel, BorderLayout.CENTER);

                repaint();
                revalidate();

                setCursor(UiTheme.defaultCursor);
            }
        }
    }

    private void onOpenAction(ActionEvent evt) {

    }

    private void onNewAction(ActionEvent evt) {

        ContactDialog dialog;

        // A null client opens the dialog to create one. A positive result reloads page 1 with the
        // current search term.
        dialog = new ContactDialog(null, true, null);

        dialog.setLocationRelativeTo(this);

        if (dialog.showDialog() > 0) {
            currentPage = 1;
            loadRecords(currentPage, searchField.getText().trim());
        }

        dialog = null;
    }

    private void onSearchAction(ActionEvent evt) {

        currentPage = 1;

        // An empty field passes an empty string rather than null, unlike the first load in the
        // constructor.
        loadRecords(currentPage, searchField.getText().trim().length() > 0 ? searchField.getText().trim() : "");
    }

    private void onSearchKeyReleased(KeyEvent evt) {

        if (evt == null) {
            return;
        }

        // Only Enter triggers a search, and other keys are ignored. Each search restarts at page
        // 1.
        switch (evt.getKeyCode()) {

            case KeyEvent.VK_ENTER:

                currentPage = 1;

                loadRecords(currentPage, searchField.getText().trim().length() > 0 ? searchField.getText().trim() : "");

                break;
        }
    }

    private void onEditAction(ActionEvent evt) {

        // The menu that fires this action only opens with a row selected, so getSelectedRow is not
        // -1 here.
        int row = table.getSelectedRow();
        int customerId = Integer.parseInt(table.getValueAt(row, idColumn).toString());

        editRecord(customerId);
    }

    private void onDeleteAction(ActionEvent evt) {

        int row = table.getSelectedRow();
        int customerId = Integer.parseInt(table.getValueAt(row, idColumn).toString());

        // Ids of zero or below are ignored.
        if (customerId <= 0) {
            return;
        }

        deleteRecord(customerId, this);
    }

    private void onTableMouseReleased(MouseEvent evt) {

        // The menu is shown only when the selected cell is in the action column. Clicks elsewhere
        // hide it.
        if (table.getSelectedRow() == -1 || table.getSelectedColumn() != actionColumn) {
            contextMenu.setVisible(false);
            return;
        }

        // The menu opens just below the selected row. Example: row 2 at height 40 gives y = 120.
        contextMenu.show(evt.getComponent(), evt.getPoint().x, (table.getSelectedRow() + 1) * table.getRowHeight());
    }

    private void onPrevPage(ActionEvent evt) {

        if (currentPage == 1) {
            return;
        }

        // Pagination controls are disabled during the reload, so repeated clicks cannot step past
        // a page mid-load.
        UiHelper.setEnabledRecursive(paginationPanel, false);

        currentPage -= 1;
        // The clamp keeps the page at 1 or above.
        currentPage = currentPage <= 1 ? 1 : currentPage;

        loadRecords(currentPage, searchField.getText().trim());

        UiHelper.setEnabledRecursive(paginationPanel, true);
    }

    private void onNextPage(ActionEvent evt) {

        if (currentPage == pageCount) {
            return;
        }

        UiHelper.setEnabledRecursive(paginationPanel, false);

        currentPage += 1;
        // The clamp keeps the page at pageCount or below, just as onPrevPage keeps it at 1 or
        // above.
        currentPage = currentPage >= pageCount ? pageCount : currentPage;

        loadRecords(currentPage, searchField.getText().trim());

        UiHelper.setEnabledRecursive(paginationPanel, true);
    }

    private void onPageLabelPressed(MouseEvent evt) {

    }

}
