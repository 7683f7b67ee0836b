/*
 * Chat list row for a message from the other party. It reuses BaseMessage's data and supplies the
 * list_item_chat layout, the tag "msg" and the binding that fills that row.
 */
package drarator.custodash.pojo;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import drarator.custodash.R;
import drarator.custodash.interfaces.ListItemInterface;
import drarator.custodash.utils.DateFormater;

public class ChatMessage extends BaseMessage implements ListItemInterface {

	public ChatMessage(JSONObject object) {
		super(object);
	}

	public ChatMessage(BaseMessage message) {
		super(message);
	}

	public ChatMessage(Message message) {
		super(message);
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_chat;
	}

	@Override
	public String getTagName() {
		return "msg";
	}

	/**
	 * Looks up the date, text and avatar views in the inflated row and fills them from the
	 * inherited fields.
	 */
	@Override
	public void setDataToView(View itemView, int position) {
		TextView tvChatDateTime = (TextView) ButterKnife.findById(itemView, R.id.tvChatDateTime);
		TextView tvChatMessage = (TextView) ButterKnife.findById(itemView, R.id.tvChatMessage);
		ImageView ivChatAvatar = (ImageView) ButterKnife.findById(itemView, R.id.ivChatAvatar);

		// Renders the HTML formatting instead of showing the raw tags.
		tvChatMessage.setText(Html.fromHtml(getMessage()));
		String strDate = DateFormater.getFormatedDate(getCreated(), "MMM dd, HH:mm");
		tvChatDateTime.setText(strDate);
		// Universal Image Loader fetches the avatar URL in the background and sets it on the view
		// when it is ready.
		ImageLoader.getInstance().displayImage(getImg_avatar(), ivChatAvatar);
	}


}
