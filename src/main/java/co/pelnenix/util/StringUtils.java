/*
 * Shortens a string by replacing its middle with an ellipsis.
 */
package co.pelnenix.util;

public class StringUtils {
    public static final String ELLIPSE = "...";

    public static String toEllipsis(String input, int maxCharacters, int charactersAfterEllipse) {

        // Example: "abcdefghij", 8, 2 gives "abcdef...ij" (11 chars). Null or short input is
        // returned unchanged.
        return input != null && input.length() > maxCharacters ?
                input.substring(0, maxCharacters - charactersAfterEllipse) + ELLIPSE + input.substring(input.length() - charactersAfterEllipse) :
                input;
    }
}
