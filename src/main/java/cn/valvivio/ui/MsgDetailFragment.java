/*
 * Displays a title and a body passed in as fragment arguments, as HelpHolderActivity does for a
 * help topic. Its back bar defers to the host activity's back handling.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the "title" and "content" arguments as plain text. Back pops it off the back stack.
 */
public class MsgDetailFragment extends Fragment {

    /**
     * The empty public constructor lets the system recreate the fragment, and the arguments
     * survive that recreation.
     */
    public MsgDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_msg_detail, container, false);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) v.findViewById(R.id.tvTitle)).setText(args.getString("title"));
            ((TextView) v.findViewById(R.id.tvContent)).setText(args.getString("content"));
        }
        v.findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        return v;
    }
}
