package com.sytario.orca.model;

/**
 * Unset fields do not all read as empty. Wins and goals start as "0", penalties, fouls, bonus,
 * extra and draws as "-", and the rest as "". For example, an unset foul count reads "-" while
 * unset losses read "".
 */
public class ScoreCard {
    private long id = 0;
    private String home = "";
    private String date = "";
    private String time = "";
    private String venue = "";
    private String score = "";
    private String opponent = "";
    private String referee = "";
    private String weather = "";
    private String rank = "";
    /**
     * All tallies are text, so callers have to parse them, and neither "-" nor "" is a number.
     */
    private String wins = "0";
    private String away = "";
    private String losses = "";
    private String minutes = "";
    private String notes = "";
    private String penalties = "-";
    private String fouls = "-";
    private String bonus = "-";
    private String extra = "-";
    private String draws = "-";
    private String goals = "0";

    public long getId(){
        return id;
    }

    public void setDate(String tme){
        date = tme;
    }


    public void setId(long cid) {
        id = cid;
    }


    public String getHome(){
        return home;
    }

    public void setAway(String aw){
        away = aw;
    }


    public String getTime() {
        return time;
    }



    public void setHome(String h){
        home = h;
    }

    public String getVenue(){
        return venue;
    }

    public void setTime(String hond){
        time = hond;
    }

    public String getScore() {
        return score;
    }

    public void setVenue(String s){
        venue = s;
    }


    public String getOpponent(){
        return opponent;
    }

    /**
     * Score is free text; nothing keeps it in step with goals.
     */
    public void setScore(String obst) {
        score = obst;
    }

    public String getRank() {
        return rank;
    }

    public void setOpponent(String b) {
        opponent = b;
    }



    public String getLosses(){
        return losses;
    }

    public void setReferee(String r) {
        referee = r;
    }

    public String getPenalties() {
        return penalties;
    }
    public void setWeather(String w) {
        weather = w;
    }

    public String getFouls(){
        return fouls;
    }

    public void setRank(String r) {
        rank = r;
    }

    public String getBonus(){
        return bonus;
    }

    public void setWins(String s) {
        wins = s;
    }

    public String getExtra() {
        return extra;
    }

    public void setLosses(String b){
        losses = b;
    }

    public String getDraws(){
        return draws;
    }


    public void setMinutes(String m){
        minutes = m;
    }

    public String getGoals(){
        return goals;
    }



    public void setNotes(String d){
        notes = d;
    }

    public void setPenalties(String n){
        penalties = n;
    }

    public void setFouls(String a){
        fouls = a;
    }

    public void setBonus(String e){
        bonus = e;
    }

    public void setExtra(String s){
        extra = s;
    }


    public void setDraws(String dr){
        draws = dr;
    }

    public void setGoals(String c){
        goals = c;
    }



}
