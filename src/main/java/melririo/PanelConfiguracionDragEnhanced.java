package melririo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Panel de configuración mejorado con drag and drop bajo demanda
 * SOLO se activa cuando el usuario mantiene presionado un elemento
 */
public class PanelConfiguracionDragEnhanced {
    
    // Estado de las líneas guía y de las coordenadas
    private boolean guideLinesActive = false;
    private Point guideLinePoint = null;
    private boolean coordinatesActive = false;
    private Point coordinatesOrigin = null;
    private Point coordinatesPoint = null;
    
    // Referencias a componentes necesarios
    private JPanel containerPanel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    /**
     * Z-order index of the selected label in containerPanel. It is reused as the index of that
     * label's property panel in contentPanel, so both panels must list their children in the same
     * order. -1 means nothing has been selected yet. Every listener created by this instance
     * shares it.
     */
    private int selectedIndex = -1;
    private JLabel dragPreviewLabel;

    public PanelConfiguracionDragEnhanced(JPanel containerPanel, JPanel contentPanel, JScrollPane scrollPane) {
        this.containerPanel = containerPanel;
        this.contentPanel = contentPanel;
        this.scrollPane = scrollPane;
        
        if (containerPanel != null) {
            initialize();
        }
    }

    private void initialize() {
    }
    
    /**
     * Set only in mousePressed, so during a drag it always holds the press event. Its point is the
     * grab offset inside the label. It is shared across listeners, like selectedIndex.
     */
    private MouseEvent lastMouseEvent;
    /**
     * Reused by getLocation(Point) on each drag event instead of allocating a new Point.
     */
    private Point tempLocation;

    /**
     * Crea el MouseListener mejorado para drag and drop
     * @param label El JLabel al que se aplicará el drag and drop
     * @param mediator Si es null, no se actualizan los paneles de propiedades
     * @return MouseListener configurado
     */
    public MouseAdapter crearMouseListenerMejorado(JLabel label, Object mediator) {
        return new MouseAdapter() {
            private boolean dragging = false;
            private boolean dragStarted = false;
            private JLabel dragSourceLabel;
            private Point pressPoint;
            private Point pressPointInContainer; // Almacenar el punto inicial para cálculo de distancia
            private Color originalBackground;
            
            @Override
            public void mousePressed(MouseEvent e) {           
                try {
                                
                    // Guardar el evento para uso posterior
                    lastMouseEvent = e;
                    
                    // The event source is cast to JLabel, so this listener must only be added to
                    // labels.
                    dragSourceLabel = (JLabel) e.getSource();
                    originalBackground = dragSourceLabel.getBackground();
                       
                    pressPoint = e.getPoint();
                    // Guardar también el punto en el contenedor para cálculos de distancia
                    pressPointInContainer = SwingUtilities.convertPoint(dragSourceLabel, e.getPoint(), containerPanel);
                    // dragging becomes true on every press. Movement waits for dragStarted, which
                    // is set only after the distance threshold in mouseDragged.
                    dragging = true;
                    dragStarted = false;
                    dragSourceLabel.grabFocus();
                                
                    // Quitar el resaltado del elemento seleccionado anteriormente
                    if (selectedIndex != -1) {
                        // Clearing is skipped when the same label is pressed again, so its
                        // highlight is not turned off. Every child of containerPanel is cast to
                        // JLabel here, so only labels may live there.
                        if (selectedIndex != containerPanel.getComponentZOrder(dragSourceLabel)) {
                            ((JLabel)containerPanel.getComponent(selectedIndex)).setOpaque(false);
                            ((JLabel)containerPanel.getComponent(selectedIndex)).repaint();
                            // contentPanel may hold fewer children than containerPanel, which is
                            // why each access by selectedIndex is guarded by this count.
                            if(contentPanel.getComponentCount() > selectedIndex) {
                                contentPanel.getComponent(selectedIndex).setBackground((Color) javax.swing.UIManager.get("Panel.background"));
                            }
                        }
                    }
                    
                    // Read only after the old highlight is cleared, because the check above
                    // compares against the previous value.
                    selectedIndex = containerPanel.getComponentZOrder(dragSourceLabel);
                   
                    // Usamos reflexión para verificar si son paneles de propiedades y tienen métodos específicos
                    if( contentPanel.getComponentCount() > selectedIndex && mediator != null){
                        // The panel is matched by simple class name and closeDropdown is invoked
                        // reflectively. Any failure, including a missing method, is swallowed, so
                        // a press still selects the label. This only runs when a mediator is
                        // given.
                        try {
                            Component panelGenerando = contentPanel.getComponent(selectedIndex);
                            String panelClassName = panelGenerando.getClass().getSimpleName();
                            
                            if (panelClassName.equals("PanelFacturaPropiedad")) {
                                // Usamos reflexión para llamar al método closeDropdown
                                java.lang.reflect.Method closeDropdownMethod = 
                                    panelGenerando.getClass().getMethod("closeDropdown");
                                closeDropdownMethod.invoke(panelGenerando);
                            }                    
                        } catch (Exception ignored) {
                            // Ignoramos si el método no existe
                        }
                    }
                  
                    // Función para capturar el texto con su fuente y tamaño real, sin cambiar componentes
                    Function<JLabel, JLabel> retornarTextoDesc = lab -> {
                        JLabel labelMuestra = new JLabel();
                        labelMuestra.setFont(lab.getFont());
                        labelMuestra.setForeground(lab.getForeground());
                        labelMuestra.setSize(lab.getSize());
                        labelMuestra.setPreferredSize(lab.getPreferredSize());
                        return labelMuestra;
                    };
                                
                    // The preview copies font, colour and sizes but no text. It is stored in the
                    // field and not added to any container here.
                    dragPreviewLabel = retornarTextoDesc.apply(dragSourceLabel);
                    
                    // Obtener la posición de referencia del texto en el contenedor
                    Point posicionTextoAbsoluta = obtenerPosicionTextoAbsoluta(dragSourceLabel);
                    
                    // Activar líneas guía permanentes para mostrar la posición actual del texto
                    activarLineasGuia(posicionTextoAbsoluta);
                    
                    // Activar las coordenadas para mostrar la posición actual en el contenedor
                    activarCoordenadas(pressPointInContainer, posicionTextoAbsoluta);
                    
                    System.out.println("Drag iniciado para: '" + dragSourceLabel.getText() + "' con líneas guía en: " + posicionTextoAbsoluta);
                    
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {  
                    
                // Null when this listener has handled no press since the last release.
                if (dragSourceLabel != null) {
                    dragging = false;
                    
                    // Desactivar líneas guía y coordenadas
                    desactivarLineasGuia();
                    desactivarCoordenadas();
                    
                    // The spinners and the final position report only follow a real drag. A click
                    // releases with just the guides and coordinates cleared.
                    if (dragStarted) {
                        // Restaurar el color de fondo original
                        dragSourceLabel.setBackground(originalBackground);
                        
                        // Obtener el componente fuente del evento
                        Component movedComponent = e.getComponent();
                        
                        // Actualizar los spinners con la nueva posición
                        int newPosX = movedComponent.getLocation().x;
                        
                        // Si es un elemento de totales (base, iva, total, descuento), sumar su ancho a la posición X
                        // para completar el objeto completo
                        if (movedComponent.getName() != null && 
                            (movedComponent.getName().startsWith("base") || 
                             movedComponent.getName().startsWith("iva") || 
                             movedComponent.getName().startsWith("total") ||
                             movedComponent.getName().startsWith("descuento"))) {
                            // Totals items store their right edge in the X spinner, so their width
                            // is added. Example: x 300 and width 80 store 380. Matching is by name
                            // prefix, so any name starting with "total" also counts.
                            newPosX += movedComponent.getWidth();
                        }
                        
                        // The fields are looked up with getDeclaredField, so they must be declared
                        // on the panel's own class, not inherited. Any failure here only prints a
                        // message and leaves the label where it was dropped. That includes a
                        // missing field, a field that is not a JSpinner, or a rejected value.
                        try {
                            if(contentPanel.getComponentCount() > selectedIndex && mediator != null) {
                                Component panelContent = contentPanel.getComponent(selectedIndex);
                                
                                // Obtener los spinners de posición mediante reflexión
                                java.lang.reflect.Field jSpinnerAxisX = panelContent.getClass().getDeclaredField("jSpinnerAxisX");
                                java.lang.reflect.Field jSpinnerAxisY = panelContent.getClass().getDeclaredField("jSpinnerAxisY");
                                
                                // Needed so the spinner fields can be read even when they are
                                // private.
                                jSpinnerAxisX.setAccessible(true);
                                jSpinnerAxisY.setAccessible(true);
                                
                                javax.swing.JSpinner spinnerX = (javax.swing.JSpinner) jSpinnerAxisX.get(panelContent);
                                javax.swing.JSpinner spinnerY = (javax.swing.JSpinner) jSpinnerAxisY.get(panelContent);
                                
                                // Actualizar los valores de los spinners
                                spinnerX.setValue(newPosX);
                                spinnerY.setValue(movedComponent.getLocation().y);
                                
                            }
                        } catch (Exception ex) {
                            // Si no hay spinners, simplemente ignoramos esta parte
                            System.out.println("No se pudieron actualizar los spinners de posición");
                        }
                        
                        System.out.println("Arrastre completado para: '" + dragSourceLabel.getText() + "' en posición: " + dragSourceLabel.getLocation());
                        
                        // Mostrar información final
                        mostrarInfoPosicionTexto(dragSourceLabel);
                    }
                    
                    // Reset so that drag events arriving before the next press are ignored, and
                    // the next press starts from a clean state.
                    dragSourceLabel = null;
                    originalBackground = null;
                    pressPoint = null;
                    pressPointInContainer = null; // Limpiar también el punto en el contenedor
                    dragStarted = false;
                }                
            }
            
            @Override
            public void mouseDragged(MouseEvent e) {
                // Ignores drag events that have no handled press before them.
                if (!dragging || dragSourceLabel == null || pressPoint == null) return;
                
                // Calcular la nueva posición del componente
                // IMPORTANTE: Convertir el punto del evento de la coordenada del componente a la coordenada del contenedor padre
                // pero usando el mismo SISTEMA DE COORDENADAS para mantener consistencia
                Point currentPointInContainer = SwingUtilities.convertPoint(dragSourceLabel, e.getPoint(), containerPanel);
                
                // Solo iniciar verdadero arrastre si la distancia supera un umbral
                double distance = pressPointInContainer.distance(currentPointInContainer);

                // Movements of 5 pixels or less count as a click, so a plain press selects without
                // moving or highlighting anything. Both points are in containerPanel coordinates,
                // so the distance is unaffected by the label moving. Example: a press at (40, 40)
                // and a cursor at (44, 43) are 5.0 apart, which does not start the drag.
                if (!dragStarted && distance > 5) {
                    dragStarted = true;
                    Color colorDesta = new Color(255, 255, 0, 180); // Amarillo semi-transparente
                    dragSourceLabel.setBackground(colorDesta);
                    // Opaque is required for the highlight background to be painted. Release
                    // restores the colour but not opacity; opacity is only cleared when a
                    // different label is pressed.
                    dragSourceLabel.setOpaque(true);
                    dragSourceLabel.repaint();
                    
                    // Si existe un panel correspondiente, resaltarlo también
                    if (contentPanel.getComponentCount() > selectedIndex) {
                        contentPanel.getComponent(selectedIndex).setBackground(new Color(200, 200, 255, 100));
                        contentPanel.getComponent(selectedIndex).repaint();
                    }
                    
                    System.out.println("Arrastre activado para: '" + dragSourceLabel.getText() + "'");
                }
                
                // The new position keeps the grab offset fixed. e.getX() is measured from the
                // label's current origin, and lastMouseEvent holds the press point in those same
                // label coordinates. So the label shifts by exactly the cursor's offset from where
                // it was grabbed. Example: a label at (100, 50), pressed at (10, 5), with the
                // cursor now at (30, 5) inside it, moves to (120, 50).
                if (dragStarted) {
                    // CÁLCULO DE POSICIÓN REAL
                    
                    // Obtener el componente que generó el evento
                    Component sourceComponent = e.getComponent();
                    
                    // Obtener su posición actual
                    tempLocation = sourceComponent.getLocation(tempLocation);
                    
                    // Convertir las coordenadas del evento (e.getX(), e.getY()) desde las coordenadas del componente a las coordenadas del padre
                    // La fórmula es:
                    // nuevaPosX = posiciónActualX - posiciónXDelMouseEnElComponente + posiciónXDelMouseEnElPadre
                    int newX = tempLocation.x - lastMouseEvent.getX() + e.getX();
                    int newY = tempLocation.y - lastMouseEvent.getY() + e.getY();
                    
                    // Asegurar que no se salga del contenedor
                    int maxX = containerPanel.getWidth() - dragSourceLabel.getWidth();
                    int maxY = containerPanel.getHeight() - dragSourceLabel.getHeight();
                    // The clamp keeps the label fully inside containerPanel. Example: a container
                    // width of 400 and a label width of 120 allow x from 0 to 280. If the label is
                    // wider than the container, maxX is negative and x becomes 0.
                    newX = Math.max(0, Math.min(newX, maxX));
                    newY = Math.max(0, Math.min(newY, maxY));
                    
                    // Establecer la nueva posición del componente
                    dragSourceLabel.setLocation(newX, newY);
                    
                    // Actualizar la posición del texto y coordenadas
                    Point nuevaPosicionTextoAbsoluta = obtenerPosicionTextoAbsoluta(dragSourceLabel);
                    
                    // Actualizar las líneas guía con la nueva posición
                    // Solo mantener la línea vertical y horizontal, no cuatro líneas
                    guideLinePoint = nuevaPosicionTextoAbsoluta;
                    
                    // Actualizar las coordenadas en el panel
                    actualizarCoordenadas(currentPointInContainer, nuevaPosicionTextoAbsoluta);
              
                    // Auto-scroll si es necesario
                    if(contentPanel.getComponentCount() > selectedIndex)
                    {
                        // Scrolls on every drag event so the paired property panel's top edge
                        // follows the dragged label's selection.
                        int periciādSup = contentPanel.getComponent(selectedIndex).getLocation().y;
                        scrollPane.getVerticalScrollBar().setValue(periciādSup);
                    }
                    
                    // Forzar repintado para mostrar líneas guía en tiempo real
                    containerPanel.repaint();
                }
            }
        };
    }

    /**
     * Obtiene la posición de referencia del texto dentro de un JLabel
     * basado en su alineación horizontal
     */
    public Point obtenerPosicionTexto(JLabel label) {
        
        int align = label.getHorizontalAlignment();
        int width = label.getWidth();
        int height = label.getHeight();
        
        // Determinar la posición X según la alineación
        int x;
        // LEFT and RIGHT anchor at the label's edge. CENTER and any other value, including LEADING
        // and TRAILING, use the middle. y is always half the height. Example: a RIGHT-aligned
        // label of 120×20 gives (120, 10).
        switch (align) {
            case JLabel.CENTER:
                x = width / 2;
                break;
            case JLabel.LEFT:
                x = 0;
                break;
            case JLabel.RIGHT:
                x = width;
                break;
            default:
                x = width / 2; // Por defecto, usar el centro
        }
        
        // Para la coordenada Y, siempre usamos el centro vertical
        // ya que el texto suele estar centrado verticalmente
        int y = height / 2;
        
        return new Point(x, y);
    }
    
    /**
     * Devuelve la posición del punto de referencia del texto en coordenadas
     * del contenedor del JLabel.
     */
    public Point obtenerPosicionTextoAbsoluta(JLabel label) {
        // 1. Obtener la ubicación del JLabel dentro del contenedor padre
        Point locLabel = label.getLocation();
        
        // 2. Obtener la posición del texto relativa al interior del JLabel
        Point posicionInteriorTexto = obtenerPosicionTexto(label);
        
        // 3. Sumar ambas desplazamientos
        return new Point(
            locLabel.x + posicionInteriorTexto.x,
            locLabel.y + posicionInteriorTexto.y
        );
    }
    
    /**
     * Muestra information completa sobre la posición del texto en un JLabel
     */
    public void mostrarInfoPosicionTexto(JLabel label) {
        Point locLabel = label.getLocation();
        Point posInterior = obtenerPosicionTexto(label);
        Point posAbs = obtenerPosicionTextoAbsoluta(label);
        String alinNombre = obtenerNombreAlineacion(label.getHorizontalAlignment());
        
        System.out.println("=== POSICIÓN ACTUALIZADA ===");
        System.out.println("Label: '" + label.getText() + "' | Alineación: " + alinNombre);
        System.out.println("Posición label: (" + locLabel.x + ", " + locLabel.y + ")");
        System.out.println("Posición texto: (" + posAbs.x + ", " + posAbs.y + ")");
        System.out.println("============================");
    }
    
    /**
     * Convierte el código de alineación a un nombre legible
     */
    public String obtenerNombreAlineacion(int alineacion) {
        switch (alineacion) {
            case JLabel.LEFT: return "Izquierda";
            case JLabel.CENTER: return "Centro";
            case JLabel.RIGHT: return "Derecha";
            default: return "Desconocida";
        }
    }
    
    /**
     * Activa las líneas guía para mostrar la referencia de posicionamiento
     * @param posicionTexto La posición del texto en coordenadas absolutas
     */
    public void activarLineasGuia(Point posicionTexto) {
        // Only called on press. During a drag, guideLinePoint is assigned directly and shown by
        // the repaint at the end of mouseDragged.
        this.guideLinePoint = posicionTexto;
        this.guideLinesActive = true;
        
        // Repintar el contenedor para mostrar las líneas
        if (containerPanel != null) {
            containerPanel.repaint();
        }
    }
    
    /**
     * Desactiva las líneas guía
     */
    public void desactivarLineasGuia() {
        this.guideLinesActive = false;
        this.guideLinePoint = null;
        
        // Repintar el contenedor para eliminar las líneas
        if (containerPanel != null) {
            containerPanel.repaint();
        }
    }
    
    /**
     * Activa la visualización de coordenadas
     * @param origen Punto de origen en el contenedor
     * @param destino Punto de destino (posición actual del texto)
     */
    public void activarCoordenadas(Point origen, Point destino) {
        // Copies are stored so later changes to the caller's points do not move the drawn box.
        this.coordinatesOrigin = new Point(origen);
        this.coordinatesPoint = new Point(destino);
        this.coordinatesActive = true;
        
        // Repintar el contenedor para mostrar las coordenadas
        if (containerPanel != null) {
            containerPanel.repaint();
        }
    }
    
    /**
     * Actualiza las coordenadas durante el arrastre
     * @param origen Punto actual del ratón en el contenedor
     * @param destino Nuevo punto de destino (posición actualizada del texto)
     */
    public void actualizarCoordenadas(Point origen, Point destino) {
        // Does nothing unless activarCoordenadas ran first, so the box cannot reappear after
        // desactivarCoordenadas.
        if (this.coordinatesActive) {
            this.coordinatesOrigin = new Point(origen);
            this.coordinatesPoint = new Point(destino);
                    
            // Repintar el contenedor para actualizar las coordenadas
            if (containerPanel != null) {
                containerPanel.repaint();
            }
        }
    }
    
    /**
     * Desactiva la visualización de coordenadas
     */
    public void desactivarCoordenadas() {
        this.coordinatesActive = false;
        this.coordinatesOrigin = null;
        this.coordinatesPoint = null;
        
        // Repintar el contenedor para eliminar las coordenadas
        if (containerPanel != null) {
            containerPanel.repaint();
        }
    }
    
    /**
     * Dibuja las líneas guía en el contenedor como personalizadas con punteado azul.
     * Solo dibuja la línea vertical y la horizontal, no cuatro líneas.
     * Este método debe ser llamado desde el paintComponent del panel contenedor.
     */
    public void dibujarLineasGuia(java.awt.Graphics g) {
        if (guideLinesActive && guideLinePoint != null) {
            // Draws on a copy of the Graphics so stroke and colour do not leak into the rest of
            // the container's painting. dispose releases that copy. Nothing appears unless the
            // container's painting calls this method.
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g.create();
            
            // Crear efecto de punteado con transparencia
            float[] dash = {8.0f, 4.0f}; // Patrón: 8 px de línea, 4 px de espacio
            g2d.setStroke(new java.awt.BasicStroke(2.0f, java.awt.BasicStroke.CAP_ROUND, 
                                                 java.awt.BasicStroke.JOIN_ROUND, 1.0f, dash, 0.0f));
            
            // Usar azul para las líneas
            g2d.setColor(new java.awt.Color(0, 150, 255, 180)); // Azul con 70% de opacidad
            
            // Dibujar solo la línea vertical que pasa por el punto de referencia del texto
            g2d.drawLine(guideLinePoint.x, 0, guideLinePoint.x, containerPanel.getHeight());
            
            // Dibujar solo la línea horizontal que pasa por el punto de referencia del texto
            g2d.drawLine(0, guideLinePoint.y, containerPanel.getWidth(), guideLinePoint.y);
            
            // Dibujar un punto personalizdo
            g2d.setColor(new java.awt.Color(255, 100, 100, 200)); // Rojo muy suave con transparencia
            int radioPunto = 4;
            // An 8 px dot centred on the guide point.
            g2d.fillOval(guideLinePoint.x - radioPunto, guideLinePoint.y - radioPunto, 
                         radioPunto * 2, radioPunto * 2);
            
            g2d.dispose();
        }
    }
    
    /**
     * Dibuja las coordenadas en el contenedor con un estilo elegante y sin efecto blur.
     * Este método debe ser llamado desde el paintComponent del panel contenedor.
     */
    public void dibujarCoordenadas(java.awt.Graphics g) {
        // Only coordinatesPoint, the text reference point, is drawn. coordinatesOrigin is not used
        // here.
        if (coordinatesActive && coordinatesPoint != null) {
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g.create();
            
            // Configurar rendering de alta calidad
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, 
                               java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, 
                               java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          
            // Formatear el texto como "x × y"
            String textoCoordenadas = coordinatesPoint.x + " × " + coordinatesPoint.y; 
            
            // Configurar fuente y métricas
            g2d.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
            java.awt.FontMetrics metrics = g2d.getFontMetrics();
            int textoWidth = metrics.stringWidth(textoCoordenadas);
            int textoHeight = metrics.getHeight();
            
            // Calcular el tamaño del rectángulo con el texto
            int padding = 8;
            int rectWidth = textoWidth + (padding * 2);
            int rectHeight = textoHeight + (padding * 2);
            
            // Determinar la posición donde mostrar el texto
            // Por defecto, lo colocaremos justo debajo del texto
            int textoX = coordinatesPoint.x - rectWidth/2;
            // The box is centred on the point and placed 25 px below it. Overflow on the right
            // moves it to 10 px from the right edge. Overflow on the left then puts it at x 10.
            // Overflow at the bottom flips it above the point, and if that goes above the top it
            // is placed at y 10. Example: for point (390, 100), container width 400 and text width
            // 50, rectWidth is 66 and x starts at 357. Since 357 + 66 exceeds 400, x becomes 324.
            int textoY = coordinatesPoint.y + 25;
            
            // Verificar que no se salga de los límites del contenedor
            if (textoX + rectWidth > containerPanel.getWidth()) {
                textoX = containerPanel.getWidth() - rectWidth - 10;
            }
            if (textoX < 0) {
                textoX = 10;
            }
            if (textoY + rectHeight > containerPanel.getHeight()) {
                // Si no hay espacio abajo, mostrar arriba
                textoY = coordinatesPoint.y - rectHeight - 25;
            }
            if (textoY < 0) {
                textoY = 10;
            }
            
            // Dibujar un fondo semi-transparente con bordes redondeados y sin efecto blur
            g2d.setColor(new java.awt.Color(0, 0, 0, 50));
            // The shadow is drawn first and offset by 2 px, so the fill covers it except along the
            // bottom and right.
            g2d.fillRoundRect(textoX + 2, textoY + 2, rectWidth, rectHeight, 8, 8); // Sombra
            g2d.setColor(new java.awt.Color(70, 70, 70, 230)); // Gris oscuro moderno
            g2d.fillRoundRect(textoX, textoY, rectWidth, rectHeight, 8, 8); // Fondo elegante
            
            // Borde más sutil y moderno
            g2d.setColor(new java.awt.Color(150, 150, 150, 200));
            g2d.setStroke(new java.awt.BasicStroke(1.0f));
            g2d.drawRoundRect(textoX, textoY, rectWidth, rectHeight, 8, 8);
            
            // Dibujar el texto con fuente limpia
            g2d.setColor(java.awt.Color.WHITE);
            // Baseline is the box top plus padding plus ascent, which keeps the text inside the
            // padded box.
            g2d.drawString(textoCoordenadas, textoX + padding, textoY + padding + metrics.getAscent());
            
            g2d.dispose();
        }
    }
}
