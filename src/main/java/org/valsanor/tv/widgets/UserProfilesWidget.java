/*
 * Builds list rows for user profiles. create checks its inputs and wraps one UserProfile, and
 * list_adaptor turns a list of profiles into a BaseAdapter whose getView asks the matching widget
 * for its row. Each row shows the user's full name and picture, plus a bold "is watching" message
 * when TuneInUtils reports a tuned-in show; the separator and day-count fields stay hidden.
 * Sub-view lookups are cached on the row through keyed tags, and every rendered row is tagged with
 * its widget and opens that user's profile when clicked.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.R;
import org.valsanor.tv.utils.TuneInUtils;

public class UserProfilesWidget
{
    //
    // Construct a User Widget
    //
    public static UserProfilesWidget create(final IActivityReference activity, final UserProfile user)
    {
        // Null inputs fail here with a message, rather than later inside rendering.
        if(null == activity)
        {
            throw new NullPointerException("Invalid IActivityReference");
        }
        if(null == user)
        {
            throw new NullPointerException("Invalid UserProfile");
        }
        return new UserProfilesWidget(activity, user);
    }

    //
    // Construct a User Profile List Adapter
    //
    public static BaseAdapter list_adaptor(final IActivityReference activity, final ArrayList<UserProfile> values)
    {
        // All widgets are built up front, one per profile in list order, so adapter position i
        // maps to values.get(i). A null values list, or a null element, throws before the adapter
        // exists.
        final ArrayList<UserProfilesWidget> list = new ArrayList<UserProfilesWidget>(values.size());
        for(int i=0; i < values.size(); i++)
        {
            list.add(create(activity, values.get(i)));
        }
        return new BaseAdapter()
        {
            @Override
            public int getCount() { return list.size(); }
            @Override
            public Object getItem(final int position) { return list.get(position);  }
            // The id is the position itself; the widget list is fixed once built.
            @Override
            public long getItemId(final int position) { return position; }
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                final UserProfilesWidget widget = (UserProfilesWidget) getItem(position);
                // convertView is handed on as is, and view() renders over it when it is non-null.
                return widget.view(convertView);
            }
        };
    }


    //
    // Utility
    //
    protected final UserProfile user;
    protected final IActivityReference activity;
    protected UserProfilesWidget(final IActivityReference activity, final UserProfile user)
    {
        this.activity = activity;
        this.user = user;
    }
    /**
     * Looks up a child once and caches the result as a keyed tag on the row under the same id, so
     * later calls on that row, such as after recycling, skip the search. A null lookup is stored
     * as null and is searched again next time.
     */
    protected final Object find_subview_by_tag(final View view, final int tag)
    {
        Object output = view.getTag(tag);
        if(null == output)
        {
            output = view.findViewById(tag);
            view.setTag(tag, output);
        }
        return output;
    }
    protected final void render_message(final View view, final String value)
    {
        final TextView text_message = (TextView) find_subview_by_tag(view, R.id.text_message);
        // value is parsed as HTML, so markup such as <b> shows as formatting.
        text_message.setText(Html.fromHtml(value));
    }
    protected final void render_picture(final View view)
    {
        final ImageView imageview_profile = (ImageView) find_subview_by_tag(view, R.id.imgview_friend_picture);
        imageview_profile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // When bitmap returns null the ImageView is left as it was.
        final BitmapDrawable profile_icon = user.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
        if(null != profile_icon)
        {
            imageview_profile.setImageDrawable(profile_icon);
        }
    }

    //
    // View creation and rendering
    //
    public final View view(final View convertView)
    {
        // A null convertView gets a freshly inflated row; otherwise the recycled row is
        // re-rendered with this widget's data.
        final View output = view_render(null == convertView ? view_create() : convertView);
        // The plain tag holds the widget. The keyed tags used by find_subview_by_tag are separate
        // and keep their cached children.
        output.setTag(this);
        // A new listener replaces the previous one on every call, so a recycled row opens the
        // profile of the user it now shows.
        output.setOnClickListener(new UserProfilesWidget_Goto_Profile(activity, user));
        return output;
    }
    protected View view_create()
    {
        return activity.inflate(R.layout.activity_friend_general_listrow, null);
    }
    protected View view_render(final View view)
    {

        //User Name
        TextView text_name = (TextView) find_subview_by_tag(view, R.id.text_friend_name);
        text_name.setText(user.name_first+" "+user.name_last);

        //Don't Show the Separator, or the number of days since a user has tuned in.
        TextView text_seperator = (TextView) find_subview_by_tag(view, R.id.text_dash);
        // INVISIBLE hides the text but keeps its space in the layout, unlike GONE.
        text_seperator.setVisibility(View.INVISIBLE);
        TextView text_days = (TextView) find_subview_by_tag(view, R.id.activity_friend_list_row__time);
        text_days.setVisibility(View.INVISIBLE);

        //User Picture
        render_picture(view);

        //Render User Show / Message
        TextView text_message = (TextView) find_subview_by_tag(view, R.id.text_message);
        // Starts empty, so a user without a tuned-in show gets an empty message. With title T the
        // markup is name_first, then " is watching ", then "<b>T</b>".
        String value = "";
        final String sTitle = TuneInUtils.getTunedInShowTitle(user);
        if(!TextUtils.isEmpty(sTitle))
        {
            value = user.name_first+" is watching "+" <b>"+sTitle+"</b>";
        }
        text_message.setText(Html.fromHtml(value));
        return view;
    }
}
