/*
 * Downloads, uploads and deletes images on remote services, and keeps a local cache of the current
 * bill logo for each database host. Logos go through LogoApi and are mirrored in a logo directory
 * under AppConfig.dataDir. Saving a logo purges every other regular file there, and a cache miss
 * empties the directory. Other image types are posted through sendRequest, which also handles
 * remote deletes, while fetchDriveImage downloads a PNG from Google Drive by file id. Most methods
 * print failures and return null instead of throwing; saveLocalCopy lets its IO errors propagate.
 */
package melririo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

class GoogleDrive {

    enum TYPE_IMG {
        BILL_LOGO("logo"), BILL_WALLPAPER("wallpaper");

        String folderName;

        TYPE_IMG(String folderName) {
            this.folderName = folderName;
        }
    }

    protected BufferedImage fetchDriveImage(final String url) {
        // A null or blank id returns null without any network call.
        if (url == null || url.trim().isEmpty()) {
            return null;
        }

        BufferedImage image = null;

        try {

            //Protección para descargar el tipo de imagen correcto y no cualquier cosa que archive el servidor del drive de Google
            Connection.Response response = Jsoup.connect(RequestClient.remote("https://drive.google.com/uc?id=" + url))
                    .ignoreHttpErrors(true)
                    .ignoreContentType(true)
                    .execute();
            // Because HTTP errors and content type are ignored, error pages arrive here as
            // responses instead of exceptions. Only a content type exactly equal to image/png is
            // decoded; anything else is logged and null is returned.
            if(response.contentType().equals("image/png")){
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.bodyAsBytes());
                image = ImageIO.read(byteArrayInputStream);
            }else{
                System.out.println("[LOG] " + ConsolaPretty.pretty(response.body()));
            }

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }

        return image;
    }

    /**
     * Logos go to uploadLogo, which ignores id. Every other type is posted with its folder name
     * and the optional id. Returns the remote id, or null on failure.
     */
    protected String uploadImage(File fileImage, String id, GoogleDrive.TYPE_IMG path) {

        String idResult = null;

        if(path == GoogleDrive.TYPE_IMG.BILL_LOGO){
            return uploadLogo(fileImage);
        }else{
            idResult = sendRequest(Connection.Method.POST, fileImage, path, id);
        }

        return idResult;
    }

    /**
     * Sends a DELETE whose JSON body carries the host and the id. Returns the response's delete
     * value as text, so true becomes "true", or null on failure.
     */
    protected String deleteRemoteFile(String id){
        return sendRequest(Connection.Method.DELETE, null, null, id);
    }

    /**
     * Deletes the logo remotely first, then its cached copy. Returns the text "true" on success.
     * If the remote call throws, the local file is left in place and null is returned.
     */
    protected String deleteLogo(String name){
        try{
            LogoApi api = new LogoApi();
            api.deleteById("https://uploads.example/api/upload.php", AppConfig.userName, AppConfig.password, AppConfig.dbHost, name);
            Files.deleteIfExists(logoPath(name));
            return "true";
        }catch (java.lang.Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    protected BufferedImage loadCachedImage(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        try {
            Path cachedPath = logoPath(id);
            if (Files.exists(cachedPath)) {
                // ImageIO.read returns null for a file it cannot decode, and getOrFetchImage then
                // treats that as a miss and downloads again.
                return ImageIO.read(cachedPath.toFile());
            }
            // A miss empties the whole logo directory, so a following download leaves only the
            // requested logo cached.
            clearLogoCache();
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Serves from the cache first. Only a miss with a non-blank id triggers a download into the
     * cache path, which is then decoded.
     */
    protected BufferedImage getOrFetchImage(String id) {
        BufferedImage cached = loadCachedImage(id);
        if (cached != null || id == null || id.trim().isEmpty()) {
            return cached;
        }
        try {
            Path target = logoPath(id);
            LogoApi api = new LogoApi();
            api.downloadFile("https://uploads.example/api/upload.php", AppConfig.userName, AppConfig.password, AppConfig.dbHost, id, target);
            return ImageIO.read(target.toFile());
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String uploadLogo(File fileImage) {
        String idResult = null;
        try {
            LogoApi api = new LogoApi();
            final JSONObject attachedLogo = api.uploadLogo("https://uploads.example/api/upload.php", AppConfig.userName, AppConfig.password, AppConfig.dbHost, fileImage.toPath());
            // The JSON name field becomes both the returned logo id and the cached file name.
            idResult = attachedLogo.getString("name");
            // The cache copy has to be made before the source file is deleted. A failed delete is
            // only logged, and the id is still returned.
            saveLocalCopy(fileImage.toPath(), idResult);
            if (!fileImage.delete()) {
                System.out.println(fileImage + " NO ELIMINADO");
            }
            return idResult;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the logo directory if needed and overwrites any file with the same name. It then
     * purges every other regular file, so no other logo stays cached. Failures propagate to the
     * caller.
     */
    protected void saveLocalCopy(Path source, String fileName) throws java.lang.Exception {
        Path target = logoDirectory();
        Files.createDirectories(target);
        Files.copy(source, target.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
        purgeLogoCache(fileName);
    }

    private void clearLogoCache() throws java.lang.Exception {
        purgeLogoCache(null);
    }

    /**
     * A null keepFileName deletes every regular file, and subdirectories are never touched. A
     * missing directory does nothing, and a file that fails to delete is logged without stopping
     * the rest.
     */
    private void purgeLogoCache(String keepFileName) throws java.lang.Exception {
        Path directory = logoDirectory();
        if (!Files.exists(directory)) {
            return;
        }
        // Try-with-resources closes the directory stream that Files.list opens.
        try (java.util.stream.Stream<Path> stream = Files.list(directory)) {
            stream.filter(Files::isRegularFile)
                    .filter(path -> keepFileName == null || !path.getFileName().toString().equals(keepFileName))
                    .forEach(path -> {
                        try {
                            Files.deleteIfExists(path);
                        } catch (java.lang.Exception ex) {
                            ex.printStackTrace();
                        }
                    });
        }
    }

    private Path logoPath(String fileName) {
        return logoDirectory().resolve(fileName);
    }

    private Path logoDirectory() {
        // Each database host gets its own cache directory under the data directory, so hosts never
        // share logos.
        return Path.of(AppConfig.dataDir, AppConfig.dbHost, "logo");
    }

    private String sendRequest(Connection.Method method, File file, TYPE_IMG typeImg, String idImage) {

        String idResult = null;

        try {

            final Map<String, String> headers = new LinkedHashMap<>();
            // POST sends multipart form data; DELETE sends a JSON string body.
            headers.put("Content-Type", method == Connection.Method.POST ? "multipart/form-data" : "application/json");
            headers.put("user", AppConfig.userName);
            headers.put("pass", AppConfig.password);


            Object parameters = null;

            if(method == Connection.Method.DELETE) {
                final JSONObject parametersDelete = new JSONObject();
                parametersDelete.put("webId", AppConfig.dbHost);
                parametersDelete.put("id", idImage);
                parameters = parametersDelete.toString();
            }else{
                // The form fields are the host, the optional type folder name, the file under
                // documento, and the id only when it is non-blank.
                final Map<String, Object> parametersPost = new LinkedHashMap<>();
                parametersPost.put("webId", AppConfig.dbHost);
                if(typeImg != null){
                    parametersPost.put("type", typeImg.folderName);
                }
                if(file != null){
                    parametersPost.put("documento", file);
                }

                if(idImage != null && !idImage.trim().isEmpty()){
                    parametersPost.put("id", idImage);
                }

                parameters = parametersPost;
            }

            //Ejecución de la petición y procesado del resultado
            final RequestClient requestClient = new RequestClient();
            final Object result = requestClient.request(method, headers, "https://uploads.example/api/upload.php", parameters);

            // The local file is deleted once the request returns, whatever the response says. If
            // the request throws, the file is kept.
            if(file != null && !file.delete()){
                System.out.println( file + " NO ELIMINADO");
            }

            // JSON answers come back as text.
            final Map<String, Object> data = result instanceof String ? requestClient.parseJson((String) result) : null;
            // A non-text result, or text that parseJson turns into null, is logged and gives null.
            if(data == null){
                System.out.println("[LOG] " + result);
                return idResult;
            }

            // Keys are checked in the order id, delete, error. For example, {"delete":true} yields
            // "true", while an error message is only logged and gives null. A non-string id raises
            // a ClassCastException, which the catch below turns into null.
            if(data.containsKey("id")) {
                idResult = (String) data.get("id");
            }else if(data.containsKey("delete")){
                idResult = data.get("delete").toString();
            }else if(data.containsKey("error")){
                System.out.println( "[LOG] " +  data.get("error"));
            }else{
                System.out.println( "[LOG] " +  "Ocurrió algo inesperado, inténtelo más tarde");
            }


        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }

        return idResult;
    }

}
