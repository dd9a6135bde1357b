package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * The category of a plan. A plan sent to the server carries only categoryId; one read back also
 * has the name.
 */
public class PlanCategoryInfo implements Serializable {

    private String categoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no setter for name, so a category built in the app carries only its id.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
