package com.lanviza.text;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

    /**
     * The throwable's stack trace as printStackTrace writes it, causes included.
     */
    public static String format(Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        throwable.printStackTrace(writer);
        // Flushed before the text is read, so every printed line is in it.
        writer.flush();
        return text.toString();
    }
}
