package com.sytario.orca.model;

/**
 * Count starts at 0 and text at "", so text is null only if set that way.
 */
public class LabelRecord {
    private int count = 0;
    private String text = "";

    public String getText(){
        return text;
    }

    public void setCount(int c){
        count = c;
    }

    public void setText(String txt){
        text = txt;
    }

    public int getCount(){
        return count;
    }
}
