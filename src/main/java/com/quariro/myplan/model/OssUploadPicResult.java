/*
 * Carries one URL in a public field, which is null until assigned.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class OssUploadPicResult implements Serializable {
    public String url;
}
