package com.sytario.orca.model;

/**
 * Contact and address fields start as "" and id as 0. Setters store whatever they get, including
 * null, with no format check on phone or zip.
 */
public class OrderItem {
    private long id = 0;
    private String name = "";
    private String phone = "";
    private String email = "";
    private String street = "";
    private String region = "";
    private String district = "";
    private String landmark = "";
    private String city = "";
    private String zip = "";
    private String status = "";
    private String price = "";
    private String currency = "";
    private String note = "";



    public String getNote() {
        return note;
    }

    public void setNote(String n){
        note = n;
    }

    public void setId(long did){
        id = did;
    }



    public long getId(){
        return id;
    }


    public void setName(String n){
        name = n;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String p){
        phone = p;
    }

    public String getPhone(){
        return phone;
    }

    public void setCity(String c){
        city = c;
    }

    public String getCity() {
        return city;
    }



    public void setZip(String z){
        zip = z;
    }

    public String getZip(){
        return zip;
    }
}
