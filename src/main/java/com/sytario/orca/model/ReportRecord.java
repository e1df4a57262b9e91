/*
 * Holds one report entry: a numeric id, text for title, image, content, category and link, and an
 * active flag, each set independently.
 */
package com.sytario.orca.model;

public class ReportRecord {
    private long id = 0;
    private String title = "";
    private String image = "";
    private String content = "";
    private String category = "";
    private String link = "";
    /**
     * Starts true and stays true until setActive(false) is called.
     */
    private boolean active = true;

    /**
     * Returns "" when no link has been set.
     */
    public String getLink() {
        return link;
    }

    public void setId(long cid){
        id = cid;
    }

    public void setLink(String l) {
        link = l;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public String getContent(){
        return content;
    }

    public void setCategory(String cat){
        category = cat;
    }

    public String getImage(){
        return image;
    }

    /**
     * The content is kept as the given text; nothing here parses or checks it.
     */
    public void setContent(String c){
        content = c;
    }

    public String getTitle() {
        return title;
    }


    public void setImage(String img){
        image = img;
    }

    public void setTitle(String t){
        title = t;
    }






}
