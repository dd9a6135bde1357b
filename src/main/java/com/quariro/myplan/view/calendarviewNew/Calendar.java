/*
 * Holds one day's date, month 1 to 12, with its display state: the lunar label, optional scheme
 * text and colour, and flags for the shown month and for today. equals and hashCode use only year,
 * month and day. List lookups such as indexOf, and comparisons with the selected or current day,
 * therefore match a date whatever its other fields hold.
 */
package com.quariro.myplan.view.calendarviewNew;

/**
 * One day of the calendar; month is 1-based. Two instances are equal when their dates are.
 */
public class Calendar {

    private int year;
    private int month;
    private int day;
    private String lunar;
    private String scheme;
    /**
     * 0 means no colour of its own; the card then paints with the default scheme colour.
     */
    private int schemeColor;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /**
     * True when the day belongs to the month its card shows.
     */
    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.isCurrentMonth = currentMonth;
    }

    /**
     * True when the day is today.
     */
    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.isCurrentDay = currentDay;
    }

    @Override
    public boolean equals(Object o) {
        // Null and objects of other types are never equal.
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Packs the date into decimal digits, e.g. year 5, month 3, day 7 gives 50307. Equal dates
        // always give equal hashes, as equals requires.
        return (year * 100 + month) * 100 + day;
    }
}
