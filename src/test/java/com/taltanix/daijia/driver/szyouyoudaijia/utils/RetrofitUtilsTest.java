/*
 * Checks the shared Retrofit setup in two ways. A withdrawal call built through
 * RetrofitUtils.createApi reaches the TestSupport server carrying the appKey, a timestamp and a
 * token that TokenUtils.getTokenWithoutNull recomputes from the five named query values.
 * codeString turns client error codes into user messages: -2 and -3 share one text, and a code
 * with no entry falls back to a message that quotes the number.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;

import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import retrofit2.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    @Test
    public void everyRequestIsSigned() throws Exception {
        TestSupport api = new TestSupport();
        Call<NormalBody> call = RetrofitUtils.createApi(ApiService.class).applyEnchashment("tok", 12.5, "家里 有事");
        // execute blocks until a reply arrives, so it runs on another thread while takeRequest
        // waits here for the request the server received.
        Executors.newSingleThreadExecutor().submit(call::execute);
        HttpUrl url = api.server.takeRequest().getRequestUrl();
        assertEquals("YOUR_APP_KEY", url.queryParameter("appKey"));
        LinkedHashMap<String, String> signed = new LinkedHashMap<>();
        // Only these five values are gathered, so the token matches only if the client signs
        // exactly these parameters.
        for (String name : new String[]{"employToken", "money", "memo", "appKey", "timestamp"}) {
            signed.put(name, url.queryParameter(name));
        }
        assertEquals(TokenUtils.getTokenWithoutNull(signed), url.queryParameter("token"));
    }

    @Test
    public void codeStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.no_net), RetrofitUtils.codeString(context, -100));
        assertEquals(context.getString(R.string.login_out_date), RetrofitUtils.codeString(context, -2));
        assertEquals(context.getString(R.string.login_out_date), RetrofitUtils.codeString(context, -3));
        // -5 has no string resource of its own, so the generic text with the code in brackets is
        // expected.
        assertEquals("请求失败（错误码：-5）", RetrofitUtils.codeString(context, -5));
    }
}
