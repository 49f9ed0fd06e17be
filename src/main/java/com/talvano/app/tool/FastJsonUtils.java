/*
 * Parses JSON text into an instance of the given class with fastjson, returning null when parsing
 * throws.
 */
package com.talvano.app.tool;

import com.alibaba.fastjson.JSON;

public class FastJsonUtils {
    public static <T> T toBeanResult(String result, Class<T> clazz) {
        T t = null;
        try {
            t = JSON.parseObject(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
