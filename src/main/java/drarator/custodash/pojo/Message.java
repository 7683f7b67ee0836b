/*
 * Serializable inbox message built from a JSON object. It holds the ids, nicknames and avatars of
 * both sender and receiver, plus the text, status, the online flag and the time in two forms.
 * BaseMessage and its chat subclasses copy their core fields from it through the getters.
 */
package drarator.custodash.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class Message implements Serializable {

	private String id;
	private String status;

	private String type;
	private String time;
	private Long created;
	private String send_user_id;
	private String receiver_user_id;
	private String message;
	private String count ;
	private String receiver_nickname;
    private String sender_nickname;

	private String sender_img_avatar;
    private String receiver_img_avatar;
	private String online;
	private String notificationAvatar;

	/**
	 * Missing string keys become empty strings and a missing created value becomes 0; a null
	 * object leaves every field null.
	 */
	public Message(JSONObject object) {
		if (object == null) return;
		this.id = object.optString("id");
		// created holds the numeric timestamp, while time keeps the server's own string form.
		this.created = object.optLong("created");
        this.time = object.optString("time");
        this.send_user_id = object.optString("send_user_id");
        this.sender_nickname = object.optString("sender_nickname");

		this.receiver_user_id = object.optString("receiver_user_id");
        this.receiver_nickname = object.optString("receiver_nickname");
        this.message = object.optString("message");
		this.status = object.optString("status");

		this.sender_img_avatar = object.optString("sender_img_avatar");
		// The notification avatar comes from the "sender_avatar" key, which is separate from
		// "sender_img_avatar" read just above.
		this.notificationAvatar = object.optString("sender_avatar");
        this.receiver_img_avatar = object.optString("receiver_img_avatar");
		this.online = object.optString("online");

	}

	public String getId() {
		return id;
	}

	public Long getCreated() {
		return created;
	}

	public String getSendUserId() {
		return send_user_id;
	}
	public String getSenderNickName() {
		return sender_nickname;
	}

	public String getReceiverUserId() {
		return receiver_user_id;
	}

	public String getReceiverNickName() {
		return receiver_nickname;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public String getSenderImageAvatar() {
		return sender_img_avatar;
	}

	public String getReceiverImageAvatar() {
		return receiver_img_avatar;
	}

	public String getOnline() {
		return online;
	}

    public String getCount() {
        return count;
    }

	public String getType() {
		return type;
	}

	public String getNotificationAvatar() {
		return notificationAvatar;
	}

	/**
	 * Lets the notification avatar be replaced after parsing, without changing the sender's image
	 * avatar.
	 */
	public void setNotificationAvatar(String notificationAvatar) {
		this.notificationAvatar = notificationAvatar;
	}

	public String getTime() {
		return time;
	}
}
