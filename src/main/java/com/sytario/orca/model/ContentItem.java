package com.sytario.orca.model;

import com.sytario.orca.sai.ResponseParser;

/**
 * Strings start as "" and visible starts true. Setters store their argument as given, with no
 * checks.
 */
public class ContentItem {
    private long id = 0;
    private String title = "";
    private String body = "";
    private String subtitle = "";
    private String author = "";
    private String date = "";
    private String source = "";
    private String url = "";
    private String level = "";
    private String price = "";
    private String tag = "";
    private String category = "";
    private String footer = "";
    private boolean visible = true;


    public long getId(){
        return id;
    }

    public void setId(long tid) {
        id = tid;
    }
    public void setTitle(String t) {
        title = t;
    }

    public void setVisible(boolean b) {
        visible = b;
    }


    public String getTitle() {
        return title;
    }

    public void setBody(String b){
        body = b;
    }

    public String getBody(){
        return body;
    }



    public void setLevel(String l) {
        level = l;
    }

    public String getLevel(){
        return level;
    }


    /**
     * The value is stored as given. getPrice is its only reader and converts it on every call, so
     * replacing it never leaves an old converted result behind.
     */
    public void setPrice(String p) {
        price = p;

    }

    // The stored text is passed through ResponseParser before it is returned.
    public String getPrice() {
        return ResponseParser.formatThousands(price);
    }


}
