/*
 * Add button in the success colour; after an operation reports an affected count, its icon and
 * text switch to a success or error state.
 */
package melririo;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

public class ButtonAdd extends JButton{
	public ButtonAdd() {
		setIcon(AppIcons.addIcon);	
		setBackground(UiTheme.successColor);
		setForeground(Color.WHITE);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		putClientProperty("JComponent.outline", new Color(UiTheme.successColor.getRed(),UiTheme.successColor.getGreen(),UiTheme.successColor.getBlue(),145));
	}
	
	protected void changeIconByAffected(int affected) {
		try {
			// A count of 0 or more, such as 0 or 3, shows the check icon and "Success"; a negative
			// count shows the error icon. The disabled icon is set too, so the state shows even
			// while the button is disabled.
			if(affected>=0) {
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
			// Runs whatever the outcome, so a button disabled while work ran becomes usable again.
			setEnabled(true);
		}
	}
	
}
