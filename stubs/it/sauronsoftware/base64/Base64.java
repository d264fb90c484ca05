// Stand-in for the outside library it.sauronsoftware.base64 (javabase64), which is not published
// in a package registry: only the member the app calls, handing on to java.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** Base64 (RFC 4648) of the string's UTF-8 bytes, with no line breaks. */
    public static String encode(String str) {
        return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }
}
