/*
 * Holds one customer comment, filled by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable. Only five fields cross a Parcel, and two helpers turn the
 * review status and the mobile number into display text.
 */
package com.telbero.android.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;

import java.util.ArrayList;

/**
 * 用于评论
 */
public class Comment implements Parcelable {

    public int id;
    public String content;
    public long time;

    /**
     * Gson matches JSON keys, not field names, so nickName comes from user_name and serverLevel
     * from service_level.
     */
    @SerializedName(value = "user_id")
    public String userId;

    @SerializedName(value = "user_name")
    public String nickName;

    @SerializedName(value = "item_name")
    public String itemName;

    public float rating;
    public String mobile;

    @SerializedName(value = "reply_content")
    public String replyContent;
    @SerializedName(value = "image")
    public String[] images;
    @SerializedName(value = "image_thumb")
    public String[] thumbImages;

    @SerializedName(value = "item_level")
    public float itemLevel;

    @SerializedName(value = "service_level")
    public float serverLevel;

    /**
     * 1:评论审核中
     * 2:评论审核通过
     * 3:评论审核不通过
     */
    public int status;

    @SerializedName(value = "predict_review_time")
    public long predictReviewTime;

    /**
     * Builds ten sample comments. Each has id 1 and the same content, nickName and levels. Only
     * mobile and itemName differ, by the appended loop index 0 to 9.
     */
    public static ArrayList<Comment> getTest() {
        ArrayList<Comment> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Comment comment = new Comment();
            list.add(comment);
            comment.id = 1;
            comment.content = "差我就打我的卡五路口的卡我打我觉得";
            comment.mobile = "xxxxxxx" + i;
            comment.nickName = "xxxxx";
            comment.itemName = "西树泡芙(waw)" + i;
            comment.serverLevel = 5.0f;
            comment.itemLevel = 3.0f;
        }
        return list;
    }

    public Comment() {
    }

    /**
     * Reads content, time, userId, mobile and id in exactly the order writeToParcel writes them.
     * Every other field keeps its Java default, such as null or 0.
     */
    public Comment(Parcel in) {
        content = in.readString();
        time = in.readLong();
        userId = in.readString();
        mobile = in.readString();
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(content);
        out.writeLong(time);
        out.writeString(userId);
        out.writeString(mobile);
        out.writeInt(id);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public String getStatusForInfo() {
        String statusStr = "";
        // Status 1 appends predictReviewTime, formatted by FormatterUtils.formatTime, to the
        // pending text. Any value other than 1, 2 or 3 gives an empty string.
        switch (status) {
            case 1:
                statusStr = "评论审核中(预计完成时间" + FormatterUtils.formatTime(predictReviewTime) + ")";
                break;
            case 2:
                statusStr = "评论审核通过";
                break;
            case 3:
                statusStr = "评论审核不通过";
                break;
            default:
                break;
        }
        return statusStr;
    }

    public String getFormatMobile() {
        // An 11-character number keeps its first three and last four characters around four
        // asterisks, so 12345678901 becomes 123****8901. Any other length comes back unchanged.
        if (mobile.length() == 11)
            return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        else
            return mobile;
    }
}
