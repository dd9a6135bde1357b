/*
 * Serializable message record with public fields; isDeleted and canShare are strings while hasRead
 * is a boolean and readTimes is an int.
 */
package com.quariro.myplan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Messages implements Serializable {

    public String id;
    public String title;
    public String content;
    public String time;
    public boolean hasRead;
    public String isDeleted;
    public ArrayList<String> imgURLArray;
    public String detailURL;
    public String canShare;
    public int readTimes;
}
