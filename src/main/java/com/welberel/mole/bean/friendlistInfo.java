/*
 * Parcelable friend or contact entry, so it can be carried in an Intent or Bundle. The server
 * fields are read-only, sortLetters and checked can be changed by the client, and hasChecked is
 * only read here. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.welberel.mole.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友（通讯录、云朋友）信息，字段名与服务器返回的 json 键相同；
 * sortLetters、checked、hasChecked 只在客户端使用
 */
public class friendlistInfo implements Parcelable {
	private String id;
	private String uid;
	private String fid;
	private long createTime;
	private String avatar;
	private String nickname;
	private String mobile;
	private int type;
	private String sortLetters;//显示数据拼音的首字母
	private boolean checked;//本次选中
	private boolean hasChecked;//已在分组中

	public friendlistInfo() {
	}

	/**
	 * This must stay in step with writeToParcel. Adding, removing or reordering a field in one
	 * without the other shifts every later read.
	 */
	protected friendlistInfo(Parcel in) {
		id = in.readString();
		uid = in.readString();
		fid = in.readString();
		createTime = in.readLong();
		avatar = in.readString();
		nickname = in.readString();
		mobile = in.readString();
		type = in.readInt();
		sortLetters = in.readString();
		// Booleans are written as ints, 1 for true and 0 for false, and any other value reads back
		// as false.
		checked = in.readInt() == 1;
		hasChecked = in.readInt() == 1;
	}

	/**
	 * The Parcelable contract requires this static field, which the platform uses to rebuild
	 * single objects and arrays.
	 */
	public static final Creator<friendlistInfo> CREATOR = new Creator<friendlistInfo>() {
		@Override
		public friendlistInfo createFromParcel(Parcel in) {
			return new friendlistInfo(in);
		}

		@Override
		public friendlistInfo[] newArray(int size) {
			return new friendlistInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(fid);
		dest.writeLong(createTime);
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeString(mobile);
		dest.writeInt(type);
		dest.writeString(sortLetters);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(hasChecked ? 1 : 0);
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getFid() {
		return fid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * 0 可添加，1 对方已申请加我，2 已是好友，3 我已申请，4 不是用户（可邀请）
	 */
	public int getType() {
		return type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean hasChecked() {
		return hasChecked;
	}
}
