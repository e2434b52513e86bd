package com.dorvato.sepan.arghttp;

/**
 * One form field: a key and its value. The value is sent as its toString text.
 */
public class PostValue {
    private String key;
    private Object value;

    public PostValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
