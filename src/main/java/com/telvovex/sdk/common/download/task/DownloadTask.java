/*
 * Downloads a file with a plain HTTP GET through HttpURLConnection and writes it to info's save
 * path. The result is code 0 on success and code 1 otherwise. A download succeeds when the bytes
 * read match the Content-Length, or when the length is unknown. When verification is requested,
 * the file's FileHash value must also equal info's md5. Failures are only printed or logged.
 * taskResultToNoxResult passes on just the code.
 */
package com.telvovex.sdk.common.download.task;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.model.DownloadInfo;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.common.response.ApiResponse;
import com.telvovex.sdk.common.response.TaskRequest;
import com.telvovex.sdk.utils.ExecutorProvider;
import com.telvovex.sdk.utils.FileHash;
import com.telvovex.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends BaseAsyncTask<DownloadInfo, DownloadInfo> {

    public DownloadTask(BaseContext context, String taskId) {
        super(context, taskId);
    }

    public static DownloadTask create(BaseContext context) {
        // The task id is empty, and it is also used as the log tag for the timing message.
        DownloadTask task = new DownloadTask(context, "");
        task.setExecutor(ExecutorProvider.getDefault());
        return task;
    }

    @Override
    protected ApiResponse doInBackground(TaskRequest... params) {
        long startTime = System.currentTimeMillis();
        if (params.length <= 0) {

        }
        // Only the first request is read, and its info is cast to DownloadInfo.
        DownloadInfo info = (DownloadInfo) params[0].getInfo();
        String url = info.getUrl();
        String md5 = info.getMd5();
        int downLoadCount = 0;
        HttpURLConnection httpURLConnection;
        try {
            URL httpurl = new URL(url);
            httpURLConnection = (HttpURLConnection) httpurl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            int totalSize;
            // getContentLength returns -1 when the length is missing or larger than
            // Integer.MAX_VALUE.
            totalSize = httpURLConnection.getContentLength();
            File resultFile = new File(info.getSavePath());
            try (InputStream in = httpURLConnection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(resultFile)) {
                // The download is read in 1 MiB chunks until read signals end of stream. The
                // running total goes into downLoadCount.
                byte[] buf = new byte[1024 * 1024];
                int hasread;
                while ((hasread = in.read(buf)) > 0) {
                    downLoadCount += hasread;
                    fos.write(buf, 0, hasread);
                }
                fos.flush();
            } finally {
                // The connection is closed even if reading or writing throws.
                httpURLConnection.disconnect();
            }
            //檔案下載完成 (a length of -1, not sent, takes the whole stream as complete)
            if (totalSize < 0 || downLoadCount == totalSize) {
                if (info.isVerify()) {
                    // If the hash does not match, the code falls through to code 1. A short body,
                    // such as 4096 bytes read against a Content-Length of 5000, also ends in code
                    // 1.
                    if (FileHash.hash(resultFile).equals(md5)) {
                        return new ApiResponse(0, "");
                    }
                } else {
                    return new ApiResponse(0, "");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only failed attempts reach this timing log, because each success returns earlier.
        Logger.debug(taskId, "httpclient,used time:" + (System.currentTimeMillis() - startTime));
        return new ApiResponse(1, "");
    }

    @Override
    protected Response<DownloadInfo> taskResultToNoxResult(ApiResponse result) {
        Response<DownloadInfo> response = new Response<>();
        // Only the code is carried over. No message or data is set on the response.
        response.setCode(result.getCode());
        return response;
    }
}
