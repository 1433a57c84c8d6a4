/*
 * Paints a page preview in three layers. The whole panel is filled with UiTheme.scrollThumbColor,
 * then a white rectangle of size dimension is drawn from the top-left corner, then image, if set,
 * is scaled to that same size over it. Other code sets dimension and image directly, and each
 * repaint reads their current values.
 */
package melririo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class panelFacturaView extends JPanel {

    protected Dimension dimension = null;
    ImageIcon image = null;

    public panelFacturaView() {
        super();
        // getWidth and getHeight are 0 before the panel is laid out, so dimension starts at 0 by
        // 0. No white page or image shows until it is replaced.
        dimension = new Dimension(getWidth(), getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        
        // Configurar renderizado
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        
        // Fondo
        g2d.setColor(UiTheme.scrollThumbColor);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        
        if (dimension != null) {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, (int)dimension.getWidth(), (int)dimension.getHeight());
        }

        if(image != null) {
            g2d.drawImage(image.getImage(), 0, 0, (int)dimension.getWidth(), (int)dimension.getHeight(), this);
        }
        
    }
}
