/*
 * Collects a feedback description, a name or email, and any number of picked gallery images, then
 * posts them as one multipart form. The attach menu item opens the image picker with request code
 * 1. `onActivityResult` resolves the returned URI to a file path, adds it to the shared `files`
 * list and adds a removable row, tagging the row with that path to keep rows and list in step. The
 * send button checks both text fields and starts `SendTask`, whose background step reads `files`
 * and whose result step clears the form on success.
 */
package drarator.custodash.fragments.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import drarator.custodash.R;
import drarator.custodash.fragments.SuperFragment;
import drarator.custodash.fragments.dialogs.InfoDialogFragment;

public class SendFeedbackFragment extends SuperFragment {

	@InjectView(R.id.btnSendFeedback) Button mBtnSendFeedback;
	@InjectView(R.id.etDescriptionFeedBack) EditText metDescriptionFeedBack;
	@InjectView(R.id.etNameOrEmailFeedBack) EditText metNameOrEmailFeedBack;
	@InjectView(R.id.llFilesContainer) LinearLayout mLlFilesContainer;
	@InjectView(R.id.tvSymbolsCount) TextView tvSymbolsCount;
	/**
	 * Obtained in `onCreateViewFragment` and used to build each attachment row.
	 */
	LayoutInflater lInflater;

	/**
	 * Holds the paths of attached images in pick order. Picks, row deletions and `clearData`
	 * change it on the main thread, while `SendTask` reads it on its worker thread.
	 */
	private List<String> files;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items left from other fragments or earlier inflations, so the
		// feedback menu items appear only once.
		menu.clear();
		inflater.inflate(R.menu.feedback, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Request code 1 is the only one `onActivityResult` accepts as a picked image.
		if (id == R.id.menu_attach) {
			startActivityForResult(
					new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
		// Returns true for every item, including ones other than attach, marking each as handled.
		return true;
	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value. An empty
	 * result makes `getString` throw, which `onActivityResult` catches, and the cursor is closed
	 * in `finally` either way.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public View onCreateViewFragment(View view) {
		// Without this call, `onCreateOptionsMenu` is not invoked and the attach item never shows.
		setHasOptionsMenu(true);
		tvSymbolsCount.setText(String.format(getString(R.string.title_feedback_symbols_count), "0"));
		// Each new view starts with an empty path list, matching its empty row container.
		files = new ArrayList<>();
		lInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mBtnSendFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});

		metDescriptionFeedBack.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// More than 250 characters turns the counter red, and 250 or fewer shows it grey.
				// The length is only displayed; nothing here limits the text.
				if (s.length() > 250) {
					tvSymbolsCount.setTextColor(Color.RED);
				}
				else {
					tvSymbolsCount.setTextColor(Color.parseColor("#c7c7c8"));
				}
				tvSymbolsCount.setText(String.format(getString(R.string.title_feedback_symbols_count),
						String.valueOf(s.length())));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return view;
	}

	@Override
	public void onCreateFragment(Bundle savedInstanceState) {

	}

	@Override
	public int onInflateViewFragment() {
		return R.layout.fragment_send_feedback;
	}

	@Override
	public void onAttachFragment(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any failure while reading the picked image skips adding the row; the path is added to
		// files before the row is built, so a later failure takes it out of the list again.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String filePath = null;
			try {
				filePath = getRealPathFromURI(data.getData());
				files.add(filePath);
				final View rowView = lInflater.inflate(R.layout.view_feedback_attachment, null);

				TextView tvAttachment = ButterKnife.findById(rowView, R.id.tag_txt);
				ImageButton ibAttachment = ButterKnife.findById(rowView, R.id.delete_txt);
				String sizeFile = "";
				try {
					// The size is whole kilobytes by integer division, so 3,500 bytes shows as 3;
					// if this throws, the size text stays empty.
					sizeFile = String.valueOf(new File(filePath).length() / 1024);
				} catch (Throwable t) {
					t.printStackTrace();
				}

				// The shown name is the part after the last slash. A path with no slash is shown
				// whole, since `lastIndexOf` gives -1 and the substring starts at 0.
				tvAttachment.setText(String.format(getString(R.string.title_feedback_attachment_name),
						filePath.substring(filePath.lastIndexOf("/") + 1), sizeFile));
				ibAttachment.setTag(filePath);
				// Both the delete button and the row carry the path, so a click can find the row
				// with `findViewWithTag` and remove the same string from `files`.
				rowView.setTag(filePath);

				mLlFilesContainer.addView(rowView);

				ibAttachment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLlFilesContainer.removeView((mLlFilesContainer.findViewWithTag(v.getTag())));
						// `List.remove` drops only the first equal path, so after picking one
						// image twice, one delete leaves one entry and one row.
						files.remove(v.getTag());
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				files.remove(filePath);
			}
		}
	}

	/**
	 * Sends only when both fields are non-empty, and whitespace counts as content; otherwise
	 * `openAlert` shows the info dialog and nothing is sent.
	 */
	private void sendFeedback() {
		String description = metDescriptionFeedBack.getText().toString();
		if (description == null) {
			openAlert();
		} else {
			if (!description.isEmpty()) {
				String usernameEmail = metNameOrEmailFeedBack.getText().toString();
				if (usernameEmail == null) {
					openAlert();
				} else {
					if (!usernameEmail.isEmpty()) {
					    // These keys are the form field names that `doInBackground` reads back.
					    HashMap<String, String> params = new HashMap<>();
					    params.put("description", description);
					    params.put("username", usernameEmail);
					    SendTask task = new SendTask(params);
                        task.execute();
					} else {
						openAlert();
					}
				}
			} else {
				openAlert();
			}
		}
	}
	/**
	 * Empties both text fields, every attachment row and the path list, so the next send starts
	 * from nothing.
	 */
	private void clearData() {
		metDescriptionFeedBack.setText(null);
		metNameOrEmailFeedBack.setText(null);
		mLlFilesContainer.removeAllViews();
		files.clear();
	}
	private void openAlert() {
		InfoDialogFragment dialog = InfoDialogFragment
				.getInstance(getString(R.string.title_feedback_message_title),
						getString(R.string.title_feedback_message_description));
		// The dialog is targeted with request code 3; if it returns a result, `onActivityResult`
		// here ignores it, since only code 1 is handled.
		dialog.setTargetFragment(SendFeedbackFragment.this, 3);
		dialog.show(getFragmentManager(), "TAG");
	}

    /**
     * Runs the upload off the main thread. The pre and post steps on the main thread disable the
     * send button and show progress, then re-enable it and report the outcome.
     */
    public class SendTask extends AsyncTask<Void, Void, Boolean> {

        private HashMap<String, String> mParams = new HashMap<>();

        public SendTask(HashMap<String, String> params) {
            mParams = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Keeps a second tap from starting another upload while this one runs.
            mBtnSendFeedback.setEnabled(false);
            showProgressDialog(R.string.please_wait);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);

            multipartBuilder.addFormDataPart("description",  mParams.get("description"));
            multipartBuilder.addFormDataPart("username", mParams.get("username"));

            // Each path becomes a part named `files[0]`, `files[1]` and so on, with the file name
            // taken after the last slash. Every part is labelled image/png whatever the file's
            // real format.
            for (int i = 0; i < files.size(); i++) {
                multipartBuilder.addFormDataPart(
                        "files["+i+"]",
                        files.get(i).substring(files.get(i).lastIndexOf("/") + 1),
                        RequestBody.create(MediaType.parse("image/png"), new File(files.get(i)))
                );
            }
            RequestBody formBody = multipartBuilder.build();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://feedback.vendor.example/270/project")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Success needs both an HTTP 2xx and a JSON body with success true; anything else,
                // including an IOException or a body that is not JSON, returns false. The body is
                // closed either way.
                try {
                    if (response.isSuccessful()) {
                        FeedBack feedBack = new Gson().fromJson(response.body().charStream(), FeedBack.class);
                        if (feedBack != null) {
                            return (feedBack.isSuccess());
                        }
                    }
                } finally {
                    response.body().close();
                }

            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // If the fragment was detached while the request ran, the method returns at once: no
            // toast, no clearing, and the button is not re-enabled.
            if (!isAdded()) return;
            if (success) {
                showToast(R.string.toast_success);
                // Only a successful send clears the form; on failure the text and attachments stay
                // in place for another try.
                clearData();
            }
            else {
                showToast(R.string.error_server);
            }
            mBtnSendFeedback.setEnabled(true);
            closeProgressDialog();
        }
    }

    /**
     * Gson fills these fields from the reply's fields of the same names; a reply without success
     * leaves it false, which `doInBackground` reports as a failed send.
     */
    public class FeedBack {
        private boolean success;
        private List<String> errors;

        public boolean isSuccess() {
            return success;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
