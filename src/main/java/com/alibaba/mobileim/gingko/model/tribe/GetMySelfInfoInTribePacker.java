/*
 * Packs a tribe id into a JSON request and parses the JSON reply into a Tribe that holds the
 * user's own name, nick, role, type and flag settings in that tribe. Call setTid before packData
 * and unpackData, since both read tid. getTribe returns null until an unpackData call has parsed
 * its input.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到服务器获取用户在群的信息打包解包类
 */
public class GetMySelfInfoInTribePacker implements JsonPacker {
	private Tribe tribe;
	private long tid;
	public void setTid(long tid) {
		this.tid = tid;
	}
	
	public Tribe getTribe() {
		return tribe;
	}
	@Override
	public String packData() {
		JSONObject jsonObject = new JSONObject();
		try {
        	jsonObject.put("tid", tid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public int unpackData(String data) {
        try {
        	JSONObject jsonObject = new JSONObject(data);
        	// The Tribe is reused across calls, so a later reply overwrites only the keys it
        	// contains and keeps earlier values for absent keys.
        	if (tribe == null) {
        		tribe = new Tribe();
        	}
        	tribe.setTid(tid);
        	if (jsonObject.has("name")) {
        		tribe.setName(jsonObject.getString("name"));
        	}
        	if (jsonObject.has("nick")) {
        		tribe.setMyTribeNick(jsonObject.getString("nick"));
        	}
        	if (jsonObject.has("role")) {
        		tribe.setRole(jsonObject.getString("role"));
        	}
        	if(jsonObject.has("tribeType")){
        		tribe.setTribeType(jsonObject.getInt("tribeType"));
        	}
        	if(jsonObject.has("checkMode")){
        		tribe.setCheckMode(jsonObject.getInt("checkMode"));
        	}
        	if(jsonObject.has("atFlag")){
        		tribe.setAtFlag(jsonObject.getInt("atFlag"));
        	}
        	if(jsonObject.has("recvFlag")){
        		tribe.setRecvFlag(jsonObject.getInt("recvFlag"));
        	}
        	
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);  
            // Returns -1 for unparsable JSON or a field of the wrong type, and 0 otherwise; fields
            // read before the failing one stay set on the tribe.
            return -1;
        }
        return 0;
    }

}
