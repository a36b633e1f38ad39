/*
 * Builds the row for one DVR episode, choosing the layout from the check-in state saved in
 * PreferencesConnector.self. When the tuned-in mode is the DVR check-in mode and the last DVR
 * check-in's episode id matches this show, it uses the tuned-in layout with status, checkbox and
 * comment views hidden. Otherwise it uses the tuned-out layout, whose button opens the tune-in
 * screen for this DVR id. A new row is inflated on every call.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.widget.TextView;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.tv.R;
import org.valsanor.tv.ShowDvrInfoScreen_Extras;
import org.valsanor.tv.utils.TuneInUtils;

public final class ShowDvrWidget {

    protected final IActivityReference activity;
    protected final ShowEpisodeDvr show;

    public ShowDvrWidget(IActivityReference activity, ShowEpisodeDvr show) {
        this.activity = activity;
        this.show = show;
    }

    public final View view(View convertView) {

        final View output;

        // The mode test comes first and && short-circuits, so lastDvrCheckin is read only when the
        // saved mode is the DVR check-in mode.
        if ((TuneInUtils.Mode.lastDvrCheckin == TuneInUtils.getTunedInMode(PreferencesConnector.self))
                && (PreferencesConnector.self.lastDvrCheckin.episode.id == show.id))
        {

            output = activity.inflate(R.layout.shows_status_tuned_in, null);

            ((TextView) output.findViewById(R.id.text_tuned_in_show)).setText(show.title);

            ((TextView) output.findViewById(R.id.text_show_channel)).setText("DVR & Other");

            // Hiding these three leaves the tuned-in layout showing only the title and the channel
            // line.
            output.findViewById(R.id.text_show_status).setVisibility(View.GONE);
            output.findViewById(R.id.imgview_checkbox_yellow).setVisibility(View.GONE);
            output.findViewById(R.id.imgview_add_comment).setVisibility(View.GONE);

        } else {

            output = activity.inflate(R.layout.show_status_tuned_out, null);

            ((TextView) output.findViewById(R.id.text_show_name)).setText(show.title);

            ((TextView) output.findViewById(R.id.text_show_channel)).setText("DVR & Other");

            output.findViewById(R.id.btn_tune_in).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowDvrInfoScreen_Extras bundle = new ShowDvrInfoScreen_Extras();
                    bundle.dvr_id = show.id;
                    bundle.show_title = show.title;
                    // Unlike Click_Show below, this uses create_goto_tune_in, so the button leads
                    // to the tune-in screen rather than the people screen.
                    activity.startActivityWithCallback(bundle.create_goto_tune_in(activity.context()));
                }
            });

        }

        return output;
    }

    /**
     * Click handler that opens the DVR info screen through create_goto_people, with this show's
     * title and DVR id in the extras.
     */
    protected final class Click_Show implements View.OnClickListener {
        public Click_Show() { }

        public void onClick(View v) {
            ShowDvrInfoScreen_Extras bundle = new ShowDvrInfoScreen_Extras();
            bundle.show_title = show.title;
            bundle.dvr_id = show.id;
            bundle.show_title = show.title;
            activity.startActivityWithCallback(bundle.create_goto_people(activity.context()));
        }
    }

}
