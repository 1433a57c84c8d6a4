/*
 * Checks bundled resources the code loads at run time: every icon AppIcons loads for themes 0 and
 * 1, and the language files under /idioma. Spanish is the reference: it must hold each key listed
 * in REQUIRED, and every other language must have exactly its key set and the same number of %s
 * placeholders in each value.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    /** Keys the code reads without a default. */
    private static final String REQUIRED = "Abrir Anio Apellido Apellidos Buscar Cantidad Carton Categoria Ciudad Cliente"
            + " CodigoPostal CorreoElectronico Descargar Desde DeseaX Dia Direccion Editar Eliminar Enviar Factura Fechas"
            + " Guardar Hasta Hora IntroduzcaUnX Kg Km L Limpiar Mes Metro MetroCuadrado MetroCubo Minuto NDocumento Noche"
            + " Nombre Nueva Nuevo Pais Paquete Precio PresionarEnter Producto Producto.Ultimos30Documentos"
            + " Producto.VentaUltimos12Meses Provincia Telefono Tonelada Total.Facturado Total.Sin.Facturar Unidad"
            + " configuracion.impuesto.modal.borrar.mensaje configuracion.impuesto.modal.borrar.titulo"
            + " configuracion.impuesto.modal.noConserva configuracion.impuesto.modal.siEliminar"
            + " configuracion.impuesto.yaexisteunImpuesto crm.modal.borrar.mensaje crm.modal.borrar.titulo"
            + " crm.modal.boton.borrar crm.modal.boton.cancelar lang.de lang.en lang.es lang.fr lang.it lang.pt";

    /**
     * Loads one file as a classpath resource; a missing file makes the stream null and
     * Properties.load throw, which fails the test.
     */
    private static Properties load(String lang) throws Exception {
        Properties p = new Properties();
        try (InputStream in = ResourcesTest.class.getResourceAsStream("/idioma/Texto_" + lang + ".properties")) {
            p.load(in);
        }
        return p;
    }

    private static int formatArgs(String s) {
        // Limit -1 keeps trailing empty strings, so "a%sb%s" splits into three pieces and gives 2;
        // without it a trailing placeholder would not be counted.
        return s.split("%s", -1).length - 1;
    }

    /** AppIcons loads every icon in its initialiser and loadIcons: a missing file throws there. */
    @Test
    void everyIconAppIconsLoadsExists() {
        for (int theme = 0; theme <= 1; theme++) {
            AppIcons.loadIcons(theme);
        }
        // The spinner animation must have exactly 30 frames loaded.
        assertEquals(30, AppIcons.spinnerFrames.size());
    }

    @Test
    void everyLanguageHoldsTheKeysTheCodeReads() throws Exception {
        Properties es = load("es");
        for (String key : REQUIRED.split(" ")) {
            assertTrue(es.containsKey(key), key);
        }
        for (String lang : new String[]{"en", "fr", "it", "de", "pt"}) {
            Properties p = load(lang);
            // Equal key sets catch keys missing from a translation and extra ones alike; the
            // message names the language.
            assertEquals(es.stringPropertyNames(), p.stringPropertyNames(), lang);
            for (String key : es.stringPropertyNames()) {
                // A placeholder count that differs would break formatting in that language; the
                // message names the language and the key.
                assertEquals(formatArgs(es.getProperty(key)), formatArgs(p.getProperty(key)), lang + " " + key);
            }
        }
    }
}
