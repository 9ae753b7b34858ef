/*
 * Runs each HTTP request on a new thread but then waits on it with FutureTask.get, so every method
 * still blocks its caller until the request finishes. get delivers a GET response through a
 * callback. The map form of post sends form-encoded parameters and returns the body, or null on
 * failure. The JSON form of post sends a JSON body and reports through a callback. Response lines
 * are concatenated with their line breaks dropped, so "a\nb" comes back as "ab".
 */
package com.solnevik.core.utils;

import android.text.TextUtils;

import com.solnevik.callbcak.NetCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class GetPostUrl {

    /**
     * Every method is static, so this shared instance carries no state.
     */
    public static GetPostUrl getPost = new GetPostUrl();

    /**
     * 向指定 URL 发送GET方法的请求
     *
     */
    public static void get(String url, NetCallBack netCallBack) {
        // Lines read on the worker thread collect in this buffer; the method returns nothing and
        // reports only through netCallBack.
        StringBuilder result = new StringBuilder();
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BufferedReader in = null;
                InputStreamReader streamReader = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // 设置超时
                    connection.setConnectTimeout(4 * 1000);
                    // The read timeout, like the connect timeout set just above, is 4 * 1000 =
                    // 4000 milliseconds; a stall past either one throws and ends in
                    // netCallBack.failed.
                    connection.setReadTimeout(4 * 1000);
                    // 建立实际的连接
                    connection.connect();
                    // 定义 BufferedReader输入流来读取URL的响应
                    streamReader = new InputStreamReader(connection.getInputStream());
                    in = new BufferedReader(streamReader);
                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                    System.out.println(result.toString());
                    // success runs on the worker thread before get returns, and an exception
                    // thrown from it is caught below and reported to failed.
                    netCallBack.success(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    netCallBack.failed(e.getMessage());
                } finally {// 使用finally块来关闭输入流
                    // streamReader is closed only when in was created, and an IOException while
                    // closing calls failed even if success was already called.
                    try {
                        if (in != null) {
                            in.close();
                            if (streamReader != null)
                                streamReader.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        netCallBack.failed(ex.getMessage());
                    }
                }
                return result.toString();
            }
        });
        new Thread(futureTask).start();
        try {
            // call catches its own exceptions, so this catch covers interruption or an exception
            // thrown from failed itself, and it reports failed(null) when a callback exists.
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            if (netCallBack != null)
                netCallBack.failed(null);
        }
    }


    public static GetPostUrl getGetPost() {
        return getPost;
    }

    /**
     * 向指定 URL 发送POST方法的请求
     */
    public static String post(String url, Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // This sits outside the try. A malformed URL, like an error inside the try, fails
                // the task, and get() gives null instead of a partial body.
                URL realUrl = new URL(url);
                BufferedReader in = null;
                DataOutputStream dos = null;
                try {
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // 发送POST请求必须设置如下两行
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    dos = new DataOutputStream(conn
                            .getOutputStream());
                    StringBuilder sb = new StringBuilder();
                    // Values are URL-encoded as UTF-8 while keys are written as given, and every
                    // pair ends with &. For example, {a="1 2"} gives "a=1+2&", and pairs follow
                    // the map's key order.
                    for (String key : parameters.keySet()) {
                        String value = URLEncoder.encode(parameters.get(key), "UTF-8");
                        sb.append(key).append("=").append(value).append("&");
                    }
                    // writeBytes writes one byte per char, keeping the low eight bits, which holds
                    // the encoded values intact because URLEncoder output is ASCII.
                    dos.writeBytes(sb.toString());
                    dos.flush();
                    dos.close();
                    String line;
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                    System.out.println(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing fails the task, so futureTask.get throws below and the method
                    // returns null instead of a partial body.
                    throw e;
                }
                // 使用finally块来关闭输出流、输入流
                finally {
                    if (in != null) {
                        in.close();
                    }
                    if (dos != null) {
                        dos.close();
                    }
                }

                return result.toString();
            }
        });
        new Thread(futureTask).start();
        String msg = null;
        try {
            // msg is the joined body, or stays null after any failure in the task or an
            // interrupted wait.
            msg = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static void post(String url, String json, NetCallBack netCallBack) {
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection httpURLConnection = null;
                // content starts empty, so a non-200 reply or a caught error returns "", which the
                // check after the wait treats as no result.
                String content = "";
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setInstanceFollowRedirects(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = httpURLConnection.getOutputStream();
                    PrintStream p = new PrintStream(out);
                    // print encodes the JSON with the platform default charset, while the reply is
                    // decoded as UTF-8 below.
                    p.print(json);
                    // Only status 200 counts. Any other code, such as 404, goes to failed as its
                    // number ("404"), and content stays empty.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream in = httpURLConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                        reader.close();
                    } else {
                        if (netCallBack != null)
                            netCallBack.failed(String.valueOf(httpURLConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (netCallBack != null)
                        netCallBack.failed(e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    if (netCallBack != null)
                        netCallBack.failed(e.getMessage());
                }
                return content;
            }
        });
        new Thread(futureTask).start();
        String msg = null;
        try {
            msg = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            if (netCallBack != null)
                netCallBack.failed(e.getMessage());
        }
        // success runs only for a non-empty body, so a 200 reply with an empty body calls neither
        // success nor failed.
        if (TextUtils.isEmpty(msg) || netCallBack == null) {
            return;
        }
        // Unlike get, this success call runs on the calling thread after the wait.
        netCallBack.success(msg);
    }
}
