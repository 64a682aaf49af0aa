package com.lanviza.text;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names that start with a prefix, e.g. the files the SDK saved under one kind.
 */
public class FileNameFilter implements FilenameFilter {

    private final String prefix;

    public FileNameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Case-sensitive. dir is not consulted, so one filter serves any folder.
        return name.startsWith(prefix);
    }
}
