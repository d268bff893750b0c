/*
 * Builds a form-encoded body from name/value pairs and posts it with ten-second connect and read
 * limits, then stores the UTF-8 reply body as response. response is assigned only after readReply
 * returns, so when execute throws, the "" set by the constructor is what callers read. readReply
 * is shared with EfunDataCmd.
 */
package com.talnora.tc.command;

import com.talnora.core.task.command.abstracts.EfunCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 平台请求：posts the fields to a path of the platform server and keeps its reply as the response
 * ("" when the server could not be reached).
 */
public class EfunRequestCmd extends EfunCommand {
    private final String url;
    private final String[] fields;

    /** fields: name, value, name, value... */
    public EfunRequestCmd(String url, String... fields) {
        this.url = url;
        this.fields = fields;
        response = "";
    }

    @Override
    public void execute() throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, and a last name with no value is left out. Values are
        // URL-encoded but names are not, and a null value is sent empty: ("account", "a b",
        // "code", null) becomes account=a+b&code=.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            response = readReply(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** The body of the server's reply, as UTF-8. */
    static String readReply(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException for an HTTP error status, so a 4xx or 5xx reply ends
        // execute with an exception rather than a body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        }
    }
}
