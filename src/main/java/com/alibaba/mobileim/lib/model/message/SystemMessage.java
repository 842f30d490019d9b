/*
 * Represents a friend or tribe system notice. Its subtype is a bit set, and each is-check tests
 * one flag. Recommender, changer id, tribe info and the tribe system message type are stored in
 * the inherited extra string and int slots of Message.
 */
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;

import com.alibaba.mobileim.channel.message.ITribeSysMsg;

/**
 *系统消息
 */
public class SystemMessage extends Message implements IFriendSysMessage, ISysMessage, ITribeSysMessage,ITribeSysMsg {
	private static final long serialVersionUID = 102252090811274947L;
	public static final int SYSMSG_TYPE_REQ = 0;
	public static final int SYSMSG_TYPE_REC = 1;
	public static final int SYSMSG_TYPE_TRIBE = 2;
	public static final int SYSMSG_TYPE_AGREE = 16;
	public static final int SYSMSG_TYPE_AGREED = 32;
	public static final int SYSMSG_TYPE_IGNORE = 64;
	public static final int SYSMSG_TYPE_HINT = 128;
	public SystemMessage() {
		
	}
	public SystemMessage(Cursor cursor) {
		super(cursor);
	}
	@Override
	public boolean isAccepted() {
		// (x | F) == x holds exactly when every bit of F is already set in x. For example, subtype
		// 17 (16 | 1) counts as accepted and as a recommended friend, while subtype 2 counts as
		// neither.
		if((this.getSubType() | SYSMSG_TYPE_AGREE) == this.getSubType()
				||(this.getSubType() | SYSMSG_TYPE_AGREED) == this.getSubType()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isIgnored() {
		if((this.getSubType() | SYSMSG_TYPE_IGNORE) == this.getSubType()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isRecFriend() {
		if((this.getSubType() | SYSMSG_TYPE_REC) == this.getSubType()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isHint() {
		if((this.getSubType() | SYSMSG_TYPE_HINT) == this.getSubType()){
			return true;
		}
		return false;
	}
	/**
	 * Recommender uses mExtraStr1, changer id uses mExtraStr2 and tribe info uses mExtraStr3, so
	 * each getter returns exactly what its paired setter stored.
	 */
	public void setRecommender(String recommender) {
		mExtraStr1 = recommender;
	}
	@Override
	public String getRecommender() {
		return mExtraStr1;
	}
	public void setTribeInfo(String tribeInfo) {
		mExtraStr3 = tribeInfo;
		
	}
	@Override
	public String getTribeInfo() {
		return mExtraStr3;
	}
	public void setChangerId(String changerId) {
		mExtraStr2 = changerId;
	}
	@Override
	public String getChangerId() {
		return mExtraStr2;
	}
	/**
	 * The tribe-specific type is stored in mExtraInt1, separate from the bit-flag subtype that the
	 * is-checks read.
	 */
	public void setTribeSysMsgType(int tribeSubType) {
		mExtraInt1 = tribeSubType;
		
	}
	@Override
	public int getTribeSysMsgType() {
		return mExtraInt1;
	}
	@Override
	public String getChangerName() {
		// No field backs this value here, so it always returns null.
		return null;
	}

}
