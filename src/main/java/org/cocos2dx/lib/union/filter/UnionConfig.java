/*
 * Holds one lazily built UnionConfig: getInstance creates it on the first call and runs
 * initPercent, which does nothing, before returning it.
 */
package org.cocos2dx.lib.union.filter;

public class UnionConfig {
    private static UnionConfig instance = null;

    private UnionConfig(){}

    private Thread httpThread = null;
    public void initPercent(){}

    public static UnionConfig getInstance() {
        if(instance == null) {
            instance = new UnionConfig();
            instance.initPercent();
        }

        return instance;
    }
}
