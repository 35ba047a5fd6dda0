package com.lanlaza.app.assetlibrary.network.assetstore.response;

import java.util.List;

/**
 * Store settings: the app update and terms block, the tag list and the page switches.
 */
public class StoreInfoResponse extends BaseResponse {
    public UpdateApk updateapk;
    public List<Tag> tagList;
    public boolean recommendFlag;
    public boolean subcategoryFlag;

    public static class UpdateApk {
        /** 1: a newer app version is out. */
        public int update;
        /** 1: the update is mandatory. */
        public int force;
        public String market_url;
        public String version_name;
        public Terms terms;
    }

    public static class Terms {
        public String file_path;
        public long update_date;
    }

    /** One store tag; nothing reads its content yet. */
    public static class Tag {
    }
}
