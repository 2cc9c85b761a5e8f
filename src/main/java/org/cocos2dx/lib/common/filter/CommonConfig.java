/*
 * A lazily created singleton with no state and no members besides its accessor.
 */
package org.cocos2dx.lib.common.filter;

public class CommonConfig {
    private static CommonConfig instance = null;

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        if (instance == null) {
            instance = new CommonConfig();
        }
        return instance;
    }
}
