/*
 * Wraps one picture URL in a public, serializable field.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String pictureUrl;
}
