/*
 * Stand-in for com.broadcom.neeze.Neeze (Broadcom's Wi-Fi set-up library, which sends the SSID and
 * password in packets that a speaker not yet on Wi-Fi listens for). No speaker can be had here, so each
 * send() is one packet to the speaker stand-in on this machine: POST /speaker/neeze with form fields
 * ssid and password, to the address in the system property naner.speaker (default
 * http://127.0.0.1 on the port naner.port, 8808). It then waits the packet interval, as a packet cycle would.
 */
package com.broadcom.neeze;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Neeze {
    private static int packetInterval;

    /** Milliseconds to wait after each packet. */
    public static void SetPacketInterval(int interval) {
        packetInterval = interval;
    }

    public static void send(String ssid, String password, int localIp) {
        try {
            URL url = new URL(System.getProperty("naner.speaker", "http://127.0.0.1:" + Integer.getInteger("naner.port", 8808)) + "/speaker/neeze");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = ("ssid=" + URLEncoder.encode(ssid, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // A packet the speaker did not hear is lost, as over the air; the caller sends the next one.
        } finally {
            try {
                Thread.sleep(packetInterval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
