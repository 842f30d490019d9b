/*
 * Gson-mapped result of checking a branch application. It holds three optional parts: the license
 * certificate with its review state ("cert"), the submitted branch details with their review state
 * ("apply"), and the last rejection record ("reject_log"). The rejection record nests per-part
 * reasons that mirror apply and cert with all-string fields. Every nested type is a static
 * Serializable class, so the whole tree can be written through Java serialization. Adding a field
 * whose type isn't Serializable would make that throw NotSerializableException. Each part is null
 * when its key is missing, so callers check before reading it.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckBranchApplyStatus implements Serializable {

    /**
     * No annotation on cert or apply, so Gson matches the JSON keys "cert" and "apply" by field
     * name. Renaming either field changes which key is read.
     */
    private CertEntity cert;

    private ApplyEntity apply;
    /**
     * Null when the reply has no "reject_log". Its rejectReasons in turn splits into per-part
     * reasons.
     */
    @SerializedName(value = "reject_log")
    private RejectLogEntity rejectLog;

    public ApplyEntity getApply() {
        return apply;
    }

    public void setApply(ApplyEntity apply) {
        this.apply = apply;
    }

    public CertEntity getCert() {
        return cert;
    }

    public void setCert(CertEntity cert) {
        this.cert = cert;
    }

    public RejectLogEntity getRejectLog() {
        return rejectLog;
    }

    public void setRejectLog(RejectLogEntity rejectLog) {
        this.rejectLog = rejectLog;
    }

    /**
     * License certificate data and its review state, read from the "cert" object.
     */
    public static class CertEntity implements Serializable {
        /**
         * Stored as a long. It reads 0 when the key is missing.
         */
        @SerializedName("cert_reviewed_at")
        private long certReviewedAt;

        /**
         * Numeric review code held in a long. A missing key and a real status of 0 both read as 0,
         * so the two can't be told apart.
         */
        @SerializedName("cert_review_status")
        private long certReviewStatus;

        /**
         * The license fields are kept as the server's strings. licensePic holds whatever string
         * the server sends under "license_pic".
         */
        @SerializedName(value = "license_no")
        private String licenseNo;
        @SerializedName(value = "license_legal_name")
        private String licenseLegalName;
        @SerializedName(value = "license_legal_person")
        private String licenseLegalPerson;
        @SerializedName(value = "license_pic")
        private String licensePic;

        public long getCertReviewedAt() {
            return certReviewedAt;
        }

        public void setCertReviewedAt(long certReviewedAt) {
            this.certReviewedAt = certReviewedAt;
        }

        public long getCertReviewStatus() {
            return certReviewStatus;
        }

        public void setCertReviewStatus(long certReviewStatus) {
            this.certReviewStatus = certReviewStatus;
        }

        public String getLicensePic() {
            return licensePic;
        }

        public void setLicensePic(String licensePic) {
            this.licensePic = licensePic;
        }


        public String getLicenseNo() {
            return licenseNo;
        }

        public void setLicenseNo(String licenseNo) {
            this.licenseNo = licenseNo;
        }

        public String getLicenseLegalName() {
            return licenseLegalName;
        }

        public void setLicenseLegalName(String licenseLegalName) {
            this.licenseLegalName = licenseLegalName;
        }

        public String getLicenseLegalPerson() {
            return licenseLegalPerson;
        }

        public void setLicenseLegalPerson(String licenseLegalPerson) {
            this.licenseLegalPerson = licenseLegalPerson;
        }
    }

    /**
     * The submitted branch details and their review state, read from the "apply" object.
     */
    public static class ApplyEntity implements Serializable {
        @SerializedName("branch_reviewed_at")
        private long branchReviewedAt;
        /**
         * Same kind of long code as certReviewStatus, and also 0 when absent.
         */
        @SerializedName("branch_review_status")
        private long branchReviewStatus;
        @SerializedName("share_code")
        private String shareCode;
        /**
         * The ids here (branch center, zone, district, category, province) are longs and read 0
         * when their keys are missing.
         */
        @SerializedName("branch_center_id")
        private long branchCenterId;
        @SerializedName("brand_name")
        private String brandName;
        @SerializedName(value = "branch_name")
        private String branchName;
        @SerializedName(value = "branch_head_pic")
        private String branchHeadPic;
        /**
         * logo, address, lng, lat and contacts have no annotation, so Gson binds them by field
         * name to keys of the same spelling.
         */
        private String logo;
        @SerializedName(value = "zone_id")
        private long zoneId;
        @SerializedName(value = "district_id")
        private long districtId;
        private String address;
        /**
         * Coordinates are doubles that default to 0.0. A reply without them reads as latitude 0,
         * longitude 0, not as unset.
         */
        private double lng;
        private double lat;
        @SerializedName(value = "redeem_time")
        private String redeemTime;
        /**
         * A String rather than a number, so leading zeros or a plus sign come through as sent.
         */
        @SerializedName(value = "contacts_mobile")
        private String contactsMobile;
        private String contacts;
        /**
         * A long here, while the rejection reasons hold "cat_id" as a String in ApplyEntityX.
         */
        @SerializedName(value = "cat_id")
        private long catId;
        @SerializedName(value = "province_id")
        private long provinceId;

        public long getBranchReviewedAt() {
            return branchReviewedAt;
        }

        public void setBranchReviewedAt(long branchReviewedAt) {
            this.branchReviewedAt = branchReviewedAt;
        }

        public long getBranchReviewStatus() {
            return branchReviewStatus;
        }

        public void setBranchReviewStatus(long branchReviewStatus) {
            this.branchReviewStatus = branchReviewStatus;
        }

        public String getShareCode() {
            return shareCode;
        }

        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }

        public long getBranchCenterId() {
            return branchCenterId;
        }

        public void setBranchCenterId(long branchCenterId) {
            this.branchCenterId = branchCenterId;
        }


        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public String getBranchHeadPic() {
            return branchHeadPic;
        }

        public void setBranchHeadPic(String branchHeadPic) {
            this.branchHeadPic = branchHeadPic;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public long getZoneId() {
            return zoneId;
        }

        public void setZoneId(long zoneId) {
            this.zoneId = zoneId;
        }

        public long getDistrictId() {
            return districtId;
        }

        public void setDistrictId(long districtId) {
            this.districtId = districtId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getRedeemTime() {
            return redeemTime;
        }

        public void setRedeemTime(String redeemTime) {
            this.redeemTime = redeemTime;
        }

        public String getContactsMobile() {
            return contactsMobile;
        }

        public void setContactsMobile(String contactsMobile) {
            this.contactsMobile = contactsMobile;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public long getCatId() {
            return catId;
        }

        public void setCatId(long catId) {
            this.catId = catId;
        }

        public long getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(long provinceId) {
            this.provinceId = provinceId;
        }
    }

    /**
     * The rejection record from "reject_log": its own id, the application it refers to, the
     * reviewer's id and name, a review code, and the reasons split by part.
     */
    public static class RejectLogEntity implements Serializable {

        /**
         * No annotation, so Gson reads it from the key "id".
         */
        private long id;
        @SerializedName("branch_apply_id")
        private long branchApplyId;
        @SerializedName("review_user_id")
        private long reviewUserId;
        /**
         * Numeric review code. It reads 0 when missing, like the other status fields.
         */
        @SerializedName("review_status")
        private long reviewStatus;
        /**
         * Null when "reject_reasons" is absent. Otherwise it holds the optional apply and cert
         * reason objects.
         */
        @SerializedName("reject_reasons")
        private RejectReasonsEntity rejectReasons;
        @SerializedName("review_user_name")
        private String reviewUserName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getBranchApplyId() {
            return branchApplyId;
        }

        public void setBranchApplyId(long branchApplyId) {
            this.branchApplyId = branchApplyId;
        }

        public long getReviewUserId() {
            return reviewUserId;
        }

        public void setReviewUserId(long reviewUserId) {
            this.reviewUserId = reviewUserId;
        }

        public long getReviewStatus() {
            return reviewStatus;
        }

        public void setReviewStatus(long reviewStatus) {
            this.reviewStatus = reviewStatus;
        }

        public RejectReasonsEntity getRejectReasons() {
            return rejectReasons;
        }

        public void setRejectReasons(RejectReasonsEntity rejectReasons) {
            this.rejectReasons = rejectReasons;
        }

        public String getReviewUserName() {
            return reviewUserName;
        }

        public void setReviewUserName(String reviewUserName) {
            this.reviewUserName = reviewUserName;
        }

        /**
         * Per-part rejection reasons. Its apply and cert fields bind to the keys "apply" and
         * "cert" by field name, but use the X types, whose fields are all strings.
         */
        public static class RejectReasonsEntity implements Serializable {

            /**
             * Null when the apply part had no reasons in the reply.
             */
            private ApplyEntityX apply;

            private CertEntityX cert;

            public ApplyEntityX getApply() {
                return apply;
            }

            public void setApply(ApplyEntityX apply) {
                this.apply = apply;
            }

            public CertEntityX getCert() {
                return cert;
            }

            public void setCert(CertEntityX cert) {
                this.cert = cert;
            }

            /**
             * The same keys as ApplyEntity, but every field is a String, so each holds the
             * server's text for that field, not a typed value.
             */
            public static class ApplyEntityX implements Serializable {
                @SerializedName("branch_name")
                private String branchName;
                private String address;
                @SerializedName("redeem_time")
                private String redeemTime;
                /**
                 * A String here, unlike the long in ApplyEntity. Gson's string reading also
                 * accepts a JSON number and keeps its text.
                 */
                @SerializedName("cat_id")
                private String catId;

                public String getBranchName() {
                    return branchName;
                }

                public void setBranchName(String branchName) {
                    this.branchName = branchName;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getRedeemTime() {
                    return redeemTime;
                }

                public void setRedeemTime(String redeemTime) {
                    this.redeemTime = redeemTime;
                }


                public String getCatId() {
                    return catId;
                }

                public void setCatId(String catId) {
                    this.catId = catId;
                }

                /**
                 * Returns the contacts field declared further down. Java allows fields to be
                 * declared after the methods that use them, and Gson binds them the same way.
                 */
                public String getContacts() {
                    return contacts;
                }

                public void setContacts(String contacts) {
                    this.contacts = contacts;
                }

                public String getContacts_mobile() {
                    return contacts_mobile;
                }

                public void setContacts_mobile(String contacts_mobile) {
                    this.contacts_mobile = contacts_mobile;
                }

                private String contacts;
                private String contacts_mobile;


                /**
                 * Annotated, unlike logo below, so Gson reads it from "branch_head_pic".
                 */
                @SerializedName("branch_head_pic")
                private String branchHeadPic;

                public String getBranchHeadPic() {
                    return branchHeadPic;
                }

                public void setBranchHeadPic(String branchHeadPic) {
                    this.branchHeadPic = branchHeadPic;
                }

                /**
                 * Bound by field name to the key "logo".
                 */
                private String logo;

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }
            }

            /**
             * The string-typed mirror of CertEntity, used for rejection reasons on the license
             * part.
             */
            public static class CertEntityX implements Serializable {
                @SerializedName("license_pic")
                private String licensePic;

                /**
                 * Each license key here holds reason text for that field, not the license value
                 * itself as in CertEntity.
                 */
                @SerializedName("license_no")
                private String licenseNo;
                @SerializedName("license_legal_name")
                private String licenseLegalName;
                @SerializedName("license_legal_person")
                private String licenseLegalPerson;

                public String getLicensePic() {
                    return licensePic;
                }

                public void setLicensePic(String licensePic) {
                    this.licensePic = licensePic;
                }

                public String getLicenseNo() {
                    return licenseNo;
                }

                public void setLicenseNo(String licenseNo) {
                    this.licenseNo = licenseNo;
                }

                public String getLicenseLegalName() {
                    return licenseLegalName;
                }

                public void setLicenseLegalName(String licenseLegalName) {
                    this.licenseLegalName = licenseLegalName;
                }

                public String getLicenseLegalPerson() {
                    return licenseLegalPerson;
                }

                public void setLicenseLegalPerson(String licenseLegalPerson) {
                    this.licenseLegalPerson = licenseLegalPerson;
                }


            }
        }
    }
}
