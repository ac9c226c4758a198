package app.info;

/**
 * Data access of the launcher database. LauncherDaoImpl holds the statements; callers reach them
 * through its adapters.
 */
public interface AppDao {
}
