/*
 * Holds the consent value that CommonDataBase stores as an int.
 */
package org.cocos2dx.lib.common.filter;

public class PrivacyPolicy {
    private int showed;

    public int getShowed() {
        return showed;
    }

    public void setShowed(int showed) {
        this.showed = showed;
    }
}
