package com.zenrovel.thor.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One row to add: the field values keyed by the model's type-field constants.
 */
public class AddRequest<T extends BaseTypeField> extends CommonRequest {

    private Map<T, Object> fields;

    /**
     * Adding the same field twice keeps the last value.
     */
    public void addField(T field, Object value) {
        if (fields == null) {
            fields = new HashMap<T, Object>();
        }
        fields.put(field, value);
    }

    public Map<T, Object> getFields() {
        return fields;
    }

    /**
     * Stores the caller's map itself, not a copy.
     */
    public void setFields(Map<T, Object> fields) {
        this.fields = fields;
    }
}
