/*
 * Static helpers for the app's Swing dialogs: image and PDF file choosers, message and result
 * dialogs that close on Escape, a wait dialog, and busy-button helpers. The wait dialog lives
 * until other code sets the shared flag waitFinished to true, which a background thread polls. The
 * busy-button helpers disable buttons and animate AppIcons.spinnerFrames on them in a separate
 * thread until the first button is enabled again. They then restore the saved icon, text and
 * colors. The confirmation helpers return JOptionPane's result codes.
 */
package melririo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

class Modal {
	enum Type {
		UNKNOWN, CREATE, UPDATE, DELETE, WAIT
	}

	/**
	 * Starts in the user's home directory, files only, with an image-extension filter offered next
	 * to the accept-all filter, so any file can still be chosen.
	 */
	protected static JFileChooser createImageFileChooser(){
		  javax.swing.JFileChooser aFileChooser = new javax.swing.JFileChooser();
	        aFileChooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
	        aFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	        aFileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Image Files", "jpg", "jpeg", "png", "tif", "gif"));
	        aFileChooser.setAcceptAllFileFilterUsed(true);
	        return aFileChooser;
	}
	
	protected static JFileChooser createPdfFileChooser(){
		  javax.swing.JFileChooser aFileChooser = new javax.swing.JFileChooser();
	        aFileChooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
	        // 0 is JFileChooser.FILES_ONLY, as in the image chooser.
	        aFileChooser.setFileSelectionMode(0);
	        aFileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("PDF Files", "pdf"));
	        aFileChooser.setAcceptAllFileFilterUsed(true);
	       
	        return aFileChooser;
	}
	
	protected static void showInfo(Component parentComponent, String message) {
        showMessage(parentComponent, message, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Uses the warning icon, not the error one.
     */
    protected static void showError(Component parentComponent, String message) {
        showMessage(parentComponent, message, JOptionPane.WARNING_MESSAGE);
    }

	/**
	 * Builds an option-pane dialog with no owner, titled with the app name and version and
	 * centered on parentComponent; Escape or the close button disposes it. setVisible blocks until
	 * it closes, since the dialog from createDialog is modal.
	 */
	protected static void showMessage(Component parentComponent, String message, int messageType) {
        JOptionPane pane = new JOptionPane(message, messageType);
        final JDialog dialog = pane.createDialog(null);
        dialog.setTitle(AppConfig.appName+" "+AppConfig.version);
        Modal.setDialogIcon(dialog);
        ActionListener aListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        };
        KeyStroke aKeyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(aListener, aKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setLocationRelativeTo(parentComponent);
        dialog.setVisible(true);
    }
	
	/**
	 * Flag the wait dialog polls; volatile so that another thread's write of true is seen by the
	 * polling loop.
	 */
	protected static volatile boolean waitFinished = true;
	/**
	 * Latest polling thread. A second showWaitDialog replaces this reference while both loops
	 * watch the same flag, so setting it true closes both.
	 */
	protected static Thread waitThread;
	
	@SuppressWarnings("deprecation")
	protected static void showWaitDialog(Component parentComponent, String message ) {
    	// Cleared before the thread starts; a true left over from the last wait would let the loop
    	// end at once.
    	waitFinished = false;
   	 
   	 	JProgressBar progressBar = new javax.swing.JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setString(message);
        progressBar.setStringPainted(true);
        
        // An empty options array gives a pane with no buttons.
        JOptionPane pane = new JOptionPane(progressBar, javax.swing.JOptionPane.PLAIN_MESSAGE, JOptionPane.CLOSED_OPTION, null, new Object[0],null);
        
        pane.revalidate();
        pane.repaint();
        
        final JDialog dialog = pane.createDialog(parentComponent, null);
        ActionListener aListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent actionEvent) { }
        };
        KeyStroke aKeyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(aListener, aKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setAlwaysOnTop(true);
        dialog.setModal(false);
        dialog.setVisible(true);
        
        Runnable r = () -> {
			// dispose sits in finally, so the dialog closes even if the sleep is interrupted.
			try {
				//no hay nada mas q hacer, hasta q no termine el resto de tareas en otros threads
				int min = 250;
				int max = 1000;
				//solo se cierra cuando desde otro sitio se setea waitFinished = true
				while(!waitFinished){
					//espera un tiempo aleatorio entre min y max
					int timeSleep = (int) (Math.random() * (max - min + 1) + min);
					Thread.sleep(timeSleep);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				//cierro modal para continuar con el resto de tareas si existiesen
				dialog.dispose();
			}
		};
		waitThread = new Thread(r, "threadWaitting");
		waitThread.start();
	}
	
	/**
	 * Disables every component, animates spinner frames on them from a separate thread, and runs
	 * task on the calling thread. The array must be non-empty and hold only JButtons. The
	 * animation stops only when components[0] is enabled again, which is left to the task or later
	 * code. One second after it stops, icons, text and colors are restored and focus returns to
	 * the first button.
	 */
	protected static void runWithButtonsDisabled(Component[] components, Command task){
		for (Component component : components) {
			component.setEnabled(false);
		}
		
		//lanzo nuevo thread que se encargara de mostrar la animacion de espera mientras el resto esta procesando la tarea
		Runnable r = () -> {
			Icon[] oldIcons = new Icon[components.length];
			Color[] oldBackgrounds = new Color[components.length];
			Color[] oldForegrounds = new Color[components.length];
			String[] oldText = new String[components.length];

			try {
				for (int i = 0; i < components.length; i++) {
					// The original look is saved before the text is cleared, so the finally block
					// can put it back.
					oldIcons[i] = ((JButton) components[i]).getIcon(); 
					oldBackgrounds[i] = ((JButton) components[i]).getBackground(); 
					oldForegrounds[i] = ((JButton) components[i]).getForeground();
					oldText[i] = ((JButton) components[i]).getText();
					((JButton) components[i]).setText("");
					((JButton) components[i]).setBackground(Color.WHITE);
				}
				
				//hasta q el resto de threads no termine la accion no podre hacer nada (se deben habilitar)
				while (!components[0].isEnabled()) {
					for (int i = 0; i < AppIcons.spinnerFrames.size(); i++) {
						for (Component component : components) {
							((JButton)component).setDisabledIcon(AppIcons.spinnerFrames.get(i));
						}
						// 40 ms per frame; a full pass over the frames finishes before the enabled
						// check runs again.
						Thread.sleep(40);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				((JButton)components[0]).grabFocus();
				for (int i = 0; i < components.length; i++) {
					((JButton)components[i]).setForeground(oldForegrounds[i]);
					((JButton)components[i]).setText(oldText[i]);
					((JButton)components[i]).setDisabledIcon(null);
					((JButton) components[i]).setIcon(oldIcons[i]);
					((JButton) components[i]).setBackground(oldBackgrounds[i]);
				}
			}
		};
		
		new Thread(r, "thread-WaittingComponent").start();
		//una vez q todo esto esta corriendo en un thread independiente continuo ejecutando el
		//resto de acciones q debe realizar el componente...
		task.execute();
	}
	
	protected static void runWithButtonDisabled(Component component, Command2 task){
		runWithButtonDisabledAndDialog(null, component, task);
	}
	
	/**
	 * Runs task on its own thread while the button shows a spinner, optionally disabling the whole
	 * dialog. Nothing happens if the component is already disabled, so a second press during a run
	 * is ignored.
	 */
	protected static void runWithButtonDisabledAndDialog(JDialog dialog, Component component, Command2 task){
		if(!component.isEnabled()){
			return;
		}

		if(dialog != null){
			UiHelper.setEnabledRecursive(dialog, false);
		}
		
		component.setEnabled(false);
		
		//lanzo nuevo thread que se encargara de mostrar la animacion de espera mientras el resto esta procesando la tarea
		Runnable r = () -> {
			Icon oldIcon = ((JButton) component).getIcon(); 
			Color oldBackgrounds =  ((JButton) component).getBackground(); 
			Color oldForegrounds = ((JButton) component).getForeground();
			String oldText =  ((JButton) component).getText();

			try {
				((JButton) component).setText("");
				((JButton) component).setBackground(Color.WHITE);
				
				//hasta q el resto de threads no termine la accion no podre hacer nada (se deben habilitar)
				while (!component.isEnabled()) {
					for (int i = 0; i < AppIcons.spinnerFrames.size(); i++) {
						((JButton)component).setDisabledIcon(AppIcons.spinnerFrames.get(i));
						Thread.sleep(40);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try 
				{
					Thread.sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				((JButton) component).setForeground(oldForegrounds);
				((JButton) component).setText(oldText);
				((JButton)component).setDisabledIcon(null);
				((JButton) component).setIcon(oldIcon);
				((JButton) component).setBackground(oldBackgrounds);
				((JButton)component).grabFocus();
			}
		};
		
		new Thread(r, "thread-WaittingComponent").start();
		//una vez q todo esto esta corriendo en un thread independiente continuo ejecutando el
		//resto de acciones q deberian realizar el componente...
		
		new Thread(()->{
			// Stays -1 when task throws.
			int affectedCols = -1;
			try {
				affectedCols = task.execute();
				// The 1500 ms pause after the task keeps the spinner visible before the button
				// changes.
				Thread.sleep(1500);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(component != null){
					// ButtonSave and ButtonAdd get the result through changeIconByAffected, and
					// the spinner loop ends only once the button is enabled, which for them is
					// left to that method. Other buttons are simply re-enabled.
					if(component instanceof ButtonSave){
						((ButtonSave)component).changeIconByAffected(affectedCols);
					} else if(component instanceof ButtonAdd){
						((ButtonAdd)component).changeIconByAffected(affectedCols);
					} else {
						((JButton)component).setEnabled(true);
					}
				}
				
				if(dialog != null){
					UiHelper.setEnabledRecursive(dialog, true);
					
					// Only a positive result closes the dialog, after 500 ms; 0 or -1 leaves it
					// open and usable again.
					if(affectedCols > 0){
						//si la accion ha afectado a algun registro cierro modal..
						try {
							Thread.sleep(500);
						} catch (Exception e) { }
						dialog.dispose();
					}
				}
			}
		}, "thread-WaittingComponent-2").start();
	}
	
	/**
	 * By default, 0 rows gives a no-changes warning and any other count an error saying the action
	 * failed. CREATE, UPDATE and DELETE with more than 0 rows switch to their success text with
	 * the info icon; UNKNOWN and WAIT never do. Example: UPDATE with 2 shows the saved message,
	 * and UPDATE with -1 the error.
	 */
	protected static void showResultMessage(Component parent, Type  type, int affectedRows){
		String message = affectedRows == 0 ? AppConfig.properties.getProperty("NoExistenCambios", "No existen cambios") : AppConfig.properties.getProperty("NoSeHaPodidoRealizarLaAccion", "No se ha podido realizar la acción");
        int messageType = affectedRows == 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE;
        
		switch (type) {
			case CREATE:
				if(affectedRows > 0){
					message = AppConfig.properties.getProperty("CreadoCorrectamente", "Creado correctamente");
		            messageType = JOptionPane.INFORMATION_MESSAGE;
				}
				break;
			case UPDATE:
				if(affectedRows > 0){
					message = AppConfig.properties.getProperty("CambiosGuardadosCorrectamente", "Cambios guardados correctamente");
					messageType = JOptionPane.INFORMATION_MESSAGE;
		        }
				break;
			case DELETE:
				if(affectedRows > 0){
					message = AppConfig.properties.getProperty("EliminadoCorrectamente", "Eliminado correctamente");
					messageType = JOptionPane.INFORMATION_MESSAGE;
		        }
				break;
				
			default:
				break;
		}
		
		showMessage(parent, message, messageType);
	}
	
	/**
	 * Puts AppIcons.windowIcons on a JDialog or JFrame; other components are left alone and
	 * exceptions are printed.
	 */
	protected static void setDialogIcon(Component component){
		try {
			if(component instanceof JDialog){
				((JDialog)component).setIconImages(AppIcons.windowIcons);
			} else if(component instanceof JFrame){
				((JFrame)component).setIconImages(AppIcons.windowIcons);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns JOptionPane's YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	protected static int showConfirm(Component parent, Object message, String title){
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * options must be non-empty, since options[0] is the initial choice; the return is the chosen
	 * index, or CLOSED_OPTION.
	 */
	protected static int showOptionDialog(Component parent, Object message, String title, String[] options){
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,options, options[0]);
	}
}
