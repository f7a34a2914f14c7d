package com.xinmei.space.ad.request;

/** Stand-in for the ad SDK: collects the ids of an ad request. */
public class AdRequestBuilder {

    private String oid;
    private String imageSize;
    private String admobOid;
    private String koalaOid;

    public AdRequestBuilder setOid(String oid) {
        this.oid = oid;
        return this;
    }

    public AdRequestBuilder setImageSize(String imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public AdRequestBuilder setAdmobOid(String admobOid) {
        this.admobOid = admobOid;
        return this;
    }

    public AdRequestBuilder setKoalaOid(String koalaOid) {
        this.koalaOid = koalaOid;
        return this;
    }

    public AdRequest build() {
        return new AdRequest(oid, imageSize, admobOid, koalaOid);
    }
}
