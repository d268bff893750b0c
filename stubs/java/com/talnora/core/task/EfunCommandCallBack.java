// Stand-in for the login SDK's command callback: told on the main thread when a command has run.
package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

public interface EfunCommandCallBack {
    void cmdCallBack(EfunCommand command);
}
