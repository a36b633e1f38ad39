/*
 * Turns BroadcastUserEvent records into rows for an Android list. create_list passes each event to
 * the private factory create, which picks a subclass by event type. It then splits the widgets
 * into a friends-and-self section and an everyone-else section, each led by a header widget, and
 * wraps them in a BaseAdapter. For each row, view() has the subclass inflate and fill a layout
 * through the shared render helpers, then attaches its click listener. That listener is one of the
 * two inner classes, both of which read the same event field.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.lib.exceptions.NotImplemented;
import org.valsanor.tv.CommentsScreen_Extras;
import org.valsanor.tv.CommentsScreen_Watching;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowDvrInfoScreen_Extras;
import org.valsanor.tv.ShowInfoScreen_Extras;
import org.valsanor.tv.UserScreen_Extras;
import org.valsanor.tv.utils.TuneInUtils;

public abstract class BroadcastUserEventWidget
{
	protected final IActivityReference activity;
	/**
	 * Null for the header subclasses, whose overrides never read it.
	 */
	protected final BroadcastUserEvent event;
	
	/**
	 * Matches event_type ignoring case; checkin and dvrCheckin share one widget, as do comment and
	 * dvrComment. A null type throws NullPointerException and an unknown one throws
	 * NotImplemented, and create_list drops the event in both cases.
	 */
	private static BroadcastUserEventWidget create(IActivityReference activity, BroadcastUserEvent event) throws NotImplemented
	{
		BroadcastUserEventWidget output = null;
		if (activity == null)
			throw new NullPointerException("Invalid IActivityReference");
		
		if (event == null)
			throw new NullPointerException("Invalid BroadcaseUserEvent");
		
		if (event.event_type.equalsIgnoreCase("earnedAward"))
			output = new BroadcastUserEventWidget_Award(activity, event);
		else if (event.event_type.equalsIgnoreCase("earnedCredit"))
			output = new BroadcastUserEventWidget_Credit(activity, event);
		else if (event.event_type.equalsIgnoreCase("checkin") || event.event_type.equalsIgnoreCase("dvrCheckin"))
			output = new BroadcastUserEventWidget_Checkin(activity, event);
		else if (event.event_type.equalsIgnoreCase("comment") || event.event_type.equalsIgnoreCase("dvrComment"))
			output = new BroadcastUserEventWidget_Comment(activity, event);
		else if (event.event_type.equalsIgnoreCase("signup"))
			output = new BroadcastUserEventWidget_Joined(activity, event);
		else if (event.event_type.equalsIgnoreCase("friendship"))
			output = new BroadcastUserEventWidget_Friendship(activity, event);
		else
			throw new NotImplemented("Invalid Event Type: "+ event.event_type);
		
		return output;
	}
	
	public static BroadcastUserEventWidget create_break_friend(IActivityReference activity)
	{ return new BroadcastUserEventWidget_ListBreak_Friend(activity); }
	
	public static BroadcastUserEventWidget create_break_other(IActivityReference activity)
	{ return new BroadcastUserEventWidget_ListBreak_Other(activity); }
	
	/**
	 * For events [A by a friend, B by a stranger, C by the current user] the rows are friend
	 * header, A, C, other header, B; both headers appear even when their section is empty.
	 */
	public static ListAdapter create_list(IActivityReference activity, ArrayList<BroadcastUserEvent> events)
	{
		// split actions between friends (and self) and everyone else
		ArrayList<BroadcastUserEventWidget> widgets_friends = new ArrayList<BroadcastUserEventWidget>();
		ArrayList<BroadcastUserEventWidget> widgets_other = new ArrayList<BroadcastUserEventWidget>();
		
		widgets_friends.add(create_break_friend(activity));
		widgets_other.add(create_break_other(activity));
		
		// convert actions regardless of category
		for (int i = 0; i < events.size(); i++)
		{
			// A failure for one event, from create or from the id lookups, is printed and only
			// that event is skipped.
			try
			{
				BroadcastUserEvent event = events.get(i);
				BroadcastUserEventWidget widget = BroadcastUserEventWidget.create(activity, event);
				
				int id_event = event.user.id;
				int id_self = PreferencesConnector.self.id;
				
				// The current user's own events go with the friends, matched by comparing user
				// ids.
				if (event.user.myFriend || id_event == id_self)
					widgets_friends.add(widget);
				else
					widgets_other.add(widget);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		
		// merge the two array lists and pass them to the listview
		final ArrayList<BroadcastUserEventWidget> list = new ArrayList<BroadcastUserEventWidget>();
		list.addAll(widgets_friends);
		list.addAll(widgets_other);
		
		// Item ids are plain positions, and each getView call builds a new row through view().
		return new BaseAdapter(){
			public int getCount() { return list.size(); }
			public Object getItem(int position) { return list.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent)
			{ return ((BroadcastUserEventWidget) getItem(position)).view(convertView); }
		};
	}
	
	protected BroadcastUserEventWidget(IActivityReference activity, BroadcastUserEvent event)
	{
		this.activity = activity;
		this.event = event;
	}
	
	/**
	 * Caches the child in the parent's keyed tag under the same id, so later lookups for that id
	 * on the same row skip findViewById; R.id values qualify as the resource-id keys setTag(int,
	 * Object) needs.
	 */
	protected final Object find_subview_by_tag(View view, int id)
	{
		Object tag = view.getTag(id); 
		if(tag == null)
		{
			tag = view.findViewById(id);
			view.setTag(id, tag);
		}
		return tag;
	}
	
	protected final void render_message(View view, String value)
	{
		// Parsed as HTML so callers can embed bold and line-break markup.
		TextView message = (TextView) find_subview_by_tag(view, R.id.text_message);
		message.setText(Html.fromHtml(value));
	}

	protected final void render_picture(View view)
	{
		ImageView picture = (ImageView) find_subview_by_tag(view, R.id.imgview_friend_picture);
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A null result leaves whatever image the layout already set.
		BitmapDrawable bitmap = event.user.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
		if (bitmap != null)
			picture.setImageDrawable(bitmap);
	}

	protected final void render_user_name(View view)
	{
		TextView name = (TextView) find_subview_by_tag(view, R.id.text_friend_name);
		name.setText(new StringBuilder().append(event.user.name_first).append(" ").append(event.user.name_last).toString());
	}

	protected final void render_user_time(View view)
	{
		TextView time = (TextView) find_subview_by_tag(view, R.id.activity_friend_list_row__time);
		time.setText(event.action_timestamp_str);
	}
	
	public final View view(View convertView)
	{
		// view_create runs first so that view_render fills the view the subclass chose; the plain
		// tag set next points back to this widget and does not clash with the keyed tags.
		View output = view_render(view_create());
		
		output.setTag(this);
		// Header rows return null here, so they have no tap handler.
		output.setOnClickListener(create_onclick());
		
		return output;
	}
	
	protected View view_create()
	{ return activity.inflate(R.layout.activity_friend_general_listrow, null); }
	
	protected abstract View.OnClickListener create_onclick();
	protected abstract View view_render(View view);
	
	/**
	 * DVR events with a usable listing_id open the DVR info screen. Comments, and check-ins with a
	 * listing_id, open the show screen while the show can still be tuned into, and otherwise look
	 * up a DVR episode by title first. Anything else opens the watching comments screen; a checkin
	 * with listing_id 0, for example, lands in that last branch.
	 */
	protected final class Goto_Show_CheckinComments implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The null test must come first: && then stops before the boxed listing_id is unboxed
			// for the zero comparison.
			if ((event.event_type.equalsIgnoreCase("dvrComment") || event.event_type.equalsIgnoreCase("dvrCheckin")
			|| event.listing_isdvr) && event.listing_id != null && event.listing_id != 0)
			{
				ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
				extras.dvr_id = event.listing_id;
				extras.show_title = event.subject;
				
				// A dvrComment opens the comments view; a dvrCheckin, or any other type flagged
				// listing_isdvr, opens the people view.
				activity.startActivityWithCallback(event.event_type.equalsIgnoreCase("dvrComment")
				? extras.create_goto_comments(activity.context()) : extras.create_goto_people(activity.context()));
			}
			else if (event.event_type.equalsIgnoreCase("comment")
			|| (event.event_type.equalsIgnoreCase("checkin") && event.listing_id != null && event.listing_id != 0))
			{
				// navigate straight to the show if it can still be tuned into
				if (TuneInUtils.canTuneIntoShow(event.listing_date_time))
				{
					// navigate to show information
					ShowInfoScreen_Extras extras = new ShowInfoScreen_Extras();
					extras.show_title = event.subject;
					extras.listing_id = event.listing_id;
					
					activity.startActivityWithCallback(event.event_type.equalsIgnoreCase("comment")
					? extras.create_goto_comments(activity.context()) : extras.create_goto_people(activity.context()));
				}
				else
				{
					// query the dvr information as the first step
					new AsyncProgressTask<ShowEpisodeDvr>(new AsyncProgressTask.AsyncProgressRunnable<ShowEpisodeDvr>(){
						@Override
						public IActivityReference activity()
						{ return BroadcastUserEventWidget.this.activity; }
						@Override
						public ShowEpisodeDvr doInBackground() throws Exception
						{
							// Keeps only the first match; an empty list becomes null, which
							// onPostExecute treats as a failure.
							ArrayList<ShowEpisodeDvr> shows = new ShowDvrConnector(activity).find(event.listing_title, 1);
							return shows.isEmpty() ? null : shows.get(0);
						}
						@Override
						public void onCancelled() throws Exception {}
						@Override
						public void onPostExecute(ShowEpisodeDvr result, Exception exception) throws Exception
						{
							// Either an error or no match shows a short toast and opens nothing.
							if (result == null || exception != null)
							{
								Toast.makeText(activity.context(), "Error downloading show information", Toast.LENGTH_SHORT).show();
								return;
							}
							
							ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
							extras.dvr_id = result.id;
							extras.show_title = event.subject;
							
							// Only comment or checkin events reach here, so a checkin opens the
							// people view.
							activity.startActivityWithCallback(event.event_type.equalsIgnoreCase("comment")
							? extras.create_goto_comments(activity.context()) : extras.create_goto_people(activity.context()));
						}
						@Override
						public void onPreExecute() throws Exception {}
						@Override
						public String progressMessage() { return "Loading show information..."; }
					}).execute((Void[]) null);
				}
			}
			else
			{
				CommentsScreen_Extras extras = new CommentsScreen_Extras();
				activity.startActivityWithCallback(extras.create(activity.context(), CommentsScreen_Watching.class));
			}
		}
	}
	
	protected final class Goto_User_Profile implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			UserScreen_Extras extras = new UserScreen_Extras();
			// The profile shown belongs to the user who caused the event.
			extras.uid = event.user.id;
			
			activity.startActivityWithCallback(extras.create_goto_profile(activity.context()));
		}
	}
}
