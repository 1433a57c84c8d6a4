package melririo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Runs an external command and waits for it.
 */
class CommandRunner {

    /**
     * Returns {"exitCode", "output"} (standard error merged into the output). A command that
     * cannot start gives exitCode -1 and the error message; nothing is thrown.
     */
    protected JSONObject execute(String[] command) {
        JSONObject result = new JSONObject();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            result.put("exitCode", process.waitFor());
            result.put("output", output);
        } catch (Exception e) {
            result.put("exitCode", -1);
            result.put("output", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
