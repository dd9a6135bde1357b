package com.quariro.myplan.utils;

/**
 * Turns a plan level (a TaskPriority name such as "IMPORTANT_URGENT") into its label, the header
 * the plan lists group and sort by; an unknown level gives "".
 */
public class GradeFormatter {
    /**
     * Delegates entirely to TaskPriority.labelForName, so labels change only there.
     */
    public static String formatGrade(String grade) {
        return StringUtils.TaskPriority.labelForName(grade);
    }
}
