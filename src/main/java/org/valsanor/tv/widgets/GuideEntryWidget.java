/*
 * Builds guide search rows. create_results makes a LIVE TV divider, one live widget per guide
 * entry, a DVR & Other divider and one DVR widget per matching episode, and create_list does the
 * same with no DVR matches. Each widget's view() creates its view, renders it, tags it with the
 * widget and sets the subclass listener.
 */
package org.valsanor.tv.widgets;

import android.view.View;

import java.util.ArrayList;

import org.valsanor.lib.beans.GuideEntry;
import org.valsanor.lib.beans.ShowEpisodeDvr;

public abstract class GuideEntryWidget
{
	protected final IActivityReference activity;
	protected final GuideEntry event;
	
	public static ArrayList<GuideEntryWidget> create_list(IActivityReference activity, ArrayList<GuideEntry> entries)
	{
		return create_results(activity, entries, new ArrayList<ShowEpisodeDvr>());
	}
	
	public static ArrayList<GuideEntryWidget> create_results(IActivityReference activity, ArrayList<GuideEntry> entries, ArrayList<ShowEpisodeDvr> matchingDvr)
	{
		// live entries and dvr entries, each section headed by a divider
		final ArrayList<GuideEntryWidget> widgets = new ArrayList<GuideEntryWidget>(entries.size() + matchingDvr.size() + 2);
		
		// Both dividers are added even when their lists are empty; the list's capacity counts both
		// lists plus these two rows.
		widgets.add(new GuideEntryWidget_Divider(activity, "LIVE TV"));
		for (GuideEntry entry : entries)
			widgets.add(new GuideEntryWidget_Live(activity, entry));
		
		widgets.add(new GuideEntryWidget_Divider(activity, "DVR & Other"));
		for (ShowEpisodeDvr dvr : matchingDvr)
			widgets.add(new GuideEntryWidget_Dvr(activity, dvr));
		
		return widgets;
	}
	
	protected GuideEntryWidget(IActivityReference activity, GuideEntry event)
	{
		this.activity = activity;
		this.event = event;
	}
	
	/**
	 * Caches the child in the parent's keyed tag under the same id, so repeated lookups on one
	 * view skip findViewById.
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
	
	public View view(View convertView)
	{
		View output = view_render(view_create());
		
		output.setTag(this);
		output.setOnClickListener(view_onclick());
		
		return output;
	}
	
	protected abstract String index();
	
	protected abstract View view_create();
	protected abstract View.OnClickListener view_onclick();
	protected abstract View view_render(View view);
}
