/*
 * Runs each submitted Runnable on a newly started thread, with no pooling or queue, through a
 * lazily created shared instance.
 */
package app.focus;

import java.util.concurrent.Executor;

public class ThreadExecutor implements Executor {

    public static ThreadExecutor instance;

    public static ThreadExecutor getInstance(){
        if(instance==null){instance = new ThreadExecutor();}
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        new Thread(runnable).start();}
}
