package com.sytario.orca.model;

/**
 * Type is plain text that nothing limits to a fixed set of values. Every field starts as "" or
 * 0.
 */
public class TaskRecord {
    private long id = 0;
    private String date = "";
    private String type = "";
    private String score = "";
    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String d) {
        description = d;
    }

    public void setId(long c) {
        id = c;
    }

    public String getScore(){
        return score;
    }

    public void setDate(String d){
        date = d;
    }

    public String getDate(){
        return date;
    }

    public void setType(String t){
        type = t;
    }

    public String getType(){
        return type;
    }


    public void setScore(String s){
        score = s;
    }
}
