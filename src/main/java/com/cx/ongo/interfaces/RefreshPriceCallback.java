/*
 * Empty interface that declares no methods, so implementers need nothing.
 */
package com.cx.ongo.interfaces;

public interface RefreshPriceCallback {
}
