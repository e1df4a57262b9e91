package com.sytario.orca.model;

/**
 * Unset fields do not all read as empty. Price and score start as "0", allSessions, absent,
 * present, lastSession and nextSession as "-", and the rest as "". For example, an unset absence
 * count reads "-" while an unset end time reads "".
 */
public class ScoreCard {
    private long id = 0;
    private String name = "";
    private String regPeriodId = "";
    private String description = "";
    private String startDate = "";
    private String endDate = "";
    private String timeStart = "";
    private String poolId = "";
    private String userId = "";
    private String level = "";
    /**
     * All counts are text, so callers have to parse them, and neither "-" nor "" is a number.
     */
    private String price = "0";
    private String status = "";
    private String timeEnd = "";
    private String teacher = "";
    private String periodType = "";
    private String allSessions = "-";
    private String absent = "-";
    private String present = "-";
    private String lastSession = "-";
    private String nextSession = "-";
    private String score = "0";

    public long getId(){
        return id;
    }

    public void setRegPeriodId(String id){
        regPeriodId = id;
    }


    public void setId(long cid) {
        id = cid;
    }


    public String getName(){
        return name;
    }

    public void setStatus(String s){
        status = s;
    }


    public String getDescription() {
        return description;
    }



    public void setName(String h){
        name = h;
    }

    public String getStartDate(){
        return startDate;
    }

    public void setDescription(String d){
        description = d;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setStartDate(String s){
        startDate = s;
    }


    public String getTimeStart(){
        return timeStart;
    }

    /**
     * The end date is free text; nothing checks it against the start date.
     */
    public void setEndDate(String d) {
        endDate = d;
    }

    public String getLevel() {
        return level;
    }

    public void setTimeStart(String b) {
        timeStart = b;
    }



    public String getTimeEnd(){
        return timeEnd;
    }

    public void setPoolId(String r) {
        poolId = r;
    }

    public String getAllSessions() {
        return allSessions;
    }
    public void setUserId(String w) {
        userId = w;
    }

    public String getAbsent(){
        return absent;
    }

    public void setLevel(String r) {
        level = r;
    }

    public String getPresent(){
        return present;
    }

    public void setPrice(String s) {
        price = s;
    }

    public String getLastSession() {
        return lastSession;
    }

    public void setTimeEnd(String b){
        timeEnd = b;
    }

    public String getNextSession(){
        return nextSession;
    }


    public void setTeacher(String m){
        teacher = m;
    }

    public String getScore(){
        return score;
    }



    public void setPeriodType(String d){
        periodType = d;
    }

    public void setAllSessions(String n){
        allSessions = n;
    }

    public void setAbsent(String a){
        absent = a;
    }

    public void setPresent(String e){
        present = e;
    }

    public void setLastSession(String s){
        lastSession = s;
    }


    public void setNextSession(String s){
        nextSession = s;
    }

    public void setScore(String c){
        score = c;
    }



}
