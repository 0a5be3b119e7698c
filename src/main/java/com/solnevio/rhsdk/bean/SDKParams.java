/*
 * Read-only view of developer configuration key/value pairs, with typed getters that fall back to
 * null, 0 or false instead of throwing.
 */
package com.solnevio.rhsdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者配置参数(developer_config.properties 的键值)
 */
public class SDKParams {
    private Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // Copies into a map of its own, so later changes to the caller's map have no effect; a
        // null map yields an empty configuration.
        this.configs = new HashMap<String, String>();
        if (configs != null) {
            this.configs.putAll(configs);
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 没有该配置时返回null
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 没有该配置或不是数字时返回0
     */
    public int getInt(String key) {
        String val = getString(key);
        try {
            // A missing key makes trim throw, and the catch returns 0; for example " 42 " gives
            // 42, while "4.5" or "abc" gives 0.
            return Integer.parseInt(val.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String val = getString(key);
        // Case-insensitive after trimming, so "TRUE " counts as true, while a missing key or any
        // other text counts as false.
        return val != null && "true".equalsIgnoreCase(val.trim());
    }

    @Override
    public String toString() {
        return configs.toString();
    }
}
