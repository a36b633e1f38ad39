/*
 * Adapter that lists show comments. It inflates a row for every position, showing the commenter's
 * name, the comment's time text, the user's picture, and the comment's bold title above its text.
 * A click opens the info screen for the comment's listing, using the DVR info screen when the
 * listing is a DVR item. When the comment has no listing, the click opens the commenter's profile
 * instead. Each screen is started through the activity reference with the result-expecting request
 * code.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valsanor.lib.beans.ShowComment;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowDvrInfoScreen_Extras;
import org.valsanor.tv.ShowInfoScreen_Extras;
import org.valsanor.tv.UserScreen_Extras;

public class ShowCommentsWidget extends BaseAdapter {

    /**
     * Holds a copy of the list given to the constructor; a null list leaves it empty, so the
     * adapter shows no rows.
     */
    private final ArrayList<ShowComment> list = new ArrayList<ShowComment>();
    private final IActivityReference activity;

    public ShowCommentsWidget(IActivityReference activity, ArrayList<ShowComment> list) {
    	if(list!=null) {
    		this.list.addAll(list);
    	}
        this.activity = activity;
    }

    @Override public int getCount() { return list.size(); }

    @Override public Object getItem(int position) { return list.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        final ShowComment comment = (ShowComment)getItem(position);
        // convertView is not used, so each call inflates a new row rather than recycling one.
        final View view = activity.inflate(R.layout.activity_friend_general_listrow, null);

        TextView txtview_name = (TextView) view.findViewById(R.id.text_friend_name);
        txtview_name.setText(comment.user.name_first + " " + comment.user.name_last);

        TextView elapsedTimeTv = (TextView) view.findViewById(R.id.activity_friend_list_row__time);
        elapsedTimeTv.setText(comment.timestamp_str);

        ImageView img = (ImageView) view.findViewById(R.id.imgview_friend_picture);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The default profile drawable is passed to the image loader; if no drawable comes back,
        // the layout's own image stays.
        BitmapDrawable drawable = comment.user.image.bitmap(100, 100, activity.context(), R.drawable.image_user_profile_default);
        if (drawable != null) img.setImageDrawable(drawable);

        TextView commentText = (TextView) view.findViewById(R.id.text_message);
        // Title and text are joined as HTML, so the title is bold and the text starts on a new
        // line; both strings are parsed as HTML too.
        commentText.setText(Html.fromHtml("<b>"+comment.comment_title+"</b><br>"+comment.comment_text));
        
        view.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		// Example: a comment on a DVR listing with id 42 opens the DVR info screen with
        		// dvr_id 42; a comment with no listing opens the profile for comment.user.id.
        		if(comment.listing!=null){
	        		if(!comment.listing.isDvr){
						ShowInfoScreen_Extras bundle = new ShowInfoScreen_Extras();
		                bundle.listing_id = comment.listing.id;
		                activity.startActivityWithCallback(bundle.create_goto_people(activity.context()));
	        		}else{
	        			ShowDvrInfoScreen_Extras bundle = new ShowDvrInfoScreen_Extras();
	        			bundle.dvr_id = comment.listing.id;
	        			activity.startActivityWithCallback(bundle.create_goto_people(activity.context()));
	        		}
        		}else{
        			UserScreen_Extras extras = new UserScreen_Extras();
        			extras.uid = comment.user.id;
        			activity.startActivityWithCallback(extras.create_goto_profile(activity.context()));
        		}
        	}
        	
        });
        
        return view;
    }
}
