// Stand-in for the one class of com.google.firebase:firebase-crashlytics-buildtools that the app uses: the
// relocated Apache HttpClient InetAddressUtils (its 7.5 MB jar is left out).
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util;

public final class InetAddressUtils {
    private InetAddressUtils() {
    }

    /** True for a dotted quad such as 192.168.0.1: four decimal parts of one to three digits, each 0 to 255. */
    public static boolean isIPv4Address(String input) {
        if (input == null) {
            return false;
        }
        String[] parts = input.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (part.charAt(i) < '0' || part.charAt(i) > '9') {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
