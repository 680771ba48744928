package com.sdk.douyou.util.net;

import com.sdk.douyou.Constant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 平台接口请求 GET，参数拼在地址后
 */
public class DouYouGetAsyncTask extends DouYouPostAsyncTask {

    public DouYouGetAsyncTask(Map<String, String> params, String path, HttpGetDataListener listener) {
        super(params, path, listener);
    }

    @Override
    protected HttpURLConnection open(String form) throws IOException {
        HttpURLConnection conn = connect(Constant.GAME_URL + path + (form.isEmpty() ? "" : "?" + form));
        conn.setRequestMethod("GET");
        return conn;
    }
}
