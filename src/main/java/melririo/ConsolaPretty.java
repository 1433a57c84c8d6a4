/*
 * Formats log lines for the console and writes them to stdout or stderr. Each public call goes
 * through log, which builds a prefix of time, a padded level and an optional {tag} in
 * formatPrefix, then appends each argument as rendered by pretty. ANSI colour wrapping happens in
 * one place, applyAnsi, so the two static flags turn colours and timestamps on or off for every
 * later line. The flags are volatile and there is no other shared state, so calls from any thread
 * need no set-up or ordering.
 */
package melririo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * ConsolaPretty = konsola seviye, etiket ve renkli biçimle log çıktıları.
 * - Swing/JavaFX bağımlılığı YOK.
 * - ANSI renk desteği: varsayılan kapalı; ansiEnabled ile açılabilir.
 */
final class ConsolaPretty {

    // --------------------------------------------------------------------------------------------
    // CONFIG
    // --------------------------------------------------------------------------------------------
    /** ANSI renk desteğini kapatmak istersen false yap. */
    protected static volatile boolean ansiEnabled = false;
    /** Timestamp’i kapatmak istersen false yap. */
    private static volatile boolean timestampEnabled = true;

    // --------------------------------------------------------------------------------------------
    // PUBLIC API
    // --------------------------------------------------------------------------------------------
    public static void info(Object... args) {
        // With a null tag, formatPrefix leaves out the {tag} segment, so the line is just time,
        // level and arguments.
        log(Level.INFO, null, args);
    }
    public static void warn(Object... args) {
        log(Level.WARN, null, args);
    }
    public static void error(Object... args) {
        log(Level.ERROR, null, args);
    }

    public static void info(String tag, Object... args) {
        log(Level.INFO, tag, args);
    }
    public static void error(String tag, Object... args) {
        log(Level.ERROR, tag, args);
    }

    /** Exception’u düzgün bir blokta yazar. */
    public static void printException(Throwable e) {
        if (e == null) return;
        // The message goes through pretty, so a null message prints as null and a non-null one
        // appears in double quotes.
        error("Exception:", colorize(CONSOLA_COLOR.BRIGHT_RED, e.getClass().getName()), "-", pretty(e.getMessage()));
        // Kısa stack: ilk N satır
        final int MAX = 8;
        // At most eight frames are printed, straight to stderr and without the time or level
        // prefix, so they follow the ERROR line as an indented block.
        for (int i = 0; i < Math.min(MAX, e.getStackTrace().length); i++) {
            System.err.println("  at " + e.getStackTrace()[i]);
        }
        // Only the immediate cause is shown, as one WARN line with its toString; deeper causes and
        // their frames are not walked.
        if (e.getCause() != null) warn("Caused by:", colorize(CONSOLA_COLOR.YELLOW, e.getCause().toString()));
    }

    // --------------------------------------------------------------------------------------------
    // INTERNALS
    // --------------------------------------------------------------------------------------------
    
    private static void log(Level level, String tag, Object... args) {
        final String prefix = formatPrefix(level, tag);
        final StringBuilder sb = new StringBuilder(prefix);
        // Null or empty args still prints a line that holds only the prefix.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                sb.append(pretty(args[i]));
                // Arguments are joined by single spaces with no trailing space, so info("a", 1)
                // gives the prefix followed by "a" 1.
                if (i < args.length - 1) sb.append(' ');
            }
        }
        // WARN and ERROR go to stderr and every other level goes to stdout, so a program that
        // splits the two streams sees them separately.
        if (level == Level.ERROR || level == Level.WARN) {
            System.err.println(sb.toString());
        } else {
            System.out.println(sb.toString());
        }
    }

    private static String formatPrefix(Level level, String tag) {
        String time = "";
        if (timestampEnabled) {
            // A new formatter is made on each call and reads the local clock, so a line looks like
            // [HH:mm:ss.SSS] followed by a space.
            String ts = new SimpleDateFormat("HH:mm:ss.SSS").format(new java.util.Date());
            time = applyAnsi(CONSOLA_COLOR.BRIGHT_BLACK, "[" + ts + "]") + " ";
        }
        String lvl = switch (level) {
            case DEBUG -> "DEBUG";
            // Every label is exactly five characters, INFO and WARN padded and OK centred, so the
            // text after the bracket lines up across levels.
            case INFO -> "INFO ";
            case SUCCESS -> " OK  ";
            case WARN -> "WARN ";
            case ERROR -> "ERROR";
        };
        // Both switches are exhaustive switch expressions over Level, so adding a constant to
        // Level will not compile until both are extended.
        CONSOLA_COLOR lvlColor = switch (level) {
            case DEBUG -> CONSOLA_COLOR.BLACK;
            case INFO -> CONSOLA_COLOR.BLUE;
            case SUCCESS -> CONSOLA_COLOR.GREEN;
            case WARN -> CONSOLA_COLOR.YELLOW;
            case ERROR -> CONSOLA_COLOR.RED;
        };
        // The colour sits inside BOLD, so with ANSI on the text is wrapped as BOLD, colour, text,
        // RESET, RESET.
        String lvlColored = applyAnsi(CONSOLA_COLOR.BOLD, applyAnsi(lvlColor, "[" + lvl + "]"));
        String tagPart = "";
        // A null or whitespace-only tag is dropped instead of printing empty braces.
        if (tag != null && !tag.isBlank()) {
            tagPart = applyAnsi(CONSOLA_COLOR.MAGENTA, "{" + tag + "}") + " ";
        }
        // With colours off and a tag of db this returns [time] [INFO ] {db} with a trailing space,
        // so arguments are appended with no separator.
        return time + lvlColored + " " + tagPart;
    }

    /** Basit “pretty” formatlayıcı. */
    public static String pretty(Object o) {
        if (o == null) return applyAnsi(CONSOLA_COLOR.BRIGHT_BLACK, "null");
        // Only the four boxed integer types match here; any other Number, such as BigDecimal,
        // falls through to the final branch.
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return applyAnsi(CONSOLA_COLOR.BRIGHT_CYAN, String.valueOf(o));
        } else if (o instanceof Float || o instanceof Double) {
            // ROOT locale fixes a dot as the decimal separator and four places, so 2.5 becomes
            // 2.5000 whatever the default locale is.
            return applyAnsi(CONSOLA_COLOR.CYAN, String.format(java.util.Locale.ROOT, "%.4f", ((Number) o).doubleValue()));
        } else if (o instanceof Boolean b) {
            return b ? applyAnsi(CONSOLA_COLOR.BRIGHT_GREEN, "true") : applyAnsi(CONSOLA_COLOR.BRIGHT_RED, "false");
        } else if (o instanceof Timestamp ts) {
            return applyAnsi(CONSOLA_COLOR.YELLOW, ts.toString());
        } else if (o instanceof java.util.Date d) {
            return applyAnsi(CONSOLA_COLOR.YELLOW, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
        } else if (o instanceof String s) {
            // Strings are quoted so that empty or space-padded values stay visible in the output.
            return applyAnsi(CONSOLA_COLOR.BRIGHT_WHITE, "\"" + s + "\"");
        } else {
            return applyAnsi(CONSOLA_COLOR.GREEN, String.valueOf(o));
        }
    }

    /** Basit rengli etiket (renk seçimini çağrı tarafında da yapmak istersen). */
    public static String colorize(CONSOLA_COLOR c, Object v) {
        // String.valueOf turns a null v into the text null instead of throwing.
        return applyAnsi(c, String.valueOf(v));
    }

    protected static String applyAnsi(CONSOLA_COLOR color, String s) {
        // With ANSI off the text is returned unchanged, so none of the colour choices affect the
        // output.
        if (!ansiEnabled) return s;
        // Each wrapped segment ends in RESET, so a colour never spills into the text that follows
        // it.
        return color.ansi + s + CONSOLA_COLOR.RESET.ansi;
    }

    // --------------------------------------------------------------------------------------------
    // LEVELS & COLORS
    // --------------------------------------------------------------------------------------------
    public enum Level {
        DEBUG,
        INFO,
        SUCCESS,
        WARN,
        ERROR
    }

    /** Temel ANSI palet. */
    public enum CONSOLA_COLOR {
        RESET("\u001B[0m"),
        BOLD("\u001B[1m"),
        DIM("\u001B[2m"),

        BLACK("\u001B[30m"),
        RED("\u001B[31m"),
        GREEN("\u001B[32m"),
        YELLOW("\u001B[33m"),
        BLUE("\u001B[34m"),
        MAGENTA("\u001B[35m"),
        CYAN("\u001B[36m"),
        WHITE("\u001B[37m"),

        BRIGHT_BLACK("\u001B[90m"),
        BRIGHT_RED("\u001B[91m"),
        BRIGHT_GREEN("\u001B[92m"),
        BRIGHT_YELLOW("\u001B[93m"),
        BRIGHT_BLUE("\u001B[94m"),
        BRIGHT_MAGENTA("\u001B[95m"),
        BRIGHT_CYAN("\u001B[96m"),
        BRIGHT_WHITE("\u001B[97m");


        /**
         * Escape prefix written before a segment; applyAnsi pairs it with RESET.ansi after the
         * segment.
         */
        public final String ansi;
        CONSOLA_COLOR(String code) { this.ansi = code; }
    }

}
