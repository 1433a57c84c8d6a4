/*
 * Modal Swing form for creating, editing or deleting one client record, handing the outcome back
 * as an int from showDialog. The constructor builds the widgets and swaps their placeholder texts
 * and combo models for localized ones. It then copies a given Client into the fields, or sets
 * defaults for a new one, and keeps the client id in the dialog name. Picking a region reloads the
 * city list; save validates and reads the form, then inserts or updates through ClientDao, and
 * delete asks for confirmation first. Both buttons store any DAO result they get in a shared field
 * and then dispose the dialog, which lets showDialog return.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

class ContactDialog extends JDialog {

    /**
     * Outcome returned by showDialog. Integer.MIN_VALUE stays when the dialog closes without a
     * save or a confirmed delete, and a declined delete resets it to that value. Otherwise it
     * holds whatever the ClientDao insert, update or delete call returned.
     */
    private int result = Integer.MIN_VALUE;

    /**
     * Order matters: localize must run after initComponents and before any setSelectedItem or
     * updateCities call. Until then the combos hold placeholder strings, and updateCities casts
     * the region selection to LabelOption. Passing null prepares an empty form for a new client.
     */
    ContactDialog(Frame parent, boolean modal, Client client) {
        super(parent, modal);
        initComponents();
        UiHelper.bindEscapeToClose(this);
        Modal.setDialogIcon(this);
        localize();
        // The dialog name carries the client id; "-1" marks a new client.
        if (client != null) {
            // A clientId of 0 or below is still stored, but it hides delete and makes onSave
            // insert rather than update, since both test for a stored id above zero.
            this.setName("" + client.clientId);
            this.deleteButton.setVisible(client.clientId > 0);
            this.nameField.setText(client.firstName);
            this.surnameField.setText(client.lastName);
            this.documentField.setText(client.documentNumber);
            // phoneField shows client.email and emailField shows client.phone. readForm writes
            // them back the same crossed way and the layout puts emailLabel beside phoneField, so
            // a load-then-save keeps each value in its own Client field.
            this.phoneField.setText(client.email);
            this.addressField.setText(client.address);
            this.emailField.setText(client.phone);
            // countryCode is turned into its region combo entry through AppConfig.typeByName; a
            // null code, or one with no entry, falls back to the first region.
            if (client.countryCode != null && AppConfig.typeByName.get(client.countryCode) != null) {
                this.regionCombo.setSelectedItem(AppConfig.typeByName.get(client.countryCode));
            } else {
                this.regionCombo.setSelectedIndex(0);
            }
            // The city list depends on the region just chosen, so it has to be rebuilt before
            // client.status can be selected in it.
            updateCities();
            if (client.status != null) {
                // On this non-editable combo, a status that is not in the rebuilt list leaves the
                // current selection unchanged, so the first (blank) entry stays selected.
                this.cityCombo.setSelectedItem(client.status);
            } else {
                this.cityCombo.setSelectedIndex(0);
            }
            // isoPrefix is mapped to its country combo entry via AppConfig.countryCodes, falling
            // back to the first entry when it is null or unknown.
            if (client.isoPrefix != null && AppConfig.countryCodes.get(client.isoPrefix) != null) {
                this.typeCombo.setSelectedItem(AppConfig.countryCodes.get(client.isoPrefix));
            } else {
                this.typeCombo.setSelectedIndex(0);
            }
            this.cityField.setText(client.city);
            this.postalCodeField.setText(client.postalCode);
        } else {
            this.setName("-1");
            this.deleteButton.setVisible(false);
            // A new client's region defaults to the session's country code when that code has a
            // region entry, otherwise to the first region.
            if (AppConfig.session.countryCode != null && AppConfig.typeByName.get(AppConfig.session.countryCode) != null) {
                this.regionCombo.setSelectedItem(AppConfig.typeByName.get(AppConfig.session.countryCode));
            } else {
                this.regionCombo.setSelectedIndex(0);
            }
            updateCities();
        }

        // Title comes from the loaded name; it is empty for a new client.
        updateTitle();
    }

    /**
     * Label texts are looked up in AppConfig.properties by key. The two buttons get a fallback
     * text, so configureButton still has a first letter when their key is missing. Both combo
     * models are replaced here, which resets their selection to the first entry, so any selection
     * must be made afterwards.
     */
    public void localize() {
        this.nameLabel.setText(AppConfig.properties.getProperty("Nombre"));
        this.surnameLabel.setText(AppConfig.properties.getProperty("Apellidos"));
        this.emailLabel.setText(AppConfig.properties.getProperty("CorreoElectronico"));
        this.documentLabel.setText(AppConfig.properties.getProperty("NDocumento"));
        this.phoneLabel.setText(AppConfig.properties.getProperty("Telefono"));
        this.addressLabel.setText(AppConfig.properties.getProperty("Direccion"));
        this.cityLabel.setText(AppConfig.properties.getProperty("Ciudad"));
        this.postalCodeLabel.setText(AppConfig.properties.getProperty("CodigoPostal"));
        this.provinceLabel.setText(AppConfig.properties.getProperty("Provincia"));
        this.countryLabel.setText(AppConfig.properties.getProperty("Pais"));
        this.saveButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        configureButton(this.saveButton);
        this.deleteButton.setText(AppConfig.properties.getProperty("Eliminar", "Eliminar"));
        configureButton(this.deleteButton);
        // Region entries come from AppConfig.typeArray and are cast to LabelOption by updateCities
        // and readForm.
        this.regionCombo.setModel(new javax.swing.DefaultComboBoxModel<>(AppConfig.typeArray));
        // Country entries come from StateCache and are read back as SelectOption in readForm.
        this.typeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new StateCache().listCountries().toArray()));
    }

    /**
     * Joins the trimmed first name and surname, then trims again so a blank part leaves no stray
     * space: "Ana" and "" give "Ana", and two blanks give an empty title.
     */
    private void updateTitle() {
        setTitle((nameField.getText().trim() + " " + surnameField.getText().trim()).trim());
    }

    /**
     * Underlines the first letter of the button's current text and makes it the Alt mnemonic, e.g.
     * "Guardar" gives G. It must run after the text is set, as localize does.
     */
    private void configureButton(JButton button) {
        button.setDisplayedMnemonicIndex(0);
        button.setMnemonic(button.getText().charAt(0));
    }

    /**
     * Looks up the states for the selected region's code. A null result leaves the city combo with
     * a single empty-string item. Otherwise the list is copied before a single-space blank choice
     * is put in front, so the list returned by getStates is left unchanged. For states [A, B] the
     * combo gets [" ", A, B], with the blank selected.
     */
    private void updateCities() {
        List<String> states = new StateCache().getStates(((LabelOption) this.regionCombo.getSelectedItem()).code);
        List<String> cities = states == null ? null : new ArrayList(states);
        if (cities != null) cities.add(0, " ");
        this.cityCombo.setModel(new javax.swing.DefaultComboBoxModel<>((cities == null ? new String[]{""} : cities.toArray())));
    }

    /**
     * Forces modal mode so setVisible blocks until a button or the window close disposes the
     * dialog. It then returns the result stored by onSave or confirmDelete.
     */
    protected int showDialog() {
        this.setModal(true);
        this.setVisible(true);
        this.setCursor(UiTheme.defaultCursor);
        return this.result;
    }

    /**
     * Checks the first name, then the surname; whitespace-only text counts as empty. Only the
     * first empty field is reported, using the localized IntroduzcaUnX pattern filled with that
     * field's label, and that field gets focus.
     */
    private boolean hasErrors() {
        boolean error = false;
        if (nameField.getText().trim().isEmpty()) {
            Modal.showMessage(this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX"),
                    AppConfig.properties.getProperty("Nombre")), JOptionPane.ERROR_MESSAGE);
            nameField.grabFocus();
            error = true;
        } else if (surnameField.getText().trim().isEmpty()) {
            Modal.showMessage(this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX"),
                    AppConfig.properties.getProperty("Apellido")), JOptionPane.ERROR_MESSAGE);
            surnameField.grabFocus();
            error = true;
        }
        return error;
    }

    /**
     * Returns null when validation fails, which onSave takes as a signal to keep the dialog open.
     * clientId is not set here; onSave fills it in for updates.
     */
    protected Client readForm() {
        if (hasErrors()) {
            return null;
        }
        Client client = new Client();
        client.firstName = nameField.getText().trim();
        client.lastName = surnameField.getText().trim();
        client.fullName = client.firstName + " " + client.lastName;
        client.fullName = client.fullName.trim();
        client.documentNumber = documentField.getText().trim();
        client.email = this.phoneField.getText();
        client.phone = this.emailField.getText().trim();
        client.address = addressField.getText().trim();
        // Each combo value starts as an empty string and is read inside its own try. A missing
        // selection or an entry of another type (NullPointerException or ClassCastException)
        // therefore leaves "" and prints the stack trace without stopping the rest of the form.
        client.countryCode = "";
        try {
            client.countryCode = ((LabelOption) this.regionCombo.getSelectedItem()).code;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // status is the selected city text; when the region had no states, this is the single
        // empty-string item.
        client.status = "";
        try {
            client.status = this.cityCombo.getSelectedItem().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        client.city = cityField.getText().trim();
        client.postalCode = postalCodeField.getText().trim();
        client.isoPrefix = "";
        try {
            client.isoPrefix = ((SelectOption) this.typeCombo.getSelectedItem()).value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return client;
    }

    /**
     * Asks using the localized DeseaX pattern filled with the lowercased delete label. On Yes it
     * stores deleteClient's result and shows it through Modal; any other answer resets result to
     * Integer.MIN_VALUE. Exceptions are printed and leave result as it was.
     */
    private void confirmDelete(int clientId, Component component) {
        try {
            if (Modal.showConfirm(component,
                    String.format(AppConfig.properties.getProperty("DeseaX"),
                            AppConfig.properties.getProperty("Eliminar").toLowerCase()),
                    AppConfig.properties.getProperty("Eliminar")) == JOptionPane.YES_OPTION) {
                this.result = new ClientDao().deleteClient(clientId);
                Modal.showResultMessage(component, Modal.Type.DELETE, result);
            } else {
                this.result = Integer.MIN_VALUE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the widgets and lays them out with GroupLayout; every label text and combo model set
     * here is a placeholder that localize replaces. formPanel goes in the content pane's center
     * and buttonPanel at its south edge, and the final pack sizes the window to their preferred
     * sizes.
     */
    private void initComponents() {
        rootPanel = new PanelCustom();
        contentPanel = new JPanel();
        formPanel = new JPanel();
        documentLabel = new JLabel();
        documentField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        surnameLabel = new JLabel();
        surnameField = new JTextField();
        phoneLabel = new JLabel();
        emailField = new JTextField();
        emailLabel = new JLabel();
        phoneField = new JTextField();
        regionCombo = new JComboBox<>();
        countryLabel = new JLabel();
        addressField = new JTextField();
        addressLabel = new JLabel();
        provinceLabel = new JLabel();
        cityCombo = new JComboBox<>();
        cityLabel = new JLabel();
        cityField = new JTextField();
        postalCodeLabel = new JLabel();
        postalCodeField = new JTextField();
        typeCombo = new JComboBox<>();
        buttonPanel = new JPanel();
        saveButton = new ButtonSave();
        deleteButton = new ButtonDelete();

        rootPanel.setArc(new Point(14, 14));
        rootPanel.setOpaque(false);

        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout());

        GroupLayout rootPanelLayout = new GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        rootPanelLayout.setHorizontalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 796, Short.MAX_VALUE)
                        .addGroup(rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(rootPanelLayout.createSequentialGroup()
                                        .addGap(14, 14, 14)
                                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(14, 14, 14))));
        rootPanelLayout.setVerticalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 332, Short.MAX_VALUE)
                        .addGroup(rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(rootPanelLayout.createSequentialGroup()
                                        .addGap(14, 14, 14)
                                        .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(14, 14, 14))));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setSize(new Dimension(810, 320));

        documentLabel.setText("jLabel1");

        nameLabel.setText("jLabel2");
        // Each key release in either name field refreshes the window title.
        nameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onNameKeyReleased(evt);
            }
        });

        surnameLabel.setText("jLabel3");
        surnameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onSurnameKeyReleased(evt);
            }
        });

        phoneLabel.setText("jLabel4");

        emailLabel.setText("jLabel5");

        regionCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Region changes rebuild the city list through onRegionChanged.
        regionCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onRegionChanged(evt);
            }
        });

        countryLabel.setText("jLabel1");

        addressField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFieldAction(evt);
            }
        });

        addressLabel.setText("jLabel1");

        provinceLabel.setText("jLabel3");

        cityCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        cityLabel.setText("jLabel3");

        postalCodeLabel.setText("jLabel4");

        typeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        // Two columns, labels on the left and fields on the right, with a 20-pixel margin on each
        // side. Some rows pair a field with a second label and field: region with provinceLabel
        // and the city combo, the city text with the 120-pixel postal code, and typeCombo with the
        // 510-pixel emailField.
        formPanelLayout.setHorizontalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(phoneLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(surnameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(nameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(documentLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addComponent(emailLabel)
                                        .addComponent(countryLabel)
                                        .addComponent(addressLabel)
                                        .addComponent(cityLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(documentField)
                                        .addComponent(nameField)
                                        .addComponent(surnameField)
                                        .addComponent(phoneField, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE)
                                        .addComponent(addressField)
                                        .addGroup(formPanelLayout.createSequentialGroup()
                                                .addComponent(regionCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(provinceLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cityCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(formPanelLayout.createSequentialGroup()
                                                .addComponent(cityField)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(postalCodeLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(postalCodeField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, formPanelLayout.createSequentialGroup()
                                                .addComponent(typeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(emailField, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE)))
                                .addGap(20, 20, 20))
        );
        // Baseline-aligned rows from top to bottom: document, name, surname, phoneLabel beside
        // typeCombo and emailField, emailLabel beside phoneField, region and province, city and
        // postal code, address.
        formPanelLayout.setVerticalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(documentLabel)
                                        .addComponent(documentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(surnameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(surnameLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(phoneLabel)
                                        .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(emailLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(regionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(countryLabel)
                                        .addComponent(provinceLabel)
                                        .addComponent(cityCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cityLabel)
                                        .addComponent(postalCodeLabel)
                                        .addComponent(postalCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addressLabel))
                                .addContainerGap())
        );

        getContentPane().add(formPanel, BorderLayout.CENTER);

        buttonPanel.setOpaque(false);

        // Placeholder mnemonic and text; localize later sets both from the localized label.
        saveButton.setMnemonic('G');
        saveButton.setText("Guardar");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        deleteButton.setText("buttonDelete1");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // A stretchable leading gap of at least 578 pixels pushes delete and save to the right
        // edge, with save last and a 20-pixel right margin.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addContainerGap(578, Short.MAX_VALUE)
                                .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(20, 20, 20))
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void onFieldAction(ActionEvent evt) {
    }

    private void onRegionChanged(ItemEvent evt) {
        // Ignores events while the dialog is off screen, such as those fired by the constructor's
        // setSelectedItem, because the constructor calls updateCities itself. Only SELECTED is
        // handled, since one change also fires DESELECTED for the old item.
        if (((JComboBox) evt.getSource()).isShowing()) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                updateCities();
            }
        }
    }

    /**
     * Invalid input returns early and keeps the dialog open. A stored id above zero means an
     * update with that id; anything else means an insert. The DAO result goes into result before
     * the dialog is disposed, so showDialog returns it.
     */
    private void onSave(ActionEvent evt) {
        Client client = readForm();
        if (client == null) {
            return;
        }
        if (Integer.parseInt(this.getName()) > 0) {
            client.clientId = Integer.parseInt(this.getName());
            this.result = new ClientDao().updateClient(client);
        } else {
            this.result = new ClientDao().insertClient(client);
        }
        // The DAO call has already run; the lambda only hands Modal the stored result.
        Modal.runWithButtonDisabled(saveButton, () -> {
            return this.result;
        });
        // The button's window ancestor is this dialog, so disposing it releases showDialog's
        // blocking setVisible.
        javax.swing.SwingUtilities.getWindowAncestor((JButton) evt.getSource()).dispose();
    }

    /**
     * For a new client (id -1) nothing is deleted and result keeps Integer.MIN_VALUE. The dialog
     * closes in every case, including a declined deletion.
     */
    private void onDelete(ActionEvent evt) {
        if (Integer.parseInt(this.getName()) > 0) {
            confirmDelete(Integer.parseInt(this.getName()), this);
        }
        javax.swing.SwingUtilities.getWindowAncestor((JButton) evt.getSource()).dispose();
    }

    private void onNameKeyReleased(KeyEvent evt) {
        updateTitle();
    }

    private void onSurnameKeyReleased(KeyEvent evt) {
        updateTitle();
    }

    private ButtonDelete deleteButton;
    private ButtonSave saveButton;
    /**
     * Holds StateCache state names behind a leading blank, or a single empty string when the
     * region has none.
     */
    private JComboBox<Object> cityCombo;
    /**
     * Entries are LabelOption values from AppConfig.typeArray once localize has run.
     */
    private JComboBox<Object> regionCombo;
    /**
     * Entries come from StateCache.listCountries and are read back as SelectOption.
     */
    private JComboBox<Object> typeCombo;
    private JLabel cityLabel;
    private JLabel postalCodeLabel;
    private JLabel addressLabel;
    private JLabel emailLabel;
    private JLabel nameLabel;
    private JLabel documentLabel;
    private JLabel countryLabel;
    private JLabel phoneLabel;
    private JLabel provinceLabel;
    private JLabel surnameLabel;
    private JPanel contentPanel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JTextField cityField;
    private JTextField addressField;
    private JTextField surnameField;
    private JTextField phoneField;
    private JTextField nameField;
    private JTextField documentField;
    private JTextField emailField;
    private JTextField postalCodeField;
    private PanelCustom rootPanel;
}
