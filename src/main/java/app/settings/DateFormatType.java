/*
 * Enumerates five date and time format choices, named by field order.
 */
package app.settings;

public enum DateFormatType {
    DDMMYYYY,
    YYYYMMDD,
    HHMM,
    DDMMYYYYHHMM,
    DDMMYYYYHH,
}
