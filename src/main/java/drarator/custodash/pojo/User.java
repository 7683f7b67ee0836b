/*
 * A user as read from JSON, holding the id, avatar and nickname, plus an invited flag that the app
 * sets itself.
 */
package drarator.custodash.pojo;

import org.json.JSONObject;

public class User {

	private String id;
	private String img_avatar;
	private String nickname;
	private String link;
	/**
	 * Starts as false for every instance and changes only through setInvited.
	 */
	private Boolean invited = false;

	/**
	 * Missing keys become empty strings through optString.
	 */
	public User(JSONObject object) {
		if (object == null) return;
		this.id = object.optString("id");
		this.img_avatar = object.optString("img_avatar");
		this.nickname = object.optString("nickname");
	}

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return img_avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public Boolean getInvited() {
		return invited;
	}

	public void setInvited(Boolean invited) {
		this.invited = invited;
	}

	public String getLink() {
		return link;
	}
}
