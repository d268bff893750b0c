/*
 * setPreferedUrl must run before execute, which appends "/phone_area" to that URL and sends a
 * plain GET with ten-second connect and read limits. It then reads the whole body through
 * EfunRequestCmd.readReply, and the finally block closes the connection even when reading throws.
 */
package com.talnora.tc.command;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取手机区域列表：asks the platform server at the preferred URL for the phone areas and keeps
 * its reply as the response.
 */
public class EfunDataCmd extends EfunCommand {
    private String preferedUrl;

    public EfunDataCmd(Context context) {
    }

    public void setPreferedUrl(String preferedUrl) {
        this.preferedUrl = preferedUrl;
    }

    @Override
    public void execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(preferedUrl + "/phone_area").openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            response = EfunRequestCmd.readReply(conn);
        } finally {
            conn.disconnect();
        }
    }
}
