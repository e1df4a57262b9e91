/*
 * Holds one entry as a numeric id plus text fields such as name, description, level, tuition and
 * payment status, read and written through plain getters and setters with no conversion between
 * them.
 */
package com.sytario.orca.model;

/**
 * Text fields start as "" and id as 0. Setters store whatever they get, including null, with no
 * format check on the tuition.
 */
public class OrderItem {
    /**
     * A long, so ids beyond the int range fit; setId accepts zero and negatives as well.
     */
    private long id = 0;
    private String name = "";
    private String description = "";
    private String email = "";
    private String street = "";
    private String region = "";
    private String district = "";
    private String landmark = "";
    private String level = "";
    /**
     * Tuition is its own text field, separate from price, and neither is parsed into a number
     * here.
     */
    private String tuition = "";
    private String status = "";
    private String price = "";
    private String currency = "";
    private String paymentStatus = "";



    /**
     * Returns the raw stored text, so callers compare it as a string.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String s){
        paymentStatus = s;
    }

    public void setId(long did){
        id = did;
    }



    public long getId(){
        return id;
    }


    public void setName(String n){
        name = n;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String d){
        description = d;
    }

    public String getDescription(){
        return description;
    }

    public void setLevel(String l){
        level = l;
    }

    public String getLevel() {
        return level;
    }



    public void setTuition(String t){
        tuition = t;
    }

    public String getTuition(){
        return tuition;
    }
}
