package app.settings;

/**
 * Four list kinds: plain and CALLAZA lists, each also in a home variant.
 */
public enum AppListType {
    NORMAL_LIST,
    CALLAZA_LIST,
    HOME_NORMAL_LIST,
    HOME_CALLAZA_LIST,
}
