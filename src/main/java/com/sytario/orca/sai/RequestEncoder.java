/*
 * Opens a new HttpURLConnection for each call and reads the reply as UTF-8. post writes the whole
 * JSON body before reading, so the request is complete before the reply is awaited.
 */
package com.sytario.orca.sai;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls for the background tasks. Each returns the reply body with its lines joined;
 * an HTTP error status throws, as getInputStream does.
 */
public class RequestEncoder {

    public static String get(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        return read(con);
    }

    public static String post(String url, String json) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
        writer.write(json);
        // Closing the writer ends the body before read asks for the reply.
        writer.close();
        return read(con);
    }

    private static String read(HttpURLConnection con) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        StringBuilder response = new StringBuilder();
        String line;
        // readLine drops line breaks, so a two-line reply "a" and "b" comes back as "ab".
        while ((line = in.readLine()) != null) {
            response.append(line);
        }
        in.close();
        return response.toString();
    }
}
