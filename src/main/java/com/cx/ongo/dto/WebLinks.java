/*
 * Holds a status string plus a list of named links, each a name and URL.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class WebLinks {
    public String status;
    public ArrayList<WeblinksArray> jobs;

    public class WeblinksArray {
        public String name;
        public String url;
    }
}
