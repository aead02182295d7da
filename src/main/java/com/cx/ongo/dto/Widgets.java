/*
 * A serializable widget entry: its name, widget type and display name.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class Widgets implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Name;
    public String Widget_Type;
    public String Display_Name;
}
