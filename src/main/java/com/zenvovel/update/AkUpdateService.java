package com.zenvovel.update;

import com.zenvovel.http.net.AKResponseModel;
import com.zenvovel.update.bean.ResponseUpgrade;

import httpapi.FormEncoded;
import httpapi.FormField;
import httpapi.PostMapping;

import reactive.ServiceCall;

public interface AkUpdateService {

    @PostMapping("/update")
    @FormEncoded
    ServiceCall<AKResponseModel<ResponseUpgrade>> checkAppUpgrade(
            @FormField("endata") String endata
    );

}
