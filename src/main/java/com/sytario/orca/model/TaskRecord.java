package com.sytario.orca.model;

/**
 * Status is plain text that nothing limits to a fixed set of values. Every field starts as "" or
 * 0.
 */
public class TaskRecord {
    private long id = 0;
    private String name = "";
    private String detail = "";
    private String owner = "";
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String s) {
        status = s;
    }

    public void setId(long c) {
        id = c;
    }

    public String getOwner(){
        return owner;
    }

    public void setName(String n){
        name = n;
    }

    public String getName(){
        return name;
    }

    public void setDetail(String d){
        detail = d;
    }

    public String getDetail(){
        return detail;
    }


    public void setOwner(String own){
        owner = own;
    }
}
