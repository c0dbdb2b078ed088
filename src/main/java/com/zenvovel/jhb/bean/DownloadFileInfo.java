package com.zenvovel.jhb.bean;

/**
 * A file the page asks to save (saveFile): where to fetch it and the name to save it under.
 */
public class DownloadFileInfo {
    public String urlPath;
    public String fileName;
}
