/*
 * Retrofit declaration of a form-encoded POST to /update that sends one endata field and emits the
 * wrapped upgrade info as an Observable.
 */
package com.zenvovel.update;

import com.zenvovel.http.net.AKResponseModel;
import com.zenvovel.update.bean.ResponseUpgrade;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface AkUpdateService {

    @POST("/update")
    @FormUrlEncoded
    Observable<AKResponseModel<ResponseUpgrade>> checkAppUpgrade(
            @Field("endata") String endata
    );

}
