package com.telvovex.sdk.common.callback;

import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.common.result.Result;

import java.util.List;

/**
 * Hands a server answer on to a FinishCallback as a Result: same code and message (also as its
 * detail message), the first entity as data and all of them as the list.
 */
public class ResultAdapter<T> implements ResponseCallback<T> {
    private final FinishCallback<T> callback;

    public ResultAdapter(FinishCallback<T> callback) {
        this.callback = callback;
    }

    public static <T> Result<T> toResult(Response<T> response) {
        Result<T> result = new Result<T>(response.getCode(), response.getMessage());
        result.setDetailMessage(response.getMessage());
        List<T> data = response.getData();
        result.setList(data);
        if (data != null && !data.isEmpty()) {
            result.setData(data.get(0));
        }
        return result;
    }

    @Override
    public void onSuccess(Response<T> response) {
        deliver(response);
    }

    @Override
    public void onFailure(Response<T> response) {
        deliver(response);
    }

    private void deliver(Response<T> response) {
        if (callback != null) {
            callback.finish(toResult(response));
        }
    }
}
