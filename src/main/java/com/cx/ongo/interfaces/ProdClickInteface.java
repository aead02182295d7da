/*
 * Single-method callback that hands an implementer one JSON string.
 */
package com.cx.ongo.interfaces;

public interface ProdClickInteface {

    void onClick(String json);
}
