/*
 * Embeds a JavaFX ColorPicker in a Swing component and mirrors its choice as an AWT colour. The
 * picker is built on the JavaFX thread. User picks are converted and written back on the Swing
 * thread, and setColorFx pushes a colour the other way. Swing code reads the current choice
 * through getColorFx or listens for the "foreground" property change that setForeground fires.
 */
package melririo;

import java.beans.PropertyChangeSupport;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.paint.Color;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ColorPickerJFX extends JFXPanel {

	private PropertyChangeSupport changeSupport=new PropertyChangeSupport(this);
	private Color fxColor = Color.WHITE;
	/**
	 * volatile because it is written on the Swing thread and on the caller's thread and may be
	 * read from any thread.
	 */
	private volatile java.awt.Color awtColor = java.awt.Color.WHITE;
	ColorPicker colorPicker;

	public ColorPickerJFX() {
		this(java.awt.Color.WHITE);
	}

	public ColorPickerJFX(java.awt.Color color) {
		Platform.setImplicitExit(false);

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				colorPicker = new ColorPicker();
				colorPicker.getStylesheets().add(getClass().getResource("/css/FlatBee.css").toString());
				Scene scene = new Scene(colorPicker);
				scene.setFill(new UiHelper().toFxColor(UIManager.getDefaults().getColor("Panel.background")));
				setBackground(UIManager.getDefaults().getColor("Panel.background"));
				setScene(scene);

				colorPicker.setOnAction(event -> {
					javafx.scene.paint.Color chosenColor = ((ColorPicker) event.getSource()).getValue();
					java.awt.Color chosenAwt = toAwtColor(chosenColor);
					// Swing state is changed on the event thread; setForeground notifies
					// "foreground" listeners of the pick.
					SwingUtilities.invokeLater(() -> {
						awtColor = chosenAwt;
						setForeground(chosenAwt);
					});
					fxColor = chosenColor;
				});

			}
		});
		// runLater runs tasks in the order posted, so this update runs after the picker above
		// exists.
		setColorFx(color);
		setVisible(true);
	}

	/**
	 * JavaFX components are already 0 to 1, which matches the float AWT constructor.
	 */
	private java.awt.Color toAwtColor(javafx.scene.paint.Color c) {
		return new java.awt.Color(
				(float) c.getRed(),
				(float) c.getGreen(),
				(float) c.getBlue(),
				(float) c.getOpacity()
				);
	}

	public java.awt.Color getColorFx() {
		return awtColor;
	}

	public void setColorFx(java.awt.Color colorFx) {
		this.awtColor = colorFx;
		
		javafx.application.Platform.runLater(() -> {
			try {			
				// AWT alpha from 0 to 255 becomes opacity from 0 to 1; for example 255 gives 1.0.
				colorPicker.setValue(javafx.scene.paint.Color.rgb(
						colorFx.getRed(), 
						colorFx.getGreen(), 
						colorFx.getBlue(), 
						colorFx.getAlpha() / 255.0));
				
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		});

	}


}
