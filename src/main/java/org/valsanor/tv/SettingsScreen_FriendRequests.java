package org.valsanor.tv;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.FriendConnector;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable;
import org.valsanor.tv.widgets.IActivityReference;

// -------------------------------------------------------------------------------------
// The activity class
// -------------------------------------------------------------------------------------
public final class SettingsScreen_FriendRequests extends CoreActivity_Activity
{
	// ---- Class Properties -----------------------------------------------------------
	private ListView list;
	private final ArrayList<UserProfile> users = new ArrayList<UserProfile>();
	
	// ---- Client Methods -------------------------------------------------------------
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendrequests);
		list = (ListView) findViewById(android.R.id.list);
		findViewById(android.R.id.selectAll).setOnClickListener(new Click_AcceptAll());
		// The fetch runs off the UI thread; the list is filled in FetchData.onPostExecute.
		new AsyncProgressTask<ArrayList<UserProfile>>(new FetchData()).execute((Void[]) null);
	}
	
	private void render_list()
	{
		// An empty result still shows one row with a message rather than a bare list.
		if (users.isEmpty()) list.setAdapter(new ListAdaptor_Empty());
		else list.setAdapter(new ListAdaptor_Friends());
	}	
	
	// -------------------------------------------------------------------------------------
	// The list adapter classes used with the list in this screen
	// -------------------------------------------------------------------------------------
	private final class ListAdaptor_Empty extends BaseAdapter
	{
		public int getCount()
		{
			// Always one row, holding the "no pending requests" text.
			return 1;
		}

		public Object getItem(int position)
		{
			return "No pending friend requests";
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view = new TextView(SettingsScreen_FriendRequests.this);
			view.setText(getItem(position).toString());
			view.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.WHITE);
			// Height is in pixels, not dp.
			view.setHeight(75);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);	
			return view;
		}
	}
	
	private final class ListAdaptor_Friends extends BaseAdapter
	{
		public int getCount()
		{
			return users.size();
		}

		public Object getItem(int position)
		{
			return users.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			final UserProfile user = (UserProfile) getItem(position);
			RelativeLayout layout = initView(convertView);
			
			// Set the image on the view
			final Object viewPhoto = layout.getTag(R.id.friendrequests_row_photo);
			final BitmapDrawable user_photo = user.image.bitmap(100, 100, activity.context(), 
					R.drawable.image_user_profile_default);
			// When no bitmap comes back, the image view keeps whatever the row layout gives it.
			if (user_photo != null) ((ImageView) viewPhoto).setImageDrawable(user_photo);  
	        
	        // Set the text on the view
	     	final Object viewText = layout.getTag(R.id.friendrequests_row_text);
	     	((TextView) viewText).setText(user.name_first + " " + user.name_last);
	     	
	     	// false declines the request at this position; true (below) accepts it.
	     	final Click_AcceptDecline click_no = new Click_AcceptDecline(position, false);
	     	final Object btnNo = layout.getTag(R.id.friendrequests_row_no);
	     	((Button) btnNo).setOnClickListener(click_no);
	     	
	     	final Click_AcceptDecline click_yes = new Click_AcceptDecline(position, true);
	     	final Object btnYes = layout.getTag(R.id.friendrequests_row_yes);
	     	((Button) btnYes).setOnClickListener(click_yes);
			return layout;
		}

		private RelativeLayout initView(View convertView)
		{
			final RelativeLayout layout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.friendrequests_row, null);
			// Caches each child view as a tag keyed by its own id, so getView reads them without
			// findViewById.
			if (layout.getTag(R.id.friendrequests_row_photo)==null) layout.setTag
				(R.id.friendrequests_row_photo, layout.findViewById(R.id.friendrequests_row_photo));
			if (layout.getTag(R.id.friendrequests_row_text)==null) layout.setTag
				(R.id.friendrequests_row_text,  layout.findViewById(R.id.friendrequests_row_text));
			if (layout.getTag(R.id.friendrequests_row_no)==null) layout.setTag
				(R.id.friendrequests_row_no,  layout.findViewById(R.id.friendrequests_row_no));
			if (layout.getTag(R.id.friendrequests_row_yes)==null) layout.setTag
				(R.id.friendrequests_row_yes,  layout.findViewById(R.id.friendrequests_row_yes));
			return layout;
		}
		
		// -------------------------------------------------------------------------------------
		// Listeners
		// -------------------------------------------------------------------------------------
		private final class Click_AcceptDecline implements OnClickListener
		{
			private final boolean accept;
			private final int position;
			private Click_AcceptDecline(int position, boolean accept)
			{
				this.accept = accept;
				this.position = position;
			}
			
			public void onClick(View v)
			{
				final UserProfile user = users.get(position);
				try { new FriendConnector(activity).request_approve(user.id, accept); }
				catch (Exception e) { e.printStackTrace(); Toast.makeText(activity.context(), "Error answering friend request!", Toast.LENGTH_SHORT).show(); return; }
				
				// The row is removed once the call succeeds; a failed one keeps it, with a toast.
				// Each getView binds fresh listeners, so after notifyDataSetChanged the captured
				// positions match the shrunken list again.
				users.remove(position);
				ListAdaptor_Friends.this.notifyDataSetChanged();
				// Swaps in the placeholder adapter once the last request is handled, so the list
				// shows the message rather than going blank.
				if (users.isEmpty()) render_list();
			}
		}
	}
	
	// -------------------------------------------------------------------------------------
	// Listeners and background threads
	// -------------------------------------------------------------------------------------
	private final class FetchData implements AsyncProgressRunnable<ArrayList<UserProfile>>
	{
		public IActivityReference activity() { return SettingsScreen_FriendRequests.this.activity; }

		public ArrayList<UserProfile> doInBackground() throws Exception
		{
			return new FriendConnector(activity).pending_requests();
		}

		public void onCancelled() throws Exception { }

		public void onPostExecute(ArrayList<UserProfile> result, Exception exception) throws Exception
		{
			// On failure the list is left with no adapter, so it stays empty and shows no
			// placeholder.
			if (exception != null || result==null) 
			{
				Toast.makeText(activity().context(), "Error downloading friend requests!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Clears first so the fetched result replaces any earlier contents instead of
				// adding to them.
				users.clear();
				users.addAll(result);
				render_list();
			}
		}

		public void onPreExecute() throws Exception { }

		public String progressMessage(){ return "Downloading Friend Requests"; }
	}
	
	private final class Click_AcceptAll implements OnClickListener
	{
		public void onClick(View v)
		{
			// Approves every pending request; a failed call is printed with a toast and the loop
			// goes on with the next user.
			for (UserProfile user: users)
			{
				try { new FriendConnector(activity).request_approve(user.id, true); }
				catch (Exception e) { e.printStackTrace(); Toast.makeText(activity.context(), "Error accepting friend request!", Toast.LENGTH_SHORT).show(); }
			}
			users.clear();
			// Closes the screen instead of re-rendering, since nothing is left to show.
			finish();
		}
	}
}
