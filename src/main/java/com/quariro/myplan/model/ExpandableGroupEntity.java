package com.quariro.myplan.model;

import java.util.ArrayList;

/**
 * One group of the grouped plan list: a header (date or priority label), a footer, the expanded
 * state and the plans under it. getChildren returns the list itself, so adding to it adds to the
 * group.
 */
public class ExpandableGroupEntity {

    private String header;
    private String footer;
    private boolean expand;
    /**
     * Stored as passed, not copied: the caller's list and the group share every change.
     */
    private ArrayList<PlanInfo> children;

    public ExpandableGroupEntity(String header, String footer, boolean expand, ArrayList<PlanInfo> children) {
        this.header = header;
        this.footer = footer;
        this.expand = expand;
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<PlanInfo> getChildren() {
        return children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
