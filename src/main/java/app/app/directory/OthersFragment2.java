/*
 * Shows one string passed in the fragment's arguments under the key "myValue" and repeats it in a
 * short toast, prefixed "TWO >>", when that text is tapped. onCreateView only inflates the layout;
 * onViewCreated reads the argument, fills the view and attaches the click listener, and any
 * exception there is printed.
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

public class OthersFragment2 extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_others, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // getArguments() is null when the fragment was created without a Bundle, so this line
            // throws and the catch below leaves the view empty and without a listener.
            String receivedData = this.getArguments().getString("myValue");

            final TextView valueView = view.findViewById(R.id.tvResHiddenValue);
            // Concatenating with "" turns a missing key's null into the text "null" instead of
            // failing.
            valueView.setText(""+receivedData);

            // Add click action
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "TWO >> " + valueView.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
