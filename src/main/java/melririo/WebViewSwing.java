/*
 * Embeds a JavaFX WebView in a Swing panel through a JFXPanel. The WebView is created
 * asynchronously on the JavaFX thread, so webview is null until that task runs. setURL, setHTML
 * and print queue their work with Platform.runLater after it, and that order keeps them behind the
 * creation task. An optional Listener is exposed to page scripts as window.app.
 */
package melririo;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebView;

import javax.swing.JPanel;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

@SuppressWarnings("unused")
public class WebViewSwing extends JPanel {
	protected WebView webview;
	private String url;
	private String html;

	public WebViewSwing() {
		this(null);
	}

	public WebViewSwing(Listener appListener) {
		JFXPanel fxc = new JFXPanel();
		// Keeps the JavaFX runtime alive when its last window closes, so later panels can still
		// use it.
		Platform.setImplicitExit(false);
		Platform.runLater(() -> {
			try {
				webview = new WebView();
				webview.getEngine().setJavaScriptEnabled(true);
				// The context menu is turned off again after every successful page load.
				webview.getEngine().getLoadWorker().stateProperty().addListener((ov, oldState, newState) -> {
					if (Worker.State.SUCCEEDED == newState) {
						webview.setContextMenuEnabled(false);
					}
				});

				if (appListener != null) {
					// window.app is rebound to the supplied Listener on every mouse release, so a page
					// loaded since then also has it.
					webview.setOnMouseReleased(new EventHandler<MouseEvent>() {
						public void bindAppListener(MouseEvent mouseEvent) {
							final var window = (JSObject)webview.getEngine().executeScript("window");
							window.removeMember("app");
							window.setMember("app", appListener);
						}

						@Override
						public void handle(MouseEvent event) {
							bindAppListener(event);
						}
					});
				}

				Scene scene = new Scene(webview);
				// The scene and panel take the Swing panel background so the page area matches the
				// current theme.
				scene.setFill(new UiHelper().toFxColor(UIManager.getDefaults().getColor("Panel.background")));
				fxc.setBackground(UIManager.getDefaults().getColor("Panel.background"));
				fxc.setScene(scene);

				fxc.revalidate();
				fxc.repaint();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		setLayout(new BorderLayout());
		add(fxc, BorderLayout.CENTER);
		this.revalidate();
		this.repaint();
		this.updateUI();
	}

	public String getURL() {
		return url;
	}

	public void setURL(final String url) {
		// The stored URL changes at once, but the page loads later on the JavaFX thread.
		this.url = url;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					webview.getEngine().load(url);
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public String getHTML() {
		return html;
	}

	public void setHTML(final String html) {
		this.html = html;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					webview.getEngine().loadContent(html);
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * createPrinterJob returns null when no printer is available, and then nothing prints. The job
	 * is ended only if the page printed.
	 */
	public void print(final Node node) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					PrinterJob job = PrinterJob.createPrinterJob();

					if (job != null) {
						final var printed = job.printPage(node);
						if (printed) {
							job.endJob();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Public methods here are callable from page scripts as app.log and app.error. getClass names
	 * a subclass when one is used.
	 */
	public static class Listener {
		public void log(Object msg) {
			try {
				ConsolaPretty.info(getClass().getName(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void error(Object msg) {
			ConsolaPretty.error(getClass().getName(), msg);
		}
	}
}
