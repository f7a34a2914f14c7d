package com.xinmei.insurance.module;

/** Stand-in for the insurance ad module: the placement of a request and the ad network numbers. */
public class InsuranceRequestSetting {

    private final String placementId;

    private InsuranceRequestSetting(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class InsuranceRequestSettingBuilder {

        private String placementId;

        public InsuranceRequestSettingBuilder() {
        }

        public InsuranceRequestSettingBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public InsuranceRequestSetting build() {
            return new InsuranceRequestSetting(placementId);
        }
    }

    public enum ADNetwork {
        AD_NETWORK_BATMOBI(3),
        AD_NETWORK_APPLOVIN(4);

        private final int value;

        ADNetwork(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
