package com.sytario.orca.model;

/**
 * Fields start empty and active starts true, so a record counts as active unless setActive(false)
 * is called.
 */
public class ReportRecord {
    private long id = 0;
    private String title = "";
    private String category = "";
    private String date = "";
    private String location = "";
    private String summary = "";
    private boolean active = true;

    public String getSummary() {
        return summary;
    }

    public void setId(long cid){
        id = cid;
    }

    public void setSummary(String s) {
        summary = s;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public String getDate(){
        return date;
    }

    public void setLocation(String loc){
        location = loc;
    }

    public String getCategory(){
        return category;
    }

    /**
     * The date is kept as the given text; nothing here parses or checks its format.
     */
    public void setDate(String tme){
        date = tme;
    }

    public String getTitle() {
        return title;
    }


    public void setCategory(String cat){
        category = cat;
    }

    public void setTitle(String t){
        title = t;
    }






}
