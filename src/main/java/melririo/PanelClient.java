/*
 * Shows one client's detail view: a header with name, email and phone, three summary cards, the
 * client's invoices on the left and a PDF preview on the right. The owner calls setClientRow with
 * a client id and a list row. That call stores the id, fills the header from ClientDao and the
 * cards from the InvoiceRepository totals, loads the invoice list, and clears the preview.
 * Choosing an invoice row with the mouse or an arrow key runs previewRow, which writes a PDF into
 * a fixed temp file, embeds a footer and hands the file to the viewer. Header actions open mail,
 * SMS or WhatsApp contact, edit or delete the client, or return to the record list through the
 * shared mainFrame. idClient and rowActiveClient are the state these handlers share, so
 * setClientRow must run before any of them.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.json.JSONObject;

/**
 * Swing panel whose tree comes from initComponents; listContainer and pdfContainer each get one
 * child at index 0, and previewRow, refreshSummary and setClientRow reach that child by casting
 * component 0.
 */
class PanelClient extends JPanel {
    
    // Referencia al panel de la lista de registros
    private RecordListPanel mainFrame;        
    
    /**
     * Created in the constructor with the FACTURAS menu type and added to listContainer, so it is
     * the same component later fetched as listContainer.getComponent(0).
     */
    private InvoiceListPanel panelInvoiceList;

    /////////////////////
    // Cliente en curso
    /////////////////////
    private int idClient;
    
    /**
     * Row of this client in mainFrame's list; editClicked passes it to fillRow so that row shows
     * the saved data.
     */
    private int rowActiveClient;
    
    /**
     * Names table columns in order; each constant's ordinal runs from 0 for ID up to 9 for DELETE.
     */
    enum INDEX_TABLE_INVOICE{
       ID,
       TYPE,
       NUMBER,
       STATE,
       DATE,
       TOTAL,
       EDIT,
       MAIL,
       DOWNLOAD,
       DELETE,
    }
    
    private int page = 1;
    
 
    /**
     * Constructor de la clase
     * 
     * @param mainFrame : Referencia al panel de la lista de registros
     */
    PanelClient(RecordListPanel mainFrame) {
        
        // Must run first because it creates listContainer, pdfContainer and every label that the
        // rest of the constructor and the later methods use.
        initComponents();        
        
        this.mainFrame = mainFrame; 
           
        //////////////////////////
        // Panel Lista Facturas
        //////////////////////////
        panelInvoiceList = new InvoiceListPanel(MenuItemCustom.TypeMenu.FACTURAS);
        
        // En la lista de Facturas
        panelInvoiceList.invoiceTable.addKeyListener(new java.awt.event.KeyAdapter() {
              // Uses keyReleased so the table has already moved its selection, and getSelectedRow
              // returns the row now highlighted.
              public void keyReleased(java.awt.event.KeyEvent e) {

                  // Si es tecla down o tecla up
                  if(e.getKeyCode() == 38 || e.getKeyCode() == 40){
                    JTable table = (JTable) e.getComponent();
                    int row = table.getSelectedRow();
                    previewRow(row);
                  }
              }  
        });  
        
        // En la lista de Facturas
        panelInvoiceList.invoiceTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
              JTable table = (JTable) e.getComponent();
              int row = table.getSelectedRow();
              previewRow(row);
            }
        });

        // The invoice list becomes the only child of listContainer, at BorderLayout.CENTER;
        // previewRow and refreshSummary depend on it being component 0.
        listContainer.add(panelInvoiceList, BorderLayout.CENTER);
        // revalidate and then repaint so the child added after construction is laid out and drawn.
        listContainer.revalidate();
        listContainer.repaint();

        ///////////////////////////////////////////
        // Panel View PDF (Vacio, lo rellena luego)
        ///////////////////////////////////////////
        try{
            
           // A viewer with no document is placed at index 0 of pdfContainer; previewRow and
           // setClientRow cast component 0 to PanelViewPDFv2 and call showPdf on it. An exception
           // here is only printed.
           pdfContainer.add(new PanelViewPDFv2(null), BorderLayout.CENTER); 
           pdfContainer.revalidate();
           pdfContainer.repaint();

        }catch (Exception e){
           e.printStackTrace();
        }          
        
        // Renderizar la lista inicial.
        refreshList();
    }
   
    // Refrescar Lista  
    public void refreshList(){            
        // Delegates to the invoice list's refreshTexts; the constructor calls it once so the list
        // is filled before any client is set.
        panelInvoiceList.refreshTexts();
    }         
    
    /*
     *   Obtener factura y visualizar la factura en formato PDF.
     */    
    private void previewRow(int row) {
       // Any exception from the table lookup, the database calls, PDF generation or the footer is
       // printed and ends the method, leaving the viewer as it was.
       try{
        // Columnas de la tabla de facturas
        int idColumn = 1; 
        // Fixed column indexes: 1 holds the invoice id and 4 the status. Both cells are cast to
        // int, so they must hold Integer values, or a ClassCastException reaches the catch below.
        int statusColumn = 4;
        // Read through listContainer rather than panelInvoiceList; both give the same table while
        // the invoice list is component 0.
        JTable table = ((InvoiceListPanel) listContainer.getComponent(0)).invoiceTable;
        int status = (int) table.getValueAt(row, statusColumn);
        // Every preview reuses this one file. tempDir is joined by plain concatenation, so it must
        // end with a path separator. The old copy is deleted before generation so the exists check
        // after it reflects only this run.
        File file = new File(AppConfig.tempDir + "cliente_preview.pdf");
        
        // Borrar fichero anterior si existe.
        if (file.exists()) file.delete();
        
        // A status of 0 shows an empty viewer and builds no PDF; any other status goes through
        // generation.
        if(status == 0){
          
           // Mostra factura en blanco.
           ((PanelViewPDFv2)pdfContainer.getComponent(0)).showPdf(null);
          
        }else{
            
          int invoiceId = (int) table.getValueAt(row, idColumn); // Identificador de factura
          
          InvoiceRepository facturaDao = new InvoiceRepository();                  

          // Obtener facturación de la factura
          Invoice factura = facturaDao.findInvoice(invoiceId);

          // Obtener datos del cliente (Si tiene un id de cliente)
          Client cliente;
          // A clientId of 0 or less means no linked client, so a blank Client(0, "") feeds the PDF
          // instead of a database lookup.
          if(factura.clientId > 0){            
             // Obtener datos del cliente
             cliente = new ClientDao().findById(factura.clientId);
          }else{
             // Nuevo cliente en blanco
             cliente = new Client(0, "");               
          }
          
          // Obtener lista de items de la factura
          List listService = new ChargeDao().findByInvoiceId(invoiceId);

          //////////////////////////////////////////////////////////
          // Generar documento PDF
          //////////////////////////////////////////////////////////
          new InvoicePdfBuilder(listService, 
                           cliente,
                           factura, 
                           file);
          
          // The PDF is written to file as a side effect of the builder's constructor. Because the
          // old file was deleted above, a missing file here means this run wrote nothing, and the
          // method stops without touching the viewer.
          if (!file.exists()) return;

          //////////////////////////////////////////
          // Footer Facturación Cliente
          //////////////////////////////////////////
          FooterPdfInvoice footerPdfInvoice = new FooterPdfInvoice(AppConfig.session, 
                                                                   factura,
                                                                   cliente,
                                                                   listService);           

          // The footer is embedded into the file already written, so this step must follow
          // generation. It uses the session together with the same invoice, client and item list.
          footerPdfInvoice.embedFooterPdfInvoice(file);  
           
          //////////////////////////////////////////////////////////
          // Insertar documento en el Panel PanelViewPDFv2 de la derecha.
          //////////////////////////////////////////////////////////                      
          ((PanelViewPDFv2)pdfContainer.getComponent(0)).showPdf(file);
          
        }
       }
       catch(Exception ex){
          ex.printStackTrace();  
       }
    }  
      
    /**
     * Entry point for showing a client, and the order matters. idClient is stored before
     * refreshSummary, which reads it for both the totals and the invoice list. rowActiveClient is
     * kept for editClicked. The preview is cleared last so the previous client's PDF does not stay
     * on screen.
     */
    protected void setClientRow(int clientId, int rowClient) {

       this.idClient = clientId;
     
       this.rowActiveClient = rowClient;
       
       // Obtener datos de cliente e informar en los campos.
       Client cliente = new ClientDao().findById(clientId);

       // Rellenar campos.
       showClientDetails(cliente);

       // Resumen de totales.
       refreshSummary(); 

       // Vaciar la vista previa del cliente anterior.
       ((PanelViewPDFv2)pdfContainer.getComponent(0)).showPdf(null);
    }
    
    /** =============
     *  Datos cliente 
        =============
     */
    private void showClientDetails(Client cliente){
        // Actualizar etiqueta Cliente / Email
        nameLabel.setText(cliente.fullName);
        // Assumes email is non-null, unlike isoPrefix below. An empty email disables the label and
        // shows "-"; emailClicked ignores a disabled label and also discards that "-" text.
        emailLabel.setEnabled( !cliente.email.isEmpty() );
        emailLabel.setText(cliente.email.isEmpty() ? "-" : cliente.email);
        
        // Obtener el código E.164
        String isoPrefixClient = cliente.isoPrefix;
        
        // Eliminar espacios en blanco antes y después del string.
        isoPrefixClient = isoPrefixClient == null ? "" : isoPrefixClient.trim();
        
        // The trimmed prefix is the lookup key, and an unknown or empty key gives an empty code.
        // For example, a code of +34 and phone 612345678 make the label read +34612345678, with no
        // separator. This text is what SmsDialog and Mensajeria later receive as the phone.
        String E164 = AppConfig.countryCodes.containsKey(isoPrefixClient) ? AppConfig.countryCodes.get(isoPrefixClient).code : "";
        
        // Deshabilitar si no hay teléfono de contacto.
        phoneLabel.setEnabled( !cliente.phone.isEmpty() );
        
        // Texto de no disponible si no hay telefono.
        phoneLabel.setText(cliente.phone.isEmpty() ? "-" : E164 + cliente.phone);
    }
   
   
    /**
     * Kept between calls so the next refreshSummary can stop a count still running on
     * totalIssuedValue before it sets that label again.
     */
    private CountingLabelAnimator montoAnimatorTotalEmitido = null;
    /**
     * Same role as the field above, for pendingValue.
     */
    private CountingLabelAnimator montoAnimatorHaciaPendiente = null;      
    
    /**
     * Rebuilds the three cards for idClient and then reloads the invoice list for that client; the
     * list reload runs whether or not any totals were found.
     */
    private void refreshSummary() {       
           
       // Parar y resetear contadores.
       if(montoAnimatorTotalEmitido != null && montoAnimatorTotalEmitido.isRunning()){
          // Stopping first keeps a count from the previous client writing to the label after the
          // new amount is set.
          montoAnimatorTotalEmitido.stop();
       } 

       if(montoAnimatorHaciaPendiente != null && montoAnimatorHaciaPendiente.isRunning()){
          montoAnimatorHaciaPendiente.stop();
       }

       // The currency is translated once and appended as a suffix to every amount this method
       // shows.
       String moneda = new UiHelper().getTranslation(AppConfig.currentUser.currency);

       InvoiceRepository facturaDao = new InvoiceRepository();
 
       // Resumen de totales.
       Map<String, Object> map = facturaDao.getInvoiceTotals(idClient);

       // No totals at all: every card gets its placeholder, the same text used below for a zero
       // amount or a missing date.
       if( map == null) {
           totalIssuedValue.setText("0,00 " + moneda);
           pendingValue.setText("0,00 " + moneda);
           lastIssueDate.setText("---/--/--");
           lastIssueInfo.setText("- #-");

       }else{

           // Interval value handed to both animators; each one counts from 0 up to its target
           // amount.
           int milliseconds = 30;
           MapRecord rec = new MapRecord(map);

           ///////////////
           // Total Emitido
           ///////////////
           double d_TotalEmitido = rec.getDouble("total_emitido_12m");

           // Only a positive total is animated; zero or a negative value shows the fixed "0,00"
           // text. For example, 1234.5 with currency € counts up to 1234.50 €, where the '.' in
           // the DecimalFormat pattern prints as the default locale's decimal separator.
           if(d_TotalEmitido > 0){
              // Mostrar Total Contador emitido en "totalIssuedValue"
              montoAnimatorTotalEmitido = new CountingLabelAnimator(totalIssuedValue, 0, 
                         d_TotalEmitido,
                         milliseconds,
                         new DecimalFormat("0.00 " + moneda));

              montoAnimatorTotalEmitido.start();
           }else{
              totalIssuedValue.setText("0,00 " + moneda);
           }



           //////////////
           // Hacia Pagar
           //////////////
           double d_HaciaPagar = rec.getDouble("total_pendiente");           

           // Total Contador pendiente en "pendingValue"
           if(d_HaciaPagar > 0){
              // Same rule as the issued total: only an amount above 0 starts a count on
              // pendingValue.
              montoAnimatorHaciaPendiente = new CountingLabelAnimator(pendingValue, 0, 
                         d_HaciaPagar,
                         milliseconds,
                         new DecimalFormat("0.00 " + moneda));

              montoAnimatorHaciaPendiente.start();
           }else{
              pendingValue.setText("0,00 " + moneda);
           }

           // A null timestamp means the totals carry no last issued document, so both the date and
           // the type/number labels fall back to their placeholders.
           Timestamp fecha = rec.getTimestamp("ultima_emitida_fecha");

           // Sin última fecha.
           if(fecha == null){

               lastIssueDate.setText("---/--/--");
               lastIssueInfo.setText("- #-");    

           }else{

               lastIssueDate.setText(AppConfig.dateFormat.format(fecha));
               
               // Último tipo / numero emitido.
               String lastType = rec.getString("ultima_emitida_type");
               int lastNumber = rec.getInt("ultima_emitida_number");
               // Type and number are joined with " #"; for example, type Factura and number 12
               // give "Factura #12".
               lastIssueInfo.setText(lastType + " #" + lastNumber); 

           }
       }

       // Cargar panelInvoiceList
       ((InvoiceListPanel) listContainer.getComponent(0)).showSingleInvoice(idClient);               

    }      
       
    
       //////////////
       // Contactar  
       //////////////
       private void sendMessage(Mensajeria.TYPE_MESSAGE TYPE_MESSAGE){
               
           // Si es Mobile
           if(TYPE_MESSAGE == Mensajeria.TYPE_MESSAGE.SMS) {

               // JDialog:SMS 
               SmsDialog dialogTxt = new SmsDialog(SplashFrame.mainFrame,  // parent 
                                                   true,                   // modal 
                                                   nameLabel.getText(),    // nombre
                                                   phoneLabel.getText());  // teléfono

               // The dialog receives the label texts as displayed, so the phone includes any E.164
               // prefix that showClientDetails prepended.
               dialogTxt.setLocationRelativeTo(SplashFrame.mainFrame);

               dialogTxt.setModal(true);    
               // Modal, so this call blocks until the SMS dialog is closed.
               dialogTxt.setVisible(true); 

           }else{
               // Every type other than SMS (WhatsApp web, desktop message or desktop call) goes
               // through Mensajeria with the same name and phone label texts; the type passed to
               // sendGreeting selects the action.
               Mensajeria menWhatsapp = new Mensajeria( nameLabel.getText(),
                                                        phoneLabel.getText()); 

               // The reply is a string. Only a non-empty reply containing ERROR is parsed as JSON,
               // so other replies skip parsing and show nothing.
               String resultado = menWhatsapp.sendGreeting(TYPE_MESSAGE);

               System.out.println("response: " + resultado);

               // Si hay error
               if(resultado != null && !resultado.isEmpty() && resultado.contains("ERROR")){

                  JSONObject jsonpObject = new JSONObject(resultado);
                  // An error dialog appears only when the JSON has a status equal to ERROR in any
                  // letter case; its error field is the message shown.
                  if(jsonpObject.has("status") && "ERROR".equalsIgnoreCase(jsonpObject.getString("status"))) {
                     Modal.showError(SplashFrame.mainFrame, jsonpObject.getString("error"));
                  }
               }            
           }
       }      
    
    

    /**
     * Builds the whole component tree: the contact popup menu, the north panel holding the header
     * and summary cards, the invoice container on the west and the PDF container in the centre.
     * Each listener wired here only forwards its event to a handler method further down.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Popup structure: an SMS item, then a WhatsApp submenu holding a Web item and an
        // Aplicación submenu with Mensaje and Llamada. phoneClicked shows the popup next to the
        // phone label.
        popupMenu = new javax.swing.JPopupMenu();
        smsMenu = new javax.swing.JMenuItem();
        whatsappApp = new javax.swing.JMenu();
        whatsappWeb = new javax.swing.JMenuItem();
        whatsappDesktop = new javax.swing.JMenu();
        whatsappMessage = new javax.swing.JMenuItem();
        whatsappPhone = new javax.swing.JMenuItem();
        northPanel = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        contactPanel = new javax.swing.JPanel();
        phoneLabel = new javax.swing.JLabel();
        emailLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        deleteButton = new melririo.ButtonDelete();
        summaryPanel = new javax.swing.JPanel();
        totalIssuedCard = new melririo.PanelCustom();
        totalIssuedTitle = new javax.swing.JLabel();
        totalIssuedSubtitle = new javax.swing.JLabel();
        totalIssuedValue = new javax.swing.JLabel();
        pendingCard = new melririo.PanelCustom();
        pendingTitle = new javax.swing.JLabel();
        pendingSubtitle = new javax.swing.JLabel();
        pendingValue = new javax.swing.JLabel();
        lastIssueCard = new melririo.PanelCustom();
        lastIssueTitle = new javax.swing.JLabel();
        lastIssueInfo = new javax.swing.JLabel();
        lastIssueDate = new javax.swing.JLabel();
        listContainer = new javax.swing.JPanel();
        pdfContainer = new javax.swing.JPanel();

        smsMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/sms-logo.png"))); // NOI18N
        smsMenu.setText("SMS");
        smsMenu.setCursor(UiTheme.handCursor);
        smsMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                smsClicked(evt);
            }
        });
        popupMenu.add(smsMenu);

        whatsappApp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/whatsapp-logo.png"))); // NOI18N
        whatsappApp.setText("WhatsApp");
        whatsappApp.setCursor(UiTheme.handCursor);

        whatsappWeb.setText("Web");
        whatsappWeb.setCursor(UiTheme.handCursor);
        whatsappWeb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                webClicked(evt);
            }
        });
        whatsappApp.add(whatsappWeb);

        whatsappDesktop.setText("Aplicación");
        whatsappDesktop.setCursor(UiTheme.handCursor);

        whatsappMessage.setText("Mensaje");
        whatsappMessage.setCursor(UiTheme.handCursor);
        whatsappMessage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                messageClicked(evt);
            }
        });
        whatsappDesktop.add(whatsappMessage);

        whatsappPhone.setText("Llamada");
        whatsappPhone.setCursor(UiTheme.handCursor);
        whatsappPhone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                callClicked(evt);
            }
        });
        whatsappDesktop.add(whatsappPhone);

        whatsappApp.add(whatsappDesktop);

        popupMenu.add(whatsappApp);

        // The panel's own BorderLayout: northPanel goes NORTH, listContainer WEST and pdfContainer
        // CENTER, as added at the end of this method.
        setLayout(new java.awt.BorderLayout());

        northPanel.setBackground(UiTheme.panelColor);

        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_back_2.png"))); // NOI18N
        backButton.setText(" ");
        backButton.setCursor(UiTheme.handCursor);
        backButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backClicked(evt);
            }
        });

        editButton.setText("Editar");
        editButton.setCursor(UiTheme.handCursor);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editClicked(evt);
            }
        });

        contactPanel.setOpaque(false);

        phoneLabel.setForeground(new java.awt.Color(89, 133, 225));
        phoneLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/icon_phone.png"))); // NOI18N
        phoneLabel.setText("-");
        phoneLabel.setCursor(UiTheme.handCursor);
        // Press opens the popup through phoneClicked; the release handler does nothing.
        phoneLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                phoneClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                phoneReleased(evt);
            }
        });

        emailLabel.setForeground(new java.awt.Color(89, 133, 225));
        emailLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/icon_mail.png"))); // NOI18N
        emailLabel.setText("-");
        emailLabel.setCursor(UiTheme.handCursor);
        emailLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                emailClicked(evt);
            }
        });

        nameLabel.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        nameLabel.setText("Nombre");

        // Name on the first row; email and phone share a second row aligned on their baseline.
        javax.swing.GroupLayout contactPanelLayout = new javax.swing.GroupLayout(contactPanel);
        contactPanel.setLayout(contactPanelLayout);
        contactPanelLayout.setHorizontalGroup(
            contactPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(contactPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contactPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameLabel)
                    .addGroup(contactPanelLayout.createSequentialGroup()
                        .addComponent(emailLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(phoneLabel)))
                .addContainerGap(341, Short.MAX_VALUE))
        );
        contactPanelLayout.setVerticalGroup(
            contactPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(contactPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contactPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(emailLabel)
                    .addComponent(phoneLabel))
                .addContainerGap())
        );

        deleteButton.setText("Eliminar");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteClicked(evt);
            }
        });

        // Header row: a back button fixed at 49 pixels wide, the contact panel stretching to fill
        // the middle, then edit and delete on the right.
        javax.swing.GroupLayout headerPanelLayout = new javax.swing.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(contactPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(backButton)
                    .addComponent(contactPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(editButton)
                    .addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        summaryPanel.setBackground(UiTheme.panelColor);

        totalIssuedCard.setArc(UiTheme.iconOffset);
        totalIssuedCard.setBorderColorOpaque(false);
        totalIssuedCard.setOpaque(false);

        totalIssuedTitle.setText("Total emitido");

        totalIssuedSubtitle.setText("Últimos 12 meses");

        totalIssuedValue.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        totalIssuedValue.setText("0,00");

        javax.swing.GroupLayout totalIssuedCardLayout = new javax.swing.GroupLayout(totalIssuedCard);
        totalIssuedCard.setLayout(totalIssuedCardLayout);
        totalIssuedCardLayout.setHorizontalGroup(
            totalIssuedCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(totalIssuedCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(totalIssuedCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(totalIssuedValue)
                    .addComponent(totalIssuedSubtitle)
                    .addComponent(totalIssuedTitle))
                .addGap(12, 12, 12))
        );
        totalIssuedCardLayout.setVerticalGroup(
            totalIssuedCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(totalIssuedCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(totalIssuedTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(totalIssuedValue)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(totalIssuedSubtitle)
                .addGap(12, 12, 12))
        );

        pendingCard.setArc(UiTheme.iconOffset);
        pendingCard.setBorderColorOpaque(false);
        pendingCard.setOpaque(false);

        pendingTitle.setText("Pendiente");

        pendingSubtitle.setText("Borradores / sin emitir");

        pendingValue.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        pendingValue.setText("0,00");

        javax.swing.GroupLayout pendingCardLayout = new javax.swing.GroupLayout(pendingCard);
        pendingCard.setLayout(pendingCardLayout);
        pendingCardLayout.setHorizontalGroup(
            pendingCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pendingCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(pendingCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pendingValue)
                    .addComponent(pendingSubtitle)
                    .addComponent(pendingTitle))
                .addGap(12, 12, 12))
        );
        pendingCardLayout.setVerticalGroup(
            pendingCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pendingCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(pendingTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addComponent(pendingValue)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addComponent(pendingSubtitle)
                .addGap(12, 12, 12))
        );

        lastIssueCard.setArc(UiTheme.iconOffset);
        lastIssueCard.setBorderColorOpaque(false);
        lastIssueCard.setOpaque(false);

        lastIssueTitle.setText("Última emisión");

        // Design-time texts; refreshSummary overwrites both labels for every client it shows.
        lastIssueInfo.setText("Factura #9");

        lastIssueDate.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        lastIssueDate.setText("0000-00-00");

        javax.swing.GroupLayout lastIssueCardLayout = new javax.swing.GroupLayout(lastIssueCard);
        lastIssueCard.setLayout(lastIssueCardLayout);
        lastIssueCardLayout.setHorizontalGroup(
            lastIssueCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(lastIssueCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(lastIssueCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lastIssueDate)
                    .addComponent(lastIssueInfo)
                    .addComponent(lastIssueTitle))
                .addGap(12, 12, 12))
        );
        lastIssueCardLayout.setVerticalGroup(
            lastIssueCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(lastIssueCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(lastIssueTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lastIssueDate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lastIssueInfo)
                .addGap(12, 12, 12))
        );

        // The three cards share the width and may grow. The vertical group is created
        // non-resizable (false), so all three take one common height.
        javax.swing.GroupLayout summaryPanelLayout = new javax.swing.GroupLayout(summaryPanel);
        summaryPanel.setLayout(summaryPanelLayout);
        summaryPanelLayout.setHorizontalGroup(
            summaryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(summaryPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(totalIssuedCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pendingCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(lastIssueCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        summaryPanelLayout.setVerticalGroup(
            summaryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(summaryPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(summaryPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(totalIssuedCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pendingCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lastIssueCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        javax.swing.GroupLayout northPanelLayout = new javax.swing.GroupLayout(northPanel);
        northPanel.setLayout(northPanelLayout);
        northPanelLayout.setHorizontalGroup(
            northPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(northPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(northPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(headerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(summaryPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        northPanelLayout.setVerticalGroup(
            northPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(northPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(headerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(summaryPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        add(northPanel, java.awt.BorderLayout.NORTH);

        // WEST keeps the list at its 550-pixel preferred width. CENTER gives pdfContainer all the
        // remaining space, regardless of its own 100-pixel preferred width.
        listContainer.setPreferredSize(new java.awt.Dimension(550, 421));
        listContainer.setLayout(new java.awt.BorderLayout());
        add(listContainer, java.awt.BorderLayout.WEST);

        pdfContainer.setBackground(UiTheme.panelColor);
        pdfContainer.setPreferredSize(new java.awt.Dimension(100, 421));
        pdfContainer.setLayout(new java.awt.BorderLayout());
        add(pdfContainer, java.awt.BorderLayout.CENTER);
    }// </editor-fold>                        

    /**
     * Returns to the record list: hides the panel referenced as cliPanel, shows contentPanel,
     * refreshes mainFrame's texts and re-adds contentPanel at CENTER, which replaces any other
     * CENTER child of mainFrame. deleteClicked and editClicked reach this handler through
     * backButton.doClick().
     */
    private void backClicked(java.awt.event.ActionEvent evt) {                             
        this.mainFrame.cliPanel.setVisible(false);
        this.mainFrame.contentPanel.setVisible(true);

        mainFrame.refreshTexts();  // Actualizar traducciones
        mainFrame.add(this.mainFrame.contentPanel, BorderLayout.CENTER);
        mainFrame.repaint();
        mainFrame.revalidate();
    }                            

    /**
     * Opens a mail dialog addressed to whatever the email label currently shows.
     */
    private void emailClicked(java.awt.event.MouseEvent evt) {    
       
        // Si no está habilitado
        if(!evt.getComponent().isEnabled()){
            return;
        }
        
        // Abrir en cualquier clic de la etiqueta.
        // Obtener el destinatario de la etiqueta.
        String phone = emailLabel.getText();
        
        // Eliminar espacios en blanco antes y después del string.
        phone = phone == null ? "" : phone.trim();

        // Descartar el texto de no disponible ("-").
        phone = phone.equals("-") ? "" : phone;
        
        // A blank label or the "-" placeholder stops here, so the dialog never opens without an
        // address.
        if (phone.isEmpty()) return;               
        
        // Only the recipient is filled in; the document, total and date arguments are null or
        // empty.
        EmailDialog dialog = new EmailDialog(
            SplashFrame.mainFrame,  // parent 
            true,                   // modal
            phone,                  // Destinatario
            null,                   // No documentos
            "",                     // "Total" 
            "");                    // Fecha 
       
        // Dimensiones de la ventana
        Dimension size = new Dimension(
           GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width,
           GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height);
        
        // Ancho ventana
        size.width = size.width * 80 / 100;
        
        // Alto Ventana
        size.height = size.height * 85 / 100;
        
        // Ajustar tamaño
        dialog.setSize(size);
        // Sized to 80% of the usable screen width and 85% of its height using integer division;
        // for example, 1920 x 1040 usable bounds give 1536 x 884.
        dialog.setPreferredSize(size);
        
        // Centrar en la ventana padre
        dialog.setLocationRelativeTo(SplashFrame.mainFrame);
        
        // A la espera del resultado.
        dialog.setVisible(true);
    }              

    /* 
       Modal: Editar contacto  <ContactDialog
       --------------------------------------------------
    */
    private void editClicked(java.awt.event.ActionEvent evt) {                                       
       
       // Crosshair cursor while the modal edit dialog is open; it is reset to the default only at
       // the end of the method.
       setCursor(UiTheme.crosshairCursor);
       
       // Obtener cliente en curso.
       Client client = new ClientDao().findById(this.idClient);
      
       // Crear y mostrar el dialog de edición
       ContactDialog dialog = new ContactDialog(SplashFrame.mainFrame, true, client);   
       
       // Centrar en la ventana padre
       dialog.setLocationRelativeTo(SplashFrame.mainFrame); 
       
       // Mostrar ventana modal y esperar que sea cerrada.
       int result = dialog.showDialog();
       
       // Integer.MIN_VALUE from showDialog gets no feedback at all. A positive result means the
       // client was saved or deleted, and any other value goes to the result message.
       if(result != Integer.MIN_VALUE){
          
          // Borrado desde el diálogo: refrescar la lista y volver atrás, como deleteClicked.
          Client stored = new ClientDao().findById(this.idClient);
          // The client is read again after the dialog so a deletion done inside it is detected: no
          // record, or a set deletedAt, counts as deleted.
          if(result > 0 && (stored == null || stored.deletedAt != null)){
             this.mainFrame.searchButton.doClick();
             this.backButton.doClick();
          }
          // Se actualizó el cliente?
          else if(result > 0){
              
              // The Client comes from the dialog's form rather than a fresh database read. Its id
              // is set from idClient before the header and mainFrame's row are updated from it.
              Client c = dialog.readForm();        
              
              // Añadir (ID Cliente)
              c.clientId = this.idClient;
              
              // Rellenar campos.
              showClientDetails(c);
              
              // Rewrites this client's row in the record list, using the row index that
              // setClientRow stored.
              mainFrame.fillRow(this.rowActiveClient, c);

          }else{
             // A result of zero or less is reported through the UPDATE result message.
             Modal.showResultMessage( this,  Modal.Type.UPDATE, result);
          }
       }
       
       // Restaurar el puntero del mouse.
       setCursor(UiTheme.defaultCursor);

    }                                      

    /**
     * Wired to the phone label's mouseReleased and does nothing.
     */
    private void phoneReleased(java.awt.event.MouseEvent evt) {                               
    }                              

    /**
     * showClientDetails disables the label when the client has no phone, so no popup opens then.
     * Otherwise the menu opens at the press point, in the label's coordinates.
     */
    private void phoneClicked(java.awt.event.MouseEvent evt) {                              
        
        // Si no está habilitado
        if( !evt.getComponent().isEnabled() ){
            return;
        }
        
        // Mostrar Menú
        popupMenu.show(evt.getComponent(), evt.getPoint().x, evt.getPoint().y);   
    }                             

    /**
     * Each menu handler only passes its message type to sendMessage, which chooses between the SMS
     * dialog and the Mensajeria path.
     */
    private void smsClicked(java.awt.event.ActionEvent evt) {                            
        sendMessage(Mensajeria.TYPE_MESSAGE.SMS);
    }                           

    private void deleteClicked(java.awt.event.ActionEvent evt) {                               
        
        //////////////////////////////////
        // Modal de confirmación de borrado.
        //////////////////////////////////
        String[] botonesDelete = {AppConfig.properties.getProperty("crm.modal.boton.cancelar"),
                                  AppConfig.properties.getProperty("crm.modal.boton.borrar")};

        // Only a return of 1 (the delete button, second in botonesDelete) continues; cancelling or
        // closing the dialog returns.
        int isDelete = Modal.showOptionDialog(SplashFrame.mainFrame,

                          AppConfig.properties.getProperty("crm.modal.borrar.mensaje"),
                          AppConfig.properties.getProperty("crm.modal.borrar.titulo"), 
                          botonesDelete);          

        // Si se cancelo el borrado
        if(isDelete != 1){
           return;
        }

        // Comprobar si el cliente tiene facturas
        InvoiceRepository facturaDao = new InvoiceRepository();
        
        // A client with invoices is never deleted; the method returns without showing any message.
        boolean conFacturas = facturaDao.hasInvoicesForClient(this.idClient);

        // Si tiene facturas, no se borra.
        if(conFacturas){
           return;
        }
        
        // Borrar cliente.
        int rows = new ClientDao().deleteClient(this.idClient);
        
        // Informar del resultado del borrado
        Modal.showResultMessage( SplashFrame.mainFrame,  Modal.Type.DELETE, rows);
        
        // Contacto borrado?
        if(rows <= 0){
           // A result of 0 or less has already been reported above and leaves this panel as it is.
           return;
        }

        // >=1 borrado
       this.mainFrame.searchButton.doClick(); // Refrescar lista
       
       // Order matters: searchButton first refreshes the record list, then backButton runs
       // backClicked to leave this panel.
       this.backButton.doClick(); // Volver atrás
    }                              

    private void webClicked(java.awt.event.ActionEvent evt) {                            
        // WhatsApp Web item of the popup.
        sendMessage(Mensajeria.TYPE_MESSAGE.WHATSAPP_WEB);
    }                           

    private void messageClicked(java.awt.event.ActionEvent evt) {                                
        // Mensaje item of the WhatsApp desktop submenu.
        sendMessage(Mensajeria.TYPE_MESSAGE.WHATSAPP_DESKTOP_MESSAGE);
    }                               

    private void callClicked(java.awt.event.ActionEvent evt) {                             
        // Llamada item of the WhatsApp desktop submenu.
        sendMessage(Mensajeria.TYPE_MESSAGE.WHATSAPP_DESKTOP_CALL);
    }                            
    
    // Variables declaration
    
    // Menu rápido e mensajería
    private JPopupMenu popupMenu;
    private JMenuItem smsMenu;
    private JMenuItem whatsappWeb;
    private JMenuItem whatsappMessage;
    private JMenuItem whatsappPhone;
    private JMenu whatsappApp;
    private JMenu whatsappDesktop;
    
    private ButtonDelete deleteButton;
    private JButton editButton;
    private JButton backButton;
    private JLabel totalIssuedTitle;
    private JLabel totalIssuedSubtitle;
    private JLabel pendingTitle;
    private JLabel pendingSubtitle;
    private JLabel lastIssueTitle;
    private JLabel lastIssueInfo;
    private JLabel emailLabel;
    private JLabel nameLabel;
    private JLabel phoneLabel;
    private JLabel lastIssueDate;
    /**
     * Target label of the issued-total counter in refreshSummary.
     */
    private JLabel totalIssuedValue;
    /**
     * Target label of the pending-amount counter in refreshSummary.
     */
    private JLabel pendingValue;
    private JPanel contactPanel;
    private JPanel headerPanel;
    private JPanel summaryPanel;
    private JPanel northPanel;
    /**
     * Holds only the invoice list, at index 0.
     */
    private JPanel listContainer;
    /**
     * Holds only the PDF viewer, at index 0.
     */
    private JPanel pdfContainer;
    private PanelCustom totalIssuedCard;
    private PanelCustom lastIssueCard;
    private PanelCustom pendingCard;
    
    // End of variables declaration                   
}
