/*
 * Holds one coupon record as Gson maps it from JSON through the SerializedName keys on its private
 * fields. Each field has a getter and setter, and toString lists every field. Times stay as the
 * raw strings received, and the class checks no field against any other.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    /**
     * Two int values, 0 and 1, declared next to mType. This class never compares mType with them,
     * so it keeps whatever number the JSON holds.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    /**
     * Gson sets private fields by reflection, so parsing needs no setters. The JSON key alone
     * decides which field is filled.
     */
    @SerializedName(value = "type")
    private int mType;

    /**
     * Two identifiers: mCouponId comes from promo_activity_id as a string, while mId comes from id
     * as an int.
     */
    @SerializedName(value = "promo_activity_id")
    private String mCouponId;
    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "branch_id")
    private int mBranchId;
    @SerializedName(value = "request_user_id")
    private int mUserId;
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "requirement")
    private String mRequirement;
    /**
     * Start, end, request and approval times are kept as the raw JSON strings; nothing here parses
     * or compares them.
     */
    @SerializedName(value = "start_time")
    private String mStartTime;
    @SerializedName(value = "end_time")
    private String mEndTime;
    @SerializedName(value = "users")
    private String mUsers;
    /**
     * Deletion is an int from is_deleted rather than a boolean, and it is 0 when the key is
     * absent.
     */
    @SerializedName(value = "is_deleted")
    private int mIsDeleted;
    @SerializedName(value = "status")
    private int mStatus;
    @SerializedName(value = "requested_at")
    private String mRequestedTime;
    /**
     * Generated, exchanged and total counts are separate ints, each 0 when its key is absent.
     */
    @SerializedName(value = "generated_nums")
    private int mGeneratedNum;
    @SerializedName(value = "exchanged_nums")
    private int mExchangedNum;
    @SerializedName(value = "comment")
    private String mComment;
    @SerializedName(value = "approved_at")
    private String mApprovedAt;
    @SerializedName(value = "total_nums")
    private int mTotalNumber;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public void setCouponId(String couponId) {
        mCouponId = couponId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getBranchId() {
        return mBranchId;
    }

    public void setBranchId(int branchId) {
        mBranchId = branchId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getRequirement() {
        return mRequirement;
    }

    public void setRequirement(String requirement) {
        mRequirement = requirement;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getUsers() {
        return mUsers;
    }

    public void setUsers(String users) {
        mUsers = users;
    }

    public int getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        mIsDeleted = isDeleted;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * getRequsetedTime and setRequsetedTime read and write mRequestedTime, which Gson fills from
     * requested_at.
     */
    public String getRequsetedTime() {
        return mRequestedTime;
    }

    public void setRequsetedTime(String requsetedTime) {
        mRequestedTime = requsetedTime;
    }

    public int getGeneratedNum() {
        return mGeneratedNum;
    }

    public void setGeneratedNum(int generatedNum) {
        mGeneratedNum = generatedNum;
    }

    public int getExchangedNum() {
        return mExchangedNum;
    }

    public void setExchangedNum(int exchangedNum) {
        mExchangedNum = exchangedNum;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getApprovedAt() {
        return mApprovedAt;
    }

    public void setApprovedAt(String approvedAt) {
        mApprovedAt = approvedAt;
    }

    /**
     * Total count from total_nums. Like the other ints, it reads 0 when the key is missing.
     */
    public int getTotalNumber() {
        return mTotalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        mTotalNumber = totalNumber;
    }

    @Override
    public String toString() {
        // Prints every field, with string values in single quotes, so a null string prints as
        // 'null' inside the quotes.
        return "Coupon{" +
                "mCouponId='" + mCouponId + '\'' +
                ", mId=" + mId +
                ", mBranchId=" + mBranchId +
                ", mUserId=" + mUserId +
                ", mTitle='" + mTitle + '\'' +
                ", mRequirement='" + mRequirement + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                ", mEndTime='" + mEndTime + '\'' +
                ", mUsers='" + mUsers + '\'' +
                ", mIsDeleted=" + mIsDeleted +
                ", mStatus=" + mStatus +
                ", mRequestedTime='" + mRequestedTime + '\'' +
                ", mGeneratedNum=" + mGeneratedNum +
                ", mExchangedNum=" + mExchangedNum +
                ", mComment='" + mComment + '\'' +
                ", mApprovedAt='" + mApprovedAt + '\'' +
                ", mType=" + mType +
                ", mTotalNumber=" + mTotalNumber +
                '}';
    }
}
