/*
 * Checks the action log line written for web requests, errors, jobs, message consumers and RPC
 * calls. It captures stdout and keeps only the lines that mention ActionLogger. Each test gets its
 * own captured output, so the line counts and indexes refer to lines written during that test.
 * Fields are separated by " | ", and the tests match fragments rather than whole lines because
 * times and ids change on every run.
 */
package io.github.brivitro.support.log;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import io.github.brivitro.support.log.action.ActionLogHolder;
import io.github.brivitro.support.log.action.ActionLogger;
import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.testapp.TestApplication;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = TestApplication.class)
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class ActionLogTest {

    @Autowired
    private MockMvc mvc;

    private static List<String> actionLines(CapturedOutput output) {
        // Filtering on the logger name drops other output, such as the error handler's own lines.
        return output.getOut().lines().filter(line -> line.contains("ActionLogger")).collect(Collectors.toList());
    }

    @Test
    void eachRequestWritesOneLineWithItsRequestId(CapturedOutput output) throws Exception {
        String body = mvc.perform(get("/hello")).andReturn().getResponse().getContentAsString();
        // The response body exposes requestId, and the log line must contain the same id, which
        // ties the line to the request.
        String requestId = (String) JSON.fromJSON(body, Map.class).get("requestId");
        List<String> lines = actionLines(output);
        assertThat(lines).hasSize(1);
        // After the timestamp, the fields run: source WEB, handler class.method, request id and
        // result OK, followed by key=value pairs.
        assertThat(lines.get(0)).contains(" | WEB | TestController.hello | " + requestId + " | OK | ",
                "HttpMethod=GET", "Uri=/hello", "ResultCode=200", "ElapsedTime=");
    }

    @Test
    void failedRequestShowsErrorHandlerStatus(CapturedOutput output) throws Exception {
        mvc.perform(get("/runtime"));
        mvc.perform(get("/warning"));
        List<String> lines = actionLines(output);
        // A runtime failure is logged at ERROR with ResultCode 500, while the warning path is
        // logged at WARN; Msg carries the exception message.
        assertThat(lines.get(0)).contains(" | ERROR | Msg=runtime failed", "ResultCode=500");
        assertThat(lines.get(1)).contains(" | WARN | Msg=warning failed");
    }

    @Test
    void warningStackTraceFollowsLogSetting(CapturedOutput output) throws Exception {
        mvc.perform(get("/warning"));
        // By default a warning writes no WARN line from the ErrorHandler logger.
        assertThat(output.getOut()).doesNotContainPattern("WARN .*ErrorHandler");
        try {
            // The management endpoint switches the setting while the app is running. Afterwards
            // the ErrorHandler line shows the message followed by a trace that names
            // RuntimeIOException.
            mvc.perform(post("/actuator/management/log").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"logWarningFullStackTrace\":\"true\"}"));
            mvc.perform(get("/warning"));
            assertThat(output.getOut()).containsPattern("WARN .*ErrorHandler +: warning failed\\s+\\S+RuntimeIOException");
        } finally {
            // Reset in finally because LogSettings.get() is shared, and leaving it on would change
            // warning output in later tests.
            LogSettings.get().setLogWarningFullStackTrace(false);
        }
    }

    @Test
    void jobMqAndRpcLogsWriteOneLineEach(CapturedOutput output) {
        // A logExt call before any initialize produces no line, and "outside" never appears.
        // initializeJob starts a SCHEDULER entry and clear writes it out; with no handler or
        // request id, both fields read unknown and Msg is empty.
        ActionLogHolder.get().logExt("outside", "dropped");
        ActionLogHolder.get().initializeJob();
        ActionLogHolder.get().logExt("job", "1").clear();
        ActionLogHolder.get().initializeMQ();
        ActionLogHolder.get().clear();
        ActionLogHolder.get().initializeRpc();
        ActionLogHolder.get().clear();
        List<String> lines = actionLines(output);
        // One line is written per initialize and clear pair, in call order.
        assertThat(lines).hasSize(3);
        assertThat(lines.get(0)).contains(" | SCHEDULER | unknown | unknown | OK | Msg= | job=1").doesNotContain("outside");
        assertThat(lines.get(1)).contains(" | MQ | ");
        assertThat(lines.get(2)).contains(" | RPC | ");
    }

    @Test
    void longValuesAreCut() {
        // Built directly rather than through the holder, so format() returns the text without
        // writing anything.
        ActionLogger logger = new ActionLogger(ActionLogger.Source.WEB);
        logger.setErrorMsg(StringUtils.repeat('m', 60));
        logger.logExt("ext", StringUtils.repeat('e', 60));
        // Values of 60 characters are cut to 50, both for the error message and for the ext value.
        assertThat(logger.format()).endsWith("Msg=" + StringUtils.repeat('m', 50) + " | ext=" + StringUtils.repeat('e', 50));
    }
}
