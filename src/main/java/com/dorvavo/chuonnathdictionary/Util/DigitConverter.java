/*
 * Maps a one-character digit string "0" to "9" to the matching Khmer numeral. Any other input,
 * such as multi-digit text, letters or an empty string, yields an empty string, and a null
 * argument throws when the switch runs.
 */
package com.dorvavo.chuonnathdictionary.Util;

public class DigitConverter {
    public static String toKhmerDigits(String digit) {
        switch (digit) {
            case "0": return "០";
            case "1": return "១";
            case "2": return "២";
            case "3": return "៣";
            case "4": return "៤";
            case "5": return "៥";
            case "6": return "៦";
            case "7": return "៧";
            case "8": return "៨";
            case "9": return "៩";
            default: return "";
        }
    }
}
