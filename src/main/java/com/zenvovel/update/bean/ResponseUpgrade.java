package com.zenvovel.update.bean;

/**
 * The latest version as the update server gives it. updateStatus: 0 none, 2 forced;
 * downloadType: 0 silent download, other: the update dialog.
 */
public class ResponseUpgrade {
    public int updateStatus;
    public int downloadType;
    public String versionCode;
    public String versionName;
    public String modifyContent;
    public String downloadUrl;
    public String apkMd5;
}
