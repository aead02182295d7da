package com.cx.ongo.interfaces;

/**
 * Interface made to set values from background services to activities
 */
public interface MrpCallBack {
    void getProductMrp(String mrp);
}
