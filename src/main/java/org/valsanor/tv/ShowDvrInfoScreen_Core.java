/*
 * Base activity for the screens that show one DVR episode. The final onCreate reads the intent
 * extras, builds the header and a People/Comments/Info button bar, then calls onRefresh. onRefresh
 * fetches the episode in the background, fills the status area and passes the episode to the
 * subclass's body_format. Subclasses change only body_format and, by overriding an onclick_*
 * factory, the listener a button gets. The state they share is the parsed extras, the list that
 * body_format fills and the inflated header.
 */
package org.valsanor.tv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.lib.beans.UserStatus;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;
import org.valsanor.tv.utils.TuneInUtils;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowDvrWidget;
import org.valsanor.tv.widgets.UserStatusWidget;

public abstract class ShowDvrInfoScreen_Core extends CoreScreen_Activity {

    /**
     * Filled by parse in onCreate. onRefresh and every button listener read dvr_id and show_title
     * from it, so it must be parsed before either of them runs.
     */
    protected final ShowDvrInfoScreen_Extras extras = new ShowDvrInfoScreen_Extras();
    /**
     * Assigned in onCreate before the first onRefresh, so a subclass's body_format can set its
     * adapter on it.
     */
    protected ListView list;
    protected View header;

    /**
     * Builds a listener that finishes this screen and hands activity.finishWithCallback an intent
     * for the add-comment screen in tune-in mode for this episode.
     */
    protected View.OnClickListener onclick_checkin() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finishWithCallback(extras.create_goto_tune_in(activity.context()));
            }
        };
    }

    /**
     * Each of these factories builds its intent from the same extras, so the next screen receives
     * the same dvr_id and title.
     */
    protected View.OnClickListener onclick_comments() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finishWithCallback(extras.create_goto_comments(activity.context()));
            }
        };
    }

    protected View.OnClickListener onclick_info() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finishWithCallback(extras.create_goto_info(activity.context()));
            }
        };
    }

    protected View.OnClickListener onclick_people() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finishWithCallback(extras.create_goto_people(activity.context()));
            }
        };
    }

    /**
     * Final so every subclass keeps this order: parse extras, find the list, inflate the header,
     * wire the buttons, then refresh.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_screen);
        // Must run before the title is set and before onRefresh reads dvr_id.
        extras.parse(getIntent());

        this.list = (ListView) findViewById(R.id.showinfo_list);

        ViewStub header_stub = (ViewStub) findViewById(R.id.showinfo_header);
        // A ViewStub can be inflated only once, so the returned view is kept in header for the
        // title and refresh-button lookups.
        header = header_stub.inflate();

        TextView txt_title = (TextView) header.findViewById(R.id.text_header);
        txt_title.setText(this.extras.show_title);

        header.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRefresh();
            }
        });

        ButtonBar button_bar = (ButtonBar) findViewById(R.id.showinfo_buttonbar);

        // Buttons are added in the order People, Comments, Info. Each gets its listener from an
        // overridable factory, so a subclass that returns null leaves that button with no click
        // action.
        ButtonGraphite btnPeople = new ButtonGraphite(this);
        btnPeople.setText("People");
        btnPeople.setOnClickListener(onclick_people());
        button_bar.add(btnPeople);

        ButtonGraphite btnComments = new ButtonGraphite(this);
        btnComments.setText("Comments");
        btnComments.setOnClickListener(onclick_comments());
        button_bar.add(btnComments);

        ButtonGraphite btnInfo = new ButtonGraphite(this);
        btnInfo.setText("Info");
        btnInfo.setOnClickListener(onclick_info());
        button_bar.add(btnInfo);

        // The first load happens here, and the header's refresh button repeats it.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        // Fetches the episode for extras.dvr_id through ShowDvrConnector. onPostExecute receives
        // the result together with an exception argument and continues only when there is no
        // exception and the result is non-null.
        AsyncProgressTask.AsyncProgressRunnable<ShowEpisodeDvr> runnable = new org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable<ShowEpisodeDvr>() {
            @Override
            public ShowEpisodeDvr doInBackground() throws Exception {
                ShowDvrConnector connector = new ShowDvrConnector(activity);
                return connector.episode_info(extras.dvr_id);
            }

            @Override
            public void onPreExecute() {}

            @Override
            public void onPostExecute(final ShowEpisodeDvr result, Exception ex) {
                if(ex == null && result != null) {
                    LinearLayout status_widget_container = (LinearLayout) findViewById(R.id.showinfo_userstatus);
                    // Cleared first so that each refresh replaces the previous status widget
                    // instead of adding another one below it.
                    status_widget_container.removeAllViews();

                    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                    // Chose which view to use to show the tuned-in user
                    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                    View tuned_in_view = null;
                    // True only when the tuned-in mode is the last DVR check-in and that
                    // check-in's episode id equals this screen's dvr_id. For example, with a last
                    // check-in on episode 42, the screen for dvr_id 42 shows the user's own
                    // tuned-in status, while dvr_id 43 shows the episode widget.
                    boolean is_user_tuned_in = (
                        TuneInUtils.getTunedInMode(PreferencesConnector.self) == TuneInUtils.Mode.lastDvrCheckin &&
                        extras.dvr_id.longValue() == PreferencesConnector.self.lastDvrCheckin.episode.id
                    );

                    if(is_user_tuned_in) {
                        UserStatus status = new UserStatus(PreferencesConnector.self);
                        // Marks the status built from the stored preferences as tuned in before
                        // the widget renders it.
                        status.status_type = UserStatus.StatusTypeEnum.tuned_in.toString();

                        UserStatusWidget user_status_widget = UserStatusWidget.create(activity, status);
                        tuned_in_view = user_status_widget.view(null);
                    } else {
                        ShowDvrWidget show_widget = new ShowDvrWidget(activity, result);
                        tuned_in_view = show_widget.view(null);
                    }

                    status_widget_container.addView(tuned_in_view, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));

                    // Reached only after a successful fetch, so a failed download shows a toast
                    // and leaves the subclass body as it was.
                    body_format(result);
                } else {
                    Toast.makeText(activity().context(), "Error downloading show information!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled() throws Exception {}

            @Override
            public String progressMessage() { return "Downloading Show Info"; }

            @Override
            public IActivityReference activity() { return activity; }
        };

        new AsyncProgressTask<ShowEpisodeDvr>(runnable).execute((Void[]) null);
    }

    /**
     * Called from onPostExecute after each successful fetch, always with a non-null episode.
     * Subclasses fill list here once per refresh.
     */
    protected abstract void body_format(ShowEpisodeDvr listing);
}
