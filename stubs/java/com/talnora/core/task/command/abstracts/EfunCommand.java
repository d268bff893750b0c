// Stand-in for the login SDK's command base: a unit of work that leaves a response for its callback.
package com.talnora.core.task.command.abstracts;

import com.talnora.core.task.EfunCommandCallBack;

public abstract class EfunCommand {
    protected String response;
    private EfunCommandCallBack callback;

    /** Runs the command off the main thread and sets the response. */
    public abstract void execute() throws Exception;

    public String getResponse() {
        return response;
    }

    public EfunCommandCallBack getCallback() {
        return callback;
    }

    public void setCallback(EfunCommandCallBack callback) {
        this.callback = callback;
    }
}
