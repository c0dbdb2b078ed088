package com.zenvovel.third.shanyan;

/**
 * Answers of the one-click login: the number pre-fetch, the auth page opening, and the login
 * token (the SDK's JSON, {"token":...}) with the isShowBack flag the page was opened with.
 */
public interface ShanYanLoadingStatus {
    void getPhoneInfoStatus(boolean flag);

    void openLoginAuthStatus(boolean flag);

    void getTokenStatus(boolean flag, String token, boolean isShowBack);
}
