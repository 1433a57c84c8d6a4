package melririo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Starts the stand-in server (stubs/StubServer.java) once per test run and points the program's remote addresses at it. */
final class StubProcess {
    private static Process process;

    static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String dir = Files.createTempDirectory("melririo-stub").toString();
        process = new ProcessBuilder(java, "-Dstub.dir=" + dir, "stubs/StubServer.java", String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 150 && process.isAlive(); i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                System.setProperty("melririo.remote", "http://127.0.0.1:" + port);
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the stand-in server did not start");
    }
}
