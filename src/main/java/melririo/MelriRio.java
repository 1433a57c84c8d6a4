/*
 * Starts the desktop application by taking login credentials from the command line, working out
 * the installation folder into AppConfig.dbName, and creating per-user data and temp folders under
 * the home directory. It then reads or creates config.json there for language and skin, and
 * schedules a recurring update check. Next it loads the language texts, look and feel, icons and
 * theme, and finally builds the LoginFrame on the Swing event thread. The steps must run in this
 * order: dataDir is made absolute before config.json is read, and idioma runs before LoginFrame is
 * built.
 */
package melririo;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("UseCompareMethod")
public class MelriRio {
	/**
	 * Created on the event thread at the end of main, so it is null until then.
	 */
	protected static LoginFrame login;

	private static Logger logger = Logger.getLogger(MelriRio.class.getName());

	/**
	 * Null where the platform has no taskbar support; the macOS icon code checks it before use.
	 */
	protected static Taskbar miTaskbar = Taskbar.isTaskbarSupported() ? Taskbar.getTaskbar() : null;

	/**
	 * Both values must be non-empty for main to log in directly instead of showing the login
	 * window.
	 */
	private static String userName = "";

	private static String password = "";

	/**
	 * Set at the start of main, so both prefixes are null before it runs.
	 */
	private static byte[] userArgPrefix;

	private static byte[] passArgPrefix;

	/**
	 * Loads the classpath file for the code in lower case, for example "es" gives
	 * "/idioma/Texto_es.properties" and sets country to "ES". If loading fails, the properties
	 * stay empty and country is left unchanged, and only the stack trace is printed.
	 */
	protected static void idioma(final String lang) {
		try {
			final String dataFile = String.format("/idioma/Texto_%s.properties", lang.toLowerCase());
			AppConfig.properties = new Properties();
			AppConfig.properties.load(MelriRio.class.getResourceAsStream(dataFile));
			AppConfig.country = lang.toUpperCase();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(final String[] args) {
		// "-user:" argument prefix
		MelriRio.userArgPrefix
				= UiHelper.intsToBytes(new int[]{45
				, 'u', 's', 'e', 'r'
				, ':'});

		// "-pass:" argument prefix
		MelriRio.passArgPrefix
				= UiHelper.intsToBytes(new int[]{45
				, 'p', 'a', 's', 's'
				, ':'});

		// Arguments are matched with contains, but each value is cut after the prefix length, so a
		// prefix is expected at the start: "-user:ana" gives "ana". When an argument repeats, the
		// last one wins.
		String webargs = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].contains(new String(MelriRio.userArgPrefix))) {
				MelriRio.userName = args[i].substring(new String(MelriRio.userArgPrefix).length());
			}
			if (args[i].contains(new String(MelriRio.passArgPrefix))) {
				MelriRio.password = args[i].substring(new String(MelriRio.passArgPrefix).length());
			}
			if (args[i].contains("-debug:netbeans")) {
				ConsolaPretty.ansiEnabled = true;
			}
			if (args[i].contains("-autologin:")) {
				webargs = args[i].substring("-autologin:".length());
			}
		}
		if (webargs != null) {
			// The payload is Base64 of a JSON object whose user and pass override any
			// -user:/-pass: values. Bad Base64 or a missing key throws out of main before any
			// window is built.
			JSONObject object = new JSONObject(new String(Base64.getDecoder().decode(webargs)));
			MelriRio.userName = object.getString("user");
			MelriRio.password = object.getString("pass");
		}
		try {
			// Location of the running jar or class folder, URL-decoded so that "%20" becomes a
			// space. On failure the existing value is kept.
			AppConfig.dbName = URLDecoder.decode(MelriRio.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
		} catch (final Exception ignored) {
		}
		// When running from build output, use the installed app bundle on macOS, otherwise the
		// project folder two levels up. For example, ".../MelriRio/build/classes/" gives
		// ".../MelriRio/".
		if (AppConfig.dbName.contains("MelriRio/build/classes") || AppConfig.dbName.contains("melririo/build/classes")) {
			// On macOS an installed bundle takes precedence over the project folder.
			if (MelriRio.isOSX()) {
				if (new File("/Applications/MelriRio.app").exists()) {
					AppConfig.dbName = "/Applications/MelriRio.app/Contents/Java/";
				} else {
					AppConfig.dbName = new File(new File(AppConfig.dbName).getParent()).getParent() + File.separator;
				}
			} else {
				// Outside macOS the build path is dropped, so it falls back to C:/MelriRio/ on
				// Windows if that folder exists, or else to the working directory below.
				AppConfig.dbName = "";
				if (MelriRio.isWindows() && new File("C:" + File.separator + "MelriRio" + File.separator).exists()) {
					AppConfig.dbName = "C:/MelriRio/";
				}
			}
		}
		// Keeps the folder with its trailing slash, for example "/opt/app/MelriRio.jar" gives
		// "/opt/app/".
		if (AppConfig.dbName.contains(".jar") || AppConfig.dbName.contains(".exe")) {
			AppConfig.dbName = AppConfig.dbName.substring(0, AppConfig.dbName.lastIndexOf('/') + 1);
		}
		if (AppConfig.dbName.isEmpty()) {
			// The absolute path of "." ends in "/.", so its parent is the working directory
			// itself.
			AppConfig.dbName = new File(".").getAbsolutePath();
			AppConfig.dbName = new File(AppConfig.dbName).getParent() + File.separator;
		}

		UiHelper.createDirectory(new File(System.getProperty("user.home") + File.separator + "." + AppConfig.appName + File.separator), true);
		// dataDir starts as a relative name and is prefixed here with ~/.<appName>/, so this code
		// must run only once per process.
		AppConfig.dataDir = System.getProperty("user.home") + File.separator + "." + AppConfig.appName + File.separator + AppConfig.dataDir;
		UiHelper.ensureDirectory(new File(AppConfig.dataDir));

		AppConfig.tempDir = System.getProperty("user.home") + File.separator + "." + AppConfig.appName + File.separator + AppConfig.tempDir;
		UiHelper.ensureDirectory(new File(AppConfig.tempDir));

		try {
			// On first run the file is only written, with the system language, the white skin and
			// an empty email, and AppConfig.country and skin are not touched.
			File file = new File(AppConfig.dataDir + "config.json");
			if (!file.exists()) {
				JSONObject content = new JSONObject();
				content.put("lang", Locale.getDefault().getLanguage());
				content.put("skin", "white");
				content.put("email", "");

				Files.createFile(file.toPath());
				Files.writeString(file.toPath(), content.toString(), StandardOpenOption.APPEND);
			} else {
				final String fileContent = Files.readString(file.toPath());

				JSONObject contentToken = new JSONObject(new JSONTokener(fileContent));

				String lang = null;
				String skin = null;

				// A missing or non-string key leaves the value null, which is then stored as an
				// empty string.
				try {
					lang = contentToken.getString("lang");
				} catch (Exception ignored){
				}

				try {
					skin = contentToken.getString("skin");
				} catch (Exception ignored){
				}

				AppConfig.country = lang == null || lang.isEmpty() ? "" : lang.toUpperCase();
				AppConfig.skin = skin == null || skin.isEmpty() ? "" : skin.toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first check runs immediately, then every 600000 ms (10 minutes). Each tick starts a
		// fresh UpdateChecker thread, and this Timer thread is not a daemon.
		final Timer temporizador = new Timer("Timer-Actualizador");
		temporizador.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Thread thread = new UpdateChecker();
				thread.setName("SyncUpdateSoftware");
				thread.start();
			}
		}, 0, 10 * 60 * 1000);

		try {
			// An empty country falls back to the system language, and unsupported codes become EN,
			// for example "ja" gives "EN". idioma then stores the code upper-cased.
			AppConfig.country = AppConfig.country != null && !AppConfig.country.trim().isEmpty() ? AppConfig.country : Locale.getDefault().getLanguage();
			switch (AppConfig.country.toUpperCase()) {
				case "ES", "EN", "IT", "FR", "DE", "PT" -> {
				}
				default -> AppConfig.country = "EN";
			}
			idioma(AppConfig.country);

			final UiHelper helper = new UiHelper();
			try {
				// A failure here is only printed, and AppConfig.typeArray keeps its previous
				// value.
				AppConfig.typeArray = helper.loadCountries(AppConfig.country);
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.setProperty("file.encoding", "UTF-8");
			if (MelriRio.isOSX()) {
				// Runs before the look and feel is set and before any window exists.
				MelriRio.applyMacOsProperties();
			}

			// Any skin other than WHITE, including the empty value from config.json, selects the
			// dark theme. Index 0 means dark and 1 means light for both AppIcons and UiTheme.
			boolean usoTemaOscuro = !AppConfig.skin.equals("WHITE");
			// Look & Feel
			UIManager.setLookAndFeel(usoTemaOscuro ? (LookAndFeel) new FlatDarculaLaf() : (LookAndFeel) new FlatLightLaf());
			AppIcons.loadIcons(usoTemaOscuro ? 0 : 1);
			UiTheme.applyTheme(usoTemaOscuro ? 0 : 1);
			final int arc = 10;
			UIManager.put("TextComponent.arc", arc);
			UIManager.put("Button.arc", arc);
			UIManager.put("Table.alternateRowColor", Color.decode("#F5F7F5"));
		} catch (final Exception ex) {
			// Failures in this block are logged and startup continues, so the login window still
			// opens with whatever settings were already applied.
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}

		EventQueue.invokeLater(() -> {
			login = new LoginFrame();
			Modal.setDialogIcon(login);
			if (MelriRio.isOSX()) {
				// dock:name is set to AppConfig.appName by applyMacOsProperties.
				login.setTitle(System.getProperty("dock:name") + ' ' + AppConfig.version);
			} else {
				login.setTitle(AppConfig.appName + ' ' + AppConfig.version);
			}
			if (!MelriRio.userName.isEmpty() && !MelriRio.password.isEmpty()) {
				login.attemptLogin(MelriRio.userName, MelriRio.password);
			} else {
				login.setVisible(true);
				// A null component centres the frame on the screen.
				login.setLocationRelativeTo(null);
			}
		});
	}

	/**
	 * Establece tipo de letra genérico.
	 */
	public static void setUIFont(final FontUIResource f) {
		// Only keys whose current value is a FontUIResource are replaced, so fonts installed as
		// plain Font objects are kept.
		final Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			final Object key = keys.nextElement();
			final Object value = UIManager.get(key);
			if (value instanceof FontUIResource) {
				UIManager.put(key, f);
			}
		}
	}

	/**
	 * Prints each default key with its value, skipping any that throw, then prints the total
	 * number of keys.
	 */
	public static void printUIManagerKeys() {
		for (Object key : Collections.list(UIManager.getDefaults().keys())) {
			try {
				System.out.println(key + "\t{" + UIManager.get(key) + '}');
			} catch (Exception ignored) {
			}
		}
		System.out.println(Collections.list(UIManager.getDefaults().keys()).size());
	}

	protected static boolean isOSX() {
		// A missing os.name property reads as an empty string, which gives false.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
	}

	protected static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	private static void applyMacOsProperties() {
		final String appName = AppConfig.appName;

		System.setProperty("dock:name", appName); // Sets the application name as seen in the Dock icon
		System.setProperty("apple.awt.application.name", appName); // Sets the application name as seen in the menu bar (if available)
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", appName); // Force application name in Apple menu item

		System.setProperty("apple.awt.graphics.EnableQ2DX", "true"); // enable high quality vector graphics

		System.setProperty("com.apple.macos.useScreenMenuBar", "true"); // render Menu outside of frame window
		System.setProperty("apple.laf.useScreenMenuBar", "true"); // enable screen menu bar

		System.setProperty("com.apple.mrj.application.live-resize", "true");
		System.setProperty("com.apple.macos.smallTabs", "true");
		System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
		System.setProperty("apple.awt.application.appearance", "system");

		try {
			// The Dock icon is set only when the taskbar is supported, and any exception is
			// reported without stopping startup.
			final URL url = MelriRio.class.getResource("/icons/logo/logo_128x128x2.png");
			final Image image = Toolkit.getDefaultToolkit().getImage(url);
			if (image == null) {
				ConsolaPretty.warn("Could not find icon");
			} else {
				if (miTaskbar != null) {
					miTaskbar.setIconImage(image);
				}
			}
		} catch (final Exception ex) {
			ConsolaPretty.printException(ex);
		}
	}
}
