/*
 * Shows invoices in a paged table filtered by a date range and by search terms that accumulate as
 * removable chips, and drives the edit, e-mail, PDF download and delete actions for each row.
 * Every filter change (Enter in the search field, the search button, a date picker, a chip's close
 * mark, a page label, prev/next, a delete, the panel being shown again) ends in loadInvoices. That
 * method rebuilds the chips, resolves client ids through ClientDao, counts and fetches the
 * invoices through InvoiceRepository, refills the rows, and then updates the totals and the page
 * window. The shared state is the searchTerms map, currentPage and pageCount, the hovered action
 * cell, and invoiceId, which switches the panel to a single-id listing. A row whose invoiceNumber
 * is 0 is a draft that can only be edited or deleted; a positive number marks an issued invoice
 * that can be sent or downloaded.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Model columns are addressed only through the COL_ constants below, so their values must keep
 * matching the column order of the table model built in initComponents.
 */
class InvoiceListPanel extends javax.swing.JPanel {

  /**
   * Indices into the table model. COL_CHECK, COL_ID, COL_INVOICE and COL_EMAIL are given zero
   * width in initComponents, so they carry data for the selection getters without being seen.
   * COL_NUMBER holds the invoice type label and COL_STATUS holds the invoice number, whatever
   * their names suggest.
   */
  private final int COL_CHECK = 0;
  protected final int COL_ID = 1;
  private final int COL_DESCRIPTION = 2;
  private final int COL_NUMBER = 3;
  protected final int COL_STATUS = 4;
  private final int COL_STATE = 5;
  private final int COL_DATE = 6;
  private final int COL_AMOUNT = 7;
  private final int COL_INVOICE = 8;
  private final int COL_EMAIL = 9;
  private final int COL_EDIT = 10;
  private final int COL_SEND = 11;
  private final int COL_DOWNLOAD = 12;
  private final int COL_DELETE = 13;

  /**
   * The action cell that currently shows its highlighted icon, or -1 in both fields when there is
   * none. loadInvoices resets both to -1 because it clears every row they could point at.
   */
  private int hoverColumn = -1;
  private int hoverRow = -1;
  /**
   * Shows the hover tooltips over the action cells in onTableMoved.
   */
  UiHelper tooltip = null;

  private DatePickerSwing fromPicker;
  private DatePickerSwing toPicker;
  /**
   * One-based page shown in the table. pageCount is recomputed by every updatePagination call from
   * the row count, at 200 rows per page.
   */
  private int currentPage = 1;
  private int pageCount = 1;
  /**
   * The three footer labels that show a window of at most three page numbers. The constructor
   * fills this array, so updatePagination must not run before that.
   */
  private JLabel[] pageLabels;

  /**
   * -1 lists invoices by the search filters. Any other value is passed as the only entry of the id
   * list given to countInvoices and listInvoicesByClients, the search terms are not used for the
   * lookup, and hover effects are turned off.
   */
  int invoiceId = -1;

  /**
   * Delegates with -1, so the panel starts in the filtered listing mode.
   */
  InvoiceListPanel(MenuItemCustom.TypeMenu menu) {
    this(menu, -1);
  }

  /**
   * The order of steps matters. initComponents creates every widget that configureTable,
   * refreshTexts and the listeners touch. Both pickers must exist before refreshTexts sets their
   * prompts and before the first loadInvoices reads their dates.
   */
  InvoiceListPanel(MenuItemCustom.TypeMenu menu, int invoiceId) {
    initComponents();
    this.invoiceId = invoiceId;
    tooltip = new UiHelper();
    configureTable();

    // A press on a page label parses the label's text as the page number. Pressing the page
    // already shown does nothing; any other page reloads with the current search text and dates.
    pageLabels = new JLabel[]{firstPageLabel, secondPageLabel, thirdPageLabel};
    for (int i = 0; i < pageLabels.length; i++) {
      pageLabels[i].setCursor(UiTheme.handCursor);
      pageLabels[i].addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
          int pageNumber = Integer.parseInt(((JLabel) evt.getSource()).getText());
          if (currentPage == pageNumber) {
            return;
          }
          currentPage = pageNumber;
          loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
        }
      });
    }

    // The default range runs from seven days before now up to now. Calendar.add carries the change
    // across month and year boundaries, so the 3rd of a month yields the matching day late in the
    // previous month.
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(new Date().getTime());
    c.add(Calendar.DATE, -7);
    fromPicker = new DatePickerSwing(new Date(c.getTimeInMillis()));
    fromPicker.setDatePickerCSS("/css/FlatBee.css");
    toPicker = new DatePickerSwing(new Date());
    toPicker.setDatePickerCSS("/css/FlatBee.css");
    newInvoiceButton.setNextFocusableComponent(fromPicker);
    fromPicker.setNextFocusableComponent(toPicker);
    toPicker.setNextFocusableComponent(searchField);
    toPicker.setEnableDay(fromPicker.datePicker, toPicker.datePicker);
    fromPicker.setMinDate(fromPicker.datePicker, toPicker.datePicker);
    // The panel's component name is the string form of the menu entry it was opened from.
    setName(menu + "");
    refreshTexts();
    fromPanel.add(fromPicker, BorderLayout.CENTER);
    toPanel.add(toPicker, BorderLayout.CENTER);
    try {
      Thread.sleep(1000);
    } catch (Exception e) {
    }
    currentPage = 1;
    // The first load shows page 1 of the default seven-day range with an empty search text. The
    // picker listeners are attached only after this load.
    loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
    new UiHelper().addClearablePrompt(AppIcons.close2Icon, searchField);

    // Every property change on the picker is passed through; onFromDateChanged keeps only the date
    // selections.
    fromPicker.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        onFromDateChanged(evt);
      }
    });

    toPicker.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        onToDateChanged(evt);
      }
    });

  }

  /**
   * Alignment per model column: amount (7) right, type (3) and date (6) centred. The LinkedHashMap
   * hands the entries to TableFunction in the order they are put.
   */
  private void configureTable() {
    Map<Integer, TableFunction.ALIGNMENT> positions = new LinkedHashMap<>();
    positions.put(7, TableFunction.ALIGNMENT.RIGHT);
    positions.put(3, TableFunction.ALIGNMENT.CENTER);
    positions.put(6, TableFunction.ALIGNMENT.CENTER);
    new TableFunction(invoiceTable).setAlignments(positions);
  }

  /**
   * Pulls every visible text from AppConfig.properties. The headers have fallbacks; the other keys
   * are used without one, and several are lower-cased, so those keys must be present in the
   * properties.
   */
  protected void refreshTexts() {
    invoiceTable.getColumnModel().getColumn(COL_STATUS).setHeaderValue(AppConfig.properties.getProperty("factura.num", "Núm"));
    invoiceTable.getColumnModel().getColumn(COL_NUMBER).setHeaderValue(AppConfig.properties.getProperty("factura.factura_tipo", "Tipo"));
    invoiceTable.getColumnModel().getColumn(COL_STATE).setHeaderValue(AppConfig.properties.getProperty("Estado", "Estado"));
    invoiceTable.getColumnModel().getColumn(COL_DESCRIPTION).setHeaderValue(AppConfig.properties.getProperty("Cliente", "Cliente"));
    invoiceTable.getColumnModel().getColumn(COL_DATE).setHeaderValue(AppConfig.properties.getProperty("Fecha", "Fecha"));
    invoiceTable.getColumnModel().getColumn(COL_AMOUNT).setHeaderValue(AppConfig.properties.getProperty("Importe", "Importe"));
    datesLabel.setText(AppConfig.properties.getProperty("Fechas"));
    fromPicker.setDatePickerPrompt(AppConfig.properties.getProperty("Desde"));
    toPicker.setDatePickerPrompt(AppConfig.properties.getProperty("Hasta"));

    // Builds the hint from the "IntroduzcaUnX" pattern filled with the lower-cased document-number
    // label, followed by ", name, e-mail" in lower case. With a pattern "Enter a %s" the result
    // reads "Enter a document number, name, e-mail".
    String hint = String.format(AppConfig.properties.getProperty("IntroduzcaUnX"), AppConfig.properties.getProperty("NDocumento").toLowerCase())
            + String.format(", %s, %s",
                    AppConfig.properties.getProperty("Nombre").toLowerCase(),
                    AppConfig.properties.getProperty("CorreoElectronico").toLowerCase());
    hintLabel.setText(hint);

    searchButton.setText(AppConfig.properties.getProperty("Buscar"));
    clearButton.setText(AppConfig.properties.getProperty("Limpiar"));
    newInvoiceButton.setText(String.format("%s %s", AppConfig.properties.getProperty("Nueva"), AppConfig.properties.getProperty("Factura").toLowerCase()));
    searchField.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty("Buscar") + " [" + AppConfig.properties.getProperty("PresionarEnter") + "]");
    // Both totals start at "0" plus the translated currency of the current user; each loadInvoices
    // replaces them.
    totalIssuedLabel.setText(String.format(AppConfig.properties.getProperty("Total.Facturado"), "0 " + new UiHelper().getTranslation(AppConfig.currentUser.currency)));
    totalPendingLabel.setText(String.format(AppConfig.properties.getProperty("Total.Sin.Facturar"), "0 " + new UiHelper().getTranslation(AppConfig.currentUser.currency)));

    deleteMenuItem.setText(AppConfig.properties.getProperty("Eliminar"));
    downloadMenuItem.setText(AppConfig.properties.getProperty("Descargar"));
    sendMenuItem.setText(AppConfig.properties.getProperty("Enviar"));
    editMenuItem.setText(AppConfig.properties.getProperty("Editar"));

    fromPicker.setChangeLang();
    toPicker.setChangeLang();
  }

  /**
   * Search terms in the order they were first entered. Each key is the raw term; each value is the
   * HTML span that highlightTerms puts in place of a match. The map grows with each new search
   * until a chip's close mark removes one entry or resetFilters replaces the whole map. All keys
   * together drive the client lookup.
   */
  private Map<String, String> searchTerms = new LinkedHashMap<>();

  /**
   * Adds one chip to chipsPanel for a term. A blank term adds nothing. The chip's component name
   * holds the unpadded term, which is the key removed from searchTerms when the chip is closed.
   */
  private void addSearchChip(String name) {
    if (name.trim().isEmpty()) {
      return;
    }
    // Paints a rounded pill in the primary colour with the term in white, followed by an "X" drawn
    // after the term plus three spaces.
    JLabel chip = new JLabel() {
      FontMetrics fontMetrics = null;

      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = ((Graphics2D) g);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Anti-aliasing is set directly and then again through the hint map, so the rounded fill
        // and the text are both smoothed.
        RenderingHints rh = g2d.getRenderingHints();
        rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHints(rh);

        g2d.setColor(UiTheme.primaryColor);
        g2d.fillRoundRect(0, 0, getWidth(), getHeight(), UiTheme.iconOffset.x - 2, UiTheme.iconOffset.y - 2);
        g2d.setFont(getFont());
        g2d.setColor(Color.WHITE);
        // The font size is used as the text baseline, which places the glyphs inside the pill's
        // height.
        g2d.drawString(getName() + "   ", UiTheme.iconOffset.x / 2, getFont().getSize());
        // The metrics are taken from the first paint and reused, so the X keeps the position
        // computed for the chip's font at that moment.
        if (fontMetrics == null) {
          fontMetrics = g2d.getFontMetrics();
        }
        g2d.drawString("X", UiTheme.iconOffset.x / 3 + fontMetrics.stringWidth(getName() + "   "), getFont().getSize());
      }

    };
    // The shown text is padded with four spaces so that the preferred width leaves room for the
    // painted X.
    chip.setText(name + "    ");
    chip.setName(name);
    // The label has no height before layout, so the 18-pixel fallback is used then. The width is
    // the preferred width plus UiTheme.iconOffset.x.
    Dimension size = new Dimension(chip.getPreferredSize().width + UiTheme.iconOffset.x, chip.getHeight());
    size = ((size.height == 0) ? new Dimension(chip.getPreferredSize().width + UiTheme.iconOffset.x, 18) : size);
    chip.setPreferredSize(size);
    chip.setSize(size);
    chip.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent evt) {
        // The close hotspot is the horizontal band from width-12 to width-6; for an 80-pixel chip
        // that is x 68 to 74. The hand cursor appears only there.
        if (evt.getPoint().x >= chip.getWidth() - 12 && evt.getPoint().x <= chip.getWidth() - 6) {
          chip.setCursor(UiTheme.handCursor);
        } else {
          chip.setCursor(UiTheme.defaultCursor);
        }
      }
    });
    chip.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent evt) {
        // A press inside that same band hides the chip, drops its term, and reloads page 1 with an
        // empty term, so no new chip is added. The remaining terms still filter the list.
        if (evt.getPoint().x >= chip.getWidth() - 12 && evt.getPoint().x <= chip.getWidth() - 6) {
          chip.setVisible(false);
          searchTerms.remove(chip.getName());
          currentPage = 1;
          loadInvoices(currentPage, "", fromPicker.getDate(), toPicker.getDate());
        }
      }
    });
    chipsPanel.add(chip);

  }

  /**
   * Switches to the single-id listing. The client, edit, send, download and delete columns and the
   * search controls are hidden, and page 1 is loaded with an empty term.
   */
  protected void showSingleInvoice(int invoiceId) {
    this.invoiceId = invoiceId;
    currentPage = 1;
    int[] columns = new int[]{COL_DESCRIPTION, COL_EDIT, COL_SEND, COL_DOWNLOAD, COL_DELETE};
    searchPanel.setVisible(false);
    datesLabel.setVisible(false);
    new TableFunction(invoiceTable).hideColumns(columns);
    loadInvoices(currentPage, "", fromPicker.getDate(), toPicker.getDate());
  }

  /**
   * Rebuilds the whole view for one page. The steps are: redraw chips from searchTerms, clear the
   * rows, store the new term, resolve ids, count rows for the pager, fetch the page, fill one row
   * per invoice while summing totals, then re-enable sorting. Callers pass the dates straight from
   * the pickers, and a null date is handed on to the repository unchanged.
   */
  private void loadInvoices(int currentPage, String terms, Date fromDate, Date toDate) {

    terms = terms == null ? "" : terms.trim();
    // Chips are rebuilt from the map on every load, so closed or reset terms vanish without extra
    // bookkeeping.
    chipsPanel.removeAll();
    if (!searchTerms.isEmpty()) {
      searchTerms.entrySet().stream()
              .filter(e -> !e.getKey().trim().isEmpty())
              .forEach(e -> {
                addSearchChip(e.getKey());
              });
    }
    chipsPanel.revalidate();
    chipsPanel.repaint();
    // The row sorter is removed before the rows are cleared and refilled. JTable.setValueAt takes
    // view row indices, and without a sorter these equal the model rows being added.
    invoiceTable.setRowSorter(null);
    DefaultTableModel tableModel = (DefaultTableModel) invoiceTable.getModel();
    UiHelper uiHelper = new UiHelper();
    UiHelper.clearRows(invoiceTable);
    hoverColumn = -1;
    hoverRow = -1;

    ClientDao clientDao = new ClientDao();
    // termIsNew is read before the put, so a term that is already stored is not drawn as a second
    // chip.
    boolean termIsNew = !searchTerms.containsKey(terms);
    if (!terms.isEmpty()) {
      // Putting a term that is already stored replaces its span but keeps its original position,
      // because a LinkedHashMap keeps insertion order on re-insert.
      searchTerms.put(terms, "<span style='color: #2C66FC;'>" + terms + "</span>");
    }
    // In the filtered mode every stored term goes to findIdsMatching at once, so the list keeps
    // narrowing to the clients matched by the accumulated terms.
    List<Integer> clientsIds = invoiceId == -1 ? clientDao.findIdsMatching(new ArrayList<>(searchTerms.keySet())) : Arrays.asList(invoiceId);
    InvoiceRepository invoiceRepository = new InvoiceRepository();
    // Terms that match no client list no rows, so they count none.
    boolean noMatch = invoiceId == -1 && !searchTerms.isEmpty() && (clientsIds == null || clientsIds.isEmpty());
    // The count sets the pager. For example 450 rows give three pages of 200.
    int conunt = noMatch ? 0 : invoiceRepository.countInvoices(clientsIds, fromDate, toDate);
    updatePagination(currentPage, conunt);
    // The chip row is visible only while at least one term is stored.
    chipsPanel.setVisible(!searchTerms.isEmpty());
    List<Invoice> invoices;
    // With no terms in the filtered mode, the page is fetched by date range alone; otherwise it is
    // fetched for the resolved id list.
    if (invoiceId == -1 && (searchTerms == null || searchTerms.isEmpty())) {
      invoices = invoiceRepository.listInvoicesPage(-1, currentPage, fromDate, toDate);
    } else {
      // The chips drawn at the top of this method came from searchTerms before the current term
      // was added. This call adds the chip for the current term only when it was not stored
      // already; a blank term adds nothing.
      if (termIsNew) {
        addSearchChip(terms);
      }
      invoices = invoiceRepository.listInvoicesByClients(currentPage, clientsIds, fromDate, toDate);
    }
    // An empty page leaves the table cleared and both totals at zero. The method returns before
    // the row sorter and the table name are set again, so sorting stays off until a later load
    // finds rows.
    if (invoices == null || invoices.isEmpty()) {
      String c = new UiHelper().getTranslation(AppConfig.currentUser.currency);
      totalIssuedLabel.setText(String.format(AppConfig.properties.getProperty("Total.Emitido", "Total emitido"), "0 " + c));
      totalPendingLabel.setText(String.format(AppConfig.properties.getProperty("Total.Sin.Emitir", "Total sin emitir"), "0 " + c));
      return;
    }

    // Totals cover only the rows of the current page. invoiceNumber 0 counts as unissued, and any
    // other number counts as issued.
    double totalInvoiced = 0;
    double totalUnissued = 0;
    Client client = null;
    // The two state badges are built once per load and shared by every row.
    String issuedLabel = "<html><center><p style='background:#E6F4EA; color: #137333; text-aling:center; width: 80px; height:54px; display: inline-block; margin:0px 12px; '>"
            + AppConfig.properties.getProperty("Emitida", "Emitida")
            + "</p></center></html>";
    String draftLabel = "<html><center><p style='background:rgb(254, 243, 199); color: rgb(180, 83, 9); text-aling:center; width: 80px; height:54px; display: inline-block; margin:0px 12px; '>"
            + AppConfig.properties.getProperty("Borrador", "Borrador")
            + "</p></center></html>";
    String c = new UiHelper().getTranslation(AppConfig.currentUser.currency);
    // One alternation of the stored terms, a group each, is built once for every row.
    List<String> highlights = new ArrayList<>(searchTerms.values());
    Pattern termPattern = Pattern.compile("(?i)" + searchTerms.keySet().stream()
            .map(key -> "(" + Pattern.quote(key) + ")").collect(java.util.stream.Collectors.joining("|")));
    for (int row = 0, len = invoices.size(); row < len; row++) {

      // Keeps the previous row's client while the client id stays the same, so a run of invoices
      // for one client costs one lookup. A null result makes the next row look its client up
      // again.
      client = client == null ? clientDao.findById(invoices.get(row).clientId) : client.clientId == invoices.get(row).clientId ? client : clientDao.findById(invoices.get(row).clientId);
      if (invoices.get(row).invoiceNumber == 0) {
        totalUnissued += invoices.get(row).total;
      } else {
        totalInvoiced += invoices.get(row).total;
      }
      // The type label is looked up as "Factura.Tipo." plus the stored type, and falls back to the
      // raw type when the key is missing.
      String type = AppConfig.properties.getProperty("Factura.Tipo." + invoices.get(row).invoiceType, invoices.get(row).invoiceType);
      String clientName = "";
      if (client != null) {
        // The plain cell reads " document - name", or " name" when the document number is blank;
        // for example " B123 - Ana".
        clientName = " " + ((client.documentNumber.trim().isEmpty()) ? "" : client.documentNumber + " - ") + client.fullName;
      }
      // While terms are stored, the cell is rebuilt as HTML with each match in the document number
      // and in the name wrapped in its span, so "ana" turns "Ana" into the highlighted span.
      if (client != null && searchTerms != null && !searchTerms.isEmpty()) {
        String tempID = client.documentNumber.trim().isEmpty() ? "" : client.documentNumber;
        String tempName = client.fullName;
        // highlight every search term, case-insensitively
        tempID = highlightTerms(tempID, termPattern, highlights);
        tempName = highlightTerms(tempName, termPattern, highlights);
        tempName = " " + tempID + " - " + tempName;
        clientName = "<html>" + tempName + "</html>";
      }

      // addRow with an empty array still creates a row as wide as the model, with null cells,
      // which the setValueAt calls below then fill.
      tableModel.addRow(new Object[]{});
      invoiceTable.setValueAt(false, row, COL_CHECK);
      invoiceTable.setValueAt(invoices.get(row).invoiceId, row, COL_ID);
      invoiceTable.setValueAt(clientName, row, COL_DESCRIPTION);
      invoiceTable.setValueAt(type, row, COL_NUMBER);
      invoiceTable.setValueAt(invoices.get(row).invoiceNumber, row, COL_STATUS);
      // The state badge, the send and download icons, and the delete icon all follow
      // invoiceNumber: above 0 is issued, anything else is a draft. onTableMoved and
      // onTablePressed apply the same split.
      invoiceTable.setValueAt(invoices.get(row).invoiceNumber > 0 ? issuedLabel : draftLabel, row, COL_STATE);
      invoiceTable.setValueAt(invoices.get(row).issueDate == null ? "" : AppConfig.dateFormat.format(new Date(invoices.get(row).issueDate.getTime())), row, COL_DATE);
      invoiceTable.setValueAt(uiHelper.formatDecimal(invoices.get(row).total, 2) + " " + c, row, COL_AMOUNT);
      // The hidden column keeps the Invoice object itself, which getSelectedInvoice hands to the
      // editor.
      invoiceTable.setValueAt(invoices.get(row), row, COL_INVOICE);
      invoiceTable.setValueAt(client == null ? "" : client.email == null ? "" : client.email, row, COL_EMAIL);
      invoiceTable.setValueAt(AppIcons.editHtml, row, COL_EDIT);
      invoiceTable.setValueAt((invoices.get(row).invoiceNumber > 0) ? AppIcons.mailSendHtml : "", row, COL_SEND);
      invoiceTable.setValueAt((invoices.get(row).invoiceNumber > 0) ? AppIcons.downArrowHtml : "", row, COL_DOWNLOAD);
      invoiceTable.setValueAt((invoices.get(row).invoiceNumber > 0) ? "" : AppIcons.deleteWhiteHtml, row, COL_DELETE);

    }
    // Totals are shown with four decimals, while each row amount uses two.
    totalIssuedLabel.setText(String.format(AppConfig.properties.getProperty("Total.Emitido", "Total emitido %s"), uiHelper.formatDecimal(totalInvoiced, 4) + " " + c));
    totalPendingLabel.setText(String.format(AppConfig.properties.getProperty("Total.Sin.Emitir", "Total sin emitir %s"), uiHelper.formatDecimal(totalUnissued, 4) + " " + c));

    // Sorting is enabled again only after every row has been set, so the row indices used above
    // stayed model indices throughout.
    invoiceTable.setAutoCreateRowSorter(true);
    try {
      // Stores the loaded date range as "fromMillis-toMillis" in the table name. From 1000 to 2000
      // gives "1000-2000", and a null from date gives "-2000".
      String rowSorterName = String.format("%s-%s",
              (fromDate == null ? "" : fromDate.getTime()),
              (toDate == null ? "" : toDate.getTime()));
      invoiceTable.setName(rowSorterName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces every match of the term pattern in one pass, so inserted spans are never matched
   * again; group k takes highlight k-1. Pattern.quote makes regex characters in a term match
   * literally, and quoteReplacement keeps "$" and "\" in the span literal. "(?i)" makes the match
   * case-insensitive, so "ana" also marks "Ana".
   */
  private String highlightTerms(String text, Pattern termPattern, List<String> highlights) {
    // Within an alternation exactly one group takes part in each match, so the inner loop stops at
    // the group of the term that matched; with "ana" as the first term, a match on "Ana" picks
    // group 1 and highlight 0.
    Matcher matcher = termPattern.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (matcher.find()) {
      int group = 1;
      while (matcher.group(group) == null) {
        group++;
      }
      matcher.appendReplacement(sb, Matcher.quoteReplacement(highlights.get(group - 1)));
    }
    // appendTail copies the text after the last match, or the whole text when nothing matched.
    matcher.appendTail(sb);
    return sb.toString();
  }

  /**
   * Computes the page count from the row count and shows a window of up to three page labels
   * around currentPage. At 200 rows per page, 0 rows give 0 pages, 200 give 1, and 201 give 2.
   */
  private void updatePagination(int currentPage, int totalRows) {
    System.out.println("totalRows: " + totalRows);
    this.pageCount = (int) Math.ceil(totalRows / 200.0);
    System.out.println("PAGE_TOTAL: " + pageCount);
    int minPageNumber = Math.max(1, currentPage - 1);
    int maxPageNumber = Math.min(pageCount, currentPage + 1);
    // Paging controls are shown only when the window reaches past page 1. With 0 or 1 pages the
    // maximum is at most 1, so they stay hidden.
    boolean show = maxPageNumber > 1;

    prevButton.setVisible(show);
    nextButton.setVisible(show);
    firstPageLabel.setVisible(show);
    secondPageLabel.setVisible(show);
    thirdPageLabel.setVisible(show);
    if (!show) {
      //No se muestra paginación cuando solamente una página existe
      return;
    }
    // Every label is cleared first, so labels beyond the window stay hidden and only the current
    // page keeps the highlight.
    for (int i = 0; i < pageLabels.length; i++) {
      pageLabels[i].setIcon(null);
      pageLabels[i].setVisible(false);
      pageLabels[i].setForeground(UIManager.getDefaults().getColor("Label.foreground"));
    }

    // A window narrower than three pages is widened at the edge it touches. With 5 pages, page 1
    // gives 1..2, widened to 1..3, and page 5 gives 4..5, widened to 3..5. With 2 pages the window
    // stays 1..2. The window never exceeds three pages, so the label index stays within the array.
    if (maxPageNumber - minPageNumber < 2) {
      if (minPageNumber == 1) {
        maxPageNumber = Math.min(pageCount, 3);
      } else {
        minPageNumber = Math.max(1, pageCount - 2);
      }
    }
    int index = 0;
    for (int pageNum = minPageNumber; pageNum <= maxPageNumber; pageNum++) {
      setPageLabel(pageNum, currentPage, pageLabels[index]);
      index++;
    }
  }

  /**
   * The current page shows its number centred over the icon, in white; the other labels keep the
   * text colour reset by updatePagination.
   */
  private void setPageLabel(int pageNum, int currentPage, JLabel label) {
    label.setText(pageNum + "");
    label.setVisible(true);
    if (pageNum == currentPage) {
      label.setIcon(AppIcons.calendarTodayIcon);
      label.setForeground(Color.WHITE);
    }
  }

  /**
   * Loads the selected row's Invoice object into the editor at tab index 4 before switching to
   * that tab, so the tab opens already filled.
   */
  private void openEditor() {
    ((InvoicePanel) ((MainFrame) SplashFrame.mainFrame).tabbedPane.getComponentAt(4))
            .loadInvoice(getSelectedInvoice());
    ((MainFrame) SplashFrame.mainFrame).tabbedPane.setSelectedIndex(4);
  }

  /**
   * Reads the selected view row through JTable.getValueAt, which maps view rows to model rows
   * while a sorter is set. A row must be selected: a row index of -1 is not handled here.
   */
  private int getSelectedInvoiceId() {
    int row = invoiceTable.getSelectedRow();
    return Integer.parseInt(invoiceTable.getValueAt(row, COL_ID).toString());
  }

  /**
   * Returns the invoice number stored in COL_STATUS. A value of 0 is the draft case that the
   * callers test for.
   */
  private int getSelectedStatus() {
    int row = invoiceTable.getSelectedRow();
    return Integer.parseInt(invoiceTable.getValueAt(row, COL_STATUS).toString());
  }

  private Invoice getSelectedInvoice() {
    int row = invoiceTable.getSelectedRow();
    return (Invoice) invoiceTable.getValueAt(row, COL_INVOICE);
  }

  private String getSelectedEmail() {
    int row = invoiceTable.getSelectedRow();
    return invoiceTable.getValueAt(row, COL_EMAIL).toString();
  }

  /**
   * Creates the components and lays out the form.
   */
  private void initComponents() {

    // Placeholder texts set below are replaced by refreshTexts once the constructor has run.
    popupMenu = new javax.swing.JPopupMenu();
    editMenuItem = new javax.swing.JMenuItem();
    sendMenuItem = new javax.swing.JMenuItem();
    downloadMenuItem = new javax.swing.JMenuItem();
    deleteMenuItem = new javax.swing.JMenuItem();
    tablePanel = new javax.swing.JPanel();
    tableCard = new PanelCustom();
    tableScroll = new javax.swing.JScrollPane();
    invoiceTable = new javax.swing.JTable();
    northPanel = new javax.swing.JPanel();
    northCard = new PanelCustom();
    searchPanel = new javax.swing.JPanel();
    chipsPanel = new javax.swing.JPanel();
    searchField = new javax.swing.JTextField();
    clearButton = new javax.swing.JButton();
    searchButton = new javax.swing.JButton();
    hintLabel = new javax.swing.JLabel();
    datePanel = new javax.swing.JPanel();
    datesLabel = new javax.swing.JLabel();
    fromPanel = new javax.swing.JPanel();
    toPanel = new javax.swing.JPanel();
    newInvoiceButton = new melririo.ButtonAdd();
    southPanel = new javax.swing.JPanel();
    footerCard = new PanelCustom();
    totalIssuedLabel = new javax.swing.JLabel();
    totalPendingLabel = new javax.swing.JLabel();
    firstPageLabel = new javax.swing.JLabel();
    secondPageLabel = new javax.swing.JLabel();
    thirdPageLabel = new javax.swing.JLabel();
    prevButton = new javax.swing.JButton();
    nextButton = new javax.swing.JButton();

    editMenuItem.setText("jMenuItem1");
    editMenuItem.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    editMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onEdit(evt);
      }
    });
    popupMenu.add(editMenuItem);

    sendMenuItem.setText("jMenuItem1");
    sendMenuItem.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    sendMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSend(evt);
      }
    });
    popupMenu.add(sendMenuItem);

    downloadMenuItem.setText("jMenuItem1");
    downloadMenuItem.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    downloadMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDownload(evt);
      }
    });
    popupMenu.add(downloadMenuItem);

    deleteMenuItem.setText("jMenuItem1");
    deleteMenuItem.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDelete(evt);
      }
    });
    popupMenu.add(deleteMenuItem);

    // Each time the panel gains a showing ancestor, onAncestorAdded reloads the current page.
    addAncestorListener(new javax.swing.event.AncestorListener() {
      public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
        onAncestorAdded(evt);
      }
      public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
      }
      public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
      }
    });
    setLayout(new java.awt.BorderLayout());

    tablePanel.setBackground(UiTheme.scrollThumbColor);
    tablePanel.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {
        onComponentShown(evt);
      }
    });

    tableCard.setArc(UiTheme.iconOffset);
    tableCard.setBorderColorOpaque(false);
    tableCard.setOpaque(false);

    tableScroll.setBorder(null);
    tableScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    invoiceTable.setAutoCreateRowSorter(true);
    // Fourteen model columns, matching COL_CHECK through COL_DELETE.
    invoiceTable.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "", "id", "Tipo", "", "", "", "", "", "null", "Email", "", "", "", ""
      }
    ) {
      // The Boolean class makes the check column render as a check box. The Integer class lets the
      // id and number columns sort as numbers.
      Class[] types = new Class [] {
        java.lang.Boolean.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
      };
      // Only the check column can be edited; all the other cells change through setValueAt calls
      // in this class.
      boolean[] canEdit = new boolean [] {
        true, false, false, false, false, false, false, false, false, false, false, false, false, false
      };

      // Both overrides index their arrays by model column, so the model must keep exactly fourteen
      // columns.
      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });
    invoiceTable.setRowHeight(26);
    invoiceTable.setShowGrid(false);
    invoiceTable.setShowHorizontalLines(true);
    invoiceTable.getTableHeader().setReorderingAllowed(false);
    // Hover swaps action icons and shows tooltips; a press dispatches the row actions.
    invoiceTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(java.awt.event.MouseEvent evt) {
        onTableMoved(evt);
      }
    });
    invoiceTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        onTablePressed(evt);
      }
    });
    tableScroll.setViewportView(invoiceTable);
    // Columns 0, 1, 8 and 9 get a fixed width of 0, which hides the check, id, Invoice and e-mail
    // data. The number, state, date, amount and four action columns get fixed widths. refreshTexts
    // later replaces these header texts.
    if (invoiceTable.getColumnModel().getColumnCount() > 0) {
      invoiceTable.getColumnModel().getColumn(0).setMinWidth(0);
      invoiceTable.getColumnModel().getColumn(0).setPreferredWidth(0);
      invoiceTable.getColumnModel().getColumn(0).setMaxWidth(0);
      invoiceTable.getColumnModel().getColumn(1).setMinWidth(0);
      invoiceTable.getColumnModel().getColumn(1).setPreferredWidth(0);
      invoiceTable.getColumnModel().getColumn(1).setMaxWidth(0);
      invoiceTable.getColumnModel().getColumn(3).setMinWidth(100);
      invoiceTable.getColumnModel().getColumn(3).setPreferredWidth(100);
      invoiceTable.getColumnModel().getColumn(3).setMaxWidth(100);
      invoiceTable.getColumnModel().getColumn(3).setHeaderValue("Nº de factura");
      invoiceTable.getColumnModel().getColumn(4).setMinWidth(90);
      invoiceTable.getColumnModel().getColumn(4).setPreferredWidth(90);
      invoiceTable.getColumnModel().getColumn(4).setMaxWidth(90);
      invoiceTable.getColumnModel().getColumn(4).setHeaderValue("Estado");
      invoiceTable.getColumnModel().getColumn(5).setMinWidth(110);
      invoiceTable.getColumnModel().getColumn(5).setPreferredWidth(110);
      invoiceTable.getColumnModel().getColumn(5).setMaxWidth(110);
      invoiceTable.getColumnModel().getColumn(5).setHeaderValue("Cliente");
      invoiceTable.getColumnModel().getColumn(6).setMinWidth(110);
      invoiceTable.getColumnModel().getColumn(6).setPreferredWidth(110);
      invoiceTable.getColumnModel().getColumn(6).setMaxWidth(110);
      invoiceTable.getColumnModel().getColumn(6).setHeaderValue("Fecha");
      invoiceTable.getColumnModel().getColumn(7).setMinWidth(100);
      invoiceTable.getColumnModel().getColumn(7).setPreferredWidth(100);
      invoiceTable.getColumnModel().getColumn(7).setMaxWidth(100);
      invoiceTable.getColumnModel().getColumn(7).setHeaderValue("Importe");
      invoiceTable.getColumnModel().getColumn(8).setMinWidth(0);
      invoiceTable.getColumnModel().getColumn(8).setPreferredWidth(0);
      invoiceTable.getColumnModel().getColumn(8).setMaxWidth(0);
      invoiceTable.getColumnModel().getColumn(9).setMinWidth(0);
      invoiceTable.getColumnModel().getColumn(9).setPreferredWidth(0);
      invoiceTable.getColumnModel().getColumn(9).setMaxWidth(0);
      invoiceTable.getColumnModel().getColumn(10).setMinWidth(30);
      invoiceTable.getColumnModel().getColumn(10).setPreferredWidth(30);
      invoiceTable.getColumnModel().getColumn(10).setMaxWidth(30);
      invoiceTable.getColumnModel().getColumn(11).setMinWidth(30);
      invoiceTable.getColumnModel().getColumn(11).setPreferredWidth(30);
      invoiceTable.getColumnModel().getColumn(11).setMaxWidth(30);
      invoiceTable.getColumnModel().getColumn(12).setMinWidth(30);
      invoiceTable.getColumnModel().getColumn(12).setPreferredWidth(30);
      invoiceTable.getColumnModel().getColumn(12).setMaxWidth(30);
      invoiceTable.getColumnModel().getColumn(13).setMinWidth(30);
      invoiceTable.getColumnModel().getColumn(13).setPreferredWidth(30);
      invoiceTable.getColumnModel().getColumn(13).setMaxWidth(30);
    }

    javax.swing.GroupLayout tableCardLayout = new javax.swing.GroupLayout(tableCard);
    tableCard.setLayout(tableCardLayout);
    tableCardLayout.setHorizontalGroup(
      tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 860, Short.MAX_VALUE)
      .addGroup(tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(tableCardLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
          .addContainerGap()))
    );
    tableCardLayout.setVerticalGroup(
      tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 201, Short.MAX_VALUE)
      .addGroup(tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(tableCardLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
          .addContainerGap()))
    );

    javax.swing.GroupLayout tablePanelLayout = new javax.swing.GroupLayout(tablePanel);
    tablePanel.setLayout(tablePanelLayout);
    tablePanelLayout.setHorizontalGroup(
      tablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(tablePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(tableCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    tablePanelLayout.setVerticalGroup(
      tablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(tablePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(tableCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );

    // The panel stacks the filter card to the north, the table in the centre and the totals and
    // pager footer to the south.
    add(tablePanel, java.awt.BorderLayout.CENTER);

    northPanel.setBackground(UiTheme.scrollThumbColor);

    northCard.setArc(UiTheme.iconOffset);
    northCard.setBorderColorOpaque(false);
    northCard.setOpaque(false);

    chipsPanel.setOpaque(false);
    chipsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // Key releases in the search field are checked only for Enter, in onSearchKeyReleased.
    searchField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        onSearchKeyReleased(evt);
      }
    });

    clearButton.setText("jButton2");
    clearButton.setCursor(UiTheme.handCursor);
    clearButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        resetFilters(evt);
      }
    });

    searchButton.setText("jButton3");
    searchButton.setCursor(UiTheme.handCursor);
    searchButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        search(evt);
      }
    });

    hintLabel.setText("jLabel2");

    javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
    searchPanel.setLayout(searchPanelLayout);
    searchPanelLayout.setHorizontalGroup(
      searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(searchPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(chipsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(searchPanelLayout.createSequentialGroup()
            .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(hintLabel)
              .addGroup(searchPanelLayout.createSequentialGroup()
                .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, 260, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(clearButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchButton)))
            .addGap(0, 0, Short.MAX_VALUE)))
        .addContainerGap())
    );
    searchPanelLayout.setVerticalGroup(
      searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(searchPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(hintLabel)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(clearButton)
          .addComponent(searchButton))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(chipsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(14, 14, 14))
    );

    // The chip row starts hidden; loadInvoices shows it once a term is stored.
    chipsPanel.setVisible(false);
    clearButton.setVisible(false);

    datePanel.setOpaque(false);

    datesLabel.setText("jLabel1");

    fromPanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        onFromPanelChanged(evt);
      }
    });
    fromPanel.setLayout(new java.awt.BorderLayout());

    toPanel.setLayout(new java.awt.BorderLayout());

    newInvoiceButton.setText("buttonAdd1");
    newInvoiceButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onAddInvoice(evt);
      }
    });

    javax.swing.GroupLayout datePanelLayout = new javax.swing.GroupLayout(datePanel);
    datePanel.setLayout(datePanelLayout);
    datePanelLayout.setHorizontalGroup(
      datePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(datePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(datePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(datePanelLayout.createSequentialGroup()
            .addComponent(datesLabel)
            .addGap(0, 799, Short.MAX_VALUE))
          .addGroup(datePanelLayout.createSequentialGroup()
            .addComponent(fromPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(toPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(newInvoiceButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    datePanelLayout.setVerticalGroup(
      datePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(datePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(datesLabel)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(datePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(fromPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(toPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(newInvoiceButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(14, 14, 14))
    );

    javax.swing.GroupLayout northCardLayout = new javax.swing.GroupLayout(northCard);
    northCard.setLayout(northCardLayout);
    northCardLayout.setHorizontalGroup(
      northCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(northCardLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(northCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(searchPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(datePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    northCardLayout.setVerticalGroup(
      northCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(northCardLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(datePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(searchPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    javax.swing.GroupLayout northPanelLayout = new javax.swing.GroupLayout(northPanel);
    northPanel.setLayout(northPanelLayout);
    northPanelLayout.setHorizontalGroup(
      northPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(northPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(northCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    northPanelLayout.setVerticalGroup(
      northPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(northPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(northCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );

    add(northPanel, java.awt.BorderLayout.NORTH);

    southPanel.setBackground(UiTheme.scrollThumbColor);

    footerCard.setArc(UiTheme.iconOffset);
    footerCard.setBorderColorOpaque(false);
    footerCard.setOpaque(false);

    totalIssuedLabel.setText("jLabel1");

    totalPendingLabel.setText("jLabel1");

    firstPageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    firstPageLabel.setText("1");
    firstPageLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    firstPageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        onPageLabelClicked(evt);
      }
    });

    secondPageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    secondPageLabel.setText("2");
    secondPageLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

    thirdPageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    thirdPageLabel.setText("3");
    thirdPageLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

    // Both arrow icons are loaded from the classpath, so the resources must be present when the
    // panel is built.
    prevButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_left.png")));
    prevButton.setText(" ");
    prevButton.setCursor(UiTheme.handCursor);
    prevButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    prevButton.setIconTextGap(0);
    prevButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPrevPage(evt);
      }
    });

    nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_right.png")));
    nextButton.setText(" ");
    nextButton.setCursor(UiTheme.handCursor);
    nextButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    nextButton.setIconTextGap(0);
    nextButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onNextPage(evt);
      }
    });

    javax.swing.GroupLayout footerCardLayout = new javax.swing.GroupLayout(footerCard);
    footerCard.setLayout(footerCardLayout);
    footerCardLayout.setHorizontalGroup(
      footerCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(footerCardLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(totalIssuedLabel)
        .addGap(18, 18, 18)
        .addComponent(totalPendingLabel)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 522, Short.MAX_VALUE)
        .addComponent(prevButton)
        .addGap(18, 18, 18)
        .addComponent(firstPageLabel)
        .addGap(18, 18, 18)
        .addComponent(secondPageLabel)
        .addGap(18, 18, 18)
        .addComponent(thirdPageLabel)
        .addGap(18, 18, 18)
        .addComponent(nextButton)
        .addContainerGap())
    );
    footerCardLayout.setVerticalGroup(
      footerCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(footerCardLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(footerCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(totalIssuedLabel)
          .addComponent(totalPendingLabel)
          .addComponent(prevButton)
          .addComponent(firstPageLabel)
          .addComponent(secondPageLabel)
          .addComponent(thirdPageLabel)
          .addComponent(nextButton))
        .addContainerGap())
    );

    javax.swing.GroupLayout southPanelLayout = new javax.swing.GroupLayout(southPanel);
    southPanel.setLayout(southPanelLayout);
    southPanelLayout.setHorizontalGroup(
      southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(southPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(footerCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    southPanelLayout.setVerticalGroup(
      southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(footerCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );

    add(southPanel, java.awt.BorderLayout.SOUTH);
  }

  /**
   * Clears both dates and all stored terms, then loads page 1 with no date range. Replacing the
   * map makes the next loadInvoices draw no chips.
   */
  private void resetFilters(java.awt.event.ActionEvent evt) {
    fromPicker.setDate(null);
    toPicker.setDate(null);
    searchField.setText("");
    searchField.grabFocus();
    this.searchTerms = new LinkedHashMap<>();
    currentPage = 1;
    loadInvoices(currentPage, searchField.getText().trim(), null, null);
  }

  /**
   * Searches with the field's text from page 1. Unlike Enter, this leaves the text in the field.
   */
  private void search(java.awt.event.ActionEvent evt) {
    currentPage = 1;
    loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
  }

  /**
   * A press first restores the normal icon of the hovered action cell, then runs the action of the
   * clicked cell. The status checks here use the selected row. A send or download press on a
   * draft, or a delete press on an issued invoice, returns before any action.
   */
  private void onTablePressed(java.awt.event.MouseEvent evt) {
    // restore the normal icon of the cell that was highlighted on hover
    if (hoverColumn != -1 && hoverRow != -1) {
      switch (hoverColumn) {
        case COL_EDIT:
          invoiceTable.setValueAt(AppIcons.editHtml, hoverRow, hoverColumn);
          break;
        case COL_SEND:
          if (getSelectedStatus() <= 0) {
            return;
          }
          invoiceTable.setValueAt(AppIcons.mailSendHtml, hoverRow, hoverColumn);
          break;
        case COL_DOWNLOAD:
          if (getSelectedStatus() <= 0) {
            return;
          }
          invoiceTable.setValueAt(AppIcons.downArrowHtml, hoverRow, hoverColumn);
          break;
        case COL_DELETE:
          if (getSelectedStatus() != 0) {
            return;
          }
          invoiceTable.setValueAt(AppIcons.deleteWhiteHtml, hoverRow, hoverColumn);
          break;
      }
    }

    // Only the four action columns dispatch actions, and only when a row is selected.
    if (invoiceTable.getSelectedColumn() >= COL_EDIT && invoiceTable.getSelectedColumn() <= COL_DELETE && invoiceTable.getSelectedRow() != -1) {
      switch (invoiceTable.getSelectedColumn()) {
        case COL_EDIT:
          openEditor();
          break;
        case COL_SEND: {
          // The wait cursor is reset in the finally block, so every exit resets it, including the
          // early returns for a draft and for a missing e-mail.
          new LoadingOverlay().showWaitCursor();
          try {
            if (getSelectedStatus() <= 0) {
              return;
            }
            String recipient = getSelectedEmail();
            if (recipient == null || recipient.isEmpty()) {
              return;
            }

            int id = getSelectedInvoiceId();
            //build pdf report
            InvoiceRepository invoiceRepository = new InvoiceRepository();
            Invoice invoice = invoiceRepository.findInvoice(id);
            // The file name is the format prefix (empty when null), the invoice number, "__", the
            // issue date as yyyy_MM_dd, and ".pdf". It is appended directly to AppConfig.tempDir,
            // which therefore must end with a separator.
            invoice.formatName = invoice.formatName == null ? "" : invoice.formatName;
            String name = invoice.formatName + invoice.invoiceNumber + "__" + new SimpleDateFormat("yyyy_MM_dd").format(new Date(invoice.issueDate.getTime())) + ".pdf";
            File file = new File(AppConfig.tempDir + name);
            // An invoice without a client id gets a blank Client, so the PDF and templates still
            // receive a client object.
            Client client = invoice.clientId > 0 ? (new ClientDao()).findById(invoice.clientId) : new Client(0, "");

            List<InvoiceLine> charges = (new ChargeDao()).findByInvoiceId(id);
            InvoicePdfWriter invoicePDF = new InvoicePdfWriter(AppConfig.session, invoice, client, charges);
            invoicePDF.write(file);

            // The first rendered template is the subject and the second is the body.
            String[] template = TemplateRenderer.renderTemplates(invoice, client, charges);
            String subject = template[0];
            String body = template[1];

            EmailSender emailSender = new EmailSender(AppConfig.emailConfig, AppConfig.session.firstName);
            String response = emailSender.sendEmail(subject, body, recipient, Arrays.asList(file));

            // A non-empty reply is read as JSON. An "enviado" value of 0 shows the server's
            // message; any other value shows the success text. A reply that is not an Integer
            // there throws and ends in the error dialog.
            if (response != null && !response.isEmpty()) {
              RequestClient jsonParser = new RequestClient();
              Map<String, Object> list = jsonParser.parseJson(response);
              String responseMessage = ((Integer) list.get("enviado") == 0) ? list.get("message").toString() : AppConfig.properties.getProperty("Mail.EnviadoCorrectamente", "Enviado correctamente");
              Modal.showInfo(SplashFrame.mainFrame, responseMessage);
            }
          } catch (Exception e) {
            e.printStackTrace();
            Modal.showError(SplashFrame.mainFrame, AppConfig.properties.getProperty("NoSeHaPodidoRealizarLaAccion"));
          } finally {
            new LoadingOverlay().resetCursor();
          }
          break;
        }
        case COL_DOWNLOAD:
          if (getSelectedStatus() <= 0) {
            return;
          }
          downloadPdf();
          break;
        case COL_DELETE:
          if (getSelectedStatus() != 0) {
            return;
          }
          // The invoice is deleted only after the user confirms. The result dialog is then shown
          // and page 1 reloads with the current filters.
          int eliminar = Modal.showConfirm(SplashFrame.mainFrame, String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()), AppConfig.properties.getProperty("Eliminar"));
          if (eliminar == JOptionPane.OK_OPTION) {
            int idInvoice = getSelectedInvoiceId();
            int result = (new InvoiceRepository()).deleteInvoice(idInvoice);
            Modal.showResultMessage(SplashFrame.mainFrame, Modal.Type.DELETE, result);
            currentPage = 1;
            loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
          }
          break;
      }
    } else if (invoiceTable.getSelectedColumn() == COL_CHECK) {
    } else {
      // Outside the action and check columns, a double click opens the editor.
      if (evt.getClickCount() >= 2) {
        openEditor();
      }
    }
  }

  /**
   * Enter loads page 1 and then empties the field, so the term lives on only as a stored chip.
   * Other keys are ignored.
   */
  private void onSearchKeyReleased(java.awt.event.KeyEvent evt) {
    if (evt == null) {
      return;
    }
    switch (evt.getKeyCode()) {
      case KeyEvent.VK_ENTER:
        currentPage = 1;
        loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
        searchField.setText("");
        break;
    }
  }

  /**
   * Writes the PDF of the selected invoice from its stored rows, so the stored invoice is not
   * saved again.
   */
  private void downloadPdf() {
    try {
      Invoice invoice = new InvoiceRepository().findInvoice(getSelectedInvoiceId());
      // Unlike the e-mail path, a missing client id passes null as the client.
      Client client = invoice.clientId > 0 ? new ClientDao().findById(invoice.clientId) : null;
      InvoicePanel.savePdf(SplashFrame.mainFrame, invoice, client, new ChargeDao().findByInvoiceId(invoice.invoiceId));
    } catch (Exception e) {
      e.printStackTrace();
      Modal.showError(SplashFrame.mainFrame, AppConfig.properties.getProperty("NoSeHaPodidoRealizarLaAccion"));
    }
  }

  private void onSend(java.awt.event.ActionEvent evt) {
  }

  private void onEdit(java.awt.event.ActionEvent evt) {
    openEditor();
  }

  /**
   * Menu download: nothing happens without a selection, and a draft (invoice number 0) gets an
   * information message instead of a PDF.
   */
  private void onDownload(java.awt.event.ActionEvent evt) {
    if (invoiceTable.getSelectedRow() == -1) {
      return;
    }
    if (getSelectedStatus() == 0) {
      Modal.showInfo(SplashFrame.mainFrame, AppConfig.properties.getProperty("Factura.NoEmitida", "No se puede descargar, porque está no emitida"));
      return;
    }
    downloadPdf();
  }

  /**
   * Menu delete allows only drafts. The confirm dialog uses YES_NO_OPTION; YES_OPTION and
   * OK_OPTION are both 0, so the comparison below accepts Yes.
   */
  private void onDelete(java.awt.event.ActionEvent evt) {
    if (invoiceTable.getSelectedRow() == -1) {
      return;
    }
    if (getSelectedStatus() != 0) {
      Modal.showInfo(SplashFrame.mainFrame, AppConfig.properties.getProperty("Factura.NoEliminar", "No se puede eliminar, porque está emitida"));
      return;
    }
    int eliminar = JOptionPane
            .showConfirmDialog(SplashFrame.mainFrame,
                    String.format(AppConfig.properties.getProperty("DeseaX"),
                            AppConfig.properties.getProperty("Eliminar").toLowerCase()),
                    AppConfig.properties.getProperty("Eliminar"),
                    JOptionPane.YES_NO_OPTION);
    if (eliminar == JOptionPane.OK_OPTION) {
      int idInvoice = getSelectedInvoiceId();
      int result = (new InvoiceRepository()).deleteInvoice(idInvoice);
      Modal.showResultMessage(SplashFrame.mainFrame, Modal.Type.DELETE, result);
      currentPage = 1;
      loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
    }
  }

  /**
   * Manages hover on the action cells. It first restores the cell the mouse left, using that
   * cell's own row status, then highlights the new cell, with a hand cursor and tooltip. Hover is
   * off in the single-id listing. Moves that stay in the same cell return early, so the icon and
   * tooltip are not redone for every pixel.
   */
  private void onTableMoved(java.awt.event.MouseEvent evt) {
    try {
      if (invoiceId != -1) {
        return;
      }
      final Point point = evt.getPoint();
      // the mouse left the previously hovered action cell: restore its icon
      if (hoverColumn != -1 && hoverRow != -1 && (hoverColumn != invoiceTable.columnAtPoint(point) || hoverRow != invoiceTable.rowAtPoint(point))) {
        // Restoring follows the same rule as loadInvoices: send and download appear only for
        // issued rows, and delete only for drafts.
        int invoiceStatus = (int) invoiceTable.getValueAt(hoverRow, COL_STATUS);
        switch (hoverColumn) {
          case COL_EDIT:
            invoiceTable.setValueAt(AppIcons.editHtml, hoverRow, hoverColumn);
            break;
          case COL_SEND:
            invoiceTable.setValueAt((invoiceStatus <= 0) ? "" : AppIcons.mailSendHtml, hoverRow, hoverColumn);
            break;
          case COL_DOWNLOAD:
            invoiceTable.setValueAt((invoiceStatus <= 0) ? "" : AppIcons.downArrowHtml, hoverRow, hoverColumn);
            break;
          case COL_DELETE:
            invoiceTable.setValueAt((invoiceStatus > 0) ? "" : AppIcons.deleteWhiteHtml, hoverRow, hoverColumn);
            break;
        }
      }
      if (invoiceTable.columnAtPoint(evt.getPoint()) >= COL_EDIT && invoiceTable.columnAtPoint(evt.getPoint()) <= COL_DELETE) {
        if (hoverColumn == invoiceTable.columnAtPoint(point) && hoverRow == invoiceTable.rowAtPoint(point)) {
          return;
        }
        hoverColumn = invoiceTable.columnAtPoint(point);
        hoverRow = invoiceTable.rowAtPoint(point);
        invoiceTable.setToolTipText(null);
        // Disabled actions are shown as an empty cell with the default cursor and no tooltip.
        int invoiceStatus = (int) invoiceTable.getValueAt(hoverRow, COL_STATUS);
        double magnification = 1.0;
        switch (hoverColumn) {
          case COL_EDIT:
            invoiceTable.setCursor(UiTheme.handCursor);
            invoiceTable.setValueAt(AppIcons.editSelectHtml, hoverRow, hoverColumn);
            tooltip.showTooltip(evt
                    .getComponent(), AppConfig.properties.getProperty("Editar", "Editar"), evt.getX(),
                    evt.getY(), magnification);
            break;
          case COL_SEND:
            if (invoiceStatus <= 0) {
              invoiceTable.setCursor(UiTheme.defaultCursor);
              invoiceTable.setValueAt("", hoverRow, hoverColumn);
              invoiceTable.setToolTipText(null);
            } else {
              invoiceTable.setCursor(UiTheme.handCursor);
              invoiceTable.setValueAt(AppIcons.mailSendSelectHtml, hoverRow, hoverColumn);
              tooltip.showTooltip(evt
                      .getComponent(), AppConfig.properties.getProperty("Enviar", "Enviar") + " " + AppConfig.properties.getProperty("CorreoElectronico", "Correo electrónico"), evt.getX(),
                      evt.getY(), magnification);
            }
            break;
          case COL_DOWNLOAD:
            if (invoiceStatus <= 0) {
              invoiceTable.setCursor(UiTheme.defaultCursor);
              invoiceTable.setValueAt("", hoverRow, hoverColumn);
              invoiceTable.setToolTipText(null);
            } else {
              invoiceTable.setCursor(UiTheme.handCursor);
              invoiceTable.setValueAt(AppIcons.downArrowSelectHtml, hoverRow, hoverColumn);
              tooltip.showTooltip(evt
                      .getComponent(), AppConfig.properties.getProperty("Descargar", "Descargar"), evt.getX(),
                      evt.getY(), magnification);
            }
            break;
          case COL_DELETE:
            if (invoiceStatus > 0) {
              invoiceTable.setCursor(UiTheme.defaultCursor);
              invoiceTable.setValueAt("", hoverRow, hoverColumn);
              invoiceTable.setToolTipText(null);
            } else {
              invoiceTable.setCursor(UiTheme.handCursor);
              invoiceTable.setValueAt(AppIcons.deleteHtml, hoverRow, hoverColumn);
              tooltip.showTooltip(evt
                      .getComponent(), AppConfig.properties.getProperty("Eliminar", "Eliminar"), evt.getX(),
                      evt.getY(), magnification);
            }
            break;
          default:
            invoiceTable.setCursor(UiTheme.defaultCursor);
        }
      } else {
        hoverColumn = -1;
        hoverRow = -1;
        invoiceTable.setToolTipText(null);
        invoiceTable.setCursor(UiTheme.defaultCursor);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reacts only to "DatePickerSwing" events carrying a Long, from a picker that is showing. The
   * new value is the selected time in milliseconds and is used in place of the picker's getDate.
   * Nothing reloads while the to date is empty.
   */
  private void onFromDateChanged(java.beans.PropertyChangeEvent evt) {
    if ("DatePickerSwing".equals(evt.getPropertyName())) {
      if (((DatePickerSwing) evt.getSource()).isShowing()) {

        if (evt.getNewValue() instanceof java.lang.Long) {

          if (toPicker.getDate() == null) {
            return;
          }
          currentPage = 1;
          loadInvoices(currentPage, searchField.getText().trim(), new Date((Long) evt.getNewValue()), toPicker.getDate());
        }
      }
    }
  }

  /**
   * Mirror of onFromDateChanged for the end of the range; nothing reloads while the from date is
   * empty.
   */
  private void onToDateChanged(java.beans.PropertyChangeEvent evt) {
    if ("DatePickerSwing".equals(evt.getPropertyName())) {
      if (((DatePickerSwing) evt.getSource()).isShowing()) {

        if (evt.getNewValue() instanceof java.lang.Long) {

          if (fromPicker.getDate() == null) {
            return;
          }
          currentPage = 1;
          loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), new Date((Long) evt.getNewValue()));
        }
      }
    }
  }

  private void onComponentShown(java.awt.event.ComponentEvent evt) {
  }

  /**
   * Each time the panel is added to a visible hierarchy it reloads, so invoices saved in the
   * editor since the last load are shown. An empty date field loads without a date range.
   */
  private void onAncestorAdded(javax.swing.event.AncestorEvent evt) {
    // Focus goes to the search field even when the panel is not showing. The reload below keeps
    // currentPage rather than returning to page 1.
    searchField.grabFocus();
    if (!isShowing()) {
      return;
    }
    loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
  }

  private void onFromPanelChanged(java.beans.PropertyChangeEvent evt) {
  }

  private void onPageLabelClicked(java.awt.event.MouseEvent evt) {

  }

  /**
   * Goes back one page, never below 1. The table panel is disabled for the duration of the load,
   * which runs on the calling thread.
   */
  private void onPrevPage(java.awt.event.ActionEvent evt) {
    if (currentPage == 1) {
      return;
    }
    UiHelper.setEnabledRecursive(tablePanel, false);
    currentPage--;
    currentPage = currentPage <= 1 ? 1 : currentPage;
    loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
    UiHelper.setEnabledRecursive(tablePanel, true);
  }

  /**
   * Goes forward one page, never past pageCount, with the table panel disabled for the duration of
   * the load.
   */
  private void onNextPage(java.awt.event.ActionEvent evt) {
    if (currentPage == pageCount) {
      return;
    }
    UiHelper.setEnabledRecursive(tablePanel, false);
    currentPage++;
    currentPage = currentPage >= pageCount ? pageCount : currentPage;
    loadInvoices(currentPage, searchField.getText().trim(), fromPicker.getDate(), toPicker.getDate());
    UiHelper.setEnabledRecursive(tablePanel, true);
  }

  /**
   * Opens the editor tab (index 4) with no invoice by passing null to loadInvoice, then selects
   * that tab.
   */
  private void onAddInvoice(java.awt.event.ActionEvent evt) {
    ((InvoicePanel) ((MainFrame) SplashFrame.mainFrame).tabbedPane.getComponentAt(4)).loadInvoice((Invoice) null);
    ((MainFrame) SplashFrame.mainFrame).tabbedPane.setSelectedIndex(4);
  }

  private melririo.ButtonAdd newInvoiceButton;
  private javax.swing.JButton clearButton;
  private javax.swing.JPanel chipsPanel;
  /**
   * The table is protected, as are COL_ID and COL_STATUS, so code in the same package or in
   * subclasses can read rows by these indices.
   */
  protected javax.swing.JTable invoiceTable;
  private melririo.PanelCustom northCard;
  private javax.swing.JLabel hintLabel;
  private javax.swing.JButton searchButton;
  private javax.swing.JPanel datePanel;
  private javax.swing.JPanel northPanel;
  private javax.swing.JPanel tablePanel;
  private javax.swing.JMenuItem editMenuItem;
  private javax.swing.JLabel secondPageLabel;
  private javax.swing.JLabel datesLabel;
  private javax.swing.JTextField searchField;
  private javax.swing.JLabel totalIssuedLabel;
  private javax.swing.JLabel firstPageLabel;
  private javax.swing.JPopupMenu popupMenu;
  private javax.swing.JMenuItem deleteMenuItem;
  private javax.swing.JScrollPane tableScroll;
  private javax.swing.JLabel thirdPageLabel;
  private melririo.PanelCustom footerCard;
  private javax.swing.JButton prevButton;
  private melririo.PanelCustom tableCard;
  private javax.swing.JPanel searchPanel;
  private javax.swing.JButton nextButton;
  private javax.swing.JMenuItem downloadMenuItem;
  private javax.swing.JMenuItem sendMenuItem;
  private javax.swing.JPanel toPanel;
  private javax.swing.JPanel fromPanel;
  private javax.swing.JPanel southPanel;
  private javax.swing.JLabel totalPendingLabel;
}
