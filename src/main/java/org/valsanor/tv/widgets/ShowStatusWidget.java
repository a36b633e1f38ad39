/*
 * Base for widgets that show a show's status, with a factory that picks the subclass from the
 * status_type string. view and find_subview_by_tag follow the same reuse rules and lookup cache as
 * ShowListingWidget. view_render_picture sets the show picture only when a drawable is given.
 */
package org.valsanor.tv.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.valsanor.lib.beans.ShowStatus;
import org.valsanor.tv.R;

public abstract class ShowStatusWidget {

    public static ShowStatusWidget create(IActivityReference activity, ShowStatus status) {
        if (activity == null) throw new NullPointerException("Invalid IActivityReference");
        if (status == null) throw new NullPointerException("Invalid ShowStatus");
        final ShowStatusWidget output;
        // valueOf throws IllegalArgumentException for a string that names no constant and
        // NullPointerException for null, so the RuntimeException below is reached only for a valid
        // constant other than tuned_in and not_tuned_in.
        final ShowStatus.StatusTypeEnum type = ShowStatus.StatusTypeEnum.valueOf(status.status_type);
        if (type == ShowStatus.StatusTypeEnum.tuned_in)
            output = new ShowStatusWidget_TunedIn(activity, status);
        else if (type == ShowStatus.StatusTypeEnum.not_tuned_in)
            output = new ShowStatusWidget_NotTunedIn(activity, status);
        else
            throw new RuntimeException("Invalid Status Type: " + status.status_type);
        return output;
    }

    protected final IActivityReference activity;
    protected final ShowStatus status;

    protected ShowStatusWidget(IActivityReference activity, ShowStatus status) {
        this.activity = activity;
        this.status = status;
    }

    protected final Object find_subview_by_tag(View view, int id) {
        Object output = view.getTag(id);
        if (output == null) {
            output = view.findViewById(id);
            view.setTag(id, output);
        }
        return output;
    }

    public final View view(View convertView) {
        final View output;
        // A row tagged with this very widget is returned without rendering again; any other tagged
        // row is rendered over in place.
        if ((convertView != null) && (convertView.getTag() == this)) {
            output = convertView;
        } else if ((convertView != null) && (convertView.getTag() != null)) {
            output = view_render(convertView);
        } else {
            output = view_render(view_create());
        }
        output.setTag(this);
        return output;
    }

    protected abstract View view_create();
    protected abstract View view_render(View view);

    protected final void view_render_picture(View view, BitmapDrawable drawable) {
        // With a null drawable the picture view is not even looked up, so a reused row keeps its
        // previous image.
        if (drawable != null) {
            ImageView picture = (ImageView) find_subview_by_tag(view, R.id.imgview_show_picture);
            picture.setImageDrawable(drawable);
        }
    }

}
