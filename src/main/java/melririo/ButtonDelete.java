/*
 * Delete button with a white background, red text and a red outline at alpha 145 of 255.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

public class ButtonDelete extends JButton{
	public ButtonDelete() {
		setIcon(AppIcons.deleteIcon);	
		setBackground(Color.WHITE);
		setForeground(java.awt.Color.RED);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		putClientProperty("JComponent.outline", new Color(Color.RED.getRed(),Color.RED.getGreen(),Color.RED.getBlue(),145));
	}

}
