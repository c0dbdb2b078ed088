/*
 * Carries the app's flow after sign-in, routing the user by account status. loginByToken parses a
 * token out of a JSON response, exchanges it with the server for user data, saves that data and
 * routes by its status. checkUserStatus re-checks the stored user with the server and falls back
 * to the locally saved status on failure. Both requests run on the io scheduler and deliver
 * results on the Android main thread, and both rely on the shared context field and
 * handleLoginStatus, which casts that context to Activity.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.http.RetrofitManager;
import com.zenvovel.http.net.AKRequestModel;
import com.zenvovel.http.net.AKResponseModel;
import com.zenvovel.http.net.JsonRequestBody;
import com.zenvovel.jhb.bean.LoginBean;
import com.zenvovel.jhb.bean.request.ReqestUserBean;
import com.zenvovel.jhb.bean.request.RequestLoginBean;
import com.zenvovel.jhb.ui.activity.login.TransparentActivity;
import com.zenvovel.jhb.ui.dialog.LoadingDialog;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.zenvovel.third.shanyan.bean.ShanYanBean;

import api.ApiErrorHandler;
import api.LoginApi;

import app.util.WebNavigator;

import com.hs.suite.ui.widget.ToastUtils;

import io.reactivex.disposables.Disposable;

import user.UserStore;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.ArrayUtils;

public class LoginHelper {

    /**
     * Static and shared by all instances; stays -1 until checkUserStatus gets a 200 response, the
     * only place it is written.
     */
    public static int currentStatus = -1;

    /**
     * Replaced by each checkUserStatus call, so later callbacks from any request use the newest
     * context; handleLoginStatus fails with a ClassCastException unless it is an Activity.
     */
    private Context context;
    public LoginHelper(Context context) {
        this.context = context;
    }

    /**
     * Statuses 0 and 1 behave the same, 2 only closes the authorization page without posting an
     * event, 3 always opens TransparentActivity whatever isShowBack is, and any other value does
     * nothing.
     */
    public void handleLoginStatus(int loginStatus, boolean isShowBack) {
        switch (loginStatus) {
            case 0:
                if (isShowBack) {
                    ShanYanConfig.destoryAuthorizationPage();
                    EventBus.getDefault().post(new WebLoginSucBus(false, (Activity) context));
                } else {
                    WebNavigator.openHomeAfterLogin((Activity) context);
                }
                break;
            case 1://待审核
                Log.d("xys", "USER_STATUS_REVIEWED_WAIT :");
                if (isShowBack) {
                    Log.d("xys", "USER_STATUS_REVIEWED_WAIT :isShowBack");
                    ShanYanConfig.destoryAuthorizationPage();
                    EventBus.getDefault().post(new WebLoginSucBus(false, (Activity) context));
                } else {
                    Log.d("xys", "USER_STATUS_REVIEWED_WAIT :JumpLinkUtil");
                    WebNavigator.openHomeAfterLogin((Activity) context);
                }
                break;
            case 2:
                if(isShowBack) {
                    ShanYanConfig.destoryAuthorizationPage();
                } else {
                    WebNavigator.openHomeAfterLogin((Activity) context);
                }
                break;
            case 3:
                context.startActivity(new Intent((Activity) context, TransparentActivity.class).putExtra("status", 3));
                break;
        }
    }

    //闪验登录成功获取用户登录信息
    public void loginByToken(String response,boolean isShowBack) {
        // Only the token field of the parsed response is sent to the server.
        ShanYanBean shanYanBean = ArrayUtils.fromJson(response,ShanYanBean.class);
        RequestLoginBean bean = new RequestLoginBean();
        bean.token = shanYanBean.token;
        AKRequestModel requestModel = new AKRequestModel(bean);
        RetrofitManager.getInstance().create(LoginApi.class).loginByToken(JsonRequestBody.create(requestModel.toJsonString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<AKResponseModel<LoginBean>>() {
            @Override
            public void onSuccess(AKResponseModel<LoginBean> akResponseModel) {
                Log.d("xys", "getPhone:" + ArrayUtils.toJson(akResponseModel));
                // 200 saves the user and routes by status, 204 opens the same status-3 screen as
                // handleLoginStatus, and any other code shows the server message.
                if (akResponseModel.responseCode == 200) {
                    Log.d("xys", "akResponseModel.responseCode :");
                    UserStore.saveUser(akResponseModel.body);
                    if (isShowBack) {
                        Log.d("xys", "isShowBack :");
                        // Posted before routing, so for status 0 or 1 two events go out in order:
                        // success with no activity, then one carrying the current activity.
                        EventBus.getDefault().post(new WebLoginSucBus(true, null));
                    }
                    handleLoginStatus(akResponseModel.body.status, isShowBack);
                } else if (akResponseModel.responseCode == 204) {
                    context.startActivity(new Intent(context, TransparentActivity.class).putExtra("status", 3));
                } else {
                    ToastUtils.showToast(akResponseModel.responseMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiErrorHandler.handle(e);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void checkUserStatus(Context context, boolean isShowBack) {
        // Must happen before the request, since the callbacks and handleLoginStatus read this
        // field rather than the parameter.
        this.context = context;
        LoadingDialog.dismissCurrent();
        ReqestUserBean reqestUserBean = new ReqestUserBean();
        reqestUserBean.id = AkUserManager.getUid();
        reqestUserBean.mobile = UserStore.getMobile();
        reqestUserBean.username = UserStore.getUsername();
        AKRequestModel requestModel = new AKRequestModel(reqestUserBean);
        RetrofitManager.getInstance().create(LoginApi.class).checkUser(JsonRequestBody.create(requestModel.toJsonString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<AKResponseModel<LoginBean>>() {
            @Override
            public void onSuccess(AKResponseModel<LoginBean> akResponseModel) {
                LoadingDialog.dismissCurrent();
                if (akResponseModel.responseCode == 200) {
                    //校验成功
                    akResponseModel.body.token = AkUserManager.getToken();
                    UserStore.saveUser(akResponseModel.body);
                    currentStatus = akResponseModel.body.status;
                    // With isShowBack set, a successful check only saves data and updates
                    // currentStatus, with no navigation.
                    if (!isShowBack) {
                        WebNavigator.openHomeAfterLogin((Activity) context);
                    }
                } else {

                    if (!isShowBack) {
                        // On a non-200 reply the status saved earlier in UserStore is used in
                        // place of the server's.
                        int status = UserStore.getStatus();
                        handleLoginStatus(status, false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismissCurrent();
                ApiErrorHandler.handle(e);
                if (!isShowBack) {
                    // Network or parsing errors fall back to the saved status the same way as a
                    // non-200 reply.
                    int status = UserStore.getStatus();
                    handleLoginStatus(status, false);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public interface LoginCallback{

    }

    public void setCallback(LoginCallback callback) {

    }
}
