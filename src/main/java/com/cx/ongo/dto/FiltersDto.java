/*
 * Holds the price, discount, age and color filter values in static fields. All instances therefore
 * share a single set of values.
 */
package com.cx.ongo.dto;

public class FiltersDto {

    /**
     * Each setter is an instance method but writes to these shared fields, so a call through any
     * instance changes what the static getters return everywhere.
     */
    static String price;
    static String discount;
    static String age;
    static String color;

    public FiltersDto() {

    }

    public static String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        FiltersDto.price = price;
    }

    public static String getAge() {
        return age;
    }

    public void setAge(String age) {
        FiltersDto.age = age;
    }

    public static String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        FiltersDto.discount = discount;
    }

    public static String getColor() {
        return color;
    }

    public void setColor(String color) {
        FiltersDto.color = color;
    }

    public static class MyPrice {

    }


}
