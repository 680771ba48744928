package com.sdk.douyou.listen;

/**
 * Base for all plugins. Callers can check a method by name before calling it.
 */
public interface DouyouPlugin {
    /**
     * @param methodName 方法名
     * @return 是否实现该方法
     */
    boolean isSupportMethod(String methodName);
}
