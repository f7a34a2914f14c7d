package com.xinmei.space.ad.request;

/** Stand-in for the ad SDK: the ids of one ad request, made by AdRequestBuilder. */
public class AdRequest {

    private final String oid;
    private final String imageSize;
    private final String admobOid;
    private final String koalaOid;

    AdRequest(String oid, String imageSize, String admobOid, String koalaOid) {
        this.oid = oid;
        this.imageSize = imageSize;
        this.admobOid = admobOid;
        this.koalaOid = koalaOid;
    }

    public String getOid() {
        return oid;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getAdmobOid() {
        return admobOid;
    }

    public String getKoalaOid() {
        return koalaOid;
    }
}
