/*
 * Sends a tribe id plus a list of member ids as JSON, and turns the reply's members array into
 * WXTribeMember objects holding uid and nick. Call setTid and setMemberList before packData;
 * results accumulate in resultList.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到服务器获取群成员昵称打包解包类
 */
public class GetTribeMemberNickPacker extends TribePackerBase {

	private long tid;
	private List<String> memberList;
	/**
	 * Never cleared, so each unpackData call appends to whatever earlier calls produced.
	 */
	private List<WXTribeMember> resultList = new ArrayList<WXTribeMember>();

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setMemberList(List<String> memberList) {
		this.memberList = memberList;
	}

	public List<WXTribeMember> getResultList() {
		return resultList;
	}

	@Override
	public String packData() {

        String json = "";
        try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tid", tid);
			jsonObject.put("members", new JSONArray(memberList));
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Returns an empty string if building the JSON throws.
        return json;
	}
	

	@Override
	public int unpackData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.getJSONArray("members");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject member = jsonArray.getJSONObject(i);
					WXTribeMember resultListItem = new WXTribeMember();
					if (member.has("uid")) {
						resultListItem.setUid(member.getString("uid"));
					}
					if (member.has("nick")) {
						resultListItem.setNick(member.getString("nick"));
					}
					resultList.add(resultListItem);
				}
			}

		} catch (Throwable e) {
			
		}

		return 0;

	}

}
