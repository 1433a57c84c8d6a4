/*
 * Swing colour chooser: a fixed 140x32 button filled with the current colour opens a JColorChooser
 * dialog. The button text switches between black and white for contrast. The choice is kept in the
 * color field and copied to the panel foreground, so listeners can follow the "foreground"
 * property. getColorFx and getSelectedColor return the same value, and setSelectedColor delegates
 * to setColorFx.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ColorPickerSwing extends JPanel  {
	private Color color;
	private JButton colorButton;
	
	public ColorPickerSwing() {
		this(Color.WHITE);		
	}
	
	public ColorPickerSwing(Color color) {
		// A null colour falls back to white, so the button and the contrast calculation always
		// have a value.
		this.color = (color != null) ? color : Color.WHITE;
		buildLayout();
	}
	
	private void buildLayout() {
		setLayout(new BorderLayout());
		
		// Crear botón de color
		colorButton = new JButton();
		// Preferred, minimum and maximum sizes are all 140x32, so layouts keep the button at that
		// size.
		colorButton.setPreferredSize(new Dimension(140,32));
		colorButton.setMinimumSize(new Dimension(140,32));
		colorButton.setMaximumSize(new Dimension(140,32));
		colorButton.setOpaque(true);
		colorButton.setBorder(new LineBorder(new Color(209,209,209),1,true));
		colorButton.setBackground(this.color);
		colorButton.setText("Color");
		Color contraste = contrastingTextColor(this.color);
		colorButton.setForeground(contraste);
		colorButton.setFocusPainted(false);
		colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		colorButton.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		setForeground(this.color);
		
		colorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor=JColorChooser.showDialog(ColorPickerSwing.this, "Seleccionar Color", ColorPickerSwing.this.color);
				// The dialog returns null when cancelled, which leaves the colour unchanged.
				if(newColor!=null) {
					Color old=ColorPickerSwing.this.color;
					ColorPickerSwing.this.color = newColor;
					ColorPickerSwing.this.colorButton.setBackground(newColor);
					ColorPickerSwing.this.colorButton.setForeground(contrastingTextColor(newColor));
					// The panel's foreground tracks the selection, so setForeground reports old as the previous selection.
					ColorPickerSwing.this.setForeground(newColor);
				}
			}		
		});
				
		add(colorButton, BorderLayout.CENTER);
		setPreferredSize(new Dimension(140,32));
		setMinimumSize(new Dimension(140,32));
		setMaximumSize(new Dimension(140,32));
	}
	
	public Color getColorFx() {
		return color;
	}

	public void setColorFx(Color colorFx) {
		// A null colour is ignored and the current one stays.
		if(colorFx != null) {
			Color old=this.color;
			this.color = colorFx;	
			
			// Actualizar color
			ColorPickerSwing.this.colorButton.setBackground(this.color);
			Color contraste = contrastingTextColor(this.color);
			ColorPickerSwing.this.colorButton.setForeground(contraste);
			
			// Listeners on "foreground" receive the previous and the new selection.
			firePropertyChange("foreground", old, this.color);
			this.setForeground(colorFx);
		}
	}
	
	public Color getSelectedColor() {
		return  this.color;
	}
	
	public void setSelectedColor(Color color) {
		this.setColorFx(color);
	}

	// calcular color de contraste (blanco o negro)
	private Color contrastingTextColor(Color bg) {
		// Weighted brightness from 0 to 1, where a value above 0.5 gives black text. White
		// (255,255,255) gives 1.0 and black text; pure blue (0,0,255) gives 0.114 and white text.
		double luminance = (0.299 * bg.getRed() + 0.587 * bg.getGreen() + 0.114 * bg.getBlue()) / 255.0;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}
	
}
