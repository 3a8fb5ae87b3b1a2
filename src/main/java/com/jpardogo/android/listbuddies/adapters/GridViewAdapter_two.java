/*
 * Binds app listing rows: the constructor takes parallel lists of names, sizes, ratings, download
 * counts, package names and ranks, and getView reads each one by the row's position to fill an
 * item_list row. On each bind it picks one of five color schemes at random for the texts, the star
 * fill and the rank circle. It loads an icon with Picasso from a URL built from the package name,
 * and asks PackageManager whether that package is installed. The row's child views are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.jpardogo.android.listbuddies.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jpardogo.android.listbuddies.R;
import com.jpardogo.android.listbuddies.Utils.ScaleToFitWidhtHeigthTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridViewAdapter_two extends BaseAdapter {
    private List<String> mItems = new ArrayList<String>();
    /**
     * These lists are parallel and indexed by position; getCount uses appname's length, so
     * downloads, size, rating, packagename and rank need at least as many entries or getView
     * throws IndexOutOfBoundsException.
     */
    private List<String> appname = new ArrayList<String>();
    private List<String> size = new ArrayList<String>();
    private List<String> downloads = new ArrayList<String>();
    private List<String> rating = new ArrayList<String>();
    private List<String> packagename = new ArrayList<String>();
    private List<String> rank = new ArrayList<String>();
    private Context mContext;
    /**
     * In pixels: the minimum height of the icon view and the target size given to the Picasso
     * transform.
     */
    private int mRowHeight;
    private Context context;
    private ArrayList<String> images;
    private ArrayList<String> names;
    Integer passpostion;
    ImageView passimage;

    /**
     * Keeps the caller's list objects rather than copies, so later changes to them show after
     * notifyDataSetChanged; the clear calls only empty the adapter's own initial lists before they
     * are replaced.
     */
    public GridViewAdapter_two(Context context, int rowHeight,
                               List<String> imagesUrl,
                               List<String> appname,
                               List<String> size,
                               List<String> rating,
                               List<String> downloads,
                               List<String> packagename,
                               List<String> rank
    ) {
        mContext = context;
        mRowHeight = rowHeight;
        mItems = imagesUrl;
        this.appname.clear();
        this.rating.clear();
        this.downloads.clear();
        this.size.clear();
        this.packagename.clear();
        this.appname = appname;
        this.downloads = downloads;
        this.size = size;
        this.rating = rating;
        this.packagename = packagename;
        this.rank = rank;

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return appname.size();
    }

    @Override
    public Object getItem(int position) {

        return appname.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The log line also reads entry 0, so this needs a non-empty appname list.
     */
    public String getAppName(int position) {
        String s = appname.get(position);
        Log.e("appname inside getname", s + " " + appname.get(0));
        return appname.get(position);
    }

    public String getDownloads(int position) {
        return downloads.get(position);
    }

    public String getRank(int position) {
        return rank.get(position);
    }

    public String getPackagename(int position) {
        return packagename.get(position);
    }

    public String getSize(int position) {
        return size.get(position);
    }

    public String getRating(int position) {
        return rating.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 reports type 0 and every other position type 1, so that row is recycled from
        // its own pool; getView inflates item_list for both types.
        return position == 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        int scheme;
        // nextInt(5) gives 0 to 4, so the scheme is 1 to 5; it is drawn again on every bind, so a
        // row's colors can change each time it is rebound.
        scheme = new Random().nextInt(5) + 1;
        int type = getItemViewType(position);


        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.item_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Reserves the row height for the icon before Picasso's asynchronous load fills it.
        holder.image1.setMinimumHeight(mRowHeight);


        Log.e("index", position+" ");
        Log.e("appname inside holder", getAppName(position));
        holder.text.setText(getAppName(position).trim());
        // Trimmed values joined with a spaced bar, e.g. "1M" and "12MB" give "1M  |  12MB".
        holder.text1.setText(getDownloads(position).trim() + "  |  " + getSize(position).trim());

        if (scheme == 1) {
            holder.text.setTextColor(this.mContext.getResources().getColor(R.color.text1_1));
            holder.text1.setTextColor(this.mContext.getResources().getColor(R.color.text2_1));
        } else if (scheme == 2) {
            holder.text.setTextColor(this.mContext.getResources().getColor(R.color.text1_2));
            holder.text1.setTextColor(this.mContext.getResources().getColor(R.color.text2_2));
        } else if (scheme == 3) {
            holder.text.setTextColor(this.mContext.getResources().getColor(R.color.text1_3));
            holder.text1.setTextColor(this.mContext.getResources().getColor(R.color.text2_3));
        } else if (scheme == 4) {
            holder.text.setTextColor(this.mContext.getResources().getColor(R.color.text1_4));
            holder.text1.setTextColor(this.mContext.getResources().getColor(R.color.text2_4));
        } else if (scheme == 5) {
            holder.text.setTextColor(this.mContext.getResources().getColor(R.color.text1_5));
            holder.text1.setTextColor(this.mContext.getResources().getColor(R.color.text2_5));
        }


        // Verdana is loaded from the app's assets on every bind and applied to both text lines.
        Typeface face = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/Verdana.ttf");
        holder.text.setTypeface(face);
        holder.text1.setTypeface(face);

        Log.e("ALL IN HOLDER", getDownloads(position) + getSize(position) + getRating(position) + getRank(position));
        // A "-" rating shows zero stars; otherwise every character but digits and dots is
        // stripped, so "4.5 stars" becomes "4.5" and sets 4.5 stars, while a result that is empty
        // or has two dots makes parseFloat throw NumberFormatException.
        if (getRating(position).trim().equals("-")) {
            holder.ratingbar.setRating(0f);
        } else {
            String ratingcopy = getRating(position).trim().replaceAll("[^\\d.]", "");

            holder.ratingbar.setRating(Float.parseFloat(ratingcopy));
        }
        holder.text3.setText(getRank(position).trim());

        boolean check = appInstalledOrNot(getPackagename(position).trim());

        if (check) {
            holder.image4.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
        } else {
            holder.image4.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
        }
        // Layer 2 of a RatingBar's progress drawable is the filled-star layer, so only filled
        // stars are tinted; SRC_ATOP keeps the star shapes and replaces their color.
        LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
        if (scheme == 1) {
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_1), PorterDuff.Mode.SRC_ATOP);
            holder.image3.setImageResource(R.drawable.circle_1);
            holder.text3.setBackgroundResource(R.drawable.circle_1);
        } else if (scheme == 2) {
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_2), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_2);
            holder.image3.setImageResource(R.drawable.circle_2);

        } else if (scheme == 3) {
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_3), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_3);
            holder.image3.setImageResource(R.drawable.circle_3);

        } else if (scheme == 4) {
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_4), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_4);
            holder.image3.setImageResource(R.drawable.circle_4);

        } else if (scheme == 5) {
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.stars_5), PorterDuff.Mode.SRC_ATOP);
            holder.text3.setBackgroundResource(R.drawable.circle_5);
            holder.image3.setImageResource(R.drawable.circle_5);

        }


            // The URL is the listbuddies.icon.url system property, or the built-in base, plus the
            // trimmed package name and ".jpg", e.g. base + "com.example.app.jpg"; the image
            // bypasses Picasso's memory cache, is scaled to mRowHeight, and falls back to the
            // android drawable on error.
            Picasso.with(mContext).load(System.getProperty("listbuddies.icon.url", "http://203.0.113.10/icons2/") + getPackagename(position).trim() + ".jpg")
                    .transform(new ScaleToFitWidhtHeigthTransform(mRowHeight, true))
                    .skipMemoryCache()
                    .error(R.drawable.android)
                    .into(holder.image1);

        return convertView;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * maps to false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Holds the row's child views found once at inflation, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView image;
        ImageView image1;
        ImageView image3;
        ImageView image4;
        TextView text;
        TextView text1;
        TextView text3;
        RatingBar ratingbar;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            image1 = (ImageView) convertView.findViewById(R.id.image1);
            image3 = (ImageView) convertView.findViewById(R.id.image3);
            image4 = (ImageView) convertView.findViewById(R.id.image4);
            text = (TextView) convertView.findViewById(R.id.text);
            text1 = (TextView) convertView.findViewById(R.id.text1);
            text3 = (TextView) convertView.findViewById(R.id.text3);
            ratingbar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        }
    }
}
