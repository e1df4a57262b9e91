package com.sytario.orca.model;

/**
 * Both counters start at 0 and the strings at "". setTotal and setIndex take any int, negatives
 * included, with no check.
 */
public class CounterRecord {
    private int index = 0;
    private int total = 0;
    private String label = "";
    private String unit = "";
    private String hint = "";
    private String suffix = "";


    public int getTotal(){
        return total;
    }

    public void setTotal(int t){
        total = t;
    }

    public void setLabel(String l){
        label = l;
    }

    public String getLabel(){
        return label;
    }

    public void setIndex(int ind) {
        index = ind;
    }

    public void setUnit(String u){
        unit = u;
    }

    public String getUnit(){
        return unit;
    }

    public void setHint(String h){
        hint = h;
    }

    public String getSuffix(){
        return suffix;
    }

    public void setSuffix(String sf){
        suffix = sf;
    }
}
