/*
 * Update request holding an id, a map of fields to new values built up by addField, and a
 * resFields array. The map is a HashMap created on the first add, so setting the same field twice
 * keeps the last value and insertion order is not kept.
 */
package com.zenrovel.thor.api;

import java.util.HashMap;
import java.util.Map;

public class ModRequest<T extends BaseTypeField> extends CommonRequest {

    private Map<T, Object> fields;
    private Long id;
    private T[] resFields;

    public void addField(T field, Object value) {
        if (fields == null) {
            fields = new HashMap<T, Object>();
        }
        fields.put(field, value);
    }

    public Map<T, Object> getFields() {
        return fields;
    }

    public Long getId() {
        return id;
    }

    public T[] getResFields() {
        return resFields;
    }

    public void setFields(Map<T, Object> fields) {
        this.fields = fields;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setResFields(T[] resFields) {
        this.resFields = resFields;
    }

}
