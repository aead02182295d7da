package com.cx.ongo.dto;

import java.util.HashMap;
import java.util.List;

/**
 * Sent as json=gson.toJson(this): the field name "list" is the top-level key the server reads.
 */
public class ServiceArrays {

    public List<HashMap<String, Object>> list;

    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }
}
