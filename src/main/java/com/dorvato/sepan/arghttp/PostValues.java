/*
 * Collects ordered key/value pairs as PostValue entries, keeping duplicate keys; each add returns
 * this so calls can be chained, and both list overloads re-add every entry's key and value.
 */
package com.dorvato.sepan.arghttp;

import java.util.ArrayList;
import java.util.List;

public class PostValues {
    List<PostValue> list = new ArrayList<>();

    public PostValues() {

    }

    public PostValues add(String key, Object value) {
        list.add(new PostValue(key,value));
        return this;
    }

    public PostValues addPostValueList(List<PostValue> list) {
        for (PostValue pv : list)
            add(pv.getKey(), pv.getValue());
        return this;
    }
    public PostValues addPostValueList(PostValue[] list) {
        for (PostValue pv : list)
            add(pv.getKey(), pv.getValue());
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public PostValue get(int index){
        return list.get(index);
    }
}
