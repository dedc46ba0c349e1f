/*
 * Reads a whole input stream as text into one string, using the platform default charset, and
 * always closes the reader afterwards.
 */
package com.dallelio.commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String toString(InputStream is){
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String line;
            while((line = br.readLine()) != null) {
                // Each line gets a trailing newline, so "a\nb" with no final newline comes back as
                // "a\nb\n", and an empty stream gives "".
                sb.append(line).append('\n');
            }
        } catch (IOException ie){
            // A read failure is rethrown unchecked, and the finally block still closes the reader.
            throw new RuntimeException(ie.getMessage(), ie);
        } finally {
            IOUtils.close(br);
        }
        return sb.toString();
    }
}
