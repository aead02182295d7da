package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every value is a String: LoyaltyFragment reads the stored JSON back as a map and casts each value to String.
 */
public class LoyaltyPoints implements Serializable {

    private static final long serialVersionUID = 1L;

    public String currentPoints;
    public String redeemPoints;
    public String loyaltyPoints;
    public String averageRating;
    public String count;
    public String qrCodeImagePath;
    public String qrCode;
    public ArrayList<Jobinstances> jobinstances;

    public static class Jobinstances implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<LoyaltyActvities> actvities;
    }

    public static class LoyaltyActvities implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String time;
        public String value;
    }
}
