package com.sytario.orca.model;

/**
 * Plain holder. Every string starts as "" and timestamp as 0, so a getter returns null only after
 * its setter has been given null.
 */
public class SyncRecord {
    private long timestamp = 0;
    private String name = "";
    private String code = "";
    private String address = "";
    private String note = "";
    private String title = "";


    public String getTitle() {
        return title;
    }

    public void setTimestamp(long ts){
        timestamp = ts;
    }

    public void setTitle(String t){
        title = t;
    }

    public String getName() {
        return name;
    }

    public void setName(String n){
        name = n;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String c){
        code = c;
    }

    public String getAddress(){
        return address;
    }

    public void setAddress(String a){
        address = a;
    }


}
