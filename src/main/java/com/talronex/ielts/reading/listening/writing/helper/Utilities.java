package com.talronex.ielts.reading.listening.writing.helper;

public class Utilities {

    /**
     * Player time label: "m:ss", or "h:mm:ss" from one hour on, e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Fractions of a second are dropped: 3725000 gives "1:02:05".
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
