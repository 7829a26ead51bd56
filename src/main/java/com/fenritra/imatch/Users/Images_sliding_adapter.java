/*
 * Supplies a ViewPager with one page per image string in the list, each page an inflated layout
 * whose SimpleDraweeView loads that string as a URI. instantiateItem adds the page view to the
 * container and returns that same view as the page key. That is why isViewFromObject compares the
 * two directly, and why destroyItem can cast the key back to a View to remove it.
 */
package com.fenritra.imatch.Users;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.R;

import java.util.ArrayList;

public class Images_sliding_adapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> arrayList;
    private LayoutInflater inflater;

    public Images_sliding_adapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_sliding_image_layout, view, false);
        if (imageLayout != null) {
            final SimpleDraweeView imageView = imageLayout
                    .findViewById(R.id.image);
            // Only non-empty entries load an image; an empty string still yields a page, just with
            // no image set.
            if (!arrayList.get(position).equals("")) {
                // Relative paths are resolved against the image server base URL
                imageView.setImageURI(arrayList.get(position).contains("http")? Uri.parse(arrayList.get(position)) :
                        Uri.parse(Variables.image_base_url+arrayList.get(position)));

            }
            // Index 0 inserts the new page before the container's existing children.
            view.addView(imageLayout, 0);
        }

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No state is kept here: saveState hands back null, and restoreState ignores whatever it is
     * given.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
