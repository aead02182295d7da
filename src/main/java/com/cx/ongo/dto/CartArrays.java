package com.cx.ongo.dto;

import java.util.HashMap;
import java.util.List;

/**
 * Sent as json=gson.toJson(this): the field name "list" is the top-level key the server reads.
 */
public class CartArrays {

    public List<HashMap<String, String>> list;

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }
}
