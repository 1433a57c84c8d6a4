/*
 * Exercises the invoice logo in two ways: a PNG written to a temp file is uploaded through LogoApi
 * and read back by its returned name through GoogleDrive, and InvoiceRepository's counter on row 1
 * of config_factura is driven through three logo changes until it refuses a fourth. Both tests
 * write shared state, AppConfig.dataDir and that row's counter columns, which other tests also
 * read.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The invoice logo: uploaded to the stand-in, fetched back into the cache, and the hourly limit of three changes. */
class LogoStoreTest {

    @Test
    void logoIsUploadedAndFetchedBack() throws Exception {
        StubProcess.start();
        // A fresh temporary data directory with a trailing separator appended, so the fetch below
        // starts from an empty directory.
        AppConfig.dataDir = Files.createTempDirectory("melririo-data").toString() + File.separator;
        File file = File.createTempFile("logo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        String name = new LogoApi().uploadLogo("https://connectivity.billing.example/api/upload.php", "demo@melririo.test", "demo1234", "", file.toPath())
                .getString("name");
        // The returned name must be digits followed by .png, such as 1700000001.png; the second
        // argument prints the actual name when the match fails.
        assertTrue(name.matches("\\d+\\.png"), name);
        BufferedImage fetched = new GoogleDrive().getOrFetchImage(name);
        assertNotNull(fetched);
        // The 40 by 30 size written above must survive the round trip, which checks the image
        // content and not only that a file by that name exists.
        assertEquals(40, fetched.getWidth());
        assertEquals(30, fetched.getHeight());
    }

    @Test
    void logoChangesAreLimitedToThreeAnHour() throws Exception {
        // Resets the counter and the window start of row 1 in plain SQL, so the loop always begins
        // with three attempts whatever earlier runs left.
        TestDb.connect().createStatement().execute("UPDATE config_factura SET logo_upload_count=0, logo_upload_window_start=NULL WHERE id=1");
        InvoiceRepository repository = new InvoiceRepository();
        // left counts 3, 2, 1: before each change the repository must report exactly that many
        // attempts left and allow the upload, and each updateLogoId must touch one row.
        for (int left = 3; left > 0; left--) {
            assertEquals(left, repository.getLogoAttemptsLeft(1));
            assertTrue(repository.canUploadLogo(1));
            assertEquals(1, repository.updateLogoId("17000000" + left + ".png", 1));
        }
        assertFalse(repository.canUploadLogo(1));
        // After three changes the check refuses, yet updateLogoId with an empty name still updates
        // the row; the lines after it show zero attempts left and an empty logoName.
        assertEquals(1, repository.updateLogoId("", 1));
        assertEquals(0, repository.getLogoAttemptsLeft(1));
        assertEquals("", repository.getInvoiceConfig().logoName);
    }
}
