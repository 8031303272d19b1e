/*
 * Screen for the user's presence state (available, busy, away or closed), status note and profile
 * picture. onCreateView restores the state and note from the "MobileDialer" preferences, ticks the
 * matching option, shows the picture and registers uploadReceiver, which onDestroyView
 * unregisters. A tap on a state option, or OK on the note dialog, saves both values to preferences
 * and to the static fields and broadcasts a local change intent. openImageChooser starts a
 * camera-or-gallery chooser with request code 100. onActivityResult resolves the result to a file
 * path and hands it to ProfileImageUploader with the stored credentials, and the "uploadComplete"
 * broadcast then redraws the picture.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.PathResolver;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StatusFragment extends Fragment implements View.OnClickListener {

	private ImageView ownerImage;

	private ViewGroup rootView = null;
	/**
	 * Static, so the latest values stay readable outside the fragment. The stored value "closed"
	 * stands for the offline option.
	 */
	public static String presenceStatus = "";// available, busy, away, closed
	public static String presenceNote = "";// means status
	private CheckedTextView selectedCheck = null;
	private CheckedTextView availableCheck;
	private CheckedTextView busyCheck;
	private CheckedTextView awayCheck;
	private CheckedTextView offlineCheck;
	TextView statusTextView;
	private TextView currentStateView;
	private LinearLayout statusLayout;
	private SharedPreferences prefs;
	private String username, password;
	private String imagePath;
	/**
	 * The endpoint that onActivityResult passes to ProfileImageUploader.upload.
	 */
	public static String uploadUrl = "https://203.0.113.39/billing/profilePictureHandler.do";
	// Told by ProfileImageUploader once an upload completes; shows the kept picture.
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the saved profile file on each broadcast and scales it to the view's
			// current height and width.
			ownerImage.setImageBitmap(ProfileImageUploader.decodeScaledBitmap(ProfileImageUploader
					.getProfileImageFile(context, null).getAbsolutePath(), ownerImage.getHeight(),
					ownerImage.getWidth()));
		}
	};

	/*
	 * Offers the installed camera apps next to the gallery picker; a camera
	 * shot is written to imageUri.
	 */
	static void openImageChooser(StatusFragment fragment) {
		try {
			// If file creation throws, imageUri keeps its earlier value, and the camera intents
			// below carry that value as their output.
			fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
		} catch (IOException e) {
			Log.e("Jdoe", "Expetion creating Image File " + e);
			e.printStackTrace();
		}
		List<Intent> cameraIntents = new ArrayList<>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// One intent is built per camera activity and pinned to its component, so each camera app
		// appears as its own entry.
		for (ResolveInfo info : fragment.getActivity().getPackageManager()
				.queryIntentActivities(captureIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
			cameraIntents.add(intent);
		}
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
		// The gallery picker is the chooser's main target, and the camera intents are added as
		// extra entries.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[0]));
		// Request code 100 is what onActivityResult checks for.
		fragment.startActivityForResult(chooser, 100);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.ims_status_change_new_layout, null);

		prefs = getActivity().getSharedPreferences("MobileDialer",
				Context.MODE_PRIVATE);
		// These credentials are read here only for the later picture upload.
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		statusTextView = (TextView) rootView
				.findViewById(R.id.ims_status_textview);
		currentStateView = (TextView) rootView
				.findViewById(R.id.ims_status_current_state);
		availableCheck = (CheckedTextView) rootView
				.findViewById(R.id.ims_status_available_chek);
		availableCheck.setOnClickListener(this);
		busyCheck = (CheckedTextView) rootView
				.findViewById(R.id.ims_status_busy_chek);
		busyCheck.setOnClickListener(this);
		awayCheck = (CheckedTextView) rootView
				.findViewById(R.id.ims_status_away_chek);
		awayCheck.setOnClickListener(this);
		offlineCheck = (CheckedTextView) rootView
				.findViewById(R.id.ims_status_offline_chek);
		offlineCheck.setOnClickListener(this);

		// Defaults to "available". A stored value other than the four known ones leaves no option
		// ticked.
		presenceStatus = prefs
				.getString("presence_status", "available");
		presenceNote = prefs.getString("presence_note", "");

		if (presenceStatus.equals("available")) {
			selectStatus(R.id.ims_status_available_chek);
		} else if (presenceStatus.equals("busy")) {
			selectStatus(R.id.ims_status_busy_chek);
		} else if (presenceStatus.equals("away")) {
			selectStatus(R.id.ims_status_away_chek);
		} else if (presenceStatus.equals("closed")) {
			selectStatus(R.id.ims_status_offline_chek);
		}

		statusLayout = (LinearLayout) rootView
				.findViewById(R.id.ims_status_layout);
		statusLayout.setOnClickListener(this);

		statusTextView.setText(TextFormatter.format(getActivity(),
				prefs.getString("presence_note", "")));

		
		/* Setting image */
		ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);

		Bitmap image = ProfileImageUploader.decodeScaledBitmap(ProfileImageUploader.getProfileImageFile(getActivity(), null)
						.getAbsolutePath(), ownerImage.getHeight(),
						ownerImage.getWidth());
		// Falls back first to the contact profile photo, then to a placeholder image.
		if (image != null) {
			ownerImage.setImageBitmap(image);
		} else {
			Uri imgUri = ContactHelper.getProfileImageUri(getActivity());

			if (imgUri != null) {
				ownerImage.setImageURI(imgUri);
			} else {
				ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
			}
		}
		ImageView uploadImageView = (ImageView) rootView
				.findViewById(R.id.upload_image);
		uploadImageView.setOnClickListener(new UploadImageClickListener(this));

		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				uploadReceiver, new IntentFilter("uploadComplete"));

		return rootView;
	}

	/**
	 * Maps a clicked id to its state string and icon, and returns with no change for any other id.
	 */
	private void selectStatus(int viewId) {
		CheckedTextView[] checks = { availableCheck, busyCheck, awayCheck,
				offlineCheck };
		int drawableIcon = 0;
		CheckedTextView currentCheck = null;
		switch (viewId) {
		case R.id.ims_status_available_chek:
			currentCheck = availableCheck;
			presenceStatus = "available";
			drawableIcon = android.R.drawable.presence_online;
			break;
		case R.id.ims_status_busy_chek:
			currentCheck = busyCheck;
			presenceStatus = "busy";
			drawableIcon = android.R.drawable.presence_busy;
			break;
		case R.id.ims_status_away_chek:
			currentCheck = awayCheck;
			presenceStatus = "away";
			drawableIcon = android.R.drawable.presence_away;
			break;
		case R.id.ims_status_offline_chek:
			currentCheck = offlineCheck;
			presenceStatus = "closed";
			drawableIcon = android.R.drawable.presence_offline;
			break;
		default:
			return;
		}

		// Unticks every other option. For example, with away ticked, a tap on busy unticks away
		// here.
		for (int i = 0; i < checks.length; i++) {
			if (checks[i] != currentCheck
					&& currentCheck.getId() != checks[i].getId()) {
				if (checks[i].isChecked()) {
					checks[i].toggle();
				}
			}
		}

		// toggle() would untick an option that is already selected, so re-tapping the current
		// state skips it and the state stays ticked.
		if (selectedCheck == currentCheck) {
			// would remain checked
		} else {
			currentCheck.toggle();
			selectedCheck = currentCheck;
		}

		// The header shows the chosen option's label with its presence icon on the right.
		currentStateView.setText(currentCheck.getText().toString());
		currentStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				drawableIcon, 0);
	}

	public final void postStatus() {
		// The note is taken from the displayed text, which is what the dialog's OK path or a state
		// tap leaves there.
		presenceNote = statusTextView.getText().toString();
		Intent intent;
		// commit() writes synchronously, so the preferences hold the new values before the
		// broadcast goes out.
		prefs.edit()
				.putString("presence_note", presenceNote)
				.putString("presence_status",
						presenceStatus).commit();

		intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The extra is an empty array, so receivers learn only that the status changed.
		intent.putExtra("changestatus", new String[] {});
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		statusTextView.setTextKeepState(TextFormatter.format(
				getActivity(), presenceNote));
		Toast.makeText(getActivity(), R.string.status_posted,
				Toast.LENGTH_LONG).show();
		
	}

	@Override
	public final void onClick(final View target) {
		// The note row opens an edit dialog, and every other registered view is one of the four
		// state options, which post immediately.
		switch (target.getId()) {
		case R.id.ims_status_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.set_status);
			final EditText statusEditText = new EditText(getActivity());
			statusEditText.setText(statusTextView.getText().toString());

			InputFilter[] filters = new InputFilter[1];
			// Caps the note at 500 characters.
			filters[0] = new InputFilter.LengthFilter(500);
			statusEditText.setFilters(filters);
			// Places the cursor at the end of the existing note.
			statusEditText.setSelection(statusEditText.getText().toString()
					.length());

			builder.setView(statusEditText);
			builder.setPositiveButton(R.string.ok_button,
					new StatusOkListener(this, statusEditText));
			builder.setNegativeButton(R.string.cancel,
					new StatusCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			selectStatus(target.getId());
			postStatus();
			break;

		}
	}

	Uri imageUri;

	/**
	 * Returns false for a null path, otherwise the result of File.delete().
	 */
	private static boolean deleteFile(String filePath) {
		if (filePath == null) // no picture file could be made for the camera
			return false;
		File file = new File(filePath);
		return file.delete();
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode,
			final Intent imageReturnedIntent) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {

				Log.d("Jdoe", "On activity result");
				Uri selectedImage = null;
				// A null intent counts as a camera result. An intent with no action counts as
				// camera only when it carries no data URI, and one with an action counts only when
				// that action is ACTION_IMAGE_CAPTURE. For example, a gallery pick that returns a
				// content URI and no action is not a camera result.
				boolean isCamera = imageReturnedIntent == null ? true
						: (imageReturnedIntent.getAction() == null ? imageReturnedIntent.getData() == null
								: (imageReturnedIntent.getAction()
										.equals(MediaStore.ACTION_IMAGE_CAPTURE)));
				if (isCamera) {
					selectedImage = imageUri;
				} else {
					selectedImage = (imageReturnedIntent == null ? null
							: imageReturnedIntent.getData());
					// When a gallery image is chosen, the file made for the camera shot is
					// removed.
					deleteFile(PathResolver.getPath(getActivity(), imageUri));
				}

				Log.d("Jdoe", "Image uri " + selectedImage);

				if (selectedImage != null) {

					imagePath = PathResolver.getPath(getActivity(),
							selectedImage);

					// The upload goes ahead only when the URI resolves to an existing local file.
					if (imagePath != null && new File(imagePath).exists()) {
						ProfileImageUploader uploader = new ProfileImageUploader(
								getActivity());
						uploader.upload(uploadUrl, ownerImage, username,
								password, imagePath);

					} else {
						Toast.makeText(getActivity(),
								"Selected file path could not be resolved",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "No image was selected",
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "No image was selected",
						Toast.LENGTH_SHORT).show();
				// On cancel, the file made for the camera shot is removed.
				deleteFile(PathResolver.getPath(getActivity(), imageUri));
			}
		}
	}

	@Override
	public final void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				uploadReceiver);
		super.onDestroyView();
	}

	@Override
	public final void onPause() {
		super.onPause();
		((InputMethodManager) getActivity().getSystemService(
				Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				statusTextView.getWindowToken(), 0);
	}
}
