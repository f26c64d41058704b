// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the offer wall's tab layout, passed
// in an Intent extra.
package com.igaworks.adpopcorn.style;

import java.io.Serializable;

public class APOfferwallTabInfo implements Serializable {
    private int tabCount;
    private String[] tabTitles = new String[0];
    private int[] tabTypes = new int[0];

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public void setTabTitle(String first, String second, String third, String fourth) {
        tabTitles = new String[] {first, second, third, fourth};
    }

    public void setTabType(int first, int second, int third, int fourth) {
        tabTypes = new int[] {first, second, third, fourth};
    }
}
