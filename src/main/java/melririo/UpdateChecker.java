/*
 * Runs as a background thread that posts the running version and operating system to an update
 * endpoint and parses the JSON reply. A reply with an "invalid version" message ends the process.
 * A different nueva_version stores the download link in AppConfig.installDir and starts
 * downloadUpdate. That method disables the login panel, saves the download under AppConfig.dbName
 * plus updateDir, and unzips or copies it into place. Its finally block then re-enables the panel,
 * starts the installed application and exits the process, even when the download failed.
 */
package melririo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jsoup.Connection;

class UpdateChecker extends Thread
{
    /**
     * When true, the raw server reply is printed before parsing.
     */
    private boolean verbose = false;
    
    @Override
    public void run()
    {
        try
        {
            String url = "https://updates.example/api/get_version.php";
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("User-Agent", "Desktop-App");
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept-Charset", "UTF-8");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("version", AppConfig.version);
            // Sent as os.name and os.arch joined by a space, for example "Linux amd64".
            body.put("so", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
            Object result = new RequestClient().request(Connection.Method.POST, headers, url, body);
            
            if(verbose)
            {
                System.out.println("response: " + result);
            }
            
            // Only a String reply is parsed; any other result leaves response null, and nothing
            // further happens.
            Map<String, Object> response = result instanceof String ? new JsonConverter().parseToMap((String) result) : null;
            if (response != null)
            {
                if ((response.get("message") != null) && (response.get("message").toString().contains("invalid version")))
                {
                    System.out.println("callBack: " + response);
                    System.exit(0);
                }
                else
                {
                    // The trimmed server version must equal AppConfig.version exactly; a missing
                    // key throws, is caught below, and the update is skipped.
                    if (!response.get("nueva_version").toString().trim().equals(AppConfig.version))
                    {
                        AppConfig.installDir = response.get("link").toString();
                        // Either value of forzar_descargar leads to downloadUpdate; a non-numeric
                        // value throws and is caught below.
                        if (Integer.parseInt(response.get("forzar_descargar").toString()) == 0)
                        {
                            downloadUpdate();
                        }
                        else
                        {
                            downloadUpdate();
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    protected void downloadUpdate()
    {
        try
        {
            File file, nuevaCarpeta;
            FileOutputStream fos = null;
            InputStream is = null;
            try
            {
                // The one-second pause comes before the login panel is disabled; a failure here is
                // printed and the download goes on.
                Thread.sleep(1000);
                
                try{
                    if(LoginFrame.mainPanel != null && LoginFrame.mainPanel.isShowing())
                    {
                        UiHelper.setEnabledRecursive(LoginFrame.mainPanel, false);
                    }
                }catch(Exception ex){ex.printStackTrace();}

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Paths are joined without added separators, so dbName and updateDir must end with
            // one. A link ending in .zip is saved as appName.zip.
            String file_path = AppConfig.dbName + AppConfig.updateDir + AppConfig.appName + ".zip";

            if (!AppConfig.installDir.endsWith(".zip"))
            {
                // For any other link, Windows saves appName.exe; elsewhere a link ".../app.exe" is
                // rewritten to ".../app.jar" and saved as appName.jar.
                if (System.getProperty("os.name").toLowerCase().contains("win"))
                {
                    file_path = AppConfig.dbName + AppConfig.updateDir + AppConfig.appName + ".exe";
                }
                else
                {
                    file_path = AppConfig.dbName + AppConfig.updateDir + AppConfig.appName + ".exe";
                    AppConfig.installDir = AppConfig.installDir.replace(".exe", ".jar");
                    file_path = AppConfig.dbName + AppConfig.updateDir + AppConfig.appName + ".jar";
                }
            }

            file = new File(file_path);

            nuevaCarpeta = new File(AppConfig.dbName + AppConfig.updateDir);

            if (!nuevaCarpeta.exists())
            {
                nuevaCarpeta.mkdirs();
            }

            // Read, write and execute are granted to all users, not just the owner, because the
            // second argument is false.
            nuevaCarpeta.setReadable(true, false);
            nuevaCarpeta.setExecutable(true, false);
            nuevaCarpeta.setWritable(true, false);

            URLConnection connection = new URL(AppConfig.installDir).openConnection();
            is = connection.getInputStream();

            // getContentLength gives -1 when the size is unknown, so sizes are printed only when
            // known.
            int sizeFile = connection.getContentLength();
            if (sizeFile >= 0)
            {
                System.out.println("sizeFile: " + sizeFile);
                System.out.println("convert: " + UiHelper.formatMegabytes(sizeFile));
            }

            fos = new FileOutputStream(file);
            int read = 0;
            final byte[] bytes = new byte[10000];
            // Copies in 10000-byte chunks until read returns no more bytes.
            while ((read = is.read(bytes)) > 0)
            {
                fos.write(bytes, 0, read);
            }

            // Both streams are closed here so the file is complete before it is unzipped or
            // copied.
            closeQuietly(is);
            closeQuietly(fos);

            // A zip is extracted straight into dbName. Otherwise, except on macOS, the downloaded
            // file overwrites dbName plus appName with the same extension; on macOS nothing is
            // moved.
            if (AppConfig.installDir.endsWith(".zip"))
            {
                unzip(file_path, AppConfig.dbName);
            }
            else if (!System.getProperty("os.name").toLowerCase().contains("mac"))
            {
                String ext = !System.getProperty("os.name").toLowerCase().contains("win") ? ".jar" : ".exe";
                copyFile(new File(AppConfig.dbName + AppConfig.updateDir + AppConfig.appName + ext), new File(AppConfig.dbName + AppConfig.appName + ext));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try{
                // Re-enabling runs whether or not the download succeeded.
                if(LoginFrame.mainPanel != null && LoginFrame.mainPanel.isShowing())
                {
                    UiHelper.setEnabledRecursive(LoginFrame.mainPanel, true);
                }
            }catch(Exception ex){ex.printStackTrace();}
            
            String extApp = "";
            if (!System.getProperty("os.name").toLowerCase().contains("win"))
            {
                extApp = ".jar";
            }
            else
            {
                extApp = ".exe";
            }
            File appFile = new File(AppConfig.dbName + AppConfig.appName + extApp);
            try
            {
                if (extApp.equals(".jar"))
                {
                    // A jar is started with the java binary under the running JVM's java.home; on
                    // Windows the exe path is run directly.
                    String javaBin = new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath();
                    Runtime.getRuntime().exec(new String[]{javaBin, "-jar", appFile.toString()});
                }
                else
                {
                    Runtime.getRuntime().exec(appFile.toString());
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // cerrar la aplicación tras lanzar la nueva versión
            System.exit(0);
        }
    }
    
    private void unzip(String zipFile, String destDirectory)
    {
        File destDir = new File(destDirectory);
        if (!destDir.exists())
        {
            destDir.mkdirs();
        }
        
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[1024];
        int bytesRead;
        
        try
        {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            ZipEntry entry = zis.getNextEntry();
            while (entry != null)
            {
                // resolveZipEntry throws for an entry that would land outside destDir, which ends
                // extraction at the catch below; files already written stay on disk.
                File file = resolveZipEntry(destDir, entry);
                if (entry.isDirectory())
                {
                    if (!file.isDirectory())
                    {
                        if (!file.mkdirs())
                        {
                            throw new IOException("Failed to create directory " + file);
                        }
                    }
                }
                else
                {
                    File parent = file.getParentFile();
                    // Missing parent folders are created for file entries, so an archive does not
                    // need separate directory entries.
                    if (!parent.isDirectory() && !parent.mkdirs())
                    {
                        throw new IOException("Failed to create directory " + parent);
                    }
                    fos = new FileOutputStream(file);
                    while ((bytesRead = zis.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, bytesRead);
                    }
                    // Each file's stream is closed before the next entry, and the finally block
                    // closes the last one again.
                    closeQuietly(fos);
                }
                entry = zis.getNextEntry();
            }
            zis.closeEntry();
            closeQuietly(zis);
            closeQuietly(fis);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeQuietly(fos);
            closeQuietly(zis);
            closeQuietly(fis);
        }
    }

    public File resolveZipEntry(File destDir, ZipEntry zipEntry) throws IOException
    {
        File file = new File(destDir, zipEntry.getName());
        String canonicalPath = destDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps a sibling such as "/opt/app2" from passing as inside
        // "/opt/app". destDir itself, with no separator after it, is rejected too.
        if (!filePath.startsWith(canonicalPath + File.separator))
        {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }
        return file;
    }
    
    /**
     * Null streams are skipped, and a failure to close is only printed, so callers can close in
     * finally without further handling.
     */
    private void closeQuietly(InputStream fis)
    {
        try
        {
            if(fis != null)
            {
                fis.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void closeQuietly(OutputStream zis)
    {
        try
        {
            if(zis != null)
            {
                zis.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /** Copies src_file to dest_file. */
    protected void copyFile(File src_file, File dest_file)
    {
        InputStream source = null;
        OutputStream destination = null;
        try
        {
            source = new FileInputStream(src_file);
            // FileOutputStream replaces any existing content of dest_file.
            destination = new FileOutputStream(dest_file);

            byte[] buffer = new byte[1024];

            int length;

            while ((length = source.read(buffer)) > 0)
            {
                destination.write(buffer, 0, length);
            }

            // close
            source.close();
            destination.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // The streams are closed again here in case copying failed before the explicit closes.
            closeQuietly(source);
            closeQuietly(destination);
        }
    }
}
