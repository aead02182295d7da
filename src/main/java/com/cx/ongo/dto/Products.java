/*
 * Serializable response holder. Jobs and sub-jobs are kept as generic maps, widget jobs as lists
 * of maps keyed by String, and count and totalNumRecords as doubles.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Products implements Serializable {

    public static final long serialVersionUID = 1L;

    public String status;
    public UserDetails userdetails;
    public ArrayList<HashMap<String, Object>> CreatedSubJobs;
    public ArrayList<Widgets> widgets;
    public ArrayList<HashMap<String, Object>> jobs;
    public HashMap<String, ArrayList<HashMap<String, Object>>> widgetJobs;
    public double count;
    public double totalNumRecords;

}
