/*
 * Stores the signed-in owner's profile, bound house and saved address as strings in the private
 * SharedPreferences file named user, through the application context. Every method goes through
 * getUserString and putUserString. A missing key therefore reads as an empty string, and clearing
 * means writing empty strings, not removing keys. saveLogin writes the profile and then, if
 * present, hands the house entity to saveProject, whose values replace some it just wrote. The
 * address and account methods share some keys.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.AddressQueryData;
import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.data.ProjectData;

public class UserPrefs {
	/**
	 * 获取已保存的地址
	 */
	public static AddressQueryData getSavedAddress() {
		AddressQueryData data = null;
		// detailAddr acts as the presence marker. When it is empty the whole address is treated as
		// absent and null is returned, even if other address keys hold values.
		if(!TextUtils.isEmpty(getUserString("detailAddr"))) {
			data = new AddressQueryData();
            data.setProvince(getUserString("province"));
            data.setCity(getUserString("city"));
            data.setDetailAddr(getUserString("detailAddr"));
            data.setRelationName(getUserString("relationName"));
            data.setRelationPhone(getUserString("relationPhone"));
			data.setId(getUserString("addressId"));
		}
		return data;
	}
	
	/**
	 * 清楚保存的地址缓存
	 */
	public static void clearAddressCache() {
		putUserString("province","");
		putUserString("city","");
		putUserString("detailAddr","");
		putUserString("relationName","");
		putUserString("relationPhone","");
		putUserString("addressId","");
	}
	
	/**
	 * 清除保存的账号信息和地址信息
	 */
	public static void clearUserCache() {
        putUserString("ownerName","");
        putUserString("sex","");
        // city is shared with the address keys, so clearAddressCache below clears it a second
        // time.
        putUserString("city","");
        putUserString("roomNumber","");
        putUserString("ownerType","");
        putUserString("loginName","");
        putUserString("birthTime","");
        putUserString("id","");
        putUserString("avatar","");
		putUserString("projectId","");
		putUserString("cid","");
		putUserString("building","");
		putUserString("projectName","");
		putUserString("isBind","");
		//清空地址缓存
		clearAddressCache();
	}
	
	/**
	 * 保存地址信息
	 */
	public static void saveAddress(AddressQueryData data) {
		putUserString("province", data.getProvince());
        // This is the same city key that saveLogin writes, so whichever of saveAddress and
        // saveLogin runs last wins.
        putUserString("city", data.getCity());
        putUserString("detailAddr", data.getDetailAddr());
        putUserString("relationName", data.getRelationName());
        putUserString("relationPhone", data.getRelationPhone());
		putUserString("addressId", data.getId());
	}
	
	/**
	 * 保存账号信息
	 */
	public static void saveLogin(LoginData data) {
		putUserString("ownerName", data.getOwnerName());
        putUserString("sex", data.getSex());
        putUserString("city", data.getCity());
        putUserString("mobile", data.getMobile());
        putUserString("roomNumber", data.getRoomNumber());
        putUserString("ownerType", data.getOwnerType());
        putUserString("loginName", data.getLoginName());
        putUserString("birthTime", data.getBirthTime());
        putUserString("id", data.getId());
        putUserString("avatar", data.getPhotoPath());
		// The projectId written here is overwritten by saveProject below when the login carries an
		// entity, so the entity's project guid wins.
		putUserString("projectId", data.getProjectId());
		putUserString("building", data.getBuilding());
		putUserString("projectName", data.getProjectName());

		//配置已保存的地址信息
		if(!TextUtils.isEmpty(data.getAddressId())) {
			// An empty addressId leaves any previously stored one in place.
			putUserString("addressId", data.getAddressId());;
		}

		//保存房屋信息
		if(data.getEntity() != null) {
			saveProject(data.getEntity());
		}
	}

	/**
	 * 保存绑定的房屋信息
	 */
	public static void saveProject(ProjectData data) {
		putUserString("projectId", data.getProjectGuid());
		putUserString("roomNumberGuid", data.getRoomNumberGuid());
		putUserString("buildingGuid", data.getBuildingGuid());
		putUserString("houseId", data.getId());
		putUserString("isBind", data.getIsBind());
		// The parts are joined with no separator, and a null part is added as the text null.
		putUserString("houseName", data.getProjectName() + data.getBuilding() + data.getUnit() + data.getFloor() + data.getRoomNumber());
	}

	/**
	 * 获取已保存账号信息
	 */
	public static LoginData getSavedLogin() {
		// Only the profile fields are read back; the project, house and address keys are not read
		// into this object.
		LoginData login = new LoginData();
		login.setOwnerName(getUserString("ownerName"));
		login.setSex(getUserString("sex"));
		login.setCity(getUserString("city"));
		login.setMobile(getUserString("mobile"));
		login.setRoomNumber(getUserString("roomNumber"));
		login.setOwnerType(getUserString("ownerType"));
		login.setLoginName(getUserString("loginName"));
		login.setBirthTime(getUserString("birthTime"));
		login.setId(getUserString("id"));
		login.setPhotoPath(getUserString("avatar"));
		login.setBuilding(getUserString("building"));
		login.setProjectName(getUserString("projectName"));
		return login;
	}
	
	/**
	 * 获取用户存储的字符串数据
	 */
	public static String getUserString(String name) {
		SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences("user",  Context.MODE_PRIVATE);
        // Missing keys give an empty string, never null, which is why getSavedAddress tests with
        // TextUtils.isEmpty.
        return sharedPreferences.getString(name, "");
	}

	/**
	 * 存储用户信息
	 */
	public static void putUserString(String key, String value) {
		SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

		// The write is skipped when the stored value already equals the new one, and a missing key
		// (null) always leads to a write. apply saves in the background, but a read right after
		// still sees the new value in memory.
		String oldValue = sharedPreferences.getString(key, null);
		if(oldValue != null && oldValue.equals(value)) {
			return;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

}
