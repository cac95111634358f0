/*
 * Copies the whole contents of one open file stream into another through their NIO channels, then
 * closes both channels.
 */
package com.dorvavo.chuonnathdictionary.Util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopier {
    private static final String logTag = "c";
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            // Transfers from position 0 for the source's current size, so the file is copied in
            // one channel-to-channel call with no byte buffer in between.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            Log.i(logTag,"copyFile: copying");
        } finally {
            // Nested finally blocks make sure the destination channel is still closed when closing
            // the source channel throws.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
        Log.i(logTag,"copyFile: copy completed");
    }
}
