/*
 * Adds overlays to panelFacturaView. After the base page and image are painted, an attached
 * PanelConfiguracionDragEnhanced draws guide lines and coordinates on top. The show and hide
 * methods only forward to that object, so they do nothing until setDragSystem has been given a
 * non-null value.
 */
package melririo;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Vista mejorada con soporte para líneas guía y coordenadas en drag & drop
 */
public class panelFacturaViewEnhanced extends panelFacturaView {
    private PanelConfiguracionDragEnhanced dragSystem;
    
    public void setDragSystem(PanelConfiguracionDragEnhanced dragSystem) {
        this.dragSystem = dragSystem;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Base painting runs first so the overlays end up above the image.
        super.paintComponent(g);
        
        // Dibujar líneas guía y coordenadas
        if (dragSystem != null) {
            dragSystem.dibujarLineasGuia(g);
            dragSystem.dibujarCoordenadas(g);
        }
    }
    
    public void activarLineasGuia(Point posicion) {
        if (dragSystem != null) {
            dragSystem.activarLineasGuia(posicion);
        }
    }
    
    public void desactivarLineasGuia() {
        if (dragSystem != null) {
            dragSystem.desactivarLineasGuia();
        }
    }
    
    public void activarCoordenadas(Point posicion, Point imagePos) {
        if (dragSystem != null) {
            dragSystem.activarCoordenadas(posicion, imagePos);
        }
    }
    
    public void desactivarCoordenadas() {
        if (dragSystem != null) {
            dragSystem.desactivarCoordenadas();
        }
    }
}
