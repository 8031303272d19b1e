/*
 * Hosts the phone book inside a parent RootActivity. onCreate places a PhoneBookFrargment into
 * fragment_container. showDetails either refreshes a details pane already in the layout, or puts a
 * new ShowDetailsFragment into the container under the tag "showDetailsFragment" with a back-stack
 * entry. Back handling looks for the details fragment first by R.id.showdetails_fragment and then
 * by that tag. It hides the Call/SMS options bar if it is open, otherwise it runs the default back
 * handling. When no details fragment is found, the press goes to the parent's onChildBackPressed.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

public class PhoneBookContainerActivity extends FragmentActivity implements
        ShowDetailsListener {

    private PhoneBookFrargment phoneBookFragment;

    @Override
    public final void showDetails(Bundle bundle) {

        // A ShowDetailsFragment under R.id.showdetails_fragment means the layout has a fixed
        // details pane, so that instance is refilled in place and no new fragment is stacked.
        ShowDetailsFragment shdFrag = ((ShowDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment));

        if (shdFrag != null) {
            // The details fragment is already shown: update its content

            shdFrag.showContactDetails(bundle);

        } else {
            shdFrag = new ShowDetailsFragment();
            shdFrag.setArguments(bundle);
            
            
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace whatever is in the fragment_container view with this
            // fragment,
            // and add the transaction to the back stack so the user can
            // navigate back
            
            transaction.replace(R.id.fragment_container, shdFrag,"showDetailsFragment");
            
            // The "showDetailsFragment" tag given on the line above is what lets handleBack and
            // onBackPressed find this fragment again, since it has no R.id.showdetails_fragment
            // id.
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();
        }
    }
    
    /**
     * Repeats the first steps of onBackPressed, but when no details fragment is found it does
     * nothing and never notifies the parent.
     */
    public final void handleBack()
    {
    	Fragment shdFrag = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
    	if(shdFrag == null)
    	{
    		// Falls back to the tag set in showDetails, for a details fragment placed in
    		// fragment_container rather than declared as showdetails_fragment.
    		shdFrag = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");
    	}
    	if(shdFrag!=null)
    	{
    		//Show details is in foreground
    		View optionsLayout = findViewById(R.id.show_options_layout);
    		ListView phoneNumbersList = (ListView) findViewById(R.id.phoneno);
    		if(optionsLayout!=null)
    		{
    			// With the bar visible, the first back press only hides it and re-enables clicks
    			// on the number list; only a second press reaches super.onBackPressed.
    			if(optionsLayout.getVisibility()== View.VISIBLE)
    			{
    				optionsLayout.setVisibility(View.GONE);
    				phoneNumbersList.setClickable(true);
    			}
    			else
    			{
    				super.onBackPressed();
    			}
    		}
    		
    	}
    		
    }
    
    
    
    /**
     * Requires this activity to be embedded in a RootActivity; any other parent fails the cast
     * with ClassCastException.
     */
    public final void returnToDialer()
    {
    	 ((RootActivity) getParent()).returnToDialer();
    }
    
    
	@Override
	public void onBackPressed()
	{
		Fragment showDetailsFragment = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		if(showDetailsFragment == null)
		{
			showDetailsFragment = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");
		}
		if(showDetailsFragment!=null)
		{
			// Close the "Call - SMS" option bar first if it is open
			View optionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumbersList = (ListView) findViewById(R.id.phoneno);
			// If the layout has no options view, control falls through to the parent even though a
			// details fragment exists.
			if(optionsLayout!=null)
			{
				if(optionsLayout.getVisibility()== View.VISIBLE)
				{
					optionsLayout.setVisibility(View.GONE);
					phoneNumbersList.setClickable(true);
					return;
				}
				// With the bar already hidden, default back handling runs; the back-stack entry
				// added in showDetails brings the phone book list back.
				super.onBackPressed();
				return;
			}
		}
		
		// Reached when no details fragment exists, or when one exists but the options layout is
		// missing.
		final RootActivity parent = (RootActivity) getParent();
		parent.onChildBackPressed();
	}
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_container);

        // Check whether the activity is using the layout version with
        // the fragment_container view. If so, we must add the first
        // fragment
        if (findViewById(R.id.fragment_container) != null)
        {

            // Only add the fragment when not being restored from a
            // previous state.
            if (savedInstanceState == null) {
            	phoneBookFragment = new PhoneBookFrargment();

	            // Pass the Intent's extras to the fragment as arguments
	
	            phoneBookFragment.setArguments(getIntent()
	                    .getExtras());
	
	            // Add the fragment to 'fragment_container'
	            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
	            		phoneBookFragment).commit();
            }
        }
        else
        {
        	// This layout variant has no container, so no fragment is added here; R.id.title must
        	// exist in this variant or the call throws.
        	findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

}
