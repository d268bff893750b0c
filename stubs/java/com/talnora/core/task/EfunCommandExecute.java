// Stand-in for the login SDK's command runner: runs a command on a worker thread, then hands it to
// its callback on the main thread.
package com.talnora.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EfunCommandExecute {
    private static final EfunCommandExecute INSTANCE = new EfunCommandExecute();
    private final ExecutorService worker = Executors.newCachedThreadPool();

    public static EfunCommandExecute getInstance() {
        return INSTANCE;
    }

    public void asynExecute(Context context, final EfunCommand cmd) {
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cmd.execute();
                } catch (Exception e) {
                    EfunLogUtil.logE("command failed: " + e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cmd.getCallback() != null) {
                            cmd.getCallback().cmdCallBack(cmd);
                        }
                    }
                });
            }
        });
    }
}
