/*
 * Serializable friend entry read from JSON. It supplies its nickname as the text value that
 * alphabetical lists sort and group by.
 */
package drarator.custodash.pojo;

import java.io.Serializable;

import org.json.JSONObject;

import drarator.custodash.interfaces.AlphabeticalListInterface;

public class Contact implements Serializable
        , AlphabeticalListInterface
{

	private String friend_id;
    private String friend_avatar;
	private String friend_nickname;
	private String friend_link;

	/**
	 * Keys missing from the JSON become empty strings through optString, and a null object leaves
	 * the fields null.
	 */
	public Contact(JSONObject object) {
		if (object == null) return;
		this.friend_id = object.optString("friend_id");
        this.friend_avatar = object.optString("friend_avatar");
		this.friend_nickname = object.optString("friend_nickname");
	}

    public Contact() {
    }

    public String getFriendId() {
		return friend_id;
	}

    public String getFriendAvatar() {
        return friend_avatar;
    }

    public String getFriendNickname() {
		return friend_nickname;
	}

	public String getFriend_link() {
		return friend_link;
	}

	/**
	 * The nickname is the value the alphabetical list uses to order and group this contact.
	 */
	@Override
	public String getTextValue() {
		return this.getFriendNickname();
	}
}
