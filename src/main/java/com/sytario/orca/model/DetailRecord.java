/*
 * Carries one person's profile as text: identity and contact details, home and school data, each
 * parent's education, job and phone, a service value, a score, a referrer, an introduction and
 * several image references. Getters and setters read and write the fields one at a time, and
 * nothing in the class ties fields together, validates them or converts them, so any mix of empty
 * and filled values is a valid state.
 */
package com.sytario.orca.model;

/**
 * Every field is text and starts as "", except score, which starts as "0". A fresh record
 * therefore reads "0" from getScore and empty from every other getter.
 */
public class DetailRecord {
    /**
     * The id is a String here, unlike the numeric ids in ContentItem and CounterRecord, so callers
     * compare it as text and "" means unset.
     */
    private String id = "";
    private String nationalCode = "";
    private String phone = "";
    private String firstName = "";
    private String lastName = "";
    /**
     * Birth date is free text; nothing parses it, so its format is whatever the setter received.
     */
    private String birthDate = "";
    private String zip = "";
    private String homeAddress = "";
    private String homePhone = "";
    private String schoolAddress = "";
    private String schoolPhone = "";
    private String schoolRegion = "";
    /**
     * The father and mother groups each hold the same three values, education, job and phone, and
     * each is stored on its own with no link to the other parent's fields.
     */
    private String fatherEducation = "";
    private String fatherJob = "";
    private String fatherPhone = "";
    private String motherEducation = "";
    private String motherJob = "";
    private String motherPhone = "";
    /**
     * Held as text rather than a boolean, so any string can be stored here, not just two states.
     */
    private String useService = "";
    /**
     * Kept as text. Callers that parse it as a number get "0" by default, but once setScore runs
     * it can hold any string, including null.
     */
    private String score = "0";
    private String referrer = "";
    /**
     * The image fields hold strings only; nothing here loads, checks or resolves what they refer
     * to.
     */
    private String image = "";
    private String nationalImage = "";
    private String shenasImage = "";
    private String insuranceImage = "";
    private String eshtegalImage = "";
    private String introduction = "";

    public String getScore(){
        return score;
    }

    public void setScore(String s){
        score = s;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String i) {
        introduction = i;
    }

    public String getId(){
        return id;
    }

    /**
     * Setters keep the reference they receive, null included, so a getter returns null only after
     * its setter was passed null.
     */
    public void setId(String c){
        id = c;
    }

    public String getNationalCode(){
        return nationalCode;
    }

    public void setNationalCode(String n){
        nationalCode = n;
    }


    public String getPhone(){
        return phone;
    }

    public void setPhone(String p){
        phone = p;
    }

    public String getFirstName(){
        return firstName;
    }

    /**
     * Name parts are stored separately; nothing here joins first and last name, so callers build
     * the full name themselves.
     */
    public void setFirstName(String n){
        firstName = n;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String c){
        lastName = c;
    }

    public String getBirthDate(){
        return birthDate;
    }

    public void setBirthDate(String d){
        birthDate = d;
    }

    /**
     * Each address is one free-text string; nothing splits it into parts or checks it against the
     * matching phone field.
     */
    public String getHomeAddress(){
        return homeAddress;
    }

    public void setHomeAddress(String r){
        homeAddress = r;
    }

    public String getHomePhone(){
        return homePhone;
    }

    public void setHomePhone(String c){
        homePhone = c;
    }

    public String getSchoolAddress(){
        return schoolAddress;
    }

    public void setSchoolAddress(String s){
        schoolAddress = s;
    }

    public String getSchoolPhone(){
        return schoolPhone;
    }

    public void setSchoolPhone(String t){
        schoolPhone = t;
    }

    public String getSchoolRegion(){
        return schoolRegion;
    }

    public void setSchoolRegion(String l){
        schoolRegion = l;
    }

    public String getFatherEducation() {
        return fatherEducation;
    }

    public void setFatherEducation(String g){
        fatherEducation = g;
    }

    public String getFatherJob(){
        return fatherJob;
    }

    public void setFatherJob(String s){
        fatherJob = s;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String l){
        fatherPhone = l;
    }

    public String getMotherEducation(){
        return motherEducation;
    }

    public void setMotherEducation(String n){
        motherEducation = n;
    }

    public String getMotherJob(){
        return motherJob;
    }

    public void setMotherJob(String e){
        motherJob = e;
    }

    public String getMotherPhone(){
        return motherPhone;
    }

    public void setMotherPhone(String f){
        motherPhone = f;
    }

    public String getUseService(){
        return useService;
    }

    public void setUseService(String r){
        useService = r;
    }

    public String getReferrer(){
        return referrer;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setReferrer(String r){
        referrer = r;
    }

    public String getImage(){
        return image;
    }

    /**
     * Image setters accept any string, and setting "" reads back exactly like an image that was
     * never set.
     */
    public void setImage(String img){
        image = img;
    }

    public String getNationalImage() {
        return nationalImage;
    }

    public void setNationalImage(String img){
        nationalImage = img;
    }

    public String getShenasImage() {
        return shenasImage;
    }

    public void setShenasImage(String img){
        shenasImage = img;
    }

    public String getInsuranceImage(){
        return insuranceImage;
    }

    public void setInsuranceImage(String img){
        insuranceImage = img;
    }

    public String getEshtegalImage(){
        return eshtegalImage;
    }

    /**
     * Stored as given, with no check.
     */
    public void setEshtegalImage(String img){
        eshtegalImage = img;
    }
}
