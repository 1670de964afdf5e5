/*
 * Shows the city list in a dialog and reports a tapped city through a listener given at
 * construction. Every tap and the cancel button dismiss the dialog. The listener is held only in a
 * field, so a copy recreated through the empty constructor has none, and taps just close it.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valvivio.ui.R;

/**
 * Lists the cities of R.array.city_names; a tap passes the name and its district id to the
 * listener.
 */
public class CityDialogFragment extends DialogFragment {
    private OnDialogPassListener mListener;

    public interface OnDialogPassListener {
        void onDialogPass(String text, int id);
    }

    public CityDialogFragment() {}

    public static CityDialogFragment newInstance(OnDialogPassListener listener) {
        return new CityDialogFragment(listener);
    }

    @SuppressLint("ValidFragment")
    public CityDialogFragment(OnDialogPassListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_city, container, false);
        final String[] names = getResources().getStringArray(R.array.city_names);
        final String[] ids = getResources().getStringArray(R.array.city_ids);
        ListView cityLv = v.findViewById(R.id.cityLv);
        cityLv.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids must hold decimal integers at the same indexes as names. A non-numeric entry
                // throws NumberFormatException on tap.
                int districtId = Integer.parseInt(ids[position]);
                // The listener is called only for a non-empty name and a positive id; with an id
                // of 0 or an empty name the tap only dismisses.
                if (mListener != null && !names[position].equals("") && districtId > 0)
                    mListener.onDialogPass(names[position], districtId);
                dismiss();
            }
        });
        v.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }
}
