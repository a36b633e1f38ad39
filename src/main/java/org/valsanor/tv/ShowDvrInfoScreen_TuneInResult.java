/*
 * Screen that presents the outcome of a check-in on a DVR episode, taken from the intent extras
 * rather than from the fetched episode. body_format inflates one panel holding the check-in text,
 * the first points item, the total points and, when present, the unlocked award. That panel is
 * shown as the list's only row. A button on the panel opens the add-comment screen for the same
 * episode.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valsanor.lib.beans.BeanImage;
import org.valsanor.lib.beans.ShowEpisodeDvr;

/*
 * Shows the result of tuning in to a DVR episode: points, new score and an unlocked award, if any.
 */
public class ShowDvrInfoScreen_TuneInResult extends ShowDvrInfoScreen_Core {

    @Override
    protected void body_format(ShowEpisodeDvr listing) {
        // Runs again on each refresh, so a new panel and adapter replace the previous ones.
        list.setBackgroundColor(Color.WHITE);

        final View panel = getLayoutInflater().inflate(R.layout.show_tuned_in_result_panel, null);

        ((TextView) panel.findViewById(R.id.text_tune_in_results)).setText(this.extras.checkin_text);

        final String award_name = this.extras.checkin_award_text;
        final String award_url = this.extras.checkin_award_url;

        // The award block shows only when both the award name and its image URL are non-empty. If
        // either is missing, all four award views are hidden so no empty section remains.
        if(!TextUtils.isEmpty(award_name) && !TextUtils.isEmpty(award_url)) {
            TextView award_description = ((TextView) panel.findViewById(R.id.text_award_description));
            award_description.setText("Congratulations!  You unlocked the " + award_name + " award!");

            ImageView award_picture = ((ImageView) panel.findViewById(R.id.imgview_award_picture));
            BeanImage bean_image = new BeanImage(award_url);
            // Requests a 100 by 100 bitmap for the award image. If none comes back, the image view
            // keeps whatever the layout gives it.
            BitmapDrawable bm = bean_image.bitmap(100,100, null, null);

            if(bm != null) {
                award_picture.setImageDrawable(bm);
            }
        } else {
            panel.findViewById(R.id.text_awards_title).setVisibility(View.GONE);
            panel.findViewById(R.id.imgview_awards_area).setVisibility(View.GONE);
            panel.findViewById(R.id.imgview_award_picture).setVisibility(View.GONE);
            panel.findViewById(R.id.text_award_description).setVisibility(View.GONE);
        }

        ArrayList<String> points_items = this.extras.checkin_items;
        // Only the first points item is shown. An empty list leaves the text_new_score view as
        // laid out.
        if(points_items.size() > 0) {
            TextView txtNewPoints = (TextView) panel.findViewById(R.id.text_new_score);
            txtNewPoints.setText(points_items.get(0));
        }

        TextView txtNewScore = (TextView) panel.findViewById(R.id.TextView01);
        // Unboxes the total points. After parse this holds 0 when the extra was absent, so 0 is
        // displayed.
        txtNewScore.setText(Integer.toString(this.extras.checkin_total_points));

        Button btnComment = (Button) panel.findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Unlike the base screen's buttons, this starts the add-comment screen with
                // startActivityWithCallback and does not finish this screen. It sets
                // show_not_expired to true and does not set is_tunein.
                AddCommentScreen_Extra extra = new org.valsanor.tv.AddCommentScreen_Extra();
                extra.title = ShowDvrInfoScreen_TuneInResult.this.extras.show_title;
                extra.dvr_id = ShowDvrInfoScreen_TuneInResult.this.extras.dvr_id;
                extra.show_not_expired = true;

                ShowDvrInfoScreen_TuneInResult.this.activity.startActivityWithCallback(extra.create_goto(ShowDvrInfoScreen_TuneInResult.this.activity.context()));
            }
        });

        // A fixed count of 1 and a getView that always returns the same panel make the list show
        // exactly that panel as its single row.
        BaseAdapter ad = new BaseAdapter() {
            int count = 1;
            @Override
            public int getCount() {
                return this.count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return(panel);
            }
        };

        list.setAdapter(ad);
    }

}
