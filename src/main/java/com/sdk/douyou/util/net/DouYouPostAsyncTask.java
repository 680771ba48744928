package com.sdk.douyou.util.net;

import android.os.AsyncTask;

import com.sdk.douyou.Constant;
import com.sdk.douyou.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 平台接口请求 POST
 * 返回格式 {"code":200,"msg":"...","data":...}，code 为 200 时把 data 交给 getData，否则把 msg 交给 Fail
 */
public class DouYouPostAsyncTask extends AsyncTask<Void, Void, String> {

    public interface HttpGetDataListener {
        void getData(String data);

        void Fail(String msg);
    }

    private static final int SUCCESS_CODE = 200;

    private final Map<String, String> params;
    protected final String path;
    private final HttpGetDataListener listener;
    private String failMsg;

    public DouYouPostAsyncTask(Map<String, String> params, String path, HttpGetDataListener listener) {
        this.params = params;
        this.path = path;
        this.listener = listener;
    }

    /**
     * 打开连接 POST 表单
     */
    protected HttpURLConnection open(String form) throws IOException {
        HttpURLConnection conn = connect(Constant.GAME_URL + path);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return conn;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null || "Authorization".equals(entry.getKey())) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(form.toString());
            String result;
            try {
                result = read(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream());
            } finally {
                conn.disconnect();
            }
            LogUtil.debug(path + " : " + result);
            JSONObject json = new JSONObject(result);
            if (json.optInt("code") != SUCCESS_CODE) {
                failMsg = json.optString("msg", "请求失败");
                return null;
            }
            Object data = json.opt("data");
            return data == null || data == JSONObject.NULL ? "{}" : data.toString();
        } catch (JSONException e) {
            failMsg = "数据异常";
        } catch (IOException e) {
            failMsg = "网络异常，请检查网络";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String data) {
        if (data == null) {
            listener.Fail(failMsg);
        } else {
            listener.getData(data);
        }
    }

    /**
     * 建立连接，设置超时与 token 请求头
     */
    protected HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        if (params.get("Authorization") != null) {
            conn.setRequestProperty("Authorization", params.get("Authorization"));
        }
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
