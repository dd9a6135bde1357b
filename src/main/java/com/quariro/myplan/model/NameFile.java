/*
 * Pairs a file with a key, a content type and an optional meta string. The three-argument
 * constructor leaves meta null, and the four-argument one chains to it and then sets meta.
 */
package com.quariro.myplan.model;

import java.io.File;

public class NameFile {
    public File file;
    public String key;
    public String contentType;
    public String meta = null;

    public NameFile(String key, File file, String contentType){
        this.file = file;
        this.key = key;
        this.contentType = contentType;
    }

    public NameFile(String key, File file, String contentType, String meta){
        this(key, file, contentType);
        this.meta = meta;
    }
}
