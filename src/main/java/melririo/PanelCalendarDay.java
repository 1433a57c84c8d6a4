/*
 * Builds a calendar day cell as a Swing panel: a clickable day label sits above a content area
 * that stretches to fill the remaining space. Every resize event calls adjustContentForWidth,
 * which puts either a "..." label or a borderless scroll pane into the content area, depending on
 * the panel's width. The content area stays empty until the first resize event arrives. The day
 * label's alignment can be changed afterwards with alignDay.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PanelCalendarDay extends JPanel {

    private JLabel collapsedLabel;
    private JScrollPane scrollPane;
    protected JLabel jLabelDay;
    private JPanel contentPanel;

    public PanelCalendarDay() {
        this("", "", 0, 0);
    }

    /**
     * numeroJour becomes the component name of both the panel and the day label, so either one can
     * be identified by name later. paramCentrage and paramValign take SwingConstants alignment
     * values.
     */
    public PanelCalendarDay(String pJour, String numeroJour, int paramCentrage, int paramValign) {
        initComponents();

        this.setName(numeroJour);
        jLabelDay.setText(pJour);
        jLabelDay.setName(numeroJour);
        jLabelDay.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabelDay.setHorizontalAlignment(paramCentrage);
        jLabelDay.setVerticalAlignment(paramValign);
    }

    /**
     * Calls revalidate so that the label's layout is recomputed with the new alignment.
     */
    protected void alignDay(int paramCentrage, int paramValign) {
        jLabelDay.setHorizontalAlignment(paramCentrage);
        jLabelDay.setVerticalAlignment(paramValign);
        jLabelDay.revalidate();
    }

    private void initComponents() {

        collapsedLabel = new JLabel();
        scrollPane = new JScrollPane();
        jLabelDay = new JLabel();
        contentPanel = new JPanel();

        // === collapsedLabel ===
        collapsedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        collapsedLabel.setText("..."); // NOI18N
        collapsedLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        // Without a zero minimum, the label's text width would stop GroupLayout from shrinking the
        // cell.
        collapsedLabel.setMinimumSize(new Dimension(0, 0)); // nécessaire pour que ça se compresse

        // === scrollPane ===
        scrollPane.setBorder(null);

        // === listener ===
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                adjustContentForWidth(e);
            }
        });

        // === jLabelDay ===
        jLabelDay.setText("jLabel1"); // NOI18N

        // === contentPanel ===
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout());

        // === layout group ===
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // Horizontally, the day label prefers 388 pixels and the content panel its own preferred
        // width; both can grow without limit between the container gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelDay, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));

        // Vertically, the label keeps its natural height and the content panel (preferred 273)
        // absorbs all extra height, with 2-pixel gaps around it.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabelDay)
                                .addGap(2, 2, 2)
                                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                                .addGap(2, 2, 2)));
    }

    /**
     * At 94 pixels wide or less the "..." label is shown, and at 95 or more the scroll pane. The
     * type check on the first child skips the rebuild when the right component is already in
     * place.
     */
    private void adjustContentForWidth(ComponentEvent e) {
        if (getWidth() <= 94) {
            // Panel trop petit
            if (contentPanel.getComponentCount() == 0 || !(contentPanel.getComponent(0) instanceof JLabel)) {
                // The content panel only ever holds one child, so clearing it before adding the
                // other keeps them from stacking.
                contentPanel.removeAll();
                contentPanel.add(collapsedLabel, BorderLayout.CENTER);
                // After changing children, revalidate and repaint are needed for the swap to
                // appear on screen.
                contentPanel.revalidate();
                contentPanel.repaint();
            }
        } else {
            // Panel suffisamment large
            if (contentPanel.getComponentCount() == 0 || !(contentPanel.getComponent(0) instanceof JScrollPane)) {
                contentPanel.removeAll();
                contentPanel.add(scrollPane, BorderLayout.CENTER);
                contentPanel.revalidate();
                contentPanel.repaint();
            }
        }
    }
}
