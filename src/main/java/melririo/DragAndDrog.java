package melririo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Ventana principal con funcionalidad de drag & drop para labels.
 * Permite arrastrar un label por toda la ventana.
 */
public class DragAndDrog extends JFrame {

  private JPanel panel;
  private JLabel label;
  
  // Variables para la línea guía
  private boolean guideLinesActive = false;
  private Point guidePoint = null;
  
  // Variables para coordenadas
  private boolean coordinatesActive = false;
  private Point mousePoint = null;
  private Point textPoint = null;

  /**
   * Constructor principal. Inicializa la interfaz y los componentes.
   */
  public DragAndDrog() {
    // The panel must exist before initLabel adds the label to it and before any listener can
    // repaint it.
    initLayout();
    initLabel();
    initListeners();
  }

  /**
   * Configura el layout principal de la ventana y el panel contenedor.
   */
  private void initLayout() {
    setTitle("Sistema Drag and Drop - Java Swing");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(800, 600);
    setLocationRelativeTo(null);
    setResizable(true);
    
    // Crear panel personalizado que maneje el overlay de coordenadas
    panel = new JPanel() {
      @Override
      protected void paintComponent(Graphics g) {
        // Painted before the child labels, so the guide lines and the coordinate bubble appear
        // beneath the labels, never over them.
        super.paintComponent(g);
        
        // Dibujar líneas guía si están activas
        if (guideLinesActive && guidePoint != null) {
          // Both flag and point are checked, so an active flag with a cleared point draws nothing.
          drawGuideLines(g);
        }
        
        // Dibujar burbuja de coordenadas si están activas
        if (coordinatesActive && mousePoint != null && textPoint != null) {
          // mousePoint is only tested for null here; the bubble itself is drawn from textPoint.
          drawCoordinateBubble(g);
        }
      }
    };
    // With no layout manager, each child is shown only at the size and location set on it; a label
    // left at its default 0x0 size would not appear.
    panel.setLayout(null);
    panel.setBackground(Color.LIGHT_GRAY);
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Inicializa y posiciona el label principal draggable.
   */
  private void initLabel() {
    label = new JLabel("¡Arrástrame!");
    // Size and location must be set explicitly because the panel has no layout manager.
    label.setSize(120, 40);
    label.setLocation(100, 100);
    label.setOpaque(true);
    label.setBackground(Color.CYAN);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    panel.add(label);
  }

  /**
   * Añade listeners de interacción al label principal.
   */
  private void initListeners() {
    attachListeners(label);
  }

  /**
   * Añade los listeners necesarios para drag and drop a un JLabel específico.
   * @param lbl JLabel a configurar para drag and drop
   */
  private void attachListeners(JLabel lbl) {
    // Each label gets its own listener, so press and drag state is kept per label and not shared.
    LabelDragListener listener = new LabelDragListener();
    lbl.addMouseListener(listener);
    lbl.addMouseMotionListener(listener);
  }

  /**
   * Listener que implementa la lógica de drag and drop para los labels.
   */
  private class LabelDragListener implements MouseListener, MouseMotionListener {
    /**
     * Drag state for one gesture, set on press and reset on release. pressPoint is in label
     * coordinates; dragStartPoint is the same point in panel coordinates.
     */
    private JLabel draggedLabel;
    private Color originalColor;
    private Point pressPoint;
    private Point dragStartPoint;
    private boolean pressed = false;
    private boolean dragging = false;
    private Timer clickTimer;

    @Override
    public void mousePressed(MouseEvent e) {
      draggedLabel = (JLabel) e.getSource();
      // Saved so the colour can be restored after the yellow drag highlight.
      originalColor = draggedLabel.getBackground();
      pressPoint = e.getPoint();
      dragStartPoint = SwingUtilities.convertPoint(draggedLabel, e.getPoint(), panel);
      pressed = true;
      dragging = false;
      
      // Activar líneas guía desde la posición del texto del label
      Point textPos = obtenerPosicionTextoAbsoluta(draggedLabel);
      // Guide lines start at the text anchor of the label, not at the cursor.
      activarLineasGuia(textPos);
      
      // Activar coordenadas desde la posición del texto real
      Point textoPos = obtenerPosicionTextoAbsoluta(draggedLabel);
      // The bubble will show the text anchor coordinates, not the mouse position.
      activarCoordenadas(dragStartPoint, textoPos);
      
      System.out.println("Mouse presionado en label: '" + draggedLabel.getText() + "'");
      System.out.println("Líneas guía activadas en posición del texto: " + textPos);
      System.out.println("Coordenadas activadas cerca del mouse");
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Guards against a release with no matching press on this listener.
      if (draggedLabel != null) {
        pressed = false;
        desactivarLineasGuia(); // Desactivar líneas guía al soltar
        desactivarCoordenadas(); // Desactivar coordenadas
        
        // The yellow background is set only once a drag starts, so the colour is restored only in
        // that case.
        if (dragging) {
          draggedLabel.setBackground(originalColor);
          System.out.println("Fin del arrastre en label: '" + draggedLabel.getText() + 
                           "' en posición: " + draggedLabel.getLocation());
          
          // Mostrar información de posición al soltar
          mostrarPosicionAlSoltar(draggedLabel);
        } else {
          System.out.println("Label soltado sin mover: '" + draggedLabel.getText() + "'");
        }
        
        System.out.println("Líneas guía y coordenadas desactivadas");
        // All per-gesture state is cleared so the next press starts fresh.
        draggedLabel = null;
        originalColor = null;
        pressPoint = null;
        dragStartPoint = null;
        dragging = false;
      }
    }

    /**
     * Imprime la posición del texto del label en el momento de soltarlo.
     */
    private void mostrarPosicionAlSoltar(JLabel lbl) {
      Point labelPos = lbl.getLocation();
      Point textPosRel = obtenerPosicionTexto(lbl);
      Point textPosAbs = obtenerPosicionTextoAbsoluta(lbl);
      String alineacion = obtenerNombreAlineacion(lbl.getHorizontalAlignment());
      
      System.out.println("→ POSICIÓN DEL TEXTO AL SOLTAR:");
      System.out.println("  Label: '" + lbl.getText() + "' | Alineación: " + alineacion);
      System.out.println("  Posición label: (" + labelPos.x + ", " + labelPos.y + ")");
      System.out.println("  Posición relativa texto: (" + textPosRel.x + ", " + textPosRel.y + ")");
      System.out.println("  Posición absoluta texto: (" + textPosAbs.x + ", " + textPosAbs.y + ")");
      System.out.println();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // Ignores drag events that arrive without a recorded press on this listener.
      if (!pressed || draggedLabel == null || pressPoint == null) {
        return;
      }
      
      Point currentPoint = SwingUtilities.convertPoint(draggedLabel, e.getPoint(), panel);
      // Distance is measured from the press point in panel coordinates, so it is unaffected by the
      // label moving.
      double distance = dragStartPoint.distance(currentPoint);
      
      // Solo considerar que estamos arrastrando si movemos más de 5 píxeles
      if (!dragging && distance > 5) {
        // The 5-pixel threshold keeps a small jitter during a click from moving the label or
        // changing its colour.
        dragging = true;
        draggedLabel.setBackground(Color.YELLOW);
        System.out.println("Inicio del arrastre en label: '" + draggedLabel.getText() + "'");
      }
      
      if (dragging) {
        // Calcular nueva posición del label
        int deltaX = currentPoint.x - pressPoint.x;
        int deltaY = currentPoint.y - pressPoint.y;
        
        // Obtener límites del panel padre para evitar que se salga
        int maxX = panel.getWidth() - draggedLabel.getWidth();
        int maxY = panel.getHeight() - draggedLabel.getHeight();
        
        // Clamps the label inside the panel. If the panel is smaller than the label, max is
        // negative and the result is pinned at 0.
        int newX = Math.max(0, Math.min(deltaX, maxX));
        int newY = Math.max(0, Math.min(deltaY, maxY));
        
        // Actualizar posición del label
        draggedLabel.setLocation(newX, newY);
        
        // Actualizar línea guía desde la nueva posición del texto durante el drag
        Point nuevaPosition = obtenerPosicionTextoAbsoluta(draggedLabel);
        // Set directly, without reactivating; the lines stay active from mousePressed until
        // release.
        guidePoint = nuevaPosition;
        
        // Actualizar coordenadas durante el arrastre usando la posición del texto réal
        Point textoPos = obtenerPosicionTextoAbsoluta(draggedLabel);
        actualizarCoordenadas(currentPoint, textoPos);
        
        // The label repaints itself on move, but the guide lines and bubble span the whole panel
        // and need a full repaint.
        panel.repaint(); // Repintar para actualizar la línea guía
      }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      JLabel clickedLabel = (JLabel) e.getSource();
      
      // Click derecho para menú de opciones
      if (SwingUtilities.isRightMouseButton(e)) {
        mostrarMenuContextual(e, clickedLabel);
      } else {
        // Click izquierdo normal
        System.out.println("Click en label: '" + clickedLabel.getText() + "' en posición: " + e.getPoint());
        
        // Hacer que el label cambie temporalmente para mostrar interacción
        if (clickTimer != null && clickTimer.isRunning()) {
          clickTimer.restart();
          return;
        }
        String originalText = clickedLabel.getText();
        // The original text is restored after 1000 ms.
        clickedLabel.setText("¡Clickeado!");
        // Stopping the timer in its own action makes it fire only once.
        clickTimer = new Timer(1000, ae -> {
          clickedLabel.setText(originalText);
          ((Timer) ae.getSource()).stop();
        });
        clickTimer.start();
      }
    }
    
    /**
     * Muestra el menú contextual con opciones de alineación.
     */
    private void mostrarMenuContextual(MouseEvent e, JLabel label) {
      JPopupMenu menu = new JPopupMenu();
      
      // Crear items del menú
      JMenuItem leftItem = new JMenuItem("Izquierda");
      JMenuItem centerItem = new JMenuItem("Centro");
      JMenuItem rightItem = new JMenuItem("Derecha");
      
      // Configurar iconos y estilos
      leftItem.setText("← Izquierda");
      centerItem.setText("↔ Centro");
      rightItem.setText("→ Derecha");
      
      // Configurar acciones
      leftItem.addActionListener(ae -> {
        label.setHorizontalAlignment(SwingConstants.LEFT);
        System.out.println("Alineación cambiada a IZQUIERDA para: " + label.getText());
        mostrarInfoPosicionTexto(label);
      });
      
      centerItem.addActionListener(ae -> {
        label.setHorizontalAlignment(SwingConstants.CENTER);
        System.out.println("Alineación cambiada a CENTRO para: " + label.getText());
        mostrarInfoPosicionTexto(label);
      });
      
      rightItem.addActionListener(ae -> {
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        System.out.println("Alineación cambiada a DERECHA para: " + label.getText());
        mostrarInfoPosicionTexto(label);
      });
      
      // Marcar la alineación actual
      int currentAlignment = label.getHorizontalAlignment();
      // Only LEFT, CENTER and RIGHT get a check mark; any other alignment leaves all three
      // unmarked.
      switch (currentAlignment) {
        case SwingConstants.LEFT:
          leftItem.setText("✓ ← Izquierda");
          break;
        case SwingConstants.CENTER:
          centerItem.setText("✓ ↔ Centro");
          break;
        case SwingConstants.RIGHT:
          rightItem.setText("✓ → Derecha");
          break;
      }
      
      menu.add(leftItem);
      menu.add(centerItem);
      menu.add(rightItem);
      menu.addSeparator();
      
      // Añadir opción de información
      JMenuItem infoItem = new JMenuItem("📋 Info del Label");
      infoItem.addActionListener(ae -> {
        JOptionPane.showMessageDialog(label, 
          String.format("Label: %s\nPosición: (%d, %d)\nTamaño: %dx%d\nAlineación: %s",
            label.getText(),
            label.getX(), label.getY(),
            label.getWidth(), label.getHeight(),
            obtenerNombreAlineacion(label.getHorizontalAlignment())),
          "Información del Label",
          JOptionPane.INFORMATION_MESSAGE);
      });
      menu.add(infoItem);
      
      // Añadir opción para posición del texto
      JMenuItem posicionTextoItem = new JMenuItem("📍 Posición del Texto");
      posicionTextoItem.addActionListener(ae -> {
        mostrarInfoPosicionTexto(label);
      });
      menu.add(posicionTextoItem);
      
      // Mostrar el menú en la posición del mouse
      menu.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      JLabel label = (JLabel) e.getSource();
      // Cursor changes to MOVE on hover, replacing the HAND cursor set at creation.
      label.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
      // While a drag is in progress the MOVE cursor is kept even if the pointer leaves the label.
      if (!dragging) {
        JLabel label = (JLabel) e.getSource();
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      // No implementado, pero requerido por MouseMotionListener
    }
  }

  /**
   * Crea un nuevo label draggable con los parámetros especificados.
   * @param texto Texto del label
   * @param x Posición inicial X
   * @param y Posición inicial Y
   * @return El JLabel creado
   */
  public JLabel crearLabelArrastrable(String texto, int x, int y) {
    // Defaults match the main label size, 120x40, with a pink background.
    return crearLabelArrastrable(texto, x, y, Color.PINK, 120, 40);
  }

  /**
   * Crea un nuevo label draggable con todos los parámetros configurables.
   * @param texto Texto del label
   * @param x Posición inicial X
   * @param y Posición inicial Y
   * @param color Color de fondo
   * @param ancho Ancho del label
   * @param alto Alto del label
   * @return El JLabel creado
   */
  public JLabel crearLabelArrastrable(String texto, int x, int y, Color color, int ancho, int alto) {
    JLabel nuevoLabel = new JLabel(texto);
    nuevoLabel.setSize(ancho, alto);
    nuevoLabel.setLocation(x, y);
    nuevoLabel.setOpaque(true);
    nuevoLabel.setBackground(color);
    nuevoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    nuevoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    
    // Añadir listeners de drag and drop
    attachListeners(nuevoLabel);
    
    // Añadir al panel y refrescar
    panel.add(nuevoLabel);
    panel.repaint();
    
    System.out.println("Creado nuevo label: '" + texto + "' en posición (" + x + ", " + y + ")");
    return nuevoLabel;
  }

  /**
   * Crea múltiples labels draggables en posiciones aleatorias.
   * @param cantidad Número de labels a crear
   */
  public void crearMultiplesLabels(int cantidad) {
    for (int i = 1; i <= cantidad; i++) {
      // Random positions range over the panel size minus the 120x40 label size, so the label fits
      // inside. This assumes the panel is already laid out and at least that large; otherwise x or
      // y can come out negative.
      int x = (int) (Math.random() * (panel.getWidth() - 120));
      int y = (int) (Math.random() * (panel.getHeight() - 40));
      
      Color[] colores = {Color.PINK, Color.CYAN, Color.LIGHT_GRAY, Color.ORANGE, Color.GREEN};
      Color colorAleatorio = colores[(int) (Math.random() * colores.length)];
      
      // Labels are numbered from 1, as "Label 1", "Label 2" and so on.
      crearLabelArrastrable("Label " + i, x, y, colorAleatorio, 120, 40);
    }
  }

  /**
   * Remueve un label específico del panel.
   * @param labelAEliminar El label a remover
   */
  public void eliminarLabel(JLabel labelAEliminar) {
    // A null label or one not inside the panel is ignored, so repeated calls do nothing.
    if (labelAEliminar != null && panel.isAncestorOf(labelAEliminar)) {
      panel.remove(labelAEliminar);
      panel.repaint();
      System.out.println("Label eliminado: " + labelAEliminar.getText());
    }
  }

  /**
   * Remueve los labels del panel, opcionalmente conservando el label principal.
   * @param mantenerPrincipal Si es true, mantiene el label inicial "¡Arrástrame!"
   */
  public void limpiarLabels(boolean mantenerPrincipal) {
    // Crear lista de componentes a remover
    java.util.List<Component> aRemover = new java.util.ArrayList<>();
    
    // Only JLabel children are removed; other components are left in place.
    for (Component comp : panel.getComponents()) {
      if (comp instanceof JLabel) {
        // Identity comparison; with mantenerPrincipal false the main label is removed as well.
        if (!mantenerPrincipal || comp != label) {
          aRemover.add(comp);
        }
      }
    }
    
    // Remover los componentes
    for (Component comp : aRemover) {
      panel.remove(comp);
    }
    
    panel.repaint();
    System.out.println("Labels limpiados del panel");
  }

  /**
   * Obtiene el número total de labels en el panel.
   * @return Número de labels
   */
  public int contarLabels() {
    int count = 0;
    for (Component comp : panel.getComponents()) {
      // The main label is included in the count.
      if (comp instanceof JLabel) {
        count++;
      }
    }
    return count;
  }

  /**
   * Calcula la posición del texto dentro del label basado en su alineación.
   * @param labele JLabel del cual obtener la posición del texto
   * @return Point con las coordenadas donde está el texto
   */
  public Point obtenerPosicionTexto(JLabel labele) {
    // Returns an alignment anchor inside the label, not a measured glyph position; the text width
    // is never used.
    int alineacion = labele.getHorizontalAlignment();
    int ancho = labele.getWidth();
    
    // El texto está centrado verticalmente en el label
    int textoY = labele.getHeight() / 2;
    
    // Calcular posición X basada en la alineación
    int textoX;
    switch (alineacion) {
      case SwingConstants.LEFT:
        textoX = 0; // El texto comienza desde el borde izquierdo
        break;
      case SwingConstants.CENTER:
        textoX = ancho / 2; // El texto está centrado
        break;
      case SwingConstants.RIGHT:
        textoX = ancho; // El texto termina en el borde derecho
        break;
      default:
        // LEADING, TRAILING and any other value fall back to the centre.
        textoX = ancho / 2; // Por defecto, centrado
        break;
    }
    
    return new Point(textoX, textoY);
  }

  /**
   * Obtiene la posición absoluta del texto dentro del panel principal.
   * @param labele JLabel del cual obtener la posición del texto absoluta
   * @return Point con las coordenadas absolutas del texto en el panel
   */
  public Point obtenerPosicionTextoAbsoluta(JLabel labele) {
    Point labelPos = labele.getLocation();
    Point textPosRelativa = obtenerPosicionTexto(labele);
    
    // Adds the label origin. Example: a label at (100, 100), 120x40 and centred, gives (160, 120)
    // in panel coordinates.
    return new Point(labelPos.x + textPosRelativa.x, labelPos.y + textPosRelativa.y);
  }

  /**
   * Muestra información detallada sobre la posición del texto en un label.
   * @param labele JLabel del cual mostrar información
   */
  public void mostrarInfoPosicionTexto(JLabel labele) {
    Point labelPos = labele.getLocation();
    Point textPosRel = obtenerPosicionTexto(labele);
    Point textPosAbs = obtenerPosicionTextoAbsoluta(labele);
    String alineacion = obtenerNombreAlineacion(labele.getHorizontalAlignment());
    
    System.out.println("=== INFORMACIÓN DE POSICIÓN DEL TEXTO ===");
    System.out.println("Label: '" + labele.getText() + "'");
    System.out.println("Posición del label: (" + labelPos.x + ", " + labelPos.y + ")");
    System.out.println("Tamaño del label: " + labele.getWidth() + "x" + labele.getHeight());
    System.out.println("Alineación: " + alineacion);
    System.out.println("Posición relativa del texto: (" + textPosRel.x + ", " + textPosRel.y + ")");
    System.out.println("Posición absoluta del texto: (" + textPosAbs.x + ", " + textPosAbs.y + ")");
    System.out.println("==========================================");
  }

  /**
   * Convierte el código de alineación a un nombre legible.
   * @param alineacion Código de alineación de SwingConstants
   * @return Nombre de la alineación en español
   */
  public String obtenerNombreAlineacion(int alineacion) {
    switch (alineacion) {
      case SwingConstants.LEFT: return "Izquierda";
      case SwingConstants.CENTER: return "Centro";
      case SwingConstants.RIGHT: return "Derecha";
      default: return "Desconocida";
    }
  }
  
  /**
   * Dibuja líneas guía discontinuas que se cruzan en el punto guía.
   * @param g Graphics context
   */
  private void drawGuideLines(Graphics g) {
    // A copy of the context is used so the stroke and colour changes do not affect painting after
    // this method; it is released by dispose.
    Graphics2D g2d = (Graphics2D) g.create();
    
    // Configurar el patrón discontinuo
    float[] dashPattern = {8, 4}; // 8 píxeles de línea, 4 de espacio
    // With JOIN_ROUND the miter limit of 1 has no effect; dash phase 0 starts each line with a
    // dash.
    g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 
                                  1, dashPattern, 0));
    
    // Color semi-transparente para las líneas
    g2d.setColor(new Color(0, 150, 255, 180)); // Azul semi-transparente
    
    // Línea vertical
    g2d.drawLine(guidePoint.x, 0, guidePoint.x, panel.getHeight());
    
    // Línea horizontal  
    g2d.drawLine(0, guidePoint.y, panel.getWidth(), guidePoint.y);
    
    // Marcar el punto de intersección con un círculo pequeño
    g2d.setColor(new Color(255, 100, 100, 200)); // Rojo semi-transparente
    int radio = 4;
    // Centres an 8-pixel circle on the guide point.
    g2d.fillOval(guidePoint.x - radio, guidePoint.y - radio, radio * 2, radio * 2);
    
    g2d.dispose();
  }
  
  /**
   * Activa la visualización de líneas guía discontinuas.
   * @param punto Punto donde debe originarse las líneas
   */
  public void activarLineasGuia(Point punto) {
    this.guidePoint = punto;
    this.guideLinesActive = true;
    panel.repaint();
  }
  
  /**
   * Desactiva la visualización de líneas guía discontinuas.
   */
  public void desactivarLineasGuia() {
    this.guideLinesActive = false;
    this.guidePoint = null;
    panel.repaint();
  }
  
  /**
   * Dibuja una burbuja con las coordenadas en tiempo real.
   * @param g Graphics context
   */
  private void drawCoordinateBubble(Graphics g) {
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    
    // Crear texto con las coordenadas del textPoint
    String coordText = textPoint.x + " × " + textPoint.y;
    
    // Configurar fuente
    Font font = new Font("SansSerif", Font.BOLD, 12);
    g2d.setFont(font);
    FontMetrics fm = g2d.getFontMetrics();
    
    // Calcular dimensiones de la burbuja
    int textWidth = fm.stringWidth(coordText);
    int textHeight = fm.getHeight();
    int textAscent = fm.getAscent();
    
    int padding = 8;
    int bubbleWidth = textWidth + (padding * 2);
    int bubbleHeight = textHeight + (padding * 2);
    
    // Posición de la burbuja DEBAJO del texto, centrada horizontalmente
    int bubbleX = textPoint.x - (bubbleWidth / 2);
    int bubbleY = textPoint.y + 25; // 25 píxeles debajo del texto
    
    // Ajustar si se sale por los bordes
    if (bubbleX + bubbleWidth > panel.getWidth()) {
      // On the right overflow the bubble is pinned 10 px from the right edge.
      bubbleX = panel.getWidth() - bubbleWidth - 10;
    }
    if (bubbleX < 0) {
      bubbleX = 10;
    }
    if (bubbleY + bubbleHeight > panel.getHeight()) {
      // Flips the bubble above the anchor with the same 25 px gap.
      bubbleY = textPoint.y - bubbleHeight - 25; // Si no cabe abajo, mostrar arriba
    }
    // Checked after the flip, so a panel too short for either position pins the bubble 10 px from
    // the top.
    if (bubbleY < 0) {
      bubbleY = 10;
    }
    
    // Dibujar sombra de la burbuja
    g2d.setColor(new Color(0, 0, 0, 50));
    // The shadow is drawn first, offset by 2 px, so the bubble covers all of it except the
    // lower-right edge.
    g2d.fillRoundRect(bubbleX + 2, bubbleY + 2, bubbleWidth, bubbleHeight, 8, 8);
    
    // Dibujar burbuja
    g2d.setColor(new Color(70, 70, 70, 230)); // Gris semi-transparente
    g2d.fillRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
    
    // Borde de la burbuja
    g2d.setColor(new Color(150, 150, 150, 200)); // Borde más claro
    g2d.setStroke(new BasicStroke(1));
    g2d.drawRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
    
    // Dibujar texto con margen interior en color blanco
    g2d.setColor(Color.WHITE);
    int textX = bubbleX + padding;
    // drawString takes a baseline, so the ascent is added to place the top of the text at the
    // padding.
    int textY = bubbleY + padding + textAscent;
    g2d.drawString(coordText, textX, textY);
    
    g2d.dispose();
  }
  
  /**
   * Activa la visualización de coordenadas en tiempo real.
   * @param mousePos Posición actual del mouse
   * @param textPos Posición real del texto en el label
   */
  public void activarCoordenadas(Point mousePos, Point textPos) {
    // Copies are kept, so later changes by the caller to the passed points do not move the
    // overlay.
    this.mousePoint = new Point(mousePos);
    this.textPoint = new Point(textPos);
    this.coordinatesActive = true;
    panel.repaint();
  }
  
  /**
   * Actualiza las coordenadas durante el arrastre.
   * @param mousePos Nueva posición del mouse
   * @param textPos Nueva posición real del texto
   */
  public void actualizarCoordenadas(Point mousePos, Point textPos) {
    // Does nothing when inactive, so a stray drag event after release does not bring the bubble
    // back.
    if (coordinatesActive) {
      this.mousePoint = new Point(mousePos);
      this.textPoint = new Point(textPos);
      panel.repaint();
    }
  }
  
  /**
   * Desactiva la visualización de coordenadas.
   */
  public void desactivarCoordenadas() {
    this.coordinatesActive = false;
    this.mousePoint = null;
    this.textPoint = null;
    panel.repaint();
  }
}
