package app.util;

/**
 * Starts the string builders that log and message texts are put together with.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newJoinedBuilder(String a, String sep) {
        return new StringBuilder(a).append(sep);
    }
}
