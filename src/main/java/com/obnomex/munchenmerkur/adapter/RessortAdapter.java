/*
 * Shows ressort groups and their articles in an expandable list, and sends article taps to the
 * activity. Group rows are bold when their index equals selectedGroup. Child rows are bold only
 * while open is set and the row's article is the same object the activity reports as current. The
 * activity drives the state through setSelectedGroup and setOpen. A child tap calls
 * setCurrentArticle, so the bold row follows once the list redraws.
 */
package com.obnomex.munchenmerkur.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.obnomex.munchenmerkur.PdfAVActivity;
import com.obnomex.munchenmerkur.RessortGroup;
import com.obnomex.p4p.media.Article;

import java.util.ArrayList;

/** The ressort panel, the selected ressort and, once opened, the current article in bold; a pick shows it. */
public class RessortAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    private final PdfAVActivity activity;
    private final ArrayList<RessortGroup> groups;
    /**
     * Starts at 0, so the first group shows bold until setSelectedGroup is called.
     */
    private int selectedGroup;
    /**
     * While false, no article row is bold, even the current one.
     */
    private boolean open;

    public RessortAdapter(PdfAVActivity activity, ArrayList<RessortGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public int getSelectedGroup() { return selectedGroup; }

    public void setSelectedGroup(int selectedGroup) { this.selectedGroup = selectedGroup; }

    public void setOpen(boolean open) { this.open = open; }

    /**
     * Builds a fresh row for every call; indent is the left padding in pixels, and the other three
     * sides get 16.
     */
    private View text(ViewGroup parent, String s, boolean bold, int indent) {
        TextView t = new TextView(parent.getContext());
        t.setText(s);
        // 1 and 0 are the Typeface.BOLD and Typeface.NORMAL style values, so bold is the only
        // highlight.
        t.setTypeface(null, bold ? 1 : 0);
        t.setPadding(indent, 16, 16, 16);
        return t;
    }

    @Override
    public View getGroupView(int g, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(parent, groups.get(g).getName(), g == selectedGroup, 64);
    }

    @Override
    public View getChildView(int g, int c, boolean isLastChild, View convertView, ViewGroup parent) {
        // The article is compared by reference, so an equal but separate Article object never
        // shows bold.
        return text(parent, getChild(g, c).getField("title"), open && getChild(g, c) == activity.getCurrentArticle(), 96);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int g, int c, long id) {
        // Returning true marks the tap as handled by this listener.
        activity.setCurrentArticle(getChild(g, c));
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int g, long id) { return false; }

    @Override
    public int getGroupCount() { return groups.size(); }

    @Override
    public int getChildrenCount(int g) { return groups.get(g).articles.size(); }

    @Override
    public RessortGroup getGroup(int g) { return groups.get(g); }

    @Override
    public Article getChild(int g, int c) { return groups.get(g).articles.get(c); }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int g) { return g; }

    @Override
    public long getChildId(int g, int c) { return c; }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public boolean isChildSelectable(int g, int c) { return true; }
}
