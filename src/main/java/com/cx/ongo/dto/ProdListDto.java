/*
 * Holds a product's name, its raw JSON string and a checked flag stored as a String. Public fields
 * and getter/setter pairs reach the same values.
 */
package com.cx.ongo.dto;

public class ProdListDto {
    public String json;
    public String prodName;
    public String isChecked;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getIsChecked() {

        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
