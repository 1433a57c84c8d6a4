package melririo;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONObject;

/**
 * A helper class for desktop-related operations.
 * This class provides methods to interact with the desktop environment.
 */
class DesktopHelper {

  /**
   * Opens a URI in the default browser.
   */
  protected void openUri(String uri) throws Exception {
    Desktop desktop = null;
    if (Desktop.isDesktopSupported()) {
      desktop = Desktop.getDesktop();
    }
    // Opens the URI with the platform's default handler.
    Desktop.getDesktop().browse(new URI(uri));
  }
  
  /**
   * Creates a shortcut to the application with auto-login parameters.
   */
  protected void createAutoLoginShortcut(String user, String pass) {
    // The executable path is AppConfig.dbName followed by AppConfig.appName and ".exe"; dbName is
    // also used as the working directory.
    String execPath = AppConfig.dbName + AppConfig.appName + ".exe";
    String sh = "";
    JSONObject data = new JSONObject();
      data.put("user", user);
      data.put("pass", pass);
      // The argument is "-autologin:" followed by the Base64 of a JSON object with "user" and
      // "pass".
      sh += "-autologin:" + Base64.getEncoder().encodeToString(data.toString().getBytes());// base64 json user/pass
    // The shortcut is written to the Desktop folder under the user's home directory.
    String outPath = System.getProperty("user.home") + File.separator + "Desktop" + File.separator + AppConfig.appName + "-AutoLogin" + ".lnk";
    String command = "$s=(New-Object -COM WScript.Shell)."
          + "CreateShortcut('" + outPath.replace("'", "''") + "');"
          + "$s.TargetPath='" + execPath.replace("'", "''") + "';"
          + "$s.Arguments='" + sh + "';"
          + "$s.WorkingDirectory='" + AppConfig.dbName.replace("'", "''") + "';"
          + "$s.Save()";
          
      CommandRunner runner = new CommandRunner();
      runner.execute(new String[]{"powershell", "-command", command});
  }
  
  /**
   * Opens the system file manager at the location of the given file.
   */  
  protected JSONObject revealFileLocation(String rutaArchivo) {
     JSONObject result = null;
     Path path = Paths.get(rutaArchivo);
     String os = System.getProperty("os.name").toLowerCase();
     
     try {
         String[] comando = null;
         // The OS is detected by substring, so any name containing "win" takes the Windows branch.
         if (os.contains("win")) {
             // Windows: Abre el Explorador con el archivo seleccionado
             comando = new String[]{"explorer.exe", "/select,", rutaArchivo};
         } else if (os.contains("mac")) {
             // macOS: Abre Finder y revela/resalta el archivo en su carpeta
             comando = new String[]{"open", "-R", rutaArchivo};
         } else if (os.contains("nix") || os.contains("nux") || os.contains("bsd")) {
             // Linux/Unix: Abre la carpeta contenedora con xdg-open
             String carpetaPadre = path.getParent().toString();
             comando = new String[]{"xdg-open", carpetaPadre};
         } else {
             System.err.println("Sistema operativo no soportado: " + os);
             // Null is returned for an unsupported OS and also when any step throws.
             return null;
         }
         
         // Ejecutar el comando
         CommandRunner runner = new CommandRunner();
         result = runner.execute(comando);
         
     } catch (Exception e) {
         System.err.println("❌ Error al abrir la ubicación del archivo: " + e.getMessage());
     }
     return result;
}
  
}
