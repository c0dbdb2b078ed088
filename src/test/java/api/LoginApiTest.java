/*
 * Runs the login API against a local VendorServer under Robolectric; the server is started and
 * stopped around each test. The helpers wrap a request bean in an AKRequestModel as JSON and block
 * for the reply, so each test reads responseCode and body directly. The tests cover the user
 * status check, login by one-click token, replies that are not successes, the token the client
 * attaches to each request, and the toasts ApiErrorHandler shows for network and HTTP failures.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.http.RetrofitManager;
import com.zenvovel.http.net.AKRequestModel;
import com.zenvovel.http.net.AKResponseModel;
import com.zenvovel.http.net.JsonRequestBody;
import com.zenvovel.jhb.R;
import com.zenvovel.jhb.bean.LoginBean;
import com.zenvovel.jhb.bean.request.ReqestUserBean;
import com.zenvovel.jhb.bean.request.RequestLoginBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import vendorserver.VendorServer;

/** The user status check and the login by token against the API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Before
    public void setUp() {
        VendorServer.start();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /**
     * Takes the api as a parameter so one test can reuse a single client across token changes.
     */
    private static AKResponseModel<LoginBean> checkUser(LoginApi api, String id) {
        ReqestUserBean bean = new ReqestUserBean();
        bean.id = id;
        return api.checkUser(JsonRequestBody.create(new AKRequestModel<>(bean).toJsonString())).blockingGet();
    }

    private static AKResponseModel<LoginBean> loginByToken(String token) {
        RequestLoginBean bean = new RequestLoginBean();
        bean.token = token;
        return RetrofitManager.getInstance().create(LoginApi.class)
                .loginByToken(JsonRequestBody.create(new AKRequestModel<>(bean).toJsonString())).blockingGet();
    }

    /**
     * Reads the tv_title view inside the latest toast, so it only works for toasts built from a
     * layout that has that view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void checkUser_answersTheSavedUsersStatus() {
        // The status check is authorised by the session token, here the one that belongs to user
        // 1002.
        AkUserManager.setToken("session-1002");
        AKResponseModel<LoginBean> reply = checkUser(RetrofitManager.getInstance().create(LoginApi.class), "1002");
        assertEquals(200, reply.responseCode);
        assertEquals(1, reply.body.status);
        assertEquals("13800000002", reply.body.mobile);
    }

    @Test
    public void loginByToken_givesTheUserAndItsSessionToken() {
        AKResponseModel<LoginBean> reply = loginByToken("oneclick-1001");
        assertEquals(200, reply.responseCode);
        assertEquals("1001", reply.body.id);
        assertEquals("session-1001", reply.body.token);
        assertEquals(0, reply.body.status);
    }

    @Test
    public void nonSuccessReplies_carryTheServersCodeAndMessage() {
        // A known token can still give a code other than 200; 204 here comes back as a reply, not
        // as an error.
        assertEquals(204, loginByToken("oneclick-1004").responseCode);
        AKResponseModel<LoginBean> unknown = loginByToken("no-such-token");
        assertEquals(401, unknown.responseCode);
        assertEquals("一键登录失败，请使用其他方式登录", unknown.responseMsg);
        // A valid session is set first, so the 404 comes from the unknown id 999 and not from a
        // rejected token.
        AkUserManager.setToken("session-1001");
        assertEquals(404, checkUser(RetrofitManager.getInstance().create(LoginApi.class), "999").responseCode);
    }

    @Test
    public void interceptor_sendsTheCurrentTokenWithEachRequest() {
        // One client serves both calls, so the 401 after the token changes shows the token is read
        // for each request and not fixed when the client is built.
        LoginApi api = RetrofitManager.getInstance(10).create(LoginApi.class);
        AkUserManager.setToken("session-1001");
        assertEquals(200, checkUser(api, "1001").responseCode);
        AkUserManager.setToken("session-other");
        assertEquals(401, checkUser(api, "1001").responseCode);
    }

    @Test
    public void networkError_toastsThatTheNetworkFailed() {
        // Stops the server and points the client at port 1 on the local host, so the connection is
        // refused.
        VendorServer.stop();
        System.setProperty(VendorServer.SETTING, "http://127.0.0.1:1");
        try {
            loginByToken("oneclick-1001");
            fail("no server, no reply");
        } catch (RuntimeException e) {
            // blockingGet wraps the checked failure in a RuntimeException, so the cause is the
            // network error that is handed to the handler.
            ApiErrorHandler.handle(e.getCause());
        } finally {
            // Cleared in finally so that later tests are not pointed at the dead address, even
            // when an assertion fails.
            System.clearProperty(VendorServer.SETTING);
        }
        assertEquals(ApiErrorHandler.NETWORK_FAILED, toastText());
    }

    @Test
    public void httpError_toastsTheServersMessage() {
        // A 500 reply whose JSON body carries responseMsg; the test expects the handler to toast
        // that text.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"responseCode\":500,\"responseMsg\":\"服务繁忙\"}");
        ApiErrorHandler.handle(new HttpException(Response.error(500, body)));
        assertEquals("服务繁忙", toastText());
    }
}
