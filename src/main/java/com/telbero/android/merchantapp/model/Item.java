/*
 * Describes a sale item read by Gson from JSON and passed between Android components as a
 * Parcelable. Item(Parcel) and writeToParcel must read and write the same fields in the same
 * order; a field added to one but not the other shifts every value after it. status() derives a
 * display state from shelf flag, stock, prices and the skimmed flag, and statusString() turns that
 * state into a label. The progress methods interpolate price and time between start and end
 * values.
 */
package com.telbero.android.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Item implements Parcelable {

    public static final int TYPE_WILL_SUBMIT = 0;
    public static final int TYPE_OLD_ITEM = 1;
    public static final int TYPE_SLEF_ITEM = 2;
    /**
     * status() returns only OFF_SHELF, SOLD, LOWEST, SKIM or SPREAD; the other constants are never
     * produced in this class.
     */
    public enum Status {SKIM, SPREAD, LOWEST, SOLD, OFF_SHELF, FINISH_DOWN,ONGOING,NOT_STARTED,BUY_END}

    /**
     * Rebuilds an Item through the Parcel constructor; newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
    public int id;
    public String name;
    @SerializedName(value = "current_price")
    public double currentPrice;
    @SerializedName(value = "floor_price")
    public double lowestPrice;
    public double distance;
    @SerializedName(value = "left")
    public int inStock;
    @SerializedName(value = "like")
    public int likesCount;
    @SerializedName(value = "bargain")
    public boolean skimmed;
    @SerializedName(value = "branches")
    public Outlet[] outlets;
    @SerializedName(value = "images")
    public String[] images;
    @SerializedName(value = "need_book")
    public int bookingRequired;
    /**
     * need_book and allow_take_out arrive as ints; isAllowTakeout treats any non-zero value as
     * allowed.
     */
    @SerializedName(value = "allow_take_out")
    public int takeOutAllowed;
    /**
     * thumbnailLoadFailed, isNew and isBargining are not written to the parcel, so they read as
     * false on an Item rebuilt from one.
     */
    public boolean thumbnailLoadFailed;
    public double buyPrice;
    /*商品描述*/
    public String description;
    @SerializedName(value = "redeem_period")
    public int redeemPeriod;
    @SerializedName(value = "ad")
    public Promotion itemAdvertisement;
    @SerializedName(value = "tips")
    public String tips;
    @SerializedName(value = "more_info")
    public String moreInfo;
    @SerializedName(value = "is_on_shelf")
    public boolean isOnShelf;
    @SerializedName(value = "is_new")
    public boolean isNew;
    /*优惠力度*/
    @SerializedName(value = "bargain_range")
    public double bargainRange;
    @SerializedName(value = "comments_count")
    public int commentCount;
    @SerializedName(value = "comments_limit")
    public int commentLimit;
    /*几星*/
    public float rating;
    @SerializedName(value = "refund_type")
    public int refundType;
    /*是否开启砍价*/
    public boolean isBargining;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "countdown_redeem_end_time")
    public int redeemEndTime;
    @SerializedName(value = "start_time")
    public long startTime;
    @SerializedName(value = "end_time")
    public long endTime;
    public int weight;
    @SerializedName(value = "market_price")
    public double listPrice;
    @SerializedName(value = "freeze_period")
    public int freezePeriod;
    @SerializedName(value = "bargain_count")
    public int bargainCount;
    @SerializedName(value = "tips_array")
    public String[] tipsArray;
    @SerializedName(value = "stock_status")
    public String stockStatus;

    @SerializedName(value = "special_tips")
    public ItemTips itemTips;
    @SerializedName(value = "start_price")
    public double startPrice;
    @SerializedName(value = "countdown_start_time")
    public long countdownStartTime;
    @SerializedName(value = "countdown_end_time")
    public long countdownEndTime;
    @SerializedName(value = "starting_seconds")
    public long startingSeconds;
    @SerializedName(value = "ending_seconds")
    public long endingSeconds;
    @SerializedName(value = "countdown_buy_end_time")
    public long buyEndTime;
    @SerializedName(value = "brand")
    public String brand;

    @SerializedName(value = "source_type")
    public int mSourceType;

    /**
     * Gson uses this no-argument constructor, so isOnShelf stays true when the JSON has no
     * "is_on_shelf" key, and status() then does not report OFF_SHELF.
     */
    public Item() {
        isOnShelf = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; comments is read right after
     * outlets, matching its write position even though the field is declared at the end of the
     * class.
     */
    public Item(Parcel in) {
        id = in.readInt();
        name = in.readString();
        redeemPeriod = in.readInt();
        description = in.readString();
        images = in.createStringArray();
        listPrice = in.readDouble();
        currentPrice = in.readDouble();
        lowestPrice = in.readDouble();
        distance = in.readDouble();
        inStock = in.readInt();
        likesCount = in.readInt();
        takeOutAllowed = in.readInt();
        bookingRequired = in.readInt();
        // Booleans travel as ints: 1 means true and any other value false.
        skimmed = in.readInt() == 1;
        outlets = in.createTypedArray(Outlet.CREATOR);
        comments = in.createTypedArray(Comment.CREATOR);
        // The Promotion goes through readValue, which needs a class loader to find its type; it
        // pairs with writeValue in writeToParcel.
        itemAdvertisement = (Promotion) in.readValue(Promotion.class.getClassLoader());
        tips = in.readString();
        moreInfo = in.readString();
        isOnShelf = in.readInt() == 1;
        bargainRange = in.readDouble();
        commentCount = in.readInt();
        commentLimit = in.readInt();
        rating = in.readFloat();
        refundType = in.readInt();
        type = in.readInt();
        buyPrice = in.readDouble();
        redeemEndTime = in.readInt();
        weight = in.readInt();
        freezePeriod = in.readInt();
        bargainCount = in.readInt();
        tipsArray = in.createStringArray();
        stockStatus = in.readString();
        // readParcelable gives back null when null was written, so a missing itemTips survives the
        // round trip.
        itemTips = in.readParcelable(ItemTips.class.getClassLoader());
        startPrice = in.readDouble();
        countdownStartTime = in.readLong();
        countdownEndTime = in.readLong();
        startingSeconds = in.readLong();
        endingSeconds = in.readLong();
        buyEndTime = in.readLong();
        brand = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        mSourceType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(redeemPeriod);
        parcel.writeString(description);
        parcel.writeStringArray(images);
        parcel.writeDouble(listPrice);
        parcel.writeDouble(currentPrice);
        parcel.writeDouble(lowestPrice);
        parcel.writeDouble(distance);
        parcel.writeInt(inStock);
        parcel.writeInt(likesCount);
        parcel.writeInt(takeOutAllowed);
        parcel.writeInt(bookingRequired);
        parcel.writeInt(skimmed ? 1 : 0);
        parcel.writeTypedArray(outlets, 0);
        parcel.writeTypedArray(comments, 0);
        parcel.writeValue(itemAdvertisement);
        parcel.writeString(tips);
        parcel.writeString(moreInfo);
        parcel.writeInt(isOnShelf ? 1 : 0);
        parcel.writeDouble(bargainRange);
        parcel.writeInt(commentCount);
        parcel.writeInt(commentLimit);
        parcel.writeFloat(rating);
        parcel.writeInt(refundType);
        parcel.writeInt(type);
        parcel.writeDouble(buyPrice);
        parcel.writeInt(redeemEndTime);
        parcel.writeInt(weight);
        parcel.writeInt(freezePeriod);
        parcel.writeInt(bargainCount);
        parcel.writeStringArray(tipsArray);
        parcel.writeString(stockStatus);
        parcel.writeParcelable(itemTips, 0);
        parcel.writeDouble(startPrice);
        parcel.writeLong(countdownStartTime);
        parcel.writeLong(countdownEndTime);
        parcel.writeLong(startingSeconds);
        parcel.writeLong(endingSeconds);
        parcel.writeLong(buyEndTime);
        parcel.writeString(brand);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeInt(mSourceType);
    }

    public enum Type {
        /**
         * Each constant carries an integer, read through getValue, that is not its ordinal:
         * COUNTDOWN is 3 although it is declared second.
         */
        NEARBY(1),
        COUNTDOWN(3),
        DISCOUNT(9);
        private int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Checks run in a fixed order and the first match wins: off shelf, then stock exactly 0, then
     * current price at or below the floor, then not yet skimmed. Example: on shelf, inStock 5,
     * currentPrice 20, lowestPrice 20 gives LOWEST even when skimmed is false. A negative inStock
     * is not treated as sold.
     */
    public Status status() {//返回商品状态
        if (!isOnShelf) {
            return Status.OFF_SHELF;
        } else if (0 == inStock) {
            return Status.SOLD;
        } else if (currentPrice <= lowestPrice) {
            return Status.LOWEST;
        } else if (!skimmed) {
            return Status.SKIM;
        } else {
            return Status.SPREAD;
        }
    }

    public String statusString() {//判断商品状态
        // OFF_SHELF has no case here, so an off-shelf item gets the default "未知" label.
        switch (status()) {
            case SOLD:
                return "抢完了";
            case SKIM:
                return "优惠点";
            case SPREAD:
                return "再优惠";
            case LOWEST:
                return "马上抢";
            default:
                return "未知";
        }
    }

    /*更新数据,*/
    public void updateWith(Item item) {
        // Copies only price, stock, likes and the skimmed flag from the other item; lowestPrice
        // and everything else stay as before, so status() can change after this call.
        currentPrice = item.currentPrice;
        inStock = item.inStock;
        likesCount = item.likesCount;
        skimmed = item.skimmed;
    }

    public Outlet getOutlet() {
        // Null when there are no outlets, whether the array is null or empty.
        return outlets == null || outlets.length == 0 ? null : outlets[0];
    }

    public double progressPrice(double progress) {//进度价格
        // Goes linearly from startPrice at progress 0 to lowestPrice at 1. Example: startPrice
        // 100, lowestPrice 40, progress 0.25 gives 60 × 0.75 + 40 = 85. Progress outside 0..1 is
        // not clamped.
        return (startPrice - lowestPrice) * (1 - progress) + lowestPrice;
    }

    public long progressCountdownTime(double progress) {//倒计时
        // Goes linearly from countdownStartTime at 0 to countdownEndTime at 1; the cast drops the
        // fraction before the start is added. Example: start 1000, end 2000, progress 0.5 gives
        // 1500.
        return (long) ((countdownEndTime - countdownStartTime) * progress) + countdownStartTime;
    }

    public void initBuyPrice() {//初始化购买价格
        buyPrice = getCurrentPrice();
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public double getBuyPrice() {
        return currentPrice;
    }

    public boolean isTop() {
        return weight > 0;
    }

    public boolean isCanRefund() {
        return refundType > 0;
    }

    public boolean isAllowTakeout() {
        return takeOutAllowed != 0;
    }


    @SerializedName(value = "comments")
    public Comment[] comments;
}
