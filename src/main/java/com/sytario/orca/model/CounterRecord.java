package com.sytario.orca.model;

/**
 * Both numbers start at 0 and the strings at "". setRecord and setId take any int, negatives
 * included, with no check.
 */
public class CounterRecord {
    private int id = 0;
    private int record = 0;
    private String time = "";
    private String subject = "";
    private String category = "";
    private String date = "";


    public int getRecord(){
        return record;
    }

    public void setRecord(int r){
        record = r;
    }

    public void setTime(String t){
        time = t;
    }

    public String getTime(){
        return time;
    }

    public void setId(int i) {
        id = i;
    }

    public void setSubject(String s){
        subject = s;
    }

    public String getSubject(){
        return subject;
    }

    public void setCategory(String c){
        category = c;
    }

    public String getDate(){
        return date;
    }

    public void setDate(String d){
        date = d;
    }
}
