/*
 * Save button that, after a save, shows one of three states chosen from the affected count.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

public class ButtonSave extends JButton{
	public ButtonSave() {
		setIcon(AppIcons.saveIcon);	
		setBackground(UiTheme.primaryColor);
		setForeground(Color.WHITE);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		putClientProperty("JComponent.outline", new Color(UiTheme.primaryColor.getRed(),UiTheme.primaryColor.getGreen(),UiTheme.primaryColor.getBlue(),145));
	}
	
	protected void changeIconByAffected(int affected) {
		try {
			// 0 shows a no-changes state, a positive count shows success and a negative count
			// shows error; for example 2 gives "Success".
			if(affected==0) {
				setDisabledIcon(AppIcons.noChangesIcon);
				setIcon(AppIcons.noChangesIcon);	
				setForeground(new Color(102,102,102));
				setText("Sin cambios");
			} else if(affected>0) {
				setDisabledIcon(AppIcons.checkOkIcon);
				setIcon(AppIcons.checkOkIcon);	
				setForeground(new Color(72,117,44));
				setText("Success");
			} else {
				setDisabledIcon(AppIcons.errorIcon);
				setIcon(AppIcons.errorIcon);	
				setForeground(new Color(234, 51, 35));
				setText("Error");
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if setting the state throws, so the button is always re-enabled.
			setEnabled(true);
		}
	}
	
}
