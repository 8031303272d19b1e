/*
 * Fragment form of the contact details screen, used by PhoneBookContainerActivity either as a
 * fixed pane or placed in its container. onCreateView takes the contact bundle ("name", "_id")
 * from getArguments() or from the "dataKey" entry that onSaveInstanceState saves, and keeps it in arguments.
 * showContactDetails later swaps in another contact without rebuilding the view. The Call, SMS and
 * IM buttons broadcast the digits-only number to the dialer and then hide the options bar instead
 * of closing anything.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.AppVisibilityTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener {
	private ImageButton favButton = null;
	private String name = null;
	Long contactId = null;
	String phoneNumber = "";
	LinearLayout optionsLayout = null;
	private ImageButton callButton = null;
	ImageButton smsButton = null;
	ImageButton imsButton = null;
	private ImageView contactImage;
	ParallaxScrollView scrollView;

	private Bitmap photo = null;

	private BroadcastReceiver dialpadReceiver = new ShowDetailsFragmentReceiver(
			ShowDetailsFragment.this);

	private Handler handler;

	private Bundle arguments;

	private View rootView;
	ListView phoneNumbersList;
	private TextView displayNameView;
	/**
	 * Both are static, so they are shared by all instances; noArgs holds the result of the latest
	 * onCreateView, and argumentsChanged is only ever set to true here.
	 */
	public static boolean noArgs;
	public static boolean argumentsChanged = false;

	final void updateFavouriteIcon() {
		boolean isFav = false;
		try {
			isFav = ContactHelper.isFavourite(getActivity(), "" + contactId);
		} catch (Exception e) {
			Log.e("ShowDetailsActivity",
					"Could not load favourite data. cause (" + e.getMessage()
							+ ")");
		}

		if (isFav) {
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_on);
		} else {
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	private void sendDialerIntent(String action, String phoneNumber) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(action, phoneNumber);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * SDK versions above 14 use getContactPhoto and older ones the Compat variant; a null photo
	 * leaves the image view as it was.
	 */
	private void loadContactPhoto() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			photo = ContactHelper.getContactPhoto(getActivity(),contactId);
		} else {
			photo = ContactHelper.getContactPhotoCompat(getActivity(),contactId);
		}
		if (photo != null) {
			contactImage.setImageBitmap(photo);
		}
		// Covers a view created with no bundle: onCreateView never looked up scrollView, and a
		// later showContactDetails is the first call to load a photo.
		if (scrollView == null)
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);
		scrollView.setParallaxImage(contactImage);
	}

	@Override
	  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_show_details, container,
				false);
		
		
		Bundle argumentBundle = null;
		// The bundle from getArguments() takes priority over the saved "dataKey" bundle. With neither, the
		// view is built empty and waits for showContactDetails.
		if (this.getArguments() != null) {
			argumentBundle = this.getArguments();
		} else if (savedInstanceState != null) {
			argumentBundle = savedInstanceState.getBundle("dataKey");
		}

		noArgs = (argumentBundle == null);

		if (!noArgs) {
			arguments = argumentBundle;
			
			
			name = arguments.getString("name");
			// A missing _id gives -1, which reaches ContactHelper as "-1".
			contactId = arguments.getLong("_id", -1l);
			
		}
		
		handler = new Handler(this.getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView
				.findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		// Starts hidden; onClick hides it again after every action, and the container's back
		// handling checks this visibility.
		optionsLayout.setVisibility(View.GONE);

		// Paired with unregisterReceiver in onDestroy().
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		displayNameView = (TextView) rootView.findViewById(R.id.display_name);
		phoneNumbersList = (ListView) rootView.findViewById(R.id.phoneno);

		/******* Favourite Settings ********/
		favButton = (ImageButton) rootView.findViewById(R.id.fav);
		favButton.setOnClickListener(new ShowDetailsFragmentFavListener(this));

		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);
		// The photo, star, name and numbers are filled only when a bundle was found.
		if (!noArgs) {
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);

			loadContactPhoto();

		}
		
		if (!noArgs) {
			updateFavouriteIcon();
			ArrayList phoneBookCollection = ContactHelper.getPhoneNumbers(
					getActivity(),"" + contactId);
			
			displayNameView.setText(name);
			ShowDetailsFragmentAdapter adapter = new ShowDetailsFragmentAdapter(this, getActivity(),
					phoneBookCollection);
			phoneNumbersList.setAdapter(adapter);
		}
		
		return rootView;

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		    super.onSaveInstanceState(outState);
		    // Keeps the current bundle, including one set by showContactDetails, so a view rebuilt
		    // with no getArguments() bundle can still find it under "dataKey".
		    if (null != arguments) {
		      outState.putBundle("dataKey", arguments);
		    }
	}

	@Override
	  public final void onStart() {
		super.onStart();
	}

	/**
	 * Must run after onCreateView, because it writes to displayNameView, phoneNumbersList and
	 * favButton; it also marks the static argumentsChanged flag.
	 */
	public final void showContactDetails(Bundle bundle)
	{
		argumentsChanged = true;
		arguments = bundle;
		name = arguments.getString("name");
		contactId = arguments.getLong("_id", -1l);
		updateFavouriteIcon();
		ArrayList phoneBookCollection = ContactHelper.getPhoneNumbers(getActivity(),""+contactId);
		
		displayNameView.setText(name);
		
		// A new adapter replaces the old one on every call.
		ShowDetailsFragmentAdapter adapter = new ShowDetailsFragmentAdapter(
				this, getActivity(), phoneBookCollection);
	    
		phoneNumbersList.setAdapter(adapter);
		
		loadContactPhoto();
	}
	@Override
	public void onClick(View v) {
		// Strips spaces, dashes, brackets and the plus sign; an empty number stays empty and is
		// still broadcast.
		phoneNumber = phoneNumber.replaceAll("\\D", ""); // Remove any chars
															// other than Digits
		switch (v.getId()) {
		case R.id.call_button:
			sendDialerIntent("startcall", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.sms_button:
			sendDialerIntent("startsms", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.ims_button:
			sendDialerIntent("startims", phoneNumber);
			Log.d("Call", phoneNumber);
			break;

		}

		// The fragment stays on screen, so hiding the bar here returns the view to the plain
		// number list.
		optionsLayout.setVisibility(View.GONE);
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Reports the resume to AppVisibilityTracker, as the activity's onResume does.
		AppVisibilityTracker.activityResumed();
	}
	@Override
	public final void onDestroy() {
		// Removes the receiver registered in onCreateView before calling the superclass.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}


}
