/*
 * Supplies the not-tuned-in variant of ShowStatusWidget for a ShowStatus. view_create inflates the
 * show_status_tuned_out layout. view_render takes that view or a recycled one, looks up its show
 * name, channel and tune-in button, and hands the same view back.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.widget.TextView;

import org.valsanor.lib.beans.ShowStatus;
import org.valsanor.tv.R;

final class ShowStatusWidget_NotTunedIn extends ShowStatusWidget
{
    public ShowStatusWidget_NotTunedIn(final IActivityReference activity, final ShowStatus status)
    {
        super(activity, status);
    }

    @Override
    public View view_create()
    {
        return activity.inflate(R.layout.show_status_tuned_out, null);
    }

    @Override
    public View view_render(final View view)
    {
        final TextView show_name = (TextView) view.findViewById(R.id.text_show_name);
        final TextView show_channel = (TextView) view.findViewById(R.id.text_show_channel);
        final View btn_tune_in = view.findViewById(R.id.btn_tune_in);
        btn_tune_in.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        // The view passed in is returned as is, so a recycled row goes back to the caller
        // unchanged in identity.
        return view;
    }
}
