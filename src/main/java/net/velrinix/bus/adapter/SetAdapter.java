/*
 * Adapter for the settings list. Each row is inflated from the layout id given at construction, or
 * reused from convertView, and then filled with the item's icon and name.
 */
package net.velrinix.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrinix.bus.R;
import net.velrinix.bus.bean.SetBean;

public class SetAdapter extends ArrayAdapter<SetBean> {
    private final int resourceId;

    public SetAdapter(Context context, int resource, List<SetBean> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a row on every scroll. A recycled row keeps its old
        // content until both views below are set.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        SetBean setBean = getItem(position);
        ((ImageView) view.findViewById(R.id.set_icon)).setImageResource(setBean.iconId);
        ((TextView) view.findViewById(R.id.set_name)).setText(setBean.menuName);
        return view;
    }
}
