/*
 * Supplies guide entry widgets to a list and exposes their index labels as fast-scroll sections.
 * setWidgets copies the given list, records a label and its row position for each widget whose
 * index is not null, and notifies observers. getView lets each widget build or reuse its own row.
 */
package org.valsanor.tv.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;

public final class GuideListAdaptor extends BaseAdapter implements SectionIndexer {

    /**
     * positions and sections are parallel lists: entry k of positions is the row where section k
     * starts.
     */
    private final ArrayList<Integer> positions = new ArrayList<Integer>();
    private final ArrayList<String> sections = new ArrayList<String>();
    private final ArrayList<GuideEntryWidget> widgets = new ArrayList<GuideEntryWidget>();

    public GuideListAdaptor(ArrayList<GuideEntryWidget> widgets) { setWidgets(widgets); }

    public int getCount() { return widgets.size(); }

    public Object getItem(int position) { return widgets.get(position); }

    public long getItemId(int position) { return position; }

    /**
     * A section number outside the recorded ones, such as 3 when only three sections exist, makes
     * ArrayList.get throw.
     */
    public int getPositionForSection(int section) { return positions.get(section); }

    public int getSectionForPosition(int position) { return 0; }

    public Object [] getSections() { return sections.toArray(); }

    public View getView(int position, View convertView, ViewGroup parent) {
        return ((GuideEntryWidget)getItem(position)).view(convertView);
    }

    public void setWidgets(ArrayList<GuideEntryWidget> widgets) {
        this.widgets.clear();
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setWidgets is called again.
        this.widgets.addAll(widgets);
        sections.clear();
        positions.clear();

        // Example: indexes "2", null, "5" give sections ["2", "5"] and positions [0, 2].
        for (int i = 0; i < this.widgets.size(); ++i) {
            final String index = this.widgets.get(i).index();
            if (index != null) {
                sections.add(index);
                positions.add(i);
            }
        }

        this.notifyDataSetChanged();
    }

}
