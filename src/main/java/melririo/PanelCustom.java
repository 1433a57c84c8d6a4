/*
 * Paints a panel whose background is a rounded rectangle with an optional outline. Each setter
 * stores its value and calls repaint, and paintComponent reads the fields again on every paint, so
 * changes show on the next repaint.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class PanelCustom extends JPanel {
    private Color border = Color.BLACK;
    private boolean border_opaque = true;
    private Point arc = new Point(0, 0);

    public PanelCustom(){
        setArc(new Point(0, 0));
        setBorderColor(Color.BLACK);
        setBorderColorOpaque(true);
        // Not opaque, so the superclass does not fill the square corners around the rounded fill.
        setOpaque(false);
    }

    @Override
    protected void paintComponent (Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        /* Métodos hints para suavizar renderizado. */
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RenderingHints hint = g2.getRenderingHints();
        hint.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHints(hint);

        g2.setColor(getBackground());
        // arc.x is the arc width and arc.y the arc height, so the default (0, 0) gives square
        // corners.
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc.x, arc.y);
        if(border_opaque){
            g2.setColor(border);
            // drawRoundRect covers width+1 by height+1 pixels, so the -1 keeps the outline inside
            // the panel's bounds.
            g2.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, arc.x, arc.y);
        }
    }

    public Color getBorderColor() {
        return border;
    }

    public void setBorderColor(Color border) {
        this.border = border;
        repaint();
    }

    public Point getArc() {
        return arc;
    }

    /**
     * The Point is stored as given, so later changes to it by the caller affect later paints.
     */
    public void setArc(Point arc) {
        this.arc = arc;
        repaint();
    }

    public boolean isBorderColorOpaque() {
        return this.border_opaque;
    }

    public void setBorderColorOpaque(boolean opaque) {
        this.border_opaque = opaque;
        repaint();
    }

    @Override
    public void setCursor(Cursor cursor){
        super.setCursor(cursor);
    }
}
