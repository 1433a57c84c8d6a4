/*
 * Shows one calendar event as a rounded card with a bullet, the title, a start–end time range and
 * a menu button. The constructor copies the event's id into the component name, and both menu
 * actions read that name back to tell listeners which event was picked. Pressing the menu button
 * opens a popup. Its edit item fires a view property change carrying the id. Its delete item asks
 * for confirmation before firing a remove property change with the id and the stored start and end
 * timestamps. Callers learn of either action only by listening for those property names on this
 * panel.
 */
package melririo;

import java.awt.event.ActionEvent;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

class CalendarEventPanel extends javax.swing.JPanel {

    /**
     * Creates the panel for the given calendar event.
     */
    CalendarEventPanel(CalendarEvent ev) {
        initComponents();
        // The name holds the event id as text; fireViewClick and confirmRemove parse it back with
        // Integer.valueOf and Integer.parseInt, so it must stay a plain integer string.
        this.setName("" + ev.id);
        titleLabel.setText(ev.title);
        meetingLabel.setText(ev.type);

        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.f, so splitting on the space and
        // keeping the first five characters of the time part turns a time of 09:30:00.0 into
        // 09:30.
        String initHour = ev.start.toString().split(" ")[1].substring(0, 5);
        // Both timestamps are kept because the remove notification hands them to listeners next to
        // the id.
        startTime = ev.start;
        endTime = ev.end;
        String endHour = ev.end.toString().split(" ")[1].substring(0, 5);
        // For example, a start of 09:30 and an end of 10:15 give the label "09:30 - 10:15".
        timeLabel.setText(String.format("%s - %s", initHour, endHour));
    }

    /**
     * Set once in the constructor and read only by confirmRemove.
     */
    private Timestamp startTime;
    private Timestamp endTime;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        meetingLabel = new javax.swing.JLabel();
        popupMenu = new javax.swing.JPopupMenu();
        editItem = new javax.swing.JMenuItem();
        deleteItem = new javax.swing.JMenuItem();
        cardPanel = new PanelCustom();
        bulletLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        timeLabel = new javax.swing.JLabel();
        moreLabel = new javax.swing.JLabel();

        meetingLabel.setText("Reunión");

        editItem.setText(AppConfig.properties.getProperty("Editar", "Edit"));
        editItem.setCursor(UiTheme.handCursor);
        // The edit item changes nothing here; it only notifies listeners through fireViewClick.
        editItem.addActionListener((ActionEvent e) -> {
            fireViewClick(e);
        });
        popupMenu.add(editItem);

        deleteItem.setText(AppConfig.properties.getProperty("Eliminar", "Delete"));
        deleteItem.setCursor(UiTheme.handCursor);
        // Delete goes through confirmRemove, which asks first and notifies only after a YES
        // answer.
        deleteItem.addActionListener((ActionEvent e) -> {
            confirmRemove(e);
        });
        popupMenu.add(deleteItem);

        setBackground(UiTheme.scrollThumbColor);
        setOpaque(false);

        cardPanel.setArc(new java.awt.Point(14, 14));
        cardPanel.setBorderColor(UiTheme.scrollThumbColor);
        cardPanel.setOpaque(false);

        // HTML lets the bullet take its own colour, independent of the label's foreground.
        bulletLabel.setText("<html><span style='color:#3874ff;'>&#8226;</span></html>");

        titleLabel.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        titleLabel.setText("Titulo");

        timeLabel.setText("10:00 - 11:00");

        moreLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        moreLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/option_more_vert.png"))); // NOI18N
        moreLabel.setText(" ");
        moreLabel.setCursor(UiTheme.handCursor);
        moreLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // The popup opens on press rather than on click, at the pointer position within the label.
        moreLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                showPopupMenu(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                onMouseReleased(evt);
            }
        });

        final javax.swing.GroupLayout cardPanelLayout = new javax.swing.GroupLayout(cardPanel);
        cardPanel.setLayout(cardPanelLayout);
        // Horizontally there is a 14-pixel inset, then the bullet, then a column where the time
        // sits under a row of title and menu button, and the flexible gap pushes the button to the
        // right edge.
        cardPanelLayout.setHorizontalGroup(
            cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cardPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(bulletLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(cardPanelLayout.createSequentialGroup()
                        .addComponent(timeLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(cardPanelLayout.createSequentialGroup()
                        .addComponent(titleLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(moreLabel)))
                .addContainerGap())
        );
        // Vertically the bullet, title and menu button share a baseline row, with the time below
        // and 14 pixels of padding above and below.
        cardPanelLayout.setVerticalGroup(
            cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cardPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(bulletLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(titleLabel)
                    .addComponent(moreLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timeLabel)
                .addGap(14, 14, 14))
        );

        // Replaces the icon loaded from the resource path a few lines above with the shared icon
        // instance.
        moreLabel.setIcon(AppIcons.optionMoreVertIcon);

        // The outer layout lets the card stretch horizontally but keeps its preferred height, with
        // 2-pixel gaps on the left and below.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(cardPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cardPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMouseReleased
    }//GEN-LAST:event_onMouseReleased

    private void showPopupMenu(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showPopupMenu
        // Coordinates are relative to the pressed component, so the menu appears where the pointer
        // went down.
        popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
    }//GEN-LAST:event_showPopupMenu

    private void fireViewClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fireViewClick
        // With a null old value the change is never suppressed as unchanged; the new value is the
        // event id parsed from the component name.
        this.firePropertyChange("PanelCalendarioEvento-click-view", null, Integer.valueOf(getName()));
    }//GEN-LAST:event_fireViewClick

    private void confirmRemove(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmRemove
        // Only a YES answer goes on; any other answer, or closing the dialog, returns without
        // notifying. The message is the localized "DeseaX" pattern filled with the lowercased
        // delete word.
        if (Modal.showConfirm(this, String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()), AppConfig.properties.getProperty("Eliminar")) != JOptionPane.YES_OPTION) {
            return;
        }
        // Listeners receive an Object array holding the id as Integer, then the start and end
        // Timestamps, in that order.
        this.firePropertyChange("PanelCalendarioEvento-click-remove", null, new Object[]{Integer.parseInt(getName()), startTime, endTime});
    }//GEN-LAST:event_confirmRemove

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bulletLabel;
    private PanelCustom cardPanel;
    private javax.swing.JMenuItem deleteItem;
    private javax.swing.JMenuItem editItem;
    private javax.swing.JLabel meetingLabel;
    private javax.swing.JLabel moreLabel;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JLabel timeLabel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
