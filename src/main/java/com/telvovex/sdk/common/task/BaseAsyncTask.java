/*
 * Sends one HTTP call on a background executor, turns the answer into a Response of R and posts it
 * to the callback on the main thread. doInBackground yields an ApiResponse with a local code (0,
 * or one of the network, timeout and sign constants). taskResultToNoxResult passes non-zero codes
 * straight through; on code 0 it parses the envelope, decodes the content body as R and maps its
 * error number through toSDKStatus. The encrypt and sign flags and the executor belong to the
 * instance and are read when execute runs, so set them first.
 */
package com.telvovex.sdk.common.task;

import android.os.Handler;
import android.os.Looper;

import com.nox.client.entity.KSResponseResult;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.encrypt.Encryptor;
import com.telvovex.sdk.common.response.ApiResponse;
import com.telvovex.sdk.common.response.TaskRequest;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.utils.ExecutorProvider;
import com.telvovex.sdk.utils.FileHash;
import com.telvovex.sdk.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One server call. The task id is "METHOD:URL"; the request body is the JSON of the info entity,
 * encrypted by Encryptor under the app key (empty local key) unless disableEncrypt was called, and the answer's X-Sign
 * header (MD5 of body + app key) is checked unless disableSignCheck was called. When the system
 * property "nox.server" is set (for example http://127.0.0.1:18080), it replaces the scheme and
 * host of the URL. The answer reaches the callback on the main thread.
 */
public abstract class BaseAsyncTask<P, R> {
    /**
     * Local codes that never reach the server. Any non-200 status is also reported as
     * NET_NOT_REACHABLE, with the body as text.
     */
    public static final int NET_NOT_REACHABLE = 1001;
    public static final int REQUEST_TIMEOUT = 1002;
    public static final int SIGN_INVALID = 1007;

    protected BaseContext context;
    protected String taskId;
    /**
     * Replaced by setExecutor; read when execute is called.
     */
    private Executor executor = ExecutorProvider.getDefault();
    private boolean encrypt = true;
    private boolean signCheck = true;

    public BaseAsyncTask(BaseContext context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void disableEncrypt() {
        encrypt = false;
    }

    public void disableSignCheck() {
        signCheck = false;
    }

    public void execute(final TaskRequest request, final ResponseCallback<R> callback) {
        // Bound to the main looper rather than the caller's, so execute may be called from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse answer = doInBackground(request);
                // The server time is copied over afterwards because taskResultToNoxResult does not
                // set it. On a failed call it stays at whatever the ApiResponse holds.
                final Response<R> response = taskResultToNoxResult(answer);
                response.setTimestamp(answer.getTimestamp());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback the network call still runs and its answer is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only params[0] is read, and it may be absent or carry null info, in which case no body is
     * sent.
     */
    protected ApiResponse doInBackground(TaskRequest... params) {
        int split = taskId.indexOf(':');
        String appId = context.getAppEntity().getAppId();
        String appKey = context.getAppEntity().getAppKey();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) serverUrl(taskId.substring(split + 1)).openConnection();
            connection.setRequestMethod(taskId.substring(0, split));
            // A timeout at either stage throws SocketTimeoutException, which becomes
            // REQUEST_TIMEOUT.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("X-App-Id", appId);
            // The uid and token headers are sent only when the current user has them.
            if (context.getUser().getUid() != null) {
                connection.setRequestProperty("X-Uid", context.getUser().getUid());
            }
            if (context.getUser().getAccessToken() != null) {
                connection.setRequestProperty("X-Token", context.getUser().getAccessToken());
            }
            if (params.length > 0 && params[0].getInfo() != null) {
                String body = JsonUtils.toJson(params[0].getInfo());
                if (encrypt) {
                    // The header tells the server that the body is Base64 AES text rather than
                    // plain JSON.
                    connection.setRequestProperty("X-Encrypt", "1");
                    body = new Encryptor().encrypt(body, appKey, "");
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // Below 400 the body is read from the input stream, otherwise from the error stream. A
            // null error stream reads as "".
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            // Only 200 counts as success; for example, 204 or a redirect status is reported as
            // NET_NOT_REACHABLE.
            if (status != HttpURLConnection.HTTP_OK) {
                return new ApiResponse(NET_NOT_REACHABLE, text);
            }
            // A missing X-Sign header reads as null and never equals the hash, so with checking on
            // it yields SIGN_INVALID.
            if (signCheck && !FileHash.hash(text + appKey).equals(connection.getHeaderField("X-Sign"))) {
                return new ApiResponse(SIGN_INVALID, text);
            }
            ApiResponse answer = new ApiResponse(0, text);
            // Falls back to the device clock when the server sends no X-Server-Time.
            answer.setTimestamp(connection.getHeaderFieldLong("X-Server-Time", System.currentTimeMillis()));
            return answer;
        } catch (SocketTimeoutException e) {
            return new ApiResponse(REQUEST_TIMEOUT, e.toString());
        } catch (IOException e) {
            return new ApiResponse(NET_NOT_REACHABLE, e.toString());
        } finally {
            // The connection is disconnected whether the call returns normally or through a caught
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The answer's content body as entities of R: a JSON array gives each element, an object one.
     */
    @SuppressWarnings("unchecked")
    protected Response<R> taskResultToNoxResult(ApiResponse answer) {
        Response<R> response = new Response<R>();
        // Network, timeout and sign failures keep their local code with no message and null data.
        if (answer.getCode() != 0) {
            response.setCode(answer.getCode());
            return response;
        }
        // A null parse result ends the call with code 4 and a fixed message.
        KSResponseResult result = (KSResponseResult) answer.parse(KSResponseResult.class);
        if (result == null) {
            response.setCode(4);
            response.setMessage("服务器繁忙，请稍后再试！");
            return response;
        }
        Object content = JsonUtils.fromJson(result.getContentBody(), getType());
        List<R> data = new ArrayList<R>();
        if (content instanceof List) {
            // The cast is unchecked, so elements whose type does not match R surface only when the
            // caller reads them.
            data.addAll((List<R>) content);
        } else if (content != null) {
            data.add((R) content);
        }
        response.setData(data);
        // The code comes from the server's error number, so a call that went through can still end
        // in onFailure.
        response.setCode(toSDKStatus(result.getErrNum()));
        response.setMessage(result.getMessage());
        return response;
    }

    protected Type getType() {
        // Reads the second type argument declared on the direct superclass. Example: a class
        // extending BaseAsyncTask<Foo, Bar> gives Bar. The task class must therefore extend
        // BaseAsyncTask directly with concrete arguments, or the cast fails.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    protected int toSDKStatus(int errNum) {
        // Passes the server number through as is; subclasses override this to map it into SDK
        // codes.
        return errNum;
    }

    private static URL serverUrl(String url) throws IOException {
        String server = System.getProperty("nox.server");
        if (server == null || server.isEmpty()) {
            return new URL(url);
        }
        URL written = new URL(url);
        // getFile keeps the path and query. With a path of "/v1/login?a=1", only the scheme, host
        // and port change, to those of the property value.
        return new URL(server + written.getFile());
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
