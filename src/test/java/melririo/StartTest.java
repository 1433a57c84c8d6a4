package melririo;

import static melririo.ContactsTest.field;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sign-in, sign-up and the update check against the stand-in server. */
class StartTest {
    static final String READY_USER = "demo@melririo.test";
    static final String READY_PASS = "demo1234";

    @BeforeAll
    static void setUp() throws Exception {
        StubProcess.start();
        MelriRio.idioma("ES");
        AppConfig.typeArray = new UiHelper().loadCountries("ES");
        UiTheme.applyTheme(0);
    }

    @Test
    void loginGivesTheDatabaseForTheReadyAccountAndAMessageForAWrongPassword() throws Exception {
        Map<String, Object> answer = new AccessApi().login(READY_USER, READY_PASS);
        assertNull(answer.get("message"));
        assertTrue(answer.containsValue("melririo"));

        LoginFrame[] login = new LoginFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            login[0] = new LoginFrame();
            login[0].attemptLogin(READY_USER, READY_PASS + "x");
        });
        String error = ((JLabel) field(login[0], "errorLabel")).getText();
        SwingUtilities.invokeAndWait(login[0]::dispose);
        assertEquals(new AccessApi().login(READY_USER, "wrong").get("message"), error);
        assertFalse(error.isBlank());
    }

    @Test
    void registrationTakesANewAddressOnceAndItsAccountLogsIn() throws Exception {
        String email = "new" + System.nanoTime() + "@example.com";
        JFrame parent = new JFrame();
        RegistrationFrame form = register(parent, email);
        assertNotNull(nextDialogMessage());
        for (int i = 0; i < 50 && form.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        assertFalse(form.isDisplayable());
        assertTrue(parent.isVisible());

        RegistrationFrame again = register(parent, email);
        assertEquals(AppConfig.properties.getProperty("Alta.mensajeEmailFail", "Correo electrónico inválido o en uso."), nextDialogMessage());
        assertTrue(again.isDisplayable());
        SwingUtilities.invokeAndWait(() -> { again.dispose(); parent.dispose(); });

        assertNull(new AccessApi().login(email, "clave123").get("message"));
    }

    @Test
    void updateCheckWithTheSameVersionStartsNoDownload() {
        AppConfig.installDir = null;
        new UpdateChecker().run();
        assertNull(AppConfig.installDir);
    }

    private static RegistrationFrame register(JFrame parent, String email) throws Exception {
        RegistrationFrame[] form = new RegistrationFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                form[0] = new RegistrationFrame(parent);
                String[][] values = {{"nameField", "Ana"}, {"surnameField", "Rivas"}, {"companyField", "Rivas SL"},
                        {"phoneField", "600112233"}, {"emailField", email}, {"passwordField", "clave123"}, {"confirmField", "clave123"}};
                for (String[] v : values) {
                    ((JTextComponent) field(form[0], v[0])).setText(v[1]);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Method submit = RegistrationFrame.class.getDeclaredMethod("submitForm", MouseEvent.class);
        submit.setAccessible(true);
        SwingUtilities.invokeLater(() -> {
            try {
                submit.invoke(form[0], (MouseEvent) null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return form[0];
    }

    /** The message of the next dialog Modal shows, which is then closed. */
    private static String nextDialogMessage() throws Exception {
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeLater(w::dispose);
                    return String.valueOf(message);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }
}
