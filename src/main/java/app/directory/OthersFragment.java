/*
 * Shows the "myValue" string from the fragment's arguments in a text view and repeats the view's
 * text in a toast when it is tapped.
 */
package app.directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import prirenia.apps.HIC.R;

public class OthersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_others, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        try {
            // With no arguments bundle, getArguments() returns null and the exception is caught. A
            // missing key gives null, which the concatenation below shows as "null".
            String value = getArguments().getString("myValue");
            final TextView hiddenValue = (TextView) v.findViewById(R.id.tvResHiddenValue);
            hiddenValue.setText("" + value);
            hiddenValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the view's text at click time, not the value captured at setup.
                    Toast.makeText(getActivity(), hiddenValue.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
