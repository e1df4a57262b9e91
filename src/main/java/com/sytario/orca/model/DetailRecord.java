package com.sytario.orca.model;

/**
 * Every field is text and starts as "", except value, which starts as "0". A fresh record
 * therefore reads "0" from getValue and empty from every other getter.
 */
public class DetailRecord {
    private String code = "";
    private String name = "";
    private String phone = "";
    private String email = "";
    private String city = "";
    private String street = "";
    private String zip = "";
    private String region = "";
    private String country = "";
    private String status = "";
    private String type = "";
    private String level = "";
    private String group = "";
    private String subject = "";
    private String label = "";
    private String note = "";
    private String extra = "";
    private String flag = "";
    private String reason = "";
    /**
     * Kept as text. Callers that parse it as a number get "0" by default, but once setValue runs
     * it can hold any string, including null.
     */
    private String value = "0";
    private String rating = "";
    private String owner = "";
    private String creator = "";
    private String source = "";
    private String target = "";
    private String priority = "";
    private String description = "";

    public String getValue(){
        return value;
    }

    /**
     * This replaces the "0" default outright, so setting "" makes it read back as empty, not zero.
     */
    public void setValue(String v){
        value = v;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String c){
        code = c;
    }

    public String getName(){
        return name;
    }

    public void setName(String n){
        name = n;
    }


    public String getPhone(){
        return phone;
    }

    public void setPhone(String p){
        phone = p;
    }

    public String getEmail(){
        return email;
    }

    public void setEmail(String address){
        email = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String c){
        city = c;
    }

    public String getStreet(){
        return street;
    }

    public void setStreet(String address){
        street = address;
    }

    public String getRegion(){
        return region;
    }

    public void setRegion(String r){
        region = r;
    }

    public String getCountry(){
        return country;
    }

    public void setCountry(String c){
        country = c;
    }

    public String getStatus(){
        return status;
    }

    public void setStatus(String s){
        status = s;
    }

    public String getType(){
        return type;
    }

    public void setType(String t){
        type = t;
    }

    public String getLevel(){
        return level;
    }

    public void setLevel(String l){
        level = l;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String g){
        group = g;
    }

    public String getSubject(){
        return subject;
    }

    public void setSubject(String s){
        subject = s;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l){
        label = l;
    }

    public String getNote(){
        return note;
    }

    public void setNote(String n){
        note = n;
    }

    public String getExtra(){
        return extra;
    }

    public void setExtra(String e){
        extra = e;
    }

    public String getFlag(){
        return flag;
    }

    public void setFlag(String f){
        flag = f;
    }

    public String getReason(){
        return reason;
    }

    public void setReason(String r){
        reason = r;
    }

    public String getRating(){
        return rating;
    }

    /**
     * Stored as given, with no range or format check.
     */
    public void setRating(String rat){
        rating = rat;
    }

    public String getOwner(){
        return owner;
    }

    public void setOwner(String own){
        owner = own;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String cre){
        creator = cre;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String src){
        source = src;
    }

    public String getTarget(){
        return target;
    }

    public void setTarget(String tg){
        target = tg;
    }

    public String getPriority(){
        return priority;
    }

    /**
     * Stored as given; nothing here orders or validates priority values.
     */
    public void setPriority(String prio){
        priority = prio;
    }
}
