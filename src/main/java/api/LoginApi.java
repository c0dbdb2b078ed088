/*
 * Declares two Retrofit POST calls that each take a prebuilt JSON body and emit the server's
 * AKResponseModel wrapping a LoginBean once, as a Single.
 */
package api;

import com.zenvovel.http.net.AKResponseModel;
import com.zenvovel.jhb.bean.LoginBean;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The API server's user calls (bodies are AKRequestModel JSON).
 */
public interface LoginApi {

    @POST("user/loginByToken")
    Single<AKResponseModel<LoginBean>> loginByToken(@Body RequestBody body);

    @POST("user/checkUser")
    Single<AKResponseModel<LoginBean>> checkUser(@Body RequestBody body);
}
