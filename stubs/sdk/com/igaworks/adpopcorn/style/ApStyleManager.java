// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the offer wall's style map; each call
// adds its entries over the earlier ones.
package com.igaworks.adpopcorn.style;

import java.util.HashMap;

public final class ApStyleManager {
    public static final HashMap<String, Object> customOfferwallStyle = new HashMap<>();

    private ApStyleManager() {
    }

    public static void setCustomOfferwallStyle(HashMap<String, Object> style) {
        customOfferwallStyle.putAll(style);
    }
}
