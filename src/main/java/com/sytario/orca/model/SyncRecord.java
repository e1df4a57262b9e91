package com.sytario.orca.model;

/**
 * Plain holder. Every string starts as "" and id as 0, so a getter returns null only after
 * its setter has been given null.
 */
public class SyncRecord {
    private long id = 0;
    private String date = "";
    private String time = "";
    private String doctor = "";
    private String note = "";
    private String description = "";


    public String getDescription() {
        return description;
    }

    public void setId(long i){
        id = i;
    }

    public void setDescription(String d){
        description = d;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String d){
        date = d;
    }

    public String getTime(){
        return time;
    }

    public void setTime(String t){
        time = t;
    }

    public String getDoctor(){
        return doctor;
    }

    public void setDoctor(String d){
        doctor = d;
    }


}
