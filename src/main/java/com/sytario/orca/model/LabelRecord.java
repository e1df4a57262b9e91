package com.sytario.orca.model;

/**
 * Id starts at 0 and name at "", so name is null only if set that way.
 */
public class LabelRecord {
    private int id = 0;
    private String name = "";

    public String getName(){
        return name;
    }

    public void setId(int i){
        id = i;
    }

    public void setName(String n){
        name = n;
    }

    public int getId(){
        return id;
    }
}
