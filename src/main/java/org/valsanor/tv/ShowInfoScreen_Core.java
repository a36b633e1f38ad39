/*
 * Base activity for the screens about a show listing, built the same way as the DVR episode
 * screens but keyed by listing_id. The final onCreate parses the intent extras, inflates the
 * header and the People/Comments/Info button bar, then calls onRefresh. onRefresh fetches the
 * listing in the background and shows it in a listing widget that also receives the check-in
 * listener. It then passes the listing to the subclass's body_format. Subclasses change only
 * body_format and, by overriding an onclick_* factory, the listener a button gets.
 */
package org.valsanor.tv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.drawable.ButtonBar;
import org.valsanor.tv.drawable.ButtonGraphite;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowListingWidget;

public abstract class ShowInfoScreen_Core extends CoreScreen_Activity {

    /**
     * Parsed in onCreate before anything reads it. listing_id drives every fetch and show_title
     * fills the header.
     */
    protected final ShowInfoScreen_Extras extras = new ShowInfoScreen_Extras();
    protected ListView list;
    protected View header;

    /**
     * Handed to the listing widget in onRefresh. Clicking it finishes this screen with an intent
     * for the add-comment screen in tune-in mode for this listing.
     */
    protected View.OnClickListener onclick_checkin() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finishWithCallback(extras.create_goto_tune_in(activity.context()));
            }
        };
    }

    /**
     * These factories are called once each in onCreate, so an override that returns null disables
     * that button for the whole life of the screen.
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
     * Final so the order is fixed: extras are parsed before the title is set and before onRefresh
     * reads listing_id, and list is assigned before body_format can use it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_screen);
        extras.parse(getIntent());

        this.list = (ListView) findViewById(R.id.showinfo_list);

        ViewStub header_stub = (ViewStub) findViewById(R.id.showinfo_header);
        // A ViewStub inflates only once, so the returned view is kept in header and searched for
        // the title and the refresh button.
        header = header_stub.inflate();

        TextView txt_title = (TextView) header.findViewById(R.id.text_header);
        txt_title.setText(this.extras.show_title);

        header.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRefresh();
            }
        });

        ButtonBar button_bar = (ButtonBar) findViewById(R.id.showinfo_buttonbar);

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

        // Starts the first load; the header's refresh button calls the same method later.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        AsyncProgressTask.AsyncProgressRunnable<ShowListing> runnable = new org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable<ShowListing>() {
            @Override
            public ShowListing doInBackground() throws Exception {
                ShowConnector connector = new ShowConnector(activity);
                // Loads the listing by extras.listing_id through ShowConnector.
                return connector.listing(extras.listing_id);
            }

            @Override
            public void onPreExecute() { }

            @Override
            public void onPostExecute(final ShowListing result, Exception ex) {
                if(ex == null && result != null) {
                    LinearLayout status_widget_container = (LinearLayout) findViewById(R.id.showinfo_userstatus);
                    // Clearing first makes each refresh replace the listing widget rather than add
                    // a second one.
                    status_widget_container.removeAllViews();

                    // Unlike the DVR screens there is no tuned-in check. The container always
                    // holds the listing widget, built with the check-in listener from
                    // onclick_checkin.
                    ShowListingWidget show_widget = ShowListingWidget.create_info(activity, result, onclick_checkin());
                    View widget_view =  show_widget.view(null);

                    status_widget_container.addView(widget_view, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));

                    // Reached only when there is no exception and the listing is non-null, so
                    // body_format never receives null from here.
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

        new AsyncProgressTask<ShowListing>(runnable).execute((Void[]) null);
    }

    /**
     * Called after each successful fetch with the loaded listing. Subclasses fill list from it.
     */
    protected abstract void body_format(ShowListing listing);
}
