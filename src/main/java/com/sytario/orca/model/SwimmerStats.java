/*
 * Builds a stats object from a JSON object. fromJson copies each of six known keys that is present
 * as a string and leaves absent ones at "". If reading fails partway, the error is logged and the
 * partly filled object is still returned, so callers always get an object back.
 */
package com.sytario.orca.model;

import android.util.Log;

import org.json.JSONObject;

public class SwimmerStats {
    /**
     * Public and static, so the one tag is shared by every instance and can be changed from
     * outside.
     */
    public static String logTag = "swimmers";

    private String average = "";
    private String name = "";
    private String image = "";
    private String present = "";
    private String absent = "";
    private String title = "";

    public static SwimmerStats fromJson(JSONObject o) {
        SwimmerStats stats = new SwimmerStats();

        try {
            // The has() check guards each key, so a missing key keeps the "" default instead of
            // making getString throw.
            if(o.has("average")){
                stats.average = o.getString("average");
            }
            if(o.has("name")){
                stats.name = o.getString("name");
            }
            if(o.has("title")){
                stats.title = o.getString("title");
            }
            if(o.has("image")){
                stats.image = o.getString("image");
            }
            if(o.has("present")){
                stats.present = o.getString("present");
            }
            if(o.has("absent")){
                stats.absent = o.getString("absent");
            }


        }   catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }

        return stats;
    }

    public String getAverage() {
        return average;
    }

    public String getName(){
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPresent(){
        return present;
    }

    public String getAbsent() {
        return absent;
    }

}
