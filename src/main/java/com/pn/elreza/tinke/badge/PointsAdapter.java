/*
 * Fills a list view with ranking rows, each showing the formatted points, name, country and
 * ordinal rank. The constructor stores the caller's list as passed and loads one typeface. getView
 * inflates a row only when no recycled view is given. It caches that row's four text views in a
 * ViewHolder kept as the view's tag, then fills them from the Ranking at that position.
 */
package com.pn.elreza.tinke.badge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pn.elreza.tinke.model.Ranking;
import com.elreza.tinke.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PointsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Ranking> mShoutsList;
    /**
     * Loaded once from the app's assets in the constructor and applied to every text view of each
     * newly created holder.
     */
    private Typeface fGothamRoundBook;

    public PointsAdapter(Context context, ArrayList<Ranking> badgeList) {
        mShoutsList = badgeList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fGothamRoundBook = Typeface.createFromAsset(context.getAssets(),
                "fonts/GothamRnd-Book.otf");
    }

    @Override
    public int getCount() {
        return mShoutsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShoutsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id stays with a slot rather than following a
        // ranking if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and tagged with a
        // new holder. Reuse casts the tag back, so every row this adapter hands out must carry a
        // ViewHolder tag.
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.points_item_list, null);
            holder = createViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The pattern groups thousands, so 12345 becomes "12,345" and 0 becomes "0". The separator
        // comes from the default locale's symbols.
        DecimalFormat formatter = new DecimalFormat("#,###");

        String name = ((Ranking) getItem(position)).name;
        String username = ((Ranking) getItem(position)).username;
        String country = ((Ranking) getItem(position)).country;
        int total_points = ((Ranking) getItem(position)).total_points;
        int counter = ((Ranking) getItem(position)).counter;

        holder.pointsTextView.setText(String.valueOf(formatter.format(total_points)));
        holder.nameTextView.setText(name);
        holder.countryTextView.setText(country);
        holder.rankTextView.setText(String.valueOf(counter));
        // Ranks ending in 1, 2 or 3 (except 11, 12 and 13 in the last two digits) get their own
        // suffixes. Every other value ends in "th" after grouping, e.g. 1234 shows as "1,234th".
        if (counter % 10 == 1 && counter % 100 != 11) {
            holder.rankTextView.setText(formatter.format(counter) + "st");
        } else if (counter % 10 == 2 && counter % 100 != 12) {
            holder.rankTextView.setText(formatter.format(counter) + "nd");
        } else if (counter % 10 == 3 && counter % 100 != 13) {
            holder.rankTextView.setText(formatter.format(counter) + "rd");
        } else {
            holder.rankTextView.setText(formatter.format(counter) + "th");
        }

        return vi;
    }

    /**
     * Runs only for newly inflated rows, so the view lookups and typeface setup happen once per
     * row view rather than on every bind.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();

        holder.pointsTextView = (TextView) v.findViewById(R.id.tv_points_points);
        holder.nameTextView = (TextView) v.findViewById(R.id.tv_points_name);
        holder.countryTextView = (TextView) v.findViewById(R.id.tv_points_country);
        holder.rankTextView = (TextView) v.findViewById(R.id.tv_rank);

        holder.pointsTextView.setTypeface(fGothamRoundBook);
        holder.nameTextView.setTypeface(fGothamRoundBook);
        holder.countryTextView.setTypeface(fGothamRoundBook);
        holder.rankTextView.setTypeface(fGothamRoundBook);

        return holder;
    }

    class ViewHolder {
        public TextView pointsTextView;
        public TextView nameTextView;
        public TextView countryTextView;
        public TextView rankTextView;
    }

}
