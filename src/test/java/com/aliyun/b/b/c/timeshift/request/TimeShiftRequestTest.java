/*
 * Runs TimeShiftRequest against a local HTTP server that answers with fixed JSON, and checks the
 * parsed timeline or the reported error code. fetch serves one answer, executes the request and
 * pumps until a callback has recorded something. It stops the server even when that fails.
 */
package com.aliyun.b.b.c.timeshift.request;

import static org.junit.Assert.assertEquals;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.b.b.c.timeshift.model.TimeShiftInfo;
import com.aliyun.media.data.TimeShiftParams;
import com.aliyun.request.BaseRequest;
import com.lt.app.Host;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftRequestTest {

    private static List<Object> fetch(String answer) throws Exception {
        HttpServer server = Host.serve("application/json", answer.getBytes("UTF-8"));
        List<Object> results = new ArrayList<>();
        try {
            // Both callbacks write into one list, so get(0) holds either the parsed TimeShiftInfo
            // or the Integer error code.
            new TimeShiftRequest(RuntimeEnvironment.getApplication(), new TimeShiftParams(Host.address(server, "/timeline")),
                    new BaseRequest.ResultCallback<TimeShiftInfo>() {
                        @Override
                        public void onSuccess(TimeShiftInfo result, String requestId) {
                            results.add(result);
                        }

                        @Override
                        public void onError(int code, String message, String requestId) {
                            results.add(code);
                        }
                    }).execute();
            Host.pump(() -> !results.isEmpty());
        } finally {
            // stop(0) closes the server at once, so each fetch runs against a server of its own.
            server.stop(0);
        }
        return results;
    }

    @Test
    public void readsTheTimelineOrReportsTheFailure() throws Exception {
        // retCode 0 with content gives the current value and two timeline entries, in order, with
        // their start and end read as longs.
        TimeShiftInfo info = (TimeShiftInfo) fetch("{\"retCode\":0,\"content\":{\"current\":1700000600,"
                + "\"timeline\":[{\"start\":1700000000,\"end\":1700000300},{\"start\":1700000400,\"end\":1700000600}]}}").get(0);
        assertEquals(1700000600L, info.currentTime);
        assertEquals(2, info.timeline.size());
        assertEquals(1700000400L, info.timeline.get(1).start);
        assertEquals(1700000300L, info.timeline.get(0).end);
        // A non-zero retCode maps to the request error, and retCode 0 with no content maps to the
        // data error.
        assertEquals(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), fetch("{\"retCode\":1,\"description\":\"no such stream\"}").get(0));
        assertEquals(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), fetch("{\"retCode\":0}").get(0));
    }
}
