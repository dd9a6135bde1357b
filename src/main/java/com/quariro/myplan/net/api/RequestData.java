/*
 * Serializable holder for one API request: URL, query, body, multipart flag, attached files and
 * the Android context.
 */
package com.quariro.myplan.net.api;

import android.content.Context;

import com.quariro.myplan.model.NameFile;

import java.io.Serializable;
import java.util.List;

public class RequestData implements Serializable {
    public String query;
    public boolean multipart;
    public String body;
    public String url;
    public List<NameFile> files;
    public Context context;
}
