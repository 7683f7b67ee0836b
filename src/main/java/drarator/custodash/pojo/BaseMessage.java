/*
 * Holds one chat message, built from a JSON object, from an inbox Message, or by copying another
 * BaseMessage; each of the three constructors sets the same six fields: id, created, sender id,
 * receiver id, text and avatar. Display names and the avatar can be set afterwards, and two
 * in-place converters rewrite the created value and the message text.
 */
package drarator.custodash.pojo;

import android.text.Html;

import org.json.JSONObject;

public class BaseMessage {

	private String id;
	private Long created;
	private String send_user_id;
	private String receiver_user_id;
	private String message;
	private String title;
	private String send_user_link;
	private String receiver_user_link;
	private String img_avatar;
	private String mFriendName;
	private String mMyName;

	public BaseMessage(JSONObject object) {
		// A null source leaves every field null, including created.
		if (object == null) return;
		this.id = object.optString("id");
		// optLong yields 0 when the key is missing or not numeric, and optString yields an empty
		// string.
		this.created = object.optLong("created");
		this.send_user_id = object.optString("send_user_id");
		this.receiver_user_id = object.optString("receiver_user_id");
		this.message = object.optString("message");
		this.img_avatar = object.optString("img_avatar");
	}

	/**
	 * The avatar is taken from the sender side of the Message.
	 */
	public BaseMessage(Message message) {
		if (message == null) return;

		this.id = message.getId();
		this.created = message.getCreated();
		this.send_user_id = message.getSendUserId();
		this.receiver_user_id = message.getReceiverUserId();
		this.message = message.getMessage();
		this.img_avatar = message.getSenderImageAvatar();
	}

	/**
	 * Only the six core fields are copied; names set through the setters stay behind.
	 */
	public BaseMessage(BaseMessage message) {
		if (message == null) return;

		this.id = message.getId();
		this.created = message.getCreated();
		this.send_user_id = message.getSend_user_id();
		this.receiver_user_id = message.getReceiver_user_id();
		this.message = message.getMessage();
		this.img_avatar = message.getImg_avatar();
	}

	public void setFriendName(String mFriendName) {
		this.mFriendName = mFriendName;
	}

	public void setMyName(String mMyName) {
		this.mMyName = mMyName;
	}

	public void setImgAvatar(String img_avatar) {
		this.img_avatar = img_avatar;
	}

	public String getId() {
		return id;
	}

	public Long getCreated() {
		return created;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public String getSend_user_link() {
		return send_user_link;
	}

	public String getReceiver_user_id() {
		return receiver_user_id;
	}

	public String getReceiver_user_link() {
		return receiver_user_link;
	}

	public String getImg_avatar() {
		return img_avatar;
	}

	public String getmFriendName() {
		return mFriendName;
	}

	public String getmMyName() {
		return mMyName;
	}

	/**
	 * Multiplies in place, so it must run once only: 1500000000 becomes 1500000000000, and a
	 * second call would multiply by 1000 again.
	 */
	public void convertSecondToMillis() {
		created = created * 1000;
	}

	/**
	 * Replaces the text with its plain form: Html.fromHtml drops tags and decodes entities, so "a
	 * &amp; <b>b</b>" becomes "a & b".
	 */
	public void convertTextToHtml() {
		message = Html.fromHtml(getMessage()).toString();
	}

}
